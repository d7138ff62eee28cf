/*
 * Shows a "Reports" menu whose first four buttons open hard-coded spreadsheet URIs for head-office
 * users and whose next two start stock and activation report activities. onCreate sets the header
 * texts, hides three header views and labels nine buttons. On every click, onStockMainClick reads
 * code and type from the app's private preferences and switches on the clicked view's id. The
 * stored type decides both whether a URI opens and which Level and Query filter each report
 * activity receives.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.reports.svActivationReportHourly;
import com.lordalix.picbazr.reports.svStockReportHourly;

public class svReportsDriveMenu extends svOptionTemplateImageMain {
	 

	svReportsDriveMenu gReportsActivity;
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState); 
			gReportsActivity = this; 
			((TextView)findViewById(R.id.txtheader1)).setText("Reports");
			((TextView)findViewById(R.id.txtheader2)).setText("");
			((TextView)findViewById(R.id.txtheader3)).setText("");
			((TextView)findViewById(R.id.txtheader4)).setText("");
			// Hides viewline3 to viewline5 while only the first header text is non-empty.
			findViewById(R.id.viewline5).setVisibility(View.INVISIBLE);
			findViewById(R.id.viewline4).setVisibility(View.INVISIBLE);
			findViewById(R.id.viewline3).setVisibility(View.INVISIBLE); 
			
			// Buttons 8 and 9 have no case in onStockMainClick, so Logout and Exit start nothing
			// from that method.
			setButtonText(1,"Brand Wise",true,R.drawable.salesmarket);
			setButtonText(2,"Stage Wise",true,R.drawable.feedbackcolor);
			setButtonText(3,"Conversion",true,R.drawable.reportcolor);
			setButtonText(4,"Slabs",true,R.drawable.currentlocation);
			setButtonText(5,"Stock",false,R.drawable.feedback);
			setButtonText(6,"Activations",false,R.drawable.imei);
			setButtonText(7,"Tools",false,R.drawable.settings);
			setButtonText(8,"Logout",false,R.drawable.logout);	 
			setButtonText(9,"Exit",false,R.drawable.exit);
			
			
		}
		
		@Override
		public void onSaveInstanceState(Bundle outState) {
			super.onSaveInstanceState(outState);
		}
		
		public void onStockMainClick(View mainview) {  
			super.onAttachedToWindow();
			int mainviewId = mainview.getId(); 
			String code = null, type = null;
			// If code or type was never saved, both read as "error"; no type branch matches that,
			// so the four URI buttons stay inert and the report intents keep the empty Query with
			// no Level.
			SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
			 	if(sharedPreferences != null){
			 		code = sharedPreferences.getString("code","error");
			 		type = sharedPreferences.getString("type","error");
			 	} 
				switch (mainviewId) {
	 
				
				case R.id.btn_option_template_1:
					// Only a type equal to "HO", ignoring case, opens the URI through an
					// ACTION_VIEW intent; for every other type the click does nothing and no
					// message is shown.
					if(type.compareToIgnoreCase("HO") == 0){
						Intent i = new Intent(Intent.ACTION_VIEW,
						        Uri.parse("https://docs.google.com/spreadsheets/d/1LVZrfpXGh1Ix-f92E2Hli747e2hmH2oJL-0JJSNvmOs/edit#gid=894936124"));
						startActivity(i);
					}	
					break;
				case R.id.btn_option_template_2:
					if(type.compareToIgnoreCase("HO") == 0){
						Intent i = new Intent(Intent.ACTION_VIEW,
				        Uri.parse("https://docs.google.com/spreadsheets/d/1rZD5jMWCpBeRMXnkXZ-vWQsVz18bqPOMvQnQXnclLZA/edit#gid=894936124"));
						startActivity(i);
					}
					break;	
				 	 	

				case R.id.btn_option_template_3:
					// Same HO-only rule as buttons 1 and 2; only the target URI differs.
					if(type.compareToIgnoreCase("HO") == 0){
						Intent i = new Intent(Intent.ACTION_VIEW,
						        Uri.parse("https://docs.google.com/spreadsheets/d/1ni0MWJ-iK_SGbIudQXQ9dCrftoG_sTT6iOnrUMS9ICg/edit#gid=894936124"));
						startActivity(i);
					}
					break;	
				case R.id.btn_option_template_4:
					if(type.compareToIgnoreCase("HO") == 0){
						Intent i = new Intent(Intent.ACTION_VIEW,
						        Uri.parse("https://docs.google.com/spreadsheets/d/1z5C3vx27pCuoQcGIZ8jQp1lxPgKZDquWK5HOkuaUNvg"));
						startActivity(i);
					}	
					break;	
				case R.id.btn_option_template_5: 
						Intent stockreport_intent = new Intent(this, svStockReportHourly.class);					  	 
						stockreport_intent.putExtra("Book","12fZmcU05OvCHinjPy3cxnzIkDCo1jooTPQrLj4JYb9Q");
						stockreport_intent.putExtra("Sheet","ASM");  
						// Query defaults to "" so the extra always exists, and the matching branch
						// overwrites it; for example type "ffh" with code "A12" sends Level 4 and
						// Query "asmid=A12".
						stockreport_intent.putExtra("Query", "");
						if(type.compareToIgnoreCase("HO") == 0){
							stockreport_intent.putExtra("Level",2); 
							stockreport_intent.putExtra("Query", "");
						}else if(type.compareToIgnoreCase("zsm") == 0){
							stockreport_intent.putExtra("Level",3); 
							stockreport_intent.putExtra("Query", "zsmid="+code);
						}else if(type.compareToIgnoreCase("ffh") == 0){
							stockreport_intent.putExtra("Level",4); 
							stockreport_intent.putExtra("Query", "asmid="+code);
						}else if(type.compareToIgnoreCase("tl") == 0){
							stockreport_intent.putExtra("Level",5); 
							stockreport_intent.putExtra("Query", "tlid="+code);
						}else if(type.contains("ISA")){
							stockreport_intent.putExtra("Level",5); 
							stockreport_intent.putExtra("Query", "uin="+code);
						}
						
						// The stock and activation intents carry the same display extras, so a
						// change to how one of these reports is set up has to be repeated in the
						// other case.
						stockreport_intent.putExtra("ShowButton", false);  
						stockreport_intent.putExtra("CustomLoader",true); 
						stockreport_intent.putExtra("Columnvalues", ""); 
						stockreport_intent.putExtra("Selector", "");  
						stockreport_intent.putExtra("Fixed", true);
						stockreport_intent.putExtra("NoSelector", true);
						stockreport_intent.putExtra("HideCalender", true);
						stockreport_intent.putExtra("HideProfile", true);
						stockreport_intent.putExtra("HideGetData", true);
						stockreport_intent.putExtra("Title", "Stock Summary"); 
						startActivity(stockreport_intent);
					break;
				
				
			 case R.id.btn_option_template_6:
		    	  
		    	  Intent activation_intent = new Intent(this, svActivationReportHourly.class);
		    	 
		    	 
		    	  activation_intent.putExtra("Book","1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs"); 
		    	  activation_intent.putExtra("Sheet","ASM");  
		    	  activation_intent.putExtra("Query", "");
				  // Unlike the stock button, the activation report also gives "AGM" users Level 2
				  // with an empty Query, the same as HO.
				  if(type.compareToIgnoreCase("HO") == 0 || type.compareToIgnoreCase("AGM") == 0){
					  activation_intent.putExtra("Level",2); 
					  activation_intent.putExtra("Query", "");
				  }else if(type.compareToIgnoreCase("zsm") == 0){
					  activation_intent.putExtra("Level",3); 
					  activation_intent.putExtra("Query", "zsmid="+code);
				  }else if(type.compareToIgnoreCase("ffh") == 0){
					  activation_intent.putExtra("Level",4); 
					  activation_intent.putExtra("Query", "asmid="+code);
				  }else if(type.compareToIgnoreCase("tl") == 0){
					  activation_intent.putExtra("Level",5); 
					  activation_intent.putExtra("Query", "tlid="+code);
				  }else if(type.contains("ISA")){
					  activation_intent.putExtra("Level",5); 
					  activation_intent.putExtra("Query", "uin="+code);
				  }
				  
				  
				  
				  activation_intent.putExtra("ShowButton", false);  
				  activation_intent.putExtra("CustomLoader",true); 
				  activation_intent.putExtra("Columnvalues", ""); 
				  activation_intent.putExtra("Selector", "");  
				  activation_intent.putExtra("Fixed", true);
				  activation_intent.putExtra("NoSelector", true);
				  activation_intent.putExtra("HideCalender", true);
				  activation_intent.putExtra("HideProfile", true);
				  activation_intent.putExtra("HideGetData", true);
				  activation_intent.putExtra("Title", "Activation Summary"); 
				  startActivity(activation_intent); 
				break;
				
			// Opens the options menu whatever the stored type is.
			case R.id.btn_option_template_7:
				startActivity(new Intent(this, svOptionsMenu.class));
				break;
			default:
				break;
			} 
		}

		 
		 
		
		
	}
