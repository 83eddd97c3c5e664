package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import com.obtavik.R;
import java.util.ArrayList;
import java.util.Arrays;
import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Customer;

public class AddOrderActivity extends Activity {
	DatabaseController db;
	/**
	 * These fields are static, so every instance of this activity shares one selected customer.
	 */
	static String ID, custID, lang = "en", ContraAccID;

	private ArrayList<String> array_sort;
	private ArrayList<String> array_id;
	private String[] result;
	int textlength = 0;

	/**
	 * Prints the WebView's current content with default print attributes.
	 */
	private void createWebPrintJob(WebView view) {

		// Get a PrintManager instance
		PrintManager printer = (PrintManager) getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		PrintDocumentAdapter printDocumentAdapter = view.createPrintDocumentAdapter();

		String jobName = getString(R.string.app_name) + " Print Test";

		// Create a print job with name and adapter instance
		printer.print(jobName, printDocumentAdapter,
				(new PrintAttributes.Builder()).build());
	}


	String[] mNameCustomer;
	String[] mIDsCustomer;

	private android.app.AlertDialog myalertDialog = null;

	/**
	 * No match empties the customer field, one match selects it directly, and several matches open
	 * a filterable picker.
	 */
	private void findCustomer(String m) {
		final EditText editCustomer = (EditText) findViewById(R.id.IeditCustomer);
		ArrayList<Customer> customerArrayList = new ArrayList<Customer>();
		customerArrayList = db.getAllCustomers(m.toLowerCase(), lang);
		if (customerArrayList.isEmpty()) {
			editCustomer.setText("");
		} else if (customerArrayList.size() == 1) {
			editCustomer.setText(customerArrayList.get(0).getName());
			custID = customerArrayList.get(0).getID();
			// ID always mirrors custID, and the contra account is looked up from the chosen
			// customer.
			ContraAccID = db.getAccID(custID);
			ID = custID;
		} else {
			Log.d("inter is else ", "inter is else ");

			// Names and IDs are copied into index-aligned arrays that the filter reads on every
			// keystroke.
			mNameCustomer = new String[customerArrayList.size()];
			mIDsCustomer = new String[customerArrayList.size()];
			for (int i = 0; i < customerArrayList.size(); i++) {
				mNameCustomer[i] = customerArrayList.get(i).getName();
				mIDsCustomer[i] = customerArrayList.get(i).getID();
			}

			// Several matches: let the user pick one from a filterable list
			final android.app.AlertDialog.Builder myalertDialogbuilder = new android.app.AlertDialog.Builder(this);
			myalertDialogbuilder.setTitle(R.string.invoice_choose_Cust_title);
			myalertDialogbuilder.setIcon(R.drawable.invoice_logo);

			final EditText editText = new EditText(this);

			final ListView listview = new ListView(this);
			array_sort = new ArrayList<String>(Arrays.asList(mNameCustomer));
			array_id = new ArrayList<String>(Arrays.asList(mIDsCustomer));

			result = new String[array_sort.size()];
			for (int i = 0; i < array_sort.size(); i++) {
				result[i] = array_sort.get(i);
			}

			LinearLayout layout = new LinearLayout(this);
			layout.setOrientation(LinearLayout.VERTICAL);
			layout.addView(editText);
			layout.addView(listview);
			myalertDialogbuilder.setView(layout);
			listview.setAdapter(new CustomAlertAdapter(this, (ArrayList<String>) array_sort));

			listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
										int position, long id) {

					// The dialog reference is assigned from show() below, and a list item can only
					// be clicked once the dialog is showing, so it is set by then.
					myalertDialog.dismiss();
					// array_sort and array_id are filled in step, so the same position gives a
					// customer's name and its ID.
					String selectedItem = array_sort.get(position);
					String essID = array_id.get(position);
					editCustomer.setText(selectedItem);
					custID = essID;
					ID = custID;
					ContraAccID = db.getAccID(custID);
				}
			});
			editText.addTextChangedListener(new TextWatcher() {

				@Override
				public void afterTextChanged(Editable s) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
											  int count, int after) {
				}

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
										  int count) {
					editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					EditText editCustomer = (EditText) findViewById(R.id.IeditCustomer);

					textlength = editText.getText().length();


					// Both lists are cleared and refilled together to keep names and IDs aligned
					// with the list rows.
					array_sort.clear();
					array_id.clear();
					for (int i = 0; i < mNameCustomer.length; i++) {
						// A name shorter than the typed text cannot contain it, so it is skipped
						// before the substring test.
						if (textlength <= mNameCustomer[i].length()) {
							if (mNameCustomer[i].toLowerCase().contains(editText
									.getText().toString().toLowerCase().trim())) {
								array_sort.add(mNameCustomer[i]);
								array_id.add(mIDsCustomer[i]);
							}
						}
						result = new String[array_sort.size()];
						for (int k = 0; k < array_sort.size(); k++) {
							result[k] = array_sort.get(k);
						}

					}

					listview.setAdapter(new CustomAlertAdapter(AddOrderActivity.this,
							(ArrayList<String>) array_sort));

				}

			});

			myalertDialogbuilder.setNegativeButton(R.string.app_cancel,
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Cancel only empties the field; custID, ID and ContraAccID keep
							// whatever they held before.
							editCustomer.setText("");
						}
					});

			myalertDialog = myalertDialogbuilder.show();
		}
	}
}
