// Stand-in for Google Play services' GoogleApiClient (not served by Maven Central): a client
// with no remote side. connect() reports onConnected through the main looper; disconnect()
// drops a connection still pending.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class GoogleApiClient {

    /** Told when the client has connected or lost its connection. */
    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    /** Told when a connection attempt fails (never, in this stand-in). */
    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static final class Builder {
        private final Context mContext;
        private ConnectionCallbacks mCallbacks;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder addApi(Api api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            // The listener is dropped here, while the real builder keeps it.
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(mContext, mCallbacks);
        }
    }

    private final Context mContext;
    private final ConnectionCallbacks mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final Runnable mConnect = new Runnable() {
        @Override
        public void run() {
            mConnected = true;
            // A client built without addConnectionCallbacks throws here, unlike the real client.
            mCallbacks.onConnected(null);
        }
    };
    private boolean mConnected;

    private GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        mContext = context;
        mCallbacks = callbacks;
    }

    /**
     * Starts connecting: the client becomes connected, and its ConnectionCallbacks is told
     * onConnected(null), in a message posted to the main looper, so the caller's own method
     * finishes first.
     */
    public void connect() {
        mMainHandler.post(mConnect);
    }

    /** Disconnects at once; a connection still pending is dropped. */
    public void disconnect() {
        mMainHandler.removeCallbacks(mConnect);
        mConnected = false;
    }

    public boolean isConnected() {
        return mConnected;
    }

    /** The context the client was built with (the location stand-in reaches LocationManager through it). */
    public Context getContext() {
        return mContext;
    }
}
