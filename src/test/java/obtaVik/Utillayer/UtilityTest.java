/*
 * Checks Utility's static parsers, number formats and rounding. setFormat and setpriceFloat change
 * shared static decimals, so later calls follow the last setting.
 */
package obtaVik.Utillayer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilityTest {

	@Test
	public void parsersGiveZeroForBadInput() {
		assertEquals(0, Utility.tryParseDouble(""), 0);
		assertEquals(0, Utility.tryParseDouble(null), 0);
		// A comma decimal is not accepted and gives 0, not 12.5.
		assertEquals(0, Utility.tryParseFloatf("12,5"), 0);
		assertEquals(0, Utility.tryParseInt("3.5"), 0);
		assertEquals(12.5, Utility.tryParseDouble(" 12.5 "), 0);
	}

	@Test
	public void formatsUseTheSetDecimalsAndParseBack() {
		Utility.setFormat(2, 3);
		assertEquals("1234.50", Utility.formatPrice(1234.5));
		assertEquals(1234.5, Utility.tryParseDouble(Utility.customFormatPrice(1234.5)), 0);
		assertEquals("0.00", Utility.formatPrice(-0.001));
		assertEquals("2.500", Utility.formatQty(2.5f));
		assertEquals("1000000.000", Utility.customFormatQty(1000000f));
		// With no price decimals, 40 stays 40 and 2.5 formats as "3".
		Utility.setpriceFloat(0);
		assertEquals(40f, Float.parseFloat(Utility.formatPrice2(150f / 3.75f)), 0);
		assertEquals("3", Utility.formatPrice(2.5));
	}

	@Test
	public void roundsTotalsToTheMultiple() {
		// With multiple 5, mode 1 raises 201 to 205 and mode 2 lowers 204.9 to 200. Mode 0 with
		// multiple 1 takes 99.7 to 100, and a multiple of 0 leaves 200.9 unchanged.
		assertEquals(200.9, Utility.roundToMultipleOf(200.9, 0, 0), 0);
		assertEquals(100, Utility.roundToMultipleOf(99.7, 1, 0), 0);
		assertEquals(205, Utility.roundToMultipleOf(201, 5, 1), 0);
		assertEquals(200, Utility.roundToMultipleOf(204.9, 5, 2), 0);
	}
}
