package obtaVik.Utillayer;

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
}
