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

/**
 * Menu with "Sites" and "Activity" headers. It clears the stored visit draft before starting a new
 * visit.
 */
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

        findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);
        // Only two header titles are used, so both the fourth and the fifth dividers are hidden.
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
            // Defaults to "error" when the key is absent. A null preferences object leaves code
            // null, which reaches the queries as "uin=null".
            code = preferences.getString("code", "error");
        }
        switch (id)
        {
            case R.id.btn_option_template_1:
                Intent into1 = new Intent(svCSSMenu.this, svDealerOrderAddress.class);
                // Resets every v-prefixed draft key before the visit screen opens, so fields from
                // an earlier visit are not carried into the new one. It runs before startActivity,
                // and the reset is already committed when the next screen starts.
                clearAllData();
                into1.putExtra("TargetView", "FollowVisit");
                startActivity(into1);
                break;
            case R.id.btn_option_template_3:
                Intent into3 = new Intent(svCSSMenu.this, svReportCombo.class);
                // This report points at a fixed feed path instead of a path from svServerPaths, so
                // it does not change when the server configuration changes.
                into3.putExtra("Book", svUtils.extractID("https://spreadsheets.google.com/feeds/list/1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs/1/private/full","1"));
                into3.putExtra("Sheet", "1");
                into3.putExtra("USEFastServer",true);
                into3.putExtra("Query", "uin="+code);
                // The column list is comma-separated with no spaces after the commas. Names are
                // given exactly as written, including "Days Remaining" with its space.
                into3.putExtra("Columnvalues", "Visitcode,UIN,Custname,Custmobile,Cutaddres,Slabdate,Stage,Days Remaining");
                into3.putExtra("Selector", "");
                into3.putExtra("NoSelector", true);
                into3.putExtra("AutoLoad",true);
                into3.putExtra("USECSSStyle", true);
                into3.putExtra("ShowButton",false);
                into3.putExtra("Title", "My Slabs");
                startActivity(into3);

                break;
            case R.id.btn_option_template_4:
                Intent into = new Intent(svCSSMenu.this, svTertiaryOutlets.class);
                // The full feed path is passed as Book here, while the svReportCombo launches pass
                // only the ID returned by extractID.
                into.putExtra("Book", "https://spreadsheets.google.com/feeds/list/1i-nugk5c6x7OVdEcf6wUA2LGJD6Q7U7rBFQGXIwnZm4/1/private/full");
                into.putExtra("Sheet", "ASM");
                into.putExtra("Query", "uin="+code);
                // Level is an int extra, unlike the string and boolean extras around it.
                into.putExtra("Level",1);
                into.putExtra("CustomLoader",true);
                into.putExtra("Columnvalues", "");
                into.putExtra("Selector", "");
                into.putExtra("Fixed",true);
                into.putExtra("ShowButton",false);
                into.putExtra("OnlyViewNoActions",true);
                into.putExtra("NoSelector", true);
                into.putExtra("ShowSearch",true);
                into.putExtra("ShowSave", true);
                into.putExtra("ShowShare", false);
                into.putExtra("ShowCacheClear", false);
                into.putExtra("HideCalender", true);
                into.putExtra("HideCalender", true);
                into.putExtra("HideProfile", true);
                into.putExtra("HideGetData", true);
                into.putExtra("Title", "Visits");
                startActivity(into);
                break;

            case R.id.btn_option_template_5:
                Intent into2 = new Intent(svCSSMenu.this, svACCLifeActivity.class);

                startActivity(into2);


                break;
            case R.id.btn_option_template_6:
                Intent into32 = new Intent(svCSSMenu.this, svReportCombo.class);
                into32.putExtra("Book", svUtils.extractID(svServerPaths.getACCActivity(gActivity),"1"));
                into32.putExtra("Sheet", "1");
                into32.putExtra("USEFastServer",true);
                into32.putExtra("Query", "uin="+code);
                into32.putExtra("Columnvalues", "");
                into32.putExtra("Selector", "");
                into32.putExtra("NoSelector", true);
                into32.putExtra("AutoLoad",true);
                into32.putExtra("USECSSStyle", true);
                into32.putExtra("ShowButton",false);
                into32.putExtra("Title", "Activity");
                startActivity(into32);
                break;
            case R.id.btn_option_template_9:
                // The Conversion form opens through the same screen as button 1, told apart only
                // by the TargetView value. Unlike button 1, the draft keys are not cleared first.
                Intent intew= new Intent(svCSSMenu.this,svDealerOrderAddress.class);
                intew.putExtra("TargetView","Conversion");
                startActivity(intew);

                break;
            case R.id.btn_option_template_10:

                Intent into323 = new Intent(svCSSMenu.this, svReportCombo.class);
                // The Book ID comes from the conversion data path, so button 10 lists the records
                // entered through button 9's screen.
                into323.putExtra("Book", svUtils.extractID(svServerPaths.getACCConversion(gActivity),"1"));
                into323.putExtra("Sheet", "1");
                into323.putExtra("USEFastServer",true);
                into323.putExtra("Query", "uin="+code);
                into323.putExtra("Columnvalues", "");
                into323.putExtra("Selector", "");
                into323.putExtra("NoSelector", true);
                into323.putExtra("AutoLoad",true);
                into323.putExtra("USECSSStyle", true);
                into323.putExtra("ShowButton",false);
                into323.putExtra("Title", "Conversion");
                startActivity(into323);
                break;
            case R.id.btn_option_template_11:

                Intent intscan2 = new Intent(svCSSMenu.this, svQuestionAnswer.class);
                intscan2.putExtra("BookName","hrquiz");
                intscan2.putExtra("SheetName","TrainingEvaluation");
                startActivity(intscan2);
                break;

        }
    }

    private void clearAllData(){
        // All draft keys live in the same preferences file that every menu reads "code" from. Keys
        // not listed here, such as "code" or "department", are left untouched.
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
        // commit() writes synchronously rather than in the background, so the cleared values are
        // stored before the caller goes on to startActivity.
        editor.commit();
    }
}
