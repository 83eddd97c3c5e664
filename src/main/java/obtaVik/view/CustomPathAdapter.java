/*
 * Lists paths as buttons, one per name, each of which opens a customer view for the matching ID.
 * getView builds the row button. The click listener stops MainActivity's shared timer, stores
 * MainActivity.stage in the default preferences and starts ViewCustActivity. IDs must have an
 * entry for every index of names.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.obtavik.R;

public class CustomPathAdapter extends BaseAdapter {
	String[] names;
	String[] IDs;
	Context context;
	private static LayoutInflater inflater = null;

	public CustomPathAdapter(Activity VisitMong, String[] names1, String[] IDs2) {
		names = names1;
		IDs = IDs2;
		context = VisitMong;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return names.length;
	}

	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {
		return position;
	}


	public class Holder {
		Button viewBtn;
	}
	
	public View getView(final int p, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.path_list, null);

		holder.viewBtn = (Button) rowView.findViewById(R.id.visitBtn);
		holder.viewBtn.setText(names[p]);

		holder.viewBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// The timer is cancelled and the static field cleared before leaving, so it does
				// not keep running once the next screen opens.
				if (MainActivity.timer != null) {
					MainActivity.timer.cancel();
					MainActivity.timer = null;
				}; 
				// apply() writes the preference in the background; the value is already readable
				// in memory when the next activity starts.
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
				editor.putInt("stage", MainActivity.stage);
				editor.apply();
				
				Intent intent = new Intent(context,
						ViewCustActivity.class);
				// The position p is captured by the listener, so each button always sends the ID
				// from its own index.
				intent.putExtra("pathID", IDs[p]);
				context.startActivity(intent);
			}
		});


		return rowView;
	}
}
