package com.lordalix.picbazr.userdata;

/**
 * One location fix: latitude, longitude, accuracy (metres) and the time it was taken
 * (svUtilities.getTime()). A fix that could not be read is stored as 0,0,0.
 */
public class svGPSData
{
	private double mLatitude;
	private double mLongitude;
	private double mAccuracy;
	private String mTime;

	public svGPSData()
	{
		mLatitude = 0;
		mLongitude = 0;
		mAccuracy = 0;
		mTime = "";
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

	public void setTime(String time)
	{
		mTime = time;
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

	public String getTime()
	{
		return mTime;
	}

	/**
	 * "latitude,longitude,accuracy", the same order the servers write into the location column.
	 * It holds no "#", so it can sit inside the "###" separated offline records.
	 */
	public String getLocation()
	{
		return mLatitude + "," + mLongitude + "," + mAccuracy;
	}
}
