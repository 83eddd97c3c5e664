/*
 * Shows one customer's stored details in editable fields and writes edits back through the
 * DatabaseController. onCreate applies the saved language and reads the unit and stage from
 * default SharedPreferences. It then reads the customer ID and pathID from the intent extras,
 * loads the customer and fills each field. A per-unit flag from the database decides whether the
 * fields and the update button are enabled, and the name field is always read-only. The update
 * button and the back key both open ViewCustActivity with the same pathID, and the back key also
 * stores stage back into preferences.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.obtavik.R;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Customer;

public class CustDetailActivity extends Activity {
	
	/**
	 * Kept as fields so the update button's listener can still read each field's text after
	 * onCreate returns.
	 */
	EditText edit_Barcode, edit_Prefix, edit_Suffix, edit_Country, edit_City, edit_Area, edit_Street, edit_Nationality; 
	EditText edit_PoBox, edit_MailBox, edit_Phone1, edit_Phone2, edit_Mobile, edit_Fax, edit_Telex, edit_Email, edit_WebPage;
	EditText edit_LatinName,edit_Name;
	
	/**
	 * Customer key from the intent extra "ID"; it stays empty when the extras cannot be read.
	 */
	String ID;
	/**
	 * Static, so one timer is shared by every instance; onBackPressed cancels and clears it when
	 * it is set.
	 */
	static Timer timer;
    TimerTask timerTask;
    final Handler handler = new Handler();
    DatabaseController db;
    /**
     * Loaded from the "stage" preference in onCreate, falling back to 45000, and written back by
     * onBackPressed.
     */
    static int stage = 45000;
    /**
     * Static, so both keep their last value across instances: pathID is only overwritten when the
     * extras are readable, and unitID falls back to its previous value when the "unitID"
     * preference is missing.
     */
    static String pathID, unitID;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String language = sp.getString("language", "en");
		
		// The locale is applied to the base context's resources before setContentView, so the
		// layout inflates with the strings for the saved language, which defaults to "en".
		Locale 		       locale = new Locale(language);
		Locale.setDefault(locale);     
		Configuration config = new Configuration();
		config.locale = locale;
		
		getBaseContext()
			.getResources()
			.updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics() );
		
		setContentView(R.layout.activity_cust_detail);
		
		//retrieve unitID
		unitID = sp.getString("unitID", unitID);
		stage = sp.getInt("stage", 45000);
		
		Intent intent = getIntent();
		ID = "";
		// getExtras() may return null; the resulting exception is caught, which leaves ID as ""
		// and pathID at its earlier static value.
		try {
			ID = intent.getExtras().getString("ID");
			pathID = intent.getExtras().getString("pathID");
		} catch (Exception e) {
			// extras may be missing
		}
		
		db = DatabaseController.getInstance(this);
		boolean bchangeData;
		// Any nonzero value of the per-unit flag makes the detail fields and the update button
		// editable; zero leaves them all disabled.
		bchangeData = (db.getbChangeCustData(unitID) != 0);
		
		Customer cust = new Customer();
		// The result replaces the blank Customer made on the line above.
		cust = db.getCustByID(ID);
		new ArrayList<>();
		
		// The name is shown but never editable, whatever the flag says.
		final EditText edit_Name = (EditText) findViewById(R.id.edit_Name);
		edit_Name.setEnabled(false);
		edit_Name.setText(cust.getName().toString());
		
		edit_LatinName = (EditText) findViewById(R.id.edit_LatinName);
		edit_LatinName.setEnabled(bchangeData);
		// Each field below follows the same pattern: a null or empty stored value shows as empty
		// text, and any other value is shown as stored.
		if (cust.getLatinName() == null || cust.getLatinName().equals(""))
			edit_LatinName.setText("");
		else 
			edit_LatinName.setText(cust.getLatinName());
		
		edit_Barcode = (EditText) findViewById(R.id.edit_Barcode);
		edit_Barcode.setEnabled(bchangeData);
		if (cust.getBarcode() == null || cust.getBarcode().equals(""))
			edit_Barcode.setText("");
		else 
			edit_Barcode.setText(cust.getBarcode());
	
		edit_Prefix = (EditText) findViewById(R.id.edit_Prefix);
		edit_Prefix.setEnabled(bchangeData);
		if (cust.getPrefix() == null || cust.getPrefix().equals(""))
			edit_Prefix.setText("");
		else
			edit_Prefix.setText(cust.getPrefix());
		
		edit_Suffix = (EditText) findViewById(R.id.edit_Suffix);
		edit_Suffix.setEnabled(bchangeData);
		if (cust.getSuffix() == null || cust.getSuffix().equals(""))
			edit_Suffix.setText("");
		else
			edit_Suffix.setText(cust.getSuffix());

		edit_Country = (EditText) findViewById(R.id.edit_Country);
		edit_Country.setEnabled(bchangeData);
		if (cust.getCountry() == null || cust.getCountry().equals(""))
			edit_Country.setText("");
		else
			edit_Country.setText(cust.getCountry());
	
		edit_City = (EditText) findViewById(R.id.edit_City);
		edit_City.setEnabled(bchangeData);
		if (cust.getCity() == null || cust.getCity().equals(""))
			edit_City.setText("");
		else
			edit_City.setText(cust.getCity());
		
		edit_Area = (EditText) findViewById(R.id.edit_Area);
		edit_Area.setEnabled(bchangeData);
		if (cust.getArea() == null || cust.getArea().equals(""))
			edit_Area.setText("");
		else
			edit_Area.setText(cust.getArea());
		
		edit_Street = (EditText) findViewById(R.id.edit_Street);
		edit_Street.setEnabled(bchangeData);
		if (cust.getStreet() == null || cust.getStreet().equals(""))
			edit_Street.setText("");
		else
			edit_Street.setText(cust.getStreet());
		
		edit_Nationality = (EditText) findViewById(R.id.edit_Nationality);
		edit_Nationality.setEnabled(bchangeData);
		if (cust.getNationality() == null || cust.getNationality().equals(""))
			edit_Nationality.setText("");
		else
			edit_Nationality.setText(cust.getNationality());
	
		edit_PoBox = (EditText) findViewById(R.id.edit_PoBox);
		edit_PoBox.setEnabled(bchangeData);
		if (cust.getPoBox() == null || cust.getPoBox().equals(""))
			edit_PoBox.setText("");
		else
			edit_PoBox.setText(cust.getPoBox());
	
		edit_MailBox = (EditText) findViewById(R.id.edit_MailBox);
		edit_MailBox.setEnabled(bchangeData);
		if (cust.getMailBox() == null || cust.getMailBox().equals(""))
			edit_MailBox.setText("");
		else
			edit_MailBox.setText(cust.getMailBox());
		
		edit_Phone1 = (EditText) findViewById(R.id.edit_Phone1);
		edit_Phone1.setEnabled(bchangeData);
		if (cust.getPhone1() == null || cust.getPhone1().equals(""))
			edit_Phone1.setText("");
		else
			edit_Phone1.setText(cust.getPhone1());
	
		edit_Phone2 = (EditText) findViewById(R.id.edit_Phone2);
		edit_Phone2.setEnabled(bchangeData);
		if (cust.getPhone2() == null || cust.getPhone2().equals(""))
			edit_Phone2.setText("");
		else
			edit_Phone2.setText(cust.getPhone2());
	
		edit_Mobile = (EditText) findViewById(R.id.edit_Mobile);
		edit_Mobile.setEnabled(bchangeData);
		if (cust.getMobile() == null || cust.getMobile().equals(""))
			edit_Mobile.setText("");
		else
			edit_Mobile.setText(cust.getMobile());
	
		edit_Fax = (EditText) findViewById(R.id.edit_Fax);
		edit_Fax.setEnabled(bchangeData);
		if (cust.getFax() == null || cust.getFax().equals(""))
			edit_Fax.setText("");
		else
			edit_Fax.setText(cust.getFax());
	
		edit_Telex = (EditText) findViewById(R.id.edit_Telex);
		edit_Telex.setEnabled(bchangeData);
		if (cust.getTelex() == null || cust.getTelex().equals(""))
			edit_Telex.setText("");
		else
			edit_Telex.setText(cust.getTelex());
	
		edit_Email = (EditText) findViewById(R.id.edit_Email);
		edit_Email.setEnabled(bchangeData);
		if (cust.getEmail() == null || cust.getEmail().equals(""))
			edit_Email.setTag("");
		else
			edit_Email.setText(cust.getEmail());
	
		edit_WebPage = (EditText) findViewById(R.id.edit_WebPage);
		edit_WebPage.setEnabled(bchangeData);
		if (cust.getWebPage() == null || cust.getWebPage().equals(""))
			edit_WebPage.setText("");
		else
			edit_WebPage.setText(cust.getWebPage());
		
		Button update_btn = (Button) findViewById(R.id.update_btn);
		update_btn.setEnabled(bchangeData);
		update_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The stored customer, with the fields read below.
				Customer customer = db.getCustByID(ID);
				// Starting from the stored record keeps the Name, and any field not on this
				// screen, as stored; only the fields set below are overwritten.
				customer.setLatinName(edit_LatinName.getText().toString());
				customer.setBarcode(edit_Barcode.getText().toString());
				customer.setPrefix(edit_Prefix.getText().toString());
				customer.setSuffix(edit_Suffix.getText().toString());
				customer.setCountry(edit_Country.getText().toString());
				customer.setCity(edit_City.getText().toString());
				customer.setArea(edit_Area.getText().toString());
				customer.setStreet(edit_Street.getText().toString());
				customer.setNationality(edit_Nationality.getText().toString());
				// These contact fields are encoded with the platform default charset and the bytes
				// are decoded as UTF-8 before saving; the other fields are saved as typed.
				customer.setPoBox(new String(edit_PoBox.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setMailBox(new String(edit_MailBox.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setPhone1(new String(edit_Phone1.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setPhone2(new String(edit_Phone2.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setMobile(new String(edit_Mobile.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setFax(new String(edit_Fax.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setTelex(new String(edit_Telex.getText().toString().getBytes(),Charset.forName("utf8")));
				customer.setEmail(edit_Email.getText().toString());
				customer.setWebPage(edit_WebPage.getText().toString());
				// The customer is saved before the new-customer step below, which is given only
				// the ID.
				db.updateCustomer(customer);
				// IsCustNew picks the branch for the same ID: true calls updateNewCust, false
				// calls createNewCust.
				if (db.IsCustNew(ID))
					db.updateNewCust(ID);
				else
					db.createNewCust(ID);
				
				// pathID is passed on so ViewCustActivity receives the same value this screen was
				// opened with.
				Intent intent = new Intent(CustDetailActivity.this, ViewCustActivity.class);
				intent.putExtra("pathID", pathID);
				startActivity(intent);
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.cust_detail, menu);
		// Returning true lets the menu show.
		return true;
	}
	
	@Override
	public void onBackPressed() {
		// The timer is cancelled and nulled before leaving, so no task scheduled on it runs after
		// the screen is left.
		if(timer!=null){
            timer.cancel();
            timer = null;
        }
		// Persisting stage here lets the next onCreate read it back instead of falling back to the
		// 45000 default.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = sp.edit();
		editor.putInt("stage", stage);
		editor.apply();
		// Instead of the default back behaviour, this opens ViewCustActivity with pathID, as the
		// update button does.
		Intent intent = new Intent(CustDetailActivity.this, ViewCustActivity.class);
		intent.putExtra("pathID", pathID);
		startActivity(intent);
	}

}
