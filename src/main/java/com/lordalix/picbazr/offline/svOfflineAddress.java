/*
 * Records the device's current GPS location into a per-day offline log kept in the app's private
 * SharedPreferences, and shows that day's entries as an HTML table in a WebView. onCreate stops
 * with a dialog when GPS or high-accuracy location is off; otherwise it refreshes GPS and posts
 * message 2 to draw the table. The save button runs saveOffline on a worker thread, which appends
 * one record to the day's data string, raises the day's count and then posts message 1 (status
 * text) and message 2 (redraw). The handler is created in onCreate, so table building and WebView
 * access happen on that thread.
 */
package com.lordalix.picbazr.offline;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.svLocation.svLocationAddressDefault;
import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

public class svOfflineAddress extends svLocationAddressDefault   {
	protected svHTMLTable mStockViewTable;
	
	
	
	List<String> gStringValues= new ArrayList<String>();
	svOfflineAddress mCurrentActivity;
	
	List<String> gHeaderValues= new ArrayList<String>();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
				
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.sv_layout_markoffline);		
		
		mCurrentActivity=this;
		
		
		createMessageHandler();
    	mMessenger = new Messenger(gMessageHandler);
    	
    	// Returning here leaves mStockViewTable unset, and onCreate never posts the render
    	// message.
    	if(false==getGPSEnabled()){
    		svUtils.dialogBox(this, "Please Switch on your GPS.", svUtils.DIALOG_CLOSE);
    		return;
    	}    	    
			mStockViewTable =new svHTMLTable(mCurrentActivity,R.id.layout_stock_table);  	
	
		// This check comes after the table is created, so only the refresh and first render are
		// skipped when it fails.
		if(false==getNWGPSEnabled()){
			svUtils.dialogBox(this, "Your Location settings are not set to highest accuracy.Pls go to Settings -> Location -> High Accuracy or Settings->Account->Google->Location and change your settings.", svUtils.DIALOG_CLOSE);    		
			return;
		}    	
    
		refreshGPS();
		
		displayGPSParams();
		
		// Message 2 draws whatever has already been saved today as soon as the screen opens.
		sendhandlerMessage(2,"");
		
		
	}
	
	
	
	public void OnMarkStoreOptions(View aView) {	
		
		super.onAttachedToWindow() ;
				
		int id= aView.getId();
		
		 // A tap less than 1000 ms after the last accepted tap is dropped, so a double tap saves
		 // one record rather than two.
		 long elapsedRealtime = SystemClock.elapsedRealtime();
	        if (elapsedRealtime - mLastClickTime < 1000) {
	            return;
	        }
	        mLastClickTime = SystemClock.elapsedRealtime();   
		
		switch(id){
		case R.id.btn_save_offline:
							
			saveOffline();
		break;
		
		case R.id.btn_refresh:			
			refreshGPS();
			break;
			
			
		case R.id.btn_next_step:					
			break;
		
		
		}
	

	}
	
	/**
	 * Reads only today's records, because the key ends with the current date, and returns an empty
	 * string without touching the table when nothing is stored.
	 */
	private  String getFormattedData(){
		
		SharedPreferences aSharedPreferences = mCurrentActivity.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String akey3="";
		if(aSharedPreferences != null){
			akey3 = "OfflineDataLocation"+svUtilities.getCompleteDate();
		
			akey3=aSharedPreferences.getString(akey3, "");
			
		}
		 
		if(akey3.length()<1)
			return "";
		
		String returnData="";
		
		// Records are separated by "####", fields by "###": location, date, time, timestamp
		String [] dataarray= akey3.split("####");
		
		mStockViewTable.reset();
		mStockViewTable.createRow();
		mStockViewTable.addHView("Time",Color.BLACK);
		mStockViewTable.addHView("Location",Color.BLACK);	
		
		mStockViewTable.addRow();
		
		
		// Each record needs at least three fields: the Time column takes field 2 and the Location
		// column field 0. For example, "loc###date###10:30###ts" becomes the row 10:30 | loc.
		for(int i=0;i<dataarray.length;i++){
				
			String []data1 = dataarray[i].split("###");
			
			mStockViewTable.createRow();
			mStockViewTable.addView(data1[2],Color.BLACK);
			mStockViewTable.addView(data1[0],Color.BLACK);			
			mStockViewTable.addRow();			
		}
		mStockViewTable.closetable();
		
		returnData="<html><body>"+mStockViewTable.getData()+"</Body></HTML>";	
		
		System.out.println("html "+returnData);
		
		
		return returnData;
	}
	
	/**
	 * Work runs off the UI thread, and results reach the screen only as handler messages 1 and 2.
	 */
	void saveOffline(){
		
		Thread mstartUpload = new Thread(new Runnable() {
            public void run() {
            	
            	svGPSData gpsData = new svGPSData();
            	getGPSLocation(gpsData);
            	
            	// An accuracy of exactly 0.0 counts as no fix, and nothing is stored.
            	if(gpsData.getAccuracy()==0.0){
            		sendhandlerMessage(1,"Accuracy is zero.Check GPS and try again.");
            		return;
            	}
            	
        		SharedPreferences aSharedPreferences = mCurrentActivity.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        		String akey3="";
        		int count =0;
        		if(aSharedPreferences != null){
        			akey3 = "OfflineCountLocation"+svUtilities.getCompleteDate();
        			
        			count=aSharedPreferences.getInt(akey3, 0);		
        			akey3 = "OfflineDataLocation"+svUtilities.getCompleteDate();
        
        			akey3=aSharedPreferences.getString(akey3, "");
        		}        		
        		
        		// The separator is added only when the day already has records, so the first
        		// record of a day has no leading "####".
        		if(count!=0)
        			akey3=akey3+"####";
        		
				// Appends location, date, formatted time and timestamp in that order, which is the
				// field order getFormattedData indexes into.
				akey3=akey3+gpsData.getLocation()+"###"+svUtilities.getCompleteDate()+"###"+svUtilities.getFormattedTime()+"###"+svUtilities.getTime();		
				
				SharedPreferences.Editor editor = aSharedPreferences.edit();
				String akey = "OfflineDataLocation"+svUtilities.getCompleteDate();
				editor.putString(akey, akey3);
				
				akey = "OfflineCountLocation"+svUtilities.getCompleteDate();
				editor.putInt(akey, ++count);
				// commit writes synchronously before message 2 is sent, so the redraw reads the
				// record just added.
				editor.commit();
				
				sendhandlerMessage(1,"Saved Location Offline.");
				sendhandlerMessage(2,"");
				
            }
		});
		mstartUpload.start(); 
	}
	
	
	
	private void createMessageHandler() {
    	
    	gMessageHandler = new Handler(){

    		@Override
    		public void handleMessage(Message msg) {
    			Bundle aBundle = msg.getData();
    			String aDataMessage = "";

    			switch(msg.arg1){    			
    			case 1:
    				aDataMessage = aBundle.getString("message");
    				sendStatusMessage(aDataMessage);    				
    				
    				break;
    			case 2:
    				
    				String data = getFormattedData();
    				
    				// The HTML is Base64-encoded and loaded with the "base64" encoding so that
    				// characters such as # and % in the markup are not read as URL syntax by
    				// loadData.
    				byte [] edata= Base64.encode(data.getBytes(), Base64.DEFAULT);
    				    				
    				WebView  myWebView = (WebView) findViewById(R.id.webOffline);    				
    				
    				
    				myWebView.loadData(new String(edata),"text/html; charset=utf-8", "base64");
    				break;    				
    			}
    		}

    	};
    }
	 

	@Override
    protected void onDestroy(){
		super.onDestroy();
		mMessenger=null;
	}
	
}
