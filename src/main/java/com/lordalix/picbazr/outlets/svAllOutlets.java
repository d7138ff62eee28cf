/*
 * Shows the signed-in user's active outlets as an HTML table in a WebView, with an Update button
 * that forces a reload. onCreate builds the Handler and its Messenger, restores the column string
 * and starts loading. loadStockData fills the inherited header and value lists from the server and
 * posts messages back. The handler shows status text for code 1. For code 2 it turns the flat
 * value list into table rows and loads the page.
 */
package com.lordalix.picbazr.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCombo;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;

public class svAllOutlets extends svDataViewerCombo {
	svAllOutlets gUpdateActivity;
	String gColumnValues;
	protected svHTMLTable mStockViewTable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The handler must exist first, since the Messenger wraps it and is what the server call
		// reports through.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gUpdateActivity,R.id.layout_stock_table);
		 // On first launch the column string comes from the starting intent; a recreated activity
		 // takes it from the state saved under the same key.
		 if (savedInstanceState == null) {
			 gColumnValues=this.getIntent().getExtras().getString("Columnvalues");
		 } else {
			 gColumnValues= savedInstanceState.getString("Columnvalues");
		}

		Button myButton = (Button) findViewById(R.id.btn_stock_update);
		myButton.setText("Update");
		
		super.startLoading();
    }
    
    
    @Override
	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			
			sendhandlerMessage(1, "Reading Data...");
		
			SharedPreferences sharedPref = this.getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);;
			String name=null;
			String accessType=null;
			if(sharedPref!=null)
			{ name=sharedPref.getString("name","error");
			  // The second read replaces the first, so the value used in the query and in the
			  // cache file name is the stored "code" entry.
			  name=sharedPref.getString("code","error");
			  accessType=sharedPref.getString("internaltype","error");
			}	  
			// RT users query outletmaster by rtuin, while others use the superclass's book, sheet
			// and query prefix with the value appended. Any return other than 1 stops with a
			// status message, so code 2 is not posted.
			if(accessType.compareToIgnoreCase("RT")==0)
			{
			  if(svMobileServer.getDatafromServer(mMessenger,  "outletmaster", "data", "rtuin=" + name + " AND active=\"yes\"", 
					gHeaderValues, gValues, "allactiveoutlets"+name+".bin",false,"")!= 1)
			  {	sendhandlerMessage(1, "Unable to get data.");
			    return;
			  } 	     		
			}
			else
			{
			  if(svMobileServer.getDatafromServer(mMessenger, gBookname, gSheetName, gQuery+name+" AND active=\"yes\"", 
					gHeaderValues, gValues, "allactiveoutlets"+name+".bin",false,"")!= 1)
			  { sendhandlerMessage(1, "Unable to get data.");
			  return;
			  }
			}
			sendhandlerMessage(1, "Data Extracted..Adding to UI...");
			sendhandlerMessage(1, "Initializing Input Form.");
			sendhandlerMessage(2,"update");
		}
		catch(Exception e) {
			sendhandlerMessage(1, "Unable to load data.Poor connectivity.");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		 savedInstanceState.putString("Columnvalues", gColumnValues);
		   super.onSaveInstanceState(savedInstanceState);
	 }
	
    /**
     * Escapes values so outlet text shows as text, not markup; null passes through unchanged.
     */
    private static String htmlText(String value) {
    	return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void createMessageHandler(){
		
		// Made in onCreate without a looper argument, so it runs on the main thread and may touch
		// views.
		gMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.arg1) {
			      case 1:
				       sendStatusMessage(bundle.getString("message"));
				 break;  
			      case 2:
				       
			    	  				
				       mStockViewTable.reset();
    					//Create header now
				     mStockViewTable.createRow();
    					
    					mStockViewTable.addHView("OutletCode",Color.BLACK);
    					mStockViewTable.addHView("OutletName",Color.BLACK);
    					mStockViewTable.addHView("Number",Color.BLACK);
    					mStockViewTable.addHView("Latitude",Color.BLACK);
    					mStockViewTable.addHView("Longitude",Color.BLACK);
    					
    					mStockViewTable.addRow();
    					// The list is flat, with one header-width stride per row: 10 headers and
    					// 30 values give 3 rows starting at 0, 10 and 20. Each row needs at least
    					// 10 columns for offsets 0, 1, 5, 8 and 9.
    					int lNoOfRows=gValues.size()/gHeaderValues.size();
    					int index=0;
    					for(int i=0;i<lNoOfRows;i++)
    					{
    					   mStockViewTable.createRow();
    					   mStockViewTable.addView(htmlText(gValues.get(index)),Color.BLACK);
    					   mStockViewTable.addView(htmlText(gValues.get(index+1)),Color.BLACK);
    					   mStockViewTable.addView(htmlText(gValues.get(index+5)),Color.BLACK);
    					   mStockViewTable.addView(htmlText(gValues.get(index+8)),Color.BLACK);
    					   mStockViewTable.addView(htmlText(gValues.get(index+9)),Color.BLACK);
    					   index=index+gHeaderValues.size();
    					   mStockViewTable.addRow();
    					 
    					}
    					mStockViewTable.closetable();
    					String lData="<html><body>"+mStockViewTable.getData()+"</Body></HTML>";
    					System.out.println("html "+lData);
    					// Base64 keeps characters such as '#' or '%' from being read as URL syntax
    					// by loadData. Android's getBytes uses UTF-8, which matches the declared
    					// charset.
    					String encoded = Base64.encodeToString(lData.getBytes(), Base64.DEFAULT);
    					WebView myWebView = (WebView) findViewById(R.id.webViewData);
    				     myWebView.loadData(encoded, "text/html; charset=utf-8", "base64");
    				     sendhandlerMessage(1,"Ready....");
				 break;  
			     
		   }
		}
	  };
	}
    
    @Override
    public void onStockMainClick(View view) {
		super.onAttachedToWindow();
		switch(view.getId()) {
		  case R.id.btn_stock_update:
				   
			      SharedPreferences sharedPref = this.getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);;
				   String name=null;
				   if(sharedPref!=null)
				   { name=sharedPref.getString("name","error");
				     name=sharedPref.getString("code","error");
				    }
				   
				   // Deletes the same per-user cache file that loadStockData names, then reloads.
				   svUtilities.removeCacheFile("allactiveoutlets"+name+".bin");
				   super.startLoading();
				 
		        	  
		  break;
		  
		  }
    }
    
}
