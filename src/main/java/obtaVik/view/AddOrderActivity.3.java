package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import com.obtavik.R;
import java.util.ArrayList;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;

/**
 * This is the order entry screen with up to ten item rows. Each row is held at the same index
 * across the static arrays, so the state is shared by every instance and survives recreation.
 */
public class AddOrderActivity extends Activity {

    int precision;
    int rounding;

    float totalVAT = 0;

    private AlertDialog myalertDialog = null;

    static String curID;
    DatabaseController db;
    static String ID;
    static TextView tvTotalItem;
    static EditText tvTotalDisc;
    static EditText tvTotalExtra;
    static TextView tvTotal, tvTVAT;
    static String visitID = "no";
    static ArrayList<String> curVal = new ArrayList<String>();
    static int curIndex = 0;
    static int payIndex = 0;
    static String ContraAccID;
    static String pathID;
    private WebView myWebView;

    /**
     * snData[i] holds the serial numbers entered for row i and must stay aligned with mIDs and
     * _qtys.
     */
    static SnStruct[] snData = new SnStruct[10];

    static EditText[] _bonuses = new EditText[10];
    static EditText[] _Discountss = new EditText[10];
    static EditText[] _Extras = new EditText[10];
    static String[] mIDs = new String[10];
    static String[] mUnits = new String[10];

    static EditText[] _names = new EditText[10];
    static EditText[] _qtys = new EditText[10];
    static EditText[] _pris = new EditText[10];
    static EditText[] _totals = new EditText[10];
    static EditText[] _VATs = new EditText[10];

    static EditText tvExtra, tvDisc;
    static int index = -1;

    float discRate = 0;

    static String lang = "en";
    static boolean showVAT = false;
    public static boolean showTTC = false;
    private static float value;

    static boolean showDiscountitem = false;
    static boolean showExtraitem = false;
    static boolean enableDiscountTotal = false;
    static boolean enableExtraTotal = false;

    static String ENote = "";
    static String DNote = "";

    /**
     * EQ is the exchange rate to the default currency. It starts at 1 so a stored payment is
     * unchanged until a rate is read.
     */
    static float EQ = 1;

    static String BillPayNotes = "";
    static float BillPayValue = 0;
    static float BillPayValueDef = 0;

    static String payTypeID;
    static String BeginDate;

    static int MinPriceNum = 0;

    static boolean noPrev = false;

    /**
     * Dialog ids: 1 asks about going back, 2 asks whether to print, 10 confirms saving, and 3
     * chooses the print channel. Any other id falls through to the print-channel dialog.
     */
    @SuppressWarnings("deprecation")
    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {

            // If the user chooses to print, the channel dialog opens. Otherwise the app returns to
            // the main screen with the visit context and clears the pending payment and notes.
            case 2:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_print)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                showDialog(3);
                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                Intent intent = new Intent(AddOrderActivity.this, MainActivity.class);
                                intent.putExtra("BeginDate", BeginDate);
                                intent.putExtra("visit", visitID);
                                intent.putExtra("pathID", pathID);
                                intent.putExtra("accID", ContraAccID);
                                intent.putExtra("ID", ID);

                                initSharedPrefValue();
                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                final SharedPreferences.Editor editor = preferences.edit();


                                // These are the "o_"-prefixed keys. The static copies are also
                                // reset so the next order starts with no notes or payment.
                                editor.remove("o_enote");
                                editor.remove("o_dnote");
                                editor.remove("o_bpvaldef");
                                editor.remove("o_bpval");
                                editor.remove("o_bpnotes");

                                BillPayNotes = "";
                                BillPayValue = 0;
                                BillPayValueDef = 0;
                                DNote = "";
                                ENote = "";

                                // apply() updates the in-memory preferences at once and writes
                                // them to disk in the background, so the next screen already sees
                                // the removals.
                                editor.apply();
                                startActivity(intent);


                            }
                        })

                        .create();

            case 1:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_back_msg)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                initSharedPrefValue();
                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        })

                        .create();
            // This is the save confirmation. Three passes run in order, serial numbers, then
            // minimum price, then material, quantity and price, and any failure returns before a
            // bill is saved.
            case 10:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.invoice_Question)

                        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                //check BN
                                for (int i = 0; i < mIDs.length; i++) {
                                    boolean hasBN = false;

                                    if (!mIDs[i].equals("")) {
                                        hasBN = (db.getSnFlagPriv(mIDs[i]) != 0);
                                        if (hasBN) {
                                            // Serial numbers already entered must match the
                                            // quantity, even for materials whose in or out flag
                                            // does not require them. An empty list passes this
                                            // first test.
                                            if (!snData[i].data.isEmpty() && snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_qty_notequal1) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                return;
                                            } else {
                                                // A true result is the output direction. Only the
                                                // matching flag (out or in) makes serial numbers
                                                // mandatory, and then their count must equal the
                                                // quantity, so an empty list fails here.
                                                if (db.getBillTypeInOut(payTypeID) == true) { //output

                                                    if (db.getSnFlagOutPriv(mIDs[i]) != 0) {
                                                        if (snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_must_insert) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                } else {//input

                                                    if (db.getSnFlagInPriv(mIDs[i]) != 0) {
                                                        if (snData[i].data.size() != Utility.tryParseInt(_qtys[i].getText().toString())) {
                                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.sn_must_insert) + " " + (i + 1), Toast.LENGTH_LONG).show();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                {
                                    int i;
                                    double curQty = 1;
                                    for (i = 0; i < mIDs.length; i++) {
                                        if (!mIDs[i].equals("")) {


                                            // The minimum price is looked up for the row's
                                            // material and unit, then divided by the currency rate
                                            // so it is in the invoice currency. For example, a
                                            // minimum of 100 at rate 4 becomes 25.
                                            float minprice = db.getMateialMinPrice(mIDs[i], Utility.tryParseInt(mUnits[i]), MinPriceNum, ID);
                                            EQ = Utility.tryParseFloatf(curVal.get(curIndex));
                                            // curQty is always 1 here, so EQ is just the selected
                                            // currency's rate. EQ is static and stays set after
                                            // this pass, and the cash dialog later uses it to
                                            // convert the paid amount.
                                            EQ = (float) (EQ * curQty);
                                            minprice = minprice / EQ;
                                            // An empty price counts as below the minimum, so an
                                            // unpriced row is filled with the minimum instead of
                                            // reaching the empty-price check further down.
                                            if (_pris[i].getText().toString().isEmpty() || Utility.tryParseDouble(_pris[i].getText().toString()) < minprice) {
                                                Toast.makeText(getApplicationContext(), getResources().getString(R.string.invoice_minprice_msg), Toast.LENGTH_LONG).show();
                                                // The price is raised to the minimum and the row is
                                                // focused. Nothing is saved on this path, so the
                                                // user has to confirm again after checking the new
                                                // price.
                                                _pris[i].setText(String.valueOf(minprice));
                                                _pris[i].requestFocus();

                                                if (!_qtys[index].getText().toString().equals("")) {
                                                    _totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
                                                            * Utility.tryParseDouble(_pris[index].getText().toString())));

                                                    if (showVAT == true) {
                                                        double lineVal = Utility.tryParseDouble(_totals[index].getText().toString());
                                                        // With VAT shown on top of prices, the line VAT is
                                                        // total × rate / 100. For example, 200 at 10% gives
                                                        // 20.
                                                        double lineVAT = lineVal * db.getMateialVAT(mIDs[index]) / 100;
                                                        _VATs[index].setText("" + lineVAT);

                                                    }
                                                    if (showTTC == true) {
                                                        double lineVal = Utility.tryParseDouble(_totals[index].getText().toString());
                                                        // With tax-inclusive prices the VAT is taken out of
                                                        // the line total instead of added. For example, 200
                                                        // at 10% gives 200 / 1.1 = 181.82 net and 18.18 VAT.
                                                        // If both flags are on, this value replaces the one
                                                        // above.
                                                        double pretxrate = 1 + db.getMateialVAT(mIDs[index]) / 100;
                                                        double preVal = lineVal / pretxrate;
                                                        double lineVAT = preVal * db.getMateialVAT(mIDs[index]) / 100;
                                                        _VATs[index].setText("" + lineVAT);


                                                    }

                                                    float sum = 0;
                                                    for (int k = 0; k < _names.length; k++) {
                                                        if (!_totals[k].getText().toString().equals("")) {

                                                            sum += Utility.tryParseDouble(_totals[k].getText().toString());
                                                        }
                                                    }
                                                    tvTotalItem.setText("" + customFormatPrice(sum));

                                                    // totalVAT is only summed when VAT is shown
                                                    // separately. In tax-inclusive mode the VAT label is
                                                    // left blank because the item sum already contains
                                                    // it.
                                                    totalVAT = 0;
                                                    if (showVAT == true) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_VATs[k].getText().toString().equals("")) {

                                                                totalVAT += Utility.tryParseDouble(_VATs[k].getText().toString());
                                                            }
                                                        }
                                                    }
                                                    if (showTTC == true) {
                                                        tvTVAT.setText("");
                                                    } else {
                                                        tvTVAT.setText("" + customFormatPrice(totalVAT));
                                                    }

                                                    EditText IdiscEdit = (EditText) findViewById(R.id.IeditDisc);
                                                    IdiscEdit.setEnabled(enableDiscountTotal);
                                                    EditText IextEdit = (EditText) findViewById(R.id.IeditExtra);
                                                    IextEdit.setEnabled(enableExtraTotal);

                                                    double Gdiscr, Gextr, GdiscrI, GextrI;
                                                    // Header discount and extra are percentages of the
                                                    // item sum. For example, 5% of 400 gives 20. An
                                                    // empty field counts as 0.
                                                    Gdiscr = IdiscEdit.getText().toString().equals("") ? 0 : Utility.tryParseDouble(IdiscEdit.getText().toString()) * sum / 100;
                                                    Gextr = IextEdit.getText().toString().equals("") ? 0 : Utility.tryParseDouble(IextEdit.getText().toString()) * sum / 100;

                                                    // The global discount rate is capped at value before
                                                    // it is applied to the total below.
                                                    if (discRate > value) discRate = value;

                                                    GdiscrI = 0;
                                                    // Row discounts and extras are absolute amounts
                                                    // added across all rows, not percentages. They are
                                                    // only counted when their columns are enabled.
                                                    if (showDiscountitem) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_Discountss[k].getText().toString().equals("")) {
                                                                GdiscrI += Utility.tryParseDouble(_Discountss[k].getText().toString());
                                                            }
                                                        }
                                                    }

                                                    GextrI = 0;
                                                    if (showExtraitem) {
                                                        for (int k = 0; k < _names.length; k++) {
                                                            if (!_Extras[k].getText().toString().equals("")) {
                                                                GextrI += Utility.tryParseDouble(_Extras[k].getText().toString());
                                                            }
                                                        }
                                                    }
                                                    tvDisc.setText("" + customFormatPrice(Gdiscr));
                                                    tvTotalDisc.setText("" + customFormatPrice(Gdiscr + GdiscrI));
                                                    tvExtra.setText("" + customFormatPrice(Gextr));
                                                    // VAT is added to the total only when prices exclude
                                                    // it. Tax-inclusive sums already carry it, and
                                                    // adding it again would count it twice.
                                                    if (showTTC == true) {
                                                        tvTotal.setText("" + customFormatPrice(sum - Gdiscr - GdiscrI + Gextr + GextrI));
                                                    } else {
                                                        tvTotal.setText("" + customFormatPrice(sum - Gdiscr - GdiscrI + Gextr + totalVAT + GextrI));
                                                    }
                                                    if (showTTC == true) {
                                                        tvTotalExtra.setText("" + customFormatPrice(Gextr + GextrI));
                                                    } else {
                                                        tvTotalExtra.setText("" + customFormatPrice(Gextr + GextrI + totalVAT));
                                                    }
                                                    // Round the discounted total and book the rounding difference as extra or discount
                                                    double totalperim = Utility.tryParseDouble(tvTotal.getText().toString());
                                                    // The discounted total is rounded with the precision
                                                    // and rounding settings, and the gap is booked so
                                                    // the shown parts still add up. For example, if the
                                                    // exact value is 99.70 and it rounds to 100, diff is
                                                    // -0.30 and is added to extra; if it rounds to
                                                    // 99.50, diff is 0.20 and is added to discount.
                                                    double discallperim = discRate * totalperim / 100;
                                                    double ttpiwithdics = totalperim - discallperim;
                                                    ttpiwithdics = Utility.roundToMultipleOf(ttpiwithdics, precision, rounding);
                                                    double diff = (totalperim - discallperim) - ttpiwithdics;
                                                    PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
                                                    if (diff < 0) {
                                                        tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(diff)));
                                                        tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(diff)));
                                                    } else {
                                                        tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(diff)));
                                                        tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(diff)));
                                                    }
                                                    // The final total shows the rounded amount. The
                                                    // discount and extra labels above are re-read from
                                                    // their formatted text before the difference is
                                                    // added, so they carry the display precision.
                                                    tvTotal.setText("" + customFormatPrice(ttpiwithdics));
                                                }
                                                // Only the first row under its minimum is handled.
                                                // The method returns before the material, quantity
                                                // and price checks, so no save happens in the same
                                                // click.
                                                return;
                                            }
                                        }
                                    }
                                }

                                // fl means the material exists, fl2 means quantity or bonus is
                                // nonzero, and fl3 means a price is entered. The loop stops at the
                                // first failing row, so i and par1 point at that row for focusing.
                                boolean fl = true, fl2 = true, fl3 = true;
                                int par1 = -1;

                                int i;
                                for (i = 0; i < mIDs.length; i++) {

                                    if (mIDs[i].equals("")) continue;

                                    if (!db.checkExists(_names[i].getText().toString())) {

                                        fl = false;
                                        break;
                                    }


                                    if (_bonuses != null) {
                                        // A row is rejected only when both bonus and quantity are
                                        // zero, so a bonus-only row is accepted.
                                        if (Utility.tryParseFloatf(_bonuses[i].getText().toString()) == 0.0f &&
                                                Utility.tryParseFloatf(_qtys[i].getText().toString()) == 0.0f) {

                                            par1 = i;

                                            fl2 = false;
                                            break;
                                        }
                                    } else {
                                        if (Utility.tryParseFloatf(_qtys[i].getText().toString()) == 0.0f) {
                                            par1 = i;
                                            fl2 = false;
                                            break;
                                        }
                                    }

                                    if (_pris[i].getText().toString().equals("")) {
                                        fl3 = false;
                                        break;
                                    }

                                }


                                // Errors are reported in priority order: unknown material first,
                                // then zero quantity, then missing price. Only one message is
                                // shown per attempt.
                                if (fl == false || fl2 == false || fl3 == false) {


                                    if (fl == false) {

                                        Toast.makeText(getApplicationContext(), "invalid material", Toast.LENGTH_LONG).show();
                                        // i still holds the failing row because the loop was left
                                        // with break.
                                        _names[i].requestFocus();


                                    } else {
                                        if (fl2 == false) {
                                            Toast.makeText(getApplicationContext(), R.string.invoice_invalid_qty, Toast.LENGTH_LONG).show();
                                            _qtys[par1].requestFocus();
                                        } else {
                                            if (fl3 == false) {


                                                showDialog(0);

                                            }
                                        }
                                    }

                                } else {

                                    Spinner spType = (Spinner) findViewById(R.id.spinnerPaytype);
                                    spType.getSelectedItemId();
                                    db.getbCashPriv(payTypeID);

                                    // The cash payment dialog appears only when the first
                                    // payment-type entry is selected and that type has the cash
                                    // flag. Every other combination saves right away.
                                    if ((int) spType.getSelectedItemId() == 0 && db.getbCashPriv(payTypeID) == 1) {  //CASH

                                        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                                        AlertDialog.Builder builder = new AlertDialog.Builder(AddOrderActivity.this);
                                        builder.setTitle(R.string.action_addpay);
                                        builder.setIcon(R.drawable.invoice_logo);

                                        LayoutInflater inflater = getLayoutInflater();
                                        View dialogLayout = inflater.inflate(R.layout.inv_payment_cash, null);
                                        builder.setView(dialogLayout);

                                        final EditText editCurr = (EditText) dialogLayout.findViewById(R.id.editText1);
                                        final EditText editVal = (EditText) dialogLayout.findViewById(R.id.editText2);
                                        final EditText editTotal = (EditText) dialogLayout.findViewById(R.id.editText3);
                                        final EditText editRemain = (EditText) dialogLayout.findViewById(R.id.editText4);

                                        editCurr.setTextSize(18);
                                        editCurr.setTypeface(Typeface.SERIF);
                                        editCurr.setEnabled(false);

                                        editVal.setTextSize(18);
                                        editVal.setTypeface(Typeface.SERIF);
                                        editVal.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                                        editTotal.setTextSize(18);
                                        editTotal.setTypeface(Typeface.SERIF);
                                        editTotal.setEnabled(false);

                                        editRemain.setTextSize(18);
                                        editRemain.setTypeface(Typeface.SERIF);
                                        editRemain.setEnabled(false);

                                        // The dialog is prefilled from the last stored payment
                                        // under the unprefixed keys, not the ones cleared in
                                        // dialog 2.
                                        BillPayValue = preferences.getFloat("bpval", 0.0f);
                                        BillPayValueDef = preferences.getFloat("bpvaldef", 0.0f);

                                        editCurr.setText(db.getCurName(curID, lang));
                                        editTotal.setText("" + Utility.tryParseDouble(tvTotal.getText().toString()));
                                        Editable etext = editVal.getText();
                                        Selection.setSelection(etext, etext.length());
                                        etext = editTotal.getText();
                                        Selection.setSelection(etext, etext.length());

                                        // Using inline class
                                        editVal.addTextChangedListener(new TextWatcher() {

                                            public void afterTextChanged(Editable s) {
                                            }

                                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                            }

                                            // The remaining amount is paid minus total, so a
                                            // negative value is still owed. For example, paying 50
                                            // on 45.50 shows 4.50. With an empty field it shows
                                            // minus the whole total.
                                            public void onTextChanged(CharSequence s, int start, int before, int count) {

                                                if (s.length() != 0) {
                                                    double remain = Utility.tryParseDouble(s.toString()) - Utility.tryParseDouble(tvTotal.getText().toString());
                                                    editRemain.setText(Utility.formatPrice(remain));
                                                } else {
                                                    editRemain.setText("" + -Utility.tryParseDouble(tvTotal.getText().toString()));
                                                }
                                            }
                                        });

                                        builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                        // Both buttons get empty listeners here and are replaced
                                        // after show(). The replacement lets an invalid entry keep
                                        // the dialog open instead of closing on click, and
                                        // getButton only returns the buttons once the dialog is
                                        // shown.
                                        builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                            public void onClick(DialogInterface dialog, int id) {
                                            }
                                        });
                                        myalertDialog = builder.create();
                                        myalertDialog.show();

                                        // The entered payment is written to preferences before it
                                        // is validated, so a rejected value stays stored and
                                        // prefills the next attempt.
                                        myalertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                                SharedPreferences.Editor editor = preferences.edit();

                                                // The notes key stores the invoice total text shown
                                                // in the dialog, not free text.
                                                editor.putString("bpnotes", editTotal.getText().toString());
                                                if (editVal.getText().toString().length() != 0) {
                                                    editor.putFloat("bpval", Utility.tryParseFloatf(editVal.getText().toString()));
                                                    // The default-currency amount is the paid value
                                                    // times EQ. For example, 25 paid at rate 4 is stored
                                                    // as 100.
                                                    editor.putFloat("bpvaldef", Utility.tryParseFloatf(editVal.getText().toString()) * EQ);
                                                    BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
                                                    BillPayValueDef = BillPayValue * EQ;
                                                } else {
                                                    editor.putFloat("bpval", 0.0f);
                                                    editor.putFloat("bpvaldef", 0.0f);
                                                    BillPayValue = 0.0f;
                                                    BillPayValueDef = 0.0f;

                                                }
                                                editor.apply();

                                                if (editVal.getText().toString().length() == 0) {
                                                    Toast.makeText(getApplicationContext(), "Invalid Value", Toast.LENGTH_LONG).show();
                                                } else {
                                                    BillPayValue = Utility.tryParseFloatf(editVal.getText().toString());
                                                    // For the first payment index, a positive amount
                                                    // below the total is refused. An amount of 0, or one
                                                    // at or above the total, is accepted and the bill is
                                                    // saved.
                                                    if (payIndex == 0 && BillPayValue > 0 && BillPayValue < Utility.tryParseFloatf(tvTotal.getText().toString())) {

                                                        Toast.makeText(getApplicationContext(), "Invalid Value", Toast.LENGTH_LONG).show();
                                                    } else {
                                                        SaveBill();
                                                        myalertDialog.dismiss();
                                                    }
                                                }


                                            }
                                        });

                                        myalertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                                            public void onClick(View v) {

                                                Boolean wantToCloseDialog = true;
                                                if (wantToCloseDialog)
                                                    myalertDialog.dismiss();

                                            }
                                        });
                                    } else {

                                        SaveBill();
                                    }

                                }

                            }
                        })

                        .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {


                            }
                        })

                        .create();

            // default shares the print-channel dialog, so any unhandled id shows it.
            default:
            case 3:
                return new AlertDialog.Builder(this)
                        .setIcon(R.drawable.invoice_logo)
                        .setTitle(R.string.print_with)

                        .setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {

                                BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                                if (!bluetoothAdapter.isEnabled()) {
                                    Intent enableBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                                    // This only asks to switch Bluetooth on. Printing does not
                                    // start here, and the user has to choose Bluetooth again
                                    // afterward.
                                    startActivityForResult(enableBluetooth, 1);

                                } else {

                                    // PrintActivity is the fallback for any printer type not
                                    // matched below. Epson uses the new layout only when "Design
                                    // 2" is selected.
                                    Intent intent = new Intent(AddOrderActivity.this, PrintActivity.class);

                                    SharedPreferences sharedPreferences =
                                            PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    String printerType = sharedPreferences.getString("PrinterType", "Epson");

                                    String getDesignType = sharedPreferences.getString("DesignType", "Design 1");

                                    if (printerType.equals("Bixolon")) {
                                        intent = new Intent(AddOrderActivity.this, PrintingActivity.class);
                                    }
                                    else if (printerType.equals("Xprinter") || printerType.equals("PRO-V")) {
                                        intent = new Intent(AddOrderActivity.this, PrintXprinter.class);
                                    }
                                    else if (printerType.equals("Epson") && getDesignType.equals("Design 2")){
                                        intent = new Intent(AddOrderActivity.this, PrintNewDesign.class);
                                    }

                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);
                                    // from_Order tells the print screen the invoice came from this
                                    // order screen.
                                    intent.putExtra("from_Order", true);
                                    intent.putExtra("ID", ID);

                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();


                                    // This path clears the unprefixed keys, the same ones read by
                                    // the cash dialog, together with their static copies.
                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                }
                            }
                        })

                        .setNegativeButton(R.string.print_wifi, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int whichButton) {
                                // When noPrev is set, Wi-Fi printing is skipped and the flow goes
                                // straight to the visit screen after the pending state is cleared.
                                if (noPrev) {
                                    myWebView = getInvoiceWebView();

                                    Intent intent = new Intent(AddOrderActivity.this, VisitActivity.class);
                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);
                                    intent.putExtra("ID", ID);

                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();

                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                } else {

                                    Intent intent = new Intent(AddOrderActivity.this, WifiActivity.class);
                                    intent.putExtra("BeginDate", BeginDate);
                                    intent.putExtra("visit", visitID);
                                    intent.putExtra("pathID", pathID);
                                    intent.putExtra("accID", ContraAccID);

                                    intent.putExtra("ff", "ff");
                                    intent.putExtra("ID", ID);
                                    intent.putExtra("from_Order", true);

                                    initSharedPrefValue();
                                    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                                    final SharedPreferences.Editor editor = preferences.edit();

                                    editor.remove("enote");
                                    editor.remove("dnote");
                                    editor.remove("bpvaldef");
                                    editor.remove("bpval");
                                    editor.remove("bpnotes");

                                    BillPayNotes = "";
                                    BillPayValue = 0;
                                    BillPayValueDef = 0;
                                    DNote = "";
                                    ENote = "";

                                    editor.apply();
                                    startActivity(intent);
                                }
                            }
                        })

                        .create();

        }
    }

}
