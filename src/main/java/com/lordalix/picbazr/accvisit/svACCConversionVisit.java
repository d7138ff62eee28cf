/*
 * Records the brand a contractor was converted to and the number of bags converted. The brand and
 * price screen opens it when the conversion status is "Yes". The two rows are refilled from the
 * preferences on create. On Next, after autoCheck passes, they are committed under the conversion
 * keys and the dealer screen opens. Back returns to the brand and price screen, whose own autofill
 * restores its answers.
 */
package com.lordalix.picbazr.accvisit;

import android.content.Context;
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
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCConversionVisit extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

    final int eSENDOTP=3000;
    boolean gIsAdding;
    /**
     * Holds this activity so the handler can use it as the dialog context.
     */
    svACCConversionVisit gUpdateActivity;
     String mOfficerNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText("Conversion Data");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        // Rows are read back by ids 101 and 103 in startDataupdate and autofill, so their order
        // must match those ids.
        addInputRow("ComboR","Brand (Converted To)",R.array.accbrands,"Brand (Converted To)");
        addInputRow("EditNH","Quantity Converted (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);

        // The brand screen sets vqtyconverted to "0" just before opening this one, so the quantity
        // row is refilled from that value rather than from an earlier entry.
        autofill();
    }

    private void startDataupdate() {

        String retMsg = autoCheck();
        if (retMsg.length() > 0) {
            sendhandlerMessage(9999, retMsg);
        } else {
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            // Overwrites the "0" quantity and the placeholder brand written by the brand screen.
            // The dealer screen then receives the real conversion figures.
            lEditor.putString("vconvertedbrand",((Spinner)findViewById(101)).getSelectedItem().toString());
            lEditor.putString("vqtyconverted",((EditText)findViewById(103)).getText().toString());
            lEditor.commit();

             // Runs only after the commit, so the values are saved before this activity finishes.
             showNext();


        }

    }

    private void autofill() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        updateInputRow("ComboR",101,"vconvertedbrand",lPrefs);
        updateInputRow("EditH",103,"vqtyconverted",lPrefs);

    }

    /**
     * Going back leaves any committed conversion values in place. The brand screen's Next later
     * resets the quantity to "0" again.
     */
    protected void showBack() {
        Intent lIntent = new Intent(this, svACCBrandPrice.class);
        startActivity(lIntent);
        finish();
    }

    protected void showNext() {

            Intent lIntent = new Intent(this, svACCDealerRetailer.class);
            startActivity(lIntent);
            finish();


    }


    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }





    /**
     * Code 9999 carries autoCheck's message into a dialog, and code 1 updates the status text.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Bundle lBundle = msg.getData();
                switch (msg.arg1) {
                    case 1:
                        sendStatusMessage(lBundle.getString("message"));
                        break;
                  case 9999:
                        svUtils.dialogBoxNormal(gUpdateActivity,lBundle.getString("message"));
                        break;
                }
            }
        };
    }


    /**
     * A tap within 2000 ms of the previous accepted tap is ignored, which prevents a double commit
     * and navigation.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        //preventing double, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        switch (id) {
            case R.id.btn_back:
                showBack();
                break;
            case R.id.btn_stock_update:
                startDataupdate();
                break;

            default:
                break;
        }
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the Messenger after the activity is destroyed.
        mMessenger = null;
    }


}
