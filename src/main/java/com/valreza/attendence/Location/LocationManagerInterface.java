package com.valreza.attendence.Location;

import android.location.Location;

public interface LocationManagerInterface {
    public static final String TAG = "LocationManagerInterface";

    /**
     * Callback invoked when a location has been fetched.
     */
    void locationFetched(Location location, Location oldLocation, String address, String action);
}
