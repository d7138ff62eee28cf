/*
 * Collects the type, purpose and address of a visit, stores them in the app's shared preferences
 * and then moves on to the customer screen. onCreate builds two list rows and four text rows and
 * fills the text rows from stored location keys. It then lets autofill overwrite all six rows with
 * the answers saved by an earlier visit. The Next button, guarded against repeat taps, runs
 * startDataupdate. That method writes the same view ids back under the same v-prefixed keys that
 * autofill reads, so the two methods must change together. The message handler shows status text
 * or a dialog for messages posted through the messenger.
 */
package com.lordalix.picbazr.acc;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.accvisit.svACCCustomer;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCLifeFollowUpOptions extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;
    final int eSENDOTP = 3000;
    /**
     * Holds this activity so the anonymous handler can pass it as the dialog context.
     */
    svACCLifeFollowUpOptions gUpdateActivity;
    boolean gIsAdding;
    String mOfficerNo = null;
    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger is built, because the Messenger wraps
        // gMessageHandler when it is constructed.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);


        gIsAdding = false;
        gUpdateActivity = this;


        SharedPreferences lPref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);


        ((TextView) findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.txtHeader)).setText("Visit Form");
        ((Button) findViewById(R.id.btn_stock_update)).setText("Next");
        ((Button) findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);

        addInputRow("ListR", "Visit Type", R.array.visittype, "Visit Type");
        addInputRow("ListR", "Visit Purpose", R.array.visitpurpose, "Visit Purpose");
        // The text rows start from location keys in the same preference file, and a missing key
        // leaves the row empty.
        int e1 = addInputRow("EditH", "Location/Area");
        ((EditText) findViewById(e1)).setText(lPref.getString("sublocality", ""));
        int e2 = addInputRow("EditH", "City");
        ((EditText) findViewById(e2)).setText(lPref.getString("city", ""));
        int e3 = addInputRow("EditH", "District");
        ((EditText) findViewById(e3)).setText(lPref.getString("district", ""));
        int e4 = addInputRow("EditH", "Pincode");
        ((EditText) findViewById(e4)).setText(lPref.getString("pincode", ""));


        // Runs after the location prefill, so saved visit answers replace the stored location
        // values whenever a visit type was saved.
        autofill();


    }

    private void startDataupdate() {
        // Id 101 is read as the visit type group and 103 as the purpose group, and 105 to 111 as
        // the text fields; autofill uses the same ids, so both must keep pointing at the rows
        // onCreate adds.
        RadioGroup rb = (RadioGroup) findViewById(101);
        // Each list row checks its first option when it is built, and a tap only moves the
        // check, so an option is always checked here.
        RadioButton radioButton = (RadioButton) findViewById(rb.getCheckedRadioButtonId());

        RadioGroup rb2 = (RadioGroup) findViewById(103);
        RadioButton radioButton2 = (RadioButton) findViewById(rb2.getCheckedRadioButtonId());


        SharedPreferences lPref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPref.edit();

        lEditor.putString("vvisittype", radioButton.getText().toString());
        lEditor.putString("vvisitpurpose", radioButton2.getText().toString());
        lEditor.putString("vlocality", ((EditText) findViewById(105)).getText().toString());
        lEditor.putString("vcity", ((EditText) findViewById(107)).getText().toString());
        lEditor.putString("vdistrict", ((EditText) findViewById(109)).getText().toString());
        lEditor.putString("vpincode", ((EditText) findViewById(111)).getText().toString());

        // commit writes synchronously, so the values are stored before the customer screen opens
        // and reads them.
        lEditor.commit();

        showNext();

    }


    private void autofill() {
        SharedPreferences lPref = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        // An empty stored visit type is taken to mean nothing was saved yet, and the rows keep the
        // values set in onCreate.
        if (lPref.getString("vvisittype", "").length() < 1)
            return;

        updateInputRow("ListR", 101, "vvisittype", lPref);
        updateInputRow("ListR", 103, "vvisitpurpose", lPref);

        updateInputRow("EditH", 105, "vlocality", lPref);
        updateInputRow("EditH", 107, "vcity", lPref);
        updateInputRow("EditH", 109, "vdistrict", lPref);
        updateInputRow("EditH", 111, "vpincode", lPref);

    }


    protected void showNext() {
        Intent lIntent = new Intent(this, svACCCustomer.class);
        startActivity(lIntent);
        // Finishing removes this form from the back stack, so going back from the customer screen
        // does not return here.
        finish();
    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);


    }

    private void createMessageHandler() {

        gMessageHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                Bundle lMessage;
                lMessage = msg.getData();
                // arg1 selects the action: 1 shows the message text as a status, 9999 opens a
                // dialog, and other codes are ignored.
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(lMessage.getString("message"));
                        break;
                    case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity, lMessage.getString("message"));
                        break;
                    default:
                        break;
                }
            }
        };

    }

    public void onStockMainClick(View aView) {

        super.onAttachedToWindow();
        int sourceview = aView.getId();

        // Taps within 2000 ms of the last accepted tap are dropped. For example, if a tap was
        // accepted at 10000 ms, a tap at 11500 ms gives 1500 and returns, while one at 12100 ms is
        // accepted.
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        if (sourceview == R.id.btn_stock_update) {
            startDataupdate();
        }

        return;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }
}
