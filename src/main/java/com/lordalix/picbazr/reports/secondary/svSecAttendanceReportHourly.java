package com.lordalix.picbazr.reports.secondary;

import android.app.Activity;
import android.content.Intent;

import com.lordalix.picbazr.reports.svStockReportHourly;

/**
 * Secondary attendance summary (svReportsSecondaryMenu "Attendance"): the employee-count drill-down
 * of svStockReportHourly over the book passed as Book. A row click opens the next level of the same
 * report, filtered by the secondary ladder (zsmid, rsmid, asmpid); level 5 is the deepest.
 */
public class svSecAttendanceReportHourly extends svStockReportHourly
{
	@Override
	protected void processClick(String p_uin)
	{
		// gLevelValue is this screen's level. At the deepest level nextLevel returns null and the
		// click does nothing.
		Intent intent = nextLevel(this, svSecAttendanceReportHourly.class, gBookname, gLevelValue, p_uin, "Attendance Summary");
		if (intent != null)
			startActivity(intent);
	}

	/**
	 * The next level's launch for a click on id p_uin at level p_level, with the extras the secondary
	 * menu passes; null at level 5 and below it, where nothing opens.
	 */
	static Intent nextLevel(Activity p_activity, Class<?> p_class, String p_book, int p_level, String p_uin, String p_title)
	{
		// Level 5 is the deepest, so callers must test for null.
		if (p_level >= 5)
			return null;

		Intent intent = new Intent(p_activity, p_class);
		intent.putExtra("Book", p_book);
		intent.putExtra("Sheet", "ASM");
		// For example, a click at level 2 opens level 3, filtered by zsmid=<clicked id>.
		intent.putExtra("Level", p_level + 1);

		// Any level other than 2 or 3 filters by asmpid, level 4 and levels below 2 alike.
		if (p_level == 2)
			intent.putExtra("Query", "zsmid=" + p_uin);
		else
		if (p_level == 3)
			intent.putExtra("Query", "rsmid=" + p_uin);
		else
			intent.putExtra("Query", "asmpid=" + p_uin);

		intent.putExtra("ShowButton", false);
		intent.putExtra("CustomLoader", true);
		intent.putExtra("Columnvalues", "");
		intent.putExtra("Selector", "");
		intent.putExtra("Fixed", true);
		intent.putExtra("NoSelector", true);
		intent.putExtra("HideCalender", true);
		intent.putExtra("HideProfile", true);
		intent.putExtra("HideGetData", true);
		intent.putExtra("Title", p_title);
		return intent;
	}
}
