/*
 * Shows the details of one outlet as rows of header label and value, with the latitude and
 * longitude pair drawn as an embedded map view. onCreate restores the column list from the intent
 * or saved state, prefills the outlet code field from preferences and relabels the shared
 * controls. When message 2 arrives, the header and value lists inherited from the base class are
 * drawn; code 1 shows a status line.
 */
package com.lordalix.picbazr.outlets;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svDataViewerCustom;
import com.lordalix.picbazr.svActivity.svTable;

public class svOutletList extends svDataViewerCustom{
	
	String gColumnValues;
	svOutletList gUpdateActivity;
	@Override
     public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		createMessageHandler();
    	mMessenger= new Messenger(gMessageHandler);
    	gUpdateActivity = this;
    	
    	mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);
		
    	if(savedInstanceState == null)
		{
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
		}
		else
		{
			gColumnValues = savedInstanceState.getString("Columnvalues");
		}
		
		SharedPreferences prefs = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lOutletcode  = null;
		if(prefs != null)
		{
			// A missing "outletcode" preference shows the text "error" in the field.
			lOutletcode    = prefs.getString("outletcode", "error");
		}
    	EditText txtOutletCode = (EditText) findViewById(R.id.txt_outlet_code);
    	txtOutletCode.setText(lOutletcode);
    	
    	Button btnGetData = (Button)findViewById(R.id.btn_stock_update);
		btnGetData.setText("Get Data");
		
		TextView txtOutletComment = (TextView)findViewById(R.id.TextView01);
		txtOutletComment.setText("Outlet Code  ");
     }
	
	@Override
	public void onSaveInstanceState(Bundle outState){
    	
        outState.putString("Columnvalues", gColumnValues);
        super.onSaveInstanceState(outState);
    }

	private void createMessageHandler() {
		  gMessageHandler =  new Handler() {
	    	    @Override
	    	    public void handleMessage(Message msg) {
	    	    	Bundle b=  msg.getData();
	    	   int lerrnum = msg.arg1;
	    	   switch(lerrnum )
	    	   {
	    	   case 1:
	    		   sendStatusMessage(b.getString("message"));
	    		   break;
	    	   case 2:
	    		   mStockViewTable.clear();
	    		   String []lHeaderColumns = gColumnValues.split(",");
	    		   // gHeaderValues and gValues are read as parallel lists: the label at index i
	    		   // goes with the value at index i.
	    		   for(int i=0;i<gValues.size();i++)
		    		   {	
	    			   // Index 8 gets no row of its own; it is the latitude shown together with
	    			   // index 9.
	    			   if(i!=8)
	    			   	{
		    				   mStockViewTable.createRow();
		    				   mStockViewTable.addView(gHeaderValues.get(i), Color.BLACK);
		    				   if(i== 9)
		    				   {
		    					   // "na" as latitude shows "0,0"; otherwise indexes 8 and 9 are
		    					   // parsed as latitude and longitude, e.g. "12.9" and "77.6".
		    					   if("na".equals(gValues.get(i-1)))
		    						   mStockViewTable.addView("0,0", Color.BLACK);
		    					   else
		    						   mStockViewTable.addWebView(Double.parseDouble(gValues.get(i-1)),Double.parseDouble(gValues.get(i)));
		    					   
		    				   }
		    				   else
		    					   mStockViewTable.addView(gValues.get(i), Color.BLACK);
		    				   mStockViewTable.addRow();
	    			   	}
	    			   
		    		   }
		    	
		    	   sendhandlerMessage(1,"Ready....");
	    		   break;
	    	   }
	    	 
	    	    }
		  };
	}
}
