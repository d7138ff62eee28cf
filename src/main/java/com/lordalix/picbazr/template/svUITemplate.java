/*
 * Activity base that posts status codes with text to a shared static handler and writes status
 * text into the txtMessageStatus edit box; it also carries a final eDialogBoxMessage value fixed
 * by the constructor.
 */
package com.lordalix.picbazr.template;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;

import com.lordalix.picbazr.R;

public class svUITemplate extends Activity {
	protected long 						mLastClickTime 							= 	0;
	
	protected Messenger 				mMessenger;

	protected static Handler 			gMessageHandler;         //UI loading message handler
	/**
	 * Java requires the final eDialogBoxMessage to be assigned exactly once in each constructor,
	 * so it is set here and not at its declaration.
	 */
	public svUITemplate(){
		eDialogBoxMessage = 9999;
	}
	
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
	 * The status code travels in arg1 and the text under "message", on the static handler, which
	 * must be set first.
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
	 * Shows a status message in the status edit box
	 * @param txtMessageStatus the text to show
	 */
	public void sendStatusMessage(String txtMessageStatus) {
		((EditText)findViewById(R.id.txtMessageStatus)).setText(txtMessageStatus);
	}
	
	protected final int eDialogBoxMessage;
}
