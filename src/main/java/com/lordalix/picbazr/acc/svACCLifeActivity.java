package com.lordalix.picbazr.acc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.template.svTemplatizedInputThemed;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Form for recording an activity: brand, activity type, number of participants, remarks and one
 * optional photo. It uploads them with the photo on a background thread.
 */
public class svACCLifeActivity extends svTemplatizedInputThemed
       { 

	 private static final int FILE_SELECT_CODE = 0; 
	  List<String> gHeaderlist=new ArrayList<String>();
	  List<String> gModellist=new ArrayList<String>();
	  boolean gIsAdding;
	  /** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	  ProgressDialog gProgressDialog;
	  svACCLifeActivity gUpdateActivity;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);  
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		if (savedInstanceState != null) 
		{
			gModellist.clear();
			gHeaderlist.clear();
		} 
		//Declare some common variables //Declarations end here
		String userid=null;
		
		gUpdateActivity=this;
		//Get the session variables
		SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);   
		if (mPrefs != null) 
		{
			 userid=mPrefs.getString("code", "error");
		 }
		TextView tv = (TextView)findViewById(R.id.TextView01);

		tv.setText("Emp Id  ");
		// Set text for template type row
		EditText ed = (EditText)findViewById(R.id.txt_outlet_code);
		// Shows "null" if the preferences were unavailable.
		ed.setText(""+userid);
		ed.setFocusable(false);
		 
		 //writing Brand  row
		 addInputRow("ComboR","Select Brand",R.array.brands,"Select Brand");
		//writing Activity  row
		 addInputRow("ComboR","Select Activity",R.array.activity,"Select Activity");
		 //writing Number of participants row
		 addInputRow("EditNH","Number of\n Participants");
		
		//writing Remarks
		 addInputRow("EditH","Remarks");
		 //Writing take a photo row 
		 int vbutid = addInputRow("Button","Select Photo of Activity");
		 // Row ids start at 101 and each row takes two: brand 101, activity 103, participants 105,
		 // remarks 107, button 109, image 111. The reads in startDataupdate depend on this order.
		 int vimageid = addInputRow("ButtonI","");
		 ((Button)findViewById(vbutid)).setOnClickListener(getOnClickDoSomething(vbutid,"PICTURE1ACTIVITY",vimageid));
		 
	}

	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void  createMessageHandler()
    {
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
            Bundle data = message.getData();
            switch (message.arg1) {
            case 1:
            	sendStatusMessage(data.getString("message"));
            	break;
            	
            case 9999:
            	// Unlike the AR form, this dialog passes mode 2.
            	svUtils.dialogBox(gUpdateActivity, data.getString("message"),svUtils.DIALOG_CLOSE);
            	break;
            }
        	}
        	};
    }
	  // The method that handles button clicks
	public void onStockMainClick(View vEdit) 
	  {
		  super.onAttachedToWindow();
		int vId=vEdit.getId();
		/* Do not process if multiple clicks */
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		mLastClickTime = SystemClock.elapsedRealtime();
		
		switch(vId)
   		{
		
		case R.id.btn_stock_update : 
       // An upload is already running, so this tap is ignored.
       if(gIsAdding)
        	return;
            
       gIsAdding=true;
       startDataupdate();

			break;
	   
   		}
	  }
	
	
	private void startDataupdate()
	{		
		// prepare for a progress bar dialog
				final ProgressDialog dialog = new ProgressDialog(gUpdateActivity); 
				dialog.setIndeterminate(true);
				dialog.setMessage("Updating....");
				dialog.show();
				gProgressDialog = dialog;

				// starts a new thread to establish connection
				// this is not interfere main thread therefore you can use
				// dialog
				new Thread(new Runnable() {
					
					public void run() {
						try {
							 
							  int status;

							
							String visitcode=null,userid=null,date=null,time,name=null;
							String latitude="0.0",longitude="0.0",accuracy="0";
							
							//Get the session variables
							SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);   
							if (mPrefs != null) 
							{
								userid=mPrefs.getString("code", "error"); 
								name=mPrefs.getString("name", "error"); 
								latitude=mPrefs.getString("Latitude", "0.0"); 
								longitude=mPrefs.getString("Longitude", "0.0");
								accuracy=mPrefs.getString("Accuracy", "0");
							} 
							
							// Names and values are parallel lists and must stay aligned index by
							// index.
							List<String> lcolnames=new ArrayList<String>();
							List<String> lcolvalues=new ArrayList<String>();
							 
							
							//Send message to user
							sendhandlerMessage(1,"Extracting data....");
							
								  	   
							  //Get the Visit code
							  	visitcode="A"+userid+svUtilities.getCompleteDateTime()+"A";
							  	//Get the Date AND TIME
							  	date=svUtilities.getCompleteDate(); 
							  	time=svUtilities.getFormattedTime();
							  	 
							  	//Get Brand
							  	String btype=((Spinner) findViewById(101)).getSelectedItem().toString();
							  	//Get Activity
							  	String activity=((Spinner) findViewById(103)).getSelectedItem().toString();
							  	//Get Participants  
							  	String participants= ((EditText) findViewById(105)).getText().toString();
							   
							  	//Get Remarks
							  	String remarks= ((EditText) findViewById(107)).getText().toString();
							  	 
								lcolnames.add("visitcode");lcolvalues.add(visitcode);
								lcolnames.add("uin");lcolvalues.add(userid);
								lcolnames.add("date");lcolvalues.add(date);
								lcolnames.add("time");lcolvalues.add(time);
								lcolnames.add("name");lcolvalues.add(name);
								
								//--------------Set the Brand, activity etc details
								lcolnames.add("brand");lcolvalues.add(btype);
								lcolnames.add("activity");lcolvalues.add(activity);
								lcolnames.add("participants");lcolvalues.add(participants);
								lcolnames.add("remarks");lcolvalues.add(remarks);
								 
								lcolnames.add("latitude");lcolvalues.add(latitude);
								lcolnames.add("longitude");lcolvalues.add(longitude);
								lcolnames.add("accuracy");lcolvalues.add(accuracy);
								 
								// modifiedtime is always "0".
								lcolvalues.add("0");lcolnames.add("modifiedtime");
								 
							List<String> mimportfilelist=new ArrayList<String>();
							List<String> mdestfilelist=new ArrayList<String>();
							
							//Add the photo if one was selected
							if(svUtils.isImageInButton(((ImageButton) findViewById(111))))
							{
								//Add to arraylists
								String imgname=svUtils.getFilePathAppended("PICTURE1ACTIVITY");
								// A photo path shorter than 4 characters is taken as no file, and
								// the upload is cancelled.
								if(imgname.length()<4)
								{
									sendhandlerMessage(9999,"Select photo of Picture  1.");
									gIsAdding=false;
									dialog.dismiss();
									return;
								}
								// The selected photo is uploaded under the destination name
								// "picture1".
								mimportfilelist.add(imgname);mdestfilelist.add("picture1");
							}
							//Connect to server
						    svGoogleTokenServer client = new svGoogleTokenServer(gUpdateActivity,mMessenger);
							// When no photo is selected, both file lists are empty and only the
							// form fields are sent. Only status 1 counts as success.
							status = client.setPhotoOnServer(svServerPaths.getACCActivity(gUpdateActivity), "",mimportfilelist,mdestfilelist,1024,"NewDataEmployee",lcolnames,lcolvalues);
							if(status!=1){sendhandlerMessage(9999,"Unable to update data.");gIsAdding=false;dialog.dismiss();return;}
						    
							sendhandlerMessage(2,"New Data Added.Please press back before adding new.");
							//Update the message and display to user
							sendhandlerMessage(9999,"New Data Added");
							gIsAdding=false;
							//Update the message and display to user
							sendhandlerMessage(9999,"Data Updated on server");
							gIsAdding=false;
							//Dismiss dialog
							dialog.dismiss();
							
						} catch (Exception e) {
							//Update the message and display to user
							sendhandlerMessage(9999,"Unable to update data.");
							// Any exception ends the upload and re-enables the button.
							gIsAdding=false;
							dialog.dismiss();
						}
					}
					
				}).start();
	   
		
	}
	
	 @Override
  	 protected void onDestroy() 
  	 {
  		super.onDestroy();
  		
  		mMessenger=null;
  		if (gProgressDialog != null)
  			gProgressDialog.dismiss();
  	}
}
