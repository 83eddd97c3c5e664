/*
 * Shows an order report screen. It applies the saved language, lists customers in a spinner with a
 * blank first row, and lets the user pick a date and whether to list sent or unsent orders. Report
 * rows come from DatabaseController, filtered by unit ID, language, the date text and the chosen
 * customer's name. They reach OrderRepAdapter as three parallel string arrays. The report is built
 * once in onCreate from the saved "sv" choice, and again on each press of the view button, which
 * also saves that choice. The static custID is shared between the spinner listener and every
 * report build.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.Toast;

import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.Customer;

public class OrderRepActivity extends Activity {

    /**
     * Stays "en" only when no "language" preference is saved; onCreate overwrites it before
     * applying the locale.
     */
    static String language = "en";

    /**
     * Read from the "unitID" preference, with an empty default, and passed to both report queries.
     */
    static String unitID = "";
    /**
     * Customer ID of the current spinner row. onCreate resets it to the blank entry, and each
     * report build turns it into a name through getCustomerName.
     */
    static String custID;

    DatabaseController db;
    int pay_counter = 0;
    int bill_counter = 0;

    float pay_debit_total = 0, pay_credit_total = 0;
    float bill_debit_total = 0, bill_credit_total = 0;


    private EditText fromDateEtxt;

    DatePickerDialog fromDatePickerDialog;

    /**
     * dateFormatter (yyyy/MM/dd) shapes every date shown in fromDateEtxt, and so the text passed
     * to the report queries; dateFormatter1 (dd-MM-yyyy) only parses the stored "firstPeriod"
     * value.
     */
    private SimpleDateFormat dateFormatter1, dateFormatter;

    /**
     * Parallel to the spinner entries: index 0 is the blank row and index i+1 holds the ID of the
     * customer shown at Customers[i+1]. Because it is static, it is cleared on each onCreate
     * before it is refilled.
     */
    static ArrayList<String> customerID = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language = mPrefs.getString("language", language);

        // The locale is changed before setContentView, so the layout's strings resolve in the
        // chosen language.
        Locale aLocale = new Locale(language);
        Locale.setDefault(aLocale);
        Configuration config = new Configuration();
        config.locale = aLocale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_order_rep);

        unitID = mPrefs.getString("unitID", unitID);

        db = DatabaseController.getInstance(this);
        float
                scale = getBaseContext().getResources().getDisplayMetrics().density;

        Spinner spinnerCustomerOrd = (Spinner) findViewById(R.id.IspinnerCustomerOrd);

        // Spinner Drop down elements
        ArrayList<Customer> allCust = new ArrayList<>();
        allCust = db.getAllCustomers("",language);
        // One slot more than the customer count keeps position 0 blank; with 3 customers the
        // spinner has 4 rows and customerID has 4 entries.
        String[] Customers = new String[allCust.size() + 1];
        Customers[0] = "";
        customerID.clear();
        customerID.add("");
        custID = "";
        for (int i = 0; i < allCust.size(); i++) {
            Customer c = allCust.get(i);
            Customers[i + 1] = c.getName();
            String CI = c.getID();
            customerID.add(CI);
        }

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, Customers);

        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinnerCustomerOrd.setAdapter(dataAdapter);
        spinnerCustomerOrd.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long id) {
                // The spinner position indexes customerID directly, so both lists must keep the
                // same order; position 0 yields "".
                custID = customerID.get(position);
                Log.i("custID", "" + custID);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        final RadioButton shw_send = (RadioButton) findViewById(R.id.shw_send);
        final RadioButton shw_unSend = (RadioButton) findViewById(R.id.shw_unSend);
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        dateFormatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);
        fromDateEtxt = (EditText) findViewById(R.id.edit_date);
        // TYPE_NULL keeps the soft keyboard closed, so the date changes only through the picker
        // dialog.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();

        Date newDate = new Date();
        try {
            // The stored value must be in dd-MM-yyyy form; a missing or malformed value makes
            // parse throw, which is printed and leaves the field as it was.
            newDate = dateFormatter1.parse(mPrefs.getString("firstPeriod", ""));
            fromDateEtxt.setText(dateFormatter.format(newDate));
        } catch (Exception Ex) {
            Ex.printStackTrace();
        }
        // Whatever was parsed above, the field ends up showing today's date in yyyy/MM/dd form.
        newDate = new Date();

            fromDateEtxt.setText(dateFormatter.format(newDate));

        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is created later in onCreate, before any click can reach this
                // listener.
                fromDatePickerDialog.show();
            }
        });
        Calendar newCalendar = Calendar.getInstance();

            // The dialog opens on today's date. monthOfYear is zero-based as in Calendar, so
            // picking the third month gives 2, which the formatter writes as "03".
            fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                    Calendar newDate = Calendar.getInstance();
                    newDate.set(year, monthOfYear, dayOfMonth);
                    String Date = dateFormatter.format(newDate.getTime());

                    fromDateEtxt.setText(Date);

                }

            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        boolean isP = mPrefs.getBoolean("isp", false);

        // With no saved choice the sent report is shown; the unsent button is always set to the
        // opposite state.
        shw_send.setChecked(mPrefs.getBoolean("sv", true));
        shw_unSend.setChecked(!shw_send.isChecked());

        // custID was reset above to the blank entry, matching the spinner's first row.
        String custName = db.getCustomerName(custID);

        // This first build uses the saved sent or unsent choice and writes no preferences.
        if (shw_send.isChecked()) {
            ArrayList<Bill> bills = db.getOrderRepSend(unitID, language,
                    fromDateEtxt.getText().toString(), custName);
            ListView listRep = (ListView) findViewById(R.id.rep_list);
            listRep.setAdapter(null);
            // Four slots beyond the bills: the first n hold bill rows, slot n is set to "", and
            // slots n+1 to n+3 stay null. OrderRepAdapter styles slot length-4 (that is, n) and
            // the last slot by position alone, so this layout and the adapter must change
            // together. With 2 bills the length is 6: rows 0 and 1 are data, 2 is blank with
            // back2, 3 and 4 are null, and 5 is white.
            String[] names = new String[bills.size() + 4];
            String[] notes = new String[bills.size() + 4];
            String[] total = new String[bills.size() + 4];

            for (int i = 0; i < bills.size(); i++) {
                Bill b = bills.get(i);
                names[i] = b.getAccCustName();
                notes[i] = b.getAndNote();
                // Double.toString renders a total of 12.5 as "12.5" and a whole 12 as "12.0".
                total[i] = Double.toString(b.getTotal());
            }

            names[bills.size()] = "";
            notes[bills.size()] = "";
            total[bills.size()] = "";

            OrderRepAdapter adapter = new OrderRepAdapter(OrderRepActivity.this, names, notes, total);

            listRep.setAdapter(adapter);
        } else {
            ArrayList<Bill> bills = db.getOrderRepNotSend(unitID, language,
                    fromDateEtxt.getText().toString(), custName);
            ListView listRep = (ListView) findViewById(R.id.rep_list);
            listRep.setAdapter(null);

            String[] names = new String[bills.size() + 4];
            String[] notes = new String[bills.size() + 4];
            String[] total = new String[bills.size() + 4];

            for (int i = 0; i < bills.size(); i++) {
                Bill b = bills.get(i);
                names[i] = b.getAccCustName();
                notes[i] = b.getAndNote();
                total[i] = Double.toString(b.getTotal());
            }

            names[bills.size()] = "";
            notes[bills.size()] = "";
            total[bills.size()] = "";

            OrderRepAdapter adapter = new OrderRepAdapter(OrderRepActivity.this, names, notes, total);

            listRep.setAdapter(adapter);
        }

        Button viewOrder = (Button) findViewById(R.id.rep_viewOrder);
        viewOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
                // Each branch below records its choice and calls apply() to save these edits.
                editor.putBoolean("isp", true);

                // Looked up again on each press, so a customer picked after onCreate takes effect.
                String custName = db.getCustomerName(custID);

                Log.i("custName", "custName" + custName);
                if (shw_send.isChecked()) {
                    // Saving the choice lets the next onCreate rebuild the same report type.
                    editor.putBoolean("sv", true);
                    editor.apply();
                    ArrayList<Bill> bills = null;
                    try {
                        bills = db.getOrderRepSend(unitID, language,
                                fromDateEtxt.getText().toString(), custName);

                        ListView listRep = (ListView) findViewById(R.id.rep_list);
                        listRep.setAdapter(null);

                        String[] names = new String[bills.size() + 4];
                        String[] notes = new String[bills.size() + 4];
                        String[] total = new String[bills.size() + 4];

                        for (int i = 0; i < bills.size(); i++) {

                            Bill b = bills.get(i);
                            names[i] = b.getAccCustName();
                            notes[i] = b.getAndNote();
                            total[i] = Double.toString(b.getTotal());
                        }


                        names[bills.size()] = "";
                        notes[bills.size()] = "";
                        total[bills.size()] = "";

                        OrderRepAdapter adapter = new OrderRepAdapter(OrderRepActivity.this, names, notes, total);

                        listRep.setAdapter(adapter);
                    } catch (IndexOutOfBoundsException e) {
                        Toast.makeText(OrderRepActivity.this, R.string.ord_reb, Toast.LENGTH_SHORT).show();
                        Log.e("", "setupGridView: ArrayIndexOutOfBoundsException: " + e.getMessage());
                    }
                } else {
                    editor.putBoolean("sv", false);
                    editor.apply();
                    ArrayList<Bill> bills = db.getOrderRepNotSend(unitID, language,
                            fromDateEtxt.getText().toString(), custName);
                    ListView listRep = (ListView) findViewById(R.id.rep_list);
                    listRep.setAdapter(null);
                    String[] names = new String[bills.size() + 4];
                    String[] notes = new String[bills.size() + 4];
                    String[] total = new String[bills.size() + 4];

                    for (int i = 0; i < bills.size(); i++) {
                        Bill b = bills.get(i);
                        names[i] = b.getAccCustName();
                        notes[i] = b.getAndNote();
                        total[i] = Double.toString(b.getTotal());
                    }

                    names[bills.size()] = "";
                    notes[bills.size()] = "";
                    total[bills.size()] = "";
                    OrderRepAdapter adapter = new OrderRepAdapter(OrderRepActivity.this, names, notes, total);

                    listRep.setAdapter(adapter);
                }
            }
        });

    }
    /**
     * super.onBackPressed() is not called; this activity starts MainActivity and finishes.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

}
