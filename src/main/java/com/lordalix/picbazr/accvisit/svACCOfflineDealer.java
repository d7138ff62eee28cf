/*
 * Collects a dealer's name and code for an offline visit, prefills them from app preferences and,
 * once the entries pass the inherited check, saves them and moves to the next screen. onCreate
 * builds the two input rows before autofill fills them, and startDataupdate later reads the same
 * row ids back, so the ids used in autofill and startDataupdate must stay in step. Validation
 * messages reach the user through the message handler, which shows a dialog for code 9999. The
 * Next button saves and goes forward; Back returns to the dealer/retailer screen.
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
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svACCOfflineDealer extends svTemplatizedInputThemed {
	
	final int eSENDOTP = 3000;

	String mOfficerNo = null;
	boolean gIsAdding;
	List<String> gHeaderlist = new ArrayList<String>();	
	List<String> gModellist = new ArrayList<String>();
	private static final int FILE_SELECT_CODE = 0;
	svACCOfflineDealer gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger is built on it, or the Messenger would wrap
		// a null handler.
		createMessageHandler();
		//Create the Messenger to transit messages from the background tasks to the UI thread
		mMessenger = new Messenger(gMessageHandler);
		gIsAdding = false;
		gUpdateActivity = this;
		((TextView)findViewById(R.id.txtHeader)).setVisibility(View.VISIBLE);
		((TextView)findViewById(R.id.txtHeader)).setText("Dealer Info");
		((TextView)findViewById(R.id.TextView01)).setVisibility(View.INVISIBLE);
		((TextView)findViewById(R.id.txt_outlet_code)).setVisibility(View.INVISIBLE);
		
		((Button)findViewById(R.id.btn_stock_update)).setText("Next");
		
		// The rows are added before autofill runs, so the fields it fills by id are already on
		// screen.
		addInputRow("EditH","Dealer Name",svActionBarMenuActivity.svFieldType.NAME);
		addInputRow("EditH","Dealer Code",svActionBarMenuActivity.svFieldType.MOBILE);
		autofill();
	}

	/**
	 * Copies the stored dealer name and code into the fields with ids 101 and 103, the same ids
	 * startDataupdate reads back.
	 */
	private void autofill() {
		SharedPreferences lPreferences= getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		updateInputRow("EditH",101,"vofflinedealername",lPreferences);
		updateInputRow("EditH",103,"vofflinedealercode",lPreferences);
	}
	
	/**
	 * Validates, stores the entries and opens the next screen; nothing is written when autoCheck
	 * returns a message.
	 */
	private void startDataupdate() {
		SharedPreferences lPreferences= getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		SharedPreferences.Editor lPreferencesEditor =  lPreferences.edit();
		String lMessage = autoCheck();
		// Any non-empty text from autoCheck means a field failed its check; code 9999 makes the
		// handler show it in a dialog box and the method stops here.
		if(lMessage.length()>0){
			sendhandlerMessage(9999,lMessage);
			return;
		}
		
		String lName =  ((EditText)findViewById(101)).getText().toString();
		String lCode =  ((EditText)findViewById(103)).getText().toString();
		
		lPreferencesEditor.putString("vofflinedealername",lName);
		lPreferencesEditor.putString("vofflinedealercode",lCode);
		// The upload carries the dealer as sapcode/sapname.
		lPreferencesEditor.putString("vsapcode",lCode);
		lPreferencesEditor.putString("vsapname",lName);
		
		// commit writes synchronously, so the values are stored before showNext starts the next
		// screen that may read them.
		lPreferencesEditor.commit();
		showNext();
	}
	
	protected void showNext() {
		Intent lIntent = new Intent(this, svACCArchitectOthers.class);		
        startActivity(lIntent);
        // finish removes this screen, so going back from the next screen does not return here.
        finish();
	}

	protected void showBack() {
		Intent lIntent = new Intent(this,svACCDealerRetailer.class);
        startActivity(lIntent);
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
				 // Code 1 goes to the status line, code 9999 opens a dialog box with the message,
				 // and any other code is ignored.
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
		// The Messenger is dropped with the screen so it no longer holds this screen's handler.
		mMessenger = null;
	}
	
}
