/*
 * Builds a nine-button menu of secondary summary reports and, on a click, opens the matching
 * report screen with extras that scope its data to the signed-in user's role. onCreate labels each
 * slot through the inherited setButtonText. onStockMainClick reads the user code and type from the
 * app's private SharedPreferences file, then fills an Intent with a book and sheet name, a numeric
 * Level and a Query filter. Buttons 1, 2, 4, 5 and 6 launch the attendance, sales, visit, stock
 * and universe report activities. The PJP, Tools, Logout and Exit slots start nothing here.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.reports.secondary.svSecAttendanceReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecSalesReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecStockReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecUniverseReportHourly;
import com.lordalix.picbazr.reports.secondary.svSecVisitReportHourly;

public class svReportsSecondaryMenu extends svOptionTemplateImage {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String button1="Attendance";String button2="Sales";String button3="PJP";String button4="Visits";String button5="Stock\n Scan";
		String button6="Universe";String button7="Tools";String button8="Logout";String button9="Exit";
		// Slots are numbered 1 to 9, and each gets a label and a drawable icon. The third argument
		// is true for the six report slots and false for Tools, Logout and Exit.
		setButtonText(1,button1,true,R.drawable.present);
		setButtonText(2,button2,true,R.drawable.sales);
		setButtonText(3,button3,true,R.drawable.marklocation);
		setButtonText(4,button4,true,R.drawable.currentlocation);
		setButtonText(5,button5,true,R.drawable.stock);
		setButtonText(6,button6,true,R.drawable.profile);
		setButtonText(7,button7,false,R.drawable.settings);
		setButtonText(8,button8,false,R.drawable.logout);
		setButtonText(9,button9,false,R.drawable.exit);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		// A missing "code" or "type" key yields the literal "error". That value matches none of
		// the role branches below, so the Intent keeps the empty Query and no Level extra.
		SharedPreferences userdata = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		String USER_CODE=null;
		String USER_TYPE=null;
		if (userdata != null) {
			USER_CODE = userdata.getString("code", "error");
			USER_TYPE = userdata.getString("type", "error");
		}
		// Each report case seeds Query as empty and leaves Level unset, then the role chain
		// overwrites both. HO gets Level 2 with no filter, zsm gets 3 and rsm gets 4, while asm
		// and tsm both get 5. Each role filters on its own id column using the stored code.
		switch (id){
		case R.id.btn_option_template_1:
			Intent report=new Intent(this, svSecAttendanceReportHourly.class);
			report.putExtra("Book","YOUR_ATTENDANCE_SHEET_ID");
			report.putExtra("Sheet","ASM");
			report.putExtra("Query","");
			// Comparisons ignore case, so a stored type of "ZSM" also takes the zsm branch. For
			// example, type zsm with code 42 gives Level 3 and Query "zsmid=42".
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report.putExtra("Level",2);
				report.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("zsm")==0){
				report.putExtra("Level",3);
				report.putExtra("Query","zsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("rsm")==0){
				report.putExtra("Level",4);
				report.putExtra("Query","rsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("asm")==0){
				// The asm role filters on the asmpid column rather than a column named after the
				// role itself.
				report.putExtra("Level",5);
				report.putExtra("Query","asmpid="+USER_CODE);
			}else if (USER_TYPE.contains("tsm")){
				report.putExtra("Level",5);
				report.putExtra("Query","tsmid="+USER_CODE);
			}
			// These display extras are the same in all five report cases: CustomLoader, Fixed and
			// NoSelector are true, Columnvalues and Selector are empty, and ShowButton is false.
			// Only the Title differs between the cases.
			report.putExtra("CustomLoader",true);
			report.putExtra("Columnvalues","");
			report.putExtra("Selector","");
			report.putExtra("Fixed",true);
			report.putExtra("ShowButton",false);
			report.putExtra("NoSelector",true);
			report.putExtra("Title","Attendance Summary");
			startActivity(report);
			break;
		case R.id.btn_option_template_2:
			// The sales report uses the same role scoping as attendance, except that tsm must
			// equal the whole type, ignoring case. ShowButton is set before the chain, but the key
			// order does not matter because each key is distinct.
			Intent report2=new Intent(this, svSecSalesReportHourly.class);
			report2.putExtra("Book","YOUR_SALES_SHEET_ID");
			report2.putExtra("Sheet","ASM");
			report2.putExtra("Query","");
			report2.putExtra("ShowButton",false);
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report2.putExtra("Level",2);
				report2.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("zsm")==0){
				report2.putExtra("Level",3);
				report2.putExtra("Query","zsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("rsm")==0){
				report2.putExtra("Level",4);
				report2.putExtra("Query","rsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("asm")==0){
				report2.putExtra("Level",5);
				report2.putExtra("Query","asmpid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("tsm")==0){
				report2.putExtra("Level",5);
				report2.putExtra("Query","tsmid="+USER_CODE);
			}
			report2.putExtra("CustomLoader",true);
			report2.putExtra("Columnvalues","");
			report2.putExtra("Selector","");
			report2.putExtra("Fixed",true);
			report2.putExtra("NoSelector",true);
			report2.putExtra("Title","Sales Summary");
			startActivity(report2);
			break;
		// The PJP slot has a case of its own but starts no activity.
		case R.id.btn_option_template_3:
			break;
		case R.id.btn_option_template_4:
			Intent report4=new Intent(this, svSecVisitReportHourly.class);
			report4.putExtra("Book","YOUR_VISIT_SHEET_ID");
			report4.putExtra("Sheet","ASM");
			report4.putExtra("Query","");
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report4.putExtra("Level",2);
				report4.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("zsm")==0){
				report4.putExtra("Level",3);
				report4.putExtra("Query","zsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("rsm")==0){
				report4.putExtra("Level",4);
				report4.putExtra("Query","rsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("asm")==0){
				report4.putExtra("Level",5);
				report4.putExtra("Query","asmpid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("tsm")==0){
				report4.putExtra("Level",5);
				report4.putExtra("Query","tsmid="+USER_CODE);
			}
			report4.putExtra("CustomLoader",true);
			report4.putExtra("Columnvalues","");
			report4.putExtra("Selector","");
			report4.putExtra("Fixed",true);
			report4.putExtra("NoSelector",true);
			report4.putExtra("ShowButton",false);
			report4.putExtra("Title","Visit Summary");
			startActivity(report4);
			break;
		case R.id.btn_option_template_5:
			// The stock report is built exactly like the visit report, differing only in the
			// target activity, the Book and the Title.
			Intent report5=new Intent(this, svSecStockReportHourly.class);
			report5.putExtra("Book","YOUR_STOCK_SHEET_ID");
			report5.putExtra("Sheet","ASM");
			report5.putExtra("Query","");
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report5.putExtra("Level",2);
				report5.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("zsm")==0){
				report5.putExtra("Level",3);
				report5.putExtra("Query","zsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("rsm")==0){
				report5.putExtra("Level",4);
				report5.putExtra("Query","rsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("asm")==0){
				report5.putExtra("Level",5);
				report5.putExtra("Query","asmpid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("tsm")==0){
				report5.putExtra("Level",5);
				report5.putExtra("Query","tsmid="+USER_CODE);
			}
			report5.putExtra("CustomLoader",true);
			report5.putExtra("Columnvalues","");
			report5.putExtra("Selector","");
			report5.putExtra("Fixed",true);
			report5.putExtra("NoSelector",true);
			report5.putExtra("ShowButton",false);
			report5.putExtra("Title","Stock Summary");
			startActivity(report5);
			break;
		case R.id.btn_option_template_6:
			Intent report6=new Intent(this, svSecUniverseReportHourly.class);
			report6.putExtra("Book","YOUR_UNIVERSE_SHEET_ID");
			report6.putExtra("Sheet","ASM");
			report6.putExtra("Query","");
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report6.putExtra("Level",2);
				report6.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("zsm")==0){
				report6.putExtra("Level",3);
				report6.putExtra("Query","zsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("rsm")==0){
				report6.putExtra("Level",4);
				report6.putExtra("Query","rsmid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("asm")==0){
				report6.putExtra("Level",5);
				report6.putExtra("Query","asmpid="+USER_CODE);
			}else if (USER_TYPE.compareToIgnoreCase("tsm")==0){
				report6.putExtra("Level",5);
				report6.putExtra("Query","tsmid="+USER_CODE);
			}
			report6.putExtra("CustomLoader",true);
			report6.putExtra("Columnvalues","");
			report6.putExtra("Selector","");
			report6.putExtra("Fixed",true);
			report6.putExtra("NoSelector",true);
			report6.putExtra("ShowButton",false);
			report6.putExtra("Title","Universe Summary");
			startActivity(report6);
			break;
		// Tools and Logout are shown but start nothing. Exit (slot 9) has no case of its own and
		// falls through to default, which also does nothing.
		case R.id.btn_option_template_7:
			break;
		case R.id.btn_option_template_8:
			break;
			default:
				break;
		}
	}

}
