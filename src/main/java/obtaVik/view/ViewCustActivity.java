/*
 * Lists the customers on one path, whose ID comes from the "pathID" extra, and lets the user
 * search the list, open a customer's details, begin a visit, add a new customer, or begin a visit
 * after scanning the customer's barcode. onCreate and the search button both turn a Customer list
 * into parallel per-column arrays and pass them to CustomCustomerAdapter. The static customers
 * list is shared with onContextItemSelected, which picks the entry at the static index.
 * FindCustByBarcode saves the customer, account and path IDs in static fields before starting the
 * scanner, and onActivityResult reads them back when the scan returns.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;

import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Customer;
import obtaVik.model.Location;

public class ViewCustActivity extends Activity {
	static ArrayList<String> debits = new ArrayList<String>();
	static ArrayList<String> credits = new ArrayList<String>();
	static ArrayList<String> payTypesID = new ArrayList<String>();
	static ArrayList<String> defAccID = new ArrayList<String>();
	static ArrayList<String> accsID = new ArrayList<String>();
	static ArrayList<String> cursID = new ArrayList<String>();
	static String payTypeID;
	static String costjobID;
	static String ContraAccID;
	static String MainAccName;
	static int credit, debit;
	static String salesmanID;
	static String curID;
	DatabaseController db;
	static String pathID = "";
	static String unitID="";
	private static Socket client;
	static Timer timer;
	static Location location = new Location();
	/**
	 * Reloaded from the "stage" preference in onCreate, falling back to 45000 when the key is
	 * absent.
	 */
	static int stage = 45000;
	/**
	 * Written by FindCustByBarcode and read by onActivityResult, so they carry the IDs across the
	 * scanner round-trip.
	 */
	static String v_CustID, v_AccID, v_PathID;
	/**
	 * Position that onContextItemSelected reads from customers; it starts at the first customer.
	 */
	static int index = 0;

	final Handler handler = new Handler();
	TimerTask timerTask;

	/**
	 * Customers currently shown, replaced by onCreate and by every search so that the context menu
	 * reads from the list on screen.
	 */
	static ArrayList<Customer> customers = new ArrayList<Customer>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		// The locale is applied to the default and to the resources before setContentView, so the
		// layout inflates with strings for the saved language.
		String language = sp.getString("language","en");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_view_cust);

		// Keeps the current static value when the "unitID" preference is absent.
		unitID=sp.getString("unitID",unitID);

		stage = sp.getInt("stage", 45000);
		// Resets the "svt" preference to false each time this screen is created; apply writes it
		// asynchronously.
		SharedPreferences.Editor editor = sp.edit();
		editor.putBoolean("svt",false);
		editor.apply();
		
		Intent i = getIntent();
		try{
			// getExtras() is null when the screen is started without extras, and the swallowed
			// exception leaves pathID at its previous static value, initially "".
			pathID=i.getExtras().getString("pathID");
		}
		catch(Exception e){

		}
		
		db = DatabaseController.getInstance(this);

		// bb is passed unchanged to every adapter this screen builds, including the one built by
		// search.
		boolean bb = db.getSelectCustFromBarcode(unitID);

		TextView txt=(TextView) findViewById(R.id.text_path);
		
		String path_name=db.getPathName(pathID, language);
		txt.setText(path_name);
		
		boolean add_cust = false;
		
		// The new-customer button also needs the main customer account ID to differ from each of
		// the three values compared here.
		if(!db.getMainCustAccID().equals("")&&!db.getMainCustAccID().equals("00000000-0000-0000-0000-000000000000")&&!db.getMainCustAccID().equals("{00000000-0000-0000-0000-000000000000}"))
			add_cust=true;
		
		// Only a privilege value of 1 allows adding customers.
		boolean add_new_cust = db.getAddNewCustPriv(unitID)==1;
		
		ArrayList<Customer> custs = new ArrayList<Customer>();
		
		customers = new ArrayList<Customer>();
		
		custs = db.getcustomerInPath(pathID, language);
		
		customers = custs;

		ListView lv = (ListView) findViewById(R.id.listCust);
		ArrayList<String> c_n = new ArrayList<String>();
		// Each column array gets one extra slot, set to "" after the loop; with 3 customers the
		// arrays have length 4 and index 3 is blank, while visited[3] stays 0.
		String[] cursName = new String[custs.size() + 1];
		String[] cursId = new String[custs.size() + 1];
		String[] cursAccName = new String[custs.size() + 1];
		String[] cursAccId = new String[custs.size() + 1];

		String[] prefix = new String[custs.size() + 1];
		String[] cursMobile = new String[custs.size() + 1];
		String[] cursPhone = new String[custs.size() + 1];
		String[] cursEmail = new String[custs.size() + 1];
		String[] cursFax = new String[custs.size() + 1];
		int[] visited = new int[custs.size() + 1];

		for (int i1 = 0; i1 < custs.size(); i1++) {

			Customer c = custs.get(i1);
			
			// Arabic always shows getName; other languages show the Latin name unless it is null,
			// empty or a single space. For example, with "en" and a Latin name of " ", the row
			// shows getName.
			if(language.equals("ar")||(!language.equals("ar") && (c.getLatinName() == null || c.getLatinName().equals("") || c.getLatinName().equals(" "))))
				cursName[i1] =c.getName();
			else
				cursName[i1] =c.getLatinName();
			
			cursId[i1] = c.getID();
			prefix[i1] = c.getPrefix();
			cursMobile[i1] = c.getMobile();
			cursPhone[i1] = c.getPhone1();
			cursEmail[i1] = c.getEmail();
			cursFax[i1] = c.getFax();
			visited[i1] = c.getVisitedFlag();
			
			// A telex of "11" means the account comes from the customer's first database account:
			// its ID is the text before the first tab, and its name falls back to the display name
			// when getAccName returns "11". Otherwise the telex is the account name and the notes
			// are the account ID. With "11" and no accounts, both slots stay null.
			if(c.getTelex().equals("11")) {
				if (!db.getAccountsForCustomer(c.getID()).isEmpty()) {
					String s = db.getAccName(db.getAccountsForCustomer(c.getID()).get(0), language);
					cursAccName[i1] = s.equals("11") ? cursName[i1] : s;
					cursAccId[i1] = db.getAccountsForCustomer(c.getID()).get(0).split("\t")[0];
				}
			}else{
				cursAccName[i1] = c.getTelex();
				cursAccId[i1] = c.getNotes();
			}

			// c_n always holds getName, whatever the language.
			c_n.add(c.getName());
		}

		cursName[custs.size()] = "";
		cursId[custs.size()] = "";
		prefix[custs.size()] = "";
		cursMobile[custs.size()] = "";
		cursPhone[custs.size()] = "";
		cursEmail[custs.size()] = "";
		cursFax[custs.size()] = "";
		cursAccName[custs.size()] = "";
		cursAccId[custs.size()] = "";

		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		boolean phone=preferences.getBoolean("showphone", false);

		boolean email=preferences.getBoolean("showemail", false);

		boolean fax=preferences.getBoolean("showfax", false);

		TextView phoneText=(TextView) findViewById(R.id.textViewphone);

		TextView emailText=(TextView) findViewById(R.id.textViewemail);

		TextView faxText=(TextView) findViewById(R.id.textViewfax);

		// When a column preference is off, its array becomes null for the adapter, and its header
		// is blanked and narrowed to 1 pixel.
		if(!phone){
			cursPhone=null;
			phoneText.setText("");
			phoneText.setWidth(1);
		}

		if(!email){
			cursEmail=null;
			emailText.setText("");
			emailText.setWidth(1);
		}

		if(!fax){
			cursFax=null;
			faxText.setText("");
			faxText.setWidth(1);
		}

        ArrayAdapter<String> ad = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, c_n);
        
		// Argument order: display names, account names, account IDs, customer IDs, prefixes,
		// mobile, phone, email, fax, path ID, bb.
		CustomCustomerAdapter adapter = new CustomCustomerAdapter(this, cursName, cursAccName,cursAccId,cursId,prefix,cursMobile,cursPhone,cursEmail,cursFax,pathID,bb);
		
		adapter.visitedFlag = visited;
		
        lv.setAdapter(adapter);

		Button searchBtn = (Button) findViewById(R.id.searchBtn);
		searchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				EditText et = (EditText) findViewById(R.id.editSearch);
				
				// Search queries by path and the typed text. Its rows use getName only and take
				// account name and ID straight from telex and notes, with no "11" lookup.
				ArrayList<Customer> custs2 = db.getCustomerInPath(pathID,et.getText().toString());
				
				customers=custs2;

				ListView lv = (ListView) findViewById(R.id.listCust);
				ArrayList<String> c_n = new ArrayList<String>();
				String[] cursName = new String[custs2.size() + 1];
				String[] cursId = new String[custs2.size() + 1];
				String[] prefix = new String[custs2.size() + 1];
				String[] cursMobile = new String[custs2.size() + 1];
				String[] cursPhone = new String[custs2.size() + 1];
				String[] cursEmail = new String[custs2.size() + 1];
				String[] cursFax = new String[custs2.size() + 1];
				String[] cursTelex = new String[custs2.size() + 1];
				String[] cursNotes = new String[custs2.size() + 1];
				int[] visited = new int[custs2.size() + 1];

				for (int i = 0; i < custs2.size(); i++) {

					Customer c = custs2.get(i);

					cursName[i] = c.getName();
					cursId[i] = c.getID();
					prefix[i] = c.getPrefix();
					cursMobile[i] = c.getMobile();
					cursPhone[i] = c.getPhone1();
					cursEmail[i] = c.getEmail();
					cursFax[i] = c.getFax();
					cursTelex[i] = c.getTelex();
					cursNotes[i] = c.getNotes();
					visited[i] = c.getVisitedFlag();

					c_n.add(c.getName());
				}

				cursName[custs2.size()] = "";
				cursId[custs2.size()] = "";
				prefix[custs2.size()] = "";
				cursMobile[custs2.size()] = "";
				cursPhone[custs2.size()] = "";
				cursEmail[custs2.size()] = "";
				cursFax[custs2.size()] = "";
				cursTelex[custs2.size()] = "";
				cursNotes[custs2.size()] = "";

				SharedPreferences preferences = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
				boolean phone=preferences.getBoolean("showphone", false);

				boolean email=preferences.getBoolean("showemail", false);

				boolean fax=preferences.getBoolean("showfax", false);

				// The headers are not touched here because onCreate already blanked them.
				if(!phone){
					cursPhone=null;
				}

				if(!email){
					cursEmail=null;
				}

				if(!fax){
					cursFax=null;
				}

		        ArrayAdapter<String> ad = new ArrayAdapter<String>(getBaseContext(), android.R.layout.simple_list_item_1, c_n);

		        CustomCustomerAdapter adapter = new CustomCustomerAdapter(ViewCustActivity.this, cursName, cursTelex,cursNotes,cursId,prefix,cursMobile,cursPhone,cursEmail,cursFax,pathID,bb);
		        
		        adapter.visitedFlag = visited;
		        
		        lv.setAdapter(adapter);

			}
		});

		

		Button btn = (Button) findViewById(R.id.new_cust_btn);
		// Shown only when the user has the privilege and the main-account check passed; INVISIBLE
		// still keeps the button's space in the layout.
		btn.setVisibility(add_new_cust&&add_cust ? View.VISIBLE : View.INVISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(ViewCustActivity.this,NewCustomerActivity.class);
				i.putExtra("pathID", pathID);
				startActivity(i);
			}
		});

	}

	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// onContextItemSelected matches these titles by exact text, so a change here must also be
		// made there.
		menu.add("Customer Details");
		menu.add("Begin visit");

	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		// The customer comes from the static index, not from the menu info of the pressed row.
		Customer c = customers.get(index);
		
		if (item.getTitle().toString().equals("Customer Details")) {
			
			Intent i = new Intent(ViewCustActivity.this,CustDetailActivity.class);
			
			i.putExtra("ID", c.getID());
			i.putExtra("pathID", pathID);
			startActivity(i);
		}
		else{
			
			// Any title other than "Customer Details" begins a visit. BeginDate uses 24-hour
			// yyyy/MM/dd HH:mm:ss with English digits whatever the app locale.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
			Date date = new Date();
		
			Intent i = new Intent(ViewCustActivity.this,VisitActivity.class);
			
			i.putExtra("ID", c.getID());
			i.putExtra("pathID", pathID);
			i.putExtra("BeginDate",formatter.format(date).toString());
			startActivity(i);
		}

		return super.onContextItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.view_cust, menu);
		return true;
	}

	/**
	 * super is not called; MainActivity is started and this activity finished.
	 */
	public void onBackPressed() {
	    // timer is static and shared, so it is cancelled and cleared here before leaving.
	    if (timer != null) {
	        timer.cancel();
	        timer = null; 
	    }
	    Intent i = new Intent(ViewCustActivity.this,MainActivity.class);
		startActivity(i);
		finish();
	}

	public void FindCustByBarcode(String custID, String accID,String pathID) {
		v_CustID=custID;
		v_AccID=accID;
		v_PathID=pathID;
		
		// The scanner returns through onActivityResult with IntentIntegrator.REQUEST_CODE.
		IntentIntegrator integrator = new IntentIntegrator(this);
        integrator.initiateScan();
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

        // Only the scan's request code is handled; other results are ignored.
        if(requestCode==IntentIntegrator.REQUEST_CODE){
            if (resultCode == RESULT_OK) {
                if (scanningResult != null) {
                    // An OK result with null contents is still reported as cancelled.
                    if(scanningResult.getContents()==null){
                        Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                    }else{
                        try{
                            // Reads the raw SCAN_RESULT extra from the returned intent rather than
                            // from scanningResult.
                            String scan=intent.getStringExtra("SCAN_RESULT");
                            
                            // The visit starts only when the scanned text equals the barcode
                            // stored for v_CustID; any exception is shown as a toast with its
                            // message.
                            if(db.getCustBarcode(v_CustID).equals(scan)){
                            	
                            	int dailyLimit = db.getDailyVisitNum(unitID);
                            	// A limit of 0 skips the check. Otherwise the toast appears only
                            	// when the count is strictly greater, e.g. 6 visits with a limit
                            	// of 5 warns but 5 does not; either way the visit still starts.
                            	if(dailyLimit!=0){
                            		if(db.getVisitNum(v_AccID).size()>db.getDailyVisitNum(unitID))
                                		Toast.makeText(this.getApplicationContext(), getString(R.string.vnum_exceed_msg), Toast.LENGTH_LONG).show();
                                		
                            	}
                            		
                            	 SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
                                 Date date = new Date();

                                 Intent i = new Intent(this,VisitActivity.class);

                                 i.putExtra("ID", v_CustID);
                                 i.putExtra("accID", v_AccID);
                                 i.putExtra("pathID", v_PathID);
                                 i.putExtra("BeginDate", formatter.format(date).toString());
                                 startActivity(i);
                            }else{
                            	Toast.makeText(this.getApplicationContext(), "Invalid barcode !!", Toast.LENGTH_LONG).show();
                            }

                        }catch (Exception ex){
                            Toast.makeText(this.getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
            else if(resultCode == RESULT_CANCELED){ 
                Toast toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_LONG);
                // Places the toast at the top, offset 25 pixels across and 400 down.
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            }
        }

    }
	
}
