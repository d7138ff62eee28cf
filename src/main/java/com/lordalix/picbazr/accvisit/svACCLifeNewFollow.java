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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.acc.svACCLifeFollowUpOptions;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

/**
 * First step of the site visit, opened by the location gate (svDealerOrderAddress, TargetView
 * FollowVisit). It asks whether the site is new or a follow-up: a new site goes on to the visit
 * form, a follow-up to the list of nearby sites, whose row preloads the earlier visit.
 */
public class svACCLifeNewFollow extends svTemplatizedInputThemed {

    /**
     * The message handler shows dialogs on this activity.
     */
    svACCLifeNewFollow gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Site Visit");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");
        // First step of the wizard, as in the visit form: the gate below it is reached with the
        // device's back key.
        btn=findViewById(R.id.btn_back);
        btn.setVisibility(View.INVISIBLE);

        // Row 101: "New" or "Follow Up"; the first entry is checked by default.
        addInputRow("ListR","New Site or Follow Up",R.array.newfollowup,"New Site or Follow Up");
    }

    /**
     * Stores the answer in "isfollowupsite" (the flag the gate sets to "no" and the follow-up
     * pickers set to "yes") and opens the step for it.
     */
    private void startDataupdate() {
        RadioGroup lGroup = (RadioGroup) findViewById(101);
        RadioButton lChoice = (RadioButton) findViewById(lGroup.getCheckedRadioButtonId());
        // With nothing checked the ID is -1, which finds no view.
        if (lChoice == null) {
            sendhandlerMessage(9999, "Select New or Follow Up");
            return;
        }
        // Only the text "New", in any case, means a new site. "Follow Up" or any other label
        // counts as a follow-up.
        boolean lFollowUp = lChoice.getText().toString().compareToIgnoreCase("New") != 0;

        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        SharedPreferences.Editor lEditor = lPrefs.edit();
        // Exactly "yes" or "no" is stored. The customer step compares this flag with "yes",
        // ignoring case.
        lEditor.putString("isfollowupsite", lFollowUp ? "yes" : "no");
        // commit is synchronous, so the flag is stored before the next step reads it.
        lEditor.commit();

        if (lFollowUp) {
            // This step finishes in both branches. A return here comes only from a later step's
            // Back.
            showFollowUp();
        } else {
            showNext();
        }
    }

    /**
     * A new site starts with the visit type, purpose and place.
     */
    protected void showNext() {
        Intent lIntent = new Intent(this, svACCLifeFollowUpOptions.class);
        startActivity(lIntent);
        finish();
    }

    /**
     * A follow-up picks the site among those near the stored position (prefs Latitude, Longitude
     * and city); the sheet query is built there. Its rows lead to the customer step, "Site Not in
     * List" to the contractor step and "Search by Name/Number" to svSelectVisits.
     */
    protected void showFollowUp() {
        Intent lIntent = new Intent(this, svNearbySites.class);
        lIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_NEARBY_SITES_SHEET_ID/1/private/full");
        lIntent.putExtra("Sheet", "1");
        lIntent.putExtra("Query", "");
        // The query depends on the position, so no list is cached.
        lIntent.putExtra("CacheFile", "");
        lIntent.putExtra("Level", 1);
        lIntent.putExtra("CustomLoader", true);
        lIntent.putExtra("USEFastServer", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("Selector", "");
        lIntent.putExtra("Fixed", true);
        lIntent.putExtra("NoSelector", true);
        lIntent.putExtra("USECSSStyle", true);
        lIntent.putExtra("ShowButton", false);
        // Rows must stay clickable: NoClick is read only with OnlyViewNoActions present.
        lIntent.putExtra("OnlyViewNoActions", true);
        // This extra only takes effect together with OnlyViewNoActions above. Keep both if rows
        // must react to clicks.
        lIntent.putExtra("NoClick", false);
        lIntent.putExtra("ShowAccept", false);
        lIntent.putExtra("ShowReject", false);
        lIntent.putExtra("ShowSearch", false);
        lIntent.putExtra("ShowSave", false);
        lIntent.putExtra("ShowShare", false);
        lIntent.putExtra("ShowCacheClear", false);
        lIntent.putExtra("HideProfile", true);
        lIntent.putExtra("HideGetData", true);
        lIntent.putExtra("HideCalender", true);
        lIntent.putExtra("Title", "Nearby Sites");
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
     * Same 2000 ms double-tap guard as the other visit steps; only Next is shown.
     */
    public void onStockMainClick(View v) {
        super.onAttachedToWindow();
        int id = v.getId();
        //preventing double, using threshold of 2000 ms
        if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();
        // Back is hidden in onCreate, so it has no case here.
        switch (id) {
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
        // The Messenger wraps the handler and is released with the activity.
        mMessenger = null;
    }


}
