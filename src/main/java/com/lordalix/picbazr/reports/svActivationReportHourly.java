package com.lordalix.picbazr.reports;

/**
 * Drill-down activation summary (svReportsMenu, svReportsAllMenu and svReportsDriveMenu
 * "Activations"): the IMEI upload summary's table and levels (ZSM, ASM(T), TL, ISA) over the
 * activation book passed as Book. A row click opens this same report one level deeper on the
 * same book, filtered by that row's id.
 */
public class svActivationReportHourly extends svStockReportHourly
{
	{
		// Only the title differs from the stock summary. It is set here, so it is in place before
		// onCreate runs.
		gSummaryTitle = "Activation Summary";
	}
}
