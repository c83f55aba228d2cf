package com.valreza.attendence.Location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;

/**
 * Fetches fixes from the enabled GPS and network providers and hands each one, on the main
 * thread, to LocationManagerInterface.locationFetched with the previous fix and the fix's provider
 * name as the action. MarkAttendance is the only user.
 */
public class SmartLocationManager {

    private final Context context;
    private final LocationManagerInterface locationInterface;
    private final long interval;
    private final LocationManager locationManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final LocationListener gpsListener = new FixListener();
    private final LocationListener networkListener = new FixListener();
    private Location previousLocation;

    /**
     * MarkAttendance passes (1, PRIORITY_HIGH_ACCURACY, 10 s, 5 s, 1). Only the interval is used:
     * it is the minimum time between updates of each provider. The two 1s, the priority and the
     * fastest interval have no counterpart in android.location.LocationManager.
     */
    public SmartLocationManager(Context context, Activity activity, LocationManagerInterface locationInterface,
                                int providerMode, int priority, long interval, long fastestInterval, int fetchMode) {
        this.context = context;
        this.locationInterface = locationInterface;
        this.interval = interval;
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * May be called from any thread; updates and the last known fix are delivered on the main
     * thread. Does nothing without the location permission.
     */
    public void startLocationFetching() {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location lastKnown = null;
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, interval, 0, gpsListener, Looper.getMainLooper());
            lastKnown = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        }
        if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, interval, 0, networkListener, Looper.getMainLooper());
            Location networkLast = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            if (networkLast != null && (lastKnown == null || networkLast.getTime() > lastKnown.getTime())) {
                lastKnown = networkLast;
            }
        }
        if (lastKnown != null) {
            final Location fix = lastKnown;
            mainHandler.post(() -> deliver(fix));
        }
    }

    public void abortLocationFetching() {
        mainHandler.removeCallbacksAndMessages(null);
        locationManager.removeUpdates(gpsListener);
        locationManager.removeUpdates(networkListener);
    }

    private void deliver(Location location) {
        Location old = previousLocation;
        previousLocation = location;
        locationInterface.locationFetched(location, old, "", location.getProvider());
    }

    private class FixListener implements LocationListener {
        @Override
        public void onLocationChanged(Location location) {
            deliver(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }
}
