/*
 * Exercises the messenger flow against the test server: registering a push token, listing it,
 * sending a test push that raises a notification, and showing received messages on the log and
 * message screens. setUp starts the server and keeps it so tests can read sheet rows and sent
 * pushes. It also writes an SO user with code E001 into the shared preferences the screens read.
 * page returns the HTML a screen's WebView last received, so checks can search it for text.
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svMessengerMenu;
import com.lordalix.picbazr.svActivity.svMessengerLogs;
import com.lordalix.picbazr.svActivity.svSMSMessageActivity;
import com.lordalix.picbazr.utilities.svGCMUtilities;
import com.lordalix.picbazr.utilities.svUtilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svMessengerTest {

	/**
	 * Key of the token log; rows are read from its sheet "1", the same Book and Sheet the
	 * messenger menu's View button opens.
	 */
	static final String GCMLOG_KEY = "1Wsrub9AgNR7WMA3XoAF1xd04NDp46Mw35s3kiGpz3Tw";

	svStandInServer mServer;
	Context mApp;

	@Before
	public void setUp() throws Exception {
		mServer = svTestServer.up();
		mApp = svTestScreens.app();
		prefs().edit().putString("code", "E001").putString("type", "SO").putInt("department", 0).commit();
	}

	SharedPreferences prefs() {
		return mApp.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
	}

	/** The page a screen's WebView shows, decoded when it came as base64. */
	static String page(Activity screen) {
		WebView view = screen.findViewById(R.id.webViewData);
		// loadData is preferred over loadDataWithBaseURL; with neither called the page is the
		// empty string.
		String data = shadowOf(view).getLastLoadData() != null ? shadowOf(view).getLastLoadData().data
				: shadowOf(view).getLastLoadDataWithBaseURL() == null ? "" : shadowOf(view).getLastLoadDataWithBaseURL().data;
		try {
			// Base64.decode throws IllegalArgumentException on data it cannot decode, and then the
			// data is returned as it came.
			return new String(Base64.decode(data, Base64.DEFAULT), "UTF-8");
		} catch (Exception notBase64) {
			return data;
		}
	}

	@Test
	public void registerLogsTheTokenViewListsItAndTestMessageReachesTheUser() throws Exception {
		svMessengerMenu menu = svTestScreens.start(svMessengerMenu.class, null);
		menu.findViewById(R.id.btn_option_template_1).performClick();
		// A stored token longer than 8 characters marks registration as done; polled because
		// registration completes off the main thread.
		assertTrue(svTestScreens.waitFor(() -> prefs().getString("gcmregistration_id", "").length() > 8, 20000));
		String token = prefs().getString("gcmregistration_id", "");
		// The first row of the log's sheet 1 must hold the same token as gcmid.
		assertTrue(svTestScreens.waitFor(() -> token.equals(mServer.rows(GCMLOG_KEY, "1").get(0).get("gcmid")), 20000));
		// registering again gives the same token, which stays logged
		menu.findViewById(R.id.btn_option_template_1).performClick();
		assertTrue(svTestScreens.waitFor(() -> token.equals(prefs().getString("gcmregistration_id", "")), 20000));

		menu.findViewById(R.id.btn_option_template_2).performClick();
		Intent view = shadowOf(menu).getNextStartedActivity();
		// View filters the log on the exact token, in quotes.
		assertEquals("gcmid=\"" + token + "\"", view.getStringExtra("Query"));
		Activity codes = svTestScreens.start(svReportCombo.class, view);
		assertTrue(svTestScreens.waitFor(() -> page(codes).contains("E001"), 20000));

		menu.findViewById(R.id.btn_option_template_3).performClick();
		// Test must send exactly one push, addressed to the token in the JSON body.
		assertTrue(svTestScreens.waitFor(() -> mServer.pushMessages().size() == 1, 20000));
		String push = mServer.pushMessages().get(0);
		assertTrue(push, push.contains("\"to\":\"" + token + "\"") && push.contains("Messenger Test Message.Have a nice day !!"));
		ShadowNotificationManager notices = shadowOf((NotificationManager) mApp.getSystemService(Context.NOTIFICATION_SERVICE));
		// That push must come back as one notification titled "Messenger :" plus the user code,
		// whose tap opens svSMSMessageActivity.
		assertTrue(svTestScreens.waitFor(() -> notices.size() == 1, 20000));
		Notification notice = notices.getAllNotifications().get(0);
		assertEquals("Messenger :E001", notice.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Messenger Test Message.Have a nice day !!", notice.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(svSMSMessageActivity.class.getName(), shadowOf(notice.contentIntent).getSavedIntent().getComponent().getClassName());
		menu.findViewById(R.id.btn_option_template_4).performClick();
		Activity logs = svTestScreens.start(shadowOf(menu).getNextStartedActivity());
		// The log screen must list the same message, with its title in bold and the text after a
		// line break.
		assertTrue(svTestScreens.waitFor(() -> page(logs).contains("<b>Messenger :E001</b><br>Messenger Test Message.Have a nice day !!"), 10000));

		// a token the push service never issued is refused
		assertEquals(0, svGCMUtilities.sendGCMMessage("gcm-4001", "Hello", "E001"));
	}

	@Test
	public void receivedMessagesShowInTheLogsAndOnTheirOwn() throws Exception {
		// The second message holds '<' and an apostrophe, so the pages must show them
		// HTML-escaped.
		svUtilities.sendSMS(mApp, "Messenger :HO", "Meeting at five");
		svUtilities.sendSMS(mApp, "Messenger :HO", "Stock < 50 bags at Rao's");
		svMessengerLogs logs = svTestScreens.start(svMessengerLogs.class, null);
		assertTrue(svTestScreens.waitFor(() -> page(logs).contains("<b>Messenger :HO</b><br>Meeting at five"), 10000));
		// a message shows as the text it is
		assertTrue(page(logs), page(logs).contains("<b>Messenger :HO</b><br>Stock &lt; 50 bags at Rao&#39;s"));

		Intent one = new Intent(mApp, svSMSMessageActivity.class).putExtra("Message", "Stock < 50 bags at Rao's").putExtra("GCMTID", 1);
		svSMSMessageActivity message = svTestScreens.start(svSMSMessageActivity.class, one);
		assertTrue(svTestScreens.waitFor(() -> page(message).contains("<body>Stock &lt; 50 bags at Rao&#39;s</Body>"), 10000));
		// turned, the screen shows the message again
		svSMSMessageActivity turned = Robolectric.buildActivity(svSMSMessageActivity.class, one).setup().recreate().get();
		assertTrue(svTestScreens.waitFor(() -> page(turned).contains("<body>Stock &lt; 50 bags at Rao&#39;s</Body>"), 10000));
	}
}
