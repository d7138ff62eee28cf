/*
 * Checks a user's monthly PJP sheet against visit-frequency rules for each outlet class, and lets
 * the user submit it once it passes. loadStockData runs on a background thread and makes two reads
 * into the shared gHeaderValues and gValues lists. The first read gets a list row that holds a
 * document link; the second reads that document. It then posts code 2. The handler counts visits
 * per row, shows the failing rows as HTML in the WebView, and enables Submit only when none fail.
 * Submit runs upDatePJP on another thread.
 */
package com.lordalix.picbazr.pjp;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svMobileServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svUtilities;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class svCheckPJPClassification extends svUITemplateBlank {

	/**
	 * Holds this activity so the anonymous Runnables and the handler can pass it where a context
	 * is needed.
	 */
	svCheckPJPClassification gUpdateActivity;
	svHTMLTable				mStockViewTable;

	/**
	 * getDatafromServer fills these lists: one list of headers, and one flat list of values in
	 * which each record takes gHeaderValues.size() cells in a row.
	 */
	List<String>	gHeaderValues=new ArrayList<String>();
	List<String>	gValues=new ArrayList<String>();
	
	private static final int FILE_SELECT_CODE = 0;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.sv_layout_webview_combo);
		createMessageHandler();		
		mMessenger = new Messenger(gMessageHandler);

		if (savedInstanceState != null) {
			gHeaderValues.clear();
			gValues.clear();
		}
		gUpdateActivity=this;

		mStockViewTable = new svHTMLTable(gUpdateActivity,100);

		TableRow tblRow=(TableRow)findViewById(R.id.tableRowFirstRow);
		tblRow.setVisibility(View.GONE);

		Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
		btnUpdate.setText("Submit");
		// The button stays disabled until the handler's check finds no errors.
		btnUpdate.setEnabled(false);		
		startPhotLoading();

	}
	protected void loadStockData()
	{
		try{
			gHeaderValues.clear();
			gValues.clear();
			sendhandlerMessage(1,"Reading Data...");
			SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
			String userID = null;
			if (settings != null) {
				userID = settings.getString("code", "error");
			}
			svGoogleTokenServer objGoogleLogin = new svGoogleTokenServer(gUpdateActivity, mMessenger);
			// The status codes handled below are: 1 means data was found, 2 means no data, 0 means
			// no connection, and any other value is a fetch failure.
			int dataStatus = objGoogleLogin.getDatafromServer("https://spreadsheets.google.com/feeds/list/PJP_LIST_SHEET_ID/2/private/full", "uin=" + userID,
					gHeaderValues, gValues, "", false);

			if (dataStatus != 1) {
				if(dataStatus==2)
					sendhandlerMessage(1,"No Data Found.");
				else if(dataStatus==0)
					sendhandlerMessage(1,"Could Not Connect.");
				else
					sendhandlerMessage(1,"Unable to Fetch Data.");					
			} else {
				sendhandlerMessage(1,"Link received..Extracting PJP.");

				// Index 1 of the first record is read as the PJP document link. Its extracted id
				// is put into a feed URL for sheet 1 of that document.
				String docURL = "https://spreadsheets.google.com/feeds/list/"+svUtils.extractDocsID(gValues.get(1))+"/1/private/full"; 
				// The lists are cleared so that the second read replaces the link row instead of
				// adding to it.
				gHeaderValues.clear();
				gValues.clear();
				dataStatus = objGoogleLogin.getDatafromServer(docURL, "", gHeaderValues,	gValues, "", false);
				if (dataStatus != 1) {
					if(dataStatus==2)
						sendhandlerMessage(1,"No Data Found.");
					else if(dataStatus==0)
						sendhandlerMessage(1,"Could Not Connect.");
					else
						sendhandlerMessage(1,"Unable to Fetch Data.");					


				}
				else				
				{
					sendhandlerMessage(1,"Extracted PJP.Checking data..");
					// Code 2 hands the check to the handler, after both reads are done, so the
					// table and WebView are built on the handler's thread.
					sendhandlerMessage(2, "");

				}
				
			}
		}
		catch(Exception e)
		{
			// Any exception ends here, including a result list too short to have index 1.
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}
	}
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();

	}

	void showDealerOrder(){
		
		
	}
	void showDealerOrder(String distributorID){
		
		
	}
	/**
	 * Only the update button is handled, and it calls upDatePJP.
	 */
	public void onStockMainClick(View v) {
		super.onAttachedToWindow();
		switch (v.getId()) {
		case R.id.btn_stock_update:
			upDatePJP();

		}
	}
	/**
	 * Sends a submission record as two parallel lists, where each key pairs with the value at the
	 * same index: uin, month, datetime, and modifiedtime, which is always 0. The target sheet name
	 * ends in the year from svUtilities.getYear().
	 */
	public void upDatePJP()
	{
		Thread theProgress = new Thread(new Runnable() {
			@Override
			public void run() {
				try{

					SharedPreferences settings = getSharedPreferences("com.lordalix.picbazr.app", MODE_PRIVATE);
					String userID = null;
					if (settings != null) {
						userID = settings.getString("code", "error");
					}

					List<String> keyValues = new ArrayList<String> ();
					List<String> values = new ArrayList<String> ();

					keyValues.add("uin");
					values.add(userID);



					String month = svUtilities.getMonth();


					keyValues.add("month");
					values.add("" + month);


					String dateTime = svUtilities.getCompleteDateTime();

					keyValues.add("datetime");
					values.add(dateTime);


					keyValues.add("modifiedtime");
					values.add("0");


					svGoogleTokenServer objGoogleLogin = new svGoogleTokenServer(gUpdateActivity, mMessenger);


					String sheetName = "pjp_submit_"+svUtilities.getYear();
					int result =  svMobileServer.addToServer(mMessenger, sheetName, "data", "", keyValues, values );

					// Only a result of 1 counts as success.
					if (result == 1) { 
						sendhandlerMessage(1,"Data Updated on server");
					} else {
						sendhandlerMessage(1,"Unable to update");
					}
				}
				catch(Exception e)
				{
					sendhandlerMessage(1,"Unable to update data.");
				}
			}


		});
		theProgress.start();

	}
	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);

	}

	private void createMessageHandler()
	{
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {					
				Bundle msgData = msg.getData();
				switch(msg.arg1)
				{
				case 1: // update status message
					sendStatusMessage(msgData.getString("message"));
					break;
				case 2: // update main table

				    int days = 0;
					// This is the number of outlet records. For example, 40 values with 10 headers
					// gives 4 rows.
					int rows = gValues.size()/gHeaderValues.size(); //number of shops in my pjp
					Calendar mycal = Calendar.getInstance();
					mycal.set(Calendar.YEAR, svUtilities.getYear());

					// gCalMonth is treated as 1-based and moved to Calendar's 0-based month. For
					// example, gCalMonth 2 in a non-leap year gives 28 days, so 28 day columns are
					// read for each row.
					mycal.set(Calendar.MONTH, gCalMonth-1);
					days = mycal.getActualMaximum(Calendar.DAY_OF_MONTH); //number of days in the month

					// This is the start index of the current record in gValues. It moves forward
					// by the header count after each row.
					int offset = 0;
					mStockViewTable.reset();
					mStockViewTable.createRow();
					mStockViewTable.addView("Row", Color.BLACK);
					mStockViewTable.addView("Outlet", Color.BLACK);
					mStockViewTable.addView("Class", Color.BLACK);
					mStockViewTable.addView("Count", Color.BLACK);
					mStockViewTable.addView("Status", Color.BLACK);
					
					mStockViewTable.addRow();
					int errorsInPJP = 0;
					for(int iCount=0;iCount<rows;iCount++)
					{
						// There are five slots because the last day index, 30, divided by 7 gives
						// 4. Days 29 to 31 fall in the fifth slot, which the class rules below
						// never read.
						int weekWise[] = {0, 0, 0, 0, 0};
						int totalCount = 0;
						// daily visit marks start at column 5
						for(int jCount=0;jCount<days;++jCount)
						{
							// String.valueOf turns a null cell into the text "null". That text
							// matches none of the accepted marks, so the day counts as no visit.
							String action = String.valueOf(gValues.get(offset+jCount+5)); // a blank cell reads as null
						    // A cell of y or yes counts, whatever its case. Day index jCount goes
						    // to week slot jCount/7, so day 10 (index 9) goes to week 2.
						    if(action.compareToIgnoreCase("y") ==0 || action.compareToIgnoreCase("Y") ==0  || action.compareToIgnoreCase("YES") ==0 || action.compareToIgnoreCase("yes") ==0)
							{
							    totalCount += 1;
							    weekWise[jCount/7] += 1;
							}
						}

		
						String message = "";
						// Column 4 holds the outlet class. For failing rows, columns 2 and 3 are
						// shown joined by ---.
						String tclass = gValues.get(offset+4);
						// Rules by class: D needs at least one visit in the month, C needs at
						// least two, B needs at least one in each of the first four weeks, and A
						// needs at least two in each of those weeks.
						if(tclass.compareToIgnoreCase("d") == 0)
						{
							if(totalCount > 0)
								message = "";
							else
								message = "D Class once a month needed";
						}
						else if(tclass.compareToIgnoreCase("c") == 0)
						{
							if(totalCount <= 1)
								message = "C Class twice a month needed";
							else if(totalCount <2)
								message = "C Class twice a month needed";
							
						}
						else if(tclass.compareToIgnoreCase("b") == 0)
						{
							if(totalCount == 0)
								message = "B Class once a week";
							else if(weekWise[0] == 0 ||weekWise[1] == 0||weekWise[2] == 0||weekWise[3] == 0)
							{
								message = "B Class once a week";
								for(int icount = 0 ; icount < 4 ; ++icount)
								{
									if(weekWise[icount] == 0)
										message += "\nWeek "+(icount+1)+" has zero planned";
								}
							}
							else
								message = "";
							
						}
						else if(tclass.compareToIgnoreCase("a") == 0)
						{
							if(totalCount == 0)
								message = "A Class twice a week";
							else if(weekWise[0] <= 1 ||weekWise[1] <= 1||weekWise[2] <= 1||weekWise[3] <= 1)
							{
								message = "A Class twice a week";
								for(int icount = 0 ; icount < 4 ; ++icount)
								{
									if(weekWise[icount] < 2)
										message += "\nWeek "+(icount+1)+" requires two visits";
								}
							}
							else
								message = "";
							
						}
						else
							message = "Missing Class";
						// Only rows with a message are listed and counted. If the whole PJP is
						// correct, the table shows only its header row.
						if(message.length() > 0)
						{
							mStockViewTable.createRow();
							// The row number shown is the record index plus two, so the first
							// record shows 2.
							mStockViewTable.addView(""+(iCount+2), Color.BLACK);
							mStockViewTable.addView(gValues.get(offset+2)+"---"+gValues.get(offset+3), Color.BLACK);
							mStockViewTable.addView(tclass, Color.BLACK);
							mStockViewTable.addView(""+totalCount, Color.BLACK);
							mStockViewTable.addView(message, Color.BLACK);
							mStockViewTable.addRow();
							errorsInPJP++;
						}
						
						offset += gHeaderValues.size();

					}

					String orderHTML;
					orderHTML = "<html><head>" + svUtils.getCSSForTable()
							+ "</head><body>" + mStockViewTable.getData()
							+ "</Body></HTML>";

					// The HTML is given to loadData as Base64 with the base64 encoding flag, so it
					// is decoded as-is instead of being read as URL-escaped text.
					String base64 = Base64.encodeToString(orderHTML.getBytes(),
							Base64.DEFAULT);
					WebView webViewMain = (WebView)findViewById(R.id.webViewData);
					webViewMain.loadData(base64, "text/html; charset=utf-8",
							"base64");
					
					// This is the only place where Submit is enabled.
					if(errorsInPJP == 0)
					{
						Button btnUpdate = (Button)findViewById(R.id.btn_stock_update);
						btnUpdate.setEnabled(true);	
						sendhandlerMessage(1,"");
						svUtils.dialogBoxNormal(gUpdateActivity, "Your PJP is correct.Press submit to request system to read the pjp.");

					}
					else
					{
						svUtils.dialogBoxNormal(gUpdateActivity, "Pls make the necessary corrections and try submit again."); 
					}

					break;





				}

			}

		};		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mMessenger = null;
	}

}
