package obtaVik.view;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Xprinter / PRO-V print screen: the bill image as an ESC/POS raster over Bluetooth.
 */
public class PrintXprinter extends PrintingActivity {

	/** Dots across the print head (58 mm paper). */
	private static final int DOTS = 384;

	@Override
	void send(String mac, String image) throws IOException {
		byte[] data = escPos(BitmapFactory.decodeFile(image));
		BlueToothService service = new BlueToothService();
		try {
			service.connect(mac);
			service.write(data);
		} finally {
			service.stop();
		}
	}

	/** ESC @, the image (narrowed to the head) as a GS v 0 raster of its dark pixels, feed, cut. */
	static byte[] escPos(Bitmap bill) {
		if (bill.getWidth() > DOTS)
			bill = Bitmap.createScaledBitmap(bill, DOTS, bill.getHeight() * DOTS / bill.getWidth(), true);
		int width = bill.getWidth(), height = bill.getHeight(), row = (width + 7) / 8;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {0x1b, '@', 0x1d, 'v', '0', 0, (byte) row, (byte) (row >> 8), (byte) height,
				(byte) (height >> 8)}, 0, 10);
		int[] pixels = new int[width];
		for (int y = 0; y < height; y++) {
			bill.getPixels(pixels, 0, width, 0, y, width, 1);
			byte[] line = new byte[row];
			for (int x = 0; x < width; x++) {
				int c = pixels[x];
				if (Color.alpha(c) > 127 && Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114 < 128000)
					line[x >> 3] |= (byte) (0x80 >> (x & 7));
			}
			out.write(line, 0, row);
		}
		out.write(new byte[] {'\n', '\n', '\n', 0x1d, 'V', 1}, 0, 6);
		return out.toByteArray();
	}
}
