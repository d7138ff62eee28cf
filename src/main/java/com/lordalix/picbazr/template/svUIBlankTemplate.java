/*
 * Plain Activity base that lets subclasses post a status code with text to a shared handler and
 * show text in the txt_main_status view; onCreate and onSaveInstanceState only defer to the
 * superclass.
 */
package com.lordalix.picbazr.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.TextView;

import com.lordalix.picbazr.R;

public class svUIBlankTemplate extends Activity{

	protected Messenger 			mMessenger;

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
	
	/**
	 * Packs the text under the key "message" in the message's data bundle and the status code in
	 * arg1, then posts it to the static handler, which must already be assigned.
	 */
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
	 * Shows a status message in the main status view
	 * @param txtMessageStatus the text to show
	 */
	public void sendStatusMessage(String txtMessageStatus) {
		((TextView)findViewById(R.id.txt_main_status)).setText(txtMessageStatus);
	}
	
	public void forceLogout() {
	}
}
