/*
 * Drives the home screen and the screens reached from it under Robolectric, asserting on widget
 * states, toasts, stored rows and the intents each screen starts. Most tests first fill the
 * database through TestData.download. They then start screens with the start, intent and next
 * helpers imported from CustomerJobsTest. The print-and-share test swaps in the Page and Printer
 * shadows, which keep the last loading WebView and the last print job's name in static fields that
 * the test reads back. forgetFileRoots runs before and after every test, so FileProvider works
 * from the current test's external folder.
 */
package obtaVik.view;

import static obtaVik.view.CustomerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintJob;
import android.print.PrintManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.core.content.FileProvider;

import com.obtavik.R;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import obtaVik.StartApp;
import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.Visit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

/** The home menu's buttons and menu items, a visit cancelled, and a page printed and shared. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/** The rendering engine's part: a page draws as 20x10; the WebView that last loaded a page is kept. */
	@Implements(WebView.class)
	public static class Page extends ShadowWebView {
		/**
		 * Static so the test can reach a WebView that the screen creates itself and never adds to
		 * its layout; each loadUrl overwrites it.
		 */
		static WebView loading;
		@RealObject WebView real;

		@Implementation
		protected void loadUrl(String url) {
			// Calling the default shadow first keeps its record of the last loaded URL, which the
			// test reads through getLastLoadedUrl.
			super.loadUrl(url);
			loading = real;
		}

		@Implementation
		protected Picture capturePicture() {
			Picture p = new Picture();
			// Records a 20 by 10 picture filled black. The test later finds a 20x10 JPEG, which
			// shows that the saved image came from this capture.
			p.beginRecording(20, 10).drawColor(0xFF000000);
			p.endRecording();
			return p;
		}
	}

	/** The print service: the job's name. */
	@Implements(PrintManager.class)
	public static class Printer {
		/**
		 * Set only by print, so it stays null until a page is handed to the print service.
		 */
		static String job;

		@Implementation
		protected PrintJob print(String name, PrintDocumentAdapter adapter, PrintAttributes attributes) {
			// Only the name is kept; callers get null instead of a PrintJob.
			job = name;
			return null;
		}
	}

	/** FileProvider keeps the first external folder it sees, while Robolectric gives each test its own. */
	@Before
	@After
	public void forgetFileRoots() throws Exception {
		// Reaches FileProvider's private static path cache by reflection. Clearing it on both
		// sides of each test stops a root cached for an earlier test's folder from being applied
		// to this test's files.
		Field cache = FileProvider.class.getDeclaredField("sCache");
		cache.setAccessible(true);
		((Map<?, ?>) cache.get(null)).clear();
	}

	private static MainActivity home() {
		// Each call starts a new screen, so a call made after the database changes sees the
		// change.
		return start(MainActivity.class, intent(MainActivity.class));
	}

	private static boolean[] enabled(Activity a, int... ids) {
		// Holds the enabled flag of each view in the order the ids were given, so the caller can
		// compare the whole array at once.
		boolean[] on = new boolean[ids.length];
		for (int i = 0; i < ids.length; i++)
			on[i] = a.findViewById(ids[i]).isEnabled();
		return on;
	}

	private static EditText editText(View v) {
		// Depth-first search that tries every child before the view itself and returns the first
		// EditText found, or null when the subtree holds none. A plain View fails the loop
		// condition at once and falls through to the final check.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText found = editText(((ViewGroup) v).getChildAt(i));
			if (found != null)
				return found;
		}
		return v instanceof EditText ? (EditText) v : null;
	}

	/** Types the code into the reset dialog and presses OK. */
	private static void reset(MainActivity home, String code) {
		shadowOf(home).clickMenuItem(R.id.action_reset);
		// The dialog's text field is found by walking the dialog window's view tree rather than by
		// id.
		editText(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).setText(code);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work that the OK handler posted, such as the toast and the next screen's start,
		// before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void buttonsFollowTheDownloadedUnit() {
		int[] ids = {R.id.add_expense, R.id.inv_qty_btn, R.id.account_rep_btn, R.id.order_btn};
		// new boolean[4] is all false, so before any download each of the four buttons must be
		// disabled.
		assertArrayEquals(new boolean[4], enabled(home(), ids));
		DatabaseController db = TestData.download();
		// Turns on the unit's custom bill ID and both display flags; a home screen started after
		// this enables all four buttons.
		TestData.unit(db, du -> {
			du.setDistCustomBillID("ORD");
			du.setBshowInvent(1);
			du.setbNotShwCustBal(1);
		});
		assertArrayEquals(new boolean[] {true, true, true, true}, enabled(home(), ids));
	}

	@Test
	public void resetNeedsTheCodeThenEmptiesTheDataAndGoesBackToSetup() throws Exception {
		DatabaseController db = TestData.download();
		// Stores a server setting so the test can check that reset keeps it.
		db.createSetting("127.0.0.1", "sa", "pw", "dist");
		MainActivity home = home();
		// A wrong code only shows a toast: the unit ID stays U1 and no screen is started.
		reset(home, "1234");
		assertEquals("Invalid Security Code", ShadowToast.getTextOfLatestToast());
		assertEquals("U1", db.getUnitID());
		assertNull(shadowOf(home).getNextStartedActivity());

		// The accepted code clears the unit ID and the customers but leaves the stored host in
		// place.
		reset(home, "#123@#");
		assertEquals("", db.getUnitID());
		assertTrue(db.getAllCustomers("", "en").isEmpty());
		assertEquals("127.0.0.1", db.getHost());
		// FirstActivity is then started from the intent that reset left, with the active
		// preference set, and its start button must show disabled.
		PreferenceManager.getDefaultSharedPreferences(home).edit().putBoolean("active", true).commit();
		Activity first = StartApp.start(next(home, FirstActivity.class));
		assertFalse(first.findViewById(R.id.first_start_btn).isEnabled());
	}

	@Test
	public void maintenanceUpperCasesTheStoredIDs() {
		DatabaseController db = TestData.download();
		// Every ID and account reference is stored in lower case so that the maintenance item's
		// upper-casing can be seen.
		Bill bill = new Bill();
		bill.setID("b-1");
		bill.setAccCustID("a1");
		db.createBill(bill);
		BillItem item = new BillItem();
		item.setID("i-1");
		item.setMnrBillID("b-1");
		db.createBillItem(item);
		Visit visit = new Visit();
		visit.setID("v-1");
		visit.setAccID("a1");
		db.createVisit(visit);

		MainActivity home = home();
		shadowOf(home).clickMenuItem(R.id.action_maintenance);
		assertEquals("Maintenance done", ShadowToast.getTextOfLatestToast());
		// The item is found only under the upper-cased bill ID B-1, so the item's link to its bill
		// was upper-cased as well.
		Bill stored = db.getUnSynchronizedBill().get(0);
		assertEquals("B-1", stored.getID());
		assertEquals("A1", stored.getAccCustID());
		assertEquals("I-1", db.getBillItemForBill("B-1").get(0).getID());
		assertEquals("V-1", db.getUnSynchronizedVisit().get(0).getID());
		assertEquals("A1", db.getUnSynchronizedVisit().get(0).getAccID());
	}

	@Test
	public void backLeavesTheHomeMenuForTheLauncher() {
		MainActivity home = home();
		home.onBackPressed();
		// The only check is that next finds FirstActivity as the screen started by back.
		next(home, FirstActivity.class);
	}

	@Test
	public void cancelledVisitSavesNothingAndReturnsToThePath() {
		DatabaseController db = TestData.download();
		ViewCustActivity list = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		// Opens the visit from the first customer row of path P1, then starts the VisitActivity
		// that the click asked for.
		row(list, R.id.listCust, 0).findViewById(R.id.bvisitBtn).performClick();
		VisitActivity visit = start(VisitActivity.class, next(list, VisitActivity.class));
		// A checked-reasons preference is put in place so that the cancel can be seen to remove
		// it.
		PreferenceManager.getDefaultSharedPreferences(visit).edit().putString("checkedIDs", "R1").commit();
		visit.findViewById(R.id.CancelVisitBtn).performClick();
		assertEquals("P1", next(visit, ViewCustActivity.class).getStringExtra("pathID"));
		assertTrue(db.getUnSynchronizedVisit().isEmpty());
		assertTrue(db.getUnSynchronizedLocation().isEmpty());
		// Cancelling leaves no unsent visit or location, and the customer stays unvisited (flag
		// 0).
		assertEquals(0, db.getcustomerInPath("P1", "en").get(0).getVisitedFlag());
		assertFalse(PreferenceManager.getDefaultSharedPreferences(visit).contains("checkedIDs"));

		// a visit already stored (after a bill) can no longer be cancelled
		visit = start(VisitActivity.class, intent(VisitActivity.class).putExtra("ID", "C1").putExtra("visit", "V1")
				.putExtra("BeginDate", "2026/01/10 10:00:00").putExtra("pathID", "P1").putExtra("accID", "A1"));
		// With a visit ID passed in the intent, the cancel button is hidden.
		assertEquals(View.INVISIBLE, visit.findViewById(R.id.CancelVisitBtn).getVisibility());
	}

	@Test
	@Config(shadows = {Page.class, Printer.class})
	public void pageIsSharedAsItsPictureAndPrintedThroughThePrintService() throws Exception {
		// The page that WifiActivity shows is written under the app's folder on external storage
		// before the screen starts.
		File dir = new File(Environment.getExternalStorageDirectory(), "ObtaVik");
		dir.mkdirs();
		File page = new File(dir, "index.html");
		Files.write(page.toPath(), "<html>Bill 42</html>".getBytes("UTF-8"));
		Intent caller = intent(WifiActivity.class).putExtra("BeginDate", "2026/01/10 10:00:00").putExtra("visit", "no")
				.putExtra("pathID", "P1").putExtra("accID", "A1").putExtra("ID", "C1");
		WifiActivity wifi = start(WifiActivity.class, caller);
		WebView shown = wifi.findViewById(R.id.chatView);
		assertEquals("file://" + page, shadowOf(shown).getLastLoadedUrl());

		wifi.findViewById(R.id.share_image).performClick();
		// Sharing before the page has finished gives only a toast, because no picture file exists
		// yet.
		assertEquals("no file to share", ShadowToast.getTextOfLatestToast());
		// Fires the page-finished callback by hand, then runs main-looper work posted up to five
		// seconds ahead; after that the picture file must exist.
		shadowOf(shown).getWebViewClient().onPageFinished(shown, shadowOf(shown).getLastLoadedUrl());
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		File picture = new File(dir, WifiActivity.fileName + ".jpg");
		Bitmap jpg = BitmapFactory.decodeFile(picture.getPath());
		// 20x10 matches Page.capturePicture, which ties the JPEG to the captured page.
		assertEquals(20, jpg.getWidth());
		assertEquals(10, jpg.getHeight());
		wifi.findViewById(R.id.share_image).performClick();
		// The second share starts a chooser wrapping an image/jpeg send, whose stream URI carries
		// the app's FileProvider authority.
		Intent chooser = shadowOf(wifi).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("image/jpeg", send.getType());
		assertEquals("com.obtavik.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

		// printed: a second view loads the page, then hands it to the print service
		wifi.findViewById(R.id.bt_image).performClick();
		// The print button loads the same page in another WebView, which is caught through
		// Page.loading.
		WebView printing = Page.loading;
		assertNotSame(shown, printing);
		assertEquals("file://" + page, shadowOf(printing).getLastLoadedUrl());
		// Loading alone prints nothing; the job's name appears only after that view's
		// page-finished callback.
		assertNull(Printer.job);
		shadowOf(printing).getWebViewClient().onPageFinished(printing, shadowOf(printing).getLastLoadedUrl());
		assertEquals("ObtaVik Print Test", Printer.job);

		// Back drops the picture and returns to the visit
		wifi.onBackPressed();
		// Back deletes the JPEG, finishes, and starts VisitActivity with the path, account and
		// visit extras from the intent WifiActivity was started with.
		assertFalse(picture.exists());
		assertTrue(wifi.isFinishing());
		Intent back = next(wifi, VisitActivity.class);
		assertEquals("P1", back.getStringExtra("pathID"));
		assertEquals("A1", back.getStringExtra("accID"));
		assertEquals("no", back.getStringExtra("visit"));
	}
}
