package com.lordalix.picbazr.acc;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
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
 * Form for recording a visit: target, three brands with stock and price, today's order,
 * classification, sold and remarks. It posts the row to the server on a background thread.
 */
public class svACCLifeAR extends svTemplatizedInputThemed
       { 

	 private static final int FILE_SELECT_CODE = 0; 
	  /**
	   * Both lists are emptied on a restore in onCreate and never filled in this class.
	   */
	  List<String> gHeaderlist=new ArrayList<String>();
	  List<String> gModellist=new ArrayList<String>();
	  /**
	   * Set when an upload starts and cleared on every exit path of the upload thread, so a second
	   * tap cannot start a parallel upload.
	   */
	  boolean gIsAdding;
	  /** The upload's progress dialog, dismissed at destroy so it does not outlive the screen. */
	  ProgressDialog gProgressDialog;
	  /**
	   * Holds this activity so the handler and the worker thread can use it as a Context.
	   */
	  svACCLifeAR gUpdateActivity;
	  
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);  
		createMessageHandler();
		mMessenger=new Messenger(gMessageHandler);
		gIsAdding=false;
		// On recreation, start from empty lists rather than the restored ones.
		if (savedInstanceState != null) 
		{
			gModellist.clear();
			gHeaderlist.clear();
		} 
		//Declare some common variables //Declarations end here
		int id;
		
		gUpdateActivity=this;
		//Get the session variables
		SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);   
		TextView tv = (TextView)findViewById(R.id.TextView01);

		// Reads the preference stored under the empty key, with an empty default.
		tv.setText(mPrefs.getString("", ""));
		// Set text for template type row
		EditText ed = (EditText)findViewById(R.id.txt_outlet_code);
		ed.setText(mPrefs.getString("option3select", ""));
		ed.setFocusable(false);
		
       //writing target row

		 id=addInputRow("EditH","Target");
		 // The selected outlet entry is newline separated: 0 code, 1 name, 2 classification, 3
		 // target, 4 sold. It needs at least five lines, or indexing below throws.
		 String[] farray=(mPrefs.getString("option3select", "")).split("\n");
		 ed = (EditText)findViewById(id);
		 // Target comes from the outlet entry and is shown read-only.
		 ed.setText(farray[3]);
		 ed.setFocusable(false);
		 
		 //writing Brand 1 Name row
		 id=addInputRow("ComboR","Select Brand 1",R.array.brands,"Select Brand 1");
		 //Writing the Brand 1 Stock and Price rows
		 id=addInputRow("EditNH","Brand 1 Stock");
		 // Each addInputRow call here takes two ids, starting at 101. Target is read back as 101,
		 // brand 1 as 103 and remarks as 127, so adding, removing or reordering rows shifts every
		 // id read in startDataupdate.
		 id=addInputRow("EditNH","Brand 1 Price");
		 
		//writing Brand 2 Name row
		 id=addInputRow("ComboR","Select Brand 2",R.array.brands,"Select Brand 2");
		 //Writing the Brand 2 Stock and Price rows
		 id=addInputRow("EditNH","Brand 2 Stock");
		 id=addInputRow("EditNH","Brand 2 Price");
		//writing Brand 3 Name row
		 id=addInputRow("ComboR","Select Brand 3",R.array.brands,"Select Brand 3");
		//Writing the Brand 3 Stock and Price rows
		 id=addInputRow("EditNH","Brand 3 Stock");
		 id=addInputRow("EditNH","Brand 3 Price");
		 //writing Today's Order row
		 id=addInputRow("EditNH","Today's Order");
		 
		 // Classification and sold are copied from the outlet entry and are not editable.
		 id=addInputRow("EditH","Classification");
		 ed = (EditText)findViewById(id);
		 ed.setText(farray[2]);
		 ed.setFocusable(false);
		 
		 id=addInputRow("EditH","Sold");
		 ed = (EditText)findViewById(id);
		 ed.setText(farray[4]);
		 ed.setFocusable(false);
		 
		 //writing Remarks row
		 id=addInputRow("EditH","Remarks");
		 
	}

	

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		// This bundle will be passed to onCreate if the process is
		// killed and restarted.
		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	private void  createMessageHandler()
    {
        // arg1 1 shows a status line and 9999 shows a dialog. Any other code, such as 2 sent after
        // a save, is ignored here.
        gMessageHandler = new Handler() {
            public void handleMessage(Message message) {
            Bundle data = message.getData();
            switch (message.arg1) {
            case 1:
            	sendStatusMessage(data.getString("message"));
            	break;
            	
            case 9999:
            	svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
            	break;
            }
        	}
        	};
    }
	  // The method that handles button clicks
	public void onStockMainClick(View vEdit) 
	  {
		  // Called before every click is handled, including ignored ones.
		  super.onAttachedToWindow();
		int vId=vEdit.getId();
		/* Do not process if multiple clicks */
		if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
			return;
		// Taps less than 2000 ms after the previous accepted tap are dropped. Only accepted taps
		// move the timestamp.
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

							
							String visitcode=null,userid=null,date=null,time,name=null,remarks=null,arname=null,arcode=null;
							String outletcode=null,latitude,longitude,accuracy;
							String brand1=null,brand2=null,brand3=null,brand1stock=null,brand1price=null,brand2stock=null,brand2price=null,brand3stock=null,
									brand3price=null,target=null,todayorder=null,arclass=null;
							//Get the session variables
							SharedPreferences mPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);   
							if (mPrefs != null) 
							{
								userid=mPrefs.getString("code", "error"); 
								name=mPrefs.getString("name", "error"); 
								latitude=mPrefs.getString("Latitude", "0.0"); 
								longitude=mPrefs.getString("Longitude", "0.0");
								accuracy=mPrefs.getString("Accuracy", "0");
								outletcode=mPrefs.getString("option3select", "");
							}
							else
							{
								userid=null;
								// With no preferences, "0" splits into one element, so farray[1]
								// throws and the catch reports the failure.
								outletcode="0";
								latitude="0.0";
								longitude="0.0";
								accuracy="0";
								
							}
							//Split the outlet entry and extract outlet details
							String[] farray=outletcode.split("\n");
							List<String> lcolnames=new ArrayList<String>();
							List<String> lcolvalues=new ArrayList<String>();
							 
							
							//Send message to user
							sendhandlerMessage(1,"Extracting data....");
							
							//Extract form data---------------------------------------------------------------------------------
							  	   
							  //Get the Visit code
							  	visitcode="A"+userid+svUtilities.getCompleteDateTime()+"A";
							  	//Get the Date AND TIME
							  	date=svUtilities.getCompleteDate(); 
							  	time=svUtilities.getFormattedTime();
						
							  	//Get arname
							  	arname=farray[1];
							  	//Get arcode
							  	arcode=farray[0];
							  	
							  	//Get Target 
							  	
							  	target = ((EditText) findViewById(101)).getText().toString();
								// An empty target stops the upload before anything is sent and
								// re-enables the button.
								if(target.length()<1)
								{
									sendhandlerMessage(9999,"Enter Target.");
									gIsAdding=false;
									dialog.dismiss();
									return;
								}
							  	//Get Brand1
							  	brand1=((Spinner) findViewById(103)).getSelectedItem().toString();
							  	//Get Stock1  
							  	brand1stock= ((EditText) findViewById(105)).getText().toString();
							  	//Get Price  1
							  	brand1price=((EditText) findViewById(107)).getText().toString();
							  
							  //Get Brand2
							  	brand2=((Spinner) findViewById(109)).getSelectedItem().toString();
							  	//Get Stock 2  
							  	brand2stock= ((EditText) findViewById(111)).getText().toString();
							  	//Get Price  2
							  	brand2price=((EditText) findViewById(113)).getText().toString();
							  	
							  	//Get Brand3
							  	brand3=((Spinner) findViewById(115)).getSelectedItem().toString();
							  	//Get Stock 3  
							  	brand3stock= ((EditText) findViewById(117)).getText().toString();
							  	//Get Price  3
							  	brand3price=((EditText) findViewById(119)).getText().toString();
							  	
							  	//Get TodayOrder
							  	todayorder= ((EditText) findViewById(121)).getText().toString();
							  	//Get Classification
							  	arclass= ((EditText) findViewById(123)).getText().toString();
							  	//Get Remarks
							  	remarks= ((EditText) findViewById(127)).getText().toString();
							  
							
								// Names and values are parallel lists, so each name must be added
								// together with its value at the same index.
								lcolnames.add("visitcode");lcolvalues.add(visitcode);
								lcolnames.add("uin");lcolvalues.add(userid);
								lcolnames.add("date");lcolvalues.add(date);
								lcolnames.add("time");lcolvalues.add(time);
								lcolnames.add("name");lcolvalues.add(name);
								lcolnames.add("arname");lcolvalues.add(arname);
								lcolnames.add("sapcode");lcolvalues.add(arcode);
								lcolnames.add("target");lcolvalues.add(target);
								lcolnames.add("brand1");lcolvalues.add(brand1);
								lcolnames.add("brand1stock");lcolvalues.add(brand1stock);
								lcolnames.add("brand1price");lcolvalues.add(brand1price);
								lcolnames.add("brand2");lcolvalues.add(brand2);
								lcolnames.add("brand2stock");lcolvalues.add(brand2stock);
								lcolnames.add("brand2price");lcolvalues.add(brand2price);
								lcolnames.add("brand3");lcolvalues.add(brand3);
								lcolnames.add("brand3stock");lcolvalues.add(brand3stock);
								lcolnames.add("brand3price");lcolvalues.add(brand3price);
								lcolnames.add("todayorder");lcolvalues.add(todayorder);
								lcolnames.add("arclass");lcolvalues.add(arclass);
								lcolnames.add("remarks");lcolvalues.add(remarks);
								 
								lcolnames.add("latitude");lcolvalues.add(latitude);
								lcolnames.add("longitude");lcolvalues.add(longitude);
								lcolnames.add("accuracy");lcolvalues.add(accuracy);
								//-----------------Extract the GPS address information back from Sharedpreferences
								lcolvalues.add(mPrefs.getString("country", ""));lcolnames.add("country");
								lcolvalues.add(mPrefs.getString("state", ""));lcolnames.add("state");
								lcolvalues.add(mPrefs.getString("district", ""));lcolnames.add("district");
								lcolvalues.add(mPrefs.getString("city", ""));lcolnames.add("city");
								lcolvalues.add(mPrefs.getString("pincode", ""));lcolnames.add("pincode");
								lcolvalues.add(mPrefs.getString("premise", ""));lcolnames.add("premise");
								lcolvalues.add(mPrefs.getString("sublocality", ""));lcolnames.add("sublocality");
								// modifiedtime is always sent as "0".
								lcolvalues.add("0");lcolnames.add("modifiedtime");
								//-----------------Extract the GPS address information back from Sharedpreferences----------------End
						     
							//Connect to server
							svGoogleTokenServer  client = new svGoogleTokenServer(gUpdateActivity,mMessenger);
							
							//*******ADD ENTRY IN AR DATA ------------------------------------------------
						    status = client.insertDataInServer(svServerPaths.getACCARData(gUpdateActivity),
						    		"",lcolnames,lcolvalues);
							
						    // Only status 1 counts as success. On failure the dealer record below
						    // is not touched.
						    if(status!=1){sendhandlerMessage(9999,"Unable to update data.");gIsAdding=false;dialog.dismiss();return;}
						    //*******ADD ENTRY IN AR DATA ------------------------------------------------ END
						    
						    //*******MODIFY DEALER RECORD -----------------------------------------------
						    List<String> gridhandlerlist=new ArrayList<String>();
							List<String> nlnames=new ArrayList<String>();
							List<String> nlvalues=new ArrayList<String>();
							
							nlnames.add("lat");nlvalues.add(latitude);
							nlnames.add("lon");nlvalues.add(longitude);
							nlnames.add("accuracy");nlvalues.add(accuracy);
							nlnames.add("active");nlvalues.add("yes");
							nlnames.add("taggingdate");nlvalues.add(svUtilities.getCompleteDate());
							// Marks the dealer whose dealercode equals the outlet code as active
							// and stamps it with the current position and date. The returned
							// result is not checked.
							client.updateDataOnServer("https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_KEY/3/private/full",
					    			"dealercode="+farray[0],nlnames,nlvalues,gridhandlerlist);
						    //*******MODIFY DEALER RECORD ----------------------------------------------- END
						    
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
							// Any exception, including a bad outlet entry or a missing view, ends
							// here and re-enables the button.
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
  		
  		// The messenger is dropped here, although a running upload thread still refers to it.
  		mMessenger=null;
  		if (gProgressDialog != null)
  			gProgressDialog.dismiss();
  	}
}
