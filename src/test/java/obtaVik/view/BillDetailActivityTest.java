/*
 * Makes a cash sale on AddInvoiceActivity, then opens it in BillDetailActivity as the visit report
 * does. The test checks the shown totals, the item row, the HTML page written to external storage,
 * the reprint permission and deletion. cashSale clears the queue of started activities, so each
 * later getNextStartedActivity reads an intent from the detail screen. The unit's password leaves
 * the bill in place, while the admin password deletes it.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.nio.file.Files;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A sale paid in cash on the invoice screen, then opened from the visit report: shown, reprinted and deleted. */
@RunWith(RobolectricTestRunner.class)
public class BillDetailActivityTest {

	/** Sells 3 tea (15) to C1 as VisitActivity opens the invoice, with the whole amount paid in its pay dialog (⋮ add payment). */
	private static Bill cashSale(DatabaseController db) {
		// These are the extras VisitActivity sends; payTypeID carries the bill type SALE.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddInvoiceActivity.class).putExtra("ID", "C1")
				.putExtra("BeginDate", "2024/05/02 09:00:00").putExtra("type", "payment").putExtra("visit", "V1")
				.putExtra("pathID", "P1").putExtra("accID", "A1").putExtra("payTypeID", "SALE");
		Activity a = Robolectric.buildActivity(AddInvoiceActivity.class, i).setup().get();
		// Child 0 of a row is its number, so the name is at child 1 and the quantity at child 2.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(0);
		((EditText) row.getChildAt(1)).setText("tea");
		((EditText) row.getChildAt(1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		((EditText) row.getChildAt(2)).setText("3");
		// The pay dialog receives 15 = 3 × 5, the whole total, so the bill is shown as paid in
		// cash.
		shadowOf(a).clickMenuItem(R.id.action_addpay);
		AlertDialog pay = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) pay.findViewById(R.id.editText1)).setText("15");
		pay.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		a.findViewById(R.id.Iadd_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper lets posted work finish before the database is read.
		shadowOf(Looper.getMainLooper()).idle();
		// This drops the VisitActivity intent from the save.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return db.getUnSynchronizedBill().get(0);
	}

	private static String text(Activity a, int id) {
		// Searches the activity's content view.
		return text(a.findViewById(android.R.id.content), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static void delete(Activity a, String password) {
		a.findViewById(R.id.delete).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(password);
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void billFromTheVisitReportIsShownReprintedAndDeletedOnlyWithTheAdminPassword() throws Exception {
		DatabaseController db = TestData.download();
		Bill bill = cashSale(db);

		// as the visit report opens a bill row: the customer and the bill
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BillDetailActivity.class).putExtra("ID", "C1")
				.putExtra("billID", bill.getID()).putExtra("from_visit", true);
		Activity a = Robolectric.buildActivity(BillDetailActivity.class, i).setup().get();
		// The total and the paid amount are both 15.
		assertEquals("15", text(a, R.id.bill_total));
		assertEquals("15", text(a, R.id.billpay));
		assertEquals("Cash", text(a, R.id.bill_pay_type));
		ListView items = (ListView) a.findViewById(R.id.list_bill_item);
		assertEquals(1, items.getAdapter().getCount());
		View row = items.getAdapter().getView(0, null, items);
		assertEquals("Tea piece 3 5 15", text(row, R.id.bill_mat_name) + " " + text(row, R.id.bill_mat_unit) + " "
				+ text(row, R.id.bill_mat_qty) + " " + text(row, R.id.bill_mat_prc) + " " + text(row, R.id.bill_mat_total));
		// Opening the bill writes ObtaVik/index.html; 42 is the bill number that follows
		// TestData's last invoice, 41.
		String page = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").toPath()), "UTF-8");
		assertTrue(page.contains("42") && page.contains("Tea"));

		// a reprint needs the permission the settings download stores
		a.findViewById(R.id.button1).performClick();
		// Without repeatPrint in the preferences, the reprint only shows the permission toast.
		assertEquals(a.getString(R.string.permission), ShadowToast.getTextOfLatestToast());
		PreferenceManager.getDefaultSharedPreferences(a).edit().putInt("repeatPrint", 1).apply();
		a.findViewById(R.id.button1).performClick();
		// The negative button leads to WifiActivity, with flags marking the detail screen and the
		// visit.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent print = shadowOf(a).getNextStartedActivity();
		assertEquals(WifiActivity.class.getName(), print.getComponent().getClassName());
		assertTrue(print.getBooleanExtra("from_detail", false) && print.getBooleanExtra("from_visit", false));

		// the unit's own password does not delete; the admin password does, with the items
		delete(a, "1234");
		// The bill stays after the wrong password.
		assertEquals(1, db.getUnSynchronizedBill().size());
		delete(a, "#admin*pass");
		assertTrue(db.getUnSynchronizedBill().isEmpty());
		assertTrue(db.getItemForBill(bill.getID()).isEmpty());
		// After the deletion the screen returns to VisitRepActivity.
		assertEquals(VisitRepActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
