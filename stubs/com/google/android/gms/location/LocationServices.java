// Stand-in for Google Play services' LocationServices (not served by Maven Central): the API
// token for GoogleApiClient.Builder.addApi and the fused location entry point, which hands on
// to android.location.LocationManager.
package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

public final class LocationServices {

    public static final Api API = new Api();

    public static final FusedLocationProviderApi FusedLocationApi = new LocationManagerFusedApi();

    private LocationServices() {
    }
}
