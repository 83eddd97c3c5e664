/*
 * Builds, checks and saves an invoice of up to ten rows. onCreate reads the bill type's and the
 * unit's settings through dbRow and preferences, builds the rows, restores what onPause kept in
 * the default SharedPreferences, and attaches RowListeners that keep the row totals and invoice
 * totals current. findMaterial, barcode scans handled in onActivityResult and the search dialog
 * fill a row's material, unit and price by the same price-type rules. Dialog 10 validates the rows
 * and leads to beforeSaveBill and SaveBill, which store the bill, items, serials, images and
 * locations, may send them on, write index.html and route to printing or VisitActivity. Much of
 * the state is static, so initSharedPrefValue must run before leaving.
 */
package obtaVik.view;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.graphics.Picture;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.OrientationEventListener;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Timer;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Location;
import android.content.res.Configuration;
import com.obtavik.R;
import java.util.HashSet;
import java.util.Set;
import android.content.Intent;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.widget.Toast;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import java.text.SimpleDateFormat;
import java.util.Date;
import NorroMex.DirectCommander;
import PrinoLio.GPSTracker;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Looper;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.InputType;
import android.util.Log;
import android.widget.Spinner;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimerTask;
import java.util.UUID;
import obtaVik.model.Image;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import java.text.ParseException;
import java.util.Arrays;
import android.webkit.WebViewClient;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Collections;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ArrayAdapter;

/**
 * The row buttons get a RowListener each, and the class-level onClick required by
 * View.OnClickListener is empty, so clicks routed to this activity itself do nothing.
 */
public class AddInvoiceActivity extends Activity implements View.OnClickListener {
    /**
     * Parent of the ten rows that onCreate builds in code. Each row is a horizontal LinearLayout
     * holding the number label, the thirteen fields made by rowField and the unit and serial
     * buttons, always in that order.
     */
    LinearLayout container;
    /**
     * The value "no" marks an invoice without a visit. SaveBill and dialog 0 replace it with a new
     * upper-case random UUID before the bill takes it, and a budget rejection in SaveBill sets it
     * back to "no" after deleting that visit.
     */
    static String visitID = "no";
    /**
     * Set from the bill type's bTTC column. When true, row VAT is taken out of a row total that
     * already contains it, tvTVAT stays blank, the invoice total leaves VAT out, and the save
     * paths add the row VATs to totalVAT before storing it.
     */
    public static boolean showTTC = false;

    /**
     * Loaded in onCreate and again in SaveBill through getHeaderFooter for the unit, then passed
     * unchanged to whichever HTML builder prepares index.html.
     */
    ArrayList<String> headerFooter;
    private static String localIP = "";
    private static Socket client;
    /**
     * Rebuilt by setFormat on every customFormatPrice call; these defaults equal what setFormat(0,
     * 0) produces, with no decimal point. patternPrice ends in a forced 0 digit while
     * patternPrice_sec does not, which is why values below 1000 use the first.
     */
    public static String patternPrice = "#,###,###,###,###0";
    public static String patternPrice_sec = "#,###,###,###,###";
    public static String patternQty = "#,###,###,###0";

    static TextView tvDiscount, tvDiscountPer;
    static String lang = "en";
    /**
     * These EditTexts show computed amounts rather than input. Their text is parsed back with
     * tryParseDouble when dialog 0 and SaveBill fill the stored totals, and the rounding steps
     * read tvTotal, tvDisc and tvExtra back before adding the difference, so their text must stay
     * parseable as a plain number.
     */
    static EditText tvExtra, tvDisc, tvTotalExtra, tvTotalDisc;
    static TextView tvExtraItem, tvExtraPer, tvTVAT, tvTotalItem, tvTotal;
    /**
     * One element per row: index k of each array here, and of mIDs, mUnits, mUnitNames, defPrice,
     * prisCheck and snData, describes the same row k. Every row loop runs to _names.length, so all
     * of these arrays must keep the same length of ten.
     */
    static EditText[] _names = new EditText[10],
            _qtys = new EditText[10],
            _pris = new EditText[10],
            _totals = new EditText[10],
            _expires = new EditText[10],
            _products = new EditText[10],
            _bonuses = new EditText[10],
            _classes = new EditText[10],
            _VATs = new EditText[10],
            _Discountss = new EditText[10],
            _DiscountPers = new EditText[10],
            _Extras = new EditText[10],
            _ExtraPers = new EditText[10];
    /**
     * Row number labels 1 to 10; the toasts in dialog 10 report a failing row with the same n + 1
     * number.
     */
    static TextView[] _nums = new TextView[10];
    /**
     * Shows the unit name once a material is set; hidden unless showUnit, and the lookups disable
     * it when the material has a single unit.
     */
    static Button[] _unit = new Button[10];
    /**
     * Opens editSerials for its row; UpdateSnBtnStatus enables it only when getSnFlagPriv is
     * non-zero for the row's material.
     */
    static Button[] _snbtn = new Button[10];

    /**
     * The show flags are set in onCreate from the bill type's and unit's columns and two intent
     * extras. They decide which row columns are visible, which columns onPause writes and
     * restoreRow reads, and which values the totals and the saved items take in.
     */
    static boolean showProductDate = false;
    static boolean showExpireDate = false;
    static boolean showBonus = false;
    static boolean showClass = false;
    static boolean showVAT = false;
    static boolean showUnit = false;
    static boolean hideSN = true;
    static boolean VatOnTotal = false;
    static boolean showDiscountitem = false;
    static boolean showExtraitem = false;
    static boolean enableDiscountTotal = false;
    static boolean enableExtraTotal = false;
    static boolean showTotalQty = false;
    /**
     * From the unit's ChangeSellPrice column. It enables the row total fields in onCreate and
     * unlocks the price field when a lookup finds a non-zero price; without it the lookups lock
     * _totals after filling a row.
     */
    static boolean allowChangeSellPrice = false;
    static boolean multiCur = false;
    /**
     * True when getNoRemainPriv returns 0 for the unit; it is only handed on to the HTML builders.
     */
    static boolean NoRemain = false;

    /**
     * From the intent's FA extra. When true, the date label and the notes field take the intent's
     * "date" and "notes" extras instead of the current time and an empty field.
     */
    static boolean FA = false;
    static Location location = new Location();



    /**
     * Eight 0/1 flags read in onCreate from the unit columns bWhole1 through bEndUser1, in that
     * order. Position i says whether price level i is shown: the search dialog adds a header
     * column for each 1, and getAllPrice replaces every level flagged 0 with "-1".
     */
    public ArrayList<Integer> checkPrice = new ArrayList<>();


    /**
     * Assigned in onCreate before dbRow runs and before any RowListener is attached, because every
     * lookup, total and save path below goes through it.
     */
    DatabaseController db;
    public boolean fromMe = false;
    static boolean watchTvDisc = false,
            watchDisc = false,
            watchTvExtra = false,
            watchExtra = false,
            watchDiscVal = false,
            watchDiscPer = false,
            watchExtraVal = false,
            watchExtraPer = false,
            watchPrice = false,
            watchTotal = false;
    /**
     * Restored in onCreate from the "enote" and "dnote" preferences, copied into every saved bill,
     * and emptied together with their preferences on each exit path that ends an invoice.
     */
    static String ENote = "",
            DNote = "";
    /**
     * Set in onCreate to the curVal entry at curIndex, the same value shown in ItextEqu. Prices
     * from the database are divided by it before display and typed payments are multiplied by it:
     * with EQ 1500 a stored price of 3000 shows as 2, and a payment of 2 gives BillPayValueDef
     * 3000.
     */
    static float EQ = 0;
    /**
     * BillPayValue is the payment as typed in the payment menu or cash dialog; BillPayValueDef is
     * that value times EQ and is what the saved bill's debit, credit and paid fields use. Both are
     * mirrored in the "bpval" and "bpvaldef" preferences and zeroed on leaving.
     */
    static String BillPayNotes = "";
    static float BillPayValue = 0;
    static float BillPayValueDef = 0;
    static boolean showMenu = false;

    /**
     * From the unit's MinPrice column, cast to int; it is passed as the third argument of every
     * getMateialMinPrice call.
     */
    static int MinPriceNum = 0;

    /**
     * From the "local" preference. When true, dialog 0 and SaveBill send the stored bill through
     * ServerData right after saving and wait on the "strok" and "strerr" flags.
     */
    private static boolean local;
    /**
     * Read from preferences in beforeSaveBill; only when Security is not 1 and owedIsCheck is -1
     * can the payment-term check stop a credit bill.
     */
    public int Security = -1;
    public int owedIsCheck = -1;


    /**
     * Period bounds from preferences, passed to the customer queries in getCustBalance and to the
     * HTML builders.
     */
    static String firstPeriod = "";
    static String endPeriod = "";

    /**
     * Page paddings from preferences, only passed to the HTML builders.
     */
    static int padding = 0;
    static int padding_bottom = 0;


    /**
     * From the "direct" preference. When true, the bill, pending data, images and the GPS location
     * are sent through DirectCommander right after saving, and exceptions from those sends are
     * only printed.
     */
    private static boolean direct;
    /**
     * Logo for printing: bLogo.jpg in the ObtaVik folder of external storage when the DIST_LOGO
     * preference is 1, otherwise the "print_img" preference or "".
     */
    static String ImagePath = "";

    /**
     * Stored as int preferences and true only for 1. With autoPrintFlag set they pick the print
     * route after saving without asking; when both are false, dialog 2 asks.
     */
    static boolean wifiDefault = false;
    static boolean BTDefault = false;
    static boolean noPrev = false;
    static boolean checkCustBalance = false;
    static boolean autoPrintFlag;
    /**
     * Digit counts recorded by setFormat; the patterns built from them are what customFormatPrice
     * applies.
     */
    static int PRICE_DIGIT;
    static int QTY_DIGIT;


    private static boolean status = true;
    private static boolean statuscheck;

    /**
     * Holds the WebView made by getInvoiceWebView while its page loads; onPageFinished starts the
     * print job and then sets this back to null.
     */
    private WebView myWebView;
    HorizontalScrollView horizontalScrollView;

    LinearLayout totalqty_layout;
    TextView totalqty_title;
    TextView totalqty_val;

    /**
     * Position chosen in showDialogonButton. Being static, it starts the next list at the previous
     * choice, and the OK handler uses it as the chosen entry.
     */
    static int checkeditem = 0;
    /**
     * Row that a lookup fills. findMaterial sets it from its argument, and the name field's long
     * press sets it before the scan starts, because onActivityResult only receives the barcode
     * text and writes into row index.
     */
    static int index = -1;

    static int imgIndex = 1;
    /**
     * Image paths from the intent's "images" extra. Each save turns path f into an Image and pairs
     * it with Location.imageLocation entry f, so that list must hold at least as many entries;
     * both lists are cleared afterwards.
     */
    static ArrayList<String> imagePaths = new ArrayList<>();
    static int imgSelectedIndex = -1;

    /**
     * cursID and curVal (declared just below) are parallel lists filled in onCreate from
     * getAllCurrency: field 0 of each tab-separated row goes to cursID and field 2 to curVal at
     * the same position.
     */
    static ArrayList<String> cursID = new ArrayList<>(),
            CostjobsID = new ArrayList<>(),
            SalesmansID = new ArrayList<>();
    static ArrayList<String> curVal = new ArrayList<>();

    /**
     * Position in cursID, taken from the intent's "curIndex" extra, else the stored preference,
     * else 0.
     */
    static int curIndex = 0;
    /**
     * Spinner position, where 0 is cash. A positive payment below the total is refused only when
     * it is 0, and beforeSaveBill saves a position-0 bill without the term check.
     */
    static int payIndex = 0;
    /**
     * String copies of the row fields, filled by onPause and initSharedPrefValue while they write
     * preferences; totals and saving always read the fields themselves.
     */
    static String[] names = new String[10];
    static String[] qtys = new String[10];
    static String[] pris = new String[10];
    static String[] totals = new String[10];
    static String[] products = new String[10];
    static String[] expires = new String[10];
    static String[] bonuses = new String[10];
    static String[] classes = new String[10];
    static String[] VATs = new String[10];
    static String[] Discounts = new String[10];
    static String[] DiscountPers = new String[10];
    static String[] Extras = new String[10];
    static String[] ExtraPers = new String[10];
    /**
     * Material id of each row, "" for an empty row. onCreate puts "" in every slot before
     * restoring, so no slot is ever null, which the many equals("") tests rely on; every
     * validation and save loop skips rows whose id is "".
     */
    static String[] mIDs = new String[10];
    /**
     * Row price before division by EQ, formatted, or "" when the lookup found none; kept under the
     * "def" preference keys.
     */
    static String[] defPrice = new String[10];
    /**
     * Whether the row's price field may be edited; onCreate restores it and applies it with
     * setEnabled, and clearing a row resets it to false.
     */
    static boolean[] prisCheck = new boolean[10];
    /**
     * Unit number of the row as text, taken from the third tab field of a lookup. Dialog 0 and
     * SaveBill read it with Integer.parseInt for every row holding a material, so such rows need a
     * numeric value here.
     */
    static String[] mUnits = new String[10];
    /**
     * Unit name shown on the row's unit button, from getUnitName or chooseUnit; "" for an empty
     * row.
     */
    static String[] mUnitNames = new String[10];

    /**
     * Serial numbers of one row together with its material id. Every path that sets or clears a
     * row's material stores a new SnStruct in snData, so serials entered for an earlier material
     * never carry over.
     */
    class SnStruct {
        String MatID;
        ArrayList<String> data;

        public SnStruct() {
            MatID = "";
            data = new ArrayList<>();
        }
    }

    /**
     * Filled with fresh SnStruct objects in onCreate before restoreRow adds the stored serials.
     */
    static SnStruct[] snData = new SnStruct[10];
    /**
     * ID, ContraAccID, BeginDate and pathID come from the intent and are passed back unchanged to
     * VisitActivity and the print screens; storeID, salesmanID and costjobID are read in onCreate
     * and copied into every bill and item.
     */
    static String ID,
            costjobID,
            invoiceDate,
            invoiceNotes,
            BeginDate,
            storeID,
            salesmanID,
            unitID,
            pathID,
            curID,
            ContraAccID;

    /**
     * Bill type id from the intent. It selects the mnrBillType row that dbRow reads and is the
     * argument of the bill-type lookups such as getbAutoPost, getBillTypeInOut,
     * getDefaultBillPriceType and getbCashPriv.
     */
    static String payTypeID;

    /**
     * The ItextEqu value read at save time; stored totals, prices, discounts and VAT are
     * multiplied by it, so a tvTotal of 200 with EQU 1500 is stored as 300000.
     */
    float EQU = 0;
    static float LastEQ;
    static boolean funitname = false;
    static boolean fbouns = false;
    static boolean fsnumber = false;
    static boolean fprice = false;
    static boolean ftotal = false;
    static boolean fgroupname = false;
    static boolean fexpiredate = false;
    static boolean fbarcode = false;
    static boolean fvat = false;
    static boolean fcostjobname = false;
    static boolean fstorename = false;
    static boolean ftotalquantity = false;
    static boolean fcustname = false;
    static boolean number = false;
    static boolean fsubtotal = false;
    static boolean fdiscount = false;
    static boolean fextra = false;
    static boolean ftotalbill = false;
    static boolean fphonenum = false;
    static boolean faddress = false;
    static boolean fnotes = false;
    static boolean fcurrency = false;
    static boolean fsellmnan = false;
    static boolean fpaytype = false;
    static boolean fdate = false;
    static boolean ftime = false;
    /**
     * From the unit's MatNegative column; when true, every stock check after a lookup is skipped.
     */
    private static boolean matNegative = false;

    /**
     * Length of the search text; names shorter than it are left out of the filtered list before
     * the contains test runs.
     */
    int textlength = 0;

    /**
     * Last dialog opened by the payment menu, the cash dialog or the material search. Their
     * replaced button listeners, and the search list's item click, close it through this field.
     */
    private AlertDialog myalertDialog = null;


    int calculateExtra = 0,
            calculateExtraTotal = 0;
    /**
     * totalVAT is reset and summed again by each totals pass; discRate is capped at value before
     * every use.
     */
    float totalVAT = 0,
            discRate = 0;
    /**
     * Both constants are 1. onActivityResult treats request code 1 as the answer to the Bluetooth
     * enable request started by the print paths.
     */
    static final int REQUEST_ENABLE_BT = 1,
            PRINT_ACTIVITY_REQUEST_CODE = 1;
    /**
     * Upper limit for discRate, read from the unit's MaxDisc column.
     */
    private static float value;

    /**
     * Preferences passed with each total to Utility.roundToMultipleOf; the difference that
     * rounding makes is booked as extra or discount.
     */
    int rounding, precision;

    /**
     * Filtered lists behind the search dialog: position p in array_sort, array_id, array_unit,
     * array_qty, array_price and array_price_new describes one material, and the click handlers
     * read all of them at the clicked position.
     */
    private ArrayList<String> array_unit;
    private ArrayList<String> array_id;
    private ArrayList<String> array_price;
    private ArrayList<String[]> array_price_new;

    private ArrayList<String> array_qty;
    private ArrayList<String> array_sort;
    ////////  find mat dialog/////////
    String[] mName, tmIDs, tmUnit, tUnitNum, tUnitName, listQty, listPrices, listPrice;

    private Timer myTimer;

    private String[] result;

    private Picture pic = null;
    private int i = 0;
    private int oldi = 0;
    // Set once the stored invoice is reset, so onPause does not write the rows back.
    private boolean invoiceCleared = false;
    static boolean continueAdd = true;

    static float vat = 0;

    OrientationEventListener myOrientationEventListener;

    /**
     * The last stored Bill; the message handler reads its id to send items and serials after the
     * images went up.
     */
    private static Bill bill;

    // Sends the stored bill's items and serial numbers to the server one at a time,
    // waiting on the "strok"/"strerr" flags after each send, then sends the bill itself.
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // arg1 1 comes from Task after the images were inserted; any other value reports a
            // failed step.
            if (message.arg1 == 1) {
                // Both flags start false so the first wait loop sees only the reply to its own
                // send.
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", false);
                editor.apply();
                ServerData data = new ServerData();
                // Items are read back from the database for the stored bill id, so what is sent
                // matches what was saved.
                ArrayList<BillItem> billItems = db.getBillItemForBill(bill.getID());
                boolean ok = false;
                // One item at a time: the flags are reset, the item is sent, and the loop waits
                // until either preference flag turns true before the next item.
                for (int i = 0; i < billItems.size(); i++) {
                    SharedPreferences.Editor itemEditor = settings.edit();
                    itemEditor.putBoolean("strok", false);
                    itemEditor.putBoolean("strerr", false);
                    itemEditor.apply();
                    BillItem item = billItems.get(i);
                    data.sendBillItemToServer(unitID, item, AddInvoiceActivity.this);
                    boolean err;
                    do {
                        ok = settings.getBoolean("strok", false);
                        err = settings.getBoolean("strerr", false);
                    } while (!ok && !err);
                }
                // Serials follow the same send-and-wait pattern after all items.
                ArrayList<BillSN> billSNs = db.getBillSNForBill(bill.getID());
                for (int i = 0; i < billSNs.size(); i++) {
                    SharedPreferences.Editor snEditor = settings.edit();
                    snEditor.putBoolean("strok", false);
                    snEditor.putBoolean("strerr", false);
                    snEditor.apply();
                    BillSN sn = billSNs.get(i);
                    data.sendBillSNToServer(unitID, sn, AddInvoiceActivity.this);
                    boolean err;
                    do {
                        ok = settings.getBoolean("strok", false);
                        err = settings.getBoolean("strerr", false);
                    } while (!ok && !err);
                }
                // ok holds only the outcome of the last wait. With no items and no serials it
                // stays false, and the bill itself is not sent.
                if (ok) {
                    data.sendBillToServer(bill, AddInvoiceActivity.this);
                    // Asks whether to print, which leads to the print-route chooser.
                    showDialog(2);
                }
            } else {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", true);
                editor.apply();
            }
            // Returning false lets the Handler's own handleMessage run as well, as
            // Handler.Callback defines.
            return false;
        }
    });

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order in onCreate matters: number formats and locale come before setContentView, the
        // show flags before the rows are built since they decide visibility and what restoreRow
        // reads, and the listeners after restoring so restored text does not recompute field by
        // field.
        super.onCreate(savedInstanceState);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Formats are set first, so every value formatted while restoring the form uses the stored
        // digit counts.
        Utility.setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));
        // The locale is applied before setContentView, as the other screens do.
        lang = prefs.getString("language", lang);
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_add_invoice);
        db = DatabaseController.getInstance(this);

        // Each setting falls back to the static field's current value when its preference is
        // missing.
        unitID = prefs.getString("unitID", unitID);
        local = prefs.getBoolean("local", local);
        direct = prefs.getBoolean("direct", direct);
        // A DIST_LOGO of 1 fixes the logo to the bLogo.jpg file; any other value uses the path in
        // "print_img".
        if (prefs.getInt("DIST_LOGO", 0) == 1)
            ImagePath = Environment.getExternalStorageDirectory().toString() + "/ObtaVik/bLogo.jpg";
        else
            ImagePath = prefs.getString("print_img", "");
        wifiDefault = prefs.getInt("wifide", 0) == 1;
        BTDefault = prefs.getInt("btde", 0) == 1;
        noPrev = prefs.getInt("noprev", 0) == 1;
        // checkCustBalance, the paddings and the period bounds below are only handed to the HTML
        // builders.
        checkCustBalance = prefs.getBoolean("ccbb", false);
        padding = prefs.getInt("padding", padding);
        padding_bottom = prefs.getInt("padding_bottom", padding_bottom);
        firstPeriod = prefs.getString("firstPeriod", firstPeriod);
        endPeriod = prefs.getString("endPeriod", endPeriod);
        // rounding and precision default to 0 when not stored.
        rounding = prefs.getInt("rounding", 0);
        precision = prefs.getInt("precision", 0);

        // From VisitActivity: the customer, its account, the visit and the bill type; from
        // AddAttachmentActivity (FA) also the form's currency, notes, date, images and date columns.
        Intent intent = getIntent();
        ID = intent.getStringExtra("ID");
        ContraAccID = intent.getStringExtra("accID");
        BeginDate = intent.getStringExtra("BeginDate");
        pathID = intent.getStringExtra("pathID");
        payTypeID = intent.getStringExtra("payTypeID");
        // A missing visit extra becomes "no", the value the save paths test before making a new
        // visit id.
        visitID = intent.getStringExtra("visit");
        if (visitID == null)
            visitID = "no";
        FA = intent.getBooleanExtra("FA", false);
        // The static list is replaced only when the extra is present; otherwise paths left from an
        // earlier start stay in it.
        if (intent.getStringArrayListExtra("images") != null)
            imagePaths = intent.getStringArrayListExtra("images");

        // The bill type decides the row columns, the unit its privileges and the price levels listed.
        float[] type = dbRow("mnrBillType", payTypeID, "FldProdDate", "FldExpireDate", "FldBonus1", "FldClass", "FldVAT",
                "bTTC", "FldUnit", "FldDiscValue", "FldExtraValue", "bTotalQtyFld");
        // unit[0] to unit[8] feed the flags below, and each column from index 9 on becomes one
        // checkPrice entry. A missing unit or bill-type row yields all zeros, which hides every
        // optional column and grants no privilege.
        float[] unit = dbRow("mnrDistUnit", unitID, "HideInvOfferQuantity", "HideUnit", "HideInvMatDiscount",
                "DiscountOnInvoice", "ExtraOnInvoice", "ChangeSellPrice", "MatNegative", "MinPrice", "MaxDisc",
                "bWhole1", "bRetail", "bExport1", "bImport", "bDealer1", "bGeneral1", "bVendor", "bEndUser1");
        // The sp and se extras override the bill type for the two date columns; the other flags
        // come only from the two database rows.
        showProductDate = intent.getBooleanExtra("sp", type[0] != 0);
        showExpireDate = intent.getBooleanExtra("se", type[1] != 0);
        // Bonus, unit and row-discount columns need the bill type to show them and the unit not to
        // hide them.
        showBonus = type[2] != 0 && unit[0] == 0;
        showClass = type[3] != 0;
        showVAT = type[4] != 0;
        showTTC = type[5] != 0;
        showUnit = type[6] != 0 && unit[1] == 0;
        showDiscountitem = type[7] != 0 && unit[2] == 0;
        showExtraitem = type[8] != 0;
        showTotalQty = type[9] != 0;
        enableDiscountTotal = unit[3] != 0;
        enableExtraTotal = unit[4] != 0;
        allowChangeSellPrice = unit[5] != 0;
        matNegative = unit[6] != 0;
        // Truncated to int before it is used as the minimum-price argument.
        MinPriceNum = (int) unit[7];
        value = unit[8];
        checkPrice.clear();
        // Columns bWhole1 to bEndUser1 give checkPrice eight entries, which getAllPrice and the
        // search header index by position.
        for (int k = 9; k < unit.length; k++)
            checkPrice.add((int) unit[k]);
        // Both privileges compare with fixed values: NoRemain is true for 0 and autoPrintFlag for
        // 1.
        NoRemain = db.getNoRemainPriv(unitID) == 0;
        autoPrintFlag = db.getAutoPrint(unitID) == 1;
        headerFooter = db.getHeaderFooter(unitID);
        storeID = db.getDistStoreID();
        String sales = db.getMainSalesman(unitID, lang);
        // A reply of a single space means none and gives null; otherwise the text before the first
        // tab is the id, so "12\tName" yields "12". costjobID follows the same rule.
        salesmanID = sales.equals(" ") ? null : sales.split("\t")[0];
        String cost = db.getMainCostJob(unitID, lang);
        costjobID = cost.equals(" ") ? null : cost.split("\t")[0];

        // The form as onPause keeps it (initSharedPrefValue resets it between invoices).
        curIndex = intent.getIntExtra("curIndex", prefs.getInt("curIndex", 0));
        // The payment position and the payment and note values come back as onPause or the payment
        // dialogs stored them.
        payIndex = prefs.getInt("payIndex", 0);
        DNote = prefs.getString("dnote", "");
        ENote = prefs.getString("enote", "");
        BillPayNotes = prefs.getString("bpnotes", "");
        BillPayValue = prefs.getFloat("bpval", 0);
        BillPayValueDef = prefs.getFloat("bpvaldef", 0);

        // Cleared first because these static lists would otherwise grow on every start.
        cursID.clear();
        curVal.clear();
        // Each currency row is tab-separated; field 0 is the id and field 2 the value that becomes
        // EQ.
        for (String cur : db.getAllCurrency(lang)) {
            cursID.add(cur.split("\t")[0]);
            curVal.add(cur.split("\t")[2]);
        }
        // The intent's curIndex wins over the stored one. A position beyond the list leaves curID
        // and EQ at their earlier values and ItextEqu unset.
        if (curIndex < cursID.size()) {
            curID = cursID.get(curIndex);
            EQ = Utility.tryParseFloatf(curVal.get(curIndex));
            ((TextView) findViewById(R.id.ItextEqu)).setText(curVal.get(curIndex));
        }
        // Item id 0 is cash (the unit's own account), 1 credit (the customer's account).
        Spinner payType = (Spinner) findViewById(R.id.spinnerPaytype);
        // The two entries get positions and ids 0 and 1, which the save paths read back through
        // getSelectedItemId.
        payType.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item,
                new String[] {getString(R.string.cash_vendor), getString(R.string.Credit_vendor)}));
        // Restores the stored choice; the listener keeps payIndex in step with later changes.
        payType.setSelection(payIndex);
        payType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                payIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ((TextView) findViewById(R.id.ItextDate)).setText(FA ? intent.getStringExtra("date")
                : new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date()));
        // FA invoices take their date and notes from the intent; others show the current time with
        // English digits, in the pattern the save paths also use.
        if (FA)
            ((EditText) findViewById(R.id.IeditNotes)).setText(intent.getStringExtra("notes"));

        tvTotalItem = (TextView) findViewById(R.id.ItotalItem);
        tvTVAT = (TextView) findViewById(R.id.ItotalVAT);
        tvDisc = (EditText) findViewById(R.id.Idisc);
        tvTotalDisc = (EditText) findViewById(R.id.ItotalDisc);
        tvExtra = (EditText) findViewById(R.id.Iextra);
        tvTotalExtra = (EditText) findViewById(R.id.ItotalExtra);
        tvTotal = (TextView) findViewById(R.id.Itotal);
        totalqty_val = (TextView) findViewById(R.id.ItotalQty);
        // Total quantity appears only when the bill type's bTotalQtyFld column is set.
        totalqty_val.setVisibility(showTotalQty ? View.VISIBLE : View.GONE);

        // The hints array needs at least thirteen entries, indexes 0 to 12 as used below.
        String[] hints = getResources().getStringArray(R.array.invoice_row_hints);
        // Rows below this count are restored. onPause always writes 10, so once it has run every
        // row is restored.
        int length = prefs.getInt("length", 10);
        container = (LinearLayout) findViewById(R.id.Irows);
        // Builds row i: label, the thirteen fields in a fixed order, then the unit and serial
        // buttons. Hidden fields are still created, so every array slot holds a view.
        for (int i = 0; i < _names.length; i++) {
            LinearLayout row = new LinearLayout(this);
            container.addView(row);
            _nums[i] = new TextView(this);
            _nums[i].setText(String.valueOf(i + 1));
            row.addView(_nums[i]);
            _names[i] = rowField(row, hints[0], true, false);
            _qtys[i] = rowField(row, hints[1], true, true);
            _pris[i] = rowField(row, hints[2], true, true);
            _totals[i] = rowField(row, hints[3], true, true);
            _VATs[i] = rowField(row, hints[4], showVAT || showTTC, true);
            _bonuses[i] = rowField(row, hints[5], showBonus, true);
            _products[i] = rowField(row, hints[6], showProductDate, false);
            _expires[i] = rowField(row, hints[7], showExpireDate, false);
            _classes[i] = rowField(row, hints[8], showClass, false);
            _Discountss[i] = rowField(row, hints[9], showDiscountitem, true);
            _DiscountPers[i] = rowField(row, hints[10], showDiscountitem, true);
            _Extras[i] = rowField(row, hints[11], showExtraitem, true);
            _ExtraPers[i] = rowField(row, hints[12], showExtraitem, true);
            _unit[i] = new Button(this);
            _unit[i].setText(R.string.invoce_unit);
            _unit[i].setVisibility(showUnit ? View.VISIBLE : View.GONE);
            row.addView(_unit[i]);
            _snbtn[i] = new Button(this);
            _snbtn[i].setText(R.string.invoice_sn);
            row.addView(_snbtn[i]);

            // Defaults come first, so rows beyond the stored length still hold "" and an empty
            // SnStruct rather than null.
            mIDs[i] = "";
            mUnits[i] = "";
            mUnitNames[i] = "";
            defPrice[i] = "";
            prisCheck[i] = false;
            snData[i] = new SnStruct();
            // restoreRow adds stored serials to the SnStruct made just above, so it must exist
            // first.
            if (i < length)
                restoreRow(prefs, i);
            // The unit button keeps its label text until a unit name was restored.
            if (!mUnitNames[i].equals(""))
                _unit[i].setText(mUnitNames[i]);
            // Price fields stay locked unless the stored row allowed editing.
            _pris[i].setEnabled(prisCheck[i]);
            _totals[i].setEnabled(allowChangeSellPrice);
            UpdateSnBtnStatus(i);

            // One listener per row carries the row number into all of its callbacks.
            RowListener listener = new RowListener(i);
            _names[i].setOnEditorActionListener(listener);
            _names[i].setOnLongClickListener(listener);
            // Watchers go on after restoring, so restored text triggers no recomputation;
            // sumTotals runs once at the end instead.
            _qtys[i].addTextChangedListener(listener);
            _pris[i].addTextChangedListener(listener);
            // Only quantity, price, row discount and row extra edits recompute; the percentage,
            // VAT, bonus, date and class fields have no watcher.
            _Discountss[i].addTextChangedListener(listener);
            _Extras[i].addTextChangedListener(listener);
            _unit[i].setOnClickListener(listener);
            _snbtn[i].setOnClickListener(listener);
        }
        // The invoice-level discount and extra percentages come back from the "disc" and "extra"
        // preferences and are editable only with the DiscountOnInvoice and ExtraOnInvoice
        // privileges.
        EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
        EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
        editDisc.setText(prefs.getString("disc", ""));
        editExtra.setText(prefs.getString("extra", ""));
        editDisc.setEnabled(enableDiscountTotal);
        editExtra.setEnabled(enableExtraTotal);
        // Row -1 makes the listener skip rowTotal and only recompute the invoice totals.
        editDisc.addTextChangedListener(new RowListener(-1));
        editExtra.addTextChangedListener(new RowListener(-1));
        // One pass over all restored rows fills the totals views.
        sumTotals();

        // Saving always starts with the dialog 10 confirmation and its checks.
        findViewById(R.id.Iadd_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(10);
            }
        });
    }

    /** The numbers in the columns of table's row with this ID; 0 where the row or value is missing. */
    private float[] dbRow(String table, String id, String... columns) {
        // Every value starts at 0, which is also what a missing row returns.
        float[] values = new float[columns.length];
        // Table and column names are joined into the SQL text and only the id is bound as a
        // parameter. String.valueOf turns a null id into the text null, which matches no row, so
        // the result stays zeros. dbRow("mnrBillType", id, "FldVAT", "bTTC") on a row holding 1
        // and 0 returns {1.0, 0.0}.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT " + TextUtils.join(", ", columns) + " FROM " + table
                + " WHERE ID = ?", new String[] {String.valueOf(id)});
        // Only the first matching row is read; cursor column k fills values[k].
        if (c.moveToFirst())
            for (int k = 0; k < columns.length; k++)
                values[k] = c.getFloat(k);
        // The cursor is closed on both the found and the not-found path.
        c.close();
        return values;
    }

    /**
     * Creates one field of a row and adds it to the row at once, so the order of calls in onCreate
     * fixes the column order.
     */
    private EditText rowField(LinearLayout row, String hint, boolean shown, boolean number) {
        // Every field is created even when hidden, so code that reads an optional column never
        // meets a missing view.
        EditText field = new EditText(this);
        field.setHint(hint);
        field.setSingleLine(true);
        // Numeric fields accept decimal numbers, so quantities and prices can hold fractions.
        if (number)
            field.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // GONE rather than INVISIBLE, so hidden columns take no room in the row.
        field.setVisibility(shown ? View.VISIBLE : View.GONE);
        row.addView(field);
        return field;
    }

    /** Row i as onPause keeps it; the optional columns only when shown, as onPause writes them. */
    private void restoreRow(SharedPreferences p, int i) {
        // Keys match those onPause writes: n, q, p and t with the row number appended, "" when
        // missing.
        _names[i].setText(p.getString("n" + i, ""));
        _qtys[i].setText(p.getString("q" + i, ""));
        _pris[i].setText(p.getString("p" + i, ""));
        _totals[i].setText(p.getString("t" + i, ""));
        // Optional columns are read only when shown, as onPause writes them; a hidden column keeps
        // an empty field even if an older value is stored.
        if (showProductDate)
            _products[i].setText(p.getString("pd" + i, ""));
        if (showExpireDate)
            _expires[i].setText(p.getString("ed" + i, ""));
        if (showBonus)
            _bonuses[i].setText(p.getString("bo" + i, ""));
        if (showClass)
            _classes[i].setText(p.getString("itc" + i, ""));
        if (showVAT || showTTC)
            _VATs[i].setText(p.getString("vat" + i, ""));
        if (showDiscountitem) {
            _Discountss[i].setText(p.getString("disco" + i, ""));
            _DiscountPers[i].setText(p.getString("discoper" + i, ""));
        }
        if (showExtraitem) {
            _Extras[i].setText(p.getString("extraco" + i, ""));
            _ExtraPers[i].setText(p.getString("extracoper" + i, ""));
        }
        // Flags, material id, unit data and default price are restored whatever columns are shown.
        prisCheck[i] = p.getBoolean("pc" + i, false);
        mIDs[i] = p.getString("mID" + i, "");
        mUnits[i] = p.getString("u" + i, "");
        mUnitNames[i] = p.getString("un" + i, "");
        defPrice[i] = p.getString("def" + i, "");
        // The restored serials are tied to the restored material id.
        snData[i].MatID = mIDs[i];
        // Serials are kept as a set, so duplicates collapse and the restored order follows the
        // HashSet rather than the order typed.
        snData[i].data.addAll(p.getStringSet("sndata" + i, new HashSet<String>()));
    }

    /** The row's total (quantity times price) and its VAT, added on top or, with TTC, taken out of the total. */
    private void rowTotal(int row) {
        // An empty quantity empties the row total; otherwise the total is quantity times price, so
        // "3" at "40" gives 120.
        String qty = _qtys[row].getText().toString();
        _totals[row].setText(qty.equals("") ? ""
                : Utility.formatPrice(Utility.tryParseDouble(qty) * Utility.tryParseDouble(_pris[row].getText().toString())));
        // The total is read back from its field, so the VAT below works on the formatted value.
        double total = Utility.tryParseDouble(_totals[row].getText().toString());
        if (showVAT || showTTC) {
            // The rate comes from getMateialVAT for the row's material id, even while the id is
            // "".
            float rate = db.getMateialVAT(mIDs[row]);
            // With TTC the VAT is taken out of an inclusive total: 120 at 20 percent gives 120 /
            // 1.2 * 20 / 100 = 20. Without TTC it is computed on top: 120 at 20 percent gives 24.
            _VATs[row].setText((showTTC ? total / (rate / 100 + 1) : total) * rate / 100 + "");
        }
    }

    /**
     * The invoice totals from the rows, as findMaterial computes them: the discount and extra fields
     * are percentages of the items' sum, and rounding the net total moves the difference into the
     * extra (rounded up) or the discount (rounded down).
     */
    private void sumTotals() {
        // One pass over all ten rows sums totals, and row VAT, row discounts and row extras each
        // only when its column is shown.
        double sum = 0, rowDisc = 0, rowExtra = 0, qty = 0;
        totalVAT = 0;
        for (int k = 0; k < _names.length; k++) {
            sum += Utility.tryParseDouble(_totals[k].getText().toString());
            if (showVAT)
                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());
            if (showDiscountitem)
                rowDisc += Utility.tryParseDouble(_Discountss[k].getText().toString());
            if (showExtraitem)
                rowExtra += Utility.tryParseDouble(_Extras[k].getText().toString());
            // Quantities count only for rows holding a material.
            if (!mIDs[k].equals(""))
                qty += Utility.tryParseDouble(_qtys[k].getText().toString());
        }
        // Both invoice fields are percentages of the item sum: 5 in the discount field on a sum of
        // 1000 gives 50.
        double disc = Utility.tryParseDouble(((EditText) findViewById(R.id.IeditDisc)).getText().toString()) * sum / 100;
        double extra = Utility.tryParseDouble(((EditText) findViewById(R.id.IeditExtra)).getText().toString()) * sum / 100;
        // With TTC the VAT already sits inside the row totals and is not added again.
        double vat = showTTC ? 0 : totalVAT;
        // Example: sum 1000, extra 0, VAT 100, discount 50, row discounts 20 and row extras 0 give
        // 1030.
        double total = sum + extra + vat - disc - rowDisc + rowExtra;
        if (discRate > value)
            discRate = value;
        // discRate, capped at value just above, is a further percentage taken off the whole total.
        total -= discRate * total / 100;
        double rounded = Utility.roundToMultipleOf(total, precision, rounding);
        // A positive diff means rounding lowered the total and goes into the discount views; a
        // negative one raised it and goes into the extra views. If roundToMultipleOf returned 1025
        // for 1030, diff 5 makes tvDisc 55 and tvTotalDisc 75.
        double diff = total - rounded;
        tvTotalItem.setText(customFormatPrice(sum));
        tvTVAT.setText(showTTC ? "" : customFormatPrice(totalVAT));
        tvDisc.setText(customFormatPrice(disc + Math.max(diff, 0)));
        tvTotalDisc.setText(customFormatPrice(disc + rowDisc + Math.max(diff, 0)));
        tvExtra.setText(customFormatPrice(extra + Math.max(-diff, 0)));
        // The total extra view also carries the VAT whenever it is not included in the prices.
        tvTotalExtra.setText(customFormatPrice(extra + rowExtra + vat + Math.max(-diff, 0)));
        tvTotal.setText(customFormatPrice(rounded));
        // Total quantity uses Utility's formatter rather than this class's customFormatPrice.
        if (showTotalQty)
            totalqty_val.setText(Utility.customFormatPrice(qty));
    }

    /** The material's units to choose from; the row then takes that unit's price. */
    private void chooseUnit(final int row) {
        // A row without a material has no units to offer.
        if (mIDs[row].equals(""))
            return;
        // Each unit entry is tab-separated: field 0 is the name shown, field 1 the unit number
        // kept in mUnits.
        final ArrayList<String> units = db.getMatUnits(mIDs[row]);
        String[] names = new String[units.size()];
        for (int k = 0; k < names.length; k++)
            names[k] = units.get(k).split("\t")[0];
        new AlertDialog.Builder(this).setTitle(R.string.invoce_unit).setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mUnitNames[row] = units.get(which).split("\t")[0];
                mUnits[row] = units.get(which).split("\t")[1];
                _unit[row].setText(mUnitNames[row]);
                // getPriceMat returns the price as text, formatted or plain, read back here as a
                // number.
                float price = Utility.tryParseFloatf(getPriceMat(mIDs[row], mUnits[row]));
                // defPrice keeps the unconverted price while the field shows it divided by EQ.
                // Setting the price text fires the row's watcher, which recomputes the row total
                // and the invoice totals.
                defPrice[row] = Utility.formatPrice(price);
                _pris[row].setText(Utility.formatPrice(price / EQ));
            }
        }).show();
    }

    /** The row's serial numbers, one a line; dialog 10 checks their count against the quantity. */
    private void editSerials(final int row) {
        final EditText input = new EditText(this);
        // The current serials fill the editor, one a line.
        input.setText(TextUtils.join("\n", snData[row].data));
        new AlertDialog.Builder(this).setTitle(R.string.invoice_sn).setView(input)
                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // OK replaces the whole list; lines are trimmed and blank ones dropped, so
                        // "A1", an empty line and " B2 " give A1 and B2. Cancel keeps the old
                        // list.
                        snData[row].data.clear();
                        for (String sn : input.getText().toString().split("\n"))
                            if (!sn.trim().equals(""))
                                snData[row].data.add(sn.trim());
                    }
                }).setNegativeButton(R.string.app_cancel, null).show();
    }

    /**
     * One row's listeners (row -1: the invoice's discount and extra fields): the name field's action
     * looks the material up and a long press scans its barcode; quantity, price, discount and extra
     * changes recompute the totals; the unit and serial buttons open their choices.
     */
    private class RowListener implements TextWatcher, TextView.OnEditorActionListener, View.OnClickListener,
            View.OnLongClickListener {
        /**
         * -1 for the invoice discount and extra fields, otherwise the row this listener serves.
         */
        final int row;

        RowListener(int row) {
            this.row = row;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A row field first updates its own total and VAT; every change then recomputes the
            // invoice totals.
            if (row >= 0)
                rowTotal(row);
            sumTotals();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // An IME action arrives with a null event, while a hardware Enter arrives as a down
            // and an up event; only the down event starts the lookup, so it runs once.
            if (event == null || event.getAction() == KeyEvent.ACTION_DOWN)
                findMaterial(v.getText().toString(), row);
            // Returning true consumes the action so the keyboard does not act on it further.
            return true;
        }

        @Override
        public boolean onLongClick(View v) {
            // The row is recorded before the scan starts, because the result arrives later in
            // onActivityResult without it.
            index = row;
            // IntentIntegrator starts the barcode scanner, whose answer comes back to
            // onActivityResult.
            new IntentIntegrator(AddInvoiceActivity.this).initiateScan();
            return true;
        }

        @Override
        public void onClick(View v) {
            // One listener serves both buttons of its row; any view other than the unit button
            // opens the serials.
            if (v == _unit[row])
                chooseUnit(row);
            else
                editSerials(row);
        }
    }



    public boolean isAlpha(String name) {
        // True only for one or more ASCII letters; an empty string, a digit, a space or an
        // accented letter gives false.
        return name.matches("[a-zA-Z]+");
    }

    /**
     * Pads with spaces on the right up to no characters: ("ab", 5) gives "ab   ", and a label of
     * no characters or more comes back unchanged.
     */
    public String FillSpaces(String lbl, int no) {
        String ret;
        if (lbl.length() >= no)
            return lbl;
        int ln = no - lbl.length();
        ret = lbl;
        for (int k = 0; k < ln; k++)
            ret += " ";
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // After initSharedPrefValue the stored form is already blank and must not be overwritten
        // with the rows still on screen.
        if (invoiceCleared)
            return;

        // Both orientation branches below write the same keys; a configuration reporting neither
        // orientation writes nothing.
        Configuration newConfig = getResources().getConfiguration();

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Save the invoice state to preferences
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Writes each row under the keys restoreRow reads, the row number appended to the key
            // prefix.
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                editor.putString("n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                editor.putString("q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                editor.putString("p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                editor.putString("t" + i, totals[i]);

                // Optional columns are written only when shown, matching restoreRow.
                if (showProductDate) {
                    products[i] = _products[i].getText().toString();
                    editor.putString("pd" + i, products[i]);
                }
                if (showExpireDate) {
                    expires[i] = _expires[i].getText().toString();
                    editor.putString("ed" + i, expires[i]);
                }
                if (showBonus) {
                    bonuses[i] = _bonuses[i].getText().toString();
                    editor.putString("bo" + i, bonuses[i]);
                }
                if (showClass) {
                    classes[i] = _classes[i].getText().toString();
                    editor.putString("itc" + i, classes[i]);
                }
                if ((showVAT) || (showTTC)) {
                    VATs[i] = _VATs[i].getText().toString();
                    editor.putString("vat" + i, VATs[i]);
                }
                if (showDiscountitem) {
                    Discounts[i] = _Discountss[i].getText().toString();
                    editor.putString("disco" + i, Discounts[i]);
                    DiscountPers[i] = _DiscountPers[i].getText().toString();
                    editor.putString("discoper" + i, DiscountPers[i]);
                }
                if (showExtraitem) {
                    Extras[i] = _Extras[i].getText().toString();
                    editor.putString("extraco" + i, Extras[i]);
                    ExtraPers[i] = _ExtraPers[i].getText().toString();
                    editor.putString("extracoper" + i, ExtraPers[i]);
                }
                // length always becomes 10, so onCreate restores every row next time.
                editor.putInt("length", names.length);
                editor.putBoolean("pc" + i, prisCheck[i]);

                // The invoice discount and extra are read and written on every pass of the loop,
                // always with the same text.
                EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
                editDisc.setEnabled(enableDiscountTotal);

                EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
                editExtra.setEnabled(enableExtraTotal);

                editor.putString("disc", editDisc.getText().toString());
                editor.putString("extra", editExtra.getText().toString());

                editor.putString("mID" + i, mIDs[i]);
                editor.putString("u" + i, mUnits[i]);
                editor.putString("un" + i, mUnitNames[i]);
                editor.putString("def" + i, defPrice[i]);
                // Form-wide values are also rewritten on each pass with the same content.
                editor.putInt("curIndex", curIndex);
                editor.putInt("payIndex", payIndex);
                editor.putString("dnote", DNote);
                editor.putString("enote", ENote);
                editor.putString("bpnotes", BillPayNotes);
                editor.putFloat("bpval", BillPayValue);
                editor.putFloat("bpvaldef", BillPayValueDef);



                // Serials go out as a string set, which drops duplicates and order.
                Set<String> serialNumSet = new HashSet<String>();
                serialNumSet.addAll(snData[i].data);

                editor.putStringSet("sndata"+i,serialNumSet);

            }

            // apply writes in the background, so onPause does not wait for the disk.
            editor.apply();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Save the invoice state to preferences
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Same keys and values as the landscape branch.
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                editor.putString("n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                editor.putString("q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                editor.putString("p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                editor.putString("t" + i, totals[i]);

                if (showProductDate) {
                    products[i] = _products[i].getText().toString();
                    editor.putString("pd" + i, products[i]);
                }
                if (showExpireDate) {
                    expires[i] = _expires[i].getText().toString();
                    editor.putString("ed" + i, expires[i]);
                }
                if (showBonus) {
                    bonuses[i] = _bonuses[i].getText().toString();
                    editor.putString("bo" + i, bonuses[i]);
                }
                if (showClass) {
                    classes[i] = _classes[i].getText().toString();
                    editor.putString("itc" + i, classes[i]);
                }
                if ((showVAT) || (showTTC)) {
                    VATs[i] = _VATs[i].getText().toString();
                    editor.putString("vat" + i, VATs[i]);
                }
                if (showDiscountitem) {
                    Discounts[i] = _Discountss[i].getText().toString();
                    editor.putString("disco" + i, Discounts[i]);
                    DiscountPers[i] = _DiscountPers[i].getText().toString();
                    editor.putString("discoper" + i, DiscountPers[i]);
                }
                if (showExtraitem) {
                    Extras[i] = _Extras[i].getText().toString();
                    editor.putString("extraco" + i, Extras[i]);
                    ExtraPers[i] = _ExtraPers[i].getText().toString();
                    editor.putString("extracoper" + i, ExtraPers[i]);
                }
                editor.putInt("length", names.length);
                editor.putBoolean("pc" + i, prisCheck[i]);

                EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
                editDisc.setEnabled(enableDiscountTotal);

                EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
                editExtra.setEnabled(enableExtraTotal);

                editor.putString("disc", editDisc.getText().toString());
                editor.putString("extra", editExtra.getText().toString());

                editor.putString("mID" + i, mIDs[i]);
                editor.putString("u" + i, mUnits[i]);
                editor.putString("un" + i, mUnitNames[i]);
                editor.putString("def" + i, defPrice[i]);
                editor.putInt("curIndex", curIndex);
                editor.putInt("payIndex", payIndex);
                editor.putString("dnote", DNote);
                editor.putString("enote", ENote);
                editor.putString("bpnotes", BillPayNotes);
                editor.putFloat("bpval", BillPayValue);
                editor.putFloat("bpvaldef", BillPayValueDef);

                Set<String> serialNumSet = new HashSet<String>();
                serialNumSet.addAll(snData[i].data);

                editor.putStringSet("sndata"+i,serialNumSet);

            }
            // Written in the background, as in the landscape branch.
            editor.apply();
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Parsed for every result, though only the scan branch below reads it.
		IntentResult result = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);
		
		// Request code 1 answers the Bluetooth enable request started by the print paths.
		if (requestCode == 1) {
			// Once Bluetooth is on, the PrinterType and DesignType preferences pick the print
			// screen; PrintActivity is used when no test matches.
			if (resultCode == RESULT_OK) {
				try {
					Intent intent = new Intent(this, PrintActivity.class);
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String printerType = preferences.getString("PrinterType",
							"Epson");
					String designType = preferences.getString("DesignType",
							"Design 1");
	
					if (printerType.equals("Bixolon")) {
						intent = new Intent(this, PrintingActivity.class);
					}
					else if(printerType.equals("Xprinter") ||printerType.equals("PRO-V")){
						intent = new Intent(this, PrintXprinter.class);
					} 
					else if (printerType.equals("Epson")) {
						if (designType.equals("Design 2")) {
							intent = new Intent(this, PrintNewDesign.class);
						}
					} 
				
					// The print screen gets the extras VisitActivity needs, so it can return
					// there.
					intent.putExtra("BeginDate", BeginDate);
					intent.putExtra("visit", visitID);
					intent.putExtra("pathID", pathID);
					intent.putExtra("accID", ContraAccID);
					intent.putExtra("ID", ID);
					startActivity(intent);
					// The stored form is cleared after the print screen starts, so the next
					// invoice starts empty.
					initSharedPrefValue();
				} catch (Exception e) {
					// Failures here are only printed; the invoice was saved before this point.
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {
	
				// If enabling Bluetooth is refused, the invoice stays unprinted and the visit
				// screen opens with the form cleared.
				Intent intent = new Intent(this, VisitActivity.class);
				intent.putExtra("BeginDate", BeginDate);
				intent.putExtra("visit", visitID);
				intent.putExtra("pathID", pathID);
				intent.putExtra("accID", ContraAccID);
				intent.putExtra("ID", ID);
				initSharedPrefValue();
				startActivity(intent);
			}
		} else {
			if (resultCode == RESULT_OK) {
	
				// A null result means the answer did not come from the scanner, so the superclass
				// handles it.
				if (result != null) {
					// Scanner closed without reading a code: only a toast.
					if (result.getContents() == null) {
						Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
							float matQty = 0;
	
							// The raw barcode is shown in the name field first and replaced by the
							// material name when a material matches.
							String ch = data.getStringExtra("SCAN_RESULT");
	
							_names[index].setText(ch);// barcode
	
							ArrayList<String> l = new ArrayList<String>();
							// The lowercased barcode goes to getAllMaterial and only the first
							// match is used; each entry is tab-separated as id, name and unit
							// number.
							l = db.getAllMaterial(ch.toLowerCase(), lang);
	
							if (!l.isEmpty()) {
								mIDs[index] = l.get(0).split("\t")[0];
								// A new SnStruct drops serials typed for the row's earlier
								// material.
								snData[index] = new SnStruct();
								snData[index].MatID = mIDs[index];
								UpdateSnBtnStatus(index);

								String matName = l.get(0).split("\t")[1];
								_names[index].setText(matName);

								Editable etext = _names[index].getText();
								Selection.setSelection(etext,
									etext.length());

								// The unit number from the third field selects the unit name and
								// the unit's price list.
								int unitNo = Utility.tryParseInt(l
										.get(0).split("\t")[2]);
								mUnits[index] = String.valueOf(unitNo);
								mUnitNames[index] = db.getUnitName(
										mIDs[index], unitNo);

								if (showUnit)
									_unit[index].setText(mUnitNames[index]);
								ArrayList<String> allUnit = new ArrayList<String>();
								allUnit = db.getAllUnit(mIDs[index]);
								// With a single unit the button is disabled whether or not it is
								// visible.
								if (allUnit.size() == 1)// enabled false
									// when there is one unit
									_unit[index].setEnabled(false);

								/** price **/
								ArrayList<Float> allPrices = new ArrayList<Float>();
								// Price list of the chosen unit; the price type picks an entry by
								// position.
								allPrices = db.getUnitPrices(mIDs[index],
										unitNo);
								float price = 0;

								// The type from getPriceType for ID wins; 0 falls back to the bill
								// type's default.
								int defaultPriceNo = db
										.getPriceType(ID);
								if (defaultPriceNo == 0) {// using default price
									defaultPriceNo = db
											.getDefaultBillPriceType(payTypeID);
									// a default price type above 12 counts as not set
									if (defaultPriceNo > 12)
										defaultPriceNo = 0;
									// Types above 12 were set to 0 just above. Type 0 or less
									// leaves the price 0 and opens the field; 10 to 12 read
									// position type - 2, so 10 gives entry 8; 9 uses the last
									// price; 1 to 8 read position type - 1, so 3 gives entry 2.
									if (defaultPriceNo <= 0) {
										_pris[index].setEnabled(true);
										prisCheck[index] = true;
									} else if (defaultPriceNo > 9) {
										price = allPrices
												.get(defaultPriceNo - 1
														- 1);
									} else if (defaultPriceNo != 9) {
										// price constant
										price = allPrices
												.get(defaultPriceNo - 1);
									} else {
										// last price by contacts
										CustPrice cust = new CustPrice(
												db);
										// The last price is multiplied by the unit rate for units
										// above 1: a last price of 5 with rate 12 for unit 2 gives
										// 60.
										price = cust
												.getCustLastPrice(ID,
														mIDs[index]);
										if (unitNo > 1) {
											float unitRate = db
													.getUnitRate(
															mIDs[index],
															unitNo);
											price = price * unitRate;
										}
										
									}

								} else {// different price

									// The ID's own price type skips the above-12 check and the
									// unset case; the same positions are read as for the bill type
									// default.
									if (defaultPriceNo > 9) {
										// price constant
										price = allPrices
												.get(defaultPriceNo - 1
														- 1);
									} else if (defaultPriceNo != 9) {
										price = allPrices
												.get(defaultPriceNo - 1);
									} else {

										CustPrice cust = new CustPrice(
												db);
										price = cust
												.getCustLastPrice(ID,
														mIDs[index]);
										if (unitNo > 1) {
											float unitRate = db
													.getUnitRate(
															mIDs[index],
															unitNo);
											price = price * unitRate;
										}
										
									}

								}

								//check price=0 -->enable price to enter new price
								if(price==0){
									// No price found: the field opens for entry and selects its
									// whole text on focus and on click, so a typed price replaces
									// it.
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

									// The minimum price is divided by EQ to match the prices
									// shown.
									float minPrice = db.getMateialMinPrice(
											mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum,ID);
									EQ = (float) (EQ * 1.0);
									minPrice = (float) (minPrice / EQ);
									// the minimum price becomes the price
									if (minPrice > 0) {
										// A positive minimum becomes the price; without a quantity
										// only the price field and defPrice change.
										_pris[index].setText(String.valueOf(minPrice));
										defPrice[index] = String.valueOf(minPrice);
										if (!_qtys[index].getText()
												.toString().equals("")) {
											_totals[index]
													.setText(Utility.formatPrice(Utility
															.tryParseDouble(_qtys[index]
																	.getText()
																	.toString())
															* Utility.tryParseDouble(_pris[index]
																	.getText()
																	.toString())));

											// VAT computed on top of the row total.
											if (showVAT) {
												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString());
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ (total * VAT)
														/ 100);

											}
											// VAT taken out of an inclusive row total, as rowTotal
											// does.
											if (showTTC) {

												float ttcVAT = (db
														.getMateialVAT(mIDs[index]) / 100) + 1;

												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString())
														/ ttcVAT;
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ ((total * (double) VAT) / 100));

											}

											//********sum Total
											float sumTotal = 0;
											// The totals below follow the same steps as sumTotals,
											// summing all ten rows again.
											for (int j = 0; j < _names.length; j++) {
												if (!_totals[j].getText().toString()
														.equals(""))
													sumTotal = (float) (sumTotal + Utility
															.tryParseDouble(_totals[j]
																	.getText()
																	.toString()));

											}

											tvTotalItem.setText(""
													+ customFormatPrice(sumTotal));

											/* VAT */
											totalVAT = 0;
											if (showVAT) {

												for (int j = 0; j < _names.length; j++) {
													if (!_VATs[j].getText().toString()
															.equals(""))
														totalVAT = (float) (totalVAT + Utility
																.tryParseDouble(_VATs[j]
																		.getText()
																		.toString()));
												}

											}

											if (showTTC) {
												tvTVAT.setText("");
											} else
												tvTVAT.setText(""
														+ customFormatPrice((double) totalVAT));

											/********************* between value disc and extra******************************/
											EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
											// Reapplies the unit's privileges to the invoice
											// discount and extra fields before reading them.
											editDisc.setEnabled(enableDiscountTotal);

											EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
											editExtra.setEnabled(enableExtraTotal);

											// Invoice discount and extra are percentages of the
											// item sum; an empty field counts as 0.
											double discAmount = 0;
											if(!editDisc.getText().toString().equals(""))
												discAmount =  ((Utility.tryParseDouble(editDisc.getText().toString())*sumTotal)/100);

											double exrtaAmount = 0;
											if(!editExtra.getText().toString().equals(""))
												exrtaAmount = ((Utility.tryParseDouble(editExtra.getText().toString())*sumTotal)/100);

											// discRate is capped at the unit's maximum before it
											// reduces the total.
											if (this.discRate > value) this.discRate = value;

											double sumDiscount = 0;
											if (showDiscountitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Discountss[j].getText().toString()
															.equals(""))
														sumDiscount = sumDiscount + Utility
																.tryParseDouble(_Discountss[j]
																		.getText()
																		.toString());
												}
											}

											double sumExtra = 0;
											if (showExtraitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Extras[j].getText().toString()
														.equals(""))
													sumExtra = sumExtra + Utility
														.tryParseDouble(_Extras[j]
																.getText()
																.toString());
												}

											}

											tvDisc.setText(""+customFormatPrice(discAmount));
											tvTotalDisc.setText(""+customFormatPrice(discAmount+sumDiscount));
											tvExtra.setText(""+customFormatPrice(exrtaAmount));

											// With TTC the VAT is already inside the item sum and
											// is not added.
											if(showTTC){

												tvTotal.setText(""+customFormatPrice(sumTotal+exrtaAmount-discAmount-sumDiscount+sumExtra));
											}else{

												tvTotal.setText(""+customFormatPrice(((double) sumTotal)+exrtaAmount + totalVAT - discAmount-sumDiscount+sumExtra));
											}

											// Total extra includes the VAT unless prices include
											// it.
											if (showTTC)
												tvTotalExtra.setText(""+ customFormatPrice(exrtaAmount+sumExtra));
											else
												tvTotalExtra.setText(""	+ customFormatPrice((exrtaAmount+sumExtra) + totalVAT));

											//set discount for round total
											double tot = Utility.tryParseDouble(tvTotal.getText().toString());
											tot  = tot-(this.discRate*tot/100);

											// The unrounded total is kept to measure how far
											// rounding moved it.
											double xx = tot;
											tot = Utility.roundToMultipleOf(tot, precision,rounding);
											double diff=xx-tot;

											SharedPreferences Setpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											Setpreferences.getInt("priceFloat",0);
											// A negative difference means the total was rounded up
											// and the difference joins the extra views; otherwise
											// it joins the discount views.
											if(diff <0){//rounded total is more than total
												tvExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString())+Math.abs(diff)));
												tvTotalExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString())+Math.abs(diff)));

											}else{//rounded total is less than total
												tvDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString())+Math.abs(diff)));
												tvTotalDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString())+Math.abs(diff)));

											}

											// The rounded total becomes the invoice total shown.
											tvTotal.setText(""+customFormatPrice(tot));
										}
									}
									// the quantity check below is skipped here
									return;
							
								}else{
									//permission for edit
									if(allowChangeSellPrice==true){
										// With a price found, editing it needs the sell-price
										// privilege.
										_pris[index].setEnabled(true);
										prisCheck[index] = true;
									}
								
								
									TextView tv_EQU = (TextView) findViewById(R.id.ItextEqu);
									// The shown price is divided by EQ; defPrice keeps it
									// unconverted.
									_pris[index].setText(Utility.formatPrice(price / EQ));
									defPrice[index] = Utility
											.formatPrice(price);

									// A found price below the minimum is raised to it, and the row
									// and totals are recomputed when a quantity exists.
									float minPrice = db.getMateialMinPrice(
											mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum,ID);
									
									EQ = (float) (EQ * 1.0);
									minPrice = (float) (minPrice / EQ);
									if (Utility.tryParseDouble(_pris[index]
											.getText().toString()) < minPrice) {
										_pris[index].setText(Utility.formatPrice(minPrice));
										defPrice[index] = Utility
												.formatPrice(minPrice);
										if (!_qtys[index].getText()
												.toString().equals("")) {
											_totals[index]
													.setText(Utility.formatPrice(Utility
															.tryParseDouble(_qtys[index]
																	.getText()
																	.toString())
															* Utility.tryParseDouble(_pris[index]
																	.getText()
																	.toString())));
											
											if (showVAT) {
												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString());
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ (total * VAT)
														/ 100);

											}
											if (showTTC) {

												float ttcVAT = (db
														.getMateialVAT(mIDs[index]) / 100) + 1;

												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString())
														/ ttcVAT;
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ ((total * (double) VAT) / 100));

											}

											//********sum Total
											float sumTotal = 0;
											for (int j = 0; j < _names.length; j++) {
												if (!_totals[j].getText().toString()
														.equals(""))
													sumTotal = (float) (sumTotal + Utility
															.tryParseDouble(_totals[j]
																	.getText()
																	.toString()));

											}

											tvTotalItem.setText(""
													+ customFormatPrice(sumTotal));

											/* VAT */
											totalVAT = 0;
											if (showVAT) {

												for (int j = 0; j < _names.length; j++) {
													if (!_VATs[j].getText().toString()
															.equals(""))
														totalVAT = (float) (totalVAT + Utility
																.tryParseDouble(_VATs[j]
																		.getText()
																		.toString()));
												}

											}

											if (showTTC) {
												tvTVAT.setText("");
											} else
												tvTVAT.setText(""
														+ customFormatPrice((double) totalVAT));

											/********************* between value disc and extra******************************/
											EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
											editDisc.setEnabled(enableDiscountTotal);

											EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
											editExtra.setEnabled(enableExtraTotal);

											double discAmount = 0;
											if(!editDisc.getText().toString().equals(""))
												discAmount =  ((Utility.tryParseDouble(editDisc.getText().toString())*sumTotal)/100);

											double exrtaAmount = 0;
											if(!editExtra.getText().toString().equals(""))
												exrtaAmount = ((Utility.tryParseDouble(editExtra.getText().toString())*sumTotal)/100);

											if (this.discRate > value) this.discRate = value;

											double sumDiscount = 0;
											if (showDiscountitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Discountss[j].getText().toString()
															.equals(""))
														sumDiscount = sumDiscount + Utility
																.tryParseDouble(_Discountss[j]
																		.getText()
																		.toString());
												}
											}

											double sumExtra = 0;
											if (showExtraitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Extras[j].getText().toString()
														.equals(""))
													sumExtra = sumExtra + Utility
														.tryParseDouble(_Extras[j]
																.getText()
																.toString());
												}

											}

											tvDisc.setText(""+customFormatPrice(discAmount));
											tvTotalDisc.setText(""+customFormatPrice(discAmount+sumDiscount));
											tvExtra.setText(""+customFormatPrice(exrtaAmount));

											if(showTTC){

												tvTotal.setText(""+customFormatPrice(sumTotal+exrtaAmount-discAmount-sumDiscount+sumExtra));
											}else{

												tvTotal.setText(""+customFormatPrice(((double) sumTotal)+exrtaAmount + totalVAT - discAmount-sumDiscount+sumExtra));
											}

											if (showTTC)
												tvTotalExtra.setText(""+ customFormatPrice(exrtaAmount+sumExtra));
											else
												tvTotalExtra.setText(""	+ customFormatPrice((exrtaAmount+sumExtra) + totalVAT));

											//set discount for round total
											double tot = Utility.tryParseDouble(tvTotal.getText().toString());
											tot  = tot-(this.discRate*tot/100);

											double xx = tot;
											tot = Utility.roundToMultipleOf(tot, precision,rounding);
											double diff=xx-tot;

											SharedPreferences Setpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											Setpreferences.getInt("priceFloat",0);
											if(diff <0){//rounded total is more than total
												tvExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString())+Math.abs(diff)));
												tvTotalExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString())+Math.abs(diff)));

											}else{//rounded total is less than total
												tvDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString())+Math.abs(diff)));
												tvTotalDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString())+Math.abs(diff)));

											}

											tvTotal.setText(""+customFormatPrice(tot));
										}
									}

									// refresh the row total with the price now in place
									if (!_qtys[index].getText()
											.toString().equals("")) {
										// The row total and VAT are refreshed with whatever price
										// now stands, found or raised.
										_totals[index]
												.setText(Utility.formatPrice(Utility
														.tryParseDouble(_qtys[index]
																.getText()
																.toString())
														* Utility.tryParseDouble(_pris[index]
																.getText()
																.toString())));

										if (showVAT) {
											double total = Utility
													.tryParseDouble(_totals[index]
															.getText()
															.toString());
											float VAT = db
													.getMateialVAT(mIDs[index]);

											_VATs[index].setText(""
													+ (total * VAT)
													/ 100);

										}
										if (showTTC) {

											float ttcVAT = (db
													.getMateialVAT(mIDs[index]) / 100) + 1;

											double total = Utility
													.tryParseDouble(_totals[index]
															.getText()
															.toString())
													/ ttcVAT;
											float VAT = db
													.getMateialVAT(mIDs[index]);

											_VATs[index].setText(""
													+ ((total * (double) VAT) / 100));

										}
									}
								}

								/*********************Free Balance Qty********************************/
								int isPostInvoice = db.getbAutoPost(payTypeID);
								if (!matNegative) {
									if (db.getBillTypeInOut(payTypeID)) {
										if (!mIDs[index].equals("")) {
											if (isPostInvoice == 1) {

												matQty = db.getMaterialQuantity(
														mIDs[index], unitNo);

												// No stock left clears the material, serials, price
												// and unit from the row and stops.
												if (matQty <= 0) {
													Toast.makeText(
															getApplicationContext(),
															R.string.invoice_no_enough_qty,
															Toast.LENGTH_LONG)
															.show();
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

													return;
												}
											}
										}
									}
								}
							}
							else {
								// No material matched the barcode, so the name field is emptied.
								Toast.makeText(getApplicationContext(),
										R.string.invoice_infound,
										Toast.LENGTH_LONG).show();
								_names[index].setText("");
							}

						} catch (Exception e) {
							// Lookup errors show the exception text in a toast.
							Toast.makeText(getApplicationContext(),
									e.getMessage() + "lsaaa2",
									Toast.LENGTH_LONG).show();
						}
						
					}
				} else {
	
					super.onActivityResult(requestCode, resultCode, data);
				}
	
			} else if (resultCode == RESULT_CANCELED) {
				// handle cancel
				Toast toast = Toast.makeText(this, "Scan was Cancelled!",
						Toast.LENGTH_LONG);
				// The cancel toast is placed near the top of the screen.
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();
	
			}
		}
	}
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflates add_invoice, which holds action_addpay.
		getMenuInflater().inflate(R.menu.add_invoice, menu);
		return true;
	}
	
	
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Opens the payment dialog with amount and notes, kept in preferences and in the static
		// payment fields.
		if (item.getItemId()==R.id.action_addpay){
			
			final SharedPreferences sp1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.action_addpay);
			builder.setIcon(R.drawable.invoice_logo);
			
			LayoutInflater inflater = getLayoutInflater();
	        View dialoglayout = inflater.inflate(R.layout.inv_payment, null);
	        builder.setView(dialoglayout);
			
	        final EditText editVal = (EditText)dialoglayout.findViewById(R.id.editText1);
	        final EditText editText = (EditText)dialoglayout.findViewById(R.id.editText2);
	        
	        // The dialog starts from the stored payment, so reopening it shows the last entry.
	        BillPayValue = sp1.getFloat("bpval", 0.0f);
	        BillPayValueDef = sp1.getFloat("bpvaldef", 0.0f);
	        BillPayNotes = sp1.getString("bpnotes", ""); 
	        editVal.setText(BillPayValue + "");
	        editText.setText(BillPayNotes);
			// Cursors go to the end of both fields.
			Editable etext = editVal.getText();
			Selection.setSelection(etext, etext.length());
	        Editable etext2 = editText.getText();
			Selection.setSelection(etext2, etext2.length());

			editVal.setTextSize(18);
			editVal.setTypeface(Typeface.SERIF);
			editVal.addTextChangedListener(new TextWatcher() {
	        	
	        	@Override
	        	public void onTextChanged(CharSequence s, int start, int before, int count) {

	        		// Empty text is allowed while typing.
	        		if(s.length() == 0)
	        		{
	        			
	        		}
	        		else
	        		{

    					// An amount larger than tvTotal is rejected at once and reset to "0": with
    					// a total of 480, typing 500 shows the toast.
    					if (Utility.tryParseDouble(s.toString()) > Utility.tryParseDouble(tvTotal.getText().toString()))
    					{
    						Toast.makeText(getApplicationContext(), "Invalid value", Toast.LENGTH_LONG).show();
    						editVal.setText("0");
    					}
	        		}	

	        	}
	        	@Override
	        	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	        	}
	        	@Override
	        	public void afterTextChanged(Editable s) {

	        	}
	        });

			editText.setTextSize(18);
			editText.setTypeface(Typeface.SERIF);



			// These handlers do nothing; the positive and negative buttons get their real View
			// listeners after show.
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
				}
			});

			builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {

				}
			});

			// getButton returns buttons only once the dialog is shown, so it is created and shown
			// before their listeners are replaced.
			myalertDialog = builder.create();
			myalertDialog.show();
			// Replace the default button handlers so the dialog stays open on invalid input
			myalertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
							editor.putString("bpnotes", editText.getText().toString());
							// A non-empty amount is stored as typed and times EQ; an empty one
							// stores 0 for both.
							if (editVal.getText().toString().length() != 0)
							{
								editor.putFloat("bpval", Utility.tryParseFloatf(editVal.getText().toString()));
								// With EQ 1500, an amount of 2 stores 3000 as bpvaldef.
								editor.putFloat("bpvaldef", Utility.tryParseFloatf(editVal.getText().toString())*EQ);

								BillPayNotes = editText.getText().toString();
								BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
								BillPayValueDef = Utility.tryParseFloatf(editVal.getText().toString())*EQ;
							}
							else
							{
								editor.putFloat("bpval", 0f);
								editor.putFloat("bpvaldef", 0f);

								BillPayNotes = editText.getText().toString();
								BillPayValue = 0f;
								BillPayValueDef = 0f;
							}
							editor.apply();

							if (editVal.getText().toString().length() != 0)
							{
								
								BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
								// For cash, a positive amount below the total keeps the dialog
								// open: a total of 500 with 300 typed shows the toast, while 0 or
								// 500 closes it.
								if (payIndex == 0)
								{
									if (BillPayValue >0f && BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString()))
									{
										Toast.makeText(getApplicationContext(), "Invalid Value" , Toast.LENGTH_LONG).show();
									}
									else
									{
										myalertDialog.dismiss();
									}
								}
							
								else
								{
									myalertDialog.dismiss();
								}
							}
							else
							{
								
								myalertDialog.dismiss();
							}
							
						}
					});
			myalertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
					.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Cancel always closes the dialog.
							boolean wantToCloseDialog = true;

							if (wantToCloseDialog)
								myalertDialog.dismiss();
						}
					});

		}
		// Any other item goes to the superclass.
		return super.onMenuItemSelected(featureId, item);
	}

	@Override
	public void onBackPressed() {
		// Back asks for confirmation through dialog 1 instead of leaving at once.
		this.showDialog(1);
		
	}
	public void showDialogonButton(final ArrayList<String> jobs,final int index) {
		// An empty list only shows a toast.
		if (jobs.size() == 0)
		{
			Toast.makeText(getBaseContext(), "there is no material", Toast.LENGTH_LONG).show();

		}
		else
		{
			// Each entry is "id\tname"
			final String[] dataJ = new String[jobs.size()];
			final String[] IDsJ  = new String[jobs.size()];

			// Splits each entry into the name shown and the id stored, at the same position.
			for (int w =0; w<jobs.size(); w++) {
				dataJ[w] = jobs.get(w).split("\t")[1];
				IDsJ[w]  = jobs.get(w).split("\t")[0];
			}

			AlertDialog.Builder builder ; 
			builder= new AlertDialog.Builder(this) ;

			builder.setIcon(R.drawable.invoice_logo);
			builder.setTitle(R.string.inoice_chos_mat);

			EditText et = new EditText(getApplicationContext());
			builder.setView( et) ; 
			// The previous choice starts selected; clicking an entry updates checkeditem, which OK
			// reads.
			builder.setSingleChoiceItems(dataJ, checkeditem, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					checkeditem = which ;
				}
			});

			builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int whichButton) {
						// OK writes the chosen id and name into the given row.
						mIDs[index] = IDsJ[checkeditem];
						_names[index].setText(dataJ[checkeditem]);

				}
			});
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
			    public void onClick(DialogInterface dialog, int id) {
			    }
			});		
			builder.show();
		}
	}
	public Date convertToDate(String input)
    {
        // Uses the default locale and the same pattern as the stored dates; text that does not
        // parse gives null instead of an exception, and the save paths test for that null.
        Date date = null;
        try {
            SimpleDateFormat dateFormat= new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            date = dateFormat.parse(input);
        } 
        catch (Exception ex)	{
            
        }           
        return date;
    }

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Activity.showDialog calls this once per id and reuses the dialog, so the handlers read
		// form values at click time, not when the dialog is built.
		switch (id) {
		// Dialog 0 asks whether to save although some row has no price, and saves on yes.
		case 0:
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.invoice_no_price)
					.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
							// A cash invoice with a positive payment below the total is refused,
							// as in SaveBill.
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
							// Kept static so the message handler can send this bill after its
							// images.
							AddInvoiceActivity.bill = bill;
							UUID.randomUUID().toString().toUpperCase();

							String billID = bill.getID();

							// add bill to local database
							bill.setNumber(db.getInvCode(unitID) + 1);
							// The number is the stored invoice counter plus one, and the counter
							// is advanced right after.
							db.updateInvCode(unitID);
							TextView tvDate = (TextView) findViewById(R.id.ItextDate);

							Calendar c = Calendar.getInstance();
							SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
							bill.setDate(df.format(c.getTime()));

							// The account id is stored in upper case.
							bill.setAccCustID(ContraAccID.toUpperCase());

							bill.setAccCustName(db.getCustomerName(ID));

							Spinner sp = (Spinner) AddInvoiceActivity.this.findViewById(R.id.spinnerPaytype);

							// Spinner id 0 books against the unit's main account, any other
							// against the account from the intent.
							bill.setPayType((int) sp.getSelectedItemId());

							bill.setAccAccountID(
									((int) sp.getSelectedItemId() == 0) ? db.getMainAccID(unitID) : ContraAccID);

							bill.setCurrencyID(AddInvoiceActivity.curID);

							TextView tvEqu = (TextView) AddInvoiceActivity.this.findViewById(R.id.ItextEqu);

							// The currency value comes from the ItextEqu label, and EQU takes the
							// same value.
							bill.setCurrencyVal(Utility.tryParseFloatf(tvEqu.getText().toString()));

							EQU = Utility.tryParseFloatf(tvEqu.getText().toString());

							EditText etNotes = (EditText) findViewById(R.id.IeditNotes);

							// The default charset on Android is UTF-8, so this round trip keeps
							// the note text.
							bill.setNotes(new String(etNotes.getText().toString().getBytes(), Charset.forName("utf8")));

							bill.setDNotes(new String(DNote.getBytes(), Charset.forName("utf8")));
							bill.setENotes(new String(ENote.getBytes(), Charset.forName("utf8")));

							// Totals are read from the views and multiplied by EQU; tvExtra and
							// tvDisc include any rounding difference.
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

							// Without a visit, a new upper-case UUID becomes the visit id.
							if (visitID.equals("no"))
							{
								visitID = UUID.randomUUID().toString().toUpperCase();
							}

							bill.setVisitID(visitID);

							bill.setIsPosted(0);
							// With TTC the row VATs are added to totalVAT before it is stored.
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
							// For bill types where getBillTypeInOut is true the payment goes to
							// credit, otherwise to debit.
							if (db.getBillTypeInOut(payTypeID)) {
								bill.setDebit(0);

								bill.setCredit(BillPayValueDef);

							} else {
								bill.setDebit(BillPayValueDef);

								bill.setCredit(0);

							}
							bill.setPayNotes(BillPayNotes);
							// When the formatted date holds the year text tested here or is empty,
							// the current time is formatted again.
							if (bill.getDate().contains("1970") || bill.getDate() == "" || bill.getDate() == null) {
								Date date1 = new Date();
								Calendar c1 = Calendar.getInstance();
								SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
								bill.setDate(df1.format(date1));
							}

							// The bill is stored before its items, which refer to its id.
							db.createBill(bill);

							SharedPreferences SP = PreferenceManager
									.getDefaultSharedPreferences(getApplicationContext());
							SharedPreferences.Editor SPE = SP.edit();
							// invoice_flag is set once a bill is stored.
							SPE.putBoolean("invoice_flag", true);
							SPE.apply();
							// add billitems to local database

							for (int n = 0; n < mIDs.length; n++) {

								// Only rows holding a material become items.
								if (!mIDs[n].equals("")) {
									BillItem billItem = new BillItem();
									billItem.setID(UUID.randomUUID().toString().toUpperCase());
									billItem.setMnrBillID(billID);

									// ADD NUMBER
									int BillItemNumber;
									// Item numbers continue from the highest stored one.
									BillItemNumber = db.getMaxBillItemNumber();
									billItem.setNumber(BillItemNumber + 1);
									billItem.setMatID(mIDs[n]);
									billItem.setStoreID(storeID);
									billItem.setCostJobID(costjobID);

									// Qty1 is kept in the first unit: unit 1 keeps the quantity,
									// others multiply by the unit rate, so 3 of unit 2 at rate 12
									// gives 36. The QtyN matching the row's unit keeps the
									// quantity as typed.
									if (Utility.tryParseInt(mUnits[n]) == 1) {

										billItem.setQty1(Utility.tryParseFloatf(_qtys[n].getText().toString()));

									} else {

										float Qty1 = db.getUnitRate(mIDs[n], Utility.tryParseInt(mUnits[n]));

										billItem.setQty1(Utility.tryParseFloatf(_qtys[n].getText().toString()) * Qty1);
									}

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

									// Integer.parseInt needs a numeric unit for every row holding
									// a material.
									billItem.setUnit(Integer.parseInt(mUnits[n]));

									if (!_pris[n].getText().toString().equals("")) {
										billItem.setPrice(Utility.tryParseFloatf(_pris[n].getText().toString())
												* (float) AddInvoiceActivity.this.EQU);
									} else {
										billItem.setPrice(0);
									}

									// In this path the item discount, extra and RelNum stay 0.
									billItem.setDisc(0);
									billItem.setExtra(0);
									if (Utility.tryParseInt(mUnits[n]) == 1) {

										// The bonus follows the same unit conversion as Qty1; an
										// empty bonus field gives 0.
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
									// The item cost is the value of getAverageCost for the
									// material.
									billItem.setCostItem(db.getAverageCost(mIDs[n]));

									billItem.setNotes("");
									billItem.setLength(0);
									billItem.setWidth(0);
									billItem.setHeight(0);
									// get expire date

									if (AddInvoiceActivity.showExpireDate) {
										// Dates that convertToDate cannot parse, and hidden date
										// columns, store the fixed text given in the code.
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
									// VAT is stored when its column is shown and filled, converted
									// by EQU, together with the material's VAT rate.
									if (AddInvoiceActivity.showVAT || AddInvoiceActivity.showTTC) {
										if (!_VATs[n].getText().toString().equals("")) {

											billItem.setVAT(Utility.tryParseFloatf(_VATs[n].getText().toString())
													* (float) AddInvoiceActivity.this.EQU);

										}
									}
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

									// Each serial becomes a BillSN numbered from 0 in list order,
									// with the item as parent and the bill id.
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

									// When getbAutoPost is 1 the stock changes at once by quantity
									// and bonus, with -1 when getBillTypeInOut is true and 1
									// otherwise.
									if (AutoPost == 1) {
										db.setMaterialQtyWithBou(mIDs[n], billItem.getQty1(), billItem.getBonus1(),
												(db.getBillTypeInOut(payTypeID)) ? -1 : 1);

									}
								}
							}
							// Printing over Bluetooth is left to Utility.printBluetooth.
							Utility.printBluetooth(db, unitID, bill, lang, ImagePath, ID);

							if (imagePaths.size() > 0) {
								for (int f = 0; f < imagePaths.size(); f++) {
									Image image = new Image();

									image.setID(UUID.randomUUID().toString().toUpperCase());

									String imageID = image.getID();

									image.setParentID(billID);

									// Each image file is decoded and stored as an Image with the
									// bill as parent, numbered after the highest stored image.
									Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(f).toString());

									ByteArrayOutputStream stream = new ByteArrayOutputStream();
									bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);

									byte[] byte_arr = stream.toByteArray();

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

									// Location.imageLocation entry f belongs to image f; it is
									// stored with type 4 and the image id as parent.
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
								// Both lists are emptied so the next invoice does not store these
								// images again.
								imagePaths.clear();
								Location.imageLocation.clear();
							}
							GPSTracker gpsTracker = new GPSTracker(getApplicationContext());
							Location parentCords = new Location();
							parentCords.setAltiTude(gpsTracker.getAltitude());
							parentCords.setLongiTude(gpsTracker.getLongitude());
							parentCords.setLatiTude(gpsTracker.getLatitude());

							// A longitude of 0 counts as no position, and then no location is
							// stored or sent.
							if (parentCords.getLongiTude() != 0) {
								UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
								parentCords.setID(UUID.randomUUID().toString());
								parentCords.setDate(df.format(new Date()).toString());
								parentCords.setUserID(unitID);
								parentCords.setParentID(billID);

								// The bill's location is stored with type 3 and the bill as
								// parent.
								parentCords.setType(3);
								if (parentCords.getDate().contains("1970") || parentCords.getDate() == ""
										|| parentCords.getDate() == null) {
									Date date1 = new Date();
									Calendar c1 = Calendar.getInstance();
									SimpleDateFormat df1 = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
									parentCords.setDate(df1.format(date1));
								}
								db.createLocation(parentCords);
								// With direct sending on, the location also goes out through
								// DirectCommander.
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

							// Sends the bill, all pending data and its images; exceptions are
							// printed and the flow goes on.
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
							// Disabling the save button stops a second save of the same rows from
							// this screen.
							bnSave.setEnabled(false);

							// With local sending on, a bill with images uploads them first, and
							// Task then inserts them and lets the handler send items and serials;
							// a bill without images sends items, serials and the bill here.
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

										sppe.putBoolean("strok", false);
										sppe.putBoolean("strerr", false);
										sppe.apply();

										serverData.sendImageToServer(unitID, dir.getPath() + File.separator,
												AddInvoiceActivity.this);

										// Each wait loop here ends as soon as either preference
										// flag turns true.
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

											// Task runs on its own thread and reports back through
											// the handler.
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
										// The bill is sent only when the last wait ended in
										// success.
										if (strOK2) {
											serverData1.sendBillToServer(bill, AddInvoiceActivity.this);
										}
									}
								} catch (Exception e) {
									Toast.makeText(getBaseContext(), e.getMessage() + "momo", Toast.LENGTH_LONG).show();
								}
								// statuscheck is reset after the send attempt.
								statuscheck = false;
							}
							try {
								SP = PreferenceManager
										.getDefaultSharedPreferences(getApplicationContext());
								// Three printer type values use newBillHtml, the default type with
								// DesignType "Design 2" uses the other new builder, and anything
								// else uses genBillHtml.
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

								// index.html is deleted and rewritten for every invoice. A write
								// error leaves no page, and the flow continues.
								File file = new File(Environment.getExternalStorageDirectory().toString()
										+ "/ObtaVik/index.html");
								// The old page is deleted before the new one is written.
								if (file.exists())
									file.delete();
								file.createNewFile();
								BufferedWriter write = new BufferedWriter(new FileWriter(file));
								try {
									write.write(str);
								} finally {
									write.close();
								}
							} catch (Exception e) {
								new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").delete();
							}

							// With automatic printing, the wifi and Bluetooth defaults pick the
							// route; with neither set, dialog 2 asks.
							if (autoPrintFlag) {
								if (wifiDefault == false && BTDefault == false)
									showDialog(2);
								else if (wifiDefault) {
									// noPrev prints from a WebView without preview and returns to
									// the visit screen.
									if (noPrev) {
										AddInvoiceActivity.this.myWebView = getInvoiceWebView();
										Intent next = new Intent(AddInvoiceActivity.this, VisitActivity.class);
										next.putExtra("BeginDate", BeginDate);
										next.putExtra("visit", visitID);
										next.putExtra("pathID", pathID);
										next.putExtra("accID", ContraAccID);
										next.putExtra("ID", ID);

										// Every exit clears the stored form and removes the
										// payment and note preferences, zeroing their static
										// copies too.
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
										// Without noPrev, WifiActivity opens with the "ff" extra.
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
									// Bluetooth off: enabling is requested with code 1 and
									// onActivityResult continues to the print screen.
									if (!mBluetoothAdapter.isEnabled()) {
										Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
										startActivityForResult(enableBTIntent, 1);
									} else {
										Intent next = new Intent(AddInvoiceActivity.this, PrintActivity.class);
										SP = PreferenceManager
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
							} else {
								// Without automatic printing the visit screen opens at once.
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

						}
					}).setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						// No closes the dialog and keeps the form as it is.
						public void onClick(DialogInterface dialog, int whichButton) {

							return;
						}
					}).create();

			return dialog;

		case 1:

			// Dialog 1 confirms leaving without saving; yes clears the stored form and the payment
			// data before opening the visit screen.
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

									// Logs the note value after clearing.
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

			// Dialog 2 asks whether to print; yes opens dialog 3, which falls to the print-route
			// chooser at the end of this method.
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.invoice_print)
					.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							showDialog(3);

							return;
						}
					})
					.setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							// No clears the form and returns to the visit screen.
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
			// Dialog 10 runs its checks in order and stops at the first failure: serial counts,
			// minimum prices, then material names, quantities and prices.
			dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo)
					.setTitle(R.string.invoice_Question).setPositiveButton(R.string.app_yes,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog, int whichButton) {

									// serial numbers must match the entered quantities
									for (int n = 0; n < mIDs.length; n++) {
										if (!mIDs[n].equals("")) {
											// Materials without the serial privilege skip these
											// checks. A filled list must match the quantity, and
											// getSnFlagOutPriv or getSnFlagInPriv, by direction,
											// demands the list even when empty. A quantity of 3
											// with 2 serials stops the save and names the row.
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
											// Each row's minimum price, divided by EQ like the
											// shown prices.
											float minPrice = db.getMateialMinPrice(mIDs[n],
													Utility.tryParseInt(mUnits[n]), MinPriceNum, ID);

											EQ *= 1.00D;
											minPrice /= EQ;

											// An empty price counts as below the minimum.
											if (_pris[n].getText().toString().isEmpty()
													|| Utility.tryParseDouble(_pris[n].getText().toString()) < minPrice) {
												Toast.makeText(getApplicationContext(),
														getResources().getString(R.string.invoice_minprice_msg),
														Toast.LENGTH_LONG).show();

												// The too-low price is replaced by the minimum. The
												// recalculation below works on row n, and the save
												// is abandoned at the return further
												// down.
												_pris[n].setText(String.valueOf(minPrice));
												_pris[n].requestFocus();
												if (!_qtys[n].getText().toString().equals("")) {
													_totals[n].setText(Utility.formatPrice(
															Utility.tryParseDouble(_qtys[n].getText().toString())
																	* Utility.tryParseDouble(
																	_pris[n].getText().toString())));
													if (showVAT) {
														_VATs[n].setText(((Utility.tryParseDouble(
																_totals[n].getText().toString())
																* db.getMateialVAT(mIDs[n])) / 100) + "");
													}
													if (showTTC) {

														_VATs[n].setText(((Utility.tryParseDouble(
																_totals[n].getText().toString())
																/ (1 + db.getMateialVAT(mIDs[n]) / 100))
																* db.getMateialVAT(mIDs[n])) / 100 + "");
													}
													// Totals recomputed as in sumTotals.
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
													dd = Etextra.getText().toString()
															.equals("") ? 0
															: Utility.tryParseDouble(Etextra.getText().toString()) * items
															/ 100;
													extra = ETdisc.getText().toString()
															.equals("") ? 0
															: Utility.tryParseDouble(ETdisc.getText().toString()) * items
															/ 100;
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

													if (showTTC)
														tvTotal.setText("" + customFormatPrice(items + dd - extra - d + e));
													else
														tvTotal.setText(
																"" + customFormatPrice(items + dd + totalVAT - extra - d + e));

													if (showTTC)
														tvTotalExtra.setText("" + customFormatPrice(dd + e));
													else
														tvTotalExtra.setText("" + customFormatPrice(dd + e + totalVAT));

													// Rounding difference added to the extra or the
													// discount views as in sumTotals.
													double totalFactor = Utility.tryParseDouble(tvTotal.getText().toString());
													totalFactor = totalFactor
															- ((totalFactor * discRate) / 100);
													double y = Utility.roundToMultipleOf(totalFactor, precision, rounding);
													int float_n = PreferenceManager
															.getDefaultSharedPreferences(getApplicationContext())
															.getInt("priceFloat", 0);

													// the rounding difference goes to the extra or the discount
													totalFactor = totalFactor - y;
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
									// Flags for the first failing row; indexNow says where focus
									// goes.
									boolean flagMat = true, flagQty = true, flagPrice = true;
									int indexNow = 0;

									for (int n = 0; n < mIDs.length; n++) {
										if (!mIDs[n].equals("")) {
											// The name in the row must still exist according to
											// checkExists.
											if (!db.checkExists(_names[n].getText().toString())) {
												flagMat = false;
												indexNow = n;
												break;
											}

											// A row fails when both quantity and bonus are 0; a
											// row with a bonus and no quantity passes.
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

										// For cash, when getbCashPriv is 1, a cash dialog asks for
										// the amount received before saving.
										Spinner sp = (Spinner) findViewById(R.id.spinnerPaytype);
										long payID = sp.getSelectedItemId();
										int btnCash = db.getbCashPriv(payTypeID);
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
											// Currency, total and change fields are read-only;
											// only the received amount can be typed.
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
														// Change is received minus total: 500 received on
														// 480 shows 20, and an empty field shows minus the
														// total.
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

											Button positiveButton = myalertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
											positiveButton.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View v) {
													SharedPreferences.Editor SPE = PreferenceManager
															.getDefaultSharedPreferences(getApplicationContext()).edit();
													SPE.putString("bpnotes", editText3.getText().toString());
													// The amount is stored as typed and times EQ, as in
													// the payment menu.
													if (editText2.getText().toString().length() != 0) {
														SPE.putFloat("bpval",
																Utility.tryParseFloatf(editText2.getText().toString()));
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
														// For cash, a positive amount below the total keeps
														// the dialog open; otherwise beforeSaveBill runs and
														// the dialog closes.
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
											// Without the cash dialog the save goes straight on.
											beforeSaveBill();
										}

									}

									// Failed checks returned earlier, so reaching this line means
									// saving began or a dialog opened.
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

		// Any other id, 3 included, builds the print-route chooser.
		dialog = new AlertDialog.Builder(this).setIcon(R.drawable.invoice_logo).setTitle(R.string.print_with)

				.setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
						// Bluetooth off: enabling is requested with code 1.
						if (!mBluetoothAdapter.isEnabled()) {
							Intent enableBTIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
							startActivityForResult(enableBTIntent, 1);
						} else {
							// PrintActivity unless the printer type or design picks another
							// screen.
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

						// Wifi: noPrev prints without preview and returns to the visit screen,
						// otherwise WifiActivity opens.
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
	public void Change(View view)
	{
		Toast.makeText(this.getApplicationContext(),"weweq", Toast.LENGTH_SHORT).show();
		// Closes the dialog stored in myalertDialog.
		myalertDialog.dismiss();
		int x=view.getScrollX();
		int z=view.getBaseline();
		int df=view.getId();
		int xc=view.getScrollY();

	}

	void CheckBillNotSent() {
		// The task first runs at once and then every 600000 ms, which is ten minutes.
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
					// A Looper is prepared on the timer thread before DirectCommander is created
					// there.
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

	private void createWebPrintJob(WebView webView) {

		// The WebView's print adapter goes to the system print service with default attributes and
		// a job name built from the app name.
		PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

		// print
		printManager.print(getString(R.string.app_name) + " Print Test", printAdapter, new PrintAttributes.Builder().build());
	}

    private void findMaterial(String txt, int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Digit preferences are read again on every lookup.
        int priceFloat = preferences.getInt("priceFloat", 0);
        int qtyFloat = preferences.getInt("qtyFloat", 0);
        Utility.setFormat(priceFloat, qtyFloat);
        Utility.setpriceFloat(preferences.getInt("qtyFloat", 0));
        Utility.setpriceFloat(preferences.getInt("priceFloat", 0));
        // Remembers the row for the dialog callbacks below.
        index = id;
        ArrayList<String> list = new ArrayList<String>();
        list = db.getAllMaterial(txt.toLowerCase(), lang);
        // No match clears the typed name.
        if (list.isEmpty()) {
            _names[id].setText("");
        } else if (list.size() == 1) {
            mIDs[index] = list.get(0).split("\t")[0];
            snData[index] = new SnStruct();
            snData[index].MatID = mIDs[index];
            UpdateSnBtnStatus(index);
            String m = list.get(0).split("\t")[1];

            // A name already in some row only warns; the row is still filled.
            for (int i = 0; i < _names.length; i++) {
                String mat = _names[i].getText().toString();
                if (mat.equals(m)) {
                    Toast t = Toast.makeText(this,
                            R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
            _names[index].setText(m);
            Editable etext = _names[index].getText();
            Selection.setSelection(etext, etext.length());
            int unitCode = Utility.tryParseInt(list.get(0).split("\t")[2]);
            mUnits[index] = String.valueOf(unitCode);
            mUnitNames[index] = db.getUnitName(mIDs[index], unitCode);
            if (showUnit) {
                _unit[index].setText(mUnitNames[index]);
            }
            // With a single unit the button is disabled only when it is shown.
            if (db.getAllUnit(mIDs[index]).size() == 1 && showUnit) {
                _unit[index].setEnabled(false);
            }
            ArrayList<Float> unitPrices = new ArrayList<Float>();
            unitPrices = db.getUnitPrices(mIDs[index], unitCode);
            float price = 0.0f;
            // the customer's price type wins; without one the bill type's default price is used
            int type = db.getPriceType(ID);
            // Same price-type rules as the scan handler: types above 12 count as unset, 10 to 12
            // read position type - 2, 9 the last price, 1 to 8 position type - 1.
            if (type == 0) {
                int type_bill = db.getDefaultBillPriceType(payTypeID);
                if (type_bill > 12)
                    type_bill = 0;

                if (type_bill <= 0) {
                    _pris[index].setEnabled(true);
                    prisCheck[index] = true;
                } else if (type_bill > 9) {
                    price = unitPrices.get(type_bill - 1 - 1).floatValue();
                } else if (type_bill == 9) {
                    CustPrice custPrice = new CustPrice(db);
                    price = custPrice.getCustLastPrice(ID, mIDs[index]);

                    if (unitCode > 1) {
                        float rate = db.getUnitRate(mIDs[index], unitCode);
                        price *= rate;
                    }
                } else
                    price = unitPrices.get(type_bill - 1).floatValue();

            } else {

                if (type > 9)
                    price = unitPrices.get(type - 1 - 1).floatValue();
                else if (type == 9) {
                    CustPrice custPrice = new CustPrice(db);
                    price = custPrice.getCustLastPrice(ID, mIDs[index]);

                    if (unitCode > 1) {

                        float rate = db.getUnitRate(mIDs[index], unitCode);
                        price *= rate;
                    }
                } else
                    price = unitPrices.get(type - 1).floatValue();
            }
            // Price 0: the field opens for entry and the minimum price, when positive, becomes the
            // price.
            if (price == 0) {
                _pris[index].setEnabled(true);
                prisCheck[index] = true;
                defPrice[index] = "";
                _pris[index].setSelectAllOnFocus(true);

                _pris[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        _pris[index].selectAll();

                    }

                });

                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                EQ *= 1.00f;
                minPrice /= EQ;
                if (minPrice > 0) {
                    _pris[index].setText(String.valueOf(minPrice));
                    defPrice[index] = String.valueOf(minPrice);
                    if (!_qtys[index].getText().toString().equals("")) {
                        _totals[index].setText(Utility.formatPrice(
                                Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                        if (showVAT)
                            _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        if (showTTC) {
                            double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                            _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        }
                        float Total = 0f;
                        for (int k = 0; k < _names.length; k++) {
                            if (!_totals[k].getText().toString().equals(""))
                                Total += Utility.tryParseDouble(_totals[k].getText().toString());
                        }

                        tvTotalItem.setText(customFormatPrice(Total) + "");
                        totalVAT = 0;
                        if (showVAT) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_VATs[k].getText().toString().equals(""))
                                    totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                            }
                        }
                        if (showTTC)
                            tvTVAT.setText("");
                        else
                            tvTVAT.setText("" + customFormatPrice(totalVAT));

                        double totalDisc, totalExtra;
                        EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                        disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                        EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                        extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                        if (disc_val.getText().toString().equals(""))
                            totalDisc = 0.0;
                        else
                            totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                        if (extra_val.getText().toString().equals(""))
                            totalExtra = 0.0;
                        else
                            totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                        if (discRate > value) {
                            discRate = value;
                        }
                        double D = 0;
                        if (showDiscountitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Discountss[k].getText().toString().equals(""))
                                    D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                            }
                        }
                        double E = 0;
                        if (showExtraitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Extras[k].getText().toString().equals(""))
                                    E += Utility.tryParseDouble(_Extras[k].getText().toString());
                            }
                        }
                        tvDisc.setText(customFormatPrice(totalDisc) + "");
                        tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                        tvExtra.setText(customFormatPrice(totalExtra) + "");
                        if (showTTC)
                            tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                        else
                            tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                        if (showTTC)
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                        else
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                        // round the net total and book the rounding difference as extra or discount
                        double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                        double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                        final double diff = (totAll - roundedResult);

                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                        if (diff < 0) {
                            tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                        } else {
                            tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                        }
                        tvTotal.setText(customFormatPrice(roundedResult) + "");

                        // Without the privilege the row total stays locked.
                        if (!allowChangeSellPrice)

                            _totals[index].setEnabled(false);
                    }
                }

                // Stock check in the price-0 path clears the row when getMaterialQuantity is 0 or
                // less.
                int billInOut = db.getbAutoPost(payTypeID);
                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1
                        && db.getMaterialQuantity(mIDs[index], unitCode) <= 0) {
                    // not enough stock: clear the row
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
                    if (showUnit)
                        _unit[index].setText("");
                }
            } else {
                if (allowChangeSellPrice) {
                    _pris[index].setEnabled(true);
                    prisCheck[index] = true;
                }
                TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                // The shown price is divided by the ItextEqu value.
                _pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                String price_new = Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString()));
                Log.e("price price ", "" + price);
                Log.e("price price ", "" + rateTxt.getText().toString());
                Log.e("price price ", "" + price_new);
                defPrice[index] = Utility.formatPrice(price);

                if (!_qtys[index].getText().toString().equals("")) {
                    _totals[index].setText(Utility.formatPrice(
                            Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                    if (showVAT)
                        _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    if (showTTC) {
                        double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                        _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    }
                    float Total = 0f;
                    for (int k = 0; k < _names.length; k++) {
                        if (!_totals[k].getText().toString().equals(""))
                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                    }


                    tvTotalItem.setText(customFormatPrice(Total) + "");
                    totalVAT = 0;
                    if (showVAT) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_VATs[k].getText().toString().equals(""))
                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                        }
                    }
                    if (showTTC)
                        tvTVAT.setText("");
                    else
                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                    double totalDisc, totalExtra;
                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                    if (disc_val.getText().toString().equals(""))
                        totalDisc = 0.0;
                    else
                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                    if (extra_val.getText().toString().equals(""))
                        totalExtra = 0.0;
                    else
                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                    if (discRate > value) {
                        discRate = value;
                    }
                    double D = 0;
                    if (showDiscountitem) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_Discountss[k].getText().toString().equals(""))
                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                        }
                    }
                    double E = 0;
                    if (showExtraitem) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_Extras[k].getText().toString().equals(""))
                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                        }
                    }
                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                    tvExtra.setText(customFormatPrice(totalExtra) + "");
                    if (showTTC)
                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                    else
                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                    if (showTTC)
                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                    else
                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");


                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                    final double diff = (totAll - roundedResult);

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                    if (diff < 0) {
                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                    } else {
                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                    }
                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                }

                // A price below the minimum is raised to it and the totals are recomputed.
                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                EQ *= 1.00f;
                minPrice /= EQ;
                if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
                    _pris[index].setText(String.valueOf(minPrice));
                    defPrice[index] = String.valueOf(minPrice);
                    if (!_qtys[index].getText().toString().equals("")) {
                        _totals[index].setText(Utility.formatPrice(
                                Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                        if (showVAT)
                            _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        if (showTTC) {
                            double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                            _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        }


                        float Total = 0f;
                        for (int k = 0; k < _names.length; k++) {
                            if (!_totals[k].getText().toString().equals(""))
                                Total += Utility.tryParseDouble(_totals[k].getText().toString());
                        }

                        tvTotalItem.setText(customFormatPrice(Total) + "");
                        totalVAT = 0;
                        if (showVAT) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_VATs[k].getText().toString().equals(""))
                                    totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                            }
                        }

                        if (showTTC)
                            tvTVAT.setText("");
                        else
                            tvTVAT.setText("" + customFormatPrice(totalVAT));

                        double totalDisc, totalExtra;
                        EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                        disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                        EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                        extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                        if (disc_val.getText().toString().equals(""))
                            totalDisc = 0.0;
                        else
                            totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                        if (extra_val.getText().toString().equals(""))
                            totalExtra = 0.0;
                        else
                            totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                        if (discRate > value) {
                            discRate = value;
                        }
                        double D = 0;
                        if (showDiscountitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Discountss[k].getText().toString().equals(""))
                                    D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                            }
                        }
                        double E = 0;
                        if (showExtraitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Extras[k].getText().toString().equals(""))
                                    E += Utility.tryParseDouble(_Extras[k].getText().toString());
                            }
                        }
                        tvDisc.setText(customFormatPrice(totalDisc) + "");
                        tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");
                        tvExtra.setText(customFormatPrice(totalExtra) + "");
                        if (showTTC)
                            tvTotal.setText(customFormatPrice((double) Total + totalExtra - totalDisc - D + E) + "");
                        else
                            tvTotal.setText(customFormatPrice((double) Total + totalExtra + (double) totalVAT - totalDisc - D + E) + "");
                        if (showTTC)
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                        else
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E + (double) totalVAT) + "");

                        double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                        double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                        final double diff = (totAll - roundedResult);

                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                        if (diff < 0) {
                            tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");

                        } else {
                            tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                        }

                        tvTotal.setText(customFormatPrice(roundedResult) + "");
                    }
                }


                // Row total and VAT refreshed with the price now in place.
                if (!_qtys[index].getText().toString().equals("")) {
                    _totals[index].setText(Utility.formatPrice(
                            Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));

                    if (showVAT)
                        _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    if (showTTC) {
                        double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                        _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    }


                    float My_Qty = 0f, _ret = 0f;
                    if (showBonus) {
                        float Total = db.getMateialBonusTo(mIDs[index]);
                        float Qty = db.getMateialBounusQty(mIDs[index]);
                        My_Qty = Utility.tryParseFloatf(_qtys[index].getText().toString());
                        // Bonus is getMateialBounusQty times the row quantity over
                        // getMateialBonusTo, truncated: 1 per 10 with 25 ordered gives 2.5, shown
                        // as 2.
                        _ret = (Qty * My_Qty) / Total;
                        _bonuses[index].setText((int) _ret + "");
                    }
                    if (showBonus) {
                        // quantity plus bonus has to be in stock
                        float needed = _ret + My_Qty;
                        int billInOut = db.getbAutoPost(payTypeID);
                        if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                            // Stock must exceed quantity plus bonus; otherwise the row is cleared.
                            if (db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= needed) {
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
                                if (showUnit)
                                    _unit[index].setText("");
                            }
                        }
                    }
                }

                // A second check clears the row when getMaterialQuantity for the unit is 0 or
                // less.
                int billInOut = db.getbAutoPost(payTypeID);
                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                    if (db.getMaterialQuantity(mIDs[index], unitCode) <= 0) {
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
                        if (showUnit)
                            _unit[index].setText("");
                    }
                }

            }
            // Without the privilege the row total is locked once the row is filled.
            if (!allowChangeSellPrice)
                _totals[index].setEnabled(false);

        } else {
            Log.d("inter is else ", "inter is else ");
            // Several matches open a search dialog built from parallel arrays.
            mName = new String[list.size()];
            tmIDs = new String[list.size()];
            tmUnit = new String[list.size()];
            listQty = new String[list.size()];
            listPrice = new String[list.size()];
            array_price_new = new ArrayList<String[]>();
            listPrices = new String[8];

            for (int i = 0; i < list.size(); i++) {
                mName[i] = list.get(i).split("\t")[1];
                tmIDs[i] = list.get(i).split("\t")[0];
                tmUnit[i] = list.get(i).split("\t")[2];
                // Each entry gets its stock, its price from getPriceMat and its price levels from
                // getAllPrice.
                float QtyNew = db.getMaterialQuantity(tmIDs[i], Utility.tryParseInt(tmUnit[i]));
                listQty[i] = QtyNew + "";
                listPrice[i] = getPriceMat(tmIDs[i], tmUnit[i]);
                listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
                array_price_new.add(listPrices);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.invoice_choose_mat_title);
            builder.setIcon(R.drawable.invoice_logo);
            // OK only closes the dialog.
            builder.setPositiveButton("OK", null);


            final EditText inputSearch = new EditText(AddInvoiceActivity.this);
            ListView matList = new ListView(AddInvoiceActivity.this);
            LinearLayout header = new LinearLayout(AddInvoiceActivity.this);
            header.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            header.setOrientation(LinearLayout.HORIZONTAL);


            // Header widths and margins are fixed pixel values.
            LinearLayout.LayoutParams txtNamelay = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            txtNamelay.setMargins(250, 0, 0, 0);
            TextView txtNameCol = new TextView(AddInvoiceActivity.this);
            txtNameCol.setLayoutParams(txtNamelay);
            txtNameCol.setText("Name");
            txtNameCol.setPadding(2, 2, 2, 0);
            txtNameCol.setTextSize(20);
            header.addView(txtNameCol);

            LinearLayout.LayoutParams txtQtylay = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            txtQtylay.setMargins(160, 0, 0, 0);
            TextView txtQtyCol = new TextView(AddInvoiceActivity.this);
            txtQtyCol.setLayoutParams(txtQtylay);
            txtQtyCol.setPadding(2, 2, 0, 0);
            txtQtyCol.setTextSize(20);
            txtQtyCol.setText("QTY");
            header.addView(txtQtyCol);

            // one header column per checked price
            ArrayList<String> _list = new ArrayList<String>();
            _list = db.getAllNamePricesWithCheck();

            for (int i = 0; i < _list.size(); i++) {
                // checkPrice needs an entry for each name from getAllNamePricesWithCheck.
                if (checkPrice.get(i).equals(1)) {
                    LinearLayout.LayoutParams txtlay = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    txtlay.setMargins(0, 0, 0, 0);
                    TextView txtcol = new TextView(AddInvoiceActivity.this);
                    txtcol.setLayoutParams(txtlay);
                    txtcol.setText(_list.get(i));
                    txtcol.setPadding(2, 2, 2, 0);
                    txtcol.setTextSize(20);
                    header.addView(txtcol);
                }
            }

            // Arrays.asList lists cannot shrink, so they are copied into ArrayLists that the
            // search filter can clear.
            array_sort = new ArrayList<String>(
                    Arrays.asList(mName));
            array_id = new ArrayList<String>(
                    Arrays.asList(tmIDs));
            array_unit = new ArrayList<String>(
                    Arrays.asList(tmUnit));
            array_qty = new ArrayList<String>(
                    Arrays.asList(listQty));
            array_price = new ArrayList<String>(
                    Arrays.asList(listPrice));
            result = new String[array_sort.size()];
            for (int i = 0; i < array_sort.size(); i++) {
                result[i] = array_sort.get(i);
            }
            LinearLayout layout = new LinearLayout(AddInvoiceActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(inputSearch);
            layout.addView(header);

            layout.addView(matList);
            // Horizontal scrolling makes room for the price columns.
            horizontalScrollView = new HorizontalScrollView(AddInvoiceActivity.this);
            horizontalScrollView.addView(layout);
            builder.setView(horizontalScrollView);


            matList.setAdapter(new CustomAlertAdapter(AddInvoiceActivity.this, array_sort, array_qty, array_price, array_price_new));
            matList.setLongClickable(true);
            // long click toggles a material into the first empty row
            matList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View grid,
                                               int postion, long id) {


                    // The checkbox in the item view records whether this material was added by
                    // long press.
                    CheckBox cb = (CheckBox) grid.findViewById(R.id.checkboxMat);
                    if (!cb.isChecked()) {
                        cb.setChecked(true);
                        // The material goes into the first row whose id is empty. If every row is
                        // taken, the item is unchecked and no row is filled. Every mIDs slot
                        // must hold a string, with "" meaning empty.
                        int firstEmptyMat = -1;
                        for (int i = 0; i < mIDs.length; i++) {
                            if (mIDs[i].toString().equals("")) {
                                firstEmptyMat = i;
                                break;
                            }
                        }
                        if (firstEmptyMat == -1) {
                            cb.setChecked(false);
                            return true;
                        }
                        // Positions refer to the filtered lists on screen.
                        String name = array_sort.get(postion);
                        mIDs[firstEmptyMat] = array_id.get(postion);
                        snData[firstEmptyMat] = new SnStruct();
                        snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                        UpdateSnBtnStatus(firstEmptyMat);
                        mUnits[firstEmptyMat] = array_unit.get(postion);

                        for (int i = 0; i < _names.length; i++) {
                            String mat = _names[i].getText().toString();
                            if (mat.equals(name)) {
                                Toast t = Toast.makeText(AddInvoiceActivity.this,
                                        R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                            }
                        }
                        _names[firstEmptyMat].setText(name);
                        Editable etext = _names[firstEmptyMat].getText();
                        Selection.setSelection(etext, etext.length());
                        etext = _qtys[firstEmptyMat].getText();
                        Selection.setSelection(etext, etext.length());
                        int unitCode = Utility.tryParseInt(array_unit.get(postion));
                        mUnits[firstEmptyMat] = String.valueOf(unitCode);
                        mUnitNames[firstEmptyMat] = db.getUnitName(mIDs[firstEmptyMat], unitCode);
                        if (showUnit) {
                            _unit[firstEmptyMat].setText(mUnitNames[firstEmptyMat]);
                        }

                        // Same price rules as findMaterial.
                        ArrayList<Float> unitPrices = new ArrayList<Float>();
                        unitPrices = db.getUnitPrices(mIDs[firstEmptyMat], unitCode);
                        float price = 0.0f;
                        int type = db.getPriceType(ID);
                        if (type == 0) {
                            int type_bill = db.getDefaultBillPriceType(payTypeID);
                            if (type_bill > 12)
                                type_bill = 0;

                            if (type_bill <= 0) {
                                _pris[firstEmptyMat].setEnabled(true);
                                prisCheck[firstEmptyMat] = true;
                            } else if (type_bill > 9) {
                                price = unitPrices.get(type_bill - 1 - 1).floatValue();
                            } else if (type_bill == 9) {
                                CustPrice custPrice = new CustPrice(db);
                                price = custPrice.getCustLastPrice(ID, mIDs[firstEmptyMat]);

                                if (unitCode > 1) {
                                    float rate = db.getUnitRate(mIDs[firstEmptyMat], unitCode);
                                    price *= rate;
                                }
                            } else
                                price = unitPrices.get(type_bill - 1).floatValue();

                        } else {

                            if (type > 9)
                                price = unitPrices.get(type - 1 - 1).floatValue();
                            else if (type == 9) {
                                CustPrice custPrice = new CustPrice(db);
                                price = custPrice.getCustLastPrice(ID, mIDs[firstEmptyMat]);

                                if (unitCode > 1) {

                                    float rate = db.getUnitRate(mIDs[firstEmptyMat], unitCode);
                                    price *= rate;
                                }
                            } else
                                price = unitPrices.get(type - 1).floatValue();
                        }
                        if (price == 0) {
                            _pris[firstEmptyMat].setEnabled(true);
                            prisCheck[firstEmptyMat] = true;
                            defPrice[firstEmptyMat] = "";
                            _pris[firstEmptyMat].setSelectAllOnFocus(true);
                            // A final copy of the row index for the click listener.
                            final int finalPostion = firstEmptyMat;
                            _pris[firstEmptyMat].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    _pris[finalPostion].selectAll();

                                }

                            });
                            float minPrice = db.getMateialMinPrice(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat]), MinPriceNum, ID);
                            EQ *= 1.00f;
                            minPrice /= EQ;
                            if (minPrice > 0) {
                                _pris[firstEmptyMat].setText(Utility.formatPrice(minPrice));
                                defPrice[firstEmptyMat] = Utility.formatPrice(minPrice);
                                if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                    _totals[firstEmptyMat].setText(Utility.formatPrice(
                                            Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                    if (showVAT)
                                        _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    if (showTTC) {
                                        double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                        _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    }
                                    float Total = 0f;
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_totals[k].getText().toString().equals(""))
                                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                    }

                                    tvTotalItem.setText(customFormatPrice(Total) + "");
                                    totalVAT = 0;
                                    if (showVAT) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_VATs[k].getText().toString().equals(""))
                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                        }
                                    }
                                    if (showTTC)
                                        tvTVAT.setText("");
                                    else
                                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                                    double totalDisc, totalExtra;
                                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                    if (disc_val.getText().toString().equals(""))
                                        totalDisc = 0.0;
                                    else
                                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                    if (extra_val.getText().toString().equals(""))
                                        totalExtra = 0.0;
                                    else
                                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                    if (discRate > value) {
                                        discRate = value;
                                    }
                                    double D = 0;
                                    if (showDiscountitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Discountss[k].getText().toString().equals(""))
                                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                        }
                                    }
                                    double E = 0;
                                    if (showExtraitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Extras[k].getText().toString().equals(""))
                                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                        }
                                    }
                                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                    tvExtra.setText(customFormatPrice(totalExtra) + "");

                                    if (showTTC)
                                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                    else
                                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");

                                    if (showTTC)
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                    else
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");


                                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                    final double diff = (totAll - roundedResult);

                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                    if (diff < 0) {
                                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                    } else {
                                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                    }
                                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                                }
                            }
                        } else {
                            if (allowChangeSellPrice) {
                                _pris[firstEmptyMat].setEnabled(true);
                                prisCheck[firstEmptyMat] = true;
                            }
                            TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                            _pris[firstEmptyMat].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                            Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
                            defPrice[firstEmptyMat] = Utility.formatPrice(price);
                            float minPrice = db.getMateialMinPrice(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat]), MinPriceNum, ID);
                            EQ *= 1.00f;
                            minPrice /= EQ;
                            if (Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString()) < minPrice) {
                                _pris[firstEmptyMat].setText(Utility.formatPrice(minPrice));
                                defPrice[firstEmptyMat] = Utility.formatPrice(minPrice);
                                if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                    _totals[firstEmptyMat].setText(Utility.formatPrice(
                                            Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                    if (showVAT)
                                        _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    if (showTTC) {
                                        double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                        _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    }
                                    float Total = 0f;
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_totals[k].getText().toString().equals(""))
                                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                    }
                                    tvTotalItem.setText(customFormatPrice(Total) + "");
                                    totalVAT = 0;
                                    if (showVAT) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_VATs[k].getText().toString().equals(""))
                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                        }
                                    }
                                    if (showTTC)
                                        tvTVAT.setText("");
                                    else
                                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                                    double totalDisc, totalExtra;
                                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                    if (disc_val.getText().toString().equals(""))
                                        totalDisc = 0.0;
                                    else
                                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                    if (extra_val.getText().toString().equals(""))
                                        totalExtra = 0.0;
                                    else
                                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                    if (discRate > value) {
                                        discRate = value;
                                    }
                                    double D = 0;
                                    if (showDiscountitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Discountss[k].getText().toString().equals(""))
                                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                        }
                                    }
                                    double E = 0;
                                    if (showExtraitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Extras[k].getText().toString().equals(""))
                                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                        }
                                    }
                                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                    tvExtra.setText(customFormatPrice(totalExtra) + "");
                                    if (showTTC)
                                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                    else
                                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                    if (showTTC)
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                    else
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                    final double diff = (totAll - roundedResult);

                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                    if (diff < 0) {
                                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                    } else {
                                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                    }
                                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                                }
                            }
                            if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                Log.d("if (!_qtys[postion].getText().toString().equals", _qtys[firstEmptyMat].getText().toString());
                                _totals[firstEmptyMat].setText(Utility.formatPrice(
                                        Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                if (showVAT)
                                    _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                    _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                }
                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }
                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");
                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                                float My_Qty = 0f, _ret = 0f;
                                if (showBonus) {
                                    float Total_bouns = db.getMateialBonusTo(mIDs[firstEmptyMat]);
                                    float Qty = db.getMateialBounusQty(mIDs[firstEmptyMat]);
                                    My_Qty = Utility.tryParseFloatf(_qtys[firstEmptyMat].getText().toString());
                                    _ret = (Qty * My_Qty) / Total_bouns;
                                    _bonuses[firstEmptyMat].setText((int) _ret + "");
                                }
                                if (showBonus) {
                                    int billInOut = db.getbAutoPost(payTypeID);
                                    if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[firstEmptyMat].equals("") && billInOut == 1
                                            && db.getMaterialQuantity(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat])) <= _ret + My_Qty) {
                                        Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                        _names[firstEmptyMat].setText("");
                                        mIDs[firstEmptyMat] = "";
                                        snData[firstEmptyMat] = new SnStruct();
                                        snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                                        UpdateSnBtnStatus(firstEmptyMat);
                                        _pris[firstEmptyMat].setText("");
                                        prisCheck[firstEmptyMat] = false;
                                        mUnits[firstEmptyMat] = "";
                                        mUnitNames[firstEmptyMat] = "";
                                        if (showUnit)
                                            _unit[firstEmptyMat].setText("");
                                    }
                                }
                            } else
                                Log.d("else (!_qtys[postion].else().toString().else", _qtys[firstEmptyMat].getText().toString());
                        }

                        // Stock check clears the row when getMaterialQuantity is 0 or less.
                        int billInOut = db.getbAutoPost(payTypeID);
                        if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[firstEmptyMat].equals("") && billInOut == 1) {
                            float qtyMat = db.getMaterialQuantity(mIDs[firstEmptyMat], unitCode);
                            if (qtyMat <= 0) {
                                Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                _names[firstEmptyMat].setText("");
                                mIDs[firstEmptyMat] = "";


                                snData[firstEmptyMat] = new SnStruct();
                                snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                                UpdateSnBtnStatus(firstEmptyMat);
                                _pris[firstEmptyMat].setText("");

                                prisCheck[firstEmptyMat] = false;
                                mUnits[firstEmptyMat] = "";
                                mUnitNames[firstEmptyMat] = "";
                                if (showUnit)
                                    _unit[firstEmptyMat].setText("");
                            }
                        }

                        // Updates the total quantity for the added row.
                        if (showTotalQty) {
                            float totalQty = 0f;
                            for (int i = 0; i < _names.length; i++) {
                                if (!mIDs[i].equals(""))
                                    totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
                            }
                            totalqty_val.setText("" + Utility.customFormatPrice(totalQty));
                        }
                        // Returning true consumes the long click so no item click follows.
                        return true;

                    } else {
                        // Unchecking clears every row whose name equals this item's name.
                        cb.setChecked(false);

                        TextView name = (TextView) grid.findViewById(R.id.textView_titllename);
                        String nameString = name.getText().toString();
                        for (int i = 0; i < _names.length; i++) {
                            String mat = _names[i].getText().toString();
                            if (mat.equals(nameString)) {
                                _names[i].setText("");
                                mIDs[i] = "";


                                snData[i] = new SnStruct();
                                snData[i].MatID = mIDs[i];
                                UpdateSnBtnStatus(i);
                                _pris[i].setText("");

                                prisCheck[i] = false;
                                mUnits[i] = "";
                                mUnitNames[i] = "";
                                if (showUnit)
                                    _unit[i].setText("");

                            }
                        }
                    }
                    return true;
                }

            });
            matList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View grid,
                                        int postion, long id) {


                    // A click closes the dialog and fills row index.
                    myalertDialog.dismiss();

                    String name = array_sort.get(postion);
                    mIDs[index] = array_id.get(postion);
                    snData[index] = new SnStruct();
                    snData[index].MatID = mIDs[index];
                    UpdateSnBtnStatus(index);
                    mUnits[index] = array_unit.get(postion);

                    for (int i = 0; i < _names.length; i++) {
                        String mat = _names[i].getText().toString();
                        if (mat.equals(name)) {
                            Toast t = Toast.makeText(AddInvoiceActivity.this,
                                    R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    }
                    _names[index].setText(name);
                    Editable etext = _names[index].getText();
                    Selection.setSelection(etext, etext.length());
                    etext = _qtys[index].getText();
                    Selection.setSelection(etext, etext.length());
                    int unitCode = Utility.tryParseInt(array_unit.get(postion));
                    mUnits[index] = String.valueOf(unitCode);
                    mUnitNames[index] = db.getUnitName(mIDs[index], unitCode);
                    if (showUnit) {
                        _unit[index].setText(mUnitNames[index]);
                    }

                    ArrayList<Float> unitPrices = new ArrayList<Float>();
                    unitPrices = db.getUnitPrices(mIDs[index], unitCode);
                    float price = 0.0f;
                    // Same price rules as findMaterial.
                    int type = db.getPriceType(ID);

                    if (type == 0) {
                        int type_bill = db.getDefaultBillPriceType(payTypeID);
                        if (type_bill > 12)
                            type_bill = 0;

                        if (type_bill <= 0) {
                            _pris[index].setEnabled(true);
                            prisCheck[index] = true;
                        } else if (type_bill > 9) {
                            price = unitPrices.get(type_bill - 1 - 1).floatValue();
                        } else if (type_bill == 9) {
                            CustPrice custPrice = new CustPrice(db);
                            price = custPrice.getCustLastPrice(ID, mIDs[index]);

                            if (unitCode > 1) {
                                float rate = db.getUnitRate(mIDs[index], unitCode);
                                price *= rate;
                            }
                        } else
                            price = unitPrices.get(type_bill - 1).floatValue();
                    } else {
                        if (type > 9)
                            price = unitPrices.get(type - 1 - 1).floatValue();
                        else if (type == 9) {
                            CustPrice custPrice = new CustPrice(db);
                            price = custPrice.getCustLastPrice(ID, mIDs[index]);

                            if (unitCode > 1) {
                                float rate = db.getUnitRate(mIDs[index], unitCode);
                                price *= rate;
                            }
                        } else
                            price = unitPrices.get(type - 1).floatValue();
                    }
                    if (price == 0) {
                        _pris[index].setEnabled(true);
                        prisCheck[index] = true;
                        defPrice[index] = "";
                        _pris[index].setSelectAllOnFocus(true);
                        _pris[index].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                _pris[index].selectAll();

                            }

                        });
                        float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                        EQ *= 1.00f;
                        minPrice /= EQ;
                        if (minPrice > 0) {
                            _pris[index].setText(Utility.formatPrice(minPrice));
                            defPrice[index] = Utility.formatPrice(minPrice);
                            if (!_qtys[index].getText().toString().equals("")) {
                                _totals[index].setText(Utility.formatPrice(
                                        Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                                if (showVAT)
                                    _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                    _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                }

                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }

                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");
                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                            }
                        }
                    } else {
                        if (allowChangeSellPrice) {
                            _pris[index].setEnabled(true);
                            prisCheck[index] = true;
                        }
                        TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                        _pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                        Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
                        defPrice[index] = Utility.formatPrice(price);
                        float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                        EQ *= 1.00f;
                        minPrice /= EQ;
                        if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
                            _pris[index].setText(Utility.formatPrice(minPrice));
                            defPrice[index] = Utility.formatPrice(minPrice);

                            if (!_qtys[index].getText().toString().equals("")) {
                                _totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                                if (showVAT)
                                    _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                    _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                }

                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }
                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");

                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                            }
                        }

                        if (!_qtys[index].getText().toString().equals("")) {
                            Log.d("if (!_qtys[index].getText().toString().equals", _qtys[index].getText().toString());
                            _totals[index].setText(Utility.formatPrice(
                                    Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                            if (showVAT)
                                _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                            if (showTTC) {
                                double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                            }

                            float Total = 0f;
                            for (int k = 0; k < _names.length; k++) {
                                if (!_totals[k].getText().toString().equals(""))
                                    Total += Utility.tryParseDouble(_totals[k].getText().toString());
                            }
                            tvTotalItem.setText(customFormatPrice(Total) + "");
                            totalVAT = 0;
                            if (showVAT) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_VATs[k].getText().toString().equals(""))
                                        totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                }
                            }
                            if (showTTC)
                                tvTVAT.setText("");
                            else
                                tvTVAT.setText("" + customFormatPrice(totalVAT));

                            double totalDisc, totalExtra;
                            EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                            disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                            EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                            extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                            if (disc_val.getText().toString().equals(""))
                                totalDisc = 0.0;
                            else
                                totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                            if (extra_val.getText().toString().equals(""))
                                totalExtra = 0.0;
                            else
                                totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                            if (discRate > value) {
                                discRate = value;
                            }
                            double D = 0;
                            if (showDiscountitem) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_Discountss[k].getText().toString().equals(""))
                                        D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                }
                            }
                            double E = 0;
                            if (showExtraitem) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_Extras[k].getText().toString().equals(""))
                                        E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                }
                            }
                            tvDisc.setText(customFormatPrice(totalDisc) + "");
                            tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                            tvExtra.setText(customFormatPrice(totalExtra) + "");
                            if (showTTC)
                                tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                            else
                                tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                            if (showTTC)
                                tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                            else
                                tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                            double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                    ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                            double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                            final double diff = (totAll - roundedResult);
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                            if (diff < 0) {
                                tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                            } else {
                                tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                            }
                            tvTotal.setText(customFormatPrice(roundedResult) + "");
                            float My_Qty = 0f, _ret = 0f;
                            if (showBonus) {
                                float Total_bouns = db.getMateialBonusTo(mIDs[index]);
                                float Qty = db.getMateialBounusQty(mIDs[index]);
                                My_Qty = Utility.tryParseFloatf(_qtys[index].getText().toString());
                                _ret = (Qty * My_Qty) / Total_bouns;
                                _bonuses[index].setText((int) _ret + "");
                            }
                            if (showBonus) {
                                int billInOut = db.getbAutoPost(payTypeID);
                                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1
                                        && db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= _ret + My_Qty) {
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
                                    if (showUnit)
                                        _unit[index].setText("");
                                }
                            }
                        } else
                            Log.d("else (!_qtys[index].else().toString().else", _qtys[index].getText().toString());
                    }


                    // Stock check clears the row when getMaterialQuantity is 0 or less.
                    int billInOut = db.getbAutoPost(payTypeID);
                    if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                        float qtyMat = db.getMaterialQuantity(mIDs[index], unitCode);
                        if (qtyMat <= 0) {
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
                            if (showUnit)
                                _unit[index].setText("");
                        }
                    }

                    if (showTotalQty) {
                        float totalQty = 0f;
                        for (int i = 0; i < _names.length; i++) {
                            if (!mIDs[i].equals(""))
                                totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
                        }
                        totalqty_val.setText("" + Utility.customFormatPrice(totalQty));
                    }
                }
            });

            // filter the search
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    // Removes the search field's drawables.
                    inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textlength = inputSearch.getText().length();
                    array_sort.clear();
                    array_id.clear();
                    array_unit.clear();
                    array_qty.clear();
                    array_price.clear();
                    array_price_new.clear();
                    for (int i = 0; i < mName.length; i++) {
                        // Names shorter than the search text are skipped.
                        if (textlength <= mName[i].length()) {
                            // Case-insensitive contains on the trimmed text: "cola" matches "Big
                            // Cola".
                            if (mName[i].toLowerCase().contains(inputSearch.getText().toString().toLowerCase().trim())) {
                                array_sort.add(mName[i]);
                                array_id.add(tmIDs[i]);
                                array_unit.add(tmUnit[i]);
                                array_qty.add(listQty[i]);
                                array_price.add(listPrice[i]);
                                // Price levels recomputed for each kept match.
                                listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
                                array_price_new.add(listPrices);

                            }
                        }
                        result = new String[array_sort.size()];
                        for (int j = 0; j < array_sort.size(); j++) {
                            result[j] = array_sort.get(j);
                        }
                    }
                    // A new adapter over the filtered lists on each keystroke.
                    matList.setAdapter(new CustomAlertAdapter(AddInvoiceActivity.this, array_sort, array_qty, array_price, array_price_new));

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            builder.setNegativeButton(R.string.app_cancel,

                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel clears the row, sets its quantity to "1" and locks its price.
                            dialog.dismiss();
                            _names[index].setText("");
                            mIDs[index] = "";


                            snData[index] = new SnStruct();
                            snData[index].MatID = mIDs[index];
                            UpdateSnBtnStatus(index);
                            _qtys[index].setText("1");
                            _pris[index].setText("");
                            _totals[index].setText("");
                            if (showProductDate)
                                _products[index].setText("");
                            if (showExpireDate)
                                _expires[index].setText("");

                            if (showBonus)
                                _bonuses[index].setText("");
                            if (showClass)
                                _classes[index].setText("");
                            if (showVAT || showTTC)
                                _VATs[index].setText("");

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
                            if (!allowChangeSellPrice)
                                _totals[index].setEnabled(false);
                        }
                    });
            // show returns the dialog kept in myalertDialog, which the item click closes.
            myalertDialog = builder.show();
            if (!allowChangeSellPrice)
                _totals[index].setEnabled(false);

        }
        // Total quantity over rows holding a material.
        if (showTotalQty) {
            float totalQty = 0f;
            for (int i = 0; i < _names.length; i++) {
                if (!mIDs[i].equals(""))
                    totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
            }
            totalqty_val.setText("" + customFormatPrice(totalQty));
        }

    }

    public void beforeSaveBill() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Security and owedIsCheck from preferences.
        Security = preferences.getInt("Security", Security);
        owedIsCheck = preferences.getInt("owedIsCheck", owedIsCheck);
        // Only then is a credit bill checked against its payment term.
        if (Security != 1 && owedIsCheck == -1) {
            if (payIndex == 0) {
                SaveBill();
            } else if (preferences.getInt("payTermInOption", -1) == 1) {
                String custID = db.getCustIDFromAcc(ContraAccID.toUpperCase());
                int termType = db.getTermType(custID);
                int termCnt = db.getTermCnt(custID);
                if (termType > 0) {
                    // The due date counts from the account's last bill, or from getFinalDate when
                    // there is none.
                    String lastBillDate = db.getDatebylastBill(ContraAccID.toUpperCase());
                    if ("".equals(lastBillDate)) {
                        lastBillDate = db.getFinalDate(custID);
                    }
                    // The current time is formatted and parsed again, which drops milliseconds.
                    String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    try {
                        Date current = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(now);
                        Date lastDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(lastBillDate);
                        Calendar dueDate = Calendar.getInstance();
                        dueDate.setTime(lastDate);
                        // payment term: 1 = days, 2 = weeks, 3 = months
                        if (termType == 1) {
                            dueDate.add(Calendar.DAY_OF_YEAR, termCnt);
                        }
                        if (termType == 2) {
                            dueDate.add(Calendar.WEEK_OF_YEAR, termCnt);
                        }
                        if (termType == 3) {
                            dueDate.add(Calendar.MONTH, termCnt);
                        }
                        // Saves only before the due date: termType 2 with termCnt 3 gives three
                        // weeks after the last bill.
                        if (current.compareTo(dueDate.getTime()) < 0) {
                            SaveBill();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.owed), Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        // An unparsable date prints the stack trace and shows its message; the
                        // bill is not saved.
                        e.printStackTrace();
                        Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // No term type: save.
                    SaveBill();
                }
            } else {
                SaveBill();
            }
        } else {
            SaveBill();
        }
    }

	public void SaveBill(){
		// Cash with a positive payment below the total is refused: 300 paid on 500.
		if (payIndex == 0 && BillPayValue > 0
				&& BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString())) {

			Toast.makeText(getApplicationContext(), "Invalid Pay value",
					Toast.LENGTH_LONG).show();
			return;
		}

		 // The whole save runs in one try; an exception skips the rest and shows its message.
		 try {

				Bill bill = new Bill();
				UUID uuid = UUID
						.fromString("38400000-8cf0-11bd-b23e-10b96ef");

				String uid = "";
				uid = java.util.UUID.randomUUID().toString().toUpperCase();
				String accid = (String) uid;
				bill.setID(accid);

				 int No = 0;

				// Invoice counter plus one.
				No = db.getInvCode(unitID);
				No++;
				 db.updateInvCode(unitID);

				 bill.setNumber(No);
				java.util.Date date = new java.util.Date();
				Calendar calendar = Calendar.getInstance();
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
				bill.setDate(sdf.format(date));

				bill.setAccCustID(ContraAccID.toUpperCase());
				String CustName = db.getCustomerName(ID);
				bill.setAccCustName(CustName);
				Spinner spinner = (Spinner) findViewById(R.id.spinnerPaytype);
				bill.setPayType((int) spinner.getSelectedItemId());
				if ((int) spinner.getSelectedItemId() == 0) {
					bill.setAccAccountID(db.getMainAccID(unitID));
				} else {
					bill.setAccAccountID(ContraAccID);
				}

				bill.setCurrencyID(curID);
				TextView iEqu = (TextView) findViewById(R.id.ItextEqu);
				bill.setCurrencyVal(Utility.tryParseFloatf(iEqu.getText().toString()));
				EQU = Utility.tryParseFloatf(iEqu.getText().toString());

				EditText iNote = (EditText) findViewById(R.id.IeditNotes);
				String us = iNote.getText().toString();
				byte ptext[] = us.getBytes();

				String value = new String(ptext, Charset.forName("utf8"));

				bill.setNotes(iNote.getText().toString());
				bill.setDNotes(DNote);
				bill.setENotes(ENote);

				// Prefix from the android_inv_str resource plus ": -".
				bill.setAndNotePrefix(getResources().getString(
						R.string.android_inv_str)
						+ ": -");

				// AndNote joins the bill type code, getPrefix and the number.
				bill.setAndNote(db.getBillTypeCode(payTypeID)
						+ db.getPrefix() + Math.round(bill.getNumber()));

				if (showTTC) {
					bill.setTotal((Utility.tryParseFloatf(tvTotal.getText().toString()) + totalVAT)
							* EQU);
				} else {
					bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
				}
				bill.setTotal(Utility.tryParseDouble(tvTotal.getText().toString()) * EQU);
				// Stored totals come from the views, multiplied by EQU.
				bill.setTotalItem(Utility.tryParseDouble(tvTotalItem.getText().toString())
						* EQU);
				bill.setTotalExtra(Utility.tryParseDouble(tvExtra.getText().toString())
						* EQU);
				bill.setTotalDisc(Utility.tryParseDouble(tvDisc.getText().toString()) * EQU);

				// ItemDisc is total discount minus invoice discount: 75 minus 55 gives 20, times
				// EQU.
				bill.setItemDisc((Utility.tryParseDouble(tvTotalDisc.getText().toString()) - Utility.tryParseDouble(tvDisc.getText()
						.toString())) * EQU);
				bill.setStoreID(storeID);
				bill.setCostJobID(costjobID);
				bill.setBillTypeID(payTypeID);
				bill.setBranchID("");
				bill.setSalesmanID(salesmanID);
				bill.setVendor("");
				bill.setUserID(unitID);
				if (visitID == null || visitID.equals("no")) {
					visitID = java.util.UUID.randomUUID().toString()
							.toUpperCase();
				}
				bill.setVisitID(visitID);
				bill.setIsPosted(0);

				// With TTC the row VATs join totalVAT.
				if (showTTC) {
					for (int j = 0; j < _names.length; j++) {
						if (!_VATs[j].getText().toString().equals(""))
							totalVAT += Utility.tryParseDouble(_VATs[j].getText()
									.toString());
					}
				}
				bill.setVAT(totalVAT * EQU);

				// Class holds the number as text.
				bill.setClass(String.valueOf(Math.round(bill.getNumber())));
				bill.setTermType(0);
				bill.setTermCnt(0);
				bill.setTimeIn(bill.getDate());

				// For bill types where getBillTypeInOut is true, credit is 0: a payment of 200 on
				// 500 gives debit 200 and paid 300, while 600 gives debit 500 and paid 100.
				// Otherwise debit is 0 and a payment below the total becomes the credit with paid
				// 0.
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
				// Budget read before the bill is stored.
				float iBudgetVal = db.getAccountBudget(ContraAccID);

				if (bill.getDate().contains("1970") || bill.getDate() == ""
						|| bill.getDate() == null) {
					java.util.Date date3 = new java.util.Date();
					Calendar calendar3 = Calendar.getInstance();
					SimpleDateFormat sdf3 = new SimpleDateFormat(
							"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
					bill.setDate(sdf3.format(date3));

				}
				// Stored before the budget check, so a rejected bill is deleted again below.
				db.createBill(bill);

				// A hard limit when getbExcedActBudgetPriv is 0.
				if (iBudgetVal != 0 && db.getbExcedActBudgetPriv(unitID) == 0) {
					int BudgetType = db.getAccountBudgetType(ContraAccID);
					boolean exceed = false;
					// Budget type 2 compares a negative balance and type 1 a positive one,
					// converted by EQ: a budget of 1000 and a balance of -1200 exceed under type
					// 2.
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
					// Blocks only when getbAutoEntry is 1 for the bill type.
					if (exceed && bBill == 1) {
						Toast.makeText(
								getApplicationContext(),
								getResources().getString(
										R.string.exceed_balance_msg1),
								Toast.LENGTH_LONG).show();
						// Removes the bill and the visit, resets visitID and returns before any
						// item is stored.
						db.deleteBill(bill.getID());
						db.deleteVisit(visitID);
						visitID = "no";
						return;
					}
				}

				// When getAlertActBudgetPriv is 1 the same test only shows a toast.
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

				// Static for the message handler.
				AddInvoiceActivity.bill = bill;
				SharedPreferences prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor editor = prefs.edit();
				editor.putBoolean("invoice_flag", true);
				editor.apply();

				// One item per row holding a material.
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
					billItem.setNumber((db.getMaxBillItemNumber() + 1));
					billItem.setMatID(mIDs[j]);
					billItem.setStoreID(storeID);
					billItem.setCostJobID(costjobID);
					// Same unit conversion as in dialog 0.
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

					billItem.setUnit(Integer.parseInt(mUnits[j]));
					// Price converted by EQU.
					billItem.setPrice(Utility.tryParseFloatf(_pris[j].getText()
							.toString()) * EQU);
					billItem.setDisc(0);
					// Row discount and extra are stored when shown.
					if (showDiscountitem)
						billItem.setDisc(Utility.tryParseFloatf(_Discountss[j]
								.getText().toString()) * EQU);

					if (showExtraitem)
						billItem.setExtra(Utility.tryParseFloatf(_Extras[j].getText()
								.toString()) * EQU);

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
					// RelNum holds the row position.
					billItem.setRelNum(j);
					db.createBillItem(billItem);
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
						// Stock changes at once when getbAutoPost is 1.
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
						// When the price type is 10, the ID's own or the bill default for type 0,
						// updateLastSellPrice records the item price.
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

				// Printing errors show a toast but do not stop the save.
				try {
					EQU = Utility.tryParseFloatf(iEqu.getText().toString());

					Utility.printBluetooth(db, unitID, bill, lang, ImagePath,
							ID);
				} catch (Exception ex) {

					Toast.makeText(getApplicationContext(), ex.getMessage(),
							Toast.LENGTH_LONG).show();
				}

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
						// The location entry with the image's index belongs to it.
						Location loc = Location.imageLocation.get(im);

						UUID uuid4 = UUID
								.fromString("38400000-8cf0-11bd-b23e-10b96ef");
						loc.setID(java.util.UUID.randomUUID().toString());

						loc.setDate(new SimpleDateFormat(
								"yyyy/MM/dd HH:mm:ss", Locale.ENGLISH)
								.format(new java.util.Date()).toString());
						loc.setUserID(unitID);
						loc.setParentID(uid1);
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

				// A longitude of 0 counts as no position.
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
					// Direct sending of bill, pending data and images.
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
				Iadd_btn.setEnabled(false);

				// Local sending through ServerData.
				if (local) {

					try {

						File exportDir = null;

						String path = Environment
								.getExternalStorageDirectory().toString();
						exportDir = new File(path + "/ObtaVik");

						ServerData sd = new ServerData();
						ArrayList<Image> images = db.getPayImages(bill.getID());
						if (!images.isEmpty()) {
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
								new Thread(new Task(bill.getID())).start();
							}
						} else {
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
								// stok holds only the last wait's outcome.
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
					// Header and footer reloaded before the HTML is built.
					headerFooter = db.getHeaderFooter(unitID);
					SharedPreferences sharedPrefs = PreferenceManager
							.getDefaultSharedPreferences(this);
					String printerType = sharedPrefs.getString("PrinterType",
							"Epson");
					String DesignType = sharedPrefs.getString("DesignType",
							"Design 1");
					String str = "";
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
					// The old page is deleted before writing.
					if (exportDir.exists()) {
						exportDir.delete();
					}
					exportDir.createNewFile();
					BufferedWriter bw = null;
					bw = new BufferedWriter(new FileWriter(exportDir));
					try {
						bw.write(str);
					} finally {
						bw.close();
					}

				} catch (Exception ex) {
					// On failure the page is deleted and the error shown.
					new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").delete();

					Toast.makeText(getApplicationContext(), ex.getMessage(),
							Toast.LENGTH_LONG).show();
				}

				// Same routing as dialog 0; each route returns after starting its screen.
				if (autoPrintFlag) {

					if (wifiDefault == false && BTDefault == false) {
						showDialog(2);
					} else {
						if (wifiDefault) {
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

							if (!mBluetoothAdapter.isEnabled()) {
								Intent enableBTIntent = new Intent(
										BluetoothAdapter.ACTION_REQUEST_ENABLE);
								// Bluetooth off: enabling requested with code 1.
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

					// Without automatic printing the visit screen opens.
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
	// type 0: net balance, 1: debit side, 2: credit side
	public double getCustBalance(int type){
		// Sums bills, bill payments, payments and movements with the old balance, in the account
		// currency divided by its value, then returns the result times that value over EQ.
		String museq="";
		float _eq=0;
		// No currency row for the account means a value of 1.
		String curr = db.getAccCurrency(ContraAccID);		
		String result = db.getCurrency(curr, lang);
		if(!result.equals("")) {
			String data[] = result.split("\t");
			museq=data[0];
			_eq=Utility.tryParseFloatf(data[1]);		
		}
		else _eq=1;		
		ArrayList<String> bills = new ArrayList<>();
		ArrayList<String> self = new ArrayList<>();
		ArrayList<String> payments = new ArrayList<>();
		ArrayList<String> self1 = new ArrayList<>();
		bills       = db.getBillsForCustomer (ContraAccID,lang,firstPeriod,endPeriod);
		self        = db.getBillPays         (ContraAccID,firstPeriod,endPeriod);                        			
		self1         = db.getPaymentForCustomer         (ContraAccID,lang,firstPeriod,endPeriod);
		String neg = "-1";
		ArrayList<String> movements = new ArrayList<>();
		movements =     db.getCustmerMovement (ID,lang,firstPeriod,endPeriod);
		// Payment rows are rebuilt with the non-zero side as the amount.
		for(int i=0;i<self1.size();i++){
			String [] _m = self1.get(i).split("\t");
			float ndebit=0,ncredit=0;
			if(Utility.tryParseFloatf(_m[1]) ==0) ncredit=Utility.tryParseFloatf(_m[2]);
			else ndebit=Utility.tryParseFloatf(_m[1]);
			self1.set (i, "s"+"\t"+_m[0]+"\t"+(ndebit==0?ncredit:ndebit)+"\t"+""+"\t"+""+"\t"+ ""+"\t"+_m[3]+"\t"+_m[4]+"\t"+_m[5]+"\t"+_m[6]+"\t"+_m[7]+"\t"+_m[8]);
		}			
		// Bill payment rows: "1" for the debit side, "-1" for credit, with case type "1".
		for(int i=0;i<self.size();i++){
			String [] _m = self.get(i).split("\t");
			float pebit=0,pcredit=0;
			neg = "-1";
			if(Utility.tryParseFloatf(_m[1]) ==0) {pcredit=Utility.tryParseFloatf(_m[2]);
			pebit=0f;
			}
			else {pebit=Utility.tryParseFloatf(_m[1]);
			pcredit=0f;
			neg = "1";
			}
			String note=null;		
			if(pebit ==0) 
			{note = getResources().getString(R.string.visit_pay_btn) ;
			}
			else 
			{note = getResources().getString(R.string.visit_rec_btn) ;		           			
			}			
			self.set (i, "s"+"\t"+_m[0]+"\t"+(pebit==0?pcredit:pebit)+"\t"+""+"\t"+""+"\t"+ ""+"\t"+ note+"\t"+_m[4]+"\t"+_m[5]+"\t"+_m[6]+"\t"+neg+"\t"+"1");
		}
		ArrayList<String> orderBill = new ArrayList<>();        		
		for (int i=0;i<bills.size();i++){
			orderBill.add(bills.get(i));
		}
		for (int i=0;i<self.size();i++){
			orderBill.add(self.get(i));
		}
		for (int i=0;i<self1.size();i++)
		{
			orderBill.add (self1.get(i));
		}
		String[] order=new String[orderBill.size()];
		for (int i=0; i<orderBill.size(); i++) {
			String tmpData = orderBill.get(i);
			String[] data = tmpData.split("\t");
			String tmpDate = data[1];  
			order[i] = tmpDate;
		}
		ArrayList<String> sortedData = new ArrayList<>(orderBill.size());
		for (int k=0; k<orderBill.size(); k++) {
			sortedData.add(orderBill.get(k));
		}		
		Arrays.sort(order);
		// Arrays sized with two extra slots for the total rows.
		String[] debit = new String[sortedData.size() + movements.size() + 2];
		String[] credit = new String[sortedData.size() + movements.size() + 2];
		String[] debitNote = new String[sortedData.size() + movements.size() + 2];
		String[] creditNote = new String[sortedData.size() + movements.size() + 2];
		String[] note = new String[sortedData.size() + movements.size() + 2];
		String[] tmp = new String[sortedData.size() + movements.size() + 2];
		String[] itemDate = new String[sortedData.size() + movements.size() + 2];
		Integer[] negative = new Integer[sortedData.size() + movements.size() + 2];
		Integer[] itemCase = new Integer[sortedData.size() + movements.size() + 2];
		Integer[] caseType = new Integer[sortedData.size() + movements.size() + 2];
		for (int k=0; k<sortedData.size(); k++) {
			String tmpData = sortedData.get(k);
			tmp = tmpData.split("\t");
			debit[k] = tmp[2];
			debit[k] = String.valueOf (Utility.tryParseFloatf(debit[k])/_eq);                		
			credit[k] = tmp[2];
			credit[k] = String.valueOf (Utility.tryParseFloatf(credit[k])/_eq); 
			debitNote[k] = String.valueOf (Utility.tryParseFloatf(tmp[2])/Utility.tryParseFloatf(tmp[9]));
			note[k] = tmp[3];
			itemDate[k] = tmp[5];
			negative[k] = Integer.parseInt(tmp[10]);
			caseType[k] = Integer.parseInt(tmp[11]);
			// A case type 0 row adds its amount to both sides, so it cancels in the net balance.
			if (negative[k] == -1) {   
				if (caseType[k] != 0) {
					credit[k] = "0";
					debit[k] = debit[k];
					debitNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					creditNote[k] = "0";
				}
				else {
					credit[k] = debit[k];
					debit[k] = debit[k];
					debitNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					creditNote[k] = "0";
				}  
			} 
			else {
				if (caseType[k] != 0) {
					debit[k] = "0";
					credit[k] = credit[k];
					creditNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					debitNote[k] = "0";
				}
				else {
					debit[k] = credit[k];
					credit[k] = credit[k];
					creditNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					debitNote[k] = "0";
				}     
			}        	}
		// Movements bring separate debit and credit values.
		for (int k=sortedData.size(); k<sortedData.size() + movements.size(); k++) {             	
			String tmpData1 = movements.get(k-sortedData.size());
			tmp = tmpData1.split("\t");
			debit[k] = tmp[1];
			debit[k] = String.valueOf (Utility.tryParseFloatf(debit[k])/_eq);        
			credit[k] = tmp[2];
			credit[k] = String.valueOf (Utility.tryParseFloatf(credit[k])/_eq);        
			note[k] = tmp[3];
			itemDate[k] = tmp[4];		
			debitNote[k] = String.valueOf (Utility.tryParseFloatf(tmp[1])/Utility.tryParseFloatf(tmp[5]));
			if (Utility.tryParseFloatf(debitNote[k]) != 0)
				debitNote[k] = debitNote[k] + db.getCurCode(Utility.tryParseFloatf(tmp[5]));                
			creditNote[k]= String.valueOf (Utility.tryParseFloatf(tmp[2])/Utility.tryParseFloatf(tmp[5]));
			if (Utility.tryParseFloatf(creditNote[k]) != 0)
			{          creditNote[k] = creditNote[k] + db.getCurCode(Utility.tryParseFloatf(tmp[5]));
			}
			caseType[k] = Integer.parseInt(tmp[6]);
			itemCase[k] = Integer.parseInt(tmp[7]);
			if (itemCase[k] == -1) {    
				if (caseType[k] != 0) {
					if (!debit[k].isEmpty()){
						debit[k] = debit[k];
					}
				}
			} 
			else {
				if (caseType[k] != 0) {
					if (!credit[k].isEmpty()){
					}
					credit[k] = credit[k];
				}
			}         		
		}
		float totalDebit = 0;
		// Sums leave out the two total slots.
		for(int k = 0;k<debit.length-2; k++) {
			totalDebit += Utility.tryParseFloatf(debit[k]);
		}
		float totalCredit = 0;
		for(int k = 0;k<credit.length-2; k++) {
			totalCredit += Utility.tryParseFloatf(credit[k]);
		}                
		debit   [sortedData.size()+movements.size()]= ""+totalDebit;                 
		credit  [sortedData.size()+movements.size()]= ""+totalCredit;  
		caseType[sortedData.size()+movements.size()]= -2;
		debit   [sortedData.size()+movements.size()+1]= "";                               
		credit  [sortedData.size()+movements.size()+1]= "";                
		caseType[sortedData.size()+movements.size()+1]= -2;            		
		// An empty or "0" old balance counts as 0.
		String o_b = db.getOldBalance(ID);
		float bal=0;
		if(o_b.equals("")||o_b.equals("0")){
			bal=0;
		}
		else
		{bal=Utility.tryParseFloatf(o_b);
		}           bal/=_eq;
		// Example with both values 1: old balance 100, debit 300, credit 150 give 250.
		float total=bal+totalDebit;
		float netBalance = Utility.tryParseFloatf((total - totalCredit) + "");
		if(type == 0)
			return netBalance*_eq/EQ;
		else if(type == 1)
		{
			// Type 1 adds a positive old balance to the debits.
			if(bal > 0 )
			{
				return total*_eq/EQ;
			}
			else
			{
				return totalDebit*_eq/EQ;
			}
		}
		else if(type == 2)
		{
			// Type 2 adds a negative old balance to the credits.
			if(bal < 0 )
			{
				return (bal+totalCredit)*_eq/EQ;
			}
			else
			{
				return totalCredit*_eq/EQ;
			}
		}
		return 0;
	}
	public void initSharedPrefValue() {
		// Set first so onPause, which follows when the next screen starts, does not write the rows
		// back.
		invoiceCleared = true;
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		for(int i = 0; i<names.length; i++) { 
			names[i] = _names[i].getText().toString();
			editor.putString("n"+i, "");
			qtys[i] = _qtys[i].getText().toString();
			// Rows of the next invoice start with quantity "1".
			editor.putString("q"+i, "1");
			pris[i] = _pris[i].getText().toString();
			editor.putString("p"+i, "");
			totals[i] = _totals[i].getText().toString();
			editor.putString("t"+i, "");
			editor.putBoolean("pc"+i, false);
			// Invoice discount and extra restart at "0".
			editor.putString("disc","0");
			editor.putString("extra", "0");
			editor.putString("tvat","0");
			editor.putString("mID"+i,"");
			editor.putString("u"+i,"");
			editor.putString("un"+i,"");
			editor.putString("pd"+i,"");
			editor.putString("ed"+i,"");
			editor.putString("bo"+i,"");
			editor.putString("itc"+i,"");
			editor.putString("vat"+i,"");
			editor.putString("disco"+i,"");
			editor.putString("discoper"+i, "");
			if(showExtraitem){
				_Extras[i].setText("");
				_ExtraPers[i].setText("");
				editor.putString("extraco"+i, "");
				editor.putString("extracoper"+i,"");
			}
			// Currency and payment positions restart at 0.
			editor.putInt("curIndex",0);
			editor.putInt("payIndex",0);
			editor.putString("def"+i, "");
			editor.putString("enote","");
			editor.putString("dnote","");				 
			Set<String> sn = new HashSet<String>();
			sn.addAll(snData[i].data);
			editor.putStringSet("sndata"+i, sn);
		}
		editor.apply();		
	}
	class Task implements Runnable
	{
		/**
		 * Id of the bill whose images are inserted.
		 */
		String PayID;
		public Task(String id) 
		{
			PayID=id;
		};

		@Override
		public void run() {
			Connection	con=null;
			try
			{ 
				
				// Opens the connection on another thread.
				ConnectionThread connectionThread=new ConnectionThread();
				connectionThread.start();
				// Checks once, then waits three seconds before reading the connection again.
				try
				{if(connectionThread.conn!=null) con=connectionThread.conn;
				else Thread.sleep(3000);
				}
				catch(InterruptedException e){
				}
				if (con==null)
				con=connectionThread.conn;
				// No connection reports arg1 0, which sets strerr in the handler.
				if(con==null)
				{Message msg=new Message();
				msg.arg1=0;
				msg.obj
				= "";
				handler.sendMessage(msg)	;
				return;
				}
				String PayID=this.PayID;                              
				ArrayList<Image>   images=db.getPayImages(PayID)         ;
				for (int i=0;i<images.size();i++)
				{  Image image=          images.get(i);
				File imagfile=			 new File(image.getPath());
				// Only images whose file exists are inserted.
				if(imagfile.exists())
				{  FileInputStream fis = new FileInputStream(imagfile);
				int len = (int) imagfile.length();
				// Inserts the file as a binary stream with its ids converted by CONVERT.
				PreparedStatement stmt = con.
						prepareStatement("INSERT INTO mnrImage VALUES ( "
								+ "CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)");
				stmt.setString(1,image.getID());
				stmt.setString(2,image.getParentID());
				stmt.setInt(3,image.getParentType());
				stmt.setInt(4,image.getNumber());
				stmt.setString(5,image.getNotes());
				stmt.setBinaryStream(6,fis, len);
				stmt.setInt(7,image.getType());
				int r = stmt.executeUpdate();
				stmt.close();
				fis.close();
				// A non-zero row count marks the image synchronized.
				if(r!=0)          
				{    db.setImageSynchronized(image.getID());
				}
				}  }
				// arg1 1 lets the handler send items and serials.
				Message msg=new Message();
				msg.arg1=1;
				handler.sendMessage(msg)	;		
			}  
			catch (Exception ex)
			{   Message msg=new Message();
			// Any failure reports arg1 0 with the message.
			msg.arg1=0;
			msg.obj=ex.getMessage()+"ppp";
			handler.sendMessage(msg)	;  
			ex.printStackTrace();

			}
			finally
			{
				try
				{
					// The connection is closed whatever happened.
					if (con != null)
						con.close();
				}
				catch (Exception e)
				{
				}
			}
		}
	}
	WebView getInvoiceWebView() {
		WebView webView = new WebView(this);
		// JavaScript, saved form data and zoom are enabled before loading.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setBuiltInZoomControls(true);
		String pageToPrint = "index.html";
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {                   
				// Returning false lets the WebView load links itself.
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Prints once the page has loaded, then drops the reference.
				createWebPrintJob(view);

				myWebView = null;               

			}
		});
		// Loads the index.html the save paths wrote.
		webView.loadUrl("file://"+ Environment.getExternalStorageDirectory() + "/ObtaVik/" + pageToPrint);
		return webView;
	}

	public void setFormat(int pf,int qf){
		// Example: pf 2 and qf 0 give "#,###,###,###,###0.00", "#,###,###,###,###.00" and
		// "#,###,###,###0".
		PRICE_DIGIT = pf;
		QTY_DIGIT = qf;
		patternPrice = "#,###,###,###,###0";
		patternPrice_sec = "#,###,###,###,###";
		patternQty = "#,###,###,###0";
		if(pf >0)
		{
			patternPrice += ".";
			patternPrice_sec += ".";
		}
		if(qf >0)
		{
			patternQty += ".";
		}
		for(int i =0;i<pf ;i++)
		{
			patternPrice += "0";
			patternPrice_sec += "0";
		}
		for(int i =0;i<qf ;i++)
		{
			patternQty += "0";
		}	
	}
	public String customFormatPrice(double num)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		int priceFloat =   pref.getInt("priceFloat", 0);
		int qtyFloat =   pref.getInt("qtyFloat", 0);
		// Patterns are rebuilt from the stored digits on each call: with 2 digits, 1500 prints
		// "1500.00".
		setFormat(priceFloat, qtyFloat);
		DecimalFormat df = (DecimalFormat) NumberFormat.
				getNumberInstance(Locale.US);
		// Below 1000 the pattern with a forced integer digit is used, so 0.5 prints "0.50", not
		// ".50". Locale.US keeps a dot decimal on every device. No grouping: the totals shown are
		// parsed back when the bill is saved, and "1,500" would parse as 0.
		if(num<1000)		
		df.applyPattern(patternPrice);
		else 
		df.applyPattern(patternPrice_sec);
		df.setGroupingUsed(false);
 
		String string = df.format(num);
		return string;
	}

	public void UpdateSnBtnStatus(int x)
	{ boolean ok=false;    
	// Enables the serial button when getSnFlagPriv is non-zero.
	ok=db.getSnFlagPriv(mIDs[x])!=0;        
	if(ok)
	{
		_snbtn[x].setEnabled(true);
	}
	else
	{_snbtn[x].setEnabled(false);
	}
	}
	public String[] getAllPrice(String mID,String q,ArrayList<Integer> up)
	{                 
		// Unchecked levels become "-1", checked ones formatted prices; the list needs an entry per
		// checkPrice flag.
		int ni=Utility.tryParseInt(q);
		ArrayList<String> data=new ArrayList<String>();
		String[] ret=new String[8];
		data=db.getUnitPricesWithCheck(mID,ni);
		ArrayList<String> unames=new ArrayList<String>();
		unames=db.getAllNamePricesWithCheck();        		    	
		for (int i=0;i<up.size();i++)
		{  if( (up.get(i)).equals(1))
		{           					           					
		data.set(i, Utility.formatPrice(Utility.tryParseDouble(data.get(i))));           					
		}          	        			
		else data.set(i, "-1");          				
		}
		// toArray fills the eight-slot array when the list fits.
		ret=(String[])data.toArray(ret);       	
		return ret;
	}

	public String getPriceMat (String mID,String q)
	{  float ret=0;        	   	
	int ni=Utility.tryParseInt(q);
	ArrayList<Float> data=new ArrayList<Float>();
	data=db.getUnitPrices(mID,ni);
	// Same price rules as findMaterial; 0 falls back to the minimum divided by EQ when positive.
	int x=db.getPriceType(ID);
	if(x==0)
	{ x=db.getDefaultBillPriceType(payTypeID);
	if(x>12) x=0;
	if(x<=0) ret=0;
	else if(x>9) { ret=data.get(x-1-1);
	}				
	else if(x==9) 
	{ CustPrice c=new CustPrice(db);
	ret=c.getCustLastPrice(ID, mID);
	if(ni>1)
	{ float eq=db.getUnitRate(mID, ni);
	ret*=eq;
	}
	}
	else ret=data.get(x-1);				

	}
	else if(x>9) { ret=data.get(x-1-1);
	}				
	else if(x==9) 
	{ CustPrice c=new CustPrice(db);
	ret=c.getCustLastPrice(ID, mID);
	if(ni>1)
	{ float eq=db.getUnitRate(mID, ni);
	ret*=eq;
	}

	}
	else ret=data.get(x-1);	
	if(ret==0){
		float minP=db.getMateialMinPrice(mID, Utility.tryParseInt(ni+""),	MinPriceNum,ID);	
		minP=minP/EQ*1;
		if(minP>0){
			return Utility.formatPrice(minP) ;				
		}					
	}
	// Otherwise the raw float text is returned.
	return ret+""; 
	}

	public ArrayList<String> sortAscending (ArrayList<String> t)
	{     
		// Sorts in place and returns the same list.
		Collections.sort(t);
		return t;
	}

	public class ConnectionThread extends Thread 
	{
		/**
		 * volatile so Task's thread sees the connection this thread sets.
		 */
		private volatile Connection conn = null;
		public void run() 
		{
			try
			{
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String db = pref.getString("sqldbname","");
				Log.d("sqldbname", db);
				String user = pref.getString("sqlusername","");
				Log.d("sqlusername", user);
				String pass = pref.getString("sqlpassword","");
				String server = pref.getString("Iserver","");

					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					
					// A failed connection leaves conn null, which Task reports.
					conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + ":1433;DatabaseName="+db+";user="+user+";password="+pass);
		
			} 
			catch (Exception e)
			{ e.printStackTrace();
			}
		}
	}
	/**
	 * Empty; row buttons use RowListener.
	 */
	@Override
	public void onClick(View view) {
		
	}
}
