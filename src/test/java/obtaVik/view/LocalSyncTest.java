/*
 * Runs the app's local mode against a Server started for each test and closed after it. The
 * settings screen downloads the unit from that server, and visits, invoices and receipts saved on
 * the device are expected to reach the server's central database. The server answers on another
 * thread, so each step waits in real time with await, idling the main looper between checks.
 * downloaded brings the device to a ready state and writes the preferences FirstActivity would.
 * central queries the server's database directly, both to check what arrived and to change its
 * schema.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.concurrent.Callable;

import obtaVik.Utillayer.DatabaseController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.Server;

/** Local mode: the settings come from the sync server stand-in, and what the screens send lands in its central data. */
@RunWith(RobolectricTestRunner.class)
public class LocalSyncTest {
	/**
	 * IDs of the unit, customer, account and path that a download from the server brings; the
	 * tests use them in intents and in central queries.
	 */
	private static final String UNIT = "10000000-0000-0000-0000-000000000001";
	private static final String CUST = "30000000-0000-0000-0000-000000000001", ACC = "40000000-0000-0000-0000-000000000001",
			PATH = "20000000-0000-0000-0000-000000000001";
	private Server server;
	private DatabaseController db;

	@Before
	public void start() throws Exception {
		server = new Server(0, 0, 0);
		// The controller is a singleton, so the test reads the same store that the screens write.
		db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// FirstActivity makes the app's folder
		new File(Environment.getExternalStorageDirectory(), "ObtaVik").mkdirs();
	}

	@After
	public void stop() throws Exception {
		server.close();
	}

	/** Idles the main looper until the condition holds (the sync replies come on the commander's thread). */
	private static void await(Callable<Boolean> done) throws Exception {
		// Wall-clock deadline of 20 seconds. Each round idles the main looper, checks, then sleeps
		// 20 ms, because idling the looper does not wait for work running on other threads.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call())
				return;
			// On timeout the failure message carries the last toast the screens showed.
			assertTrue("timed out; last toast: " + ShadowToast.getTextOfLatestToast(), System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	private static void awaitToast(String text) throws Exception {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The first value of the stand-in's central data, or null. */
	private Object central(String sql) throws Exception {
		try (Connection c = server.connect(Server.DATABASE, Server.USER, Server.PASSWORD); Statement st = c.createStatement()) {
			// execute returns false for statements with no result set, such as ALTER TABLE, and
			// those give null. Otherwise the value is the first column of the first row, or null
			// when there are no rows.
			if (!st.execute(sql))
				return null;
			ResultSet rs = st.getResultSet();
			return rs.next() ? rs.getObject(1) : null;
		}
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** The settings screen's download with this password; then the unit and send mode as FirstActivity writes them. */
	private Activity download(String password) throws Exception {
		Activity a = Robolectric.buildActivity(LocalUserSettActivity.class).setup().get();
		type(a, R.id.ServerIP, "127.0.0.1");
		// The form gets the sync port. The host stored after download uses the server's web port
		// instead.
		type(a, R.id.Port, String.valueOf(server.sync.port()));
		type(a, R.id.editDeviceID, "Van 1");
		type(a, R.id.mainPass, password);
		// The download runs in the background; callers wait for its toast.
		a.findViewById(R.id.downloadBtn).performClick();
		return a;
	}

	/** The unit downloaded, with the unit and send mode as FirstActivity then writes them. */
	private void downloaded() throws Exception {
		// Clears earlier toasts so that the success message of a previous download cannot satisfy
		// the wait.
		ShadowToast.reset();
		awaitToast(download("1234").getString(R.string.user_setting_success));
		// apply changes the in-memory preferences at once, so screens started next already see
		// these values.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("unitID", db.getUnitID())
				.putBoolean("local", true).putBoolean("direct", false).apply();
	}

	/** The screen as VisitActivity starts it in visit V1 of customer Hope Store on the Amman route. */
	private static Activity open(Class<? extends Activity> screen, String typeID) {
		// Extras as the visit screen passes them; payTypeID is the type the screen is opened for.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", CUST).putExtra("BeginDate", "2024/05/02 09:00:00")
				.putExtra("type", "payment").putExtra("visit", "V1").putExtra("pathID", PATH).putExtra("accID", ACC).putExtra("payTypeID", typeID);
		return Robolectric.buildActivity(screen, i).setup().get();
	}

	@Test
	public void settingsScreenChecksTheServerThenDownloadsTheUnitAndShowsARefusal() throws Exception {
		// A wrong password gives the refusal toast and leaves the unit ID empty.
		Activity a = download("wrong");
		awaitToast(a.getString(R.string.setpass_invalid_msg));
		assertEquals("", db.getUnitID());

		// The connection check answers within the click, so its toast is read without waiting.
		a.findViewById(R.id.chkbtn).performClick();
		assertEquals(a.getString(R.string.str_connected), ShadowToast.getTextOfLatestToast());
		download("1234");
		awaitToast(a.getString(R.string.user_setting_success));
		assertEquals(UNIT, db.getUnitID());
		assertEquals("Van 1", db.getUnitName());
		// The host preference comes from the server's reply: it holds the web port, not the sync
		// port typed in.
		assertEquals("127.0.0.1:" + server.web.port(), PreferenceManager.getDefaultSharedPreferences(a).getString("host", ""));
	}

	@Test
	public void visitToANewCustomerSendsTheCustomerThenTheVisit() throws Exception {
		downloaded();
		Intent n = new Intent(RuntimeEnvironment.getApplication(), NewCustomerActivity.class).putExtra("pathID", PATH);
		Activity c = Robolectric.buildActivity(NewCustomerActivity.class, n).setup().get();
		type(c, R.id.new_name, "Corner kiosk");
		c.findViewById(R.id.add_new_btn).performClick();
		// The new customer's ID is read from NewCustomerActivity's static field, and its account
		// from the device database.
		String cust = NewCustomerActivity.ID, acc = db.getCustomerAcc(cust).getID();
		// as the payment screen returns to it, with the visit's ID
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", cust).putExtra("accID", acc)
				.putExtra("pathID", PATH).putExtra("BeginDate", "2024/05/02 09:00:00").putExtra("visit", "V2");
		Activity a = Robolectric.buildActivity(VisitActivity.class, i).setup().get();
		type(a, R.id.editvisitNote, "shop shut");
		a.findViewById(R.id.finishVisitBtn).performClick();
		// Waits until the device has no unsent visit. The customer is then checked centrally
		// through its path link, and the visit through its account and unit.
		await(() -> db.getUnSynchronizedVisit().isEmpty());
		assertEquals("Corner kiosk", central("SELECT c.Name FROM mnrCust c JOIN mnrDISTPathCust p ON p.CustID = c.ID WHERE p.AccID = '" + acc + "'"));
		assertEquals("shop shut", central("SELECT VisitGPS FROM mnrDISTVisits WHERE AccID = '" + acc + "' AND DeviceID = '" + UNIT + "'"));
		// The next screen's start is awaited as well, and it must be on the same path.
		await(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(PATH, shadowOf(a).getNextStartedActivity().getStringExtra("pathID"));
		// An empty value means the customer is no longer marked as new after the send.
		assertEquals("", db.getNewCustomer(cust));

		// a second download leaves each customer and reason once, and an unsent change of a customer in place
		db.createNewCust(CUST);
		db.exeQuery("UPDATE mnrCust SET Name = 'Hope changed' WHERE ID = '" + CUST + "'");
		downloaded();
		assertEquals(3, db.getcustomerInPath(PATH, "en").size());
		assertEquals("Hope changed", db.getCustomerName(CUST));
		assertEquals(2, db.getAllReasons("", "en").size());
	}

	@Test
	public void visitOnTheSeedOffersReceiptAndVoucherAtTheShopsPosition() throws Exception {
		downloaded();
		// activated with payments and bills
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("version", "pb").apply();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", CUST).putExtra("accID", ACC)
				.putExtra("pathID", PATH).putExtra("BeginDate", "2024/05/02 09:00:00");
		Activity a = Robolectric.buildActivity(VisitActivity.class, i).setup().get();
		// With that version both the voucher and receipt buttons show, and the GPS text is the
		// customer's position as downloaded.
		assertEquals(View.VISIBLE, a.findViewById(R.id.addPayBtn).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.addReciBtn).getVisibility());
		assertEquals("31.96,35.91", ((TextView) a.findViewById(R.id.gps_text)).getText().toString());
	}

	@Test
	public void savedInvoiceIsPostedCentrallyWithItsItems() throws Exception {
		downloaded();
		Activity a = open(AddInvoiceActivity.class, "60000000-0000-0000-0000-000000000001");
		// Row children 1 to 3 take the item name, quantity and price. The done action on the name
		// is sent before quantity and price are typed.
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(0);
		((EditText) row.getChildAt(1)).setText("water");
		((EditText) row.getChildAt(1)).onEditorAction(EditorInfo.IME_ACTION_DONE);
		((EditText) row.getChildAt(2)).setText("3");
		((EditText) row.getChildAt(3)).setText("0.35");
		a.findViewById(R.id.Iadd_btn).performClick();
		// The add button asks for confirmation; OK saves the invoice, which is then sent.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		await(() -> db.getUnSynchronizedBill().isEmpty());
		assertEquals(3.0, central("SELECT i.Qty1 FROM mnrBill b JOIN mnrBillItem i ON i.mnrBillID = b.ID WHERE b.VisitID = 'V1' AND b.AccCustID = '" + ACC + "'"));
		// the company's two decimals came with the download
		assertEquals(1.05, (Double) central("SELECT Total FROM mnrBill WHERE VisitID = 'V1'"), 1e-6);
	}

	@Test
	public void receiptIsPostedCentrallyAndARefusedOneStaysOnTheDevice() throws Exception {
		downloaded();
		// The check refuses any credit of 1 or more, so the server rejects the next receipt;
		// central returns null for the ALTER.
		central("ALTER TABLE mnrAndPay ADD CONSTRAINT refuse CHECK (Credit < 1)");
		Activity a = open(AddPaymentActivity.class, "70000000-0000-0000-0000-000000000001");
		type(a, R.id.editVal, "5");
		a.findViewById(R.id.AddPaymentBtn).performClick();
		// The refused receipt is kept on the device as one unsent pay, with the local-save toast.
		awaitToast(a.getString(R.string.pay_added_local));
		assertEquals(1, db.getUnSynchronizedPay().size());

		// Once the check is dropped, a receipt of 7 is accepted, while the refused 5 stays the
		// only unsent pay.
		central("ALTER TABLE mnrAndPay DROP CONSTRAINT refuse");
		type(a, R.id.editVal, "7");
		a.findViewById(R.id.AddPaymentBtn).performClick();
		awaitToast(a.getString(R.string.pay_added_msg));
		assertEquals(7.0, central("SELECT Credit FROM mnrPay WHERE VisitID = 'V1' AND ContraAccID = '" + ACC + "'"));
		assertEquals(5.0, db.getUnSynchronizedPay().get(0).getCredit(), 0);
	}
}
