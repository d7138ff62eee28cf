/*
 * Builds a twelve-button messaging menu on the shared option template and shows only the first
 * five buttons. A click is routed by button id. One button clears the stored registration id and
 * starts registration again. One opens a report filtered by that id, and one posts a test message
 * on a background thread using the inherited messenger. The rest start other screens or open web
 * pages. Both preference reads use the same private preferences file, so the id that the register
 * click clears is the same id that the report click reads.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svMessengerLogs;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utilities.svGCMUtilities;
import com.lordalix.picbazr.utils.svUtils;


public class svMessengerMenu extends svOptionTemplateImage
{

    /**
     * Points to this same activity so the switch and the anonymous thread can pass it wherever an
     * activity or context is needed; it is set in onCreate, so it is null before then.
     */
    svMessengerMenu gMessengerActivity;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);

        gMessengerActivity = this;

        // With the 4-argument setButtonText, true shows and enables a button, while false sets it
        // to GONE and disables it, so only buttons 1 to 5 appear.
        setButtonText(1,"Register",true,R.drawable.message);
        setButtonText(2,"View",true,R.drawable.view2);
        setButtonText(3,"Test",true,R.drawable.refresh);
        setButtonText(4,"Logs",true,R.drawable.news);
        setButtonText(5,"Message",true,R.drawable.feedback);
        setButtonText(6,"Phones",false,R.drawable.camera);
        setButtonText(7,"iRIST",false,R.drawable.view2);
        setButtonText(8,"News",false,R.drawable.news);
        setButtonText(9,"Facebook",false,R.drawable.vmparams);
        setButtonText(10,"File Manager",false,R.drawable.cheque);
        setButtonText(11,"Reports",false,R.drawable.analysis);
        setButtonText(12,"Google Play",false,R.drawable.wireless);

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    /**
     * Branches on the clicked view's id. The shared code is read before the switch so the test
     * branch can use it; it becomes "error" when the key is absent and stays null only if the
     * preferences object is null.
     */
    public void onStockMainClick(View v)
    {
        super.onAttachedToWindow();
        int pressedImage = v.getId();
        Intent activityIntent = null;

        final SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        String lSharedCode = null;
        if(settings != null)
        {
            lSharedCode = settings.getString("code", "error");
        }

        final SharedPreferences prefs = gMessengerActivity.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        switch(pressedImage)
        {
            case R.id.btn_option_template_1:
                // Clear the stored registration id before registering again
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("gcmregistration_id", "");
                // commit() writes synchronously, so the emptied id is stored before registration
                // starts on the next line.
                editor.commit();
                svGCMUtilities.RegisterGCMService(gMessengerActivity,gMessengerActivity);
                break;
            case R.id.btn_option_template_2:
                // Reads from the same preferences file that case 1 writes to; an absent key gives
                // an empty id.
                String lGcmId = settings.getString("gcmregistration_id", "");
                activityIntent = new Intent(this,svReportCombo.class);
                String lFileName = svServerPaths.getGCMLOG(gMessengerActivity);
                String lBook = svUtils.extractID(lFileName, "1");
                activityIntent.putExtra("Book", lBook);
                activityIntent.putExtra("Sheet", "1");
                activityIntent.putExtra("USEFastServer", true);
                // With an id of abc the query becomes gcmid="abc"; the id goes in as is, with no
                // escaping of quotes.
                activityIntent.putExtra("Query", "gcmid=\"" + lGcmId + "\"");
                // The concatenation yields UIN,,,,MDTIME: five column slots, with the middle three
                // empty.
                activityIntent.putExtra("Columnvalues", "UIN," + "," + "," + "," + "MDTIME");
                activityIntent.putExtra("Selector", "");
                activityIntent.putExtra("NoSelector", true);
                activityIntent.putExtra("AutoLoad", true);
                activityIntent.putExtra("USECSSStyle", true);
                activityIntent.putExtra("ShowButton",false);
                activityIntent.putExtra("Title", "Messenger Codes");
                startActivity(activityIntent);
                break;
            case R.id.btn_option_template_3:
                // Returns at once; the message is sent on a worker thread in sendTestMessage.
                sendTestMessage(lSharedCode);
                break;
            case R.id.btn_option_template_4:
                activityIntent = new Intent(this,svMessengerLogs.class);
                startActivity(activityIntent);
                break;
            case R.id.btn_option_template_5:
                activityIntent = new Intent(this, svQuestionAnswer.class);
                activityIntent.putExtra("BookName","questionanswer");
                activityIntent.putExtra("SheetName","TrainingEvaluation");
                startActivity(activityIntent);
                break;
            // Buttons 6 to 12 are hidden and disabled in onCreate, so this branch and the ones
            // after it run only once such a button is shown and enabled again.
            case R.id.btn_option_template_6:
                Intent intent6 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://www.phonebrand.example/mobiles/smart-phones"));
                startActivity(intent6);
                break;
            case R.id.btn_option_template_7:
                Intent intent7 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("http://www.phonebrand.example/i-rist/"));
                startActivity(intent7);
                break;
            case R.id.btn_option_template_8:
                Intent intent8 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.google.co.in/search?hl=en&gl=in&tbm=nws&authuser=0&q=phonebrand+mobile&oq=micromax"));
                startActivity(intent8);
                break;
            case R.id.btn_option_template_9:
                Intent intent9 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://www.facebook.com/phonebrand"));
                startActivity(intent9);
                break;
            case R.id.btn_option_template_10:
                Intent intent10 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.rhmsoft.fm.hd&hl=en"));
                startActivity(intent10);
                break;
            case R.id.btn_option_template_11:
                Intent intent11 = new Intent(this, svReportsMenu.class);
                startActivity(intent11);
                break;
            case R.id.btn_option_template_12:
                Intent intent12 = new Intent(android.content.Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.gms&hl=en"));
                startActivity(intent12);
                break;
            default:
                break;

        }


    }

    /**
     * Hands the application directory from svFileSystem to its delete call on a new thread, so
     * file work stays off the UI thread.
     */
    private void deleteDataDirectory()
    {

        (new Thread(new Runnable() {
            public void run() {
                svFileSystem.deleteDirectory(svFileSystem.getApplicationDirectory());
            }
        })).start();
    }

    /**
     * Posts a fixed test text on a new thread and passes the inherited mMessenger and this
     * activity along. The shared code is passed twice, once as a string built from it; a null code
     * turns into the text "null" in that first copy.
     */
    private void sendTestMessage(final String lSharedCode)
    {
        (new Thread(new Runnable() {
            public void run() {
                svMobileServer.saveNewMessage(mMessenger, "Messenger Test Message.Have a nice day !!", "" + lSharedCode, lSharedCode,gMessengerActivity);
            }
        })).start();
    }
}
