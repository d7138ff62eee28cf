/*
 * Shows one web page at a time from a list of URLs held in a single string separated by "#####",
 * in a WebView with JavaScript and zoom enabled. The index of the current page is saved across
 * recreation, and next and previous move it along the list, stopping at either end.
 */
package com.lordalix.picbazr.template;

import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.svActivity.svActionBarMenuNextPrev;
import com.lordalix.picbazr.utils.svWebview;

public class svWebViewPage extends svActionBarMenuNextPrev{
	private WebView webView;
	private int mCurrentIndex;
	String mAllPaths;
	private String mPath;
	@Override
	public void onCreate(Bundle bundle)
	{
	  super.onCreate(bundle);
	  setContentView(R.layout.sv_layout_webview);
 	  if(bundle==null)
 	  {
 		  Bundle extras = getIntent().getExtras();
 		  mPath  = extras.getString("Path");
 		  mAllPaths = extras.getString("AllPaths");
 		 mCurrentIndex=0;
 	  }
 	  else
 	  {
 		 mPath  = bundle.getString("Path");
 		  mAllPaths = bundle.getString("AllPaths");
 		  mCurrentIndex = bundle.getInt("Index");
 	  }
 	  String[] allpaths =mAllPaths.split("#####");
		 // Finds the index by a case-insensitive match starting at entry 1, so a match on entry 0
		 // keeps the starting index; e.g. "a#####b#####c" with path "B" gives 1.
		 for(int i=1;i<allpaths.length;i++)
		 {
			 if(mPath.compareToIgnoreCase(allpaths[i])==0)
			 {
				 mCurrentIndex=i;
				 break;
			 }
		 }
		 loadPath(mPath);
	}
	
	public void onSaveInstanceState(Bundle bundle)
	{
		bundle.putInt("Index", mCurrentIndex);
		bundle.putString("AllPaths", mAllPaths);
		bundle.putString("Path", mPath);
		super.onSaveInstanceState(bundle);
		
	}
	/**
	 * Looks up the view and reapplies its settings on every call; the path is recorded so it is
	 * saved.
	 */
	protected void loadPath(String path) 
	{
		mPath = path;
		webView = (WebView) findViewById(R.id.webView1);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportZoom(true);
		webView.setWebViewClient(new svWebview());
		webView.loadUrl(path);
		
	}
	@Override
	protected void nextPage() 
	{
		String[] allpaths =mAllPaths.split("#####");
		// On the last entry nothing happens.
		if(mCurrentIndex == allpaths.length-1)
			return;
		mCurrentIndex++;
		loadPath(allpaths[mCurrentIndex]);
		
	}
	@Override
	protected void prevPage() 
	{
		String[] allpaths =mAllPaths.split("#####");
		if(mCurrentIndex <1)
			return;
		mCurrentIndex--;
		loadPath(allpaths[mCurrentIndex]);
		
	}

	
}
