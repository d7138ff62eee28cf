package com.lordalix.picbazr.servers;

import android.app.Activity;
import android.os.Messenger;

import java.util.List;

/**
 * Shared reads that several screens make.
 */
public class svDataGet {

	/**
	 * The active employees: the rows of book "employeedatabase", sheet "data" (the sheet that
	 * template/svEmployeeListTemplate lists) with active="yes", plus whatever pExtraWhere adds to
	 * that query as it is, e.g. " or code=42" to list the user too. Headers and values are
	 * replaced, values flat and row-major (column 0 the employee's code, the code screens pick by).
	 * pServerType is handed on to svMobileServer; pActivity is the calling screen, not needed here
	 * since svGoogleServer finds the application itself. Returns 1 with rows, 2 for none, 0 on failure.
	 */
	public static int getActiveEmployees(Activity pActivity, Messenger pMessenger, List<String> pHeaders,
			List<String> pValues, String pServerType, String pExtraWhere) {
		pHeaders.clear();
		pValues.clear();
		// pExtraWhere is appended with no separator, so it must start with a space and an
		// operator, or be "".
		int result = svMobileServer.getDatafromServer(pMessenger, "employeedatabase", "data",
				"active=\"yes\"" + pExtraWhere, pHeaders, pValues, "", false, pServerType);
		// A reply without headers counts as no rows.
		if (result == 1 && pHeaders.size() == 0)
			return 2;
		return result;
	}
}
