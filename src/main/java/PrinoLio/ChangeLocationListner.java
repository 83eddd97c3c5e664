package PrinoLio;

import android.location.Location;

/**
 * Trigger when the user Change the location
 */
public interface ChangeLocationListner {
    /**
     * Receives the Location reported for the change.
     */
    void onChangeLocation(Location loc);
}
