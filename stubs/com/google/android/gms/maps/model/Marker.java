// Stand-in for Google Maps' Marker (not served by Maven Central): a marker on a GoogleMap
// stand-in, made only by GoogleMap.addMarker; it keeps the options it was added with plus a tag.
package com.google.android.gms.maps.model;

public final class Marker {

    private final MarkerOptions mOptions;
    private Object mTag;

    /** Stand-in plumbing: only GoogleMap.addMarker is meant to call this. */
    public Marker(MarkerOptions options) {
        mOptions = options;
    }

    public LatLng getPosition() {
        return mOptions.mPosition;
    }

    public String getTitle() {
        return mOptions.mTitle;
    }

    public String getSnippet() {
        return mOptions.mSnippet;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Nothing is drawn, so there is no info window to open. */
    public void showInfoWindow() {
    }
}
