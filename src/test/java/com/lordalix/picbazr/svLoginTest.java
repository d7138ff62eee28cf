package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.webkit.WebView;
import android.widget.EditText;

import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.accvisit.svRefreshData;
import com.lordalix.picbazr.main.svLoginScreen;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.template.svWebViewPageForce;
import com.lordalix.picbazr.utilities.svFileSystem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svLoginTest {

	/**
	 * Recreated for each test in setUp, so sheets seeded in one test do not carry over to the
	 * next.
	 */
	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
	}

	/**
	 * The same preferences file the screen writes on login and that svHelpersTest fills by hand.
	 */
	SharedPreferences prefs() {
		return mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/**
	 * Starts a fresh screen, fills both fields and clicks login. It returns the screen so the
	 * caller can wait on it for the next activity or dialog.
	 */
	svLoginScreen login(String user, String password) {
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		((EditText) screen.findViewById(R.id.userName)).setText(user);
		((EditText) screen.findViewById(R.id.password)).setText(password);
		screen.findViewById(R.id.login).performClick();
		return screen;
	}

	@Test
	public void loginSyncsKeysRefreshesCachesAndOpensTheMainMenu() throws Exception {
		// Waits up to 20000 ms, since the key sync and lookups finish after the click returns.
		Intent next = svTestScreens.nextStarted(login("E001", "pass1"), 20000);
		assertEquals(svRefreshData.class.getName(), next.getComponent().getClassName());
		SharedPreferences pref = prefs();
		assertEquals("E001", pref.getString("code", ""));
		assertEquals("Asha Rao", pref.getString("name", ""));
		assertEquals("AO1", pref.getString("ao", ""));
		assertEquals(11, pref.getInt("sssid", 0));
		assertEquals(mServer.getAccessToken(), pref.getString("photokey", ""));
		assertEquals("https://spreadsheets.google.com/feeds/list/attendance_in/1/private/full", pref.getString("sheetinurl", ""));

		// Starting svRefreshData from the captured intent runs the cache refresh, which then opens
		// the admin menu.
		Activity refresh = svTestScreens.start(next);
		next = svTestScreens.nextStarted(refresh, 20000);
		assertEquals(svMainMenuAdmin.class.getName(), next.getComponent().getClassName());
		// Each cache name is a data kind, then the stored ao value AO1, then "ao", e.g. "retailer"
		// + "AO1" + "ao".
		for (String cache : new String[]{"contactordataAO1ao", "dealeralldataAO1ao", "retailerdataAO1ao"})
			assertTrue(cache, svFileSystem.isFileExistsRaw(svFileSystem.getFullPath(cache)));

		// with the caches in place, offline login starts a visit
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		// The caches from the online login are left in place, but the user is marked as logged
		// out, so the offline button is what starts the visit.
		prefs().edit().putString("code", "error").commit();
		screen.findViewById(R.id.btn_Mark_offline).performClick();
		next = shadowOf(screen).getNextStartedActivity();
		assertEquals(svDealerOrderAddress.class.getName(), next.getComponent().getClassName());
		assertEquals("FollowVisit", next.getStringExtra("TargetView"));
		assertEquals("yes", prefs().getString("offlinemode", ""));
	}

	@Test
	public void firstLaunchAsksForEachMissingPermissionAndThenLogsIn() throws Exception {
		shadowOf((Application) mApp).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		// the user allows every permission dialog that opens
		int dialogs = 0;
		Intent asked;
		// Each permission request shows up as a started activity. The loop grants the named
		// permissions and replays the result, where a zero-filled results array means every
		// permission was granted (PERMISSION_GRANTED is 0). The loop ends when no further request
		// is started.
		while ((asked = shadowOf(screen).getNextStartedActivity()) != null) {
			String[] names = asked.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
			shadowOf((Application) mApp).grantPermissions(names);
			shadowOf(screen).receiveResult(asked, Activity.RESULT_OK, new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, names)
					.putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[names.length]));
			dialogs++;
		}
		// Four denied permissions lead to four separate requests, so the screen asks for them one
		// at a time.
		assertEquals(4, dialogs);
		((EditText) screen.findViewById(R.id.userName)).setText("E001");
		((EditText) screen.findViewById(R.id.password)).setText("pass1");
		screen.findViewById(R.id.login).performClick();
		Intent next = svTestScreens.nextStarted(screen, 20000);
		assertNotNull(next);
		assertEquals(svRefreshData.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void loggingInDialogClosesWithTheScreenAndTheLoginGoesOn() throws Exception {
		// The controller is kept so the screen can be paused, stopped and destroyed while the
		// login is still running.
		ActivityController<svLoginScreen> controller = Robolectric.buildActivity(svLoginScreen.class).setup();
		svLoginScreen screen = controller.get();
		((EditText) screen.findViewById(R.id.userName)).setText("E001");
		((EditText) screen.findViewById(R.id.password)).setText("pass1");
		screen.findViewById(R.id.login).performClick();
		Dialog loggingIn = ShadowDialog.getLatestDialog();
		assertTrue(loggingIn.isShowing());
		// Destroying the screen closes the dialog, but the background login still goes on and
		// starts svRefreshData below.
		controller.pause().stop().destroy();
		assertFalse(loggingIn.isShowing());
		Intent next = svTestScreens.nextStarted(screen, 20000);
		assertNotNull(next);
		assertEquals(svRefreshData.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void surveyAndForcedPagesAreOpenedInsteadOfTheMenu() throws Exception {
		// Replaces the login sheet with two users whose spalert values differ, Survey and
		// FORCESHOW, to select the two routes checked below.
		mServer.seed(svHelpersTest.LOGIN_KEY, "1", "name,code,password,type,spalert,superlock,ao\n"
				+ "Asha Rao,E004,pass4,SO,Survey,Normal,AO1\nRavi Kumar,E005,pass5,SO,FORCESHOW,Normal,AO1\n");
		// A title/path sheet whose paths the forced page receives joined by "#####" in row order.
		mServer.seed("YOUR_SPREADSHEET_ID", "1", "title,path\nOne,https://www.company.example/one\nTwo,https://www.company.example/two\n");
		Intent next = svTestScreens.nextStarted(login("E004", "pass4"), 20000);
		assertEquals(svQuestionAnswer.class.getName(), next.getComponent().getClassName());
		assertEquals("questionanswer", next.getStringExtra("BookName"));

		prefs().edit().putString("code", "error").commit();   // logged out, or the screen routes E004 again
		next = svTestScreens.nextStarted(login("E005", "pass5"), 20000);
		assertEquals(svWebViewPageForce.class.getName(), next.getComponent().getClassName());
		assertEquals("https://www.company.example/one#####https://www.company.example/two", next.getStringExtra("AllPaths"));
	}

	@Test
	public void offlineLoginIsRefusedBeforeTheCachesExist() {
		// An ao value is set but no cache files exist yet, so the offline button has nothing to
		// start from.
		prefs().edit().putString("ao", "AO1").commit();
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		screen.findViewById(R.id.btn_Mark_offline).performClick();
		assertTrue(svTestScreens.waitForDialog(2000));
		assertEquals("System Not Initilized for offline.", svTestScreens.dialogText());
	}

	@Test
	public void wrongPasswordIsRefused() {
		svLoginScreen screen = login("E001", "wrong");
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("Check Id/Password/Department", svTestScreens.dialogText());
		// A refused login leaves the screen in place with no activity started.
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
	}

	@Test
	public void lockedUserSeesTheLockText() {
		login("E002", "pass2");
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("Locked: contact your manager", svTestScreens.dialogText());
	}

	@Test
	public void resetPasswordMailsTheStoredPassword() {
		svLoginScreen screen = svTestScreens.start(svLoginScreen.class, null);
		((EditText) screen.findViewById(R.id.userName)).setText("E001");
		screen.findViewById(R.id.resetpassword).performClick();
		assertTrue(svTestScreens.waitForDialog(20000));
		assertEquals("Password mail sent to your email address.", svTestScreens.dialogText());
		// The reset is sent by loading a URL into the webpass WebView. The URL carries the stored
		// mail address URL-encoded (%40 for @) and the stored password from the login sheet.
		String url = shadowOf((WebView) screen.findViewById(R.id.webpass)).getLastLoadedUrl();
		assertNotNull(url);
		assertTrue(url, url.contains("mailto=asha%40mail.example") && url.contains("pass1"));
	}
}
