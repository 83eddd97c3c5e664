/*
 * Edits the server address, port, device ID and main password, and downloads a settings file from
 * the server. onCreate applies the saved language, pre-fills the server, port and device fields
 * from preferences, and then replaces the device field with the unit name stored in the database.
 * The check button only tests the connection. The download button checks that all four fields are
 * filled, saves the server, port and device ID to preferences, and asks ServerData for Setting.xml
 * using the device ID and password. Back goes to FirstActivity.
 */
package obtaVik.view;

import QUALEREN.ServerData;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtavik.R;

import java.io.File;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;

public class LocalUserSettActivity extends Activity {
	/**
	 * Static, so the last values entered stay shared across instances; the download handler
	 * rewrites them on each press.
	 */
	private static String MainPass = "";
	private static String ServerIP = "";
	private static int Port = 0;
	private static String DeviceID = "";
	DatabaseController db;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Context context = getApplicationContext();
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
		String lang = settings.getString("language", "en");
		Locale myLocale = new Locale(lang);
		Locale.setDefault(myLocale);
		Configuration config = new Configuration();
		config.locale = myLocale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		setContentView(R.layout.activity_local_user_sett);
		EditText TxtMainPass = (EditText) findViewById(R.id.mainPass);
		EditText TxtServerIP = (EditText) findViewById(R.id.ServerIP);
		EditText Txtport = (EditText) findViewById(R.id.Port);
		EditText TxtDeviceID = (EditText) findViewById(R.id.editDeviceID);
		TxtServerIP.setText(settings.getString("Iserver", ""));
		Txtport.setText(settings.getString("Iport", ""));
		TxtDeviceID.setText(settings.getString("Idevice", ""));
		// Focus goes to the server field on first use, and to the password field once a server has
		// been saved.
		if (TxtServerIP.getText().toString().equals(""))
			TxtServerIP.requestFocus();
		else
			TxtMainPass.requestFocus();
		db =  DatabaseController.getInstance(LocalUserSettActivity.this);
		// Replaces the "Idevice" value set just above, so the device field shows the unit name
		// from the database.
		TxtDeviceID.setText(db.getUnitName());
		Button Chk=(Button)this.findViewById(R.id.chkbtn);
		Chk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ServerData serv = new ServerData();
				if (serv.CheckConnection(LocalUserSettActivity.this))
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.str_connected), Toast.LENGTH_LONG).show();
		         else
		        	Toast.makeText(getApplicationContext(), getResources().getString(R.string.user_connection_msg), Toast.LENGTH_LONG).show();
			}
		});
		Button Start = (Button) this.findViewById(R.id.downloadBtn);
		Start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				EditText Server = (EditText) findViewById(R.id.ServerIP);

				EditText port = (EditText) findViewById(R.id.Port);
				EditText deviceID = (EditText) findViewById(R.id.editDeviceID);
				EditText MainPassS = (EditText) findViewById(R.id.mainPass);
				MainPass = MainPassS.getText().toString();
				ServerIP = Server.getText().toString();
				DeviceID = deviceID.getText().toString();
				// All four fields must be non-empty; the port is still only checked for being a
				// number by the parse below.
				if (ServerIP.equals("") || MainPass.equals("")
						|| DeviceID.equals("") || port.getText().toString().equals("")) {
					Toast.makeText(getBaseContext(), "Invalid values",
							Toast.LENGTH_LONG).show();
				} else {
					try {
						// A non-numeric port throws NumberFormatException, which is shown by the
						// catch and stops before anything is saved. Saving the parsed int
						// normalises the text, so "0080" is stored as "80".
						Port = Integer.parseInt(port.getText().toString());
						Context context = getApplicationContext();
						SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
						SharedPreferences.Editor editor = settings.edit();
						editor.putString("Iserver", ServerIP);
						editor.putString("Iport", Port + "");
						editor.putString("Idevice", DeviceID);
						// apply writes the preferences in the background and does not report
						// failure, so the request below does not wait on it.
						editor.apply();					
						ServerData myServer = new ServerData();
						// The request key is the device ID and password separated by a tab. The
						// reply is written to ObtaVik/Setting.xml on external storage.
						myServer.getFile(DeviceID+"\t"+MainPass,	Environment.getExternalStorageDirectory() + "/ObtaVik"
										+ File.separator,"Setting.xml", LocalUserSettActivity.this);

					} catch (Exception e) {
						// Shows the underlying cause when there is one, otherwise the exception
						// itself.
						Toast.makeText(getBaseContext(), (e.getCause() != null ? e.getCause() : e).toString(),
								Toast.LENGTH_LONG).show();
					}
				}

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Opens FirstActivity without calling super.onBackPressed, so this activity is not
		// finished by the back key.
		Intent i= new Intent(this, FirstActivity.class);
		startActivity(i);
	}
	
}
