package com.lordalix.picbazr.servers;

import android.content.Context;
import android.os.Messenger;

import com.google.gdata.client.spreadsheet.FeedURLFactory;
import com.google.gdata.client.spreadsheet.SpreadsheetQuery;
import com.google.gdata.client.spreadsheet.SpreadsheetService;
import com.google.gdata.client.spreadsheet.WorksheetQuery;
import com.google.gdata.data.spreadsheet.CellFeed;
import com.google.gdata.data.spreadsheet.ListFeed;
import com.google.gdata.data.spreadsheet.SpreadsheetEntry;
import com.google.gdata.data.spreadsheet.SpreadsheetFeed;
import com.google.gdata.data.spreadsheet.WorksheetEntry;
import com.google.gdata.data.spreadsheet.WorksheetFeed;

import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Sheets by name: a book is a spreadsheet title (e.g. "outletmaster", "pjp_submit_2026"), a sheet key or a
 * full list feed URL (used as it is); a tab is a worksheet title (e.g. "data") or a worksheet number. The
 * reads and writes themselves go through svGoogleTokenServer, on its service and keys. Return codes are
 * those of svGoogleTokenServer: 1 done, 2 no rows (or failure before an insert), 3 duplicate, 4 no row to
 * update, 0 failure; mLastError tells why the last call failed.
 */
public class svGoogleServer {

	/**
	 * Values of mLastError.
	 */
	public static final int ERROR_NONE = 0;
	public static final int ERROR_NO_SERVICE = 1;
	public static final int ERROR_NO_BOOK = 2;
	public static final int ERROR_NO_TAB = 3;
	public static final int ERROR_SERVER = 4;

	/**
	 * Static and shared, so it describes only the most recent call from any caller.
	 */
	public static int mLastError = ERROR_NONE;

	static svGoogleServer gInstance;

	/** book + "|" + tab to list feed URL, for names already looked up */
	Map<String, String> mFeedURLs = new HashMap<String, String>();

	svGoogleServer() {
	}

	/**
	 * Synchronized, so concurrent first calls still create a single instance.
	 */
	public static synchronized svGoogleServer getInstance() {
		if (gInstance == null)
			gInstance = new svGoogleServer();
		return gInstance;
	}

	/** The running application (looked up each time, never kept); null when there is none. */
	static Context getContext() {
		try {
			// Found by reflection so that callers need not pass a Context. Any failure gives null.
			Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
			if (application != null)
				return (Context) application;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/** A token server on the current keys; null (mLastError set) when there is no service. */
	svGoogleTokenServer getTokenServer(Messenger message) {
		Context context = getContext();
		if (context == null) {
			mLastError = ERROR_NO_SERVICE;
			return null;
		}
		svGoogleTokenServer tokenServer = new svGoogleTokenServer(context, message);
		// A token server without a sheet service counts as no service.
		if (tokenServer.mSheetService == null) {
			mLastError = ERROR_NO_SERVICE;
			return null;
		}
		return tokenServer;
	}

	public SpreadsheetService getService(Messenger message, String serverType) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		return tokenServer == null ? null : tokenServer.mSheetService;
	}

	static boolean isKey(String book) {
		// A name with any capital letter, or one of 25 or more letters, digits, '_' or '-', is a
		// key. "pjp_submit_2026" (15 characters) is searched as a title.
		return !book.equals(book.toLowerCase()) || (book.length() >= 25 && book.matches("[A-Za-z0-9_-]+"));
	}

	/** The list feed URL of book/tab, or null (mLastError set). */
	String getListFeedURL(svGoogleTokenServer tokenServer, String book, String tab) {
		// Reset, so the value describes this lookup only.
		mLastError = ERROR_NONE;
		if (book == null || book.length() == 0) {
			mLastError = ERROR_NO_BOOK;
			return null;
		}
		// URLs are used as they are and never cached.
		if (book.startsWith("http"))
			return book;
		if (tab == null)
			tab = "";
		// For example "outletmaster|data". A null tab shares the key of "".
		String cacheKey = book + "|" + tab;
		// A cached name makes no request. Entries are never removed here, so a name keeps its URL
		// for the instance's life.
		if (mFeedURLs.containsKey(cacheKey))
			return mFeedURLs.get(cacheKey);
		tokenServer.sendMessage(tokenServer.mMessenger, 1, "Locating " + book + "..");
		SpreadsheetService service = tokenServer.mSheetService;
		FeedURLFactory factory = FeedURLFactory.getDefault();
		try {
			String key = book;
			URL worksheetsURL = null;
			if (!isKey(book)) {
				SpreadsheetQuery bookQuery = new SpreadsheetQuery(factory.getSpreadsheetsFeedUrl());
				bookQuery.setTitleQuery(book);
				// The title must match exactly. When several books share it, the first is taken.
				bookQuery.setTitleExact(true);
				SpreadsheetFeed books = service.query(bookQuery, SpreadsheetFeed.class);
				if (books.getEntries().size() == 0) {
					mLastError = ERROR_NO_BOOK;
					tokenServer.sendMessage(tokenServer.mMessenger, 1, "No book " + book);
					return null;
				}
				SpreadsheetEntry bookEntry = books.getEntries().get(0);
				key = bookEntry.getKey();
				worksheetsURL = bookEntry.getWorksheetFeedUrl();
			}
			String url;
			// A numeric tab goes straight into the URL as the worksheet id, unchecked.
			if (tab.matches("\\d+")) {
				url = factory.getListFeedUrl(key, tab, "private", "full").toString();
			} else {
				// For a key, the worksheet feed is built from the key.
				if (worksheetsURL == null)
					worksheetsURL = factory.getWorksheetFeedUrl(key, "private", "full");
				WorksheetQuery tabQuery = new WorksheetQuery(worksheetsURL);
				// With an empty tab there is no title filter, so the first worksheet is taken.
				if (tab.length() > 0) {
					tabQuery.setTitleQuery(tab);
					tabQuery.setTitleExact(true);
				}
				WorksheetFeed tabs = service.query(tabQuery, WorksheetFeed.class);
				if (tabs.getEntries().size() == 0) {
					mLastError = ERROR_NO_TAB;
					tokenServer.sendMessage(tokenServer.mMessenger, 1, "No sheet " + tab + " in " + book);
					return null;
				}
				WorksheetEntry tabEntry = tabs.getEntries().get(0);
				url = tabEntry.getListFeedUrl().toString();
			}
			// Only successful lookups are cached, so a failed one is tried again on the next call.
			mFeedURLs.put(cacheKey, url);
			return url;
		} catch (Exception e) {
			e.printStackTrace();
			mLastError = ERROR_SERVER;
			// An Unauthorized reply reloads the server values; this call still returns null.
			if (e.getMessage() != null && e.getMessage().contains("Unauthorized"))
				tokenServer.reloadServerValues(false);
			return null;
		}
	}

	/**
	 * Flat row-major values of the rows matching sq, headers from the first row; 1 ok, 2 no rows,
	 * 0 failure. A cache file is read and written as svGoogleTokenServer does, also when the book
	 * cannot be located (offline).
	 */
	public int getDatafromServer(Messenger message, String book, String tab, String sq, List<String> headers,
			List<String> values, String cacheFile, Boolean updateNeeded, String serverType) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return 0;
		String url = getListFeedURL(tokenServer, book, tab);
		// With a cache file, the read goes on without a URL, so cached rows can still be served
		// offline.
		if (url == null && cacheFile.length() <= 1)
			return 0;
		// The lookup's error is kept, because the read may still succeed from the cache.
		int lastError = mLastError;
		int result = tokenServer.getDatafromServer(url == null ? "" : url, sq, headers, values, cacheFile, updateNeeded);
		// On failure, mLastError is the lookup's error when there is no URL and ERROR_SERVER
		// otherwise. Success clears it.
		mLastError = result == 0 ? (url == null ? lastError : ERROR_SERVER) : ERROR_NONE;
		return result;
	}

	/** 1 inserted, 3 a row matches dupSq, 2 or 0 failure. */
	public int insertDataInServer(Messenger message, String book, String tab, String dupSq, List<String> keys,
			List<String> values) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return 0;
		String url = getListFeedURL(tokenServer, book, tab);
		if (url == null)
			return 0;
		int result = tokenServer.insertDataInServer(url, dupSq, keys, values);
		// Here 2 means the insert was never made, so it counts as a failure.
		mLastError = (result == 0 || result == 2) ? ERROR_SERVER : ERROR_NONE;
		return result;
	}

	/** The rows matching sq (all rows when sq is empty); null on failure. Every caller passes an empty orderby. */
	public ListFeed getListFeed(Messenger message, String book, String tab, String sq, String orderby) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return null;
		String url = getListFeedURL(tokenServer, book, tab);
		if (url == null)
			return null;
		return tokenServer.getRowData(url, sq, -1);
	}

	/**
	 * Updates the first row matching sq; 1 done, 4 no such row, 0 failure. Columns not in noVerify
	 * are read back and checked. Every caller passes an empty orderby.
	 */
	public int updateDataOnServer(Messenger message, String book, String tab, String sq, List<String> keys,
			List<String> values, List<String> noVerify, String orderby) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return 0;
		String url = getListFeedURL(tokenServer, book, tab);
		if (url == null)
			return 0;
		int result = tokenServer.updateDataOnServer(url, sq, keys, values, noVerify);
		mLastError = result == 0 ? ERROR_SERVER : ERROR_NONE;
		return result;
	}

	/** Update of the first row matching sq, or an insert when none matches. */
	public int updateInsertDataOnServer(Messenger message, String book, String tab, String sq, List<String> keys,
			List<String> values, List<String> noVerify) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return 0;
		String url = getListFeedURL(tokenServer, book, tab);
		if (url == null)
			return 0;
		int result = tokenServer.updateInsertDataOnServer(url, sq, keys, values, noVerify);
		mLastError = (result == 0 || result == 2) ? ERROR_SERVER : ERROR_NONE;
		return result;
	}

	/**
	 * The cells of book/tab (row 1 holds the column names). Its one caller passes no cell range, so
	 * range is not used.
	 */
	public CellFeed getCellFeed(Messenger message, String book, String tab, String range) {
		svGoogleTokenServer tokenServer = getTokenServer(message);
		if (tokenServer == null)
			return null;
		String url = getListFeedURL(tokenServer, book, tab);
		if (url == null)
			return null;
		tokenServer.sendMessage(tokenServer.mMessenger, 1, "Fetching data from server..");
		try {
			// The cell feed URL is the list feed URL with its path swapped:
			// /feeds/list/<key>/<tab>/… becomes /feeds/cells/<key>/<tab>/….
			return tokenServer.mSheetService.getFeed(new URL(url.replace("/feeds/list/", "/feeds/cells/")), CellFeed.class);
		} catch (Exception e) {
			e.printStackTrace();
			mLastError = ERROR_SERVER;
			if (e.getMessage() != null && e.getMessage().contains("Unauthorized"))
				tokenServer.reloadServerValues(false);
			return null;
		}
	}
}
