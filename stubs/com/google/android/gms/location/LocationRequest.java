// Stand-in for Google Play services' LocationRequest (not served by Maven Central): the calls
// the app makes to build one. The fused location stand-in reads last-known positions only, so
// the priority and interval are not kept.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        return this;
    }
}
