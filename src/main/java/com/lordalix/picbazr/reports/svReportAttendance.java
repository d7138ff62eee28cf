/*
 * Shows an attendance report as a table: creation builds a six-column header row, hides the outlet
 * input, its label and the update button of the shared layout, and calls startLoading. Loaded
 * values arrive later as messages on gMessageHandler. Code 1 shows a status text, and code 2 turns
 * the flat gValues list into one table row per record.
 */
package com.lordalix.picbazr.reports;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCustom;
import com.lordalix.picbazr.svActivity.svTable;

public class svReportAttendance extends svDataViewerCustom {	
	String gColumnValues;
	svReportAttendance gUpdateActivity;
	
	/** Call on creation of activity. Starts the handler, builds the table header and starts loading the data */
	@Override  
	public void onCreate(Bundle savedInstanceState)
	{				
		super.onCreate(savedInstanceState);
		
		//start the handler
    	createMessageHandler();
    	// The Messenger wraps gMessageHandler, so createMessageHandler must run first.
    	mMessenger = new Messenger(gMessageHandler);
    	
    	gUpdateActivity = this;
		
		//inflate the widgets
        mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
                
        //initialize variables
        if (savedInstanceState == null) {
        	// On first start the column list comes from the launching intent, which must carry
        	// extras. On recreation it comes from the copy stored in onSaveInstanceState.
        	gColumnValues = getIntent().getExtras().getString("Columnvalues");
        } else {
        	gColumnValues = savedInstanceState.getString("Columnvalues");
        }
          
        //inflate header
        mStockViewTable.createRow();
        // The header row is added before loading starts, so it stays above every data row.
        mStockViewTable.addView("FFH",Color.BLACK);
        mStockViewTable.addView("Not Marked",Color.BLACK);
        mStockViewTable.addView("Not Approved",Color.BLACK);
        mStockViewTable.addView("Photo %",Color.BLACK);
        mStockViewTable.addView("With Photo",Color.BLACK);
        mStockViewTable.addView("Without Photo",Color.BLACK);
        mStockViewTable.addRow();
		    	  
    	//hide the input widgets
    	EditText lTextView = (EditText)this.findViewById(R.id.txt_outlet_code);
		lTextView.setVisibility(View.GONE);
		TextView lTextView2 = (TextView)this.findViewById(R.id.TextView01);
		lTextView2.setVisibility(View.GONE);
		Button lButton = (Button)this.findViewById(R.id.btn_stock_update);
		lButton.setVisibility(View.GONE);
		
		//start loading data
		super.startLoading();
		
		return;
	}
	
	/** Call on orientation change. Saves the state of the activity */
	@Override
	public void onSaveInstanceState(Bundle savedInstanceState)
	{
		savedInstanceState.putString("Columnvalues",gColumnValues);		
		super.onSaveInstanceState(savedInstanceState);
	}
	
	/**
	 * Handler
	 */    
    private void createMessageHandler()
    {
    	gMessageHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
				Bundle lData = msg.getData();
				
				switch (msg.arg1)
        		{
        			case 1:
        				{
        					sendStatusMessage(lData.getString("message"));        			
        					break;
        				}
        			case 2:
        				{
        					// gValues holds records back to back, each gHeaderValues.size()
        					// entries wide. Integer division drops a trailing partial record. An
        					// empty header list makes this division throw ArithmeticException.
        					int lRows = gValues.size()/gHeaderValues.size();
        						
        					int lCurrentRow = 0;
        					for (int lintI = 0; lintI <lRows; lintI++ ) {
        						mStockViewTable.createRow(); 
        					
        						//first six columns of each record
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow++;
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow++;
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow++;
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow++;
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow++;
        						// After the sixth value, lCurrentRow still points at the record's
        						// sixth entry, so adding size - 5 moves it to the start of the
        						// next record. With 14 header values, record one uses indices 0 to
        						// 5, and the jump gives 5 + 14 - 5 = 14, the first index of record
        						// two.
        						mStockViewTable.addView(gValues.get(lCurrentRow),Color.BLACK); lCurrentRow = lCurrentRow + gHeaderValues.size() - 5;
        						
        						mStockViewTable.addRow();
        					}
        					// Once every row is added, code 1 with the text Ready.... goes to
        					// sendhandlerMessage.
        					sendhandlerMessage(1,"Ready....");        			
        					break;
        				}
        		}
            }
        };                                   
    }
}
