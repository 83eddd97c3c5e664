package obtaVik.view;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.net.Socket;
import java.util.ArrayList;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Location;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;
import java.text.SimpleDateFormat;
import java.util.Date;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.graphics.Typeface;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.widget.Spinner;
import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.widget.AdapterView;
import android.widget.ListView;
import java.util.Arrays;
import obtaVik.model.Customer;
import android.widget.CheckBox;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;
import obtaVik.model.Image;
import NorroMex.DirectCommander;
import android.webkit.WebViewClient;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

public class AddOrderActivity extends Activity {
    /**
     * Serial numbers entered for one row. MatID is the row's material. The check in dialog 10
     * expects data to hold as many entries as the row's quantity whenever data is not empty, or
     * whenever the bill type's direction makes serials compulsory for that material.
     */
    class SnStruct{
        String MatID="";
        ArrayList<String> data=new ArrayList<>();
        public SnStruct(){}
    }
    private static String localIP="";
    private static Socket client;
    private static boolean status = true;
    private static boolean direct;
    private static boolean local;
    private static boolean statuscheck;
    private static float value;
    /**
     * Read only as !matNegative in the stock checks of findMaterial and the material picker. While
     * it is false, an outgoing bill type that auto-posts clears any row whose stock cannot cover
     * the quantity ordered.
     */
    private static boolean matNegative;
    /**
     * The bill that SaveBill built last. handler reads its ID to find the items and serial numbers
     * to upload, so SaveBill must have run before a message reaches handler.
     */
    private static Bill bill;
    /**
     * DecimalFormat patterns that setFormat rebuilds on every customFormatPrice call. With 2 price
     * digits the price pattern becomes "#,###,###,###,###0.00" and the second one
     * "#,###,###,###,###.00", which has no forced integer digit.
     */
    public static String patternPrice="#,###,###,###,###0";
    public static String patternPrice_sec="#,###,###,###,###";
    public static String patternQty="#,###,###,###0";
    /**
     * Passed to the print and main screens as the "visit" extra. SaveBill deletes this visit and
     * sets the field back to "no" when it rolls a bill back for exceeding the budget.
     */
    static String visitID="no";
    static String CustName;
    static String invoiceDate;
    static String BeginDate;
    static String costjobID;
    static String unitID;
    static String payTypeID;
    static String storeID;
    static String ContraAccID;
    static String pathID;
    static String curID;
    static String salesmanID;
    static String invoiceNotes;
    /**
     * cursID and curVal are parallel lists: entry k of each comes from the same currency row read
     * in onCreate, and curIndex picks the same entry in both.
     */
    static ArrayList<String> cursID=new ArrayList<>();
    static ArrayList<String> customerID=new ArrayList<>();
    static ArrayList<String> curVal=new ArrayList<>();
    static ArrayList<String> CostjobsID=new ArrayList<>();
    static ArrayList<String> SalesmansID=new ArrayList<>();
    /**
     * Index of the order's currency in cursID and curVal. onPause keeps it under "o_curIndex", and
     * initSharedPrefValue resets it to 0 so the next order starts in the first currency.
     */
    static int curIndex=0;
    /**
     * Position selected in spinnerPaytype. When it is 0, both the cash dialog and SaveBill refuse
     * a paid value that is above 0 but below the order total.
     */
    static int payIndex=0;
    /**
     * ID and custID both hold the chosen customer's id once a customer is picked. ID is the one
     * used by price levels, minimum prices, last prices and the print intents. onCreate clears
     * both only when there is no saved instance state.
     */
    static String ID;
    static String custID;
    /**
     * Order id taken from the "orderID" extra. When isOrderOpen is true, showOpenOrder loads the
     * stored bill with this id.
     */
    public static String BillID="";
    /**
     * Digit counts that setFormat stores from the priceFloat and qtyFloat settings each time
     * customFormatPrice runs.
     */
    static int PRICE_DIGIT;
    static int QTY_DIGIT;
    static boolean watchTvDisc=false;
    static boolean watchDisc=false;
    static boolean watchTvExtra=false;
    static boolean watchExtra=false;
    static boolean watchDiscVal=false;
    static boolean watchDiscPer=false;
    static boolean watchExtraVal=false;
    static boolean watchExtraPer=false;
    static boolean watchPrice=false;
    static boolean watchTotal=false;
    /**
     * Ten slots, one per item row. Every per-row array below uses the same row index, so an order
     * holds at most ten materials on this screen.
     */
    static String[] products=new String[10];
    static String[] expires=new String[10];
    static String[] bonuses=new String[10];
    static String[] classes=new String[10];
    static String[] Discounts=new String[10];
    static String[] DiscountPers=new String[10];
    static String[] Extras=new String[10];
    static String[] ExtraPers=new String[10];
    /**
     * Serial data per row. findMaterial and both picker handlers replace a row's entry with a
     * fresh SnStruct whenever its material changes, so serials typed for the previous material are
     * dropped.
     */
    static SnStruct[] snData=new SnStruct[10];
	// edit text of Data
    static EditText[] _products=new EditText[10];
    static EditText[] _expires=new EditText[10];
    static EditText[] _bonuses=new EditText[10];
    static EditText[] _classes=new EditText[10];
    static EditText[] _Discountss=new EditText[10];
    static EditText[] _DiscountPers=new EditText[10];
    static EditText[] _Extras=new EditText[10];
    static EditText[] _ExtraPers=new EditText[10];
    /**
     * Serial-number button per row. UpdateSnBtnStatus enables it only when the row's material has
     * a non-zero serial flag, and it stays hidden while hideSN is true.
     */
    static Button[] _snbtn=new Button[10];
    /**
     * Text copies of the row cells that onPause takes before writing them to preferences.
     * names.length also sets how many rows onPause and initSharedPrefValue go through.
     */
    static String[] names=new String[10];
    static String[] qtys=new String[10];
    static String[] pris=new String[10];
    static String[] VATs=new String[10];
    static String[] totals=new String[10];
    /**
     * Material id per row, with "" marking an empty row. The save, the total quantity and the
     * checks in dialog 10 skip rows whose id is "", and onCreate restores the array with "" as the
     * default so it never holds null after start-up.
     */
    static String[] mIDs=new String[10];
    /**
     * Whether the row's price cell may be edited. It is set true when no price level applies, when
     * the price found is 0 or when allowChangeSellPrice allows it, and onCreate restores it
     * straight into setEnabled on the price cell.
     */
    static boolean[] prisCheck=new boolean[10];
    /**
     * Unit number per row as text: 1 for the base unit and 2 to 5 for the others. SaveBill writes
     * the typed quantity times the unit rate to Qty1, and the typed quantity itself to the Qty
     * field of the row's own unit.
     */
    static String[] mUnits=new String[10];
    static String[] mUnitNames=new String[10];
    static EditText[] _names=new EditText[10];
    static EditText[] _qtys=new EditText[10];
    static EditText[] _pris=new EditText[10];
    static EditText[] _totals=new EditText[10];
    static TextView[] _nums=new TextView[10];

    static Button[] _unit=new Button[10];
    static EditText[] _VATs=new EditText[10];
    /**
     * Price found for the row, as text. It holds the level price before division by the currency
     * rate, the minimum price when the row was raised to it, or "" when the price has to be typed.
     */
    static String[] defPrice=new String[10];
    /**
     * Footer fields filled by updateTotals and by the totals passes in findMaterial and dialog 10.
     * SaveBill parses tvTotal, tvTotalItem, tvExtra, tvDisc and tvTotalDisc back into the bill, so
     * their text must stay a plain number.
     */
    static EditText tvTotalDisc;
    static EditText tvTotalExtra;
    static EditText tvDisc;
    static EditText tvExtra;
    static TextView tvTotal;
    static TextView tvExtraa;
    static TextView tvTotalItem;
    static TextView tvExtraItem;
    static TextView tvDiscount;
    static TextView tvDiscountPer;
    static TextView tvExtraPer;
    static TextView tvTVAT;
    /**
     * Choice marked in showDialogonButton's list. Being static, the next list opens with the
     * previous choice still marked.
     */
    static int checkeditem=0;
    /**
     * Row that the scanner result, findMaterial, the picker's click and the picker's cancel write
     * into; it is -1 until a row is chosen.
     */
    static int index=-1;
    /**
     * Language code from the "language" setting, "en" by default; it is passed to every name
     * lookup so names come back in that language.
     */
    static String lang="en";
    /**
     * Column and feature switches. All start false except hideSN, which starts true. onCreate
     * builds the row cells from these values, so changing one after onCreate does not show or hide
     * cells that were already made.
     */
    static boolean showTotalQty=false;
    static boolean showProductDate=false;
    static boolean showExpireDate=false;
    static boolean showBonus=false;
    static boolean showClass=false;
    static boolean showVAT=false;
    static boolean showUnit=false;
    public static boolean showTTC=false;
    static boolean hideSN=true;
    static boolean VatOnTotal=false;
    static boolean showDiscountitem=false;
    static boolean showExtraitem=false;
    static boolean enableDiscountTotal=false;
    static boolean enableExtraTotal=false;
    static boolean allowChangeSellPrice=false;
    static boolean multiCur=false;
    static boolean NoRemain=false;
    static int imgIndex=1;
    /**
     * Paths of pictures to attach to the next saved order. SaveBill stores each as an Image with
     * the Location found at the same position in Location.imageLocation, then clears both lists.
     */
    static ArrayList<String> imagePaths=new ArrayList<>();
    static int imgSelectedIndex=-1;
    static boolean FA=false;
    static Location location=new Location();
    /**
     * Extra notes that SaveBill copies into the bill. They are cleared together with the pay
     * fields after each print or save.
     */
    static String ENote="";
    static String DNote="";
    /**
     * Rate of the order's currency, read from curVal at curIndex. Database prices are divided by
     * it for display, and minimum prices are divided by it too so both are compared in the order
     * currency.
     */
    static float EQ=1f;
    /**
     * Bounds of the period that getCustBalance and the bill HTML builders use to choose which
     * customer movements count.
     */
    static String firstPeriod="";
    static String endPeriod="";
    static final int PRINT_ACTIVITY_REQUEST_CODE = 1;
    static int MinPriceNum=0;
    /**
     * Cash paid on the order. BillPayValue is in the order currency and BillPayValueDef is the
     * same amount times EQ. SaveBill books BillPayValueDef as credit on an outgoing bill type and
     * as debit on an incoming one.
     */
    static String BillPayNotes="";
    static float BillPayValue=0;
    static float BillPayValueDef=0;
    /**
     * Print layout settings passed to the bill HTML builders. ImagePath is the logo file under
     * external storage when DIST_LOGO is 1, else the print_img setting.
     */
    static int padding=0;
    static int padding_bottom=0;
    static String ImagePath="";
    static boolean showMenu=false;
    /**
     * From the "isOrderOpen" extra. When true, onCreate shows the stored order BillID in place of
     * the restored form.
     */
    static boolean isOrderOpen=false;
    static boolean isOrdercloseFroMain=false;
    static boolean fromMain=false;
    static int sendtoMain=0;
    /**
     * Print routing after a save. autoPrintFlag comes from the unit and the other three from the
     * wifide, btde and noprev settings; together they choose between asking with dialog 2, a Wi-Fi
     * screen, a direct system print of index.html and a Bluetooth print screen.
     */
    static boolean autoPrintFlag=false;
    static boolean wifiDefault=false;
    static boolean BTDefault=false;
    static boolean noPrev=false;
    static boolean checkCustBalance=false;
    /**
     * Same code 1 as PRINT_ACTIVITY_REQUEST_CODE. onActivityResult treats any result with code 1
     * as the return from the Bluetooth enable request and opens the print screen when it
     * succeeded.
     */
    static final int REQUEST_ENABLE_BT = 1;
    static boolean continueAdd=true;
    /**
     * Filtered lists behind the customer and material pickers. The search box rebuilds them
     * together, so position k in each refers to the same entry, and the click handlers rely on
     * that.
     */
    private ArrayList<String> array_id;
    private ArrayList<String> array_sort;
    private ArrayList<String> array_qty;
    private ArrayList<String> array_price;
    private ArrayList<String> array_unit;
    private ArrayList<String[]> array_price_new;
    /**
     * Items of the open order, loaded by showOpenOrder.
     */
    private ArrayList<BillItem> Items;
    /**
     * One 0/1 flag per named price level. The picker header and getAllPrice show only the levels
     * flagged 1; onCreate sets every flag to 0.
     */
    public ArrayList<Integer> checkPrice=new ArrayList<>();

    DatabaseController db;
    private WebView myWebView;
    LinearLayout totalqty_layout;
    TextView totalqty_title;
    TextView totalqty_val;
    /**
     * Currency rate read from ItextEqu when saving. Every amount written to the bill and its items
     * is multiplied by it, which turns order-currency amounts into base-currency amounts.
     */
    float EQU=0f;
    /**
     * Sum of the rows' VAT cells when showVAT is set. Each totals pass recomputes it, and SaveBill
     * reads it for the bill's VAT.
     */
    float totalVAT=0f;
    private String[] result;
    OrientationEventListener myOrientationEventListener;
    int textlength=0;
    /**
     * Dialog open at the moment: the customer picker, the material picker or the cash payment.
     * Their click handlers dismiss through this field, so it must be assigned before a click can
     * arrive.
     */
    private AlertDialog myalertDialog=null;
    /**
     * Full candidate arrays of the current picker. The search box refilters the shown lists from
     * these, so a cleared search brings every candidate back.
     */
    String[] mName;
    String[] mNameCustomer;
    String[] mIDsCustomer;
    String[] tUnitNum;
    String[] tUnitName;
    /**
     * Percent taken off the total after discounts and extras, before rounding. It starts at 0, and
     * each totals pass keeps it no higher than value.
     */
    float discRate=0f;
    String[] listPrice;
    String[] listPrices;
    String[] listQty;
    String[] tmUnit;
    String[] tmIDs;
    ArrayList<String> headerFooter;
    /**
     * Set by SaveBill once the items are stored. From then on onPause returns at once, so the
     * blank rows written by initSharedPrefValue are not overwritten with this order's rows.
     */
    boolean isOrderclose=false;
    boolean isNewOrder=false;
    /**
     * Settings passed with the total to Utility.roundToMultipleOf. The gap between the exact and
     * the rounded total is shown as extra when rounding went up and as discount when it went down.
     */
    int precision;
    int rounding;
    private Picture pic=null;
    public boolean fromMe=false;
    HorizontalScrollView horizontalScrollView;
    // Sends the bill's items and serial numbers to the server one by one, waiting on the
    // "strok"/"strerr" preference flags after each, then sends the bill itself if the last one succeeded.
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {

            SharedPreferences.Editor editor;
            // Task sends arg1 1 once it had a connection and got through its image loop without an
            // exception. It sends 0, with any error text in obj, when there was no connection or
            // an upload threw.
            if (msg.arg1 == 1) {

                // Both flags are cleared before any send, so a result left over from an earlier
                // upload cannot be read as this one's.
                editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", false);
                editor.apply();

                ServerData data = new ServerData();
                boolean ok = false;
                boolean err;

                ArrayList<BillItem> list = db.getBillItemForBill(bill.getID());
                for (int i = 0; i < list.size(); i++) {
                    // Each item gets its own cycle of clearing the flags, sending, then polling
                    // them. The next item is sent only after strok or strerr turned true for this
                    // one, and a strerr does not end the loop.
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = prefs.edit();
                    editor.putBoolean("strok", false);
                    editor.putBoolean("strerr", false);
                    editor.apply();
                    BillItem item = list.get(i);
                    data.sendBillItemToServer(unitID, item, AddOrderActivity.this);
                    do {
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        ok = prefs.getBoolean("strok", false);
                        err = prefs.getBoolean("strerr", false);
                    } while (!ok && !err);
                }

                // Serial numbers follow the same cycle as the items and are sent only after every
                // item has been answered.
                ArrayList<BillSN> list2 = db.getBillSNForBill(bill.getID());
                for (int i = 0; i < list2.size(); i++) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    editor = prefs.edit();
                    editor.putBoolean("strok", false);
                    editor.putBoolean("strerr", false);
                    editor.apply();
                    BillSN sn = list2.get(i);
                    data.sendBillSNToServer(unitID, sn, AddOrderActivity.this);
                    do {
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        ok = prefs.getBoolean("strok", false);
                        err = prefs.getBoolean("strerr", false);
                    } while (!ok && !err);
                }
                // ok holds the flag from the last item or serial sent. With no items and no
                // serials it is still false, so the bill itself is not sent.
                if (ok)
                    data.sendBillToServer(bill, AddOrderActivity.this);
            } else {
                editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", true);
                editor.apply();
            }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });


    /**
     * True only for a non-empty string of ASCII letters: "abc" matches, while "ab1" and "" do not.
     */
    public boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }

    /**
     * Right-pads w with spaces up to id characters. FillSpaces("ab", 4) gives "ab  ", and a w that
     * is already id characters or longer comes back unchanged.
     */
    public String FillSpaces(String w, int id) {
        if (w.length() >= id)
            return w;
        else {
            int count = id - w.length();

            for (int i = 0; i < count; i++) {
                w += " ";
            }
            return w;
        }

    }

    /**
     * Opens the order screen from MainActivity's order button (extras payTypeID, the unit's order bill
     * type, orderID and isOrderOpen). An open order, saved and not sent yet, is shown to print or send;
     * otherwise the form that onPause kept is read back.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // The locale is applied before setContentView, so the layout's strings are in the saved language.
        lang = prefs.getString("language", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_add_order);
        db = DatabaseController.getInstance(this);
        // Sets Utility's price and quantity decimals from the same priceFloat and qtyFloat
        // settings that customFormatPrice reads, so Utility's formatting and the footer use the
        // same digits.
        Utility.setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));

        Intent intent = getIntent();
        // payTypeID selects the bill type whose price level, stock direction, cash privilege and
        // auto-post flag the rest of the screen reads.
        payTypeID = intent.getStringExtra("payTypeID");
        BillID = intent.getStringExtra("orderID");
        isOrderOpen = intent.getBooleanExtra("isOrderOpen", false);
        fromMain = prefs.getBoolean("fromMain", false);
        // A new screen starts without a customer; a recreated one keeps the one chosen.
        if (savedInstanceState == null) {
            custID = null;
            ID = null;
            ContraAccID = null;
        }

        // unitID keeps its previous static value when the unitID setting is absent.
        unitID = prefs.getString("unitID", unitID);
        storeID = db.getDistStoreID();
        String sales = db.getMainSalesman(unitID, lang);
        // getMainSalesman gives " " when there is no salesman, else a tab-separated row whose
        // first field is the id, so "12\tName" gives salesmanID "12" and " " gives null.
        salesmanID = sales.equals(" ") ? null : sales.split("\t")[0];
        rounding = prefs.getInt("rounding", 0);
        precision = prefs.getInt("precision", 0);
        // An auto-print value of 1 for the unit makes SaveBill and printBill go straight to
        // printing.
        autoPrintFlag = db.getAutoPrint(unitID) == 1;
        wifiDefault = prefs.getInt("wifide", 0) == 1;
        BTDefault = prefs.getInt("btde", 0) == 1;
        noPrev = prefs.getInt("noprev", 0) == 1;
        padding = prefs.getInt("padding", padding);
        padding_bottom = prefs.getInt("padding_bottom", padding_bottom);
        ImagePath = prefs.getInt("DIST_LOGO", 0) == 1 ? Environment.getExternalStorageDirectory() + "/ObtaVik/bLogo.jpg"
                : prefs.getString("print_img", "");
        firstPeriod = prefs.getString("firstPeriod", firstPeriod);
        endPeriod = prefs.getString("endPeriod", endPeriod);
        checkCustBalance = prefs.getBoolean("ccbb", false);
        // As BillDetailActivity passes it to the bill page: true when the unit may show the remaining balance.
        NoRemain = db.getNoRemainPriv(unitID) == 0;
        // One flag per price level for the material picker; no level is shown as a column.
        checkPrice.clear();
        for (String name : db.getAllNamePricesWithCheck())
            checkPrice.add(0);

        // the rest of the form that onPause keeps
        curIndex = prefs.getInt("o_curIndex", 0);
        payIndex = prefs.getInt("o_payIndex", 0);
        BillPayNotes = prefs.getString("o_bpnotes", "");
        BillPayValue = prefs.getFloat("o_bpval", 0);
        BillPayValueDef = prefs.getFloat("o_bpvaldef", 0);

        // Currencies are "id\tname\trate"; the order is in the one at curIndex, its rate shown in ItextEqu.
        cursID.clear();
        curVal.clear();
        for (String cur : db.getAllCurrency(lang)) {
            cursID.add(cur.split("\t")[0]);
            curVal.add(cur.split("\t")[2]);
        }
        // curIndex must be below the number of currency rows, since get(curIndex) reads it
        // directly. With no rows at all, curID and EQ keep their previous values.
        if (!cursID.isEmpty()) {
            curID = cursID.get(curIndex);
            EQ = Utility.tryParseFloatf(curVal.get(curIndex));
            ((TextView) findViewById(R.id.ItextEqu)).setText(curVal.get(curIndex));
        }
        ((TextView) findViewById(R.id.ItextDate)).setText(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        Spinner spType = (Spinner) findViewById(R.id.spinnerPaytype);
        // The saved position is selected before the listener is attached, and from then on the
        // listener keeps payIndex in step with the user's choice.
        spType.setSelection(payIndex);
        spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tvTotalItem = (TextView) findViewById(R.id.ItextTotalItem);
        tvTVAT = (TextView) findViewById(R.id.ItextTVAT);
        tvDisc = (EditText) findViewById(R.id.ItextDisc);
        tvExtra = (EditText) findViewById(R.id.ItextExtra);
        tvTotalDisc = (EditText) findViewById(R.id.ItextTotalDisc);
        tvTotalExtra = (EditText) findViewById(R.id.ItextTotalExtra);
        tvTotal = (TextView) findViewById(R.id.ItextTotal);
        totalqty_val = (TextView) findViewById(R.id.ItextTotalQty);
        // These flags are the static values current at this moment, so the total-quantity row and
        // the overall discount and extra fields follow whatever the flags hold when the screen
        // opens.
        findViewById(R.id.IlayoutTotalQty).setVisibility(showTotalQty ? View.VISIBLE : View.GONE);
        findViewById(R.id.IeditDisc).setEnabled(enableDiscountTotal);
        findViewById(R.id.IeditExtra).setEnabled(enableExtraTotal);

        // The ten item rows; a column the bill type does not show stays hidden.
        LinearLayout rows = (LinearLayout) findViewById(R.id.Irows);
        for (int i = 0; i < _names.length; i++) {
            LinearLayout line = new LinearLayout(this);
            rows.addView(line);
            _names[i] = cell(line, true, "Material", false);
            _qtys[i] = cell(line, true, "Qty", true);
            _pris[i] = cell(line, true, "Price", true);
            _totals[i] = cell(line, true, "Total", true);
            _VATs[i] = cell(line, showVAT || showTTC, "VAT", true);
            _bonuses[i] = cell(line, showBonus, "Bonus", true);
            _products[i] = cell(line, showProductDate, "Production date", false);
            _expires[i] = cell(line, showExpireDate, "Expiry date", false);
            _classes[i] = cell(line, showClass, "Class", false);
            _Discountss[i] = cell(line, showDiscountitem, "Discount", true);
            _DiscountPers[i] = cell(line, showDiscountitem, "Discount %", true);
            _Extras[i] = cell(line, showExtraitem, "Extra", true);
            _ExtraPers[i] = cell(line, showExtraitem, "Extra %", true);
            // The unit button shows the row's unit name and is hidden unless showUnit is set.
            _unit[i] = new Button(this);
            _unit[i].setVisibility(showUnit ? View.VISIBLE : View.GONE);
            line.addView(_unit[i]);
            _snbtn[i] = new Button(this);
            _snbtn[i].setText("SN");
            _snbtn[i].setVisibility(hideSN ? View.GONE : View.VISIBLE);
            line.addView(_snbtn[i]);

            // the row as onPause kept it
            mIDs[i] = prefs.getString("o_mID" + i, "");
            // A fresh SnStruct per row, so serials typed before the screen was paused are not
            // kept.
            snData[i] = new SnStruct();
            snData[i].MatID = mIDs[i];
            mUnits[i] = prefs.getString("o_u" + i, "");
            mUnitNames[i] = prefs.getString("o_un" + i, "");
            defPrice[i] = prefs.getString("o_def" + i, "");
            prisCheck[i] = prefs.getBoolean("o_pc" + i, false);
            _names[i].setText(prefs.getString("o_n" + i, ""));
            // A row without a saved quantity starts at 1, the same default that
            // initSharedPrefValue writes.
            _qtys[i].setText(prefs.getString("o_q" + i, "1"));
            _pris[i].setText(prefs.getString("o_p" + i, ""));
            _totals[i].setText(prefs.getString("o_t" + i, ""));
            _unit[i].setText(mUnitNames[i]);
            // The price cell is editable only where a price had to be typed or
            // allowChangeSellPrice allowed it, and the total cell only with allowChangeSellPrice.
            _pris[i].setEnabled(prisCheck[i]);
            _totals[i].setEnabled(allowChangeSellPrice);
            UpdateSnBtnStatus(i);
        }
        // Runs after the saved rows are restored, so the open order's items replace them.
        if (isOrderOpen)
            showOpenOrder();

        // Typing a name and pressing enter finds its material, the customer field its customer.
        for (int i = 0; i < _names.length; i++) {
            final int row = i;
            // The action key on a name cell runs findMaterial for that row. The row number is
            // copied into the final row variable because the listener runs later.
            _names[i].setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    findMaterial(v.getText().toString(), row);
                    return true;
                }
            });
            // Typing in a quantity or price cell recomputes that row's total and the footer
            // through updateTotals.
            keepTotals(_qtys[i], row);
            keepTotals(_pris[i], row);
        }
        // Row -1 means only the footer is recomputed when the overall discount or extra percent
        // changes.
        keepTotals((EditText) findViewById(R.id.IeditDisc), -1);
        keepTotals((EditText) findViewById(R.id.IeditExtra), -1);
        // Brings the footer in line with the restored rows before the user types anything.
        updateTotals(-1);
        ((EditText) findViewById(R.id.IeditCustomer)).setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                findCustomer(v.getText().toString());
                return true;
            }
        });
        // A scan fills the first row without a material (onActivityResult reads it into row index).
        findViewById(R.id.Iscan_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looks for the first row whose mIDs entry is empty. When all ten rows hold a
                // material, index stops at 9, so the scan writes into the last row.
                index = 0;
                while (index < mIDs.length - 1 && !mIDs[index].equals(""))
                    index++;
                // IntentIntegrator starts the barcode scanner, and its result comes back through
                // onActivityResult.
                new IntentIntegrator(AddOrderActivity.this).initiateScan();
            }
        });
        findViewById(R.id.Iadd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dialog 10 asks for confirmation, then checks serial numbers, minimum prices,
                // materials and quantities before anything is saved.
                showDialog(10);
            }
        });
    }

    /** An EditText of an item row, hidden when its column is not shown. */
    private EditText cell(LinearLayout line, boolean shown, String hint, boolean number) {
        EditText e = new EditText(this);
        e.setHint(hint);
        e.setSingleLine(true);
        if (number)
            e.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        e.setVisibility(shown ? View.VISIBLE : View.GONE);
        // Number cells are 150 pixels wide and text cells 300. A hidden cell is still added, so
        // every row has the same children in the same order.
        line.addView(e, new LinearLayout.LayoutParams(number ? 150 : 300, LinearLayout.LayoutParams.WRAP_CONTENT));
        return e;
    }

    /** Shows the open order BillID: its customer and items. It is stored already, so it is not saved again. */
    private void showOpenOrder() {
        Bill order = db.getBill(BillID);
        ContraAccID = order.getAccCustID();
        // The stored bill holds the customer's account id, so the customer id is looked up from
        // that account.
        custID = db.getCustomerID(ContraAccID);
        ID = custID;
        ((EditText) findViewById(R.id.IeditCustomer)).setText(db.getCustomerName(custID, lang));
        ((TextView) findViewById(R.id.ItextDate)).setText(order.getDate());
        ((EditText) findViewById(R.id.IeditNotes)).setText(order.getNotes());
        Items = db.getBillItemForBill(BillID);
        // Every row is blanked first, so rows past the order's item count do not keep restored
        // values. An order with more than ten items shows only its first ten.
        for (int i = 0; i < _names.length; i++) {
            mIDs[i] = "";
            _names[i].setText("");
            _qtys[i].setText("1");
            _pris[i].setText("");
            _totals[i].setText("");
            if (i >= Items.size())
                continue;
            BillItem item = Items.get(i);
            int u = item.getUnit();
            mIDs[i] = item.getMatID();
            mUnits[i] = String.valueOf(u);
            mUnitNames[i] = db.getUnitName(mIDs[i], u);
            _names[i].setText(db.getMaterialName(mIDs[i], lang));
            // the quantity in the item's own unit: Qty1 for unit 1, else Qty2..Qty5
            _qtys[i].setText(Utility.formatQty(u <= 1 ? item.getQty1()
                    : new float[]{item.getQty2(), item.getQty3(), item.getQty4(), item.getQty5()}[u - 2]));
            // Stored prices are in the base currency. Dividing by the bill's own currency value
            // shows them as they were entered: 3000 at a rate of 1500 shows 2.
            _pris[i].setText(Utility.formatPrice(item.getPrice() / order.getCurrencyVal()));
            updateTotals(i);
        }
        // The add button is disabled, so the stored order cannot be saved a second time from this
        // screen.
        findViewById(R.id.Iadd_btn).setEnabled(false);
    }

    /** Keeps the totals current while e is typed in: its row's total (row -1: none) and the order's. */
    private void keepTotals(EditText e, final int row) {
        e.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, so the footer always matches the cells. updateTotals
                // writes total, VAT and footer fields, none of which carry this watcher, so the
                // call does not feed back into itself.
                updateTotals(row);
            }
        });
    }

    /**
     * Row row's total and VAT when it holds a material, then the order's totals as findMaterial sets
     * them: items, VAT, the discount and extra rates of IeditDisc/IeditExtra and the rows' own, and the
     * total rounded by precision and rounding, the difference booked as extra or discount.
     */
    private void updateTotals(int row) {
        // A row is recomputed only when it has a material and a quantity. An empty row keeps
        // whatever text its total cell holds, and that text still counts in the sum below.
        if (row >= 0 && !mIDs[row].equals("") && !_qtys[row].getText().toString().equals("")) {
            // Example: quantity 3 and price 2.5 give a line value of 7.5.
            double lineVal = Utility.tryParseDouble(_qtys[row].getText().toString()) * Utility.tryParseDouble(_pris[row].getText().toString());
            _totals[row].setText(Utility.formatPrice(lineVal));
            double rate = db.getMateialVAT(mIDs[row]);
            // With showVAT the VAT comes on top of the line: 100 at 10 percent gives 10. With
            // showTTC the line already includes it: 110 at 10 percent gives 110 / 1.1 * 0.1 = 10.
            if (showVAT)
                _VATs[row].setText("" + (lineVal * rate / 100));
            if (showTTC)
                _VATs[row].setText("" + (lineVal / (1 + rate / 100) * rate / 100));
        }
        double total = 0, discItems = 0, extraItems = 0, qty = 0;
        totalVAT = 0;
        for (int i = 0; i < _names.length; i++) {
            total += Utility.tryParseDouble(_totals[i].getText().toString());
            if (showVAT)
                totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
            if (showDiscountitem)
                discItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
            if (showExtraitem)
                extraItems += Utility.tryParseDouble(_Extras[i].getText().toString());
            // Only rows with a material count toward the total quantity.
            if (!mIDs[i].equals(""))
                qty += Utility.tryParseDouble(_qtys[i].getText().toString());
        }
        // In TTC mode the VAT is already inside the line totals, so it is not added a second time.
        double vat = showTTC ? 0 : totalVAT;
        // IeditDisc and IeditExtra hold percents of the item total: 5 on a total of 200 gives 10.
        double disc = Utility.tryParseDouble(((EditText) findViewById(R.id.IeditDisc)).getText().toString()) * total / 100;
        double extra = Utility.tryParseDouble(((EditText) findViewById(R.id.IeditExtra)).getText().toString()) * total / 100;
        // Example: item total 200, no VAT, a 5 percent discount of 10 and no extra give 190. If
        // that exact total were 190.4 and roundToMultipleOf returned 190, diff is 0.4 and is added
        // to the discount fields; if it returned 191, diff is -0.6 and goes to the extra fields.
        double result = total + extra + vat - disc - discItems + extraItems;
        result -= result * discRate / 100;
        double rounded = Utility.roundToMultipleOf(result, precision, rounding);
        double diff = result - rounded;
        tvTotalItem.setText(customFormatPrice(total));
        tvTVAT.setText(showTTC ? "" : customFormatPrice(totalVAT));
        tvDisc.setText(customFormatPrice(disc + Math.max(diff, 0)));
        tvTotalDisc.setText(customFormatPrice(disc + discItems + Math.max(diff, 0)));
        tvExtra.setText(customFormatPrice(extra + Math.max(-diff, 0)));
        // tvTotalExtra also carries the VAT, which is 0 in TTC mode, so it shows everything added
        // on top of the item total.
        tvTotalExtra.setText(customFormatPrice(extra + extraItems + vat + Math.max(-diff, 0)));
        tvTotal.setText(customFormatPrice(rounded));
        if (showTotalQty)
            totalqty_val.setText(customFormatPrice(qty));
    }


    @Override
    protected void onPause() {
        super.onPause();
        // After SaveBill nothing is saved here, so the blank rows that initSharedPrefValue wrote
        // stay in place for the next order.
        if (isOrderclose)
            return;
        // Both orientation branches write the same keys. Any other orientation value saves
        // nothing.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor edit = sharedPrefs.edit();
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                edit.putString("o_n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                edit.putString("o_q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                edit.putString("o_p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                edit.putString("o_t" + i, totals[i]);
                // o_length records the row count, which is 10 with these arrays.
                edit.putInt("o_length", names.length);
                Log.i("o_lengthP", names.length + "");
                edit.putBoolean("o_pc" + i, prisCheck[i]);
                edit.putString("o_mID" + i, mIDs[i]);
                edit.putString("o_u" + i, mUnits[i]);
                edit.putString("o_un" + i, mUnitNames[i]);
                edit.putString("o_def" + i, defPrice[i]);
                edit.putInt("o_curIndex", curIndex);
                edit.putInt("o_payIndex", payIndex);
                edit.putString("o_bpnotes", BillPayNotes);
                edit.putFloat("o_bpval", BillPayValue);
                edit.putFloat("o_bpvaldef", BillPayValueDef);
            }

            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so the next onCreate already reads these values.
            edit.apply();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor edit = sharedPrefs.edit();
            // Same save as the landscape branch.
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                edit.putString("o_n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                edit.putString("o_q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                edit.putString("o_p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                edit.putString("o_t" + i, totals[i]);
                edit.putInt("o_length", names.length);
                edit.putBoolean("o_pc" + i, prisCheck[i]);
                edit.putString("o_mID" + i, mIDs[i]);
                edit.putString("o_u" + i, mUnits[i]);
                edit.putString("o_un" + i, mUnitNames[i]);
                edit.putString("o_def" + i, defPrice[i]);
                edit.putInt("o_curIndex", curIndex);
                edit.putInt("o_payIndex", payIndex);
                edit.putString("o_bpnotes", BillPayNotes);
                edit.putFloat("o_bpval", BillPayValue);
                edit.putFloat("o_bpvaldef", BillPayValueDef);
            }

            edit.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Parsed for every result; only the scan branch below uses it.
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        // Request code 1 is the Bluetooth enable request started by dialog 3, SaveBill and
        // printBill. When it succeeds, the print screen they were about to open is opened now.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Intent i = new Intent(this, PrintActivity.class);
                    SharedPreferences sharedPrefs0 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    // PrinterType chooses the screen: PrintingActivity for Bixolon, PrintXprinter
                    // for Xprinter or PRO-V, PrintNewDesign for Epson with Design 2, and
                    // PrintActivity for anything else.
                    String printerType = sharedPrefs.getString("PrinterType", "Epson");
                    String designType = sharedPrefs.getString("DesignType", "Design 1");
                    if (printerType.equals("Bixolon")) {
                        i = new Intent(this, PrintingActivity.class);
                    } else if (printerType.equals("Xprinter") || printerType.equals("PRO-V")) {
                        i = new Intent(this, PrintXprinter.class);
                    } else if (printerType.equals("Epson")) {
                        if (designType.equals("Design 2")) {
                            i = new Intent(this, PrintNewDesign.class);
                        }
                    }
                    i.putExtra("BeginDate", BeginDate);
                    i.putExtra("visit", visitID);
                    i.putExtra("pathID", pathID);
                    i.putExtra("accID", ContraAccID);
                    i.putExtra("ID", ID);
                    i.putExtra("from_Order", true);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK) {

            if (scanResult != null) {
                // Null contents mean the scanner came back without a code.
                if (scanResult.getContents() == null) {
                    Toast.makeText(AddOrderActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        // look up the scanned material and its price and unit
                        Intent intent1 = intent;
                        // The scanned text is searched like typed text, and the first match is
                        // taken even when several materials match.
                        String mNum = intent1.getStringExtra("SCAN_RESULT");
                        _names[index].setText(mNum);
                        ArrayList<String> materialList = new ArrayList<String>();

                        materialList = db.getAllMaterial(mNum.toLowerCase(), lang);
                        // With no match, the row's name is cleared and nothing else in the row
                        // changes.
                        if (materialList.isEmpty()) {
                            Toast.makeText(getApplicationContext(), R.string.invoice_infound, Toast.LENGTH_LONG).show();
                            _names[index].setText("");
                        } else {
                            mIDs[index] = materialList.get(0).split("\t")[0];
                            String mName = materialList.get(0).split("\t")[1];
                            // warn if the material is already in another row
                            for (int i = 0; i < _names.length; i++) {
                                if (_names[i].getText().toString().equals(mName)) {
                                    Toast to = Toast.makeText(this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                                    to.setGravity(Gravity.CENTER, 0, 0);
                                    to.show();
                                }
                            }


                            _names[index].setText(mName);
                            Editable etext = _names[index].getText();
                            Selection.setSelection(etext, etext.length());
                            int u = Utility.tryParseInt(materialList.get(0).split("\t")[2]);
                            mUnits[index] = String.valueOf(u);
                            mUnitNames[index] = db.getUnitName(mIDs[index], u);
                            if (showUnit) {
                                _unit[index].setText(mUnitNames[index]);
                            }
                            // A material with a single unit gets its unit button disabled, since
                            // there is nothing to switch to.
                            if (db.getAllUnit(mIDs[index]).size() == 1) {
                                _unit[index].setEnabled(false);
                            }
                            ArrayList<Float> unitPrice = new ArrayList<>();
                            unitPrice = db.getUnitPrices(mIDs[index], u);
                            // Price level of the bill type; values above 12 are treated as 0,
                            // which means no level.
                            int pricType = db.getDefaultBillPriceType(payTypeID);
                            if (pricType > 12) {
                                pricType = 0;
                            }
                            float price = 0;
                            if (pricType > 0) {
                                // Level 9 is the customer's last price, so levels 1 to 8 read
                                // index level - 1 and levels 10 to 12 skip over it with index
                                // level - 2: level 8 reads index 7 and level 10 reads index 8.
                                if (pricType > 9) {
                                    price = unitPrice.get(pricType - 1 - 1);
                                } else {
                                    if (pricType == 9) {
                                        CustPrice cp = new CustPrice(db);
                                        price = cp.getCustLastPrice(ID, mIDs[index]);
                                        // The last price is per base unit, so for a larger unit it
                                        // is multiplied by the unit rate: 2 at a rate of 12 gives
                                        // 24.
                                        if (u > 1) {
                                            price = (db.getUnitRate(mIDs[index], u) * price);
                                        }
                                    } else {
                                        price = unitPrice.get(pricType - 1);
                                    }
                                }
                            } else {
                                _pris[index].setEnabled(true);
                                prisCheck[index] = true;
                            }
                            // No price found: the cell opens for typing, and when the material has
                            // a minimum price it is prefilled with that price in the order
                            // currency.
                            if (price == 0) {
                                // no default price: let the user enter one
                                _pris[index].setEnabled(true);
                                prisCheck[index] = true;
                                defPrice[index] = "";
                                _pris[index].setSelectAllOnFocus(true);
                                _pris[index].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        _pris[index].selectAll();
                                    }
                                });
                                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                                minPrice = minPrice / EQ;
                                if (minPrice > 0) {
                                    _pris[index].setText(String.valueOf(minPrice));
                                    defPrice[index] = String.valueOf(minPrice);
                                }
                            } else {
                                if (allowChangeSellPrice) {
                                    _pris[index].setEnabled(true);
                                    prisCheck[index] = true;
                                }
                                TextView tEQ=(TextView) findViewById(R.id.ItextEqu);
                                // The price is shown in the order currency: 3000 at EQ 1500 shows
                                // 2.0.
                                _pris[index].setText(""+price/EQ);
                                defPrice[index] =  (price+"");
                                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                                minPrice = minPrice / EQ;
                                // A price below the material's minimum, in the same currency, is
                                // raised to the minimum.
                                if (Utility.tryParseDouble(_pris[index].getText().toString()) <minPrice ){
                                    _pris[index].setText(String.valueOf(minPrice));
                                    defPrice[index] = String.valueOf(minPrice);
                                }
                                if(! (_qtys[index].getText().toString().equals(""))) {
                                    _totals[index].setText(Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())+"");
                                }
                            }

                        }


                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Handle cancel
            Toast toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_LONG);
            // Reached for a cancelled scan only; a cancelled Bluetooth request has request code 1
            // and stops at the first branch without a message.
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_order, menu);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // Print and send work from the saved bill and the preferences. For every item the call is
        // still passed on to the superclass.
        switch (item.getItemId()) {
            case R.id.m_print_order:
                printBill();
                break;
            case R.id.m_send_order:
                sendBill();
                break;
            default:
                break;
        }

        return super.onMenuItemSelected(featureId, item);
    }

    public void showDialogonButton(final ArrayList<String> matarialList, final int index) {
        // Single-choice list built from "id\tname" rows. OK writes the chosen id and name into row
        // index without looking up a unit or price; an empty list shows a toast and no dialog.
        if (matarialList.size() == 0) {
            Toast.makeText(getBaseContext(), "there is no material", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] dd = new String[matarialList.size()];
        final String[] dd_IDs = new String[matarialList.size()];
        for (int i = 0; i < matarialList.size(); i++) {
            dd[i] = matarialList.get(i).split("\t")[1];
            dd_IDs[i] = matarialList.get(i).split("\t")[0];
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.invoice_logo);
        alertDialog.setTitle(R.string.inoice_chos_mat);
        EditText search = new EditText(getApplicationContext());
        alertDialog.setView(search);
        alertDialog.setSingleChoiceItems(dd, checkeditem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        checkeditem = item;
                    }
                }
        ).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mIDs[index] = (dd_IDs[checkeditem]);
                _names[index].setText(dd[checkeditem]);
            }
        }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener()
                             {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {

                                 }
                             }
        );
        alertDialog.show();
    }

    /**
     * Parses the yyyy/MM/dd HH:mm:ss form used in ItextDate, in the default locale; any parse
     * failure gives null.
     */
    public Date convertToDate(String dateTime) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            return format.parse(dateTime);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        // Dialogs by id: 2 asks whether to print after saving, 1 asks to confirm and blanks the
        // saved form, 10 confirms and checks the order before saving, and 3 and every other id, 0
        // included, ask for Bluetooth or Wi-Fi printing. The Activity caches each dialog after its
        // first creation.
        switch (id) {

            case 2:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_print)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                showDialog(3);
                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                // No print: the saved form and pay fields are cleared and
                                // MainActivity is opened with the visit, path and customer extras.
                                Intent intent = new Intent(AddOrderActivity.this, MainActivity.class);
                                intent.putExtra("BeginDate", BeginDate);
                                intent.putExtra("visit", visitID);
                                intent.putExtra("pathID", pathID);
                                intent.putExtra("accID", ContraAccID);
                                intent.putExtra("ID", ID);

                                initSharedPrefValue();
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                final SharedPreferences.Editor editor = preferences.edit();


                                editor.remove("o_enote");
                                editor.remove("o_dnote");
                                editor.remove("o_bpvaldef");
                                editor.remove("o_bpval");
                                editor.remove("o_bpnotes");

                                BillPayNotes = "";
                                BillPayValue = 0;
                                BillPayValueDef = 0;
                                DNote = "";
                                ENote = "";

                                editor.apply();
                                startActivity(intent);


                            }
                        })

                        .create();

            case 1:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_back_msg)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // Yes only blanks the saved rows; the screen stays open with its
                                // current cells.
                                initSharedPrefValue();
                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        })

                        .create();
            case 10:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_Question)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                //check BN
                                for (int i = 0; i < mIDs.length; i++) {
                                    // First pass over the rows that hold a material with the
                                    // serial flag. A partly filled serial list must match the
                                    // quantity, and when the bill type's direction makes serials
                                    // compulsory for the material the list must be complete. The
                                    // first failing row stops the save, and its message gives the
                                    // row number counted from 1.
                                    boolean hasBN = false;

                                    if (!mIDs[i].equals("")) {
                                        hasBN = (db.getSnFlagPriv(mIDs[i]) != 0);
                                        if (hasBN) {
                                            if (!snData[i].data.isEmpty() && snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_qty_notequal1) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                return;
                                            } else {
                                                // True marks an outgoing bill type, which tests the
                                                // material's out flag; false tests its in flag.
                                                if (db.getBillTypeInOut(payTypeID) == true) { //output

                                                    if (db.getSnFlagOutPriv(mIDs[i]) != 0) {
                                                        if (snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_must_insert) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                } else {//input

                                                    if (db.getSnFlagInPriv(mIDs[i]) != 0) {
                                                        if (snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_must_insert) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                {
                                    int i;
                                    // curQty stays 1, so EQ is simply the rate of the chosen
                                    // currency.
                                    double curQty = 1;
                                    // Second pass: the first row with no price, or a price below
                                    // the material's minimum in the order currency, is raised to
                                    // the minimum, its row and the footer are recomputed, and the
                                    // save stops so the user sees the new price.
                                    for (i = 0; i < mIDs.length; i++) {
                                        if (!mIDs[i].equals("")) {


                                            float minprice = db.getMateialMinPrice(mIDs[i], Utility.tryParseInt(mUnits[i]), MinPriceNum, ID);
                                            EQ = Utility.tryParseFloatf(curVal.get(curIndex));
                                            EQ = (float) (EQ * curQty);
                                            minprice = minprice / EQ;
                                            // Example: a minimum of 3000 at a rate of 1500 is 2,
                                            // so a typed 1.5 is raised to 2.0.
                                            if (_pris[i].getText().toString().isEmpty() || Utility.tryParseDouble(_pris[i].getText().toString()) < minprice) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_minprice_msg), Toast.LENGTH_LONG).show();
                                                _pris[i].setText(String.valueOf(minprice));
                                                _pris[i].requestFocus();

                                                if (!_qtys[i].getText().toString().equals("")) {
                                                    _totals[i].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[i].getText().toString())
                                                            * Utility.tryParseDouble(_pris[i].getText().toString())));

                                                    if (showVAT == true) {
                                                        double lineVal = Utility.tryParseDouble(_totals[i].getText().toString());
                                                        double lineVAT = lineVal * db.getMateialVAT(mIDs[i]) / 100;
                                                        _VATs[i].setText("" + lineVAT);

                                                    }
                                                    if (showTTC == true) {
                                                        double lineVal = Utility.tryParseDouble(_totals[i].getText().toString());
                                                        double pretxrate = 1 + db.getMateialVAT(mIDs[i]) / 100;
                                                        double preVal = lineVal / pretxrate;
                                                        double lineVAT = preVal * db.getMateialVAT(mIDs[i]) / 100;
                                                        _VATs[i].setText("" + lineVAT);


                                                    }

                                                    // The footer is rebuilt from every row's cells;
                                                    // setting the price above has already triggered
                                                    // updateTotals through the price cell's watcher.
                                                    float sum = 0;
                                                    for (int k = 0; k < _names.length; k++) {
                                                        if (!_totals[k].getText().toString().equals("")) {

                                                            sum += Utility.tryParseDouble(_totals[k].getText().toString());
                                                        }
                                                    }
                                                    tvTotalItem.setText("" + customFormatPrice(sum));

                                                    totalVAT = 0;
                                                    if (showVAT == true) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_VATs[k].getText().toString().equals("")) {

                                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());
                                                            }
                                                        }
                                                    }
                                                    if (showTTC == true) {
                                                        tvTVAT.setText("");
                                                    } else {
                                                        tvTVAT.setText("" + customFormatPrice(totalVAT));
                                                    }

                                                    EditText IdiscEdit = (EditText) findViewById(R.id.IeditDisc);
                                                    IdiscEdit.setEnabled(enableDiscountTotal);
                                                    EditText IextEdit = (EditText) findViewById(R.id.IeditExtra);
                                                    IextEdit.setEnabled(enableExtraTotal);

                                                    double Gdiscr, Gextr, GdiscrI, GextrI;
                                                    Gdiscr = IdiscEdit.getText().toString().equals("") ? 0 : Utility.tryParseDouble(IdiscEdit.getText().toString()) * sum / 100;
                                                    Gextr = IextEdit.getText().toString().equals("") ? 0 : Utility.tryParseDouble(IextEdit.getText().toString()) * sum / 100;

                                                    if (discRate > value) discRate = value;

                                                    GdiscrI = 0;
                                                    if (showDiscountitem) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_Discountss[k].getText().toString().equals("")) {
                                                                GdiscrI += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                                            }
                                                        }
                                                    }

                                                    GextrI = 0;
                                                    if (showExtraitem) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_Extras[k].getText().toString().equals("")) {
                                                                GextrI += Utility.tryParseDouble(_Extras[k].getText().toString());
                                                            }
                                                        }
                                                    }
                                                    tvDisc.setText("" + customFormatPrice(Gdiscr));
                                                    tvTotalDisc.setText("" + customFormatPrice(Gdiscr + GdiscrI));
                                                    tvExtra.setText("" + customFormatPrice(Gextr));
                                                    if (showTTC == true) {
                                                        tvTotal.setText("" + customFormatPrice(sum - Gdiscr - GdiscrI + Gextr + GextrI));
                                                    } else {
                                                        tvTotal.setText("" + customFormatPrice(sum - Gdiscr - GdiscrI + Gextr + totalVAT + GextrI));
                                                    }
                                                    if (showTTC == true) {
                                                        tvTotalExtra.setText("" + customFormatPrice(Gextr + GextrI));
                                                    } else {
                                                        tvTotalExtra.setText("" + customFormatPrice(Gextr + GextrI + totalVAT));
                                                    }
                                                    // Round the discounted total and book the rounding difference as extra or discount
                                                    double totalperim = Utility.tryParseDouble(tvTotal.getText().toString());
                                                    // Example: with discRate 0 and a total of 190.4 that
                                                    // rounds to 190, diff is 0.4 and is added to both
                                                    // discount fields; a total rounded upward gives a
                                                    // negative diff that goes to the extra fields.
                                                    double discallperim = discRate * totalperim / 100;
                                                    double ttpiwithdics = totalperim - discallperim;
                                                    ttpiwithdics = Utility.roundToMultipleOf(ttpiwithdics, precision, rounding);
                                                    double diff = (totalperim - discallperim) - ttpiwithdics;
                                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                                    if (diff < 0) {
                                                        tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)));
                                                        tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)));
                                                    } else {
                                                        tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)));
                                                        tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)));
                                                    }
                                                    tvTotal.setText("" + customFormatPrice(ttpiwithdics));
                                                }
                                                // Only the first row below its minimum is handled
                                                // per tap, so the user has to confirm again.
                                                return;
                                            }
                                        }
                                    }
                                }

                                // Third pass over the rows with a material: fl fails on a name
                                // that checkExists does not find, fl2 on a row whose quantity and
                                // bonus are both 0, fl3 on an empty price. The loop stops at the
                                // first failure, leaving i or par1 on that row.
                                boolean fl = true, fl2 = true, fl3 = true;
                                int par1 = -1;

                                int i;
                                for (i = 0; i < mIDs.length; i++) {

                                    if (mIDs[i].equals("")) continue;

                                    if (!db.checkExists(_names[i].getText().toString())) {

                                        fl = false;
                                        break;
                                    }


                                    // A row with a bonus but no quantity still passes; only a
                                    // quantity and a bonus that are both 0 fail.
                                    if (_bonuses != null) {
                                        if (Utility.tryParseFloatf(_bonuses[i].getText().toString()) == 0.0f &&
                                                Utility.tryParseFloatf(_qtys[i].getText().toString()) == 0.0f) {

                                            par1 = i;

                                            fl2 = false;
                                            break;
                                        }
                                    } else {
                                        if (Utility.tryParseFloatf(_qtys[i].getText().toString()) == 0.0f) {
                                            par1 = i;
                                            fl2 = false;
                                            break;
                                        }
                                    }

                                    if (_pris[i].getText().toString().equals("")) {
                                        fl3 = false;
                                        break;
                                    }

                                }


                                if (fl == false || fl2 == false || fl3 == false) {


                                    if (fl == false) {

                                        Toast.makeText(getApplicationContext(), "invalid material", Toast.LENGTH_LONG).show();
                                        _names[i].requestFocus();


                                    } else {
                                        if (fl2 == false) {
                                            Toast.makeText(getApplicationContext(), R.string.invoice_invalid_qty, Toast.LENGTH_LONG).show();
                                            _qtys[par1].requestFocus();
                                        } else {
                                            if (fl3 == false) {


                                                // Id 0 has no case of its own and reaches the
                                                // default case, which builds the print-method
                                                // dialog.
                                                showDialog(0);

                                            }
                                        }
                                    }

                                } else {

                                    Spinner spType = (Spinner) findViewById(R.id.spinnerPaytype);
                                    spType.getSelectedItemId();
                                    db.getbCashPriv(payTypeID);

                                    // The cash dialog opens when the first pay type is selected
                                    // and the bill type has the cash privilege; in every other
                                    // case the order is saved at once.
                                    if ((int) spType.getSelectedItemId() == 0 && db.getbCashPriv(payTypeID) == 1) {  //CASH

                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                                        builder.setTitle(R.string.action_addpay);
                                        builder.setIcon(R.drawable.invoice_logo);

                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialogLayout = inflater.inflate(R.layout.inv_payment_cash, null);
                                        builder.setView(dialogLayout);

                                        final EditText editCurr = (EditText) dialogLayout.findViewById(R.id.editText1);
                                        final EditText editVal = (EditText) dialogLayout.findViewById(R.id.editText2);
                                        final EditText editTotal = (EditText) dialogLayout.findViewById(R.id.editText3);
                                        final EditText editRemain = (EditText) dialogLayout.findViewById(R.id.editText4);

                                        editCurr.setTextSize(18);
                                        editCurr.setTypeface(Typeface.SERIF);
                                        editCurr.setEnabled(false);

                                        editVal.setTextSize(18);
                                        editVal.setTypeface(Typeface.SERIF);
                                        editVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                        editTotal.setTextSize(18);
                                        editTotal.setTypeface(Typeface.SERIF);
                                        editTotal.setEnabled(false);

                                        editRemain.setTextSize(18);
                                        editRemain.setTypeface(Typeface.SERIF);
                                        editRemain.setEnabled(false);

                                        // The dialog starts from the unprefixed bpval and bpvaldef
                                        // settings, the same keys its OK button writes.
                                        BillPayValue = preferences.getFloat("bpval", 0.0f);
                                        BillPayValueDef = preferences.getFloat("bpvaldef", 0.0f);

                                        editCurr.setText(db.getCurName(curID, lang));
                                        editTotal.setText("" + Utility.tryParseDouble(tvTotal.getText().toString()));
                                        Editable etext = editVal.getText();
                                        Selection.setSelection(etext, etext.length());
                                        etext = editTotal.getText();
                                        Selection.setSelection(etext, etext.length());

                                        // Using inline class
                                        editVal.addTextChangedListener(new TextWatcher() {

                                            public void afterTextChanged(Editable s) {
                                            }

                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            // Remain is the paid amount minus the total: 250 paid
                                            // on 190 shows 60, and an empty field shows -190.
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                if (s.length() != 0) {
                                                    double remain = Utility.tryParseDouble(s.toString()) - Utility.tryParseDouble(tvTotal.getText().toString());
                                                    editRemain.setText(Utility.formatPrice(remain));
                                                } else {
                                                    editRemain.setText("" + -Utility.tryParseDouble(tvTotal.getText().toString()));
                                                }
                                            }
                                        });

                                        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                        myalertDialog = builder.create();
                                        myalertDialog.show();

                                        // The OK button is rewired after show() so that a refused
                                        // value leaves the dialog open; the builder's own listener
                                        // would close it on every tap.
                                        myalertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = preferences.edit();

                                                editor.putString("bpnotes", editTotal.getText().toString());
                                                if (editVal.getText().toString().length() != 0) {
                                                    editor.putFloat("bpval", Utility.tryParseFloatf(editVal.getText().toString()));
                                                    // bpvaldef holds the paid amount in the base
                                                    // currency: 2 at EQ 1500 gives 3000.
                                                    editor.putFloat("bpvaldef", Utility.tryParseFloatf(editVal.getText().toString()) * EQ);
                                                    BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
                                                    BillPayValueDef = BillPayValue * EQ;
                                                } else {
                                                    editor.putFloat("bpval", 0.0f);
                                                    editor.putFloat("bpvaldef", 0.0f);
                                                    BillPayValue = 0.0f;
                                                    BillPayValueDef = 0.0f;

                                                }
                                                editor.apply();

                                                if (editVal.getText().toString().length() == 0) {
                                                    Toast.makeText(getApplicationContext(), "Invalid Value", Toast.LENGTH_LONG).show();
                                                } else {
                                                    BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
                                                    // With pay type 0, a payment above 0 but below the
                                                    // total is refused: 150 on a total of 190 keeps the
                                                    // dialog open, while a typed 0 passes and the order
                                                    // is saved.
                                                    if (payIndex == 0 && BillPayValue > 0 && BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString())) {

                                                        Toast.makeText(getApplicationContext(), "Invalid Value", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        SaveBill();
                                                        myalertDialog.dismiss();
                                                    }
                                                }


                                            }
                                        });

                                        myalertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                Boolean wantToCloseDialog = true;
                                                if (wantToCloseDialog)
                                                    myalertDialog.dismiss();

                                            }
                                        });
                                    } else {

                                        // Any pay type other than cash saves without asking for a
                                        // payment.
                                        SaveBill();
                                    }

                                }

                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        })

                        .create();

            // Print-method dialog for id 3, also built for any id without a case of its own.
            default:
            case 3:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.print_with)

                        .setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                // If the adapter is off, the enable request starts with code 1 and
                                // onActivityResult opens the print screen once Bluetooth is on.
                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!bluetoothAdapter.isEnabled()) {
                                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableBluetooth, 1);

                                } else {

                                    Intent intent = new Intent(AddOrderActivity.this, PrintActivity.class);

                                    SharedPreferences sharedPreferences =
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String printerType = sharedPreferences.getString("PrinterType", "Epson");

                                    String getDesignType = sharedPreferences.getString("DesignType", "Design 1");

                                    if (printerType.equals("Bixolon")) {
                                        intent = new Intent(AddOrderActivity.this, PrintingActivity.class);
                                    }
                                    else if (printerType.equals("Xprinter") || printerType.equals("PRO-V")) {
                                        intent = new Intent(AddOrderActivity.this, PrintXprinter.class);
                                    }
                                    else if (printerType.equals("Epson") && getDesignType.equals("Design 2")){
                                        intent = new Intent(AddOrderActivity.this, PrintNewDesign.class);
                                    }

                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);
                                    intent.putExtra("from_Order", true);
                                    intent.putExtra("ID", ID);

                                    // The saved rows and the pay and note fields are cleared
                                    // before the print screen opens, so the next visit to this
                                    // screen starts from a blank form.
                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();


                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                }
                            }
                        })

                        .setNegativeButton(R.string.print_wifi, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // With noprev set, the bill HTML is loaded into an offscreen
                                // WebView that starts a system print job when the page finishes
                                // loading, and VisitActivity opens at the same time; without it,
                                // WifiActivity opens.
                                if (noPrev) {
                                    myWebView = getInvoiceWebView();

                                    Intent intent = new Intent(AddOrderActivity.this, VisitActivity.class);
                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);
                                    intent.putExtra("ID", ID);

                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();

                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                } else {

                                    Intent intent = new Intent(AddOrderActivity.this, WifiActivity.class);
                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);

                                    intent.putExtra("ff", "ff");
                                    intent.putExtra("ID", ID);
                                    intent.putExtra("from_Order", true);

                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();

                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                }
                            }
                        })

                        .create();

        }
    }

	/**
	 * Hands the loaded WebView to the system print service under the app name plus " Print Test",
	 * with default attributes. The page must have finished loading, which getInvoiceWebView
	 * ensures by calling this from onPageFinished.
	 */
	private void createWebPrintJob(WebView view) {

		// Get a PrintManager instance
		PrintManager printer = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		PrintDocumentAdapter printDocumentAdapter = view.createPrintDocumentAdapter();

		String jobName = getString(R.string.app_name) + " Print Test";

		// Create a print job with name and adapter instance
		printer.print(jobName, printDocumentAdapter,
				(new PrintAttributes.Builder()).build());
	}

	/**
	 * Looks up customers matching m in lower case. No match clears the field, one match is taken
	 * at once, and several open a searchable list whose click sets custID, ID and ContraAccID the
	 * same way.
	 */
	private void findCustomer(String m) {
		final EditText editCustomer = (EditText) findViewById(R.id.IeditCustomer);
		ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
		customerArrayList = db.getAllCustomers(m.toLowerCase(), lang);
		if (customerArrayList.isEmpty()) {
			editCustomer.setText("");
		} else if (customerArrayList.size() == 1) {
			editCustomer.setText(customerArrayList.get(0).getName());
			custID = customerArrayList.get(0).getID();
			// ContraAccID is the customer's account, used by SaveBill for the budget check and by
			// getCustBalance.
			ContraAccID = db.getAccID(custID);
			ID = custID;
		} else {
			Log.d("inter is else ", "inter is else ");

			mNameCustomer = new String[customerArrayList.size()];
			mIDsCustomer = new String[customerArrayList.size()];
			for (int i = 0; i < customerArrayList.size(); i++) {
				mNameCustomer[i] = customerArrayList.get(i).getName();
				mIDsCustomer[i] = customerArrayList.get(i).getID();
			}

			// Several matches: let the user pick one from a filterable list
			final android.app.AlertDialog.Builder myalertDialogbuilder = new android.app.AlertDialog.Builder(this);
			myalertDialogbuilder.setTitle(R.string.invoice_choose_Cust_title);
			myalertDialogbuilder.setIcon(R.drawable.invoice_logo);

			final EditText editText = new EditText(this);

			final ListView listview = new ListView(this);
			array_sort = new ArrayList<String>(Arrays.asList(mNameCustomer));
			array_id = new ArrayList<String>(Arrays.asList(mIDsCustomer));

			result = new String[array_sort.size()];
			for (int i = 0; i < array_sort.size(); i++) {
				result[i] = array_sort.get(i);
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(editText);
			layout.addView(listview);
			myalertDialogbuilder.setView(layout);
			listview.setAdapter(new CustomAlertAdapter(this, (ArrayList<String>) array_sort));

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The click relies on myalertDialog being the dialog shown at the end of this
					// method.
					myalertDialog.dismiss();
					// position indexes the filtered lists, which the search box keeps in step with
					// each other.
					String selectedItem = array_sort.get(position);
					String essID = array_id.get(position);
					editCustomer.setText(selectedItem);
					custID = essID;
					ID = custID;
					ContraAccID = db.getAccID(custID);
				}
			});
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					EditText editCustomer = (EditText) findViewById(R.id.IeditCustomer);

					textlength = editText.getText().length();


					// Each keystroke refilters from the full name and id arrays, ignoring case and
					// trimming the typed text; a name shorter than the text is skipped first.
					// Typing "al" keeps both "Salem" and "Alia".
					array_sort.clear();
					array_id.clear();
					for (int i = 0; i < mNameCustomer.length; i++) {
						if (textlength <= mNameCustomer[i].length()) {
							if (mNameCustomer[i].toLowerCase().contains(editText
									.getText().toString().toLowerCase().trim())) {
								array_sort.add(mNameCustomer[i]);
								array_id.add(mIDsCustomer[i]);
							}
						}
						result = new String[array_sort.size()];
						for (int k = 0; k < array_sort.size(); k++) {
							result[k] = array_sort.get(k);
						}

					}

					listview.setAdapter(new CustomAlertAdapter(AddOrderActivity.this,
							(ArrayList<String>) array_sort));

				}

			});

			myalertDialogbuilder.setNegativeButton(R.string.app_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Cancel also empties the customer field, but leaves custID, ID and
							// ContraAccID as they were.
							dialog.dismiss();
							editCustomer.setText("");
						}
					});

			myalertDialog = myalertDialogbuilder.show();
		}
	}

	/**
	 * Fills row rowIndex from the material name typed. No match clears the name; one match fills
	 * the row at once with unit, price, totals, bonus and a stock check; several open a picker in
	 * which a click fills row index and a long click fills or clears the next free row.
	 */
	private void findMaterial(String name, int rowIndex) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Utility's formats are set from the settings first, so prices written into the row use
		// the current decimals.
		Utility.setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("priceFloat", 0));
		// index is static and shared with the picker callbacks below, which write into this row
		// later, after this method has returned.
		index = rowIndex;
		ArrayList<String> allMaterial = db.getAllMaterial(name.toLowerCase(), lang);
		if (allMaterial.isEmpty()) {
			_names[index].setText("");
		} else if (allMaterial.size() == 1) {
			mIDs[index] = allMaterial.get(0).split("\t")[0];
			// A new material in the row drops any serial numbers typed for the previous one.
			snData[index] = new SnStruct();
			snData[index].MatID = mIDs[index];
			UpdateSnBtnStatus(index);
			String matName = allMaterial.get(0).split("\t")[1];
			for (int i = 0; i < _names.length; i++) {
				if (_names[i].getText().toString().equals(matName)) {
					Toast toast = Toast.makeText(this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			_names[index].setText(matName);
			Editable etext = _names[index].getText();
			Selection.setSelection(etext, etext.length());
			int unit = Utility.tryParseInt(allMaterial.get(0).split("\t")[2]);
			mUnits[index] = String.valueOf(unit);
			mUnitNames[index] = db.getUnitName(mIDs[index], unit);
			if (showUnit) {
				_unit[index].setText(mUnitNames[index]);
			}
			// The unit button of a single-unit material is disabled only while units are shown.
			if (db.getAllUnit(mIDs[index]).size() == 1 && showUnit) {
				_unit[index].setEnabled(false);
			}
			ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[index], unit);
			// The customer's own price level wins. 0 means the customer has none, and then the
			// bill type's default level applies, with values above 12 treated as none.
			int priceType = db.getPriceType(ID);
			float price = 0;
			if (priceType == 0) {
				int btypeID = db.getDefaultBillPriceType(payTypeID);
				if (btypeID > 12)
					btypeID = 0;
				// No level at all: the price stays 0 and the cell opens for typing.
				if (btypeID <= 0) {
					_pris[index].setEnabled(true);
					prisCheck[index] = true;
				} else if (btypeID > 9) {
					price = unitPrices.get(btypeID - 1 - 1);
				} else if (btypeID == 9) {
					CustPrice custPrice = new CustPrice(db);
					price = custPrice.getCustLastPrice(ID, mIDs[index]);
					if (unit > 1) {
						float unitRate = db.getUnitRate(mIDs[index], unit);
						price *= unitRate;
					}
				} else {
					price = unitPrices.get(btypeID - 1);
				}
			} else if (priceType > 9) {
				price = unitPrices.get(priceType - 1 - 1);
			} else if (priceType == 9) {
				CustPrice custPrice = new CustPrice(db);
				price = custPrice.getCustLastPrice(ID, mIDs[index]);
				if (unit > 1) {
					float unitRate = db.getUnitRate(mIDs[index], unit);
					price *= unitRate;
				}
			} else {
				price = unitPrices.get(priceType - 1);
			}

			// Price 0, from no level, an empty level or no last price: the cell opens for typing
			// and, when the material has a minimum price, is prefilled with it in the order
			// currency before the footer is recomputed.
			if (price == 0.0f) {
				_pris[index].setEnabled(true);
				prisCheck[index] = true;
				defPrice[index] = "";
				_pris[index].setSelectAllOnFocus(true);
				_pris[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_pris[index].selectAll();
					}
				});
				float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
				// EQ is reread from the selected currency before converting, so the current
				// currency choice applies.
				EQ = Utility.tryParseFloatf(curVal.get(curIndex));
				EQ = 1 * EQ;
				minPrice = minPrice / EQ;
				if (minPrice > 0) {
					_pris[index].setText(String.valueOf(minPrice));
					defPrice[index] = String.valueOf(minPrice);
					// Totals are computed only when the quantity cell holds text; the restored
					// default of "1" makes that the usual case.
					if (!_qtys[index].getText().toString().equals("")) {
						_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
								* Utility.tryParseDouble(_pris[index].getText().toString())));
						if (showVAT) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									* db.getMateialVAT(mIDs[index]) / 100));
						}
						if (showTTC) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
						}
						// Footer recompute: item total, VAT, percent discount and extra of the
						// item total, row discounts and extras, then discRate and rounding,
						// written into the same footer fields updateTotals fills.
						float total = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!_totals[i].getText().toString().equals("")) {
								total += Utility.tryParseDouble(_totals[i].getText().toString());
							}
						}
						tvTotalItem.setText("" + customFormatPrice(total));
						totalVAT = 0;
						if (showVAT) {
							for (int i = 0; i < _names.length; i++) {
								if (!_VATs[i].getText().toString().equals("")) {
									totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
								}
							}
						}
						if (showTTC) {
							tvTVAT.setText("");
						} else {
							tvTVAT.setText("" + customFormatPrice(totalVAT));
						}
						EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
						IeditDisc.setEnabled(enableDiscountTotal);
						EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
						IeditExtra.setEnabled(enableExtraTotal);
						double disc = 0;
						if (!IeditDisc.getText().toString().equals("")) {
							disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
						}
						double extra = 0;
						if (!IeditExtra.getText().toString().equals("")) {
							extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
						}
						if (discRate > value) {
							discRate = value;
						}
						double totalDiscAllItems = 0;
						if (showDiscountitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Discountss[i].getText().toString().equals("")) {
									totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
								}
							}
						}
						double totalExtraAllItems = 0;
						if (showExtraitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Extras[i].getText().toString().equals("")) {
									totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
								}
							}
						}
						tvDisc.setText("" + customFormatPrice(disc));
						tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
						tvExtra.setText("" + customFormatPrice(extra));
						if (showTTC) {
							tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
						} else {
							tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
						}
						if (showTTC) {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
						} else {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
						}
						// The total is read back from tvTotal, so discRate and rounding apply to
						// the value already formatted to the price decimals.
						double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
						total_result -= total_result * discRate / 100;
						double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
						double a = total_result - rounded;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
						// the rounding difference goes to the extra or to the discount
						if (a < 0) {
							tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
							tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
						} else {
							tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
							tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
						}
						tvTotal.setText("" + customFormatPrice(rounded));
						// The total cell stays read-only unless the seller may change prices.
						if (!allowChangeSellPrice) {
							_totals[index].setEnabled(false);
						}
					}
				}
			} else {
				// A price taken from a level stays read-only unless allowChangeSellPrice allows
				// editing.
				if (allowChangeSellPrice) {
					_pris[index].setEnabled(true);
					prisCheck[index] = true;
				}
				TextView text = (TextView) findViewById(R.id.ItextEqu);
				// The level price is divided by the rate shown in ItextEqu, which onCreate filled
				// from the same currency row as EQ.
				_pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
				String shownPrice = Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString()));
				Log.e("price price ", "" + price);
				Log.e("price price ", "" + text.getText().toString());
				Log.e("price price ", shownPrice);
				// defPrice keeps the level price before division by the rate.
				defPrice[index] = Utility.formatPrice(price);
				if (!_qtys[index].getText().toString().equals("")) {
					_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
							* Utility.tryParseDouble(_pris[index].getText().toString())));
					if (showVAT) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								* db.getMateialVAT(mIDs[index]) / 100));
					}
					if (showTTC) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
					}
					float total = 0;
					for (int i = 0; i < _names.length; i++) {
						if (!_totals[i].getText().toString().equals("")) {
							total += Utility.tryParseDouble(_totals[i].getText().toString());
						}
					}
					tvTotalItem.setText("" + customFormatPrice(total));
					totalVAT = 0;
					if (showVAT) {
						for (int i = 0; i < _names.length; i++) {
							if (!_VATs[i].getText().toString().equals("")) {
								totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
							}
						}
					}
					if (showTTC) {
						tvTVAT.setText("");
					} else {
						tvTVAT.setText("" + customFormatPrice(totalVAT));
					}
					EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
					IeditDisc.setEnabled(enableDiscountTotal);
					EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
					IeditExtra.setEnabled(enableExtraTotal);
					double disc = 0;
					if (!IeditDisc.getText().toString().equals("")) {
						disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
					}
					double extra = 0;
					if (!IeditExtra.getText().toString().equals("")) {
						extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
					}
					if (discRate > value) {
						discRate = value;
					}
					double totalDiscAllItems = 0;
					if (showDiscountitem) {
						for (int i = 0; i < _names.length; i++) {
							if (!_Discountss[i].getText().toString().equals("")) {
								totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
							}
						}
					}
					double totalExtraAllItems = 0;
					if (showExtraitem) {
						for (int i = 0; i < _names.length; i++) {
							if (!_Extras[i].getText().toString().equals("")) {
								totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
							}
						}
					}
					tvDisc.setText("" + customFormatPrice(disc));
					tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
					tvExtra.setText("" + customFormatPrice(extra));
					if (showTTC) {
						tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
					} else {
						tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
					}
					if (showTTC) {
						tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
					} else {
						tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
					}
					double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
					total_result -= total_result * discRate / 100;
					double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
					double a = total_result - rounded;
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
					if (a < 0) {
						tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
						tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
					} else {
						tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
						tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
					}
					tvTotal.setText("" + customFormatPrice(rounded));
				}
				// the price is kept at least at the material's minimum price
				float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
				EQ = Utility.tryParseFloatf(curVal.get(curIndex));
				EQ = 1 * EQ;
				minPrice = minPrice / EQ;
				// Example at rate 1500: a shown price of 2.0 against a minimum of 3000, which is
				// 2.0, is kept; a minimum of 4500 raises it to 3.0.
				if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
					_pris[index].setText(String.valueOf(minPrice));
					defPrice[index] = String.valueOf(minPrice);
					if (!_qtys[index].getText().toString().equals("")) {
						_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
								* Utility.tryParseDouble(_pris[index].getText().toString())));
						if (showVAT) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									* db.getMateialVAT(mIDs[index]) / 100));
						}
						if (showTTC) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
						}
						float total = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!_totals[i].getText().toString().equals("")) {
								total += Utility.tryParseDouble(_totals[i].getText().toString());
							}
						}
						tvTotalItem.setText("" + customFormatPrice(total));
						totalVAT = 0;
						if (showVAT) {
							for (int i = 0; i < _names.length; i++) {
								if (!_VATs[i].getText().toString().equals("")) {
									totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
								}
							}
						}
						if (showTTC) {
							tvTVAT.setText("");
						} else {
							tvTVAT.setText("" + customFormatPrice(totalVAT));
						}
						EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
						IeditDisc.setEnabled(enableDiscountTotal);
						EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
						IeditExtra.setEnabled(enableExtraTotal);
						double disc = 0;
						if (!IeditDisc.getText().toString().equals("")) {
							disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
						}
						double extra = 0;
						if (!IeditExtra.getText().toString().equals("")) {
							extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
						}
						if (discRate > value) {
							discRate = value;
						}
						double totalDiscAllItems = 0;
						if (showDiscountitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Discountss[i].getText().toString().equals("")) {
									totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
								}
							}
						}
						double totalExtraAllItems = 0;
						if (showExtraitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Extras[i].getText().toString().equals("")) {
									totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
								}
							}
						}
						tvDisc.setText("" + customFormatPrice(disc));
						tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
						tvExtra.setText("" + customFormatPrice(extra));
						if (showTTC) {
							tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
						} else {
							tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
						}
						if (showTTC) {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
						} else {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
						}
						double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
						total_result -= total_result * discRate / 100;
						double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
						double a = total_result - rounded;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
						if (a < 0) {
							tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
							tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
						} else {
							tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
							tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
						}
						tvTotal.setText("" + customFormatPrice(rounded));
					}
				}
				// The row total is written again from the final price, whether or not that price
				// was raised.
				if (!_qtys[index].getText().toString().equals("")) {
					_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
							* Utility.tryParseDouble(_pris[index].getText().toString())));
					if (showVAT) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								* db.getMateialVAT(mIDs[index]) / 100));
					}
					if (showTTC) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
					}
					float currentQtyCount = 0;
					float totalQtyCount = 0;
					// Bonus is bonusCount free per bonusTo ordered, pro rata and truncated: 1 free
					// per 10 with 25 ordered gives 2.5, shown as 2.
					if (showBonus) {
						float bonusTo = db.getMateialBonusTo(mIDs[index]);
						float bonusCount = db.getMateialBounusQty(mIDs[index]);
						currentQtyCount = Utility.tryParseFloatf(_qtys[index].getText().toString());
						totalQtyCount = bonusCount * currentQtyCount / bonusTo;
						_bonuses[index].setText("" + (int) totalQtyCount);
					}
					if (showBonus) {
						int bAutoPost = db.getbAutoPost(payTypeID);
						// For an outgoing, auto-posting bill type without negative stock, the row
						// is cleared when its stock in that unit is not above quantity plus bonus:
						// stock 27 against 25 + 2 is refused, since 27 <= 27.
						if (!matNegative
								&& db.getBillTypeInOut(payTypeID)
								&& !mIDs[index].equals("")
								&& bAutoPost == 1) {
							if (db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= totalQtyCount + currentQtyCount) {
								Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
								_names[index].setText("");
								mIDs[index] = "";
								snData[index] = new SnStruct();
								snData[index].MatID = mIDs[index];
								UpdateSnBtnStatus(index);
								_pris[index].setText("");
								prisCheck[index] = false;
								mUnits[index] = "";
								mUnitNames[index] = "";
								if (showUnit) {
									_unit[index].setText("");
								}
							}
						}
					}
				}
				// A second check for any quantity: stock of 0 or less clears the row, whatever
				// amount was ordered.
				int bAutoPost = db.getbAutoPost(payTypeID);
				if (!matNegative
						&& db.getBillTypeInOut(payTypeID)
						&& !mIDs[index].equals("")
						&& bAutoPost == 1) {
					float matQty = db.getMaterialQuantity(mIDs[index], unit);
					if (matQty <= 0) {
						Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
						_names[index].setText("");
						mIDs[index] = "";
						snData[index] = new SnStruct();
						snData[index].MatID = mIDs[index];
						UpdateSnBtnStatus(index);
						_pris[index].setText("");
						prisCheck[index] = false;
						mUnits[index] = "";
						mUnitNames[index] = "";
						if (showUnit) {
							_unit[index].setText("");
						}
					}
				}
			}
			// Locks the total cell again for whichever way the row was filled.
			if (!allowChangeSellPrice) {
				_totals[index].setEnabled(false);
			}
		} else {
			Log.d("inter is else ", "inter is else ");
			// Parallel candidate arrays: name, id, default unit, stock in that unit, shown price,
			// and the price levels of each candidate.
			mName = new String[allMaterial.size()];
			tmIDs = new String[allMaterial.size()];
			tmUnit = new String[allMaterial.size()];
			listQty = new String[allMaterial.size()];
			listPrice = new String[allMaterial.size()];
			array_price_new = new ArrayList<String[]>();
			listPrices = new String[8];
			for (int i = 0; i < allMaterial.size(); i++) {
				mName[i] = allMaterial.get(i).split("\t")[1];
				tmIDs[i] = allMaterial.get(i).split("\t")[0];
				tmUnit[i] = allMaterial.get(i).split("\t")[2];
				float materialQuantity = db.getMaterialQuantity(tmIDs[i], Utility.tryParseInt(tmUnit[i]));
				listQty[i] = "" + materialQuantity;
				// The shown price follows the same level rules as a single match and falls back to
				// the minimum price when the level gives 0.
				String priceMat = getPriceMat(tmIDs[i], tmUnit[i]);
				listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
				array_price_new.add(listPrices);
				listPrice[i] = priceMat;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.invoice_choose_mat_title);
			builder.setIcon(R.drawable.invoice_logo);
			final EditText editText = new EditText(this);
			final ListView listview = new ListView(this);
			array_sort = new ArrayList<String>(Arrays.asList(mName));
			array_id = new ArrayList<String>(Arrays.asList(tmIDs));
			array_unit = new ArrayList<String>(Arrays.asList(tmUnit));
			array_qty = new ArrayList<String>(Arrays.asList(listQty));
			array_price = new ArrayList<String>(Arrays.asList(listPrice));
			result = new String[array_sort.size()];
			for (int i = 0; i < array_sort.size(); i++) {
				result[i] = array_sort.get(i);
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			// Header row: Name, QTY and one title per price level that checkPrice flags with 1.
			LinearLayout header = new LinearLayout(this);
			header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			header.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(150,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			nameParams.setMargins(250, 0, 0, 0);
			TextView nameTitle = new TextView(this);
			nameTitle.setLayoutParams(nameParams);
			nameTitle.setText("Name");
			nameTitle.setPadding(2, 2, 2, 0);
			nameTitle.setTextSize(20);
			header.addView(nameTitle);
			LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(100,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			qtyParams.setMargins(160, 0, 0, 0);
			TextView qtyTitle = new TextView(this);
			qtyTitle.setLayoutParams(qtyParams);
			qtyTitle.setPadding(2, 2, 0, 0);
			qtyTitle.setTextSize(20);
			qtyTitle.setText("QTY");
			header.addView(qtyTitle);
			ArrayList<String> priceNames = db.getAllNamePricesWithCheck();
			for (int i = 0; i < priceNames.size(); i++) {
				if (checkPrice.get(i).equals(1)) {
					LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(150,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					priceParams.setMargins(0, 0, 0, 0);
					TextView priceTitle = new TextView(this);
					priceTitle.setLayoutParams(priceParams);
					priceTitle.setText(priceNames.get(i));
					priceTitle.setPadding(2, 2, 2, 0);
					priceTitle.setTextSize(20);
					header.addView(priceTitle);
				}
			}
			layout.addView(editText);
			layout.addView(header);
			layout.addView(listview);
			// The layout sits in a HorizontalScrollView, so price columns wider than the dialog
			// can be scrolled into view.
			horizontalScrollView = new HorizontalScrollView(this);
			horizontalScrollView.addView(layout);
			builder.setView(horizontalScrollView);
			listview.setAdapter(new CustomAlertAdapter(this, array_sort, array_qty, array_price, array_price_new));
			listview.setLongClickable(true);
			// A long click toggles a candidate. Checking fills the first free row rather than row
			// index, and unchecking clears every row holding that name; the dialog stays open, so
			// several materials can be added in one go.
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					CheckBox checkboxMat = (CheckBox) view.findViewById(R.id.checkboxMat);
					if (!checkboxMat.isChecked()) {
						checkboxMat.setChecked(true);
						// first empty row; when every row is taken the item is unchecked again
						int slot;
						for (slot = 0; slot < mIDs.length; slot++) {
							if (mIDs[slot].equals("")) {
								break;
							}
						}
						if (slot >= mIDs.length) {
							checkboxMat.setChecked(false);
							return true;
						}
						// Repeated long clicks fill successive empty rows.
						String NamesSelected = array_sort.get(position);
						mIDs[slot] = array_id.get(position);
						snData[slot] = new SnStruct();
						snData[slot].MatID = mIDs[slot];
						UpdateSnBtnStatus(slot);
						mUnits[slot] = array_unit.get(position);
						for (int i = 0; i < _names.length; i++) {
							if (_names[i].getText().toString().equals(NamesSelected)) {
								Toast toast = Toast.makeText(AddOrderActivity.this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						_names[slot].setText(NamesSelected);
						Editable etext = _names[slot].getText();
						Selection.setSelection(etext, etext.length());
						Editable etext2 = _qtys[slot].getText();
						Selection.setSelection(etext2, etext2.length());
						int unit = Utility.tryParseInt(array_unit.get(position));
						mUnits[slot] = String.valueOf(unit);
						mUnitNames[slot] = db.getUnitName(mIDs[slot], unit);
						if (showUnit) {
							_unit[slot].setText(mUnitNames[slot]);
						}
						ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[slot], unit);
						// The price level is chosen as in the single-match branch, here for the
						// free row slot.
						int priceType = db.getPriceType(ID);
						float price = 0;
						if (priceType == 0) {
							int btypeID = db.getDefaultBillPriceType(payTypeID);
							if (btypeID > 12)
								btypeID = 0;
							if (btypeID <= 0) {
								_pris[slot].setEnabled(true);
								prisCheck[slot] = true;
							} else if (btypeID > 9) {
								price = unitPrices.get(btypeID - 1 - 1);
							} else if (btypeID == 9) {
								CustPrice custPrice = new CustPrice(db);
								price = custPrice.getCustLastPrice(ID, mIDs[slot]);
								if (unit > 1) {
									float unitRate = db.getUnitRate(mIDs[slot], unit);
									price *= unitRate;
								}
							} else {
								price = unitPrices.get(btypeID - 1);
							}
						} else if (priceType > 9) {
							price = unitPrices.get(priceType - 1 - 1);
						} else if (priceType == 9) {
							CustPrice custPrice = new CustPrice(db);
							price = custPrice.getCustLastPrice(ID, mIDs[slot]);
							if (unit > 1) {
								float unitRate = db.getUnitRate(mIDs[slot], unit);
								price *= unitRate;
							}
						} else {
							price = unitPrices.get(priceType - 1);
						}
						if (price == 0.0f) {
							_pris[slot].setEnabled(true);
							prisCheck[slot] = true;
							defPrice[slot] = "";
							_pris[slot].setSelectAllOnFocus(true);
							// finalSlot copies slot for the click listener, since slot itself
							// changes in the loop and is not final.
							final int finalSlot = slot;
							_pris[slot].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									_pris[finalSlot].selectAll();
								}
							});
							float minPrice = db.getMateialMinPrice(mIDs[slot], Utility.tryParseInt(mUnits[slot]), MinPriceNum, ID);
							// Here EQ is used as it stands, as last set by onCreate or an earlier
							// lookup.
							EQ = 1 * EQ;
							minPrice = minPrice / EQ;
							if (minPrice > 0) {
								_pris[slot].setText(Utility.formatPrice(minPrice));
								defPrice[slot] = Utility.formatPrice(minPrice);
								if (!_qtys[slot].getText().toString().equals("")) {
									_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
											* Utility.tryParseDouble(_pris[slot].getText().toString())));
									if (showVAT) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												* db.getMateialVAT(mIDs[slot]) / 100));
									}
									if (showTTC) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
									}
									float total = 0;
									for (int i = 0; i < _names.length; i++) {
										if (!_totals[i].getText().toString().equals("")) {
											total += Utility.tryParseDouble(_totals[i].getText().toString());
										}
									}
									tvTotalItem.setText("" + customFormatPrice(total));
									totalVAT = 0;
									if (showVAT) {
										for (int i = 0; i < _names.length; i++) {
											if (!_VATs[i].getText().toString().equals("")) {
												totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
											}
										}
									}
									if (showTTC) {
										tvTVAT.setText("");
									} else {
										tvTVAT.setText("" + customFormatPrice(totalVAT));
									}
									EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
									IeditDisc.setEnabled(enableDiscountTotal);
									EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
									IeditExtra.setEnabled(enableExtraTotal);
									double disc = 0;
									if (!IeditDisc.getText().toString().equals("")) {
										disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
									}
									double extra = 0;
									if (!IeditExtra.getText().toString().equals("")) {
										extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
									}
									if (discRate > value) {
										discRate = value;
									}
									double totalDiscAllItems = 0;
									if (showDiscountitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Discountss[i].getText().toString().equals("")) {
												totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
											}
										}
									}
									double totalExtraAllItems = 0;
									if (showExtraitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Extras[i].getText().toString().equals("")) {
												totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
											}
										}
									}
									tvDisc.setText("" + customFormatPrice(disc));
									tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
									tvExtra.setText("" + customFormatPrice(extra));
									if (showTTC) {
										tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
									} else {
										tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
									}
									if (showTTC) {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
									} else {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
									}
									double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
									total_result -= total_result * discRate / 100;
									double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
									double a = total_result - rounded;
									PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
									if (a < 0) {
										tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
										tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
									} else {
										tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
										tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
									}
									tvTotal.setText("" + customFormatPrice(rounded));
								}
							}
						} else {
							if (allowChangeSellPrice) {
								_pris[slot].setEnabled(true);
								prisCheck[slot] = true;
							}
							TextView text = (TextView) findViewById(R.id.ItextEqu);
							// The level price is divided by the ItextEqu rate, the same as in the
							// single-match branch.
							_pris[slot].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
							defPrice[slot] = Utility.formatPrice(price);
							float minPrice = db.getMateialMinPrice(mIDs[slot], Utility.tryParseInt(mUnits[slot]), MinPriceNum, ID);
							EQ = 1 * EQ;
							minPrice = minPrice / EQ;
							if (Utility.tryParseDouble(_pris[slot].getText().toString()) < minPrice) {
								_pris[slot].setText(Utility.formatPrice(minPrice));
								defPrice[slot] = Utility.formatPrice(minPrice);
								if (!_qtys[slot].getText().toString().equals("")) {
									_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
											* Utility.tryParseDouble(_pris[slot].getText().toString())));
									if (showVAT) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												* db.getMateialVAT(mIDs[slot]) / 100));
									}
									if (showTTC) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
									}
									float total = 0;
									for (int i = 0; i < _names.length; i++) {
										if (!_totals[i].getText().toString().equals("")) {
											total += Utility.tryParseDouble(_totals[i].getText().toString());
										}
									}
									tvTotalItem.setText("" + customFormatPrice(total));
									totalVAT = 0;
									if (showVAT) {
										for (int i = 0; i < _names.length; i++) {
											if (!_VATs[i].getText().toString().equals("")) {
												totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
											}
										}
									}
									if (showTTC) {
										tvTVAT.setText("");
									} else {
										tvTVAT.setText("" + customFormatPrice(totalVAT));
									}
									EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
									IeditDisc.setEnabled(enableDiscountTotal);
									EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
									IeditExtra.setEnabled(enableExtraTotal);
									double disc = 0;
									if (!IeditDisc.getText().toString().equals("")) {
										disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
									}
									double extra = 0;
									if (!IeditExtra.getText().toString().equals("")) {
										extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
									}
									if (discRate > value) {
										discRate = value;
									}
									double totalDiscAllItems = 0;
									if (showDiscountitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Discountss[i].getText().toString().equals("")) {
												totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
											}
										}
									}
									double totalExtraAllItems = 0;
									if (showExtraitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Extras[i].getText().toString().equals("")) {
												totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
											}
										}
									}
									tvDisc.setText("" + customFormatPrice(disc));
									tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
									tvExtra.setText("" + customFormatPrice(extra));
									if (showTTC) {
										tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
									} else {
										tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
									}
									if (showTTC) {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
									} else {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
									}
									double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
									total_result -= total_result * discRate / 100;
									double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
									double a = total_result - rounded;
									PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
									if (a < 0) {
										tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
										tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
									} else {
										tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
										tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
									}
									tvTotal.setText("" + customFormatPrice(rounded));
								}
							}
							if (!_qtys[slot].getText().toString().equals("")) {
								Log.d("if (!_qtys[postion].getText().toString().equals", _qtys[slot].getText().toString());
								_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
										* Utility.tryParseDouble(_pris[slot].getText().toString())));
								if (showVAT) {
									_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
											* db.getMateialVAT(mIDs[slot]) / 100));
								}
								if (showTTC) {
									_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
								// Bonus and the stock check follow the same rules as the single
								// match, applied to the free row slot.
								float currentQtyCount = 0;
								float totalQtyCount = 0;
								if (showBonus) {
									float bonusTo = db.getMateialBonusTo(mIDs[slot]);
									float bonusCount = db.getMateialBounusQty(mIDs[slot]);
									currentQtyCount = Utility.tryParseFloatf(_qtys[slot].getText().toString());
									totalQtyCount = bonusCount * currentQtyCount / bonusTo;
									_bonuses[slot].setText("" + (int) totalQtyCount);
								}
								if (showBonus) {
									int bAutoPost = db.getbAutoPost(payTypeID);
									if (!matNegative
											&& db.getBillTypeInOut(payTypeID)
											&& !mIDs[slot].equals("")
											&& bAutoPost == 1
											&& db.getMaterialQuantity(mIDs[slot], Utility.tryParseInt(mUnits[slot])) <= totalQtyCount + currentQtyCount) {
										Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
										_names[slot].setText("");
										mIDs[slot] = "";
										snData[slot] = new SnStruct();
										snData[slot].MatID = mIDs[slot];
										UpdateSnBtnStatus(slot);
										_pris[slot].setText("");
										prisCheck[slot] = false;
										mUnits[slot] = "";
										mUnitNames[slot] = "";
										if (showUnit) {
											_unit[slot].setText("");
										}
									}
								}
							} else {
								Log.d("else (!_qtys[postion].else().toString().else", _qtys[slot].getText().toString());
							}
						}
						int bAutoPost = db.getbAutoPost(payTypeID);
						if (!matNegative
								&& db.getBillTypeInOut(payTypeID)
								&& !mIDs[slot].equals("")
								&& bAutoPost == 1) {
							float matQty = db.getMaterialQuantity(mIDs[slot], unit);
							if (matQty <= 0) {
								Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
								_names[slot].setText("");
								mIDs[slot] = "";
								snData[slot] = new SnStruct();
								snData[slot].MatID = mIDs[slot];
								UpdateSnBtnStatus(slot);
								_pris[slot].setText("");
								prisCheck[slot] = false;
								mUnits[slot] = "";
								mUnitNames[slot] = "";
								if (showUnit) {
									_unit[slot].setText("");
								}
							}
						}
						// The total quantity counts only rows with a material and is refreshed
						// after each long click.
						if (showTotalQty) {
							float qty = 0;
							for (int i = 0; i < _names.length; i++) {
								if (!mIDs[i].equals("")) {
									qty += Utility.tryParseDouble(_qtys[i].getText().toString());
								}
							}
							totalqty_val.setText("" + Utility.customFormatPrice(qty));
						}
						return true;
					}
					// Unchecking clears every row whose name equals the candidate's shown title,
					// along with its id, serials, price and unit.
					checkboxMat.setChecked(false);
					String NamesSelected = ((TextView) view.findViewById(R.id.textView_titllename)).getText().toString();
					for (int i = 0; i < _names.length; i++) {
						if (_names[i].getText().toString().equals(NamesSelected)) {
							_names[i].setText("");
							mIDs[i] = "";
							snData[i] = new SnStruct();
							snData[i].MatID = mIDs[i];
							UpdateSnBtnStatus(i);
							_pris[i].setText("");
							prisCheck[i] = false;
							mUnits[i] = "";
							mUnitNames[i] = "";
							if (showUnit) {
								_unit[i].setText("");
							}
						}
					}
					return true;
				}
			});
			// A click closes the picker and fills row index. The steps match the long click but
			// target the row being typed in, and cancel clears that same row.
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					myalertDialog.dismiss();
					String NamesSelected = array_sort.get(position);
					mIDs[index] = array_id.get(position);
					snData[index] = new SnStruct();
					snData[index].MatID = mIDs[index];
					UpdateSnBtnStatus(index);
					mUnits[index] = array_unit.get(position);
					for (int i = 0; i < _names.length; i++) {
						if (_names[i].getText().toString().equals(NamesSelected)) {
							Toast toast = Toast.makeText(AddOrderActivity.this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					_names[index].setText(NamesSelected);
					Editable etext = _names[index].getText();
					Selection.setSelection(etext, etext.length());
					Editable etext2 = _qtys[index].getText();
					Selection.setSelection(etext2, etext2.length());
					int unit = Utility.tryParseInt(array_unit.get(position));
					mUnits[index] = String.valueOf(unit);
					mUnitNames[index] = db.getUnitName(mIDs[index], unit);
					if (showUnit) {
						_unit[index].setText(mUnitNames[index]);
					}
					ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[index], unit);
					// The customer's level wins over the bill type's default, exactly as for a
					// single match.
					int priceType = db.getPriceType(ID);
					float price = 0;
					if (priceType == 0) {
						int btypeID = db.getDefaultBillPriceType(payTypeID);
						if (btypeID > 12)
							btypeID = 0;
						if (btypeID <= 0) {
							_pris[index].setEnabled(true);
							prisCheck[index] = true;
						} else if (btypeID > 9) {
							price = unitPrices.get(btypeID - 1 - 1);
						} else if (btypeID == 9) {
							CustPrice custPrice = new CustPrice(db);
							price = custPrice.getCustLastPrice(ID, mIDs[index]);
							if (unit > 1) {
								float unitRate = db.getUnitRate(mIDs[index], unit);
								price *= unitRate;
							}
						} else {
							price = unitPrices.get(btypeID - 1);
						}
					} else if (priceType > 9) {
						price = unitPrices.get(priceType - 1 - 1);
					} else if (priceType == 9) {
						CustPrice custPrice = new CustPrice(db);
						price = custPrice.getCustLastPrice(ID, mIDs[index]);
						if (unit > 1) {
							float unitRate = db.getUnitRate(mIDs[index], unit);
							price *= unitRate;
						}
					} else {
						price = unitPrices.get(priceType - 1);
					}
					if (price == 0.0f) {
						_pris[index].setEnabled(true);
						prisCheck[index] = true;
						defPrice[index] = "";
						_pris[index].setSelectAllOnFocus(true);
						_pris[index].setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								_pris[index].selectAll();
							}
						});
						float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
						// EQ is reread from the selected currency before the minimum price is
						// converted.
						EQ = Utility.tryParseFloatf(curVal.get(curIndex));
						EQ = 1 * EQ;
						minPrice = minPrice / EQ;
						if (minPrice > 0) {
							_pris[index].setText(Utility.formatPrice(minPrice));
							defPrice[index] = Utility.formatPrice(minPrice);
							if (!_qtys[index].getText().toString().equals("")) {
								_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
										* Utility.tryParseDouble(_pris[index].getText().toString())));
								if (showVAT) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											* db.getMateialVAT(mIDs[index]) / 100));
								}
								if (showTTC) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
							}
						}
					} else {
						if (allowChangeSellPrice) {
							_pris[index].setEnabled(true);
							prisCheck[index] = true;
						}
						TextView text = (TextView) findViewById(R.id.ItextEqu);
						// The level price is shown in the order currency; defPrice below keeps it
						// undivided.
						_pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
						Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
						defPrice[index] = Utility.formatPrice(price);
						float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
						EQ = Utility.tryParseFloatf(curVal.get(curIndex));
						EQ = 1 * EQ;
						minPrice = minPrice / EQ;
						if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
							_pris[index].setText(Utility.formatPrice(minPrice));
							defPrice[index] = Utility.formatPrice(minPrice);
							if (!_qtys[index].getText().toString().equals("")) {
								_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
										* Utility.tryParseDouble(_pris[index].getText().toString())));
								if (showVAT) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											* db.getMateialVAT(mIDs[index]) / 100));
								}
								if (showTTC) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
							}
						}
						if (!_qtys[index].getText().toString().equals("")) {
							Log.d("if (!_qtys[index].getText().toString().equals", _qtys[index].getText().toString());
							_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
									* Utility.tryParseDouble(_pris[index].getText().toString())));
							if (showVAT) {
								_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
										* db.getMateialVAT(mIDs[index]) / 100));
							}
							if (showTTC) {
								_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
										/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
							}
							float total = 0;
							for (int i = 0; i < _names.length; i++) {
								if (!_totals[i].getText().toString().equals("")) {
									total += Utility.tryParseDouble(_totals[i].getText().toString());
								}
							}
							tvTotalItem.setText("" + customFormatPrice(total));
							totalVAT = 0;
							if (showVAT) {
								for (int i = 0; i < _names.length; i++) {
									if (!_VATs[i].getText().toString().equals("")) {
										totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
									}
								}
							}
							if (showTTC) {
								tvTVAT.setText("");
							} else {
								tvTVAT.setText("" + customFormatPrice(totalVAT));
							}
							EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
							IeditDisc.setEnabled(enableDiscountTotal);
							EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
							IeditExtra.setEnabled(enableExtraTotal);
							double disc = 0;
							if (!IeditDisc.getText().toString().equals("")) {
								disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
							}
							double extra = 0;
							if (!IeditExtra.getText().toString().equals("")) {
								extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
							}
							if (discRate > value) {
								discRate = value;
							}
							double totalDiscAllItems = 0;
							if (showDiscountitem) {
								for (int i = 0; i < _names.length; i++) {
									if (!_Discountss[i].getText().toString().equals("")) {
										totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
									}
								}
							}
							double totalExtraAllItems = 0;
							if (showExtraitem) {
								for (int i = 0; i < _names.length; i++) {
									if (!_Extras[i].getText().toString().equals("")) {
										totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
									}
								}
							}
							tvDisc.setText("" + customFormatPrice(disc));
							tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
							tvExtra.setText("" + customFormatPrice(extra));
							if (showTTC) {
								tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
							} else {
								tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
							}
							if (showTTC) {
								tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
							} else {
								tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
							}
							double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
							total_result -= total_result * discRate / 100;
							double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
							double a = total_result - rounded;
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
							if (a < 0) {
								tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
								tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
							} else {
								tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
								tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
							}
							tvTotal.setText("" + customFormatPrice(rounded));
							float currentQtyCount = 0;
							float totalQtyCount = 0;
							if (showBonus) {
								float bonusTo = db.getMateialBonusTo(mIDs[index]);
								float bonusCount = db.getMateialBounusQty(mIDs[index]);
								currentQtyCount = Utility.tryParseFloatf(_qtys[index].getText().toString());
								totalQtyCount = bonusCount * currentQtyCount / bonusTo;
								_bonuses[index].setText("" + (int) totalQtyCount);
							}
							if (showBonus) {
								int bAutoPost = db.getbAutoPost(payTypeID);
								if (!matNegative
										&& db.getBillTypeInOut(payTypeID)
										&& !mIDs[index].equals("")
										&& bAutoPost == 1
										&& db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= totalQtyCount + currentQtyCount) {
									Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
									_names[index].setText("");
									mIDs[index] = "";
									snData[index] = new SnStruct();
									snData[index].MatID = mIDs[index];
									UpdateSnBtnStatus(index);
									_pris[index].setText("");
									prisCheck[index] = false;
									mUnits[index] = "";
									mUnitNames[index] = "";
									if (showUnit) {
										_unit[index].setText("");
									}
								}
							}
						} else {
							Log.d("else (!_qtys[index].else().toString().else", _qtys[index].getText().toString());
						}
					}
					// The zero-stock check runs for the clicked row even when its quantity cell is
					// empty.
					int bAutoPost = db.getbAutoPost(payTypeID);
					if (!matNegative
							&& db.getBillTypeInOut(payTypeID)
							&& !mIDs[index].equals("")
							&& bAutoPost == 1) {
						float matQty = db.getMaterialQuantity(mIDs[index], unit);
						if (matQty <= 0) {
							Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
							_names[index].setText("");
							mIDs[index] = "";
							snData[index] = new SnStruct();
							snData[index].MatID = mIDs[index];
							UpdateSnBtnStatus(index);
							_pris[index].setText("");
							prisCheck[index] = false;
							mUnits[index] = "";
							mUnitNames[index] = "";
							if (showUnit) {
								_unit[index].setText("");
							}
						}
					}
					if (showTotalQty) {
						float qty = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!mIDs[i].equals("")) {
								qty += Utility.tryParseDouble(_qtys[i].getText().toString());
							}
						}
						totalqty_val.setText("" + Utility.customFormatPrice(qty));
					}
				}
			});
			// Each keystroke refilters all six parallel lists from the full candidate arrays, so
			// positions passed to the click handlers stay aligned; price levels are fetched again
			// for each kept candidate.
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					textlength = editText.getText().length();
					array_sort.clear();
					array_id.clear();
					array_unit.clear();
					array_qty.clear();
					array_price.clear();
					array_price_new.clear();
					for (int i = 0; i < mName.length; i++) {
						if (textlength <= mName[i].length()
								&& mName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
							array_sort.add(mName[i]);
							array_id.add(tmIDs[i]);
							array_unit.add(tmUnit[i]);
							array_qty.add(listQty[i]);
							array_price.add(listPrice[i]);
							listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
							array_price_new.add(listPrices);
						}
						result = new String[array_sort.size()];
						for (int j = 0; j < array_sort.size(); j++) {
							result[j] = array_sort.get(j);
						}
					}
					listview.setAdapter(new CustomAlertAdapter(AddOrderActivity.this, array_sort, array_qty,
							array_price, array_price_new));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});
			// OK with a null listener just closes the picker and leaves the rows as the clicks set
			// them.
			builder.setPositiveButton("OK", null);
			// Cancel puts row index back to a blank row with quantity 1, clears every shown
			// optional cell and locks the price.
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					_names[index].setText("");
					mIDs[index] = "";
					snData[index] = new SnStruct();
					snData[index].MatID = mIDs[index];
					UpdateSnBtnStatus(index);
					_qtys[index].setText("1");
					_pris[index].setText("");
					_totals[index].setText("");
					if (showProductDate) {
						_products[index].setText("");
					}
					if (showExpireDate) {
						_expires[index].setText("");
					}
					if (showBonus) {
						_bonuses[index].setText("");
					}
					if (showClass) {
						_classes[index].setText("");
					}
					if (showVAT || showTTC) {
						_VATs[index].setText("");
					}
					if (showDiscountitem) {
						_Discountss[index].setText("");
						_DiscountPers[index].setText("");
					}
					if (showExtraitem) {
						_Extras[index].setText("");
						_ExtraPers[index].setText("");
					}
					prisCheck[index] = false;
					_pris[index].setEnabled(false);
					if (!allowChangeSellPrice) {
						_totals[index].setEnabled(false);
					}
				}
			});
			// show() returns the dialog, which is stored so the click handler can dismiss it.
			myalertDialog = builder.show();
			if (!allowChangeSellPrice) {
				_totals[index].setEnabled(false);
			}
		}
		// Refreshes the total quantity after whichever branch ran.
		if (showTotalQty) {
			float qty = 0;
			for (int i = 0; i < _names.length; i++) {
				if (!mIDs[i].equals("")) {
					qty += Utility.tryParseDouble(_qtys[i].getText().toString());
				}
			}
			totalqty_val.setText("" + customFormatPrice(qty));
		}
	}


    /**
     * Builds and stores the bill and its items from the rows and footer, then starts printing or
     * returns to MainActivity, depending on the auto-print settings.
     */
    public void SaveBill() {


        // ----- Order Save
        db.getUnSynchronizedBill();

        // With pay type 0, a payment above 0 but below the total is refused before anything is
        // stored.
        if (payIndex == 0) {
            if (BillPayValue > 0.0F) {
                if (BillPayValue < Utility.tryParseDouble(tvTotal.getText().toString())) {

                    Toast.makeText(getApplicationContext(), "Invalid Pay value", Toast.LENGTH_LONG).show();
                    return;
                }
            }
        }

        try {
            bill = new Bill();
            UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
            UUID.randomUUID().toString().toUpperCase();
            // A random upper-case UUID becomes the bill id and the MnrBillID of each item.
            String invID = UUID.randomUUID().toString().toUpperCase();

            EditText notes;
            TextView tvEqu = findViewById(R.id.ItextEqu);
            EQU=Utility.tryParseFloatf(tvEqu.getText().toString());

            bill.setID(invID);
            // Bill number is one past the larger of the stored maximum and the unit's invoice
            // code: maximum 0 with code 100 gives 101, maximum 150 with code 100 gives 151,
            // maximum 50 with code 100 gives 101.
            int number = db.getMaxBillNumber();
            int invCode = db.getInvCode(unitID);
            if (number == 0 || invCode > number) {
                bill.setNumber(invCode + 1);
            } else {
                bill.setNumber(number + 1);
            }
            TextView tvDate = findViewById(R.id.ItextDate);
            bill.setDate(tvDate.getText().toString());

            // The bill's customer is the account found for custID.
            bill.setAccCustID(db.getAccIDByCustID(custID));
            EditText custGet = findViewById(R.id.IeditCustomer);
            String customerName = custGet.getText().toString();
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor sh=sharedPreferences.edit();
            sh.putString("orderCustName",customerName);
            sh.apply();
            if (bill.getAccCustID().equals("")) {
                bill.setAccCustID("00000000-0000-0000-0000-000000000000");
            }

            CustName = db.getCustomerName(custID)  ;
            Log.i("custName", CustName + "");
            bill.setAccCustName(db.getCustomerName(custID));
            Spinner spinner=findViewById(R.id.spinnerPaytype);
            int value=(int)spinner.getSelectedItemId();
            // Pay type is the spinner's item id, 0 for the first entry.
            bill.setPayType((int)spinner.getSelectedItemId());

            bill.setAccAccountID("00000000-0000-0000-0000-000000000000");
            bill.setCurrencyID(curID);

            // The bill keeps the rate it was entered at, which showOpenOrder later divides stored
            // prices by.
            bill.setCurrencyVal(Utility.tryParseFloatf(tvEqu.getText().toString()));
            notes = findViewById(R.id.IeditNotes);


            bill.setAndNotePrefix(getResources().getString(R.string.android_inv_str) + ": " + "-");
            // AndNote is the bill type code, the prefix and the number joined: code "SO", prefix
            // "A" and number 101 give "SOA101".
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

            bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
            // Each footer amount is parsed from its text and multiplied by EQU, so the bill stores
            // base-currency amounts: 2 at a rate of 1500 stores 3000.
            bill.setTotalItem(Utility.tryParseDouble(tvTotalItem.getText().toString()) * EQU);
            bill.setTotalExtra(Utility.tryParseDouble(tvExtra.getText().toString()) * EQU);
            bill.setTotalDisc(Utility.tryParseDouble(tvDisc.getText().toString()) * EQU);
            // ItemDisc is the row discounts alone: the total discount minus the overall discount.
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

            // The payment in the base currency is booked as credit on an outgoing bill type and as
            // debit on an incoming one.
            if (db.getBillTypeInOut(payTypeID))
            {

                bill.setDebit(0.0F);
                bill.setCredit(BillPayValueDef);

            } else {

                bill.setDebit(BillPayValueDef);
                bill.setCredit(0.0F);
            }
            bill.setPayNotes(BillPayNotes);

            // The budget is read before the bill is stored; a budget of 0 skips both checks below.
            float budget = db.getAccountBudget(ContraAccID);

            db.createBill(bill);

            if (budget != 0) {
                // without the privilege to exceed the budget the bill is rolled back
                if (db.getbExcedActBudgetPriv(unitID) == 0) {
                    int budgetType = db.getAccountBudgetType(ContraAccID);
                    boolean exced = false;
                    // Budget type 1 compares the balance times EQ with the budget; type 2 counts
                    // only a negative balance, by its size; any other type never counts as
                    // exceeded.
                    switch (budgetType) {
                        case 1:
                            exced = getCustBalance(0) * EQ > budget;
                            break;
                        case 2:
                            exced = getCustBalance(0) < 0.0 && Math.abs(getCustBalance(0)) * EQ > budget;
                            break;
                    }
                    int bAuto = db.getbAutoEntry(bill.getBillTypeID());
                    // Only bill types with automatic entry are rolled back: the bill and the visit
                    // are deleted before any item is written, and the method returns.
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
            // The alert check repeats the test for units with the alert privilege and only shows a
            // warning.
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


            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            SharedPreferences.Editor myEditor = sharedPreference.edit();
            myEditor.putBoolean("invoice_flag", true);
            myEditor.apply();
            for (int i = 0; i < mIDs.length; i++) {
                if (!mIDs[i].equals("")) {
                    // One BillItem per row with a material, each numbered one past the largest
                    // stored item number.
                    BillItem item = new BillItem();
                    item.setID(UUID.randomUUID().toString().toUpperCase());
                    item.setMnrBillID(invID);
                    item.setNumber(db.getMaxBillItemNumber() + 1);
                    item.setMatID(mIDs[i]);
                    item.setStoreID(storeID);
                    item.setCostJobID("00000000-0000-0000-0000-000000000000");

                    // Unit 2 at a rate of 12 with 3 typed stores Qty1 as 36 and Qty2 as 3.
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

                    // Bonus is stored in base units, scaled by the unit rate like Qty1: 2 at a
                    // rate of 12 stores 24.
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
                    // Each item records the material's average cost at the moment of saving.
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
                    // VAT and its ratio are stored only when a VAT column is shown; otherwise both
                    // stay 0.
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


                    // Stock moves by the base-unit quantity plus bonus: out for an outgoing bill
                    // type, in otherwise, and only when the bill type auto-posts.
                    float m1Qty = item.getQty1() + item.getBonus1();

                    if (autoPost == 1) {

                        int InOut = db.getBillTypeInOut(payTypeID) ? -1 : 1;
                        db.setMaterialQty(mIDs[i], m1Qty, InOut);
                    }

                    // The last sell price is updated when level 10 applies, either as the
                    // customer's own level or, when the customer has none, as the bill type's
                    // default.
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
            Toast.makeText(getApplicationContext(), R.string.order_add_msg, Toast.LENGTH_LONG).show();
            ((Button) findViewById(R.id.Iadd_btn)).setEnabled(false);
            // From here on onPause skips saving the form.
            isOrderclose = true;

            initSharedPrefValue();
            try{

                EQU=Utility.tryParseFloatf(tvEqu.getText().toString());
                // Bluetooth printing through Utility is attempted at once; a failure only shows a
                // toast and the save goes on.
                Utility.printBluetooth(db,unitID,bill,lang,ImagePath,custID);

            }catch (Exception ex){

                Toast.makeText(getApplicationContext(),ex.getMessage()+"kokoerererer",
                        Toast.LENGTH_LONG).show();
            }


            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
            // Each picture is stored as an Image of the bill, numbered one past the largest stored
            // image number.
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

                    // Location.imageLocation must hold one entry per picture path, in the same
                    // order, since it is read at the same position.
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

            // The bill HTML is built for the printer type and written to ObtaVik/index.html under
            // external storage, replacing any earlier file; getInvoiceWebView prints from that
            // file. A failure deletes the file.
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


                File file2 = new File(Environment.getExternalStorageDirectory().toString() + "/ObtaVik/index.html");
                if(file2.exists())file2.delete();
                file2.createNewFile();
                BufferedWriter writer = new BufferedWriter(new FileWriter(file2));
                try {
                    writer.write(finalBillHtml);
                } finally {
                    writer.close();
                }
            }
            catch (Exception ex){
                ex.printStackTrace();
                new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").delete();
            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), e.getMessage(),
                    Toast.LENGTH_LONG).show();

            e.printStackTrace();
            if (!isOrderclose)
                return;
        }


        // A save that fails before the order is stored returns in the catch above, as do the
        // pay-value check and the budget rollback, so this step is reached only after a save.
        if (autoPrintFlag == true) {

            // Auto-print without a default method asks the user through dialog 2.
            if (wifiDefault == false && BTDefault == false) {

                showDialog(2);

            } else {
                if (wifiDefault == true) {

                    // Wi-Fi with noprev prints the HTML through the system print service and opens
                    // VisitActivity; without noprev WifiActivity opens.
                    if (noPrev) {
                         myWebView = getInvoiceWebView();

                        Intent intent = new Intent(this, VisitActivity.class);
                        intent.putExtra("BeginDate", BeginDate);
                        intent.putExtra("visit", visitID);
                        intent.putExtra("pathID", pathID);
                        intent.putExtra("accID", ContraAccID);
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


                        // Bluetooth off: the enable request starts with code 1 and
                        // onActivityResult opens the print screen after it succeeds.
                        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
                            Intent turnBTon = new Intent(
                                    BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(turnBTon, 1);
                        } else {

                            Intent intent = new Intent(this, PrintActivity.class);
                            SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String printerType = sharedPreference.getString("PrinterType", "Epson");
                            String designType =  sharedPreference.getString("DesignType", "Design 1");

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
            // Without auto-print, the screen clears the form and pay fields and returns to
            // MainActivity.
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

    /**
     * Blanks the saved form so the next onCreate starts with ten empty rows of quantity 1 and
     * currency and pay-type positions of 0. The pay and note keys are left for the callers to
     * remove.
     */
    public void initSharedPrefValue() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit();
        int count_tmp = names.length;
        for (int k = 0; k < names.length; k++) {
            Log.i("morshed", "morsheds");
            editor.putString("o_n" + k, "");
            editor.putString("o_q" + k, "1");
            editor.putString("o_p" + k, "");
            editor.putString("o_t" + k, "");
            editor.putBoolean("o_pc" + k, false);
            editor.putString("o_mID" + k, "");

            editor.putString("o_u" + k, "");
            editor.putString("o_un" + k, "");
            editor.putInt("o_length", 10);
            editor.putInt("o_curIndex", 0);
            editor.putInt("o_payIndex", 0);
            editor.putString("o_def" + k, "");

            if (showVAT || showTTC) {
                editor.putString("o_vat" + k, "");
            }

        }
        editor.putInt("o_length", 10);
        editor.apply();
    }

    /**
     * Writes the same blank form as initSharedPrefValue(), applies it three times over, then opens
     * MainActivity.
     */
    public void initSharedPrefValue(Boolean noteFlag) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit();
        for (int k = 0; k < names.length; k++) {
            Log.i("morshed", "morsheds");
            editor.putString("o_n" + k, "");
            editor.putString("o_q" + k, "1");
            editor.putString("o_p" + k, "");
            editor.putString("o_t" + k, "");
            editor.putBoolean("o_pc" + k, false);
            editor.putString("o_mID" + k, "");

            editor.putString("o_u" + k, "");
            editor.putString("o_un" + k, "");
            editor.putInt("o_length", 10);
            editor.putInt("o_curIndex", 0);
            editor.putInt("o_payIndex", 0);
            editor.putString("o_def" + k, "");

            if (showVAT || showTTC) {
                editor.putString("o_vat" + k, "");
            }

        }
        editor.putInt("o_length", 10);
        editor.apply();

        for (int k = 0; k < names.length; k++) {
            Log.i("morshed", "morsheds");
            editor.putString("o_n" + k, "");
            editor.putString("o_q" + k, "1");
            editor.putString("o_p" + k, "");
            editor.putString("o_t" + k, "");
            editor.putBoolean("o_pc" + k, false);
            editor.putString("o_mID" + k, "");

            editor.putString("o_u" + k, "");
            editor.putString("o_un" + k, "");
            editor.putInt("o_length", 10);
            editor.putInt("o_curIndex", 0);
            editor.putInt("o_payIndex", 0);
            editor.putString("o_def" + k, "");

            if (showVAT || showTTC) {
                editor.putString("o_vat" + k, "");
            }

        }
        editor.putInt("o_length", 10);
        editor.apply();

        for (int k = 0; k < names.length; k++) {
            Log.i("morshed", "morsheds");
            editor.putString("o_n" + k, "");
            editor.putString("o_q" + k, "1");
            editor.putString("o_p" + k, "");
            editor.putString("o_t" + k, "");
            editor.putBoolean("o_pc" + k, false);
            editor.putString("o_mID" + k, "");

            editor.putString("o_u" + k, "");
            editor.putString("o_un" + k, "");
            editor.putInt("o_length", 10);
            editor.putInt("o_curIndex", 0);
            editor.putInt("o_payIndex", 0);
            editor.putString("o_def" + k, "");

            if (showVAT || showTTC) {
                editor.putString("o_vat" + k, "");
            }

        }
        editor.putInt("o_length", 10);
        editor.apply();

        startActivity(new Intent(AddOrderActivity.this, MainActivity.class));
    }

    /**
     * Builds an offscreen WebView for ObtaVik/index.html under external storage. Printing
     * starts only after the page finishes loading.
     */
    WebView getInvoiceWebView() {

        WebView wv = new WebView(AddOrderActivity.this);

        wv.getSettings().setJavaScriptEnabled(true);
        wv.getSettings().setSaveFormData(true);
        wv.getSettings().setBuiltInZoomControls(true);
        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets the WebView load any link in the page itself.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                createWebPrintJob(view);
                // The field is cleared once printing has been handed off; until then it keeps the
                // WebView referenced while the page loads.
                myWebView = null;
            }
        };
        wv.setWebViewClient(webViewClient);
        String path = "file://" + Environment.getExternalStorageDirectory() + "/ObtaVik/index.html";
        wv.loadUrl(path);
        return wv;

    }

    /**
     * Menu print. With auto-print and a default method it prints straight away; with auto-print
     * and no method it asks through dialog 2; without auto-print it only clears the pay and note
     * fields.
     */
    public void printBill() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit();
        editor.putBoolean("from_detail", false);
        editor.putBoolean("from_visit", false);
        if (autoPrintFlag) {

            if (wifiDefault || BTDefault) {

                if (wifiDefault) {
                    if (noPrev) {
                        // Wi-Fi with noprev prints index.html through the system print service
                        // without opening another screen.
                        myWebView = getInvoiceWebView();
                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        editor1.remove("o_enote");
                        editor1.remove("o_dnote");
                        editor1.remove("o_bpvaldef");
                        editor1.remove("o_bpval");
                        editor1.remove("o_bpnotes");
                        BillPayNotes = "";
                        BillPayValue = 0;
                        BillPayValueDef = 0;
                        DNote = "";
                        ENote = "";
                        editor1.apply();
                    } else {
                        Intent intent = new Intent(AddOrderActivity.this, WifiActivity.class);
                        intent.putExtra("BeginDate", (BeginDate));
                        intent.putExtra("visit", (visitID));
                        intent.putExtra("pathID", (pathID));
                        intent.putExtra("accID", (ContraAccID));
                        intent.putExtra("ff", ("ff"));
                        intent.putExtra("from_Order", (true));
                        intent.putExtra("ID", ID);
                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        editor1.remove("o_enote");
                        editor1.remove("o_dnote");
                        editor1.remove("o_bpvaldef");
                        editor1.remove("o_bpval");
                        editor1.remove("o_bpnotes");
                        BillPayNotes = "";
                        BillPayValue = 0;
                        BillPayValueDef = 0;
                        DNote = "";
                        ENote = "";
                        editor1.apply();
                        startActivity(intent);
                    }
                } else if (BTDefault) {

                    BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    // If BT is not on, request that it be enabled.
                    if (!mBluetoothAdapter.isEnabled()) {
                        Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                        startActivityForResult(enableBtIntent, 1);
                    }
                    else {

                        Intent intent = new Intent(AddOrderActivity.this, PrintActivity.class);
                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        String printerType = preferences.getString("PrinterType", "Epson");
                        String designType = preferences.getString("DesignType", "Design 1");
                        if (printerType.equals("Bixolon")) {
                            intent = new Intent(AddOrderActivity.this, PrintingActivity.class);
                        } else if (printerType.equals("Xprinter") || printerType.equals("PRO-V")) {
                            intent = new Intent(AddOrderActivity.this, PrintXprinter.class);
                        } else if (printerType.equals("Epson") && (designType.equals("Design 2"))) {
                            intent = new Intent(AddOrderActivity.this, PrintNewDesign.class);
                        }
                        intent.putExtra("BeginDate", (BeginDate));
                        intent.putExtra("visit", (visitID));
                        intent.putExtra("pathID", (pathID));
                        intent.putExtra("accID", (ContraAccID));
                        intent.putExtra("ID", (ID));
                        intent.putExtra("from_Order", (true));
                        SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(
                                getApplicationContext()).edit();
                        editor1.remove("o_enote");
                        editor1.remove("o_dnote");
                        editor1.remove("o_bpvaldef");
                        editor1.remove("o_bpval");
                        editor1.remove("o_bpnotes");
                        BillPayNotes = "";
                        BillPayValue = 0;
                        BillPayValueDef = 0;
                        DNote = "";
                        ENote = "";
                        editor1.apply();
                        startActivity(intent);

                    }
                }
            } else {
                // Auto-print without a default method asks the user how to print.
                showDialog(2);
            }

        } else {
            SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).edit();
            editor1.remove("o_enote");
            editor1.remove("o_dnote");
            editor1.remove("o_bpvaldef");
            editor1.remove("o_bpval");
            editor1.remove("o_bpnotes");
            BillPayNotes = "";
            BillPayValue = 0;
            BillPayValueDef = 0;
            DNote = "";
            ENote = "";
            editor1.apply();
        }
    }

    /**
     * Enables row index's serial button when the serial flag for its material is non-zero. An
     * empty material id is passed to the lookup as it is.
     */
    public void UpdateSnBtnStatus(int index) {

        Boolean flag = (db.getSnFlagPriv(mIDs[index]) != 0 ? true : false);
        if (flag) {

            _snbtn[index].setEnabled(true);
        } else
            _snbtn[index].setEnabled(false);
    }

    /**
     * Always opens a new MainActivity; onBackPressed calls it after the default back handling.
     */
    public void goBack() {
        startActivity(new Intent(AddOrderActivity.this, MainActivity.class));
    }

    /**
     * Rebuilds all three patterns from scratch on each call, so digits never pile up: x = 2 and y
     * = 0 give "#,###,###,###,###0.00" for prices and "#,###,###,###0" for quantities.
     */
    public void setFormat(int x, int y) {

        PRICE_DIGIT = x;
        QTY_DIGIT = y;
        patternPrice = "#,###,###,###,###0";
        patternPrice_sec = "#,###,###,###,###";
        patternQty = "#,###,###,###0";
        if (x > 0) {
            patternPrice += ".";
            patternPrice_sec += ".";
        }
        if (y > 0) {
            patternQty += ".";
        }

        for (int i = 0; i < x; i++) {
            patternPrice += "0";
            patternPrice_sec += "0";
        }
        for (int i = 0; i < y; i++)
            patternQty += "0";

    }

    /**
     * Reads "priceFloat" and "qtyFloat" (default 0) on every call, so a change to those settings
     * takes effect on the next format. Locale.US fixes a dot decimal. No grouping: the totals shown
     * are parsed back when the order is saved, and "1,500" would parse as 0.
     */
    public String customFormatPrice(double value) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());

        int x, y;
        x = preferences.getInt("priceFloat", 00);
        y = preferences.getInt("qtyFloat", 00);

        setFormat(x, y);
        DecimalFormat formatter = (DecimalFormat) NumberFormat.getNumberInstance(Locale.US);
        // Values under 1000, negatives included, use the pattern ending in 0, so with x = 2 a
        // value of 0.5 prints "0.50". Larger values always have an integer digit, so 1234.5 prints
        // "1234.50".
        if (value < 1000)
            formatter.applyPattern(patternPrice);
        else
            formatter.applyPattern(patternPrice_sec);
        formatter.setGroupingUsed(false);
        Log.i("value in custom ", value + "");
        return formatter.format(value);
    }

    /**
     * Calls DirectCommander.SendOrder with the Inserver, instanse, Indatabase, Inusername and
     * Inpassword settings, each "" when absent; an exception is only printed.
     */
    public void sendBill() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String server, instance, username, password, database;
        server = preferences.getString("Inserver", "");
        instance = preferences.getString("instanse", "");
        username = preferences.getString("Inusername", "");
        password = preferences.getString("Inpassword", "");
        database = preferences.getString("Indatabase", "");

        DirectCommander DC = new DirectCommander(server, instance, database, username, password, this);
        try {
            DC.SendOrder();

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onBackPressed() {
        // The default back handling runs first, then MainActivity is started.
        super.onBackPressed();
        goBack();
    }

    /**
     * Shows "order"; the View parameter is the form a layout's onClick attribute needs to call it.
     */
    public void Change(View view) {


        Toast.makeText(getApplicationContext(), "order", Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns a unit's price levels as text: levels flagged 1 in curID, which receives the
     * checkPrice flags, are formatted, and all others become "-1". curID must not have more
     * entries than the list that getUnitPricesWithCheck returns.
     */
    public String[] getAllPrice(String id, String plv, ArrayList<Integer> curID) {

        int order = Utility.tryParseInt(plv);

        ArrayList<String> priceDef = new ArrayList<>();
        priceDef = db.getUnitPricesWithCheck(id, order);
        String[] price = new String[8];
        db.getAllNamePricesWithCheck();

        // Format the enabled price levels, mark the others with "-1"
        for (int i = 0; i < curID.size(); i++) {
            if (curID.get(i).equals(1)) {
                String a = Utility.formatPrice(Utility.tryParseDouble(priceDef.get(i)));
                priceDef.set(i, a);

            } else
                priceDef.set(i, "-1");
        }
        // toArray into an 8-slot array leaves null in any slot past the list, or returns a larger
        // array when the list has more than 8 entries.
        price = (String[]) priceDef.toArray(new String[8]);

        return price;
    }
    /**
     * Price shown in the picker for the material id passed as the first parameter, in the unit
     * given as text. The level rules match findMaterial; a result of 0 falls back to the minimum
     * price in the order currency, and otherwise the float comes back as plain text such as "2.5".
     */
    public String getPriceMat(String price, String groupString) {
        int unitNumber = Utility.tryParseInt(groupString);
        ArrayList<Float> priceList = new ArrayList<>();
        priceList = db.getUnitPrices(price, unitNumber);
        float matPrice = 0;
        int priceType = db.getPriceType(ID);
        if (priceType == 0) {//=>default type
            priceType = db.getDefaultBillPriceType(payTypeID);
            if(priceType > 12) priceType = 0;
            if (priceType > 0) {
                if (priceType > 9) {
                    matPrice = priceList.get(priceType - 1 - 1);
                } else if (priceType == 9) {//=> last price
                    matPrice = new CustPrice(db).getCustLastPrice(ID, price);
                    if (unitNumber > 1) {
                        float rat = db.getUnitRate(price, unitNumber);
                        matPrice = matPrice * rat;
                    }
                } else {
                    matPrice = priceList.get(priceType - 1);
                }
            }
        } else {
            if (priceType > 9) {
                matPrice = priceList.get(priceType - 1 - 1);
            } else if (priceType == 9) {//=> last price
                matPrice = new CustPrice(db).getCustLastPrice(ID, price);
                if (unitNumber > 1) {
                    float rat = db.getUnitRate(price, unitNumber);
                    matPrice = matPrice * rat;
                }
            } else {
                matPrice = priceList.get(priceType - 1);

            }

        }
        if (matPrice == 0) {
            float minPrice = db.getMateialMinPrice(price, Utility.tryParseInt(String.valueOf(unitNumber)), MinPriceNum, ID);

            EQ=EQ*1;
            minPrice=minPrice/EQ;
            if (minPrice> 0) {
                return Utility.formatPrice(minPrice);
            }
        }
        return "" + matPrice;
    }
    /**
     * Customer balance over firstPeriod to endPeriod, converted by the account currency rate and
     * divided by EQ. Type 0 gives old balance plus Paids minus RPaids, 1 the debit side, 2 the
     * credit side, and any other type 0.
     */
    public double getCustBalance(int type) {
        String currencyS = db.getAccCurrency(ContraAccID);
        String correncyS = (db.getCurrency(currencyS, lang));
        float rate = 1.0f;
        // The account currency row is read as "id\trate"; without one the rate stays 1.
        if (!correncyS.equals("")) {
            String[] val = correncyS.split("\t");
            String currency = val[0];
            rate = Utility.tryParseFloatf(val[1]);
        }
        ArrayList<String> sales_billArray = new ArrayList<>();
        ArrayList<String> return_billArray = new ArrayList<>();
        ArrayList<String> paymentsArrays = new ArrayList<>();
        ArrayList<String> debtsArrays = new ArrayList<>();
        sales_billArray = (ArrayList<String>) db.getBillsForCustomer(ContraAccID, lang, firstPeriod, endPeriod);
        return_billArray = (ArrayList<String>) db.getBillPays(ContraAccID, firstPeriod, endPeriod);
        paymentsArrays = (ArrayList<String>) db.getPaymentForCustomer(ContraAccID, lang, firstPeriod, endPeriod);
        debtsArrays = (ArrayList<String>) db.getCustmerMovement(ID, lang, firstPeriod, endPeriod);
        // A payment with 0 in field 1 takes its amount from field 2. Each payment is rewritten
        // into the common 12-field row: "s", its id, the amount, three blanks, then fields 3 to 8.
        for (int i = 0; i < paymentsArrays.size(); i++) {
            String[] vals = paymentsArrays.get(i).split("\t");
            float paied = Utility.tryParseFloatf(vals[1]);
            if (Utility.tryParseFloatf(vals[1]) == 0) {
                paied = Utility.tryParseFloatf(vals[2]);
            } else {
                paied = Utility.tryParseFloatf(vals[1]);
            }
            paymentsArrays.set(i, "s\t" + vals[0] + "\t" + paied + "\t\t\t\t" + vals[3] + "\t" + vals[4] + "\t" + vals[5] + "\t" + vals[6] + "\t" + vals[7] + "\t" + vals[8]);

        }
        // Bill payments get a pay or receive title and a direction: 0 in field 1 means paid,
        // direction -1; otherwise received, direction 1. The last field is 1.
        for (int i = 0; i < return_billArray.size(); i++) {
            String[] vals = return_billArray.get(i).split("\t");
            String title = "";
            float paied = 0;
            String doType = "";
            if (Utility.tryParseFloatf(vals[1]) == 0) {
                paied = Utility.tryParseFloatf(vals[2]);
                title = getResources().getString(R.string.visit_pay_btn);
                doType = "-1";
            } else {
                paied = Utility.tryParseFloatf(vals[1]);
                title = getResources().getString(R.string.visit_rec_btn);
                doType = "1";
            }
            return_billArray.set(i, "s\t" + vals[0] + "\t" + paied + "\t\t\t\t" + title + "\t" + vals[4] + "\t" + vals[5] + "\t" + vals[6] + "\t" + doType + "\t1");

        }
        ArrayList<String> newPaymentPayAr = new ArrayList<>();
        // Sales bills, bill payments and payments are merged in that order; each row has its
        // amount in field 2, rate in field 9, direction in field 10 and flag in field 11.
        for (int i = 0; i < sales_billArray.size(); i++) {
            newPaymentPayAr.add(sales_billArray.get(i));
        }
        for (int i = 0; i < return_billArray.size(); i++) {
            newPaymentPayAr.add(return_billArray.get(i));
        }
        for (int i = 0; i < paymentsArrays.size(); i++) {
            newPaymentPayAr.add(paymentsArrays.get(i));
        }
        String[] orderNumstr = new String[newPaymentPayAr.size()];
        for (int i = 0; i < newPaymentPayAr.size(); i++) {
            String vals = newPaymentPayAr.get(i);
            String[] valsStr = vals.split("\t");
            orderNumstr[i] = valsStr[1];

        }

        ArrayList<String> newPaymentPayArr = new ArrayList<>(newPaymentPayAr.size());
        for (int i = 0; i < newPaymentPayAr.size(); i++) {
            newPaymentPayArr.add(newPaymentPayAr.get(i));
        }
        Arrays.sort(orderNumstr);
        // Two slots beyond the rows hold the sum row and a blank row.
        String[] paidS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] rpaidS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] paidCS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] CpaidCS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] doNameS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] notesS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        String[] dateS = new String[newPaymentPayArr.size() + debtsArrays.size() + 2];
        Integer[] ptypeS = new Integer[newPaymentPayArr.size() + debtsArrays.size() + 2];
        Integer[] isImageS = new Integer[newPaymentPayArr.size() + debtsArrays.size() + 2];
        float Rpaid = 0, CPaid = 0;
        for (int i = 0; i < newPaymentPayArr.size(); i++) {
            String vals = newPaymentPayArr.get(i);
            String[] valsStr = vals.split("\t");
            String pS = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / rate);
            String pCS = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / Utility.tryParseFloatf(valsStr[9]));
            String doNameSS = valsStr[3];
            String notesSS = valsStr[4];
            String DateS = valsStr[5];
            int ptypeInt = Integer.parseInt(valsStr[10]);
            int imageInt = Integer.parseInt(valsStr[11]);
            doNameS[i] = doNameSS;
            notesS[i] = notesSS;
            dateS[i] = DateS;
            ptypeS[i] = ptypeInt;
            isImageS[i] = imageInt;
            // Direction -1 rows count on the paidS side, others on the rpaidS side. With a
            // non-zero flag only that side gets the amount; with 0 both sides do.
            if (ptypeS[i] == -1) {
                if (isImageS[i] != 0) {
                    rpaidS[i] = 0 + "";
                    paidS[i] = pS;
                    CpaidCS[i] = 0 + "";
                    paidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    Rpaid += Utility.tryParseFloatf(pS);
                    CPaid += Utility.tryParseFloatf(pS);
                } else {
                    paidS[i] = pS;
                    rpaidS[i] = pS;
                    CpaidCS[i] = 0 + "";
                    paidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    Rpaid += Utility.tryParseFloatf(paidS[i]);
                    CPaid += Utility.tryParseFloatf(rpaidS[i]);
                }
            } else {
                if (isImageS[i] != 0) {
                    rpaidS[i] = pS;
                    paidS[i] = 0 + "";
                    CpaidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    paidCS[i] = 0 + "";

                    Rpaid += Utility.tryParseFloatf(rpaidS[i]);
                    CPaid += Utility.tryParseFloatf(rpaidS[i]);
                } else {
                    rpaidS[i] = pS;
                    paidS[i] = pS;
                    CpaidCS[i] = pCS + " " + db.getCurCode(Utility.tryParseFloatf(valsStr[9]));
                    paidCS[i] = 0 + "";
                    Rpaid += Utility.tryParseFloatf(rpaidS[i]);
                    CPaid += Utility.tryParseFloatf(paidS[i]);
                }
            }
        }
        // Each debt row puts its field 1 into paidS and its field 2 into rpaidS, both divided by
        // the account rate.
        for (int i = newPaymentPayArr.size(); i < newPaymentPayArr.size() + debtsArrays.size(); i++) {
            String vals = debtsArrays.get(i - newPaymentPayArr.size());
            String[] valsStr = vals.split("\t");
            paidS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[1]) / rate);
            Rpaid += Utility.tryParseFloatf(paidS[i]);

            rpaidS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / rate);
            Rpaid += Utility.tryParseFloatf(rpaidS[i]);

            paidCS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[1]) / Utility.tryParseFloatf(valsStr[5]));
            if (Utility.tryParseFloatf(paidCS[i]) != 0) {
                paidCS[i] += db.getCurCode(Utility.tryParseFloatf(valsStr[5]));
            }
            CpaidCS[i] = String.valueOf(Utility.tryParseFloatf(valsStr[2]) / Utility.tryParseFloatf(valsStr[5]));
            if (Utility.tryParseFloatf(CpaidCS[i]) != 0) {
                CpaidCS[i] += db.getCurCode(Utility.tryParseFloatf(valsStr[5]));
            }
            isImageS[i] = Integer.parseInt(valsStr[6]);
            ptypeS[i] = Integer.parseInt(valsStr[7]);
            if (ptypeS[i] == -1) {
                if (isImageS[i] != 0) {
                    if (!paidS[i].isEmpty()) {
                        CPaid += Utility.tryParseFloatf(paidS[i]);
                    }
                }
            } else {
                if (isImageS[i] != 0) {
                    if (!rpaidS[i].isEmpty()) {
                        CPaid += Utility.tryParseFloatf(rpaidS[i]);
                    }
                }
            }

        }

        float Paids = 0;
        // Both sums skip the two trailing slots.
        for (int i = 0; i < paidS.length - 2; i++) {
            Paids += Utility.tryParseFloatf(paidS[i]);
        }
        float RPaids = 0;
        for (int i = 0; i < rpaidS.length - 2; i++) {
            RPaids += Utility.tryParseFloatf(rpaidS[i]);
        }

        paidS[newPaymentPayArr.size() + debtsArrays.size()] = Paids + "";
        rpaidS[newPaymentPayArr.size() + debtsArrays.size()] = RPaids + "";
        isImageS[newPaymentPayArr.size() + debtsArrays.size()] = -2;

        paidS[newPaymentPayArr.size() + debtsArrays.size() + 1] = "";
        rpaidS[newPaymentPayArr.size() + debtsArrays.size() + 1] = "";
        isImageS[newPaymentPayArr.size() + debtsArrays.size() + 1] = -2;
        // An old balance of "" or "0" counts as 0; any other value is divided by the account rate.
        String ballance = db.getOldBalance(ID);
        float oldBall = 0, OOldBallance=0;
        if (!ballance.equals("")) {
            if (!ballance.equals("0")) {
                oldBall = Utility.tryParseFloatf(ballance)/ rate;
            }
        }
        OOldBallance = oldBall;
        // Example with rate 1 and EQ 1: old balance 100, Paids 300 and RPaids 250 give a balance
        // of 150.
        oldBall = OOldBallance + Paids;
        float ballnces = oldBall - RPaids;

        ballance = ballnces + "";
        ballnces = Utility.tryParseFloatf(ballance);

        // Each result is multiplied back by the account rate and divided by EQ, giving it in the
        // order currency.
        if(type == 0){//balance
            return (ballnces * rate/EQ);
        } else if(type == 1){//old debts = debit
            if (OOldBallance > 0) {
                return (oldBall * rate/EQ);
            }
            return (Paids * rate/EQ);
        } else if(type == 2){//old sales = credit
            if (OOldBallance < 0) {
                return ((OOldBallance+RPaids) * rate/EQ);
            }
            return (RPaids * rate/EQ);
        }
        return 0.0;
    }

    /**
     * Uploads the images of payment PayID over a JDBC connection opened by ConnectionThread, then
     * messages handler with arg1 1 once connected, or 0 with the error text on failure.
     */
    class Task implements Runnable {
		String PayID;
		public Task(String TASKID) {
			this.PayID = TASKID;
		}

		public void run() {
			Connection con = null;
			try {
				ConnectionThread connectionThread = new ConnectionThread();
				// The connection is opened on another thread. If it is not there yet, this waits 3
				// seconds once and then takes whatever conn holds, null included.
				connectionThread.start();
				try {
					if (connectionThread.conn != null)
						con = connectionThread.conn;
					else {
						Thread.sleep(3000);
					}
				} catch (InterruptedException ex) {
				}
				if (con == null) {
					con = connectionThread.conn;
				}
				if (con != null) {
					ArrayList<Image> images = new ArrayList<>();
					images = db.getPayImages(PayID);
					for (int i = 0; i < images.size(); i++) {
						Image image = images.get(i);
						File imgFile = new File(image.getPath());

						// raw image bytes are streamed into the insert
						FileInputStream fis = null;
						// An image whose file no longer exists is skipped and stays
						// unsynchronized.
						if (imgFile.exists()) {
							fis = new FileInputStream(imgFile);
							try {
								int size = (int) imgFile.length();
								// Seven values in table order: id and parent id converted to
								// uniqueidentifier, parent type, number, notes, the file bytes and
								// the type.
								String insert = "INSERT INTO mnrImage VALUES " + "( CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)";
								PreparedStatement pstmt = con.prepareStatement(insert);
								try {
									pstmt.setString(1, image.getID());
									pstmt.setString(2, image.getParentID());
									pstmt.setInt(3, image.getParentType());
									pstmt.setInt(4, image.getNumber());
									pstmt.setString(5, image.getNotes());
									pstmt.setBinaryStream(6, fis, size);
									pstmt.setInt(7, image.getType());
									int r = pstmt.executeUpdate();
									// An image is marked synchronized only when the insert changed
									// a row.
									if (r != 0) {
										db.setImageSynchronized(image.getID());
									}
								} finally {
									pstmt.close();
								}
							} finally {
								fis.close();
							}
						}
					}
					Message message = new Message();
					message.arg1 = 1;
					// arg1 1 starts handler's upload of the last saved bill.
					handler.sendMessage(message);

				} else {
					// No connection: arg1 0 makes handler set strerr.
					Message message = new Message();
					message.arg1 = 0;
					message.obj = "";
					handler.sendMessage(message);
				}
			} catch (Exception e) {
				Message message = new Message();
				message.arg1 = 0;
				message.obj = e.getMessage();
				handler.sendMessage(message);
				e.printStackTrace();
			} finally {
				if (con != null) {
					try {
						con.close();
					} catch (Exception ignored) {
					}
				}
			}

		}
	}

    /**
     * Opens a jTDS SQL Server connection from the Iserver, sqldbname, sqlusername and sqlpassword
     * settings, with ssl=require. On failure conn stays null, which Task reads as no connection.
     */
    public class ConnectionThread extends Thread {
		/**
		 * volatile so that Task's thread sees the connection this thread assigns.
		 */
		private volatile Connection conn = null;

		public void run() {
			try {
				SharedPreferences SP=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String sqldbName=SP.getString("sqldbname","");
				Log.d("sqldbname",sqldbName);
				String sqlUserName=SP.getString("sqlusername","");
				Log.d("sqlusername",sqlUserName);
				String sqlPassword=SP.getString("sqlpassword","");
				String iServer=SP.getString("Iserver", "");
				// Loading the jTDS driver class registers it with DriverManager before the
				// connection URL is used.
				Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
				conn = (Connection) DriverManager.getConnection("jdbc:jtds:sqlserver://"+iServer+":1433;DatabaseName="+sqldbName+";ssl=require;user="+sqlUserName+";password="+sqlPassword+"");
			}
			catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
}
