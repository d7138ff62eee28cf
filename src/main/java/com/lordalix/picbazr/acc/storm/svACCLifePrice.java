/*
 * Collects one brand price and stock entry (wholesale and retail price, bag count and remarks) and
 * uploads it as a single row to a server. onCreate shows the stored employee code read-only and
 * adds the input rows. A press on the update button, debounced and guarded by gIsAdding, starts a
 * background thread. That thread gathers stored location and dealer data plus the field values
 * into two parallel lists and passes them to svGoogleTokenServer. Progress and results come back
 * as messages to the handler built in createMessageHandler, which shows status text or dialog
 * boxes on the UI thread.
 */
package com.lordalix.picbazr.acc.storm;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCLifePrice extends svTemplatizedInputThemed {

    List<String> gHeaderlist = new ArrayList<String>();
    List<String> gModellist = new ArrayList<String>();
    svACCLifePrice gUpdateActivity;
    /**
     * True while an upload is running. It is set on the UI thread before the thread starts and
     * reset by the thread on every exit path, so a second press during an upload is ignored.
     */
    boolean gIsAdding;
    /** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
    ProgressDialog gProgressDialog;
    private static final int FILE_SELECT_CODE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before the Messenger that wraps it is created, because the
        // Messenger is bound to whatever handler it is given at that moment.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
        gIsAdding = false;
        if (savedInstanceState != null) {
            gModellist.clear();
            gHeaderlist.clear();
        }
        gUpdateActivity = this;

        SharedPreferences userdata = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        String globalID = null;
        if (userdata != null) {
            globalID = userdata.getString("code", "error");
        }
        TextView headingnamevalue = (TextView) findViewById(R.id.TextView01);
        headingnamevalue.setText("Emp Id  ");

        EditText codevalue = (EditText) findViewById(R.id.txt_outlet_code);
        // Concatenating with an empty string shows "null" if preferences were unavailable, and
        // "error" if no code was stored.
        codevalue.setText("" + globalID);
        codevalue.setFocusable(false);
        addInputRow("ComboR", "Select Brand 1", R.array.brands,"Select Brand 1");
        addInputRow("EditNH", "WSP(Ex-Shop)");
        addInputRow("EditNH", "RSP(Ex-Shop)");
        addInputRow("EditNH", "Stock(Bags)");
        addInputRow("EditH", "Remarks");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMessenger = null;
        if (gProgressDialog != null)
            gProgressDialog.dismiss();
    }

    private void createMessageHandler() {
        // Built on the UI thread, so handleMessage runs there. A message with arg1 1 updates the
        // status line, 9999 shows a dialog, and any other code, such as the 2 sent after a
        // successful upload, is ignored.
        gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                Bundle data = message.getData();

                switch (message.arg1) {
                    case 1: {
                        sendStatusMessage(data.getString("message"));
                        break;
                    }
                    case 9999: {
                        svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
                        break;
                    }
                    default:
                        break;
                }
            }
        };
    }

    public void onStockMainClick(View theView) {
        super.onAttachedToWindow();
        int viewId = theView.getId();
        long currentTimestamp = SystemClock.elapsedRealtime();

        // Ignore clicks arriving within two seconds of the previous one
        if ((currentTimestamp - mLastClickTime) < 2000L) {
            return;
        }
        mLastClickTime = SystemClock.elapsedRealtime();

        switch (viewId) {
            case R.id.btn_stock_update: {
                // The timestamp check only rejects presses closer than two seconds apart. An
                // upload that takes longer still needs this flag to keep a second press from
                // starting another thread.
                if (gIsAdding) {
                    return;
                }
                gIsAdding = true;
                startDataupdate();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void startDataupdate() {
        final ProgressDialog pd = new ProgressDialog(gUpdateActivity);
        pd.setIndeterminate(true);
        pd.setMessage("Updating....");
        pd.show();
        gProgressDialog = pd;

        Thread uploadThread = new Thread(new Runnable() {
            public void run() {
                try {
                    SharedPreferences userdata = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
                    String globalID = null;
                    String name = null;
                    String option3select = "0";
                    String Latitude = "0.0";
                    String Longitude = "0.0";
                    String Accuracy = "0";
                    if (userdata != null) {
                        globalID = userdata.getString("code", "error");
                        name = userdata.getString("name", "error");
                        Latitude = userdata.getString("Latitude", "0.0");
                        Longitude = userdata.getString("Longitude", "0.0");
                        Accuracy = userdata.getString("Accuracy", "0");
                        option3select = userdata.getString("option3select", "");
                    }
                    // The selected entry holds the SAP code on the first line and the name on the second
                    String[] companyrows = option3select.split("\n");
                    // The two lists are parallel: the header at each index names the column for
                    // the value at the same index. Every add to one must therefore be matched by
                    // an add to the other in the same position.
                    List<String> modellist = new ArrayList<String>();
                    List<String> headerlist = new ArrayList<String>();

                    sendhandlerMessage(1, "Extracting data....");

                    // The visit code wraps the employee code and the current date-time in "A"
                    // markers, so employee E12 gets "AE12" followed by the date-time and a final
                    // "A".
                    modellist.add("A" + globalID + svUtilities.getCompleteDateTime() + "A");
                    headerlist.add("visitcode");
                    // If the stored entry has no line break, companyrows has one element and this
                    // index throws. The catch below then reports "Unable to update data."
                    modellist.add(companyrows[1]);
                    headerlist.add("arname");
                    modellist.add(companyrows[0]);
                    headerlist.add("sapcode");
                    modellist.add(userdata.getString("country", ""));
                    headerlist.add("country");
                    modellist.add(userdata.getString("state", ""));
                    headerlist.add("state");
                    modellist.add(userdata.getString("district", ""));
                    headerlist.add("district");
                    modellist.add(userdata.getString("city", ""));
                    headerlist.add("city");
                    modellist.add(userdata.getString("pincode", ""));
                    headerlist.add("pincode");
                    modellist.add(userdata.getString("premise", ""));
                    headerlist.add("premise");
                    modellist.add(userdata.getString("sublocality", ""));
                    headerlist.add("sublocality");

                    modellist.add(globalID);
                    headerlist.add("uin");
                    modellist.add(svUtilities.getCompleteDate());
                    headerlist.add("date");
                    modellist.add(svUtilities.getFormattedTime());
                    headerlist.add("time");
                    modellist.add(name);
                    headerlist.add("name");


                    // The spinner holds only the brands, the first selected at the start;
                    // "Select Brand 1" is the title of its picker, never an entry.
                    modellist.add(((Spinner) findViewById(101)).getSelectedItem().toString());
                    headerlist.add("brand");


                    // Price fields need at least two characters, so "5" is rejected and "50"
                    // accepted; stock needs only one, so "0" passes. Each rejection clears
                    // gIsAdding and dismisses the dialog before returning, so the user can correct
                    // the field and retry.
                    String value = ((EditText) findViewById(103)).getText().toString();
                    if (value.length() < 2) {
                        sendhandlerMessage(9999, "Enter WSP");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }
                    modellist.add(value);
                    headerlist.add("wsp");

                    value = ((EditText) findViewById(105)).getText().toString();
                    if (value.length() < 2) {
                        sendhandlerMessage(9999, "Enter RSP");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }
                    modellist.add(value);
                    headerlist.add("rsp");


                    value = ((EditText) findViewById(107)).getText().toString();
                    if (value.length() < 1) {
                        sendhandlerMessage(9999, "Enter Stock");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    }
                    modellist.add(value);
                    headerlist.add("stock");


                    // Remarks are not checked and may be empty.
                    value = ((EditText) findViewById(109)).getText().toString();
                    modellist.add(value);
                    headerlist.add("remarks");
                    // Here each header is added before its value. The order within a pair does not
                    // matter as long as both land at the same index.
                    headerlist.add("latitude");
                    modellist.add(Latitude);
                    headerlist.add("longitude");
                    modellist.add(Longitude);
                    headerlist.add("accuracy");
                    modellist.add(Accuracy);

                    // modifiedtime is always sent as "0".
                    modellist.add("0");
                    headerlist.add("modifiedtime");
                    svGoogleTokenServer mGoogleTokenServer = new svGoogleTokenServer(gUpdateActivity, mMessenger);

                    // Only a return value of 1 counts as success; any other value takes the
                    // failure branch.
                    if (mGoogleTokenServer.insertDataInServer("", "", headerlist, modellist) == 1) {
                        // On success two dialogs are requested, "New Data Added" and then "Data
                        // Updated on server". The arg1 2 message is dropped by the handler.
                        sendhandlerMessage(2, "New Data Added.Please press back before adding new.");
                        sendhandlerMessage(9999, "New Data Added");
                        gIsAdding = false;
                        sendhandlerMessage(9999, "Data Updated on server");
                        gIsAdding = false;
                        pd.dismiss();
                        return;
                    } else {
                        sendhandlerMessage(9999, "Unable to update data.");
                        gIsAdding = false;
                        pd.dismiss();
                    }
                } catch (Exception e) {
                    sendhandlerMessage(9999, "Unable to update data.");
                    gIsAdding = false;
                    pd.dismiss();

                }
            }
        });
        uploadThread.start();
    }
}
