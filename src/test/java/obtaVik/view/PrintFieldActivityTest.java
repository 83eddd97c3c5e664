package obtaVik.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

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

/** The print settings screen opens with its defaults and keeps (and mirrors) a changed value. */
@RunWith(RobolectricTestRunner.class)
public class PrintFieldActivityTest {

    @Test
    public void opensAndKeepsChangedValues() {
        PrintFieldActivity a = Robolectric.buildActivity(PrintFieldActivity.class).setup().get();
        ListPreference type = (ListPreference) a.findPreference("PrinterType");
        assertEquals("Epson", type.getValue());
        assertNotNull(a.findPreference("category_design"));

        if (change(type, "Bixolon")) type.setValue("Bixolon");
        EditTextPreference pad = (EditTextPreference) a.findPreference("paddingT");
        if (change(pad, "12")) pad.setText("12");
        CheckBoxPreference wifi = (CheckBoxPreference) a.findPreference("wifideb");
        if (change(wifi, true)) wifi.setChecked(true);
        assertNull(a.findPreference("category_design"));

        SharedPreferences p = PreferenceManager.getDefaultSharedPreferences(a);
        assertEquals(12, p.getInt("padding", 0));
        assertEquals(1, p.getInt("wifide", 0));

        PrintFieldActivity again = Robolectric.buildActivity(PrintFieldActivity.class).setup().get();
        assertEquals("Bixolon", ((ListPreference) again.findPreference("PrinterType")).getValue());
        assertEquals("12", ((EditTextPreference) again.findPreference("paddingT")).getText());
        assertNull(again.findPreference("category_design"));
    }

    /** As the framework does on a user's change: the listener first, then the value is set. */
    private static boolean change(Preference p, Object value) {
        return p.getOnPreferenceChangeListener().onPreferenceChange(p, value);
    }
}
