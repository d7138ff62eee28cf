/*
 * Confirms a finished upload: on start it hides the header and both buttons and shows a "Data
 * Uploaded." dialog through its own message handler. Its data, fill and navigation methods are
 * empty, so the click handler, if reached, does nothing. Leaving happens only through the back
 * key, which reads the offline-mode preference to decide where to go.
 */
package com.lordalix.picbazr.accvisit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.menus.svMainMenuAdmin;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svDataUploadedMessage extends svTemplatizedInputThemed {

	final int eSENDOTP = 3000;

	String mOfficerNo = null;
	boolean gIsAdding;
	List<String> gHeaderlist = new ArrayList<String>();	
	List<String> gModellist = new ArrayList<String>();
	private static final int FILE_SELECT_CODE = 0;
	svDataUploadedMessage gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		createMessageHandler();
		//Create the Messenger to transit messages from the background tasks to the UI thread
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.GONE);
		((TextView)findViewById(R.id.txtHeader)).setText("");
		
		// Code 9999 is the one the handler below turns into a dialog box, so the confirmation
		// appears as soon as the screen opens.
		sendhandlerMessage(9999,"Data Uploaded.");
		((Button)findViewById(R.id.btn_back)).setVisibility(View.INVISIBLE);
		((Button)findViewById(R.id.btn_stock_update)).setVisibility(View.INVISIBLE);
	}
	
	private void startDataupdate() {
	}
	
	private void autofill() {
	}

	
	protected void showNext() {
		
	}

	protected void showBack() {
	}
	
	@Override
	public void onBackPressed() {
		SharedPreferences lPreferences= getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		if(lPreferences.getString("offlinemode", "").compareToIgnoreCase("yes")==0){
			
		}else{
			Intent lIntent = new Intent(this, svMainMenuAdmin.class);
			startActivity(lIntent);
		}
		finish();
	}
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	private void createMessageHandler(){
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message inputMessage) {
				 Bundle lBundle = inputMessage.getData();
				 // Code 1 updates the status line and code 9999 opens a dialog box; other codes
				 // are dropped.
				 switch (inputMessage.arg1) {
                    case 1:
                    	String lMessage = lBundle.getString("message");
                    	sendStatusMessage(lMessage);
                    	break;
                    default:
                    	if(9999==inputMessage.arg1){
                    		lMessage = lBundle.getString("message");
                    		svUtils.dialogBoxNormal(gUpdateActivity, lMessage);
                    	}
                    	
                    	break;
				 }
			}
		};		
	}
	
	public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		int eid = view.getId();
		// mis-clicking prevention, using threshold of 2 secs
	    if (SystemClock.elapsedRealtime() - mLastClickTime < 2000){
	            return;
	    }
	    mLastClickTime = SystemClock.elapsedRealtime();
		switch(eid){
			case R.id.btn_stock_update: 
					startDataupdate();
					break;
			case R.id.btn_back:
					showBack();				
					break;				
		}
	}
	
	@Override
	protected void onDestroy() {		
		super.onDestroy();
		// Releases the Messenger that wraps this screen's handler.
		mMessenger = null;
	}
	
}
