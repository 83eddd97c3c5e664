/*
 * Shows the activity_about layout and nothing else; it keeps no state and handles no input.
 */
package obtaVik.view;

import android.app.Activity;
import android.os.Bundle;

import com.obtavik.R;

/** The app's name and version. */
public class AboutActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
	}
}
