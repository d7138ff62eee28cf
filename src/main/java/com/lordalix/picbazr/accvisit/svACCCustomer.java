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
import com.lordalix.picbazr.acc.svACCLifeFollowUpOptions;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

/**
 * Customer step of the visit: the customer's name, mobile number and address. A follow-up arrives
 * here with these fields preloaded from the earlier visit.
 */
public class svACCCustomer extends svTemplatizedInputThemed {

    /**
     * The message handler shows its dialogs on this activity. It is set in onCreate before any
     * button can be pressed.
     */
    svACCCustomer gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Messenger wraps gMessageHandler, so the handler has to be created first.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Customer Info");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        // Adding, removing or reordering these rows shifts the IDs that startDataupdate and
        // autofill read.
        addInputRow("EditH","Customer Name",svActionBarMenuActivity.svFieldType.NAME);
        addInputRow("EditNH","Customer Mobile",svActionBarMenuActivity.svFieldType.MOBILE);
        addInputRow("EditH","Address",svActionBarMenuActivity.svFieldType.NONEMPTY);
        // This runs after the rows exist, because it fills them by ID. For a follow-up it shows
        // the values stored from the earlier visit.
        autofill();
    }

    /**
     * Nothing is stored while autoCheck reports an error; its message is shown in a dialog.
     */
    private void startDataupdate() {
        // An empty result means every row passed its check.
        String retMsg = autoCheck();
        if (retMsg.length() > 0) {
            sendhandlerMessage(9999, retMsg);
        } else {
            SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
            SharedPreferences.Editor lEditor = lPrefs.edit();
            // commit writes synchronously, so the values are stored before this step finishes and
            // the next one starts.
            lEditor.putString("vcustomername", ((EditText) findViewById(101)).getText().toString());
            lEditor.putString("vcustomermobile", ((EditText) findViewById(103)).getText().toString());
            lEditor.putString("vcustomeraddress", ((EditText) findViewById(105)).getText().toString());
            lEditor.commit();
            showNext();
        }

    }

    /**
     * The IDs 101, 103 and 105 follow the order of the three rows added in onCreate.
     */
    private void autofill() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        updateInputRow("EditH",101,"vcustomername",lPrefs);
        updateInputRow("EditH",103,"vcustomermobile",lPrefs);
        updateInputRow("EditH",105,"vcustomeraddress",lPrefs);

    }

    /**
     * A follow-up (isfollowupsite "yes") already carries the contractor of the earlier visit, so
     * it goes straight to the contractor step. A new site first picks the contractor from the
     * list cached by svRefreshData (same sheet, query and cache name, so it also works offline);
     * that list's "Add New" row and its rows lead to the contractor step, and its Back returns
     * here.
     */
    protected void showNext() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        // A missing or empty flag, or any value other than "yes" in any case, is treated as a new
        // site.
        if (lPrefs.getString("isfollowupsite", "").compareToIgnoreCase("yes") == 0) {
            Intent lIntent = new Intent(this, svACCContractor.class);
            startActivity(lIntent);
            // Each step finishes itself and opens its neighbour by name, so the wizard never
            // builds up a back stack.
            finish();
            return;
        }

        // For example, ao "12" gives the query ao="12" and the cache name "contactordata12ao". A
        // missing ao becomes "0".
        String lQuery = "ao=\"" + lPrefs.getString("ao", "0") + "\"";
        String lCacheFile = "contactordata" + lPrefs.getString("ao", "0") + "ao";
        // This matches "MANAGER" anywhere in the type, in any case. Such users are keyed by su
        // instead of ao.
        if (lPrefs.getString("type", "0").toUpperCase().contains("MANAGER")) {
            lQuery = "su=\"" + lPrefs.getString("su", "0") + "\"";
            lCacheFile = "contactordata" + lPrefs.getString("su", "0") + "su";
        }

        Intent lIntent = new Intent(this, svSelectContractor.class);
        lIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_CONTRACTOR_SHEET_ID/1/private/full");
        lIntent.putExtra("CacheFile", lCacheFile);
        lIntent.putExtra("Query", lQuery);
        lIntent.putExtra("USEFastServer", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("USECSSStyle", true);
        lIntent.putExtra("ShowButton", false);
        lIntent.putExtra("Title", "Contractors");
        lIntent.putExtra("ShowAccept", false);
        lIntent.putExtra("ShowReject", false);
        lIntent.putExtra("ShowSearch", true);
        lIntent.putExtra("ShowSave", false);
        lIntent.putExtra("ShowShare", false);
        // The cached list is what the offline visit picks from, so it is not offered for deletion.
        lIntent.putExtra("ShowCacheClear", false);
        lIntent.putExtra("FromMain", false);
        lIntent.putExtra("HideProfile", true);
        lIntent.putExtra("NoClick", false);
        lIntent.putExtra("HideGetData", true);
        lIntent.putExtra("HideCalender", true);
        startActivity(lIntent);
        finish();
    }

    /**
     * Back returns to the visit form (type, purpose and place), the step that opens this one for a
     * new site.
     */
    protected void showBack() {
        Intent lIntent = new Intent(this, svACCLifeFollowUpOptions.class);
        startActivity(lIntent);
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
                Bundle lBundle = msg.getData();
                // arg1 picks the action: 1 shows the text in the status box and 9999 shows it in a
                // dialog. Other codes are ignored.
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
     * Same 2000 ms double-tap guard as the other visit steps. Only the back and next buttons do
     * anything.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        //preventing double, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        // elapsedRealtime counts from boot and ignores wall-clock changes, so changing the clock
        // does not affect the guard.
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
        // The Messenger wraps the handler, so it is dropped together with the activity.
        mMessenger = null;
    }


}
