/*
 * Builds HTML table markup as a string in one of two styles chosen at construction: a CSS-classed
 * table, or one styled by border, background colour and padding attributes in which header cells
 * become th. Callers open a row, append cells, close the row with addRow, close the table and read
 * getData. addWebViewData can wrap such markup in a new WebView. Several cells carry onclick
 * handlers that call methods on ok with a single-quoted argument.
 */
package com.lordalix.picbazr.svActivity;

import android.app.Activity;
import android.webkit.WebView;

import com.lordalix.picbazr.R;

public class svHTMLTable {
	boolean mbCSS;
	String mHTMLData;
	/**
	 * Counts the rows striped by createRow() and createInterfaceRow, and its parity picks the dark
	 * or light shade. Neither clear nor reset sets it back to zero.
	 */
	int mStartID;
	Activity mActivity;
	
	private void svCreateHTML(Activity activity,int Width,boolean bCSS)
	{
		mActivity=activity;
		// Keeps only the RGB hex digits of the ARGB colour, so 0xFFEEEEEE gives "EEEEEE". The
		// value is used only in the non-CSS opening tag.
		String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		mStartID=0; 
		mbCSS=bCSS;
		if (mbCSS)
			mHTMLData="<table class=\"TableStyle\">";
		else
			mHTMLData="<table border=1 bgcolor="+color+" cellpadding=5>";
	}
	
	public svHTMLTable(Activity activity,int Width)
	{
		svCreateHTML(activity,Width,false);
	}

	public svHTMLTable(Activity activity,int Width, boolean bCSS)
	{
		svCreateHTML(activity,Width,bCSS);
	}
	
	public void createRow()
	{	
    	  if (mStartID%2==1 )
    	  {
    		  String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_dark_shade)).toUpperCase().substring(2);
    		  mHTMLData+="<tr style=\"background-color:"+color+"\">";
    	  }
    	  else
    	  {
    		  String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
    		  mHTMLData+="<tr style=\"background-color:"+color+"\">";
    	  }
		  mStartID++;
	}
	
	public void createInterfaceRow(String StringCommand)
	{
    	  if (mStartID%2==1 )
    	  {
    		  String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_dark_shade)).toUpperCase().substring(2);
    		  mHTMLData+="<tr "+StringCommand+ " style=\"background-color:"+color+"\">";
    	  }
    	  else
    	  {
    		  String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
    		  mHTMLData+="<tr "+StringCommand+" style=\"background-color:"+color+"\">";
    	  }
		  mStartID++;
	}

	public void createRow(String background)
	{
		mHTMLData+="<tr style=\"background-color:"+background+"\">";
	}

	/**
	 * Uses the caller's colour and leaves mStartID unchanged. Clicking the row passes strCommand
	 * to ok.performClick.
	 */
	public void createRow(String background, String strCommand)
	{
		mHTMLData+="<tr onclick=ok.performClick('"+strCommand+"'); style=\"background-color:"+background+"\">";
	}


	public void addView(String text,int Width,int nColspan)
	{
		mHTMLData+="<td colspan="+nColspan+">"+text+"</td>";
	}

	public void addView(String text,int Width)
	{
		mHTMLData+="<td>"+text+"</td>";
	}

	public void addLView(String text,int Height)
	{
		mHTMLData+="<td><u>"+text+"</u></td>";
	}

	public void addInterfaceLView(String text,String Interface,String name)
	{
		mHTMLData+="<td onclick=ok."+Interface+"('"+name+"') ><u>"+text+"</u></td>";
	}

	public void addHView(String text,int Height)
	{
		// In CSS mode headers are plain td cells; only the attribute-styled table uses th.
		if (mbCSS)
			mHTMLData+="<td>"+text+"</td>";
		else
			mHTMLData+="<th>"+text+"</th>";
	}

	public void addHView(String text,int Height,int nColspan)
	{
		if (mbCSS)
			mHTMLData+="<td colspan="+nColspan+">"+text+"</td>";
		else
			mHTMLData+="<th colspan="+nColspan+">"+text+"</th>";
	}

	public void addGravityView(String text,int Width,int Gravity)
	{
		mHTMLData+="<td>"+text+"</td>";
	}

	public void addEditView(String text,int Width)
	{
		mHTMLData+="<td><input type=\"text\" value=\""+text+"\" /></td>";
	}

	public void addButton(String text,String command)
	{
		mHTMLData+="<td><input type=\"button\" value=\""+text+"\" "+command+" /></td>";
		
	}

	/**
	 * Builds a static-map image centred on the coordinates and marked there, at zoom 14 and
	 * 320x240, with %7C as an encoded '|'. The image is wrapped in a link to the map place page
	 * for the same point.
	 */
	public void addLocation(Double dLatitude,Double dLongitude,int Height)
	{
	    String smap_url = "http://maps.google.com/maps/api/staticmap?center=";
	    	smap_url+=""+dLatitude;
	        smap_url+=",";
	        smap_url+=""+dLongitude;
	        smap_url+="&zoom=14&size=320x240";
	        smap_url+="&markers=color:red%7Clabel:C%7C";
	        smap_url+=""+dLatitude;
	        smap_url+=",";
	        smap_url+=""+dLongitude;
	        smap_url+="&sensor=false";
	     
	    String google_map_url="https://www.google.co.in/maps/place/";
	    google_map_url+=dLatitude;
		google_map_url+=",";
		google_map_url+=dLongitude;
	    mHTMLData+="<td><a href="+google_map_url+"><img src="+smap_url+"></img></a></td>";
	}

	public void addImage(String text)
	{
		mHTMLData+="<td><img src="+text+" ></img></td>";
	}

	public void addImageThumbnail(String text, int Height)
	{
		// Only links containing "?id=" get a thumbnail. For ".../open?id=ABC" the part after the
		// first "id=" is "ABC", and the thumbnail URL gets sz=w followed by Height. Other links
		// still emit an empty cell so the row keeps its column count.
		if(text.contains("?id="))
		{
			String imageID = text.split("id=")[1]; 
			String strLink = "https://drive.google.com/thumbnail?authuser=0&sz=w"+Height+"&id="+imageID; 
			mHTMLData+="<td><a href="+text+"><img src="+strLink+" ></img></a></td>";
		}
		else
			mHTMLData+="<td></td>";
		
	}

	public void addImageData(String text)
	{
		// The source is quoted here, unlike in addImage, so values containing spaces stay in one
		// attribute.
		mHTMLData+="<td><img src=\""+text+"\" ></img></td>";
	}

	public void addImageDataCommand(String text,String command, String message)
	{
		mHTMLData+="<td><img src=\""+text+"\"  onclick=ok."+command+"('"+message+"'); ></img></td>";
	}

	public void addResImage(String text)
	{
		// Prefixes a slash to form a root-relative path and fixes the size at 50 by 50 pixels.
		mHTMLData+="<td><img src=/"+text+" width=50px height=50px ></img></td>";
	}

	public void addImageLink(String text,String Link)
	{
		mHTMLData+="<td><a href="+Link+">"+text+"</a></td>";
	}
	
	public void clear()
	{
		mHTMLData="<table>";
	}

	public String getData()
	{
		return mHTMLData;
	}

	public void closetable()
	{
		mHTMLData+="</table>";
	}

	public void addRow()
	{
		mHTMLData+="</tr>";
	}
	
	public void addComboBox(String[] items,int nSelectedItem)
	{
	    }

	public void reset()
	{
		// Restores the opening tag for the mode chosen at construction. The non-CSS form here also
		// sets black text, which the constructor's tag does not.
		String color =Integer.toHexString(mActivity.getResources().getColor(R.color.app_light_shade)).toUpperCase().substring(2);
		if (mbCSS)
			mHTMLData="<table class=\"TableStyle\">";
		else
			mHTMLData="<table border=1 bgcolor="+color+" style=\"color:black\" cellpadding=5>";
	}

	
	public WebView addWebViewData(String strHTMLData) {
		
	     // Wraps the fragment in html and body tags and loads it as UTF-8 HTML into a new WebView
	     // built on mActivity, which is returned for the caller to place.
	     WebView webview = new WebView(mActivity); 
	     webview.loadData("<html><body>"+strHTMLData+"</body></html>", "text/html", "UTF-8");
	     return webview;
	}
}
