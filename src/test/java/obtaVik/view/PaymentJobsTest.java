/*
 * Opens the receipt, voucher and expense screens with the intents their callers use, after
 * TestData.download has filled the device with unit U1. Each test checks what the screen saves as
 * an unsent pay and which screen it returns to. Every helper idles the main looper after starting
 * a screen or pressing add, so posted work finishes before the assertions.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.obtavik.R;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Currency;
import obtaVik.model.DistExpense;
import obtaVik.model.Pay;
import obtaVik.model.PayType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Receipts and payment vouchers taken in a visit, and expenses from the home menu, on the downloaded unit U1. */
@RunWith(RobolectricTestRunner.class)
public class PaymentJobsTest {

	/** AddPaymentActivity as VisitActivity's receipt / voucher buttons open it for customer C1 in visit V1. */
	private static Activity openPayment(String payTypeID) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddPaymentActivity.class).putExtra("ID", "C1")
				.putExtra("BeginDate", "2024/05/02 09:00:00").putExtra("type", "payment").putExtra("visit", "V1")
				.putExtra("pathID", "P1").putExtra("accID", "A1").putExtra("payTypeID", payTypeID);
		return started(Robolectric.buildActivity(AddPaymentActivity.class, i).setup().get());
	}

	/** AddExpenseActivity as MainActivity's expense button opens it (no extras). */
	private static Activity openExpense() {
		return openExpense(new Intent(RuntimeEnvironment.getApplication(), AddExpenseActivity.class));
	}

	private static Activity openExpense(Intent i) {
		return started(Robolectric.buildActivity(AddExpenseActivity.class, i).setup().get());
	}

	/** Lets the posted work run (the currency spinner reports its first choice). */
	private static <A extends Activity> A started(A a) {
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	/** Types the amount and presses the screen's add button. */
	private static void add(Activity a, String amount) {
		((EditText) a.findViewById(R.id.editVal)).setText(amount);
		a.findViewById(R.id.AddPaymentBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String next(Activity a) {
		// Class name of the screen the activity started last, used to check where add returns.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void receiptRefusesAnEmptyAmountThenIsSavedUnsentAndReturnsToTheVisit() {
		DatabaseController db = TestData.download();
		Activity a = openPayment("REC");
		// An empty amount is refused with a toast, and nothing is saved.
		add(a, "");
		assertEquals(a.getString(R.string.pay_value_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedPay().isEmpty());

		add(a, "30");
		Pay pay = db.getUnSynchronizedPay().get(0);
		// The first pay is numbered 1. Type, account, visit and currency come from the intent and
		// the downloaded unit, and a receipt puts the amount on the credit side.
		assertEquals(1, pay.getNumber());
		assertEquals("REC", pay.getPayTypeID());
		assertEquals("A1", pay.getContraAccID());
		assertEquals("V1", pay.getVisitID());
		assertEquals("CUR", pay.getCurrencyID());
		assertEquals("S1", pay.getSalesmanID());
		assertEquals("J1", pay.getCostJobID());
		assertEquals(0, pay.getDebit(), 0.001);
		assertEquals(30, pay.getCredit(), 0.001);
		assertEquals(VisitActivity.class.getName(), next(a));
	}

	@Test
	public void paymentVoucherDebitsTheCustomerUnderTheNextNumber() {
		DatabaseController db = TestData.download();
		// A receipt is saved first, so the voucher takes number 2 and sits at index 1 of the
		// unsent list.
		add(openPayment("REC"), "30");
		Activity a = openPayment("PAY");
		add(a, "12.5");
		Pay pay = db.getUnSynchronizedPay().get(1);
		assertEquals(2, pay.getNumber());
		assertEquals("PAY", pay.getPayTypeID());
		assertEquals("A1", pay.getContraAccID());
		// A voucher puts the amount on the debit side, the reverse of a receipt.
		assertEquals(12.5, pay.getDebit(), 0.001);
		assertEquals(0, pay.getCredit(), 0.001);
		assertEquals(VisitActivity.class.getName(), next(a));
	}

	@Test
	public void receiptAndExpenseAfterANewDownloadTakeTheNewTypesAndCurrencies() {
		DatabaseController db = TestData.download();
		// Both screens are opened once before the new download, so the later ones open after data
		// was already read in the same process.
		openPayment("REC");
		openExpense();
		// the new pay type has no account of its own (the unit's cash box is meant)
		PayType rec = new PayType();
		rec.setID("REC0");
		rec.setLatinName("Cash receipt");
		rec.setDefAccID("00000000-0000-0000-0000-000000000000");
		rec.setFldDebit(-1);
		rec.setFldCredit(1);
		Currency usd = new Currency();
		usd.setID("USD");
		usd.setNumber(2);
		usd.setLatinName("Dollar");
		usd.setCurrencyVal(3.75f);
		DistExpense rent = new DistExpense();
		rent.setID("E2");
		rent.setLatinName("Rent");
		rent.setPayAccID("RENT");
		rent.setPayTypeID("REC0");
		// a second download in the same run of the app, with only the pay types, currencies and expenses
		db.getSettingFromWeb(null, null, null, null, null, TestData.list(rec), null, null, TestData.list(usd), null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, TestData.list(rent), null, null, null);
		add(openPayment("REC0"), "10");
		Pay pay = db.getUnSynchronizedPay().get(0);
		assertEquals("CASH", pay.getAccID());
		assertEquals("USD", pay.getCurrencyID());
		// 10 in a currency whose value is 3.75 is stored as 10 × 3.75 = 37.5.
		assertEquals(37.5, pay.getCredit(), 0.001);
		// The expense takes the new expense's type and account; 2 × 3.75 = 7.5 goes on the debit
		// side.
		add(openExpense(), "2");
		pay = db.getUnSynchronizedPay().get(1);
		assertEquals("REC0 RENT USD", pay.getPayTypeID() + " " + pay.getContraAccID() + " " + pay.getCurrencyID());
		assertEquals(7.5, pay.getDebit(), 0.001);
	}

	@Test
	public void expenseFromTheHomeMenuIsPaidFromTheUnitsCashToTheExpenseAccount() throws Exception {
		DatabaseController db = TestData.download();
		Activity main = started(Robolectric.buildActivity(MainActivity.class).setup().get());
		// The home screen's expense button supplies the intent, and the expense screen is built
		// from it.
		main.findViewById(R.id.add_expense).performClick();
		Activity a = openExpense(shadowOf(main).getNextStartedActivity());
		add(a, "");
		assertEquals(a.getString(R.string.pay_value_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedPay().isEmpty());

		add(a, "8");
		Pay pay = db.getUnSynchronizedPay().get(0);
		// The expense is paid from the CASH account to the FUEL account, debited 8, and the screen
		// returns to MainActivity.
		assertEquals("PAY", pay.getPayTypeID());
		assertEquals("CASH", pay.getAccID());
		assertEquals("FUEL", pay.getContraAccID());
		assertEquals(8, pay.getDebit(), 0.001);
		assertEquals(MainActivity.class.getName(), next(a));
	}
}
