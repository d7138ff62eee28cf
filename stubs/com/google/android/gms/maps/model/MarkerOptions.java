// Stand-in for Google Maps' MarkerOptions (not served by Maven Central): the settings a marker
// is added with; each setter returns this.
package com.google.android.gms.maps.model;

public final class MarkerOptions {

    LatLng mPosition;
    String mTitle;
    String mSnippet;

    public MarkerOptions position(LatLng position) {
        mPosition = position;
        return this;
    }

    public MarkerOptions title(String title) {
        mTitle = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        mSnippet = snippet;
        return this;
    }

    /** Markers are always visible here (nothing is drawn). */
    public MarkerOptions visible(boolean visible) {
        return this;
    }
}
