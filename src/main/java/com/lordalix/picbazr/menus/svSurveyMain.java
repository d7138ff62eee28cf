/*
 * Builds a nine-slot survey menu whose clicks open question-and-answer, RT assessment, RT feedback
 * and RT score report screens. onStockMainClick reads the user code, type and internal type from
 * the app's private preferences, along with the current year from svUtilities. It uses these to
 * gate some buttons and to name and filter the report book. Slots 7 and 8 open the same report
 * view, with different column lists and titles.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.reports.svRTAssesment;
import com.lordalix.picbazr.reports.svRTFeedback;
import com.lordalix.picbazr.reports.svReportsRTView;
import com.lordalix.picbazr.svActivity.svQuestionAnswer;
import com.lordalix.picbazr.utilities.svUtilities;

public class svSurveyMain extends svOptionTemplateImage {
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String button1="Q&A";String button2="Feedback";String button3="";String button4="RT Detail";String button5="RT Feedback";
		String button6="View Others";String button7="RT View";String button8="Scores";String button9="";
		// Feedback (slot 2) passes true but has no case in the click handler, so a click on it
		// falls to default and does nothing.
		setButtonText(1,button1,true,R.drawable.question);
		setButtonText(2,button2,true,R.drawable.message);
		setButtonText(3,button3,false,R.drawable.attendancereport);
		setButtonText(4,button4,true,R.drawable.marklocation);
		setButtonText(5,button5,true,R.drawable.feedback);
		setButtonText(6,button6,false,R.drawable.one);
		setButtonText(7,button7,true,R.drawable.analysis);
		setButtonText(8,button8,true,R.drawable.one);
		setButtonText(9,button9,false,R.drawable.analysis);
	}
	
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
	  super.onSaveInstanceState(savedInstanceState);
	}
	
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		int id = v.getId();
		SharedPreferences userdata = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
		int year= svUtilities.getYear();
		String USER_CODE=null;
		String USER_TYPE=null;
		String USER_INTERNAL_TYPE=null;
		if (userdata != null) {
			USER_CODE = userdata.getString("code", "error");
			USER_TYPE = userdata.getString("type", "error");
			USER_INTERNAL_TYPE = userdata.getString("internaltype", "error");
		}

		Intent intent;
		switch (id){
		case R.id.btn_option_template_1:
			intent= new Intent(this, svQuestionAnswer.class);
			intent.putExtra("BookName", "questionanswer");
			intent.putExtra("SheetName", "TrainingEvaluation");
			startActivity(intent);
			break;
		// The assessment screen opens only when the internal type equals RT, ignoring case. A
		// missing key yields "error", which fails this check, so the click does nothing.
		case R.id.btn_option_template_4:
			if (USER_INTERNAL_TYPE.compareToIgnoreCase("RT")==0)
				startActivity(new Intent(this,svRTAssesment.class));
			break;
		case R.id.btn_option_template_5:
			Intent feed=new Intent(this,svRTFeedback.class);
			startActivity(feed);
			break;
		case R.id.btn_option_template_9:
			break;
		// SBA and SSS internal types leave before any Intent is built, so these users get no
		// scores view.
		case R.id.btn_option_template_8:
			if (USER_INTERNAL_TYPE.compareToIgnoreCase("SBA")==0 || USER_INTERNAL_TYPE.compareToIgnoreCase("SSS")==0 ){
				break;
			}
			Intent report8=new Intent(this, svReportsRTView.class);
			// The book name ends with the year returned by svUtilities.getYear, so each year reads
			// a separately named book.
			report8.putExtra("Book", "rt_assessment_"+year);
			report8.putExtra("Sheet","data");
			// HO gets all rows, and APM gets rows whose access column equals the user code. Any
			// other type, including the "error" fallback, gets rows whose rtuin equals the code.
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report8.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("APM")==0){
				report8.putExtra("Query","access="+USER_CODE);
			}else {
				report8.putExtra("Query","rtuin="+USER_CODE);
			}
			// Both column lists hold 20 comma-separated positions. This list leaves positions 3 to
			// 6, 9 and 10 blank, where slot 7's list names plan, type, code and contact fields.
			report8.putExtra("Columnvalues","RT UIN,,,,,,UIN,Name,,,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
			report8.putExtra("Selector","Date");
			// Both RT views set Selector to Date and OnlyQuery to true, and neither sends a Level
			// extra.
			report8.putExtra("OnlyQuery",true);
			report8.putExtra("Title","RT View Scores");
			startActivity(report8);
			break;
		case R.id.btn_option_template_7:
			if (USER_INTERNAL_TYPE.compareToIgnoreCase("SBA")==0 || USER_INTERNAL_TYPE.compareToIgnoreCase("SSS")==0 ){
				break;
			}
			Intent report7=new Intent(this,svReportsRTView.class);
			report7.putExtra("Book", "rt_assessment_"+year);
			report7.putExtra("Sheet","data");
			if (USER_TYPE.compareToIgnoreCase("HO")==0){
				report7.putExtra("Query","");
			}else if (USER_TYPE.compareToIgnoreCase("APM")==0){
				report7.putExtra("Query","access="+USER_CODE);
			}else {
				report7.putExtra("Query","rtuin="+USER_CODE);
			}
			report7.putExtra("Columnvalues","RT UIN,,As Per Plan,Type,AMS Correct,ECode,UIN,Name,Number,Email,Model,Product Knowledge,Softskill,Roleplay,Grooming,Feedback,,,,MDtime");
			report7.putExtra("Selector","Date");
			report7.putExtra("OnlyQuery",true);
			report7.putExtra("Title","RT View All");
			startActivity(report7);
			break;
			default:
				break;
		}
	}

}
