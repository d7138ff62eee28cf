// Stand-in for Google Play services' ConnectionResult (not served by Maven Central):
// the SUCCESS status code and the type that onConnectionFailed is given.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The connection or check succeeded. */
    public static final int SUCCESS = 0;
}
