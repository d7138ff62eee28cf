/*
 * Shows a twelve-button image menu whose labels can depend on the stored department number. A
 * press is routed by view id to the AR visit flow, the AR data report or the Humrahi selector.
 * onCreate and onStockMainClick each open the app's private preferences, one to read "department"
 * and the other to read "code". Only the first three buttons start another screen; cases 8 and 9
 * do nothing, and ids with no case are ignored.
 */
package com.lordalix.picbazr.acc.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svCountySelectorAR;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImage;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.utils.svUtils;

public class svSMMenu extends svOptionTemplateImage {


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
        // dept stays -1 only when no preferences object is returned; a missing "department" key
        // gives 0, so both values fail the comparison with 6.
        int dept=-1;
        if (preferences != null) {
            dept=preferences.getInt("department",0);
        }
        setButtonText(1,"AR Visit", true, R.drawable.route);
        setButtonText(2,"View", true,R.drawable.view3);
        setButtonText(3,"Humrahi", true,R.drawable.together);
        if(dept==6){
            setButtonText(4, "Shuffling",false,R.drawable.profile);
            setButtonText(5, "Resignation",false,R.drawable.upload);
            setButtonText(6, "New Hiring",false,R.drawable.album);
        }else{
            setButtonText(4, "Shuffling",false,R.drawable.profile);
            setButtonText(5, "Resignation",false,R.drawable.upload);
            setButtonText(6, "New Hiring",false,R.drawable.album);
        }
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
                // AR Visit opens svDealerOrderAddress with TargetView CHANNEL, the same target as
                // the Visit button of svARMenu.
                Intent intent = new Intent(svSMMenu.this, svDealerOrderAddress.class);
                intent.putExtra("TargetView", "CHANNEL");
                startActivity(intent);

                break;

            case R.id.btn_option_template_2:
                Intent intent2 = new Intent(svSMMenu.this, svReportCombo.class);
                // The request matches svARMenu's AR Data view; a stored code of A12 gives the
                // Query "uin=A12", and a missing code gives "uin=error".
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
                Intent intent3 = new Intent(svSMMenu.this, svCountySelectorAR.class);
                intent3.putExtra("TargetView", "HUMRAHI");
                startActivity(intent3);
                // finish() removes this menu once the selector starts, so pressing back from the
                // Humrahi selector leaves the app's previous screen showing instead of this menu.
                finish();

                break;

            case R.id.btn_option_template_8:

                break;
            case R.id.btn_option_template_9:

                break;

        }
    }


}
