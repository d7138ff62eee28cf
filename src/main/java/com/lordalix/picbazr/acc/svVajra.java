/*
 * Collects a dealer visit: five rows of brand, retail quantity and dealer quantity, dealer contact
 * fields and two spinners. These are combined with profile and location values from shared
 * preferences and inserted as one record through svGoogleTokenServer. GPS checks and the server
 * call run on background threads. Those threads reach the UI only through sendhandlerMessage,
 * which posts a Message whose arg1 code picks an action in the handler built by
 * createMessageHandler. The bIsAdding flag blocks a second submission while one is running, and
 * OnMarkStoreOptions ignores taps that come less than a second apart.
 */
package com.lordalix.picbazr.acc;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svTable;
import com.lordalix.picbazr.svLocation.svLocationActivity;
import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svVajra extends svLocationActivity {

    svVajra mMarkActivity;
    Messenger mMessenger;
    /**
     * Static, so each onCreate replaces it, and messages from any instance go to the handler of
     * the most recently created one, which captures that instance's mMarkActivity.
     */
    private static android.os.Handler gMessageHandler;

    /**
     * bIsAdding is true while a submission thread is working. OnMarkStoreOptions,
     * AddStorelStoreVisit and updateStoreData all return early while it is set.
     */
    boolean bValidating, bIsAdding;
    String gTotal, gAutoOutlet;
    List<String> gStringValues = new ArrayList<String>();
    List<String> gHeaderValues = new ArrayList<String>();
    List<String> gQuantityList = new ArrayList<String>();

    /**
     * updateStoreData looks up this table's cells by view ids 101 to 119, so the row layout built
     * in handler case 2 and that loop must stay in step.
     */
    protected svTable mStockViewTable;

    @Override
    public void onCreate(Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.sv_layout_outletvm);

        // Must come before the Messenger is built on gMessageHandler and before any
        // sendhandlerMessage call, because both use the handler field.
        createMessageHandler();

        bValidating = false;
        bIsAdding = false;

        mMessenger = new Messenger(gMessageHandler);
        mMarkActivity = this;
        // Resets the debounce time so the first tap on the screen is never rejected.
        mLastClickTime = 0;

        mStockViewTable = new svTable(mMarkActivity, 100, R.id.layout_stock_table);
        // With GPS off, the status line asks the user to turn it on. Otherwise, if network
        // location is off, code 17 shows a dialog about the accuracy setting.
        if (!getGPSEnabled()) {
            sendhandlerMessage(7, "ShowGPSAlert");
            sendStatusMessage("Please switch on your GPS n Try Again");
        } else if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
        }

        // Code 2 builds the five brand rows. Because it is queued and not run directly, the rows
        // appear only after onCreate returns and the main looper handles the message.
        sendhandlerMessage(2, "");

        LoadBrands();

    }

    /**
     * Runs on a worker thread and posts, in order, two status texts and a code 4 message. The
     * handler processes them in sequence, so the status line ends on "Data Received".
     */
    void LoadBrands() {

        Thread lMarkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                svGoogleTokenServer lTokenServer = new svGoogleTokenServer(mMarkActivity, mMessenger);

                sendhandlerMessage(1, "Fetching data.. ");

                        sendhandlerMessage(1, "Data Received ");
                        sendhandlerMessage(4,"");

            }
        });

        lMarkThread.start();
    }

    /**
     * Checks GPS and network location on the calling thread, then a worker takes a fix, rejects a
     * zero-accuracy fix or mock settings, and checks the stored user code. When GPS is off it only
     * calls svUtilities.sendSMS with a notice and returns.
     */
    public void AddStorelStoreVisit() {

        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        if (bIsAdding)
            return;

        Thread lMarkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    svGPSData lGPSData = new svGPSData();
                    // getGPSLocation fills lGPSData in place; the accuracy test below reads the
                    // result.
                    getGPSLocation(lGPSData);
                    if (lGPSData.getAccuracy() == 0.0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        return;
                    }
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        return;
                    }

                    // The flag is set on the worker thread and cleared again before it ends.
                    bIsAdding = true;
                    svUtils.getIMEIofDevice(mMarkActivity);

                    SharedPreferences lPrefs = getSharedPreferences(
                            "com.lordalix.picbazr.app", MODE_PRIVATE);
                    String lCode = null;
                    if (lPrefs != null) {
                        lCode = lPrefs.getString("code", "error");
                    }
                    // A missing "code" preference yields the default "error", compared without
                    // regard to case. Code 3 then disables Next and enables Update.
                    if (lCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    bIsAdding = false;

                } catch (Exception e) {
                    sendhandlerMessage(1, "Unable to mark location." + e.getMessage());
                    bIsAdding = false;
                }

                // Reached after a normal finish or after the catch block; the early returns above
                // skip it, so Next stays disabled in those cases.
                sendhandlerMessage(6, "");
            }
        });

        lMarkThread.start();
    }

    /**
     * The first time check drops a tap within 1000 ms of the last accepted one: with the last tap
     * at 5000 ms, a tap at 5800 is ignored and one at 6100 is accepted. The time is recorded
     * before the bIsAdding check, so a tap dropped for a running submission still restarts the
     * one-second window.
     */
    public void OnMarkStoreOptions(View v) {

        super.onAttachedToWindow();

        int id = v.getId();

        // detect if 1 second has not passed since last time
        // a button was pressed
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < 1000) {

            // quit the function immediately!
            return;
        }

        // log the time that the button was pressed
        mLastClickTime = SystemClock.elapsedRealtime();


        if (bIsAdding)
            return;

        // Maps the three buttons: Next goes to DealerFinal, Retry reloads through LoadBrands, and
        // Update submits through updateStoreData.
        switch (id) {
            case R.id.btn_next: {
                DealerFinal();
                break;
            }
            case R.id.btn_retry: {
                LoadBrands();
                break;
            }
            case R.id.btn_update: {
                updateStoreData();
                break;
            }
        }
    }


    public void DealerFinal() {

    }

    /**
     * Builds one record from stored preferences and the on-screen form, sends it with
     * insertDataInServer, and reports the outcome through handler codes 1 and 6. Every exit path
     * clears bIsAdding.
     */
    public void updateStoreData() {

        if (!getGPSEnabled()) {
            svUtilities.sendSMS(mMarkActivity, "Head office", "Please switch on your GPS.");
            return;
        }
        if (!getNWGPSEnabled()) {
            sendhandlerMessage(17, "Your Location settings are not set to highest accuracy." +
                    "Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.");
            return;
        }

        // Rejects a second submit while a background insert is running. The flag is set here on
        // the UI thread, before the worker starts, so a second tap cannot pass this check.
        if (bIsAdding)
            return;
        bIsAdding = true;

        Thread lMarkThread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    svGPSData lGPSData = new svGPSData();
                    getGPSLocation(lGPSData);
                    // An accuracy of exactly 0.0 is taken to mean no real fix was obtained.
                    // Latitude and longitude sent below come from stored preferences, not from
                    // this fix.
                    // The accuracy and mock returns clear the flag, so the user can try again.
                    if (lGPSData.getAccuracy() == 0.0) {
                        sendhandlerMessage(1, "Accuracy is zero.Check GPS and try again.");
                        bIsAdding = false;
                        return;
                    }
                    if (svUtils.isMockSettingsON(mMarkActivity)) {
                        sendhandlerMessage(17, "Please switch off MOCK settings from Settings -> Developer Option." +
                                "This can be used for marking Fake GPS Locations and hence is not supported.");
                        bIsAdding = false;
                        return;
                    }


                    SharedPreferences lPrefs = getSharedPreferences(
                            "com.lordalix.picbazr.app", MODE_PRIVATE);
                    // Location values are read as stored strings. If the preferences object is
                    // null, the defaults "0.0", "0.0" and "0" stay in place.
                    String lCode = null, lName = null,
                            lLatitude = "0.0", lLongitude = "0.0", lAccuracy = "0";
                    if (lPrefs != null) {
                        lCode = lPrefs.getString("code", "error");
                        lName = lPrefs.getString("name", "error");
                        lLatitude = lPrefs.getString("Latitude", "0.0");
                        lLongitude = lPrefs.getString("Longitude", "0.0");
                        lAccuracy = lPrefs.getString("Accuracy", "0");
                    }
                    if (lCode.compareToIgnoreCase("error") == 0) {
                        sendhandlerMessage(3, "Please logout and login again.Your system needs some updated values.");
                        bIsAdding = false;
                        return;
                    }

                    // lFields and lValues are parallel lists: the field at index i is paired with
                    // the value at index i. Every add to one needs a matching add to the other.
                    // From "country" onward the value is added first, which keeps the pairs
                    // aligned all the same.
                    List<String> lFields = new ArrayList<String>();
                    List<String> lValues = new ArrayList<String>();
                    List<String> lHeaders = new ArrayList<String>();

                    lFields.add("uin");
                    lFields.add("name");
                    lFields.add("date");
                    lFields.add("time");
                    lFields.add("modifiedtime");

                    lValues.add(lCode);
                    lValues.add(lName);
                    lValues.add(svUtilities.getCompleteDate());
                    lValues.add(svUtilities.getFormattedTime());
                    lValues.add("0");

                    lFields.add("latitude");
                    lValues.add(lLatitude);
                    lFields.add("longitude");
                    lValues.add(lLongitude);
                    lFields.add("accuracy");
                    lValues.add(lAccuracy);

                    lValues.add(lPrefs.getString("country", ""));
                    lFields.add("country");
                    lValues.add(lPrefs.getString("state", ""));
                    lFields.add("state");
                    lValues.add(lPrefs.getString("district", ""));
                    lFields.add("district");
                    lValues.add(lPrefs.getString("city", ""));
                    lFields.add("city");
                    lValues.add(lPrefs.getString("pincode", ""));
                    lFields.add("pincode");
                    lValues.add(lPrefs.getString("premise", ""));
                    lFields.add("premise");
                    lValues.add(lPrefs.getString("sublocality", ""));
                    lFields.add("sublocality");


                    // lCode is reused for the visit code: a user code "U7" gives "AU7" + date-time
                    // + "A". The uin entry already added keeps the original code, because the list
                    // holds the earlier String.
                    lCode = "A" + lCode + svUtilities.getCompleteDateTime() + "A";
                    lValues.add(lCode);
                    lFields.add("visitcode");

                    // each table row holds a brand spinner and two quantity fields; row ids step by 4
                    for (int i = 0, j = 101; i < 5; i++) {

                        // Row i uses ids 101+4i for the brand spinner, 102+4i for retail quantity
                        // and 103+4i for dealer quantity, then skips one. Row 0 reads 101, 102 and
                        // 103, row 1 reads 105, 106 and 107, and row 4 reads 117, 118 and 119.
                        Spinner lSpinner = (Spinner) findViewById(j);
                        String lVal = lSpinner.getSelectedItem().toString();
                        lFields.add("brand" + (i + 1));
                        lValues.add(lVal);
                        j++;
                        EditText lQty = (EditText) findViewById(j);
                        lVal = lQty.getText().toString();
                        lFields.add("salesretail" + (i + 1));
                        lValues.add(lVal);
                        j++;

                        lQty = (EditText) findViewById(j);
                        lVal = lQty.getText().toString();
                        lFields.add("salesdealer" + (i + 1));
                        lValues.add(lVal);
                        j++;
                        j++;

                    }


                    // Contact fields are sent as typed; an empty box becomes an empty string in
                    // the record.
                    EditText lDealer = (EditText) findViewById(R.id.editoutlet);
                    String lName1 = lDealer.getText().toString();
                    lFields.add("dealername");
                    lValues.add(lName1);

                    lDealer = (EditText) findViewById(R.id.editname);
                    lName1 = lDealer.getText().toString();
                    lFields.add("contactperson");
                    lValues.add(lName1);

                    lDealer = (EditText) findViewById(R.id.editmobile);
                    lName1 = lDealer.getText().toString();
                    lFields.add("mobile");
                    lValues.add(lName1);

                    lDealer = (EditText) findViewById(R.id.editaddress);
                    lName1 = lDealer.getText().toString();
                    lFields.add("dealeraddress");
                    lValues.add(lName1);

                    // The two spinners supply the cpretail and cpdealer values as their selected
                    // item's text.
                    Spinner lSpinner = (Spinner) findViewById(R.id.spin_interestedR);
                    String lVal = lSpinner.getSelectedItem().toString();
                    lFields.add("cpretail");
                    lValues.add(lVal);

                    lSpinner = (Spinner) findViewById(R.id.spin_interestedD);
                    lVal = lSpinner.getSelectedItem().toString();
                    lFields.add("cpdealer");
                    lValues.add(lVal);

                    lDealer = (EditText) findViewById(R.id.editqty1);
                    lName1 = lDealer.getText().toString();
                    lFields.add("retailexpqty");
                    lValues.add(lName1);

                    lDealer = (EditText) findViewById(R.id.editqty2);
                    lName1 = lDealer.getText().toString();
                    lFields.add("dealerexpqty");
                    lValues.add(lName1);

                    svGoogleTokenServer lGoogleServer = new svGoogleTokenServer(mMarkActivity, mMessenger);

                    // Only a return value of 1 counts as success. Any other value posts "Unable to
                    // Add." and clears the flag so Update can be pressed again.
                    int res = lGoogleServer.insertDataInServer(svServerPaths.getVajra(mMarkActivity), "", lFields, lValues);
                    if (res != 1) {
                        sendhandlerMessage(1, "Unable to Add.");
                        bIsAdding = false;
                        return;
                    }

                    // The flag is cleared before code 6 disables Update, so the next submission
                    // needs Update enabled again by code 3.
                    bIsAdding = false;
                    sendhandlerMessage(1, "Data Updated.");
                    sendhandlerMessage(6, "");
                } catch (Exception ex) {
                    sendhandlerMessage(1, "Unable to Add ." + ex.getMessage());
                    bIsAdding = false;
                    // Update stays enabled, as after "Unable to Add.", so the user can retry.
                    return;
                }

                // Reached only after a successful insert, so the message is sent twice.
                sendhandlerMessage(6, "");
            }
        });

        lMarkThread.start();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        super.onSaveInstanceState(savedInstanceState);

    }

    /**
     * The Handler is created in onCreate, so it runs on the main thread's looper. This lets worker
     * threads change views by posting to it.
     */
    private void createMessageHandler() {
        gMessageHandler = new Handler() {


            @Override
            public void handleMessage(Message msg) {
                Bundle b;

                b = msg.getData();
                // arg1 carries the action code set in sendhandlerMessage. Codes with no case here
                // pass through the switch with no effect.
                switch (msg.arg1) {

                    case 1:

                        sendStatusMessage(b.getString("message"));

                        break;

                    case 17:
                        svUtils.dialogBox(mMarkActivity, b.getString("message"), 3);
                        break;

                    case 2:
                        // Each of the five rows gets a brand combo box filled from R.array.brands
                        // and two numeric edit fields, the three cells that updateStoreData reads
                        // per row.
                        String lStockData[] = getResources().getStringArray(R.array.brands);
                        for (int i = 0; i < 5; i++) {

                            mStockViewTable.createRow();
                            mStockViewTable.addComboBox(lStockData, Color.BLACK);

                            mStockViewTable.addEditViewN("", Color.BLACK);
                            mStockViewTable.addEditViewN("", Color.BLACK);

                            mStockViewTable.addRow();
                        }

                        break;

                    // Sent when the stored user code is missing, so the user cannot move on but
                    // can try Update again.
                    case 3:

                        Button btnNext = (Button) findViewById(R.id.btn_next);
                        btnNext.setEnabled(false);

                        Button btnUpdate = (Button) findViewById(R.id.btn_update);
                        btnUpdate.setEnabled(true);

                        break;

                    case 5:

                        Button btnRetry = (Button) findViewById(R.id.btn_retry);
                        btnRetry.setEnabled(true);

                        break;

                    // Reverse of case 3: Next is enabled and Update is disabled after a successful
                    // submit.
                    case 6:

                        Button bNext = (Button) findViewById(R.id.btn_next);
                        bNext.setEnabled(true);

                        Button bUpdate = (Button) findViewById(R.id.btn_update);
                        bUpdate.setEnabled(false);

                        break;

                }
            }
        };
    }

    void sendMessage(final String url, final String payload) {

        Thread rThread = new Thread(new Runnable() {
            @Override
            public void run() {
            }
        });
        rThread.start();
    }

    @Override
    public void sendhandlerMessage(int pID, String pMessage) {
        // Puts the text under the "message" key and the action code in arg1. It can be called from
        // any thread, and the handler acts on it later on the main thread.
        Message lMessage = new Message();
        Bundle lErrorBundle = new Bundle();

        lErrorBundle.putString("message", pMessage);
        lMessage.setData(lErrorBundle);
        lMessage.arg1 = pID;
        gMessageHandler.sendMessage(lMessage);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
    }

    @Override
    public void sendStatusMessage(String pMessage) {
        // Writes into an EditText used as the status line. It touches a view, so worker threads
        // reach it through handler code 1, not by calling it directly.
        EditText txv = (EditText) findViewById(R.id.txtMessageStatus);
        txv.setText(pMessage);
    }
}
