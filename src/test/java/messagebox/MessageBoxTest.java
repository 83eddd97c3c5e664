/*
 * Checks that MessageBox.showDialog for a YES/NO dialog returns OK when the positive button is
 * pressed and NO for the negative one, by running the call on a separate looper thread and
 * clicking the button from a task posted there.
 */
package messagebox;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

import com.obtavik.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MessageBoxTest {

	/**
	 * Shows the dialog on a looper thread of its own, as the app's UI thread would, and presses the
	 * given button from inside its wait.
	 */
	private static int pressWhileShown(int button) throws InterruptedException {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		int[] result = new int[1];
		Thread ui = new Thread(() -> {
			Looper.prepare();
			// The click is posted before showDialog runs, so it can only execute once the looper
			// handles messages during the dialog's wait, when the dialog already exists.
			new Handler(Looper.myLooper()).post(() ->
					((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(button).performClick());
			result[0] = MessageBox.showDialog(activity, "en", R.string.app_name, R.string.app_name, MessageBoxButton.YESNO);
		});
		ui.start();
		// The join waits at most 10 seconds; if showDialog has not returned by then, result[0]
		// still holds its initial 0.
		ui.join(10000);
		return result[0];
	}

	@Test
	public void positiveButtonGivesOkAndNegativeGivesNo() throws InterruptedException {
		assertEquals(MessageBoxResult.OK, pressWhileShown(DialogInterface.BUTTON_POSITIVE));
		assertEquals(MessageBoxResult.NO, pressWhileShown(DialogInterface.BUTTON_NEGATIVE));
	}
}
