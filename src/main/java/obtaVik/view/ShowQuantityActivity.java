/*
 * Shows the stock quantity of each material in the store, with each quantity counted in unit 1 and
 * also converted into units 2 to 5. onCreate applies the saved language, inflates the layout,
 * reads the saved display mode and calls getResult. getResult parses the rows from
 * DatabaseController, builds per-unit text and number arrays and five totals, sets the header and
 * totals labels for the mode, and gives the arrays to a CustomInventoryAdapter. Its filter
 * listener repeats that work for each edit of the material field; menu items store a new mode and
 * rerun onCreate.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TableRow;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;

/**
 * Shared state: db and language feed every query, show picks the layout branch, and the sumQty
 * fields hold the totals of the most recent computation, whether it came from getResult or from
 * the filter listener.
 */
public class ShowQuantityActivity extends Activity {

	/**
	 * Assigned in onCreate before getResult runs; both getResult and the filter listener query
	 * through it, so it must be set before either of them runs.
	 */
	DatabaseController db;
	/**
	 * Static, so every instance of the activity shares it; onCreate reloads it from the "language"
	 * preference, and it is passed as the first argument to both getMaterialInStore queries.
	 */
	static String language = "";
	/**
	 * Read with its own current value as the default, so if the "unitID" key is absent the value
	 * from an earlier onCreate is kept, and "" before the first load.
	 */
	static String unitID="";

	/**
	 * Per-unit totals over the listed rows: sumQty1 adds the raw unit-1 quantities and sumQty2 to
	 * sumQty5 add the converted amounts. All five are reset to 0 before each recompute, in
	 * getResult and in the filter listener.
	 */
	float sumQty1 = 0;
	float sumQty2 = 0;
	float sumQty3 = 0;
	float sumQty4 = 0;
	float sumQty5 = 0;

	ProgressDialog pDialog;

	

	/**
	 * Static and reloaded from the "show" preference in onCreate; a value outside 0 to 6 matches
	 * no branch in getResult or the listener, so no labels change and no adapter is set.
	 */
	static int show = 0;

	/*
	 * show == 0 all show = 1 unit1 show = 2 unit2 show = 3 unit3 show = 4 unit4
	 * show = 5 unit5 show = 6 default unit
	 */

	

	Handler handler = new Handler(new Handler.Callback() {

		// The Handler is built in a field initializer, so it uses the looper of the thread that
		// constructs the activity. DownloadMatStoreHandler posts here after its import, and
		// returning false lets Handler's own handleMessage run as well.
		@Override
		public boolean handleMessage(Message msg) {
			pDialog.dismiss();
			// Runs the whole query and layout again, so rows written by the import appear in the
			// list.
			getResult();
			return false;
		}
	});
	

	/**
	 * The deprecation warnings come from assigning Configuration.locale and calling
	 * updateConfiguration. The locale is applied before setContentView so the strings inflated
	 * with the layout resolve in the chosen language.
	 */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences Lp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Used when the "language" key is missing, so a fresh install shows English strings and
		// queries with "en".
		String st = "en";
		language = Lp.getString("language", st);
		Locale locale = new Locale(language);
		// Changes the default locale for the whole process, not only this activity.
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		// Replaces the configuration of the base context's resources, so every later getString and
		// R.string lookup in this activity uses the new locale.
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// Inflating here replaces every view; onMenuItemSelected depends on this when it calls
		// onCreate again to rebuild the screen.
		setContentView(R.layout.activity_show_quantity);

		SharedPreferences mPrefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// Default 0 means all five units are listed side by side when no mode was ever chosen from
		// the menu.
		show = mPrefs.getInt("show", 0);
		unitID = mPrefs.getString("unitID", unitID);
		mPrefs.getString("Inserver", "");
		mPrefs.getString("instanse", "");
		mPrefs.getString("Inusername", "");
		mPrefs.getString("Inpassword", "");
		mPrefs.getString("Indatabase", "");

		// Must come before getResult, which queries through db straight away.
		db = DatabaseController.getInstance(this);
		getResult();
	}

	/**
	 * Reads every material row, converts it into the five units, computes the totals, fills the
	 * header and totals labels for the current show mode and sets the list adapter, then attaches
	 * the filter listener that repeats this on each text change.
	 */
	public void getResult() {

		((TableRow) findViewById(R.id.tableRow11)).setVisibility(View.VISIBLE);

		// Each row is one tab-separated string: index 0 material id, 1 quantity in unit 1, 2 to 5
		// further text, 6 to 10 the names of units 1 to 5, 11 to 14 how many unit-1 items make one
		// unit 2 to 5, and 15 the default unit number.
		ArrayList<String> response = db.getMaterialInStore(language );
		// Every array has one slot more than there are rows, and that last slot is filled with "".
		// For 3 rows the length is 4, with indexes 0 to 2 taken from the rows and index 3 blank,
		// which is the entry the adapter receives at the end.
		String[] id = new String[response.size() + 1];
		String[] qty = new String[response.size() + 1];
		String[] UnitName = new String[response.size() + 1];
		String[] qtyStr = new String[response.size() + 1];
		String[] UnitName1 = new String[response.size() + 1];
		String[] unit1 = new String[response.size() + 1];
		String[] unit2 = new String[response.size() + 1];
		String[] unit3 = new String[response.size() + 1];
		String[] unit4 = new String[response.size() + 1];
		String[] unit5 = new String[response.size() + 1];
		String[] matNote = new String[response.size() + 1];
		String[] dqty = new String[response.size() + 1];
		String[] unitQty2 = new String[response.size() + 1];
		String[] unitQty3 = new String[response.size() + 1];
		String[] unitQty4 = new String[response.size() + 1];
		String[] unitQty5 = new String[response.size() + 1];
		String[] unitDefID = new String[response.size() + 1];

		id[response.size()] = "";
		qty[response.size()] = "";
		dqty[response.size()] = "";
		UnitName[response.size()] = "";
		unit1[response.size()] = "";
		unit2[response.size()] = "";
		UnitName1[response.size()] = "";
		unit3[response.size()] = "";
		UnitName1[response.size()] = "";
		unit4[response.size()] = "";
		matNote[response.size()] = "";
		unit5[response.size()] = "";
		UnitName1[response.size()] = "";
		qtyStr[response.size()] = "";
		unitDefID[response.size()] = "";
		unitQty2[response.size()] = "";
		unitQty3[response.size()] = "";
		unitQty4[response.size()] = "";
		unitQty5[response.size()] = "";

		// String.split drops trailing empty strings, so a row whose last fields are empty gives
		// fewer than 16 elements, and indexing it throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < response.size(); i++) {
			String[] line = response.get(i).split("\t");

			id[i] = line[0]; // material
			qty[i] = line[1]; // qty
			qtyStr[i] = line[2];
			UnitName[i] = line[3];
			UnitName1[i] = line[4];
			matNote[i] = line[5];
			unit1[i] = line[6]; // unit1
			unit2[i] = line[7]; // unit2
			unit3[i] = line[8]; // unit3
			unit4[i] = line[9]; // unit4
			unit5[i] = line[10]; // unit5
			dqty[i] = "1";
			unitQty2[i] = line[11]; // unitQty2
			unitQty3[i] = line[12]; // unitQty3
			unitQty4[i] = line[13]; // unitQty4
			unitQty5[i] = line[14]; // unitQty5
			unitDefID[i] = line[15]; // default unit id
		}

		// Paired outputs for each unit: the Str arrays hold text with unit names for the all-units
		// mode, and the UN arrays hold only the number, used by the single-unit and default modes.
		// DefStr and DefUN take the pair of the row's default unit.
		String[] qtyStr1 = new String[response.size() + 1];
		String[] qtyUN1 = new String[response.size() + 1];

		String[] unitStr2 = new String[response.size() + 1];
		String[] unitUN2 = new String[response.size() + 1];

		String[] unitStr3 = new String[response.size() + 1];
		String[] unitUN3 = new String[response.size() + 1];

		String[] unitStr4 = new String[response.size() + 1];
		String[] unitUN4 = new String[response.size() + 1];

		String[] unitStr5 = new String[response.size() + 1];
		String[] unitUN5 = new String[response.size() + 1];

		String[] DefStr = new String[response.size() + 1];
		String[] DefUN = new String[response.size() + 1];

		qtyStr1[response.size()] = "";
		qtyUN1[response.size()] = "";
		unitStr2[response.size()] = "";
		unitStr3[response.size()] = "";
		unitUN2[response.size()] = "";
		unitStr4[response.size()] = "";
		unitUN3[response.size()] = "";
		unitStr5[response.size()] = "";
		unitUN4[response.size()] = "";
		unitUN5[response.size()] = "";
		DefStr[response.size()] = "";
		DefUN[response.size()] = "";

		// Cleared because the fields outlive each call; without this a rebuild would add onto the
		// previous totals.
		sumQty1 = 0;
		sumQty2 = 0;
		sumQty3 = 0;
		sumQty4 = 0;
		sumQty5 = 0;

		// The bound unit1.length - 1 equals the row count, so the blank trailing slot is never
		// parsed. For quantities "10" and "2.5" the result is qtyStr1 "10 <unit1>" and "2.5
		// <unit1>", and sumQty1 = 12.5.
		for (int i = 0; i < unit1.length - 1; i++) {

			qtyStr1[i] = qty[i] + " " + unit1[i];
			qtyUN1[i] = qty[i];
			// Float.parseFloat throws NumberFormatException for an empty or non-numeric quantity,
			// which stops the whole rebuild.
			sumQty1 += Float.parseFloat(qty[i]);
		}

		// unitQty2 is the number of unit-1 items in one unit 2, so the quotient gives whole unit-2
		// packs and the remainder is left in unit 1.
		for (int i = 0; i < unit1.length - 1; i++) {
			// A factor of 0 would make the division Infinity and the remainder NaN; such rows read
			// "0" and add nothing to sumQty2.
			if (Float.parseFloat(unitQty2[i]) == 0) {
				unitStr2[i] = "0";
				unitUN2[i] = "0";
				continue;
			}

			// The cast truncates toward zero. For qty 30 and factor 8, 30 / 8 = 3.75 gives un22 =
			// 3, and 30 % 8 gives un33 = 6.0.
			int un22 = (int) (Float.parseFloat(qty[i]) / Float
					.parseFloat(unitQty2[i]));
			float un33 = Float.parseFloat(qty[i])
					% Float.parseFloat(unitQty2[i]);
			// An exact multiple, for example qty 24 with factor 8, gives "3 <unit2>", unitUN2 "3"
			// and adds 3 to the total. Otherwise the text shows whole packs plus leftover unit-1
			// items.
			if (un33 == 0) {
				unitStr2[i] = un22 + " " + unit2[i];
				unitUN2[i] = un22 + "";
				sumQty2 += un22;
			} else {
				// For qty 30 and factor 8 this reads "3 <unit2> + 6.0 <unit1>", since a float
				// concatenates with its decimal point.
				unitStr2[i] = un22 + " " + unit2[i] + " + " + un33 + " "
						+ unit1[i];
				// The number column and the total keep the unrounded quotient, so qty 30 and
				// factor 8 store "3.75" and add 3.75. Only the text form splits the value into
				// packs plus a remainder.
				unitUN2[i] = Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty2[i]) + "";
				sumQty2 += Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty2[i]);
			}
		}

		// Same conversion for unit 3, with unitQty3 as the factor; the remainder is still stated
		// in unit 1, not in a smaller pack.
		for (int i = 0; i < unit1.length - 1; i++) {
			if (Float.parseFloat(unitQty3[i]) == 0) {
				unitStr3[i] = "0";
				unitUN3[i] = "0";
				continue;
			}

			int un22 = (int) (Float.parseFloat(qty[i]) / Float
					.parseFloat(unitQty3[i]));
			float un33 = Float.parseFloat(qty[i])
					% Float.parseFloat(unitQty3[i]);

			if (un33 == 0) {
				unitStr3[i] = un22 + " " + unit3[i];
				unitUN3[i] = un22 + "";
				sumQty3 += un22;
			} else {
				unitStr3[i] = un22 + " " + unit3[i] + " + " + un33 + " "
						+ unit1[i];
				unitUN3[i] = Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty3[i]) + "";
				sumQty3 += Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty3[i]);
			}

		}
		// Same conversion for unit 4, with unitQty4 as the factor.
		for (int i = 0; i < unit1.length - 1; i++) {

			if (Float.parseFloat(unitQty4[i]) == 0) {
				unitStr4[i] = "0";
				unitUN4[i] = "0";
				continue;
			}

			int un22 = (int) (Float.parseFloat(qty[i]) / Float
					.parseFloat(unitQty4[i]));
			float un33 = Float.parseFloat(qty[i])
					% Float.parseFloat(unitQty4[i]);

			if (un33 == 0) {
				unitStr4[i] = un22 + " " + unit4[i];
				unitUN4[i] = un22 + "";
				sumQty4 += un22;
			}
			else {
				unitStr4[i] = un22 + " " + unit4[i] + " + " + un33 + " "
						+ unit1[i];
				unitUN4[i] = Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty4[i]) + "";
				sumQty4 += Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty4[i]);
			}

		}
		// Same conversion for unit 5, with unitQty5 as the factor. For a negative qty such as -5
		// with factor 2 the result is -2 and remainder -1.0, because Java's float remainder takes
		// the sign of the dividend.
		for (int i = 0; i < unit1.length - 1; i++) {

			if (Float.parseFloat(unitQty5[i]) == 0) {
				unitStr5[i] = "0";
				unitUN5[i] = "0";
				continue;
			}

			int un22 = (int) (Float.parseFloat(qty[i]) / Float
					.parseFloat(unitQty5[i]));
			float un33 = Float.parseFloat(qty[i])
					% Float.parseFloat(unitQty5[i]);

			if (un33 == 0) {
				unitStr5[i] = un22 + " " + unit5[i];
				unitUN5[i] = un22 + "";
				sumQty5 += un22;
			} else {
				unitStr5[i] = un22 + " " + unit5[i] + " + " + un33 + " "
						+ unit1[i];
				unitUN5[i] = Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty5[i]) + "";
				sumQty5 += Float.parseFloat(qty[i])
						/ Float.parseFloat(unitQty5[i]);
			}

		}
		// Chooses, for each row, the name and the numeric quantity of the unit named by field 15.
		// For example "3" gives unit3's name and unitUN3's value, such as "3.75".
		for (int i = 0; i < unitDefID.length - 1; i++) {
			// Integer.parseInt throws for text such as "1.0" or ""; a number outside 1 to 5
			// matches no case, leaving DefStr and DefUN null at that index.
			int l = Integer.parseInt(unitDefID[i]);
			
			switch (l) {
			case 1:
				DefStr[i] = unit1[i];
				DefUN[i] = qtyUN1[i];
				break;
			case 2:
				DefStr[i] = unit2[i];
				DefUN[i] = unitUN2[i];
				break;
			case 3:
				DefStr[i] = unit3[i];
				DefUN[i] = unitUN3[i];
				break;
			case 4:
				DefStr[i] = unit4[i];
				DefUN[i] = unitUN4[i];
				break;
			case 5:
				DefStr[i] = unit5[i];
				DefUN[i] = unitUN5[i];
				break;
			}

		}

		
		// Each mode branch sets two sets of labels: the column captions text_name1 to 5 and
		// textunit1 to 5, and the totals row text_name11 to 55 and textunit11 to 55. Then it hands
		// the matching arrays to the adapter.
		if(show == 6)
		{
			
			// Default-unit mode uses only the first caption column, labelled with the invoce_unit
			// and invoice_qty strings, because every row's default pair is placed in the first
			// adapter slot.
			TextView text_name1 = (TextView) findViewById(R.id.text_name1);
			TextView textunit1 = (TextView) findViewById(R.id.textunit1);

			text_name1.setText(R.string.invoce_unit);
			textunit1.setText(R.string.invoice_qty);

			
			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);

			// A column is hidden by clearing its text and setting its width to 0 pixels rather
			// than changing its visibility.
			text_name2.setText("");
			text_name2.setWidth(0);
			text_name3.setText("");
			text_name3.setWidth(0);
			text_name4.setText("");
			text_name4.setWidth(0);
			text_name5.setText("");
			text_name5.setWidth(0);
			
			TextView textunit2 = (TextView) findViewById(R.id.textunit2);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			textunit2.setText("");
			textunit2.setWidth(0);
			textunit3.setText("");
			textunit3.setWidth(0);
			textunit4.setText("");
			textunit4.setWidth(0);
			textunit5.setText("");
			textunit5.setWidth(0);
			
			
			ListView listView1 = (ListView) findViewById(R.id.listView1);
			// The adapter receives the ids, then five (quantity, unit-name) pairs in unit order.
			// Here the default pair fills the first slot and the other four are null; this branch
			// leaves the totals row as it is.
			listView1.setAdapter(new CustomInventoryAdapter(id, DefUN, DefStr,null,
					null, null, null, null, null, null, null,
					ShowQuantityActivity.this));

		}else if (show == 0) {
			// All-units mode blanks every caption and every totals name, and shows only the five
			// totals values.
			TextView text_none10 = (TextView) findViewById(R.id.text_name1);
			TextView text_none20 = (TextView) findViewById(R.id.text_name2);
			TextView text_none30 = (TextView) findViewById(R.id.text_name3);
			TextView text_none40 = (TextView) findViewById(R.id.text_name4);
			TextView text_none50 = (TextView) findViewById(R.id.text_name5);

			text_none10.setText("");
			text_none10.setWidth(0);
			text_none20.setText("");
			text_none20.setWidth(0);
			text_none30.setText("");
			text_none30.setWidth(0);
			text_none40.setText("");
			text_none40.setWidth(0);
			text_none50.setText("");
			text_none50.setWidth(0);

			TextView text_name11 = (TextView) findViewById(R.id.text_name11);
			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView text_name55 = (TextView) findViewById(R.id.text_name55);

			text_name11.setText("");
			text_name11.setWidth(0);
			text_name22.setText("");
			text_name22.setWidth(0);
			text_name33.setText("");
			text_name33.setWidth(0);
			text_name44.setText("");
			text_name44.setWidth(0);
			text_name55.setText("");
			text_name55.setWidth(0);

			TextView textunit11 = (TextView) findViewById(R.id.textunit11);
			TextView textunit22 = (TextView) findViewById(R.id.textunit22);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);

			// Each total goes through Utility.customFormatQty before it is shown, so the raw float
			// sum never appears directly.
			textunit11.setText(Utility.customFormatQty(sumQty1) + "");
			textunit22.setText(Utility.customFormatQty(sumQty2) + "");
			textunit33.setText(Utility.customFormatQty(sumQty3) + "");
			textunit44.setText(Utility.customFormatQty(sumQty4) + "");
			textunit55.setText(Utility.customFormatQty(sumQty5) + "");

			ListView listView1 = (ListView) findViewById(R.id.listView1);

			// Passes the text forms, such as "3 <unit2> + 6.0 <unit1>", in all five slots so each
			// cell carries its own unit name.
			listView1.setAdapter(new CustomInventoryAdapter(id, qtyStr1, unit1,
					unitStr2, unit2, unitStr3, unit3, unitStr4, unit4,
					unitStr5, unit5, ShowQuantityActivity.this));

		} else if (show == 1) {
			// Unit-1 mode keeps caption column 1 and its total, and blanks columns 2 to 5 in both
			// label sets.
			TextView text_name1 = (TextView) findViewById(R.id.text_name1);
			TextView textunit1 = (TextView) findViewById(R.id.textunit1);

			text_name1.setText(R.string.inv_unit1);
			textunit1.setText(R.string.invoice_qty);

			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);

			text_name2.setText("");
			text_name2.setWidth(0);
			text_name3.setText("");
			text_name3.setWidth(0);
			text_name4.setText("");
			text_name4.setWidth(0);
			text_name5.setText("");
			text_name5.setWidth(0);

			TextView textunit2 = (TextView) findViewById(R.id.textunit2);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			textunit2.setText("");
			textunit2.setWidth(0);
			textunit3.setText("");
			textunit3.setWidth(0);
			textunit4.setText("");
			textunit4.setWidth(0);
			textunit5.setText("");
			textunit5.setWidth(0);

			TextView text_name11 = (TextView) findViewById(R.id.text_name11);
			TextView textunit11 = (TextView) findViewById(R.id.textunit11);

			text_name11.setText(R.string.inv_unit1);
			text_name11.setText("");
			text_name11.setWidth(0);
			// Only sumQty1 is shown in the totals row for this mode.
			textunit11.setText("" + Utility.customFormatQty(sumQty1));

			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView text_name55 = (TextView) findViewById(R.id.text_name55);

			text_name22.setText("");
			text_name22.setWidth(0);
			text_name33.setText("");
			text_name33.setWidth(0);
			text_name44.setText("");
			text_name44.setWidth(0);
			text_name55.setText("");
			text_name55.setWidth(0);

			TextView textunit22 = (TextView) findViewById(R.id.textunit22);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);

			textunit22.setText("");
			textunit22.setWidth(0);
			textunit33.setText("");
			textunit33.setWidth(0);
			textunit44.setText("");
			textunit44.setWidth(0);
			textunit55.setText("");
			textunit55.setWidth(0);

			ListView listView1 = (ListView) findViewById(R.id.listView1);
			// The plain numbers in qtyUN1 are used, because the caption already names the unit.
			listView1.setAdapter(new CustomInventoryAdapter(id, qtyUN1, unit1,
					null, null, null, null, null, null, null, null,
					ShowQuantityActivity.this));

		} else if (show == 2) {
			// Unit-2 mode: the same pattern as unit 1, moved to column 2, with the unit-2 total
			// and the unitUN2 numbers.
			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView textunit2 = (TextView) findViewById(R.id.textunit2);

			text_name2.setText(R.string.inv_unit2);
			textunit2.setText(R.string.invoice_qty);

			TextView text_name1 = (TextView) findViewById(R.id.text_name1);
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);

			text_name1.setText("");
			text_name1.setWidth(0);
			text_name3.setText("");
			text_name3.setWidth(0);
			text_name4.setText("");
			text_name4.setWidth(0);
			text_name5.setText("");
			text_name5.setWidth(0);

			TextView textunit1 = (TextView) findViewById(R.id.textunit1);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			textunit1.setText("");
			textunit1.setWidth(0);
			textunit3.setText("");
			textunit3.setWidth(0);
			textunit4.setText("");
			textunit4.setWidth(0);
			textunit5.setText("");
			textunit5.setWidth(0);

			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView textunit22 = (TextView) findViewById(R.id.textunit22);

			text_name22.setText(R.string.inv_unit2);
			textunit22.setText(R.string.invoice_qty);

			text_name22.setText("");
			text_name22.setWidth(0);
			// Shows the unit-2 total, which includes fractional packs such as 3.75 from inexact
			// rows.
			textunit22.setText("" + Utility.customFormatQty(sumQty2));

			TextView text_name11 = (TextView) findViewById(R.id.text_name11);
			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView text_name55 = (TextView) findViewById(R.id.text_name55);

			text_name11.setText("");
			text_name11.setWidth(0);
			text_name33.setText("");
			text_name33.setWidth(0);
			text_name44.setText("");
			text_name44.setWidth(0);
			text_name55.setText("");
			text_name55.setWidth(0);

			TextView textunit11 = (TextView) findViewById(R.id.textunit11);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);

			textunit11.setText("");
			textunit11.setWidth(0);
			textunit33.setText("");
			textunit33.setWidth(0);
			textunit44.setText("");
			textunit44.setWidth(0);
			textunit55.setText("");
			textunit55.setWidth(0);

			ListView listView1 = (ListView) findViewById(R.id.listView1);
			// Which column a value lands in depends only on its argument position, so the unit-2
			// pair goes in the second slot with null around it.
			listView1.setAdapter(new CustomInventoryAdapter(id, null, null,
					unitUN2, unit2, null, null, null, null, null, null,
					ShowQuantityActivity.this));

		} else if (show == 3) {
			// Unit-3 mode: column 3 captions, the sumQty3 total, and the unitUN3 and unit3 pair in
			// the third slot.
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);

			text_name3.setText(R.string.inv_unit3);
			textunit3.setText(R.string.invoice_qty);

			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView text_name1 = (TextView) findViewById(R.id.text_name1);
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);

			text_name2.setText("");
			text_name2.setWidth(0);
			text_name1.setText("");
			text_name1.setWidth(0);
			text_name4.setText("");
			text_name4.setWidth(0);
			text_name5.setText("");
			text_name5.setWidth(0);

			TextView textunit2 = (TextView) findViewById(R.id.textunit2);
			TextView textunit1 = (TextView) findViewById(R.id.textunit1);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			textunit2.setText("");
			textunit2.setWidth(0);
			textunit1.setText("");
			textunit1.setWidth(0);
			textunit4.setText("");
			textunit4.setWidth(0);
			textunit5.setText("");
			textunit5.setWidth(0);

			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);

			text_name33.setText(R.string.inv_unit3);
			textunit33.setText(R.string.invoice_qty);
			text_name33.setText("");
			text_name33.setWidth(0);

			textunit33.setText("" + Utility.customFormatQty(sumQty3));

			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView text_name11 = (TextView) findViewById(R.id.text_name11);
			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView text_name55 = (TextView) findViewById(R.id.text_name55);

			text_name22.setText("");
			text_name22.setWidth(0);
			text_name11.setText("");
			text_name11.setWidth(0);
			text_name44.setText("");
			text_name44.setWidth(0);
			text_name55.setText("");
			text_name55.setWidth(0);

			TextView textunit22 = (TextView) findViewById(R.id.textunit22);
			TextView textunit11 = (TextView) findViewById(R.id.textunit11);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);

			textunit22.setText("");
			textunit22.setWidth(0);
			textunit11.setText("");
			textunit11.setWidth(0);
			textunit44.setText("");
			textunit44.setWidth(0);
			textunit55.setText("");
			textunit55.setWidth(0);

			ListView listView1 = (ListView) findViewById(R.id.listView1);
			listView1.setAdapter(new CustomInventoryAdapter(id, null, null,
					null, null, unitUN3, unit3, null, null, null, null,
					ShowQuantityActivity.this));

		} else if (show == 4) {
			// Unit-4 mode: column 4 captions, the sumQty4 total, and the pair in the fourth slot.
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);

			text_name4.setText(R.string.inv_unit4);
			textunit4.setText(R.string.invoice_qty);

			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView text_name1 = (TextView) findViewById(R.id.text_name1);
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);

			text_name2.setText("");
			text_name2.setWidth(0);
			text_name3.setText("");
			text_name3.setWidth(0);
			text_name1.setText("");
			text_name1.setWidth(0);
			text_name5.setText("");
			text_name5.setWidth(0);

			TextView textunit2 = (TextView) findViewById(R.id.textunit2);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);
			TextView textunit1 = (TextView) findViewById(R.id.textunit1);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			textunit2.setText("");
			textunit2.setWidth(0);
			textunit3.setText("");
			textunit3.setWidth(0);
			textunit1.setText("");
			textunit1.setWidth(0);
			textunit5.setText("");
			textunit5.setWidth(0);

			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			text_name44.setText(R.string.inv_unit4);
			textunit44.setText(R.string.invoice_qty);
			text_name44.setText("");
			text_name44.setWidth(0);
			textunit44.setText("" + Utility.customFormatQty(sumQty4));

			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView text_name11 = (TextView) findViewById(R.id.text_name11);
			TextView text_name55 = (TextView) findViewById(R.id.text_name55);

			text_name22.setText("");
			text_name22.setWidth(0);
			text_name33.setText("");
			text_name33.setWidth(0);
			text_name11.setText("");
			text_name11.setWidth(0);
			text_name55.setText("");
			text_name55.setWidth(0);

			TextView textunit22 = (TextView) findViewById(R.id.textunit22);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);
			TextView textunit11 = (TextView) findViewById(R.id.textunit11);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);

			textunit22.setText("");
			textunit22.setWidth(0);
			textunit33.setText("");
			textunit33.setWidth(0);
			textunit11.setText("");
			textunit11.setWidth(0);
			textunit55.setText("");
			textunit55.setWidth(0);

			ListView listView1 = (ListView) findViewById(R.id.listView1);
			listView1.setAdapter(new CustomInventoryAdapter(id, null, null,
					null, null, null, null, unitUN4, unit4, null, null,
					ShowQuantityActivity.this));

		} else if (show == 5) {

			// Unit-5 mode: column 5 captions, the sumQty5 total, and the pair in the last slot.
			TextView text_name5 = (TextView) findViewById(R.id.text_name5);
			TextView textunit5 = (TextView) findViewById(R.id.textunit5);

			text_name5.setText(R.string.inv_unit5);
			textunit5.setText(R.string.invoice_qty);

			TextView text_name2 = (TextView) findViewById(R.id.text_name2);
			TextView text_name3 = (TextView) findViewById(R.id.text_name3);
			TextView text_name4 = (TextView) findViewById(R.id.text_name4);
			TextView text_name1 = (TextView) findViewById(R.id.text_name1);

			text_name2.setText("");
			text_name2.setWidth(0);
			text_name3.setText("");
			text_name3.setWidth(0);
			text_name4.setText("");
			text_name4.setWidth(0);
			text_name1.setText("");
			text_name1.setWidth(0);

			TextView textunit2 = (TextView) findViewById(R.id.textunit2);
			TextView textunit3 = (TextView) findViewById(R.id.textunit3);
			TextView textunit4 = (TextView) findViewById(R.id.textunit4);
			TextView textunit1 = (TextView) findViewById(R.id.textunit1);

			textunit2.setText("");
			textunit2.setWidth(0);
			textunit3.setText("");
			textunit3.setWidth(0);
			textunit4.setText("");
			textunit4.setWidth(0);
			textunit1.setText("");
			textunit1.setWidth(0);

			TextView text_name55 = (TextView) findViewById(R.id.text_name55);
			TextView textunit55 = (TextView) findViewById(R.id.textunit55);
			text_name55.setText(R.string.inv_unit5);
			textunit55.setText(R.string.invoice_qty);
			text_name55.setText("");
			text_name55.setWidth(0);
			textunit55.setText("" + Utility.customFormatQty(sumQty5));

			TextView text_name22 = (TextView) findViewById(R.id.text_name22);
			TextView text_name33 = (TextView) findViewById(R.id.text_name33);
			TextView text_name44 = (TextView) findViewById(R.id.text_name44);
			TextView text_name11 = (TextView) findViewById(R.id.text_name11);

			text_name22.setText("");
			text_name22.setWidth(0);
			text_name33.setText("");
			text_name33.setWidth(0);
			text_name44.setText("");
			text_name44.setWidth(0);
			text_name11.setText("");
			text_name11.setWidth(0);

			TextView textunit22 = (TextView) findViewById(R.id.textunit22);
			TextView textunit33 = (TextView) findViewById(R.id.textunit33);
			TextView textunit44 = (TextView) findViewById(R.id.textunit44);
			TextView textunit11 = (TextView) findViewById(R.id.textunit11);

			textunit22.setText("");
			textunit22.setWidth(0);
			textunit33.setText("");
			textunit33.setWidth(0);
			textunit44.setText("");
			textunit44.setWidth(0);
			textunit11.setText("");
			textunit11.setWidth(0);

			ListView listView1 = (ListView) findViewById(R.id.listView1);
			listView1.setAdapter(new CustomInventoryAdapter(id, null, null,
					null, null, null, null, null, null, unitUN5, unit5,
					ShowQuantityActivity.this));

		}

		// Filters the list as the user types, repeating getResult's parse, conversion and
		// default-unit steps on the rows that match the typed text.
		EditText edit_mat = (EditText) findViewById(R.id.edit_mat);
		edit_mat.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The row is hidden while any filter text is present and shown again once the
				// field is empty.
				TableRow tableRow11 = (TableRow) findViewById(R.id.tableRow11);
				tableRow11.setVisibility(View.GONE);
				if (s.length() == 0) {
					tableRow11.setVisibility(View.VISIBLE);
				}

				// Runs a fresh database query with the typed text on every keystroke. TextWatcher
				// callbacks run on the main thread, so the query and all the parsing run there
				// too.
				ArrayList<String> response = db
						.getMaterialInStore(language , s.toString());
				// The same row format and failure rules as in getResult apply: 16 tab-separated
				// fields, numeric quantities and factors, and an integer default-unit id.
				String[] id = new String[response.size() + 1];
				String[] qty = new String[response.size() + 1];
				String[] UnitName = new String[response.size() + 1];
				String[] qtyStr = new String[response.size() + 1];

				String[] UnitName1 = new String[response.size() + 1];
				String[] unit1 = new String[response.size() + 1];
				String[] unit2 = new String[response.size() + 1];
				String[] unit3 = new String[response.size() + 1];
				String[] unit4 = new String[response.size() + 1];
				String[] unit5 = new String[response.size() + 1];
				String[] matNote = new String[response.size() + 1];
				String[] dqty = new String[response.size() + 1];

				String[] unitQty2 = new String[response.size() + 1];
				String[] unitQty3 = new String[response.size() + 1];
				String[] unitQty4 = new String[response.size() + 1];
				String[] unitQty5 = new String[response.size() + 1];
				String[] unitDefID = new String[response.size() + 1];

				id[response.size()] = "";
				qty[response.size()] = "";
				dqty[response.size()] = "";
				UnitName[response.size()] = "";
				unit1[response.size()] = "";
				unit2[response.size()] = "";
				UnitName1[response.size()] = "";
				unit3[response.size()] = "";
				UnitName1[response.size()] = "";
				unit4[response.size()] = "";
				matNote[response.size()] = "";
				unit5[response.size()] = "";
				UnitName1[response.size()] = "";
				qtyStr[response.size()] = "";
				unitDefID[response.size()] = "";
				unitQty2[response.size()] = "";
				unitQty3[response.size()] = "";
				unitQty4[response.size()] = "";
				unitQty5[response.size()] = "";

				for (int i = 0; i < response.size(); i++) {
					String[] line = response.get(i).split("\t");

					id[i] = line[0]; // material
					qty[i] = line[1]; // qty
					qtyStr[i] = line[2];
					UnitName[i] = line[3];
					UnitName1[i] = line[4];
					matNote[i] = line[5];
					unit1[i] = line[6]; // unit1
					unit2[i] = line[7]; // unit2
					unit3[i] = line[8]; // unit3
					unit4[i] = line[9]; // unit4
					unit5[i] = line[10]; // unit5
					dqty[i] = "1";
					unitQty2[i] = line[11]; // unitQty2
					unitQty3[i] = line[12]; // unitQty3
					unitQty4[i] = line[13]; // unitQty4
					unitQty5[i] = line[14]; // unitQty5
					unitDefID[i] = line[15]; // default unit id
				}

				String[] qtyStr1 = new String[response.size() + 1];
				String[] qtyUN1 = new String[response.size() + 1];

				String[] unitStr2 = new String[response.size() + 1];
				String[] unitUN2 = new String[response.size() + 1];

				String[] unitStr3 = new String[response.size() + 1];
				String[] unitUN3 = new String[response.size() + 1];

				String[] unitStr4 = new String[response.size() + 1];
				String[] unitUN4 = new String[response.size() + 1];

				String[] unitStr5 = new String[response.size() + 1];
				String[] unitUN5 = new String[response.size() + 1];

				String[] DefStr = new String[response.size() + 1];
				String[] DefUN = new String[response.size() + 1];

				qtyStr1[response.size()] = "";
				qtyUN1[response.size()] = "";
				unitStr2[response.size()] = "";
				unitStr3[response.size()] = "";
				unitUN2[response.size()] = "";
				unitStr4[response.size()] = "";
				unitUN3[response.size()] = "";
				unitStr5[response.size()] = "";
				unitUN4[response.size()] = "";
				unitUN5[response.size()] = "";
				DefStr[response.size()] = "";
				DefUN[response.size()] = "";

				// The sumQty fields now hold totals for the filtered rows only; this listener does
				// not write them to the totals labels.
				sumQty1 = 0;
				sumQty2 = 0;
				sumQty3 = 0;
				sumQty4 = 0;
				sumQty5 = 0;

				for (int i = 0; i < unit1.length - 1; i++) {
					
					qtyStr1[i] = qty[i] + " " + unit1[i];
					qtyUN1[i] = qty[i];
					sumQty1 += Float.parseFloat(qty[i]);
				}

				for (int i = 0; i < unit1.length - 1; i++) {
					if (Float.parseFloat(unitQty2[i]) == 0) {
						unitStr2[i] = "0";
						unitUN2[i] = "0";
						continue;
					}

					// The quotient is truncated to whole units, as in getResult. An exact multiple
					// reads "2 <unit2>" for qty 24 and factor 12, and a partial one reads "2 <unit2>
					// + 1.0 <unit1>" for qty 25.
					int un22 = (int) (Float.parseFloat(qty[i])
							/ Float.parseFloat(unitQty2[i]));
					float un33 = Float.parseFloat(qty[i])
							% Float.parseFloat(unitQty2[i]);

					if (un33 == 0) {
						unitStr2[i] = un22 + " " + unit2[i];
						unitUN2[i] = un22 + "";
						sumQty2 += un22;
					} else {
						unitStr2[i] = un22 + " " + unit2[i] + " + " + un33
								+ " " + unit1[i];
						unitUN2[i] = Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty2[i]) + "";
						sumQty2 += Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty2[i]);
					}
				}

				for (int i = 0; i < unit1.length - 1; i++) {
					if (Float.parseFloat(unitQty3[i]) == 0) {
						unitStr3[i] = "0";
						unitUN3[i] = "0";
						continue;
					}
					int un22 = (int) (Float.parseFloat(qty[i])
							/ Float.parseFloat(unitQty3[i]));
					float un33 = Float.parseFloat(qty[i])
							% Float.parseFloat(unitQty3[i]);

					if (un33 == 0) {
						unitStr3[i] = un22 + " " + unit3[i];
						unitUN3[i] = un22 + "";
						sumQty3 += un22;
					} else {
						unitStr3[i] = un22 + " " + unit3[i] + " + " + un33
								+ " " + unit1[i];
						unitUN3[i] = Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty3[i]) + "";
						sumQty3 += Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty3[i]);
					}

				}
				for (int i = 0; i < unit1.length - 1; i++) {
					
					if (Float.parseFloat(unitQty4[i]) == 0) {
						unitStr4[i] = "0";
						unitUN4[i] = "0";
						continue;
					}

					int un22 = (int) (Float.parseFloat(qty[i])
							/ Float.parseFloat(unitQty4[i]));
					float un33 = Float.parseFloat(qty[i])
							% Float.parseFloat(unitQty4[i]);

					if (un33 == 0) {
						unitStr4[i] = un22 + " " + unit4[i];
						unitUN4[i] = un22 + "";
						sumQty4 += un22;
					} else {
						unitStr4[i] = un22 + " " + unit4[i] + " + " + un33
								+ " " + unit1[i];
						unitUN4[i] = Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty4[i]) + "";
						sumQty4 += Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty4[i]);
					}

				}
				for (int i = 0; i < unit1.length - 1; i++) {
					
					if (Float.parseFloat(unitQty5[i]) == 0) {
						unitStr5[i] = "0";
						unitUN5[i] = "0";
						continue;
					}

					int un22 = (int) (Float.parseFloat(qty[i])
							/ Float.parseFloat(unitQty5[i]));
					float un33 = Float.parseFloat(qty[i])
							% Float.parseFloat(unitQty5[i]);

					if (un33 == 0) {
						unitStr5[i] = un22 + " " + unit5[i];
						unitUN5[i] = un22 + "";
						sumQty5 += un22;
					} else {
						unitStr5[i] = un22 + " " + unit5[i] + " + " + un33
								+ " " + unit1[i];
						unitUN5[i] = Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty5[i]) + "";
						sumQty5 += Float.parseFloat(qty[i])
								/ Float.parseFloat(unitQty5[i]);
					}

				}
				// Same default-unit selection as in getResult, so ids outside 1 to 5 again leave
				// null entries.
				for (int i = 0; i < unitDefID.length - 1; i++) {
					
					int l = Integer.parseInt(unitDefID[i]);
					switch (l) {
					case 1:
						DefStr[i] = unit1[i];
						DefUN[i] = qtyUN1[i];
						break;
					case 2:
						DefStr[i] = unit2[i];
						DefUN[i] = unitUN2[i];
						break;
					case 3:
						DefStr[i] = unit3[i];
						DefUN[i] = unitUN3[i];
						break;
					case 4:
						DefStr[i] = unit4[i];
						DefUN[i] = unitUN4[i];
						break;
					case 5:
						DefStr[i] = unit5[i];
						DefUN[i] = unitUN5[i];
						break;
					}

				}
				

				
				// In the listener, only the adapter and some textunit1 to 5 captions are changed;
				// the captions and totals that getResult set stay as they were.
				if(show == 6)
				{
					
					
					TextView text_none10 = (TextView) findViewById(R.id.text_name1);
					TextView textunit1 = (TextView) findViewById(R.id.textunit1);

					// Rewrites the column-1 captions with the same strings that getResult uses for
					// this mode.
					text_none10.setText(R.string.invoce_unit);
					textunit1.setText(R.string.invoice_qty);

					
					TextView text_none20 = (TextView) findViewById(R.id.text_name2);
					TextView text_none30 = (TextView) findViewById(R.id.text_name3);
					TextView text_none40 = (TextView) findViewById(R.id.text_name4);
					TextView text_none50 = (TextView) findViewById(R.id.text_name5);

					text_none20.setText("");
					text_none20.setWidth(0);
					text_none30.setText("");
					text_none30.setWidth(0);
					text_none40.setText("");
					text_none40.setWidth(0);
					text_none50.setText("");
					text_none50.setWidth(0);

					
					TextView textunit2 = (TextView) findViewById(R.id.textunit2);
					TextView textunit3 = (TextView) findViewById(R.id.textunit3);
					TextView textunit4 = (TextView) findViewById(R.id.textunit4);
					TextView textunit5 = (TextView) findViewById(R.id.textunit5);

					textunit2.setText("");
					textunit2.setWidth(0);
					textunit3.setText("");
					textunit3.setWidth(0);
					textunit4.setText("");
					textunit4.setWidth(0);
					textunit5.setText("");
					textunit5.setWidth(0);
					
					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(new CustomInventoryAdapter(id, DefUN, DefStr,null,
							null, null, null, null, null, null, null,
							ShowQuantityActivity.this));

				}
				
				
				else if (show == 0) {
					// All-units mode only swaps the adapter; no labels are touched here.
					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(new CustomInventoryAdapter(id, qtyStr1,
							unit1, unitStr2, unit2, unitStr3, unit3,
							unitStr4, unit4, unitStr5, unit5,
							ShowQuantityActivity.this));

				} else if (show == 1) {
					// Clears the unused unit captions and sets each one to 1 pixel wide, not 0 as
					// in getResult.
					TextView textunit2 = (TextView) findViewById(R.id.textunit2);
					textunit2.setText("");
					textunit2.setWidth(1);

					TextView textunit3 = (TextView) findViewById(R.id.textunit3);
					textunit3.setText("");
					textunit3.setWidth(1);

					TextView textunit4 = (TextView) findViewById(R.id.textunit4);
					textunit4.setText("");
					textunit4.setWidth(1);
					TextView textunit5 = (TextView) findViewById(R.id.textunit5);
					textunit5.setText("");
					textunit5.setWidth(1);

					ListView listView1 = (ListView) findViewById(R.id.listView1);
					// Same unit-1 argument layout as in getResult, built from the filtered arrays.
					listView1.setAdapter(new CustomInventoryAdapter(id,
							qtyUN1, unit1, null, null, null, null, null,
							null, null, null, ShowQuantityActivity.this));

				} else if (show == 2) {
					TextView textunit1 = (TextView) findViewById(R.id.textunit1);
					textunit1.setText("");
					textunit1.setWidth(1);

					TextView textunit3 = (TextView) findViewById(R.id.textunit3);
					textunit3.setText("");
					textunit3.setWidth(1);

					TextView textunit4 = (TextView) findViewById(R.id.textunit4);
					textunit4.setText("");
					textunit4.setWidth(1);
					TextView textunit5 = (TextView) findViewById(R.id.textunit5);
					textunit5.setText("");
					textunit5.setWidth(1);

					ListView listView1 = (ListView) findViewById(R.id.listView1);
					// The unit-2 pair again goes in the second slot, matching the layout that
					// getResult set up for this mode.
					listView1.setAdapter(new CustomInventoryAdapter(id, null,
							null, unitUN2, unit2, null, null, null, null,
							null, null, ShowQuantityActivity.this));

				} else if (show == 3) {
					TextView textunit2 = (TextView) findViewById(R.id.textunit2);
					textunit2.setText("");
					textunit2.setWidth(1);

					TextView textunit1 = (TextView) findViewById(R.id.textunit1);
					textunit1.setText("");
					textunit1.setWidth(1);

					TextView textunit4 = (TextView) findViewById(R.id.textunit4);
					textunit4.setText("");
					textunit4.setWidth(1);
					TextView textunit5 = (TextView) findViewById(R.id.textunit5);
					textunit5.setText("");
					textunit5.setWidth(1);

					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(new CustomInventoryAdapter(id, null,
							null, null, null, unitUN3, unit3, null, null,
							null, null, ShowQuantityActivity.this));

				} else if (show == 4) {
					TextView textunit2 = (TextView) findViewById(R.id.textunit2);
					textunit2.setText("");
					textunit2.setWidth(1);

					TextView textunit3 = (TextView) findViewById(R.id.textunit3);
					textunit3.setText("");
					textunit3.setWidth(1);

					TextView textunit1 = (TextView) findViewById(R.id.textunit1);
					textunit1.setText("");
					textunit1.setWidth(1);
					TextView textunit5 = (TextView) findViewById(R.id.textunit5);
					textunit5.setText("");
					textunit5.setWidth(1);

					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(new CustomInventoryAdapter(id, null,
							null, null, null, null, null, unitUN4, unit4,
							null, null, ShowQuantityActivity.this));

				} else if (show == 5) {

					TextView textunit2 = (TextView) findViewById(R.id.textunit2);
					textunit2.setText("");
					textunit2.setWidth(1);

					TextView textunit3 = (TextView) findViewById(R.id.textunit3);
					textunit3.setText("");
					textunit3.setWidth(1);

					TextView textunit4 = (TextView) findViewById(R.id.textunit4);
					textunit4.setText("");
					textunit4.setWidth(1);
					TextView textunit1 = (TextView) findViewById(R.id.textunit1);
					textunit1.setText("");
					textunit1.setWidth(1);

					ListView listView1 = (ListView) findViewById(R.id.listView1);
					listView1.setAdapter(new CustomInventoryAdapter(id, null,
							null, null, null, null, null, null, null, unitUN5,
							unit5, ShowQuantityActivity.this));

				}

			}

			// Only onTextChanged does work; the interface requires these two methods, and they are
			// left empty.
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	/**
	 * Returning true makes the inflated show_quantity menu visible.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.show_quantity, menu);
		return true;
	}

	/**
	 * Each display item stores its mode number under "show", then rebuilds the screen so the new
	 * mode takes effect at once.
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor ed = sp.edit();
		switch (item.getItemId()) {

		case R.id.show_all:
			// apply writes to the in-memory preferences at once and to disk later, so the getInt
			// in onCreate already reads the new value.
			ed.putInt("show", 0);
			ed.apply();
			// Calling onCreate again reapplies the locale, inflates a new layout, rereads the mode
			// and runs getResult, which attaches a new adapter and filter listener to the new
			// views.
			onCreate(null);
			return true;
		case R.id.show_def:
			ed.putInt("show", 6);
			ed.apply();
			onCreate(null);
			return true;
		case R.id.show_unit1:
			ed.putInt("show", 1);
			ed.apply();
			onCreate(null);
			return true;
		case R.id.show_unit2:
			ed.putInt("show", 2);
			ed.apply();
			onCreate(null);
			return true;
		case R.id.show_unit3:
			ed.putInt("show", 3);
			ed.apply();
			onCreate(null);
			return true;
		case R.id.show_unit4:
			ed.putInt("show", 4);
			ed.apply();
			onCreate(null);
			return true;
		case R.id.show_unit5:
			ed.putInt("show", 5);
			ed.apply();
			onCreate(null);
			return true;
		// Items other than the seven display modes go to the framework's default handling.
		default:
			return super.onMenuItemSelected(featureId, item);
		}
	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed is not called; this method starts MainActivity and finishes this
		// activity.
		Intent i = new Intent(this, MainActivity.class);
		startActivity(i);
		finish();
	}

	/**
	 * A background task that runs the import through the given DirectCommander, then asks the
	 * activity's handler to refresh the screen.
	 */
	class DownloadMatStoreHandler implements Runnable {

		DirectCommander commander = null;

		public DownloadMatStoreHandler(DirectCommander commander) {
			this.commander = commander;
		}

		@Override
		public void run() {
			try {
				// The message is sent only after importMatStore returns, so the handler never
				// rebuilds the list before the import has finished.
				commander.importMatStore();
				handler.sendMessage(new Message());
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}

	}

}
