/*
 * Lets a user enter a visit day for each of their active outlets, together with a plan start date,
 * and uploads everything as one record. onCreate hides unused inputs and starts a thread that
 * loads active outlets into gHeaderlist/gModellist; users of type "RT" skip this load. Message 2
 * then builds the form in svTable. The update button starts a second thread that validates the
 * start date, reads each outlet's label and entry by view id, encodes them into one string and
 * adds it to the month's pjpupload book. Both threads report progress through sendhandlerMessage.
 */
package com.lordalix.picbazr.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svTable;
import com.lordalix.picbazr.utilities.svUtilities;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

 public class svPJPUpdate extends svUITemplateBlank
{												
	String gFilename;	
	svPJPUpdate gUpdateActivity;
	svTable mStockViewTable;	
	
	/**
	 * Outlet cells, stored flat with one header-width per outlet; columns 0 and 1 form each row's
	 * label.
	 */
	List<String>gModellist=new ArrayList<String>();
	List<String>gHeaderlist= new ArrayList<String>();
	String gSheetName;
   	int gPosition;
   	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
	   super.onCreate(savedInstanceState);
	   setContentView(R.layout.sv_layout_stock_update);  
	   createMessageHandler();	   	     
	   mMessenger = new Messenger(gMessageHandler);
	   gUpdateActivity=this;
	   // startDataupdate reads views back by fixed ids (102, then 107+3i and 108+3i), so the
	   // handler must add rows in exactly its current order.
	   mStockViewTable=new svTable(gUpdateActivity,100,R.id.layout_stock_table);
	   
	   TextView txtOutletComment=(TextView)findViewById(R.id.TextView01);
	   txtOutletComment.setVisibility(View.GONE);
	   EditText txtOutletCode=(EditText)findViewById(R.id.txt_outlet_code);		
	   txtOutletCode.setVisibility(View.GONE);
			   
	   startPhotLoading();
	}
	

   private void startPhotLoading()
   {
		   
	   // The network fetch runs off the UI thread; results reach the UI only through handler
	   // messages.
	   new Thread(new Runnable() 
		{
			public void run()
			{
				loadStockData();
			}
		}).start();			
   }	
	   
   private void loadStockData() 
   {	    		    	 
   	   		   			   
	   try
	   {	   		   
		   gModellist.clear();
		   gHeaderlist.clear();
		   //Read all outlets 
			SharedPreferences wmbPreference = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);		 
			String stype=null;
			String suid=null;
			if (wmbPreference != null) 
			{
				suid=wmbPreference.getString("code", "error");								
				stype=wmbPreference.getString("internaltype", "error");
			}
						 
			// For "RT" users the lists stay empty, so the form shows only the start date and
			// header rows.
			if(stype.compareToIgnoreCase("RT")!=0)
			{
				String query="tluin="+suid+" AND active=\"yes\"";										
				// The cache file is per user, so different users on one device do not share outlet
				// lists.
				String cacheFileOutlets="allactiveoutlets"+suid+".bin";
				int icode=svMobileServer.getDatafromServer(mMessenger,"outletmaster","data",query, gHeaderlist, gModellist,cacheFileOutlets,Boolean.valueOf(false),"");
				if(icode!=1)
				{							   
					sendhandlerMessage(1,"Unable to get data.");
					return;
				}
			}    
		   sendhandlerMessage(1,"Initializing Input Form.");
		   // Message 2 builds the form from the lists loaded above, so it is sent only after the
		   // fetch succeeds or is skipped.
		   sendhandlerMessage(2,"update");
		   sendhandlerMessage(1,"Please enter the stock and press update.");
		   
		  }
		  catch(Exception ex)
		   {
			   sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		   }
   }
  
	  
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) 
	{
	    // Save UI state changes to the savedInstanceState.
	    // This bundle will be passed to onCreate if the process is
	    // killed and restarted.
	    super.onSaveInstanceState(savedInstanceState);	    
	}
	private void createMessageHandler()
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
						sendStatusMessage(dBundle.getString("message"));
						break;
					case 2:
											
							mStockViewTable.createRow();
							// Default start date pre-filled in the editable field; the user is
							// expected to overwrite it.
							String sday="01-May-2015";
							mStockViewTable.addView("Start Date (dd-MMM-yyyy)",Color.WHITE);
							mStockViewTable.addEditView(sday,Color.BLACK);
							mStockViewTable.addRow();
							
							mStockViewTable.createRow();
							mStockViewTable.addView("Outlet",Color.WHITE);
							mStockViewTable.addView("Visit Day",Color.WHITE);
							mStockViewTable.addRow();
							
							int isize=gHeaderlist.size();
							// The value list is flat with one header-width per outlet; an empty
							// header list ("RT" users) has no outlets.
							int rsize=isize==0 ? 0 : gModellist.size()/gHeaderlist.size();
							int k=0;							
							for(int i=0;i<rsize;i++)
							{																														
								mStockViewTable.createRow();
								// Each outlet row shows "col0-col1" as its label and an entry
								// field defaulting to "0" for the visit day.
								mStockViewTable.addView(gModellist.get(k)+"-"+gModellist.get(k+1),Color.WHITE);
								mStockViewTable.addEditView("0",Color.BLACK);
								mStockViewTable.addRow();
								k=k+isize;
							}							
						  break;
				}
			}
	    }; 
	}
	  
	public void onStockMainClick(View target)   
	{
	  super.onAttachedToWindow();	  		  	  		  	  
	  	  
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
						   sendhandlerMessage(1,"Extracting quantity....");
						   TextView tv=(TextView)findViewById(102);
						   String sstartdate=tv.getText().toString();
						  
						   // Eleven characters fits dd-MMM-yyyy, as in 04-JAN-1982; the parse
						   // below then checks it against English month names.
						   if(sstartdate.length()!=11)
						   {
							   sendhandlerMessage(1,"Format for DOB is dd-MMM-yyyy.eg 04-JAN-1982.");
							   return;
						   }
						   SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy", Locale.ENGLISH);
						   try
						   {
							   sdf.parse(sstartdate);							
		        		   }
							catch(Exception ex)
							{
								sendhandlerMessage(1,"Format for Date is dd-MMM-yyyy.eg 04-JAN-1982.");
								return;
							}
						   
						   
						  
						   String squantity="";
						   int isize=gHeaderlist.size();
						   int rsize=isize==0 ? 0 : gModellist.size()/gHeaderlist.size();
						   int k=0;
						   for(int i=0;i<rsize;i++)
						   {
							   // For row i the offset k is 3i, so the label has id 107+3i and the
							   // entry 108+3i: row 0 reads ids 107 and 108, row 1 reads 110 and
							   // 111.
							   TextView tv1=(TextView)findViewById(k+100+7);
							   String sday=tv1.getText().toString();
							   
							   EditText et=(EditText)findViewById(k+101+7);
							   String squan=et.getText().toString();
							   if(squantity.length()>0)
							   {
								   squantity=squantity+"###";
							   }
							   // The text before the first hyphen of the label is the outlet's
							   // column 0 value. Pairs are joined as code##day and separated by
							   // ###, so labels 101-Shop A and 102-Shop B with entries 3 and 5
							   // give 101##3###102##5.
							   squantity=squantity+sday.split("-")[0];
							   squantity=squantity+"##"+squan;
							   k=k+3;																					
						   }

						   String smonth=svUtilities.getMonth();
						   int iyear=svUtilities.getYear();
						  
						   SharedPreferences wmbPreference = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);		 
						   String suid=null;
						   if (wmbPreference != null) 
						   {
								suid=wmbPreference.getString("code", "error");										
						   }
						   	
						   // pnames and pvalues are parallel lists: value i belongs to column i,
						   // so both must be built in the same order.
						   List<String> pnames=new ArrayList<String>();
						   List<String> pvalues=new ArrayList<String>();
						   pnames.add("uin");																							
						   pnames.add("date");
						   pnames.add("startdate");
						   pnames.add("data");
						   pnames.add("remarks");
						   pnames.add("modifiedtime");
						   
						   pvalues.add(suid);
						   pvalues.add(""+svUtilities.getDate());
						   pvalues.add(sstartdate);
						   pvalues.add(squantity);						   
						   pvalues.add("na");
						   pvalues.add("0");
																		
						   String query="uin="+suid+" AND startdate="+sstartdate;
						   // The target book name carries the current month and year, so uploads
						   // go to a separate book each month.
						   svMobileServer.addToServer(mMessenger,"pjpupload_"+smonth+"_"+iyear,"data",query,pnames, pvalues);
					  }
					  catch(Exception ex)
					  {
						  sendhandlerMessage(1,"Unable to update data.");
					  }							
				}
			}).start();			
	   	}	
	
	
	@Override
	protected void onDestroy()
	{				
		super.onDestroy();	
		// The messenger is released after the base class has run its own teardown.
		mMessenger = null;		
	
	}
}
