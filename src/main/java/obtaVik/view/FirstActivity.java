package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.obtavik.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;

/**
 * The launcher. An inactive licence or an ended trial goes to ActivationActivity (which Back cannot
 * leave); otherwise the unit and the send mode that the other screens read are written, and the
 * buttons open the three settings screens and the home menu.
 */
public class FirstActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		Locale locale = new Locale(sp.getString("language", "en"));
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		config.locale = locale;
		getBaseContext().getResources().updateConfiguration(config,
				getBaseContext().getResources().getDisplayMetrics());

		// ActivationActivity writes sys.dat here and the settings and print screens their files.
		File appDirectory = new File(Environment.getExternalStorageDirectory() + "/" + "ObtaVik");
		appDirectory.mkdirs();

		boolean ended = sp.getString("version", "").contains("d") && trialEnded(new File(appDirectory, "sys.dat"));
		if (!sp.getBoolean("active", false) || ended) {
			if (ended)
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.first_trial_ended), Toast.LENGTH_LONG).show();
			startActivity(new Intent(this, ActivationActivity.class));
			finish();
			return;
		}
		setContentView(R.layout.activity_first);

		String unitID = DatabaseController.getInstance(this).getUnitID();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("unitID", unitID);
		editor.putBoolean("direct", !sp.getString("Inserver", "").equals(""));
		editor.putBoolean("local", !sp.getString("Iserver", "").equals(""));
		editor.apply();

		Button startBtn = (Button) findViewById(R.id.first_start_btn);
		// The home menu needs a downloaded unit.
		startBtn.setEnabled(!unitID.equals(""));
		open(startBtn, MainActivity.class);
		open(findViewById(R.id.first_local_btn), LocalUserSettActivity.class);
		open(findViewById(R.id.first_direct_btn), DirectUserSettActivity.class);
		open(findViewById(R.id.first_web_btn), UserSettingsActivity.class);
	}

	private void open(View button, final Class<?> screen) {
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(FirstActivity.this, screen));
			}
		});
	}

	/** Whether today is past the end date, the second line of sys.dat; a missing or unreadable file counts as ended. */
	private static boolean trialEnded(File sysDat) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
		try (BufferedReader reader = new BufferedReader(new FileReader(sysDat))) {
			reader.readLine();
			return sdf.format(new Date()).compareTo(sdf.format(sdf.parse(reader.readLine().trim()))) > 0;
		} catch (Exception e) {
			return true;
		}
	}

	/** The other screens start this one without finishing, so Back here closes them all. */
	@Override
	public void onBackPressed() {
		finishAffinity();
	}
}
