/*
 * Starts MainActivity with a unit ID already in preferences and follows its path button and About
 * item to the screens they open. The paths test loads unit-to-path links and paths through
 * DatabaseController.getSettingFromWeb. It checks which paths the list shows, which name each row
 * takes and what a row's button opens. It then switches the language preference and checks the
 * names again.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obtaVik.StartApp;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.DistPath;
import obtaVik.model.DistUnit;
import obtaVik.model.PathUnit;

/** Screens of the home menu, started there as FirstActivity leaves it (the unit written). */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);

	private Activity home() throws Exception {
		// MainActivity starts with this unit ID in preferences.
		sp.edit().putString("unitID", "U1").commit();
		return StartApp.start(new Intent(app, MainActivity.class));
	}

	private static Activity next(Activity a) throws Exception {
		// Starts whatever screen a last asked for, so the test follows the app's own intent.
		return StartApp.start(shadowOf(a).getNextStartedActivity());
	}

	private static String row(ListAdapter adapter, int i, ViewGroup parent) {
		// Builds row i with no view to reuse and reads the caption of its visit button.
		return ((Button) adapter.getView(i, null, parent).findViewById(R.id.visitBtn)).getText().toString();
	}

	@Test
	public void pathsOfTheUnitListedAndOneOpened() throws Exception {
		DistUnit du = new DistUnit();
		du.setID("U1");
		// Two links belong to unit U1 (to P2 and to P1) and one to U2, so only P1 and P2 may be
		// listed.
		ArrayList<PathUnit> units = new ArrayList<PathUnit>(Arrays.asList(new PathUnit("PU1", 1, "U1", "P2", null),
				new PathUnit("PU2", 2, "U1", "P1", null), new PathUnit("PU3", 3, "U2", "P3", null)));
		// P2 has an empty Latin name, so in English its row falls back to the Arabic name.
		ArrayList<DistPath> paths = new ArrayList<DistPath>(Arrays.asList(new DistPath("P1", 1, "شمال", "North"),
				new DistPath("P2", 2, "شرق", ""), new DistPath("P3", 3, "غرب", "West")));
		// Only the unit, its path links and the paths are passed; every other list is null.
		DatabaseController.getInstance(app).getSettingFromWeb(du, units, null, null, null, null, null, null, null, paths, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

		Activity home = home();
		home.findViewById(R.id.path_btn).performClick();
		ListView list = (ListView) next(home).findViewById(R.id.listPaths);
		ListAdapter adapter = list.getAdapter();
		assertEquals(2, adapter.getCount());
		// P1 comes first even though its link PU2 is numbered after PU1.
		assertEquals("North", row(adapter, 0, list));
		assertEquals("شرق", row(adapter, 1, list));

		adapter.getView(0, null, list).findViewById(R.id.visitBtn).performClick();
		// The row's click starts the next screen through the application, so the intent is read
		// from the application's shadow.
		Intent opened = shadowOf(app).getNextStartedActivity();
		assertEquals("P1", opened.getStringExtra("pathID"));
		assertEquals("North", ((TextView) StartApp.start(opened).findViewById(R.id.text_path)).getText().toString());

		// With the language set to Arabic, the same first row shows P1's Arabic name.
		sp.edit().putString("language", "ar").commit();
		home.findViewById(R.id.path_btn).performClick();
		assertEquals("شمال", row(((ListView) next(home).findViewById(R.id.listPaths)).getAdapter(), 0, list));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		Activity home = home();
		shadowOf(home).clickMenuItem(R.id.action_about);
		// The About screen's content holds one group whose first two text views are the app's name
		// and its version.
		ViewGroup about = (ViewGroup) ((ViewGroup) next(home).findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("ObtaVik", ((TextView) about.getChildAt(0)).getText().toString());
		assertEquals("1.0", ((TextView) about.getChildAt(1)).getText().toString());
	}
}
