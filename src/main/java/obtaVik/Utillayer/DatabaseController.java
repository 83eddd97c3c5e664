package obtaVik.Utillayer;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import obtaVik.model.*;

/**
 * The app's local database: one SQLite file behind a process-wide singleton, with the schema of
 * assets/schema.sql. Rows come back tab-separated with the ID first; every method is synchronized,
 * since the sync threads use the same instance as the screens.
 */
public class DatabaseController extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "ObtaVik.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseController instance;

	private final Context context;
	/** The company server's connection, set by CustPrice; getRData runs SQL on it. */
	public java.sql.Connection connection;

	private DatabaseController(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	public static synchronized DatabaseController getInstance(Context context) {
		Context app = context.getApplicationContext();
		if (instance == null || instance.context != app)
			instance = new DatabaseController(app);
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (String statement : schema())
			db.execSQL(statement);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		onCreate(db);
	}

	/** The statements of assets/schema.sql, one per ';'. */
	private ArrayList<String> schema() {
		ArrayList<String> statements = new ArrayList<String>();
		StringBuilder sb = new StringBuilder();
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("schema.sql"), "UTF-8"))) {
			String line;
			while ((line = reader.readLine()) != null) {
				if (line.trim().startsWith("--")) continue;
				sb.append(line).append('\n');
			}
		} catch (IOException e) {
			throw new IllegalStateException("schema.sql is missing from the assets", e);
		}
		for (String s : sb.toString().split(";"))
			if (s.trim().length() > 0) statements.add(s.trim());
		return statements;
	}

	// ---- query helpers ----

	/** The first column of the first row, or "" when there is none. */
	private synchronized String queryString(String sql, String... args) {
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			return c.moveToFirst() && !c.isNull(0) ? c.getString(0) : "";
		} finally {
			c.close();
		}
	}

	private int queryInt(String sql, String... args) {
		return Utility.tryParseInt(queryString(sql, args));
	}

	private float queryFloat(String sql, String... args) {
		return Utility.tryParseFloatf(queryString(sql, args));
	}

	/** Every row, its columns joined by tabs. */
	private synchronized ArrayList<String> queryRows(String sql, String... args) {
		ArrayList<String> rows = new ArrayList<String>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext()) {
				StringBuilder row = new StringBuilder();
				for (int i = 0; i < c.getColumnCount(); i++) {
					if (i > 0) row.append('\t');
					row.append(c.isNull(i) ? "" : c.getString(i));
				}
				rows.add(row.toString());
			}
		} finally {
			c.close();
		}
		return rows;
	}

	private synchronized void execute(String sql, Object... args) {
		getWritableDatabase().execSQL(sql, args);
	}

	// ---- A, B, C, D: infrastructure, settings, download, the unit's settings (issue 5) ----


	// ---- E, F, G, M, P: customers, accounts, paths, visits, images and locations (issue 6) ----


	// ---- H, I, J, K, L: bill types, bills, payments, currencies, materials (issue 7) ----

	/** Runs the models' own SQL (doIDsMaintenance, CustPrice). Also written by dc5 in section A: keep one at merge. */
	public void exeQuery(String sSQL) {
		execute(sSQL);
	}

	/** The eight price levels of a material, each a column per unit (Whole1..Whole5, ...): price types 1..8. */
	private static final String[] PRICE_LEVELS = {"Whole", "Retail", "Export", "Import", "Dealer", "General", "Vendor", "EndUser"};

	/** The column a (id, lang) getter shows: Name for Arabic, LatinName otherwise. */
	private static String nameColumn(String lang) {
		return "ar".equals(lang) ? "Name" : "LatinName";
	}

	/** A material unit number 1..5; any other value means the base unit 1. */
	private static int unitNumber(int unit) {
		return unit >= 1 && unit <= 5 ? unit : 1;
	}

	private void insertRow(String table, String columns, Object... values) {
		StringBuilder marks = new StringBuilder("?");
		for (int i = 1; i < values.length; i++)
			marks.append(",?");
		execute("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
	}

	/** Every row of sql, each made into a model by map. */
	private synchronized <T> ArrayList<T> queryModels(java.util.function.Function<Cursor, T> map, String sql, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext())
				list.add(map.apply(c));
		} finally {
			c.close();
		}
		return list;
	}

	private static String cStr(Cursor c, String column) {
		return c.getString(c.getColumnIndexOrThrow(column));
	}

	private static float cFloat(Cursor c, String column) {
		return c.getFloat(c.getColumnIndexOrThrow(column));
	}

	private static int cInt(Cursor c, String column) {
		return c.getInt(c.getColumnIndexOrThrow(column));
	}

	private static Bill billFrom(Cursor c) {
		Bill b = new Bill(cStr(c, "ID"), cFloat(c, "Number"), cStr(c, "Date"), cStr(c, "AccCustID"), cStr(c, "AccCustName"),
				cInt(c, "PayType"), cStr(c, "AccAccountID"), cStr(c, "CurrencyID"), cFloat(c, "CurrencyVal"), cStr(c, "Notes"),
				cStr(c, "DNotes"), cStr(c, "ENotes"), 0, 0, 0, 0, c.getDouble(c.getColumnIndexOrThrow("itemDisc")),
				cStr(c, "StoreID"), cStr(c, "CostJobID"), cStr(c, "BillTypeID"), cStr(c, "BranchID"), cStr(c, "SalesmanID"),
				cStr(c, "Vendor"), cStr(c, "UserID"), cStr(c, "VisitID"), cInt(c, "IsPosted"), cFloat(c, "VAT"), cStr(c, "Class"),
				cInt(c, "TermType"), cInt(c, "TermCnt"), cStr(c, "TimeIn"), cFloat(c, "Debit"), cFloat(c, "Credit"),
				cStr(c, "PayNotes"), cFloat(c, "Paid"));
		// the totals are doubles, which the constructor takes as floats
		b.setTotal(c.getDouble(c.getColumnIndexOrThrow("Total")));
		b.setTotalItem(c.getDouble(c.getColumnIndexOrThrow("TotalItem")));
		b.setTotalExtra(c.getDouble(c.getColumnIndexOrThrow("TotalExtra")));
		b.setTotalDisc(c.getDouble(c.getColumnIndexOrThrow("TotalDisc")));
		b.setAndNote(cStr(c, "andNote"));
		b.setAndNotePrefix(cStr(c, "andNotePrefix"));
		return b;
	}

	private static BillItem billItemFrom(Cursor c) {
		return new BillItem(cStr(c, "ID"), cStr(c, "mnrBillID"), cInt(c, "Number"), cStr(c, "MatID"), cStr(c, "StoreID"),
				cStr(c, "CostJobID"), cFloat(c, "Qty1"), cFloat(c, "Qty2"), cFloat(c, "Qty3"), cFloat(c, "Qty4"), cFloat(c, "Qty5"),
				cInt(c, "Unit"), cFloat(c, "Price"), cFloat(c, "Disc"), cFloat(c, "Extra"), cFloat(c, "Bonus1"), cFloat(c, "Bonus2"),
				cFloat(c, "Bonus3"), cFloat(c, "Bonus4"), cFloat(c, "Bonus5"), cFloat(c, "CostItem"), cStr(c, "Notes"),
				cFloat(c, "Length"), cFloat(c, "Width"), cFloat(c, "Height"), cStr(c, "ExpireDate"), cStr(c, "ProductDate"),
				cStr(c, "SalesmanID"), cStr(c, "Vendor"), cFloat(c, "VAT"), cFloat(c, "VATRatio"), cStr(c, "Class"),
				cFloat(c, "Cnt"), cInt(c, "RelNum"));
	}

	private static BillSN billSNFrom(Cursor c) {
		return new BillSN(cStr(c, "ID"), cStr(c, "ParentID"), cStr(c, "BillID"), cInt(c, "Number"), cStr(c, "MatID"),
				cStr(c, "SN"), cInt(c, "flag"));
	}

	private static Pay payFrom(Cursor c) {
		return new Pay(cStr(c, "ID"), cInt(c, "Number"), cStr(c, "Date"), cStr(c, "Notes"), cStr(c, "CurrencyID"),
				cFloat(c, "CurrencyVal"), cStr(c, "PayTypeID"), cStr(c, "AccID"), cStr(c, "BranchID"), cStr(c, "CostJobID"),
				cStr(c, "SalesmanID"), cStr(c, "ContraAccID"), cStr(c, "VisitID"), cFloat(c, "Debit"), cFloat(c, "Credit"),
				cInt(c, "Flag"));
	}

	// H. bill types (the invoice screens pass the bill type as payTypeID) and the customer's pricing

	private int billTypeValue(String column, String billTypeID) {
		return queryInt("SELECT " + column + " FROM mnrBillType WHERE ID=?", billTypeID);
	}

	public int getBillType(String billTypeID) {
		return billTypeValue("Type", billTypeID);
	}

	public String getBillTypeCode(String payTypeID) {
		return queryString("SELECT Code FROM mnrBillType WHERE ID=?", payTypeID);
	}

	/** True for a bill type that takes goods out of the store (a sale), false for one that brings them in (a return). */
	public boolean getBillTypeInOut(String payTypeID) {
		return billTypeValue("bInOut", payTypeID) != 0;
	}

	public String getBillTypeName(String billid, String lang) {
		return queryString("SELECT " + nameColumn(lang) + " FROM mnrBillType WHERE ID=?", billid);
	}

	/** The unit's sale bill types, "id\tname": those among its sources (mnrDistSrc), or all when it has none listed. */
	public ArrayList<String> getAllBillTypeM(String unitID) {
		return unitBillTypes(unitID, "<>0");
	}

	/** The unit's return bill types (goods come back in), as getAllBillTypeM. */
	public ArrayList<String> getAllBillTypeR(String unitID) {
		return unitBillTypes(unitID, "=0");
	}

	private ArrayList<String> unitBillTypes(String unitID, String inOut) {
		return queryRows("SELECT ID, Name FROM mnrBillType WHERE IFNULL(bInOut,0)" + inOut
				+ " AND (ID IN (SELECT TypeID FROM mnrDistSrc WHERE ParentID=?1) OR NOT EXISTS (SELECT 1 FROM mnrDistSrc WHERE ParentID=?1))"
				+ " ORDER BY Number", unitID);
	}

	public int getDefaultBillPriceType(String payTypeID) {
		return billTypeValue("DefPriceType", payTypeID);
	}

	public int getbAutoEntry(String billTypeID) {
		return billTypeValue("bAutoEntry", billTypeID);
	}

	public int getbAutoEntryPost(String billTypeID) {
		return billTypeValue("bAutoEntryPost", billTypeID);
	}

	public int getbAutoPost(String payTypeID) {
		return billTypeValue("bAutoPost", payTypeID);
	}

	/** The customer's own price type (0 = none, the bill type's default applies). */
	public int getPriceType(String ID) {
		return queryInt("SELECT PriceType FROM mnrCust WHERE ID=?", ID);
	}

	public int getTermCnt(String custID) {
		return queryInt("SELECT TermCnt FROM mnrCust WHERE ID=?", custID);
	}

	public int getTermType(String custID) {
		return queryInt("SELECT TermType FROM mnrCust WHERE ID=?", custID);
	}

	// I. bills, their items and serials: stored with Flag 0 (unsent) until a sync marks them

	public void createBill(Bill bill) {
		insertRow("mnrBill", "ID, Number, Date, AccCustID, AccCustName, PayType, AccAccountID, CurrencyID, CurrencyVal, Notes, DNotes,"
				+ " ENotes, Total, TotalItem, TotalExtra, TotalDisc, itemDisc, StoreID, CostJobID, BillTypeID, BranchID, SalesmanID, Vendor,"
				+ " UserID, VisitID, IsPosted, VAT, Class, TermType, TermCnt, TimeIn, Debit, Credit, PayNotes, Paid, andNote, andNotePrefix",
				bill.getID(), bill.getNumber(), bill.getDate(), bill.getAccCustID(), bill.getAccCustName(), bill.getPayType(),
				bill.getAccAccountID(), bill.getCurrencyID(), bill.getCurrencyVal(), bill.getNotes(), bill.getDNotes(), bill.getENotes(),
				bill.getTotal(), bill.getTotalItem(), bill.getTotalExtra(), bill.getTotalDisc(), bill.getItemDisc(), bill.getStoreID(),
				bill.getCostJobID(), bill.getBillTypeID(), bill.getBranchID(), bill.getSalesmanID(), bill.getVendor(), bill.getUserID(),
				bill.getVisitID(), bill.getIsPosted(), bill.getVAT(), bill.get_Class(), bill.getTermType(), bill.getTermCnt(),
				bill.getTimeIn(), bill.getDebit(), bill.getCredit(), bill.getPayNotes(), bill.getPaid(), bill.getAndNote(),
				bill.getAndNotePrefix());
	}

	public void createBillItem(BillItem billItem) {
		BillItem i = billItem;
		insertRow("mnrBillItem", "ID, mnrBillID, Number, MatID, StoreID, CostJobID, Qty1, Qty2, Qty3, Qty4, Qty5, Unit, Price, Disc,"
				+ " Extra, Bonus1, Bonus2, Bonus3, Bonus4, Bonus5, CostItem, Notes, Length, Width, Height, ExpireDate, ProductDate,"
				+ " SalesmanID, Vendor, VAT, VATRatio, Class, Cnt, RelNum",
				i.getID(), i.getMnrBillID(), i.getNumber(), i.getMatID(), i.getStoreID(), i.getCostJobID(), i.getQty1(), i.getQty2(),
				i.getQty3(), i.getQty4(), i.getQty5(), i.getUnit(), i.getPrice(), i.getDisc(), i.getExtra(), i.getBonus1(),
				i.getBonus2(), i.getBonus3(), i.getBonus4(), i.getBonus5(), i.getCostItem(), i.getNotes(), i.getLength(),
				i.getWidth(), i.getHeight(), i.getExpireDate(), i.getProductDate(), i.getSalesmanID(), i.getVendor(), i.getVAT(),
				i.getVATRatio(), i.get_Class(), i.getCnt(), i.getRelNum());
	}

	public void createBillSN(BillSN bSNrecord) {
		insertRow("mnrBillSN", "ID, ParentID, BillID, Number, MatID, SN", bSNrecord.getID(), bSNrecord.getParentID(),
				bSNrecord.getBillID(), bSNrecord.getNumber(), bSNrecord.getMatID(), bSNrecord.getSN());
	}

	/** Removes the bill with its items and serials. */
	public synchronized void deleteBill(String iD) {
		execute("DELETE FROM mnrBillSN WHERE BillID=?", iD);
		execute("DELETE FROM mnrBillItem WHERE mnrBillID=?", iD);
		execute("DELETE FROM mnrBill WHERE ID=?", iD);
	}

	/** The bill, or null when there is none with that ID. */
	public Bill getBill(String billID) {
		ArrayList<Bill> bills = queryModels(DatabaseController::billFrom, "SELECT * FROM mnrBill WHERE ID=?", billID);
		return bills.isEmpty() ? null : bills.get(0);
	}

	/** "date, currency, total, items total, discount, extra, rate, debit, credit, pay type, item discount" by tabs, or "". */
	public String getBillByID(String billID) {
		ArrayList<String> rows = queryRows("SELECT Date, CurrencyID, Total, TotalItem, TotalDisc, TotalExtra, CurrencyVal, Debit,"
				+ " Credit, PayType, itemDisc FROM mnrBill WHERE ID=?", billID);
		return rows.isEmpty() ? "" : rows.get(0);
	}

	public ArrayList<BillItem> getBillItemForBill(String iD) {
		return queryModels(DatabaseController::billItemFrom, "SELECT * FROM mnrBillItem WHERE mnrBillID=? ORDER BY Number", iD);
	}

	public ArrayList<BillSN> getBillSNForBill(String iD) {
		return queryModels(DatabaseController::billSNFrom, "SELECT * FROM mnrBillSN WHERE BillID=? ORDER BY Number", iD);
	}

	public String getBillTypeIDFromBill(String mnrBillID) {
		return queryString("SELECT BillTypeID FROM mnrBill WHERE ID=?", mnrBillID);
	}

	/** The bill's items: "name, latin name, quantity in unit 1, price, bonus, material, unit" by tabs. */
	public ArrayList<String> getItemForBill(String billID) {
		return queryRows("SELECT m.Name, m.LatinName, i.Qty1, i.Price, i.Bonus1, i.MatID, IFNULL(i.Unit,1) FROM mnrBillItem i"
				+ " LEFT JOIN mnrMaterial m ON m.ID=i.MatID WHERE i.mnrBillID=? ORDER BY i.Number", billID);
	}

	public int getMaxBillItemNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number),0) AS INTEGER) FROM mnrBillItem");
	}

	public int getMaxBillNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number),0) AS INTEGER) FROM mnrBill");
	}

	/** The bill's Flag: 0 while unsent, 1 once a sync marked it. */
	public int getStateBill(String iD) {
		return queryInt("SELECT Flag FROM mnrBill WHERE ID=?", iD);
	}

	public ArrayList<Bill> getUnSynchronizedBill() {
		return queryModels(DatabaseController::billFrom, "SELECT * FROM mnrBill WHERE Flag=0 ORDER BY Number");
	}

	public ArrayList<BillItem> getUnSynchronizedBillItem() {
		return queryModels(DatabaseController::billItemFrom, "SELECT * FROM mnrBillItem WHERE Flag=0 ORDER BY Number");
	}

	public ArrayList<BillSN> getUnSynchronizedBillSN() {
		return queryModels(DatabaseController::billSNFrom, "SELECT * FROM mnrBillSN WHERE flag=0 ORDER BY Number");
	}

	public void setBillSynchronized(String iD) {
		execute("UPDATE mnrBill SET Flag=1 WHERE ID=?", iD);
	}

	public void setBillItemSynchronized(String iD) {
		execute("UPDATE mnrBillItem SET Flag=1 WHERE ID=?", iD);
	}

	public void setBillSNSynchronized(String iD) {
		execute("UPDATE mnrBillSN SET flag=1 WHERE ID=?", iD);
	}

	/** The latest order (a bill of the unit's order bill type, DistCustomBillID) not sent yet, or "". */
	public String getOpenOrderID() {
		return queryString("SELECT ID FROM mnrBill WHERE Flag=0 AND BillTypeID=(SELECT DistCustomBillID FROM mnrDistUnit)"
				+ " ORDER BY Number DESC");
	}

	public boolean isOrderOpen() {
		return getOpenOrderID().length() > 0;
	}

	public void updateLastSellPrice(String matID, float price) {
		execute("UPDATE mnrMaterial SET LastSellPrice=? WHERE ID=?", price, matID);
	}

	// J. payments, receipts and expenses (mnrPay, Flag 0 until sent), pay types

	public void createPay(Pay pay) {
		insertRow("mnrPay", "ID, Number, Date, Notes, CurrencyID, CurrencyVal, PayTypeID, AccID, BranchID, CostJobID, SalesmanID,"
				+ " ContraAccID, VisitID, Debit, Credit", pay.getID(), pay.getNumber(), pay.getDate(), pay.getNotes(),
				pay.getCurrencyID(), pay.getCurrencyVal(), pay.getPayTypeID(), pay.getAccID(), pay.getBranchID(), pay.getCostJobID(),
				pay.getSalesmanID(), pay.getContraAccID(), pay.getVisitID(), pay.getDebit(), pay.getCredit());
	}

	/** The pay, or null when there is none with that ID. */
	public Pay getPaymentByID(String payID) {
		ArrayList<Pay> pays = queryModels(DatabaseController::payFrom, "SELECT * FROM mnrPay WHERE ID=?", payID);
		return pays.isEmpty() ? null : pays.get(0);
	}

	public int getMaxPayNumber() {
		return queryInt("SELECT IFNULL(MAX(Number),0) FROM mnrPay");
	}

	public int getStatePay(String iD) {
		return queryInt("SELECT Flag FROM mnrPay WHERE ID=?", iD);
	}

	public void updatePayNum(String iD, int pmaxNum) {
		execute("UPDATE mnrPay SET Number=? WHERE ID=?", pmaxNum, iD);
	}

	public ArrayList<Pay> getUnSynchronizedPay() {
		return queryModels(DatabaseController::payFrom, "SELECT * FROM mnrPay WHERE Flag=0 ORDER BY Number");
	}

	public ArrayList<Pay> getAllUnSynchronizedPay() {
		return getUnSynchronizedPay();
	}

	public void setPaySynchronized(String iD) {
		execute("UPDATE mnrPay SET Flag=1 WHERE ID=?", iD);
	}

	/** Pay types: "id, latin name, default account, debit field, credit field, name" by tabs. */
	public ArrayList<String> getAllPayType() {
		return queryRows("SELECT ID, LatinName, DefAccID, IFNULL(FldDebit,0), IFNULL(FldCredit,0), Name FROM mnrPayType ORDER BY Number");
	}

	public String getPayTypeName(String payTypeID) {
		return getPayTypeName(payTypeID, "ar");
	}

	public String getPayTypeName(String billid, String lang) {
		return queryString("SELECT " + nameColumn(lang) + " FROM mnrPayType WHERE ID=?", billid);
	}

	public String getPayTypeLatinName(String payTypeID) {
		return getPayTypeName(payTypeID, "en");
	}

	public int getPayFldDebit(String payTypeID) {
		return queryInt("SELECT FldDebit FROM mnrPayType WHERE ID=?", payTypeID);
	}

	/** The unit's last pay number on the server. */
	public int getPayCode(String unitID) {
		return queryInt("SELECT PayCode FROM mnrDistUnit WHERE ID=?", unitID);
	}

	/** The unit's expenses: "id, name, code" by tabs. */
	public ArrayList<String> getAllExpenses(String language) {
		return queryRows("SELECT ID, " + nameColumn(language) + ", Code FROM mnrDistExpense ORDER BY Number");
	}

	public String getExpensePayAccID(String expenseID) {
		return queryString("SELECT PayAccID FROM mnrDistExpense WHERE ID=?", expenseID);
	}

	public String getExpensePayTypeID(String expenseID) {
		return queryString("SELECT PayTypeID FROM mnrDistExpense WHERE ID=?", expenseID);
	}

	// K. currencies

	/** "id, name, rate, code, part name, part rate" by tabs. */
	public ArrayList<String> getAllCurrency(String language) {
		return queryRows("SELECT ID, " + nameColumn(language) + ", CurrencyVal, Code, Part" + nameColumn(language)
				+ ", PartRate FROM mnrCurrency ORDER BY Number");
	}

	public String getCurName(String rr) {
		return getCurName(rr, "ar");
	}

	public String getCurName(String curID, String lang) {
		return queryString("SELECT " + nameColumn(lang) + " FROM mnrCurrency WHERE ID=?", curID);
	}

	public String getCurPartName(String curID, String language) {
		return queryString("SELECT Part" + nameColumn(language) + " FROM mnrCurrency WHERE ID=?", curID);
	}

	/** The code of the currency with this rate (rates come back from float text, so nearly equal is equal), or "". */
	public String getCurCode(float split) {
		return queryString("SELECT Code FROM mnrCurrency WHERE ABS(CurrencyVal-?1)<0.001 ORDER BY ABS(CurrencyVal-?1)",
				String.valueOf(split));
	}

	/** "name\trate" of the currency, or "". */
	public String getCurrency(String curr, String lang) {
		ArrayList<String> rows = queryRows("SELECT " + nameColumn(lang) + ", CurrencyVal FROM mnrCurrency WHERE ID=?", curr);
		return rows.isEmpty() ? "" : rows.get(0);
	}

	// L. materials: units 1..5 (Unit1 the base unit, UnitNRate units 1 per unit N), prices, stock in mnrMatStore (Qty1 in unit 1)

	private static final String DEF_UNIT = "CASE WHEN DefUnit BETWEEN 1 AND 5 THEN DefUnit ELSE 1 END";

	/**
	 * Materials matching str (already lower case) by barcode, name or code: "id, name, unit" by tabs. A barcode
	 * match comes first and gives the unit of that barcode; other matches give the default unit.
	 */
	public ArrayList<String> getAllMaterial(String str, String lang) {
		StringBuilder unit = new StringBuilder("CASE");
		for (int u = 1; u <= 5; u++)
			unit.append(" WHEN LOWER(Barcode").append(u).append(")=?1 THEN ").append(u);
		unit.append(" ELSE ").append(DEF_UNIT).append(" END");
		String barcode = "?1 IN (LOWER(Barcode1), LOWER(Barcode2), LOWER(Barcode3), LOWER(Barcode4), LOWER(Barcode5))";
		return queryRows("SELECT ID, " + nameColumn(lang) + ", " + unit + " FROM mnrMaterial WHERE " + barcode
				+ " OR Name LIKE ?2 OR LatinName LIKE ?2 OR Code LIKE ?2 ORDER BY " + barcode + " DESC, " + nameColumn(lang),
				str, "%" + str + "%");
	}

	/** The unit's name and rate. */
	public ArrayList<String> getMaterial(String itemData, int itemData1) {
		ArrayList<String> unit = new ArrayList<String>();
		unit.add(getUnitName(itemData, itemData1));
		unit.add(String.valueOf(getUnitRate(itemData, itemData1)));
		return unit;
	}

	public String getMaterialName(String matID, String s) {
		return queryString("SELECT " + nameColumn(s) + " FROM mnrMaterial WHERE ID=?", matID);
	}

	public ArrayList<String> getMaterialInStore(String language) {
		return getMaterialInStore(language, "");
	}

	/**
	 * Stocked materials matching str: "name, quantity in unit 1, code, name, latin name, id, unit 1..5 names,
	 * unit 2..5 rates, default unit" by tabs (16 columns).
	 */
	public ArrayList<String> getMaterialInStore(String language, String str) {
		return queryRows("SELECT m." + nameColumn(language) + ", IFNULL(SUM(s.Qty1),0), m.Code, m.Name, m.LatinName, m.ID, m.Unit1, m.Unit2,"
				+ " m.Unit3, m.Unit4, m.Unit5, IFNULL(m.Unit2Rate,0), IFNULL(m.Unit3Rate,0), IFNULL(m.Unit4Rate,0), IFNULL(m.Unit5Rate,0), "
				+ DEF_UNIT + " FROM mnrMaterial m JOIN mnrMatStore s ON s.MatID=m.ID WHERE m.Name LIKE ?1 OR m.LatinName LIKE ?1"
				+ " OR m.Code LIKE ?1 GROUP BY m.ID ORDER BY m." + nameColumn(language), "%" + str + "%");
	}

	/** Stock of the material in the given unit. */
	public float getMaterialQuantity(String mIDs, int mUnits) {
		return queryFloat("SELECT IFNULL(SUM(Qty1),0) FROM mnrMatStore WHERE MatID=?", mIDs) / getUnitRate(mIDs, mUnits);
	}

	/** The material's units: "name\tnumber" for each unit that has a name. */
	public ArrayList<String> getMatUnits(String matID) {
		StringBuilder sql = new StringBuilder();
		for (int u = 1; u <= 5; u++)
			sql.append(u > 1 ? " UNION ALL " : "").append("SELECT Unit").append(u).append(", ").append(u)
					.append(" FROM mnrMaterial WHERE ID=?1 AND IFNULL(Unit").append(u).append(",'')<>''");
		return queryRows(sql.toString(), matID);
	}

	/** The names of the material's units. */
	public ArrayList<String> getAllUnit(String mIDs) {
		ArrayList<String> names = new ArrayList<String>();
		for (String unit : getMatUnits(mIDs))
			names.add(unit.split("\t")[0]);
		return names;
	}

	public String getUnitName(String mIDs, int unitCode) {
		return queryString("SELECT Unit" + unitNumber(unitCode) + " FROM mnrMaterial WHERE ID=?", mIDs);
	}

	/** How many of unit 1 make one of unit mUnits (1 for unit 1 itself). */
	public float getUnitRate(String mIDs, int mUnits) {
		int u = unitNumber(mUnits);
		return u == 1 ? 1 : queryFloat("SELECT Unit" + u + "Rate FROM mnrMaterial WHERE ID=?", mIDs);
	}

	/**
	 * Prices of one unit: price types 1..8 (the levels Whole..EndUser) at 0..7, then types 10..12 (last sell,
	 * last purchase and average cost price, per unit 1 and so times the unit's rate) at 8..10.
	 */
	public ArrayList<Float> getUnitPrices(String mIDs, int unitCode) {
		int u = unitNumber(unitCode);
		StringBuilder sql = new StringBuilder("SELECT ");
		for (String level : PRICE_LEVELS)
			sql.append("IFNULL(").append(level).append(u).append(",0), ");
		sql.append("IFNULL(LastSellPrice,0)*?1, IFNULL(LastPurchasePrice,0)*?1, IFNULL(AvgCostPrice,0)*?1 FROM mnrMaterial WHERE ID=?2");
		ArrayList<String> rows = queryRows(sql.toString(), String.valueOf(getUnitRate(mIDs, u)), mIDs);
		String[] cells = rows.isEmpty() ? new String[0] : rows.get(0).split("\t");
		ArrayList<Float> prices = new ArrayList<Float>();
		for (int i = 0; i < PRICE_LEVELS.length + 3; i++)
			prices.add(i < cells.length ? Utility.tryParseFloatf(cells[i]) : 0f);
		return prices;
	}

	/** The eight price levels of one unit as text, in the order of getAllNamePricesWithCheck. */
	public ArrayList<String> getUnitPricesWithCheck(String mID, int ni) {
		ArrayList<String> prices = new ArrayList<String>();
		for (Float price : getUnitPrices(mID, ni).subList(0, PRICE_LEVELS.length))
			prices.add(String.valueOf(price));
		return prices;
	}

	/** The names of the eight price levels; the screens show those whose check flag is 1. */
	public ArrayList<String> getAllNamePricesWithCheck() {
		return new ArrayList<String>(java.util.Arrays.asList(PRICE_LEVELS));
	}

	public float getMateialVAT(String mIDs) {
		return queryFloat("SELECT VAT FROM mnrMaterial WHERE ID=?", mIDs);
	}

	/**
	 * The lowest price allowed for the unit: the price of level MinPriceNum (the unit's MinPrice setting, numbered
	 * as the price types), type 9 being customer ID's last price; 0 when no level is set.
	 */
	public float getMateialMinPrice(String mIDs, int mUnits, int MinPriceNum, String ID) {
		if (MinPriceNum == 9)
			return queryFloat("SELECT SellPrice FROM mnrCustPrice WHERE matID=? AND custID=? ORDER BY SellPriceDate DESC", mIDs, ID)
					* getUnitRate(mIDs, mUnits);
		if (MinPriceNum < 1 || MinPriceNum > 12)
			return 0;
		return getUnitPrices(mIDs, mUnits).get(MinPriceNum > 9 ? MinPriceNum - 2 : MinPriceNum - 1);
	}

	/** The quantity that earns the bonus (BonusQty free per BonusTo sold). */
	public float getMateialBonusTo(String mIDs) {
		return queryFloat("SELECT BonusTo FROM mnrMaterial WHERE ID=?", mIDs);
	}

	public float getMateialBounusQty(String mIDs) {
		return queryFloat("SELECT BonusQty FROM mnrMaterial WHERE ID=?", mIDs);
	}

	public float getAverageCost(String mIDs) {
		return queryFloat("SELECT AvgCostPrice FROM mnrMaterial WHERE ID=?", mIDs);
	}

	/** Moves the material's stock by m1Qty (in unit 1): InOut -1 takes it out (a sale), 1 brings it in. */
	public void setMaterialQty(String mIDs, float m1Qty, int InOut) {
		float change = m1Qty * InOut;
		execute("UPDATE mnrMatStore SET Qty1=IFNULL(Qty1,0)+?, QtyBase=IFNULL(QtyBase,0)+? WHERE MatID=?", change, change, mIDs);
	}

	/** As setMaterialQty, for the quantity and bonus of an invoice item together. */
	public void setMaterialQtyWithBou(String mIDs, float qty1, float bonus1, int val) {
		setMaterialQty(mIDs, qty1 + bonus1, val);
	}

	/** Sets the stock to the server's figure after a sync. */
	public void updateQty1MatStore(float qtyStore, String matID) {
		execute("UPDATE mnrMatStore SET Qty1=? WHERE MatID=?", qtyStore, matID);
	}

	public void updateQtyBaseMatStore(float qtyStore, String matID) {
		execute("UPDATE mnrMatStore SET QtyBase=? WHERE MatID=?", qtyStore, matID);
	}


	// ---- N, O, Q: shelf share, stock count, reports (issue 8) ----

}
