/*
 * Builds a nine-button report menu and turns button clicks into screen launches. onCreate labels
 * the buttons through the inherited setButtonText. On every click, onStockMainClick reads the
 * user's code and type from the app's private preferences, then switches on the clicked view's id.
 * Two buttons open other report menus and one opens the options menu. The CDIT and activation
 * buttons start report activities whose Level and Query extras depend on the stored type.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.reports.cdit.svSalesCDITReportHourly;
import com.lordalix.picbazr.reports.svActivationReportHourly;

public class svReportsAllMenu extends svOptionTemplateImage {
	 

		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState); 

			// Labels are set by slot number, but onStockMainClick only has cases for the ids
			// btn_option_template_1, 2, 5, 6 and 7, so clicks on any other id reach default and
			// start nothing from that method.
			setButtonText(1,"Secondary",true,R.drawable.sales);
			setButtonText(2,"Tertiary",true,R.drawable.imei);
			setButtonText(3,"Accessories",true,R.drawable.gsb);
			setButtonText(4,"Training",true,R.drawable.profile);
			setButtonText(5,"CDIT",true,R.drawable.process);
			setButtonText(6,"Universe",false,R.drawable.imei);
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
			// Both values fall back to "error" when unset; that string matches none of the type
			// branches below, so such a user gets the default Query of "" and no Level extra at
			// all.
			SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
			 	if(sharedPreferences != null){
			 		code = sharedPreferences.getString("code","error");
			 		type = sharedPreferences.getString("type","error");
			 	} 
			switch (mainviewId) {
			case R.id.btn_option_template_1:
				startActivity(new Intent(this, svReportsSecondaryMenu.class));
				break;
			case R.id.btn_option_template_2:
				startActivity(new Intent(this, svReportsMenu.class));
				break;
	 
			
				 
			case R.id.btn_option_template_5: 		    	  
		    	  
				Intent cdit_intent = new Intent(this, svSalesCDITReportHourly.class);			    	 
				cdit_intent.putExtra("Book","1knPm7GIYuIY3qo5--b0W_My1Tb9Q1D70G3RvmVCMiZY");
				cdit_intent.putExtra("Sheet","ASM");  
				// Query is put as "" first so the key always exists; a matching branch replaces
				// it, because putExtra with the same key overwrites the earlier value.
				cdit_intent.putExtra("Query", "");
				// compareToIgnoreCase returning 0 means a case-insensitive exact match; for
				// example a stored type of "Zsm" with code "Z4" takes the Level 3 branch and sends
				// Query "zsmid=Z4".
				if(type.compareToIgnoreCase("HO") == 0){
					cdit_intent.putExtra("Level",2); 
					cdit_intent.putExtra("Query", "");
				}else if(type.compareToIgnoreCase("zsm") == 0){
					cdit_intent.putExtra("Level",3); 
					cdit_intent.putExtra("Query", "zsmid="+code);
				}else if(type.compareToIgnoreCase("ffh") == 0){
					cdit_intent.putExtra("Level",4); 
					cdit_intent.putExtra("Query", "asmid="+code);
				}else if(type.compareToIgnoreCase("cdit tl") == 0){
					cdit_intent.putExtra("Level",5); 
					cdit_intent.putExtra("Query", "tlid="+code);
				}else if(type.contains("ISA")){
					cdit_intent.putExtra("Level",5); 
					cdit_intent.putExtra("Query", "uin="+code);
				}
				
				cdit_intent.putExtra("ShowButton", false);  
				cdit_intent.putExtra("CustomLoader",true); 
				cdit_intent.putExtra("Columnvalues", ""); 
				cdit_intent.putExtra("Selector", "");  
				cdit_intent.putExtra("Fixed", true);
				cdit_intent.putExtra("NoSelector", true);
				cdit_intent.putExtra("HideCalender", true);
				cdit_intent.putExtra("HideProfile", true);
				cdit_intent.putExtra("HideGetData", true);
				cdit_intent.putExtra("Title", "Sales Summary"); 
				startActivity(cdit_intent);

				break;
				
			 case R.id.btn_option_template_6:
		    	  
			    	  Intent activation_intent = new Intent(this, svActivationReportHourly.class);
			    	 
			    	 
			    	  activation_intent.putExtra("Book","1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs"); 
			    	  activation_intent.putExtra("Sheet","ASM");  
			    	  activation_intent.putExtra("Query", "");
					  if(type.compareToIgnoreCase("HO") == 0){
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
					  
					 
					  
					  // Unlike the CDIT intent, this one puts no ShowButton, HideCalender,
					  // HideProfile or HideGetData extras, so the activation screen receives only
					  // the extras listed here.
					  activation_intent.putExtra("CustomLoader",true); 
					  activation_intent.putExtra("Columnvalues", ""); 
					  activation_intent.putExtra("Selector", "");  
					  activation_intent.putExtra("Fixed", true);
					  activation_intent.putExtra("NoSelector", true); 
					  activation_intent.putExtra("Title", "Activation Summary"); 
					  startActivity(activation_intent); 

				break;
				
			case R.id.btn_option_template_7:
				startActivity(new Intent(this, svOptionsMenu.class));
				break;
			default:
				break;
			} 
		}

		 
		
		
	}
