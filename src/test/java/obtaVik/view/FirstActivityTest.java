/*
 * Tests the launcher: StartApp.launch returns the screen it ends on, which depends on the active
 * and version prefs and, for version pd, on the end date in sys.dat on external storage. A wrong
 * activation number is refused and leaves active false. Once a unit is stored, the launcher writes
 * its ID and the send-mode prefs, and each of its four buttons opens its own screen.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.obtavik.R;

import java.io.File;
import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import obtaVik.StartApp;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.DistUnit;

/** The launcher's licence check, the activation screen it sends to, and what the launcher writes and opens. */
@RunWith(RobolectricTestRunner.class)
public class FirstActivityTest {

	private static final String ACTIVATION = ActivationActivity.class.getName();
	private final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

	/**
	 * The class name of the next started activity, consuming it from the shadow's queue.
	 */
	private static String next(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void freshInstallGoesToActivationWhichRefusesAWrongNumber() throws Exception {
		Activity activation = StartApp.launch();
		assertEquals(ACTIVATION, activation.getClass().getName());
		((EditText) activation.findViewById(R.id.activeEdit)).setText("0");
		// The number 0 is refused: a toast, active stays false, and the activation screen starts
		// itself again.
		activation.findViewById(R.id.activebtn).performClick();
		assertEquals("incorrect activation number", ShadowToast.getTextOfLatestToast());
		assertFalse(sp.getBoolean("active", false));
		assertEquals(ACTIVATION, next(activation));
	}

	@Test
	public void trialGoesNoFurtherThanTheEndDateInSysDat() throws Exception {
		// Activated with version pd, the launcher stays on activation while sys.dat is absent.
		sp.edit().putBoolean("active", true).putString("version", "pd").commit();
		assertEquals(ACTIVATION, StartApp.launch().getClass().getName());
		// An end date of yesterday still blocks. An end date of today lets the launcher through,
		// so the end day itself counts.
		sysDat(-1);
		assertEquals(ACTIVATION, StartApp.launch().getClass().getName());
		sysDat(0);
		assertEquals(FirstActivity.class.getName(), StartApp.launch().getClass().getName());
	}

	/** sys.dat as ActivationActivity writes it, ending endInDays from today. */
	private static void sysDat(int endInDays) throws Exception {
		// Three CRLF-separated lines: today's date, the end date, and a third value.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		Calendar end = Calendar.getInstance();
		end.add(Calendar.DATE, endInDays);
		try (FileWriter w = new FileWriter(new File(Environment.getExternalStorageDirectory(), "ObtaVik/sys.dat"))) {
			w.write(sdf.format(new Date()) + "\r\n" + sdf.format(end.getTime()) + "\r\n30\r\n");
		}
	}

	@Test
	public void writesTheUnitAndSendModeAndOpensTheScreens() throws Exception {
		sp.edit().putBoolean("active", true).putString("version", "pb").putString("Inserver", "127.0.0.1").commit();
		Activity first = StartApp.launch();
		// With version pb and no unit stored yet, the start button is disabled.
		assertFalse(first.findViewById(R.id.first_start_btn).isEnabled());
		DistUnit du = new DistUnit();
		du.setID("U1");
		// Stores unit U1 with every other setting left null.
		DatabaseController.getInstance(first).getSettingFromWeb(du, null, null, null, null, null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);

		// The second launch finds the unit and writes unitID U1, direct true and local false.
		first = StartApp.launch();
		assertEquals("U1", sp.getString("unitID", ""));
		assertTrue(sp.getBoolean("direct", false));
		assertFalse(sp.getBoolean("local", true));
		int[] buttons = {R.id.first_start_btn, R.id.first_local_btn, R.id.first_direct_btn, R.id.first_web_btn};
		Class<?>[] screens = {MainActivity.class, LocalUserSettActivity.class, DirectUserSettActivity.class, UserSettingsActivity.class};
		// The buttons and the screens they open are checked in order, one started activity per
		// click.
		for (int i = 0; i < buttons.length; i++) {
			first.findViewById(buttons[i]).performClick();
			assertEquals(screens[i].getName(), next(first));
		}
		// Back finishes the launcher.
		first.onBackPressed();
		assertTrue(first.isFinishing());
	}
}
