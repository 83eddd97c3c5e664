package obtaVik.Utillayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.zip.CRC32;

import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.CurrencyInfo;
import obtaVik.model.Pay;
import obtaVik.model.PrintedBill;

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

	// ---- printing: the pages that the print screens load from ObtaVik/index.html ----

	/** What a print shows, built once and then written out as a page. */
	private static class Doc {
		final String lang, logo;
		final ArrayList<String> header = new ArrayList<String>(), footer = new ArrayList<String>();
		final ArrayList<String[]> info = new ArrayList<String[]>(), rows = new ArrayList<String[]>(), totals = new ArrayList<String[]>();
		/** Table head, or null for none; the cells from the third on are figures. */
		String[] columns;

		Doc(String lang, String logo) {
			this.lang = lang;
			this.logo = logo;
		}

		String t(String ar, String en) {
			return "ar".equals(lang) ? ar : en;
		}

		/** A centred line over the table; a null or blank one is left out. */
		void head(String s) {
			if (s != null && s.trim().length() > 0)
				header.add(s);
		}

		/** A label and its value; an empty value leaves the line out. */
		void line(String ar, String en, Object value) {
			if (value != null && value.toString().trim().length() > 0)
				info.add(new String[]{t(ar, en), value.toString()});
		}

		void total(String ar, String en, double value) {
			totals.add(new String[]{t(ar, en), formatPrice(value)});
		}
	}

	/** The bill page for Epson (design 1) and the Android print service: full page width. */
	public static String genBillHtml(Context context, Bill bill, float EQU, String ImagePath, int padding, int padding_bottom, boolean NoRemain, boolean checkCustBalance, ArrayList<String> headerFooter, String firstPeriod, String endPeriod, String ContraAccID, String ID) {
		return billHtml(context, bill, EQU, ImagePath, padding, padding_bottom, NoRemain, checkCustBalance, headerFooter, firstPeriod, endPeriod, ContraAccID, ID, "100%", 16);
	}

	/** The bill page for the 58 mm Bixolon, Xprinter and PRO-V rolls. */
	public static String newBillHtml(Context context, Bill bill, float EQU, String ImagePath, int padding, int padding_bottom, boolean NoRemain, boolean checkCustBalance, ArrayList<String> headerFooter, String firstPeriod, String endPeriod, String ContraAccID, String ID) {
		return billHtml(context, bill, EQU, ImagePath, padding, padding_bottom, NoRemain, checkCustBalance, headerFooter, firstPeriod, endPeriod, ContraAccID, ID, "384px", 20);
	}

	/** The bill page for the Epson 80 mm roll (design 2). */
	public static String newBillHtmlEPSON(Context context, Bill bill, float EQU, String ImagePath, int padding, int padding_bottom, boolean NoRemain, boolean checkCustBalance, ArrayList<String> headerFooter, String firstPeriod, String endPeriod, String ContraAccID, String ID) {
		return billHtml(context, bill, EQU, ImagePath, padding, padding_bottom, NoRemain, checkCustBalance, headerFooter, firstPeriod, endPeriod, ContraAccID, ID, "576px", 24);
	}

	/** The voucher page for the 58 mm rolls. */
	public static String printHtmlPay(Context context, DatabaseController db, Pay pay, float curVal, String lang, String ImagePath, String ContraAccID, String newID) {
		return html(payDoc(db, pay, curVal, lang, ImagePath, ContraAccID, newID, prefs(context).getBoolean("customerNum", false)), "384px", 20, 0, 0);
	}

	/** The voucher page for the Epson 80 mm roll. */
	public static String printHtmlPayEPSON(Context context, DatabaseController db, Pay pay, float curVal, String lang, String ImagePath, String ContraAccID, String newID) {
		return html(payDoc(db, pay, curVal, lang, ImagePath, ContraAccID, newID, prefs(context).getBoolean("customerNum", false)), "576px", 24, 0, 0);
	}

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	private static String billHtml(Context context, Bill bill, float EQU, String ImagePath, int padding, int padding_bottom, boolean NoRemain, boolean checkCustBalance, ArrayList<String> headerFooter, String firstPeriod, String endPeriod, String ContraAccID, String custID, String width, int fontSize) {
		SharedPreferences prefs = prefs(context);
		Doc d = billDoc(DatabaseController.getInstance(context), bill, EQU, prefs.getString("language", "en"), ImagePath, NoRemain, checkCustBalance, headerFooter,
				firstPeriod, endPeriod, ContraAccID, custID, prefs.getInt("noNameDist", 0) != 1, prefs.getBoolean("fbouns", false), prefs.getBoolean("customerNum", false));
		return html(d, width, fontSize, padding, padding_bottom);
	}

	/**
	 * The bill with its items. Stored amounts are in the base currency, so they are divided by EQU
	 * (taken as 1 when 0); each item shows the quantity of the unit it was sold in. The remaining
	 * amount shows when showRemain is set: BillDetailActivity passes getNoRemainPriv(unit) == 0.
	 */
	private static Doc billDoc(DatabaseController db, Bill bill, float EQU, String lang, String ImagePath, boolean showRemain, boolean checkCustBalance, ArrayList<String> headerFooter, String firstPeriod, String endPeriod, String ContraAccID, String custID, boolean unitName, boolean bonus, boolean phone) {
		float rate = EQU == 0 ? 1 : EQU;
		Doc d = new Doc(lang, ImagePath);
		for (int i = 0; headerFooter != null && i < headerFooter.size(); i++)
			if (headerFooter.get(i) != null && headerFooter.get(i).trim().length() > 0)
				(i < 3 ? d.header : d.footer).add(headerFooter.get(i));
		if (unitName)
			d.head(db.getUnitName());
		d.head(db.getBillTypeName(bill.getBillTypeID(), lang));
		d.line("رقم الفاتورة", "Bill No.", Math.round(bill.getNumber()));
		d.line("التاريخ", "Date", bill.getDate());
		d.line("العميل", "Customer", bill.getAccCustName());
		if (phone)
			d.line("رقم الجوال", "Mobile", db.getCustomerMobileNumber(custID, lang));
		d.line("طريقة الدفع", "Payment", bill.getPayType() == 0 ? d.t("نقدي", "Cash") : d.t("آجل", "Credit"));
		d.line("العملة", "Currency", db.getCurName(bill.getCurrencyID(), lang));
		d.line("ملاحظات", "Notes", bill.getNotes());
		d.columns = withBonus(bonus ? d.t("البونص", "Bonus") : null, d.t("الصنف", "Item"), d.t("الوحدة", "Unit"), d.t("الكمية", "Qty"), d.t("السعر", "Price"), d.t("المجموع", "Total"));
		for (BillItem item : db.getBillItemForBill(bill.getID())) {
			int unit = item.getUnit();
			float qty = unit == 2 ? item.getQty2() : unit == 3 ? item.getQty3() : unit == 4 ? item.getQty4() : unit == 5 ? item.getQty5() : item.getQty1();
			float unitRate = db.getUnitRate(item.getMatID(), unit);
			double price = item.getPrice() / rate;
			String name = db.getMaterialName(item.getMatID(), lang);
			d.rows.add(withBonus(bonus ? formatQty(item.getBonus1() / (unitRate == 0 ? 1 : unitRate)) : null,
					name.isEmpty() ? db.getMaterialName(item.getMatID(), "ar") : name, db.getUnitName(item.getMatID(), unit),
					formatQty(qty), formatPrice(price), formatPrice(qty * price)));
		}
		d.total("إجمالي الأصناف", "Items total", bill.getTotalItem() / rate);
		if (bill.getTotalDisc() + bill.getItemDisc() != 0)
			d.total("الخصم", "Discount", (bill.getTotalDisc() + bill.getItemDisc()) / rate);
		if (bill.getTotalExtra() != 0)
			d.total("الإضافي", "Extra", bill.getTotalExtra() / rate);
		if (bill.getVAT() != 0)
			d.total("الضريبة", "VAT", bill.getVAT() / rate);
		d.total("الإجمالي", "Total", bill.getTotal() / rate);
		double paid = bill.getDebit() + bill.getCredit();
		d.total("المدفوع", "Paid", paid / rate);
		if (showRemain)
			d.total("المتبقي", "Remaining", (bill.getTotal() - paid) / rate);
		if (checkCustBalance)
			d.total("رصيد العميل", "Customer balance", custBalance(db, ContraAccID, custID, lang, firstPeriod, endPeriod) / rate);
		return d;
	}

	/** cells, with bonus put in before the price (column 3) unless it is null. */
	private static String[] withBonus(String bonus, String... cells) {
		if (bonus == null)
			return cells;
		ArrayList<String> row = new ArrayList<String>(Arrays.asList(cells));
		row.add(3, bonus);
		return row.toArray(new String[0]);
	}

	/** The voucher: the received-from or pay-to side follows the pay type, as on the voucher screens. */
	private static Doc payDoc(DatabaseController db, Pay pay, float curVal, String lang, String ImagePath, String ContraAccID, String custID, boolean phone) {
		boolean received = db.getPayFldDebit(pay.getPayTypeID()) == -1;
		double amount = (received ? pay.getCredit() : pay.getDebit()) / (curVal == 0 ? 1 : curVal);
		String currency = db.getCurName(pay.getCurrencyID(), lang);
		Doc d = new Doc(lang, ImagePath);
		d.head(db.getUnitName());
		d.head(db.getPayTypeName(pay.getPayTypeID(), lang));
		d.line("رقم السند", "Voucher No.", pay.getNumber());
		d.line("التاريخ", "Date", pay.getDate());
		d.line(received ? "استلمنا من" : "إدفعوا إلى", received ? "Received from" : "Pay to",
				db.getAccName(ContraAccID == null || ContraAccID.isEmpty() ? pay.getContraAccID() : ContraAccID, lang));
		if (phone)
			d.line("رقم الجوال", "Mobile", db.getCustomerMobileNumber(custID, lang));
		d.line("المبلغ", "Amount", formatPrice(amount) + " " + currency);
		CurrencyInfo info = new CurrencyInfo();
		info.setCurrencyName(currency);
		info.setCurrencyPartName(db.getCurPartName(pay.getCurrencyID(), lang));
		NumberToArabic.currencyInfo = info;
		BigDecimal words = new BigDecimal(amount);
		d.line("مبلغ وقدره", "The sum of", "ar".equals(lang) ? NumberToArabic.convertToArabic(words) : NumberToArabic.convertToEnglish(words));
		d.line("ملاحظات", "Notes", pay.getNotes());
		d.footer.add(d.t("التوقيع", "Signature") + " ......................");
		return d;
	}

	/**
	 * The account's balance over the period in the base currency, summed as the invoice and
	 * statement screens sum it (getCustBalance): the opening balance, then bills, their payments,
	 * vouchers and other movements; cash bills sit on both sides and cancel out.
	 */
	private static double custBalance(DatabaseController db, String accID, String custID, String lang, String firstPeriod, String endPeriod) {
		String[] currency = db.getCurrency(db.getAccCurrency(accID), lang).split("\t");
		float rate = currency.length > 1 && tryParseFloatf(currency[1]) != 0 ? tryParseFloatf(currency[1]) : 1;
		double balance = tryParseDouble(db.getOldBalance(custID)) / rate;
		for (String row : db.getBillsForCustomer(accID, lang, firstPeriod, endPeriod)) {
			String[] f = row.split("\t");
			if (tryParseInt(f[11]) != 0)
				balance += tryParseInt(f[10]) == -1 ? tryParseDouble(f[2]) : -tryParseDouble(f[2]);
		}
		for (String row : db.getBillPays(accID, firstPeriod, endPeriod)) {
			String[] f = row.split("\t");
			balance += tryParseDouble(f[1]) != 0 ? -tryParseDouble(f[1]) : tryParseDouble(f[2]);
		}
		for (String row : db.getPaymentForCustomer(accID, lang, firstPeriod, endPeriod)) {
			String[] f = row.split("\t");
			double value = tryParseDouble(f[1]) != 0 ? tryParseDouble(f[1]) : tryParseDouble(f[2]);
			balance += tryParseInt(f[7]) == -1 ? value : -value;
		}
		for (String row : db.getCustmerMovement(custID, lang, firstPeriod, endPeriod)) {
			String[] f = row.split("\t");
			balance += tryParseDouble(f[1]) - tryParseDouble(f[2]);
		}
		return balance;
	}

	/** The page that the WebView print paths load: width is the CSS width of the body. */
	private static String html(Doc d, String width, int fontSize, int padding, int padding_bottom) {
		StringBuilder h = new StringBuilder("<!DOCTYPE html>\n<html dir=\"").append("ar".equals(d.lang) ? "rtl" : "ltr")
				.append("\">\n<head>\n<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n<style type=\"text/css\">\n")
				.append("body {width: ").append(width).append("; margin: 0; padding: ").append(padding).append("px 0.3cm ").append(padding_bottom)
				.append("px 0.3cm; font-family: Tahoma, Arial; font-size: ").append(fontSize).append("px;}\n")
				.append("table {width: 100%; border-collapse: collapse; font-size: inherit;}\nth {border-bottom: 1px solid #000;}\n")
				.append("td, th {padding: 2px; text-align: start;}\n.c {text-align: center;}\n.n {text-align: end; white-space: nowrap;}\n")
				.append("img {display: block; margin: 0 auto; max-width: 100%;}\n</style>\n</head>\n<body>\n");
		if (d.logo != null && d.logo.length() > 0)
			h.append("<img src=\"").append(TextUtils.htmlEncode(d.logo)).append("\" alt=\"\">\n");
		for (String s : d.header)
			h.append("<div class=\"c\"><b>").append(TextUtils.htmlEncode(s)).append("</b></div>\n");
		table(h, null, d.info, 1);
		table(h, d.columns, d.rows, 2);
		table(h, null, d.totals, 1);
		for (String s : d.footer)
			h.append("<div class=\"c\">").append(TextUtils.htmlEncode(s)).append("</div>\n");
		return h.append("</body>\n</html>\n").toString();
	}

	private static void table(StringBuilder h, String[] head, ArrayList<String[]> rows, int numericFrom) {
		if (head == null && rows.isEmpty())
			return;
		h.append("<table>\n");
		if (head != null)
			cells(h, "th", head, numericFrom);
		for (String[] row : rows)
			cells(h, "td", row, numericFrom);
		h.append("</table>\n");
	}

	private static void cells(StringBuilder h, String tag, String[] row, int numericFrom) {
		h.append("<tr>");
		for (int i = 0; i < row.length; i++)
			h.append('<').append(tag).append(i >= numericFrom ? " class=\"n\">" : ">").append(TextUtils.htmlEncode(row[i])).append("</").append(tag).append('>');
		h.append("</tr>\n");
	}

	// ---- printing: the receipt image the Bluetooth screens print ----

	/** Width in dots of the receipt image (80 mm roll). */
	private static final int RECEIPT_WIDTH = 576;

	/**
	 * Makes the bill's receipt image for the Bluetooth print screens, which send PrintedBill.billPath
	 * to the printer. The unit's header and footer and its bonus privilege apply; amounts are shown
	 * in the bill's currency.
	 */
	public static void printBluetooth(DatabaseController db, String unitID, Bill bill, String lang, String ImagePath, String custID) {
		Doc d = billDoc(db, bill, bill.getCurrencyVal(), lang, ImagePath, db.getNoRemainPriv(unitID) == 0, false, db.getHeaderFooter(unitID), "", "", "", custID,
				true, db.getHideBonusPriv(unitID) == 0, false);
		handOn(d, String.valueOf(Math.round(bill.getNumber())));
	}

	/** Makes the voucher's receipt image for the Bluetooth print screens (PrintedBill.billPath). */
	public static void printBluetoothPay(DatabaseController db, Pay pay, String lang, String ImagePath) {
		handOn(payDoc(db, pay, pay.getCurrencyVal(), lang, ImagePath, "", "", false), String.valueOf(pay.getNumber()));
	}

	/**
	 * Makes the account statement's receipt image for the Bluetooth print screens from the rows that
	 * MovementActivity shows: data rows, then the totals row, then a blank row (left out).
	 */
	public static void printBluetoothEntries(DatabaseController db, String[] rowKeys, Context context, String currencyTitle, String custName, String openingBalance, String[] dates, String[] titles, String[] debits, String[] credits, String curBalanceText, String ImagePath, String firstPeriod, String endPeriod) {
		Doc d = new Doc(prefs(context).getString("language", "en"), ImagePath);
		d.head(db.getUnitName());
		d.head(d.t("كشف حساب", "Account statement"));
		d.head(currencyTitle);
		d.head(openingBalance);
		d.line("العميل", "Customer", custName);
		d.line("الفترة", "Period", firstPeriod + " - " + endPeriod);
		d.columns = new String[]{d.t("البيان", "Description"), d.t("التاريخ", "Date"), d.t("مدين", "Debit"), d.t("دائن", "Credit")};
		for (int i = 0; i < titles.length - 1; i++)
			d.rows.add(new String[]{titles[i] == null ? "" : titles[i], dates[i] == null ? "" : dates[i], amount(debits[i]), amount(credits[i])});
		d.footer.add(curBalanceText == null ? "" : curBalanceText);
		handOn(d, "");
	}

	/** A statement cell: empty for "" and zero, as the statement page shows them. */
	private static String amount(String s) {
		return s == null || tryParseDouble(s) == 0 ? "" : s;
	}

	/**
	 * Draws the receipt, saves it as ObtaVik/invImg.jpg on external storage (the file PrintActivity
	 * shows) and hands it to the print screens through PrintedBill (billPath is what they send to the
	 * printer; the text lines are there too). Sending is theirs: nothing here opens a Bluetooth connection.
	 */
	private static void handOn(Doc d, String number) {
		ArrayList<String[]> lines = new ArrayList<String[]>();
		ArrayList<String> header = new ArrayList<String>(), body = new ArrayList<String>(), totals = new ArrayList<String>();
		for (String s : d.header)
			lines.add(new String[]{s});
		for (String[] l : d.info) {
			lines.add(l);
			header.add(l[1].trim().length() > 0 ? l[0] + ": " + l[1] : l[0]);
		}
		if (d.columns != null) {
			lines.add(null);
			receiptRow(lines, d.columns, "ar".equals(d.lang));
			lines.add(null);
		}
		for (String[] row : d.rows)
			body.add(TextUtils.join("  ", receiptRow(lines, row, "ar".equals(d.lang))));
		lines.add(null);
		for (String[] l : d.totals) {
			lines.add(l);
			totals.add(l[0] + ": " + l[1]);
		}
		for (String s : d.footer)
			lines.add(new String[]{s});
		PrintedBill.Bill = drawReceipt(d, lines);
		PrintedBill.header = header.toArray(new String[0]);
		PrintedBill.body = body.toArray(new String[0]);
		PrintedBill.totals = totals.toArray(new String[0]);
		PrintedBill.footer = d.footer.toArray(new String[0]);
		PrintedBill.billNumber = number;
		PrintedBill.logoPath = d.logo;
		PrintedBill.language = d.lang;
		PrintedBill.billPath = null;
		File file = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", "invImg.jpg");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			PrintedBill.Bill.compress(Bitmap.CompressFormat.JPEG, 100, out);
			PrintedBill.billPath = file.getPath();
		} catch (IOException e) {
			Log.e("Utility", "receipt image not saved: " + e);
		}
	}

	/**
	 * A table row on a narrow roll: the first cell on its own line, the rest under it, the last cell
	 * at the end. In Arabic a right-to-left mark before each cell keeps the cells in column order.
	 */
	private static String[] receiptRow(ArrayList<String[]> lines, String[] row, boolean rtl) {
		lines.add(new String[]{row[0], ""});
		String mark = rtl ? "\u200F" : "";
		lines.add(new String[]{mark + TextUtils.join("  " + mark, java.util.Arrays.copyOfRange(row, 1, row.length - 1)), row[row.length - 1]});
		return row;
	}

	/**
	 * lines: {text} centred, {start, end} at the two sides (right to left in Arabic), null a rule.
	 * A line too wide for the roll is broken at spaces, its end part on lines of its own.
	 */
	private static Bitmap drawReceipt(Doc d, ArrayList<String[]> lines) {
		TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		paint.setTextSize(24);
		int lineHeight = 32, margin = 8;
		float width = RECEIPT_WIDTH - 2 * margin;
		ArrayList<String[]> fitted = new ArrayList<String[]>();
		for (String[] l : lines) {
			if (l == null || paint.measureText(TextUtils.join("    ", l)) <= width)
				fitted.add(l);
			else if (l.length == 1)
				for (String s : wrap(paint, l[0], width))
					fitted.add(new String[]{s});
			else {
				for (String s : wrap(paint, l[0], width))
					fitted.add(new String[]{s, ""});
				for (String s : l[1].isEmpty() ? new ArrayList<String>() : wrap(paint, l[1], width))
					fitted.add(new String[]{"", s});
			}
		}
		Bitmap logo = d.logo == null || d.logo.isEmpty() ? null : BitmapFactory.decodeFile(d.logo);
		int logoHeight = logo == null || logo.getWidth() == 0 ? 0 : Math.min(160, logo.getHeight() * RECEIPT_WIDTH / logo.getWidth());
		Bitmap bitmap = Bitmap.createBitmap(RECEIPT_WIDTH, logoHeight + fitted.size() * lineHeight + 2 * margin, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (logoHeight > 0) {
			int logoWidth = logoHeight * logo.getWidth() / logo.getHeight();
			canvas.drawBitmap(Bitmap.createScaledBitmap(logo, logoWidth, logoHeight, true), (RECEIPT_WIDTH - logoWidth) / 2f, margin, paint);
		}
		boolean rtl = "ar".equals(d.lang);
		float y = margin + logoHeight;
		for (String[] l : fitted) {
			y += lineHeight;
			if (l == null) {
				canvas.drawLine(margin, y - lineHeight / 2f, RECEIPT_WIDTH - margin, y - lineHeight / 2f, paint);
			} else if (l.length == 1) {
				paint.setTextAlign(Paint.Align.CENTER);
				canvas.drawText(l[0], RECEIPT_WIDTH / 2f, y - 8, paint);
			} else {
				paint.setTextAlign(rtl ? Paint.Align.RIGHT : Paint.Align.LEFT);
				canvas.drawText(l[0], rtl ? RECEIPT_WIDTH - margin : margin, y - 8, paint);
				paint.setTextAlign(rtl ? Paint.Align.LEFT : Paint.Align.RIGHT);
				canvas.drawText(l[1], rtl ? margin : RECEIPT_WIDTH - margin, y - 8, paint);
			}
		}
		return bitmap;
	}

	private static ArrayList<String> wrap(TextPaint paint, String text, float width) {
		ArrayList<String> out = new ArrayList<String>();
		String line = "";
		for (String word : text.split(" ")) {
			String next = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && paint.measureText(next) > width) {
				out.add(line);
				line = word;
			} else
				line = next;
		}
		out.add(line);
		return out;
	}
}
