/*
 * Builds a chart of store visits per person for a chosen month by summing each person's daily
 * counts. onCreate shows only the month spinner, preset to yesterday's month, and hides the day
 * and year spinners. startLoading sets the book, month sheet, query and empty cache name on a
 * background thread, then calls the inherited loadStockData. prepareData turns the fetched rows
 * into chart data text, escaping names with jsString because they sit inside single-quoted script
 * strings.
 */
package com.lordalix.picbazr.outlets;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportsComboDate;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;

import java.util.Calendar;

public class svMyVisitsAlbum extends svReportsComboDate {
	svMyVisitsAlbum gSalesUpdateActivity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table);
		Calendar cal = Calendar.getInstance();
        // Uses yesterday's month, so on the 1st of March the spinner opens on February (position
        // 1).
        cal.add(Calendar.DATE, -1);
        int iMonth =cal.get(Calendar.MONTH)+1;
        
        Spinner spinner = (Spinner) findViewById(R.id.spin_colors);
  	    ArrayAdapter<CharSequence> adapter1 = new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, getResources().getStringArray(R.array.arraymonthnames));
  	    // Apply the adapter to the spinner
  	    spinner.setAdapter(adapter1);
        spinner.setSelection(iMonth-1);
        
        spinner = (Spinner) findViewById(R.id.spin_days);
        // Hidden, not removed: startLoading and prepareData still read their selected items.
        spinner.setVisibility(View.GONE);
        spinner = (Spinner) findViewById(R.id.spin_year);
        spinner.setVisibility(View.GONE);
    }

    @Override
    protected void startLoading() { 
    	// Runs off the main thread; the book, sheet, query and cache fields are all set before the
    	// loadStockData call that follows.
    	new Thread(new Runnable() {
            @Override
            public void run() {
        	    SharedPreferences sharedPref =gSalesUpdateActivity.getSharedPreferences("com.lordalix.picbazr.app",Context.MODE_PRIVATE);;
        		String name = null;
        		String accType=null;
                String orgCode;
        		if(sharedPref!=null)
        		{ orgCode=sharedPref.getString("code","error");
        		  accType=sharedPref.getString("type","error");
        		  name=sharedPref.getString("name","error");
        		}	  
        		
                 String day=((Spinner) findViewById(R.id.spin_days)).getSelectedItem().toString();
        	   
        	     int month=((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition()+1 ;
        	     String year=((Spinner) findViewById(R.id.spin_year)).getSelectedItem().toString();

        				try{
        					gBookname = "storelocation_main";
        					gSheetName =month+"";
        					// HO gets no filter, APM filters on the lower-case ffh column and
        					// everyone else on name, each using the stored name.
        					if(accType.compareToIgnoreCase("HO")==0)
        					 gQuery="";
        					else if(accType.compareToIgnoreCase("APM")==0)
        						 gQuery=("FFH").toLowerCase()+"=\""+name+"\"";
        					else
        						gQuery="name=\""+name+"\"";
        					
        					gCacheFile = "";
        				}
        		catch(Exception e){
        			sendhandlerMessage(1, "Invalid date....");
        			return;
        		}
        		loadStockData();
            }
        }).start();
        
	}

    private static String jsString(String value) {
    	String s = String.valueOf(value);
    	StringBuilder sb = new StringBuilder(s.length() + 16);
    	for (int i = 0; i < s.length(); i++) {
    		char c = s.charAt(i);
    		switch (c) {
    		case '\\': sb.append("\\\\"); break;
    		case '\'': sb.append("\\'"); break;
    		case '"': sb.append("\\\""); break;
    		case '\n': sb.append("\\n"); break;
    		case '\r': sb.append("\\r"); break;
    		case '<': case '>': case '&': case '\u2028': case '\u2029':
    			sb.append(String.format("\\u%04x", (int) c)); break;
    		default: sb.append(c);
    		}
    	}
    	return sb.toString();
    }

    @Override
    protected void prepareData() {
         String[] lColumnNames=gColumnValues.split(",");
		 
		    String day=((Spinner) findViewById(R.id.spin_days)).getSelectedItem().toString();
     	   
  	     int month=((Spinner) findViewById(R.id.spin_colors)).getSelectedItemPosition()+1 ;
  	     int year=Integer.parseInt(((Spinner) findViewById(R.id.spin_year)).getSelectedItem().toString());
  	    
  	     int iDay=svUtilities.getDay();
  	     int iMonth=Integer.parseInt(svUtilities.getMonth());
  	     int iYear=svUtilities.getYear();
  		
  		
			    mHTMLChart.setTitle("Store Visit Report");
				mHTMLChart.setXTitle("Visit Count");
				mHTMLChart.setYTitle("TL");
		         
				// Each series is followed by an annotation role so its value is also printed as a
				// label. Data rows match this by repeating each number as a quoted string.
				String lData="['MRSS','Visited'," +
					   "{ role: 'annotation' } ,'As Per PJP',{ role: 'annotation' } ,'Total In PJP',{ role: 'annotation' } ],";
				int lasPerPjp=0;
				int lTPj=0;
                 int lValue=0;
                 
                 Calendar cal = Calendar.getInstance();
                 cal.set(Calendar.YEAR, svUtilities.getYear());
                 // The 1st, so a later day (e.g. the 31st) does not roll a shorter month into the
                 // next. The spinner month is 1-based and Calendar.MONTH is 0-based, hence the
                 // minus one.
                 cal.set(Calendar.DATE, 1);
                 cal.set(Calendar.MONTH, month-1);
     			
     						
     					int lNoOfRows=gValues.size()/gHeaderValues.size();
     					int index=0;
     					String[] lDate;
     					
     					// This is the month length in the current year. For the current month and
     					// year the sum stops at today instead: on the 10th it covers days 1 to 10,
     					// while a past 30-day month sums days 1 to 30.
     					int iDay1=cal.getActualMaximum(Calendar.DAY_OF_MONTH);
     					// past months are summed over all their days
     					if(iMonth!=month || iYear!=year)
     					 iDay=iDay1;
     					
     	                for(int i=0;i<lNoOfRows;i++)
     					{
     						lData=lData+"[";
     						
     					   lData=lData+"'"+jsString(gValues.get(index+1))+"'";
     					   lValue=0;
     					   lasPerPjp=0;
     					  lTPj=0;
     					   // Day j is column j+1 of the row. Parts 0, 2 and 3 of each cell add to
     					   // visits, as-per-PJP and total-PJP, so "2,1,1,3" adds 2, 1 and 3.
     					   for(int j=1;j<=iDay;j++)
     					   { lDate=gValues.get(index+1+j).split(",");
     					   
     					   	  lValue=lValue+Integer.parseInt(lDate[0]);
                              lasPerPjp=lasPerPjp+Integer.parseInt(lDate[2]);
                              lTPj=lTPj+Integer.parseInt(lDate[3]);
                           }
     					   lData=lData+"," + lValue + ",'" + lValue + "'," + lasPerPjp +",'"+lasPerPjp+"'," + lTPj +",'" + lTPj + "']";  
     					  // A comma separates rows, but none follows the last.
     					  if(i!=lNoOfRows-1)
           					 lData+=",";
     					   index=index+gHeaderValues.size();
     					  
     					}
     				
                    lData+="]";
			 
				// Height grows with the row count: 5 rows give 80*5+300 = 700.
				mHTMLChart.setHeight((lNoOfRows*80)+300);
				mHTMLChart.setData(lData);
		
	}
}
