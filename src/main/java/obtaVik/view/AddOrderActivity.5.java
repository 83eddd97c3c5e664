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
import java.util.ArrayList;
import java.util.Arrays;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;

/**
 * Order entry screen with ten item rows. Row state lives in static parallel arrays of length 10
 * indexed by row, so it is shared by every instance and all arrays must cover the same rows.
 */
public class AddOrderActivity extends Activity {
	static ArrayList<String> curVal = new ArrayList<String>();
	static String ID;
	static int curIndex = 0;
	static String payTypeID;
	static SnStruct[] snData = new SnStruct[10];
	/**
	 * Serial data for one row: the material id and its entries. An empty MatID marks a row without
	 * material.
	 */
	class SnStruct
	{
		String MatID;
 		ArrayList<String> data = new ArrayList<String>();
 		public SnStruct()
 		{
 			MatID = "";
 		}
	};
	
	// edit text of Data
	static EditText _products[] = new EditText[10];
	static EditText _expires[] = new EditText[10];
	static EditText _bonuses[] = new EditText[10];
	static EditText _classes[] = new EditText[10];
	static EditText _Discountss[] = new EditText[10];
	static EditText _DiscountPers[] = new EditText[10];
	static EditText _Extras[] = new EditText[10];
	static EditText _ExtraPers[] = new EditText[10];
	/**
	 * Material id per row, with "" for an empty row. Loops call equals on every entry, so entries
	 * must never be null.
	 */
	static String[] mIDs = new String[10];
	/**
	 * True when the row's price field was opened for editing.
	 */
	static boolean[] prisCheck = new boolean[10];
	static String[] mUnits = new String[10];
	private static boolean matNegative;
	static String[] mUnitNames = new String[10];

	static EditText _names[] = new EditText[10];
	static EditText _qtys[] = new EditText[10];
	static EditText _pris[] = new EditText[10];
	static EditText _totals[] = new EditText[10];
	static Button _unit[] = new Button[10];
	static EditText _VATs[] = new EditText[10];
	/**
	 * Price of the row before division by the ItextEqu value, or the minimum price. It is "" when
	 * the price was left for typing.
	 */
	static String[] defPrice = new String[10];

	/**
	 * Row being filled. It stays -1 until findMaterial runs and is read later by the dialog
	 * handlers.
	 */
	static int index = -1;
	static String lang = "en";

	static boolean showTotalQty = false;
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
	static boolean allowChangeSellPrice = false;

	/**
	 * Divisor applied to minimum prices, reread from curVal at curIndex in most paths.
	 */
	static float EQ = 1;
	static int MinPriceNum = 0;
	/**
	 * One flag per price name. A value of 1 shows that price as a column in the picker.
	 */
	public ArrayList<Integer> checkPrice = new ArrayList<Integer>();
	static TextView tvTotal, tvTVAT, tvTotalItem;
	static EditText tvDisc, tvExtra, tvTotalDisc, tvTotalExtra;
	private static float value;
	DatabaseController db;
	float totalVAT = 0;
	String[] mName, tmIDs, tmUnit, listQty, listPrice, listPrices;
	int textlength = 0;
	private ArrayList<String> array_sort, array_id, array_unit, array_qty, array_price;
	private ArrayList<String[]> array_price_new;
	private String[] result;
	private AlertDialog myalertDialog = null;
	int precision, rounding;
	HorizontalScrollView horizontalScrollView;
	float discRate = 0;
	TextView totalqty_val;

	/**
	 * Fills row rowIndex from a material search by name. No match clears the typed name, one match
	 * fills id, unit and price at once, and several matches open a picker dialog. This method sets
	 * the static index that the dialog handlers read later.
	 */
	private void findMaterial(String name, int rowIndex) {
		// Price and quantity formats come from preferences before any value below is formatted.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Utility.setFormat(prefs.getInt("priceFloat", 0), prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("qtyFloat", 0));
		Utility.setpriceFloat(prefs.getInt("priceFloat", 0));
		index = rowIndex;
		ArrayList<String> allMaterial = db.getAllMaterial(name.toLowerCase(), lang);
		// No match clears the typed name so the row stays without material.
		if (allMaterial.isEmpty()) {
			_names[index].setText("");
		} else if (allMaterial.size() == 1) {
			// Each entry holds id, name and unit separated by tabs, and fields 0 to 2 are read.
			// Entries with fewer fields throw here.
			mIDs[index] = allMaterial.get(0).split("\t")[0];
			// A fresh SnStruct drops any serial data of the material the row held before.
			snData[index] = new SnStruct();
			snData[index].MatID = mIDs[index];
			UpdateSnBtnStatus(index);
			String matName = allMaterial.get(0).split("\t")[1];
			// Warns once for each row already showing this name. The material is still placed.
			for (int i = 0; i < _names.length; i++) {
				if (_names[i].getText().toString().equals(matName)) {
					Toast toast = Toast.makeText(this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
			_names[index].setText(matName);
			Editable etext = _names[index].getText();
			// Moves the cursor to the end of the filled name.
			Selection.setSelection(etext, etext.length());
			int unit = Utility.tryParseInt(allMaterial.get(0).split("\t")[2]);
			mUnits[index] = String.valueOf(unit);
			mUnitNames[index] = db.getUnitName(mIDs[index], unit);
			if (showUnit) {
				_unit[index].setText(mUnitNames[index]);
			}
			// The unit button is disabled when the material has a single unit, as there is nothing
			// to switch to.
			if (db.getAllUnit(mIDs[index]).size() == 1 && showUnit) {
				_unit[index].setEnabled(false);
			}
			ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[index], unit);
			int priceType = db.getPriceType(ID);
			float price = 0;
			// When the customer's price type is 0, the default price type of payTypeID decides
			// instead. Both branches use the same mapping from type number to unitPrices position.
			if (priceType == 0) {
				int btypeID = db.getDefaultBillPriceType(payTypeID);
				// A default bill price type above 12 is treated as 0, which falls into the
				// manual-entry branch below.
				if (btypeID > 12)
					btypeID = 0;
				// Type 0 or less leaves price at 0 and opens the price field for typing. The price
				// == 0 branch below then handles the row.
				if (btypeID <= 0) {
					_pris[index].setEnabled(true);
					prisCheck[index] = true;
				} else if (btypeID > 9) {
					price = unitPrices.get(btypeID - 1 - 1);
				} else if (btypeID == 9) {
					CustPrice custPrice = new CustPrice(db);
					price = custPrice.getCustLastPrice(ID, mIDs[index]);
					if (unit > 1) {
						float unitRate = db.getUnitRate(mIDs[index], unit);
						price *= unitRate;
					}
				} else {
					// Types 1 to 8 map straight to list positions 0 to 7, so type 3 reads index 2.
					price = unitPrices.get(btypeID - 1);
				}
			} else if (priceType > 9) {
				price = unitPrices.get(priceType - 1 - 1);
			} else if (priceType == 9) {
				CustPrice custPrice = new CustPrice(db);
				price = custPrice.getCustLastPrice(ID, mIDs[index]);
				if (unit > 1) {
					float unitRate = db.getUnitRate(mIDs[index], unit);
					price *= unitRate;
				}
			} else {
				price = unitPrices.get(priceType - 1);
			}

			// A price of 0 opens the field for typing with select-all on focus. The material's
			// minimum price, when above 0, is filled in as a starting value.
			if (price == 0.0f) {
				_pris[index].setEnabled(true);
				prisCheck[index] = true;
				defPrice[index] = "";
				_pris[index].setSelectAllOnFocus(true);
				_pris[index].setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						_pris[index].selectAll();
					}
				});
				float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
				// The minimum price is divided by EQ, read from curVal at curIndex, so a minimum
				// of 30 at EQ 1.5 gives 20.
				EQ = Utility.tryParseFloatf(curVal.get(curIndex));
				EQ = 1 * EQ;
				minPrice = minPrice / EQ;
				if (minPrice > 0) {
					_pris[index].setText(String.valueOf(minPrice));
					defPrice[index] = String.valueOf(minPrice);
					if (!_qtys[index].getText().toString().equals("")) {
						_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
								* Utility.tryParseDouble(_pris[index].getText().toString())));
						// Exclusive VAT on the row total, so 200 at 10% gives 20.
						if (showVAT) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									* db.getMateialVAT(mIDs[index]) / 100));
						}
						// In TTC mode the row total already contains VAT, so the VAT part is
						// extracted: 220 at 10% gives 220 / 1.1 * 0.1 = 20. When showVAT is also
						// set, this overwrites the exclusive value written just above.
						if (showTTC) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
						}
						// Sums all ten rows. Empty total fields are skipped, so unused rows add
						// nothing.
						float total = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!_totals[i].getText().toString().equals("")) {
								total += Utility.tryParseDouble(_totals[i].getText().toString());
							}
						}
						tvTotalItem.setText("" + customFormatPrice(total));
						totalVAT = 0;
						if (showVAT) {
							for (int i = 0; i < _names.length; i++) {
								if (!_VATs[i].getText().toString().equals("")) {
									totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
								}
							}
						}
						// In TTC mode the VAT total is left blank and kept out of the grand total,
						// because row totals already include it.
						if (showTTC) {
							tvTVAT.setText("");
						} else {
							tvTVAT.setText("" + customFormatPrice(totalVAT));
						}
						// The total discount and extra fields are enabled or locked from settings
						// each time totals are refreshed.
						EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
						IeditDisc.setEnabled(enableDiscountTotal);
						EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
						IeditExtra.setEnabled(enableExtraTotal);
						double disc = 0;
						if (!IeditDisc.getText().toString().equals("")) {
							// The total discount field is a percentage of the item total, so 5 on
							// 200 gives 10. The extra field below works the same way.
							disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
						}
						double extra = 0;
						if (!IeditExtra.getText().toString().equals("")) {
							extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
						}
						// discRate is capped at value before it is applied to the grand total
						// below.
						if (discRate > value) {
							discRate = value;
						}
						double totalDiscAllItems = 0;
						if (showDiscountitem) {
							for (int i = 0; i < _names.length; i++) {
								// Row discounts are summed as typed amounts, not as percentages.
								// Row extras below are summed the same way.
								if (!_Discountss[i].getText().toString().equals("")) {
									totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
								}
							}
						}
						double totalExtraAllItems = 0;
						if (showExtraitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Extras[i].getText().toString().equals("")) {
									totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
								}
							}
						}
						// tvDisc holds only the percentage discount on the item total. tvTotalDisc
						// adds the row discounts to it.
						tvDisc.setText("" + customFormatPrice(disc));
						tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
						tvExtra.setText("" + customFormatPrice(extra));
						// Grand total is items + extra - discount - row discounts + row extras.
						// VAT is added only when prices exclude it.
						if (showTTC) {
							tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
						} else {
							tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
						}
						if (showTTC) {
							// In exclusive mode tvTotalExtra also carries the VAT total, so it is
							// more than the extras alone.
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
						} else {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
						}
						// The total is read back from its formatted text, so the discRate cut and
						// rounding work on the value as displayed.
						double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
						// discRate is a percentage taken off the grand total, so 200 at rate 5
						// gives 190. This cut lowers tvTotal but is not added to tvDisc or
						// tvTotalDisc; only the rounding difference is.
						total_result -= total_result * discRate / 100;
						double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
						// a is what rounding took off. It is positive when the value was rounded
						// down and negative when rounded up. For example, 102.30 rounded to 102.00
						// gives a = 0.30, which is added to the discounts. Rounded to 102.50 it
						// gives a = -0.20, and 0.20 is added to the extras.
						double a = total_result - rounded;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
						// the rounding difference goes to the extra or to the discount
						if (a < 0) {
							tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
							tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
						} else {
							tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
							tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
						}
						tvTotal.setText("" + customFormatPrice(rounded));
						if (!allowChangeSellPrice) {
							_totals[index].setEnabled(false);
						}
					}
				}
			} else {
				// With a found price, the field stays editable only when allowChangeSellPrice is
				// set.
				if (allowChangeSellPrice) {
					_pris[index].setEnabled(true);
					prisCheck[index] = true;
				}
				TextView text = (TextView) findViewById(R.id.ItextEqu);
				// The shown price is the found price divided by the ItextEqu value, so 150 over
				// 1.5 shows 100. defPrice keeps the undivided 150.
				_pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
				String shownPrice = Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString()));
				Log.e("price price ", "" + price);
				Log.e("price price ", "" + text.getText().toString());
				Log.e("price price ", shownPrice);
				defPrice[index] = Utility.formatPrice(price);
				if (!_qtys[index].getText().toString().equals("")) {
					_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
							* Utility.tryParseDouble(_pris[index].getText().toString())));
					if (showVAT) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								* db.getMateialVAT(mIDs[index]) / 100));
					}
					if (showTTC) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
					}
					float total = 0;
					for (int i = 0; i < _names.length; i++) {
						if (!_totals[i].getText().toString().equals("")) {
							total += Utility.tryParseDouble(_totals[i].getText().toString());
						}
					}
					tvTotalItem.setText("" + customFormatPrice(total));
					totalVAT = 0;
					if (showVAT) {
						for (int i = 0; i < _names.length; i++) {
							if (!_VATs[i].getText().toString().equals("")) {
								totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
							}
						}
					}
					if (showTTC) {
						tvTVAT.setText("");
					} else {
						tvTVAT.setText("" + customFormatPrice(totalVAT));
					}
					EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
					IeditDisc.setEnabled(enableDiscountTotal);
					EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
					IeditExtra.setEnabled(enableExtraTotal);
					double disc = 0;
					if (!IeditDisc.getText().toString().equals("")) {
						disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
					}
					double extra = 0;
					if (!IeditExtra.getText().toString().equals("")) {
						extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
					}
					if (discRate > value) {
						discRate = value;
					}
					double totalDiscAllItems = 0;
					if (showDiscountitem) {
						for (int i = 0; i < _names.length; i++) {
							if (!_Discountss[i].getText().toString().equals("")) {
								totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
							}
						}
					}
					double totalExtraAllItems = 0;
					if (showExtraitem) {
						for (int i = 0; i < _names.length; i++) {
							if (!_Extras[i].getText().toString().equals("")) {
								totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
							}
						}
					}
					tvDisc.setText("" + customFormatPrice(disc));
					tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
					tvExtra.setText("" + customFormatPrice(extra));
					if (showTTC) {
						tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
					} else {
						tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
					}
					if (showTTC) {
						tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
					} else {
						tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
					}
					double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
					total_result -= total_result * discRate / 100;
					double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
					double a = total_result - rounded;
					PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
					if (a < 0) {
						tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
						tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
					} else {
						tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
						tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
					}
					tvTotal.setText("" + customFormatPrice(rounded));
				}
				// the price is kept at least at the material's minimum price
				float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
				EQ = Utility.tryParseFloatf(curVal.get(curIndex));
				EQ = 1 * EQ;
				minPrice = minPrice / EQ;
				// The floor compares the divided shown price with the EQ-divided minimum. When it
				// applies, defPrice also takes the minimum.
				if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
					_pris[index].setText(String.valueOf(minPrice));
					defPrice[index] = String.valueOf(minPrice);
					if (!_qtys[index].getText().toString().equals("")) {
						_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
								* Utility.tryParseDouble(_pris[index].getText().toString())));
						if (showVAT) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									* db.getMateialVAT(mIDs[index]) / 100));
						}
						if (showTTC) {
							_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
									/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
						}
						float total = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!_totals[i].getText().toString().equals("")) {
								total += Utility.tryParseDouble(_totals[i].getText().toString());
							}
						}
						tvTotalItem.setText("" + customFormatPrice(total));
						totalVAT = 0;
						if (showVAT) {
							for (int i = 0; i < _names.length; i++) {
								if (!_VATs[i].getText().toString().equals("")) {
									totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
								}
							}
						}
						if (showTTC) {
							tvTVAT.setText("");
						} else {
							tvTVAT.setText("" + customFormatPrice(totalVAT));
						}
						EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
						IeditDisc.setEnabled(enableDiscountTotal);
						EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
						IeditExtra.setEnabled(enableExtraTotal);
						double disc = 0;
						if (!IeditDisc.getText().toString().equals("")) {
							disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
						}
						double extra = 0;
						if (!IeditExtra.getText().toString().equals("")) {
							extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
						}
						if (discRate > value) {
							discRate = value;
						}
						double totalDiscAllItems = 0;
						if (showDiscountitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Discountss[i].getText().toString().equals("")) {
									totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
								}
							}
						}
						double totalExtraAllItems = 0;
						if (showExtraitem) {
							for (int i = 0; i < _names.length; i++) {
								if (!_Extras[i].getText().toString().equals("")) {
									totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
								}
							}
						}
						tvDisc.setText("" + customFormatPrice(disc));
						tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
						tvExtra.setText("" + customFormatPrice(extra));
						if (showTTC) {
							tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
						} else {
							tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
						}
						if (showTTC) {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
						} else {
							tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
						}
						double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
						total_result -= total_result * discRate / 100;
						double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
						double a = total_result - rounded;
						PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
						if (a < 0) {
							tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
							tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
						} else {
							tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
							tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
						}
						tvTotal.setText("" + customFormatPrice(rounded));
					}
				}
				// Recomputes the row total, VAT and bonus from the possibly floored price. The
				// invoice totals are refreshed only in the blocks above.
				if (!_qtys[index].getText().toString().equals("")) {
					_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
							* Utility.tryParseDouble(_pris[index].getText().toString())));
					if (showVAT) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								* db.getMateialVAT(mIDs[index]) / 100));
					}
					if (showTTC) {
						_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
								/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
					}
					// Bonus quantity is bonusCount * qty / bonusTo, truncated, so 1 per 10 with
					// qty 25 gives 2.5, shown as 2. A bonusTo of 0 yields Infinity or NaN, which
					// the int cast turns into Integer.MAX_VALUE or 0.
					float currentQtyCount = 0;
					float totalQtyCount = 0;
					if (showBonus) {
						float bonusTo = db.getMateialBonusTo(mIDs[index]);
						float bonusCount = db.getMateialBounusQty(mIDs[index]);
						currentQtyCount = Utility.tryParseFloatf(_qtys[index].getText().toString());
						totalQtyCount = bonusCount * currentQtyCount / bonusTo;
						_bonuses[index].setText("" + (int) totalQtyCount);
					}
					if (showBonus) {
						int bAutoPost = db.getbAutoPost(payTypeID);
						// The stock check runs only when negative stock is not allowed,
						// getBillTypeInOut is true for the bill type, the row holds a material and
						// bAutoPost is 1. Stock exactly equal to quantity plus bonus also fails,
						// because the test is <=.
						if (!matNegative
								&& db.getBillTypeInOut(payTypeID)
								&& !mIDs[index].equals("")
								&& bAutoPost == 1) {
							if (db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= totalQtyCount + currentQtyCount) {
								Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
								// Clearing resets name, id, serial data, price and unit. The
								// quantity, total and VAT fields keep their values.
								_names[index].setText("");
								mIDs[index] = "";
								snData[index] = new SnStruct();
								snData[index].MatID = mIDs[index];
								UpdateSnBtnStatus(index);
								_pris[index].setText("");
								prisCheck[index] = false;
								mUnits[index] = "";
								mUnitNames[index] = "";
								if (showUnit) {
									_unit[index].setText("");
								}
							}
						}
					}
				}
				// This runs even with an empty quantity, and any stock of 0 or less removes the
				// material. If the bonus check already cleared the row, mIDs is "" and this check
				// is skipped.
				int bAutoPost = db.getbAutoPost(payTypeID);
				if (!matNegative
						&& db.getBillTypeInOut(payTypeID)
						&& !mIDs[index].equals("")
						&& bAutoPost == 1) {
					float matQty = db.getMaterialQuantity(mIDs[index], unit);
					if (matQty <= 0) {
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
						if (showUnit) {
							_unit[index].setText("");
						}
					}
				}
			}
			// The row total can be edited only when allowChangeSellPrice is set.
			if (!allowChangeSellPrice) {
				_totals[index].setEnabled(false);
			}
		} else {
			Log.d("inter is else ", "inter is else ");
			// Parallel arrays indexed like allMaterial: name, id, unit, stock and price of one
			// match share position i.
			mName = new String[allMaterial.size()];
			tmIDs = new String[allMaterial.size()];
			tmUnit = new String[allMaterial.size()];
			listQty = new String[allMaterial.size()];
			listPrice = new String[allMaterial.size()];
			array_price_new = new ArrayList<String[]>();
			listPrices = new String[8];
			for (int i = 0; i < allMaterial.size(); i++) {
				mName[i] = allMaterial.get(i).split("\t")[1];
				tmIDs[i] = allMaterial.get(i).split("\t")[0];
				tmUnit[i] = allMaterial.get(i).split("\t")[2];
				// Stock of each match in its own unit, shown in the QTY column.
				float materialQuantity = db.getMaterialQuantity(tmIDs[i], Utility.tryParseInt(tmUnit[i]));
				listQty[i] = "" + materialQuantity;
				String priceMat = getPriceMat(tmIDs[i], tmUnit[i]);
				listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
				array_price_new.add(listPrices);
				listPrice[i] = priceMat;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.invoice_choose_mat_title);
			builder.setIcon(R.drawable.invoice_logo);
			final EditText editText = new EditText(this);
			final ListView listview = new ListView(this);
			array_sort = new ArrayList<String>(Arrays.asList(mName));
			array_id = new ArrayList<String>(Arrays.asList(tmIDs));
			array_unit = new ArrayList<String>(Arrays.asList(tmUnit));
			array_qty = new ArrayList<String>(Arrays.asList(listQty));
			array_price = new ArrayList<String>(Arrays.asList(listPrice));
			result = new String[array_sort.size()];
			for (int i = 0; i < array_sort.size(); i++) {
				result[i] = array_sort.get(i);
			}
			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			LinearLayout header = new LinearLayout(this);
			header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
			header.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams nameParams = new LinearLayout.LayoutParams(150,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			nameParams.setMargins(250, 0, 0, 0);
			TextView nameTitle = new TextView(this);
			nameTitle.setLayoutParams(nameParams);
			nameTitle.setText("Name");
			nameTitle.setPadding(2, 2, 2, 0);
			nameTitle.setTextSize(20);
			header.addView(nameTitle);
			LinearLayout.LayoutParams qtyParams = new LinearLayout.LayoutParams(100,
					LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			qtyParams.setMargins(160, 0, 0, 0);
			TextView qtyTitle = new TextView(this);
			qtyTitle.setLayoutParams(qtyParams);
			qtyTitle.setPadding(2, 2, 0, 0);
			qtyTitle.setTextSize(20);
			qtyTitle.setText("QTY");
			header.addView(qtyTitle);
			// A price column header is added only where checkPrice holds 1 at the same position,
			// so checkPrice needs an entry for every price name.
			ArrayList<String> priceNames = db.getAllNamePricesWithCheck();
			for (int i = 0; i < priceNames.size(); i++) {
				if (checkPrice.get(i).equals(1)) {
					LinearLayout.LayoutParams priceParams = new LinearLayout.LayoutParams(150,
							LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
					priceParams.setMargins(0, 0, 0, 0);
					TextView priceTitle = new TextView(this);
					priceTitle.setLayoutParams(priceParams);
					priceTitle.setText(priceNames.get(i));
					priceTitle.setPadding(2, 2, 2, 0);
					priceTitle.setTextSize(20);
					header.addView(priceTitle);
				}
			}
			layout.addView(editText);
			layout.addView(header);
			layout.addView(listview);
			// The dialog content scrolls sideways because the price columns can be wider than the
			// screen.
			horizontalScrollView = new HorizontalScrollView(this);
			horizontalScrollView.addView(layout);
			builder.setView(horizontalScrollView);
			listview.setAdapter(new CustomAlertAdapter(this, array_sort, array_qty, array_price, array_price_new));
			listview.setLongClickable(true);
			listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
				@Override
				public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
					// A long click toggles the item. An unchecked item is placed in a free row
					// while the dialog stays open. A checked item is removed from every row
					// showing its name.
					CheckBox checkboxMat = (CheckBox) view.findViewById(R.id.checkboxMat);
					if (!checkboxMat.isChecked()) {
						checkboxMat.setChecked(true);
						// first empty row, or row 0 when every row is taken
						int slot;
						// Every mIDs entry must be non-null here, because equals is called on each
						// one before an empty row is found.
						for (slot = 0; slot < mIDs.length; slot++) {
							if (mIDs[slot].equals("")) {
								break;
							}
						}
						if (slot >= mIDs.length) {
							slot = 0;
						}
						// Repeated long clicks fill successive empty rows. Once all ten are taken,
						// row 0 is overwritten each time.
						String NamesSelected = array_sort.get(position);
						mIDs[slot] = array_id.get(position);
						snData[slot] = new SnStruct();
						snData[slot].MatID = mIDs[slot];
						UpdateSnBtnStatus(slot);
						mUnits[slot] = array_unit.get(position);
						for (int i = 0; i < _names.length; i++) {
							if (_names[i].getText().toString().equals(NamesSelected)) {
								Toast toast = Toast.makeText(AddOrderActivity.this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.CENTER, 0, 0);
								toast.show();
							}
						}
						_names[slot].setText(NamesSelected);
						Editable etext = _names[slot].getText();
						Selection.setSelection(etext, etext.length());
						Editable etext2 = _qtys[slot].getText();
						Selection.setSelection(etext2, etext2.length());
						int unit = Utility.tryParseInt(array_unit.get(position));
						mUnits[slot] = String.valueOf(unit);
						mUnitNames[slot] = db.getUnitName(mIDs[slot], unit);
						if (showUnit) {
							_unit[slot].setText(mUnitNames[slot]);
						}
						ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[slot], unit);
						int priceType = db.getPriceType(ID);
						float price = 0;
						if (priceType == 0) {
							int btypeID = db.getDefaultBillPriceType(payTypeID);
							if (btypeID > 12)
								btypeID = 0;
							if (btypeID <= 0) {
								_pris[slot].setEnabled(true);
								prisCheck[slot] = true;
							} else if (btypeID > 9) {
								price = unitPrices.get(btypeID - 1 - 1);
							} else if (btypeID == 9) {
								CustPrice custPrice = new CustPrice(db);
								price = custPrice.getCustLastPrice(ID, mIDs[slot]);
								if (unit > 1) {
									float unitRate = db.getUnitRate(mIDs[slot], unit);
									price *= unitRate;
								}
							} else {
								price = unitPrices.get(btypeID - 1);
							}
						} else if (priceType > 9) {
							price = unitPrices.get(priceType - 1 - 1);
						} else if (priceType == 9) {
							CustPrice custPrice = new CustPrice(db);
							price = custPrice.getCustLastPrice(ID, mIDs[slot]);
							if (unit > 1) {
								float unitRate = db.getUnitRate(mIDs[slot], unit);
								price *= unitRate;
							}
						} else {
							price = unitPrices.get(priceType - 1);
						}
						if (price == 0.0f) {
							_pris[slot].setEnabled(true);
							prisCheck[slot] = true;
							defPrice[slot] = "";
							_pris[slot].setSelectAllOnFocus(true);
							// The slot is captured as final so this listener keeps selecting the
							// same row after slot or index change.
							final int finalSlot = slot;
							_pris[slot].setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									_pris[finalSlot].selectAll();
								}
							});
							float minPrice = db.getMateialMinPrice(mIDs[slot], Utility.tryParseInt(mUnits[slot]), MinPriceNum, ID);
							// EQ is not reread from curVal in the long-click path, so the value
							// left by the last findMaterial or short click is used.
							EQ = 1 * EQ;
							minPrice = minPrice / EQ;
							if (minPrice > 0) {
								_pris[slot].setText(Utility.formatPrice(minPrice));
								defPrice[slot] = Utility.formatPrice(minPrice);
								if (!_qtys[slot].getText().toString().equals("")) {
									_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
											* Utility.tryParseDouble(_pris[slot].getText().toString())));
									if (showVAT) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												* db.getMateialVAT(mIDs[slot]) / 100));
									}
									if (showTTC) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
									}
									float total = 0;
									for (int i = 0; i < _names.length; i++) {
										if (!_totals[i].getText().toString().equals("")) {
											total += Utility.tryParseDouble(_totals[i].getText().toString());
										}
									}
									tvTotalItem.setText("" + customFormatPrice(total));
									totalVAT = 0;
									if (showVAT) {
										for (int i = 0; i < _names.length; i++) {
											if (!_VATs[i].getText().toString().equals("")) {
												totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
											}
										}
									}
									if (showTTC) {
										tvTVAT.setText("");
									} else {
										tvTVAT.setText("" + customFormatPrice(totalVAT));
									}
									EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
									IeditDisc.setEnabled(enableDiscountTotal);
									EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
									IeditExtra.setEnabled(enableExtraTotal);
									double disc = 0;
									if (!IeditDisc.getText().toString().equals("")) {
										disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
									}
									double extra = 0;
									if (!IeditExtra.getText().toString().equals("")) {
										extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
									}
									if (discRate > value) {
										discRate = value;
									}
									double totalDiscAllItems = 0;
									if (showDiscountitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Discountss[i].getText().toString().equals("")) {
												totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
											}
										}
									}
									double totalExtraAllItems = 0;
									if (showExtraitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Extras[i].getText().toString().equals("")) {
												totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
											}
										}
									}
									tvDisc.setText("" + customFormatPrice(disc));
									tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
									tvExtra.setText("" + customFormatPrice(extra));
									if (showTTC) {
										tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
									} else {
										tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
									}
									if (showTTC) {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
									} else {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
									}
									double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
									total_result -= total_result * discRate / 100;
									double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
									double a = total_result - rounded;
									PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
									if (a < 0) {
										tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
										tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
									} else {
										tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
										tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
									}
									tvTotal.setText("" + customFormatPrice(rounded));
								}
							}
						} else {
							if (allowChangeSellPrice) {
								_pris[slot].setEnabled(true);
								prisCheck[slot] = true;
							}
							TextView text = (TextView) findViewById(R.id.ItextEqu);
							_pris[slot].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
							defPrice[slot] = Utility.formatPrice(price);
							float minPrice = db.getMateialMinPrice(mIDs[slot], Utility.tryParseInt(mUnits[slot]), MinPriceNum, ID);
							// As above, EQ keeps its last value here.
							EQ = 1 * EQ;
							minPrice = minPrice / EQ;
							if (Utility.tryParseDouble(_pris[slot].getText().toString()) < minPrice) {
								_pris[slot].setText(Utility.formatPrice(minPrice));
								defPrice[slot] = Utility.formatPrice(minPrice);
								if (!_qtys[slot].getText().toString().equals("")) {
									_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
											* Utility.tryParseDouble(_pris[slot].getText().toString())));
									if (showVAT) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												* db.getMateialVAT(mIDs[slot]) / 100));
									}
									if (showTTC) {
										_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
												/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
									}
									float total = 0;
									for (int i = 0; i < _names.length; i++) {
										if (!_totals[i].getText().toString().equals("")) {
											total += Utility.tryParseDouble(_totals[i].getText().toString());
										}
									}
									tvTotalItem.setText("" + customFormatPrice(total));
									totalVAT = 0;
									if (showVAT) {
										for (int i = 0; i < _names.length; i++) {
											if (!_VATs[i].getText().toString().equals("")) {
												totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
											}
										}
									}
									if (showTTC) {
										tvTVAT.setText("");
									} else {
										tvTVAT.setText("" + customFormatPrice(totalVAT));
									}
									EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
									IeditDisc.setEnabled(enableDiscountTotal);
									EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
									IeditExtra.setEnabled(enableExtraTotal);
									double disc = 0;
									if (!IeditDisc.getText().toString().equals("")) {
										disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
									}
									double extra = 0;
									if (!IeditExtra.getText().toString().equals("")) {
										extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
									}
									if (discRate > value) {
										discRate = value;
									}
									double totalDiscAllItems = 0;
									if (showDiscountitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Discountss[i].getText().toString().equals("")) {
												totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
											}
										}
									}
									double totalExtraAllItems = 0;
									if (showExtraitem) {
										for (int i = 0; i < _names.length; i++) {
											if (!_Extras[i].getText().toString().equals("")) {
												totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
											}
										}
									}
									tvDisc.setText("" + customFormatPrice(disc));
									tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
									tvExtra.setText("" + customFormatPrice(extra));
									if (showTTC) {
										tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
									} else {
										tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
									}
									if (showTTC) {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
									} else {
										tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
									}
									double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
									total_result -= total_result * discRate / 100;
									double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
									double a = total_result - rounded;
									PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
									if (a < 0) {
										tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
										tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
									} else {
										tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
										tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
									}
									tvTotal.setText("" + customFormatPrice(rounded));
								}
							}
							if (!_qtys[slot].getText().toString().equals("")) {
								Log.d("if (!_qtys[postion].getText().toString().equals", _qtys[slot].getText().toString());
								_totals[slot].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[slot].getText().toString())
										* Utility.tryParseDouble(_pris[slot].getText().toString())));
								if (showVAT) {
									_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
											* db.getMateialVAT(mIDs[slot]) / 100));
								}
								if (showTTC) {
									_VATs[slot].setText("" + (Utility.tryParseDouble(_totals[slot].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[slot]) / (float) 100) * db.getMateialVAT(mIDs[slot]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
								float currentQtyCount = 0;
								float totalQtyCount = 0;
								if (showBonus) {
									float bonusTo = db.getMateialBonusTo(mIDs[slot]);
									float bonusCount = db.getMateialBounusQty(mIDs[slot]);
									currentQtyCount = Utility.tryParseFloatf(_qtys[slot].getText().toString());
									totalQtyCount = bonusCount * currentQtyCount / bonusTo;
									_bonuses[slot].setText("" + (int) totalQtyCount);
								}
								if (showBonus) {
									int bAutoPost = db.getbAutoPost(payTypeID);
									if (!matNegative
											&& db.getBillTypeInOut(payTypeID)
											&& !mIDs[slot].equals("")
											&& bAutoPost == 1
											&& db.getMaterialQuantity(mIDs[slot], Utility.tryParseInt(mUnits[slot])) <= totalQtyCount + currentQtyCount) {
										Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
										_names[slot].setText("");
										mIDs[slot] = "";
										snData[slot] = new SnStruct();
										snData[slot].MatID = mIDs[slot];
										UpdateSnBtnStatus(slot);
										_pris[slot].setText("");
										prisCheck[slot] = false;
										mUnits[slot] = "";
										mUnitNames[slot] = "";
										if (showUnit) {
											_unit[slot].setText("");
										}
									}
								}
							} else {
								Log.d("else (!_qtys[postion].else().toString().else", _qtys[slot].getText().toString());
							}
						}
						int bAutoPost = db.getbAutoPost(payTypeID);
						if (!matNegative
								&& db.getBillTypeInOut(payTypeID)
								&& !mIDs[slot].equals("")
								&& bAutoPost == 1) {
							float matQty = db.getMaterialQuantity(mIDs[slot], unit);
							if (matQty <= 0) {
								Toast.makeText(getApplicationContext(), R.string.invoice_no_enough_qty, Toast.LENGTH_LONG).show();
								_names[slot].setText("");
								mIDs[slot] = "";
								snData[slot] = new SnStruct();
								snData[slot].MatID = mIDs[slot];
								UpdateSnBtnStatus(slot);
								_pris[slot].setText("");
								prisCheck[slot] = false;
								mUnits[slot] = "";
								mUnitNames[slot] = "";
								if (showUnit) {
									_unit[slot].setText("");
								}
							}
						}
						// Recount after each long-click placement, counting only rows with a
						// material.
						if (showTotalQty) {
							float qty = 0;
							for (int i = 0; i < _names.length; i++) {
								if (!mIDs[i].equals("")) {
									qty += Utility.tryParseDouble(_qtys[i].getText().toString());
								}
							}
							totalqty_val.setText("" + Utility.customFormatPrice(qty));
						}
						return true;
					}
					// Unchecking clears every row whose name equals this item's title, not only
					// the row it was placed in.
					checkboxMat.setChecked(false);
					String NamesSelected = ((TextView) view.findViewById(R.id.textView_titllename)).getText().toString();
					for (int i = 0; i < _names.length; i++) {
						if (_names[i].getText().toString().equals(NamesSelected)) {
							_names[i].setText("");
							mIDs[i] = "";
							snData[i] = new SnStruct();
							snData[i].MatID = mIDs[i];
							UpdateSnBtnStatus(i);
							_pris[i].setText("");
							prisCheck[i] = false;
							mUnits[i] = "";
							mUnitNames[i] = "";
							if (showUnit) {
								_unit[i].setText("");
							}
						}
					}
					return true;
				}
			});
			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// myalertDialog is set by builder.show() before any item can be clicked. A
					// short click closes the dialog and fills row index, the row whose search
					// opened it.
					myalertDialog.dismiss();
					String NamesSelected = array_sort.get(position);
					mIDs[index] = array_id.get(position);
					snData[index] = new SnStruct();
					snData[index].MatID = mIDs[index];
					UpdateSnBtnStatus(index);
					mUnits[index] = array_unit.get(position);
					for (int i = 0; i < _names.length; i++) {
						if (_names[i].getText().toString().equals(NamesSelected)) {
							Toast toast = Toast.makeText(AddOrderActivity.this, R.string.alter_duplicateMaterail, Toast.LENGTH_LONG);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
					_names[index].setText(NamesSelected);
					Editable etext = _names[index].getText();
					Selection.setSelection(etext, etext.length());
					Editable etext2 = _qtys[index].getText();
					Selection.setSelection(etext2, etext2.length());
					int unit = Utility.tryParseInt(array_unit.get(position));
					mUnits[index] = String.valueOf(unit);
					mUnitNames[index] = db.getUnitName(mIDs[index], unit);
					if (showUnit) {
						_unit[index].setText(mUnitNames[index]);
					}
					ArrayList<Float> unitPrices = db.getUnitPrices(mIDs[index], unit);
					int priceType = db.getPriceType(ID);
					float price = 0;
					if (priceType == 0) {
						int btypeID = db.getDefaultBillPriceType(payTypeID);
						if (btypeID > 12)
							btypeID = 0;
						if (btypeID <= 0) {
							_pris[index].setEnabled(true);
							prisCheck[index] = true;
						} else if (btypeID > 9) {
							price = unitPrices.get(btypeID - 1 - 1);
						} else if (btypeID == 9) {
							CustPrice custPrice = new CustPrice(db);
							price = custPrice.getCustLastPrice(ID, mIDs[index]);
							if (unit > 1) {
								float unitRate = db.getUnitRate(mIDs[index], unit);
								price *= unitRate;
							}
						} else {
							price = unitPrices.get(btypeID - 1);
						}
					} else if (priceType > 9) {
						price = unitPrices.get(priceType - 1 - 1);
					} else if (priceType == 9) {
						CustPrice custPrice = new CustPrice(db);
						price = custPrice.getCustLastPrice(ID, mIDs[index]);
						if (unit > 1) {
							float unitRate = db.getUnitRate(mIDs[index], unit);
							price *= unitRate;
						}
					} else {
						price = unitPrices.get(priceType - 1);
					}
					if (price == 0.0f) {
						_pris[index].setEnabled(true);
						prisCheck[index] = true;
						defPrice[index] = "";
						_pris[index].setSelectAllOnFocus(true);
						_pris[index].setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								_pris[index].selectAll();
							}
						});
						float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
						EQ = Utility.tryParseFloatf(curVal.get(curIndex));
						EQ = 1 * EQ;
						minPrice = minPrice / EQ;
						if (minPrice > 0) {
							_pris[index].setText(Utility.formatPrice(minPrice));
							defPrice[index] = Utility.formatPrice(minPrice);
							if (!_qtys[index].getText().toString().equals("")) {
								_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
										* Utility.tryParseDouble(_pris[index].getText().toString())));
								if (showVAT) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											* db.getMateialVAT(mIDs[index]) / 100));
								}
								if (showTTC) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
							}
						}
					} else {
						if (allowChangeSellPrice) {
							_pris[index].setEnabled(true);
							prisCheck[index] = true;
						}
						TextView text = (TextView) findViewById(R.id.ItextEqu);
						_pris[index].setText(Utility.formatPrice(price / Utility.tryParseDouble(text.getText().toString())));
						Log.d("Utility.formatPrice(price)", Utility.formatPrice(price) + "qwer");
						defPrice[index] = Utility.formatPrice(price);
						float minPrice = db.getMateialMinPrice(mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum, ID);
						EQ = Utility.tryParseFloatf(curVal.get(curIndex));
						EQ = 1 * EQ;
						minPrice = minPrice / EQ;
						if (Utility.tryParseDouble(_pris[index].getText().toString()) < minPrice) {
							_pris[index].setText(Utility.formatPrice(minPrice));
							defPrice[index] = Utility.formatPrice(minPrice);
							if (!_qtys[index].getText().toString().equals("")) {
								_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
										* Utility.tryParseDouble(_pris[index].getText().toString())));
								if (showVAT) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											* db.getMateialVAT(mIDs[index]) / 100));
								}
								if (showTTC) {
									_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
											/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
								}
								float total = 0;
								for (int i = 0; i < _names.length; i++) {
									if (!_totals[i].getText().toString().equals("")) {
										total += Utility.tryParseDouble(_totals[i].getText().toString());
									}
								}
								tvTotalItem.setText("" + customFormatPrice(total));
								totalVAT = 0;
								if (showVAT) {
									for (int i = 0; i < _names.length; i++) {
										if (!_VATs[i].getText().toString().equals("")) {
											totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
										}
									}
								}
								if (showTTC) {
									tvTVAT.setText("");
								} else {
									tvTVAT.setText("" + customFormatPrice(totalVAT));
								}
								EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
								IeditDisc.setEnabled(enableDiscountTotal);
								EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
								IeditExtra.setEnabled(enableExtraTotal);
								double disc = 0;
								if (!IeditDisc.getText().toString().equals("")) {
									disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
								}
								double extra = 0;
								if (!IeditExtra.getText().toString().equals("")) {
									extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
								}
								if (discRate > value) {
									discRate = value;
								}
								double totalDiscAllItems = 0;
								if (showDiscountitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Discountss[i].getText().toString().equals("")) {
											totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
										}
									}
								}
								double totalExtraAllItems = 0;
								if (showExtraitem) {
									for (int i = 0; i < _names.length; i++) {
										if (!_Extras[i].getText().toString().equals("")) {
											totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
										}
									}
								}
								tvDisc.setText("" + customFormatPrice(disc));
								tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
								tvExtra.setText("" + customFormatPrice(extra));
								if (showTTC) {
									tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
								} else {
									tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
								}
								if (showTTC) {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
								} else {
									tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
								}
								double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
								total_result -= total_result * discRate / 100;
								double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
								double a = total_result - rounded;
								PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
								if (a < 0) {
									tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
									tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
								} else {
									tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
									tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
								}
								tvTotal.setText("" + customFormatPrice(rounded));
							}
						}
						if (!_qtys[index].getText().toString().equals("")) {
							Log.d("if (!_qtys[index].getText().toString().equals", _qtys[index].getText().toString());
							_totals[index].setText(Utility.formatPrice(Utility.tryParseDouble(_qtys[index].getText().toString())
									* Utility.tryParseDouble(_pris[index].getText().toString())));
							if (showVAT) {
								_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
										* db.getMateialVAT(mIDs[index]) / 100));
							}
							if (showTTC) {
								_VATs[index].setText("" + (Utility.tryParseDouble(_totals[index].getText().toString())
										/ (1 + db.getMateialVAT(mIDs[index]) / (float) 100) * db.getMateialVAT(mIDs[index]) / 100));
							}
							float total = 0;
							for (int i = 0; i < _names.length; i++) {
								if (!_totals[i].getText().toString().equals("")) {
									total += Utility.tryParseDouble(_totals[i].getText().toString());
								}
							}
							tvTotalItem.setText("" + customFormatPrice(total));
							totalVAT = 0;
							if (showVAT) {
								for (int i = 0; i < _names.length; i++) {
									if (!_VATs[i].getText().toString().equals("")) {
										totalVAT += Utility.tryParseDouble(_VATs[i].getText().toString());
									}
								}
							}
							if (showTTC) {
								tvTVAT.setText("");
							} else {
								tvTVAT.setText("" + customFormatPrice(totalVAT));
							}
							EditText IeditDisc = (EditText) findViewById(R.id.IeditDisc);
							IeditDisc.setEnabled(enableDiscountTotal);
							EditText IeditExtra = (EditText) findViewById(R.id.IeditExtra);
							IeditExtra.setEnabled(enableExtraTotal);
							double disc = 0;
							if (!IeditDisc.getText().toString().equals("")) {
								disc = Utility.tryParseDouble(IeditDisc.getText().toString()) * total / 100;
							}
							double extra = 0;
							if (!IeditExtra.getText().toString().equals("")) {
								extra = Utility.tryParseDouble(IeditExtra.getText().toString()) * total / 100;
							}
							if (discRate > value) {
								discRate = value;
							}
							double totalDiscAllItems = 0;
							if (showDiscountitem) {
								for (int i = 0; i < _names.length; i++) {
									if (!_Discountss[i].getText().toString().equals("")) {
										totalDiscAllItems += Utility.tryParseDouble(_Discountss[i].getText().toString());
									}
								}
							}
							double totalExtraAllItems = 0;
							if (showExtraitem) {
								for (int i = 0; i < _names.length; i++) {
									if (!_Extras[i].getText().toString().equals("")) {
										totalExtraAllItems += Utility.tryParseDouble(_Extras[i].getText().toString());
									}
								}
							}
							tvDisc.setText("" + customFormatPrice(disc));
							tvTotalDisc.setText("" + customFormatPrice(disc + totalDiscAllItems));
							tvExtra.setText("" + customFormatPrice(extra));
							if (showTTC) {
								tvTotal.setText("" + customFormatPrice(total + extra - disc - totalDiscAllItems + totalExtraAllItems));
							} else {
								tvTotal.setText("" + customFormatPrice(total + extra + totalVAT - disc - totalDiscAllItems + totalExtraAllItems));
							}
							if (showTTC) {
								tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems));
							} else {
								tvTotalExtra.setText("" + customFormatPrice(extra + totalExtraAllItems + totalVAT));
							}
							double total_result = Utility.tryParseDouble(tvTotal.getText().toString());
							total_result -= total_result * discRate / 100;
							double rounded = Utility.roundToMultipleOf(total_result, precision, rounding);
							double a = total_result - rounded;
							PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt("priceFloat", 0);
							if (a < 0) {
								tvExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString()) + Math.abs(a)));
								tvTotalExtra.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString()) + Math.abs(a)));
							} else {
								tvDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString()) + Math.abs(a)));
								tvTotalDisc.setText("" + customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString()) + Math.abs(a)));
							}
							tvTotal.setText("" + customFormatPrice(rounded));
							float currentQtyCount = 0;
							float totalQtyCount = 0;
							if (showBonus) {
								float bonusTo = db.getMateialBonusTo(mIDs[index]);
								float bonusCount = db.getMateialBounusQty(mIDs[index]);
								currentQtyCount = Utility.tryParseFloatf(_qtys[index].getText().toString());
								totalQtyCount = bonusCount * currentQtyCount / bonusTo;
								_bonuses[index].setText("" + (int) totalQtyCount);
							}
							if (showBonus) {
								int bAutoPost = db.getbAutoPost(payTypeID);
								if (!matNegative
										&& db.getBillTypeInOut(payTypeID)
										&& !mIDs[index].equals("")
										&& bAutoPost == 1
										&& db.getMaterialQuantity(mIDs[index], Utility.tryParseInt(mUnits[index])) <= totalQtyCount + currentQtyCount) {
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
									if (showUnit) {
										_unit[index].setText("");
									}
								}
							}
						} else {
							Log.d("else (!_qtys[index].else().toString().else", _qtys[index].getText().toString());
						}
					}
					int bAutoPost = db.getbAutoPost(payTypeID);
					if (!matNegative
							&& db.getBillTypeInOut(payTypeID)
							&& !mIDs[index].equals("")
							&& bAutoPost == 1) {
						float matQty = db.getMaterialQuantity(mIDs[index], unit);
						if (matQty <= 0) {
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
							if (showUnit) {
								_unit[index].setText("");
							}
						}
					}
					if (showTotalQty) {
						float qty = 0;
						for (int i = 0; i < _names.length; i++) {
							if (!mIDs[i].equals("")) {
								qty += Utility.tryParseDouble(_qtys[i].getText().toString());
							}
						}
						totalqty_val.setText("" + Utility.customFormatPrice(qty));
					}
				}
			});
			editText.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					textlength = editText.getText().length();
					// The lists are rebuilt from the full parallel arrays, so array_sort, array_id
					// and array_unit keep the same positions as the rows the click handlers read.
					array_sort.clear();
					array_id.clear();
					array_unit.clear();
					array_qty.clear();
					array_price_new.clear();
					// A name matches when it is at least as long as the typed text and contains
					// it, ignoring case and outer spaces. An empty filter keeps every name.
					for (int i = 0; i < mName.length; i++) {
						if (textlength <= mName[i].length()
								&& mName[i].toLowerCase().contains(editText.getText().toString().toLowerCase().trim())) {
							array_sort.add(mName[i]);
							array_id.add(tmIDs[i]);
							array_unit.add(tmUnit[i]);
							array_qty.add(listQty[i]);
							// Prices are fetched again from the database for each match on every
							// keystroke.
							listPrices = getAllPrice(tmIDs[i], tmUnit[i], checkPrice);
							array_price_new.add(listPrices);
						}
						// result is rebuilt after every name checked. After the loop it holds
						// exactly the matching names.
						result = new String[array_sort.size()];
						for (int j = 0; j < array_sort.size(); j++) {
							result[j] = array_sort.get(j);
						}
					}
					listview.setAdapter(new CustomAlertAdapter(AddOrderActivity.this, array_sort, array_qty,
							array_price, array_price_new));
				}

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}
			});
			// OK has no listener. It only closes the dialog, keeping any rows that long clicks
			// filled.
			builder.setPositiveButton("OK", null);
			// Cancel empties row index, resets its quantity to 1, clears only the fields whose
			// columns are shown and locks the price field.
			builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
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
					if (showProductDate) {
						_products[index].setText("");
					}
					if (showExpireDate) {
						_expires[index].setText("");
					}
					if (showBonus) {
						_bonuses[index].setText("");
					}
					if (showClass) {
						_classes[index].setText("");
					}
					if (showVAT || showTTC) {
						_VATs[index].setText("");
					}
					if (showDiscountitem) {
						_Discountss[index].setText("");
						_DiscountPers[index].setText("");
					}
					if (showExtraitem) {
						_Extras[index].setText("");
						_ExtraPers[index].setText("");
					}
					prisCheck[index] = false;
					_pris[index].setEnabled(false);
					if (!allowChangeSellPrice) {
						_totals[index].setEnabled(false);
					}
				}
			});
			// show() returns the dialog that the short-click handler dismisses.
			myalertDialog = builder.show();
			if (!allowChangeSellPrice) {
				_totals[index].setEnabled(false);
			}
		}
		// Total quantity counts only rows holding a material. In the dialog case this runs before
		// any choice, and the click handlers recount afterwards.
		if (showTotalQty) {
			float qty = 0;
			for (int i = 0; i < _names.length; i++) {
				if (!mIDs[i].equals("")) {
					qty += Utility.tryParseDouble(_qtys[i].getText().toString());
				}
			}
			totalqty_val.setText("" + customFormatPrice(qty));
		}
	}
}
