/*
 * Drives one print job from a preview screen. onCreate applies the saved language, keeps the
 * extras that onBackPressed hands back, loads the bill page into the WebView and opens the printer
 * picker if no printer is saved. A tap on print checks the printer, resolves an image file through
 * billImage and passes both to send on a worker thread. send is the one step that the Xprinter and
 * Honeywell subclasses replace, and the status line reports each stage.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Picture;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebView;
import android.widget.TextView;

import com.bixolon.printer.BixolonPrinter;
import com.obtavik.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

import obtaVik.model.PrintedBill;

/**
 * Bixolon Bluetooth print screen. Shows the bill page the caller wrote to ObtaVik/index.html and
 * prints the bill image (PrintedBill.billPath, else a snapshot of that page) to the printer saved
 * as MacAddress, offering the printer picker while none is chosen. PrintXprinter and
 * DOPrintMainActivity are the same screen for their printers.
 */
public class PrintingActivity extends Activity {

	/**
	 * Request code for the picker; print reads MacAddress again at each tap, so the picker's saved
	 * choice applies without any result handling here.
	 */
	private static final int REQUEST_PAIRED_DEVICE = 2;
	/**
	 * Kept from the starting intent only to choose and refill the screen that Back opens.
	 */
	String BeginDate, visitID, pathID, ContraAccID, ID;
	boolean from_detail, from_visit, from_accountBalance, from_Order;
	private SharedPreferences prefs;
	private WebView preview;
	private TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// The language preference, default en, is applied before setContentView so the layout's
		// strings load in that language.
		Locale locale = new Locale(prefs.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.print_bluetooth);

		Intent intent = getIntent();
		BeginDate = intent.getStringExtra("BeginDate");
		visitID = intent.getStringExtra("visit");
		pathID = intent.getStringExtra("pathID");
		ContraAccID = intent.getStringExtra("accID");
		ID = intent.getStringExtra("ID");
		from_detail = intent.getBooleanExtra("from_detail", false);
		from_visit = intent.getBooleanExtra("from_visit", false);
		from_accountBalance = intent.getBooleanExtra("from_accountBalance", false);
		from_Order = intent.getBooleanExtra("from_Order", false);

		status = (TextView) findViewById(R.id.print_status);
		preview = (WebView) findViewById(R.id.print_preview);
		preview.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/ObtaVik/index.html");
		findViewById(R.id.print_choose).setOnClickListener(v -> choosePrinter());
		findViewById(R.id.print_bill).setOnClickListener(v -> print());
		if (prefs.getString("MacAddress", "").isEmpty())
			choosePrinter();
	}

	private void choosePrinter() {
		startActivityForResult(new Intent(this, ListPairedDevicesActivity.class), REQUEST_PAIRED_DEVICE);
	}

	/** Sends the bill on a worker thread and shows how it went. */
	private void print() {
		final String mac = prefs.getString("MacAddress", "");
		if (mac.isEmpty()) {
			choosePrinter();
			return;
		}
		final String image = billImage();
		if (image == null) {
			status.setText(R.string.print_no_bill);
			return;
		}
		status.setText(getString(R.string.print_sending, prefs.getString("printerName", mac)));
		// The connection and write block, so they run off the UI thread; the status label is
		// changed back on the UI thread through runOnUiThread.
		new Thread(() -> {
			int result = R.string.print_done;
			try {
				send(mac, image);
			} catch (Exception e) {
				Log.e("PrintingActivity", "print", e);
				result = R.string.print_failed;
			}
			// A final copy of the result, since the lambda can only capture effectively final
			// locals.
			final int shown = result;
			runOnUiThread(() -> status.setText(shown));
		}).start();
	}

	/** PrintedBill.billPath, else the page shown saved as ObtaVik/invImg.jpg; null if neither. */
	private String billImage() {
		// A billPath that no longer names a file falls through to the page snapshot.
		if (PrintedBill.billPath != null && new File(PrintedBill.billPath).isFile())
			return PrintedBill.billPath;
		// A zero width or height means no page has been drawn, so there is nothing to print.
		Picture page = preview.capturePicture();
		if (page.getWidth() == 0 || page.getHeight() == 0)
			return null;
		Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The new ARGB bitmap starts transparent black and JPEG drops alpha, so without this white
		// fill the unpainted areas would print black.
		canvas.drawColor(Color.WHITE);
		page.draw(canvas);
		File file = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", "invImg.jpg");
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		} catch (IOException e) {
			Log.e("PrintingActivity", "invImg.jpg", e);
			return null;
		}
		return file.getPath();
	}

	/** The Bixolon sequence of PrintActivity: font, feed, the bill image, feed. */
	void send(String mac, String image) throws Exception {
		BixolonPrinter printer = new BixolonPrinter(this, new Handler(Looper.getMainLooper()), Looper.getMainLooper());
		printer.connect(mac);
		printer.setSingleByteFont(19);
		printer.lineFeed(2, false);
		printer.printBitmap(BitmapFactory.decodeFile(image), 1, 260, 50, false);
		Thread.sleep(300);
		printer.lineFeed(2, false);
		printer.disconnect();
	}

	/**
	 * Routes as PrintActivity.onBackPressed. A print screen that started this one without extras
	 * gets it back.
	 */
	@Override
	public void onBackPressed() {
		if (getIntent().getExtras() == null) {
			super.onBackPressed();
			return;
		}
		// Example routes: from_detail alone goes to MovementActivity, from_visit to
		// VisitRepActivity whatever else is set, from_Order alone to MainActivity, and no flag to
		// VisitActivity.
		Class<?> screen = from_detail && !from_visit ? MovementActivity.class
				: from_visit ? VisitRepActivity.class : from_Order ? MainActivity.class : VisitActivity.class;
		Intent back = new Intent(this, screen);
		// Only the MovementActivity and VisitActivity routes get the saved extras back;
		// VisitRepActivity and MainActivity open with none.
		if (!from_visit && (from_detail || !from_Order)) {
			back.putExtra("BeginDate", BeginDate);
			back.putExtra("visit", visitID);
			back.putExtra("pathID", pathID);
			back.putExtra("accID", ContraAccID);
			back.putExtra("ID", ID);
			back.putExtra("from_accountBalance", from_accountBalance);
		}
		startActivity(back);
	}
}
