package obtaVik.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import com.obtavik.R;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds an invoice of up to ten rows in static parallel arrays shared across instances. Index i
 * means the same row in every array.
 */
public class AddInvoiceActivity extends Activity implements
        View.OnClickListener {

    static int curIndex = 0;
    static int payIndex = 0;
    /**
     * All row arrays must stay at least names.length long, since onPause indexes each of them with
     * the same loop counter.
     */
    static String[] names = new String[10];
    static String[] qtys = new String[10];
    static String[] pris = new String[10];
    static String[] totals = new String[10];
    static String[] products = new String[10];
    static String[] expires = new String[10];
    static String[] bonuses = new String[10];
    static String[] classes = new String[10]; // class field
    static String[] VATs = new String[10]; // VAT field
    static String[] Discounts = new String[10]; // Discount field
    static String[] DiscountPers = new String[10];
    static String[] Extras = new String[10]; // Extra field
    static String[] ExtraPers = new String[10];

    static String[] mIDs = new String[10]; // item IDs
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
    static EditText[] _classes = new EditText[10]; // class field
    static EditText[] _VATs = new EditText[10]; // VAT field
    static EditText[] _Discountss = new EditText[10]; // Discount field
    static EditText[] _DiscountPers = new EditText[10];
    static EditText[] _Extras = new EditText[10]; // Extra field
    static EditText[] _ExtraPers = new EditText[10];

    static String[] defPrice = new String[10];
    static boolean showProductDate = false;
    static boolean showExpireDate = false;
    static boolean showBonus = false;
    static boolean showClass = false;
    static boolean showVAT = false;
    public static boolean showTTC = false;
    static boolean showDiscountitem = false;
    static boolean showExtraitem = false;
    static boolean enableDiscountTotal = false;
    static boolean enableExtraTotal = false;
    static String ENote = "";
    static String DNote = "";
    static String BillPayNotes = "";
    static float BillPayValue = 0;
    static float BillPayValueDef = 0;
    /**
     * The loop counters in onPause shadow this field.
     */
    private int i = 0;

    /**
     * Accepts only ASCII letters, at least one. An empty string or letters outside A-Z return
     * false.
     */
    public boolean isAlpha(String name) {
        return name.matches("[a-zA-Z]+");
    }

    /**
     * Right-pads with spaces to width no, for example ("ab", 5) gives "ab   ". Longer labels come
     * back unchanged, not cut.
     */
    public String FillSpaces(String lbl, int no) {
        String ret;
        if (lbl.length() >= no)
            return lbl;
        int ln = no - lbl.length();
        ret = lbl;
        for (int k = 0; k < ln; k++)
            ret += " ";
        return ret;
    }

    @Override
    protected void onPause() {
        super.onPause();

        Configuration newConfig = getResources().getConfiguration();

        // Landscape and portrait save exactly the same keys. Any other orientation value saves
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Save the invoice state to preferences
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();

            // Every row up to names.length is read, so each of the ten _names, _qtys, _pris and
            // _totals fields must be bound and snData[i] must be non-null, or the pause throws.
            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                // Keys join a prefix with the row index, such as "n0" through "n9". Code that
                // reads them back must use the same prefixes.
                editor.putString("n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                editor.putString("q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                editor.putString("p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                editor.putString("t" + i, totals[i]);

                // Optional columns are read only when their flag is on, so their EditTexts may
                // stay null otherwise. Keys for hidden columns are not written, and any value
                // stored by an earlier pause stays in preferences.
                if (showProductDate) {
                    products[i] = _products[i].getText().toString();
                    editor.putString("pd" + i, products[i]);
                }
                if (showExpireDate) {
                    expires[i] = _expires[i].getText().toString();
                    editor.putString("ed" + i, expires[i]);
                }
                if (showBonus) {
                    bonuses[i] = _bonuses[i].getText().toString();
                    editor.putString("bo" + i, bonuses[i]);
                }
                if (showClass) {
                    classes[i] = _classes[i].getText().toString();
                    editor.putString("itc" + i, classes[i]);
                }
                // VAT text is kept when either VAT or TTC display is on.
                if ((showVAT) || (showTTC)) {
                    VATs[i] = _VATs[i].getText().toString();
                    editor.putString("vat" + i, VATs[i]);
                }
                if (showDiscountitem) {
                    Discounts[i] = _Discountss[i].getText().toString();
                    editor.putString("disco" + i, Discounts[i]);
                    DiscountPers[i] = _DiscountPers[i].getText().toString();
                    editor.putString("discoper" + i, DiscountPers[i]);
                }
                if (showExtraitem) {
                    Extras[i] = _Extras[i].getText().toString();
                    editor.putString("extraco" + i, Extras[i]);
                    ExtraPers[i] = _ExtraPers[i].getText().toString();
                    editor.putString("extracoper" + i, ExtraPers[i]);
                }
                // Invoice-wide keys are rewritten on every row with the same values, so only one
                // copy ends up stored.
                editor.putInt("length", names.length);
                editor.putBoolean("pc" + i, prisCheck[i]);

                // The total discount and extra fields get their enabled state from the flags
                // again. Their text is saved whether or not they are enabled.
                EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
                editDisc.setEnabled(enableDiscountTotal);

                EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
                editExtra.setEnabled(enableExtraTotal);

                editor.putString("disc", editDisc.getText().toString());
                editor.putString("extra", editExtra.getText().toString());

                editor.putString("mID" + i, mIDs[i]);
                editor.putString("u" + i, mUnits[i]);
                editor.putString("un" + i, mUnitNames[i]);
                editor.putString("def" + i, defPrice[i]);
                editor.putInt("curIndex", curIndex);
                editor.putInt("payIndex", payIndex);
                editor.putString("dnote", DNote);
                editor.putString("enote", ENote);
                editor.putString("bpnotes", BillPayNotes);
                editor.putFloat("bpval", BillPayValue);
                editor.putFloat("bpvaldef", BillPayValueDef);



                // putStringSet stores a set, so duplicate serial numbers and their order are lost
                // when saved.
                Set<String> serialNumSet = new HashSet<String>();
                serialNumSet.addAll(snData[i].data);

                editor.putStringSet("sndata"+i,serialNumSet);

            }

            // apply() commits every key of this pause at once and writes to disk in the
            // background.
            editor.apply();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Save the invoice state to preferences
            SharedPreferences sharedPrefs = PreferenceManager
                    .getDefaultSharedPreferences(this.getApplicationContext());
            SharedPreferences.Editor editor = sharedPrefs.edit();

            for (int i = 0; i < names.length; i++) {
                names[i] = _names[i].getText().toString();
                editor.putString("n" + i, names[i]);
                qtys[i] = _qtys[i].getText().toString();
                editor.putString("q" + i, qtys[i]);
                pris[i] = _pris[i].getText().toString();
                editor.putString("p" + i, pris[i]);
                totals[i] = _totals[i].getText().toString();
                editor.putString("t" + i, totals[i]);

                if (showProductDate) {
                    products[i] = _products[i].getText().toString();
                    editor.putString("pd" + i, products[i]);
                }
                if (showExpireDate) {
                    expires[i] = _expires[i].getText().toString();
                    editor.putString("ed" + i, expires[i]);
                }
                if (showBonus) {
                    bonuses[i] = _bonuses[i].getText().toString();
                    editor.putString("bo" + i, bonuses[i]);
                }
                if (showClass) {
                    classes[i] = _classes[i].getText().toString();
                    editor.putString("itc" + i, classes[i]);
                }
                if ((showVAT) || (showTTC)) {
                    VATs[i] = _VATs[i].getText().toString();
                    editor.putString("vat" + i, VATs[i]);
                }
                if (showDiscountitem) {
                    Discounts[i] = _Discountss[i].getText().toString();
                    editor.putString("disco" + i, Discounts[i]);
                    DiscountPers[i] = _DiscountPers[i].getText().toString();
                    editor.putString("discoper" + i, DiscountPers[i]);
                }
                if (showExtraitem) {
                    Extras[i] = _Extras[i].getText().toString();
                    editor.putString("extraco" + i, Extras[i]);
                    ExtraPers[i] = _ExtraPers[i].getText().toString();
                    editor.putString("extracoper" + i, ExtraPers[i]);
                }
                editor.putInt("length", names.length);
                editor.putBoolean("pc" + i, prisCheck[i]);

                EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
                editDisc.setEnabled(enableDiscountTotal);

                EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
                editExtra.setEnabled(enableExtraTotal);

                editor.putString("disc", editDisc.getText().toString());
                editor.putString("extra", editExtra.getText().toString());

                editor.putString("mID" + i, mIDs[i]);
                editor.putString("u" + i, mUnits[i]);
                editor.putString("un" + i, mUnitNames[i]);
                editor.putString("def" + i, defPrice[i]);
                editor.putInt("curIndex", curIndex);
                editor.putInt("payIndex", payIndex);
                editor.putString("dnote", DNote);
                editor.putString("enote", ENote);
                editor.putString("bpnotes", BillPayNotes);
                editor.putFloat("bpval", BillPayValue);
                editor.putFloat("bpvaldef", BillPayValueDef);

                Set<String> serialNumSet = new HashSet<String>();
                serialNumSet.addAll(snData[i].data);

                editor.putStringSet("sndata"+i,serialNumSet);

            }
            editor.apply();
        }
    }



}
