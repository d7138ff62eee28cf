/*
 * Drives a twelve-button menu for site visits, slabs, activity and conversion records, with two
 * labelled headers and two hidden dividers. onStockMainClick reads the user code from the app's
 * private preferences and switches on the clicked view's id. Three kinds of screen are reached
 * this way: svDealerOrderAddress in a mode named by TargetView, svReportCombo and
 * svTertiaryOutlets for read-only lists filtered by "uin=" plus the code, and form screens. Before
 * a new visit starts, clearAllData blanks the stored visit fields in that same preferences file,
 * so the visit form does not reuse an earlier visit's values. Buttons with no case, such as New,
 * do nothing.
 */
package com.lordalix.picbazr.acc.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svACCLifeActivity;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.accvisit.svTertiaryOutlets;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImageMain;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utils.svUtils;

public class svCSSMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title1 = findViewById(R.id.txtheader1);
        title1.setText("Sites");
        TextView title2 = findViewById(R.id.txtheader2);
        title2.setText("Activity");
        TextView title3 = findViewById(R.id.txtheader3);
        title3.setText("");
        TextView title4 = findViewById(R.id.txtheader4);
        title4.setText("");

        // Both the fourth and fifth dividers are made INVISIBLE to go with the two blank headers;
        // they keep their layout space.
        findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);
        findViewById(R.id.viewline4).setVisibility(View.INVISIBLE);
        setButtonText(1,"Visit",true, R.drawable.route);
        setButtonText(2,"New",false, R.drawable.addcolor);
        setButtonText(3,"My Slabs", true, R.drawable.visitcolor);
        setButtonText(4,"View Visit", true, R.drawable.view3);
        setButtonText(5,"Add Activity", true ,R.drawable.activity);
        setButtonText(6,"View Activity", true , R.drawable.view3);
        setButtonText(7, "Unlock",false,R.drawable.unlock);
        setButtonText(8,"ESIC", false,R.drawable.hr);
        setButtonText(9,"Add Conversion", false,R.drawable.replace);
        setButtonText(10,"View Conversion", false,R.drawable.view3);
        setButtonText(11,"HR Survey", false,R.drawable.attendancereport);
        setButtonText(12,"Leave", false,R.drawable.calender);

    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    public void onStockMainClick(final View v) {

        super.onAttachedToWindow();
        int id = v.getId();
        String code = null;
        SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
        if (preferences != null) {
            // code falls back to "error" when the key is missing and stays null only if no
            // preferences object is returned; either value is placed directly after "uin=" in the
            // queries below.
            code = preferences.getString("code", "error");
        }
        switch (id)
        {
            case R.id.btn_option_template_1:
                Intent intent1 = new Intent(svCSSMenu.this, svDealerOrderAddress.class);
                // The visit fields must be blanked before startActivity. commit() writes
                // synchronously, so the cleared values are already stored when
                // svDealerOrderAddress opens in FollowVisit mode.
                clearAllData();
                intent1.putExtra("TargetView", "FollowVisit");
                startActivity(intent1);
                break;
            case R.id.btn_option_template_3:
                Intent intent3 = new Intent(svCSSMenu.this, svReportCombo.class);
                // Unlike the other reports, My Slabs takes its Book from a fixed feed address
                // written inline rather than from svServerPaths, still passed through
                // svUtils.extractID with "1".
                intent3.putExtra("Book", svUtils.extractID("https://spreadsheets.google.com/feeds/list/1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs/1/private/full","1"));
                intent3.putExtra("Sheet", "1");
                intent3.putExtra("USEFastServer",true);
                intent3.putExtra("Query", "uin="+code);
                // Columnvalues names eight columns in a comma-separated list; the report cases
                // that pass an empty string leave this choice to svReportCombo.
                intent3.putExtra("Columnvalues", "Visitcode,UIN,Custname,Custmobile,Cutaddres,Slabdate,Stage,Days Remaining");
                intent3.putExtra("Selector", "");
                intent3.putExtra("NoSelector", true);
                intent3.putExtra("AutoLoad",true);
                intent3.putExtra("USECSSStyle", true);
                intent3.putExtra("ShowButton",false);
                intent3.putExtra("Title", "My Slabs");
                startActivity(intent3);

                break;
            case R.id.btn_option_template_4:
                Intent intent4 = new Intent(svCSSMenu.this, svTertiaryOutlets.class);
                // Book here is the full feed address, not run through extractID as it is for
                // svReportCombo, and Sheet is a name, "ASM", rather than "1".
                intent4.putExtra("Book", "https://spreadsheets.google.com/feeds/list/1i-nugk5c6x7OVdEcf6wUA2LGJD6Q7U7rBFQGXIwnZm4/1/private/full");
                intent4.putExtra("Sheet", "ASM");
                intent4.putExtra("Query", "uin="+code);
                // Level is put as an int, so the receiving screen must read it as an int extra,
                // not as a string.
                intent4.putExtra("Level",1);
                intent4.putExtra("CustomLoader",true);
                intent4.putExtra("Columnvalues", "");
                intent4.putExtra("Selector", "");
                intent4.putExtra("Fixed",true);
                intent4.putExtra("ShowButton",false);
                intent4.putExtra("OnlyViewNoActions",true);
                intent4.putExtra("NoSelector", true);
                intent4.putExtra("ShowSearch",true);
                intent4.putExtra("ShowSave", true);
                intent4.putExtra("ShowShare", false);
                intent4.putExtra("ShowCacheClear", false);
                intent4.putExtra("HideCalender", true);
                intent4.putExtra("HideCalender", true);
                intent4.putExtra("HideProfile", true);
                intent4.putExtra("HideGetData", true);
                intent4.putExtra("Title", "Visits");
                startActivity(intent4);
                break;

            case R.id.btn_option_template_5:
                // Add Activity opens the same svACCLifeActivity that the Add button of
                // svActivityMenu opens, with no extras.
                Intent intent5 = new Intent(svCSSMenu.this, svACCLifeActivity.class);

                startActivity(intent5);


                break;
            case R.id.btn_option_template_6:
                Intent intent6 = new Intent(svCSSMenu.this, svReportCombo.class);
                // View Activity builds the same svReportCombo request as the View button of
                // svActivityMenu, from svServerPaths.getACCActivity.
                intent6.putExtra("Book", svUtils.extractID(svServerPaths.getACCActivity(gActivity),"1"));
                intent6.putExtra("Sheet", "1");
                intent6.putExtra("USEFastServer",true);
                intent6.putExtra("Query", "uin="+code);
                intent6.putExtra("Columnvalues", "");
                intent6.putExtra("Selector", "");
                intent6.putExtra("NoSelector", true);
                intent6.putExtra("AutoLoad",true);
                intent6.putExtra("USECSSStyle", true);
                intent6.putExtra("ShowButton",false);
                intent6.putExtra("Title", "Activity");
                startActivity(intent6);
                break;
            case R.id.btn_option_template_9:
                Intent intent9= new Intent(svCSSMenu.this,svDealerOrderAddress.class);
                // The TargetView values passed to svDealerOrderAddress across these menus are
                // CHANNEL, BRAND, FollowVisit and Conversion; each is passed exactly as spelled.
                intent9.putExtra("TargetView","Conversion");
                startActivity(intent9);

                break;
            case R.id.btn_option_template_10:

                Intent intent10 = new Intent(svCSSMenu.this, svReportCombo.class);
                // View Conversion differs from View Activity only in its path, from
                // getACCConversion, and in its Title.
                intent10.putExtra("Book", svUtils.extractID(svServerPaths.getACCConversion(gActivity),"1"));
                intent10.putExtra("Sheet", "1");
                intent10.putExtra("USEFastServer",true);
                intent10.putExtra("Query", "uin="+code);
                intent10.putExtra("Columnvalues", "");
                intent10.putExtra("Selector", "");
                intent10.putExtra("NoSelector", true);
                intent10.putExtra("AutoLoad",true);
                intent10.putExtra("USECSSStyle", true);
                intent10.putExtra("ShowButton",false);
                intent10.putExtra("Title", "Conversion");
                startActivity(intent10);
                break;
            case R.id.btn_option_template_11:

                Intent intent11 = new Intent(svCSSMenu.this, svQuestionAnswer.class);
                intent11.putExtra("BookName","hrquiz");
                intent11.putExtra("SheetName","TrainingEvaluation");
                startActivity(intent11);
                break;

        }
    }

    /**
     * Writes an empty string to each of the 22 visit keys in the shared preferences file that
     * onStockMainClick also reads. It leaves other keys such as "code" untouched, so the user
     * stays identified after a reset.
     */
    private void clearAllData(){
        SharedPreferences.Editor editor = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE).edit();


        editor.putString("vcontractorname","");
        editor.putString("vcontractormobile","");
        editor.putString("vatoot","");
        editor.putString("vcustomername","");
        editor.putString("vcustomermobile","");
        editor.putString("vcustomeraddress","");
        editor.putString("vvisittype","");
        editor.putString("vvisitpurpose","");
        editor.putString("vcurrentbrand","");
        editor.putString("vprice","");
        editor.putString("vstage","");
        editor.putString("vreq","");
        editor.putString("vqtypurchased","");
        editor.putString("vconversionstatus","");
        editor.putString("vqtyconverted","");
        editor.putString("vsapcode","");
        editor.putString("varchitectname","");
        editor.putString("varchitectmobile","");
        editor.putString("vbalancereq","");
        editor.putString("vnextvisitdate","");
        editor.putString("vslabdate","");
        editor.putString("vremarks","");
        editor.commit();
    }
}
