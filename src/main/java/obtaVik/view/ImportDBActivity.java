/*
 * Pushes rows that the local database still holds as unsynchronized to remote servers, and marks
 * each row synchronized once the server accepts it. Task posts every record kind as form data over
 * HTTP to PHP scripts on the host in globalIP, and treats a JSON "code" of "1" as success. Task1
 * opens a jTDS SQL Server connection on a ConnectionThread and inserts images directly. It then
 * hands control to handler1, which sends the other records one at a time through ServerData and
 * waits on the "strok"/"strerr" preference flags after each send. The two buttons pass the stored
 * server settings to DirectCommander.SendAllData, while Progresshandler and handler open and close
 * the progress dialog and show the outcome as toasts. Static fields and the default
 * SharedPreferences carry addresses and the unit ID between onCreate, the tasks and the handlers.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtavik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Customer;
import obtaVik.model.Image;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.Location;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.Pay;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import obtaVik.model.Visit;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * onCreate must run before Task or Task1 is started, because both use the db field it sets and the
 * static addresses it loads from preferences.
 */
public class ImportDBActivity extends Activity {

	public ProgressDialog pDialog;
	static Location location = new Location();
	private static Socket client;
	private static boolean status = true;
	private static boolean statuscheck = false;
	/**
	 * SQL Server address for the direct route, loaded from preference "Iserver" in onCreate and
	 * written back to that same key by handler1 before it sends anything.
	 */
	private static String localIP = "";
	private static String globalIP = "";
	static boolean finish;
	/**
	 * Loaded from preference "unitID" and passed as the user or unit field for pays, customers,
	 * bill items and bill serials.
	 */
	static String unitID = "";
	/**
	 * Read from preference "stage" with a default of 45000 and saved back under the same key in
	 * onBackPressed; this class does not otherwise change it.
	 */
	static int stage = 45000;
	static Timer timer;
	/**
	 * Assigned in onCreate from DatabaseController.getInstance; every read of unsynchronized rows
	 * and every set...Synchronized call in this class goes through it.
	 */
	DatabaseController db;
	TimerTask timerTask;
	/**
	 * Together with DUser and DPass, sent as the database, user and pass fields of every HTTP post
	 * made by Task and the send methods.
	 */
	static String Database = "";
	static String DUser = "";
	static String DPass = "";
	/**
	 * Second phase of the direct route, run on the thread that created the activity once Task1
	 * posts its result. Sections run in a fixed order: customers, visits, visit reasons, pays,
	 * bills, inventories, locations.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// arg1 1 means Task1 connected and finished its image inserts. Any other value, such
			// as 0 after a failed connection or an exception, goes straight to the failure toast
			// in the else branch.
			if (msg.arg1 == 1) {

				ServerData server = new ServerData();

				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor Instorefix = myPrefs.edit();
				// Stores the SQL Server address under "Iserver", which ConnectionThread reads on
				// its next run.
				Instorefix.putString("Iserver", localIP);
				Instorefix.apply();

				ArrayList<String> CustM;
				CustM = db.getUnsynchronizedCustoemrs();
				// strok and Strerr hold the latest flag readings. ResultOut starts true and turns
				// false on the first error in any section, and it chooses the final toast.
				boolean strok = false;
				boolean Strerr = false;
				boolean ResultOut = true;
				for (int i = 0; i < CustM.size(); i++) {
					// Both flags are cleared before each send, so the wait below sees only the
					// outcome of this send and not a true value left over from the previous
					// record.
					SharedPreferences.Editor SPEstrok = myPrefs.edit();
					SPEstrok.putBoolean("strok", false);
					SPEstrok.putBoolean("strerr", false);
					SPEstrok.apply();
					Customer cm = db.getCustByID(CustM.get(i));
					Account acc = db.getCustomerAcc(CustM.get(i));
					PathCust path = db.getCustomerPath(CustM.get(i));
					server.sendCustomerToServer(unitID, cm, acc, path, ImportDBActivity.this);
					// Polls the preferences until one flag reads true. The loop only reads the
					// flags, so it ends only after something else sets one of them; the handler
					// does not return until then.
					do {
						strok = myPrefs.getBoolean("strok", false);
						Strerr = myPrefs.getBoolean("strerr", false);
						if (Strerr) {
							ResultOut = false;
						}
					} while (strok != true && Strerr != true);
					// Marked synchronized only on success; a customer whose send reported an error
					// stays unsynchronized and is picked up again on the next run.
					if (strok) {
						db.setCustomerSynchronized(cm.getID());
					}
				}
				// send unsynchronized visits
				ArrayList<Visit> VISI;
				ArrayList<String> NSR = new ArrayList<>();
				// Visits and their reasons are sent after customers, so the customers a visit
				// refers to have already been offered to the server.
				VISI = db.getUnSynchronizedVisit();
				Visit vis;

				for (int i = 0; i < VISI.size(); i++) {
					vis = VISI.get(i);
					SharedPreferences.Editor SPEstrok = myPrefs.edit();
					SPEstrok.putBoolean("strok", false);
					SPEstrok.putBoolean("strerr", false);
					SPEstrok.apply();
					server.sendVisitToServer(vis, ImportDBActivity.this);
					do {
						strok = myPrefs.getBoolean("strok", false);
						Strerr = myPrefs.getBoolean("strerr", false);
						if (Strerr) {
							ResultOut = false;
						}
					} while (strok != true && Strerr != true);
					if (strok) {
						db.setVisitSynchronized(vis.getID());
						// Reasons are gathered only for visits the server accepted, so in this
						// pass no reason is sent ahead of its visit.
						ArrayList<String> Ns = db.getVisitNSReason(vis.getID());
						NSR.addAll(Ns);

					}

				}
				if (!NSR.isEmpty()) {
					int r = 0;
					while (r < NSR.size()) {
						SharedPreferences.Editor SPEstrok = myPrefs.edit();
						SPEstrok.putBoolean("strok", false);
						SPEstrok.putBoolean("strerr", false);
						SPEstrok.apply();
						String s = NSR.get(r);
						// Each entry is a visit ID and a reason ID joined by a tab. For example,
						// "v1\tr7" gives VisitID "v1" and ReasonID "r7". An entry without a tab
						// makes out[1] throw ArrayIndexOutOfBoundsException.
						String[] out = s.split("\t");
						String VisitID = out[0];
						String ReasonID = out[1];
						NSReason NsO = db.getNSReason(ReasonID);
						server.sendNSReasonToServer(VisitID, ReasonID, NsO, ImportDBActivity.this);
						do {
							strok = myPrefs.getBoolean("strok", false);
							Strerr = myPrefs.getBoolean("strerr", false);
							if (Strerr) {
								ResultOut = false;
							}
						} while (strok != true && Strerr != true);
						// Reasons are not marked synchronized here; their flags only feed
						// ResultOut.
						r++;
					}
				}

				ArrayList<Pay> PayM;
				PayM = db.getUnSynchronizedPay();
				// Each pay is sent and waited on separately, and is marked synchronized only when
				// "strok" comes back true.
				for (int i = 0; i < PayM.size(); i++) {
					Pay cm = PayM.get(i);
					SharedPreferences.Editor SPEstrok = myPrefs.edit();
					SPEstrok.putBoolean("strok", false);
					SPEstrok.putBoolean("strerr", false);
					SPEstrok.apply();
					server.sendPayToServer(cm, ImportDBActivity.this);
					do {
						strok = myPrefs.getBoolean("strok", false);
						Strerr = myPrefs.getBoolean("strerr", false);
						if (Strerr) {
							ResultOut = false;
						}
					} while (strok != true && Strerr != true);
					if (strok) {
						db.setPaySynchronized(cm.getID());
					}
				}

				// sendBills
				ArrayList<Bill> billList;
				ArrayList<BillItem> BillIItem;
				ArrayList<BillSN> BillISN;
				Bill bill;
				BillItem BitItem;
				BillSN BitSN;
				billList = db.getUnSynchronizedBill();
				// Each bill goes out in three steps: its items, then its serial rows, then the
				// bill header. An error at any step skips the steps after it for that bill.
				for (int s = 0; s < billList.size(); s++) {
					bill = billList.get(s);
					// strok starts true for each bill, so a bill with neither items nor serials
					// still reaches the header send at the check below. Strerr starts false, so an
					// error from the previous bill does not block this one.
					strok = true;
					Strerr = false;
					BillIItem = db.getBillItemForBill(bill.getID());
					if (!BillIItem.isEmpty()) {
						for (int n = 0; n < BillIItem.size(); n++) {
							BitItem = BillIItem.get(n);
							SharedPreferences.Editor SPEstrok = myPrefs.edit();
							SPEstrok.putBoolean("strok", false);
							SPEstrok.putBoolean("strerr", false);
							SPEstrok.apply();
							server.sendBillItemToServer(unitID, BitItem, ImportDBActivity.this);
							do {
								strok = myPrefs.getBoolean("strok", false);
								Strerr = myPrefs.getBoolean("strerr", false);
								if (Strerr) {
									ResultOut = false;
								}
							} while (strok != true && Strerr != true);
							// The first failed item stops this bill: its remaining items, its
							// serials and its header all wait for a later run.
							if (Strerr) {
								break;
							}
						}
					}
					BillISN = db.getBillSNForBill(bill.getID());
					// Serials are sent only if every item went through, because Strerr still holds
					// the result of the last item wait.
					if (!Strerr && !BillISN.isEmpty()) {
						for (int a = 0; a < BillISN.size(); a++) {
							BitSN = BillISN.get(a);
							SharedPreferences.Editor SPEstrok = myPrefs.edit();
							SPEstrok.putBoolean("strok", false);
							SPEstrok.putBoolean("strerr", false);
							SPEstrok.apply();
							server.sendBillSNToServer(unitID, BitSN, ImportDBActivity.this);
							do {
								strok = myPrefs.getBoolean("strok", false);
								Strerr = myPrefs.getBoolean("strerr", false);
								if (Strerr) {
									ResultOut = false;
								}
							} while (strok != true && Strerr != true);
							if (Strerr) {
								break;
							}
						}

					}
					// The header is sent last, after all its items and serials have succeeded.
					if (!Strerr && strok) {
						SharedPreferences.Editor SPEstrok = myPrefs.edit();
						SPEstrok.putBoolean("strok", false);
						SPEstrok.putBoolean("strerr", false);
						SPEstrok.apply();
						server.sendBillToServer1(bill, ImportDBActivity.this);
						do {
							strok = myPrefs.getBoolean("strok", false);
							Strerr = myPrefs.getBoolean("strerr", false);
							if (Strerr) {
								ResultOut = false;
							}
						} while (strok != true && Strerr != true);
						if (strok) {
							// A local DatabaseController from getInstance hides the field inside
							// this block. The bill's items are read again and each is marked
							// synchronized together with the bill.
							DatabaseController db = DatabaseController.getInstance(getApplicationContext());
							ArrayList<BillItem> billItems = db.getBillItemForBill(bill.getID());
							for (int j = 0; j < billItems.size(); j++) {
								db.setBillItemSynchronized(billItems.get(j).getID());
							}
							db.setBillSynchronized(bill.getID());
						}
					}

				}
				// synchronize Inventory
				ArrayList<Inventory> InventnoryM;
				ArrayList<InventoryItem> InventItem;
				InventnoryM = db.getUnSynchronizedInventory();
				// Inventories follow the same pattern as bills: items first, then the inventory
				// header, with nothing marked until the header is accepted.
				for (int i = 0; i < InventnoryM.size(); i++) {
					Inventory InventM = InventnoryM.get(i);
					// Reset for each inventory, so an inventory with no items still sends its
					// header. strok is not reset here because the header wait overwrites it before
					// it is read.
					Strerr = false;
					InventItem = db.getInventoryItem(InventM.getID());
					for (int j = 0; j < InventItem.size(); j++) {
						InventoryItem item = InventItem.get(j);
						SharedPreferences.Editor SPEstrok = myPrefs.edit();
						SPEstrok.putBoolean("strok", false);
						SPEstrok.putBoolean("strerr", false);
						SPEstrok.apply();
						server.sendInventoryItemToServer(item, ImportDBActivity.this);
						do {
							strok = myPrefs.getBoolean("strok", false);
							Strerr = myPrefs.getBoolean("strerr", false);
							if (Strerr) {
								ResultOut = false;
							}
						} while (strok != true && Strerr != true);
						// The first failed item ends the item loop, and the header send below is
						// skipped for this inventory.
						if (Strerr)
							break;
					}
					if (!Strerr) {
						SharedPreferences.Editor SPEstrok = myPrefs.edit();
						SPEstrok.putBoolean("strok", false);
						SPEstrok.putBoolean("strerr", false);
						SPEstrok.apply();
						server.sendInventoryToServer(InventM, ImportDBActivity.this);
						do {
							strok = myPrefs.getBoolean("strok", false);
							Strerr = myPrefs.getBoolean("strerr", false);
							if (Strerr) {
								ResultOut = false;
							}
						} while (strok != true && Strerr != true);
						// Items are marked only after the header succeeds, so a failed header
						// leaves the items and the header to be resent together.
						if (strok) {
							for (int j = 0; j < InventItem.size(); j++) {
								InventoryItem Iit = InventItem.get(j);
								db.setInventoryItemSynchronized(Iit.getID());
							}
							db.setInventorySynchronized(InventM.getID());
						}
					}
				}
				// LOC
				ArrayList<Location> LocM;
				LocM = db.getUnSynchronizedLocation();
				// Locations go last and are marked one by one on success.
				for (int i = 0; i < LocM.size(); i++) {
					Location LO = LocM.get(i);
					SharedPreferences.Editor SPEstrok = myPrefs.edit();
					SPEstrok.putBoolean("strok", false);
					SPEstrok.putBoolean("strerr", false);
					SPEstrok.apply();
					server.sendLocationToServer(LO, ImportDBActivity.this);
					do {
						strok = myPrefs.getBoolean("strok", false);
						Strerr = myPrefs.getBoolean("strerr", false);
						if (Strerr) {
							ResultOut = false;
						}
					} while (strok != true && Strerr != true);
					if (strok) {
						db.setLocationSynchronized(LO.getID());
					}
				}

				// A single error anywhere in the sections above is enough to show the failure
				// message, even though the records that did succeed stay marked.
				if (ResultOut) {
					Toast.makeText(getBaseContext(), R.string.synch_saved_msg, Toast.LENGTH_LONG).show();
				} else
					Toast.makeText(getBaseContext(), R.string.synch_failed_msg, Toast.LENGTH_LONG).show();
			} else {

				Toast.makeText(getBaseContext(), R.string.synch_failed_msg, Toast.LENGTH_LONG).show();

			}
			// Returning false lets the Handler fall through to its own handleMessage, which does
			// nothing by default.
			return false;
		}
	});

	/**
	 * Reports Task's outcome: arg1 0 means success, and any other value means failure, with
	 * msg.obj as the text when present. pDialog is created only by Progresshandler, so that
	 * handler must run first or dismiss() meets a null pDialog.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			if (msg.arg1 == 0) {
				pDialog.dismiss();
				Toast.makeText(getApplicationContext(), R.string.synch_success_msg, Toast.LENGTH_LONG).show();
			} else {
				pDialog.dismiss();
				// A failure without a message object falls back to the generic failure string. An
				// exception with a null message also yields a null obj here, so it gets the
				// fallback too.
				Toast.makeText(getApplicationContext(), msg.obj != null ? msg.obj.toString() : getString(R.string.synch_failed_msg), Toast.LENGTH_LONG).show();

			}
			return false;
		}
	});

	/**
	 * Builds and shows the progress dialog on the handler's thread. Progress posts to it from any
	 * thread, so the dialog is never touched off that thread through this path.
	 */
	Handler Progresshandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// A fresh dialog replaces pDialog each time. It can be neither cancelled by the user
			// nor dismissed by a touch, so only handler's dismiss() closes it.
			pDialog = new ProgressDialog(ImportDBActivity.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.setMessage(getResources().getText(R.string.sync_proc));
			pDialog.show();
			return false;
		}
	});

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences myPrefs0 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String languagePref = myPrefs0.getString("language", "en");

		// set locale (general locale |like en_us)
		Locale locale = new Locale(languagePref);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_import_db);
		db = DatabaseController.getInstance(this);

		final SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Each key falls back to the current static value, so a value loaded by an earlier
		// instance survives when the key is missing.
		unitID = myPrefs.getString("unitID", unitID);
		stage = myPrefs.getInt("stage", 45000);
		localIP = myPrefs.getString("Iserver", localIP);
		globalIP = myPrefs.getString("host", globalIP);

		// When the stored host is empty or the literal "11", the host comes from the database
		// through getHost instead.
		if (globalIP.equals("") || globalIP.equals("11")) {
			globalIP = db.getHost();
		}
		// The local server address is shown disabled, so this screen only displays it.
		EditText prd = (EditText) findViewById(R.id.directLoIP);
		prd.setText(myPrefs.getString("NewInserverLocal", ""));
		prd.setEnabled(false);

		Button dSynch = (Button) findViewById(R.id.directSynchLo);
		// The settings are read at click time rather than in onCreate, so values saved after the
		// screen opened are used. Any exception from SendAllData is only printed, and the user
		// sees no message.
		dSynch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String dbAdd = myPrefs1.getString("NewInserverLocal", "");
				String dName = myPrefs1.getString("instanse", "");
				String Uname = myPrefs1.getString("Inusername", "");
				String pass = myPrefs1.getString("Inpassword", "");
				String dataName = myPrefs1.getString("Indatabase", "");
				// Constructor arguments go in this order: address, "instanse" value, database
				// name, user name, password. The second button uses the same order.
				DirectCommander dir = new DirectCommander(dbAdd, dName, dataName, Uname, pass, ImportDBActivity.this);
				try {
					dir.SendAllData();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});
		EditText pr = (EditText) findViewById(R.id.directIP);
		pr.setText(myPrefs.getString("NewInserver", ""));
		pr.setEnabled(false);

		SharedPreferences.Editor edit = myPrefs.edit();
		// Clears "finish" each time the screen is created. Task sets it to true when its run ends,
		// whether normally or through its outer catch.
		edit.putBoolean("finish", false);
		edit.apply();

		Button dSynchButton = (Button) findViewById(R.id.directSynch);
		dSynchButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences myPrefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				// Same as the local button, except that the address comes from "NewInserver"
				// instead of "NewInserverLocal".
				String dbAdd = myPrefs1.getString("NewInserver", "");
				String dName = myPrefs1.getString("instanse", "");
				String Uname = myPrefs1.getString("Inusername", "");
				String pass = myPrefs1.getString("Inpassword", "");
				String dataName = myPrefs1.getString("Indatabase", "");
				DirectCommander dir = new DirectCommander(dbAdd, dName, dataName, Uname, pass, ImportDBActivity.this);
				try {
					dir.SendAllData();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates the import_db menu; returning true makes the menu show.
		getMenuInflater().inflate(R.menu.import_db, menu);
		return true;
	}

	@Override
	public void onBackPressed() {
		// Cancels and drops any running timer before leaving, so its tasks do not run after the
		// activity closes. It then saves stage for the next visit.
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor Indatabase1 = myPrefs.edit();
		Indatabase1.putInt("stage", stage);
		Indatabase1.apply();
		super.onBackPressed();
	}

	/**
	 * First phase of the direct route, meant to run off the main thread. It needs a JDBC
	 * connection, uploads images through it, and then posts arg1 1 (or 0 on failure) to handler1.
	 */
	class Task1 implements Runnable {
		@Override
		public void run() {
			Connection c = null;
			try {
				// ConnectionThread opens the connection in parallel. conn is checked at once and
				// otherwise after a single 3000 ms sleep. For example, a connection that takes 5 s
				// is still null at the recheck, so handler1 gets arg1 0 and shows the failure
				// toast.
				ConnectionThread connectionThread = new ConnectionThread();
				connectionThread.start();
				try {
					if (connectionThread.conn != null)
						c = connectionThread.conn;
					else
						Thread.sleep(3000);
				} catch (InterruptedException e) {
				}
				if (c == null)
					c = connectionThread.conn;
				// handler1 reads only arg1, so the empty obj here has no effect on what is shown.
				if (c == null) {
					Message msg1 = new Message();
					msg1.arg1 = 0;
					msg1.obj = "";
					handler1.sendMessage(msg1);
					return;
				}
				ArrayList<Image> imageAL = db.getUnSynchronizedImage();
				for (int i = 0; i < imageAL.size(); i++) {
					Image mnrimage = imageAL.get(i);
					File file = new File(mnrimage.getPath());
					// Files missing on disk are skipped and stay unsynchronized, so they are tried
					// again on every run.
					if (file.exists()) {
						FileInputStream inputStream = new FileInputStream(file);
						PreparedStatement stmt = null;
						try {
							// Get the size of the file
							long length = file.length();
							// CONVERT(uniqueidentifier, ?) requires ID and ParentID to be GUID
							// strings. A value that fails conversion throws, which ends the image
							// loop at the outer catch and reports failure to handler1.
							stmt = c.prepareStatement(
									"INSERT INTO mnrImage VALUES ( CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)");
							stmt.setString(1, mnrimage.getID());
							stmt.setString(2, mnrimage.getParentID());
							stmt.setInt(3, mnrimage.getParentType());
							stmt.setInt(4, mnrimage.getNumber());
							// Every "&" is removed from the notes before insert, the same as in
							// the HTTP route.
							stmt.setString(5, mnrimage.getNotes().replace("&", ""));
							// The file is streamed into the statement rather than read into
							// memory. The length is cast to int, so a file of 2^31 bytes or more
							// would pass a wrong length.
							stmt.setBinaryStream(6, inputStream, (int) length);
							stmt.setInt(7, mnrimage.getType());
							// executeUpdate returns the number of inserted rows; a nonzero count
							// marks the image synchronized.
							int X = stmt.executeUpdate();
							if (X != 0) {
								db.setImageSynchronized(mnrimage.getID());
							}
						} finally {
							// Closing in finally releases the statement and the file stream even
							// when the insert throws.
							if (stmt != null)
								stmt.close();
							inputStream.close();
						}
					}
				}
				// Success hands control to handler1 for the ServerData sends. The message is
				// queued before the finally below closes c, which is fine because handler1 does
				// not use c.
				Message msg = new Message();
				msg.arg1 = 1;
				handler1.sendMessage(msg);
			} catch (Exception e) {
				// Any exception (file, SQL or database) reports failure with arg1 0. handler1 then
				// shows its generic failure toast and ignores the message text.
				Message msg = new Message();
				msg.arg1 = 0;
				msg.obj = e.getMessage();
				handler1.sendMessage(msg);
				e.printStackTrace();
			} finally {
				// The connection is closed on every path that obtained one, and any error while
				// closing is ignored.
				if (c != null) {
					try {
						c.close();
					} catch (Exception e) {
					}
				}
			}

		}
	}

	/**
	 * HTTP route, meant to run off the main thread. Each record kind is posted row by row, and a
	 * row is marked synchronized only when the reply's "code" is "1". The final result goes to
	 * handler.
	 */
	class Task implements Runnable {
		@Override
		public void run() {

			@SuppressWarnings("rawtypes")
			List nameValuePairs;
			HttpClient httpclient;
			HttpPost httppost;

			try {

				// send customers
				ArrayList<String> CustM = new ArrayList<>();
				// Customers are sent first, so the server has them before the pays, visits and
				// bills that refer to their accounts.
				CustM = db.getUnSynchronizedCustomer();
				for (int i = 0; i < CustM.size(); i++) {
					Customer cm = db.getCust(CustM.get(i));
					// A customer ID with no stored record is marked synchronized without being
					// sent, so it does not come back on the next run.
					if (cm != null) {
						sendNewCustomer(cm);
					} else {
						db.setCustomerSynchronized(CustM.get(i));
					}
				}

				// send Pay
				ArrayList<Pay> PayM = new ArrayList<>();
				PayM = db.getAllUnSynchronizedPay();
				for (int i = 0; i < PayM.size(); i++) {
					Pay pay = PayM.get(i);
					nameValuePairs = new ArrayList<NameValuePair>();

					nameValuePairs.add(new BasicNameValuePair("host", globalIP));
					nameValuePairs.add(new BasicNameValuePair("database", Database));
					nameValuePairs.add(new BasicNameValuePair("user", DUser));
					nameValuePairs.add(new BasicNameValuePair("pass", DPass));
					nameValuePairs.add(new BasicNameValuePair("id", pay.getID()));
					nameValuePairs.add(new BasicNameValuePair("number", String.valueOf(pay.getNumber())));
					nameValuePairs.add(new BasicNameValuePair("date", pay.getDate()));
					// Appends a localized label and the pay number. For example, notes "cash" with
					// number 12 becomes "cash " + label + "12", after every "&" has been removed.
					String notes = pay.getNotes().replace("&", "") + " " + getResources().getString(R.string.android_ent_str) + pay.getNumber();
					// Encodes with the platform charset and decodes as UTF-8. Where the platform
					// charset is UTF-8, as on Android, the text comes through unchanged.
					nameValuePairs.add(new BasicNameValuePair("notes", new String(notes.getBytes(), Charset.forName("utf8"))));
					nameValuePairs.add(new BasicNameValuePair("currencyid", pay.getCurrencyID()));
					nameValuePairs.add(new BasicNameValuePair("currencyval", String.valueOf(pay.getCurrencyVal())));
					nameValuePairs.add(new BasicNameValuePair("paytypeid", pay.getPayTypeID()));
					nameValuePairs.add(new BasicNameValuePair("accid", pay.getAccID()));
					nameValuePairs.add(new BasicNameValuePair("branchid", pay.getBranchID()));
					nameValuePairs.add(new BasicNameValuePair("costjobid", pay.getCostJobID()));
					nameValuePairs.add(new BasicNameValuePair("salesmanid", pay.getSalesmanID()));
					nameValuePairs.add(new BasicNameValuePair("contraaccid", pay.getContraAccID()));
					nameValuePairs.add(new BasicNameValuePair("visitid", pay.getVisitID()));
					nameValuePairs.add(new BasicNameValuePair("debit", String.valueOf(pay.getDebit())));
					nameValuePairs.add(new BasicNameValuePair("credit", String.valueOf(pay.getCredit())));
					nameValuePairs.add(new BasicNameValuePair("flag", String.valueOf(pay.getFlag())));
					nameValuePairs.add(new BasicNameValuePair("userid", unitID));
					// Each row has its own try, so a network or parse failure for one pay is
					// logged and the loop moves on to the next pay.
					try {
						httpclient = new DefaultHttpClient();
						httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertpay.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						if (entity != null) {

							String response_str = EntityUtils.toString(entity).trim();
							Log.e("pass", "Response: " + response_str);
							JSONObject json_obj = new JSONObject(response_str);
							// getString throws when "code" is missing, and the catch logs it. Only
							// "1" marks the row, so any other reply leaves the pay for the next
							// run.
							String success = json_obj.getString("code");

							if (success.equals("1")) {
								db.setPaySynchronized(pay.getID());
							}
						}
					} catch (Exception e) {
						Log.e("Fail pay", e.toString());
					}
				}

				// send NSreason
				ArrayList<NSReason> NSRM = new ArrayList<>();
				// Reason master records are sent before the visits and their reason links; each
				// one marks itself inside sendNSReasonToMySQL.
				NSRM = db.getUnSynchronizedNSReason();
				NSReason NS;
				for (int i = 0; i < NSRM.size(); i++) {
					NS = NSRM.get(i);
					sendNSReasonToMySQL(NS);

				}
				// send Visits
				ArrayList<Visit> VISM = new ArrayList<>();
				VISM = db.getUnSynchronizedVisit();
				Visit VM;
				for (int i = 0; i < VISM.size(); i++) {
					VM = VISM.get(i);
					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("host", globalIP));
					nameValuePairs.add(new BasicNameValuePair("database", Database));
					nameValuePairs.add(new BasicNameValuePair("user", DUser));
					nameValuePairs.add(new BasicNameValuePair("pass", DPass));
					nameValuePairs.add(new BasicNameValuePair("id", VM.getID()));
					// The visit notes lose every "&", and the notes and GPS text go through the
					// same UTF-8 round trip as the other text fields.
					nameValuePairs.add(new BasicNameValuePair("notes", new String(VM.getNotes().replace("&", "").getBytes(), Charset.forName("utf8"))));
					nameValuePairs.add(new BasicNameValuePair("begindate", VM.getBeginDate()));
					nameValuePairs.add(new BasicNameValuePair("enddate", VM.getEndDate()));
					nameValuePairs.add(new BasicNameValuePair("userid", VM.getUserID()));
					nameValuePairs.add(new BasicNameValuePair("visitgps", new String(VM.getVisitGPS().getBytes(), Charset.forName("utf8"))));
					nameValuePairs.add(new BasicNameValuePair("accid", VM.getAccID()));
					nameValuePairs.add(new BasicNameValuePair("flag", String.valueOf(VM.getFlag())));
					nameValuePairs.add(new BasicNameValuePair("visitcode", String.valueOf(VM.getVisitCode())));
					nameValuePairs.add(new BasicNameValuePair("visitsent", String.valueOf(VM.getVisitSent())));
					try {
						httpclient = new DefaultHttpClient();
						httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertvisit.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						if (entity != null) {

							String response_str = EntityUtils.toString(entity).trim();
							Log.e("pass", "Response: " + response_str);
							JSONObject json_obj = new JSONObject(response_str);
							String success = json_obj.getString("code");
							if (success.equals("1")) {
								try {
									// A database failure while marking is logged separately, so it
									// does not end up logged as a failed post.
									db.setVisitSynchronized(VM.getID());
								} catch (Exception e) {
									Log.e("Fail visit", e.toString());
								}
							}
						}
					} catch (Exception e) {
						Log.e("Fail visit", e.toString());
					}

				}

				// NSReason
				ArrayList<String> NSR = new ArrayList<>();
				// Runs over the whole visit list fetched above, including visits whose post
				// failed. Each stored entry is a visit ID and a reason ID joined by a tab.
				for (int i = 0; i < VISM.size(); i++) {
					VM = VISM.get(i);
					NSR = db.getVisitNSReason(VM.getID());
					for (int j = 0; j < NSR.size(); j++) {
						String s = NSR.get(j);
						String[] out = s.split("\t");
						nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("host", globalIP));
						nameValuePairs.add(new BasicNameValuePair("database", Database));
						nameValuePairs.add(new BasicNameValuePair("user", DUser));
						nameValuePairs.add(new BasicNameValuePair("pass", DPass));
						nameValuePairs.add(new BasicNameValuePair("visitid", out[0]));
						nameValuePairs.add(new BasicNameValuePair("reasonid", out[1]));
						try {
							httpclient = new DefaultHttpClient();
							httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertnsreason.php");
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
							HttpResponse response = httpclient.execute(httppost);
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								String response_str = EntityUtils.toString(entity).trim();
								Log.e("pass", "Response: " + response_str);
								// The reply is only parsed, so malformed JSON ends up in the log.
								// These links are not marked synchronized here.
								new JSONObject(response_str);
							}
						} catch (Exception e) {
							Log.e("Fail NS", e.toString());
						}
					}

				}

				// Activity
				ArrayList<String> ACTIVM = new ArrayList<>();
				for (int i = 0; i < VISM.size(); i++) {
					VM = VISM.get(i);
					// Activity links use the same tab-joined format as the reasons, with the
					// activity ID after the tab, and are likewise not marked synchronized here.
					ACTIVM = db.getVisitActivity(VM.getID());
					for (int k = 0; k < ACTIVM.size(); k++) {
						String s = ACTIVM.get(k);
						String[] out = s.split("\t");
						nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("host", globalIP));
						nameValuePairs.add(new BasicNameValuePair("database", Database));
						nameValuePairs.add(new BasicNameValuePair("user", DUser));
						nameValuePairs.add(new BasicNameValuePair("pass", DPass));
						nameValuePairs.add(new BasicNameValuePair("visitid", out[0]));
						nameValuePairs.add(new BasicNameValuePair("distactivityid", out[1]));
						try {
							httpclient = new DefaultHttpClient();
							httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertdistactivity.php");
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
							HttpResponse response = httpclient.execute(httppost);
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								String response_str = EntityUtils.toString(entity).trim();
								Log.e("pass", "Response: " + response_str);
								new JSONObject(response_str);
							}
						} catch (Exception e) {
							Log.e("Fail 1", e.toString());
						}
					}

				}

				// VISIT Quiz
				ArrayList<QuizVisitAnswer> QuizVisit = new ArrayList<>();
				QuizVisitAnswer Quiz;
				for (int i = 0; i < VISM.size(); i++) {
					VM = VISM.get(i);
					// Quiz answers are gathered per visit from the full list. Like the links
					// above, their reply is parsed but nothing is marked synchronized.
					QuizVisit = db.getVisitQuiz(VM.getID());
					for (int j = 0; j < QuizVisit.size(); j++) {
						Quiz = QuizVisit.get(j);
						nameValuePairs = new ArrayList<NameValuePair>();
						nameValuePairs.add(new BasicNameValuePair("host", globalIP));
						nameValuePairs.add(new BasicNameValuePair("database", Database));
						nameValuePairs.add(new BasicNameValuePair("user", DUser));
						nameValuePairs.add(new BasicNameValuePair("pass", DPass));
						nameValuePairs.add(new BasicNameValuePair("ID", Quiz.getID()));
						nameValuePairs.add(new BasicNameValuePair("VisitID", Quiz.getVisitID()));
						nameValuePairs.add(new BasicNameValuePair("QuizID", Quiz.getQuizID()));
						nameValuePairs.add(new BasicNameValuePair("QuesID", Quiz.getQuesID()));
						nameValuePairs.add(new BasicNameValuePair("QuestionType", String.valueOf(Quiz.getQuestionType())));
						nameValuePairs.add(new BasicNameValuePair("Answer", new String(Quiz.getAnswer().getBytes(), Charset.forName("utf8"))));
						// Tabs are removed from AnswerID, so no tab characters are sent in that
						// field.
						nameValuePairs.add(new BasicNameValuePair("AnswerID", Quiz.getAnswerID().replace("\t", "")));
						nameValuePairs.add(new BasicNameValuePair("UserID", Quiz.getUserID()));
						try {
							httpclient = new DefaultHttpClient();
							httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertvisitquiz.php");
							httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
							HttpResponse response = httpclient.execute(httppost);
							HttpEntity entity = response.getEntity();
							if (entity != null) {
								String response_str = EntityUtils.toString(entity).trim();
								Log.e("pass", "Response: " + response_str);
								new JSONObject(response_str);
							}
						} catch (Exception e) {
							Log.e("Fail 1", e.toString());
						}
					}

				}

				// send images as base64-encoded JPEG
				ArrayList<Image> imageAL = new ArrayList<>();
				imageAL = db.getUnSynchronizedImage();
				for (int i = 0; i < imageAL.size(); i++) {
					Image mnrimage = imageAL.get(i);
					nameValuePairs = new ArrayList<NameValuePair>();
					nameValuePairs.add(new BasicNameValuePair("host", globalIP));
					nameValuePairs.add(new BasicNameValuePair("database", Database));
					nameValuePairs.add(new BasicNameValuePair("user", DUser));
					nameValuePairs.add(new BasicNameValuePair("pass", DPass));
					nameValuePairs.add(new BasicNameValuePair("id", mnrimage.getID()));
					nameValuePairs.add(new BasicNameValuePair("flag", String.valueOf(mnrimage.getFlag())));
					nameValuePairs.add(new BasicNameValuePair("parenttype", String.valueOf(mnrimage.getParentType())));
					nameValuePairs.add(new BasicNameValuePair("imagetype", String.valueOf(mnrimage.getType())));
					nameValuePairs.add(new BasicNameValuePair("notes", String.valueOf(mnrimage.getNotes().replace("&", ""))));
					nameValuePairs.add(new BasicNameValuePair("number", String.valueOf(mnrimage.getNumber())));
					nameValuePairs.add(new BasicNameValuePair("parentid", mnrimage.getParentID()));
					// decodeFile returns null for a missing or undecodable file; such images are
					// skipped and stay unsynchronized.
					Bitmap bitmap = BitmapFactory.decodeFile(mnrimage.getPath());
					if (bitmap == null) {
						continue;
					}
					ByteArrayOutputStream stream = new ByteArrayOutputStream();
					// Recompresses the image as JPEG at quality 100 before Base64, so the server
					// gets JPEG whatever the source format was. Base64.DEFAULT inserts line breaks
					// into the text.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
					String encodedImage = Base64.encodeToString(stream.toByteArray(), Base64.DEFAULT);
					nameValuePairs.add(new BasicNameValuePair("image", encodedImage));
					try {
						httpclient = new DefaultHttpClient();
						httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertimage.php");
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
						HttpResponse response = httpclient.execute(httppost);
						HttpEntity entity = response.getEntity();
						if (entity != null) {
							String response_str = EntityUtils.toString(entity).trim();
							Log.e("pass", "Response: " + response_str);
							JSONObject json_obj = new JSONObject(response_str);
							String success = json_obj.getString("code");
							if (success.equals("1")) {
								db.setImageSynchronized(mnrimage.getID());
							}
						}
					} catch (Exception e) {
						Log.e("Fail 1", e.toString());
					}
				}

				// send location
				ArrayList<Location> LocM = new ArrayList<>();
				Location LO;
				LocM = db.getUnSynchronizedLocation();
				// Each location posts and marks itself in sendToMySQL. The new Location assigned
				// first is replaced at once by the list element.
				for (int i = 0; i < LocM.size(); i++) {
					LO = new Location();
					LO = LocM.get(i);
					sendToMySQL(LO);
				}

				// sendBills
				ArrayList<Bill> billList = new ArrayList<>();
				ArrayList<BillItem> BillIItem = new ArrayList<>();
				Bill bill;
				BillItem BitItem;
				// Bill items and serials are sent before the bills. Unlike the direct route, each
				// row is marked on its own, so a bill can be marked even if some of its items
				// failed.
				BillIItem = db.getUnSynchronizedBillItem();
				for (int s = 0; s < BillIItem.size(); s++) {
					BitItem = new BillItem();
					BitItem = BillIItem.get(s);
					sendBillItemToMySQL(BitItem);
				}

				ArrayList<BillSN> BillSNList = new ArrayList<>();
				BillSN BitSN;
				BillSNList = db.getUnSynchronizedBillSN();

				for (int s = 0; s < BillSNList.size(); s++) {
					BitSN = new BillSN();
					BitSN = BillSNList.get(s);
					sendBillSNToMySQL(BitSN);
				}

				billList = db.getUnSynchronizedBill();
				for (int s = 0; s < billList.size(); s++) {
					bill = new Bill();
					bill = billList.get(s);
					sendBillToMySQL(bill);
				}
				// send inventory
				ArrayList<Inventory> InventnoryM;
				ArrayList<InventoryItem> InventItem;
				// Inventories are sent before their items, and each kind is marked row by row by
				// its own send method.
				InventnoryM = db.getUnSynchronizedInventory();
				for (int i = 0; i < InventnoryM.size(); i++) {
					new Inventory();
					Inventory InventM = InventnoryM.get(i);
					sendInventoryToMySQL(InventM);
				}

				InventoryItem InvItem;
				InventItem = db.getUnSynchronizedInventoryItem();
				for (int i = 0; i < InventItem.size(); i++) {
					InvItem = new InventoryItem();
					InvItem = InventItem.get(i);
					sendInventoryItemToMySQL(InvItem);
				}

				// sendrack

				ArrayList<RackPortion> RackM;
				RackPortion Rack;
				// Rack portions are sent before their items. Each call marks only its own row.
				RackM = db.getUnSynchronizedRackPortion();
				for (int i = 0; i < RackM.size(); i++) {
					Rack = new RackPortion();
					Rack = RackM.get(i);
					sendRackPortionToMySQL(Rack);
				}

				RackPortionItem RackItem;
				ArrayList<RackPortionItem> RackItemM;
				RackItemM = db.getUnSynchronizedRackPortionItem();
				for (int i = 0; i < RackItemM.size(); i++) {
					RackItem = new RackPortionItem();
					RackItem = RackItemM.get(i);
					sendRackPortionItemToMySQL(RackItem);
				}

				// The flag is written and then read back. apply() updates the in-memory
				// preferences before it returns, so the read sees the new value.
				SharedPreferences myPrefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit = myPrefs1.edit();
				edit.putBoolean("finish", true);
				edit.apply();
				if (myPrefs1.getBoolean("finish", false)) {
					Message msg = new Message();
					msg.arg1 = 0;
					handler.sendMessage(msg);
				} else {
					run();
				}
			} catch (Exception e) {
				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit = myPrefs.edit();
				edit.putBoolean("finish", true);
				edit.apply();
				Message msg = new Message();
				msg.arg1 = 1;
				msg.obj = e.getMessage();
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}

	/**
	 * Posts an empty message, so Progresshandler builds and shows the dialog on the handler's
	 * thread rather than on the caller's.
	 */
	class Progress implements Runnable {

		@Override
		public void run() {
			Message msgp = new Message();
			Progresshandler.sendMessage(msgp);

		}

	}

	/**
	 * Sends one customer together with its account and its path record in a single post to
	 * insertcustomers.php, and marks the customer synchronized on a "code" of "1".
	 */
	public void sendNewCustomer(Customer cust) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("cID", cust.getID()));
		nameValuePairs.add(new BasicNameValuePair("cNumber", String.valueOf(cust.getNumber())));
		// Name and area are used without a null check, and so is mobile. A null name or area
		// throws here, outside the try, so the exception reaches Task's outer catch and ends the
		// whole run.
		nameValuePairs.add(new BasicNameValuePair("cName", new String(cust.getName().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("cArea", new String(cust.getArea().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("cMobile", cust.getMobile()));
		Log.d("inter in cust.getLatinName() != null", "before" + cust.getLatinName());
		// Every optional text field is sent as an empty string when null, so the server always
		// receives the full set of keys.
		if (cust.getLatinName() != null) {

			Log.d("inter in cust.getLatinName() != null", cust.getLatinName());
			nameValuePairs.add(new BasicNameValuePair("cLatinName", new String(cust.getLatinName().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cLatinName", ""));
		}

		if (cust.getBarcode() != null) {
			nameValuePairs.add(new BasicNameValuePair("cBarcode", new String(cust.getBarcode().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cBarcode", ""));
		}

		if (cust.getPrefix() != null) {
			nameValuePairs.add(new BasicNameValuePair("cPrefix", new String(cust.getPrefix().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cPrefix", ""));
		}
		if (cust.getSuffix() != null) {

			nameValuePairs.add(new BasicNameValuePair("cSuffix", new String(cust.getSuffix().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cSuffix", ""));
		}
		if (cust.getCountry() != null) {
			nameValuePairs.add(new BasicNameValuePair("cCountry", new String(cust.getCountry().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cCountry", ""));
		}
		if (cust.getCity() != null) {
			nameValuePairs.add(new BasicNameValuePair("cCity", new String(cust.getCity().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cCity", ""));
		}
		if (cust.getStreet() != null) {
			nameValuePairs.add(new BasicNameValuePair("cStreet", new String(cust.getStreet().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cStreet", ""));
		}
		if (cust.getNationality() != null) {
			nameValuePairs.add(new BasicNameValuePair("cNationality", new String(cust.getNationality().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cNationality", ""));
		}
		if (cust.getPoBox() != null) {
			nameValuePairs.add(new BasicNameValuePair("cPoBox", new String(cust.getPoBox().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cPoBox", ""));
		}
		if (cust.getMailBox() != null) {
			nameValuePairs.add(new BasicNameValuePair("cMailBox", cust.getMailBox()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cMailBox", ""));
		}
		if (cust.getPhone1() != null) {
			nameValuePairs.add(new BasicNameValuePair("cPhone1", cust.getPhone1()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cPhone1", ""));
		}
		if (cust.getPhone2() != null) {
			nameValuePairs.add(new BasicNameValuePair("cPhone2", cust.getPhone2()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cPhone2", ""));
		}
		if (cust.getFax() != null) {
			nameValuePairs.add(new BasicNameValuePair("cFax", cust.getFax()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cFax", ""));
		}
		if (cust.getTelex() != null) {
			nameValuePairs.add(new BasicNameValuePair("cTelex", cust.getTelex()));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cTelex", ""));
		}
		if (cust.getEmail() != null) {
			nameValuePairs.add(new BasicNameValuePair("cEmail", new String(cust.getEmail().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cEmail", ""));
		}
		if (cust.getWebPage() != null) {
			nameValuePairs.add(new BasicNameValuePair("cWebPage", new String(cust.getWebPage().getBytes(), Charset.forName("utf8"))));
		} else {
			nameValuePairs.add(new BasicNameValuePair("cWebPage", ""));
		}

		nameValuePairs.add(new BasicNameValuePair("cLongitude", String.valueOf(cust.getLongitude())));
		nameValuePairs.add(new BasicNameValuePair("cLatitude", String.valueOf(cust.getLatitude())));

		// The account and the path are read outside the try. A null result or a null account name
		// throws to the caller instead of being logged here.
		Account acc = db.getCustomerAcc(cust.getID());

		nameValuePairs.add(new BasicNameValuePair("aID", acc.getID()));
		nameValuePairs.add(new BasicNameValuePair("aName", new String(acc.getName().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("aLatinName", acc.getLatinName()));
		nameValuePairs.add(new BasicNameValuePair("aCode", acc.getCode()));
		nameValuePairs.add(new BasicNameValuePair("aParentID", acc.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("aFinalAccID", acc.getFinalAccID()));
		nameValuePairs.add(new BasicNameValuePair("aMatchDate", acc.getMatchDate()));
		nameValuePairs.add(new BasicNameValuePair("aActivityID", acc.getActivityID()));
		nameValuePairs.add(new BasicNameValuePair("aCustID", acc.getCustID()));
		nameValuePairs.add(new BasicNameValuePair("aNumber", String.valueOf(acc.getNumber())));
		nameValuePairs.add(new BasicNameValuePair("aType", String.valueOf(acc.getType())));

		PathCust Path = db.getCustomerPath(cust.getID());
		nameValuePairs.add(new BasicNameValuePair("pID", Path.getID()));
		nameValuePairs.add(new BasicNameValuePair("pPathID", Path.getPathID()));
		nameValuePairs.add(new BasicNameValuePair("pCustID", Path.getCustID()));
		nameValuePairs.add(new BasicNameValuePair("pAccID", Path.getAccID()));
		nameValuePairs.add(new BasicNameValuePair("pNumber", String.valueOf(Path.getNumber())));

		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertcustomers.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				// Only the customer row is marked synchronized. The account and path sent with it
				// are not marked here.
				if (success.equals("1")) {
					db.setCustomerSynchronized(cust.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail Ncust", e.toString());
		}
	}

	/**
	 * Posts one location to insertlocation.php and marks it synchronized on a "code" of "1".
	 * Failures are logged, and the row stays unsynchronized.
	 */
	public void sendToMySQL(Location finalLoc) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("id", finalLoc.getID()));
		nameValuePairs.add(new BasicNameValuePair("altitude", String.valueOf(finalLoc.getAltiTude())));
		nameValuePairs.add(new BasicNameValuePair("latitude", String.valueOf(finalLoc.getLatiTude())));
		nameValuePairs.add(new BasicNameValuePair("longitude", String.valueOf(finalLoc.getLongiTude())));
		nameValuePairs.add(new BasicNameValuePair("date", finalLoc.getDate()));
		nameValuePairs.add(new BasicNameValuePair("userid", finalLoc.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("flag", String.valueOf(finalLoc.getFlag())));
		nameValuePairs.add(new BasicNameValuePair("parentid", finalLoc.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("type", String.valueOf(finalLoc.getType())));

		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertlocation.php");
			// Unlike the other posts, this one gives no charset, so the form is encoded with the
			// library's default charset (ISO-8859-1).
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setLocationSynchronized(finalLoc.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one bill header to insertbill.php and marks only the bill synchronized on success. Its
	 * items and serials are sent and marked separately by their own methods.
	 */
	public void sendBillToMySQL(Bill bill) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));

		nameValuePairs.add(new BasicNameValuePair("ID", bill.getID()));
		nameValuePairs.add(new BasicNameValuePair("Number", String.valueOf(bill.getNumber())));
		nameValuePairs.add(new BasicNameValuePair("date", bill.getDate()));
		nameValuePairs.add(new BasicNameValuePair("AccCustID", bill.getAccCustID()));
		nameValuePairs.add(new BasicNameValuePair("AccCustName", new String(bill.getAccCustName().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("PayType", String.valueOf(bill.getPayType())));
		nameValuePairs.add(new BasicNameValuePair("AccAccountID", bill.getAccAccountID()));
		nameValuePairs.add(new BasicNameValuePair("CurrencyID", bill.getCurrencyID()));
		nameValuePairs.add(new BasicNameValuePair("CurrencyVal", String.valueOf(bill.getCurrencyVal())));
		// The notes lose every "&", then a localized label and the bill number written through an
		// int cast are appended, e.g. "paid" with number 15 gives "paid " + label + "15".
		String notes = bill.getNotes().replace("&", "") + " " + getResources().getString(R.string.android_inv_str) + (int) bill.getNumber();
		nameValuePairs.add(new BasicNameValuePair("Notes", new String(notes.getBytes(), Charset.forName("utf8"))));
		// DNotes, ENotes and PayNotes also lose every "&". A null in any of them throws outside
		// the try and ends Task's run at its outer catch.
		nameValuePairs.add(new BasicNameValuePair("DNotes", new String(bill.getDNotes().replace("&", "").getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("ENotes", new String(bill.getENotes().replace("&", "").getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("Total", String.valueOf(bill.getTotal())));
		nameValuePairs.add(new BasicNameValuePair("TotalItem", String.valueOf(bill.getTotalItem())));
		nameValuePairs.add(new BasicNameValuePair("TotalExtra", String.valueOf(bill.getTotalExtra())));
		nameValuePairs.add(new BasicNameValuePair("TotalDisc", String.valueOf(bill.getTotalDisc())));
		nameValuePairs.add(new BasicNameValuePair("ItemDisc", String.valueOf(bill.getItemDisc())));
		nameValuePairs.add(new BasicNameValuePair("StoreID", bill.getStoreID()));
		nameValuePairs.add(new BasicNameValuePair("CostJobID", bill.getCostJobID()));
		nameValuePairs.add(new BasicNameValuePair("BillTypeID", bill.getBillTypeID()));
		nameValuePairs.add(new BasicNameValuePair("BranchID", bill.getBranchID()));
		nameValuePairs.add(new BasicNameValuePair("SalesmanID", bill.getSalesmanID()));
		nameValuePairs.add(new BasicNameValuePair("Vendor", bill.getVendor()));
		nameValuePairs.add(new BasicNameValuePair("UserID", bill.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("VisitID", bill.getVisitID()));
		nameValuePairs.add(new BasicNameValuePair("IsPosted", String.valueOf(bill.getIsPosted())));
		nameValuePairs.add(new BasicNameValuePair("VAT", String.valueOf(bill.getVAT())));
		nameValuePairs.add(new BasicNameValuePair("Class", bill.get_Class()));
		nameValuePairs.add(new BasicNameValuePair("TermType", String.valueOf(bill.getTermType())));
		nameValuePairs.add(new BasicNameValuePair("TermCnt", String.valueOf(bill.getTermCnt())));
		nameValuePairs.add(new BasicNameValuePair("TimeIn", bill.getTimeIn()));
		// Flag is sent as 0 for every bill, whatever the bill's own value.
		nameValuePairs.add(new BasicNameValuePair("Flag", String.valueOf(0)));
		nameValuePairs.add(new BasicNameValuePair("Debit", String.valueOf(bill.getDebit())));
		nameValuePairs.add(new BasicNameValuePair("Credit", String.valueOf(bill.getCredit())));
		nameValuePairs.add(new BasicNameValuePair("PayNotes", new String(bill.getPayNotes().replace("&", "").getBytes(), Charset.forName("utf8"))));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertbill.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();

			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);

				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setBillSynchronized(bill.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail bill", e.toString());
		}
	}

	/**
	 * Posts one reason master record to insertnewnsr.php. Name, LatinName and Description are used
	 * without null checks, so a null throws before the post.
	 */
	public void sendNSReasonToMySQL(NSReason nsreason) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", nsreason.getID()));
		nameValuePairs.add(new BasicNameValuePair("Number", String.valueOf(nsreason.getNumber())));
		nameValuePairs.add(new BasicNameValuePair("Code", nsreason.getCode()));
		nameValuePairs.add(new BasicNameValuePair("Name", new String(nsreason.getName().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("LatinName", new String(nsreason.getLatinName().getBytes(), Charset.forName("utf8"))));
		nameValuePairs.add(new BasicNameValuePair("Description", new String(nsreason.getDescription().getBytes(), Charset.forName("utf8"))));

		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertnewnsr.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setNSReasonSynchronized(nsreason.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one inventory header to insertinventory.php and marks only the header synchronized on
	 * success.
	 */
	public void sendInventoryToMySQL(Inventory inventory) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", inventory.getID()));
		nameValuePairs.add(new BasicNameValuePair("date", inventory.getDate()));
		nameValuePairs.add(new BasicNameValuePair("time", inventory.getTime()));
		nameValuePairs.add(new BasicNameValuePair("AccID", inventory.getAccID()));
		nameValuePairs.add(new BasicNameValuePair("UserID", inventory.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("VisitID", inventory.getVisitID()));

		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertinventory.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setInventorySynchronized(inventory.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one inventory item to insertinventoryitem.php. The notes lose every "&", and a null
	 * notes value throws before the post.
	 */
	public void sendInventoryItemToMySQL(InventoryItem item) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", item.getID()));
		nameValuePairs.add(new BasicNameValuePair("ParentID", item.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("MatID", item.getMatID()));
		nameValuePairs.add(new BasicNameValuePair("Location", item.getLocation()));
		nameValuePairs.add(new BasicNameValuePair("Notes", item.getNotes().replace("&", "")));
		nameValuePairs.add(new BasicNameValuePair("Qty", String.valueOf(item.getQty())));
		nameValuePairs.add(new BasicNameValuePair("Unit", String.valueOf(item.getUnit())));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertinventoryitem.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setInventoryItemSynchronized(item.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one rack portion header to insertrackportion.php and marks it synchronized on a "code"
	 * of "1".
	 */
	public void sendRackPortionToMySQL(RackPortion rack) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", rack.getID()));
		nameValuePairs.add(new BasicNameValuePair("AccID", rack.getAccID()));
		nameValuePairs.add(new BasicNameValuePair("UserID", rack.getUserID()));
		nameValuePairs.add(new BasicNameValuePair("VisitID", rack.getVisitID()));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertrackportion.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setRackPortionSynchronized(rack.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one rack portion item to insertrackPortionItem.php and marks it synchronized on
	 * success.
	 */
	public void sendRackPortionItemToMySQL(RackPortionItem item) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", item.getID()));
		nameValuePairs.add(new BasicNameValuePair("ParentID", item.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("CompanyID", item.getCompanyID()));
		nameValuePairs.add(new BasicNameValuePair("ContGrpID", item.getContGrpID()));
		// Sends the item's percent scaled by the total percent instead of the raw value. For
		// example, percent 40 with total 50 gives 40 * 50 / 100 = 20.0.
		nameValuePairs.add(new BasicNameValuePair("Percent", String.valueOf(item.getPercent() * item.getTotalPercent() / 100.0f)));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertrackPortionItem.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setRackPortionItemSynchronized(item.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one bill item with its quantities, bonuses, prices and sizes to insertbillitem.php,
	 * and marks only that item synchronized on success.
	 */
	public void sendBillItemToMySQL(BillItem item) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", item.getID()));
		nameValuePairs.add(new BasicNameValuePair("mnrBillID", item.getMnrBillID()));
		nameValuePairs.add(new BasicNameValuePair("Number", String.valueOf(item.getNumber())));
		nameValuePairs.add(new BasicNameValuePair("MatID", item.getMatID()));
		nameValuePairs.add(new BasicNameValuePair("StoreID", item.getStoreID()));
		nameValuePairs.add(new BasicNameValuePair("CostJobID", item.getCostJobID()));
		nameValuePairs.add(new BasicNameValuePair("Qty1", String.valueOf(item.getQty1())));
		nameValuePairs.add(new BasicNameValuePair("Qty2", String.valueOf(item.getQty2())));
		nameValuePairs.add(new BasicNameValuePair("Qty3", String.valueOf(item.getQty3())));
		nameValuePairs.add(new BasicNameValuePair("Qty4", String.valueOf(item.getQty4())));
		nameValuePairs.add(new BasicNameValuePair("Qty5", String.valueOf(item.getQty5())));
		nameValuePairs.add(new BasicNameValuePair("Unit", String.valueOf(item.getUnit())));
		nameValuePairs.add(new BasicNameValuePair("Price", String.valueOf(item.getPrice())));
		nameValuePairs.add(new BasicNameValuePair("Disc", String.valueOf(item.getDisc())));
		nameValuePairs.add(new BasicNameValuePair("Extra", String.valueOf(item.getExtra())));
		nameValuePairs.add(new BasicNameValuePair("Bonus1", String.valueOf(item.getBonus1())));
		nameValuePairs.add(new BasicNameValuePair("Bonus2", String.valueOf(item.getBonus2())));
		nameValuePairs.add(new BasicNameValuePair("Bonus3", String.valueOf(item.getBonus3())));
		nameValuePairs.add(new BasicNameValuePair("Bonus4", String.valueOf(item.getBonus4())));
		nameValuePairs.add(new BasicNameValuePair("Bonus5", String.valueOf(item.getBonus5())));
		nameValuePairs.add(new BasicNameValuePair("CostItem", String.valueOf(item.getCostItem())));
		// Every "&" is removed from the notes, as in the other text fields. A null notes value
		// throws before the post and ends Task's run.
		nameValuePairs.add(new BasicNameValuePair("Notes", item.getNotes().replace("&", "")));
		nameValuePairs.add(new BasicNameValuePair("Length", String.valueOf(item.getLength())));
		nameValuePairs.add(new BasicNameValuePair("Width", String.valueOf(item.getWidth())));
		nameValuePairs.add(new BasicNameValuePair("Height", String.valueOf(item.getHeight())));
		nameValuePairs.add(new BasicNameValuePair("ExpireDate", item.getExpireDate()));
		nameValuePairs.add(new BasicNameValuePair("ProductDate", item.getProductDate()));
		nameValuePairs.add(new BasicNameValuePair("SalesmanID", item.getSalesmanID()));
		nameValuePairs.add(new BasicNameValuePair("Vendor", item.getVendor()));
		nameValuePairs.add(new BasicNameValuePair("VAT", String.valueOf(item.getVAT())));
		nameValuePairs.add(new BasicNameValuePair("VATRatio", String.valueOf(item.getVATRatio())));
		nameValuePairs.add(new BasicNameValuePair("Class", item.get_Class()));
		nameValuePairs.add(new BasicNameValuePair("Cnt", String.valueOf(item.getCnt())));
		nameValuePairs.add(new BasicNameValuePair("RelNum", String.valueOf(item.getRelNum())));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertbillitem.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setBillItemSynchronized(item.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Posts one bill serial row to insertbillsn.php and marks it synchronized on a "code" of "1".
	 */
	public void sendBillSNToMySQL(BillSN sn) {
		List<NameValuePair> nameValuePairs;
		HttpClient httpclient;
		nameValuePairs = new ArrayList<>();
		HttpPost httppost;
		nameValuePairs.add(new BasicNameValuePair("host", globalIP));
		nameValuePairs.add(new BasicNameValuePair("database", Database));
		nameValuePairs.add(new BasicNameValuePair("user", DUser));
		nameValuePairs.add(new BasicNameValuePair("pass", DPass));
		nameValuePairs.add(new BasicNameValuePair("ID", sn.getID()));
		nameValuePairs.add(new BasicNameValuePair("BillID", sn.getBillID()));
		nameValuePairs.add(new BasicNameValuePair("Number", String.valueOf(sn.getNumber())));
		nameValuePairs.add(new BasicNameValuePair("MatID", sn.getMatID()));
		nameValuePairs.add(new BasicNameValuePair("ParentID", sn.getParentID()));
		nameValuePairs.add(new BasicNameValuePair("SN", sn.getSN()));
		try {
			httpclient = new DefaultHttpClient();
			httppost = new HttpPost("http://" + globalIP + "/ObtaVik/insertbillsn.php");
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "utf8"));
			HttpResponse response = httpclient.execute(httppost);
			HttpEntity entity = response.getEntity();
			if (entity != null) {
				String response_str = EntityUtils.toString(entity).trim();
				Log.e("pass", "Response: " + response_str);
				JSONObject json_obj = new JSONObject(response_str);
				String success = json_obj.getString("code");
				if (success.equals("1")) {
					db.setBillSNSynchronized(sn.getID());
				}
			}
		} catch (Exception e) {
			Log.e("Fail 1", e.toString());
		}
	}

	/**
	 * Opens the SQL Server connection for Task1 on its own thread. The result is published through
	 * conn, and any failure leaves conn null, which Task1 treats as a failed connection.
	 */
	public class ConnectionThread extends Thread {
		/**
		 * volatile makes the write in run() visible to Task1's thread when it reads conn after its
		 * sleep.
		 */
		private volatile Connection conn = null;

		@Override
		public void run() {

			try {

				SharedPreferences myPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String dbName = myPrefs.getString("sqldbname", "");
				Log.d("sqldbname", dbName);
				String userName = myPrefs.getString("sqlusername", "");
				Log.d("sqlusername", userName);
				String password = myPrefs.getString("sqlpassword", "");
				// The host comes from "Iserver", the key that handler1 also writes, while the
				// database name and the login come from the "sql..." keys.
				String dbAdd = myPrefs.getString("Iserver", "");

				// Loads the jTDS driver class by name, so DriverManager can resolve the jdbc:jtds
				// URL below.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				// The URL targets fixed port 1433 and carries the database name, user name and
				// password as URL properties. Any failure is printed, and conn stays null.
				conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + dbAdd + ":1433;DatabaseName=" + dbName + ";" + "user=" + userName + ";" + "password=" + password);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

}
