/*
 * Builds a vendor movement report for the stored unit over a chosen date range and shows it with
 * totals in a ListView. onCreate applies the saved language and sets up two read-only date fields
 * that open DatePickerDialogs. It then resolves the unit's main cost job and calls getDate, which
 * the view button calls again. getDate merges bills, payments and movement rows from
 * DatabaseController, removes repeated IDs and appends paid-bill rows. It fills four parallel
 * columns followed by six summary rows, and VendorMovmentRepAdapter styles those rows by their
 * distance from the end.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.RepMovementDistUnit;

public class VendorMovmentRepActivity extends Activity
{
	DatabaseController db;
	/**
	 * This field is static, so the language last read by any instance becomes the default for the
	 * next read.
	 */
	static String language = "en";
	/**
	 * These fields are static, so values persist across instances. costjobID is the unit's cost job,
	 * or null when it has none.
	 */
	static String unitID = "", costJob = "", costjobID;
	private SimpleDateFormat dateFormatter;
	private SimpleDateFormat dateformatter1;

	private DatePickerDialog fromDatePickerDialog, toDatePickerDialog;

	private EditText fromDateEtxt, toDateEtxt;
	static int ShowAllBill;
	ArrayList<RepMovementDistUnit> invoices = new ArrayList<RepMovementDistUnit>();
	/**
	 * These running totals are reset and rebuilt by each getDate call, and the summary rows are
	 * filled from them.
	 */
	double cashSell, creditSell, creditReturn, cashReturn, cashRec, cashPay;
	ArrayList<RepMovementDistUnit> payments = new ArrayList<RepMovementDistUnit>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences sp;
		sp = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
        language =sp.getString("language", language);
		Locale locale = new Locale(language);

		java.util.Locale.setDefault(locale);

		android.content.res.Configuration config = new android.content.res.Configuration();

		config.locale = locale;

		getBaseContext().getResources().updateConfiguration(config,
		                                                    getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_vendor_rep);
		// If the preference is missing, the previous static unitID is used as the default.
		unitID = sp.getString("unitID", unitID);

		db = DatabaseController.getInstance(VendorMovmentRepActivity.this);
		 final float scale = getBaseContext().getResources().getDisplayMetrics().density;
		TextView tv = (TextView) findViewById(R.id.textView3);
		tv.setText(this.getApplicationContext().getResources().getString(R.string.pay_date));
		// This converts 200 density-independent pixels to whole pixels, rounding to nearest: at
		// density 2.0 it gives 400.5, which truncates to 400.
		int pixels = (int) (200 * scale + 0.5f);
		tv.setWidth(pixels);
		TextView tv1 = (TextView) findViewById(R.id.text_rep_date);
		tv1.setText(this.getApplicationContext().getResources().getString(R.string.customer));
		tv1.setWidth(pixels);
		// The fields show dates as yyyy/MM/dd with Locale.US, so the digits stay ASCII whatever
		// language is set. These strings are what getDate passes to the queries, while firstPeriod
		// is read as dd-MM-yyyy.
		dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
		dateformatter1 = new SimpleDateFormat("dd-MM-yyyy", Locale.ENGLISH);

		fromDateEtxt = (EditText) findViewById(R.id.edit_fromdate);
		// TYPE_NULL keeps the soft keyboard from opening, so the date can only change through the
		// picker opened on click.
		fromDateEtxt.setInputType(InputType.TYPE_NULL);

		fromDateEtxt.requestFocus();

		toDateEtxt = (EditText) findViewById(R.id.edit_todate);
		toDateEtxt.setInputType(InputType.TYPE_NULL);

		new Date();
      try {
			Date d = dateformatter1.parse(sp.getString("firstPeriod", ""));
			fromDateEtxt.setText(dateFormatter.format(d));
		} catch (Exception e)
		{
			e.printStackTrace();
		}
		Date today = new Date();
		// One day is 1000*60*60*24 = 86,400,000 ms, which fits in an int. The default range is
		// yesterday to today.
		Date yesterDate = new Date(today.getTime()
				- (1000 * 60 * 60 * 24));
		fromDateEtxt.setText(dateFormatter.format(yesterDate));
		toDateEtxt.setText(dateFormatter.format(today));

		fromDateEtxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				// fromDatePickerDialog is assigned further down in onCreate. Clicks can only
				// arrive after onCreate returns, so the dialog is set by then.
				fromDatePickerDialog.show();
			}
		});

		toDateEtxt.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View view)
			{
				toDatePickerDialog.show();
			}
		});

		// Both pickers open on today's date, not on the date currently shown in the field.
		Calendar newCalendar = Calendar.getInstance();
		fromDatePickerDialog = new DatePickerDialog(VendorMovmentRepActivity.this,
		                                            new DatePickerDialog.OnDateSetListener()
		                                            {

			                                            @Override
			                                            public void onDateSet(DatePicker view, int year, int monthOfYear,
			                                                                  int dayOfMonth)
			                                            {

				                                            Calendar newDate = Calendar.getInstance();
				                                            // Only the date part of newDate is formatted, so the
				                                            // time of day kept by Calendar.getInstance does not
				                                            // matter.
				                                            newDate.set(year, monthOfYear, dayOfMonth);
				                                            fromDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			                                            }

		                                            }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
		                                            newCalendar.get(Calendar.DAY_OF_MONTH));

		toDatePickerDialog = new DatePickerDialog(VendorMovmentRepActivity.this,
		                                          new DatePickerDialog.OnDateSetListener()
		                                          {

			                                          @Override
			                                          public void onDateSet(DatePicker view, int year, int monthOfYear,
			                                                                int dayOfMonth)
			                                          {

				                                          Calendar newDate = Calendar.getInstance();
				                                          newDate.set(year, monthOfYear, dayOfMonth);
				                                          toDateEtxt.setText(dateFormatter.format(newDate.getTime()));
			                                          }

		                                          }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH),
		                                          newCalendar.get(Calendar.DAY_OF_MONTH));

		// getMainCostJob returns a single space when the unit has no cost job. Otherwise the ID is
		// the first tab-separated field.
		costJob = db.getMainCostJob(unitID, language);

		if (!costJob.equals(" "))
		{

			costjobID = costJob.split("\t")[0];

		}
		else
			costjobID = null;
		// The report is built once on open with the default range, and the view button rebuilds it
		// after the user changes the dates.
		getDate();
		Button b9 = (Button) findViewById(R.id.repVendor_view);
		b9.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				getDate();
			}
		});
	}

	/**
	 * Queries the four sources for the range, combines them into one row list and sets a new
	 * adapter. The totals are recomputed from zero on each call. An IndexOutOfBoundsException
	 * anywhere in the build shows a short toast instead of the list.
	 */
	public void getDate()
	{
		try
		{

			String type[], date[], customer[], cost[];
			RepMovementDistUnit temp = null;
			int size;
			cashSell = 0;
			creditSell = 0;
			cashReturn = 0;
			creditReturn = 0;
			cashRec = 0;
			cashPay = 0;

			ArrayList<RepMovementDistUnit> invoices;
			ArrayList<RepMovementDistUnit> payments;
			ArrayList<RepMovementDistUnit> temps = new ArrayList<RepMovementDistUnit>();
			ArrayList<RepMovementDistUnit> temps2 = new ArrayList<RepMovementDistUnit>();
			invoices = db.getBillsVen(unitID, fromDateEtxt.getText().toString(),
			                       toDateEtxt.getText().toString(),costjobID);
			payments = db.getPayVen(unitID, fromDateEtxt.getText().toString(),
			                     toDateEtxt.getText().toString(),costjobID);
			temps2 = db.getPayBillVen(unitID, fromDateEtxt.getText().toString(),
			                       toDateEtxt.getText().toString(),costjobID);
			temps = db.getMovementDistUnit(unitID, fromDateEtxt.getText().toString(),
			                     toDateEtxt.getText().toString(),costJob);
			// Bills and payments are appended after the movement rows, so when IDs repeat, the
			// earlier movement row is the one kept.
			for (int m = 0; m < invoices.size(); m++)
			{
				temps.add(invoices.get(m));
			}
			for (int m = 0; m < payments.size(); m++)
			{
				temps.add(payments.get(m));
			}
			// drop entries with duplicate IDs
			for (int m = 0; m < temps.size(); m++)
			{
				// For each row, every later row with the same ID is removed. For example, IDs A,
				// B, A, A become A, B.
				for (int j = m + 1; j < temps.size(); j++)
				{
					if (temps.get(m).getID().equals(temps.get(j).getID()))

					{
						temps.remove(j);
						// After a removal the next row shifts into index j, so j is stepped back
						// to check that row too.
						j--;

					}
				}
			}
			// Paid-bill rows are added after de-duplication, so they are kept even when their ID
			// matches an earlier row.
			for (int m = 0; m < temps2.size(); m++)
			{
				temps.add(temps2.get(m));
			}

			size = temps.size();

			ListView lv = (ListView) findViewById(R.id.repVend_list);

			// The old adapter is cleared first, so the previous report is dropped before the new
			// one is built.
			lv.setAdapter(null);
			// six extra rows: header, sales, returns, receipts, payments and a blank row
			type = new String[size+6];
			date = new String[size+6];
			customer = new String[size+6];
			cost = new String[size+6];
		
			for (int j = 0; j < temps.size(); j++)
			{
				temp = temps.get(j);
                 Log.i("temp.getpayType()", temp.getpayType()+"");
                Log.i("temp.getDebit()", temp.getDebit()+"");
                Log.i("temp.getDebit()", temp.getCredit()+"");
                type[j]=temp.getBillTypeName();
				date[j] = temp.getDate();
				customer[j] =temp.getAccName();
				// Totals are summed from this formatted text, so they match the values shown in
				// the rows.
				cost[j] = Utility.formatPrice2(temp.getValue());
				// Rows whose bill type name equals the payment or receipt button label count
				// toward those totals directly. All other rows are classified by the numeric codes
				// below.
				if (temp.getBillTypeName().equals(this.getResources().getString(R.string.visit_pay_btn)))
				{
					cashPay += Double.parseDouble(cost[j]);
				} else if (temp.getBillTypeName().equals(this.getResources().getString(R.string.visit_rec_btn)))
				{
					cashRec += Double.parseDouble(cost[j]);

				} else {
			{
				// Bill type 3 is a sale and 5 is a return, with pay type 0 counted as cash and 1
				// as credit. Movement type 3 adds to receipts and 4 to payments. These checks are
				// independent, so one row can add to more than one total.
				if (temp.getBillType()==3&&
						temp.getpayType() == 0)
		{
			cashSell +=  Double.parseDouble(cost[j]);
		}
			if (temp.getBillType()==3&&temp.getpayType() == 1)
		{
			creditSell +=  Double.parseDouble(cost[j]);

		}
			if(temp.getBillType()==5&&temp.getpayType() == 1)
		{
			creditReturn +=  Double.parseDouble(cost[j]);
		}
			if (temp.getBillType()==5&&temp.getpayType()==0)
		{
			cashReturn +=  Double.parseDouble(cost[j]);
		}
			if(temp.getType()==3)
			{
				cashRec +=  Double.parseDouble(cost[j]);

			}
			if (temp.getType()==4)
			{
				cashPay +=  Double.parseDouble(cost[j]);
			}

			}}
			}
			// Summary rows start at index size: a header row, then sales, returns, receipts and
			// payments, each with cash, credit and total columns, then a blank row. With no data
			// rows, size is 0 and the header is row 0.
			type[size]=this.getApplicationContext().getResources().getString(R.string.type_vendor);
			date[size]=this.getApplicationContext().getResources().getString(R.string.cash_vendor);
			customer[size]=this.getApplicationContext().getResources().getString(R.string.Credit_vendor);
			cost[size]=this.getApplicationContext().getResources().getString(R.string.Total_vendor);
         	type[size+1]=this.getApplicationContext().getResources().getString(R.string.type_Sales);
			date[size+1]=Double.toString(cashSell);
			customer[size+1]=Double.toString(creditSell);
			cost[size+1]=Double.toString(cashSell+creditSell);
			type[size+2]=this.getApplicationContext().getResources().getString(R.string.type_Returns);
			date[size+2]=Double.toString(cashReturn);
			customer[size+2]=Double.toString(creditReturn);
			cost[size+2]=Double.toString(creditReturn+cashReturn);
         	type[size+3]=this.getApplicationContext().getResources().getString(R.string.type_Recipt);
			// Receipts are reported only in the credit column and payments only in the cash
			// column, and the other column shows 0.
			date[size+3]="0";
			customer[size+3]=Double.toString(cashRec);
			cost[size+3]=Double.toString(cashRec);
			type[size+4]=this.getApplicationContext().getResources().getString(R.string.type_Payment);
			date[size+4]=Double.toString(cashPay);
			customer[size+4]="0";
			cost[size+4]=Double.toString(cashPay);
			type[size+5]="";
			date[size+5]="";
			customer[size+5]="";
			cost[size+5]="";

            VendorMovmentRepAdapter custom = new VendorMovmentRepAdapter(VendorMovmentRepActivity.this, type, date, customer, cost);
			lv.setAdapter(custom);

		} catch (IndexOutOfBoundsException e)
		{
			Toast.makeText(this, R.string.ord_reb, Toast.LENGTH_SHORT).show();
			Log.e("", "setupGridView: ArrayIndexOutOfBoundsException: "
					+ e.getMessage());
		}
	}

	@Override
	public void onBackPressed()
	{
		// super is not called; MainActivity is started and this activity finished.
		Intent myIntent = new Intent(VendorMovmentRepActivity.this,
				MainActivity.class);
		startActivity(myIntent);
		finish();

	}

}
