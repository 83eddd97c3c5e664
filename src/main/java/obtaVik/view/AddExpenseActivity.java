/*
 * Runs the expense entry screen. onCreate loads preferences, the locale and the default account,
 * salesman and cost job, fills the currency and expense spinners, and wires two buttons. The Add
 * button saves a Pay with its GPS location and image records, sends it to the server either
 * directly or through ServerData, writes an HTML receipt and returns to MainActivity. In local
 * mode with images, upload completion is signalled through the "strok"/"strerr" preference flags.
 * A polling thread watches those flags, then Task copies the image bytes over a JDBC connection
 * opened by ConnectionThread and reports back through handler, which finally sends the Pay. The
 * attachment button passes the current form to AddAttachmentActivity through intent extras, and
 * onCreate restores it when that screen starts this one again with FA set.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import PrinoLio.GPSTracker;

import QUALEREN.ServerData;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.math.BigDecimal;
import java.net.Socket;
import java.nio.charset.Charset;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.NumberToArabic;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CurrencyInfo;
import obtaVik.model.Image;
import obtaVik.model.Location;
import obtaVik.model.Pay;

/**
 * Screen for recording one expense as a Pay. It stores the Pay locally, with an optional GPS
 * location and attached images. Depending on the "direct" and "local" settings it also sends the
 * Pay to a server. Finally it writes a printable receipt to ObtaVik/index.html. Form state
 * lives in static fields so it is still there after the attachment screen starts this activity
 * again.
 */
public class AddExpenseActivity extends Activity{

	/**
	 * Form values that survive re-creation of the screen; date, value and notes are refilled from
	 * intent extras and restored into the fields only when FA is true.
	 */
	static String date;
	static String ContraAccID;
	static String notes;
	static String value;
	static String costjobID;
	static String salesmanID;
	static String unitID;
	/**
	 * Currency ID of the current spinner selection, written by the currency listener and stored in
	 * the Pay and used for the amount-in-words currency names.
	 */
	static String curID;
	static String PayTypeID;
	static String AccID;
	DatabaseController db ;
	static Location location=new Location();
	/**
	 * Persisted under "stage" whenever either button is clicked and reloaded in onCreate, where
	 * 45000 is the fallback when the preference is missing.
	 */
	static int stage=45000;
	/**
	 * Spinner position of the selected currency; it indexes cursID and curVal and is sent to the
	 * attachment screen so the same currency can be reselected.
	 */
	static int curIndex=-1;
	/**
	 * Parallel lists built from the currency rows: cursID holds IDs and curVal holds the rate text
	 * shown in textEqu, both indexed by spinner position.
	 */
	static ArrayList<String> cursID=new ArrayList<String>();
	static ArrayList<String> curVal=new ArrayList<String>();
	/**
	 * Spinner position of the selected expense, indexing expensesID; it travels through the
	 * attachment screen and back to restore the selection.
	 */
	static int expenseIndex=-1;
	static ArrayList<String> expensesID=new ArrayList<String>();
	private static Socket client;	
	private static Socket client1;
	private static String localIP="";
	/**
	 * Last saved Pay, kept static so the handler can send it to the server after Task finishes
	 * uploading its images.
	 */
	private static Pay pay;
	static int imgIndex=1;
	TimerTask timerTask;
	private WebView myWebView;
	/**
	 * File paths of attached images, received from the attachment screen; each becomes an Image
	 * record on save and the list is emptied afterwards.
	 */
	static ArrayList<String> imagePaths=new ArrayList<String>();
	static int imgSelectedIndex=-1;
	/**
	 * Language code used for the locale and for the names read from the database; "en" is only the
	 * fallback when no "language" preference exists.
	 */
	static String language="en";
	/**
	 * local selects the ServerData upload path and direct the DirectCommander path; both can be on
	 * at once, and each defaults to its previous static value when the preference is missing.
	 */
	private static boolean local,direct;
	private static boolean status=true;
	private static boolean statuscheck;
	/**
	 * True when the intent carries a restored form from the attachment screen; it decides whether
	 * spinner positions and field texts are restored.
	 */
	static boolean FA=false;
	/**
	 * Cancelled and cleared by both buttons before the screen is left.
	 */
	static Timer timer;
	static boolean wifiDefault=false;
	/**
	 * Read from the "noprev" preference; in the print dialog, true prints index.html straight away
	 * and false opens WifiActivity instead.
	 */
	static boolean noPrev=false;
	static int credit;
	static int debit;
	static String expenseID;
	/**
	 * Logo path placed in the receipt; an empty value drops the logo row entirely.
	 */
	static String ImagePath="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		SharedPreferences preferences =PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// Decimal-place settings default to 0 when never stored.
		Utility.setpriceFloat(preferences.getInt("qtyFloat", 0));
		Utility.setpriceFloat(preferences.getInt("priceFloat", 0));
		// setFormat receives the price decimals first and the quantity decimals second.
		Utility.setFormat(preferences.getInt("priceFloat", 0),preferences.getInt("qtyFloat", 0));
		// set app language
		SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		// On the first run the fallback is "en"; later runs fall back to whatever the static field
		// already holds.
		language=prefs.getString("language",language);
		Locale locale=new Locale(language);
		Locale.setDefault(locale);
		Configuration config=new Configuration();
		config.locale=locale;
		// The configuration is replaced before setContentView so the layout's strings are resolved
		// in the chosen language.
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_add_expense);

		String state = Environment.getExternalStorageState();
		if (!Environment.MEDIA_MOUNTED.equals(state)) {
			Environment.MEDIA_MOUNTED_READ_ONLY.equals(state);
		}

		// Each of these reads keeps the current static value when the key is missing, so unitID
		// can stay null until a unit is configured.
		unitID=prefs.getString("unitID",unitID);
        stage=prefs.getInt("stage", 45000);	
		local=prefs.getBoolean("local", local);
		localIP=prefs.getString("Iserver", localIP);
		direct = prefs.getBoolean("direct", direct);
		// DIST_LOGO selects the bundled logo, otherwise the configured print image is used
		String defaultLogo = Environment.getExternalStorageDirectory().toString()+"/ObtaVik/"+"bLogo.jpg";
		// When "print_img" is unset ImagePath becomes empty, and the receipt omits its logo row.
		if(prefs.getInt("DIST_LOGO", 0)==1)
			ImagePath=defaultLogo;
		else
			ImagePath=prefs.getString("print_img", "");
		// get data from the intent
		Intent z = getIntent();
		// getExtras() returns null when the activity is started without extras, so the first call
		// throws and the catch sets defaults; any fields assigned before a failure keep their new
		// values, and PayTypeID, ContraAccID and date keep their previous static values.
		try {	
		PayTypeID=z.getExtras().getString("payTypeID");
		expenseIndex=z.getExtras().getInt("expenseIndex");
		curIndex=z.getExtras().getInt("curIndex");
		value=z.getExtras().getString("value");
		notes=z.getExtras().getString("notes");
		ContraAccID=z.getExtras().getString("ContraAccID");
		date=z.getExtras().getString("date");
		// getStringArrayList returns null when "images" is absent without throwing, which is why
		// the null check before the attachment button exists.
		imagePaths=z.getExtras().getStringArrayList("images");
		FA=z.getExtras().getBoolean("FA");
		}catch(Exception ex) {
			 // Defaults for a fresh form: no attachments, first spinner positions, empty texts and
			 // FA false so nothing is restored.
			 imagePaths=new ArrayList<String>();
			 expenseIndex = 0;
			 curIndex = 0;
			 value = "";
			 notes = ""; 
		 	 FA=false;
		}

		// Integer flags stored as 1 or 0 are turned into booleans here; any value other than 1
		// counts as false.
		wifiDefault=prefs.getInt("wifide", 0)==1?true:false;
		noPrev=prefs.getInt("noprev", 0)==1?true:false;
		// open DB and load the default account, salesman and cost job
		db =DatabaseController.getInstance(this);
		// getMainAcc returns a tab-separated row whose first field is the account ID; only that ID
		// is kept.
		AccID = db.getMainAcc(unitID,language).split("\t")[0];
		String defaultSalesMan = db.getMainSalesman(unitID,language);
		// A single space means there is no default. salesmanID and costjobID are then null.
		if(!defaultSalesMan.equals(" "))
		    salesmanID = defaultSalesMan.split("\t")[0];	
		else
		    salesmanID = null;
		String defaultCostJob = db.getMainCostJob(unitID, language);
		if(!defaultCostJob.equals(" "))
		    costjobID =  defaultCostJob.split("\t")[0];	
		else
		    costjobID = null;

		
		// show the current date
		EditText editDate=(EditText)findViewById(R.id.editDate);
		// The date field is display-only and disabled; the saved Pay takes a fresh timestamp at
		// click time instead of this text.
		SimpleDateFormat spdateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
		Date ddate=new Date();
		String currentdate = spdateFormat.format(ddate).toString();
		editDate.setText(currentdate);
		editDate.setEnabled(false);

    // spinner currency
	Spinner spinnerCurrency=(Spinner)findViewById(R.id.spinnerCur);
	// Each currency row is split on tabs; a row with fewer than three fields would throw here.
	ArrayList<String> curs=db.getAllCurrency(language);
	
	String[] spinner_cur=new String[curs.size()];
	
	// Each currency row is ID, display name, then rate. The three arrays use the spinner position
	// as their shared index, so the static lists are refilled on every onCreate.
	cursID.clear();
	curVal.clear();
	// Example: rows "C1\tUSD\t1" and "C2\tEUR\t1.1" give cursID [C1, C2], labels [USD, EUR] and
	// curVal [1, 1.1], so spinner position 1 maps to C2 at rate 1.1.
	for (int i = 0; i < curs.size(); i++) {
		String[] tokens = curs.get(i).split("\t");
		cursID.add(tokens[0]);
		spinner_cur[i]=tokens[1];
		curVal.add(tokens[2]);		
	}
	ArrayAdapter<String> adapterCur = new ArrayAdapter<String>(this,
			android.R.layout.simple_spinner_item, spinner_cur);
	spinnerCurrency.setAdapter(adapterCur);
	// Only a restored form reselects the old currency; otherwise the spinner stays on its first
	// entry.
	if(FA){
		if(curs.size()>0){
			spinnerCurrency.setSelection(curIndex);
		}
	}
	
	// Spinner fires this listener once on its initial layout, so curID and the rate in textEqu are
	// set even if the user never touches the currency spinner.
	spinnerCurrency
	.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			 curID=cursID.get(position);
			 curIndex=position;
			 TextView text=(TextView)findViewById(R.id.textEqu);
			 // The rate is shown as text and read back from this TextView at save time, so this
			 // text must stay a parseable number.
			 text.setText(curVal.get(position));

		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	});

				// spinner expense			

		Spinner spinnerExpense=(Spinner)findViewById(R.id.expense_drop);
		// Expense rows are tab-separated with the ID first and the display name second.
		ArrayList<String> Expenses=db.getAllExpenses(language);
		String[] spinner_expense=new String[Expenses.size()];	
		expensesID.clear();
		for (int i = 0; i < Expenses.size(); i++) {
			String[] tokens = Expenses.get(i).split("\t");
			expensesID.add(tokens[0]);
			spinner_expense[i]=tokens[1];
		}
		ArrayAdapter<String> adapterExpense = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, spinner_expense);
		spinnerExpense.setAdapter(adapterExpense);
		// As with currency, only a restored form reapplies the saved expense position.
		if(FA){
			if(Expenses.size()>0){
				spinnerExpense.setSelection(expenseIndex);	
			}
		}

		// Choosing an expense loads its pay type and contra account from the database; these feed
		// the Pay and decide the receipt's debit or credit wording.
		spinnerExpense
		.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				expenseID=expensesID.get(position);
				expenseIndex=position;
				PayTypeID=db.getExpensePayTypeID(expenseID);
				ContraAccID=db.getExpensePayAccID(expenseID);
				debit=1;credit=-1;
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		 
		// focus on value;
		EditText v2 = (EditText)findViewById(R.id.editVal);
		// Focus goes to the value field since it is the only required input.
		v2.requestFocus();
		
		// Picks the starting expense: the restored position when FA is set, else the first
		// expense, else an empty ID when there are none.
		if(!FA&&expensesID.size()>0){
			expenseID=expensesID.get(0);
		}else if(FA){
			expenseID=expensesID.get(expenseIndex);
		}else{
			expenseID="";
		}
	        	// The pay type is looked up even for an empty expense ID; ContraAccID is only
	        	// filled by the spinner listener or the restored extras.
	        	PayTypeID=db.getExpensePayTypeID(expenseID);
	        	debit=1;credit=-1;
		
		// Field texts are restored after the spinners are set up, so a returning user sees the
		// same form they left.
		if(FA){
			EditText editD=(EditText)findViewById(R.id.editDate);
			editD.setText(date);
			EditText val=(EditText)findViewById(R.id.editVal);
			val.setText(value);
			EditText notes1=(EditText)findViewById(R.id.editNotes);
			notes1.setText(notes);
		    
		}
		//Add button
		Button btn = (Button) findViewById(R.id.AddPaymentBtn);
		// Saving runs in this order: validate, number and store the Pay, add location and images,
		// clear the form, send to the server, write the receipt, open MainActivity.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				//cancel and delete the timer if the user move to another activity before the end of timer
			   if(timer!=null){
			    	
			    	timer.cancel();
			    	timer=null;
			    }
			   
			   //store timer value if user change it 
			   
			   SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
				SharedPreferences.Editor edit=prefs.edit();
				edit.putInt("stage",stage);
				edit.apply();
				
				
				
				// generate the pay ID
				UUID uuidInvoce = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
				// invID becomes the Pay ID and the parent ID of its location and image records; it
				// is an uppercase random UUID in either branch.
				String invID=java.util.UUID.randomUUID().toString().toUpperCase() ;
if(!FA){
				//generate Id;
				 uuidInvoce = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
				 invID=java.util.UUID.randomUUID().toString().toUpperCase() ;
				}
				
				
				EditText editD=(EditText)findViewById(R.id.editDate);
				EditText notes1=(EditText)findViewById(R.id.editNotes);
				byte[] bytes=notes1.getText().toString().getBytes();
				String s=new String(bytes,Charset.forName("utf8"));
				EditText value=(EditText)findViewById(R.id.editVal);
				TextView t=(TextView)findViewById(R.id.textEqu);
				
				// An empty value only shows a message; nothing is stored and the screen stays
				// open.
				if(value.getText().toString().equals("")){
					Toast.makeText(getBaseContext(),R.string.pay_value_msg,Toast.LENGTH_LONG).show();
				}
				else{

				   // The rate is parsed from textEqu; text that is not a number throws here,
				   // outside any try block.
				   float curval=Float.parseFloat(t.getText().toString());
				    // The next pay number is one above the larger of the local maximum and the
				    // unit's stored pay code. Example: max 12 and code 20 give 21; max 25 and code
				    // 20 give 26; max 0 always uses the code, so code 7 gives 8.
				    int seq=db.getMaxPayNumber();
					int seqNumber=db.getPayCode(unitID);
					if (seq==0||(seqNumber>seq)) {
					seq=seqNumber;
					}
				    seq++;
					int pseq = seq;
					
					// create pay object
					SimpleDateFormat spdateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
					Date ddate=new Date();
					// The stored amount is the entered value times the rate. Example: value 50 at
					// rate 3.75 gives 187.5. The Pay date is the moment of saving, not the text in
					// the date field.
					Pay pay=new Pay(invID,pseq, spdateFormat.format(ddate).toString(), notes1.getText().toString(), curID,Float.valueOf(t.getText().toString()) ,PayTypeID, AccID, null, costjobID, salesmanID,ContraAccID,
							"00000000-0000-0000-0000-000000000000",Float.valueOf(value.getText().toString())*curval,0,0);
					
					// The Pay row must exist first because the location and images are stored with
					// invID as their parent ID.
					db.createPay(pay);
					// Kept in the static field so the handler can still send this Pay after the
					// background upload finishes.
					AddExpenseActivity.pay=pay;
					// get Gps location 
					GPSTracker gpsTr=new GPSTracker(getApplicationContext());
					Location location=new Location();
					location.setAltiTude(gpsTr.getAltitude());
					location.setLongiTude(gpsTr.getLongitude());
					location.setLatiTude(gpsTr.getLatitude());
					

					if(location.getLongiTude()!=0){
						uuidInvoce = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
						// The location gets its own random ID and the save time, and it records
						// unitID as the user and invID as its parent.
						location.setID(java.util.UUID.randomUUID().toString().toUpperCase());
						SimpleDateFormat sdateFormat=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
						Date date=new Date();
						location.setDate(sdateFormat.format(date).toString());
						location.setUserID(unitID);
						location.setParentID(invID);
						location.setType(1);
						db.createLocation(location);
						 
						// In direct mode the location is pushed right away; any failure is only
						// printed, and saving goes on.
						if(direct){
							 SharedPreferences prefs1=PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
							 String  serverIP = prefs1.getString("Inserver", "");
					    	 String instanse = prefs1.getString("instanse", "");
					    	 String username = prefs1.getString("Inusername", "");
					    	 String password = prefs1.getString("Inpassword", "");
					    	 String Dbname = prefs1.getString("Indatabase", "");
					    	 DirectCommander commander=new DirectCommander(serverIP,instanse,Dbname,username,password,AddExpenseActivity.this);
					    	 try {
								commander.SendLocation(location);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// create image records
					
					if(imagePaths.size()>0){
						// Each attached path becomes one Image record; BitmapFactory.decodeFile
						// returns null for a missing or unreadable file, so compress would then
						// throw and end the click handler.
						for(int i=0;i<imagePaths.size();i++){
					Image image=new Image();
					image.setID(java.util.UUID.randomUUID().toString().toUpperCase());
					image.setParentID(invID);
					Bitmap bitMap=BitmapFactory.decodeFile(imagePaths.get(i).toString());
		            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
					bitMap.compress(Bitmap.CompressFormat.JPEG, 100, byteArrayOutputStream);
					byte[] array = byteArrayOutputStream.toByteArray();	
					image.setBody(BitmapFactory.decodeFile(imagePaths.get(i).toString()));
					image.setPath(imagePaths.get(i));
					image.setFlag(0);
					image.setParentType(1);
					image.setNotes("image");
					image.setType(1);
					// The number is taken from the database on each pass, so it depends on each
					// createImage having stored the previous image first.
					image.setNumber(db.getMaxImageNumber()+1);
					db.createImage(image);
						}
					}
					

					//clear 
					notes1.setText("");
					value.setText("");
					
					
					SimpleDateFormat sdf1=new SimpleDateFormat("yyyy/MM/dd HH:mm:ss",Locale.ENGLISH);
					Date da1=new Date();
				    editD.setText(sdf1.format(da1).toString());
				    
					// send the pay directly to the server
					
				    if(direct){
				    	
				    	 SharedPreferences prefs2=PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
						 String  serverIP = prefs2.getString("Inserver", "");
				    	 String instanse = prefs2.getString("instanse", "");
				    	 String username = prefs2.getString("Inusername", "");
				    	 String password = prefs2.getString("Inpassword", "");
				    	 String Dbname = prefs2.getString("Indatabase", "");
				    	 DirectCommander commander=new DirectCommander(serverIP,instanse,Dbname,username,password,AddExpenseActivity.this);
				    	 try {
							commander.SendPay(pay);
							commander.SendImage(pay.getID());
						} catch (Exception e) {
							e.printStackTrace();
						}
				    }
				    	
				     // Local mode has two paths: with images, the images go first and the Pay
				     // follows once they are confirmed; without images, the Pay is sent at once.
				     if(local){
						try {
							String path = Environment.getExternalStorageDirectory().toString();
							File dir = new File(path+"/ObtaVik"); // set the path where the images are located in the device

							ServerData data=new ServerData();
							

							// Images are read back from the database by Pay ID, so only the
							// records just created for this Pay count.
							final ArrayList<Image> images=db.getPayImages(pay.getID());
							
							if(!images.isEmpty()) {
								
								// reset the upload status flags
								final SharedPreferences prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor=prfs.edit();
								// Both flags are cleared before the upload starts so that a result
								// left by an earlier upload is not read as this one's.
								editor.putBoolean("strok", false);
								editor.putBoolean("strerr", false);
								editor.apply();

								// Send the images to the server
								data.sendImageToServer(AddExpenseActivity.unitID,dir.getPath()+File.separator,AddExpenseActivity.this);

								// wait on a background thread until the upload reports success or error
								final String payID=pay.getID();
								new Thread(new Runnable() {
									@Override
									public void run() {
								boolean strok=false;
								boolean strerr=false;
								// A busy loop with no pause rereads both flags until one turns
								// true; it runs on its own thread so the UI is not blocked.
								do {
									strok=prfs.getBoolean("strok", false);
									strerr=prfs.getBoolean("strerr", false);
								}while(!strok&&!strerr);

								// Only a success starts Task; on "strerr" the thread ends and
								// neither the database copy nor the Pay send happens on this path.
								if(strok) {

									// Reset the pref variables
									SharedPreferences.Editor editor=prfs.edit();
									// Flags are cleared again so the handler's later send starts
									// from a clean state.
									editor.putBoolean("strok", false);
									editor.putBoolean("strerr", false);
									editor.apply();
									
									// upload the images to the SQL server on a background thread
									Thread thread = new Thread (new AddExpenseActivity.Task(payID));
									thread.start();
								}
									}
								}).start();
							}	
							
							// With no images there is nothing to wait for, so the flags are reset
							// and the Pay is sent immediately.
							if(images.isEmpty()) {
								// reset the upload status flags
								final SharedPreferences prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
								SharedPreferences.Editor editor=prfs.edit();
								editor.putBoolean("strok", false);
								editor.putBoolean("strerr", false);
								editor.apply();

								data.sendPayToServer("1", "1", AddExpenseActivity.ContraAccID, "1", "1", pay, AddExpenseActivity.this);
							}
						}catch(Exception e) {
							// Any failure while starting the local upload is shown as a toast, and
							// the receipt is still written.
							Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
						}
					}
				    
				    // clear old path
					imagePaths.clear();
					
					
					
					
//////////////////////////////// FASTREPORT/////////////////////////////////////
					// build the printable receipt page
                       try{
			    	 // para is the rate, used to turn stored amounts back into the entered
			    	 // currency. Example: a stored 187.5 at rate 3.75 prints as 50.
			    	 float para=Float.parseFloat(t.getText().toString());

					 String webPage="";
    						webPage = webPage + "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\">\n";
    						webPage = webPage + "<html>\n";
    						webPage = webPage + "\t<head>\n";
    						webPage = webPage + "\t\t<meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\">\n";
    						webPage = webPage + "\t\t<meta name=Generator content=\"FastReport 4.0 http://www.fast-report.com\">\n";
    						webPage = webPage + "\n";
    						webPage = webPage + "\t\t<title>&nbsp;</title>\n";
    						webPage = webPage + "\t\t<style type=\"text/css\"><!--\n";
    						webPage = webPage + "\t\t.page_break {page-break-before: always;}\n";
    						webPage = webPage + "\t\t.s0 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 9px;\n";
    						webPage = webPage + "\t\t color: #808080; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Right; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s1 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 19px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: #FFFFFF;\n";
    						webPage = webPage + "\t\t border-color:#000000; border-style: solid;\n";
    						webPage = webPage + "\t\t border-left-width: 1;\n";
    						webPage = webPage + "\t\t border-right-width: 1;\n";
    						webPage = webPage + "\t\t border-top-width: 1;\n";
    						webPage = webPage + "\t\t border-bottom-width: 1;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s2 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 1px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: #000000;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s3 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 16px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s4 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 16px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s5 { \n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 24px;\n";
    						webPage = webPage + "\t\t color: #FF0000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s6 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: #FFFFFF;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s7 {\n";
    						webPage = webPage + "\t\t font-family: Arial; \n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s8 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 19px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t border-color:#000000; border-style: solid;\n";
    						webPage = webPage + "\t\t border-left-width: 2;\n";
    						webPage = webPage + "\t\t border-right-width: 2;\n";
    						webPage = webPage + "\t\t border-top-width: 2;\n";
    						webPage = webPage + "\t\t border-bottom-width: 2;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Middle;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s9 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 16px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Right; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s10 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s11 {\n";
    						webPage = webPage + "\t\t font-family: simplified Arabic;\n";
    						webPage = webPage + "\t\t font-size: 16px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s12 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 15px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Right; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s13 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Center; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s14 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Right; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s15 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 11px;\n";
    						webPage = webPage + "\t\t color: #000000; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Middle;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s16 {\n";
    						webPage = webPage + "\t\t font-family: Tahoma;\n";
    						webPage = webPage + "\t\t font-size: 11px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Middle;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s17 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 11px;\n";
    						webPage = webPage + "\t\t color: #FF0000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Middle;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s18 {\n";
    						webPage = webPage + "\t\t font-family: Times New Roman;\n";
    						webPage = webPage + "\t\t font-size: 11px;\n";
    						webPage = webPage + "\t\t color: #0000FF; font-weight: bold; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: transparent;\n";
    						webPage = webPage + "\t\t border-color:#FFFFFF; border-style: solid;\n";
    						webPage = webPage + "\t\t border-left-width: 1;\n";
    						webPage = webPage + "\t\t border-right-width: 1;\n";
    						webPage = webPage + "\t\t border-top-width: 1;\n";
    						webPage = webPage + "\t\t border-bottom-width: 1;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Middle;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s19 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 13px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: #9BBDF0;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						webPage = webPage + "\t\t.s20 {\n";
    						webPage = webPage + "\t\t font-family: Arial;\n";
    						webPage = webPage + "\t\t font-size: 1px;\n";
    						webPage = webPage + "\t\t color: #000000; font-style: normal;\n";
    						webPage = webPage + "\t\t background-color: #9BBDF0;\n";
    						webPage = webPage + "\t\t border-color:#000000; border-style: solid;\n";
    						webPage = webPage + "\t\t border-left-width: 1;\n";
    						webPage = webPage + "\t\t border-right-width: 1;\n";
    						webPage = webPage + "\t\t border-top-width: 1;\n";
    						webPage = webPage + "\t\t border-bottom-width: 1;\n";
    						webPage = webPage + "\t\t text-align: Left; vertical-align: Top;\n";
    						webPage = webPage + "\t\t}\n";
    						
    						webPage = webPage + "\t\t--></style>\n";
    						webPage = webPage + "\t</head>\n";
    						webPage = webPage + "\t<body bgcolor=\"#FFFFFF\" text=\"#000000\">\n";
    						webPage = webPage + "\n";
    						webPage = webPage + "\t\t<a name=\"PageN1\"></a>\n";
    				
    						webPage = webPage + "\t\t<table width=\"851\" border=\"0\" cellspacing=\"0\" cellpadding=\"0\">\n";
    						webPage = webPage + "\t\t\t<tr style=\"height: 1px\">\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"5\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"56\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"1\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"1\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"1\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"8\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"54\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"16\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"1\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"22\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"3\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"2\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"4\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"15\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"38\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"2\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"15\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"9\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"4\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"27\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"9\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"3\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"151\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"4\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"7\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"11\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"18\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"4\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"14\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"8\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"5\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"13\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"13\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"13\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"11\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"27\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"9\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"21\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"11\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"15\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"26\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"2\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"5\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"2\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"1\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"2\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"3\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"32\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"12\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"21\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"6\"/>\n";
    						webPage = webPage + "\t\t\t\t<td width=\"57\"/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						
    						// The logo row is emitted only when a logo path is set, so the table
    						// has one less row without it.
    						if (ImagePath != null && !ImagePath.isEmpty()) {
    						webPage = webPage + "\t\t\t<tr style=\"height:9px\">\n";
    						webPage = webPage + "\t\t\t\t<td class=\"s0\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"54\" rowspan=\"2\" class=\"s6\" style=\"font-size:1px\">\n";
    						// The path is HTML-encoded so characters such as & or quotes cannot
    						// break the attribute.
    						webPage = webPage + "\t\t\t\t\t<img src=\"" + htmlText(ImagePath) + "\" width=\"783\" height=\"130\" alt=\"\">\n";
    						webPage = webPage + "\t\t\t\t</td>\n";
    						webPage = webPage + "\t\t\t\t<td class=\"s0\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n"; 
    						}
    						
    						webPage = webPage + "\t\t\t<tr style=\"height:116px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/>\n";
    						// The pay type name and its Latin name are shown stacked in one
    						// bordered cell.
    						webPage = webPage + "\t\t\t\t<td colspan=\"10\" rowspan=\"2\" class=\"s1\">";
    						webPage = webPage +htmlText(db.getPayTypeName(PayTypeID))+"<br>"+ htmlText(db.getPayTypeLatinName(PayTypeID));
    						webPage = webPage + "</td>";
    						
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:51px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td class=\"s2\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"10\" class=\"s2\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:18px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:36px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td colspan=\"4\" class=\"s5\">";
    						// Shows the sequence number computed at save time.
    						webPage = webPage +pay.getNumber();
    						webPage = webPage + "\t\t\t\t</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:13px\">\n";
    						
    						
    						// When the pay type's debit field is -1 the main account name is
    						// shown; otherwise plain empty cells take its place.
    						if(db.getPayFldDebit(PayTypeID)==-1){
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td colspan=\"10\" rowspan=\"2\" class=\"s7\">";
    						webPage = webPage +htmlText(db.getAccName(AccID,language));                 // Over here the account name is displayed
    						webPage = webPage + "\t\t\t\t</td><td/><td/>\n";}
    						else
    						{
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>";
    						webPage = webPage + "\t\t\t\t<td/><td/>\n";	
    						}
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:28px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td colspan=\"10\" class=\"s4\">";
    						// The stored timestamp is parsed with the full pattern and reformatted
    						// to date only, so the time of day is dropped.
    						SimpleDateFormat spdateFormatnew=new SimpleDateFormat("yyyy/MM/dd",Locale.ENGLISH);
    						
    						webPage = webPage +spdateFormatnew.format(spdateFormat.parse(pay.getDate()));
    						
    						webPage = webPage + "\t\t\t\t</td>\n";
    						// The Arabic labels here and below are fixed text, and the layout
    						// reads right to left.
    						webPage = webPage + "\t\t\t\t<td/><td colspan=\"7\" class=\"s3\">:التاريخ</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:10px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"21\" rowspan=\"2\" class=\"s8\">/ ";
    						
    						// A debit field of -1 prints the credit amount, otherwise the debit,
    						// each divided by the rate. Example: debit 187.5 / 3.75 prints 50 in
    						// the price format.
    						if(db.getPayFldDebit(PayTypeID)==-1){
     						webPage = webPage + Utility.customFormatPrice(pay.getCredit()/para);
    					}else{
     						webPage = webPage + Utility.customFormatPrice(pay.getDebit()/para);
    						
    					}
    						webPage = webPage + " /";
    						// The currency name here is always fetched in Arabic, whatever the app
    						// language.
    						webPage = webPage + htmlText(db.getCurName(pay.getCurrencyID(),"ar"));
    						webPage = webPage + "\t\t\t\t</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:36px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"2\" class=\"s2\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"22\" class=\"s2\" style=\"font-size:1px\">&nbsp;</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:5px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:3px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						
    						
    						// The same debit field check picks "Received from" or "Pay to"
    						// wording, in English here and in Arabic below, so the two labels
    						// always agree.
    						if(db.getPayFldDebit(PayTypeID)==-1){
    						webPage = webPage + "\t\t\t\t<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Reciveied From :</td>\n";
    					}
    					else{
    						webPage = webPage + "\t\t\t\t<td colspan=\"9\" rowspan=\"3\" class=\"s3\">Pay To :</td>\n";
    					}
    					
    						
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						
    						
    						
    						if(db.getPayFldDebit(PayTypeID)==-1){
    						webPage = webPage + "\t\t\t\t<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:استلمنا من</td>\n";
    					} else{
    						webPage = webPage + "\t\t\t\t<td colspan=\"6\" rowspan=\"3\" class=\"s9\">:إدفعو إلى</td>\n";
    					}
    						
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:18px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td colspan=\"21\" class=\"s13\">";
    						// The counterparty line shows the contra account from the selected
    						// expense or the restored extras.
    						webPage = webPage +htmlText(db.getAccName(ContraAccID,language));            // Over here the account name is displayed
    						webPage = webPage + "</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:16px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:2px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td colspan=\"6\" rowspan=\"3\" class=\"s9\">مبلغ وقدره</td>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t</tr>\n";
    						webPage = webPage + "\t\t\t<tr style=\"height:2px\">\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
    						webPage = webPage + "\t\t\t\t<td colspan=\"21\" rowspan=\"3\" class=\"s10\">";
    						// NumberToArabic reads currency names from a static field, so it must
    						// be set before either convert call; it uses curID and the app
    						// language.
    						CurrencyInfo  currencyObj = new CurrencyInfo();
    						currencyObj.setCurrencyName(db.getCurName(curID,language));
    						
    						currencyObj.setCurrencyPartName(db.getCurPartName(curID,language));
    						NumberToArabic.currencyInfo = currencyObj;
    						// The amount in words uses the same credit or debit choice and rate
    						// division as the figure above, so both show the same number.
    						double pamount = 0.0;
    						if(db.getPayFldDebit(PayTypeID)==-1){
     						pamount = pay.getCredit()/para;
						}else{
     						pamount = pay.getDebit()/para;
							
						}
						    // Built from the double as is, so binary float error carries into the
						    // BigDecimal given to the converters.
						    BigDecimal bdpamount=new BigDecimal(pamount);
						    // Only "ar" gives Arabic words; every other language gets English.
						    if(language.equals("ar")){
							webPage = webPage + NumberToArabic.convertToArabic(bdpamount);
							}else{
                  			webPage = webPage + NumberToArabic.convertToEnglish(bdpamount);
							}
						webPage = webPage + "\t\t\t\t</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:21px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Amount</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:2px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:2px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:13px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:2px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"10\" rowspan=\"3\" class=\"s9\">:وذلك مقابل</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:4px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"5\" rowspan=\"3\" class=\"s3\">Being</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:19px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td colspan=\"24\" class=\"s13\" style=\"font-size:1px\">";
						// Notes are HTML-encoded; null notes would print as the text "null".
						webPage = webPage +htmlText(pay.getNotes());            // the pay notes are displayed here
						webPage = webPage + "\t\t\t\t</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:28px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"12\" class=\"s11\"></td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"4\" class=\"s11\"></td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"12\" class=\"s11\">المستلم  Recevied by</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:16px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";
						webPage = webPage + "\t\t\t<tr style=\"height:28px\">\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"16\" class=\"s12\"></td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"7\" class=\"s12\"></td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td colspan=\"13\" class=\"s12\">.................................................</td>\n";
						webPage = webPage + "\t\t\t\t<td/><td/><td/><td/><td/><td/><td/><td/>\n";
						webPage = webPage + "\t\t\t\t<td/>\n";
						webPage = webPage + "\t\t\t</tr>\n";

						webPage = webPage + "\t\t</table>\n";
						webPage = webPage + "\t</body>\n";
						webPage = webPage + "</html>\n";
						
						
    					// Any previous receipt is deleted and the file recreated, so index.html
    					// always holds only the latest Pay.
    					File root=new File(Environment.getExternalStorageDirectory()+"/ObtaVik/index.html");
        				if(root.exists())
        					root.delete();    
        				root.createNewFile();
						// FileWriter uses the platform default charset while the page declares
						// utf-8 in its meta tag.
						BufferedWriter bufferedWriter=new BufferedWriter(new FileWriter(root));
						try {
							bufferedWriter.write(webPage);
						} finally {
							bufferedWriter.close();
						}						  
                      
					   }
                      catch (Exception e) {
						e.printStackTrace();
						new File(Environment.getExternalStorageDirectory(), "ObtaVik/index.html").delete();
						Toast.makeText(getBaseContext(), e.getMessage(), Toast.LENGTH_LONG).show();
					}
					
////////////////// End FASTREPORT/////////////////////////////////////////////////

					Intent i=new Intent(AddExpenseActivity.this,MainActivity.class);
					startActivity(i);
				}
			}
		});
		
		// use camera as attachment
		
		Button btnTack = (Button) findViewById(R.id.takePhotoBtn_exp);
		// Guards the case where the intent had no "images" list, so the button and the save loop
		// always see a list.
		if(imagePaths==null)
			imagePaths=new ArrayList<String>();
		

		
		// Passes the whole form to AddAttachmentActivity so it can start this screen again with FA
		// set and the same values.
		btnTack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
			   //cancel and delete the timer if the user move to another activity before the end of timer
			    if(timer!=null){
			    	
			    	timer.cancel();
			    	timer=null;
			    }
			    
			    //store timer value if user change it 
			    
			    SharedPreferences prefs=PreferenceManager.getDefaultSharedPreferences (getApplicationContext());
				SharedPreferences.Editor edit=prefs.edit();
				edit.putInt("stage",stage);
				edit.apply();
				
				
				
				Intent i = new Intent(AddExpenseActivity.this,
						AddAttachmentActivity.class);
				EditText editNotes=(EditText)findViewById(R.id.editNotes);
				EditText editDate=(EditText)findViewById(R.id.editDate);
				EditText editValue=(EditText)findViewById(R.id.editVal);
				// "ID" and "prev" are passed on for AddAttachmentActivity; onCreate here does not
				// read them.
				i.putExtra("ID", AddPaymentActivity.ID);
				i.putExtra("expenseIndex", expenseIndex);
				i.putExtra("payTypeID",PayTypeID);
				i.putExtra("curIndex", curIndex);
				i.putExtra("ContraAccID", ContraAccID);
				i.putExtra("value", editValue.getText().toString());
				i.putExtra("notes", editNotes.getText().toString());
				i.putExtra("date", editDate.getText().toString());
				// The current list is passed so earlier attachments are kept when more are added.
				i.putStringArrayListExtra("images", imagePaths);
				i.putExtra("prev", "exp");
				startActivity(i);
			}
		});
 
	}
	
	/**
	 * Back always returns to MainActivity and ends this screen.
	 */
	@Override
	public void onBackPressed() {
		Intent i=new Intent(this,MainActivity.class);
		startActivity(i);
		finish();
	}
	
	/**
	 * Only dialog id 2 is built: a print prompt whose Yes and No buttons both lead away from this
	 * screen; any other id returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		if(id==2){
     return
			
     
	        new AlertDialog.Builder(this)
	            .setIcon(R.drawable.invoice_logo)
	            .setTitle(R.string.pay_print)
	            .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {

	            	// With noPrev the receipt is loaded into an off-screen WebView and sent to the
	            	// system print service once the page has loaded.
	            	if(noPrev){
	            		final WebView printWebView = new WebView(AddExpenseActivity.this);
						printWebView.getSettings().setJavaScriptEnabled(true);
						printWebView.getSettings().setSaveFormData(true);
						
						printWebView.getSettings().setBuiltInZoomControls(true);

						printWebView.setWebViewClient(new WebViewClient() {

							// Returning false lets the WebView load any linked URL itself.
							public boolean shouldOverrideUrlLoading(WebView view, String url) {
								return false;
							}

							// Printing must wait until the page has fully loaded; printing earlier
							// could give an empty document.
							@Override
							public void onPageFinished(WebView view, String url) {
								createWebPrintJob(view);
								// The reference is dropped once the print job exists, since the
								// WebView is no longer needed.
								myWebView = null;
							}
						});

						String pdfNameFromActivity =  Environment.getExternalStorageDirectory()+"/ObtaVik/"+
								"index.html";

						// The receipt written by the Add button is loaded as a local file URL.
						String myhtmlString ="file://"+pdfNameFromActivity;
						printWebView.loadUrl(myhtmlString);

						// Holding the WebView in a field keeps it from being garbage collected
						// before onPageFinished runs.
						myWebView = printWebView;
	            		// MainActivity opens right after loading starts; the print job is created
	            		// later from the callback.
	            		Intent i=new Intent(AddExpenseActivity.this,MainActivity.class);
	            		startActivity(i);
	            	}
	            	else{
	            	// Without noPrev, printing continues in WifiActivity.
	            	Intent i=new Intent(AddExpenseActivity.this,WifiActivity.class);
					startActivity(i);
	            	}
	                }
	            })
	            .setNeutralButton(R.string.app_no, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int whichButton) {
	                	Intent i=new Intent(AddExpenseActivity.this,MainActivity.class);
	            		startActivity(i);
	            		}
	            })
	            .create();
	    }
	      return null;
		

	}

    ///////////////////////// for fast report///////////////////////
	
	private static String htmlText(Object value) {
		return TextUtils.htmlEncode(String.valueOf(value));
	}
	
	/**
	 * Prints the page already loaded in the given WebView through the system PrintManager.
	 */
	private void createWebPrintJob(WebView webView) {

		// Get a PrintManager instance
		PrintManager printManager = (PrintManager) this
				.getSystemService(Context.PRINT_SERVICE);

		// Get a print adapter instance
		PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

		// Create a print job with name and adapter instance
		String jobName = getString(R.string.app_name) + " Print Test";
		// Default attributes leave paper size and orientation to the print dialog.
		printManager.print(jobName, printAdapter,
				new PrintAttributes.Builder().build());
	}
	
  //////////////////////// End for fast report////////////////////////
	
	  class Task implements Runnable {
	    	
	    	String PayID;
	    	public Task(String PayID){
	    		this.PayID = PayID;
	    	}
	    	public void run() {
	    		Message message;
	    		try {
	    		     
	    			Connection conn = null;
	    			ConnectionThread connectionThread = new ConnectionThread();
	    			// The connection is opened on a separate thread; this thread checks it once,
	    			// sleeps 3000 ms if it is not ready, and checks once more.
	    			connectionThread.start();

	    			// give the connection thread time to connect
	    			try {
	    				// A connection slower than about three seconds leaves conn null and is
	    				// reported as failure with an empty message.
	    				if (connectionThread.conn != null)
	    					conn = connectionThread.conn;
	    				else
	    					Thread.sleep(3000);
	    			} catch (InterruptedException ignored) {
	    				;
	    			}

	    			if (conn == null)
	    				conn = connectionThread.conn;

	    			if (conn == null) {
	    				message = new Message();
	    				message.arg1 = 0;
	    				message.obj = "";
	    				handler.sendMessage(message);
	    				return;
	    			}
	    			try {
	    			// Images are read from the local database by Pay ID; records whose files no
	    			// longer exist on disk are skipped and stay unsynchronized.
	    			ArrayList<Image> images = db.getPayImages(PayID);
	    			
	    			for(int i=0;i<images.size();i++){
	    				
	    				Image img = images.get(i);
	    				File file = new File(img.getPath());
	    				if(file.exists()) {
	    					FileInputStream inputStream = new FileInputStream(file);
	    					PreparedStatement stmt = null;
	    					try {
	    					// The file length is passed with the stream so the driver knows how
	    					// many bytes to read.
	    					int lngth = (int)file.length();
		    				// The insert has no column list, so the seven values must match the
		    				// table's column order: ID, parent ID, parent type, number, notes,
		    				// image bytes, type.
		    				stmt = conn.prepareStatement("INSERT INTO mnrImage VALUES ( CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)");
		    				stmt.setString(1, img.getID());
		    				stmt.setString(2, img.getParentID());
		    				stmt.setInt(3, img.getParentType());
		    				stmt.setInt(4, img.getNumber());
		    				stmt.setString(5, img.getNotes());
		    				stmt.setBinaryStream(6, inputStream,lngth);
		    				stmt.setInt(7, img.getType());
							int lastInserted =stmt.executeUpdate();
							// executeUpdate returns the affected row count; only a nonzero count
							// marks the local record synchronized, so unsent images can be
							// retried.
							if (lastInserted!=0){
								db.setImageSynchronized(img.getID());
							}
	    					} finally {
	    						if (stmt != null)
	    							stmt.close();
	    						inputStream.close();
	    					}
	    				}
	    			}
	    			} finally {
	    				conn.close();
	    			}
	    			message = new Message();
					message.arg1 = 1;
					handler.sendMessage(message);
		    		
	    		} catch (Exception e) {
					message = new Message();
					message.arg1 = 0;
					message.obj = e.getMessage();
					handler.sendMessage(message);

					e.printStackTrace();
				}
	    	}
	    }
	  
	    /**
	     * Opens the JDBC connection to SQL Server on port 1433 using the "Iserver" host and the
	     * "sqldbname", "sqlusername" and "sqlpassword" preferences.
	     */
	    public class ConnectionThread extends Thread {
	    	/**
	    	 * volatile so the Task thread sees the connection as soon as this thread assigns it;
	    	 * it stays null when connecting fails.
	    	 */
	    	private volatile Connection conn = null;

	    	public void run() {
	    		try {
	    			SharedPreferences prefs = PreferenceManager
	    					.getDefaultSharedPreferences(getApplicationContext());
	    			
	    			String dbname = prefs.getString("sqldbname", "");
	    			Log.d("sqldbname", dbname);

	    			String sqlusername = prefs.getString("sqlusername", "");
	    			Log.d("sqlusername", sqlusername);

	    			String sqlpassword = prefs.getString("sqlpassword", "");

	    			String IpAdress = prefs.getString("Iserver", "");

	    			// Loads the jTDS driver class so DriverManager can handle the jdbc:jtds URL.
	    			Class.forName("net.sourceforge.jtds.jdbc.Driver")
	    					.newInstance();

	    			 conn = DriverManager
	    					.getConnection("jdbc:jtds:sqlserver://" + IpAdress
	    							+ ":1433;DatabaseName="
	    							+ dbname + ";user="
	    							+ sqlusername + ";password="
	    							+ sqlpassword);
	    		} catch (Exception e) {
	    			e.printStackTrace();
	    		}
	    	}

	    }
	    /**
	     * Created along with the activity on the main thread, so handleMessage runs there and may
	     * start activities; it receives Task's result.
	     */
	    Handler handler = new Handler(new Handler.Callback() {
	    	@Override
	    	public boolean handleMessage(Message message) {
	    		// On success the Pay is sent after its images, with the flags reset first so this
	    		// send's own result is not confused with the image upload's.
	    		if (message.arg1 == 1) {// images uploaded
	    			// reset the upload status flags before sending the pay
					final SharedPreferences prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor=prfs.edit();
					editor.putBoolean("strok", false);
					editor.putBoolean("strerr", false);
					editor.apply();

	    			ServerData data=new ServerData();
					data.sendPayToServer("1", "1", AddExpenseActivity.ContraAccID, "1", "1", AddExpenseActivity.pay, AddExpenseActivity.this);
	    		
	    		}
	    		else {
	    			
	    			// On failure "strerr" is set true and the Pay is not sent.
	    			final SharedPreferences prfs=PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor=prfs.edit();
					editor.putBoolean("strok", false);
					editor.putBoolean("strerr", true);
					editor.apply();
	    		 }
	    		
	    		
	    		// Both outcomes clear the attachments and open MainActivity; returning false lets
	    		// the Handler carry on with its default message handling.
	    		imagePaths.clear();
	    		Intent i = new Intent(AddExpenseActivity.this,
						MainActivity.class);
				
				startActivity(i);
					return false;
	    	}
	    });
	
	
}
