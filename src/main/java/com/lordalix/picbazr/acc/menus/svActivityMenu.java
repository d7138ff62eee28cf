/*
 * Shows a twelve-button image menu with no header row and sends a button press to the matching
 * screen. onCreate only labels the buttons by position. onStockMainClick reads the user code from
 * the app's private preferences, where a missing key becomes "error", and switches on the clicked
 * view's id. Only the add, view, Humrahi, profile and survey cases start anything; the remaining
 * ids do nothing.
 */
package com.lordalix.picbazr.acc.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svACCLifeActivity;
import com.lordalix.picbazr.acc.svCountySelectorAR;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImage;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svDataViewerProfile;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utils.svUtils;

public class svActivityMenu extends svOptionTemplateImage {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1,"Add", true, R.drawable.add);
        setButtonText(2,"View", true,R.drawable.view2);
        setButtonText(3,"Humrahi", false,R.drawable.question);
        setButtonText(4, "Shuffling",false,R.drawable.profile);
        setButtonText(5, "Resignation",false,R.drawable.upload);
        setButtonText(6, "New Hiring",false,R.drawable.album);
        setButtonText(7, "Documents",false,R.drawable.sis);
        setButtonText(8, "Profile",false,R.drawable.profile);
        setButtonText(9, "Unlock",false,R.drawable.unlock);
        setButtonText(10,"ESIC", false,R.drawable.hr);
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
            code = preferences.getString("code", "error");
        }
        switch (id)
        {
            case R.id.btn_option_template_1:
                // The Add button opens svACCLifeActivity with no extras, so that screen depends on
                // nothing from this menu.
                Intent intent = new Intent(svActivityMenu.this, svACCLifeActivity.class);
                startActivity(intent);

                break;

            case R.id.btn_option_template_2:
                Intent intent2 = new Intent(svActivityMenu.this, svReportCombo.class);
                // The activity report uses the path from svServerPaths.getACCActivity; with a code
                // of A12, Query becomes "uin=A12".
                intent2.putExtra("Book", svUtils.extractID(svServerPaths.getACCActivity(gActivity),"1"));
                intent2.putExtra("Sheet", "1");
                intent2.putExtra("USEFastServer",true);
                intent2.putExtra("Query", "uin="+code);
                intent2.putExtra("Columnvalues", "");
                intent2.putExtra("Selector", "");
                intent2.putExtra("NoSelector", true);
                intent2.putExtra("AutoLoad",true);
                intent2.putExtra("USECSSStyle", true);
                intent2.putExtra("ShowButton",false);
                intent2.putExtra("Title","Activity");
                startActivity(intent2);

                break;
            case R.id.btn_option_template_3:
                Intent intent3 = new Intent(svActivityMenu.this, svCountySelectorAR.class);
                intent3.putExtra("TargetView", "HUMRAHI");
                startActivity(intent3);
                // finish() closes this menu after the selector starts, so pressing back from the
                // selector does not come back here.
                finish();

                break;

            case R.id.btn_option_template_8:
                Intent intent8 = new Intent(svActivityMenu.this,svDataViewerProfile.class);
                intent8.putExtra("Book","employeedatabase");
                intent8.putExtra("Sheet","data");
                // As in the other menus, Query is a bare "uin=" and Selector keeps its two
                // trailing spaces.
                intent8.putExtra("Query","uin=");
                intent8.putExtra("Selector","Emp ID  ");
                startActivity(intent8);
                break;
            case R.id.btn_option_template_9:

                break;

            case R.id.btn_option_template_10:
                break;
            case R.id.btn_option_template_11:

                // The survey screen reads BookName and SheetName keys, unlike the Book and Sheet
                // keys used by the report screens.
                Intent intent11 = new Intent(svActivityMenu.this, svQuestionAnswer.class);
                intent11.putExtra("BookName","hrquiz");
                intent11.putExtra("SheetName","TrainingEvaluation");
                startActivity(intent11);
                break;

        }
    }


}
