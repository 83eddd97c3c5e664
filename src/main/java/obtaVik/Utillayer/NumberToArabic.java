package obtaVik.Utillayer;

import java.math.BigDecimal;
import java.math.RoundingMode;

import obtaVik.model.CurrencyInfo;

/**
 * An amount in words, in Arabic or in English, with the names of currencyInfo: the whole part in
 * the currency and the hundredths in its part, e.g. 125.5 gives "One Hundred Twenty-Five Dollar
 * and Fifty Cent". The amount is rounded half up to two decimals first.
 */
public class NumberToArabic {

	/** Set by the caller right before each conversion. */
	public static CurrencyInfo currencyInfo;

	private static final String[] AR_ONES = {"", "واحد", "اثنان", "ثلاثة", "أربعة", "خمسة", "ستة", "سبعة", "ثمانية", "تسعة", "عشرة"};
	private static final String[] AR_ONES_F = {"", "واحدة", "اثنتان", "ثلاث", "أربع", "خمس", "ست", "سبع", "ثمان", "تسع", "عشر"};
	private static final String[] AR_TENS = {"", "", "عشرون", "ثلاثون", "أربعون", "خمسون", "ستون", "سبعون", "ثمانون", "تسعون"};
	private static final String[] AR_HUNDREDS = {"", "مائة", "مئتان", "ثلاثمائة", "أربعمائة", "خمسمائة", "ستمائة", "سبعمائة", "ثمانمائة", "تسعمائة"};
	/** Thousand, million, billion: one, two, 3 to 10 of them, 11 to 99 of them. */
	private static final String[][] AR_GROUPS = {
			{"ألف", "ألفان", "آلاف", "ألفاً"},
			{"مليون", "مليونان", "ملايين", "مليوناً"},
			{"مليار", "ملياران", "مليارات", "ملياراً"}};

	private static final String[] EN_ONES = {"", "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine", "Ten",
			"Eleven", "Twelve", "Thirteen", "Fourteen", "Fifteen", "Sixteen", "Seventeen", "Eighteen", "Nineteen"};
	private static final String[] EN_TENS = {"", "", "Twenty", "Thirty", "Forty", "Fifty", "Sixty", "Seventy", "Eighty", "Ninety"};
	private static final String[] EN_GROUPS = {"Thousand", "Million", "Billion"};

	public static String convertToArabic(BigDecimal amount) {
		long[] parts = split(amount);
		String whole = arabic(parts[0], currencyInfo.isCurrencyNameFeminine()) + name(currencyInfo.getCurrencyName());
		if (parts[1] == 0)
			return whole;
		String part = arabic(parts[1], currencyInfo.isCurrencyPartNameFeminine()) + name(currencyInfo.getCurrencyPartName());
		return parts[0] == 0 ? part : whole + " و" + part;
	}

	public static String convertToEnglish(BigDecimal amount) {
		long[] parts = split(amount);
		String whole = english(parts[0]) + name(currencyInfo.getCurrencyName());
		if (parts[1] == 0)
			return whole;
		String part = english(parts[1]) + name(currencyInfo.getCurrencyPartName());
		return parts[0] == 0 ? part : whole + " and " + part;
	}

	/**
	 * The whole units and the hundredths. Callers build the amount from a double, so the double's
	 * shortest decimal form is rounded: 2.675 gives 68 hundredths, not the 67 of its binary value.
	 */
	private static long[] split(BigDecimal amount) {
		BigDecimal rounded = BigDecimal.valueOf(amount.doubleValue()).abs().setScale(2, RoundingMode.HALF_UP);
		long whole = rounded.longValue();
		return new long[]{whole, rounded.subtract(BigDecimal.valueOf(whole)).movePointRight(2).longValue()};
	}

	private static String name(String name) {
		return name == null || name.isEmpty() ? "" : " " + name;
	}

	private static String arabic(long n, boolean feminine) {
		if (n == 0)
			return "صفر";
		String text = arabicBelow1000((int) (n % 1000), feminine);
		n /= 1000;
		for (int g = 0; n > 0 && g < AR_GROUPS.length; g++, n /= 1000) {
			long count = g == AR_GROUPS.length - 1 ? n : n % 1000;
			if (count > 0)
				text = join(arabicGroup(count, AR_GROUPS[g]), text, " و");
		}
		return text;
	}

	/** count thousands (millions, billions): the counted word's form follows the last two digits. */
	private static String arabicGroup(long count, String[] names) {
		int r = (int) (count % 100);
		String tail = r == 0 ? "" : r <= 2 ? names[r - 1]
				: arabicBelow1000(r, false) + " " + (r <= 10 ? names[2] : names[3]);
		if (count >= 1000)
			return arabic(count, false) + " " + names[0];
		if (count < 100)
			return tail;
		String head = AR_HUNDREDS[(int) count / 100];
		return r == 0 ? head + " " + names[0] : head + " و" + tail;
	}

	private static String arabicBelow1000(int n, boolean feminine) {
		String[] ones = feminine ? AR_ONES_F : AR_ONES;
		int r = n % 100;
		String text;
		if (r <= 10)
			text = ones[r];
		else if (r == 11)
			text = feminine ? "إحدى عشرة" : "أحد عشر";
		else if (r == 12)
			text = feminine ? "اثنتا عشرة" : "اثنا عشر";
		else if (r < 20)
			text = ones[r % 10] + (feminine ? " عشرة" : " عشر");
		else
			text = join(ones[r % 10], AR_TENS[r / 10], " و");
		return join(AR_HUNDREDS[n / 100], text, " و");
	}

	private static String english(long n) {
		if (n == 0)
			return "Zero";
		String text = englishBelow1000((int) (n % 1000));
		n /= 1000;
		for (int g = 0; n > 0 && g < EN_GROUPS.length; g++, n /= 1000) {
			long count = g == EN_GROUPS.length - 1 ? n : n % 1000;
			if (count > 0)
				text = join((count >= 1000 ? english(count) : englishBelow1000((int) count)) + " " + EN_GROUPS[g], text, " ");
		}
		return text;
	}

	private static String englishBelow1000(int n) {
		int r = n % 100;
		String text = r < 20 ? EN_ONES[r] : EN_TENS[r / 10] + (r % 10 > 0 ? "-" + EN_ONES[r % 10] : "");
		return join(n >= 100 ? EN_ONES[n / 100] + " Hundred" : "", text, " ");
	}

	private static String join(String a, String b, String separator) {
		return a.isEmpty() ? b : b.isEmpty() ? a : a + separator + b;
	}
}
