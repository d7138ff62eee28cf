package com.lordalix.picbazr.reports;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportsComboDate;
import com.lordalix.picbazr.svActivity.svHTMLTable;

/**
 *@brief Report for a selected date, filtered by the user's access
 */
public class svReportsRTView extends svReportsComboDate {
	svReportsRTView gSalesUpdateActivity;
	   	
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
		new Thread(new Runnable() { //load the data in a background thread
	          public void run() {	 
	        	//get the selected date
	      		Spinner lConfigData = (Spinner)findViewById(R.id.spin_days);
	      		String lDay = lConfigData.getSelectedItem().toString();
	      		lConfigData = (Spinner)findViewById(R.id.spin_colors);
	      		int lMonth = lConfigData.getSelectedItemPosition()+1;
	      		lConfigData = (Spinner)findViewById(R.id.spin_year);
	      		String lYear = lConfigData.getSelectedItem().toString();
	      		
	      		String curMonth = ""+lMonth;
	      		// Month and day are zero-padded to two digits, so the date becomes yyyyMMdd; for
	      		// example, March 7 gives date=20240307.
	      		if (curMonth.length() < 2)
	      			curMonth = "0" + curMonth;
	      		String curDay = ""+lDay;
	      		if (curDay.length() < 2)
	      			curDay = "0" + curDay;
	      		
	      		//get the shared preference
	      		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
	      		String lCode=null;		
	      		String lType = null;
	      		// If the preferences are unavailable, lType stays null and compareToIgnoreCase
	      		// below throws; a missing key yields "error", which falls into the rtuin branch.
	      		if (lPrefs != null) {
	      			lCode = lPrefs.getString("code", "error");
	      			lType = lPrefs.getString("type", "error");
	      		} 	  
	      		
	      		String lDateQuery = "date="+lYear+curMonth+curDay; 
	      		//build the query for the user's type
	      		if (lType.compareToIgnoreCase("HO") == 0)
	      			gQuery = lDateQuery;
	      		else if (lType.compareToIgnoreCase("APM") == 0)
	      			gQuery = "access="+lCode+" AND " + lDateQuery;
	      		else
	      			gQuery = "rtuin="+lCode+" AND " + lDateQuery;  	        	
	        	
	          	loadStockData();
	          }
	    }).start();
	}
}
