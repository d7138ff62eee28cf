/*
 * Checks three lists in a fixed order, contractor, then dealer, then retailer, each fetched on a
 * background thread for the signed-in user. startLoadingList shows a progress dialog, builds the
 * user's query and cache name from preferences, and on success sends the next step's code. The
 * handler ticks the matching checkbox and starts the next load, and after the retailer step
 * showNext chooses between the main menu and the offline data screen. A connection or fetch
 * failure stops the chain with a dialog.
 */
package com.lordalix.picbazr.accvisit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.CheckBox;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;

public class svRefreshData extends svUITemplateBlank{
	
	
	
	svRefreshData 		gRefreshData;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger wraps it, and both must exist before the
		// first load, whose result messages pass through them.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gRefreshData= this;
		setContentView(R.layout.sv_layout_refreshdata);
		// Starts the chain; on success the load sends code 2, which makes the handler move on to
		// the dealer step.
		startLoadingList("contactordata",2,"Contractor","https://spreadsheets.google.com/feeds/list/YOUR_CONTRACTOR_SHEET_ID/1/private/full");
	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
	}

	/**
	 * lCache is the prefix of the cache name, pTargetMessage the code sent when this step
	 * completes, lWhat the label shown in the dialog, and lURL the sheet feed.
	 */
	protected void startLoadingList(final String lCache , final int pTargetMessage, final String lWhat,final String lURL){
		final ProgressDialog lProgDialog  = new ProgressDialog(gRefreshData);
		lProgDialog.setIndeterminate(true);
		lProgDialog.setMessage("Validating "+lWhat+" Data");
		lProgDialog.show();

		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				int lStatus = 0;
				String 	lQuery;
				svGoogleTokenServer lGoogleTokenServer;

				SharedPreferences lSF 	= getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				String lUserAO	 		= "0";
				String lInternalType	= "0";
				String lUserSU			= "0";

				if(lSF != null){
					lUserAO 		= lSF.getString("ao"	    , "0");
					lInternalType 	= lSF.getString("type"	    , "0");
					lUserSU 		= lSF.getString("su"	    , "0");
				}
				//**************************************************
				lQuery = "ao=\""+lUserAO+"\"";
				String lCacheFile = lCache+lUserAO+"ao";
				if(lInternalType.toUpperCase().contains("MANAGER")){
					lQuery = "su=\""+lUserSU+"\"";
					lCacheFile = lCache+lUserSU+"su";
				}

				// The rows go into local lists that are dropped when the thread ends, so only the
				// returned status decides what happens next.
				ArrayList<String>	lHeaders 	=  new ArrayList<String>();
				ArrayList<String>  	lData 		=  new ArrayList<String>();
				lGoogleTokenServer = new svGoogleTokenServer(gRefreshData, mMessenger);
				lStatus = lGoogleTokenServer.getDatafromServer(
						lURL
						, lQuery
						, lHeaders
						, lData
						, lCacheFile
						,false,-1);
				if(lStatus==1){
					sendhandlerMessage(pTargetMessage, "Next");
					lProgDialog.dismiss();
					return;
				}
				// Status 2 shows "No Data Found." and then falls through to send the next step's
				// code, so an empty list does not stop the chain; status 0 or any other value ends
				// it.
				if(lStatus==2){
					sendhandlerMessage(9999, "No Data Found.");
				}else if(lStatus==0){
					sendhandlerMessage(9999, "Could Not Connect.");
					lProgDialog.dismiss();
					return;
				}else{
					sendhandlerMessage(9999, "Unable to Fetch Data.");
					lProgDialog.dismiss();
					return;
				}
				sendhandlerMessage(pTargetMessage, "Next");
				lProgDialog.dismiss();
			}
		});
		th.start();
	}
	//***********************************************
	//Chains the loads: contractor -> dealer -> retailer -> next screen
	//***********************************************
	private void createMessageHandler(){
		gMessageHandler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				// Once the screen is finishing, a load that ends later starts no next load or dialog.
				if(isFinishing())
					return;
				Bundle messageData 	= msg.getData();
				// The cases match the codes that startLoadingList sends: 2, 3 and 4 mark a step as
				// done, and 9999 carries a text under the "message" key.
				switch(msg.arg1){
				case 2:
					((CheckBox)findViewById(R.id.chk_contractor)).setChecked(true);
					startLoadingList("dealeralldata",3,"Dealer","https://spreadsheets.google.com/feeds/list/YOUR_DEALER_SHEET_ID/3/private/full");
					break;
				case 3:
					((CheckBox)findViewById(R.id.chk_dealer)).setChecked(true);
					startLoadingList("retailerdata",4,"Retailer","https://spreadsheets.google.com/feeds/list/YOUR_RETAILER_SHEET_ID/3/private/full");
					break;
				case 4:
					((CheckBox)findViewById(R.id.chk_retailer)).setChecked(true);
					// After the retailer step the chain ends by leaving this screen.
					showNext();
					break;
				case 9999:
					svUtils.dialogBoxNormal(gRefreshData, messageData.getString("message"));
				}	
			}
		};

	}


	public void showNext(){
		SharedPreferences   lSF 		= getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lOfflineData = lSF.getString("offlinevisitdata", "");
		// When "offlinevisitdata" is empty or missing, the app goes straight to the admin main
		// menu; otherwise the saved offline visits are shown first.
		if(lOfflineData.length()==0){
			startActivity(new Intent(this,svMainMenuAdmin.class));
			finish();
			return;
		}
		Intent lIntent = new Intent(this,svShowOfflineData.class);
		lIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_CONTRACTOR_SHEET_ID/1/private/full");
		lIntent.putExtra("CacheFile", "");
		lIntent.putExtra("Query", "");
		lIntent.putExtra("FromMain", false);
		lIntent.putExtra("USEFastServer", true);
		lIntent.putExtra("Columnvalues", "");
		lIntent.putExtra("USECSSStyle", true);
		lIntent.putExtra("ShowButton", false);
		lIntent.putExtra("Title", "Offline");
		lIntent.putExtra("ShowAccept", false);
		lIntent.putExtra("ShowReject", false);
		lIntent.putExtra("ShowSearch", false);
		lIntent.putExtra("ShowSave", true);
		lIntent.putExtra("ShowShare", false);
		lIntent.putExtra("ShowCacheClear", false);
		lIntent.putExtra("HideProfile", true);
		lIntent.putExtra("HideGetData", true);
		lIntent.putExtra("HideCalender", true);
		startActivity(lIntent);
		finish();
	}


	@Override
	public void  onBackPressed(){
		// Finishing closes the screen; a load still running posts to the handler, which drops it.
		finish();
	}
}
