package obtaVik.view;

import android.preference.PreferenceManager;

import com.honeywell.mobility.print.LinePrinter;

import java.io.File;

import obtaVik.model.PrintedBill;

/**
 * Intermec / Honeywell line-printer screen: the bill image, then the bill number as a Code 128
 * barcode, through LinePrinter with the printer profiles that the print screens copy out.
 */
public class DOPrintMainActivity extends PrintingActivity {

	@Override
	void send(String mac, String image) throws Exception {
		LinePrinter.ExtraSettings settings = new LinePrinter.ExtraSettings();
		settings.setContext(this);
		File profiles = new File(getExternalFilesDir(null), "printer_profiles.JSON");
		String printerType = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
				.getString("PrinterType", "intermec");
		LinePrinter printer = new LinePrinter(profiles.getAbsolutePath(), printerType, "bt://" + mac, settings);
		printer.connect();
		try {
			printer.writeGraphic(image, 0, 50, 450, 0);
			if (PrintedBill.billNumber != null)
				printer.writeBarcode(128, PrintedBill.billNumber, 350, 70);
		} finally {
			printer.disconnect();
		}
	}
}
