// Stand-in for the printers' paper: each printer stand-in appends what it is sent to ObtaVik/<printer>.prn on external storage.
package stub;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class Paper {

	private Paper() {
	}

	public static File file(String printer) {
		return new File(Environment.getExternalStorageDirectory() + "/ObtaVik", printer + ".prn");
	}

	public static synchronized void write(String printer, byte[] data) throws IOException {
		File file = file(printer);
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file, true)) {
			out.write(data);
		}
	}

	/** An image as the printer gets it: PNG bytes. */
	public static byte[] png(Bitmap bitmap) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
