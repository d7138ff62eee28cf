/*
 * Builds a TableLayout from code, one row at a time, and numbers every view from a running
 * counter. The order of calls matters: createRow starts a new pending row in mLastRow, the add
 * methods append cells to it, and addRow attaches it to the table. Calling an add method before
 * the first createRow fails with a NullPointerException, because mLastRow is still null. Each cell
 * takes the next ID, and most add methods return it so callers can find the view later. clear
 * empties the table and rewinds the counter, so a rebuilt table reuses the same IDs.
 */
package com.lordalix.picbazr.svActivity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.InputType;
import android.util.Base64;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.lordalix.picbazr.R;
import com.lordalix.picbazr.template.svWebViewPage;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class svTable {
	/**
	 * Context used to create every view, and the activity used to start other screens.
	 */
	Activity mActivity;
	/**
	 * Target table, looked up once in the constructor by layout ID.
	 */
	TableLayout mModelTable;
	/**
	 * Row currently being filled; createRow replaces it, and addRow attaches it to the table.
	 */
	TableRow mLastRow;
	/**
	 * Next ID to hand out. It only increases, until clear resets it to mStartID.
	 */
	int mGlobalID;
	int mStartID;
	int mRowNo;
	
	@SuppressWarnings("deprecation")
	public svTable(Activity pActivity,int pGlobalID,int pLayoutID) {
		mActivity=pActivity;
		mModelTable=(TableLayout)mActivity.findViewById(pLayoutID);
		mGlobalID=pGlobalID;
		mStartID=pGlobalID;
		mRowNo=0;
	}
	public int createRow() {
		return createRow(mActivity.getResources().getColor(R.color.backcolortablerow));
	}
	/**
	 * Returns the row's own ID, so with a start ID of 1000 the first row is 1000 and its first
	 * cell gets 1001.
	 */
	public int createRow(int pBackColor) {
		mLastRow=new TableRow(mActivity);
		mLastRow.setId(mGlobalID);
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		mLastRow.setLayoutParams(layoutParams);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}
	/**
	 * The cell spans pColSpan columns and also consumes pColSpan IDs. A span-3 cell given ID 1001
	 * leaves the next view at 1004.
	 */
	public void addView(String pText,int pBackColor,int pColSpan) {
		TextView lText=new TextView(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(Color.BLACK);
		lText.setGravity(Gravity.CENTER);
		mLastRow.addView(lText);
		// The cast is valid only after mLastRow.addView, because TableRow supplies
		// TableRow.LayoutParams when it adds a child.
		TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) lText.getLayoutParams();
		layoutParams.span=pColSpan;
		lText.setLayoutParams(layoutParams);
		mGlobalID=mGlobalID+pColSpan;
	}
	
	/**
	 * pBackColor is applied as the text color. A pWeight of -1 keeps the default wrap-content
	 * width.
	 */
	public int addViewW(String pText,int pBackColor,int pWeight) {
		ContextThemeWrapper newContext=new ContextThemeWrapper(mActivity,R.style.ThemeTextView);
		TextView lText=new TextView(newContext);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(pBackColor);
		lText.setGravity(Gravity.CENTER);
		lText.setPadding(2, 2, 2, 2);
		mLastRow.addView(lText);
		if(pWeight!=-1) {
			TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) lText.getLayoutParams();
			layoutParams.weight=pWeight;
			// Width 0 with a weight splits the row's spare width by weight. Cells weighted 1 and 2
			// get one third and two thirds.
			layoutParams.width=0;
			lText.setLayoutParams(layoutParams);
		}
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}

	public int addView(String pText,int pBackColor) {
		return addViewW(pText,pBackColor,-1);
	}
	
	public void addGravityView(String pText,int pBackColor,int pGravity) {
		TextView lText=new TextView(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(Color.BLACK);
		lText.setPadding(2, 2, 2, 2);
		lText.setGravity(pGravity);
		mLastRow.addView(lText);
		mGlobalID=mGlobalID+1;
	}
	public void addGravityViewW(String pText,int pBackColor,int pColSpan,int pGravity) {
		ContextThemeWrapper newContext=new ContextThemeWrapper(mActivity,R.style.ThemeTextView);
		TextView lText=new TextView(newContext);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(Color.BLACK);
		lText.setPadding(2, 2, 2, 2);
		lText.setGravity(pGravity);
		mLastRow.addView(lText);
		if(pColSpan!=-1) {
			TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) lText.getLayoutParams();
			layoutParams.span=pColSpan;
			layoutParams.width=0;
			lText.setLayoutParams(layoutParams);
		}
		// A pColSpan of -1 leaves default params and uses one ID; any other span uses that many
		// IDs.
		mGlobalID=mGlobalID+(pColSpan!=-1?pColSpan:1);
	}
	public void addEditView(String pText,int pBackColor) {
		addEditViewW(pText,pBackColor,-1);
	}
	public void addEditViewW(String pText,int pBackColor,int pWeight) {
		EditText lText=new EditText(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(Color.BLACK);
		lText.setClickable(true);
		lText.setPadding(2, 2, 2, 2);
		lText.setHint("Enter Value");
		lText.setBackgroundColor(Color.LTGRAY);
		mLastRow.addView(lText);
		if(pWeight!=-1) {
			TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) lText.getLayoutParams();
			layoutParams.weight=pWeight;
			layoutParams.width=0;
			lText.setLayoutParams(layoutParams);
		}
		mGlobalID=mGlobalID+1;
	}
	
	public int addCheckBox(String pText,int pBackColor) {
		CheckBox lCheckBox=new CheckBox(mActivity);
		lCheckBox.setId(mGlobalID);
		lCheckBox.setText(pText);
		lCheckBox.setTextColor(pBackColor);
		lCheckBox.setClickable(true);
		lCheckBox.setPadding(2, 2, 2, 2);
		lCheckBox.setBackgroundColor(Color.WHITE);
		mLastRow.addView(lCheckBox);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}
	/**
	 * Unlike the two-argument overload, this one returns the new ID and takes an explicit
	 * InputType, such as a password or phone type.
	 */
	public int addEditView(String pText,int pBackColor,int pInputType) {
		EditText lText=new EditText(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(pBackColor);
		lText.setClickable(true);
		lText.setHint("Enter Value");
		lText.setPadding(2, 2, 2, 2);
		lText.setBackgroundColor(Color.WHITE);
		lText.setInputType(pInputType);
		mLastRow.addView(lText);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}
	
	/**
	 * Numeric keyboard with decimals allowed. No text color, padding or background is set, so the
	 * platform defaults apply.
	 */
	public int addEditViewN(String pText,int pBackColor) {
		EditText lText=new EditText(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		lText.setClickable(true);
		lText.setHint("");
		mLastRow.addView(lText);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}

	public int addEditViewNW(String pText,int pBackColor,int pWeight) {
		EditText lText=new EditText(mActivity);
		lText.setId(mGlobalID);
		lText.setText(pText);
		lText.setTextColor(pBackColor);
		lText.setInputType(InputType.TYPE_CLASS_NUMBER| InputType.TYPE_NUMBER_FLAG_DECIMAL);
		lText.setClickable(true);
		lText.setPadding(2, 2, 2, 2);
		lText.setHint("Enter Value");
		lText.setBackgroundColor(Color.WHITE);
		mLastRow.addView(lText);
		if(pWeight!=-1) {
			TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) lText.getLayoutParams();
			layoutParams.weight=pWeight;
			layoutParams.width=0;
			lText.setLayoutParams(layoutParams);
		}
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}

	@SuppressWarnings("deprecation")
	public int addButton(String pText,int pBackColor) {
		ContextThemeWrapper newContext=new ContextThemeWrapper(mActivity,R.style.ThemeUpdateButton);
		Button lButton=new Button(newContext);
		lButton.setTextAppearance(mActivity, R.style.ThemeUpdateButton);
		lButton.setId(mGlobalID);
		lButton.setText(pText);
		lButton.setClickable(true);
		lButton.setPadding(2, 2, 2, 2);
		mLastRow.addView(lButton);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}
	@SuppressWarnings("deprecation")
	public int addImageButton(String pImage,int pBackColor) {
		ContextThemeWrapper newContext=new ContextThemeWrapper(mActivity,R.style.ThemeUpdateButton);
		ImageButton lButton=new ImageButton(newContext);
		lButton.setId(mGlobalID);
		lButton.setClickable(true);
		lButton.setPadding(2, 2, 2, 2);
		lButton.setScaleType(ScaleType.FIT_CENTER);
		lButton.setAdjustViewBounds(true);
		mLastRow.addView(lButton);
		ViewGroup.LayoutParams dim=lButton.getLayoutParams();
		// Fixed size in pixels, 480 wide by 600 high, whatever the screen density. The image is
		// fitted inside it.
		dim.height=600;
		dim.width=480;
		lButton.setLayoutParams(dim);
		mGlobalID=mGlobalID+1;
		return mGlobalID-1;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	public void addWebView(double pLatitude,double pLongitude) {
		WebView lWebView=new WebView(mActivity);
		lWebView.setId(mGlobalID);
		lWebView.getSettings().setBuiltInZoomControls(true);
		lWebView.getSettings().setLoadWithOverviewMode(false);
		lWebView.getSettings().setUseWideViewPort(false);
		lWebView.getSettings().setSupportZoom(true);
		
		String markerCordinates = pLatitude + "," + pLongitude;
        String centerCordinates= pLatitude + "," + pLongitude;
        
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + centerCordinates;
        mapUrl += "&zoom=14" + "&size=320x240";
        // %7C is the URL-encoded '|' that separates the marker's style fields from its
        // coordinates.
        mapUrl += "&markers=color:red%7Clabel:C%7C"+markerCordinates+"&sensor=false";
         
		lWebView.setVisibility(View.VISIBLE);
		lWebView.loadUrl(mapUrl);
		
		mLastRow.addView(lWebView);
		mGlobalID=mGlobalID+1;
	}
	private void loadError(WebView pWebView) {
		String lData="<html><body>" +
				"<table width=\"100%\" height=\"100%\" border=\"0\" cellpadding=\"0\" cellspacing=\"0\">"+
				"<tr><td><div align=\"center\"><font color=\"red\" size=\"20pt\">Your device don't have active internet connection</font></div></td></tr>"+
				"</table><html><body>";
		String lEncodedData = Base64.encodeToString(lData.getBytes(), Base64.DEFAULT);
		pWebView.loadData(lEncodedData,"text/html; charset=utf-8","base64");
		System.out.println("loaded html");		
	}
	/**
	 * The ID is advanced before the weight block runs, so mGlobalID-1 is still the spinner's ID.
	 */
	public int addComboBoxW(String[] pList,int pBackColor,int pWeight) {
        ArrayList<String> lItems = new ArrayList<String>();
        lItems.addAll(Arrays.asList(pList));
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
        		mActivity,
        		R.layout.sv_layout_attendance_report_listview_row,
        		lItems);
        
        Spinner spinner = new Spinner(mActivity);
        spinner.setAdapter(dataAdapter); 
        spinner.setId(mGlobalID);
        // Preselects the first entry; pList must not be empty for a valid selection.
        spinner.setSelection(0);
        mLastRow.addView(spinner);
        mGlobalID=mGlobalID+1;
        if(pWeight!=-1) {
			TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) spinner.getLayoutParams();
			layoutParams.weight=pWeight;
			layoutParams.width=0;
			spinner.setLayoutParams(layoutParams);
		}
        return mGlobalID-1;
	}

	public int addComboBox(String[] pList,int pBackColor) {
		return addComboBoxW(pList,pBackColor,-1);
	}
	
	public void addListBox(String[] pList,int pBackColor,int pColSpan) {
        ArrayList<String> lItems = new ArrayList<String>();
        lItems.addAll(Arrays.asList(pList));
        ListView listView=new ListView(mActivity);
        listView.setId(mGlobalID);
        listView.setBackgroundColor(Color.LTGRAY);
        listView.setClickable(true);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(
        		mActivity,
        		R.layout.sv_layout_attendance_report_listview_row,
        		lItems
        		);
        listView.setAdapter(dataAdapter);
        listView.setSelector(android.R.color.holo_blue_light);  
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setItemsCanFocus(false);
        mLastRow.addView(listView);
        // Setting this cast needs the list to be in the row already.
        TableRow.LayoutParams layoutParams=(TableRow.LayoutParams) listView.getLayoutParams();
		layoutParams.span=pColSpan;
		// The height is 130 pixels per item, so every item is visible without the list scrolling
		// inside the table. Four items give 520 px.
		layoutParams.height=lItems.size()*130;
		listView.setLayoutParams(layoutParams);
		listView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                    final android.view.View view,
                    int position, long id) {
            }
        });
		mGlobalID=mGlobalID+1;
	}

	/**
	 * Adopts a view the caller has already built and gives it the next ID.
	 */
	public void addView(View pChartView) {
		pChartView.setId(mGlobalID);
		mLastRow.addView(pChartView);
		mGlobalID=mGlobalID+1;
	}
	/**
	 * A missing file still adds an empty ImageView and consumes an ID. decodeFile returns null for
	 * unreadable data, which also leaves the view blank.
	 */
	public void addImage(String Imagepath){ 
		ImageView view=new ImageView(mActivity);
		view.setId(mGlobalID);
		File mediaFile=new File(Imagepath);
        if (mediaFile.exists()){
            Bitmap myBitmap = BitmapFactory.decodeFile(mediaFile.getAbsolutePath());
            view.setImageBitmap(myBitmap);
        }
		mLastRow.addView(view);
		mGlobalID=mGlobalID+1;
	}
	/**
	 * Only rows already attached are removed; mLastRow is kept until the next createRow.
	 */
	public void clear() {
		int lChilds=mModelTable.getChildCount();
		if(lChilds>0)
			mModelTable.removeViews(0,lChilds);
		mGlobalID=mStartID;
	}
	/**
	 * Attaches the pending row. Calling it twice without a createRow in between adds a view that
	 * already has a parent, which Android rejects with IllegalStateException.
	 */
	public void addRow() {
		TableLayout.LayoutParams layoutParams=new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT,TableLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.setMargins(5, 5, 5, 5);
		mModelTable.addView(mLastRow, layoutParams);
	}
	/**
	 * One past the last ID handed out, so the views built so far use mStartID up to
	 * getGlobalID()-1.
	 */
	public int getGlobalID() {
		return mGlobalID;
	}
	public void addWebView(String Imagepath){
		WebView view=new WebView(mActivity);
		view.setId(mGlobalID);
		// The path is written into the src attribute as is, so the page shows whatever image that
		// URL or path resolves to.
		String data="<html><body><img src="+Imagepath+"></img></body></html>";
		view.loadData(data, "text/html", "UTF-8");
		mLastRow.addView(view);
		mGlobalID=mGlobalID+1;
	}

	@SuppressLint("SetJavaScriptEnabled")
	public void addWebViewImage(String pTitle,final String pImage,int pDocType){
		WebView view=new WebView(mActivity);
		view.setId(mGlobalID);
		String lImage=pImage;
		// Only the text after the first "?id=" and before any second one is kept. For example,
		// "...open?id=abc" becomes a thumbnail URL ending in id=abc.
		if(lImage.contains("?id=")) {
			String lSrc=lImage.split("\\?id=")[1];
			// Drive links are shown through their thumbnail
			lImage="https://drive.google.com/thumbnail?authuser=0&sz=w80&id="+lSrc;
		}
		String data  ="<html><body>";
		// The click passes the original pImage, not the thumbnail URL, so processClick gets the
		// full link.
		data += "<img src="+lImage + " onclick=ok.performClick('"+pImage+"') ></img></body></html>";
		view.getSettings().setJavaScriptEnabled(true);
		final Object obj=new Object() {
		    @JavascriptInterface
		    public void performClick(String strList) {
		    	// JavascriptInterface methods are called on a WebView background thread, not on
		    	// the UI thread.
		    	processClick(strList);
		    }
		};
		view.getSettings().setJavaScriptEnabled(true);
		view.getSettings().setBuiltInZoomControls(true);
		// loads the WebView completely zoomed out
		view.getSettings().setLoadWithOverviewMode(true); 
		// true makes the Webview have a normal viewport such as a normal desktop browser
		view.getSettings().setUseWideViewPort(true);
		view.getSettings().setSupportZoom(true); 
		view.addJavascriptInterface(obj, "ok");
		view.loadData(data, "text/html", "UTF-8");
		mLastRow.addView(view);
		mGlobalID=mGlobalID+1;

	}
	/**
	 * Opens svWebViewPage with the same value under both "Path" and "AllPaths".
	 */
	protected void processClick(String pList) {
    	Intent senderIntent =new Intent(mActivity,svWebViewPage.class);
    	senderIntent.putExtra("Path", pList);
    	senderIntent.putExtra("AllPaths", pList);
    	mActivity.startActivity(senderIntent);
	}

	public void addWebViewData(String HTMLData) {
		WebView view=new WebView(mActivity);
		view.setId(mGlobalID);
		String data="<html><body>"+HTMLData+"</body></html>";
		view.loadData(data, "text/html", "UTF-8");
		mLastRow.addView(view);
		mGlobalID=mGlobalID+1;
	}
	/**
	 * Same map URL as the coordinate version of addWebView, at 320x240. Here it is embedded
	 * through addWebView(String) as an img tag instead of being loaded as the page.
	 */
	public void addLocation(Double latitude, Double longitude,int width) {
		String centerCordinates= latitude + "," + longitude;
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + centerCordinates;
        mapUrl += "&zoom=14" + "&size=320x240";
        String markerCordinates = latitude + "," + longitude;
        mapUrl += "&markers=color:red%7Clabel:C%7C"+markerCordinates+"&sensor=false";
        addWebView(mapUrl);
	}
	/**
	 * Identical to addLocation except for the smaller 80x60 map image.
	 */
	public void addLocationSmall(Double latitude, Double longitude,int width) {
		String centerCordinates= latitude + "," + longitude;
        String mapUrl = "http://maps.google.com/maps/api/staticmap?center=" + centerCordinates;
        mapUrl += "&zoom=14" + "&size=80x60";
        String markerCordinates = latitude + "," + longitude;
        mapUrl += "&markers=color:red%7Clabel:C%7C"+markerCordinates+"&sensor=false";
        addWebView(mapUrl);
	}
}
