/*
 * Base activity that connects to Google Play location services and gives subclasses helpers to
 * read the last known position and to check which location providers are on. The client is built
 * in onCreate, connected in onStart and disconnected in onStop. Once onConnected fires,
 * high-accuracy updates are requested every UPDATE_INTERVAL seconds and mbIsConnected records that
 * the connection happened. getGPSLocation fills a caller's svGPSData from the fused provider's
 * last location and returns an empty string on success or a status text otherwise.
 */
package com.lordalix.picbazr.svLocation;

import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lordalix.picbazr.template.svUITemplate;
import com.lordalix.picbazr.userdata.svGPSData;
import com.lordalix.picbazr.utilities.svUtilities;

public class svLocationActivity extends svUITemplate implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener  {
	private GoogleApiClient mGoogleApiClient;
    private LocationRequest mLocationRequest;
    protected Location mCurrentLocation;
    /**
     * Becomes true in onConnected; nothing in this class sets it back to false on disconnect or
     * suspension.
     */
    boolean mbIsConnected;
    /**
     * In seconds; onConnected multiplies by 1000, so 5 becomes a 5000 ms update interval.
     */
    int UPDATE_INTERVAL = 5;
	int FASTEST_INTERVAL = 1;

	@Override
    public void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState);		
		mGoogleApiClient = new GoogleApiClient.Builder(this).addApi(LocationServices.API).addConnectionCallbacks(this).addOnConnectionFailedListener(this).build();
		mbIsConnected = false;
		
	}
	@Override
	public void onStart() {
		super.onStart();
		// Pairs with the disconnect in onStop; onConnected is reached asynchronously after this
		// call, not during it.
		mGoogleApiClient.connect();
	}
	@Override
	protected void onStop() {
		mGoogleApiClient.disconnect();
		super.onStop();
	}
	@Override
	public void onConnected(Bundle arg0) {
		mbIsConnected = true;
        mLocationRequest = LocationRequest.create();
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(UPDATE_INTERVAL*1000);
        // Registers this activity as the listener, so onLocationChanged is called with each
        // update.
        LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);		
	}
	@Override
	public void onConnectionFailed(ConnectionResult arg0) {
	}
	@Override
	public void onConnectionSuspended(int arg0) {
	}
	/**
	 * Writes into the caller's object rather than returning a location: on success it copies
	 * accuracy, latitude and longitude and returns an empty string; when there is no last
	 * location, or the call throws, it zeroes those fields and returns a message, so callers see
	 * 0,0 rather than null. The time is set in every branch.
	 */
	@SuppressWarnings("deprecation")
	protected String getGPSLocation(svGPSData objGPSData)
	{
		try {			
			// This local shadows the mCurrentLocation field, so the value kept by
			// onLocationChanged is neither read nor changed here.
			Location mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);		  
			if(mCurrentLocation == null) {
				objGPSData.setAccuracy(0);
				objGPSData.setLatitude(0);
				objGPSData.setLongitude(0);
				objGPSData.setTime(svUtilities.getTime());
				// Tells a client that has not yet reached onConnected apart from a connected
				// client that simply has no fix yet.
				if(mbIsConnected==false)
				{
					return "Not Connected to GPS System";
				}
				else
				{
					return "No GPS Connection";
				}
				
			} else {
				objGPSData.setAccuracy(mCurrentLocation.getAccuracy());
				objGPSData.setLatitude(mCurrentLocation.getLatitude());
				objGPSData.setLongitude(mCurrentLocation.getLongitude());
				objGPSData.setTime(svUtilities.getTime());
				return "";
			}
		}
		catch(Exception ex)
		{
			objGPSData.setAccuracy(0);
			objGPSData.setLatitude(0);
			objGPSData.setLongitude(0);
			objGPSData.setTime(svUtilities.getTime());
			// Exception.getMessage can be null, so this branch may hand the caller null instead of
			// a text.
			return ex.getMessage();
		}
	}
	protected boolean getGPSEnabled()
	{
		// True if either the satellite or the network provider is on; getNWGPSEnabled and
		// getOnlyGPSEnabled each check one of them alone.
		LocationManager gps = (LocationManager) getSystemService(svLocationActivity.LOCATION_SERVICE);  
 		return ((gps.isProviderEnabled(LocationManager.GPS_PROVIDER)) ||
 				(gps.isProviderEnabled(LocationManager.NETWORK_PROVIDER)));
 	}
	protected boolean getNWGPSEnabled()
	{
		LocationManager gps = (LocationManager) getSystemService(svLocationActivity.LOCATION_SERVICE);  
 		if((gps.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
 		{
 			return true;
 		}
 		else
 		{
 			return false;	
 		}
 	}
	protected boolean getOnlyGPSEnabled()
	{
		LocationManager gps = (LocationManager) getSystemService(svLocationActivity.LOCATION_SERVICE);  
 		if((gps.isProviderEnabled(LocationManager.GPS_PROVIDER)))
 		{
 			return true;
 		}
 		else
 		{
 			return false;	
 		}
 	}	
	protected void InitializeStoreList(String store) {
    }
	@Override
	public void onLocationChanged(Location location) {		
	    // Reads the provider's last location instead of the location argument and stores it in the
	    // field.
	    mCurrentLocation = LocationServices.FusedLocationApi.getLastLocation(mGoogleApiClient);
	  
	}
	protected boolean isGooglePlayServicesAvailable() {
        // On failure it shows the Play services error dialog for that status, with request code 0,
        // and returns false.
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (ConnectionResult.SUCCESS == status) {
            return true;
        } else {
            GooglePlayServicesUtil.getErrorDialog(status, this, 0).show();
            return false;
        }
    }
	 
}
