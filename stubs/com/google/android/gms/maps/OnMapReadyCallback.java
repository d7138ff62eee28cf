// Stand-in for Google Maps' OnMapReadyCallback (not served by Maven Central): told when a
// GoogleMap is ready to use.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
