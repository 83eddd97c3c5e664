/*
 * Print settings screen that loads its preferences from an XML resource in the language stored
 * under "language", then copies several checkbox and padding entries into separate keys of the
 * default SharedPreferences. A custom dialog lets the user pick a logo through the system image
 * picker or clear it. The picked file path is held in the static ImagePath field and written to
 * "print_img" when the back button is pressed, while the dialog's clear button writes it at once.
 * The design category is shown only while the printer type is "Epson".
 */
package obtaVik.view;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.obtavik.R;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

@SuppressWarnings("deprecation")
public class PrintFieldActivity extends PreferenceActivity {
    /**
     * Request code sent with the picker intent; onActivityResult acts only on results that carry
     * this code.
     */
    private static final int SELECT_PHOTO = 100;
    /**
     * Logo dialog built once in onCreate from pref_layout and opened from the "print_img"
     * preference.
     */
    Dialog dialog;
    /**
     * Preview inside the logo dialog; onActivityResult, the clear button and the delete dialog all
     * write into it, so it must be assigned in onCreate before any of them run.
     */
    ImageView image;
    /**
     * Logo path shared by every instance of this class; onCreate reloads it from "print_img", so a
     * value that onBackPressed never saved is replaced on the next creation.
     */
    static String ImagePath = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Final so the anonymous listeners below can read and write the same preferences.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String language = prefs.getString("language", "en");
        Locale locale = new Locale(language);

        // The locale is applied before addPreferencesFromResource so that the preference titles
        // load in the stored language.
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        addPreferencesFromResource(R.xml.settings);

        final PreferenceScreen preferenceScreen = this.getPreferenceScreen();
        // The category object is kept even after it is removed, so the printer listener can add
        // the same object back.
        final PreferenceCategory CategoryDesign = (PreferenceCategory) findPreference("category_design");
        final ListPreference preference = (ListPreference) findPreference("PrinterType");
        final ListPreference DesignTypePref = (ListPreference) findPreference("DesignType");

        preference.getValue();

        // With any stored printer type other than "Epson", the design category starts hidden.
        if (!preference.getValue().equals("Epson")) {
            preferenceScreen.removePreference(CategoryDesign);

        }

        preference.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // set the summary text
                preference.setSummary(newValue.toString());

                // The category follows the new value, e.g. switching to "Epson" adds the design
                // section back; returning true lets the new value be saved.
                if (!newValue.toString().equals("Epson"))
                    preferenceScreen.removePreference(CategoryDesign);
                else
                    preferenceScreen.addPreference(CategoryDesign);
                return true;
            }
        });


        dialog = new Dialog(PrintFieldActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.pref_layout);
        // Touches outside the dialog do not dismiss it.
        dialog.setCanceledOnTouchOutside(false);

        image =
                (ImageView) dialog.findViewById(R.id.img);

        Button open_pic = (Button) dialog.findViewById(R.id.open_pic);
        Button close_pic = (Button) dialog.findViewById(R.id.close_pic);
        // The picker is asked for any image MIME type; its answer arrives in onActivityResult
        // under SELECT_PHOTO.
        open_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent photoPickerIntent = new Intent(
                        Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");
                startActivityForResult(photoPickerIntent, SELECT_PHOTO);
            }
        });

        close_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the saved path and the static ImagePath right away.
                image.setImageBitmap(null);
                ImagePath = "";
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("print_img", "");
                editor.apply();
            }
        });


        // The stored path seeds ImagePath each time the screen is created, overwriting whatever an
        // earlier instance left in the static field.
        ImagePath = prefs.getString("print_img", "");


        String file = Environment.getExternalStorageDirectory()
                .toString()
                + "/ObtaVik" + "/bLogo.jpg";


        // When a path is stored, the preview is decoded straight from that file, and only then is
        // the long press that opens the delete dialog (id 0, built in onCreateDialog) attached.
        if (ImagePath != null && !ImagePath.isEmpty()) {

            Bitmap myBitmap = BitmapFactory.decodeFile(ImagePath);
            image.setImageBitmap(myBitmap);

            image.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    showDialog(0);
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        final EditTextPreference paddingPref = (EditTextPreference) findPreference("paddingT");
        final EditTextPreference paddingBottomPref = (EditTextPreference) findPreference("padding_bottomT");

        final CheckBoxPreference chkWifide = (CheckBoxPreference) findPreference("wifideb");
        final CheckBoxPreference chkBtdeb = (CheckBoxPreference) findPreference("btdeb");
        final CheckBoxPreference chkNoprevb = (CheckBoxPreference) findPreference("noprevb");

        final CheckBoxPreference noNameDist = (CheckBoxPreference) findPreference("noNameDist1");

        final CheckBoxPreference chkBounce = (CheckBoxPreference) findPreference("fbouns");


        // Tapping the "print_img" entry opens the logo dialog; returning false lets the
        // preference's own click handling run as well.
        findPreference("print_img").setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                dialog.show();
                return false;
            }
        });


        // The change listener runs before the checkbox stores its new state, so isChecked() still
        // reports the old state and the value written is its opposite, which is the new state: a
        // box going from unchecked to checked has isChecked() false and writes true to "fbounss".
        chkBounce.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = prefs.edit();
                if (chkBounce.isChecked()) {
                    Log.d("chkBounce.isChecked", "chkBounce.isChecked");
                    editor.putBoolean("fbounss", false);
                } else {
                    editor.putBoolean("fbounss", true);
                }
                editor.apply();

                return true;
            }
        });

        // Same inversion stored as an int: turning the box on writes 1 to "wifide", turning it off
        // writes 0.
        chkWifide.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = prefs.edit();
                if (chkWifide.isChecked())
                    editor.putInt("wifide", 0);
                else
                    editor.putInt("wifide", 1);
                editor.apply();

                return true;
            }
        });

        // "btde" follows the same rule, 1 when the box is turned on and 0 when it is turned off.
        chkBtdeb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = prefs.edit();
                if (chkBtdeb.isChecked())
                    editor.putInt("btde", 0);
                else
                    editor.putInt("btde", 1);
                editor.apply();

                return true;
            }
        });

        // "noprev" follows the same 1-on, 0-off rule.
        chkNoprevb.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = prefs.edit();
                if (chkNoprevb.isChecked())
                    editor.putInt("noprev", 0);
                else
                    editor.putInt("noprev", 1);
                editor.apply();

                return true;
            }
        });

        // Same rule, written under "noNameDist", a key that differs from the preference's own key
        // "noNameDist1".
        noNameDist.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                SharedPreferences.Editor editor = prefs.edit();
                if (noNameDist.isChecked())
                    editor.putInt("noNameDist", 0);
                else
                    editor.putInt("noNameDist", 1);
                editor.apply();

                return true;
            }
        });

        // The text is parsed into the int key "padding", so "12" stores 12. Text such as "abc"
        // throws NumberFormatException, which is swallowed. "padding" then keeps its old value,
        // while returning true still lets the text preference save the raw text.
        paddingPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int pad = Integer.parseInt(newValue.toString());

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("padding", pad);
                    editor.apply();
                } catch (Exception ex) {

                }
                return true;
            }
        });

        // Same parsing for the bottom padding, stored under the int key "padding_bottom".
        paddingBottomPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                try {
                    int pad = Integer.parseInt(newValue.toString());

                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putInt("padding_bottom", pad);
                    editor.apply();
                } catch (Exception ex) {

                }
                return true;
            }
        });


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent imageReturnedIntent) {
        // Other request codes and cancelled picks leave ImagePath and the preview unchanged.
        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == RESULT_OK) {
                    Uri selectedImage = imageReturnedIntent.getData();
                    // The path comes from the MediaStore lookup and can be null. The preview is
                    // decoded from the URI's own stream, so it can show an image even when no path
                    // was found.
                    ImagePath = getPath(selectedImage);
                    try {
                        InputStream in = getContentResolver().openInputStream(selectedImage);
                        try {
                            Bitmap yourSelectedImage = BitmapFactory.decodeStream(in);
                            image.setImageBitmap(yourSelectedImage);
                        } finally {
                            // Closing in finally releases the stream even when decoding throws; if
                            // the URI cannot be opened, the FileNotFoundException is only printed.
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }

                }
        }
    }

    /**
     * Looks up the file path in the MediaStore DATA column of the picked URI. Returns null when
     * the resolver gives no cursor, the column is missing or there are no rows.
     */
    private String getPath(Uri uri) {
        // Only the DATA column is requested, and it is the one column read back below.
        String[] projection = {MediaStore.Video.Thumbnails.DATA};
        Cursor cursor = getContentResolver().query(uri, projection, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            int column_index = cursor.getColumnIndex(MediaStore.Video.Thumbnails.DATA);
            // The first row is read; the cursor is always closed.
            if (column_index < 0 || !cursor.moveToFirst()) {
                return null;
            }
            return cursor.getString(column_index);
        } finally {
            cursor.close();
        }
    }

    @Override
    public void onBackPressed() {
        // A newly picked image, or a Delete Image choice, reaches "print_img" only here; leaving
        // the screen any other way keeps the last saved value.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("print_img", ImagePath);
        editor.apply();
        super.onBackPressed();
    }

    @Override
    public Dialog onCreateDialog(int id) {
        // The id is ignored, so every showDialog call gets this same delete dialog with its two
        // buttons.
        return new AlertDialog.Builder(this)
                .setIcon(R.drawable.logo)
                .setTitle("")
                .setPositiveButton("Delete Image",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Delete Image clears the preview and ImagePath in memory only;
                                // unlike the logo dialog's clear button, it leaves "print_img"
                                // alone until onBackPressed writes it.
                                image.setImageBitmap(null);
                                ImagePath = "";
                            }
                        })
                .setNeutralButton("cancel",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Click cancel Button.

                            }
                        }).create();
    }
}
