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

public class AddOrderActivity extends Activity {
    /**
     * Pairs a MatID with a list of strings. Both start empty rather than null, so a new instance
     * can be read straight away.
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
    private static boolean matNegative;
    private static Bill bill;
    public static String patternPrice="#,###,###,###,###0";
    public static String patternPrice_sec="#,###,###,###,###";
    public static String patternQty="#,###,###,###0";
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
    static ArrayList<String> cursID=new ArrayList<>();
    static ArrayList<String> customerID=new ArrayList<>();
    static ArrayList<String> curVal=new ArrayList<>();
    static ArrayList<String> CostjobsID=new ArrayList<>();
    static ArrayList<String> SalesmansID=new ArrayList<>();
    static int curIndex=0;
    static int payIndex=0;
    static String custID;
    public static String BillID="";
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
     * All the per-row arrays from here on have 10 slots. A row index used across them must stay
     * within 0..9, or it throws ArrayIndexOutOfBoundsException.
     */
    static String[] products=new String[10];
    static String[] expires=new String[10];
    static String[] bonuses=new String[10];
    static String[] classes=new String[10];
    static String[] Discounts=new String[10];
    static String[] DiscountPers=new String[10];
    static String[] Extras=new String[10];
    static String[] ExtraPers=new String[10];
    static SnStruct[] snData=new SnStruct[10];
    static EditText[] _products=new EditText[10];
    static EditText[] _expires=new EditText[10];
    static EditText[] _bonuses=new EditText[10];
    static EditText[] _classes=new EditText[10];
    static EditText[] _Discountss=new EditText[10];
    static EditText[] _DiscountPers=new EditText[10];
    static EditText[] _Extras=new EditText[10];
    static EditText[] _ExtraPers=new EditText[10];
    static Button[] _snbtn=new Button[10];
    static String[] names=new String[10];
    static String[] qtys=new String[10];
    static String[] pris=new String[10];
    static String[] VATs=new String[10];
    static String[] totals=new String[10];
    static String[] mIDs=new String[10];
    static boolean[] prisCheck=new boolean[10];
    static String[] mUnits=new String[10];
    static String[] mUnitNames=new String[10];
    static EditText[] _names=new EditText[10];
    static EditText[] _qtys=new EditText[10];
    static EditText[] _pris=new EditText[10];
    static EditText[] _totals=new EditText[10];
    static TextView[] _nums=new TextView[10];

    static Button[] _unit=new Button[10];
    static EditText[] _VATs=new EditText[10];
    static String[] defPrice=new String[10];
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
    static int checkeditem=0;
    static int index=-1;
    static String lang="en";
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
    static ArrayList<String> imagePaths=new ArrayList<>();
    static int imgSelectedIndex=-1;
    static boolean FA=false;
    static Location location=new Location();
    static String ENote="";
    static String DNote="";
    static float EQ=1f;
    static String firstPeriod="";
    static String endPeriod="";
    static final int PRINT_ACTIVITY_REQUEST_CODE = 1;
    static int MinPriceNum=0;
    static String BillPayNotes="";
    static float BillPayValue=0;
    static float BillPayValueDef=0;
    static int padding=0;
    static int padding_bottom=0;
    static String ImagePath="";
    static boolean showMenu=false;
    static boolean isOrderOpen=false;
    static boolean isOrdercloseFroMain=false;
    static boolean fromMain=false;
    static int sendtoMain=0;
    static boolean autoPrintFlag=false;
    static boolean wifiDefault=false;
    static boolean BTDefault=false;
    static boolean noPrev=false;
    static boolean checkCustBalance=false;
    static final int REQUEST_ENABLE_BT = 1;
    static boolean continueAdd=true;
    private ArrayList<String> array_id;
    private ArrayList<String> array_sort;
    private ArrayList<String> array_qty;
    private ArrayList<String> array_price;
    private ArrayList<String> array_unit;
    private ArrayList<String[]> array_price_new;
    private ArrayList<BillItem> Items;
    public ArrayList<Integer> checkPrice=new ArrayList<>();

    DatabaseController db;
    private WebView myWebView;
    LinearLayout totalqty_layout;
    TextView totalqty_title;
    TextView totalqty_val;
    float EQU=0f;
    float totalVAT=0f;
    private String[] result;
    OrientationEventListener myOrientationEventListener;
    int textlength=0;
    private AlertDialog myalertDialog=null;
    String[] mName;
    String[] mNameCustomer;
    String[] mIDsCustomer;
    String[] tUnitNum;
    String[] tUnitName;
    float discRate=0f;
    String[] listPrice;
    String[] listPrices;
    String[] listQty;
    String[] tmUnit;
    String[] tmIDs;
    ArrayList<String> headerFooter;
    boolean isOrderclose=false;
    boolean isNewOrder=false;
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
            // arg1 == 1 starts an upload. Any other value sends nothing and just leaves "strerr"
            // true and "strok" false.
            if (msg.arg1 == 1) {

                // Clear both flags before anything is sent, so a result left over from an earlier
                // upload is not read as this one's answer.
                editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", false);
                editor.apply();

                ServerData data = new ServerData();
                boolean ok = false;
                boolean err;

                // Items are looked up by the static bill's ID, so the bill must be set before this
                // message arrives.
                ArrayList<BillItem> list = db.getBillItemForBill(bill.getID());
                for (int i = 0; i < list.size(); i++) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Reset both flags before each send. The wait loop below ends as soon as
                    // either flag is true, so a flag still true from the previous item would skip
                    // the wait.
                    editor = prefs.edit();
                    editor.putBoolean("strok", false);
                    editor.putBoolean("strerr", false);
                    editor.apply();
                    BillItem item = list.get(i);
                    // The flags are not set here. The loop below depends on something else writing
                    // "strok" or "strerr" once the send finishes. There is no timeout, so it keeps
                    // polling until one of them turns true.
                    data.sendBillItemToServer(unitID, item, AddOrderActivity.this);
                    do {
                        // Re-read the preferences on every pass so that a value written after the
                        // send started is seen.
                        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                        ok = prefs.getBoolean("strok", false);
                        err = prefs.getBoolean("strerr", false);
                    } while (!ok && !err);
                }

                ArrayList<BillSN> list2 = db.getBillSNForBill(bill.getID());
                // Serials are sent only after every item has finished, one at a time, using the
                // same reset-send-wait pattern.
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
                // ok holds only the result of the last item or serial sent, so an error on an
                // earlier one does not stop the bill from being sent. If the bill has no items and
                // no serials, ok stays false and the bill itself is never sent.
                if (ok)
                    data.sendBillToServer(bill, AddOrderActivity.this);
            } else {
                // Sets the same failure state that a failed send would leave, so anything reading
                // the flags sees an error.
                editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean("strok", false);
                editor.putBoolean("strerr", true);
                editor.apply();
            }
            // Returning false means the message is not treated as fully handled, so the Handler's
            // own handleMessage also runs afterwards.
            return false;
        }
    });

}
