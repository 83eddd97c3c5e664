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

	private static final String UNSENT_CUSTS = "(SELECT ID FROM mnrNewCust WHERE Flag = 0)";
	/** The downloaded tables in getSettingFromWeb's order, each with the rows a download keeps: those not yet sent. */
	private static final String[][] MASTER_TABLES = {
			{"mnrDistUnit", null}, {"mnrDISTPathUnit", null}, {"mnrDISTPathCust", "CustID IN " + UNSENT_CUSTS},
			{"mnrCust", "ID IN " + UNSENT_CUSTS}, {"mnrAcc", "CustID IN " + UNSENT_CUSTS}, {"mnrPayType", null},
			{"mnrSellMan", null}, {"mnrCostJob", null}, {"mnrCurrency", null}, {"mnrDISTPaths", null},
			{"mnrMaterial", null}, {"mnrBillType", null}, {"mnrStore", null}, {"mnrMatStore", null},
			{"mnrAccStatement", null}, {"mnrNotSellReason", "Flag = 0"}, {"mnrDeletedBill", null},
			{"mnrDistActivity", null}, {"mnrDistQuiz", null}, {"mnrDistQuizItem", null}, {"mnrDistMultiAnswer", null},
			{"mnrDistUnitQuiz", null}, {"mnrDistCompany", null}, {"mnrDistContGrp", null}, {"mnrDistExpense", null},
			{"mnrUnitTarget", null}, {"mnrRepMovementDistUnit", null}, {"mnrShowQuentityReport", null},
			{"mnrDistSrc", null}, {"mnrRepStrDetail", null}};

	public synchronized void exeQuery(String sSQL) {
		execute(sSQL);
	}

	public synchronized Cursor retrieveDate(String qry) {
		return getReadableDatabase().rawQuery(qry, null);
	}

	public synchronized long insertData(String str, ContentValues values) {
		return getWritableDatabase().insertOrThrow(str, null, values);
	}

	/** Runs sql on the company server's connection (see the field connection). */
	public synchronized java.sql.ResultSet getRData(String sql) throws java.sql.SQLException {
		return connection.createStatement().executeQuery(sql);
	}

	/** Empties every table but the connection settings (mnrSetting). */
	public synchronized void resetData() {
		for (String table : queryRows("SELECT name FROM sqlite_master WHERE type = 'table' AND name LIKE 'mnr%' AND name <> 'mnrSetting'"))
			execute("DELETE FROM " + table);
	}

	/** Whether a material has this name (Arabic or Latin). */
	public boolean checkExists(String str) {
		return queryInt("SELECT COUNT(*) FROM mnrMaterial WHERE Name = ? OR LatinName = ?", str, str) > 0;
	}

	public synchronized void createSetting(String HOST, String USER, String PASS, String DB) {
		execute("INSERT INTO mnrSetting (Host, User, Pass, DB) VALUES (?, ?, ?, ?)", HOST, USER, PASS, DB);
	}

	/** [host, user, pass, db] of the newest setting, or an empty list. */
	public ArrayList<String> getConnectionSetting() {
		ArrayList<String> rows = queryRows("SELECT Host, User, Pass, DB FROM mnrSetting ORDER BY rowid DESC LIMIT 1");
		return rows.isEmpty() ? rows : new ArrayList<String>(java.util.Arrays.asList(rows.get(0).split("\t", -1)));
	}

	/** Deletes the older settings; the newest one stays (UserSettingsActivity reads it right after). */
	public synchronized void deleteConnectionSetting() {
		execute("DELETE FROM mnrSetting WHERE rowid < (SELECT MAX(rowid) FROM mnrSetting)");
	}

	public String getHost() {
		return queryString("SELECT Host FROM mnrSetting ORDER BY rowid DESC LIMIT 1");
	}

	/**
	 * Loads ObtaVik/&lt;str&gt; of external storage, as sent by the socket server, and returns the host of the
	 * connection setting. Under the root element, each child is a downloaded table (MASTER_TABLES) holding
	 * &lt;row&gt; elements whose children are named as its columns, or &lt;CSetting&gt;&lt;row&gt; with HOST, USER,
	 * PASS, DB. Each table given replaces the local one as in getSettingFromWeb.
	 */
	public synchronized String getSettingFromXML(String str, Context activity) {
		org.w3c.dom.Element root;
		try {
			java.io.File file = new java.io.File(android.os.Environment.getExternalStorageDirectory() + "/ObtaVik", str);
			root = javax.xml.parsers.DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
		} catch (Exception e) {
			throw new IllegalStateException(str + " could not be read", e);
		}
		SQLiteDatabase db = getWritableDatabase();
		db.beginTransaction();
		try {
			for (org.w3c.dom.Element table : childElements(root)) {
				ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
				for (org.w3c.dom.Element row : childElements(table)) {
					ContentValues values = new ContentValues();
					for (org.w3c.dom.Element column : childElements(row))
						values.put(column.getTagName(), column.getTextContent());
					rows.add(values);
				}
				if (table.getTagName().equals("CSetting")) {
					for (ContentValues s : rows)
						createSetting(s.getAsString("HOST"), s.getAsString("USER"), s.getAsString("PASS"), s.getAsString("DB"));
					deleteConnectionSetting();
				} else {
					for (String[] master : MASTER_TABLES)
						if (master[0].equalsIgnoreCase(table.getTagName())) replaceDownloaded(master, rows);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return getHost();
	}

	private static ArrayList<org.w3c.dom.Element> childElements(org.w3c.dom.Element parent) {
		ArrayList<org.w3c.dom.Element> children = new ArrayList<org.w3c.dom.Element>();
		for (org.w3c.dom.Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof org.w3c.dom.Element) children.add((org.w3c.dom.Element) n);
		return children;
	}

	/** The web download (UserSettingsActivity): stores the lists as getSettingFromWeb below and tells how many rows. */
	public String getSettingFromWeb(DistUnit du, ArrayList<PathUnit> paths, ArrayList<PathCust> custs, ArrayList<Customer> customers, ArrayList<Account> account, ArrayList<PayType> payTypes, ArrayList<Salesman> salesmans, ArrayList<CostJob> costJobs, ArrayList<Currency> currencies, ArrayList<DistPath> distPaths, ArrayList<Material> materials, ArrayList<BillType> billTypes, ArrayList<Store> stores, ArrayList<MatStore> matStores, ArrayList<DistAccStatement> distAccStatements, ArrayList<NSReason> nsReasons, ArrayList<String> DeletedBill, ArrayList<DistActivity> distActivitys, ArrayList<DistQuiz> distQuizs, ArrayList<DistQuizItem> distQuizItems, ArrayList<DistMultiAnswer> distMultiAnswers, ArrayList<DistUnitQuiz> distUnitQuizs, ArrayList<DistCompany> distCompanys, ArrayList<DistContGrp> distContGrps, ArrayList<DistExpense> distExpenses, ArrayList<UnitTargetRep> unitTargetReps, ArrayList<RepMovementDistUnit> repMovmentDistUnits, ArrayList<showQuentityReport> showQuentityReports) {
		return ": " + storeDownload(du, paths, custs, customers, account, payTypes, salesmans, costJobs, currencies, distPaths, materials, billTypes, stores, matStores, distAccStatements, nsReasons, DeletedBill, distActivitys, distQuizs, distQuizItems, distMultiAnswers, distUnitQuizs, distCompanys, distContGrps, distExpenses, unitTargetReps, repMovmentDistUnits, showQuentityReports, null, null) + " rows";
	}

	/** The SQL Server download (DirectCommander), with the unit's bill-type sources and report strings. */
	public void getSettingFromWeb(DistUnit distUnit, ArrayList<PathUnit> paths, ArrayList<PathCust> custs, ArrayList<Customer> customers, ArrayList<Account> accounts, ArrayList<PayType> payTypes, ArrayList<Salesman> salesmans, ArrayList<CostJob> costJobs, ArrayList<Currency> currencies, ArrayList<DistPath> distPaths, ArrayList<Material> materials, ArrayList<BillType> billTypes, ArrayList<Store> stores, ArrayList<MatStore> matStores, ArrayList<DistAccStatement> distAccStatements, ArrayList<NSReason> nsReasons, ArrayList<String> deletedBills, ArrayList<DistActivity> distActivitys, ArrayList<DistQuiz> distQuizs, ArrayList<DistQuizItem> distQuizItems, ArrayList<DistMultiAnswer> distMultiAnswers, ArrayList<DistUnitQuiz> distUnitQuizs, ArrayList<DistCompany> distCompanys, ArrayList<DistContGrp> distContGrps, ArrayList<DistExpense> distExpenses, ArrayList<UnitTargetRep> unitTargetReps, ArrayList<RepMovementDistUnit> repMovmentDistUnits, ArrayList<showQuentityReport> showQuentityReports, ArrayList<DistSrc> DistSrcs, ArrayList<RepStrDetail> RepStrDetails) {
		storeDownload(distUnit, paths, custs, customers, accounts, payTypes, salesmans, costJobs, currencies, distPaths, materials, billTypes, stores, matStores, distAccStatements, nsReasons, deletedBills, distActivitys, distQuizs, distQuizItems, distMultiAnswers, distUnitQuizs, distCompanys, distContGrps, distExpenses, unitTargetReps, repMovmentDistUnits, showQuentityReports, DistSrcs, RepStrDetails);
	}

	/** Stores the unit's master data (MASTER_TABLES, same order) in one transaction; a null list leaves its table as it was. */
	private synchronized int storeDownload(Object... lists) {
		SQLiteDatabase db = getWritableDatabase();
		int count = 0;
		db.beginTransaction();
		try {
			for (int i = 0; i < lists.length; i++) {
				if (lists[i] == null) continue;
				ArrayList<ContentValues> rows = new ArrayList<ContentValues>();
				for (Object model : lists[i] instanceof java.util.List ? (java.util.List<?>) lists[i] : java.util.Collections.singletonList(lists[i]))
					rows.add(model instanceof String ? idValues((String) model) : modelValues(model));
				replaceDownloaded(MASTER_TABLES[i], rows);
				count += rows.size();
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		return count;
	}

	private static ContentValues idValues(String id) {
		ContentValues values = new ContentValues();
		values.put("ID", id);
		return values;
	}

	/**
	 * The model's fields by name (schema.sql names the columns as the fields). Numbers go in by their decimal
	 * text, so a float 1.1 is stored as 1.1; the column's type turns the text back into a number.
	 */
	private static ContentValues modelValues(Object model) {
		ContentValues values = new ContentValues();
		for (java.lang.reflect.Field field : model.getClass().getDeclaredFields()) {
			if (java.lang.reflect.Modifier.isStatic(field.getModifiers())) continue;
			field.setAccessible(true);
			try {
				Object value = field.get(model);
				values.put(field.getName(), value == null ? null : value.toString());
			} catch (IllegalAccessException e) {
				throw new IllegalStateException(e);
			}
		}
		return values;
	}

	/** Replaces the rows of master[0], but for those matching master[1], with rows. */
	private synchronized void replaceDownloaded(String[] master, ArrayList<ContentValues> rows) {
		execute("DELETE FROM " + master[0] + (master[1] == null ? "" : " WHERE NOT IFNULL(" + master[1] + ", 0)"));
		insertColumns(master[0], rows);
	}

	/** Inserts the rows' values whose keys name columns of the table, in any case; the other values are left out. */
	private synchronized void insertColumns(String table, ArrayList<ContentValues> rows) {
		java.util.HashMap<String, String> columns = new java.util.HashMap<String, String>();
		for (String info : queryRows("PRAGMA table_info(" + table + ")")) {
			String name = info.split("\t")[1];
			columns.put(name.toLowerCase(java.util.Locale.ROOT), name);
		}
		for (ContentValues row : rows) {
			ContentValues values = new ContentValues();
			for (String key : row.keySet()) {
				String column = columns.get(key.toLowerCase(java.util.Locale.ROOT));
				if (column != null) values.put(column, row.getAsString(key));
			}
			getWritableDatabase().insertOrThrow(table, null, values);
		}
	}

	public synchronized void clearMatStore() {
		execute("DELETE FROM mnrMatStore");
	}

	public synchronized void createMatStore(MatStore matStore) {
		insertColumns("mnrMatStore", new ArrayList<ContentValues>(java.util.Collections.singletonList(modelValues(matStore))));
	}

	/** Removes the sent bills (with their items and serial numbers) and payments that the server dropped (mnrDeletedBill). */
	public synchronized void updateAccountingBill() {
		String dropped = "Flag <> 0 AND ID IN (SELECT UPPER(ID) FROM mnrDeletedBill)";
		execute("DELETE FROM mnrBillItem WHERE mnrBillID IN (SELECT ID FROM mnrBill WHERE " + dropped + ")");
		execute("DELETE FROM mnrBillSN WHERE BillID IN (SELECT ID FROM mnrBill WHERE " + dropped + ")");
		execute("DELETE FROM mnrBill WHERE " + dropped);
		execute("DELETE FROM mnrPay WHERE " + dropped);
	}

	// D: the downloaded unit's row (mnrDistUnit holds that one row)

	private String unitText(String column) {
		return queryString("SELECT " + column + " FROM mnrDistUnit");
	}

	private boolean unitFlag(String column) {
		return queryInt("SELECT " + column + " FROM mnrDistUnit") == 1;
	}

	private int unitInt(String column, String unitID) {
		return queryInt("SELECT " + column + " FROM mnrDistUnit WHERE ID = ?", unitID);
	}

	private String unitTextOf(String column, String unitID) {
		return queryString("SELECT " + column + " FROM mnrDistUnit WHERE ID = ?", unitID);
	}

	/** "id\tname" of the row of table that the unit's column points to, the name in the language; " " when none. */
	private String unitDefault(String column, String table, String unitID, String language) {
		ArrayList<String> rows = queryRows("SELECT t.ID, t." + ("ar".equals(language) ? "Name" : "LatinName") + " FROM mnrDistUnit u JOIN "
				+ table + " t ON t.ID = u." + column + " WHERE u.ID = ?", unitID);
		return rows.isEmpty() ? " " : rows.get(0);
	}

	public String getUnitID() {
		return unitText("ID");
	}

	public String getUnitName() {
		return unitText("Name");
	}

	public String getDistStoreID() {
		return unitText("DistStoreID");
	}

	public String getDistCustomBillID() {
		return unitText("DistCustomBillID");
	}

	public String getMainCustAccID() {
		return unitText("MainCustAccID");
	}

	public String getPrefix() {
		return unitText("prefix");
	}

	/** The number of the unit's last invoice. */
	public int getInvCode(String unitID) {
		return unitInt("InvCode", unitID);
	}

	public synchronized void updateInvCode(String unitID) {
		execute("UPDATE mnrDistUnit SET InvCode = IFNULL(InvCode, 0) + 1 WHERE ID = ?", unitID);
	}

	/** A sent bill's number becomes the last invoice number, unless a later one was already counted. */
	public synchronized void updateInvCodeWithNumber(String unitID, float number) {
		execute("UPDATE mnrDistUnit SET InvCode = MAX(IFNULL(InvCode, 0), ?) WHERE ID = ?", (int) number, unitID);
	}

	/** [Header, Header2, Header3, Footer, Footer2, Footer3] of the unit's prints, or an empty list. */
	public ArrayList<String> getHeaderFooter(String unitID) {
		ArrayList<String> rows = queryRows("SELECT Header, Header2, Header3, Footer, Footer2, Footer3 FROM mnrDistUnit WHERE ID = ?", unitID);
		return rows.isEmpty() ? rows : new ArrayList<String>(java.util.Arrays.asList(rows.get(0).split("\t", -1)));
	}

	/** The base currency: the one numbered first. */
	public String getDefaultCur() {
		return queryString("SELECT ID FROM mnrCurrency ORDER BY Number LIMIT 1");
	}

	/** The activity of the unit's main customer account, which new customer accounts share. */
	public String getActivityID() {
		return queryString("SELECT a.ActivityID FROM mnrAcc a JOIN mnrDistUnit u ON a.ID = u.MainCustAccID");
	}

	public int getAutoPrint(String unitID) {
		return unitInt("AutoPrint", unitID);
	}

	public int getAvgVisitTime(String unitID) {
		return unitInt("AvgVisitTime", unitID);
	}

	public int getDailyVisitNum(String unitID) {
		return unitInt("DailyVisitNum", unitID);
	}

	public float getDistanse(String userID) {
		return queryFloat("SELECT Distanse FROM mnrDistUnit WHERE ID = ?", userID);
	}

	public int getExpLstDays(String unitID) {
		return unitInt("ExpLstDays", unitID);
	}

	public String getExpFromDate(String unitID) {
		return unitTextOf("ExpFromDate", unitID);
	}

	public String getExpToDate(String unitID) {
		return unitTextOf("ExpToDate", unitID);
	}

	public boolean getAllowAddNS() {
		return unitFlag("bAllowAddNS");
	}

	public int requireInsertNSReason(String unitID) {
		return unitInt("InsertNSReason", unitID);
	}

	public boolean getshowActivity() {
		return unitFlag("bshowActivity");
	}

	public boolean getshowInvent() {
		return unitFlag("bshowInvent");
	}

	public boolean getshowNS() {
		return unitFlag("bshowNS");
	}

	public boolean getshowQuestion() {
		return unitFlag("bshowQuestion");
	}

	public boolean getshowRackPor() {
		return unitFlag("bshowRackPor");
	}

	/** Adding a customer adds an account: the unit's ChangeAccounts privilege. */
	public int getAddNewCustPriv(String unitID) {
		return unitInt("ChangeAccounts", unitID);
	}

	public int getAlertActBudgetPriv(String unitID) {
		return unitInt("ActBudget", unitID);
	}

	/** The bonus is the invoice's offer quantity. */
	public int getHideBonusPriv(String unitID) {
		return unitInt("HideInvOfferQuantity", unitID);
	}

	public int getNoInvoicePriv(String unitID) {
		return unitInt("NoInVoices", unitID);
	}

	public int getNoPaymentPriv(String unitID) {
		return unitInt("NoPayments", unitID);
	}

	public int getNoRemainPriv(String unitID) {
		return unitInt("NoRemain", unitID);
	}

	public int getSnFlagInPriv(String mIDs) {
		return queryInt("SELECT SnFlagIn FROM mnrMaterial WHERE ID = ?", mIDs);
	}

	public int getSnFlagOutPriv(String mIDs) {
		return queryInt("SELECT SnFlagOut FROM mnrMaterial WHERE ID = ?", mIDs);
	}

	public int getSnFlagPriv(String mIDs) {
		return queryInt("SELECT SnFlag FROM mnrMaterial WHERE ID = ?", mIDs);
	}

	/** The cash privilege of a bill type (the screens name the bill type's ID payTypeID). */
	public int getbCashPriv(String payTypeID) {
		return queryInt("SELECT bCash FROM mnrBillType WHERE ID = ?", payTypeID);
	}

	public int getbChangeCustData(String unitID) {
		return unitInt("bChangeCustData", unitID);
	}

	public int getbChangeCustLoc(String unitID) {
		return unitInt("bChangeCustLoc", unitID);
	}

	public int getbExcedActBudgetPriv(String unitID) {
		return unitInt("bExcedActBudget", unitID);
	}

	public int getbNotShwCustBalPriv(String unitID) {
		return unitInt("bNotShwCustBal", unitID);
	}

	public int getbVisitInAreaPriv(String userID) {
		return unitInt("bVisitInArea", userID);
	}

	public String getMainCostJob(String unitID, String language) {
		return unitDefault("DistCostJobID", "mnrCostJob", unitID, language);
	}

	public String getMainSalesman(String unitID, String language) {
		return unitDefault("SalesManID", "mnrSellMan", unitID, language);
	}

	/** The unit's own account (its cash box). */
	public String getMainAcc(String unitID, String language) {
		return unitDefault("DistAccID", "mnrAcc", unitID, language);
	}


	// ---- E, F, G, M, P: customers, accounts, paths, visits, images and locations (issue 6) ----


	// ---- H, I, J, K, L: bill types, bills, payments, currencies, materials (issue 7) ----


	// ---- N, O, Q: shelf share, stock count, reports (issue 8) ----

}
