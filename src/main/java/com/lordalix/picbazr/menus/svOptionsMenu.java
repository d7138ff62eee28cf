/*
 * Builds a twelve-button options menu on the shared option template in which only Update and
 * Surveys are visible. A click is routed by button id to a web page, a store listing, the survey
 * screen or a background deletion of the application directory; button 1 does nothing. Hidden
 * buttons are also disabled, so their branches run only once a button is shown and enabled again.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utilities.svFileSystem;


public class svOptionsMenu extends svOptionTemplateImage
{

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        setButtonText(1,"Offline",false,R.drawable.hr);
        setButtonText(2,"Update",true,R.drawable.upload);
        setButtonText(3,"Clear",false,R.drawable.refresh);
        setButtonText(4,"Videos",false,R.drawable.album);
        setButtonText(5,"Surveys",true,R.drawable.feedback);
        setButtonText(6,"Web",false,R.drawable.camera);
        setButtonText(7,"Calculator",false,R.drawable.add);
        setButtonText(8,"Manual",false,R.drawable.news);
        setButtonText(9,"Facebook",false,R.drawable.vmparams);
        setButtonText(10,"File Manager",false,R.drawable.cheque);
        setButtonText(11,"Password",false,R.drawable.settings);
        setButtonText(12,"Scanner",false,R.drawable.imei);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int pressedImage = v.getId();
        Intent activityIntent = null;

        switch(pressedImage)
        {

            // Opens the store listing for this app's own package id.
            case R.id.btn_option_template_2:
                Intent intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.lordalix.picbazr"));
                startActivity(intent1);
                break;
            case R.id.btn_option_template_4:
                Intent intent2 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.youtube.com/user/CementBrandOfficial"));
                startActivity(intent2);
                break;
            // Opens the survey screen with the same extras as the Message button of the messenger
            // menu: book questionanswer and sheet TrainingEvaluation.
            case R.id.btn_option_template_5:
                activityIntent = new Intent(this,svQuestionAnswer.class);
                activityIntent.putExtra("BookName","questionanswer");
                activityIntent.putExtra("SheetName","TrainingEvaluation");
                startActivity(activityIntent);
                break;
            case R.id.btn_option_template_6:
                Intent intent3 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://www.cementbrand.example/"));
                startActivity(intent3);
                break;
            case R.id.btn_option_template_9:
                Intent intent4 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/CementBrand"));
                startActivity(intent4);
                break;
            case R.id.btn_option_template_10:
                // intent1 is declared in the case 2 block, but Java scopes it to the whole switch;
                // assigning it here makes it usable even when case 2 never ran.
                intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
                startActivity(intent1);
                break;
            case R.id.btn_option_template_12:
                intent1 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
                startActivity(intent1);
                break;
            case R.id.btn_option_template_3:
                // The deletion runs on a worker thread, so this returns at once and the click
                // gives no sign of when the directory is gone.
                deleteDataDirectory();
                break;
            case R.id.btn_option_template_1:

                break;
            default:
                break;

        }


    }


    /**
     * Hands the application directory from svFileSystem to its delete call on a new thread,
     * keeping the file work off the UI thread.
     */
    private void deleteDataDirectory()
    {
        (new Thread(new Runnable() {
            public void run() {
                svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
            }
        })).start();
    }




}
