/*
 * Tests the Bluetooth printer picker and the print screens for each printer type without hardware.
 * setUp grants the connect permission and writes a 16 by 2 bill image, which every print reads
 * through PrintedBill.billPath. Some types are checked by the PNG found in the bytes recorded
 * through Paper. One type is checked by the raster bytes written to a Robolectric Bluetooth
 * socket. Printing runs off the main thread, so print and settle poll in real time while idling
 * the main looper, and back covers where PrintingActivity's back button leads for each set of
 * extras.
 */
package obtaVik.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import obtaVik.model.PrintedBill;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import stub.Paper;

/** Choosing a paired printer, and a bill printed on each Bluetooth printer type. */
@RunWith(RobolectricTestRunner.class)
public class PrintingTest {

    private static final String MAC = "00:11:22:33:44:55";
    private SharedPreferences prefs;

    @Before
    public void setUp() throws Exception {
        // Every test starts with the Bluetooth connect permission granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT);
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // a 16x2 bill: left half black, right half white
        Bitmap bill = Bitmap.createBitmap(16, 2, Bitmap.Config.ARGB_8888);
        bill.eraseColor(Color.WHITE);
        for (int x = 0; x < 8; x++)
            for (int y = 0; y < 2; y++)
                bill.setPixel(x, y, Color.BLACK);
        // Written under the app's external folder; the path is then put in PrintedBill's static
        // field for the screens to read.
        File file = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", "bill.png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bill.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrintedBill.billPath = file.getPath();
    }

    @Test
    public void choosingPairedPrinterSavesIt() {
        BluetoothDevice printer = ShadowBluetoothDevice.newInstance(MAC);
        shadowOf(printer).setName("XP-58");
        // One bonded device, so the list has a single row.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(Collections.singleton(printer));

        ListPairedDevicesActivity a = Robolectric.buildActivity(ListPairedDevicesActivity.class).setup().get();
        ListView list = (ListView) a.findViewById(R.id.paired_list);
        // Each row shows the name and the address on two lines.
        assertEquals("XP-58\n" + MAC, list.getAdapter().getItem(0));
        // Clicking the row saves the address and name, returns OK and finishes.
        list.performItemClick(null, 0, 0);

        assertEquals(MAC, prefs.getString("MacAddress", ""));
        assertEquals("XP-58", prefs.getString("printerName", ""));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(a.isFinishing());
    }

    @Test
    public void pickerIsOfferedWhenNoPrinterIsChosen() {
        // With no MacAddress preference, the screen asks for a printer at once with request code
        // 2.
        PrintingActivity a = Robolectric.buildActivity(PrintingActivity.class, visit()).setup().get();
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ListPairedDevicesActivity.class.getName(), picker.intent.getComponent().getClassName());
        assertEquals(2, picker.requestCode);
    }

    @Test
    public void bixolonPrintReachesPrinter() throws Exception {
        prefs.edit().putString("MacAddress", MAC).apply();
        print(PrintingActivity.class);
        // The bytes this type sent are read back through Paper, and the PNG inside them must be
        // the 16x2 bill, unchanged in size.
        byte[] sent = Files.readAllBytes(Paper.file("bixolon").toPath());
        Bitmap printed = png(sent);
        assertEquals(16, printed.getWidth());
        assertEquals(2, printed.getHeight());
    }

    @Test
    public void xprinterPrintReachesPrinter() throws Exception {
        prefs.edit().putString("MacAddress", MAC).apply();
        // A socket to the same address exposes the shadow's output sink, where the test reads the
        // bytes the screen wrote.
        BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        InputStream printer = shadowOf(socket).getOutputStreamSink();
        print(PrintXprinter.class);
        byte[] sent = new byte[printer.available()];
        printer.read(sent);
        // ESC @, then GS v 0 with 2 bytes a row and 2 rows: 8 dark dots, 8 white ones
        byte[] raster = {0x1b, '@', 0x1d, 'v', '0', 0, 2, 0, 2, 0, (byte) 0xff, 0, (byte) 0xff, 0};
        assertArrayEquals(raster, Arrays.copyOf(sent, raster.length));
    }

    @Test
    public void epsonAndZebraPrintWriteBillImage() throws Exception {
        prefs.edit().putString("MacAddress", MAC).apply();
        // Each type runs in turn on a fresh screen, and the type name in the assertion message
        // tells which one failed.
        for (String type : new String[] {"Epson", "zebra"}) {
            prefs.edit().putString("PrinterType", type).apply();
            PrintActivity a = Robolectric.buildActivity(PrintActivity.class).setup().get();
            a.findViewById(R.id.bt_image).performClick();
            File paper = Paper.file(type.toLowerCase());
            // Printing writes on its own thread, so the file is read only after its length stops
            // changing.
            settle(paper::length);
            Bitmap printed = png(Files.readAllBytes(paper.toPath()));
            assertEquals(type, 16, printed.getWidth());
            assertEquals(type, 2, printed.getHeight());
        }
    }

    @Test
    public void backRoutesAsPrintActivity() {
        // from_Order alone leads to MainActivity. With from_detail also set, back leads to
        // MovementActivity carrying the intent's ID 7. With neither, it leads to VisitActivity
        // carrying visit 3.
        assertEquals(MainActivity.class.getName(), back(visit().putExtra("from_Order", true)).getComponent().getClassName());
        Intent movement = back(visit().putExtra("from_detail", true).putExtra("from_Order", true));
        assertEquals(MovementActivity.class.getName(), movement.getComponent().getClassName());
        assertEquals("7", movement.getStringExtra("ID"));
        Intent visit = back(visit());
        assertEquals(VisitActivity.class.getName(), visit.getComponent().getClassName());
        assertEquals("3", visit.getStringExtra("visit"));

        // started by another print screen (no extras): back to it
        prefs.edit().putString("MacAddress", MAC).apply();
        PrintingActivity started = Robolectric.buildActivity(PrintingActivity.class).setup().get();
        started.onBackPressed();
        assertTrue(started.isFinishing());
    }

    private static Intent visit() {
        return new Intent(RuntimeEnvironment.getApplication(), PrintingActivity.class)
                .putExtra("BeginDate", "2026-12-17").putExtra("visit", "3").putExtra("pathID", "1")
                .putExtra("accID", "5").putExtra("ID", "7");
    }

    private static Intent back(Intent intent) {
        // Starts the screen, presses back and returns the intent it started.
        PrintingActivity a = Robolectric.buildActivity(PrintingActivity.class, intent).setup().get();
        a.onBackPressed();
        return shadowOf(a).getNextStartedActivity();
    }

    /** Presses Print and waits for the screen to report the print done. */
    private static void print(Class<? extends PrintingActivity> screen) throws InterruptedException {
        PrintingActivity a = Robolectric.buildActivity(screen, visit()).setup().get();
        a.findViewById(R.id.print_bill).performClick();
        TextView status = (TextView) a.findViewById(R.id.print_status);
        String done = a.getString(R.string.print_done);
        // Up to 100 rounds of 20 ms, about two seconds in all, idling the main looper so that the
        // status update from the print thread is applied.
        for (int i = 0; i < 100 && !done.equals(status.getText().toString()); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(done, status.getText().toString());
    }

    /** The first PNG image in what a printer was sent. */
    /** Waits until what the printer got stops growing: the print runs on its own thread. */
    static void settle(java.util.function.LongSupplier size) throws InterruptedException {
        // Starts at -1 so that the first read is never taken as stable.
        long seen = -1;
        // Stops once the size is nonzero and equal to the previous read. Reads of 0, 120, 120 stop
        // on the third check. There are at most 100 rounds of 50 ms.
        for (int i = 0; i < 100 && (size.getAsLong() == 0 || size.getAsLong() != seen); i++) {
            seen = size.getAsLong();
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    static Bitmap png(byte[] sent) {
        // Scans for the PNG signature 0x89 'P' 'N' 'G' and decodes from there to the end, which
        // skips any command bytes sent before the image; with no signature the test fails.
        for (int i = 0; i + 3 < sent.length; i++)
            if (sent[i] == (byte) 0x89 && sent[i + 1] == 'P' && sent[i + 2] == 'N' && sent[i + 3] == 'G')
                return BitmapFactory.decodeByteArray(sent, i, sent.length - i);
        throw new AssertionError("no image sent");
    }
}
