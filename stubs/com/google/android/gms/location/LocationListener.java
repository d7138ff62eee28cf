// Stand-in for Google Play services' fused-location LocationListener (not served by Maven
// Central): told of each new position.
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {
    void onLocationChanged(Location location);
}
