/*
 * Shows one message as escaped plain text in a WebView. The text comes from the launching intent
 * on first creation, or from the saved bundle after recreation. The page is built and
 * Base64-encoded on a worker thread, then loaded on the UI thread. That thread also registers a
 * bridge named "ok" whose performClick opens a path in an image viewer.
 */
package com.lordalix.picbazr.svActivity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.utilities.svUtilities;

public class svSMSMessageActivity  extends svActionBarMenuActivity {
	svSMSMessageActivity gActivity=null;
	String gMessage;
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sv_layout_sms_message);
		gActivity=this;
		// Only a fresh launch reads extras and removes the notification; the intent must carry
		// extras, or getExtras() returns null and the next line throws.
		if(savedInstanceState==null) {
			Bundle extras=getIntent().getExtras();
			gMessage =extras.getString("Message");
			int gcmtID=extras.getInt("GCMTID");
			svUtilities.removeNotification(this, gcmtID);
			startLoading(gMessage);
		} else {
			gMessage =savedInstanceState.getString("Message");
			startLoading(gMessage);
		}
	}
	

	
	protected void startLoading(final String pMessage){
		Thread thread=new Thread(new Runnable() {
			public void run() {
				// htmlEncode makes markup characters display literally, so a message "a<b" is
				// rendered as the text a<b rather than as a tag.
				String url = "<html><body>" +
						TextUtils.htmlEncode(pMessage) + "</Body></HTML>";
				System.out.println("html "+url);
				final String html = Base64.encodeToString(url.getBytes(), Base64.DEFAULT);
				// WebView may only be touched on the UI thread, so the finished page is handed
				// back through runOnUiThread.
				runOnUiThread(new Runnable() {
					public void run() {
						WebView	webView=(WebView) findViewById(R.id.webViewData);
						webView.getSettings().setJavaScriptEnabled(true);
						final Object obj=new Object() {
						    @JavascriptInterface
						    public void performClick(String strList) {
						    	showLargeImage(strList);
						    }
						};
						webView.addJavascriptInterface(obj, "ok");
						webView.loadData(html,"text/html; charset=utf-8","base64");
					}
				});
			}
		});
		thread.start();

	}

	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putString("Message", gMessage);
		super.onSaveInstanceState(outState);
	}
	/**
	 * startActivity throws ActivityNotFoundException if no installed app handles ACTION_VIEW for
	 * image data.
	 */
	private void showLargeImage(String pPath){
		Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_DEFAULT);
		i.setDataAndType(Uri.parse(pPath), "image/*");
		startActivity(i);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
