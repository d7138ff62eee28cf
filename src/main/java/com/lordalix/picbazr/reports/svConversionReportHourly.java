package com.lordalix.picbazr.reports;

/**
 * Drill-down conversion summary (svReportsMenu "Conversion"): the visit summary's table, levels and
 * filters (Region, SU, AO, UIN) over the conversion book passed as Book. A row click opens this
 * same report one level deeper on the same book; Save writes conversion_<month>_<year>.csv.
 */
public class svConversionReportHourly extends svVisitReportHourly {

    {
        // Only the title and save name differ from the visit summary. Both are set before onCreate
        // runs.
        gSummaryTitle = "Conversion Summary";
        gSaveName = "conversion";
    }
}
