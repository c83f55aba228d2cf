// Stand-in for SimpleLocation (im.delight.android:android-simple-location): tells whether GPS or network location is switched on, through LocationManager.
package im.delight.android.location;

import android.content.Context;
import android.location.LocationManager;

public class SimpleLocation {

    private final LocationManager locationManager;

    public SimpleLocation(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public boolean hasLocationEnabled() {
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }
}
