package com.lordalix.picbazr.reports;

import android.content.Intent;

import com.lordalix.picbazr.utilities.svFileSystem;

/**
 * Drill-down conversion summary (svReportsMenu "Conversion"): the visit summary's table, levels and
 * filters (Region, SU, AO, UIN) over the conversion book passed as Book. A row click opens this
 * same report one level deeper on the same book; Save writes conversion_<month>_<year>.csv.
 */
public class svConversionReportHourly extends svVisitReportHourly {

    @Override
    protected void processClick(String strl) {
        if (gLevelValue == 7) {
            return;
        }

        Intent myIntent = new Intent(this, svConversionReportHourly.class);
        myIntent.putExtra("Book", gBookname);
        myIntent.putExtra("Level", gLevelValue + 1);

        if (gLevelValue == 2) {
            myIntent.putExtra("Query", "region=" + strl);
        } else if (gLevelValue == 3) {
            myIntent.putExtra("Query", "su=" + strl);
        } else if (gLevelValue == 4) {
            myIntent.putExtra("Query", "ao=" + strl);
        } else if (gLevelValue == 5 || gLevelValue == 6) {
            myIntent.putExtra("Query", "uin=" + strl);
        }
        myIntent.putExtra("ShowButton", false);
        myIntent.putExtra("CustomLoader", true);
        myIntent.putExtra("Columnvalues", "");
        myIntent.putExtra("Selector", "");
        myIntent.putExtra("Fixed", true);
        myIntent.putExtra("ShowSave", true);
        myIntent.putExtra("NoSelector", true);
        myIntent.putExtra("HideCalender", true);
        myIntent.putExtra("HideProfile", true);
        myIntent.putExtra("HideGetData", true);
        myIntent.putExtra("Title", "Conversion Summary");
        startActivity(myIntent);
    }

    @Override
    protected void menu_save() {
        if (gHeaderValues.size() == 0) {
            return;
        }

        int iterations = gValues.size() / gHeaderValues.size();
        String headersTSV = gHeaderValues.get(0);
        for (int ijk = 1; ijk < gHeaderValues.size(); ijk++) {
            headersTSV += "," + gHeaderValues.get(ijk);
        }
        headersTSV += "\n";
        int bak = 0;
        for (int rows = 0; rows < iterations; rows++) {
            headersTSV += gValues.get(bak);
            bak++;
            for (int ijk = 1; ijk < gHeaderValues.size(); ijk++) {
                headersTSV += "," + gValues.get(bak);
                bak++;
            }
            headersTSV += "\n";
        }

        svFileSystem.saveFile("conversion_" + gCalMonth + "_" + gCalYear + ".csv", headersTSV);
        sendhandlerMessage(9999, "Saved in Drone Folder conversion_" + gCalMonth + "_" + gCalYear + ".csv");
    }
}
