/*
 * Drives the visit screens end to end under Robolectric against a local sheet server, and checks
 * the rows that reach it and the shared preferences the screens leave behind. setUp stores a
 * logged-in SO user and one location fix that every flow reads. The helpers wait out double-tap
 * guards before pressing a button, follow each started Intent to the expected next screen, type
 * into fields by numeric id, answer the newest dialog and call a page's "ok" JavaScript object the
 * way a row tap would. visitToDealerStep walks the common front half of a visit, and the online,
 * offline and hand-typed dealer tests branch from where it stops. The remaining tests cover the
 * visit lists, nearby sites, search, the contractor directory, input checks and the offline stock
 * queue.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.accvisit.svACCArchitectOthers;
import com.lordalix.picbazr.accvisit.svACCContractor;
import com.lordalix.picbazr.accvisit.svACCCustomer;
import com.lordalix.picbazr.accvisit.svACCDealerRetailer;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.accvisit.svMyVisits;
import com.lordalix.picbazr.accvisit.svRefreshData;
import com.lordalix.picbazr.accvisit.svSelectContractor;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.offline.svOfflineUpdateStock;
import com.lordalix.picbazr.utilities.svFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svVisitTest {

	/**
	 * Column row seeded as the only line of a visit sheet, so any row read back afterwards is the
	 * upload under test; the assertions look columns up by these exact names, and the trailing
	 * newline closes the header line.
	 */
	static final String VISIT_HEADER = "visitcode,visitdate,visittime,contractorname,customername,customeraddress,uin,type,name,ao,su,region,contractornumber,contractorinattoot,contractorpotential,ccustomermobile,arealocation,district,city,pincode,latlong,distancekey,visittype,visitpurpose,currentbrands,price,stage,totalreq,qtypurchased,conversionstatus,qtysupplied,convertedbrand,noconvertreason,sapcode,sapname,architectname,architectmocile,balancecement,nextvisitdate,nextslabdate,remarks,modifiedtime,marktype\n";

	/**
	 * Set in setUp; tests seed a sheet by book id and sheet name, then read what the screens
	 * uploaded with rows.
	 */
	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		// the keys svMobileServer.checkLogin stores, and the place svLocationAddressActivity looked up
		prefs().edit().putString("code", "E001").putString("name", "Asha Rao").putString("type", "SO")
				.putString("internaltype", "SO").putString("ao", "AO1").putString("su", "SU1").putString("region", "North")
				.putInt("department", 0).putString("latitude", "28.6315").putString("longitude", "77.2167")
				.putString("accuracy", "10.0").putString("sublocality", "Karol Bagh").putString("city", "Delhi")
				.putString("district", "Delhi").putString("pincode", "110005").commit();
		// Both providers are enabled and given the same fix, so a screen gets these coordinates
		// whichever provider it asks; accuracy 10 comes back as "10.0" in the uploaded latlong.
		LocationManager lm = (LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(28.6315);
		fix.setLongitude(77.2167);
		fix.setAccuracy(10);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
			shadowOf(lm).setProviderEnabled(provider, true);
			shadowOf(lm).setLastKnownLocation(provider, fix);
		}
	}

	/**
	 * The preference file the tests seed and then assert on; setUp's keys go into it before any
	 * screen starts.
	 */
	SharedPreferences prefs() {
		return mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/** Lets the 2-3 s double-tap guards pass, then taps the button. */
	static void press(Activity screen, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		screen.findViewById(id).performClick();
		// Runs the work the click posted, so the caller sees its result without polling for it.
		svTestScreens.idle();
	}

	static Activity next(Activity screen, Class<?> expected) throws Exception {
		// Waits up to 20 s for the Intent the screen starts; the failure message carries the
		// dialog on show, so a validation message explains why nothing started.
		Intent intent = svTestScreens.nextStarted(screen, 20000);
		assertNotNull("nothing started from " + screen.getClass().getSimpleName() + ": " + svTestScreens.dialogText(), intent);
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Starts the Intent as a new Activity, so callers must reassign their screen variable or
		// they keep acting on the old screen.
		return svTestScreens.start(intent);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Presses a button of the newest dialog, once it shows. */
	static void answer(int which) {
		assertTrue(svTestScreens.waitForDialog(20000));
		// which is a DialogInterface button constant such as BUTTON_POSITIVE; only the latest
		// alert dialog is pressed, so an older one left open is not touched.
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		svTestScreens.idle();
	}

	/** What a tap on a table row of the screen's page hands to its "ok" object. */
	static void tapRow(Activity screen, String method, String arg) throws Exception {
		WebView page = screen.findViewById(R.id.webViewData);
		// The page registers its "ok" object only after it loads, so the lookup waits for it
		// first.
		assertTrue(svTestScreens.waitFor(() -> shadowOf(page).getJavascriptInterface("ok") != null, 20000));
		Object ok = shadowOf(page).getJavascriptInterface("ok");
		// The method is found by name with a single String parameter; arg is what the page would
		// pass: a row index such as "0", a visit code and sheet joined by "##", or a keyword.
		Method m = ok.getClass().getMethod(method, String.class);
		// setAccessible lets the call go through even when the bridge class itself is not public.
		m.setAccessible(true);
		m.invoke(ok, arg);
		svTestScreens.idle();
	}

	static String page(Activity screen) {
		WebView page = screen.findViewById(R.id.webViewData);
		// Returns "" before the first load, so waitFor conditions can poll page without a null
		// check.
		if (shadowOf(page).getLastLoadData() == null)
			return "";
		// Assumes the HTML reached loadData Base64-encoded; the text is decoded back so the checks
		// can look for plain names.
		return new String(Base64.decode(shadowOf(page).getLastLoadData().data, Base64.DEFAULT));
	}

	static String waitForDialogText(String expected) {
		// The wait result is ignored and whatever text is showing is returned, so the caller's
		// assertEquals reports the actual message when the expected one never appears.
		svTestScreens.waitFor(() -> expected.equals(svTestScreens.dialogText()), 20000);
		return svTestScreens.dialogText();
	}

	static Map<String, String> onlyRow(List<Map<String, String>> rows) {
		// Fails on zero rows and also on two, which catches a duplicate upload.
		assertEquals(1, rows.size());
		return rows.get(0);
	}

	/** From the main menu's "Mark Visit / Conversion" to the screen where the dealer is picked. */
	Activity visitToDealerStep() throws Exception {
		// The "FollowVisit" target makes the location gate continue into the visit flow rather
		// than another menu.
		Intent intent = new Intent(mApp, svDealerOrderAddress.class).putExtra("TargetView", "FollowVisit");
		Activity screen = svTestScreens.start(svDealerOrderAddress.class, intent);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		String latitude = "" + ((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.GPS_PROVIDER).getLatitude();
		// The gate has read the fix once the GPS latitude, as a string, appears under the
		// lowercase "latitude" key.
		assertTrue(svTestScreens.waitFor(() -> latitude.equals(prefs().getString("latitude", "")), 20000)); // the fix the gate read
		// Extra idle time lets the gate start its next screen before next looks for it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		screen = next(screen, com.lordalix.picbazr.accvisit.svACCLifeNewFollow.class);
		press(screen, R.id.btn_stock_update);                       // New site
		screen = next(screen, com.lordalix.picbazr.acc.svACCLifeFollowUpOptions.class);
		// Field 105 shows the sublocality stored in setUp.
		assertEquals("Karol Bagh", text(screen, 105));
		press(screen, R.id.btn_stock_update);
		assertEquals("Site Visit", prefs().getString("vvisittype", ""));
		screen = next(screen, svACCCustomer.class);
		type(screen, 101, "Ramesh Kumar");
		type(screen, 103, "9876543210");
		type(screen, 105, "12 Park Street");
		press(screen, R.id.btn_stock_update);
		screen = next(screen, svSelectContractor.class);
		// The contractor list first asks for a district; accepting it loads the rows that the wait
		// below looks for.
		answer(DialogInterface.BUTTON_POSITIVE);                    // district Delhi
		Activity list = screen;
		assertTrue(svTestScreens.waitFor(() -> page(list).contains("Mohan"), 20000));
		// Row "0" is the first contractor, shown next as its name with the membership code in
		// parentheses.
		tapRow(screen, "performClick", "0");
		screen = next(screen, svACCContractor.class);
		assertEquals("Mohan Builders(M001)", text(screen, 101));
		press(screen, R.id.btn_stock_update);
		screen = next(screen, com.lordalix.picbazr.accvisit.svACCBrandPrice.class);
		assertEquals("Next Visit date", text(screen, 111));          // a new visit's date rows keep their labels
		assertEquals("Next Slab date", text(screen, 113));
		// Price and quantities go into 105, 107 and 109; the date typed into 111 is uploaded later
		// as nextvisitdate.
		type(screen, 105, "380");
		type(screen, 107, "500");
		type(screen, 109, "100");
		type(screen, 111, "10-Jan-2027");
		press(screen, R.id.btn_stock_update);                       // converted: Yes
		screen = next(screen, com.lordalix.picbazr.accvisit.svACCConversionVisit.class);
		// This quantity is what the uploaded row carries as qtysupplied.
		type(screen, 103, "50");
		press(screen, R.id.btn_stock_update);
		// Stops on the dealer or retailer choice without pressing, so each caller picks its own
		// branch.
		return next(screen, svACCDealerRetailer.class);
	}

	/**
	 * Fills the name field 101 and the remarks field 107; the press either uploads the visit or
	 * queues it, and the caller waits for the matching dialog.
	 */
	void uploadAdditionalDetails(Activity screen) {
		type(screen, 101, "Anil Mehta");
		type(screen, 107, "good site");
		press(screen, R.id.btn_stock_update);
	}

	@Test
	public void onlineVisitRunsFromTheGateToTheVisitSheet() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", VISIT_HEADER);
		Activity screen = visitToDealerStep();
		// The default choice here goes online to the county selector.
		press(screen, R.id.btn_stock_update);                       // Dealer
		screen = next(screen, com.lordalix.picbazr.acc.svCountySelectorChannel.class);
		Spinner county = screen.findViewById(102);
		// The county list must hold 5 entries before index 4, the last one, is selected to load
		// its dealers.
		assertTrue(svTestScreens.waitFor(() -> county.getCount() == 5, 20000));
		county.setSelection(4);
		Spinner dealer = screen.findViewById(108);
		// the first selection's fetch may still be running and fill the list again
		assertTrue(svTestScreens.waitFor(() -> dealer.getCount() >= 1, 20000));
		// The condition never holds and the result is ignored, so this is a fixed one-second pause
		// that lets a late fetch finish before the selection is read.
		svTestScreens.waitFor(() -> false, 1000);
		// The spinner item holds code and name on two lines; the upload splits them into sapcode
		// and sapname, as asserted below.
		assertEquals("D001\nDelhi Cement Depot", dealer.getSelectedItem());
		press(screen, R.id.btn_stock_update);
		screen = next(screen, svACCArchitectOthers.class);
		uploadAdditionalDetails(screen);
		assertEquals("Data Uploaded on Server", waitForDialogText("Data Uploaded on Server"));

		Map<String, String> row = onlyRow(mServer.rows("YOUR_SPREADSHEET_ID", "1"));
		assertTrue(row.get("visitcode").startsWith("AE001"));
		assertEquals("Mohan Builders(M001)", row.get("contractorname"));
		assertEquals("Ramesh Kumar", row.get("customername"));
		assertEquals("E001", row.get("uin"));
		assertEquals("Site Visit", row.get("visittype"));
		assertEquals("Karol Bagh", row.get("arealocation"));
		assertEquals("Yes", row.get("conversionstatus"));
		assertEquals("50", row.get("qtysupplied"));
		assertEquals("D001", row.get("sapcode"));
		assertEquals("Delhi Cement Depot", row.get("sapname"));
		assertEquals("10-Jan-2027", row.get("nextvisitdate"));
		// latlong joins latitude, longitude and accuracy with commas, taken from what setUp
		// stored.
		assertEquals("28.6315,77.2167,10.0", row.get("latlong"));
		assertEquals("online", row.get("marktype"));
		// The draft's customer name is cleared once the upload succeeds, so the next visit starts
		// blank.
		assertEquals("", prefs().getString("vcustomername", ""));
		answer(DialogInterface.BUTTON_POSITIVE);
		// Confirming the success dialog returns to the admin main menu.
		assertEquals(svMainMenuAdmin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void refreshLeftWithBackStartsNoFurtherLoad() {
		// Only create() runs; the progress dialog it leaves up belongs to the first load, the
		// contractors.
		Activity screen = Robolectric.buildActivity(svRefreshData.class).create().get();
		ProgressDialog load = (ProgressDialog) ShadowDialog.getLatestDialog(); // the contractors' load
		screen.onBackPressed();
		assertTrue(svTestScreens.waitFor(() -> !load.isShowing(), 20000));     // it has ended
		// The same dialog is still the latest one, so leaving with Back opened no further load,
		// ticked no checkbox and started no screen.
		assertEquals(load, ShadowDialog.getLatestDialog());
		assertFalse(((CheckBox) screen.findViewById(R.id.chk_contractor)).isChecked());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void offlineVisitIsQueuedAndUploadedFromTheQueue() throws Exception {
		mServer.seed("YOUR_VISITS_SHEET_ID", "1", VISIT_HEADER);
		// the login's refresh caches the lists that the offline visit picks from
		svTestScreens.nextStarted(svTestScreens.start(svRefreshData.class, null), 20000);
		// With "offlinemode" set to "yes", the dealer step picks from the cached list instead of
		// the county selector.
		prefs().edit().putString("offlinemode", "yes").commit();
		// A fix different from setUp's, so the queued and uploaded latlong must carry these
		// values, with accuracy 20 written as "20.0".
		Location fix = new Location(LocationManager.GPS_PROVIDER);   // a new place, which no geocoder names offline
		fix.setLatitude(28.65);
		fix.setLongitude(77.23);
		fix.setAccuracy(20);
		for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER})
			shadowOf((LocationManager) mApp.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(provider, fix);
		Activity screen = visitToDealerStep();
		press(screen, R.id.btn_stock_update);                       // Dealer, from the cached list
		screen = next(screen, com.lordalix.picbazr.accvisit.svSelectDealerRetailer.class);
		answer(DialogInterface.BUTTON_POSITIVE);
		tapRow(screen, "performClick", "0");
		screen = next(screen, svACCArchitectOthers.class);
		uploadAdditionalDetails(screen);
		assertEquals("Data Stored in Oflline mode", waitForDialogText("Data Stored in Oflline mode"));
		String queued = prefs().getString("offlinevisitdata", "");
		// Queued records pair each column with its value, both separated by "@@@", and they are
		// marked offline.
		assertTrue(queued, queued.contains("sapcode@@@D001@@@sapname@@@Delhi Cement Depot") && queued.contains("marktype@@@offline"));

		// a second visit waits behind it; back online, the next login's refresh opens the queue
		prefs().edit().putString("offlinevisitdata", queued + "####" + queued.replace("Ramesh Kumar", "Suresh Nair"))
				.putString("offlinemode", "no").commit();
		// Records in the queue are joined by "####"; with a second record added and offline mode
		// off, the refresh opens the queue screen.
		screen = next(svTestScreens.start(svRefreshData.class, null), com.lordalix.picbazr.accvisit.svShowOfflineData.class);
		assertTrue(page(screen).contains("Ramesh Kumar") && page(screen).contains("Suresh Nair"));
		// Menu item 3 is Save; one press uploads only the first queued record, as onlyRow
		// confirms.
		shadowOf(screen).clickMenuItem(3);                          // Save
		assertEquals("New Data Added", waitForDialogText("New Data Added"));
		Map<String, String> row = onlyRow(mServer.rows("YOUR_VISITS_SHEET_ID", "1"));
		assertEquals("Ramesh Kumar", row.get("customername"));
		assertEquals("Mohan Builders(M001)", row.get("contractorname"));
		assertEquals("E001", row.get("uin"));
		assertEquals("offline", row.get("marktype"));
		assertEquals("28.65,77.23,20.0", row.get("latlong"));
		answer(DialogInterface.BUTTON_POSITIVE);
		// After confirming, the uploaded record leaves the list and the second one stays.
		assertTrue(page(screen).contains("Suresh Nair") && !page(screen).contains("Ramesh Kumar"));

		shadowOf(screen).clickMenuItem(3);
		waitForDialogText("New Data Added");
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals(2, mServer.rows("YOUR_VISITS_SHEET_ID", "1").size());
		// Once the second record is saved, the queue preference is emptied and the screen moves on
		// to the main menu.
		assertEquals("", prefs().getString("offlinevisitdata", "x"));
		assertEquals(svMainMenuAdmin.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void handTypedDealerReachesTheUploadedRow() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", VISIT_HEADER);
		Activity screen = svTestScreens.start(svACCDealerRetailer.class, null);
		((android.widget.RadioButton) ((android.widget.RadioGroup) screen.findViewById(101)).getChildAt(2)).setChecked(true);
		// The radio child at index 2 is the Not Listed choice, which leads to typing the dealer by
		// hand.
		press(screen, R.id.btn_stock_update);                       // Not Listed
		screen = next(screen, com.lordalix.picbazr.accvisit.svACCOfflineDealer.class);
		type(screen, 101, "Gupta Traders");
		type(screen, 103, "G000000077");
		press(screen, R.id.btn_stock_update);
		screen = next(screen, svACCArchitectOthers.class);
		uploadAdditionalDetails(screen);
		waitForDialogText("Data Uploaded on Server");
		Map<String, String> row = onlyRow(mServer.rows("YOUR_SPREADSHEET_ID", "1"));
		assertEquals("G000000077", row.get("sapcode"));
		// The typed code and name land in sapcode and sapname just as a picked dealer's would.
		assertEquals("Gupta Traders", row.get("sapname"));
	}

	/** The visit list as the menus start it (svCSSMenu's "View Visit" passes the same extras). */
	Activity visitList(Class<? extends Activity> list, String book) {
		return svTestScreens.start(list, visitListIntent(list, book));
	}

	/**
	 * The book id is placed inside the feed URL, and "Query" limits the list to this user's
	 * visits.
	 */
	Intent visitListIntent(Class<? extends Activity> list, String book) {
		return new Intent(mApp, list)
				.putExtra("Book", "https://spreadsheets.google.com/feeds/list/" + book + "/1/private/full")
				.putExtra("Sheet", "ASM").putExtra("Query", "uin=E001").putExtra("Level", 1).putExtra("CustomLoader", true)
				.putExtra("Columnvalues", "").putExtra("Selector", "").putExtra("Fixed", true).putExtra("ShowButton", false)
				.putExtra("OnlyViewNoActions", true).putExtra("NoSelector", true).putExtra("ShowSearch", true)
				.putExtra("ShowSave", true).putExtra("HideCalender", true).putExtra("HideProfile", true)
				.putExtra("HideGetData", true).putExtra("Title", "Visits");
	}

	@Test
	public void followUpFromMyVisitsPreloadsTheDraft() throws Exception {
		// The month sheet maps each month to the sheet that holds that month's visit details.
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "month,sheet\nJanuary,VISIT_DETAILS_SHEET\n");
		Activity screen = visitList(svMyVisits.class, "VISITS_SPREADSHEET_ID"); // as svMainMenuAdmin's "My Visits"
		answer(DialogInterface.BUTTON_POSITIVE);                    // January
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Mohan Builders"), 20000));
		shadowOf(screen).clickMenuItem(3);
		assertEquals("Saved in Folder visits.csv", waitForDialogText("Saved in Folder visits.csv"));
		String csv = svFileSystem.readFile("visits.csv");             // the fix keeps its commas in one column
		// The latlong cell holds commas, so the CSV export quotes it to keep it in one column.
		assertTrue(csv, csv.contains(",\"28.6315,77.2167,10\","));

		tapRow(screen, "performClick", "0");
		Activity contractor = next(screen, svACCContractor.class);
		SharedPreferences p = prefs();
		// Tapping a row marks the visit as a follow-up and preloads the draft preferences with the
		// earlier visit's values.
		assertEquals("yes", p.getString("isfollowupsite", ""));
		assertEquals("Ramesh Kumar", p.getString("vcustomername", ""));
		assertEquals("Ambuja", p.getString("vcurrentbrand", ""));
		assertEquals("20-Jan-2026", p.getString("vslabdate", ""));
		assertEquals("Mohan Builders(M001)", text(contractor, 101));
		assertEquals("100", text(contractor, 105));
		press(contractor, R.id.btn_stock_update);
		Activity brand = next(contractor, com.lordalix.picbazr.accvisit.svACCBrandPrice.class);
		// Unlike a new visit, whose date rows keep their labels, the follow-up fills in the
		// earlier price and both dates.
		assertEquals("380", text(brand, 105));
		assertEquals("15-Jan-2026", text(brand, 111));
		assertEquals("20-Jan-2026", text(brand, 113));
	}

	@Test
	public void tertiaryOutletsListTheVisitsAndARowStartsItsFollowUp() throws Exception {
		mServer.seed("YOUR_OUTLETS_SHEET_ID", "1", "visitcode,visitdate,uin,contractorname,contractornumber,customername,ccustomermobile,city,detailsheet\n"
				+ "AE0011A,01-01-2026,E001,Mohan Builders(M001),9000000101,Ramesh Kumar,9876543210,\"Karol Bagh, Delhi\",VISIT_DETAILS_SHEET\n");
		Activity screen = visitList(com.lordalix.picbazr.accvisit.svTertiaryOutlets.class, "1i-nugk5c6x7OVdEcf6wUA2LGJD6Q7U7rBFQGXIwnZm4");
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Mohan Builders(M001)") && page(screen).contains("Ramesh Kumar"), 20000));
		shadowOf(screen).clickMenuItem(3);
		assertEquals("Saved in Folder visits.csv", waitForDialogText("Saved in Folder visits.csv"));
		String csv = svFileSystem.readFile("visits.csv");
		// A city value that contains a comma is quoted in the export.
		assertTrue(csv, csv.contains(",\"Karol Bagh, Delhi\","));
		tapRow(screen, "performClick", "0");
		Activity contractor = next(screen, svACCContractor.class);
		assertEquals("yes", prefs().getString("isfollowupsite", ""));
		assertEquals("Ramesh Kumar", prefs().getString("vcustomername", ""));
		assertEquals("Mohan Builders(M001)", text(contractor, 101));
		assertEquals("100", text(contractor, 105));
	}

	@Test
	public void myVisitsOpensWithoutExtrasAndAsksForTheMonth() {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "month,sheet\nJanuary,VISIT_DETAILS_SHEET\n");
		// Started with no extras, the screen must not finish and must still ask for the month.
		assertFalse(svTestScreens.start(svMyVisits.class, null).isFinishing());
		assertTrue(svTestScreens.waitForDialog(20000));
	}

	@Test
	public void tertiaryOutletsCloseTheirLoadingDialogWithTheScreen() {
		mServer.seed("YOUR_OUTLETS_SHEET_ID", "1", "visitcode,visitdate,uin,contractorname,contractornumber,customername,ccustomermobile,city,detailsheet\n"
				+ "AE0011A,01-01-2026,E001,Mohan Builders(M001),9000000101,Ramesh Kumar,9876543210,Delhi,VISIT_DETAILS_SHEET\n");
		// the screen closes (rotated, or Back) while its rows load
		Activity screen = Robolectric.buildActivity(com.lordalix.picbazr.accvisit.svTertiaryOutlets.class,
				visitListIntent(com.lordalix.picbazr.accvisit.svTertiaryOutlets.class, "YOUR_OUTLETS_SHEET_ID")).create().destroy().get();
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Mohan Builders(M001)"), 20000));
	}

	Activity nearbySites() throws Exception {
		// The capitalized "Latitude" and "Longitude" keys are separate from the lowercase ones
		// setUp stores.
		prefs().edit().putString("Latitude", "28.6315").putString("Longitude", "77.2167").commit(); // as the gate leaves them
		Activity screen = svTestScreens.start(com.lordalix.picbazr.accvisit.svACCLifeNewFollow.class, null);
		((android.widget.RadioButton) ((android.widget.RadioGroup) screen.findViewById(101)).getChildAt(1)).setChecked(true);
		// The radio child at index 1 is Follow Up, which opens the nearby sites list.
		press(screen, R.id.btn_stock_update);                       // Follow Up
		Activity sites = next(screen, com.lordalix.picbazr.accvisit.svNearbySites.class);
		assertTrue(svTestScreens.waitFor(() -> page(sites).contains("Ramesh Kumar"), 20000));
		return sites;
	}

	@Test
	public void followUpOfANearbySiteGoesFromTheCustomerToTheContractor() throws Exception {
		Activity sites = nearbySites();
		// A nearby site row passes its visit code and detail sheet joined by "##".
		tapRow(sites, "performClick", "AE0011A##VISIT_DETAILS_SHEET");
		Activity screen = next(sites, svACCCustomer.class);
		assertEquals("Ramesh Kumar", text(screen, 101));
		press(screen, R.id.btn_stock_update);
		screen = next(screen, svACCContractor.class);
		assertEquals("Mohan Builders(M001)", text(screen, 101));
	}

	@Test
	public void searchByNameOrNumberFindsAVisitAndPreloadsItsFollowUp() throws Exception {
		// the list svSelectVisits reads: column 8 names the visit's details sheet
		mServer.seed("YOUR_VISITS_SHEET_ID", "1", "visitcode,visitdate,uin,customername,ccustomermobile,contractorname,contractornumber,city,detailsheet\n"
				+ "AE0019A,05-01-2026,E001,Suresh Nair,9876500000,Shree Constructions,9000000102,Delhi,VISIT_DETAILS_SHEET\n"
				+ "AE0011A,01-01-2026,E001,Ramesh Kumar,9876543210,Mohan Builders(M001),9000000101,Delhi,VISIT_DETAILS_SHEET\n");
		// Seeded with two visits so the search below has one row to hide.
		Activity sites = nearbySites();
		tapRow(sites, "performClick", "SearchbyNameNumber");
		Activity screen = next(sites, com.lordalix.picbazr.accvisit.svSelectVisits.class);
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Suresh Nair") && page(screen).contains("Ramesh Kumar"), 20000));
		SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.menu_bar_search).getActionView();
		// "mohan" matches only the second seeded row through its contractor name.
		search.setQuery("mohan", false);
		svTestScreens.idle();
		assertTrue(page(screen).contains("Ramesh Kumar") && !page(screen).contains("Suresh Nair"));
		// Index "1" is the row's place in the full seeded list, not in the filtered view.
		tapRow(screen, "performClick", "1");
		Activity customer = next(screen, svACCCustomer.class);
		assertEquals("Ramesh Kumar", text(customer, 101));
		assertEquals("yes", prefs().getString("isfollowupsite", ""));
		// Choosing a visit preloads the contractor's potential and name for the follow-up screens.
		assertEquals("100", prefs().getString("vcontractorpotential", ""));
		assertEquals("Mohan Builders(M001)", prefs().getString("vcontractorname", ""));
	}

	@Test
	public void locationIsSavedOfflineForToday() throws Exception {
		Activity screen = svTestScreens.start(com.lordalix.picbazr.offline.svOfflineAddress.class, null);
		press(screen, R.id.btn_save_offline);
		// The key carries today's date from getCompleteDate, so the test holds on any day; the
		// first save sets the day's count to 1.
		String key = "OfflineDataLocation" + com.lordalix.picbazr.utilities.svUtilities.getCompleteDate();
		assertTrue(svTestScreens.waitFor(() -> prefs().getString(key, "").startsWith("28.6315,77.2167"), 10000));
		assertEquals(1, prefs().getInt("OfflineCountLocation" + com.lordalix.picbazr.utilities.svUtilities.getCompleteDate(), 0));
	}

	Activity contractorDirectory() {
		// Opened as the main menu's contractor directory: view only, searchable and backed by a
		// cache file.
		Intent intent = new Intent(mApp, svSelectContractor.class)  // as svMainMenuAdmin's "Contractors"
				.putExtra("Book", "https://spreadsheets.google.com/feeds/list/CONTRACTORS_SPREADSHEET_ID/1/private/full")
				.putExtra("CacheFile", "contactordataAO1").putExtra("Query", "ao=\"AO1\"").putExtra("USEFastServer", true)
				.putExtra("Columnvalues", "").putExtra("USECSSStyle", true).putExtra("ShowButton", false)
				.putExtra("Title", "Contractors").putExtra("ShowSearch", true).putExtra("ShowCacheClear", true)
				.putExtra("FromMain", true).putExtra("HideProfile", true).putExtra("NoClick", true)
				.putExtra("HideGetData", true).putExtra("HideCalender", true).putExtra("OnlyViewNoActions", true);
		return svTestScreens.start(svSelectContractor.class, intent);
	}

	void enterPotential(Activity screen, String potential) throws Exception {
		tapRow(screen, "performClick", "0");
		// A row tap opens a dialog with this title, and its view is the EditText that takes the
		// new potential.
		assertTrue(svTestScreens.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& "Average Monthly Potential(Bags)".equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()), 5000));
		AlertDialog box = ShadowAlertDialog.getLatestAlertDialog();
		EditText input = (EditText) shadowOf(box).getView();
		input.setText(potential);
		box.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		svTestScreens.idle();
	}

	@Test
	public void contractorPotentialIsUpdatedFromTheDirectory() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "membership,name,potential\nM001,Mohan,100\nM002,Shree,50\n");
		Activity screen = contractorDirectory();
		answer(DialogInterface.BUTTON_POSITIVE);                    // district Delhi
		String table = page(screen);
		assertTrue(table, table.contains("Mohan") && table.contains("9000000101") && table.contains("M002"));
		assertTrue(table, !table.contains("Add New"));
		// the action bar's search narrows the list (svSearchShowTemplate)
		SearchView search = (SearchView) shadowOf(screen).getOptionsMenu().findItem(R.id.menu_bar_search).getActionView();
		search.setQuery("shree", false);
		svTestScreens.idle();
		table = page(screen);
		assertTrue(table, table.contains("M002") && !table.contains("Mohan"));
		// Clearing the search restores the full list, so row "0" below is M001 again.
		search.setQuery("", false);
		svTestScreens.idle();
		enterPotential(screen, "250");
		assertEquals("Potential Updated.", waitForDialogText("Potential Updated."));
		List<Map<String, String>> rows = mServer.rows("YOUR_SPREADSHEET_ID", "1");
		assertEquals("250", rows.get(0).get("potential"));
		// Only the tapped contractor's potential changes; the second row keeps 50.
		assertEquals("50", rows.get(1).get("potential"));
	}

	@Test
	public void screensRefuseAShortMobileAndAZeroPotential() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "membership,name,potential\nM001,Mohan,100\n");
		Activity screen = contractorDirectory();
		answer(DialogInterface.BUTTON_POSITIVE);
		enterPotential(screen, "0");
		assertEquals("Potential cannot be 0 or blank", waitForDialogText("Potential cannot be 0 or blank"));
		// A zero potential is refused before any upload, so the server still holds 100.
		assertEquals("100", mServer.rows("YOUR_SPREADSHEET_ID", "1").get(0).get("potential"));

		screen = svTestScreens.start(svACCCustomer.class, null);
		type(screen, 101, "Ramesh Kumar");
		// Nine digits, one short of the required ten.
		type(screen, 103, "987654321");
		type(screen, 105, "12 Park Street");
		press(screen, R.id.btn_stock_update);
		assertEquals("Number should be 10 digits", waitForDialogText("Number should be 10 digits"));
		assertNull(shadowOf(screen).getNextStartedActivity());

		screen = svTestScreens.start(svACCContractor.class, null);
		type(screen, 101, "Mohan Builders");
		type(screen, 103, "9000000101");
		type(screen, 105, "0");
		press(screen, R.id.btn_stock_update);
		assertEquals("Potential cannot be 0 or blank", waitForDialogText("Potential cannot be 0 or blank"));
		assertNull(shadowOf(screen).getNextStartedActivity());
		// The refused potential is never stored in the draft.
		assertEquals("", prefs().getString("vcontractorpotential", ""));
	}

	@Test
	public void offlineStockQueueDropsOnlyTheUploadedRecord() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "item,qty\n");
		// the first record names a column the feed cannot take, so it stays queued
		String bad = "1itemkkkqty###Cementkkk5kkkM1", good = "itemkkkqty###Concretekkk7kkkM2";
		// Records are joined by "####"; inside one, "###" separates the column names from the
		// values and "kkk" separates fields.
		prefs().edit().putString("OfflineDataStock", bad + "####" + good).putInt("OfflineCountStock", 2).commit();
		Activity screen = svTestScreens.start(svOfflineUpdateStock.class, null);
		press(screen, R.id.btn_stock_update);
		// txt_outlet_code shows the records left: 2 queued, one uploaded, 1 left.
		assertTrue(svTestScreens.waitFor(() -> "1".equals(text(screen, R.id.txt_outlet_code)), 30000));
		// The failed record stays queued untouched, while the good one is removed.
		assertEquals(bad, prefs().getString("OfflineDataStock", ""));
		Map<String, String> row = onlyRow(mServer.rows("YOUR_SPREADSHEET_ID", "1"));
		assertEquals("Concrete", row.get("item"));
	}

	@Test
	public void offlineStockUpdateTakesNoSecondTapUntilTheUploadEnds() throws Exception {
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "item,qty\n");
		prefs().edit().putString("OfflineDataStock", "itemkkkqty###Cementkkk5kkkM1").putInt("OfflineCountStock", 1).commit();
		Activity screen = svTestScreens.start(svOfflineUpdateStock.class, null);
		TextView update = screen.findViewById(R.id.btn_stock_update);
		update.performClick();
		// The button disables as soon as it is tapped and re-enables only when the upload ends,
		// with the count going from 1 to 0.
		assertFalse(update.isEnabled());
		assertTrue(svTestScreens.waitFor(() -> update.isEnabled(), 30000));
		assertEquals("0", text(screen, R.id.txt_outlet_code));
		assertEquals("Cement", onlyRow(mServer.rows("YOUR_SPREADSHEET_ID", "1")).get("item"));
	}
}
