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


	// ---- N, O, Q: shelf share, stock count, reports (issue 8) ----

	/** Area A's member, here only so that the models compile in this branch; keep one copy at merge. */
	public synchronized void exeQuery(String sSQL) {
		getWritableDatabase().execSQL(sSQL);
	}

	/** Order bills: their type is the unit's custom bill type; they are not posted to accounts. */
	private static final String ORDER_TYPES = "(SELECT IFNULL(DistCustomBillID,'') FROM mnrDistUnit)";

	private static String nz(String s) {
		return s == null ? "" : s;
	}

	/** Name for "ar", otherwise the Latin name (the Name when that is empty). */
	private static String langName(String name, String latin, String lang) {
		return "ar".equals(lang) ? name : "IFNULL(NULLIF(" + latin + ",''),IFNULL(" + name + ",''))";
	}

	/** A day as yyyy-MM-dd from dd-MM-yyyy or yyyy/MM/dd (with or without a time); "" stays "". */
	private static String isoDay(String d) {
		String[] p = nz(d).trim().split(" ")[0].split("[-/]");
		if (p.length != 3) return nz(d).trim();
		if (p[0].length() != 4) p = new String[]{p[2], p[1], p[0]};
		return p[0] + "-" + (p[1].length() < 2 ? "0" : "") + p[1] + "-" + (p[2].length() < 2 ? "0" : "") + p[2];
	}

	/** " AND <day of column> BETWEEN ? AND ?"; its two args are the last two of period(). */
	private static String inPeriod(String column) {
		return " AND REPLACE(SUBSTR(" + column + ",1,10),'/','-') BETWEEN ? AND ?";
	}

	/** The args with the last two (first and end day) made yyyy-MM-dd; an empty bound is open. */
	private static String[] period(String... argsThenFirstAndEnd) {
		String[] a = argsThenFirstAndEnd.clone();
		String first = isoDay(a[a.length - 2]), end = isoDay(a[a.length - 1]);
		a[a.length - 2] = first.isEmpty() ? "0000" : first;
		a[a.length - 1] = end.isEmpty() ? "9999" : end;
		return a;
	}

	/** Every row as a model: each column is set into the model field of the same name. */
	private synchronized <T> ArrayList<T> queryModels(Class<T> type, String sql, String... args) {
		ArrayList<T> rows = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			java.lang.reflect.Field[] fields = new java.lang.reflect.Field[c.getColumnCount()];
			for (java.lang.reflect.Field f : type.getDeclaredFields())
				for (int i = 0; i < fields.length; i++)
					if (f.getName().equalsIgnoreCase(c.getColumnName(i)) && !java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
						f.setAccessible(true);
						fields[i] = f;
					}
			while (c.moveToNext()) {
				T row = type.getDeclaredConstructor().newInstance();
				for (int i = 0; i < fields.length; i++) {
					if (fields[i] == null || c.isNull(i)) continue;
					Class<?> t = fields[i].getType();
					if (t == String.class) fields[i].set(row, c.getString(i));
					else if (t == int.class) fields[i].setInt(row, c.getInt(i));
					else if (t == float.class) fields[i].setFloat(row, c.getFloat(i));
					else if (t == double.class) fields[i].setDouble(row, c.getDouble(i));
				}
				rows.add(row);
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		} finally {
			c.close();
		}
		return rows;
	}

	/** null when there is no such row (callers test for null). */
	private String queryStringOrNull(String sql, String... args) {
		String s = queryString(sql, args);
		return s.isEmpty() ? null : s;
	}

	// N. shelf share

	public void createRackPortion(RackPortion rack) {
		execute("INSERT INTO mnrRackPortion (ID, AccID, UserID, VisitID, Flag) VALUES (?,?,?,?,0)",
				rack.getID(), rack.getAccID(), rack.getUserID(), rack.getVisitID());
	}

	public void createRackPortionItem(RackPortionItem i) {
		execute("INSERT INTO mnrRackPortionItem (ID, ParentID, CompanyID, ContGrpID, Percent, totalPercent, Flag) VALUES (?,?,?,?,?,?,0)",
				i.getID(), i.getParentID(), i.getCompanyID(), i.getContGrpID(), i.getPercent(), i.getTotalPercent());
	}

	public void updateRackPortionItem(RackPortionItem i2) {
		execute("UPDATE mnrRackPortionItem SET ParentID=?, CompanyID=?, ContGrpID=?, Percent=?, totalPercent=?, Flag=0 WHERE ID=?",
				i2.getParentID(), i2.getCompanyID(), i2.getContGrpID(), i2.getPercent(), i2.getTotalPercent(), i2.getID());
	}

	public ArrayList<RackPortionItem> getRackPortionItem(String iD) {
		return queryModels(RackPortionItem.class, "SELECT * FROM mnrRackPortionItem WHERE ParentID=?", nz(iD));
	}

	/** The ID of the rack's item for this company ("" for the group total) and group, or "". */
	public String getRackPortionItem(String RackID, String compID, String ContGrpID) {
		return queryString("SELECT ID FROM mnrRackPortionItem WHERE ParentID=? AND IFNULL(CompanyID,'')=? AND ContGrpID=?",
				nz(RackID), nz(compID), nz(ContGrpID));
	}

	/** The visit's rack portion ID, or "" when it has none. */
	public String getVisitRackPortion(String visitID) {
		return queryString("SELECT ID FROM mnrRackPortion WHERE VisitID=?", nz(visitID));
	}

	public ArrayList<RackPortion> getUnSynchronizedRackPortion() {
		return queryModels(RackPortion.class, "SELECT * FROM mnrRackPortion WHERE Flag=0");
	}

	public ArrayList<RackPortionItem> getUnSynchronizedRackPortionItem() {
		return queryModels(RackPortionItem.class, "SELECT * FROM mnrRackPortionItem WHERE Flag=0");
	}

	public void setRackPortionSynchronized(String iD) {
		execute("UPDATE mnrRackPortion SET Flag=1 WHERE ID=?", iD);
	}

	public void setRackPortionItemSynchronized(String iD) {
		execute("UPDATE mnrRackPortionItem SET Flag=1 WHERE ID=?", iD);
	}

	public ArrayList<DistCompany> getAllCompany() {
		return queryModels(DistCompany.class, "SELECT * FROM mnrDistCompany ORDER BY Number");
	}

	public ArrayList<DistContGrp> getAllContGrp() {
		return queryModels(DistContGrp.class, "SELECT * FROM mnrDistContGrp ORDER BY Number");
	}

	public String getCompanyName(String compID, String language) {
		return queryString("SELECT " + langName("Name", "LatinName", language) + " FROM mnrDistCompany WHERE ID=?", nz(compID));
	}

	public String getContGrpName(String ContGrpID, String language) {
		return queryString("SELECT " + langName("Name", "LatinName", language) + " FROM mnrDistContGrp WHERE ID=?", nz(ContGrpID));
	}

	/** The percent stored for this company ("" for the group total) and group, 0 when none. */
	public float getCompanyPercent(String RackID, String iD, String iD2) {
		return queryFloat("SELECT Percent FROM mnrRackPortionItem WHERE ParentID=? AND IFNULL(CompanyID,'')=? AND ContGrpID=?",
				nz(RackID), nz(iD), nz(iD2));
	}

	/** The sum of the group's company percents, leaving out compID's own (all companies for ""). */
	public float getTotalGrpPercent(String RackID, String compID, String ContGrpID) {
		return queryFloat("SELECT SUM(Percent) FROM mnrRackPortionItem WHERE ParentID=? AND ContGrpID=? AND IFNULL(CompanyID,'')<>'' AND CompanyID<>?",
				nz(RackID), nz(ContGrpID), nz(compID));
	}

	// O. stock count at the customer

	public void createInventory(Inventory inv) {
		execute("INSERT INTO mnrInventory (ID, Date, Time, AccID, UserID, VisitID, Flag) VALUES (?,?,?,?,?,?,0)",
				inv.getID(), inv.getDate(), inv.getTime(), inv.getAccID(), inv.getUserID(), inv.getVisitID());
	}

	public void createInventoryItem(InventoryItem invItem) {
		execute("INSERT INTO mnrInventoryItem (ID, ParentID, MatID, Qty, Location, Unit, Notes, Flag) VALUES (?,?,?,?,?,?,?,0)",
				invItem.getID(), invItem.getParentID(), invItem.getMatID(), invItem.getQty(), invItem.getLocation(),
				invItem.getUnit(), invItem.getNotes());
	}

	public void updateInventoryItem(InventoryItem invItem) {
		execute("UPDATE mnrInventoryItem SET ParentID=?, MatID=?, Qty=?, Location=?, Unit=?, Notes=?, Flag=0 WHERE ID=?",
				invItem.getParentID(), invItem.getMatID(), invItem.getQty(), invItem.getLocation(), invItem.getUnit(),
				invItem.getNotes(), invItem.getID());
	}

	public ArrayList<InventoryItem> getInventoryItem(String iD) {
		return queryModels(InventoryItem.class, "SELECT * FROM mnrInventoryItem WHERE ParentID=?", nz(iD));
	}

	public ArrayList<Inventory> getUnSynchronizedInventory() {
		return queryModels(Inventory.class, "SELECT * FROM mnrInventory WHERE Flag=0");
	}

	public ArrayList<InventoryItem> getUnSynchronizedInventoryItem() {
		return queryModels(InventoryItem.class, "SELECT * FROM mnrInventoryItem WHERE Flag=0");
	}

	public void setInventorySynchronized(String iD) {
		execute("UPDATE mnrInventory SET Flag=1 WHERE ID=?", iD);
	}

	public void setInventoryItemSynchronized(String iD) {
		execute("UPDATE mnrInventoryItem SET Flag=1 WHERE ID=?", iD);
	}

	/** The account's latest count: "MatID\tUnit\tQty" rows (Qty in the first unit). */
	public ArrayList<String> getCustInventory(String accID) {
		return queryRows("SELECT MatID, IFNULL(Unit,1), IFNULL(Qty,0) FROM mnrInventoryItem WHERE ParentID="
				+ "(SELECT ID FROM mnrInventory WHERE AccID=? ORDER BY rowid DESC LIMIT 1) ORDER BY rowid", nz(accID));
	}

	/** The account's count not yet sent, or null: a sent count is not added to. */
	public String getAccInventory(String accID) {
		return queryStringOrNull("SELECT ID FROM mnrInventory WHERE AccID=? AND Flag=0 ORDER BY rowid DESC LIMIT 1", nz(accID));
	}

	public String getMatInventory(String ParentID, String matID) {
		return queryStringOrNull("SELECT ID FROM mnrInventoryItem WHERE ParentID=? AND MatID=?", nz(ParentID), nz(matID));
	}

	// Q. reports. Statement rows, as the screens read them:
	// bills: ID, date, amount, ref, number, currency, title, notes, sent, rate, kind (-1 debit, 1 credit), pay type (0 cash);
	// pays: date, debit, credit, title, notes, sent, rate, kind, pay type, ID;
	// cash parts of bills: date, received, paid, bill ID, notes, sent, rate;
	// downloaded statement: date, debit, credit, title, notes, rate, pay type, kind, bill ID.

	public ArrayList<String> getBillsForCustomer(String accID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT b.ID, b.Date, IFNULL(b.Total,0), IFNULL(b.andNote,''), b.Number, IFNULL(b.CurrencyID,''), "
				+ langName("t.Name", "t.LatinName", lang) + ", IFNULL(b.Notes,''), IFNULL(b.Flag,0), IFNULL(b.CurrencyVal,1), "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN -1 ELSE 1 END, IFNULL(b.PayType,0) "
				+ "FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID WHERE b.AccCustID=UPPER(?) "
				+ "AND IFNULL(b.BillTypeID,'') NOT IN " + ORDER_TYPES + inPeriod("b.Date") + " ORDER BY b.Date",
				period(nz(accID), firstPeriod, endPeriod));
	}

	public ArrayList<String> getPaymentForCustomer(String accID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT p.Date, IFNULL(p.Debit,0), IFNULL(p.Credit,0), " + langName("t.Name", "t.LatinName", lang)
				+ ", IFNULL(p.Notes,''), IFNULL(p.Flag,0), IFNULL(p.CurrencyVal,1), CASE WHEN IFNULL(p.Debit,0)<>0 THEN 1 ELSE -1 END, 1, p.ID "
				+ "FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID=p.PayTypeID WHERE p.ContraAccID=UPPER(?)"
				+ inPeriod("p.Date") + " ORDER BY p.Date", period(nz(accID), firstPeriod, endPeriod));
	}

	/** Cash taken or paid with bills: the payment sits in Credit for an outgoing (sales) type, else in Debit. */
	public ArrayList<String> getBillPays(String accID, String firstPeriod, String endPeriod) {
		return queryRows("SELECT Date, IFNULL(Credit,0), IFNULL(Debit,0), ID, IFNULL(PayNotes,''), IFNULL(Flag,0), IFNULL(CurrencyVal,1) "
				+ "FROM mnrBill WHERE AccCustID=UPPER(?) AND (IFNULL(Debit,0)<>0 OR IFNULL(Credit,0)<>0)"
				+ inPeriod("Date") + " ORDER BY Date", period(nz(accID), firstPeriod, endPeriod));
	}

	public ArrayList<String> getCustmerMovement(String ID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT BDate, IFNULL(DefDebit,0), IFNULL(DefCredit,0), " + langName("BNName", "BNLatinName", lang)
				+ ", IFNULL(Notes,''), IFNULL(CurrencyVal,1), IFNULL(payType,0), CASE WHEN IFNULL(DefDebit,0)<>0 THEN -1 ELSE 1 END, "
				+ "IFNULL(NULLIF(BID,''),'00000000-0000-0000-0000-000000000000') FROM mnrAccStatement WHERE UPPER(CustID)=UPPER(?)"
				+ inPeriod("BDate") + " ORDER BY BDate", period(nz(ID), firstPeriod, endPeriod));
	}

	private ArrayList<String> typesWithName(String table, String where, String str) {
		String like = "%" + nz(str) + "%";
		return queryRows("SELECT ID, IFNULL(NULLIF(Name,''),LatinName) FROM " + table + " WHERE " + where
				+ " AND (Name LIKE ? OR LatinName LIKE ?) ORDER BY Number", like, like);
	}

	/** Sales bill types (outgoing), without the order type. */
	public ArrayList<String> getAllBillWithNameM(String str) {
		return typesWithName("mnrBillType", "IFNULL(bInOut,0)<>0 AND ID NOT IN " + ORDER_TYPES, str);
	}

	/** Return bill types (incoming), without the order type. */
	public ArrayList<String> getAllBillWithNameR(String str) {
		return typesWithName("mnrBillType", "IFNULL(bInOut,0)=0 AND ID NOT IN " + ORDER_TYPES, str);
	}

	/** Payment voucher types: the amount goes to the credit side. */
	public ArrayList<String> getAllPayWithName(String str) {
		return typesWithName("mnrPayType", "FldCredit=1", str);
	}

	/** Receipt types: the amount goes to the debit side. */
	public ArrayList<String> getAllReciptWithName(String str) {
		return typesWithName("mnrPayType", "FldDebit=1", str);
	}

	/** The downloaded movement report of the unit, between the two days. */
	public ArrayList<RepMovementDistUnit> getMovementDistUnit(String unitID, String str, String str2, String costJob) {
		return queryModels(RepMovementDistUnit.class, "SELECT * FROM mnrRepMovementDistUnit WHERE 1=1" + inPeriod("DateV")
				+ " ORDER BY DateV", period(str, str2));
	}

	/** The unit's local bills (BillType 3 sales, 5 returns; payType 0 cash). */
	public ArrayList<RepMovementDistUnit> getBillsVen(String unitID, String str, String str2, String costjobID) {
		return queryModels(RepMovementDistUnit.class, "SELECT b.ID, b.Total AS Value, 0 AS Type, b.PayType AS payType, b.Number AS number, "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN 3 ELSE 5 END AS BillType, b.andNote AS code, t.LatinName AS BillTypeLatinName, "
				+ "t.Name AS BillTypeName, b.AccCustName AS AccName, b.Date AS DateV, b.Debit, b.Credit "
				+ "FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID WHERE b.UserID=? AND (?='' OR b.CostJobID=?) "
				+ "AND IFNULL(b.BillTypeID,'') NOT IN " + ORDER_TYPES + inPeriod("b.Date") + " ORDER BY b.Date",
				period(nz(unitID), nz(costjobID), nz(costjobID), str, str2));
	}

	/** Local receipts (Type 3) and payments (Type 4). */
	public ArrayList<RepMovementDistUnit> getPayVen(String unitID, String str, String str2, String costjobID) {
		return queryModels(RepMovementDistUnit.class, "SELECT p.ID, CASE WHEN IFNULL(p.Debit,0)<>0 THEN p.Debit ELSE p.Credit END AS Value, "
				+ "CASE WHEN IFNULL(p.Debit,0)<>0 THEN 3 ELSE 4 END AS Type, 1 AS payType, p.Number AS number, 0 AS BillType, "
				+ "t.LatinName AS BillTypeLatinName, t.Name AS BillTypeName, a.Name AS AccName, p.Date AS DateV, p.Debit, p.Credit "
				+ "FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID=p.PayTypeID LEFT JOIN mnrAcc a ON a.ID=p.ContraAccID "
				+ "WHERE (?='' OR p.CostJobID=?)" + inPeriod("p.Date") + " ORDER BY p.Date",
				period(nz(costjobID), nz(costjobID), str, str2));
	}

	/** Cash taken (Type 3) or paid (Type 4) with the unit's bills. */
	public ArrayList<RepMovementDistUnit> getPayBillVen(String unitID, String str, String str2, String costjobID) {
		return queryModels(RepMovementDistUnit.class, "SELECT b.ID, CASE WHEN IFNULL(b.Credit,0)<>0 THEN b.Credit ELSE b.Debit END AS Value, "
				+ "CASE WHEN IFNULL(b.Credit,0)<>0 THEN 3 ELSE 4 END AS Type, 1 AS payType, b.Number AS number, 0 AS BillType, "
				+ "b.andNote AS code, t.LatinName AS BillTypeLatinName, t.Name AS BillTypeName, b.AccCustName AS AccName, "
				+ "b.Date AS DateV, b.Debit, b.Credit FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID "
				+ "WHERE b.UserID=? AND (?='' OR b.CostJobID=?) AND (IFNULL(b.Debit,0)<>0 OR IFNULL(b.Credit,0)<>0)"
				+ inPeriod("b.Date") + " ORDER BY b.Date", period(nz(unitID), nz(costjobID), nz(costjobID), str, str2));
	}

	/** One record per bill or pay of each of the unit's visits in the period, one for a visit without any. */
	public synchronized ArrayList<VisitRepRec> getVisitRep(String unitID, String language, String str, String str3) {
		ArrayList<VisitRepRec> list = new ArrayList<VisitRepRec>();
		String moves = "SELECT b.VisitID, b.ID MoveID, " + langName("t.Name", "t.LatinName", language) + " MoveName, "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN IFNULL(b.Total,0) ELSE 0 END MoveDebit, "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN 0 ELSE IFNULL(b.Total,0) END MoveCredit, b.Flag MoveFlag, b.Date MoveDate "
				+ "FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID UNION ALL "
				+ "SELECT p.VisitID, '', " + langName("t.Name", "t.LatinName", language) + ", IFNULL(p.Credit,0), IFNULL(p.Debit,0), p.Flag, p.Date "
				+ "FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID=p.PayTypeID";
		Cursor c = getReadableDatabase().rawQuery("SELECT v.ID, " + langName("c.Name", "c.LatinName", language) + ", "
				+ langName("p.Name", "p.LatinName", language) + ", v.BeginDate, v.Notes, pc.CustID, "
				+ "m.MoveID, m.MoveName, m.MoveDebit, m.MoveCredit, m.MoveFlag FROM mnrVisit v "
				+ "LEFT JOIN (SELECT AccID, MIN(CustID) CustID, MIN(PathID) PathID FROM mnrDISTPathCust GROUP BY AccID) pc ON pc.AccID=v.AccID "
				+ "LEFT JOIN mnrCust c ON c.ID=pc.CustID LEFT JOIN mnrDISTPaths p ON p.ID=pc.PathID "
				+ "LEFT JOIN (" + moves + ") m ON m.VisitID=v.ID WHERE v.UserID=?" + inPeriod("v.BeginDate")
				+ " ORDER BY v.BeginDate, m.MoveDate", period(nz(unitID), str, str3));
		try {
			while (c.moveToNext()) {
				VisitRepRec r = new VisitRepRec();
				r.VisitID = nz(c.getString(0));
				r.CustomerName = nz(c.getString(1));
				r.PathName = nz(c.getString(2));
				r.BeginDate = nz(c.getString(3));
				r.VisitNotes = nz(c.getString(4));
				r.CustID = nz(c.getString(5));
				if (!c.isNull(9)) {
					r.MoveID = nz(c.getString(6));
					r.MoveName = nz(c.getString(7));
					r.MoveDebitf = c.getFloat(8);
					r.MoveCreditf = c.getFloat(9);
					r.MoveDebit = String.valueOf(r.MoveDebitf);
					r.MoveCredit = String.valueOf(r.MoveCreditf);
					r.MoveFlag = c.getInt(10) == 1 ? "Sent" : "Not Sent";
				}
				list.add(r);
			}
		} finally {
			c.close();
		}
		return list;
	}

	/** Customers on the paths with no visit in the period: "name\tpath\tphone". */
	public ArrayList<String> getUnVisitedRep(String language, String str, String str2) {
		return queryRows("SELECT " + langName("c.Name", "c.LatinName", language) + ", " + langName("p.Name", "p.LatinName", language)
				+ ", IFNULL(NULLIF(c.Mobile,''),IFNULL(c.Phone1,'')) FROM mnrDISTPathCust pc JOIN mnrCust c ON c.ID=pc.CustID "
				+ "LEFT JOIN mnrDISTPaths p ON p.ID=pc.PathID WHERE NOT EXISTS (SELECT 1 FROM mnrVisit v WHERE v.AccID=pc.AccID"
				+ inPeriod("v.BeginDate") + ") ORDER BY p.Number, pc.Number", period(str, str2));
	}

	private ArrayList<Bill> orders(int flag, String unitID, String day, String custName) {
		return queryModels(Bill.class, "SELECT * FROM mnrBill WHERE BillTypeID IN " + ORDER_TYPES + " AND UserID=? AND Flag=? "
				+ "AND (?='' OR AccCustName=?)" + inPeriod("Date") + " ORDER BY Date",
				period(nz(unitID), String.valueOf(flag), nz(custName), nz(custName), day, day));
	}

	/** The unit's sent orders of that day (of that customer, unless custName is ""). */
	public ArrayList<Bill> getOrderRepSend(String unitID, String language, String str, String custName) {
		return orders(1, unitID, str, custName);
	}

	public ArrayList<Bill> getOrderRepNotSend(String unitID, String language, String str, String custName) {
		return orders(0, unitID, str, custName);
	}

	/** The targets grouped by period. */
	public ArrayList<UnitTargetRep> getUnitTarget() {
		return queryModels(UnitTargetRep.class, "SELECT * FROM mnrUnitTarget ORDER BY PeriodName, MatID");
	}

	/** When the targets were downloaded. */
	public String getUnitTargetRepDate() {
		return queryString("SELECT MAX(TimeIn) FROM mnrUnitTarget");
	}

}
