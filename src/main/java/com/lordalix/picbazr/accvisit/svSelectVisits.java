/*
 * Lists visit rows from the template's data with no district step, filtered only by the search
 * text. Tapping a row fetches that visit's full record on a background thread. Each row's column 0
 * is the visit code used in the query, and column 8 names the sheet the record is read from. On
 * success, the fetched values are copied by fixed position into shared preferences and marked as a
 * follow-up site, then svACCCustomer opens. On failure, a status message is sent and the screen
 * stays.
 */
package com.lordalix.picbazr.accvisit;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;

import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svSearchShowTemplate;

import java.util.ArrayList;
import java.util.List;

public class svSelectVisits extends svSearchShowTemplate{


    boolean             gFromMain;
    boolean             gAOSelected;
    String              gAO;
    svSelectVisits gSalesUpdateActivity;
    double              gDistance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gFromMain = false;
        gSalesUpdateActivity =this;
        gAOSelected = false;
        gAO="";
        if (savedInstanceState == null) {
            gFromMain = getIntent().getExtras().getBoolean("FromMain");
        } else {
            gFromMain = savedInstanceState.getBoolean("FromMain");
        }
        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("FromMain", gFromMain);
        super.onSaveInstanceState(savedInstanceState);
    }
    /**
     * Empty here; customeLoaderSearch in this class never calls it.
     */
    public void selectAO()
    {
    }

    protected void customeLoaderSearch(String pSearchTxt) {
        int lHeaderIndex;
        mStockViewTable.reset();
        if (gHeaderValues.size() != 0)
        {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Date",Color.BLACK);
            mStockViewTable.addHView("Customer",Color.BLACK);
            mStockViewTable.addHView("Contractor",Color.BLACK);
            mStockViewTable.addHView("City",Color.BLACK);
            mStockViewTable.addRow();
            // Whole rows only: integer division drops any leftover values.
            int rowCount = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            lHeaderIndex = 0;
            for (int loop = 0; loop < rowCount; loop++) {
                try {
                    // The search covers columns 4, 5, 6 and 8, while the table shows columns 1, 3,
                    // 4, 5, 6 and 7, so text found only in the date, column 3 or the city does not
                    // match.
                    String lStrToBeSearched = gValues.get(lHeaderIndex + 5) + " " + gValues.get(lHeaderIndex + 6) + " " + gValues.get(lHeaderIndex + 8) + gValues.get(lHeaderIndex + 4);
                    if (pSearchTxt.length() == 0 || lStrToBeSearched.toUpperCase().contains(pSearchTxt.toUpperCase())) {
                        // Rows get a click code only when gNoClick is off.
                        if(!gNoClick)
                            mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + loop + "')");
                        else
                            mStockViewTable.createRow();
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 1), Color.BLACK);
                        mStockViewTable.addView("" + gValues.get(lHeaderIndex +3)+"\n"+gValues.get(lHeaderIndex +4), Color.BLACK);
                        mStockViewTable.addView("" + gValues.get(lHeaderIndex +5) +"\n"+gValues.get(lHeaderIndex +6), Color.BLACK);
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 7), Color.BLACK);
                        mStockViewTable.addRow();
                    }
                    lHeaderIndex = lHeaderIndex + gHeaderValues.size();
                } catch (Exception lException) {
                    // Rows after the first failing one are skipped, but the table is still
                    // finished and shown.
                    lException.printStackTrace();
                    break;
                }
            }
        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterface(gSalesUpdateActivity);
    }

    protected void processClick(String pOCode){
        // Every tapped code is treated as a row index.
        setFollowData(pOCode);
    }
    protected void setFollowData(final String pOCode){
        final ProgressDialog mProgressDialog = new ProgressDialog(gSalesUpdateActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Getting Complete Details From Server..");
        mProgressDialog.show();

        new Thread(new Runnable() {
            public void run() {
                // Preferences are read here on the worker thread, together with the network call.
                SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
                int lRowStart = Integer.parseInt(pOCode);
                // Row index times the column count gives the row's first entry in gValues.
                lRowStart = lRowStart * gHeaderValues.size();

                svGoogleTokenServer lGoogleTokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                // The visit code is put in the query without quotes, unlike the membership query
                // on the contractor screen.
                String lQueryString="visitcode" + "=" + gValues.get(lRowStart + 0);
                // column 8 of the visit row holds the id of the sheet with the visit details
                String lCustomerDetailsLink = "https://spreadsheets.google.com/feeds/list/" + gValues.get(lRowStart + 8) + "/1/private/full";
                ArrayList<String> lHeaderNames = new ArrayList<String>();
                List<String> lValues = new ArrayList<String>();
                int lStatus = lGoogleTokenServer.getDatafromServer(lCustomerDetailsLink, lQueryString, lHeaderNames, lValues, "", false, 30);
                // For this fetch, status 2 means no data, 0 means no connection and 1 means
                // success.
                if (lStatus != 1) {
                    if (lStatus == 2) {
                        sendhandlerMessage(9999, "No Data Found.");
                    } else if (lStatus == 0) {
                        sendhandlerMessage(9999, "Could Not Connect.");
                    } else {
                        sendhandlerMessage(9999, "Unable to Fetch Data.");
                    }
                    // On failure the dialog closes and the activity stays on this list.
                    mProgressDialog.dismiss();
                    return;
                }else{
                    SharedPreferences.Editor lPrefsEditor = lSharedPref.edit();
                    // The detail row is read by fixed positions 9 to 40, so the fetched sheet must
                    // have at least 41 columns or this throws.
                    lPrefsEditor.putString("vcontractorname",lValues.get(9));
                    lPrefsEditor.putString("vcontractormobile",lValues.get(10));
                    lPrefsEditor.putString("vcontractorpotential",lValues.get(40));
                    lPrefsEditor.putString("vatoot",lValues.get(11));
                    lPrefsEditor.putString("vcustomername",lValues.get(12));
                    lPrefsEditor.putString("vcustomermobile",lValues.get(13));
                    lPrefsEditor.putString("vcustomeraddress",lValues.get(14));
                    lPrefsEditor.putString("vcurrentbrand",lValues.get(21));
                    lPrefsEditor.putString("vprice",lValues.get(22));
                    lPrefsEditor.putString("vstage",lValues.get(23));
                    lPrefsEditor.putString("vreq",lValues.get(24));
                    lPrefsEditor.putString("vqtypurchased",lValues.get(25));
                    // The conversion, SAP code and remarks fields are set to empty strings so
                    // values stored by an earlier selection are not carried over.
                    lPrefsEditor.putString("vconversionstatus","");
                    lPrefsEditor.putString("vqtyconverted","");
                    lPrefsEditor.putString("vsapcode","");
                    lPrefsEditor.putString("varchitectname",lValues.get(31));
                    lPrefsEditor.putString("varchitectmobile",lValues.get(32));
                    lPrefsEditor.putString("vbalancereq",lValues.get(33));
                    // Marks the stored values as coming from an existing visit.
                    lPrefsEditor.putString("isfollowupsite","yes");
                    lPrefsEditor.putString("vnextvisitdate",lValues.get(34));
                    lPrefsEditor.putString("vslabdate",lValues.get(35));
                    lPrefsEditor.putString("vremarks","");
                    // The write finishes before showNext opens the customer screen that reads
                    // these keys.
                    lPrefsEditor.commit();
                    mProgressDialog.dismiss();
                    showNext();
                }
            }
        }).start();
    }
    protected void showNext(){
        startActivity(new Intent(this, svACCCustomer.class));
        finish();
    }
    /**
     * The back key does nothing on this screen.
     */
    public void onBackPressed() {

    }
}
