package obtaVik.view;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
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
import obtaVik.model.Image;
import obtaVik.model.Location;

/**
 * Form state is held in static fields, so values persist across instances of this activity until
 * they are cleared.
 */
public class AddOrderActivity extends Activity {


    static String ID, custID, payTypeID, ContraAccID, visitID = "no", BeginDate, CustName;

    private static Bill bill;
    static String pathID, curID, storeID, unitID;
    static String salesmanID;
    static int payIndex =0;
    static  boolean autoPrintFlag;

    static EditText[] _bonuses = new EditText[10];
    static EditText[] _Discountss = new EditText[10];
    static EditText[] _Extras = new EditText[10];

    static String[] mIDs = new String[10];
    static  String[] mUnits = new String[10];

    static EditText[] _names = new EditText[10];
    static EditText[] _qtys = new EditText[10];
    static EditText[] _pris = new EditText[10];
    static EditText[] _VATs = new EditText[10];


    static TextView tvTotalItem, tvTotal;
    static EditText tvDisc, tvTotalDisc, tvExtra;
    static String lang = "en";
    static boolean showVAT = false;
    public static boolean showTTC = false;
    static boolean showDiscountitem = false;
    static boolean showExtraitem = false;
    static boolean NoRemain = false;
   static ArrayList<String> imagePaths = new ArrayList<String>();
    static Location location = new Location();
    DatabaseController db;
     ArrayList<String> headerFooter;

     static String ENote="";
    static String DNote="";
    static float EQ=1;
    float EQU=0.0f;
    static String BillPayNotes="";
    static float BillPayValue=0.0F;
   static float BillPayValueDef=0.0F;

   static String firstPeriod="";
   static String endPeriod="";
   float totalVAT=0.0f;

   static int padding=0;
   static int padding_bottom=0;

   static String ImagePath="";
    static boolean wifiDefault = false;
    static boolean BTDefault = false;
    static boolean noPrev = false;
    static boolean checkCustBalance=false;

    private WebView myWebView;


    /**
     * Validates payment, stores the bill, applies budget rules, then writes items, stock, images
     * and the print HTML, and finally navigates.
     */
    public void SaveBill() {


        // ----- Order Save
        db.getUnSynchronizedBill();

        // With pay index 0, a positive pay value must cover the displayed total or nothing is
        // stored. A pay value of 0 skips this check.
        if (payIndex == 0) {
            if (BillPayValue > 0.0F) {
                if (BillPayValue < Utility.tryParseDouble(tvTotal.getText().toString())) {

                    Toast.makeText(getApplicationContext(), "Invalid Pay value", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        try {
            Bill bill = new Bill();
            UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
            UUID.randomUUID().toString().toUpperCase();
            String invID = UUID.randomUUID().toString().toUpperCase();

            EditText notes;
            TextView tvEqu = findViewById(R.id.ItextEqu);
            EQU=Utility.tryParseFloatf(tvEqu.getText().toString());

            bill.setID(invID);
            // The bill number follows the larger of the stored maximum and the unit's invoice
            // code. Example: max 12, code 100 gives 101; max 150, code 100 gives 151; no bills yet
            // (0) gives code + 1.
            int number = db.getMaxBillNumber();
            int invCode = db.getInvCode(unitID);
            if (number == 0 || invCode > number) {
                bill.setNumber(invCode + 1);
            } else {
                bill.setNumber(number + 1);
            }
            TextView tvDate = findViewById(R.id.ItextDate);
            bill.setDate(tvDate.getText().toString());

            bill.setAccCustID(db.getAccIDByCustID(custID));
            EditText custGet = findViewById(R.id.IeditCustomer);
            String customerName = custGet.getText().toString();
            // The typed customer name is saved before the bill, so it stays in preferences even if
            // the save fails later.
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor sh=sharedPreferences.edit();
            sh.putString("orderCustName",customerName);
            sh.apply();
            // An empty customer account ID is replaced, so the stored field is never empty.
            if (bill.getAccCustID().equals("")) {
                bill.setAccCustID("00000000-0000-0000-0000-000000000000");
            }

            CustName = db.getCustomerName(custID)  ;
            Log.i("custName", CustName + "");
            bill.setAccCustName(db.getCustomerName(custID));
            Spinner spinner=findViewById(R.id.spinnerPaytype);
            int value=(int)spinner.getSelectedItemId();
            bill.setPayType((int)spinner.getSelectedItemId());

            bill.setAccAccountID("00000000-0000-0000-0000-000000000000");
            bill.setCurrencyID(curID);

            bill.setCurrencyVal(Utility.tryParseFloatf(tvEqu.getText().toString()));
            notes = findViewById(R.id.IeditNotes);


            bill.setAndNotePrefix(getResources().getString(R.string.android_inv_str) + ": " + "-");
            // The note is the bill type code, then the prefix, then the bill number.
            bill.setAndNote(db.getBillTypeCode(payTypeID) + db.getPrefix() + Math.round(bill.getNumber()));

            String arabicString = new String(notes.getText().toString().getBytes(), Charset.forName("utf8"));

            bill.setNotes(notes.getText().toString());
            bill.setDNotes(DNote);
            bill.setENotes(ENote);
            if (showTTC)
            {
                bill.setTotal((Utility.tryParseFloatf(tvTotal.getText().toString()) + (totalVAT)) * EQU);
            }else {
                bill.setTotal((Utility.tryParseDouble(tvTotal.getText().toString())) * EQU);
            }

            // Amounts are stored multiplied by EQU, the currency value read from the form.
            // Example: total 100 with EQU 1.5 stores 150.
            bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
            bill.setTotalItem(Utility.tryParseDouble(tvTotalItem.getText().toString()) * EQU);
            bill.setTotalExtra(Utility.tryParseDouble(tvExtra.getText().toString()) * EQU);
            bill.setTotalDisc(Utility.tryParseDouble(tvDisc.getText().toString()) * EQU);
            // Item-level discount is the total discount minus the bill-level discount. Example: 30
            // total and 10 bill discount give 20, times EQU.
            bill.setItemDisc((Utility.tryParseDouble(tvTotalDisc.getText().toString()) - Utility.tryParseDouble(tvDisc.getText().toString())) * EQU);

            bill.setBillTypeID(payTypeID);
            bill.setStoreID(storeID);
            bill.setCostJobID("00000000-0000-0000-0000-000000000000");
            bill.setBranchID("00000000-0000-0000-0000-000000000000");

            bill.setSalesmanID(salesmanID);
            bill.setVendor("");
            bill.setUserID(unitID);
            bill.setVisitID("00000000-0000-0000-0000-000000000000");
            final int crrStatus = 0;
            bill.setIsPosted(crrStatus);
            // With TTC shown, the line VAT fields are summed into totalVAT and empty fields are
            // skipped. Without TTC, totalVAT keeps whatever value it already holds.
            if (showTTC)
            {
                float SumT = 0;
                for (int i = 0; i < _names.length; i++) {
                    if (!_VATs[i].getText().toString().equals("")) {
                        SumT = (float) (totalVAT + Utility.tryParseDouble(_VATs[i].getText().toString()));
                        totalVAT = SumT;
                    }
                }
            }
                bill.setVAT(totalVAT * EQU);


            TextView tvCusty = findViewById(R.id.ItextCust);
            bill.setClass(String.valueOf(Math.round(bill.getNumber()) + "-" + tvCusty.getText().toString()));

            bill.setTermType(0);
            bill.setTermCnt(0);


            bill.setTimeIn(tvDate.getText().toString());

            // The same in/out flag used for stock direction below decides the side. When it is
            // true, the default pay value goes to credit; otherwise it goes to debit.
            if (db.getBillTypeInOut(payTypeID))
            {

                bill.setDebit(0.0F);
                bill.setCredit(BillPayValueDef);

            } else {

                bill.setDebit(BillPayValueDef);
                bill.setCredit(0.0F);
            }
            bill.setPayNotes(BillPayNotes);

            // The budget is read before the bill is created. A budget of 0 skips both checks
            // below.
            float budget = db.getAccountBudget(ContraAccID);

            db.createBill(bill);

            // The bill is stored before the budget checks, so this first check has to delete it
            // again when it fails. Type 1 compares the balance times EQ with the budget. Type 2
            // counts only a negative balance, by its size. Any other type never counts as
            // exceeded. Rollback happens only when the bill type's auto-entry value is 1; it also
            // deletes the visit and resets visitID to "no". It returns before any item, image or
            // location is written.
            if (budget != 0) {
                // without the privilege to exceed the budget the bill is rolled back
                if (db.getbExcedActBudgetPriv(unitID) == 0) {
                    int budgetType = db.getAccountBudgetType(ContraAccID);
                    boolean exced = false;
                    switch (budgetType) {
                        case 1:
                            exced = getCustBalance(0) * EQ > budget;
                            break;
                        case 2:
                            exced = getCustBalance(0) < 0.0 && Math.abs(getCustBalance(0)) * EQ > budget;
                            break;
                    }
                    int bAuto = db.getbAutoEntry(bill.getBillTypeID());
                    if (exced && bAuto == 1) {

                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.exceed_balance_msg1), Toast.LENGTH_LONG).show();

                        db.deleteBill(bill.getID());
                        db.deleteVisit(visitID);
                        visitID = "no";
                        return;
                    }
                }
            }
            // Same test as the one above, but run under the alert privilege (value 1). It only
            // warns; the bill stays stored.
            if (budget != 0) {
                //------------------------ Alert Grant Act Budget ----------------------
                if (db.getAlertActBudgetPriv(unitID) == 1) {
                    int budgetType = db.getAccountBudgetType(ContraAccID);
                    boolean exced = false;
                    switch (budgetType) {
                        case 1:
                            exced = getCustBalance(0) * EQ > budget;
                            break;
                        case 2:
                            exced = getCustBalance(0) < 0.0 && Math.abs(getCustBalance(0)) * EQ > budget;
                            break;
                    }
                    int bAuto = db.getbAutoEntry(bill.getBillTypeID());
                    if (exced && bAuto == 1) {

                        Toast.makeText(getApplicationContext(),
                                getResources().getString(R.string.exceed_balance_msg), Toast.LENGTH_LONG).show();
                    }
                }
            }


            // This flag is set only once the bill has passed the budget rollback.
            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor myEditor = sharedPreference.edit();
            myEditor.putBoolean("invoice_flag", true);
            myEditor.apply();
            // Only rows with a non-empty material ID become items; the 10 slots are shared with
            // the line fields by index. Every slot must hold a string, not null.
            for (int i = 0; i < mIDs.length; i++) {
                if (!mIDs[i].equals("")) {
                    BillItem item = new BillItem();
                    item.setID(UUID.randomUUID().toString().toUpperCase());
                    item.setMnrBillID(invID);
                    // Each item's number is read after the previous item is stored, so items get
                    // consecutive numbers.
                    item.setNumber(db.getMaxBillItemNumber() + 1);
                    item.setMatID(mIDs[i]);
                    item.setStoreID(storeID);
                    item.setCostJobID("00000000-0000-0000-0000-000000000000");

                    // Qty1 always holds the quantity in unit 1, so other units are multiplied by
                    // their rate. Example: 3 of unit 2 at rate 12 stores Qty1 36 and Qty2 3. Qty2
                    // to Qty5 hold the entered amount only in the slot matching the chosen unit,
                    // and 0 elsewhere.
                    if (Utility.tryParseInt(mUnits[i]) == 1) {
                        item.setQty1(Utility.tryParseFloatf(_qtys[i].getText().toString()));
                    } else {
                        float rate = db.getUnitRate(mIDs[i], Utility.tryParseInt(mUnits[i]));
                        item.setQty1(Utility.tryParseFloatf(_qtys[i].getText().toString()) * rate);
                    }
                    if (Utility.tryParseInt(mUnits[i]) == 2) {
                        item.setQty2(Utility.tryParseFloatf(_qtys[i].getText().toString()));
                    } else
                        item.setQty2(0);

                    if (Utility.tryParseInt(mUnits[i]) == 3) {
                        item.setQty3(Utility.tryParseFloatf(_qtys[i].getText().toString()));
                    } else
                        item.setQty3(0);

                    if (Utility.tryParseInt(mUnits[i]) == 4) {
                        item.setQty4(Utility.tryParseFloatf(_qtys[i].getText().toString()));
                    } else
                        item.setQty4(0);

                    if (Utility.tryParseInt(mUnits[i]) == 5) {
                        item.setQty5(Utility.tryParseFloatf(_qtys[i].getText().toString()));
                    } else
                        item.setQty5(0);

                    // Unlike tryParseInt above, parseInt throws on non-numeric text. The outer
                    // catch then ends the item loop, and the bill already stored stays without its
                    // remaining items.
                    item.setUnit(Integer.parseInt(mUnits[i]));
                    _pris[i].getText().toString();
                    Utility.tryParseFloatf(_pris[i].getText().toString());
                    item.setPrice(Utility.tryParseFloatf(_pris[i].getText().toString()) * EQU);

                    item.setDisc(0);
                    item.setExtra(0);
                    if (showDiscountitem) {
                        item.setDisc(Utility.tryParseFloatf(_Discountss[i].getText().toString()) * EQU);

                    }

                    if (showExtraitem) {
                        item.setExtra(Utility.tryParseFloatf(_Extras[i].getText().toString()) * EQU);
                    }

                    // The bonus is converted to unit 1 the same way as Qty1. An empty bonus field
                    // stores 0. Bonus2 to Bonus5 are always 0.
                    if (Utility.tryParseInt(mUnits[i]) == 1) {
                        if (_bonuses != null) {
                            if (!_bonuses[i].getText().toString().isEmpty()) {
                                item.setBonus1(Utility.tryParseFloatf(_bonuses[i].getText().toString()));
                            } else {

                                item.setBonus1(0);
                            }
                        } else {

                            item.setBonus1(0);
                        }
                    } else {
                        if (_bonuses != null) {
                            if (!_bonuses[i].getText().toString().isEmpty()) {
                                float rate = db.getUnitRate(mIDs[i], Utility.tryParseInt(mUnits[i]));
                                item.setBonus1(Utility.tryParseFloatf(_bonuses[i].getText().toString()) * rate);
                            } else {
                                item.setBonus1(0);
                            }
                        } else {

                            item.setBonus1(0);
                        }
                    }
                    item.setBonus2(0);
                    item.setBonus3(0);
                    item.setBonus4(0);
                    item.setBonus5(0);
                    item.setCostItem(db.getAverageCost(mIDs[i]));
                    item.setNotes("");
                    item.setLength(0F);
                    item.setWidth(0F);
                    item.setHeight(0F);
                    item.setExpireDate("1980-01-01 00:00:00.000");
                    item.setProductDate("1980-01-01 00:00:00.000");
                    item.setSalesmanID(salesmanID);
                    item.setVendor("");

                    item.setVAT(0);
                    item.setVATRatio(0);

                    item.setVAT(0);
                    // Line VAT and VAT ratio are stored only when VAT or TTC is shown. An empty
                    // VAT field keeps 0.
                    if (showVAT || showTTC) {
                        if (!_VATs[i].getText().toString().equals("")) {
                            item.setVAT(Utility.tryParseFloatf(_VATs[i].getText().toString()) * EQU);
                        }
                    }
                    item.setVATRatio(0);
                    if (showVAT || showTTC) {
                        item.setVATRatio(db.getMateialVAT(mIDs[i]));
                    }

                    item.setClass("");
                    item.setCnt(0);
                    item.setRelNum(0);

                    db.createBillItem(item);
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
                    int autoPost = db.getbAutoPost(bill.getBillTypeID());

                    int posIndex = sharedPref.getInt("type2", 1);


                    // The stock change counts quantity and bonus together, both already in unit 1.
                    // Example: Qty1 36 plus Bonus1 12 moves 48. Stock moves only when the bill
                    // type's auto-post value is 1. The direction is -1 when getBillTypeInOut is
                    // true, else 1.
                    float m1Qty = item.getQty1() + item.getBonus1();

                    if (autoPost == 1) {

                        int InOut = db.getBillTypeInOut(payTypeID) ? -1 : 1;
                        db.setMaterialQty(mIDs[i], m1Qty, InOut);
                    }

                    // The material's last sell price is updated when the source price type is 10.
                    // It is also updated when the source type is 0 and the bill type's default
                    // price type is 10. In any other case it is left unchanged.
                    int priceTypeSource = db.getPriceType(ID);
                    if(priceTypeSource==0)
                    {
                        int priceTypeDes  = db.getDefaultBillPriceType(payTypeID);
                        if(priceTypeDes==10)
                        {
                            db.updateLastSellPrice(item.getMatID() ,item.getPrice());
                        }
                    }else if(priceTypeSource==10)
                    {
                        db.updateLastSellPrice(item.getMatID() ,item.getPrice());
                    }
                }
            }
            // Disabling the button keeps this form from being saved a second time.
            Toast.makeText(getApplicationContext(), R.string.order_add_msg, Toast.LENGTH_LONG).show();
            ((Button) findViewById(R.id.Iadd_btn)).setEnabled(false);

            initSharedPrefValue();
            // A print failure is only shown as a message. Images, locations and the HTML file are
            // still written.
            try{

                EQU=Utility.tryParseFloatf(tvEqu.getText().toString());
                Utility.printBluetooth(db,unitID,bill,lang,ImagePath,custID);

            }catch (Exception ex){

                Toast.makeText(getApplicationContext(),ex.getMessage()+"kokoerererer",
                        Toast.LENGTH_LONG).show();
            }


            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            // Each image path pairs by index with Location.imageLocation, so both lists must have
            // matching lengths. Both lists are cleared afterwards so the next bill starts empty.
            if (imagePaths.size() > 0) {
                for (int nn = 0; nn < imagePaths.size(); nn++) {
                    Image image = new Image();
                    String imageID = UUID.randomUUID().toString().toUpperCase();
                    image.setID(imageID);
                    image.setParentID(invID);
                    Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(nn)
                            .toString());
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    image.setBody(BitmapFactory.decodeFile(imagePaths.get(nn)
                            .toString()));
                    image.setPath(imagePaths.get(nn));
                    image.setFlag(0);
                    image.setParentType(1);
                    image.setNotes("image");
                    image.setType(1);
                    image.setNumber(db.getMaxImageNumber() + 1);

                    db.createImage(image);

                    // Each location is linked to its image with type 4 and is stamped with the
                    // save time.
                    Location location = Location.imageLocation.get(nn);
                    UUID

                            .fromString("38400000-8cf0-11bd-b23e-10b96ef");
                    String locationID = UUID
                            .randomUUID().toString();
                    location.setID(locationID);
                    SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                    String timeperiodinfo2 = sdf2.format(new Date()).toString();
                    location.setDate(timeperiodinfo2);
                    location.setUserID(unitID);
                    location.setParentID(imageID);
                    location.setType(4);
                    if (location.getDate().contains("1970") || location.getDate() == "" || location.getDate() == null) {
                        final Date currentTime = new Date();
                        String formattedDateString = sdf.format(Calendar.getInstance().getTime());
                        currentTime.getTime();
                        final String formattedDate = sdf.format(currentTime);
                        location.setDate(formattedDate);
                    }
                    db.createLocation(location);

                }
                imagePaths.clear();
                Location.imageLocation.clear();
            }

            // The HTML generator depends on the printer type and design setting; unknown types use
            // genBillHtml. Failures here are only logged.
            try {

                headerFooter=db.getHeaderFooter(unitID);

                SharedPreferences printPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                String printerType = printPreference.getString("PrinterType", "Epson");


                String finalBillHtml="";
                if (printerType.equals("Bixolon") || printerType.equals("Xprinter") || printerType.equals("PRO-V"))
                {

                    finalBillHtml=Utility.newBillHtml(this, bill, EQU, ImagePath, padding, padding_bottom, NoRemain,checkCustBalance, headerFooter,firstPeriod,endPeriod,ContraAccID,custID);

                }
                else if (printerType.equals("Epson")) {
                    String designType = printPreference.getString("DesignType", "Design 1");
                    if (designType.equals("Design 2")) {
                        finalBillHtml=Utility.newBillHtmlEPSON(this, bill, EQU, ImagePath, padding, padding_bottom, NoRemain,checkCustBalance, headerFooter,firstPeriod,endPeriod,ContraAccID,custID);
                    }
                    else {
                        finalBillHtml=Utility.genBillHtml(this, bill, EQU, ImagePath, padding, padding_bottom, NoRemain,checkCustBalance, headerFooter,firstPeriod,endPeriod,ContraAccID,custID);                       }
                }
                else {
                    finalBillHtml=Utility.genBillHtml(this, bill, EQU, ImagePath, padding, padding_bottom, NoRemain,checkCustBalance, headerFooter,firstPeriod,endPeriod,ContraAccID,custID);

                }


                // The file is deleted and recreated, so it holds only the latest bill.
                File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/ObtaVik/index.html");
                if(file2.exists())file2.delete();
                file2.createNewFile();
                BufferedWriter writer = new BufferedWriter(new FileWriter(file2));
                writer.write(finalBillHtml);
                writer.close();
            }
            catch (Exception ex){
                ex.printStackTrace();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(),
                    Toast.LENGTH_LONG).show();

            e.printStackTrace();
        }


        // This step is reached after a failed save too, because the catch above does not return.
        // Only the pay-value check and the budget rollback leave before navigation.
        if (autoPrintFlag == true) {

            // With no default printer connection, dialog 2 is shown instead of navigating.
            if (wifiDefault == false && BTDefault == false) {

                showDialog(2);

            } else {
                if (wifiDefault == true) {

                    // With noPrev set, the preview is skipped and the app returns straight to the
                    // visit.
                    if (noPrev) {
                         myWebView = getInvoiceWebView();

                        Intent intent = new Intent(this, VisitActivity.class);
                        intent.putExtra("BeginDate", BeginDate);
                        intent.putExtra("visit", visitID);
                        intent.putExtra("pathID", pathID);
                        intent.putExtra("accID", ContraAccID);
                        intent.putExtra("ID", ID);

                        initSharedPrefValue();

                        // Pay values and notes are cleared from preferences and the static fields,
                        // so the next bill starts empty.
                        SharedPreferences sh=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor shAd=sh.edit();
                        shAd.remove("enote");
                        shAd.remove("dnote");
                        shAd.remove("bpvaldef");
                        shAd.remove("bpval");
                        shAd.remove("bpnotes");
                        BillPayNotes="";
                        BillPayValue=0;
                        BillPayValueDef=0;
                        DNote="";
                        ENote="";
                        shAd.apply();
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(this, WifiActivity.class);
                        intent.putExtra("BeginDate", BeginDate);
                        intent.putExtra("visit", visitID);
                        intent.putExtra("pathID", pathID);
                        intent.putExtra("accID", ContraAccID);
                        intent.putExtra("ff", "ff");
                        intent.putExtra("from_Order",true);

                        intent.putExtra("ID", ID);

                        initSharedPrefValue();

                        SharedPreferences sh=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor shAd=sh.edit();
                        shAd.remove("enote");
                        shAd.remove("dnote");
                        shAd.remove("bpvaldef");
                        shAd.remove("bpval");
                        shAd.remove("bpnotes");
                        BillPayNotes="";
                        BillPayValue=0;
                        BillPayValueDef=0;
                        DNote="";
                        ENote="";
                        shAd.apply();
                        startActivity(intent);
                    }
                } else {
                    if (BTDefault == true) {


                        // When Bluetooth is off, enabling is requested with code 1 and no print
                        // activity is started here.
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            Intent turnBTon = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(turnBTon, 1);
                        } else {

                            Intent intent = new Intent(this, PrintActivity.class);
                            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String printerType = sharedPreference.getString("PrinterType", "Epson");
                            String designType =  sharedPreference.getString("DesignType", "Design 1");

                            // An unknown printer type falls back to PrintActivity, set above.
                            if (printerType.equals("Bixolon")) {
                                intent = new Intent(this, PrintingActivity.class);
                            }
                            else if(printerType.equals("Xprinter")||printerType.equals("PRO-V")){
                                intent = new Intent(this, PrintXprinter.class);

                            }
                            else if (printerType.equals("Epson")) {
                                 if (designType.equals("Design 2")) {
                                     intent = new Intent(this, PrintNewDesign.class);
                                }
                                else {
                                     intent = new Intent(this, PrintActivity.class);

                                }
                            }

                            intent.putExtra("BeginDate", BeginDate);
                            intent.putExtra("visit", visitID);
                            intent.putExtra("pathID", pathID);
                            intent.putExtra("accID", ContraAccID);
                            intent.putExtra("ID", ID);
                            intent.putExtra("from_Order",true);

                            initSharedPrefValue();

                            SharedPreferences sh=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            SharedPreferences.Editor shAd=sh.edit();
                            shAd.remove("enote");
                            shAd.remove("dnote");
                            shAd.remove("bpvaldef");
                            shAd.remove("bpval");
                            shAd.remove("bpnotes");
                            BillPayNotes="";
                            BillPayValue=0;
                            BillPayValueDef=0;
                            DNote="";
                            ENote="";
                            shAd.apply();
                            startActivity(intent);

                        }
                    }
                }
            }

        } else {
            Intent intent = new Intent(this,
                    MainActivity.class);
            intent.putExtra("BeginDate", BeginDate);
            intent.putExtra("visit", visitID);
            intent.putExtra("pathID", pathID);
            intent.putExtra("accID", ContraAccID);
            intent.putExtra("ID", ID);

            initSharedPrefValue();

            SharedPreferences sh=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor shAd=sh.edit();
            // Unlike the print paths, this path removes the keys with the "o_" prefix.
            shAd.remove("o_enote");
            shAd.remove("o_dnote");
            shAd.remove("o_bpvaldef");
            shAd.remove("o_bpval");
            shAd.remove("o_bpnotes");
            BillPayNotes="";
            BillPayValue=0;
            BillPayValueDef=0;
            DNote="";
            ENote="";
            shAd.apply();
            startActivity(intent);
        }
    }
}
