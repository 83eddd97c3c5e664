/*
 * Moves data between the device's local database, reached through DatabaseController, and a SQL
 * Server database reached with the jTDS driver. Each upload method starts a Runnable on a new
 * thread. The Runnable opens its own connection from the stored host, instance, database and login
 * settings, calls insert methods that copy unsynchronized local records to the server and flag
 * them synchronized locally, and then closes the connection. DownloadSetting works the other way:
 * it checks the unit name and set password against mnrDistUnit, reads that unit's customers,
 * accounts, materials, stock and reference tables into static lists, and passes all of them to
 * DatabaseController.getSettingFromWeb in one call. Progress and results go through Handlers bound
 * to the looper of the thread that built the instance, which show and dismiss one shared
 * ProgressDialog and post toasts on that thread.
 */
package NorroMex;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.obtavik.R;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Bill;
import obtaVik.model.BillType;
import obtaVik.model.CostJob;
import obtaVik.model.Currency;
import obtaVik.model.Customer;
import obtaVik.model.DistAccStatement;
import obtaVik.model.DistActivity;
import obtaVik.model.DistCompany;
import obtaVik.model.DistContGrp;
import obtaVik.model.DistExpense;
import obtaVik.model.DistMultiAnswer;
import obtaVik.model.DistPath;
import obtaVik.model.DistQuiz;
import obtaVik.model.DistQuizItem;
import obtaVik.model.DistSrc;
import obtaVik.model.DistUnitExpense;
import obtaVik.model.DistUnitQuiz;
import obtaVik.model.Image;
import obtaVik.model.Location;
import obtaVik.model.MatStore;
import obtaVik.model.Material;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.PathUnit;
import obtaVik.model.Pay;
import obtaVik.model.PayType;
import obtaVik.model.RepMovementDistUnit;
import obtaVik.model.RepStrDetail;
import obtaVik.model.Salesman;
import obtaVik.model.Store;
import obtaVik.model.UnitTargetRep;
import obtaVik.model.Visit;
import obtaVik.model.showQuentityReport;
import android.preference.PreferenceManager;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import obtaVik.Utillayer.Utility;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import android.content.SharedPreferences;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.sql.Blob;
import java.util.Calendar;
import obtaVik.model.CustPrice;
import obtaVik.model.DistUnit;

/**
 * An instance holds one server's connection settings, the Activity used for resources, toasts and
 * preferences, and the DatabaseController singleton. The static lists and option values below
 * belong to the class, so every instance reads and writes the same lists, while the material and
 * expense lists and the deleted-bill list are per instance. Upload and download work runs on
 * threads started here; only the Handlers touch the UI.
 */
public final class DirectCommander {
	/**
	 * Posts an empty message to Progresshandler, so the download dialog is built on the Handler's
	 * looper thread and not on the short-lived thread that runs this.
	 */
	class Progress implements Runnable {
		public void run() {
			Message msg = new Message();
			Progresshandler.sendMessage(msg);
		} // end run

	} // end Progress

	/**
	 * Receives the outcome of DownloadSettingHandler through arg1: 1 means the settings were
	 * stored, 0 covers no connection, wrong unit name or set password, and any exception, and -1
	 * means the unit row has isActive set to zero. Any other arg1 leaves the dialog on screen,
	 * because only these three branches dismiss it.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// when finish dialog get dismissed
			if (msg.arg1 == 1) {
				Toast.makeText(activity, "Fetching data done Successfully",
						Toast.LENGTH_LONG).show();
				// Runs on the Handler's thread after getSettingFromWeb has returned, because
				// DownloadSettingHandler sends arg1 1 only after that call finishes, so the
				// accounting step sees the freshly stored settings.
				db.updateAccountingBill();
				// pDialog is the dialog created by Progresshandler; both handlers run on the same
				// looper, so the field is read and written on one thread.
				pDialog.dismiss();
			} else if (msg.arg1 == 0) {
				// error
				Toast.makeText(activity,
						"Invalid Device ID OR Setting Password/ Network Error",
						Toast.LENGTH_LONG).show();
				// The message object may carry an exception text, but this branch shows a fixed
				// text and ignores it.
				pDialog.dismiss();
			} else if (msg.arg1 == -1) {
				// Sent when the unit matched by name and set password is marked inactive; the
				// download stops before any data is read.
				Toast.makeText(activity, "This unit is inactive",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
			// Returning false lets the Handler's own handleMessage run next; the base Handler does
			// nothing there, so the result is unchanged.
			return false;
		}
	});
	/**
	 * Receives the outcome of SendAllDataHandler and SendOrderDataHandler. arg1 1 is success;
	 * anything else shows the obj text, which is "No connection" when connecting failed or the
	 * exception message otherwise. String.valueOf turns a null message into the text null instead
	 * of throwing.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// The success message is sent before the sender runs UpdateUnitSyncIn and setInvCode,
			// so the toast appears even if those later steps fail.
			if (msg.arg1 == 1) {
				Toast.makeText(activity, "Done !!", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			} else {
				Toast.makeText(activity, "There is error " + String.valueOf(msg.obj),
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
			return false;
		}
	});
	/**
	 * Creates a new dialog for each message it receives and stores it in pDialog, replacing any
	 * earlier reference. The dialog cannot be cancelled by touch or the back key, so only a
	 * message to handler or handler1 closes it.
	 */
	Handler Progresshandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pDialog = new ProgressDialog(activity);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			// Shows the setting_load string resource; Progresshandler1 differs only in showing
			// sync_proc.
			pDialog.setMessage(activity.getResources().getText(R.string.setting_load));
			pDialog.show();
			return false;
		}
	});
	/**
	 * Used by the two bulk uploads; it posts to Progresshandler1 so the sync dialog is built on
	 * the looper thread.
	 */
	class Progress1 implements Runnable {
		public void run() {
			Message msg = new Message();
			Progresshandler1.sendMessage(msg);
		} // end run

	} // end Progress1

	/**
	 * Same dialog setup as Progresshandler, used before SendAllData and SendOrder; handler1
	 * dismisses the dialog it creates.
	 */
	Handler Progresshandler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pDialog = new ProgressDialog(activity);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.setMessage(activity.getResources().getText(R.string.sync_proc));
			pDialog.show();
			return false;
		}
	});

	/**
	 * Static lists filled by DownloadSettingHandler.run, which first replaces each of them with an
	 * empty list and then passes them all to db.getSettingFromWeb. They hold rows only between a
	 * download and the next one.
	 */
	static ArrayList<PathUnit> paths = new ArrayList<PathUnit>();
	static ArrayList<PathCust> custs = new ArrayList<PathCust>();
	static ArrayList<Customer> customers = new ArrayList<Customer>();
	static ArrayList<Account> accounts = new ArrayList<Account>();
	static ArrayList<PayType> payTypes = new ArrayList<PayType>();
	static ArrayList<Salesman> salesmans = new ArrayList<Salesman>();
	static ArrayList<CostJob> costJobs = new ArrayList<CostJob>();
	static ArrayList<Currency> currencies = new ArrayList<Currency>();
	static ArrayList<DistPath> distPaths = new ArrayList<DistPath>();
	static ArrayList<BillType> billTypes = new ArrayList<BillType>();
	static ArrayList<Store> stores = new ArrayList<Store>();
	static ArrayList<MatStore> matStores = new ArrayList<MatStore>();
	static ArrayList<DistAccStatement> distAccStatements = new ArrayList<DistAccStatement>();
	static ArrayList<RepMovementDistUnit> repMovmentDistUnits = new ArrayList<RepMovementDistUnit>();
	static ArrayList<String> DeletedBill = new ArrayList<String>();
	static ArrayList<NSReason> nsReasons = new ArrayList<NSReason>();

	static ArrayList<DistActivity> distActivitys = new ArrayList<DistActivity>();
	static ArrayList<DistCompany> distCompanys = new ArrayList<DistCompany>();
	static ArrayList<DistContGrp> distContGrps = new ArrayList<DistContGrp>();
	static ArrayList<DistQuiz> distQuizs = new ArrayList<DistQuiz>();
	static ArrayList<DistQuizItem> distQuizItems = new ArrayList<DistQuizItem>();
	static ArrayList<DistMultiAnswer> distMultiAnswers = new ArrayList<DistMultiAnswer>();
	static ArrayList<DistUnitQuiz> distUnitQuizs = new ArrayList<DistUnitQuiz>();

	/**
	 * Filled from the mnrPrcDistUnitMatTarget1 procedure during download; every row gets the same
	 * TimeIn stamp.
	 */
	static ArrayList<UnitTargetRep> unitTargetReps = new ArrayList<UnitTargetRep>();
	static ArrayList<showQuentityReport> showQuentityReports = new ArrayList<showQuentityReport>();
	static ArrayList<String> typeIDs = new ArrayList<String>();

	/**
	 * Sources read from mnrDistSrc for the matched unit; each TypeID is also looked up as a bill
	 * type and as a pay type.
	 */
	static ArrayList<DistSrc> DistSrcs = new ArrayList<DistSrc>();

	/**
	 * Detail rows of the one mnrRepStr record whose Name matches the fixed text in the download
	 * query; left empty when no such record exists.
	 */
	static ArrayList<RepStrDetail> RepStrDetails = new ArrayList<RepStrDetail>();

	static String ImagePath = "";


	/**
	 * ExpLstDays of the last matched unit row; when non-zero it sets how many days back the
	 * account-statement range starts.
	 */
	static int ExpLstDaysNew;
	/**
	 * firstPeriod and endPeriod come from mnrFileOption numbers 65586 and 65587 and are expected
	 * as three dash-separated parts. The New variants come from the unit's ExpFromDate and
	 * ExpToDate and feed mnrPrcDistAccStatement.
	 */
	static String firstPeriod = "";
	static String endPeriod = "";
	static String firstPeriodNew = "";
	static String endPeriodNew = "";

	/**
	 * Display and rounding options read from mnrFileOption during download and copied into shared
	 * preferences. Being static, they keep the values of an earlier download when the options
	 * query returns no row.
	 */
	static String currency = "";
	/**
	 * Absolute path of bLogo.jpg, set during download and stored on the DistUnit even when no logo
	 * image exists on the server.
	 */
	String logoPath;
	static int rounding;
	static int qtyFloat;
	static int priceFloat;
	static int precision;
	static int vatOnTotal;
	static String language = "";

	/**
	 * Written only by Progresshandler and Progresshandler1 and dismissed only by handler and
	 * handler1, all on the looper of the constructing thread.
	 */
	private ProgressDialog pDialog;

	/**
	 * ID of the unit row matched during download; used to select that unit's mnrDistSrc rows.
	 */
	public String distUnitIDNew = "";

	/**
	 * Must be set with setSetPassword before DownloadSetting is called, because the unit lookup
	 * matches mnrDistUnit.SetPass against this value.
	 */
	String setPassword;

	/**
	 * Filled by importMatStore from the local database; the download keeps its own DistStoreID and
	 * does not use this field.
	 */
	String storeID = "";
	String grpID = "";

	String salesManID = "";
	/**
	 * Set from the matched unit row's UserID during download.
	 */
	String userID = "";
	String test123 = "";

	public String getSetPassword() {
		return setPassword;
	}

	public void setSetPassword(String setPassword) {
		this.setPassword = setPassword;
	}

	/**
	 * Connection settings used in every jTDS URL. instanseStr is optional: when it is null or
	 * empty, the URL carries no instance part and the default instance on ipStr is used.
	 */
	String ipStr, instanseStr, sqldbname, sqlusername, sqlpassword;
	DatabaseController db;
	ArrayList<Material> materials = new ArrayList<Material>();
	ArrayList<DistExpense> distExpenses = new ArrayList<DistExpense>();
	ArrayList<DistUnitExpense> distUnitExpenses = new ArrayList<DistUnitExpense>();
	Activity activity;

	ArrayList<String> deletedBills = new ArrayList<String>();

	/**
	 * Stores the settings and gets the DatabaseController singleton; no connection is opened here.
	 * The Handler fields are created during construction with the calling thread's looper, so the
	 * instance has to be built on a thread that has one, normally the UI thread.
	 */
	public DirectCommander(String ipStr, String instanseStr, String sqldbname,
			String sqlusername, String sqlpassword, Activity ac) {
		db = DatabaseController.getInstance(ac);
		this.activity = ac;
		this.ipStr = ipStr;
		this.instanseStr = instanseStr;
		this.sqldbname = sqldbname;
		this.sqlusername = sqlusername;
		this.sqlpassword = sqlpassword;
	}

	/**
	 * Returns the sell price of the material for the customer from the row with the newest
	 * SellPriceDate in mnrCustPrice. The query runs on its own thread, while the caller blocks for
	 * one sleep of three seconds, or for no time if the thread has already finished, and then
	 * returns whatever has been written by then, which is 0 if nothing was read.
	 */
	public float getLastCustPrice(String custID, String matID) {
		final boolean[] finish = new boolean[1];
		final float[] priceValue = { 0 };
		// The thread and the caller share the one-element arrays finish and priceValue, because
		// the anonymous class can only capture final locals.
		new Thread(new Runnable() {

			@Override
			public void run() {
				Connection conn = null;

				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver")
							.newInstance();
					String connString = null;
					// Builds the URL with an instance part only when instanseStr is set, the same
					// rule as in initConnector.
					if (instanseStr == null || instanseStr.isEmpty()) {
						 connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
								+ sqldbname + ";user=" + sqlusername + ";password="
								+ sqlpassword;
					} else {
						connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
								+ sqldbname + ";instance=" +instanseStr +";user=" + sqlusername + ";password="
								+ sqlpassword;
					}
					conn = DriverManager.getConnection(connString);

				} catch (Exception e) {
					e.printStackTrace();
					conn = null;
				}
				// When the driver cannot be loaded or the connection fails, finish is set at once
				// and the price stays 0.
				if (conn == null) {
					finish[0] = true;
				} else {

					// The subquery picks the newest SellPriceDate for the material and customer
					// pair, so matID and custID are each bound twice, in the order of the four
					// placeholders.
					String sqlcheckPrice = "select sellprice from mnrCustPrice where matid=?"
							+ " and CustID=?"
							+ " and SellPriceDate in(select MAX(SellPriceDate) from mnrCustPrice where matid=?"
							+ " and CustID=?)";
					try {
						PreparedStatement statusc = prepareQuery(conn,
								sqlcheckPrice, matID, custID, matID, custID);
						ResultSet rsbc = statusc.executeQuery();
						// If several rows share the newest date, the last one read wins; if there
						// is no row the price stays 0. A failing query is swallowed and also
						// leaves 0.
						while (rsbc.next()) {
							Float pr = rsbc.getFloat("sellprice");
							priceValue[0] = pr;
						}
					} catch (Exception e) {
					}

					// finish is set after the query whether it succeeded or threw, so the caller's
					// wait can end early in both cases.
					finish[0] = true;
				}
			}
		}).start();

		// isWaited stays false when the sleep is interrupted, so an interrupt makes the loop sleep
		// again instead of returning early.
		boolean isWaited = false;

		// waits once for the query thread, at most 3 seconds
		while (!(finish[0]) && !isWaited) {
			try {
				Thread.sleep(3 * 1000);
				isWaited = true;
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		// When the thread finishes after the sleep, its price is written to an array nobody reads
		// again; the caller has already returned 0.
		return priceValue[0];
	}

	/**
	 * Starts SendPayHandler on a new thread and returns at once. No UI message is sent; the only
	 * visible result is the local sync flag that insertPay sets.
	 */
	public void SendPay(Pay p) throws Exception {
		SendPayHandler d2 = new SendPayHandler(p);
		new Thread(d2).start();
	}

	/**
	 * The id is passed to SendImageHandler, which sends every image that db.getPayImages returns
	 * for it.
	 */
	public void SendImage(String id) throws Exception {
		SendImageHandler d2 = new SendImageHandler(id);
		new Thread(d2).start();
	}

	/**
	 * Fire-and-forget upload of one location through insertLocation on a new thread.
	 */
	public void SendLocation(Location l) throws Exception {
		SendLocationHandler d2 = new SendLocationHandler(l);
		new Thread(d2).start();
	}

	/**
	 * Fire-and-forget upload of one bill; unlike SendOrder it shows no dialog and sends no result
	 * message.
	 */
	public void SendBill(Bill b) throws Exception {
		SendBillHandler d2 = new SendBillHandler(b);
		new Thread(d2).start();
	}

	/**
	 * Starts two threads: one posts the sync dialog request, the other sends all unsynchronized
	 * bills and images. handler1 later reports the result and dismisses the dialog.
	 */
	public void SendOrder() throws Exception {
		SendOrderDataHandler d2 = new SendOrderDataHandler();
		// Show progress bar
		new Thread(new Progress1()).start();
		new Thread(d2).start();

	}

	/**
	 * Each visit part has its own sender, so a visit, its no-sale reasons, activities and quiz
	 * answers can be uploaded separately; SendAllData runs all four in a row.
	 */
	public void SendVisit(Visit v) throws Exception {
		SendVisitHandler d2 = new SendVisitHandler(v);
		new Thread(d2).start();

	}

	public void SendVisitNS(Visit v) throws Exception {
		SendVisitNSHandler d2 = new SendVisitNSHandler(v);
		new Thread(d2).start();

	}

	public void SendActivity(Visit v) throws Exception {
		SendActivityHandler d2 = new SendActivityHandler(v);
		new Thread(d2).start();

	}

	public void SendVisitQuiz(Visit v) throws Exception {
		SendVisitQuizHandler d2 = new SendVisitQuizHandler(v);
		new Thread(d2).start();

	}

	/**
	 * The argument is handed to insertNewCust as the ID of the local customer to upload.
	 */
	public void SendNewCust(String unitID) throws Exception {
		SendNewCustHandler d2 = new SendNewCustHandler(unitID);
		new Thread(d2).start();

	}

	/**
	 * SN is the unit name matched against mnrDistUnit.Name, together with the set password from
	 * setSetPassword.
	 */
	public void DownloadSetting(String SN) throws Exception {
		DownloadSettingHandler d2 = new DownloadSettingHandler(SN);
		// Show progress bar
		new Thread(new Progress()).start();
		new Thread(d2).start();
	}

	/**
	 * Bulk upload of every unsynchronized record type; the result goes to handler1.
	 */
	public void SendAllData() throws Exception {
		SendAllDataHandler d2 = new SendAllDataHandler();
		// Show progress bar
		new Thread(new Progress1()).start();
		new Thread(d2).start();
	}

	/**
	 * Returns an open connection that the caller must close, or null when the driver cannot be
	 * loaded or the server refuses; failures are only printed.
	 */
	public Connection initConnector() {
		Connection conn = null;
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			String connString = null;
			if (instanseStr == null || instanseStr.isEmpty()) {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";user=" + sqlusername + ";password="
						+ sqlpassword;
			} else {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";instance=" +instanseStr +";user=" + sqlusername + ";password="
						+ sqlpassword;
			}
			conn = DriverManager.getConnection(connString);
		}

		catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}

		return conn;
	}

	/**
	 * Opens a connection with the current settings and closes it at once; true only when the
	 * connect succeeded.
	 */
	public boolean CheckConnector() {
		Connection conn = null;
		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

			String connString = null;
			if (instanseStr == null || instanseStr.isEmpty()) {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";user=" + sqlusername + ";password="
						+ sqlpassword;
			} else {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";instance=" +instanseStr +";user=" + sqlusername + ";password="
						+ sqlpassword;
			}
			conn = DriverManager.getConnection(connString);
		}

		catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}
		if (conn == null) {
			return false;
		} else {
			closeConnection(conn);
			return true;
		}
	}

	/**
	 * 
	 * Fetch matstore from server
	 * 
	 */

	public void importMatStore() {
		// Replaces the local material-store table with the server rows for the unit's store,
		// working on the calling thread.
		Connection conn = null;
		PreparedStatement status;
		ResultSet rsb;

		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();

			String connString = null;
			if (instanseStr == null || instanseStr.isEmpty()) {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";user=" + sqlusername + ";password="
						+ sqlpassword;
			} else {
				connString = "jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="
						+ sqldbname + ";instance=" +instanseStr +";user=" + sqlusername + ";password="
						+ sqlpassword;
			}
			conn = DriverManager.getConnection(connString);
		} catch (Exception e) {
			e.printStackTrace();
			conn = null;
		}
		// Without a connection nothing is changed locally, so the previous local stock stays.
		if (conn == null) {

		}else {

			// The local table is cleared before the query runs, so a query that fails after this
			// point leaves it empty until the next import.
			db.clearMatStore();
			this.storeID = db.getDistStoreID();

			String sqlbill = "select * from mnrMatStore where StoreID=?";

			try {
				status = prepareQuery(conn, sqlbill, storeID);
				rsb = status.executeQuery();
				// Each row becomes a local MatStore; QtyBase starts equal to Qty1 so the two hold
				// the same server quantity after an import.
				while (rsb.next()) {
					MatStore matStore = new MatStore();
					matStore.setID(rsb.getString("ID"));
					matStore.setMatID(rsb.getString("MatID"));
					matStore.setStoreID(rsb.getString("StoreID"));
					matStore.setQty1(rsb.getFloat("Qty1"));
					matStore.setQtyBase(rsb.getFloat("Qty1"));
					matStore.setQty2(rsb.getFloat("Qty2"));
					matStore.setQty3(rsb.getFloat("Qty3"));
					matStore.setQty4(rsb.getFloat("Qty4"));
					matStore.setQty5(rsb.getFloat("Qty5"));
					matStore.setAvgCostPrice(rsb.getFloat("AvgCostPrice"));
					db.createMatStore(matStore);
					Log.d("k", rsb.getFloat("Qty1") + "");

				}

			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Insert Pay To Sqlserver
	 * 
	 * @param conn
	 * @param pay
	 * @return true when the pay was sent, false otherwise
	 * 
	 */

	public boolean insertPay(Connection conn, Pay pay) {
		// Sends one pay in steps: the salesman must exist, a pay already in mnrPay is only flagged
		// locally, the staging row goes into mnrAndPay, and the procedure mnrOnlinePay is expected
		// to create the mnrPay row. The local record is flagged synchronized only once mnrPay has
		// the row. ared defaults to 1 and pmaxNum to 1 for when their lookups return no row.
		String sqlSelectHeadPay, sqlcheckpay;
		int count = 0, pmaxNum = 1, ami;
		float ared = 1;
		try {
			sqlSelectHeadPay = "select * from mnrSellMan Where ID =?";
			PreparedStatement statSelectHeadPay = prepareQuery(conn,
					sqlSelectHeadPay, pay.getSalesmanID());
			ResultSet rsHead = statSelectHeadPay.executeQuery();
			String salesM = "";
			while (rsHead.next()) {
				salesM = rsHead.getString("Name");
			}
			// A salesman ID with no row, or a row with an empty Name, stops the send with false,
			// and the pay stays unsynchronized locally.
			if (salesM.isEmpty()) {
				return false;
			}

			sqlcheckpay = "select count(*) as ACount from mnrPay where ID=?";

			PreparedStatement statcheckpay = prepareQuery(conn,
					sqlcheckpay, pay.getID());

			ResultSet rscheckpay = statcheckpay.executeQuery();

			while (rscheckpay.next()) {
				count = rscheckpay.getInt("ACount");
			}

			// The pay already exists on the server, so only the local flag is set; false here
			// means nothing new was sent, not an error.
			if (count > 0) {
				db.setPaySynchronized(pay.getID());
				return false;
			}

			// currency rate
			String sqlAagColumn = "select * from mnrCurrency Where ID =?";

			// The last matching currency row sets the rate written into CurrencyVal; with no row
			// it stays 1.
			PreparedStatement statAagColumn = prepareQuery(conn,
					sqlAagColumn, pay.getCurrencyID());

			ResultSet rsAagColumn = statAagColumn
					.executeQuery();
			while (rsAagColumn.next()) {
				Float CurrencyVal = rsAagColumn.getFloat("CurrencyVal");
				ared = CurrencyVal;
			}

			// calc pay num
			String sqlCnumber = "select MAX(Number) as MNumber from mnrAndPay ";
			// The next number is the largest Number in mnrAndPay plus one; an empty table gives a
			// NULL maximum, which getInt reads as 0, so numbering starts at 1. For a maximum of 41
			// the pay gets 42.
			Statement statCnumber = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rsCnumber = statCnumber
					.executeQuery(sqlCnumber);
			while (rsCnumber.next()) {

				int MNumber = rsCnumber.getInt("MNumber");
				pmaxNum = MNumber + 1;

			}

			// If a staging row with this ID already exists, the insert is skipped and the
			// procedure still runs, so a send interrupted after the staging insert carries on from
			// there.
			String sqly = "select * from mnrAndPay where id =?";
			PreparedStatement statay = prepareQuery(conn, sqly, pay.getID());
			ResultSet rsay = statay.executeQuery();
			if (rsay.next()) {
				Log.d("lolo", "lolo");
			}
			else {
			// Number, CurrencyVal, BranchID and Flag are written as literals in VALUES. The twelve
			// placeholders are, in order, ID, Date, AccID, Debit, Credit, CurrencyID, Notes,
			// CostJobID, SalesmanID, ContraAccID, VisitID and PayTypeID.
			String sqlStatPay = "INSERT INTO [mnrAndPay] ("
					+ "[ID]," + "[Number]," + "[Date]," + "[AccID],"
					+ "[Debit]," + "[Credit]," + "[CurrencyID],"
					+ "[CurrencyVal]," + "[Notes]," + "[BranchID]," +
					"[CostJobID]," + "[SalesmanID],"
					+ "[ContraAccID]," + "[VisitID],"
					+ "[PayTypeID]," + "[Flag])";

			// ared is concatenated as a float, so a rate of 1500 appears as 1500.0 in the
			// statement; BranchID is the binary literal 0x0 and Flag is 0.
			sqlStatPay = sqlStatPay + " VALUES (?,"
					+ pmaxNum + ",?,"
					+ "?,?,"
					+ "?,?,"
					+ ared + ",?,0x0,"
					+ "?,"
					+ "?,"
					+ "?,?"
					+ ",?,0)";
			// Plain prepareStatement gives a default forward-only statement, which is enough for
			// an insert.
			PreparedStatement psPay = conn.prepareStatement(sqlStatPay);
			psPay.setString(1, String.valueOf(pay.getID()));
			psPay.setString(2, String.valueOf(pay.getDate()));
			psPay.setString(3, String.valueOf(pay.getAccID()));
			// Debit and Credit go through setObject so they keep their numeric type; every other
			// value is bound as text.
			psPay.setObject(4, pay.getDebit());
			psPay.setObject(5, pay.getCredit());
			psPay.setString(6, String.valueOf(pay.getCurrencyID()));
			// Every ampersand is removed from the notes, and two spaces, the android_ent_str
			// resource text and the local pay number are appended.
			psPay.setString(7, pay.getNotes().replace("&", "") + "  "
					+ activity.getResources().getString(R.string.android_ent_str)
					+ pay.getNumber());
			psPay.setString(8, String.valueOf(pay.getCostJobID()));
			psPay.setString(9, String.valueOf(pay.getSalesmanID()));
			psPay.setString(10, String.valueOf(pay.getContraAccID()));
			psPay.setString(11, String.valueOf(pay.getVisitID()));
			psPay.setString(12, String.valueOf(pay.getPayTypeID()));
			int i = psPay.executeUpdate();

			// Zero inserted rows ends the send with false before the procedure is run.
			if (i == 0) {
				return false;
			}
			}

			// The procedure is called with the pay ID; when the first call reports zero rows it is
			// called once more, and an exception on that second call is only printed.
			String sqlS = "exec mnrOnlinePay ?";
			ami = prepareQuery(conn, sqlS, pay.getID()).executeUpdate();
			try {
				if (ami == 0) {
					ami = prepareQuery(conn, sqlS, pay.getID())
							.executeUpdate();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				// If mnrPay has the row after the procedure, the pay is flagged synchronized only
				// when the procedure reported a non-zero count; if the row is missing, the
				// procedure is run once more.
				String sqly2 = "select * from mnrpay where id =?";
				PreparedStatement statay2 = prepareQuery(conn, sqly2,
						pay.getID());
				ResultSet rsay2 = statay2.executeQuery();
				if (rsay2.next()) {
					Log.d("lolo", "lolo");
					if (ami != 0) {
						db.setPaySynchronized(pay.getID());
					}
				} else {
					try {
						String sqlS2 = "exec mnrOnlinePay ?";
						ami = prepareQuery(conn, sqlS2, pay.getID())
								.executeUpdate();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 // If the local state is still 0, mnrPay is checked a last time; when the row is still
			 // missing the method returns false and the pay remains queued for the next sync.
			 if (db.getStatePay(pay.getID()) == 0) {
				// not inserted
				String sqly3 = "select * from mnrpay where id =?";
				PreparedStatement statayc = prepareQuery(conn, sqly3,
						pay.getID());
				ResultSet rsayc = statayc.executeQuery();
				if (rsayc.next()) {
					Log.d("lolo", "lolo");
					if (ami != 0) {
						db.setPaySynchronized(pay.getID());
					}

				} else {
					return false;// terminat event

				}

			}
			// to edit isposted
			try{
				// Marks every server entry whose parentid is this pay as posted; a failure here is
				// printed and does not change the result.
				String	sqlcheckPayEntry = "update mnrEntry SET Isposted = 1 where parentid = ?";
				prepareQuery(conn, sqlcheckPayEntry, pay.getID())
						.executeUpdate();
				}catch (Exception e) {
            		e.printStackTrace();
            	}
			// update pay num in app
			db.updatePayNum(pay.getID(),pmaxNum);

		} catch (Exception e) {
			e.printStackTrace();
			// Any SQL or other failure in the steps above returns false, leaving the local record
			// unsynchronized.
			return false;
		}
		return true;

	}

	/**
	 * Copies the local invoice counter of the current unit to MnrDistUnit.InvCode, matching the
	 * server row by unit name. Errors are printed and the method returns true in every case.
	 */
	public boolean setInvCode(Connection conn) {

		try {
			Log.i("setInvCode",db.getInvCode(db.getUnitID())+"db.getUnitName()"+ db.getUnitName());
			String sqlStatPay = "UPDATE MnrDistUnit set InvCode=? where Name=?";
				prepareQuery(conn, sqlStatPay,
						db.getInvCode(db.getUnitID()), db.getUnitName())
			.executeUpdate();
						} catch (Exception e) {
							e.printStackTrace();

						}
		return true;
	}

	/**
	 * Binds every value as text through String.valueOf in the order of the placeholders, so
	 * numbers become their decimal text and a null becomes the text null. The statement is
	 * scroll-insensitive and read-only.
	 */
	private PreparedStatement prepareQuery(Connection conn, String sql,
			Object... values) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql,
				ResultSet.TYPE_SCROLL_INSENSITIVE,
				ResultSet.CONCUR_READ_ONLY);
		for (int i = 0; i < values.length; i++) {
			ps.setString(i + 1, String.valueOf(values[i]));
		}
		return ps;
	}

	/**
	 * Uploads one image file into mnrImage and flags it synchronized when a row is inserted. A
	 * missing file sends nothing but still returns true, so the image stays unsynchronized; false
	 * comes only from an exception.
	 */
	public boolean insertImage(Connection conn, Image img) {
		try {
			File file = new File(img.getPath());
			if(file.exists()){
				FileInputStream fin = new FileInputStream(file);
				try {
				// The file length is cast to int for setBinaryStream, which takes an int length.
				int length = (int) file.length();

				// The INSERT has no column list, so values must follow the table's column order:
				// ID, parent ID, parent type, number, notes, image bytes, type. The two ID strings
				// are converted to uniqueidentifier on the server.
				final String sqlStatAccClass = "INSERT INTO mnrImage VALUES ( CONVERT(uniqueidentifier,?)"
						+ ",CONVERT(uniqueidentifier,?),?,?,?,?,?)";

				PreparedStatement ps = conn.prepareStatement(sqlStatAccClass);
				ps.setString(1, img.getID());
				ps.setString(2, img.getParentID());
				ps.setInt(3, img.getParentType());
				ps.setInt(4, img.getNumber());
				ps.setString(5, img.getNotes());
				// Saving data in stream     
				ps.setBinaryStream(6, fin, length);
				ps.setInt(7, img.getType());
				int i = ps.executeUpdate();
				if ( i != 0) {
					// The local flag is set only when the insert reports a row.
					db.setImageSynchronized(img.getID());
				}
				} finally {
					// The stream is closed whether the insert succeeds or throws.
					fin.close();
				}
			}


		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}

    /**
     * Uploads one GPS location into mnrDistUnitLocation. A location that already exists returns
     * false without flagging it locally; otherwise the method returns true, even after an
     * exception.
     */
    public boolean insertLocation(Connection conn, Location location) {
        try {
            // The ID is placed in a quoted literal; the numeric coordinates and type in the insert
            // below are concatenated without quotes.
            String sql = "select count(*) as ACount from mnrDistUnitLocation where ID='" + location.getID() + "'";
            Statement stmt = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            ResultSet res = stmt.executeQuery(sql);
            int count = 0;
            while (res.next()) {
                count = res.getInt("ACount");
            }
            if (count > 0)
                return false;
            sql = "INSERT INTO [mnrDistUnitLocation]([ID],[ObjID],[ObjType],[Longitude],[Latitude],[Altitude],[UserID],[Date])" +
                    "VALUES('" + location.getID() + "','" + location.getParentID() + "',"
                    + location.getType() + "," + location.getLongiTude() + "," + location.getLatiTude() + ","
                    + location.getAltiTude() + ",'" + location.getUserID() + "','" + location.getDate() + "')";
            // The same statement object runs the insert after the count query.
            int i = stmt.executeUpdate(sql);

            if (i != 0) {
                db.setLocationSynchronized(location.getID());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Stamps MnrDistUnit with the current time, the device's wlan0 MAC address from Utility and
     * the app's version_num resource, matching the row by unit name. The English locale keeps the
     * digits ASCII, for example 2 digits per field in yyyy-MM-dd HH:mm:ss. The method returns true
     * whether or not the update succeeded.
     */
    public boolean UpdateUnitSyncIn(Connection conn) {
        try {

            String sVersionNum = activity.getResources().getString(R.string.version_num);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            String dateTime = dateFormat.format(date).toString();

            String sql = "UPDATE MnrDistUnit set LastTimeSyncIn='" + dateTime + "',DeviceSyncIn='" + Utility.getMACAddress("wlan0") + "',notes='" + sVersionNum + "' where Name='" + db.getUnitName() + "'";

            Statement statement = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            int i = statement.executeUpdate(sql);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Doubles every single quote so the value can sit inside a quoted SQL literal; it's becomes
     * it''s. A null value becomes the text null.
     */
    private static String sqlText(Object value) {
        return String.valueOf(value).replace("'", "''");
    }

    /**
     * Closes the connection and only prints a failure, so callers can close in finally without
     * another try.
     */
    private static void closeConnection(Connection con) {
        try {
            con.close();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends one bill: its items and serial numbers first, then the staging header in mnrAndBill,
     * then mnrOnlineBill, which is expected to create the mnrBill row. The bill and its items are
     * flagged synchronized locally only once mnrBill has the row. For credit bills whose type has
     * automatic, posted entries, the customer account's Debit or Credit is then raised by the bill
     * total.
     */
    public boolean insertBill(Connection conn, Bill bill) {

        ArrayList<BillItem> listItem = new ArrayList<BillItem>();

        Log.i("insertBill", "start");
        try {
            listItem = new ArrayList<BillItem>();
            // Items are loaded and sent before the header, so a failure on any item stops the bill
            // before the header exists.
            listItem = db.getBillItemForBill(bill.getID());

            int result;

            // The loop index becomes each item's Number; a result of 2 aborts the whole bill,
            // while 1, meaning the item already exists, continues.
            for (int i = 0; i < listItem.size(); i++) {
                result = SendBillItem(bill, listItem.get(i), conn, i);
                if (result == 2) {
                    return false;
                }
            }

            ArrayList<BillSN> listSN = new ArrayList<BillSN>();
            listSN = db.getBillSNForBill(bill.getID());
            // Serial numbers go after all items, with the same abort rule on a result of 2.
            for (int i = 0; i < listSN.size(); i++) {
                result = SendBillSN(bill, listSN.get(i), conn);
                if (result == 2) {
                    return false;
                }
            }

            // The unit row found by the bill's UserID supplies the store, cost job and salesman
            // written into the header.
            String sql = "select * from mnrDistUnit Where ID ='" + bill.getUserID() + "'";

            Statement stmtUnit = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmtUnit.executeQuery(sql);

            String UnitName = "";
            String AccNumber = "";
            String StoreID = "";
            String CostJobID = "";
            String SalesManID = "";

            // With PayType 0 the header account is the unit's DistAccID; any other pay type uses
            // the bill's customer account. If several rows match, the last one wins.
            while (rs.next()) {
                UnitName = rs.getString("Name");
                if (bill.getPayType() == 0)
                    AccNumber = rs.getString("DistAccID");
                else
                    AccNumber = bill.getAccCustID();

                StoreID = rs.getString("DistStoreID");
                CostJobID = rs.getString("DistCostJobID");
                SalesManID = rs.getString("SalesManID");

            }
            // An unknown unit returns false, and the bill stays unsynchronized.
            if (UnitName.isEmpty())
                return false;

            sql = "select count(*) as ACount from mnrBill where ID='" + bill.getID() + "'";
            Statement stmt1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet res = stmt1.executeQuery(sql);
            int count = 0;
            while (res.next()) {
                count = res.getInt("ACount");
            }
            // The bill already exists in mnrBill, so the bill and all its items are flagged
            // synchronized locally and nothing else is sent.
            if (count > 0) {
                db.setBillSynchronized(bill.getID());
                for (int i = 0; i < listItem.size(); i++) {
                    db.setBillItemSynchronized(listItem.get(i).getID());
                }
                return false;
            }

            // The last matching currency row sets CurrencyVal; with no row it stays 1.
            sql = "select * from mnrCurrency Where ID ='" + bill.getCurrencyID() + "'";

            Statement stmtCurrency = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stmtCurrency.executeQuery(sql);

            float CurrencyVal = 1;

            while (rs.next()) {
                CurrencyVal = rs.getFloat("CurrencyVal");
            }
            String AccCustName = "";
            if (!bill.getAccCustID().equals("")) {
                sql = "select c.Name from mnrCust c inner join mnrAcc acc on acc.CustID = c.ID Where acc.ID ='" + bill.getAccCustID() + "'";
                stmtCurrency = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                rs = stmtCurrency.executeQuery(sql);
                while (rs.next()) {
                    AccCustName = rs.getString("Name");
                }
            }
            // The header number is the largest mnrAndBill Number plus one, and 1 for an empty
            // table; a maximum of 120 gives 121.
            sql = "select MAX(Number) as MNumber from mnrAndBill ";
            ResultSet res1 = null;
            int Num = 1;

            res1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            while (res1.next()) {
                Num = res1.getInt("MNumber") + 1;
            }
            int rag;

            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            Date date = new Date();
            String dateTime = dateFormat.format(date).toString();

            // If a staging row with this ID already exists, rag becomes 0 and the insert is
            // skipped; the procedure below still runs.
            sql = "select * from mnrAndBill where id ='" + bill.getID() + "'";
            Statement stmt2 = null;
            stmt2 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt2.executeQuery(sql);


            if (res.next()) {
                Log.d("lolo", "lolo");
                rag = 0;
            } else {
                // An empty customer account ID is replaced by the all-zero GUID on the Bill object
                // itself, so the account updates further down also see that GUID.
                if (bill.getAccCustID().equals("")) {
                    bill.setAccCustID("00000000-0000-0000-0000-000000000000");
                }
                // Notes is the AndNote, then an underscore only when Notes is non-empty, then
                // Notes: AndNote A with Notes B gives A_B, and with empty Notes it gives A. Text
                // fields go through sqlText; BranchID is 0x0, Flag is 0, TimeIn repeats the bill
                // date, and Str5 holds the MAC address, a slash and the unit name.
                sql = "INSERT INTO [mnrAndBill] ([ID],[Number],[Date],[AccCustID],[AccCustName],[PayType],[AccAccountID],[CurrencyID],[CurrencyVal]," +
                        "[Notes],[Total],[TotalItem],[TotalExtra],[TotalDisc],[StoreID],[CostJobID],[BillTypeID],[BranchID],[SalesmanID]," +
                        "[Vendor],[UserID],[VisitID],[IsPosted],[VAT],[Class],[TermType],[TermCnt],[TimeIn],[Flag],[ENotes],[DNotes],[Debit],[Credit],[PayNotes],[Str5],[Str4])" +
                        "VALUES('" + bill.getID() + "'," + Num + ",'" + bill.getDate() + "','" + bill.getAccCustID() + "','" + sqlText(bill.getAccCustName()) + "'," + bill.getPayType() + ",'" +
                        AccNumber + "','" + bill.getCurrencyID() + "'," + CurrencyVal + ",'" + sqlText(bill.getAndNote()) + (bill.getNotes().equals("") || bill.getNotes() == null ? "" : "_") + sqlText(bill.getNotes()) + "'," + bill.getTotal() + "," +
                        bill.getTotalItem() + "," + bill.getTotalExtra() + "," + bill.getTotalDisc() + ",'" + StoreID + "','" + CostJobID + "','" + bill.getBillTypeID() + "',0x0,'" +
                        SalesManID + "','" + sqlText(bill.getVendor()) + "','" + bill.getUserID() + "','" + bill.getVisitID() + "'," + bill.getIsPosted() + "," + bill.getVAT() + ",'" + bill.get_Class() + "'," +
                        bill.getTermType() + "," + bill.getTermCnt() + ",'" + bill.getDate() + "'," + "0" + ",'" + sqlText(bill.getENotes()) + "','" + sqlText(bill.getDNotes()) + "'," +
                        bill.getDebit() + "," + bill.getCredit() + ",'" + sqlText(bill.getPayNotes()) + "','" + Utility.getMACAddress("wlan0") + "/" + sqlText(db.getUnitName()) + "','" + sqlText(bill.getAndNote()) + "')";

                rag = stmt2.executeUpdate(sql);
                // Zero inserted rows returns false before the procedure is called.
                if (rag == 0) {
                    return false;
                }

            }

            // The procedure's update count replaces rag; if it throws, rag keeps the value from
            // the insert, or 0 when the insert was skipped.
            sql = "exec mnrOnlineBill '" + bill.getID() + "'";
            try {
                rag = stmt2.executeUpdate(sql);

            } catch (Exception e) {
                e.printStackTrace();
            }

            // When mnrBill has the row and rag is non-zero, the bill and items are flagged
            // synchronized; when the row is missing, the procedure is run once more and its
            // failure is only printed.
            sql = "select * from mnrBill where id ='" + bill.getID() + "'";
            Statement stmt3 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt3.executeQuery(sql);

            if (res.next()) {
                if (rag != 0) {
                    db.setBillSynchronized(bill.getID());
                    for (int i = 0; i < listItem.size(); i++) {
                        db.setBillItemSynchronized(listItem.get(i).getID());
                    }
                }
            } else {
                sql = "exec mnrOnlineBill '" + bill.getID() + "'";
                try {
                    int reg = stmt3.executeUpdate(sql);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // If the local state is still 0, mnrBill is checked once more: a found row flags the
            // bill and items, a missing one returns false so the bill stays queued.
            if (db.getStateBill(bill.getID()) == 0) {
                sql = "select * from mnrBill where id ='" + bill.getID() + "'";
                res = conn.createStatement
                        (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_UPDATABLE).executeQuery(sql);

                if (res.next()) {
                    db.setBillSynchronized(bill.getID());
                    for (int i = 0; i < listItem.size(); i++) {
                        db.setBillItemSynchronized(listItem.get(i).getID());
                    }
                } else
                    return false;
            }
            // When mnrEntry has no row whose parentid is the bill, mnrPrcBill_GenEntry is run with
            // the bill ID, 0x0 and 1; its failure is only printed.
            sql = "select * from mnrEntry where parentid ='" + bill.getID() + "'";


            stmt2 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);
            res = stmt2.executeQuery(sql);

            if (res.next()) {
                Log.d("lolo", "lolo");
            } else {
                sql = "exec mnrPrcBill_GenEntry '" + bill.getID() + "' , 0x0 , 1";

                try {
                    int i = stmt2.executeUpdate(sql);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            Log.i("in bill insert ", "qwer" + bill.getNumber());

            // Updates the unit's local invoice counter from this bill's number and stamps the
            // server's sync-in time before any account change.
            db.updateInvCodeWithNumber(db.getUnitID(), bill.getNumber());
            UpdateUnitSyncIn(conn);

            // Account balances are adjusted only for PayType 1, and only when the local bill-type
            // flags bAutoEntry and bAutoEntryPost are both 1.
            if (bill.getPayType() == 1) {
                int BillTypeID = db.getBillType(bill.getBillTypeID());
                int bAutoEntry = db.getbAutoEntry(bill.getBillTypeID());
                int bAutoEntryPost = db.getbAutoEntryPost(bill.getBillTypeID());

                // For the unit's custom bill type, type codes 3 and 4 add the total to Debit, and
                // 2 and 5 add it to Credit; a total of 250 gives Debit = Debit + 250.0.
                if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                    PreferenceManager.getDefaultSharedPreferences(activity);
                    BillTypeID = db.getBillType(bill.getBillTypeID());
                    if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                        if (BillTypeID == 3 || BillTypeID == 4)
                            sql = "UPDATE mnrAcc SET Debit = Debit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";
                        else if (BillTypeID == 2 || BillTypeID == 5)
                            sql = "UPDATE mnrAcc SET Credit = Credit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";


                        Statement statement = conn.createStatement
                                (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                        ResultSet.CONCUR_UPDATABLE);

                        int reg = statement.executeUpdate(sql);
                    }

                } else {
                    // For other bill types only code 3 raises Debit and only code 5 raises Credit,
                    // each with the same two flags.
                    if (BillTypeID == 3)
                    {
                        PreferenceManager.getDefaultSharedPreferences(activity);
                        if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                            sql = "UPDATE mnrAcc SET Debit = Debit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";

                            Statement statement = conn.createStatement
                                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_UPDATABLE);

                            int reg = statement.executeUpdate(sql);
                        }
                    }
                    if (BillTypeID == 5)
                    {
                        PreferenceManager.getDefaultSharedPreferences(activity);
                        if (bAutoEntry == 1 && bAutoEntryPost == 1) {
                            sql = "UPDATE mnrAcc SET Credit = Credit + " + bill.getTotal() + "  where id ='" + bill.getAccCustID() + "'";

                            Statement statement = conn.createStatement
                                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                            ResultSet.CONCUR_UPDATABLE);

                            int reg = statement.executeUpdate(sql);
                        }

                    }
                }

            }


        } catch (Exception e) {
            // Any exception returns false after logging the stack trace, and local flags set
            // before the failure stay set.
            e.printStackTrace();

            Log.e("insertBill", "exception:" + Log.getStackTraceString(e));
            return false;
        }
        return true;
    }

    /**
     * Inserts one mnrRepSrcs row with a random upper-case UUID as ID, SPID '0', RepID parentID,
     * TypeID type, SubTypeID 2 and an all-zero LinkID. It returns false when no row is inserted or
     * an exception occurs. Being static, it uses only the connection it is given.
     */
    public static boolean AddRepSrcs(Connection conn, String type, String parentID) {

        UUID uploadUUId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
        uploadUUId = UUID.randomUUID();
        String ID = uploadUUId.toString().toUpperCase();

        String sql = "INSERT INTO [mnrRepSrcs]";
        sql = sql + " ([ID],[SPID],[RepID],[TypeID],[SubTypeID],[LinkID])";
        sql = sql + " VALUES('" + ID + "','0','" + parentID + "','" + type + "',2,'00000000-0000-0000-0000-000000000000')";

        try {
            Statement statement = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            if (statement.executeUpdate(sql) == 0) {

                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();

            return false;
        }
        return true;
    }


    /**
     * Sends one bill item and adjusts stock. It returns 0 when sent, 1 when the item already
     * exists on the server, and 2 on any failure, including any exception, which makes insertBill
     * abort the bill.
     */
    private int SendBillItem(Bill bill, BillItem item, Connection conn, int i) {

        int res;

        try {
            // The unit row supplies the store, cost job and salesman written into the item.
            String sql = "select * from mnrDistUnit Where ID ='" + bill.getUserID() + "'";

            Statement stmtUnit = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = stmtUnit.executeQuery(sql);

            String StoreID = "";
            String CostJobID = "";
            String SalesManID = "";
            while (rs.next()) {

                StoreID = rs.getString("DistStoreID");
                CostJobID = rs.getString("DistCostJobID");
                SalesManID = rs.getString("SalesManID");

            }
            // An empty salesman, including no unit row at all, returns 2.
            if (SalesManID.isEmpty())
                return 2;

            sql = "select count(*) as ACount from mnrAndBillItem where ID='" + item.getID() + "'";
            Statement stmt1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet res1 = stmt1.executeQuery(sql);
            int count = 0;
            while (res1.next()) {
                count = res1.getInt("ACount");
            }
            // An existing item is skipped with 1, and its stock is not adjusted again.
            if (count > 0)
                return 1;

            sql = "select MAX(Number) as MNumber from mnrAndBillItem ";
            res1 = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            int Num = 0;
            while (res1.next()) {
                Num = res1.getInt("MNumber");
            }

            // The item INSERT is built here but runs later as the first statement of the batch
            // sent to the server. Its Number is the index i from insertBill, so items are numbered
            // 0, 1, 2 in the order the local database returns them.
            sql = "INSERT INTO [mnrAndBillItem]([ID],[mnrBillID],[Number],[MatID],[StoreID],[CostJobID],[Qty1],[Qty2],[Qty3],[Qty4],[Qty5],[Unit],[Price],[Disc],[Extra]," +
                    "[Bonus1],[Bonus2],[Bonus3],[Bonus4],[Bonus5],[CostItem],[Notes],[Length],[Width],[Height]" +
                    ",[ExpireDate],[ProductDate],[SalesmanID],[Vendor],[VAT],[VATRatio],[Class],[Cnt],[RelNum],[Flag])" +
                    "VALUES('" + item.getID() + "','" + item.getMnrBillID() + "'," + i + ",'" + item.getMatID() + "','" + StoreID + "','" + CostJobID + "'," + item.getQty1() + "," + item.getQty2() + "," + item.getQty3() + "," + item.getQty4() + "," + item.getQty5() + "," + item.getUnit() + "," + item.getPrice() + "," +
                    item.getDisc() + "," + item.getExtra() + "," + item.getBonus1() + "," + item.getBonus2() + "," + item.getBonus3() + "," + item.getBonus4() + "," + item.getBonus5() + "," + item.getCostItem() + ",'" + item.getNotes() + "'," + item.getLength() + "," + item.getWidth() + ","
                    + item.getHeight() + ",'" + item.getExpireDate() + "','" + item.getProductDate() + "','" + SalesManID + "','" + item.getVendor() + "'," + item.getVAT() + "," + item.getVATRatio() + ",'" + item.get_Class() + "'," + item.getCnt() + "," + item.getRelNum() + ",0)";


            // Whether the unit's store already has a stock row for this material decides between
            // the insert and the update branches below.
            String sqlCount = "select COUNT(*) As res  from mnrMatStore where MatID = '" + item.getMatID() + "' AND StoreID = '" + db.getDistStoreID() + "'";
            Statement statementmnrAndMatStore = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rsSareeid = statementmnrAndMatStore.executeQuery(sqlCount);
            int rsSareeid_count = 0;
            while (rsSareeid.next()) {
                rsSareeid_count = rsSareeid.getInt("res");
            }

            PreferenceManager.getDefaultSharedPreferences(activity);
            // bAutoPost and the bill-type code come from the local bill-type settings, not from
            // the server.
            int bAutoPost = db.getbAutoPost(bill.getBillTypeID());
            int BillTypeID = db.getBillType(bill.getBillTypeID());
            // The store quantity is adjusted with the delete trigger of mnrMatStore switched off
            sql += "ALTER TABLE [mnrMatStore]  DISABLE TRIGGER mnr_trg_mnrMatStore_delete;";
            // Bonus units move stock along with sold units: Qty1 of 10 with Bonus1 of 2 gives qty1
            // 12.
            float qty1 = item.getQty1() + item.getBonus1();
            float Qty = 0;
            // Qty is the signed amount for a new stock row: for the custom type, codes 3 and 4
            // give a negative and 2 and 5 a positive amount; for other types only 3 and 5 apply.
            // Without bAutoPost it stays 0.
            if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                if (bAutoPost == 1) {
                    if (BillTypeID == 3 || BillTypeID == 4)
                        Qty = qty1 * -1;
                    if (BillTypeID == 5 || BillTypeID == 2)
                        Qty = qty1 * 1;

                }
            } else {
                if (BillTypeID == 3) {
                    if (bAutoPost == 1)
                        Qty = qty1 * -1;
                }
                if (BillTypeID == 5) {
                    if (bAutoPost == 1)
                        Qty = qty1 * 1;
                }
            }

            // Keep the material's last sell price, depending on the pricing type of the customer or the bill type
            int bPricingAccCard = db.getPriceType(db.getCustIDFromAcc(db.getAccIDFromBill(item.getMnrBillID())));
            // Customer price type 0 defers to the bill type's default price type. When that
            // default is 10, or the customer's own type is 10, the material's lastSellPrice is set
            // to this item's price. This update runs at once, before the batch, and zero rows
            // returns 2.
            if (bPricingAccCard == 0)
            {
                int defaultPricingBillType = db.getDefaultBillPriceType(db.getBillTypeIDFromBill(item.getMnrBillID()));
                if (defaultPricingBillType == 10)
                {
                    String sqlPrice = "UPDATE mnrMaterial SET lastSellPrice =" + item.getPrice() + " where ID='" + item.getMatID() + "'";
                    Statement statement = conn.createStatement
                            (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                    ResultSet.CONCUR_UPDATABLE);

                    int res2 = statement.executeUpdate(sqlPrice);
                    if (res2 == 0)
                        return 2;
                }
            } else if (bPricingAccCard == 10) {
                String sqlPrice = "UPDATE mnrMaterial SET lastSellPrice =" + item.getPrice() + " where ID='" + item.getMatID() + "'";
                Statement statement = conn.createStatement
                        (ResultSet.TYPE_SCROLL_INSENSITIVE,
                                ResultSet.CONCUR_UPDATABLE);

                int res2 = statement.executeUpdate(sqlPrice);
                if (res2 == 0)
                    return 2;
            }

            // Without a stock row, and with bAutoPost 1, a new row is added with a random
            // upper-case ID, the signed Qty in Qty1, zeros in Qty2 to Qty5, and the average cost
            // from the local database.
            if (rsSareeid_count == 0) {
                if (bAutoPost == 1) {
                    UUID uploadUUId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                    uploadUUId = UUID.randomUUID();
                    String ID = uploadUUId.toString().toUpperCase();

                    sql += "INSERT INTO [mnrMatStore]([ID] ,[MatID] ,[StoreID] ,[Qty1] ,[Qty2] ,[Qty3] ,[Qty4] , [Qty5] , [AvgCostPrice])" +
                            " VALUES('" + ID + "','" + item.getMatID() + "','" + db.getDistStoreID() + "'," + Qty + ",0,0,0,0," + db.getAverageCost(item.getMatID()) + ")";
                }

            } else {

                // With an existing row, Qty1 moves by qty1 under the same type rules: stock 30 and
                // qty1 12 gives 18 for a decrease and 42 for an increase.
                if (db.getDistCustomBillID().equals(bill.getBillTypeID())) {
                    if (bAutoPost == 1) {
                        if (BillTypeID == 3 || BillTypeID == 4)
                            sql += "UPDATE mnrMatStore SET Qty1 = Qty1 - " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";

                        if (BillTypeID == 5 || BillTypeID == 2)
                            sql += "UPDATE mnrMatStore SET Qty1 = Qty1 + " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
                    }

                } else {
                    if (BillTypeID == 3 && bAutoPost == 1)
                        sql += "UPDATE mnrMatStore SET Qty1 = Qty1 - " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";

                    if (BillTypeID == 5 && bAutoPost == 1)
                        sql += "UPDATE mnrMatStore SET Qty1 = Qty1 + " + qty1 + " where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
                }
            }
            // The trigger is re-enabled as the last statement, so the item insert, the trigger
            // switch and the stock change all go to the server in one executeUpdate call.
            sql += ("ALTER TABLE [mnrMatStore]  ENABLE TRIGGER mnr_trg_mnrMatStore_delete;");
            Statement statement11 = conn.createStatement
                    (ResultSet.TYPE_SCROLL_INSENSITIVE,
                            ResultSet.CONCUR_UPDATABLE);

            int res2 = statement11.executeUpdate(sql);
            // A batch reporting zero rows returns 2.
            if (res2 == 0)
                return 2;
            float qtyStore = 0;
            // The server's Qty1 is read back and written into the local Qty1 and QtyBase, so the
            // device shows the server stock; with no row both become 0.
            sql = "Select  qty1  from  mnrMatStore  where StoreID ='" + db.getDistStoreID() + "' AND MatID ='" + item.getMatID() + "'";
            rs = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery(sql);
            while (rs.next()) {
                qtyStore = rs.getFloat("qty1");
            }

            db.updateQty1MatStore(qtyStore, item.getMatID());
            db.updateQtyBaseMatStore(qtyStore, item.getMatID());
            res = 0;
        } catch (Exception e) {
            return 2;
        }
        return res;
    }

    public void getMatStoreOnline()
    {

    }
    /**
     * Like prepareQuery, but binds each value with setObject so numbers keep their type, and opens
     * the statement as updatable.
     */
    private PreparedStatement prepare(Connection conn, String sql, Object... params) throws SQLException
    {
        PreparedStatement ps = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
        for (int i = 0; i < params.length; i++)
        {
            ps.setObject(i + 1, params[i]);
        }
        return ps;
    }

    /**
     * Returns 1 when the serial ID already exists on the server, 2 when the insert affected no
     * rows or failed, and 0 otherwise. Flag is always written as 0.
     */
    private int SendBillSN(Bill bill,BillSN BillSN  ,Connection conn)
    {
        try
        {
            String Query =  "select count(*) as ACount from mnrAndBillSN where ID=?";
            ResultSet rs = prepare(conn, Query, String.valueOf(BillSN.getID())).executeQuery();
            int Count = 0;
            while (rs.next())
            {
                Count = rs.getInt("ACount");
            }
            if (Count > 0)
            {
                return 1 ;
            }
            Query = "INSERT INTO [mnrAndBillSN]([ID] ,[ParentID] ,[BillID] ,[Number] ,[MatID] ,[SN] ,[Flag]) "
                +"VALUES(?,?,?,?,?,?,0)";

            // Number is passed without String.valueOf, so setObject binds it with its own type;
            // the other values are bound as text.
            int count2 = prepare(conn, Query, String.valueOf(BillSN.getID()), String.valueOf(BillSN.getParentID()), String.valueOf(BillSN.getBillID()),
                    BillSN.getNumber(), String.valueOf(BillSN.getMatID()), String.valueOf(BillSN.getSN())).executeUpdate();
            if (count2 == 0)
            {
                return 2;
            }
             return 0;

        }
        catch (Exception e)
        {
            return 2;
        }
}

    /**
     * Reads the Value of mnrfileOption number 65633 and stores it under payTermInOption; the last
     * row wins and no row stores 0. An exception is printed and leaves the preference unchanged.
     */
    public void getCheckFromOptionMenu(Connection conn){
        int check = 0;
        try {
            String Query = "select * from mnrfileOption Where Number  = 65633";
            Statement st = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            ResultSet rs = st.executeQuery(Query);
            while (rs.next()){
                check = rs.getInt("value");

            }
            SharedPreferences mPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putInt("payTermInOption",check);
            editor.apply();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Uploads the visit header into mnrDISTVisits, flags it locally when a row is inserted, and
     * stamps the sync-in time. A visit already on the server returns false without a local flag;
     * otherwise true, even when zero rows were inserted.
     */
    public boolean insertVisit(Connection conn, Visit visit)
    {
        try {
            String query = "select * from mnrDistUnit Where ID =?";
            ResultSet rs = prepare(conn, query, String.valueOf(visit.getUserID())).executeQuery();
            while (rs.next())
            {
                rs.getString("Name");
            }
            // An existing visit ID returns false, leaving the local visit unsynchronized.
            query = "select count(*) as ACount from mnrDistVisits where ID=?";
            rs = prepare(conn, query, String.valueOf(visit.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return false;
            }
            // Column order decides the mapping: VisitActCode receives the visit notes, DeviceID
            // the user ID and AccID the account; VisitCode and VisitSent keep their own types
            // through setObject.
            query = "INSERT INTO [mnrDISTVisits]"
                    + "([ID],[VisitStart],[VisitEnd],[VisitCode],[VisitActCode],[VisitSent],[VisitGPS],[DeviceID],[AccID])"
                    + "VALUES"
                    + "(?,?,?,?,?,?,?,?,?)";

            int count2 = prepare(conn, query, String.valueOf(visit.getID()), String.valueOf(visit.getBeginDate()), String.valueOf(visit.getEndDate()),
                    visit.getVisitCode(), String.valueOf(visit.getNotes()), visit.getVisitSent(), String.valueOf(visit.getVisitGPS()),
                    String.valueOf(visit.getUserID()), String.valueOf(visit.getAccID())).executeUpdate();
            if ((count2 != 0)) {
                db.setVisitSynchronized(visit.getID());
            }
            UpdateUnitSyncIn(conn);
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads the no-sale reasons of one visit. Each local entry holds a visit ID and a reason ID
     * separated by a tab; "V1\tR7" gives visit V1 and reason R7. The visit is not flagged here,
     * and there is no check for duplicate links.
     */
    public boolean insertVisitNS(Connection conn, Visit visit)
    {

        try {
            ArrayList<String> NsVist = db.getVisitNSReason(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < NsVist.size(); i++)
            {
                String VisitID = NsVist.get(i).split("\t")[0];
                String ReasonID = NsVist.get(i).split("\t")[1];

                // A reason found locally is inserted again into mnrDistNotSellReason each time,
                // with the next Number (largest plus one, 1 for an empty table) and bNotUse 0. A
                // reason not found locally is not inserted, but its link still is.
                NSReason reason = db.getNSReason(ReasonID);
                int Number = 0;
                // the visit link is only written when the reason insert did not fail
                int reasonInserted = 1;

                if (reason != null) {
                    String query = "select MAX(Number) as MNumber from mnrDistNotSellReason ";
                    stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs = stm.executeQuery(query);
                    Number = 1;
                    while (rs.next()) {
                        Number = rs.getInt("MNumber") + 1;
                    }
                    query ="INSERT INTO [mnrDistNotSellReason]([ID],[Number],[Code],[Name],[LatinName],[Description],[bNotUse])" +
                            "VALUES(?," + Number +
                            ",?,?,?,?," + 0 + ")"
                            ;

                    reasonInserted = prepare(conn, query, String.valueOf(reason.getID()), String.valueOf(reason.getCode()), String.valueOf(reason.getName()),
                            String.valueOf(reason.getLatinName()), String.valueOf(reason.getDescription())).executeUpdate();
                }

                    stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

                String query = "INSERT INTO [mnrDistVisitNSReason]([VisitID],[ReasonID])"
                        + "VALUES" + "(?,?)";

                if (reasonInserted != 0) {
                    prepare(conn, query, VisitID, ReasonID).executeUpdate();
                }
            }


            // Any exception ends the loop with false; rows inserted before it stay on the server.
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads each activity link of one visit from tab-separated local entries, visit ID first and
     * activity ID second. There is no duplicate check, and the first exception stops the loop with
     * false.
     */
    public boolean insertActivity(Connection conn, Visit visit)
    {

        try
        {
            ArrayList<String> Activity = db.getVisitActivity(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < Activity.size(); i++)
            {
                String VisitID = Activity.get(i).split("\t")[0];
                String ActivityID = Activity.get(i).split("\t")[1];

                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                String query = "INSERT INTO [mnrDistVisitActivity]([VisitID],[DistActivityID])" + "VALUES"
                        + "(?,?)";
                prepare(conn, query, VisitID, ActivityID).executeUpdate();
            }
            return true;
        }
            catch (Exception ex)
            {
                ex.printStackTrace();
                return false;
            }
    }

    /**
     * Inserts every local quiz answer of the visit into mnrQuizVisitAnswer. QuestionType keeps its
     * type through setObject while the rest is bound as text; there is no duplicate check, and an
     * exception returns false with earlier rows kept.
     */
    public boolean insertVisitQuiz(Connection conn, Visit visit) {
        try {
            ArrayList<QuizVisitAnswer> Answer = db.getVisitQuiz(visit.getID());
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            for (int i = 0; i < Answer.size(); i++) {

                QuizVisitAnswer quizVisitAnswer = Answer.get(i);
                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                String query = "INSERT INTO [mnrQuizVisitAnswer]"
                        + "([ID],[VisitID],[QuizID],[QuesID],[QuestionType],[Answer],[AnswerID],[UserID])"
                        + "VALUES"
                        + "(?,?,?,?,?,?,?,?)";
                prepare(conn, query, String.valueOf(quizVisitAnswer.getID()), String.valueOf(quizVisitAnswer.getVisitID()), String.valueOf(quizVisitAnswer.getQuizID()),
                        String.valueOf(quizVisitAnswer.getQuesID()), quizVisitAnswer.getQuestionType(), String.valueOf(quizVisitAnswer.getAnswer()),
                        String.valueOf(quizVisitAnswer.getAnswerID()), String.valueOf(quizVisitAnswer.getUserID())).executeUpdate();
            }
            return true;

        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

    /**
     * Uploads one locally created or edited customer. An existing customer only has its contact
     * and location fields updated. A new one gets a customer row, an account row and a path row,
     * each numbered after the current maximum. When a later insert fails, earlier rows are deleted
     * again, and the customer is flagged synchronized only when all three rows exist.
     */
    public boolean insertNewCust(Connection conn, String CustID)
    {
        // The customer, account and path are read from the local database before any server work;
        // the method uses them without a null check.
        Customer cust = db.getCustByID(CustID);
        Account acc = db.getCustomerAcc(CustID);
        PathCust pathCust = db.getCustomerPath(CustID);
        boolean inserting = false;

        try
        {
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);

            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = " SELECT count(*) ACount FROM mnrCust Where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(cust.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            Object[] custParams;
            // For an existing customer, twenty fields and the ID are bound in placeholder order.
            // The method returns true whether or not a row changed, but flags the customer only
            // when one did.
            if (Count > 0) {
                query = "update mnrCust "
                        + "set "
                        + "Area=? , "
                        + "Mobile = ? , "
                        + "LatinName = ? , "
                        + "Barcode = ? , "
                        + "Prefix = ? , "
                        + "Suffix = ? , "
                        + "Country = ? , "
                        + "City = ? , "
                        + "Street = ? , "
                        + "Nationality = ? , "
                        + "PoBox = ? , "
                        + "MailBox = ? , "
                        + "Phone1 = ? , "
                        + "Phone2 = ? , "
                        + "Fax = ? , "
                        + "Telex = ? , "
                        + "Email = ? , "
                        + "WebPage = ?, "
                        + "Longitude = ?, "
                        + "Latitude = ?  "
                        + "where [ID] = ?";

                if (prepare(conn, query, String.valueOf(cust.getArea()), String.valueOf(cust.getMobile()), String.valueOf(cust.getLatinName()),
                        String.valueOf(cust.getBarcode()), String.valueOf(cust.getPrefix()), String.valueOf(cust.getSuffix()),
                        String.valueOf(cust.getCountry()), String.valueOf(cust.getCity()), String.valueOf(cust.getStreet()),
                        String.valueOf(cust.getNationality()), String.valueOf(cust.getPoBox()), String.valueOf(cust.getMailBox()),
                        String.valueOf(cust.getPhone1()), String.valueOf(cust.getPhone2()), String.valueOf(cust.getFax()),
                        String.valueOf(cust.getTelex()), String.valueOf(cust.getEmail()), String.valueOf(cust.getWebPage()),
                        String.valueOf(cust.getLongitude()), String.valueOf(cust.getLatitude()), String.valueOf(cust.getID())).executeUpdate() != 0) {
                    db.setCustomerSynchronized(cust.getID());
                }
                return true;
            }
            else
            {
                // A new customer gets the largest mnrCust Number plus one, or 1 for an empty
                // table.
                int Number = 0;


                query = "select MAX(Number) as MNumber from mnrCust ";
                stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                rs = stm.executeQuery(query);
                Number = 1;
                while (rs.next())
                {
                    Number = rs.getInt("MNumber") + 1;
                }
                // Fourteen columns are filled: the ID placeholder, the literal Number and twelve
                // more placeholders. Then ten text columns get empty strings and PriceType gets 0.
                query = "INSERT INTO [mnrCust]([ID],[Number],[Name],[LatinName],[Area],[Mobile],[SalesmanID],[TaxNum],[Country],[Street],[Nationality],"
                        +
                        "[Phone1],[Fax],[city],[Barcode],[Prefix],[Suffix],[PoBox],[MailBox],[Phone2],[Telex],[Email],[WebPage],[Notes],[PriceType])VALUES"
                        +
                        "(?," + Number + ",?,?,?,?,?,?,?,?,?,?,?,?"
                        +
                        ",'','','','','','','','','','',0)";
                // Thirteen values matching the thirteen placeholders: ID, Name, LatinName, Area,
                // Mobile, SalesmanID, TaxNum, Country, Street, Nationality, Phone1, Fax and City.
                custParams = new Object[] { String.valueOf(cust.getID()), String.valueOf(cust.getName()), String.valueOf(cust.getLatinName()),
                        String.valueOf(cust.getArea()), String.valueOf(cust.getMobile()), String.valueOf(cust.getSalesmanID()),
                        String.valueOf(cust.getTaxNum()), String.valueOf(cust.getCountry()), String.valueOf(cust.getStreet()),
                        String.valueOf(cust.getNationality()), String.valueOf(cust.getPhone1()), String.valueOf(cust.getFax()),
                        String.valueOf(cust.getCity()) };
            }
            Log.i("Before executeUpdate ",query);
            int res = prepare(conn, query, custParams).executeUpdate();
            Log.i("res executeUpdate res res ",res + "qwer");
            // A failed customer insert returns false before any account exists.
            if (res == 0)
                return false;
            // From here on the catch block deletes the customer and account rows, because the
            // customer row now exists on the server.
            inserting = true;

            int Number = 0;
            query = "select MAX(Number) as MNumber from mnrAcc ";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            Number = 1;
            while (rs.next())
            {
                Number = rs.getInt("MNumber") + 1;
            }
            // FinalAccID and ActivityID are copied from the server's parent account; without a
            // parent row they are empty strings.
            query = "select * from mnrAcc Where ID =?";
            rs = prepare(conn, query, String.valueOf(acc.getParentID())).executeQuery();
            String FinalAccID = "", ActivityID = "";
            while (rs.next())
            {
                FinalAccID = rs.getString("FinalAccID");
                ActivityID = rs.getString("ActivityID");
            }
            // The new account uses the currency whose Number is 1; without one, CurrencyID is an
            // empty string.
            query = "select * from mnrCurrency Where Number = 1";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            String CurrencyID = "";
            while (rs.next())
            {
                CurrencyID = rs.getString("ID");
            }
            // Thirteen values follow the literal Number, in order: ID, Name, LatinName, Code,
            // ParentID, FinalAccID, MatchDate, ActivityID, CustID, Type, CurrencyID, Debit and
            // Credit.
            query = "INSERT INTO [mnrAcc]([ID],[Number],[Name],[LatinName],[Code],[ParentID],[FinalAccID],[MatchDate],[ActivityID],[CustID],[Type],[CurrencyID],"
                    +
                    "[Debit] ,[Credit])VALUES" +
                    "(?," + Number + ",?,?,?,?,?,?,?,?,?,?,?,?)";
            int res2 = prepare(conn, query, String.valueOf(acc.getID()), String.valueOf(acc.getName()), String.valueOf(acc.getLatinName()),
                    String.valueOf(acc.getCode()), String.valueOf(acc.getParentID()), String.valueOf(FinalAccID), String.valueOf(acc.getMatchDate()),
                    String.valueOf(ActivityID), String.valueOf(acc.getCustID()), acc.getType(), String.valueOf(CurrencyID),
                    String.valueOf(acc.getDebit()), String.valueOf(acc.getCredit())).executeUpdate();
            // If the account insert adds no row, the customer row is deleted again and false is
            // returned.
            if (res2 == 0)
            {
                query = "delete from mnrcust where ID=?";
                res2 = prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();
                return false;
            }

            Number = 0;
            query = "select MAX(Number) as MNumber from mnrDISTPathCust ";
            stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            rs = stm.executeQuery(query);
            Number = 1;
            while (rs.next())
            {
                Number = rs.getInt("MNumber") + 1;
            }
            query = "INSERT INTO [mnrDISTPathCust]([ID],[Number],[PathID],[CustID],[AccID])VALUES"
                    +
                    "(?," + Number + ",?,?,?)";
            res2 = prepare(conn, query, String.valueOf(pathCust.getID()), String.valueOf(pathCust.getPathID()), String.valueOf(pathCust.getCustID()),
                    String.valueOf(pathCust.getAccID())).executeUpdate();
            // If the path insert adds no row, the customer and account rows are deleted and false
            // is returned.
            if (res2 == 0)
            {
                query = "delete from mnrcust where ID=?";
                res2 = prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();

                query = "delete from mnrAcc where ID=?";
                res2 = prepare(conn, query, String.valueOf(acc.getID())).executeUpdate();
                return false;
            }
            // Only after all three inserts succeed is the customer flagged locally and the sync-in
            // time stamped.
            db.setCustomerSynchronized(cust.getID());
            UpdateUnitSyncIn(conn);
            return true;
        }
        catch (Exception ex)
        {
            // Cleanup after an exception while creating a new customer deletes the customer and
            // account rows by ID but not the path row. A second failure here is swallowed and false is returned.
            try
            {
                if (!inserting)
                    return false;
                String query = "delete from mnrcust where ID=?";
                prepare(conn, query, String.valueOf(cust.getID())).executeUpdate();

                query = "delete from mnrAcc where ID=?";
                prepare(conn, query, String.valueOf(acc.getID())).executeUpdate();
                return false;
            }
            catch (Exception eh)
            {
                return false;
            }
        }
    }
    public void DownLoadMatStore() throws  Exception{}

    /**
     * Sends every portion item first; a result of 2 from any item returns false before the header
     * is sent. A header already on the server returns false, and items sent in this call stay
     * there. After a successful insert the header and all items are flagged synchronized. An
     * exception is printed and the method still returns true.
     */
    public boolean insertRackPortion(Connection conn, RackPortion rackport)
    {

        try
        {
            ArrayList<RackPortion> Rack = new ArrayList<RackPortion>();
            ArrayList<RackPortionItem> RackItem = db.getRackPortionItem(rackport.getID());

            for (int j = 0; j < RackItem.size(); j++)
            {
                int res = SendRackPortionItem(rackport, RackItem.get(j), conn);
                if (res == 2)
                {
                    return false;
                }

            }
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrRackPortion where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(rackport.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return false;
            }
            query = "INSERT INTO [mnrRackPortion]([ID],[AccID],[UserID],[VisitID])VALUES"
                    + "(?,?,?,?)";
            int res = prepare(conn, query, String.valueOf(rackport.getID()), String.valueOf(rackport.getAccID()), String.valueOf(rackport.getUserID()),
                    String.valueOf(rackport.getVisitID())).executeUpdate();
            if (res == 0)
            {
                return false;
            }

            if (res != 0)
            {
                db.setRackPortionSynchronized(rackport.getID());
                for (int j = 0; j < RackItem.size(); j++)
                {
                    db.setRackPortionItemSynchronized(RackItem.get(j).getID());
                }
            }

            return true;
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return true;
    }
    /**
     * Returns 1 when the item exists and 2 when the insert adds no row. Success returns 0, and so
     * does an exception, so the caller carries on after an exception. The stored Percent is
     * percent times total percent over 100: 50 and 40 give 20.0.
     */
    private int SendRackPortionItem(RackPortion rackPortion, RackPortionItem rackport, Connection conn)
    {
        try
        {

            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrRackPortionItem where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(rackport.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return 1;
            }
            query = "INSERT INTO [mnrRackPortionItem]"
                    + "([ID],[ParentID],[CompanyID],[ContGrpID],[Percent])"
                    + "VALUES"
                    + "(?,?,?,?,"
                    + (rackport.getPercent() * rackport.getTotalPercent() / 100.0F) + ")";
            int count2 = prepare(conn, query, String.valueOf(rackport.getID()), String.valueOf(rackport.getParentID()), String.valueOf(rackport.getCompanyID()),
                    String.valueOf(rackport.getContGrpID())).executeUpdate();
            if (count2 == 0)
                return 2;

            return 0;

        } catch (Exception ex) {
            return 0;
        }
    }

    /**
     * Same flow as insertRackPortion for a customer inventory count: items first, where a result
     * of 2 aborts with false, then a duplicate check and the header insert, then local flags for
     * the header and every item. An exception is printed and the method still returns true.
     */
    public boolean insertInventory(Connection conn, Inventory invt) {
        try {
            ArrayList<Inventory> Inventory = new ArrayList<Inventory>();
            ArrayList<InventoryItem> InventoryItem = db.getInventoryItem(invt.getID());

            for (int j = 0; j < InventoryItem.size(); j++) {
                int res = SendInventoryItem(invt, InventoryItem.get(j), conn);
                if (res == 2) {
                    return false;
                }

            }
            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrDistCustInv where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(invt.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return false;
            }
            query = "INSERT INTO [mnrDistCustInv]([ID],[Date],[Time],[AccID],[UserID],[VisitID])VALUES"
                    + "(?,?,?,?,?,?)";
            int res = prepare(conn, query, String.valueOf(invt.getID()), String.valueOf(invt.getDate()), String.valueOf(invt.getTime()),
                    String.valueOf(invt.getAccID()), String.valueOf(invt.getUserID()), String.valueOf(invt.getVisitID())).executeUpdate();
            if (res == 0) {
                return false;
            }

            if (res != 0) {
                db.setInventorySynchronized(invt.getID());
                for (int j = 0; j < InventoryItem.size(); j++) {
                    db.setInventoryItemSynchronized(InventoryItem.get(j).getID());
                }
            }

            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return true;
    }

    /**
     * Returns 1 for an existing item, 2 when the insert adds no row, and 0 on success or after an
     * exception. Qty and Unit keep their own types through setObject; the other values are bound
     * as text.
     */
    private int SendInventoryItem(Inventory invt, InventoryItem invtItem, Connection conn) {
        try {

            Statement stm = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
            String query = "select count(*) as ACount from mnrDistCustInvItem where ID=?";
            ResultSet rs = prepare(conn, query, String.valueOf(invtItem.getID())).executeQuery();
            int Count = 0;
            while (rs.next()) {
                Count = rs.getInt("ACount");
            }
            if (Count > 0) {
                return 1;
            }
            query = "INSERT INTO [mnrDistCustInvItem]"
                    + "([ID],[ParentID],[MatID],[Qty],[Location],[Unit],[Notes])"
                    + "VALUES"
                    + "(?,?,?,?,?,?,?)";
            int count2 = prepare(conn, query, String.valueOf(invtItem.getID()), String.valueOf(invtItem.getParentID()), String.valueOf(invtItem.getMatID()),
                    invtItem.getQty(), String.valueOf(invtItem.getLocation()), invtItem.getUnit(), String.valueOf(invtItem.getNotes())).executeUpdate();
            if (count2 == 0)
                return 2;

            return 0;

        } catch (Exception ex) {
            return 0;
        }
    }

// Background sender tasks of DirectCommander, which push unsynchronized
// records to a SQL Server database.
	 
	class SendAllDataHandler implements Runnable
    {
        /**
         * Uploads everything unsynchronized over one connection in a fixed order: images, new
         * customers, visits with their parts, pays, bills, rack portions, inventories and
         * locations. The insert results are ignored, so one failed record does not stop the rest.
         * Only a missing connection or an exception escaping the loops reports failure to
         * handler1.
         */
        @Override
        public void run()
        {
        	 Log.i("insert Bill", "start main");
      	     Connection con=null;

      	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			// The instance part is added only when instanseStr is set; connect failures are
    			// printed and leave con null.
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
            if(con==null)
            { 
            	// Without a connection, handler1 receives arg1 0 and "No connection", which
            	// dismisses the sync dialog.
            	Message	mes=new Message();
        		mes.obj="No connection";
    		    mes.arg1=0;
    		    handler1.sendMessage(mes);
               return;
            }
            else try
            {
            	// Images are sent first, each through insertImage, which flags only those it
            	// inserts.
            	ArrayList<Image>  imageList =db.getUnSynchronizedImage();
            	if(!imageList.isEmpty()){
            		for(int i=0;i<imageList.size();i++)
            			insertImage(con, imageList.get(i));		
            	}
            	
            	//*****newcusomter
            	ArrayList<String> CusList=db.getUnsynchronizedCustoemrs();
            	// New customers go before visits, pays and bills.
            	for(int i=0;i<CusList.size();i++)
            	{
            		insertNewCust(con,CusList.get(i));
            	}
            	//*****************************
            	ArrayList<Visit> Visitlist = null;
        		Visitlist = db.getUnSynchronizedVisit();
        		
        		// For each visit the header, no-sale reasons, activities and quiz answers are sent
        		// in that order.
        		for (int j = 0; j < Visitlist.size(); j++) {
        			insertVisit(con,Visitlist.get(j));
        			insertVisitNS(con,Visitlist.get(j));
            		insertActivity(con,Visitlist.get(j));
            		insertVisitQuiz(con,Visitlist.get(j));
                    }
            	//*****************************Pay
            	ArrayList<Pay> PayList = db.getUnSynchronizedPay ();
            	for(int i=0;i<PayList.size();i++)
            	{
            		insertPay(con,PayList.get(i));
            	}
            	//***********************
            	ArrayList<Bill> BillList = db.getUnSynchronizedBill ();
            	// Bills of the unit's custom bill type are skipped here; SendOrderDataHandler
            	// sends all bills regardless of type.
            	String BillID=db.getDistCustomBillID();
            	for(int i=0;i<BillList.size();i++)
            	{if(! BillList.get(i).getBillTypeID().equals(BillID))
            		insertBill(con,BillList.get(i));
            	}
            	
            	ArrayList<RackPortion> RackPortionList = db.getUnSynchronizedRackPortion();
            	for(int i=0;i<RackPortionList.size();i++)
            	{
            		insertRackPortion(con,RackPortionList.get(i));
            	}
            	
            	ArrayList<Inventory> InventoryList = db.getUnSynchronizedInventory();
            	for(int i=0;i<InventoryList.size();i++)
            	{
            		insertInventory(con,InventoryList.get(i));
            	}
            	ArrayList<Location> LocationList = db.getUnSynchronizedLocation ();
            	for(int i=0;i<LocationList.size();i++)
            	{
            		insertLocation(con,LocationList.get(i));
            	}
            	// Success is reported before the sync-in stamp and the invoice-code update run;
            	// both catch their own errors.
            	Message mes=new Message();
      		    mes.arg1=1;
      		    handler1.sendMessage(mes);	
            	UpdateUnitSyncIn(con);
            	setInvCode(con);
            	closeConnection(con);
            		
              }
              catch(Exception e)
              {
            	  // An exception escaping the steps reports arg1 0 with the exception message and
            	  // closes the connection.
            	  Message mes=new Message();
        		    mes.arg1=0;
        		    mes.obj=e.getMessage();
        		    handler1.sendMessage(mes);
        		    closeConnection(con);
            	
              }
            
        } //End of run()
 }
 
/**
 * Sends only images and every unsynchronized bill, including the custom bill type, then reports to
 * handler1. Individual bill results are ignored.
 */
class SendOrderDataHandler implements Runnable
{
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       // Like the full sync, a missing connection tells handler1 before returning.
       if(con==null)
       {
       	Message mes=new Message();
       	mes.obj="No connection";
       	mes.arg1=0;
       	handler1.sendMessage(mes);
       	return;
       }
       else try
       {
       	ArrayList<Image>  imageList =db.getUnSynchronizedImage();
       	if(!imageList.isEmpty()){
       		for(int i=0;i<imageList.size();i++)
       			insertImage(con, imageList.get(i));		
       	}
		
		ArrayList<Bill> BillList = db.getUnSynchronizedBill ();
		for(int i=0;i<BillList.size();i++)
		{
			insertBill(con,BillList.get(i));
		}
		Message mes=new Message();
	    mes.arg1=1;
	    handler1.sendMessage(mes);	
		UpdateUnitSyncIn(con);
		closeConnection(con);
		
         }
         
    	 catch(Exception e)
         {
   		 // Failures are logged and reported to handler1.
   		 Log.e("insertBill", "exception:"+Log.getStackTraceString(e));
   		 Message mes=new Message();
   		 mes.arg1=0;
   		 mes.obj=e.getMessage();
   		 handler1.sendMessage(mes);
   		 closeConnection(con);
         }
       
    } //End of run()
}


/**
 * This  class is used to send data to server
 */
 
 class SendBillHandler implements Runnable
 {
	 /**
	  * The single bill to send; the thread opens its own connection, calls insertBill, and closes
	  * the connection in finally without sending any UI message.
	  */
	 Bill bill;
     public SendBillHandler(Bill b) {
		bill=b;
	}
     public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertBill(con,bill);
            } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
            
     }

 }

 /**
  * Uploads one location on its own connection; no connection means the location stays
  * unsynchronized with no message.
  */
 class SendLocationHandler implements Runnable
 {
	 Location loc;
     public SendLocationHandler(Location l) {
		loc = l;
	}

	public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertLocation(con, loc);
            } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
            
     }

 }

/**
 * Sends only the visit header through insertVisit; the reasons, activities and quiz answers have
 * their own senders.
 */
class SendVisitHandler implements Runnable
{
	 Visit visit;
    public SendVisitHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisit(con,visit);
       } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
       
}

}

/**
 * Sends only the visit's no-sale reasons through insertVisitNS.
 */
class SendVisitNSHandler implements Runnable
{
	 Visit visit;
    public SendVisitNSHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisitNS(con,visit);
       } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
       
}

}

/**
 * Sends only the visit's activity links through insertActivity.
 */
class SendActivityHandler implements Runnable
{
	 Visit visit;
    public SendActivityHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertActivity(con,visit);
       } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
       
}

}
 
/**
 * Sends only the visit's quiz answers through insertVisitQuiz.
 */
class SendVisitQuizHandler implements Runnable
{
	 Visit visit;
    public SendVisitQuizHandler(Visit v) {
		visit = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertVisitQuiz(con,visit);
       } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
       
}

}
/**
 * Holds the local customer ID passed on to insertNewCust; exceptions in this sender are dropped
 * without printing.
 */
class SendNewCustHandler implements Runnable
{
	 String ID;
    public SendNewCustHandler(String v) {
		ID = v;
	}
    public void run()
    {
     
   	     Connection con=null;

   	    try {
            Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if(instanseStr!=null&& !instanseStr.isEmpty())
			{
          	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
          }
          	else
          	{
          	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
          	}
      } catch (Exception ex) { 
          ex.printStackTrace(); 
      }
      
       if(con==null) return;
       else try
       {
        insertNewCust(con,ID);
       } catch(Exception e){ } finally { closeConnection(con); }
       
}

}

 /**
  * Uploads one pay through insertPay on its own connection, closed in finally.
  */
 class SendPayHandler implements Runnable
 {
	 Pay pay;
     public SendPayHandler(Pay p) {
		pay = p;
	}

	public void run()
     {
      
    	     Connection con=null;

    	    try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
    			if(instanseStr!=null&& !instanseStr.isEmpty())
    			{
               	  con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";instance="+instanseStr+";user=" + sqlusername+ ";password=" + sqlpassword);
               }
               	else
               	{
               	con = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ipStr + ";DatabaseName="+sqldbname+";user=" + sqlusername+ ";password=" + sqlpassword);
               	}
           } catch (Exception ex) { 
               ex.printStackTrace(); 
           }
           
            if(con==null) return;
            else try
            {
             insertPay(con, pay);
            } catch(Exception e){ e.printStackTrace();} finally { closeConnection(con); }
            
     }

 }
/**
 * Sends every image that db.getPayImages returns for parentID, one insertImage call each, over one
 * connection.
 */
class SendImageHandler implements Runnable {
	String parentID;

	public SendImageHandler(String s) {
		parentID = s;
	}

	public void run() {

		Connection con = null;

		try {
			Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
			if (instanseStr != null && !instanseStr.isEmpty()) {
				con = DriverManager.getConnection("jdbc:jtds:sqlserver://"
						+ ipStr + ";DatabaseName=" + sqldbname + ";instance="
						+ instanseStr + ";user=" + sqlusername + ";password="
						+ sqlpassword);
			} else {
				con = DriverManager.getConnection("jdbc:jtds:sqlserver://"
						+ ipStr + ";DatabaseName=" + sqldbname + ";user="
						+ sqlusername + ";password=" + sqlpassword);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		if (con == null)
			return;
		else
			try {
				ArrayList<Image> imageList = db.getPayImages(parentID);
				if (!imageList.isEmpty()) {
					for (int i = 0; i < imageList.size(); i++) {
						Image img=imageList.get(i);
						insertImage(con, img);
					}	
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				closeConnection(con);
			}

	}// End of run()

}
/**
 * Runs the whole download for the unit named UnitName. It empties the lists, checks the name and
 * set password, reads every table the unit needs, registers the session and report sources on the
 * server, and stores everything with one getSettingFromWeb call. handler receives 1 on success, -1
 * for an inactive unit and 0 for every failure.
 */
class DownloadSettingHandler implements Runnable{
	String UnitName;
	/**
	 * prefs and ImagePath are read when the handler is constructed, on the thread that calls
	 * DownloadSetting, and ImagePath is written back to print_img at the end of run.
	 */
	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	String ImagePath=prefs.getString("print_img", "");
	public DownloadSettingHandler(String s)
	{
		UnitName=s;
	}

        @Override
        public void run() {

            // Every list is replaced with an empty one first, so repeated downloads do not add to
            // the rows of an earlier one.
            paths = new ArrayList<>();
            custs = new ArrayList<>();
            customers = new ArrayList<>();
            accounts = new ArrayList<>();
            payTypes = new ArrayList<>();
            salesmans = new ArrayList<>();
            costJobs = new ArrayList<>();
            currencies = new ArrayList<>();
            distPaths = new ArrayList<>();
            billTypes = new ArrayList<>();
            stores = new ArrayList<>();
            matStores = new ArrayList<>();
            distAccStatements = new ArrayList<>();
            repMovmentDistUnits = new ArrayList<>();
            DeletedBill = new ArrayList<>();
            nsReasons = new ArrayList<>();
            distActivitys = new ArrayList<>();
            distCompanys = new ArrayList<>();
            distContGrps = new ArrayList<>();
            distQuizs = new ArrayList<>();
            distQuizItems = new ArrayList<>();
            distMultiAnswers = new ArrayList<>();
            distUnitQuizs = new ArrayList<>();
            materials = new ArrayList<>();
            distExpenses = new ArrayList<>();
            distUnitExpenses = new ArrayList<>();
            deletedBills = new ArrayList<>();
            unitTargetReps = new ArrayList<>();
            showQuentityReports = new ArrayList<>();
            DistSrcs = new ArrayList<>();
            RepStrDetails = new ArrayList<>();
            typeIDs = new ArrayList<>();
            Connection con_direct = null;
            try {
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                String ConnURL = null;
                if((instanseStr != null) &&(!instanseStr.isEmpty()))
                {
                    ConnURL = "jdbc:jtds:sqlserver://" + ipStr + ";" + "DatabaseName=" + sqldbname + ";instance=" + instanseStr + ";user=" + sqlusername + ";" + "password=" + sqlpassword;
                }
                else
                {
                    ConnURL = "jdbc:jtds:sqlserver://" + ipStr + ";" + "DatabaseName=" + sqldbname + ";user=" + sqlusername + ";" + "password=" + sqlpassword;
                }
                con_direct = DriverManager.getConnection(ConnURL);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (con_direct != null) {
                try {
                  // The option read runs first and catches its own errors, so a failure there does
                  // not stop the download.
                  getCheckFromOptionMenu(con_direct);
                    ArrayList<String> cheker = new ArrayList<>();
                    boolean setPassOK = false;
                    boolean isActive = true;

                    Statement statement4 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    // Name and SetPass are bound as parameters; a unit matches only when both
                    // equal the given values.
                    PreparedStatement unitStatement = con_direct.prepareStatement("select * from mnrDistUnit Where Name=? AND SetPass=?", ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    unitStatement.setString(1, UnitName);
                    unitStatement.setString(2, setPassword);
                    ResultSet rs = unitStatement.executeQuery();

                    String id = "";
                    String DistStoreID = "";
                    String DistGrpMatID = "";
                    String DistAccID = "";
                    String DistRecVchrID="" ;
                    String DistpayVchrID="";
                    String SalesManID="";
                    String DistCostJobID="";
                    String DistSalesID="";
                    String DistSalesReturnID="";
                    String DistCustomBillID="";
                    String MainCustAccID = "";
                    DistUnit distUnit = null;
                    int expStateInt = 0;
                    int expMatch = 0;
                    // If several rows match, the last one fills the DistUnit and the local ID
                    // variables; setPassOK records that at least one row matched.
                    while (rs.next()) {
                        setPassOK = true;

                        final DistUnit unit = new DistUnit();
                        unit.setID(rs.getString("ID"));
                        id= rs.getString("ID");
                        distUnitIDNew = id;
                        unit.setNumber(rs.getInt("Number"));
                        unit.setName(rs.getString("Name"));
                        unit.setLatinName(rs.getString("LatinName"));
                        unit.setCode(rs.getString("Code"));
                        unit.setGrpID(rs.getString("GrpID"));
                        unit.setMainPass(rs.getString("MainPass"));
                        unit.setSetPass(rs.getString("SetPass"));
                        unit.setDateChange(rs.getInt("DateChange"));
                        unit.setMultiCurrency(rs.getInt("MultiCurrency"));
                        unit.setStockCode(rs.getString("StockCode"));
                        unit.setInvCode(rs.getInt("InvCode"));
                        unit.setPayCode(rs.getInt("PayCode"));
                        unit.setBarCodeMode(rs.getInt("BarCodeMode"));
                        unit.setAccumulateInv(rs.getInt("AccumulateInv"));
                        unit.setAccumulateOnSave(rs.getInt("AccumulateOnSave"));
                        unit.setPointBln(rs.getInt("PointBln"));
                        unit.setBarcodeNum(rs.getInt("BarcodeNum"));
                        unit.setBarcodeDivNum(rs.getInt("BarcodeDivNum"));
                        unit.setCash(rs.getInt("Cash"));
                        unit.setNoInVoices(rs.getInt("NoInVoices"));
                        unit.setNoPayments(rs.getInt("NoPayments"));
                        unit.setChangeAccounts(rs.getInt("ChangeAccounts"));
                        unit.setDataVersion(rs.getInt("DataVersion"));
                        unit.setModifyPayInv(rs.getInt("ModifyPayInv"));
                        unit.setDeletePayInv(rs.getInt("DeletePayInv"));
                        unit.setMatNegative(rs.getInt("MatNegative"));
                        unit.setActBudget(rs.getInt("ActBudget"));
                        unit.setDefPrice(rs.getInt("DefPrice"));
                        unit.setMatTax(rs.getInt("MatTax"));
                        unit.setHeader(rs.getString("Header"));
                        unit.setHeader2(rs.getString("Header2"));
                        unit.setHeader3(rs.getString("Header3"));
                        unit.setFooter(rs.getString("Footer"));
                        unit.setFooter2(rs.getString("Footer2"));
                        unit.setFooter3(rs.getString("Footer3"));
                        unit.setHeaderFromFile(rs.getInt("HeaderFromFile"));
                        unit.setFooterFromFile(rs.getInt("FooterFromFile"));
                        unit.setAutoPrint(rs.getInt("AutoPrint"));
                        unit.setEndUserPrice8(rs.getInt("EndUserPrice8"));
                        unit.setEndUserPrice5(rs.getInt("EndUserPrice5"));
                        unit.setHideUnit(rs.getInt("HideUnit"));
                        unit.setHideInvOfferQuantity(rs.getInt("HideInvOfferQuantity"));
                        unit.setHideInvMatDiscount(rs.getInt("HideInvMatDiscount"));
                        unit.setPrintCopy(rs.getInt("PrintCopy"));
                        unit.setPort(rs.getInt("Port"));
                        unit.setNoActSellect(rs.getInt("NoActSellect"));
                        unit.setNoChangePrice(rs.getInt("NoChangePrice"));
                        unit.setSendGPRSOnEndVisit(rs.getInt("SendGPRSOnEndVisit"));
                        unit.setNoOrders(rs.getInt("NoOrders"));
                        unit.setNoRemain(rs.getInt("NoRemain"));
                        unit.setInterfaceLang(rs.getInt("InterfaceLang"));
                        unit.setGprsIP(rs.getString("gprsIP"));
                        unit.setGprsPort(rs.getString("gprsPort"));
                        unit.setDistSalesID(rs.getString("DistSalesID"));
                        DistSalesID= rs.getString("DistSalesID");
                        unit.setDistSalesReturnID(rs.getString("DistSalesReturnID"));
                        DistSalesReturnID= rs.getString("DistSalesReturnID");
                        unit.setDistCustomBillID(rs.getString("DistCustomBillID"));
                        DistCustomBillID= rs.getString("DistCustomBillID");
                        unit.setDistRecVchrID(rs.getString("DistRecVchrID"));
                        DistRecVchrID= rs.getString("DistRecVchrID");
                        unit.setDistpayVchrID(rs.getString("DistpayVchrID"));
                        DistpayVchrID= rs.getString("DistpayVchrID");
                        unit.setSalesManID(rs.getString("SalesManID"));
                        SalesManID= rs.getString("SalesManID");
                        unit.setDistAccID(rs.getString("DistAccID"));
                        DistAccID= rs.getString("DistAccID");
                        unit.setDistDiscAccID(rs.getString("DistDiscAccID"));
                        unit.setDistStoreID(rs.getString("DistStoreID"));
                        unit.setDistCostJobID(rs.getString("DistCostJobID"));
                        DistCostJobID= rs.getString("DistCostJobID");
                        unit.setDistTaxAccID(rs.getString("DistTaxAccID"));
                        unit.setDistGrpMatID(rs.getString("DistGrpMatID"));
                        DistGrpMatID= rs.getString("DistGrpMatID");
                        unit.setMainCustAccID(rs.getString("MainCustAccID"));
                        MainCustAccID= rs.getString("MainCustAccID");
                        unit.setUserID(rs.getString("UserID"));
                        userID=rs.getString("UserID");
                        unit.setMaxDisc(rs.getFloat("MaxDisc"));
                        unit.setChangeSellPrice(rs.getInt("ChangeSellPrice"));
                        unit.setInsertNSReason(rs.getInt("bForceNSReason"));
                        unit.setMinPrice(rs.getInt("MinPrice"));
                        unit.setAvgVisitTime(rs.getInt("AvgVisitTime"));
                        unit.setbChangeCustData(rs.getInt("bChangeCustData"));
                        unit.setbChangeCustLoc(rs.getInt("bChangeCustLoc"));
                        unit.setDiscountOnInvoice(rs.getInt("DiscountOnInvoice"));
                        unit.setExtraOnInvoice(rs.getInt("ExtraOnInvoice"));
                        unit.setDailyVisitNum(rs.getInt("DailyVisitNum"));
                        unit.setbExcedActBudget(rs.getInt("bExcedActBudget"));
                        unit.setInnerServerIP(rs.getString("innerServerIP"));
                        unit.setInnerDBName(rs.getString("innerDBName"));
                        unit.setInnerUserName(rs.getString("innerUserName"));
                        unit.setInnerPassword(rs.getString("innerPassword"));
                        unit.setbVisitInArea(rs.getInt("bVisitInArea"));
                        // Distance is read as a double and narrowed to float for the DistUnit.
                        unit.setDistanse((float) rs.getDouble("Distance"));
                        unit.setbNotShwCustBal(rs.getInt("bNotShwCustBal"));
                        unit.setbNotCreditPay(rs.getInt("bNotCreditPay"));
                        unit.setbEmptySyncData(rs.getInt("bEmptySyncData"));

                        test123 = rs.getString("ExpFromDate");
                        unit.setbAllowTrack(rs.getInt("bAllowTrack"));
                        unit.setPrefix(rs.getString("Prefix"));
                        unit.setbAllowAddNS(rs.getInt("AllowAddNS"));
                        unit.setBshowNS(rs.getInt("showNS"));
                        unit.setBshowInvent(rs.getInt("showInvent"));
                        unit.setBshowQuestion(rs.getInt("showQuestion"));
                        unit.setBshowRackPor(rs.getInt("showRackPor"));
                        unit.setBshowActivity(rs.getInt("showActivity"));
                        unit.setBshowSN(rs.getInt("showSN"));
                        unit.setbWhole1(rs.getInt("bWhole1"));
                        unit.setbRetail(rs.getInt("bRetail"));
                        unit.setbExport1(rs.getInt("bExport1"));
                        unit.setbImport(rs.getInt("bImport"));
                        unit.setbDealer1(rs.getInt("bDealer1"));
                        unit.setbGeneral1(rs.getInt("bGeneral1"));
                        unit.setbVendor(rs.getInt("bVendor"));
                        unit.setbEndUser1(rs.getInt("bEndUser1"));

                        ExpLstDaysNew = rs.getInt("ExpLstDays");
                        unit.setExpLstDays(rs.getInt("ExpLstDays"));
                        int  exp = rs.getInt("NoInVoices");
                        DistStoreID = rs.getString("DistStoreID");

                        expStateInt =rs.getInt("bExpStat");
                        Calendar calendar = Calendar.getInstance();
                        // bToCurDay and bExpMatch are saved at once; the endPeriod saved here is
                        // the static value left from before this download's options query.
                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor.putInt("bToCurDay",rs.getInt("bToCurDay"));
                        editor.putInt("bExpMatch",rs.getInt("bExpMatch"));
                        editor.putString("endPeriod", endPeriod);
                        editor.apply();


                        // With bToCurDay above 0 the export range ends today, formatted
                        // dd-MM-yyyy; otherwise it ends at the stored ExpToDate.
                        if(rs.getInt("bToCurDay") > 0) {
                            Date d11 = new Date();
                            SimpleDateFormat myFormat = new SimpleDateFormat("dd-MM-yyyy", java.util.Locale.ENGLISH);
                            String nnn = myFormat.format(d11).toString();
                            unit.setExpFromDate(rs.getString("ExpFromDate"));
                            unit.setExpToDate(nnn);
                            endPeriodNew = nnn;
                            firstPeriodNew = rs.getString("ExpFromDate");

                        } else {

                            unit.setExpFromDate(rs.getString("ExpFromDate"));
                            unit.setExpToDate(rs.getString("ExpToDate"));
                            endPeriodNew = rs.getString("ExpToDate");
                            firstPeriodNew = rs.getString("ExpFromDate");
                        }

                        // expMatch takes bExpMatch only when bExpStat is above 0 and stays 0
                        // otherwise; it becomes the last argument of mnrPrcDistAccStatement.
                        if (expStateInt > 0) {
                            int rowExpMatch =rs.getInt("bExpMatch");
                            String todayStr = rs.getDate("ExpFromDate").toString();
                            if (rs.getInt("bToCurDay") > 0) {

                                todayStr  = calendar.get(Calendar.MONTH) + "-" + calendar.get(Calendar.DAY_OF_MONTH)  + "-" +   calendar.get(Calendar.YEAR);
                            } else {
                                todayStr = rs.getDate("ExpToDate").toString();
                            }
                            expMatch = rowExpMatch;
                        }

                        try {
                            isActive = rs.getInt("isActive") != 0;
                        } catch (Exception e) {
                            // the column may be missing on older databases
                        }
                     distUnit = unit;
                    }

                    // No matching row sends arg1 0, the same message as a network error, and ends
                    // the download before any data is read.
                    if (!setPassOK) {
                        Message message4 = new Message();
                        message4.arg1 = 0;
                        handler.sendMessage(message4);
                        return;
                    }
                    // isActive starts true, so a unit without that column counts as active.
                    if (!isActive){
                        Message message4 = new Message();
                        message4.arg1 = -1;
                        handler.sendMessage(message4);
                        return;
                    } CustPrice custPrice = new CustPrice(activity,con_direct);
                  custPrice.importData(id);
                    String str = "";
                    try {
                        // Looks up the mnrRepStr record by the fixed Name in this query; a failure
                        // or a missing record leaves str empty and skips the detail rows.
                        ResultSet resultSet = statement4.executeQuery("Select * from mnrRepStr where Name ='\u062a\u0648\u0632\u064a\u0639'");
                        if (resultSet.next()) {
                            str = resultSet.getString("ID");
                        }
                    } catch (Exception e) {
                        str = "";
                    }
                    if (!str.equals("")) {
                        try {
                            ResultSet resultSetStr = statement4.executeQuery("Select * from mnrRepStrDetail where RepStrID ='" + str + "'");
                            while (resultSetStr.next()) {
                                RepStrDetail repStrDetail = new RepStrDetail();
                                repStrDetail.setId(resultSetStr.getString("ID"));
                                repStrDetail.setNumber(resultSetStr.getInt("Number"));
                                repStrDetail.setStr1(resultSetStr.getString("str1"));
                                repStrDetail.setStr2(resultSetStr.getString("str2"));
                                RepStrDetails.add(repStrDetail);
                            }
                        } catch (Exception e) {
                        }

                    }
                    int security = -1;
                    // The Security value of the unit's user is stored in preferences; with no user
                    // row it stays -1.
                    ResultSet rsSecur = statement4.executeQuery("Select Security from mnrusers where id='"+distUnit.getUserID()+"'");
                    while (rsSecur.next()){
                        security =rsSecur.getInt("Security");
                    }
                    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putInt("Security",security);
                    editor.apply();

                    // Only when Security is not 1, the presence of user object 278 is stored as
                    // owedIsCheck: the Object value itself when a row exists, -1 otherwise. With
                    // Security 1 the earlier preference stays.
                    if(security != 1){
                        int owedIsCheck=-1;
                        ResultSet rs8 = statement4.executeQuery(" Select * from mnrUserObject where Object = 278 and UserID = '"+distUnit.getUserID()+"'" );
                        while (rs8.next()) {
                            owedIsCheck = rs8.getInt("Object");
                        }
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putInt("owedIsCheck",owedIsCheck);
                        editor2.apply();
                    }
                    // Same rule for user object 17684, stored as repeatPrint.
                    if(security != 1){
                        int repeatPrintIsCheck=-1;
                        ResultSet rs8 = statement4.executeQuery(" Select * from mnrUserObject where Object = 17684 and UserID = '"+distUnit.getUserID()+"'" );
                        while (rs8.next()) {
                            repeatPrintIsCheck = rs8.getInt("Object");
                        }
                        SharedPreferences.Editor editor2 = sharedPreferences.edit();
                        editor2.putInt("repeatPrint",repeatPrintIsCheck);
                        editor2.apply();
                    }

                    ArrayList<String> pathsForIncome = new ArrayList<>();
                    // One row per path unit, path customer, customer and account combination for
                    // this unit, so the same path unit and customer can arrive several times.
                    String queryCust = "SELECT b.ID mnrDISTPathUnit_ID , b.Number  mnrDISTPathUnit_Number , b.DistUnitID  mnrDISTPathUnit_DistUnitID ,   b.DistPathID  mnrDISTPathUnit_DistPathID ,  b.DistClassID  mnrDISTPathUnit_DistClassID,   b.BeginDate  mnrDISTPathUnit_BeginDate  ,    c.ID  mnrDISTPathCust_ID ,c.PathID  mnrDISTPathCust_PathID ,       c.CustID  mnrDISTPathCust_CustID , c.AccID  mnrDISTPathCust_AccID ,    c.Number  mnrDISTPathCust_Number  ,   ac.ID mnrAcc_ID, ac.Number mnrAcc_Number, ac.Name mnrAcc_Name, ac.LatinName mnrAcc_LatinName, ac.Code mnrAcc_Code, ac.Notes mnrAcc_Notes,   ac.ParentID mnrAcc_ParentID, ac.FinalAccID mnrAcc_FinalAccID, ac.Type mnrAcc_Type, ac.BudgetType mnrAcc_BudgetType, ac.Budget mnrAcc_Budget, ac.MatchDate mnrAcc_MatchDate,  ac.Debit mnrAcc_Debit,ac.Credit mnrAcc_Credit,ac.CurrencyVal mnrAcc_CurrencyVal,ac.CurrencyID mnrAcc_CurrencyID,  ac.CustID mnrAcc_CustID,ac.ActivityID mnrAcc_ActivityID,ac.NSons mnrAcc_NSons,ac.UseFlage mnrAcc_UseFlage,  ac.Balanced mnrAcc_Balanced,ac.DirType mnrAcc_DirType,ac.ExSMask2 mnrAcc_ExSMask2,ac.ExSMask1 mnrAcc_ExSMask1,     mc.*    FROM mnrDISTPathUnit  b INNER JOIN mnrDISTPathCust  c ON b.DistPathID = c.pathID    inner join mnrCust mc  on mc.ID =  c.CustID    inner join mnrAcc ac  on ac.CustID =  mc.ID       where b.DistUnitID ='" + id + "'";
                    Statement statementCust = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet = statementCust.executeQuery(queryCust);
                    while (resultSet.next()) {
                        PathCust pathCust = new PathCust();
                        pathCust.setID(resultSet.getString("mnrDISTPathCust_ID"));
                        pathCust.setPathID(resultSet.getString("mnrDISTPathCust_PathID"));
                        pathCust.setCustID(resultSet.getString("mnrDISTPathCust_CustID"));
                        pathCust.setAccID(resultSet.getString("mnrDISTPathCust_AccID"));
                        pathCust.setNumber(resultSet.getInt("mnrDISTPathCust_Number"));
                        custs.add(pathCust);
                        boolean isFound = false;
                        String pID = resultSet.getString("mnrDISTPathUnit_ID");
                        // Path units are deduplicated by ID with a linear scan over the list.
                        for (int j = 0; j < paths.size(); j++) {
                            if (pID.equals(paths.get(j).getID())) {
                                isFound = true;
                            }
                        }

                        // pathsForIncome gets the DistPathID only when a new path unit is added;
                        // it later selects the mnrDISTPaths rows.
                        if (!isFound) {
                            PathUnit path = new PathUnit();
                            path.setID(resultSet.getString("mnrDISTPathUnit_ID"));
                            path.setDistUnitID(resultSet.getString("mnrDISTPathUnit_DistUnitID"));
                            path.setDistPathID(resultSet.getString("mnrDISTPathUnit_DistPathID"));
                            pathsForIncome.add(resultSet.getString("mnrDISTPathUnit_DistPathID"));
                            path.setDistClassID(resultSet.getString("mnrDISTPathUnit_DistClassID"));
                            path.setNumber(resultSet.getInt("mnrDISTPathUnit_Number"));
                            paths.add(path);
                        }
                        // Accounts and customers are added for every row without deduplication, so
                        // a customer on two paths is added twice.
                        Account account = new Account();
                        account.setID(resultSet.getString("mnrAcc_ID"));
                        account.setNumber(resultSet.getInt("mnrAcc_Number"));
                        account.setName(resultSet.getString("mnrAcc_Name"));
                        account.setLatinName(resultSet.getString("mnrAcc_LatinName"));
                        account.setCode(resultSet.getString("mnrAcc_Code"));
                        account.setNotes(resultSet.getString("mnrAcc_Notes"));
                        account.setParentID(resultSet.getString("mnrAcc_ParentID"));
                        account.setFinalAccID(resultSet.getString("mnrAcc_FinalAccID"));
                        account.setType(resultSet.getInt("mnrAcc_Type"));
                        account.setBudgetType(resultSet.getInt("mnrAcc_BudgetType"));
                        account.setBudget(resultSet.getInt("mnrAcc_Budget"));
                        account.setMatchDate(resultSet.getString("mnrAcc_MatchDate"));
                        account.setDebit(resultSet.getFloat("mnrAcc_Debit"));
                        account.setCredit(resultSet.getFloat("mnrAcc_Credit"));
                        account.setCurrencyVal(resultSet.getFloat("mnrAcc_CurrencyVal"));
                        account.setCurrencyID(resultSet.getString("mnrAcc_CurrencyID"));
                        account.setCustID(resultSet.getString("mnrAcc_CustID"));
                        account.setActivityID(resultSet.getString("mnrAcc_ActivityID"));
                        account.setNSons(resultSet.getInt("mnrAcc_NSons"));
                        account.setUseFlage(resultSet.getInt("mnrAcc_UseFlage"));
                        account.setBalanced(resultSet.getInt("mnrAcc_Balanced"));
                        account.setDirType(resultSet.getInt("mnrAcc_DirType"));
                        account.setExSMask1(resultSet.getDouble("mnrAcc_ExSMask1"));
                        account.setExSMask2(resultSet.getDouble("mnrAcc_ExSMask2"));
                        accounts.add(account);
                        Customer cust = new Customer();
                        cust.setID(resultSet.getString("ID"));
                        cust.setNumber(resultSet.getInt("Number"));
                        cust.setName(resultSet.getString("Name"));
                        cust.setLatinName(resultSet.getString("LatinName"));
                        resultSet.getInt("PriceType");
                        cust.setPriceType(resultSet.getInt("PriceType"));
                        cust.setDiscRate(resultSet.getFloat("DiscRate"));
                        cust.setBarcode(resultSet.getString("Barcode"));
                        cust.setPrefix(resultSet.getString("Prefix"));
                        cust.setSuffix(resultSet.getString("Suffix"));
                        cust.setCountry(resultSet.getString("Country"));
                        cust.setCity(resultSet.getString("City"));
                        cust.setArea(resultSet.getString("Area"));
                        cust.setStreet(resultSet.getString("Street"));
                        cust.setNationality(resultSet.getString("Nationality"));
                        cust.setPoBox(resultSet.getString("PoBox"));
                        cust.setMailBox(resultSet.getString("MailBox"));
                        cust.setPhone1(resultSet.getString("Phone1"));
                        cust.setPhone2(resultSet.getString("Phone2"));
                        cust.setMobile(resultSet.getString("Mobile"));
                        cust.setFax(resultSet.getString("Fax"));
                        cust.setTelex(resultSet.getString("Telex"));
                        cust.setEmail(resultSet.getString("Email"));
                        cust.setWebPage(resultSet.getString("WebPage"));
                        cust.setNotes(resultSet.getString("Notes"));
                        cust.setTermType(resultSet.getInt("TermType"));
                        cust.setTermCnt(resultSet.getInt("TermCnt"));
                        cust.setInactive(resultSet.getInt("Inactive"));
                        cust.setHold(resultSet.getInt("Hold"));
                        cust.setSalesmanID(resultSet.getString("SalesmanID"));
                        cust.setVATAccID(resultSet.getString("VATAccID"));
                        cust.setLongitude(resultSet.getFloat("Longitude"));
                        cust.setLatitude(resultSet.getFloat("Latitude"));
                        // TaxNum is assigned to the field directly; the other customer values use
                        // setters.
                        cust.TaxNum=resultSet.getString("TaxNum");
                        customers.add(cust);
                    }

                    int UserNumber = 0;
                    // The user's Number is needed for the session row inserted below.
                    ResultSet rs2 = statementCust.executeQuery("Select Number from mnrusers where id='" + distUnit.getUserID() + "'");
                    while (rs2.next()) {
                        UserNumber = rs2.getInt("Number");
                    }
                    int cnt = 0;
                    // The current server session is registered in mnrRepConnections only if no row
                    // for @@SPID exists yet, so a repeated download on the same session adds
                    // nothing.
                    ResultSet rs3 = statementCust.executeQuery("select SPID from mnrRepConnections where SPID= @@SPID");
                    while (rs3.next()) {
                        cnt++;
                    }
                    if (cnt == 0) {
                        //mnrRepConnections
                        statementCust.execute("insert into mnrRepConnections (SPID,login_Time,UserID,userNumber,Exclusive,TimeStart)values(@@SPID,CONVERT(VARCHAR(23),GETDATE(),121),'" + distUnit.getUserID() + "'," + UserNumber + ",0,CONVERT(VARCHAR(23),GETDATE(),121))");
                    }
                    // The logo is written to bLogo.jpg in the ObtaVik folder of external storage,
                    // and that path is stored on the unit even when no logo exists on the server.
                    String saveToPath = Environment.getExternalStorageDirectory().toString();
                    File path = new File(saveToPath + "/ObtaVik");

                    File imageFile = new File(path, "bLogo.jpg"); // the File to save to
                    logoPath = imageFile.getAbsolutePath();
                    distUnit.setLogoPath(logoPath);

                    ResultSet rs9 = statementCust.executeQuery("select TOP 1 Picture FROM MnrImage where Notes = 'DIST_LOGO'" );
                    if(rs9.next())
                    {

                        Blob blob = rs9.getBlob("Picture");

                        int blobLength = (int) blob.length();
                        byte[] buff2 = blob.getBytes(1, blobLength);
                        // Picture bytes that do not decode give a null Bitmap; then no file is
                        // written and DIST_LOGO is stored as 0.
                        Bitmap logo = BitmapFactory.decodeByteArray(buff2, 0, buff2.length);
                        if (logo != null) {
                        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                        // The decoded logo is re-encoded as JPEG at quality 90, and any old file
                        // is deleted before the new bytes are written.
                        logo.compress(Bitmap.CompressFormat.JPEG, 90, bytes);
                        if (imageFile.exists()) {
                            imageFile.delete();
                        }
                        imageFile.createNewFile();
                        FileOutputStream fo = new FileOutputStream(imageFile);
                        fo.write(bytes.toByteArray());
                        fo.close();
                        if (logo != null && !logo.isRecycled()) {
                            logo.recycle();
                        }
                        }
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putInt("DIST_LOGO",logo != null ? 1 : 0);
                        editor1.apply();
                    }
                    else
                    {
                        SharedPreferences.Editor editor1 = prefs.edit();
                        editor1.putInt("DIST_LOGO",0);
                        editor1.apply();
                    }
                    Statement statementBillType = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rsBillType = statementBillType.executeQuery("select * from mnrBillType ");
                    while (rsBillType.next()) {
                        // typeIDs collects every bill type except the all-zero ID; one mnrRepSrcs
                        // row is added for each of them below.
                        if(!(rsBillType.getString("ID").equals("00000000-0000-0000-0000-000000000000"))){
                            typeIDs.add(rsBillType.getString("ID"));
                        }
                        // Only the unit's custom bill type is stored from this query; other bill
                        // types arrive through the mnrDistSrc lookups.
                        if(DistCustomBillID.equals(rsBillType.getString("ID"))){
                            try {
                                final BillType billType = new BillType();
                                billType.setID(rsBillType.getString("ID"));
                                billType.setNumber(rsBillType.getInt("Number"));
                                billType.setName(rsBillType.getString("Name"));
                                billType.setLatinName(rsBillType.getString("LatinName"));
                                billType.setCode(rsBillType.getString("Code"));
                                billType.setbInOut(rsBillType.getInt("bInOut"));
                                billType.setDefPayType(rsBillType.getInt("DefPayType"));
                                billType.setFldMat(rsBillType.getInt("FldMat"));
                                billType.setFldBarCode(rsBillType.getInt("FldBarCode"));
                                billType.setFldNotes(rsBillType.getInt("FldNotes"));
                                billType.setFldPrice(rsBillType.getInt("FldPrice"));
                                billType.setFldTotalPrice(rsBillType.getInt("FldTotalPrice"));
                                billType.setFldStore(rsBillType.getInt("FldStore"));
                                billType.setFldCost(rsBillType.getInt("FldCost"));
                                billType.setFldDiscValue(rsBillType.getInt("FldDiscValue"));
                                billType.setFldExtraValue(rsBillType.getInt("FldExtraValue"));
                                billType.setFldDiscRatio(rsBillType.getInt("FldDiscRatio"));
                                billType.setFldExtraRatio(rsBillType.getInt("FldExtraRatio"));
                                billType.setFldQty(rsBillType.getInt("FldQty"));
                                billType.setFldQty2(rsBillType.getInt("FldQty2"));
                                billType.setFldQty3(rsBillType.getInt("FldQty3"));
                                billType.setFldQty4(rsBillType.getInt("FldQty4"));
                                billType.setFldQty5(rsBillType.getInt("FldQty5"));
                                billType.setFldUnit(rsBillType.getInt("FldUnit"));
                                billType.setFldBonus1(rsBillType.getInt("FldBonus1"));
                                billType.setFldBonus2(rsBillType.getInt("FldBonus2"));
                                billType.setFldBonus3(rsBillType.getInt("FldBonus3"));
                                billType.setFldBonus4(rsBillType.getInt("FldBonus4"));
                                billType.setFldBonus5(rsBillType.getInt("FldBonus5"));
                                billType.setFldProdDate(rsBillType.getInt("FldProdDate"));
                                billType.setFldExpireDate(rsBillType.getInt("FldExpireDate"));
                                billType.setFldSellMan(rsBillType.getInt("FldSellMan"));
                                billType.setFldCostItem(rsBillType.getInt("FldCostItem"));
                                billType.setFldLength(rsBillType.getInt("FldLength"));
                                billType.setFldWidth(rsBillType.getInt("FldWidth"));
                                billType.setFldHigh(rsBillType.getInt("FldHigh"));
                                billType.setDefPriceType(rsBillType.getInt("DefPriceType"));
                                billType.setDefCostPriceType(rsBillType.getInt("DefCostPriceType"));
                                billType.setDefBonusPriceType(rsBillType.getInt("DefBonusPriceType"));
                                billType.setType(rsBillType.getInt("Type"));
                                billType.setFldClass(rsBillType.getInt("FldClass"));
                                billType.setFldVAT(rsBillType.getInt("FldVAT"));
                                billType.setFldVendor(rsBillType.getInt("FldVendor"));
                                billType.setbPayTerm(rsBillType.getInt("bPayTerm"));
                                billType.setTermType(rsBillType.getInt("TermType"));
                                billType.setTermCnt(rsBillType.getInt("TermCnt"));
                                billType.setFldCnt(rsBillType.getInt("FldCnt"));
                                billType.setbVAT(rsBillType.getBoolean("bVAT") ? 1 : 0);
                                billType.setbTTC(rsBillType.getInt("bTTC"));
                                billType.setDefStoreID(rsBillType.getString("DefStoreID"));
                                billType.setDefVATAccID(rsBillType.getString("DefVATAccID"));
                                billType.setDefCurID(rsBillType.getString("DefCurID"));
                                billType.setbCash(rsBillType.getInt("bCash"));
                                billType.setbTotalQtyFld(rsBillType.getInt("bTotalQtyFld"));
                                billType.setbAutoEntryPost(rsBillType.getInt("bAutoEntryPost"));
                                billType.setbAutoEntry(rsBillType.getInt("bAutoEntry"));
                                billType.setbAutoPost(rsBillType.getInt("bAutoPost"));
                                billTypes.add(billType);
                            } catch (Exception e) {
                                Log.d("koko", "koko");
                            }
                        }
                    }
                    // A cross join of eight mnrFileOption rows picked by number; if any one of
                    // them is missing, no row comes back and the static values keep their earlier
                    // contents.
                    ResultSet rsOptions = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE).executeQuery("select f1.StrValue1 as firstP , f2.StrValue1 as endP , f3.Value as vatOnTotal ,f4.value as priceFloat,f5.Value as qtyFloat,f6.G1 as currency,f7.Value as rounding ,f8.Value as precision  from mnrFileOption f1 , mnrFileOption f2 , mnrFileOption f3,mnrFileOption f4 , mnrFileOption f5,mnrFileOption f6,mnrFileOption f7,mnrFileOption f8 where f1.Number = 65586  AND f2.Number = 65587 AND f3.Number = 65647 AND f4.Number = 65544 AND f5.Number = 65541 AND f6.Number=65585 AND f7.Number=65608 AND f8.Number=65609");
                    while (rsOptions.next()) {
                        firstPeriod = rsOptions.getString("firstP");
                        endPeriod = rsOptions.getString("endP");
                        vatOnTotal = rsOptions.getInt("vatOnTotal");
                        priceFloat = rsOptions.getInt("priceFloat");
                        qtyFloat = rsOptions.getInt("qtyFloat");
                        currency = rsOptions.getString("currency");
                        rounding = rsOptions.getInt("rounding");
                        precision = rsOptions.getInt("precision");
                    }
                    // Both periods are saved only when both are non-empty, then read back, so a
                    // period saved by an earlier download is used when this one is blank.
                    if (!firstPeriod.isEmpty() && (!endPeriod.isEmpty())) {
                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                        editor1.putString("firstPeriod", firstPeriod);
                        editor1.putString("endPeriod", endPeriod);
                        editor1.apply();
                    }
                    SharedPreferences perf = PreferenceManager.getDefaultSharedPreferences(activity);
                    SharedPreferences.Editor editor1 = perf.edit();
                    editor1.putInt("vatOnTotal", vatOnTotal);
                    editor1.putInt("priceFloat", priceFloat);
                    editor1.putString("currency", currency);
                    editor1.putInt("rounding", rounding);
                    editor1.putInt("precision", precision);
                    editor1.putString("grpID", DistGrpMatID);
                    // These two keys end with a space, so code reading them must use the same
                    // spelling.
                    editor1.putString("salesManID ", SalesManID);
                    editor1.putString("storeID ", DistStoreID);
                    editor1.apply();
                    firstPeriod = perf.getString("firstPeriod", firstPeriod);
                    endPeriod = perf.getString("endPeriod", endPeriod);
                    // Each period must have at least three dash-separated parts; fewer throw, and
                    // the outer catch sends arg1 0.
                    String[] spFird = firstPeriod.split("-");
                    String[] spSec = endPeriod.split("-");

                    // swap day and month for the stored procedure
                    String firstP = spFird[1] + "-" + spFird[0] + "-" + spFird[2];
                    String endP = spSec[1] + "-" + spSec[0] + "-" + spSec[2];

                    // The movement report receives the unit ID, both swapped periods, the cost
                    // job, 0, the sales and sales-return bill types, the unit account and the two
                    // voucher types, in that order.
                    String pay = "exec mnrPrcRepMovementDistUnit '" + id + "' , '" + firstP + "','" + endP + "','" + DistCostJobID + "','" + 0 + "','" + DistSalesID + "','" + DistSalesReturnID + "','" + DistAccID + "','" + DistRecVchrID + "','" + DistpayVchrID + "'";
                    Statement statementMovement = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rs2Pay = statementMovement.executeQuery(pay);
                    while (rs2Pay.next()) {
                        final RepMovementDistUnit repMovementDistUnit = new RepMovementDistUnit();
                        repMovementDistUnit.setAccName(rs2Pay.getString("AccName"));
                        repMovementDistUnit.setBillTypeName(rs2Pay.getString("BillTypeName"));
                        repMovementDistUnit.setcode(rs2Pay.getString("code"));
                        repMovementDistUnit.setDate(rs2Pay.getString("DateV"));
                        repMovementDistUnit.setnumber(rs2Pay.getInt("Number"));
                        repMovementDistUnit.setType(rs2Pay.getInt("Type"));
                        repMovementDistUnit.setpayType(rs2Pay.getInt("payType"));
                        repMovementDistUnit.setValue(rs2Pay.getFloat("Value"));
                        repMovementDistUnit.settBillType(rs2Pay.getInt("BillType"));
                        repMovementDistUnit.setID(rs2Pay.getString("BillID"));
                        repMovmentDistUnits.add(repMovementDistUnit);
                    }
                    // nnnn formats MM-dd-yyyy and is reused below for the statement range.
                    SimpleDateFormat nnnn = new SimpleDateFormat("MM-dd-yyyy", java.util.Locale.ENGLISH);
                    nnnn.format(new Date()).toString();
                    UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                        // All mnrRepSrcs rows of this download share one random RepID. A single
                        // failed insert throws and ends the download with arg1 0, before anything
                        // is stored locally.
                        String mytime = UUID.randomUUID().toString().toUpperCase();
                        for (int i = 0; i < typeIDs.size(); i++) {
                         if(!AddRepSrcs(con_direct,typeIDs.get(i),mytime))throw new Exception();
                        }
                    // Each source's TypeID is looked up both as a bill type and as a pay type;
                    // whichever table holds it adds rows, and a failing lookup skips only that
                    // source.
                    String query4 = "select * from mnrDistSrc where parentID = '" + distUnitIDNew + "'";
                    Statement stmntDistScr = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet rsDistScr = stmntDistScr.executeQuery(query4);
                    while (rsDistScr.next()) {
                        final DistSrc distSrc = new DistSrc();
                        distSrc.setId(rsDistScr.getString("ID"));
                        distSrc.setNumber(rsDistScr.getInt("Number"));
                        distSrc.setParentID(rsDistScr.getString("parentID"));
                        distSrc.setTypeID(rsDistScr.getString("TypeID"));
                        DistSrcs.add(distSrc);
                        try {
                            StringBuilder query5 = new StringBuilder("select * from mnrBillType where ID='" + rsDistScr.getString("TypeID") + "'");
                            Statement statementPay = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                            ResultSet rsPay = statementPay.executeQuery(query5.toString());
                            while (rsPay.next()) {
                                final BillType billType = new BillType();
                                billType.setID(rsPay.getString("ID"));
                                billType.setNumber(rsPay.getInt("Number"));
                                billType.setName(rsPay.getString("Name"));
                                billType.setLatinName(rsPay.getString("LatinName"));
                                billType.setCode(rsPay.getString("Code"));
                                billType.setbInOut(rsPay.getInt("bInOut"));
                                billType.setDefPayType(rsPay.getInt("DefPayType"));
                                billType.setFldMat(rsPay.getInt("FldMat"));
                                billType.setFldBarCode(rsPay.getInt("FldBarCode"));
                                billType.setFldNotes(rsPay.getInt("FldNotes"));
                                billType.setFldPrice(rsPay.getInt("FldPrice"));
                                billType.setFldTotalPrice(rsPay.getInt("FldTotalPrice"));
                                billType.setFldStore(rsPay.getInt("FldStore"));
                                billType.setFldCost(rsPay.getInt("FldCost"));
                                billType.setFldDiscValue(rsPay.getInt("FldDiscValue"));
                                billType.setFldExtraValue(rsPay.getInt("FldExtraValue"));
                                billType.setFldDiscRatio(rsPay.getInt("FldDiscRatio"));
                                billType.setFldExtraRatio(rsPay.getInt("FldExtraRatio"));
                                billType.setFldQty(rsPay.getInt("FldQty"));
                                billType.setFldQty2(rsPay.getInt("FldQty2"));
                                billType.setFldQty3(rsPay.getInt("FldQty3"));
                                billType.setFldQty4(rsPay.getInt("FldQty4"));
                                billType.setFldQty5(rsPay.getInt("FldQty5"));
                                billType.setFldUnit(rsPay.getInt("FldUnit"));
                                billType.setFldBonus1(rsPay.getInt("FldBonus1"));
                                billType.setFldBonus2(rsPay.getInt("FldBonus2"));
                                billType.setFldBonus3(rsPay.getInt("FldBonus3"));
                                billType.setFldBonus4(rsPay.getInt("FldBonus4"));
                                billType.setFldBonus5(rsPay.getInt("FldBonus5"));
                                billType.setFldProdDate(rsPay.getInt("FldProdDate"));
                                billType.setFldExpireDate(rsPay.getInt("FldExpireDate"));
                                billType.setFldSellMan(rsPay.getInt("FldSellMan"));
                                billType.setFldCostItem(rsPay.getInt("FldCostItem"));
                                billType.setFldLength(rsPay.getInt("FldLength"));
                                billType.setFldWidth(rsPay.getInt("FldWidth"));
                                billType.setFldHigh(rsPay.getInt("FldHigh"));
                                billType.setDefPriceType(rsPay.getInt("DefPriceType"));
                                billType.setDefCostPriceType(rsPay.getInt("DefCostPriceType"));
                                billType.setDefBonusPriceType(rsPay.getInt("DefBonusPriceType"));
                                billType.setType(rsPay.getInt("Type"));
                                billType.setFldClass(rsPay.getInt("FldClass"));
                                billType.setFldVAT(rsPay.getInt("FldVAT"));
                                billType.setFldVendor(rsPay.getInt("FldVendor"));
                                billType.setbPayTerm(rsPay.getInt("bPayTerm"));
                                billType.setTermType(rsPay.getInt("TermType"));
                                billType.setTermCnt(rsPay.getInt("TermCnt"));
                                billType.setFldCnt(rsPay.getInt("FldCnt"));
                                billType.setbVAT(rsPay.getBoolean("bVAT") ? 1 : 0);
                                billType.setbTTC(rsPay.getInt("bTTC"));
                                billType.setDefStoreID(rsPay.getString("DefStoreID"));
                                billType.setDefVATAccID(rsPay.getString("DefVATAccID"));
                                billType.setDefCurID(rsPay.getString("DefCurID"));
                                billType.setbCash(rsPay.getInt("bCash"));
                                billType.setbTotalQtyFld(rsPay.getInt("bTotalQtyFld"));
                                billType.setbAutoEntryPost(rsPay.getInt("bAutoEntryPost"));
                                billType.setbAutoEntry(rsPay.getInt("bAutoEntry"));
                                billType.setbAutoPost(rsPay.getInt("bAutoPost"));
                                billTypes.add(billType);
                            }
                        } catch (Exception e) {
                            // a source whose bill type cannot be read is skipped
                        }

                        try {
                            // A pay type comes with its default account through the join, and both
                            // are added to their lists.
                            StringBuilder query6 = new StringBuilder(
                                    "SELECT type.* , acc.ID accID , acc.Name accName , acc.Number  accNumber, acc.LatinName  accLatinName , acc.Code accCode ,   acc.Notes accNotes,  acc.ParentID accParentID,acc.FinalAccID accFinalAccID,acc.Type accType,acc.BudgetType accBudgetType\n" +
                                            ", acc.Budget accBudget ,acc.MatchDate accMatchDate,  acc.Debit  accDebit,acc.Credit  accCredit ,\n" +
                                            "acc.CurrencyVal accCurrencyVal,acc.CurrencyID  accCurrencyID , acc.CustID  accCustID  ,acc.ActivityID accActivityID,  acc.NSons  accNSons,  acc.UseFlage  accUseFlage ,\n" +
                                            "acc.Balanced accBalanced , acc.DirType accDirType,acc.ExSMask1  accExSMask1,acc.ExSMask2 accExSMask2\n" +
                                            "FROM mnrPaytype as type   \n" +
                                            "INNER JOIN mnrAcc as acc\n" +
                                            "ON type.defAccid  = acc.id\n" +
                                            "where type.id  ='" + rsDistScr.getString("TypeID") + "'");

                            Statement statementPay1 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                            ResultSet rsPay1 = statementPay1.executeQuery(query6.toString());
                            while (rsPay1.next()) {
                                final PayType payType = new PayType();
                                payType.setID(rsPay1.getString("ID"));
                                payType.setNumber(rsPay1.getInt("Number"));
                                payType.setName(rsPay1.getString("Name"));
                                payType.setLatinName(rsPay1.getString("LatinName"));
                                payType.setCode(rsPay1.getString("Code"));
                                payType.setbAutoPost(rsPay1.getInt("bAutoPost"));
                                payType.setbDetailed(rsPay1.getInt("bDetailed"));
                                payType.setbBranch(rsPay1.getInt("bBranch"));
                                payType.setbCostJob(rsPay1.getInt("bCostJob"));
                                payType.setbCostJobForAll(rsPay1.getInt("bCostJobForAll"));
                                payType.setbSalesman(rsPay1.getInt("bSalesman"));
                                payType.setbSalesmanForAll(rsPay1.getInt("bSalesmanForAll"));
                                payType.setFldAcc(rsPay1.getInt("FldAcc"));
                                payType.setFldDebit(rsPay1.getInt("FldDebit"));
                                payType.setFldCredit(rsPay1.getInt("FldCredit"));
                                payType.setFldCurrency(rsPay1.getInt("FldCurrency"));
                                payType.setFldCurVal(rsPay1.getInt("FldCurVal"));
                                payType.setFldCurEqu(rsPay1.getInt("FldCurEqu"));
                                payType.setFldNotes(rsPay1.getInt("FldNotes"));
                                payType.setFldSalesMan(rsPay1.getInt("FldSalesMan"));
                                payType.setFldVendor(rsPay1.getInt("FldVendor"));
                                payType.setFldCostJob(rsPay1.getInt("FldCostJob"));
                                payType.setFldContraAcc(rsPay1.getInt("FldContraAcc"));
                                payType.setBsmsAdd(rsPay1.getInt("bsmsAdd"));
                                payType.setBsmsUpdate(rsPay1.getInt("bsmsUpdate"));
                                payType.setBsmsDelete(rsPay1.getInt("bsmsDelete"));
                                payType.setFldDate(rsPay1.getInt("FldDate"));
                                payType.setFldDebit2(rsPay1.getInt("FldDebit2"));
                                payType.setFldCredit2(rsPay1.getInt("FldCredit2"));
                                payType.setType(rsPay1.getInt("Type"));
                                payType.setbUseSMS(rsPay1.getInt("bUseSMS"));
                                payType.setbForceCostJob(rsPay1.getInt("bForceCostJob"));
                                payType.setbForceSalesman(rsPay1.getInt("bForceSalesman"));
                                payType.setbBeginEntry(rsPay1.getInt("bBeginEntry"));
                                payType.setFldClass(rsPay1.getInt("FldClass"));
                                payType.setDefAccID(rsPay1.getString("DefAccID"));
                                payType.setDefCostJobID(rsPay1.getString("DefCostJobID"));
                                payType.setDefBranchID(rsPay1.getString("DefBranchID"));
                                payType.setDefSalesManID(rsPay1.getString("DefSalesManID"));
                                payType.setDefCurID(rsPay1.getString("DefCurID"));
                                payType.setMenuName(rsPay1.getString("MenuName"));
                                payType.setMenuLatinName(rsPay1.getString("MenuLatinName"));
                                payType.setSmsMsg(rsPay1.getString("smsMsg"));
                                payType.setSmsLatinMsg(rsPay1.getString("smsLatinMsg"));
                                payType.setFldDName(rsPay1.getString("FldDName"));
                                payType.setFldCName(rsPay1.getString("FldCName"));
                                payTypes.add(payType);
                                final Account account = new Account();
                                account.setID(rsPay1.getString("accID"));
                                account.setName(rsPay1.getString("accName"));
                                account.setNumber(rsPay1.getInt("accNumber"));
                                account.setLatinName(rsPay1.getString("accLatinName"));
                                account.setCode(rsPay1.getString("accCode"));
                                account.setNotes(rsPay1.getString("accNotes"));
                                account.setParentID(rsPay1.getString("accParentID"));
                                account.setFinalAccID(rsPay1.getString("accFinalAccID"));
                                account.setType(rsPay1.getInt("accType"));
                                account.setBudgetType(rsPay1.getInt("accBudgetType"));
                                account.setBudget(rsPay1.getInt("accBudget"));
                                account.setMatchDate(rsPay1.getString("accMatchDate"));
                                account.setDebit(rsPay1.getFloat("accDebit"));
                                account.setCredit(rsPay1.getFloat("accCredit"));
                                account.setCurrencyVal(rsPay1.getFloat("accCurrencyVal"));
                                account.setCurrencyID(rsPay1.getString("accCurrencyID"));
                                account.setCustID(rsPay1.getString("accCustID"));
                                account.setActivityID(rsPay1.getString("accActivityID"));
                                account.setNSons(rsPay1.getInt("accNSons"));
                                account.setUseFlage(rsPay1.getInt("accUseFlage"));
                                account.setBalanced(rsPay1.getInt("accBalanced"));
                                account.setDirType(rsPay1.getInt("accDirType"));
                                account.setExSMask1(rsPay1.getDouble("accExSMask1"));
                                account.setExSMask2(rsPay1.getDouble("accExSMask2"));
                                accounts.add(account);
                            }
                        } catch (Exception e) {
                            // a source whose pay type cannot be read is skipped
                        }
                    }

                    // Account statements are read only when bExpStat was above 0; otherwise the
                    // list stays empty.
                    if (expStateInt > 0) {
                        distAccStatements = new ArrayList<>();
                        // This reads ExpLstDays from the local database for the unit, which holds
                        // the value stored by an earlier download, not the one just read.
                        int expLstDays = db.getExpLstDays(id);
                        Date now = new Date();
                        String today = nnnn.format(now).toString();
                        if (expLstDays == 0) {
                            firstPeriod = perf.getString("firstPeriod", firstPeriod);
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(now);
                            // The range counts today as its first day: 7 days back adds -6 days,
                            // so the range covers seven days ending today.
                            calendar.add(Calendar.DAY_OF_MONTH, -expLstDays + 1);
                            firstPeriod = nnnn.format(calendar.getTime());
                        }
                        endPeriod = today;
                        // With ExpLstDays 0 the unit's own dates are used, cut at the first space,
                        // and with bToCurDay set the end becomes today as yyyy-MM-dd; otherwise
                        // the range is the last ExpLstDays days in MM-dd-yyyy.
                        if (ExpLstDaysNew == 0) {
                            firstPeriodNew = firstPeriodNew.split(" ")[0];
                            int toCurDay = perf.getInt("bToCurDay", 0);
                            perf.getInt("bExpMatch", 0);
                            if (toCurDay == 0) {
                                endPeriodNew = endPeriodNew.split(" ")[0];
                            } else {
                                endPeriodNew = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(new Date()).toString();
                            }
                        } else {
                            Calendar calendar = Calendar.getInstance();
                            calendar.setTime(now);
                            calendar.add(Calendar.DAY_OF_MONTH, -ExpLstDaysNew + 1);
                            firstPeriodNew = nnnn.format(calendar.getTime());
                            endPeriodNew = today;
                        }
                        String queryAccStatement = "exec mnrPrcDistAccStatement '" + id + "' , '" + firstPeriodNew + "','" + endPeriodNew + "'," + String.valueOf(expMatch);
                        Statement statementAccStatement = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetAccStatement = statementAccStatement.executeQuery(queryAccStatement);
                        while (resultSetAccStatement.next()) {
                            final DistAccStatement distAccStatement = new DistAccStatement();
                            distAccStatement.setCustID(resultSetAccStatement.getString("CustID"));
                            distAccStatement.setDefDebit(resultSetAccStatement.getFloat("DefDebit"));
                            distAccStatement.setDefCredit(resultSetAccStatement.getFloat("DefCredit"));
                            distAccStatement.setCurrencyVal(resultSetAccStatement.getFloat("CurrencyVal"));
                            distAccStatement.setPayType(resultSetAccStatement.getInt("PayType"));
                            // BID is upper-cased before it is stored.
                            distAccStatement.setBID(resultSetAccStatement.getString("BID").toUpperCase());
                            distAccStatement.setBDate(resultSetAccStatement.getString("BDate"));
                            distAccStatement.setBNName(resultSetAccStatement.getString("BNName"));
                            distAccStatement.setBNLatinName(resultSetAccStatement.getString("BNLatinName"));
                            distAccStatement.setBillTotal(resultSetAccStatement.getFloat("BillTotal"));
                            distAccStatement.setPayment(resultSetAccStatement.getFloat("payment"));
                            distAccStatement.setNotes(resultSetAccStatement.getString("Notes"));
                            distAccStatement.setPreviousBalance(resultSetAccStatement.getFloat("PreviousBalance"));
                            // PreviousBalance is saved for every row, so the preference ends with
                            // the last row's value.
                            SharedPreferences.Editor balanceEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                            balanceEditor.putFloat("PreviousBalance", resultSetAccStatement.getFloat("PreviousBalance"));
                            balanceEditor.apply();
                            distAccStatements.add(distAccStatement);
                        }
                    }

                    // Each expense of the unit comes with its pay account through the joins, and
                    // both are added to their lists.
                    String queryExpense = "select due.ID mnrDistUnitExpense_ID ,due.Number mnrDistUnitExpense_Number,due.DistUnitID mnrDistUnitExpense_DistUnitID,due.ExpenseID mnrDistUnitExpense_ExpenseID,\n" +
                            "de.ID mnrDistExpense_ID , de.Code mnrDistExpense_Code , de.LatinName mnrDistExpense_LatinName , de.Name mnrDistExpense_Name\n" +
                            ", de.Number mnrDistExpense_Number , de.PayAccID mnrDistExpense_PayAccID , de.PayTypeID mnrDistExpense_PayTypeID\n" +
                            ", ac.*\n" +
                            "from mnrDistUnitExpense due\n" +
                            "Inner join  mnrDistExpense de  ON due.ExpenseID = de.ID\n" +
                            "Inner Join mnrAcc ac ON ac.ID = de.PayAccID\n" +
                            "where due.DistUnitID = '" + id + "'";
                    Statement statementExpense = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetExpense = statementExpense.executeQuery(queryExpense);
                    while (resultSetExpense.next()) {
                        final DistExpense distExpense = new DistExpense();
                        distExpense.setID(resultSetExpense.getString("mnrDistExpense_ID"));
                        distExpense.setNumber(resultSetExpense.getInt("mnrDistExpense_Number"));
                        distExpense.setCode(resultSetExpense.getString("mnrDistExpense_Code"));
                        distExpense.setName(resultSetExpense.getString("mnrDistExpense_Name"));
                        distExpense.setLatinName(resultSetExpense.getString("mnrDistExpense_LatinName"));
                        distExpense.setPayAccID(resultSetExpense.getString("mnrDistExpense_PayAccID"));
                        distExpense.setPayTypeID(resultSetExpense.getString("mnrDistExpense_PayTypeID"));
                        distExpenses.add(distExpense);
                        final Account account = new Account();
                        account.setID(resultSetExpense.getString("ID"));
                        account.setNumber(resultSetExpense.getInt("Number"));
                        account.setName(resultSetExpense.getString("Name"));
                        account.setLatinName(resultSetExpense.getString("LatinName"));
                        account.setCode(resultSetExpense.getString("Code"));
                        account.setNotes(resultSetExpense.getString("Notes"));
                        account.setParentID(resultSetExpense.getString("ParentID"));
                        account.setFinalAccID(resultSetExpense.getString("FinalAccID"));
                        account.setType(resultSetExpense.getInt("Type"));
                        account.setBudgetType(resultSetExpense.getInt("BudgetType"));
                        account.setBudget(resultSetExpense.getInt("Budget"));
                        account.setMatchDate(resultSetExpense.getString("MatchDate"));
                        account.setDebit(resultSetExpense.getFloat("Debit"));
                        account.setCredit(resultSetExpense.getFloat("Credit"));
                        account.setCurrencyVal(resultSetExpense.getFloat("CurrencyVal"));
                        account.setCurrencyID(resultSetExpense.getString("CurrencyID"));
                        account.setCustID(resultSetExpense.getString("CustID"));
                        account.setActivityID(resultSetExpense.getString("ActivityID"));
                        account.setNSons(resultSetExpense.getInt("NSons"));
                        account.setUseFlage(resultSetExpense.getInt("UseFlage"));
                        account.setBalanced(resultSetExpense.getInt("Balanced"));
                        account.setDirType(resultSetExpense.getInt("DirType"));
                        account.setExSMask1(resultSetExpense.getDouble("ExSMask1"));
                        account.setExSMask2(resultSetExpense.getDouble("ExSMask2"));
                        accounts.add(account);
                    }

                    // Adds the unit's own account and its main customer account; if both IDs are
                    // the same, one row is returned.
                    String queryAccount = "select * from mnrAcc where ID='" + DistAccID + "' OR ID='" + MainCustAccID + "'";
                    Statement statementAccount = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetAccount = statementAccount.executeQuery(queryAccount);
                    while (resultSetAccount.next()) {
                        final Account account = new Account();
                        account.setID(resultSetAccount.getString("ID"));
                        account.setNumber(resultSetAccount.getInt("Number"));
                        account.setName(resultSetAccount.getString("Name"));
                        account.setLatinName(resultSetAccount.getString("LatinName"));
                        account.setCode(resultSetAccount.getString("Code"));
                        account.setNotes(resultSetAccount.getString("Notes"));
                        account.setParentID(resultSetAccount.getString("ParentID"));
                        account.setFinalAccID(resultSetAccount.getString("FinalAccID"));
                        account.setType(resultSetAccount.getInt("Type"));
                        account.setBudgetType(resultSetAccount.getInt("BudgetType"));
                        account.setBudget(resultSetAccount.getInt("Budget"));
                        account.setMatchDate(resultSetAccount.getString("MatchDate"));
                        account.setDebit(resultSetAccount.getFloat("Debit"));
                        account.setCredit(resultSetAccount.getFloat("Credit"));
                        account.setCurrencyVal(resultSetAccount.getFloat("CurrencyVal"));
                        account.setCurrencyID(resultSetAccount.getString("CurrencyID"));
                        account.setCustID(resultSetAccount.getString("CustID"));
                        account.setActivityID(resultSetAccount.getString("ActivityID"));
                        account.setNSons(resultSetAccount.getInt("NSons"));
                        account.setUseFlage(resultSetAccount.getInt("UseFlage"));
                        account.setBalanced(resultSetAccount.getInt("Balanced"));
                        account.setDirType(resultSetAccount.getInt("DirType"));
                        account.setExSMask1(resultSetAccount.getDouble("ExSMask1"));
                        account.setExSMask2(resultSetAccount.getDouble("ExSMask2"));
                        Log.i("setExSMask1",""+account.getExSMask1());
                        accounts.add(account);
                    }
                    // Only the unit's own salesman and, below, its own cost job are read; all
                    // currencies are read.
                    String querySalesMan = "select * from mnrSellMan where ID='" + SalesManID + "'";
                    Statement statementSalesMan = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetSalesMan = statementSalesMan.executeQuery(querySalesMan);
                    while (resultSetSalesMan.next()) {

                        final Salesman salesman = new Salesman();
                        salesman.setID(resultSetSalesMan.getString("ID"));
                        salesman.setParentID(resultSetSalesMan.getString("ParentID"));
                        salesman.setNumber(resultSetSalesMan.getInt("Number"));
                        salesman.setExSMask1(resultSetSalesMan.getDouble("ExSMask1"));
                        salesman.setExSMask2(resultSetSalesMan.getDouble("ExSMask2"));
                        salesman.setName(resultSetSalesMan.getString("Name"));
                        salesman.setLatinName(resultSetSalesMan.getString("LatinName"));
                        salesman.setCode(resultSetSalesMan.getString("Code"));
                        salesman.setNotes(resultSetSalesMan.getString("Notes"));
                        salesmans.add(salesman);
                    }
                    String queryCostJob = "select * from mnrCostJob where ID='" + DistCostJobID + "'";
                    Statement statementCostJob = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCostJob = statementCostJob.executeQuery(queryCostJob);
                    while (resultSetCostJob.next()) {
                        final CostJob costJob = new CostJob();
                        costJob.setID(resultSetCostJob.getString("ID"));
                        costJob.setParentID(resultSetCostJob.getString("ParentID"));
                        costJob.setNumber(resultSetCostJob.getInt("Number"));
                        costJob.setExSMask1(resultSetCostJob.getDouble("ExSMask1"));
                        costJob.setExSMask2(resultSetCostJob.getDouble("ExSMask2"));
                        costJob.setType(resultSetCostJob.getInt("Type"));
                        costJob.setName(resultSetCostJob.getString("Name"));
                        costJob.setLAtinName(resultSetCostJob.getString("LatinName"));
                        costJob.setCode(resultSetCostJob.getString("Code"));
                        costJob.setNotes(resultSetCostJob.getString("Notes"));
                        costJobs.add(costJob);
                    }
                    Statement statementCurrency = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCurrency = statementCurrency.executeQuery("select * from mnrCurrency ");
                    while (resultSetCurrency.next()) {
                        final Currency currency = new Currency();
                        currency.setID(resultSetCurrency.getString("ID"));
                        currency.setNumber(resultSetCurrency.getInt("Number"));
                        currency.setCurrencyVal(resultSetCurrency.getFloat("CurrencyVal"));
                        currency.setPartRate(resultSetCurrency.getFloat("PartRate"));
                        currency.setName(resultSetCurrency.getString("Name"));
                        currency.setLatinName(resultSetCurrency.getString("LatinName"));
                        currency.setCode(resultSetCurrency.getString("Code"));
                        currency.setPartName(resultSetCurrency.getString("PartName"));
                        currency.setPartLatinName(resultSetCurrency.getString("PartLatinName"));
                        currencies.add(currency);
                    }
                    // Each path ID in pathsForIncome is loaded from mnrDISTPaths with its own
                    // query.
                    for (int z = 0; z < pathsForIncome.size(); z++) {
                        Statement statementDistPath = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetDistPath = statementDistPath.executeQuery("select * from mnrDISTPaths where ID='" + pathsForIncome.get(z) + "'");
                        while (resultSetDistPath.next()) {
                            DistPath distPath = new DistPath();
                            distPath.setID(resultSetDistPath.getString("ID"));
                            distPath.setNumber(resultSetDistPath.getInt("Number"));
                            distPath.setName(resultSetDistPath.getString("Name"));
                            distPath.setLatinName(resultSetDistPath.getString("LatinName"));
                            distPaths.add(distPath);
                        }
                    }
                    if (setPassOK) {
                        // The unit's materials come from the mnrPrcGetDistMat procedure; QtyBase
                        // starts equal to Qty1, as in importMatStore.
                        String matQuery = "exec mnrPrcGetDistMat '" + id + "'";
                        Statement statementMat = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                        ResultSet resultSetMat = statementMat.executeQuery(matQuery);
                        while (resultSetMat.next()) {
                            final Material material = new Material();
                            material.setID(resultSetMat.getString("ID"));
                            material.setNumber(resultSetMat.getInt("Number"));
                            material.setName(resultSetMat.getString("Name"));
                            material.setLatinName(resultSetMat.getString("LatinName"));
                            material.setCode(resultSetMat.getString("Code"));
                            material.setCurrencyID(resultSetMat.getString("CurrencyID"));
                            material.setParentID(resultSetMat.getString("ParentID"));
                            if (!cheker.contains(resultSetMat.getString("ParentID"))) {
                                cheker.add(resultSetMat.getString("ParentID"));
                            }

                            material.setRate2Fixed(resultSetMat.getInt("Rate2Fixed"));
                            material.setRate3Fixed(resultSetMat.getInt("Rate3Fixed"));
                            material.setRate4Fixed(resultSetMat.getInt("Rate4Fixed"));
                            material.setRate5Fixed(resultSetMat.getInt("Rate5Fixed"));
                            material.setDefUnit(resultSetMat.getInt("DefUnit"));
                            material.setType(resultSetMat.getInt("Type"));
                            material.setExpireFlag(resultSetMat.getInt("ExpireFlag"));
                            material.setSnFlag(resultSetMat.getInt("SnFlag"));
                            material.setUseFlage(resultSetMat.getInt("UseFlage"));
                            material.setSnFlagIn(resultSetMat.getInt("SnFlagIn"));
                            material.setSnFlagOut(resultSetMat.getInt("SnFlagOut"));
                            material.setDimUnit(resultSetMat.getInt("DimUnit"));
                            material.setCollectFlag(resultSetMat.getInt("CollectFlag"));
                            material.setExSMask1(resultSetMat.getDouble("ExSMask1"));
                            material.setExSMask2(resultSetMat.getDouble("ExSMask2"));
                            material.setUnit2Rate(resultSetMat.getFloat("Unit2Rate"));
                            material.setUnit3Rate(resultSetMat.getFloat("Unit3Rate"));
                            material.setUnit4Rate(resultSetMat.getFloat("Unit4Rate"));
                            material.setUnit5Rate(resultSetMat.getFloat("Unit5Rate"));
                            material.setMaxLimit(resultSetMat.getFloat("MaxLimit"));
                            material.setMinLimit(resultSetMat.getFloat("MinLimit"));
                            material.setOrderLimit(resultSetMat.getFloat("OrderLimit"));
                            material.setLength(resultSetMat.getFloat("Length"));
                            material.setWidth(resultSetMat.getFloat("Width"));
                            material.setHeight(resultSetMat.getFloat("Height"));
                            material.setWeight(resultSetMat.getFloat("Weight"));
                            material.setQty1(resultSetMat.getFloat("Qty1"));
                            material.setQtyBase(resultSetMat.getFloat("Qty1"));
                            material.setQty2(resultSetMat.getFloat("Qty2"));
                            material.setQty3(resultSetMat.getFloat("Qty3"));
                            material.setQty4(resultSetMat.getFloat("Qty4"));
                            material.setQty5(resultSetMat.getFloat("Qty5"));
                            material.setCurrencyVal(resultSetMat.getFloat("CurrencyVal"));
                            material.setLastSellPrice(resultSetMat.getFloat("LastSellPrice"));
                            material.setLastPurchasePrice(resultSetMat.getFloat("LastPurchasePrice"));
                            material.setAvgCostPrice(resultSetMat.getFloat("AvgCostPrice"));
                            material.setWhole1(resultSetMat.getFloat("Whole1"));
                            material.setRetail1(resultSetMat.getFloat("Retail1"));
                            material.setExport1(resultSetMat.getFloat("Export1"));
                            material.setImport1(resultSetMat.getFloat("Import1"));
                            material.setDealer1(resultSetMat.getFloat("Dealer1"));
                            material.setGeneral1(resultSetMat.getFloat("General1"));
                            material.setVendor1(resultSetMat.getFloat("Vendor1"));
                            material.setEndUser1(resultSetMat.getFloat("EndUser1"));
                            material.setWhole2(resultSetMat.getFloat("Whole2"));
                            material.setRetail2(resultSetMat.getFloat("Retail2"));
                            material.setExport2(resultSetMat.getFloat("Export2"));
                            material.setImport2(resultSetMat.getFloat("Import2"));
                            material.setDealer2(resultSetMat.getFloat("Dealer2"));
                            material.setGeneral2(resultSetMat.getFloat("General2"));
                            material.setVendor2(resultSetMat.getFloat("Vendor2"));
                            material.setEndUser2(resultSetMat.getFloat("EndUser2"));
                            material.setWhole3(resultSetMat.getFloat("Whole3"));
                            material.setRetail3(resultSetMat.getFloat("Retail3"));
                            material.setExport3(resultSetMat.getFloat("Export3"));
                            material.setImport3(resultSetMat.getFloat("Import3"));
                            material.setDealer3(resultSetMat.getFloat("Dealer3"));
                            material.setGeneral3(resultSetMat.getFloat("General3"));
                            material.setVendor3(resultSetMat.getFloat("Vendor3"));
                            material.setEndUser3(resultSetMat.getFloat("EndUser3"));
                            material.setWhole4(resultSetMat.getFloat("Whole4"));
                            material.setRetail4(resultSetMat.getFloat("Retail4"));
                            material.setExport4(resultSetMat.getFloat("Export4"));
                            material.setImport4(resultSetMat.getFloat("Import4"));
                            material.setDealer4(resultSetMat.getFloat("Dealer4"));
                            material.setGeneral4(resultSetMat.getFloat("General4"));
                            material.setVendor4(resultSetMat.getFloat("Vendor4"));
                            material.setEndUser4(resultSetMat.getFloat("EndUser4"));
                            material.setWhole5(resultSetMat.getFloat("Whole5"));
                            material.setRetail5(resultSetMat.getFloat("Retail5"));
                            material.setExport5(resultSetMat.getFloat("Export5"));
                            material.setImport5(resultSetMat.getFloat("Import5"));
                            material.setDealer5(resultSetMat.getFloat("Dealer5"));
                            material.setGeneral5(resultSetMat.getFloat("General5"));
                            material.setVendor5(resultSetMat.getFloat("Vendor5"));
                            material.setEndUser5(resultSetMat.getFloat("EndUser5"));
                            material.setVAT(resultSetMat.getFloat("VAT"));
                            material.setTimePrep(resultSetMat.getFloat("TimePrep"));
                            material.setBonusQty(resultSetMat.getFloat("BonusQty"));
                            material.setBonusTo(resultSetMat.getFloat("BonusTo"));
                            material.setUnit1(resultSetMat.getString("Unit1"));
                            material.setUnit2(resultSetMat.getString("Unit2"));
                            material.setUnit3(resultSetMat.getString("Unit3"));
                            material.setUnit4(resultSetMat.getString("Unit4"));
                            material.setUnit5(resultSetMat.getString("Unit5"));
                            material.setBarcode1(resultSetMat.getString("Barcode1"));
                            material.setBarcode2(resultSetMat.getString("Barcode2"));
                            material.setBarcode3(resultSetMat.getString("Barcode3"));
                            material.setBarcode4(resultSetMat.getString("Barcode4"));
                            material.setBarcode5(resultSetMat.getString("Barcode5"));
                            material.setColor(resultSetMat.getString("Color"));
                            material.setStatus(resultSetMat.getString("Status"));
                            material.setBrand(resultSetMat.getString("Brand"));
                            material.setSize(resultSetMat.getString("Size"));
                            material.setOrigin(resultSetMat.getString("Origin"));
                            material.setCompany(resultSetMat.getString("Company"));
                            material.setShasseh(resultSetMat.getString("Shasseh"));
                            material.setLocation(resultSetMat.getString("Location"));
                            material.setProducer(resultSetMat.getString("Producer"));
                            material.setDistributor(resultSetMat.getString("Distributor"));
                            material.setProvenance(resultSetMat.getString("Provenance"));
                            material.setQuality(resultSetMat.getString("Quality"));
                            material.setModel(resultSetMat.getString("Model"));
                            material.setVendor(resultSetMat.getString("Vendor"));
                            material.setSpec(resultSetMat.getString("Spec"));
                            material.setOldCode(resultSetMat.getString("OldCode"));
                            material.setNewCode(resultSetMat.getString("NewCode"));
                            material.setLastSellPriceDate(resultSetMat.getString("LastSellPriceDate"));
                            material.setLastPurchasePriceDate(resultSetMat.getString("LastPurchasePriceDate"));
                            materials.add(material);
                        }
                    }
                    // Only the unit's store row is read.
                    String query2 = "select * from mnrStore where ID='" + DistStoreID + "'";
                    Statement statement2 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet2 = statement2.executeQuery(query2);

                    while (resultSet2.next()) {
                        final Store store = new Store();
                        store.setID(resultSet2.getString("ID"));
                        store.setNumber(resultSet2.getInt("Number"));
                        store.setName(resultSet2.getString("Name"));
                        store.setLatinName(resultSet2.getString("LatinName"));
                        store.setCode(resultSet2.getString("Code"));
                        store.setNotes(resultSet2.getString("Notes"));
                        store.setParentID(resultSet2.getString("ParentID"));
                        store.setCostJobID(resultSet2.getString("CostJobID"));
                        store.setAccID(resultSet2.getString("AccID"));
                        store.setLength(resultSet2.getFloat("Length"));
                        store.setWidth(resultSet2.getFloat("Width"));
                        store.setHeight(resultSet2.getFloat("Height"));
                        store.setWeight(resultSet2.getFloat("Weight"));
                        store.setExSMask1(resultSet2.getDouble("ExSMask1"));
                        store.setExSMask2(resultSet2.getDouble("ExSMask2"));
                        stores.add(store);

                    }
                    // A stock row is kept only when its material is among the downloaded
                    // materials; the inner loop stops at the first match.
                    Statement statementMatStore = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetMatStore = statementMatStore.executeQuery("select * from mnrMatStore where StoreID='" + DistStoreID + "'");
                    while (resultSetMatStore.next()) {
                        for (int i = 0; i < materials.size(); i++) {
                            if (materials.get(i).getID().equals(resultSetMatStore.getString("MatID"))) {
                                MatStore matStore = new MatStore();
                                matStore.setID(resultSetMatStore.getString("ID"));
                                matStore.setMatID(resultSetMatStore.getString("MatID"));
                                matStore.setStoreID(resultSetMatStore.getString("StoreID"));
                                matStore.setQty1(resultSetMatStore.getFloat("Qty1"));
                                matStore.setQtyBase(resultSetMatStore.getFloat("Qty1"));
                                matStore.setQty2(resultSetMatStore.getFloat("Qty2"));
                                matStore.setQty3(resultSetMatStore.getFloat("Qty3"));
                                matStore.setQty4(resultSetMatStore.getFloat("Qty4"));
                                matStore.setQty5(resultSetMatStore.getFloat("Qty5"));
                                matStore.setAvgCostPrice(resultSetMatStore.getFloat("AvgCostPrice"));
                                matStores.add(matStore);
                                break;
                            }
                        }
                    }

                    // The target procedure receives all-zero GUIDs for every argument except the
                    // unit ID and the material group, and 0 as the last value.
                    String qUnit = "exec mnrPrcDistUnitMatTarget1 '{00000000-0000-0000-0000-000000000000}' , '" + id + "' , '" + DistGrpMatID + "' , '{00000000-0000-0000-0000-000000000000}' , '{00000000-0000-0000-0000-000000000000}' , '{00000000-0000-0000-0000-000000000000}' , 0 ";
                    Statement statementUnit = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetUnit = statementUnit.executeQuery(qUnit);
                    SimpleDateFormat formattedTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", java.util.Locale.ENGLISH);
                    Date date = new Date();
                    while (resultSetUnit.next()) {
                        final UnitTargetRep unitTarget = new UnitTargetRep();
                        unitTarget.setUnitID(resultSetUnit.getString("UnitID"));
                        unitTarget.setMatID(resultSetUnit.getString("MatID"));
                        unitTarget.setMatUnit(resultSetUnit.getString("MatUnit"));
                        unitTarget.setPeriodName(resultSetUnit.getString("PeriodName"));
                        unitTarget.setPeriodLatinName(resultSetUnit.getString("PeriodLatinName"));
                        unitTarget.setTargetQty(resultSetUnit.getFloat("TargetQty"));
                        unitTarget.setReachedQty(resultSetUnit.getFloat("ReachedQty"));
                        unitTarget.setTimeIn(formattedTime.format(date).toString());
                        unitTargetReps.add(unitTarget);
                    }

                    Statement statementSetReason = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    // Every no-sale reason is stored with Flag 1.
                    ResultSet resultSetReason = statementSetReason.executeQuery("select * from mnrDistNotSellReason ");
                    while (resultSetReason.next()) {
                        final NSReason nsReason = new NSReason();
                        nsReason.setID(resultSetReason.getString("ID"));
                        nsReason.setNumber(resultSetReason.getInt("Number"));
                        nsReason.setName(resultSetReason.getString("Name"));
                        nsReason.setLatinName(resultSetReason.getString("LatinName"));
                        nsReason.setCode(resultSetReason.getString("Code"));
                        nsReason.setDescription(resultSetReason.getString("Description"));
                        nsReason.setbNotUse(resultSetReason.getInt("bNotUse"));
                        nsReason.setFlag(1);
                        nsReasons.add(nsReason);
                    }
                    Statement statement3 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet3 = statement3.executeQuery("select * from mnrDistActivity ");
                    while (resultSet3.next()) {

                        final DistActivity distActivity = new DistActivity();
                        distActivity.setID(resultSet3.getString("ID"));
                        distActivity.setNumber(resultSet3.getInt("Number"));
                        distActivity.setName(resultSet3.getString("Name"));
                        distActivity.setLatinName(resultSet3.getString("LatinName"));
                        distActivity.setCode(resultSet3.getString("Code"));
                        distActivitys.add(distActivity);

                    }


                    Statement statementDeleteBills = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    // Collects IDs that are in mnrAndBill but not in mnrBill, and in mnrAndPay but
                    // not in mnrPay; they are handed to getSettingFromWeb as deletedBills.
                    ResultSet resultSetDeleteBills1 = statementDeleteBills.executeQuery("select ID From mnrAndBill WHERE ID NOT IN ( SELECT mb.ID FROM mnrAndBill mab INNER JOIN mnrBill mb ON mb.ID = mab.ID) UNION select ID From mnrAndPay WHERE ID NOT IN ( SELECT mb.ID FROM mnrAndPay mab INNER JOIN mnrPay mb ON mb.ID = mab.ID)");

                    while (resultSetDeleteBills1.next()) {
                        deletedBills.add(resultSetDeleteBills1.getString("ID"));
                    }

                    // The joins give one row per quiz item and answer pair, so each of the four
                    // lists is deduplicated by ID with a linear scan.
                    String query7 = "select duq.ID mnrDistUnitQuiz_ID, duq.Number mnrDistUnitQuiz_Number , duq.DistUnitID mnrDistUnitQuiz_DistUnitID, duq.quizID mnrDistUnitQuiz_QuizID,\n" +
                            "\n" +
                            "dq.ID  mnrDistQuiz_ID  , dq.Number mnrDistQuiz_Number , dq.Code mnrDistQuiz_Code  , dq.Name mnrDistQuiz_Name, dq.LatinName mnrDistQuiz_latinName,\n" +
                            "dqi.ID mnrDistQuizItem_ID , dqi.Number mnrDistQuizItem_Number , dqi.ParentID mnrDistQuizItem_ParentID, dqi.Question mnrDistQuizItem_Question, dqi.QuestionType mnrDistQuizItem_QuestionType,\n" +
                            "dma.ID mnrDistMultiAnswer_ID , dma.Number  mnrDistMultiAnswer_Number , dma.ParentID mnrDistMultiAnswer_ParentID, dma.ParentItemID  mnrDistMultiAnswer_ParentItemID, dma.Answer mnrDistMultiAnswer_Answer\n" +
                            " from mnrDistUnitQuiz  duq \n" +
                            "Inner Join mnrDistQuiz dq ON dq.ID = duq.QuizID\n" +
                            "Inner Join mnrDistQuizItem dqi ON dqi.parentID = duq.QuizID\n" +
                            "Inner Join mnrDistMultiAnswer dma On dma.parentID = duq.QuizID\n" +
                            "\n" +
                            "\n" +
                            "where duq.DistUnitID ='" + id + "'";
                    Statement statement7 = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSet7 = statement7.executeQuery(query7);
                    while (resultSet7.next()) {
                        boolean isRowFound = false;
                        for (int x = 0; x < distUnitQuizs.size(); x++) {
                            if (distUnitQuizs.get(x).getID().equals(resultSet7.getString("mnrDistUnitQuiz_ID"))) {
                                isRowFound = true;
                            }
                        }

                        if (!isRowFound) {
                            DistUnitQuiz distUnitQuiz = new DistUnitQuiz();
                            distUnitQuiz.setID(resultSet7.getString("mnrDistUnitQuiz_ID"));
                            distUnitQuiz.setDistUnitID(resultSet7.getString("mnrDistUnitQuiz_DistUnitID"));
                            distUnitQuiz.setQuizID(resultSet7.getString("mnrDistUnitQuiz_QuizID"));
                            distUnitQuiz.setNumber(resultSet7.getInt("mnrDistUnitQuiz_Number"));
                            distUnitQuizs.add(distUnitQuiz);
                        }
                        boolean isFound = false;
                        for (int x = 0; x < distQuizs.size(); x++) {
                            if (distQuizs.get(x).getID().equals(resultSet7.getString("mnrDistQuiz_ID"))) {
                                isFound = true;
                            }
                        }

                        if (!isFound) {
                            DistQuiz distQuiz = new DistQuiz();
                            distQuiz.setID(resultSet7.getString("mnrDistQuiz_ID"));
                            distQuiz.setNumber(resultSet7.getInt("mnrDistQuiz_Number"));
                            distQuiz.setCode(resultSet7.getString("mnrDistQuiz_Code"));
                            distQuiz.setName(resultSet7.getString("mnrDistQuiz_Name"));
                            distQuiz.setLatinName(resultSet7.getString("mnrDistQuiz_LatinName"));
                            distQuizs.add(distQuiz);
                        }
                        boolean isItemsFound = false;
                        for (int x = 0; x < distQuizItems.size(); x++) {
                            if (distQuizItems.get(x).getID().equals(resultSet7.getString("mnrDistQuizItem_ID"))) {
                                isItemsFound = true;
                            }
                        }

                        if (!isItemsFound) {
                            DistQuizItem distQuizItem = new DistQuizItem();
                            distQuizItem.setID(resultSet7.getString("mnrDistQuizItem_ID"));
                            distQuizItem.setParentID(resultSet7.getString("mnrDistQuizItem_ParentID"));
                            distQuizItem.setNumber(resultSet7.getInt("mnrDistQuizItem_Number"));
                            distQuizItem.setQuestion(resultSet7.getString("mnrDistQuizItem_Question"));
                            distQuizItem.setQuestionType(resultSet7.getInt("mnrDistQuizItem_QuestionType"));
                            distQuizItems.add(distQuizItem);
                        }
                        boolean isMultiAnswerFound = false;
                        for (int x = 0; x < distMultiAnswers.size(); x++) {
                            if (distMultiAnswers.get(x).getID().equals(resultSet7.getString("mnrDistMultiAnswer_ID"))) {
                                isMultiAnswerFound = true;
                            }
                        }

                        if (!isMultiAnswerFound) {
                            DistMultiAnswer distMultiAnswer = new DistMultiAnswer();
                            distMultiAnswer.setID(resultSet7.getString("mnrDistMultiAnswer_ID"));
                            distMultiAnswer.setNumber(resultSet7.getInt("mnrDistMultiAnswer_Number"));
                            distMultiAnswer.setParentID(resultSet7.getString("mnrDistMultiAnswer_ParentID"));
                            distMultiAnswer.setParentItemID(resultSet7.getString("mnrDistMultiAnswer_ParentItemID"));
                            distMultiAnswer.setAnswer(resultSet7.getString("mnrDistMultiAnswer_Answer"));
                            distMultiAnswers.add(distMultiAnswer);

                        }
                    }

                    Statement statementCompany = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetCompany = statementCompany.executeQuery("select * from mnrDistCompany ");
                    while (resultSetCompany.next()) {
                        final DistCompany distCompany = new DistCompany();
                        distCompany.setID(resultSetCompany.getString("ID"));
                        distCompany.setNumber(resultSetCompany.getInt("Number"));
                        distCompany.setName(resultSetCompany.getString("Name"));
                        distCompany.setLatinName(resultSetCompany.getString("LatinName"));
                        distCompany.setCode(resultSetCompany.getString("Code"));
                        distCompanys.add(distCompany);
                    }
                    Statement statementContGrp = con_direct.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_UPDATABLE);
                    ResultSet resultSetContGrp = statementContGrp.executeQuery("select * from mnrDistContGrp ");
                    while (resultSetContGrp.next()) {
                        final DistContGrp distContGrp = new DistContGrp();
                        distContGrp.setID(resultSetContGrp.getString("ID"));
                        distContGrp.setNumber(resultSetContGrp.getInt("Number"));
                        distContGrp.setName(resultSetContGrp.getString("Name"));
                        distContGrp.setLatinName(resultSetContGrp.getString("LatinName"));
                        distContGrp.setCode(resultSetContGrp.getString("Code"));
                        distContGrps.add(distContGrp);
                    }
                    try {
                        String version_string = activity.getResources().getString(R.string.version_num);
                        new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.ENGLISH);
                        // Stamps the sync-out time, the MAC address and the version for the unit
                        // name; failures are printed and do not stop the download.
                        PreparedStatement statementSync = con_direct.prepareStatement("UPDATE MnrDistUnit set LastTimeSyncOut='" + formattedTime.format(new Date()).toString() + "',DeviceSyncOut='" + Utility.getMACAddress("wlan0") + "',notes='" + version_string + "' where Name=?");
                        statementSync.setString(1, UnitName);
                        statementSync.executeUpdate();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // All lists are stored locally in one call, and the success message is sent
                    // only after it returns.
                    db.getSettingFromWeb(distUnit, paths, custs, customers, accounts, payTypes, salesmans, costJobs, currencies, distPaths, materials, billTypes, stores, matStores, distAccStatements, nsReasons, deletedBills, distActivitys, distQuizs, distQuizItems, distMultiAnswers, distUnitQuizs, distCompanys, distContGrps, distExpenses, unitTargetReps, repMovmentDistUnits,showQuentityReports,DistSrcs,RepStrDetails);
                    Message message = new Message();
                    message.arg1 = 1;
                    handler.sendMessage(message);
                } catch (Exception e) {
                    // Any exception in the steps above sends arg1 0; handler ignores the message
                    // text for that case.
                    Message message = new Message();
                    message.arg1 = 0;
                    message.obj = e.getMessage();
                    handler.sendMessage(message);
                    e.printStackTrace();
                }
            } else {
                // Without a connection the method returns before print_img is written back.
                Message message = new Message();
                message.arg1 = 0;
                handler.sendMessage(message);
                return;
            }
            // Writes back the print_img value read at construction; the early returns for a wrong
            // set password or an inactive unit skip this step.
            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
            editor.putString("print_img", ImagePath);
            editor.apply();
        }

	}
}
