/*
 * Saves one pay entry against a contra account, then uploads and prints it. onCreate fills mostly
 * static fields from preferences, intent extras and database lookups. The save button builds a
 * Pay, records it with its GPS location and images, sends it through DirectCommander in direct
 * mode and ServerData in local mode, writes an HTML receipt to ObtaVik/index.html and opens a
 * print or visit screen. With images in local mode, ServerData is awaited through the strok and
 * strerr preference flags, Task inserts the images over JDBC, and the handler then sends the pay.
 * Static fields that onCreate leaves alone keep values from earlier instances.
 */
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
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.NumberToArabic;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CurrencyInfo;
import obtaVik.model.Image;
import obtaVik.model.Location;
import obtaVik.model.Pay;

/**
 * Each screen this activity opens, apart from the system Bluetooth enable request, gets the same
 * BeginDate, visit, pathID, accID and ID extras, so the next screen can rebuild the visit context;
 * a new exit path should pass the same five extras. AddAttachmentActivity also gets the form
 * state.
 */
public class AddPaymentActivity extends Activity {

    /**
     * BeginDate, pathID and ID arrive as intent extras and are passed on to outgoing intents and
     * to sendPayToServer. If the extras bundle is missing, the catch in onCreate does not reset
     * them, so they keep whatever an earlier instance stored.
     */
    static String BeginDate;
    /**
     * Form date carried in the date extra from the attachment screen. A local variable in onCreate
     * has the same name and shadows it, which is why the refill step writes
     * AddPaymentActivity.date explicitly.
     */
    static String date;
    static String pathID;
    static String ID;
    /**
     * Salesman and cost job of the unit, split from a tab-separated "id\tname" lookup. The ids
     * become null and the names empty when the lookup returns a single space, and those nulls go
     * into the Pay unchanged.
     */
    static String salesmanID;
    static String salesmanName;
    static String costjobID;
    static String costJobName;
    /**
     * Contra account id from the accID extra. It is upper-cased only when copied into the Pay; the
     * outgoing intents, the receipt lookups and the Utility print calls use it as received.
     */
    static String ContraAccID;
    static String MainAccName;
    /**
     * Currency id, set only by the currency spinner's selection listener, so that listener must
     * have run before a save for the Pay and the amount-in-words lookup to have a currency.
     */
    static String curID;
    static String notes;
    /**
     * value and notes hold the form text carried through the attachment screen and are written
     * back into the fields when FA is true.
     */
    static String value;
    static String type = "";
    static String unitID;
    /**
     * Starts as the payTypeID extra and is then replaced by the matching entry of payTypesID in
     * onCreate, so the two agree once the screen has loaded.
     */
    static String payTypeID;
    /**
     * Main account of the pay: the pay type's default account, or, when that equals the fixed
     * identifier checked in onCreate, the unit's main account from getMainAcc.
     */
    static String AccID;
    /**
     * local and direct come from the "local" and "direct" preferences and pick which upload paths
     * the save button runs; both can be on at once, and then both run in turn.
     */
    private static boolean local;
    /**
     * Read from the "Iserver" preference, the same key ConnectionThread uses as the JDBC host.
     */
    private static String localIP = "";
    private static Socket client;
    private static boolean status = true;
    private static Socket client1;
    private static boolean direct;
    private static boolean statuscheck;

    /**
     * Created while the activity is constructed, so it runs on that thread's looper and gets
     * Task's result in arg1: 1 means the image loop finished without an exception, anything else
     * means failure. Either way it clears imagePaths and returns to VisitActivity, so it is the
     * exit path for a save that started a Task.
     */
    Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // On success both flags are reset to false before sendPayToServer, the same
            // reset-then-send order used before each ServerData call in this class, so an old true
            // value cannot pass for the outcome of this send.
            if (msg.arg1 == 1) {
                SharedPreferences mPrefs1 = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor1 = mPrefs1.edit();
                editor1.putBoolean("strok", false);
                editor1.putBoolean("strerr", false);
                editor1.apply();
                // Sends the static pay, which the save button assigns before it starts Task.
                new ServerData().sendPayToServer(BeginDate, visitID, ContraAccID,
                        ID, pathID, pay, AddPaymentActivity.this);
            } else {
                // On failure only strerr is set to true and the pay itself is not sent from here.
                SharedPreferences mPrefs1 = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor1 = mPrefs1.edit();
                editor1.putBoolean("strok", false);
                editor1.putBoolean("strerr", true);
                editor1.apply();
            }
            imagePaths.clear();
            // Returning to VisitActivity with the five visit extras ends the upload flow whichever
            // way it went.
            Intent i = new Intent(AddPaymentActivity.this, VisitActivity.class);
            i.putExtra("BeginDate", BeginDate);
            i.putExtra("visit", visitID);
            i.putExtra("pathID", pathID);
            i.putExtra("accID", ContraAccID);
            i.putExtra("ID", ID);
            startActivity(i);
            return false;
        }
    });
    /**
     * Cancelled and set to null by the save, photo and back paths before they leave the screen.
     */
    static Timer timer;
    TimerTask timerTask;
    static Location location = new Location();
    DatabaseController db;

    /**
     * Read from the "stage" preference in onCreate, with 45000 as the default, and written back by
     * the save button, the photo button and the back handler.
     */
    static int stage = 45000;

    static int imgIndex = 1;
    /**
     * Paths of attached photo files. onCreate replaces the list with the images extra, which is
     * null when that extra is absent; a check after the listeners are set covers that case. The
     * save clears it after use.
     */
    static ArrayList<String> imagePaths = new ArrayList<>();
    static int imgSelectedIndex = -1;
    /**
     * Positions in the account and currency lists, sent to and returned from the attachment
     * screen; curIndex is also updated by the spinner and reapplied only when FA is true.
     */
    static int accIndex = -1;
    static int curIndex = -1;
    /**
     * True when the extras ask for a restored form, which makes onCreate reselect curIndex and
     * refill the date, value and notes fields.
     */
    static boolean FA = false;
    static int index = 0;
    /**
     * Decimal digit counts stored by setFormat, which also rebuilds the three DecimalFormat
     * patterns below from them.
     */
    static int PRICE_DIGIT;
    static int QTY_DIGIT;
    /**
     * patternPrice forces a zero before the decimal point and is used for prices under 1000;
     * patternPrice_sec has no forced digit and is used from 1000 up. setFormat appends "." and one
     * "0" per decimal digit to both.
     */
    public static String patternPrice = "#,###,###,###,###0";
    public static String patternPrice_sec = "#,###,###,###,###";
    public static String patternQty = "#,###,###,###0";

    /**
     * The string "no" marks a form with no visit yet. onCreate maps a null extra to it, and the
     * save replaces it with a new upper-case random UUID that later intents and ServerData calls
     * then carry.
     */
    static String visitID = "no";
    /**
     * A value of 1 puts the converted amount on that side of the Pay and any other value puts 0.
     * Both come from the selected pay type's row, so a type can fill one side, both or neither.
     */
    static int debit;
    static int credit;
    /**
     * Parallel lists indexed like the pay type name array: onCreate refills payTypesID, defAccID,
     * debits and credits from getAllPayType rows, and the position of payTypeID in payTypesID
     * selects the entry of each.
     */
    static ArrayList<String> debits = new ArrayList<String>();
    static ArrayList<String> credits = new ArrayList<String>();
    static ArrayList<String> payTypesID = new ArrayList<String>();
    static ArrayList<String> defAccID = new ArrayList<String>();
    static ArrayList<String> accsID = new ArrayList<String>();
    /**
     * cursID and curVal are parallel with the spinner's currency names, and the spinner position
     * indexes both.
     */
    static ArrayList<String> cursID = new ArrayList<String>();
    static ArrayList<String> CostjobsID = new ArrayList<String>();
    static ArrayList<String> SalesmansID = new ArrayList<String>();
    static ArrayList<String> curVal = new ArrayList<String>();
    static ArrayList<Image> images = new ArrayList<Image>();
    /**
     * Copy of the ID extra, passed as the last argument of the Utility receipt builders.
     */
    public String newID;

    /**
     * The last saved Pay, read by the handler when Task finishes. The save button's local variable
     * of the same name shadows it until the pay is copied here.
     */
    private static Pay pay;
    /**
     * Language code from the "language" preference. It selects the locale, the Arabic or Latin pay
     * type names, the language passed to name lookups and whether the amount is written in Arabic
     * or English words.
     */
    static String language = "en";
    /**
     * Print routing flags set from the "wifide", "btde" and "noprev" int preferences; each is true
     * only when the stored value is 1.
     */
    static boolean wifiDefault = false;
    static boolean BTDefault = false;
    static boolean noPrev = false;

    /**
     * Receipt logo: ObtaVik/bLogo.jpg on external storage when DIST_LOGO is 1, otherwise the
     * "print_img" preference, which can be empty and then drops the logo row from the receipt.
     */
    static String ImagePath = "";
    /**
     * Holds the printing WebView while its page loads, since otherwise only a local variable
     * refers to it; onPageFinished clears it after starting the print job.
     */
    private WebView myWebView;

    /**
     * The order of steps matters: the locale is set before setContentView so the layout uses the
     * chosen language, and the extras and preferences are read before the database lookups that
     * need payTypeID and unitID.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //get digit
        SharedPreferences mPrefe2 = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // Rebuilds this class's price and quantity patterns from the "priceFloat" and "qtyFloat"
        // preferences; both default to 0, which gives whole-number patterns.
        setFormat(mPrefe2.getInt("priceFloat", 0), mPrefe2.getInt("qtyFloat", 0));
        Utility.setpriceFloat(mPrefe2.getInt("qtyFloat", 0));
        Utility.setpriceFloat(mPrefe2.getInt("priceFloat", 0));
        // Utility receives the same two digit counts, so the receipts it builds use the preference
        // values this screen uses.
        Utility.setFormat(mPrefe2.getInt("priceFloat", 0), mPrefe2.getInt("qtyFloat", 0));

        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        // The language preference builds a default Locale and a Configuration pushed into the base
        // context's resources, so strings resolved afterwards, including the layout inflated next,
        // use that language.
        language = "en";
        language = mPrefs.getString("language", language);
        Locale myLocale = new Locale(language);
        Locale.setDefault(myLocale);
        Configuration config = new Configuration();
        config.locale = myLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_add_payment);


        switch (Environment.getExternalStorageState()) {
            case Environment.MEDIA_MOUNTED:

                break;
            case Environment.MEDIA_MOUNTED_READ_ONLY:

                break;
            default:

                break;
        }

        // The current static unitID is the default, so a missing "unitID" preference leaves the
        // previous value in place.
        unitID = mPrefs.getString("unitID", unitID);
        stage = mPrefs.getInt("stage", 45000);

        // local and direct likewise default to their current static values, so a missing
        // preference keeps the last setting.
        local = mPrefs.getBoolean("local", local);
        localIP = mPrefs.getString("Iserver", localIP);

        // This local shadows the static language for the rest of onCreate. It reads the same key
        // with the same default, so the database lookups below get the same value.
        String language = mPrefs.getString("language", "en");
        direct = mPrefs.getBoolean("direct", direct);

        String path = Environment.getExternalStorageDirectory().toString()
                + "/ObtaVik/bLogo.jpg";

        // DIST_LOGO equal to 1 picks the fixed logo file; any other value takes the path saved
        // under "print_img".
        int printImg = mPrefs.getInt("DIST_LOGO", 0);
        if (printImg == 1) {
            ImagePath = path;
        } else {
            ImagePath = mPrefs.getString("print_img", "");
        }

        // The extras are read in one try block. When getExtras() returns null the first read
        // throws and the catch supplies defaults; a single missing key does not throw and leaves
        // that field null, or 0 or false for the primitive reads.
        Intent i = getIntent();
        newID = "";
        try {

            pathID = i.getExtras().getString("pathID");
            ID = i.getExtras().getString("ID");
            newID = ID;
            type = i.getExtras().getString("type");
            BeginDate = i.getExtras().getString("BeginDate");
            payTypeID = i.getExtras().getString("payTypeID");
            visitID = i.getExtras().getString("visit");
            accIndex = i.getExtras().getInt("accIndex");
            curIndex = i.getExtras().getInt("curIndex");
            value = i.getExtras().getString("value");
            notes = i.getExtras().getString("notes");
            ContraAccID = i.getExtras().getString("accID");
            date = i.getExtras().getString("date");
            // getStringArrayList returns null when no images extra was sent; the null check after
            // the listeners replaces that with an empty list.
            imagePaths = i.getExtras().getStringArrayList("images");
            FA = i.getExtras().getBoolean("FA");

        } catch (Exception e) {
            imagePaths = new ArrayList<String>();
            accIndex = 0;
            curIndex = 0;
            value = "";
            notes = "";
            visitID = "no";
            FA = false;
        }
        // A bundle without a visit key yields null, which becomes the "no" marker the save button
        // looks for.
        if (visitID == null) {

            visitID = "no";

        }
        // Each of these preferences is an int flag: only 1 counts as true, so 0, a missing key or
        // any other number gives false.
        int w = mPrefs.getInt("wifide", 0);
        if (w == 1) {
            wifiDefault = true;
        } else {
            wifiDefault = false;
        }
        int b = mPrefs.getInt("btde", 0);
        if (b == 1) {
            BTDefault = true;
        } else {
            BTDefault = false;
        }
        int n = mPrefs.getInt("noprev", 0);
        if (n == 1) {
            noPrev = true;
        } else {
            noPrev = false;
        }
        // AccID comes from the pay type's default account. When it equals the fixed identifier
        // below, both id and name come from getMainAcc's tab-separated "id\tname" result for the
        // unit; otherwise only the name is looked up.
        db = DatabaseController.getInstance(this);
        AccID = db.getDefAccID(payTypeID);
        if (AccID.equals("00000000-0000-0000-0000-000000000000")) {
            String acc = db.getMainAcc(unitID, language);
            String[] a = acc.split("\t");
            AccID = a[0];
            MainAccName = a[1];
        } else {
            MainAccName = db.getAccName(AccID);
        }
        // getMainSalesman returns "id\tname" for the unit, or a single space as the existing
        // comment says; the split keeps the first two fields.
        String sales = db.getMainSalesman(unitID, language);
        // A single space means the unit has no main salesman. salesmanID is then null.
        if (!sales.equals(" ")) {
            String[] s = sales.split("\t");
            salesmanID = s[0];
            salesmanName = s[1];
        } else {
            salesmanID = null;
            salesmanName = "";
        }
        String cost = db.getMainCostJob(unitID, language);
        // A single space means no main cost job. costjobID is then null.
        if (!cost.equals(" ")) {
            String[] c = cost.split("\t");
            costjobID = c[0];
            costJobName = c[1];
        } else {
            costjobID = null;
            costJobName = "";
        }
        // Each pay type row is tab-separated: id, name, default account id, debit flag, credit
        // flag, then a name used when the language is "ar". Every row needs at least five fields,
        // and a sixth when the language is "ar", or the split access throws
        // ArrayIndexOutOfBoundsException.
        ArrayList<String> ss = db.getAllPayType();
        String[] payTypesName = new String[ss.size()];
        // The static lists are refilled on every onCreate, so their indexes match payTypesName
        // after a new download.
        payTypesID.clear();
        defAccID.clear();
        debits.clear();
        credits.clear();
        for (int j = 0; j < ss.size(); j++) {
            String[] parts = ss.get(j).split("\t");
            payTypesID.add(parts[0]);
            defAccID.add(parts[2]);
            debits.add(parts[3]);
            credits.add(parts[4]);
            if (language.equals("ar")) {
                payTypesName[j] = parts[5];
            } else {
                payTypesName[j] = parts[1];
            }
        }
        // z is the position of payTypeID among the loaded types; for ids A, B, C and payTypeID B
        // it is 1. payTypeID must match one of them: otherwise z stays -1 and payTypesName[z]
        // throws before the screen finishes loading.
        int z = -1;
        for (int j = 0; j < payTypesID.size(); j++) {
            if (payTypesID.get(j).equals(payTypeID)) {
                z = j;
                break;
            }
        }
        EditText editVal = (EditText) findViewById(R.id.editVal);
        editVal.requestFocus();
        TextView tx01 = (TextView) findViewById(R.id.textType);
        tx01.setText(payTypesName[z]);
        TextView tx02 = (TextView) findViewById(R.id.textMainAcc);
        tx02.setText(MainAccName);
        // The flags are stored as text and parsed to int, so a non-numeric flag throws
        // NumberFormatException here.
        debit = Integer.valueOf(debits.get(z).toString());
        credit = Integer.valueOf(credits.get(z).toString());
        // From here on payTypeID holds the entry taken from the loaded list.
        payTypeID = payTypesID.get(z).toString();
        TextView tx03 = (TextView) findViewById(R.id.textCostJob);
        tx03.setText(costJobName);
        TextView tx04 = (TextView) findViewById(R.id.textSalesMan);
        tx04.setText(salesmanName);
        // The date field shows the current time as yyyy/MM/dd HH:mm:ss and is disabled. Its text
        // becomes the pay date and the receipt parses it back with the same pattern, so changing
        // one format means changing the other.
        EditText editD = (EditText) findViewById(R.id.editDate);
        SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",
                Locale.ENGLISH);
        String date = format.format(new Date());
        editD.setText(date.toString());
        editD.setEnabled(false);
        // Contra account name for display, looked up without a language argument.
        TextView tx05 = (TextView) findViewById(R.id.contraAcc);
        tx05.setText(db.getAccName(ContraAccID));
        Spinner curSpinner = (Spinner) findViewById(R.id.spinnerCur);

        // Currency rows are "id\tname\tvalue"; the value is the text later shown in textEqu and
        // parsed as the conversion factor at save time.
        ArrayList<String> cur = db.getAllCurrency(language);
        String[] CurNames = new String[cur.size()];
        cursID.clear();
        curVal.clear();
        for (int m = 0; m < cur.size(); m++) {
            String[] parts = cur.get(m).split("\t");
            cursID.add(parts[0]);
            CurNames[m] = parts[1];
            curVal.add(parts[2]);
        }

        ArrayAdapter<String> catAdapter = new ArrayAdapter<String>(this,
                android.R.layout.simple_spinner_item, CurNames);
        curSpinner.setAdapter(catAdapter);
        // The saved position is reapplied only when restoring and only when currencies exist; a
        // fresh form starts at the spinner's first item.
        if (FA && cur.size() > 0) {
            curSpinner.setSelection(curIndex);
        }

        // Besides user choices, the spinner reports its initial selection through this listener,
        // which is how curID and textEqu get values on a fresh form.
        curSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parentView,
                                       View selectedItemView, int position, long id) {
                // curID, curIndex and the shown factor are set together, because the save reads
                // curID for the Pay and textEqu for the amount.
                curID = cursID.get(position);
                curIndex = position;
                TextView e = (TextView) findViewById(R.id.textEqu);
                // textEqu holds the factor as raw text; the save parses it with Float.parseFloat,
                // so a non-numeric currency value makes the save throw NumberFormatException.
                e.setText(curVal.get(position));

            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }

        });

        // Restoring after the attachment screen: the static date is used here because the local
        // date set above to the current time shadows it.
        if (FA == true) {
            EditText editD1 = (EditText) findViewById(R.id.editDate);
            editD1.setText(AddPaymentActivity.date);
            EditText editV1 = (EditText) findViewById(R.id.editVal);
            editV1.setText(value);
            EditText editN1 = (EditText) findViewById(R.id.editNotes);
            editN1.setText(notes);
        }

        // The whole save runs on the UI thread, including the local-mode wait on the strok and
        // strerr flags; only Task and ConnectionThread run elsewhere.
        Button addPaymentBtn = (Button) findViewById(R.id.AddPaymentBtn);
        addPaymentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Timer and stage are handled first, so they happen even when the value is empty
                // and the screen stays open.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                SharedPreferences mPrefs = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = mPrefs.edit();
                editor.putInt("stage", stage);
                editor.apply();
                UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                String code = UUID.randomUUID().toString();
                String idT = code.toUpperCase();
                // idP is the new pay's id; the GPS location and each image use it as their parent
                // id.
                final String idP = UUID.randomUUID().toString().toUpperCase();

                final EditText editD = (EditText) findViewById(R.id.editDate);
                final EditText editN = (EditText) findViewById(R.id.editNotes);
                String x = editN.getText().toString();
                String str = new String(x.getBytes(), Charset.forName("utf8"));
                final EditText editV = (EditText) findViewById(R.id
                        .editVal);
                // Only an empty value is rejected; text that Float.valueOf cannot parse still
                // reaches the Pay constructor and throws there.
                if (editV.getText().toString().equals("")) {
                    Toast.makeText(getBaseContext(), R.string.pay_value_msg,
                            Toast.LENGTH_LONG).show();

                } else {

                    // The first save of a form without a visit creates the visit id, which the
                    // following intents and ServerData calls then carry.
                    if (visitID.equals("no")) {
                        visitID = UUID.randomUUID().toString().toUpperCase();
                    }
                    TextView e = (TextView) findViewById(R.id.textEqu);
                    float equal = Float.parseFloat(e.getText().toString());
                    // The pay number is one more than the larger running count: getMaxPayNumber,
                    // unless it is 0 or getPayCode for the unit is higher. Max 0 and unit code 120
                    // give 121; max 130 and code 120 give 131; max 130 and code 150 give 151.
                    int code1 = db.getMaxPayNumber();
                    int code2 = db.getPayCode(unitID);
                    if (code1 == 0 || code2 > code1) {
                        code1 = code2;
                    }
                    int YcurrPayCode = code1 + 1;
                    // The side amount is value times factor on each side whose flag is 1, and 0
                    // otherwise. With value 50, factor 3.75, debit flag 1 and credit flag 0, debit
                    // is 187.5 and credit 0. The factor is stored in the Pay as well, and
                    // ContraAccID goes in upper-cased.
                    Pay pay = new Pay(idP, YcurrPayCode, editD
                            .getText().toString(), editN.getText()
                            .toString(), curID, Float.valueOf(e.getText()
                            .toString()), payTypeID, AccID, null, costjobID,
                            salesmanID, ContraAccID.toUpperCase(), visitID,
                            debit == 1 ? Float.valueOf(editV
                                    .getText().toString())
                                    * equal : 0, credit == 1 ? Float
                            .valueOf(editV.getText()
                                    .toString()) * equal : 0, 0);

                    // The pay goes to createPay before the Bluetooth print, GPS, image and upload
                    // steps, which all use its id. printBluetoothPay is called here whatever print
                    // choice follows, always with the language "ar".
                    db.createPay(pay);
                    Utility.printBluetoothPay(db, pay, "ar", ImagePath);
                    // The static copy is what the handler later sends to the server.
                    AddPaymentActivity.pay = pay;
                    //GPS

                    GPSTracker GPS;
                    // A location row is written only when the tracker's longitude is non-zero; for
                    // a longitude of exactly 0 nothing is saved or sent.
                    GPS = new GPSTracker(AddPaymentActivity.this.getApplicationContext());
                    Location l = new Location();


                    l.setAltiTude(GPS.getAltitude());

                    l.setLongiTude(GPS.getLongitude());

                    l.setLatiTude(GPS.getLatitude());
                    if (l.getLongiTude() != 0) {
                        // The location gets a new upper-case id, the current time, the unit as
                        // user, the pay as parent and type 1.
                        UUID id = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                        String uuid = UUID.randomUUID().toString();
                        l.setID(uuid.toUpperCase());
                        SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                        l.setDate(t.format(new Date()).toString());
                        l.setUserID(unitID);
                        l.setParentID(idP);
                        l.setType(1);
                        db.createLocation(l);
                        // In direct mode the location is sent at once with server, instance,
                        // database and login read from preferences; a failure is only printed and
                        // the save goes on.
                        if (direct == true) {
                            SharedPreferences mPrefs1 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                            String server = mPrefs1.getString("Inserver", "");
                            String instance = mPrefs1.getString("instanse", "");
                            String user = mPrefs1.getString("Inusername", "");
                            String pass = mPrefs1.getString("Inpassword", "");
                            String db2 = mPrefs1.getString("Indatabase", "");
                            DirectCommander directCommander = new DirectCommander(server, instance, db2, user, pass, AddPaymentActivity.this);
                            try {
                                directCommander.SendLocation(l);
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }
                        }
                    }
                    //////////////////////////////////image////////////////////////////////////
                    if (imagePaths.size() > 0) {
                        // Each attached path becomes an Image with a new id, parent idP, parent
                        // type 1, type 1, flag 0 and the number getMaxImageNumber() + 1 read at
                        // that moment. BitmapFactory.decodeFile returns null for a file it cannot
                        // decode, and compress on that null throws out of the listener.
                        for (int i = 0; i < imagePaths.size(); i++) {
                            Image image = new Image();

                            String ImageID = UUID.randomUUID().toString().toUpperCase();
                            image.setID(ImageID);
                            image.setParentID(idP);
                            Bitmap bitmap = BitmapFactory.decodeFile(imagePaths.get(i).toString());
                            ByteArrayOutputStream baos = new ByteArrayOutputStream();
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
                            byte[] imageInByte = baos.toByteArray();
                            image.setBody(BitmapFactory.decodeFile(imagePaths.get(i).toString()));
                            image.setPath(imagePaths.get(i));
                            image.setFlag(0);
                            image.setParentType(1);
                            image.setNotes("image");
                            image.setType(1);
                            image.setNumber(db.getMaxImageNumber() + 1);
                            db.createImage(image);
                            // Location.imageLocation is read with the same index as imagePaths, so
                            // it must hold one location per path in the same order. Each gets a
                            // new id, the current time, the unit, the image as parent and type 4.
                            Location x1 = Location.imageLocation.get(i);
                            UUID id = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                            String uuid = UUID.randomUUID().toString();
                            x1.setID(uuid);
                            SimpleDateFormat t = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                            x1.setDate(t.format(new Date()).toString());
                            x1.setUserID(unitID);
                            x1.setParentID(ImageID);
                            x1.setType(4);
                            db.createLocation(x1);
                        }
                    }
                    ///////////////////////////// end image////////////////////////////
                    editN.setText("");
                    // The form is cleared and its date reset to now, ready for another entry.
                    editV.setText("");
                    SimpleDateFormat format = new SimpleDateFormat(
                            "yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                    String date = format.format(new Date());
                    editD.setText(date.toString());

                    // Direct mode sends the pay and then its images by pay id through a new
                    // DirectCommander built from the same preference keys as the location send;
                    // failures are only printed.
                    if (direct == true) {
                        SharedPreferences mPrefs1 = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        String server = mPrefs1.getString("Inserver", "");
                        String instance = mPrefs1.getString("instanse", "");
                        String user = mPrefs1.getString("Inusername", "");
                        String pass = mPrefs1.getString("Inpassword", "");
                        String db2 = mPrefs1.getString("Indatabase", "");

                        DirectCommander directCommander = new DirectCommander(
                                server, instance, db2, user, pass, AddPaymentActivity.this);
                        try {
                            directCommander.SendPay(pay);
                            directCommander.SendImage(pay.getID());
                        } catch (Exception e1) {
                            e1.printStackTrace();
                        }
                    }
                    // Local mode has two paths: with images, the images go first and the pay
                    // follows through Task and the handler; without images, the pay is sent at
                    // once.
                    if (local == true) {
                        try {
                            String path1 = Environment.getExternalStorageDirectory()
                                    .toString();
                            path1 = path1 + "/ObtaVik";
                            // folder is ObtaVik on external storage, passed with a trailing
                            // separator to sendImageToServer.
                            File folder = new File(path1);
                            ServerData sd = new ServerData();
                            ArrayList<Image> Image = db.getPayImages(pay.getID());
                            if (!Image.isEmpty()) {
                                SharedPreferences mPrefs1 = PreferenceManager
                                        .getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor1 = mPrefs1.edit();
                                // Both flags go to false before the send, so the wait below can
                                // only see this send's outcome.
                                editor1.putBoolean("strok", false);
                                editor1.putBoolean("strerr", false);
                                editor1.apply();
                                sd.sendImageToServer(unitID, folder.getPath() + File.separator, AddPaymentActivity.this);
                                // wait until the image upload reports success or failure
                                boolean b = false, e1 = false;
                                // The loop re-reads the preferences on the UI thread and ends only
                                // once some code sets strok or strerr to true. With strok the
                                // flags are reset again and Task starts; with strerr nothing more
                                // is sent.
                                do {
                                    b = mPrefs1.getBoolean("strok", false);
                                    e1 = mPrefs1.getBoolean("strerr", false);
                                } while (b == false && e1 == false);
                                if (b == true) {
                                    SharedPreferences.Editor editor2 = mPrefs1.edit();
                                    editor2.putBoolean("strok", false);
                                    editor2.putBoolean("strerr", false);
                                    editor2.apply();
                                    // Task runs on its own thread because it opens a network
                                    // connection; its outcome comes back through the handler.
                                    new Thread(new Task(pay.getID())).start();
                                }
                            }
                            // A separate check rather than an else: with no images both flags are
                            // reset and the pay is sent at once.
                            if (Image.isEmpty()) {
                                SharedPreferences mPrefs1 = PreferenceManager
                                        .getDefaultSharedPreferences(getApplicationContext());
                                SharedPreferences.Editor editor1 = mPrefs1.edit();
                                editor1.putBoolean("strok", false);
                                editor1.putBoolean("strerr", false);
                                editor1.apply();
                                sd.sendPayToServer(BeginDate, visitID, ContraAccID,
                                        ID, pathID, pay, AddPaymentActivity.this);
                            }
                        } catch (Exception e1) {
                            // Any exception in local mode is shown as a toast and the save goes on
                            // to build the receipt.
                            Toast.makeText(getBaseContext(), e1.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                    // The attachment lists are cleared only after the image loop and the uploads
                    // have read them, so the next entry starts with none.
                    imagePaths.clear();
                    Location.imageLocation.clear();
                    // open decides whether printing is offered; it becomes true only when
                    // getAutoPrint for the unit returns 1.
                    boolean open = false;
                    try {
                        // x1 is the factor from textEqu; dividing the stored side amount by it
                        // gives back the entered value for the receipt.
                        float x1 = Float.parseFloat(e.getText().toString());

                        // The receipt is a fixed-grid HTML page built by string concatenation.
                        // Names, notes and the phone number go through htmlText; the pay number,
                        // formatted amount, date and amount in words are appended as they are.
                        String htmlCode = "";

                        htmlCode = htmlCode
                                + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n";
                        htmlCode = htmlCode + "<html>\n";
                        htmlCode = htmlCode + "\t<head>\n";
                        htmlCode = htmlCode
                                + "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n";
                        htmlCode = htmlCode
                                + "\t\t<meta name=Generator content=\"FastReport 4.0 http://www.fast-report.com\">\n";
                        htmlCode = htmlCode + "\n";
                        htmlCode = htmlCode + "\t\t<title>&nbsp;</title>\n";
                        // Style classes s0 to s20 are referred to by name in the cells below, so
                        // renaming one here means renaming it in those cells.
                        htmlCode = htmlCode + "\t\t<style type=\"text/css\"><!--\n";
                        htmlCode = htmlCode + "\t\t.page_break {page-break-before: always;}\n";
                        htmlCode = htmlCode + "\t\t.s0 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #808080; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Right; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s1 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: #FFFFFF;\n";
                        htmlCode = htmlCode + "\t\t border-color:#000000; border-style: solid;\n";
                        htmlCode = htmlCode + "\t\t border-left-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-right-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-top-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-bottom-width: 1;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s2 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: #000000;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s3 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s4 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s5 { \n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #FF0000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s6 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: #FFFFFF;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s7 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial; \n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s8 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t border-color:#000000; border-style: solid;\n";
                        htmlCode = htmlCode + "\t\t border-left-width: 2;\n";
                        htmlCode = htmlCode + "\t\t border-right-width: 2;\n";
                        htmlCode = htmlCode + "\t\t border-top-width: 2;\n";
                        htmlCode = htmlCode + "\t\t border-bottom-width: 2;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Middle;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s9 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Right; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s10 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s11 {\n";
                        htmlCode = htmlCode + "\t\t font-family: simplified Arabic;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s12 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Right; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s13 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Center; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s14 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Right; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s15 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Middle;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s16 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Tahoma;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Middle;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s17 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #FF0000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Middle;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s18 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Times New Roman;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #0000FF; font-weight: bold; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: transparent;\n";
                        htmlCode = htmlCode + "\t\t border-color:#FFFFFF; border-style: solid;\n";
                        htmlCode = htmlCode + "\t\t border-left-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-right-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-top-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-bottom-width: 1;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Middle;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s19 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: #9BBDF0;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t.s20 {\n";
                        htmlCode = htmlCode + "\t\t font-family: Arial;\n";
                        htmlCode = htmlCode + "\t\t font-size: 25px;\n";
                        htmlCode = htmlCode + "\t\t color: #000000; font-style: normal;\n";
                        htmlCode = htmlCode + "\t\t background-color: #9BBDF0;\n";
                        htmlCode = htmlCode + "\t\t border-color:#000000; border-style: solid;\n";
                        htmlCode = htmlCode + "\t\t border-left-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-right-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-top-width: 1;\n";
                        htmlCode = htmlCode + "\t\t border-bottom-width: 1;\n";
                        htmlCode = htmlCode + "\t\t text-align: Left; vertical-align: Top;\n";
                        htmlCode = htmlCode + "\t\t}\n";
                        htmlCode = htmlCode + "\t\t--></style>\n";
                        htmlCode = htmlCode + "\t</head>\n";
                        htmlCode = htmlCode + "\t<body bgcolor=\"#FFFFFF\" text=\"#000000\">\n";
                        htmlCode = htmlCode + "\n";
                        htmlCode = htmlCode + "\t\t<a name=\"PageN1\"></a>\n";
                        // The table is 851 pixels wide with fixed row heights; empty td cells pad
                        // each row so spanning cells fall in the intended columns, and a changed
                        // colspan needs matching padding in the same row.
                        htmlCode = htmlCode
                                + "\t\t<table width=\"851\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n";
                        // The logo row appears only when ImagePath is neither null nor empty; the
                        // image is stretched to 783 by 130 pixels.
                        if (!(ImagePath == null || ImagePath.isEmpty())) {
                            htmlCode = htmlCode + "\t\t\t<tr style=\"height:9px\">\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td class=\"s0\" style=\"font-size:2px\">&nbsp;</td>\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td colspan=\"54\" rowspan=\"2\" class=\"s6\" style=\"font-size:25px\">\n";
                            htmlCode = htmlCode + "\t\t\t\t\t<img src=\"" + htmlText(ImagePath) + "\" width=\"783\" "
                                    + "height=\"130\" alt=\"\">\n";
                            htmlCode = htmlCode + "\t\t\t\t</td>\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td class=\"s0\" style=\"font-size:25px\">&nbsp;</td>\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/>\n";
                            htmlCode = htmlCode + "\t\t\t</tr>\n";
                        }
                        // Spacer rows of empty cells keep the vertical positions of the printed
                        // fields.
                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:116px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:4px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:4px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/>\n";
                        // Pay type name and Latin name share one cell, spanning ten columns and
                        // two rows, split by a line break.
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"10\" rowspan=\"2\" class=\"s1\">";
                        htmlCode = htmlCode
                                + htmlText(db.getPayTypeName(payTypeID));
                        htmlCode = htmlCode + "<br>";
                        htmlCode = htmlCode
                                + htmlText(db.getPayTypeLatinName(payTypeID));
                        htmlCode = htmlCode + "</td>";

                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:18px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:36px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        // The pay number cell spans four columns and uses the red s5 style.
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td colspan=\"4\" class=\"s5\">";
                        htmlCode = htmlCode
                                + pay.getNumber();
                        htmlCode = htmlCode + "\t\t\t\t</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:13px\">\n";
                        // getPayFldDebit decides several parts of the receipt. When it returns -1
                        // this row shows the main account name and its label, the amount comes
                        // from the credit side and the received-from labels are used; any other
                        // value leaves this row as padding, takes the debit side and uses the
                        // pay-to labels.
                        if (db.getPayFldDebit(payTypeID) == -1) {
                            htmlCode = htmlCode
                                    + "<td/><td/><td/><td colspan=\"10\" rowspan=\"2\" class=\"s7\">";
                            htmlCode = htmlCode + htmlText(db.getAccName(
                                    AccID, AddPaymentActivity.language));
                            htmlCode = htmlCode
                                    + "\t\t\t\t</td><td/><td/>\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td/><td rowspan=\"2\"  class=\"s3\">:\u0627\u0644\u062d\u0633\u0627\u0628</td>\n";
                        } else {
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>";
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/>\n";
                        }
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:28px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td colspan=\"10\" class=\"s4\">";
                        // The pay date is parsed with format, the yyyy/MM/dd HH:mm:ss formatter
                        // created when the form was cleared, and reprinted as yyyy/MM/dd without
                        // the time; a date text in any other pattern makes parse throw and the
                        // catch deletes index.html.
                        SimpleDateFormat formatP = new SimpleDateFormat(
                                "yyyy/MM/dd", Locale.ENGLISH);
                        String dateP = formatP.format(format.parse(pay.getDate()));
                        htmlCode = htmlCode + dateP;
                        htmlCode = htmlCode + "\t\t\t\t</td>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td colspan=\"7\" class=\"s3\">:\u0627\u0644\u062a\u0627\u0631\u064a\u062e</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:10px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";
                        // With the "customerNum" preference set, an extra row shows the mobile
                        // number found by the contra account's name in the current language.
                        boolean p = mPrefs.getBoolean("customerNum", false);

                        if (p == true) {

                            htmlCode = htmlCode + "\t\t\t<tr style=\"height:28px\">\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/>\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td/><td colspan=\"10\" class=\"s4\">";
                            String telNumber = db.getCustomerMobileNumber(db.getAccName(ContraAccID, AddPaymentActivity.language));
                            htmlCode = htmlCode + htmlText(telNumber);
                            htmlCode = htmlCode + "\t\t\t\t</td>\n";
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td/><td colspan=\"7\" class=\"s3\">:\u0631\u0642\u0645 \u0627\u0644\u062c\u0648\u0627\u0644 </td>\n";
                            htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                            htmlCode = htmlCode + "\t\t\t</tr>\n";
                        }

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:4px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        // The amount cell reads " # amount #" followed by the currency name looked
                        // up with "ar". Credit 187.5 divided by factor 3.75 gives 50.0, which with
                        // priceFloat 2 formats as 50.00.
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"21\" rowspan=\"2\" class=\"s8\">";
                        htmlCode = htmlCode + " # ";

                        String z1;
                        if (db.getPayFldDebit(payTypeID) == -1) {
                            z1 = customFormatPrice(pay.getCredit() / x1);
                            htmlCode = htmlCode + z1;
                        } else {
                            z1 = customFormatPrice(pay.getDebit() / x1);
                            htmlCode = htmlCode + z1;
                        }
                        htmlCode = htmlCode + " #";

                        htmlCode = htmlCode
                                + htmlText(db.getCurName(pay.getCurrencyID(), "ar"));
                        htmlCode = htmlCode + "\t\t\t\t</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:5px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        // The label cells here use the same getPayFldDebit test as the account row
                        // and the amount, so changing that rule means changing every place it is
                        // tested.
                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:3px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        if (db.getPayFldDebit(payTypeID) == -1) {
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Reciveied From :</td>\n";
                        } else {
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Pay To :</td>\n";
                        }
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        if (db.getPayFldDebit(payTypeID) == -1) {
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:\u0627\u0633\u062a\u0644\u0645\u0646\u0627 \u0645\u0646</td>\n";
                        } else {
                            htmlCode = htmlCode
                                    + "\t\t\t\t<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:\u0625\u062f\u0641\u0639\u0648 \u0625\u0644\u0649</td>\n";
                        }
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:18px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        // Contra account name in the current language, spanning 21 columns.
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td/><td colspan=\"21\" class=\"s13\">";
                        htmlCode = htmlCode + htmlText(db.getAccName(ContraAccID, AddPaymentActivity.language));
                        htmlCode = htmlCode + "</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:4px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:16px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:2px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td colspan=\"6\" rowspan=\"3\" class=\"s9\">\u0645\u0628\u0644\u063a \u0648\u0642\u062f\u0631\u0647</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:2px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"21\" rowspan=\"3\" class=\"s10\">";
                        // NumberToArabic.currencyInfo is a static field, assigned here from curID
                        // in the current language right before the convert call, so the words name
                        // this pay's currency.
                        CurrencyInfo info = new CurrencyInfo();
                        info.setCurrencyName(db.getCurName(curID,
                                AddPaymentActivity.language));
                        info.setCurrencyPartName(db.getCurPartName(curID,
                                AddPaymentActivity.language));
                        NumberToArabic.currencyInfo = info;
                        double priceDouble;
                        // Same side choice as the numeric amount. new BigDecimal(double) keeps the
                        // exact binary value of the float division rather than a rounded decimal.
                        if (db.getPayFldDebit(payTypeID) == -1) {
                            priceDouble = pay.getCredit() / x1;
                        } else {
                            priceDouble = pay.getDebit() / x1;
                        }
                        BigDecimal bigDec = new BigDecimal(priceDouble);

                        // The amount in words follows the app language: Arabic words for "ar",
                        // English words for any other code.
                        if (AddPaymentActivity.language.equals("ar")) {
                            htmlCode = htmlCode
                                    + NumberToArabic.convertToArabic(bigDec);
                        } else {
                            htmlCode = htmlCode
                                    + NumberToArabic.convertToEnglish(bigDec);
                        }


                        htmlCode = htmlCode + "\t\t\t\t</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        // English caption rows such as Amount and Being sit in the left columns
                        // opposite the escaped labels on the right.
                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:21px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Amount</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:2px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:2px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:13px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:2px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"10\" rowspan=\"3\" class=\"s9\">:\u0648\u0630\u0644\u0643 \u0645\u0642\u0627\u0628\u0644</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:4px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Being</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:19px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td/><td colspan=\"24\" class=\"s13\" style=\"font-size:25px\">";
                        // Notes cell spanning 24 columns; the notes text is escaped like other
                        // free text.
                        htmlCode = htmlCode + htmlText(pay.getNotes());
                        htmlCode = htmlCode + "\t\t\t\t</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        // Signature area: a label cell and empty and dotted cells that leave space
                        // on the paper.
                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:28px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"12\" class=\"s11\"></td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"4\" class=\"s11\"></td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"12\" class=\"s11\">\u0627\u0644\u0645\u0633\u062a\u0644\u0645  Recevied by</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:16px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";

                        htmlCode = htmlCode + "\t\t\t<tr style=\"height:28px\">\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"16\" class=\"s12\"></td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"7\" class=\"s12\"></td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/>\n";
                        htmlCode = htmlCode
                                + "\t\t\t\t<td colspan=\"13\" class=\"s12\">......................................</td>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
                        htmlCode = htmlCode + "\t\t\t\t<td/>\n";
                        htmlCode = htmlCode + "\t\t\t</tr>\n";
                        htmlCode = htmlCode + "\t\t</table>\n";
                        htmlCode = htmlCode + "\t</body>\n";
                        htmlCode = htmlCode + "</html>\n";

                        // The printer type and design preferences can replace the whole page: one
                        // type and a group of two others use Utility.printHtmlPay, and the default
                        // type with "Design 2" uses the other Utility builder. With the defaults,
                        // and any other combination, the page built above is kept. Each builder
                        // gets x1, ImagePath, ContraAccID, newID and the fixed language "ar".
                        SharedPreferences mPrefs2 = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        String PrinterType = mPrefs2.getString("PrinterType", "Epson");
                        String DesignType = mPrefs2.getString("DesignType", "Design 1");
                        if (PrinterType.equals("Bixolon")) {
                            htmlCode = Utility.printHtmlPay(AddPaymentActivity.this, db, pay, x1,
                                    "ar", ImagePath, ContraAccID, newID);
                        } else if (PrinterType.equals("Xprinter") || PrinterType.equals("PRO-V")) {
                            htmlCode = Utility.printHtmlPay(AddPaymentActivity.this, db, pay, x1,
                                    "ar", ImagePath, ContraAccID, newID);
                        } else if (PrinterType.equals("Epson") && DesignType.equals("Design 2")) {
                            htmlCode = Utility.printHtmlPayEPSON(AddPaymentActivity.this, db, pay, x1,
                                    "ar", ImagePath, ContraAccID, newID);
                        }

                        // Written to index.html under ObtaVik on external storage, the file
                        // the WebView paths load.
                        String path2 = Environment.getExternalStorageDirectory()
                                .toString();
                        // The old file is deleted and recreated before writing, so no text of an
                        // earlier receipt remains; the writer is closed in finally even when write
                        // throws.
                        File Fileprint = new File(path2 + "/ObtaVik/"
                                + "index.html");

                        if (Fileprint.exists()) {
                            Fileprint.delete();
                        }
                        Fileprint.createNewFile();
                        BufferedWriter output = new BufferedWriter(new FileWriter(
                                Fileprint));
                        try {
                            output.write(htmlCode);
                        } finally {
                            output.close();
                        }

                    } catch (Exception e1) {
                        // Any failure while building or writing the page deletes index.html, so
                        // the WebView printing below cannot pick up an earlier receipt.
                        e1.printStackTrace();
                        new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").delete();
                    }
                    // Print routing: without auto print the user goes straight back to
                    // VisitActivity; otherwise a Wi-Fi default wins over a Bluetooth default, and
                    // with neither set dialog 2 asks.
                    int PA = db.getAutoPrint(unitID);
                    if (PA == 1) {
                        open = true;
                    }
                    if (open) {
                        if (wifiDefault || BTDefault) {
                            if (wifiDefault) {
                                // With noPrev the receipt prints here without a preview: an
                                // off-screen WebView loads index.html, onPageFinished hands it to
                                // createWebPrintJob, and VisitActivity is started right away.
                                // Without noPrev, WifiActivity takes over.
                                if (noPrev) {
                                    WebView webView = new WebView(AddPaymentActivity.this);
                                    webView.getSettings().setJavaScriptEnabled(true);
                                    webView.getSettings().setSaveFormData(true);
                                    webView.getSettings().setBuiltInZoomControls(true);
                                    webView.setWebViewClient(new WebViewClient() {

                                        @Override
                                        public void onPageFinished(WebView view, String url) {

                                            // Create a PrintJob
                                            createWebPrintJob(view);

                                            // Release the cached WebView once printing has started
                                            myWebView = null;
                                        }

                                        @Override
                                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                            return false;
                                        }

                                    });

                                    // Load the HTML content
                                    webView.loadUrl("file://"
                                            + Environment.getExternalStorageDirectory()
                                            + "/ObtaVik/index.html");

                                    // Cache the reference to the WebView
                                    myWebView = webView;

                                    Intent i = new Intent(AddPaymentActivity.this, VisitActivity.class);
                                    i.putExtra("BeginDate", BeginDate);
                                    i.putExtra("visit", visitID);
                                    i.putExtra("pathID", pathID);
                                    i.putExtra("accID", ContraAccID);
                                    i.putExtra("ID", ID);
                                    startActivity(i);
                                } else {
                                    Intent i = new Intent(AddPaymentActivity.this,
                                            WifiActivity.class);
                                    i.putExtra("BeginDate", BeginDate);
                                    i.putExtra("visit", visitID);
                                    i.putExtra("pathID", pathID);
                                    i.putExtra("accID", ContraAccID);
                                    i.putExtra("ID", ID);
                                    startActivity(i);
                                }
                            } else if (BTDefault) {
                                // getDefaultAdapter returns null on a device without Bluetooth, so
                                // this check needs an adapter to exist. When Bluetooth is off, the
                                // enable request uses code 1 and onActivityResult opens the
                                // printer screen once the user agrees.
                                if (!BluetoothAdapter.getDefaultAdapter()
                                        .isEnabled()) {
                                    Intent enableIntent = new Intent(
                                            BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    startActivityForResult(enableIntent, 1);
                                } else {
                                    // PrintActivity is the default; the printer type and design
                                    // preferences switch to PrintingActivity, PrintXprinter or
                                    // PrintNewDesign by the same rules as the receipt builders
                                    // above, and the chosen screen gets the five visit extras.
                                    Intent i = new Intent(AddPaymentActivity.this,
                                            PrintActivity.class);
                                    SharedPreferences mPrefs3 = PreferenceManager
                                            .getDefaultSharedPreferences(getApplicationContext());
                                    String PrinterType = mPrefs3.getString("PrinterType", "Epson");
                                    String DesignType = mPrefs3.getString("DesignType", "Design 1");
                                    if (PrinterType.equals("Bixolon")) {
                                        i = new Intent(AddPaymentActivity.this,
                                                PrintingActivity.class);
                                    } else if (PrinterType.equals("Xprinter") || PrinterType.equals("PRO-V")) {
                                        i = new Intent(AddPaymentActivity.this,
                                                PrintXprinter.class);
                                    } else if (PrinterType.equals("Epson") && DesignType.equals("Design 2")) {
                                        i = new Intent(AddPaymentActivity.this,
                                                PrintNewDesign.class);
                                    }
                                    i.putExtra("BeginDate", BeginDate);
                                    i.putExtra("visit", visitID);
                                    i.putExtra("pathID", pathID);
                                    i.putExtra("accID", ContraAccID);
                                    i.putExtra("ID", ID);
                                    startActivity(i);

                                }
                            }
                        } else {
                            // Neither default is set, so dialog 2 first asks whether to print at
                            // all.
                            showDialog(2);
                        }
                    } else {
                        // No auto print for this unit: back to VisitActivity with the visit
                        // extras.
                        Intent i = new Intent(AddPaymentActivity.this, VisitActivity.class);
                        i.putExtra("BeginDate", BeginDate);
                        i.putExtra("visit", visitID);
                        i.putExtra("pathID", pathID);
                        i.putExtra("accID", ContraAccID);
                        i.putExtra("ID", ID);
                        startActivity(i);
                    }
                }
            }

        });
        Button takePhotoBtn = (Button) findViewById(R.id.takePhotoBtn);

        // Covers an absent images extra, since the photo button passes this list on as an extra.
        if (imagePaths == null) {
            imagePaths = new ArrayList<String>();
        }
        // Leaving for the attachment screen carries the whole form state (indexes, pay type,
        // value, notes, date and current image list) plus a "prev" extra of "pay", so the form can
        // be refilled when the user returns.
        takePhotoBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                SharedPreferences mPrefs2 = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor2 = mPrefs2.edit();
                editor2.putInt("stage", stage);
                editor2.apply();
                Intent i = new Intent(AddPaymentActivity.this, AddAttachmentActivity.class);
                EditText editN = (EditText) findViewById(R.id.editNotes);
                EditText editD = (EditText) findViewById(R.id.editDate);
                EditText editV = (EditText) findViewById(R.id.editVal);
                i.putExtra("BeginDate", BeginDate);
                i.putExtra("ID", ID);
                i.putExtra("accIndex", accIndex);
                i.putExtra("payTypeID", payTypeID);
                i.putExtra("curIndex", curIndex);
                i.putExtra("visit", visitID);
                i.putExtra("pathID", pathID);
                i.putExtra("accID", ContraAccID);
                i.putExtra("value", editV.getText().toString());
                i.putExtra("notes", editN.getText().toString());
                i.putExtra("date", editD.getText().toString());
                i.putStringArrayListExtra("images", imagePaths);
                i.putExtra("prev", "pay");
                startActivity(i);

            }
        });

    }

    /**
     * Back goes to VisitActivity with the visit extras instead of calling super, so the default
     * finishing of this activity does not run.
     */
    @Override
    public void onBackPressed() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        SharedPreferences mPrefs2 = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor2 = mPrefs2.edit();
        editor2.putInt("stage", stage);
        editor2.apply();
        Intent i = new Intent(AddPaymentActivity.this, VisitActivity.class);
        i.putExtra("BeginDate", AddPaymentActivity.BeginDate);
        i.putExtra("visit", AddPaymentActivity.visitID);
        i.putExtra("pathID", pathID);
        i.putExtra("accID", ContraAccID);
        i.putExtra("ID", AddPaymentActivity.ID);
        startActivity(i);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_payment, menu);
        return true;
    }

    /**
     * Dialog 2 asks whether to print: yes opens dialog 3, no returns to VisitActivity. Dialog 3
     * offers Bluetooth or Wi-Fi with the same routing as the save button's default paths. Any
     * other id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == 2) {
            return new AlertDialog.Builder(AddPaymentActivity.this)
                    .setIcon(R.drawable.invoice_logo)
                    .setTitle(R.string.pay_print)

                    .setPositiveButton(R.string.app_yes,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // showDialog(3) builds dialog 3 through this same method the
                                    // first time it is shown.
                                    AddPaymentActivity.this.showDialog(3);
                                }
                            })

                    .setNeutralButton(R.string.app_no,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    Intent i = new Intent(AddPaymentActivity.this,
                                            VisitActivity.class);
                                    i.putExtra("BeginDate", BeginDate);
                                    i.putExtra("visit", visitID);
                                    i.putExtra("pathID", pathID);
                                    i.putExtra("accID", ContraAccID);
                                    i.putExtra("ID", ID);
                                    startActivity(i);

                                }
                            }).create();
        } else if (id == 3) {
            return new AlertDialog.Builder(AddPaymentActivity.this)
                    .setIcon(R.drawable.invoice_logo)
                    .setTitle(R.string.print_with)
                    .setPositiveButton(R.string.print_bluetooth,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Same as the Bluetooth default path: request enabling with
                                    // code 1, or pick the printer screen from the preferences.
                                    if (!BluetoothAdapter.getDefaultAdapter()
                                            .isEnabled()) {
                                        Intent enableIntent = new Intent(
                                                BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                        startActivityForResult(enableIntent, 1);
                                    } else {
                                        Intent i = new Intent(
                                                AddPaymentActivity.this,
                                                PrintActivity.class);
                                        SharedPreferences mPrefs = PreferenceManager
                                                .getDefaultSharedPreferences(getApplicationContext());
                                        String PrinterType = mPrefs.getString("PrinterType", "Epson");
                                        String DesignType = mPrefs.getString("DesignType", "Design 1");
                                        if (PrinterType.equals("Bixolon")) {
                                            i = new Intent(AddPaymentActivity.this,
                                                    PrintingActivity.class);
                                        } else if (PrinterType.equals("Xprinter") || PrinterType.equals("PRO-V")) {
                                            i = new Intent(AddPaymentActivity.this,
                                                    PrintXprinter.class);
                                        } else if (PrinterType.equals("Epson") && DesignType.equals("Design 2")) {
                                            i = new Intent(AddPaymentActivity.this,
                                                    PrintNewDesign.class);
                                        }
                                        i.putExtra("BeginDate", BeginDate);
                                        i.putExtra("visit", visitID);
                                        i.putExtra("pathID", pathID);
                                        i.putExtra("accID", ContraAccID);
                                        i.putExtra("ID", ID);
                                        startActivity(i);
                                    }

                                }
                            })
                    .setNegativeButton(R.string.print_wifi,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog,
                                                    int whichButton) {
                                    // Same as the Wi-Fi default path: print index.html directly
                                    // when noPrev is set, otherwise open WifiActivity.
                                    if (noPrev) {
                                        WebView webView = new WebView(AddPaymentActivity.this);
                                        webView.getSettings().setJavaScriptEnabled(true);
                                        webView.getSettings().setSaveFormData(true);
                                        webView.getSettings().setBuiltInZoomControls(true);
                                        webView.setWebViewClient(new WebViewClient() {

                                            @Override
                                            public void onPageFinished(WebView view, String url) {

                                                // Create a PrintJob
                                                createWebPrintJob(view);

                                                // Release the cached WebView once printing has started
                                                myWebView = null;
                                            }

                                            @Override
                                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                                return false;
                                            }

                                        });

                                        // Load the HTML content
                                        webView.loadUrl("file://"
                                                + Environment.getExternalStorageDirectory()
                                                + "/ObtaVik/index.html");

                                        // Cache the reference to the WebView
                                        myWebView = webView;

                                        Intent i = new Intent(AddPaymentActivity.this,
                                                VisitActivity.class);
                                        i.putExtra("BeginDate", BeginDate);
                                        i.putExtra("visit", visitID);
                                        i.putExtra("pathID", pathID);
                                        i.putExtra("accID", ContraAccID);
                                        i.putExtra("ID", ID);
                                        startActivity(i);
                                    } else {
                                        Intent i = new Intent(AddPaymentActivity.this,
                                                WifiActivity.class);
                                        i.putExtra("BeginDate", BeginDate);
                                        i.putExtra("visit", visitID);
                                        i.putExtra("pathID", pathID);
                                        i.putExtra("accID", ContraAccID);
                                        i.putExtra("ID", ID);
                                        startActivity(i);
                                    }
                                }
                            }).create();

        }
        return null;
    }

    /**
     * Rebuilds the three patterns from scratch on each call, so earlier digit counts leave nothing
     * behind. priceFloat 2 and qtyFloat 0 give patternPrice "#,###,###,###,###0.00",
     * patternPrice_sec "#,###,###,###,###.00" and patternQty "#,###,###,###0".
     */
    public void setFormat(int priceFloat, int qtyFloat) {
        PRICE_DIGIT = priceFloat;
        QTY_DIGIT = qtyFloat;
        patternPrice = "#,###,###,###,###0";
        patternPrice_sec = "#,###,###,###,###";
        patternQty = "#,###,###,###0";
        // The decimal point is added only for a positive count; a negative count acts like 0
        // because the loops below do not run either.
        if (priceFloat > 0) {
            patternPrice = patternPrice + ".";
            patternPrice_sec = patternPrice_sec + ".";
        }
        if (qtyFloat > 0) {
            patternQty = patternQty + ".";
        }
        for (int i = 0; i < priceFloat; i++) {
            patternPrice = patternPrice + "0";
            patternPrice_sec = patternPrice_sec + "0";
        }
        for (int i = 0; i < qtyFloat; i++) {
            patternQty = patternQty + "0";
        }
    }

    /**
     * Re-reads the digit preferences and calls setFormat before each use, so a changed priceFloat
     * takes effect on the next call. The formatter uses Locale.US symbols, a comma for grouping
     * and a dot for decimals, whatever the app language.
     */
    public String customFormatPrice(double value) {
        SharedPreferences mPrefs = PreferenceManager
                .getDefaultSharedPreferences(getApplicationContext());
        setFormat(mPrefs.getInt("priceFloat", 0), mPrefs.getInt("qtyFloat", 0));
        DecimalFormat formatter = (DecimalFormat) NumberFormat
                .getNumberInstance(Locale.US);
        // Below 1000 the pattern with the forced zero is used, so 0.5 with two digits prints 0.50
        // rather than .50. That pattern's last group is four digits wide, which would show from
        // 10000 up, so larger values take patternPrice_sec, whose three-digit groups print 1234.5
        // as 1,234.50.
        if (value < 1000) {
            formatter.applyPattern(patternPrice);
        } else {
            formatter.applyPattern(patternPrice_sec);
        }
        // Logs the unformatted value under the tag "value in custom ".
        Log.i("value in custom ", "" + value);
        String output = formatter.format(value);
        return output;
    }

    /**
     * htmlEncode escapes markup characters; String.valueOf turns null into the text "null", so a
     * missing name prints as that word instead of throwing.
     */
    private static String htmlText(Object value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }

    /**
     * Request code 1 is the Bluetooth enable request from the save button and dialog 3. RESULT_OK
     * opens the printer screen chosen as on the other Bluetooth paths, RESULT_CANCELED returns to
     * VisitActivity, and other result codes leave the screen as it is.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {

                    {
                        Intent i = new Intent(AddPaymentActivity.this,
                                PrintActivity.class);
                        SharedPreferences mPrefs = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        String PrinterType = mPrefs.getString("PrinterType", "Epson");
                        String DesignType = mPrefs.getString("DesignType", "Design 1");
                        if (PrinterType.equals("Bixolon")) {
                            i = new Intent(AddPaymentActivity.this,
                                    PrintingActivity.class);
                        } else if (PrinterType.equals("Xprinter") || PrinterType.equals("PRO-V")) {
                            i = new Intent(AddPaymentActivity.this,
                                    PrintXprinter.class);
                        } else if (PrinterType.equals("Epson") && DesignType.equals("Design 2")) {
                            i = new Intent(AddPaymentActivity.this,
                                    PrintNewDesign.class);
                        }

                        i.putExtra("BeginDate", BeginDate);
                        i.putExtra("visit", visitID);
                        i.putExtra("pathID", pathID);
                        i.putExtra("accID", ContraAccID);
                        i.putExtra("ID", ID);
                        startActivity(i);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (resultCode == RESULT_CANCELED) {
                Intent i = new Intent(AddPaymentActivity.this, VisitActivity.class);
                i.putExtra("BeginDate", BeginDate);
                i.putExtra("visit", visitID);
                i.putExtra("pathID", pathID);
                i.putExtra("accID", ContraAccID);
                i.putExtra("ID", ID);
                startActivity(i);
            }

        }
    }

    /**
     * PrintManager builds the job from the WebView's own print adapter with default attributes,
     * named after the app plus " Print Test". It is called from onPageFinished, so the adapter is
     * built from the loaded receipt page.
     */
    private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView
                .createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }

    /**
     * Opens one JDBC connection on its own thread and leaves it in conn for Task to collect; Task
     * closes it when it picks it up.
     */
    public class ConnectionThread extends Thread {

        /**
         * volatile so that a connection assigned on the ConnectionThread is visible to the Task thread
         * polling it. It stays null when opening fails.
         */
        private volatile Connection conn = null;

        @Override
        public void run() {
            try {
                String dbNameS = "";
                String usernameS = "";
                String passwordS = "";
                String ip = "";

                SharedPreferences preferences = PreferenceManager
                        .getDefaultSharedPreferences(getApplicationContext());

                // Database, user, password and host come from preferences, the host from the
                // "Iserver" key shared with localIP; the database and user names are written to
                // the log.
                dbNameS = preferences.getString("sqldbname", "");
                Log.d("sqldbname", dbNameS);
                usernameS = preferences.getString("sqlusername", "");
                Log.d("sqlusername", usernameS);
                passwordS = preferences.getString("sqlpassword", "");
                ip = preferences.getString("Iserver", "");

                // The driver class is loaded by name so DriverManager can resolve the jdbc:jtds
                // URL; the port is fixed at 1433 and the login goes inside the URL.
                Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
                conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + ip
                        + ":1433;" + "DatabaseName=" + dbNameS + ";user="
                        + usernameS + ";" + "password=" + passwordS);

            } catch (Exception exp) {
                // A failure only prints the stack trace and leaves conn null, which Task treats as
                // no connection.
                exp.printStackTrace();
            }
        }
    }

    /**
     * Inserts one pay's images over JDBC on a background thread and reports to the handler: arg1 1
     * once the loop finishes, arg1 0 when no connection was obtained or anything throws.
     */
    class Task implements Runnable {
        String PayID;

        /**
         * PayID selects which images getPayImages returns for upload.
         */
        public Task(String PayID) {
            this.PayID = PayID;
        }

        @Override
        public void run() {

            // conn is read right after start, when the connection is usually not open yet, and if
            // null read again after a 3000 ms sleep; a connection that opens later than that is
            // not picked up and the upload counts as failed. An interrupt only cuts the sleep
            // short.
            try {
                Connection conn1 = null;
                ConnectionThread connectionThread = new ConnectionThread();
                connectionThread.start();
                try {
                    if (connectionThread.conn != null) {
                        conn1 = connectionThread.conn;
                    } else {
                        Thread.sleep(3000);
                    }
                } catch (InterruptedException x) {

                }
                if (conn1 == null) {
                    conn1 = connectionThread.conn;
                }
                // No connection: failure is reported without reading any images.
                if (conn1 == null) {
                    Message msg = new Message();
                    msg.arg1 = 0;
                    msg.obj = "";
                    handler.sendMessage(msg);
                } else {

                    try {
                        // Only images whose file still exists are sent; a missing file is skipped
                        // without error and its image is not marked synchronized.
                        ArrayList<Image> images = db.getPayImages(PayID);
                        for (int i = 0; i < images.size(); i++) {
                            Image image = images.get(i);
                            File file = new File(image.getPath());
                            if (file.exists()) {
                                FileInputStream fis = new FileInputStream(file);
                                try {
                                    // file.length() is cast to int for setBinaryStream, so the
                                    // passed length is right only for files below 2 GB.
                                    int len = (int) file.length();
                                    // The insert names no columns, so the server table's columns
                                    // must be in the order of these seven values; both ids are
                                    // converted to uniqueidentifier by the statement.
                                    PreparedStatement ps = conn1
                                            .prepareStatement("INSERT INTO mnrImage VALUES ( CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)");
                                    try {
                                        ps.setString(1, image.getID());
                                        ps.setString(2, image.getParentID());
                                        ps.setInt(3, image.getParentType());
                                        ps.setInt(4, image.getNumber());
                                        ps.setString(5, image.getNotes());
                                        ps.setBinaryStream(6, fis, len);
                                        ps.setInt(7, image.getType());
                                        int y = ps.executeUpdate();
                                        // The image is marked synchronized only when the insert
                                        // reports a non-zero row count.
                                        if (y != 0) {
                                            db.setImageSynchronized(image.getID());
                                        }
                                    } finally {
                                        ps.close();
                                    }
                                } finally {
                                    fis.close();
                                }
                            }
                        }
                    } finally {
                        // The connection is closed even when an insert throws; that exception then
                        // reaches the outer catch and is reported as arg1 0 with its message.
                        try {
                            conn1.close();
                        } catch (Exception closeEx) {
                            closeEx.printStackTrace();
                        }
                    }
                    // Success is reported even when some files were skipped as missing.
                    Message msg = new Message();
                    msg.arg1 = 1;
                    handler.sendMessage(msg);
                }
            } catch (Exception ex) {
                // msg.obj carries the exception message, but the handler reads only arg1.
                Message msg = new Message();
                msg.arg1 = 0;
                msg.obj = ex.getMessage();
                handler.sendMessage(msg);
                ex.printStackTrace();
            }
        }
    }
}
