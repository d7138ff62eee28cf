/*
 * Lists dealer or retailer rows from the template's data for one chosen district and, on a tap,
 * stores the row's code and name and opens svACCArchitectOthers. It follows the same sequence as
 * the contractor screen: customeLoaderSearch opens a district spinner until one is confirmed, then
 * rebuilds the table from gValues. The data is read in strides of gHeaderValues.size(), and column
 * 3 is the district. The tapped row index reaches setFollowData, which reads columns 4 and 6 of
 * that row.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.template.svSearchShowTemplate;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class svSelectDealerRetailer extends svSearchShowTemplate{


    /**
     * Saved and restored through the instance-state bundle under "FromMain".
     */
    boolean                gFromMain;
    boolean                gAOSelected;
    String                 gAO;
    svSelectDealerRetailer gSalesUpdateActivity;
    double                 gDistance;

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
    public void selectAO()
    {
        if (gHeaderValues.size() == 0) {
            return;
        }
        // Integer division ignores a partial trailing row of values.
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
        // The set removes repeated districts; the spinner then shows them in HashSet order.
        lDistricts.addAll(lDistrictSet);
        AlertDialog.Builder builder = new AlertDialog.Builder(gSalesUpdateActivity);
        builder.setTitle("Select District");

        final ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(gSalesUpdateActivity, R.layout.sv_layout_attendance_report_listview_row, lDistricts);
        final Spinner lNewspinner = new Spinner(gSalesUpdateActivity);
        lNewspinner.setAdapter(arrayAdapter);
        builder.setView(lNewspinner);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
                gAOSelected=true;
                // Confirming a district shows all of its rows at once by searching with empty
                // text.
                gAO =lNewspinner.getSelectedItem().toString();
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
        // Any search before a district is confirmed only opens the dialog.
        if(!gAOSelected){
            selectAO();
            return;
        }
        int lHeaderIndex;
        mStockViewTable.reset();
        if (gHeaderValues.size() != 0)
        {
            mStockViewTable.createRow();
            mStockViewTable.addHView("Code",Color.BLACK);
            mStockViewTable.addHView("Name",Color.BLACK);
            // This column shows column 3, the same column used as the district filter, so every
            // listed row shows the chosen district.
            mStockViewTable.addHView("County",Color.BLACK);
            mStockViewTable.addRow();
            int rowCount = gValues.size() / gHeaderValues.size();
            mStockViewTable.addRow();
            lHeaderIndex = 0;
            for (int loop = 0; loop < rowCount; loop++) {
                try {
                    // only rows of the selected district are listed
                    if (gValues.get(lHeaderIndex + 3).compareToIgnoreCase(gAO) != 0) {
                        lHeaderIndex = lHeaderIndex + gHeaderValues.size();
                        continue;
                    }
                    // Unlike the contractor screen, column 6 is also searched, with spaces between
                    // the first three fields.
                    String lStrToBeSearched = gValues.get(lHeaderIndex + 5) + " " + gValues.get(lHeaderIndex + 6) + " " + gValues.get(lHeaderIndex + 8) + gValues.get(lHeaderIndex + 4);
                    if (pSearchTxt.length() == 0 || lStrToBeSearched.toUpperCase().contains(pSearchTxt.toUpperCase())) {
                        // With gNoClick set, rows get no click code, so tapping them never reaches
                        // processClick.
                        if(!gNoClick)
                        mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + loop + "')");
                        else
                            mStockViewTable.createRow();
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 4), Color.BLACK);
                        mStockViewTable.addView("" + gValues.get(lHeaderIndex + 6), Color.BLACK);
                        mStockViewTable.addView(gValues.get(lHeaderIndex + 3), Color.BLACK);
                        mStockViewTable.addRow();
                    }
                    lHeaderIndex = lHeaderIndex + gHeaderValues.size();
                } catch (Exception lException) {
                    // One bad row ends the loop, and the table is still closed and loaded with the
                    // rows built so far.
                    lException.printStackTrace();
                    break;
                }
            }
        }
        mStockViewTable.closetable();
        loadDataHTMLWithInterface(gSalesUpdateActivity);
    }

    protected void processClick(String pOCode){
        if (pOCode.compareToIgnoreCase("SiteNotinList") == 0) {
            startActivity(new Intent(this, svACCContractor.class));
            finish();
        } else if (pOCode.compareToIgnoreCase("SearchbyNameNumber") == 0) {
            finish();
        } else {
                // Any other code is taken as the row index sent by createInterfaceRow.
                setFollowData(pOCode);
        }
    }
    protected void setFollowData(String pOCode){
        int lRowStart = Integer.parseInt(pOCode);
        // Row index times the column count gives the row's first entry; for example, row 2 with 10
        // columns starts at 20.
        lRowStart = lRowStart * gHeaderValues.size();
        SharedPreferences  lSharedPref = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lPrefsEditor = lSharedPref.edit();
        lPrefsEditor.putString("vsapcode",gValues.get(lRowStart+4));
        lPrefsEditor.putString("vsapname",gValues.get(lRowStart+6));
        // A synchronous write, so the next screen can read vsapcode and vsapname.
        lPrefsEditor.commit();
        showNext();
    }
    protected void showNext(){
        startActivity(new Intent(this, svACCArchitectOthers.class));
        finish();
    }
    public void onBackPressed() {
        // Back always returns to svACCDealerRetailer, whatever gFromMain holds.
        startActivity(new Intent(this, svACCDealerRetailer.class));
        finish();
    }
}
