/*
 * Loads one bill by its ID and shows its header totals and item lines in a list, with amounts
 * divided by the bill's exchange rate. It also renders the bill as HTML into a fixed file under
 * external storage, which the print paths later read. Settings come from default SharedPreferences
 * and intent extras into static fields, which the click handlers, dialogs and onActivityResult
 * read later. Printing goes by Wi-Fi, either as an Android print job of that HTML file or through
 * WifiActivity, or by Bluetooth through PrintActivity or PrintingActivity, asking to enable
 * Bluetooth first when needed. Leaving, deleting or cancelling starts MovementActivity or
 * VisitRepActivity, depending on from_visit.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Bill;

public class BillDetailActivity extends Activity {
	/**
	 * All state is static, so values from an earlier instance stay until onCreate overwrites them;
	 * most of it is reloaded from preferences or extras on each onCreate.
	 */
	static String pathID = "";
	/**
	 * Currency rate of the loaded bill, set from Bill.getCurrencyVal() in onCreate; getCustBalance
	 * divides its result by it, so it starts at 1.0 rather than zero.
	 */
	static float EQ = (float) 1.0;
	static String accID;
	static boolean noPrev;
	static boolean checkCustBalance;
	static boolean from_accountBalance;
	static boolean fbouns;
	static boolean fsnumber;
	static boolean fprice;
	static boolean ftotal;
	static boolean fgroupname;
	static boolean fexpiredate;
	static boolean fbarcode;
	static boolean fvat;
	static boolean fcostjobname;
	static boolean fstorename;
	static boolean ftotalquantity;
	static boolean fsubtotal;
	static boolean fdiscount;
    static boolean fextra;
    static boolean ftotalbill;
    static int padding_bottom;
    static int padding;
    static boolean fcustname;
	static boolean number;
	static boolean fphonenum ;
	static boolean fpaytype ;
	static boolean faddress;
	static boolean fdate ;
	static boolean fnotes ;
	static boolean ftime ;
	static boolean fcurrency ;
	static boolean fsellmnan;
	static boolean funitname;
	static String firstPeriod = "";
	static String endPeriod = "";
	static boolean from_visit;
	static String ID = "";
	static String payTypeID;
	static String recTypeID;
    static String visitID = "no";
	static String billID= "";
	static String unitID = "";
	static String BeginDate = "";
	static String language = "";
    static boolean wifiDefault ;
    static boolean BTDefault ;
    //bluetooth request code
 	final static int REQUEST_ENABLE_BT = 1;
 	/**
 	 * Logo path passed to the HTML builders and the Bluetooth print helper; set in onCreate from
 	 * either a fixed file or the "print_img" preference.
 	 */
 	static String ImagePath="";
 	/**
 	 * Holds the off-screen WebView created for a print job; the onPageFinished callback clears it
 	 * once the print job is created.
 	 */
 	private WebView myWebView ;
 	DatabaseController db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved "language" preference, defaulting to "en", becomes the default Locale and the
        // resource configuration before the layout inflates, so the strings come out in that
        // language.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this.getApplicationContext());
	    language = "en";
	    language= prefs.getString("language", language);
	    Locale locale = new Locale(language); 
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        this.setContentView(R.layout.activity_bill_detail);
        db=DatabaseController.getInstance(this);
        Intent intent = getIntent();
        String altID="";
        // getExtras() returns null when the activity starts without extras, and the resulting
        // exception lands in the catch below.
        try{
        	altID = intent.getExtras().getString("ID");
        	ID = altID;
        	visitID = intent.getExtras().getString("visit");
    		BeginDate = intent.getExtras().getString("BeginDate");
    		pathID = intent.getExtras().getString("pathID");
    		accID = intent.getExtras().getString("accID");
    		billID = intent.getExtras().getString("billID");
    		from_visit = intent.getExtras().getBoolean("from_visit");
    		from_accountBalance = intent.getExtras().getBoolean("from_accountBalance");
        }catch (Exception e) {
        	// Only visitID and from_visit are reset here; the other static extras keep whatever an
        	// earlier launch left in them.
        	visitID = "no";
        	from_visit = false;
		}
        unitID= prefs.getString("unitID", unitID);
        String localImgPath = Environment.getExternalStorageDirectory()
    			.toString() + "/ObtaVik/bLogo.jpg";
        // A DIST_LOGO value of 1 selects the fixed bLogo.jpg under the ObtaVik folder; any other
        // value uses the stored "print_img" path, or "" if none is saved.
        if(prefs.getInt("DIST_LOGO", 0)==1)
        	ImagePath = localImgPath;
        else
        	ImagePath = prefs.getString("print_img", "");
        // These three int preferences act as booleans: only the value 1 turns them on.
        wifiDefault = prefs.getInt("wifide", 0) ==1 ;
        BTDefault = prefs.getInt("btde", 0) ==1 ;
        noPrev =  prefs.getInt("noprev", 0) ==1;
        checkCustBalance = prefs.getBoolean("ccbb", false);
        padding = prefs.getInt("padding", padding);
        padding_bottom = prefs.getInt("padding_bottom", padding_bottom);
        
        boolean noRemianPriv = false;
		prefs.edit();
		funitname = prefs.getBoolean("funitname", false);
		
		// The bonus flag is written from the database privilege (0 gives true) and then read back;
		// apply() updates the in-memory preferences at once, so the read on the next lines sees
		// the new value.
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("fbouns", db.getHideBonusPriv(unitID)==0);
		editor.apply();
		fbouns = prefs.getBoolean("fbouns", false);
		fsnumber = prefs.getBoolean("fsnumber", false);
		fprice = prefs.getBoolean("fprice", false);
		ftotal = prefs.getBoolean("ftotal", false);
		fgroupname = prefs.getBoolean("fgroupname", false);
		fexpiredate = prefs.getBoolean("fexpiredate", false);
		fbarcode = prefs.getBoolean("fbarcode", false);
		fvat = prefs.getBoolean("fvat", true);
		fcostjobname = prefs.getBoolean("fcostjobname", false);
		fstorename = prefs.getBoolean("fstorename", false);
		ftotalquantity = prefs.getBoolean("ftotalquantity", false);
		fsubtotal = prefs.getBoolean("fsubtotal", false); 
		prefs.edit().apply();
		fdiscount = prefs.getBoolean("fdiscount", true);
		fextra = prefs.getBoolean("fextra", false);
		ftotalbill = prefs.getBoolean("ftotalbill", false);
        fcustname = prefs.getBoolean("fcustname", false);
		number = prefs.getBoolean("fnumber", false);
		fphonenum = prefs.getBoolean("fphonenum", false);
		fpaytype = prefs.getBoolean("fpaytype", false);
		faddress = prefs.getBoolean("faddress", false);
		fdate = prefs.getBoolean("fdate", false);
		fnotes = prefs.getBoolean("fnotes", false);
		ftime = prefs.getBoolean("ftime", false);
		fcurrency = prefs.getBoolean("fcurrency", false);
		fsellmnan = prefs.getBoolean("fsellmnan", false);
		
		firstPeriod = prefs.getString("firstPeriod", firstPeriod);
		endPeriod = prefs.getString("endPeriod", endPeriod);
		
		// True when the unit's no-remain privilege in the database is 0; it is passed on to the
		// HTML builders.
		noRemianPriv = db.getNoRemainPriv(unitID)==0;
        
        // The bill row is tab-separated. This method reads fields 0 (date), 1 (currency id), 2 to
        // 5 (totals, discount and extra), 6 (rate), 7 and 8 (paid amounts), 9 (pay type) and 10
        // (second discount part); fewer fields throw.
        String [] billProps = db.getBillByID(billID).split("\t");
        // exchange rate of the bill currency
        float eqCurr = Utility.tryParseFloatf(billProps[6]);
        TextView BillDate=(TextView) findViewById(R.id.bill_date);
        TextView billCurrency=(TextView) findViewById(R.id.bill_cur);
        TextView billPayType=(TextView) findViewById(R.id.bill_pay_type);
        TextView totalBill=(TextView) findViewById(R.id.bill_total);
        TextView totalItem=(TextView) findViewById(R.id.bill_total_item);
        TextView totalDisc=(TextView) findViewById(R.id.bill_total_disc);
        TextView totalExtra=(TextView) findViewById(R.id.bill_total_extra);
        TextView totalPayed = (TextView) findViewById(R.id.billpay);
        
		// Shown discount is the sum of fields 4 and 10; for example 20 + 5 at rate 1 shows 25.
		float totalDiscount = Utility.tryParseFloatf(billProps[4])+ Utility.tryParseFloatf(billProps[10]);
        BillDate.setText((billProps[0].toString()));
        billCurrency.setText(db.getCurName(billProps[1]));
        // A pay-type field of 0 shows as cash, and any other value shows as credit; the Arabic
        // labels are used only when language is "ar".
        if(language.equals("ar")) {
        	billPayType.setText((Utility.tryParseFloatf(billProps[9]) == 0) ? "نقدي": "آجل" );
        }else{
        	billPayType.setText((Utility.tryParseFloatf(billProps[9]) == 0) ? "Cash": "Credit");
        }        
        // Stored totals are divided by the bill rate for display; for example a stored 1500 at
        // rate 1.5 shows as 1000.
        totalBill.setText(Utility.formatPrice(Utility.tryParseFloatf(billProps[2])/eqCurr));
        totalItem.setText(Utility.formatPrice(Utility.tryParseFloatf(billProps[3])/eqCurr));
        totalDisc.setText(Utility.formatPrice((totalDiscount)/eqCurr));
        totalExtra.setText(Utility.formatPrice(Utility.tryParseFloatf(billProps[5])/eqCurr));
        
        
        
        // Paid amount: "0" when fields 7 and 8 are both zero, field 8 when only 7 is zero,
        // otherwise field 7, each divided by the rate.
        if(Utility.tryParseFloatf(billProps[7])==0 && Utility.tryParseFloatf(billProps[8])==0)
        	totalPayed.setText("0");
        else
        if(Utility.tryParseFloatf(billProps[7])==0)
        	totalPayed.setText(Utility.formatPrice(Utility.tryParseFloatf(billProps[8])/eqCurr));
        else
        	totalPayed.setText((Utility.formatPrice(Utility.tryParseFloatf(billProps[7])/eqCurr)));
        
        ArrayList<String> items = new ArrayList<String>();

        // Each item row is tab-separated: 0 and 1 are the two names, 2 the quantity, 3 the price,
        // 5 the material id and 6 the unit index.
        items = db.getItemForBill(billID);
        String[] itemName=new String[items.size()];
        String[] itemQt=new String[items.size()];
        String[] itemPrice=new String[items.size()];
        String[] itemTotal=new String[items.size()];
        String[] itemUnit=new String[items.size()];
        
        for (int c=0; c < items.size(); c++) {
        	String [] itemData = items.get(c).split("\t");
        	ArrayList<String> mats=new ArrayList<String>();
        	// For a unit index other than 1, getMaterial returns the unit label at position 0 and
        	// a conversion factor at position 1, and the factor is used below. Unit 1 uses its
        	// stored name, or "1" when that name is empty.
        	if(Integer.parseInt(itemData[6])!=1){
            	mats = db.getMaterial(itemData[5],Integer.parseInt(itemData[6]));
            	itemUnit[c]=mats.get(0);
        	}
        	else{
        		String defaultMJ = "1";
        		if(!db.getUnitName(itemData[5], 1).equals("")){
        			defaultMJ = db.getUnitName(itemData[5], 1);
        		}
        		itemUnit[c]=defaultMJ;
        	}
        	// The name in field 0 is used for Arabic, and also whenever the name in field 1 is
        	// empty; otherwise field 1 is used.
        	if(language.equals("ar") || (!language.equals("ar") && itemData[1].equals("")))
        		itemName[c] = itemData[0];
        	else
        		itemName[c] = itemData[1];
        	// Quantity is converted into the chosen unit by dividing by the factor; for example a
        	// stored 24 with factor 12 shows 2.
        	if(Integer.parseInt(itemData[6])!=1)
	        	itemQt[c] = Utility.formatQty((Utility.tryParseFloatf(itemData[2])/ Utility.tryParseFloatf(mats.get(1))));
        	else
        		itemQt[c] = itemData[2];
        	itemPrice[c] = Utility.formatPrice((Utility.tryParseFloatf(itemData[3])/ eqCurr ));

	        // The line total is computed from the already formatted quantity and price strings,
	        // parsed back to floats, so it uses the displayed rounding; for example 2 × 7.50 gives
	        // 15.00.
	        itemTotal[c]=Utility.formatPrice((Utility.tryParseFloatf(itemQt[c])*Utility.tryParseFloatf(itemPrice[c])));
		}
        
        ListView list=(ListView) findViewById(R.id.list_bill_item);
        // The five arrays are index-aligned, so entry c of each describes the same bill line.
        CustomBillDetailAdapter customAdap=new CustomBillDetailAdapter(itemName,itemUnit,itemQt,itemPrice,itemTotal,BillDetailActivity.this);        
        list.setAdapter(customAdap);
        

        	// build the bill HTML and save it to file
        	Bill bill = new Bill();
        	// Any failure while building or saving the HTML deletes index.html and shows the stack
        	// trace in a toast, so later print paths will not find a stale bill file.
        	try{
        		bill = db.getBill(billID);
        		EQ = bill.getCurrencyVal();
	        	db.getBillItemForBill(billID);
	            ArrayList<String> HeaderFooter =db.getHeaderFooter(unitID);
	            
				db.getCustID(bill.getAccAccountID());
				
				// Called with the Arabic language code whatever the chosen language is, and before
				// the HTML file is written.
				Utility.printBluetooth(db, db.getUnitID(), bill, "ar", ImagePath, altID);
		        	
	        	//build bill view
		        String billRW = null;
            	String PrinterType = PreferenceManager
	    				.getDefaultSharedPreferences(
	    						getApplicationContext()).getString(
	    						"PrinterType", "Epson");
            	// The "Bixolon" printer type uses newBillHtml; any other value, including the
            	// "Epson" default, uses genBillHtml. Both take the same arguments.
            	if(PrinterType.equals("Bixolon"))
	    		billRW = Utility.newBillHtml(this, bill, eqCurr, ImagePath,
	    				padding, padding_bottom, noRemianPriv,
	    				checkCustBalance, HeaderFooter, firstPeriod,
	    				endPeriod, accID, altID);
	    		else
	    		billRW = Utility.genBillHtml(this, bill, eqCurr, ImagePath,
	    				padding, padding_bottom, noRemianPriv,
	    				checkCustBalance, HeaderFooter, firstPeriod,
	    				endPeriod, accID, altID);
                // The file is deleted and recreated, so each bill overwrites the previous
                // index.html instead of appending to it.
                File file = new File(Environment.getExternalStorageDirectory()
    					.toString() + "/ObtaVik/index.html");
                if(file.exists())
                	file.delete();
    			file.createNewFile();
    			BufferedWriter bw = new BufferedWriter(new FileWriter(file));
    			// The finally block closes the writer even if write throws, and the outer catch
    			// then handles the exception.
    			try {
    				bw.write(billRW);
    			} finally {
    				bw.close();
    			}
        	}catch (final Exception e) {
        		final StringWriter result = new StringWriter();
                final PrintWriter printWriter = new PrintWriter(result);
                e.printStackTrace(printWriter);
                String stacktrace = result.toString();
                new File(Environment.getExternalStorageDirectory()
    					.toString() + "/ObtaVik/index.html").delete();
    			Toast.makeText(getApplicationContext(), stacktrace,
    					Toast.LENGTH_LONG).show();
    		}
		 
        
        Button del_send = (Button) findViewById(R.id.delete);
        del_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Deletion asks for a password in a dialog that cannot be cancelled by tapping
            	// outside; the bill is deleted only when the entered text equals the fixed string
            	// checked below.
            	final EditText Password = new EditText(BillDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				AlertDialog.Builder builder = new AlertDialog.Builder(BillDetailActivity.this);
				Password.setLayoutParams(lp);
				Password.setInputType(129);
				builder.setView(Password);
				builder.setCancelable(false);
				builder.setTitle(R.string.delete_confirm_title);
				builder.setMessage(R.string.delete_confirm_message);
				
				builder.setPositiveButton(R.string.app_yes,
						 new DialogInterface.OnClickListener() {
					    		 public void onClick(DialogInterface dialog, int id) {
					    			 // On a match the bill is removed and onBackPressed navigates
					    			 // to the list screen; on a mismatch nothing is deleted.
					    			 if(Password.getText().toString().equals("#admin*pass")){
								        			db.deleteBill(billID);
								        			dialog.dismiss();
								        			onBackPressed();
					    			 }
					             }
					         }
				);
				builder.setNegativeButton(R.string.app_no, 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});
				builder.show();
            }
	    });
        Button b = (Button) findViewById(R.id.button1);
        b.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	String PrinterType = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext())
						.getString("PrinterType", "Epson");
            	SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            	// Both values default to -1 when absent; printing is allowed when Security is 1 or
            	// any repeatPrint value has been saved.
            	int repeatPrint =prefs.getInt("repeatPrint", -1);
            	int Security =prefs.getInt("Security", -1);
            	if(Security == 1 || repeatPrint != -1){
            		// Wi-Fi is checked first, so if both defaults are on, Wi-Fi wins and Bluetooth
            		// is not used. With neither default on, dialog 3 lets the user choose.
            		if(wifiDefault || BTDefault){
                		if(wifiDefault){
                			if(noPrev){
                				// With noPrev on, the saved index.html is loaded into an
                				// off-screen WebView, and the system print dialog opens only after
                				// the page finishes loading.
                				WebView mWV = new WebView(BillDetailActivity.this);
                		        mWV.getSettings().setJavaScriptEnabled(true);
                		        mWV.getSettings().setSaveFormData(true);
                		        mWV.getSettings().setBuiltInZoomControls(true);
                		        mWV.setWebViewClient(new WebViewClient() {
                	                  @Override
                	                  public boolean shouldOverrideUrlLoading(WebView view, String url) {
                	                    return false;
                	                  }
                	                  @Override
									public void onPageFinished(WebView view,
											String url) {
                	                	// Printing from onPageFinished ensures the adapter renders
                	                	// the loaded bill, not an empty page.
                	                	createWebPrintJob(view);
                				        myWebView = null;
                	                }	              
                	                });
                				mWV.loadUrl("file://" + Environment.getExternalStorageDirectory()+"/ObtaVik/index.html");
                				myWebView = mWV;
                			}else{
                			// Without noPrev, WifiActivity takes over with the same navigation
                			// extras plus from_detail, so it can return to this flow.
                			Intent AddSerial = new Intent(BillDetailActivity.this, WifiActivity.class);
        					AddSerial.putExtra("BeginDate", BeginDate);
        					AddSerial.putExtra("visit", visitID);
        					AddSerial.putExtra("pathID", pathID);
        					AddSerial.putExtra("accID", accID);
        					AddSerial.putExtra("ff", "ff");
        					AddSerial.putExtra("ID", ID);
        					AddSerial.putExtra("from_detail", true);
        					AddSerial.putExtra("from_visit", from_visit);
        					AddSerial.putExtra("from_accountBalance", from_accountBalance);
        					BillDetailActivity.this.startActivity(AddSerial);
                			}
                		}else{
                    		if(BTDefault){
                    		
                    			BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
                    			// If Bluetooth is off, the enable request is sent and printing
                    			// continues in onActivityResult when the user accepts.
                    			if (!mBluetoothAdapter.isEnabled()) {
                    				//request that the user enable bluetooth
                    			    Intent enableBtIntent = new Intent(
                    			    		BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    			    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
                    			}
                    			else
                    			{
                    				// PrintActivity is the default target; a "Bixolon" printer
                    				// type switches to PrintingActivity. This same choice is
                    				// repeated in the dialog and in onActivityResult.
                    				Intent AddSerial = new Intent(BillDetailActivity.this, PrintActivity.class);
                					if(PrinterType.equals("Bixolon"))
                						AddSerial = new Intent(BillDetailActivity.this, PrintingActivity.class);

                					AddSerial.putExtra("BeginDate", BeginDate);
                					AddSerial.putExtra("visit", visitID);
                					AddSerial.putExtra("pathID", pathID);
                					AddSerial.putExtra("accID", accID);
                					AddSerial.putExtra("ID", ID);
                					AddSerial.putExtra("from_detail", true);
                					AddSerial.putExtra("from_visit", from_visit);
                					AddSerial.putExtra("from_accountBalance", from_accountBalance);
                					BillDetailActivity.this.startActivity(AddSerial);
                    			}
                    		}
                		}
                		
                	}else
                		showDialog(3);
            	}else{
            		// Neither Security nor repeatPrint allows printing, so only a toast appears.
            		Toast.makeText(BillDetailActivity.this, R.string.permission, Toast.LENGTH_LONG).show();
            	}
            }
	    });
	}
	
	@Override
	public void onBackPressed()
	{
		// super.onBackPressed() is never called, so this activity is not finished; a new
		// MovementActivity (with the context extras) or VisitRepActivity is started on top.
		if(!from_visit){
			Intent AddSerial = new Intent(BillDetailActivity.this, MovementActivity.class);
			AddSerial.putExtra("BeginDate", BeginDate);
    		AddSerial.putExtra("visit", visitID);
    		AddSerial.putExtra("pathID", pathID);
    		AddSerial.putExtra("accID", accID);
    		AddSerial.putExtra("ID", ID);
    		AddSerial.putExtra("from_accountBalance", from_accountBalance);
			startActivity(AddSerial);
		}else{
			Intent AddSerial = new Intent(BillDetailActivity.this, VisitRepActivity.class);
			startActivity(AddSerial);
		}
	}
	
	/**
	 * Pads on the right with spaces up to length; for example "ab" with 5 gives "ab   ". Text that
	 * is already as long as length or longer is returned unchanged, never cut.
	 */
	public String FillSpaces(String text, int length) {
		if (text.length() >= length) {
			return text;
		} else {
			int diff = length-text.length();
			for (int i = 0; i < diff; i++) {
				text+=" ";
			}
		}
		return text;
	}
	

	//check if string consists only of latin letters
	public boolean isAlpha(String name) {
	    // The + requires at least one character, so an empty string returns false.
	    return name.matches("[a-zA-Z]+");
	}
    
    @Override
	protected Dialog onCreateDialog(int id) {
    	// Dialog 2 asks whether to print, and yes opens dialog 3; every other id, including 3,
    	// builds the dialog that chooses between Bluetooth and Wi-Fi.
    	if(id==2){
	    	return new AlertDialog.Builder(this)
		        .setIcon(R.drawable.invoice_logo)
		        .setTitle(R.string.invoice_print)
		        .setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
		            public void onClick(DialogInterface dialog, int whichButton) {
		            	showDialog(3);
		            }
		        })
		        .setNeutralButton(R.string.app_no, 
				         new DialogInterface.OnClickListener() {
				             public void onClick(DialogInterface dialog, int whichButton) {
				             }
				         }
		       ).create();
    	}
    	else{
    		// The Bluetooth button repeats the print button's Bluetooth path, and the Wi-Fi button
    		// repeats its Wi-Fi path.
    		return new AlertDialog.Builder(this)
	        .setIcon(R.drawable.invoice_logo)
	        .setTitle(R.string.print_with)
	        .setPositiveButton(R.string.print_bluetooth, new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int whichButton) {
	            	BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        			if (!mBluetoothAdapter.isEnabled()) {
        				//request that the user enable bluetooth
        			    Intent enableBtIntent = new Intent(
        			    		BluetoothAdapter.ACTION_REQUEST_ENABLE);
        			    startActivityForResult(enableBtIntent, REQUEST_ENABLE_BT);
        			}
        			else
        			{
        				Intent AddSerial = new Intent(BillDetailActivity.this, PrintActivity.class);
    					if(PreferenceManager
    							.getDefaultSharedPreferences(
    									getApplicationContext()).getString(
    									"PrinterType", "Epson").equals("Bixolon"))
    						AddSerial = new Intent(BillDetailActivity.this, PrintingActivity.class);

        				AddSerial.putExtra("BeginDate", BeginDate);
    					AddSerial.putExtra("visit", visitID);
    					AddSerial.putExtra("pathID", pathID);
    					AddSerial.putExtra("accID", accID);
    					AddSerial.putExtra("ID", ID);
    					AddSerial.putExtra("from_detail", true);
    					AddSerial.putExtra("from_visit", from_visit);
    					AddSerial.putExtra("from_accountBalance", from_accountBalance);
    					BillDetailActivity.this.startActivity(AddSerial);
        			}
	            }
	        })
	        .setNegativeButton(R.string.print_wifi, 
			         new DialogInterface.OnClickListener() {
			             public void onClick(DialogInterface dialog, int whichButton) {
			            	 // The print job is set up here, but the page loads asynchronously;
			            	 // the navigation below starts right away, without waiting for
			            	 // onPageFinished.
			            	 if(noPrev){
			            		 WebView mWV = new WebView(BillDetailActivity.this);
				         		mWV.getSettings().setJavaScriptEnabled(true);
				         		mWV.getSettings().setSaveFormData(true);
				         		mWV.getSettings().setBuiltInZoomControls(true);
				         		mWV.setWebViewClient(new WebViewClient() {
				         			@Override
				         			public boolean shouldOverrideUrlLoading(
				         					WebView view, String url) {
				         				return false;
				         			}
				         			@Override
				         			public void onPageFinished(WebView view,
				         					String url) {
				         				createWebPrintJob(view);
				         				myWebView = null;
				         			}
				         		});
				         		mWV.loadUrl("file://"
				         				+ Environment.getExternalStorageDirectory()
				         				+ "/ObtaVik/index.html");
				         		myWebView = mWV;
				         		// Same destination choice as onBackPressed.
				         		if(!from_visit){
		    		        	Intent AddSerial = new Intent(BillDetailActivity.this, MovementActivity.class);
		    		        	AddSerial.putExtra("BeginDate", BeginDate);
		    		    		AddSerial.putExtra("visit", visitID);
		    		    		AddSerial.putExtra("pathID", pathID);
		    		    		AddSerial.putExtra("accID", accID);
		    		    		AddSerial.putExtra("ID", ID);
		    		    		AddSerial.putExtra("from_accountBalance", from_accountBalance);
		    		    		BillDetailActivity.this.startActivity(AddSerial);
		    		        }else{
		    		        	Intent AddSerial = new Intent(BillDetailActivity.this, VisitRepActivity.class);
		    		        	BillDetailActivity.this.startActivity(AddSerial);
		    		        }
			            	 }else{
		    			 	Intent AddSerial = new Intent(BillDetailActivity.this, WifiActivity.class);
			    			AddSerial.putExtra("BeginDate", BeginDate);
			        			AddSerial.putExtra("visit", visitID);
			        			AddSerial.putExtra("pathID", pathID);
			        			AddSerial.putExtra("accID", accID);
			        			AddSerial.putExtra("ff", "ff");
			        			AddSerial.putExtra("ID", ID);
			        			AddSerial.putExtra("from_detail", true);
			        			AddSerial.putExtra("from_visit", from_visit);
			        			AddSerial.putExtra("from_accountBalance", from_accountBalance);
			        			BillDetailActivity.this.startActivity(AddSerial);
			            	 }
			             }
			         }
	       ).create();
    	}
	}
    
    /**
     * Creates a new print job for documents with a WebView.
     */
    private void createWebPrintJob(WebView webView){

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this.getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Print Test";
        // Default PrintAttributes leave paper size and other options to the print dialog.
        printManager.print(jobName, printAdapter, 
                new PrintAttributes.Builder().build());
    }
    
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data){
       	//if user has chosen to enable bluetooth
       	if(requestCode==REQUEST_ENABLE_BT){
       		//bluetooth now enabled
       		if(resultCode==RESULT_OK){
       			
           		// Reached only when the user accepted the Bluetooth enable request; any exception
           		// while starting the print activity is only logged.
           		try {
					Intent AddSerial = new Intent(BillDetailActivity.this, PrintActivity.class);
					if(PreferenceManager
							.getDefaultSharedPreferences(
									getApplicationContext()).getString(
									"PrinterType", "Epson").equals("Bixolon"))
						AddSerial = new Intent(BillDetailActivity.this, PrintingActivity.class);
					AddSerial.putExtra("BeginDate", BeginDate);
					AddSerial.putExtra("visit", visitID);
					AddSerial.putExtra("pathID", pathID);
					AddSerial.putExtra("accID", accID);
					AddSerial.putExtra("ID", ID);
					AddSerial.putExtra("from_detail", true);
					AddSerial.putExtra("from_visit", from_visit);
					AddSerial.putExtra("from_accountBalance", from_accountBalance);
					BillDetailActivity.this.startActivity(AddSerial);
				} catch (Exception e) {
					e.printStackTrace();
				}
       		}
       		else{
       			// A refused request leaves the print flow and goes back to the list screen. Result
       			// codes other than OK and CANCELED do nothing.
       			if(resultCode==RESULT_CANCELED){
	       			if(!from_visit){
		    		        	Intent AddSerial = new Intent(BillDetailActivity.this, MovementActivity.class);
		    		    		AddSerial.putExtra("BeginDate", BeginDate);
		    		    		AddSerial.putExtra("visit", visitID);
		    		    		AddSerial.putExtra("pathID", pathID);
		    		    		AddSerial.putExtra("accID", accID);
		    		    		AddSerial.putExtra("ID", ID);
		    		    		AddSerial.putExtra("from_accountBalance", from_accountBalance);
		    		    		startActivity(AddSerial);
		    		        }else{
		    		        	Intent AddSerial = new Intent(BillDetailActivity.this, VisitRepActivity.class);
		    		        	startActivity(AddSerial);
		    		        }
	       		}
       		}
       	}
   }
    
    /**
     * Builds the customer's movements for the saved period, sums debit and credit in account
     * currency, and returns the balance converted to the bill currency. It needs accID, ID,
     * language, the period fields and EQ to have been set by onCreate.
     */
    public double getCustBalance(){
    	String offacccur = db.getAccCurrency(accID);

 		float value;
 		String curName;
 		// The account currency row holds a name and a rate. If no row is found the rate is 1, so
 		// amounts stay unconverted.
 		String temp = db.getCurrency(offacccur,language);
 		if(!temp.equals("")){
 		String[] currArray = temp.split("\t");
 		curName = currArray[0];
 		value = Utility.tryParseFloatf(currArray[1]);
 		}else{
 			value = 1;
 		}
 		
    	ArrayList<String> billDetails = new ArrayList<String>();
    	ArrayList<String> billPays = new ArrayList<String>();
    	ArrayList<String> recPays = new ArrayList<String>();
    	ArrayList<String> movementAccount = new ArrayList<String>();
    	// Bills come with their own row layout; bill pays and received payments are rewritten
    	// below into that same tab layout so they can share one loop.
    	movementAccount=db.getBillsForCustomer(accID, language, firstPeriod, endPeriod);
    	
    		billPays=db.getBillPays(accID, firstPeriod, endPeriod);
    		recPays=db.getPaymentForCustomer(accID, language, firstPeriod, endPeriod);
    		billDetails=db.getCustmerMovement(ID, language, firstPeriod, endPeriod);
    	//for payments
    	for(int i=0;i<recPays.size();i++){
    		// Received payments become "s", date, amount (field 2 when field 1 is 0, otherwise
    		// field 1), three blanks, then fields 3 to 8. This puts the rate at index 9, the type
    		// at 10 and the icon flag at 11.
    		String [] billPay = recPays.get(i).split("\t");
    	String dat = billPay[0];
		recPays.set(i, "s"+"\t"+dat+"\t"+((Utility.tryParseFloatf(billPay[1])==0)?Utility.tryParseFloatf(billPay[2]) :Utility.tryParseFloatf(billPay[1])) +"\t"+""+"\t"+""+"\t"+""+"\t"+
				billPay[3]+"\t"+
				billPay[4]+"\t"+
				billPay[5]+"\t"+
				billPay[6]+"\t"+
				billPay[7]+"\t"+billPay[8]);
	}
    	// Bill pays use the same layout. A zero field 1 gets the pay label and type -1, anything
    	// else gets the receive label and type 1, and the icon flag is always "1".
    	for(int i=0;i<billPays.size();i++){
    		String [] billPay = billPays.get(i).split("\t");
        	String dat = billPay[0];
    		String ref = "";
    		String payType;
    		
    		// For example, fields 1 = 0 and 2 = 300 give amount 300 with type -1; fields 1 = 300
    		// and 2 = 0 give amount 300 with type 1.
    		if(Utility.tryParseFloatf(billPay[1])==0){
    			ref=getResources().getString(R.string.visit_pay_btn);
    			payType="-1";
    		}else{
    			ref=getResources().getString(R.string.visit_rec_btn);
    			payType="1";
    		}
    		billPays.set(i, "s"+"\t"+dat+"\t"+((Utility.tryParseFloatf(billPay[1])==0)?Utility.tryParseFloatf(billPay[2]) :Utility.tryParseFloatf(billPay[1])) +"\t"+""+"\t"+""+"\t"+""+"\t"+
    				ref+"\t"+
    				billPay[4]+"\t"+
    				billPay[5]+"\t"+
    				billPay[6]+"\t"+
    				payType+"\t"+"1");
    	}
    	// Order is bills, then bill pays, then received payments; the parsing loop below indexes
    	// rows in this order.
    	ArrayList<String> movementAccountTotal=new ArrayList<String>();
    	 for(int i=0;i<movementAccount.size();i++){
    		 movementAccountTotal.add(movementAccount.get(i));
         }
    	 for(int i=0;i<billPays.size();i++){
    		 movementAccountTotal.add(billPays.get(i));
         }
         for(int i=0;i<recPays.size();i++){
             movementAccountTotal.add(recPays.get(i));
         }
    	 
    	 // These sorted dates and the copied list are not used by the balance computed below.
    	 String[] date_temp = new String[movementAccountTotal.size()];
         for (int i = 0; i < movementAccountTotal.size(); i++) {
         	
         	date_temp[i] = movementAccountTotal.get(i).split("\t")[1];
         }

         ArrayList<String> sortedMovements = new ArrayList<String>(movementAccountTotal.size()); 
         for(int i=0; i<movementAccountTotal.size(); i++)
         {
        	 sortedMovements.add(movementAccountTotal.get(i)); 
         }
         
         Arrays.sort(date_temp);
    	
    	// Two extra slots follow the n movement rows and m account-detail rows: slot n+m holds the
    	// totals, slot n+m+1 is blank, and both get icon flag -2.
    	String[] date=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] debit=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] credit=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] debitS=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] creditS=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] billNumber=new String[movementAccountTotal.size()+billDetails.size()+2];
    	String[] deatials=new String[movementAccountTotal.size()+billDetails.size()+2];
    	
    	Integer[] movmentType=new Integer[movementAccountTotal.size()+billDetails.size()+2];
    	Integer[] isIcon=new Integer[movementAccountTotal.size()+billDetails.size()+2];
    	
    	//change format
    	for(int i=0;i<movementAccountTotal.size();i++){
             	String [] moveMovementAccountTotal = movementAccountTotal.get(i).split("\t");
             	debit[i] = String.valueOf((Utility.tryParseFloatf(moveMovementAccountTotal[2]))/value) ;
             	
             	String tempDebit;
             	// debit[i] is in account currency (amount ÷ account rate), while the display
             	// string divides by the row's own rate in field 9 and adds that currency's code.
             	tempDebit = String.valueOf(Utility.tryParseFloatf(moveMovementAccountTotal[2]) / Utility.tryParseFloatf(moveMovementAccountTotal[9]));
             	date[i]=(moveMovementAccountTotal[3]);
             	billNumber[i]=(moveMovementAccountTotal[4]);
             	deatials[i]=(moveMovementAccountTotal[5]);
             	movmentType[i]= Integer.parseInt(moveMovementAccountTotal[10]);
             	isIcon[i]=Integer.parseInt(moveMovementAccountTotal[11]);
             	// For type -1 with a nonzero icon flag, the amount counts only as debit; for other
             	// types with a nonzero flag it is moved to credit and debit becomes "0".
             	if(movmentType[i]== -1){
             		if(Utility.tryParseFloatf(isIcon[i]+"")!=0){
             			credit[i] = "0";
						creditS[i] = "0";
						debitS[i] = tempDebit + " " + db.getCurCode(Utility.tryParseFloatf(moveMovementAccountTotal[9]));
             		}else{
             			credit[i] = debit[i];
    						debitS[i] = tempDebit + " " + db.getCurCode(Utility.tryParseFloatf(moveMovementAccountTotal[9]));
    						creditS[i] = "0";
             		}
             	}else{
             		if(Utility.tryParseFloatf(isIcon[i]+"")!=0){
             			credit[i] = debit[i];
						debit[i] = "0";
						creditS[i] = tempDebit + " " + db.getCurCode(Utility.tryParseFloatf(moveMovementAccountTotal[9]));
						debitS[i] = "0";
             		}else{
             			credit[i] = debit[i];
    						creditS[i] = tempDebit + " " + db.getCurCode(Utility.tryParseFloatf(moveMovementAccountTotal[9]));
    						debitS[i] = "0";
             		}
             	}
            }
    	
    	// Account-detail rows fill slots n to n+m-1: field 1 is debit and field 2 is credit, both
    	// ÷ account rate; field 5 is the row rate used for display; fields 6 and 7 are the icon
    	// flag and type.
    	for(int i=movementAccountTotal.size();i<movementAccountTotal.size()+billDetails.size();i++){
    		String [] accMovement = billDetails.get(i-movementAccountTotal.size()).split("\t");
			debit[i] = String.valueOf(Utility.tryParseFloatf(accMovement[1]) / value);
			credit[i] = String.valueOf(Utility.tryParseFloatf(accMovement[2]) / value);
			// The currency code is added only when the shown amount is not zero, and with no
			// separating space, unlike the movement rows.
			debitS[i] = String.valueOf(Utility.tryParseFloatf(accMovement[1]) / Utility.tryParseFloatf(accMovement[5]));
			if(Utility.tryParseFloatf(debitS[i])!=0)
				debitS[i] = debitS[i] + db.getCurCode(Utility.tryParseFloatf(accMovement[5]));
				
			creditS[i] = String.valueOf(Utility.tryParseFloatf(accMovement[2]) / Utility.tryParseFloatf(accMovement[5]));
			if(Utility.tryParseFloatf(creditS[i])!=0)
				creditS[i] = creditS[i] + db.getCurCode(Utility.tryParseFloatf(accMovement[5]));
			isIcon[i]=Integer.parseInt(accMovement[6]);
			movmentType[i]=Integer.parseInt(accMovement[7]);
		}
      	float sumDebit=0;
		// length-2 equals n+m, so only real rows are summed and the two trailing slots are left
		// out.
		for(int i=0; i<debit.length-2;i++){
			sumDebit+=(Utility.tryParseFloatf(debit[i]));
		}
		float sumCredit=0;
		for(int i=0; i<credit.length-2;i++){
			sumCredit+=(Utility.tryParseFloatf(credit[i]));
		}
		
		// The totals are stored as strings in the first extra slot, which is the layout a ledger
		// list would expect.
		debit[movementAccountTotal.size()+billDetails.size()]=sumDebit+"";
		credit[movementAccountTotal.size()+billDetails.size()]=sumCredit+"";
		isIcon[movementAccountTotal.size()+billDetails.size()]=-2;
		debit[movementAccountTotal.size()+billDetails.size()+1]="";
		credit[movementAccountTotal.size()+billDetails.size()+1]="";
		isIcon[movementAccountTotal.size()+billDetails.size()+1]=-2;
		// An empty or "0" old balance counts as 0; any other value is divided by the account rate,
		// like the other amounts.
		String value1= db.getOldBalance(ID);
		float oldBalance = (!value1.equals("") && !value1.equals("0")) ? Utility.tryParseFloatf(value1)/value : 0;
		
		// Example: old 100, debit 500, credit 200, account rate 1, EQ 2 give (100 + 500 − 200) × 1
		// ÷ 2 = 200.
		return (oldBalance + sumDebit - sumCredit) * value / EQ;
    }
}
