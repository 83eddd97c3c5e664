/*
 * Applies the saved language to the resources, then lists the paths of the unit stored in the
 * preferences. Each "id\tname" row from getAllPaths is split into two parallel arrays that the
 * adapter pairs by index.
 */
package com.obtavik;

import android.app.Activity;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.view.CustomPathAdapter;

/** The current unit's paths, one button each; a button opens the path's customers. */
public class PathsActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The locale must be set before setContentView so that the inflated layout's strings
		// resolve in the chosen language.
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		String language = sp.getString("language", "en");
		Locale locale = new Locale(language);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());
		setContentView(R.layout.activity_paths);

		ArrayList<String> paths = DatabaseController.getInstance(this).getAllPaths(sp.getString("unitID", ""), language);
		String[] names = new String[paths.size()];
		String[] IDs = new String[paths.size()];
		for (int i = 0; i < paths.size(); i++) {
			// The -1 limit keeps trailing empty fields, so a row "7\t" with an empty name still
			// gives path[1] as "" instead of an index error.
			String[] path = paths.get(i).split("\t", -1);
			IDs[i] = path[0];
			names[i] = path[1];
		}
		ListView listView = (ListView) findViewById(R.id.listPaths);
		listView.setAdapter(new CustomPathAdapter(this, names, IDs));
	}
}
