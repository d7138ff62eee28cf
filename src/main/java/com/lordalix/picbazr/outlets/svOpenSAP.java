/*
 * Opens a fixed web address in a JavaScript-enabled WebView and writes barcode scan results into
 * the form field that has focus. onCreate starts a background thread whose loadStockData only
 * posts message 2, so the page itself is loaded by the handler on the thread that created it. The
 * update button launches a scanner app through an intent. onActivityResult forwards the scanned
 * text as message 3, which the handler injects as a JavaScript URL that sets the value attribute
 * of the focused element.
 */
package com.lordalix.picbazr.outlets;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.main.svUITemplateBlank;
import com.lordalix.picbazr.svActivity.svHTMLTable;

import java.util.ArrayList;
import java.util.List;

public class svOpenSAP  extends svUITemplateBlank{
	

    /**
     * Local header and value lists; this screen fills neither.
     */
    List<String> gHeaderValues=new ArrayList<String>();
    List<String> gValues=new ArrayList<String>();
	svOpenSAP gUpdateActivity;
	svHTMLTable mStockViewTable;
	@Override
     public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_webview_single);
		createMessageHandler();
    	mMessenger= new Messenger(gMessageHandler);
    	// On recreation the lists are emptied before the page is loaded again.
    	if(savedInstanceState!= null)
		{ 
			gHeaderValues.clear();
			gValues.clear();
		}
    	gUpdateActivity = this;
    	mStockViewTable = new svHTMLTable(gUpdateActivity,100);
		startPhotLoading();
    	
     }
	
	protected void loadStockData()
    {

    	try
    		{
		    	// Posting the message moves the WebView work off this background thread, since
		    	// views are touched only from the handler.
		    	sendhandlerMessage(2,"");
	    		}
		catch (Exception e) {
  			sendhandlerMessage(1,"Unable to load data.Poor connectivity.");
		}
    }
	
	
	private void startPhotLoading() {
		         
		Thread thread = new Thread(new Runnable() {
	       public void run() {
	    	   loadStockData();
	       }
	    });
         thread.start();
		        	 
		 }
	
	@Override
	public void onSaveInstanceState(Bundle outState){
       
        super.onSaveInstanceState(outState);
    }

	// Escapes every character except ASCII letters and digits so scanned text stays inside the JavaScript string
	private static String toJsStringLiteral(String value)
	{
		StringBuilder sb = new StringBuilder("'");
		for(int i=0;i<value.length();i++)
		{
			char c = value.charAt(i);
			// Letters above ASCII are escaped too, because the c < 128 test comes first.
			if(c < 128 && Character.isLetterOrDigit(c))
				sb.append(c);
			else
				sb.append(String.format("\\u%04x", (int) c));
		}
		return sb.append("'").toString();
	}

	private void createMessageHandler() {
		  gMessageHandler =  new Handler() {
	    	    @Override
	    	    public void handleMessage(Message msg) {
	    	    	Bundle b=  msg.getData();
	    	   int lerrnum = msg.arg1;
	    	   switch(lerrnum )
	    	   {
	    	   case 1:
	    		   sendStatusMessage(b.getString("message"));
	    		   break;
	    	   case 2:
	    		   
	    		   
	    		   WebView webView = (WebView)findViewById(R.id.webViewData);
	    	   	   String sampleSites = "http://203.0.113.10:8002/sap/bc/gui/sap/its/zscan?sap-client=500";
	    	   		
	    	   		// JavaScript has to be on for the page and for the javascript: URL used by
	    	   		// message 3.
	    	   		webView.getSettings().setJavaScriptEnabled(true);
	    	   		webView.getSettings().setBuiltInZoomControls(true);
	    	   		webView.getSettings().setLoadWithOverviewMode(true);
	    	   		webView.getSettings().setUseWideViewPort(true);
	    	   		webView.getSettings().setSupportZoom(true);
	    	   		webView.getSettings().setSupportMultipleWindows(false);
	    	   		
	    	   		webView.loadUrl(sampleSites);
	    		   break;
	    	   case 3:
	    		   
	    		   String lScannedText = b.getString("message");
	    		   // String.valueOf turns a missing scan result into the text "null" rather than
	    		   // failing.
	    		   String lURL = "javascript:document.activeElement.setAttribute('value',"+toJsStringLiteral(String.valueOf(lScannedText))+");";
	    		   
	    		   WebView webViewScan = (WebView)findViewById(R.id.webViewData);
	    		   webViewScan.getSettings().setJavaScriptEnabled(true);
	    		   // Focus is requested before injecting so the page's active element can receive
	    		   // the value.
	    		   webViewScan.requestFocus(View.FOCUS_DOWN);
	    		   webViewScan.loadUrl(lURL);
	    		   break;
	    	   }
	    	 
	    	    }
		  };
	}
	private static final int FILE_SELECT_CODE = 0;
	public void onStockMainClick(View v)
	{
			super.onAttachedToWindow();
	    	int id = v.getId();
	    	// Clicks within 2000 ms of the last accepted one are ignored.
	    	if (SystemClock.elapsedRealtime() - mLastClickTime < 2000)
	        {
	           return;
	        }
	     	mLastClickTime = SystemClock.elapsedRealtime();
	     	
	     	if(id == R.id.btn_stock_update)
	     	{
	     		try
	     		{
	     			// Request code 0 is one of the two codes onActivityResult accepts.
	     			Intent intent = new Intent("com.google.zxing.client.android.SCAN");
	     			intent.putExtra("SCAN_MODE", "QR_CODE_MODE,PRODUCT_MODE");
	     			startActivityForResult(intent, 0);
	     		}
	     		catch(Exception e)
	     		{
	     			e.printStackTrace();
	     			sendhandlerMessage(1, e.getMessage());
	     			// When no app handles the scan intent, the error is shown and the scanner's
	     			// store page is opened instead.
	     			Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri
	     					.parse("https://play.google.com/store/apps/details?id=com.google.zxing.client.android"));
	     			startActivity(marketIntent);
	     		}
	     		
	     	}
		    	
	}
	@Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
	 // Only request codes 0 and 1 with RESULT_OK are handled; a cancelled scan does nothing.
	 if(requestCode ==0 || requestCode == 1)
	 {
		if(resultCode == RESULT_OK) { 
		 
	        String contents = data.getStringExtra("SCAN_RESULT"); 
	        sendhandlerMessage(3,contents);
	        // Handle successful scan 
		   } 
		}
	 }
	
	 void showDealerOrder(String lUINCode)
	 {
		 
	 }
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The Messenger is dropped when the activity is destroyed.
		mMessenger = null;
	}
}
