/*
 * Base activity for the grid menus. It picks one of two layouts, installs a UI-thread Handler
 * wrapped in a Messenger, and offers helpers that label, show or hide numbered buttons. Background
 * work posts a Message whose arg1 picks the action and whose bundle holds the text under
 * "message"; the handler then writes that text to the status field or shows it in a dialog. The
 * handler sits in a static field, so every instance of this class and its subclasses shares it.
 * Subclasses must call super.onCreate before setButtonText, because the buttons exist only after
 * setContentView.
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
import com.lordalix.picbazr.utils.svUtils;

public class svOptionTemplateImage extends Activity
{
    protected long mLastClickTime = 0;
    /**
     * The arg1 code for the dialog branch: callers of sendhandlerMessage pass it to get a dialog
     * instead of status text.
     */
    protected final int eDialogBoxMessage = 9999;
    /**
     * Chooses the layout and is read only in onCreate, so a subclass has to set it before this
     * onCreate runs.
     */
    protected boolean gMainpage = false;
    /**
     * Static, so each onCreate in any subclass replaces it; messages then reach the handler of the
     * most recently created activity.
     */
    protected static Handler gMessageHandler;
    Messenger mMessenger;
    protected svOptionTemplateImage gActivity;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        if(gMainpage) {
            setContentView(R.layout.sv_layout_option_templatemain);
        }else{
            setContentView(R.layout.sv_layout_option_template);
        }
        // The handler has to exist before the Messenger wraps it. Because it is created on the UI
        // thread, it binds to the main looper and its callbacks may touch views.
        createMessageHandler();
        gActivity = this;
        mMessenger = new Messenger(gMessageHandler);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
    }

    
	// arg1 == 1 shows the text in the status field, eDialogBoxMessage shows it in a dialog
	protected void createMessageHandler()
	{		
		// The handler is an anonymous inner class, so it keeps a reference to the activity that
		// created it and calls that activity's sendStatusMessage.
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
					case 1:
						lMessageText =  lBundle.getString("message");
						sendStatusMessage(lMessageText);
						break;
					case eDialogBoxMessage:
						lMessageText =  lBundle.getString("message");
						// Any exception from showing the dialog is caught and dropped, so a failed
						// dialog does not reach the looper.
						try {
							svUtils.dialogBoxNormal(gActivity, lMessageText);
						}catch(Exception ex){

						}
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
	 * Can be called from a worker thread: the message is queued on the handler's looper, so the
	 * view update runs on the UI thread. For example, type 1 with the text Saved puts Saved in the
	 * status field; types other than 1 and 9999 are ignored.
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
    	// Only the Messenger reference is cleared; the static handler stays in place until the
    	// next onCreate replaces it.
    	mMessenger = null;
    }

	public void sendStatusMessage(String pMessage)
	{
		// A layout without the status field gives null here, and the text is then skipped instead
		// of failing.
		EditText tvMessage = (EditText) findViewById(R.id.txtMessageStatus);
		if(tvMessage != null)
			tvMessage.setText(pMessage);
	}
	
	/**
	 * Looks up button pIndex (1 to 16) and sets its text and enabled state without changing
	 * visibility. Any other index, or a layout without that id, leaves lButton null, and setText
	 * then throws NullPointerException.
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
		}else if(10 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_10);
	      }else if(11 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_11);
		}else if(12 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_12);
		}else if(13 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_13);
	      }else if(14 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_14);
		}else if(15 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_15);
		}else if(16 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_16);


		}
		
		lButton.setText(pTitle);						
		lButton.setEnabled(pEnable);
	}

	/**
	 * Works like the 3-argument form, but also makes a disabled button GONE so it takes no space,
	 * and an enabled one VISIBLE. The icon goes in the top drawable slot, above the text.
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
		}else if(13 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_13);
		}else if(14 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_14);
		}else if(15 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_15);
		}else if(16 == pIndex) {
			lButton = (Button) findViewById(R.id.btn_option_template_16);


		}

		lButton.setText(pTitle);
		if(!pEnable)
			lButton.setVisibility(View.GONE);
		else
			lButton.setVisibility(View.VISIBLE);

		lButton.setEnabled(pEnable);
		lButton.setCompoundDrawablesWithIntrinsicBounds(null,getResources().getDrawable(iconId),null,null);
	}
}
