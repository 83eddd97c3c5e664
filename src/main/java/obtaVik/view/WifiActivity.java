/*
 * onCreate copies the language, padding preferences and caller extras into static fields, builds
 * an 11-character random base name, and loads the page into the on-screen WebView, whose client
 * writes the rendered page to that JPEG five seconds after loading ends. The share button sends
 * the JPEG through a FileProvider URI. The print button loads the same page into a separate
 * WebView and hands it to the print service once loaded. onBackPressed removes the JPEG and opens
 * the screen chosen by the from_ flags, passing the saved extras back.
 */
package obtaVik.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Picture;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.obtavik.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Random;

import obtaVik.Utillayer.DatabaseController;

/**
 * Shows ObtaVik/index.html from external storage, saves a JPEG snapshot of it under a random
 * name for sharing, and can print the page. The static flags decide where Back returns to.
 */
public class WifiActivity extends Activity {

	DatabaseController db;
	/**
	 * These statics hold the caller's extras so onBackPressed can send them back to the screen it
	 * opens.
	 */
	static String pathID;
	static String ID;
	static String ContraAccID;
	static boolean from_Order=false;
	static boolean from_accountBalance=false;
	static String BeginDate;	
	static String flag="";
	static String fileName="";
	static String unitID;
	static String visitID="no";
	static String lang = "en";
	/**
	 * Loaded from preferences, keeping the previous static value when the key is absent.
	 */
	static int padding;
	static int padding_bottom;
	static boolean from_detail = false;
	static boolean from_move = false;
	static boolean from_visit = false;
	
	private Button bt_share;
	private Button bt_image;
	private ImageView iv;
	private WebView myWebView;
	private Bitmap btMap = null;
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		String language = sp.getString("language","en");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics()); 
		
		// Must run before any WebView is created, so that capturePicture covers the whole document
		// and not just the visible part.
		WebView.enableSlowWholeDocumentDraw();
		
		setContentView(R.layout.activity_wifi);

		db = DatabaseController.getInstance(this);
		unitID=sp.getString("unitID",unitID);
		lang = sp.getString("language","en");
		padding = sp.getInt("padding", padding);
		padding_bottom = sp.getInt("padding_bottom", padding_bottom);
		sp.getInt("length", 10);
		
		Intent i = getIntent();

		// Every extra is read in one try. When getExtras() is null, the catch resets visitID, flag
		// and the from_ flags, while pathID, ID, BeginDate, ContraAccID and from_Order keep their
		// earlier static values. A missing key gives false or null.
		try{
		pathID=i.getExtras().getString("pathID");
		ID=i.getExtras().getString("ID");
		from_Order=i.getExtras().getBoolean("from_Order");
		BeginDate=i.getExtras().getString("BeginDate");
		visitID=i.getExtras().getString("visit");
		ContraAccID=i.getExtras().getString("accID");
		flag=i.getExtras().getString("ff");
		from_detail=i.getExtras().getBoolean("from_detail");
		from_move=i.getExtras().getBoolean("from_move");
		from_visit=i.getExtras().getBoolean("from_visit");
		from_accountBalance=i.getExtras().getBoolean("from_accountBalance");
		}
		catch(Exception e){
		 visitID="no";
		 flag="";
		 from_detail=false;
		 from_move=false;
		 from_visit=false;
		 from_accountBalance=false;
		}
		
		// Each of the 11 characters is drawn with nextInt(62), an index from 0 to 61 into the
		// 62-symbol alphabet.
		fileName="";
		
		String alph = new String("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz"); 
	    int iAlphaLength = alph.length();
	     
	    Random generator = new Random();
		
	    for(int iL=0;iL<11;iL++)
	          fileName+=alph.charAt(generator.nextInt(iAlphaLength));
	    
	    
	    // Removes any file already at that name before the new snapshot is written.
	    File file = new File(Environment.getExternalStorageDirectory()+ "/ObtaVik", fileName+".jpg");
		if (file.exists())
			file.delete();
	
        // This local WebView shadows the field, and the capture runnable uses this local, not the
        // field.
        WebView myWebView = (WebView) findViewById(R.id.chatView);
        myWebView.getSettings().setJavaScriptEnabled(true);
        myWebView.getSettings().setSaveFormData(true);
        
     // enable Zoom in web view
        myWebView.getSettings().setBuiltInZoomControls(true);
        myWebView.getSettings().setLoadWithOverviewMode(true);
        myWebView.getSettings().setUseWideViewPort(true);
        
        myWebView.setWebViewClient(new WebViewClient(){
            public void onPageFinished(WebView view, String url) {
         
                // capture the rendered page into a JPEG after 5 seconds
                view.postDelayed(new Runnable(){
                    public void run() {
                    	// Reads the static fileName when the runnable runs. The ARGB_8888 bitmap
                    	// takes 4 bytes per pixel, so a 1080×5000 page needs about 21.6 MB.
                    	String fileName=WifiActivity.fileName;
                    	Picture picture = myWebView.capturePicture();
                        final Bitmap b = Bitmap.createBitmap(picture.getWidth(),picture.getHeight(), Bitmap.Config.ARGB_8888);

                        Canvas c = new Canvas(b);
                        picture.draw(c);
             
                       File f1 = new File(Environment.getExternalStorageDirectory()+ "/ObtaVik", fileName+".jpg");
                       try {
                    	   // If createFile or the write fails, the IOException is only printed and
                    	   // no JPEG exists, so the share button reports there is no file.
                    	   f1.createNewFile();
                    	   
                    	   FileOutputStream fos1 = new FileOutputStream(f1);
                    	   ByteArrayOutputStream stream1 = new ByteArrayOutputStream();
                    	   // Compresses at quality 100 into memory, then writes all the bytes to
                    	   // the file in one call.
                    	   b.compress(Bitmap.CompressFormat.JPEG, 100, stream1);
                    	   
                    	   byte[] bitmapdata1 = stream1.toByteArray();
                    	   fos1.write(bitmapdata1);
                    	   fos1.close();
                       } catch (IOException e) {
                           e.printStackTrace();
                       }
                   }
                }, 5000);
             
            }
            

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
            	
            	// Returning false keeps link navigation inside this WebView instead of handing it
            	// to another app.
            	return false;
         
            }
        });

        myWebView.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/ObtaVik/index.html");
		
		bt_share = (Button)findViewById(R.id.share_image);
		bt_share.setOnClickListener(new View.OnClickListener() {
        	public void onClick(View v) {
        		
        		File file = new File(Environment.getExternalStorageDirectory()+ "/ObtaVik", fileName+".jpg");
        		// url is only logged; the share uses the FileProvider URI.
        		String url = "file:///" + "sdcard" + "/ObtaVik/" + fileName+".jpg";
				
				// getUriForFile needs the authority and the file's directory to match a
				// FileProvider declared for the app, or it throws IllegalArgumentException.
				Uri u1 = FileProvider.getUriForFile(WifiActivity.this, "com.obtavik.provider", file);
				
        		Log.d("File path ", file.getPath());
        		
        		Log.d("File path ", url);

                Intent share = new Intent();
                share.setAction(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                // The file exists only after the delayed capture has finished, so sharing within
                // about five seconds of loading shows the toast.
                if(file.exists()){
                	share.putExtra(Intent.EXTRA_STREAM, u1); 
                	startActivity(Intent.createChooser(share, "Share Image"));
                }
                else{
                	Toast.makeText(getBaseContext(), "no file to share", Toast.LENGTH_LONG).show();
                	
                }
        	}
        });
		
		bt_image = (Button)findViewById(R.id.bt_image);
		bt_image.setOnClickListener(new View.OnClickListener() {
        	@SuppressWarnings("deprecation")
        	public void onClick(View v) {
        		 // This WebView is never added to the layout; it exists only to be printed once
        		 // the page finishes loading.
        		 WebView webView = new WebView(WifiActivity.this);
                 webView.getSettings().setJavaScriptEnabled(true);
                 webView.getSettings().setSaveFormData(true);
                 webView.getSettings().setBuiltInZoomControls(true);
                 
                 webView.setWebViewClient(new WebViewClient(){
                     public void onPageFinished(WebView view, String url) {

                    	 createWebPrintJob(view);
                         // Drops the reference held while the page loaded, since printing has now
                         // started.
                         WifiActivity.this.myWebView = null;
                     }

                     @Override
                     public boolean shouldOverrideUrlLoading(WebView view, String url) {

                     return false;

                     }

                 });
                 
                 webView.loadUrl("file://" + Environment.getExternalStorageDirectory() + "/ObtaVik/index.html");
                 // Keeps the off-screen WebView referenced from the activity until its page
                 // finishes loading.
                 WifiActivity.this.myWebView = webView;

             }
         });
		
	}
	  
	/**
	 * Prints with default attributes under the app name plus " Print Test", using the adapter from
	 * the given loaded WebView.
	 */
	private void createWebPrintJob(WebView webView) {

        // Get a PrintManager instance
        PrintManager printManager = (PrintManager) this
                .getSystemService(Context.PRINT_SERVICE);

        // Get a print adapter instance
        PrintDocumentAdapter printAdapter = webView.createPrintDocumentAdapter();

        // Create a print job with name and adapter instance
        String jobName = getString(R.string.app_name) + " Print Test";
        printManager.print(jobName, printAdapter,
                new PrintAttributes.Builder().build());
    }
	
	/**
	 * Scales both axes by w / width, so the aspect ratio is kept and h is ignored; an 800×600
	 * bitmap with w = 400 becomes 400×300.
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int w, int h) {
		 
	    Bitmap BitmapOrg = bitmap;
	 
	    int width = BitmapOrg.getWidth();
	    int height = BitmapOrg.getHeight();
	    int newWidth = w;
	 
	    float scaleWidth = ((float) newWidth) / width;
	 
	    // CREATE A MATRIX FOR THE MANIPULATION
	    Matrix matrix = new Matrix();
	 
	    // RESIZE THE BIT MAP
	    matrix.postScale(scaleWidth, scaleWidth);
	 
	    // "RECREATE" THE NEW BITMAP
	    Bitmap resizedBitmap = Bitmap.createBitmap(BitmapOrg, 0, 0, width, height, matrix, true);
	 
	    return resizedBitmap;
	} 
	
	@Override
    public void onBackPressed() {
		// Deletes this session's snapshot and finishes this screen before leaving.
		File file = new File(Environment.getExternalStorageDirectory() + "/ObtaVik", fileName + ".jpg");
		if (file.exists())
			file.delete();
		finish();
		
		Intent intent_back = new Intent(WifiActivity.this,VisitActivity.class);
		// from_detail or from_move takes precedence and opens MovementActivity with the extras.
		// from_visit and from_Order return early, without extras, to VisitRepActivity and
		// MainActivity. Otherwise VisitActivity opens with the extras.
		if (from_detail||from_move){
			intent_back = new Intent(WifiActivity.this,MovementActivity.class);	
		}
		else if(from_visit){
			intent_back = new Intent(WifiActivity.this,VisitRepActivity.class);
			startActivity(intent_back);
			return;
		}
		else if(from_Order){
			intent_back = new Intent(WifiActivity.this,MainActivity.class);
			startActivity(intent_back);
			return;
		}
		
		// These extras are the static values this screen received when it started.
		intent_back.putExtra("BeginDate", BeginDate);
		intent_back.putExtra("visit", visitID);
		intent_back.putExtra("pathID", pathID);
		intent_back.putExtra("accID",ContraAccID);
		intent_back.putExtra("ID",ID);
		intent_back.putExtra("from_accountBalance", from_accountBalance);
		
		startActivity(intent_back);
	}
	
}
