package obtaVik.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import com.obtavik.R;
import java.io.File;
import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.CustPrice;
import obtaVik.model.Image;

public class AddInvoiceActivity extends Activity implements View.OnClickListener{
	static String ID ,ContraAccID ;
	public static String patternPrice = "#,###,###,###,###0" ;
	public static String patternPrice_sec = "#,###,###,###,###" ;
	public static String patternQty = "#,###,###,###0" ;
	static int PRICE_DIGIT =0; 
	static int QTY_DIGIT = 0 ;	
	static EditText _Extras[]=new EditText[10],_ExtraPers[]=new EditText[10];
	DatabaseController db;
	static float EQ=0;
	private WebView myWebView;
	private int i = 0;
	static String payTypeID;
	static int MinPriceNum=0;
	static String firstPeriod="",endPeriod="";
	static String lang="en";
	static boolean showExtraitem=false;	
	// type 0: net balance, 1: debit side, 2: credit side
	public double getCustBalance(int type){
		String museq="";
		float _eq=0;
		// The rate comes from the first two tab-separated fields of the currency record. With no
		// record it stays 1, so the later divisions by _eq leave amounts unchanged.
		String curr = db.getAccCurrency(ContraAccID);		
		String result = db.getCurrency(curr, lang);
		if(!result.equals("")) {
			String data[] = result.split("\t");
			museq=data[0];
			_eq=Utility.tryParseFloatf(data[1]);		
		}
		else _eq=1;		
		ArrayList<String> bills = new ArrayList<>();
		ArrayList<String> self = new ArrayList<>();
		ArrayList<String> payments = new ArrayList<>();
		ArrayList<String> self1 = new ArrayList<>();
		bills       = db.getBillsForCustomer (ContraAccID,lang,firstPeriod,endPeriod);
		self        = db.getBillPays         (ContraAccID,firstPeriod,endPeriod);                        			
		self1         = db.getPaymentForCustomer         (ContraAccID,lang,firstPeriod,endPeriod);
		String neg = "-1";
		ArrayList<String> movements = new ArrayList<>();
		movements =     db.getCustmerMovement (ID,lang,firstPeriod,endPeriod);
		// Each payment row is reshaped into the 12-field bill layout. The amount is the debit
		// column when nonzero, otherwise the credit column. Fields 10 and 11 come from _m[7] and
		// _m[8] and must parse as integers later.
		for(int i=0;i<self1.size();i++){
			String [] _m = self1.get(i).split("\t");
			float ndebit=0,ncredit=0;
			if(Utility.tryParseFloatf(_m[1]) ==0) ncredit=Utility.tryParseFloatf(_m[2]);
			else ndebit=Utility.tryParseFloatf(_m[1]);
			self1.set (i, "s"+"\t"+_m[0]+"\t"+(ndebit==0?ncredit:ndebit)+"\t"+""+"\t"+""+"\t"+ ""+"\t"+_m[3]+"\t"+_m[4]+"\t"+_m[5]+"\t"+_m[6]+"\t"+_m[7]+"\t"+_m[8]);
		}			
		// Bill payments get sign "1" when the debit is nonzero, otherwise "-1", and always case
		// type "1". The note is the pay or receive label, picked by which side holds the amount.
		for(int i=0;i<self.size();i++){
			String [] _m = self.get(i).split("\t");
			float pebit=0,pcredit=0;
			neg = "-1";
			if(Utility.tryParseFloatf(_m[1]) ==0) {pcredit=Utility.tryParseFloatf(_m[2]);
			pebit=0f;
			}
			else {pebit=Utility.tryParseFloatf(_m[1]);
			pcredit=0f;
			neg = "1";
			}
			String note=null;		
			if(pebit ==0) 
			{note = getResources().getString(R.string.visit_pay_btn) ;
			}
			else 
			{note = getResources().getString(R.string.visit_rec_btn) ;		           			
			}			
			self.set (i, "s"+"\t"+_m[0]+"\t"+(pebit==0?pcredit:pebit)+"\t"+""+"\t"+""+"\t"+ ""+"\t"+ note+"\t"+_m[4]+"\t"+_m[5]+"\t"+_m[6]+"\t"+neg+"\t"+"1");
		}
		ArrayList<String> orderBill = new ArrayList<>();        		
		for (int i=0;i<bills.size();i++){
			orderBill.add(bills.get(i));
		}
		for (int i=0;i<self.size();i++){
			orderBill.add(self.get(i));
		}
		for (int i=0;i<self1.size();i++)
		{
			orderBill.add (self1.get(i));
		}
		String[] order=new String[orderBill.size()];
		for (int i=0; i<orderBill.size(); i++) {
			String tmpData = orderBill.get(i);
			String[] data = tmpData.split("\t");
			String tmpDate = data[1];  
			order[i] = tmpDate;
		}
		ArrayList<String> sortedData = new ArrayList<>(orderBill.size());
		for (int k=0; k<orderBill.size(); k++) {
			sortedData.add(orderBill.get(k));
		}		
		Arrays.sort(order);
		// Two slots past the data rows are reserved: one for the totals and one blank row. Both
		// are marked with case type -2.
		String[] debit = new String[sortedData.size() + movements.size() + 2];
		String[] credit = new String[sortedData.size() + movements.size() + 2];
		String[] debitNote = new String[sortedData.size() + movements.size() + 2];
		String[] creditNote = new String[sortedData.size() + movements.size() + 2];
		String[] note = new String[sortedData.size() + movements.size() + 2];
		String[] tmp = new String[sortedData.size() + movements.size() + 2];
		String[] itemDate = new String[sortedData.size() + movements.size() + 2];
		Integer[] negative = new Integer[sortedData.size() + movements.size() + 2];
		Integer[] itemCase = new Integer[sortedData.size() + movements.size() + 2];
		Integer[] caseType = new Integer[sortedData.size() + movements.size() + 2];
		for (int k=0; k<sortedData.size(); k++) {
			String tmpData = sortedData.get(k);
			tmp = tmpData.split("\t");
			debit[k] = tmp[2];
			// Amounts are divided by _eq to bring them into the account currency. The note amount
			// is divided by the row's own rate in field 9 and labelled with that rate's currency
			// code.
			debit[k] = String.valueOf (Utility.tryParseFloatf(debit[k])/_eq);                		
			credit[k] = tmp[2];
			credit[k] = String.valueOf (Utility.tryParseFloatf(credit[k])/_eq); 
			debitNote[k] = String.valueOf (Utility.tryParseFloatf(tmp[2])/Utility.tryParseFloatf(tmp[9]));
			note[k] = tmp[3];
			itemDate[k] = tmp[5];
			negative[k] = Integer.parseInt(tmp[10]);
			caseType[k] = Integer.parseInt(tmp[11]);
			// Rows with case type 0 are put on both sides, so they add equally to debit and credit
			// and cancel out of the net balance. Other rows go to one side only: debit when the
			// sign is -1, credit otherwise.
			if (negative[k] == -1) {   
				if (caseType[k] != 0) {
					credit[k] = "0";
					debit[k] = debit[k];
					debitNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					creditNote[k] = "0";
				}
				else {
					credit[k] = debit[k];
					debit[k] = debit[k];
					debitNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					creditNote[k] = "0";
				}  
			} 
			else {
				if (caseType[k] != 0) {
					debit[k] = "0";
					credit[k] = credit[k];
					creditNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					debitNote[k] = "0";
				}
				else {
					debit[k] = credit[k];
					credit[k] = credit[k];
					creditNote[k] = debitNote[k] + " " + db.getCurCode(Utility.tryParseFloatf(tmp[9]));
					debitNote[k] = "0";
				}     
			}        	}
		// Movement rows use their own layout: debit 1, credit 2, note 3, date 4, rate 5, case type
		// 6, item case 7. A currency code is appended only to a nonzero note amount.
		for (int k=sortedData.size(); k<sortedData.size() + movements.size(); k++) {             	
			String tmpData1 = movements.get(k-sortedData.size());
			tmp = tmpData1.split("\t");
			debit[k] = tmp[1];
			debit[k] = String.valueOf (Utility.tryParseFloatf(debit[k])/_eq);        
			credit[k] = tmp[2];
			credit[k] = String.valueOf (Utility.tryParseFloatf(credit[k])/_eq);        
			note[k] = tmp[3];
			itemDate[k] = tmp[4];		
			debitNote[k] = String.valueOf (Utility.tryParseFloatf(tmp[1])/Utility.tryParseFloatf(tmp[5]));
			if (Utility.tryParseFloatf(debitNote[k]) != 0)
				debitNote[k] = debitNote[k] + db.getCurCode(Utility.tryParseFloatf(tmp[5]));                
			creditNote[k]= String.valueOf (Utility.tryParseFloatf(tmp[2])/Utility.tryParseFloatf(tmp[5]));
			if (Utility.tryParseFloatf(creditNote[k]) != 0)
			{          creditNote[k] = creditNote[k] + db.getCurCode(Utility.tryParseFloatf(tmp[5]));
			}
			caseType[k] = Integer.parseInt(tmp[6]);
			itemCase[k] = Integer.parseInt(tmp[7]);
			if (itemCase[k] == -1) {    
				if (caseType[k] != 0) {
					if (!debit[k].isEmpty()){
						debit[k] = debit[k];
					}
				}
			} 
			else {
				if (caseType[k] != 0) {
					if (!credit[k].isEmpty()){
					}
					credit[k] = credit[k];
				}
			}         		
		}
		float totalDebit = 0;
		// The bound stops before the two reserved trailing slots, which are filled only after the
		// totals are known.
		for(int k = 0;k<debit.length-2; k++) {
			totalDebit += Utility.tryParseFloatf(debit[k]);
		}
		float totalCredit = 0;
		for(int k = 0;k<credit.length-2; k++) {
			totalCredit += Utility.tryParseFloatf(credit[k]);
		}                
		debit   [sortedData.size()+movements.size()]= ""+totalDebit;                 
		credit  [sortedData.size()+movements.size()]= ""+totalCredit;  
		caseType[sortedData.size()+movements.size()]= -2;
		debit   [sortedData.size()+movements.size()+1]= "";                               
		credit  [sortedData.size()+movements.size()+1]= "";                
		caseType[sortedData.size()+movements.size()+1]= -2;            		
		// An empty or "0" stored opening balance counts as zero.
		String o_b = db.getOldBalance(ID);
		float bal=0;
		if(o_b.equals("")||o_b.equals("0")){
			bal=0;
		}
		else
		{bal=Utility.tryParseFloatf(o_b)/_eq;
		}           bal/=_eq;
		float total=bal+totalDebit;
		float netBalance = Utility.tryParseFloatf((total - totalCredit) + "");
		// Results are converted from the account rate to the rate in EQ. For example, _eq=2, EQ=4
		// and a net of 100 give 50. EQ must be nonzero first, or the float division gives infinity
		// or NaN.
		if(type == 0)
			return netBalance*_eq/EQ;
		else if(type == 1)
		{
			// A positive opening balance counts toward the debit side. A negative one counts
			// toward the credit side in type 2. Any other type returns 0.
			if(bal > 0 )
			{
				return total*_eq/EQ;
			}
			else
			{
				return totalDebit*_eq/EQ;
			}
		}
		else if(type == 2)
		{
			if(bal < 0 )
			{
				return (bal+totalCredit)*_eq/EQ;
			}
			else
			{
				return totalCredit*_eq/EQ;
			}
		}
		return 0;
	}
	/**
	 * Copies each row's current field text into the static arrays, then resets that row's stored
	 * keys. Quantity resets to "1". snData[i] must be non-null for every row. Saving serials as a
	 * set drops duplicates and order.
	 */
	public void initSharedPrefValue() {
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		SharedPreferences.Editor editor = pref.edit();
		for(int i = 0; i<names.length; i++) { 
			names[i] = _names[i].getText().toString();
			editor.putString("n"+i, "");
			qtys[i] = _qtys[i].getText().toString();
			editor.putString("q"+i, "1");
			pris[i] = _pris[i].getText().toString();
			editor.putString("p"+i, "");
			totals[i] = _totals[i].getText().toString();
			editor.putString("t"+i, "");
			editor.putBoolean("pc"+i, false);
			editor.putString("disc","0");
			editor.putString("extra", "0");
			editor.putString("tvat","0");
			editor.putString("mID"+i,"");
			editor.putString("u"+i,"");
			editor.putString("un"+i,"");
			editor.putString("pd"+i,"");
			editor.putString("ed"+i,"");
			editor.putString("bo"+i,"");
			editor.putString("itc"+i,"");
			editor.putString("vat"+i,"");
			editor.putString("disco"+i,"");
			editor.putString("discoper"+i, "");
			// Extra-charge fields and keys are cleared only when extra items are shown.
			if(showExtraitem){
				_Extras[i].setText("");
				_ExtraPers[i].setText("");
				editor.putString("extraco"+i, "");
				editor.putString("extracoper"+i,"");
			}
			editor.putInt("curIndex",0);
			editor.putInt("payIndex",0);
			editor.putString("def"+i, "");
			editor.putString("enote","");
			editor.putString("dnote","");				 
			Set<String> sn = new HashSet<String>();
			sn.addAll(snData[i].data);
			editor.putStringSet("sndata"+i, sn);
		}
		// apply() writes asynchronously. Reads made right after this call still see the in-memory
		// values.
		editor.apply();		
	}
	class Task implements Runnable
	{
		String PayID;
		public Task(String id) 
		{
			PayID=id;
		};

		@Override
		public void run() {
			try
			{ 
				Connection	con=null;
				
				Dummy dum=new Dummy();
				dum.start();
				// If the connection isn't ready yet, waits 3 s once and reads it again. There is
				// no further retry.
				try
				{if(dum.conn!=null) con=dum.conn;
				else Thread.sleep(3000);
				}
				catch(InterruptedException e){
				}
				if (con==null)
				con=dum.conn;
				if(con==null)
				{Message msg=new Message();
				msg.arg1=0;
				msg.obj
				= "";
				handler.sendMessage(msg)	;
				return;
				}
				String PayID=this.PayID;                              
				ArrayList<Image>   images=db.getPayImages(PayID)         ;
				for (int i=0;i<images.size();i++)
				{  Image image=          images.get(i);
				File imagfile=			 new File(image.getPath());
				// Missing files are skipped and stay unsynchronized. An image is marked
				// synchronized only when the insert reports a row.
				if(imagfile.exists())
				{  FileInputStream fis = new FileInputStream(imagfile);
				int len = (int) imagfile.length();
				// The insert has no column list, so the parameter order must match the mnrImage
				// column order. The two IDs are converted to uniqueidentifier on the server.
				PreparedStatement stmt = con.
						prepareStatement("INSERT INTO mnrImage VALUES ( "
								+ "CONVERT(uniqueidentifier,?),CONVERT(uniqueidentifier,?),?,?,?,?,?)");
				stmt.setString(1,image.getID());
				stmt.setString(2,image.getParentID());
				stmt.setInt(3,image.getParentType());
				stmt.setInt(4,image.getNumber());
				stmt.setString(5,image.getNotes());
				stmt.setBinaryStream(6,fis, len);
				stmt.setInt(7,image.getType());
				int r = stmt.executeUpdate();
				if(r!=0)          
				{    db.setImageSynchronized(image.getID());
				}
				}  }
				Message msg=new Message();
				msg.arg1=1;
				handler.sendMessage(msg)	;		
			}  
			catch (Exception ex)
			{   Message msg=new Message();
			msg.arg1=0;
			msg.obj=ex.getMessage()+"ppp";
			handler.sendMessage(msg)	;  
			ex.printStackTrace();

			}
		}
	}
	WebView getInvoiceWebView() {
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSaveFormData(true);
		webView.getSettings().setBuiltInZoomControls(true);
		String pageToPrint = "index.html";
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {                   
				return false;
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Printing starts only after the page has finished loading.
				createWebPrintJob(view);

				myWebView = null;               

			}
		});
		webView.loadUrl("file://"+ Environment.getExternalStorageDirectory() + "/ObtaVik/" + pageToPrint);
		return webView;
	}

	/**
	 * Patterns are rebuilt from scratch on each call, so repeated calls don't stack decimals. For
	 * example, pf=2 gives "#,###,###,###,###0.00" and "#,###,###,###,###.00".
	 */
	public void setFormat(int pf,int qf){
		PRICE_DIGIT = pf;
		QTY_DIGIT = qf;
		patternPrice = "#,###,###,###,###0";
		patternPrice_sec = "#,###,###,###,###";
		patternQty = "#,###,###,###0";
		if(pf >0)
		{
			patternPrice += ".";
			patternPrice_sec += ".";
		}
		if(qf >0)
		{
			patternQty += ".";
		}
		for(int i =0;i<pf ;i++)
		{
			patternPrice += "0";
			patternPrice_sec += "0";
		}
		for(int i =0;i<qf ;i++)
		{
			patternQty += "0";
		}	
	}
	public String customFormatPrice(double num)
	{
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(
				getApplicationContext());
		int priceFloat =   pref.getInt("priceFloat", 0);
		int qtyFloat =   pref.getInt("qtyFloat", 0);
		setFormat(priceFloat, qtyFloat);
		DecimalFormat df = (DecimalFormat) NumberFormat.
				getNumberInstance(Locale.US);
		// Below 1000 the pattern with a forced integer digit is used, so 0.5 prints "0.50", not
		// ".50". Locale.US keeps comma grouping and a dot decimal on every device.
		if(num<1000)		
		df.applyPattern(patternPrice);
		else 
		df.applyPattern(patternPrice_sec);
 
		String string = df.format(num);
		return string;
	}
	static String[] names=new String[10],qtys=new String[10],
			pris=new String[10],totals=new String[10],mIDs=new String[10];
	static SnStruct[] snData=new SnStruct[10]  ;
	static EditText _names[]=new EditText[10], _qtys[]=new EditText[10], 
			_pris[]=new EditText[10],
			_totals[]=new EditText[10]; 

	static Button[]  _snbtn=new Button[10];

	class SnStruct
	{String MatID="";
	ArrayList<String> data=new ArrayList<String>();
	public SnStruct(){}
	}

	/**
	 * The serial button of row x is enabled only when the material's flag is nonzero.
	 */
	public void UpdateSnBtnStatus(int x)
	{ boolean ok=false;    
	ok=db.getSnFlagPriv(mIDs[x])!=0;        
	if(ok)
	{
		_snbtn[x].setEnabled(true);
	}
	else
	{_snbtn[x].setEnabled(false);
	}
	}
	/**
	 * Entries whose flag in up is 1 are formatted. All others become "-1". data needs at least
	 * up.size() entries. If data is shorter than 8, toArray sets the slot right after the last
	 * element to null.
	 */
	public String[] getAllPrice(String mID,String q,ArrayList<Integer> up)
	{                 
		int ni=Utility.tryParseInt(q);
		ArrayList<String> data=new ArrayList<String>();
		String[] ret=new String[8];
		data=db.getUnitPricesWithCheck(mID,ni);
		ArrayList<String> unames=new ArrayList<String>();
		unames=db.getAllNamePricesWithCheck();        		    	
		for (int i=0;i<up.size();i++)
		{  if( (up.get(i)).equals(1))
		{           					           					
		data.set(i, Utility.formatPrice(Utility.tryParseDouble(data.get(i))));           					
		}          	        			
		else data.set(i, "-1");          				
		}
		ret=(String[])data.toArray(ret);       	
		return ret;
	}

	public String getPriceMat (String mID,String q)
	{  float ret=0;        	   	
	int ni=Utility.tryParseInt(q);
	ArrayList<Float> data=new ArrayList<Float>();
	data=db.getUnitPrices(mID,ni);
	int x=db.getPriceType(ID);
	// Customer type 0 falls back to the pay type's default, and defaults above 12 become 0. Types
	// 10 to 12 read index x-2 (so 10 reads 8), since 9 has no list entry. Types 1 to 8 read x-1.
	if(x==0)
	{ x=db.getDefaultBillPriceType(payTypeID);
	if(x>12) x=0;
	if(x<=0) ret=0;
	else if(x>9) { ret=data.get(x-1-1);
	}				
	else if(x==9) 
	{ CustPrice c=new CustPrice(db);
	ret=c.getCustLastPrice(ID, mID);
	if(ni>1)
	{ float eq=db.getUnitRate(mID, ni);
	ret*=eq;
	}
	}
	else ret=data.get(x-1);				

	}
	else if(x>9) { ret=data.get(x-1-1);
	}				
	else if(x==9) 
	{ CustPrice c=new CustPrice(db);
	ret=c.getCustLastPrice(ID, mID);
	if(ni>1)
	{ float eq=db.getUnitRate(mID, ni);
	ret*=eq;
	}

	}
	else ret=data.get(x-1);	
	// A zero price falls back to the material minimum price converted by EQ, returned formatted.
	// Otherwise the raw float text is returned.
	if(ret==0){
		float minP=db.getMateialMinPrice(mID, Utility.tryParseInt(ni+""),	MinPriceNum,ID);	
		minP=minP/EQ*1;
		if(minP>0){
			return Utility.formatPrice(minP) ;				
		}					
	}
	return ret+""; 
	}

	public ArrayList<String> sortAscending (ArrayList<String> t)
	{     
		// Sorts in place; the returned list is the argument itself.
		Collections.sort(t);
		return t;
	}

	public class Dummy extends Thread 
	{
		/**
		 * volatile so the thread running Task sees the connection once this thread sets it. It
		 * stays null if connecting fails.
		 */
		private volatile Connection conn = null;
		public void run() 
		{
			try
			{
				
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				String db = pref.getString("sqldbname","");
				Log.d("sqldbname", db);
				String user = pref.getString("sqlusername","");
				Log.d("sqlusername", user);
				String pass = pref.getString("sqlpassword","");
				String server = pref.getString("Iserver","");

					Class.forName("net.sourceforge.jtds.jdbc.Driver").newInstance();
					
					conn = DriverManager.getConnection("jdbc:jtds:sqlserver://" + server + ":1433;DatabaseName="+db+";user="+user+";password="+pass);
		
			} 
			catch (Exception e)
			{ e.printStackTrace();
			}
		}
	}
	@Override
	public void onClick(View view) {
		
	}
}
