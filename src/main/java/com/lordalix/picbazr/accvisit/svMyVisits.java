/*
 * Lists a user's past visits in two steps. An index sheet is fetched first; the user picks a month
 * from it, and the sheet id stored beside that month is then fetched. Both fetches run on worker
 * threads and fill shared flat lists that hold each row's values one after another, with the
 * header count as row width. The rows are drawn as an HTML table in a WebView whose links call
 * back with the row index, either to show a record's details or to copy it into preferences and
 * start a follow-up visit. The search box filters the table, and the save menu writes the loaded
 * rows to a CSV file.
 */
package com.lordalix.picbazr.accvisit;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class svMyVisits extends svReportCombo {
	/**
	 * Headers and flat row values of the index sheet; in each row the first column is the month
	 * and the second the id of that month's sheet.
	 */
	protected List<String> gIndexHValues = new ArrayList<String>();
	protected List<String> gIndexValues = new ArrayList<String>();
	/**
	 * Id of the sheet chosen in the month dialog; it is placed in every later feed URL.
	 */
	String gID;
	boolean gIDSelected;

	boolean gUpdating;
	svMyVisits gSalesUpdateActivity;
	String mAllPaths;
	int gLevelValue;
	boolean gSelectMode;
	boolean gOnlyViewNoActions;
	boolean gNoClick;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		gUpdating = false;

		gSalesUpdateActivity = this;
		mStockViewTable = new svHTMLTable(gSalesUpdateActivity, R.id.layout_stock_table, true);
		
		gOnlyViewNoActions = false;
		// A fresh start reads the level and view flags from the Intent extras; a recreated screen
		// takes them from the state saved in onSaveInstanceState.
		if (savedInstanceState == null) {
			Bundle extras = getIntent().getExtras();

			mAllPaths = "";
			gSelectMode = false;
			
			if (extras != null) {
				gLevelValue = extras.getInt("Level");
				if(extras.containsKey("OnlyViewNoActions")){
					gOnlyViewNoActions  = extras.getBoolean("OnlyViewNoActions");
					gNoClick = extras.getBoolean("NoClick");
				}
			}
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
			mAllPaths = savedInstanceState.getString("AllPaths");
			gSelectMode = savedInstanceState.getBoolean("SelectMode");
			if (savedInstanceState != null) {
				if(savedInstanceState.containsKey("OnlyViewNoActions")){
					gOnlyViewNoActions  = savedInstanceState.getBoolean("OnlyViewNoActions");
					gNoClick = savedInstanceState.getBoolean("NoClick");
				}
			}
		}
		// The chosen sheet is reset on every creation, so the month dialog is offered again after
		// a rotation.
		gIDSelected = true;
		gID="";
		startLoading();
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		savedInstanceState.putInt("Level", gLevelValue);
		savedInstanceState.putString("AllPaths", mAllPaths);
		savedInstanceState.putBoolean("SelectMode", gSelectMode);
		savedInstanceState.putBoolean("OnlyViewNoActions", gOnlyViewNoActions);
		savedInstanceState.putBoolean("NoClick", gNoClick);
		super.onSaveInstanceState(savedInstanceState);
	}
	
	@Override
	protected void startLoading(){
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		gProgressDialog = progressDialog;

		new Thread(new Runnable() {
			@Override
			public void run() {

				int lServerRet = 1;
				svGoogleTokenServer lServer = new svGoogleTokenServer(
						gSalesUpdateActivity, mMessenger);
				gIndexHValues.clear();
				gIndexValues.clear();
				String lUrl;
				lUrl = "https://spreadsheets.google.com/feeds/list/YOUR_SPREADSHEET_ID/1/private/full";
				// Return code 1 means success, 2 no data and 0 no connection; any other value is
				// reported as a fetch failure.
				lServerRet = lServer.getDatafromServer(lUrl, "",gIndexHValues,gIndexValues,"",false);
				
				if (lServerRet != 1) {
					if(lServerRet == 2)
						sendhandlerMessage(9999,"No Data Found.");
					else if(lServerRet == 0)
						sendhandlerMessage(9999,"Could Not Connect.");
					else 
						sendhandlerMessage(9999,"Unable to Fetch Data.");					
					progressDialog.dismiss();
					return;
				}

				progressDialog.dismiss();
				showMonths();

			}
		}).start();
		
	}
	/**
	 * Builds the month choices from the first column of each index row and shows them in a dialog;
	 * it is posted to the main looper because startLoading calls it from a worker thread.
	 */
	public void showMonths() {
		
		Handler mainHandler = new Handler(gSalesUpdateActivity.getMainLooper());

		Runnable myRunnable = new Runnable() {
		    @Override
		    public void run() {
		    	if(gIndexHValues.size()!=0){
					int lValueSize = gIndexValues.size();
					int lHeaderSize = gIndexHValues.size();
					// With 3 headers and 9 values there are 3 rows, and their months sit at
					// positions 0, 3 and 6.
					int lListSize = lValueSize/lHeaderSize;
					ArrayList<String> lMonths = new ArrayList<String>();
					Set<String> lUniqueMonths = new HashSet<String>();
					int lIndex = 0;
					for(int i=0; i< lListSize; i++){
						lMonths.add(gIndexValues.get(lIndex+0));						
						lIndex+=lHeaderSize;
					}
					
					// The HashSet removes repeated months but does not keep the sheet order, so
					// the list position no longer matches a row position.
					lUniqueMonths.addAll(lMonths);

					// clears the ArrayList used previously and fills it with the unique values from the HashSet
					lMonths.clear();
					lMonths.addAll(lUniqueMonths);
					
					
					AlertDialog.Builder builder = new AlertDialog.Builder(gSalesUpdateActivity);
					
					builder.setTitle("Select Month");
					
					final ArrayAdapter<String> lSpinnerArrayAdapter = new ArrayAdapter<String>(gSalesUpdateActivity,
					        R.layout.sv_layout_attendance_report_listview_row,
									lMonths);
		
					
					final Spinner lNewspinner = new Spinner(gSalesUpdateActivity);
					lNewspinner.setAdapter(lSpinnerArrayAdapter);
					builder.setView(lNewspinner);
					builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							gIDSelected = true;
							int lHSize = gIndexHValues.size();
							// The spinner position times the row width is only a fallback row
							// start, used when the search below finds no matching month.
							int lIIndex = (int)lNewspinner.getSelectedItemId()*lHSize;
							// the month list is deduplicated and reordered, so find the row of the chosen month
							Object lMonth = lNewspinner.getSelectedItem();
							for(int lRow = 0; lMonth != null && lRow + 1 < gIndexValues.size(); lRow += lHSize){
								if(lMonth.equals(gIndexValues.get(lRow))){
									lIIndex = lRow;
									break;
								}
							}
							// The value after the month in the matched row is the sheet id, which
							// startDataLoading places in its URL.
							gID = gIndexValues.get(lIIndex+1);
							startDataLoading();
						}
					});
		            builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
		                @Override
		                public void onClick(DialogInterface dialog, int which) {
		                    dialog.cancel();
		                }
		            });
		            
		            builder.show();
				}
		    }
		};
		mainHandler.post(myRunnable);
	}
	/**
	 * Fetches the chosen month's sheet on a worker thread, using the inherited query text, into
	 * the shared header and value lists.
	 */
	protected void startDataLoading(){
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Connecting to Server..");
		progressDialog.show();
		gProgressDialog = progressDialog;

		new Thread(new Runnable() {
			@Override
			public void run() {
				String lUrl = "https://spreadsheets.google.com/feeds/list/"+gID+"/1/private/full";
				
				int lServerRet = 1;
				svGoogleTokenServer lServer = new svGoogleTokenServer(
						gSalesUpdateActivity, mMessenger);
				String lQuery;
				
				lQuery = gQuery;
				
				// The lists are cleared first so a repeat load does not append to the rows from an
				// earlier month.
				gHeaderValues.clear();
				gValues.clear();
				
				lServerRet = lServer.getDatafromServer(lUrl, lQuery,gHeaderValues,gValues,"",false);
				
				if (lServerRet != 1) {
					if(lServerRet == 2)
						sendhandlerMessage(9999,"No Data Found.");
					else if(lServerRet == 0)
						sendhandlerMessage(9999,"Could Not Connect.");
					else 
						sendhandlerMessage(9999,"Unable to Fetch Data.");					
					progressDialog.dismiss();
					return;
				}

				// Code 23 is sent only after both lists are filled, so whatever handles it sees
				// the complete data.
				sendhandlerMessage(23, "update");
				progressDialog.dismiss();

			}
		}).start();
		
	}
	@Override
	protected void customeLoader(){
		customeLoaderSearch("");
	}
	
	/**
	 * Redraws the table, keeping the rows whose contractor, customer name, mobile, visit date or
	 * sales name contain the filter, ignoring letter case; an empty filter keeps every row.
	 */
	protected void customeLoaderSearch(String pFilter){
		
		mStockViewTable.reset();
		mStockViewTable.createRow();
		
		mStockViewTable.addHView("Contractor Name/Mobile", Color.BLACK);
		mStockViewTable.addHView("Visit Date", Color.BLACK);
		mStockViewTable.addHView("Cust Name\nMobile", Color.BLACK);
		
		mStockViewTable.addHView("", Color.BLACK);
		mStockViewTable.addRow();
		// With no headers there are no rows to draw; the table stays as the header row alone, and
		// the WebView is left as it was.
		if(gHeaderValues.size()==0)
			return;	
		int lValueSize = gValues.size();
		int lHeaderSize = gHeaderValues.size();
		int lListSize = lValueSize/lHeaderSize;
		
		int lIndex = 0;
		for(int i=0; i< lListSize; i++){
			try {
				URLEncoder.encode(gValues.get(lIndex+0),"UTF-8");
				String lContractorName = gValues.get(lIndex+1);
				String lCustName = gValues.get(lIndex+9);
				String lCustMobile = gValues.get(lIndex+10);
				String lVisitDate = gValues.get(lIndex+11);
				String lSalesName = gValues.get(lIndex+12);
				
				// Joining the fields with "---" gives one text to search, so a filter matches
				// within any single field.
				String lFilterKey = lContractorName+"---"+lCustName+"---"+lCustMobile+"---"+lVisitDate+"---"+lSalesName;
				
				if(pFilter.length()==0||(lFilterKey.toUpperCase().contains(pFilter.toUpperCase()))){
					mStockViewTable.createRow();
					// The link passes the row's position among all loaded rows, not among the
					// filtered ones, so setFollowData can find the row start as row times header
					// count.
					mStockViewTable.addInterfaceLView(gValues.get(lIndex+9)+"\n"+gValues.get(lIndex+10),"performClick",""+i);
					mStockViewTable.addView(gValues.get(lIndex+1), Color.BLACK);
					
					mStockViewTable.addView(gValues.get(lIndex+11)+"\n"+gValues.get(lIndex+12), Color.BLACK);
					mStockViewTable.addInterfaceLView("View","performView",""+i);
					mStockViewTable.addRow();
					mStockViewTable.addRow();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			lIndex+=lHeaderSize;
		}
		mStockViewTable.closetable();
		String lHtml = "<html>"+
				"<head>"+
				"    <meta name=\"viewport\" content=\"width=device-width\" />"+
				svUtils.getCSSForTable()+				
				"</head>"+				
				"<body>" +mStockViewTable.getData()+
				"</Body></HTML>";
		
		byte[] lByteHtml = lHtml.getBytes();
		
		// The page is passed as Base64 so characters such as # or % in the values are not read as
		// URL syntax by loadData.
		String lHtml64 = Base64.encodeToString(lByteHtml, Base64.DEFAULT);
		
		WebView lWebView = (WebView)findViewById(R.id.webViewData);
		
		//Enable javascript execution
		lWebView.getSettings().setJavaScriptEnabled(true);
		//Pass an interface method to output.
		lWebView.addJavascriptInterface(new  Object() {
			@JavascriptInterface
		    public void performClick(String pOCode){
		    	processClick(pOCode);
		      
		}
			@JavascriptInterface
		    public void performView(String pOCode){
		    	processView(pOCode);
		      
		}
		}, "ok");
		
		//Enable zoom control
		lWebView.getSettings().setJavaScriptEnabled(true);
		lWebView.getSettings().setBuiltInZoomControls(true);
		lWebView.getSettings().setLoadWithOverviewMode(true); 
		lWebView.getSettings().setUseWideViewPort(true);
		//Enable zoom available
		lWebView.getSettings().setSupportZoom(true);
		
		lWebView.loadData(lHtml64,"text/html; charset=utf-8", "base64");
		
	}

	protected void processView(String pOCode) {
		setFollowData(pOCode,false);
		
	}
	
	@Override
	protected void processClick(String pOCode) {
		setFollowData(pOCode,true);
		
	}

	/**
	 * Fetches the full record of one visit by its visit code on a worker thread. It then either
	 * copies fixed columns of the record into preferences and opens the contractor screen, or
	 * lists the record's fields in a dialog box.
	 */
	protected void setFollowData(final String pOCode, final boolean pFollowUp) {
		final ProgressDialog progressDialog = new ProgressDialog(gSalesUpdateActivity);
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage("Getting Complete Details From Server..");
		progressDialog.show();
		gProgressDialog = progressDialog;
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				SharedPreferences lPreferences= getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
				
				String visitcode = "";
				String lUrl = "";
				List<String> lIndexHValues = new ArrayList<String>();
				List<String> lIndexValues = new ArrayList<String>();
				lUrl = "https://spreadsheets.google.com/feeds/list/"+gID+"/1/private/full";
				
				int lRowIndex = Integer.parseInt(pOCode);
				// The visit code is the first column of the row, found at header count times the
				// row index.
				visitcode = gValues.get(gHeaderValues.size()*lRowIndex+0);
				
				svGoogleTokenServer lServer = new svGoogleTokenServer(
						gSalesUpdateActivity, mMessenger);
				String lQuery;
				
				lQuery = "visitcode="+visitcode;
				
				// The extra argument 20 goes only to this lookup; the other fetches do not pass
				// it.
				int lServerRet = lServer.getDatafromServer(lUrl, lQuery,lIndexHValues,lIndexValues,"",false,20);
				
				if (lServerRet != 1) {
					if(lServerRet == 2)
						sendhandlerMessage(9999,"No Data Found.");
					else if(lServerRet == 0)
						sendhandlerMessage(9999,"Could Not Connect.");
					else 
						sendhandlerMessage(9999,"Unable to Fetch Data.");					
					progressDialog.dismiss();
					return;
				}else{
					
					if(pFollowUp ){
						SharedPreferences.Editor lPreferencesEditor =  lPreferences.edit();						
						
						// The values are read by fixed column positions of the fetched record, so
						// they depend on the sheet keeping that column order.
						lPreferencesEditor.putString("vcontractorname", lIndexValues.get(9));
						lPreferencesEditor.putString("vcontractormobile", lIndexValues.get(10));
						lPreferencesEditor.putString("vcontractorpotential", lIndexValues.get(40));
						lPreferencesEditor.putString("vatoot", lIndexValues.get(11));
						lPreferencesEditor.putString("vcustomername", lIndexValues.get(12));
						lPreferencesEditor.putString("vcustomermobile", lIndexValues.get(13));
						lPreferencesEditor.putString("vcustomeraddress", lIndexValues.get(14));
						lPreferencesEditor.putString("vcurrentbrand", lIndexValues.get(21));
						lPreferencesEditor.putString("vprice", lIndexValues.get(22));
						lPreferencesEditor.putString("vstage", lIndexValues.get(23));
						lPreferencesEditor.putString("vreq", lIndexValues.get(24));
						lPreferencesEditor.putString("vqtypurchased", lIndexValues.get(25));
						// The conversion fields, the SAP code and the remarks are cleared so the
						// follow-up starts them empty, and isfollowupsite marks it as a follow-up
						// of an existing site.
						lPreferencesEditor.putString("vconversionstatus", "");
						lPreferencesEditor.putString("vqtyconverted", "");
						lPreferencesEditor.putString("vsapcode", "");
						lPreferencesEditor.putString("varchitectname", lIndexValues.get(31));
						lPreferencesEditor.putString("varchitectmobile", lIndexValues.get(32));
						lPreferencesEditor.putString("vbalancereq", lIndexValues.get(33));
						lPreferencesEditor.putString("isfollowupsite", "yes");
						lPreferencesEditor.putString("vnextvisitdate", lIndexValues.get(34));
						
						lPreferencesEditor.putString("vslabdate", lIndexValues.get(35));
						lPreferencesEditor.putString("vremarks", "");
						
						lPreferencesEditor.commit();
						progressDialog.dismiss();
						showNext();
						
					}
					else{
						String lMessage = "";
						int lHeaderSize = lIndexHValues.size();
						int lValueSize = lIndexValues.size();
						int lRecordSize = lValueSize/lHeaderSize; 
						int lIndex = 0;
						// Only the first record is listed, one "header : value" line per column,
						// and columns whose value is null are left out.
						for(int i=0; i<lIndexHValues.size();i++){
							if(lIndexValues.get(lIndex)!=null)
								lMessage +="\n\n"+lIndexHValues.get(i)+" : "+lIndexValues.get(lIndex);
							lIndex++;
						}
						progressDialog.dismiss();
						sendhandlerMessage(9999, lMessage);	
						
					}
					
					
				}
			
			}
		}).start();
		
	}
	
	protected void showNext() {
		Intent lIntent = new Intent(this,svACCContractor.class);
        startActivity(lIntent);
        finish();
	}

	/**
	 * Writes every loaded row, including rows hidden by the current filter, to visits.csv: an
	 * unquoted header line, then one quoted line per row.
	 */
	@Override
	protected void menu_save() {
		
			if(gHeaderValues.size()== 0)
				return;
			
			
			int lValueSize = gValues.size();
			int lHeaderSize = gHeaderValues.size();
			int lRowSize = lValueSize/lHeaderSize;
			
			// Values are quoted and joined with commas, so a comma or a newline inside a value stays
			// in its CSV column.
			String viewstring = gHeaderValues.get(0);
			for(int i=1;i<gHeaderValues.size();i++){
				viewstring +=","+ gHeaderValues.get(i);
			}
			viewstring += "\n";
			int lIndex = 0;
		
			for(int i=0; i<lRowSize;i++){
				
				
					viewstring +=csvText(gValues.get(lIndex));
					lIndex++;
					
					for(int j=1;j<gHeaderValues.size();j++){
						viewstring +=","+ csvText(gValues.get(lIndex));
						lIndex++;
					}
					viewstring += "\n";
			}
			svFileSystem.saveFile("visits.csv", viewstring);
			sendhandlerMessage(9999,"Saved in Folder visits.csv");
			
	}


	/**
	 * For example, the value a"b is written as "a""b"; a null value becomes the text null.
	 */
	private static String csvText(String pText) {
		// Quotes a value for visits.csv, doubling any quote in it, as spreadsheet programs read it.
		return "\"" + String.valueOf(pText).replace("\"", "\"\"") + "\"";
	}

	@Override
	protected void menu_searchQueryChange(String newText) {
		customeLoaderSearch(newText);
	}
}
