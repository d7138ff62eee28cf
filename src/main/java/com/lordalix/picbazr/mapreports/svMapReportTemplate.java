/*
 * Shows a map report whose rows are fetched from a spreadsheet feed chosen by the sheet ID, query
 * and level that arrive in launch extras or saved state. startLoading fetches on a worker thread
 * into gHeaderValues and gValues, then posts the outcome code to a static Handler keyed on
 * msg.arg1. On success the handler calls customeLoader, which subclasses override to draw the
 * data; any other outcome shows a message dialog. The handler is created in onCreate, so
 * startLoading must not run before it.
 */
package com.lordalix.picbazr.mapreports;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;

import com.google.android.gms.maps.GoogleMap;
import com.lordalix.picbazr.maps.svMapTemplate;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svMapReportTemplate extends svMapTemplate{
	
	/**
	 * Points at this activity so the anonymous Runnable and Handler can use it as their Context.
	 */
	svMapReportTemplate gMapReportTemplateActivity;
	protected String gQuery;
	protected GoogleMap mMap;
	protected List<String> gHeaderValues = new ArrayList<String>();
	/**
	 * Flat, row-major cell list: each row takes gHeaderValues.size() consecutive entries.
	 */
	protected List<String> gValues = new ArrayList<String>();
	protected String gSheetID;
    protected Messenger mMessenger;
    protected static Handler gMessageHandler;

	/**
	 * Message codes carried in msg.arg1; handleMessage acts only on eCustomLoader and
	 * eDialogBoxMessage, and the others fall to default.
	 */
	protected final int eMsgCHARTTYPE = 20;
	protected final int eLoadSpinColors = 21;
    protected final int eLoadEmployeeData = 22;
    protected final int eCustomLoader = 23;
    protected final int eLoadSpinCustom = 24;
    protected final int eEMPListLoader = 25;
    protected final int eDialogBoxMessage = 9999;

    int gLevelValue;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gMapReportTemplateActivity=this;
        // A fresh launch reads extras, and a missing "Level" key yields getInt's default of 0.
        if (savedInstanceState == null) {
            Bundle extras = getIntent().getExtras();
            if(extras != null) {
                if(extras.containsKey("Book")){
                    gSheetID = extras.getString("Book");
                }

                if(extras.containsKey("Query")){
                    gQuery = extras.getString("Query");
                }
                gLevelValue=extras.getInt("Level");

            }
        } else {

            // Restores the same three keys that onSaveInstanceState writes.
            gSheetID = savedInstanceState.getString("Book");
            gQuery = savedInstanceState.getString("Query");
            gLevelValue = savedInstanceState.getInt("Level");

        }
        createMessageHandler();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {

        // To save onto the bundle.

        savedInstanceState.putString("Query", gQuery);
        savedInstanceState.putString("Book", gSheetID);
        savedInstanceState.putInt("Level", gLevelValue);
        super.onSaveInstanceState(savedInstanceState);
    }

    protected void startLoading(){
        //connecting to server.

        final ProgressDialog progressDialog= new ProgressDialog(gMapReportTemplateActivity);
        progressDialog.setIndeterminate(true);
        progressDialog.setMessage("Connecting to Server..");
        progressDialog.show();

        Thread msgThread = new Thread(new Runnable() {
            public void run() {
                // Sheet ID and level together pick the worksheet; for example, level 5 requests
                // .../<sheet>/5/private/full.
                String xmlFeedURL="https://spreadsheets.google.com/feeds/list/"+gSheetID+"/"+gLevelValue+"/private/full";
                svGoogleTokenServer googleServer=new svGoogleTokenServer(gMapReportTemplateActivity, null);
                // Outcome codes: 1 means rows were loaded, 2 means no data, 0 means no connection,
                // and any other value means the fetch failed.
                int result = googleServer.getDatafromServer(xmlFeedURL, gQuery, gHeaderValues, gValues, "", false);
                if (result == 1) {
                    // This runs on the worker thread, so drawing is deferred to the handler
                    // instead of touching the map here.
                    sendhandlerMessage(eCustomLoader,"update");
                } else if (result == 2) {
                    sendhandlerMessage(eDialogBoxMessage,"No Data Found.");
                } else {
                    if (result == 0) {
                        sendhandlerMessage(eDialogBoxMessage,"Could Not Connect.");
                    } else {
                        sendhandlerMessage(eDialogBoxMessage,"Unable to Fetch Data.");
                    }
                }
                // Runs after every branch, so the dialog closes whatever the outcome.
                progressDialog.dismiss();
            }
        });

        msgThread.start();
    }

    /**
     * Hook for the success path; it is empty here, so the base class loads data without displaying
     * it.
     */
    protected void customeLoader(){

    }

    private void createMessageHandler() {

		// The handler is static, so each new instance replaces it and receives all later messages
		// from sendhandlerMessage.
		gMessageHandler= new Handler(){

            @Override
			public void handleMessage(Message msg)
			{
				Bundle data;
				data = msg.getData();

				switch (msg.arg1){
                    case eDialogBoxMessage:
                        try{
                            // Any exception while showing the dialog is discarded.
                            svUtils.dialogBoxNormal(gMapReportTemplateActivity, data.getString("message"));
                        }
                        catch (Exception e){

                        }
                        break;
					case eMsgCHARTTYPE:
						break;

                    case eCustomLoader:
                        customeLoader();
                        break;
					default : break;

				}
			}
		};

	}

    /**
     * Packs the text under "message" and the code in arg1, which are the two fields handleMessage
     * reads back.
     */
    public void sendhandlerMessage(int aMsg, String msgText)
    {
        Message msg=new Message();
        Bundle b=new Bundle();
        b.putString("message",msgText);
        msg.setData(b);
        msg.arg1=aMsg;
        gMessageHandler.sendMessage(msg);

    }

    void sendMessage(String aTitle, String aDesc){

        Thread msgThread = new Thread(new Runnable() {
            public void run() {

            }
        });

        msgThread.start();
    }
}
