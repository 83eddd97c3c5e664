/*
 * Renders a bill page from external storage in a WebView, saves a snapshot of it as a JPEG, and
 * sends a bill image to a Bluetooth printer picked by the "PrinterType" preference. The print
 * button branches by printer type. Epson runs initializeObject, createReceiptData and printData on
 * a worker thread. Zebra runs connect, printTest and closeConnection on a worker thread. Bixolon
 * opens PrintingActivity and drives the static bixolonPrinterApi, while "intermec" only opens
 * another activity. Static fields hold the launch extras that onBackPressed uses to rebuild the
 * return intent, and MACADDRESS is set from preferences before each printer thread reads it.
 */
package obtaVik.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.epson.epos2.Epos2Exception;
import com.epson.epos2.printer.Printer;
import com.epson.epos2.printer.PrinterStatusInfo;
import com.epson.epos2.printer.ReceiveListener;
import com.honeywell.mobility.print.LinePrinter;
import com.honeywell.mobility.print.LinePrinterException;
import com.honeywell.mobility.print.PrintProgressEvent;
import com.honeywell.mobility.print.PrintProgressListener;
import com.honeywell.mobility.print.PrinterException;
import com.obtavik.R;
import com.zebra.sdk.comm.BluetoothConnection;
import com.zebra.sdk.comm.Connection;
import com.zebra.sdk.comm.ConnectionException;
import com.zebra.sdk.graphics.ZebraImageFactory;
import com.zebra.sdk.graphics.ZebraImageI;
import com.zebra.sdk.printer.PrinterStatus;
import com.zebra.sdk.printer.ZebraPrinter;
import com.zebra.sdk.printer.ZebraPrinterFactory;
import com.zebra.sdk.printer.ZebraPrinterLanguageUnknownException;
import com.zebra.sdk.printer.ZebraPrinterLinkOs;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.PrintedBill;

public class PrintNewDesign extends Activity {
    DatabaseController db;
    /**
     * These navigation values are copied from the launching intent in onCreate and read back in
     * onBackPressed. Because they are static, a later launch without extras keeps the previous
     * values for any field that is not reset in the catch block.
     */
    static String pathID, ID, unitID;
    static String lang = "en";
    /**
     * fileName names the snapshot JPEG. flag only decides whether the WebView uses overview mode:
     * it does when flag is null or empty.
     */
    static String fileName = "", flag = "";
    static boolean from_Order;
    static String BeginDate, visitID = "no", ContraAccID;
    static boolean from_detail, from_visit, from_accountBalance;
    //zebra printer
    private ZebraPrinter zebraPrinter;
    /**
     * Zebra Bluetooth connection shared by connect and closeConnection; it is replaced on every
     * connect call.
     */
    private Connection connection;
    //epson
    private Printer mPrinter = null;
    static final int MESSAGE_START_WORK = 0x7FFFFFFD, MESSAGE_END_WORK = 0x7FFFFFFC;
    /**
     * Line width in characters used by the Bixolon text helpers for wrapping and column padding.
     */
    private final int LINE_CHARS = 42;
    private static final long PRINTING_SLEEP_TIME = 300;
    private static final long PRINTING_TIME = 2200;
    /**
     * Set from the "MacAddress" preference on the UI thread just before a printer thread starts.
     * Thread.start makes the new value visible to that thread.
     */
    private String MACADDRESS = "";
    /**
     * Bixolon printer handle used by the Bixolon branch and both text helpers; it must be non-null
     * before they run, or each call throws.
     */
    private static BixolonPrinter bixolonPrinterApi;
    private TextView tv_status;
    private BlueToothService mBTService = null;
    private String tag = "MainActivity";
    private boolean endPrint;
    private static final int REQUEST_PAIRED_DEVICE = 2;
    private Thread tv_update;
    private boolean updateflag = true;
    private ArrayAdapter<String> mPairedDevicesArrayAdapter = null,
            mNewDevicesArrayAdapter = null;
    private BluetoothAdapter mBluetoothAdapter = null;
    private static final int REQUEST_ENABLE_BT = 1;
    public Handler handler = null;
    private ProgressDialog progressDialog = null;
    private String picPath = "";
    private Button bt_scan, bt_image;
    /**
     * btMap is only recycled, in onCreate and onBackPressed. billMap holds the decoded bill image
     * for Epson and printPhotoFromExternal and is recycled before each reload.
     */
    private Bitmap btMap = null;
    private Bitmap billMap = null;
    private ImageView iv;
    private ListView deviceList;
    private Set<BluetoothDevice> devices;
    private LinearLayout layoutscan;
    private boolean tvFlag = true;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    public Handler mhandler;
    private ViewGroup vg;

    private static final int REQUEST_EX = 1;


    // region Create View
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getApplicationContext();
        // The chosen language becomes the default locale and is written into the resource
        // configuration before setContentView, so the inflated layout picks up strings for that
        // language.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); /// get the language which chossed in setting
        String language = prefs.getString("language", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        // This has to run before any WebView is created; it lets capturePicture in onPageFinished
        // draw the whole document instead of only the visible part.
        WebView.enableSlowWholeDocumentDraw();
        setContentView(R.layout.activity_print_new_design);
        db = DatabaseController.getInstance(this);

        // Copies printer_profiles.JSON into the app's external files directory, which is where
        // printTask loads it from.
        CopyAssetFiles();


        // The current static unitID serves as the fallback, so a missing preference keeps the
        // earlier value.
        unitID = prefs.getString("unitID", unitID);

        lang = prefs.getString("language", "en");
        //Get Length of Receipt
        prefs.getInt("length", 10);


        // When the intent has no extras, getExtras() returns null and the first read throws. The
        // catch then resets only visitID, from_detail and from_visit, and the other static fields
        // keep their earlier values.
        Intent intent = getIntent();
        try {
            pathID = intent.getExtras().getString("pathID");
            ID = intent.getExtras().getString("ID");
            from_Order = intent.getExtras().getBoolean("from_Order");
            BeginDate = intent.getExtras().getString("BeginDate");
            visitID = intent.getExtras().getString("visit");
            ContraAccID = intent.getExtras().getString("accID");
            from_detail = intent.getExtras().getBoolean("from_detail");
            from_visit = intent.getExtras().getBoolean("from_visit");
            from_accountBalance = intent.getExtras().getBoolean("from_accountBalance");
        } catch (Exception e) {
            visitID = "no";
            from_detail = false;
            from_visit = false;
        }
        if (this.btMap != null) {
            this.btMap.recycle();
            this.btMap = null;
        }

        File file = new File("/mnt/sdcard/ObtaVik/invImg.jpg");

        fileName = "invImg";
        // The snapshot lives at external storage /ObtaVik/invImg.jpg. Any old file is deleted
        // before the page loads, and onPageFinished writes it again.
        file = new File(Environment.getExternalStorageDirectory()
                + "/ObtaVik", fileName + ".jpg");
        if (file.exists())

            file.delete();
        // load the html page from the file with WebView
        final WebView web = (WebView) findViewById(R.id.iv_test1_webView);
        web.getSettings().setJavaScriptEnabled(true);
        web.getSettings().setSaveFormData(true);
        web.getSettings().setBuiltInZoomControls(true);
        if (flag == null || flag.isEmpty())
            web.getSettings().setLoadWithOverviewMode(true);
        web.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning false lets this WebView load navigated links itself instead of passing
                // them to another app.
                return false;
            }


            // save the page image on SD card
            @Override
            public void onPageFinished(WebView view, String url) {
                // The capture runs on the UI thread 5000 ms after onPageFinished, so only content
                // that appears within that delay ends up in the snapshot.
                web.postDelayed(new Runnable() {



                    @Override
                    public void run() {
                        Picture picture = web.capturePicture();

                        // The bitmap covers the whole captured picture at 4 bytes per pixel, so a
                        // 576 x 2000 page takes about 4.6 MB before compression.
                        Bitmap b = Bitmap.createBitmap(picture.getWidth(), picture.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        Canvas c = new Canvas(b);
                        picture.draw(c);


                        FileOutputStream fos = null;
                        File file = new File(Environment.getExternalStorageDirectory()
                                + "/ObtaVik", fileName + ".jpg");
                        try {
                            // createNewFile returns false if the file already exists. If the
                            // ObtaVik folder is missing it throws IOException, which is logged,
                            // and no snapshot is written.
                            file.createNewFile();
                            fos = new FileOutputStream(file);
                            ByteArrayOutputStream bytearroutstream = new ByteArrayOutputStream();
                            // The JPEG is compressed at quality 100 into memory and then written
                            // to the file in a single call.
                            b.compress(Bitmap.CompressFormat.JPEG, 100, bytearroutstream);
                            fos.write(bytearroutstream.toByteArray());

                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // The stream may already be closed in the try block; closing a
                            // FileOutputStream a second time has no effect.
                            if (fos != null) {
                                try {
                                    fos.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                    }
                }, 5000);
            }
        });
        // The page is read from the same external ObtaVik folder that holds the snapshot.
        web.loadUrl("file://" + Environment.getExternalStorageDirectory()
                + "/ObtaVik/index.html");
        bt_scan = (Button) findViewById(R.id.bt_scan);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Launch ListPairedDevicesActivity to pick a paired device
                Intent serverIntent = new Intent();
                // The paired-device picker is started for a result with the REQUEST_PAIRED_DEVICE
                // request code.
                serverIntent.setClass(PrintNewDesign.this, ListPairedDevicesActivity.class);
                startActivityForResult(serverIntent, REQUEST_PAIRED_DEVICE);
            }
        });
        //region Button Image
        bt_image = (Button) findViewById(R.id.bt_image);
        bt_image.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Print through the printer type chosen in the settings
                Context context = getApplicationContext();
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
                // The stored type is matched exactly and case-sensitively against "intermec",
                // "Epson", "zebra" and "Bixolon", with "Epson" as the default. Any other value
                // makes the button do nothing.
                String printer = prefs.getString("PrinterType", "Epson");
                Log.d("printer", printer);
                if (printer.equals("intermec")) {
                    Intent intent = new Intent(PrintNewDesign.this, DOPrintMainActivity.class);
                    startActivity(intent);
                } else if (printer.equals("Epson")) {
                    Context context_macaddress = getApplicationContext();
                    SharedPreferences prefs_printers = PreferenceManager.getDefaultSharedPreferences(context_macaddress);

                    String MacAddress = prefs_printers.getString("MacAddress", "");

                    MACADDRESS = MacAddress;

                    prefs_printers.getString("printerName", "");


                    // The Epson sequence blocks on Bluetooth I/O, so it runs off the UI thread.
                    Thread thread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Send to printer
                            runPrintReceiptSequence();

                        }
                    });
                    thread.start();


                } else if (printer.equals("zebra")) {

                    Context contex = getApplicationContext();
                    SharedPreferences prefs_printer = PreferenceManager.getDefaultSharedPreferences(contex);

                    String macaddress = prefs_printer.getString("MacAddress", "");

                    MACADDRESS = macaddress;

                    // Connects, prints the bill image and closes the connection off the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                // When connect fails it leaves zebraPrinter null, so printTest
                                // does nothing. closeConnection runs both after a normal finish
                                // and after an interruption.
                                connect();
                                printTest();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            closeConnection();
                        }
                    }).start();
                } else if (printer.equals("Bixolon")) {


                    // The Bixolon branch starts PrintingActivity and then prints from a thread
                    // owned by this activity through bixolonPrinterApi.
                    Intent intent = new Intent(PrintNewDesign.this, PrintingActivity.class);
                    startActivity(intent);

                    Context context_macaddress = getApplicationContext();
                    SharedPreferences prefs_printers = PreferenceManager.getDefaultSharedPreferences(context_macaddress);

                    String MacAddress = prefs_printers.getString("MacAddress", "");

                    MACADDRESS = MacAddress;
                    new Handler().postDelayed(new Thread() {

                        public void run() {
                            super.run();
                        }
                    }, PRINTING_TIME);


                    // postDelayed returns at once, so this thread starts without waiting
                    // PRINTING_TIME.
                    Thread thread = new Thread() {

                        public void run() {
                            try {

                                // Sets the font, feeds two lines, prints the bitmap decoded from
                                // PrintedBill.billPath, waits PRINTING_SLEEP_TIME and feeds two
                                // more lines. Any exception, such as a null bitmap or printer
                                // handle, is logged and ends the job.
                                bixolonPrinterApi.setSingleByteFont(19);
                                bixolonPrinterApi.lineFeed(2, false);

                                Bitmap bmp2 = BitmapFactory.decodeFile(PrintedBill.billPath);
                                bixolonPrinterApi.printBitmap(bmp2, 1, 260, 50, false);
                                Thread.sleep(PRINTING_SLEEP_TIME);


                                bixolonPrinterApi.lineFeed(2, false);

                            } catch (Exception e) {
                                Log.e("ERROR", "Printing", e);
                            }

                        }
                    };
                    thread.start();

                }
            }
        });
        //endregion
    }


    /**
     * Right-aligns text2 after text1 with space padding. With "Total" and "12.50" (5 chars each),
     * nRemain is 32, and the one starting space plus 32 more gives 33 spaces, for a 43-character
     * line. If the two texts plus one space exceed LINE_CHARS, each is printed in its own call
     * with a different alignment argument.
     */
    private void printTextTwoColumns(String text1, String text2) {
        String spaceStr = " ";

        int nRemain = LINE_CHARS - text1.length() - text2.length();

        if (text1.length() + text2.length() + 1 > LINE_CHARS) {

            bixolonPrinterApi.printText(text1, 0, 2, 0, false);
            bixolonPrinterApi.printText(text2, 2, 2, 0, false);

        } else {
            for (int i = 0; i < nRemain; ++i) {
                spaceStr += " ";
            }
            text1 += spaceStr;
            text1 += text2;

            bixolonPrinterApi.printText(text1, 0, 2, 0, false);
        }
    }

    /**
     * Wraps text longer than LINE_CHARS at the last space inside each 42-character window. For a
     * 50-character text with a space at index 38, the first line is characters 0 to 37 plus a
     * newline (39 chars), dropping 39 characters, and the last 11 are printed as they are. Callers
     * must keep a space within every 42-character span: otherwise lastIndexOf returns -1 and
     * substring throws StringIndexOutOfBoundsException.
     */
    private void printText(String text, int align, int FONT) {
        String cp950Str = text;


        if (cp950Str.length() <= LINE_CHARS) {
            bixolonPrinterApi.printText(cp950Str, align, FONT, 0, false);

        } else {
            String printValue = cp950Str;


            while (printValue.length() > LINE_CHARS) {
                String strThisLine = printValue.substring(0, LINE_CHARS);

                int index = strThisLine.lastIndexOf(" ");
                String finalStr = strThisLine.substring(0, index);
                finalStr = finalStr.trim();
                finalStr += "\n";

                bixolonPrinterApi.printText(finalStr, align, FONT, 0, false);

                printValue = printValue.substring(finalStr.length(), printValue.length());
            }

            bixolonPrinterApi.printText(printValue, align, FONT, 0, false);
        }

    }

    /**
     * Scales both axes by maxWidth divided by the source width, so the height follows the aspect
     * ratio. For example, a 1152 x 3000 image with maxWidth 576 gets a scale of 0.5 and becomes
     * 576 x 1500.
     */
    public static Bitmap resizeImage(Bitmap bitmapSrc, int maxWidth, int maxHeight) {
        int originWidth = bitmapSrc.getWidth();
        int originHeight = bitmapSrc.getHeight();

        // scale uniformly so that the width becomes maxWidth
        float scale = (float) maxWidth / originWidth;
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmapSrc, 0, 0, originWidth, originHeight, matrix, true);
    }


    /**
     * Copies each listed asset into the app's external files directory in 1 KB chunks, overwriting
     * the file on every onCreate. Any failure, including a missing asset, is logged and ignored.
     */
    private void CopyAssetFiles() {
        try {
            AssetManager assetManager = getAssets();
            String[] files = new String[]{"printer_profiles.JSON"};

            for (String filename : files) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open(filename);

                    final File file = new File(getExternalFilesDir(null), filename);
                    out = new FileOutputStream(file);

                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                    }

                    in.close();
                    out.flush();
                    out.close();
                } finally {
                    try {
                        if (in != null) in.close();
                    } finally {
                        if (out != null) out.close();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // region Change Button enabling/disabling
    private void updateButtonState(boolean state) {
        // Called from the Epson receive callback to enable the print button once the printer
        // reports a job result.
        final Button buttonPrint = (Button) findViewById(R.id.bt_image);
        buttonPrint.setEnabled(state);
    }
    //endregion


    // region Initialize App Method
    private boolean initializeObject() {
        try {
            // If the Epson SDK object cannot be built, false stops runPrintReceiptSequence before
            // any data is buffered.
            mPrinter = new Printer(2, 0, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        // After a job result arrives, the button is re-enabled and the disconnect runs on its own
        // thread instead of inside the callback.
        mPrinter.setReceiveEventListener(new ReceiveListener() {
            @Override
            public void onPtrReceive(Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {
                updateButtonState(true);
                // Disconnect from printer
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        disconnectPrinter();
                    }
                });
                thread.start();
            }
        });
        return true;
    }
    //endregion


    // region Disconnect from printer
    private void disconnectPrinter() {

        // endTransaction and disconnect are each tried separately, so a failure in the first still
        // lets the disconnect run. finalizeObject then releases the session.
        if (mPrinter == null) {
            return;
        }

        try {
            mPrinter.endTransaction();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        try {
            mPrinter.disconnect();
        } catch (final Exception e) {
            e.printStackTrace();
        }

        finalizeObject();
    }
    //endregion


    // region Finalize App Method
    private void finalizeObject() {
        // Clears buffered commands and the listener and sets mPrinter to null, so later Epson
        // calls return early. It also recycles the bill bitmap.
        if (mPrinter == null) {
            return;
        }
        mPrinter.clearCommandBuffer();
        mPrinter.setReceiveEventListener(null);
        mPrinter = null;
        if (billMap != null) {
            if (!billMap.isRecycled()) {
                billMap.recycle();
                billMap = null;
            }
        }

    }
    //endregion


    // region Create receipt data
    private boolean createReceiptData() {

        // Reloads billMap from the fixed snapshot path. decodeFile returns null for a missing or
        // unreadable file, so billMap.getWidth() throws, the outer catch returns false, and the
        // caller finalizes the session.
        if (mPrinter == null) {
            return false;
        }
        try {
            if (billMap != null) {
                if (!billMap.isRecycled()) {
                    billMap.recycle();
                    billMap = null;
                }
            }
            try {
                billMap = BitmapFactory.decodeFile("/mnt/sdcard/ObtaVik/invImg.jpg");
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // These commands (alignment, image, cut) are only buffered; printData sends them.
            mPrinter.addTextAlign(0);
            mPrinter.addImage(billMap, 0, 0, billMap.getWidth(), billMap.getHeight(), 1, 0, 1, -2.0, 1);
            mPrinter.addCut(1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
    //endregion


    // region Connect printer
    private boolean connectPrinter() {
        // Connects over Bluetooth using "BT:" plus the stored MAC address. If beginTransaction
        // fails the printer is disconnected, and the method returns false only when that
        // disconnect also throws.
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }
        try {
            mPrinter.connect("BT:" + MACADDRESS, -2);
            Log.d("MACADDRESS", "BT:" + MACADDRESS);
        } catch (Exception e) {
            Log.d("MACADDRESS", "BT:" + MACADDRESS);
            e.printStackTrace();
            return false;
        }

        try {
            mPrinter.beginTransaction();
            isBeginTransaction = true;
        } catch (Exception e) {

            e.printStackTrace();
        }

        if (isBeginTransaction == false) {
            try {
                mPrinter.disconnect();
            } catch (Epos2Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        return true;
    }
    //endregion


    // region Print data
    private boolean printData() {
        // Connects, checks the status and sends the buffered commands. When the status is not
        // printable or sending fails, it disconnects and returns false. On success the connection
        // stays open until the receive listener disconnects it.
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        PrinterStatusInfo status = mPrinter.getStatus();

        if (!isPrintable(status)) {
            try {
                mPrinter.disconnect();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        try {
            mPrinter.sendData(-2);

        } catch (Exception e) {
            e.printStackTrace();
            try {
                mPrinter.disconnect();

            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return false;
        }

        return true;
    }
    //endregion


    // region Check if printable or not
    private boolean isPrintable(PrinterStatusInfo status) {
        // The status counts as not printable when it is null or when its connection or online
        // field equals 0.
        if (status == null) {
            return false;
        }

        if (status.getConnection() == 0) {
            return false;
        } else if (status.getOnline() == 0) {
            return false;
        }

        return true;
    }
    //endregion


    // region Print epson pressed
    private boolean runPrintReceiptSequence() {
        // The order matters: initializeObject creates mPrinter, createReceiptData buffers commands
        // into it, and printData sends them. Every failure after creation ends with
        // finalizeObject, while on success the receive listener does the cleanup.
        if (!initializeObject()) {
            return false;
        }

        if (!createReceiptData()) {
            finalizeObject();
            return false;
        }

        if (!printData()) {
            finalizeObject();
            return false;
        }

        return true;
    }
    //endregion


    /**
     * Zebra: Print image
     */
    private void printTest() {
        // Runs only when connect produced a printer. It decodes the image at PrintedBill.billPath
        // and prints it at x offset 250, logging I/O and connection errors.
        if (zebraPrinter != null) {
            try {

                ZebraImageI v_image = ZebraImageFactory.getImage(BitmapFactory.decodeFile(PrintedBill.billPath));
                zebraPrinter.printImage(v_image, 250, 0, 0, -1, false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (ConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Zebra: Establish  the connection with print device
     */
    private void connect() throws InterruptedException {

        // If open fails, the method waits 1 s and closes the connection, but it still goes on to
        // getInstance. That call then fails, and the catch sets zebraPrinter to null. Other
        // exceptions from open are only logged. The InterruptedException from sleep passes to the
        // caller.
        connection = new BluetoothConnection(MACADDRESS);

        try {
            connection.open();
        } catch (ConnectionException e) {
            Log.e("connect", "ConnectionException " + e.getMessage());
            Thread.sleep(1000);
            closeConnection();
        } catch (Exception e) {
            Log.e("connect", "Exception " + e.getMessage());
        }

        try {
            zebraPrinter = ZebraPrinterFactory.getInstance(connection);
            String pl = zebraPrinter.getPrinterControlLanguage().toString();
            Log.i("PrinterPanguage", pl);

        } catch (ConnectionException e) {
            Log.e("connect", "ConnectionException " + e.getMessage());
            zebraPrinter = null;
            Thread.sleep(1000);
            closeConnection();
        } catch (Exception e) {
            Log.e("connect", "Exception " + e.getMessage());
            zebraPrinter = null;
            Thread.sleep(1000);
            closeConnection();
        }
    }

    /**
     * Zebra: Closes the connection
     */
    private void closeConnection() {
        // Safe to call when no connection exists; errors while closing are logged.
        if (connection != null) {
            try {
                connection.close();
            } catch (ConnectionException e) {
                Log.e("closeConnection", e.getMessage());
            }
        }
    }

    /**
     * Prints the bill image over its own Zebra connection, but only when the printer reports ready
     * to print. Connection and language errors are swallowed. The finally block recycles billMap
     * but keeps the reference, which is why the other users check isRecycled before recycling it
     * again.
     */
    private void printPhotoFromExternal() {
        new Thread(new Runnable() {
            public void run() {
                Connection thePrinterConn = null;
                try {
                    if (billMap != null) {
                        if (!billMap.isRecycled()) {
                            billMap.recycle();
                            billMap = null;
                        }
                    }

                    try {
                        billMap = BitmapFactory.decodeFile(PrintedBill.billPath);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    // Instantiate connection for given Bluetooth(R) MAC Address.
                    thePrinterConn = new BluetoothConnection(MACADDRESS);

                    // Open the connection - physical connection is established here.
                    thePrinterConn.open();

                    ZebraPrinter printer = ZebraPrinterFactory.getInstance(thePrinterConn);
                    ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(printer);

                    // createLinkOsPrinter returns null for printers that are not Link-OS, and then
                    // the basic status is used.
                    PrinterStatus printerStatus = (linkOsPrinter != null) ? linkOsPrinter.getCurrentStatus() : printer.getCurrentStatus();


                    if (printerStatus.isReadyToPrint) {
                        try {
                            // The image is passed to printImage at position 0,0 with width 550 and
                            // height 412.
                            printer.printImage(ZebraImageFactory.getImage(billMap), 0, 0, 550, 412, false);
                        } catch (ConnectionException e) {

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    thePrinterConn.close();

                } catch (ConnectionException e1) {

                } catch (ZebraPrinterLanguageUnknownException e) {

                } finally {

                    if (billMap != null) {
                        billMap.recycle();
                    }
                }
            }
        }).start();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();
    }

    @Override
    protected void onPause() {

        super.onPause();
    }


    @Override
    public void onBackPressed() {
        // Picks the return screen. from_detail without from_visit goes to MovementActivity with
        // the saved extras, and from_visit wins over from_detail and opens VisitRepActivity with
        // no extras. from_Order opens MainActivity, and any other case opens VisitActivity with
        // the extras. super.onBackPressed is never called, so this activity is not finished here.
        if (this.btMap != null) {
            this.btMap.recycle();
            this.btMap = null;
        }
        Intent preIntent = new Intent(PrintNewDesign.this, VisitActivity.class);
        if (from_detail && !from_visit) {
            preIntent = new Intent(PrintNewDesign.this, MovementActivity.class);
            preIntent.putExtra("BeginDate", BeginDate);
            preIntent.putExtra("visit", visitID);
            preIntent.putExtra("pathID", pathID);
            preIntent.putExtra("accID", ContraAccID);
            preIntent.putExtra("ID", ID);
            preIntent.putExtra("from_accountBalance", from_accountBalance);

        } else if (from_visit) {
            preIntent = new Intent(PrintNewDesign.this, VisitRepActivity.class);

            startActivity(preIntent);
            return;
        } else if (from_Order) {
            preIntent = new Intent(PrintNewDesign.this, MainActivity.class);
            startActivity(preIntent);
            return;
        } else {
            preIntent.putExtra("BeginDate", BeginDate);
            preIntent.putExtra("visit", visitID);
            preIntent.putExtra("pathID", pathID);
            preIntent.putExtra("accID", ContraAccID);
            preIntent.putExtra("ID", ID);
            preIntent.putExtra("from_accountBalance", from_accountBalance);

        }
        startActivity(preIntent);
    }


    class printTask implements Runnable {
        String PrinterUri;
        String PrinterType;

        public printTask(String PrinterUri, String printerType) {
            this.PrinterUri = "bt://" + PrinterUri;
            PrinterType = printerType;


        }

        @Override
        public void run() {
            // The line printer's extra settings get this activity as their context.
            LinePrinter.ExtraSettings exSettings = new LinePrinter.ExtraSettings();
            exSettings.setContext(PrintNewDesign.this);
            try {
                // The profile path must match where CopyAssetFiles wrote printer_profiles.JSON.
                File profile = new File(getExternalFilesDir(null), "printer_profiles.JSON");
                String profile_path = profile.getAbsolutePath();
                LinePrinter lp = new LinePrinter(profile_path, PrinterType, PrinterUri, exSettings);

                lp.addPrintProgressListener(new PrintProgressListener() {
                    @Override
                    public void receivedStatus(PrintProgressEvent printProgressEvent) {

                    }
                });

                lp.connect();
                try {
                    // Graphic and barcode errors from the printer are caught here, so an exception
                    // from writeGraphic skips the barcode. Connection and setup errors are caught
                    // by the outer handlers.
                    Log.i("Saving image to printer storage 1", "");
                    //Print the image
                    lp.writeGraphic("/mnt/sdcard/ObtaVik/invImg.jpg", 0, 50,
                            450, 0);

                    Log.i("Saving image to printer storage 2", "");
                    //Print barcode
                    lp.writeBarcode(128, PrintedBill.billNumber,
                            350, 70);

                    Log.i("Saving image to printer storage 3", "");
                } catch (PrinterException e) {
                    e.printStackTrace();
                }

            } catch (LinePrinterException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }
}
