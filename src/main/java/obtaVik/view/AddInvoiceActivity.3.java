package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Selection;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;
import java.util.ArrayList;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;

public class AddInvoiceActivity extends Activity implements View.OnClickListener {
	static String BeginDate;
	static String ContraAccID;
	static String ID;
	private static boolean matNegative;
	static String pathID;
	static String payTypeID;
	static EditText tvDisc;
	static EditText tvExtra;
	static TextView tvTVAT;
	static TextView tvTotal;
	static EditText tvTotalDisc;
	static EditText tvTotalExtra;
	static TextView tvTotalItem;
	private static float value;
	static String visitID = "no";
	static String mIDs[] = new String[10];
	static boolean prisCheck[] = new boolean[10];
	static String mUnits[] = new String[10];
	static String mUnitNames[] = new String[10];
	static SnStruct snData[] = new SnStruct[10];
	static EditText _names[] = new EditText[10];
	static EditText _qtys[] = new EditText[10];
	static EditText _pris[] = new EditText[10];
	static EditText _totals[] = new EditText[10];
	static EditText _VATs[] = new EditText[10];
	static EditText _Discountss[] = new EditText[10];
	static EditText _Extras[] = new EditText[10];
	static Button _unit[] = new Button[10];
	static String defPrice[] = new String[10];
	static int index = -1;
	static String lang = "en";
	static boolean showVAT = false, showUnit = false;
	public static boolean showTTC = false;
	static boolean showDiscountitem = false, showExtraitem = false;
	static boolean enableDiscountTotal = false, enableExtraTotal = false;
	static boolean allowChangeSellPrice = false;
	static float EQ = 0;
	static int MinPriceNum = 0;
	DatabaseController db;
	int precision, rounding;
	float totalVAT = 0;
	float discRate = 0;

	/**
	 * Per-row holder pairing a material ID with its list of strings. It is replaced whenever a
	 * row's material changes.
	 */
	class SnStruct {
		String MatID = "";
		ArrayList<String> data = new ArrayList<String>();

		public SnStruct() {
		}
	}

	/**
	 * Request code 1 handles the result that leads to printing or back to the visit screen. Any
	 * other request code is treated as a barcode scan for the row at index.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Parsed before branching. It is only used in the scan branch, where null means the result
		// did not come from the scanner.
		IntentResult result = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, data);
		
		if (requestCode == 1) {
			if (resultCode == RESULT_OK) {
				try {
					Intent intent = new Intent(this, PrintActivity.class);
					SharedPreferences preferences = PreferenceManager
							.getDefaultSharedPreferences(getApplicationContext());
					String printerType = preferences.getString("PrinterType",
							"Epson");
					String designType = preferences.getString("DesignType",
							"Design 1");
	
					// The print screen is picked from the PrinterType preference, which defaults
					// to Epson. Design 2 is honoured only for Epson, and unknown printer types
					// keep PrintActivity.
					if (printerType.equals("Bixolon")) {
						intent = new Intent(this, PrintingActivity.class);
					}
					else if(printerType.equals("Xprinter") ||printerType.equals("PRO-V")){
						intent = new Intent(this, PrintXprinter.class);
					} 
					else if (printerType.equals("Epson")) {
						if (designType.equals("Design 2")) {
							intent = new Intent(this, PrintNewDesign.class);
						}
					} 
				
					// The print screen gets the same visit context extras as the visit screen
					// below.
					intent.putExtra("BeginDate", BeginDate);
					intent.putExtra("visit", visitID);
					intent.putExtra("pathID", pathID);
					intent.putExtra("accID", ContraAccID);
					intent.putExtra("ID", ID);
					startActivity(intent);
					initSharedPrefValue();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (resultCode == RESULT_CANCELED) {
	
				// A cancel leaves printing and returns to the visit screen with the same context.
				Intent intent = new Intent(this, VisitActivity.class);
				intent.putExtra("BeginDate", BeginDate);
				intent.putExtra("visit", visitID);
				intent.putExtra("pathID", pathID);
				intent.putExtra("accID", ContraAccID);
				intent.putExtra("ID", ID);
				initSharedPrefValue();
				startActivity(intent);
			}
		} else {
			if (resultCode == RESULT_OK) {
	
				if (result != null) {
					if (result.getContents() == null) {
						Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG)
								.show();
					} else {
						try {
							float matQty = 0;
	
							String ch = data.getStringExtra("SCAN_RESULT");
	
							// The raw barcode is shown first and replaced by the material name on
							// a match, or cleared if no match is found.
							_names[index].setText(ch);// barcode
	
							ArrayList<String> l = new ArrayList<String>();
							// Matches are tab-separated rows of ID, name and unit number. Only the
							// first match is used.
							l = db.getAllMaterial(ch.toLowerCase(), lang);
	
							if (!l.isEmpty()) {
								mIDs[index] = l.get(0).split("\t")[0];
								// A new material resets the row's SnStruct.
								snData[index] = new SnStruct();
								snData[index].MatID = mIDs[index];
								UpdateSnBtnStatus(index);

								String matName = l.get(0).split("\t")[1];
								_names[index].setText(matName);

								// Moves the cursor to the end of the inserted name.
								Editable etext = _names[index].getText();
								Selection.setSelection(etext,
									etext.length());

								int unitNo = Utility.tryParseInt(l
										.get(0).split("\t")[2]);
								mUnits[index] = String.valueOf(unitNo);
								mUnitNames[index] = db.getUnitName(
										mIDs[index], unitNo);

								if (showUnit)
									_unit[index].setText(mUnitNames[index]);
								ArrayList<String> allUnit = new ArrayList<String>();
								allUnit = db.getAllUnit(mIDs[index]);
								// With a single unit there is nothing to choose, so the unit
								// button is disabled.
								if (allUnit.size() == 1)// enabled false
									// when there is one unit
									_unit[index].setEnabled(false);

								/** price **/
								ArrayList<Float> allPrices = new ArrayList<Float>();
								allPrices = db.getUnitPrices(mIDs[index],
										unitNo);
								float price = 0;

								// A nonzero price type for ID overrides the bill type's default.
								// Types 1 to 8 read allPrices[n-1], type 9 is the contact's last
								// price, and types 10 to 12 read allPrices[n-2] because 9 has no
								// slot in that list. For example, type 10 reads allPrices.get(8).
								int defaultPriceNo = db
										.getPriceType(ID);
								if (defaultPriceNo == 0) {// using default price
									defaultPriceNo = db
											.getDefaultBillPriceType(payTypeID);
									// a default price type above 12 counts as not set
									if (defaultPriceNo > 12)
										defaultPriceNo = 0;
									// No usable default type leaves the price to the user, and
									// price stays 0, which opens the zero-price path below.
									if (defaultPriceNo <= 0) {
										_pris[index].setEnabled(true);
										prisCheck[index] = true;
									} else if (defaultPriceNo > 9) {
										// Types 10 to 12 skip one slot, so type 12 reads
										// allPrices.get(10).
										price = allPrices
												.get(defaultPriceNo - 1
														- 1);
									} else if (defaultPriceNo != 9) {
										// price constant
										price = allPrices
												.get(defaultPriceNo - 1);
									} else {
										// last price by contacts
										CustPrice cust = new CustPrice(
												db);
										price = cust
												.getCustLastPrice(ID,
														mIDs[index]);
										// The last contact price is scaled by the unit rate only
										// for unit numbers above 1. Unit 1 uses it as stored.
										if (unitNo > 1) {
											float unitRate = db
													.getUnitRate(
															mIDs[index],
															unitNo);
											price = price * unitRate;
										}
										
									}

								} else {// different price

									// Same mapping as the default branch, but no value here is
									// treated as unset. Any type other than 9 must be a valid list
									// position.
									if (defaultPriceNo > 9) {
										// price constant
										price = allPrices
												.get(defaultPriceNo - 1
														- 1);
									} else if (defaultPriceNo != 9) {
										price = allPrices
												.get(defaultPriceNo - 1);
									} else {

										CustPrice cust = new CustPrice(
												db);
										price = cust
												.getCustLastPrice(ID,
														mIDs[index]);
										if (unitNo > 1) {
											float unitRate = db
													.getUnitRate(
															mIDs[index],
															unitNo);
											price = price * unitRate;
										}
										
									}

								}

								//check price=0 -->enable price to enter new price
								if(price==0){
									// With no price found, the price field is opened for entry and
									// defPrice is left empty. The minimum price below, if any,
									// then takes its place.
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

									float minPrice = db.getMateialMinPrice(
											mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum,ID);
									EQ = (float) (EQ * 1.0);
									// Minimum prices are divided by EQ here, the same way the
									// shown unit price is, so the comparison happens in the scale
									// of the price field.
									minPrice = (float) (minPrice / EQ);
									// the minimum price becomes the price
									if (minPrice > 0) {
										_pris[index].setText(String.valueOf(minPrice));
										defPrice[index] = String.valueOf(minPrice);
										// Row and invoice totals are refreshed only when a
										// quantity is already entered. Otherwise they wait for the
										// quantity field.
										if (!_qtys[index].getText()
												.toString().equals("")) {
											_totals[index]
													.setText(Utility.formatPrice(Utility
															.tryParseDouble(_qtys[index]
																	.getText()
																	.toString())
															* Utility.tryParseDouble(_pris[index]
																	.getText()
																	.toString())));

											if (showVAT) {
												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString());
												float VAT = db
														.getMateialVAT(mIDs[index]);

												// VAT is added on top of the row total. For example,
												// total 200 at rate 5 gives VAT 10.
												_VATs[index].setText(""
														+ (total * VAT)
														/ 100);

											}
											if (showTTC) {

												// With showTTC the row total already includes VAT.
												// The net is total / (1 + rate/100) and VAT is taken
												// from that net. For example, total 110 at rate 10
												// gives net 100 and VAT 10.
												float ttcVAT = (db
														.getMateialVAT(mIDs[index]) / 100) + 1;

												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString())
														/ ttcVAT;
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ ((total * (double) VAT) / 100));

											}

											//********sum Total
											float sumTotal = 0;
											// All ten rows are summed each time. Rows with an
											// empty total are skipped, so unused rows add nothing.
											for (int j = 0; j < _names.length; j++) {
												if (!_totals[j].getText().toString()
														.equals(""))
													sumTotal = (float) (sumTotal + Utility
															.tryParseDouble(_totals[j]
																	.getText()
																	.toString()));

											}

											tvTotalItem.setText(""
													+ customFormatPrice(sumTotal));

											/* VAT */
											totalVAT = 0;
											if (showVAT) {

												for (int j = 0; j < _names.length; j++) {
													if (!_VATs[j].getText().toString()
															.equals(""))
														totalVAT = (float) (totalVAT + Utility
																.tryParseDouble(_VATs[j]
																		.getText()
																		.toString()));
												}

											}

											// In TTC mode VAT is already inside the row totals, so
											// no VAT line is shown and VAT is not added to
											// tvTotal.
											if (showTTC) {
												tvTVAT.setText("");
											} else
												tvTVAT.setText(""
														+ customFormatPrice((double) totalVAT));

											/********************* between value disc and extra******************************/
											EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
											editDisc.setEnabled(enableDiscountTotal);

											EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
											editExtra.setEnabled(enableExtraTotal);

											double discAmount = 0;
											// Invoice-level discount and extra are percentages of
											// the item sum. For example, 5 on a sum of 200 gives
											// 10.
											if(!editDisc.getText().toString().equals(""))
												discAmount =  ((Utility.tryParseDouble(editDisc.getText().toString())*sumTotal)/100);

											double exrtaAmount = 0;
											if(!editExtra.getText().toString().equals(""))
												exrtaAmount = ((Utility.tryParseDouble(editExtra.getText().toString())*sumTotal)/100);

											// The rounding discount rate may never exceed value.
											if (this.discRate > value) this.discRate = value;

											double sumDiscount = 0;
											if (showDiscountitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Discountss[j].getText().toString()
															.equals(""))
														sumDiscount = sumDiscount + Utility
																.tryParseDouble(_Discountss[j]
																		.getText()
																		.toString());
												}
											}

											double sumExtra = 0;
											if (showExtraitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Extras[j].getText().toString()
														.equals(""))
													sumExtra = sumExtra + Utility
														.tryParseDouble(_Extras[j]
																.getText()
																.toString());
												}

											}

											tvDisc.setText(""+customFormatPrice(discAmount));
											tvTotalDisc.setText(""+customFormatPrice(discAmount+sumDiscount));
											tvExtra.setText(""+customFormatPrice(exrtaAmount));

											if(showTTC){

												tvTotal.setText(""+customFormatPrice(sumTotal+exrtaAmount-discAmount-sumDiscount+sumExtra));
											}else{

												tvTotal.setText(""+customFormatPrice(((double) sumTotal)+exrtaAmount + totalVAT - discAmount-sumDiscount+sumExtra));
											}

											if (showTTC)
												tvTotalExtra.setText(""+ customFormatPrice(exrtaAmount+sumExtra));
											else
												tvTotalExtra.setText(""	+ customFormatPrice((exrtaAmount+sumExtra) + totalVAT));

											//set discount for round total
											double tot = Utility.tryParseDouble(tvTotal.getText().toString());
											// tvTotal is read back from its formatted text, so the
											// rounding below starts from the value
											// customFormatPrice produced, not the raw sum.
											tot  = tot-(this.discRate*tot/100);

											double xx = tot;
											tot = Utility.roundToMultipleOf(tot, precision,rounding);
											// diff is the part removed or added by rounding. It is
											// booked into discount or extra so the shown parts
											// still add up to the rounded total. For example, 99.7
											// rounded to 100 gives diff -0.3, and 0.3 is added to
											// extra.
											double diff=xx-tot;

											SharedPreferences Setpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											Setpreferences.getInt("priceFloat",0);
											// A zero diff falls to the discount side and adds
											// nothing.
											if(diff <0){//rounded total is more than total
												tvExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString())+Math.abs(diff)));
												tvTotalExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString())+Math.abs(diff)));

											}else{//rounded total is less than total
												tvDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString())+Math.abs(diff)));
												tvTotalDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString())+Math.abs(diff)));

											}

											tvTotal.setText(""+customFormatPrice(tot));
										}
									}
									// the quantity check below is skipped here
									return;
							
								}else{
									//permission for edit
									if(allowChangeSellPrice==true){
										// Price editing is opened only when allowChangeSellPrice
										// is set. Otherwise the looked-up price stays fixed.
										_pris[index].setEnabled(true);
										prisCheck[index] = true;
									}
								
								
									TextView tv_EQU = (TextView) findViewById(R.id.ItextEqu);
									// The field shows the price divided by EQ, while defPrice
									// keeps the undivided value.
									_pris[index].setText(Utility.formatPrice(price / EQ));
									defPrice[index] = Utility
											.formatPrice(price);

									float minPrice = db.getMateialMinPrice(
											mIDs[index], Utility.tryParseInt(mUnits[index]), MinPriceNum,ID);
									
									EQ = (float) (EQ * 1.0);
									minPrice = (float) (minPrice / EQ);
									// A price below the material's minimum is raised to that
									// minimum. The totals are then recalculated exactly as in the
									// zero-price branch.
									if (Utility.tryParseDouble(_pris[index]
											.getText().toString()) < minPrice) {
										_pris[index].setText(Utility.formatPrice(minPrice));
										defPrice[index] = Utility
												.formatPrice(minPrice);
										if (!_qtys[index].getText()
												.toString().equals("")) {
											_totals[index]
													.setText(Utility.formatPrice(Utility
															.tryParseDouble(_qtys[index]
																	.getText()
																	.toString())
															* Utility.tryParseDouble(_pris[index]
																	.getText()
																	.toString())));
											
											if (showVAT) {
												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString());
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ (total * VAT)
														/ 100);

											}
											if (showTTC) {

												float ttcVAT = (db
														.getMateialVAT(mIDs[index]) / 100) + 1;

												double total = Utility
														.tryParseDouble(_totals[index]
																.getText()
																.toString())
														/ ttcVAT;
												float VAT = db
														.getMateialVAT(mIDs[index]);

												_VATs[index].setText(""
														+ ((total * (double) VAT) / 100));

											}

											//********sum Total
											float sumTotal = 0;
											for (int j = 0; j < _names.length; j++) {
												if (!_totals[j].getText().toString()
														.equals(""))
													sumTotal = (float) (sumTotal + Utility
															.tryParseDouble(_totals[j]
																	.getText()
																	.toString()));

											}

											tvTotalItem.setText(""
													+ customFormatPrice(sumTotal));

											/* VAT */
											totalVAT = 0;
											if (showVAT) {

												for (int j = 0; j < _names.length; j++) {
													if (!_VATs[j].getText().toString()
															.equals(""))
														totalVAT = (float) (totalVAT + Utility
																.tryParseDouble(_VATs[j]
																		.getText()
																		.toString()));
												}

											}

											if (showTTC) {
												tvTVAT.setText("");
											} else
												tvTVAT.setText(""
														+ customFormatPrice((double) totalVAT));

											/********************* between value disc and extra******************************/
											EditText editDisc = (EditText) findViewById(R.id.IeditDisc);
											editDisc.setEnabled(enableDiscountTotal);

											EditText editExtra = (EditText) findViewById(R.id.IeditExtra);
											editExtra.setEnabled(enableExtraTotal);

											double discAmount = 0;
											if(!editDisc.getText().toString().equals(""))
												discAmount =  ((Utility.tryParseDouble(editDisc.getText().toString())*sumTotal)/100);

											double exrtaAmount = 0;
											if(!editExtra.getText().toString().equals(""))
												exrtaAmount = ((Utility.tryParseDouble(editExtra.getText().toString())*sumTotal)/100);

											if (this.discRate > value) this.discRate = value;

											double sumDiscount = 0;
											if (showDiscountitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Discountss[j].getText().toString()
															.equals(""))
														sumDiscount = sumDiscount + Utility
																.tryParseDouble(_Discountss[j]
																		.getText()
																		.toString());
												}
											}

											double sumExtra = 0;
											if (showExtraitem) {
												for (int j = 0; j < _names.length; j++) {
													if (!_Extras[j].getText().toString()
														.equals(""))
													sumExtra = sumExtra + Utility
														.tryParseDouble(_Extras[j]
																.getText()
																.toString());
												}

											}

											tvDisc.setText(""+customFormatPrice(discAmount));
											tvTotalDisc.setText(""+customFormatPrice(discAmount+sumDiscount));
											tvExtra.setText(""+customFormatPrice(exrtaAmount));

											if(showTTC){

												tvTotal.setText(""+customFormatPrice(sumTotal+exrtaAmount-discAmount-sumDiscount+sumExtra));
											}else{

												tvTotal.setText(""+customFormatPrice(((double) sumTotal)+exrtaAmount + totalVAT - discAmount-sumDiscount+sumExtra));
											}

											if (showTTC)
												tvTotalExtra.setText(""+ customFormatPrice(exrtaAmount+sumExtra));
											else
												tvTotalExtra.setText(""	+ customFormatPrice((exrtaAmount+sumExtra) + totalVAT));

											//set discount for round total
											double tot = Utility.tryParseDouble(tvTotal.getText().toString());
											tot  = tot-(this.discRate*tot/100);

											double xx = tot;
											tot = Utility.roundToMultipleOf(tot, precision,rounding);
											double diff=xx-tot;

											SharedPreferences Setpreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
											Setpreferences.getInt("priceFloat",0);
											if(diff <0){//rounded total is more than total
												tvExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvExtra.getText().toString())+Math.abs(diff)));
												tvTotalExtra.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalExtra.getText().toString())+Math.abs(diff)));

											}else{//rounded total is less than total
												tvDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvDisc.getText().toString())+Math.abs(diff)));
												tvTotalDisc.setText(""+customFormatPrice(Utility.tryParseDouble(tvTotalDisc.getText().toString())+Math.abs(diff)));

											}

											tvTotal.setText(""+customFormatPrice(tot));
										}
									}

									// refresh the row total with the price now in place
									if (!_qtys[index].getText()
											.toString().equals("")) {
										_totals[index]
												.setText(Utility.formatPrice(Utility
														.tryParseDouble(_qtys[index]
																.getText()
																.toString())
														* Utility.tryParseDouble(_pris[index]
																.getText()
																.toString())));

										if (showVAT) {
											double total = Utility
													.tryParseDouble(_totals[index]
															.getText()
															.toString());
											float VAT = db
													.getMateialVAT(mIDs[index]);

											_VATs[index].setText(""
													+ (total * VAT)
													/ 100);

										}
										if (showTTC) {

											float ttcVAT = (db
													.getMateialVAT(mIDs[index]) / 100) + 1;

											double total = Utility
													.tryParseDouble(_totals[index]
															.getText()
															.toString())
													/ ttcVAT;
											float VAT = db
													.getMateialVAT(mIDs[index]);

											_VATs[index].setText(""
													+ ((total * (double) VAT) / 100));

										}
									}
								}

								/*********************Free Balance Qty********************************/
								int isPostInvoice = db.getbAutoPost(payTypeID);
								if (!matNegative) {
									if (db.getBillTypeInOut(payTypeID)) {
										if (!mIDs[index].equals("")) {
											if (isPostInvoice == 1) {

												matQty = db.getMaterialQuantity(
														mIDs[index], unitNo);

												// No stock, or negative stock, clears the whole row
												// so it cannot be saved with this material.
												if (matQty <= 0) {
													Toast.makeText(
															getApplicationContext(),
															R.string.invoice_no_enough_qty,
															Toast.LENGTH_LONG)
															.show();
													// Row arrays are reset to empty strings, not null,
													// so later equals("") checks on this row still work.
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

													return;
												}
											}
										}
									}
								}
							}
							else {
								// An unknown barcode clears the name so the raw code is not kept
								// as an item.
								Toast.makeText(getApplicationContext(),
										R.string.invoice_infound,
										Toast.LENGTH_LONG).show();
								_names[index].setText("");
							}

						} catch (Exception e) {
							// Any failure while filling the row only shows a toast. Fields set
							// before the failure keep their values.
							Toast.makeText(getApplicationContext(),
									e.getMessage() + "lsaaa2",
									Toast.LENGTH_LONG).show();
						}
						
					}
				} else {
	
					// Results that are not scanner results are passed to the default handling.
					super.onActivityResult(requestCode, resultCode, data);
				}
	
			} else if (resultCode == RESULT_CANCELED) {
				// handle cancel
				Toast toast = Toast.makeText(this, "Scan was Cancelled!",
						Toast.LENGTH_LONG);
				// Shown near the top, offset from the left edge.
				toast.setGravity(Gravity.TOP, 25, 400);
				toast.show();
	
			}
		}
	}
}
