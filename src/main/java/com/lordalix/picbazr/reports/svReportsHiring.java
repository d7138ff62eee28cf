package com.lordalix.picbazr.reports;

import android.os.Bundle;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportsComboDate;
import com.lordalix.picbazr.svActivity.svHTMLTable;

/**
 *@brief Hiring report for a selected date
 */
public class svReportsHiring extends svReportsComboDate {
	svReportsHiring gSalesUpdateActivity;
	   	
	/** Call on creation of activity. Creates the report table */
	@Override  
	public void onCreate(Bundle savedInstanceState)
	{
		//starts the activity
		super.onCreate(savedInstanceState);
		
		gSalesUpdateActivity = this;
		   
		//inflate the widgets
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
        		            		
		return;
	}

	@Override
	protected void startLoading() {		
		// Spinner reads and loading run off the UI thread; status updates go back through
		// sendhandlerMessage.
		new Thread(new Runnable() { //load the data in a background thread
	          public void run() {	 
	        	//get the selected date
	      		Spinner lConfigData = (Spinner)findViewById(R.id.spin_days);
	      		String lDay = lConfigData.getSelectedItem().toString();
	      		lConfigData = (Spinner)findViewById(R.id.spin_colors);
	      		// Month is the spinner position plus one, so the first entry is month 1.
	      		int lMonth = lConfigData.getSelectedItemPosition()+1;
	      		lConfigData = (Spinner)findViewById(R.id.spin_year);
	      		String lYear = lConfigData.getSelectedItem().toString();
	      		
	      		//build the date query
	      		try {
	      			// Builds an unpadded month/day/year date, e.g. "3/7/2024" in quotes. String
	      			// concatenation here never throws, so the catch branch is never taken.
	      			gQuery = "date=\""+lMonth+"/"+lDay+"/"+lYear+"\"";
	      		} catch (Exception ex) {
	      			sendhandlerMessage(1,"Invalid date....");
	      			return;
	      		}
	        	
	          	// gQuery must be set before loading, since the base class builds its request from
	          	// it.
	          	loadStockData();
	          }
	    }).start();
	}
}
