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

/**
 * Talks to a SQL Server database through the jTDS driver and copies data between it and the local
 * DatabaseController. Each Send method starts its own thread, so calls return before the server
 * work is finished.
 */
public final class DirectCommander {
	/**
	 * Runs on a worker thread but only posts a message. The dialog itself is built by
	 * Progresshandler on the thread that created this object.
	 */
	class Progress implements Runnable {
		public void run() {
			Message msg = new Message();
			Progresshandler.sendMessage(msg);
		} // end run

	} // end Progress

	/**
	 * Handler(Callback) binds to the Looper of the constructing thread, so DirectCommander must be
	 * created on a Looper thread, normally the UI thread. arg1 means 1 success, 0 error, -1
	 * inactive unit. Any other value leaves the dialog open.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// when finish dialog get dismissed
			if (msg.arg1 == 1) {
				Toast.makeText(activity, "Fetching data done Successfully",
						Toast.LENGTH_LONG).show();
				db.updateAccountingBill();
				pDialog.dismiss();
			} else if (msg.arg1 == 0) {
				// error
				Toast.makeText(activity,
						"Invalid Device ID OR Setting Password/ Network Error",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			} else if (msg.arg1 == -1) {
				Toast.makeText(activity, "This unit is inactive",
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
			return false;
		}
	});
	/**
	 * arg1 of 1 means success. Any other value reads msg.obj for the text, so a sender reporting
	 * an error must set obj.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg1 == 1) {
				Toast.makeText(activity, "Done !!", Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			} else {
				Toast.makeText(activity, "There is error " + msg.obj.toString(),
						Toast.LENGTH_LONG).show();
				pDialog.dismiss();
			}
			return false;
		}
	});
	/**
	 * Builds a fresh non-cancelable dialog on every message and replaces pDialog. Only handler or
	 * handler1 dismisses it.
	 */
	Handler Progresshandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			pDialog = new ProgressDialog(activity);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.setMessage(activity.getResources().getText(R.string.setting_load));
			pDialog.show();
			return false;
		}
	});
	class Progress1 implements Runnable {
		public void run() {
			Message msg = new Message();
			Progresshandler1.sendMessage(msg);
		} // end run

	} // end Progress1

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
	 * These lists are static, so every instance shares them.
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

	static ArrayList<UnitTargetRep> unitTargetReps = new ArrayList<UnitTargetRep>();
	static ArrayList<showQuentityReport> showQuentityReports = new ArrayList<showQuentityReport>();
	static ArrayList<String> typeIDs = new ArrayList<String>();

	static ArrayList<DistSrc> DistSrcs = new ArrayList<DistSrc>();

	static ArrayList<RepStrDetail> RepStrDetails = new ArrayList<RepStrDetail>();

	static String ImagePath = "";


	static int ExpLstDaysNew;
	static String firstPeriod = "";
	static String endPeriod = "";
	static String firstPeriodNew = "";
	static String endPeriodNew = "";

	static String currency = "";
	String logoPath;
	static int rounding;
	static int qtyFloat;
	static int priceFloat;
	static int precision;
	static int vatOnTotal;
	static String language = "";

	private ProgressDialog pDialog;

	public String distUnitIDNew = "";

	String setPassword;

	String storeID = "";
	String grpID = "";

	String salesManID = "";
	String userID = "";
	String test123 = "";

	public String getSetPassword() {
		return setPassword;
	}

	public void setSetPassword(String setPassword) {
		this.setPassword = setPassword;
	}

	String ipStr, instanseStr, sqldbname, sqlusername, sqlpassword;
	DatabaseController db;
	ArrayList<Material> materials = new ArrayList<Material>();
	ArrayList<DistExpense> distExpenses = new ArrayList<DistExpense>();
	ArrayList<DistUnitExpense> distUnitExpenses = new ArrayList<DistUnitExpense>();
	Activity activity;

	ArrayList<String> deletedBills = new ArrayList<String>();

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
	 * Returns the sell price from the rows with the latest SellPriceDate. When several rows share
	 * that date, the last one read wins. It returns 0 when no row matches, the connection or query
	 * fails, or the query is not done within the wait below.
	 */
	public float getLastCustPrice(String custID, String matID) {
		// One-element arrays let the anonymous thread hand its results back through captured final
		// locals.
		final boolean[] finish = new boolean[1];
		final float[] priceValue = { 0 };
		new Thread(new Runnable() {

			@Override
			public void run() {
				Connection conn = null;

				try {
					Class.forName("net.sourceforge.jtds.jdbc.Driver")
							.newInstance();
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
				if (conn == null) {
					finish[0] = true;
				} else {

					// The subquery has its own placeholders, so matID and custID are bound twice
					// in the order matid, CustID, matid, CustID.
					String sqlcheckPrice = "select sellprice from mnrCustPrice where matid=?"
							+ " and CustID=?"
							+ " and SellPriceDate in(select MAX(SellPriceDate) from mnrCustPrice where matid=?"
							+ " and CustID=?)";
					try {
						PreparedStatement statusc = prepareQuery(conn,
								sqlcheckPrice, matID, custID, matID, custID);
						ResultSet rsbc = statusc.executeQuery();
						while (rsbc.next()) {
							Float pr = rsbc.getFloat("sellprice");
							priceValue[0] = pr;
						}
					} catch (Exception e) {
					}

					finish[0] = true;
				}
			}
		}).start();

		// The sleep is a single 3 second call, so the caller is blocked for the full 3 seconds
		// unless the query finished before the loop began. An interrupt leaves isWaited false, and
		// the loop sleeps again.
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
		return priceValue[0];
	}

	public void SendPay(Pay p) throws Exception {
		SendPayHandler d2 = new SendPayHandler(p);
		new Thread(d2).start();
	}

	public void SendImage(String id) throws Exception {
		SendImageHandler d2 = new SendImageHandler(id);
		new Thread(d2).start();
	}

	public void SendLocation(Location l) throws Exception {
		SendLocationHandler d2 = new SendLocationHandler(l);
		new Thread(d2).start();
	}

	public void SendBill(Bill b) throws Exception {
		SendBillHandler d2 = new SendBillHandler(b);
		new Thread(d2).start();
	}

	public void SendOrder() throws Exception {
		SendOrderDataHandler d2 = new SendOrderDataHandler();
		// Show progress bar
		new Thread(new Progress1()).start();
		new Thread(d2).start();

	}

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

	public void SendNewCust(String unitID) throws Exception {
		SendNewCustHandler d2 = new SendNewCustHandler(unitID);
		new Thread(d2).start();

	}

	public void DownloadSetting(String SN) throws Exception {
		DownloadSettingHandler d2 = new DownloadSettingHandler(SN);
		// Show progress bar
		new Thread(new Progress()).start();
		new Thread(d2).start();
	}

	public void SendAllData() throws Exception {
		SendAllDataHandler d2 = new SendAllDataHandler();
		// Show progress bar
		new Thread(new Progress1()).start();
		new Thread(d2).start();
	}

	/**
	 * Returns null on any failure, whether loading the driver or connecting, so callers must check
	 * for null.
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
	 * Tests by opening a real connection with the same settings as initConnector.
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
			return true;
		}
	}

	/**
	 * 
	 * Fetch matstore from server
	 * 
	 */

	public void importMatStore() {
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
		if (conn == null) {

		}else {

			db.clearMatStore();
			this.storeID = db.getDistStoreID();

			String sqlbill = "select * from mnrMatStore where StoreID=?";

			try {
				status = prepareQuery(conn, sqlbill, storeID);
				rsb = status.executeQuery();
				while (rsb.next()) {
					MatStore matStore = new MatStore();
					matStore.setID(rsb.getString("ID"));
					matStore.setMatID(rsb.getString("MatID"));
					matStore.setStoreID(rsb.getString("StoreID"));
					matStore.setQty1(rsb.getFloat("Qty1"));
					// The server's Qty1 is stored both as Qty1 and as the base quantity.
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
		String sqlSelectHeadPay, sqlcheckpay;
		// ared stays 1 when the currency is not found. pmaxNum stays 1 when no row is read.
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

			if (count > 0) {
				db.setPaySynchronized(pay.getID());
				return false;
			}

			// currency rate
			String sqlAagColumn = "select * from mnrCurrency Where ID =?";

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
			Statement statCnumber = conn.createStatement(
					ResultSet.TYPE_SCROLL_INSENSITIVE,
					ResultSet.CONCUR_READ_ONLY);
			ResultSet rsCnumber = statCnumber
					.executeQuery(sqlCnumber);
			while (rsCnumber.next()) {

				int MNumber = rsCnumber.getInt("MNumber");
				// The next number is one past the server maximum, e.g. MNumber 41 gives 42. An
				// empty table returns NULL, which getInt reads as 0, giving 1.
				pmaxNum = MNumber + 1;

			}

			String sqly = "select * from mnrAndPay where id =?";
			PreparedStatement statay = prepareQuery(conn, sqly, pay.getID());
			ResultSet rsay = statay.executeQuery();
			// A row left in mnrAndPay by an earlier attempt skips the insert, so a retry goes
			// straight on to the procedure.
			if (rsay.next()) {
				Log.d("lolo", "lolo");
			}
			else {
			String sqlStatPay = "INSERT INTO [mnrAndPay] ("
					+ "[ID]," + "[Number]," + "[Date]," + "[AccID],"
					+ "[Debit]," + "[Credit]," + "[CurrencyID],"
					+ "[CurrencyVal]," + "[Notes]," + "[BranchID]," +
					"[CostJobID]," + "[SalesmanID],"
					+ "[ContraAccID]," + "[VisitID],"
					+ "[PayTypeID]," + "[Flag])";

			// Number and CurrencyVal are written into the SQL text. BranchID is fixed at 0x0 and
			// Flag at 0. The twelve placeholders follow the column list, skipping those four
			// columns: ID, Date, AccID, Debit, Credit, CurrencyID, Notes, CostJobID, SalesmanID,
			// ContraAccID, VisitID, PayTypeID.
			sqlStatPay = sqlStatPay + " VALUES (?,"
					+ pmaxNum + ",?,"
					+ "?,?,"
					+ "?,?,"
					+ ared + ",?,0x0,"
					+ "?,"
					+ "?,"
					+ "?,?"
					+ ",?,0)";
			PreparedStatement psPay = conn.prepareStatement(sqlStatPay);
			psPay.setString(1, String.valueOf(pay.getID()));
			psPay.setString(2, String.valueOf(pay.getDate()));
			psPay.setString(3, String.valueOf(pay.getAccID()));
			psPay.setObject(4, pay.getDebit());
			psPay.setObject(5, pay.getCredit());
			psPay.setString(6, String.valueOf(pay.getCurrencyID()));
			// Notes have "&" removed, then get two spaces, a resource string and the local pay
			// number appended.
			psPay.setString(7, pay.getNotes().replace("&", "") + "  "
					+ activity.getResources().getString(R.string.android_ent_str)
					+ pay.getNumber());
			psPay.setString(8, String.valueOf(pay.getCostJobID()));
			psPay.setString(9, String.valueOf(pay.getSalesmanID()));
			psPay.setString(10, String.valueOf(pay.getContraAccID()));
			psPay.setString(11, String.valueOf(pay.getVisitID()));
			psPay.setString(12, String.valueOf(pay.getPayTypeID()));
			int i = psPay.executeUpdate();

			if (i == 0) {
				return false;
			}
			}

			String sqlS = "exec mnrOnlinePay ?";
			// The procedure is retried once when it reports no rows affected.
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
				String sqly2 = "select * from mnrpay where id =?";
				PreparedStatement statay2 = prepareQuery(conn, sqly2,
						pay.getID());
				ResultSet rsay2 = statay2.executeQuery();
				// The local pay is marked synchronized only when mnrPay holds the row and the last
				// procedure call reported rows. If the row is missing, the procedure is run again.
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
				// A failure here is logged and does not fail the pay.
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
			return false;
		}
		return true;

	}

	/**
	 * Matches the unit by name, not ID. Always returns true, even when the update fails.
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
	 * Every value is bound as a string through String.valueOf, so a null argument is sent as the
	 * text "null", not SQL NULL. The number of values must equal the number of placeholders, in
	 * order.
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
	 * A missing file returns true without marking the image synchronized. The image is marked
	 * synchronized only when a row was inserted.
	 */
	public boolean insertImage(Connection conn, Image img) {
		try {
			File file = new File(img.getPath());
			if(file.exists()){
				FileInputStream fin = new FileInputStream(file);
				// The length is cast to int, so the stream length is only correct for files under
				// 2 GB.
				int length = (int) file.length();

				// Values are positional, so mnrImage must have exactly these seven columns in this
				// order.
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
					db.setImageSynchronized(img.getID());
				}
			}


		} catch (Exception e1) {
			e1.printStackTrace();
			return false;
		}
		return true;
	}
}
