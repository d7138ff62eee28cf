package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.lordalix.picbazr.mapreports.svVisitReportMap;
import com.lordalix.picbazr.outlets.svAllOutlets;
import com.lordalix.picbazr.outlets.svMonthlyVisits;
import com.lordalix.picbazr.outlets.svMyVisitsBack;
import com.lordalix.picbazr.outlets.svOpenSAP;
import com.lordalix.picbazr.outlets.svOutletList;
import com.lordalix.picbazr.outlets.svPJPCheckBack;
import com.lordalix.picbazr.outlets.svPJPUpdate;
import com.lordalix.picbazr.outlets.svResetLocation;
import com.lordalix.picbazr.outlets.svTaggingApprove;
import com.lordalix.picbazr.outlets.svUploadPJPFile;
import com.lordalix.picbazr.pjp.svCheckPJPClassification;
import com.lordalix.picbazr.pjp.svOpenPJP;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.time.Duration;
import java.time.YearMonth;
import java.util.List;
import java.util.Map;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svOutletsTest {

	static final String VISIT_REPORT = "1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0";
	static final String VISITS_HEADER = "uin,date,time,outletname,outletcode,distributor,microdistributor,target,countervol,"
			+ "countervalue,order,total,remarks,dealerremarks,address,location,imei,stock,totalstock\n";
	static final String TAGGING_HEADER = "uin,roid,outletcode,outletname,remarks,time,address,image,latitude,longitude,accuracy,approvedby,modifiedtime\n";

	svStandInServer mServer;
	Context mApp;
	String mMonth = svUtilities.getMonth(), mYear = "" + svUtilities.getYear(), mToday = svUtilities.getDate();

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
	}

	/** A logged-in user whose keys were synced just now. */
	void user(String type) {
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", "E001").putString("name", "Asha Rao")
				.putString("type", type).putString("internaltype", type).putString("outletcode", "OUT2")
				.putInt("department", 0).putInt("lastdepartment", 0).putString("photoalbums", "f0#f1#f2#f3")
				.putString("lasttokenchecktime", "" + System.currentTimeMillis() / 1000)
				.putString("photokey", mServer.getAccessToken()).commit();
	}

	static Intent intent(Class<?> type, String... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
		for (int i = 0; i < extras.length; i += 2)
			intent.putExtra(extras[i], extras[i + 1]);
		return intent;
	}

	/** Presses a button after the screens' 2-second double-tap guard. */
	static void press(Activity screen, int id) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		screen.findViewById(id).performClick();
	}

	static String page(Activity screen) {
		ShadowWebView.LoadData data = shadowOf((WebView) screen.findViewById(R.id.webViewData)).getLastLoadData();
		return data == null ? "" : new String(Base64.decode(data.data, Base64.DEFAULT));
	}

	static String status(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	static boolean waitForPage(Activity screen, String text) {
		return svTestScreens.waitFor(() -> page(screen).contains(text), 20000);
	}

	static boolean waitForStatus(Activity screen, String text) {
		return svTestScreens.waitFor(() -> status(screen, R.id.txtMessageStatus).equals(text), 20000);
	}

	Map<String, String> row(String key, String ws, String column, String value) {
		for (Map<String, String> r : mServer.rows(key, ws))
			if (value.equals(r.get(column)))
				return r;
		return null;
	}

	void seedVisits() {
		mServer.seed("storelocation_" + mMonth + "_" + mYear, "data", VISITS_HEADER
				+ "E001," + mToday + ",10:05,Asha Store,OUT1,Dist A,Micro A,5000,12,900,,1500,good,ok,MG Road,\"18.52,73.85,10\",3550,4,10\n"
				+ "E001," + mToday + ",12:40,Fresh Mart,OUT5,Dist A,Micro B,4000,8,700,x--ModelA--250--2,1200,fine,na,FC Road,\"18.53,73.86,8\",3550,2,6\n"
				+ "E002," + mToday + ",11:00,Other Shop,OUT7,Dist B,Micro C,3000,5,400,,800,na,na,JM Road,\"18.51,73.84,9\",3551,1,2\n");
	}

	@Test
	public void allOutletsListsTheUsersActiveOutletsOnOpen() {
		user("TSM");
		Activity screen = svTestScreens.start(svAllOutlets.class, intent(svAllOutlets.class, "Book", "outletmaster",
				"Sheet", "data", "Query", "tluin=", "Title", "All Outlets", "Columnvalues", ""));
		assertTrue(waitForPage(screen, "OUT2"));
		String page = page(screen);
		assertTrue(page, page.contains("<td>OUT1</td><td>Asha Store</td><td>9800000001</td><td>18.52</td><td>73.85</td>"));
		assertFalse(page, page.contains("OUT3"));
		assertEquals("Update", ((Button) screen.findViewById(R.id.btn_stock_update)).getText().toString());
	}

	@Test
	public void monthlyVisitsShowsTheChosenDayFromThisMonthsSheet() {
		user("TSM");
		StringBuilder csv = new StringBuilder("code,name");
		for (int d = 1; d <= 31; d++)
			csv.append(",d").append(d);
		for (String who : new String[]{"E001,Asha Rao", "E002,Other Person"}) {
			csv.append('\n').append(who);
			for (int d = 1; d <= 31; d++)
				csv.append(",\"").append(d % 5).append(',').append(d % 5 + 1).append(',').append(d % 3).append(",5\"");
		}
		mServer.seed("storelocation_main", mMonth, csv.toString());
		Activity screen = svTestScreens.start(svMonthlyVisits.class, intent(svMonthlyVisits.class, "Columnvalues", ""));
		((Spinner) screen.findViewById(R.id.spin_colors)).setSelection(4); // day 5: "0,1,2,5"
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForPage(screen, "Asha Rao"));
		String page = page(screen);
		assertTrue(page, page.contains("background-color:#FF0000\"><td>Asha Rao</td><td>0</td><td>1</td><td>2</td><td>5</td>"));
		assertFalse(page, page.contains("Other Person"));
	}

	@Test
	public void monthlyVisitsShowsAnSSSUserEachDayOfTheChosenMonth() {
		user("SSS");
		// February (April in February): a shorter month that a late day of this one outlasts
		int month = mMonth.equals("2") ? 4 : 2, days = YearMonth.of(Integer.parseInt(mYear), month).lengthOfMonth();
		StringBuilder csv = new StringBuilder("code,name");
		for (int d = 1; d <= days; d++)
			csv.append(",d").append(d);
		csv.append("\nE001,Asha Rao");
		for (int d = 1; d <= days; d++)
			csv.append(",\"").append(d).append(",1,0,5\"");
		mServer.seed("storelocation_main", "" + month, csv.toString());
		Activity screen = svTestScreens.start(svMonthlyVisits.class, intent(svMonthlyVisits.class, "Columnvalues", ""));
		((Spinner) screen.findViewById(R.id.spin_colors)).setSelection(month - 1);
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForPage(screen, "Total PJP"));
		String page = page(screen);
		assertTrue(page, page.contains("<td>" + days + "  </td><td>" + days + "</td><td>1</td><td>0</td><td>5</td>"));
		assertFalse(page, page.contains("<td>" + (days + 1) + "  </td>"));
	}

	@Test
	public void myVisitsBackShowsTheDaysVisitsAsATableOrAMap() {
		user("TSM");
		seedVisits();
		Activity screen = svTestScreens.start(svMyVisitsBack.class, intent(svMyVisitsBack.class, "Book",
				"storelocation_" + mMonth + "_" + mYear, "Sheet", "data", "Query", "", "Title", "My Visits", "Columnvalues", ""));
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForPage(screen, "Fresh Mart"));
		String page = page(screen);
		assertFalse(page, page.contains("Other Shop"));
		// the visit without an order keeps every later value under its header
		String row = page.substring(page.lastIndexOf("<tr", page.indexOf("10:05")), page.indexOf("</tr>", page.indexOf("10:05")));
		assertEquals(row, 17, row.split("<td").length - 1);
		assertTrue(row, row.contains("<td>900 </td><td> </td><td>1500 </td><td>good </td>"));
		assertTrue(page, page.contains("<td>ModelA</td><td>250</td><td>2</td>"));

		Intent single = intent(svMyVisitsBack.class, "Book", "storelocation_" + mMonth + "_" + mYear, "Sheet", "data",
				"Query", "", "Columnvalues", "");
		single.putExtra("SingleMap", true);
		screen = svTestScreens.start(svMyVisitsBack.class, single);
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForPage(screen, "Total Visits Marked 2"));
		page = page(screen);
		assertTrue(page, page.contains("label:1%7C18.52,73.85") && page.contains("label:2%7C18.53,73.86"));
		assertTrue(page, page.contains("2---Fresh Mart--OUT5---12:40"));

		// a book without the day's visits shows an empty map
		mServer.seed("dealervisits", "data", VISITS_HEADER);
		single.putExtra("Book", "dealervisits");
		Activity empty = svTestScreens.start(svMyVisitsBack.class, single);
		press(empty, R.id.btn_stock_update);
		assertTrue(waitForPage(empty, "Total Visits Marked 0"));
	}

	@Test
	public void outletListShowsTheOutletsDetails() {
		user("TSM");
		Activity screen = svTestScreens.start(svOutletList.class, intent(svOutletList.class, "Book", "outletmaster",
				"Sheet", "data", "Query", "outletcode=", "Title", "Outlet", "Selector", "Outlet", "Columnvalues", ""));
		assertEquals("OUT2", ((EditText) screen.findViewById(R.id.txt_outlet_code)).getText().toString());
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Ravi Traders"), 20000));
		String texts = svTestScreens.texts(screen);
		assertTrue(texts, texts.contains("outletname\nRavi Traders\n") && texts.contains("number\n9800000002\n"));
		assertTrue(texts, texts.contains("longitude\n") && !texts.contains("73.86")); // the location is a map
		((EditText) screen.findViewById(R.id.txt_outlet_code)).setText("OUT1");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> svTestScreens.texts(screen).contains("Asha Store"), 20000));
		assertFalse(svTestScreens.texts(screen).contains("Ravi Traders")); // the second outlet replaces the first
	}

	@Test
	public void pjpCheckBackSetsThePlanAgainstTheDaysVisits() {
		user("TSM");
		seedVisits();
		mServer.seed("pjpplan", "data", "uin,date,beat,route,outletcode,outletname\nE001," + mToday
				+ ",B1,R1,OUT1,Asha Store\nE001," + mToday + ",B1,R1,OUT2,Ravi Traders\nE002," + mToday + ",B2,R2,OUT7,Other Shop\n");
		Activity screen = svTestScreens.start(svPJPCheckBack.class, intent(svPJPCheckBack.class, "Book", "pjpplan",
				"Sheet", "data", "Query", "date=", "Title", "PJP Check", "Columnvalues", ""));
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForPage(screen, "Pending"));
		String page = page(screen);
		assertTrue(page, page.contains("#CCFF66\"><td>OUT1-Asha Store </td><td>As per PJP </td>"));
		assertTrue(page, page.contains("#FFFF99\"><td>OUT5-Fresh Mart </td><td>Not In PJP </td>"));
		assertTrue(page, page.contains("#FF8080\"><td>OUT2-Ravi Traders</td><td>Pending </td>"));
		assertFalse(page, page.contains("OUT7"));

		// on a day without a plan every visit is outside it
		mServer.seed("pjpplan", "data", "uin,date,beat,route,outletcode,outletname\n");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> !page(screen).contains("Pending"), 20000));
		page = page(screen);
		assertTrue(page, page.contains("<td>OUT1-Asha Store </td><td>Not In PJP </td>") && page.contains("<td>OUT5-Fresh Mart </td><td>Not In PJP </td>"));
	}

	/** This month's PJP upload book, seeded without rows. */
	String pjpUploadBook() {
		String book = "pjpupload_" + mMonth + "_" + mYear;
		mServer.seed(book, "data", "uin,date,startdate,data,remarks,modifiedtime\n");
		return book;
	}

	@Test
	public void pjpUpdateSavesTheVisitDaysOfEachOutlet() {
		user("TSM");
		String book = pjpUploadBook();
		Activity screen = svTestScreens.start(svPJPUpdate.class, null);
		assertTrue(svTestScreens.waitFor(() -> screen.findViewById(111) != null, 20000));
		assertEquals("OUT1-Asha Store", status(screen, 107));
		assertEquals("OUT2-Ravi Traders", status(screen, 110));
		((EditText) screen.findViewById(102)).setText("1-5-2015");
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForStatus(screen, "Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982."));

		((EditText) screen.findViewById(102)).setText("04-Jun-2026");
		((EditText) screen.findViewById(108)).setText("12");
		((EditText) screen.findViewById(111)).setText("20");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> mServer.rows(book, "data").size() == 1, 20000));
		Map<String, String> saved = mServer.rows(book, "data").get(0);
		assertEquals("E001", saved.get("uin"));
		assertEquals("04-Jun-2026", saved.get("startdate"));
		assertEquals("OUT1##12###OUT2##20", saved.get("data"));
	}

	@Test
	public void pjpUpdateShowsAnRTUserNoOutletsAndSavesTheStartDate() {
		user("RT");
		String book = pjpUploadBook();
		Activity screen = svTestScreens.start(svPJPUpdate.class, null);
		assertTrue(waitForStatus(screen, "Please enter the stock and press update."));
		assertNull(screen.findViewById(107));
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> mServer.rows(book, "data").size() == 1, 20000));
		assertEquals("01-May-2015", mServer.rows(book, "data").get(0).get("startdate"));
		assertEquals("", mServer.rows(book, "data").get(0).get("data"));
	}

	@Test
	@Config(qualifiers = "de-rDE")
	public void pjpUpdateTakesTheEnglishDateOnAGermanDevice() {
		user("TSM");
		String book = pjpUploadBook();
		Activity screen = svTestScreens.start(svPJPUpdate.class, null);
		assertTrue(svTestScreens.waitFor(() -> screen.findViewById(111) != null, 20000));
		((EditText) screen.findViewById(102)).setText("04-Jun-2026");
		press(screen, R.id.btn_stock_update);
		assertTrue(svTestScreens.waitFor(() -> mServer.rows(book, "data").size() == 1, 20000));
		assertEquals("04-Jun-2026", mServer.rows(book, "data").get(0).get("startdate"));
	}

	@Test
	public void resetLocationNeedsRemarksAndUnlocksThePickedOutlet() {
		user("TSM");
		Intent start = intent(svResetLocation.class, "type", "TSM");
		Activity screen = svTestScreens.start(svResetLocation.class, start);
		assertTrue(svTestScreens.waitFor(() -> screen.findViewById(102) != null, 20000));
		Spinner list = screen.findViewById(R.id.spin_employeelist);
		assertEquals(1, list.getCount()); // active employees only
		assertEquals("E004,Ravi Kumar,E004-OUT2-Ravi Traders", list.getSelectedItem());
		((EditText) screen.findViewById(102)).setText("ok");
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForStatus(screen, "Enter Remarks."));
		assertEquals("18.53", row("YOUR_LOCATION_MASTER_ID", "1", "outletcode", "OUT2").get("latitude"));

		((EditText) screen.findViewById(102)).setText("shop moved");
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForStatus(screen, "Location Reset."));
		Map<String, String> outlet = row("YOUR_LOCATION_MASTER_ID", "1", "outletcode", "OUT2");
		assertEquals("na", outlet.get("latitude"));
		assertEquals("na", outlet.get("longitude"));
		assertEquals("1", outlet.get("lockcount"));

		// a locked outlet is not reset again
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForStatus(screen, "No Data Found."));
	}

	@Test
	public void taggingAcceptLocksTheOutletAndRejectNotifiesTheUser() {
		user("ASM");
		Activity screen = svTestScreens.start(svTaggingApprove.class, null);
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txt_processleaves_storename).equals("OUT1--Asha Store"), 20000));
		assertEquals("4001", status(screen, R.id.txt_processleaves_namehoid));
		svTestScreens.waitFor(() -> screen.findViewById(R.id.btn_processleaves_accept).isEnabled(), 5000);
		screen.findViewById(R.id.btn_processleaves_accept).performClick();
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txtAPAStatus).equals("Tagging processed.."), 20000));
		assertTrue(row("YOUR_LOCATION_TAGGING_ID", "1", "uin", "4001").get("approvedby").startsWith("Accepted : Asha Rao"));
		Map<String, String> master = row("YOUR_LOCATION_MASTER_ID", "1", "outletcode", "OUT1");
		assertEquals("18.5204", master.get("latitude"));
		assertEquals("73.8567", master.get("longitude"));
		assertEquals("9", master.get("accuracy"));
		assertEquals("1", master.get("lockcount"));
		assertEquals("MG Road Pune", master.get("address"));
		assertTrue(master.get("remarks").startsWith("E001,Asha Rao,"));
		assertEquals("OUT2--Ravi Traders", status(screen, R.id.txt_processleaves_storename));
		List<String> pushes = mServer.pushMessages();
		assertTrue("" + pushes, pushes.size() == 1 && pushes.get(0).contains("gcm-4001") && pushes.get(0).contains("Your Tagging has been accepted."));

		// reject needs a reason, then marks the row (alphanumeric outlet code) and tells the user
		screen.findViewById(R.id.btn_processleaves_reject).performClick();
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txtAPAStatus).equals("Please enter a reason for rejection."), 5000));
		((EditText) screen.findViewById(R.id.txt_processleaves_sss_message)).setText("photo unclear");
		screen.findViewById(R.id.btn_processleaves_reject).performClick();
		assertTrue(svTestScreens.waitFor(() -> mServer.pushMessages().size() == 2, 20000));
		assertTrue(row("YOUR_LOCATION_TAGGING_ID", "1", "uin", "4002").get("approvedby").startsWith("Rejected : Asha Rao"));
		assertEquals("18.53", row("YOUR_LOCATION_MASTER_ID", "1", "outletcode", "OUT2").get("latitude"));
		assertTrue(mServer.pushMessages().get(1).contains("gcm-4002") && mServer.pushMessages().get(1).contains("Rejected"));
		assertTrue(mServer.pushMessages().get(1), mServer.pushMessages().get(1).contains("Reason : photo unclear"));
		assertEquals("pending", row("YOUR_LOCATION_TAGGING_ID", "1", "uin", "4003").get("approvedby"));
		// that was the last row: no button takes another tap
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txtAPAStatus).equals("Tagging processed.."), 20000));
		assertFalse(svTestScreens.waitFor(() -> screen.findViewById(R.id.btn_processleaves_reject).isEnabled(), 2000));
	}

	@Test
	public void taggingWithNothingPendingTakesNoTap() {
		user("ASM");
		mServer.seed("YOUR_LOCATION_TAGGING_ID", "1", TAGGING_HEADER);
		Activity screen = svTestScreens.start(svTaggingApprove.class, null);
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txtAPAStatus).equals("No items to process."), 20000));
		assertFalse(screen.findViewById(R.id.btn_processleaves_accept).isEnabled());
		assertFalse(screen.findViewById(R.id.btn_processleaves_reject).isEnabled());
	}

	@Test
	public void taggingAcceptThatCannotMarkTheRowLeavesTheOutletUnlocked() {
		user("ASM");
		Activity screen = svTestScreens.start(svTaggingApprove.class, null);
		assertTrue(svTestScreens.waitFor(() -> screen.findViewById(R.id.btn_processleaves_accept).isEnabled(), 20000));
		// the rows go from the sheet before the accept reaches it
		mServer.seed("YOUR_LOCATION_TAGGING_ID", "1", TAGGING_HEADER);
		screen.findViewById(R.id.btn_processleaves_accept).performClick();
		assertTrue(svTestScreens.waitFor(() -> status(screen, R.id.txtAPAStatus).equals("Unable to process.Please Try Again."), 20000));
		assertFalse(svTestScreens.waitFor(() -> !mServer.pushMessages().isEmpty()
				|| !status(screen, R.id.txtAPAStatus).equals("Unable to process.Please Try Again."), 3000));
		assertEquals("0", row("YOUR_LOCATION_MASTER_ID", "1", "outletcode", "OUT1").get("lockcount"));
		assertEquals("OUT1--Asha Store", status(screen, R.id.txt_processleaves_storename));
	}

	@Test
	public void uploadPJPFileDownloadsTheTemplateAndUploadsThePickedFile() throws Exception {
		user("TSM");
		Activity screen = svTestScreens.start(svUploadPJPFile.class, null);
		Button download = null;
		for (int id = 100; id < 130 && download == null; id++)
			if (screen.findViewById(id) instanceof Button && ((Button) screen.findViewById(id)).getText().toString().startsWith("Download"))
				download = screen.findViewById(id);
		String template = "pjp_TSM_" + mMonth + "_" + mYear + ".xlsx";
		File blocked = new File(svFileSystem.getFullPath(template));
		assertTrue(blocked.mkdirs()); // a folder in the way: the copy fails and says so
		download.performClick();
		assertTrue(waitForStatus(screen, "Unable to Download Document."));
		assertTrue(blocked.delete());
		download.performClick();
		assertTrue(waitForStatus(screen, "Document Downladed in ISALES Folder"));
		assertTrue(svFileSystem.isFileExistsRaw(svFileSystem.getFullPath(template)));

		screen.findViewById(104).performClick();
		ShadowActivity.IntentForResult chooser = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
		Uri picked = Uri.parse("content://files.example/pjp_june.xlsx");
		shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream("plan".getBytes()));
		shadowOf(screen).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(picked));
		svTestScreens.idle();
		assertEquals("pjp_june.xlsx", status(screen, 105));
		press(screen, R.id.btn_stock_update);
		assertTrue(waitForStatus(screen, "Document Uploaded."));
		assertEquals("PJP_E001_pjp_june.xlsx", mServer.driveFiles().get(0).mName);
		assertEquals("plan", new String(mServer.driveFiles().get(0).mBytes));
	}

	@Test
	public void openSAPTypesTheScannedCodeIntoThePage() {
		user("TSM");
		Activity screen = svTestScreens.start(svOpenSAP.class, null);
		press(screen, R.id.btn_stock_update);
		ShadowActivity.IntentForResult scan = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.google.zxing.client.android.SCAN", scan.intent.getAction());
		shadowOf(screen).receiveResult(scan.intent, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "4711AB'C"));
		svTestScreens.idle();
		assertEquals("javascript:document.activeElement.setAttribute('value','4711AB\\u0027C');",
				shadowOf((WebView) screen.findViewById(R.id.webViewData)).getLastLoadedUrl());
	}

	String planRow(String code, String cls, int... days) {
		StringBuilder row = new StringBuilder("West,E001," + code + ",Shop " + code + "," + cls);
		for (int d = 1; d <= 31; d++) {
			boolean visit = false;
			for (int v : days)
				visit |= v == d;
			row.append(visit ? ",y" : ",");
		}
		return row.append('\n').toString();
	}

	@Test
	public void checkPJPClassificationSubmitsAPlanThatKeepsTheClassRules() {
		user("TSM");
		svCheckPJPClassification screen = svTestScreens.start(svCheckPJPClassification.class, null);
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("Your PJP is correct.Press submit to request system to read the pjp.", svTestScreens.dialogText());
		Button submit = screen.findViewById(R.id.btn_stock_update);
		assertTrue(submit.isEnabled());
		mServer.seed("pjp_submit_" + mYear, "data", "uin,month,datetime,modifiedtime\n");
		submit.performClick();
		assertTrue(waitForStatus(screen, "Data Updated on server"));
		Map<String, String> sent = mServer.rows("pjp_submit_" + mYear, "data").get(0);
		assertEquals("E001", sent.get("uin"));
		assertEquals(mMonth, sent.get("month"));
	}

	@Test
	public void checkPJPClassificationListsTheRowsThatBreakTheirClassRule() {
		user("TSM");
		StringBuilder csv = new StringBuilder("region,uin,outletcode,outletname,class");
		for (int d = 1; d <= 31; d++)
			csv.append(",d").append(d);
		csv.append('\n').append(planRow("OUT1", "A", 1, 2, 8, 9, 15, 16, 22, 23)).append(planRow("OUT2", "A", 1, 2, 8, 9, 15, 22, 23))
				.append(planRow("OUT3", "B", 1, 8, 22)).append(planRow("OUT4", "C", 5)).append(planRow("OUT5", "D"))
				.append(planRow("OUT6", "C", 5, 6)).append(planRow("OUT7", "X", 1));
		mServer.seed("PJPE001PLAN", "1", csv.toString());
		svCheckPJPClassification screen = svTestScreens.start(svCheckPJPClassification.class, null);
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("Pls make the necessary corrections and try submit again.", svTestScreens.dialogText());
		assertFalse(screen.findViewById(R.id.btn_stock_update).isEnabled());
		String page = page(screen);
		assertFalse(page, page.contains("OUT1---") || page.contains("OUT6---"));
		assertTrue(page, page.contains("<td>3</td><td>OUT2---Shop OUT2</td><td>A</td><td>7</td><td>A Class twice a week\nWeek 3 requires two visits</td>"));
		assertTrue(page, page.contains("<td>B</td><td>3</td><td>B Class once a week\nWeek 3 has zero planned</td>"));
		assertTrue(page, page.contains("<td>C</td><td>1</td><td>C Class twice a month needed</td>"));
		assertTrue(page, page.contains("<td>D</td><td>0</td><td>D Class once a month needed</td>"));
		assertTrue(page, page.contains("<td>X</td><td>1</td><td>Missing Class</td>"));
	}

	@Test
	public void openPJPOpensTheUsersPlanSheet() {
		user("TSM");
		Activity screen = svTestScreens.start(svOpenPJP.class, null);
		Intent view = svTestScreens.nextStarted(screen, 20000);
		assertNotNull(view);
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("https://docs.google.com/spreadsheets/d/PJPE001PLAN/edit#gid=0", view.getDataString());
		assertTrue(screen.isFinishing());
	}

	/** The map that the screen's MapView hands out through getMapAsync. */
	static GoogleMap map(Activity screen) {
		MapView view = (MapView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		GoogleMap[] map = new GoogleMap[1];
		view.getMapAsync(googleMap -> map[0] = googleMap);
		svTestScreens.idle();
		return map[0];
	}

	@Test
	public void visitReportMapShowsMarkersAndDrillsDownOnATap() throws Exception {
		user("HO");
		// the map reads its levels as places with their positions
		mServer.seed(VISIT_REPORT, "2", "su,region,state,city,firstvisit,followup,conversion,service,qty,ao,uin,latitude,longitude\n"
				+ "SU1,West,Maharashtra,Pune,12,30,4,2,40,,,18.52,73.85\nSU2,South,Karnataka,Bengaluru,8,21,3,1,25,,,12.97,77.59\n");
		Intent start = intent(svVisitReportMap.class, "Book", VISIT_REPORT, "Query", "");
		start.putExtra("Level", 2);
		Activity screen = svTestScreens.start(svVisitReportMap.class, start);
		assertTrue(svTestScreens.waitFor(() -> map(screen).getMarkers().size() == 2, 20000));
		Marker su1 = map(screen).getMarkers().get(0);
		assertEquals("SU1", su1.getTitle());
		assertEquals("N-12\nF-30", su1.getSnippet());
		assertEquals(18.52, su1.getPosition().latitude, 1e-9);
		assertEquals(5.0f, map(screen).getCameraZoom(), 0.01);
		assertEquals((18.52 + 12.97) / 2, map(screen).getCameraTarget().latitude, 1e-9);

		map(screen).clickMarker(su1);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(VISIT_REPORT, next.getStringExtra("Book"));
		assertEquals(3, next.getIntExtra("Level", 0));
		assertEquals("su=SU1", next.getStringExtra("Query"));
		mServer.seed(VISIT_REPORT, "3", "ao,region,su,city,firstvisit,followup,conversion,service,qty,state,uin,latitude,longitude\n"
				+ "AO1,West,SU1,Pune,7,18,2,1,22,Maharashtra,,18.50,73.80\nAO2,West,SU1,Nashik,5,12,2,1,18,Maharashtra,,20.00,73.78\n"
				+ "AO3,South,SU2,Mysuru,8,21,3,1,25,Karnataka,,12.30,76.64\n");
		Activity drill = svTestScreens.start(next);
		assertTrue(svTestScreens.waitFor(() -> map(drill).getMarkers().size() == 2, 20000));
		assertEquals("AO1", map(drill).getMarkers().get(0).getTitle());
		assertEquals("AO2", map(drill).getMarkers().get(1).getTitle());
	}
}
