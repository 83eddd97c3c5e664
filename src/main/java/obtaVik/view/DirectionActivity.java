/*
 * Shows directions in a WebView, from the device's current GPS position to the stored location of
 * the customer whose ID arrives in the launching intent. DatabaseController supplies the customer
 * coordinates and GPSTracker the start point. GPSTracker is stopped once the maps page has been
 * requested.
 */
package obtaVik.view;

import PrinoLio.GPSTracker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.obtavik.R;

import obtaVik.Utillayer.DatabaseController;

public class DirectionActivity extends Activity {
    static String ID = "";
    static String unitID = "";
    DatabaseController db;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.activity_direction);
        Intent intent = getIntent();
        try {
            // If the intent has no extras, the exception is swallowed. ID then keeps its previous
            // static value, which is empty on a first launch.
            ID = intent.getExtras().getString("ID");
        } catch (Exception ex) {

        }
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        unitID = mSharedPreference.getString("unitID", unitID);
        db = DatabaseController.getInstance(getApplicationContext());
        float lat = db.getCustomerLocLat(ID);
        float lon = db.getCustomerLocLon(ID);
        GPSTracker gpsu = new GPSTracker(this);
        WebView webView = (WebView) findViewById(R.id.webView1);
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps the page's links loading inside this WebView rather than
        // handing them to another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://maps.google.com/?saddr=" + gpsu.getLatitude() + "," + gpsu.getLongitude() + "&daddr=" + lon + "," + lat);
        gpsu.stopUsingGPS();
    }
}
