package com.lordalix.picbazr.reports;

import android.content.Intent;

/**
 * Drill-down activation summary (svReportsMenu, svReportsAllMenu and svReportsDriveMenu
 * "Activations"): the IMEI upload summary's table and levels (ZSM, ASM(T), TL, ISA) over the
 * activation book passed as Book. A row click opens this same report one level deeper on the
 * same book, filtered by that row's id.
 */
public class svActivationReportHourly extends svStockReportHourly
{
	@Override
	protected void processClick(String p_uin)
	{
		// Level 6 is the deepest, so clicks there open nothing.
		if (gLevelValue==6)
			return;

		Intent intent = new Intent(this, svActivationReportHourly.class);

		intent.putExtra("Book", gBookname);
		intent.putExtra("Level", gLevelValue + 1);     // level

		// Levels 2 to 5 each filter on their own id column; other levels send no Query extra.
		if (gLevelValue==2)
			intent.putExtra("Query", "zsmid=" + p_uin);
		else
		if (gLevelValue==3)
			intent.putExtra("Query", "asmid=" + p_uin);
		else
		if (gLevelValue==4)
			intent.putExtra("Query", "tlid=" + p_uin);
		else
		if (gLevelValue==5)
			intent.putExtra("Query", "uin=" + p_uin);

		intent.putExtra("ShowButton", false);
		intent.putExtra("CustomLoader", true);
		intent.putExtra("Columnvalues", "");
		intent.putExtra("Selector", "");
		intent.putExtra("Fixed", true);
		intent.putExtra("NoSelector", true);
		intent.putExtra("HideCalender", true);
		intent.putExtra("HideProfile", true);
		intent.putExtra("HideGetData", true);

		intent.putExtra("Title", "Activation Summary");

		startActivity(intent);
	}
}
