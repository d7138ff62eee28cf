/*
 * Shows visit sites whose stored distance key is close to the device's, read from a shared
 * spreadsheet, as an HTML table in a WebView, and lets a tap load that visit's full record.
 * onCreate restores the mode flags and starts a background fetch. The fetch turns the saved
 * latitude and longitude into one distance number, queries rows within 1000 of it in the same
 * city, and fills the shared gHeaderValues and gValues lists. customeLoaderSearch turns those
 * lists into HTML whose row clicks come back through a JavaScript bridge into processClick.
 * processClick either opens another screen or runs setFollowData, which fetches the detail record,
 * copies its fields into preferences and moves to the customer screen.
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
import com.lordalix.picbazr.utilities.svGPSUtilities;
import com.lordalix.picbazr.utils.svUtils;

public class svNearbySites extends  svReportCombo{
	
	
	
	/**
	 * Holds this activity so the anonymous Runnable and the ProgressDialog code can pass it as a
	 * Context.
	 */
	svNearbySites 		gSalesUpdateActivity;
	int 				gLevelValue;
	String 				mAllPaths;
	/**
	 * gUpdating is reset to false on every create, while gSelectMode and the mode flags below
	 * survive recreation through onSaveInstanceState.
	 */
	boolean 			gSelectMode,gUpdating;
	boolean 			gOnlyViewNoActions,gNoClick;
	/**
	 * Distance key of the device, computed in startLoading and used by customeLoaderSearch for the
	 * Distance column; it is not saved with the instance state, so the fresh load after recreation
	 * computes it again.
	 */
	double 				gDistance;


	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle 	lExtras		= null;
		gUpdating			= false;
		gSalesUpdateActivity= this;
		// The table builder must exist before startLoading runs, because customeLoaderSearch
		// writes every row into it.
		mStockViewTable 			= new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

		gOnlyViewNoActions = false;
		//***************************************
		//get Extra
		//***************************************
		if (savedInstanceState == null) {
			lExtras = getIntent().getExtras();
			// A fresh start reads its settings from the launching Intent; NoClick is read only
			// when OnlyViewNoActions is present, otherwise both stay false.
			gLevelValue = lExtras.getInt("Level");
			mAllPaths  = "";
			gSelectMode = false;
			if((lExtras != null) && (lExtras.containsKey("OnlyViewNoActions"))){
				gOnlyViewNoActions = lExtras.getBoolean("OnlyViewNoActions");	
				gNoClick = lExtras.getBoolean("NoClick");
			}
		
		} else {
			// On recreation the values come from the keys written in onSaveInstanceState, so the
			// key names there and here must stay identical.
			gLevelValue = savedInstanceState.getInt("Level");
			mAllPaths   = savedInstanceState.getString("AllPaths");
			gSelectMode = savedInstanceState.getBoolean("SelectMode");
			if((savedInstanceState != null) && (savedInstanceState.containsKey("OnlyViewNoActions"))){
				gOnlyViewNoActions 		= savedInstanceState.getBoolean("OnlyViewNoActions");
				gNoClick = savedInstanceState.getBoolean("NoClick");
			}
		}
		startLoading();

	}

	@Override
	public void onSaveInstanceState(final Bundle savedInstanceState) {
		savedInstanceState.putInt("Level"	,gLevelValue);
		savedInstanceState.putString("AllPaths"	,mAllPaths);
		savedInstanceState.putBoolean("SelectMode"	,gSelectMode);
		savedInstanceState.putBoolean("OnlyViewNoActions",gOnlyViewNoActions);
		savedInstanceState.putBoolean("NoClick",gNoClick);
		super.onSaveInstanceState(savedInstanceState);
		
	}

	@Override
	protected void startLoading(){
		// The dialog is created and shown on the UI thread, and the worker thread dismisses it on
		// each of its exit paths.
		final ProgressDialog lProgDialog  = new ProgressDialog(gSalesUpdateActivity);
		lProgDialog.setIndeterminate(true);
		lProgDialog.setMessage("Connecting to Server..");
		lProgDialog.show();


		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				
				int lStatus = 0;
				String 	lQuery;
				svGoogleTokenServer lGoogleTokenServer;

				// Missing preference keys fall back to "0.0" coordinates and city "0", so the
				// query is still built and sent.
				SharedPreferences lSF 	= getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
				String lLatitude			= "0.0";
				String lLongitude 		= "0.0";
				String lCity 		= "0";

				if(lSF != null){
					lLatitude 		= lSF.getString("Latitude"	, "0.0");
					lLongitude 	= lSF.getString("Longitude" , "0.0");
					lCity	= lSF.getString("city"	,"0");
				}
				//**************************************************



				// Sum of distances to four fixed reference points, used as the sheet's distance key
				double x1=svUtils.toDouble(lLatitude),y1=svUtils.toDouble(lLongitude);
				double lDistance = 0;
				lDistance += svGPSUtilities.distanceBetweenTwoGPSPoints(x1, y1, 39.288440, 73.868350);
				lDistance += svGPSUtilities.distanceBetweenTwoGPSPoints(x1, y1, 24.277010, 66.802370);
				lDistance += svGPSUtilities.distanceBetweenTwoGPSPoints(x1, y1, 7.774571, 77.7199);
				lDistance += svGPSUtilities.distanceBetweenTwoGPSPoints(x1, y1, 28.6878373, 98.6506354);

				// Stored in the field so that customeLoaderSearch can later show each row's
				// distance relative to this value.
				gDistance = lDistance;
				
				// Selects rows whose distance key lies within 1000 on either side, in the same
				// city; e.g. lDistance 9500.0 gives distancekey > 8500.0 AND distancekey <10500.0
				// plus the quoted city test.
				lQuery 			= "distancekey > "+(lDistance - 1000)+" AND distancekey <"+(lDistance + 1000)+" and city=\""+lCity+"\"";

				lGoogleTokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
				// Fills gHeaderValues and gValues, which the table code reads; the branches below
				// treat 1 as data received, 2 as no data, 0 as no connection and any other value
				// as a failed fetch.
				lStatus = lGoogleTokenServer.getDatafromServer(
						"https://spreadsheets.google.com/feeds/list/YOUR_NEARBY_SITES_SHEET_ID/1/private/full"
						, lQuery
						, gHeaderValues
						, gValues
						, gCacheFile
						,false,20);
				if(lStatus==1){
					sendhandlerMessage(23, "update");
					lProgDialog.dismiss();
					return;
				}
				// On status 2 the message is shown and the code then falls through to send the
				// same "update" message as a success.
				if(lStatus==2){
					sendhandlerMessage(9999, "No Data Found.");
				}else if(lStatus==0){
					sendhandlerMessage(9999, "Could Not Connect.");
					lProgDialog.dismiss();
					return;
				}else{
					sendhandlerMessage(9999, "Unable to Fetch Data.");
					lProgDialog.dismiss();
					return;
				}
				sendhandlerMessage(23, "update");
				lProgDialog.dismiss();
			}
		});
		th.start();
	}
	
	//****************************************************************************************************************
	@Override
	protected void customeLoader(){
		customeLoaderSearch("");
	}
	//****************************************************************************************************************
	protected void  customeLoaderSearch(String aRuntimeQuery){
		int lRows=0,lColumns,lPos,lRowCount;
		String lHTMLText;
		//Reseting Table For scrool building
		mStockViewTable.reset();

		//Display header
		lColumns = gHeaderValues.size();
		// With no header columns both the header row and the data loop are skipped, so only the
		// two action rows are built.
		if(lColumns!=0){
			mStockViewTable.createRow();
			mStockViewTable.addHView("Contractor Name/Mobile", Color.BLACK);
			mStockViewTable.addHView("Distance", Color.BLACK);
			mStockViewTable.addHView("Cust Name\nMobile", Color.BLACK);
			mStockViewTable.addHView("Visit Date", Color.BLACK);
			mStockViewTable.addRow();
		}

		// These two rows are always added, and their click codes are fixed words that processClick
		// checks before treating a code as a row key.
		mStockViewTable.createInterfaceRow("onclick=ok.performClick('SiteNotinList')");
		mStockViewTable.addView("Site Not in List", Color.BLACK,4);
		mStockViewTable.addRow();
		mStockViewTable.createInterfaceRow("onclick=ok.performClick('SearchbyNameNumber')");
		mStockViewTable.addView("Search by Name/Number", Color.BLACK,4);
		mStockViewTable.addRow();



		//Display Data
		lColumns = gHeaderValues.size();
		if(lColumns!=0){
			// gValues is one flat list in row order, so row r starts at r*lColumns; integer
			// division drops a trailing partial row, e.g. 25 values with 12 columns gives 2 rows.
			lRowCount 	= (gValues.size()/lColumns);
			mStockViewTable.addRow();
			for(lRows = 0,lPos=0;lRows<lRowCount;lRows++,lPos+=lColumns){
				// Each row reads up to offset 11, so an index or conversion failure is caught per
				// row and the loop moves on to the next row.
				try{
					if(!gNoClick){
						// The click code is column 0 and column 11 joined by "##", which
						// setFollowData splits back into a visit code and a sheet id; each part
						// goes through jsText so it can sit inside the single-quoted script
						// string.
						mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+jsText(gValues.get(lPos+0))+"##"+jsText(gValues.get(lPos+11))+"')");
					}else{
						mStockViewTable.createRow();
					}
					// Cell text is HTML-encoded so that values containing <, > or & show as text
					// instead of markup.
					mStockViewTable.addView(htmlText(gValues.get(lPos+3))+"\n"+htmlText(gValues.get(lPos+4)), Color.BLACK);
					// Shows the device's distance key minus the row's key in column 10, e.g.
					// 9500.0 minus 9120.4 gives about 379.6, passed to svUtils.toINT as text.
					mStockViewTable.addView(""+(svUtils.toINT(""+(gDistance-svUtils.toDouble(gValues.get(lPos+10))))), Color.BLACK);
					mStockViewTable.addView(htmlText(gValues.get(lPos+5))+"\n"+htmlText(gValues.get(lPos+6)), Color.BLACK);
					mStockViewTable.addView(htmlText(gValues.get(lPos+1)), Color.BLACK);
					mStockViewTable.addRow();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		mStockViewTable.closetable();
		lHTMLText = "<html><head>" +
				"    <meta name=\"viewport\" content=\"width=device-width\" />"+
				svUtils.getCSSForTable()+
				"</head><body>" +
				""+mStockViewTable.getData()+
				"</Body></HTML>";
		// The page is passed as Base64 so that characters such as '#', '%' or quotes in the HTML
		// need no URL escaping; getBytes uses the platform default charset, which on Android is
		// UTF-8 and matches the declared type.
		String retValue		= Base64.encodeToString(lHTMLText.getBytes(),Base64.DEFAULT);
		WebView mWebView 	= (WebView) findViewById(R.id.webViewData);
		mWebView.getSettings().setJavaScriptEnabled(true);
		//*******************************************
		//For Action
		//*******************************************
		mWebView.addJavascriptInterface(							
				new Object(){
					// Only methods with this annotation can be called from page script on current
					// Android versions; the page calls it as ok.performClick(...), and it runs on
					// the WebView's bridge thread, not the UI thread.
					@JavascriptInterface
					public void performClick(String myData){
						processClick(myData);
					}	}, "ok");
		mWebView.getSettings().setJavaScriptEnabled(true);
		//****************************************************
		//Overview
		//****************************************************
		mWebView.getSettings().setBuiltInZoomControls(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setSupportZoom(true);
		//*******************************************
		//Load String
		//*******************************************
		mWebView.loadData(retValue,"text/html; charset=utf-8","base64");
	}

	//*******************************************************************************
	// Every click on a table row in the web view will pass here
	@Override
	protected void processClick(String pOCode){
		SharedPreferences 		lSF 	= getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
		String lCode = null;
		//******************************************
		//Getting Shared Preference
		//******************************************
		if(lSF != null){
			// lCode stays null when the preferences are unavailable and becomes "error" when no
			// code is saved; it is used only in the visit query below.
			lCode 			= lSF.getString("code"	, "error");
		}
		// Row codes always contain "##", so they can never equal either keyword and always go to
		// setFollowData.
		if(pOCode.compareToIgnoreCase("SiteNotinList")==0){
			startActivity(new Intent(this,svACCContractor.class));
			finish();
		}
		else if(pOCode.compareToIgnoreCase("SearchbyNameNumber")==0){
			Intent lIntent = new Intent(this,svSelectVisits.class);
			lIntent.putExtra("Book", "https://spreadsheets.google.com/feeds/list/YOUR_VISITS_SHEET_ID/1/private/full");
			lIntent.putExtra("Sheet", "ASM");
			// Limits the visit list to entries whose uin equals the saved user code.
			lIntent.putExtra("Query", "uin="+lCode);
			lIntent.putExtra("Level", 1);
			lIntent.putExtra("CustomLoader", true);
			lIntent.putExtra("USEFastServer", true);
			lIntent.putExtra("Columnvalues", "");
			lIntent.putExtra("USECSSStyle", true);
			lIntent.putExtra("ShowButton", false);
			lIntent.putExtra("Title", "Contractors");
			lIntent.putExtra("ShowAccept", false);
			lIntent.putExtra("ShowReject", false);
			lIntent.putExtra("ShowSearch", true);
			lIntent.putExtra("ShowSave", false);
			lIntent.putExtra("ShowShare", false);
			lIntent.putExtra("ShowCacheClear", true);
			lIntent.putExtra("HideProfile", true);
			lIntent.putExtra("HideGetData", true);
			lIntent.putExtra("HideCalender", true);
			lIntent.putExtra("Title", "Visits");
			startActivity(lIntent);
			finish();
		}
		else{
			setFollowData(pOCode);
		}

	}
	//****************************************************************************************************************
	protected void setFollowData(final String pOCode){
		final ProgressDialog lProgDialog  = new ProgressDialog(gSalesUpdateActivity);
		lProgDialog.setIndeterminate(true);
		lProgDialog.setMessage("Getting Complete Details From Server..");
		lProgDialog.show();
		Thread th = new Thread(new Runnable() {
			@Override
			public void run() {
				/*****************************
				 * Start Data
				 ******************************/
				int 	lStatus = 0;
				String 	lQuery;
				svGoogleTokenServer lGoogleTokenServer;

				SharedPreferences 			lSF				 = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);

				// Both shared lists are emptied first so that the detail record replaces the
				// nearby rows instead of being appended to them.
				gValues.clear();
				gHeaderValues.clear();

				//*****************************
				//Start Getting data from Server and processing
				//*****************************
				final String [] lPartitions = pOCode.split("##");

				lGoogleTokenServer = new svGoogleTokenServer(gSalesUpdateActivity, mMessenger);
				// lPartitions[0] is the visit code taken from column 0, and lPartitions[1] is the
				// sheet id put into the feed URL below.
				lQuery = "visitcode="+lPartitions[0];

				lStatus = lGoogleTokenServer.getDatafromServer(
						"https://spreadsheets.google.com/feeds/list/"+lPartitions[1]+"/1/private/full"
						, lQuery
						, gHeaderValues
						, gValues
						, ""
						,false,30);
				if(lStatus==2){
					sendhandlerMessage(9999, "No Data Found.");
					lProgDialog.dismiss();
					return;
				}else if(lStatus==0){
					sendhandlerMessage(9999, "Could Not Connect.");
					lProgDialog.dismiss();
					return;
				}
				else if(lStatus==1){
					//*********************************************
					//setting data into shared preferences
					//*********************************************
					SharedPreferences.Editor lEditor= lSF.edit();

					// Copies fixed positions of the returned flat list into the v* preference
					// keys; the keys set to empty here overwrite any value left from an earlier
					// visit.
					lEditor.putString("vcontractorname"	, gValues.get(9));
					lEditor.putString("vcontractormobile", gValues.get(10));
					lEditor.putString("vcontractorpotential"	, gValues.get(40));
					lEditor.putString("vatoot"	, gValues.get(11));
					lEditor.putString("vcustomername"	, gValues.get(12));
					lEditor.putString("vcustomermobile"	, gValues.get(13));
					lEditor.putString("vcustomeraddress"	, gValues.get(14));
					lEditor.putString("vcurrentbrand"	, gValues.get(21));
					lEditor.putString("vprice"	, gValues.get(22));
					lEditor.putString("vstage"	, gValues.get(23));
					lEditor.putString("vreq"	, gValues.get(24));
					lEditor.putString("vqtypurchased"	, gValues.get(25));
					lEditor.putString("vconversionstatus"	, "");
					lEditor.putString("vqtyconverted"	, "");
					lEditor.putString("vsapcode"	, "");
					lEditor.putString("varchitectname"	, gValues.get(31));
					lEditor.putString("varchitectmobile"	, gValues.get(32));
					lEditor.putString("vbalancereq"	, gValues.get(33));
					lEditor.putString("vnextvisitdate"	, gValues.get(34));
					lEditor.putString("vslabdate"	, gValues.get(35));
					lEditor.putString("vremarks"	, "");

					// commit writes synchronously, so the values are saved before showNext opens
					// the customer screen, and running on the worker thread keeps that write off
					// the UI thread.
					lEditor.commit();
					lProgDialog.dismiss();
					showNext();
				} else {
					sendhandlerMessage(9999, "Unable to Fetch Data.");
					lProgDialog.dismiss();
					return;
				}
			}
		});
		th.start();
	}

	/**
	 * Called from the fetch thread only after the detail values are committed; it replaces this
	 * screen with the customer screen.
	 */
	protected void showNext(){
		startActivity(new Intent(this,svACCCustomer.class));
		finish();
	}

	private static String htmlText(Object aValue){
		return TextUtils.htmlEncode(String.valueOf(aValue));
	}

	private static String jsText(Object aValue){
		String lValue = String.valueOf(aValue);
		StringBuilder lOut = new StringBuilder(lValue.length());
		for (int i = 0; i < lValue.length(); i++) {
			char c = lValue.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				lOut.append(c);
			} else {
				lOut.append(String.format("\\u%04x", (int) c));
			}
		}
		return lOut.toString();
	}

	@Override
	protected void menu_searchQueryChange(String aValue) {
		customeLoaderSearch(aValue);
	}
}
