/*
 * Exercises DatabaseController's bill, pay, stock, price and currency queries against rows written
 * straight into its tables. The insert helper turns name/value pairs into ContentValues. The
 * material helper seeds one material, its stock row and two bill types that several tests share.
 * Each test takes the controller from getInstance. The tests check the flag that marks a record
 * unsent (0) or sent (1), numbering by current maximum plus one, and the tab-separated strings
 * that the screens split.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.*;

import android.content.ContentValues;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.Pay;

@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerBillTest {

	private DatabaseController db() {
		return DatabaseController.getInstance(RuntimeEnvironment.getApplication());
	}

	private static void insert(DatabaseController db, String table, Object... pairs) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < pairs.length; i += 2)
			v.put((String) pairs[i], String.valueOf(pairs[i + 1]));
		// insertOrThrow raises SQLException on a failed insert, so a wrong table or column fails
		// the test here rather than in a later assert.
		db.getWritableDatabase().insertOrThrow(table, null, v);
	}

	/** A box of 12 pieces, 100 pieces in the store; a sale bill type and a return bill type that post to stock. */
	private static void material(DatabaseController db) {
		// Unit 2 (box) is 12 pieces; Retail1 2 and Retail2 22 are the retail prices per piece and
		// per box, and Barcode2 BX99 belongs to the box.
		insert(db, "mnrMaterial", "ID", "M1", "Name", "مادة", "LatinName", "Cola", "Code", "C1", "Unit1", "piece", "Unit2", "box",
				"Unit2Rate", 12, "DefUnit", 1, "Barcode2", "BX99", "Retail1", 2, "Retail2", 22, "LastSellPrice", 2.5);
		insert(db, "mnrMatStore", "ID", "S1", "MatID", "M1", "StoreID", "ST", "Qty1", 100, "QtyBase", 100);
		insert(db, "mnrBillType", "ID", "SALE", "Name", "مبيع", "LatinName", "Sale", "bInOut", 1, "bAutoPost", 1, "DefPriceType", 2);
		insert(db, "mnrBillType", "ID", "RET", "Name", "مرتجع", "LatinName", "Return", "bInOut", 0, "bAutoPost", 1, "DefPriceType", 10);
	}

	@Test
	public void billWithItemsIsStoredUnsentThenMarkedSent() {
		DatabaseController db = db();
		material(db);
		Bill bill = new Bill();
		bill.setID("B1");
		// The number is the current maximum plus one, so on an empty table the bill gets 1 and the
		// two items get 1 and 2, as the asserts below expect.
		bill.setNumber(db.getMaxBillNumber() + 1);
		bill.setBillTypeID("SALE");
		bill.setCurrencyID("CUR");
		bill.setCurrencyVal(1.5f);
		bill.setTotal(150);
		bill.setDebit(30);
		db.createBill(bill);
		for (int n = 0; n < 2; n++) {
			BillItem item = new BillItem();
			item.setID("I" + n);
			item.setMnrBillID("B1");
			item.setNumber(db.getMaxBillItemNumber() + 1);
			item.setMatID("M1");
			item.setUnit(2);
			item.setQty1(24);
			item.setPrice(33);
			db.createBillItem(item);
		}
		assertEquals(1, db.getMaxBillNumber());
		assertEquals(2, db.getMaxBillItemNumber());
		assertEquals(0, db.getStateBill("B1"));
		assertEquals(1, db.getUnSynchronizedBill().size());
		assertEquals(2, db.getUnSynchronizedBillItem().size());
		assertEquals(150.0, db.getBill("B1").getTotal(), 0.001);
		// getBillByID joins the bill's fields with tabs; index 1 is the currency ID and index 6
		// the currency value.
		String[] props = db.getBillByID("B1").split("\t");
		assertEquals("CUR", props[1]);
		assertEquals(1.5f, Float.parseFloat(props[6]), 0.001f);
		// as BillDetailActivity reads it: [1] latin name, [2] quantity in unit 1, [6] unit
		String[] item = db.getItemForBill("B1").get(0).split("\t");
		assertEquals("Cola", item[1]);
		assertEquals(24f, Float.parseFloat(item[2]), 0.001f);
		assertEquals("2", item[6]);

		// The bill and its items are marked sent separately; only after both does getStateBill
		// read 1 and both unsent lists come back empty.
		db.setBillSynchronized("B1");
		for (BillItem i : db.getBillItemForBill("B1"))
			db.setBillItemSynchronized(i.getID());
		assertEquals(1, db.getStateBill("B1"));
		assertTrue(db.getUnSynchronizedBill().isEmpty());
		assertTrue(db.getUnSynchronizedBillItem().isEmpty());

		db.deleteBill("B1");
		// A missing bill gives an empty string rather than null, and deleteBill has removed the
		// bill's items as well.
		assertEquals("", db.getBillByID("B1"));
		assertTrue(db.getBillItemForBill("B1").isEmpty());
	}

	@Test
	public void payNumberIsMaxPlusOneAndStaysUnsentUntilMarked() {
		DatabaseController db = db();
		for (int n = 0; n < 2; n++)
			db.createPay(new Pay("P" + n, db.getMaxPayNumber() + 1, "2024/01/01 10:00:00", "", "CUR", 1, "PT", "A", null, "",
					"", "C", "", 100, 0, 0));
		assertEquals(2, db.getMaxPayNumber());
		assertEquals(2, db.getPaymentByID("P1").getNumber());
		assertEquals(2, db.getUnSynchronizedPay().size());
		db.setPaySynchronized("P0");
		assertEquals(1, db.getStatePay("P0"));
		assertEquals(0, db.getStatePay("P1"));
		assertEquals("P1", db.getUnSynchronizedPay().get(0).getID());
		// The maximum follows the renumbered pay, so it becomes 7.
		db.updatePayNum("P1", 7);
		assertEquals(7, db.getMaxPayNumber());
		// An unknown ID returns null.
		assertNull(db.getPaymentByID("none"));
	}

	@Test
	public void saleLowersStockAndReturnRaisesIt() {
		DatabaseController db = db();
		material(db);
		// as the invoice saves an item: 3 boxes sold plus 1 piece bonus, in unit 1
		float qty1 = 3 * db.getUnitRate("M1", 2);
		if (db.getbAutoPost("SALE") == 1)
			db.setMaterialQtyWithBou("M1", qty1, 1, db.getBillTypeInOut("SALE") ? -1 : 1);
		assertEquals(63f, db.getMaterialQuantity("M1", 1), 0.001f);
		// The unit 2 quantity is the piece count divided by the rate: 63 / 12 = 5.25.
		assertEquals(63f / 12, db.getMaterialQuantity("M1", 2), 0.001f);
		String[] row = db.getMaterialInStore("en", "col").get(0).split("\t");
		assertEquals(16, row.length);
		assertEquals(63f, Float.parseFloat(row[1]), 0.001f);
		// an order of the return type brings goods in
		db.setMaterialQty("M1", 12, db.getBillTypeInOut("RET") ? -1 : 1);
		assertEquals(75f, db.getMaterialQuantity("M1", 1), 0.001f);
		// a sync sets the server's figure
		db.updateQty1MatStore(40, "M1");
		// updateQty1MatStore overwrites the stock instead of adding to it: the result is 40, not
		// 115.
		assertEquals(40f, db.getMaterialQuantity("M1", 1), 0.001f);
	}

	@Test
	public void billTypeInOutPriceTypesAndMaterialLookup() {
		DatabaseController db = db();
		material(db);
		insert(db, "mnrCust", "ID", "CU", "PriceType", 0);
		assertTrue(db.getBillTypeInOut("SALE"));
		assertFalse(db.getBillTypeInOut("RET"));
		assertEquals("SALE\tمبيع", db.getAllBillTypeM("U").get(0));
		assertEquals("RET\tمرتجع", db.getAllBillTypeR("U").get(0));
		assertEquals("Return", db.getBillTypeName("RET", "en"));
		assertEquals(0, db.getPriceType("CU"));
		// type 2 reads slot 1 (Retail); type 10 reads slot 8, the last sell price per piece times the unit's rate
		ArrayList<Float> boxPrices = db.getUnitPrices("M1", 2);
		// SALE's default price type 2 minus 1 gives index 1, the box price Retail2 of 22.
		assertEquals(22f, boxPrices.get(db.getDefaultBillPriceType("SALE") - 1), 0.001f);
		// RET's type 10 minus 2 gives index 8: 2.5 × 12 = 30.
		assertEquals(30f, boxPrices.get(db.getDefaultBillPriceType("RET") - 2), 0.001f);
		assertEquals(22f, db.getMateialMinPrice("M1", 2, 2, "CU"), 0.001f);
		// a scanned box barcode finds the material in unit 2; a name finds it in its default unit
		assertEquals("M1\tCola\t2", db.getAllMaterial("bx99", "en").get(0));
		// The search text matches the latin name, but with language "ar" the Name column is
		// returned, with unit 1 as the default.
		assertEquals("M1\tمادة\t1", db.getAllMaterial("col", "ar").get(0));
		assertEquals("box\t2", db.getMatUnits("M1").get(1));
		assertEquals(2, db.getAllUnit("M1").size());
	}

	@Test
	public void currencyLookups() {
		DatabaseController db = db();
		insert(db, "mnrCurrency", "ID", "USD", "Number", 1, "Name", "دولار", "LatinName", "Dollar", "Code", "$", "PartName", "سنت",
				"PartLatinName", "Cent", "PartRate", 100, "CurrencyVal", 3.75);
		// Each row is ID, name in the given language, and currency value.
		String[] row = db.getAllCurrency("en").get(0).split("\t");
		assertEquals("USD", row[0]);
		assertEquals("Dollar", row[1]);
		assertEquals(3.75f, Float.parseFloat(row[2]), 0.0001f);
		assertEquals("دولار", db.getCurName("USD"));
		assertEquals("Cent", db.getCurPartName("USD", "en"));
		assertEquals("Dollar\t3.75", db.getCurrency("USD", "en"));
		// getCurCode looks a currency up by its value: 3.75 finds the code, and an unmatched 2
		// gives an empty string, as an unknown ID does in getCurrency.
		assertEquals("$", db.getCurCode(3.75f));
		assertEquals("", db.getCurCode(2f));
		assertEquals("", db.getCurrency("none", "en"));
	}
}
