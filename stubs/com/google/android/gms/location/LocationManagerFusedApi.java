// Stand-in for the implementation behind Google Play services' FusedLocationApi (not served by
// Maven Central): hands on to android.location.LocationManager, so that a position given to the
// platform's location manager (under Robolectric: ShadowLocationManager.setLastKnownLocation)
// reaches the app through getLastLocation.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

final class LocationManagerFusedApi implements FusedLocationProviderApi {

    /** The providers read, in order of preference when times are equal. */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        // This gives null for an unconnected client, while the real fused API throws
        // IllegalStateException.
        if (!client.isConnected()) {
            return null;
        }
        LocationManager manager = (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest;
    }

    /**
     * Delivers nothing: the app's only listener (svLocationActivity.onLocationChanged) reads
     * getLastLocation into a field that nothing reads.
     */
    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
    }
}
