/*
 * Shows a nine-button offline menu on the shared option template with only the first two buttons
 * visible, and opens the stock-update or address screen when one of them is clicked. Clicks with
 * any other id fall to the default branch and do nothing.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.offline.svOfflineAddress;
import com.lordalix.picbazr.offline.svOfflineUpdateStock;


public class svOfflineMenu extends svOptionTemplateImage
{

    svOfflineMenu gOfflineMenuInstance;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gOfflineMenuInstance = this;

        // A false flag sets a button to GONE and disables it, so buttons 3 to 9 take no space and
        // cannot be clicked.
        setButtonText(1,"Scan Stock",true,R.drawable.imei);
        setButtonText(2,"Save Location",true,R.drawable.settings);
        setButtonText(3,"New Dealer",false,R.drawable.view2);
        setButtonText(4,"Scan Stock",false,R.drawable.one);
        setButtonText(5,"Process In",false,R.drawable.process);
        setButtonText(6,"Process Out",false,R.drawable.attendancereport);
        setButtonText(7,"Monthly",false,R.drawable.calender);
        setButtonText(8,"Album",false,R.drawable.album);
        setButtonText(9,"Reports",false,R.drawable.analysis);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Branches on the clicked view's id and starts a new screen only for buttons 1 and 2; each
     * click builds a fresh Intent.
     */
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int pressedImage = v.getId();
        Intent activityIntent = null;
        switch(pressedImage)
        {
            case R.id.btn_option_template_1:
                activityIntent = new Intent(this,svOfflineUpdateStock.class);
                startActivity(activityIntent);
                break;
            case R.id.btn_option_template_2:
                activityIntent = new Intent(this,svOfflineAddress.class);
                startActivity(activityIntent);
                break;

            default:break;

        }


    }



}
