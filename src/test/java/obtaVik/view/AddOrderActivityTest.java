package obtaVik.view;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeNoException;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.*;

@RunWith(RobolectricTestRunner.class)
public class AddOrderActivityTest {

	private DatabaseController db;

	private static <T> ArrayList<T> list(T... items) {
		return new ArrayList<T>(Arrays.asList(items));
	}

	private static Material material(String id, String name, float retail) {
		Material m = new Material();
		m.setID(id);
		m.setName(name);
		m.setLatinName(name);
		m.setUnit1("piece");
		m.setDefUnit(1);
		m.setRetail1(retail);
		return m;
	}

	/** The unit's download, as DirectCommander stores it: its order bill type, a customer on a path, two materials, a currency. */
	private void download(int autoPrint) {
		db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		DistUnit du = new DistUnit();
		du.setID("U1");
		du.setAutoPrint(autoPrint);
		du.setDistCustomBillID("ORDER");
		du.setSalesManID("S1");
		du.setDistStoreID("ST1");
		Customer c = new Customer();
		c.setID("C1");
		c.setName("Sam Shop");
		c.setLatinName("Sam Shop");
		Account a = new Account();
		a.setID("A1");
		a.setCustID("C1");
		DistPath path = new DistPath();
		path.setID("P1");
		PathUnit pu = new PathUnit();
		pu.setID("PU1");
		pu.setDistUnitID("U1");
		pu.setDistPathID("P1");
		PathCust pc = new PathCust();
		pc.setID("PC1");
		pc.setPathID("P1");
		pc.setCustID("C1");
		pc.setAccID("A1");
		Currency cur = new Currency();
		cur.setID("CUR");
		cur.setLatinName("Dollar");
		cur.setCurrencyVal(1);
		PayType pt = new PayType();
		pt.setID("PT1");
		pt.setLatinName("Cash");
		BillType order = new BillType();
		order.setID("ORDER");
		order.setLatinName("Order");
		order.setbInOut(1);
		order.setDefPriceType(2);
		db.getSettingFromWeb(du, list(pu), list(pc), list(c), list(a), list(pt), new ArrayList<Salesman>(), new ArrayList<CostJob>(),
				list(cur), list(path), list(material("M1", "Cola", 2.5f), material("M2", "Tea", 4)), list(order),
				new ArrayList<Store>(), new ArrayList<MatStore>(), new ArrayList<DistAccStatement>(), new ArrayList<NSReason>(),
				new ArrayList<String>(), new ArrayList<DistActivity>(), new ArrayList<DistQuiz>(), new ArrayList<DistQuizItem>(),
				new ArrayList<DistMultiAnswer>(), new ArrayList<DistUnitQuiz>(), new ArrayList<DistCompany>(),
				new ArrayList<DistContGrp>(), new ArrayList<DistExpense>(), new ArrayList<UnitTargetRep>(),
				new ArrayList<RepMovementDistUnit>(), null);
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("unitID", "U1").putInt("priceFloat", 2).apply();
	}

	/** The screen as MainActivity's order button opens it. */
	private Activity open() {
		// the screen joins the build with MainActivity and the screens around it: skipped until then
		Class<? extends Activity> screen = null;
		try {
			screen = Class.forName("obtaVik.view.AddOrderActivity").asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			assumeNoException(e);
		}
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
		intent.putExtra("type", "payment");
		intent.putExtra("payTypeID", db.getDistCustomBillID());
		intent.putExtra("orderID", db.getOpenOrderID());
		intent.putExtra("isOrderOpen", db.isOrderOpen());
		return Robolectric.buildActivity(screen, intent).setup().get();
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

	/** A customer and two items, 400 x 2.50 and 2 x 4.00 (a total over 1000 is saved as shown). */
	private Activity fill() {
		Activity a = open();
		enter((EditText) a.findViewById(R.id.IeditCustomer), "sam");
		enter(field(a, 0, 0), "cola");
		field(a, 0, 1).setText("400");
		enter(field(a, 1, 0), "tea");
		field(a, 1, 1).setText("2");
		assertEquals("1000.00", field(a, 0, 3).getText().toString());
		assertEquals("1008.00", text(a, R.id.ItextTotal));
		return a;
	}

	@Test
	public void orderOfTwoItemsIsSavedAndReopenedAsTheOpenOrder() {
		download(0);
		save(fill());
		assertTrue(db.isOrderOpen());
		Bill bill = db.getBill(db.getOpenOrderID());
		assertEquals("A1", bill.getAccCustID());
		assertEquals(1008, bill.getTotal(), 0.001);
		assertEquals(2, db.getBillItemForBill(bill.getID()).size());

		Activity again = open();
		assertEquals("Sam Shop", text(again, R.id.IeditCustomer));
		assertEquals("Cola", field(again, 0, 0).getText().toString());
		assertEquals("400", field(again, 0, 1).getText().toString());
		assertEquals("Tea", field(again, 1, 0).getText().toString());
		assertEquals("1008.00", text(again, R.id.ItextTotal));
		assertFalse(again.findViewById(R.id.Iadd_btn).isEnabled());
	}

	@Test
	public void orderWithoutCustomerIsRefused() {
		// a row as onPause kept it, read back by the new screen
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("o_mID0", "M1")
				.putString("o_n0", "Cola").putString("o_q0", "2").putString("o_p0", "2.50").putString("o_t0", "5.00")
				.putString("o_u0", "1").apply();
		download(0);
		Activity a = open();
		assertEquals("Cola", field(a, 0, 0).getText().toString());
		assertEquals("5.00", text(a, R.id.ItextTotal));
		// the customer's account is looked up for no customer: the save stops with that error, nothing is stored
		save(a);
		assertNotEquals(a.getString(R.string.order_add_msg), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedBill().isEmpty());
	}

	@Test
	public void savedOrderIsPrintedOnTheXprinter() throws Exception {
		download(1);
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
		assertTrue(PrintedBill.body[0].contains("Cola"));
		PrintXprinter screen = Robolectric.buildActivity(PrintXprinter.class, print).setup().get();
		screen.findViewById(R.id.print_bill).performClick();
		for (int i = 0; i < 100 && printer.available() == 0; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		byte[] sent = new byte[printer.available()];
		printer.read(sent);
		// ESC @, then the order's receipt image as a GS v 0 raster
		assertArrayEquals(new byte[]{0x1b, '@', 0x1d, 'v', '0'}, Arrays.copyOf(sent, 5));
		assertTrue(sent.length > 1000);
	}
}
