package com.lordalix.picbazr.svActivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lordalix.picbazr.R;

public class svReportsDataCollectionMain extends svOptionTemplate {
	 
	 
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {  
        super.onCreate(savedInstanceState);   
        
        setButtonText(2,"TL Wise",true);
        setButtonText(3,"Store Wise",true);
        // Buttons 4 to 6 are labelled with false as the last argument; buttons 5 and 6 still have
        // handlers below.
        setButtonText(4,"Extra 1",false);
        setButtonText(5,"Extra 2",false);
        setButtonText(6,"Extra 3",false);
       
        
    }
    
    
	
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
         
         super.onSaveInstanceState(savedInstanceState);
       
     }
     
  
   
	
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();

		int viewId=v.getId();
		
        switch (viewId) {

		case R.id.btn_option_template_2:

			Intent wIntent = new Intent(this, svReportPassport.class);

			// Filename to store cache against
			wIntent.putExtra("cachefile", "rptpassss.bin");

			//Book and Sheet name for items to iterate over.
			wIntent.putExtra("book", "stockmodels");
			wIntent.putExtra("sheet", "passsss");
			
			// Column from where to extract names
			wIntent.putExtra("location", 35);
			
			wIntent.putExtra("rptbook", "report_attendance");
			// This builds the sheet name "passtl", and "FFH" below gives "passffh".
			wIntent.putExtra("rptsheet", "pass" +"TL".toLowerCase());

			startActivity(wIntent);
			
			break;
			
        case R.id.btn_option_template_3:

			Intent wIntentP = new Intent(this, svReportPassport.class);

			// Filename to store cache against
			wIntentP.putExtra("cachefile", "rptpasst.bin");

			//Book and Sheet name for items to iterate over.
			wIntentP.putExtra("book", "stockmodels");
			wIntentP.putExtra("sheet", "passstore");
			
			// Column from where to extract names
			wIntentP.putExtra("location", 37);
			
			wIntentP.putExtra("rptbook", "sharedreport");
			wIntentP.putExtra("rptsheet", "passleft");

			startActivity(wIntentP);
			
			break;
			
        case R.id.btn_option_template_5:
			Intent wsvReportsDataCollectionMain; 		
		 
			wsvReportsDataCollectionMain = new Intent(svReportsDataCollectionMain.this, svReportsDataCollectionMain.class);
			
			startActivity(wsvReportsDataCollectionMain);
			
        	break;
        	
        case R.id.btn_option_template_6:
        	
        	Intent wsvQuestionAnswer; 		
			 
        	// Starts svQuestionAnswer without "BookName", which leaves mBookName null in that
        	// activity.
        	wsvQuestionAnswer = new Intent(svReportsDataCollectionMain.this, svQuestionAnswer.class);
			
			startActivity(wsvQuestionAnswer);

        	break;
        	
		case R.id.btn_option_template_1:

			Intent wIntent1 = new Intent(this, svReportPassport.class);

			// Filename to store cache against
			wIntent1.putExtra("cachefile", "rptpas.bin");

			//Book and Sheet name for items to iterate over.
			wIntent1.putExtra("book", "stockmodels");
			wIntent1.putExtra("sheet", "passport");
			
			// Column from where to extract names
			wIntent1.putExtra("location", 29);
			
			wIntent1.putExtra("rptbook", "report_attendance");
			wIntent1.putExtra("rptsheet","pass" + "FFH".toLowerCase());
			
			// Only this report passes an explicit query; the other two buttons leave rptquery out,
			// so it reads as null.
			wIntent1.putExtra("rptquery","");

			startActivity(wIntent1);
			
			break;	
}

		
	}
}
