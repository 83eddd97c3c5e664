/*
 * Drives the report screens under Robolectric against the database that TestData downloads,
 * reaching each screen as a user would: it starts an activity through StartApp, clicks a button
 * and starts the intent the click recorded. The setup adds one statement row for customer C1,
 * which the statement and balance tests read back as opening 40 plus a debit of 100. The helpers
 * read a TextView by id, or render a single list row through its adapter. The save helper confirms
 * the latest dialog and idles the main looper. visitWithSale records the cash sale that the visit
 * and salesman movement tests report.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obtaVik.StartApp;
import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.DistAccStatement;
import obtaVik.model.DistUnit;

/** The statement, balance, visit, order, salesman movement and target reports, on the screens as the app opens them. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	/**
	 * TestData, with the unit downloaded again as it allows invoices, shows balances and sets the statement period
	 * (2000 to 2100), and with customer C1's statement: opening balance 40, a debit of 100.
	 */
	@Before
	public void download() {
		DatabaseController db = TestData.download();
		// reportUnit's from and to dates are the period that the statement screen prints, shown as
		// 01-01-2000 to 31-12-2100.
		TestData.unit(db, ReportJobsTest::reportUnit);
		// The debit of 100 on top of the previous balance of 40 is the current balance of 140
		// asserted in the statement and balance tests.
		DistAccStatement st = new DistAccStatement();
		st.setCustID("C1");
		st.setBID("B0");
		st.setBDate("2026-01-10 00:00:00.0");
		st.setBNName("Opening");
		st.setBNLatinName("Opening");
		st.setDefDebit(100);
		st.setPayType(1);
		st.setCurrencyVal(1);
		st.setPreviousBalance(40);
		// Only the fifteenth argument, the statement list, is given; every other argument is
		// passed as null.
		db.getSettingFromWeb(null, null, null, null, null, null, null, null, null, null, null, null, null, null, TestData.list(st),
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
	}

	/**
	 * Also reused by the salesman movement test, which then clears the unit's cost job on top of
	 * these settings.
	 */
	private static void reportUnit(DistUnit du) {
		du.setNoInVoices(1);
		du.setbNotShwCustBal(1);
		du.setExpFromDate("2000-01-01 00:00:00");
		du.setExpToDate("2100-12-31 00:00:00");
	}

	/**
	 * Starts whatever intent the click recorded, so the button must open an activity for the
	 * result to be a screen.
	 */
	private static Activity next(Activity from, int button) throws Exception {
		from.findViewById(button).performClick();
		return StartApp.start(shadowOf(from).getNextStartedActivity());
	}

	/**
	 * Each call builds a new MainActivity, so no screen state carries over between reports; the
	 * database does carry over.
	 */
	private static Activity fromMain(int button) throws Exception {
		return next(StartApp.start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)), button);
	}

	/** The visit of customer C1 as the customer list begins it. */
	private static Activity visit() throws Exception {
		// The begin date is formatted with Locale.ENGLISH, so its digits and layout do not depend
		// on the device's default locale.
		return StartApp.start(new Intent(RuntimeEnvironment.getApplication(), VisitActivity.class).putExtra("ID", "C1")
				.putExtra("accID", "A1").putExtra("pathID", "P1")
				.putExtra("BeginDate", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date())));
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * getView is called with a null convertView, so any row can be rendered, including rows that
	 * are not laid out on screen; the method is package-private so other tests in this package can
	 * share it.
	 */
	static String cell(Activity a, int list, int row, int id) {
		ListView l = a.findViewById(list);
		return ((TextView) l.getAdapter().getView(row, null, l).findViewById(id)).getText().toString();
	}

	/**
	 * Confirming the dialog is not enough on its own: idling the main looper runs the work posted
	 * after the confirmation before the test goes on.
	 */
	private static void save(Activity a, int button) {
		a.findViewById(button).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The field at place col of item row row. */
	private static EditText field(Activity a, int row, int col) {
		// Irows holds one ViewGroup per item row. In the invoice, column 1 is the name and column
		// 2 the quantity; in the order form, columns 0 and 1.
		return (EditText) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(row)).getChildAt(col);
	}

	/** Types the text and confirms it with the keyboard's action (a name is looked up). */
	private static void enter(EditText field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	/** A visit to C1 in which 3 tea are sold for cash (15), then finished. */
	private static void visitWithSale() throws Exception {
		// Three tea for 15 means a price of 5 per piece; the same price gives the order report's
		// 20.0 for 4.
		Activity invoice = next(visit(), R.id.addBill1);
		enter(field(invoice, 0, 1), "tea");
		field(invoice, 0, 2).setText("3");
		save(invoice, R.id.Iadd_btn);
		// After saving, the invoice starts the visit again; the finish button is clicked on that
		// new visit screen.
		Activity visit = StartApp.start(shadowOf(invoice).getNextStartedActivity());
		visit.findViewById(R.id.finishVisitBtn).performClick();
	}

	@Test
	public void statementOfTheVisitedCustomerOpensWithItsBalanceAndIsSharedAndPrinted() throws Exception {
		// The statement screen writes ObtaVik/index.html under external storage, so the folder
		// must exist before the screen opens.
		new File(Environment.getExternalStorageDirectory(), "ObtaVik").mkdirs();
		Activity move = next(visit(), R.id.move_btn);
		// The balance line keeps a decimal (40.0), while the current balance 40 + 100 = 140 below
		// is printed without one.
		assertEquals("Opening Balance 40.0", text(move, R.id.old_balance));
		assertEquals("From : 01-01-2000   To : 31-12-2100", text(move, R.id.date_balance));
		assertEquals("100", cell(move, R.id.listView1, 0, R.id.move_total));
		assertEquals("Current Balance  140", text(move, R.id.total_balance));
		File page = new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html");
		assertTrue(new String(Files.readAllBytes(page.toPath()), "UTF-8").contains("Corner shop"));

		// shared as the page's picture, once the page has been drawn into it
		move.findViewById(R.id.share_imagee).performClick();
		assertEquals("no file to share", ShadowToast.getTextOfLatestToast());
		// An empty file at the path the share button checks is enough for the share to go ahead.
		new File(Environment.getExternalStorageDirectory(), "ObtaVik/" + MovementActivity.fileName + ".jpg").createNewFile();
		move.findViewById(R.id.share_imagee).performClick();
		Intent chooser = shadowOf(move).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser must be the only activity started; the send intent travels inside it as
		// EXTRA_INTENT.
		assertNull(shadowOf(move).getNextStartedActivity());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("com.obtavik.provider", ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

		// printed over Wi-Fi, chosen in the print dialog
		move.findViewById(R.id.move_print_btn).performClick();
		// In the print dialog the negative button is the Wi-Fi choice, and the looper is idled so
		// the start of WifiActivity is recorded.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent print = shadowOf(move).getNextStartedActivity();
		assertEquals(WifiActivity.class.getName(), print.getComponent().getClassName());
		assertEquals("A1", print.getStringExtra("accID"));
	}

	@Test
	public void balancesOfEachAccountOpenTheAccountsStatement() throws Exception {
		// Rows follow the customer name: Corner shop first, then Market; debit 140 is the opening
		// 40 plus the debit of 100, with no credit.
		Activity rep = fromMain(R.id.account_rep_btn);
		assertEquals("Corner shop", cell(rep, R.id.listRes, 0, R.id.textAcc));
		assertEquals("140", cell(rep, R.id.listRes, 0, R.id.textdebit));
		assertEquals("0", cell(rep, R.id.listRes, 0, R.id.textcredit));
		assertEquals("140", cell(rep, R.id.listRes, 0, R.id.textbalance));
		assertEquals("Market", cell(rep, R.id.listRes, 1, R.id.textAcc));

		rep.findViewById(R.id.searchBtn).performClick();
		ListView list = rep.findViewById(R.id.listRes);
		// A long click on a row opens that account's statement, here row 0, Corner shop.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		Activity move = StartApp.start(shadowOf(rep).getNextStartedActivity());
		assertEquals("Opening Balance 40.0", text(move, R.id.old_balance));
		assertEquals("Current Balance  140", text(move, R.id.total_balance));
		move.onBackPressed();
		// Going back from the statement starts AccountRepActivity again.
		assertEquals(AccountRepActivity.class.getName(), shadowOf(move).getNextStartedActivity().getComponent().getClassName());

		// a customer with no downloaded statement opens on a zero opening balance
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		move = StartApp.start(shadowOf(rep).getNextStartedActivity());
		// With no statement row the opening balance prints as a plain 0, not as 0.0.
		assertEquals("Opening Balance 0", text(move, R.id.old_balance));
	}

	@Test
	public void visitReportListsTheSaleOfTheVisitThenTheCustomersNotVisited() throws Exception {
		visitWithSale();
		Activity rep = fromMain(R.id.visit_rep_btn);
		rep.findViewById(R.id.rep_view).performClick();
		assertEquals("Corner shop", cell(rep, R.id.rep_list, 0, R.id.textcust));
		assertEquals("Sale", cell(rep, R.id.rep_list, 0, R.id.move_name));
		// Rows 2 and 3 hold the summary, the number of bills and their sum, in the textpath
		// column.
		assertEquals("15.0", cell(rep, R.id.rep_list, 0, R.id.move_orgtotal));
		// totals: one bill of 15
		assertEquals("1", cell(rep, R.id.rep_list, 2, R.id.textpath));
		assertEquals("15.0", cell(rep, R.id.rep_list, 3, R.id.textpath));

		// With unvisited shown, the list holds two rows in all, and Market, which the sale did not
		// visit, comes first.
		rep.findViewById(R.id.shw_unvisited).performClick();
		rep.findViewById(R.id.rep_view).performClick();
		assertEquals("Market", cell(rep, R.id.rep_list, 0, R.id.textcust));
		assertEquals(2, ((ListView) rep.findViewById(R.id.rep_list)).getAdapter().getCount());
	}

	@Test
	public void visitReportShowsTheNoteTypedAtTheVisit() throws Exception {
		Activity visit = visit();
		((EditText) visit.findViewById(R.id.editvisitNote)).setText("paid 30");
		visit.findViewById(R.id.finishVisitBtn).performClick();
		Activity rep = fromMain(R.id.visit_rep_btn);
		rep.findViewById(R.id.rep_view).performClick();
		assertEquals("paid 30", cell(rep, R.id.rep_list, 0, R.id.textnotes));
	}

	@Test
	public void orderReportListsTheUnsentOrdersOfTheChosenCustomer() throws Exception {
		Activity order = fromMain(R.id.order_btn);
		enter((EditText) order.findViewById(R.id.IeditCustomer), "corner");
		enter(field(order, 0, 0), "tea");
		field(order, 0, 1).setText("4");
		save(order, R.id.Iadd_btn);

		Activity rep = fromMain(R.id.order_rep_btn);
		// Before the unsent filter is set, the first row has no customer, even though the order
		// was just saved.
		assertEquals("", cell(rep, R.id.rep_list, 0, R.id.textcustOrd));
		rep.findViewById(R.id.shw_unSend).performClick();
		rep.findViewById(R.id.rep_viewOrder).performClick();
		assertEquals("Corner shop", cell(rep, R.id.rep_list, 0, R.id.textcustOrd));
		assertEquals("20.0", cell(rep, R.id.rep_list, 0, R.id.totalOrd));
		// another customer has none
		((Spinner) rep.findViewById(R.id.IspinnerCustomerOrd)).setSelection(2);
		shadowOf(Looper.getMainLooper()).idle();
		rep.findViewById(R.id.rep_viewOrder).performClick();
		assertEquals("", cell(rep, R.id.rep_list, 0, R.id.textcustOrd));
	}

	@Test
	public void salesmanMovementCountsTheCashSale() throws Exception {
		// the report and an invoice opened first for the unit with cost job J1, then for the unit downloaded again without one
		fromMain(R.id.vendorMov_rep_btn);
		// These screens are opened while the unit still has cost job J1, before the unit is
		// downloaded again without one.
		next(visit(), R.id.addBill1);
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		TestData.unit(db, du -> {
			reportUnit(du);
			du.setDistCostJobID(null);
		});
		visitWithSale();
		// The bill saved after the unit changed has no cost job, so J1 from the earlier screens
		// did not carry over.
		assertNull(db.getUnSynchronizedBill().get(0).getCostJobID());
		Activity rep = fromMain(R.id.vendorMov_rep_btn);
		assertEquals("Sale", cell(rep, R.id.repVend_list, 0, R.id.typeVen));
		assertEquals("Corner shop", cell(rep, R.id.repVend_list, 0, R.id.custVen));
		// The row value prints as 15, while the summary below prints 15.0.
		assertEquals("15", cell(rep, R.id.repVend_list, 0, R.id.valueVen));
		// summary under the columns type, cash, credit, total
		assertEquals(rep.getString(R.string.cash_vendor), cell(rep, R.id.repVend_list, 1, R.id.dateVen));
		assertEquals(rep.getString(R.string.type_Sales), cell(rep, R.id.repVend_list, 2, R.id.typeVen));
		assertEquals("15.0", cell(rep, R.id.repVend_list, 2, R.id.dateVen));
		assertEquals("0.0", cell(rep, R.id.repVend_list, 2, R.id.custVen));
		assertEquals("15.0", cell(rep, R.id.repVend_list, 2, R.id.valueVen));
	}

	@Test
	public void unitTargetsAreListedUnderTheirPeriod() throws Exception {
		Activity rep = fromMain(R.id.unit_target_btn);
		// Row 0 is the period heading; row 1 is the tea target, 25 achieved of 100, which is 25
		// percent.
		assertEquals("January", cell(rep, R.id.listRes, 0, R.id.textMat));
		assertEquals("Tea", cell(rep, R.id.listRes, 1, R.id.textMat));
		assertEquals("piece", cell(rep, R.id.listRes, 1, R.id.textUnit));
		assertEquals("100.0", cell(rep, R.id.listRes, 1, R.id.textTarget));
		assertEquals("25.0", cell(rep, R.id.listRes, 1, R.id.textAcheivd));
		assertEquals("25.0", cell(rep, R.id.listRes, 1, R.id.textPercent));
	}
}
