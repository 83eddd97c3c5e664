/*
 * Shows a preview of the saved bill image and sends a bill bitmap to a Bluetooth printer chosen by
 * the "PrinterType" preference. onCreate applies the saved language and copies the printer profile
 * asset. It reads the navigation extras into static fields, loads the preview and wires two
 * buttons: one opens the paired-device list, the other runs a per-printer print path. The Epson
 * path calls initializeObject, createReceiptData and printData in that order on a worker thread,
 * sharing mPrinter and billMap; the printer's receive callback later disconnects and releases
 * them. The Zebra path calls connect, printTest and closeConnection on a worker thread, sharing
 * connection and zebraPrinter. onBackPressed uses the static flags to pick the screen to return
 * to.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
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

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;
import java.util.Set;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.PrintedBill;

public class PrintActivity extends Activity {
    /**
     * These navigation values are static, so they outlive a single instance; onBackPressed
     * forwards them to the screen it opens. visitID starts as "no" and is set back to "no" when
     * the extras cannot be read.
     */
    static String visitID = "no", lang = "en";
    static String BeginDate;
    static String ID, pathID, ContraAccID, unitID;
    static boolean from_detail;
    static boolean from_visit;
    static boolean from_accountBalance;
    static boolean from_Order;
    public static final int MESSAGE_STATE_CHANGE = 1;
    public static final int MESSAGE_READ = 2;
    public static final int MESSAGE_WRITE = 3;
    public static final int MESSAGE_DEVICE_NAME = 4;
    public static final int MESSAGE_TOAST = 5;
    /*
     * Layout Views
     */
    private ProgressDialog progressDialog;
    /**
     * btMap holds the decoded preview and is recycled before each reload and on back; billMap
     * holds the bill bitmap for the Epson job and is recycled by finalizeObject or before the next
     * decode.
     */
    private ImageView iv;
    private Bitmap btMap, billMap;
    /**
     * MACADDRESS is read from the "MacAddress" preference on each print press, before the worker
     * thread starts, so the Epson and Zebra connection code see the current value.
     */
    private String picPath = "", MACADDRESS = "";
    /**
     * Created by initializeObject and set back to null by finalizeObject; every Epson helper
     * returns early while it is null.
     */
    private Printer mPrinter = null;
    DatabaseController db;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language (default "en") is applied to the resources before setContentView, so
        // the layout inflates with that locale's strings.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String language = prefs.getString("language", "en");
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_print);
        db = DatabaseController.getInstance(this);
        // Copies the printer profile JSON into the app's external files directory, where printTask
        // loads it by the same name.
        CopyAssetFiles();
        //get the unitID and the language value to use it later
        unitID = prefs.getString("unitID", unitID);
        lang = prefs.getString("language", "en");
        int len = prefs.getInt("length", 10);

        Intent MovementActivity = getIntent();

        // When the intent has no extras, getExtras() returns null, and the first call throws
        // before any field is set. The catch then resets visitID and two flags, while from_Order,
        // from_accountBalance and the IDs keep their earlier static values.
        try {
            pathID = MovementActivity.getExtras().getString("pathID");
            ID = MovementActivity.getExtras().getString("ID");
            from_Order = MovementActivity.getExtras().getBoolean("from_Order");
            BeginDate = MovementActivity.getExtras().getString("BeginDate");
            visitID = MovementActivity.getExtras().getString("visit");
            ContraAccID = MovementActivity.getExtras().getString("accID");
            from_detail = MovementActivity.getExtras().getBoolean("from_detail");
            from_visit = MovementActivity.getExtras().getBoolean("from_visit");
            from_accountBalance = MovementActivity.getExtras().getBoolean("from_accountBalance");
        } catch (Exception e) {
            visitID = "no";
            from_detail = false;
            from_visit = false;
        }
        layoutscan = (LinearLayout) findViewById(R.id.layoutscan);
        // The scan layout starts hidden.
        layoutscan.setVisibility(View.GONE);
        iv = (ImageView) findViewById(R.id.iv_test1);
        // Releases any earlier preview bitmap before the file is decoded again.
        if (btMap != null) {
            btMap.recycle();
            btMap = null;
        }
        File infile = new File("/mnt/sdcard/ObtaVik/invImg.jpg");
        // The preview is first set straight from the file; when the file is missing, decodeFile
        // returns null and the resize step below is skipped.
        iv.setImageURI(Uri.fromFile(infile));
        btMap = BitmapFactory.decodeFile(infile.getPath());

        // Only images taller than 384 are replaced in the preview by a copy rescaled to 384 wide.
        // The height test and the width-based scale are independent, so a tall narrow image is
        // enlarged. A missing or unreadable image leaves the preview as set from the file.
        if (btMap != null && btMap.getHeight() > 384) {
            btMap = BitmapFactory.decodeFile(infile.getPath());
            iv.setImageBitmap(resizeImage(btMap, 384, 384));
        }

        iv.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {

                File file = new File("/mnt/sdcard/ObtaVik/invImg.jpg");
                Intent intent = new Intent();
                intent.setAction(android.content.Intent.ACTION_VIEW);
                intent.setDataAndType(Uri.fromFile(file), "image/*");
                startActivity(intent);
                return false;
            }
        });

        // The paired-device list is opened for a result, tagged with REQUEST_PAIRED_DEVICE (2).
        bt_scan = (Button) findViewById(R.id.bt_scan);
        bt_scan.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent scanIntent = new Intent();
                scanIntent.setClass(PrintActivity.this, ListPairedDevicesActivity.class);
                startActivityForResult(scanIntent, REQUEST_PAIRED_DEVICE);
            }
        });

        bt_image = (Button) findViewById(R.id.bt_image);
        bt_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // read the selected printer type
                String printer = PreferenceManager.getDefaultSharedPreferences(
                        getApplicationContext()).getString("PrinterType", "Epson");
                // "Epson" is the default when no printer type is saved. The branches compare with
                // case-sensitive equals, so a value matching none of them prints nothing.
                Log.d("printer", printer);

                // and then select the printing activity for each printer:

                if (printer.equals("intermec")) {
                    // For "intermec", printing is handed to DOPrintMainActivity.
                    Intent intent = new Intent(PrintActivity.this, DOPrintMainActivity.class);
                    startActivity(intent);
                } else if (printer.equals("Epson")) {
                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext());
                    MACADDRESS = prefs.getString("MacAddress", "");
                    String printerName = prefs.getString("printerName", "");

                    // Runs the Epson sequence off the UI thread, because it connects and sends
                    // over Bluetooth; its boolean result is not used.
                    final Thread thread = new Thread(new Runnable() {
                        public void run() {
                            boolean printResult = runPrintReceiptSequence();
                        }
                    });
                    thread.start();
                } else if (printer.equals("zebra")) {

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext());
                    MACADDRESS = prefs.getString("MacAddress", "");
                    // Connects, prints the bill image and closes the connection off the UI thread.
                    new Thread(new Runnable() {
                        public void run() {
                            try {
                                connect();
                                printTest();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            // The connection is closed after a successful print as well as after a
                            // failure.
                            closeConnection();
                        }
                    }).start();
                } else if (printer.equals("Bixolon")) {
                    // For "Bixolon", PrintingActivity is started and the bill is also printed from
                    // here on a separate thread.
                    Intent PrintingActivity = new Intent(PrintActivity.this, PrintingActivity.class);
                    startActivity(PrintingActivity);

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(
                            getApplicationContext());
                    MACADDRESS = prefs.getString("MacAddress", "");

                    new Handler().postDelayed(new Thread() {
                        public void run() {
                            super.run();
                        }
                    }, PRINTING_TIME);


                    // Sets a font, feeds two lines, prints the bill bitmap, waits 300 ms and feeds
                    // two more lines; any exception is logged and ends the job.
                    new Thread() {
                        public void run() {
                            try {
                                bixolonPrinterApi.setSingleByteFont(19);
                                bixolonPrinterApi.lineFeed(2, false);
                                Bitmap branchBitmap = BitmapFactory.decodeFile(
                                        PrintedBill.billPath);
                                bixolonPrinterApi.printBitmap(branchBitmap, 1, 260, 50, false);

                                Thread.sleep(300);

                                bixolonPrinterApi.lineFeed(2, false);
                            } catch (Exception e) {
                                Log.e("ERROR", "Printing", e);
                            }

                        }
                    }.start();
                }
            }
        });

    }


    /**
     * Puts two strings on one 42-column line. Example: "Total" and "12.50" give space = 42 - 5 - 5
     * = 32, and because tab starts with one blank, the gap holds 33 blanks. When the lengths plus
     * one exceed 42 (for example 30 + 12 + 1 = 43), each string is printed on its own with
     * different alignment arguments.
     */
    private void printTextTwoColumns(String string1, String string2) {
        // 42columns
        if ((string1.length() + string2.length() + 1) > 42) {
            bixolonPrinterApi.printText(string1, 0, 2, 0, false);    // 2lines printing
            bixolonPrinterApi.printText(string2, 2, 2, 0, false);
        } else {
            int space = 42 - string1.length() - string2.length();
            String tab = " ";
            for (int i = 0; i < space; i++) {
                tab = tab.concat(" ");
            }
            String string = string1 + tab + string2;
            bixolonPrinterApi.printText(string, 0, 2, 0, false);
        }
    }

    /**
     * Wraps text to 42 columns by breaking at the last space in each 42-character window. This
     * needs a space inside every window.
     */
    private void printText(String string, int align, int attr) {

        // 42columns
        if (string.length() <= 42) {
            bixolonPrinterApi.printText(string, align, attr, 0, false);
        } else {
            while (string.length() > 42) {
                String s1 = string.substring(0, 42);
                int index = s1.lastIndexOf(" ");
                // Example: with the last space at index 39, s2 is 39 characters plus "\n", which
                // makes 40. Cutting 40 characters from the front then also drops that space, so
                // the next window starts at the next word.
                String s2 = s1.substring(0, index).trim();
                s2 = s2.concat("\n");
                bixolonPrinterApi.printText(s2, align, attr, 0, false);
                string = string.substring(s2.length(), string.length());
            }
            bixolonPrinterApi.printText(string, align, attr, 0, false);
        }

    }

    /**
     * Scales both axes by w / width and ignores h, so the aspect ratio is kept. Example: 768x1200
     * with w = 384 gives a factor of 0.5 and a 384x600 result; 200x1000 gives 1.92 and a 384x1920
     * result. Filtering is on for smoother scaling.
     */
    public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        // scale uniformly by the target width
        float scaleWidth = ((float) w) / width;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleWidth);

        bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);

        return bitmap;

    }

    private static final int REQUEST_EX = 1;

    /**
     * Copies each listed asset in 1 KB chunks to a file of the same name under
     * getExternalFilesDir(null), overwriting any earlier copy. The first exception stops the copy
     * of any remaining files and is only printed.
     */
    private void CopyAssetFiles() {

        Exception ex = null;
        try {
            AssetManager assets = getAssets();

            String[] files = new String[]{"printer_profiles.JSON"};
            for (String file : files) {
                InputStream in = assets.open(file);
                File output = new File(getExternalFilesDir(null), file);
                OutputStream out = new FileOutputStream(output);

                byte[] buffer = new byte[1024];
                int read;
                // read returns -1 at end of stream, which ends the loop.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }

                in.close();
                out.flush();
                out.close();
            }
        } catch (Exception e) {
            ex = e;
        }

        if (ex != null) {
            ex.printStackTrace();
        }
    }

    /**
     * Called with true from the Epson receive callback, so the print button is usable again once
     * the printer has reported the job.
     */
    private void updateButtonState(boolean b) {
        Button btnPrint = (Button) findViewById(R.id.bt_image);
        btnPrint.setEnabled(b);

    }

    /**
     * Builds the Epson Printer and registers the callback that ends each job. Returns false only
     * when the constructor throws, and in that case mPrinter stays null.
     */
    private boolean initializeObject() {
        try {

            mPrinter = new Printer(2, 0, this);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }


        // When the printer reports the job result, the button is re-enabled, and disconnectPrinter
        // runs on a new thread separate from the callback. This is the normal cleanup path after a
        // successful send.
        mPrinter.setReceiveEventListener(new ReceiveListener() {

            @Override
            public void onPtrReceive(final Printer printerObj, final int code, final PrinterStatusInfo status, final String printJobId) {

                PrintActivity.this.updateButtonState(true);

                Thread thread = new Thread(new Runnable() {
                    public void run() {
                        disconnectPrinter();
                    }
                });
                thread.start();
            }
        });

        return true;
    }

    /**
     * endTransaction and disconnect each have their own try, so a failure in the first does not
     * skip the second. finalizeObject always runs at the end to release the printer and the
     * bitmap.
     */
    private void disconnectPrinter() {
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


    /**
     * The null check lets this be called more than once, both from disconnectPrinter and from the
     * failure branches of runPrintReceiptSequence. It clears queued commands and detaches the
     * listener before dropping the reference.
     */
    private void finalizeObject() {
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

    /**
     * Recycles any earlier bill bitmap, decodes the current bill from PrintedBill.billPath, then
     * queues left alignment, the image and a cut. If decoding returns null, billMap.getWidth()
     * throws, the outer catch returns false, and the caller finalizes.
     */
    private boolean createReceiptData() {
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
                billMap = BitmapFactory.decodeFile(PrintedBill.billPath);
            } catch (Exception e) {
                e.printStackTrace();
            }


    /*
      ------------------ Print Graphic ----------------------
        */
            mPrinter.addTextAlign(0);
            // The image area spans the whole bitmap, from 0,0 to its width and height.
            mPrinter.addImage(billMap, 0, 0, billMap.getWidth(),
                    billMap.getHeight(),
                    1,
                    0,
                    1,
                    -2.0,
                    1);

            mPrinter.addCut(1);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        return true;
    }

    /**
     * Connects to "BT:" followed by the saved MAC address, then begins a transaction. If
     * beginTransaction throws, the connection is dropped again. false is returned when connect
     * fails or that disconnect throws.
     */
    private boolean connectPrinter() {
        boolean isBeginTransaction = false;

        if (mPrinter == null) {
            return false;
        }


        try {
            mPrinter.connect("BT:" + MACADDRESS, -2);
            Log.d("MACADDRESS", "BT:" + MACADDRESS);
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("MACADDRESS", "BT:" + MACADDRESS);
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

    /**
     * Needs a connection, a printable status and a successful send. On either later failure it
     * disconnects itself before returning false. On success the connection stays open until the
     * receive callback disconnects it.
     */
    private boolean printData() {
        if (mPrinter == null) {
            return false;
        }

        if (!connectPrinter()) {
            return false;
        }

        if (!isPrintable(mPrinter.getStatus())) {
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

    /**
     * Returns false for a null status or when the connection or online value is 0; any other
     * combination counts as printable.
     */
    private boolean isPrintable(PrinterStatusInfo status) {
        if (status == null) {
            return false;
        }
        if (status.getConnection() == 0) {
            return false;
        }
        else if (status.getOnline() == 0) {
            return false;
        }

        return true;
    }

    // Print the bill image on the Epson printer
    private boolean runPrintReceiptSequence() {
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

    // Zebra printer
    private ZebraPrinter zebraPrinter;
    /**
     * Set by connect, used by printTest and closed by closeConnection, all on the same worker
     * thread of the zebra button.
     */
    private Connection connection;


    /**
     * Prints the bill decoded from PrintedBill.billPath through the Zebra SDK. It does nothing
     * when connect left zebraPrinter null. I/O and connection errors are only printed.
     */
    private void printTest() {

        if (zebraPrinter != null) {
            try {
                ZebraImageI zebraImage = ZebraImageFactory.getImage(BitmapFactory.decodeFile(
                        PrintedBill.billPath));
                zebraPrinter.printImage(zebraImage, (int) 250, (int) 0, (int) 0, (int) -1, false);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (com.zebra.sdk.comm.ConnectionException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on the calling thread, which is the zebra button's print thread. Each failure waits
     * 1 s and closes the connection. A failed printer lookup leaves zebraPrinter null, which
     * printTest checks before printing.
     */
    private void connect() throws InterruptedException {


        // Each call replaces the field with a new Bluetooth connection to the saved address.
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
            // Detects the printer language over the open connection. Any failure here nulls
            // zebraPrinter, so printTest skips printing.
            zebraPrinter = ZebraPrinterFactory.getInstance(connection);
            Log.i("PrinterPanguage", zebraPrinter.getPrinterControlLanguage().toString());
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
     * Does nothing if no connection was ever created; errors on close are only logged.
     */
    private void closeConnection() {
        if (connection != null) {
            try {
                connection.close();
            } catch (ConnectionException e) {
                Log.e("closeConnection", e.getMessage());
            }
        }
    }


    /**
     * Prints the bill on a Zebra printer with its own local connection, separate from the
     * connection field. It prints only when the reported status is ready to print.
     */
    private void printPhotoFromExternal() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    if (billMap != null) {
                        if (!billMap.isRecycled()) {
                            billMap.recycle();
                            billMap = null;
                        }
                    }

                    try {
                        billMap = BitmapFactory.decodeFile(PrintedBill.billPath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Connection connection = new BluetoothConnection(MACADDRESS);
                    connection.open();
                    ZebraPrinter printer = ZebraPrinterFactory.getInstance(connection);
                    PrinterStatus printerStatus;
                    ZebraPrinterLinkOs linkOsPrinter = ZebraPrinterFactory.createLinkOsPrinter(
                            printer);
                    // Uses the Link-OS status when createLinkOsPrinter returns a wrapper, and
                    // otherwise falls back to the basic printer status.
                    printerStatus = (linkOsPrinter != null) ? linkOsPrinter.getCurrentStatus() : printer.getCurrentStatus();

                    if (printerStatus.isReadyToPrint) {
                        try {
                            printer.printImage(ZebraImageFactory.getImage(billMap), 0, 0, 550, 412, false);
                        } catch (ConnectionException e) {
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    connection.close();

                } catch (ConnectionException e) {
                } catch (ZebraPrinterLanguageUnknownException e) {
                } finally {
                    billMap.recycle();
                }
            }
        }).start();
    }


    /*
     * Thread used to start work on line printer
     */

    class printTask implements Runnable {


        String PrinterUri, PrinterType;

        public printTask(String add, String type) {
            PrinterUri = "bt://" + add;
            PrinterType = type;
        }

        /**
         * Builds a LinePrinter from the profile file copied by CopyAssetFiles, connects, then
         * writes the invoice image and a Code 128 barcode of PrintedBill.billNumber. Failures are
         * printed and end the task.
         */
        public void run() {
            LinePrinter.ExtraSettings exSettings = new LinePrinter.ExtraSettings();
            exSettings.setContext(PrintActivity.this);
            try {
                File profilesFile = new File(getExternalFilesDir(null), "printer_profiles.JSON");
                LinePrinter lp = new LinePrinter(profilesFile.getAbsolutePath(), PrinterType,
                        PrinterUri, exSettings);

                lp.addPrintProgressListener(new PrintProgressListener() {
                    @Override
                    public void receivedStatus(PrintProgressEvent event) {

                    }

                });
                lp.connect();

                // print graphic
                try {
                    Log.i("Saving image to printer storage 1", "");
                    lp.writeGraphic("/mnt/sdcard/ObtaVik/invImg.jpg", 0, 50, 450, 0);
                    Log.i("Saving image to printer storage 2", "");
                    lp.writeBarcode(128, PrintedBill.billNumber, 350, 70);
                    Log.i("Saving image to printer storage 3", "");

                } catch (PrinterException e) {
                    e.printStackTrace();
                }
            } catch (LinePrinterException ex) {
                ex.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Static, so one Bixolon API object is shared by every instance of this activity.
     */
    private static BixolonPrinter bixolonPrinterApi;
    private Button bt_scan;
    private Button bt_image;
    private TextView tv_status;
    private LinearLayout layoutscan;
    /**
     * Delay in milliseconds for the runnable the Bixolon branch posts to a Handler.
     */
    private static final long PRINTING_TIME = 2200;
    private static final long PRINTING_SLEEP_TIME = 300;
    private Thread tv_update;
    private boolean endPrint;
    private boolean updateflag = true, tvFlag = true;
    private static final int REQUEST_ENABLE_BT = 1;
    /**
     * Request code sent with the paired-device list, separate from REQUEST_ENABLE_BT (1).
     */
    private static final int REQUEST_PAIRED_DEVICE = 2;

    /**
     * Releases the preview, then picks the target screen. from_detail without from_visit goes to
     * MovementActivity, and this is checked before from_Order. from_visit goes to VisitRepActivity
     * and from_Order goes to MainActivity, both without extras. Any other case goes to
     * VisitActivity. super.onBackPressed is not called, so this activity is not finished here.
     */
    @Override
    public void onBackPressed() {

        if (btMap != null) {
            btMap.recycle();
            btMap = null;
        }

        Intent visitReportIntent = new Intent(this, VisitActivity.class);
        if (from_detail && !from_visit) {
            visitReportIntent = new Intent(this, MovementActivity.class);

        } else if (from_visit) {
            startActivity(new Intent(this, VisitRepActivity.class));
            return;
        } else if (from_Order) {
            startActivity(new Intent(this, MainActivity.class));
            return;
        } else {
            visitReportIntent = new Intent(this, VisitActivity.class);

        }
        // Only MovementActivity and VisitActivity receive the saved navigation values.
        visitReportIntent.putExtra("BeginDate", BeginDate);
        visitReportIntent.putExtra("visit", visitID);
        visitReportIntent.putExtra("pathID", pathID);
        visitReportIntent.putExtra("accID", ContraAccID);
        visitReportIntent.putExtra("ID", ID);
        visitReportIntent.putExtra("from_accountBalance", from_accountBalance);

        startActivity(visitReportIntent);
    }

    public Handler mhandler;

    /*
     * Message codes used for the handler
     */
    static final int MESSAGE_START_WORK = Integer.MAX_VALUE - 2;
    /**
     * These two codes sit just below Integer.MAX_VALUE, apart from the small message codes 1 to 5
     * above.
     */
    static final int MESSAGE_END_WORK = Integer.MAX_VALUE - 3;
    private BlueToothService mBTService = null;
    public Handler handler = null;

    private ViewGroup vg;
    private ListView deviceList;
    private String tag = "MainActivity";
    private ArrayAdapter<String> mPairedDevicesArrayAdapter = null;
    private ArrayAdapter<String> mNewDevicesArrayAdapter = null;
    private Set<BluetoothDevice> devices;
    private BluetoothAdapter mBluetoothAdapter = null;
    /**
     * Holds the same 42-column width that printText and printTextTwoColumns use as a literal.
     */
    private final int LINE_CHARS = 42;

}
