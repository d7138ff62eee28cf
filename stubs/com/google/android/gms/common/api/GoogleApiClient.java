// Stand-in for Google Play services' GoogleApiClient (not served by Maven Central): a client
// with no remote side. connect() reports onConnected through the main looper; disconnect() ends
// the location updates that were requested through it.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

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
        private final List<Api> mApis = new ArrayList<Api>();
        private final List<ConnectionCallbacks> mCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> mFailedListeners =
                new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            if (context == null) {
                throw new IllegalArgumentException("context is null");
            }
            mContext = context;
        }

        public Builder addApi(Api api) {
            mApis.add(api);
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            mCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            mFailedListeners.add(listener);
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }

    private final Context mContext;
    private final List<ConnectionCallbacks> mCallbacks;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<Runnable> mDisconnectActions = new ArrayList<Runnable>();
    private boolean mConnected;
    private Runnable mPendingConnect;

    private GoogleApiClient(Builder builder) {
        mContext = builder.mContext;
        mCallbacks = new ArrayList<ConnectionCallbacks>(builder.mCallbacks);
    }

    /**
     * Starts connecting. The client becomes connected, and each ConnectionCallbacks is told
     * onConnected(null), in a message posted to the main looper, so the caller's own method
     * finishes first. Calling it while connected or connecting does nothing.
     */
    public void connect() {
        if (mConnected || mPendingConnect != null) {
            return;
        }
        mPendingConnect = new Runnable() {
            @Override
            public void run() {
                if (mPendingConnect != this) {
                    return;
                }
                mPendingConnect = null;
                mConnected = true;
                for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(mCallbacks)) {
                    callbacks.onConnected(null);
                }
            }
        };
        mMainHandler.post(mPendingConnect);
    }

    /**
     * Disconnects at once: a connection still pending is dropped, and location updates
     * requested through this client stop.
     */
    public void disconnect() {
        if (mPendingConnect != null) {
            mMainHandler.removeCallbacks(mPendingConnect);
            mPendingConnect = null;
        }
        mConnected = false;
        List<Runnable> actions = new ArrayList<Runnable>(mDisconnectActions);
        mDisconnectActions.clear();
        for (Runnable action : actions) {
            action.run();
        }
    }

    public boolean isConnected() {
        return mConnected;
    }

    public boolean isConnecting() {
        return mPendingConnect != null;
    }

    /** The context the client was built with (the location stand-in reaches LocationManager through it). */
    public Context getContext() {
        return mContext;
    }

    /**
     * Stand-in plumbing, not part of the real API: runs the action once, on the next
     * disconnect(). The fused location stand-in uses it to end its updates.
     */
    public void addDisconnectAction(Runnable action) {
        mDisconnectActions.add(action);
    }

    /** Stand-in plumbing: drops an action added with addDisconnectAction. */
    public void removeDisconnectAction(Runnable action) {
        mDisconnectActions.remove(action);
    }
}
