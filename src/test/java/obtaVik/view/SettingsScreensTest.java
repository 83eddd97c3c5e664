/*
 * Builds PrintFieldActivity and DisplaySettingActivity under Robolectric, checks their defaults,
 * then changes preferences the way the framework does, through change. It checks that the
 * listeners mirror each changed value as an int in the default SharedPreferences under another
 * key: paddingT as padding, wifideb as wifide, SORG1 as SORG, 1absp as absp. A second build of the
 * same screen then shows the stored values. For the print screen it also shows that
 * category_design stays hidden once the values change.
 */
package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The print and display settings screens open with their defaults and keep (and mirror) a changed value. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    @Test
    public void printSettingsOpenAndKeepChangedValues() {
        // Robolectric gives each test new default preferences, so the screen opens on its
        // defaults: Epson, with category_design present.
        PrintFieldActivity a = Robolectric.buildActivity(PrintFieldActivity.class).setup().get();
        ListPreference type = (ListPreference) a.findPreference("PrinterType");
        assertEquals("Epson", type.getValue());
        assertNotNull(a.findPreference("category_design"));

        // The value is stored only when the listener accepts it, as the framework would do.
        if (change(type, "Bixolon")) type.setValue("Bixolon");
        EditTextPreference pad = (EditTextPreference) a.findPreference("paddingT");
        if (change(pad, "12")) pad.setText("12");
        CheckBoxPreference wifi = (CheckBoxPreference) a.findPreference("wifideb");
        if (change(wifi, true)) wifi.setChecked(true);
        assertNull(a.findPreference("category_design"));

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        // The text 12 comes back as an int under padding, and the checked box as 1 under wifide.
        assertEquals(12, p.getInt("padding", 0));
        assertEquals(1, p.getInt("wifide", 0));

        PrintFieldActivity again = Robolectric.buildActivity(PrintFieldActivity.class).setup().get();
        assertEquals("Bixolon", ((ListPreference) again.findPreference("PrinterType")).getValue());
        assertEquals("12", ((EditTextPreference) again.findPreference("paddingT")).getText());
        // category_design is still absent on a fresh screen, so hiding it follows from the stored
        // values and not only from the first screen's listeners.
        assertNull(again.findPreference("category_design"));
    }

    @Test
    public void displaySettingsOpenAndKeepChangedValues() {
        DisplaySettingActivity a = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        ListPreference lang = (ListPreference) a.findPreference("language");
        // The language summary shows the stored code itself, en, and changes to ar when the value
        // changes.
        assertEquals("en", lang.getSummary().toString());
        if (change(lang, "ar")) lang.setValue("ar");
        assertEquals("ar", lang.getSummary().toString());
        CheckBoxPreference org = (CheckBoxPreference) a.findPreference("SORG1");
        if (change(org, true)) org.setChecked(true);
        CheckBoxPreference absp = (CheckBoxPreference) a.findPreference("1absp");
        if (change(absp, true)) absp.setChecked(true);

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(1, p.getInt("SORG", 0));
        assertEquals(1, p.getInt("absp", 0));

        DisplaySettingActivity again = Robolectric.buildActivity(DisplaySettingActivity.class).setup().get();
        assertEquals("ar", again.findPreference("language").getSummary().toString());
        assertTrue(((CheckBoxPreference) again.findPreference("SORG1")).isChecked());
    }

    /** As the framework does on a user's change: the listener first, then the value is set. */
    private static boolean change(Preference p, Object value) {
        // Each preference passed in must have a change listener set; its return value is the
        // verdict that callers use.
        return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }
}
