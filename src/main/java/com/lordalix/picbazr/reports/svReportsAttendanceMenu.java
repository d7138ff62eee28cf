/*
 * Presents nine image buttons for attendance reports and, on a click, starts a report screen with
 * book, sheet, query, column list and title as intent extras. Buttons 1 to 4 open svReportCombo on
 * the not-marked attendance status, filtered by the stored user type and name. Buttons 5 and 7
 * open svReportCustom on the attendance report by city or by state, and the remaining buttons do
 * nothing.
 */
package com.lordalix.picbazr.reports;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.main.svReportCustom;
import com.lordalix.picbazr.menus.svOptionTemplateImage;

/**
 * @brief Menu of the attendance reports
 *
 */
public class svReportsAttendanceMenu extends svOptionTemplateImage {

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		// Each call takes the button number, its label, a flag that is true for buttons 1 to 4 and
		// false for 5 to 9, and an icon. Buttons 6, 8 and 9 get empty labels.
		setButtonText(1,"ALL"				,true		,R.drawable.analysis);
		setButtonText(2,"TSM"				,true		,R.drawable.present);
		setButtonText(3,"ASM"		,true		,R.drawable.attendancereport);
		setButtonText(4,"RSM"		,true		,R.drawable.report);
		setButtonText(5,"City"		,false		,R.drawable.report);
		setButtonText(6,""		,false		,R.drawable.wireless);
		setButtonText(7,"State"		,false		,R.drawable.one);
		setButtonText(8,""	,false		,R.drawable.idcard);	
		setButtonText(9,""			,false		,R.drawable.analysis);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	}	

    public void onStockMainClick(View target)
    {
    	super.onAttachedToWindow();
    	int lViewId = target.getId();
    	
		Intent lIntent;
		
		// The user's type and name come from the app's private preferences. A missing key gives
		// the text error, which then goes into the query unchanged.
		SharedPreferences lPrefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lType = null;
		String lName=null;
		if (lPrefs != null) {
			lType = lPrefs.getString("type", "error");
			lName = lPrefs.getString("name", "error");
		} 
    	
		// Buttons are told apart by view id. Buttons 6, 8 and 9, and any unknown id, return
		// without starting anything.
		switch (lViewId) {
		case R.id.btn_option_template_1:			
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "attendancestatus");
	    	lIntent.putExtra("Sheet", "data");
	    	// The lowercased type becomes the field name and the user's name its quoted value, so
	    	// type TL and name X give tl="X" AND status="Not Marked".
	    	lIntent.putExtra("Query", lType.toLowerCase()+"=\""+lName+"\" AND status=\"Not Marked\"");
	    	// Only the second and sixth entries of this comma list carry titles; the rest are
	    	// empty.
	    	lIntent.putExtra("Columnvalues", ",Type,,,,Name,,,,,,,,,");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Attendance Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_2:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "attendancestatus");
	    	lIntent.putExtra("Sheet", "data");
	    	// Buttons 2 to 4 use the same filter as button 1, plus a type condition for TSM, ASM
	    	// or RSM.
	    	lIntent.putExtra("Query", lType.toLowerCase()+"=\""+lName+"\" AND type=\"TSM\" AND status=\"Not Marked\"");
	    	lIntent.putExtra("Columnvalues", ",Type,,,,Name,,,,,,,,,");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Attendance Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_3:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "attendancestatus");
	    	lIntent.putExtra("Sheet", "data");
	    	lIntent.putExtra("Query", lType.toLowerCase()+"=\""+lName+"\" AND type=\"ASM\" AND status=\"Not Marked\"");
	    	lIntent.putExtra("Columnvalues", ",Type,,,,Name,,,,,,,,,");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Attendance Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_4:
			lIntent = new Intent(this, svReportCombo.class);
	    	lIntent.putExtra("Book", "attendancestatus");
	    	lIntent.putExtra("Sheet", "data");
	    	lIntent.putExtra("Query", lType.toLowerCase()+"=\""+lName+"\" AND type=\"RSM\" AND status=\"Not Marked\"");
	    	lIntent.putExtra("Columnvalues", ",Type,,,,Name,,,,,,,,,");
	    	lIntent.putExtra("Selector", "");
	    	lIntent.putExtra("NoSelector", true);
			lIntent.putExtra("Title", "Attendance Summary");
	    	startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_5:
			lIntent = new Intent(this, svReportCustom.class);
			lIntent.putExtra("Book", "report_attendance");
			lIntent.putExtra("Sheet", "attsss");
			// The query ends at the equals sign with no value, and Selector carries the field
			// title City followed by a space. Both go to svReportCustom as they are.
			lIntent.putExtra("Query", "city=");
			// Fourteen column titles, the same list button 7 sends.
			lIntent.putExtra("Columnvalues", "UIN,State,City,TL,FFH,Count,Percent %,Not Marked,Not Approved,Without Photo,With Photo,Weekly Off,Meeting/Training,Leave");
			lIntent.putExtra("Selector", "City ");
			lIntent.putExtra("Title", "Attendance Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_6:
			return;
		case R.id.btn_option_template_7:
			lIntent = new Intent(this, svReportCustom.class);
			lIntent.putExtra("Book", "report_attendance");
			lIntent.putExtra("Sheet", "attsss");
			lIntent.putExtra("Query", "state=");
			lIntent.putExtra("Columnvalues", "UIN,State,City,TL,FFH,Count,Percent %,Not Marked,Not Approved,Without Photo,With Photo,Weekly Off,Meeting/Training,Leave");
			lIntent.putExtra("Selector", "State ");
			lIntent.putExtra("Title", "Attendance Report");
			startActivity(lIntent);
	    	return;
		case R.id.btn_option_template_8:
			return;			
		case R.id.btn_option_template_9:
			return;			
		default:
			return;
		}
    }
}
