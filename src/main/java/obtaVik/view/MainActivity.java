/*
 * Main menu screen. On creation it applies the saved language, reads the unit ID and stage from
 * the default shared preferences, and wires buttons that each start another activity. Some buttons
 * are enabled or disabled from queries made through the shared DatabaseController. The options
 * menu opens the about, import, print and display screens, runs ID maintenance over the model
 * classes, or resets data after a code prompt. Pressing back cancels the static timer, writes
 * flags to preferences and starts FirstActivity. The static fields are shared by every instance of
 * this screen.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.text.Editable;
import android.text.Selection;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtavik.PathsActivity;
import com.obtavik.R;

import java.net.Socket;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Bill;
import obtaVik.model.BillItem;
import obtaVik.model.BillSN;
import obtaVik.model.Customer;
import obtaVik.model.DistAccStatement;
import obtaVik.model.DistActivity;
import obtaVik.model.Image;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;
import obtaVik.model.Location;
import obtaVik.model.NSReason;
import obtaVik.model.Pay;
import obtaVik.model.QuizVisitAnswer;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;
import obtaVik.model.Visit;

public class  MainActivity extends Activity
{
	final Handler handler = new Handler();
	TimerTask timerTask;
	String language = "en";
	private android.app.AlertDialog myalertDialog=null; 
	/**
	 * Shared by all instances; onCreate replaces its static imageLocation list with a new empty
	 * list each time the screen is created.
	 */
	static Location location = new Location();
	DatabaseController db;
	/**
	 * Static, so one timer is shared across instances; this class only cancels and clears it, in
	 * onBackPressed.
	 */
	static Timer timer ;
	/**
	 * Defaults to 45000 and is overwritten from the stage preference in onCreate; the order button
	 * writes 2000 to that same key.
	 */
	static int stage = 45000;
	/**
	 * Read from preferences in onCreate and passed to the privilege query that enables the account
	 * report button.
	 */
	static String unitID ="";
	private static Socket client; 
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		
	    // Falls back to the field's current value, which is en on a fresh instance.
	    language = settings.getString("language",language);
	    String languageToLoad = language;
	    Locale locale = new Locale(languageToLoad);
	    Locale.setDefault(locale);
	    Configuration config = new Configuration();
	    config.locale = locale;
	    // Runs before setContentView so the layout and its string resources are inflated in the
	    // chosen locale.
	    getBaseContext().getResources().updateConfiguration(config,
	      getBaseContext().getResources().getDisplayMetrics());
		
		
		setContentView(R.layout.activity_main);
		Location.imageLocation = new ArrayList<>();
		
		
		String externalState = Environment.getExternalStorageState();
	    if (!Environment.MEDIA_MOUNTED.equals(externalState)){
	        boolean availableReadOnly = Environment.MEDIA_MOUNTED_READ_ONLY.equals(externalState);
	    }
		
		unitID = settings.getString("unitID",unitID);
		stage = settings.getInt("stage", 45000);
		
		db = DatabaseController.getInstance(this);
		
		Button findBtn = (Button) findViewById(R.id.findBtn);
		findBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent findIntent = new Intent(MainActivity.this,FindCustomerActivity.class);
				startActivity(findIntent);
			}
		});
		
		
		Button addExpenseBtn = (Button) findViewById(R.id.add_expense);
		 // The expense button starts enabled only when the database returns a non-empty expense
		 // list for the current language; a null list disables it.
		 ArrayList<String> expenseInfo = db.getAllExpenses(language);
		 if(expenseInfo!=null && expenseInfo.size() != 0)
			 addExpenseBtn.setEnabled(true);
		 else
			 addExpenseBtn.setEnabled(false);
		addExpenseBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The list is fetched again at click time, so an empty list shows a toast and
				// returns without opening the expense screen.
				ArrayList<String> expenseInfo = db.getAllExpenses(language);
				 if(expenseInfo ==null || expenseInfo.size() == 0){
					 Toast.makeText(getApplicationContext(), "there is no expense", Toast.LENGTH_LONG).show();
				        return;
				 }

				Intent addExpense = new Intent(MainActivity.this,AddExpenseActivity.class);
				 startActivity(addExpense);
			}
		});
		
		Button showPathBtn = (Button) findViewById(R.id.inv_qty_btn);
		if(!db.getshowInvent())
			showPathBtn.setEnabled(false);
		else
			showPathBtn.setEnabled(true);
		showPathBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent showPathIntent = new Intent(MainActivity.this,ShowQuantityActivity.class);
				startActivity(showPathIntent);
			}
		});
		Button visitRepBtn = (Button) findViewById(R.id.visit_rep_btn);
		visitRepBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				 // The visit and order report buttons both set isp to false and sv to true before
				 // launching; apply() updates the in-memory preferences at once and writes to disk
				 // in the background, so the started screen sees the new values.
				 editor.putBoolean("isp", false);
				 editor.putBoolean("sv", true);
				 editor.apply();
				 
				Intent i = new Intent(MainActivity.this, VisitRepActivity.class);
			
				startActivity(i);
			}
		});
		
		Button orderRepBtn = (Button) findViewById(R.id.order_rep_btn);
		orderRepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				 editor.putBoolean("isp", false);
				 editor.putBoolean("sv", true);
				 editor.apply();
				 
				Intent i = new Intent(MainActivity.this, OrderRepActivity.class);
			
				startActivity(i);
			}
		});
		
		Button venMovRepBtn = (Button) findViewById(R.id.vendorMov_rep_btn);
		venMovRepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				 SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
				 
				Intent i = new Intent(MainActivity.this, VendorMovmentRepActivity.class);
			
				startActivity(i);
			}
		});
		
		Button accRepBtn = (Button) findViewById(R.id.account_rep_btn);
		 // Only a privilege value of exactly 1 enables the account report; any other value
		 // disables it.
		 int nst= db.getbNotShwCustBalPriv(unitID);
		 if(nst==1)
			 accRepBtn.setEnabled(true);
		 else
			 accRepBtn.setEnabled(false);
		accRepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent accIntent = new Intent(MainActivity.this,AccountRepActivity.class);
				startActivity(accIntent);
			}
		});
		
		Button unitTargetRepBtn = (Button) findViewById(R.id.unit_target_btn);
		unitTargetRepBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent unitIntent = new Intent(MainActivity.this,UnitTargetActivity.class);
				startActivity(unitIntent);
			}
		});
		
		
		
		Button pathBtn = (Button) findViewById(R.id.path_btn);
		pathBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent pathIntent = new Intent(MainActivity.this,PathsActivity.class);
				startActivity(pathIntent);
			}
		});
		
		Bundle extras = getIntent().getExtras(); 
		  // These three values are read once at creation and captured by the order button's
		  // listener, so a click passes these values even if the database has changed since.
		  String o_typeID = db.getDistCustomBillID();
		  String orderID = db.getOpenOrderID();
		  boolean isOrderOpen = db.isOrderOpen();
		Button orderBtn = (Button) findViewById(R.id.order_btn);
		// The order button is disabled only when the billing type ID is an empty string.
		if(o_typeID !=null && o_typeID.equals("")){
			orderBtn.setEnabled(false);
		}
		else{
			orderBtn.setEnabled(true);
		}
		orderBtn.setText(R.string.btn_order);
		orderBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    Bundle extras = getIntent().getExtras(); 
				 // Before opening the order screen, stage is set to 2000 and fromMain to true, so
				 // the next screen to read these keys sees an order started from here.
				 SharedPreferences.Editor editor1 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				 editor1.putInt("stage", 2000);
				 editor1.putBoolean("fromMain", true);
				 editor1.apply();
				 Intent addOrderIntent = new Intent(MainActivity.this,AddOrderActivity.class);
				 addOrderIntent.putExtra("type", "payment");
				 addOrderIntent.putExtra("payTypeID", o_typeID);
				 addOrderIntent.putExtra("orderID", orderID);
				 addOrderIntent.putExtra("isOrderOpen", isOrderOpen);
				 startActivity(addOrderIntent);
			}
		});
		
		Button exitBtn = (Button) findViewById(R.id.statis_btn);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}
	
	
	/**
	 * Calls doIDsMaintenance on a new instance of each model class in a fixed order, then shows a
	 * success toast. No result is checked, so the toast appears whenever every call returns; an
	 * exception from any call skips the calls after it and the toast.
	 */
	public void doIDsMaintenance()
	{
		new Bill().doIDsMaintenance(this);
		new BillItem().doIDsMaintenance(this);
		new BillSN().doIDsMaintenance(this);
		new DistActivity().doIDsMaintenance(this);
		new Image().doIDsMaintenance(this);
		new Inventory().doIDsMaintenance(this);
		new InventoryItem().doIDsMaintenance(this);
		new Visit().doIDsMaintenance(this);
		new NSReason().doIDsMaintenance(this);
		new Location().doIDsMaintenance(this);
		new Customer().doIDsMaintenance(this);
		new Pay().doIDsMaintenance(this);
		new QuizVisitAnswer().doIDsMaintenance(this);
		new RackPortion().doIDsMaintenance(this);
		new RackPortionItem().doIDsMaintenance(this);
		new DistAccStatement().doIDsMaintenance(this);
		Toast.makeText(this, getResources().getString(R.string.success_maintenance), Toast.LENGTH_SHORT).show();
	}

	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{


        switch (item.getItemId())
        {
        case R.id.action_about:
        	startActivity(new Intent(this, AboutActivity.class));
            return true;
        case R.id.action_reset:
        	// The reset item opens a dialog with a single masked text field inside a vertical
        	// layout.
        	AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
		  	  builder.setTitle("Security Code");
		  	  builder.setIcon(R.drawable.invoice_logo);
		  	  final EditText edittext = new EditText(MainActivity.this);
		  	  edittext.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT);
		  	  Editable etext = edittext.getText();
		  	  Selection.setSelection(etext, etext.length());
		  	  LinearLayout layout=new LinearLayout(MainActivity.this);
		  	  layout.setOrientation(LinearLayout.VERTICAL);
		  	  layout.addView(edittext);
		  	  builder.setView(layout);
		  	  builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
		  	      public void onClick(DialogInterface dialog, int pos) {
		  	          dialog.dismiss();
		  	          return ;
		  	      }
		  	  });
		  	  builder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {

		  	      @Override
		  	      public void onClick(DialogInterface dialog, int which) {
		  	          // Only an exact match with the fixed code resets the database and starts
		  	          // FirstActivity; anything else shows a toast. The dialog is dismissed in
		  	          // both cases.
		  	          if(edittext.getText().toString().equals("#123@#")){
			  	           
		  					db.resetData();
		  					Intent intent = new Intent(MainActivity.this,FirstActivity.class);
		  					startActivity(intent);
		  					
		  				
		  	              }
		  	              else{
		  	                  Toast.makeText(getApplicationContext(), "Invalid Security Code", Toast.LENGTH_LONG).show();
		  	              }
		  	          dialog.dismiss();    
		  	         
		  	      }
		  	    });
		  	  // The shown dialog is kept in myalertDialog.
		  	  myalertDialog = builder.show();
		  	  
		  	        return true;
		  	  
		  	
           

        case R.id.action_settings:
        	
        	startActivity(new Intent(this, ImportDBActivity.class));
            return true;
        case R.id.action_print:
        	startActivity(new Intent(this, PrintFieldActivity.class));
            return true;
        case R.id.action_display:
        	startActivity(new Intent(this, DisplaySettingActivity.class));
            return true;
        case R.id.action_maintenance:
			
			
			doIDsMaintenance();
			return true;

        default:
            // Items not handled here go to the default handling.
            return super.onMenuItemSelected(featureId, item);
        }

    
	}
	@Override
	public void onBackPressed() {
		
		
		// Null check needed because the static timer is never created in this class; it is cleared
		// afterwards either way.
		if (timer != null) {
			
			timer.cancel();
		}
		timer = null;
		 SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit();
		 // Resets the s/st and sEx/stEx flag pairs to false/true before leaving.
		 editor.putBoolean("s", false);
		 editor.putBoolean("st", true);

		 editor.putBoolean("sEx", false);
		 editor.putBoolean("stEx", true);
		 editor.apply();
		// Starts FirstActivity instead of calling the default back handling, so this activity is
		// not finished and stays on the back stack.
		Intent showIntentDistribution = new Intent(MainActivity.this, FirstActivity.class);
		
		startActivity(showIntentDistribution);

	}
	

	
	
	private void turnGPSOff(){
	    String provider = Settings.Secure.getString(getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
	    if(provider.contains("gps")){ //if gps is enabled
	        final Intent poke = new Intent();
	        poke.setClassName("com.android.settings", "com.android.settings.widget.SettingsAppWidgetProvider"); 
	        poke.addCategory(Intent.CATEGORY_ALTERNATIVE); 
	        poke.setData(Uri.parse("3")); 
	        sendBroadcast(poke);
	    }
	}

}
