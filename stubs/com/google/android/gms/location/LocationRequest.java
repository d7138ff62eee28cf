// Stand-in for Google Play services' LocationRequest (not served by Maven Central): holds the
// priority and intervals that the fused location stand-in hands on to LocationManager.
package com.google.android.gms.location;

public final class LocationRequest {

    public static final int PRIORITY_HIGH_ACCURACY = 100;
    public static final int PRIORITY_BALANCED_POWER_ACCURACY = 102;
    public static final int PRIORITY_LOW_POWER = 104;
    public static final int PRIORITY_NO_POWER = 105;

    private int mPriority = PRIORITY_BALANCED_POWER_ACCURACY;
    private long mIntervalMillis = 60 * 60 * 1000L;
    /** 0 until set, so that every position a provider reports is passed on. */
    private long mFastestIntervalMillis = 0;

    private LocationRequest() {
    }

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        if (priority != PRIORITY_HIGH_ACCURACY && priority != PRIORITY_BALANCED_POWER_ACCURACY
                && priority != PRIORITY_LOW_POWER && priority != PRIORITY_NO_POWER) {
            throw new IllegalArgumentException("unknown priority " + priority);
        }
        mPriority = priority;
        return this;
    }

    public LocationRequest setInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative interval " + millis);
        }
        mIntervalMillis = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        if (millis < 0) {
            throw new IllegalArgumentException("negative fastest interval " + millis);
        }
        mFastestIntervalMillis = millis;
        return this;
    }

    public int getPriority() {
        return mPriority;
    }

    public long getInterval() {
        return mIntervalMillis;
    }

    public long getFastestInterval() {
        return mFastestIntervalMillis;
    }

    @Override
    public String toString() {
        return "LocationRequest{priority=" + mPriority + ", interval=" + mIntervalMillis
                + "ms, fastest=" + mFastestIntervalMillis + "ms}";
    }
}
