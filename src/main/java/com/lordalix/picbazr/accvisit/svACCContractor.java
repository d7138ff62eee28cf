/*
 * Collects a contractor's name, mobile number and average monthly potential, and stores them in
 * the "com.lordalix.picbazr.app" preferences. On create, autofill restores earlier answers from
 * the same keys. Next runs autoCheck and then a potential check before committing and opening the
 * brand and price screen. Back opens the customer screen. Validation errors reach the user through
 * the message handler's 9999 dialog.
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
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCContractor extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

    final int eSENDOTP=3000;
    boolean gIsAdding;
    svACCContractor gUpdateActivity;
     String mOfficerNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        // Kept so the anonymous handler can show dialogs on this activity.
        gUpdateActivity=this;

       TextView txtHeader = findViewById(R.id.txtHeader);
       txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Contractor/Raj Mistry Info");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        // startDataupdate and autofill read these rows by ids 101, 103 and 105 in this order, so
        // each id stays paired with its key.
        addInputRow("EditH","Name",svActionBarMenuActivity.svFieldType.NAME);
        addInputRow("EditNH","Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
        addInputRow("EditNH","Average Monthly Potential(Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
        autofill();
    }

    private void startDataupdate() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        // The editor is opened before validation, but its put calls are stored only on commit.
        // When either check fails, the new values are discarded and the earlier saved ones remain.
        SharedPreferences.Editor lEditor = lPrefs.edit();

        String retMsg = autoCheck();
        if (retMsg.length() > 0) {
            sendhandlerMessage(9999, retMsg);
        } else {

            lEditor.putString("vcontractorname", ((EditText) findViewById(101)).getText().toString());
            lEditor.putString("vcontractormobile", ((EditText) findViewById(103)).getText().toString());
            String lPotent=((EditText) findViewById(105)).getText().toString();
            lEditor.putString("vcontractorpotential", lPotent);


            // Only empty text, "0", or "null" in any case is rejected. For example, "0" shows the
            // error, while "25" commits and moves on.
            if(lPotent.compareToIgnoreCase("null")==0 || lPotent.compareToIgnoreCase("0")==0 || lPotent.length()==0 ){
                sendhandlerMessage(9999, "Potential cannot be 0 or blank");
            }else{
                lEditor.commit();
                showNext();
            }


        }

    }

    private void autofill() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        updateInputRow("EditH",101,"vcontractorname",lPrefs);
        updateInputRow("EditH",103,"vcontractormobile",lPrefs);
        // Potential is refilled like the other fields, so a previously saved value reappears when
        // returning from the brand screen.
        updateInputRow("EditH",105,"vcontractorpotential",lPrefs);

    }



    protected void showNext() {
        Intent lIntent = new Intent(this, svACCBrandPrice.class);
        startActivity(lIntent);
        finish();
    }


    protected void showBack() {
        Intent lIntent = new Intent(this, svACCCustomer.class);
        startActivity(lIntent);
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }





    /**
     * Code 1 shows status text and 9999 shows a dialog. Other codes are ignored.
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
     * Taps closer than 2000 ms to the last accepted one are dropped, so a quick double tap on Next
     * saves and navigates once.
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
        // Clears the Messenger once the activity is destroyed.
        mMessenger = null;
    }


}
