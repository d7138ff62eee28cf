/*
 * Shows the main "Reports" menu and launches the visit, conversion, map, slab and activation
 * reports, plus the drive-report and options menus. onCreate sets the header and nine button
 * labels. On every click, onStockMainClick reads the user's code and type from private preferences
 * and switches on the clicked view's id. The visit, conversion and map cases share one type ladder
 * (HO, SU Head, AI, tl, then everyone else), while the activation case uses another (HO or AGM,
 * zsm, ffh, tl, ISA). Each report intent carries a Book, Sheet, Query and a set of display extras
 * for the target activity.
 */
package com.lordalix.picbazr.menus;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.mapreports.svVisitReportMap;
import com.lordalix.picbazr.reports.svActivationReportHourly;
import com.lordalix.picbazr.reports.svConversionReportHourly;
import com.lordalix.picbazr.reports.svVisitReportHourly;
import com.lordalix.picbazr.utils.svUtils;

public class svReportsMenu extends svOptionTemplateImageMain {
	 

	svReportsMenu gReportsActivity;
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
			
			// Labels are set by slot; Logout and Exit have no case in onStockMainClick, so that
			// method starts nothing for them.
			setButtonText(1,"Visits",true,R.drawable.salesmarket);
			setButtonText(2,"Conversion",true,R.drawable.feedbackcolor);
			setButtonText(3,"Map",true,R.drawable.marksingle);
			setButtonText(4,"Analytics",true,R.drawable.visitcolor); 
			setButtonText(5,"My Slabs",true,R.drawable.reportcolor);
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
			// Missing values read as "error". In the visit, conversion and map cases that string
			// falls to the final else, giving Level 4 and Query "uin=error"; in the activation
			// case it matches nothing, so Query stays "" and no Level is put.
			SharedPreferences sharedPreferences = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
			 	if(sharedPreferences != null){
			 		code = sharedPreferences.getString("code","error");
			 		type = sharedPreferences.getString("type","error");
			 	} 
				switch (mainviewId) {
	 
				
				case R.id.btn_option_template_1: 
					Intent visitreport_intent = new Intent(this, svVisitReportHourly.class);			    	 
					// Book is the result of svUtils.extractID on a feed URI and "1"; the map case
					// below passes the same URI, so both reports get the same Book value.
					visitreport_intent.putExtra("Book",svUtils.extractID("https://spreadsheets.google.com/feeds/list/1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0/1/private/full", "1"));				 
					visitreport_intent.putExtra("Sheet","ASM");  
					visitreport_intent.putExtra("Query", "");
					// HO gets Level 2 with no filter; "SU Head" and "AI" both get Level 3 but
					// filter on different keys, su and ao respectively.
					if(type.compareToIgnoreCase("HO") == 0){
						visitreport_intent.putExtra("Level",2); 
						visitreport_intent.putExtra("Query", "");
					}else if(type.compareToIgnoreCase("SU Head") == 0){
						visitreport_intent.putExtra("Level",3); 
						visitreport_intent.putExtra("Query", "su="+code);
					}else if(type.compareToIgnoreCase("AI") == 0){
						visitreport_intent.putExtra("Level",3); 
						visitreport_intent.putExtra("Query", "ao="+code);
					}
					else if(type.compareToIgnoreCase("tl") == 0){
						// tl gets no level or query filter
					}else {
						// Every type not named above lands here with Level 4 and a uin filter; for
						// example type "Promoter" with code "U7" sends Query "uin=U7".
						visitreport_intent.putExtra("Level",4); 
						visitreport_intent.putExtra("Query", "uin="+code);
					}
					// ShowSave is set to true for the visit, conversion and map reports but is not
					// put for the activation report.
					visitreport_intent.putExtra("ShowButton", false);  
					visitreport_intent.putExtra("CustomLoader",true); 
					visitreport_intent.putExtra("Columnvalues", ""); 
					visitreport_intent.putExtra("Selector", "");  
					visitreport_intent.putExtra("Fixed", true);
					visitreport_intent.putExtra("NoSelector", true);
					visitreport_intent.putExtra("ShowSave", true); 
					visitreport_intent.putExtra("HideCalender", true);
					visitreport_intent.putExtra("HideProfile", true);
					visitreport_intent.putExtra("HideGetData", true);
					visitreport_intent.putExtra("Title", "Visit Summary"); 
					startActivity(visitreport_intent);
					break;
				  	 case R.id.btn_option_template_2:		    	  
		    	  
				    	Intent conversionreport_intent = new Intent(this, svConversionReportHourly.class);			    	 
				    	// Conversion has its own feed URI for Book but the same Sheet, type ladder
				    	// and display extras as the visit case.
				    	conversionreport_intent.putExtra("Book",svUtils.extractID("https://spreadsheets.google.com/feeds/list/1jaK833rvPMgel147kWjzlJsgWXjHGJOrCJ5xfDxYixQ/1/private/full", "1"));				 
				 
				    	conversionreport_intent.putExtra("Sheet","ASM");   
				    	conversionreport_intent.putExtra("Query", "");
						if(type.compareToIgnoreCase("HO") == 0){
							conversionreport_intent.putExtra("Level",2); 
							conversionreport_intent.putExtra("Query", "");
						}else if(type.compareToIgnoreCase("SU Head") == 0){
							conversionreport_intent.putExtra("Level",3); 
							conversionreport_intent.putExtra("Query", "su="+code);
						}else if(type.compareToIgnoreCase("AI") == 0){
							conversionreport_intent.putExtra("Level",3); 
							conversionreport_intent.putExtra("Query", "ao="+code);
						}else if(type.compareToIgnoreCase("tl") == 0){
							// tl gets no level or query filter
						}else {
							conversionreport_intent.putExtra("Level",4); 
							conversionreport_intent.putExtra("Query", "uin="+code);
						}
						conversionreport_intent.putExtra("ShowButton", false);  
				    	conversionreport_intent.putExtra("CustomLoader",true); 
				    	conversionreport_intent.putExtra("Columnvalues", ""); 
				    	conversionreport_intent.putExtra("Selector", "");  
				    	conversionreport_intent.putExtra("Fixed", true);
				    	conversionreport_intent.putExtra("NoSelector", true);
				    	conversionreport_intent.putExtra("HideCalender", true);
				    	conversionreport_intent.putExtra("HideProfile", true);
				    	conversionreport_intent.putExtra("HideGetData", true);
				    	conversionreport_intent.putExtra("ShowSave", true);
				    	conversionreport_intent.putExtra("Title", "Conversion Summary"); 
		    	startActivity(conversionreport_intent);

				break;
			  	 
		case R.id.btn_option_template_3:
			// The map screen receives the same Book, Sheet, Level, Query and Title as the visit
			// report; only the target activity differs.
			Intent mapsreports = new Intent(this, svVisitReportMap.class);			    	 
			mapsreports.putExtra("Book",svUtils.extractID("https://spreadsheets.google.com/feeds/list/1-6NXVBwgevqZ6YhTIfZxQW_q7oNJO7d3GbqZXK4A5K0/1/private/full", "1"));				 
			mapsreports.putExtra("Sheet","ASM");  
			mapsreports.putExtra("Query", "");
			if(type.compareToIgnoreCase("HO") == 0){
				mapsreports.putExtra("Level",2); 
				mapsreports.putExtra("Query", "");
			}else if(type.compareToIgnoreCase("SU Head") == 0){
				mapsreports.putExtra("Level",3); 
				mapsreports.putExtra("Query", "su="+code);
			}else if(type.compareToIgnoreCase("AI") == 0){
				mapsreports.putExtra("Level",3); 
				mapsreports.putExtra("Query", "ao="+code);
			}
			else if(type.compareToIgnoreCase("tl") == 0){
				// tl gets no level or query filter
			}else {
				mapsreports.putExtra("Level",4); 
				mapsreports.putExtra("Query", "uin="+code);
			}
			mapsreports.putExtra("ShowButton", false);  
			mapsreports.putExtra("CustomLoader",true); 
			mapsreports.putExtra("Columnvalues", ""); 
			mapsreports.putExtra("Selector", "");  
			mapsreports.putExtra("Fixed", true);
			mapsreports.putExtra("NoSelector", true);
			mapsreports.putExtra("ShowSave", true);
			mapsreports.putExtra("HideCalender", true);
			mapsreports.putExtra("HideProfile", true);
			mapsreports.putExtra("HideGetData", true);
			mapsreports.putExtra("Title", "Visit Summary");
			startActivity(mapsreports);
			break;
			  	 case R.id.btn_option_template_4:
					// Opens the drive-report submenu, whose URI buttons only respond for HO users.
					startActivity(new Intent(this, svReportsDriveMenu.class));
					break;	
				 case R.id.btn_option_template_5:
			    	  
				 	  Intent my_slab_report_intent = new Intent(this, svReportCombo.class);
			    	  // The slab report has no type ladder: Query is always "uin=" plus the stored
			    	  // code, whatever the user's type, and with missing preferences it becomes
			    	  // "uin=error".
			    	  my_slab_report_intent.putExtra("Book",svUtils.extractID("https://spreadsheets.google.com/feeds/list/1t-lxXnEz4MHTMmCYJrQtMYl1nsVgFrMDOUPstnJSFBs/1/private/full", "1"));				 
			    	  // Sheet is "1" here rather than "ASM" as in every other report intent in
			    	  // this method.
			    	  my_slab_report_intent.putExtra("Sheet","1");
			    	  my_slab_report_intent.putExtra("USEFastServer",true);
			    	  my_slab_report_intent.putExtra("Query", "uin="+code);
										
					// Columnvalues is a comma-separated list of eight column names, while the
					// other reports send an empty string.
					my_slab_report_intent.putExtra("Columnvalues", "Visitcode,UIN,Custname,Custmobile,Cutaddres,Slabdate,Stage,Days Remaining");
					 
					my_slab_report_intent.putExtra("Selector", "");  
					my_slab_report_intent.putExtra("NoSelector", true);
					// AutoLoad, USECSSStyle and USEFastServer are put only for this slab report;
					// the other intents in this method do not carry them.
					my_slab_report_intent.putExtra("AutoLoad", true); 
					my_slab_report_intent.putExtra("USECSSStyle", true); 
					my_slab_report_intent.putExtra("ShowButton", false);  
					my_slab_report_intent.putExtra("Title", "My Slabs"); 
					startActivity(my_slab_report_intent);  
					break;
				  
				 
				  
					
				// Case order does not matter in this switch because each case ends in break, so
				// case 7 can come before case 6.
				case R.id.btn_option_template_7:
					startActivity(new Intent(this, svOptionsMenu.class));
					break; 
				case R.id.btn_option_template_6:
			    	  
			    	  Intent activation_intent = new Intent(this, svActivationReportHourly.class);
			    	 
			    	 
			    	  activation_intent.putExtra("Book","1DucHJ89gyPBLvpRYeeiEawvUwudF51AsC32HW7C5WEs"); 
			    	  activation_intent.putExtra("Sheet","ASM");  
			    	  activation_intent.putExtra("Query", "");
					  // The activation ladder differs from the visit one: it recognises zsm, ffh
					  // and AGM, and it has no catch-all else, so an unmatched type keeps Query ""
					  // with no Level.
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
			  	 
			default:
				break;
			} 
		}

		 
		 
		
		
	}
