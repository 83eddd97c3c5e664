package obtaVik.view;

import NorroMex.DirectCommander;

import PrinoLio.GPSTracker;

import QUALEREN.ServerData;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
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
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Image;
import obtaVik.model.Location;

/*
 * Screen for adding an invoice. SaveBill builds the bill and its items,
 * checks the account budget, stores images and locations, sends the data
 * to the server or printer, and then opens the next screen.
 */
public class AddInvoiceActivity extends Activity implements View.OnClickListener {

	DatabaseController db;
	ArrayList<String> headerFooter;

	static EditText tvDisc;
	static EditText tvTotalDisc;
	static TextView tvTotalItem;
	static EditText tvExtra;
	static TextView tvTotal;
	float EQU = 0;
	float totalVAT = 0;
	static String ContraAccID;
	static String costjobID;
	static String storeID;
	static String salesmanID;
	static String visitID = "no";
	static String ID;
	static String curID;
	static String unitID;
	static String payTypeID;
	static String BeginDate;
	static int payIndex = 0;
	static String pathID;
	static boolean autoPrintFlag;
	private static boolean direct, local;
	private static Bill bill;
	static String[] mIDs = new String[10];
	static String[] mUnits = new String[10];
	static SnStruct[] snData = new SnStruct[10];
	static EditText[] _names = new EditText[10];
	static EditText[] _qtys = new EditText[10];
	static EditText[] _pris = new EditText[10];
	static EditText[] _products = new EditText[10];
	static EditText[] _expires = new EditText[10];
	static EditText[] _bonuses = new EditText[10];
	static EditText[] _classes = new EditText[10];
	static EditText[] _VATs = new EditText[10];
	static EditText[] _Discountss = new EditText[10];
	static EditText[] _Extras = new EditText[10];

	private static boolean statuscheck;

	static String lang = "en";
	static boolean showProductDate = false;
	static boolean showExpireDate = false;
	static boolean showClass = false;
	static boolean showVAT = false;
	public static boolean showTTC = false;
	static boolean showDiscountitem = false;
	static boolean showExtraitem = false;
	static boolean NoRemain = false;

	static ArrayList<String> imagePaths = new ArrayList<String>();
	static Location location = new Location();
	static String ENote = "";
	static String DNote = "";
	static float EQ = 0;
	static String BillPayNotes = "";
	static float BillPayValue = 0;
	static float BillPayValueDef = 0;
	static String firstPeriod = "";
	static String endPeriod = "";

	static int padding = 0;
	static int padding_bottom = 0;
	static String ImagePath = "";
	static boolean wifiDefault = false;
	static boolean BTDefault = false;
	static boolean noPrev = false;
	static boolean checkCustBalance = false;

	private WebView myWebView;
	private int i = 0;

	/**
	 * Saves the bill on screen, then leaves for the next screen. Steps that run before a failure
	 * stay done; any exception ends in the toast at the bottom with the stored rows left in place.
	 * It returns early only on a rejected pay value or a rejected budget.
	 */
	public void SaveBill(){
		// Only for pay type index 0: a pay value above zero but below the shown total is refused
		// before anything is written. A pay value of zero passes.
		if (payIndex == 0 && BillPayValue > 0
				&& BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString())) {

			Toast.makeText(getApplicationContext(), "Invalid Pay value",
					Toast.LENGTH_LONG).show();
			return;
		}

		 try {

				Bill bill = new Bill();
				UUID uuid = UUID
						.fromString("38400000-8cf0-11bd-b23e-10b96ef");

				String uid = "";
				uid = java.util.UUID.randomUUID().toString().toUpperCase();
				String accid = (String) uid;
				bill.setID(accid);

				 int No = 0;

				// The stored code is read before updateInvCode is called, and the bill takes the
				// read value plus one: a stored 41 gives bill number 42.
				No = db.getInvCode(unitID);
				No++;
				 db.updateInvCode(unitID);

				 bill.setNumber(No);
				java.util.Date date = new java.util.Date();
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
				// Locale.ENGLISH keeps the digits and field order of this date pattern the same
				// whatever the device language.
				bill.setDate(sdf.format(date));

				bill.setAccCustID(ContraAccID.toUpperCase());
				String CustName = db.getCustomerName(ID);
				bill.setAccCustName(CustName);
				Spinner spinner = (Spinner) findViewById(R.id.spinnerPaytype);
				bill.setPayType((int) spinner.getSelectedItemId());
				// Selected item id 0 books the bill on the unit's main account. Any other pay type
				// books it on the customer's contra account.
				if ((int) spinner.getSelectedItemId() == 0) {
					bill.setAccAccountID(db.getMainAccID(unitID));
				} else {
					bill.setAccAccountID(ContraAccID);
				}

				bill.setCurrencyID(curID);
				TextView iEqu = (TextView) findViewById(R.id.ItextEqu);
				bill.setCurrencyVal(Utility.tryParseFloatf(iEqu.getText().toString()));
				// EQU is the currency rate every money value below is multiplied by: a total of
				// 100 at rate 1.5 is stored as 150.
				EQU = Utility.tryParseFloatf(iEqu.getText().toString());

				EditText iNote = (EditText) findViewById(R.id.IeditNotes);
				String us = iNote.getText().toString();
				byte ptext[] = us.getBytes();

				String value = new String(ptext, Charset.forName("utf8"));

				bill.setNotes(iNote.getText().toString());
				bill.setDNotes(DNote);
				bill.setENotes(ENote);

				bill.setAndNotePrefix(getResources().getString(
						R.string.android_inv_str)
						+ ": -");

				bill.setAndNote(db.getBillTypeCode(payTypeID)
						+ db.getPrefix() + Math.round(bill.getNumber()));

				if (showTTC) {
					bill.setTotal((Utility.tryParseFloatf(tvTotal.getText().toString()) + totalVAT)
							* EQU);
				} else {
					bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
				}
				bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
				bill.setTotalItem(Utility.tryParseDouble(tvTotalItem.getText().toString())
						* EQU);
				bill.setTotalExtra(Utility.tryParseDouble(tvExtra.getText().toString())
						* EQU);
				bill.setTotalDisc(Utility.tryParseDouble(tvDisc.getText().toString()) * EQU);

				// Item discount is the whole discount minus the bill-level discount: 30 total and
				// 10 on the bill gives 20 × EQU.
				bill.setItemDisc((Utility.tryParseDouble(tvTotalDisc.getText().toString()) - Utility.tryParseDouble(tvDisc.getText()
						.toString())) * EQU);
				bill.setStoreID(storeID);
				bill.setCostJobID(costjobID);
				bill.setBillTypeID(payTypeID);
				bill.setBranchID("");
				bill.setSalesmanID(salesmanID);
				bill.setVendor("");
				bill.setUserID(unitID);
				// null or "no" means no visit yet, so a new one is made. It is kept in the static
				// field because the same id is passed to the next screen.
				if (visitID == null || visitID.equals("no")) {
					visitID = java.util.UUID.randomUUID().toString()
							.toUpperCase();
				}
				bill.setVisitID(visitID);
				bill.setIsPosted(0);

				// Rows with an empty VAT field are skipped. All ten rows are scanned, used or not.
				if (showTTC) {
					for (int j = 0; j < _names.length; j++) {
						if (!_VATs[j].getText().toString().equals(""))
							totalVAT += Utility.tryParseDouble(_VATs[j].getText()
									.toString());
					}
				}
				bill.setVAT(totalVAT * EQU);

				bill.setClass(String.valueOf(Math.round(bill.getNumber())));
				bill.setTermType(0);
				bill.setTermCnt(0);
				bill.setTimeIn(bill.getDate());

				// In/out bill types fill debit, the others credit. When the payment is below the
				// total, debit takes the payment and paid the rest: total 100, payment 60 gives
				// debit 60, paid 40. Otherwise paid is the surplus: payment 120 gives paid 20.
				if (db.getBillTypeInOut(payTypeID)) {
					bill.setCredit(0);
					if (BillPayValueDef < bill.getTotal()) {
						bill.setDebit((BillPayValueDef));
						bill.setPaid((float) bill.getTotal()
								- BillPayValueDef);

					} else {
						bill.setDebit(Utility.tryParseFloatf(tvTotal.getText()
								.toString()) * EQU);
						bill.setPaid((float) (BillPayValueDef - bill
								.getTotal()));
					}

				} else {
					bill.setDebit(0);
					// On the credit side a partial payment leaves paid at 0.
					if (BillPayValueDef < bill.getTotal()) {
						bill.setCredit(BillPayValueDef);
						bill.setPaid(0);

					} else {
						bill.setCredit(Utility.tryParseFloatf(tvTotal.getText()
								.toString()) * EQU);
						bill.setPaid((float) (BillPayValueDef - bill
								.getTotal()));
					}

				}
				bill.setPayNotes(BillPayNotes);
				float iBudgetVal = db.getAccountBudget(ContraAccID);

				if (bill.getDate().contains("1970") || bill.getDate() == ""
						|| bill.getDate() == null) {
					java.util.Date date3 = new java.util.Date();
					Calendar calendar3 = Calendar.getInstance();
					SimpleDateFormat sdf3 = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
					bill.setDate(sdf3.format(date3));

				}
				// The bill row is written before the budget check and before any item, serial or
				// stock change. A rejection below then only has the bill and its visit to undo.
				db.createBill(bill);

				// Enforced only when the account has a nonzero budget and the user's exceed
				// privilege is 0. Type 2 counts only a negative balance: −500 at EQ 1 against a
				// budget of 400 exceeds. Type 1 counts a positive balance. Other types never
				// exceed. The balance is scaled by EQ, not EQU.
				if (iBudgetVal != 0 && db.getbExcedActBudgetPriv(unitID) == 0) {
					int BudgetType = db.getAccountBudgetType(ContraAccID);
					boolean exceed = false;
					switch (BudgetType) {
					case 2:
						if (getCustBalance(0) < 0
								&& (Math.abs(getCustBalance(0)) * EQ) > iBudgetVal) {
							exceed = true;
						}
						break;
					case 1:
						if ((getCustBalance(0) * EQ) > iBudgetVal) {
							exceed = true;
						}
						break;
					default:
						break;
					}
					int bBill = db.getbAutoEntry(bill.getBillTypeID());
					// Rejection also needs the bill type's auto-entry value to be 1. Otherwise the
					// bill is kept even when over budget.
					if (exceed && bBill == 1) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.exceed_balance_msg1),
								Toast.LENGTH_LONG).show();
						db.deleteBill(bill.getID());
						db.deleteVisit(visitID);
						// Reset so the next save opens a fresh visit instead of reusing the
						// deleted one.
						visitID = "no";
						return;
					}
				}

				// This check only warns; the bill is kept whatever the result.
				if (iBudgetVal != 0
						&& db.getAlertActBudgetPriv(unitID) == 1) {
					int BudgetType = db.getAccountBudgetType(ContraAccID);
					boolean exceed = false;
					switch (BudgetType) {
					case 2:
						if (getCustBalance(0) < 0
								&& (Math.abs(getCustBalance(0)) * EQ) > iBudgetVal) {
							exceed = true;
						}
						break;
					case 1:
						if ((getCustBalance(0) * EQ) > iBudgetVal) {
							exceed = true;
						}
						break;
					default:
						break;
					}
					int bBill = db.getbAutoEntry(bill.getBillTypeID());
					if (exceed && bBill == 1) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.exceed_balance_msg),
								Toast.LENGTH_LONG).show();
					}
				}

				AddInvoiceActivity.bill = bill;
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("invoice_flag", true);
				editor.apply();

				// Every slot of mIDs must be non-null. Unused rows hold "" and are skipped.
				for (int j = 0; j < mIDs.length; j++) {
					if (mIDs[j].equals("")) {
						continue;
					}
					BillItem billItem = new BillItem();
					String uid2 = "";
					uid2 = java.util.UUID.randomUUID().toString().toUpperCase();
					String accid1 = (String) uid2;
					billItem.setID(accid1);
					billItem.setMnrBillID(accid);
					// The maximum is read again for each item, after the previous createBillItem,
					// so numbers rise by one per stored item.
					billItem.setNumber((db.getMaxBillItemNumber() + 1));
					billItem.setMatID(mIDs[j]);
					billItem.setStoreID(storeID);
					billItem.setCostJobID(costjobID);
					// Qty1 is always in unit 1. Other units are converted with the material's
					// rate, while Qty2–Qty5 keep only the entered figure for their own unit.
					// Example: 3 in unit 2 at rate 12 gives Qty1 36 and Qty2 3.
					if (Utility.tryParseInt(mUnits[j]) == 1)
						billItem.setQty1(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()));
					else {
						float rate = db.getUnitRate(mIDs[j],
								Utility.tryParseInt(mUnits[j]));
						billItem.setQty1(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()) * rate);
					}
					if (Utility.tryParseInt(mUnits[j]) == 2)
						billItem.setQty2(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()));
					else
						billItem.setQty2(0);

					if (Utility.tryParseInt(mUnits[j]) == 3)
						billItem.setQty3(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()));
					else
						billItem.setQty3(0);

					if (Utility.tryParseInt(mUnits[j]) == 4)
						billItem.setQty4(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()));
					else
						billItem.setQty4(0);

					if (Utility.tryParseInt(mUnits[j]) == 5)
						billItem.setQty5(Utility.tryParseFloatf(_qtys[j].getText()
								.toString()));
					else
						billItem.setQty5(0);

					// mUnits[j] must be integer text here; Integer.parseInt throws otherwise.
					billItem.setUnit(Integer.parseInt(mUnits[j]));
					billItem.setPrice(Utility.tryParseFloatf(_pris[j].getText()
							.toString()) * EQU);
					billItem.setDisc(0);
					// Discount and extra come from their columns only when those columns are
					// shown. Discount is otherwise 0, and extra is left unset.
					if (showDiscountitem)
						billItem.setDisc(Utility.tryParseFloatf(_Discountss[j]
								.getText().toString()) * EQU);

					if (showExtraitem)
						billItem.setExtra(Utility.tryParseFloatf(_Extras[j].getText()
								.toString()) * EQU);

					// Bonus is converted to unit 1 the same way as the quantity. An empty field
					// gives 0.
					if (Utility.tryParseInt(mUnits[j]) == 1) {
						if (_bonuses != null
								&& !_bonuses[j].getText().toString().isEmpty())
							billItem.setBonus1(Utility.tryParseFloatf(_bonuses[j]
									.getText().toString()));
						else
							billItem.setBonus1(0);
					} else {
						if (_bonuses != null
								&& !_bonuses[j].getText().toString().isEmpty()) {
							float rate = db.getUnitRate(mIDs[j],
									Utility.tryParseInt(mUnits[j]));
							billItem.setBonus1(Utility.tryParseFloatf(_bonuses[j]
									.getText().toString()) * rate);
						} else
							billItem.setBonus1(0);
					}
					billItem.setBonus2(0);
					billItem.setBonus3(0);
					billItem.setBonus4(0);
					billItem.setBonus5(0);
					billItem.setCostItem(Utility.tryParseFloatf(db
							.getAverageCost(mIDs[j]) + ""));
					billItem.setNotes("");
					billItem.setLength(0);
					billItem.setWidth(0);
					billItem.setHeight(0);

					// A hidden column or text that convertToDate cannot read falls back to
					// "1980-01-01 00:00:00.000". The same applies to the product date below.
					if (showExpireDate) {
						if (convertToDate(_expires[j].getText().toString()) != null)
							billItem.setExpireDate(_expires[j].getText()
									.toString());
						else
							billItem.setExpireDate("1980-01-01 00:00:00.000");
					} else {
						billItem.setExpireDate("1980-01-01 00:00:00.000");
					}
					if (showProductDate) {
						if (convertToDate(_products[j].getText().toString()) != null)
							billItem.setProductDate(_products[j].getText()
									.toString());
						else
							billItem.setProductDate("1980-01-01 00:00:00.000");
					} else {
						billItem.setProductDate("1980-01-01 00:00:00.000");
					}
					billItem.setSalesmanID(salesmanID);
					billItem.setVendor("");

					billItem.setVAT(0);
					// VAT amount and ratio are filled only when VAT or TTC is shown; the amount
					// also needs a non-empty field.
					if ((showVAT || showTTC)
							&& !_VATs[j].getText().toString().equals(""))
						billItem.setVAT(Utility.tryParseFloatf(_VATs[j].getText()
								.toString()) * EQU);
					billItem.setVATRatio(0);
					if (showVAT || showTTC)
						billItem.setVATRatio(db.getMateialVAT(mIDs[j]));
					if (showClass)
						billItem.setClass(_classes[j].getText().toString());
					else
						billItem.setClass("");
					billItem.setCnt(0);
					// RelNum is the screen row, not a running count: rows 0 and 2 used give 0 and
					// 2.
					billItem.setRelNum(j);
					db.createBillItem(billItem);
					// snData[j] must be non-null for each used row. Serials are numbered from 0
					// and tied to both the item id and the bill id.
					for (int sn = 0; sn < snData[j].data.size(); sn++) {
						BillSN sns = new BillSN();
						sns.setID(java.util.UUID.randomUUID().toString().toUpperCase());
						sns.setParentID(accid1);
						sns.setBillID(accid);
						sns.setNumber(sn);
						sns.setMatID(mIDs[j]);
						sns.setSN(snData[j].data.get(sn));
						db.createBillSN(sns);
					}
					{
						SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(AddInvoiceActivity.this);
						// Stock moves only when the bill type's auto-post value is 1. In/out types
						// move by −1 and others by +1, using unit-1 quantity and bonus.
						int bill_type = db.getbAutoPost(payTypeID);
						float f = billItem.getQty1();
						float b = billItem.getBonus1();
						if (bill_type == 1)
						{
							int val;
							if (db.getBillTypeInOut(payTypeID))
								val = -1;
							else
								val = 1;
							db.setMaterialQtyWithBou(mIDs[j],billItem.getQty1(),billItem.getBonus1(), val);
						}
						// The last sell price is updated when the customer's price type is 10. For
						// a customer type of 0, the bill type's default price type must be 10
						// instead.
						int CustPriceType = db
								.getPriceType(ID);
						if (CustPriceType == 0) {
							int TradePriceType = db
									.getDefaultBillPriceType(payTypeID);
							if (TradePriceType == 10)
								db.updateLastSellPrice(billItem.getMatID(),
										billItem.getPrice());
						} else if (CustPriceType == 10)
							db.updateLastSellPrice(billItem.getMatID(),
									billItem.getPrice());
					}
				}

				try {
					EQU = Utility.tryParseFloatf(iEqu.getText().toString());

					// A print failure only shows a toast; saving goes on.
					Utility.printBluetooth(db, unitID, bill, lang, ImagePath,
							ID);
				} catch (Exception ex) {

					Toast.makeText(getApplicationContext(), ex.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				// Location.imageLocation must match imagePaths in length and order, since entry im
				// is read for image im. Both lists are cleared afterwards so the next bill starts
				// without them.
				if (imagePaths.size() > 0) {
					for (int im = 0; im < imagePaths.size(); im++) {
						Image img = new Image();
						String uid1 = java.util.UUID.randomUUID().toString()
								.toUpperCase();
						img.setID(uid1);
						img.setParentID(accid);

						Bitmap bitMap = BitmapFactory.decodeFile(imagePaths
								.get(im).toString());
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						bitMap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
						byte[] byteArray = stream.toByteArray();

						img.setBody(BitmapFactory.decodeFile(imagePaths.get(im)
								.toString()));
						img.setPath(imagePaths.get(im));
						img.setFlag(0);
						img.setParentType(1);
						img.setNotes("image");
						img.setType(1);
						img.setNumber(db.getMaxImageNumber() + 1);

						db.createImage(img);
						Location loc = Location.imageLocation.get(im);

						UUID uuid4 = UUID
								.fromString("38400000-8cf0-11bd-b23e-10b96ef");
						loc.setID(java.util.UUID.randomUUID().toString());

						loc.setDate(new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)
								.format(new java.util.Date()).toString());
						loc.setUserID(unitID);
						loc.setParentID(uid1);
						// Type 4 marks an image location, parented to the image id.
						loc.setType(4);
						if (loc.getDate().contains("1970")
								|| loc.getDate() == "" || loc.getDate() == null) {
							java.util.Date date3 = new java.util.Date();
							Calendar calendar3 = Calendar.getInstance();
							SimpleDateFormat sdf3 = new SimpleDateFormat(
									"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
							loc.setDate(sdf3.format(date3));

						}
						db.createLocation(loc);
					}
					imagePaths.clear();
					Location.imageLocation.clear();
				}
				GPSTracker gps;
				gps = new GPSTracker(getApplicationContext());
				Location loc2 = new Location();
				loc2.setAltiTude(gps.getAltitude());
				loc2.setLongiTude(gps.getLongitude());
				loc2.setLatiTude(gps.getLatitude());

				// A longitude of exactly 0.0 is treated as no position, and nothing is stored or
				// sent.
				if (loc2.getLongiTude() != 0.0) {
					UUID uuid4 = UUID
							.fromString("38400000-8cf0-11bd-b23e-10b96ef");
					loc2.setID(java.util.UUID.randomUUID().toString()
							.toUpperCase());

					loc2.setDate(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
							Locale.ENGLISH).format(new java.util.Date())
							.toString());
					loc2.setUserID(unitID);
					loc2.setParentID(accid);
					// Type 3 marks the bill's own location, parented to the bill id.
					loc2.setType(3);
					if (loc2.getDate().contains("1970") || loc2.getDate() == ""
							|| loc2.getDate() == null) {
						java.util.Date date3 = new java.util.Date();
						Calendar calendar3 = Calendar.getInstance();
						SimpleDateFormat sdf3 = new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
						loc2.setDate(sdf3.format(date3));

					}

					db.createLocation(loc2);
					if (direct) {
						SharedPreferences sharedPrefs = PreferenceManager
								.getDefaultSharedPreferences(getApplicationContext());
						String Inserver = sharedPrefs.getString("Inserver", "");
						String Ininstance = sharedPrefs.getString("instanse",
								"");
						String Inusername = sharedPrefs.getString("Inusername",
								"");
						String Inpassword = sharedPrefs.getString("Inpassword",
								"");
						String Indatabase = sharedPrefs.getString("Indatabase",
								"");

						DirectCommander sd = new DirectCommander(Inserver,
								Ininstance, Indatabase, Inusername, Inpassword,
								this);
						try {
							sd.SendLocation(loc2);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Direct
				if (direct) {
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String Inserver = sharedPrefs.getString("Inserver", "");
					String Ininstance = sharedPrefs.getString("instanse", "");
					String Inusername = sharedPrefs.getString("Inusername", "");
					String Inpassword = sharedPrefs.getString("Inpassword", "");
					String Indatabase = sharedPrefs.getString("Indatabase", "");

					DirectCommander sd = new DirectCommander(Inserver,
							Ininstance, Indatabase, Inusername, Inpassword,
							this);
					// Send failures here are only logged; the bill stays stored locally.
					try {
						sd.SendBill(bill);
						sd.SendAllData();
						sd.SendImage(bill.getID());

					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				Toast.makeText(getApplicationContext(),
						R.string.invoice_add_msg, Toast.LENGTH_LONG).show();
				Button Iadd_btn = (Button) findViewById(R.id.Iadd_btn);
				// Disabled once stored, so this screen cannot save the same bill again.
				Iadd_btn.setEnabled(false);

				if (local) {

					try {

						File exportDir = null;

						String path = Environment
								.getExternalStorageDirectory().toString();
						exportDir = new File(path + "/ObtaVik");

						ServerData sd = new ServerData();
						ArrayList<Image> images = db.getPayImages(bill.getID());
						if (!images.isEmpty()) {
							// Both flags are cleared before each send. The wait loop ends on
							// whichever flag the sender sets, and a leftover true would end it at
							// once.
							SharedPreferences sf = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor edt = sf.edit();
							edt.putBoolean("strok", false);
							edt.putBoolean("strerr", false);
							edt.apply();
							sd.sendImageToServer(unitID, exportDir.getPath()
									+ File.separator,
									AddInvoiceActivity.this);
							boolean ok = false;

							boolean err = false;
							// wait until the upload reports success or failure
							do {
								ok = sf.getBoolean("strok", false);
								err = sf.getBoolean("strerr", false);
							} while (ok == false && err == false);
							if (ok) {
								SharedPreferences.Editor edt1 = sf.edit();
								edt1.putBoolean("strok", false);
								edt1.putBoolean("strerr", false);
								edt1.apply();
								// Task starts only after the image upload reports success.
								new Thread(new Task(bill.getID())).start();
							}
						} else {
							// Items are sent first, then serials, each send waiting for its own
							// result.
							if (images.isEmpty()) {
								ServerData sdata = new ServerData();
								ArrayList<BillItem> billItem = db.getBillItemForBill(accid);
								boolean stok = false;
								for (int i = 0; i < billItem.size(); i++) {

									SharedPreferences sf = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									SharedPreferences.Editor edt = sf.edit();
									edt.putBoolean("strok", false);
									edt.putBoolean("strerr", false);
									edt.apply();

									BillItem bil = billItem.get(i);
									sdata.sendBillItemToServer(unitID, bil,
											AddInvoiceActivity.this);
									boolean err = false;
									// wait until the upload reports success or failure
									do {
										stok = sf.getBoolean("strok", false);
										err = sf.getBoolean("strerr", false);
									} while (stok == false && err == false);
								}

								ArrayList<BillSN> billSN = db.getBillSNForBill(accid);
								for (int i = 0; i < billSN.size(); i++) {

									SharedPreferences sf = PreferenceManager
											.getDefaultSharedPreferences(getApplicationContext());
									SharedPreferences.Editor edt = sf.edit();
									edt.putBoolean("strok", false);
									edt.putBoolean("strerr", false);
									edt.apply();

									BillSN bSN = billSN.get(i);
									sdata.sendBillSNToServer(unitID, bSN,
											AddInvoiceActivity.this);
									boolean err = false;
									// wait until the upload reports success or failure
									do {
										stok = sf.getBoolean("strok", false);
										err = sf.getBoolean("strerr", false);
									} while (stok == false && err == false);
								}
								// The bill goes only if the last send reported success. A bill
								// with no items and no serials leaves stok false and is not sent.
								if (stok) {
									sdata.sendBillToServer(bill,
											AddInvoiceActivity.this);
								}
							}
						}

					} catch (Exception e) {
						Toast.makeText(getBaseContext(),
								e.getMessage() + "dodo", Toast.LENGTH_LONG)
								.show();

					}
					statuscheck = false;
				}

				try {
					headerFooter = db.getHeaderFooter(unitID);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					String printerType = sharedPrefs.getString("PrinterType",
							"Epson");
					String DesignType = sharedPrefs.getString("DesignType",
							"Design 1");
					String str = "";
					// The first three printer types use newBillHtml. The fourth type with "Design
					// 2" uses newBillHtmlEPSON. Everything else, including the preference
					// defaults, uses genBillHtml.
					if (printerType.equals("Bixolon")
							|| printerType.equals("Xprinter")
							|| printerType.equals("PRO-V")) {
						str = Utility.newBillHtml(this, bill, EQU, ImagePath,
								padding, padding_bottom, NoRemain,
								checkCustBalance, headerFooter, firstPeriod,
								endPeriod, ContraAccID, ID);
					} else {
						if (printerType.equals("Epson")
								&& DesignType.equals("Design 2")) {
							str = Utility.newBillHtmlEPSON(this, bill, EQU,
									ImagePath, padding, padding_bottom,
									NoRemain, checkCustBalance, headerFooter,
									firstPeriod, endPeriod, ContraAccID, ID);
						} else {
							str = Utility.genBillHtml(this, bill, EQU,
									ImagePath, padding, padding_bottom,
									NoRemain, checkCustBalance, headerFooter,
									firstPeriod, endPeriod, ContraAccID, ID);
						}
					}
					// write the HTML code to file
					File exportDir;
					exportDir = new File(Environment
							.getExternalStorageDirectory().toString()
							+ "/ObtaVik/index.html");
					// index.html is replaced on every save.
					if (exportDir.exists()) {
						exportDir.delete();
					}
					exportDir.createNewFile();
					BufferedWriter bw = null;
					bw = new BufferedWriter(new FileWriter(exportDir));
					bw.write(str);
					bw.close();

				} catch (Exception ex) {

					Toast.makeText(getApplicationContext(), ex.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				if (autoPrintFlag) {

					// With neither printer default set, the dialog is shown and the screen stays,
					// keeping the pay and note values.
					if (wifiDefault == false && BTDefault == false) {
						showDialog(2);
					} else {
						if (wifiDefault) {
							// noPrev skips the Wi-Fi screen and goes back to the visit.
							if (noPrev == true) {
								myWebView = getInvoiceWebView();
								Intent intent = new Intent(
										AddInvoiceActivity.this,
										VisitActivity.class);
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", ContraAccID);
								intent.putExtra("ID", ID);
								// Every path that leaves the screen clears the note and pay
								// preferences and their static copies, so the next invoice starts
								// empty.
								initSharedPrefValue();
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor edt = prefs1.edit();
								edt.remove("enote");
								edt.remove("dnote");
								edt.remove("bpvaldef");
								AddInvoiceActivity.BillPayValueDef = 0;
								edt.remove("bpval");
								AddInvoiceActivity.BillPayValue = 0;
								edt.remove("bpnotes");
								AddInvoiceActivity.BillPayNotes = "";
								AddInvoiceActivity.DNote = "";
								AddInvoiceActivity.ENote = "";
								edt.apply();
								startActivity(intent);
								return;
							} else {

								Intent intent = new Intent(
										AddInvoiceActivity.this,
										WifiActivity.class);
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", ContraAccID);
								intent.putExtra("ff", "ff");
								intent.putExtra("ID", ID);

								initSharedPrefValue();
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor edt = prefs1.edit();
								edt.remove("enote");
								edt.remove("dnote");
								edt.remove("bpvaldef");
								AddInvoiceActivity.BillPayValueDef = 0;
								edt.remove("bpval");
								AddInvoiceActivity.BillPayValue = 0;
								edt.remove("bpnotes");
								AddInvoiceActivity.BillPayNotes = "";
								AddInvoiceActivity.DNote = "";
								AddInvoiceActivity.ENote = "";
								edt.apply();
								startActivity(intent);
								return;
							}
						}

						else if (BTDefault) {
							BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
									.getDefaultAdapter();

							// If Bluetooth is off, the enable request is started and the method
							// returns without clearing the pay and note values.
							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBTIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								startActivityForResult(enableBTIntent, 1);
								return;
							}

							else {

								SharedPreferences sharedPrefs = PreferenceManager
										.getDefaultSharedPreferences(this);
								String printerType = sharedPrefs.getString(
										"PrinterType", "Epson");
								String DesignType = sharedPrefs.getString("DesignType",
										"Design 1");
								Intent intent = new Intent(
										AddInvoiceActivity.this,
										PrintActivity.class);
								// The target screen follows the printer type. Types not matched
								// keep PrintActivity.
								if (printerType.equals("Bixolon")) {
									intent = new Intent(AddInvoiceActivity.this,
											PrintingActivity.class);
								} else {
									if (printerType.equals("Xprinter")
											|| printerType.equals("PRO-V")) {
										intent = new Intent(
												AddInvoiceActivity.this,
												PrintXprinter.class);
									} else {
										if (printerType.equals("Epson")
												&& DesignType
														.equals("Design 2")) {
											intent = new Intent(
													AddInvoiceActivity.this,
													PrintNewDesign.class);
										}
									}
								}
								intent.putExtra("BeginDate", BeginDate);
								intent.putExtra("visit", visitID);
								intent.putExtra("pathID", pathID);
								intent.putExtra("accID", ContraAccID);
								intent.putExtra("ID", ID);
								initSharedPrefValue();
								SharedPreferences prefs1 = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor edt = prefs1.edit();
								edt.remove("enote");
								edt.remove("dnote");
								edt.remove("bpvaldef");
								AddInvoiceActivity.BillPayValueDef = 0;
								edt.remove("bpval");
								AddInvoiceActivity.BillPayValue = 0;
								edt.remove("bpnotes");
								AddInvoiceActivity.BillPayNotes = "";
								AddInvoiceActivity.DNote = "";
								AddInvoiceActivity.ENote = "";
								edt.apply();
								startActivity(intent);
							}
							return;
						}
					}
				} else {

					// Without auto print the visit screen opens directly.
					Intent intent = new Intent(AddInvoiceActivity.this,
							VisitActivity.class);
					intent.putExtra("BeginDate", BeginDate);
					intent.putExtra("visit", visitID);
					intent.putExtra("pathID", pathID);
					intent.putExtra("accID", ContraAccID);
					intent.putExtra("ID", ID);
					initSharedPrefValue();
					SharedPreferences prefs1 = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor edt = prefs1.edit();
					edt.remove("enote");
					edt.remove("dnote");
					edt.remove("bpvaldef");
					AddInvoiceActivity.BillPayValueDef = 0;
					edt.remove("bpval");
					AddInvoiceActivity.BillPayValue = 0;
					edt.remove("bpnotes");
					AddInvoiceActivity.BillPayNotes = "";
					AddInvoiceActivity.DNote = "";
					AddInvoiceActivity.ENote = "";
					edt.apply();
					startActivity(intent);
					return;
				 }

		} catch (Exception ex) {

			Toast.makeText(
					getApplicationContext(),
					ex.getMessage()
							+ "lsaaa", Toast.LENGTH_LONG).show();
		}

	}
}
