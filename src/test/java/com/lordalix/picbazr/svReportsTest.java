/*
 * Checks the app's report screens under Robolectric. Each test launches a screen with the extras
 * its menu would pass, seeds server sheets where needed, and inspects either the HTML the screen
 * loaded into its WebView or the texts of its views. Helpers build intents from name/value pairs,
 * decode the WebView's last loaded data, start a screen and wait for given text, and tap a table
 * row through the page's JavaScript interface. Other helpers compare a drill-down intent's book,
 * level and query. setUp stores an HO user; tests needing another role call user again before
 * starting any screen.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.picbazr.attendance.svMyTeam;
import com.lordalix.picbazr.outlets.svMyVisitsAlbum;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.main.svReportComboFixed;
import com.lordalix.picbazr.main.svReportCustom;
import com.lordalix.picbazr.reports.svActivationReportHourly;
import com.lordalix.picbazr.reports.svConversionReportHourly;
import com.lordalix.picbazr.reports.svReportAttendance;
import com.lordalix.picbazr.reports.svReportsHiring;
import com.lordalix.picbazr.reports.svReportsRTView;
import com.lordalix.picbazr.reports.svReportsSalesOutlet;
import com.lordalix.picbazr.reports.svSalesReportHourly;
import com.lordalix.picbazr.reports.svStockReportHourly;
import com.lordalix.picbazr.reports.svVisitReportHourly;
import com.lordalix.picbazr.reports.cdit.svSalesCDITReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecAttendanceReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecSalesReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecStockReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecUniverseReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecVisitReportHourly;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svDataViewerProfile;
import com.lordalix.picbazr.utilities.svFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svReportsTest {

	/**
	 * Book keys passed as the Book extra or seeded directly. CDIT is the key whose sheets the
	 * CDIT-report tests seed.
	 */
	static final String VISIT = "1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0";
	static final String STOCK = "12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q";
	static final String SALES = "1_Y9UW9ImNp-Nznq80jrrZRempjezq8Xov6Bopwl_sUI";
	static final String CDIT = "YOUR_SPREADSHEET_ID";

	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		user("E001", "HO", "Asha Rao");
	}

	/** Stores a logged-in user as checkLogin and the key sync do. */
	void user(String code, String type, String name) {
		// type and internaltype get the same role, department and lastdepartment are both 0,
		// lasttokenchecktime is the current time in epoch seconds, and photokey is the server's
		// access token.
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", code)
				.putString("type", type).putString("internaltype", type).putString("name", name)
				.putInt("department", 0).putInt("lastdepartment", 0)
				.putString("lasttokenchecktime", "" + System.currentTimeMillis() / 1000)
				.putString("photokey", mServer.getAccessToken()).commit();
	}

	/** The intent a caller builds: extras as name, value pairs. */
	Intent intent(Class<?> type, Object... extras) {
		Intent intent = new Intent(mApp, type);
		// Extras are read two at a time, so an odd-length array throws
		// ArrayIndexOutOfBoundsException, and a non-String key throws ClassCastException.
		for (int i = 0; i < extras.length; i += 2) {
			Object value = extras[i + 1];
			// Booleans and Integers keep their types, so getBooleanExtra and getIntExtra can read
			// them back. Every other value, null included, is stored as a String extra.
			if (value instanceof Boolean)
				intent.putExtra((String) extras[i], (Boolean) value);
			else if (value instanceof Integer)
				intent.putExtra((String) extras[i], (Integer) value);
			else
				intent.putExtra((String) extras[i], (String) value);
		}
		return intent;
	}

	/** A drill-down report's launch as the menus build it (RPT extras). */
	Intent report(Class<?> type, String book, int level, String query, String title) {
		// Sheet is always ASM, and Level goes in as an Integer, which assertDrill reads back with
		// getIntExtra. Columnvalues and Selector are empty, and ShowButton is off.
		return intent(type, "Book", book, "Sheet", "ASM", "Level", level, "Query", query, "ShowButton", false,
				"CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true, "NoSelector", true, "Title", title);
	}

	/**
	 * Returns an empty string before the first loadData. After that it Base64-decodes the data,
	 * because the screens hand their HTML to the WebView base64-encoded.
	 */
	static String page(Activity activity) {
		WebView view = activity.findViewById(R.id.webViewData);
		if (shadowOf(view).getLastLoadData() == null)
			return "";
		return new String(Base64.decode(shadowOf(view).getLastLoadData().data, Base64.DEFAULT));
	}

	/** Starts the screen and waits for its table to show text. */
	static Activity shown(Intent intent, String text) throws Exception {
		// The expected text doubles as the assertion message, so a timeout names what never
		// appeared.
		Activity activity = svTestScreens.start(intent);
		assertTrue(text, svTestScreens.waitFor(() -> page(activity).contains(text), 20000));
		return activity;
	}

	/** Taps a table row (the page's ok.performClick) and answers the screen it starts. */
	static Intent tap(Activity activity, String id) throws Exception {
		// ok is the name under which the screen registered its JavaScript interface. Calling its
		// performClick(String) by reflection does what a tap on the page's row would do.
		Object ok = shadowOf((WebView) activity.findViewById(R.id.webViewData)).getJavascriptInterface("ok");
		Method click = ok.getClass().getMethod("performClick", String.class);
		// setAccessible lets the call go through even when the interface's class is not public.
		click.setAccessible(true);
		click.invoke(ok, id);
		// Gives the intent of the screen the tap started. The secondary-report test expects null
		// here when the tapped level starts nothing.
		return svTestScreens.nextStarted(activity, 2000);
	}

	/** Presses Get Data once the screen's double-tap guard (2 s after the last press) has passed. */
	static void press(Activity activity) {
		// Idling 3 s also runs work already posted to the main looper, such as an earlier press's
		// follow-up, before this click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		activity.findViewById(R.id.btn_stock_update).performClick();
	}

	/**
	 * Never presses Get Data, so the launch itself must load (AutoLoad, or a drill level) before
	 * the empty result's dialog can appear.
	 */
	static void noData(Intent intent) throws Exception {
		svTestScreens.start(intent);
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("No Data Found.", svTestScreens.dialogText());
	}

	/**
	 * getIntExtra falls back to 0, so a missing Level extra fails any check for a level above 0.
	 */
	static void assertDrill(Intent next, Class<?> type, String book, int level, String query) {
		assertNotNull(next);
		assertEquals(type.getName(), next.getComponent().getClassName());
		assertEquals(book, next.getStringExtra("Book"));
		assertEquals(level, next.getIntExtra("Level", 0));
		assertEquals(query, next.getStringExtra("Query"));
	}

	@Test
	public void sheetReportShowsTheNamedColumnsOfTheMatchingRows() throws Exception {
		// The attendance query filters on the user's name as so, and this user has the SO role.
		user("E001", "SO", "Asha Rao");
		// svReportsAttendanceMenu's ALL button
		Intent intent = intent(svReportCombo.class, "Book", "attendancestatus", "Sheet", "data",
				"Query", "so=\"Asha Rao\" AND status=\"Not Marked\"", "Columnvalues", ",Type,,,,Name,,,,,,,,,",
				"Selector", "", "NoSelector", true, "Title", "Attendance Summary", "CacheFile", "attcache.bin");
		Activity screen = svTestScreens.start(intent);
		assertEquals("Attendance Summary", screen.getTitle());
		// Without AutoLoad nothing loads on open, so Get Data must be pressed.
		press(screen);
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Vijay Nair"), 20000));
		String page = page(screen);
		// Type is a named column, so its values (TSM here) appear.
		assertTrue(page, page.contains("Type") && page.contains("Kiran Das") && page.contains("TSM"));
		// Absent values are either rows the query excludes or cells in unnamed columns, which stay
		// hidden.
		assertFalse(page, page.contains("Rohit Sen") || page.contains("E011") || page.contains("9000000021"));

		// the menu's Clear Cache removes the cache the load wrote
		assertTrue(svFileSystem.isFileExists("attcache.bin"));
		// Menu item 4 is Clear Cache; the load above is what created the CacheFile named in the
		// extras.
		shadowOf(screen).clickMenuItem(4);
		assertFalse(svFileSystem.isFileExists("attcache.bin"));

		// A query that matches no row must end in the No Data Found dialog, not an empty table.
		noData(intent(svReportCombo.class, "Book", "attendancestatus", "Sheet", "data", "Query", "so=\"Nobody\"",
				"Columnvalues", "", "Selector", "", "NoSelector", true, "AutoLoad", true));

		// a column string that stops before the sheet's last headers hides the columns past its end
		assertEquals(page, page(shown(intent(svReportCombo.class, "Book", "attendancestatus", "Sheet", "data",
				"Query", "so=\"Asha Rao\" AND status=\"Not Marked\"", "Columnvalues", ",Type,,,,Name",
				"Selector", "", "NoSelector", true, "AutoLoad", true), "Vijay Nair")));
	}

	@Test
	public void sheetReportKeepsItsEditRowAndClosesItsDialogWithTheScreen() throws Exception {
		ActivityController<svReportCombo> screen = Robolectric.buildActivity(svReportCombo.class, intent(svReportCombo.class,
				"Book", "attendancestatus", "Sheet", "data", "Query", "so=\"Asha Rao\" AND status=\"Not Marked\"",
				"Columnvalues", ",Type,,,,Name,,,,,,,,,", "Selector", "", "NoSelector", true, "ShowEditBox", true,
				"Title", "Attendance Summary")).setup();
		// recreate tears down and rebuilds the activity from its saved state. The edit row
		// requested by ShowEditBox must still be visible afterwards.
		screen.recreate();   // rotated
		assertEquals(View.VISIBLE, screen.get().findViewById(R.id.tableEditRow).getVisibility());

		// Get Data, and the screen closes while the rows load
		press(screen.get());
		// The newest dialog right after the press is the loading dialog that the load opened.
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		// Destroying the screen mid-load must also dismiss its loading dialog.
		screen.pause().stop().destroy();
		assertFalse(loading.isShowing());
		// The load still completes after destroy and writes its table into the old activity's
		// WebView.
		assertTrue(svTestScreens.waitFor(() -> page(screen.get()).contains("Vijay Nair"), 20000));
	}

	@Test
	public void fastServerReportLoadsOnOpen() throws Exception {
		// svARMenu's View (RC extras) on a book given by key
		mServer.seed("ARDATAKEY0123456789012345", "1", "uin,dealer,visits\nE001,Gupta Traders,4\nE002,Other,1\n");
		// With USEFastServer the sheet is read by key, and the query uin=E001 keeps the E002 row
		// out of the table.
		Activity screen = shown(intent(svReportCombo.class, "Book", "ARDATAKEY0123456789012345", "Sheet", "1",
				"USEFastServer", true, "Query", "uin=E001", "Columnvalues", "", "Selector", "", "NoSelector", true,
				"AutoLoad", true, "USECSSStyle", true, "ShowButton", false, "Title", "AR Data"), "Gupta Traders");
		// USECSSStyle puts the TableStyle styling into the page.
		assertTrue(page(screen).contains("TableStyle"));
		assertFalse(page(screen).contains("Other"));
	}

	@Test
	public void fixedSheetReportShowsTheNamedColumnsOfTheMatchingRows() throws Exception {
		// svReportsAttendanceMenu's ALL extras: 15 column entries, the last nine empty
		Activity screen = shown(intent(svReportComboFixed.class, "Book", "attendancestatus", "Sheet", "data",
				"Query", "so=\"Asha Rao\" AND status=\"Not Marked\"", "Columnvalues", ",Type,,,,Name,,,,,,,,,",
				"Selector", "", "NoSelector", true, "AutoLoad", true, "Title", "Attendance Summary"), "Vijay Nair");
		String page = page(screen);
		// Empty entries drop their columns, so the header is exactly Type then Name, and each
		// row's cells follow the same order.
		assertTrue(page, page.contains("<th>Type</th><th>Name</th></tr>") && page.contains("<td>ISA</td><td>Kiran Das</td></tr>"));
		assertFalse(page, page.contains("Rohit Sen") || page.contains("9000000022") || page.contains("Asha Rao"));

		// six entries for the sheet's 15 headers: the columns past the string's end are hidden
		assertEquals(page, page(shown(intent(svReportComboFixed.class, "Book", "attendancestatus", "Sheet", "data",
				"Query", "so=\"Asha Rao\" AND status=\"Not Marked\"", "Columnvalues", ",Type,,,,Name",
				"Selector", "", "NoSelector", true, "AutoLoad", true), "Vijay Nair")));
	}

	@Test
	public void attendanceSummaryShowsTheUsersCounts() throws Exception {
		mServer.seed("attendancesummary", "data", "ffh,notmarked,notapproved,photo,withphoto,withoutphoto,code\n"
				+ "Asha Rao,3,1,80,8,2,E001\nRavi Kumar,9,9,10,1,9,E002\n");
		// Query code= is left open; the assertions show it is completed with the user's code,
		// since only E001's row appears.
		Activity screen = svTestScreens.start(intent(svReportAttendance.class, "Book", "attendancesummary",
				"Sheet", "data", "Query", "code=", "Columnvalues", "", "Title", "Attendance", "Selector", ""));
		// Ready.... appears once the load has finished, so the texts read afterwards are complete.
		assertTrue(svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Ready...."), 20000));
		String texts = svTestScreens.texts(screen);
		// The labels come first, then the matching row's values in sheet order: 3, 1, 80, 8, 2.
		assertTrue(texts, texts.contains("Not Approved\n") && texts.contains("Asha Rao\n3\n1\n80\n8\n2\n"));
		assertFalse(texts, texts.contains("Ravi Kumar"));
	}

	@Test
	public void profileShowsTheTypedCodesRecord() throws Exception {
		// svARMenu's Profile button
		Intent intent = intent(svDataViewerProfile.class, "Book", "employeedatabase", "Sheet", "data", "Query", "uin=",
				"Selector", "Emp ID  ");
		Activity screen = svTestScreens.start(intent);
		// The label Emp ID with its trailing spaces comes from the Selector extra, and the box
		// starts filled with the user's own code.
		assertTrue(svTestScreens.texts(screen).contains("Emp ID  \nE001\n"));
		((EditText) screen.findViewById(R.id.txt_outlet_code)).setText("E003");
		// Get Data looks up the code typed into the box in place of the prefilled one.
		press(screen);
		svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Ready...."), 20000);
		String texts = svTestScreens.texts(screen);
		// The typed code's record is shown as field name and value pairs.
		assertTrue(texts, texts.contains("name\nMeena Shah\n") && texts.contains("designation\nASM\n"));
		assertFalse(texts, texts.contains("Asha Rao"));
	}

	@Test
	public void cityReportShowsTheTypedCitysRowsUnderTheGivenHeaders() throws Exception {
		// svReportsAttendanceMenu's City button
		Activity screen = svTestScreens.start(intent(svReportCustom.class, "Book", "report_attendance", "Sheet", "attsss",
				"Query", "city=", "Columnvalues", "UIN,State,City,TL,FFH,Count,Percent %,Not Marked,Not Approved,"
						+ "Without Photo,With Photo,Weekly Off,Meeting/Training,Leave", "Selector", "City ", "Title", "Attendance Report"));
		// Unlike the drill reports, this screen takes its title from the Title extra.
		assertEquals("Attendance Report", screen.getTitle());
		((EditText) screen.findViewById(R.id.txt_outlet_code)).setText("Mumbai");
		press(screen);
		assertTrue(svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Ready...."), 20000));
		String texts = svTestScreens.texts(screen);
		// The 14 header labels come from Columnvalues, not from the sheet, and the row cells
		// follow in the same order.
		assertTrue(texts, texts.contains("Percent %\nNot Marked\n") && texts.contains("E003\nMaharashtra\nMumbai\nTara\nMeena Shah\n18\n80\n"));
		assertFalse(texts, texts.contains("E001"));
	}

	@Test
	public void cityReportLoadsOnceWhenGetDataIsTappedAgainWhileItLoads() throws Exception {
		StringBuilder rows = new StringBuilder("uin,state,city\n");
		for (int i = 100; i < 400; i++)
			rows.append("E").append(i).append(",Maharashtra,Mumbai\n");
		// There are 300 rows, E100 to E399, so the load takes long enough for a second press to
		// land on it.
		mServer.seed("report_attendance", "attsss", rows.toString());
		Activity screen = svTestScreens.start(intent(svReportCustom.class, "Book", "report_attendance", "Sheet", "attsss",
				"Query", "city=", "Columnvalues", "UIN,State,City", "Selector", "City ", "Title", "Attendance Report"));
		((EditText) screen.findViewById(R.id.txt_outlet_code)).setText("Mumbai");
		press(screen);
		// This second press, 3 s after the first, must not start a second load that would add
		// every row again.
		press(screen);
		assertTrue(svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Ready...."), 20000));
		String texts = svTestScreens.texts(screen);
		assertTrue(texts.contains("E250\nMaharashtra\nMumbai\n"));
		assertEquals(texts.indexOf("E250\n"), texts.lastIndexOf("E250\n"));   // each row once
	}

	@Test
	public void visitReportDrillsByRegionAndSavesItsCsv() throws Exception {
		// svReportsMenu's Visits button for HO
		Activity screen = shown(report(svVisitReportHourly.class, VISIT, 2, "", "Visit Summary"), "West");
		String page = page(screen);
		// A Total row is appended after the region rows, summing each numeric column.
		assertTrue(page, page.contains("<td>Region</td>") && page.contains("<td>Total</td><td>5</td><td>9</td><td>3</td>"));
		// Tapping a region opens level 3 of the same report, with that region as the query value.
		Intent next = tap(screen, "North");
		assertDrill(next, svVisitReportHourly.class, VISIT, 3, "region=North");
		// Level 3 gets ShowSave, which enables the save-to-CSV menu item used below.
		assertTrue(next.getBooleanExtra("ShowSave", false));

		Activity level3 = shown(next, "SU1");
		assertFalse(page(level3).contains("SU2"));
		// Menu item 3 writes the shown rows as a CSV named from the current month and year.
		shadowOf(level3).clickMenuItem(3);
		Calendar now = Calendar.getInstance();
		// Calendar.MONTH is zero-based, so +1 gives 1 to 12; for example MONTH 2 gives visit_3_
		// followed by the year.
		File csv = new File(svFileSystem.getFullPath("visit_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.YEAR) + ".csv"));
		// The CSV keeps the raw sheet headers, including region, and holds only the North row.
		assertEquals("su,count,first,followup,conversion,service,qtyconverted,region\nSU1,2,3,1,1,0,6,North\n",
				new String(Files.readAllBytes(csv.toPath())));
		assertTrue(svTestScreens.waitForDialog(2000));

		// level 6 shows level 5's rows (one person's) under level 5's headers
		mServer.seed(VISIT, "5", "uin,name,first,followup,conversion,service,qtyconverted,ao\nE001,Asha Rao,2,1,1,0,3,AO1\n");
		// Level 6 reads sheet 5 and labels the columns with level 5's headers, such as UIN, Name
		// and First.
		assertTrue(page(shown(report(svVisitReportHourly.class, VISIT, 6, "uin=E001", "Visit Summary"), "Asha Rao")).contains("<td>UIN</td><td>Name</td><td>First</td>"));

		// A header-only sheet 4 means level 4 has no rows, which must bring up the No Data Found
		// dialog.
		mServer.seed(VISIT, "4", "ao,count,first,followup,conversion,service,qtyconverted,su\n");
		noData(report(svVisitReportHourly.class, VISIT, 4, "su=SU1", "Visit Summary"));
	}

	@Test
	public void visitDetailShowsPicturesAndPlace() throws Exception {
		StringBuilder csv = new StringBuilder(), row = new StringBuilder();
		// The loop builds 29 columns, c0 to c28. Columns 24 and 25 hold picture links, columns 26
		// to 28 hold numbers, and every other cell holds v plus its index.
		for (int i = 0; i < 29; i++) {
			csv.append(i == 0 ? "" : ",").append("c").append(i);
			row.append(i == 0 ? "" : ",").append(i == 24 ? "https://lh3.googleusercontent.com/pic1" : i == 25
					? "https://drive.google.com/open?id=FILE25" : i == 26 ? "28.61" : i == 27 ? "77.21" : i == 28 ? "7" : "v" + i);
		}
		mServer.seed(VISIT, "10", csv + "\n" + row + "\n");
		// The detail page labels the pictures Picture 1 and Picture 2, keeps the drive link's id,
		// and shows a Location section with column 26's value.
		String page = page(shown(report(svVisitReportHourly.class, VISIT, 10, "c0=v0", "Visit Summary"), "Location"));
		assertTrue(page, page.contains("Picture 1") && page.contains("Picture 2") && page.contains("id=FILE25") && page.contains("28.61"));
	}

	@Test
	public void stockReportDrillsByZone() throws Exception {
		// svReportsDriveMenu's Stock button for HO
		Activity screen = shown(report(svStockReportHourly.class, STOCK, 2, "", "Stock Summary"), "Zone West");
		// The totals row for the stock report's five numeric columns.
		assertTrue(page(screen).contains("<td>Total</td><td>16</td><td>3</td><td>13</td><td>60</td><td>550</td>"));
		Intent next = tap(screen, "Z1");
		assertDrill(next, svStockReportHourly.class, STOCK, 3, "zsmid=Z1");
		// The Title extra is passed on to the next level unchanged.
		assertEquals("Stock Summary", next.getStringExtra("Title"));
		Activity level3 = shown(next, "Area Delhi");
		// Level 3 shows only the areas under zone Z1.
		assertFalse(page(level3).contains("Area Mumbai"));
	}

	@Test
	public void activationReportDrillsOnItsOwnBook() throws Exception {
		String book = "1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs";
		Activity screen = shown(report(svActivationReportHourly.class, book, 2, "", "Activation Summary"), "Zone North");
		// Tapping Z2 opens level 3 of the same report on the same book, with query zsmid=Z2.
		assertDrill(tap(screen, "Z2"), svActivationReportHourly.class, book, 3, "zsmid=Z2");
		mServer.seed(book, "4", "tlid,name,totalemp,notuploaded,uploadedtoday,imeitoday,imeitotal,asmid\n");
		// With sheet 4 seeded as header only, level 4's query matches nothing.
		noData(report(svActivationReportHourly.class, book, 4, "asmid=A1", "Activation Summary"));
	}

	@Test
	public void conversionReportDrillsAndSavesItsCsv() throws Exception {
		String book = "1jaK833rvPMgel147kWjzlJsgWXjHGJOrCJ5xfDxYixQ";
		Activity screen = shown(report(svConversionReportHourly.class, book, 2, "", "Conversion Summary"), "North");
		assertDrill(tap(screen, "West"), svConversionReportHourly.class, book, 3, "region=West");
		// The save item works at level 2 too, writing conversion_ followed by month and year.
		shadowOf(screen).clickMenuItem(3);
		Calendar now = Calendar.getInstance();
		assertTrue(svFileSystem.isFileExists("conversion_" + (now.get(Calendar.MONTH) + 1) + "_" + now.get(Calendar.YEAR) + ".csv"));
	}

	@Test
	public void salesReportDrillsAndItsDeepestLevelsKeepTheirQuery() throws Exception {
		Activity screen = shown(report(svSalesReportHourly.class, "salestodaymesssages", 2, "", "Sales Summary"), "Zone West");
		// The sales totals sum each numeric column of the zone rows.
		assertTrue(page(screen).contains("<td>Total</td><td>6</td><td>6000</td><td>42</td>"));
		// The table ends right after the totals row's last cell, so the totals row is the last one
		// in it.
		assertTrue(page(screen).contains("</td></tr></table>"));   // the totals row is closed
		assertDrill(tap(screen, "Z1"), svSalesReportHourly.class, "salestodaymesssages", 3, "zsmid=Z1");

		// a row at level 6 opens level 7 with a query, and level 7 loads
		Activity level6 = shown(report(svSalesReportHourly.class, "salestodaymesssages", 6, "tlid=T1", "Sales Summary"), "Isa One");
		// At level 6 the query key stays tlid; only its value changes to the tapped id.
		Intent next = tap(level6, "I1");
		assertDrill(next, svSalesReportHourly.class, "salestodaymesssages", 7, "tlid=I1");
		shown(next, "Isa One Today");
	}

	@Test
	public void cditReportDrillsAndItsDeepestLevelsKeepTheirQuery() throws Exception {
		String book = "1knPm7GIYuIY3qo5--b0W_My1Tb9Q1D70G3RvmVCMiZY";
		Activity screen = shown(report(svSalesCDITReportHourly.class, book, 2, "", "Sales Summary"), "West Zone");
		// The drill intent's Book is salestodaymesssages, not the book this level was launched
		// with.
		assertDrill(tap(screen, "North"), svSalesCDITReportHourly.class, "salestodaymesssages", 3, "zone=North");
		Activity level6 = shown(report(svSalesCDITReportHourly.class, book, 6, "tlid=T1", "Sales Summary"), "Isa One");
		Intent next = tap(level6, "I1");
		assertDrill(next, svSalesCDITReportHourly.class, "salestodaymesssages", 7, "tlid=I1");
		shown(next, "Isa One Today");
		// The noData launch below depends on this header-only sheet 3, seeded under CDIT.
		mServer.seed(CDIT, "3", "state,name,ftdvol,ftdval,mtdvol,mtdval,target,count,zone\n");
		noData(report(svSalesCDITReportHourly.class, book, 3, "zone=North", "Sales Summary"));
	}

	@Test
	public void sheetTextShowsAsTextAndRowsWithSpacesStayClickable() throws Exception {
		mServer.seed(CDIT, "2", "zone,name,ftdvol,ftdval,mtdvol,mtdval,target,count\nTamil Nadu,Rao's <South> Zone,4,4000,30,30000,50,12\n");
		String page = page(shown(report(svSalesCDITReportHourly.class, CDIT, 2, "", "Sales Summary"), "Rao"));
		assertTrue(page, page.contains("performClick('Tamil\\u0020Nadu')") && page.contains("<u>Rao&#39;s &lt;South&gt; Zone</u>"));
		assertTrue(page, page.contains("</td></tr></table>"));   // the totals row is closed

		mServer.seed(VISIT, "2", "region,count,first,followup,conversion,service,qtyconverted\nTamil Nadu,3,5,2,1,0,10\n");
		page = page(shown(report(svVisitReportHourly.class, VISIT, 2, "", "Visit Summary"), "Tamil"));
		assertTrue(page, page.contains("performClick('Tamil\\u0020Nadu')"));
		mServer.seed(VISIT, "5", "uin,name,first,followup,conversion,service,qtyconverted,ao\nE001,Anil D'Souza <Sr>,2,1,1,0,3,AO1\n");
		page = page(shown(report(svVisitReportHourly.class, VISIT, 5, "ao=AO1", "Visit Summary"), "Anil"));
		// At level 5 of the visit report, names are HTML-escaped in the same way.
		assertTrue(page, page.contains("<u>Anil D&#39;Souza &lt;Sr&gt;</u>"));
	}

	@Test
	public void secondaryReportsDrillDownTheirOwnBooks() throws Exception {
		// Each entry gives the report class, its book key, and a text expected at level 3.
		Object[][] reports = {{svSecAttendanceReportHourly.class, "YOUR_ATTENDANCE_SHEET_ID", "Region Delhi"},
				{svSecSalesReportHourly.class, "YOUR_SALES_SHEET_ID", "Region Delhi"},
				{svSecVisitReportHourly.class, "YOUR_VISIT_SHEET_ID", "R1"},
				{svSecStockReportHourly.class, "YOUR_STOCK_SHEET_ID", "Region Delhi"},
				{svSecUniverseReportHourly.class, "YOUR_UNIVERSE_SHEET_ID", "Region Delhi"}};
		for (Object[] r : reports) {
			Class<?> type = (Class<?>) r[0];
			String book = (String) r[1];
			// svReportsSecondaryMenu for HO
			Activity screen = shown(report(type, book, 2, "", "Summary"), "Z2");
			// the menu's Get Data loads the same table again
			String first = page(screen);
			// Keeps the last load's object so the wait below can tell a new loadData apart by
			// identity.
			Object load = shadowOf((WebView) screen.findViewById(R.id.webViewData)).getLastLoadData();
			// Menu item 2 is Get Data, which reloads the same level.
			shadowOf(screen).clickMenuItem(2);
			assertTrue(svTestScreens.waitFor(() -> shadowOf((WebView) screen.findViewById(R.id.webViewData)).getLastLoadData() != load, 20000));
			// Reloading the same data must render the identical page.
			assertEquals(first, page(screen));
			Intent next = tap(screen, "Z1");
			// Each report drills from level 2 to 3 with zsmid, then from 3 to 4 with rsmid.
			assertDrill(next, type, book, 3, "zsmid=Z1");
			Activity level3 = shown(next, (String) r[2]);
			assertDrill(tap(level3, "R1"), type, book, 4, "rsmid=R1");
			// level 5 (an asm's own launch) is the deepest
			mServer.seed(book, "5", "tsmid,name,c2,c3,c4,c5,c6,c7,c8,c9,asmpid\nT1,Tsm One,1,2,3,4,5,6,7,8,A1\n");
			// A row tap at level 5 starts no screen, so tap returns null.
			assertNull(tap(shown(report(type, book, 5, "asmpid=A1", "Summary"), "Tsm One"), "T1"));
		}
		mServer.seed("YOUR_SALES_SHEET_ID", "4", "asmpid,name,c2,c3,c4,c5,c6,c7,c8,c9,rsmid\n");
		// A header-only sheet 4 makes level 4 of the sales report empty.
		noData(report(svSecSalesReportHourly.class, "YOUR_SALES_SHEET_ID", 4, "rsmid=R1", "Sales Summary"));
	}

	@Test
	public void dateReportsQueryThePickedDate() throws Exception {
		Calendar now = Calendar.getInstance();
		int day = now.get(Calendar.DATE), month = now.get(Calendar.MONTH) + 1, year = now.get(Calendar.YEAR);
		// Dates are seeded as month/day/year with no zero padding. Today's row should show and the
		// 2001 row should not.
		mServer.seed("hiring", "data", "date,name,post\n" + month + "/" + day + "/" + year + ",Neha Joshi,ISA\n1/1/2001,Old Hire,TL\n");
		Activity hiring = svTestScreens.start(intent(svReportsHiring.class, "Book", "hiring", "Sheet", "data", "Query", "",
				"Columnvalues", "", "Selector", "Date", "OnlyQuery", true, "Title", "Hiring"));
		// The date picker defaults to today, so Get Data queries today's rows.
		press(hiring);
		assertTrue(svTestScreens.waitFor(() -> page(hiring).contains("Neha Joshi"), 20000));
		assertFalse(page(hiring).contains("Old Hire"));

		// svSurveyMain's RT assessment button
		user("E001", "SO", "Asha Rao");
		// %02d pads month and day to two digits, so month 3 day 7 gives the year followed by 0307.
		String date = String.format("%d%02d%02d", year, month, day);
		mServer.seed("rt_assessment_" + year, "data", "rtuin,date,score\nE001," + date + ",91\nE002," + date + ",55\n");
		Activity rt = svTestScreens.start(intent(svReportsRTView.class, "Book", "rt_assessment_" + year, "Sheet", "data",
				"Query", "", "Columnvalues", "", "Selector", "Date", "OnlyQuery", true, "Title", "RT Assessment"));
		press(rt);
		assertTrue(svTestScreens.waitFor(() -> page(rt).contains("91"), 20000));
		assertFalse(page(rt).contains("55"));

		// svReportsSalesMenu's monthly report reads the picked month's book
		mServer.seed("salesreport_" + month + "_" + year, "tl", "tl,volume\nTara,120\n");
		// The Book extra names a January 2001 book, yet the seeded book is salesreport_ with the
		// current month and year. The test expects Tara, so the screen builds the book from the
		// picked date, which defaults to today.
		Activity sales = svTestScreens.start(intent(svReportsSalesOutlet.class, "type", "CDMA", "Book", "salesreport__1_2001",
				"Sheet", "tl", "Query", "", "Columnvalues", "", "Selector", "Date", "OnlyQuery", true, "Title", "Sales Report"));
		press(sales);
		assertTrue(svTestScreens.waitFor(() -> page(sales).contains("Tara"), 20000));
	}

	@Test
	public void visitsAlbumChartsThePickedMonthsVisits() throws Exception {
		user("E001", "SO", "Asha Rao");
		// a 30-day month other than this one, so all its days count (and never a day 31)
		int month = Calendar.getInstance().get(Calendar.MONTH) == 3 ? 6 : 4;
		// Each person's cell for a day is a quoted group of four counts. Day 1 is 2,0,1,3, day 30
		// is 1,0,0,1, day 31 is 5,0,5,5, and every other day is all zeros.
		StringBuilder csv = new StringBuilder("code,name");
		for (int d = 1; d <= 31; d++)
			csv.append(",d").append(d);
		for (String person : new String[] {"E001,Asha Rao", "E002,Ravi Kumar"}) {
			csv.append("\n").append(person).append(",\"2,0,1,3\"");
			for (int d = 2; d <= 31; d++)
				csv.append(d == 31 ? ",\"5,0,5,5\"" : d == 30 ? ",\"1,0,0,1\"" : ",\"0,0,0,0\"");
		}
		// The sheet is named by the 1-based month number.
		mServer.seed("storelocation_main", "" + month, csv + "\n");
		Activity screen = svTestScreens.start(intent(svMyVisitsAlbum.class, "Columnvalues", "", "Selector", "Month",
				"OnlyQuery", true, "Graphical", true, "Title", "My Visits"));
		((Spinner) screen.findViewById(R.id.spin_colors)).setSelection(month - 1);
		press(screen);
		assertTrue(svTestScreens.waitFor(() -> page(screen).contains("Store Visit Report"), 20000));
		String page = page(screen);
		// The sums run over days 1 to 30 only: first count 2+1=3, third 1+0=1, fourth 3+1=4. Day
		// 31 never counts, and the all-zero second count is not charted.
		assertTrue(page, page.contains("['Asha Rao',3,'3',1,'1',4,'4']"));
		// Only the logged-in user's row is charted.
		assertFalse(page, page.contains("Ravi Kumar"));
	}

	@Test
	public void reportsCloseTheirLoadingDialogWithTheScreen() throws Exception {
		user("11", "ZSM", "Asha Rao");
		String login = svServerPaths.getParallelLoginURL(mApp);
		// The book key is the path segment at index 5 of the login URL. The seeded team has 11 as
		// its sssid.
		mServer.seed(login.split("/")[5], "1", "code,name,type,mobile,sssid\n21,Ravi Kumar,RSM,9000000012,11\n");
		Intent[] reports = {report(svSalesReportHourly.class, "salestodaymesssages", 2, "", "Sales Summary"),
				report(svStockReportHourly.class, STOCK, 2, "", "Stock Summary"), report(svVisitReportHourly.class, VISIT, 2, "", "Visit Summary"),
				report(svSalesCDITReportHourly.class, CDIT, 2, "", "Sales Summary"), intent(svMyTeam.class, "Book", login, "Sheet", "ASM",
				"Query", "sssid=11", "Level", 1, "CustomLoader", true, "Columnvalues", "", "Selector", "", "NoSelector", true, "Title", "My Team")};
		for (Intent intent : reports) {
			// the screen closes (rotated, or Back) while its rows load
			Activity screen = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).create().destroy().get();
			// The class name is the message, so a failure names the screen that left its dialog
			// showing.
			assertFalse(intent.getComponent().getClassName(), ShadowDialog.getLatestDialog().isShowing());
			// The load still finishes and writes a complete table into the destroyed screen's
			// WebView.
			assertTrue(svTestScreens.waitFor(() -> page(screen).contains("</table>"), 20000));
		}
	}

	@Test
	public void myTeamListsTheTeamFiltersAndOpensAMembersTeam() throws Exception {
		user("11", "ZSM", "Asha Rao");
		String login = svServerPaths.getParallelLoginURL(mApp);
		String key = login.split("/")[5];
		mServer.seed(key, "1", "code,name,type,mobile,sssid\n21,Ravi Kumar,RSM,9000000012,11\n22,Meena Shah,RSM,9000000013,11\n31,Tara,ASM,9000000014,21\n");
		// the main menu's My Team for a non-HO user
		svMyTeam screen = (svMyTeam) shown(intent(svMyTeam.class, "Book", login, "Sheet", "ASM", "Query", "sssid=11",
				"Level", 1, "CustomLoader", true, "Columnvalues", "", "Selector", "", "Fixed", true, "ShowButton", false,
				"NoSelector", true, "ShowSearch", true, "Title", "My Team"), "Meena Shah");
		// The query sssid=11 keeps the ASM whose sssid is 21 off the first list.
		assertFalse(page(screen).contains("Tara"));
		// My Team rows are tapped by row index; index 0 is the first member, code 21, so the next
		// query is sssid=21.
		Intent next = tap(screen, "0");
		assertEquals("sssid=21", next.getStringExtra("Query"));
		// The next level lists 21's team, which is the one ASM row.
		shown(next, "Tara");
		// No row has sssid 31, so this launch ends in the No Data Found dialog.
		noData(intent(svMyTeam.class, "Book", login, "Sheet", "ASM", "Query", "sssid=31", "CustomLoader", true,
				"Columnvalues", "", "Selector", "", "NoSelector", true));
	}
}
