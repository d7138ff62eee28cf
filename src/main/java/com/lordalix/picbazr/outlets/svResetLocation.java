/*
 * Resets the stored location of one outlet. onCreate reads the list type from the intent or saved
 * state and passes it to the base template's startEmployeeListLoading. The static handler works
 * through the static gUpdateActivity to show status text, dialogs and, on message 2, a comments
 * row. The button accepts at most one press every two seconds and starts a thread. That thread
 * picks the outlet code, requires remarks and updates the outlet's row in a Google Sheets list
 * feed, setting latitude and longitude to "na", accuracy to 0 and lockcount to 1.
 */
package com.lordalix.picbazr.outlets;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.template.svEmployeeListTemplate;
import com.lordalix.picbazr.utils.svSharedPref;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

 public class svResetLocation extends svEmployeeListTemplate
{										
	/**
	 * Static so that the static handler can reach the current activity; each onCreate overwrites
	 * it.
	 */
	static svResetLocation gUpdateActivity;			
	
	String gMarktype;
	
   	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
	   super.onCreate(savedInstanceState);	
	   createMessageHandler();	   	     
	   mMessenger = new Messenger(gMessageHandler);
	   gUpdateActivity=this;
	   
	   
	   if (savedInstanceState == null) 
	   {		    	
	   		Bundle extras = getIntent().getExtras();	   		 
	   		gMarktype=extras.getString("type");	   		
	   } 
	   else 
	   {		    	
	   		gMarktype = savedInstanceState.getString("type");			
	   }
	   
	   Button btn=(Button)findViewById(R.id.btn_stock_update);
	   btn.setText("Reset Location");
	    
	   startEmployeeListLoading(gMarktype,"");
	   
	}
   	
   	
  
	  
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    savedInstanceState.putString("type", gMarktype);	    	    
	   super.onSaveInstanceState(savedInstanceState);	    
	}


	/**
	 * handleMessage uses gUpdateActivity only when a message arrives, which happens after onCreate
	 * has assigned it.
	 */
	static void createMessageHandler()
	{
		// Create the handler on which messages will be received. 
		gMessageHandler = new Handler() 
	    {
			
	        // Allows messages to be handled								
	        public void handleMessage(Message msg) 
	        {
			// Process messages here								         
	        	Bundle dBundle=msg.getData();
				switch(msg.arg1)
				{									
					case 1:
						gUpdateActivity.sendStatusMessage(dBundle.getString("message"));
						break;
					case 3:		
						svUtils.dialogBoxNormal(gUpdateActivity, dBundle.getString("message"));
					  break;
					case 2:
						
						
							gUpdateActivity.mStockViewTable.createRow();
							gUpdateActivity.mStockViewTable.addView("Comments : ",Color.WHITE);
							gUpdateActivity.mStockViewTable.addEditView("" ,Color.WHITE);
							gUpdateActivity.mStockViewTable.addRow();						
					break;
				}
			}
	    }; 
	}
	
	
	public void onStockMainClick(View target)   
	{
	  super.onAttachedToWindow();	  		  	    	  		  
	  long now = SystemClock.elapsedRealtime();
      // Presses within 2000 ms of the last accepted press are ignored; for example, a press 1500
      // ms later does nothing.
      if (now - mLastClickTime < 2000) 
      {
          return;
      }
      mLastClickTime = now;
	  	    
	  switch(target.getId())
	  {
	  	case R.id.btn_stock_update: //Update button pressed
	  		startDataupdate();
	  		break;
	  }
	}
	
	private void startDataupdate()
	  {
			   
		   new Thread(new Runnable() 
			{
				public void run()
				{
					try
					{					
						   String tuinoutletcode="";
						   svSharedPref shp=new svSharedPref(gUpdateActivity);
						   String type=shp.getType();
						   // "HO" users type the outlet code. Other users pick from the list, and
						   // the code is taken as the text between the first and second hyphens,
						   // so "x-123-y" yields 123.
						   if(type.compareToIgnoreCase("HO")==0)
						   {
							   EditText et1=(EditText)findViewById(R.id.txt_outlet_code);
							   tuinoutletcode=et1.getText().toString();
						   }
						   else
						   {
						
							   Spinner adspin=(Spinner)findViewById(R.id.spin_employeelist);	
							   String sval=adspin.getSelectedItem().toString();						
							   String suid2=sval.split(",")[2];							
							   tuinoutletcode=sval.split("-")[1];							   
						   }	
												  						   
						   	 //Enter Remarks							   						  
						   	 EditText sedittext = (EditText)findViewById(102);
						     String sremarks=sedittext.getText().toString();
							 // Remarks are read from view id 102 and must be at least three
							 // characters long.
							 if(sremarks.length()<3)
 							 {
 								 sendhandlerMessage(1,"Enter Remarks.");
								 return;
 							 }   
							 
							// pvalues and pcolumnnames are parallel lists: value i is written to
							// column i.
							List<String> pvalues=new ArrayList<String>();
							ArrayList<String>lval=new ArrayList<String>();
							String HQ="YOUR_LOCATION_MASTER_ID";
							String app="https://spreadsheets.google.com/feeds/list/"+HQ+"/1/private/full";
							List<String> pcolumnnames=new ArrayList<String>();
							
							pvalues.add("na");
							pcolumnnames.add("latitude");
							
							pvalues.add("na");
							pcolumnnames.add("longitude");
							
														
							pvalues.add("0");
							pcolumnnames.add("accuracy");
							
							pvalues.add("1");
							pcolumnnames.add("lockcount");							
																											
							String condition="outletcode=\""+quoteValue(tuinoutletcode)+"\"";
							// All-digit codes are compared unquoted, so 0451 gives
							// outletcode=0451; other codes are escaped and quoted. An empty code
							// throws at charAt(0), and the outer catch reports "Error." followed
							// by the exception message.
							if(Character.isDigit(tuinoutletcode.charAt(0)) && TextUtils.isDigitsOnly(tuinoutletcode))
							{
								condition="outletcode="+tuinoutletcode;
							}
							// The update sets lockcount to 1 and matches only rows with lockcount
							// below 1, so a second reset of the same outlet matches no row.
							condition=condition+" and lockcount<1";								
							svGoogleTokenServer tm=new svGoogleTokenServer(gUpdateActivity,mMessenger);
							int resultCode=tm.updateDataOnServer(app,condition,pcolumnnames,pvalues,lval);
							// Return code 1 means success, 4 means no data and 0 means no
							// connection; anything else is reported as a fetch failure.
							if(resultCode!=1) 
							{
								if(resultCode==4) //No data
								{
									sendhandlerMessage(1,"No Data Found.");
								}
								else if (resultCode==0)
								{
									sendhandlerMessage(1,"Could Not Connect.");
								}
								else
								{
									sendhandlerMessage(1,"Unable to Fetch Data.");	
								}									
							}
							else
							{
								sendhandlerMessage(1,"Location Reset.");								
							}							   							            
					}
					catch(Exception ex)
				    {
						sendhandlerMessage(1,"Error."+ex.getMessage());						  
				    }							
				}
			}).start();			
	   }	
	
	
	private static String quoteValue(String value)
	{
		// Backslashes are doubled first so that the backslashes added before quotes are not
		// doubled again; for example, a"b\c becomes a\"b\\c.
		return value.replace("\\", "\\\\").replace("\"", "\\\"");
	}
	
	@Override
	protected void onDestroy()
	{				
		super.onDestroy();	
		// The messenger is released after the base class has run its own teardown.
		mMessenger = null;		
	
	}
}
