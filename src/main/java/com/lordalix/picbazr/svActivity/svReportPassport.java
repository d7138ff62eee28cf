/*
 * Shows a report grid. A background thread fetches a list of column names through a cached lookup
 * and a flat list of values from a report sheet. A handler message with arg1 2 then draws the
 * names as the first row and the values in rows of the same width. The workbook, sheet, cache
 * file, position and report query come from the launching intent or from saved state, and the Get
 * Details button reloads the data.
 */
package com.lordalix.picbazr.svActivity;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.server.svServer;
import com.lordalix.picbazr.template.svUITemplate;

import java.util.ArrayList;
import java.util.List;

public class svReportPassport extends svUITemplate
{
	
	 svTable mStockViewTable,mStockViewInputTable;
	 
	 svReportPassport gUpdateActivity;
	 
	  List<String> gHeaderValues = new ArrayList<String>();
	  
	  // Saved value from previous instantiation
	 String gCacheFilename;
	 /**
	  * Position passed with the book, sheet and cache file name to the name-list fetch; it is read
	  * with getInt, so a missing extra gives 0.
	  */
	 int gPosition;
	 String gBookName,gSheetName,gRptBook,gRptSheet,gRptQuery;

	 
	 /**
	  * gModellist holds the column names and gModelQuantity the report values row after row. Both
	  * are filled on the worker thread and read by the handler on the UI thread.
	  */
	 List<String> gModellist = new ArrayList<String>();
	 List<String> gModelQuantity = new ArrayList<String>();
	 // Set while a load runs and until its table is drawn, so that a second tap of "Get Details"
	 // does not clear the lists that are being filled or drawn.
	 volatile boolean gLoading;
	
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {  
         super.onCreate(savedInstanceState);  
         
         setContentView(R.layout.sv_layout_multi_table);
         
         
         createMessageHandler();
     	 mMessenger = new Messenger(gMessageHandler);
     	 
     	 gUpdateActivity=this;
     	 
     	 mStockViewTable = new svTable(gUpdateActivity, 100, R.id.layout_stock_table);
         
     	 
     	 
     	 if (savedInstanceState== null)
     	 {
    	    Bundle bundle = getIntent().getExtras();
    		gCacheFilename = bundle.getString("cachefile");
    		gBookName = bundle.getString("book");
    		gPosition = bundle.getInt("location");
    		gSheetName = bundle.getString("sheet");
    		
    		gRptBook = bundle.getString("rptbook");
    		gRptSheet = bundle.getString("rptsheet");
    		gRptQuery = bundle.getString("rptquery");
         } 
     	   
     	 else  
     	 {
     		gCacheFilename = savedInstanceState.getString("cachefile");
     		gBookName = savedInstanceState.getString("book");
     		gPosition = savedInstanceState.getInt("location");
     		gSheetName = savedInstanceState.getString("sheet");
     		gRptBook = savedInstanceState.getString("rptbook");
     		gRptSheet = savedInstanceState.getString("rptsheet");
     		gRptQuery = savedInstanceState.getString("rptquery");
             
         }
         
         
         
         Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
         
	     btnUpdate.setText("Get Details");
         
         startLoading();
         
     }
    
     private void startLoading() 
     {
	     // The check and set run only on the UI thread, from onCreate and the button, so two taps
	     // cannot both pass it.
	     if (gLoading)
	    	 return;
	     gLoading = true;
	     
	    // Load the report on a background thread
	    Thread thread = new Thread(new Runnable() 
	    {
              public void run() 
              {
           	 
           	 loadStockData();
           	
              }
         });
	    
	   thread.start();
   	    
   	}
     
     private void loadStockData()
	  {
      	
		try 
		{
			
			 // Both lists are cleared before refilling, so a reload does not append to the
			 // previous results.
			 gModellist.clear();
			 gModelQuantity.clear();
			 
			 // Initialization data
	    	 if (svServer.getCacheListFromServer(mMessenger,gModellist,gBookName,gSheetName,gCacheFilename,gPosition) != 1) 
				{
	    		  // Each failure path clears gLoading itself, because the handler clears it only
	    		  // after drawing.
	    		  sendhandlerMessage(1,"Unable to get index data.");
	    		  gLoading = false;
					return;
				}
	    	 
			 gHeaderValues.clear();
			 
			 // Extract from the dump query level
			 if (svServer.getDatafromServer(mMessenger,gModelQuantity,
							                gRptBook,gRptSheet,gRptQuery,"",
							                true,gHeaderValues) != 1) 
			  {
				sendhandlerMessage(1,"Unable to get data.");
				gLoading = false;
					return;
			  }
			

			sendhandlerMessage(1,"Initializing data....");
			sendhandlerMessage(2,"update");
			
			sendhandlerMessage(1, "Data Extracted." );
			
		} 
		catch (Exception e) 
		{
			// Unable to update
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
			gLoading = false;
			
		}
   	  	
	  	
	  }
	
	
	
    /**
     * Saves every launch parameter so a recreated activity repeats the same load. The fetched
     * lists are not saved; onCreate fetches them again.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) 
    {
         savedInstanceState.putString("cachefile",gCacheFilename);
     	 savedInstanceState.putInt("location",gPosition);
     	 savedInstanceState.putString("book",gBookName);
     	 savedInstanceState.putString("sheet",gSheetName);
     	 savedInstanceState.putString("rptbook",gRptBook);
  		 savedInstanceState.putString("rptsheet",gRptSheet);
  		 savedInstanceState.putString("rptquery",gRptQuery);
         
         super.onSaveInstanceState(savedInstanceState);
       
    }
     
   private void createMessageHandler()
   {
 	  
        gMessageHandler = new Handler() 
        {  
           public void handleMessage(Message msg) 
           {  
                
               Bundle b = msg.getData();  
               
               String wMessage,wKey;
               int i,j,k;
               
                switch(msg.arg1)
        	   {
        	  
        	    case 1:
        	   	   	
        	   	    wKey="message";
        	   	   	
        	        // Extract the string from the bundle.  
        	        wMessage=b.getString(wKey);  
        	           
        	        sendStatusMessage(wMessage);
        	   	    
        	   	    break;
        	   
        	    // The first row holds the names, then the flat value list is cut, in order, into
        	    // rows of gModellist.size() cells. With 3 names and 7 values, 7/3 gives 2 rows and
        	    // the seventh value is not shown.
        	    case 2:
        	    	
        	    	// Clearing first lets a reload replace the earlier grid rather than add rows
        	    	// below it.
        	    	mStockViewTable.clear();
        	    	mStockViewTable.createRow();
        	    	
        	    	for (i=0;i<gModellist.size();i++)
        	    	{
        	    		mStockViewTable.addView(gModellist.get(i),Color.BLACK);	
        	    	}
        	    	
        	    	mStockViewTable.addRow();
        	    	
        	    	i=0;
        	    	
        	    	for (k=0;k<gModelQuantity.size()/gModellist.size();k++)
        	    	{
        	    	 mStockViewTable.createRow(Color.WHITE);	
        	    	
        	    	 for (j=0;j<gModellist.size();j++)
        	    	 {
        	    		mStockViewTable.addView(gModelQuantity.get(i),Color.BLACK);	
        	    		
        	    		i+=1;
        	    	 }
        	    	 
        	    	 mStockViewTable.addRow();
        	    	}
        	    	gLoading = false;
            	    
          	    
            	    break;

        	   }

           }  
       };  
       
   }
 
   /*
    *  Action associated with screen Buttons.
    */
	public void onStockMainClick(View v) 
	{
		super.onAttachedToWindow();

		int viewId=v.getId();
		
		if (viewId == R.id.btn_stock_update) 
		{
			
			// Reloads the data; a tap while a load or its draw is pending does nothing because of
			// gLoading.
			startLoading();
			
		}
	}
	
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
	}
	
	
}
