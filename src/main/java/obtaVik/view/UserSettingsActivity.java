/*
 * Downloads a distribution unit's working data from a web server and hands it to the local
 * database when the user presses the download button. onCreate takes the server connection either
 * from the database or from a Csetting.xml file in the ObtaVik folder on external storage. It then
 * starts two threads: Task, which does all network and parsing work, and Progress, which only asks
 * the main thread to show a modal dialog. Task looks the unit up by the typed name, fetches some
 * tables as JSON arrays through newdata.php and others as XML files exported after one batched
 * request to newdata3.php, and parses those files with getSettingPartFromXML into static lists.
 * Download and parse errors collect in the shared static status and statusMSG, and Task reports
 * the outcome to handler, which runs on the main thread, re-enables the button and closes the
 * dialog.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtavik.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Account;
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
import obtaVik.model.DistUnit;
import obtaVik.model.DistUnitQuiz;
import obtaVik.model.MatStore;
import obtaVik.model.Material;
import obtaVik.model.NSReason;
import obtaVik.model.PathCust;
import obtaVik.model.PathUnit;
import obtaVik.model.PayType;
import obtaVik.model.RepMovementDistUnit;
import obtaVik.model.Salesman;
import obtaVik.model.Store;
import obtaVik.model.UnitTargetRep;
import obtaVik.model.showQuentityReport;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class UserSettingsActivity extends Activity {
	/**
	 * Static lists filled during a download run and passed together to db.getSettingFromWeb; being
	 * static, they outlive any one activity instance, which is why Task replaces most of them with
	 * fresh lists before each parse.
	 */
	static ArrayList<PathUnit> paths;
	static ArrayList<PathCust> custs;
	static ArrayList<Account> account;
	static ArrayList<Customer> customers;
	static ArrayList<Salesman> salesmans;
	static ArrayList<PayType> payTypes;
	static ArrayList<DistCompany> distCompanys;
	static ArrayList<DistContGrp> distContGrps;

	static ArrayList<CostJob> costJobs;
	static ArrayList<Currency> currencies;
	static ArrayList<DistPath> distPaths;
	static ArrayList<DistActivity> distActivitys;
	static ArrayList<BillType> billTypes;
	static ArrayList<Store> stores;
	static ArrayList<MatStore> matStores;
	static ArrayList<DistAccStatement> distAccStatements;
	static ArrayList<NSReason> nsReasons;
	/**
	 * Task declares locals with the same names as this field and several others above, so a run
	 * fills its own lists rather than these.
	 */
	static ArrayList<String> DeletedBill;

	/**
	 * The four quiz lists are filled only from the quiz XML files, one list per wrapper tag in
	 * getSettingPartFromXML.
	 */
	static ArrayList<DistQuiz> distQuizs;
	static ArrayList<DistQuizItem> distQuizItems;
	static ArrayList<DistMultiAnswer> distMultiAnswers;
	static ArrayList<DistUnitQuiz> distUnitQuizs;
	static ArrayList<RepMovementDistUnit> repMovmentDistUnits;
	static ArrayList<UnitTargetRep> unitTargetReps;
	static ArrayList<showQuentityReport> showQuentityReports;

	/**
	 * Created on the main thread by Progresshandler and dismissed by handler when Task reports;
	 * handler relies on it having been created by then.
	 */
	public ProgressDialog pDialog;
	static PathUnit pathUnit = new PathUnit();
	static PathCust pathCust = new PathCust();
	static Customer cust = new Customer();
	static Account acc = new Account();
	static PayType ptype = new PayType();
	static Salesman sman = new Salesman();
	static CostJob cst = new CostJob();
	static Currency curr = new Currency();
	static DistPath dpath = new DistPath();
	static BillType btype = new BillType();
	static Store store = new Store();
	static MatStore mstore = new MatStore();
	static DistAccStatement accs = new DistAccStatement();

	static UnitTargetRep unitTarget = new UnitTargetRep();

	static String NodeName = "";
	private static String globalIP = "";
	private static Socket client;
	/**
	 * The three database values are forwarded unchanged as the form fields user, pass and database
	 * of every POST that Task sends.
	 */
	static String DUser = "";
	static String DPass = "";
	static String Database = "";
	/**
	 * Shared success flag for a run: Task sets it to true at the start, while downloadXmlFile, the
	 * batch request and getSettingPartFromXML set it to false and store the error text in
	 * statusMSG. Task checks it only after all XML files are parsed.
	 */
	private static boolean status = true;
	private static String statusMSG = "";
	/**
	 * Database layer obtained in onCreate; it supplies the stored host, unit name and connection
	 * setting, and receives the downloaded data at the end of Task.
	 */
	DatabaseController db;
	private static boolean flag;

	/**
	 * Applies the saved interface language before inflating the layout, then fills the host and
	 * device fields and wires the download button. The language code comes from the language
	 * preference and defaults to en.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String lang = sharedPref.getString("language", "en");

		Locale myLocale = new Locale(lang);

		// Setting the default locale and updating the base context's configuration must come
		// before setContentView, so that the inflated views take their strings from the chosen
		// language.
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext()
				.getResources()
				.updateConfiguration(config,
						getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_user_settings);
		db = DatabaseController.getInstance(this);
		EditText host_ = (EditText) findViewById(R.id.set_host);

		// The host field is editable only when no host is stored yet: an empty value from getHost
		// leaves it enabled, while a stored host is shown in a disabled field.
		globalIP = db.getHost();
		host_.setText(globalIP);
		host_.setEnabled(globalIP.equals(""));

		// The device field starts with the unit name stored in the database; Task later reads this
		// field, not the database, so an edited name is what gets looked up.
		EditText deviceID_Web = (EditText) findViewById(R.id.editdeviceIDweb);
		deviceID_Web.setText(db.getUnitName());
		final Button Download_web = (Button) findViewById(R.id.download_web);
		// Validates both fields, picks the connection setting and starts the download. The host is
		// checked first, so with both fields empty only the host message appears.
		Download_web.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						EditText host_ = (EditText) findViewById(R.id.set_host);
						EditText deviceID_Web = (EditText) findViewById(R.id.editdeviceIDweb);
						if (host_.getText().toString().equals(""))
							Toast.makeText(getApplicationContext(),
									"Invalid host value", Toast.LENGTH_LONG)
									.show();
						else if (deviceID_Web.getText().toString().equals(""))
							Toast.makeText(getApplicationContext(),
									"Invalid DeviceID value ", Toast.LENGTH_LONG)
									.show();
						else {
							// Csetting.xml is looked up in the ObtaVik folder on external storage,
							// the same folder that downloadXmlFile writes to.
							String root = Environment
									.getExternalStorageDirectory().toString();
							SharedPreferences sharedPref = PreferenceManager
									.getDefaultSharedPreferences(
											getApplicationContext());
							// lastdate holds Date.toString() of the modification time of the last
							// imported Csetting.xml; the empty default means that no file has been
							// imported yet.
							String lastdate = sharedPref.getString("lastdate",
									"");
							// stays true when there is no settings file or it was already imported
							boolean createFile = true;
							File myDir = new File(root + "/ObtaVik");
							File xmlfile = new File(myDir, "Csetting.xml");
							// A file whose modification time differs from lastdate counts as new
							// and sets createFile to false, so the file then replaces the stored
							// setting. The comparison uses the toString text, which has one-second
							// resolution, so two times within the same second compare equal.
							if (xmlfile.exists()) {
								long lastModified = xmlfile.lastModified();
								Date dateObj = new Date(lastModified);
								if (!dateObj.toString().equals(lastdate))
									createFile = false;
							}
							// With no new file, a stored connection setting is preferred; only
							// when the database has none is a Csetting.xml that is still present
							// parsed.
							if (createFile) {
								ArrayList<String> setting = db
										.getConnectionSetting();
								// getConnectionSetting yields host, user, password and database
								// name at indices 0 to 3, the same order in which createSetting
								// takes them.
								if (setting.size() > 0) {
									globalIP = setting.get(0);
									DUser = setting.get(1);
									DPass = setting.get(2);
									Database = setting.get(3);
									// The button is disabled before the threads start so that a
									// second press can't begin a parallel run; handler enables it
									// again on both outcomes.
									Download_web.setEnabled(false);
									Toast.makeText(getApplicationContext(),
											"start", Toast.LENGTH_LONG).show();
									// Task works off the main thread; Progress only posts a
									// message so that the dialog is built on the main thread. The
									// two threads run independently of each other.
									new Thread(new Task()).start();
									new Thread(new Progress()).start();

								} else {
									if (xmlfile.exists()) {

										// Reads the first CSetting element and scans the children
										// of each of its child nodes for HOST, PASS, DB and USER;
										// a tag that is absent leaves its value empty. Without a
										// CSetting element item(0) returns null, and the resulting
										// exception shows as an invalid configuration file.
										DocumentBuilderFactory dbf = DocumentBuilderFactory
												.newInstance();
										DocumentBuilder builder;
										try {
											String HOST = "", PASS = "", USER = "", DB = "";
											builder = dbf.newDocumentBuilder();
											Document dom = builder.parse(xmlfile);
											NodeList listElement = dom
													.getElementsByTagName("CSetting");
											NodeList pcode = listElement
													.item(0).getChildNodes();
											// Only the second level below CSetting is examined, so
											// the four tags are found when they sit inside a child
											// element of CSetting and not when they are direct
											// children.
											for (int i = 0; i < pcode
													.getLength(); i++) {
												NodeList nodes = pcode.item(i)
														.getChildNodes();

												for (int c = 0; c < nodes
														.getLength(); c++) {
													Node item = nodes.item(c);
													if (item.getNodeName()
															.equals("HOST"))
														HOST = item
																.getTextContent();
													else if (item
															.getNodeName()
															.equals("PASS"))
														PASS = item
																.getTextContent();
													else if (item
															.getNodeName()
															.equals("DB"))
														DB = item
																.getTextContent();
													else if (item
															.getNodeName()
															.equals("USER"))
														USER = item
																.getTextContent();
												}
											}
											// The parsed values are stored first; the file is then
											// deleted and lastdate records its modification time,
											// so the same file isn't treated as new again.
											db.createSetting(HOST, USER, PASS,
													DB);
											// The modification time must be read before delete(),
											// because lastModified() returns 0 once the file no
											// longer exists.
											long lastModified = xmlfile
													.lastModified();
											xmlfile.delete();
											Date dateObj = new Date(
													lastModified);

											// apply() updates the in-memory preferences at once
											// and writes them to disk in the background.
											SharedPreferences.Editor editor = sharedPref
													.edit();
											editor.putString("lastdate",
													dateObj.toString());
											editor.apply();
											db.deleteConnectionSetting();
											ArrayList<String> setting1 = db
													.getConnectionSetting();
											// The download starts only if a setting can be read
											// back from the database; otherwise the click ends
											// after the import with no further message.
											if (setting1.size() > 0) {
												globalIP = setting1.get(0);
												DUser = setting1.get(1);
												DPass = setting1.get(2);
												Database = setting1.get(3);
												Download_web
														.setEnabled(false);
												// The host field is refreshed because the host may
												// now come from the file rather than from what was
												// shown.
												host_.setText(globalIP);
												Toast.makeText(
														getApplicationContext(),
														"start",
														Toast.LENGTH_LONG)
														.show();
												new Thread(new Task()).start();
												new Thread(new Progress())
														.start();

											}
										} catch (Exception e) {
											// Any parse or storage failure lands here, including a
											// missing CSetting element or malformed XML; the
											// Throwable branch below only sees Errors, since every
											// Exception is caught first.
											Toast.makeText(getApplicationContext(),
													"Invalid configuration file",
													Toast.LENGTH_LONG).show();
										} catch (Throwable t) {
											t.printStackTrace();
										}
									} else {
										// Reached when the database holds no setting and there is
										// no Csetting.xml, leaving nothing to connect with.
										Toast.makeText(
												getApplicationContext(),
												"There is no configuration",
												Toast.LENGTH_LONG).show();
									}

								}
							} else {
								// A new Csetting.xml is present: it replaces the stored connection
								// setting even when one already exists, and the download uses the
								// values read back afterwards.
								if (xmlfile.exists()) {

									DocumentBuilderFactory dbf = DocumentBuilderFactory
											.newInstance();
									DocumentBuilder builder;
									try {
										String HOST = "", PASS = "", USER = "", DB = "";
										builder = dbf.newDocumentBuilder();
										Document dom = builder.parse(xmlfile);
										NodeList listElement = dom
												.getElementsByTagName("CSetting");
										NodeList pcode = listElement.item(0)
												.getChildNodes();
										for (int i = 0; i < pcode.getLength(); i++) {
											NodeList nodes = pcode.item(i)
													.getChildNodes();

											for (int c = 0; c < nodes.getLength(); c++) {
												Node item = nodes.item(c);
												if (item.getNodeName().equals(
														"HOST"))
													HOST = item.getTextContent();
												else if (item.getNodeName()
														.equals("PASS"))
													PASS = item.getTextContent();
												else if (item.getNodeName()
														.equals("DB"))
													DB = item.getTextContent();
												else if (item.getNodeName()
														.equals("USER"))
													USER = item.getTextContent();
											}
										}
										db.deleteConnectionSetting();
										db.createSetting(HOST, USER, PASS, DB);
										long lastModified = xmlfile
												.lastModified();
										xmlfile.delete();
										Date dateObj = new Date(lastModified);

										SharedPreferences.Editor editor = sharedPref
												.edit();
										editor.putString("lastdate",
												dateObj.toString());
										editor.apply();
										ArrayList<String> setting1 = db
												.getConnectionSetting();
										// As in the branch above, the threads start only when the
										// setting reads back from the database.
										if (setting1.size() > 0) {
											globalIP = setting1.get(0);
											DUser = setting1.get(1);
											DPass = setting1.get(2);
											Database = setting1.get(3);
											Download_web.setEnabled(false);
											host_.setText(globalIP);
											Toast.makeText(
													getApplicationContext(),
													"start", Toast.LENGTH_LONG)
													.show();
											new Thread(new Task()).start();
											new Thread(new Progress()).start();

										}
									} catch (Exception e) {
										Toast.makeText(getApplicationContext(),
												"Invalid configuration file",
												Toast.LENGTH_LONG).show();
									} catch (Throwable t) {
										t.printStackTrace();
									}
								} else {
									// createFile is false only if the file existed at the first
									// check, so this message appears only when the file disappears
									// between the two checks.
									Toast.makeText(getApplicationContext(),
											"There is no configuration",
											Toast.LENGTH_LONG).show();
								}

							}

						}
					}
				});
	}

	/**
	 * Decrypts everything read from input into output with a DES key built from secureKey; doCopy
	 * closes both streams when the copy ends.
	 */
	public void decrypt(String secureKey, InputStream input, OutputStream output)
			throws Throwable {
		encryptOrDecrypt(secureKey, Cipher.DECRYPT_MODE, input, output);
	}

	/**
	 * DESKeySpec uses the first 8 bytes of key.getBytes() in the platform default charset and
	 * throws InvalidKeyException when there are fewer than 8. Encryption wraps the input side and
	 * decryption wraps the output side, but in both cases doCopy pumps bytes until input is
	 * exhausted. Any mode value other than the two handled leaves both streams untouched and open.
	 */
	public void encryptOrDecrypt(String key, int mode, InputStream input,
			OutputStream output) throws Throwable {

		DESKeySpec dks = new DESKeySpec(key.getBytes());
		SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
		SecretKey desKey = skf.generateSecret(dks);
		// The transformation names only the algorithm, so mode and padding are the provider's
		// defaults; data must be decrypted under the same defaults it was encrypted with.
		Cipher cipher = Cipher.getInstance("DES");

		// In encrypt mode the ciphertext is produced while reading through CipherInputStream, and
		// the final block arrives when that stream reaches its end.
		if (mode == Cipher.ENCRYPT_MODE) {
			cipher.init(Cipher.ENCRYPT_MODE, desKey);
			CipherInputStream cis = new CipherInputStream(input, cipher);
			doCopy(cis, output);
		} else if (mode == Cipher.DECRYPT_MODE) {
			cipher.init(Cipher.DECRYPT_MODE, desKey);
			// In decrypt mode plaintext leaves through the CipherOutputStream, whose last block is
			// written only when doCopy closes it.
			CipherOutputStream cos = new CipherOutputStream(output, cipher);
			doCopy(input, cos);
		}
	}

	/**
	 * Copies until read returns -1, then flushes and closes the output before the input. Closing
	 * matters for a CipherOutputStream, because close runs the cipher's final step; without it the
	 * last block and the padding removal would be lost.
	 */
	public void doCopy(InputStream is, OutputStream os) throws IOException {
		// The buffer is small; a 150-byte input needs at least three reads, for example 64, 64 and
		// 22 bytes, each written with its exact count.
		byte[] bytes = new byte[64];
		int numBytes;
		while ((numBytes = is.read(bytes)) != -1) {
			os.write(bytes, 0, numBytes);
		}
		os.flush();
		os.close();
		is.close();
	}

	/**
	 * super is not called, so back does not finish this activity; it starts FirstActivity on top
	 * of it instead.
	 */
	@Override
	public void onBackPressed() {
		Intent newToRegister = new Intent(this, FirstActivity.class);
		startActivity(newToRegister);
	}

	/**
	 * Runs one complete download on a worker thread. It looks up the unit, stores the period and
	 * precision preferences, asks the server to export XML files, fetches JSON tables when the
	 * unit allows invoices, parses the XML files and finally calls db.getSettingFromWeb. The run
	 * reports to handler with arg1 1 and the returned code, or with arg1 0 and an error text.
	 */
	class Task implements Runnable {
		@Override
		public void run() {
			// du stays null when no returned row has exactly the typed name; the first du.getID()
			// below then throws a NullPointerException, which the outer catch reports to handler
			// as a failure.
			DistUnit du = null;
			ArrayList<Material> materials = new ArrayList<>();
			// These locals shadow the static fields with the same names; the locals are what
			// getSettingFromWeb receives, and they start empty on every run.
			ArrayList<NSReason> nsReasons = new ArrayList<>();
			ArrayList<DistActivity> distActivitys = new ArrayList<>();
			ArrayList<DistCompany> distCompanys = new ArrayList<>();
			ArrayList<DistContGrp> distContGrps = new ArrayList<>();
			ArrayList<DistExpense> distExpenses = new ArrayList<>();
			ArrayList<String> DeletedBill = new ArrayList<>();

			// The connection values are copied once, so every request in this run uses the same
			// host and credentials even if the statics change meanwhile.
			String host = globalIP;
			String database = Database;
			String user = DUser;
			String pass = DPass;
			// BillFlag becomes true only when the matched unit's NoInVoices is 1; it decides
			// whether BillType and Store join the XML batch and whether the JSON tables are
			// fetched.
			boolean BillFlag = false;
			// The flag is static, so it is reset here to clear a failure left by an earlier run.
			status = true;
			try {

				// The view is read from this worker thread only through getText; the field's
				// content at that moment chooses the unit.
				EditText deviceID_Web = (EditText) findViewById(R.id.editdeviceIDweb);
				try {
					String name = deviceID_Web.getText().toString();

					ArrayList<NameValuePair> nameValuePairs = new ArrayList<>();
					nameValuePairs.add(new BasicNameValuePair("host", host));
					nameValuePairs.add(new BasicNameValuePair("database",
							database));
					nameValuePairs.add(new BasicNameValuePair("user", user));
					nameValuePairs.add(new BasicNameValuePair("pass", pass));

					// The typed name becomes an SQL string literal with each single quote doubled;
					// for example A'B is sent as 'A''B'.
					String strSelect = "SELECT * FROM `DistUnit` where Name='"
							+ new String(name.getBytes(), Charset.forName("utf8")).replace("'", "''")
							+ "'";
					nameValuePairs.add(new BasicNameValuePair("select_sql",strSelect));

					HttpClient httpclient = new DefaultHttpClient();
					// Requests go over plain HTTP to newdata.php with the form fields host,
					// database, user, pass and select_sql, and the body is parsed as a JSON array
					// with one object per row, keyed by column name.
					HttpPost httppost = new HttpPost("http://" + host
							+ "/ObtaVik/newdata.php");
					String res = "";
					httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"utf8"));
					// execute blocks until the server answers, which is why this runs on the
					// worker thread and not on the main thread.
					HttpResponse responses = httpclient.execute(httppost);
					HttpEntity entity = responses.getEntity();
					if (entity != null) {
						String line;
						line = EntityUtils.toString(entity);
						line = line.trim();
						// The body is trimmed first, so leading or trailing whitespace from the
						// script doesn't break JSON parsing.
						JSONArray jArray = new JSONArray(line);
						for (int i = 0; i < jArray.length(); i++) {
							JSONObject json_data = jArray.getJSONObject(i);
							// res concatenates every returned name only for the log line after the
							// loop.
							res = res + json_data.getString("Name");
							// equals is case-sensitive, so a row whose name differs from the typed
							// text only in letter case is still skipped.
							if (!name.equals(json_data.getString("Name")))
								continue;
							// Each column is read with a typed getter, and a getter throws on a
							// missing key or a value that can't be converted; du has already been
							// assigned when that happens.
							du = new DistUnit();
							du.setID(json_data.getString("ID"));
							du.setNumber(json_data.getInt("Number"));
							du.setName(json_data.getString("Name"));
							du.setLatinName(json_data.getString("LatinName"));
							du.setCode(json_data.getString("Code"));
							du.setGrpID(json_data.getString("GrpID"));
							du.setMainPass(json_data.getString("MainPass"));
							du.setSetPass(json_data.getString("SetPass"));
							du.setDateChange(json_data.getInt("DateChange"));
							du.setMultiCurrency(json_data
									.getInt("MultiCurrency"));
							du.setStockCode(json_data.getString("StockCode"));
							du.setPayCode(json_data.getInt("PayCode"));
							du.setInvCode(json_data.getInt("InvCode"));
							du.setBarCodeMode(json_data.getInt("BarCodeMode"));
							du.setAccumulateInv(json_data
									.getInt("AccumulateInv"));
							du.setAccumulateOnSave(json_data
									.getInt("AccumulateOnSave"));
							du.setDiscountOnInvoice(json_data.getInt("DiscountOnInvoice"));
							du.setPointBln(json_data.getInt("PointBln"));
							du.setBarcodeNum(json_data.getInt("BarcodeNum"));
							du.setBarcodeDivNum(json_data.getInt("BarcodeDivNum"));
							du.setCash(json_data.getInt("Cash"));
							du.setNoInVoices(json_data.getInt("NoInVoices"));
							// Any NoInVoices value other than 1, such as 0 or 2, leaves BillFlag
							// false.
							if (du.getNoInVoices()==1)
								BillFlag=true;
							else
								BillFlag=false;
							du.setNoPayments(json_data.getInt("NoPayments"));
							du.setChangeAccounts(json_data
									.getInt("ChangeAccounts"));
							du.setDataVersion(json_data.getInt("DataVersion"));
							du.setModifyPayInv(json_data.getInt("ModifyPayInv"));
							du.setDeletePayInv(json_data.getInt("DeletePayInv"));
							du.setMatNegative(json_data.getInt("MatNegative"));
							du.setActBudget(json_data.getInt("ActBudget"));
							du.setDefPrice(json_data.getInt("DefPrice"));
							du.setMatTax(json_data.getInt("MatTax"));
							du.setHeader(json_data.getString("Header"));
							du.setHeader2(json_data.getString("Header2"));
							du.setHeader3(json_data.getString("Header3"));
							du.setFooter(json_data.getString("Footer"));
							du.setFooter2(json_data.getString("Footer2"));
							du.setFooter3(json_data.getString("Footer3"));
							du.setHeaderFromFile(json_data
									.getInt("HeaderFromFile"));
							du.setFooterFromFile(json_data
									.getInt("FooterFromFile"));
							du.setAutoPrint(json_data.getInt("AutoPrint"));
							du.setEndUserPrice8(json_data
									.getInt("EndUserPrice8"));
							du.setEndUserPrice5(json_data.getInt("EndUserPrice5"));
							du.setHideUnit(json_data.getInt("HideUnit"));
							du.setHideInvOfferQuantity(json_data
									.getInt("HideInvOfferQuantity"));
							du.setHideInvMatDiscount(json_data
									.getInt("HideInvMatDiscount"));
							du.setPrintCopy(json_data.getInt("PrintCopy"));
							du.setPort(json_data.getInt("Port"));
							du.setNoActSellect(json_data.getInt("NoActSellect"));
							du.setNoChangePrice(json_data.getInt("NoChangePrice"));
							du.setSendGPRSOnEndVisit(json_data.getInt("SendGPRSOnEndVisit"));
							du.setNoOrders(json_data.getInt("NoOrders"));
							du.setNoRemain(json_data.getInt("NoRemain"));
							du.setInterfaceLang(json_data
									.getInt("InterfaceLang"));
							du.setGprsIP(json_data.getString("gprsIP"));
							du.setGprsPort(json_data.getString("gprsPort"));
							du.setDistSalesID(json_data
									.getString("DistSalesID"));
							du.setDistSalesReturnID(json_data
									.getString("DistSalesReturnID"));
							du.setDistRecVchrID(json_data.getString("DistRecVchrID"));
							du.setDistpayVchrID(json_data.getString("DistpayVchrID"));
							du.setSalesManID(json_data.getString("SalesManID"));
							du.setDistAccID(json_data.getString("DistAccID"));
							du.setDistDiscAccID(json_data
									.getString("DistDiscAccID"));
							du.setDistStoreID(json_data.getString("DistStoreID"));
							json_data.getString("DistStoreID");
							du.setDistCostJobID(json_data.getString("DistCostJobID"));
							du.setDistTaxAccID(json_data.getString("DistTaxAccID"));
							du.setDistGrpMatID(json_data.getString("DistGrpMatID"));
							du.setMainCustAccID(json_data.getString("MainCustAccID"));
							du.setUserID(json_data.getString("userID"));
							du.setMaxDisc(json_data.getInt("MaxDisc"));
							du.setChangeSellPrice(json_data.getInt("ChangeSellPrice"));
							du.setInsertNSReason(json_data.getInt("InsertNSReason"));
							du.setMinPrice(json_data.getInt("MinPrice"));
							du.setDistCustomBillID(json_data
									.getString("DistCustomBillID"));
							du.setAvgVisitTime(json_data.getInt("AvgVisitTime"));
							du.setbChangeCustData(json_data
									.getInt("bChangeCustData"));
							du.setbChangeCustLoc(json_data
									.getInt("bChangeCustLoc"));
							du.setDailyVisitNum(json_data.getInt("DailyVisitNum"));

							du.setbExcedActBudget(json_data.getInt("bExcedActBudget"));
							du.setInnerServerIP(json_data.getString("innerServerIP"));
							du.setInnerDBName(json_data.getString("innerDBName"));
							du.setInnerUserName(json_data.getString("innerUserName"));
							du.setInnerPassword(json_data.getString("innerPassword"));
							du.setbVisitInArea(json_data.getInt("bVisitInArea"));
							// Distance arrives as a double and is narrowed to float, the same way
							// as the other fractional columns in this class.
							du.setDistanse((float)json_data.getDouble("Distance"));
							du.setbNotShwCustBal(json_data.getInt("bNotShwCustBal"));
							du.setbNotCreditPay(json_data.getInt("bNotCreditPay"));
							du.setbEmptySyncData(json_data.getInt("bEmptySyncData"));
							du.setbAllowTrack(json_data.getInt("bAllowTrack"));
							du.setPrefix(json_data.getString("Prefix"));
							du.setbAllowAddNS(json_data.getInt("AllowAddNS"));
							du.setBshowNS(json_data.getInt("showNS"));
							du.setBshowInvent(json_data.getInt("showInvent"));
							du.setBshowQuestion(json_data.getInt("showQuestion"));
							du.setBshowActivity(json_data.getInt("showActivity"));
							du.setBshowRackPor(json_data.getInt("showRackPor"));
							du.setBshowSN(json_data.getInt("showSN"));
							// the first unit with the exact name is used
							break;
						}
						// Logged only when the server returned a body; the lookup's exceptions go
						// to the catch below instead.
						Log.d("Response: ", res);
					}
				} catch (Exception e) {
					// A failed lookup is reported here and the run goes on; du remains null if the
					// failure came before a row matched.
					Toast.makeText(getApplicationContext(), e.getMessage(),
							Toast.LENGTH_LONG).show();
					Log.d("Response: ", e.getMessage());
				}

				// Reads the file period and the number-format settings from the first row of
				// FilePeriod; a failure here is only logged and the run continues.
				try {
					List<NameValuePair> nameValuePairs = new ArrayList<>();
					nameValuePairs.add(new BasicNameValuePair("host", host));
					nameValuePairs.add(new BasicNameValuePair("database",
							database));
					nameValuePairs.add(new BasicNameValuePair("user", user));
					nameValuePairs.add(new BasicNameValuePair("pass", pass));

					deviceID_Web.getText().toString();

					// FilePeriod has no unit filter; only its first row is read below, whatever
					// the table holds.
					String strSelect="SELECT * FROM `FilePeriod` ";
					nameValuePairs.add(new BasicNameValuePair("select_sql",strSelect));

					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost;
					String firstPeriod="";
					String endPeriod="";
					int vatOnTotal=0;
					int priceFloat=0;
					int qtyFloat=0;

					httpPost = new HttpPost("http://" + host
							+ "/ObtaVik/newdata.php");

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"utf8"));
					HttpResponse response = httpClient.execute(httpPost);

					HttpEntity entity = response.getEntity();
					if (entity != null) {

						String line = EntityUtils.toString(entity);
						line = line.trim();
						JSONArray jArray = new JSONArray(line);

						// With no rows, the five values keep their defaults: two empty strings and
						// three zeros.
						if (jArray.length() > 0) {
							JSONObject json_data = jArray.getJSONObject(0);
							firstPeriod = json_data.getString("firstPeriod");
							endPeriod = json_data.getString("endPeriod");
							vatOnTotal=json_data.getInt("vatOnTotal");
							priceFloat=json_data.getInt("priceFloat");
							qtyFloat=json_data.getInt("qtyFloat");

						}
						Log.d("Response: ", firstPeriod);
						Log.d("Response: ", endPeriod);
					}
					// The period pair is stored only when both ends are present, so a previously
					// stored period survives an empty answer. Example: firstPeriod set and
					// endPeriod empty stores neither.
					if (!firstPeriod.isEmpty() && !endPeriod.isEmpty()){
						SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
						editor.putString("firstPeriod", firstPeriod);
						editor.putString("endPeriod", endPeriod);
						editor.apply();
					}

					// The three integers are stored on every successful request, so an empty
					// FilePeriod answer writes 0 for each of them.
					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
					editor.putInt("vatOnTotal", vatOnTotal);
					editor.putInt("priceFloat", priceFloat);
					editor.putInt("qtyFloat", qtyFloat);
					Utility.setpriceFloat(qtyFloat);
					Utility.setpriceFloat(priceFloat);
					editor.apply();

				} catch (Exception e) {
					Log.d("Response: ", e.getMessage());
				}
				// tab separated "Table##query" list exported by the server to XML files
				String sql="";
				// Each query limits rows to the unit's ID, directly or through its paths in
				// DistPathUnit, so the exported files hold only this unit's data; du.getID() is
				// pasted into every query.
				sql += "DistPathUnit##select dpu.* from DistPathUnit dpu inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"'\t";
				sql += "PathCust##select distinct dpc.* from PathCust dpc inner join DistPathUnit dpu on dpu.DistPathID = dpc.PathID inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"'\t";
				// Customers are those on any path of the unit; the subquery repeats the PathCust
				// query above and joins on CustID.
				sql += "Cust##select distinct c.* from Cust c inner join (select distinct dpc.* from PathCust dpc inner join DistPathUnit dpu on dpu.DistPathID = dpc.PathID inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"') dpc on dpc.CustID = c.ID\t";
				sql += "DistAccStatement##select distinct das.* from DistAccStatement das inner join (select distinct dpc.* from PathCust dpc inner join DistPathUnit dpu on dpu.DistPathID = dpc.PathID inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"' ) dpc on dpc.CustID = das.CustID\t";
				// Accounts combine three sources by UNION, which also drops duplicate rows: the
				// unit's own account, its main customer account and the accounts of customers on
				// its paths.
				sql += "Acc##select acc.* from Acc acc inner join DistUnit du on du.DistAccID = acc.ID where du.ID = '"+ du.getID() +"' union select acc.* from Acc acc inner join DistUnit du on du.MainCustAccID = acc.ID where du.ID = '"+ du.getID() +"' union select distinct acc.* from Acc acc inner join (select distinct dpc.* from PathCust dpc inner join DistPathUnit dpu on dpu.DistPathID = dpc.PathID inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"') dpc on dpc.CustID = acc.CustID\t";
				// The payment and the receipt voucher types of the unit are both selected through
				// one OR join.
				sql += "PayType##select pt.* from PayType pt inner join DistUnit du on du.DistpayVchrID = pt.ID OR du.DistRecVchrID = pt.ID where du.ID = '"+ du.getID() +"'\t";
				sql += "SellMan##select sm.* from SellMan sm inner join DistUnit du on du.SalesManID = sm.ID where du.ID = '"+ du.getID() +"'\t";
				sql += "CostJob##select co.* from CostJob co inner join DistUnit du on du.DistCostJobID = co.ID where du.ID = '"+ du.getID() +"'\t";
				// Currency is not filtered, so every currency is exported.
				sql += "Currency##select * from Currency\t";
				sql += "DistPaths##select distinct dp.* from DistPaths dp inner join (select dpu.* from DistPathUnit dpu inner join DistUnit du on du.ID = dpu.DistUnitID where du.ID = '"+ du.getID() +"') dpu on dpu.DistPathID = dp.ID\t";
				// The quiz entries are chained through mnrDistUnitQuiz: quizzes, items and answers
				// are selected only for quizzes linked to this unit.
				sql += "mnrDistUnitQuiz##select duq.* from mnrDistUnitQuiz duq inner join DistUnit du on du.ID = duq.DistUnitID where du.ID = '"+ du.getID() +"'\t";
				sql += "mnrDistQuiz##select distinct dq.* from mnrDistQuiz dq inner join (select duq.* from mnrDistUnitQuiz duq inner join DistUnit du on du.ID = duq.DistUnitID where du.ID = '"+ du.getID() +"') duq on duq.QuizID = dq.ID\t";
				sql += "mnrDistQuizItem##select distinct dqi.* from mnrDistQuizItem dqi inner join mnrDistUnitQuiz duq on duq.QuizID = dqi.ParentID inner join DistUnit du on du.ID = duq.DistUnitID where du.ID = '"+ du.getID() +"'\t";
				// This entry has no trailing tab; the optional entries below start with a tab
				// instead, so the list never ends with an empty element.
				sql += "mnrDistMultiAnswer##select distinct dqi.* from mnrDistMultiAnswer dqi inner join mnrDistUnitQuiz duq on duq.QuizID = dqi.ParentID inner join DistUnit du on du.ID = duq.DistUnitID where du.ID = '"+ du.getID() +"'";
				// Bill types and the unit's store are exported only for units that may issue
				// invoices.
				if(BillFlag){
					sql += "\tBillType##select * from BillType";
					sql += "\tStore##select st.* from Store st inner join DistUnit du on du.DistStoreID = st.ID where du.ID = '"+ du.getID() +"'";
				}
				// The whole list goes in one select_sql field to newdata3.php, which answers with
				// a JSON object whose code field is checked below.
				List<NameValuePair> nameValuePairs = new ArrayList<>();
				nameValuePairs.add(new BasicNameValuePair("host", host));
				nameValuePairs.add(new BasicNameValuePair("database", database));
				nameValuePairs.add(new BasicNameValuePair("user", user));
				nameValuePairs.add(new BasicNameValuePair("pass", pass));
				nameValuePairs.add(new BasicNameValuePair("select_sql",sql));
				try {

					HttpClient httpClient = new DefaultHttpClient();
					HttpPost httpPost;

					// newdata3.php differs from newdata.php in that its answer is a status object
					// and not rows; the rows come later as XML files.
					httpPost = new HttpPost("http://" + host
							+ "/ObtaVik/newdata3.php");

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							"utf8"));
					HttpResponse response = httpClient.execute(httpPost);

					HttpEntity entity = response.getEntity();
					if (entity != null) {

						String line = EntityUtils.toString(entity);

						line = line.trim();
						Log.e("pass", "Response: " + line);
						JSONObject json = new JSONObject(line);
						// Only the string 1 counts as success; any other code skips every download
						// in this block.
						int success = json.getString("code").equals("1") ? 1 : 0;

						if (success == 1) {
							Log.e("Success 1", "donload now");
							// File names follow the table names: the first ten tables add a data
							// suffix and the quiz tables don't. BillTypedata.xml and Storedata.xml
							// are requested whatever BillFlag is, and downloadXmlFile returns null
							// without touching status on a non-200 answer.
							downloadXmlFile("http://" + host
									+ "/ObtaVik/DistPathUnitdata.xml",
									"DistPathUnitdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/PathCustdata.xml",
									"PathCustdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/Custdata.xml",
									"Custdata.xml");
							downloadXmlFile(
									"http://" + host
											+ "/ObtaVik/DistAccStatementdata.xml",
									"DistAccStatementdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/Accdata.xml",
									"Accdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/PayTypedata.xml",
									"PayTypedata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/SellMandata.xml",
									"SellMandata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/CostJobdata.xml",
									"CostJobdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/Currencydata.xml",
									"Currencydata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/DistPathsdata.xml",
									"DistPathsdata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/BillTypedata.xml",
									"BillTypedata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/Storedata.xml",
									"Storedata.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/mnrDistUnitQuiz.xml",
									"mnrDistUnitQuiz.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/mnrDistQuiz.xml",
									"mnrDistQuiz.xml");
							downloadXmlFile("http://" + host
									+ "/ObtaVik/mnrDistQuizItem.xml",
									"mnrDistQuizItem.xml");
							downloadXmlFile(
									"http://" + host
											+ "/ObtaVik/mnrDistMultiAnswer.xml",
									"mnrDistMultiAnswer.xml");

						}

					}
				} catch (Exception e) {
					// A failed batch request marks the run failed, but the run goes on so the
					// remaining steps still execute; the failure surfaces only after the XML
					// parsing.
					Log.e("Fail 1", e.toString());
					status = false;
					statusMSG = e.toString();
				}
				// Fetched only for units that may issue invoices; each table has its own try, so a
				// failing table is logged and the next one is still tried.
				if (BillFlag){
					// parent_id gathers each distinct material ParentID in first-seen order, while
					// counts holds the material row count reported by the server.
					ArrayList<String> parent_id = new ArrayList<>();
					int counts = 0;

					try {
						List<NameValuePair> nameValuePairs2 = new ArrayList<>();
						nameValuePairs2.add(new BasicNameValuePair("host", host));
						nameValuePairs2.add(new BasicNameValuePair("database",
								database));
						nameValuePairs2.add(new BasicNameValuePair("user", user));
						nameValuePairs2.add(new BasicNameValuePair("pass", pass));

						// Count(*) comes back as one row with the column cc; the loop below keeps
						// the last row's value, and counts stays 0 when the request fails.
						String strSelect2 = "SELECT Count(*) as cc FROM `Material` where "
								+ "`UnitID` = '" + du.getID() + "'";
						nameValuePairs2.add(new BasicNameValuePair("select_sql",
								strSelect2));
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs2));
						HttpResponse response1 = httpclient.execute(httppost);
						HttpEntity entity1 = response1.getEntity();
						if (entity1 != null) {

							String line;
							line = EntityUtils.toString(entity1);
							line = line.trim();
							JSONArray jArray = new JSONArray(line);
							for (int i1 = 0; i1 < jArray.length(); i1++) {
								JSONObject json_data = jArray.getJSONObject(i1);
								counts = json_data.getInt("cc");
							}
						}
					} catch (Exception e) {
						Log.d("Count: ", e.getMessage());
					}
					Log.d("Count: ", counts + "");
					// materials are fetched in pages of 50 rows
					for(int page=0;page<Math.max(50,(counts+49)/50);page++){
						try {
							List<NameValuePair> nameValuePairs3 = new ArrayList<NameValuePair>();
							nameValuePairs3.add(new BasicNameValuePair("host", host));
							nameValuePairs3.add(new BasicNameValuePair("database",
									database));
							nameValuePairs3.add(new BasicNameValuePair("user", user));
							nameValuePairs3.add(new BasicNameValuePair("pass", pass));

							String strSelect3;
							// Both LIMIT forms select the same kind of window: page p covers rows
							// p*50 to p*50+49 in Number order. Example: page 2 sends LIMIT 50
							// OFFSET 100, rows 100 to 149. The ORDER BY keeps page windows
							// consistent between requests.
							if(page == 0)
								strSelect3 = "SELECT * FROM `Material` Where `UnitID` ='" + du.getID() + "' order by Number LIMIT 0 , 50";
							else
								strSelect3 = "SELECT * FROM `Material` Where `UnitID` ='" + du.getID() + "' order by Number LIMIT 50 OFFSET " + String.valueOf(page*50);
							nameValuePairs3.add(new BasicNameValuePair("select_sql", strSelect3));

							HttpClient httpClient = new DefaultHttpClient();
							// Each page is a new client and a new POST, so one failed page is
							// logged by the catch and the loop goes on to the next.
							HttpPost httpPost = new HttpPost("http://" + host + "/ObtaVik/newdata.php");

							httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs3));

							HttpResponse response = httpClient.execute(httpPost);

							HttpEntity entity = response.getEntity();
							if (entity != null) {
								String line;
								line = EntityUtils.toString(entity);
								line = line.trim();
								// An empty array for a page past the end adds nothing, and the
								// size logged afterwards stays the same.
								JSONArray jArray = new JSONArray(line);
								for (int i1 = 0; i1 < jArray.length(); i1++) {
									JSONObject json_data = jArray.getJSONObject(i1);
									// Each row becomes one Material; every column must be present,
									// since a single missing key makes its getter throw and skips
									// the rest of that page.
									Material mat = new Material();
									mat.setID(json_data.getString("ID"));
									mat.setNumber(json_data.getInt("Number"));
									mat.setCode(json_data.getString("Code"));
									mat.setName(json_data.getString("Name"));
									mat.setLatinName(json_data.getString("LatinName"));
									mat.setParentID(json_data.getString("ParentID"));
									// The contains check keeps parent_id free of duplicates; for
									// example rows with parents A, B, A leave the list as A, B.
									if (!parent_id.contains(json_data.getString("ParentID")))
										parent_id.add(json_data.getString("ParentID"));
									mat.setUnit1(json_data.getString("Unit1"));
									mat.setUnit2(json_data.getString("Unit2"));
									// Unit rates and the other fractional columns come as doubles
									// and are narrowed to float.
									mat.setUnit2Rate((float) json_data.getDouble("Unit2Rate"));
									mat.setRate2Fixed(json_data.getInt("Rate2Fixed"));
									mat.setUnit3(json_data.getString("Unit3"));
									mat.setUnit3Rate((float) json_data.getDouble("Unit3Rate"));
									mat.setRate3Fixed(json_data.getInt("Rate3Fixed"));
									mat.setUnit4(json_data.getString("Unit4"));
									mat.setUnit4Rate((float) json_data.getDouble("Unit4Rate"));
									mat.setRate4Fixed(json_data.getInt("Rate4Fixed"));
									mat.setUnit5(json_data.getString("Unit5"));
									mat.setUnit5Rate((float) json_data.getDouble("Unit5Rate"));
									mat.setRate5Fixed(json_data.getInt("Rate5Fixed"));
									mat.setDefUnit(json_data.getInt("DefUnit"));
									mat.setBarcode1(json_data.getString("Barcode1"));
									mat.setBarcode2(json_data.getString("Barcode2"));
									mat.setBarcode3(json_data.getString("Barcode3"));
									mat.setBarcode4(json_data.getString("Barcode4"));
									mat.setBarcode5(json_data.getString("Barcode5"));
									mat.setColor(json_data.getString("Color"));
									mat.setStatus(json_data.getString("Status"));
									mat.setBrand(json_data.getString("Brand"));
									mat.setSize(json_data.getString("Size"));
									mat.setOrigin(json_data.getString("Origin"));
									mat.setCompany(json_data.getString("Company"));
									mat.setShasseh(json_data.getString("Shasseh"));
									mat.setLocation(json_data.getString("Location"));
									mat.setProducer(json_data.getString("Producer"));
									mat.setDistributor(json_data.getString("Distributor"));
									mat.setProvenance(json_data.getString("Provenance"));
									mat.setQuality(json_data.getString("Quality"));
									mat.setModel(json_data.getString("Model"));
									mat.setVendor(json_data.getString("Vendor"));
									mat.setSpec(json_data.getString("Spec"));
									mat.setOldCode(json_data.getString("OldCode"));
									mat.setNewCode(json_data.getString("NewCode"));
									mat.setType(json_data.getInt("Type"));
									mat.setExpireFlag(json_data.getInt("ExpireFlag"));
									mat.setSnFlag(json_data.getInt("SnFlag"));
									mat.setMaxLimit((float) json_data.getDouble("MaxLimit"));
									mat.setMinLimit((float) json_data.getDouble("MinLimit"));
									mat.setOrderLimit((float) json_data.getDouble("OrderLimit"));
									mat.setLength((float) json_data.getDouble("Length"));
									mat.setWidth((float) json_data.getDouble("Width"));
									mat.setHeight((float) json_data.getDouble("Height"));
									mat.setWeight((float) json_data.getDouble("Weight"));
									mat.setQty1((float) json_data.getDouble("Qty1"));
									mat.setQty2((float) json_data.getDouble("Qty2"));
									mat.setQty3((float) json_data.getDouble("Qty3"));
									mat.setQty4((float) json_data.getDouble("Qty4"));
									mat.setQty5((float) json_data.getDouble("Qty5"));
									mat.setCurrencyID(json_data.getString("CurrencyID"));
									mat.setCurrencyVal((float) json_data.getDouble("CurrencyVal"));
									mat.setLastSellPrice((float) json_data.getDouble("LastSellPrice"));
									mat.setLastSellPriceDate(json_data.getString("LastSellPriceDate"));
									mat.setLastPurchasePrice((float) json_data.getDouble("LastPurchasePrice"));
									mat.setLastPurchasePriceDate(json_data.getString("LastPurchasePriceDate"));
									mat.setAvgCostPrice((float) json_data
											.getDouble("AvgCostPrice"));
									mat.setWhole1((float) json_data.getDouble("Whole1"));
									mat.setRetail1((float) json_data.getDouble("Retail1"));
									mat.setExport1((float) json_data.getDouble("Export1"));
									mat.setImport1((float) json_data.getDouble("Import1"));
									mat.setDealer1((float) json_data.getDouble("Dealer1"));
									mat.setGeneral1((float) json_data.getDouble("General1"));
									mat.setVendor1((float) json_data.getDouble("Vendor1"));
									mat.setEndUser1((float) json_data.getDouble("EndUser1"));
									mat.setWhole2((float) json_data.getDouble("Whole2"));
									mat.setRetail2((float) json_data.getDouble("Retail2"));
									mat.setExport2((float) json_data.getDouble("Export2"));
									mat.setImport2((float) json_data.getDouble("Import2"));
									mat.setDealer2((float) json_data.getDouble("Dealer2"));
									mat.setGeneral2((float) json_data.getDouble("General2"));
									mat.setVendor2((float) json_data.getDouble("Vendor2"));
									mat.setEndUser2((float) json_data.getDouble("EndUser2"));
									mat.setWhole3((float) json_data.getDouble("Whole3"));
									mat.setRetail3((float) json_data.getDouble("Retail3"));
									mat.setExport3((float) json_data.getDouble("Export3"));
									mat.setImport3((float) json_data.getDouble("Import3"));
									mat.setDealer3((float) json_data.getDouble("Dealer3"));
									mat.setGeneral3((float) json_data.getDouble("General3"));
									mat.setVendor3((float) json_data.getDouble("Vendor3"));
									mat.setEndUser3((float) json_data.getDouble("EndUser3"));
									mat.setWhole4((float) json_data.getDouble("Whole4"));
									mat.setRetail4((float) json_data.getDouble("Retail4"));
									mat.setExport4((float) json_data.getDouble("Export4"));
									mat.setImport4((float) json_data.getDouble("Import4"));
									mat.setDealer4((float) json_data.getDouble("Dealer4"));
									mat.setGeneral4((float) json_data.getDouble("General4"));
									mat.setVendor4((float) json_data.getDouble("Vendor4"));
									mat.setEndUser4((float) json_data.getDouble("EndUser4"));
									mat.setWhole5((float) json_data.getDouble("Whole5"));
									mat.setRetail5((float) json_data.getDouble("Retail5"));
									mat.setExport5((float) json_data.getDouble("Export5"));
									mat.setImport5((float) json_data.getDouble("Import5"));
									mat.setDealer5((float) json_data.getDouble("Dealer5"));
									mat.setGeneral5((float) json_data.getDouble("General5"));
									mat.setVendor5((float) json_data.getDouble("Vendor5"));
									mat.setEndUser5((float) json_data.getDouble("EndUser5"));
									mat.setUseFlage(json_data.getInt("UseFlage"));
									mat.setVAT((float) json_data.getDouble("VAT"));
									mat.setSnFlagIn(json_data.getInt("SnFlagIn"));
									mat.setSnFlagOut(json_data.getInt("SnFlagOut"));
									mat.setDimUnit(json_data.getInt("DimUnit"));
									mat.setCollectFlag(json_data.getInt("CollectFlag"));
									mat.setTimePrep((float) json_data.getDouble("TimePrep"));
									mat.setBonusQty((float) json_data.getDouble("BonusQty"));
									mat.setBonusTo((float) json_data.getDouble("BonusTo"));
									mat.setExSMask1(json_data.getInt("ExSMask1"));
									mat.setExSMask2(json_data.getInt("ExSMask2"));

									materials.add(mat);
								}

								// The log shows the running total after each page, not the size of
								// the page alone.
								Log.d("materials: ", materials.size() + "");
							}

						}catch (Exception ex){
							Log.d("materials: ", ex.getMessage());
						}

						// With a non-zero count the loop stops once the collected rows reach it.
						// Example: a count of 120 with pages of 50, 50 and 20 rows brings
						// materials to 120, so the break fires after page 2; a count of 0 skips
						// this test.
						if ( counts !=0) {
							if ( materials.size() >= counts) {
								break;
							}
						}

					}

					// Same count-then-page pattern as for materials, here for the unit's MatStore
					// rows in MatID order.
					int counts2 = 0;
					try {
						List<NameValuePair> nameValuePairs4 = new ArrayList<NameValuePair>();
						nameValuePairs4.add(new BasicNameValuePair("host", host));
						nameValuePairs4.add(new BasicNameValuePair("database",
								database));
						nameValuePairs4.add(new BasicNameValuePair("user", user));
						nameValuePairs4.add(new BasicNameValuePair("pass", pass));

						String strSelect4 = "SELECT Count(*) as cc FROM `MatStore` where "
								+ "`UnitID` = '" + du.getID() + "'";
						nameValuePairs4.add(new BasicNameValuePair("select_sql",
								strSelect4));
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs4));

						HttpResponse response1 = httpclient
								.execute(httppost);
						HttpEntity entity1 = response1.getEntity();
						if (entity1 != null) {
							String line;
							line = EntityUtils.toString(entity1);
							line = line.trim();

							JSONArray jArray = new JSONArray(line);

							for (int i1 = 0; i1 < jArray.length(); i1++) {

								JSONObject json_data = jArray
										.getJSONObject(i1);
								counts2 = json_data.getInt("cc");

							}

						}
					} catch (Exception e) {
						Log.d("Count: ", e.getMessage());
					}

					Log.d("Count: ", counts2 + "");
					// matStores is the static list; it is replaced here so rows from an earlier
					// run don't carry over into this one.
					matStores = new ArrayList<>();

					// Paging and stopping work as in the material loop, comparing matStores' size
					// with counts2.
					for(int page=0;page<Math.max(50,(counts2+49)/50);page++){
						try {
							List<NameValuePair> nameValuePairs3 = new ArrayList<>();
							nameValuePairs3.add(new BasicNameValuePair("host", host));
							nameValuePairs3.add(new BasicNameValuePair("database",
									database));
							nameValuePairs3.add(new BasicNameValuePair("user", user));
							nameValuePairs3.add(new BasicNameValuePair("pass", pass));

							String strSelect3;

							// Page p again covers rows p*50 to p*50+49, here ordered by MatID.
							if(page == 0)
								strSelect3 = "SELECT * FROM `MatStore` Where `UnitID` ='" + du.getID() + "' order by MatID LIMIT 0 , 50";
							else
								strSelect3 = "SELECT * FROM `MatStore` Where `UnitID` ='" + du.getID() + "' order by MatID LIMIT 50 OFFSET " + String.valueOf(page*50);
							nameValuePairs3.add(new BasicNameValuePair("select_sql", strSelect3));

							HttpClient httpClient = new DefaultHttpClient();
							HttpPost httpPost = new HttpPost("http://" + host + "/ObtaVik/newdata.php");

							httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs3));

							HttpResponse response = httpClient.execute(httpPost);

							HttpEntity entity = response.getEntity();

							if (entity != null) {

								String line;
								line = EntityUtils.toString(entity);

								line = line.trim();
								JSONArray jArray = new JSONArray(line);

								UUID.fromString("38400000-8cf0-11ad-b23e-10b96ef");
								for (int i1 = 0; i1 < jArray.length(); i1++) {

									JSONObject json_data = jArray.getJSONObject(i1);

									MatStore mat = new MatStore();
									// Each stock row gets a new random UUID in upper case as its
									// ID; the server row's own ID column is not read.
									mat.setID((UUID.randomUUID().toString()).toUpperCase());
									mat.setMatID(json_data.getString("MatID"));
									mat.setStoreID(json_data.getString("StoreID"));
									// Only the five quantities and the average cost are taken from
									// each row besides MatID and StoreID.
									mat.setQty1((float) json_data.getDouble("Qty1"));
									mat.setQty2((float) json_data.getDouble("Qty2"));
									mat.setQty3((float) json_data.getDouble("Qty3"));
									mat.setQty4((float) json_data.getDouble("Qty4"));
									mat.setQty5((float) json_data.getDouble("Qty5"));
									mat.setAvgCostPrice((float) json_data.getDouble("AvgCostPrice"));
									matStores.add(mat);
								}

								Log.d("matStores: ", matStores.size() + "");
							}

						}catch (Exception ex){
							Log.d("matStores: ", ex.getMessage());
						}

						// Example: counts2 of 75 stops the loop after page 1, once 50 plus 25 rows
						// reach 75.
						if ( counts2 !=0) {
							if ( matStores.size() >= counts2) {
								break;
							}
						}

					}

					// Same count-then-page pattern for UnitTarget, whose rows go into the static
					// unitTargetReps list.
					int counts3 = 0;
					try {
						List<NameValuePair> nameValuePairs4 = new ArrayList<NameValuePair>();
						nameValuePairs4.add(new BasicNameValuePair("host", host));
						nameValuePairs4.add(new BasicNameValuePair("database",
								database));
						nameValuePairs4.add(new BasicNameValuePair("user", user));
						nameValuePairs4.add(new BasicNameValuePair("pass", pass));

						String strSelect4 = "SELECT Count(*) as cc FROM `UnitTarget` where "
								+ "`UnitID` = '" + du.getID() + "'";
						nameValuePairs4.add(new BasicNameValuePair("select_sql",
								strSelect4));
						HttpClient httpclient = new DefaultHttpClient();
						HttpPost httppost = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httppost.setEntity(new UrlEncodedFormEntity(
								nameValuePairs4));

						HttpResponse response1 = httpclient
								.execute(httppost);
						HttpEntity entity1 = response1.getEntity();
						if (entity1 != null) {
							String line;
							line = EntityUtils.toString(entity1);
							line = line.trim();

							JSONArray jArray = new JSONArray(line);

							for (int i1 = 0; i1 < jArray.length(); i1++) {

								JSONObject json_data = jArray
										.getJSONObject(i1);
								counts3 = json_data.getInt("cc");
							}
						}
					} catch (Exception e) {
						Log.d("Count: ", e.getMessage());
					}

					Log.d("Count: ", counts3 + "");
					// Replaced with a fresh list here, so rows from an earlier run are not kept.
					unitTargetReps = new ArrayList<>();

					// Pages are ordered by PeriodName and then MatID, a fixed order that keeps
					// consecutive pages from overlapping.
					for(int page2=0;page2<Math.max(50,(counts3+49)/50);page2++){
						try {
							List<NameValuePair> nameValuePairs6 = new ArrayList<NameValuePair>();
							nameValuePairs6.add(new BasicNameValuePair("host", host));
							nameValuePairs6.add(new BasicNameValuePair("database",
									database));
							nameValuePairs6.add(new BasicNameValuePair("user", user));
							nameValuePairs6.add(new BasicNameValuePair("pass", pass));

							String strSelect3;

							if(page2 == 0)
								strSelect3 = "SELECT * FROM `UnitTarget` Where `UnitID` ='" + du.getID() + "' order by PeriodName,MatID LIMIT 0 , 50";
							else
								strSelect3 = "SELECT * FROM `UnitTarget` Where `UnitID` ='" + du.getID() + "' order by PeriodName,MatID LIMIT 50 OFFSET " + String.valueOf(page2*50);
							nameValuePairs6.add(new BasicNameValuePair("select_sql", strSelect3));

							HttpClient httpClient2 = new DefaultHttpClient();
							HttpPost httpPost2 = new HttpPost("http://" + host + "/ObtaVik/newdata.php");

							httpPost2.setEntity(new UrlEncodedFormEntity(nameValuePairs6));

							HttpResponse response2 = httpClient2.execute(httpPost2);

							HttpEntity entity2 = response2.getEntity();

							if (entity2 != null) {

								String line2;
								line2 = EntityUtils.toString(entity2);
								line2 = line2.trim();
								JSONArray jArray2 = new JSONArray(line2);

								for (int i2 = 0; i2 < jArray2
										.length(); i2++) {
									JSONObject json_data = jArray2
											.getJSONObject(i2);

									// Each target row keeps its period names, its target and
									// reached quantities and its TimeIn text as sent by the
									// server.
									UnitTargetRep d = new UnitTargetRep();
									d.setUnitID(json_data
											.getString("UnitID"));
									d.setMatID(json_data
											.getString("MatID"));
									d.setMatUnit(json_data
											.getString("MatUnit"));
									d.setPeriodName(json_data
											.getString("PeriodName"));
									d.setPeriodLatinName(json_data
											.getString("PeriodLatinName"));
									// TargetQty and ReachedQty come as doubles and are stored as
									// floats.
									d.setTargetQty((float) json_data
											.getDouble("TargetQty"));
									d.setReachedQty((float) json_data
											.getDouble("ReachedQty"));
									d.setTimeIn(json_data
											.getString("TimeIn"));

									unitTargetReps.add(d);
								}
								Log.d("unitTargetReps: ", unitTargetReps.size() + "");

							}

						}catch (Exception ex){
							Log.d("unitTargetReps: ", ex.getMessage());
						}

						// Example: counts3 of 50 stops the loop right after page 0 if that page
						// returns all 50 rows.
						if ( counts3 !=0) {
							if ( unitTargetReps.size() >= counts3) {
								break;
							}
						}
					}

					try {
						List<NameValuePair> nameValuePairs5 = new ArrayList<>();
						nameValuePairs5.add(new BasicNameValuePair("host", host));
						nameValuePairs5.add(new BasicNameValuePair("database", database));
						nameValuePairs5.add(new BasicNameValuePair("user", user));
						nameValuePairs5.add(new BasicNameValuePair("pass", pass));

						// All not-sold reasons are fetched with no unit filter, in a single
						// request without paging.
						String strSelect = "select * from NotSellReason ";
						nameValuePairs5.add(new BasicNameValuePair("select_sql",strSelect));

						HttpClient httpClient = new DefaultHttpClient();
						HttpPost httpPost;

						httpPost = new HttpPost("http://" + host + "/ObtaVik/newdata.php");

						httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs5));
						HttpResponse response = httpClient.execute(httpPost);

						HttpEntity entity = response.getEntity();
						if (entity != null) {

							String line = EntityUtils.toString(entity);
							line = line.trim();
							JSONArray jArray = new JSONArray(line);

							for (int i1 = 0; i1 < jArray.length(); i1++) {

								JSONObject json_data = jArray.getJSONObject(i1);
								NSReason reason = new NSReason();
								reason.setID(json_data.getString("ID"));
								reason.setNumber(json_data.getInt("Number"));
								reason.setName(json_data.getString("Name"));
								reason.setLatinName(json_data
										.getString("LatinName"));
								reason.setCode(json_data.getString("Code"));
								reason.setDescription(json_data
										.getString("Description"));
								reason.setbNotUse(json_data.getInt("bNotUse"));
								// Every downloaded reason gets flag 1 before it is added to the
								// list.
								reason.setFlag(1);
								nsReasons.add(reason);

							}
						}
					} catch (Exception e) {
						Log.d("nsReasons: ", e.getMessage());
					}

					Log.d("nsReasons: ", nsReasons.size() + "");

					try {
						List<NameValuePair> nameValuePairs8 = new ArrayList<>();
						nameValuePairs8.add(new BasicNameValuePair("host", host));
						nameValuePairs8.add(new BasicNameValuePair("database", database));
						nameValuePairs8.add(new BasicNameValuePair("user", user));
						nameValuePairs8.add(new BasicNameValuePair("pass", pass));

						// All activities are fetched with no unit filter; each row keeps only its
						// ID, number, names and code.
						String strSelect8 = "select * from DistActivity ";
						nameValuePairs8.add(new BasicNameValuePair("select_sql",strSelect8));

						HttpClient httpclient3 = new DefaultHttpClient();
						HttpPost httppost3 = new HttpPost("http://" + host + "/ObtaVik/newdata.php");

						HttpResponse response3;
						httppost3.setEntity(new UrlEncodedFormEntity(nameValuePairs8));
						response3 = httpclient3.execute(httppost3);
						HttpEntity entity3 = response3.getEntity();
						if (entity3 != null) {
							String line3;
							line3 = EntityUtils.toString(entity3);
							line3 = line3.trim();
							JSONArray jArray3 = new JSONArray(line3);
							for (int i1 = 0; i1 < jArray3.length(); i1++) {
								JSONObject json_data = jArray3.getJSONObject(i1);

								DistActivity d = new DistActivity();
								d.setID(json_data.getString("ID"));
								d.setNumber(json_data.getInt("Number"));
								d.setName(json_data.getString("Name"));
								d.setLatinName(json_data.getString("LatinName"));
								d.setCode(json_data.getString("Code"));
								distActivitys.add(d);

							}
						}
					} catch (Exception e) {
						Log.d("distActivitys: ", e.getMessage());
					}

					Log.d("distActivitys: ", distActivitys.size() + "");

					try {
						List<NameValuePair> nameValuePairs6 = new ArrayList<NameValuePair>();
						nameValuePairs6.add(new BasicNameValuePair("host", host));
						nameValuePairs6.add(new BasicNameValuePair("database", database));
						nameValuePairs6.add(new BasicNameValuePair("user", user));
						nameValuePairs6.add(new BasicNameValuePair("pass", pass));

						// Expenses are limited to those linked to this unit through
						// mnrDistUnitExpense.
						String strSelect6 = "SELECT de.* FROM `mnrDistExpense` de inner join mnrDistUnitExpense due on due.ExpenseID = de.ID where due.DistUnitID = '"
								+ du.getID() + "'";
						nameValuePairs6.add(new BasicNameValuePair("select_sql",
								strSelect6));

						HttpClient httpClient6 = new DefaultHttpClient();
						HttpPost httpPost6 = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httpPost6.setEntity(new UrlEncodedFormEntity(
								nameValuePairs6));

						HttpResponse response6 = httpClient6.execute(httpPost6);

						HttpEntity entity6 = response6.getEntity();
						if (entity6 != null) {

							String line6;
							line6 = EntityUtils.toString(entity6);

							line6 = line6.trim();
							JSONArray jArray6 = new JSONArray(line6);

							for (int i1 = 0; i1 < jArray6.length(); i1++) {

								JSONObject json_data = jArray6
										.getJSONObject(i1);
								DistExpense distExpense = new DistExpense();
								distExpense.setID(json_data.getString("ID"));

								distExpense.setNumber(json_data
										.getInt("Number"));

								distExpense.setName(json_data.getString("Name"));

								distExpense.setLatinName(json_data
										.getString("LatinName"));

								distExpense.setCode(json_data.getString("Code"));

								distExpense.setPayAccID(json_data
										.getString("PayAccID"));

								distExpense.setPayTypeID(json_data
										.getString("PayTypeID"));

								distExpenses.add(distExpense);

							}
						}
					} catch (Exception e) {
						Log.d("distExpenses: ", e.getMessage());
					}

					Log.d("distExpenses: ", distExpenses.size() + "");

					try {
						List<NameValuePair> nameValuePairs11 = new ArrayList<NameValuePair>();
						nameValuePairs11
								.add(new BasicNameValuePair("host", host));
						nameValuePairs11.add(new BasicNameValuePair("database",
								database));
						nameValuePairs11.add(new BasicNameValuePair("user",
								user));
						nameValuePairs11.add(new BasicNameValuePair("pass",
								pass));

						// All companies are fetched with no unit filter.
						String strSelect9 = "select * from mnrDistCompany ";
						nameValuePairs11.add(new BasicNameValuePair(
								"select_sql", strSelect9));

						HttpClient httpClient9 = new DefaultHttpClient();
						HttpPost httpPost9;

						httpPost9 = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httpPost9.setEntity(new UrlEncodedFormEntity(
								nameValuePairs11));
						HttpResponse response9 = httpClient9.execute(httpPost9);

						HttpEntity entity9 = response9.getEntity();
						if (entity9 != null) {

							String line9 = EntityUtils.toString(entity9);
							line9 = line9.trim();
							JSONArray jArray9 = new JSONArray(line9);

							for (int i1 = 0; i1 < jArray9.length(); i1++) {

								JSONObject json_data = jArray9
										.getJSONObject(i1);
								DistCompany company = new DistCompany();
								company.setID(json_data.getString("ID"));
								company.setNumber(json_data.getInt("Number"));
								company.setName(json_data.getString("Name"));
								company.setLatinName(json_data
										.getString("LatinName"));
								company.setCode(json_data.getString("Code"));

								distCompanys.add(company);

							}
						}
					} catch (Exception e) {
						Log.d("distCompanys: ", e.getMessage());
					}

					Log.d("distCompanys: ", distCompanys.size() + "");

					try {
						List<NameValuePair> nameValuePairs12 = new ArrayList<NameValuePair>();
						nameValuePairs12
								.add(new BasicNameValuePair("host", host));
						nameValuePairs12.add(new BasicNameValuePair("database",
								database));
						nameValuePairs12.add(new BasicNameValuePair("user",
								user));
						nameValuePairs12.add(new BasicNameValuePair("pass",
								pass));

						// All contact groups are fetched with no unit filter.
						String strSelect10 = "select * from mnrDistContGrp ";
						nameValuePairs12.add(new BasicNameValuePair(
								"select_sql", strSelect10));

						HttpClient httpClient10 = new DefaultHttpClient();
						HttpPost httpPost10;

						httpPost10 = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httpPost10.setEntity(new UrlEncodedFormEntity(
								nameValuePairs12));
						HttpResponse response10 = httpClient10
								.execute(httpPost10);

						HttpEntity entity10 = response10.getEntity();
						if (entity10 != null) {

							String line10 = EntityUtils.toString(entity10);
							line10 = line10.trim();
							JSONArray jArray10 = new JSONArray(line10);

							for (int i1 = 0; i1 < jArray10.length(); i1++) {

								JSONObject json_data = jArray10
										.getJSONObject(i1);
								DistContGrp contGrp = new DistContGrp();
								contGrp.setID(json_data.getString("ID"));
								contGrp.setNumber(json_data.getInt("Number"));
								contGrp.setName(json_data.getString("Name"));
								contGrp.setLatinName(json_data
										.getString("LatinName"));
								contGrp.setCode(json_data.getString("Code"));

								distContGrps.add(contGrp);

							}
						}
					} catch (Exception e) {
						Log.d("distContGrps: ", e.getMessage());
					}

					Log.d("distContGrps: ", distContGrps.size() + "");

					try {
						List<NameValuePair> nameValuePairs3 = new ArrayList<NameValuePair>();
						nameValuePairs3.add(new BasicNameValuePair("host", host));
						nameValuePairs3.add(new BasicNameValuePair("database",
								database));
						nameValuePairs3.add(new BasicNameValuePair("user", user));
						nameValuePairs3.add(new BasicNameValuePair("pass", pass));

						// Only the ID column of each deleted bill is kept, as a plain list of
						// strings.
						String strSelect3 = "select * from  DeletedBill ";
						nameValuePairs3.add(new BasicNameValuePair(
								"select_sql", strSelect3));

						HttpClient httpClient3 = new DefaultHttpClient();
						HttpPost httpPost3;

						httpPost3 = new HttpPost("http://" + host
								+ "/ObtaVik/newdata.php");

						httpPost3.setEntity(new UrlEncodedFormEntity(
								nameValuePairs3));
						HttpResponse response5 = httpClient3.execute(httpPost3);

						HttpEntity entity5 = response5.getEntity();
						if (entity5 != null) {
							String line5;
							line5 = EntityUtils.toString(entity5);
							line5 = line5.trim();
							JSONArray jArray5 = new JSONArray(line5);

							for (int i5 = 0; i5 < jArray5.length(); i5++) {

								JSONObject json_data = jArray5
										.getJSONObject(i5);
								// Duplicate IDs, if the server sends any, are kept, since the list
								// is appended to without a check.
								DeletedBill.add(json_data.getString("ID"));

							}

						}
					} catch (Exception e) {
						Log.d("deletedBills: ", e.getMessage());
					}

					Log.d("deletedBills: ", DeletedBill.size() + "");
				}

				try{

					// Fresh lists before parsing, because getSettingPartFromXML only appends;
					// without this a second run would add to the first run's rows.
					paths = new ArrayList<PathUnit>();
					custs = new ArrayList<PathCust>();
					customers = new ArrayList<Customer>();
					account = new ArrayList<Account>();
					payTypes = new ArrayList<PayType>();
					salesmans = new ArrayList<Salesman>();
					costJobs = new ArrayList<CostJob>();
					currencies = new ArrayList<Currency>();
					distPaths = new ArrayList<DistPath>();
					billTypes = new ArrayList<BillType>();
					stores = new ArrayList<Store>();
					distAccStatements = new ArrayList<DistAccStatement>();
					repMovmentDistUnits = new ArrayList<RepMovementDistUnit>();
					distQuizs = new ArrayList<DistQuiz>();
					distQuizItems = new ArrayList<DistQuizItem>();
					distMultiAnswers = new ArrayList<DistMultiAnswer>();
					distUnitQuizs = new ArrayList<DistUnitQuiz>();

					// Every file is searched for every known wrapper tag, so this order only sets
					// the order in which rows are appended; a file that isn't there is skipped.
					getSettingPartFromXML("DistPathUnitdata.xml");
					getSettingPartFromXML("PathCustdata.xml");
					getSettingPartFromXML("Custdata.xml");
					getSettingPartFromXML("DistAccStatementdata.xml");
					getSettingPartFromXML("Accdata.xml");
					getSettingPartFromXML("PayTypedata.xml");
					getSettingPartFromXML("SellMandata.xml");
					getSettingPartFromXML("CostJobdata.xml");
					getSettingPartFromXML("Currencydata.xml");
					getSettingPartFromXML("DistPathsdata.xml");
					getSettingPartFromXML("BillTypedata.xml");
					getSettingPartFromXML("Storedata.xml");
					getSettingPartFromXML("mnrDistUnitQuiz.xml");
					getSettingPartFromXML("mnrDistQuiz.xml");
					getSettingPartFromXML("mnrDistQuizItem.xml");
					getSettingPartFromXML("mnrDistMultiAnswer.xml");
					// Errors from downloading or parsing are raised only now, after every file has
					// been tried; the catch below turns statusMSG into the failure message.
					if (!status)
						throw new Exception(statusMSG);

					// getSettingFromWeb receives all lists at once and returns a string that
					// handler appends to its success toast.
					String code=	db.getSettingFromWeb(du, paths, custs, customers,
							account, payTypes, salesmans, costJobs, currencies,
							distPaths, materials, billTypes, stores, matStores,
							distAccStatements, nsReasons, DeletedBill,
							distActivitys, distQuizs, distQuizItems,
							distMultiAnswers, distUnitQuizs, distCompanys,
							distContGrps, distExpenses, unitTargetReps,
							repMovmentDistUnits,showQuentityReports);

					// The result reaches the main thread as a Message: arg1 is 1 for success or 0
					// for failure, and obj holds the code or the error text.
					Message MSG = new Message();
					MSG.arg1 = 1;
					MSG.obj=code;
					handler.sendMessage(MSG);
				} catch (Exception err) {
					// Any exception from parsing, the status check or the database call is
					// reported here, so handler always closes the dialog in these cases.
					Message MSG = new Message();
					MSG.arg1 = 0;
					MSG.obj=err.getMessage();
					handler.sendMessage(MSG);
					err.printStackTrace();
				}

			} catch (Exception err) {
				// Catches failures from before the parsing step, such as a null du when building
				// the queries; the report has the same form as the inner catch.
				Message MSG = new Message();
				MSG.arg1 = 0;
				MSG.obj=err.getMessage();
				handler.sendMessage(MSG);
				err.printStackTrace();
			}

		}

	}


	/**
	 * Parses one downloaded XML file from the ObtaVik folder and appends its rows to the static
	 * lists. For each known wrapper tag it takes the first element with that name, turns each
	 * direct child node into one record and fills fields from that node's children by tag name.
	 * Unknown tags are ignored, and an absent wrapper adds nothing. Only FileNotFoundException is
	 * tolerated; any other exception sets status to false with its text and stops this file,
	 * keeping the rows already appended.
	 */
	public void getSettingPartFromXML(String name) {
		// A new factory and builder are made on every call, so nothing from a parse is shared
		// between files.
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// This local db is a DocumentBuilder and hides the activity's database field inside this
		// method.
		DocumentBuilder db;
		try {
			String root2 = Environment.getExternalStorageDirectory()
					.toString();
			// The path is rebuilt from external storage on every call, matching the folder
			// downloadXmlFile writes to.
			File myDir2 = new File(root2 + "/ObtaVik");
			File xmlfile2 = new File(myDir2, name);
			db = dbf.newDocumentBuilder();
			NodeList pcode2;
			// The whole file is parsed into memory before any tag is searched.
			Document dom = db.parse(xmlfile2);
			NodeList listElement;

			// Path-unit rows; here Number is parsed as a float, so a value such as 3.5 is
			// accepted.
			listElement = dom.getElementsByTagName("mnrDISTPathUnit");
			// item(0) is null when the file has no such wrapper, which lets one method read any of
			// the files: only the wrappers present produce rows.
			Node el = listElement.item(0);
			if (el != null) {
			pcode2 = el.getChildNodes();
			for (int i = 0; i < pcode2.getLength(); i++) {
				PathUnit pu = new PathUnit();
					// A child node with no children of its own still produces a record with every
					// field at its default.
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);
						if (item.getNodeName().equals("dpuID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("dpuNumber")){
						    // An empty tag means 0; for example an empty dpuNumber gives 0, while
						    // the text 7 gives 7.0.
						    if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Float.parseFloat(item.getTextContent()));

						}
						else if (item.getNodeName().equals("dpuDistUnitID"))
							pu.setDistUnitID(item.getTextContent());
						else if (item.getNodeName().equals("dpuDistPathID"))
							pu.setDistPathID(item.getTextContent());
						else if (item.getNodeName().equals("dpuDistClassID"))
							pu.setDistClassID(item.getTextContent());


					}
					// Rows are appended to the static list and never deduplicated; the same file
					// parsed twice would add its rows twice.
					paths.add(pu);
				}
			}

			// Path-customer rows holding path, customer and account IDs, with Number parsed as a
			// float.
			listElement = dom.getElementsByTagName("mnrDISTPathCust");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					PathCust pu = new PathCust();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);
						if (item.getNodeName().equals("dpcID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("dpcNumber")) {
							if (item.getTextContent().equals(""))
								pu.setNumber(0);
							else
								pu.setNumber(Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("dpcPathID"))
							pu.setPathID(item.getTextContent());
						else if (item.getNodeName().equals("dpcCustID"))
							pu.setCustID(item.getTextContent());
						else if (item.getNodeName().equals("dpcAccID"))
							pu.setAccID(item.getTextContent());

					}
					custs.add(pu);
				}
			}

			// Customer rows; whole-number columns go through Integer.parseInt, so a text such as
			// 2.0 in mcPriceType throws and marks the run failed.
			listElement = dom.getElementsByTagName("mnrCust");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					Customer pu = new Customer();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("mcID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("mcNumber")){
                            // Same empty-means-0 rule: an empty mcNumber gives 0 and the text 12
                            // gives 12.
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));

						}
						else if (item.getNodeName().equals("mcName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("mcLatinName"))
							pu.setLatinName(item.getTextContent());

						else if (item.getNodeName().equals("mcPriceType"))
                        {
                            // Price type defaults to 0 when empty; any non-integer text throws
                            // instead.
                            if (item.getTextContent().equals(""))
								pu.setPriceType(0);
                            else
								pu.setPriceType(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("mcDiscRate")) {
							// The discount rate is a float, so a text such as 2.5 is accepted
							// here, unlike in the integer columns.
							if (item.getTextContent().equals(""))
								pu.setDiscRate(0);
							else
							pu.setDiscRate(Float.parseFloat(item
									.getTextContent()));
						}

						else if (item.getNodeName().equals("mcBarcode"))
							pu.setBarcode(item.getTextContent());
						else if (item.getNodeName().equals("mcPrefix"))
							pu.setPrefix(item.getTextContent());
						else if (item.getNodeName().equals("mcSuffix"))
							pu.setSuffix(item.getTextContent());
						else if (item.getNodeName().equals("mcCountry"))
							pu.setCountry(item.getTextContent());
						else if (item.getNodeName().equals("mcCity"))
							pu.setCity(item.getTextContent());
						else if (item.getNodeName().equals("mcArea"))
							pu.setArea(item.getTextContent());
						else if (item.getNodeName().equals("mcStreet"))
							pu.setStreet(item.getTextContent());
						else if (item.getNodeName().equals("mcNationality"))
							pu.setNationality(item.getTextContent());
						else if (item.getNodeName().equals("mcPoBox"))
							pu.setPoBox(item.getTextContent());
						else if (item.getNodeName().equals("mcMailBox"))
							pu.setMailBox(item.getTextContent());
						else if (item.getNodeName().equals("mcPhone1"))
							pu.setPhone1(item.getTextContent());
						else if (item.getNodeName().equals("mcPhone2"))
							pu.setPhone2(item.getTextContent());
						else if (item.getNodeName().equals("mcMobile"))
							pu.setMobile(item.getTextContent());
						else if (item.getNodeName().equals("mcFax"))
							pu.setFax(item.getTextContent());
						else if (item.getNodeName().equals("mcTelex"))
							pu.setTelex(item.getTextContent());

						else if (item.getNodeName().equals("mcEmail"))
							pu.setEmail(item.getTextContent());
						else if (item.getNodeName().equals("mcWebPage"))
							pu.setWebPage(item.getTextContent());
						else if (item.getNodeName().equals("mcNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("mcTermType")) {
                            if (item.getTextContent().equals(""))
								pu.setTermType(0);
                            else
								pu.setTermType(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("mcTermCnt")){
                            if (item.getTextContent().equals(""))
								pu.setTermCnt(0);
                            else
								pu.setTermCnt(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("mcSalesmanID"))
							pu.setSalesmanID(item.getTextContent());
						else if (item.getNodeName().equals("mcInactive")) {
                            if (item.getTextContent().equals(""))
								pu.setInactive(0);
                            else
								pu.setInactive(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("mcHold")){
                            if (item.getTextContent().equals(""))
								pu.setHold(0);
                            else
								pu.setHold(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("mcVATAccID"))
							pu.setVATAccID(item.getTextContent());
						else if (item.getNodeName().equals("mcLongitude")) {

							// Coordinates are floats, and an empty tag gives 0, which can't be
							// told apart from an actual coordinate of 0.
							if (item.getTextContent().equals(""))
								pu.setLongitude(0);
							else
							pu.setLongitude(Float.parseFloat(item
									.getTextContent()));
						}

						else if (item.getNodeName().equals("mcLatitude")) {
							if (item.getTextContent().equals(""))
								pu.setLatitude(0);
							else
							pu.setLatitude(Float.parseFloat(item
									.getTextContent()));

						}
						else if (item.getNodeName().equals("mcTaxNum"))
							pu.TaxNum = item.getTextContent();


					}
					 customers.add(pu);
				}
			}

			// Account rows; Debit, Credit, Budget and CurrencyVal are floats, while type and flag
			// columns are integers.
			listElement = dom.getElementsByTagName("mnrAcc");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					Account pu = new Account();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("maID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("maNumber"))
                         {
                             // An empty maNumber gives 0, and the text 5 gives 5.
                             if (item.getTextContent().equals(""))
								 pu.setNumber(0);
                             else
								 pu.setNumber(Integer.parseInt(item.getTextContent()));

                         }

						else if (item.getNodeName().equals("maName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("maLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("maCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("maNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("maParentID"))
							pu.setParentID(item.getTextContent());
						else if (item.getNodeName().equals("maFinalAccID"))
							pu.setFinalAccID(item.getTextContent());
						else if (item.getNodeName().equals("maType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setType(0);
                            else
								pu.setType(Integer.parseInt((item.getTextContent())));

                        }

						else if (item.getNodeName().equals("maBudgetType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setBudgetType(0);
                            else
								pu.setBudgetType(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("maBudget")) {
							// Budget, Debit, Credit and CurrencyVal all accept decimals such as
							// 10.75.
							if (item.getTextContent().equals(""))
								pu.setBudget(0);
							else
							pu.setBudget(Float.parseFloat(item.getTextContent()));
						}
						else if (item.getNodeName().equals("maMatchDate"))
							pu.setMatchDate(item.getTextContent());
						else if (item.getNodeName().equals("maDebit")) {
							if (item.getTextContent().equals(""))
								pu.setDebit(0);
							else
							pu.setDebit(Float.parseFloat(item.getTextContent()));
						}
						else if (item.getNodeName().equals("maCredit")) {
							if (item.getTextContent().equals(""))
								pu.setCredit(0);
							else
							pu.setCredit(Float.parseFloat(item.getTextContent()));
						}
						else if (item.getNodeName().equals("maCurrencyID"))
							pu.setCurrencyID(item.getTextContent());
						else if (item.getNodeName().equals("maCurrencyVal")) {
							if (item.getTextContent().equals(""))
								pu.setCurrencyVal(0);
							else
							pu.setCurrencyVal(Float.parseFloat((item.getTextContent())));
						}
						else if (item.getNodeName().equals("maCustID"))
							pu.setCustID(item.getTextContent());
						else if (item.getNodeName().equals("maActivityID"))
							pu.setActivityID(item.getTextContent());
						else if (item.getNodeName().equals("maNSons"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNSons(0);
                            else
								pu.setNSons(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("maUseFlage"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setUseFlage(0);
                            else
								pu.setUseFlage(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("maBalanced"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setBalanced(0);
                            else
								pu.setBalanced(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("maDirType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setDirType(0);
                            else
								pu.setDirType(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("maExSMask1"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask1(0);
                            else
								pu.setExSMask1(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("maExSMask2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask2(0);
                            else
								pu.setExSMask2(Integer.parseInt(item.getTextContent()));

                        }

					}
					account.add(pu);
				}
			}

			// Payment-type rows; nearly all Fld and flag columns are integers with the
			// empty-means-0 rule, while ID-like and text columns are kept as strings.
			listElement = dom.getElementsByTagName("mnrPayType");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					PayType pu = new PayType();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("ptID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("ptNumber"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("ptName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("ptLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("ptbAutoPost"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbAutoPost(0);
                            else
								pu.setbAutoPost(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbDetailed"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbDetailed(0);
                            else
								pu.setbDetailed(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbBranch"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbBranch(0);
                            else
								pu.setbBranch(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbCostJob"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbCostJob(0);
                            else
								pu.setbCostJob(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbCostJobForAll"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbCostJobForAll(0);
                            else
								pu.setbCostJobForAll(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbSalesman"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbSalesman(0);
                            else
								pu.setbSalesman(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbSalesmanForAll"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbSalesmanForAll(0);
                            else
								pu.setbSalesmanForAll(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldAcc"))
                        {
                            // Each Fld column is read independently; an empty ptFldAcc gives 0 and
                            // the text 3 gives 3.
                            if (item.getTextContent().equals(""))
								pu.setFldAcc(0);
                            else
								pu.setFldAcc(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldDebit"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldDebit(0);
                            else
								pu.setFldDebit(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldCredit"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCredit(0);
                            else
								pu.setFldCredit(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldCurrency"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCurrency(0);
                            else
								pu.setFldCurrency(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldCurVal"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCurVal(0);
                            else
								pu.setFldCurVal(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldCurEqu"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCurEqu(0);
                            else
								pu.setFldCurEqu(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldNotes"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldNotes(0);
                            else
								pu.setFldNotes(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptFldSalesMan"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldSalesMan(0);
                            else
								pu.setFldSalesMan(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldVendor"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldVendor(0);
                            else
								pu.setFldVendor(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldCostJob"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCostJob(0);
                            else
								pu.setFldCostJob(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptFldContraAcc"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldContraAcc(0);
                            else
								pu.setFldContraAcc(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptDefAccID"))
							pu.setDefAccID(item.getTextContent());
						else if (item.getNodeName().equals("ptDefCostJobID"))
							pu.setDefCostJobID(item.getTextContent());

						else if (item.getNodeName().equals("ptDefBranchID"))
							pu.setDefBranchID(item.getTextContent());
						else if (item.getNodeName().equals("ptDefSalesManID"))
							pu.setDefSalesManID(item.getTextContent());
						else if (item.getNodeName().equals("ptFldClass"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldClass(0);
                            else
								pu.setFldClass(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptMenuName"))
							pu.setMenuName(item.getTextContent());
						else if (item.getNodeName().equals("ptMenuLatinName"))
							pu.setMenuLatinName(item.getTextContent());
						else if (item.getNodeName().equals("ptbUseSMS")) {
                            if (item.getTextContent().equals(""))
								pu.setbUseSMS(0);
                            else
								pu.setbUseSMS(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptbForceCostJob"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbForceCostJob(0);
                            else
								pu.setbForceCostJob(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptbForceSalesman"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbForceSalesman(0);
                            else
								pu.setbForceSalesman(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbBeginEntry"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbBeginEntry(0);
                            else
								pu.setbBeginEntry(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptsmsMsg"))
							pu.setSmsMsg(item.getTextContent());
						else if (item.getNodeName().equals("ptsmsLatinMsg"))
							pu.setSmsLatinMsg(item.getTextContent());
						else if (item.getNodeName().equals("ptbsmsAdd")) {
                            // The three SMS flags each default to 0 when their tag is empty.
                            if (item.getTextContent().equals(""))
								pu.setBsmsAdd(0);
                            else
								pu.setBsmsAdd(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptbsmsUpdate")) {
                            if (item.getTextContent().equals(""))
								pu.setBsmsUpdate(0);
                            else
								pu.setBsmsUpdate(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("ptbsmsDelete")){
                            if (item.getTextContent().equals(""))
								pu.setBsmsDelete(0);
                            else
								pu.setBsmsDelete(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("ptFldDate"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldDate(0);
                            else
								pu.setFldDate(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptFldDebit2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldDebit2(0);
                            else
								pu.setFldDebit2(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("ptFldCredit2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCredit2(0);
                            else
								pu.setFldCredit2(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("ptType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setType(0);
                            else
								pu.setType(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("ptFldDName"))
							pu.setFldDName(item.getTextContent());
						else if (item.getNodeName().equals("ptFldCName"))
							pu.setFldCName(item.getTextContent());
						else if (item.getNodeName().equals("ptDefCurID"))
							pu.setDefCurID(item.getTextContent());

					}
					payTypes.add(pu);
				}
			}

			// Salesman rows; Number and the two ExSMask columns are integers, and the rest are
			// kept as text.
			listElement = dom.getElementsByTagName("mnrSellMan");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					Salesman pu = new Salesman();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("smID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("smNumber"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("smName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("smLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("smCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("smNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("smParentID"))
							pu.setParentID(item.getTextContent());
						else if (item.getNodeName().equals("smExSMask1"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask1(0);
                            else
								pu.setExSMask1(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("smExSMask2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask2(0);
                            else
								pu.setExSMask2(Integer.parseInt(item.getTextContent()));

                        }

					}
					salesmans.add(pu);
				}
			}

			// Cost-job rows; Number, Type and the two ExSMask columns are integers, and the rest
			// are kept as text.
			listElement = dom.getElementsByTagName("mnrCostJob");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					CostJob pu = new CostJob();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("cjID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("cjNumber"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("cjName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("cjLatinName"))
							pu.setLAtinName(item.getTextContent());
						else if (item.getNodeName().equals("cjCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("cjNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("cjParentID"))
							pu.setParentID(item.getTextContent());
						else if (item.getNodeName().equals("cjType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setType(0);
                            else
								pu.setType(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("cjExSMask1"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask1(0);
                            else
								pu.setExSMask1(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("cjExSMask2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask2(0);
                            else
								pu.setExSMask2(Integer.parseInt(item.getTextContent()));

                        }

					}
					costJobs.add(pu);
				}
			}
			// The wrapper is looked up in one call here without keeping the NodeList; the result
			// is the same first match as elsewhere.
			el = dom.getElementsByTagName("mnrCurrency").item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					Currency pu = new Currency();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("cuID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("cuNumber"))
                        {
                            // An empty cuNumber gives 0.
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("cuName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("cuLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("cuCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("cuPartName"))
							pu.setPartName(item.getTextContent());
						else if (item.getNodeName().equals("cuPartLatinName"))
							pu.setPartLatinName(item.getTextContent());
						else if (item.getNodeName().equals("cuPartLatinName"))
							pu.setPartLatinName(item.getTextContent());
						else if (item.getNodeName().equals("cuPartRate")) {
							// PartRate and CurrencyVal are floats, so a rate such as 0.01 is
							// accepted.
							if (item.getTextContent().equals(""))
								pu.setPartRate(0);
							else
							pu.setPartRate(Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("cuCurrencyVal")) {
							if (item.getTextContent().equals(""))
								pu.setCurrencyVal(0);
							else
							pu.setCurrencyVal(Float.parseFloat(item
									.getTextContent()));
						}

					}
					currencies.add(pu);
				}
			}
			// Path rows; Number is a float, as it is for path units.
			listElement = dom.getElementsByTagName("mnrDISTPaths");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();

				for (int i = 0; i < pcode2.getLength(); i++) {
					DistPath pu = new DistPath();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("dpID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("dpNumber"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Float.parseFloat(item.getTextContent()));
                        }

						else if (item.getNodeName().equals("dpName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("dpLatinName"))
							pu.setLatinName(item.getTextContent());
					}
					distPaths.add(pu);
				}
			}

			// Bill-type rows; this wrapper has the most columns, nearly all integers that default
			// to 0 when empty, so a stray decimal in any of them marks the run failed.
			listElement = dom.getElementsByTagName("mnrBillType");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					BillType pu = new BillType();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						// ID, name, code and default-ID columns are kept as text exactly as found.
						if (item.getNodeName().equals("btID")) {
							pu.setID(item.getTextContent());
						} else if (item.getNodeName().equals("btName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("btLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("btDefCurID"))
							pu.setDefCurID(item.getTextContent());
						else if (item.getNodeName().equals("btCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("btDefVATAccID"))
							pu.setDefVATAccID(item.getTextContent());
						else if (item.getNodeName().equals("btDefStoreID"))
							pu.setDefStoreID(item.getTextContent());
						else if (item.getNodeName().equals("btNumber"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("btType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setType(0);
                            else
								pu.setType(Integer.parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("btbInOut"))
                        {
                            // btbInOut follows the same rule: empty gives 0 and the text 1 gives
                            // 1.
                            if (item.getTextContent().equals(""))
								pu.setbInOut(0);
                            else
								pu.setbInOut(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btDefPayType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setDefPayType(0);
                            else
								pu.setDefPayType(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btFldMat"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldMat(0);
                            else
								pu.setFldMat(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btFldBarCode"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBarCode(0);
                            else
								pu.setFldBarCode(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldNotes"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldNotes(0);
                            else
								pu.setFldNotes(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldPrice"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldPrice(0);
                            else
								pu.setFldPrice(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldTotalPrice"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldTotalPrice(0);
                            else
								pu.setFldTotalPrice(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldStore"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldStore(0);
                            else
								pu.setFldStore(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldCost"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCost(0);
                            else
								pu.setFldCost(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldDiscValue"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldDiscValue(0);
                            else
								pu.setFldDiscValue(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldExtraValue"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldExtraValue(0);
                            else
								pu.setFldExtraValue(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldDiscRatio"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldDiscRatio(0);
                            else
								pu.setFldDiscRatio(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldExtraRatio"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldExtraRatio(0);
                            else
								pu.setFldExtraRatio(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldQty"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldQty(0);
                            else
								pu.setFldQty(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldQty2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldQty2(0);
                            else
								pu.setFldQty2(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldQty3"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldQty3(0);
                            else
								pu.setFldQty3(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldQty4"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldQty4(0);
                            else
								pu.setFldQty4(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldQty5"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldQty5(0);
                            else
								pu.setFldQty5(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldUnit"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldUnit(0);
                            else
								pu.setFldUnit(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldBonus1"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBonus1(0);
                            else
								pu.setFldBonus1(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldBonus2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBonus2(0);
                            else
								pu.setFldBonus2(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldBonus3"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBonus3(0);
                            else
								pu.setFldBonus3(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldBonus4"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBonus4(0);
                            else
								pu.setFldBonus4(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldBonus5"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldBonus5(0);
                            else
								pu.setFldBonus5(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldProdDate"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldProdDate(0);
                            else
								pu.setFldProdDate(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btFldExpireDate"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldExpireDate(0);
                            else
								pu.setFldExpireDate(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldSellMan"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldSellMan(0);
                            else
								pu.setFldSellMan(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldCostItem"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCostItem(0);
                            else
								pu.setFldCostItem(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldLength"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldLength(0);
                            else
								pu.setFldLength(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldWidth"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldWidth(0);
                            else
								pu.setFldWidth(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldHigh"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldHigh(0);
                            else
								pu.setFldHigh(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btDefPriceType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setDefPriceType(0);
                            else
								pu.setDefPriceType(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btDefCostPriceType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setDefCostPriceType(0);
                            else
								pu.setDefCostPriceType(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btDefBonusPriceType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setDefBonusPriceType(0);
                            else
								pu.setDefBonusPriceType(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btbVAT"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbVAT(0);
                            else
								pu.setbVAT(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldClass"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldClass(0);
                            else
								pu.setFldClass(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldVAT"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldVAT(0);
                            else
								pu.setFldVAT(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldVendor"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldVendor(0);
                            else
								pu.setFldVendor(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("btbPayTerm"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbPayTerm(0);
                            else
								pu.setbPayTerm(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btTermType"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setTermType(0);
                            else
								pu.setTermType(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btTermCnt"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setTermCnt(0);
                            else
								pu.setTermCnt(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btFldCnt"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setFldCnt(0);
                            else
								pu.setFldCnt(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if (item.getNodeName().equals("btbCash"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbCash(0);
                            else
								pu.setbCash(Integer.parseInt(item
                                    .getTextContent()));
                        }
						else if(item.getNodeName().equals("btbTotalQtyFld"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setbTotalQtyFld(0);
                            else
								pu.setbTotalQtyFld(Integer.parseInt(item.getTextContent()));
                        }


					}
					// A record is added even when none of its tags matched, leaving all of its
					// fields at their defaults.
					billTypes.add(pu);
				}
			}
			// Store rows; dimensions and weight are floats, while Number and the ExSMask columns
			// are integers.
			listElement = dom.getElementsByTagName("mnrStore");
			el = listElement.item(0);

			if (el != null) {
				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					Store pu = new Store();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("stID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("stNumber")) {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("stName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("stLatinName"))
							pu.setLatinName(item.getTextContent());
						else if (item.getNodeName().equals("stCode"))
							pu.setCode(item.getTextContent());
						else if (item.getNodeName().equals("stNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("stParentID"))
							pu.setParentID(item.getTextContent());
						else if (item.getNodeName().equals("stCostJobID"))
							pu.setCostJobID(item.getTextContent());
						else if (item.getNodeName().equals("stAccID"))
							pu.setAccID(item.getTextContent());
						else if (item.getNodeName().equals("stLength")) {
							// An empty stLength gives 0, and the text 1.5 gives 1.5.
							if (item.getTextContent().equals(""))
								pu.setLength(0);
							else
								pu.setLength(Float.parseFloat(item
                                    .getTextContent()));
						}
						else if (item.getNodeName().equals("stWidth")) {
							if (item.getTextContent().equals(""))
								pu.setWidth(0);
							else
							pu.setWidth(Float.parseFloat(item
                                .getTextContent()));

                        }
						else if (item.getNodeName().equals("stHeight")) {
							if (item.getTextContent().equals(""))
								pu.setHeight(0);
							else
							pu.setHeight(Float.parseFloat(item
                                .getTextContent()));
                        }
						else if (item.getNodeName().equals("stWeight")) {
							if (item.getTextContent().equals(""))
								pu.setWeight(0);
							else
							pu.setWeight(Float.parseFloat(item
                                .getTextContent()));

                        }
						else if (item.getNodeName().equals("stExSMask1"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask1(0);
                            else
								pu.setExSMask1(Integer.parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("stExSMask2"))
                        {
                            if (item.getTextContent().equals(""))
								pu.setExSMask2(0);
                            else
								pu.setExSMask2(Integer.parseInt(item.getTextContent()));

                        }

					}
					stores.add(pu);
				}
			}
			// Store quantity rows from an mnrMatStore wrapper are appended to the static matStores
			// list, after any rows Task fetched as JSON earlier in the same run.
			listElement = dom.getElementsByTagName("mnrMatStore");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					// Unlike the JSON rows, these keep the msID from the file as their ID.
					MatStore pu = new MatStore();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("msID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("msMatID"))
							pu.setMatID(item.getTextContent());
						else if (item.getNodeName().equals("msStoreID"))
							pu.setStoreID(item.getTextContent());
						else if (item.getNodeName().equals("msQty1")) {
							if (item.getTextContent().equals(""))
								pu.setQty1((float)0);
							else
							pu.setQty1((float)Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("msQty2")) {
							if (item.getTextContent().equals(""))
								pu.setQty2((float)0);
							else
							pu.setQty2((float)Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("msQty3")) {
							if (item.getTextContent().equals(""))
								pu.setQty3((float)0);
							else
							pu.setQty3((float)Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("msQty4")) {
							if (item.getTextContent().equals(""))
								pu.setQty4((float)0);
							else
							pu.setQty4((float)Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("msQty5")) {
							if (item.getTextContent().equals(""))
								pu.setQty5((float)0);
							else
							pu.setQty5((float)Float.parseFloat(item.getTextContent()));
						}

						else if (item.getNodeName().equals("msAvgCostPrice")) {
							if (item.getTextContent().equals(""))
								pu.setAvgCostPrice((float)0);
							else
							pu.setAvgCostPrice((float)Float.parseFloat(item
                                .getTextContent()));
						}


					}
					matStores.add(pu);
				}
			}

			// Statement rows use the wrapper AccStatement, without the mnr prefix; BID is
			// upper-cased as read, so aBc is stored as ABC.
			listElement = dom.getElementsByTagName("AccStatement");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					DistAccStatement pu = new DistAccStatement();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {

						Node item = v.item(c);

						// CustID, BDate, the names and Notes are kept as text; amount columns are
						// floats and PayType is an integer.
						if (item.getNodeName().equals("asCustID")) {

							pu.setCustID(item.getTextContent());
						} else if (item.getNodeName().equals("asDefDebit")) {
							if (item.getTextContent().equals(""))
								pu.setDefDebit(0);
							else
							pu.setDefDebit(Float.parseFloat(item
                                .getTextContent()));

                        }
						else if (item.getNodeName().equals("asCurrencyVal")) {

							if (item.getTextContent().equals(""))
								pu.setCurrencyVal(0);
							else
							pu.setCurrencyVal(Float.parseFloat(item
                                .getTextContent()));
						}

						else if (item.getNodeName().equals("asBDate")) {

							pu.setBDate(item.getTextContent());
						} else if (item.getNodeName().equals("asBID"))
							pu.setBID(item.getTextContent().toUpperCase());

						else if (item.getNodeName().equals("asBNName"))
							pu.setBNName(item.getTextContent());

						else if (item.getNodeName().equals("asBNLatinName"))
							pu.setBNLatinName(item.getTextContent());
						else if (item.getNodeName().equals("asNotes"))
							pu.setNotes(item.getTextContent());
						else if (item.getNodeName().equals("asBillTotal")) {
							if (item.getTextContent().equals(""))
								pu.setBillTotal(0);
							else
							pu.setBillTotal(Float.parseFloat(item
                                .getTextContent()));
						}
						else if (item.getNodeName().equals("asPreviousBalance")) {
							if (item.getTextContent().equals(""))
								pu.setPreviousBalance(0);
							else
							pu.setPreviousBalance(Float.parseFloat(item
                                .getTextContent()));
						}

						else if (item.getNodeName().equals("aspayment")) {
							// The payment tag is named aspayment in lower case; a tag spelled
							// differently would simply be ignored.
							if (item.getTextContent().equals(""))
								pu.setPayment(0);
							else
							pu.setPayment(Float.parseFloat(item
                                .getTextContent()));

                        }
						else if (item.getNodeName().equals("asPayType")){
                            if (item.getTextContent().equals(""))
								pu.setPayType(0);
                            else
								pu.setPayType(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("asDefCredit")) {
							if (item.getTextContent().equals(""))
								pu.setDefCredit(0);
							else
							pu.setDefCredit(Float.parseFloat(item
                                .getTextContent()));
						}

					}
					distAccStatements.add(pu);
				}
			}

			// Unit-to-quiz link rows holding the unit and quiz IDs, with an integer Number.
			listElement = dom.getElementsByTagName("mnrDistUnitQuiz");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					DistUnitQuiz pu = new DistUnitQuiz();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);
						// duqNumber must be empty or an integer; the text 4 gives 4.
						if (item.getNodeName().equals("duqID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("duqNumber")) {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer
                                    .parseInt(item.getTextContent()));

                        }
						else if (item.getNodeName().equals("duqDistUnitID")) {
							pu.setDistUnitID(item.getTextContent());
						} else if (item.getNodeName().equals("duqQuizID"))
							pu.setQuizID(item.getTextContent());

					}

					distUnitQuizs.add(pu);
				}
			}
			// Quiz header rows; Number is an integer, and code and names are kept as text.
			listElement = dom.getElementsByTagName("mnrDistQuiz");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					DistQuiz pu = new DistQuiz();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("quID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("quNumber")) {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer.parseInt(item
                                    .getTextContent()));

                        }
						else if (item.getNodeName().equals("quCode")) {
							pu.setCode(item.getTextContent());
						} else if (item.getNodeName().equals("quName"))
							pu.setName(item.getTextContent());
						else if (item.getNodeName().equals("quLatinName"))
							pu.setLatinName(item.getTextContent());
					}
					distQuizs.add(pu);
				}
			}
			// Question rows tied to their quiz through ParentID; QuestionType is an integer that
			// defaults to 0.
			listElement = dom.getElementsByTagName("mnrDistQuizItem");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					DistQuizItem pu = new DistQuizItem();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("quiID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("quiNumber")) {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer
                                    .parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("quiParentID")) {
							pu.setParentID(item.getTextContent());
						} else if (item.getNodeName().equals("quiQuestion"))
							pu.setQuestion(item.getTextContent());
						else if (item.getNodeName().equals("quiQuestionType")) {
                            // An empty question type gives 0.
                            if (item.getTextContent().equals(""))
								pu.setQuestionType(0);
                            else
								pu.setQuestionType(Integer.parseInt(item
                                    .getTextContent()));
                        }

					}
					distQuizItems.add(pu);
				}
			}

			// Answer-choice rows tied to a quiz by ParentID and to a question by ParentItemID.
			listElement = dom.getElementsByTagName("mnrDistMultiAnswer");
			el = listElement.item(0);

			if (el != null) {

				pcode2 = el.getChildNodes();
				for (int i = 0; i < pcode2.getLength(); i++) {
					DistMultiAnswer pu = new DistMultiAnswer();
					NodeList v = pcode2.item(i).getChildNodes();
					for (int c = 0; c < v.getLength(); c++) {
						Node item = v.item(c);

						if (item.getNodeName().equals("dmaID"))
							pu.setID(item.getTextContent());
						else if (item.getNodeName().equals("dmaNumber")) {
                            if (item.getTextContent().equals(""))
								pu.setNumber(0);
                            else
								pu.setNumber(Integer
                                    .parseInt(item.getTextContent()));
                        }
						else if (item.getNodeName().equals("dmaParentID")) {
							// The parent IDs are stored exactly as found, without changing case.
							pu.setParentID(item.getTextContent());
						} else if (item.getNodeName().equals("dmaParentItemID"))
							pu.setParentItemID(item.getTextContent());
						else if (item.getNodeName().equals("dmaAnswer"))
							pu.setAnswer(item.getTextContent());

					}
					distMultiAnswers.add(pu);
				}
			}

		} catch (Exception e) {
			// A missing file is not an error here; any other failure, including a number format
			// error, marks the run failed with the exception's text.
			if (!(e instanceof FileNotFoundException)) {
				status = false;
				statusMSG = e.toString();
			}
		}
	}

	/**
	 * GETs url and saves the body as name in the ObtaVik folder on external storage, creating the
	 * folder if needed and overwriting any earlier file. Returns the saved path, or null on a
	 * non-200 status, a missing entity or an IOException; only the IOException case sets status to
	 * false. Being static, it writes the shared status fields directly.
	 */
	public static String downloadXmlFile(String url, String name) {


		DefaultHttpClient httpClient = new DefaultHttpClient();
		HttpGet request = new HttpGet(url);

		// Both streams start as null so the finally block can tell which ones were opened.
		InputStream in = null;
		FileOutputStream fos = null;
		try {
			HttpResponse response = (HttpResponse) httpClient.execute(request);
			// A non-200 answer returns null before any file is opened.
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK) {
				return null;
			}

			HttpEntity entity = response.getEntity();
			if (entity != null) {

				try {

					// mkdirs creates the ObtaVik folder and any missing parents; an existing
					// folder is left as it is.
					File root = new File(Environment
							.getExternalStorageDirectory()
							+ "/ObtaVik" + File.separator);
					if (!root.exists()) {
						root.mkdirs();
					}
					// FileOutputStream truncates an existing file, so each download replaces the
					// earlier copy in full.
					File output = new File(root, name);
					fos = new FileOutputStream(output);

					// Copies in 4096-byte chunks; a 10000-byte body is written as 4096, 4096 and
					// 1808 bytes when each read fills the buffer.
					byte[] buffer = new byte[4096];
					int read;
					in = entity.getContent();
					while ((read = in.read(buffer)) != -1) {
						fos.write(buffer, 0, read);
					}
					// The path is returned only after every byte is written; the finally block
					// still runs before the caller gets it.
					return output.getPath();
				} finally {
					// The finally block runs after both the return and an exception: it closes the
					// network stream and the file, then consumeContent finishes the entity.
					if (in != null) {
						in.close();
					}
					if (fos != null) {
						fos.close();
					}
					entity.consumeContent();
				}

			}
		} catch (IOException e) {
			// Any IOException, from the request, the file or the copy, marks the whole run failed.
			status = false;
			statusMSG = e.toString();
		}
		return null;
	}

	/**
	 * Only posts an empty message to Progresshandler; the dialog itself has to be built on the
	 * main thread, where that handler runs.
	 */
	class Progress implements Runnable {

        @Override
		public void run() {
			Message msg = new Message();
			Progresshandler.sendMessage(msg);
		}
	}

	/**
	 * Created while the activity is constructed on the main thread, so its callback runs there. It
	 * builds a modal dialog that neither back nor an outside touch can cancel, and keeps it in
	 * pDialog for handler to dismiss.
	 */
	Handler Progresshandler = new Handler(new Handler.Callback() {

		@SuppressWarnings("deprecation")
		@Override
		public boolean handleMessage(Message msg) {
			// A new dialog is made for every run and stored over the previous reference.
			pDialog = new ProgressDialog(UserSettingsActivity.this);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.setCancelable(false);
			pDialog.setMessage(getResources().getText(R.string.setting_load));
			pDialog.show();
			// Returning false lets the Handler's own handleMessage run as well, and the base
			// implementation does nothing.
			return false;
		}

	});

	/**
	 * Receives Task's report on the main thread. Both branches re-enable the download button and
	 * dismiss the dialog; only success also calls db.updateAccountingBill and shows msg.obj after
	 * the success text.
	 */
	Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {

			// arg1 1 means getSettingFromWeb finished; its returned code is appended to the toast
			// text with no separator.
			if (msg.arg1 == 1) {
				Toast.makeText(getApplicationContext(),
						"Fetching data done Successfully"+msg.obj.toString(), Toast.LENGTH_LONG)
						.show();
				Button download_web = (Button) findViewById(R.id.download_web);
				download_web.setEnabled(true);
				// updateAccountingBill runs only after a successful run, on the main thread,
				// before the dialog closes.
				db.updateAccountingBill();
				pDialog.dismiss();
			} else {
				// Failure shows a fixed text for every cause; the error text carried in msg.obj is
				// not displayed.
				Toast.makeText(getApplicationContext(),
						"Invalid Device ID / Network Error", Toast.LENGTH_LONG)
						.show();
				Button download_web = (Button) findViewById(R.id.download_web);
				download_web.setEnabled(true);
				pDialog.dismiss();
			}
			return false;
		}
	});
}
