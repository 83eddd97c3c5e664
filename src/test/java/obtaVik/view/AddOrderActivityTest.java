package obtaVik.view;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavik.R;

import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.*;

@RunWith(RobolectricTestRunner.class)
public class AddOrderActivityTest {

	private DatabaseController db;

	/** TestData (order type ORD, customer C1 Corner shop with account A1, tea at 5, sugar at 2); with autoPrint the unit prints on save. */
	private void download(boolean autoPrint) {
		db = TestData.download();
		if (autoPrint)
			AddInvoiceActivityTest.autoPrint(db);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("priceFloat", 2).apply();
	}

	/** The screen as MainActivity's order button opens it. */
	private Activity open() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AddOrderActivity.class);
		intent.putExtra("type", "payment");
		intent.putExtra("payTypeID", db.getDistCustomBillID());
		intent.putExtra("orderID", db.getOpenOrderID());
		intent.putExtra("isOrderOpen", db.isOrderOpen());
		return Robolectric.buildActivity(AddOrderActivity.class, intent).setup().get();
	}

	/** Field col of item row row: 0 name, 1 quantity, 2 price, 3 total. */
	private static EditText field(Activity a, int row, int col) {
		return (EditText) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(row)).getChildAt(col);
	}

	private static void enter(TextView field, String text) {
		field.setText(text);
		field.onEditorAction(EditorInfo.IME_ACTION_DONE);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Save (Iadd_btn), then yes on the save question. */
	private static void save(Activity a) {
		a.findViewById(R.id.Iadd_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A customer and two items, 200 x 5.00 and 4 x 2.00 (a total over 1000 is saved as shown). */
	private Activity fill() {
		Activity a = open();
		enter((EditText) a.findViewById(R.id.IeditCustomer), "corner");
		enter(field(a, 0, 0), "tea");
		field(a, 0, 1).setText("200");
		enter(field(a, 1, 0), "sug");
		field(a, 1, 1).setText("4");
		assertEquals("1000.00", field(a, 0, 3).getText().toString());
		assertEquals("1008.00", text(a, R.id.ItextTotal));
		return a;
	}

	@Test
	public void orderOfTwoItemsIsSavedAndReopenedAsTheOpenOrder() {
		download(false);
		save(fill());
		assertTrue(db.isOrderOpen());
		Bill bill = db.getBill(db.getOpenOrderID());
		assertEquals("A1", bill.getAccCustID());
		assertEquals(1008, bill.getTotal(), 0.001);
		assertEquals(2, db.getBillItemForBill(bill.getID()).size());

		Activity again = open();
		assertEquals("Corner shop", text(again, R.id.IeditCustomer));
		assertEquals("Tea", field(again, 0, 0).getText().toString());
		assertEquals("200", field(again, 0, 1).getText().toString());
		assertEquals("Sugar", field(again, 1, 0).getText().toString());
		assertEquals("1008.00", text(again, R.id.ItextTotal));
		assertFalse(again.findViewById(R.id.Iadd_btn).isEnabled());
	}

	@Test
	public void orderWithoutCustomerIsRefused() {
		// a row as onPause kept it, read back by the new screen
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("o_mID0", "M1")
				.putString("o_n0", "Tea").putString("o_q0", "1").putString("o_p0", "5.00").putString("o_t0", "5.00")
				.putString("o_u0", "1").apply();
		download(false);
		Activity a = open();
		assertEquals("Tea", field(a, 0, 0).getText().toString());
		assertEquals("5.00", text(a, R.id.ItextTotal));
		// the customer's account is looked up for no customer: the save stops with that error, nothing is stored
		save(a);
		assertNotEquals(a.getString(R.string.order_add_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedBill().isEmpty());
	}

	@Test
	public void savedOrderIsPrintedOnTheXprinter() throws Exception {
		download(true);
		String mac = "00:11:22:33:44:55";
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("btde", 1)
				.putString("PrinterType", "Xprinter").putString("MacAddress", mac).apply();
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setEnabled(true);
		InputStream printer = shadowOf(adapter.getRemoteDevice(mac).createRfcommSocketToServiceRecord(UUID.randomUUID()))
				.getOutputStreamSink();
		Activity a = fill();
		save(a);
		// auto print: the unit prints on save, on the default Bluetooth printer of the chosen type
		Intent print = shadowOf(a).getNextStartedActivity();
		assertEquals(PrintXprinter.class.getName(), print.getComponent().getClassName());
		assertTrue(print.getBooleanExtra("from_Order", false));
		assertEquals(2, PrintedBill.body.length);
		assertTrue(PrintedBill.body[0].contains("Tea"));
		PrintXprinter screen = Robolectric.buildActivity(PrintXprinter.class, print).setup().get();
		screen.findViewById(R.id.print_bill).performClick();
		PrintingTest.settle(() -> {
			try {
				return printer.available();
			} catch (java.io.IOException e) {
				throw new java.io.UncheckedIOException(e);
			}
		});
		byte[] sent = new byte[printer.available()];
		printer.read(sent);
		// ESC @, then the order's receipt image as a GS v 0 raster
		assertArrayEquals(new byte[]{0x1b, '@', 0x1d, 'v', '0'}, Arrays.copyOf(sent, 5));
		assertTrue(sent.length > 1000);
	}
}
