// Stand-in for Google Maps' GoogleMap (not served by Maven Central): draws nothing; it keeps
// its markers and camera so that a test can read them, and lets a test click a marker.
// Only MapView makes one, and hands it on through getMapAsync.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    /** Told when a marker is clicked. */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private OnMarkerClickListener mMarkerClickListener;
    private LatLng mCameraTarget = new LatLng(0, 0);
    private float mCameraZoom = 2.0f;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        mMarkers.add(marker);
        return marker;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        mMarkerClickListener = listener;
    }

    public void moveCamera(CameraUpdate update) {
        apply(update);
    }

    /** Applies the change at once (there is nothing to animate). */
    public void animateCamera(CameraUpdate update) {
        apply(update);
    }

    private void apply(CameraUpdate update) {
        if (update.target != null) {
            mCameraTarget = update.target;
        }
        if (update.zoom != null) {
            mCameraZoom = update.zoom;
        }
    }

    // ---- for tests (not part of the real API) ----

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return new ArrayList<Marker>(mMarkers);
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }

    /** Clicks the marker as a user would: the click listener is told. */
    public void clickMarker(Marker marker) {
        // The answer is ignored here; on false, the real map centres on the marker and opens its
        // info window.
        mMarkerClickListener.onMarkerClick(marker);
    }
}
