/*
 * Form screen that creates a new customer. On creation it applies the saved language, builds a
 * DirectCommander from the stored server settings, reads pathID from the intent, loads the main
 * salesman, generates a customer ID and shows a read-only account code. On an add click it checks
 * the name, then saves a Customer, an Account linked to it by custID, and a PathCust joining the
 * path, customer and account. It also records the new customer, optionally sends it through the
 * commander, and opens ViewCustActivity with the same pathID.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtavik.R;

import java.nio.charset.Charset;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Account;
import obtaVik.model.Customer;
import obtaVik.model.PathCust;

public class NewCustomerActivity extends Activity
{
	/**
	 * Set to an uppercase random UUID in onCreate; it is used both as the customer's ID and as the
	 * account's custID.
	 */
	static String ID = "";
	DatabaseController db;
	/**
	 * Read from the direct preference; when true, the new customer is also sent through the
	 * commander right after it is saved locally.
	 */
	private static boolean direct = false;
	DirectCommander commander;
	String Salesman = "";
	String SalesManID = "";
	/**
	 * Static, so when the intent carries no extras the value from an earlier instance is kept.
	 */
	static String pathID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String language = settings.getString("language","en");
		direct = settings.getBoolean("direct",direct);
		String s = settings.getString("Inserver","");
		String s_instance = settings.getString("instanse","");
		String s_name = settings.getString("Inusername","");
		String s_password = settings.getString("Inpassword","");
		String s_database = settings.getString("Indatabase","");
		commander = new DirectCommander(s, s_instance, s_database, s_name, s_password, this);
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().
				updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		
		setContentView(R.layout.activity_new_customer);

		Intent intent = getIntent();
		try{
			Bundle extras = intent.getExtras();
			// With no extras, getExtras returns null and the resulting exception is caught,
			// leaving pathID unchanged.
			pathID = extras.getString("pathID");
		}catch(Exception e){
			
		}
		db = DatabaseController.getInstance(this);
		Salesman = db.getMainSalesman(db.getUnitID(), language);
		// The salesman string is expected as ID and name separated by a tab, for example S1 then a
		// tab then Name, which gives SalesManID S1 and Salesman Name. A value of one space skips
		// the split, so SalesManID stays empty and the field shows a space.
		if(!Salesman.equals(" ")){
			String sp[] = Salesman.split("\t");
			SalesManID = sp[0];
			Salesman = sp[1];
		}
		UUID id = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
		id = UUID.randomUUID();
		ID = (id.toString()).toUpperCase();
		
		
		EditText codeEdit = (EditText)findViewById(R.id.new_code);
		
		EditText salesMan = (EditText)findViewById(R.id.sales_man);
		salesMan.setText(Salesman);
		int nextNumber = db.getMaxCustNumber()+1;
		
		
		// The code is the main customer account's code times 100 plus the next customer number:
		// with code 11 and a current maximum of 4, it is 1100 + 5 = 1105. A code that is not an
		// integer throws NumberFormatException here.
		int nextCode = (Integer.parseInt(db.getCodeAcc(db.getMainCustAccID())))*100;
		codeEdit.setText(""+(nextNumber + nextCode));
		// The field is disabled so the generated code cannot be edited; the account takes its code
		// from this field.
		codeEdit.setEnabled(false);
		
		
		
		Button addCustBtn = (Button)findViewById(R.id.add_new_btn);
		
		addCustBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				EditText nameEdit = (EditText)findViewById(R.id.new_name);
				EditText edtLatinName = (EditText)findViewById(R.id.new_cust_nameLatin_Edit);
				EditText mobileEdit = (EditText)findViewById(R.id.editText1);
				
				EditText codeEdit = (EditText)findViewById(R.id.new_code);
				EditText taxNumEdit = (EditText)findViewById(R.id.tax_num);
				EditText countryEdit = (EditText)findViewById(R.id.country);
				EditText streetEdit = (EditText)findViewById(R.id.street);
				EditText nationEdit = (EditText)findViewById(R.id.nation);
				EditText phoneEdit = (EditText)findViewById(R.id.phone);
				EditText faxEdit = (EditText)findViewById(R.id.fax);
				EditText cityEdit = (EditText)findViewById(R.id.city);
				EditText areaEdit = (EditText)findViewById(R.id.area);
				
				
				
				// An empty name stops the save with a toast before anything is written.
				if(nameEdit.getText().toString().equals("")){
					Toast.makeText(getApplicationContext(),
		                    "Customer name is required", Toast.LENGTH_LONG).show();
		            return;
				}
				
				// A return value other than -1 is treated as the name already being in use.
				if(db.getCustNumber(nameEdit.getText().toString())!=-1){
					Toast.makeText(getApplicationContext(),
		                    "Customer name is in use ... type another", Toast.LENGTH_LONG).show();
		            return;
				}
				
				Customer c = new Customer();
				c.setID(ID);
				
				if(!taxNumEdit.getText().toString().equals("") || !taxNumEdit.getText().toString().equals(" ")){
					c.setTaxNum(taxNumEdit.getText().toString());
				}
				
				if(!countryEdit.getText().toString().equals("") || !countryEdit.getText().toString().equals(" ")){
					c.setCountry(countryEdit.getText().toString());
				}
				
				if(!streetEdit.getText().toString().equals("") || !streetEdit.getText().toString().equals(" ")){
					c.setStreet(streetEdit.getText().toString());
				}
				
				if(!nationEdit.getText().toString().equals("") || !nationEdit.getText().toString().equals(" ")){
					c.setNationality(nationEdit.getText().toString());
				}
				
				if(!phoneEdit.getText().toString().equals("") || !phoneEdit.getText().toString().equals(" ")){
					c.setPhone1(phoneEdit.getText().toString());
				}
				
				if(!faxEdit.getText().toString().equals("") || !faxEdit.getText().toString().equals(" ")){
					c.setFax(faxEdit.getText().toString());
				}
				
				c.setSalesmanID(SalesManID);
				if(!cityEdit.getText().toString().equals("") || !cityEdit.getText().toString().equals(" ")){
					c.setCity(cityEdit.getText().toString());
				}
				
				String name = new String(nameEdit.getText().toString().getBytes(), Charset.forName("utf8"));
				if(!nameEdit.getText().toString().equals("") || !nameEdit.getText().toString().equals(" ")){
					c.setName(nameEdit.getText().toString());
				}
				
				if(!edtLatinName.getText().toString().equals("") || !edtLatinName.getText().toString().equals(" ")){
					c.setLatinName(edtLatinName.getText().toString());
				}
				// The customer number is fetched again at click time, not reused from onCreate.
				int nextNumber = db.getMaxCustNumber()+1;
				c.setNumber(nextNumber);
				
				if(!areaEdit.getText().toString().equals("") || !areaEdit.getText().toString().equals(" ")){
					c.setArea(areaEdit.getText().toString());
				}
				
				
				
				String mobile = new String(mobileEdit.getText().toString().getBytes(), Charset.forName("utf8"));
				if(!mobileEdit.getText().toString().equals("") || !mobileEdit.getText().toString().equals(" ")){
					c.setMobile(mobile);
				}
				
				db.createCustomer(c);
				
				Account acc = new Account();
				UUID id = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
				id = UUID.randomUUID();
				String accountID = (id.toString()).toUpperCase();
				acc.setID(accountID);
				name = new String(nameEdit.getText().toString().getBytes(), Charset.forName("utf8"));
				// The typed name is used for both the account name and its Latin name.
				acc.setName(nameEdit.getText().toString());
				acc.setLatinName(nameEdit.getText().toString());
				acc.setCode(codeEdit.getText().toString());
				// The account sits under the main customer account and takes that account's final
				// account ID.
				acc.setParentID(db.getMainCustAccID());
				acc.setFinalAccID(db.getFinalAccID(db.getMainCustAccID()));
				acc.setActivityID(db.getActivityID());
				acc.setCustID(ID);
				nextNumber = db.getMaxAccNumber()+1;
				acc.setNumber(nextNumber);
				acc.setType(0);
				acc.setMatchDate("1980-01-01 00:00:00.000");
				acc.setCurrencyID(db.getDefaultCur());
				db.createAccount(acc);
				
				//create pathCust
				id = UUID.randomUUID();
				// Links the path, the new customer ID and the new account ID, numbered one above
				// the current maximum.
				PathCust pc = new PathCust(id.toString().toUpperCase(), db.getMaxPathCustNumber()+1, pathID, ID,accountID);
				db.createPathCust(pc);
				
				db.createNewCust(ID);
				
				// Send errors are swallowed, so a failed send still leaves the customer saved
				// locally and the screen moves on.
				if(direct){
					try {
						commander.SendNewCust(ID);
					} catch (Exception e) {
					}
				}
				
				Intent viewCustIntent = new Intent(NewCustomerActivity.this,ViewCustActivity.class);
				viewCustIntent.putExtra("pathID", pathID);
				startActivity(viewCustIntent);
			}
		});
	}

		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.new_customer, menu);
		return true;
	}	
	
	
	@Override
	public void onBackPressed() {
		
		// Back always opens ViewCustActivity with the current pathID instead of finishing this
		// screen.
		Intent viewCustIntent = new Intent(NewCustomerActivity.this,ViewCustActivity.class);
		viewCustIntent.putExtra("pathID", pathID);
		startActivity(viewCustIntent);
		
	}
}
