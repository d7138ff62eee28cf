// Stand-in for Google Play services' ConnectionResult (not served by Maven Central):
// a status code; this stand-in only ever reports SUCCESS.
package com.google.android.gms.common;

public final class ConnectionResult {

    /** The connection or check succeeded. */
    public static final int SUCCESS = 0;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public boolean isSuccess() {
        return mErrorCode == SUCCESS;
    }

    @Override
    public String toString() {
        return "ConnectionResult{" + mErrorCode + "}";
    }
}
