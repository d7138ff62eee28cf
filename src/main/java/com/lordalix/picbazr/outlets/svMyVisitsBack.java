/*
 * Shows one user's visits for a chosen day in a WebView, either as an HTML table or as one static
 * map image with numbered markers and a list of the visits. onCreate reads the access type from
 * preferences and the display mode from the launching intent or saved state, then preselects a day
 * in the spinner. The overridden loadStockData builds a query from the selected day, month, year
 * and selected item, then fills the inherited header and value lists through svMobileServer. It
 * then posts message 2 (table) or 3 (map). The handler turns those flat lists into HTML on the
 * thread that created it, and shows code 9999 errors in a dialog.
 */
package com.lordalix.picbazr.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCombo;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.List;

public class svMyVisitsBack extends svDataViewerCombo{
	
	/**
	 * Access type read from preferences key "type"; the handler compares it with "SSS" to leave
	 * out the Branch column for journey books.
	 */
	String gAccessType;
	/**
	 * Saved and restored under "Columnvalues" so it survives activity recreation.
	 */
	String gColumnValues;
	protected svHTMLTable mStockViewTable; 
	svMyVisitsBack gUpdateActivity;
	/**
	 * True selects the map display (message 3); false selects the table display (message 2).
	 */
	boolean mbSingleMap;
	@Override
     public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The handler has to exist before the Messenger wraps it, because server results and
		// status messages come back through mMessenger.
		createMessageHandler();
    	mMessenger= new Messenger(gMessageHandler);
    	gUpdateActivity = this;
    	mStockViewTable = new svHTMLTable(gUpdateActivity,R.id.layout_stock_table,true);
		
		SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lAccessType  = null;
		
		mbSingleMap = false;
		if(prefs != null)
		{
			lAccessType   = prefs.getString("type",null);
			
			gAccessType = lAccessType;
		}
    	
		// A fresh start takes its values from the intent extras; a recreation takes them from the
		// bundle written by onSaveInstanceState.
		if(savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
			mbSingleMap = extras.getBoolean("SingleMap");
		}
		else
		{
			gColumnValues = savedInstanceState.getString("Columnvalues");
			mbSingleMap = savedInstanceState.getBoolean("SingleMap");
		}
		
		int lDay = svUtilities.getDay();
		
		Spinner spinnerColor = (Spinner)findViewById(R.id.spin_colors);
		ArrayAdapter spinnerColorAdapter = new ArrayAdapter(this,android.R.layout.simple_spinner_dropdown_item,getResources().getStringArray(R.array.arraydays));
		spinnerColor.setAdapter(spinnerColorAdapter);
		// Spinner positions start at 0 while days start at 1, so day 1 selects position 0.
		spinnerColor.setSelection(lDay-1);
		
		Button btnGetData = (Button)findViewById(R.id.btn_stock_update);
		btnGetData.setText("Get Data");
     }
	
	@Override
	protected void loadStockData()
    {
		try
		{

			// Clearing first means the handler displays only what this request adds to the lists.
			gHeaderValues.clear();
			gValues.clear();
			
			Spinner spinnerDay = (Spinner)findViewById(R.id.spin_colors);
			String lDay = spinnerDay.getSelectedItem().toString();
			String lMonth = ""+(gCalMonth);
			// The unit id is the first comma-separated field of the selected item, e.g. "U7,Ravi"
			// gives "U7".
			String uIN = gSelectedItem.split(",")[0];
			String lCDate = svUtilities.getFormattedDate(Integer.parseInt(lDay),Integer.parseInt(lMonth), gCalYear);
			String lTableName ="";
			String lRem = "";
			SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
			String lAccessType  ;
			if(prefs != null)
			{
				lAccessType    = prefs.getString("type", "error");
			}
			else
			{
				lAccessType = null;
			}
			 String lCompleteQuery;
			// Journey books query a per-day column and a per-day table; "HO" access filters by
			// date only; every other access type also filters by unit id.
			if(gBookname.startsWith("journey"))
			{
				// For day "7" this appends 7="Visit" to gQuery, so the day picks the column being
				// tested.
				lCompleteQuery = (gQuery+Integer.parseInt(lDay)+"=\"Visit\"");
				// For month 3, day 7 and unit "U7" this gives "jcp" + year + "37U7"; month and day
				// are not zero-padded.
				lTableName = "jcp"+gCalYear+lMonth+Integer.parseInt(lDay)+uIN;
				
			}
			else if(lAccessType.compareToIgnoreCase("HO") == 0)
				lCompleteQuery = "date="+lCDate;
			else
				lCompleteQuery = "date="+lCDate+" AND "+"uin="+uIN;
			
			
			// Going by the messages posted below, 1 means data was fetched, 0 means no connection
			// and 2 means no data; any other value is a failure.
			int lres =  svMobileServer.getDatafromServer(mMessenger,gBookname,gSheetName ,lCompleteQuery,gHeaderValues,gValues,lTableName,false,lRem);
			if(lres ==2)
			{
				// For store-location books a no-data result is retried against
				// "storelocation_current"; only a retry returning 1 goes on to display. For other
				// books a result of 2 also goes on to display.
				if(gBookname.contains("storelocation"))
				{
					
					lres =  svMobileServer.getDatafromServer(mMessenger,"storelocation_current",gSheetName ,lCompleteQuery,gHeaderValues,gValues,lTableName,false,lRem);
					if(lres !=1)
					{
						if(lres ==2)
							sendhandlerMessage(9999,"No Data Found.");
						else if(lres ==0)
							sendhandlerMessage(9999,"Could Not Connect.");
						else
							sendhandlerMessage(9999,"Unable to Fetch Data.");
	        			return;
					}
				}
			}
			else if(lres ==0)
			{
				sendhandlerMessage(9999,"Could Not Connect.");
    			return;
			}
			else if(lres !=1)
			{
				
				sendhandlerMessage(9999,"Unable to Fetch Data.");
    			return;
			}
			
			// The display mode picks the handler case that renders the fetched lists.
			if(mbSingleMap)
				sendhandlerMessage(3,"update");//updategui
			else
				sendhandlerMessage(2,"update");//updategui
		}
		catch (Exception e) {
			sendhandlerMessage(9999,"Unable to load data.Poor connectivity.");
		}	
    }
	
	@Override
	public void onSaveInstanceState(Bundle outState){
    	outState.putBoolean("SingleMap", mbSingleMap);
        outState.putString("Columnvalues", gColumnValues);
        super.onSaveInstanceState(outState);
    }

	/**
	 * String.valueOf turns null into the text "null" before HTML-encoding, so a missing value
	 * still renders.
	 */
	private static String escapeHtml(Object value)
	{
		return TextUtils.htmlEncode(String.valueOf(value));
	}

	private void createMessageHandler() {
		  gMessageHandler =  new Handler() {
	    	    @Override
	    	    public void handleMessage(Message msg) {
	    	    	Bundle b=  msg.getData();
	    	   int lerrnum = msg.arg1;
	    	   switch(lerrnum )
	    	   {
	    	   // Code 1 shows a status line; 2 renders the table, 3 renders the map and 9999 shows
	    	   // a message dialog.
	    	   case 1:
	    		   sendStatusMessage(b.getString("message"));
	    		   break;
	    	   case 2:
	    		   mStockViewTable.reset();
	    		   mStockViewTable.createRow();
	    		   // The header row must match the cells added per row below: three (or two for
	    		   // "SSS") for journey books, seventeen otherwise.
	    		   if(gBookname.startsWith("journey"))
	    		   {
	    			   if(gAccessType.compareToIgnoreCase("SSS")!=0)
	    				   mStockViewTable.addHView("Branch", Color.BLACK);
	    			   mStockViewTable.addHView("Code", Color.BLACK);
	    			   mStockViewTable.addHView("Outlet", Color.BLACK);
	    		   }
	    		   else
	    		   {
	    			   mStockViewTable.addHView("Time", Color.BLACK);
		    		   mStockViewTable.addHView("Outlet", Color.BLACK);
		     		   mStockViewTable.addHView("Outlet Code", Color.BLACK);
		    		   mStockViewTable.addHView("Distributor", Color.BLACK);
		    		   mStockViewTable.addHView("Microdistributor", Color.BLACK);
		    		   mStockViewTable.addHView("Outlet Target", Color.BLACK);
		    		   mStockViewTable.addHView("Counter Vol", Color.BLACK);
		    		   mStockViewTable.addHView("Counter Value", Color.BLACK);
		    		   mStockViewTable.addHView("Order", Color.BLACK);
		    		   mStockViewTable.addHView("Total", Color.BLACK);
		    		   mStockViewTable.addHView("Remarks", Color.BLACK);
		    		   mStockViewTable.addHView("Dealer Remarks", Color.BLACK);
		    		   mStockViewTable.addHView("Address", Color.BLACK);
		    		   mStockViewTable.addHView("Location", Color.BLACK);
		    		   mStockViewTable.addHView("IMEI", Color.BLACK);
		    		   mStockViewTable.addHView("Stock", Color.BLACK);
		    		   mStockViewTable.addHView("Total Stock", Color.BLACK);
	    		   }
	    		   mStockViewTable.addRow();
	    		   
	    		   // Without headers there is no row width, so the division below cannot be done.
	    		   if(gHeaderValues.size() == 0)
	    			   return;
	    		   // Values arrive as one flat list, one header-width block per record; e.g. 57
	    		   // values with 19 headers give 3 rows starting at index 0, 19 and 38.
	    		   int iMax = gValues.size()/(gHeaderValues.size());
	    		   int index = 0;
	    		   for(int i=0;i<iMax;i++,index+=(gHeaderValues.size()))
	    		   {
	    			   mStockViewTable.createRow();
	    			   if(gBookname.startsWith("journey"))
	    			   {
	    				   if(gAccessType.compareToIgnoreCase("SSS")!=0)
	    				   mStockViewTable.addView(escapeHtml(gValues.get(index+3)+" "), Color.BLACK);
	    				   mStockViewTable.addView(escapeHtml(gValues.get(index+4)+" "), Color.BLACK);
	    				   mStockViewTable.addView(escapeHtml(gValues.get(index+5)+"  "), Color.BLACK);
	    			   }
	    			   else
	    			   {
			    			   // Columns 2 to 18 inclusive give the seventeen cells under the
			    			   // seventeen non-journey headers.
			    			   for(int k=2;k<=18;k++)
			    			   {
			    				   // Column 10 holds model lines and is rendered as a nested table
			    				   // of model, price and quantity; an empty value gives a blank
			    				   // cell.
			    				   if(k == 10)
			    				   {
			    					   String lPrice = gValues.get(index+k);
			    					   if((lPrice != null)&&(lPrice.length()>0))
			    					   {
			    						   svHTMLTable t = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table,true);
			    						   t.reset();
			    						   
			    						   t.createRow();
			    						   
			    						   t.addView("Model", Color.BLACK);
			    						   t.addView("Price", Color.BLACK);
					    				   t.addView("Quantity", Color.BLACK);
					    				   
					    				   t.addRow();
					    				   
					    				   // Each line is split on "--" in groups of four, and
					    				   // fields 1 to 3 of each group are shown; e.g.
					    				   // "x--A5--120--2" adds A5, 120 and 2.
					    				   String[] lmodels = gValues.get(index+k).split("\n");
					    				   for(int m=0;m<lmodels.length;m++)
					    				   {
					    					   
											   // Lines shorter than five characters are skipped as
											   // carrying no model entry.
											   if(lmodels[m].length() >=5)
					    					   {
												   String[] lModelArray = lmodels[m].split("--");
					    						   for(int n=0;n<lModelArray.length;n+=4)
					    						   {
					    							   t.addView(escapeHtml(lModelArray[n+1]), Color.BLACK);
					    							   t.addView(escapeHtml(lModelArray[n+2]), Color.BLACK);
					    							   t.addView(escapeHtml(lModelArray[n+3]), Color.BLACK);
					    							   t.addRow();
					    						   }
					    					   }
					    				   }
					    				   t.closetable();
				    					   // The nested table's HTML becomes a single cell of the
				    					   // outer table.
				    					   mStockViewTable.addView(t.getData(), Color.BLACK);
			    					   
			    					   }
			    					   else
			    						   mStockViewTable.addView(" ", Color.BLACK);
			    				   }
			    				   else if(k == 15)
			    				   {
			    					   // Column 15 holds "latitude,longitude,accuracy"; only
			    					   // latitude and longitude are passed on to the location
			    					   // cell.
			    					   String[] lVal = gValues.get(index+k).split(",");
			    					   Double dLat = Double.parseDouble(lVal[0]);
			    					   Double dLong = Double.parseDouble(lVal[1]);
			    					   Double dAccuracy = Double.parseDouble(lVal[2]);
			    					   mStockViewTable.addLocation(dLat,dLong, Color.BLACK);
			    				   }
			    				   else
			    				   {
			    					   mStockViewTable.addView(escapeHtml(gValues.get(index+k)+" "), Color.BLACK);
			    				   }
			    			   }
	    			   }
	    			   mStockViewTable.addRow();
	    		   }
	    		   mStockViewTable.closetable();
	    		   
		    	
		    		StringBuilder sb = new StringBuilder();
		    		sb.append("<html>");
		    		sb.append("<body>");
		    		sb.append(mStockViewTable.getData());
		    		sb.append("</Body></HTML>");
		((WebView)findViewById(R.id.webViewData)).loadData(Base64.encodeToString(sb.toString().getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
	    		   sendhandlerMessage(1,"Ready....");
	    		   break;
	    	   case 3:
	    		   
	    		   mStockViewTable.reset();
	    		   // An empty header list (no data) gives no visits, so an empty map.
	    		   int iiMax = gHeaderValues.size() == 0 ? 0 : gValues.size()/(gHeaderValues.size());
	    		   int iiindex = 0;
	    		   String lMarks = "";
	    		   int iCount;
	    		   // A static map image URL to which one marker per visit is added before the
	    		   // sensor parameter closes it.
	    		   String lmarker= "http://maps.google.com/maps/api/staticmap?";
	    		   lmarker = lmarker+"&zoom=13&size=320x240&format=jpg";
	    		   String lFirstDetails ="<table border=1 bgcolor=#F80000 style=\"color:white\" cellpadding=5>";
	    		   for(iCount =0;iCount<iiMax;iCount++,iiindex+=(gHeaderValues.size()))
	    		   {
	    			   String[] lVal = gValues.get(iiindex+15).split(",");
	    			   Double dLat = Double.parseDouble(lVal[0]);
	    			   Double dLong = Double.parseDouble(lVal[1]);
	    			   // %7C is the URL-encoded "|"; e.g. the first visit at 12.9,77.6 adds
	    			   // &markers=color:red%7Clabel:1%7C12.9,77.6.
	    			   lMarks += "&markers=color:red%7Clabel:"+(iCount+1)+"%7C"+Double.parseDouble(lVal[0])+","+Double.parseDouble(lVal[1]);
	    			   
	    			   // Each numbered row pairs with the marker of the same number and shows
	    			   // columns 3, 4 and 2 of the visit.
	    			   lFirstDetails +="<tr style=\"background-color:F80000\"><td>"+(iCount+1)+"---"+escapeHtml(gValues.get(iiindex+3))+"--"+escapeHtml(gValues.get(iiindex+4))+"---"+escapeHtml(gValues.get(iiindex+2))+"</td></tr>"; 
	    		   }
	    		   
	    		   
	    		   lmarker += lMarks;
	    		   
	    		   lmarker += "&sensor=false";
	    		   lFirstDetails +="</table>";
	    		   StringBuilder sb1 = new StringBuilder();
		    		sb1.append("<html>");
		    		sb1.append("<body>");
		    		// After the loop iCount equals the number of records, so it is the visit
		    		// count.
		    		sb1.append("Total Visits Marked "+iCount);
		    		sb1.append("<img src="+lmarker+"></img>");
		    		sb1.append(lFirstDetails);
		    		sb1.append("</Body></HTML>");
		    		((WebView)findViewById(R.id.webViewData)).loadData(Base64.encodeToString(sb1.toString().getBytes(), Base64.DEFAULT), "text/html; charset=utf-8", "base64");
		
		    		sendhandlerMessage(1,"Ready....");
	    		   break;
	    	   case 9999:
	    		   // Errors posted with code 9999 are shown in a dialog rather than the status
	    		   // line.
	    		   svUtils.dialogBoxNormal(gUpdateActivity, b.getString("message"));
	    		   break;
	    	   }
	    	 
	    	    }
		  };
	}
	
	
}
