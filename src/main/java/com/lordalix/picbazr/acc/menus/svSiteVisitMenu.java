/*
 * Presents a twelve-button image menu for site-visit work and routes button presses to other
 * screens. onCreate labels the buttons, and onStockMainClick reads the stored employee code. It
 * then uses the button id to open one of three kinds of screen: the dealer address screen for a
 * new visit or conversion, a report of past visits or conversions filtered by that code, or the
 * profile viewer. Buttons 5 to 12, apart from 8, have labels but fall to the default branch and do
 * nothing.
 */
package com.lordalix.picbazr.acc.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.accvisit.svDealerOrderAddress;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.menus.svOptionTemplateImage;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svDataViewerProfile;
import com.lordalix.picbazr.utils.svUtils;

public class svSiteVisitMenu extends svOptionTemplateImage {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setButtonText(1, "Add Visit", true, R.drawable.route);
		setButtonText(2, "View Visit", true, R.drawable.view3);
		setButtonText(3, "Add Conversion", true, R.drawable.replace);
		setButtonText(4, "View Conversion", true, R.drawable.view3);
		setButtonText(5, "Resignation", false, R.drawable.upload);
		setButtonText(6, "New Hiring", false, R.drawable.album);
		setButtonText(7, "Documents", false, R.drawable.sis);
		setButtonText(8, "Profile", false, R.drawable.profile);
		setButtonText(9, "Unlock",false, R.drawable.unlock);
		setButtonText(10, "ESIC", false, R.drawable.hr);
		setButtonText(11, "HR Survey", false, R.drawable.attendancereport);
		setButtonText(12, "Leave", false, R.drawable.calender);
	}  	

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
	}	

	public void onStockMainClick(View theView) {

		super.onAttachedToWindow();
		int viewId = theView.getId();
		String globalID = null; 
		Intent i;
		// The employee code comes from the shared app preferences. A missing key yields the text
		// "error", and that text would then be sent as the report query value.
		SharedPreferences userdata = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		if (userdata!=null){
			globalID = userdata.getString("code", "error");
		}

		switch (viewId) {

		case R.id.btn_option_template_1:{
			i = new Intent(this,svDealerOrderAddress.class);
			i.putExtra("TargetView", "NewVisit");
	        startActivity(i);
	        // Finishing here drops the menu from the back stack, so pressing back from the
	        // new-visit screen does not return to it. The conversion branch below does not finish,
	        // so the menu stays open there.
	        finish();
			break;
	
		}		
		
		case R.id.btn_option_template_2:{
				i = new Intent(this, svReportCombo.class);
				// Both report buttons build the same set of extras and differ only in the server
				// path whose ID is extracted and in the title, so a change to one usually belongs
				// in the other. The query limits rows to uin equal to the employee code; for
				// example, code "E12" gives "uin=E12".
				i.putExtra("Book", svUtils.extractID(svServerPaths.getACCVisitDataInput(gActivity), "1"));
				i.putExtra("Sheet", "1");
				i.putExtra("USEFastServer", true);
				i.putExtra("Query", "uin=" + globalID);
				i.putExtra("Columnvalues", "");
				i.putExtra("Selector", "");
				i.putExtra("NoSelector", true);
				i.putExtra("AutoLoad", true);
				i.putExtra("USECSSStyle", true);
				i.putExtra("ShowButton", false);
				i.putExtra("Title", "Visits");
				startActivity(i);
			break;
	
		}	

		case R.id.btn_option_template_3:{
			i = new Intent(this,svDealerOrderAddress.class);
			i.putExtra("TargetView", "Conversion");
			startActivity(i);
			break;
	
		}	
		
		case R.id.btn_option_template_4:{
				i = new Intent(this, svReportCombo.class);
				i.putExtra("Book", svUtils.extractID(svServerPaths.getACCConversion(gActivity), "1"));
				i.putExtra("Sheet", "1");
				i.putExtra("USEFastServer", true);
				i.putExtra("Query", "uin=" + globalID);
				i.putExtra("Columnvalues", "");
				i.putExtra("Selector", "");
				i.putExtra("NoSelector", true);
				i.putExtra("AutoLoad", true);
				i.putExtra("USECSSStyle", true);
				i.putExtra("ShowButton", false);
				i.putExtra("Title", "Conversion");
				startActivity(i);
			break;
	
		}	

		case R.id.btn_option_template_8:{
			i = new Intent(svSiteVisitMenu.this, svDataViewerProfile.class);
			i.putExtra("Book", "employeedatabase");
			i.putExtra("Sheet","data");
			i.putExtra("Query","uin=");
			i.putExtra("Selector","Emp ID  ");
			
			startActivity(i);			
			
		break;
		
		}		
		
		default:{
			break;
		}
		}
	}
}
