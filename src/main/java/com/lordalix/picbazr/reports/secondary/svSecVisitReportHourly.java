package com.lordalix.picbazr.reports.secondary;

import android.content.Intent;

import com.lordalix.picbazr.reports.svVisitReportHourly;

/**
 * Secondary visit summary (svReportsSecondaryMenu "Visits"): the visit drill-down of
 * svVisitReportHourly over the book passed as Book. A row click opens the next level of the same
 * report, as svSecAttendanceReportHourly does.
 */
public class svSecVisitReportHourly extends svVisitReportHourly
{
	@Override
	protected void processClick(String p_uin)
	{
		// Opens the visit report one level deeper on the same book. Nothing opens at level 5,
		// where nextLevel returns null.
		Intent intent = svSecAttendanceReportHourly.nextLevel(this, svSecVisitReportHourly.class, gBookname, gLevelValue, p_uin, "Visit Summary");
		if (intent != null)
			startActivity(intent);
	}
}
