/*
 * Base activity under the action bar menu activity that lets subclasses post a status code with
 * text to a shared handler and show text in the txtMessageStatus edit box; apart from dropping the
 * messenger on destroy, its lifecycle overrides only defer to the superclass.
 */
package com.lordalix.picbazr.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuActivity;

public class svUITemplateBlank extends svActionBarMenuActivity{

	protected Messenger 			mMessenger;

	/**
	 * Static, so every instance posts to the one handler last assigned here; it must be set before
	 * sendhandlerMessage is called.
	 */
	protected static Handler 		gMessageHandler;         //UI loading message handler
	
	
	
	void sendMessage(String txtUID, String txtPassword){
		new Thread(new Runnable() { 
			      public void run() {
			      } 
		  }).start();               		  
	} 

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
  	public void onSaveInstanceState(Bundle savedInstanceState) {
	    super.onSaveInstanceState(savedInstanceState);
  	}
	
	public void sendhandlerMessage(int statusCode, String pMessage) {
		Message msg = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("message", pMessage);
		msg.setData(bundle);
		msg.arg1 = statusCode;
		gMessageHandler.sendMessage(msg);

	}

	@Override
	protected void onDestroy(){
		super.onDestroy();
		mMessenger = null;
	}
	/**
	 * Shows a status message in the status edit box
	 * @param txtMessageStatus the text to show
	 */
	public void sendStatusMessage(String txtMessageStatus) {
		((EditText)findViewById(R.id.txtMessageStatus)).setText(txtMessageStatus);
	}
	
}
