/*
 * Builds an HTML table as one growing string for display as markup. The constructor opens a styled
 * table tag. createRow or createInterfaceRow opens a row, the add methods append cells, addRow
 * closes the row, closetable closes the table, and getData returns the text. Rows opened by the
 * no-argument or interface variants alternate between two app colours by means of a shared
 * counter.
 */
package com.lordalix.picbazr.svActivity;

import android.app.Activity;

import com.lordalix.picbazr.R;

public class svHTMLCSSTable {
	String mHTMLData;
	/**
	 * Number of striped rows opened so far: even values give the light shade and odd values the
	 * dark, so the first row is light. Only createRow() and createInterfaceRow advance it, and
	 * neither clear nor reset sets it back to zero.
	 */
	int mStartID;
	Activity mActivity;
	
	public svHTMLCSSTable(Activity activity,int Width)
	{
		mActivity=activity;
		mHTMLData="<table class=\"TableStyle\">";
		mStartID=0;
	}
	
	public void createRow()
	{
    	  if (mStartID%2==1 )
    	  {
    		  // getColor returns an ARGB int, and dropping the first two hex digits leaves the RGB
    		  // part: 0xFF334455 becomes "FF334455" and then "334455", which is written without a
    		  // leading #.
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

	/**
	 * StringCommand goes into the tr tag as it stands, ahead of the style attribute, so it must
	 * already be valid attribute text such as an event handler.
	 */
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

	public void addView(String text,int Width,int nColspan)
	{
		mHTMLData+="<td colspan="+nColspan+">"+text+"</td>";
	}

	public void addView(String text,int Width)
	{
		mHTMLData+="<td>"+text+"</td>";
	}


	public void addLView(String text,int Width)
	{
		mHTMLData+="<td><u>"+text+"</u></td>";
	}

	public void addHView(String text,int Width)
	{
		mHTMLData+="<td>"+text+"</td>";
	}

	public void addGravityView(String text,int Width,int Gravity)
	{
		mHTMLData+="<td>"+text+"</td>";
	}
	
	public void addEditView(String text,int Width)
	{
		mHTMLData+="<td>"+text+"</td>";
	}

	public void addButton(String text,String command)
	{
		mHTMLData+="<td><input type=\"button\" value=\""+text+"\" "+command+" /></td>";
		
	}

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
		addImage(smap_url);
	}

	public void addImage(String text)
	{
		mHTMLData+="<td><img src="+text+"></img></td>";
	}

	public void addImageLink(String text,String Link)
	{
		mHTMLData+="<td><a href="+Link+">"+text+"</a></td>";
	}
	
	/**
	 * Unlike reset, this reopens the table without the TableStyle class.
	 */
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
		mHTMLData="<table class=\"TableStyle\">";
	}

	
}
