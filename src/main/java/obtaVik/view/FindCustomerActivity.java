/*
 * Lets the user look up customers by typed text or by a scanned barcode and lists each match with
 * its path and account balance. onCreate applies the saved language, then wires the search field's
 * text watcher, a find button, a long press on the field and a barcode button; the last two start
 * a scan whose reply arrives in onActivityResult. Every search path runs the same steps: it
 * fetches customers from the DatabaseController singleton, looks up each customer's path and
 * balance, and replaces the ListView adapter with five parallel arrays. When
 * getSelectCustFromBarcode(unitID) is true, text search is switched off and only scanning fills
 * the list.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;

import java.util.ArrayList;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Customer;

public class FindCustomerActivity extends Activity {

	/**
	 * Static, so the value is shared by every instance; onCreate overwrites it from the "language"
	 * preference before any search reads it.
	 */
	static String lang = "en";
	DatabaseController db;
	/**
	 * Empty until onCreate reads the "unitID" preference; if that key is missing, the empty
	 * default is kept.
	 */
	String unitID = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The locale from preferences is applied before setContentView, so the layout and its
		// strings inflate in the chosen language.
		Context context = getApplicationContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String language = settings.getString("language", "en");
		unitID = settings.getString("unitID", unitID);
		Locale myLocale = new Locale(language);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_find_customer);
		db = DatabaseController.getInstance(this);

		lang = settings.getString("language", "en");
		Log.d("lang lang lang", lang);

		final EditText et = (EditText) findViewById(R.id.searchStmt);

		// For this unit, typed search is blocked: the field is disabled, and each text handler
		// below checks the same flag again.
		if (db.getSelectCustFromBarcode(unitID)) {

			et.setEnabled(false);
		}

		// Both onTextChanged and afterTextChanged run the same lookup, so the list follows every
		// edit of the field.
		et.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				if (!db.getSelectCustFromBarcode(unitID))
					try {
						ArrayList<Customer> allCusts = new ArrayList<Customer>();
						allCusts = db.getAllCustomers(s.toString(), lang);
						// The five arrays are parallel by index, one slot per customer, and the
						// adapter reads them side by side.
						String[] CustName = new String[allCusts.size()];
						String[] CustNumber = new String[allCusts.size()];
						String[] Balanc = new String[allCusts.size()];
						String[] Path = new String[allCusts.size()];
						String[] PathCode = new String[allCusts.size()];

						for (int i = 0; i < allCusts.size(); i++) {
							Customer c = allCusts.get(i);

							String PathItem = db.getPathForCustomer(c.getID());
							// A path of a single space marks a customer with no path; the slots
							// for that index in all five arrays stay null.
							if (!PathItem.equals(" ")) {
								// The path is the code and the name joined by a tab: "12\tNorth"
								// gives PathCode "12" and Path "North". A string with no tab
								// throws on PathRow[1], and the catch below reports it.
								String[] PathRow = PathItem.split("\t");

								CustName[i] = c.getName();
								CustNumber[i] = c.getID();

								Path[i] = PathRow[1];
								PathCode[i] = PathRow[0];

								// The balance is looked up by the pair of path code and customer
								// number, so it depends on the split above.
								Balanc[i] = db.getAccount(
										PathCode[i], CustNumber[i]);

							}
						}

						// Setting a new adapter replaces the whole list rather than appending to
						// it.
						ListView custList = (ListView) findViewById(R.id.listcustpath);
						custList.setAdapter(new CustomCustPathAdapter(
								FindCustomerActivity.this, CustName, CustNumber,
								Balanc, Path, PathCode));
					} catch (Exception e) {
						// Any failure during the lookup, including a bad path string, is shown as
						// a long toast with the exception message, and the list is left as it was.
						Toast.makeText(getBaseContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!db.getSelectCustFromBarcode(unitID))
					try {
						ArrayList<Customer> allCusts = new ArrayList<Customer>();
						allCusts = db.getAllCustomers(s.toString(), lang);
						String[] CustName = new String[allCusts.size()];
						String[] CustNumber = new String[allCusts.size()];
						String[] Balanc = new String[allCusts.size()];
						String[] Path = new String[allCusts.size()];
						String[] PathCode = new String[allCusts.size()];
						for (int i = 0; i < allCusts.size(); i++) {
							Customer c = allCusts.get(i);

							String PathItem = db.getPathForCustomer(c.getID());
							if (!PathItem.equals(" ")) {
								String[] PathRow = PathItem.split("\t");

								CustName[i] = c.getName();
								CustNumber[i] = c.getID();

								Path[i] = PathRow[1];
								PathCode[i] = PathRow[0];

								Balanc[i] = db.getAccount(
										PathCode[i], CustNumber[i]);
							}
						}
						ListView custList = (ListView) findViewById(R.id.listcustpath);
						custList.setAdapter(new CustomCustPathAdapter(
								FindCustomerActivity.this, CustName, CustNumber,
								Balanc, Path, PathCode));
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}

			}
		});
		// Returning false leaves the long press unconsumed, so the field's default long-press
		// handling still runs after the scan starts.
		et.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				new IntentIntegrator(FindCustomerActivity.this).initiateScan();
				return false;
			}
		});
		Button findBtn = (Button) findViewById(R.id.findBtn);

		// Runs the same text search on demand, reading the field's current text rather than an
		// edit event.
		findBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!db.getSelectCustFromBarcode(unitID))
					try {
						ArrayList<Customer> allCusts = new ArrayList<Customer>();
						String label = ((EditText) findViewById(R.id.searchStmt))
								.getText().toString();
						allCusts = db.getAllCustomers(label, lang);
						String[] CustName = new String[allCusts.size()];
						String[] CustNumber = new String[allCusts.size()];
						String[] Balanc = new String[allCusts.size()];
						String[] Path = new String[allCusts.size()];
						String[] PathCode = new String[allCusts.size()];
						for (int i = 0; i < allCusts.size(); i++) {
							Customer c = allCusts.get(i);
							String PathItem = db.getPathForCustomer(c.getID());
							if (!PathItem.equals(" ")) {
								String[] PathRow = PathItem.split("\t");

								CustName[i] = c.getName();
								CustNumber[i] = c.getID();
								Path[i] = PathRow[1];
								PathCode[i] = PathRow[0];
								Balanc[i] = db.getAccount(
										PathCode[i], CustNumber[i]);
							}
						}
						ListView custList = (ListView) findViewById(R.id.listcustpath);
						custList.setAdapter(new CustomCustPathAdapter(
								FindCustomerActivity.this, CustName, CustNumber,
								Balanc, Path, PathCode));
					} catch (Exception e) {
						Toast.makeText(getBaseContext(), e.getMessage(),
								Toast.LENGTH_LONG).show();
					}
			}
		});

		// Starts a scan even when text search is disabled; the result is handled in
		// onActivityResult.
		Button iconsbarcode = (Button) findViewById(R.id.iconsbarcode);
		iconsbarcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new IntentIntegrator(FindCustomerActivity.this).initiateScan();
			}
		});

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {

		// The scan result is parsed before the request code is checked.
		IntentResult scanResult = IntentIntegrator.parseActivityResult(
				requestCode, resultCode, intent);

		// Only the scan's request code is handled here.
		if (requestCode == IntentIntegrator.REQUEST_CODE) {
			EditText et = (EditText) findViewById(R.id.searchStmt);
			if (resultCode == RESULT_OK) {
				// A successful result with no contents is treated as a cancelled scan.
				if (scanResult.getContents() == null) {
					Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
				} else {
					// The scanned code is put in the search field and then read back from it as
					// the barcode key. With text search enabled, this also fires the watcher's
					// text search.
					et.setText(intent.getStringExtra("SCAN_RESULT"));

					ArrayList<Customer> allCusts = new ArrayList<Customer>();
					String label = ((EditText) findViewById(R.id.searchStmt))
							.getText().toString();
					// Customers are matched by barcode here rather than by name text. This block
					// has no try, so a path string without a tab is not caught here.
					allCusts = db.getCustomerByBarcode(label, lang);
					String[] CustName = new String[allCusts.size()];
					String[] CustNumber = new String[allCusts.size()];
					String[] Balanc = new String[allCusts.size()];
					String[] Path = new String[allCusts.size()];
					String[] PathCode = new String[allCusts.size()];
					for (int i = 0; i < allCusts.size(); i++) {
						Customer c = allCusts.get(i);
						String PathItem = db.getPathForCustomer(c.getID());
						if (!PathItem.equals(" ")) {
							String[] PathRow = PathItem.split("\t");

							CustName[i] = c.getName();
							CustNumber[i] = c.getID();
							Path[i] = PathRow[1];
							PathCode[i] = PathRow[0];
							Balanc[i] = db.getAccount(
									PathCode[i], CustNumber[i]);
						}
					}
					ListView custList = (ListView) findViewById(R.id.listcustpath);
					custList.setAdapter(new CustomCustPathAdapter(
							FindCustomerActivity.this, CustName, CustNumber,
							Balanc, Path, PathCode));

				}

			} else if (resultCode == RESULT_CANCELED) {
				// A cancelled scan clears the search field and leaves the list unchanged.
				et.setText("");

			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.find_customer, menu);
		return true;
	}
}
