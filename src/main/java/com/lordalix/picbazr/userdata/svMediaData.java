package com.lordalix.picbazr.userdata;

/**
 * What an uploaded photo left on the server: its id, the address to show it and its thumbnail.
 */
public class svMediaData
{
	/**
	 * Every field starts as "", so a value never set reads as empty.
	 */
	public String mThumbnail = "";
	public String mURL = "";
	public String mID = "";
}
