package com.lordalix.picbazr.userdata;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A sheet read saved as a cache file: the column names, the values row after row (in steps of the
 * header count) and the day, year and device it was read on. writeObject and readObject use the
 * same field order, so a file written by one is read back by the other.
 */
public class svListStrings implements Serializable
{
	private static final long serialVersionUID = 1L;
	/**
	 * Written first by writeObject and checked first by readFromStream. Bump it whenever the field
	 * order or types change, so that old cache files are refused and read afresh.
	 */
	private static final int FILE_VERSION = 1;

	/**
	 * Row r, column c of mStringValues sits at index r * mHeaderValues.size() + c. With 3 headers,
	 * row 2, column 1 is index 7.
	 */
	public List<String> mHeaderValues = new ArrayList<String>();
	public List<String> mStringValues = new ArrayList<String>();

	private String mDay = "";
	private int mYear = 0;
	private String mIMEI = "";

	public void setDay(String day)
	{
		mDay = (day == null) ? "" : day;
	}

	public void setYear(int year)
	{
		mYear = year;
	}

	public void setIMEI(String imei)
	{
		mIMEI = (imei == null) ? "" : imei;
	}

	public String getDay()
	{
		return mDay;
	}

	public int getYear()
	{
		return mYear;
	}

	/**
	 * Writes this list to the stream and flushes it; the stream is left open for the caller.
	 */
	public void writeObject(ObjectOutputStream stream) throws IOException
	{
		stream.writeInt(FILE_VERSION);
		stream.writeObject(mDay);
		stream.writeInt(mYear);
		stream.writeObject(mIMEI);
		// Both lists are written as ArrayList copies, so the reader always gets an ArrayList,
		// whatever list was assigned to the public fields.
		stream.writeObject(new ArrayList<String>(mHeaderValues));
		stream.writeObject(new ArrayList<String>(mStringValues));
		stream.flush();
	}

	/**
	 * Reads back a list written by writeObject. It is named apart from the Serializable hook on
	 * purpose. Returns null when the stream holds something else.
	 */
	@SuppressWarnings("unchecked")
	public static svListStrings readFromStream(ObjectInputStream stream) throws IOException
	{
		try
		{
			int version = stream.readInt();
			if(version != FILE_VERSION)
				return null;
			svListStrings list = new svListStrings();
			list.setDay((String) stream.readObject());
			list.setYear(stream.readInt());
			list.setIMEI((String) stream.readObject());
			list.mHeaderValues = (List<String>) stream.readObject();
			list.mStringValues = (List<String>) stream.readObject();
			// Null lists are swapped for empty ones, so callers can iterate without checking.
			if(list.mHeaderValues == null)
				list.mHeaderValues = new ArrayList<String>();
			if(list.mStringValues == null)
				list.mStringValues = new ArrayList<String>();
			return list;
		}
		catch(ClassNotFoundException e)
		{
			return null;
		}
		catch(ClassCastException e)
		{
			return null;
		}
	}
}
