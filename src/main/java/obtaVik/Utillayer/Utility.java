package obtaVik.Utillayer;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.zip.CRC32;

/** Static helpers that the screens share: lenient parsing, formatting, printing and the device's identity. */
public class Utility {

	/** The number in s, or 0 when s is empty or not a number; never throws. */
	public static double tryParseDouble(String s) {
		try {
			return Double.parseDouble(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The number in s, or 0 when s is empty or not a number; never throws. */
	public static float tryParseFloatf(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** The whole number in s, or 0 when s is empty or not one; never throws. */
	public static int tryParseInt(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Decimals of prices and amounts (setpriceFloat, setFormat) and of quantities (setFormat). */
	private static int priceDigits = 0;
	private static int qtyDigits = 0;

	public static void setpriceFloat(int priceFloat) {
		priceDigits = priceFloat;
	}

	public static void setFormat(int priceFloat, int qtyFloat) {
		priceDigits = priceFloat;
		qtyDigits = qtyFloat;
	}

	public static String formatPrice(double value) {
		return format(value, priceDigits);
	}

	public static String formatPrice2(float value) {
		return format(value, priceDigits);
	}

	public static String customFormatPrice(double value) {
		return format(value, priceDigits);
	}

	public static String formatQty(float value) {
		return format(value, qtyDigits);
	}

	public static String customFormatQty(float value) {
		return format(value, qtyDigits);
	}

	/**
	 * value with exactly digits decimals, rounded half up, '.' as the point and no grouping, since
	 * the screens parse these strings back (2.675 at 2 gives "2.68", -0.001 gives "0.00").
	 */
	private static String format(double value, int digits) {
		if (Double.isNaN(value) || Double.isInfinite(value))
			return String.valueOf(value);
		return BigDecimal.valueOf(value).setScale(Math.max(digits, 0), RoundingMode.HALF_UP).toPlainString();
	}

	/**
	 * Rounds an invoice total to a multiple of precision (server option 65609): up when rounding
	 * (option 65608) is 1, down when it is 2, else to the nearest. precision 0 leaves value as it is.
	 */
	public static double roundToMultipleOf(double value, int precision, int rounding) {
		if (precision <= 0 || Double.isNaN(value) || Double.isInfinite(value))
			return value;
		RoundingMode mode = rounding == 1 ? RoundingMode.CEILING : rounding == 2 ? RoundingMode.FLOOR : RoundingMode.HALF_UP;
		BigDecimal step = BigDecimal.valueOf(precision);
		return BigDecimal.valueOf(value).divide(step, 0, mode).multiply(step).doubleValue();
	}

	/** s right-aligned in width characters (receipt lines); a longer s comes back unchanged. */
	public static String FillSpacesBefore(String s, int width) {
		StringBuilder sb = new StringBuilder();
		for (int i = s.length(); i < width; i++)
			sb.append(' ');
		return sb.append(s).toString();
	}

	/** The hardware address of the named interface as "AA:BB:..", or "" when it has none. */
	public static String getMACAddress(String interfaceName) {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!ni.getName().equalsIgnoreCase(interfaceName))
					continue;
				byte[] mac = ni.getHardwareAddress();
				StringBuilder sb = new StringBuilder();
				for (int i = 0; mac != null && i < mac.length; i++)
					sb.append(i > 0 ? ":" : "").append(String.format("%02X", mac[i]));
				return sb.toString();
			}
		} catch (Exception e) {
			Log.w("Utility", "getMACAddress: " + e);
		}
		return "";
	}

	/** The device number shown for activation: a checksum of the device's build identity, in digits. */
	public static String getDeviceHash() {
		String identity = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
		CRC32 crc = new CRC32();
		crc.update(identity.getBytes(java.nio.charset.StandardCharsets.UTF_8));
		return String.valueOf(crc.getValue());
	}

	/**
	 * Would report an activation to the licence server. No such server is reachable from this
	 * build, so the report is always refused: it is logged and false comes back. Nothing here
	 * changes the activation state.
	 */
	public static boolean SendActivationCode(String deviceHash, String licenseCode, Context context) {
		Log.w("Utility", "SendActivationCode: no licence server; activation of " + deviceHash + " refused");
		return false;
	}
}
