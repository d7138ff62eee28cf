// Stand-in for Google Play services' FusedLocationProviderApi (not served by Maven Central):
// the calls the app makes on LocationServices.FusedLocationApi. The one implementation hands on
// to android.location.LocationManager (see LocationManagerFusedApi).
package com.google.android.gms.location;

import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;

public interface FusedLocationProviderApi {

    /**
     * The newest last-known position among the GPS, network and fused providers, or null when
     * there is none or the client is not connected.
     */
    Location getLastLocation(GoogleApiClient client);

    /** Asks for updates to the listener. */
    void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener);
}
