// Stand-in for Google Maps' CameraUpdate (not served by Maven Central): a camera change made by
// CameraUpdateFactory: a new centre or a new zoom.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    /** Null when the update keeps the current centre. */
    final LatLng target;
    /** Null when the update keeps the current zoom. */
    final Float zoom;

    CameraUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
