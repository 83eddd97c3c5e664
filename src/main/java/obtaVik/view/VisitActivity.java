/*
 * Runs one customer visit. It reads the customer, visit and route identifiers from the launching
 * intent and from shared preferences, then shows or removes each action button according to unit
 * privileges, version letters and database flags. Every sub-screen (payment, invoice, inventory,
 * movement, quiz, rack) is opened with the same set of extras. Not-sold reasons and visit
 * activities picked in filterable dialogs are kept as tab-joined ID lists in preferences until the
 * finish button records them against the visit. Two background runnables share the static stop and
 * out_activity flags and the "vt_msg" preference to count down and display the allowed visit time.
 * Finishing writes a Visit, and a Location when a GPS fix exists, then sends them through
 * DirectCommander or, in local mode, through ServerData one record at a time.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import PrinoLio.ChangeLocationListner;
import PrinoLio.GPSTracker;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.net.Socket;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Account;
import obtaVik.model.Customer;
import obtaVik.model.DistContGrp;
import obtaVik.model.Location;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.Visit;

public class VisitActivity extends Activity {

	private static Socket client;
	private static Socket client1;
	private static String localIP = "";
	private static boolean status = true;
	private static boolean statuscheck;
	static Timer timer;

	final Handler handler = new Handler();
	static Location location = new Location();

	ProgressDialog pDialog;
	TextView custNameView, tv_visitTimeTitle, tv_visitTime;
	private static boolean local = false;
	private static boolean direct = false;
	/**
	 * Loaded from the "stage" preference in onCreate, with 45000 as the default, and written back
	 * unchanged by the cancel and finish buttons. The payment launchers store 2000 under the same
	 * key before opening a payment screen, so this field is what puts the earlier value back when
	 * the visit ends.
	 */
	static int stage = 45000;
	/**
	 * Static, so these values outlive a single activity instance and are visible to the timer
	 * threads. ID is the customer key used for customer lookups and passed on as the "ID" extra.
	 * visitID stays "no" when no visit was handed in; the cancel button's visibility and the
	 * finish button's new-visit branch both test for that value.
	 */
	static String ID = "", visitID = "no", BeginDate = "", pathID = "",
			unitID = "", payTypeID, recTypeID;
	private static String versionString = "";
	static String language = "en";
	/**
	 * Set true by the cancel and finish buttons and by VisitTimerTask when its countdown ends.
	 * Both timer runnables check it on every pass, so setting it ends both loops within about one
	 * second.
	 */
	static boolean stop = false;
	/**
	 * Set true by every handler that opens another screen or ends the visit. Together with stop it
	 * ends the VisitTimerViewTask loop; the countdown in VisitTimerTask depends on stop only, so
	 * time keeps running while a sub-screen is open.
	 */
	static boolean out_activity= false;
	/**
	 * Mirrors the "svt" preference, which VisitTimerTask sets true when it starts and cancel or
	 * finish set back to false. A recreated screen therefore does not start a second countdown
	 * while one is already recorded as running.
	 */
	static boolean started = false;
	/**
	 * Unit privileges read in onCreate. bChangeCustLoc enables the GPS button. bNoPayment and
	 * bNoInvoice are true when the stored privilege value is 0, and either one removes the
	 * matching buttons from the layout.
	 */
	static boolean bChangeCustLoc = false,bNoPayment = false,bNoInvoice = false;

	GPSTracker gpsTracker;
	TextView gps_text;

	Button gps_btn;

	/**
	 * Allowed visit length in seconds, computed as the unit's average visit time in minutes times
	 * 60. Zero hides the timer views and starts no timer thread.
	 */
	int visitTime;
	// custom dialog
	LinearLayout layout;
	LinearLayout layout2;
	/**
	 * Parallel lists shared by every picker dialog on this screen: array_sort holds the labels
	 * shown and array_id holds the IDs at the same index. Each dialog reassigns both when it opens
	 * and on each filter keystroke, and click handlers read array_id only at click time, so the
	 * index they captured matches the list rebuilt with their buttons.
	 */
	ArrayList<String> array_id, array_sort;
	private String[] result;
	TimerTask timerTask;
	static String accID;

	/**
	 * Holds the most recently shown dialog. The quiz list's item handler dismisses the quiz dialog
	 * through this field, so it must be assigned by builder.show() before any item can be tapped.
	 */
	private AlertDialog myalertDialog = null;
	/**
	 * Full, unfiltered quiz names and IDs at matching indexes. The quiz filter rebuilds array_sort
	 * and array_id from these arrays on each keystroke instead of querying the database again.
	 */
	String[] mQuizName;
	String[] mQuizIDs;
	int textlength = 0;
	/**
	 * One flag per row of array_id for the reason and activity checkbox dialogs. The checkbox
	 * listeners write into it by index, and the OK button turns it back into a tab-joined ID list.
	 */
	ArrayList<Boolean> checked;
	DatabaseController db;

	/**
	 * Constructed with the activity, so it runs on the main thread and may touch views.
	 * VisitTimerViewTask posts the formatted remaining time here once per second. Both separator
	 * forms are tested because getDurationString alternates ':' and ' ' before the seconds; the
	 * text turns red at zero and nothing here turns it back.
	 */
	Handler handler1 = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			TextView time = (TextView) findViewById(R.id.tv_visit_time);
			if (time != null) {
				time.setText((String) msg.obj);
				if (time.getText().toString().equals("00:00:00")||time.getText().toString().equals("00:00 00")) {
					time.setTextColor(Color.RED);	
				}
				
			}
			return false;
		}
	});
	
	/**
	 * Receives the single message VisitTimerTask posts when its countdown passes zero, and shows
	 * the over-time toast on the main thread.
	 */
	Handler handler2 = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.vtime_exceed_msg),
					Toast.LENGTH_LONG).show();
			return false;
		}
	});

	/**
	 * Releases the GPS listener created in onCreate before the activity goes away.
	 */
	@Override
	protected void onDestroy() {
		gpsTracker.stopUsingGPS();
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs1 = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		Utility.setpriceFloat(prefs1.getInt("qtyFloat",
				0));
		Utility.setpriceFloat(prefs1.getInt("priceFloat",
				0));
		// Passes the price precision first and the quantity precision second; both default to 0
		// when the preference was never stored.
		Utility.setFormat(prefs1
				.getInt("priceFloat", 0), prefs1
				.getInt("qtyFloat", 0));
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The locale is applied before setContentView so that the layout's string resources
		// resolve in the stored language; "en" is the fallback when no language was saved.
		language = prefs.getString("language", language);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_visit);
		gpsTracker = new GPSTracker(getApplicationContext());
		gps_text = (TextView) findViewById(R.id.gps_text);

		Intent myIntent = getIntent();
		try {

			// If the intent carries no extras, getExtras() returns null, the first call throws,
			// and the catch sets visitID to "no". The visit is then treated as new.
			ID = myIntent.getExtras().getString("ID");
			visitID = myIntent.getExtras().getString("visit");
			BeginDate = myIntent.getExtras().getString("BeginDate");
			Log.i("BeginDate", BeginDate + "when get it ");
			pathID = myIntent.getExtras().getString("pathID");
			accID = myIntent.getExtras().getString("accID");
		} catch (Exception e) {
			visitID = "no";
		}
		// A stored "accID" preference overrides the value taken from the intent. The cancel and
		// finish buttons remove that key, so the intent value applies again on the next visit.
		accID = prefs.getString("accID", accID);
		unitID = prefs.getString("unitID", unitID);

		// These settings choose the send path at finish: direct uses DirectCommander, local uses
		// ServerData. versionString defaults to "b" when unset, which enables bills but not
		// payments.
		stage = prefs.getInt("stage", 45000);
		local = prefs.getBoolean("local", local);
		localIP = prefs.getString("Iserver", localIP);
		versionString = prefs.getString("version", "b");
		String lang = prefs.getString("language", "en");
		
		direct = prefs.getBoolean("direct", direct);
		// Clears the per-line slots used by the entry screens, keys n0, q0, p0 and so on up to
		// len-1; with the default length of 10 that is n0 to n9. Quantity slots are reset to "1",
		// all other slots to empty or false. The totals keys and "length" are also rewritten to
		// fixed values; when len is 0 the loop does nothing and none of these keys is written.
		int len = prefs.getInt("length", 10);
		Editor editor = prefs.edit();
		for (int i = 0; i < len; i++) {
			editor.putString("n" + i, "");
			editor.putString("q" + i, "1");
			editor.putString("p" + i, "");
			editor.putString("t" + i, "");
			editor.putBoolean("pc" + i, false);
			editor.putString("disc", "0");
			editor.putString("extra", "0");
			editor.putString("tvat", "0");
			editor.putString("mID" + i, "");
			editor.putString("u" + i, "");
			editor.putString("un" + i, "");
			editor.putString("pd" + i, "");
			editor.putString("ed" + i, "");
			editor.putString("bo" + i, "");
			editor.putString("itc" + i, "");
			editor.putString("vat" + i, "");
			editor.putString("disco" + i, "");
			editor.putString("discoper" + i, "");
			
			editor.putInt("length", 10);

		}
		// apply() writes asynchronously, but the in-memory preference values change at once, so
		// later reads on this screen already see the cleared slots.
		editor.apply();
		db = DatabaseController.getInstance(this);
		// The three privilege flags are resolved once per creation. The button setup below depends
		// on them, so they must be read before any button is configured.
		bChangeCustLoc = (db.getbChangeCustLoc(unitID)==1);
		bNoPayment = (db.getNoPaymentPriv(unitID)==0);
		bNoInvoice = (db.getNoInvoicePriv(unitID)==0);
		final TextView tv=(TextView)findViewById(R.id.gps_text);
		gps_btn = (Button) findViewById(R.id.gps_btn);
		gps_btn.setEnabled(bChangeCustLoc);
		// Shows the customer's stored location string until a live fix replaces it.
		tv.setText(db.getCustomerLoc(ID));
		// On each GPS update with a non-zero longitude, shows the new coordinates and writes the
		// tracker's position into the customer record. It then updates the customer's new-customer
		// entry if one exists, or creates one. Any exception is swallowed, so a failed lookup or
		// update leaves the screen unchanged.
		gpsTracker.setOnChangeLocationListner(new ChangeLocationListner() {

			@Override
			public void onChangeLocation(android.location.Location loc) {

				if (loc.getLongitude() != 0)
					try {
						((TextView) findViewById(R.id.gps_text))
								.setText(loc.getLatitude() + ","
										+ loc.getLongitude());
						gpsTracker.getLongitude();
						gpsTracker.getLongitude();
						Customer cust = new Customer();
						cust = db.getCustByID(ID);
						cust.setLatitude((float) gpsTracker.getLongitude());
						cust.setLongitude((float) gpsTracker.getLatitude());
						db.updateCustomer(cust);
						if (db.IsCustNew(ID))
							db.updateNewCust(ID);
						else
							db.createNewCust(ID);
					} catch (Exception ex) {
						
					}
			}
		});

		// Opens the managed dialog with id 1, which onCreateDialog builds as the change-location
		// confirmation. The button is enabled only when the unit may change customer locations.
		gps_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				showDialog(1);

			}
		});

		tv_visitTimeTitle = (TextView)findViewById(R.id.TextView02);
		tv_visitTime = (TextView) findViewById(R.id.tv_visit_time);
		// Example: an average of 15 minutes gives 900 seconds. A value of 0 hides both timer views
		// and skips both timer threads below.
		visitTime = db.getAvgVisitTime(unitID)*60;
		if (visitTime == 0) {
			tv_visitTimeTitle.setVisibility(View.INVISIBLE);
			tv_visitTime.setVisibility(View.INVISIBLE);
		}
		// Resets the shared flags before the threads start, otherwise a stop left true by an
		// earlier visit would end the new loops at once. The countdown starts only if "svt" says
		// none is running; the display thread starts whenever a visit time exists, since
		// out_activity was just set to false.
		started = prefs.getBoolean("svt", false);
		stop = false;
		out_activity = false;
		if (visitTime != 0 && !started) {
			Thread timerThread = new Thread(new VisitTimerTask());
			timerThread.start();
		}
		if (visitTime != 0 && !out_activity) {
			Thread timerThread1 = new Thread (new VisitTimerViewTask());
			timerThread1.start();
		}

		custNameView = (TextView) findViewById(R.id.cust_txt);
		// The title shows the name of the customer looked up through the account ID, in the chosen
		// language.
		custNameView.setText(db.getCustomerName(
				db.getCustomerID(accID), lang));

		// Only the sizes of these two lists are used here: an empty list hides the sales or
		// returns bill button.
		ArrayList<String> billBM = db
				.getAllBillTypeM(unitID);
		ArrayList<String> billBR = db.getAllBillTypeR(unitID);

		int i = 0;
		int sizeM = billBM.size();
		int sizeR = billBR.size();
		final String[] name;
		String[] billid;
		// Letters in the stored version string switch features on: "p" for payment and receipt
		// vouchers, "b" for bills and the not-sold button. For example, "pb" enables both.
		final boolean pay = versionString.contains("p");
		final boolean bill = versionString.contains("b");
		Button pay1 = (Button) findViewById(R.id.addPayBtn);
		// The receipt button is shown only when payments are allowed by privilege and version and
		// at least one receipt type exists. With exactly one type, the button takes that type's
		// name in the chosen language, falling back to the "ar" name when that name is empty; with
		// several, it gets a generic label in Arabic or English.
		if (!bNoPayment && pay && db.getAllReciptWithName("").size() != 0) {
			pay1.setVisibility(View.VISIBLE);
			if (db.getAllReciptWithName("").size() == 1) {
				ArrayList<String> paymentTypeID = new ArrayList<String>();
				paymentTypeID = db.getAllReciptWithName("");
				name = new String[paymentTypeID.size()];
				billid = new String[paymentTypeID.size()];
				for (i = 0; i < paymentTypeID.size(); i++) {
					// Rows come back as "id\tname". A row without a tab leaves both slots null,
					// and billid[0] would then be null for the name lookup.
					if (paymentTypeID.get(i).split("\t").length > 1) {
						name[i] = paymentTypeID.get(i).split("\t")[1];
						billid[i] = paymentTypeID.get(i).split("\t")[0];
					}
				}
				if (!db.getPayTypeName(billid[0], lang).equals(""))
					pay1.setText(db.getPayTypeName(billid[0], lang));
				else
					pay1.setText(db.getPayTypeName(billid[0], "ar"));
			}else if (lang.equals("ar")) {
			pay1.setText("سندات القبض ");
			}else {
				pay1.setText("receipt voucher");
			}
		
		} else {
			// Hiding alone would still reserve space, so the button is collapsed and then detached
			// from its parent. Its click listener is still set below, but the detached button can
			// no longer be tapped.
			pay1.setHeight(0);
			pay1.setCompoundDrawables(null, null, null, null);
			pay1.setText("");
			pay1.setPadding(0, 0, 0, 0);
			pay1.setVisibility(View.INVISIBLE);
			((ViewGroup)pay1.getParent()).removeView(pay1);
		}
		
		
		// Re-reads the receipt types on every tap, so types added after the screen opened are
		// included. A single type opens the payment screen directly; several open a searchable
		// picker dialog.
		pay1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				ArrayList<String> paymentTypeID = new ArrayList<String>();
				paymentTypeID = db.getAllReciptWithName("");
				// Labels here always come from getPayTypeName in the chosen language with the "ar"
				// fallback, not from the name part of the row.
				String name[] = new String[paymentTypeID.size()];
				String billid[] = new String[paymentTypeID.size()];
				for (int i = 0; i < paymentTypeID.size(); i++) {
					if (paymentTypeID.get(i).split("\t").length > 1) {
						billid[i] = paymentTypeID.get(i).split("\t")[0];
						billid[i] = paymentTypeID.get(i).split("\t")[0];
						if (!db.getPayTypeName(billid[i], lang).equals(""))
							name[i] = db.getPayTypeName(billid[i], lang);
						else
							name[i] = db.getPayTypeName(billid[i], "ar");
					}
				}

				// With one type there is nothing to choose, so its ID at index 0 goes straight to
				// AddPaymentActivity.
				if(paymentTypeID.size()==1)
				{
					array_sort = new ArrayList<String>(Arrays.asList(name));
					array_id = new ArrayList<String>(Arrays.asList(billid));
					out_activity = true;
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					Editor editor = prefs.edit();
					// Stores 2000 as the "stage" preference before leaving; the cancel and finish
					// buttons restore the value held in the stage field.
					editor.putInt("stage", 2000);
					editor.apply();
					Intent myIntent = new Intent(VisitActivity.this,
							AddPaymentActivity.class);
					myIntent.putExtra("ID", ID);
					myIntent.putExtra("BeginDate", BeginDate);
					myIntent.putExtra("type", "payment");
					myIntent.putExtra("visit", visitID);
					myIntent.putExtra("pathID", pathID);
					myIntent.putExtra("accID", accID);
					myIntent.putExtra("payTypeID", array_id.get(0));
					startActivity(myIntent);
				}else
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.choose_Pay);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);
				// Each keystroke re-queries the receipt types with the typed text as filter and
				// rebuilds the button column in layout2 from scratch. The old buttons are removed
				// first so that positions in array_id stay aligned with the buttons.
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();

						ArrayList<String> billsWithName = db
								.getAllReciptWithName(s.toString());

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							// Only the ID is taken from each filtered row; the label is resolved
							// by language, as in the unfiltered list.
							listidA[j] = billsWithName.get(j).split("\t")[0];

							if (!db.getPayTypeName(listidA[j], lang).equals(""))
								listA[j] = db.getPayTypeName(listidA[j], lang);
							else
								listA[j] = db.getPayTypeName(listidA[j], "ar");
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						for (int j = 0; j < array_sort.size(); j++) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							ArrayList<String> items = new ArrayList<String>();
							Button customerName = new Button(VisitActivity.this);
							customerName.setText(array_sort.get(j));
							// Captures the row index for the click handler. The handler reads
							// array_id when tapped, which still holds the list that produced this
							// button until the next keystroke replaces both.
							final int p = j;
							customerName
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											out_activity = true;
											SharedPreferences prefs = PreferenceManager
													.getDefaultSharedPreferences(getBaseContext());
											Editor editor = prefs.edit();
											editor.putInt("stage", 2000);
											editor.apply();
											Intent myIntent = new Intent(
													VisitActivity.this,
													AddPaymentActivity.class);
											myIntent.putExtra("ID", ID);
											myIntent.putExtra("BeginDate",
													BeginDate);
											myIntent.putExtra("type", "payment");
											myIntent.putExtra("visit", visitID);
											myIntent.putExtra("pathID", pathID);
											myIntent.putExtra("accID", accID);
											myIntent.putExtra("payTypeID",
													array_id.get(p));
											startActivity(myIntent);
										}
									});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// The initial contents come from the unfiltered lookup above. layout holds
				// layout3, which contains the search field, above layout2, which contains one
				// button per type. layout2 is a field because the text watcher rebuilds it later.
				array_sort = new ArrayList<String>(Arrays.asList(name));
				array_id = new ArrayList<String>(Arrays.asList(billid));
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				// One button per type; tapping it opens AddPaymentActivity for that type's ID.
				// Selecting a type does not dismiss the dialog itself.
				for (int j = 0; j < array_sort.size(); j++) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					ArrayList<String> items = new ArrayList<String>();
					Button customerName = new Button(VisitActivity.this);
					customerName.setText(array_sort.get(j));
					final int p = j;
					customerName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							out_activity = true;
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
							Editor editor = prefs.edit();
							editor.putInt("stage", 2000);
							editor.apply();
							Intent myIntent = new Intent(VisitActivity.this,
									AddPaymentActivity.class);
							myIntent.putExtra("ID", ID);
							myIntent.putExtra("BeginDate", BeginDate);
							myIntent.putExtra("type", "payment");
							myIntent.putExtra("visit", visitID);
							myIntent.putExtra("pathID", pathID);
							myIntent.putExtra("accID", accID);
							myIntent.putExtra("payTypeID", array_id.get(p));
							startActivity(myIntent);
						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				// Both dialog buttons only close the dialog; choosing a type happens through the
				// buttons in the list.
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();

			}}
		});

		// The payment voucher button uses the same rules as the receipt button, with payment types
		// from getAllPayWithName. Its visibility also depends on bNoPayment and the "p" version
		// letter.
		Button sell1 = (Button) findViewById(R.id.addReciBtn);
		
		if (!bNoPayment && pay && db.getAllPayWithName("").size() != 0) {
			
				sell1.setVisibility(View.VISIBLE);
				if (db.getAllPayWithName("").size() == 1) {
				ArrayList<String> paymentTypeID1 = new ArrayList<String>();
				paymentTypeID1 = db.getAllPayWithName("");
				String name1[] = new String[paymentTypeID1.size()];
				String billid1[] = new String[paymentTypeID1.size()];
				for (int j = 0; j < paymentTypeID1.size(); j++) {
					if (paymentTypeID1.get(j).split("\t").length > 1) {
						name1[j] = paymentTypeID1.get(j).split("\t")[1];
						billid1[j] = paymentTypeID1.get(j).split("\t")[0];
					}
				}
				if (!db.getPayTypeName(billid1[0], lang).equals(""))
					sell1.setText(db.getPayTypeName(billid1[0], lang));
				else
					sell1.setText(db.getPayTypeName(billid1[0], "ar"));
			}else if (lang.equals("ar")) {
				sell1.setText("سندات الدفع ");
			}else {
				sell1.setText("payment voucher");
			}
		} else {
			sell1.setHeight(0);
			sell1.setCompoundDrawables(null, null, null, null);
			sell1.setText("");
			sell1.setPadding(0, 0, 0, 0);
			sell1.setVisibility(View.INVISIBLE);
			((ViewGroup)sell1.getParent()).removeView(sell1);
		}
		
		// Same flow as the receipt button over payment types. A single type opens
		// AddPaymentActivity directly; otherwise a searchable picker opens, and every choice
		// stores stage 2000 before leaving.
		sell1.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {

				ArrayList<String> paymentTypeID1 = new ArrayList<String>();
				paymentTypeID1 = db.getAllPayWithName("");
				String name1[] = new String[paymentTypeID1.size()];
				String billid1[] = new String[paymentTypeID1.size()];
				for (int i = 0; i < paymentTypeID1.size(); i++) {
					if (paymentTypeID1.get(i).split("\t").length > 1) {
						billid1[i] = paymentTypeID1.get(i).split("\t")[0];
						billid1[i] = paymentTypeID1.get(i).split("\t")[0];
						if (!db.getPayTypeName(billid1[i], lang).equals(""))
							name1[i] = db.getPayTypeName(billid1[i], lang);
						else
							name1[i] = db.getPayTypeName(billid1[i], "ar");
					}
				}

				
				if(paymentTypeID1.size()==1)
				{
					array_sort = new ArrayList<String>(Arrays.asList(name1));
					array_id = new ArrayList<String>(Arrays.asList(billid1));
					out_activity = true;
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext());
					Editor editor = prefs.edit();
					editor.putInt("stage", 2000);
					editor.apply();
					Intent myIntent = new Intent(VisitActivity.this,
							AddPaymentActivity.class);
					myIntent.putExtra("ID", ID);
					myIntent.putExtra("BeginDate", BeginDate);
					myIntent.putExtra("type", "payment");
					myIntent.putExtra("visit", visitID);
					myIntent.putExtra("pathID", pathID);
					myIntent.putExtra("accID", accID);
					myIntent.putExtra("payTypeID", array_id.get(0));
					startActivity(myIntent);
				}else
				{
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.choose_Pay);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();

						// Each filter keystroke queries payment types matching the typed text and
						// rebuilds the button column.
						ArrayList<String> billsWithName = db
								.getAllPayWithName(s.toString());

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							listidA[j] = billsWithName.get(j).split("\t")[0];

							if (!db.getPayTypeName(listidA[j], lang).equals(""))
								listA[j] = db.getPayTypeName(listidA[j], lang);
							else
								listA[j] = db.getPayTypeName(listidA[j], "ar");
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						for (int j = 0; j < array_sort.size(); j++) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							ArrayList<String> items = new ArrayList<String>();
							Button customerName = new Button(VisitActivity.this);
							customerName.setText(array_sort.get(j));
							final int p = j;
							customerName
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											out_activity = true;
											SharedPreferences prefs = PreferenceManager
													.getDefaultSharedPreferences(getBaseContext());
											Editor editor = prefs.edit();
											editor.putInt("stage", 2000);
											editor.apply();

											Intent myIntent = new Intent(
													VisitActivity.this,
													AddPaymentActivity.class);
											myIntent.putExtra("ID", ID);
											myIntent.putExtra("BeginDate", BeginDate);
											myIntent.putExtra("type", "payment");
											myIntent.putExtra("visit", visitID);
											myIntent.putExtra("pathID", pathID);
											myIntent.putExtra("accID", accID);
											myIntent.putExtra("payTypeID",array_id.get(p));
											startActivity(myIntent);

										}
									});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// Seeds the shared lists and layouts for the unfiltered view before the dialog is
				// shown.
				array_sort = new ArrayList<String>(Arrays.asList(name1));
				array_id = new ArrayList<String>(Arrays.asList(billid1));
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				for (int j = 0; j < array_sort.size(); j++) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					ArrayList<String> items = new ArrayList<String>();
					Button customerName = new Button(VisitActivity.this);
					customerName.setText(array_sort.get(j));
					final int p = j;
					customerName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							out_activity = true;
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getBaseContext());
							Editor editor = prefs.edit();
							editor.putInt("stage", 2000);
							editor.apply();
							Intent myIntent = new Intent(VisitActivity.this,
									AddPaymentActivity.class);
							myIntent.putExtra("ID", ID);
							myIntent.putExtra("BeginDate", BeginDate);
							myIntent.putExtra("type", "payment");
							myIntent.putExtra("visit", visitID);
							myIntent.putExtra("pathID", pathID);
							myIntent.putExtra("accID", accID);
							myIntent.putExtra("payTypeID", array_id.get(p));
							startActivity(myIntent);

						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();}

			}
		});

		// Sales bill button. It is visible when invoices are allowed, the "b" version letter is
		// present and getAllBillTypeM returned entries. The single-type label check uses
		// getAllBillWithNameM instead.
		Button billM = (Button) findViewById(R.id.addBill1);

		if (!bNoInvoice && bill && billBM.size() != 0) {
			
				billM.setVisibility(View.VISIBLE);
				if (db.getAllBillWithNameM("").size() == 1) {
				ArrayList<String> billID = new ArrayList<String>();
				billID = db.getAllBillWithNameM("");
				String nameM[] = new String[billID.size()];
				String billidM[] = new String[billID.size()];
				for (int j = 0; j < billID.size(); j++) {
					if (billID.get(j).split("\t").length > 1) {
						nameM[j] = billID.get(j).split("\t")[1];
						billidM[j] = billID.get(j).split("\t")[0];
					}
				}
				// With one bill type the button shows its name in the chosen language, or the "ar"
				// name when that is empty.
				if (!db.getBillTypeName(billidM[0], lang).equals(""))

					billM.setText(db.getBillTypeName(billidM[0], lang));
				else
					billM.setText(db.getBillTypeName(billidM[0], "ar"));
				
			}else if (lang.equals("ar")) {
				billM.setText("فواتير مبيعات ");
			}else {
				billM.setText("Sells Bill");
			}

		} else {
			billM.setText("");
			billM.setHeight(0);
			billM.setCompoundDrawables(null, null, null, null);
			billM.setPadding(0, 0, 0, 0);
			billM.setVisibility(View.INVISIBLE);
			((ViewGroup)billM.getParent()).removeView(billM);
		}
		

		// Resets the stored line count to 10 before leaving, so the invoice screen and the next
		// onCreate work with ten slots. One bill type opens AddInvoiceActivity directly; several
		// open a searchable picker.
		billM.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				Editor editor = prefs.edit();
				editor.putInt("length", 10);
				editor.apply();
				ArrayList<String> billID = new ArrayList<String>();
				billID = db.getAllBillWithNameM("");
				
				if(billID.size()==1)
				{
								String name[] = new String[billID.size()];
							String billid[] = new String[billID.size()];
							for (int j = 0; j < billID.size(); j++) {
							
									
									billid[j] = billID.get(j).split(
											"\t")[0];

									// With a single row, index 0 and j are the same, so this check
									// and the lookup below refer to the same type.
									if (!db.getBillTypeName(billid[0], lang).equals(""))

										name[j] = db.getBillTypeName(
												billid[j], lang);
									else
										name[j] = db.getBillTypeName(
												billid[j], "ar");
								

							}
							array_sort = new ArrayList<String>(Arrays.asList(name));
							array_id = new ArrayList<String>(Arrays.asList(billid));

							out_activity = true;
							Intent myIntent = new Intent(VisitActivity.this,
									AddInvoiceActivity.class);
							myIntent.putExtra("ID", ID);
							myIntent.putExtra("BeginDate", BeginDate);
							myIntent.putExtra("type", "payment");
							myIntent.putExtra("visit", visitID);
							myIntent.putExtra("pathID", pathID);
							myIntent.putExtra("accID", accID);
							myIntent.putExtra("payTypeID", array_id.get(0));
							startActivity(myIntent);
				}else{

				String name[] = new String[billID.size()];
				String billid[] = new String[billID.size()];
				for (int i = 0; i < billID.size(); i++) {
					if (billID.get(i).split("\t").length > 1) {
						billid[i] = billID.get(i).split(
								"\t")[0];

						if (!db.getBillTypeName(billid[i], lang)
								.equals(""))

							name[i] = db.getBillTypeName(
									billid[i], lang);
						else
							name[i] = db.getBillTypeName(
									billid[i], "ar");
					}

				}

				// Picker for several sales bill types. Labels come from getBillTypeName with the
				// "ar" fallback; rows without a tab leave their slots null.
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.choose_Bill);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);

				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();

						ArrayList<String> billsWithName = db
								.getAllBillWithNameM(s.toString());

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							// Every row in the filtered result must contain a tab; the label here
							// is the name part of the row itself, not a language lookup.
							listA[j] = billsWithName.get(j).split("\t")[1];
							listidA[j] = billsWithName.get(j).split("\t")[0];
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						for (int j = 0; j < array_sort.size(); j++) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							ArrayList<String> items = new ArrayList<String>();
							Button customerName = new Button(VisitActivity.this);
							customerName.setText(array_sort.get(j));
							final int k = j;
							customerName
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											out_activity = true;
											Intent myIntent = new Intent(
													VisitActivity.this,
													AddInvoiceActivity.class);
											myIntent.putExtra("ID", ID);
											myIntent.putExtra("BeginDate", BeginDate
													);
											myIntent.putExtra("type", "payment");
											myIntent.putExtra("visit", visitID);
											myIntent.putExtra("pathID", pathID);
											myIntent.putExtra("accID", accID);
											String h = array_id.get(k);
											myIntent.putExtra("payTypeID",array_id.get(k));
											startActivity(myIntent);
										}
									});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// Unfiltered labels and IDs for the first display of the sales bill picker.
				array_sort = new ArrayList<String>(Arrays.asList(name));
				array_id = new ArrayList<String>(Arrays.asList(billid));
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				for (int j = 0; j < array_sort.size(); j++) {
					ArrayList<String> items = new ArrayList<String>();
					Button customerName = new Button(VisitActivity.this);
					customerName.setText(array_sort.get(j));
					final int k = j;
					customerName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							out_activity = true;
							Intent myIntent = new Intent(VisitActivity.this,
									AddInvoiceActivity.class);
							myIntent.putExtra("ID", ID);
							myIntent.putExtra("BeginDate", BeginDate
									);
							myIntent.putExtra("type", "payment");
							myIntent.putExtra("visit", visitID);
							myIntent.putExtra("pathID", pathID);
							myIntent.putExtra("accID", accID);
							String h = array_id.get(k);
							myIntent.putExtra("payTypeID", array_id.get(k));
							startActivity(myIntent);

						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();}
			}
		});

		// Returns bill button, with the same visibility and label rules as the sales button, using
		// the R lookups.
		Button billR = (Button) findViewById(R.id.addBill2);

		
		if (!bNoInvoice && bill && billBR.size() != 0) {
			billR.setVisibility(View.VISIBLE);
			if (db.getAllBillWithNameR("").size() == 1) {
				ArrayList<String> billID1 = new ArrayList<String>();

				billID1 = db.getAllBillWithNameR("");
				String name1[] = new String[billID1.size()];
				String billid1[] = new String[billID1.size()];
				for (int h = 0; h < billID1.size(); h++) {
					if (billID1.get(h).split("\t").length > 1) {
						name1[h] = billID1.get(h).split("\t")[1];
						billid1[h] = billID1.get(h).split("\t")[0];
					}
				}
				if (!db.getBillTypeName(billid1[0], lang).equals(""))
					billR.setText(db.getBillTypeName(billid1[0], lang));
				else
					billR.setText(db.getBillTypeName(billid1[0], "ar"));
			}else if (lang.equals("ar")) {
				billR.setText("فواتير مرتجعات");
			}else {
				billR.setText("Returns Bills");
			}
			
		} else {
			billR.setText("");
			billR.setHeight(0);
			billR.setCompoundDrawables(null, null, null, null);
			billR.setPadding(0, 0, 0, 0);
			billR.setVisibility(View.INVISIBLE);
			((ViewGroup)billR.getParent()).removeView(billR);
		}

		// On tap, one returns type opens AddInvoiceActivity directly with its ID. Otherwise the
		// labels are resolved by language and a searchable picker opens.
		billR.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> billID1 = new ArrayList<String>();
				billID1 = db.getAllBillWithNameR("");
				if(billID1.size()==1)
				{
					String name1[] = new String[billID1.size()];
					String billid1[] = new String[billID1.size()];
					for (int h = 0; h < billID1.size(); h++) {
						if (billID1.get(h).split("\t").length > 1) {
							name1[h] = billID1.get(h).split("\t")[1];
							billid1[h] = billID1.get(h).split("\t")[0];
						}
					}
					
					array_sort = new ArrayList<String>(Arrays.asList(name1));
					array_id = new ArrayList<String>(Arrays.asList(billid1));

					// The length reset to 10 happens before AddInvoiceActivity starts, as on the
					// sales bill path.
					out_activity = true;
			
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = prefs.edit();
					editor.putInt("length", 10);
					editor.apply();
					Intent myIntent = new Intent(VisitActivity.this,
							AddInvoiceActivity.class);
					myIntent.putExtra("ID", ID);
					myIntent.putExtra("BeginDate", BeginDate
							);
					myIntent.putExtra("type", "payment");
					myIntent.putExtra("visit", visitID);
					myIntent.putExtra("pathID", pathID);
					myIntent.putExtra("accID", accID);
					String h = array_id.get(0);
					myIntent.putExtra("payTypeID", array_id.get(0));
					startActivity(myIntent);
				}
				
				else
				{
				String name1[] = new String[billID1.size()];
				String billid1[] = new String[billID1.size()];
				for (int i = 0; i < billID1.size(); i++) {
					if (billID1.get(i).split("\t").length > 1) {
						billid1[i] = billID1.get(i)
								.split("\t")[0];

						if (!db.getBillTypeName(billid1[i], lang)
								.equals(""))

							name1[i] = db.getBillTypeName(
									billid1[i], lang);
						else
							name1[i] = db.getBillTypeName(
									billid1[i], "ar");
					}
					array_sort = new ArrayList<String>(Arrays.asList(name1));
					array_id = new ArrayList<String>(Arrays.asList(billid1));
				}

				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.choose_Bill);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();

						// Filter query over return bill types. Each row must contain a tab because
						// both parts are read without a length check.
						ArrayList<String> billsWithName = db
								.getAllBillWithNameR(s.toString());

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							listA[j] = billsWithName.get(j).split("\t")[1];
							listidA[j] = billsWithName.get(j).split("\t")[0];
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						for (int j = 0; j < array_sort.size(); j++) {
							Button customerName = new Button(VisitActivity.this);
							customerName.setText(array_sort.get(j));
						
							final int t = j;
							customerName
									.setOnClickListener(new OnClickListener() {
										public void onClick(View v) {
											out_activity = true;
											SharedPreferences prefs = PreferenceManager
													.getDefaultSharedPreferences(getApplicationContext());
											Editor editor = prefs.edit();
											editor.putInt("length", 10);
											editor.apply();
											Intent myIntent = new Intent(
													VisitActivity.this,
													AddInvoiceActivity.class);
											myIntent.putExtra("ID", ID);
											myIntent.putExtra("BeginDate", BeginDate
													);
											myIntent.putExtra("type", "payment");
											myIntent.putExtra("visit", visitID);
											myIntent.putExtra("pathID", pathID);
											myIntent.putExtra("accID", accID);
											String h = array_id.get(t);
											myIntent.putExtra("payTypeID",
													array_id.get(t));
											startActivity(myIntent);

										}
									});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				// These assignments replace whatever the loop above left in array_sort and
				// array_id, so the dialog starts from the full list.
				array_sort = new ArrayList<String>(Arrays.asList(name1));
				array_id = new ArrayList<String>(Arrays.asList(billid1));
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				for (int j = 0; j < array_sort.size(); j++) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					
					Button customerName = new Button(VisitActivity.this);
					customerName.setText(array_sort.get(j));
				
					final int t = j;
					customerName.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							out_activity = true;
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							Editor editor = prefs.edit();
							editor.putInt("length", 10);
							editor.apply();
							Intent myIntent = new Intent(VisitActivity.this,
									AddInvoiceActivity.class);
							myIntent.putExtra("ID", ID);
							myIntent.putExtra("BeginDate", BeginDate
									);
							myIntent.putExtra("type", "payment");
							myIntent.putExtra("visit", visitID);
							myIntent.putExtra("pathID", pathID);
							myIntent.putExtra("accID", accID);
							String h = array_id.get(t);
							myIntent.putExtra("payTypeID", array_id.get(t));
							startActivity(myIntent);

						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();}

			}
		});

		// The inventory button's visibility comes only from the database flag. A tap resets the
		// line count and opens AddInventoryActivity with the visit extras.
		Button inventBtn = (Button) findViewById(R.id.add_inv_btn);

		if (db.getshowInvent())
			inventBtn.setVisibility(View.VISIBLE);
		else
			inventBtn.setVisibility(View.GONE);
		inventBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				out_activity = true;
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				Editor editor = prefs.edit();
				editor.putInt("length", 10);
				editor.apply();
				Intent myIntent = new Intent(VisitActivity.this,
						AddInventoryActivity.class);
				myIntent.putExtra("ID", ID);
				myIntent.putExtra("BeginDate", BeginDate
						);
				myIntent.putExtra("visit", visitID);
				myIntent.putExtra("pathID", pathID);
				myIntent.putExtra("accID", accID);
				startActivity(myIntent);

			}
		});

		// The movement button has no visibility rule here; a tap marks out_activity and opens
		// MovementActivity.
		Button moveBtn = (Button) findViewById(R.id.move_btn);

		moveBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				out_activity = true;

				Intent myIntent = new Intent(VisitActivity.this,
						MovementActivity.class);
				myIntent.putExtra("ID", ID);
				myIntent.putExtra("BeginDate", BeginDate
						);
				myIntent.putExtra("type", "payment");
				myIntent.putExtra("visit", visitID);
				myIntent.putExtra("pathID", pathID);
				myIntent.putExtra("accID", accID);
				startActivity(myIntent);

			}
		});
		Button nsBtn = (Button) findViewById(R.id.ns_btn);
		// The visibility chosen from the bill flag is replaced on the next statement, so the final
		// state depends only on getshowNS: VISIBLE or GONE.
		nsBtn.setVisibility(bill ? View.VISIBLE : View.INVISIBLE);
		if (db.getshowNS() == true)
			nsBtn.setVisibility(View.VISIBLE);
		else
			nsBtn.setVisibility(View.GONE);
		// Opens a checkbox list of not-sold reasons in the chosen language. A row without a tab
		// keeps its ID with a null label.
		nsBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> nsb = new ArrayList<String>();
				nsb = db.getAllReasons("", language);
				String name1[] = new String[nsb.size()];
				String billid1[] = new String[nsb.size()];

				for (int i = 0; i < nsb.size(); i++) {
					if (nsb.get(i).split("\t").length > 1) {
						name1[i] = nsb.get(i).split("\t")[1];
						billid1[i] = nsb.get(i).split("\t")[0];

					} else {
						billid1[i] = nsb.get(i).split("\t")[0];
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.visit_choose_reason);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Rebuilds the checkbox list for the filter text. checked is recreated at
						// the new size, and each box starts in the state recorded in "checkedIDs",
						// so earlier saved choices show as ticked.
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();
						checked.clear();

						ArrayList<String> billsWithName = db.getAllReasons(s.toString(), language);

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							listA[j] = billsWithName.get(j).split("\t")[1];
							listidA[j] = billsWithName.get(j).split("\t")[0];
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						checked = new ArrayList<Boolean>(array_sort.size());
						for (int j = 0; j < array_sort.size(); j++) {
							checked.add(false);
						}
						for (int j = 0; j < array_sort.size(); j++) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							ArrayList<String> items = new ArrayList<String>();
							// The stored value is tab-joined, for example "R1\tR2\t". split drops
							// trailing empty strings, so this yields [R1, R2], and contains() then
							// checks each reason ID against it.
							if (!prefs.getString("checkedIDs", "").equals("")) {
								String item = prefs.getString("checkedIDs", "");
								items = new ArrayList<String>(Arrays.asList(item
										.split("\t")));
							}
							CheckBox customerName = new CheckBox(VisitActivity.this);
							customerName.setText(array_sort.get(j));
							customerName.setChecked(items.contains(array_id
									.get(j)));
							checked.set(j, items.contains(array_id
									.get(j)));
							final int p = j;
							
							// Keeps checked in step with the box at the same index; the OK button
							// reads only this list, not the views.
							customerName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									checked.set(p, isChecked);
								}
							});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				array_sort = new ArrayList<String>(Arrays.asList(name1));
				array_id = new ArrayList<String>(Arrays.asList(billid1));
				// checked is filled with false at the list size so that set(j, ...) below has a
				// slot for every index.
				checked = new ArrayList<Boolean>(array_sort.size());
				for (int j = 0; j < array_sort.size(); j++) {
					checked.add(false);
				}
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				for (int j = 0; j < array_sort.size(); j++) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					ArrayList<String> items = new ArrayList<String>();
					if (!prefs.getString("checkedIDs", "").equals("")) {
						String item = prefs.getString("checkedIDs", "");
						items = new ArrayList<String>(Arrays.asList(item
								.split("\t")));
					}
					CheckBox customerName = new CheckBox(VisitActivity.this);
					customerName.setText(array_sort.get(j));
					customerName.setChecked(items.contains(array_id.get(j)));
					checked.set(j, items.contains(array_id.get(j)));
					final int p = j;
					customerName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checked.set(p, isChecked);
						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// The add-reason button appears only when the database allows new reasons. Its
				// second dialog saves a new reason under a random upper-case UUID. The number is
				// the current maximum plus one and the code is the same value as text: a maximum
				// of 7 gives number 8 and code "8". The typed text becomes both name and Latin
				// name.
				if (db.getAllowAddNS())
					builder.setNeutralButton(R.string.visit_add_reason,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									AlertDialog.Builder builder = new AlertDialog.Builder(
											VisitActivity.this);
									builder.setTitle(R.string.visit_add_reason);

									builder.setIcon(R.drawable.invoice_logo);
									builder.setCancelable(false);
									final EditText reason = new EditText(
											VisitActivity.this);
									LinearLayout layout = new LinearLayout(VisitActivity.this);
									layout.setOrientation(LinearLayout.VERTICAL);
									layout.addView(reason);
									builder.setView(layout);
									builder.setNegativeButton(
											R.string.app_cancel,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													dialog.dismiss();
												}
											});
									builder.setPositiveButton(
											R.string.app_ok,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int which) {
													NSReason nsr = new NSReason();
													UUID.fromString("38400000-8cf0-11ad-b23e-10b96ef");
													nsr.setID(UUID.randomUUID()
															.toString()
															.toUpperCase());
													nsr.setNumber(db.getMaxNSReasonNumber() + 1);
													nsr.setCode(""+ (db.getMaxNSReasonNumber() + 1));
													nsr.setName(reason.getText().toString());
													nsr.setLatinName(reason.getText().toString());
													nsr.setDescription("");
													nsr.setbNotUse(0);
													nsr.setFlag(0);
													db.createNSReason(nsr);
													dialog.dismiss();
												}
											});

									// The list dialog closes when its neutral button is pressed,
									// so the new reason appears only when the list is opened again
									// and reloaded from the database.
									myalertDialog = builder.show();

								}
							});
				// Joins the IDs of ticked boxes with a tab after each one. For example, checked
				// [true, false, true] over IDs [A, B, C] gives "A\tC\t". The result replaces
				// "checkedIDs", which the finish button reads; with nothing ticked an empty string
				// is stored.
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ArrayList<String> items = new ArrayList<String>();
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor = prefs.edit();
								for (int i = 0; i < checked.size(); i++) {
									if (checked.get(i))
										items.add(array_id.get(i));
								}
								String result = "";
								for (int i = 0; i < items.size(); i++) {
									result += items.get(i);
									if (i != items.size())
										result += "\t";
								}
								editor.putString("checkedIDs", result);
								editor.apply();
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();

			}
		});
		// The visit activity button follows the same checkbox flow as the not-sold reasons, but
		// lists activities and stores the ticked IDs under "daIDs".
		Button activityBtn = (Button) findViewById(R.id.activity_btn);
		if (db.getshowActivity())
			activityBtn.setVisibility(View.VISIBLE);
		else
			activityBtn.setVisibility(View.GONE);
		activityBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> nsb = new ArrayList<String>();
				nsb = db.getAllActivitys("", language);
				String name1[] = new String[nsb.size()];
				String billid1[] = new String[nsb.size()];

				for (int i = 0; i < nsb.size(); i++) {
					if (nsb.get(i).split("\t").length > 1) {
						name1[i] = nsb.get(i).split("\t")[1];
						billid1[i] = nsb.get(i).split("\t")[0];

					} else {
						billid1[i] = nsb.get(i).split("\t")[0];
					}
				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.visit_choose_activity);
				builder.setIcon(R.drawable.invoice_logo);
				builder.setCancelable(false);
				final EditText editText = new EditText(VisitActivity.this);
				editText.addTextChangedListener(new TextWatcher() {

					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						layout2.removeAllViews();
						array_sort.clear();
						array_id.clear();
						checked.clear();

						ArrayList<String> billsWithName = db.getAllActivitys(
								s.toString(), language);

						String listA[] = new String[billsWithName.size()];
						String listidA[] = new String[billsWithName.size()];
						for (int j = 0; j < billsWithName.size(); j++) {
							listA[j] = billsWithName.get(j).split("\t")[1];
							listidA[j] = billsWithName.get(j).split("\t")[0];
						}

						array_sort = new ArrayList<String>(Arrays.asList(listA));
						array_id = new ArrayList<String>(
								Arrays.asList(listidA));
						checked = new ArrayList<Boolean>(array_sort.size());
						for (int j = 0; j < array_sort.size(); j++) {
							checked.add(false);
						}
						for (int j = 0; j < array_sort.size(); j++) {
							SharedPreferences prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							ArrayList<String> items = new ArrayList<String>();
							// Boxes start in the state recorded in "daIDs" from an earlier OK
							// press during this visit.
							if (!prefs.getString("daIDs", "").equals("")) {
								String item = prefs.getString("daIDs", "");
								items = new ArrayList<String>(Arrays.asList(item
										.split("\t")));
							}
							CheckBox customerName = new CheckBox(VisitActivity.this);
							customerName.setText(array_sort.get(j));
							customerName.setChecked(items.contains(array_id
									.get(j)));
							checked.set(j, items.contains(array_id
									.get(j)));
							final int p = j;
							customerName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

								@Override
								public void onCheckedChanged(
										CompoundButton buttonView,
										boolean isChecked) {
									checked.set(p, isChecked);
								}
							});
							layout2.addView(customerName);
						}
					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					@Override
					public void afterTextChanged(Editable s) {

					}
				});

				array_sort = new ArrayList<String>(Arrays.asList(name1));
				array_id = new ArrayList<String>(Arrays.asList(billid1));
				checked = new ArrayList<Boolean>(array_sort.size());
				for (int j = 0; j < array_sort.size(); j++) {
					checked.add(false);
				}
				layout = new LinearLayout(VisitActivity.this);
				LinearLayout layout3 = new LinearLayout(VisitActivity.this);
				layout2 = new LinearLayout(VisitActivity.this);
				layout2.setPadding(5, 0, 5, 0);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout3.setOrientation(LinearLayout.VERTICAL);
				layout2.setOrientation(LinearLayout.VERTICAL);
				layout3.addView(editText);

				for (int j = 0; j < array_sort.size(); j++) {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					ArrayList<String> items = new ArrayList<String>();
					if (!prefs.getString("daIDs", "").equals("")) {
						String item = prefs.getString("daIDs", "");
						items = new ArrayList<String>(Arrays.asList(item
								.split("\t")));
					}
					CheckBox customerName = new CheckBox(VisitActivity.this);
					customerName.setText(array_sort.get(j));
					customerName.setChecked(items.contains(array_id.get(j)));
					checked.set(j, items.contains(array_id.get(j)));
					final int p = j;
					customerName.setOnCheckedChangeListener(new OnCheckedChangeListener() {

						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							checked.set(p, isChecked);
						}
					});
					layout2.addView(customerName);
				}
				layout.addView(layout3);
				layout.addView(layout2);
				builder.setView(layout);
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				// Writes the ticked activity IDs, each followed by a tab, to "daIDs"; finish turns
				// each one into a visit activity record.
				builder.setPositiveButton(R.string.app_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								ArrayList<String> items = new ArrayList<String>();
								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor = prefs.edit();
								for (int i = 0; i < checked.size(); i++) {
									if (checked.get(i))
										items.add(array_id.get(i));
								}
								String result = "";
								for (int i = 0; i < items.size(); i++) {
									result += items.get(i);
									if (i != items.size())
										result += "\t";
								}
								editor.putString("daIDs", result);
								editor.apply();
								dialog.dismiss();
							}
						});

				myalertDialog = builder.show();

			}
		});
		// The quiz button's visibility comes from the database flag. A tap lists the quizzes in a
		// ListView with a text filter; an empty quiz list makes the tap do nothing.
		Button quizBtn = (Button) findViewById(R.id.quiz_btn);
		
		if (db.getshowQuestion())
			quizBtn.setVisibility(View.VISIBLE);
		else
			quizBtn.setVisibility(View.GONE);
		quizBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ArrayList<String> quiz = new ArrayList<String>();
				quiz = db.getAllQuiz(language);
				if (quiz.isEmpty())
					return;
				mQuizName = new String[quiz.size()];
				mQuizIDs = new String[quiz.size()];

				for (int i = 0; i < quiz.size(); i++) {

					// Every quiz row must contain a tab: the name is part 1 and the ID is part 0.
					mQuizName[i] = quiz.get(i).split("\t")[1];
					mQuizIDs[i] = quiz.get(i).split("\t")[0];

				}
				AlertDialog.Builder builder = new AlertDialog.Builder(
						VisitActivity.this);
				builder.setTitle(R.string.visit_choose_quiz);
				builder.setIcon(R.drawable.invoice_logo);

				final EditText editText = new EditText(VisitActivity.this);
				
				final ListView listview = new ListView(VisitActivity.this);
				array_sort = new ArrayList<String>(Arrays.asList(mQuizName));
				array_id = new ArrayList<String>(Arrays.asList(mQuizIDs));
				result = new String[array_sort.size()];

				for (int j = 0; j < array_sort.size(); j++) {
					result[j] = array_sort.get(j);
					

				}

				LinearLayout layout = new LinearLayout(VisitActivity.this);
				layout.setOrientation(LinearLayout.VERTICAL);
				layout.addView(editText);
				layout.addView(listview);
				builder.setView(layout);
				listview.setAdapter(new CustomAlertAdapter(VisitActivity.this,
						array_sort));

				// Reads the tapped position from the current, possibly filtered, lists. The quiz
				// dialog is closed through myalertDialog before QuizActivity opens with the quiz
				// name and ID.
				listview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {

						myalertDialog.dismiss();
						final String catname = array_sort.get(position);
						final String catID = array_id.get(position);
						
						out_activity = true;
						
						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						Editor editor = prefs.edit();
						editor.putInt("length", 10);
						editor.apply();
						Intent myIntent = new Intent(VisitActivity.this, QuizActivity.class);
						myIntent.putExtra("ID", ID);
						myIntent.putExtra("BeginDate", BeginDate);

						myIntent.putExtra("visit", visitID);
						myIntent.putExtra("pathID", pathID);
						myIntent.putExtra("accID", accID);
						myIntent.putExtra("qName", catname);
						myIntent.putExtra("qID", catID);
						startActivity(myIntent);

					}
				});

				// Entering a name in the EditText field changes the list of
				// quizzes displayed to only those containing the entered text
				editText.addTextChangedListener(new TextWatcher() {
					@Override
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						editText.setCompoundDrawablesWithIntrinsicBounds(
								0,
								0,
								0,
								0);
						textlength = editText.getText().length();
						array_sort.clear();
						array_id.clear();
						// Filters in memory and ignores case, matching names that contain the
						// trimmed text. Names shorter than the untrimmed text length are skipped
						// first; for example, typing "abc" skips a name of two characters. The
						// adapter is then replaced with one over the filtered labels.
						for (int i = 0; i < mQuizName.length; i++) {
							if (textlength <= mQuizName[i].length()) {

								if (mQuizName[i]
										.toLowerCase()
										.contains(
												editText.getText().toString()
														.toLowerCase().trim())) {
									array_sort.add(mQuizName[i]);
									array_id.add(mQuizIDs[i]);

								}
							}
							result = new String[array_sort.size()];

							for (int j = 0; j < array_sort.size(); j++) {
								result[j] = array_sort.get(j);
							}
						}
						listview.setAdapter(new CustomAlertAdapter(
								VisitActivity.this, array_sort));

					}

					@Override
					public void afterTextChanged(Editable s) {

					}

					@Override
					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}
				});

				// Sets functionality to the cancel button
				builder.setNegativeButton(R.string.app_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				myalertDialog = builder.show();

			}
		});

		Button rack = (Button) findViewById(R.id.rack_btn);
		if (db.getshowRackPor())
			rack.setVisibility(View.VISIBLE);
		else
			rack.setVisibility(View.GONE);
		rack.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// out_activity is set before the check, so it is true after any tap, whether or
				// not RackActivity opens. That screen opens only when at least one company and one
				// container group exist.
				out_activity = true;

				ArrayList<DistContGrp> cGrps = new ArrayList<DistContGrp>();
				cGrps = db.getAllContGrp();

				if (!db.getAllCompany().isEmpty() && !cGrps.isEmpty()) {

					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					Editor editor = prefs.edit();
					editor.putInt("length", 10);
					editor.apply();
					Intent myIntent = new Intent(VisitActivity.this,
							RackActivity.class);
					myIntent.putExtra("ID", ID);
					myIntent.putExtra("BeginDate", BeginDate
							);
					myIntent.putExtra("visit", visitID);
					myIntent.putExtra("pathID", pathID);
					myIntent.putExtra("accID", accID);
					startActivity(myIntent);
				}
				

			}
		});

		Button cancelVisitBtn = (Button) findViewById(R.id.CancelVisitBtn);
		try {
			// The cancel button is offered only when no visit ID was passed in. If visitID is
			// null, equals() throws, the catch ignores it, and the button keeps its layout
			// default.
			if (!visitID.equals("no")) {
				cancelVisitBtn.setVisibility(View.INVISIBLE);
			} else
				cancelVisitBtn.setVisibility(View.VISIBLE);
		} catch (Exception e) {

		}

		// Abandons the visit without recording it. It stops the countdown through the "svt"
		// preference and the stop flag, restores the stage preference, and clears the stored
		// reasons, activities and account before returning to ViewCustActivity for the same route.
		cancelVisitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(timer != null) {
					timer.cancel();
					timer = null;
				}
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				Editor editor1 = prefs.edit();
				editor1.putBoolean("svt", false);
				editor1.apply();
				stop = true;
				out_activity = true;
				SharedPreferences prefs1 = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				Editor editor = prefs1.edit();
				editor.putInt("stage", stage);
				editor.remove("checkedIDs");

				editor.remove("daIDs");
				editor.remove("accID");
				editor.apply();
				Intent myIntent1 = new Intent(VisitActivity.this,
						ViewCustActivity.class);
				myIntent1.putExtra("pathID", pathID);
				startActivity(myIntent1);
			}
		});

		Button finish = (Button) findViewById(R.id.finishVisitBtn);
		finish.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The visit is marked, the countdown stopped and the stored choices cleared only
				// after the not-sold check passes.
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				ArrayList<String> items = new ArrayList<String>();
				ArrayList<String> itemsDa = new ArrayList<String>();
				SharedPreferences prefsCheckedID = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext());
				String lo;
				// Loads the reason and activity IDs saved by the two checkbox dialogs; an empty
				// stored string leaves the matching list empty.
				lo = prefsCheckedID.getString("checkedIDs", "");
				if (!lo.equals(""))
					items = new ArrayList<String>(Arrays.asList(lo
							.split("\t")));

					lo = prefsCheckedID.getString("daIDs", "");
					if (!lo.equals(""))
						itemsDa= new ArrayList<String>(Arrays.asList(lo
								.split("\t")));
				// The not-sold rule applies only with the bill feature on, the "invoice_flag"
				// preference false, a unit setting of 1 requiring reasons, and at least one reason
				// existing. Then finishing needs at least one ticked reason; otherwise a toast is
				// shown and nothing below runs, so the timer and stored choices stay as they are.
				boolean miss_inv = prefs.getBoolean("invoice_flag", false);
				boolean add_ns = db.requireInsertNSReason(unitID) == 1;
				if(bill){
					if (!miss_inv && add_ns && !db.getAllReasons("", language).isEmpty()) {
						if (items.isEmpty()) {
							Toast.makeText(getApplicationContext(), R.string.visit_not_sell_msg, Toast.LENGTH_LONG).show();
							return;
						}
					}
				}
				if(timer != null) {
					timer.cancel();
					timer = null;
				}
				// From here on the visit counts as done: the customer is marked visited, both
				// timer loops are told to stop, and the per-visit preferences are cleared. Any
				// later send failure does not undo these steps.
				db.setCustVisited(accID);
				Editor editor3 = prefs.edit();
				editor3.putBoolean("svt", false);
				editor3.apply();
				stop = true;
				out_activity = true;
				Editor editor1 = prefsCheckedID.edit();
				editor1.putInt("stage", stage);
				editor1.remove("checkedIDs");
				editor1.remove("daIDs");
				editor1.remove("accID");
				
				editor1.apply();
				Intent userIntent = null;

				// A visit ID handed in by the caller is reused; otherwise the else branch creates
				// a new random upper-case ID. Both branches then store the visit with the begin
				// date from the intent and the current time as end date.
				if (visitID != null && !visitID.equals("no")) {
					Visit visit = new Visit();
					visit.setID(visitID);
					visit.setBeginDate(BeginDate
							);
					// Locale.ENGLISH keeps ASCII digits in the "yyyy/MM/dd HH:mm:ss" end date
					// whatever language the screen uses.
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
					java.util.Date date = new java.util.Date();
					visit.setEndDate(format.format(date).toString());
					EditText notesTxt = (EditText) findViewById(R.id.editvisitNote);

					String notes = new String(notesTxt.getText().toString()
							.getBytes(), Charset.forName("utf8"));
					visit.setNotes(db.getAccCode(accID));
					visit.setUserID(unitID);
					visit.setFlag(0);
					visit.setAccID(accID);
					visit.setVisitCode(1);
					visit.setVisitSent(1);
					visit.setVisitGPS(notes);
					db.createVisit(visit);
					// A fresh tracker supplies the position for the visit. A longitude of 0 is
					// taken as no fix, in which case no Location row is written or sent.
					GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
					
					Location locat = new Location();
					locat.setAltiTude(gpsTracker.getAltitude());
					locat.setLongiTude(gpsTracker.getLongitude());
					locat.setLatiTude(gpsTracker.getLatitude());
					Log.i("location", locat.getAltiTude() + "");
					Log.i("location", locat.getLongiTude() + "");

					if (locat.getLongiTude() != 0) {
						UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
						locat.setID(UUID.randomUUID().toString().toUpperCase());
						locat.setDate(format.format(date).toString());
						locat.setUserID(unitID);
						locat.setParentID(visitID);
						locat.setType(2);
						db.createLocation(locat);
						// In direct mode the location is sent at once through DirectCommander,
						// using the connection settings stored under the "In…" preference keys. An
						// exception is only printed, and the finish flow continues.
						if (direct) {
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							String ip = sp.getString("Inserver", "");
							String instance = sp.getString("instanse", "");
							String userName = sp.getString("Inusername", "");
							String pass = sp.getString("Inpassword", "");
							String dbName = sp.getString("Indatabase", "");
							DirectCommander dcService = new DirectCommander(ip,
									instance, dbName, userName, pass,
									VisitActivity.this);
							try {
								if ((locat.getLongiTude() != 0))
									dcService.SendLocation(locat);
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}
					// Each ticked reason and activity becomes a row linked to this visit ID. The
					// local-mode sends below read these rows back from the database.
					for (int i = 0; i < items.size(); i++) {
						db.createVisitNSReason(visitID, items.get(i));
					}
					for (int i = 0; i < itemsDa.size(); i++) {
						db.createVisitActivity(visitID, itemsDa.get(i));
					}
					// Direct mode sends the visit and its reasons, activities and quiz answers,
					// then the location again if there is a fix, and the customer if it is marked
					// new. The first exception ends the remaining sends and is only printed.
					if (direct) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						String ip = sp.getString("Inserver", "");
						String instance = sp.getString("instanse", "");
						String userName = sp.getString("Inusername", "");
						String pass = sp.getString("Inpassword", "");
						String dbName = sp.getString("Indatabase", "");
						DirectCommander dcService = new DirectCommander(ip,
								instance, dbName, userName, pass,
								VisitActivity.this);
						try {
							dcService.SendVisit(visit);
							dcService.SendVisitNS(visit);
							dcService.SendActivity(visit);
							dcService.SendVisitQuiz(visit);
							if ((locat.getLongiTude() != 0))
								dcService.SendLocation(locat);

							if (!(db.getNewCustomer(ID).equals("")))
								dcService.SendNewCust(ID);

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
					// Local mode sends each record through ServerData with the same handshake:
					// clear the "strok" and "strerr" preferences, start the send, then poll both
					// until one turns true. Records therefore go out one at a time, in the order
					// written here.
					if (local) {
						ServerData sd = new ServerData();
						if (locat.getLongiTude() != 0) {
							SharedPreferences prefs1 = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							Editor editor2 = prefs1.edit();
							editor2.putBoolean("strok", false);
							editor2.putBoolean("strerr", false);
							editor2.apply();
							if ((locat.getLongiTude() != 0))
								sd.sendLocationToServer(locat,
										VisitActivity.this);
							// wait until the server task reports success or error
							boolean st = false, er = false;
							// Keeps re-reading the two preference flags until the send reports
							// success or error; there is no timeout.
							while (!st && !er) {
								st = prefs.getBoolean("strok", false);
								er = prefs.getBoolean("strerr", false);
							}
						}
						ArrayList<String> item = db
								.getVisitNSReason(visit.getID());
						if (!item.isEmpty())
							for (int i = 0; i < item.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								String its = item.get(i);
								// Stored rows read "id\treasonId". The reason ID also fetches the
								// reason record sent along with it.
								String id = its.split("\t")[0];
								String rId = its.split("\t")[1];
								sd.sendNSReasonToServer(id, rId,
										db.getNSReason(rId), VisitActivity.this);
								boolean str = false, err = false;
								while (!str && !err) {
									str = prefs1.getBoolean("strok", false);
									err = prefs1.getBoolean("strerr", false);
								}
							}
						ArrayList<String> acts = db.getVisitActivity(visit
								.getID());
						if (!acts.isEmpty())
							for (int i = 0; i < acts.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								String its = acts.get(i);
								String id = its.split("\t")[0];
								String rId = its.split("\t")[1];
								sd.sendVActivityToServer(id, rId,
										VisitActivity.this);
								boolean str1 = false, err1 = false;
								while (!str1 && !err1) {
									str1 = prefs1.getBoolean("strok", false);
									err1 = prefs1.getBoolean("strerr", false);
								}
							}
						ArrayList<QuizVisitAnswer> qva = db
								.getVisitQuiz(visit.getID());
						if (!qva.isEmpty())
							for (int i = 0; i < qva.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								QuizVisitAnswer its = qva.get(i);
								sd.sendVisitQuizToServer(its, VisitActivity.this);
								boolean str1 = false, err1 = false;
								while (!str1 && !err1) {
									str1 = prefs1.getBoolean("strok", false);
									err1 = prefs1.getBoolean("strerr", false);
								}
							}
						// st starts true, so the visit is sent when there is no new customer to
						// upload. With a new customer, st takes the result of that upload: success
						// marks the customer as synchronized and lets the visit follow, while an
						// error shows "ERROR" and returns to the customer list without sending the
						// visit.
						boolean st = true;
						if (!(db.getNewCustomer(ID).equals(""))) {
							SharedPreferences prefs1 = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							Editor editor2 = prefs1.edit();
							editor2.putBoolean("strok", false);
							editor2.putBoolean("strerr", false);
							editor2.apply();
							boolean er = false;
							Customer cust = db
									.getCustByID(ID);
							Account acc = db
									.getCustomerAcc(ID);
							PathCust path = db.getCustomerPath
									(ID);
							sd.sendCustomerToServer(unitID, cust, acc, path,
									VisitActivity.this);
							do {
								st = prefs.getBoolean("strok", false);
								er = prefs.getBoolean("strerr", false);
							} while (!st && !er);
							if (st)
								db.setCustomerSynchronized(cust.getID());
						}
						// The success path starts no screen here, so the user stays on this screen
						// after sendVisitToServer is called.
						if (st) {

							sd.sendVisitToServer(pathID, visit,
									VisitActivity.this);

						} else {
							Toast.makeText(getApplicationContext(), "ERROR",
									Toast.LENGTH_LONG).show();
							userIntent = new Intent(VisitActivity.this,
									ViewCustActivity.class);
							userIntent.putExtra("pathID", pathID);
							startActivity(userIntent);
						}
					}

					else {
						// Without local mode, including direct mode, the flow ends by returning to
						// the customer list for the same route.
						userIntent = new Intent(VisitActivity.this,
								ViewCustActivity.class);
						userIntent.putExtra("pathID", pathID);
						startActivity(userIntent);
					}

				} else {
					UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
					// The new ID is stored in the static field, so code that reads visitID after
					// this point sees the generated ID rather than "no".
					visitID = UUID.randomUUID().toString().toUpperCase();
					Visit visit = new Visit();
					visit.setID(visitID);

					visit.setBeginDate(BeginDate
							);
					SimpleDateFormat format = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
					java.util.Date date = new java.util.Date();
					visit.setEndDate(format.format(date).toString());
					EditText notesTxt = (EditText) findViewById(R.id.editvisitNote);

					String notes = new String(notesTxt.getText().toString()
							.getBytes(), Charset.forName("utf8"));
					visit.setNotes(db.getAccCode(accID));
					visit.setUserID(unitID);
					visit.setFlag(0);
					visit.setAccID(accID);
					visit.setVisitCode(1);
					visit.setVisitSent(1);
					// In this branch the visit's GPS field takes the note text directly.
					visit.setVisitGPS(notesTxt.getText().toString());
					db.createVisit(visit);
					GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
					
					Location locat = new Location();
					locat.setAltiTude(gpsTracker.getAltitude());
					locat.setLongiTude(gpsTracker.getLongitude());
					locat.setLatiTude(gpsTracker.getLatitude());
					Log.i("location1", locat.getAltiTude() + "");
					Log.i("location1", locat.getLongiTude() + "");
					if (locat.getLongiTude() != 0) {
						UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
						locat.setID(UUID.randomUUID().toString().toUpperCase());
						locat.setDate(format.format(date).toString());
						locat.setUserID(unitID);
						locat.setParentID(visitID);
						locat.setType(2);
						db.createLocation(locat);
						if (direct) {
							SharedPreferences sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							String ip = sp.getString("Inserver", "");
							String instance = sp.getString("instanse", "");
							String userName = sp.getString("Inusername", "");
							String pass = sp.getString("Inpassword", "");
							String dbName = sp.getString("Indatabase", "");
							DirectCommander dcService = new DirectCommander(ip,
									instance, dbName, userName, pass,
									VisitActivity.this);
							try {
								if ((locat.getLongiTude() != 0))
									dcService.SendLocation(locat);
							} catch (Exception e) {

								e.printStackTrace();
							}
						}
					}
					for (int i = 0; i < items.size(); i++) {
						db.createVisitNSReason(visitID, items.get(i));
					}
					for (int i = 0; i < itemsDa.size(); i++) {
						db.createVisitActivity(visitID, itemsDa.get(i));
					}
					if (direct) {
						SharedPreferences sp = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						String ip = sp.getString("Inserver", "");
						String instance = sp.getString("instanse", "");
						String userName = sp.getString("Inusername", "");
						String pass = sp.getString("Inpassword", "");
						String dbName = sp.getString("Indatabase", "");
						DirectCommander dcService = new DirectCommander(ip,
								instance, dbName, userName, pass,
								VisitActivity.this);
						try {
							dcService.SendVisit(visit);
							dcService.SendVisitNS(visit);
							dcService.SendActivity(visit);
							dcService.SendVisitQuiz(visit);
							if ((locat.getLongiTude() != 0))
								dcService.SendLocation(locat);

							if (!(db.getNewCustomer(ID).equals("")))
								dcService.SendNewCust(ID);

						} catch (Exception e) {

							e.printStackTrace();
						}
					}
					// Same one-record-at-a-time handshake as in the branch for an existing visit.
					if (local) {
						ServerData sd = new ServerData();
						if (locat.getLongiTude() != 0) {
							SharedPreferences prefs1 = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							Editor editor2 = prefs1.edit();
							editor2.putBoolean("strok", false);
							editor2.putBoolean("strerr", false);
							editor2.apply();
							sd.sendLocationToServer(locat, VisitActivity.this);
							boolean str = false, err = false;
							while (!str && !err) {
								str = prefs1.getBoolean("strok", false);
								err = prefs1.getBoolean("strerr", false);
							}
						}
						ArrayList<String> item = db
								.getVisitNSReason(visit.getID());
						if (!item.isEmpty())
							for (int i = 0; i < item.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								String its = item.get(i);
								String id = its.split("\t")[0];
								String rId = its.split("\t")[1];
								sd.sendNSReasonToServer(id, rId,
										db.getNSReason(rId), VisitActivity.this);
								boolean str = false, err = false;
								while (!str && !err) {
									str = prefs1.getBoolean("strok", false);
									err = prefs1.getBoolean("strerr", false);
								}
							}
						ArrayList<String> acts = db.getVisitActivity(visit
								.getID());
						if (!acts.isEmpty())
							for (int i = 0; i < acts.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								String its = acts.get(i);
								String id = its.split("\t")[0];
								String rId = its.split("\t")[1];
								sd.sendVActivityToServer(id, rId,
										VisitActivity.this);
								boolean str1 = false, err1 = false;
								while (!str1 && !err1) {
									str1 = prefs1.getBoolean("strok", false);
									err1 = prefs1.getBoolean("strerr", false);
								}
							}
						ArrayList<QuizVisitAnswer> qva = db
								.getVisitQuiz(visit.getID());
						if (!qva.isEmpty())
							for (int i = 0; i < qva.size(); i++) {
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								Editor editor2 = prefs1.edit();
								editor2.putBoolean("strok", false);
								editor2.putBoolean("strerr", false);
								editor2.apply();
								QuizVisitAnswer its = qva.get(i);
								sd.sendVisitQuizToServer(its, VisitActivity.this);
								boolean str1 = false, err1 = false;
								while (!str1 && !err1) {
									str1 = prefs1.getBoolean("strok", false);
									err1 = prefs1.getBoolean("strerr", false);
								}
							}
						boolean st = true;
						if (!(db.getNewCustomer(ID).equals(""))) {
							SharedPreferences prefs1 = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							Editor editor2 = prefs1.edit();
							editor2.putBoolean("strok", false);
							editor2.putBoolean("strerr", false);
							editor2.apply();
							boolean er = false;
							Customer custM = db.getCustByID(ID);

							Account acc = db.getCustomerAcc(ID);
							PathCust path = db.getCustomerPath
									(ID);
							sd.sendCustomerToServer(unitID, custM, acc, path,
									VisitActivity.this);
							do {
								st = prefs1.getBoolean("strok", false);
								er = prefs1.getBoolean("strerr", false);
							} while (!st && !er);
							if (st)
								db.setCustomerSynchronized(custM.getID());
							
						}
						if (st) {
							sd.sendVisitToServer(pathID, visit,
									VisitActivity.this);

						} else {
							Toast.makeText(getApplicationContext(), "ERROR",
									Toast.LENGTH_LONG).show();
							userIntent = new Intent(VisitActivity.this,
									ViewCustActivity.class);
							userIntent.putExtra("pathID", pathID);
							startActivity(userIntent);
						}
					}

					else {

						userIntent = new Intent(VisitActivity.this,
								ViewCustActivity.class);
						userIntent.putExtra("pathID", pathID);
						startActivity(userIntent);
					}

				}
				
			}
		});
	}

	/**
	 * Inflates the visit menu; no item handler is defined on this screen.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.visit, menu);
		return true;
	}

	/**
	 * Counts the visit time down once per second and stores each formatted value in "vt_msg" for
	 * VisitTimerViewTask to display. Example: with 900 seconds it stores "00:15:00", sleeps, and
	 * decrements. After storing "00:00:00" and sleeping once more, pid reaches -1, the over-time
	 * toast is posted, and the loop ends about 901 seconds after starting. An external stop ends
	 * it earlier, and stop is set true on exit, which also ends the display loop.
	 */
	class VisitTimerTask implements Runnable {

		@Override
		public void run() {

			Log.d("Visit Timer", "run timer");
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			Editor editor = prefs.edit();
			// Marks the countdown as running so that onCreate starts no second countdown thread
			// while this one is recorded.
			editor.putBoolean("svt", true);
			editor.apply();
			try {
				 int pid = visitTime;
				do {

					Log.d("Visit Timer", getDurationString(pid));
					String time = getDurationString(pid);
					SharedPreferences prefs1 = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					Editor editor1 = prefs1.edit();
					editor1.putString("vt_msg", time);
					editor1.apply();
					Thread.sleep(1000);

					pid--;
					if (pid == -1) {
						Message message = new Message();
						handler2.sendMessage(message);
					}
				} while (pid != -1 && !stop);
				 stop = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
	}
	
	
	/**
	 * Copies "vt_msg" to the main thread every second through handler1. It ends when the visit
	 * stops or another screen is opened; the countdown keeps writing to preferences after that
	 * point.
	 */
	class VisitTimerViewTask implements Runnable {

		@Override
		public void run() {
			try {
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
			
			do {
                           Message message = new Message();
                            message.obj = prefs.getString("vt_msg", "");
                            handler1.sendMessage(message);
                            Thread.sleep(1000);
			} while (!stop && !out_activity);
			} catch (Exception e) {
				
			}
		}
	}
	
	
	/**
	 * Splits a second count into hours, minutes and seconds. Example: 3725 gives 1, 2 and 5; since
	 * 5 is odd the result is "01:02 05", while 3724 gives "01:02:04". The separator flips every
	 * second, and a count of 0 always gives "00:00:00", which handler1 turns red.
	 */
	private String getDurationString(int seconds) {
		int hours = seconds / 3600;
		int minutes = (seconds % 3600) / 60;
		seconds = seconds % 60;
		// alternate ':' and ' ' between minutes and seconds so the clock blinks
		if (seconds % 2 == 0) {
			return twoDigitString(hours) + ":" + twoDigitString(minutes) + ":" + twoDigitString(seconds);
		} else {
			return twoDigitString(hours) + ":" + twoDigitString(minutes) + " " + twoDigitString(seconds);
		}
	}

	/**
	 * Pads one-digit values with a leading zero: 0 gives "00", 7 gives "07", 12 stays "12". Values
	 * of 100 or more keep all their digits.
	 */
	private String twoDigitString(int number) {
		if (number == 0) {
			return "00";
		}

		if (number / 10 == 0) {
			return "0" + number;
		}

		return String.valueOf(number);
	}

	/**
	 * Builds the location confirmation for any dialog id; it is reached through showDialog(1) from
	 * the GPS button, and managed dialogs are built once per id and then reused. Yes writes the
	 * tracker's current position to the customer record and its new-customer entry, but only when
	 * the longitude is non-zero. No just closes the dialog.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(VisitActivity.this)
				.setIcon(R.drawable.invoice_logo)
				.setTitle(R.string.change_gps_msg)
				.setPositiveButton(R.string.app_yes,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								if (gpsTracker.getLongitude() != 0) {
									((TextView) findViewById(R.id.gps_text))
											.setText(gpsTracker.getLatitude()
													+ ","
													+ gpsTracker.getLongitude());
									Customer cust = new Customer();
									cust = db.getCustByID(ID);
									cust.setLatitude((float) gpsTracker
											.getLongitude());
									cust.setLongitude((float) gpsTracker
											.getLatitude());
									db.updateCustomer(cust);
									if (db.IsCustNew(ID))
										db.updateNewCust(ID);
									else
										db.createNewCust(ID);
								}
							}
						})
				.setNeutralButton(R.string.app_no,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						}).create();
	}
	
	/**
	 * super is not called, so the back key does nothing. The screen is left through the cancel or
	 * finish buttons, which clear the stored visit choices, or through one of the sub-screens.
	 */
	@Override
	public void onBackPressed() {
		// back navigation is disabled while a visit is open
	}
}
