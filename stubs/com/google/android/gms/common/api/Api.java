// Stand-in for Google Play services' Api token (not served by Maven Central): names a service
// that a GoogleApiClient is built for (e.g. LocationServices.API).
package com.google.android.gms.common.api;

public final class Api {

    private final String mName;

    public Api(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }

    @Override
    public String toString() {
        return "Api{" + mName + "}";
    }
}
