/*
 * Menu of survey categories that opens a pending-survey list. onCreate labels nine option buttons
 * with text, a flag and an icon. onStockMainClick maps the tapped button's id to a book name and
 * reads the user type and name from the app's private preferences. It then starts svReportCombo
 * with that book, the "pending" sheet, a filter chosen by user type, a fixed column list and a
 * title.
 */
package com.lordalix.picbazr.reports;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImage;

public class svReportsSurveyMenu extends svOptionTemplateImage {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setButtonText(1,"Training",true, R.drawable.analysis);
        setButtonText(2,"HR",true, R.drawable.present);
        setButtonText(3,"Stock",true, R.drawable.attendancereport);
        setButtonText(4,"VM",true, R.drawable.attendancereport);
        setButtonText(5,"Sales",true, R.drawable.report);
        setButtonText(6,"Finance",true, R.drawable.cheque);
        setButtonText(7,"General",true, R.drawable.one);
        // Buttons 8 and 9 pass false as the third argument where the others pass true.
        setButtonText(8,"General",false, R.drawable.idcard);
        setButtonText(9,"", false, R.drawable.analysis);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /*************
     *
     * Main Menu Click
     *
     */
    public void onStockMainClick(View p_view)
    {
        super.onAttachedToWindow();
        int id=p_view.getId();

        String l_book="";

        // find the internal name to be passed in the Query
        SharedPreferences l_SP = this.getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        String l_usertype=null,l_key=null;

        if (l_SP!=null)
        {
            l_usertype=l_SP.getString("internaltype", "error");
            l_key=l_SP.getString("name", "error");
        }


        // Each of the nine buttons maps to a book, and buttons 8 and 9 map to the same one.
        switch (id)
        {
            case R.id.btn_option_template_1:
                l_book="trainingquiz";
                break;
            case R.id.btn_option_template_2:
                l_book="hrquiz";
                break;
            case R.id.btn_option_template_3:
                l_book="stockquiz";
                break;
            case R.id.btn_option_template_4:
                l_book="vmquiz";
                break;
            case R.id.btn_option_template_5:
                l_book="salesquiz";
                break;
            case R.id.btn_option_template_6:
                l_book="financequiz";
                break;
            case R.id.btn_option_template_7:
                l_book="questionanswer";
                break;

            case R.id.btn_option_template_8:
                l_book="trainningquiz";
                break;
            case R.id.btn_option_template_9:
                l_book="trainningquiz";
                break;
        }
        // The book stays empty only when the view id matches none of the cases, and then no screen
        // opens.
        if (l_book.length()>0)
        {
            Intent intent = new Intent(this, svReportCombo.class);

            intent.putExtra("Book",l_book);
            intent.putExtra("Sheet","pending");

            // The match ignores case, so "ho" also counts as HO and gets an empty query. FFH users
            // are limited to rows whose ffh column equals their name: name A gives ffh="A". Every
            // other type is filtered on the tl column the same way.
            if (l_usertype.compareToIgnoreCase("HO")==0)
                intent.putExtra("Query","");
            else
            if (l_usertype.compareToIgnoreCase("FFH")==0)
                intent.putExtra("Query","FFH".toLowerCase()+"=\""+l_key+"\"");
            else
                intent.putExtra("Query","TL".toLowerCase()+"=\""+l_key+"\"");



            intent.putExtra("Columnvalues","UIN,Name,City,TL,FFH");
            intent.putExtra("Selector","");
            intent.putExtra("NoSelector",true);
            intent.putExtra("Title","Pending Survey");

            startActivity(intent);
        }
    }
}
