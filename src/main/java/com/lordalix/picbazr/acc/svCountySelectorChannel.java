/*
 * Shows a searchable list from a spreadsheet, then opens the screen named by the TargetView extra.
 * onCreate uses that target to set the inherited mCategoryURl, gFirstQuery and mHeaders.
 * PostProcess maps the same target to the next activity, saving or forwarding the chosen row where
 * needed. onSaveInstanceState keeps TargetView so the recreated screen takes the same branches.
 */
package com.lordalix.picbazr.acc;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Spinner;

import com.lordalix.picbazr.acc.storm.svACCLifePrice;
import com.lordalix.picbazr.accvisit.svACCArchitectOthers;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.template.svSelectionSearchTemplate;
import com.lordalix.picbazr.utils.svUtils;

public class svCountySelectorChannel extends svSelectionSearchTemplate {

    private static final int FILE_SELECT_CODE = 0;

    svCountySelectorChannel gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mCategoryURl = new String[1];
        mHeaders = new String[3];

        SharedPreferences sp = getSharedPreferences(
                "com.lordalix.picbazr.app", Context.MODE_PRIVATE);

        String text = null;
        if (sp != null) {
            // The stored "ao" value (or "error" if missing) becomes the filter in gFirstQuery
            // below.
            text = sp.getString("ao", "error");
        }

        // On first creation TargetView must be present in the intent extras. After recreation it
        // comes from the value onSaveInstanceState stored.
        if (savedInstanceState == null) {
            Bundle bundle = getIntent().getExtras();
            gTargetView = bundle.getString("TargetView");
        } else {
            gTargetView = savedInstanceState.getString("TargetView");
        }
        if (gTargetView.compareToIgnoreCase("CHANNEL") == 0
                || gTargetView.compareToIgnoreCase("HUMRAHI") == 0) {

            mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_CHANNEL_SHEET_ID/1/private/full";
            // The query keeps only active rows of this user's ao. For example, ao N1 gives
            // active="yes" and ao="N1".
            gFirstQuery = "active=\"yes\" and "
                    + "ao=\"" + text + "\"";
        } else if (gTargetView.compareToIgnoreCase("DEALERSELECT") == 0) {
            mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_DEALER_SHEET_ID/1/private/full";
            gFirstQuery = "active=\"yes\" and "
                    + "ao=\"" + text + "\"";
        } else if (gTargetView.compareToIgnoreCase("RETAILERSELECT") == 0) {
            mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_RETAILER_SHEET_ID/1/private/full";
            gFirstQuery = "active=\"yes\" and "
                    + "ao=\"" + text + "\"";
        } else {
            // Other targets, including CONVERSION, PRICING and REPORTS, read the default sheet. Of
            // these, only CONVERSION gets an ao filter, set just below.
            mCategoryURl[0] = "https://spreadsheets.google.com/feeds/list/YOUR_DEFAULT_SHEET_ID/1/private/full";
        }
        if (gTargetView.compareToIgnoreCase("CONVERSION") == 0) {

            gFirstQuery = "active=\"yes\" and "
                    + "ao=\"" + text + "\"";
        }


        mHeaders[0] = "County";
        mHeaders[1] = "Category";
        mHeaders[2] = "Channel";
        gUpdateActivity = this;
        // The Category header is blanked for CHANNEL, HUMRAHI, DEALERSELECT and RETAILERSELECT. It
        // is kept for all other targets.
        if (gTargetView.compareToIgnoreCase("CHANNEL") == 0
                || gTargetView.compareToIgnoreCase("HUMRAHI") == 0
                ||gTargetView.compareToIgnoreCase("DEALERSELECT") == 0
                ||gTargetView.compareToIgnoreCase("RETAILERSELECT") == 0) {
            mHeaders[1] = "";

        }
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        savedInstanceState.putString("TargetView", gTargetView);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void PostProcess() {
        Intent intent = null;

        SharedPreferences sp = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

        // Comparisons ignore case, so "Conversion" here and "CONVERSION" in onCreate match the
        // same extra.
        if (gTargetView.compareToIgnoreCase("CHANNEL") == 0) {
            intent = new Intent(this, svACCLifeAR.class);
        }
        else if (gTargetView.compareToIgnoreCase("Conversion") == 0) {
            intent = new Intent(this, svACCLifeConversion.class);
        }
        else if (gTargetView.compareToIgnoreCase("PRICING") == 0) {
            intent = new Intent(this, svACCLifePrice.class);
        }else if (gTargetView.compareToIgnoreCase("DEALERSELECT") == 0) {
            SharedPreferences.Editor editor = sp.edit();
            // The stored selection must hold at least two lines, or reading result[1] throws. For
            // example, "D100\nShop" saves vsapcode D100 and vsapname Shop. commit writes them
            // before the next screen starts.
            String[] result = sp.getString("option3select", "").split("\n");
            editor.putString("vsapcode", result[0]);
            editor.putString("vsapname", result[1]);
            editor.commit();
            intent = new Intent(this,svACCArchitectOthers.class);
        }
        else if (gTargetView.compareToIgnoreCase("RETAILERSELECT") == 0) {
            SharedPreferences.Editor editor = sp.edit();
            String[] result = sp.getString("option3select", "").split("\n");
            editor.putString("vsapcode", result[0]);
            editor.putString("vsapname", result[1]);
            editor.commit();
            intent = new Intent(this,svACCArchitectOthers.class);
        }else if (gTargetView.compareToIgnoreCase("REPORTS") == 0) {

            // Reads the template's selection spinner by id 108 and uses the first line of the
            // chosen item as the dealer code. For example, "D100\nShop" gives the query
            // dealercode=D100 on the first sheet of the reports book.
            Spinner mySpinner = ((Spinner) findViewById(108));
            String select = mySpinner.getSelectedItem().toString();
            String arr[] = select.split("\n");

            intent = new Intent(this, svReportCombo.class);
            intent.putExtra("Book", svUtils.extractID(svServerPaths.APP_STORM_REPORTS, "1"));
            intent.putExtra("Sheet", "1");
            intent.putExtra("USEFastServer", true);
            intent.putExtra("Query", "dealercode=" + arr[0]);
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "");
            intent.putExtra("NoSelector", true);
            intent.putExtra("AutoLoad", true);
            intent.putExtra("USECSSStyle", true);
            intent.putExtra("ShowButton", false);
            intent.putExtra("Title", "Report");

        } else if (gTargetView.compareToIgnoreCase("HUMRAHI") == 0) {
            // Passes the same display flags and title that svCountySelectorAR uses for HUMRAHI.
            intent = new Intent(this, svACCLifeHumrahi.class);
            intent.putExtra("ShowButton", false);
            intent.putExtra("CustomLoader", true);
            intent.putExtra("Columnvalues", "");
            intent.putExtra("Selector", "");
            intent.putExtra("Fixed", true);
            intent.putExtra("NoSelector", true);
            intent.putExtra("HideCalender", true);
            intent.putExtra("HideProfile", true);
            intent.putExtra("HideGetData", true);
            intent.putExtra("Title", "ACC Ke Humrahi");


        }
        startActivity(intent);
        finish();
    }

}
