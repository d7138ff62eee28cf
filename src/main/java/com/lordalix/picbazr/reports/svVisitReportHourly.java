/*
 * Shows an hourly visit table for one level of a drill-down hierarchy, opens itself one level
 * deeper on a row tap, and can export the loaded rows as CSV. startLoading fetches the worksheet
 * for the level from gBookname on a background thread into the inherited gHeaderValues and gValues
 * lists. customeLoader and menu_save then read those lists as flat rows of header width. At level
 * 10 the activity shows the pictures and location of a single record instead of a table.
 * processClick builds the next intent from getClass(), so a subclass drills into its own type and
 * keeps its own title and save name.
 */
package com.lordalix.picbazr.reports;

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
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utils.svUtils;

public class svVisitReportHourly extends svReportCombo {
    /**
     * Drill-down depth. It picks the worksheet, the column labels, the query key for the next
     * level, and at 10 the single-record view.
     */
    protected int gLevelValue;
    // the drill-down title and the saved file's name; svConversionReportHourly sets its own
    protected String gSummaryTitle = "Visit Summary", gSaveName = "visit";
    /**
     * Points to this activity, so that code inside the anonymous Runnable can pass it as a
     * Context.
     */
    svVisitReportHourly gSalesUpdateActivity;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gSalesUpdateActivity = this;

        //update Views
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);

        //Get Values
        if (savedInstanceState == null) {
            // On a fresh start the intent must carry a "Level" extra, because extras is not
            // null-checked.
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
        }

        startLoading();
    }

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

                // level 6 reads the same sheet as level 5
                int nextLevel = gLevelValue;
                if (nextLevel == 6) {
                    nextLevel = 5;
                }
                String sheetURL = "https://spreadsheets.google.com/feeds/list/" + gBookname + "/" + nextLevel + "/private/full";
                svGoogleTokenServer gdataserver = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                // Both lists are cleared first, so a repeated load replaces the earlier rows
                // instead of appending to them.
                gHeaderValues.clear();
                gValues.clear();
                // Return codes: 1 is success, 2 is no data, 0 is no connection, and anything else
                // is a general failure.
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
                progressDialog.dismiss();
            }
        });
        thread.start();

    }

    protected void customeLoader() {
        mStockViewTable.reset();
        mStockViewTable.createRow();

        if (gLevelValue == 10) {
            // At level 10 the cells are read by fixed position in the first row. Cells 26 to 28
            // must parse as numbers, or parseDouble throws NumberFormatException.
            Double lat = Double.parseDouble(gValues.get(26));
            Double lon = Double.parseDouble(gValues.get(27));
            Double rid = Double.parseDouble(gValues.get(28));

            String item = svUtils.htmlText(gValues.get(24));
            // Only links that contain "google" get an image row, so an empty or other link leaves
            // that picture out.
            if (item != null && item.contains("google")) {
                mStockViewTable.createRow();
                mStockViewTable.addView("Picture 1", Color.BLACK);
                mStockViewTable.addImageThumbnail(item, 256);
                mStockViewTable.addRow();
            }
            item = svUtils.htmlText(gValues.get(25));
            if (item != null && item.contains("google")) {
                if (item.contains("?id=")) {
                    // Keeps the text after the first "id=". For example, "...open?id=abc" gives
                    // "abc", which is then put into a Drive thumbnail URL 128 pixels wide.
                    String fileID = item.split("id=")[1];
                    item = "https://drive.google.com/thumbnail?authuser=0&sz=w128&id=" + fileID;
                }
                mStockViewTable.createRow();
                mStockViewTable.addView("Picture 2", Color.BLACK);
                mStockViewTable.addImage(item);
                mStockViewTable.addRow();
            }

            mStockViewTable.createRow();
            mStockViewTable.addView("Location", Color.BLACK);
            mStockViewTable.addLocation(lat, lon, Color.BLACK);
            mStockViewTable.addRow();

        } else {
            //Add header
            if (gLevelValue == 2) {
                mStockViewTable.addHView("Region", Color.BLACK);
            } else if (gLevelValue == 3) {
                mStockViewTable.addHView("SU", Color.BLACK);
            } else if (gLevelValue == 4) {
                mStockViewTable.addHView("AO", Color.BLACK);
            } else if (gLevelValue >= 5) {
                mStockViewTable.addHView("UIN", Color.BLACK);
            }
            if (gLevelValue >= 5) {
                mStockViewTable.addHView("Name", Color.BLACK);
            } else {
                mStockViewTable.addHView("Officer/PDTR Count", Color.BLACK);
            }

            mStockViewTable.addHView("First", Color.BLACK);
            mStockViewTable.addHView("Follow Up", Color.BLACK);
            mStockViewTable.addHView("Conversion", Color.BLACK);
            mStockViewTable.addHView("Service", Color.BLACK);
            mStockViewTable.addHView("Qty Converted", Color.BLACK);

            mStockViewTable.addRow();
            // Row width is gHeaderValues.size(). For example, 21 values with 7 headers give 3
            // rows, and each row needs at least 7 cells.
            int iterations = gValues.size() / gHeaderValues.size();

            mStockViewTable.addRow();

            int colTotals[] = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0};

            int cntr = 0;
            //Start looping
            for (int rows = 0; rows < iterations; rows++) {
                //Add Onclick Activity
                mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + svUtils.jsArg(gValues.get(cntr + 0)) + "')");
                for (int cols = 0; cols <= 6; cols++) {
                    mStockViewTable.addLView(svUtils.htmlText(gValues.get(cntr + cols)), Color.BLACK);
                }
                // Cells 1 to 6 are totalled into colTotals[0..5]. This also covers the Name/Count
                // column, and the higher slots are never used.
                for (int cols = 0; cols < 6; cols++) {
                    colTotals[cols] += svUtils.toINT(gValues.get(cntr + cols + 1));
                }
                cntr += gHeaderValues.size();
                mStockViewTable.addRow();
            }

            mStockViewTable.createRow();
            mStockViewTable.addView("Total", Color.BLACK);
            // After the "Total" label the six sums sit under columns 1 to 6, which lines them up
            // with the headers.
            for (int cols = 0; cols < 6; cols++) {
                mStockViewTable.addView("" + (colTotals[cols]), Color.BLACK);
            }
            mStockViewTable.addRow();
        }

        mStockViewTable.closetable();
        //update-webview

        String styledTable = svUtils.getCSSForTable();
        String html = "<html><head>" + styledTable + "</head>" +
                "<body>" + mStockViewTable.getData() + "</Body></HTML>";
        byte[] data = html.getBytes();
        String base64 = Base64.encodeToString(data, Base64.DEFAULT);
        WebView webView = (WebView) findViewById(R.id.webViewData);

        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(
                new Object() {
                    @JavascriptInterface           // For API 17+
                    public void performClick(String rowId) {
                        processClick(rowId);
                    }
                }, "ok");
        // The page is passed as base64, so characters like '#' or '%' in the markup are not read
        // as URL syntax.
        webView.loadData(base64, "text/html; charset=utf-8", "base64");

    }

    protected void processClick(String rowId) {
        // Level 7 is the last level that can drill down from a table row.
        if (gLevelValue == 7) {
            return;
        }

        // getClass() makes the next level the same concrete type. This keeps an overriding
        // subclass's gSummaryTitle and gSaveName, and gBookname is passed on as well.
        Intent myIntent = new Intent(this, getClass());
        myIntent.putExtra("Book", gBookname);
        myIntent.putExtra("Level", gLevelValue + 1);

        if (gLevelValue == 2) {
            myIntent.putExtra("Query", "region=" + rowId);
        } else if (gLevelValue == 3) {
            myIntent.putExtra("Query", "su=" + rowId);
        } else if (gLevelValue == 4) {
            myIntent.putExtra("Query", "ao=" + rowId);
        } else if (gLevelValue == 5) {
            // Levels 5 and 6 both filter by uin, and level 6 reads worksheet 5 again.
            myIntent.putExtra("Query", "uin=" + rowId);
        } else if (gLevelValue == 6) {
            myIntent.putExtra("Query", "uin=" + rowId);
        }
        myIntent.putExtra("ShowButton", false);
        myIntent.putExtra("CustomLoader", true);
        myIntent.putExtra("Columnvalues", "");
        myIntent.putExtra("Selector", "");
        myIntent.putExtra("Fixed", true);
        // Turns on the save menu in the child activity, which menu_save below uses.
        myIntent.putExtra("ShowSave", true);
        myIntent.putExtra("NoSelector", true);
        myIntent.putExtra("HideCalender", true);
        myIntent.putExtra("HideProfile", true);
        myIntent.putExtra("HideGetData", true);
        myIntent.putExtra("Title", gSummaryTitle);
        startActivity(myIntent);

    }

    @Override
    protected void menu_save() {

        //Initialise the Sales - Variables
        if (gHeaderValues.size() == 0) {
            return;
        }

        int iterations = gValues.size() / gHeaderValues.size();
        // Builds plain comma-joined lines with no quoting. For example, headers [a,b] and values
        // [1,2,3,4] give "a,b\n1,2\n3,4\n".
        String csvText = gHeaderValues.get(0);
        for (int ijk = 1; ijk < gHeaderValues.size(); ijk++) {
            csvText += "," + gHeaderValues.get(ijk);
        }
        csvText += "\n";
        int valueIndex = 0;
        for (int rows = 0; rows < iterations; rows++) {
            csvText += gValues.get(valueIndex);
            valueIndex++;
            for (int ijk = 1; ijk < gHeaderValues.size(); ijk++) {
                csvText += "," + gValues.get(valueIndex);
                valueIndex++;
            }
            csvText += "\n";
        }

        // The file name joins the save name, gCalMonth and gCalYear, for example
        // "visit_<month>_<year>.csv", so a later save in the same month and year uses the same
        // name.
        svFileSystem.saveFile(gSaveName + "_" + gCalMonth  + "_" + gCalYear + ".csv", csvText);
        sendhandlerMessage(9999, "Saved in Drone Folder " + gSaveName + "_" + gCalMonth  + "_" + gCalYear + ".csv");
    }

}
