/*
 * Robolectric tests that walk one customer visit through the screens and then check what
 * DatabaseController stored. Each test loads its data with TestData.download, opens the visit
 * screen for the first customer of path P1 through begin, and drives buttons and dialogs. The
 * dialog helpers (dialogView, press, ok, tick) always act on the latest AlertDialog, so the dialog
 * must already be showing when they are called. finish ends the visit and hands back the single
 * unsent visit for the assertions.
 */
package obtaVik.view;

import static obtaVik.view.CustomerJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Visit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A customer's visit through the screens: begin, reasons, activities, questionnaire, GPS, finish. */
@RunWith(RobolectricTestRunner.class)
public class VisitJobsTest {

	/** The device's fix, as the location service reports it. */
	private static void fix(double lat, double lon) {
		// The shadow application denies permissions unless granted, so fine location is granted
		// here for any code that checks it before reading the fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(System.currentTimeMillis());
		// The provider is enabled and given the fix, so getLastKnownLocation(GPS_PROVIDER) returns
		// it, for example 31.95, 35.91.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** The path's list, then the visit button of its first customer (Corner shop). */
	private static VisitActivity begin() {
		// Row 0 of listCust is the first customer of P1. Each call opens a new VisitActivity, so a
		// later call reads settings and data as they stand at that point.
		ViewCustActivity list = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		row(list, R.id.listCust, 0).findViewById(R.id.bvisitBtn).performClick();
		return start(VisitActivity.class, next(list, VisitActivity.class));
	}

	/**
	 * Depth-first search for the first TextView whose text equals text exactly. A view that
	 * matches is returned before its children are searched. A Button is a TextView, so a button
	 * whose label matches is found too.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString()))
			return v;
		// For a view that is not a ViewGroup the condition fails at once, so leaves end the search
		// of their branch.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null)
				return found;
		}
		// With no match the caller gets null, and a performClick on it then fails with a
		// NullPointerException.
		return null;
	}

	static View dialogView() {
		// getLatestAlertDialog gives null when no dialog has been shown, so this needs an open
		// dialog.
		return ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView();
	}

	/** Presses the button of the latest dialog. */
	static void press(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the paused main looper runs the work the click posted, such as the button's
		// listener and the dismissal, before the test reads any result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void ok() {
		press(DialogInterface.BUTTON_POSITIVE);
	}

	/** Opens the button's dialog, ticks the item and presses OK. */
	private static void tick(Activity a, int button, String item) {
		a.findViewById(button).performClick();
		// The item is looked up by its text inside the dialog the button opened.
		find(dialogView(), item).performClick();
		ok();
	}

	/** Finishes the visit and returns it as stored. */
	private static Visit finish(Activity a, DatabaseController db) {
		a.findViewById(R.id.finishVisitBtn).performClick();
		// Finishing returns to the customer list with the same path ID, P1.
		assertEquals("P1", next(a, ViewCustActivity.class).getStringExtra("pathID"));
		ArrayList<Visit> unsent = db.getUnSynchronizedVisit();
		// Exactly one unsent visit must exist, so any other unsent visit in the database breaks
		// this helper.
		assertEquals(1, unsent.size());
		return unsent.get(0);
	}

	@Test
	public void visitBegunOnThePathIsStoredUnsentWithItsPlace() {
		DatabaseController db = TestData.download();
		// The fix is set before begin, so it is already present when the visit screen opens.
		fix(31.95, 35.91);
		VisitActivity a = begin();
		assertEquals("Corner shop", ((TextView) a.findViewById(R.id.cust_txt)).getText().toString());
		((EditText) a.findViewById(R.id.editvisitNote)).setText("Owner away");
		Visit v = finish(a, db);
		assertEquals("A1", v.getAccID());
		assertEquals("U1", v.getUserID());
		// The note typed into editvisitNote is read back through getVisitGPS.
		assertEquals("Owner away", v.getVisitGPS());
		// The customer's visited flag becomes 1 only when the visit is finished.
		assertEquals(1, db.getcustomerInPath("P1", "en").get(0).getVisitedFlag());
		obtaVik.model.Location place = db.getUnSynchronizedLocation().get(0);
		// The stored place hangs under the visit by its ID and holds the latitude that fix set.
		assertEquals(v.getID(), place.getParentID());
		assertEquals(31.95, place.getLatiTude(), 1e-6);
	}

	@Test
	public void finishNeedsANotSoldReasonAndStoresTheChosenOne() {
		DatabaseController db = TestData.download();
		// The unit setting is changed before begin, so it is in place when the visit screen opens.
		TestData.unit(db, du -> du.setInsertNSReason(1));
		VisitActivity a = begin();
		a.findViewById(R.id.finishVisitBtn).performClick();
		// With no reason chosen, finishing only shows visit_not_sell_msg: no visit is stored and
		// the customer stays unvisited.
		assertEquals(a.getString(R.string.visit_not_sell_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedVisit().isEmpty());
		assertEquals(0, db.getcustomerInPath("P1", "en").get(0).getVisitedFlag());

		// a reason of the salesman's own is added to the list, unsent
		a.findViewById(R.id.ns_btn).performClick();
		// The neutral button of the reasons dialog opens a second dialog, which is now the latest.
		// Child 0 of its view is the text field.
		press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText("Holiday");
		ok();
		// The new reason is kept as unsent.
		assertEquals("Holiday", db.getUnSynchronizedNSReason().get(0).getName());

		// The new reason now appears in the list under its name and is ticked like any other.
		tick(a, R.id.ns_btn, "Holiday");
		Visit v = finish(a, db);
		String added = db.getUnSynchronizedNSReason().get(0).getID();
		// Each row pairs the visit ID and the reason ID with a tab. The reason is still unsent
		// after the visit is finished.
		assertEquals(Arrays.asList(v.getID() + "\t" + added), db.getVisitNSReason(v.getID()));
	}

	@Test
	public void finishStoresTheChosenVisitActivity() {
		DatabaseController db = TestData.download();
		VisitActivity a = begin();
		tick(a, R.id.activity_btn, "Shelf check");
		Visit v = finish(a, db);
		// "Shelf check" is stored under the ID AC1 in the test data.
		assertEquals(Arrays.asList(v.getID() + "\tAC1"), db.getVisitActivity(v.getID()));
	}

	@Test
	public void questionnaireAnswerIsStoredUnderTheVisit() {
		DatabaseController db = TestData.download();
		VisitActivity a = begin();
		a.findViewById(R.id.quiz_btn).performClick();
		// Child 1 of the dialog's view is the list of questionnaires, and position 0 is Q1.
		ListView quizzes = (ListView) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(1);
		quizzes.performItemClick(null, 0, 0);
		Intent open = next(a, QuizActivity.class);
		assertEquals("Q1", open.getStringExtra("qID"));
		QuizActivity quiz = start(QuizActivity.class, open);
		((ListView) quiz.findViewById(R.id.ques_list)).performItemClick(null, 0, 0);
		((EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText("Yes, enough");
		// Clicking the first question opens a dialog whose first child takes the answer text.
		ok();
		// Saving leads back to VisitActivity, which is picked up below.
		quiz.findViewById(R.id.save_btn).performClick();

		// back in the visit, which is stored under the questionnaire's visit ID
		Visit v = finish(start(VisitActivity.class, next(quiz, VisitActivity.class)), db);
		// Answers are keyed by the visit ID and the question ID QI1.
		assertEquals("Yes, enough", db.getQuesAnswer(v.getID(), "QI1"));
		assertEquals("Q1", db.getVisitQuiz(v.getID()).get(0).getQuizID());
	}

	@Test
	public void customersGpsIsSavedAndTheRouteLeadsThere() {
		DatabaseController db = TestData.download();
		fix(31.95, 35.91);
		// While the unit's bChangeCustLoc is unset, the GPS button is disabled.
		assertFalse(begin().findViewById(R.id.gps_btn).isEnabled());
		TestData.unit(db, du -> du.setbChangeCustLoc(1));
		VisitActivity a = begin();
		a.findViewById(R.id.gps_btn).performClick();
		// OK confirms that the device fix becomes the customer's location.
		ok();
		assertEquals("31.95,35.91", ((TextView) a.findViewById(R.id.gps_text)).getText().toString());
		// The customer whose location changed is then listed as C1.
		assertEquals("C1", db.getNewCustomer("C1"));
		// shown the same on the next visit
		assertEquals("31.95,35.91", ((TextView) begin().findViewById(R.id.gps_text)).getText().toString());

		ViewCustActivity list = start(ViewCustActivity.class, intent(ViewCustActivity.class).putExtra("pathID", "P1"));
		row(list, R.id.listCust, 0).findViewById(R.id.bdirBtn).performClick();
		DirectionActivity route = start(DirectionActivity.class, next(list, DirectionActivity.class));
		String url = shadowOf((WebView) route.findViewById(R.id.webView1)).getLastLoadedUrl();
		// The start and the destination are the same point here, because the device fix and the
		// saved customer location are both 31.95,35.91.
		assertTrue(url, url.endsWith("saddr=31.95,35.91&daddr=31.95,35.91"));
	}

	@Test
	public void photoFromTheCameraIsAttachedAndHandedBackToTheReceipt() {
		TestData.download();
		// Made in advance; the test later expects a non-empty image file at the path handed back.
		new File(Environment.getExternalStorageDirectory(), "ObtaVik").mkdirs();
		// The extras describe arrival from the payment screen, with prev "pay" and an empty image
		// list.
		Intent open = intent(AddAttachmentActivity.class).putExtra("ID", "C1").putExtra("visit", "V1").putExtra("pathID", "P1")
				.putExtra("accID", "A1").putExtra("payTypeID", "REC").putExtra("value", "15")
				.putStringArrayListExtra("images", new ArrayList<String>()).putExtra("prev", "pay");
		AddAttachmentActivity a = start(AddAttachmentActivity.class, open);
		a.findViewById(R.id.attachBtn).performClick();
		ok();
		Intent camera = shadowOf(a).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Bitmap photo = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// The camera result carries a 4x4 bitmap in "data", the form a thumbnail from
		// ACTION_IMAGE_CAPTURE takes.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		assertEquals(1, ((ListView) a.findViewById(R.id.listImage)).getAdapter().getCount());

		a.findViewById(R.id.backToAddBtn).performClick();
		Intent back = next(a, AddPaymentActivity.class);
		ArrayList<String> images = back.getStringArrayListExtra("images");
		assertEquals(1, images.size());
		// The path that comes back must name a written, non-empty file.
		assertTrue(new File(images.get(0)).length() > 0);
		assertEquals("15", back.getStringExtra("value"));
		// The amount 15 goes back unchanged, together with the FA flag.
		assertTrue(back.getBooleanExtra("FA", false));
	}
}
