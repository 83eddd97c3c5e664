package obtaVik.view;

import NorroMex.DirectCommander;

import PrinoLio.GPSTracker;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Image;
import obtaVik.model.Location;

/**
 * Invoice entry screen for up to ten rows. Row data, flags and payment state live in static
 * fields, so they outlast any one instance while the process lives and must be reset by hand (see
 * the spe.remove blocks).
 */
public class AddInvoiceActivity extends Activity implements View.OnClickListener {
	static String BeginDate;
	static String ContraAccID;
	static String ID;
	static boolean autoPrintFlag;
	private static Bill bill;
	static String costjobID;
	static String curID;
	static String pathID;
	static String payTypeID;
	static String salesmanID;
	private static boolean statuscheck;
	static String storeID;
	static String unitID;
	private static float value;
	/**
	 * "no" means no visit yet. Saving replaces it with a new upper-case UUID, which later invoices
	 * then reuse because the field is static.
	 */
	static String visitID = "no";
	static int payIndex = 0;
	/**
	 * All these arrays are parallel and indexed by the same row number n (0 to 9). An empty string
	 * in mIDs marks an unused row, and every loop below needs each slot non-null.
	 */
	static String[] mIDs = new String[10];
	static String[] mUnits = new String[10];
	static SnStruct[] snData = new SnStruct[10];
	static EditText[] _names = new EditText[10];
	static EditText[] _qtys = new EditText[10];
	static EditText[] _pris = new EditText[10];
	static EditText[] _totals = new EditText[10];
	static EditText[] _products = new EditText[10];
	static EditText[] _expires = new EditText[10];
	static EditText[] _bonuses = new EditText[10];
	static EditText[] _classes = new EditText[10];
	static EditText[] _VATs = new EditText[10];
	static EditText[] _Discountss = new EditText[10];
	static EditText[] _Extras = new EditText[10];
	/**
	 * -1 until a row is chosen. The min-price recalculation indexes the row arrays with it, so it
	 * must be 0 to 9 by then.
	 */
	static int index = -1;
	static String lang = "en";
	static boolean showProductDate = false;
	static boolean showExpireDate = false;
	static boolean showClass = false;
	static boolean showVAT = false;
	static boolean showDiscountitem = false;
	static boolean showExtraitem = false;
	static boolean NoRemain = false;
	static ArrayList<String> imagePaths = new ArrayList<>();
	static Location location = new Location();
	static int MinPriceNum = 0;
	static String firstPeriod = "";
	static String endPeriod = "";
	static boolean wifiDefault = false;
	static boolean BTDefault = false;
	static boolean noPrev = false;
	static boolean checkCustBalance = false;
	static String ImagePath = "";
	public static boolean showTTC = false;
	float EQU = 0;
	static TextView tvTotal, tvTVAT, tvTotalItem;
	static EditText tvTotalDisc;

	static EditText tvTotalExtra;
	static EditText tvDisc, tvExtra;
	static String ENote = "";
	static String DNote = "";
	private static boolean direct = false, local = false;
	static float EQ = 0;
	static String BillPayNotes = "";
	static float BillPayValue = 0;
	static float BillPayValueDef = 0;
	int precision, rounding;
	static boolean enableDiscountTotal = false, enableExtraTotal = false;
	static int padding = 0;
	static int padding_bottom = 0;
	private AlertDialog myalertDialog = null;

	/**
	 * Dialog ids: 10 validates and saves, 0 asks to save when a price is empty and then stores
	 * everything, 1 confirms going back, 2 asks whether to print. Any other id, including 3 from
	 * dialog 2, falls through to the Bluetooth/Wi-Fi chooser at the end.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.invoice_no_price)
					.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// Same payment rule as the cash dialog: a positive pay type 0 payment
							// smaller than the total stops the save before anything is written.
							if (payIndex == 0 && BillPayValue > 0) {
								if (BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString())) {
									Toast.makeText(AddInvoiceActivity.this.getApplicationContext(), "Invalid Pay value",
											Toast.LENGTH_LONG).show();
									return;
								}
							}

							Bill bill = new Bill();

							UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");

							bill.setID(UUID.randomUUID().toString().toUpperCase());
							UUID.randomUUID().toString().toUpperCase();

							String billID = bill.getID();

							// add bill to local database
							bill.setNumber(db.getInvCode(unitID) + 1);
							db.updateInvCode(unitID);
							TextView tvDate = (TextView) findViewById(R.id.ItextDate);

							Calendar c = Calendar.getInstance();
							// Locale.ENGLISH keeps ASCII digits in the stored date whatever the
							// device locale.
							SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
							bill.setDate(df.format(c.getTime()));

							bill.setAccCustID(ContraAccID.toUpperCase());

							bill.setAccCustName(db.getCustomerName(ID));

							Spinner sp = (Spinner) AddInvoiceActivity.this.findViewById(R.id.spinnerPaytype);

							bill.setPayType((int) sp.getSelectedItemId());

							// Pay type 0 posts to the unit's main account, any other type to the
							// customer's account.
							bill.setAccAccountID(
									((int) sp.getSelectedItemId() == 0) ? db.getMainAccID(unitID) : ContraAccID);

							bill.setCurrencyID(AddInvoiceActivity.curID);

							TextView tvEqu = (TextView) AddInvoiceActivity.this.findViewById(R.id.ItextEqu);

							bill.setCurrencyVal(Utility.tryParseFloatf(tvEqu.getText().toString()));

							// Every stored amount is multiplied by this rate: a screen total of
							// 100 at 1.5 becomes 150.
							EQU = Utility.tryParseFloatf(tvEqu.getText().toString());

							EditText etNotes = (EditText) findViewById(R.id.IeditNotes);

							bill.setNotes(new String(etNotes.getText().toString().getBytes(), Charset.forName("utf8")));

							bill.setDNotes(new String(DNote.getBytes(), Charset.forName("utf8")));
							bill.setENotes(new String(ENote.getBytes(), Charset.forName("utf8")));

							bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString())
									* (double) AddInvoiceActivity.this.EQU);

							bill.setTotalItem(Utility.tryParseDouble(tvTotalItem.getText().toString())
									* (double) AddInvoiceActivity.this.EQU);

							Utility.tryParseDouble(tvExtra.getText().toString());

							bill.setTotalExtra(Utility.tryParseDouble(tvExtra.getText().toString())
									* (double) AddInvoiceActivity.this.EQU);

							bill.setTotalDisc(Utility.tryParseDouble(tvDisc.getText().toString())
									* (double) AddInvoiceActivity.this.EQU);

							bill.setStoreID(storeID);

							bill.setCostJobID(costjobID);

							bill.setBillTypeID(payTypeID);

							bill.setBranchID("");

							bill.setSalesmanID(salesmanID);

							bill.setVendor("");

							bill.setUserID(unitID);

							if (visitID.equals("no"))
							{
								visitID = UUID.randomUUID().toString().toUpperCase();
							}

							bill.setVisitID(visitID);

							bill.setIsPosted(0);
							// With TTC the row VATs are added into the field totalVAT. Otherwise
							// the value already held from the screen calculation is used.
							if (showTTC) {
								for (int n = 0; n < _names.length; n++) {
									if (!_VATs[n].getText().toString().equals("")) {

										totalVAT += Utility.tryParseDouble(_VATs[n].getText().toString());
									}
								}
							}
							bill.setVAT(totalVAT * AddInvoiceActivity.this.EQU);

							bill.setClass("");

							bill.setTermType(0);

							bill.setTermCnt(0);

							bill.setTimeIn(bill.getDate());
							// For an in/out bill type the payment is a credit, otherwise a debit.
							// The other side is 0.
							if (db.getBillTypeInOut(payTypeID)) {
								bill.setDebit(0);

								bill.setCredit(BillPayValueDef);

							} else {
								bill.setDebit(BillPayValueDef);

								bill.setCredit(0);

							}
							bill.setPayNotes(BillPayNotes);
							// Falls back to the current time if the formatted date is in 1970.
							if (bill.getDate().contains("1970") || bill.getDate() == "" || bill.getDate() == null) {
								Date date1 = new Date();
								Calendar c1 = Calendar.getInstance();
								SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
								bill.setDate(df1.format(date1));
							}

							db.createBill(bill);

							SharedPreferences SP = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor SPE = SP.edit();
							// Marks that an invoice was created. It is set after the bill row
							// exists but before its items are written.
							SPE.putBoolean("invoice_flag", true);
							SPE.apply();
							// add billitems to local database

							for (int n = 0; n < mIDs.length; n++) {

								if (!mIDs[n].equals("")) {
									BillItem billItem = new BillItem();
									billItem.setID(UUID.randomUUID().toString().toUpperCase());
									billItem.setMnrBillID(billID);

									// ADD NUMBER
									int BillItemNumber;
									// Numbers are taken from the current maximum on each pass, so
									// items inserted in this loop get consecutive numbers.
									BillItemNumber = db.getMaxBillItemNumber();
									billItem.setNumber(BillItemNumber + 1);
									billItem.setMatID(mIDs[n]);
									billItem.setStoreID(storeID);
									billItem.setCostJobID(costjobID);

									// Qty1 is always in the base unit: 3 of unit 2 at a rate of 12
									// stores Qty1 36 and Qty2 3.
									if (Utility.tryParseInt(mUnits[n]) == 1) {

										billItem.setQty1(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {

										float Qty1 = db.getUnitRate(mIDs[n], Utility.tryParseInt(mUnits[n]));

										billItem.setQty1(Utility.tryParseFloatf(_qtys[n].getText().toString()) * Qty1);
									}

									// Qty2 to Qty5 hold the entered quantity only in the column of
									// the chosen unit. The others are 0.
									if (Utility.tryParseInt(mUnits[n]) == 2) {
										billItem.setQty2(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {
										billItem.setQty2(0);
									}

									if (Utility.tryParseInt(mUnits[n]) == 3) {
										billItem.setQty3(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {
										billItem.setQty3(0);

									}

									if (Utility.tryParseInt(mUnits[n]) == 4) {
										billItem.setQty4(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {
										billItem.setQty4(0);

									}

									if (Utility.tryParseInt(mUnits[n]) == 5) {
										billItem.setQty5(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {
										billItem.setQty5(0);

									}

									// parseInt, unlike tryParseInt, throws on a non-numeric unit,
									// so mUnits[n] must be numeric here.
									billItem.setUnit(Integer.parseInt(mUnits[n]));

									if (!_pris[n].getText().toString().equals("")) {
										billItem.setPrice(Utility.tryParseFloatf(_pris[n].getText().toString())
												* (float) AddInvoiceActivity.this.EQU);
									} else {
										billItem.setPrice(0);
									}

									billItem.setDisc(0);
									billItem.setExtra(0);
									// The bonus is converted to the base unit the same way as the
									// quantity.
									if (Utility.tryParseInt(mUnits[n]) == 1) {

										if (_bonuses == null || _bonuses[n].getText().toString()
												.isEmpty()) {
											billItem.setBonus1(0);
										} else {
											billItem.setBonus1(Utility
													.tryParseFloatf(_bonuses[n].getText().toString()));
										}

									} else {
										if (_bonuses == null || _bonuses[n].getText().toString()
												.isEmpty()) {
											billItem.setBonus1(0);
										} else {
											float qty2Rate = db.getUnitRate(mIDs[n],
													Utility.tryParseInt(mUnits[n]));
											billItem.setBonus1(Utility
													.tryParseFloatf(_bonuses[n].getText().toString()) * qty2Rate);
										}
									}

									billItem.setBonus2(0);
									billItem.setBonus3(0);
									billItem.setBonus4(0);
									billItem.setBonus5(0);
									billItem.setCostItem(db.getAverageCost(mIDs[n]));

									billItem.setNotes("");
									billItem.setLength(0);
									billItem.setWidth(0);
									billItem.setHeight(0);
									// get expire date

									if (AddInvoiceActivity.showExpireDate) {
										// Expire and product dates fall back to a fixed
										// placeholder when the column is hidden or the text does
										// not parse.
										if (convertToDate(_expires[n].getText().toString()) != null) {

											billItem.setExpireDate(_expires[n].getText().toString());
										} else
											billItem.setExpireDate("1980-01-01 00:00:00.000");
									} else
										billItem.setExpireDate("1980-01-01 00:00:00.000");

									// get products date
									if (AddInvoiceActivity.showProductDate) {
										if (convertToDate(_products[n].getText().toString()) != null) {

											billItem.setProductDate(_products[n].getText().toString());
										} else
											billItem.setProductDate("1980-01-01 00:00:00.000");
									} else
										billItem.setProductDate("1980-01-01 00:00:00.000");

									billItem.setSalesmanID(salesmanID);
									billItem.setVendor("");
									billItem.setVAT(0);
									if (AddInvoiceActivity.showVAT || AddInvoiceActivity.showTTC) {
										if (!_VATs[n].getText().toString().equals("")) {

											billItem.setVAT(Utility.tryParseFloatf(_VATs[n].getText().toString())
													* (float) AddInvoiceActivity.this.EQU);

										}
									}
									// The VAT ratio is stored only when VAT or TTC is shown,
									// otherwise 0.
									billItem.setVATRatio(0);
									if (AddInvoiceActivity.showVAT || AddInvoiceActivity.showTTC)
										billItem.setVATRatio(db.getMateialVAT(mIDs[n]));

									if (AddInvoiceActivity.showClass) {
										billItem.setClass(_classes[n].getText().toString());
									} else
										billItem.setClass("");
									billItem.setCnt(0);
									billItem.setRelNum(0);
									db.createBillItem(billItem);

									// Serials are numbered from 0 in entry order, and each is
									// linked to both the item and the bill.
									for (int m = 0; m < snData[n].data.size(); m++) {
										BillSN bSNrecord = new BillSN();

										bSNrecord.setID(UUID.randomUUID().toString().toUpperCase());
										bSNrecord.setParentID(billItem.getID());
										bSNrecord.setBillID(billID);
										bSNrecord.setNumber(m);
										bSNrecord.setMatID(mIDs[n]);
										bSNrecord.setSN(snData[n].data.get(m));
										db.createBillSN(bSNrecord);

									}
									SharedPreferences sp1 = PreferenceManager
											.getDefaultSharedPreferences(AddInvoiceActivity.this);
									int AutoPost = db.getbAutoPost(payTypeID);
									float qty = billItem.getQty1();
									float bonus = billItem.getBonus1();

									// Stock moves only for auto-post bill types. The direction is
									// -1 for in/out types and +1 otherwise, applied to base-unit
									// quantity and bonus.
									if (AutoPost == 1) {
										db.setMaterialQtyWithBou(mIDs[n], billItem.getQty1(), billItem.getBonus1(),
												(db.getBillTypeInOut(payTypeID)) ? -1 : 1);

									}
								}
							}
							// Bluetooth printing happens after the bill and items are stored,
							// before images and location.
							Utility.printBluetooth(db, unitID, bill, lang, ImagePath, ID);

							// Each image path is paired with the Location at the same position in
							// Location.imageLocation. Both lists must stay the same length and
							// order, and both are cleared afterwards.
							if (imagePaths.size() > 0) {
								for (int f = 0; f < imagePaths.size(); f++) {
									Image image = new Image();

									image.setID(UUID.randomUUID().toString().toUpperCase());

									String imageID = image.getID();

									image.setParentID(billID);

									Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(f).toString());

									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

									byte[] byte_arr = stream.toByteArray();

									// The body stored is a fresh decode of the file, not the JPEG
									// bytes compressed above.
									image.setBody(BitmapFactory.decodeFile(imagePaths.get(f).toString()));
									image.setPath(imagePaths.get(f));
									image.setFlag(0);
									image.setParentType(1);
									image.setNotes("image");
									image.setType(1);

									// ADD NUMBER
									int imageNumber;
									imageNumber = db.getMaxImageNumber();
									image.setNumber(imageNumber + 1);
									db.createImage(image);

									Location imgLocation = Location.imageLocation.get(f);
									String new_uuid = image.getID();

									UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
									imgLocation.setID(UUID.randomUUID().toString());

									imgLocation.setDate(
											df.format(new Date()).toString());
									imgLocation.setUserID(unitID);
									imgLocation.setParentID(new_uuid);
									imgLocation.setType(4);
									if (imgLocation.getDate().contains("1970") || imgLocation.getDate() == ""
											|| imgLocation.getDate() == null) {
										Date date1 = new Date();
										Calendar c1 = Calendar.getInstance();
										SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
												Locale.ENGLISH);
										imgLocation.setDate(df1.format(date1));
									}
									db.createLocation(imgLocation);
								}
								imagePaths.clear();
								Location.imageLocation.clear();
							}
							GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
							Location parentCords = new Location();
							parentCords.setAltiTude(gpsTracker.getAltitude());
							parentCords.setLongiTude(gpsTracker.getLongitude());
							parentCords.setLatiTude(gpsTracker.getLatitude());

							// A longitude of exactly 0 is taken as no fix, and no location row is
							// stored.
							if (parentCords.getLongiTude() != 0) {
								UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
								parentCords.setID(UUID.randomUUID().toString());
								parentCords.setDate(df.format(new Date()).toString());
								parentCords.setUserID(unitID);
								parentCords.setParentID(billID);

								parentCords.setType(3);
								if (parentCords.getDate().contains("1970") || parentCords.getDate() == ""
										|| parentCords.getDate() == null) {
									Date date1 = new Date();
									Calendar c1 = Calendar.getInstance();
									SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
									parentCords.setDate(df1.format(date1));
								}
								db.createLocation(parentCords);
								if (direct) {

									SharedPreferences Sp = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									String serverInfo = Sp.getString("Inserver", "");
									String userName = Sp.getString("Inusername", "");
									String password = Sp.getString("Inpassword", "");
									String dataBase = Sp.getString("Indatabase", "");
									String Instanse = Sp.getString("instanse", "");

									DirectCommander MethodClass = new DirectCommander(serverInfo, Instanse, dataBase,
											userName, password, AddInvoiceActivity.this);
									try {
										MethodClass.SendLocation(parentCords);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}

							// Sends the bill, then all pending data, then this bill's images.
							// Failures are only printed, and the local copy stays.
							if (direct) {

								SharedPreferences Sp = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								String serverInfo = Sp.getString("Inserver", "");
								String userName = Sp.getString("Inusername", "");
								String password = Sp.getString("Inpassword", "");
								String dataBase = Sp.getString("Indatabase", "");
								String Instanse = Sp.getString("instanse", "");

								DirectCommander MethodClass = new DirectCommander(serverInfo, Instanse, dataBase,
										userName, password, AddInvoiceActivity.this);
								try {
									MethodClass.SendBill(bill);
									MethodClass.SendAllData();
									MethodClass.SendImage(bill.getID());
								} catch (Exception e) {
									e.printStackTrace();
								}

							}
							Toast.makeText(AddInvoiceActivity.this.getApplicationContext(), R.string.invoice_add_msg,
									Toast.LENGTH_LONG).show();

							Button bnSave = (Button) findViewById(R.id.Iadd_btn);
							bnSave.setEnabled(false);

							// Local mode: if the bill has pay images, they go first and the thread
							// blocks until strok or strerr turns true. Otherwise each item, then
							// each serial, is sent with the same wait between sends.
							if (local) {

								try {
									String path = Environment.getExternalStorageDirectory().toString();

									File dir = new File(path + "/ObtaVik");
									ServerData serverData = new ServerData();
									ArrayList<Image> iamge6 = db.getPayImages(bill.getID());

									if (!iamge6.isEmpty()) {

										SharedPreferences spp = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor sppe = spp.edit();

										// Both flags are cleared before each send so the wait loop
										// reacts only to that send's outcome.
										sppe.putBoolean("strok", false);
										sppe.putBoolean("strerr", false);
										sppe.apply();

										serverData.sendImageToServer(unitID, dir.getPath() + File.separator,
												AddInvoiceActivity.this);

										boolean strOK = false, strErr = false;

										// wait until the upload reports success or failure
										do {
											strOK = spp.getBoolean("strok", false);
											strErr = spp.getBoolean("strerr", false);

										} while (!strOK && !strErr);
										if (strOK) {
											SharedPreferences.Editor sppe1 = spp.edit();

											sppe1.putBoolean("strok", false);
											sppe1.putBoolean("strerr", false);
											sppe1.apply();

											// Only a successful image upload starts Task for this
											// bill.
											new Thread(new Task(bill.getID())).start();
										}

									} else if (iamge6.isEmpty()) {

										// bill items list
										ServerData serverData1 = new ServerData();

										ArrayList<BillItem> billItemList = db.getBillItemForBill(billID);
										boolean strOK2 = false, strErr2 = false;

										for (int x = 0; x < billItemList.size(); x++) {
											SharedPreferences SP1 = PreferenceManager
													.getDefaultSharedPreferences(getApplicationContext());
											SharedPreferences.Editor SPE1 = SP1.edit();
											SPE1.putBoolean("strok", false);
											SPE1.putBoolean("strerr", false);
											SPE1.apply();
											BillItem bItem = billItemList.get(x);
											serverData1.sendBillItemToServer(unitID, bItem, AddInvoiceActivity.this);
											do {
												strOK2 = SP1.getBoolean("strok", false);
												strErr2 = SP1.getBoolean("strerr", false);

											} while (!strOK2 && !strErr2);

										}
										// bill s/n list
										ArrayList<BillSN> billSNList = db.getBillSNForBill(billID);
										for (int y = 0; y < billSNList.size(); y++) {

											SharedPreferences SP1 = PreferenceManager
													.getDefaultSharedPreferences(getApplicationContext());
											SharedPreferences.Editor SPE1 = SP1.edit();
											SPE1.putBoolean("strok", false);
											SPE1.putBoolean("strerr", false);
											SPE1.apply();
											BillSN billS = billSNList.get(y);
											serverData1.sendBillSNToServer(unitID, billS, AddInvoiceActivity.this);
											do {
												strOK2 = SP1.getBoolean("strok", false);
												strErr2 = SP1.getBoolean("strerr", false);

											} while (!strOK2 && !strErr2);
										}
										// The bill header is sent only if the last wait ended with
										// strok. With no items and no serials, strOK2 stays false
										// and the header is not sent from here.
										if (strOK2) {
											serverData1.sendBillToServer(bill, AddInvoiceActivity.this);
										}
									}
								} catch (Exception e) {
									Toast.makeText(getBaseContext(), e.getMessage() + "momo", Toast.LENGTH_LONG).show();
								}
								statuscheck = false;
							}
							try {
								SharedPreferences SP = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								// The printer type and design choose the HTML generator. Any other
								// combination uses genBillHtml.
								String PrinterValue = SP.getString("PrinterType", "Epson");
								String design = SP.getString("DesignType", "Design 1");
								String str = "";
								if (PrinterValue.equals("Bixolon") || PrinterValue.equals("Xprinter")
										|| PrinterValue.equals("PRO-V")) {
									str = Utility.newBillHtml(AddInvoiceActivity.this, bill, EQU, ImagePath, padding,
											padding_bottom, NoRemain, checkCustBalance, headerFooter, firstPeriod,
											endPeriod, ContraAccID, ID);

								} else if (PrinterValue.equals("Epson") && design.equals("Design 2")) {
									str = Utility.newBillHtmlEPSON(AddInvoiceActivity.this, bill, EQU, ImagePath,
											padding, padding_bottom, NoRemain, checkCustBalance, headerFooter,
											firstPeriod, endPeriod, ContraAccID, ID);
								} else {
									str = Utility.genBillHtml(AddInvoiceActivity.this, bill, EQU, ImagePath, padding,
											padding_bottom, NoRemain, checkCustBalance, headerFooter, firstPeriod,
											endPeriod, ContraAccID, ID);
								}

								// index.html is deleted and rewritten for every invoice. Any write
								// error is ignored, and the flow continues.
								File file = new File(Environment.getExternalStorageDirectory().toString()
										+ "/ObtaVik/index.html");
								if (file.exists())
									file.delete();
								file.createNewFile();
								BufferedWriter write = new BufferedWriter(new FileWriter(file));
								write.write(str);
								write.close();
							} catch (Exception e) {

							}

							// With auto print off, or neither default set, the user is asked
							// (dialog 2). Otherwise the default Wi-Fi or Bluetooth route is taken.
							if (autoPrintFlag) {
								if (wifiDefault == false && BTDefault == false)
									showDialog(2);
								else if (wifiDefault) {
									// With noPrev, getInvoiceWebView is called here and the Wi-Fi
									// screen is skipped.
									if (noPrev) {
										AddInvoiceActivity.this.myWebView = getInvoiceWebView();
										Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
										next.putExtra("BeginDate", BeginDate);
										next.putExtra("visit", visitID);
										next.putExtra("pathID", pathID);
										next.putExtra("accID", ContraAccID);
										next.putExtra("ID", ID);

										initSharedPrefValue();
										SharedPreferences Sp = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor spe = Sp.edit();

										// Payment and note state is cleared both in preferences
										// and in the static fields, so the next invoice starts
										// empty.
										spe.remove("enote");
										spe.remove("dnote");
										spe.remove("bpvaldef");
										spe.remove("bpval");
										spe.remove("bpnotes");
										BillPayNotes = "";
										BillPayValue = 0;
										BillPayValueDef = 0;
										DNote = "";
										ENote = "";
										spe.apply();
										AddInvoiceActivity.this.startActivity(next);
									}

									else {
										Intent i = new Intent(AddInvoiceActivity.this, WifiActivity.class);
										i.putExtra("BeginDate", BeginDate);
										i.putExtra("visit", visitID);
										i.putExtra("pathID", pathID);
										i.putExtra("accID", ContraAccID);
										i.putExtra("ff", "ff");
										i.putExtra("ID", ID);

										initSharedPrefValue();
										SharedPreferences Sp = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor spe = Sp.edit();

										spe.remove("enote");
										spe.remove("dnote");
										spe.remove("bpvaldef");
										spe.remove("bpval");
										spe.remove("bpnotes");
										BillPayNotes = "";
										BillPayValue = 0;
										BillPayValueDef = 0;
										DNote = "";
										ENote = "";
										spe.apply();
										AddInvoiceActivity.this.startActivity(i);

									}
								} else if (BTDefault) {
									BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
									// If Bluetooth is off, only the enable request (request code
									// 1) is made, and printing does not start here.
									if (!mBluetoothAdapter.isEnabled()) {
										Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
										startActivityForResult(enableBTIntent, 1);
									} else {
										Intent next = new Intent(AddInvoiceActivity.this, PrintActivity.class);
										SharedPreferences SP = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										String PrinterValue = SP.getString("PrinterType", "Epson");
										String design = SP.getString("DesignType", "Design 1");

										// PrintActivity is the default. A matching printer type or
										// design replaces it.
										if (PrinterValue.equals("Bixolon")) {
											next = new Intent(AddInvoiceActivity.this, PrintingActivity.class);
										} else if (PrinterValue.equals("Xprinter") || PrinterValue.equals("PRO-V")) {
											next = new Intent(AddInvoiceActivity.this, PrintXprinter.class);
										} else if (PrinterValue.equals("Epson") && design.equals("Design 2")) {
											next = new Intent(AddInvoiceActivity.this, PrintNewDesign.class);
										}
										next.putExtra("BeginDate", BeginDate);
										next.putExtra("visit", visitID);
										next.putExtra("pathID", pathID);
										next.putExtra("accID", ContraAccID);
										next.putExtra("ID", ID);

										initSharedPrefValue();
										SharedPreferences Sp = PreferenceManager
												.getDefaultSharedPreferences(getApplicationContext());
										SharedPreferences.Editor spe = Sp.edit();

										spe.remove("enote");
										spe.remove("dnote");
										spe.remove("bpvaldef");
										spe.remove("bpval");
										spe.remove("bpnotes");
										BillPayNotes = "";
										BillPayValue = 0;
										BillPayValueDef = 0;
										DNote = "";
										ENote = "";
										spe.apply();

										AddInvoiceActivity.this.startActivity(next);
									}
								}
							} else {
								Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
								next.putExtra("BeginDate", BeginDate);
								next.putExtra("visit", visitID);
								next.putExtra("pathID", pathID);
								next.putExtra("accID", ContraAccID);
								next.putExtra("ID", ID);

								initSharedPrefValue();
								SharedPreferences Sp = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor spe = Sp.edit();

								spe.remove("enote");
								spe.remove("dnote");
								spe.remove("bpvaldef");
								spe.remove("bpval");
								spe.remove("bpnotes");
								BillPayNotes = "";
								BillPayValue = 0;
								BillPayValueDef = 0;
								DNote = "";
								ENote = "";
								spe.apply();
								AddInvoiceActivity.this.startActivity(next);
							}

							// This runs after every branch above, so VisitActivity is started here
							// as well.
							Intent next1 = new Intent(AddInvoiceActivity.this, VisitActivity.class);
							next1.putExtra("BeginDate", BeginDate);
							next1.putExtra("visit", visitID);
							next1.putExtra("pathID", pathID);
							next1.putExtra("accID", ContraAccID);
							next1.putExtra("ID", ID);

							initSharedPrefValue();
							AddInvoiceActivity.this.startActivity(next1);

						}
					}).setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							return;
						}
					}).create();

			return dialog;

		case 1:

			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo)
					.setTitle(R.string.invoice_back_msg).setPositiveButton(R.string.app_yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {
									Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
									next.putExtra("BeginDate", BeginDate);
									next.putExtra("visit", visitID);
									next.putExtra("pathID", pathID);
									next.putExtra("accID", ContraAccID);
									next.putExtra("ID", ID);

									initSharedPrefValue();
									SharedPreferences Sp = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									SharedPreferences.Editor spe = Sp.edit();

									spe.remove("enote");
									spe.remove("dnote");
									spe.remove("bpvaldef");
									spe.remove("bpval");
									spe.remove("bpnotes");
									BillPayNotes = "";
									BillPayValue = 0;
									BillPayValueDef = 0;
									DNote = "";
									ENote = "";
									spe.apply();

									Log.d("dnotes11", Sp.getString("dnote", ""));
									Log.d("DNotes", DNote);
									AddInvoiceActivity.this.startActivity(next);

								}
							})
					.setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							return;
						}
					}).create();

			return dialog;
		case 2:

			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.invoice_print)
					.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							showDialog(3);

							return;
						}
					})
					.setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
							next.putExtra("BeginDate", BeginDate);
							next.putExtra("visit", visitID);
							next.putExtra("pathID", pathID);
							next.putExtra("accID", ContraAccID);
							next.putExtra("ID", ID);

							initSharedPrefValue();
							SharedPreferences Sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor spe = Sp.edit();
							spe.remove("enote");
							spe.remove("dnote");
							spe.remove("bpvaldef");
							spe.remove("bpval");
							spe.remove("bpnotes");
							BillPayNotes = "";
							BillPayValue = 0;
							BillPayValueDef = 0;
							DNote = "";
							ENote = "";
							spe.apply();
							AddInvoiceActivity.this.startActivity(next);

							return;
						}
					}).create();

			return dialog;

		case 10:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo)
					.setTitle(R.string.invoice_Question).setPositiveButton(R.string.app_yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {

									// serial numbers must match the entered quantities
									for (int n = 0; n < mIDs.length; n++) {
										if (!mIDs[n].equals("")) {
											if (db.getSnFlagPriv(mIDs[n]) != 0) {
												if (!snData[n].data.isEmpty()) {
													if (snData[n].data.size() != Utility
															.tryParseInt(_qtys[n].getText().toString())) {
														Toast.makeText(getApplicationContext(),
																getResources().getString(R.string.sn_qty_notequal1)
																		+ " " + (n + 1),
																Toast.LENGTH_LONG).show();
														return;
													}
												}
												if (db.getBillTypeInOut(payTypeID)) {
													if (db.getSnFlagOutPriv(mIDs[n]) != 0)
														if (snData[n].data.size() != Utility
																.tryParseInt(_qtys[n].getText().toString())) {
															Toast.makeText(getApplicationContext(),
																	getResources().getString(R.string.sn_must_insert)
																			+ " " + (n + 1),
																	Toast.LENGTH_LONG).show();
															return;
														}
												} else if (db.getSnFlagInPriv(mIDs[n]) != 0) {
													if (snData[n].data.size() != Utility
															.tryParseInt(_qtys[n].getText().toString())) {

														Toast.makeText(getApplicationContext(), getResources()
																.getString(R.string.sn_must_insert) + " " + (n + 1),
																Toast.LENGTH_LONG).show();
														return;
													}
												}
											}
										}
									}

									for (int n = 0; n < mIDs.length; n++) {
										if (!mIDs[n].equals("")) {
											// The minimum price is divided by EQ to bring it into
											// the screen currency, so a minimum of 150 at EQ 1.5
											// compares against 100. Multiplying by 1.00 leaves EQ
											// unchanged.
											float minPrice = db.getMateialMinPrice(mIDs[n],
													Utility.tryParseInt(mUnits[n]), MinPriceNum, ID);

											EQ *= 1.00D;
											minPrice /= EQ;

											if (_pris[n].getText().toString().isEmpty()
													|| Utility.tryParseDouble(_pris[n].getText().toString()) < minPrice) {
												Toast.makeText(getApplicationContext(),
														getResources().getString(R.string.invoice_minprice_msg),
														Toast.LENGTH_LONG).show();

												// The too-low price is replaced by the minimum. The
												// recalculation below works on row index, not on row
												// n, and the save is abandoned at the return further
												// down.
												_pris[n].setText(String.valueOf(minPrice));
												_pris[n].requestFocus();
												if (!_qtys[index].getText().toString().equals("")) {
													_totals[index].setText(Utility.formatPrice(
															Utility.tryParseDouble(_qtys[index].getText().toString())
																	* Utility.tryParseDouble(
																	_pris[index].getText().toString())));
													if (showVAT) {
														// VAT added on top: 200 at a rate of 15 gives 30.
														_VATs[index].setText(((Utility.tryParseDouble(
																_totals[index].getText().toString())
																* db.getMateialVAT(mIDs[index])) / 100) + "");
													}
													if (showTTC) {

														// With TTC the row total already includes VAT, so
														// the VAT part is taken back out of the gross
														// amount.
														_VATs[index].setText(((Utility.tryParseDouble(
																_totals[index].getText().toString())
																/ (1 + db.getMateialVAT(mIDs[index]) / 100))
																* db.getMateialVAT(mIDs[index])) / 100 + "");
													}
													float items = 0;
													for (int x = 0; x < _names.length; x++) {

														if (!_totals[x].getText().toString().equals("")) {

															items += Utility.tryParseDouble(_totals[x].getText().toString());
														}
													}
													tvTotalItem.setText("" + customFormatPrice(items));
													totalVAT = 0;
													if (showVAT) {
														for (int x = 0; x < _names.length; x++) {
															if (!_VATs[x].getText().toString().equals("")) {
																totalVAT += Utility
																		.tryParseDouble(_VATs[x].getText().toString());
															}
														}
													}

													if (showTTC)
														tvTVAT.setText("");
													else
														tvTVAT.setText("" + customFormatPrice(totalVAT));
													EditText ETdisc = (EditText) findViewById(R.id.IeditDisc);
													ETdisc.setEnabled(enableDiscountTotal);
													EditText Etextra = (EditText) findViewById(R.id.IeditExtra);
													Etextra.setEnabled(enableExtraTotal);

													// dd: total extra amount, extra: total discount amount
													double dd, extra;
													// Both fields are percentages of the item total:
													// with items at 200 and 5 in the extra field, dd is
													// 10.
													dd = Etextra.getText().toString()
															.equals("") ? 0
															: Utility.tryParseDouble(Etextra.getText().toString()) * items
															/ 100;
													extra = ETdisc.getText().toString()
															.equals("") ? 0
															: Utility.tryParseDouble(ETdisc.getText().toString()) * items
															/ 100;
													// The total discount rate never exceeds value.
													if (discRate > value) {
														discRate = value;
													}
													double d = 0;
													if (showDiscountitem) {

														for (int x = 0; x < _names.length; x++) {
															if (!_Discountss[x].getText().toString().equals("")) {
																d += Utility.tryParseDouble(
																		_Discountss[x].getText().toString());
															}
														}
													}
													double e = 0;
													if (showExtraitem) {

														for (int x = 0; x < _names.length; x++) {
															if (!_Extras[x].getText().toString().equals("")) {
																e += Utility.tryParseDouble(
																		_Extras[x].getText().toString());
															}
														}
													}
													tvDisc.setText("" + customFormatPrice(extra));
													tvTotalDisc.setText("" + customFormatPrice(extra + d));
													tvExtra.setText("" + customFormatPrice(dd));

													// With TTC, VAT is inside the item totals and is not
													// added again. Item discounts d are subtracted and
													// item extras e added either way.
													if (showTTC)
														tvTotal.setText("" + customFormatPrice(items + dd - extra - d + e));
													else
														tvTotal.setText(
																"" + customFormatPrice(items + dd + totalVAT - extra - d + e));

													if (showTTC)
														tvTotalExtra.setText("" + customFormatPrice(dd + e));
													else
														tvTotalExtra.setText("" + customFormatPrice(dd + e + totalVAT));

													double totalFactor = Utility.tryParseDouble(tvTotal.getText().toString());
													// discRate is a percentage: 100 at 10 gives 90
													// before rounding.
													totalFactor = totalFactor
															- ((totalFactor * discRate) / 100);
													double y = Utility.roundToMultipleOf(totalFactor, precision, rounding);
													int float_n = PreferenceManager
															.getDefaultSharedPreferences(getApplicationContext())
															.getInt("priceFloat", 0);

													// the rounding difference goes to the extra or the discount
													totalFactor = totalFactor - y;
													// If y is 101 and totalFactor 101.3, the 0.3 left
													// over goes to the discount. A negative remainder,
													// from rounding up, goes to the extra instead.
													if (totalFactor < 0) {
														tvExtra.setText("" + customFormatPrice(
																Utility.tryParseDouble(tvExtra.getText().toString())
																		+ Math.abs(totalFactor)));
														tvTotalExtra.setText(
																"" + customFormatPrice(Utility
																		.tryParseDouble(tvTotalExtra.getText().toString())
																		+ Math.abs(totalFactor)));
													} else {
														tvDisc.setText("" + customFormatPrice(
																Utility.tryParseDouble(tvDisc.getText().toString())
																		+ Math.abs(totalFactor)));
														tvTotalDisc.setText("" + customFormatPrice(
																Utility.tryParseDouble(tvTotalDisc.getText().toString())
																		+ Math.abs(totalFactor)));
													}
													tvTotal.setText("" + customFormatPrice(y));
												}

												return;
											}

										}
									}
									// Only the first failing row is reported. The checks run in
									// order: material known by name, then a non-zero quantity or
									// bonus, then a non-empty price.
									boolean flagMat = true, flagQty = true, flagPrice = true;
									int indexNow = 0;

									for (int n = 0; n < mIDs.length; n++) {
										if (!mIDs[n].equals("")) {
											if (!db.checkExists(_names[n].getText().toString())) {
												flagMat = false;
												indexNow = n;
												break;
											}

											if (_bonuses == null && Utility.tryParseFloatf(_qtys[n].getText().toString()) == 0 || (_bonuses != null && (Utility.tryParseFloatf(_bonuses[n].getText().toString()) == 0 && Utility.tryParseFloatf(_qtys[n].getText().toString()) == 0))) {
												flagQty = false;
												indexNow = n;
												break;
											} else if (_pris[n].getText().toString().equals("")) {
												flagPrice = false;
												indexNow = n;
												break;
											}
										}
									}

									// An empty price is not rejected. It opens dialog 0, which
									// saves the bill with price 0 for that row.
									if (flagQty == false || flagPrice == false || flagMat == false) {
										if (flagMat == false)

										{
											Toast.makeText(AddInvoiceActivity.this.getApplicationContext(),
													"invalid material", Toast.LENGTH_LONG).show();
											_names[indexNow].requestFocus();

										} else if (flagQty == false) {
											Toast.makeText(AddInvoiceActivity.this.getApplicationContext(),
													R.string.invoice_invalid_qty, Toast.LENGTH_LONG).show();

											_qtys[indexNow].requestFocus();

										} else if (flagPrice == false) {
											showDialog(0);
										}

									} else {

										Spinner sp = (Spinner) findViewById(R.id.spinnerPaytype);
										long payID = sp.getSelectedItemId();
										int btnCash = db.getbCashPriv(payTypeID);
										// The payment dialog appears only for pay type 0 when the
										// bill type has the cash privilege. Every other path saves
										// at once through beforeSaveBill.
										if ((int) sp.getSelectedItemId() == 0
												&& db.getbCashPriv(payTypeID) == 1) {

											SharedPreferences SP = PreferenceManager
													.getDefaultSharedPreferences(getBaseContext());
											AlertDialog.Builder b = new AlertDialog.Builder(AddInvoiceActivity.this);
											b.setTitle(R.string.action_addpay);
											b.setIcon(R.drawable.invoice_logo);

											View v = getLayoutInflater().inflate(R.layout.inv_payment_cash, null);

											b.setView(v);

											final EditText editText1 = (EditText) v.findViewById(R.id.editText1);
											final EditText editText2 = (EditText) v.findViewById(R.id.editText2);
											final EditText editText3 = (EditText) v.findViewById(R.id.editText3);
											final EditText editText4 = (EditText) v.findViewById(R.id.editText4);

											editText1.setTextSize(18);
											editText1.setTypeface(Typeface.SERIF);
											editText1.setEnabled(false);
											editText2.setTextSize(18);
											editText2.setTypeface(Typeface.SERIF);
											editText2.setInputType(
													InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
											editText3.setTextSize(18);
											editText3.setTypeface(Typeface.SERIF);
											editText3.setEnabled(false);
											editText4.setTextSize(18);
											editText4.setTypeface(Typeface.SERIF);
											editText4.setEnabled(false);

											// Restores the last entered payment so reopening the
											// dialog keeps it.
											BillPayValue = SP.getFloat("bpval", 0);
											BillPayValueDef = SP.getFloat("bpvaldef", 0);
											editText1.setText(db.getCurName(curID, lang));
											editText3.setText(Utility.tryParseDouble(tvTotal.getText().toString()) + "");
											Editable et = editText2.getText();
											Selection.setSelection(et, et.length());
											Editable et1 = editText3.getText();
											Selection.setSelection(et1, et1.length());
											editText2.addTextChangedListener(new TextWatcher() {

												@Override
												public void onTextChanged(CharSequence s, int start, int before,
														int count) {
													if (s.length() != 0) {
														double entered = Utility.tryParseDouble(s.toString());
														double b = Utility.tryParseDouble(tvTotal.getText().toString());
														// Change due: paid 120 against a total of 100 shows
														// 20. An empty field shows the negative total.
														editText4.setText(Utility.formatPrice(entered - b));
													} else {
														editText4.setText(
																(-Utility.tryParseDouble(tvTotal.getText().toString()))
																		+ "");
													}

												}

												@Override
												public void beforeTextChanged(CharSequence s, int start, int count,
														int after) {

												}

												@Override
												public void afterTextChanged(Editable s) {

												}
											});
											b.setNegativeButton(R.string.app_cancel,
													new DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog, int whichButton) {

															/* User clicked Cancel */
														}
													});

											b.setPositiveButton(R.string.app_ok,
													new DialogInterface.OnClickListener() {

														public void onClick(DialogInterface dialog, int whichButton) {

														}
													});
											myalertDialog = b.create();
											myalertDialog.show();

											// The OK handler is replaced after show() because
											// getButton returns null before the dialog is shown.
											// This way invalid input keeps the dialog open instead
											// of auto-dismissing it.
											Button positiveButton = myalertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
											positiveButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SharedPreferences.Editor SPE = PreferenceManager
															.getDefaultSharedPreferences(getApplicationContext()).edit();
													// editText3 was filled with the total above, so the
													// pay notes hold the total text.
													SPE.putString("bpnotes", editText3.getText().toString());
													if (editText2.getText().toString().length() != 0) {
														SPE.putFloat("bpval",
																Utility.tryParseFloatf(editText2.getText().toString()));
														// bpvaldef is the payment in the other currency: 100
														// at EQ 1.5 stores 150. It becomes the bill's debit
														// or credit.
														SPE.putFloat("bpvaldef",
																Utility.tryParseFloatf(editText2.getText().toString())
																		* EQ);
														BillPayValue = Utility
																.tryParseFloatf(editText2.getText().toString());
														BillPayValueDef = Utility
																.tryParseFloatf(editText2.getText().toString())
																* EQ;
													} else {
														SPE.putFloat("bpval", 0);
														SPE.putFloat("bpvaldef", 0);
														BillPayValue = 0;
														BillPayValueDef = 0;
													}

													SPE.apply();
													if (editText2.getText().toString().length() != 0) {
														BillPayValue = Utility.tryParseFloatf(editText2.getText().toString());
														// For pay type 0, a positive payment below the total
														// is refused. Equal or higher goes on to save.
														if (payIndex == 0 && BillPayValue > 0) {
															if (BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString()))
															Toast.makeText(getApplicationContext(), "Invalid Value", Toast.LENGTH_LONG).show();
															else {
															beforeSaveBill();
															myalertDialog.dismiss();
															}
														} else {
															beforeSaveBill();
															myalertDialog.dismiss();
														}

													} else {
														Toast.makeText(getApplicationContext(), "Invalid Value",
																Toast.LENGTH_LONG).show();
													}
												}
											});
											Button negativeButton = myalertDialog
													.getButton(DialogInterface.BUTTON_NEGATIVE);
											negativeButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													boolean wantToCloseDialog = true;
													if (wantToCloseDialog)
														myalertDialog.dismiss();

												}
											});

										} else {
											beforeSaveBill();
										}

									}

									return;
								}
							})
					.setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							return;
						}
					}).create();

			return dialog;

		default:

		}

		// Reached for id 3 and any id without a case: choose Bluetooth or Wi-Fi printing.
		dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.print_with)

				.setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBTIntent, 1);
						} else {
							Intent next = new Intent(AddInvoiceActivity.this, PrintActivity.class);
							SharedPreferences SP = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							String PrinterValue = SP.getString("PrinterType", "Epson");
							String design = SP.getString("DesignType", "Design 1");

							if (PrinterValue.equals("Bixolon")) {
								next = new Intent(AddInvoiceActivity.this, PrintingActivity.class);
							} else if (PrinterValue.equals("Xprinter") || PrinterValue.equals("PRO-V")) {
								next = new Intent(AddInvoiceActivity.this, PrintXprinter.class);
							} else if (PrinterValue.equals("Epson") && design.equals("Design 2")) {
								next = new Intent(AddInvoiceActivity.this, PrintNewDesign.class);
							}
							next.putExtra("BeginDate", BeginDate);
							next.putExtra("visit", visitID);
							next.putExtra("pathID", pathID);
							next.putExtra("accID", ContraAccID);
							next.putExtra("ID", ID);

							initSharedPrefValue();
							SharedPreferences Sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor spe = Sp.edit();

							spe.remove("enote");
							spe.remove("dnote");
							spe.remove("bpvaldef");
							spe.remove("bpval");
							spe.remove("bpnotes");
							BillPayNotes = "";
							BillPayValue = 0;
							BillPayValueDef = 0;
							DNote = "";
							ENote = "";
							spe.apply();

							AddInvoiceActivity.this.startActivity(next);

						}
					}
				})

				.setNegativeButton(R.string.print_wifi, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

						if (noPrev) {
							AddInvoiceActivity.this.myWebView = getInvoiceWebView();
							Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
							next.putExtra("BeginDate", BeginDate);
							next.putExtra("visit", visitID);
							next.putExtra("pathID", pathID);
							next.putExtra("accID", ContraAccID);
							next.putExtra("ID", ID);

							initSharedPrefValue();
							SharedPreferences Sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor spe = Sp.edit();

							spe.remove("enote");
							spe.remove("dnote");
							spe.remove("bpvaldef");
							spe.remove("bpval");
							spe.remove("bpnotes");
							BillPayNotes = "";
							BillPayValue = 0;
							BillPayValueDef = 0;
							DNote = "";
							ENote = "";
							spe.apply();

							AddInvoiceActivity.this.startActivity(next);
						}

						else {
							Intent i = new Intent(AddInvoiceActivity.this, WifiActivity.class);
							i.putExtra("BeginDate", BeginDate);
							i.putExtra("visit", visitID);
							i.putExtra("pathID", pathID);
							i.putExtra("accID", ContraAccID);
							i.putExtra("ff", "ff");
							i.putExtra("ID", ID);

							initSharedPrefValue();
							SharedPreferences Sp = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor spe = Sp.edit();

							spe.remove("enote");
							spe.remove("dnote");
							spe.remove("bpvaldef");
							spe.remove("bpval");
							spe.remove("bpnotes");
							BillPayNotes = "";
							BillPayValue = 0;
							BillPayValueDef = 0;
							DNote = "";
							ENote = "";
							spe.apply();
							AddInvoiceActivity.this.startActivity(i);

						}
					}
				}).create();
		return dialog;
	}
	/**
	 * Dismisses myalertDialog, which is set only when the cash payment dialog is built, so it must
	 * have been shown first.
	 */
	public void Change(View view)
	{
		Toast.makeText(this.getApplicationContext(),"weweq", Toast.LENGTH_SHORT).show();
		myalertDialog.dismiss();
		int x=view.getScrollX();
		int z=view.getBaseline();
		int df=view.getId();
		int xc=view.getScrollY();

	}
	private WebView myWebView;
	DatabaseController db;
	float totalVAT = 0, discRate = 0;
	ArrayList<String> headerFooter;

	/**
	 * Sends all pending data through DirectCommander on a timer thread. The first run is
	 * immediate, then every 1000 * 60 * 10 = 600000 ms.
	 */
	void CheckBillNotSent() {
		Timer t = new Timer();

		// every ten minutes, send everything that has not been sent yet
		t.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				try {
					SharedPreferences Sp = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String serverInfo = Sp.getString("Inserver", "");
					String userName = Sp.getString("Inusername", "");
					String password = Sp.getString("Inpassword", "");
					String dataBase = Sp.getString("Indatabase", "");
					String Instanse = Sp.getString("instanse", "");
					Looper.prepare();
					DirectCommander MethodClass = new DirectCommander(
							serverInfo, Instanse, dataBase, userName, password,
							AddInvoiceActivity.this);
					MethodClass.SendAllData();

					Looper.loop();

				} catch (Exception e) {
					e.printStackTrace();
					Log.e("checkBillNotSent", "exception:   "
							+ Log.getStackTraceString(e));
				}

			}
		}, 0, 1000 * 60 * 10);

	}

	/**
	 * Prints the WebView through the system PrintManager with default attributes. The job is named
	 * after the app name.
	 */
	private void createWebPrintJob(WebView webView) {

		PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

		// print
		printManager.print(getString(R.string.app_name) + " Print Test", printAdapter, new PrintAttributes.Builder().build());
	}

}
