/*
 * Checks that a login lookup through svGoogleTokenServer.getDatafromServer answers from the
 * day-stamped cache file logincache.bin on the same day, even after the server's sheet changes. It
 * also checks that the cache is refused, and the server read again, once the file says it was
 * written on another day. svUtilities.isStringUpdateneeded is the check used to tell a usable
 * cache (non-null) from a refused one (null).
 */
package com.lordalix.picbazr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.userdata.svListStrings;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svUtilities;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.svStandInServer;

@RunWith(RobolectricTestRunner.class)
public class svHelpersTest {

	/**
	 * svLoginTest reuses this key to reseed the login sheet with its own users.
	 */
	static final String LOGIN_KEY = "1smTRiMsC_nnxMxctmmN4T5UwVIfsOf3xi_zEKmZ3hwE";
	static final String LOGIN_FEED = "https://spreadsheets.google.com/feeds/list/" + LOGIN_KEY + "/1/private/full";

	@Test
	public void todaysCacheIsReusedAndAnotherDaysIsRefused() throws Exception {
		svStandInServer server = svTestServer.up();
		Context context = RuntimeEnvironment.getApplication();
		// as checkLogin stores them before the key sync
		context.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE).edit().putString("code", "E001").putInt("department", 0).commit();
		svGoogleTokenServer tokenServer = new svGoogleTokenServer(context, null, true);

		List<String> headers = new ArrayList<String>(), values = new ArrayList<String>();
		// The later calls must pass the same feed, filter and cache name as this one, or they
		// would not share this cache file.
		assertEquals(1, tokenServer.getDatafromServer(LOGIN_FEED, "code=E001", headers, values, "logincache.bin", false));
		assertTrue(values.contains("E001"));

		// the sheet changes, but today's cache still answers
		server.seed(LOGIN_KEY, "1", "code,name\nE009,Someone Else\n");
		values.clear();
		// A fresh header list is passed so the headers added by the first call are not mixed with
		// those from this call.
		assertEquals(1, tokenServer.getDatafromServer(LOGIN_FEED, "code=E001", new ArrayList<String>(), values, "logincache.bin", false));
		assertTrue(values.contains("E001"));
		// A non-null result means the cache written today is still accepted.
		assertNotNull(svUtilities.isStringUpdateneeded(null, "logincache.bin", false));

		// a cache written on another day is refused and the server is read again
		svListStrings old = svUtilities.isStringUpdateneeded(null, "logincache.bin", false);
		// The day stamp is moved back and the object is written with its own writeObject, so the
		// file keeps the format isStringUpdateneeded reads.
		old.setDay("19990101");
		ObjectOutputStream stream = new ObjectOutputStream(new FileOutputStream(svFileSystem.getFullPath("logincache.bin")));
		old.writeObject(stream);
		stream.close();
		// With a stamp from another day the same check now returns null, so the cache is refused.
		assertNull(svUtilities.isStringUpdateneeded(null, "logincache.bin", false));
		values.clear();
		// The cache is now refused, so the server is read again and the result changes from 1 to
		// 2. The values are not checked because the reseeded sheet has no E001 row.
		assertEquals(2, tokenServer.getDatafromServer(LOGIN_FEED, "code=E001", new ArrayList<String>(), values, "logincache.bin", false));
	}
}
