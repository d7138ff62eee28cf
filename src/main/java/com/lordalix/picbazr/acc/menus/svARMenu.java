/*
 * Builds a twelve-button menu under four header labels, the last left blank, and turns a button
 * press into an Intent for another screen. onCreate fills the headers, hides one divider and
 * labels the buttons by position through setButtonText. onStockMainClick then reads the stored
 * user code from the app's private preferences file and switches on the clicked view's id to
 * choose a target. The visit, geotag and Humrahi screens receive only a TargetView string, while
 * the report button passes a batch of extras for sheet, filter and display. Ids with no matching
 * case, such as the Map button's, fall through the switch and do nothing.
 */
package com.lordalix.picbazr.acc.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svCountySelectorChannel;
import com.lordalix.picbazr.acc.svCountySelectorChannelGeotag;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImageMain;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svDataViewerProfile;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utils.svUtils;

public class svARMenu extends svOptionTemplateImageMain {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView title1 = findViewById(R.id.txtheader1);
        title1.setText("Channel");
        TextView title2 = findViewById(R.id.txtheader2);
        title2.setText("Brand Audit");
        TextView title3 = findViewById(R.id.txtheader3);
        title3.setText("Humrahi");
        TextView title4 = findViewById(R.id.txtheader4);
        title4.setText("");

        // INVISIBLE hides the fifth divider but keeps its space in the layout, so the other rows
        // do not shift as they would with GONE.
        findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);

        // The Visit and Add buttons both open svDealerOrderAddress and differ only in the
        // TargetView they pass, CHANNEL or BRAND.
        setButtonText(1,"Visit", true,R.drawable.route);
        setButtonText(2,"View", true, R.drawable.view3);
        setButtonText(3,"Geo-Tag", true, R.drawable.feedbackcolor);
        setButtonText(4, "Map", true, R.drawable.sis);
        setButtonText(5, "Add", true, R.drawable.addcolor);
        setButtonText(6, "View", true, R.drawable.view3);
        setButtonText(7, "New Hiring",false,R.drawable.album);
        setButtonText(8, "Profile",false,R.drawable.profile);
        setButtonText(9, "Humrahi", true,R.drawable.together);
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
        // code stays null only if getSharedPreferences returns null; a missing "code" key yields
        // the default "error", which then ends up in queries as "uin=error".
        String code = null;
        SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
        if (preferences != null) {
            code = preferences.getString("code", "error");
        }
        switch (id)
        {
            case R.id.btn_option_template_1:
                Intent intent1 = new Intent(svARMenu.this, svDealerOrderAddress.class);
                intent1.putExtra("TargetView", "CHANNEL");
                startActivity(intent1);

                break;

            case R.id.btn_option_template_2:
                Intent intent2 = new Intent(svARMenu.this, svReportCombo.class);
                // Book holds what svUtils.extractID returns for the AR data path from
                // svServerPaths and the argument "1". Query is "uin=" plus the code, so a stored
                // code of A12 gives "uin=A12".
                intent2.putExtra("Book", svUtils.extractID(svServerPaths.getACCARData(gActivity),"1"));
                intent2.putExtra("Sheet", "1");
                intent2.putExtra("USEFastServer",true);
                intent2.putExtra("Query", "uin="+code);
                intent2.putExtra("Columnvalues", "");
                intent2.putExtra("Selector", "");
                intent2.putExtra("NoSelector", true);
                intent2.putExtra("AutoLoad",true);
                intent2.putExtra("USECSSStyle", true);
                intent2.putExtra("ShowButton",false);
                intent2.putExtra("Title","AR Data");
                startActivity(intent2);
                break;
            case R.id.btn_option_template_3:
                Intent intent3 = new Intent(svARMenu.this, svCountySelectorChannelGeotag.class);
                intent3.putExtra("TargetView", "CHANNEL");
                startActivity(intent3);
                break;

            case R.id.btn_option_template_5:
                Intent intent5 = new Intent(svARMenu.this, svDealerOrderAddress.class);
                intent5.putExtra("TargetView", "BRAND");
                startActivity(intent5);

                break;
            case R.id.btn_option_template_8:
                Intent intent8 = new Intent(svARMenu.this,svDataViewerProfile.class);
                intent8.putExtra("Book","employeedatabase");
                intent8.putExtra("Sheet","data");
                // Query is "uin=" with nothing after it, and Selector keeps its two trailing
                // spaces; both are passed as written.
                intent8.putExtra("Query","uin=");
                intent8.putExtra("Selector","Emp ID  ");
                startActivity(intent8);
                break;
            case R.id.btn_option_template_9:

                // Humrahi goes to svCountySelectorChannel, not the Geotag variant used by button
                // 3, though both receive a TargetView string.
                Intent intent9 = new Intent(svARMenu.this, svCountySelectorChannel.class);
                intent9.putExtra("TargetView", "HUMRAHI");
                startActivity(intent9);
                break;

            case R.id.btn_option_template_10:
                break;
            case R.id.btn_option_template_11:

                // svQuestionAnswer is given BookName and SheetName, not the Book and Sheet keys
                // the other screens receive, so the key names must match what that screen reads.
                Intent intent11 = new Intent(svARMenu.this, svQuestionAnswer.class);
                intent11.putExtra("BookName","hrquiz");
                intent11.putExtra("SheetName","TrainingEvaluation");
                startActivity(intent11);
                break;

        }
    }

}
