/*
 * Lists contractor rows loaded by the inherited template, limited to one district the user picks,
 * and acts on the row the user taps. gValues is read as one flat list in which each row takes
 * gHeaderValues.size() entries; column 3 is the district and columns 4, 5, 8 and 10 are shown.
 * Until a district is chosen, customeLoaderSearch opens the district dialog, and that dialog's OK
 * sets gAO and calls it again to draw the table. A tapped row's index reaches processClick. That
 * path either copies the row into shared preferences and opens svACCContractor, or, when gNoClick
 * is set, asks for a monthly potential and writes it to a spreadsheet feed on a background thread.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TableRow;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svSearchShowTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class svSelectContractor extends svSearchShowTemplate{


    /**
     * Comes from the launching intent's "FromMain" extra or from the saved state. When false, the
     * table gets an "Add New" row, and Back returns to svACCCustomer.
     */
    boolean            gFromMain;
    /**
     * Stays false until OK is pressed in the district dialog, so every search before that opens
     * the dialog instead of drawing rows.
     */
    boolean            gAOSelected;
    String             gAO;
    /**
     * Row index text of the last tapped row. onInputBoxOk reads it later, after the input box
     * closes, to find which row to update.
     */
    String             gCodeSelected;
    /**
     * Holds this activity so the anonymous listeners and the worker thread can pass it as the
     * Context.
     */
    svSelectContractor gSalesUpdateActivity;
    double             gDistance;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        gFromMain = false;
        gAOSelected = false;
        gAO="";
        gCodeSelected="";
        gSalesUpdateActivity =this;
        // A first launch reads the intent extras, so the starting intent must carry them. A
        // recreated activity reads the value that onSaveInstanceState wrote.
        if (savedInstanceState == null) {
            gFromMain = getIntent().getExtras().getBoolean("FromMain");
        } else {
            gFromMain = savedInstanceState.getBoolean("FromMain");
        }
        final TableRow tr = (TableRow) findViewById(R.id.tableRowFirstRow);
        tr.setVisibility(View.VISIBLE);
        startLoading();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putBoolean("FromMain", gFromMain);
        super.onSaveInstanceState(savedInstanceState);
    }
    public void selectAO()
    {
        if (gHeaderValues.size() == 0) {
            return;
        }
        // Integer division drops any partial trailing row; for example, 25 values with 12 headers
        // gives 2 rows.
        int rowCount = gValues.size() / gHeaderValues.size();
        int lHeaderIndex = 0;
        final ArrayList<String> lDistricts = new ArrayList<String>();
        final Set<String> lDistrictSet = new HashSet<String>();
        for (int loop = 0; loop < rowCount; loop++) {
            lDistricts.add(gValues.get(lHeaderIndex+3));
            lHeaderIndex = lHeaderIndex + gHeaderValues.size();
        }
        // remove duplicate districts
        lDistrictSet.addAll(lDistricts);
        lDistricts.clear();
        // Entries come back in HashSet order, so the spinner list is neither sorted nor in sheet
        // order.
        lDistricts.addAll(lDistrictSet);
        AlertDialog.Builder builder = new AlertDialog.Builder(gSalesUpdateActivity);
        builder.setTitle("Select District");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(gSalesUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lDistricts);
        final Spinner lNewspinner = new Spinner(gSalesUpdateActivity);
        lNewspinner.setAdapter(arrayAdapter);
        builder.setView(lNewspinner);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                gAOSelected = true;
                gAO=lNewspinner.getSelectedItem().toString();
                // An empty search text lists every row of the chosen district. Cancel leaves
                // gAOSelected false, so the dialog comes back on the next search.
                customeLoaderSearch("");
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.cancel();
            }
        });
        builder.show();
    }

    protected void customeLoaderSearch(String pSearchTxt) {
        if(!gAOSelected) {
            selectAO();
            return;
        }
        // Clears the previous table so each search builds it again from scratch.
        mStockViewTable.reset();
        if (!gFromMain) {
            // The 'SiteNotinList' code sent by this row is routed in processClick to the new
            // contractor screen.
            mStockViewTable.createInterfaceRow("onclick=ok.performClick('SiteNotinList')");
            mStockViewTable.addView("<h2>Add New Contractor/Mason</h2>",Color.BLACK,4);
            mStockViewTable.addRow();
        }
        mStockViewTable.createRow();
        mStockViewTable.addView("",Color.BLACK,4);
        mStockViewTable.addRow();

        if (gHeaderValues.size() != 0) {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Name",Color.BLACK);
            mStockViewTable.addHView("Number",Color.BLACK);
            mStockViewTable.addHView("Potential",Color.BLACK);
            mStockViewTable.addHView("M.No",Color.BLACK);
            mStockViewTable.addRow();
            int rowCount = gValues.size() / gHeaderValues.size();
            int lHeaderIndex;
            mStockViewTable.addRow();
            lHeaderIndex = 0;
            for (int loop = 0; loop < rowCount; loop++) {
                try {
                    // only rows of the selected district are listed
                    if (gValues.get(lHeaderIndex + 3).compareToIgnoreCase(gAO) != 0) {
                        lHeaderIndex = lHeaderIndex + gHeaderValues.size();
                        continue;
                    }
                    // The fields are joined with no separator between columns 8 and 4. For
                    // example, "Ravi", "98" and "M12" give "Ravi 98M12", so a search for "98m1"
                    // also matches, case-insensitively.
                    String lStrToBeSearched = gValues.get(lHeaderIndex + 5) + " " + gValues.get(lHeaderIndex + 8) + gValues.get(lHeaderIndex + 4);
                    if (pSearchTxt.length() == 0 || lStrToBeSearched.toUpperCase().contains(pSearchTxt.toUpperCase())) {
                        // the click passes the row index in gValues
                        mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + loop + "')");
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 5), Color.BLACK);
                        mStockViewTable.addView("" + gValues.get(lHeaderIndex + 8), Color.BLACK);
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 10), Color.BLACK);
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 4), Color.BLACK);
                        mStockViewTable.addRow();
                    }
                    lHeaderIndex = lHeaderIndex + gHeaderValues.size();
                } catch (Exception lException) {
                    // The first failing row stops the listing, but the rows already added are
                    // still closed and shown below.
                    lException.printStackTrace();
                    break;
                }
            }
        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterface(gSalesUpdateActivity);
    }

    protected void processClick(String pOCode){
        // Stored before branching because the gNoClick path needs it later, in onInputBoxOk.
        gCodeSelected=pOCode;
        if (pOCode.compareToIgnoreCase("SiteNotinList") == 0) {
            startActivity(new Intent(this, svACCContractor.class));
            finish();
        } else if (pOCode.compareToIgnoreCase("SearchbyNameNumber") == 0) {
            finish();
        } else {
            // With gNoClick set, a tap asks for the potential instead of opening the next screen.
            if(!gNoClick)
                setFollowData(pOCode);
            else
                showPotentialBox();
        }
    }
    protected void showPotentialBox()
    {
        showInputBox(gSalesUpdateActivity,"Average Monthly Potential(Bags)");
    }

    @Override
    protected void onInputBoxCancelled() {

    }

    /**
     * Runs the update on a new thread, and every result goes back through sendhandlerMessage with
     * code 9999.
     */
    @Override
    protected void onInputBoxOk(final String pRemarks) {
        final ProgressDialog mProgressDialog = new ProgressDialog(gSalesUpdateActivity);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Updating....");
        mProgressDialog.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    String lCustomerDetailsLink = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
                    // Rejects empty input, "0" and the literal text "null", ignoring case; values
                    // such as "00" pass.
                    if(pRemarks.compareToIgnoreCase("null")==0||pRemarks.compareToIgnoreCase("0")==0||pRemarks.length()==0){
                        mProgressDialog.dismiss();
                        sendhandlerMessage(9999, "Potential cannot be 0 or blank");
                        return;
                    }
                    List<String> lValuesToUpdate = new ArrayList<String>();
                    List<String> lHeadersToUpdate = new ArrayList<String>();
                    ArrayList<String> lHeaderNames = new ArrayList<String>();
                    lValuesToUpdate.add(pRemarks);
                    lHeadersToUpdate.add("potential");
                    int lRowStart = Integer.parseInt(gCodeSelected);
                    // Converts the row index to its first entry; for example, row 3 with 12
                    // columns starts at 36, so the membership value is at 40.
                    lRowStart = lRowStart * gHeaderValues.size();
                    // Matches the sheet row whose membership equals column 4, with the value in
                    // double quotes.
                    String lQueryString = "membership" + "=\"" + gValues.get(lRowStart + 4) + "\"";
                    svGoogleTokenServer lGoogleTokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
                    int lStatus = lGoogleTokenServer.updateDataOnServer(lCustomerDetailsLink, lQueryString, lHeadersToUpdate, lValuesToUpdate, lHeaderNames);
                    // The updater returns 1 for success, 4 for no match and 0 for no connection;
                    // any other value is reported as a fetch failure.
                    if (lStatus != 1) {
                        if (lStatus == 4) {
                            sendhandlerMessage(9999, "No Data Found.");
                        } else if (lStatus == 0) {
                            sendhandlerMessage(9999, "Could Not Connect.");
                        } else {
                            sendhandlerMessage(9999, "Unable to Fetch Data.");
                        }
                    } else {
                        sendhandlerMessage(9999, "Potential Updated.");
                    }
                    mProgressDialog.dismiss();
                } catch (Exception lException) {
                    sendhandlerMessage(9999, "Unable to update data.");
                    mProgressDialog.dismiss();
                }
            }
        }).start();
    }
    /**
     * The name is built from columns 5 and 6 with column 4 in brackets; for example, "Ravi",
     * "Kumar" and "M12" give "Ravi Kumar(M12)".
     */
    protected void setFollowData(String pOCode){
        int lRowStart = Integer.parseInt(pOCode);
        lRowStart = lRowStart * gHeaderValues.size();
        SharedPreferences lSharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lPrefsEditor = lSharedPref.edit();
        lPrefsEditor.putString("vcontractorname", gValues.get(lRowStart + 5) + " " + gValues.get(lRowStart + 6) + "(" + gValues.get(lRowStart + 4) + ")");
        lPrefsEditor.putString("vcontractormobile", gValues.get(lRowStart + 8));
        lPrefsEditor.putString("vcontractortype", gValues.get(lRowStart + 8));
        lPrefsEditor.putString("vcontractorpotential", gValues.get(lRowStart + 10));
        // commit writes synchronously, so the values are stored before showNext starts the next
        // screen.
        lPrefsEditor.commit();
        showNext();
    }
    protected void showNext(){
        startActivity(new Intent(this, svACCContractor.class));
        finish();
    }
    public void onBackPressed() {
        // Opens the customer screen only when not launched from main; the activity finishes in
        // both cases.
        if(!gFromMain) {
            startActivity(new Intent(this, svACCCustomer.class));
        }
        finish();
    }
}
