package com.lordalix.picbazr.reports.secondary;

import android.content.Intent;

import com.lordalix.picbazr.reports.svActivationReportHourly;

/**
 * Secondary universe summary (svReportsSecondaryMenu "Universe"): the activation drill-down of
 * svActivationReportHourly over the book passed as Book. A row click opens the next level of the same
 * report, as svSecAttendanceReportHourly does.
 */
public class svSecUniverseReportHourly extends svActivationReportHourly
{
	@Override
	protected void processClick(String p_uin)
	{
		// Opens the universe report one level deeper on the same book. Nothing opens at level 5,
		// where nextLevel returns null.
		Intent intent = svSecAttendanceReportHourly.nextLevel(this, svSecUniverseReportHourly.class, gBookname, gLevelValue, p_uin, "Universe Summary");
		if (intent != null)
			startActivity(intent);
	}
}
