/*
 * Hierarchical sales summary that drills down one level per tap. onCreate reads the level from the
 * intent or the saved state and starts loading right away. startLoading fetches, on a worker
 * thread, the worksheet numbered by the level from the spreadsheet that getSalesBook returns. It
 * fills the shared gHeaderValues and gValues lists, then posts message 23 on success or 9999 with
 * a reason. customeLoader renders those lists as an HTML table in a WebView. A row tap reaches
 * processClick through the JavaScript bridge and opens a new instance one level deeper.
 */
package com.lordalix.picbazr.reports;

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

public class svSalesReportHourly extends svReportCombo
{
	/**
	 * Reference to this activity, used as the context inside the anonymous Runnable.
	 */
	svSalesReportHourly gSalesUpdateActivity;

	/**
	 * Hierarchy level. It is also the worksheet number, and it picks the name header (2 ZSM, 3
	 * RSM, 4 ASM, 5 TL, any other ISA) and the drill-down filter.
	 */
	protected int gLevelValue;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

		// The first creation reads the "Level" extra; after recreation the saved value is used, so
		// a rotation keeps the drill-down depth.
		if(savedInstanceState==null)
			gLevelValue=getIntent().getExtras().getInt("Level");
		else
			gLevelValue=savedInstanceState.getInt("Level");

		// Called on every creation, including recreation, so each one refetches from the server.
		startLoading();

	}

    @Override
    public void onSaveInstanceState( Bundle savedInstanceState )
    {
        savedInstanceState.putInt("Level",gLevelValue);

        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    protected void startLoading()
    {
        final ProgressDialog l_ProgressDialog;


        // The dialog is shown on the UI thread before the worker starts and dismissed by the
        // worker whatever the result, or with the screen if that closes first.
        l_ProgressDialog = new ProgressDialog(gSalesUpdateActivity );
        l_ProgressDialog.setIndeterminate(true);
        l_ProgressDialog.setMessage("Connecting to Server..");
        l_ProgressDialog.show();
        gProgressDialog = l_ProgressDialog;

        Thread l_thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
        		String l_Url;


                // The level selects the worksheet inside the sales spreadsheet, so level 3 reads
                // worksheet 3.
                l_Url ="https://spreadsheets.google.com/feeds/list/"+ getSalesBook() + "/"+gLevelValue +"/private/full";
               
                svGoogleTokenServer l_GoogleServerAPI;
                l_GoogleServerAPI=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                // Cleared first so a reload does not append to the previous fetch; the server call
                // refills both lists.
                gHeaderValues.clear();
                gValues.clear();


                // 1 posts message 23 "update". 0, 2 and any other code each post message 9999 with
                // their own text.
                switch(l_GoogleServerAPI.getDatafromServer(l_Url,gQuery,gHeaderValues,gValues,"",false))
                {
                	case 1:
                	    sendhandlerMessage(23, "update");
                		break;
                	case 0:
                		sendhandlerMessage(9999,"Could Not Connect.");
                		break;
                	case 2:
                		sendhandlerMessage(9999,"No Data Found.");
                		break;
                    default:
                		sendhandlerMessage(9999,"Unable to Fetch Data.");
                		break;
                }
                l_ProgressDialog.dismiss();

            }// End of run..
        });
        l_thread.start();
    }

    /** The sales spreadsheet; the secondary sales report reads the book passed as Book instead. */
    protected String getSalesBook()
    {
        return "1_Y9UW9ImNp-Nznq80jrrZRempjezq8Xov6Bopwl_sUI";
    }

    @Override
    protected void customeLoader()
    {
		// The table is rebuilt from scratch on each call, so repeated loads do not stack rows.
		mStockViewTable.reset();
		mStockViewTable.createRow();
		// put headers.
		if (gLevelValue==2)
			mStockViewTable.addHView("ZSM",Color.BLACK);
		else
		if (gLevelValue==3)
			mStockViewTable.addHView("RSM",Color.BLACK);
		else
		if (gLevelValue==4)
			mStockViewTable.addHView("ASM",Color.BLACK);
		else
		if (gLevelValue==5)
			mStockViewTable.addHView("TL",Color.BLACK);
		else
			mStockViewTable.addHView("ISA",Color.BLACK);

		mStockViewTable.addHView("FTD \nVol", Color.BLACK);
		mStockViewTable.addHView("FTD \nVal", Color.BLACK);
		mStockViewTable.addHView("MTD \nVol", Color.BLACK);
		mStockViewTable.addHView("MTD \nVal", Color.BLACK);
		mStockViewTable.addHView("Target", Color.BLACK);
		mStockViewTable.addHView("Activated", Color.BLACK);
		mStockViewTable.addHView("SP Vol", Color.BLACK);
		mStockViewTable.addHView("SP Target", Color.BLACK);
		mStockViewTable.addRow();

		// With no headers only the header row is built, and the division below is never reached
		// with a zero divisor.
		if (gHeaderValues.size()==0)
			return;
		// gValues is flat, one entry per header per row, so 30 values under 10 headers give 3
		// rows. l_startIndex moves forward by the header count for each row.
		int l_count=gValues.size()/gHeaderValues.size();
		
		int l_startIndex=0;
		mStockViewTable.addRow();

		// Display Data from 0th Index..
		int						l_totals[]={				0,					0,			0,			0,				0,			0,			0,			0,			0};
		for (int i=0;i<l_count;i++,l_startIndex+=gHeaderValues.size())
		{
			// The id is escaped with jsArg for the quoted script argument, and the cell texts go
			// through htmlText.
			mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + svUtils.jsArg(gValues.get(l_startIndex+0)) + "')");

			mStockViewTable.addLView(svUtils.htmlText(gValues.get(l_startIndex+1)),Color.BLACK);

			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+2)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+3)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+4)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+5)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+6)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+7)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+8)), Color.BLACK);
			mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+9)), Color.BLACK);
			
			for (int p=2;p<10;p++)
				l_totals[p-1]+=svUtils.toINT(gValues.get(l_startIndex + p));	
			mStockViewTable.addRow();

		} // for each row
	
		mStockViewTable.createRow();
		mStockViewTable.addView("Total",Color.BLACK);
		// Slots 1 to 8 line up under the eight numeric headers after the "Total" cell.
		for (int i=1;i<9;i++)
			mStockViewTable.addView(""+l_totals[i],Color.BLACK);
		mStockViewTable.addRow();

		mStockViewTable.closetable();

		// End of making Table
		String l_data = "<html><head>"+ svUtils.getCSSForTable()+"</head><body>"+
				mStockViewTable.getData() +
			"</Body></HTML>";

		// Base64 encoding keeps characters such as # or % in the markup from being read as URL
		// syntax by loadData.
		String encodedHTML = Base64.encodeToString(l_data.getBytes(),
				Base64.DEFAULT);

		WebView myWebView = (WebView) findViewById(R.id.webViewData);
		myWebView.getSettings().setJavaScriptEnabled(true);
		class MyJavaScriptInterface
		{

			@JavascriptInterface
			public void performClick(String p_ID)
			{
				processClick(p_ID);
			}
		}
		// "ok" is the name the onclick handlers call. The annotation exposes performClick to page
		// script, and WebView calls it on its bridge thread rather than the UI thread.
		myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ok");
		myWebView.loadData(encodedHTML, "text/html; charset=utf-8", "base64");

    }

	@Override
	protected void processClick(String p_uin)
	{
	
		// Level 8 is the bottom, so a tap there does nothing.
		if (gLevelValue==8)
			return;
		

		// The child fetches worksheet gLevelValue+1 of getSalesBook's spreadsheet, so a tap at
		// level 3 opens worksheet 4.
		Intent intent = new Intent(this, svSalesReportHourly.class);
		//
		// Build id filter..
		//
		intent.putExtra("Book", "salestodaymesssages");
		intent.putExtra("Sheet", "ASM");
		// Tapping id 12 at level 3 passes rsmid=12. Levels 5 and above all pass tlid, and a level
		// below 2 adds no Query extra.
		intent.putExtra("Level", gLevelValue + 1);     // level

		// Levels 2 to 5 each filter on their own id column; the levels below 5 pass level 5's.
		if (gLevelValue==2)
			intent.putExtra("Query", "zsmid=" + p_uin);
		else
		if (gLevelValue==3)
			intent.putExtra("Query", "rsmid=" + p_uin);
		else
		if (gLevelValue==4)
			intent.putExtra("Query", "asmtid=" + p_uin);
		else
		if (gLevelValue>=5)
			intent.putExtra("Query", "tlid=" + p_uin);


		intent.putExtra("ShowButton", false);
		intent.putExtra("CustomLoader", true);
		intent.putExtra("Columnvalues", "");
		intent.putExtra("Selector", "");
		intent.putExtra("Fixed", true);
		intent.putExtra("NoSelector", true);
		intent.putExtra("HideCalender", true);
		intent.putExtra("HideProfile", true);
		intent.putExtra("HideGetData", true);
                
		intent.putExtra("Title", "Sales Summary");


		startActivity(intent);
	
	}

}
