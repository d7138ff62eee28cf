/*
 * Hierarchical stock-upload summary with the same fetch-and-drill pattern as the sales summary.
 * The level comes from the intent or saved state, and the worksheet with that number is read from
 * the spreadsheet named by gBookname on a worker thread into the shared lists. It then posts 23 or
 * 9999. customeLoader draws one of two layouts: a name with today's and total IMEI counts at level
 * 5 and above, or employee and upload-status columns below that. A tap reopens the runtime class
 * one level deeper with the same book and with gSummaryTitle as title.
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

public class svStockReportHourly extends svReportCombo
{
	svStockReportHourly gSalesUpdateActivity;

	/**
	 * Level doubles as the worksheet number; 6 is the deepest level reached by tapping.
	 */
	protected int gLevelValue;
	// the drill-down title; svActivationReportHourly sets its own
	protected String gSummaryTitle = "Stock Summary";

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		gSalesUpdateActivity=this;
		mStockViewTable=new svHTMLTable(gSalesUpdateActivity,R.id.layout_stock_table,true);

		// The saved value wins after recreation, so rotating keeps the current depth.
		if(savedInstanceState==null)
			gLevelValue=getIntent().getExtras().getInt("Level");
		else
			gLevelValue=savedInstanceState.getInt("Level");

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

        l_ProgressDialog = new ProgressDialog(gSalesUpdateActivity );
        l_ProgressDialog.setIndeterminate(true);
        l_ProgressDialog.setMessage("Connecting to Server..");
        l_ProgressDialog.show();
        gProgressDialog = l_ProgressDialog;

        Thread l_thread = new Thread(new Runnable() {
            @Override
            public void run()
            {
                // The grid id equals the level, so level 2 reads worksheet 2 of gBookname.
                int l_gridId=gLevelValue;
        		String l_Url;

                l_Url ="https://spreadsheets.google.com/feeds/list/"+ gBookname + "/"+l_gridId +"/private/full";
               
                svGoogleTokenServer l_GoogleServerAPI;
                l_GoogleServerAPI=new svGoogleTokenServer(gSalesUpdateActivity,mMessenger);
                // Emptied before the fetch so results from an earlier load are not mixed in.
                gHeaderValues.clear();
                gValues.clear();

                // 1 posts message 23 "update"; the other codes post 9999 with a reason.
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

    @Override
    protected void customeLoader()
    {

		// Rebuilt on each call so a reload starts from an empty table.
		mStockViewTable.reset();
		mStockViewTable.createRow();
		// put headers.

		if (gLevelValue>=5)
		{
			if (gLevelValue==5)
				mStockViewTable.addHView("TL", Color.BLACK);
			else
			if (gLevelValue==6)
				mStockViewTable.addHView("ISA", Color.BLACK);

			mStockViewTable.addHView("IMEI uploaded Today", Color.BLACK);
			mStockViewTable.addHView("Total IMEI Uploaded", Color.BLACK);
			mStockViewTable.addRow();

			// Rows equal values over headers, so 12 values under 4 headers give 3 rows.
			int l_count=gValues.size()/gHeaderValues.size();
			
			int l_startIndex=0;
			mStockViewTable.addRow();

			// Display Data from 0th Index..
			int 	l_totals[]={0,0,0,0,0,0,0};
			for (int i=0;i<l_count;i++,l_startIndex+=gHeaderValues.size())
			{
				// Column 0 is the id sent to processClick on tap, escaped for the script string.
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + svUtils.jsArg(gValues.get(l_startIndex+0)) + "')");

				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex + 1)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+2)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+3)), Color.BLACK);
				
				// Column 2 adds into l_totals[1] and column 3 into l_totals[2], the two slots the
				// footer prints.
				for (int p=2;p<4;p++)
					l_totals[p-1]+=svUtils.toINT(gValues.get(l_startIndex + p));	
				mStockViewTable.addRow();

			} // for each row
		
			mStockViewTable.createRow();
			mStockViewTable.addView("Total",Color.BLACK);
			for (int i=1;i<3;i++)
				mStockViewTable.addView(""+l_totals[i],Color.BLACK);

			mStockViewTable.addRow();
		}
		else
		{
			// In this branch the level is below 5, so 2, 3 and 4 get ZSM, ASM(T) and TL, and a
			// level below 2 gets no name header.
			if (gLevelValue==2)
				mStockViewTable.addHView("ZSM", Color.BLACK);
			else
			if (gLevelValue==3)
				mStockViewTable.addHView("ASM(T)", Color.BLACK);
			else
			if (gLevelValue==4)
				mStockViewTable.addHView("TL", Color.BLACK);
			else
			if (gLevelValue==5)
				mStockViewTable.addHView("ISA", Color.BLACK);

			mStockViewTable.addHView("Total Emp",Color.BLACK);
			mStockViewTable.addHView("ISA Not Uploaded",Color.BLACK);
			mStockViewTable.addHView("ISA Uploaded Today", Color.BLACK);
			mStockViewTable.addHView("IMEI uploaded Today", Color.BLACK);
			mStockViewTable.addHView("Total IMEI Uploaded", Color.BLACK);
			mStockViewTable.addRow();

			int l_count=gValues.size()/gHeaderValues.size();
			
			int l_startIndex=0;
			mStockViewTable.addRow();

			// Display Data from 0th Index..
			int 	l_totals[]={0,0,0,0,0,0,0};
			for (int i=0;i<l_count;i++,l_startIndex+=gHeaderValues.size())
			{
				mStockViewTable.createInterfaceRow("onclick=ok.performClick('" + svUtils.jsArg(gValues.get(l_startIndex+0)) + "')");

				mStockViewTable.addLView(svUtils.htmlText(gValues.get(l_startIndex+1)),Color.BLACK);

				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex + 2)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+3)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+4)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+5)), Color.BLACK);
				mStockViewTable.addView(svUtils.htmlText(gValues.get(l_startIndex+6)), Color.BLACK);
				
				for (int p=2;p<7;p++)
					l_totals[p-1]+=svUtils.toINT(gValues.get(l_startIndex + p));	
				mStockViewTable.addRow();

			} // for each row
		
			mStockViewTable.createRow();
			mStockViewTable.addView("Total",Color.BLACK);
			// The five totals line up under the five numeric headers after the "Total" cell.
			for (int i=1;i<6;i++)
				mStockViewTable.addView(""+l_totals[i],Color.BLACK);

			mStockViewTable.addRow();
		}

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
		// Registered as "ok" to match the onclick handlers. performClick runs on WebView's bridge
		// thread.
		myWebView.addJavascriptInterface(new MyJavaScriptInterface(), "ok");
		myWebView.loadData(encodedHTML, "text/html; charset=utf-8", "base64");

    }

	@Override
	protected void processClick(String p_uin)
	{
	
		// Level 6 is the deepest, so taps there do nothing.
		if (gLevelValue==6)
			return;
		

		// getClass keeps the runtime type, so a subclass drills into another instance of itself
		// rather than this class.
		Intent intent = new Intent(this, getClass());
		//
		// Build id filter..
		//

		intent.putExtra("Book", gBookname);
		intent.putExtra("Level", gLevelValue + 1);     // level

		// Tapping id 9 at level 4 opens level 5 with tlid=9; a level below 2 adds no Query extra.
		if (gLevelValue==2)
			intent.putExtra("Query", "zsmid=" + p_uin);
		else
		if (gLevelValue==3)
			intent.putExtra("Query", "asmid=" + p_uin);
		else
		if (gLevelValue==4)
			intent.putExtra("Query", "tlid=" + p_uin);
		else
		if (gLevelValue==5)
			intent.putExtra("Query", "uin=" + p_uin);


		intent.putExtra("ShowButton", false);
		intent.putExtra("CustomLoader", true);
		intent.putExtra("Columnvalues", "");
		intent.putExtra("Selector", "");
		intent.putExtra("Fixed", true);
		intent.putExtra("NoSelector", true);
		intent.putExtra("HideCalender", true);
		intent.putExtra("HideProfile", true);
		intent.putExtra("HideGetData", true);
                
		intent.putExtra("Title", gSummaryTitle);


		startActivity(intent);
	
	}

}
