/*
 * Lists bill lines, one for each index of five parallel arrays: material name, unit, quantity,
 * price and total. The count comes from names. getView inflates a fresh bill_detail_list row on
 * each call and sets its five text views from the same index.
 */
package obtaVik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

public class CustomBillDetailAdapter extends BaseAdapter {

	String[] names;
	String[] units;
	String[] qtys;
	String[] prices;
	String[] totals;
	Context context;
	/**
	 * Static, so every instance shares one inflater, and each new adapter replaces it with one
	 * from its own context.
	 */
	private static LayoutInflater inflater = null;

	public CustomBillDetailAdapter(String[] names, String[] units,
			String[] qtys, String[] prices, String[] totals, BillDetailActivity context) {
		this.names = names;
		this.units = units;
		this.qtys = qtys;
		this.prices = prices;
		this.totals  = totals;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The other four arrays must be at least as long as names, since getView reads each of
		// them at the same position.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowview;
		// convertView is ignored, so no row is reused.
		rowview = inflater.inflate(R.layout.bill_detail_list, null);
		holder.tvName = (TextView) rowview.findViewById(R.id.bill_mat_name);
		holder.tvName.setText(names[position]);
		holder.tvUnit = (TextView) rowview.findViewById(R.id.bill_mat_unit);
		holder.tvUnit.setText(units[position]);
		holder.tvQty = (TextView) rowview.findViewById(R.id.bill_mat_qty);
		holder.tvQty.setText(qtys[position]);
		holder.tvPrice = (TextView) rowview.findViewById(R.id.bill_mat_prc);
		holder.tvPrice.setText(prices[position]);
		holder.tvTotal = (TextView) rowview.findViewById(R.id.bill_mat_total);
		holder.tvTotal.setText(totals[position]);
		
		return rowview;
	}

	public class Holder {
		TextView tvName,tvUnit,tvQty,tvPrice,tvTotal;
	}
}
