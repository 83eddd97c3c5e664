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

	// ---- infrastructure, settings, download, the unit's settings ----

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
	 * PASS, DB, or &lt;FilePeriod&gt;&lt;row&gt; with the company's period and decimals. Each table given replaces the
	 * local one as in getSettingFromWeb.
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
					// downloaded reasons count as sent, as the web and direct downloads set them
					if (table.getTagName().equalsIgnoreCase("mnrNotSellReason"))
						values.put("Flag", 1);
					rows.add(values);
				}
				if (table.getTagName().equals("CSetting")) {
					for (ContentValues s : rows)
						createSetting(s.getAsString("HOST"), s.getAsString("USER"), s.getAsString("PASS"), s.getAsString("DB"));
					deleteConnectionSetting();
				} else if (table.getTagName().equals("FilePeriod")) {
					for (ContentValues p : rows)
						storeFilePeriod(activity, p);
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

	/** The company's period and decimals (FilePeriod), kept as the web download keeps them. */
	private static void storeFilePeriod(Context activity, ContentValues p) {
		android.content.SharedPreferences.Editor editor = android.preference.PreferenceManager.getDefaultSharedPreferences(activity).edit();
		if (!p.getAsString("firstPeriod").isEmpty() && !p.getAsString("endPeriod").isEmpty())
			editor.putString("firstPeriod", p.getAsString("firstPeriod")).putString("endPeriod", p.getAsString("endPeriod"));
		int priceFloat = Utility.tryParseInt(p.getAsString("priceFloat"));
		editor.putInt("vatOnTotal", Utility.tryParseInt(p.getAsString("vatOnTotal"))).putInt("priceFloat", priceFloat)
				.putInt("qtyFloat", Utility.tryParseInt(p.getAsString("qtyFloat"))).apply();
		Utility.setpriceFloat(priceFloat);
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

	/** Replaces the rows of master[0], but for those matching master[1], with rows; a row whose ID a kept row holds stays out. */
	private synchronized void replaceDownloaded(String[] master, ArrayList<ContentValues> rows) {
		execute("DELETE FROM " + master[0] + (master[1] == null ? "" : " WHERE NOT IFNULL(" + master[1] + ", 0)"));
		ArrayList<String> kept = master[1] == null ? new ArrayList<String>() : queryRows("SELECT ID FROM " + master[0]);
		ArrayList<ContentValues> fresh = new ArrayList<ContentValues>();
		for (ContentValues row : rows) {
			String id = null;
			for (String key : row.keySet())
				if (key.equalsIgnoreCase("ID")) id = row.getAsString(key);
			if (!kept.contains(id)) fresh.add(row);
		}
		insertColumns(master[0], fresh);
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
		insertModel("mnrMatStore", matStore);
	}

	/** Inserts one model as insertColumns does its fields (modelValues). */
	private void insertModel(String table, Object model) {
		insertColumns(table, new ArrayList<ContentValues>(java.util.Collections.singletonList(modelValues(model))));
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


	// ---- customers, accounts, paths, visits, images and locations ----

	/** The name column that (id, lang) getters read: Name for "ar", LatinName otherwise. */
	private static String langColumn(String lang) {
		return "ar".equals(lang) ? "Name" : "LatinName";
	}

	/** Every row of sql, each made into a model by row. */
	private synchronized <T> ArrayList<T> readModels(String sql, java.util.function.Function<Cursor, T> row, String... args) {
		ArrayList<T> list = new ArrayList<T>();
		Cursor c = getReadableDatabase().rawQuery(sql, args);
		try {
			while (c.moveToNext())
				list.add(row.apply(c));
		} finally {
			c.close();
		}
		return list;
	}

	/** The first model of the list, or null when there is none. */
	private static <T> T first(ArrayList<T> list) {
		return list.isEmpty() ? null : list.get(0);
	}

	/** INSERT INTO table (columns) VALUES (?, ...), one value per column. */
	private void insertRow(String table, String columns, Object... values) {
		StringBuilder marks = new StringBuilder();
		for (int i = 0; i < values.length; i++)
			marks.append(i == 0 ? "?" : ",?");
		execute("INSERT INTO " + table + " (" + columns + ") VALUES (" + marks + ")", values);
	}

	// -- E: customers, new customers and their locations

	private static final String CUST_COLUMNS = "visitedFlag,ID,Number,Name,LatinName,PriceType,DiscRate,Barcode,Prefix,Suffix,"
			+ "Country,City,Area,Street,Nationality,PoBox,MailBox,Phone1,Phone2,Mobile,Fax,Telex,Email,WebPage,Notes,"
			+ "TermType,TermCnt,SalesmanID,Inactive,Hold,VATAccID,Longitude,Latitude,TaxNum";

	/** A customer from the columns of mnrCust (c.*); an AccName/AccID pair goes to Telex/Notes, a ShowName to Name. */
	private static Customer toCustomer(Cursor c) {
		Customer cust = new Customer(c.getString(1), c.getInt(2), c.getString(3), c.getString(4), c.getInt(5),
				c.getFloat(6), c.getString(7), c.getString(8), c.getString(9), c.getString(10), c.getString(11),
				c.getString(12), c.getString(13), c.getString(14), c.getString(15), c.getString(16), c.getString(17),
				c.getString(18), c.getString(19), c.getString(20), c.getString(21), c.getString(22), c.getString(23),
				c.getString(24), c.getInt(25), c.getInt(26), c.getString(27), c.getInt(28), c.getInt(29),
				c.getString(30), c.getFloat(31), c.getFloat(32));
		cust.setVisitedFlag(c.getInt(0));
		cust.setTaxNum(c.getString(33));
		int i = c.getColumnIndex("AccName");
		if (i >= 0) {
			cust.setTelex(c.getString(i));
			cust.setNotes(c.getString(c.getColumnIndex("AccID")));
		}
		i = c.getColumnIndex("ShowName");
		if (i >= 0)
			cust.setName(c.getString(i));
		return cust;
	}

	private static Object[] customerValues(Customer c) {
		return new Object[] { c.getVisitedFlag(), c.getID(), c.getNumber(), c.getName(), c.getLatinName(),
				c.getPriceType(), c.getDiscRate(), c.getBarcode(), c.getPrefix(), c.getSuffix(), c.getCountry(),
				c.getCity(), c.getArea(), c.getStreet(), c.getNationality(), c.getPoBox(), c.getMailBox(),
				c.getPhone1(), c.getPhone2(), c.getMobile(), c.getFax(), c.getTelex(), c.getEmail(), c.getWebPage(),
				c.getNotes(), c.getTermType(), c.getTermCnt(), c.getSalesmanID(), c.getInactive(), c.getHold(),
				c.getVATAccID(), c.getLongitude(), c.getLatitude(), c.getTaxNum() };
	}

	/** Customers whose Name or LatinName holds label, named in lang. */
	public synchronized ArrayList<Customer> getAllCustomers(String label, String lang) {
		return readModels("SELECT *, " + langColumn(lang) + " AS ShowName FROM mnrCust"
				+ " WHERE Name LIKE '%' || ? || '%' OR LatinName LIKE '%' || ? || '%' ORDER BY Number",
				DatabaseController::toCustomer, label, label);
	}

	public synchronized ArrayList<Customer> getCustomerByBarcode(String label, String lang) {
		return readModels("SELECT *, " + langColumn(lang) + " AS ShowName FROM mnrCust WHERE Barcode = ? ORDER BY Number",
				DatabaseController::toCustomer, label);
	}

	/** The customer with this ID, or null. */
	public synchronized Customer getCustByID(String ID) {
		return first(readModels("SELECT * FROM mnrCust WHERE ID = ?", DatabaseController::toCustomer, ID));
	}

	public synchronized Customer getCust(String str) {
		return getCustByID(str);
	}

	/** The customer ID of an account. A null ID (a visit begun without one) matches nothing, as do the path and name getters below. */
	public synchronized String getCustomerID(String accID) {
		return queryString("SELECT CustID FROM mnrAcc WHERE ID = ?", String.valueOf(accID));
	}

	public synchronized String getCustIDFromAcc(String accID) {
		return getCustomerID(accID);
	}

	public synchronized String getCustID(String accountID) {
		return getCustomerID(accountID);
	}

	/** The Number of the customer so named, or -1 when there is none. */
	public synchronized int getCustNumber(String name) {
		return queryInt("SELECT IFNULL((SELECT Number FROM mnrCust WHERE Name = ?), -1)", name);
	}

	public synchronized String getCustBarcode(String custID) {
		return queryString("SELECT Barcode FROM mnrCust WHERE ID = ?", custID);
	}

	/** Whether the unit picks customers by scanning their barcode. */
	public synchronized boolean getSelectCustFromBarcode(String unitID) {
		return queryInt("SELECT BarCodeMode FROM mnrDistUnit WHERE ID = ?", unitID) == 1;
	}

	public synchronized String getCustomerName(String custID) {
		return queryString("SELECT Name FROM mnrCust WHERE ID = ?", String.valueOf(custID));
	}

	public synchronized String getCustomerName(String ID, String lang) {
		return queryString("SELECT " + langColumn(lang) + " FROM mnrCust WHERE ID = ?", ID);
	}

	/** The mobile number of the customer so named. */
	public synchronized String getCustomerMobileNumber(String name) {
		return queryString("SELECT Mobile FROM mnrCust WHERE Name = ? OR LatinName = ?", name, name);
	}

	public synchronized String getCustomerMobileNumber(String custID, String language) {
		return queryString("SELECT Mobile FROM mnrCust WHERE ID = ?", custID);
	}

	/** "latitude,longitude" of the customer as VisitActivity shows a fix, which it saves with the latitude in Longitude. */
	public synchronized String getCustomerLoc(String ID) {
		return getCustomerLocLon(ID) + "," + getCustomerLocLat(ID);
	}

	public synchronized float getCustomerLocLat(String ID) {
		return queryFloat("SELECT Latitude FROM mnrCust WHERE ID = ?", ID);
	}

	public synchronized float getCustomerLocLon(String ID) {
		return queryFloat("SELECT Longitude FROM mnrCust WHERE ID = ?", ID);
	}

	public synchronized void createCustomer(Customer c) {
		insertRow("mnrCust", CUST_COLUMNS, customerValues(c));
	}

	public synchronized void updateCustomer(Customer cust) {
		Object[] values = java.util.Arrays.copyOf(customerValues(cust), 35);
		values[34] = cust.getID();
		execute("UPDATE mnrCust SET " + CUST_COLUMNS.replace(",", "=?,") + "=? WHERE ID = ?", values);
	}

	/** Lists the customer in mnrNewCust as changed here and not yet sent. */
	public synchronized void createNewCust(String ID) {
		execute("INSERT INTO mnrNewCust (ID, Flag) VALUES (?, 0)", ID);
	}

	public synchronized boolean IsCustNew(String ID) {
		return queryInt("SELECT COUNT(*) FROM mnrNewCust WHERE ID = ?", ID) > 0;
	}

	/** Marks a listed customer unsent again after a new change. */
	public synchronized void updateNewCust(String ID) {
		execute("UPDATE mnrNewCust SET Flag = 0 WHERE ID = ?", ID);
	}

	/** The ID when the customer has a change not yet sent, else "". */
	public synchronized String getNewCustomer(String ID) {
		return queryString("SELECT ID FROM mnrNewCust WHERE ID = ? AND Flag = 0", ID);
	}

	public synchronized int getMaxCustNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number), 0) AS INTEGER) FROM mnrCust");
	}

	public synchronized void setCustVisited(String accID) {
		execute("UPDATE mnrCust SET visitedFlag = 1 WHERE ID IN (SELECT CustID FROM mnrAcc WHERE ID = ?)", accID);
	}

	/** IDs of the customers with changes not yet sent. */
	public synchronized ArrayList<String> getUnsynchronizedCustoemrs() {
		return queryRows("SELECT ID FROM mnrNewCust WHERE Flag = 0");
	}

	public synchronized ArrayList<String> getUnSynchronizedCustomer() {
		return getUnsynchronizedCustoemrs();
	}

	public synchronized void setCustomerSynchronized(String iD) {
		execute("UPDATE mnrNewCust SET Flag = 1 WHERE ID = ?", iD);
	}

	// -- F: accounts and balances

	private String accountColumn(String column, String accID) {
		return queryString("SELECT " + column + " FROM mnrAcc WHERE ID = ?", accID);
	}

	public synchronized String getAccCode(String accID) {
		return accountColumn("Code", accID);
	}

	public synchronized String getAccCurrency(String accID) {
		return accountColumn("CurrencyID", accID);
	}

	public synchronized String getAccName(String accID) {
		return accountColumn("Name", accID);
	}

	public synchronized String getAccName(String accID, String language) {
		return accountColumn(langColumn(language), accID);
	}

	public synchronized String getCodeAcc(String accID) {
		return accountColumn("Code", accID);
	}

	public synchronized String getFinalAccID(String accID) {
		return accountColumn("FinalAccID", accID);
	}

	public synchronized String getMatchDate(String accID) {
		return accountColumn("MatchDate", accID);
	}

	public synchronized float getAccountBudget(String accID) {
		return Utility.tryParseFloatf(accountColumn("Budget", accID));
	}

	public synchronized int getAccountBudgetType(String accID) {
		return Utility.tryParseInt(accountColumn("BudgetType", accID));
	}

	/** The customer's account ID. */
	public synchronized String getAccID(String custID) {
		return queryString("SELECT ID FROM mnrAcc WHERE CustID = ?", custID);
	}

	public synchronized String getAccIDByCustID(String custID) {
		return getAccID(custID);
	}

	/** The customer account of a bill. */
	public synchronized String getAccIDFromBill(String billID) {
		return queryString("SELECT AccCustID FROM mnrBill WHERE ID = ?", billID);
	}

	/** The account that links the customer to the path. */
	public synchronized String getAccount(String pathID, String custID) {
		return queryString("SELECT AccID FROM mnrDISTPathCust WHERE PathID = ? AND CustID = ?", pathID, custID);
	}

	/** The customer's account IDs, one per row. */
	public synchronized ArrayList<String> getAccountsForCustomer(String custID) {
		return queryRows("SELECT ID FROM mnrAcc WHERE CustID = ? ORDER BY Number", custID);
	}

	public synchronized Account getCustomerAcc(String custID) {
		return first(queryModels(Account.class, "SELECT * FROM mnrAcc WHERE CustID = ?", custID));
	}

	public synchronized void createAccount(Account a) {
		insertRow("mnrAcc", "ID,Number,Name,LatinName,Code,Notes,ParentID,FinalAccID,Type,BudgetType,Budget,MatchDate,"
				+ "Debit,Credit,CurrencyID,CurrencyVal,CustID,ActivityID,NSons,UseFlage,Balanced,DirType,ExSMask1,ExSMask2",
				a.getID(), a.getNumber(), a.getName(), a.getLatinName(), a.getCode(), a.getNotes(), a.getParentID(),
				a.getFinalAccID(), a.getType(), a.getBudgetType(), a.getBudget(), a.getMatchDate(), a.getDebit(),
				a.getCredit(), a.getCurrencyID(), a.getCurrencyVal(), a.getCustID(), a.getActivityID(), a.getNSons(),
				a.getUseFlage(), a.getBalanced(), a.getDirType(), a.getExSMask1(), a.getExSMask2());
	}

	/** The unit's own account. */
	public synchronized String getMainAccID(String unitID) {
		return queryString("SELECT DistAccID FROM mnrDistUnit WHERE ID = ?", unitID);
	}

	/** The default account of a pay type. */
	public synchronized String getDefAccID(String payTypeID) {
		return queryString("SELECT DefAccID FROM mnrPayType WHERE ID = ?", payTypeID);
	}

	public synchronized int getMaxAccNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number), 0) AS INTEGER) FROM mnrAcc");
	}

	/** The customer's opening balance from the downloaded account statement, or 0 when none was downloaded. */
	public synchronized String getOldBalance(String custID) {
		return queryString("SELECT IFNULL((SELECT PreviousBalance FROM mnrAccStatement WHERE CustID = ?), 0)", custID);
	}

	/** The date of the customer's latest account statement row, as yyyy/MM/dd ..., or "". */
	public synchronized String getFinalDate(String custID) {
		return queryString("SELECT REPLACE(MAX(BDate), '-', '/') FROM mnrAccStatement WHERE CustID = ?", custID);
	}

	/** The date of the account's latest bill here, or "". */
	public synchronized String getDatebylastBill(String accID) {
		return queryString("SELECT MAX(Date) FROM mnrBill WHERE AccCustID = ?", accID);
	}

	// -- G: paths and path customers

	public synchronized PathCust getCustomerPath(String custID) {
		return first(queryModels(PathCust.class, "SELECT ID, Number, PathID, CustID, AccID FROM mnrDISTPathCust WHERE CustID = ?",
				custID));
	}

	/** "pathID\tpathName" of the customer's path, or " " when it has none. */
	public synchronized String getPathForCustomer(String custID) {
		String path = queryString("SELECT pc.PathID || char(9) || IFNULL(p.Name, '') FROM mnrDISTPathCust pc"
				+ " LEFT JOIN mnrDISTPaths p ON p.ID = pc.PathID WHERE pc.CustID = ?", custID);
		return path.equals("") ? " " : path;
	}

	public synchronized String getPathName(String pathID, String language) {
		return queryString("SELECT " + langColumn(language) + " FROM mnrDISTPaths WHERE ID = ?", String.valueOf(pathID));
	}

	/** "id\tname" of the unit's paths, named in language, in their order. */
	public synchronized ArrayList<String> getAllPaths(String unitID, String language) {
		return queryRows("SELECT p.ID, " + langName("p.Name", "p.LatinName", language) + " FROM mnrDISTPaths p"
				+ " JOIN mnrDISTPathUnit pu ON pu.DistPathID = p.ID WHERE pu.DistUnitID = ? ORDER BY p.Number", unitID);
	}

	public synchronized void createPathCust(PathCust pc) {
		insertRow("mnrDISTPathCust", "ID,Number,PathID,CustID,AccID", pc.getID(), pc.getNumber(), pc.getPathID(),
				pc.getCustID(), pc.getAccID());
	}

	public synchronized int getMaxPathCustNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number), 0) AS INTEGER) FROM mnrDISTPathCust");
	}

	/** The path's customers whose name holds str, each with its path account: name in Telex, ID in Notes. */
	private ArrayList<Customer> pathCustomers(String pathID, String str, String accNameColumn) {
		return readModels("SELECT c.*, IFNULL(a." + accNameColumn + ", '') AS AccName, pc.AccID AS AccID"
				+ " FROM mnrDISTPathCust pc JOIN mnrCust c ON c.ID = pc.CustID LEFT JOIN mnrAcc a ON a.ID = pc.AccID"
				+ " WHERE pc.PathID = ? AND (c.Name LIKE '%' || ? || '%' OR c.LatinName LIKE '%' || ? || '%')"
				+ " ORDER BY pc.Number", DatabaseController::toCustomer, String.valueOf(pathID), str, str);
	}

	public synchronized ArrayList<Customer> getCustomerInPath(String pathID, String str) {
		return pathCustomers(pathID, str, "Name");
	}

	public synchronized ArrayList<Customer> getcustomerInPath(String pathID, String language) {
		return pathCustomers(pathID, "", langColumn(language));
	}

	// -- M: visits, not-sold reasons, activities, questionnaires

	public synchronized void createVisit(Visit v) {
		insertModel("mnrVisit", v);
	}

	public synchronized void deleteVisit(String visitID) {
		execute("DELETE FROM mnrVisit WHERE ID = ?", visitID);
	}

	public synchronized ArrayList<Visit> getUnSynchronizedVisit() {
		return queryModels(Visit.class, "SELECT ID, BeginDate, EndDate, VisitCode, Notes, VisitSent, VisitGPS, UserID, AccID, Flag"
				+ " FROM mnrVisit WHERE Flag = 0");
	}

	public synchronized void setVisitSynchronized(String iD) {
		execute("UPDATE mnrVisit SET Flag = 1 WHERE ID = ?", iD);
	}

	/** The account's visits begun today (BeginDate is yyyy/MM/dd HH:mm:ss). */
	public synchronized ArrayList<String> getVisitNum(String accID) {
		String today = new java.text.SimpleDateFormat("yyyy/MM/dd", java.util.Locale.ENGLISH).format(new java.util.Date());
		return queryRows("SELECT ID FROM mnrVisit WHERE AccID = ? AND BeginDate LIKE ? || '%'", accID, today);
	}

	public synchronized void createVisitActivity(String visitID, String activityID) {
		execute("INSERT INTO mnrVisitActivity (VisitID, DistActivityID) VALUES (?, ?)", visitID, activityID);
	}

	/** "visitID\tactivityID" rows. */
	public synchronized ArrayList<String> getVisitActivity(String visitID) {
		return queryRows("SELECT VisitID, DistActivityID FROM mnrVisitActivity WHERE VisitID = ?", visitID);
	}

	/** "id\tname" rows of the activities whose name in language holds str. */
	public synchronized ArrayList<String> getAllActivitys(String str, String language) {
		String name = langColumn(language);
		return queryRows("SELECT ID, " + name + " FROM mnrDistActivity WHERE IFNULL(" + name + ", '') LIKE '%' || ? || '%'"
				+ " ORDER BY Number", str);
	}

	public synchronized void createVisitNSReason(String visitID, String reasonID) {
		execute("INSERT INTO mnrVisitNSReason (VisitID, ReasonID) VALUES (?, ?)", visitID, reasonID);
	}

	/** "visitID\treasonID" rows. */
	public synchronized ArrayList<String> getVisitNSReason(String visitID) {
		return queryRows("SELECT VisitID, ReasonID FROM mnrVisitNSReason WHERE VisitID = ?", visitID);
	}

	public synchronized void createNSReason(NSReason r) {
		insertModel("mnrNotSellReason", r);
	}

	private static final String NSREASON_COLUMNS = "SELECT ID, Number, Code, Name, LatinName, Description, bNotUse, Flag FROM mnrNotSellReason";

	/** The reason when the app added it and has not sent it yet, else null (a downloaded one is the server's already). */
	public synchronized NSReason getNSReason(String reasonID) {
		return first(queryModels(NSReason.class, NSREASON_COLUMNS + " WHERE ID = ? AND Flag = 0", reasonID));
	}

	/** "id\tname" rows of the reasons in use whose name in language holds str. */
	public synchronized ArrayList<String> getAllReasons(String str, String language) {
		String name = langColumn(language);
		return queryRows("SELECT ID, " + name + " FROM mnrNotSellReason WHERE IFNULL(bNotUse, 0) = 0"
				+ " AND IFNULL(" + name + ", '') LIKE '%' || ? || '%' ORDER BY Number", str);
	}

	public synchronized int getMaxNSReasonNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number), 0) AS INTEGER) FROM mnrNotSellReason");
	}

	public synchronized ArrayList<NSReason> getUnSynchronizedNSReason() {
		return queryModels(NSReason.class, NSREASON_COLUMNS + " WHERE Flag = 0");
	}

	public synchronized void setNSReasonSynchronized(String iD) {
		execute("UPDATE mnrNotSellReason SET Flag = 1 WHERE ID = ?", iD);
	}

	/** "id\tname" rows of the questionnaires. */
	public synchronized ArrayList<String> getAllQuiz(String language) {
		return queryRows("SELECT ID, " + langColumn(language) + " FROM mnrDistQuiz ORDER BY Number");
	}

	/** "id\tquestion\ttype" rows of a questionnaire. */
	public synchronized ArrayList<String> getQuizQuestions(String qID) {
		return queryRows("SELECT ID, Question, QuestionType FROM mnrDistQuizItem WHERE ParentID = ? ORDER BY Number", qID);
	}

	/** "id\tanswer" rows of the choices of a question. */
	public synchronized ArrayList<String> getAnswers(String quesID) {
		return queryRows("SELECT ID, Answer FROM mnrDistMultiAnswer WHERE ParentItemID = ? ORDER BY Number", quesID);
	}

	/** The stored answer to a question in a visit: the text, or the chosen answer IDs. */
	public synchronized String getQuesAnswer(String visitID, String quesID) {
		return queryString("SELECT IFNULL(Answer, '') || IFNULL(AnswerID, '') FROM mnrQuizVisitAnswer WHERE VisitID = ? AND QuesID = ?",
				String.valueOf(visitID), quesID);
	}

	public synchronized boolean QuizIsExist(String visitID, String qID) {
		return queryInt("SELECT COUNT(*) FROM mnrQuizVisitAnswer WHERE VisitID = ? AND QuizID = ?", String.valueOf(visitID), qID) > 0;
	}

	public synchronized void createQuizVisitAnswer(QuizVisitAnswer q) {
		insertModel("mnrQuizVisitAnswer", q);
	}

	/** Replaces the answer stored for the same visit, questionnaire and question. */
	public synchronized void updateQuizVisitAnswer(QuizVisitAnswer q) {
		execute("UPDATE mnrQuizVisitAnswer SET QuestionType = ?, Answer = ?, AnswerID = ?, UserID = ?"
				+ " WHERE VisitID = ? AND QuizID = ? AND QuesID = ?", q.getQuestionType(), q.getAnswer(), q.getAnswerID(),
				q.getUserID(), q.getVisitID(), q.getQuizID(), q.getQuesID());
	}

	public synchronized ArrayList<QuizVisitAnswer> getVisitQuiz(String visitID) {
		return queryModels(QuizVisitAnswer.class, "SELECT ID, VisitID, QuizID, QuesID, QuestionType, Answer, AnswerID, UserID"
				+ " FROM mnrQuizVisitAnswer WHERE VisitID = ?", visitID);
	}

	// -- P: images and GPS locations

	private static Image toImage(Cursor c) {
		byte[] body = c.getBlob(5);
		return new Image(c.getString(0), c.getString(1), c.getInt(2), c.getInt(3), c.getString(4),
				body == null ? null : BitmapFactory.decodeByteArray(body, 0, body.length), c.getInt(6), c.getString(7), c.getInt(8));
	}

	/** The image's body as JPEG, as the screens compress their photos. */
	public synchronized void createImage(Image image) {
		byte[] body = null;
		if (image.getBody() != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			image.getBody().compress(Bitmap.CompressFormat.JPEG, 100, out);
			body = out.toByteArray();
		}
		insertRow("mnrImage", "ID,ParentID,ParentType,Number,Notes,Body,Type,Path,Flag", image.getID(), image.getParentID(),
				image.getParentType(), image.getNumber(), image.getNotes(), body, image.getType(), image.getPath(), image.getFlag());
	}

	public synchronized int getMaxImageNumber() {
		return queryInt("SELECT CAST(IFNULL(MAX(Number), 0) AS INTEGER) FROM mnrImage");
	}

	private static final String IMAGE_COLUMNS = "SELECT ID, ParentID, ParentType, Number, Notes, Body, Type, Path, Flag FROM mnrImage";

	/** The images attached to a pay, bill or expense. */
	public synchronized ArrayList<Image> getPayImages(String parentID) {
		return readModels(IMAGE_COLUMNS + " WHERE ParentID = ? ORDER BY Number", DatabaseController::toImage, parentID);
	}

	public synchronized ArrayList<Image> getUnSynchronizedImage() {
		return readModels(IMAGE_COLUMNS + " WHERE Flag = 0 ORDER BY Number", DatabaseController::toImage);
	}

	public synchronized void setImageSynchronized(String iD) {
		execute("UPDATE mnrImage SET Flag = 1 WHERE ID = ?", iD);
	}

	public synchronized void createLocation(Location l) {
		insertRow("mnrLocation", "ID,LongiTude,AltiTude,LatiTude,Date,UserID,ParentID,Type,Flag", l.getID(), l.getLongiTude(),
				l.getAltiTude(), l.getLatiTude(), l.getDate(), l.getUserID(), l.getParentID(), l.getType(), l.getFlag());
	}

	public synchronized ArrayList<Location> getUnSynchronizedLocation() {
		return queryModels(Location.class, "SELECT ID, LongiTude, AltiTude, LatiTude, Date, UserID, ParentID, Type, Flag FROM mnrLocation"
				+ " WHERE Flag = 0");
	}

	public synchronized void setLocationSynchronized(String iD) {
		execute("UPDATE mnrLocation SET Flag = 1 WHERE ID = ?", iD);
	}



	// ---- bill types, bills, payments, currencies, materials ----


	/** The eight price levels of a material, each a column per unit (Whole1..Whole5, ...): price types 1..8. */
	private static final String[] PRICE_LEVELS = {"Whole", "Retail", "Export", "Import", "Dealer", "General", "Vendor", "EndUser"};


	/** A material unit number 1..5; any other value means the base unit 1. */
	private static int unitNumber(int unit) {
		return unit >= 1 && unit <= 5 ? unit : 1;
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

	private static Pay payFrom(Cursor c) {
		return new Pay(cStr(c, "ID"), cInt(c, "Number"), cStr(c, "Date"), cStr(c, "Notes"), cStr(c, "CurrencyID"),
				cFloat(c, "CurrencyVal"), cStr(c, "PayTypeID"), cStr(c, "AccID"), cStr(c, "BranchID"), cStr(c, "CostJobID"),
				cStr(c, "SalesmanID"), cStr(c, "ContraAccID"), cStr(c, "VisitID"), cFloat(c, "Debit"), cFloat(c, "Credit"),
				cInt(c, "Flag"));
	}

	// bill types (the invoice screens pass the bill type as payTypeID) and the customer's pricing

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
		return queryString("SELECT " + langColumn(lang) + " FROM mnrBillType WHERE ID=?", billid);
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

	// bills, their items and serials: stored with Flag 0 (unsent) until a sync marks them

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
		return first(queryModels(Bill.class, "SELECT * FROM mnrBill WHERE ID=?", billID));
	}

	/** "date, currency, total, items total, discount, extra, rate, debit, credit, pay type, item discount" by tabs, or "". */
	public String getBillByID(String billID) {
		ArrayList<String> rows = queryRows("SELECT Date, CurrencyID, Total, TotalItem, TotalDisc, TotalExtra, CurrencyVal, Debit,"
				+ " Credit, PayType, itemDisc FROM mnrBill WHERE ID=?", billID);
		return rows.isEmpty() ? "" : rows.get(0);
	}

	public ArrayList<BillItem> getBillItemForBill(String iD) {
		return queryModels(BillItem.class, "SELECT * FROM mnrBillItem WHERE mnrBillID=? ORDER BY Number", iD);
	}

	public ArrayList<BillSN> getBillSNForBill(String iD) {
		return queryModels(BillSN.class, "SELECT * FROM mnrBillSN WHERE BillID=? ORDER BY Number", iD);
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
		return queryModels(Bill.class, "SELECT * FROM mnrBill WHERE Flag=0 ORDER BY Number");
	}

	public ArrayList<BillItem> getUnSynchronizedBillItem() {
		return queryModels(BillItem.class, "SELECT * FROM mnrBillItem WHERE Flag=0 ORDER BY Number");
	}

	public ArrayList<BillSN> getUnSynchronizedBillSN() {
		return queryModels(BillSN.class, "SELECT * FROM mnrBillSN WHERE flag=0 ORDER BY Number");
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

	// payments, receipts and expenses (mnrPay, Flag 0 until sent), pay types

	public void createPay(Pay pay) {
		insertRow("mnrPay", "ID, Number, Date, Notes, CurrencyID, CurrencyVal, PayTypeID, AccID, BranchID, CostJobID, SalesmanID,"
				+ " ContraAccID, VisitID, Debit, Credit", pay.getID(), pay.getNumber(), pay.getDate(), pay.getNotes(),
				pay.getCurrencyID(), pay.getCurrencyVal(), pay.getPayTypeID(), pay.getAccID(), pay.getBranchID(), pay.getCostJobID(),
				pay.getSalesmanID(), pay.getContraAccID(), pay.getVisitID(), pay.getDebit(), pay.getCredit());
	}

	/** The pay, or null when there is none with that ID. */
	public Pay getPaymentByID(String payID) {
		return first(readModels("SELECT * FROM mnrPay WHERE ID=?", DatabaseController::payFrom, payID));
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
		return readModels("SELECT * FROM mnrPay WHERE Flag=0 ORDER BY Number", DatabaseController::payFrom);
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
		return queryString("SELECT " + langColumn(lang) + " FROM mnrPayType WHERE ID=?", billid);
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
		return queryRows("SELECT ID, " + langColumn(language) + ", Code FROM mnrDistExpense ORDER BY Number");
	}

	public String getExpensePayAccID(String expenseID) {
		return queryString("SELECT PayAccID FROM mnrDistExpense WHERE ID=?", expenseID);
	}

	public String getExpensePayTypeID(String expenseID) {
		return queryString("SELECT PayTypeID FROM mnrDistExpense WHERE ID=?", expenseID);
	}

	// currencies

	/** "id, name, rate, code, part name, part rate" by tabs. */
	public ArrayList<String> getAllCurrency(String language) {
		return queryRows("SELECT ID, " + langColumn(language) + ", CurrencyVal, Code, Part" + langColumn(language)
				+ ", PartRate FROM mnrCurrency ORDER BY Number");
	}

	public String getCurName(String rr) {
		return getCurName(rr, "ar");
	}

	public String getCurName(String curID, String lang) {
		return queryString("SELECT " + langColumn(lang) + " FROM mnrCurrency WHERE ID=?", curID);
	}

	public String getCurPartName(String curID, String language) {
		return queryString("SELECT Part" + langColumn(language) + " FROM mnrCurrency WHERE ID=?", curID);
	}

	/** The code of the currency with this rate (rates come back from float text, so nearly equal is equal), or "". */
	public String getCurCode(float split) {
		return queryString("SELECT Code FROM mnrCurrency WHERE ABS(CurrencyVal-?1)<0.001 ORDER BY ABS(CurrencyVal-?1)",
				String.valueOf(split));
	}

	/** "name\trate" of the currency, or "". */
	public String getCurrency(String curr, String lang) {
		ArrayList<String> rows = queryRows("SELECT " + langColumn(lang) + ", CurrencyVal FROM mnrCurrency WHERE ID=?", curr);
		return rows.isEmpty() ? "" : rows.get(0);
	}

	// materials: units 1..5 (Unit1 the base unit, UnitNRate units 1 per unit N), prices, stock in mnrMatStore (Qty1 in unit 1)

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
		return queryRows("SELECT ID, " + langColumn(lang) + ", " + unit + " FROM mnrMaterial WHERE " + barcode
				+ " OR Name LIKE ?2 OR LatinName LIKE ?2 OR Code LIKE ?2 ORDER BY " + barcode + " DESC, " + langColumn(lang),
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
		return queryString("SELECT " + langColumn(s) + " FROM mnrMaterial WHERE ID=?", matID);
	}

	public ArrayList<String> getMaterialInStore(String language) {
		return getMaterialInStore(language, "");
	}

	/**
	 * Stocked materials matching str: "name, quantity in unit 1, code, name, latin name, id, unit 1..5 names,
	 * unit 2..5 rates, default unit" by tabs (16 columns).
	 */
	public ArrayList<String> getMaterialInStore(String language, String str) {
		return queryRows("SELECT m." + langColumn(language) + ", IFNULL(SUM(s.Qty1),0), m.Code, m.Name, m.LatinName, m.ID, m.Unit1, m.Unit2,"
				+ " m.Unit3, m.Unit4, m.Unit5, IFNULL(m.Unit2Rate,0), IFNULL(m.Unit3Rate,0), IFNULL(m.Unit4Rate,0), IFNULL(m.Unit5Rate,0), "
				+ DEF_UNIT + " FROM mnrMaterial m JOIN mnrMatStore s ON s.MatID=m.ID WHERE m.Name LIKE ?1 OR m.LatinName LIKE ?1"
				+ " OR m.Code LIKE ?1 GROUP BY m.ID ORDER BY m." + langColumn(language), "%" + str + "%");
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


	// ---- shelf share, stock count, reports ----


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

	// shelf share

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

	// stock count at the customer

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

	// reports. Statement rows, as the screens read them:
	// bills: ID, date, amount, ref, number, currency, title, notes, sent, rate, kind (-1 debit, 1 credit), pay type (0 cash);
	// pays: date, debit, credit, title, notes, sent, rate, kind, pay type, ID;
	// cash parts of bills: date, received, paid, bill ID, notes, sent, rate;
	// downloaded statement: date, debit, credit, title, notes, rate, pay type, kind, bill ID.
	// Dates are dd/MM/yyyy, which CustomMoveAdapter sorts by (statementDay).

	/** A stored date, yyyy/MM/dd ... or yyyy-MM-dd ..., as dd/MM/yyyy. */
	private static String statementDay(String column) {
		return "SUBSTR(" + column + ",9,2)||'/'||SUBSTR(" + column + ",6,2)||'/'||SUBSTR(" + column + ",1,4)";
	}

	public ArrayList<String> getBillsForCustomer(String accID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT b.ID, " + statementDay("b.Date") + ", IFNULL(b.Total,0), IFNULL(b.andNote,''), b.Number, IFNULL(b.CurrencyID,''), "
				+ langName("t.Name", "t.LatinName", lang) + ", IFNULL(b.Notes,''), IFNULL(b.Flag,0), IFNULL(b.CurrencyVal,1), "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN -1 ELSE 1 END, IFNULL(b.PayType,0) "
				+ "FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID WHERE b.AccCustID=UPPER(?) "
				+ "AND IFNULL(b.BillTypeID,'') NOT IN " + ORDER_TYPES + inPeriod("b.Date") + " ORDER BY b.Date",
				period(nz(accID), firstPeriod, endPeriod));
	}

	public ArrayList<String> getPaymentForCustomer(String accID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT " + statementDay("p.Date") + ", IFNULL(p.Debit,0), IFNULL(p.Credit,0), " + langName("t.Name", "t.LatinName", lang)
				+ ", IFNULL(p.Notes,''), IFNULL(p.Flag,0), IFNULL(p.CurrencyVal,1), CASE WHEN IFNULL(p.Debit,0)<>0 THEN -1 ELSE 1 END, 1, p.ID "
				+ "FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID=p.PayTypeID WHERE p.ContraAccID=UPPER(?)"
				+ inPeriod("p.Date") + " ORDER BY p.Date", period(nz(accID), firstPeriod, endPeriod));
	}

	/** Cash taken or paid with bills: the payment sits in Credit for an outgoing (sales) type, else in Debit. */
	public ArrayList<String> getBillPays(String accID, String firstPeriod, String endPeriod) {
		return queryRows("SELECT " + statementDay("Date") + ", IFNULL(Credit,0), IFNULL(Debit,0), ID, IFNULL(PayNotes,''), IFNULL(Flag,0), IFNULL(CurrencyVal,1) "
				+ "FROM mnrBill WHERE AccCustID=UPPER(?) AND (IFNULL(Debit,0)<>0 OR IFNULL(Credit,0)<>0)"
				+ inPeriod("Date") + " ORDER BY Date", period(nz(accID), firstPeriod, endPeriod));
	}

	public ArrayList<String> getCustmerMovement(String ID, String lang, String firstPeriod, String endPeriod) {
		return queryRows("SELECT " + statementDay("BDate") + ", IFNULL(DefDebit,0), IFNULL(DefCredit,0), " + langName("BNName", "BNLatinName", lang)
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

	/** Payment voucher types: the customer's side is the credit (FldCredit -1); the amount is stored as the debit (FldDebit 1). */
	public ArrayList<String> getAllPayWithName(String str) {
		return typesWithName("mnrPayType", "FldCredit=-1", str);
	}

	/** Receipt types: FldDebit -1, which getPayFldDebit's callers print as "received from"; the amount is the credit (FldCredit 1). */
	public ArrayList<String> getAllReciptWithName(String str) {
		return typesWithName("mnrPayType", "FldDebit=-1", str);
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

	/** Local receipts (Type 3, the amount in Credit) and payments (Type 4, in Debit). */
	public ArrayList<RepMovementDistUnit> getPayVen(String unitID, String str, String str2, String costjobID) {
		return queryModels(RepMovementDistUnit.class, "SELECT p.ID, CASE WHEN IFNULL(p.Debit,0)<>0 THEN p.Debit ELSE p.Credit END AS Value, "
				+ "CASE WHEN IFNULL(p.Debit,0)<>0 THEN 4 ELSE 3 END AS Type, 1 AS payType, p.Number AS number, 0 AS BillType, "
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

	/** One record per bill or pay of each of the unit's visits in the period, one for a visit without any; the note typed at the visit is its VisitGPS (VisitActivity keeps the account code in Notes). */
	public synchronized ArrayList<VisitRepRec> getVisitRep(String unitID, String language, String str, String str3) {
		ArrayList<VisitRepRec> list = new ArrayList<VisitRepRec>();
		String moves = "SELECT b.VisitID, b.ID MoveID, " + langName("t.Name", "t.LatinName", language) + " MoveName, "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN IFNULL(b.Total,0) ELSE 0 END MoveDebit, "
				+ "CASE WHEN IFNULL(t.bInOut,0)<>0 THEN 0 ELSE IFNULL(b.Total,0) END MoveCredit, b.Flag MoveFlag, b.Date MoveDate "
				+ "FROM mnrBill b LEFT JOIN mnrBillType t ON t.ID=b.BillTypeID UNION ALL "
				+ "SELECT p.VisitID, '', " + langName("t.Name", "t.LatinName", language) + ", IFNULL(p.Credit,0), IFNULL(p.Debit,0), p.Flag, p.Date "
				+ "FROM mnrPay p LEFT JOIN mnrPayType t ON t.ID=p.PayTypeID";
		Cursor c = getReadableDatabase().rawQuery("SELECT v.ID, " + langName("c.Name", "c.LatinName", language) + ", "
				+ langName("p.Name", "p.LatinName", language) + ", v.BeginDate, v.VisitGPS, pc.CustID, "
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
