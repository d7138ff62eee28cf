/*
 * Renders report data in a WebView as an HTML table or chart, and fills the color, custom and
 * employee spinners from lists shared with the parent activity. onCreate creates the handler first
 * and wraps it in a Messenger for worker threads. It then restores the column and selector strings
 * from the intent extras or saved state, and optionally starts the employee load and the main
 * load. Worker threads report through numbered messages, and the handler, running on the main
 * thread, turns the shared header and value lists into HTML or spinner items by code.
 */
package com.lordalix.picbazr.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svDataGet;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utils.svHTMLChart;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Arrays;

public class svReportComboFixed extends svDataViewerCombo {
	/**
	 * Comma-separated color spinner items. It is set to an empty string when absent, so the length
	 * check in onCreate never meets null.
	 */
	protected String gSelectorValues;
	svReportComboFixed gUpdateActivity;
	/**
	 * Comma-separated header overrides for the table. It is saved and restored with the selector
	 * string.
	 */
	protected String gColumnValues;
	protected svHTMLTable mStockViewTable;
	protected svHTMLChart mHTMLChart;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The Messenger below wraps gMessageHandler, so the handler has to be created first.
		// Because it is made on the main thread, it handles messages there.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table,gUSECSSStyle);
		mHTMLChart = new svHTMLChart();
		
		// A first launch takes both strings from the intent extras, and a recreation takes the
		// copies written by onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			gColumnValues = extras.getString("Columnvalues");
			
			gSelectorValues = extras.getString("SelectorValues");
			
			if (gSelectorValues == null) {				
				gSelectorValues = "";
			}
		} else {			
			gColumnValues = savedInstanceState.getString("Columnvalues"); 
			gSelectorValues = savedInstanceState.getString("SelectorValues");
			if (gSelectorValues == null)
				gSelectorValues = "";
		}
		
		// Fills spin_colors only for strings longer than one character. For example, "Blue,Gray"
		// gives the items Blue and Gray.
		if(gSelectorValues.length()>1)
		{
			String stype[]  = gSelectorValues.split(",");
			
			Spinner comboType = (Spinner) findViewById(R.id.spin_colors);
			
			ArrayAdapter<String> adapter = new ArrayAdapter(this,
                	android.R.layout.simple_spinner_dropdown_item, stype);			
						 
			comboType.setAdapter(adapter);
		}
		
		Button buttonSave = (Button) this.findViewById(R.id.btn_stock_update);
		buttonSave.setText("Get Data");
		
		if(bShowEmpList)
			startEmpListLoading();
		
		if(gAutoLoad)
			startLoading();
	}
	
	
	/**
	 * Runs the employee fetch on a new thread. On success it posts code 25 for the handler; on
	 * failure it posts a status text.
	 */
	protected void startEmpListLoading()
	{
		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				sendhandlerMessage(1,"Extracting data...");
				String userCode = null;
				SharedPreferences prefs = getSharedPreferences(
						"com.lordalix.picbazr.app", Context.MODE_PRIVATE);
				if (prefs != null) {
					
					// Falls back to "error" when no code is stored.
					userCode = prefs.getString("code", "error");
				}
				String extraWhere = "";
				
				// The stored code is passed on through the extra clause only when bShowMyInEmpList
				// is set.
				if(bShowMyInEmpList)
					extraWhere = " or code="+userCode;
				// A return value of 1 means the shared employee lists were filled and case 25 can
				// read them.
				int result = svDataGet.getActiveEmployees(gUpdateActivity,mMessenger, 
					gEmpHeaderValues,
					gEmpValues,"", extraWhere);
				if (result != 1) {						
					sendhandlerMessage(1,"Unable to get data.");
				} else {					
					sendhandlerMessage(25,"Loading Employee List..");
				}
				}
	
		});
		thread.start();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		// The same keys are read back in onCreate when savedInstanceState is not null.
		outState.putString("Columnvalues", gColumnValues);
		outState.putString("SelectorValues", gSelectorValues);
		super.onSaveInstanceState(outState);
	}
	
	private void callbackFunction()
	{
		
	}
	
	private void createMessageHandler() {
		// arg1 picks the action, and the "message" entry of the bundle carries any text.
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {				
				Bundle data = msg.getData();
				switch (msg.arg1) {
				
				case 1: //status text
				{
					sendStatusMessage(data.getString("message"));
				}
				break;
				case 2: //update table
				{
					
					// A column string longer than 5 characters overrides the header names by
					// position, and entries of one character or less hide their column, as does a
					// column past the string's last entry; trailing empty entries are kept.
					String headerName[] = gColumnValues.split(",", -1);
					
					mStockViewTable.reset();	
											
					// An equal count of headers and values means one record, which is laid out as
					// name/value rows. For example, 5 headers and 5 values give 5 rows.
					if (gHeaderValues.size() == gValues.size()) {

						for (int i = 0; i < gHeaderValues.size(); i++) {
							mStockViewTable.createRow();
							if(gColumnValues.length() > 5)
							{
								// With an override active, a column whose entry is hidden or
								// absent gets no value cell.
								if(i < headerName.length && headerName[i].length() > 1)
									mStockViewTable.addView(headerName[i],Color.BLACK);
								else
									continue;

							}
							else
							{
								mStockViewTable.addView(gHeaderValues.get(i),
										Color.BLACK);
							}
							mStockViewTable.addView(gValues.get(i), Color.BLACK);

							mStockViewTable.addRow();
							}
					} else {
						// Values are grouped into records of gHeaderValues.size() fields after one
						// header row. For example, 4 headers and 12 values give 3 rows starting at
						// 0, 4 and 8. Leftover values beyond whole records are not shown.
						int rowCount = gValues.size() / gHeaderValues.size();					
						mStockViewTable.createRow();
						for (int j = 0; j < gHeaderValues.size(); j++) {
							if(gColumnValues.length() > 5)
							{
								if(j < headerName.length && headerName[j].length() > 1)
								{
									mStockViewTable.addHView(headerName[j], Color.BLACK);
								}
							}
							else
							{
								mStockViewTable.addHView(gHeaderValues.get(j), Color.BLACK);
							}							
						}

						mStockViewTable.addRow();
						int index = 0;
						for (int i = 0; i < rowCount; i++) {
							mStockViewTable.createRow();
							
							for (int j = 0; j < gHeaderValues.size(); j++) {
								if(gColumnValues.length() > 5)
								{
									if(j < headerName.length && headerName[j].length() > 1)
									{
										// Image links containing googleusercontent.com become
										// image cells, but only when an override is active.
										if(gValues.get(index+j) != null && gValues.get(index+j).contains("googleusercontent.com"))
										{
											String uri = gValues.get(index+j);
											mStockViewTable.addImage(uri);
										}
										else
											mStockViewTable.addView(gValues.get(index+j), Color.BLACK);
									}
								}
								else
								{
									mStockViewTable.addView(gValues.get(index+j), Color.BLACK);
								}								
							}							
							index += gHeaderValues.size();
							mStockViewTable.addRow();
						}
					
					}
					mStockViewTable.closetable();
					String text = "";
					// The table's CSS is placed in the head only when gUSECSSStyle is true.
					if(gUSECSSStyle)
						text = "<html><head>" + svUtils.getCSSForTable()
							+ "</head><body>"
							+ mStockViewTable.getData()
							+ "</Body></HTML>";
					else
						text = "<html><body>"
							+ mStockViewTable.getData()
							+ "</Body></HTML>";
					

					// The page is passed Base64-encoded so that loadData does not need characters
					// such as # and % to be percent-escaped.
					String encodedHtml = Base64.encodeToString(text.getBytes(),
							Base64.DEFAULT);
					WebView webView = (WebView) findViewById(R.id.webViewData);
					webView.loadData(encodedHtml, "text/html; charset=utf-8",
							"base64");
					sendhandlerMessage(1,"Ready....");
				}
					break;
				case 20: //show chart
				{
					
					
					// Loads the current contents of mHTMLChart, with JavaScript switched on so
					// that scripts in the page can run.
					String text = mHTMLChart.getData();					
					
					
					
					String encodedHtml = Base64.encodeToString(text.getBytes(),
							Base64.DEFAULT);
					WebView webView = (WebView) findViewById(R.id.webViewData);
					
					WebSettings mWebSettings = webView.getSettings();
					mWebSettings.supportZoom();
					mWebSettings.setJavaScriptEnabled(true);
					webView.loadData(encodedHtml, "text/html; charset=utf-8",
							"base64");
					sendhandlerMessage(1,"Ready....");
				}
					break;
				
				case 21: //load color list
				{
					Spinner comboType = (Spinner) findViewById(R.id.spin_colors);
						
					// Copying into a new list keeps the adapter's items separate from
					// gSpinComboValues.
					ArrayList<String> stype = new ArrayList<String>();
					stype.addAll(gSpinComboValues);
					
					ArrayAdapter<String> adapter = new ArrayAdapter(gUpdateActivity,
                    	android.R.layout.simple_spinner_dropdown_item, stype);			
								 
					comboType.setAdapter(adapter);
					comboType.setSelection(0);
				}
				break;
				
				case 24: //load custom list
				{
					Spinner comboType = (Spinner) findViewById(R.id.spin_custom);
					
					// The same copy-and-select-first step, but for spin_custom.
					ArrayList<String> stype = new ArrayList<String>();
					stype.addAll(gSpinComboValues);
					ArrayAdapter<String> adapter = new ArrayAdapter(gUpdateActivity,
                		android.R.layout.simple_spinner_dropdown_item, stype);				
						 
					comboType.setAdapter(adapter);
					comboType.setSelection(0);
				}
				break;
				
				case 25: //load employee list
				{
					// The number of employees is the value count divided by the header count. For
					// example, 16 headers and 48 values give 3 entries.
					int size = gEmpValues.size() / gEmpHeaderValues.size();
					String []elist = new String[size];
					boolean bFLEXI = false;
					// FLEXI, in any case, selects fields 2, 3 and 14 of each record. Other text
					// selects fields 0, 10 and 12, so with 16 headers the second record reads
					// indices 16, 26 and 28.
					if(data.getString("message").compareToIgnoreCase("FLEXI") == 0)
						bFLEXI = true;
					
					int index = 0; int indexup = 0;
					while(index < size)
					{
						if(bFLEXI)
						{
							elist[index] = gEmpValues.get(indexup + 2) + "," + gEmpValues.get(indexup + 3)+ "," + gEmpValues.get(indexup + 14);
						}
						else
						{
							elist[index] = gEmpValues.get(indexup) + "," + gEmpValues.get(indexup+10) + "," + gEmpValues.get(indexup + 12);
						}
						index++;
						indexup += gEmpHeaderValues.size();
					}
					
					
			        // The entries go only into the spin_employeelist adapter, and no selection is
			        // set here.
			        Spinner comboType = (Spinner) findViewById(R.id.spin_employeelist);
			        ArrayList<String> stype = new ArrayList<String>();
			        stype.addAll(Arrays.asList(elist));
						ArrayAdapter<String> adapter = new ArrayAdapter(gUpdateActivity,
                    			android.R.layout.simple_spinner_dropdown_item, stype);						 
						comboType.setAdapter(adapter);
				}
				break;

				case 9999:
				{
					
					// Shows the message text in a plain dialog.
					svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
				}
				}
					
			}
				
		};
	}
	
	/**
	 * Empty hook that a subclass can override.
	 */
	protected void customeLoader()
	{
	}
	
}
