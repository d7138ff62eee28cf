/*
 * Lists visit rows fetched from a spreadsheet feed in a WebView table and lets each row open its
 * full details. startLoading fills the inherited gHeaderValues and gValues lists on a background
 * thread using gQuery and reports the result through sendhandlerMessage. customeLoaderSearch
 * renders the rows as HTML and registers a JavaScript object named "ok" whose performClick and
 * performView call back with the row index. Both callbacks lead to setFollowData, which fetches
 * the matching record from the per-visit sheet stored in that row. The record is either copied
 * into preferences before svACCContractor opens, or shown as text. menu_save exports the loaded
 * rows to visits.csv.
 */
package com.lordalix.picbazr.accvisit;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utils.svUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class svTertiaryOutlets extends svReportCombo{
	int gLevelValue;
	boolean gSelectMode;
	/**
	 * Holds this activity for use as the Context inside anonymous Runnable classes.
	 */
	svTertiaryOutlets gSalesUpdateActivity;
	boolean gUpdating;
	String mAllPaths;
	boolean gOnlyViewNoActions;
	boolean gNoClick;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gUpdating=false;
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table, true);
		gOnlyViewNoActions=false;
		if (savedInstanceState == null) {
			Bundle extras=getIntent().getExtras();
			// A fresh start has no stored paths and begins outside select mode.
			mAllPaths="";
			gSelectMode=false;
			if(extras!=null){
				gLevelValue = extras.getInt("Level");
				// NoClick is read only when the OnlyViewNoActions key is present, so without that
				// key both flags keep their defaults.
				if(extras.containsKey("OnlyViewNoActions")){
					gOnlyViewNoActions = extras.getBoolean("OnlyViewNoActions");
					gNoClick = extras.getBoolean("NoClick");
				}
			}
			
		} else {
			gLevelValue = savedInstanceState.getInt("Level");
			mAllPaths = savedInstanceState.getString("AllPaths");
			gSelectMode = savedInstanceState.getBoolean("SelectMode");
			if(savedInstanceState!=null){
				if(savedInstanceState.containsKey("OnlyViewNoActions")){
					gOnlyViewNoActions = savedInstanceState.getBoolean("OnlyViewNoActions");
					gNoClick = savedInstanceState.getBoolean("NoClick");
				}
			}
		}

		startLoading();

	}

	/**
	 * Saves every flag restored in onCreate so that recreation, for example after rotation, keeps
	 * the same level and mode.
	 */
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
		final ProgressDialog pb=new ProgressDialog(gSalesUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Connecting to Server..");
		pb.show();
		gProgressDialog = pb;
		new Thread(new Runnable(){
			public void run() {
				svGoogleTokenServer googleAuth=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);

				String url="https://spreadsheets.google.com/feeds/list/YOUR_OUTLETS_SHEET_ID/1/private/full";
				// Result codes are mapped to messages here: 1 is success, 2 means no data, 0 means
				// no connection, and anything else is a general fetch failure.
				int lSuccess=googleAuth.getDatafromServer(url,gQuery, gHeaderValues, gValues, "",false);
				if(lSuccess!=1){
					if(lSuccess==2)
						sendhandlerMessage(9999, "No Data Found.");
					else if(lSuccess==0)
						sendhandlerMessage(9999, "Could Not Connect.");
					else
						sendhandlerMessage(9999, "Unable to Fetch Data.");
				}else{
					// Code 23 with "update" is sent only on success, so the table is not redrawn
					// after a failed fetch.
					sendhandlerMessage(23, "update");
				}

				pb.dismiss();
			}

		}).start();
	}

	@Override
	protected void customeLoader() {
		customeLoaderSearch("");
	}

	protected void customeLoaderSearch(String pQuery){
		mStockViewTable.reset();

		mStockViewTable.createRow();
		mStockViewTable.addHView("Contractor Name/Mobile", Color.BLACK);
		mStockViewTable.addHView("Visit Date", Color.BLACK);
		mStockViewTable.addHView("Cust Name\nMobile", Color.BLACK);
		mStockViewTable.addHView("", Color.BLACK);
		
		mStockViewTable.addRow();
		
		// With no headers the method returns before the table is closed and before anything is
		// loaded into the WebView.
		if(gHeaderValues.size()==0)
			return;
		// Rows are fixed-width slices of gValues; for example 10 headers and 30 values give 3 rows
		// starting at 0, 10 and 20.
		int rowCount=gValues.size()/gHeaderValues.size();
		int rowStart=0;
		for(int i=0;i<rowCount;i++){
			try {
				URLEncoder.encode(gValues.get(rowStart+0),"UTF-8");
			// The filter text joins fields 1, 3, 4, 5 and 6 with "---", and the match ignores
			// case.
			String searchText=gValues.get(rowStart + 1)+"---"+gValues.get(rowStart + 3)+"---"+gValues.get(rowStart + 4)+"---"+gValues.get(rowStart + 5)+"---"+gValues.get(rowStart + 6);
			
			if (pQuery.length() == 0 || searchText.toUpperCase().contains(pQuery.toUpperCase())){
				mStockViewTable.createRow();

				// Passes the unfiltered row index i, so a click still finds the right row in
				// gValues when the search hides some rows.
				mStockViewTable.addInterfaceLView(htmlText(gValues.get(rowStart + 3)+"\n"+gValues.get(rowStart + 4)), "performClick", ""+i);
				mStockViewTable.addView(htmlText(gValues.get(rowStart + 1)), Color.BLACK);
				mStockViewTable.addView(htmlText(gValues.get(rowStart + 5)+"\n"+gValues.get(rowStart + 6)), Color.BLACK);
					mStockViewTable.addInterfaceLView("View", "performView", ""+i);
				mStockViewTable.addRow();
				mStockViewTable.addRow();
			}
			
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			rowStart+=gHeaderValues.size();
		}
		mStockViewTable.closetable();

		String header="<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
		header+=svUtils.getCSSForTable()+"</head><body>";
		String ending="</Body></HTML>";

		String html=header+mStockViewTable.getData()+ending;

		// The page is passed as Base64 with the "base64" encoding argument, so characters such as
		// '#' or '%' in the HTML are not read as URL syntax by loadData.
		String encoded=Base64.encodeToString(html.getBytes(), Base64.DEFAULT);
		WebView viewhtml=(WebView) findViewById(R.id.webViewData);
		viewhtml.getSettings().setJavaScriptEnabled(true); // enable javascript
		// The page calls these methods through the name "ok"; @JavascriptInterface exposes them to
		// the page's JavaScript.
		viewhtml.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String rowId)
			{
				processClick(rowId);
			}
			@JavascriptInterface
			public void performView(String pResult) {
				processView(pResult);
			}
		}, "ok");


		viewhtml.getSettings().setJavaScriptEnabled(true);
		viewhtml.getSettings().setBuiltInZoomControls(true);

		viewhtml.getSettings().setLoadWithOverviewMode(true);
		viewhtml.getSettings().setUseWideViewPort(true);
		viewhtml.getSettings().setSupportZoom(true);
		viewhtml.loadData(encoded,
				"text/html; charset=utf-8", "base64");
	}



	/**
	 * HTML-escapes a value before it is placed in the table; null is returned unchanged.
	 */
	private static String htmlText(String pText){
		return pText==null ? null : TextUtils.htmlEncode(pText);
	}

	private static String csvText(String pText){
		// Quotes a value for visits.csv, doubling any quote in it, as spreadsheet programs read it.
		return "\""+String.valueOf(pText).replace("\"", "\"\"")+"\"";
	}

	protected void processView(String pOCode){
		setFollowData(pOCode, false);
	}
	
	@Override
	protected void processClick(final String pOCode) {
		setFollowData(pOCode, true);
	}
	/**
	 * pFollowUp is true for a click on the contractor cell and false for "View".
	 */
	protected void setFollowData(final String pOCode, final boolean pFollowUp){
		final ProgressDialog pb=new ProgressDialog(gSalesUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Getting Complete Details From Server..");
		pb.show();
		gProgressDialog = pb;
		new Thread(new Runnable(){
			public void run() {
				SharedPreferences sp=getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

				List<String> headers=new ArrayList<String>();
				List<String> values=new ArrayList<String>();

				svGoogleTokenServer googleAuth=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
				// The row offset is the row index times the header count; column 0 of that row
				// gives the visitcode used to filter the detail sheet.
				String query="visitcode="+gValues.get(Integer.parseInt(pOCode)*gHeaderValues.size()+0);
				// the visit's own sheet key is stored in column 8 of the row
				String url="https://spreadsheets.google.com/feeds/list/"+gValues.get(Integer.parseInt(pOCode)*gHeaderValues.size()+8)+"/1/private/full";
				int lSuccess=googleAuth.getDatafromServer(url,query, headers, values, "",false,20);
				String finalData="";
				if(lSuccess!=1){
					if(lSuccess==2)
						sendhandlerMessage(9999, "No Data Found.");
					else if(lSuccess==0)
						sendhandlerMessage(9999, "Could Not Connect.");
					else
						sendhandlerMessage(9999, "Unable to Fetch Data.");

					pb.dismiss();
				}else{
			
				// Follow-up mode copies fixed positions of the first returned row into
				// preferences, clears the conversion, SAP code and remarks fields, and marks the
				// site as a follow-up before the contractor screen opens.
				if(pFollowUp){
					SharedPreferences.Editor editor=sp.edit();
					editor.putString("vcontractorname", values.get(9));
					editor.putString("vcontractormobile", values.get(10));
					editor.putString("vcontractorpotential", values.get(40));
					editor.putString("vatoot", values.get(11));
					editor.putString("vcustomername", values.get(12));
					editor.putString("vcustomermobile", values.get(13));
					editor.putString("vcustomeraddress", values.get(14));
					editor.putString("vcurrentbrand", values.get(21));
					editor.putString("vprice", values.get(22));
					editor.putString("vstage", values.get(23));
					editor.putString("vreq", values.get(24));
					editor.putString("vqtypurchased", values.get(25));
					editor.putString("vconversionstatus", "");
					editor.putString("vqtyconverted", "");
					editor.putString("vsapcode", "");
					editor.putString("varchitectname", values.get(31));
					editor.putString("varchitectmobile", values.get(32));
					editor.putString("vbalancereq", values.get(33));
					editor.putString("isfollowupsite", "yes");
					editor.putString("vnextvisitdate", values.get(34));
					editor.putString("vslabdate", values.get(35));
					editor.putString("vremarks", "");
					editor.commit();

					pb.dismiss();
					showNext();
				}else{

					int size1=values.size()/headers.size();

					// Only the first returned row is shown, as "header : value" lines, and null
					// values are skipped.
					for(int i=0;i<headers.size();i++){

						if(values.get(i)!=null)
							finalData+="\n\n"+headers.get(i)+" : "+values.get(i);
					}

					pb.dismiss();
					sendhandlerMessage(9999,finalData);

				}
				}
		}

		}).start();;

	}
	
	protected void showNext(){
		Intent intent=new Intent(this,svACCContractor.class);
		startActivity(intent);
		finish();
	}
	
	/**
	 * Writes all rows to visits.csv with the headers first; values are quoted and joined with
	 * commas, so a comma or line break inside a value stays in its column.
	 */
	@Override
	protected void menu_save() {
		// Headers are written without quotes, while every value is passed through csvText.
		if(gHeaderValues.size()==0)
			return;
		int colcount=gHeaderValues.size();
		// Integer division drops any trailing partial row; for example 2 headers and 4 values give
		// "h1,h2" followed by two quoted rows.
		int rcount=gValues.size()/colcount;
		int ix=-1;
		String fileData=gHeaderValues.get(0);

		for(int i=1;i<gHeaderValues.size();i++){
			fileData+=","+gHeaderValues.get(i);
		}
		fileData+="\n";
		for(int i=0;i<rcount;i++){
			// ix starts at -1 and is pre-incremented, so it walks gValues in order across all
			// rows.
			fileData+=csvText(gValues.get(++ix));
			for(int j=1;j<gHeaderValues.size();j++){
				fileData+=","+csvText(gValues.get(++ix));
			}
			fileData+="\n";
			
		}

		svFileSystem.saveFile("visits.csv", fileData);
		sendhandlerMessage(9999, "Saved in Folder visits.csv");

	}


	@Override
	protected void menu_searchQueryChange(String mQuery) {
		// Each change to the search text redraws the table from the lists already loaded, without
		// another server call.
		customeLoaderSearch(mQuery);
	}
	
	
}
