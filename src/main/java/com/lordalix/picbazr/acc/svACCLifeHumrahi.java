/*
 * Shows a dealer's incentive and tour scheme report as an HTML table in a WebView. On a background
 * thread, startLoading fetches the dealer row keyed by the first line of the stored option3select
 * value. It then fetches that dealer's bank rows and the scheme rows matched on the dealer row's
 * second field. It posts code 23 when the scheme fetch succeeds and a 9999 error text otherwise.
 * customeLoader reads those shared lists: it turns scheme rows into quantity and tour slabs,
 * prices each month's quantity against them, and lists bank and payout data, HTML-encoding each
 * sheet value before it enters the table.
 */
package com.lordalix.picbazr.acc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCLifeHumrahi extends svReportCombo {

    svACCLifeHumrahi gSalesUpdateActivity;


    /**
     * Taken from the launching intent or the saved state, and written back in onSaveInstanceState
     * so it survives recreation.
     */
    int gLevelValue;
    /**
     * Scheme and bank lists are flat: each header list names the columns and each value list holds
     * rows one after another, so row r, column c sits at r times the header size plus c.
     */
    protected List<String> gSchemeHeader = new ArrayList<String>();
    protected List<String> gSchemeValues = new ArrayList<String>();

    protected List<String> gBankHeaderValues = new ArrayList<String>();
    protected List<String> gBankValues = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gSalesUpdateActivity = this;
        mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);

        // A fresh start reads Level from the intent extras, which must be present; a recreated
        // activity reads it from the bundle saved in onSaveInstanceState.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            gLevelValue = extras.getInt("Level");
        } else {
            gLevelValue = savedInstanceState.getInt("Level");
        }

        startLoading();


    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putInt("Level", gLevelValue);

        super.onSaveInstanceState(savedInstanceState);
    }


    @Override
    protected void startLoading() {
        final ProgressDialog progressLoading = new ProgressDialog(gSalesUpdateActivity);
        progressLoading.setIndeterminate(true);
        progressLoading.setMessage("Connecting to Server..");
        progressLoading.show();
        gProgressDialog = progressLoading;

        new Thread(new Runnable() {
            @Override
            public void run() {
                int lResult;

                SharedPreferences lPref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);


                // The stored selection holds newline-separated lines, and the first line is used
                // as the dealer code filter.
                String[] parts = lPref.getString("option3select", "error").split("\n");

                svGoogleTokenServer lServe = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                String cmd = "";



                //1 Headers
                cmd = "https://spreadsheets.google.com/feeds/list/1NYL-u6B4W5l3ctd3WMABR6nPL-KfuemjaWDfkbkafPg/1/private/full";

                // Result codes handled here: 1 means success, 2 means no data, 0 means no
                // connection, and any other value means the fetch failed.
                lResult = lServe.getDatafromServer(cmd, "dealercode=" + parts[0], gHeaderValues, gValues, "", false);


                if (lResult == 1) {
                    svGoogleTokenServer lServe2 = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    // The bank fetch result is not checked, so empty bank rows simply lead
                    // customeLoader to show "No Payout details". The scheme query that follows
                    // matches the ao column against the dealer row's second value in quotes, and
                    // its result replaces lResult.
                    lServe2.getDatafromServer("https://spreadsheets.google.com/feeds/list/1NYL-u6B4W5l3ctd3WMABR6nPL-KfuemjaWDfkbkafPg/4/private/full", "dealercode=" + parts[0], gBankHeaderValues, gBankValues, "", false);


                    //2 Scheme Values
                    lResult = lServe2.getDatafromServer("https://spreadsheets.google.com/feeds/list/1NYL-u6B4W5l3ctd3WMABR6nPL-KfuemjaWDfkbkafPg/2/private/full", "ao=\"" + gValues.get(1) + "\"", gSchemeHeader, gSchemeValues, "", false);


                } else {
                    if (lResult == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                    } else if (lResult == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    } else
                        sendhandlerMessage(9999, "Unable to Fetch Data.");

                    progressLoading.dismiss();
                    return;
                }


                // Reached only after the dealer fetch succeeded, so lResult here judges the scheme
                // fetch; on success code 23 with "update" is posted.
                if (lResult == 1) {
                    sendhandlerMessage(23, "update");

                } else {
                    if (lResult == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                    } else if (lResult == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    } else
                        sendhandlerMessage(9999, "Unable to Fetch Data.");

                    progressLoading.dismiss();
                    return;
                }
                progressLoading.dismiss();
            }
        }).start();
    }

    @Override
    protected void customeLoader() {

        SharedPreferences lPref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        mStockViewTable.reset();

        mStockViewTable.createRow();
        mStockViewTable.addHView("ACC Ke Humrahi", Color.BLACK, 4);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("<h2>My Incentive Program</h2>", Color.BLACK, 4);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("County", Color.BLACK, 2);
        mStockViewTable.addView(escapeHtml(lPref.getString("option1select", "error")), Color.BLACK, 2);
        mStockViewTable.addRow();


        // parts[0] and parts[1] require option3select to hold at least two lines.
        String[] parts = lPref.getString("option3select", "error").split("\n");
        mStockViewTable.createRow();
        mStockViewTable.addHView("Ship To Code", Color.BLACK, 2);
        mStockViewTable.addView(escapeHtml(parts[0]), Color.BLACK, 2);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Ship To Name", Color.BLACK, 2);
        mStockViewTable.addView(escapeHtml(parts[1]), Color.BLACK, 2);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("", Color.BLACK, 2);
        mStockViewTable.addView("", Color.BLACK, 2);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Scheme", Color.BLACK, 4);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Monthly Qty<br>(MTs)", Color.BLACK, 2);
        mStockViewTable.addHView("Incentive (Rs Per bag)", Color.BLACK, 2);
        mStockViewTable.addRow();


        List<List<Integer>> mSlabs = new ArrayList<>();
        // The row count is the number of values divided by the number of columns, and sk steps to
        // each row's start. Column 1 is the scheme type, columns 2 and 3 are inclusive quantity
        // bounds in MT, and column 4 is the rate per bag.
        int ss = gSchemeValues.size() / gSchemeHeader.size();
        for (int sx = 0, sk = 0; sx < ss; sx++, sk += gSchemeHeader.size()) {
            if (gSchemeValues.get(sk + 1).compareToIgnoreCase("quantity") == 0) {
                mStockViewTable.createRow();
                mStockViewTable.addView(escapeHtml(gSchemeValues.get(sk + 2) + "-" + gSchemeValues.get(sk + 3)), Color.BLACK, 2);
                mStockViewTable.addView(escapeHtml(gSchemeValues.get(sk + 4)), Color.BLACK, 2);
                mStockViewTable.addRow();

                ArrayList<Integer> slab = new ArrayList<Integer>();
                // Each quantity slab is stored as lower bound, upper bound and rate, in that
                // order, for the monthly lookup below.
                slab.add(svUtils.toINT(gSchemeValues.get(sk + 2)));
                slab.add(svUtils.toINT(gSchemeValues.get(sk + 3)));
                slab.add(svUtils.toINT(gSchemeValues.get(sk + 4)));

                mSlabs.add(slab);

            }
        }

        mStockViewTable.createRow();
        mStockViewTable.addHView("", Color.BLACK, 2);
        mStockViewTable.addView("", Color.BLACK, 2);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("Cumulative \nSale Year 2018", Color.BLACK, 2);
        // Index 19 of the dealer row holds the cumulative sale, and indices 7 to 18 hold the
        // January to December quantities used below.
        mStockViewTable.addView(escapeHtml(gValues.get(19)), Color.BLACK, 2);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("", Color.BLACK, 2);
        mStockViewTable.addView("", Color.BLACK, 2);
        mStockViewTable.addRow();


        //Calculation of incentive


        mStockViewTable.createRow();
        mStockViewTable.addHView("<h2>Incentive Calculation<h2>", Color.BLACK, 4);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Month ", Color.BLACK, 2);
        mStockViewTable.addHView("Qty(MT)", Color.BLACK);
        mStockViewTable.addView("Incentive", Color.BLACK);
        mStockViewTable.addRow();


        String[] months = new String[]{"January", "Febuary", "March", "April", "May", "June", "July", "August", "September", "October", "November", "December"};
        for (int xx = 0; xx < 12; xx++) {

            mStockViewTable.createRow();
            mStockViewTable.addHView(months[xx].substring(0, 3), Color.BLACK, 2);
            // 50 kg bags per monthly quantity in MT
            double bags = (((svUtils.toINT(gValues.get(7 + xx)) * 1000) / 50));
            mStockViewTable.addHView("" + svUtils.toINT(gValues.get(7 + xx)), Color.BLACK);


            double rate = 0;

            // The first slab whose inclusive bounds hold the month's quantity sets the rate, and
            // no match gives 0. For example, 12 MT gives 12*1000/50 = 240 bags, and a 10-20 slab
            // at 5 gives 240*5 = 1200.
            for (int k = 0; k < mSlabs.size(); k++) {
                if (svUtils.toINT(gValues.get(7 + xx)) >= mSlabs.get(k).get(0) && svUtils.toINT(gValues.get(7 + xx)) <= mSlabs.get(k).get(1)) {
                    rate = mSlabs.get(k).get(2);
                    break;
                }

            }


            mStockViewTable.addView("" + svUtils.toINT("" + (bags * rate)), Color.BLACK);


            mStockViewTable.addRow();
        }


        List<List<Integer>> mswingSlabs = new ArrayList<>();
        List<String> mTourSchemes = new ArrayList<>();


        mStockViewTable.createRow();
        mStockViewTable.addHView("<h2>My Tour Scheme</h2>", Color.BLACK, 4);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("Scheme", Color.BLACK, 4);
        mStockViewTable.addRow();

        mStockViewTable.createRow();
        mStockViewTable.addHView("Quantity Slabs (MTs)", Color.BLACK, 2);
        mStockViewTable.addHView("Tour Destination", Color.BLACK, 2);
        mStockViewTable.addRow();

        // Uses the same row layout, but only tourscheme rows are kept; the destination text in
        // column 4 goes into mTourSchemes at the same index as its slab.
        int s = gSchemeValues.size() / gSchemeHeader.size();
        for (int i = 0, k = 0; i < s; i++, k += gSchemeHeader.size()) {
            if (gSchemeValues.get(k + 1).compareToIgnoreCase("tourscheme") == 0) {
                mStockViewTable.createRow();
                mStockViewTable.addView(escapeHtml(gSchemeValues.get(k + 2) + "-" + gSchemeValues.get(k + 3)), Color.BLACK, 2);
                mStockViewTable.addView(escapeHtml(gSchemeValues.get(k + 4)), Color.BLACK, 2);
                mStockViewTable.addRow();

                ArrayList<Integer> slab = new ArrayList<>();
                slab.add(svUtils.toINT(gSchemeValues.get(k + 2)));
                slab.add(svUtils.toINT(gSchemeValues.get(k + 3)));
                mTourSchemes.add(gSchemeValues.get(k + 4));

                mswingSlabs.add(slab);
            }
        }


        mStockViewTable.createRow();
        mStockViewTable.addHView("", Color.BLACK, 2);
        mStockViewTable.addView("", Color.BLACK, 2);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("<h2>Calculation</h2>", Color.BLACK, 4);
        mStockViewTable.addRow();


        mStockViewTable.createRow();
        mStockViewTable.addHView("Month", Color.BLACK);
        mStockViewTable.addHView("Qty (MT)", Color.BLACK);
        mStockViewTable.addHView("Cumulative Avg", Color.BLACK);
        mStockViewTable.addView("Incentive", Color.BLACK);
        mStockViewTable.addRow();


        double total = 0;
        for (int xx = 0; xx < 12; xx++) {

            mStockViewTable.createRow();
            mStockViewTable.addHView(months[xx].substring(0, 3), Color.BLACK);
            // The average is the running total over the months so far. For example, January 10 and
            // February 20 give 30/2 = 15 in February, which picks the first tour slab whose bounds
            // hold 15, or an empty cell if none does.
            double qty = svUtils.toINT(gValues.get(7 + xx));
            mStockViewTable.addHView("" + qty, Color.BLACK);
            total += qty;

            int average = svUtils.toINT("" + total / (xx + 1));
            mStockViewTable.addHView("" + average, Color.BLACK);

            String incentive = "";
            for (int i = 0; i < mswingSlabs.size(); i++) {
                if (average >= mswingSlabs.get(i).get(0) && average <= mswingSlabs.get(i).get(1)) {
                    incentive = mTourSchemes.get(i);
                    break;
                }
            }
            mStockViewTable.addView(escapeHtml(incentive), Color.BLACK);


            mStockViewTable.addRow();


        }



        mStockViewTable.createRow();
        mStockViewTable.addHView("<h2>Payout details</h2>", Color.BLACK, 4);
        mStockViewTable.addRow();



        // Bank name, account number and IFSC come from indices 6, 5 and 4 of the first bank row.
        if (gBankValues.size() > 0) {

            mStockViewTable.createRow();
            mStockViewTable.addHView("<h3>Bank Details</h3>", Color.BLACK, 4);
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("Bank Name", Color.BLACK, 2);
            mStockViewTable.addView(escapeHtml(gBankValues.get(6)), Color.BLACK, 2);
            mStockViewTable.addRow();

            mStockViewTable.createRow();
            mStockViewTable.addView("Bank Acc No", Color.BLACK, 2);
            mStockViewTable.addView(escapeHtml(gBankValues.get(5)), Color.BLACK, 2);
            mStockViewTable.addRow();


            mStockViewTable.createRow();
            mStockViewTable.addView("Bank Key/IFSC", Color.BLACK, 2);
            mStockViewTable.addView(escapeHtml(gBankValues.get(4)), Color.BLACK, 2);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addHView("<h3>Incentive Transfer Details</h3>", Color.BLACK, 4);
            mStockViewTable.addRow();
            mStockViewTable.createRow();
            mStockViewTable.addView("Qtr", Color.BLACK);

            mStockViewTable.addView("Amount", Color.BLACK);
            mStockViewTable.addView("Posting Date", Color.BLACK, 2);
            mStockViewTable.addRow();
            // Each bank row adds four transfer lines from columns 8 to 15, read as amount and date
            // pairs and labelled i+1 to i+4.
            int s1 = gBankValues.size() / gBankHeaderValues.size();

            for (int i = 0, k = 0; i < s1; i++, k += gBankHeaderValues.size()) {


                mStockViewTable.createRow();
                mStockViewTable.addView("" + (i + 1), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 8)), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 9)), Color.BLACK, 2);
                mStockViewTable.addRow();


                mStockViewTable.createRow();
                mStockViewTable.addView("" + (i + 2), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 10)), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 11)), Color.BLACK, 2);

                mStockViewTable.addRow();


                mStockViewTable.createRow();
                mStockViewTable.addView("" + (i + 3), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 12)), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 13)), Color.BLACK, 2);
                mStockViewTable.addRow();


                mStockViewTable.createRow();
                mStockViewTable.addView("" + (i + 4), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 14)), Color.BLACK);
                mStockViewTable.addView(escapeHtml(gBankValues.get(k + 15)), Color.BLACK, 2);
                mStockViewTable.addRow();


            }
        } else {
            mStockViewTable.createRow();
            mStockViewTable.addView("No Payout details", Color.BLACK,4);
            mStockViewTable.addRow();
        }

        mStockViewTable.closetable();


        // The table markup is wrapped in a full page with the shared table CSS in the head.
        String html = "<html><head>" + svUtils.getCSSForTable() + "</head><body>" + mStockViewTable.getData() + "</Body></HTML>";

        // Base64 lets loadData take the markup without URL parsing of characters such as # or %.
        // getBytes uses the platform default, which on Android is UTF-8 and so matches the
        // declared charset.
        String encodedHtml = Base64.encodeToString(html.getBytes(), Base64.DEFAULT);


        WebView mWebView = (WebView) findViewById(R.id.webViewData);
        mWebView.getSettings().setJavaScriptEnabled(true); // enable javascript
        mWebView.loadData(encodedHtml, "text/html; charset=utf-8", "base64");

    }

    /**
     * Encodes markup characters in sheet text so it shows as text; null passes through unchanged.
     * Headings built from literal markup above are not passed through here.
     */
    private static String escapeHtml(String aText) {
        return aText == null ? null : TextUtils.htmlEncode(aText);
    }


}
