/*
 * A standalone variant of the menu base activity built on a horizontal option layout. It creates
 * its own UI-thread Handler in a static field and wraps it in a Messenger. Background code can
 * then post a Message with arg1 set to 1 and the text under "message" to update the status field.
 * Unlike the vertical base it has no dialog branch and no activity self-reference. Its button
 * helpers accept fewer indices and place icons to the left of the text.
 */
package com.lordalix.picbazr.menus;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lordalix.picbazr.R;

public class svOptionTemplateImageHorizontal extends Activity
{
    protected long mLastClickTime = 0;  
    /**
     * Static and separate from the field of the same name in svOptionTemplateImage; each onCreate
     * here replaces it, so messages reach the newest instance's handler.
     */
    protected static Handler gMessageHandler;     
    Messenger mMessenger;
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sv_layout_option_horizontal);       
        // The handler must be built before the Messenger that wraps it; because it is created on
        // the UI thread, its callbacks run there.
        createMessageHandler();
        mMessenger = new Messenger(gMessageHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

        
	private void createMessageHandler()
	{		
		gMessageHandler = new Handler() 
		{
			@Override
		    public void handleMessage(Message msg) 
			{			
				String lMessageText;
				Bundle lBundle = msg.getData();								
				int lDeliveryCode = msg.arg1;		
				switch(lDeliveryCode)
				{
					// Only code 1 is handled; any other arg1, including 9999, is dropped without
					// effect.
					case 1:
						lMessageText =  lBundle.getString("message");
						sendStatusMessage(lMessageText);
						break;
					default:
						break;
				}											            		    
		    }
		};				
	}
	
	void sendMessage(String message,String error)
	{
		(new Thread(new Runnable() {
		    public void run() 
		    {
		    	
		    }
		})).start();
	}
	
	/**
	 * May be called from a worker thread, since the message is queued and handled on the UI
	 * thread. If no instance has run onCreate yet, gMessageHandler is null and this throws
	 * NullPointerException.
	 */
	public void sendhandlerMessage(int pMessageType,String pMessage)
	{
    	Message lMsg = new Message();
    	Bundle lBundle = new Bundle();
    	lBundle.putString("message", pMessage);                
    	lMsg.setData(lBundle); 
    	lMsg.arg1 = pMessageType;                    
    	gMessageHandler.sendMessage(lMsg);
    }

	@Override
	protected void onDestroy() 
	{
    	super.onDestroy();
    	mMessenger = null;
    }

	public void sendStatusMessage(String pMessage)
	{
		EditText tvMessage = (EditText) findViewById(R.id.txtMessageStatus);
		if(tvMessage != null)
			tvMessage.setText(pMessage);
	}
	
	/**
	 * Accepts indices 1 to 9 only and leaves visibility unchanged; any other index leaves lButton
	 * null, so setText throws NullPointerException.
	 */
	public void setButtonText(int pIndex,String pTitle,boolean pEnable)
	{
		Button lButton = null;
		if(1 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_1);
		}else if(2 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_2);
		}else if(3 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_3);
	    }else if(4 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_4);
		}else if(5 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_5);
		}else if(6 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_6);
		}else if(7 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_7);
      }else if(8 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_8);
		}else if(9 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_9);
		}
		
		lButton.setText(pTitle);						
		lButton.setEnabled(pEnable);
	}

	/**
	 * Accepts indices 1 to 12; a false flag makes the button GONE and disables it. The icon goes
	 * in the left drawable slot, so it sits beside the text rather than above it as in the
	 * vertical base.
	 */
	public void setButtonText(int pIndex,String pTitle,boolean pEnable,int iconId)
	{
		Button lButton = null;
		if(1 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_1);
		}else if(2 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_2);
		}else if(3 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_3);
		}else if(4 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_4);
		}else if(5 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_5);
		}else if(6 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_6);
		}else if(7 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_7);
		}else if(8 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_8);
		}else if(9 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_9);
		}else if(10 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_10);
		}else if(11 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_11);
		}else if(12 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_12);
		}

		lButton.setText(pTitle);
		if(!pEnable)
			lButton.setVisibility(View.GONE);
		else
			lButton.setVisibility(View.VISIBLE);

		lButton.setEnabled(pEnable);
		lButton.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(iconId),null,null,null);
	}
}
