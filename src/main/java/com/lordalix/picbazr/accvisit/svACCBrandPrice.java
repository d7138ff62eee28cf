/*
 * Collects the visit's previous brand, stage, price, cement quantities and two dates, and stores
 * them in the "com.lordalix.picbazr.app" preferences file. onCreate builds the input rows, and
 * autofill refills them from the same keys that startDataupdate writes, so reopening the screen
 * shows earlier answers. When Next passes autoCheck, the values are committed and showNext
 * branches on vconversionstatus. "Yes" opens the conversion screen. Otherwise a non-Service visit
 * first asks for a no-conversion reason and then opens the dealer screen, while a Service visit
 * goes straight there. Back returns to the contractor screen.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svACCBrandPrice extends svTemplatizedInputThemed {

    private static final int FILE_SELECT_CODE = 0;

    final int eSENDOTP=3000;
    boolean gIsAdding;
    /**
     * Set to this in onCreate, so the anonymous dialog and handler classes have the activity to
     * use as their context.
     */
    svACCBrandPrice gUpdateActivity;
     String mOfficerNo = null;
    List<String> gHeaderlist = new ArrayList<>();
    List<String> gModellist = new ArrayList<>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The handler must exist before the Messenger wraps it, so these two calls cannot swap
        // places.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding=false;
        gUpdateActivity=this;
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);

       TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setText("Visit Information");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        // startDataupdate and autofill read these rows back by the fixed ids 101 to 115. Adding,
        // removing or reordering a row must therefore be matched in both methods.
        addInputRow("ComboR","Previous Brand",R.array.brands,"Previous Brand");
        addInputRow("ComboR","Select Stage",R.array.stagenew,"Select Stage");
        addInputRow("EditNH","Price",svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditNH","Total Cement Req (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);
        addInputRow("EditNH","Qty purchased Till Date (Bags)",svActionBarMenuActivity.svFieldType.NONEMPTY);

        // Each date row gets its click handler from getOnClickDate for that same row id. The value
        // is later read back as the text view's text.
        int lID=addInputRow("ViewD","Next Visit date","Next Visit date");
        TextView lV=findViewById(lID);
        lV.setOnClickListener(getOnClickDate(lID));

        lID=addInputRow("ViewD","Next Slab date","Next Slab date");
        lV=findViewById(lID);
        lV.setOnClickListener(getOnClickDate(lID));

      // The conversion row is added only for non-Service visits. The match ignores case, so
      // "service" also counts. A missing purpose reads as "", which adds the row.
      if(lPrefs.getString("vvisitpurpose","").compareToIgnoreCase("Service")!=0) {
            addInputRow("ListR", "Conversion Status", R.array.yesno, "Conversion Status");
        }

        autofill();
    }

    private void startDataupdate() {
        // An empty string means every row passed. Any other text is sent with code 9999, which the
        // handler shows as a dialog, and nothing is saved.
        String retMsg = autoCheck();
        if (retMsg.length() > 0) {
            sendhandlerMessage(9999, retMsg);
        } else {
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            // The "Previous Brand" spinner is stored under vcurrentbrand. autofill reads the same
            // key, so the two must stay paired.
            lEditor.putString("vcurrentbrand",((Spinner)findViewById(101)).getSelectedItem().toString());
            lEditor.putString("vstage",((Spinner)findViewById(103)).getSelectedItem().toString());
            lEditor.putString("vprice",((EditText)findViewById(105)).getText().toString());
            lEditor.putString("vreq",((EditText)findViewById(107)).getText().toString());
            lEditor.putString("vqtypurchased",((EditText)findViewById(109)).getText().toString());
            lEditor.putString("vnextvisitdate",((TextView)findViewById(111)).getText().toString());
            lEditor.putString("vslabdate",((TextView)findViewById(113)).getText().toString());
            // A Service visit has no radio group, so fixed values are written instead. Because
            // "No" is stored, showNext takes its non-"Yes" branch.
            if(lPrefs.getString("vvisitpurpose","").compareToIgnoreCase("Service")!=0) {
                lEditor.putString("vconversionstatus",((RadioButton)findViewById(((RadioGroup)findViewById(115)).getCheckedRadioButtonId())).getText().toString());
            }else{
                lEditor.putString("vconversionstatus","No");
                lEditor.putString("vconvertedbrand","NA");
                lEditor.putString("vqtyconverted","0");

            }

            // commit writes synchronously. It must come before showNext, because showNext reads
            // vconversionstatus back from the preferences.
            lEditor.commit();
            showNext();

        }

    }

    /**
     * Row 115 is refilled only under the same non-Service test that decided whether onCreate added
     * it.
     */
    private void autofill() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        updateInputRow("ComboR",101,"vcurrentbrand",lPrefs);
        updateInputRow("ComboR",103,"vstage",lPrefs);
        updateInputRow("EditH",105,"vprice",lPrefs);
        updateInputRow("EditH",107,"vreq",lPrefs);
        updateInputRow("EditH",109,"vqtypurchased",lPrefs);
        updateInputRow("ViewD",111,"vnextvisitdate",lPrefs);
        updateInputRow("ViewD",113,"vslabdate",lPrefs);
        if(lPrefs.getString("vvisitpurpose","").compareToIgnoreCase("Service")!=0) {
            updateInputRow("ComboR", 115, "vconversionstatus", lPrefs);
        }

    }

    protected void showBack() {
        Intent lIntent = new Intent(this, svACCContractor.class);
        startActivity(lIntent);
        finish();
    }

    protected void showNext() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPrefs.edit();

        // For example, "yes" or "Yes" resets the converted quantity to "0" and opens the
        // conversion screen, which then overwrites both conversion keys. Any other value,
        // including "No", stores quantity "0" and brand "na".
        if(lPrefs.getString("vconversionstatus","").compareToIgnoreCase("Yes")==0) {
            lEditor.putString("vqtyconverted", "0");
            lEditor.commit();
            Intent lIntent = new Intent(this, svACCConversionVisit.class);
            startActivity(lIntent);
            finish();
        }else{
            lEditor.putString("vqtyconverted", "0");
            lEditor.putString("vconvertedbrand", "na");
            lEditor.commit();
           if(lPrefs.getString("vvisitpurpose","").compareToIgnoreCase("Service")!=0) {
                // For a non-Service visit the dealer screen opens from the dialog's OK button, not
                // from here.
                askWhyNoConversion();
            }
            else{
                showDealer();
            }


        }


    }
    protected void showDealer() {
        Intent lIntent = new Intent(this, svACCDealerRetailer.class);
        startActivity(lIntent);
        finish();
    }


    /**
     * Shows a spinner of the reasonnoconversion entries. OK saves the chosen entry under
     * vnoconvertreason and opens the dealer screen. Cancel only closes the dialog and leaves this
     * screen open, with the visit values already committed.
     */
    void askWhyNoConversion() {

        //dialog asking the reason for no conversion
        AlertDialog.Builder lBuilder = new AlertDialog.Builder(gUpdateActivity);
        lBuilder.setTitle("Select Reason For No Conversion");

        final String[] lChoices;

        lChoices = getResources().getStringArray(R.array.reasonnoconversion);
        final ArrayList<String> lReasons = new ArrayList<String>();
        lReasons.addAll(Arrays.asList(lChoices));



        final ArrayAdapter lArrayAdapter = new ArrayAdapter(gUpdateActivity,R.layout.sv_layout_attendance_report_listview_row,lReasons);

        final Spinner lNewspinner;
        lNewspinner = new Spinner(gUpdateActivity);

        lNewspinner.setAdapter(lArrayAdapter);

        lBuilder.setView(lNewspinner);


        lBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {


                SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
                SharedPreferences.Editor lEditor = lPrefs.edit();
                String lChoice=lNewspinner.getSelectedItem().toString();
                lEditor.putString("vnoconvertreason", lChoice);
                lEditor.commit();

                showDealer();
            }
        });

        lBuilder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface arg0, int arg1) {


                arg0.cancel();

            }
        });

        AlertDialog lDialog = lBuilder.create();

        lDialog.show();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }





    private void createMessageHandler() {
        // Dispatches on arg1. Code 1 shows the status text and code 9999 shows the message in a
        // dialog. Any other code is ignored.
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
     * Taps within 2000 ms of the last accepted tap are dropped. If the last tap was accepted at
     * 10000 ms, a tap at 11500 is ignored and one at 12000 passes, since 12000 - 10000 is not
     * below 2000.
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
        // Drops the Messenger so it no longer refers to this activity's handler after destruction.
        mMessenger = null;
    }


}
