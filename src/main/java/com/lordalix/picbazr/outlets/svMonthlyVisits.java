/*
 * Shows store-visit counts in a WebView table: one row per person for a chosen day, or, for SSS
 * users, one row per day of a chosen month. onCreate reads the access type, fills the spinner with
 * days or month names and labels the button; nothing loads until the button is pressed.
 * loadStockData picks a sheet and filter by access type, fetches into the inherited lists, then
 * posts code 2. The handler reads the spinner again to pick the column or month while building
 * rows. Each data cell is a comma-separated string whose four parts fill the Valid, Marked, As Per
 * PJP and Total PJP columns.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCombo;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;

import java.util.Calendar;

public class svMonthlyVisits extends svDataViewerCombo {
	svMonthlyVisits gUpdateActivity;
	String gColumnValues,gAccessType;
	protected svHTMLTable mStockViewTable;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gUpdateActivity,R.id.layout_stock_table);
		SharedPreferences sharedPref = this.getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);;
		
		// The access type read here decides the spinner contents, the query and the table layout
		// for the rest of the activity.
		if(sharedPref!=null)
		{ gAccessType=sharedPref.getString("type",null);
		}
		 if (savedInstanceState == null) {
			 gColumnValues=this.getIntent().getExtras().getString("Columnvalues");
		 } else {
			 gColumnValues= savedInstanceState.getString("Columnvalues");
		}

		
		
	    int iMonth=Integer.parseInt(svUtilities.getMonth());
		int iDay=svUtilities.getDay();
       
		Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
        // Non-SSS users pick a day and SSS users pick a month. Selections are 0-based positions,
        // so on the 15th the day spinner starts at position 14, and in March the month spinner
        // starts at position 2.
        if(gAccessType.compareToIgnoreCase("SSS")!=0)
        {  ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraydays));
		   // Apply the adapter to the spinner
		    spinner.setAdapter(adapter);
            spinner.setSelection(iDay-1);
        }
        else
          {
        	 ArrayAdapter<CharSequence> adapter = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraymonthnames));
   		  // Apply the adapter to the spinner
   		    spinner.setAdapter(adapter);
            spinner.setSelection(iMonth-1);

          }	
		Button myButton = (Button) findViewById(R.id.btn_stock_update);
		myButton.setText("Get Visit Data");
    }
    
    
    @Override
	protected void loadStockData() {
		try {
			gHeaderValues.clear();
			gValues.clear();
			
			sendhandlerMessage(1, "Reading Data...");
		    Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
            // Position plus one gives the month number used as the sheet name for SSS users, e.g.
            // position 2 becomes sheet "3".
            int lMonth=spinner.getSelectedItemPosition()+1;
            String iMonth=svUtilities.getMonth();
			
			SharedPreferences sharedPref = this.getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);;
			String code = null;
			String name=null;
			if(sharedPref!=null)
			{ code=sharedPref.getString("code","error");
			  name=sharedPref.getString("name","error");
			}	  
		    //check from server now
			String query="";
			// HO gets no filter and APM filters by kam. Only SSS users, whose spinner holds months,
			// replace the sheet name with the spinner choice; the others read the current month's sheet.
			if(gAccessType.compareToIgnoreCase("HO")==0)
			 query="";
			else
			if (gAccessType.compareToIgnoreCase("APM") == 0) 
				query="kam=\""+name+"\"";	 
			else
			{ query="code="+code;
              if(gAccessType.compareToIgnoreCase("SSS")==0)
                iMonth=""+lMonth;
			}
			// Any return other than 1 stops with a status message, so the table is not rebuilt.
			if(svMobileServer.getDatafromServer(mMessenger, "storelocation_main",iMonth, query, 
			   gHeaderValues, gValues, "",false,"")!= 1)
			{ sendhandlerMessage(1, "Unable to get data.");
			  return;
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
	
    private static String htmlText(String value) {
    	return value == null ? null : TextUtils.htmlEncode(value);
    }

    private void createMessageHandler(){
		
		gMessageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bundle = msg.getData();
			switch (msg.arg1) {
			      case 1:
				       sendStatusMessage(bundle.getString("message"));
				 break;  
			      case 2:
				       
					    

					    Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
			            // Here the position stays 0-based. For SSS it serves directly as a
			            // Calendar.MONTH value, and for other users it is the chosen day minus
			            // one.
			            int lMonth=spinner.getSelectedItemPosition();
			            Calendar cal = Calendar.getInstance();
			            cal.set(Calendar.YEAR, svUtilities.getYear());
			       	
			            
			    		mStockViewTable.reset();
    					//Create header now
				     mStockViewTable.createRow();
				     
				     if(gAccessType.compareToIgnoreCase("SSS")!=0)
				     {  mStockViewTable.addHView("Name",Color.BLACK);
				     } 
				     else
				     {  mStockViewTable.addHView("Day",Color.BLACK);
				        // Sets the chosen month so getActualMaximum below gives that month's
				        // length, for example 29 for February in a leap year. The 1st first, so a
				        // later day (e.g. the 31st) does not roll a shorter month into the next.
				        cal.set(Calendar.DATE, 1);
				        cal.set(Calendar.MONTH, lMonth);
				     }
				     
    					mStockViewTable.addHView("Valid",Color.BLACK);
    					mStockViewTable.addHView("Marked",Color.BLACK);
    					
					     mStockViewTable.addHView("As Per PJP",Color.BLACK);
					     mStockViewTable.addHView("Total PJP",Color.BLACK);
    					
    					mStockViewTable.addRow();
    					int lNoOfRows=gValues.size()/gHeaderValues.size();
    					int index=0;
    					String[] lDate;
    					
    					// Only the SSS branch uses this day count; for other users the calendar
    					// keeps today's date with the year set.
    					int iDay=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    					if(gAccessType.compareToIgnoreCase("SSS")!=0)
      					{
                          for(int i=0;i<lNoOfRows;i++)
    					{
    						// Column 1 holds the name and day d sits at column d+1, so day
    						// position p reads index+p+2. Choosing the 5th (position 4) reads
    						// column 6 of the row.
    						lDate=gValues.get(index+lMonth+2).split(",");
    					  	// The first part picks the row colour: 0 gives red, more than 6 gives
    					  	// green, and 1 to 6 the default, so "7,5,3,4" is green.
    					  	if(Integer.parseInt(lDate[0])==0)
                              mStockViewTable.createRow("#FF0000");
    					  	else
    					  		if(Integer.parseInt(lDate[0])>6)
                                   mStockViewTable.createRow("#00FF00");
    					  		else 
    					            mStockViewTable.createRow();
    					
    					   mStockViewTable.addView(htmlText(gValues.get(index+1)),Color.BLACK);
    					   mStockViewTable.addView(htmlText(lDate[0]),Color.BLACK);
    					   mStockViewTable.addView(htmlText(lDate[1]),Color.BLACK);
    					   mStockViewTable.addView(htmlText(lDate[2]),Color.BLACK);
    					   mStockViewTable.addView(htmlText(lDate[3]),Color.BLACK);
    					   index=index+gHeaderValues.size();
    					   mStockViewTable.addRow();
    					 
    					}
                        }
    					else
    					{ index=1;
    					  // Reads only the first row. The pre-increment both moves to the next
    					  // column and advances the day, so day d reads gValues at d+1, and a
    					  // 28-day February reads positions 2 to 29. The list must hold at least
    					  // the month's day count plus two values.
    					  while(index<=iDay)
    					  {
    						  mStockViewTable.createRow();
    						  mStockViewTable.addView(index+"  ",Color.BLACK);
    						  lDate=gValues.get(++index).split(",");
           					  mStockViewTable.addView(htmlText(lDate[0]),Color.BLACK);
             				  mStockViewTable.addView(htmlText(lDate[1]),Color.BLACK);
        					  mStockViewTable.addView(htmlText(lDate[2]),Color.BLACK);
        					  mStockViewTable.addView(htmlText(lDate[3]),Color.BLACK);
        					  mStockViewTable.addRow();
    					  }	
    					}	
    					
    					
    					
    					mStockViewTable.closetable();
    					String lData="<html><body>"+mStockViewTable.getData()+"</Body></HTML>";
    					System.out.println("html "+lData);
    					// As in the outlet list, base64 stops '#' and '%' in the markup from being
    					// taken as URL syntax.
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
			   // Deletes the named cache file, then starts a new load through the superclass.
			   svUtilities.removeCacheFile("alloutlets.bin");
			   super.startLoading();
		        	
		  break;
	
		  }
    }
    
}
