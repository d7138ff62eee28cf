/*
 * Shows, for a chosen day of the current month, which outlets the user visited compared with the
 * plan rows for that day. onCreate builds the two-column table header and a day spinner preset to
 * today. The button deletes a cache file and calls the base class's startLoading. loadStockData
 * fetches the plan rows into gHeaderValues/gValues and the day's visit rows into the outlet lists,
 * reporting progress through sendhandlerMessage. Message 2 makes the handler match visits to plan
 * rows, render coloured rows into an HTML table and show it in a WebView; message 9999 shows
 * errors in a dialog.
 */
package com.lordalix.picbazr.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svPJPCheckBack extends svReportCombo
{												
	/**
	 * Reference to this activity, so the anonymous handler can pass it to the table and to the
	 * dialog helper.
	 */
	svPJPCheckBack gUpdateActivity;
	
	/**
	 * Visit rows for the chosen date, stored flat like gValues with one header-width of cells per
	 * row; the handler reads column 3 as the outlet name and column 4 as its code.
	 */
	protected	List<String>gOutletHeaderValues=new ArrayList<String>();
	protected   List<String  > gOutletValues=new ArrayList<String>();
   	@Override
	public void onCreate(Bundle savedInstanceState) 
	{	
	    super.onCreate(savedInstanceState);		   	   
	    createMessageHandler();
	    mMessenger = new Messenger(gMessageHandler);
	    gUpdateActivity=this;
	    mStockViewTable=new svHTMLTable(gUpdateActivity,R.id.layout_stock_table,true);
	    
	    // On first launch Columnvalues comes from the intent extras; after recreation it comes
	    // from the bundle written in onSaveInstanceState.
	    if (savedInstanceState == null) 
	    {
	    	Bundle extras = getIntent().getExtras();					
	    	gColumnValues=extras.getString("Columnvalues");
	    } else 
	    {
	    	gColumnValues = savedInstanceState.getString("Columnvalues");
	    }			 
		mStockViewTable.createRow();		
		mStockViewTable.addView("Name",Color.BLACK);
		mStockViewTable.addView("Status",Color.BLACK);
	    mStockViewTable.addRow();
	    
	    int day=svUtilities.getDay();
	    Spinner adspin=(Spinner)findViewById(R.id.spin_colors);		   
   	    adspin.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraydays)));
   	    // The spinner index is the day minus one, so on the 15th of the month index 14 is
   	    // selected.
   	    adspin.setSelection(day-1);
   	    Button btn=(Button)findViewById(R.id.btn_stock_update);
	    btn.setText("Get Data");
	    
	}
   	protected void loadStockData() 
   	{	    		    	 
		   try
		   {
			   // These lists are passed to getDatafromServer and read back by the handler, so rows
			   // from an earlier day must be cleared first or the flat-list row arithmetic would
			   // include them.
			   gHeaderValues.clear();
		   	   gValues.clear();
		   	   sendhandlerMessage(1,"Reading Data...");	
		   	   Spinner adspin=(Spinner)findViewById(R.id.spin_colors);
		   	   String sday=adspin.getSelectedItem().toString();
		   	   
		   	   String smonth=svUtilities.getMonth();
		   	   int iyear=svUtilities.getYear();
		   	   // The day comes from the spinner but the month and year come from today, so every
		   	   // query targets the current month.
		   	   String sdate=svUtilities.getFormattedDate(Integer.parseInt(sday) ,Integer.parseInt(smonth), iyear);
			   String cacheFile="";
   	   		   SharedPreferences wmbPreference = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);		 
			   String suid=null;
			   if (wmbPreference != null) 
			   {
					// The "code" preference is used as the user id in queries and cache names; if
					// it is missing, the literal "error" is used.
					suid=wmbPreference.getString("code", "error");								
			   }
			    
			   String condition=gQuery;
			   // For journey books the day number is appended directly to gQuery (day 7 appends
			   // 7="Visit") and the result is cached per year, month, day and user. Other books
			   // filter by formatted date and uin, with no cache file.
			   if(gBookname.startsWith("journey"))
			   {
				   condition=condition+Integer.parseInt(sday)+"=\"Visit\"";
				   cacheFile="jcp"+iyear+smonth+Integer.parseInt(sday)+suid;
			   }
			   else
			   {
				   condition=condition+sdate+" AND uin="+suid;
			   }
			   	   	   				 			   				 			   			   
			   int icode=svMobileServer.getDatafromServer(mMessenger,gBookname,gSheetName,condition, gHeaderValues, gValues,cacheFile,false,"");	        
			   // Return codes are 1 success, 2 no data and 0 no connection; anything else is a
			   // general failure. On no data, a storelocation book is retried against
			   // storelocation_current. Other books fall through with empty plan lists, so every
			   // visit then shows as not in the plan.
			   if(icode!=1)
			   {
				   if(icode==2)//No Data Found					
				   {					
					   if(gBookname.contains("storelocation"))
					   {
						   icode=svMobileServer.getDatafromServer(mMessenger,"storelocation_current",gSheetName,condition, gHeaderValues, gValues,cacheFile,false,"");
						   if(icode!=1)									
						   {
							   if(icode==2)//No Data Found
							   {
								   sendhandlerMessage(9999,"No Data Found.");						   
							   }
							   else if(icode==0)
							   {
								   sendhandlerMessage(9999,"Could Not Connect.");
							   }
							   else
							   {
								   sendhandlerMessage(9999,"Unable to Fetch Data.");	
							
							   }
							   return;
						   }
					   }						   		
				   				   
				   }
				   else if(icode==0)
				   {
					   sendhandlerMessage(9999,"Could Not Connect.");						   
					   return;
				   }
				   else
				   {
					   sendhandlerMessage(9999,"Unable to Fetch Data.");	
					   return;
				   }
			   }							   
			   
			   
				gOutletValues.clear();
				gOutletHeaderValues.clear();
		
				// Visit rows for the same user and date are read from that month's storelocation
				// book; the empty cache name means this request gets no cache file.
				String query="uin="+suid+" and date="+sdate;	
				String cacheFileOutlets="";
				icode=svMobileServer.getDatafromServer(mMessenger,"storelocation_"+smonth+"_"+iyear,"data", query, gOutletHeaderValues, gOutletValues,cacheFileOutlets,Boolean.valueOf(false),"");
				if(icode!=1)
				{							   
					sendhandlerMessage(1,"Unable to get data.");
					return;
				}
				sendhandlerMessage(1,"Data Extracted..Adding to UI...");
			
			   sendhandlerMessage(1,"Initializing Input Form.");
			   // Message 2 must come after both fetches, because rendering reads all four lists.
			   sendhandlerMessage(2,"update");			   
			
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
	    savedInstanceState.putString("Columnvalues", gColumnValues);	   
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
				// arg1 selects the action: 1 shows status text, 2 renders the comparison, 9999
				// shows a dialog.
				switch(msg.arg1)
				{									
					case 1:
						sendStatusMessage(dBundle.getString("message"));
						break;
					case 2:
						mStockViewTable.reset();							
						
						
						int isize=gHeaderValues.size();
						// Both value lists are flat, one header-width per row; a day with no plan
						// has no rows.
						int rsize=isize==0 ? 0 : gValues.size()/ gHeaderValues.size();
						
						// svVals[i] records that plan row i was matched by at least one visit;
						// rows left unmarked are listed as Pending afterwards.
						boolean svVals[]=new boolean[rsize];
						for(int i=0;i<rsize;i++)
						{
							svVals[i]=false;
						}
						int osize=gOutletHeaderValues.size();
						int osize1=gOutletValues.size()/osize;
						String olName="";							
						int k1=0;							
						for(int j=0;j<osize1;j++)
						{
							k1=0;
							int k=0;
							String code1=gOutletValues.get(j*osize+4);
							int icolor=0;
							for(int i=0;i<rsize;i++)
							{										
								String code2=gValues.get(i*isize+4);																				
								// Matching is a case-insensitive prefix test: the visit code must
								// start with the plan code, and the first matching plan row wins.
								// For example, with plan codes A12 and B7 and visit code a123, A12
								// matches and the visit is shown green as "As per PJP", while B7
								// stays unmarked and later appears red as Pending.
								if(code1.toUpperCase().startsWith(code2.toUpperCase()))
								{														
									icolor=2;									
									if(svVals[i])
									{
										svVals[i]=true;										
									}
									else
									{
										svVals[i]=true;
									}
									break;
								}																																		
							}
							
							if(k1!=1)
							{
								// A row is added only when the last rendered label in olName
								// differs from this visit's column 3 value.
								if(olName.toUpperCase().compareToIgnoreCase(gOutletValues.get(j*osize+3).toUpperCase())!=0)
								{
									if(icolor==2)
									{
										mStockViewTable.createRow("#CCFF66");											
									}
									else
									{
										mStockViewTable.createRow("#FFFF99");
									}
									olName=gOutletValues.get(j*osize+4)+"-"+gOutletValues.get(j*osize+3);
									mStockViewTable.addView(olName+" " ,Color.BLACK);
									if (icolor==2)
									{
										mStockViewTable.addView("As per PJP " ,Color.BLACK);
									}
									else
									{
										mStockViewTable.addView("Not In PJP " ,Color.BLACK);
									}
									k=k+osize; 
									mStockViewTable.addRow();
								}
								else
								{
									k=k+osize;
								}
								
							}
							else
							{
								k=k+osize; 
							}
						}//For

						// The second pass walks the plan rows by stepping the offset k one
						// header-width at a time; columns 4 and 5 form the label of each unvisited
						// outlet.
						int k=0;
						for(int i=0;i<rsize;i++)
						{																			
							if(svVals[i]==false)
							{
								mStockViewTable.createRow("#FF8080");											
								mStockViewTable.addView(gValues.get(k+4)+"-"+gValues.get(k+5),Color.BLACK);
								mStockViewTable.addView("Pending ",Color.BLACK);
								mStockViewTable.addRow();
							}
							k=k+isize;
						}
						
						mStockViewTable.closetable();						
						String htmlString="<html><body>";
						htmlString=htmlString+mStockViewTable.getData();						
						htmlString=htmlString+"</Body></HTML>";
						System.out.println("html "+htmlString);						
						// The markup is sent as Base64 with the "base64" encoding, so loadData
						// does not interpret characters such as # or % in the HTML. On Android
						// getBytes uses UTF-8, which matches the declared charset.
						String encoded = Base64.encodeToString(htmlString.getBytes(), Base64.DEFAULT);
						 
						WebView w=(WebView)findViewById(R.id.webViewData);							
						w.loadData(encoded, "text/html; charset=utf-8", "base64");							
						
						sendhandlerMessage(1,"Ready....");																				
					break;
					case 9999:
						svUtils.dialogBoxNormal(gUpdateActivity, dBundle.getString("message"));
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
			// The cached alloutlets.bin file is deleted before the base class's startLoading runs.
			svUtilities.removeCacheFile("alloutlets.bin");
			super.startLoading();
	  		break;
	  }
		
	
	}
}
