/*
 * Checks the web page pager screens, the forced page flow that resets a login command on the
 * server, the passport report table and the update template, under Robolectric with seeded sheets.
 * setUp stores a user code, type and department in shared preferences before any screen starts.
 * Pages arrive as one "AllPaths" string joined by "#####", PREV and NEXT are the menu ids the
 * pager screens answer, and shown reads the URL the WebView last loaded.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lordalix.picbazr.svActivity.svReportPassport;
import com.lordalix.picbazr.svActivity.svReportsDataCollectionMain;
import com.lordalix.picbazr.template.svUpdateTemplate;
import com.lordalix.picbazr.template.svWebViewPage;
import com.lordalix.picbazr.template.svWebViewPageForce;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svWebPagesReportsTest {

	/**
	 * Menu.FIRST is 1, so these ids are 12 and 13.
	 */
	static final int PREV = Menu.FIRST + 11, NEXT = Menu.FIRST + 12;
	static final String A = "file:///android_asset/a.html", B = "file:///android_asset/b.html", C = "file:///android_asset/c.html";

	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", "E001")
				.putString("type", "SO").putInt("department", 0).commit();
	}

	static String shown(android.app.Activity screen) {
		return shadowOf((WebView) screen.findViewById(R.id.webView1)).getLastLoadedUrl();
	}

	@Test
	public void pagesStepBothWays() {
		Intent intent = new Intent(mApp, svWebViewPage.class).putExtra("Path", B).putExtra("AllPaths", A + "#####" + B + "#####" + C);
		svWebViewPage screen = svTestScreens.start(svWebViewPage.class, intent);
		// "Path" picks the starting page, here B at index 1 of the three.
		assertEquals(B, shown(screen));
		shadowOf(screen).clickMenuItem(PREV);
		assertEquals(A, shown(screen));
		shadowOf(screen).clickMenuItem(NEXT);
		shadowOf(screen).clickMenuItem(NEXT);
		shadowOf(screen).clickMenuItem(NEXT);
		// Three NEXT taps from A stop on C; the last page neither wraps around nor closes the
		// screen.
		assertEquals(C, shown(screen));
		assertTrue(!screen.isFinishing());
	}

	@Test
	public void pagesKeepTheirPlaceWhenTheScreenTurns() {
		Intent intent = new Intent(mApp, svWebViewPage.class).putExtra("Path", A).putExtra("AllPaths", A + "#####" + B + "#####" + C);
		ActivityController<svWebViewPage> pages = Robolectric.buildActivity(svWebViewPage.class, intent).setup();
		shadowOf(pages.get()).clickMenuItem(NEXT);
		// recreate stands in for a rotation; the page index has to survive it, so NEXT then moves
		// on from B rather than from A.
		svWebViewPage turned = pages.recreate().get();
		assertEquals(B, shown(turned));
		shadowOf(turned).clickMenuItem(NEXT);
		assertEquals(C, shown(turned));

		// Without "Path", the forced pager starts on the first page.
		intent = new Intent(mApp, svWebViewPageForce.class).putExtra("AllPaths", A + "#####" + B + "#####" + C);
		ActivityController<svWebViewPageForce> forced = Robolectric.buildActivity(svWebViewPageForce.class, intent).setup();
		shadowOf(forced.get()).clickMenuItem(NEXT);
		svWebViewPageForce forcedTurned = forced.recreate().get();
		assertEquals(B, shown(forcedTurned));
		shadowOf(forcedTurned).clickMenuItem(PREV);
		assertEquals(A, shown(forcedTurned));
	}

	@Test
	public void lastForcedPageResetsTheLoginCommand() {
		// The login sheet holds only another user's row, so the command reset for E001 has nothing
		// to update.
		mServer.seed(svHelpersTest.LOGIN_KEY, "1", "code,name,spalert\nE002,Ravi Kumar,FORCESHOW\n");
		mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("command", "FORCESHOW").commit();
		Intent intent = new Intent(mApp, svWebViewPageForce.class).putExtra("AllPaths", A + "#####" + B);
		svWebViewPageForce screen = svTestScreens.start(svWebViewPageForce.class, intent);
		assertEquals(A, shown(screen));
		shadowOf(screen).clickMenuItem(NEXT);
		assertEquals(B, shown(screen));
		// NEXT on the last page asks the server to reset the command; with no row for E001, the
		// progress closes and the screen stays open.
		shadowOf(screen).clickMenuItem(NEXT);              // the server has no row of E001: the page stays, free to retry
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(svTestScreens.waitFor(() -> !progress.isShowing(), 20000));
		assertFalse(screen.isFinishing());
		mServer.seed(svHelpersTest.LOGIN_KEY, "1", "code,name,spalert\nE001,Asha Rao,FORCESHOW\n");
		assertEquals("FORCESHOW", mServer.rows(svHelpersTest.LOGIN_KEY, "1").get(0).get("spalert"));
		shadowOf(screen).clickMenuItem(NEXT);
		assertTrue(svTestScreens.waitFor(screen::isFinishing, 20000));
		// With the user's row present, the last NEXT sets spalert to "Normal" on the server and in
		// the "command" preference, then finishes.
		assertEquals("Normal", mServer.rows(svHelpersTest.LOGIN_KEY, "1").get(0).get("spalert"));
		assertEquals("Normal", mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).getString("command", ""));
	}

	@Test
	public void passportShowsItsRowsOnceAfterEachGetDetails() throws Exception {
		// names come from column 30 (index 29) of stockmodels/passport
		StringBuilder names = new StringBuilder();
		// Header columns c0 to c28 fill indexes 0 to 28, so "name" lands at index 29.
		for (int i = 0; i < 29; i++)
			names.append("c").append(i).append(',');
		names.append("name\n");
		for (String name : new String[]{"Store", "Present", "Absent"})
			names.append(",,,,,,,,,,,,,,,,,,,,,,,,,,,,,").append(name).append('\n');
		mServer.seed("stockmodels", "passport", names.toString());
		mServer.seed("report_attendance", "passffh", "store,present,absent\nS1,4,1\nS2,3,0\n");

		svReportsDataCollectionMain menu = svTestScreens.start(svReportsDataCollectionMain.class, null);
		menu.findViewById(R.id.btn_option_template_1).performClick();
		svReportPassport screen = (svReportPassport) svTestScreens.start(shadowOf(menu).getNextStartedActivity());
		TableLayout table = screen.findViewById(R.id.layout_stock_table);
		EditText status = screen.findViewById(R.id.txtMessageStatus);
		assertTrue(svTestScreens.waitFor(() -> "Data Extracted.".equals(status.getText().toString()), 20000));
		// One header row plus the two attendance rows gives 3 table rows.
		assertEquals(3, table.getChildCount());
		assertTrue(svTestScreens.texts(screen).contains("Store\nPresent\nAbsent\nS1\n4\n1\nS2\n3\n0\n"));

		status.setText("");
		screen.findViewById(R.id.btn_stock_update).performClick();
		assertTrue(svTestScreens.waitFor(() -> "Data Extracted.".equals(status.getText().toString()), 20000));
		assertEquals(3, table.getChildCount());

		// tapped twice in a row, the report still shows each name and value once
		status.setText("");
		screen.findViewById(R.id.btn_stock_update).performClick();
		// Two taps before the first fetch ends must still leave the table with 3 rows and each
		// value shown once.
		screen.findViewById(R.id.btn_stock_update).performClick();
		assertTrue(svTestScreens.waitFor(() -> "Data Extracted.".equals(status.getText().toString()), 20000));
		assertEquals(3, table.getChildCount());
		assertTrue(svTestScreens.texts(screen), svTestScreens.texts(screen).contains("Get Details\nStore\nPresent\nAbsent\nS1\n4\n1\nS2\n3\n0\nData Extracted."));
	}

	@Test
	public void templatesBuildTheirScreens() {
		Intent intent = new Intent(mApp, svUpdateTemplate.class).putExtra("Columnvalues", "Name,Mobile,City").putExtra("Selector", "Emp Id");
		svUpdateTemplate update = svTestScreens.start(svUpdateTemplate.class, intent);
		// The three comma-separated column names give three table rows.
		assertTrue(svTestScreens.waitFor(() -> ((TableLayout) update.findViewById(R.id.layout_stock_table)).getChildCount() == 3, 5000));
		assertEquals("Emp Id", ((TextView) update.findViewById(R.id.TextView01)).getText().toString());
		// The code field is filled with the user code stored in setUp.
		assertEquals("E001", ((EditText) update.findViewById(R.id.txt_outlet_code)).getText().toString());
		assertTrue(svTestScreens.texts(update).contains("Name\nMobile\nCity\n"));
	}
}
