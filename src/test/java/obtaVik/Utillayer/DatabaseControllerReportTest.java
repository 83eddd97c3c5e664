/*
 * Checks the shelf-share (rack portion) records, the customer stock count and the report queries
 * of the DatabaseController instance that getInstance returns for the Robolectric application. The
 * first two tests go through the controller's own create, update and synchronize methods. The
 * report tests instead seed raw rows with the insert helper through salesData and read them back
 * through queries such as getBillsForCustomer, getVisitRep and getBillsVen. They assert on
 * tab-separated columns or on record fields.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import obtaVik.model.Bill;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import obtaVik.model.RepMovementDistUnit;

/** Shelf share, the customer stock count and the reports of DatabaseController (areas N, O, Q). */
@RunWith(RobolectricTestRunner.class)
public class DatabaseControllerReportTest {

	/**
	 * Writes a raw row into a table by name, bypassing the controller's create methods. kv
	 * alternates column name and value: each non-null value goes in as its String.valueOf text, so
	 * "Number", 1 is put as "1", and a null value goes in as SQL NULL. An odd-length kv throws
	 * ArrayIndexOutOfBoundsException, and insertOrThrow throws SQLException on a rejected row, so
	 * a bad fixture fails the test at once.
	 */
	private static void insert(DatabaseController db, String table, Object... kv) {
		ContentValues v = new ContentValues();
		for (int i = 0; i < kv.length; i += 2)
			v.put((String) kv[i], kv[i + 1] == null ? null : String.valueOf(kv[i + 1]));
		db.getWritableDatabase().insertOrThrow(table, null, v);
	}

	/**
	 * Item T has an empty company and share 100, I1 (C1) has 60 and I2 (C2) has 30, all in group
	 * G. The expected sums leave T out both times: for company "" the sum is 60 + 30 = 90, and for
	 * C1 it is only I2's 30. getCompanyPercent instead returns one item's own share.
	 */
	@Test
	public void rackShareSumsTheOtherCompaniesOfAGroupAndSyncs() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		db.createRackPortion(new RackPortion("R1", "ACC", "U1", "V1"));
		db.createRackPortionItem(new RackPortionItem("T", "R1", "", "G", 100, 100));
		db.createRackPortionItem(new RackPortionItem("I1", "R1", "C1", "G", 60, 100));
		db.createRackPortionItem(new RackPortionItem("I2", "R1", "C2", "G", 30, 100));
		// The portion ID is found through its visit; an unknown visit gives "" rather than null.
		assertEquals("R1", db.getVisitRackPortion("V1"));
		assertEquals("", db.getVisitRackPortion("no"));
		assertEquals(100f, db.getCompanyPercent("R1", "", "G"), 0);
		assertEquals(90f, db.getTotalGrpPercent("R1", "", "G"), 0);
		assertEquals(30f, db.getTotalGrpPercent("R1", "C1", "G"), 0);
		// A lookup by portion, company and group returns the item ID, or "" when no item matches.
		assertEquals("I1", db.getRackPortionItem("R1", "C1", "G"));
		assertEquals("", db.getRackPortionItem("R1", "C3", "G"));
		// The update replaces I1's stored share, so it now reads 50 and not 60.
		db.updateRackPortionItem(new RackPortionItem("I1", "R1", "C1", "G", 50, 100));
		assertEquals(50f, db.getCompanyPercent("R1", "C1", "G"), 0);
		// The one-argument overload lists every item of the portion, T included.
		assertEquals(3, db.getRackPortionItem("R1").size());

		// The portion and its items carry separate synchronized flags, so each item ID is marked
		// in turn before both unsynchronized lists are expected to be empty.
		db.setRackPortionSynchronized("R1");
		for (RackPortionItem i : db.getRackPortionItem("R1"))
			db.setRackPortionItemSynchronized(i.getID());
		assertEquals(0, db.getUnSynchronizedRackPortion().size());
		assertEquals(0, db.getUnSynchronizedRackPortionItem().size());
	}

	/**
	 * getAccInventory names the account's count header only while it is unsent. It is null before
	 * any header exists and again after the header is marked synchronized, while getCustInventory
	 * still shows the sent lines.
	 */
	@Test
	public void stockCountIsAddedToUntilSentAndStillShownAfter() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		assertNull(db.getAccInventory("ACC"));
		db.createInventory(new Inventory("H1", "2024/05/01", "2024/05/01 10:00:00", "ACC", "U1", "V1"));
		db.createInventoryItem(new InventoryItem("I1", "H1", "M1", 24, "shelf", 2, ""));
		assertEquals("H1", db.getAccInventory("ACC"));
		assertEquals("I1", db.getMatInventory("H1", "M1"));
		// A material with no line gives null here, unlike the rack item lookup, which gives "".
		assertNull(db.getMatInventory("H1", "M2"));
		// Updating I1 replaces its 24 with 36; the shown line later reads 36, not a sum.
		db.updateInventoryItem(new InventoryItem("I1", "H1", "M1", 36, "shelf", 2, ""));

		ArrayList<Inventory> unsent = db.getUnSynchronizedInventory();
		assertEquals(1, unsent.size());
		db.setInventorySynchronized(unsent.get(0).getID());
		db.setInventoryItemSynchronized(db.getInventoryItem("H1").get(0).getID());
		assertEquals(0, db.getUnSynchronizedInventory().size());
		assertEquals(0, db.getUnSynchronizedInventoryItem().size());
		assertNull(db.getAccInventory("ACC"));
		ArrayList<String> shown = db.getCustInventory("ACC");
		assertEquals(1, shown.size());
		String[] line = shown.get(0).split("\t");
		assertEquals("M1", line[0]);
		// The second field is the 2 passed to the item's constructor, and the third is the updated
		// quantity.
		assertEquals("2", line[1]);
		assertEquals(36f, Float.parseFloat(line[2]), 0);
	}

	/** A unit U1 with order type ORD, a sale S and a return R; customer C1 (account ACC) on path PA. */
	private static DatabaseController salesData() {
		DatabaseController db = DatabaseController.getInstance(RuntimeEnvironment.getApplication());
		// ORD is the unit's DistCustomBillID; bill B3 uses it, and the order report finds B3 while
		// the statement lists leave it out.
		insert(db, "mnrDistUnit", "ID", "U1", "DistCustomBillID", "ORD");
		insert(db, "mnrBillType", "ID", "S", "Number", 1, "Name", "مبيعات", "LatinName", "Sales", "bInOut", 1);
		insert(db, "mnrBillType", "ID", "R", "Number", 2, "Name", "مرتجع", "LatinName", "Return", "bInOut", 0);
		insert(db, "mnrBillType", "ID", "ORD", "Number", 3, "Name", "طلبية", "LatinName", "Order", "bInOut", 1);
		insert(db, "mnrPayType", "ID", "RC", "Number", 1, "Name", "قبض", "LatinName", "Receipt", "FldDebit", -1, "FldCredit", 0);
		insert(db, "mnrCust", "ID", "C1", "Number", 1, "Name", "علي", "LatinName", "Ali", "Mobile", "0599");
		insert(db, "mnrCust", "ID", "C2", "Number", 2, "Name", "سامي", "LatinName", "Sami");
		insert(db, "mnrDISTPaths", "ID", "PA", "Number", 1, "Name", "خط", "LatinName", "North");
		insert(db, "mnrDISTPathCust", "ID", "1", "Number", 1, "PathID", "PA", "CustID", "C1", "AccID", "ACC");
		insert(db, "mnrDISTPathCust", "ID", "2", "Number", 2, "PathID", "PA", "CustID", "C2", "AccID", "ACC2");
		// Visit V1 on 2024/05/02 holds sale B1 and payment P1, which are the two rows of the visit
		// report.
		insert(db, "mnrVisit", "ID", "V1", "BeginDate", "2024/05/02 09:00:00", "UserID", "U1", "AccID", "ACC", "Notes", "n");
		// B1 sells for 100 with Credit 30; the 30 comes back as the bill's cash in getBillPays and
		// getPayBillVen.
		insert(db, "mnrBill", "ID", "B1", "Number", 7, "Date", "2024/05/02 10:00:00", "AccCustID", "ACC", "AccCustName", "Ali",
				"PayType", 1, "BillTypeID", "S", "Total", 100, "Credit", 30, "CurrencyVal", 1, "UserID", "U1", "VisitID", "V1");
		insert(db, "mnrBill", "ID", "B2", "Number", 8, "Date", "2024/05/03 10:00:00", "AccCustID", "ACC", "AccCustName", "Ali",
				"PayType", 0, "BillTypeID", "R", "Total", 20, "CurrencyVal", 1, "UserID", "U1");
		insert(db, "mnrBill", "ID", "B3", "Number", 9, "Date", "2024/05/02 11:00:00", "AccCustID", "ACC", "AccCustName", "Ali",
				"PayType", 1, "BillTypeID", "ORD", "Total", 70, "CurrencyVal", 1, "UserID", "U1");
		// B4 falls in June, outside every May range, so only the call with empty dates counts it.
		insert(db, "mnrBill", "ID", "B4", "Number", 10, "Date", "2024/06/10 10:00:00", "AccCustID", "ACC", "AccCustName", "Ali",
				"PayType", 1, "BillTypeID", "S", "Total", 5, "CurrencyVal", 1, "UserID", "U1");
		insert(db, "mnrPay", "ID", "P1", "Number", 1, "Date", "2024/05/04 10:00:00", "PayTypeID", "RC", "ContraAccID", "ACC",
				"Debit", 50, "Credit", 0, "CurrencyVal", 1, "VisitID", "V1");
		// The statement entry's date uses dashes and a ".0" suffix, unlike the slash dates of the
		// other tables. The movement query still places it on 01-05-2024.
		insert(db, "mnrAccStatement", "CustID", "C1", "DefDebit", 200, "DefCredit", 0, "CurrencyVal", 1, "BID", null,
				"BDate", "2024-05-01 00:00:00.0", "BNName", "رصيد", "BNLatinName", "Entry", "PreviousBalance", 500, "payType", 1);
		return db;
	}

	@Test
	public void accountStatementRowsKeepTheColumnsTheScreensRead() {
		DatabaseController db = salesData();
		// Dates are passed as dd-MM-yyyy. Only B1 and B2 are returned, so the order B3 is left out
		// of the statement.
		ArrayList<String> bills = db.getBillsForCustomer("ACC", "en", "01-05-2024", "31-05-2024");
		assertEquals(2, bills.size());
		String[] sale = bills.get(0).split("\t"), ret = bills.get(1).split("\t");
		assertEquals("B1", sale[0]);
		assertEquals("Sales", sale[6]);
		// Column 10 holds -1 for the sale and 1 for the return; column 11 carries the bill type's
		// bInOut.
		assertEquals("-1", sale[10]);
		assertEquals("1", sale[11]);
		assertEquals("1", ret[10]);
		assertEquals("0", ret[11]);
		// Empty from and to dates drop the date filter: B1, B2 and B4 are listed, still without
		// the order.
		assertEquals(3, db.getBillsForCustomer("ACC", "en", "", "").size());

		// With "ar" the Arabic Name column is used; with "en" the LatinName is used, as in "Sales"
		// and "Entry".
		String[] pay = db.getPaymentForCustomer("ACC", "ar", "01-05-2024", "31-05-2024").get(0).split("\t");
		assertEquals("قبض", pay[3]);
		assertEquals("-1", pay[7]);
		assertEquals("P1", pay[9]);
		String[] cash = db.getBillPays("ACC", "01-05-2024", "31-05-2024").get(0).split("\t");
		assertEquals(30f, Float.parseFloat(cash[1]), 0);
		// The movement query takes the customer ID C1, not the account, and yields 9 columns.
		String[] move = db.getCustmerMovement("C1", "en", "01-05-2024", "31-05-2024").get(0).split("\t");
		assertEquals(9, move.length);
		assertEquals("Entry", move[3]);
		assertEquals("-1", move[7]);
		// Starting the range on 02-05-2024 excludes the entry dated 2024-05-01.
		assertEquals(0, db.getCustmerMovement("C1", "en", "02-05-2024", "31-05-2024").size());
	}

	@Test
	public void reportsListWhatWasMade() {
		DatabaseController db = salesData();
		// Rows read "ID\tName". Only S is listed, so neither the return type R nor the order type
		// ORD appears.
		assertEquals("S\tمبيعات", db.getAllBillWithNameM("").get(0));
		assertEquals(1, db.getAllBillWithNameM("").size());
		assertEquals("R", db.getAllBillWithNameR("ret").get(0).split("\t")[0]);
		assertEquals(1, db.getAllReciptWithName("").size());
		assertEquals(0, db.getAllPayWithName("").size());

		// B1 comes back with a debit of 100, and P1 comes back with an empty MoveID and a credit
		// of 50.
		ArrayList<VisitRepRec> visits = db.getVisitRep("U1", "en", "2024/05/01", "2024/05/31");
		assertEquals(2, visits.size());
		assertEquals("Ali", visits.get(0).CustomerName);
		assertEquals("North", visits.get(0).PathName);
		assertEquals("B1", visits.get(0).MoveID);
		assertEquals(100f, visits.get(0).MoveDebitf, 0);
		assertEquals("", visits.get(1).MoveID);
		assertEquals(50f, visits.get(1).MoveCreditf, 0);
		// Sami (C2) is on path PA with no visit, so Sami is reported as unvisited; the row ends
		// with an empty third field.
		assertEquals("Sami\tNorth\t", db.getUnVisitedRep("en", "2024/05/01", "2024/05/31").get(0));

		// The order B3 (70) is found by its day, 2024/05/02, and by the customer name; no order is
		// sent and none exists on 05/03.
		ArrayList<Bill> orders = db.getOrderRepNotSend("U1", "en", "2024/05/02", "Ali");
		assertEquals(1, orders.size());
		assertEquals(70.0, orders.get(0).getTotal(), 0);
		assertEquals(0, db.getOrderRepSend("U1", "en", "2024/05/02", "").size());
		assertEquals(0, db.getOrderRepNotSend("U1", "en", "2024/05/03", "").size());

		// The two May bills that are not orders come back with report type codes 3 and 5.
		ArrayList<RepMovementDistUnit> bills = db.getBillsVen("U1", "2024/05/01", "2024/05/31", "");
		assertEquals(2, bills.size());
		assertEquals(3, bills.get(0).getBillType());
		assertEquals(5, bills.get(1).getBillType());
		assertEquals(4, db.getPayVen("U1", "2024/05/01", "2024/05/31", "").get(0).getType());
		// A null last argument is accepted; the cash on B1 comes back as type 3 with value 30.
		RepMovementDistUnit cash = db.getPayBillVen("U1", "2024/05/01", "2024/05/31", null).get(0);
		assertEquals(3, cash.getType());
		assertEquals(30f, cash.getValue(), 0);

		// The dashed date 2024-05-02 still matches a range that ends on 2024/05/02, so the end day
		// is included.
		insert(db, "mnrRepMovementDistUnit", "ID", "B0", "BillType", 3, "Value", 9, "DateV", "2024-05-02 00:00:00.0");
		assertEquals(1, db.getMovementDistUnit("U1", "2024/05/01", "2024/05/02", "").size());
		assertEquals(0, db.getMovementDistUnit("U1", "2024/05/03", "2024/05/31", "").size());

		// P2 carries TimeIn 2024/05/01 and P1 carries 2024/05/02; P1 is expected first, and the
		// report date is P1's 2024/05/02.
		insert(db, "mnrUnitTarget", "UnitID", "U1", "MatID", "M1", "PeriodName", "P2", "TargetQty", 10, "TimeIn", "2024/05/01");
		insert(db, "mnrUnitTarget", "UnitID", "U1", "MatID", "M1", "PeriodName", "P1", "TargetQty", 10, "TimeIn", "2024/05/02");
		assertEquals("P1", db.getUnitTarget().get(0).getPeriodName());
		assertEquals("2024/05/02", db.getUnitTargetRepDate());
	}
}
