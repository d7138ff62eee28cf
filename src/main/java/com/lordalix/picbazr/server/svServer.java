package com.lordalix.picbazr.server;

import android.os.Messenger;

import com.lordalix.picbazr.servers.svMobileServer;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads by book and sheet name for the report screens (svReportPassport), handed on to
 * svMobileServer.getDatafromServer, which locates the book and sheet through svGoogleServer.
 * Return codes are its own: 1 done, 2 no rows, 0 failure.
 */
public class svServer {

	/**
	 * The non-empty cells of column pColumn (0 = first) of book/sheet, top to bottom, into
	 * pNames (replaced). The sheet is kept in the cache file pCacheFile and read from there for
	 * the rest of the day. Returns 1 with at least one name, 2 for none, 0 on failure.
	 */
	public static int getCacheListFromServer(Messenger pMessenger, List<String> pNames, String pBook,
			String pSheet, String pCacheFile, int pColumn) {
		List<String> lHeaders = new ArrayList<String>();
		List<String> lValues = new ArrayList<String>();
		// Cleared first, so a failed read leaves pNames empty.
		pNames.clear();
		int result = svMobileServer.getDatafromServer(pMessenger, pBook, pSheet, "", lHeaders, lValues,
				pCacheFile == null ? "" : pCacheFile, false, "");
		if (result != 1)
			return result;
		// A column outside the headers gives 0 rather than an index error.
		if (pColumn < 0 || pColumn >= lHeaders.size())
			return 0;
		// Values are flat and row-major, so the step is the header count. With 3 headers and
		// column 1, indexes 1, 4, 7… are read.
		for (int index = pColumn; index < lValues.size(); index += lHeaders.size()) {
			String name = lValues.get(index);
			if (name != null && name.length() > 0)
				pNames.add(name);
		}
		// A column whose cells are all empty gives 2, even though rows were read.
		return pNames.size() > 0 ? 1 : 2;
	}

	/**
	 * The rows of book/sheet matching pQuery (all rows when empty or null): pValues flat and
	 * row-major, pHeaders the column names (both replaced). pCacheFile and pUpdateNeeded are those
	 * of svMobileServer.getDatafromServer ("" for no cache; true reads the server even when the
	 * cache is fresh).
	 */
	public static int getDatafromServer(Messenger pMessenger, List<String> pValues, String pBook, String pSheet,
			String pQuery, String pCacheFile, boolean pUpdateNeeded, List<String> pHeaders) {
		// Both lists are cleared before the read, so old rows never mix with new ones.
		pValues.clear();
		pHeaders.clear();
		// A null query becomes "", which reads all rows.
		return svMobileServer.getDatafromServer(pMessenger, pBook, pSheet, pQuery == null ? "" : pQuery,
				pHeaders, pValues, pCacheFile == null ? "" : pCacheFile, pUpdateNeeded, "");
	}
}
