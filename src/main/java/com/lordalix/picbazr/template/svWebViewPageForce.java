/*
 * Pages through a "#####" separated list of URLs in a WebView, opening the entry at the saved
 * index, or entry 0 on first launch. Next on the last page sends an update to the server instead
 * of stopping. resetCommand shows a progress dialog, then on a background thread sets spalert to
 * "Normal" for the stored code; on status 1 it saves "Normal" under "command" and closes the
 * screen.
 */
package com.lordalix.picbazr.template;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.servers.svGoogleTokenServer;
import com.lordalix.picbazr.servers.svServerPaths;
import com.lordalix.picbazr.svActivity.svActionBarMenuNextPrev;
import com.lordalix.picbazr.utils.svWebview;

import java.util.ArrayList;
import java.util.List;

public class svWebViewPageForce extends svActionBarMenuNextPrev
{
	private WebView webView;
	private int mCurrentIndex;
	String mAllPaths;
	svWebViewPageForce gCurrentActivity;
	@Override
	public void onCreate(Bundle bundle)
	{
	  super.onCreate(bundle);
	  setContentView(R.layout.sv_layout_webview);
 	  if(bundle==null)
 	  {
 		  Bundle extras = getIntent().getExtras();
 		  mAllPaths = extras.getString("AllPaths");
 		 mCurrentIndex=0;
 	  }
 	  else
 	  {
 		  mAllPaths = bundle.getString("AllPaths");
 		  mCurrentIndex = bundle.getInt("Index");
 	  }
 	  gCurrentActivity = this;
 	  // The saved index must be within the split list, otherwise the array lookup throws.
 	  String currentPath =mAllPaths.split("#####")[mCurrentIndex];
		 loadPath(currentPath);
	}
	
	public void onSaveInstanceState(Bundle bundle)
	{
		bundle.putInt("Index", mCurrentIndex);
		bundle.putString("AllPaths", mAllPaths);
		super.onSaveInstanceState(bundle);		
	}
	protected void loadPath(String path) 
	{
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
		// Next on the last page sends the server update rather than moving on.
		if(mCurrentIndex == allpaths.length-1)
			resetCommand();
		else
		{
			mCurrentIndex++;
			loadPath(allpaths[mCurrentIndex]);
		}
		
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
	/**
	 * The dialog is closed whatever the result, but the screen finishes only when the update
	 * returns 1.
	 */
	protected void resetCommand()
    {
    	final ProgressDialog progress = new ProgressDialog(gCurrentActivity);
    	progress.setIndeterminate(true);
    	progress.setMessage("Updating request..");
    	progress.show();
        Thread t=new Thread(new Runnable() 
        {
        	public void run()
        	{ 
        		svGoogleTokenServer googleServer = new svGoogleTokenServer(gCurrentActivity,null);
        		SharedPreferences preferences = getSharedPreferences("com.lordalix.picbazr.app",MODE_PRIVATE);
        		List<String> values =new ArrayList<String>();
        		List<String> modellist =new ArrayList<String>();
        		List<String> columns =new ArrayList<String>();
        		values.add("Normal");
        		columns.add("spalert");
        		String code=null;
        		if(preferences!=null)
        		 code =   preferences.getString("code","error");
        		// The stored code is appended bare, e.g. "42" gives code=42; a missing key gives
        		// code=error.
        		String conditions = "code=" + code;
        		int status=googleServer.updateDataOnServer(svServerPaths.getParallelLoginURL(gCurrentActivity),conditions,columns,values,modellist);
        		progress.dismiss();
        		if(status==1)
        		{
        			SharedPreferences.Editor editor = preferences.edit();
               	    // Saves the same value just sent to the server, so the local command matches
               	    // the server's spalert.
               	    editor.putString("command",values.get(0));
               	    editor.commit();
        			finish();
        		}
        	}
        });
        t.start();
    }
}
