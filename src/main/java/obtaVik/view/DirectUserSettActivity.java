/*
 * Lets the user view, test and edit the settings for a direct database server, and download this
 * device's settings from it. onCreate loads saved values from the default shared preferences and
 * the unit name from DatabaseController. It then locks the main server fields until a long press
 * on the download button unlocks them. Each of the three click handlers reads the form into the
 * static fields and saves it back to preferences. It then checks that the required values are
 * non-empty and passes them to DirectCommander, either to test the public and local addresses or
 * to download settings for the device name.
 */
package obtaVik.view;

import NorroMex.DirectCommander;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.obtavik.R;

import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;

public class DirectUserSettActivity extends Activity {

    /**
     * These fields are static, so the last values read from the form outlive this activity
     * instance for the life of the process. Every handler overwrites them before it uses them, so
     * a handler never acts on values left over from an earlier click.
     */
    private static String ServerLocalIP = "";
    private static String ServerIP = "";
    private static String Instanse = "";
    private static String database = "";
    private static String username = "";
    private static String password = "";
    private static String devicename = "";
    private static String setPassword = "";


    /**
     * A long press sets this flag. Because onLongClick returns false, Android still delivers a
     * normal click when the finger lifts, and the download handler swallows that one click instead
     * of starting a download. The local download handler checks the same flag.
     */
    private boolean isEdited = false;

    DatabaseController db;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The stored language (default "en") is applied before setContentView, so the layout's
        // strings resolve in that locale.
        SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String lang = mSharedPreference.getString("language", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        // permitAll turns off StrictMode's thread checks. The click handlers below build and call
        // DirectCommander directly on the UI thread, with no background thread.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        setContentView(R.layout.activity_direct_user_sett);

        EditText et1 = (EditText) findViewById(R.id.ServerIP);
        EditText et11 = (EditText) findViewById(R.id.ServerLocalIP);
        EditText et2 = (EditText) findViewById(R.id.instanse);
        EditText et3 = (EditText) findViewById(R.id.username);
        EditText et4 = (EditText) findViewById(R.id.password);
        EditText et5 = (EditText) findViewById(R.id.database);
        EditText et6 = (EditText) findViewById(R.id.devicename);
        EditText repassword = (EditText) findViewById(R.id.setPassword);
        db = DatabaseController.getInstance(getApplicationContext());
        // The device name comes from the local database, not from preferences. It is never saved
        // back from this screen; only the download handlers read it.
        String tempunitName = db.getUnitName();
        et6.setText(tempunitName);
        // The server addresses are read from the "New…" keys. Every save on this screen writes the
        // same value to both "Inserver" and "NewInserver", and to both local-address keys.
        et1.setText(mSharedPreference.getString("NewInserver", ""));
        et11.setText(mSharedPreference.getString("NewInserverLocal", ""));
        et2.setText(mSharedPreference.getString("instanse", ""));
        et3.setText(mSharedPreference.getString("Inusername", ""));
        et4.setText(mSharedPreference.getString("Inpassword", ""));
        et5.setText(mSharedPreference.getString("Indatabase", ""));

        // Server, instance, username, password and database start read-only. The local IP, device
        // name and set-password fields stay editable.
        et1.setEnabled(false);
        et2.setEnabled(false);
        et3.setEnabled(false);
        et4.setEnabled(false);
        et5.setEnabled(false);

        // On first setup, when no server is stored, focus goes to the empty server field.
        // Otherwise it goes to the device name.
        if (et1.getText().toString().equals("")) {
            et1.requestFocus();
        } else {
            et6.requestFocus();
        }
        Button bton = (Button) findViewById(R.id.chkbtn);
        bton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText et1 = (EditText) findViewById(R.id.ServerIP);
                EditText et11 = (EditText) findViewById(R.id.ServerLocalIP);
                EditText et2 = (EditText) findViewById(R.id.instanse);
                EditText et3 = (EditText) findViewById(R.id.username);
                EditText et4 = (EditText) findViewById(R.id.password);
                EditText et5 = (EditText) findViewById(R.id.database);
                EditText repassword = (EditText) findViewById(R.id.setPassword);
                // The form is saved to preferences before validation. Empty or invalid input
                // therefore still overwrites the stored settings.
                ServerLocalIP = et11.getText().toString();
                ServerIP = et1.getText().toString();
                Instanse = et2.getText().toString();
                username = et3.getText().toString();
                password = et4.getText().toString();
                database = et5.getText().toString();
                setPassword = repassword.getText().toString();
                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = mSharedPreference.edit();
                editor.putString("Inserver", ServerIP);
                editor.putString("InserverLocal", ServerLocalIP);
                editor.putString("NewInserver", ServerIP);
                editor.putString("NewInserverLocal", ServerLocalIP);
                editor.putString("instanse", Instanse);
                editor.putString("Inusername", username);
                editor.putString("Inpassword", password);
                editor.putString("Indatabase", database);
                editor.apply();
                // Only the server, username, password and database are required. The instance and
                // the local IP may be empty, and the local test below still runs with an empty
                // local IP.
                if (!ServerIP.equals("") && !username.equals("") && !password.equals("") && !database.equals("")) {
                    // The two tests sit in separate try blocks, so an exception on the public
                    // address does not stop the local test. Each test shows its own toast.
                    try {
                        DirectCommander dc = new DirectCommander(ServerIP, Instanse, database, username, password, DirectUserSettActivity.this);
                        if (dc.CheckConnector()) {
                            Toast.makeText(DirectUserSettActivity.this.getApplicationContext(), getResources().getString(R.string.str_connected), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DirectUserSettActivity.this.getApplicationContext(), getResources().getString(R.string.user_connection_msg), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        // The toast shows the underlying cause when there is one, else the
                        // exception itself. For example, a wrapped connection error shows the
                        // inner error's text.
                        Toast.makeText(DirectUserSettActivity.this.getBaseContext(), (e.getCause() != null ? e.getCause() : e).toString(), Toast.LENGTH_LONG).show();
                    }
                    try {
                        DirectCommander dc = new DirectCommander(ServerLocalIP, Instanse, database, username, password, DirectUserSettActivity.this);
                        if (dc.CheckConnector()) {
                            Toast.makeText(DirectUserSettActivity.this.getApplicationContext(), getResources().getString(R.string.str_connectedLocal), Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(DirectUserSettActivity.this.getApplicationContext(), getResources().getString(R.string.user_connectionLocal_msg), Toast.LENGTH_LONG).show();
                        }
                    } catch (Exception e) {
                        Toast.makeText(DirectUserSettActivity.this.getBaseContext(), (e.getCause() != null ? e.getCause() : e).toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    // Reached when any of the four required fields is empty. No connection is
                    // attempted, but the preferences have already been saved.
                    Toast.makeText(DirectUserSettActivity.this.getBaseContext(), "Invalid values", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button editBtn = (Button) findViewById(R.id.downloadBtn);
        editBtn.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The flag must be set here, because the click that follows this long press checks
                // it and is skipped.
                isEdited = true;
                EditText et1 = (EditText) findViewById(R.id.ServerIP);
                EditText et11 = (EditText) findViewById(R.id.ServerLocalIP);
                EditText et2 = (EditText) findViewById(R.id.instanse);
                EditText et3 = (EditText) findViewById(R.id.username);
                EditText et4 = (EditText) findViewById(R.id.password);
                EditText et5 = (EditText) findViewById(R.id.database);
                et1.setEnabled(true);
                et2.setEnabled(true);
                et3.setEnabled(true);
                et4.setEnabled(true);
                et5.setEnabled(true);
                // Returning false leaves the event unconsumed, so a click also fires on release.
                // isEdited turns that click into a no-op.
                return false;
            }
        });

        editBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This skips exactly one click after a long press and clears the flag, so the next
                // tap downloads normally.
                if (isEdited) {
                    isEdited = false;
                    return;
                }
                EditText et1 = (EditText) findViewById(R.id.ServerIP);
                EditText et11 = (EditText) findViewById(R.id.ServerLocalIP);
                EditText et2 = (EditText) findViewById(R.id.instanse);
                EditText et3 = (EditText) findViewById(R.id.username);
                EditText et4 = (EditText) findViewById(R.id.password);
                EditText et5 = (EditText) findViewById(R.id.database);
                EditText et6 = (EditText) findViewById(R.id.devicename);
                EditText repassword = (EditText) findViewById(R.id.setPassword);
                ServerIP = et1.getText().toString();
                ServerLocalIP = et11.getText().toString();
                Instanse = et2.getText().toString();
                username = et3.getText().toString();
                password = et4.getText().toString();
                database = et5.getText().toString();
                // The device name is read here but not written to preferences; only
                // DownloadSetting receives it.
                devicename = et6.getText().toString();
                setPassword = repassword.getText().toString();
                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = mSharedPreference.edit();
                editor.putString("Inserver", ServerIP);
                editor.putString("InserverLocal", ServerLocalIP);
                editor.putString("NewInserver", ServerIP);
                editor.putString("NewInserverLocal", ServerLocalIP);
                editor.putString("instanse", Instanse);
                editor.putString("Inusername", username);
                editor.putString("Inpassword", password);
                editor.putString("Indatabase", database);
                editor.apply();
                // Unlike the connection test, this also requires a device name. The public server
                // address is used.
                if (!ServerIP.equals("") && !username.equals("") && !password.equals("") && !database.equals("") && !devicename.equals("")) {
                    try {
                        DirectCommander dc = new DirectCommander(ServerIP, Instanse, database, username, password, DirectUserSettActivity.this);
                        // The set-password is handed to the commander before DownloadSetting runs,
                        // so the download sees it.
                        dc.setSetPassword(setPassword);
                        dc.DownloadSetting(devicename);
                    } catch (Exception e) {
                        Toast.makeText(DirectUserSettActivity.this.getBaseContext(), (e.getCause() != null ? e.getCause() : e).toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DirectUserSettActivity.this.getBaseContext(), "Invalid values", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button editBtnLocal = (Button) findViewById(R.id.downloadLocalBtn);
        editBtnLocal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This shares the isEdited flag with the download button. If the flag is still
                // set, this click is dropped and the flag is cleared.
                if (isEdited) {
                    isEdited = false;
                    return;
                }
                EditText et1 = (EditText) findViewById(R.id.ServerIP);
                EditText et11 = (EditText) findViewById(R.id.ServerLocalIP);
                EditText et2 = (EditText) findViewById(R.id.instanse);
                EditText et3 = (EditText) findViewById(R.id.username);
                EditText et4 = (EditText) findViewById(R.id.password);
                EditText et5 = (EditText) findViewById(R.id.database);
                EditText et6 = (EditText) findViewById(R.id.devicename);
                EditText repassword = (EditText) findViewById(R.id.setPassword);
                ServerLocalIP = et11.getText().toString();
                ServerIP = et1.getText().toString();
                Instanse = et2.getText().toString();
                username = et3.getText().toString();
                password = et4.getText().toString();
                database = et5.getText().toString();
                devicename = et6.getText().toString();
                setPassword = repassword.getText().toString();
                SharedPreferences mSharedPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor editor = mSharedPreference.edit();
                editor.putString("Inserver", ServerIP);
                editor.putString("InserverLocal", ServerLocalIP);
                editor.putString("NewInserver", ServerIP);
                editor.putString("NewInserverLocal", ServerLocalIP);
                editor.putString("instanse", Instanse);
                editor.putString("Inusername", username);
                editor.putString("Inpassword", password);
                editor.putString("Indatabase", database);
                editor.apply();
                // The local address is required here instead of the public one, and it is the
                // address given to DirectCommander.
                if (!ServerLocalIP.equals("") && !username.equals("") && !password.equals("") && !database.equals("") && !devicename.equals("")) {
                    try {
                        DirectCommander dc = new DirectCommander(ServerLocalIP, Instanse, database, username, password, DirectUserSettActivity.this);
                        dc.setSetPassword(setPassword);
                        dc.DownloadSetting(devicename);
                    } catch (Exception e) {
                        Toast.makeText(DirectUserSettActivity.this.getBaseContext(), (e.getCause() != null ? e.getCause() : e).toString(), Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(DirectUserSettActivity.this.getBaseContext(), "Invalid values", Toast.LENGTH_LONG).show();
                }
            }
        });

    }

    /**
     * super is not called and finish is not called. Back therefore starts FirstActivity on top,
     * and this screen stays in the task beneath it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(this, FirstActivity.class);
        startActivity(intent);
    }

}
