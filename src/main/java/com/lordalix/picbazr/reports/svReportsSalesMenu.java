/*
 * Presents nine image buttons for sales reports and turns a click into an intent for a report
 * screen. It picks book, sheet and query filter from the user's stored internal type, name and
 * code. Buttons 1 to 4 open svReportCombo on the sales messages book. Buttons 5 and 6 open
 * svReportsSalesOutlet on a monthly book, and buttons 7 to 9 on a daily book, both named from the
 * day before the click. For buttons 1 to 5, a user type not listed for that button ends the click
 * with nothing started.
 */
package com.lordalix.picbazr.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImage;

import java.util.Calendar;

/**
 * @brief Menu of the sales reports
 *
 */
public class svReportsSalesMenu extends svOptionTemplateImage {

	/**
	 * Type received from the launching intent; buttons 5 and 6 alone forward it to
	 * svReportsSalesOutlet.
	 */
	String gMarktype;
		
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// The flag is true for buttons 1 to 4 and false for 5 to 9. Buttons 4, 5 and 6 all carry
		// the label ISA.
		setButtonText(1,"All"				,true		,R.drawable.gsb);
		setButtonText(2,"FFH"				,true		,R.drawable.sis);
		setButtonText(3,"TL"		,true		,R.drawable.othsis);
		setButtonText(4,"ISA"		,true		,R.drawable.attendancereport);		
		setButtonText(5,"ISA"		,false		,R.drawable.report);
		setButtonText(6,"ISA"		,false		,R.drawable.wireless);
		setButtonText(7,"CDMA"		,false		,R.drawable.one);
		setButtonText(8,"Data Card"	,false		,R.drawable.idcard);
		setButtonText(9,"Reporting Days"			,false		,R.drawable.analysis);
		
		//initialize variables
        if (savedInstanceState == null) {
        	// First start reads the type from the intent extras, which must exist. Recreation
        	// reads the copy saved in onSaveInstanceState.
        	gMarktype = getIntent().getExtras().getString("type");        	
        } else {
        	gMarktype = savedInstanceState.getString("type");
        }        
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    outState.putString("type",gMarktype);
	    super.onSaveInstanceState(outState);
	}	

    public void onStockMainClick(View target)
    {
    	super.onAttachedToWindow();
    	int lViewId = target.getId();
    	
		Intent lIntent;
		// Subtracting one day through Calendar rolls across month and year ends. On the first of a
		// month, the date used is the last day of the previous month, and the year shifts back on
		// the first day of a year.
		Calendar lcalender = Calendar.getInstance();
    	lcalender.add(Calendar.DAY_OF_MONTH, -1);
    	int day = lcalender.get(Calendar.DAY_OF_MONTH);
    	// Calendar months count from 0, hence the +1. Neither month nor day is zero padded, so
    	// month 3 and day 7 go into book names as 3 and 7.
    	String month = ""+(lcalender.get(Calendar.MONTH)+1);
    	int year = lcalender.get(Calendar.YEAR);
    	
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lType = null;
		String lCode=null;
		String lName=null;
		if (lPrefs != null) {
			lCode = lPrefs.getString("code", "error");
			// This menu reads the internaltype key. A missing key yields error, which matches none
			// of the named types below.
			lType = lPrefs.getString("internaltype", "error");
			lName = lPrefs.getString("name", "error");
		} 		
		
		// Each compareToIgnoreCase == 0 test is a case-insensitive equality, so ffh, FFH and Ffh
		// take the same branch.
		switch (lViewId) {
		case R.id.btn_option_template_1:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "salestodaymesssages");
	    	lIntent.putExtra("Sheet", "ffh");
	    	lIntent.putExtra("Query", "");
	    	// Only HO users start this unfiltered summary. Everyone else returns before
	    	// startActivity, so the half-built intent is dropped.
	    	if (lType.compareToIgnoreCase("HO") != 0) {
	    		return;
	    	}
	    	lIntent.putExtra("Columnvalues", "");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Sales Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_2:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "salestodaymesssages");
	    	lIntent.putExtra("Sheet", "ffh");
	    	// FFH users see only rows whose ffh field equals their quoted name; HO users see every
	    	// row.
	    	if (lType.compareToIgnoreCase("ffh") == 0) {
	    		lIntent.putExtra("Query", "ffh=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else {
	    		return;
	    	}
	    	lIntent.putExtra("Columnvalues", "");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Sales Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_3:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "salestodaymesssages");
	    	lIntent.putExtra("Sheet", "tl");
	    	if (lType.compareToIgnoreCase("ffh") == 0) {
	    		lIntent.putExtra("Query", "ffh=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("tl") == 0) {
	    		lIntent.putExtra("Query", "tl=\""+lName+"\"");
	    	}else if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
	    	}else {
	    		return;
	    	}
	    	lIntent.putExtra("Columnvalues", "");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Sales Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_4:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "salestodaymesssages");
	    	lIntent.putExtra("Sheet", "all");
	    	if (lType.compareToIgnoreCase("ffh") == 0) {
	    		lIntent.putExtra("Query", "ffh=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("tl") == 0) {
	    		lIntent.putExtra("Query", "tl=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
	    	}else if (lType.compareToIgnoreCase("ISA") == 0) {
	    		lIntent.putExtra("Query", "code="+lCode);
	    	} else {
	    		return;
	    	}
	    	lIntent.putExtra("Columnvalues", "");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Sales Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_5:
			lIntent = new Intent(this, svReportsSalesOutlet.class);	
			lIntent.putExtra("type", gMarktype);
			// The monthly book joins month and year, so month 3 gives salesreport__3_ followed by
			// the year.
			lIntent.putExtra("Book", "salesreport__"+month+"_"+year);
			lIntent.putExtra("Sheet", "tl");
			// HO, ZSM and RSM get no filter, and FFH and TL see only their own name. Any other
			// type returns without starting.
			if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("ZSM") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("RSM") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("FFH") == 0) {
	    		lIntent.putExtra("Query", "ffh=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("TL") == 0) {
	    		lIntent.putExtra("Query", "tl=\""+lName+"\"");
	    	} else {
	    		return;
	    	}
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("Title", "Sales Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_6:
			lIntent = new Intent(this, svReportsSalesOutlet.class);
			lIntent.putExtra("type", gMarktype);
			lIntent.putExtra("Book", "salesreport__"+month+"_"+year);
			lIntent.putExtra("Sheet", "ISA");
			if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("ZSM") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("RSM") == 0) {
	    		lIntent.putExtra("Query", "");
	    	} else if (lType.compareToIgnoreCase("FFH") == 0) {
	    		lIntent.putExtra("Query", "ffh=\""+lName+"\"");
	    	} else if (lType.compareToIgnoreCase("TL") == 0) {
	    		lIntent.putExtra("Query", "tl=\""+lName+"\"");
	    	} else {
	    		// Unlike button 5, button 6 lets every other type through, filtered by ISA equal
	    		// to the unquoted name.
	    		lIntent.putExtra("Query", "ISA="+lName);
	    	}
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("Title", "Sales Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_7:
			lIntent = new Intent(this, svReportsSalesOutlet.class);
			// The daily book holds day, month and year of the day before, so day 7 of month 3
			// gives sales_7_3_ followed by the year. Buttons 7 to 9 pass no type extra.
			lIntent.putExtra("Book", "sales_"+day+"_"+month+"_"+year);
			lIntent.putExtra("Sheet", "data");
			if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
			} else if (lType.compareToIgnoreCase("APM") == 0) {
	    		// "FFH".toLowerCase() makes the field ffh, so APM users get ffh="name".
	    		lIntent.putExtra("Query", "FFH".toLowerCase()+"=\""+lName+"\"");
	    	} else {
	    		// Every type other than HO and APM, including the default error, is filtered on
	    		// the field tlname built here.
	    		lIntent.putExtra("Query", "TL".toLowerCase()+"name=\""+lName+"\"");
	    	}
			// Blank entries hold the places of untitled columns. This list titles the CDMA value
			// and volume columns.
			lIntent.putExtra("Columnvalues", "S.No,,,Outlet Name,Town,,,,MRSS Name,,,,,,,,CDMA Value,CDMA Volume,,,,,,KAM,Reporting days," +
					"modifiedtime");			
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("Title", "CDMA Sales Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_8:
			lIntent = new Intent(this, svReportsSalesOutlet.class);
			lIntent.putExtra("Book", "sales_"+day+"_"+month+"_"+year);
			lIntent.putExtra("Sheet", "data");
			if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
			} else if (lType.compareToIgnoreCase("APM") == 0) {
	    		lIntent.putExtra("Query", "FFH".toLowerCase()+"=\""+lName+"\"");
	    	} else {
	    		lIntent.putExtra("Query", "TL".toLowerCase()+"name=\""+lName+"\"");
	    	}
			// Same layout as button 7, but the titled value pair is the data card value and
			// volume, at later positions.
			lIntent.putExtra("Columnvalues", "S.No,,,Outlet Name,Town,,,,MRSS Name,,,,,,,,,,,,,Data Card Value,Data Card Vol,KAM,Reporting days," +
					"modifiedtime");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("Title", "Data Card Sales Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_9:
			lIntent = new Intent(this, svReportsSalesOutlet.class);
			lIntent.putExtra("Book", "sales_"+day+"_"+month+"_"+year);
			lIntent.putExtra("Sheet", "data");
			if (lType.compareToIgnoreCase("HO") == 0) {
	    		lIntent.putExtra("Query", "");
			} else if (lType.compareToIgnoreCase("APM") == 0) {
	    		lIntent.putExtra("Query", "FFH".toLowerCase()+"=\""+lName+"\"");
	    	} else {
	    		lIntent.putExtra("Query", "TL".toLowerCase()+"name=\""+lName+"\"");
	    	}
			// Titles neither value pair, and its first entry is empty instead of S.No.
			lIntent.putExtra("Columnvalues", ",,,Outlet Name,Town,,,,MRSS Name,,,,,,,,,,,,,,,KAM,Reporting days,modifiedtime");
			lIntent.putExtra("Selector", "Date");
			lIntent.putExtra("OnlyQuery", true);
			lIntent.putExtra("Title", "Reporting Days");
			startActivity(lIntent);
	    	return;
		default:
			return;
		}
    }
}
