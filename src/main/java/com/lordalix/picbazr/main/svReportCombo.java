/*
 * Shows report data in a WebView, either as an HTML table or as a chart, and fills the selector,
 * color, custom and employee spinners. onCreate builds the message handler and a Messenger around
 * it. It then reads the column and selector strings from the launch extras or from saved state,
 * and may start the employee-list load and the main load. Background threads post numbered
 * messages. The handler runs on the main thread and turns the shared header and value lists into
 * HTML or spinner items, depending on each code. Column strings, selector strings and employee
 * entries are all comma-separated text.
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
import android.webkit.JavascriptInterface;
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

public class svReportCombo extends svDataViewerCombo {
	/**
	 * Comma-separated items for the color spinner. It is never null after onCreate, because a
	 * missing value becomes an empty string.
	 */
	protected String gSelectorValues;
	/**
	 * Refers to this activity so that the anonymous inner classes can pass it as a Context or
	 * owner.
	 */
	svReportCombo gUpdateActivity;
	/**
	 * Comma-separated header overrides used when building the table. It is kept across recreation
	 * together with gSelectorValues.
	 */
	protected String gColumnValues;
	protected svHTMLTable mStockViewTable;
	protected svHTMLChart mHTMLChart;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the Messenger below wraps it. Since it is created here on
		// the main thread, its messages run on that thread.
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);
		gUpdateActivity = this;
		// One table builder is reused for every table refresh, and case 2 resets it before each
		// build.
		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table,gUSECSSStyle);
		mHTMLChart = new svHTMLChart();
		
		// A fresh launch reads both strings from the intent, while a recreation reads the copies
		// that onSaveInstanceState stored under the same keys.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();
			// A launch without extras reads them as empty, as svDataViewerCombo does.
			if (extras == null)
				extras = new Bundle();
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
		
		// A selector string of one character or less leaves the spinner adapter unset. For
		// example, "Red,Green" gives two items, Red and Green.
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
		
		// The employee list loads only when bShowEmpList is set, and the main data loads only when
		// gAutoLoad is set.
		if(bShowEmpList)
			startEmpListLoading();
		
		if(gAutoLoad)
			startLoading();
	}
	
	
	/**
	 * Fetches the active employees off the main thread. It then posts code 25 so the handler fills
	 * the employee spinner, or posts a status text if the fetch does not return 1.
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
					
					// A missing code key yields the text "error", and that text goes into the
					// extra clause whenever bShowMyInEmpList is set.
					userCode = prefs.getString("code", "error");
				}
				String extraWhere = "";
				
				// When bShowMyInEmpList is set, the clause " or code=" followed by the stored user
				// code is passed to getActiveEmployees next to the empty filter.
				if(bShowMyInEmpList)
					extraWhere = " or code="+userCode;
				// Fills the shared gEmpHeaderValues and gEmpValues lists that case 25 reads later.
				// Only a return value of 1 counts as success.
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
		// Stores both strings so that onCreate can restore them after recreation without the
		// intent.
		outState.putString("Columnvalues", gColumnValues);
		outState.putString("SelectorValues", gSelectorValues);
		super.onSaveInstanceState(outState);
	}
	
	private void callbackFunction()
	{
		
	}
	
	private void createMessageHandler() {
		// Messages are dispatched on arg1, and each one carries its text under the "message" key
		// of the data bundle.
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
					
					// A column string longer than 5 characters overrides the server header names
					// by position. Any entry of one character or less hides that column, and so
					// does a column past the string's last entry; trailing empty entries are kept.
					String headerName[] = gColumnValues.split(",", -1);
					
					mStockViewTable.reset();	
											
					// When there are as many values as headers, the data is one record and is
					// shown vertically: one row per column, holding the name and then the value.
					// For example, 4 headers and 4 values give 4 two-cell rows.
					if (gHeaderValues.size() == gValues.size()) {

						for (int i = 0; i < gHeaderValues.size(); i++) {
							mStockViewTable.createRow();
							if(gColumnValues.length() > 5)
							{
								// While an override is active, a hidden column gets no value cell.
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
						// Otherwise the values are read as consecutive records of header-size
						// fields. For example, 3 headers and 9 values give a header row plus 3
						// rows that start at indices 0, 3 and 6. The integer division drops a
						// partial last record, so 3 headers and 7 values give 2 rows.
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
										// Only while an override is active, a value containing
										// googleusercontent.com is added as an image instead of as
										// text.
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
					// The CSS head is added only when gUSECSSStyle is set, which is the same flag
					// the table builder was created with.
					if(gUSECSSStyle)
						text = "<html><head>" + svUtils.getCSSForTable()
							+ "</head><body>"
							+ mStockViewTable.getData()
							+ "</Body></HTML>";
					else
						text = "<html><body>"
							+ mStockViewTable.getData()
							+ "</Body></HTML>";
					

					// Base64 with the "base64" argument lets loadData take the HTML without
					// percent-escaping characters such as # and %.
					String encodedHtml = Base64.encodeToString(text.getBytes(),
							Base64.DEFAULT);
					WebView webView = (WebView) findViewById(R.id.webViewData);
					webView.loadData(encodedHtml, "text/html; charset=utf-8",
							"base64");
					// Code 1 comes back through this handler as the status text.
					sendhandlerMessage(1,"Ready....");
				}
					break;
				case 20: //show chart
				{
					
					
					// Shows whatever mHTMLChart currently holds. JavaScript is enabled before
					// loading so that scripts in that page can run.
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
						
					// The adapter gets its own copy, so later changes to gSpinComboValues leave
					// this spinner's items unchanged until the next code 21.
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
					
					// As in case 21, the adapter gets a separate copy, but the target here is
					// spin_custom.
					ArrayList<String> stype = new ArrayList<String>();
					stype.addAll(gSpinComboValues);
					ArrayAdapter<String> adapter = new ArrayAdapter(gUpdateActivity,
                		android.R.layout.simple_spinner_dropdown_item, stype);				
						 
					comboType.setAdapter(adapter);
					comboType.setSelection(0);
				}
				break;
				case 23: //custom loading
				{
					// The customeLoader hook does nothing in this class.
					customeLoader();
				}
				break;
				case 25: //load employee list
				{
					// Each employee is a run of gEmpHeaderValues.size() fields. With 15 headers
					// and 30 values, two entries are built from the records that start at 0 and at
					// 15.
					int size = gEmpValues.size() / gEmpHeaderValues.size();
					String []elist = new String[size];
					boolean bFLEXI = false;
					// A message equal to FLEXI, ignoring case, picks fields 2, 3 and 14 of each
					// record. Any other text, such as the one startEmpListLoading sends, picks
					// fields 0, 10 and 12. For the record at 15 with FLEXI, this reads indices 17,
					// 18 and 29.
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
					

					// The first entry becomes the default selection, and an empty list leaves
					// gSelectedItem as it was.
					gAllEmployeeList = elist;
					if(gAllEmployeeList.length > 0)
						gSelectedItem = gAllEmployeeList[0];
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
					try
					{
						// Any exception raised while showing the dialog is caught and dropped, so
						// it does not escape the handler.
						svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
					}
					catch(Exception ex)
					{
						
					}
				}
				}
					
			}
				
		};
	}
	
	/**
	 * Empty hook that receives the values clicked in the page loaded by loadDataHTMLWithInterface.
	 * A subclass can override it.
	 */
	protected void processClick(String value)
	{
		
	}
	
	protected void processInsideClick(String model)
	{
		processClick(model);
	}
	
	protected void loadDataHTMLWithInterface(Context context)
	{
		// Posts to the main looper so that this method can be called from a background thread,
		// since the WebView must be used on the main thread.
		new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
        		String text = "<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />"
        				+ svUtils.getCSSForTable()
        				+ "</head><body>"
        				+ mStockViewTable.getData()
        				+ "</Body></HTML>";

        		String encodedHtml = Base64.encodeToString(text.getBytes(),
        				Base64.DEFAULT);
        		
        		WebView webView = (WebView) findViewById(R.id.webViewData);
        		webView.getSettings().setJavaScriptEnabled(true);
        		// Exposes an object named ok to page scripts. The @JavascriptInterface annotation
        		// makes performClick callable as ok.performClick(value), and each call is
        		// forwarded to processClick.
        		webView.addJavascriptInterface(new Object() {
        			@JavascriptInterface
        			public void performClick(String model) {
        				processInsideClick(model);
        			}
        		}, "ok");
        		
        		
        		WebSettings webSettings = webView.getSettings();			  
			    webSettings.setJavaScriptEnabled(true);			  
			    webSettings.setBuiltInZoomControls(true);
			    webSettings.setLoadWithOverviewMode(true);
			    webSettings.setUseWideViewPort(true);
	        	webSettings.setSupportZoom(true);  
        		webView.loadData(encodedHtml, "text/html; charset=utf-8",
        				"base64");
            }
        });
	}
	

	protected void customeLoader()
	{
	}
	
}
