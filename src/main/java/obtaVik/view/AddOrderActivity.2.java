package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;

/**
 * All order state is static, so it outlives a recreated activity and is shared by every instance.
 * Rows are fixed at ten, and each array is indexed by row.
 */
public class AddOrderActivity extends Activity {
    static String BeginDate;
    static String pathID;
    static String ContraAccID;
    static String visitID = "no";
    static String ID;
    static String payTypeID;
    DatabaseController db;
    static int curIndex = 0;
    static int payIndex = 0;
    static String[] names = new String[10];
    static String[] qtys = new String[10];
    static String[] pris = new String[10];
    static String[] totals = new String[10];
    static String[] mIDs = new String[10];
    static boolean[] prisCheck = new boolean[10];
    static String[] mUnits = new String[10];
    static String[] mUnitNames = new String[10];
    static EditText[] _names = new EditText[10];
    static EditText[] _qtys = new EditText[10];
    static EditText[] _pris = new EditText[10];
    static EditText[] _totals = new EditText[10];
    static Button[] _unit = new Button[10];
    static String[] defPrice = new String[10];
    static int checkeditem = 0;
    /**
     * Row the next scan result is written to. It starts at -1, and a scan before a row is chosen
     * throws inside the try below, which shows the message as a toast.
     */
    static int index = -1;
    static String lang = "en";
    static boolean showUnit = false;
    static boolean allowChangeSellPrice = false;
    static float EQ = 1;
    static String BillPayNotes = "";
    static float BillPayValue = 0;
    static float BillPayValueDef = 0;
    static int MinPriceNum = 0;

    /**
     * ASCII letters only; an empty string does not match.
     */
    public boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }

    /**
     * Pads w on the right with spaces up to id characters; longer input comes back unchanged. For
     * example, "ab" with 5 gives "ab   ".
     */
    public String FillSpaces(String w, int id) {
        if (w.length() >= id)
            return w;
        else {
            int count = id - w.length();

            for (int i = 0; i < count; i++) {
                w += " ";
            }
            return w;
        }

    }


    @Override
    protected void onPause() {
        super.onPause();
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor edit = sharedPrefs.edit();
            // All ten _names, _qtys, _pris and _totals fields must already hold views here. The
            // static arrays are refreshed from the screen before each value is saved.
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                edit.putString("o_n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                edit.putString("o_q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                edit.putString("o_p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                edit.putString("o_t" + i, totals[i]);
                // This is always 10, because the arrays have a fixed length.
                edit.putInt("o_length", names.length);
                Log.i("o_lengthP", names.length + "");
                edit.putBoolean("o_pc" + i, prisCheck[i]);
                edit.putString("o_mID" + i, mIDs[i]);
                edit.putString("o_u" + i, mUnits[i]);
                edit.putString("o_un" + i, mUnitNames[i]);
                edit.putString("o_def" + i, defPrice[i]);
                edit.putInt("o_curIndex", curIndex);
                edit.putInt("o_payIndex", payIndex);
                edit.putString("o_bpnotes", BillPayNotes);
                edit.putFloat("bpval", BillPayValue);
                edit.putFloat("bpvaldef", BillPayValueDef);
            }

            edit.apply();
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext());

            SharedPreferences.Editor edit = sharedPrefs.edit();
            // Same save as the landscape branch, except that the two bill pay floats are written
            // under "o_bpval" and "o_bpvaldef".
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                edit.putString("o_n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                edit.putString("o_q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                edit.putString("o_p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                edit.putString("o_t" + i, totals[i]);
                edit.putInt("o_length", names.length);
                edit.putBoolean("o_pc" + i, prisCheck[i]);
                edit.putString("o_mID" + i, mIDs[i]);
                edit.putString("o_u" + i, mUnits[i]);
                edit.putString("o_un" + i, mUnitNames[i]);
                edit.putString("o_def" + i, defPrice[i]);
                edit.putInt("o_curIndex", curIndex);
                edit.putInt("o_payIndex", payIndex);
                edit.putString("o_bpnotes", BillPayNotes);
                edit.putFloat("o_bpval", BillPayValue);
                edit.putFloat("o_bpvaldef", BillPayValueDef);
            }

            edit.apply();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        IntentResult scanResult = IntentIntegrator.parseActivityResult(
                requestCode, resultCode, intent);
        // Request 1 is the result of the order screen. On success it opens the print screen chosen
        // by the printer preferences.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                try {
                    Intent i = new Intent(this, PrintActivity.class);
                    SharedPreferences sharedPrefs0 = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    SharedPreferences sharedPrefs = PreferenceManager
                            .getDefaultSharedPreferences(getApplicationContext());
                    String printerType = sharedPrefs.getString("PrinterType", "Epson");
                    String designType = sharedPrefs.getString("DesignType", "Design 1");
                    // The defaults "Epson" and "Design 1" keep PrintActivity. So do any other
                    // printer type, and Epson with any design other than "Design 2".
                    if (printerType.equals("Bixolon")) {
                        i = new Intent(this, PrintingActivity.class);
                    } else if (printerType.equals("Xprinter") || printerType.equals("PRO-V")) {
                        i = new Intent(this, PrintXprinter.class);
                    } else if (printerType.equals("Epson")) {
                        if (designType.equals("Design 2")) {
                            i = new Intent(this, PrintNewDesign.class);
                        }
                    }
                    i.putExtra("BeginDate", BeginDate);
                    i.putExtra("visit", visitID);
                    i.putExtra("pathID", pathID);
                    i.putExtra("accID", ContraAccID);
                    i.putExtra("ID", ID);
                    i.putExtra("from_Order", true);
                    startActivity(i);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else if (resultCode == RESULT_OK) {

            if (scanResult != null) {
                if (scanResult.getContents() == null) {
                    Toast.makeText(AddOrderActivity.this, "Cancelled", Toast.LENGTH_LONG).show();
                } else {

                    try {
                        // look up the scanned material and its price and unit
                        Intent intent1 = intent;
                        // Each material entry is tab separated: ID, then name, then unit number.
                        // Only the first match is used.
                        String mNum = intent1.getStringExtra("SCAN_RESULT");
                        _names[index].setText(mNum);
                        ArrayList<String> materialList = new ArrayList<String>();

                        materialList = db.getAllMaterial(mNum.toLowerCase(), lang);
                        if (materialList.isEmpty()) {
                            Toast.makeText(getApplicationContext(), R.string.invoice_infound, Toast.LENGTH_LONG).show();
                            _names[index].setText("");
                        } else {
                            mIDs[index] = materialList.get(0).split("\t")[0];
                            String mName = materialList.get(0).split("\t")[1];
                            // warn if the material is already in another row
                            for (int i = 0; i < _names.length; i++) {
                                if (_names[i].getText().toString().equals(mName)) {
                                    Toast to = Toast.makeText(this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
                                    to.setGravity(Gravity.CENTER, 0, 0);
                                    to.show();
                                }
                            }


                            _names[index].setText(mName);
                            Editable etext = _names[index].getText();
                            // Moves the cursor to the end of the new name.
                            Selection.setSelection(etext, etext.length());
                            int u = Utility.tryParseInt(materialList.get(0).split("\t")[2]);
                            mUnits[index] = String.valueOf(u);
                            mUnitNames[index] = db.getUnitName(mIDs[index], u);
                            if (showUnit) {
                                _unit[index].setText(mUnitNames[index]);
                            }
                            if (db.getAllUnit(mIDs[index]).size() == 1) {
                                // With one unit there is nothing to pick. The button is not
                                // re-enabled here.
                                _unit[index].setEnabled(false);
                            }
                            ArrayList<Float> unitPrice = new ArrayList<>();
                            unitPrice = db.getUnitPrices(mIDs[index], u);
                            int pricType = db.getDefaultBillPriceType(payTypeID);
                            // Types above 12 are treated as 0, which means no default price: the
                            // price field is editable and price stays 0.
                            if (pricType > 12) {
                                pricType = 0;
                            }
                            float price = 0;
                            if (pricType > 0) {
                                // Types 1 to 8 read unitPrice[type-1], and type 9 has no slot
                                // because it uses the customer's last price. Types 10 to 12 read
                                // unitPrice[type-2], so type 10 reads index 8 and type 12 reads
                                // index 10.
                                if (pricType > 9) {
                                    price = unitPrice.get(pricType - 1 - 1);
                                } else {
                                    if (pricType == 9) {
                                        CustPrice cp = new CustPrice(db);
                                        price = cp.getCustLastPrice(ID, mIDs[index]);
                                        // The last price is per base unit. For larger units it is
                                        // scaled by the unit rate.
                                        if (u > 1) {
                                            price = (db.getUnitRate(mIDs[index], u) * price);
                                        }
                                    } else {
                                        price = unitPrice.get(pricType - 1);
                                    }
                                }
                            } else {
                                _pris[index].setEnabled(true);
                                prisCheck[index] = true;
                            }
                            // A zero price, whether from type 0 or a stored zero, lets the user
                            // type the price. The field is prefilled with the minimum price if
                            // there is one.
                            if (price == 0) {
                                // no default price: let the user enter one
                                _pris[index].setEnabled(true);
                                prisCheck[index] = true;
                                defPrice[index] = "";
                                _pris[index].setSelectAllOnFocus(true);
                                _pris[index].setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(
                                            View v) {
                                        _pris[index].selectAll();
                                    }
                                });
                                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                                // The minimum price is divided by EQ, like the displayed price, so
                                // the two are compared on the same scale.
                                minPrice = minPrice / EQ;
                                if (minPrice > 0) {
                                    _pris[index].setText(String.valueOf(minPrice));
                                    defPrice[index] = String.valueOf(minPrice);
                                }
                            } else {
                                if (allowChangeSellPrice) {
                                    _pris[index].setEnabled(true);
                                    prisCheck[index] = true;
                                }
                                TextView tEQ=(TextView) findViewById(R.id.ItextEqu);
                                // The field shows price/EQ, while defPrice keeps the undivided
                                // price unless the minimum below replaces it. For example, price
                                // 150 with EQ 1.5 shows 100.0, and a minimum of 120 becomes 80, so
                                // it is not raised.
                                _pris[index].setText(""+price/EQ);
                                defPrice[index] =  (price+"");
                                float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
                                minPrice = minPrice / EQ;
                                // The shown price is raised to the minimum when it is lower.
                                if (Utility.tryParseDouble(_pris[index].getText().toString()) <minPrice ){
                                    _pris[index].setText(String.valueOf(minPrice));
                                    defPrice[index] = String.valueOf(minPrice);
                                }
                                // The total is quantity times shown price, and it is only computed
                                // once a quantity has been entered.
                                if(! (_qtys[index].getText().toString().equals(""))) {
                                    _totals[index].setText(Utility.tryParseDouble(_qtys[index].getText().toString()) * Utility.tryParseDouble(_pris[index].getText().toString())+"");
                                }
                            }

                        }


                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
                    }
                }
            } else {
                // Results that IntentIntegrator did not parse go to the default handling.
                super.onActivityResult(requestCode, resultCode, intent);
            }
        } else if (resultCode == RESULT_CANCELED) {
            // Handle cancel
            Toast toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP, 25, 400);
            toast.show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.m_order, menu);
        return true;
    }


    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.m_print_order:
                printBill();
                break;
            case R.id.m_send_order:
                sendBill();
                break;
            default:
                break;
        }

        // Both items still pass through to the superclass.
        return super.onMenuItemSelected(featureId, item);
    }

    public void showDialogonButton(final ArrayList<String> matarialList, final int index) {
        // With no materials there is nothing to choose from, so no dialog is shown.
        if (matarialList.size() == 0) {
            Toast.makeText(getBaseContext(), "there is no material", Toast.LENGTH_LONG).show();
            return;
        }
        final String[] dd = new String[matarialList.size()];
        final String[] dd_IDs = new String[matarialList.size()];
        for (int i = 0; i < matarialList.size(); i++) {
            dd[i] = matarialList.get(i).split("\t")[1];
            dd_IDs[i] = matarialList.get(i).split("\t")[0];
        }
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setIcon(R.drawable.invoice_logo);
        alertDialog.setTitle(R.string.inoice_chos_mat);
        EditText search = new EditText(getApplicationContext());
        alertDialog.setView(search);
        // checkeditem is static, so the dialog opens with the previous dialog's choice selected.
        alertDialog.setSingleChoiceItems(dd, checkeditem,
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int item) {
                        checkeditem = item;
                    }
                }
        ).setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // OK takes the row that was last selected, or the carried-over checkeditem if the
                // user tapped nothing.
                mIDs[index] = (dd_IDs[checkeditem]);
                _names[index].setText(dd[checkeditem]);
            }
        }).setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener()
                             {
                                 @Override
                                 public void onClick(DialogInterface dialog, int which) {

                                 }
                             }
        );
        alertDialog.show();
    }

    public Date convertToDate(String dateTime) {
        try {
            // Expects "yyyy/MM/dd HH:mm:ss". Any parse failure returns null instead of throwing,
            // so callers must check for null.
            SimpleDateFormat format = new SimpleDateFormat(
                    "yyyy/MM/dd HH:mm:ss");
            return format.parse(dateTime);
        } catch (Exception e) {
            return null;
        }
    }
}
