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

public class AddInvoiceActivity extends Activity implements View.OnClickListener {
    LinearLayout container;
    static String visitID = "no";
    public static boolean showTTC = false;

    ArrayList<String> headerFooter;
    private static String localIP = "";
    private static Socket client;
    public static String patternPrice = "#,###,###,###,###0";
    public static String patternPrice_sec = "#,###,###,###,###";
    public static String patternQty = "#,###,###,###0";

    static TextView tvDiscount, tvDiscountPer;
    static String lang = "en";
    static EditText tvExtra, tvDisc, tvTotalExtra, tvTotalDisc;
    static TextView tvExtraItem, tvExtraPer, tvTVAT, tvTotalItem, tvTotal;
    /**
     * Each array has 10 slots, one per invoice row. It must keep the same length as the other
     * per-row arrays, since one row index is shared across all of them.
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
    static TextView[] _nums = new TextView[10];
    static Button[] _unit = new Button[10];
    static Button[] _snbtn = new Button[10];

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
    static boolean allowChangeSellPrice = false;
    static boolean multiCur = false;
    static boolean NoRemain = false;

    static boolean FA = false;
    /**
     * This is static, so it is shared by every instance of this activity and keeps its value after
     * the activity is recreated.
     */
    static Location location = new Location();



    public ArrayList<Integer> checkPrice = new ArrayList<>();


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
    static String ENote = "",
            DNote = "";
    static float EQ = 0;
    static String BillPayNotes = "";
    static float BillPayValue = 0;
    static float BillPayValueDef = 0;
    static boolean showMenu = false;

    static int MinPriceNum = 0;

    private static boolean local;
    public int Security = -1;
    public int owedIsCheck = -1;


    static String firstPeriod = "";
    static String endPeriod = "";

    static int padding = 0;
    static int padding_bottom = 0;


    private static boolean direct;
    static String ImagePath = "";

    static boolean wifiDefault = false;
    static boolean BTDefault = false;
    static boolean noPrev = false;
    static boolean checkCustBalance = false;
    static boolean autoPrintFlag;
    static int PRICE_DIGIT;
    static int QTY_DIGIT;


    private static boolean status = true;
    private static boolean statuscheck;

    private WebView myWebView;
    HorizontalScrollView horizontalScrollView;

    LinearLayout totalqty_layout;
    TextView totalqty_title;
    TextView totalqty_val;

    static int checkeditem = 0;
    static int index = -1;

    static int imgIndex = 1;
    static ArrayList<String> imagePaths = new ArrayList<>();
    static int imgSelectedIndex = -1;

    static ArrayList<String> cursID = new ArrayList<>(),
            CostjobsID = new ArrayList<>(),
            SalesmansID = new ArrayList<>();
    static ArrayList<String> curVal = new ArrayList<>();

    static int curIndex = 0;
    static int payIndex = 0;
    /**
     * These are string copies of the per-row values and are also fixed at 10 rows. Slots start as
     * null until they are filled.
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
    static String[] mIDs = new String[10];
    static String[] defPrice = new String[10];
    static boolean[] prisCheck = new boolean[10];
    static String[] mUnits = new String[10];
    static String[] mUnitNames = new String[10];

    /**
     * This is a non-static inner class, so each instance holds a reference to the activity that
     * created it. That is true even when it is stored in the static snData array.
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
     * Slots start as null. Each one needs its own SnStruct before MatID or data is read.
     */
    static SnStruct[] snData = new SnStruct[10];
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

    static String payTypeID;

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
    private static boolean matNegative = false;

    int textlength = 0;

    private AlertDialog myalertDialog = null;


    int calculateExtra = 0,
            calculateExtraTotal = 0;
    float totalVAT = 0,
            discRate = 0;
    static final int REQUEST_ENABLE_BT = 1,
            PRINT_ACTIVITY_REQUEST_CODE = 1;
    private static float value;

    int rounding, precision;

    private ArrayList<String> array_unit;
    private ArrayList<String> array_id;
    private ArrayList<String> array_price;
    private ArrayList<String[]> array_price_new;

    private ArrayList<String> array_qty;
    private ArrayList<String> array_sort;
    String[] mName, tmIDs, tmUnit, tUnitNum, tUnitName, listQty, listPrices, listPrice;

    private Timer myTimer;

    private String[] result;

    private Picture pic = null;
    private int i = 0;
    private int oldi = 0;
    static boolean continueAdd = true;

    static float vat = 0;

    OrientationEventListener myOrientationEventListener;

    private static Bill bill;

    // Sends the stored bill's items and serial numbers to the server one at a time,
    // waiting on the "strok"/"strerr" flags after each send, then sends the bill itself.
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Any arg1 other than 1 clears "strok" and sets "strerr", so a loop that is polling
            // these flags stops waiting instead of reading a success.
            if (message.arg1 == 1) {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", false);
                editor.apply();
                ServerData data = new ServerData();
                ArrayList<BillItem> billItems = db.getBillItemForBill(bill.getID());
                // Declared outside the loops, so it ends up holding the result of the last awaited
                // send only. If the bill has no items and no serial numbers, it stays false and
                // the bill itself is not sent.
                boolean ok = false;
                for (int i = 0; i < billItems.size(); i++) {
                    // Both flags are cleared before each send, so an "ok" left from the previous
                    // item cannot end this item's wait early.
                    SharedPreferences.Editor itemEditor = settings.edit();
                    itemEditor.putBoolean("strok", false);
                    itemEditor.putBoolean("strerr", false);
                    itemEditor.apply();
                    BillItem item = billItems.get(i);
                    // Items and serial numbers are sent with unitID, but the bill send below is
                    // not.
                    data.sendBillItemToServer(unitID, item, AddInvoiceActivity.this);
                    boolean err;
                    // This waits until either flag is set. On "strerr" the loop still moves on to
                    // the next item rather than stopping the upload.
                    do {
                        ok = settings.getBoolean("strok", false);
                        err = settings.getBoolean("strerr", false);
                    } while (!ok && !err);
                }
                // Serial numbers are sent only after every item send has reported back.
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
                // Only the last send's outcome is checked here. For example, if item 1 fails but
                // the last serial number succeeds, the bill is still sent.
                if (ok) {
                    data.sendBillToServer(bill, AddInvoiceActivity.this);
                    // Dialog 2 is shown right after the bill send is started. There is no wait on
                    // the flags for the bill's own reply.
                    showDialog(2);
                }
            } else {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", true);
                editor.apply();
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
        }
    });


}
