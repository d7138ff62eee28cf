// Stand-in for Google Maps' GoogleMap (not served by Maven Central): draws nothing; it keeps
// its markers and camera so that a test can read them, and lets a test click a marker.
// Only MapView makes one, and hands it on through getMapAsync.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {

    /** Told when a marker is clicked; true means the click is handled and nothing else happens. */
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
        if (options.getPosition() == null) {
            throw new IllegalArgumentException("MarkerOptions has no position");
        }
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
        return Collections.unmodifiableList(new ArrayList<Marker>(mMarkers));
    }

    public LatLng getCameraTarget() {
        return mCameraTarget;
    }

    public float getCameraZoom() {
        return mCameraZoom;
    }

    /**
     * Clicks the marker as a user would: the click listener is told first; unless it returns
     * true, the marker's info window opens and the camera centres on it. Returns the listener's
     * answer (false when there is no listener).
     */
    public boolean clickMarker(Marker marker) {
        if (!mMarkers.contains(marker)) {
            throw new IllegalArgumentException("marker is not on this map: " + marker);
        }
        boolean handled = mMarkerClickListener != null && mMarkerClickListener.onMarkerClick(marker);
        if (!handled) {
            marker.showInfoWindow();
            mCameraTarget = marker.getPosition();
        }
        return handled;
    }
}
