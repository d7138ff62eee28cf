/*
 * Finds the stored user's PJP link and opens it in another app. onCreate hides the first table
 * row, labels the update button Next, and starts a background thread that runs loadStockData.
 * loadStockData reads the list sheet filtered by uin equal to the stored code, then passes the
 * second value of the first record to showDealerOrder. The handler only shows status text sent
 * with code 1.
 */
package com.lordalix.picbazr.pjp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.view.View;
import android.widget.Button;
import android.widget.TableRow;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;

import java.util.ArrayList;
import java.util.List;

public class svOpenPJP extends svUITemplateBlank {

	svOpenPJP gUpdateActivity;
	svHTMLTable				mStockViewTable;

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
		btnUpdate.setText("Next");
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
			// Status 1 means data was found, 2 means no data, 0 means no connection, and any other
			// value is a fetch failure.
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
				// Index 1 is the same cell that svCheckPJPClassification reads as the document
				// link.
				showDealerOrder(gValues.get(1));
				sendhandlerMessage(1,"PJP Link extracted.");
	
				
			}
		}
		catch(Exception e)
		{
			// Any exception ends here, including a value list shorter than two or no app able to
			// open the link.
			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}
	}
	void showDealerOrder(String PJPUrl){
		// ACTION_VIEW with the parsed URL lets the system choose an app for the link. The activity
		// then finishes, so going back does not return to this screen.
		Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(PJPUrl));
		startActivity(browserIntent);		
		finish();
		
	}
	private void startPhotLoading() {
		new Thread(new Runnable() {
			public void run() {
				loadStockData();
			}
		}).start();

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
