/*
 * Shows an hourly sales table for one level of a drill-down hierarchy and opens a copy of itself
 * one level deeper when a row is tapped. The level comes from the launching intent or from saved
 * state. startLoading fetches that level's worksheet on a background thread into the inherited
 * gHeaderValues and gValues lists, and reports the outcome through sendhandlerMessage.
 * customeLoader reads those same lists to build an HTML table. It shows the table in a WebView
 * whose JavaScript bridge sends row taps to processClick.
 */
package com.lordalix.picbazr.reports.cdit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utils.svUtils;

public class svSalesCDITReportHourly extends svReportCombo {
    /**
     * Drill-down depth. It picks the worksheet index in the feed URL, the label of the first
     * column and the query key passed to the next level.
     */
    int gLevelValue;
    /**
     * Points to this activity, so that code inside anonymous classes can pass it as a Context.
     */
    svSalesCDITReportHourly gSalesUpdateActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;

        //update Views
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);

        //Get Values
        if (savedInstanceState == null) {
            // On a fresh start the launching intent must carry a "Level" extra, because extras is
            // used here without a null check.
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
        }

        startLoading();
    }

    /**
     * Saves the level so that a recreated activity reloads the same worksheet.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void startLoading() {
        //Update Views
        final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();
        gProgressDialog = progressDialog;

        //New Thread
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                // The level number is used directly as the worksheet index, so level 3 reads
                // worksheet 3.
                String sheetURL = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/" + gLevelValue + "/private/full";
                svGoogleTokenServer gdataserver = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                // Fills gHeaderValues and gValues in place. The return codes are 1 for success, 2
                // for no data and 0 for no connection; any other value counts as a general
                // failure.
                int returnValue = gdataserver.getDatafromServer(sheetURL, gQuery, gHeaderValues, gValues, "", false);


                if (returnValue != 1) {
                    if (returnValue == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                    } else if (returnValue == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                    }
                } else {
                    sendhandlerMessage(23, "update");
                }
                // The dialog is dismissed after the message is queued, whatever the result.
                progressDialog.dismiss();
            }
        });
        thread.start();

    }

    protected void customeLoader() {

        mStockViewTable.reset();
        mStockViewTable.createRow();

        // Levels 2, 3 and 4 label the first column Zone, State and Branch; any other level,
        // including 5 and above, uses ISA.
        if (gLevelValue == 2) {
            mStockViewTable.addHView("Zone", Color.BLACK);
        } else if (gLevelValue == 3) {
            mStockViewTable.addHView("State", Color.BLACK);
        } else if (gLevelValue == 4) {
            mStockViewTable.addHView("Branch", Color.BLACK);
        } else {
            mStockViewTable.addHView("ISA", Color.BLACK);
        }
        mStockViewTable.addHView("FTD \nVol", Color.BLACK);
        mStockViewTable.addHView("FTD \nVal", Color.BLACK);
        mStockViewTable.addHView("MTD \nVol", Color.BLACK);
        mStockViewTable.addHView("MTD \nVal", Color.BLACK);
        mStockViewTable.addHView("Target", Color.BLACK);
        mStockViewTable.addHView("Count", Color.BLACK);

        mStockViewTable.addRow();
        // With no header columns there is nothing to lay out, so the method returns before the
        // table is closed and before the WebView is loaded.
        if (gHeaderValues.size() == 0) {
            return;
        }
        // gValues is one flat list with gHeaderValues.size() cells per row. For example, 24 values
        // and 8 headers give 3 rows, and any leftover partial row is dropped by the integer
        // division.
        int iterations = gValues.size() / gHeaderValues.size();

        mStockViewTable.addRow();

        int colTotals[] = {0, 0, 0, 0, 0, 0, 0};

        int cntr = 0;
        //Start looping
        for (int rows = 0; rows < iterations; rows++) {
            //Add Onclick Activity
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + svUtils.jsArg(gValues.get(cntr + 0)) + "')");
            mStockViewTable.addLView(svUtils.htmlText(gValues.get(cntr + 1)), Color.BLACK);
            mStockViewTable.addLView(svUtils.htmlText(gValues.get(cntr + 2)), Color.BLACK);
            mStockViewTable.addView(svUtils.htmlText(gValues.get(cntr + 3)), Color.BLACK);
            mStockViewTable.addView(svUtils.htmlText(gValues.get(cntr + 4)), Color.BLACK);
            mStockViewTable.addView(svUtils.htmlText(gValues.get(cntr + 5)), Color.BLACK);
            mStockViewTable.addView(svUtils.htmlText(gValues.get(cntr + 6)), Color.BLACK);
            mStockViewTable.addView(svUtils.htmlText(gValues.get(cntr + 7)), Color.BLACK);

            // Cells 2 to 7 are summed into colTotals[1..6]; colTotals[0] is never used. Each row
            // therefore needs at least 8 cells.
            for (int cols = 2; cols < 8; cols++) {
                colTotals[cols - 1] += svUtils.toINT(gValues.get(cntr + cols));
            }
            cntr += gHeaderValues.size();
            mStockViewTable.addRow();
        }

        mStockViewTable.createRow();
        mStockViewTable.addView("Total", Color.BLACK);
        // The "Total" cell sits under the label column, so the six sums line up under the FTD,
        // MTD, Target and Count headers.
        for (int cols = 2; cols < 8; cols++) {
            mStockViewTable.addView("" + (colTotals[cols - 1]), Color.BLACK);
        }
        mStockViewTable.addRow();
        mStockViewTable.closetable();
        //update-webview

        String styledTable = svUtils.getCSSForTable();
        String html = "<html><head>" + styledTable + "</head>" +
                "<body>" + mStockViewTable.getData() + "</Body></HTML>";
        byte[] data = html.getBytes();
        // Passing the page as base64 stops characters such as '#' or '%' in the markup from being
        // read as URL syntax by loadData.
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        WebView webView = (WebView) findViewById(R.id.webViewData);

        webView.getSettings().setJavaScriptEnabled(true);
        // The bridge name "ok" must match the ok.performClick calls written into each row.
        webView.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface           // For API 17+
                    public void performClick(String rowId) {
                        processClick(rowId);
                    }
                }, "ok");
        webView.loadData(base64, "text/html; charset=utf-8", "base64");

    }

    protected void processClick(String rowId) {
        // Level 8 is the deepest level, so taps there do nothing.
        if (gLevelValue == 8) {
            return;
        }

        String bookName = "salestodaymesssages";

        Intent myIntent = new Intent(this, svSalesCDITReportHourly.class);
        myIntent.putExtra("Book", bookName);
        myIntent.putExtra("Sheet", "ASM");
        // Example: a tap at level 3 on row key "X" starts a new instance at level 4 with Query
        // "state=X". Levels below 2 get no Query extra.
        myIntent.putExtra("Level", gLevelValue + 1);

        if (gLevelValue == 2) {
            myIntent.putExtra("Query", "zone=" + rowId);
        } else if (gLevelValue == 3) {
            myIntent.putExtra("Query", "state=" + rowId);
        } else if (gLevelValue == 4) {
            myIntent.putExtra("Query", "branch=" + rowId);
        } else if (gLevelValue >= 5) {
            myIntent.putExtra("Query", "tlid=" + rowId);
        }

        myIntent.putExtra("ShowButton", false);
        myIntent.putExtra("CustomLoader", true);
        myIntent.putExtra("Columnvalues", "");
        myIntent.putExtra("Selector", "");
        myIntent.putExtra("Fixed", true);
        myIntent.putExtra("NoSelector", true);
        myIntent.putExtra("HideCalender", true);
        myIntent.putExtra("HideProfile", true);
        myIntent.putExtra("HideGetData", true);
        myIntent.putExtra("Title", "Sales Summary");
        startActivity(myIntent);

    }

}
