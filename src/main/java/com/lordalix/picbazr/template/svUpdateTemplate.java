/*
 * An activity screen that takes comma separated column names, update columns, a selector text and
 * a fixed-layout flag from the launching intent or from saved state, picks one of two layouts and
 * builds a table from them. onCreate creates the message handler and its messenger, then starts a
 * background thread that only posts messages, so the table rows are built in handleMessage. Code 1
 * shows a status text, 2 builds label and edit rows from gColumnValues, 4 shows fetched header and
 * value lists, and 5 builds an entry form. The three-argument loadStockData fills gHeaderlist and
 * gModellist from the server, and cases 4 and 5 read those same lists.
 */
package com.lordalix.picbazr.template;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.widget.EditText;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svTable;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class svUpdateTemplate extends svUITemplateBlank
{
    svUpdateTemplate gUpdateActivity;
    protected String gColumnValues;
    protected String gUpdateColumnValues;
    protected String gSelector;

    protected String gCombovalues;
    protected List<String> gHeaderlist = new ArrayList<String>();
    protected List<String> gModellist = new ArrayList<String>();
    protected svTable mStockViewTable;

  
    /**
     * Set when the extras contain a "Fixed" key, whatever its value; it chooses the fixed table
     * layout and is saved across recreation.
     */
    boolean gFixed;
    
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        //Private MODE used to save datat on device
        SharedPreferences preferences = this.getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
        String code =   null;
        if(preferences!=null)
        {
	       code=preferences.getString("code","error");
        }
        Bundle extras;//get values sent from the calling activity
    	if(savedInstanceState!=null)	  
    	{
    		gModellist.clear();
    		gHeaderlist.clear();
    	}
    	if(savedInstanceState==null)//loading for the first time
        {
        	// Assumes the launching intent carries extras; the selector and column strings may be
        	// null if their keys are absent.
        	extras = getIntent().getExtras();
        	gColumnValues = extras.getString("Columnvalues");
        	gUpdateColumnValues = extras.getString("UpdateColumns");

        	gSelector = extras.getString("Selector");
        	if(extras.containsKey("Fixed"))
        		gFixed = true;
        }
    	else
    	{
    		gColumnValues = savedInstanceState.getString("Columnvalues");
    		gUpdateColumnValues = savedInstanceState.getString("UpdateColumns");

    		gSelector = savedInstanceState.getString("Selector");
    		if(savedInstanceState.getBoolean("Fixed"))
    			gFixed = true;
    	}
    	// The layout must be set before any findViewById call and before the table is bound to
    	// layout_stock_table.
    	if(gFixed)	
    		setContentView(R.layout.sv_layout_table_fixed);
    	else
    		setContentView(R.layout.sv_layout_stock_update);
    	// The handler must exist before the messenger wraps it, and both must exist before the
    	// loading thread posts its first message.
    	createMessageHandler(); 
    	mMessenger = new Messenger(gMessageHandler);
    	gUpdateActivity = svUpdateTemplate.this;
    	mStockViewTable = new svTable(gUpdateActivity,100,R.id.layout_stock_table);	
    	TextView selector = (TextView)findViewById(R.id.TextView01);
    	selector.setText(gSelector);
    	EditText value =(EditText)findViewById(R.id.txt_outlet_code);
    	value.setText(""+code);
    	svUtils.setSelectorBox(gUpdateActivity, value, gSelector); 
    	startPhotLoading();
    }

    /**
     * Builds the server filter by appending the code typed in txt_outlet_code to condition. An
     * empty condition sends no filter; a code starting with a digit is appended bare, e.g. "code="
     * and "42" give code=42, any other code is quoted, e.g. code="AB1". A result other than 1
     * reports "Unable to get data."; any exception, including an empty code failing at charAt(0),
     * reports poor connectivity.
     */
    protected void loadStockData(String source,String columns,String condition)
    {
	    try
	    {
		    // Emptied first so rows from an earlier fetch are not mixed with this one.
		    gHeaderlist.clear();
		    gModellist.clear();
		    EditText codeText = (EditText)findViewById(R.id.txt_outlet_code);
			String code = codeText.getText().toString();		
		    if(condition.length()<1)
			{
				if(svMobileServer.getDatafromServer(mMessenger,source,columns, "",gHeaderlist,gModellist,"",false,"")!=1)
				{	
					sendhandlerMessage(1,"Unable to get data.");
					return;	 
				}
			}
		    else
		    {
			    if(Character.isDigit(code.charAt(0)))
			    {
				    
				    if(svMobileServer.getDatafromServer(mMessenger,source,columns,condition+code,gHeaderlist,gModellist,"",false,"")!=1)
		    		{
						sendhandlerMessage(1,"Unable to get data.");
						return;
		    		}
			    }
			    else
			    {
				 	if(svMobileServer.getDatafromServer(mMessenger,source, columns,condition + "\""+code+"\"",gHeaderlist,gModellist,"",false,"")!=1 )
				 	{
					 	sendhandlerMessage(1,"Unable to get data.");
						return;
				 	}
			    }
		    }
	    }
	    catch(Exception e)
	    {
	    	sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
	    }
    }
    
    private void startPhotLoading() 
    {
        Thread t=new Thread(new Runnable() 
        {
        	public void run()
        	{
        		loadStockData();
        	}
        });
        t.start(); 
	}
    /**
     * Fetches nothing: posts code 2 so the input rows are built, then a prompt telling the user to
     * fill them in.
     */
    protected void loadStockData() 
    {
    	try
	    {
    		sendhandlerMessage(2,"");
    		sendhandlerMessage(1,"Please enter details and press update.");
	    }
	    catch(Exception e)
	    {
	    	sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
	    }
	}
  
  
  /**
   * Keys match those read back in onCreate, so a recreated screen keeps its columns, selector and
   * layout.
   */
  public void onSaveInstanceState(Bundle savedInstanceState) 
  {
	  savedInstanceState.putString("Columnvalues", gColumnValues);
	  savedInstanceState.putString("UpdateColumns", gUpdateColumnValues);
	  savedInstanceState.putString("Selector", gSelector);
	  savedInstanceState.putBoolean("Fixed", gFixed);
	  super.onSaveInstanceState(savedInstanceState);
  }

  
  

  
  private void createMessageHandler() 
  {
  	gMessageHandler = new Handler() 
  	{
  	
  		public void handleMessage(Message msg) 
  		{
  			Bundle bundle = msg.getData();
  			int index = msg.arg1;
  			String columns[];  			
  			switch (index) 
  			{
  			case 1:
  				String infoMessage = bundle.getString("message");
  				sendStatusMessage(infoMessage);
  				break;
  				
  			case 2:
  				// Each comma separated name becomes one row with a gray label and an empty white
  				// edit field; fewer than two names builds nothing, e.g. "Name,Qty" gives two rows
  				// but "Name" alone returns.
  				String[] columnsvalues = gColumnValues.split(",");
  				if(columnsvalues.length<2)
  					return;
  				for(int i=0;i<columnsvalues.length;i++)
  				{
  					mStockViewTable.createRow();
  					mStockViewTable.addView(columnsvalues[i], Color.LTGRAY);
  					mStockViewTable.addEditView("", Color.WHITE);
  					mStockViewTable.addRow();
  				}
  				break;
  			case 4:
			    columns = gColumnValues.split(",");
				// Equal list sizes mean one label and value per row; labels come from
				// gColumnValues when it is longer than five characters, otherwise from the fetched
				// headers.
				if(gHeaderlist.size()==gModellist.size())
		  		{
					for(int i=0;i<gHeaderlist.size();i++)
					{
						mStockViewTable.createRow();
						if(gColumnValues.length()>5)
							mStockViewTable.addView(columns[i], Color.BLACK);
						else
			  				mStockViewTable.addView(gHeaderlist.get(i), Color.BLACK);
			  			mStockViewTable.addView(gModellist.get(i), Color.BLACK);
						mStockViewTable.addRow();						
					}
		  		}
				else
				{
					// Otherwise gModellist is read as a flat grid, row after row, under one header
					// row: 3 headers and 9 values give 3 data rows, with currentIndex stepping 0,
					// 3, 6. Integer division drops a trailing partial row, so 10 values still give
					// 3 rows.
					int rowstoRepeat = gModellist.size()/gHeaderlist.size();
			  		int currentIndex =0;
			  		mStockViewTable.createRow();
					for(int i=0;i<gHeaderlist.size();i++)
					{
						if(gColumnValues.length()>5)
							mStockViewTable.addView(columns[i], Color.BLACK);
						else
			  				mStockViewTable.addView(gHeaderlist.get(i), Color.BLACK);			  			
					}
					mStockViewTable.addRow();
					for(int i=0;i<rowstoRepeat;i++)
		  			{
						mStockViewTable.createRow();
		  				for(int j=0;j<gHeaderlist.size();j++)
		  					mStockViewTable.addView(gModellist.get(currentIndex+j), Color.BLACK);
		  			
		  				currentIndex +=gHeaderlist.size();
		  				mStockViewTable.addRow();
		  			}
				}
	  			sendhandlerMessage(1,"Ready....");	  		
  				break;
  				case 5:
  		  			// Builds one row per header name with either a combo box of gCombovalues or an
  		  			// empty edit field; combos and a Name/Status heading row are used only when
  		  			// gCombovalues is longer than one character, and it must be set before this
  		  			// message arrives.
  		  			int rowstoRepeat = gModellist.size()/gHeaderlist.size();
  		  			boolean withcombo=false;
  		  			List<String> columnlist = new ArrayList<String>();
					 String[] combovalues = gCombovalues.split(",");
					  if(gCombovalues.length()>1)
					  {
						  columnlist.addAll(Arrays.asList(combovalues));
						  withcombo=true;
						  mStockViewTable.createRow();
						  mStockViewTable.addView("Name", Color.BLACK);
						  mStockViewTable.addView("Status", Color.BLACK);
						  mStockViewTable.addRow();
					  }
		  			for(int i=0;i<gHeaderlist.size();i++)
		  			{
		  				mStockViewTable.createRow();
		  				mStockViewTable.addView(gHeaderlist.get(i), Color.BLACK);
		  				if(withcombo)
		  					mStockViewTable.addComboBox(combovalues, Color.WHITE);
		  				else
		  					mStockViewTable.addEditView("", Color.WHITE);
		  		  		mStockViewTable.addRow();
		  			}

  				break;
  		}
		}
  	};
  }
  
  @Override
  protected void onDestroy() 
  {
	  super.onDestroy();
	  // Drops the messenger reference when the screen is destroyed.
	  mMessenger = null;
  }
  
  
 
}
