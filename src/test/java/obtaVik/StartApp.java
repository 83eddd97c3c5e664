package obtaVik;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The app's start (README): the launcher activity, and the screen it hands on to, as the user sees it. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	/** Creates, starts and shows the activity that the intent names. */
	public static Activity start(Intent intent) throws ClassNotFoundException {
		return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
				.setup().get();
	}

	/** The launcher, then each screen started by one that finishes at once (the licence check). */
	public static Activity launch() throws ClassNotFoundException {
		Application app = RuntimeEnvironment.getApplication();
		Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
		Intent next;
		while (screen.isFinishing() && (next = Shadows.shadowOf(screen).getNextStartedActivity()) != null)
			screen = start(next);
		return screen;
	}

	@Test
	public void showLauncher() throws Exception {
		Activity screen = launch();
		System.out.println(screen.getClass().getName());
		print(screen.findViewById(android.R.id.content));
	}

	private static void print(View v) {
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
		else if (v instanceof TextView && v.getVisibility() == View.VISIBLE) {
			TextView t = (TextView) v;
			System.out.println("  " + v.getClass().getSimpleName() + ": " + (t.length() > 0 ? t.getText() : "[" + t.getHint() + "]")
					+ (v.isEnabled() ? "" : " (disabled)"));
		}
	}
}
