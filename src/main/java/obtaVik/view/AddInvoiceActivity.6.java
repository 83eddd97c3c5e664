package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import com.obtavik.R;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;

/**
 * Invoice entry screen with ten fixed rows. Row state lives in static arrays indexed by row
 * number, so it is shared by every instance of this activity.
 */
public class AddInvoiceActivity extends Activity implements View.OnClickListener {
    DatabaseController db;
    /**
     * Every per-row array has ten slots indexed by the same row number. Loops use _names.length as
     * the bound for all of them.
     */
    static String[] mIDs = new String[10];
    /**
     * prisCheck is true while a row's price field is open for typing. It is set false when the row
     * is cleared.
     */
    static boolean[] prisCheck = new boolean[10];
    static String[] mUnits = new String[10];
    static String[] mUnitNames = new String[10];
    static SnStruct[] snData = new SnStruct[10];
    static EditText[] _names = new EditText[10];
    static EditText[] _qtys = new EditText[10];
    static EditText[] _pris = new EditText[10];
    static EditText[] _totals = new EditText[10];
    static EditText[] _products = new EditText[10];
    static EditText[] _expires = new EditText[10];
    static EditText[] _bonuses = new EditText[10];
    static EditText[] _classes = new EditText[10];
    static EditText[] _VATs = new EditText[10];
    static EditText[] _Discountss = new EditText[10];
    static EditText[] _DiscountPers = new EditText[10];
    static EditText[] _Extras = new EditText[10];
    static EditText[] _ExtraPers = new EditText[10];
    static Button[] _unit = new Button[10];
    /**
     * defPrice holds the row's default price text, or "" when none was found.
     */
    static String[] defPrice = new String[10];
    /**
     * Stays -1 until findMaterial picks a row.
     */
    static int index = -1;
    static String lang = "en";
    static String ID, payTypeID, ContraAccID;
    static boolean showProductDate = false;
    static boolean showExpireDate = false;
    static boolean showBonus = false;
    static boolean showClass = false;
    static boolean showVAT = false;
    static boolean showUnit = false;
    public static boolean showTTC = false;
    static boolean showDiscountitem = false;
    static boolean showExtraitem = false;

    static boolean enableDiscountTotal = false;
    static boolean enableExtraTotal = false;
    static boolean showTotalQty = false;
    static boolean allowChangeSellPrice = false;
    static float EQ = 0;

    static TextView tvTotalItem, tvTotal, tvTVAT;

    static EditText tvDisc, tvExtra, tvTotalDisc, tvTotalExtra;
    private static float value;
    private static boolean matNegative;
    static int payIndex = 0;
    public ArrayList<Integer> checkPrice = new ArrayList<Integer>();
    int textlength = 0;
    ////////  find mat dialog/////////
    String[] mName, tmIDs, tmUnit, listQty, listPrice, listPrices;
    private String[] result;
    private AlertDialog myalertDialog = null;
    HorizontalScrollView horizontalScrollView;
    private ArrayList<String> array_sort, array_id, array_unit, array_qty, array_price;
    private ArrayList<String[]> array_price_new;
    static int MinPriceNum = 0;
    float totalVAT = 0;
    public int Security = -1;
    public int owedIsCheck = -1;

    float discRate = 0;

    int precision, rounding;
    TextView totalqty_val;

    /**
     * Holds a material id and a list of strings for one row. A fresh one is made every time the
     * row's material changes or is cleared.
     */
    class SnStruct {
        String MatID;
        ArrayList<String> data;

        public SnStruct() {
            this.MatID = "";
            this.data = new ArrayList<String>();
        }
    }

    /**
     * Looks up materials matching txt for row id. No match empties the row name. One match fills
     * the row at once with unit, price, VAT, bonus, stock check and totals. Several matches open a
     * searchable pick list. Every mIDs slot and every row field must already exist, because the
     * loops touch all ten rows.
     */
    private void findMaterial(String txt, int id) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int priceFloat = preferences.getInt("priceFloat", 0);
        int qtyFloat = preferences.getInt("qtyFloat", 0);
        Utility.setFormat(priceFloat, qtyFloat);
        Utility.setpriceFloat(preferences.getInt("qtyFloat", 0));
        Utility.setpriceFloat(preferences.getInt("priceFloat", 0));
        // index records the row being filled. The dialog listeners below read it later, after
        // findMaterial has returned.
        index = id;
        ArrayList<String> list = new ArrayList<String>();
        list = db.getAllMaterial(txt.toLowerCase(), lang);
        // With no match only the typed name is emptied. The row's id, price and unit are left as
        // they were.
        if (list.isEmpty()) {
            _names[id].setText("");
        } else if (list.size() == 1) {
            // Each material entry is tab-separated as id, name, unit code. With a single match the
            // row is filled at once.
            mIDs[index] = list.get(0).split("\t")[0];
            snData[index] = new SnStruct();
            snData[index].MatID = mIDs[index];
            UpdateSnBtnStatus(index);
            String m = list.get(0).split("\t")[1];

            // This is only a warning, and the row is filled anyway. The row's own current text is
            // part of the scan, so a row already showing the found name also triggers it.
            for (int i = 0; i < _names.length; i++) {
                String mat = _names[i].getText().toString();
                if (mat.equals(m)) {
                    Toast t = Toast.makeText(this,
                            R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                    t.setGravity(Gravity.CENTER, 0, 0);
                    t.show();
                }
            }
            _names[index].setText(m);
            Editable etext = _names[index].getText();
            Selection.setSelection(etext, etext.length());
            int unitCode = Utility.tryParseInt(list.get(0).split("\t")[2]);
            mUnits[index] = String.valueOf(unitCode);
            mUnitNames[index] = db.getUnitName(mIDs[index], unitCode);
            if (showUnit) {
                _unit[index].setText(mUnitNames[index]);
            }
            // When units are shown and the material has only one unit, the unit button is
            // disabled.
            if (db.getAllUnit(mIDs[index]).size() == 1 && showUnit) {
                _unit[index].setEnabled(false);
            }
            ArrayList<Float> unitPrices = new ArrayList<Float>();
            unitPrices = db.getUnitPrices(mIDs[index], unitCode);
            float price = 0.0f;
            // the customer's price type wins; without one the bill type's default price is used
            int type = db.getPriceType(ID);
            if (type == 0) {
                int type_bill = db.getDefaultBillPriceType(payTypeID);
                // A bill price type above 12 falls back to 0. That leaves the price at zero, so
                // the field opens for typing and the minimum price is tried below.
                if (type_bill > 12)
                    type_bill = 0;

                if (type_bill <= 0) {
                    _pris[index].setEnabled(true);
                    prisCheck[index] = true;
                } else if (type_bill > 9) {
                    // Price types above 9 read one slot lower, because type 9 is the customer's
                    // last price and has no column of its own in the unit price list. Type 10
                    // reads index 8 and type 12 reads index 10, while types 1 to 8 read index 0 to
                    // 7.
                    price = unitPrices.get(type_bill - 1 - 1).floatValue();
                } else if (type_bill == 9) {
                    CustPrice custPrice = new CustPrice(db);
                    // Type 9 takes the customer's last price for this material. It is multiplied
                    // by the unit rate only when the chosen unit code is above 1.
                    price = custPrice.getCustLastPrice(ID, mIDs[index]);

                    if (unitCode > 1) {
                        float rate = db.getUnitRate(mIDs[index], unitCode);
                        price *= rate;
                    }
                } else
                    price = unitPrices.get(type_bill - 1).floatValue();

            } else {

                // The customer's own price type is not clamped like the bill type. Types above 9
                // skip a slot the same way: type 10 reads index 8.
                if (type > 9)
                    price = unitPrices.get(type - 1 - 1).floatValue();
                else if (type == 9) {
                    CustPrice custPrice = new CustPrice(db);
                    price = custPrice.getCustLastPrice(ID, mIDs[index]);

                    if (unitCode > 1) {

                        float rate = db.getUnitRate(mIDs[index], unitCode);
                        price *= rate;
                    }
                } else
                    price = unitPrices.get(type - 1).floatValue();
            }
            // A zero price, from a manual price type or an empty list price, leaves the price
            // field editable. The field then falls back to the material's minimum price if that is
            // above zero.
            if (price == 0) {
                _pris[index].setEnabled(true);
                prisCheck[index] = true;
                defPrice[index] = "";
                _pris[index].setSelectAllOnFocus(true);

                // index is a static field read when the click happens, so the field selected is
                // the one for whatever row index points to at that moment.
                _pris[index].setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        _pris[index].selectAll();

                    }

                });

                // With no list price, the minimum price becomes the row's default price, after
                // being divided by EQ.
                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                EQ *= 1.00f;
                minPrice /= EQ;
                if (minPrice > 0) {
                    _pris[index].setText(String.valueOf(minPrice));
                    defPrice[index] = String.valueOf(minPrice);
                    // Row and invoice totals are recalculated only when a quantity is already
                    // typed. An empty quantity leaves every total as it was.
                    if (!_qtys[index].getText().toString().equals("")) {
                        _totals[index].setText(Utility.formatPrice(
                                Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                        // Plain VAT is charged on top of the row total: a total of 200 at 15
                        // percent gives 30.
                        if (showVAT)
                            _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        if (showTTC) {
                            // In TTC mode the row total already includes tax, so the tax is taken
                            // back out of it. With VAT 15 and a total of 230, tva is 1.15, 230 /
                            // 1.15 = 200, and 200 * 15 / 100 = 30. When both flags are on, this
                            // overwrites the plain VAT written just above.
                            double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                            _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        }
                        float Total = 0f;
                        // The subtotal is summed over all ten rows from the text in each total
                        // field. Empty fields are skipped, and the formatting of each total feeds
                        // straight into the sum.
                        for (int k = 0; k < _names.length; k++) {
                            if (!_totals[k].getText().toString().equals(""))
                                Total += Utility.tryParseDouble(_totals[k].getText().toString());
                        }

                        tvTotalItem.setText(customFormatPrice(Total) + "");
                        totalVAT = 0;
                        // totalVAT is reset and summed again only when showVAT is on. In TTC-only
                        // mode it stays 0 and adds nothing to the totals below.
                        if (showVAT) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_VATs[k].getText().toString().equals(""))
                                    totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                            }
                        }
                        // In TTC mode the tax is already inside the row totals, so the separate
                        // VAT figure is blanked and totalVAT is left out of tvTotal and
                        // tvTotalExtra.
                        if (showTTC)
                            tvTVAT.setText("");
                        else
                            tvTVAT.setText("" + customFormatPrice(totalVAT));

                        double totalDisc, totalExtra;
                        EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                        // The invoice discount and extra fields are enabled or locked again on
                        // every recalculation, following the two enable flags.
                        disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                        EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                        extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                        // The invoice discount and extra fields are percentages of the subtotal:
                        // 10 against a subtotal of 200 gives 20. An empty field counts as 0.
                        if (disc_val.getText().toString().equals(""))
                            totalDisc = 0.0;
                        else
                            totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                        if (extra_val.getText().toString().equals(""))
                            totalExtra = 0.0;
                        else
                            totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                        // discRate is capped at value before it is taken off the net total below.
                        if (discRate > value) {
                            discRate = value;
                        }
                        double D = 0;
                        // Per-row discount and extra fields hold amounts, not percentages. They
                        // are summed as they stand, and only when their columns are shown.
                        if (showDiscountitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Discountss[k].getText().toString().equals(""))
                                    D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                            }
                        }
                        double E = 0;
                        if (showExtraitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Extras[k].getText().toString().equals(""))
                                    E += Utility.tryParseDouble(_Extras[k].getText().toString());
                            }
                        }
                        tvDisc.setText(customFormatPrice(totalDisc) + "");
                        tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                        tvExtra.setText(customFormatPrice(totalExtra) + "");
                        // Net total = subtotal + invoice extra + VAT - invoice discount - row
                        // discounts + row extras. With 200, 0, 30, 20, 5 and 0 that is 205. TTC
                        // mode drops the VAT term.
                        if (showTTC)
                            tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                        else
                            tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                        // Outside TTC mode tvTotalExtra also carries the VAT, so it sums every
                        // addition to the subtotal.
                        if (showTTC)
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                        else
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                        // round the net total and book the rounding difference as extra or discount
                        double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                        // totAll is read back from the text just written to tvTotal, so it works
                        // on the formatted figure. discRate then comes off as a percentage: 205 at
                        // 2 percent gives 200.9.
                        double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                        final double diff = (totAll - roundedResult);

                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                        // diff is what the rounding took away. If 200.9 were rounded to 200, diff
                        // is 0.9 and is added to the discount. If it were rounded to 201, diff is
                        // -0.1 and 0.1 is added to the extra. A diff of exactly 0 takes the
                        // discount branch and adds nothing.
                        if (diff < 0) {
                            // tvExtra and tvTotalExtra are parsed from their own text and
                            // increased, so they must already hold this pass's values from the
                            // lines above.
                            tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                        } else {
                            tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                        }
                        // tvTotal is overwritten last with the rounded figure. The rounding step
                        // reads the unrounded text first, so this order has to be kept.
                        tvTotal.setText(customFormatPrice(roundedResult) + "");

                        // Unless sell prices may change, the row total field is locked once the
                        // row has a price.
                        if (!allowChangeSellPrice)

                            _totals[index].setEnabled(false);
                    }
                }

                // Stock is checked only when matNegative is false, getBillTypeInOut is true for
                // the bill type and getbAutoPost returns 1. Stock of zero or less then takes the
                // material off the row.
                int billInOut = db.getbAutoPost(payTypeID);
                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1
                        && db.getMaterialQuantity(mIDs[index], unitCode) <= 0) {
                    // not enough stock: clear the row
                    Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                    // The clear resets the name, id, price, unit and SnStruct. Quantity, row total
                    // and the invoice sums keep their values.
                    _names[index].setText("");
                    mIDs[index] = "";
                    // snData is rebuilt with the now empty id before UpdateSnBtnStatus runs, so
                    // the row's SnStruct always carries the same id as mIDs.
                    snData[index] = new SnStruct();
                    snData[index].MatID = mIDs[index];
                    UpdateSnBtnStatus(index);
                    _pris[index].setText("");
                    prisCheck[index] = false;
                    mUnits[index] = "";
                    mUnitNames[index] = "";
                    if (showUnit)
                        _unit[index].setText("");
                }
            } else {
                // A priced row's field is opened for typing only when sell price changes are
                // allowed.
                if (allowChangeSellPrice) {
                    _pris[index].setEnabled(true);
                    prisCheck[index] = true;
                }
                TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                // The shown price is the list price divided by the rate in ItextEqu, while
                // defPrice keeps the undivided price. A price of 150 at a rate of 1.5 shows 100
                // and stores "150".
                _pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                String price_new = Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString()));
                Log.e("price price ", "" + price);
                Log.e("price price ", "" + rateTxt.getText().toString());
                Log.e("price price ", "" + price_new);
                defPrice[index] = Utility.formatPrice(price);

                // With a quantity present, the row total is quantity times the shown price, and
                // the invoice totals below are rebuilt from all ten rows.
                if (!_qtys[index].getText().toString().equals("")) {
                    _totals[index].setText(Utility.formatPrice(
                            Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                    if (showVAT)
                        _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    if (showTTC) {
                        double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                        _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    }
                    float Total = 0f;
                    for (int k = 0; k < _names.length; k++) {
                        if (!_totals[k].getText().toString().equals(""))
                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                    }


                    tvTotalItem.setText(customFormatPrice(Total) + "");
                    totalVAT = 0;
                    if (showVAT) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_VATs[k].getText().toString().equals(""))
                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                        }
                    }
                    if (showTTC)
                        tvTVAT.setText("");
                    else
                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                    double totalDisc, totalExtra;
                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                    if (disc_val.getText().toString().equals(""))
                        totalDisc = 0.0;
                    else
                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                    if (extra_val.getText().toString().equals(""))
                        totalExtra = 0.0;
                    else
                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                    if (discRate > value) {
                        discRate = value;
                    }
                    double D = 0;
                    if (showDiscountitem) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_Discountss[k].getText().toString().equals(""))
                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                        }
                    }
                    double E = 0;
                    if (showExtraitem) {
                        for (int k = 0; k < _names.length; k++) {
                            if (!_Extras[k].getText().toString().equals(""))
                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                        }
                    }
                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                    tvExtra.setText(customFormatPrice(totalExtra) + "");
                    if (showTTC)
                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                    else
                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                    if (showTTC)
                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                    else
                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");


                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                    final double diff = (totAll - roundedResult);

                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                    if (diff < 0) {
                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                    } else {
                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                    }
                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                }

                // The minimum price is divided by EQ and compared with the shown price. A lower
                // shown price is raised to the minimum, defPrice follows it, and the totals are
                // rebuilt.
                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                EQ *= 1.00f;
                minPrice /= EQ;
                if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
                    _pris[index].setText(String.valueOf(minPrice));
                    defPrice[index] = String.valueOf(minPrice);
                    if (!_qtys[index].getText().toString().equals("")) {
                        _totals[index].setText(Utility.formatPrice(
                                Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                        if (showVAT)
                            _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        if (showTTC) {
                            double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                            _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                        }


                        float Total = 0f;
                        for (int k = 0; k < _names.length; k++) {
                            if (!_totals[k].getText().toString().equals(""))
                                Total += Utility.tryParseDouble(_totals[k].getText().toString());
                        }

                        tvTotalItem.setText(customFormatPrice(Total) + "");
                        totalVAT = 0;
                        if (showVAT) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_VATs[k].getText().toString().equals(""))
                                    totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                            }
                        }

                        if (showTTC)
                            tvTVAT.setText("");
                        else
                            tvTVAT.setText("" + customFormatPrice(totalVAT));

                        double totalDisc, totalExtra;
                        EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                        disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                        EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                        extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                        if (disc_val.getText().toString().equals(""))
                            totalDisc = 0.0;
                        else
                            totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                        if (extra_val.getText().toString().equals(""))
                            totalExtra = 0.0;
                        else
                            totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                        if (discRate > value) {
                            discRate = value;
                        }
                        double D = 0;
                        if (showDiscountitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Discountss[k].getText().toString().equals(""))
                                    D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                            }
                        }
                        double E = 0;
                        if (showExtraitem) {
                            for (int k = 0; k < _names.length; k++) {
                                if (!_Extras[k].getText().toString().equals(""))
                                    E += Utility.tryParseDouble(_Extras[k].getText().toString());
                            }
                        }
                        tvDisc.setText(customFormatPrice(totalDisc) + "");
                        tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");
                        tvExtra.setText(customFormatPrice(totalExtra) + "");
                        if (showTTC)
                            tvTotal.setText(customFormatPrice((double) Total + totalExtra - totalDisc - D + E) + "");
                        else
                            tvTotal.setText(customFormatPrice((double) Total + totalExtra + (double) totalVAT - totalDisc - D + E) + "");
                        if (showTTC)
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                        else
                            tvTotalExtra.setText(customFormatPrice(totalExtra + E + (double) totalVAT) + "");

                        double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                        double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                        final double diff = (totAll - roundedResult);

                        PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                        if (diff < 0) {
                            tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");

                        } else {
                            tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                            tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                        }

                        tvTotal.setText(customFormatPrice(roundedResult) + "");
                    }
                }


                // The row total is computed once more from the final price, after any raise to the
                // minimum.
                if (!_qtys[index].getText().toString().equals("")) {
                    _totals[index].setText(Utility.formatPrice(
                            Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));

                    if (showVAT)
                        _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    if (showTTC) {
                        double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                        _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                    }


                    float My_Qty = 0f, _ret = 0f;
                    if (showBonus) {
                        float Total = db.getMateialBonusTo(mIDs[index]);
                        float Qty = db.getMateialBounusQty(mIDs[index]);
                        My_Qty = Utility.tryParseFloatf(_qtys[index].getText().toString());
                        // Bonus = bonus quantity * typed quantity / bonus-to quantity, shown cut
                        // to a whole number. A bonus of 1 per 12 with 30 typed gives 2.5, shown as
                        // 2.
                        _ret = (Qty * My_Qty) / Total;
                        _bonuses[index].setText((int) _ret + "");
                    }
                    if (showBonus) {
                        // quantity plus bonus has to be in stock
                        float needed = _ret + My_Qty;
                        int billInOut = db.getbAutoPost(payTypeID);
                        if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                            // This test uses the uncut bonus, and stock equal to quantity plus
                            // bonus still fails. With 30 typed and 2.5 bonus, stock must be above
                            // 32.5.
                            if (db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= needed) {
                                Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                _names[index].setText("");
                                mIDs[index] = "";
                                snData[index] = new SnStruct();
                                snData[index].MatID = mIDs[index];
                                UpdateSnBtnStatus(index);
                                _pris[index].setText("");
                                prisCheck[index] = false;
                                mUnits[index] = "";
                                mUnitNames[index] = "";
                                if (showUnit)
                                    _unit[index].setText("");
                            }
                        }
                    }
                }

                // This last check runs for every priced row. A row already cleared by the bonus
                // check has an empty id and is skipped.
                int billInOut = db.getbAutoPost(payTypeID);
                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                    if (db.getMaterialQuantity(mIDs[index], unitCode) <= 0) {
                        Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                        _names[index].setText("");
                        mIDs[index] = "";


                        snData[index] = new SnStruct();
                        snData[index].MatID = mIDs[index];
                        UpdateSnBtnStatus(index);
                        _pris[index].setText("");

                        prisCheck[index] = false;
                        mUnits[index] = "";
                        mUnitNames[index] = "";
                        if (showUnit)
                            _unit[index].setText("");
                    }
                }

            }
            // Whichever branch ran, the row total stays locked unless sell prices may change.
            if (!allowChangeSellPrice)
                _totals[index].setEnabled(false);

        } else {
            Log.d("inter is else ", "inter is else ");
            // Several matches: parallel arrays get one entry per match, in the order the database
            // returned them.
            mName = new String[list.size()];
            tmIDs = new String[list.size()];
            tmUnit = new String[list.size()];
            listQty = new String[list.size()];
            listPrice = new String[list.size()];
            array_price_new = new ArrayList<String[]>();
            listPrices = new String[8];

            for (int i = 0; i < list.size(); i++) {
                mName[i] = list.get(i).split("\t")[1];
                tmIDs[i] = list.get(i).split("\t")[0];
                tmUnit[i] = list.get(i).split("\t")[2];
                // Stock is read in the match's own unit for the QTY column.
                float QtyNew = db.getMaterialQuantity(tmIDs[i], Utility.tryParseInt(tmUnit[i]));
                listQty[i] = QtyNew + "";
                listPrice[i] = getPriceMat(tmIDs[i], tmUnit[i]);
                // getAllPrice gives one price string per checked price type, lining up with the
                // header columns built below.
                listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
                array_price_new.add(listPrices);
            }

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.invoice_choose_mat_title);
            builder.setIcon(R.drawable.invoice_logo);
            // OK has no listener, so it only closes the dialog. Rows already filled by long clicks
            // stay filled.
            builder.setPositiveButton("OK", null);


            final EditText inputSearch = new EditText(AddInvoiceActivity.this);
            ListView matList = new ListView(AddInvoiceActivity.this);
            LinearLayout header = new LinearLayout(AddInvoiceActivity.this);
            header.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            header.setOrientation(LinearLayout.HORIZONTAL);


            LinearLayout.LayoutParams txtNamelay = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            txtNamelay.setMargins(250, 0, 0, 0);
            TextView txtNameCol = new TextView(AddInvoiceActivity.this);
            txtNameCol.setLayoutParams(txtNamelay);
            txtNameCol.setText("Name");
            txtNameCol.setPadding(2, 2, 2, 0);
            txtNameCol.setTextSize(20);
            header.addView(txtNameCol);

            LinearLayout.LayoutParams txtQtylay = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            txtQtylay.setMargins(160, 0, 0, 0);
            TextView txtQtyCol = new TextView(AddInvoiceActivity.this);
            txtQtyCol.setLayoutParams(txtQtylay);
            txtQtyCol.setPadding(2, 2, 0, 0);
            txtQtyCol.setTextSize(20);
            txtQtyCol.setText("QTY");
            header.addView(txtQtyCol);

            // one header column per checked price
            ArrayList<String> _list = new ArrayList<String>();
            _list = db.getAllNamePricesWithCheck();

            for (int i = 0; i < _list.size(); i++) {
                // checkPrice must have at least as many entries as there are price names, or
                // get(i) throws. A column is added only where the flag is 1.
                if (checkPrice.get(i).equals(1)) {
                    LinearLayout.LayoutParams txtlay = new LinearLayout.LayoutParams(150, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
                    txtlay.setMargins(0, 0, 0, 0);
                    TextView txtcol = new TextView(AddInvoiceActivity.this);
                    txtcol.setLayoutParams(txtlay);
                    txtcol.setText(_list.get(i));
                    txtcol.setPadding(2, 2, 2, 0);
                    txtcol.setTextSize(20);
                    header.addView(txtcol);
                }
            }

            // array_sort, array_id, array_unit, array_qty, array_price and array_price_new must
            // stay index-aligned. Click positions are used to read all of them.
            array_sort = new ArrayList<String>(
                    Arrays.asList(mName));
            array_id = new ArrayList<String>(
                    Arrays.asList(tmIDs));
            array_unit = new ArrayList<String>(
                    Arrays.asList(tmUnit));
            array_qty = new ArrayList<String>(
                    Arrays.asList(listQty));
            array_price = new ArrayList<String>(
                    Arrays.asList(listPrice));
            result = new String[array_sort.size()];
            for (int i = 0; i < array_sort.size(); i++) {
                result[i] = array_sort.get(i);
            }
            LinearLayout layout = new LinearLayout(AddInvoiceActivity.this);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.addView(inputSearch);
            layout.addView(header);

            layout.addView(matList);
            horizontalScrollView = new HorizontalScrollView(AddInvoiceActivity.this);
            horizontalScrollView.addView(layout);
            builder.setView(horizontalScrollView);


            // The adapter is built on these lists. The search filter clears and refills them, then
            // sets a new adapter.
            matList.setAdapter(new CustomAlertAdapter(AddInvoiceActivity.this, array_sort, array_qty, array_price, array_price_new));
            matList.setLongClickable(true);
            // long click toggles a material into the first empty row
            matList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> arg0, View grid,
                                               int postion, long id) {


                    CheckBox cb = (CheckBox) grid.findViewById(R.id.checkboxMat);
                    // Each long click toggles the item's checkbox. The dialog stays open, so
                    // several materials can be added this way.
                    if (!cb.isChecked()) {
                        cb.setChecked(true);
                        // The material goes into the first row whose id is empty. If every row is
                        // taken, firstEmptyMat stays 0 and row 0 is overwritten. Every mIDs slot
                        // must hold a string, with "" meaning empty.
                        int firstEmptyMat = 0;
                        for (int i = 0; i < mIDs.length; i++) {
                            if (mIDs[i].toString().equals("")) {
                                firstEmptyMat = i;
                                break;
                            }
                        }
                        String name = array_sort.get(postion);
                        mIDs[firstEmptyMat] = array_id.get(postion);
                        snData[firstEmptyMat] = new SnStruct();
                        snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                        UpdateSnBtnStatus(firstEmptyMat);
                        mUnits[firstEmptyMat] = array_unit.get(postion);

                        // A name already on the invoice only triggers a warning; the row is filled
                        // anyway.
                        for (int i = 0; i < _names.length; i++) {
                            String mat = _names[i].getText().toString();
                            if (mat.equals(name)) {
                                Toast t = Toast.makeText(AddInvoiceActivity.this,
                                        R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                                t.setGravity(Gravity.CENTER, 0, 0);
                                t.show();
                            }
                        }
                        _names[firstEmptyMat].setText(name);
                        Editable etext = _names[firstEmptyMat].getText();
                        Selection.setSelection(etext, etext.length());
                        etext = _qtys[firstEmptyMat].getText();
                        Selection.setSelection(etext, etext.length());
                        int unitCode = Utility.tryParseInt(tmUnit[postion]);
                        mUnits[firstEmptyMat] = String.valueOf(unitCode);
                        mUnitNames[firstEmptyMat] = db.getUnitName(mIDs[firstEmptyMat], unitCode);
                        if (showUnit) {
                            _unit[firstEmptyMat].setText(mUnitNames[firstEmptyMat]);
                        }

                        ArrayList<Float> unitPrices = new ArrayList<Float>();
                        unitPrices = db.getUnitPrices(mIDs[firstEmptyMat], unitCode);
                        float price = 0.0f;
                        // The customer price type wins over the bill type here as well, with the
                        // same slot shift above 9.
                        int type = db.getPriceType(ID);
                        if (type == 0) {
                            int type_bill = db.getDefaultBillPriceType(payTypeID);
                            if (type_bill > 12)
                                type_bill = 0;

                            if (type_bill <= 0) {
                                _pris[firstEmptyMat].setEnabled(true);
                                prisCheck[firstEmptyMat] = true;
                            } else if (type_bill > 9) {
                                price = unitPrices.get(type_bill - 1 - 1).floatValue();
                            } else if (type_bill == 9) {
                                CustPrice custPrice = new CustPrice(db);
                                price = custPrice.getCustLastPrice(ID, mIDs[firstEmptyMat]);

                                if (unitCode > 1) {
                                    float rate = db.getUnitRate(mIDs[firstEmptyMat], unitCode);
                                    price *= rate;
                                }
                            } else
                                price = unitPrices.get(type_bill - 1).floatValue();

                        } else {

                            if (type > 9)
                                price = unitPrices.get(type - 1 - 1).floatValue();
                            else if (type == 9) {
                                CustPrice custPrice = new CustPrice(db);
                                price = custPrice.getCustLastPrice(ID, mIDs[firstEmptyMat]);

                                if (unitCode > 1) {

                                    float rate = db.getUnitRate(mIDs[firstEmptyMat], unitCode);
                                    price *= rate;
                                }
                            } else
                                price = unitPrices.get(type - 1).floatValue();
                        }
                        if (price == 0) {
                            _pris[firstEmptyMat].setEnabled(true);
                            prisCheck[firstEmptyMat] = true;
                            defPrice[firstEmptyMat] = "";
                            _pris[firstEmptyMat].setSelectAllOnFocus(true);
                            // A final copy is needed because firstEmptyMat is reassigned above,
                            // and an anonymous class can only capture effectively final locals.
                            final int finalPostion = firstEmptyMat;
                            _pris[firstEmptyMat].setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {

                                    _pris[finalPostion].selectAll();

                                }

                            });
                            // With no list price, the minimum price divided by EQ becomes the
                            // row's default price, if above zero.
                            float minPrice = db.getMateialMinPrice(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat]), MinPriceNum, ID);
                            EQ *= 1.00f;
                            minPrice /= EQ;
                            if (minPrice > 0) {
                                _pris[firstEmptyMat].setText(Utility.formatPrice(minPrice));
                                defPrice[firstEmptyMat] = Utility.formatPrice(minPrice);
                                if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                    _totals[firstEmptyMat].setText(Utility.formatPrice(
                                            Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                    if (showVAT)
                                        _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    if (showTTC) {
                                        double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                        _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    }
                                    float Total = 0f;
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_totals[k].getText().toString().equals(""))
                                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                    }

                                    tvTotalItem.setText(customFormatPrice(Total) + "");
                                    totalVAT = 0;
                                    if (showVAT) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_VATs[k].getText().toString().equals(""))
                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                        }
                                    }
                                    if (showTTC)
                                        tvTVAT.setText("");
                                    else
                                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                                    double totalDisc, totalExtra;
                                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                    if (disc_val.getText().toString().equals(""))
                                        totalDisc = 0.0;
                                    else
                                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                    if (extra_val.getText().toString().equals(""))
                                        totalExtra = 0.0;
                                    else
                                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                    if (discRate > value) {
                                        discRate = value;
                                    }
                                    double D = 0;
                                    if (showDiscountitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Discountss[k].getText().toString().equals(""))
                                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                        }
                                    }
                                    double E = 0;
                                    if (showExtraitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Extras[k].getText().toString().equals(""))
                                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                        }
                                    }
                                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                    tvExtra.setText(customFormatPrice(totalExtra) + "");

                                    if (showTTC)
                                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                    else
                                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");

                                    if (showTTC)
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                    else
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");


                                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                    final double diff = (totAll - roundedResult);

                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                    if (diff < 0) {
                                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                    } else {
                                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                    }
                                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                                }
                            }
                        } else {
                            if (allowChangeSellPrice) {
                                _pris[firstEmptyMat].setEnabled(true);
                                prisCheck[firstEmptyMat] = true;
                            }
                            TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                            // The shown price is the list price divided by the ItextEqu rate,
                            // while defPrice keeps the undivided price.
                            _pris[firstEmptyMat].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                            Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
                            defPrice[firstEmptyMat] = Utility.formatPrice(price);
                            float minPrice = db.getMateialMinPrice(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat]), MinPriceNum, ID);
                            EQ *= 1.00f;
                            minPrice /= EQ;
                            // A shown price below the minimum is raised to it, and the row and
                            // invoice totals are rebuilt from the new price.
                            if (Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString()) < minPrice) {
                                _pris[firstEmptyMat].setText(Utility.formatPrice(minPrice));
                                defPrice[firstEmptyMat] = Utility.formatPrice(minPrice);
                                if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                    _totals[firstEmptyMat].setText(Utility.formatPrice(
                                            Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                    if (showVAT)
                                        _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    if (showTTC) {
                                        double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                        _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                    }
                                    float Total = 0f;
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_totals[k].getText().toString().equals(""))
                                            Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                    }
                                    tvTotalItem.setText(customFormatPrice(Total) + "");
                                    totalVAT = 0;
                                    if (showVAT) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_VATs[k].getText().toString().equals(""))
                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                        }
                                    }
                                    if (showTTC)
                                        tvTVAT.setText("");
                                    else
                                        tvTVAT.setText("" + customFormatPrice(totalVAT));

                                    double totalDisc, totalExtra;
                                    EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                    disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                    EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                    extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                    if (disc_val.getText().toString().equals(""))
                                        totalDisc = 0.0;
                                    else
                                        totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                    if (extra_val.getText().toString().equals(""))
                                        totalExtra = 0.0;
                                    else
                                        totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                    if (discRate > value) {
                                        discRate = value;
                                    }
                                    double D = 0;
                                    if (showDiscountitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Discountss[k].getText().toString().equals(""))
                                                D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                        }
                                    }
                                    double E = 0;
                                    if (showExtraitem) {
                                        for (int k = 0; k < _names.length; k++) {
                                            if (!_Extras[k].getText().toString().equals(""))
                                                E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                        }
                                    }
                                    tvDisc.setText(customFormatPrice(totalDisc) + "");
                                    tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                    tvExtra.setText(customFormatPrice(totalExtra) + "");
                                    if (showTTC)
                                        tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                    else
                                        tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                    if (showTTC)
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                    else
                                        tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                    double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                            ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                    double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                    final double diff = (totAll - roundedResult);

                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                    if (diff < 0) {
                                        tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                    } else {
                                        tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                        tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                    }
                                    tvTotal.setText(customFormatPrice(roundedResult) + "");
                                }
                            }
                            // With a quantity present, the row total, VAT, invoice totals and
                            // rounding are recalculated from the final price.
                            if (!_qtys[firstEmptyMat].getText().toString().equals("")) {
                                Log.d("if (!_qtys[postion].getText().toString().equals", _qtys[firstEmptyMat].getText().toString());
                                _totals[firstEmptyMat].setText(Utility.formatPrice(
                                        Utility.tryParseDouble(_qtys[firstEmptyMat].getText().toString()) * Utility.tryParseDouble(_pris[firstEmptyMat].getText().toString())));
                                if (showVAT)
                                    _VATs[firstEmptyMat].setText((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[firstEmptyMat]) / 100.0f) + 1;
                                    _VATs[firstEmptyMat].setText(((Utility.tryParseDouble(_totals[firstEmptyMat].getText().toString()) / tva) * (db.getMateialVAT(mIDs[firstEmptyMat])) / 100) + "");
                                }
                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }
                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");
                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);
                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                                float My_Qty = 0f, _ret = 0f;
                                if (showBonus) {
                                    float Total_bouns = db.getMateialBonusTo(mIDs[firstEmptyMat]);
                                    float Qty = db.getMateialBounusQty(mIDs[firstEmptyMat]);
                                    My_Qty = Utility.tryParseFloatf(_qtys[firstEmptyMat].getText().toString());
                                    // The bonus is bonus quantity * typed quantity / bonus-to
                                    // quantity, shown cut to a whole number.
                                    _ret = (Qty * My_Qty) / Total_bouns;
                                    _bonuses[firstEmptyMat].setText((int) _ret + "");
                                }
                                if (showBonus) {
                                    int billInOut = db.getbAutoPost(payTypeID);
                                    // Quantity plus the uncut bonus must be below stock. Equal
                                    // stock also clears the row.
                                    if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[firstEmptyMat].equals("") && billInOut == 1
                                            && db.getMaterialQuantity(mIDs[firstEmptyMat], Utility.tryParseInt(mUnits[firstEmptyMat])) <= _ret + My_Qty) {
                                        Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                        _names[firstEmptyMat].setText("");
                                        mIDs[firstEmptyMat] = "";
                                        snData[firstEmptyMat] = new SnStruct();
                                        snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                                        UpdateSnBtnStatus(firstEmptyMat);
                                        _pris[firstEmptyMat].setText("");
                                        prisCheck[firstEmptyMat] = false;
                                        mUnits[firstEmptyMat] = "";
                                        mUnitNames[firstEmptyMat] = "";
                                        if (showUnit)
                                            _unit[firstEmptyMat].setText("");
                                    }
                                }
                            } else
                                Log.d("else (!_qtys[postion].else().toString().else", _qtys[firstEmptyMat].getText().toString());
                        }

                        int billInOut = db.getbAutoPost(payTypeID);
                        // This runs even when no quantity is typed, so a material with no stock
                        // never stays in a row.
                        if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[firstEmptyMat].equals("") && billInOut == 1) {
                            float qtyMat = db.getMaterialQuantity(mIDs[firstEmptyMat], unitCode);
                            if (qtyMat <= 0) {
                                Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                _names[firstEmptyMat].setText("");
                                mIDs[firstEmptyMat] = "";


                                snData[firstEmptyMat] = new SnStruct();
                                snData[firstEmptyMat].MatID = mIDs[firstEmptyMat];
                                UpdateSnBtnStatus(firstEmptyMat);
                                _pris[firstEmptyMat].setText("");

                                prisCheck[firstEmptyMat] = false;
                                mUnits[firstEmptyMat] = "";
                                mUnitNames[firstEmptyMat] = "";
                                if (showUnit)
                                    _unit[firstEmptyMat].setText("");
                            }
                        }

                        // Total quantity counts only rows that hold a material id.
                        if (showTotalQty) {
                            float totalQty = 0f;
                            for (int i = 0; i < _names.length; i++) {
                                if (!mIDs[i].equals(""))
                                    totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
                            }
                            totalqty_val.setText("" + Utility.customFormatPrice(totalQty));
                        }
                        // Returning true consumes the long click, so onItemClick does not also
                        // fire for it.
                        return true;

                    } else {
                        // Unchecking removes the material from every row whose name equals the
                        // item's title, not just from one row.
                        cb.setChecked(false);

                        TextView name = (TextView) grid.findViewById(R.id.textView_titllename);
                        String nameString = name.getText().toString();
                        for (int i = 0; i < _names.length; i++) {
                            String mat = _names[i].getText().toString();
                            if (mat.equals(nameString)) {
                                _names[i].setText("");
                                mIDs[i] = "";


                                snData[i] = new SnStruct();
                                snData[i].MatID = mIDs[i];
                                UpdateSnBtnStatus(i);
                                _pris[i].setText("");

                                prisCheck[i] = false;
                                mUnits[i] = "";
                                mUnitNames[i] = "";
                                if (showUnit)
                                    _unit[i].setText("");

                            }
                        }
                    }
                    return true;
                }

            });
            matList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> arg0, View grid,
                                        int postion, long id) {


                    // A plain click picks one material for the row being edited (index) and closes
                    // the dialog.
                    myalertDialog.dismiss();

                    String name = array_sort.get(postion);
                    // Positions index the filtered lists, so they follow what the search currently
                    // shows.
                    mIDs[index] = array_id.get(postion);
                    snData[index] = new SnStruct();
                    snData[index].MatID = mIDs[index];
                    UpdateSnBtnStatus(index);
                    mUnits[index] = array_unit.get(postion);

                    for (int i = 0; i < _names.length; i++) {
                        String mat = _names[i].getText().toString();
                        if (mat.equals(name)) {
                            Toast t = Toast.makeText(AddInvoiceActivity.this,
                                    R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                            t.setGravity(Gravity.CENTER, 0, 0);
                            t.show();
                        }
                    }
                    _names[index].setText(name);
                    Editable etext = _names[index].getText();
                    Selection.setSelection(etext, etext.length());
                    etext = _qtys[index].getText();
                    Selection.setSelection(etext, etext.length());
                    int unitCode = Utility.tryParseInt(tmUnit[postion]);
                    mUnits[index] = String.valueOf(unitCode);
                    mUnitNames[index] = db.getUnitName(mIDs[index], unitCode);
                    if (showUnit) {
                        _unit[index].setText(mUnitNames[index]);
                    }

                    ArrayList<Float> unitPrices = new ArrayList<Float>();
                    unitPrices = db.getUnitPrices(mIDs[index], unitCode);
                    float price = 0.0f;
                    // Same price selection as in findMaterial: the customer type wins, bill types
                    // above 12 fall back to 0, and types above 9 read one slot lower.
                    int type = db.getPriceType(ID);

                    if (type == 0) {
                        int type_bill = db.getDefaultBillPriceType(payTypeID);
                        if (type_bill > 12)
                            type_bill = 0;

                        if (type_bill <= 0) {
                            _pris[index].setEnabled(true);
                            prisCheck[index] = true;
                        } else if (type_bill > 9) {
                            price = unitPrices.get(type_bill - 1 - 1).floatValue();
                        } else if (type_bill == 9) {
                            CustPrice custPrice = new CustPrice(db);
                            price = custPrice.getCustLastPrice(ID, mIDs[index]);

                            if (unitCode > 1) {
                                float rate = db.getUnitRate(mIDs[index], unitCode);
                                price *= rate;
                            }
                        } else
                            price = unitPrices.get(type_bill - 1).floatValue();
                    } else {
                        if (type > 9)
                            price = unitPrices.get(type - 1 - 1).floatValue();
                        else if (type == 9) {
                            CustPrice custPrice = new CustPrice(db);
                            price = custPrice.getCustLastPrice(ID, mIDs[index]);

                            if (unitCode > 1) {
                                float rate = db.getUnitRate(mIDs[index], unitCode);
                                price *= rate;
                            }
                        } else
                            price = unitPrices.get(type - 1).floatValue();
                    }
                    if (price == 0) {
                        _pris[index].setEnabled(true);
                        prisCheck[index] = true;
                        defPrice[index] = "";
                        _pris[index].setSelectAllOnFocus(true);
                        _pris[index].setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                _pris[index].selectAll();

                            }

                        });
                        // With no list price, the minimum price divided by EQ becomes the default,
                        // if above zero.
                        float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                        EQ *= 1.00f;
                        minPrice /= EQ;
                        if (minPrice > 0) {
                            _pris[index].setText(Utility.formatPrice(minPrice));
                            defPrice[index] = Utility.formatPrice(minPrice);
                            if (!_qtys[index].getText().toString().equals("")) {
                                _totals[index].setText(Utility.formatPrice(
                                        Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                                if (showVAT)
                                    _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                    _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                }

                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }

                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");
                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                            }
                        }
                    } else {
                        if (allowChangeSellPrice) {
                            _pris[index].setEnabled(true);
                            prisCheck[index] = true;
                        }
                        TextView rateTxt = (TextView) findViewById(R.id.ItextEqu);
                        // The shown price is divided by the ItextEqu rate, while defPrice keeps
                        // the undivided price.
                        _pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(rateTxt.getText().toString())));
                        Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
                        defPrice[index] = Utility.formatPrice(price);
                        float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                        EQ *= 1.00f;
                        minPrice /= EQ;
                        // A shown price below the minimum is raised to it, and the totals are
                        // rebuilt.
                        if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
                            _pris[index].setText(Utility.formatPrice(minPrice));
                            defPrice[index] = Utility.formatPrice(minPrice);

                            if (!_qtys[index].getText().toString().equals("")) {
                                _totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                                if (showVAT)
                                    _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                if (showTTC) {
                                    double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                    _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                                }

                                float Total = 0f;
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_totals[k].getText().toString().equals(""))
                                        Total += Utility.tryParseDouble(_totals[k].getText().toString());
                                }
                                tvTotalItem.setText(customFormatPrice(Total) + "");
                                totalVAT = 0;
                                if (showVAT) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_VATs[k].getText().toString().equals(""))
                                            totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                    }
                                }
                                if (showTTC)
                                    tvTVAT.setText("");
                                else
                                    tvTVAT.setText("" + customFormatPrice(totalVAT));

                                double totalDisc, totalExtra;
                                EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                                disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                                EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                                extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                                if (disc_val.getText().toString().equals(""))
                                    totalDisc = 0.0;
                                else
                                    totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                                if (extra_val.getText().toString().equals(""))
                                    totalExtra = 0.0;
                                else
                                    totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                                if (discRate > value) {
                                    discRate = value;
                                }
                                double D = 0;
                                if (showDiscountitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Discountss[k].getText().toString().equals(""))
                                            D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                    }
                                }
                                double E = 0;
                                if (showExtraitem) {
                                    for (int k = 0; k < _names.length; k++) {
                                        if (!_Extras[k].getText().toString().equals(""))
                                            E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                    }
                                }
                                tvDisc.setText(customFormatPrice(totalDisc) + "");
                                tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                                tvExtra.setText(customFormatPrice(totalExtra) + "");

                                if (showTTC)
                                    tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                                else
                                    tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                                if (showTTC)
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                                else
                                    tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                                double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                        ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                                double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                                final double diff = (totAll - roundedResult);

                                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                if (diff < 0) {
                                    tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                                } else {
                                    tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                    tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                                }
                                tvTotal.setText(customFormatPrice(roundedResult) + "");
                            }
                        }

                        // With a quantity present, the row total, VAT and invoice totals are
                        // computed once more from the final price, then the bonus is worked out.
                        if (!_qtys[index].getText().toString().equals("")) {
                            Log.d("if (!_qtys[index].getText().toString().equals", _qtys[index].getText().toString());
                            _totals[index].setText(Utility.formatPrice(
                                    Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())));
                            if (showVAT)
                                _VATs[index].setText((Utility.tryParseDouble(_totals[index].getText().toString()) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                            if (showTTC) {
                                double tva = (db.getMateialVAT(mIDs[index]) / 100.0f) + 1;
                                _VATs[index].setText(((Utility.tryParseDouble(_totals[index].getText().toString()) / tva) * (db.getMateialVAT(mIDs[index])) / 100) + "");
                            }

                            float Total = 0f;
                            for (int k = 0; k < _names.length; k++) {
                                if (!_totals[k].getText().toString().equals(""))
                                    Total += Utility.tryParseDouble(_totals[k].getText().toString());
                            }
                            tvTotalItem.setText(customFormatPrice(Total) + "");
                            totalVAT = 0;
                            if (showVAT) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_VATs[k].getText().toString().equals(""))
                                        totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());

                                }
                            }
                            if (showTTC)
                                tvTVAT.setText("");
                            else
                                tvTVAT.setText("" + customFormatPrice(totalVAT));

                            double totalDisc, totalExtra;
                            EditText disc_val = (EditText) findViewById(R.id.IeditDisc);
                            disc_val.setEnabled(AddInvoiceActivity.enableDiscountTotal);
                            EditText extra_val = (EditText) findViewById(R.id.IeditExtra);
                            extra_val.setEnabled(AddInvoiceActivity.enableExtraTotal);
                            if (disc_val.getText().toString().equals(""))
                                totalDisc = 0.0;
                            else
                                totalDisc = Utility.tryParseDouble(disc_val.getText().toString()) * (Total) / 100;
                            if (extra_val.getText().toString().equals(""))
                                totalExtra = 0.0;
                            else
                                totalExtra = Utility.tryParseDouble(extra_val.getText().toString()) * (Total) / 100;
                            if (discRate > value) {
                                discRate = value;
                            }
                            double D = 0;
                            if (showDiscountitem) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_Discountss[k].getText().toString().equals(""))
                                        D += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                }
                            }
                            double E = 0;
                            if (showExtraitem) {
                                for (int k = 0; k < _names.length; k++) {
                                    if (!_Extras[k].getText().toString().equals(""))
                                        E += Utility.tryParseDouble(_Extras[k].getText().toString());
                                }
                            }
                            tvDisc.setText(customFormatPrice(totalDisc) + "");
                            tvTotalDisc.setText(customFormatPrice(totalDisc + D) + "");

                            tvExtra.setText(customFormatPrice(totalExtra) + "");
                            if (showTTC)
                                tvTotal.setText(customFormatPrice(Total + totalExtra - totalDisc - D + E) + "");
                            else
                                tvTotal.setText(customFormatPrice(Total + totalExtra + totalVAT - totalDisc - D + E) + "");
                            if (showTTC)
                                tvTotalExtra.setText(customFormatPrice(totalExtra + E) + "");
                            else
                                tvTotalExtra.setText(customFormatPrice(totalExtra + E + totalVAT) + "");

                            double totAll = Utility.tryParseDouble(tvTotal.getText().toString()) -
                                    ((discRate * Utility.tryParseDouble(tvTotal.getText().toString())) / 100);
                            double roundedResult = Utility.roundToMultipleOf(totAll, precision, rounding);
                            final double diff = (totAll - roundedResult);
                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                            if (diff < 0) {
                                tvExtra.setText(customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)) + "");
                                tvTotalExtra.setText(customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)) + "");
                            } else {
                                tvDisc.setText(customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)) + "");
                                tvTotalDisc.setText(customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)) + "");
                            }
                            tvTotal.setText(customFormatPrice(roundedResult) + "");
                            float My_Qty = 0f, _ret = 0f;
                            if (showBonus) {
                                float Total_bouns = db.getMateialBonusTo(mIDs[index]);
                                float Qty = db.getMateialBounusQty(mIDs[index]);
                                My_Qty = Utility.tryParseFloatf(_qtys[index].getText().toString());
                                _ret = (Qty * My_Qty) / Total_bouns;
                                _bonuses[index].setText((int) _ret + "");
                            }
                            if (showBonus) {
                                int billInOut = db.getbAutoPost(payTypeID);
                                // Quantity plus the uncut bonus must be below stock. Otherwise the
                                // row is cleared.
                                if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1
                                        && db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= _ret + My_Qty) {
                                    Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                                    _names[index].setText("");
                                    mIDs[index] = "";
                                    snData[index] = new SnStruct();
                                    snData[index].MatID = mIDs[index];
                                    UpdateSnBtnStatus(index);
                                    _pris[index].setText("");
                                    prisCheck[index] = false;
                                    mUnits[index] = "";
                                    mUnitNames[index] = "";
                                    if (showUnit)
                                        _unit[index].setText("");
                                }
                            }
                        } else
                            Log.d("else (!_qtys[index].else().toString().else", _qtys[index].getText().toString());
                    }


                    int billInOut = db.getbAutoPost(payTypeID);
                    // The final stock check runs whether or not a quantity is typed. A row cleared
                    // above has an empty id and is skipped.
                    if (!matNegative && (db.getBillTypeInOut(payTypeID)) && !mIDs[index].equals("") && billInOut == 1) {
                        float qtyMat = db.getMaterialQuantity(mIDs[index], unitCode);
                        if (qtyMat <= 0) {
                            Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
                            _names[index].setText("");
                            mIDs[index] = "";


                            snData[index] = new SnStruct();
                            snData[index].MatID = mIDs[index];
                            UpdateSnBtnStatus(index);
                            _pris[index].setText("");

                            prisCheck[index] = false;
                            mUnits[index] = "";
                            mUnitNames[index] = "";
                            if (showUnit)
                                _unit[index].setText("");
                        }
                    }

                    if (showTotalQty) {
                        float totalQty = 0f;
                        for (int i = 0; i < _names.length; i++) {
                            if (!mIDs[i].equals(""))
                                totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
                        }
                        totalqty_val.setText("" + Utility.customFormatPrice(totalQty));
                    }
                }
            });

            // filter the search
            inputSearch.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {

                    inputSearch.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    textlength = inputSearch.getText().length();
                    // All six lists are cleared together so their positions stay aligned.
                    array_sort.clear();
                    array_id.clear();
                    array_unit.clear();
                    array_qty.clear();
                    array_price.clear();
                    array_price_new.clear();
                    for (int i = 0; i < mName.length; i++) {
                        // Names shorter than the typed text are skipped. textlength counts the
                        // untrimmed text, so trailing spaces can exclude a short name even though
                        // the match itself trims.
                        if (textlength <= mName[i].length()) {
                            // Matching is a case-insensitive substring test against the trimmed
                            // query.
                            if (mName[i].toLowerCase().contains(inputSearch.getText().toString().toLowerCase().trim())) {
                                array_sort.add(mName[i]);
                                array_id.add(tmIDs[i]);
                                array_unit.add(tmUnit[i]);
                                array_qty.add(listQty[i]);
                                array_price.add(listPrice[i]);
                                listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
                                array_price_new.add(listPrices);

                            }
                        }
                        result = new String[array_sort.size()];
                        for (int j = 0; j < array_sort.size(); j++) {
                            result[j] = array_sort.get(j);
                        }
                    }
                    // A new adapter is set on every keystroke over the refilled lists.
                    matList.setAdapter(new CustomAlertAdapter(AddInvoiceActivity.this, array_sort, array_qty, array_price, array_price_new));

                }

                @Override
                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Cancel empties the row being edited and puts its quantity back to "1". Unlike the
            // stock clears, it also blanks the total and every shown date, bonus, class, VAT,
            // discount and extra field.
            builder.setNegativeButton(R.string.app_cancel,

                    new DialogInterface.OnClickListener() {

                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            _names[index].setText("");
                            mIDs[index] = "";


                            snData[index] = new SnStruct();
                            snData[index].MatID = mIDs[index];
                            UpdateSnBtnStatus(index);
                            _qtys[index].setText("1");
                            _pris[index].setText("");
                            _totals[index].setText("");
                            if (showProductDate)
                                _products[index].setText("");
                            if (showExpireDate)
                                _expires[index].setText("");

                            if (showBonus)
                                _bonuses[index].setText("");
                            if (showClass)
                                _classes[index].setText("");
                            if (showVAT || showTTC)
                                _VATs[index].setText("");

                            if (showDiscountitem) {
                                _Discountss[index].setText("");
                                _DiscountPers[index].setText("");
                            }

                            if (showExtraitem) {
                                _Extras[index].setText("");
                                _ExtraPers[index].setText("");
                            }


                            prisCheck[index] = false;
                            // The price field is locked and prisCheck cleared, so the row is back
                            // to its untouched state.
                            _pris[index].setEnabled(false);
                            if (!allowChangeSellPrice)
                                _totals[index].setEnabled(false);
                        }
                    });
            // myalertDialog is set here, before any item can be clicked, because onItemClick
            // closes the dialog through it.
            myalertDialog = builder.show();
            if (!allowChangeSellPrice)
                _totals[index].setEnabled(false);

        }
        // Runs after all three lookup outcomes. It sums the quantities of rows that hold a
        // material id.
        if (showTotalQty) {
            float totalQty = 0f;
            for (int i = 0; i < _names.length; i++) {
                if (!mIDs[i].equals(""))
                    totalQty += Utility.tryParseDouble(_qtys[i].getText().toString());
            }
            totalqty_val.setText("" + customFormatPrice(totalQty));
        }

    }

    /**
     * Saves the bill unless the payment-term check finds the customer past due. The check applies
     * only when Security is not 1, owedIsCheck is -1, payIndex is not 0 and payTermInOption is 1.
     * Every other case saves directly.
     */
    public void beforeSaveBill() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Stored preferences replace the current values. The fields act only as defaults when a
        // key is missing.
        Security = preferences.getInt("Security", Security);
        owedIsCheck = preferences.getInt("owedIsCheck", owedIsCheck);
        if (Security != 1 && owedIsCheck == -1) {
            if (payIndex == 0) {
                SaveBill();
            } else if (preferences.getInt("payTermInOption", -1) == 1) {
                // Account ids are looked up in upper case.
                String custID = db.getCustIDFromAcc(ContraAccID.toUpperCase());
                int termType = db.getTermType(custID);
                int termCnt = db.getTermCnt(custID);
                // A term type of 0 or less means no term, and the bill is saved.
                if (termType > 0) {
                    String lastBillDate = db.getDatebylastBill(ContraAccID.toUpperCase());
                    // With no previous bill, the customer's final date starts the term.
                    if ("".equals(lastBillDate)) {
                        lastBillDate = db.getFinalDate(custID);
                    }
                    // Formatting now and parsing it back drops the milliseconds, so both dates
                    // compare at whole-second precision.
                    String now = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).format(new Date());
                    try {
                        Date current = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(now);
                        Date lastDate = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH).parse(lastBillDate);
                        Calendar dueDate = Calendar.getInstance();
                        dueDate.setTime(lastDate);
                        // payment term: 1 = days, 2 = weeks, 3 = months
                        if (termType == 1) {
                            dueDate.add(Calendar.DAY_OF_YEAR, termCnt);
                        }
                        if (termType == 2) {
                            dueDate.add(Calendar.WEEK_OF_YEAR, termCnt);
                        }
                        if (termType == 3) {
                            dueDate.add(Calendar.MONTH, termCnt);
                        }
                        // The bill is saved only strictly before the due date. With a 7-day term
                        // and the last bill exactly 7 days ago to the second, it is refused. A
                        // term type above 3 leaves the due date at the last bill date, so any
                        // later time counts as past due.
                        if (current.compareTo(dueDate.getTime()) < 0) {
                            SaveBill();
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.owed), Toast.LENGTH_LONG).show();
                        }
                    } catch (ParseException e) {
                        // An unparsable date prints the stack trace and neither saves nor shows a
                        // message.
                        e.printStackTrace();
                    }
                } else {
                    SaveBill();
                }
            } else {
                SaveBill();
            }
        } else {
            SaveBill();
        }
    }

}
