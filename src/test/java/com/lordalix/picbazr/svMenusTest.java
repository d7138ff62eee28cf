/*
 * Drives each menu screen under Robolectric and checks, button by button, which screen or link
 * each press starts and which extras it carries. setUp brings up the test server and stores a
 * logged-in HO user in the app's shared preferences. Tests for other roles call login again before
 * starting their menu. press walks option buttons 1 to 16, skips missing or hidden ones, clicks
 * each one and turns the started intent into one text line through describe, so each test compares
 * one multi-line string built by lines. Further tests cover logout, login expiry, the profile
 * photo and screens opened from a menu.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.graphics.drawable.BitmapDrawable;
import android.provider.MediaStore;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.lordalix.picbazr.acc.menus.svARMenu;
import com.lordalix.picbazr.acc.menus.svActivityMenu;
import com.lordalix.picbazr.acc.menus.svCSSMenu;
import com.lordalix.picbazr.acc.menus.svSMMenu;
import com.lordalix.picbazr.acc.menus.svSiteVisitMenu;
import com.lordalix.picbazr.main.svLoginScreen;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.menus.svMessengerMenu;
import com.lordalix.picbazr.menus.svOfflineMenu;
import com.lordalix.picbazr.menus.svOptionsMenu;
import com.lordalix.picbazr.menus.svReportsDriveMenu;
import com.lordalix.picbazr.menus.svReportsAllMenu;
import com.lordalix.picbazr.menus.svReportsMenu;
import com.lordalix.picbazr.menus.svReportsSecondaryMenu;
import com.lordalix.picbazr.menus.svRequestsMenu;
import com.lordalix.picbazr.menus.svSurveyMain;
import com.lordalix.picbazr.reports.svReportsAttendanceMenu;
import com.lordalix.picbazr.reports.svReportsSalesMenu;
import com.lordalix.picbazr.reports.svReportsSurveyMenu;
import com.lordalix.picbazr.utilities.svFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import javax.imageio.ImageIO;

/**
 * Every menu: the options it shows and what each one starts, with the extras its caller passes.
 * A line per visible button: "index label: target key=value ... +n" (n = further extras).
 */
@RunWith(RobolectricTestRunner.class)
public class svMenusTest {

	/**
	 * Extras that describe prints, in this order; every other extra is only counted in the
	 * trailing +n, so adding a key here changes the expected lines of each test whose intents
	 * carry it.
	 */
	static final String[] KEYS = {"TargetView", "Book", "Sheet", "Query", "Level", "Title", "BookName", "SheetName", "CacheFile"};
	Context mApp;

	@Before
	public void setUp() throws Exception {
		svTestServer.up();
		mApp = svTestScreens.app();
		// Every test starts as an HO user; tests for other roles overwrite the same keys by
		// calling login again before starting their screen.
		login("HO");
	}

	void login(String type) {
		// type and internaltype get the same value; lastupdatelogin is now in epoch seconds, so
		// the session counts as fresh, and commit is synchronous, so a screen started next reads
		// these values.
		prefs().edit().putString("code", "E001").putString("name", "Asha Rao").putString("ao", "AO1").putString("su", "SU1")
				.putString("type", type).putString("internaltype", type).putInt("department", 0)
				.putString("lastupdatelogin", "" + System.currentTimeMillis() / 1000).commit();
	}

	SharedPreferences prefs() {
		// Same file name and mode for every test, so values written here are what the screens
		// under test read back (the logout tests see code turn into "error" here).
		return mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/**
	 * Result has the form "name key=value ... +n"; a null intent gives "-", which expected lines
	 * use for a button that started nothing.
	 */
	static String describe(Intent in) {
		if (in == null)
			return "-";
		// An explicit intent is named by its class with everything up to the last dot removed,
		// e.g. com.lordalix.picbazr.main.svLoginScreen becomes svLoginScreen; an intent without a
		// component, such as a link, is named by its data URI.
		String name = in.getComponent() == null ? in.getDataString() : in.getComponent().getClassName().replaceAll(".*\\.", "");
		StringBuilder out = new StringBuilder(name);
		int shown = 0;
		for (String key : KEYS)
			if (in.hasExtra(key)) {
				out.append(' ').append(key).append('=').append(in.getExtras().get(key));
				shown++;
			}
		// Extras not in KEYS are counted, not printed: main menu button 2 shows Book, Sheet,
		// Query, Level and Title, five of nineteen extras, so its line ends " +14". Without an
		// extras bundle the count is 0 and nothing is appended.
		int more = in.getExtras() == null ? 0 : in.getExtras().size() - shown;
		return more > 0 ? out + " +" + more : out.toString();
	}

	/** Presses each visible button of the menu in turn. */
	static String press(Activity menu) throws Exception {
		StringBuilder out = new StringBuilder();
		// Buttons are found by reflection on R.id using the names btn_option_template_1 to 16;
		// getField throws if one of these ids does not exist, failing the test.
		for (int i = 1; i <= 16; i++) {
			View button = menu.findViewById(R.id.class.getField("btn_option_template_" + i).getInt(null));
			// Absent or non-VISIBLE buttons produce no line, so expected numbers skip them, e.g.
			// the options menu lists only 2 and 5.
			if (button == null || button.getVisibility() != View.VISIBLE)
				continue;
			// Cleared before each click so a press that starts nothing reports "-" instead of an
			// intent left from an earlier press or the menu's own start.
			shadowOf(menu).clearNextStartedActivities();
			button.performClick();
			// The label is read after the click, and the intent is the next one started by that
			// click.
			out.append(i).append(' ').append(((Button) button).getText()).append(": ")
					.append(describe(shadowOf(menu).getNextStartedActivity())).append('\n');
		}
		return out.toString();
	}

	static String press(Class<? extends Activity> type) throws Exception {
		// Starts the menu with a null intent, i.e. without extras.
		return press(svTestScreens.start(type, null));
	}

	static String lines(String... lines) {
		// Adds a trailing newline because press ends every line, including the last, with '\n'.
		return String.join("\n", lines) + "\n";
	}

	static byte[] jpeg(int width, int height) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// An all-black JPEG of the given size, written with desktop ImageIO; tests only compare
		// the decoded width, so the width alone tells which picture the screen shows.
		ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "jpg", out);
		return out.toByteArray();
	}

	static int shownWidth(Activity menu) {
		BitmapDrawable shown = (BitmapDrawable) ((ImageView) menu.findViewById(R.id.img_option_imageviewt)).getDrawable();
		// -1 when the drawable has no bitmap; the cast throws if the view holds a drawable other
		// than BitmapDrawable.
		return shown.getBitmap() == null ? -1 : shown.getBitmap().getWidth();
	}

	@Test
	public void mainMenuOptionsStartTheirScreens() throws Exception {
		svMainMenuAdmin menu = svTestScreens.start(svMainMenuAdmin.class, null);
		assertEquals(lines("1 Mark Visit / Conversion: svDealerOrderAddress TargetView=FollowVisit",
				"2 My Visits: svMyVisits Book=https://spreadsheets.google.com/feeds/list/VISITS_SPREADSHEET_ID/1/private/full Sheet=ASM Query=uin=E001 Level=1 Title=Visits +14",
				"3 My Contactors: svSelectContractor Book=https://spreadsheets.google.com/feeds/list/CONTRACTORS_SPREADSHEET_ID/1/private/full Query=ao=\"AO1\" Title=Contractors CacheFile=contactordataAO1 +16",
				"4 My Performance: svVisitReportHourly Book=VISIT_REPORT_SPREADSHEET_ID Sheet=ASM Query= Level=2 Title=Visit Summary +10"), press(menu));
		// The header joins name, code, SU and AO from the login preferences.
		assertTrue(svTestScreens.texts(menu).contains("Asha Rao - E001\nSU - SU1\nAO : AO1"));
		String opened = "";
		// Each options-menu item is clicked in turn; getNextStartedActivity removes the intent it
		// returns, so each click yields its own line.
		for (int item : new int[]{R.id.menu_manual, R.id.menu_myteam, R.id.menu_upgrade}) {
			shadowOf(menu).clickMenuItem(item);
			opened += describe(shadowOf(menu).getNextStartedActivity()) + "\n";
		}
		// The team item's Book is whatever URL the server path helper returns for this context, so
		// the expectation follows that helper.
		assertEquals(lines("https://drive.google.com/drive/folders/MANUAL_FOLDER_ID",
				"svMyTeam Book=" + com.lordalix.picbazr.servers.svServerPaths.getParallelLoginURL(mApp) + " Sheet=ASM Query=type=\"ZSM\" Level=1 Title=My Team +11",
				"https://play.google.com/store/apps/details?id=com.lordalix.picbazr"), opened);
	}

	@Test
	public void logoutFromTheMenuOrTheButtonAsksForTheLoginAgain() throws Exception {
		// lastcode survives logout and is checked at the end as the prefilled user name.
		prefs().edit().putString("lastcode", "E001").commit();
		// Way 0 uses the options-menu item, way 1 button 16; both must start the login screen,
		// finish the menu and set code to "error".
		for (int way = 0; way < 2; way++) {
			// Repeated each round because the previous logout replaced code with "error".
			login("HO");
			svMainMenuAdmin menu = svTestScreens.start(svMainMenuAdmin.class, null);
			if (way == 0)
				shadowOf(menu).clickMenuItem(R.id.menu_logout);
			else
				menu.findViewById(R.id.btn_option_template_16).performClick();
			assertEquals("svLoginScreen", describe(shadowOf(menu).getNextStartedActivity()));
			assertTrue(menu.isFinishing());
			assertEquals("error", prefs().getString("code", ""));
		}
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		// With the session cleared, the login screen starts nothing by itself within 500 ms and
		// fills the user name from lastcode.
		assertNull(svTestScreens.nextStarted(screen, 500));
		assertEquals("E001", ((EditText) screen.findViewById(R.id.userName)).getText().toString());
	}

	@Test
	public void aLoginOlderThanSixHoursMustBeRepeated() {
		// Six hours and one minute ago in epoch seconds, just past the six-hour limit the test
		// name states.
		prefs().edit().putString("lastupdatelogin", "" + (System.currentTimeMillis() / 1000 - 6 * 3600 - 60)).commit();
		svMainMenuAdmin menu = svTestScreens.start(svMainMenuAdmin.class, null);
		assertEquals("svLoginScreen", describe(shadowOf(menu).getNextStartedActivity()));
		assertTrue(menu.isFinishing());
		assertEquals("error", prefs().getString("code", ""));
	}

	@Test
	public void profilePhotoFromCameraOrGalleryIsShown() throws Exception {
		svMainMenuAdmin menu = svTestScreens.start(svMainMenuAdmin.class, null);
		// Path the camera is told to write to: profile plus the logged-in code E001.
		File photo = new File(svFileSystem.getFullPath("profileE001.jpg"));
		// camera: it writes the photo into the file it is given
		menu.findViewById(R.id.img_option_imageviewt).performClick();
		// Item 0 of the chooser dialog is the camera, item 1 the gallery.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		ShadowActivity.IntentForResult camera = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(photo.getPath(), ((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The test plays the camera: it writes a 7x5 JPEG into the output file before delivering
		// RESULT_OK, so width 7 proves the screen read that file.
		Files.write(photo.toPath(), jpeg(7, 5));
		shadowOf(menu).receiveResult(camera.intent, Activity.RESULT_OK, null);
		assertEquals(7, shownWidth(menu));
		// gallery: the picked picture becomes the profile photo
		menu.findViewById(R.id.img_option_imageviewt).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		ShadowActivity.IntentForResult pick = shadowOf(menu).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		Uri picked = Uri.parse("content://media/external/images/media/9");
		// The picked URI is served an 11x3 picture through the shadow content resolver; width 11
		// shows the gallery result replaced the camera photo.
		shadowOf(mApp.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(jpeg(11, 3)));
		shadowOf(menu).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(11, shownWidth(menu));
		// and it is shown the next time the menu opens
		svMainMenuAdmin again = svTestScreens.start(svMainMenuAdmin.class, null);
		// A fresh menu must load the saved photo; polled for up to 5 s because it may not be set
		// when start returns.
		assertTrue(svTestScreens.waitFor(() -> shownWidth(again) == 11, 5000));
	}

	@Test
	public void messengerMenu() throws Exception {
		// gcmid values are rewritten to <id> so the expected line does not depend on the token;
		// buttons 1 and 3 start no screen.
		String pressed = press(svMessengerMenu.class).replaceAll("gcmid=\"[^\"]*\"", "gcmid=\"<id>\""); // the token comes on a worker thread
		assertEquals(lines("1 Register: -",
				"2 View: svReportCombo Book=1Wsrub9AgNR7WMA3XoAF1xd04NDp46Mw35s3kiGpz3Tw Sheet=1 Query=gcmid=\"<id>\" Title=Messenger Codes +7",
				"3 Test: -",
				"4 Logs: svMessengerLogs",
				"5 Message: svQuestionAnswer BookName=questionanswer SheetName=TrainingEvaluation"), pressed);
	}

	@Test
	public void offlineMenu() throws Exception {
		assertEquals(lines("1 Scan Stock: svOfflineUpdateStock", "2 Save Location: svOfflineAddress"), press(svOfflineMenu.class));
	}

	@Test
	public void optionsMenuAndItsClear() throws Exception {
		svOptionsMenu menu = svTestScreens.start(svOptionsMenu.class, null);
		// Only buttons 2 and 5 appear in the output.
		assertEquals(lines("2 Update: https://play.google.com/store/apps/details?id=com.lordalix.picbazr",
				"5 Surveys: svQuestionAnswer BookName=questionanswer SheetName=TrainingEvaluation"), press(menu));
		// A file under the contractor cache name, contactordata plus the AO code (matching main
		// menu button 3's CacheFile), so the clear can be seen removing it.
		File cache = new File(svFileSystem.getFullPath("contactordataAO1"));
		Files.write(cache.toPath(), "x".getBytes());
		// Button 3 is not in press's output, so its click handler is called directly with that
		// view.
		menu.onStockMainClick(menu.findViewById(R.id.btn_option_template_3));
		// Removal is not finished when the handler returns; polled for up to 5 s.
		assertTrue(svTestScreens.waitFor(() -> !cache.exists(), 5000));
	}

	@Test
	public void reportsDriveMenu() throws Exception {
		assertEquals(lines("1 Brand Wise: https://docs.google.com/spreadsheets/d/1LVZrfpXGh1Ix-f92E2Hli747e2hmH2oJL-0JJSNvmOs/edit#gid=894936124",
				"2 Stage Wise: https://docs.google.com/spreadsheets/d/1rZD5jMWCpBeRMXnkXZ-vWQsVz18bqPOMvQnQXnclLZA/edit#gid=894936124",
				"3 Conversion: https://docs.google.com/spreadsheets/d/1ni0MWJ-iK_SGbIudQXQ9dCrftoG_sTT6iOnrUMS9ICg/edit#gid=894936124",
				"4 Slabs: https://docs.google.com/spreadsheets/d/1z5C3vx27pCuoQcGIZ8jQp1lxPgKZDquWK5HOkuaUNvg"), press(svReportsDriveMenu.class));
	}

	@Test
	public void reportsMenu() throws Exception {
		login("SU Head");
		// For an "SU Head" login every summary filters on su=<code> at Level 3, and Visits and Map
		// share one Book.
		assertEquals(lines("1 Visits: svVisitReportHourly Book=1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0 Sheet=ASM Query=su=E001 Level=3 Title=Visit Summary +10",
				"2 Conversion: svConversionReportHourly Book=1jaK833rvPMgel147kWjzlJsgWXjHGJOrCJ5xfDxYixQ Sheet=ASM Query=su=E001 Level=3 Title=Conversion Summary +10",
				"3 Map: svVisitReportMap Book=1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0 Sheet=ASM Query=su=E001 Level=3 Title=Visit Summary +10",
				"4 Analytics: svReportsDriveMenu",
				"5 My Slabs: svReportCombo Book=1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs Sheet=1 Query=uin=E001 Title=My Slabs +7"), press(svReportsMenu.class));
	}

	@Test
	public void reportsSalesMenu() throws Exception {
		login("tl");
		// Buttons 1 and 2 start nothing; TL and ISA filter on the user's name rather than the
		// code, and only their Sheet differs.
		assertEquals(lines("1 All: -",
				"2 FFH: -",
				"3 TL: svReportCombo Book=salestodaymesssages Sheet=tl Query=tl=\"Asha Rao\" Title=Sales Summary +3",
				"4 ISA: svReportCombo Book=salestodaymesssages Sheet=all Query=tl=\"Asha Rao\" Title=Sales Summary +3"),
				press(svTestScreens.start(svReportsSalesMenu.class, new Intent(mApp, svReportsSalesMenu.class).putExtra("type", "sales"))));
	}

	@Test
	public void reportsSurveyMenu() throws Exception {
		login("FFH");
		StringBuilder expected = new StringBuilder();
		String[][] books = {{"Training", "trainingquiz"}, {"HR", "hrquiz"}, {"Stock", "stockquiz"}, {"VM", "vmquiz"}, {"Sales", "salesquiz"},
				{"Finance", "financequiz"}, {"General", "questionanswer"}};
		// One expected line per book, numbered from 1 in array order: index 0 becomes "1 Training:
		// svReportCombo Book=trainingquiz Sheet=pending ...".
		for (int i = 0; i < books.length; i++)
			expected.append(i + 1).append(' ').append(books[i][0]).append(": svReportCombo Book=").append(books[i][1])
					.append(" Sheet=pending Query=ffh=\"Asha Rao\" Title=Pending Survey +3\n");
		assertEquals(expected.toString(), press(svReportsSurveyMenu.class));
	}

	@Test
	public void cssMenu() throws Exception {
		// A stored customer name that must be an empty string once the menu has been opened and
		// pressed.
		prefs().edit().putString("vcustomername", "Old Customer").commit();
		assertEquals(lines("1 Visit: svDealerOrderAddress TargetView=FollowVisit",
				"3 My Slabs: svReportCombo Book=1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs Sheet=1 Query=uin=E001 Title=My Slabs +7",
				"4 View Visit: svTertiaryOutlets Book=https://spreadsheets.google.com/feeds/list/1i-nugk5c6x7OVdEcf6wUA2LGJD6Q7U7rBFQGXIwnZm4/1/private/full Sheet=ASM Query=uin=E001 Level=1 Title=Visits +14",
				"5 Add Activity: svACCLifeActivity",
				"6 View Activity: svReportCombo Book=1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg Sheet=1 Query=uin=E001 Title=Activity +7"), press(svCSSMenu.class));
		assertEquals("", prefs().getString("vcustomername", ""));
	}

	@Test
	public void smMenu() throws Exception {
		assertEquals(lines("1 AR Visit: svDealerOrderAddress TargetView=CHANNEL",
				"2 View: svReportCombo Book=1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE Sheet=1 Query=uin=E001 Title=AR Data +7",
				"3 Humrahi: svCountySelectorAR TargetView=HUMRAHI"), press(svSMMenu.class));
	}
	@Test
	public void arMenuAndItsGeoTag() throws Exception {
		svARMenu menu = svTestScreens.start(svARMenu.class, null);
		assertEquals(lines("1 Visit: svDealerOrderAddress TargetView=CHANNEL",
				"2 View: svReportCombo Book=1bE2evMCqaqGVCVVqmC4pb2ay9qnTQz5mcYhJmYR8MaE Sheet=1 Query=uin=E001 Title=AR Data +7",
				"3 Geo-Tag: svCountySelectorChannelGeotag TargetView=CHANNEL",
				"4 Map: -",
				"5 Add: svDealerOrderAddress TargetView=BRAND",
				"6 View: -",
				"9 Humrahi: svCountySelectorChannel TargetView=HUMRAHI"), press(menu));
		menu.findViewById(R.id.btn_option_template_3).performClick();
		// The Geo-Tag intent is started as a real screen, which must not finish itself on start.
		Activity geotag = svTestScreens.start(shadowOf(menu).getNextStartedActivity());
		assertFalse(geotag.isFinishing());
	}

	@Test
	public void activityMenu() throws Exception {
		assertEquals(lines("1 Add: svACCLifeActivity",
				"2 View: svReportCombo Book=1EcsakHTTj7oTVIYs4dLae78lmkwyXLHH_UjJgE5VfLg Sheet=1 Query=uin=E001 Title=Activity +7"), press(svActivityMenu.class));
	}

	@Test
	public void siteVisitMenu() throws Exception {
		assertEquals(lines("1 Add Visit: svDealerOrderAddress TargetView=NewVisit",
				"2 View Visit: svReportCombo Book=1QUSSo9EtIoVLzdj-KAKmtNgFyXvNhbfIt4-exyhLGS0 Sheet=1 Query=uin=E001 Title=Visits +7",
				"3 Add Conversion: svDealerOrderAddress TargetView=Conversion",
				"4 View Conversion: svReportCombo Book=1zy6f1UJFA3YtX7SlsWsVyaymOIWoDcnHajwtqEux8aw Sheet=1 Query=uin=E001 Title=Conversion +7"),
				press(svSiteVisitMenu.class));
	}

	@Test
	public void reportsAllMenu() throws Exception {
		login("zsm");
		// Buttons 3 and 4 start nothing for a "zsm" login; Secondary and Tertiary open further
		// menus.
		assertEquals(lines("1 Secondary: svReportsSecondaryMenu",
				"2 Tertiary: svReportsMenu",
				"3 Accessories: -",
				"4 Training: -",
				"5 CDIT: svSalesCDITReportHourly Book=1knPm7GIYuIY3qo5--b0W_My1Tb9Q1D70G3RvmVCMiZY Sheet=ASM Query=zsmid=E001 Level=3 Title=Sales Summary +9"),
				press(svReportsAllMenu.class));
	}

	@Test
	public void reportsSecondaryMenu() throws Exception {
		login("tsm");
		StringBuilder expected = new StringBuilder();
		// A null entry is the PJP button, which starts nothing; others expand to e.g. "1
		// Attendance: svSecAttendanceReportHourly Book=YOUR_ATTENDANCE_SHEET_ID ...
		// Title=Attendance Summary +6". Entry 5's label contains a newline to match the button
		// text.
		String[][] reports = {{"1 Attendance", "Attendance", "ATTENDANCE"}, {"2 Sales", "Sales", "SALES"}, null, {"4 Visits", "Visit", "VISIT"},
				{"5 Stock\n Scan", "Stock", "STOCK"}, {"6 Universe", "Universe", "UNIVERSE"}};
		for (String[] r : reports)
			expected.append(r == null ? "3 PJP: -\n" : r[0] + ": svSec" + r[1] + "ReportHourly Book=YOUR_" + r[2]
					+ "_SHEET_ID Sheet=ASM Query=tsmid=E001 Level=5 Title=" + r[1] + " Summary +6\n");
		assertEquals(expected.toString(), press(svReportsSecondaryMenu.class));
	}

	@Test
	public void reportsAttendanceMenu() throws Exception {
		login("ASM");
		StringBuilder expected = new StringBuilder();
		String[] types = {"ALL", "TSM", "ASM", "RSM"};
		// Button 1 (ALL) has no type clause; buttons 2 to 4 insert AND type="TSM", "ASM" or "RSM"
		// between the name filter and the status filter.
		for (int i = 0; i < types.length; i++)
			expected.append(i + 1).append(' ').append(types[i]).append(": svReportCombo Book=attendancestatus Sheet=data Query=asm=\"Asha Rao\"")
					.append(i == 0 ? "" : " AND type=\"" + types[i] + "\"").append(" AND status=\"Not Marked\" Title=Attendance Summary +3\n");
		assertEquals(expected.toString(), press(svReportsAttendanceMenu.class));
	}

	@Test
	public void requestsMenu() throws Exception {
		assertEquals(lines("1 Marketing/VM: -", "2 Service: svServiceRequest"), press(svRequestsMenu.class));
	}

	@Test
	public void surveyMainAndItsQuestionAnswer() throws Exception {
		login("RT");
		// The RT books carry the current calendar year, so the expectation is computed from the
		// clock the same way.
		int year = java.util.Calendar.getInstance().get(java.util.Calendar.YEAR);
		svSurveyMain menu = svTestScreens.start(svSurveyMain.class, null);
		assertEquals(lines("1 Q&A: svQuestionAnswer BookName=questionanswer SheetName=TrainingEvaluation",
				"2 Feedback: -",
				"4 RT Detail: svRTAssesment",
				"5 RT Feedback: svRTFeedback",
				"7 RT View: svReportsRTView Book=rt_assessment_" + year + " Sheet=data Query=rtuin=E001 Title=RT View All +3",
				"8 Scores: svReportsRTView Book=rt_assessment_" + year + " Sheet=data Query=rtuin=E001 Title=RT View Scores +3"), press(menu));
		menu.findViewById(R.id.btn_option_template_1).performClick();
		// Pressing Q&A again and starting the resulting intent opens the question screen; its
		// prompt appears only after loading, so it is polled for up to 20 s.
		Activity questions = svTestScreens.start(shadowOf(menu).getNextStartedActivity());
		EditText status = questions.findViewById(R.id.txtMessageStatus);
		assertTrue(svTestScreens.waitFor(() -> "Please enter the answers and press update.".equals(status.getText().toString()), 20000));
		assertFalse(questions.isFinishing());
	}
}
