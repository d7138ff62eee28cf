package com.lordalix.picbazr.reports.secondary;

import android.content.Intent;

import com.lordalix.picbazr.reports.svStockReportHourly;

/**
 * Secondary stock summary (svReportsSecondaryMenu "Stock Scan"): the IMEI upload drill-down of
 * svStockReportHourly over the book passed as Book. A row click opens the next level of the same
 * report, as svSecAttendanceReportHourly does.
 */
public class svSecStockReportHourly extends svStockReportHourly
{
	@Override
	protected void processClick(String p_uin)
	{
		// Opens the stock report one level deeper on the same book. Nothing opens at level 5,
		// where nextLevel returns null.
		Intent intent = svSecAttendanceReportHourly.nextLevel(this, svSecStockReportHourly.class, gBookname, gLevelValue, p_uin, "Stock Summary");
		if (intent != null)
			startActivity(intent);
	}
}
