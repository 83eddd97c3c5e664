/*
 * Checks under Robolectric that GPSTracker reads zero longitude before any fix, then, after a
 * simulated GPS fix, passes it to the registered listener and keeps its latitude and altitude.
 */
package PrinoLio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class GPSTrackerTest {

	@Test
	public void locationChangeReachesTheListener() {
		Application app = RuntimeEnvironment.getApplication();
		// Set before GPSTracker is constructed, so whatever it asks of the LocationManager on
		// creation already finds permission and an enabled provider.
		shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
		LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		GPSTracker tracker = new GPSTracker(app);
		assertEquals(0, tracker.getLongitude(), 0);
		// A one-element array, because the anonymous listener can only write through an
		// effectively final reference.
		final Location[] heard = new Location[1];
		tracker.setOnChangeLocationListner(new ChangeLocationListner() {
			@Override
			public void onChangeLocation(Location loc) {
				heard[0] = loc;
			}
		});

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(24.7);
		fix.setLongitude(46.7);
		fix.setAltitude(600);
		shadowOf(manager).simulateLocation(fix);
		// The simulated fix reaches listeners through the paused main looper, so idling it runs
		// those callbacks before the asserts.
		ShadowLooper.idleMainLooper();

		assertEquals(46.7, heard[0].getLongitude(), 0);
		assertEquals(24.7, tracker.getLatitude(), 0);
		assertEquals(600, tracker.getAltitude(), 0);
	}
}
