/*
 * Runs the visit screens end to end under Robolectric against the sheet server from svTestServer.
 * The location gate (svDealerOrderAddress) reads a faked GPS fix and a geocoded address, stores
 * them in the app preferences, and starts the screen named by its TargetView extra. The county and
 * channel pickers fill their spinners from seeded worksheets and pass the choice on through the
 * option...select preferences. The forms check their fields and post one row per submit. Each test
 * seeds the sheets it needs, relies on the user that setUp logs in, drives widgets by numeric view
 * id, and reads back the rows and photos the server received.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.acc.storm.svACCLifePrice;
import com.lordalix.picbazr.acc.svACCLife;
import com.lordalix.picbazr.acc.svACCLifeAR;
import com.lordalix.picbazr.acc.svACCLifeActivity;
import com.lordalix.picbazr.acc.svACCLifeBrandAudit;
import com.lordalix.picbazr.acc.svACCLifeConversion;
import com.lordalix.picbazr.acc.svACCLifeHumrahi;
import com.lordalix.picbazr.acc.svACCLifeVajra;
import com.lordalix.picbazr.acc.svCountySelector;
import com.lordalix.picbazr.acc.svCountySelectorAR;
import com.lordalix.picbazr.acc.svCountySelectorChannel;
import com.lordalix.picbazr.acc.svCountySelectorChannelGeotag;
import com.lordalix.picbazr.acc.svVajra;
import com.lordalix.picbazr.accvisit.svACCLifeNewFollow;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.template.svSelectionSearchTemplate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import standin.svStandInServer;

/** Location, the visit gate, the county/channel pickers and the ACC forms. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = svACCVisitTest.svGeocoder.class)
public class svACCVisitTest {

	/**
	 * Sheet key that both site-visit forms (svACCLife and svACCLifeVajra) write to, in worksheet
	 * 1. Because they share it, rows from the two forms add up within one test.
	 */
	static final String VISITS = "1QUSSo9EtIoVLzdj-KAKmtNgFyXvNhbfIt4-exyhLGS0";
	/**
	 * Exact dialog text for a fix that is too coarse. The gate and the forms both show it, so the
	 * assertions compare whole strings.
	 */
	static final String ACCURACY_750 = "GPS Accuracy should be below 750.Keep Wifi ON to improove or wait for signal.";

	/** Every Geocoder answers the test's address (Robolectric's answers none). */
	@Implements(Geocoder.class)
	public static class svGeocoder {
		/**
		 * Answering true lets any code that checks isPresent before geocoding go on to call
		 * getFromLocation.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Ignores the coordinates and max. Every lookup yields this one address, and the tests
		 * read back its postal code, sub-admin area and locality as pincode, district and city.
		 */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int max) {
			Address a = new Address(Locale.US);
			a.setCountryName("India");
			a.setAdminArea("Delhi");
			a.setSubAdminArea("New Delhi");
			a.setLocality("Delhi");
			a.setSubLocality("Connaught Place");
			a.setPostalCode("110001");
			a.setFeatureName("12");
			return Arrays.asList(a);
		}
	}

	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		// Starts the sheet server that the tests seed and read. mApp is the application context
		// whose preference file the screens share.
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		// Logs in an SO user. A code other than "error" counts as logged in. The ao "AO1" decides
		// which counties the channel picker offers, so Agra, filed under AO2, is left out in the
		// channel visit test.
		prefs().edit().putString("code", "E001").putString("name", "Asha Rao").putString("type", "SO")
				.putString("internaltype", "SO").putString("ao", "AO1").putString("su", "SU1")
				.putString("officersmsno", "na").putInt("department", 0).putInt("lastdepartment", 0).commit();
	}

	/**
	 * This is the same file as svUtils.PREFS_NAME, so tests can plant values the screens read and
	 * read values the screens store.
	 */
	SharedPreferences prefs() {
		return mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/** GPS and network on and a fix of the given accuracy, as the device's location manager has it. */
	ShadowLocationManager giveLocation(float accuracy) {
		// Works through the shadow of the real LocationManager, so the screen sees enabled
		// providers and a last known GPS fix without any live location updates.
		ShadowLocationManager lm = shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE));
		lm.setLocationEnabled(true);
		lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		lm.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.61);
		fix.setLongitude(77.21);
		fix.setAccuracy(accuracy);
		// Stamped with the current time, so the fix is as recent as a live one.
		fix.setTime(System.currentTimeMillis());
		lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		return lm;
	}

	/** Opens the gate for a target and lets it read the fix and check it (its 7 s wait). */
	Activity openGate(String target) {
		// TargetView names the screen the gate starts once its check passes. The mapping is listed
		// in gateStoresTheFixAndAddressAndStartsEachTarget.
		Intent intent = new Intent(mApp, svDealerOrderAddress.class).putExtra("TargetView", target);
		Activity gate = svTestScreens.start(svDealerOrderAddress.class, intent);
		// The GPS ON status appears once the gate has looked at the providers. This wait is not
		// asserted; the stricter check below decides.
		svTestScreens.waitFor(() -> texts(gate).contains("GPS ON"), 5000);
		// Two seconds of main-looper time let the fix be read and the geocoder answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// The gate stores the latitude as text and shows the sub-locality from svGeocoder. Both
		// must appear before the rest of its 7 s wait is run.
		assertTrue(svTestScreens.waitFor(() -> "28.61".equals(prefs().getString("latitude", ""))
				&& texts(gate).contains("Connaught Place"), 15000));
		// Six more seconds take the looper past the gate's 7 s wait (2 + 6 = 8). By then its check
		// has run, and any target screen has been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		return gate;
	}

	Intent gate(String target) {
		// Returns null when the gate starts nothing within 5 s; the refusal tests rely on this.
		return svTestScreens.nextStarted(openGate(target), 5000);
	}

	static String texts(Activity a) {
		return svTestScreens.texts(a);
	}

	/**
	 * Ids are the plain numbers the forms give their views. For example, 107 takes the customer
	 * name in the site visit tests.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Chooses the spinner entry that starts with the text. */
	static void choose(Activity a, int id, String text) {
		Spinner s = (Spinner) a.findViewById(id);
		// The lists may fill from a server fetch, so the entry is awaited for up to 30 s. The
		// assertion message is the text that was sought.
		assertTrue(text, svTestScreens.waitFor(() -> find(s.getAdapter(), text) >= 0, 30000));
		s.setSelection(find(s.getAdapter(), text));
		// Idling lets the selection listener run. In the pickers, this starts the fetch for the
		// next level.
		svTestScreens.idle();
	}

	static int find(Adapter adapter, String text) {
		// Returns the first entry whose text starts with the prefix, so "D001" matches
		// "D001\nDelhi Cement Depot". Returns -1 when the adapter is unset or nothing matches.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++)
			if (adapter.getItem(i).toString().startsWith(text))
				return i;
		return -1;
	}

	/** Picks a photo from the gallery through the form's photo button. */
	static void pickPhoto(Activity a, int buttonId, String name) throws Exception {
		// Item 1 of the dialog the button opens must lead to an activity started for a result;
		// that activity is answered below.
		a.findViewById(buttonId).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		// A blank 40 by 30 RGB image, encoded as JPEG, gives the form real image bytes to read and
		// upload.
		BufferedImage image = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		ImageIO.write(image, "jpg", jpeg);
		Uri uri = Uri.parse("content://media/" + name + ".jpg");
		// The stream is registered before the result is delivered, because the form may open the
		// URI while it handles the result.
		shadowOf(a.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(jpeg.toByteArray()));
		// Replays the intent the form started for a result, answering with RESULT_OK and the URI
		// as its data.
		Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(request, Activity.RESULT_OK, new Intent().setData(uri));
	}

	/** Presses the form's submit button (after its double-tap guard) and waits for the dialog. */
	static String submit(Activity a) {
		// Nine seconds of looper time clear the submit button's double-tap guard left by any
		// earlier press.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		// Keeps the dialog shown before the press, so the wait below accepts only a newer one.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(R.id.btn_stock_update).performClick();
		// A "New Data Added" dialog does not end the wait; the result is the message after it. If
		// 20 s run out, the latest dialog text is returned.
		svTestScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before && svTestScreens.dialogText() != null
				&& !svTestScreens.dialogText().equals("New Data Added"), 20000);
		return svTestScreens.dialogText();
	}

	/** Presses a picker's Proceed and answers the screen it starts. */
	static Intent proceed(Activity picker) {
		// The same 9 s as in submit, to clear the picker's guard on Proceed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		picker.findViewById(R.id.btn_stock_update).performClick();
		// Returns null when the picker refuses and starts nothing within 10 s.
		return svTestScreens.nextStarted(picker, 10000);
	}

	/**
	 * Presses a picker's Proceed while a choice is missing and answers the "Select ..." status it
	 * shows (a fetch still under way may show its own status right after it).
	 */
	static String proceedRefused(Activity picker) {
		TextView status = picker.findViewById(R.id.txtMessageStatus);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		List<String> said = new ArrayList<String>();
		// Records every text the status takes, because a fetch still running can overwrite the
		// refusal message before the wait reads it.
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { said.add(s.toString()); }
		});
		picker.findViewById(R.id.btn_stock_update).performClick();
		svTestScreens.waitFor(() -> said.stream().anyMatch(t -> t.startsWith("Select ")), 10000);
		// Returns the first "Select ..." text. If there is none, it returns the current status, so
		// a failed assertion shows what was said instead.
		return said.stream().filter(t -> t.startsWith("Select ")).findFirst().orElse(status.getText().toString());
	}

	/** Waits for the status that a picker's fetch ends with. */
	static void waitForStatus(Activity picker, String text) {
		TextView status = picker.findViewById(R.id.txtMessageStatus);
		// Needs an exact match within 30 s, the time a picker fetch may take here.
		assertTrue(text, svTestScreens.waitFor(() -> text.equals(status.getText().toString()), 30000));
	}

	Map<String, String> onlyRow(String key, String ws) {
		// Uploads finish off the main thread, so the row count is polled. Exactly one row is
		// required, so a duplicate submit fails the check.
		assertTrue(svTestScreens.waitFor(() -> mServer.rows(key, ws).size() == 1, 5000));
		return mServer.rows(key, ws).get(0);
	}

	@Test
	public void gateStoresTheFixAndAddressAndStartsEachTarget() throws Exception {
		giveLocation(20);
		Activity gate = openGate("NewVisit");
		String shown = texts(gate);
		// Besides the address, the gate reports the GPS, network-provider and Wi-Fi states. The
		// address shows the sub-locality and the locality on two lines.
		assertTrue(shown, shown.contains("GPS ON") && shown.contains("NGPS ON") && shown.contains("Wi-FI ON")
				&& shown.contains("Connaught Place\nDelhi"));
		// The postal code and sub-admin area of svGeocoder's address are stored as pincode and
		// district.
		assertEquals("110001", prefs().getString("pincode", ""));
		assertEquals("New Delhi", prefs().getString("district", ""));
		// The latitude goes into the visit draft key valatitude, which clearAllData removes.
		// Longitude and accuracy go under capitalized keys, and the float accuracy 20 is stored as
		// "20.0".
		assertEquals("28.61", prefs().getString("valatitude", ""));
		assertEquals("77.21", prefs().getString("Longitude", ""));
		assertEquals("20.0", prefs().getString("Accuracy", ""));
		// NewVisit leads to the new site visit form.
		assertEquals(svACCLife.class.getName(), svTestScreens.nextStarted(gate, 5000).getComponent().getClassName());

		// Each row holds the target given to the gate, the screen it must start, and the
		// TargetView that screen receives (null when none is passed on). FollowVisit passes
		// NewVisit on.
		String[][] targets = {{"VAJRA", svVajra.class.getName(), null}, {"BRAND", svCountySelector.class.getName(), null},
				{"HUMRAHI", svCountySelectorChannel.class.getName(), "HUMRAHI"},
				{"CHANNEL", svCountySelectorChannel.class.getName(), "CHANNEL"},
				{"Conversion", svCountySelectorChannel.class.getName(), "Conversion"},
				{"FollowVisit", svACCLifeNewFollow.class.getName(), "NewVisit"}};
		for (String[] t : targets) {
			// Each target gets a fresh gate. The fix is unchanged, so every one of them must pass
			// the check.
			Intent next = gate(t[0]);
			assertEquals(t[0], t[1], next.getComponent().getClassName());
			assertEquals(t[0], t[2], next.getStringExtra("TargetView"));
		}
	}

	@Test
	public void gateRefusesAPoorFixUnlessOfflineAndStopsWithGpsOff() throws Exception {
		// An accuracy of 2000 is above the 750 limit, so the gate shows the accuracy dialog and
		// starts nothing.
		giveLocation(2000);
		assertNull(svTestScreens.nextStarted(openGate("NewVisit"), 500));
		assertEquals(ACCURACY_750, svTestScreens.dialogText());

		prefs().edit().putString("offlinemode", "yes").commit();
		// With offlinemode set to "yes", the same poor fix is let through.
		assertEquals(svACCLife.class.getName(), gate("NewVisit").getComponent().getClassName());

		// offlinemode is still "yes" here, so this shows that a disabled GPS provider is refused
		// even in offline mode.
		giveLocation(20).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		assertNull(gate("NewVisit"));
		assertEquals("Your GPS is OFF.Pleaseswitchon GPS.", svTestScreens.dialogText());
	}

	@Test
	public void gateLeftBeforeItsCheckStartsNothing() throws Exception {
		giveLocation(20);
		// Built directly rather than through openGate, so the test controls the lifecycle. setup()
		// runs the screen through create, start and resume.
		ActivityController<svDealerOrderAddress> gate = Robolectric.buildActivity(svDealerOrderAddress.class,
				new Intent(mApp, svDealerOrderAddress.class).putExtra("TargetView", "NewVisit")).setup();
		// The gate shows this ProgressDialog while it waits, and the dialog must be closed when
		// the screen goes.
		ProgressDialog lock = (ProgressDialog) ShadowDialog.getLatestDialog();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		gate.pause().stop().destroy();                              // the user leaves within the 7 s
		assertFalse(lock.isShowing());
		// Idling past the gate's 7 s (3 + 6 = 9 s in all) shows that its timer starts nothing once
		// the screen is destroyed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
		assertNull(shadowOf(gate.get()).getNextStartedActivity());
	}

	@Test
	public void newSiteVisitReachesItsSheetWithBothPhotos() throws Exception {
		// The seed writes only the header row, so onlyRow later finds just the row this submit
		// appends.
		mServer.seed(VISITS, "1", "visitcode,uin,name,newfollowup,sitetype,custname,custmobile,stage,slabdate,latitude,accuracy,city,picture1,picture2\n");
		giveLocation(20);
		// gate returns the intent the gate started, and start runs that screen.
		Activity form = svTestScreens.start(gate("NewVisit"));
		type(form, 107, "Mohan Lal");
		type(form, 109, "9812345678");
		type(form, 111, "12 Park Street, Delhi");
		// Only the site type is chosen. Stage and slab date are left alone, which is why the row
		// carries "na" for slabdate.
		choose(form, 103, "Apartment");
		// Each photo is uploaded as a drive file. Their ids appear in picture1 and picture2 in the
		// order they were picked.
		pickPhoto(form, 145, "site1");
		pickPhoto(form, 149, "site2");
		assertEquals("Data Updated on server", submit(form));

		Map<String, String> row = onlyRow(VISITS, "1");
		// uin comes from the code that setUp stores for the logged-in user.
		assertEquals("E001", row.get("uin"));
		assertEquals("New", row.get("newfollowup"));
		assertEquals("Apartment", row.get("sitetype"));
		assertEquals("9812345678", row.get("custmobile"));
		assertEquals("na", row.get("slabdate"));
		// latitude and city come from the gate's fix and svGeocoder's locality, not from anything
		// typed.
		assertEquals("28.61", row.get("latitude"));
		assertEquals("Delhi", row.get("city"));
		List<svStandInServer.DriveFile> photos = mServer.driveFiles();
		assertEquals(2, photos.size());
		assertTrue(row.get("picture1"), row.get("picture1").contains(photos.get(0).mId));
		assertTrue(row.get("picture2"), row.get("picture2").contains(photos.get(1).mId));
	}

	@Test
	public void newSiteVisitIsRefusedWithItsMessage() throws Exception {
		mServer.seed(VISITS, "1", "visitcode,custname\n");
		// The form is started without the gate, so the fix the gate would store is planted
		// directly under Latitude, Longitude and Accuracy.
		prefs().edit().putString("Latitude", "28.61").putString("Longitude", "77.21").putString("Accuracy", "20.0").commit();
		Activity form = svTestScreens.start(svACCLife.class, null);
		type(form, 107, "Mohan Lal");
		// A nine-digit mobile number is refused; the ten-digit number typed below passes.
		type(form, 109, "981234567");
		type(form, 111, "12 Park Street, Delhi");
		assertEquals("Enter Customer Mobile.", submit(form));
		type(form, 109, "9812345678");
		// Choosing stage L3 makes a slab date required.
		choose(form, 135, "L3");
		assertEquals("Select Slab Date.", submit(form));
		// An accuracy of 0.0 is refused like a coarse fix. This message appears even though the
		// slab date is still missing, so the accuracy check runs before the slab-date check.
		prefs().edit().putString("Accuracy", "0.0").commit();
		assertEquals(ACCURACY_750, submit(form));
		// None of the refused submits reached the sheet.
		assertEquals(0, mServer.rows(VISITS, "1").size());
	}

	@Test
	public void vajraSiteVisitReadsItsOwnRows() throws Exception {
		// The header adds the outlet columns that only this form fills. It writes to the same
		// VISITS sheet as the new site visit.
		mServer.seed(VISITS, "1", "outletname,outletmobile,contactperson,custname,custmobile,cutaddress,newfollowup,sitetype,floors,remarks,picture1\n");
		prefs().edit().putString("Latitude", "28.61").putString("Longitude", "77.21").putString("Accuracy", "20.0").commit();
		Activity form = svTestScreens.start(svACCLifeVajra.class, null);
		type(form, 101, "Delhi Cement Depot");
		type(form, 103, "9811112222");
		type(form, 105, "Ravi Verma");
		type(form, 113, "Mohan Lal");
		type(form, 115, "9812345678");
		type(form, 117, "12 Park Street, Delhi");
		choose(form, 107, "Follow Up");
		type(form, 145, "good site");
		pickPhoto(form, 147, "vajra");
		assertEquals("Data Updated on server", submit(form));
		Map<String, String> row = onlyRow(VISITS, "1");
		assertEquals("Follow Up", row.get("newfollowup"));
		// No site type was chosen, so the form sends Individual House for it.
		assertEquals("Individual House", row.get("sitetype"));
		assertEquals("good site", row.get("remarks"));
		assertEquals("Delhi Cement Depot", row.get("outletname"));
		assertEquals("9811112222", row.get("outletmobile"));
		assertEquals("Ravi Verma", row.get("contactperson"));
		assertTrue(row.get("picture1").contains(mServer.driveFiles().get(0).mId));
	}

	@Test
	public void brandAuditPicksCountyChannelTypeAndChannelThenReachesItsSheet() throws Exception {
		// In the county sheet, worksheet 1 lists the counties and worksheet 2 the channel types
		// per county. Worksheet 3 lists the channels, with code and name in the fifth and sixth
		// columns.
		String county = "YOUR_COUNTY_SHEET_ID", audits = "1TLyJh2HiYTLDrPrhqeFObGiXgHf54xawyfpjZiyBsrg";
		mServer.seed(county, "1", "county,active\nDelhi,yes\nAgra,yes\n");
		mServer.seed(county, "2", "county,channeltype,active\nDelhi,Dealer,yes\nAgra,Retailer,yes\n");
		mServer.seed(county, "3", "county,channeltype,active,x,code,name\nDelhi,Dealer,yes,,D001,Delhi Cement Depot\n");
		mServer.seed(audits, "1", "county,channeltype,channelcode,channelname,painting,paintcondition,dateofpainting,board,sizeofboard,certificate,picture1,latitude\n");
		giveLocation(20);
		Activity picker = svTestScreens.start(gate("BRAND"));
		choose(picker, 102, "Delhi");
		choose(picker, 105, "Dealer");
		// The prefix matches the D001 entry. The picker stores the entry's whole text, code and
		// name on two lines, as option3select.
		choose(picker, 108, "D001");
		Activity form = svTestScreens.start(proceed(picker));
		assertEquals(svACCLifeBrandAudit.class, form.getClass());
		assertEquals("D001\nDelhi Cement Depot", prefs().getString("option3select", ""));
		assertEquals("Dealer", prefs().getString("option2select", ""));

		pickPhoto(form, 121, "board");
		// Two spinners are set to No while painting stays at Yes. With painting at Yes, the form
		// asks for the painting date before it will upload.
		choose(form, 109, "No");
		choose(form, 115, "No");
		assertEquals("Date of Painting Missing.", submit(form));
		form.findViewById(105).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// View 105 opens this DatePickerDialog. Month 0 is January, and the row expects the date
		// written as dd-MMM-yyyy.
		date.updateDate(2025, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// View 113 takes the board size that the row carries as sizeofboard.
		type(form, 113, "20");
		assertEquals("Data Updated on server", submit(form));
		Map<String, String> row = onlyRow(audits, "1");
		assertEquals("Delhi", row.get("county"));
		assertEquals("D001", row.get("channelcode"));
		// painting and paintcondition keep the entries the form starts with.
		assertEquals("Yes", row.get("painting"));
		assertEquals("Good", row.get("paintcondition"));
		assertEquals("05-Jan-2025", row.get("dateofpainting"));
		assertEquals("No", row.get("board"));
		assertEquals("20", row.get("sizeofboard"));
		assertEquals("28.61", row.get("latitude"));
		assertTrue(row.get("picture1").contains(mServer.driveFiles().get(0).mId));
	}

	@Test
	public void brandPickerRebuildsAfterTurningAndAsksForEachLevel() throws Exception {
		String county = "YOUR_COUNTY_SHEET_ID";
		mServer.seed(county, "1", "county,active\nDelhi,yes\nAgra,yes\n");
		mServer.seed(county, "2", "county,channeltype,active\nDelhi,Dealer,yes\nDelhi,Retailer,yes\n");
		mServer.seed(county, "3", "county,channeltype,active,x,code,name\nDelhi,Dealer,yes,,D001,Delhi Cement Depot\n");
		// Uses a controller so the screen can be recreated, as on rotation, once its first fetch
		// has ended.
		ActivityController<svCountySelector> screen = Robolectric.buildActivity(svCountySelector.class).setup();
		waitForStatus(screen.get(), "Data Initialized");
		// recreate() gives a new activity instance. The picks below must work on the lists that
		// instance rebuilds.
		Activity picker = screen.recreate().get();
		choose(picker, 102, "Agra");
		// Agra has no channel types in worksheet 2, so its fetch ends with the failure status.
		waitForStatus(picker, "Unable to get data.");      // Agra has no channel types
		// Proceed with an empty channel-type level is refused at that level.
		assertEquals("Select ChannelType", proceedRefused(picker));
		choose(picker, 102, "Delhi");
		choose(picker, 105, "Retailer");
		waitForStatus(picker, "Unable to get data.");      // nor Delhi retailers
		// A channel type with no channels is refused one level down, at the channel.
		assertEquals("Select Channel", proceedRefused(picker));
		choose(picker, 105, "Dealer");
		choose(picker, 108, "D001");
		assertEquals(svACCLifeBrandAudit.class.getName(), proceed(picker).getComponent().getClassName());
	}

	@Test
	public void geotagPickerRebuildsAfterTurningAndAsksForEachLevel() throws Exception {
		// The geotag picker reads a channel worksheet laid out differently: active in the second
		// column, channel type in the third, and code and name in the fifth and sixth.
		mServer.seed("SPREADSHEET_ID", "1", "county,active\nDelhi,yes\nAgra,yes\n");
		mServer.seed("SPREADSHEET_ID", "2", "county,channeltype,active\nDelhi,Dealer,yes\nDelhi,Retailer,yes\n");
		mServer.seed("SPREADSHEET_ID", "3", "county,active,channeltype,b,code,name,c,d,e,f,g,h,i,j,k\nDelhi,yes,Dealer,,D001,Delhi Cement Depot,,,,,,,,,\n");
		ActivityController<svCountySelectorChannelGeotag> screen = Robolectric.buildActivity(svCountySelectorChannelGeotag.class,
				new Intent(mApp, svCountySelectorChannelGeotag.class).putExtra("TargetView", "GEOTAG")).setup();
		waitForStatus(screen.get(), "Data Initialized");
		Activity picker = screen.recreate().get();
		choose(picker, 102, "Agra");
		waitForStatus(picker, "Unable to get data.");
		assertEquals("Select ChannelType", proceedRefused(picker));
		choose(picker, 102, "Delhi");
		choose(picker, 105, "Retailer");
		waitForStatus(picker, "Unable to get data.");
		assertEquals("Select Channel", proceedRefused(picker));
		choose(picker, 105, "Dealer");
		choose(picker, 108, "D001");
		// Proceed passes GEOTAG on as the TargetView for the gate.
		assertEquals("GEOTAG", proceed(picker).getStringExtra("TargetView"));
	}

	/**
	 * Picks Delhi and, while its list is still on its way, Agra, which has none; answers whether
	 * the list ends up empty once Delhi's fetch has ended too (with the status delhiEnd).
	 */
	static boolean listFollowsTheLastCounty(Activity picker, int list, String delhiEnd) {
		TextView status = picker.findViewById(R.id.txtMessageStatus);
		// Recording starts only after the first fetch, so said holds only the texts caused by the
		// two picks.
		waitForStatus(picker, "Data Initialized");
		List<String> said = new ArrayList<String>();
		status.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			public void afterTextChanged(Editable s) { said.add(s.toString()); }
		});
		choose(picker, 102, "Delhi");
		waitForStatus(picker, "Fetching data from server..");
		// Agra is picked while Delhi's fetch is still running, so the two fetches overlap.
		choose(picker, 102, "Agra");
		Spinner s = picker.findViewById(list);
		// Passes only when Delhi's end status has been seen, Agra's failure is the status on
		// screen, and the spinner is empty. If a late Delhi list replaced Agra's, the check would
		// fail.
		return svTestScreens.waitFor(() -> said.contains(delhiEnd) && "Unable to get data.".equals(status.getText().toString())
				&& s.getAdapter().getCount() == 0, 30000);
	}

	@Test
	public void channelListFollowsTheLastCountyPicked() throws Exception {
		// Delhi gets the two CHANNELS rows plus 300 more (D100 to D399). This makes its fetch long
		// enough for the second pick to land during it.
		StringBuilder delhi = new StringBuilder(CHANNELS);
		for (int i = 100; i < 400; i++)
			delhi.append("Delhi,yes,AO1,,D").append(i).append(",Gold,Store ").append(i).append(",,100,10\n");
		// Both counties belong to AO1, the user's ao, so both are listed. Only Delhi has channel
		// rows.
		mServer.seed("YOUR_CHANNEL_SHEET_ID", "1", "county,active,ao\nDelhi,yes,AO1\nAgra,yes,AO1\n");
		mServer.seed("YOUR_CHANNEL_SHEET_ID", "3", delhi.toString());
		// For this picker, Delhi's fetch ends by setting the status to empty text, so delhiEnd is
		// "".
		assertTrue(listFollowsTheLastCounty(svTestScreens.start(svCountySelectorChannel.class,
				new Intent(mApp, svCountySelectorChannel.class).putExtra("TargetView", "CHANNEL")), 108, ""));
	}

	@Test
	public void brandChannelTypesFollowTheLastCountyPicked() throws Exception {
		StringBuilder delhi = new StringBuilder("county,channeltype,active\n");
		for (int i = 100; i < 400; i++)
			delhi.append("Delhi,Type ").append(i).append(",yes\n");
		mServer.seed("YOUR_COUNTY_SHEET_ID", "1", "county,active\nDelhi,yes\nAgra,yes\n");
		mServer.seed("YOUR_COUNTY_SHEET_ID", "2", delhi.toString());
		// The brand picker's channel-type fetch ends with Data Initialized, which is passed as
		// delhiEnd.
		assertTrue(listFollowsTheLastCounty(svTestScreens.start(svCountySelector.class, null), 105, "Data Initialized"));
	}

	/**
	 * The columns are county, active, ao, district, code, class, name, x, target and sold. D002's
	 * target of 300 is what the AR form later shows.
	 */
	static final String CHANNELS = "county,active,ao,district,code,class,name,x,target,sold\n"
			+ "Delhi,yes,AO1,,D001,Gold,Delhi Cement Depot,,500,120\nDelhi,yes,AO1,,D002,Silver,Ravi Hardware,,300,90\n";

	@Test
	public void channelVisitSearchesTheChannelsAndUpdatesItsSheetAndTheDealersTag() throws Exception {
		// Three sheets are used: the channel list for the picker, the AR visit sheet, and the
		// dealer tag sheet, where D002 starts inactive.
		String channel = "YOUR_CHANNEL_SHEET_ID", ar = "1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE", tags = "YOUR_SPREADSHEET_KEY";
		mServer.seed(channel, "1", "county,active,ao\nDelhi,yes,AO1\nAgra,yes,AO2\n");
		mServer.seed(channel, "3", CHANNELS);
		mServer.seed(ar, "1", "arname,sapcode,target,brand1,brand1stock,todayorder,arclass,latitude\n");
		mServer.seed(tags, "3", "dealercode,lat,lon,accuracy,active\nD002,,,,no\n");
		giveLocation(20);
		Activity picker = svTestScreens.start(gate("CHANNEL"));
		SearchView search = (SearchView) shadowOf(picker).getOptionsMenu().findItem(R.id.menu_bar_search).getActionView();
		// Agra is filed under AO2, not the user's AO1, so the county spinner never offers it.
		assertEquals(-1, find(((Spinner) picker.findViewById(102)).getAdapter(), "Agra"));
		choose(picker, 102, "Delhi");
		Spinner channels = picker.findViewById(108);
		assertTrue(svTestScreens.waitFor(() -> channels.getAdapter().getCount() == 2, 30000));
		((svSelectionSearchTemplate) picker).sendhandlerMessage(32, (String) channels.getItemAtPosition(0)); // as an overlapping fetch hands it again
		svTestScreens.idle();
		assertEquals(2, channels.getAdapter().getCount());          // each channel is listed once
		// The query is matched against channel names without regard to case, so "ravi" leaves only
		// Ravi Hardware.
		search.setQuery("ravi", false);
		assertTrue(svTestScreens.waitFor(() -> ((Spinner) picker.findViewById(108)).getAdapter().getCount() == 1, 30000));
		choose(picker, 108, "D002");
		Activity form = svTestScreens.start(proceed(picker));
		assertEquals(svACCLifeAR.class, form.getClass());
		// View 101 of the AR form shows the channel's target, the 300 from CHANNELS, carried over
		// by the picker.
		assertEquals("300", ((TextView) form.findViewById(101)).getText().toString());

		// View 105 is sent as brand1stock. The figure typed into 121 is not checked here.
		type(form, 105, "40");
		type(form, 121, "25");
		assertEquals("Data Updated on server", submit(form));
		Map<String, String> row = onlyRow(ar, "1");
		assertEquals("Ravi Hardware", row.get("arname"));
		assertEquals("D002", row.get("sapcode"));
		assertEquals("40", row.get("brand1stock"));
		// arclass comes from the channel's class column, Silver for D002.
		assertEquals("Silver", row.get("arclass"));
		Map<String, String> tag = onlyRow(tags, "3");
		// Submitting also tags the dealer: D002's row flips from no to yes and receives the fix's
		// latitude.
		assertEquals("yes", tag.get("active"));
		assertEquals("28.61", tag.get("lat"));
	}

	@Test
	public void conversionIsPickedThroughTheArPickerAndNeedsItsDate() throws Exception {
		String county = "YOUR_AR_COUNTY_SHEET_ID", conversions = "1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw";
		mServer.seed(county, "1", "county,active\nDelhi,yes\n");
		mServer.seed(county, "3", "county,active,a,b,code,name,c,d,e,f,g,h,i,j,k\nDelhi,yes,,,D001,Delhi Cement Depot,,,,,,,,,\n");
		mServer.seed(conversions, "1", "custname,custmobile,presentbrand,manualdate,arname,sapcode,latitude\n");
		prefs().edit().putString("Latitude", "28.61").putString("Longitude", "77.21").putString("Accuracy", "20.0").commit();
		Activity picker = svTestScreens.start(svCountySelectorAR.class,
				new Intent(mApp, svCountySelectorAR.class).putExtra("TargetView", "Conversion"));
		// The AR picker has no channel-type level; the county leads straight to the channel.
		choose(picker, 102, "Delhi");
		choose(picker, 108, "D001");
		Activity form = svTestScreens.start(proceed(picker));
		assertEquals(svACCLifeConversion.class, form.getClass());
		type(form, 101, "Mohan Lal");
		type(form, 103, "9812345678");
		type(form, 105, "12 Park Street, Delhi");
		choose(form, 111, "ACC Suraksha");
		// Without a date, the form refuses with this message.
		assertEquals("Select Date.", submit(form));
		form.findViewById(119).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// After the picker's preset date is accepted, the same submit goes through.
		assertEquals("Data Updated on server", submit(form));
		Map<String, String> row = onlyRow(conversions, "1");
		assertEquals("ACC Suraksha", row.get("presentbrand"));
		assertEquals("Delhi Cement Depot", row.get("arname"));
		assertEquals("D001", row.get("sapcode"));
		// The sent date is only checked to hold no "Date" text, so the day picked does not matter.
		assertFalse(row.get("manualdate").contains("Date"));
	}

	@Test
	public void activityReportReachesItsSheetWithItsPhoto() throws Exception {
		String activities = "1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg";
		mServer.seed(activities, "1", "brand,activity,participants,remarks,picture1\n");
		prefs().edit().putString("Latitude", "28.61").putString("Longitude", "77.21").putString("Accuracy", "20.0").commit();
		Activity form = svTestScreens.start(svACCLifeActivity.class, null);
		choose(form, 103, "Dealer Meet");
		// View 105 takes the participant count, sent as participants.
		type(form, 105, "14");
		pickPhoto(form, 109, "meet");
		assertEquals("Data Updated on server", submit(form));
		Map<String, String> row = onlyRow(activities, "1");
		assertEquals("Dealer Meet", row.get("activity"));
		assertEquals("14", row.get("participants"));
		assertTrue(row.get("picture1").contains(mServer.driveFiles().get(0).mId));
	}

	/** Presses the form's submit, leaves the screen (as a rotation does) while the upload runs, and waits for it to end. */
	static void leaveWhileUploading(ActivityController<? extends Activity> form, BooleanSupplier uploaded) {
		// The same 9 s guard clearance as in submit.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
		form.get().findViewById(R.id.btn_stock_update).performClick();
		// After the press, the latest dialog is the upload's ProgressDialog. That it is showing
		// proves the upload has started.
		ProgressDialog upload = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(upload.isShowing());
		// Destroys the screen while the upload runs, as a rotation does.
		form.pause().stop().destroy();
		// The dialog must be gone once the screen is. The assertion message names the form whose
		// dialog stayed.
		assertFalse(form.get().getClass().getSimpleName(), upload.isShowing());
		// The upload itself continues and must still reach the server.
		assertTrue(svTestScreens.waitFor(uploaded, 20000));
	}

	@Test
	public void uploadingFormsCloseTheirDialogWhenTheScreenGoes() throws Exception {
		String ar = "1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE", audits = "1TLyJh2HiYTLDrPrhqeFObGiXgHf54xawyfpjZiyBsrg";
		String activities = "1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg", conversions = "1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw";
		mServer.seed(ar, "1", "arname,sapcode,target\n");
		// Each form gets its sheet with a short header. D002 starts inactive in the tag sheet, so
		// the AR upload can be detected by its flip to yes.
		mServer.seed("YOUR_SPREADSHEET_KEY", "3", "dealercode,lat,lon,accuracy,active\nD002,,,,no\n");
		mServer.seed(audits, "1", "channelcode,painting,picture1\n");
		mServer.seed(VISITS, "1", "custname,outletname\n");
		mServer.seed(activities, "1", "activity\n");
		mServer.seed(conversions, "1", "custname\n");
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "visitcode,architectname\n");
		// The pickers' choices are planted directly. For the AR form, option3select carries code,
		// name, class, target and sold on separate lines, in the order of the CHANNELS columns.
		prefs().edit().putString("Latitude", "28.61").putString("Longitude", "77.21").putString("Accuracy", "20.0")
				.putString("option1select", "Delhi").putString("option2select", "Dealer")
				.putString("option3select", "D002\nRavi Hardware\nSilver\n300\n90").commit();
		leaveWhileUploading(Robolectric.buildActivity(svACCLifeAR.class).setup(),
				() -> "yes".equals(mServer.rows("YOUR_SPREADSHEET_KEY", "3").get(0).get("active")));
		// Once the tag has flipped, the AR row must already be on the server.
		assertEquals("Ravi Hardware", mServer.rows(ar, "1").get(0).get("arname"));

		ActivityController<? extends Activity> form = Robolectric.buildActivity(svACCLifeBrandAudit.class).setup();
		// With 101 set to No, this upload goes ahead without the painting date the earlier audit
		// had to give.
		choose(form.get(), 101, "No");
		choose(form.get(), 115, "No");
		pickPhoto(form.get(), 121, "board");
		leaveWhileUploading(form, () -> mServer.rows(audits, "1").size() == 1);

		form = Robolectric.buildActivity(svACCLife.class).setup();
		type(form.get(), 107, "Mohan Lal");
		type(form.get(), 109, "9812345678");
		type(form.get(), 111, "12 Park Street, Delhi");
		leaveWhileUploading(form, () -> mServer.rows(VISITS, "1").size() == 1);
		form = Robolectric.buildActivity(svACCLifeVajra.class).setup();
		type(form.get(), 101, "Delhi Cement Depot");
		type(form.get(), 113, "Mohan Lal");
		type(form.get(), 115, "9812345678");
		type(form.get(), 117, "12 Park Street, Delhi");
		// The Vajra visit shares the VISITS sheet with the site visit just above, so its upload
		// brings the count to 2.
		leaveWhileUploading(form, () -> mServer.rows(VISITS, "1").size() == 2);
		leaveWhileUploading(Robolectric.buildActivity(svACCLifeActivity.class).setup(), () -> mServer.rows(activities, "1").size() == 1);
		form = Robolectric.buildActivity(svACCLifeConversion.class).setup();
		type(form.get(), 101, "Mohan Lal");
		type(form.get(), 103, "9812345678");
		type(form.get(), 105, "12 Park Street, Delhi");
		// Picks the date that the conversion form refuses to upload without.
		form.get().findViewById(119).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		leaveWhileUploading(form, () -> mServer.rows(conversions, "1").size() == 1);
		// The architect form writes to worksheet 1 of YOUR_SPREADSHEET_ID.
		form = Robolectric.buildActivity(com.lordalix.picbazr.accvisit.svACCArchitectOthers.class).setup();
		type(form.get(), 101, "Anil Mehta");
		leaveWhileUploading(form, () -> mServer.rows("YOUR_SPREADSHEET_ID", "1").size() == 1);
	}

	@Test
	public void priceFormChecksItsFieldsAndFailsOnItsEmptyAddress() {
		// The price form takes the channel from option3select: code, then name.
		prefs().edit().putString("option3select", "D001\nDelhi Cement Depot").commit();
		Activity form = svTestScreens.start(svACCLifePrice.class, null);
		type(form, 103, "3");
		// A WSP of 3 is refused with this message, while 310 is accepted below.
		assertEquals("Enter WSP", submit(form));
		type(form, 103, "310");
		type(form, 105, "330");
		type(form, 107, "50");
		// With all three prices filled in, the submit ends in this message. Nothing is seeded for
		// this form.
		assertEquals("Unable to update data.", submit(form));
	}

	@Test
	public void vajraDealerSurveyReachesItsSheet() throws Exception {
		String vajra = "1_RX3ucNRJIP4h8LfltwZNEjDS0sHl0uxZQOMpVqO2yg";
		mServer.seed(vajra, "1", "dealername,mobile,brand1,salesretail1,salesdealer1,brand2,latitude,city\n");
		giveLocation(20);
		Activity form = svTestScreens.start(gate("VAJRA"));
		// svVajra builds its views after it starts, so the test waits until view 101 exists.
		svTestScreens.waitFor(() -> form.findViewById(101) != null, 5000);
		// View 105 picks the second brand. The first brand is never chosen and is sent as ACC.
		choose(form, 105, "Ambuja");
		type(form, 102, "30");
		type(form, 103, "70");
		type(form, R.id.editoutlet, "Delhi Cement Depot");
		type(form, R.id.editmobile, "9812345678");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// This form has its own btn_update and reports through txtMessageStatus rather than a
		// dialog, so submit() does not apply.
		form.findViewById(R.id.btn_update).performClick();
		assertTrue(svTestScreens.waitFor(() -> "Data Updated.".equals(((TextView) form.findViewById(R.id.txtMessageStatus)).getText().toString()), 20000));
		Map<String, String> row = onlyRow(vajra, "1");
		assertEquals("Delhi Cement Depot", row.get("dealername"));
		assertEquals("ACC", row.get("brand1"));
		assertEquals("30", row.get("salesretail1"));
		assertEquals("70", row.get("salesdealer1"));
		assertEquals("Ambuja", row.get("brand2"));
		assertEquals("28.61", row.get("latitude"));
		assertEquals("Delhi", row.get("city"));
		// The update button stays disabled after a successful send, so the survey cannot be sent
		// twice from this screen.
		assertFalse(form.findViewById(R.id.btn_update).isEnabled());
	}

	@Test
	public void humrahiReportShowsTheIncentivesOfThePickedChannel() throws Exception {
		String book = "1NYL-u6B4W5l3ctd3WMABR6nPL-KfuemjaWDfkbkafPg";
		mServer.seed("YOUR_CHANNEL_SHEET_ID", "1", "county,active,ao\nDelhi,yes,AO1\n");
		mServer.seed("YOUR_CHANNEL_SHEET_ID", "3", CHANNELS);
		// Worksheet 1 holds D001's monthly figures under AO1: 12 in January and 30 in February.
		mServer.seed(book, "1", "dealercode,ao,c2,c3,c4,c5,c6,jan,feb,mar,apr,may,jun,jul,aug,sep,oct,nov,dec,total\n"
				+ "D001,AO1,,,,,,12,30,0,0,0,0,0,0,0,0,0,0,42\n");
		// Worksheet 2 holds AO1's slabs: a quantity of 10 to 20 pays rate 5, plus a tour scheme
		// entry, Goa.
		mServer.seed(book, "2", "ao,type,low,high,rate\nAO1,quantity,10,20,5\nAO1,tourscheme,1,100,Goa\n");
		// Worksheet 4 holds D001's bank details and the quarterly payout columns.
		mServer.seed(book, "4", "dealercode,c1,c2,c3,ifsc,account,bank,c7,q1,d1,q2,d2,q3,d3,q4,d4\n"
				+ "D001,,,,SBIN0001,12345,State Bank,,1200,01-Apr-2025,0,,0,,0,\n");
		giveLocation(20);
		Activity picker = svTestScreens.start(gate("HUMRAHI"));
		choose(picker, 102, "Delhi");
		choose(picker, 108, "D001");
		Activity report = svTestScreens.start(proceed(picker));
		assertEquals(svACCLifeHumrahi.class, report.getClass());
		WebView web = (WebView) report.findViewById(R.id.webViewData);
		assertTrue(svTestScreens.waitFor(() -> shadowOf(web).getLastLoadData() != null, 15000));
		// The report is loaded into the WebView as Base64 data, so it is decoded before it is
		// searched.
		String html = new String(Base64.decode(shadowOf(web).getLastLoadData().data, Base64.DEFAULT));
		// January: 12 MT = 240 bags at Rs 5 = 1200; February's 30 MT is past the slab
		assertTrue(html, html.contains("<td>12</td>") || html.contains(">12<"));
		assertTrue(html, html.contains("1200") && html.contains("Goa") && html.contains("State Bank") && html.contains("SBIN0001"));
	}

	@Test
	public void geotagPickerTagsTheDealerThroughTheGate() throws Exception {
		String dealers = "DEALER_SHEET_ID";
		mServer.seed("SPREADSHEET_ID", "1", "county,active\nDelhi,yes\n");
		mServer.seed("SPREADSHEET_ID", "2", "county,channeltype,active\nDelhi,Dealer,yes\n");
		mServer.seed("SPREADSHEET_ID", "3", "county,active,channeltype,b,code,name,c,d,e,f,g,h,i,j,k\nDelhi,yes,Dealer,,D001,Delhi Cement Depot,,,,,,,,,\n");
		// The dealer tag row for D001 starts active "yes" with empty coordinates.
		mServer.seed(dealers, "3", "dealercode,lat,lon,accuracy,active,taggingdate\nD001,,,,yes,\n");
		giveLocation(20);
		Activity picker = svTestScreens.start(svCountySelectorChannelGeotag.class,
				new Intent(mApp, svCountySelectorChannelGeotag.class).putExtra("TargetView", "GEOTAG"));
		choose(picker, 102, "Delhi");
		choose(picker, 105, "Dealer");
		choose(picker, 108, "D001");
		Intent next = proceed(picker);
		assertEquals("GEOTAG", next.getStringExtra("TargetView"));
		// Run with GEOTAG, the gate tags the dealer instead of starting a form.
		Activity gate = openGate(next.getStringExtra("TargetView"));
		assertTrue(svTestScreens.waitFor(() -> "New Data Added".equals(svTestScreens.dialogText()), 30000));
		Map<String, String> row = onlyRow(dealers, "3");
		assertEquals("28.61", row.get("lat"));
		assertEquals("20.0", row.get("accuracy"));
		// Tagging sets active to no, the reverse of the AR visit's flip to yes, and afterwards the
		// gate starts nothing.
		assertEquals("no", row.get("active"));
		assertNull(shadowOf(gate).getNextStartedActivity());
	}
}
