/*
 * Lists customer and path pairs from five parallel arrays, one row of two buttons per position.
 * The customer button stores that customer's account ID in the default shared preferences, clears
 * the invoice flag, and opens VisitActivity with the customer, account and path IDs plus a start
 * timestamp. The path button opens ViewCustActivity with only the path ID. Every array is read at
 * the same position, so all must be at least as long as custNames.
 */
package obtaVik.view;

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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomCustPathAdapter extends BaseAdapter {

	String[] custNames;
	String[] custAccIDs;
	String[] pathNames;
	String[] custIDs;
	String[] pathIDs;
	Context context;
	private static LayoutInflater inflater = null;
	/**
	 * Arguments come as customer names, customer IDs, account IDs, path names, path IDs; the
	 * assignments below follow that order, not the order the fields are declared in.
	 */
	public CustomCustPathAdapter(FindCustomerActivity mainActivity, String[] cNam,String[] cID, String[] caccID,String[] pNam, String[] pID) {
		custNames=cNam;
		custAccIDs=caccID;
		pathNames=pNam;
		custIDs=cID;
		pathIDs=pID;
		context=mainActivity;
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The count comes from custNames, so the four other arrays must be at least as long.
		return custNames.length;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder=new Holder();
		final View rowView;
		rowView = inflater.inflate(R.layout.cust_path_list, null);

		holder.custBtn=(Button) rowView.findViewById(R.id.custDet);
		holder.custBtn.setText(custNames[position]);
		
		holder.pathBtn=(Button) rowView.findViewById(R.id.pathTour);
		holder.pathBtn.setText(pathNames[position]);
		
		holder.custBtn.setOnClickListener(new  Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The preferences are written before the activity starts; apply updates the
				// in-memory values at once, so VisitActivity reads the new account and flag even
				// before the disk write completes.
				SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
				SharedPreferences.Editor editor = settings.edit();
				editor.putBoolean("invoice_flag", false);
				editor.putString("accID",custAccIDs[position]);
				editor.apply();
				// A fixed English locale keeps the digits ASCII on any device; the pattern gives a
				// zero-padded 24-hour timestamp with slashes between date parts.
				SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
				Date now = new Date();
				Intent i = new Intent(context,VisitActivity.class);
		 		i.putExtra("ID", custIDs[position]);
		 		i.putExtra("accID", custAccIDs[position]);
		 		i.putExtra("pathID", pathIDs[position]);
		 		i.putExtra("BeginDate", timeFormatter.format(now).toString());
	            context.startActivity(i);
			}
		});
		
		holder.pathBtn.setOnClickListener(new  Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Only the path ID is passed, so the opened screen loads that path's customers
				// itself.
				Intent i = new Intent(context,ViewCustActivity.class);
		 		i.putExtra("pathID", pathIDs[position]);
		 		context.startActivity(i);
			}
		});

		return rowView;
	}
	public class Holder
	{
		Button custBtn;
		Button pathBtn;
	}

}
