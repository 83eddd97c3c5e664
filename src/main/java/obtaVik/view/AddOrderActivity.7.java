package obtaVik.view;

import NorroMex.DirectCommander;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Locale;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;

/**
 * Order entry screen. Its order state lives in static fields, so it is shared by every instance.
 * The ten slots of _snbtn, names and mIDs match the "o_length" of 10 stored in preferences.
 */
public class AddOrderActivity extends Activity {
    DatabaseController db;
    static int PRICE_DIGIT, QTY_DIGIT;
    public static String patternPrice = "#,###,###,###,###0",
            patternPrice_sec = "#,###,###,###,###",
            patternQty = "#,###,###,###0";
    static String visitID = "no", pathID, ContraAccID, BeginDate,ID;
    static Button[] _snbtn = new Button[10];
    static String[] names = new String[10];
    static String[] mIDs = new String[10];
    static boolean showVAT = false, autoPrintFlag;
    public static boolean showTTC = false;
    static String ENote = "", DNote = "";
    static String BillPayNotes = "";
    static float BillPayValue = 0, BillPayValueDef = 0;
    static boolean wifiDefault = false, BTDefault = false, noPrev = false;

    /**
     * Resets every order slot k = 0..9 to blank and the quantity to "1". It also resets the
     * price-check flag, the current index and the pay index. VAT keys are cleared only when
     * showVAT or showTTC is set, so otherwise earlier VAT values remain.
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
     * Performs the same reset and then returns to MainActivity.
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

    private WebView myWebView = null;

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
                // Returning false lets the WebView load any link itself instead of handing it to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // myWebView holds the view from printBill until this point, and the print job is
                // created before the reference is dropped.
                createWebPrintJob(view);
                myWebView = null;
            }
        };
        wv.setWebViewClient(webViewClient);
        String path = "file://" + Environment.getExternalStorageDirectory() + "/ObtaVik/index.html";
        wv.loadUrl(path);
        return wv;

    }

    /**
     * Printing runs only when autoPrintFlag is set. Wi-Fi wins when both Wi-Fi and Bluetooth are
     * defaults, and with neither set dialog 2 is shown. Each path clears the bill notes and
     * payment values, both in preferences and in the static fields, so the next order starts
     * blank.
     */
    public void printBill() {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext()).edit();
        editor.putBoolean("from_detail", false);
        editor.putBoolean("from_visit", false);
        if (autoPrintFlag) {

            if (wifiDefault || BTDefault) {

                if (wifiDefault) {
                    // With noPrev set, the invoice page prints directly. Otherwise WifiActivity
                    // receives the visit data.
                    if (noPrev) {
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
                        // Defaults are Epson with "Design 1", which opens PrintActivity. Any
                        // printer name not matched below also falls back to PrintActivity.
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
                showDialog(2);
            }

        } else {
            // Without auto print, the notes and payment are cleared and nothing is printed.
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
     * index must be 0..9. The button is enabled only when getSnFlagPriv returns nonzero for that
     * slot's ID.
     */
    public void UpdateSnBtnStatus(int index) {

        Boolean flag = (db.getSnFlagPriv(mIDs[index]) != 0 ? true : false);
        if (flag) {

            _snbtn[index].setEnabled(true);
        } else
            _snbtn[index].setEnabled(false);
    }

    public void goBack() {
        startActivity(new Intent(AddOrderActivity.this, MainActivity.class));
    }

    /**
     * Rebuilds the three static patterns from the digit counts. With x = 2, patternPrice becomes
     * "#,###,###,###,###0.00" and patternPrice_sec becomes "#,###,###,###,###.00". With a count of
     * 0 or less, no decimal point is added.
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
     * takes effect on the next format. Locale.US fixes the separators to comma grouping and a dot
     * decimal.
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
        // "1,234.50".
        if (value < 1000)
            formatter.applyPattern(patternPrice);
        else
            formatter.applyPattern(patternPrice_sec);
        Log.i("value in custom ", value + "");
        return formatter.format(value);
    }

    /**
     * Connection settings default to empty strings. Any exception from SendOrder is printed and
     * not rethrown, so the caller gets no failure signal.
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
        // The base call finishes this activity before MainActivity is started.
        super.onBackPressed();
        goBack();
    }

    public void Change(View view) {


        Toast.makeText(getApplicationContext(), "order", Toast.LENGTH_SHORT).show();
    }

    /**
     * Each entry of curID flags one price level, and 1 means enabled. priceDef must hold at least
     * curID.size() entries. Entries past curID.size() are returned as the database gave them.
     */
    public String[] getAllPrice(String id, String plv, ArrayList<Integer> curID) {

        int order = Utility.tryParseInt(plv);

        ArrayList<String> priceDef = new ArrayList<>();
        priceDef = db.getUnitPricesWithCheck(id, order);
        String[] price = new String[8];
        db.getAllNamePricesWithCheck();

        // Format the enabled price levels, mark the others with "-1"
        for (int i = 0; i < curID.size(); i++) {
            // Compares the boxed Integer against a boxed 1, so the check is by value.
            if (curID.get(i).equals(1)) {
                String a = Utility.formatPrice(Utility.tryParseDouble(priceDef.get(i)));
                priceDef.set(i, a);

            } else
                priceDef.set(i, "-1");
        }
        // If the list has fewer than 8 entries, the supplied array of 8 is returned and its
        // trailing slots are null. If it has more, a larger array is returned.
        price = (String[]) priceDef.toArray(new String[8]);

        return price;
    }
}
