package com.lordalix.picbazr.svgps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utilities.svUtilities;

/**
 * One location read for code that runs without a screen (svMobileServer.saveServerLog, on a worker
 * thread): the newest last-known position among the GPS, network and fused providers, which is what
 * the Play services fused location (LocationServices.FusedLocationApi.getLastLocation) answers.
 * Nothing is requested or listened to, so nothing has to be stopped afterwards.
 */
public class svGPSManager
{
	/** The providers read, in order of preference when two fixes have the same time. */
	static final String[] PROVIDERS = {
			LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER };

	Context mContext;
	Location mLocation;
	String mError;

	/**
	 * pMinTime (ms) and pMinDistance (m) are the update interval and distance that the caller asks
	 * for; only last-known positions are read here, so they do not change the result.
	 */
	public svGPSManager(Context pContext, int pMinTime, int pMinDistance)
	{
		mContext = pContext;
		mLocation = null;
		mError = "Not Connected to GPS System";
	}

	/**
	 * Reads the newest last-known position and returns it as "latitude,longitude,accuracy"
	 * (svGPSData.getLocation), "0.0,0.0,0.0" when there is none.
	 */
	public String getLocation()
	{
		mLocation = null;
		try
		{
			LocationManager lManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
			if(lManager == null)
			{
				mError = "Not Connected to GPS System";
			}
			else
			{
				for(String lProvider : PROVIDERS)
				{
					Location lLocation;
					try
					{
						lLocation = lManager.getLastKnownLocation(lProvider);
					}
					catch(IllegalArgumentException | SecurityException e)
					{
						// no such provider on this device, or no location permission
						lLocation = null;
					}
					if(lLocation != null && (mLocation == null || lLocation.getTime() > mLocation.getTime()))
						mLocation = lLocation;
				}
				mError = "No GPS Connection";
			}
		}
		catch(Exception ex)
		{
			mError = ex.getMessage() == null ? "No GPS Connection" : ex.getMessage();
		}
		svGPSData lData = new svGPSData();
		fillData(lData);
		return lData.getLocation();
	}

	/**
	 * Fills objGPSData with the position read by getLocation (read now if getLocation was not
	 * called) and the current time, as svLocationActivity.getGPSLocation does: returns "" for a
	 * real fix, otherwise the reason, with latitude, longitude and accuracy left at 0.
	 */
	public String getGPSLocation(svGPSData objGPSData)
	{
		if(mLocation == null)
			getLocation();
		fillData(objGPSData);
		if(mLocation == null)
			return mError;
		return "";
	}

	void fillData(svGPSData objGPSData)
	{
		if(mLocation == null)
		{
			objGPSData.setAccuracy(0);
			objGPSData.setLatitude(0);
			objGPSData.setLongitude(0);
		}
		else
		{
			objGPSData.setAccuracy(mLocation.getAccuracy());
			objGPSData.setLatitude(mLocation.getLatitude());
			objGPSData.setLongitude(mLocation.getLongitude());
		}
		objGPSData.setTime(svUtilities.getTime());
	}
}
