/*
 * Runs the direct sync end to end against a JDBC server started for each test. The settings screen
 * downloads the unit; the invoice, payment, visit, new-customer and order screens then write local
 * records that the commander sends to central tables, and count reads those tables back. The
 * commander works on its own threads and reports through the main looper, so every check of a
 * toast or a central row polls: idle runs the looper's queue and sleeps, and waitForToast and
 * assertSent repeat that up to 300 times. download must come before the screen helpers, which need
 * the unit data and the unitID, direct and local prefs it writes. stop waits for the send threads
 * before closing the server.
 */
package obtaVik.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtavik.R;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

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

/** The direct sync (DirectCommander through jTDS) against the SQL Server stand-in, through the screens. */
@RunWith(RobolectricTestRunner.class)
public class DirectSyncTest {
	/**
	 * IDs that the server's seeded data uses and the tests look rows up by. DONE is the toast the
	 * download shows when it succeeds.
	 */
	private static final String UNIT = "10000000-0000-0000-0000-000000000001", CUST = "30000000-0000-0000-0000-000000000001",
			ACC = "40000000-0000-0000-0000-000000000001", PATH = "20000000-0000-0000-0000-000000000001",
			SALE = "60000000-0000-0000-0000-000000000001", ORDER = "60000000-0000-0000-0000-000000000003",
			RECEIPT = "70000000-0000-0000-0000-000000000001", HAS_STOCK = "13000000-0000-0000-0000-000000000002", DONE = "Fetching data done Successfully",
			CUST2 = "30000000-0000-0000-0000-000000000002", ACC2 = "40000000-0000-0000-0000-000000000002", VOUCHER = "70000000-0000-0000-0000-000000000002";
	/**
	 * A new server is created before each test and closed in stop.
	 */
	private Server server;

	@Before
	public void start() throws Exception {
		server = new Server(0, 0, 0);
	}

	@After
	public void stop() throws Exception {
		// the commander's send threads report to the main looper: they finish, and are heard, within this test
		for (int quiet = 0, round = 0; quiet < 3 && round < 50; idle(), round++) {
			Thread busy = null;
			for (Thread t : Thread.getAllStackTraces().keySet())
				for (StackTraceElement e : t.getStackTrace())
					if (e.getClassName().startsWith("NorroMex.DirectCommander"))
						busy = t;
			if (busy == null)
				quiet++;
			else {
				quiet = 0;
				// A busy thread is joined for at most 20 s and the quiet count restarts. The round
				// limit keeps a stuck thread from hanging the run.
				busy.join(20000);
			}
		}
		// The server is closed only after the loop, so no send thread is still using it.
		server.close();
	}

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/**
	 * onEditorAction with DONE runs the field's editor listener as the keyboard's done key would;
	 * setText alone does not.
	 */
	private static void enter(TextView field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/**
	 * Runs the tasks queued on the main looper, then gives the worker threads 100 ms to post more.
	 */
	private static void idle() throws InterruptedException {
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(100);
	}

	/** Idles the main looper until a toast with the text shows (the commander works on its own threads). */
	private static void waitForToast(String text) throws InterruptedException {
		// 300 rounds of at least 100 ms give the threads about 30 s. The failure message includes
		// the last toast seen.
		for (int i = 0; i < 300 && !ShadowToast.showedToast(text); i++)
			idle();
		assertTrue("no toast " + text + ", last: " + ShadowToast.getTextOfLatestToast(), ShadowToast.showedToast(text));
	}

	/** The direct settings screen with the stand-in's login and the unit's device name and setting password. */
	private static Activity settings(String password, String setPassword) {
		// Both addresses point to this machine, so both check buttons and both download buttons
		// reach the same server.
		Activity a = Robolectric.buildActivity(DirectUserSettActivity.class).setup().get();
		type(a, R.id.ServerIP, "127.0.0.1");
		type(a, R.id.ServerLocalIP, "localhost");
		type(a, R.id.username, Server.USER);
		type(a, R.id.password, password);
		type(a, R.id.database, Server.DATABASE);
		type(a, R.id.devicename, "Van 1");
		type(a, R.id.setPassword, setPassword);
		return a;
	}

	/** The unit downloaded on the direct settings screen, with the prefs that FirstActivity then writes. */
	private static DatabaseController download(boolean direct) throws Exception {
		// The server accepts setting password 1234. The first test shows 4321 refused.
		settings(Server.PASSWORD, "1234").findViewById(R.id.downloadBtn).performClick();
		waitForToast(DONE);
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// direct true makes the screens send each document at once; false leaves them unsent for
		// the import screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("unitID", db.getUnitID()).putBoolean("direct", direct).putBoolean("local", false).apply();
		return db;
	}

	/** Rows of the central table where column = value. */
	private int count(String table, String column, String value) throws Exception {
		// Only the value is bound. Table and column are spliced into the SQL, and callers pass
		// fixed names.
		try (Connection c = server.connect(Server.DATABASE, Server.USER, Server.PASSWORD);
				PreparedStatement ps = c.prepareStatement("SELECT COUNT(*) FROM " + table + " WHERE " + column + " = ?")) {
			ps.setString(1, value);
			ResultSet rs = ps.executeQuery();
			rs.next();
			return rs.getInt(1);
		}
	}

	/** Waits for the commander's threads until the central table holds the row, once. */
	private void assertSent(String table, String column, String value) throws Exception {
		// Polls while the count is 0, then requires exactly 1, so a row sent twice also fails.
		for (int i = 0; i < 300 && count(table, column, value) == 0; i++)
			idle();
		assertEquals(table + " " + value, 1, count(table, column, value));
	}

	/**
	 * The extras VisitActivity passes to a document screen. payTypeID picks the bill or pay type,
	 * such as SALE, RECEIPT or VOUCHER.
	 */
	private static Intent fromVisit(Class<?> screen, String payTypeID, String cust, String acc) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("ID", cust).putExtra("BeginDate", "2024/05/02 09:00:00")
				.putExtra("type", "payment").putExtra("visit", "V1").putExtra("pathID", PATH).putExtra("accID", acc)
				.putExtra("payTypeID", payTypeID);
	}

	/** A sale of 2 biscuits at the price, for cash (pay type 0) or on credit (1), to the customer in visit V1, with a note, saved as VisitActivity opens the invoice screen. */
	private static void bill(String cust, String acc, int payType, String price) {
		// In the first row of Irows, child 1 is the material, 2 the quantity and 3 the price. The
		// material is entered with the done action so its listener runs before price and quantity
		// are set.
		Activity a = Robolectric.buildActivity(AddInvoiceActivity.class, fromVisit(AddInvoiceActivity.class, SALE, cust, acc)).setup().get();
		type(a, R.id.IeditNotes, "Owner's order");
		((Spinner) a.findViewById(R.id.spinnerPaytype)).setSelection(payType);
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(0);
		enter((EditText) row.getChildAt(1), "Biscuits");
		((EditText) row.getChildAt(3)).setText(price);
		((EditText) row.getChildAt(2)).setText("2");
		a.findViewById(R.id.Iadd_btn).performClick();
		// The positive button confirms the save dialog, and the idle runs the work it posts.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A pay of the type and value from the customer in visit V1. */
	private static void payment(String cust, String acc, String payTypeID, String value) {
		Activity a = Robolectric.buildActivity(AddPaymentActivity.class, fromVisit(AddPaymentActivity.class, payTypeID, cust, acc)).setup().get();
		type(a, R.id.editVal, value);
		a.findViewById(R.id.AddPaymentBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The first customer's visit, finished, as the customer list opens it. */
	private static void visit() {
		// The same extras the customer list passes, so finishing the visit records it against CUST
		// and ACC on PATH.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", CUST).putExtra("accID", ACC)
				.putExtra("pathID", PATH).putExtra("BeginDate", "2024/05/02 09:00:00");
		Robolectric.buildActivity(VisitActivity.class, i).setup().get().findViewById(R.id.finishVisitBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A new customer on the path. */
	private static void newCustomer(String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), NewCustomerActivity.class).putExtra("pathID", PATH);
		Activity a = Robolectric.buildActivity(NewCustomerActivity.class, i).setup().get();
		type(a, R.id.new_name, name);
		a.findViewById(R.id.add_new_btn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** An order of 3 waters for the first customer, saved and then sent from the order screen's menu. */
	private static void order(DatabaseController db) {
		// The order screen takes the custom bill type, the open order ID and whether an order is
		// open from the database. Its row layout differs from the invoice: child 0 is the
		// material, 1 the quantity, 2 the price.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class).putExtra("type", "payment")
				.putExtra("payTypeID", db.getDistCustomBillID()).putExtra("orderID", db.getOpenOrderID()).putExtra("isOrderOpen", db.isOrderOpen());
		Activity a = Robolectric.buildActivity(AddOrderActivity.class, i).setup().get();
		enter((EditText) a.findViewById(R.id.IeditCustomer), "Hope");
		ViewGroup row = (ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(0);
		enter((EditText) row.getChildAt(0), "Water");
		((EditText) row.getChildAt(2)).setText("0.35");
		((EditText) row.getChildAt(1)).setText("3");
		a.findViewById(R.id.Iadd_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The order is sent from the menu only after it has been saved and the looper idled.
		shadowOf(a).clickMenuItem(R.id.m_send_order);
	}

	@Test
	public void settingsScreenChecksAndDownloadsFromBothAddressesAndRefusesWrongPasswords() throws Exception {
		// With a wrong password, the check shows both connection messages, the local one last, and
		// the download ends in the refusal toast.
		Activity a = settings("wrong", "1234");
		a.findViewById(R.id.chkbtn).performClick();
		assertEquals(a.getString(R.string.user_connectionLocal_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.showedToast(a.getString(R.string.user_connection_msg)));
		a.findViewById(R.id.downloadBtn).performClick();
		waitForToast("Invalid Device ID OR Setting Password/ Network Error");

		// The login is right but setting password 4321 is wrong. Both checks connect, yet the
		// local download is refused and no unit ID is stored.
		a = settings(Server.PASSWORD, "4321");
		a.findViewById(R.id.chkbtn).performClick();
		assertTrue(ShadowToast.showedToast(a.getString(R.string.str_connected)));
		assertTrue(ShadowToast.showedToast(a.getString(R.string.str_connectedLocal)));
		// showedToast also matches earlier toasts, so without this reset the wait below would pass
		// on the first refusal.
		ShadowToast.reset();
		a.findViewById(R.id.downloadLocalBtn).performClick();
		waitForToast("Invalid Device ID OR Setting Password/ Network Error");
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		assertEquals("", db.getUnitID());

		type(a, R.id.setPassword, "1234");
		a.findViewById(R.id.downloadLocalBtn).performClick();
		waitForToast(DONE);
		assertEquals(UNIT, db.getUnitID());
		// The accepted download brings 3 materials and 2 customers, and CUST's last price for the
		// first material, 0.33.
		assertEquals(3, db.getAllMaterial("", "en").size());
		assertEquals(2, db.getAllCustomers("", "en").size());
		assertEquals(0.33f, new obtaVik.model.CustPrice(db).getCustLastPrice(CUST, "51000000-0000-0000-0000-000000000001"), 0.001);
	}

	@Test
	public void screensSendInDirectModeToTheCentralData() throws Exception {
		DatabaseController db = download(true);
		bill(CUST, ACC, 0, "0.25");
		// The sale of 2 biscuits gives one central bill for visit V1 and one item row for its
		// material.
		assertSent("mnrBill", "VisitID", "V1");
		assertEquals(1, count("mnrBillItem", "MatID", "51000000-0000-0000-0000-000000000003"));
		payment(CUST, ACC, RECEIPT, "5");
		assertSent("mnrPay", "VisitID", "V1");
		visit();
		assertSent("mnrDISTVisits", "AccID", ACC);
		newCustomer("New shop");
		assertSent("mnrCust", "Name", "New shop");
		assertSent("mnrAcc", "Name", "New shop");
		order(db);
		// The sent order arrives as a bill of type ORDER, with one item row for the water's
		// material.
		assertSent("mnrBill", "BillTypeID", ORDER);
		assertEquals(1, count("mnrBillItem", "MatID", "51000000-0000-0000-0000-000000000001"));
	}

	/** The texts of the cells of the list's row, joined by spaces. */
	private static String row(Activity a, int list, int row, int... cells) {
		StringBuilder b = new StringBuilder();
		for (int cell : cells)
			b.append(b.length() == 0 ? "" : " ").append(ReportJobsTest.cell(a, list, row, cell));
		return b.toString();
	}

	@Test
	public void statementBalancesAndMovementJoinTheDaysDocumentsWithTheDownloadedStatement() throws Exception {
		// The documents: a credit sale to CUST of 2 × 9 = 18, a receipt of 30 from CUST, a cash
		// sale to CUST2 of 2 × 5 = 10, and a voucher of 5. All four must reach the server before
		// the second download reads them back.
		download(true);
		bill(CUST, ACC, 1, "9");
		payment(CUST, ACC, RECEIPT, "30");
		bill(CUST2, ACC2, 0, "5");
		payment(CUST2, ACC2, VOUCHER, "5");
		assertSent("mnrPay", "ContraAccID", ACC2);
		assertSent("mnrBill", "AccCustID", ACC2);
		assertSent("mnrPay", "ContraAccID", ACC);
		assertSent("mnrBill", "AccCustID", ACC);
		// Hope Store's posted credit invoices: 40 before the unit's statement period (its last 30 days), 100 in it
		try (Connection c = server.connect(Server.DATABASE, Server.USER, Server.PASSWORD)) {
			// Two posted credit invoices for ACC, written straight into the central bill table: 40
			// dated 60 days back and 100 dated 10 days back.
			c.createStatement().execute("INSERT INTO mnrBill (ID, Date, AccCustID, PayType, BillTypeID, Total) VALUES ('CB1', "
					+ "FORMATDATETIME(DATEADD(DAY, -60, CURRENT_DATE), 'yyyy/MM/dd HH:mm:ss'), '" + ACC + "', 1, '" + SALE + "', 40), ('CB2', "
					+ "FORMATDATETIME(DATEADD(DAY, -10, CURRENT_DATE), 'yyyy/MM/dd HH:mm:ss'), '" + ACC + "', 1, '" + SALE + "', 100)");
		}
		// Clears the first download's DONE toast, so the wait in the second download sees a new
		// one.
		ShadowToast.reset();
		download(true);

		Activity move = Robolectric.buildActivity(MovementActivity.class, fromVisit(MovementActivity.class, "", CUST, ACC)).setup().get();
		// The opening balance is the 40 invoice from before the period. The rows are 18 and 30
		// from today and the downloaded 100, totalling 118 debit and 30 credit, so the balance is
		// 40 + 118 − 30 = 128.
		assertEquals("Opening Balance 40.0", ((TextView) move.findViewById(R.id.old_balance)).getText().toString());
		int[] cells = { R.id.move_name, R.id.move_total, R.id.move_credit };
		assertEquals("Sales invoice 18.00 0", row(move, R.id.listView1, 0, cells));
		assertEquals("Receipt 0 30.00", row(move, R.id.listView1, 1, cells));
		assertEquals("Sales invoice 100.00 0.00", row(move, R.id.listView1, 2, cells));
		assertEquals("Total movements 118.00 30.00", row(move, R.id.listView1, 3, cells));
		assertEquals("Current Balance  128.00", ((TextView) move.findViewById(R.id.total_balance)).getText().toString());

		Activity balances = Robolectric.buildActivity(AccountRepActivity.class).setup().get();
		// CUST's account row is debit 40 + 118 = 158, credit 30, balance 128. CUST2's row reads
		// debit 15, credit 10, balance 5.
		assertEquals("158.00 30.00 128.00", row(balances, R.id.listRes, 0, R.id.textdebit, R.id.textcredit, R.id.textbalance));
		assertEquals("15.00 10.00 5.00", row(balances, R.id.listRes, 1, R.id.textdebit, R.id.textcredit, R.id.textbalance));

		// the salesman's movement: the 4 documents, then the summary's type, cash, credit and total columns
		Activity movement = Robolectric.buildActivity(VendorMovmentRepActivity.class).setup().get();
		List<String> documents = new ArrayList<>();
		// The order of the four document rows is not fixed, so two of them are checked only by
		// customer name and value.
		for (int r = 0; r < 4; r++)
			documents.add(row(movement, R.id.repVend_list, r, R.id.custVen, R.id.valueVen));
		assertTrue(documents.toString(), documents.contains("محل الأمل 30.00") && documents.contains("سوبرماركت النور 5.00"));
		// In the summary, Sales shows 10 in cash (CUST2's bill) and 18 on credit (CUST's bill).
		assertEquals("Sales 10.0 18.0", row(movement, R.id.repVend_list, 5, R.id.typeVen, R.id.dateVen, R.id.custVen));
		assertEquals("Receipts 0 30.0", row(movement, R.id.repVend_list, 7, R.id.typeVen, R.id.dateVen, R.id.custVen));
		assertEquals("Payments 5.0 0", row(movement, R.id.repVend_list, 8, R.id.typeVen, R.id.dateVen, R.id.custVen));
	}

	@Test
	public void visitCreatesCentrallyOnlyTheReasonItAdded() throws Exception {
		download(true);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", CUST).putExtra("accID", ACC)
				.putExtra("pathID", PATH).putExtra("BeginDate", "2024/05/02 09:00:00");
		Activity a = Robolectric.buildActivity(VisitActivity.class, i).setup().get();
		// The not-sell button opens the reasons dialog. Its neutral button opens a field, its
		// first child, where the new reason "Holiday" is typed.
		a.findViewById(R.id.ns_btn).performClick();
		VisitJobsTest.press(DialogInterface.BUTTON_NEUTRAL);
		((EditText) ((ViewGroup) shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView()).getChildAt(0)).setText("Holiday");
		VisitJobsTest.ok();
		// The second dialog selects the downloaded "Has stock" reason together with the new one
		// before the visit is finished.
		a.findViewById(R.id.ns_btn).performClick();
		VisitJobsTest.find(VisitJobsTest.dialogView(), "Has stock").performClick();
		VisitJobsTest.find(VisitJobsTest.dialogView(), "Holiday").performClick();
		VisitJobsTest.ok();
		a.findViewById(R.id.finishVisitBtn).performClick();
		assertSent("mnrDistNotSellReason", "Name", "Holiday");
		assertSent("mnrDistVisitNSReason", "ReasonID", HAS_STOCK);
		// Only Holiday is created centrally. Has stock is linked to the visit, but its reason row
		// still exists once.
		assertEquals(1, count("mnrDistNotSellReason", "ID", HAS_STOCK));
	}

	@Test
	public void importScreenSendsTheUnsentDataAndMarksItSent() throws Exception {
		// With direct false the four documents stay local and are marked unsent, and the central
		// bill table stays empty.
		DatabaseController db = download(false);
		bill(CUST, ACC, 0, "0.25");
		payment(CUST, ACC, RECEIPT, "5");
		visit();
		newCustomer("Corner shop");
		assertEquals(1, db.getUnSynchronizedBill().size());
		assertEquals(1, db.getUnSynchronizedPay().size());
		assertEquals(1, db.getUnSynchronizedVisit().size());
		assertEquals(1, db.getUnsynchronizedCustoemrs().size());
		assertEquals(0, count("mnrBill", "VisitID", "V1"));

		// The directSynch button sends everything unsent. Afterwards each central row exists once
		// and each unsent list is empty.
		Robolectric.buildActivity(ImportDBActivity.class).setup().get().findViewById(R.id.directSynch).performClick();
		waitForToast("Done !!");
		assertSent("mnrBill", "VisitID", "V1");
		assertSent("mnrPay", "VisitID", "V1");
		assertSent("mnrDISTVisits", "AccID", ACC);
		assertSent("mnrCust", "Name", "Corner shop");
		assertTrue(db.getUnSynchronizedBill().isEmpty());
		assertTrue(db.getUnSynchronizedPay().isEmpty());
		assertTrue(db.getUnSynchronizedVisit().isEmpty());
		assertTrue(db.getUnsynchronizedCustoemrs().isEmpty());
	}
}
