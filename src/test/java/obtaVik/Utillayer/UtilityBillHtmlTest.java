/*
 * Renders a bill and a receipt to HTML through Utility.genBillHtml and Utility.printHtmlPay and
 * checks exact table cells in each page. The @Before step stores a unit with header and footer, a
 * receipt pay type, USD at rate 2 and two materials through getSettingFromWeb. It then fixes
 * Utility's formats before each test saves a bill or builds a Pay.
 */
package obtaVik.Utillayer;

import static obtaVik.TestData.list;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import obtaVik.TestData;
import obtaVik.model.*;

@RunWith(RobolectricTestRunner.class)
public class UtilityBillHtmlTest {

	private DatabaseController db;

	/** TestData (account A1 of Corner shop, sale type SALE), downloaded again with a header and footer, a receipt type, a currency at rate 2 and two materials. */
	@Before
	public void download() {
		db = TestData.download();
		DistUnit unit = new DistUnit();
		unit.setID("U1");
		unit.setName("Van 1");
		unit.setHeader("Shop A");
		unit.setFooter("Thanks");
		PayType rec = new PayType();
		rec.setID("REC");
		rec.setFldDebit(-1);
		Currency usd = new Currency("USD", 1, "دولار", "Dollar", "$", "سنت", "Cent", 100, 2);
		db.getSettingFromWeb(unit, null, null, null, null, list(rec), null, null, list(usd), null,
				list(material("M1", "Cola", "piece", "box", 12), material("M2", "Water", "bottle", null, 0)), null,
				null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null, null);
		// Prices get two decimals and quantities none, so the page shows quantities 2 and 3 and
		// prices such as 30.00.
		Utility.setFormat(2, 0);
	}

	private static Material material(String id, String name, String unit1, String unit2, float rate2) {
		Material m = new Material();
		m.setID(id);
		m.setLatinName(name);
		m.setUnit1(unit1);
		m.setUnit2(unit2);
		m.setUnit2Rate(rate2);
		return m;
	}

	/** An item as the invoice saves it: Qty1 in unit 1, the entered quantity in its unit's column, amounts times the rate. */
	private void item(int n, String matID, int unit, float qty, float rate, float price) {
		BillItem i = new BillItem();
		i.setID("I" + n);
		i.setMnrBillID("B1");
		i.setNumber(n);
		i.setMatID(matID);
		i.setUnit(unit);
		// Qty1 is in unit 1: 2 boxes of 12 give 24.
		i.setQty1(qty * rate);
		if (unit == 2)
			i.setQty2(qty);
		// The stored price is in the bill's rate-2 amount; the page divides it back, so 60 shows
		// as 30.00.
		i.setPrice(price * 2);
		db.createBillItem(i);
	}

	@Test
	public void billPageShowsItemsInTheirUnitAndAmountsInTheBillCurrency() {
		Bill bill = new Bill();
		bill.setID("B1");
		bill.setNumber(7);
		bill.setBillTypeID("SALE");
		bill.setCurrencyID("USD");
		bill.setCurrencyVal(2);
		// 129 = (2 × 30 + 3 × 1.5) × 2. It is shown as a total of 64.50, and a debit of 100 shows
		// as 50.00 paid, leaving 14.50.
		bill.setTotalItem(129);
		bill.setTotal(129);
		bill.setDebit(100);
		db.createBill(bill);
		item(1, "M1", 2, 2, 12, 30);
		item(2, "M2", 1, 3, 1, 1.5f);

		String html = Utility.genBillHtml(RuntimeEnvironment.getApplication(), db.getBill("B1"), 2, "", 0, 0, true, false,
				db.getHeaderFooter("U1"), "", "", "A1", "C1");
		for (String part : new String[]{"<b>Shop A</b>", "<b>Van 1</b>", "<b>Sale</b>", "<td>Bill No.</td><td class=\"n\">7</td>",
				"<td>Cola</td><td>box</td><td class=\"n\">2</td><td class=\"n\">30.00</td><td class=\"n\">60.00</td>",
				"<td>Water</td><td>bottle</td><td class=\"n\">3</td><td class=\"n\">1.50</td><td class=\"n\">4.50</td>",
				"<td>Total</td><td class=\"n\">64.50</td>", "<td>Paid</td><td class=\"n\">50.00</td>",
				"<td>Remaining</td><td class=\"n\">14.50</td>", "Thanks"})
			assertTrue(part, html.contains(part));
	}

	@Test
	public void receiptPageShowsTheAmountInWords() {
		// The amount 251 at rate 2 is shown as 125.50 and also written out in Arabic words.
		Pay pay = new Pay("P1", 3, "2024/01/01 10:00:00", "", "USD", 2, "REC", "A", null, "", "", "A1", "", 0, 251, 0);
		String html = Utility.printHtmlPay(RuntimeEnvironment.getApplication(), db, pay, 2, "ar", "", "", "");
		assertTrue(html, html.contains("<td>استلمنا من</td><td class=\"n\">Corner shop</td>"));
		assertTrue(html, html.contains("125.50 دولار"));
		assertTrue(html, html.contains("مائة وخمسة وعشرون دولار وخمسون سنت"));
	}
}
