package com.lordalix.picbazr.attendance;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svReportCombo;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utils.svUtils;

/**
 * Team list: the rows of the login sheet (Book, a full list feed URL) that match Query, e.g.
 * type="ZSM" or sssid=<code>, shown as Code, Name, Type and Mobile. The search box filters the
 * rows; a row click opens the same list for that member's team (sssid=<their code>).
 */
public class svMyTeam extends svReportCombo {
	svMyTeam gSalesUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity=this;
		// The true flag is passed through to svHTMLTable as it stands.
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table, true);

		startLoading();
	}

	@Override
	protected void startLoading(){
		// The dialog is created on the UI thread. The worker thread dismisses it after posting its
		// result.
		final ProgressDialog pb=new ProgressDialog(gSalesUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Connecting to Server..");
		pb.show();
		gProgressDialog = pb;
		new Thread(new Runnable(){
			public void run() {
				svGoogleTokenServer googleAuth=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);

				// Both lists are cleared before the fetch, so a reload replaces the rows instead
				// of appending to them.
				gHeaderValues.clear();
				gValues.clear();
				// Return codes: 1 means rows were read, 2 no data, 0 no connection. Any other
				// value is a generic fetch failure.
				int lSuccess=googleAuth.getDatafromServer(gBookname,gQuery, gHeaderValues, gValues, "",false);
				if(lSuccess!=1){
					if(lSuccess==2)
						sendhandlerMessage(9999, "No Data Found.");
					else if(lSuccess==0)
						sendhandlerMessage(9999, "Could Not Connect.");
					else
						sendhandlerMessage(9999, "Unable to Fetch Data.");
				}else{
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

	/**
	 * Draws the rows whose code, name, type or mobile contains pQuery (any case; all rows when it
	 * is empty). Each row passes its index in the unfiltered list to processClick.
	 */
	protected void customeLoaderSearch(String pQuery){
		mStockViewTable.reset();

		mStockViewTable.createRow();
		mStockViewTable.addHView("Code", Color.BLACK);
		mStockViewTable.addHView("Name", Color.BLACK);
		mStockViewTable.addHView("Type", Color.BLACK);
		mStockViewTable.addHView("Mobile", Color.BLACK);
		mStockViewTable.addRow();

		int size=gHeaderValues.size();
		// Values are stored row after row. For example, 4 headers and 20 values give 5 rows. With
		// no headers there are no rows, which avoids a division by zero.
		int rows=size==0 ? 0 : gValues.size()/size;
		String columns[]={"code","name","type","mobile"};
		for(int i=0;i<rows;i++){
			String cells[]=new String[columns.length];
			String searchText="";
			for(int c=0;c<columns.length;c++){
				cells[c]=getCell(i, columns[c]);
				// The "---" separator keeps a query from matching across two cells, e.g. "AB" in
				// one cell and "C" in the next do not match "ABC".
				searchText+=cells[c]+"---";
			}
			if(pQuery.length()==0 || searchText.toUpperCase().contains(pQuery.toUpperCase())){
				// i is the index in the unfiltered list, so a click still finds the right member
				// while the search hides rows.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('"+i+"')");
				mStockViewTable.addLView(cells[0], Color.BLACK);
				for(int c=1;c<columns.length;c++)
					mStockViewTable.addView(cells[c], Color.BLACK);
				mStockViewTable.addRow();
			}
		}
		mStockViewTable.closetable();

		String header="<html><head>    <meta name=\"viewport\" content=\"width=device-width\" />";
		header+=svUtils.getCSSForTable()+"</head><body>";
		String ending="</Body></HTML>";

		// Base64 keeps loadData from reading '#' or '%' in the values as URL syntax.
		String encoded=Base64.encodeToString((header+mStockViewTable.getData()+ending).getBytes(), Base64.DEFAULT);
		WebView viewhtml=(WebView) findViewById(R.id.webViewData);
		viewhtml.getSettings().setJavaScriptEnabled(true);
		// The name "ok" must match the onclick text built for each row.
		viewhtml.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void performClick(String rowId)
			{
				processClick(rowId);
			}
		}, "ok");
		viewhtml.loadData(encoded, "text/html; charset=utf-8", "base64");
		sendhandlerMessage(1,"Ready....");
	}

	/** The cell of row pRow under the column named pColumn; "" when the sheet has no such column or the cell is empty. */
	String getCell(int pRow, String pColumn){
		// indexOf returns -1 for a missing column, which is why the check below is needed.
		int column=gHeaderValues.indexOf(pColumn);
		if(column<0)
			return "";
		String value=gValues.get(pRow*gHeaderValues.size()+column);
		return value==null ? "" : value;
	}

	/** pRow is the row index sent by the table; opens the team of that member. */
	@Override
	protected void processClick(String pRow) {
		// The row index comes back from the page as text. Members without a code open nothing.
		String code=getCell(Integer.parseInt(pRow), "code");
		if(code.length()==0)
			return;

		Intent intentTeam=new Intent(this, svMyTeam.class);
		intentTeam.putExtra("Book", gBookname);
		intentTeam.putExtra("Sheet", gSheetName);
		// For example, code "E12" gives the query sssid=E12. Unlike the ao and su queries, the
		// value is not quoted.
		intentTeam.putExtra("Query", "sssid=" + code);
		intentTeam.putExtra("CustomLoader", true);
		intentTeam.putExtra("Columnvalues", "");
		intentTeam.putExtra("Selector", "");
		intentTeam.putExtra("Fixed", true);
		intentTeam.putExtra("ShowButton", false);
		intentTeam.putExtra("OnlyViewNoActions", true);
		intentTeam.putExtra("NoSelector", true);
		intentTeam.putExtra("ShowSearch", true);
		intentTeam.putExtra("HideCalender", true);
		intentTeam.putExtra("HideProfile", true);
		intentTeam.putExtra("HideGetData", true);
		intentTeam.putExtra("Title", "My Team");
		// This activity is not finished, so Back returns to the list one level up.
		startActivity(intentTeam);
	}

	@Override
	protected void menu_searchQueryChange(String mQuery) {
		customeLoaderSearch(mQuery);
	}
}
