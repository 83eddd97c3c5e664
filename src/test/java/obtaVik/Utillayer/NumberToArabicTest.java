/*
 * Checks NumberToArabic's conversion of amounts to English and Arabic words. The currency names
 * and gender come from the static currencyInfo field, which each case sets before converting.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.assertEquals;

import java.math.BigDecimal;

import org.junit.Test;

import obtaVik.model.CurrencyInfo;

public class NumberToArabicTest {

	/**
	 * Both feminine flags take the same value.
	 */
	private static CurrencyInfo currency(String name, String part, boolean feminine) {
		CurrencyInfo info = new CurrencyInfo();
		info.setCurrencyName(name);
		info.setCurrencyPartName(part);
		info.setCurrencyNameFeminine(feminine);
		info.setCurrencyPartNameFeminine(feminine);
		return info;
	}

	@Test
	public void amountsInWordsWithTheirPart() {
		NumberToArabic.currencyInfo = currency("Dollar", "Cent", false);
		// 1002.675 as a double lies just below .675, yet it reads 68 cents
		assertEquals("One Thousand Two Dollar and Sixty-Eight Cent",
				NumberToArabic.convertToEnglish(new BigDecimal(1002.675)));
		// With no whole part, only the part is spoken: 0.2 gives twenty cents.
		assertEquals("Twenty Cent", NumberToArabic.convertToEnglish(new BigDecimal(0.2)));
		NumberToArabic.currencyInfo = currency("ريال", "هللة", false);
		assertEquals("ثلاثة آلاف ومائة وخمسة وعشرون ريال وخمسون هللة",
				NumberToArabic.convertToArabic(new BigDecimal(3125.5)));
		NumberToArabic.currencyInfo = currency("ليرة", "قرش", true);
		// A feminine currency changes the number words, as 12013 shows.
		assertEquals("اثنا عشر ألفاً وثلاث عشرة ليرة",
				NumberToArabic.convertToArabic(new BigDecimal(12013)));
	}
}
