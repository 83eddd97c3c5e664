/*
 * Shows an activation number tied to the device and checks a code the user types against it before
 * letting them into the app. onCreate applies the saved language, keeps the activation number
 * fixed in shared preferences, and wires the button. The button handler asks getVersion, which
 * runs a fixed list of letter-sum seeds through getActiveNum until one gives the typed code. On a
 * match it stores the letter combination, may write a dated "sys.dat" file, sends the hash and
 * code on a worker thread through ImportTsk, and opens FirstActivity. A mismatch opens this screen
 * again.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

import obtaVik.Utillayer.Utility;

public class ActivationActivity extends Activity {
    Timer ping_timer = null;
    /**
     * Set by getVersion as a side effect and read by the click handler right after the call. It is
     * static, so every instance of this activity shares it.
     */
    static String versionString = "";
    TextView activete = null;
    EditText activeEdit = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activation);

        // This is only the first-run value; when a number is already stored under "activestr",
        // that stored number replaces it.
        String actvationNumber = Utility.getDeviceHash();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("interActive", true);
        spe.apply();
        // The language code comes from the "language" preference, with "en" as the default, and is
        // applied both as the JVM default Locale and to this context's resources.
        String langType = sp.getString("language", "en");
        Locale locale = new Locale(langType);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        String lastActive = sp.getString("activestr", " ");
        // A single space is the "not stored yet" sentinel. On first run the device hash is saved,
        // and every later run shows that saved number even if getDeviceHash would now return
        // something else.
        if (lastActive.equals(" ")) {
            SharedPreferences.Editor spe2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
            spe2.putString("activestr", actvationNumber);
            spe2.apply();
        }
        else
            actvationNumber=lastActive;

        final TextView activeText = (TextView) findViewById(R.id.activeText);
        activeText.setText(actvationNumber);
        final EditText activeEdit = (EditText) findViewById(R.id.activeEdit);
        // Consumes Enter on key-down so the edit field never receives it. Other keys return false
        // and reach the field as usual.
        activeEdit.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    return true;
                }
                return false;
            }
        });
        Button activebtn = (Button) findViewById(R.id.activebtn);
        activebtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                SharedPreferences.Editor spe2 = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
                TextView activeText = (TextView) findViewById(R.id.activeText);
                EditText activeEdit = (EditText) findViewById(R.id.activeEdit);
                // Both values are only staged in the editor. They are applied at the success
                // branch below, and a wrong code discards the editor, so nothing is saved.
                spe2.putString("devicehash", activeText.getText().toString());
                spe2.putString("licensecode", activeEdit.getText().toString());

                // Zero means none of the seeds in getVersion produced the entered code.
                int ver = getVersion(activeEdit.getText().toString());
                if (ver != 0) {
                    Toast.makeText(getBaseContext(), "Application active successfully", Toast.LENGTH_LONG).show();

                    spe2.putBoolean("active", true);
                    spe2.putString("version", versionString);
                    spe2.apply();
                    // Only letter combinations that include "d" create the dated file.
                    if (versionString.contains("d")) {
                        File appDirectory;
                        // The directory is not created here. If it is missing, createNewFile
                        // throws IOException, which is caught below, and no file is written.
                        appDirectory = new File( Environment.getExternalStorageDirectory() + "/"+ "ObtaVik" );
                        int dayCount =30;
                        final File fuserKey = new File(appDirectory, "sys.dat");
                        // An existing file is left untouched, so activating again does not reset
                        // its dates.
                        if(! fuserKey.exists()) {

                            try { fuserKey.createNewFile();
                                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                                final Date d1 = new Date();

                                String strCurrentDate = sdf.format(d1);
                                final Calendar cal = Calendar.getInstance();
                                cal.setTime(d1);
                                // Calendar.add rolls over month and year boundaries, so the end
                                // date is always exactly dayCount days after today.
                                cal.add(Calendar.DATE, dayCount);
                                String strEndDate = sdf.format(cal.getTime());

                                // The file holds three CRLF-terminated lines: the start date, the
                                // end date, and the day count.
                                Writer output = new BufferedWriter(new FileWriter(fuserKey));
                                output.append(strCurrentDate).append("\r\n");
                                output.append(strEndDate).append("\r\n");
                                output.append(String.valueOf(dayCount)).append("\r\n");
                                output.close();
                            }
                            catch (IOException e) {e.printStackTrace();}

                        }

                    }

                    // The send runs off the UI thread. It reads the preferences applied above, and
                    // apply updates the in-memory values at once.
                    Thread thread = new Thread(new ImportTsk());
                    thread.start();

                    Intent i = new Intent(ActivationActivity.this, FirstActivity.class);
                    ActivationActivity.this.startActivity(i);
                } else {
                    Toast.makeText(getBaseContext(), "incorrect activation number", Toast.LENGTH_LONG).show();
                    // A new copy of this activity is started on top instead of reusing the current
                    // one.
                    Intent i = new Intent(ActivationActivity.this, ActivationActivity.class);
                    ActivationActivity.this.startActivity(i);
                }
            }
        });
    }
    /**
     * Left empty so the back key does nothing on this screen.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activation, menu);
        return true;
    }
    /**
     * Builds the expected code from text and a numeric seed. Each character of text is prefixed
     * with code. Every non-digit character is then replaced by its decimal char value, and the
     * resulting digit string is scaled according to its length and truncated. Example: text "a1",
     * code "15" gives "15a151", which becomes "1597151" (7 digits). Then 1597151*2/338 = 9450.6,
     * so the result is "9450". An empty text leaves text2 empty, and Double.parseDouble then
     * throws NumberFormatException.
     */
    public String getActiveNum(String text, String code) {

        String result = "";

        String inputString = "";

        String text2 = "";
        for (int i = 0; i < text.length(); i++) {
            inputString = inputString + code;
            inputString = inputString + text.charAt(i);

        }
        // Digits are copied as they are and any other character expands to several digits, so
        // text2 holds only digits and parseDouble accepts it.
        char[] arr = inputString.toCharArray();
        for (int i = 0; i < arr.length; i++) {
            if (!Character.isDigit(arr[i])) {
                text2 = text2 + String.valueOf((int) arr[i]);
            } else
                text2 = text2 + arr[i];
        }

        double num = 0;
        if (text2.length() <= 10) {
            if (text2.length() < 6)
                num = Double.parseDouble(text2) * 2 / 38;
            else if (text2.length() < 7)
                num = Double.parseDouble(text2) * 2 / 338;
            else if (text2.length() < 8)
                num = Double.parseDouble(text2) * 2 / 338;
            else if (text2.length() < 9)
                num = Double.parseDouble(text2) * 3 / 3338;
            else if (text2.length() < 10)
                num = Double.parseDouble(text2) * 3 / 3338;
        } else {
            // Only the first ten digits are used. The largest possible value, 9999999999*2/3338,
            // is about six million, so the int cast below cannot overflow.
            num = Double.parseDouble(text2.substring(0, 10)) * 2 / 3338;

        }

        // The int cast truncates toward zero, which drops the fraction.
        result = String.valueOf((int) num);
        return result;
    }
    /**
     * Tries 15 seeds in a fixed order. Each seed is a sum of zero-based letter positions, with 20
     * added whenever 't' is in the combination. Examples: "p" gives 15, "pb" gives 16, "t" gives
     * 39. Every seed in the list is distinct. The first seed whose getActiveNum output equals key
     * sets versionString to its letters and returns its index from 1 to 15. If none match, it
     * returns 0 and leaves versionString unchanged. The activation number is read from the
     * on-screen text view on every try.
     */
    int getVersion(String key) {
        int result = 0;
        String hashKey = "";
        TextView activeText = (TextView) findViewById(R.id.activeText);

        int no = getLetterPosition('p');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 1;
            versionString = "p";
            return result;
        }
        // 'p' is 15 and 'b' is 1, so this seed is 16.
        no = getLetterPosition('p') + getLetterPosition('b');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 2;
            versionString = "pb";
            return result;
        }
        // 'p' is 15 and 't' is 19, plus 20, so this seed is 54.
        no = getLetterPosition('p') + getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 3;
            versionString = "pt";
            return result;
        }
        no = getLetterPosition('p') + getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 4;
            versionString = "pd";
            return result;
        }
        no = getLetterPosition('p') + getLetterPosition('b') + getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 5;
            versionString = "pbt";
            return result;
        }
        no = getLetterPosition('p') + getLetterPosition('b') + getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 6;
            versionString = "pbd";
            return result;
        }
        no = getLetterPosition('p') + getLetterPosition('t') + 20 + getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 7;
            versionString = "ptd";
            return result;
        }
        no = getLetterPosition('p') + getLetterPosition('b') + getLetterPosition('t') + 20 + getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 8;
            versionString = "pbtd";
            return result;
        }
        no = getLetterPosition('b') + getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 9;
            versionString = "bt";
            return result;
        }
        no = getLetterPosition('b') + getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 10;
            versionString = "bd";
            return result;
        }
        no = getLetterPosition('b') + getLetterPosition('d') + getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 11;
            versionString = "bdt";
            return result;
        }
        no = getLetterPosition('d') + getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 12;
            versionString = "dt";
            return result;
        }
        // The single-letter seeds are small: 'b' gives 1, 't' gives 39, 'd' gives 3.
        no = getLetterPosition('b');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 13;
            versionString = "b";
            return result;
        }
        no = getLetterPosition('t') + 20;
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 14;
            versionString = "t";
            return result;
        }
        no = getLetterPosition('d');
        hashKey = getActiveNum(activeText.getText().toString(), String.valueOf(no));
        if (hashKey.equals(key)) {
            result = 15;
            versionString = "d";
            return result;
        }
        return result;
    }
    /**
     * Returns the zero-based alphabet index, for example 'a' gives 0 and 'p' gives 15. A character
     * outside lowercase a to z gives -1, but only lowercase letters are passed here.
     */
    int getLetterPosition(char c) {
        String letters = "abcdefghijklmnopqrstuvwxyz";
        return letters.indexOf(c);
    }
    /**
     * Runs on the worker thread started after a successful activation. It reads back the
     * "devicehash" and "licensecode" values applied just before the thread starts.
     */
    class ImportTsk implements Runnable {
        public void run() {

            try {

                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());;
                // An empty string is passed for either value if it is missing from preferences.
                Utility.SendActivationCode(sp.getString("devicehash", ""), sp.getString("licensecode", ""), getApplicationContext());
            } catch (Exception e) {
                // Any failure in the send is printed and otherwise ignored, so the activation that
                // was already saved stays in place.
                e.printStackTrace();
            }
        }
    }
}
