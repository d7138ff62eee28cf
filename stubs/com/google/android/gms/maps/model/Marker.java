// Stand-in for Google Maps' Marker (not served by Maven Central): a marker on a GoogleMap
// stand-in, made only by GoogleMap.addMarker; it keeps what it was added with plus a tag.
package com.google.android.gms.maps.model;

public final class Marker {

    private final LatLng mPosition;
    private final String mTitle;
    private final String mSnippet;
    private final boolean mVisible;
    private Object mTag;
    private boolean mInfoWindowShown;

    /** Stand-in plumbing: only GoogleMap.addMarker is meant to call this. */
    public Marker(MarkerOptions options) {
        mPosition = options.getPosition();
        mTitle = options.getTitle();
        mSnippet = options.getSnippet();
        mVisible = options.isVisible();
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getSnippet() {
        return mSnippet;
    }

    public boolean isVisible() {
        return mVisible;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    public void showInfoWindow() {
        mInfoWindowShown = true;
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }

    @Override
    public String toString() {
        return "Marker{" + mTitle + " @ " + mPosition + "}";
    }
}
