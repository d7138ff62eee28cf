package com.lordalix.picbazr.reports.secondary;

import android.content.Intent;

import com.lordalix.picbazr.reports.svSalesReportHourly;

/**
 * Secondary sales summary (svReportsSecondaryMenu "Sales"): the sales drill-down of
 * svSalesReportHourly over the book passed as Book. A row click opens the next level of the same
 * report, as svSecAttendanceReportHourly does.
 */
public class svSecSalesReportHourly extends svSalesReportHourly
{
	/**
	 * Reads sales from the Book extra, which nextLevel hands on to every deeper level.
	 */
	@Override
	protected String getSalesBook()
	{
		return gBookname;
	}

	@Override
	protected void processClick(String p_uin)
	{
		// Opens the sales report one level deeper on the same book. At level 5 this is null and
		// nothing opens.
		Intent intent = svSecAttendanceReportHourly.nextLevel(this, svSecSalesReportHourly.class, gBookname, gLevelValue, p_uin, "Sales Summary");
		if (intent != null)
			startActivity(intent);
	}
}
