package obtaVik.view;

import static obtaVik.TestData.list;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import obtaVik.TestData;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stub.Paper;

/** Invoices made on the screen as VisitActivity opens it, on settings put in by the download. */
@RunWith(RobolectricTestRunner.class)
public class AddInvoiceActivityTest {

	/**
	 * TestData (unit U1 with van store ST1, salesman S1 and last invoice 41; customer C1 with account A1 on path P1; tea at 5
	 * with 20 in the van, sugar at 2 with 10), downloaded again with both materials at 10% VAT and the return type showing
	 * the VAT column.
	 */
	private static DatabaseController download() {
		DatabaseController db = TestData.download();
		ArrayList<Material> mats = new ArrayList<Material>();
		String[][] rows = {{"M1", "Tea", "5"}, {"M2", "Sugar", "2"}};
		for (String[] r : rows) {
			Material m = new Material();
			m.setID(r[0]);
			m.setLatinName(r[1]);
			m.setUnit1("piece");
			m.setDefUnit(1);
			m.setWhole1(Float.parseFloat(r[2]));
			m.setVAT(10);
			mats.add(m);
		}
		BillType ret = billType("RET", 0);
		ret.setFldVAT(1);
		db.getSettingFromWeb(null, null, null, null, null, null, null, null, null, null, mats, list(billType("SALE", 1), ret),
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		return db;
	}

	/** The unit downloaded again as it prints each saved bill (the order screen's test uses it too). */
	static void autoPrint(DatabaseController db) {
		TestData.unit(db, du -> du.setAutoPrint(1));
	}

	private static BillType billType(String id, int inOut) {
		BillType t = new BillType();
		t.setID(id);
		t.setbInOut(inOut);
		t.setbAutoPost(1);
		t.setDefPriceType(1);
		return t;
	}

	/** As VisitActivity starts it for customer C1 in visit V1. */
	private static ActivityController<AddInvoiceActivity> start(String billType) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), AddInvoiceActivity.class).putExtra("ID", "C1")
				.putExtra("BeginDate", "2024/05/02 09:00:00").putExtra("type", "payment").putExtra("visit", "V1")
				.putExtra("pathID", "P1").putExtra("accID", "A1").putExtra("payTypeID", billType);
		return Robolectric.buildActivity(AddInvoiceActivity.class, i).setup();
	}

	private static Activity open(String billType) {
		return start(billType).get();
	}

	/** Field col of the row (0 name, 1 quantity, 2 price), in the order the screen builds them after the row's number. */
	private static EditText field(Activity a, int row, int col) {
		return (EditText) ((ViewGroup) ((ViewGroup) a.findViewById(R.id.Irows)).getChildAt(row)).getChildAt(col + 1);
	}

	private static String total(Activity a) {
		return ((TextView) a.findViewById(R.id.Itotal)).getText().toString();
	}

	/** Types the material's name into the row (the keyboard's action looks it up), then the quantity. */
	private static void item(Activity a, int row, String name, String qty) {
		field(a, row, 0).setText(name);
		field(a, row, 0).onEditorAction(EditorInfo.IME_ACTION_DONE);
		field(a, row, 1).setText(qty);
	}

	private static void save(Activity a) {
		a.findViewById(R.id.Iadd_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void saleRefusesAnEmptyQuantityThenSavesItsTotalsAndLowersTheVanStock() {
		DatabaseController db = download();
		ActivityController<AddInvoiceActivity> screen = start("SALE");
		Activity a = screen.get();
		item(a, 0, "tea", "3");
		item(a, 1, "sug", "");
		assertEquals("2", field(a, 1, 2).getText().toString());
		save(a);
		assertEquals(a.getString(R.string.invoice_invalid_qty), ShadowToast.getTextOfLatestToast());
		assertTrue(db.getUnSynchronizedBill().isEmpty());

		field(a, 1, 1).setText("4");
		assertEquals("23", total(a));
		save(a);
		Bill bill = db.getUnSynchronizedBill().get(0);
		assertEquals(23, bill.getTotal(), 0.001);
		assertEquals(23, bill.getTotalItem(), 0.001);
		assertEquals(42, bill.getNumber(), 0);
		assertEquals("A1", bill.getAccCustID());
		assertEquals("V1", bill.getVisitID());
		assertEquals("ST1", bill.getStoreID());
		assertEquals("S1", bill.getSalesmanID());
		assertEquals(2, db.getBillItemForBill(bill.getID()).size());
		assertEquals(17, db.getMaterialQuantity("M1", 1), 0.001);
		assertEquals(6, db.getMaterialQuantity("M2", 1), 0.001);
		assertEquals(VisitActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// left for the visit, the saved screen keeps none of its rows for the next invoice
		screen.pause();
		assertEquals("", field(open("SALE"), 0, 0).getText().toString());
	}

	@Test
	public void returnWithVatBringsTheGoodsBackIntoTheVan() {
		DatabaseController db = download();
		Activity a = open("RET");
		item(a, 0, "tea", "200");
		save(a);
		Bill bill = db.getUnSynchronizedBill().get(0);
		assertEquals("RET", bill.getBillTypeID());
		// 1000 and 10% VAT, saved as the screen shows it (a grouped "1,100" would be saved as 0)
		assertEquals("1100", total(a));
		assertEquals(1100, bill.getTotal(), 0.001);
		assertEquals(100, bill.getVAT(), 0.001);
		assertEquals(220, db.getMaterialQuantity("M1", 1), 0.001);
	}

	@Test
	public void savedInvoiceGoesToTheChosenPrinter() {
		autoPrint(download());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("PrinterType", "Xprinter").putInt("btde", 1).apply();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Activity a = open("SALE");
		item(a, 0, "tea", "1");
		save(a);
		Intent print = shadowOf(a).getNextStartedActivity();
		assertEquals(PrintXprinter.class.getName(), print.getComponent().getClassName());
		assertEquals("A1", print.getStringExtra("accID"));
		assertEquals("V1", print.getStringExtra("visit"));
	}

	@Test
	public void savedInvoiceIsShownAndPrintedOnTheEpsonByDefault() throws Exception {
		autoPrint(download());
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putInt("btde", 1)
				.putString("MacAddress", "00:11:22:33:44:55").apply();
		shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
		Activity a = open("SALE");
		item(a, 0, "tea", "1");
		save(a);
		Intent print = shadowOf(a).getNextStartedActivity();
		assertEquals(PrintActivity.class.getName(), print.getComponent().getClassName());
		// the receipt is the file that PrintActivity shows (ObtaVik/invImg.jpg, /mnt/sdcard on the device)
		File shown = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", "invImg.jpg");
		assertEquals(shown.getPath(), PrintedBill.billPath);
		assertTrue(shown.isFile());
		Robolectric.buildActivity(PrintActivity.class, print).setup().get().findViewById(R.id.bt_image).performClick();
		File epson = Paper.file("epson");
		PrintingTest.settle(epson::length);
		assertEquals(PrintedBill.Bill.getWidth(), PrintingTest.png(Files.readAllBytes(epson.toPath())).getWidth());
	}
}
