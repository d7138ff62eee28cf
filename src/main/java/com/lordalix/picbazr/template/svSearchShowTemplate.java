package com.lordalix.picbazr.template;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.util.Base64;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Toast;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.svActivity.svHTMLTable;
import com.lordalix.picbazr.utilities.svFileSystem;
import com.lordalix.picbazr.utils.svUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searchable list screen: fetches the sheet feed given as "Book" with "Query" into gHeaderValues
 * and gValues, then lets the subclass draw it in customeLoaderSearch. The search box calls
 * customeLoaderSearch with the typed text, and a row click in the page reaches processClick.
 */
public class svSearchShowTemplate extends svUITemplateBlank {

	protected List<String> 			gHeaderValues 		= new ArrayList<String>(); // Values from the server Header
	protected List<String> 			gValues 			= new ArrayList<String>(); // Values from the server value column
	protected svHTMLTable 			mStockViewTable;

	protected String 				gBookname;			// full list-feed address
	protected String 				gQuery;
	protected String 				gCacheFile;
	protected boolean 				gNoClick;
	boolean 						gUSECSSStyle;

	svSearchShowTemplate 			gUpdateActivity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_combo);
		gUpdateActivity = this;
		createMessageHandler();
		mMessenger = new Messenger(gMessageHandler);

		// The launch extras are still on the intent after a recreation, so they are read from
		// there in both cases.
		Bundle extras = getIntent().getExtras();
		if (extras == null)
			extras = new Bundle();
		gBookname = extras.getString("Book", "");
		gQuery = extras.getString("Query", "");
		gCacheFile = extras.getString("CacheFile", "");
		gUSECSSStyle = extras.getBoolean("USECSSStyle", false);
		gNoClick = extras.getBoolean("NoClick", false);
		try {
			setTitle(extras.getString("Title"));
		}
		catch(Exception e)
		{
		}

		// Only the table and the page are used; the button bar and the selectors stay hidden.
		findViewById(R.id.scroll_view_pic).setVisibility(View.GONE);
		findViewById(R.id.txtSelector).setVisibility(View.GONE);
		findViewById(R.id.spin_colors).setVisibility(View.GONE);
		findViewById(R.id.txtSelectorCustom).setVisibility(View.GONE);
		findViewById(R.id.spin_custom).setVisibility(View.GONE);
		findViewById(R.id.spin_employeelist).setVisibility(View.GONE);
		findViewById(R.id.spin_days).setVisibility(View.GONE);
		findViewById(R.id.spin_year).setVisibility(View.GONE);

		mStockViewTable = new svHTMLTable(gUpdateActivity, R.id.layout_stock_table, gUSECSSStyle);
	}

	// Start the thread for progress
	protected void startLoading()
	{
		final ProgressDialog pb = new ProgressDialog(gUpdateActivity);
		pb.setIndeterminate(true);
		pb.setMessage("Connecting to Server..");
		pb.show();
		new Thread(new Runnable() {
			@Override
			public void run() {
				gHeaderValues.clear();
				gValues.clear();
				svGoogleTokenServer gserver = new svGoogleTokenServer(gUpdateActivity, mMessenger);
				int iRetStatus = gserver.getDatafromServer(gBookname, gQuery, gHeaderValues, gValues, gCacheFile, false);
				// 1 is success, 2 no data, 0 no connection, anything else a fetch failure.
				if (iRetStatus == 1) {
					sendhandlerMessage(23, "update");
				} else if (iRetStatus == 2) {
					sendhandlerMessage(9999, "No Data Found.");
				} else if (iRetStatus == 0) {
					sendhandlerMessage(9999, "Could Not Connect.");
				} else {
					sendhandlerMessage(9999, "Unable to Fetch Data.");
				}
				pb.dismiss();
			}
		}).start();
	}

	private void createMessageHandler() {
		gMessageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				Bundle data = msg.getData();
				switch (msg.arg1) {
				case 1: //status text
					sendStatusMessage(data.getString("message"));
					break;
				case 23: //data loaded, draw every row
					customeLoaderSearch("");
					break;
				case 9999:
					try
					{
						svUtils.dialogBoxNormal(gUpdateActivity, data.getString("message"));
					}
					catch(Exception ex)
					{
					}
					break;
				}
			}
		};
	}

	/**
	 * Loads mStockViewTable into webViewData with the script object "ok", whose performClick
	 * hands its argument to processClick on the UI thread.
	 */
	protected void loadDataHTMLWithInterface(Context context)
	{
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
				webView.addJavascriptInterface(new Object() {
					@JavascriptInterface
					public void performClick(final String model) {
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								processClick(model);
							}
						});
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

	/**
	 * Asks for one line of text; OK passes it to onInputBoxOk, Cancel calls onInputBoxCancelled.
	 */
	protected void showInputBox(Context context, String title)
	{
		final EditText input = new EditText(context);
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setView(input);
		builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				onInputBoxOk(input.getText().toString());
			}
		});
		builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
				onInputBoxCancelled();
			}
		});
		builder.show();
	}

	/* All over ride methods start here*/

	@Override
	protected void menu_clearcache() {
		boolean bret = svFileSystem.deleteFile(gCacheFile);
		// report whether a cache file was deleted
		if(bret)
		{
			Toast.makeText(getApplicationContext(), "Cache Cleared", Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), "No Cache Found", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void menu_searchQueryChange(String pQuery) {
		customeLoaderSearch(pQuery);
	}

	/* All over ride methods stop here*/

	/* All hook methods start here*/

	protected void customeLoaderSearch(String pSearchTxt)
	{
	}

	protected void processClick(String value)
	{
	}

	protected void onInputBoxOk(String value)
	{
	}

	protected void onInputBoxCancelled()
	{
	}

	/* All hook methods stop here*/
}
