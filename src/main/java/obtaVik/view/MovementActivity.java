/*
 * Shows the debit and credit movements of one customer account over a period, as a list on screen
 * and as an HTML report. onCreate reads preferences and intent extras into static fields and
 * chooses the period. It then merges bills, bill payments, payments and customer movements from
 * DatabaseController into parallel arrays, adds a totals row and passes the arrays to the list
 * adapter. The same figures are written as HTML to ObtaVik/index.html on external storage, and a
 * WebView renders that file into a JPEG for the share button. Long-pressing a row, the print
 * button and the print dialog then reuse index.html or the static IDs to reprint receipts, open
 * bill details or start a printing screen.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.NumberToArabic;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CurrencyInfo;
import obtaVik.model.Pay;

/**
 * Most state lives in static fields, so an instance sees whatever the previous instance left
 * there. onCreate overwrites the period, flags and file name each time. ID, accID, BeginDate and
 * pathID are reassigned only when the launching intent carries extras, and keep older values
 * otherwise.
 */
public class MovementActivity extends Activity {

	/**
	 * Request code passed to startActivityForResult when asking the user to turn Bluetooth on.
	 * onActivityResult matches it to open the print screen once the adapter is enabled.
	 */
	static final int REQUEST_ENABLE_BT = 1;
	DatabaseController db;
	/**
	 * "no" is also what onCreate stores when the intent has no extras. The value is forwarded
	 * unchanged to the print, Wi-Fi, bill detail and visit screens.
	 */
	static String visitID = "no";
	static String accID;
	static String ID = "";
	static String BeginDate = "";
	static String pathID = "";
	/**
	 * HTML of the movement report from the latest onCreate. After a receipt has been printed
	 * without preview, it is written back to index.html so the shared file shows the report again
	 * instead of the receipt.
	 */
	static String file_content = "";
	static String unitID = "";
	static String language = "en";
	/**
	 * Only read in onCreate: an empty or null value turns on overview mode and a wide viewport for
	 * the report WebView.
	 */
	static String flag = "";
	static String payTypeID, recTypeID;
	/**
	 * Holds the off-screen WebView from the moment loading starts until onPageFinished has created
	 * the print job, so that the view stays reachable while it loads.
	 */
	private WebView myWebView;
	/**
	 * Random base name for the JPEG snapshot of the report. It is shared by the snapshot writer
	 * and the share button, which both build the same ObtaVik/<fileName>.jpg path.
	 */
	static String fileName = "";
	private Button bt_share;
	/**
	 * Loaded from integer preferences where 1 means true. wifiDefault and BTDefault choose the
	 * print route. noPrev prints straight through the system print service. from_accountBalance
	 * chooses the back target and is forwarded to every screen started from here.
	 */
	static boolean wifiDefault, BTDefault, noPrev, from_accountBalance;
	/**
	 * Period limits in dd-MM-yyyy form, as onCreate sets them. getCustBalance falls back to these
	 * static values when the firstPeriod and endPeriod preferences are missing.
	 */
	static String firstPeriod = "", endPeriod = "";
	/**
	 * Number of days, ending today, that the period covers. Zero makes onCreate take the period
	 * limits from the database instead.
	 */
	static int ExpLstDays;
	/**
	 * Logo file placed in both the report and the receipt HTML. An empty or null value leaves out
	 * the whole logo row.
	 */
	static String ImagePath = "";
	/**
	 * Report margins read from preferences. A positive padding adds a topmargin attribute and a
	 * spacer table at the top of the report body.
	 */
	static int padding = 0, padding_bottom = 0;
	/**
	 * DecimalFormat patterns that setFormat rebuilds on every call. patternPrice keeps a mandatory
	 * integer zero, so values below one still show a leading 0.
	 */
	public static String patternPrice = "#,###,###,###,###0",
			patternPrice_sec = "#,###,###,###,###", patternQty = "#,###,###,###0";

	/**
	 * Resets the three patterns to their base forms and then appends a decimal point and one 0 per
	 * digit, so repeated calls never pile up digits. For example, priceFloat 2 and qtyFloat 3 give
	 * "#,###,###,###,###0.00", "#,###,###,###,###.00" and "#,###,###,###0.000". A count of zero
	 * leaves out the decimal point completely.
	 */
	public void setFormat(int priceFloat, int qtyFloat) {
		PRICE_DIGIT = priceFloat;
		QTY_DIGIT = qtyFloat;
		patternPrice = "#,###,###,###,###0";
		patternPrice_sec = "#,###,###,###,###";
		patternQty = "#,###,###,###0";
		int i = 0;
		if (priceFloat > 0) {
			patternPrice += ".";
			patternPrice_sec += ".";
		}
		if (qtyFloat > 0) {
			patternQty += ".";
		}

		for (i = 0; i < priceFloat; i++) {
			patternPrice += "0";
			patternPrice_sec += "0";
		}

		for (i = 0; i < qtyFloat; i++) {
			patternQty += "0";
		}
	}

	/**
	 * Digit counts kept by setFormat. They are not read anywhere else in this class.
	 */
	static int PRICE_DIGIT = 0;
	static int QTY_DIGIT = 0;


	/**
	 * Re-reads the priceFloat and qtyFloat preferences on every call, so a changed setting takes
	 * effect without restarting the activity. With priceFloat 2, 0.5 becomes "0.50" and 1234.5
	 * becomes "1,234.50". Every negative value counts as below 1000 and so uses patternPrice.
	 */
	public String customFormatPrice(double value) {
		SharedPreferences prefs;
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));
		// Locale.US forces a comma for grouping and a point for decimals. onCreate changes the
		// default locale to the chosen language, and without this the output separators would
		// follow that language.
		DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
		// patternPrice_sec drops the mandatory integer zero, which has no effect once the integer
		// part is at least 1000.
		if (value < 1000) {
			formatter.applyPattern(patternPrice);
		} else {
			formatter.applyPattern(patternPrice_sec);
		}
		Log.i("value in custom ", value + "");
		return formatter.format(value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences prefs;


		// The price and quantity digit counts are pushed into both this class and Utility before
		// any amounts are formatted below.
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("priceFloat", 0));
		Utility.setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));



		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		language = "en";
		language = prefs.getString("language", language);
		// The default locale and the resource configuration are switched before setContentView, so
		// layout text and getString calls later in onCreate resolve in the chosen language, for
		// example "ar".
		Locale myLocale = new Locale(language);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_movement);
		// The stored padding values are read with the current static values as defaults, so a
		// missing preference keeps whatever an earlier instance stored.
		padding = prefs.getInt("padding", padding);
		padding_bottom = prefs.getInt("padding_bottom", padding_bottom);
		String n = Environment.getExternalStorageDirectory().toString() + "/ObtaVik/bLogo.jpg";
		// When DIST_LOGO is 1 the logo is the fixed bLogo.jpg in the ObtaVik folder. Otherwise it
		// is the print_img preference, which defaults to an empty string and then leaves out the
		// logo.
		if (prefs.getInt("DIST_LOGO", 0) == 1) {
			ImagePath = n;
		} else {
			ImagePath = prefs.getString("print_img", "");
		}
		if (prefs.getInt("wifide", 0) == 1) {
			wifiDefault = true;
		} else {
			wifiDefault = false;
		}

		if (prefs.getInt("btde", 0) == 1) {
			BTDefault = true;
		} else {
			BTDefault = false;
		}
		if (prefs.getInt("noprev", 0) == 1) {
			noPrev = true;
		} else {
			noPrev = false;
		}
		fileName = "";
		// Builds an 11-character name from the 62 letters and digits using java.util.Random. Each
		// onCreate writes its snapshot under a new name.
		String AlphaNumericString = new String(
				"0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz");
		int len = AlphaNumericString.length();
		Random rand = new Random();
		for (int i = 0; i < 11; i++)
			fileName += AlphaNumericString.charAt(rand.nextInt(len));
		File dir = new File(
				Environment.getExternalStorageDirectory() + "/ObtaVik",
				fileName + ".jpg");
		// A file left with the same name is removed, so the share button cannot send a stale image
		// before the new snapshot is written.
		if (dir.exists()) {
			dir.delete();
		}
		final WebView web = (WebView) findViewById(R.id.chatVieww);
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setSaveFormData(true);
		web.getSettings().setBuiltInZoomControls(true);
		// flag stays as set elsewhere. Only an empty or null value turns on the wide viewport and
		// overview scaling.
		if (flag == null || flag.isEmpty()) {
			web.getSettings().setLoadWithOverviewMode(true);
			web.getSettings().setUseWideViewPort(true);
		}
		// The WebView is only used to render index.html into an image. onPageFinished can run for
		// each load, and each run overwrites the same JPEG.
		web.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView W, String url) {
				// Once the page is rendered, save a JPEG snapshot of it for sharing
				W.postDelayed(new Runnable() {
					@Override
					public void run() {
						// Runs 200 ms after the page finishes loading, so the content is laid out
						// before it is captured. The picture size sets the bitmap size, so a
						// taller report gives a taller image.
						Picture picture = web.capturePicture();
						// The view is hidden once it has been captured, and the list view carries
						// the on-screen report.
						web.setVisibility(View.GONE);
						// Draws the captured picture into an ARGB_8888 bitmap of the same width
						// and height, then compresses it as a JPEG at quality 100 into memory
						// before writing it to the file.
						Bitmap b = Bitmap.createBitmap(
								picture.getWidth(), picture.getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas c = new Canvas(b);

						picture.draw(c);

						File dir = new File(
								Environment
										.getExternalStorageDirectory()
										+ "/ObtaVik",
								fileName + ".jpg");

						try {
							// Creates or overwrites ObtaVik/<fileName>.jpg. An IOException is only
							// printed, so a failed write leaves the share button showing its
							// no-file toast or sending whatever was written.
							dir.createNewFile();
							FileOutputStream fOut = new FileOutputStream(dir);
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							b.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							fOut.write(baos.toByteArray());

							fOut.close();
							web.setVisibility(View.GONE);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}, 200);
			}

			// Returning false lets this WebView load any link from the page itself instead of
			// handing it to another app.
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				return false;
			}
		});

		bt_share = (Button) findViewById(R.id.share_imagee);
		// Shares the snapshot written by onPageFinished. Tapping before the 200 ms capture has
		// finished finds no file and shows the toast instead.
		bt_share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent();
				File imgFile = new File(
						Environment.getExternalStorageDirectory()
								+ "/ObtaVik", fileName + ".jpg");
				String n = "file:///sdcard/ObtaVik/" + fileName + ".jpg";
				Uri imageUri = FileProvider.getUriForFile(
						MovementActivity.this,
						"com.obtavik.provider",
						imgFile);
				Log.d("File path ", imgFile.getPath());
				Log.d("File path ", n);
				shareIntent.setAction(Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				// Only an existing JPEG is attached as EXTRA_STREAM and offered through the system
				// chooser.
				if (imgFile.exists()) {
					shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
					startActivity(Intent.createChooser(shareIntent,
							"Share Image"));
				} else {
					Toast.makeText(getBaseContext(),
							"no file to share", Toast.LENGTH_LONG).show();
				}

			}
		});

		// Handle used for every query in onCreate and in the long-click and print listeners.
		db = DatabaseController.getInstance(this);


		Intent intent = getIntent();
		String customerID = "";
		// A missing extras bundle makes getExtras() return null. The NullPointerException lands in
		// the catch, which resets only visitID and from_accountBalance. customerID then stays
		// empty, and that empty value is what getCustBalance later receives.
		try {
			customerID = intent.getExtras().getString("ID");
			ID = customerID;
			visitID = intent.getExtras().getString("visit");
			BeginDate = intent.getExtras().getString("BeginDate");
			pathID = intent.getExtras().getString("pathID");
			accID = intent.getExtras().getString("accID");
			from_accountBalance = intent.getExtras().getBoolean("from_accountBalance");
		} catch (Exception e) {
			visitID = "no";
			from_accountBalance = false;
		}
		// unitID keeps its earlier static value when the preference is absent. It selects the
		// expiry settings that define the period.
		unitID = prefs.getString("unitID", unitID);
		ExpLstDays = db.getExpLstDays(unitID);
		SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
		Date dateobj = new Date();
		String today = df.format(dateobj).toString();

		// With ExpLstDays 0 the period comes from the unit's stored expiry dates. Otherwise it is
		// a rolling window ending today.
		if (ExpLstDays == 0) {

			firstPeriod = db.getExpFromDate(unitID);
			endPeriod = db.getExpToDate(unitID);
			// Keeps only the part before the first space, then reverses the three dash-separated
			// parts. A year-month-day value becomes day-month-year, which is the form used for the
			// on-screen label and the queries. A value without two dashes throws
			// ArrayIndexOutOfBoundsException here.
			firstPeriod = firstPeriod.split(" ")[0];
			String[] parts = firstPeriod.split("-");
			firstPeriod = parts[2] + "-" + parts[1] + "-" + parts[0];
			int bToCurDay = prefs.getInt("bToCurDay", 0);
			int bExpMatch = prefs.getInt("bExpMatch", 0);
			// When bToCurDay is 0, the end is taken from the account's match date if bExpMatch is
			// 1, or from the unit's to-date otherwise, and both are reformatted. For any other
			// bToCurDay, endPeriod keeps the value getExpToDate returned, without reformatting.
			if (bToCurDay == 0) {
				if (bExpMatch == 1) {
					endPeriod = db.getMatchDate(accID);
					endPeriod = endPeriod.split(" ")[0];
					parts = endPeriod.split("-");
					endPeriod = parts[2] + "-" + parts[1] + "-" + parts[0];
				} else {
					endPeriod = endPeriod.split(" ")[0];
					parts = endPeriod.split("-");
					endPeriod = parts[2] + "-" + parts[1] + "-" + parts[0];
				}
			}

		} else {
			// Counts today as the first day. With ExpLstDays 7 the calendar goes back 6 days, so
			// the window covers 7 days. With 1, both limits are today.
			Calendar cal = Calendar.getInstance();
			cal.setTime(dateobj);
			cal.add(Calendar.DATE, -ExpLstDays + 1);
			firstPeriod = df.format(cal.getTime());
			endPeriod = today;
		}
		Log.i("firstPeriod", "firstPeriod" + firstPeriod);
		Log.i("endPeriod", "endPeriod" + endPeriod);

		// SORG 0 collapses the two original-currency header cells to width 1 and, further down,
		// passes null instead of the currency column arrays to the adapter.
		int sorg = prefs.getInt("SORG", 0);
		Boolean balLogin = prefs.getBoolean("SOB1", false);

		TextView org_c = (TextView) findViewById(R.id.Tv_org_debit);
		TextView org_d = (TextView) findViewById(R.id.Tv_org_credit);
		if (sorg == 0) {
			org_c.setText("");
			org_c.setWidth(1);
			org_d.setText("");
			org_d.setWidth(1);
		}
		String[] curArr;
		float lastRate = 1;
		String lastCur = "";
		String lang = prefs.getString("language", "en");
		// getCurrency returns a tab-separated text whose first field is shown as the currency and
		// whose second is the rate. Each stored amount below is divided by this rate: an amount of
		// 150 at rate 1.5 is shown as 100. An empty result keeps rate 1 and a blank name.
		String cur = db.getCurrency(db.getAccCurrency(accID), lang);
		Log.d("curArr", cur + "curArr");
		Log.d("curArr accID", accID);

		if (!cur.equals("")) {
			curArr = cur.split("\t");
			lastCur = curArr[0];
			lastRate = Utility.tryParseFloatf(curArr[1]);
		}
		TextView curName = (TextView) findViewById(R.id.cur_name);
		String currencyTitle = getResources().getString(R.string.bil_cur);
		curName.setText(currencyTitle + " " + lastCur);
		TextView custName = (TextView) findViewById(R.id.cust_name);

		// The customer name and account name are joined in the reverse order for "ar", so the
		// customer name is read first in both layouts.
		String cusNamSt = db.getCustomerName(ID, lang);

		String accName = db.getAccName(accID, lang);
		if (lang.equals("ar")) {
			custName.setText(cusNamSt + " - " + accName);
		} else {
			custName.setText(accName + " - " + cusNamSt);
		}
		// getOldBalance returns the opening balance as text. An empty text or "0" shows a zero
		// label. Any other value is converted at lastRate and shown without its sign: a stored
		// -300 at rate 1 is shown as 300. ResUpdate keeps the same text for the Bluetooth print
		// entries.
		String customerBalance = db.getOldBalance(ID);
		TextView oldBal = (TextView) findViewById(R.id.old_balance);
		String ResUpdate = "";
		if (!customerBalance.equals("") && !customerBalance.equals("0")) {
			String oldBalance_s = "" + (Utility.tryParseFloatf(customerBalance)
					/ lastRate);
			float oldBalance = Utility.tryParseFloatf(oldBalance_s);
			if (oldBalance < 0) {
				oldBalance = oldBalance * (-1);
				if (lang.equals("ar")) {
					oldBal.setText("الرصيد السابق  " + oldBalance);
					ResUpdate = "الرصيد السابق  " + oldBalance;
				} else {
					oldBal.setText("Opening Balance " + oldBalance);
					ResUpdate = "Opening Balance " + oldBalance;
				}
			} else {
				if (lang.equals("ar")) {
					oldBal.setText("الرصيد السابق  " + oldBalance);
					ResUpdate = "الرصيد السابق  " + oldBalance;
				} else {
					oldBal.setText("Opening Balance " + oldBalance);
					ResUpdate = "Opening Balance " + oldBalance;
				}
			}
		} else {
			if (lang.equals("ar")) {
				oldBal.setText("الرصيد السابق 0");
				ResUpdate = "الرصيد السابق 0";
			} else {
				oldBal.setText("Opening Balance 0");
				ResUpdate = "Opening Balance 0";
			}
		}

		TextView dateTv = (TextView) findViewById(R.id.date_balance);
		dateTv.setText("From : " + firstPeriod + "   To : " + endPeriod);

		// Every source below is reshaped into one 12-field tab layout: key, date, amount, ref,
		// number, currency, title, notes, sent flag, rate, kind and pay type. The main loop reads
		// these fields by position.
		ArrayList<String> list = new ArrayList<String>();


		// All four queries use the period chosen above. Bills, bill payments and payments are
		// filtered by account, while customer movements are filtered by customer ID.
		ArrayList<String> bills = db.getBillsForCustomer(accID, lang, firstPeriod, endPeriod);
		ArrayList<String> billPays = db.getBillPays(accID, firstPeriod, endPeriod);
		ArrayList<String> payment = db.getPaymentForCustomer(accID, lang, firstPeriod, endPeriod);
		ArrayList<String> customerMove = db.getCustmerMovement(ID, lang, firstPeriod, endPeriod);
		Log.i("customerMove customerMove", "" + customerMove.size());



		// Each payment row gets the key "s" plus its field 9 payment ID, which the long-press
		// handler strips back off for a reprint. Its amount is field 1, or field 2 when field 1 is
		// zero. For example, fields D,0,250,T,N,1,1.5,1,1,42 become s42,D,250.0, three empty
		// fields, T,N,1,1.5,1,1.
		for (int i = 0; i < payment.size(); i++) {
			String[] split = payment.get(i).split("\t");
			float newValue = 0;
			if (Float.parseFloat(split[1]) == 0) {
				newValue = Float.parseFloat(split[2]);
			} else {
				newValue = Float.parseFloat(split[1]);
			}
			payment.set(
					i,
					"s" + split[9] + "\t" + split[0] + "\t" + newValue + "\t" + "" + "\t" + "" + "\t" + ""
							+ "\t" + split[3] + "\t" + split[4] + "\t" + split[5] + "\t" + split[6] + "\t"
							+ split[7] + "\t" + split[8]);
		}


		// A bill payment whose field 1 is zero is treated as paid out: its amount comes from field
		// 2 and its kind is -1, which places it in the debit column. Otherwise it is a receipt
		// with kind 1, which places it in the credit column. The pay type is always 1, so these
		// rows count toward the totals. The key stays a bare "s", so a long press on such a row
		// does nothing.
		for (int i = 0; i < billPays.size(); i++) {
			String[] split = billPays.get(i).split("\t");
			float newValue = 0;

			String from = "";
			String isReceived = "-1";
			if (Float.parseFloat(split[1]) == 0) {
				newValue = Float.parseFloat(split[2]);
				from = getResources().getString(
						R.string.visit_pay_btn);
				isReceived = "-1";
			} else {
				newValue = Float.parseFloat(split[1]);
				from = getResources().getString(
						R.string.visit_rec_btn);
				isReceived = "1";
			}
			billPays.set(
					i,
					"s" + "\t" + split[0] + "\t" + newValue + "\t" + "" + "\t" + "" + "\t" + ""
							+ "\t" + from + "\t" + split[4] + "\t" + split[5] + "\t" + split[6] + "\t"
							+ isReceived + "\t" + "1");
		}

		// The rows are concatenated as bills, then bill payments, then payments. The list and the
		// HTML report show them in this array order, and the HTML report reverses it.
		for (int i = 0; i < bills.size(); i++) {
			list.add(bills.get(i));
		}

		for (int i = 0; i < billPays.size(); i++) {
			list.add(billPays.get(i));
		}

		for (int i = 0; i < payment.size(); i++) {
			list.add(payment.get(i));
		}

		String[] splitkey = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			splitkey[i] = list.get(i).split("\t")[1];
		}

		ArrayList<String> listo = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++) {
			listo.add(list.get(i));
		}
		Arrays.sort(splitkey);
		// Each parallel array holds every merged row, then every customer movement, then two extra
		// slots: a totals row and a blank row. Indexes 0 to listo.size()-1 come from listo and the
		// next customerMove.size() from customerMove.
		final String[] myStrings = new String[listo.size() + customerMove.size() + 2];
		String[] titlestr = new String[listo.size() + customerMove.size() + 2];
		String[] datestr = new String[listo.size() + customerMove.size() + 2];
		String[] debitstr = new String[listo.size() + customerMove.size() + 2];
		String[] creditstr = new String[listo.size() + customerMove.size() + 2];
		String[] debitstrC = new String[listo.size() + customerMove.size() + 2];
		String[] creditstrC = new String[listo.size() + customerMove.size() + 2];
		String[] refstr = new String[listo.size() + customerMove.size() + 2];
		String[] numberstr = new String[listo.size() + customerMove.size() + 2];
		String[] currencystr = new String[listo.size() + customerMove.size() + 2];

		String[] notestr = new String[listo.size() + customerMove.size() + 2];
		String[] insertedstr = new String[listo.size() + customerMove.size() + 2];
		Integer[] Kindsstr = new Integer[listo.size() + customerMove.size() + 2];
		Integer[] payTypestr = new Integer[listo.size() + customerMove.size() + 2];

		// These count only rows whose pay type is not 0. They feed the totals and the current
		// balance in the HTML report, not the totals row of the list.
		float totaldebit = 0.0f;
		float totalcredit = 0.0f;


		for (int i = 0; i < listo.size(); i++) {
			String[] split = listo.get(i).split("\t");


			myStrings[i] = split[0];

			titlestr[i] = split[6];
			datestr[i] = split[1];

			// _debitNe is the amount in the account currency. _debitNe_s uses the row's own rate
			// from field 9, with the currency code from getCurCode appended for the
			// original-currency columns. A rate of 0 in field 9 gives Infinity or NaN.
			String _debitNe = Utility
					.formatPrice2((Float.parseFloat(split[2]) / lastRate));
			String _debitNe_s = Utility
					.formatPrice2((Float.parseFloat(split[2]) / Float
							.parseFloat(split[9])));

			refstr[i] = split[3];
			numberstr[i] = split[4];
			currencystr[i] = split[5];

			notestr[i] = split[7];
			// A sent flag of 1 shows "Sent". Any other integer shows "Not Sent", and a non-integer
			// throws.
			insertedstr[i] = Integer.parseInt(split[8]) == 1 ? "Sent"
					: "Not Sent";
			Kindsstr[i] = Integer.parseInt(split[10]);
			payTypestr[i] = Integer.parseInt(split[11]);


			// Kind -1 with a non-zero pay type fills only the debit column and adds to totaldebit.
			// Any other kind with a non-zero pay type fills only credit and adds to totalcredit.
			if (Kindsstr[i] == -1) {
				if (payTypestr[i] != 0) {
					creditstr[i] = "0";
					debitstr[i] = _debitNe;
					creditstrC[i] = "0";
					debitstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float
							.parseFloat(split[9]));
					totaldebit += Float.parseFloat(debitstr[i]);

				} else {

					// Pay type 0 puts the same amount in both columns, and the row is not added to
					// totaldebit or totalcredit. In the later column sums it adds equally to both
					// sides, so its net effect is zero.
					creditstr[i] = _debitNe;
					debitstr[i] = _debitNe;
					creditstrC[i] = "0";
					debitstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float
							.parseFloat(split[9]));
					Float.parseFloat(debitstr[i]);
					Float.parseFloat(creditstr[i]);


				}

			} else {
				if (payTypestr[i] != 0) {

					creditstr[i] = _debitNe;
					debitstr[i] = "0";
					creditstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float
							.parseFloat(split[9]));
					debitstrC[i] = "0";
					totalcredit += Float.parseFloat(creditstr[i]);

				} else {
					creditstr[i] = _debitNe;
					debitstr[i] = _debitNe;
					creditstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float
							.parseFloat(split[9]));
					debitstrC[i] = "0";
					Float.parseFloat(creditstr[i]);
					Float.parseFloat(debitstr[i]);

				}

			}

		}
		// Customer movements fill the slots after listo. Their fields are date 0, debit 1, credit
		// 2, title 3, notes 4, rate 5, pay type 6, kind 7 and bill ID 8.
		for (int k = listo.size(); k < listo.size() + customerMove.size(); k++) {
			String[] split = customerMove.get(k - listo.size()).split("\t");
			// The key is the bill ID only when getBillByID finds that bill, so only then can a
			// long press open it. Otherwise the key is the bare "s", and a long press does
			// nothing.
			String billID = split[8];
			String result = db.getBillByID(billID);
			if (result.equals("")) {
				myStrings[k] = "s";
			} else {
				myStrings[k] = billID;
			}

			titlestr[k] = split[3];
			// A date longer than ten characters has its last ten characters cut off. A shorter one
			// is kept whole.
			if (split[0].length() > 10) {
				datestr[k] = split[0].substring(0, split[0].length() - 10);
			} else {
				datestr[k] = split[0];
			}
			debitstr[k] = Utility
					.formatPrice2((Float.parseFloat(split[1]) / lastRate));
			Float.parseFloat(debitstr[k]);
			creditstr[k] = Utility
					.formatPrice2((Float.parseFloat(split[2]) / lastRate));
			Float.parseFloat(creditstr[k]);

			// Unlike the other currency strings, the debit value here is the raw float text, and
			// the code is added without a space. Both columns stay a bare number when the amount
			// is zero.
			debitstrC[k] = Float.parseFloat(split[1]) / Float.parseFloat(split[5])
					+ "";
			if (Float.parseFloat(debitstrC[k]) != 0) {
				debitstrC[k] = debitstrC[k] + db.getCurCode(Float.parseFloat(split[5]));
			}
			creditstrC[k] = Utility.formatPrice2((Float.parseFloat(split[2]) / Float.parseFloat(split[5])));
			if (Float.parseFloat(creditstrC[k]) != 0) {
				creditstrC[k] = creditstrC[k] + db.getCurCode(Float.parseFloat(split[5]));
			}

			notestr[k] = split[4];
			payTypestr[k] = Integer.parseInt(split[6]);
			Kindsstr[k] = Integer.parseInt(split[7]);

			insertedstr[k] = "1";


			// Same rule as for merged rows: only a non-zero pay type counts, with kind -1 going to
			// totaldebit and any other kind to totalcredit. Unlike merged rows, both columns
			// always hold the converted amounts here, whatever the kind.
			if (Kindsstr[k] == -1) {
				if (payTypestr[k] != 0) {
					if (debitstr[k].isEmpty()) {
						totaldebit += 0;
					} else {
						totaldebit += Float.parseFloat(debitstr[k]);
					}
				}

			} else {
				if (payTypestr[k] != 0) {
					if (creditstr[k].isEmpty()) {
						totalcredit += 0;
					} else {
						totalcredit += Float.parseFloat(creditstr[k]);
					}

				}

			}

		}
		float totalDebitPartly = 0;

		// Sums every row except the two extra slots, including pay-type-0 rows, which add the same
		// amount to both sides. Each value must parse with Float.parseFloat, so formatPrice2
		// output with grouping commas would throw here and abort onCreate.
		for (int i = 0; i < debitstr.length - 2; i++) {
			float p = Float.parseFloat(debitstr[i]);
			totalDebitPartly += p;
		}
		float totalCreditPartly = 0;

		for (int i = 0; i < creditstr.length - 2; i++) {
			float p = Float.parseFloat(creditstr[i]);
			totalCreditPartly += p;
		}


		// The totals row has key "s", so a long press does nothing, and pay type -2, which leaves
		// its note cell empty in the HTML report. Its Kindsstr and currency column entries stay
		// null.
		myStrings[listo.size() + customerMove.size()] = "s";
		if (lang.equals("ar")) {
			titlestr[listo.size() + customerMove.size()] = "إجمالي الحركات";
		} else {
			titlestr[listo.size() + customerMove.size()] = "Total movements";
		}

		datestr[listo.size() + customerMove.size()] = " ";
		debitstr[listo.size() + customerMove.size()] = Utility
				.formatPrice2(totalDebitPartly);
		creditstr[listo.size()
				+ customerMove.size()] = Utility
				.formatPrice2(totalCreditPartly);
		notestr[listo.size() + customerMove.size()] = " ";

		insertedstr[listo.size() + customerMove.size()] = "1";
		payTypestr[listo.size() + customerMove.size()] = -2;

		// A blank row after the totals with the same inert key and pay type. The HTML report loop
		// starts one slot before this row, so the row is left out of the HTML.
		myStrings[listo.size() + customerMove.size() + 1] = "s";
		titlestr[listo.size() + customerMove.size() + 1] = "";
		datestr[listo.size() + customerMove.size() + 1] = "";
		debitstr[listo.size() + customerMove.size() + 1] = "";
		creditstr[listo.size() + customerMove.size() + 1] = "";
		notestr[listo.size() + customerMove.size() + 1] = " ";
		insertedstr[listo.size() + customerMove.size() + 1] = "1";
		payTypestr[listo.size() + customerMove.size() + 1] = -2;


		ListView i1 = (ListView) findViewById(R.id.listView1);
		// All arrays share one index per row, so any change to their order or length must be made
		// to every array together.
		if (sorg == 0) {
			i1.setAdapter(new CustomMoveAdapter(this, myStrings, titlestr,
					datestr, debitstr, creditstr, null,
					null, notestr, insertedstr,
					payTypestr));
		} else {
			i1.setAdapter(new CustomMoveAdapter(this, myStrings, titlestr,
					datestr, debitstr, creditstr, debitstrC,
					creditstrC, notestr,
					insertedstr, payTypestr));
		}
		// The row key picks the action: "s" followed by a payment ID reprints that payment, a bill
		// ID opens the bill, and a bare "s" does nothing. Because contains is used, any key longer
		// than one character that has an "s" anywhere takes the reprint path.
		i1.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Payment rows ("s" + payment ID) are reprinted; bill rows open the bill details
				if (myStrings[arg2].contains("s") && myStrings[arg2].length() > 1) {
					String payID;
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(
									getApplicationContext());
					// A reprint is refused with a toast only when Security is not 1 and
					// repeatPrint is absent (-1). Either setting alone allows it.
					int does = prefs.getInt("repeatPrint", -1);
					if (prefs.getInt("Security", -1) != 1 && does == -1) {
						Toast.makeText(MovementActivity.this, R.string.permission, Toast.LENGTH_LONG).show();
					} else {
						// Strips the leading "s" that the payment reshaping added, leaving the
						// payment ID for getPaymentByID.
						payID = myStrings[arg2].substring(1,
								myStrings[arg2].length());
						try
						{

							Pay pay = new Pay();
							pay = db.getPaymentByID(payID);
							String html = "";

							String pattern = "yyyy/MM/dd HH:mm:ss";
							SimpleDateFormat date = new SimpleDateFormat(
									pattern, Locale.ENGLISH);
							// Stored debit and credit are divided by the payment's own currency
							// value. With credit 300 and currency value 1.5, the receipt shows
							// 200.
							float curVal = pay.getCurrencyVal();
							prefs = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							String printer = prefs.getString("PrinterType", "Epson");

							// PrinterType defaults to "Epson". Only one other value hands the
							// whole receipt to Utility.printHtmlPay, always with the "ar"
							// language. Every other value builds the fixed-layout table below.
							if (printer.equals("Bixolon")) {
								html = Utility.printHtmlPay(MovementActivity.this, db, pay, curVal, "ar",ImagePath,"","");
							} else {
								html = "";
								html += "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n";
								html += "<html>\n";
								html += "	<head>\n";
								html += "		<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n";
								html += "		<meta name=Generator content=\"FastReport 4.0 http://www.fast-report.com\">\n";
								html += "\n";
								html += "		<title>&nbsp;</title>\n";
								html += "		<style type=\"text/css\"><!--\n";
								html += "		.page_break {page-break-before: always;}\n";
								html += "		.s0 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #808080; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Right; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s1 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: #FFFFFF;\n";
								html += "		 border-color:#000000; border-style: solid;\n";
								html += "		 border-left-width: 1;\n";
								html += "		 border-right-width: 1;\n";
								html += "		 border-top-width: 1;\n";
								html += "		 border-bottom-width: 1;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s2 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: #000000;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s3 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s4 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s5 { \n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #FF0000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s6 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: #FFFFFF;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s7 {\n";
								html += "		 font-family: Arial; \n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s8 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 border-color:#000000; border-style: solid;\n";
								html += "		 border-left-width: 2;\n";
								html += "		 border-right-width: 2;\n";
								html += "		 border-top-width: 2;\n";
								html += "		 border-bottom-width: 2;\n";
								html += "		 text-align: Center; vertical-align: Middle;\n";
								html += "		}\n";
								html += "		.s9 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Right; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s10 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s11 {\n";
								html += "		 font-family: simplified Arabic;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s12 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Right; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s13 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Center; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s14 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Right; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s15 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Left; vertical-align: Middle;\n";
								html += "		}\n";
								html += "		.s16 {\n";
								html += "		 font-family: Tahoma;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Left; vertical-align: Middle;\n";
								html += "		}\n";
								html += "		.s17 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #FF0000; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 text-align: Left; vertical-align: Middle;\n";
								html += "		}\n";
								html += "		.s18 {\n";
								html += "		 font-family: Times New Roman;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #0000FF; font-weight: bold; font-style: normal;\n";
								html += "		 background-color: transparent;\n";
								html += "		 border-color:#FFFFFF; border-style: solid;\n";
								html += "		 border-left-width: 1;\n";
								html += "		 border-right-width: 1;\n";
								html += "		 border-top-width: 1;\n";
								html += "		 border-bottom-width: 1;\n";
								html += "		 text-align: Left; vertical-align: Middle;\n";
								html += "		}\n";
								html += "		.s19 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: #9BBDF0;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		.s20 {\n";
								html += "		 font-family: Arial;\n";
								html += "		 font-size: 25px;\n";
								html += "		 color: #000000; font-style: normal;\n";
								html += "		 background-color: #9BBDF0;\n";
								html += "		 border-color:#000000; border-style: solid;\n";
								html += "		 border-left-width: 1;\n";
								html += "		 border-right-width: 1;\n";
								html += "		 border-top-width: 1;\n";
								html += "		 border-bottom-width: 1;\n";
								html += "		 text-align: Left; vertical-align: Top;\n";
								html += "		}\n";
								html += "		--></style>\n";
								html += "	</head>\n";
								html += "	<body bgcolor=\"#FFFFFF\" text=\"#000000\">\n";
								html += "\n";
								html += "		<a name=\"PageN1\"></a>\n";
								html += "		<table width=\"851\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n";
								// The logo cell spans two rows across 54 columns. It is written
								// only when a logo path is set, and otherwise the table starts
								// directly with its spacer rows.
								if (ImagePath != null && !ImagePath.isEmpty()) {
									html += "			<tr style=\"height:9px\">\n";
									html += "				<td class=\"s0\" style=\"font-size:25px\">&nbsp;</td>\n";
									html += "				<td colspan=\"54\" 	rowspan=\"2\" class=\"s6\" style=\"font-size:25px\">\n";
									html += "					<img src=\""
											+ escapeHtml(ImagePath)
											+ "\" width=\"783\" height=\"130\" alt=\"\">\n";
									html += "				</td>\n";
									html += "				<td class=\"s0\" style=\"font-size:25px\">&nbsp;</td>\n";
									html += "				<td/>\n";
									html += "			</tr>\n";
								}
								html += "			<tr style=\"height:116px\">\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:4px\">\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:4px\">\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td/><td/>\n";
								html += "				<td colspan=\"10\" rowspan=\"2\" class=\"s1\">";
								html += escapeHtml(db.getPayTypeName(pay.getPayTypeID()));
								html += "<br>";
								html += escapeHtml(db.getPayTypeLatinName(pay.getPayTypeID()));
								html += "</td>";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:18px\">\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:36px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td colspan=\"4\" class=\"s5\">";
								html += escapeHtml(pay.getNumber());
								html += "				</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:13px\">\n";
								// getPayFldDebit equal to -1 marks a pay type that takes the
								// credit side. Only then does this row show the payment's own
								// account and label. Otherwise it is filled with empty cells only.
								if (db.getPayFldDebit(pay.getPayTypeID()) == -1) {
									html += "				<td/><td/><td/><td colspan=\"10\" rowspan=\"2\" class=\"s7\">";
									html += escapeHtml(db.getAccName(pay.getAccID(), language));
									html += "				</td><td/><td/>\n";
									html += "				<td/><td rowspan=\"2\"  class=\"s3\">:الحساب</td>\n";
								} else {
									html += "				<td/><td/><td/><td/>";
									html += "				<td/><td/>\n";
								}
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:28px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td colspan=\"10\" class=\"s4\">";
								// Payment dates must be stored as yyyy/MM/dd HH:mm:ss. A
								// ParseException here lands in the outer catch, and the reprint is
								// abandoned with an error message.
								html += new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH).format(date.parse(pay.getDate()));
								html += "				</td>\n";
								html += "				<td/><td colspan=\"7\" class=\"s3\">:التاريخ</td>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:10px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:4px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td colspan=\"21\" rowspan=\"2\" class=\"s8\">";
								html += " # ";

								// The same getPayFldDebit test picks credit or debit as the
								// amount, shown between # marks and followed by the currency name
								// in Arabic.
								html += Utility
										.formatPrice((db.getPayFldDebit(pay.getPayTypeID()) == -1 ? (pay.getCredit() / curVal)
												: ((pay.getDebit()) / curVal)));
								html += " #";
								html += escapeHtml(db.getCurName(pay.getCurrencyID(), "ar"));
								html += "				</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:5px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:3px\">\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								if (db.getPayFldDebit(pay.getPayTypeID()) == -1) {
									html += "				<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Reciveied From :</td>\n";
								} else {
									html += "				<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Pay To :</td>\n";
								}
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								if (db.getPayFldDebit(pay.getPayTypeID()) == -1) {
									html += "				<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:استلمنا من</td>\n";
								} else {
									html += "				<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:إدفعو إلى</td>\n";
								}
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:18px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td colspan=\"21\" class=\"s13\">";
								html += escapeHtml(db.getAccName(pay.getContraAccID(), language));
								html += "</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:4px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:16px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:2px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td colspan=\"6\" rowspan=\"3\" class=\"s9\">مبلغ وقدره</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:2px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "				<td colspan=\"21\" rowspan=\"3\" class=\"s10\">";
								// NumberToArabic reads the currency names from its static
								// currencyInfo, so that field must be set before the conversion
								// call below. Otherwise the words would use whatever currency an
								// earlier caller left there.
								CurrencyInfo currencyInfo = new CurrencyInfo();
								currencyInfo.setCurrencyName(db.getCurName(
										pay.getCurrencyID(), language));
								currencyInfo.setCurrencyPartName(db
										.getCurPartName(pay.getCurrencyID(),
												language));
								NumberToArabic.currencyInfo = currencyInfo;
								// Recomputes the receipt amount as a double for the amount in
								// words. new BigDecimal(double) keeps the exact binary value of
								// the division instead of a rounded decimal.
								double num = (db.getPayFldDebit(pay
										.getPayTypeID()) == -1 ? (pay
										.getCredit() / curVal) : ((pay
										.getDebit()) / curVal));
								BigDecimal numberBigDecimal = new BigDecimal(num);
								if (language.equals("ar")) {
									html += NumberToArabic.convertToArabic(numberBigDecimal);
								} else {
									html += NumberToArabic.convertToEnglish(numberBigDecimal);
								}
								html += "				</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:21px\">\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Amount</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:2px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:2px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:13px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:2px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td colspan=\"10\" rowspan=\"3\" class=\"s9\">:وذلك مقابل</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:4px\">\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Being</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:19px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td colspan=\"24\" class=\"s13\" style=\"font-size:25px\">";
								html += escapeHtml(pay.getNotes());
								html += "				</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:28px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td colspan=\"12\" class=\"s11\"></td>\n";
								html += "				<td/><td/><td/><td/><td/><td/>\n";
								html += "				<td colspan=\"4\" class=\"s11\"></td>\n";
								html += "				<td/><td/><td/><td/><td/>\n";
								html += "				<td colspan=\"12\" class=\"s11\">المستلم Recevied by</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:16px\">\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "			</tr>\n";
								html += "			<tr style=\"height:28px\">\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td colspan=\"16\" class=\"s12\"></td>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td colspan=\"7\" class=\"s12\"></td>\n";
								html += "				<td/><td/><td/><td/>\n";
								html += "				<td colspan=\"13\" class=\"s12\">......................................</td>\n";
								html += "				<td/><td/><td/><td/><td/><td/><td/><td/>\n";
								html += "				<td/>\n";
								html += "			</tr>\n";
								html += "		</table>\n";
								html += "	</body>\n";
								html += "</html>\n";

							}

							// index.html is deleted and written again with the receipt. The
							// movement report that was in the file is replaced until the noPrev
							// branch writes file_content back.
							final File dir = new File(
									Environment.getExternalStorageDirectory()
											.toString() + "/ObtaVik",
									"index.html");

							if (dir.exists()) {
								dir.delete();
							}
							dir.createNewFile();
							BufferedWriter writer = new BufferedWriter(
									new FileWriter(dir));
							writer.write(html);
							writer.close();
							// Without preview, an off-screen WebView loads the receipt and sends
							// it to the system print service. Otherwise WifiActivity is started
							// with from_move set, and index.html still holds the receipt when it
							// opens.
							if (noPrev) {
								WebView printView = new WebView(MovementActivity.this);
								printView.getSettings().setJavaScriptEnabled(true);
								printView.getSettings().setSaveFormData(true);
								printView.getSettings().setBuiltInZoomControls(true);
								printView.setWebViewClient(new WebViewClient() {
									@Override
									public void onPageFinished(WebView view, String url) {

										// The print job is created only after the page has
										// finished loading, so the print adapter gets the rendered
										// receipt.
										createWebPrintJob(view);
										myWebView = null;
										// Restore the movement report page after printing the receipt
										try {
											final File dir = new File(
													Environment
															.getExternalStorageDirectory()
															.toString()
															+ "/ObtaVik",
													"index.html");
											if (dir.exists()) {
												dir.delete();
											}
											dir.createNewFile();
											BufferedWriter writer = new BufferedWriter(
													new FileWriter(dir));
											// Puts the movement report back into index.html after
											// printing. A failure here is ignored, and the receipt
											// then stays in the file.
											writer.write(file_content);
											writer.close();
										} catch (Exception e) {
										}
									}

									@Override
									public boolean shouldOverrideUrlLoading(WebView view, String url) {
										return false;
									}

								});

								printView
										.loadUrl("file://"
												+ Environment
												.getExternalStorageDirectory()
												+ "/ObtaVik/index.html");
								// Keeps the off-screen WebView referenced while it loads, since
								// nothing else holds it. onPageFinished clears the field again.
								myWebView = printView;
							} else {
								Intent intent = new Intent(MovementActivity.this,
										WifiActivity.class);
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", accID);
								intent.putExtra("ID", ID);
								intent.putExtra("from_move", true);
								intent.putExtra("from_accountBalance", from_accountBalance);
								startActivity(intent);
							}
						} catch (Exception r) {
							// Any failure above, including a receipt date that does not parse,
							// ends here with the reprint dropped and a toast shown. index.html may
							// already hold the new receipt by then.
							r.printStackTrace();
							Toast.makeText(MovementActivity.this,
									"Reprint failed", Toast.LENGTH_LONG).show();
						}
					}

				} else if (!myStrings[arg2].equals("s")) {
					// Opens the bill's detail screen and passes the context extras, so the user
					// can return to the same visit or account report.
					Intent intent = new Intent(MovementActivity.this,
							BillDetailActivity.class);
					intent.putExtra("BeginDate", BeginDate);
					intent.putExtra("visit", visitID);
					intent.putExtra("pathID", pathID);
					intent.putExtra("accID", accID);
					intent.putExtra("ID", ID);
					intent.putExtra("billID", myStrings[arg2]);
					intent.putExtra("from_accountBalance", from_accountBalance);
					startActivity(intent);
				}
				// Returning false reports the long press as not consumed, for both the reprint and
				// the bill paths.
				return false;
			}
		});

		Utility.tryParseFloatf(customerBalance);
		// Computes the net balance (mode 0) over the period stored in the preferences, or over the
		// static period just set when those preferences are missing. customerID is empty when the
		// intent had no extras.
		float CurrentBalance = (float) getCustBalance(customerID, accID, 0, MovementActivity.this);
		TextView cBalance = (TextView) findViewById(R.id.total_balance);
		String curBalanceText;

		// Both branches produce the same label. Only the "ar" check changes the wording, and the
		// sign stays in the formatted number.
		if (CurrentBalance < 0) {
			if (lang.equals("ar")) {
				cBalance.setText("الرصيد الحالي  "
						+ customFormatPrice(CurrentBalance));
				curBalanceText = "الرصيد الحالي  "
						+ customFormatPrice(CurrentBalance);
			} else {
				cBalance.setText("Current Balance  "
						+ customFormatPrice(CurrentBalance));
				curBalanceText = "Current Balance  "
						+ customFormatPrice(CurrentBalance);
			}

		} else {
			if (lang.equals("ar")) {
				cBalance.setText("الرصيد الحالي  "
						+ customFormatPrice(CurrentBalance));
				curBalanceText = "الرصيد الحالي  "
						+ customFormatPrice(CurrentBalance);
			} else {
				cBalance.setText("Current Balance  "
						+ customFormatPrice(CurrentBalance));
				curBalanceText = "Current Balance  "
						+ customFormatPrice(CurrentBalance);
			}

		}
		// Hands the on-screen arrays and labels to Utility, together with the period, for the
		// Bluetooth print output. It runs before the HTML report is written.
		Utility.printBluetoothEntries(db, myStrings, this, currencyTitle + " "
				+ lastCur, cusNamSt, ResUpdate, datestr, titlestr, debitstr,
				creditstr, curBalanceText, ImagePath,firstPeriod,endPeriod);
		try {
			String html = "";
			html += "<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">";
			// The page direction follows the language, and right-to-left is used for "ar". The
			// table cells set direction rtl in the style sheet whatever the language.
			if (lang.equals("ar")) {
				html += "<html xmlns=\"http://www.w3.org/1999/xhtml\" dir=\"rtl\">";
			} else {
				html += "<html xmlns=\"http://www.w3.org/1999/xhtml\" dir=\"ltr\">";
			}
			html += "	<head>";
			html += "		<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">";
			html += "		<style type=\"text/css\">";
			html += "		table";
			html += "		{";
			html += "			font-family:Tahoma, Helvetica, Sans-Serif;";
			html += "			font-size: 12px;";
			html += "			color:#414141;";
			html += "		}";
			html += "		tr, td ";
			html += "		{";
			html += "			border:0;";
			html += "			outline:0;";
			html += "			color:#000000;";
			html += "			vertical-align:center;";
			html += "			list-style:none;";
			html += "			text-decoration:none;";
			html += "			direction:rtl;";
			html += "			margin: 0px 0px 0px 0px;";
			html += "			padding:0px 0px 0px 0px;";
			html += "		}";
			html += "		table.list{";

			html += "			height: 10px;";
			html += "			border:0;";
			html += "			background-color: #000;";
			html += "			border-bottom: 0px solid #ccc;";
			html += "			font-family: Tahoma;";
			html += "			font-size:9pt;";
			html += "			margin:0;";
			html += "			padding:0;";
			html += "		}";
			html += "		.s0 {\n";
			html += "		 font-family: Arial;\n";
			html += "		 font-size: 25px;\n";
			html += "		 color: #808080; font-style: normal;\n";
			html += "		 background-color: transparent;\n";
			html += "		 text-align: Right; vertical-align: Top;\n";
			html += "		}\n";
			html += "		.s5 { \n";
			html += "		 font-family: simplified Arabic;\n";
			html += "		 font-size: 25px;\n";
			html += "		 color: #FF0000; font-weight: bold; font-style: normal;\n";
			html += "		 background-color: transparent;\n";
			html += "		 text-align: Center; vertical-align: Top;\n";
			html += "		}\n";
			html += "		.s6 {\n";
			html += "		 font-family: Arial;\n";
			html += "		 font-size: 25px;\n";
			html += "		 color: #000000; font-style: normal;\n";
			html += "		 background-color: #FFFFFF;\n";
			html += "		 text-align: Left; vertical-align: Top;\n";
			html += "		}\n";
			html += "		.logo {\n";
			html += "		  display: block;\n";
			html += "		  margin-left: auto;\n";
			html += "		  margin-right: auto;\n";
			html += "		}\n";
			html += "		</style>";
			html += "	</head>";
			// A positive padding becomes a topmargin attribute and an empty spacer table of that
			// height. padding_bottom is always written into the body style.
			if (padding > 0) {
				html += "	<body topmargin=\"" + padding
						+ "\" style=\"padding-left: 0.3cm;padding-right: 0.3cm;"
						+ "	padding-bottom:" + padding_bottom + "\">";
			} else {
				html += "	<body style=\"padding-left: 0.3cm;padding-right: 0.3cm;"
						+ "	padding-bottom:" + padding_bottom + "\">";
			}
			if (padding > 0) {
				html += "<table height=\"" + padding + "\" border=\"0\"></table>\n";
			}
			if (ImagePath != null && !ImagePath.isEmpty()) {
				html += "			<tr style=\"height:9px\">\n";
				html += "				<td class=\"s0\" style=\"font-size:2px\">&nbsp;</td>\n";
				html += "				<td colspan=\"54\" rowspan=\"2\" align=\"center\" style=\"font-size:25px\">\n";
				html += "					<img src=\""
						+ escapeHtml(ImagePath)
						+ "\" width=\"783\" height=\"130\" alt=\"\"  class=\"logo\" >\n";
				html += "				</td>\n";
				html += "				<td class=\"s0\" style=\"font-size:25px\">&nbsp;</td>\n";
				html += "				<td/>\n";
				html += "			</tr>\n";
			}
			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "<tr>";
			html += "	<td  width=\"100%\" align=\"center\" bgcolor=\"#ffffff\" >";
			html += "		<b><font size =3>";
			html += getResources().getString(R.string.cust_move);
			html += "		</font></b>";
			html += "	</td>";
			html += "</tr>";
			html += "</table>";
			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "		<tr>";
			if (lang.equals("ar")) {
				html += "<td  width=\"50%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "<td  width=\"50%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += "";
			html += "</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"50%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"50%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += getResources().getString(R.string.bil_cur)
					+ ":"
					+ escapeHtml(db.getCurrency(db.getAccCurrency(accID), language));
			html += "</b>";
			html += "	</td>";
			html += "</tr>";
			html += "</table>";
			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "<tr>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"70%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"70%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b> ";
			html += escapeHtml(db.getCustomerName(db.getCustomerID(accID), language));
			html += "</b>";
			html += "	</td>";

			// With the customerNum preference on, a second cell shows the customer's mobile
			// number, looked up through the customer ID of the account.
			if (prefs.getBoolean("customerNum", false)) {
				if (lang.equals("ar")) {
					html += "	<td   align=\"right\" bgcolor=\"#ffffff\" >";
				} else {
					html += "	<td  align=\"left\" bgcolor=\"#ffffff\" >";
				}
				html += "		<b> ";
				html += "رقم الجوال :"
						+ escapeHtml(db.getCustomerMobileNumber(
								db.getCustomerID(accID),
								language));
				html += "</b>";
				html += "	</td>";
			}

			html += "</tr>";
			html += "</table>";
			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "<tr>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"70%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"70%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += getResources().getString(R.string.pay_account)
					+ ":"
					+ escapeHtml(db.getAccCode(accID)
					+ "-"
					+ db.getAccName(accID, language));
			html += "</b>";
			html += "	</td>";

			if (lang.equals("ar")) {
				html += "	<td   align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td   align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b> ";
			html += "From : " + firstPeriod + "   To : " + endPeriod;
			html += "</b>";
			html += "	</td>";

			html += "</tr>";
			html += "</table>";
			html += "<table class=\"list\" border=\"1\" cellspacing=\"1\" cellpadding=\"4\" width=\"100%\">";
			html += "<tr>";
			html += "	<td  width=\"14%\" align=\"center\" bgcolor=\"#e6e6e6\">";
			html += "		<b>";
			html += getResources().getString(R.string.doc_num);
			html += " 		</b>";
			html += "	</td>";
			html += "	<td  width=\"14%\" align=\"center\" bgcolor=\"#e6e6e6\">";
			html += "		<b>";
			html += getResources().getString(R.string.pay_date);
			html += " 		</b>";
			html += "	</td>";
			html += "	<td  width=\"14%\" align=\"center\" bgcolor=\"#e6e6e6\">";
			html += "		<b>";
			html += getResources().getString(R.string.move_debit);
			html += " 		</b>";
			html += "	</td>";
			html += "	<td  width=\"14%\" align=\"center\" bgcolor=\"#e6e6e6\">";
			html += "		<b>";
			html += getResources().getString(R.string.move_credit);
			html += " 		</b>";
			html += "	</td>";
			html += "	<td  width=\"42%\" align=\"center\" bgcolor=\"#e6e6e6\">";
			html += "		<b>";
			html += getResources().getString(R.string.pay_notes);
			html += " 		</b>";
			html += "	</td>";
			html += "</tr>";
			html += "<tr>";
			html += "<td  width=\"12%\" align=\"right\" bgcolor=\"#ffffff\" style=\"color: #cc0d29\">";
			html += "</td>";
			html += "<td  width=\"12%\" align=\"right\" bgcolor=\"#ffffff\" style=\"color: #cc0d29\">";
			html += "</td>";
			html += "<td  width=\"12%\" align=\"right\" bgcolor=\"#ffffff\" style=\"color: #cc0d29\">";
			// customerBalance must be numeric here, since an empty value makes parseFloat throw
			// and the catch below then removes index.html. A positive opening balance goes in the
			// debit cell and a negative one in the credit cell, keeping its minus sign. Zero
			// leaves both empty.
			String str = customerBalance;
			float f1 = Float.parseFloat(str) / lastRate;
			if (f1 > 0) {
				html += customFormatPrice(f1);
			}
			html += "</td>";
			html += "<td  width=\"12%\" align=\"right\" bgcolor=\"#ffffff\" style=\"color: #cc0d29\">";
			if (f1 < 0) {
				html += customFormatPrice(f1);
			}
			html += "</td>";
			html += "<td  width=\"50%\" align=\"right\" bgcolor=\"#ffffff\" style=\"color: #cc0d29\">";
			html += getResources().getString(R.string.old_balance_str);
			html += "</td>";
			html += "</tr>";
			// Starts at length - 2, so the HTML shows the totals row first and leaves out the
			// trailing blank row, then goes back through the movements to the first merged row.
			// The document number column shows the row title.
			for (int i = titlestr.length - 2; i >= 0; i--) {

				html += "<tr>";
				html += "<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\">";
				html += escapeHtml(titlestr[i]);
				html += "</td>";
				html += "<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\">";
				html += escapeHtml(datestr[i]);
				html += "</td>";
				html += "<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\">";
				// An empty or "0" amount leaves the cell blank. Any other value is parsed back as
				// a double and formatted again with the current price digits.
				html += (!debitstr[i].isEmpty() && !debitstr[i].equals("0") ? customFormatPrice(Double
						.parseDouble(debitstr[i])) : "");
				html += "</td>";
				html += "<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\">";
				html += (!creditstr[i].isEmpty() && !creditstr[i].equals("0") ? customFormatPrice(Double
						.parseDouble(creditstr[i])) : "");
				html += "</td>";
				html += "<td  width=\"42%\" align=\"right\" bgcolor=\"#ffffff\">";

				// Pay type 0 adds the cash label and 1 the credit label. Other values, such as -2
				// on the totals row, add no label, and only a non-empty note is appended after a
				// dash.
				if (payTypestr[i] == 0) {
					html += getResources().getString(
							R.string.invoice_detail_paytype)
							+ " "
							+ getResources().getString(
									R.string.move_type_cash);
				} else if (payTypestr[i] == 1) {
					html += getResources().getString(
							R.string.invoice_detail_paytype)
							+ " "
							+ getResources().getString(
									R.string.move_type_credit);
				}

				if (!notestr[i].equals("")) {
					html += " - " + escapeHtml(notestr[i]);
				}
				html += "</td>";
				html += "</tr>";
			}

			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "<tr>";

			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += getResources().getString(R.string.move_total_balance_str);
			html += "		</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += "</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			// The opening balance joins the debit total when positive and the credit total when
			// negative. With debits 500, credits 200 and an opening balance of 100, the cells read
			// 600 and 200. With -100, they read 500 and 300.
			html += (f1 > 0 ? Utility
					.customFormatPrice(totaldebit + f1) : Utility
					.customFormatPrice(totaldebit));

			html += "		</b>";
			html += "	</td>";

			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += (f1 < 0 ? Utility
					.customFormatPrice(totalcredit - f1) : Utility
					.customFormatPrice(totalcredit));

			html += "		</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"42%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"42%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += "</b>";
			html += "	</td>";
			html += "</tr>";
			html += "</table>";
			html += "<table class=\"list\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\" width=\"100%\">";
			html += "<tr>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += getResources().getString(R.string.cur_balance_str);
			html += "		</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += "</b>";
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			// The closing balance is totaldebit + f1 - totalcredit. A value of zero or more goes
			// in the debit cell, and a negative one in the credit cell with its sign. For example,
			// debits 100, credits 300 and opening 0 give -200 in the credit cell.
			if (totaldebit + f1 - totalcredit >= 0) {
				html += "		<b>";
				html += customFormatPrice(totaldebit + f1 - totalcredit);
				html += "		</b>";
			} else {
				html += "		<b></b>";
			}

			html += "	</td>";

			if (lang.equals("ar")) {
				html += "	<td  width=\"14%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"14%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			if (totaldebit + f1 - totalcredit < 0) {
				html += "		<b>";
				html += customFormatPrice(totaldebit + f1 - totalcredit);
				html += "		</b>";
			} else {
				html += "		<b></b>";
			}
			html += "	</td>";
			if (lang.equals("ar")) {
				html += "	<td  width=\"42%\" align=\"right\" bgcolor=\"#ffffff\" >";
			} else {
				html += "	<td  width=\"42%\" align=\"left\" bgcolor=\"#ffffff\" >";
			}
			html += "		<b>";
			html += "</b>";
			html += "	</td>";
			html += "</tr>";
			html += "</table>";
			html += "</body>";
			html += "</html> ";
			// Kept in the static field so the receipt reprint can write the report back into
			// index.html after printing.
			file_content = html;

			// Always rewrites ObtaVik/index.html from scratch. The WebView below, the print paths
			// and the Wi-Fi and print screens started here all read the report from this shared
			// file.
			final File dir2 = new File(Environment.getExternalStorageDirectory()
					.toString() + "/ObtaVik", "index.html");

			if (dir2.exists()) {
				dir2.delete();
			}
			dir2.createNewFile();
			BufferedWriter writer;

			writer = new BufferedWriter(new FileWriter(dir2));
			writer.write(html);
			writer.close();
		} catch (Exception g) {
			// If building or writing the report fails, index.html is removed so that an earlier
			// customer's report is not loaded or printed, and a toast tells the user.
			g.printStackTrace();
			new File(Environment.getExternalStorageDirectory().toString()
					+ "/ObtaVik", "index.html").delete();
			Toast.makeText(MovementActivity.this,
					"Report could not be created", Toast.LENGTH_LONG).show();
		}
		// The page loads once this customer's report is written, so an earlier one is not shown.
		web.loadUrl("file://"
				+ Environment
						.getExternalStorageDirectory()
				+ "/ObtaVik/index.html");
		Button pay_print_btn = (Button) findViewById(R.id.move_print_btn);
		pay_print_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Wi-Fi wins when both defaults are set. With neither set, dialog 0 asks the user
				// to choose. The Wi-Fi path either prints index.html through the system print
				// service (noPrev) or opens WifiActivity.
				if (MovementActivity.wifiDefault || MovementActivity.BTDefault) {
					if (wifiDefault) {
						if (noPrev) {
							WebView printView = new WebView(MovementActivity.this);
							printView.getSettings().setJavaScriptEnabled(true);
							printView.getSettings().setSaveFormData(true);
							printView.getSettings().setBuiltInZoomControls(true);
							printView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									createWebPrintJob(view);
									myWebView = null;
								}

								@Override
								public boolean shouldOverrideUrlLoading(WebView view,
																		String url) {
									return false;
								}

							});

							printView.loadUrl("file://" + Environment
									.getExternalStorageDirectory() +
									"/ObtaVik/index.html");
							myWebView = printView;
						} else {
							try {
								Intent intent = new Intent(
										MovementActivity.this,
										WifiActivity.class);
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", accID);
								intent.putExtra("ID", ID);
								intent.putExtra("from_accountBalance", from_accountBalance);
								startActivity(intent);
							} catch (Exception r) {
								r.printStackTrace();
							}
						}
					} else if (BTDefault) {
						// When Bluetooth is off, the user is asked to enable it, and
						// onActivityResult opens the print screen if they agree. When it is on,
						// the print screen is opened directly.
						if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
						} else {

							try {
								Intent intent = new Intent(
										MovementActivity.this,
										PrintActivity.class);

								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								String printer = prefs.getString("PrinterType", "Epson");

								// The default PrinterType opens PrintActivity. One other value
								// opens PrintingActivity instead, with the same extras.
								if (printer.equals("Bixolon")) {
									intent = new Intent(
											MovementActivity.this,
											PrintingActivity.class);
								}
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", accID);
								intent.putExtra("ID", ID);
								intent.putExtra("from_accountBalance", from_accountBalance);
								startActivity(intent);
							} catch (Exception r) {
								r.printStackTrace();
							}

						}
					}
				} else {
					// Uses the activity's managed dialogs: onCreateDialog builds dialog 0 the
					// first time, and later calls show it again.
					showDialog(0);
				}

			}
		});
	}

	/**
	 * Adds spaces on the right up to length l and never cuts the text. For example, ("ab", 5)
	 * gives "ab   ", and ("abcdef", 5) returns "abcdef" unchanged.
	 */
	public String FillSpaces(String result, int l) {
		String resultRet = result;
		int needed;
		if (resultRet.length() >= l)
			return resultRet;
		else {
			needed = l - resultRet.length();
			for (int j = 0; j < needed; j++) {
				resultRet += " ";
			}

			return resultRet;
		}

	}

	/**
	 * True only for one or more ASCII letters. An empty string, digits, spaces and accented or
	 * Arabic letters all give false, and null throws.
	 */
	public boolean isAlpha(String name) {
		return name.matches("[a-zA-Z]+");
	}

	/**
	 * Escapes HTML special characters in the text form of any value. Null returns null, which
	 * string concatenation then writes into the page as the text "null".
	 */
	private static String escapeHtml(Object value) {
		return value == null ? null : TextUtils.htmlEncode(value.toString());
	}

	/**
	 * Starts the account report or the visit screen, passing the visit extras to the visit screen.
	 * super is not called, so this method does not finish the activity itself.
	 */
	@Override
	public void onBackPressed() {
		Intent i;
		if (from_accountBalance) {
			i = new Intent(this, AccountRepActivity.class);
		} else {
			i = new Intent(this, VisitActivity.class);
			i.putExtra("BeginDate", BeginDate);
			i.putExtra("visit", visitID);
			i.putExtra("pathID", pathID);
			i.putExtra("accID", accID);
			i.putExtra("ID", ID);
		}
		startActivity(i);
	}

	/**
	 * Only a REQUEST_ENABLE_BT result of RESULT_OK opens the print screen, picked by PrinterType
	 * as elsewhere. A refusal or any other request code does nothing.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
			case REQUEST_ENABLE_BT:
				if (resultCode == RESULT_OK) {
					try {
						Intent intent = new Intent(MovementActivity.this,
								PrintActivity.class);

						SharedPreferences prefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						String printer = prefs.getString("PrinterType", "Epson");

						if (printer.equals("Bixolon")) {
							intent = new Intent(MovementActivity.this,
									PrintingActivity.class);
						}
						intent.putExtra("BeginDate", BeginDate);
						intent.putExtra("visit", visitID);
						intent.putExtra("pathID", pathID);
						intent.putExtra("accID", accID);
						intent.putExtra("ID", ID);
						intent.putExtra("from_accountBalance", from_accountBalance);
						startActivity(intent);
					} catch (Exception r) {
						r.printStackTrace();
					}

				}
		}
	}

	/**
	 * Builds the same chooser for any id. The positive button takes the Bluetooth route and the
	 * negative button the Wi-Fi route, each following the same rules as the print button.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		return new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo)
				.setTitle(R.string.print_with)
				.setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
							Intent enableBtIntent = new Intent(
									BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
						} else {

							try {
								Intent intent = new Intent(MovementActivity.this,
										PrintActivity.class);

								SharedPreferences prefs = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								String printer = prefs.getString("PrinterType", "Epson");

								if (printer.equals("Bixolon")) {
									intent = new Intent(MovementActivity.this,
											PrintingActivity.class);
								}
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", accID);
								intent.putExtra("ID", ID);
								intent.putExtra("from_accountBalance", from_accountBalance);
								startActivity(intent);
							} catch (Exception r) {
								r.printStackTrace();
							}
						}

					}
				})
				.setNegativeButton(R.string.print_wifi, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						if (noPrev) {
							WebView printView = new WebView(MovementActivity.this);
							printView.getSettings().setJavaScriptEnabled(true);
							printView.getSettings().setSaveFormData(true);
							printView.getSettings().setBuiltInZoomControls(true);

							printView.setWebViewClient(new WebViewClient() {
								@Override
								public void onPageFinished(WebView view, String url) {
									createWebPrintJob(view);
									myWebView = null;
								}

								@Override
								public boolean shouldOverrideUrlLoading(WebView view,
																		String url) {
									return false;
								}

							});

							printView.loadUrl("file://" + Environment
									.getExternalStorageDirectory() +
									"/ObtaVik/index.html");
							myWebView = printView;
						} else {
							try {
								Intent intent = new Intent(
										MovementActivity.this,
										WifiActivity.class);
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", accID);
								intent.putExtra("ID", ID);
								intent.putExtra("from_accountBalance", from_accountBalance);
								startActivity(intent);
							} catch (Exception r) {
								r.printStackTrace();
							}
						}
					}
				})
				.create();
	}

	/**
	 * Repeats onCreate's merge with English text and unformatted float strings. Mode 0 returns the
	 * net balance, 1 the debit side and 2 the credit side, and any other mode returns 0.
	 */
	public static double getCustBalance(String ID, String accID, int all, Activity root) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(root);
		// The period comes from the firstPeriod and endPeriod preferences, and only when they are
		// missing from the static fields. A caller that has not run onCreate gets empty strings in
		// that case.
		String firstPeriod = prefs.getString("firstPeriod", MovementActivity.firstPeriod);
		String endPeriod = prefs.getString("endPeriod", MovementActivity.endPeriod);
		
		DatabaseController db = DatabaseController.getInstance(root.getBaseContext());

		String[] curArr;
		String lastCur = "";
		float lastRate = 1;
		// A rate that does not parse is ignored, and the amounts are then left unconverted at rate
		// 1.
		String cur = db.getCurrency(db.getAccCurrency(accID), "en");
		Log.e("oioi", accID);
		Log.e("jhhg", cur);

		if (!cur.equals("")) {
			curArr = cur.split("\t");
			lastCur = curArr[0];
			try {
				lastRate = Float.parseFloat(curArr[1]);
			} catch (Exception e) {
			}
		}

		ArrayList<String> list = new ArrayList<String>();


		ArrayList<String> bills = db.getBillsForCustomer(accID, "en", firstPeriod, endPeriod);
		ArrayList<String> billPays = db.getBillPays(accID, firstPeriod, endPeriod);
		ArrayList<String> payment = db.getPaymentForCustomer(accID, "en", firstPeriod, endPeriod);
		ArrayList<String> customerMove = db.getCustmerMovement(ID, "en", firstPeriod, endPeriod);


		// The same reshaping as in onCreate, except that the key is a bare "s", since no reprint
		// key is needed here. The fields keep the same positions.
		for (int i = 0; i < payment.size(); i++) {
			String[] split = payment.get(i).split("\t");
			float newValue = 0;
			if (Float.parseFloat(split[1]) == 0) {
				newValue = Float.parseFloat(split[2]);
			} else {
				newValue = Float.parseFloat(split[1]);
			}
			payment.set(
					i,
					"s" + "\t" + split[0] + "\t" + newValue + "\t" + "" + "\t" + "" + "\t" + ""
							+ "\t" + split[3] + "\t" + split[4] + "\t" + split[5] + "\t" + split[6] + "\t"
							+ split[7] + "\t" + split[8]);
		}


		for (int i = 0; i < billPays.size(); i++) {
			String[] split = billPays.get(i).split("\t");
			float newValue = 0;

			String from = "";
			String isReceived = "-1";
			if (Float.parseFloat(split[1]) == 0) {
				newValue = Float.parseFloat(split[2]);
				from = root.getResources().getString(
						R.string.visit_pay_btn);
				isReceived = "-1";
			} else {
				newValue = Float.parseFloat(split[1]);
				from = root.getResources().getString(
						R.string.visit_rec_btn);
				isReceived = "1";
			}
			billPays.set(
					i,
					"s" + "\t" + split[0] + "\t" + newValue + "\t" + "" + "\t" + "" + "\t" + ""
							+ "\t" + from + "\t" + split[4] + "\t" + split[5] + "\t" + split[6] + "\t"
							+ isReceived + "\t" + "1");
		}

		for (int i = 0; i < bills.size(); i++) {
			list.add(bills.get(i));
		}

		for (int i = 0; i < billPays.size(); i++) {
			list.add(billPays.get(i));
		}

		for (int i = 0; i < payment.size(); i++) {
			list.add(payment.get(i));
		}


		String[] splitkey = new String[list.size()];

		for (int i = 0; i < list.size(); i++) {
			splitkey[i] = list.get(i).split("\t")[1];
		}

		ArrayList<String> listo = new ArrayList<String>(list.size());
		for (int i = 0; i < list.size(); i++) {
			listo.add(list.get(i));
		}

		Arrays.sort(splitkey);
		String[] debitstr = new String[listo.size() + customerMove.size() + 2];
		String[] creditstr = new String[listo.size() + customerMove.size() + 2];
		String[] debitstrC = new String[listo.size() + customerMove.size() + 2];
		String[] creditstrC = new String[listo.size() + customerMove.size() + 2];
		String[] refstr = new String[listo.size() + customerMove.size() + 2];
		String[] numberstr = new String[listo.size() + customerMove.size() + 2];
		String[] currencystr = new String[listo.size() + customerMove.size() + 2];

		Integer[] Kindsstr = new Integer[listo.size() + customerMove.size() + 2];
		Integer[] payTypestr = new Integer[listo.size() + customerMove.size() + 2];

		for (int i = 0; i < listo.size(); i++) {
			String[] split = listo.get(i).split("\t");

			// Raw String.valueOf values are used, so each sum below keeps full float precision
			// instead of the rounding that formatPrice2 applies on screen.
			String _debitNe = String.valueOf((Float.parseFloat(split[2]) / lastRate));
			String _debitNe_s = String.valueOf((Float.parseFloat(split[2]) / Float.parseFloat(split[9])));
			refstr[i] = split[3];
			numberstr[i] = split[4];
			currencystr[i] = split[5];

			Kindsstr[i] = Integer.parseInt(split[10]);
			payTypestr[i] = Integer.parseInt(split[11]);

			if (Kindsstr[i] == -1) {
				if (payTypestr[i] != 0) {
					creditstr[i] = "0";
					debitstr[i] = _debitNe;
					creditstrC[i] = "0";
					debitstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float.parseFloat(split[9]));
					Float.parseFloat(debitstr[i]);

				} else {

					creditstr[i] = _debitNe;
					debitstr[i] = _debitNe;
					creditstrC[i] = "0";
					debitstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float.parseFloat(split[9]));
					Float.parseFloat(debitstr[i]);
					Float.parseFloat(creditstr[i]);
				}

			} else {
				if (payTypestr[i] != 0) {

					creditstr[i] = _debitNe;
					debitstr[i] = "0";
					creditstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float.parseFloat(split[9]));
					debitstrC[i] = "0";
					Float.parseFloat(creditstr[i]);

				} else {
					creditstr[i] = _debitNe;
					debitstr[i] = _debitNe;
					creditstrC[i] = _debitNe_s
							+ " "
							+ db.getCurCode(Float.parseFloat(split[9]));
					debitstrC[i] = "0";
					Float.parseFloat(creditstr[i]);
					Float.parseFloat(debitstr[i]);

				}

			}

		}
		// Only the amounts, pay types and kinds of customer movements are used here. Titles, dates
		// and bill keys are not needed for a balance.
		for (int k = listo.size(); k < listo.size()
				+ customerMove.size(); k++) {
			String[] split = customerMove.get(k - listo.size()).split("\t");
			debitstr[k] = String.valueOf(Float.parseFloat(split[1])
					/ lastRate);
			Float.parseFloat(debitstr[k]);
			creditstr[k] = String.valueOf(Float.parseFloat(split[2])
					/ lastRate);
			Float.parseFloat(creditstr[k]);

			debitstrC[k] = String.valueOf(Float.parseFloat(split[1])
					/ Float.parseFloat(split[5]));
			if (Float.parseFloat(debitstrC[k]) != 0) {
				debitstrC[k] = debitstrC[k]
						+ db.getCurCode(Float.parseFloat(split[5]));
			}
			creditstrC[k] = String.valueOf((Float.parseFloat(split[2]) / Float
					.parseFloat(split[5])));
			if (Float.parseFloat(creditstrC[k]) != 0) {
				creditstrC[k] = creditstrC[k]
						+ db.getCurCode(Float.parseFloat(split[5]));
			}

			payTypestr[k] = Integer.parseInt(split[6]);
			Kindsstr[k] = Integer.parseInt(split[7]);


			if (Kindsstr[k] == -1) {
				if (payTypestr[k] != 0) {
					if (!debitstr[k].isEmpty()) {
						Float.parseFloat(debitstr[k]);
					}
				}

			} else {
				if (payTypestr[k] != 0) {
					if (!creditstr[k].isEmpty()) {
						Float.parseFloat(creditstr[k]);
					}

				}

			}

		}
		float totalDebitPartly = 0;

		// As in onCreate, the sums include pay-type-0 rows on both sides and skip the two extra
		// slots. In mode 0 those rows cancel out, but in modes 1 and 2 they are included.
		for (int i = 0; i < debitstr.length - 2; i++) {
			float p = Float.parseFloat(debitstr[i]);
			totalDebitPartly += p;
		}
		float totalCreditPartly = 0;

		for (int i = 0; i < creditstr.length - 2; i++) {
			float p = Float.parseFloat(creditstr[i]);
			totalCreditPartly += p;
		}


		debitstr[listo.size()
				+ customerMove.size()] = totalDebitPartly
				+ "";
		creditstr[listo.size()
				+ customerMove.size()] = totalCreditPartly
				+ "";

		payTypestr[listo.size()
				+ customerMove.size()] = -2;


		debitstr[listo.size()
				+ customerMove.size() + 1] = "";
		creditstr[listo.size()
				+ customerMove.size() + 1] = "";


		payTypestr[listo.size()
				+ customerMove.size() + 1] = -2;
		// The opening balance is converted at the same rate as the rows. An empty text or "0"
		// counts as zero.
		float oldB = 0;
		String str = db.getOldBalance(ID);
		if (!str.equals("") && !str.equals("0")) {
			oldB = Float.parseFloat(str) / lastRate;
		}

		// totCPartly is debits + opening - credits, still in the account currency, and each result
		// is multiplied back by lastRate. With stored debits 1000, credits 400, opening 200 and
		// rate 2, the arrays hold 500 and 200 and the opening becomes 100. Mode 0 therefore
		// returns (500 + 100 - 200) × 2 = 800.
		float totDPartly = totalDebitPartly + oldB;
		float totCPartly = totDPartly - totalCreditPartly;
		if (all == 0) {
			return totCPartly * lastRate;
		} else if (all == 1) {
			// The opening balance is added to the debit side only when it is positive. With an
			// opening of -50, mode 2 returns (-50 + credits) × rate, so 200 of credits at rate 1
			// gives 150.
			return ((oldB > 0 ? (totDPartly)
					* lastRate : (totalDebitPartly)
					* lastRate));
		} else if (all == 2) {
			return ((oldB < 0 ? (oldB + totalCreditPartly) * lastRate
					: totalCreditPartly * lastRate));
		}
		return 0;

	}

	/**
	 * Must run after the WebView has finished loading, which is why every caller invokes it from
	 * onPageFinished. The job name is the app name plus a fixed suffix, and default print
	 * attributes are used.
	 */
	private void createWebPrintJob(WebView webView) {

		PrintManager printManager = (PrintManager) MovementActivity.this
				.getSystemService(Context.PRINT_SERVICE);
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();
		String jobName = getString(R.string.app_name)
				+ " Print Test";

		PrintAttributes.Builder builder = new PrintAttributes.Builder();

		printManager.print(jobName, printAdapter,
				builder.build());
	}
}
