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
import com.lordalix.picbazr.acc.svCountySelectorChannel;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

/**
 * Supplier step of the visit: Dealer, Retailer or Not Listed. The picker it opens stores the
 * chosen code and name in "vsapcode"/"vsapname" and goes on to svACCArchitectOthers; a dealer that
 * is not listed is typed in on svACCOfflineDealer, which also goes on there.
 */
public class svACCDealerRetailer extends svTemplatizedInputThemed {

    /**
     * The message handler shows its dialogs on this activity.
     */
    svACCDealerRetailer gUpdateActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Messenger wraps gMessageHandler, so the handler must exist before it.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gUpdateActivity=this;

        TextView txtHeader = findViewById(R.id.txtHeader);
        txtHeader.setVisibility(View.VISIBLE);
        txtHeader.setText("Dealer/Retailer");
        TextView lText=findViewById(R.id.TextView01);
        lText.setVisibility(View.INVISIBLE);
        lText=findViewById(R.id.txt_outlet_code);
        lText.setVisibility(View.INVISIBLE);

        Button btn=findViewById(R.id.btn_stock_update);
        btn.setText("Next");

        // Row 101: Dealer, Retailer or Not Listed; the first entry is checked by default.
        addInputRow("ListR","Purchased From",R.array.delaerretailer,"Purchased From");
    }

    /**
     * Online, Dealer and Retailer pick from the live sheet (svCountySelectorChannel); offline
     * (pref offlinemode "yes") they pick from the lists cached by svRefreshData
     * (svSelectDealerRetailer). Not Listed clears the earlier pick, so that a dealer chosen before
     * going back is not uploaded with a dealer typed in by hand.
     */
    private void startDataupdate() {
        RadioGroup lGroup = (RadioGroup) findViewById(101);
        // This assumes one button is always checked. The row checks its first entry by default.
        RadioButton lChoice = (RadioButton) findViewById(lGroup.getCheckedRadioButtonId());
        String lSelected = lChoice.getText().toString();

        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        // The flag counts only as "yes" in any case. A missing value means online.
        boolean lOffline = lPrefs.getString("offlinemode", "").compareToIgnoreCase("yes") == 0;

        // The button text is compared here, so the entries of R.array.delaerretailer must read
        // "Dealer" and "Retailer". Any other label goes to the Not Listed branch.
        if (lSelected.compareToIgnoreCase("Dealer") == 0) {
            if (lOffline) {
                showCachedList("dealeralldata", "https://spreadsheets.google.com/feeds/list/YOUR_DEALER_SHEET_ID/3/private/full", "Dealers");
            } else {
                showSelector("DEALERSELECT");
            }
        } else if (lSelected.compareToIgnoreCase("Retailer") == 0) {
            if (lOffline) {
                showCachedList("retailerdata", "https://spreadsheets.google.com/feeds/list/YOUR_RETAILER_SHEET_ID/3/private/full", "Retailers");
            } else {
                showSelector("RETAILERSELECT");
            }
        } else {
            // commit is synchronous, so the cleared pick is stored before the next step reads the
            // prefs.
            SharedPreferences.Editor lEditor = lPrefs.edit();
            lEditor.putString("vsapcode", "");
            lEditor.putString("vsapname", "");
            lEditor.commit();
            showNotListed();
        }
    }

    /**
     * TargetView tells the selector which list to show: DEALERSELECT or RETAILERSELECT.
     */
    protected void showSelector(String pTargetView) {
        Intent lIntent = new Intent(this, svCountySelectorChannel.class);
        lIntent.putExtra("TargetView", pTargetView);
        startActivity(lIntent);
        finish();
    }

    /**
     * Same sheet, query and cache name as svRefreshData (ao, or su for a manager), so the list
     * is read from the cache written at login.
     */
    protected void showCachedList(String pCache, String pBook, String pTitle) {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        String lQuery = "ao=\"" + lPrefs.getString("ao", "0") + "\"";
        // For example, pCache "dealeralldata" with ao "7" gives "dealeralldata7ao". A manager with
        // su "3" gets "dealeralldata3su".
        String lCacheFile = pCache + lPrefs.getString("ao", "0") + "ao";
        // Any type containing "MANAGER", in any case, is keyed by su.
        if (lPrefs.getString("type", "0").toUpperCase().contains("MANAGER")) {
            lQuery = "su=\"" + lPrefs.getString("su", "0") + "\"";
            lCacheFile = pCache + lPrefs.getString("su", "0") + "su";
        }

        Intent lIntent = new Intent(this, svSelectDealerRetailer.class);
        lIntent.putExtra("Book", pBook);
        lIntent.putExtra("CacheFile", lCacheFile);
        lIntent.putExtra("Query", lQuery);
        lIntent.putExtra("FromMain", false);
        lIntent.putExtra("USEFastServer", true);
        lIntent.putExtra("Columnvalues", "");
        lIntent.putExtra("USECSSStyle", true);
        lIntent.putExtra("ShowButton", false);
        lIntent.putExtra("Title", pTitle);
        lIntent.putExtra("ShowAccept", false);
        lIntent.putExtra("ShowReject", false);
        lIntent.putExtra("ShowSearch", true);
        lIntent.putExtra("ShowSave", false);
        lIntent.putExtra("ShowShare", false);
        // Offline the cache is the only copy of the list, so it is not offered for deletion.
        lIntent.putExtra("ShowCacheClear", false);
        lIntent.putExtra("HideProfile", true);
        lIntent.putExtra("NoClick", false);
        lIntent.putExtra("HideGetData", true);
        lIntent.putExtra("HideCalender", true);
        startActivity(lIntent);
        finish();
    }

    protected void showNotListed() {
        Intent lIntent = new Intent(this, svACCOfflineDealer.class);
        startActivity(lIntent);
        finish();
    }

    /**
     * Back mirrors the way here: the conversion step when the brand step recorded a conversion,
     * otherwise the brand step.
     */
    protected void showBack() {
        SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", Context.MODE_PRIVATE);
        Intent lIntent;
        // Only "Yes", in any case, counts as a conversion. A missing value leads back to the brand
        // step.
        if (lPrefs.getString("vconversionstatus", "").compareToIgnoreCase("Yes") == 0) {
            lIntent = new Intent(this, svACCConversionVisit.class);
        } else {
            lIntent = new Intent(this, svACCBrandPrice.class);
        }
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
                // Code 1 writes to the status box and 9999 opens a dialog. Other codes do nothing.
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
        // elapsedRealtime is unaffected by wall-clock changes.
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
        // The Messenger wraps the handler and is released with the activity.
        mMessenger = null;
    }


}
