package com.lordalix.picbazr.userdata;

/**
 * One location fix: latitude, longitude and accuracy (metres). A fix that could not be read is
 * stored as 0,0,0.
 */
public class svGPSData
{
	private double mLatitude;
	private double mLongitude;
	private double mAccuracy;

	public svGPSData()
	{
		mLatitude = 0;
		mLongitude = 0;
		mAccuracy = 0;
	}

	public void setLatitude(double latitude)
	{
		mLatitude = latitude;
	}

	public void setLongitude(double longitude)
	{
		mLongitude = longitude;
	}

	public void setAccuracy(double accuracy)
	{
		mAccuracy = accuracy;
	}

	/** The time of the fix is not kept: nothing reads it. */
	public void setTime(String time)
	{
	}

	public double getLatitude()
	{
		return mLatitude;
	}

	public double getLongitude()
	{
		return mLongitude;
	}

	public double getAccuracy()
	{
		return mAccuracy;
	}

	/**
	 * "latitude,longitude,accuracy", the same order the servers write into the location column.
	 * It holds no "#", so it can sit inside the "###" separated offline records.
	 */
	public String getLocation()
	{
		// A fix of 12.5, 77.25 and 10 m gives "12.5,77.25,10.0", and an unread fix gives
		// "0.0,0.0,0.0". Each double is written in Java's default text form.
		return mLatitude + "," + mLongitude + "," + mAccuracy;
	}
}
