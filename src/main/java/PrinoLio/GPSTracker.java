/*
 * Registers this object for updates from each enabled provider, seeds the held fix with the newest
 * last-known one, then replaces it on every update and passes it to an optional callback. The
 * getters read whatever fix is held at the moment, and stopUsingGPS unregisters the listener.
 */
package PrinoLio;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

/**
 * Follows the device's position through the GPS and network providers. Starts with the newest
 * last-known fix; every coordinate reads 0 while there is no fix.
 */
public class GPSTracker implements LocationListener {

    /**
     * Passed as requestLocationUpdates' minimum time in milliseconds and minimum distance in
     * metres between updates.
     */
    private static final long MIN_TIME = 10000;
    private static final float MIN_DISTANCE = 10;

    private Location location;
    private ChangeLocationListner changeLocationListner;
    private LocationManager manager;

    public GPSTracker(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service nothing is registered, location stays null and every getter
        // returns 0.
        if (manager == null)
            return;
        // GPS is tried before network; with equal fix times the strict comparison below keeps the
        // GPS fix.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if (!manager.isProviderEnabled(provider))
                    continue;
                // Updates are delivered on the main looper, so onLocationChanged and the callback
                // run on the main thread.
                manager.requestLocationUpdates(provider, MIN_TIME, MIN_DISTANCE, this, Looper.getMainLooper());
                Location last = manager.getLastKnownLocation(provider);
                // Example: a GPS fix timed 1000 and a network fix timed 2000 leave the network fix
                // held.
                if (last != null && (location == null || last.getTime() > location.getTime()))
                    location = last;
            } catch (SecurityException | IllegalArgumentException e) {
                // A refused permission or unknown provider skips only that provider; the loop goes
                // on to the next.
                Log.w("GPSTracker", provider + ": " + e.getMessage());
            }
        }
    }

    public double getLatitude() {
        return location == null ? 0 : location.getLatitude();
    }

    public double getLongitude() {
        return location == null ? 0 : location.getLongitude();
    }

    public double getAltitude() {
        return location == null ? 0 : location.getAltitude();
    }

    /**
     * After this no update arrives; location keeps the last fix, so the getters still return it.
     */
    public void stopUsingGPS() {
        if (manager != null)
            manager.removeUpdates(this);
    }

    public void setOnChangeLocationListner(ChangeLocationListner listner) {
        changeLocationListner = listner;
    }

    @Override
    public void onLocationChanged(Location loc) {
        // Each update replaces the held fix whatever its age or accuracy.
        location = loc;
        if (changeLocationListner != null)
            changeLocationListner.onChangeLocation(loc);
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
