/*
 * A preference screen for display options, inflated from the displaysetting XML after the stored
 * language has been applied. Three listeners mirror changes to checkbox preferences as 1/0
 * integers under separate keys ("absp", "SORG", "SEM") in the same default preferences. The
 * framework still saves each checkbox's own boolean. The language list shows its current value as
 * its summary.
 */
package obtaVik.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.view.Menu;

import com.obtavik.R;

import java.util.Locale;

public class DisplaySettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        @SuppressWarnings("deprecation")
        final SharedPreferences mSharedPreference = PreferenceManager
                .getDefaultSharedPreferences(this);
        // The locale is set before addPreferencesFromResource so that the preference titles load
        // in the chosen language (default "en").
        String lang = mSharedPreference.getString("language", "en");
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        addPreferencesFromResource(R.xml.displaysetting);
        setTitle(R.string.main_action_display);

        ListPreference DisplayLanguagePreference = (ListPreference) findPreference("language");

        CheckBoxPreference showALL = (CheckBoxPreference) findPreference("SOAll1");

        CheckBoxPreference ORG = (CheckBoxPreference) findPreference("SORG1");

        CheckBoxPreference EM = (CheckBoxPreference) findPreference("SEM123");

        final CheckBoxPreference chkabsp = (CheckBoxPreference) findPreference("1absp");

        // This listener runs before the checkbox stores its new state, so isChecked() returns the
        // previous state. Checking an unchecked box writes 1, and unchecking a checked box writes
        // 0.
        chkabsp.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {

                SharedPreferences.Editor editor = mSharedPreference.edit();
                if (chkabsp.isChecked()) {
                    editor.putInt("absp", 0);
                } else {
                    editor.putInt("absp", 1);
                }
                editor.apply();

                // Returning true lets the framework accept and save the checkbox's new boolean.
                return true;
            }
        });

        // This expects the language list to already hold a value, either saved or from an XML
        // default. A null value would throw here.
        DisplayLanguagePreference.setSummary(DisplayLanguagePreference.getValue().toString());

        DisplayLanguagePreference
                .setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

                    @Override
                    public boolean onPreferenceChange(Preference arg0, Object arg1) {

                        // The summary shows the raw stored entry value, for example "en", not the
                        // localized label.
                        arg0.setSummary(arg1.toString());
                        return true;
                    }
                });

        ORG.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {

                // The value is parsed from its string form. Any text other than "true" (ignoring
                // case) gives false, so "SORG" becomes 0.
                boolean newValue = Boolean.parseBoolean(arg1.toString());

                SharedPreferences.Editor editor = mSharedPreference.edit();
                if (newValue) {
                    editor.putInt("SORG", 1);
                } else {
                    editor.putInt("SORG", 0);
                }
                editor.apply();

                return true;
            }
        });

        EM.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {

            @Override
            public boolean onPreferenceChange(Preference arg0, Object arg1) {
                // This is a direct cast, which relies on CheckBoxPreference passing a Boolean as
                // the new value.
                boolean newValue = (boolean) arg1;
                SharedPreferences.Editor editor = mSharedPreference.edit();
                if (newValue) {
                    editor.putInt("SEM", 1);
                } else {
                    editor.putInt("SEM", 0);
                }
                editor.apply();
                return true;
            }
        });

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.display_setting, menu);
        return true;
    }

    /**
     * Does not call super; starts MainActivity and finishes this screen.
     */
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        finish();
    }

}
