// Stand-in for the implementation behind Google Play services' FusedLocationApi (not served by
// Maven Central): hands on to android.location.LocationManager, so that a position given to the
// platform's location manager (under Robolectric: ShadowLocationManager.setLastKnownLocation or
// simulateLocation) reaches the app's gms LocationListener.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.List;

final class LocationManagerFusedApi implements FusedLocationProviderApi {

    /** The providers read and listened to, in order of preference when times are equal. */
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.FUSED_PROVIDER
    };

    /** One gms listener's updates through one client: a platform listener per provider. */
    private final class Registration implements Runnable {
        final GoogleApiClient client;
        final LocationListener listener;
        final LocationManager manager;
        final List<android.location.LocationListener> platformListeners =
                new ArrayList<android.location.LocationListener>();
        boolean active = true;

        Registration(GoogleApiClient client, LocationListener listener, LocationManager manager) {
            this.client = client;
            this.listener = listener;
            this.manager = manager;
        }

        void deliver(Location location) {
            if (active && location != null) {
                listener.onLocationChanged(location);
            }
        }

        /** Ends the updates; also run by the client's disconnect(). */
        @Override
        public void run() {
            active = false;
            for (android.location.LocationListener platformListener : platformListeners) {
                try {
                    manager.removeUpdates(platformListener);
                } catch (RuntimeException ignored) {
                    // the platform listener was never registered
                }
            }
            platformListeners.clear();
            synchronized (mRegistrations) {
                mRegistrations.remove(this);
            }
        }
    }

    private final List<Registration> mRegistrations = new ArrayList<Registration>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    @Override
    public Location getLastLocation(GoogleApiClient client) {
        if (client == null || !client.isConnected()) {
            return null;
        }
        return newestLastKnown(locationManager(client));
    }

    @Override
    public void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                       LocationListener listener) {
        if (client == null || !client.isConnected()) {
            throw new IllegalStateException("GoogleApiClient is not connected");
        }
        if (request == null || listener == null) {
            throw new IllegalArgumentException("request and listener are required");
        }
        // A second request for the same listener replaces the first.
        removeLocationUpdates(client, listener);

        LocationManager manager = locationManager(client);
        final Registration registration = new Registration(client, listener, manager);
        // The fastest interval (0 unless the caller set one) is the platform's minimum time, so
        // positions are not held back longer than the caller allowed.
        long minTimeMillis = request.getFastestInterval();
        for (String provider : PROVIDERS) {
            android.location.LocationListener platformListener = new android.location.LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    registration.deliver(location);
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            };
            try {
                // Registered on every provider the device has, so a provider switched on later
                // also reports; a disabled provider reports nothing.
                manager.requestLocationUpdates(provider, minTimeMillis, 0f, platformListener,
                        Looper.getMainLooper());
                registration.platformListeners.add(platformListener);
            } catch (IllegalArgumentException | SecurityException ignored) {
                // no such provider on this device, or no permission for it
            }
        }
        synchronized (mRegistrations) {
            mRegistrations.add(registration);
        }
        client.addDisconnectAction(registration);

        // The last known position, if any, is delivered at once (in a message on the main looper).
        final Location last = newestLastKnown(manager);
        if (last != null) {
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    registration.deliver(last);
                }
            });
        }
    }

    @Override
    public void removeLocationUpdates(GoogleApiClient client, LocationListener listener) {
        List<Registration> matching = new ArrayList<Registration>();
        synchronized (mRegistrations) {
            for (Registration registration : mRegistrations) {
                if (registration.client == client && registration.listener == listener) {
                    matching.add(registration);
                }
            }
        }
        for (Registration registration : matching) {
            client.removeDisconnectAction(registration);
            registration.run();
        }
    }

    private static LocationManager locationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }

    private static Location newestLastKnown(LocationManager manager) {
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            Location location;
            try {
                location = manager.getLastKnownLocation(provider);
            } catch (IllegalArgumentException | SecurityException e) {
                location = null;
            }
            if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                newest = location;
            }
        }
        return newest == null ? null : new Location(newest);
    }
}
