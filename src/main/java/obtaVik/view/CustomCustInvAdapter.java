/*
 * Shows inventory rows from three parallel arrays of name, unit and quantity, inflating a new
 * read-only row for each position. The last row gets white backgrounds on all three cells, setting
 * it apart from the rows above it.
 */
package obtaVik.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

public class CustomCustInvAdapter extends BaseAdapter {

	String[] names;
	String[] units;
	String[] qtys;
	Context context;
	/**
	 * Static, so each construction swaps the shared inflater to one from the newest activity.
	 */
	private static LayoutInflater inflater = null;
	public CustomCustInvAdapter(String[] nam, String[] un, String[] qt,ShowInvActivity mainActivity) {
		names=nam;
		units=un;
		qtys=qt;
		context=mainActivity;
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Only names sets the count; units and qtys are indexed by the same position and must be
		// at least as long.
		return names.length;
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
		rowView = inflater.inflate(R.layout.inventory_list, null);
		holder.tvName=(TextView) rowView.findViewById(R.id.inv_mName);
		holder.tvName.setText(names[position]);
		holder.tvUnit=(TextView) rowView.findViewById(R.id.inv_mUnit);
		holder.tvUnit.setText(units[position]);
		holder.tvQty=(TextView) rowView.findViewById(R.id.inv_mQty);
		holder.tvQty.setText(qtys[position]);
		// The last index is names.length-1, so with 5 names only position 4 is whitened; an empty
		// array yields no rows and never reaches this test.
		if(position==names.length-1){
			holder.tvName.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tvUnit.setBackgroundColor(Color.parseColor("#ffffff"));
			holder.tvQty.setBackgroundColor(Color.parseColor("#ffffff"));

		}
		return rowView;
	}
	public class Holder
	{
		TextView tvName;
		TextView tvUnit;
		TextView tvQty;

	}

}
