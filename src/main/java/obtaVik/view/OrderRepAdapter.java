/*
 * Feeds the order report list. Each position reads the same index from three parallel string
 * arrays of names, notes and totals, one row per index. getView inflates a new order_rep_list row
 * on every call. It marks two positions by index alone: the fourth-from-last, the blank row after
 * the bills, gets the back2 drawable, and the last gets a white background.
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

public class OrderRepAdapter extends BaseAdapter {

	String[] names, notes, total;

	/**
	 * Set by this adapter's constructor.
	 */
	private LayoutInflater inflater = null;

	Context context;

	@Override
	public int getCount() {

		// The count comes from names only; notes and total must be at least as long, or getView
		// throws.
		return names.length;
	}

	@Override
	public Object getItem(int position) {

		// Returns the boxed position, not the row's data.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	public OrderRepAdapter(OrderRepActivity orderRepActivity, String[] name,
                           String[] note, String[] tot) {

		names = name;
		notes = note;
		total = tot;
		context = orderRepActivity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public class Holder {
		TextView tvName, tvNote, total;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new Holder and row are made on each call and convertView is not reused, so nothing
		// from an earlier row carries over.
		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.order_rep_list, null);


		holder.tvName = (TextView) rowView.findViewById(R.id.textcustOrd);
		// With fewer than four entries, names.length-4 is negative and never matches, so only the
		// last-row branch can apply.
		if (position == names.length - 1) {
			holder.tvName.setBackgroundColor(Color.WHITE);
		} else if (position == names.length - 4) {
			holder.tvName.setBackgroundResource(R.drawable.back2);
		}

		holder.tvNote = (TextView) rowView.findViewById(R.id.textnotesOrd);
		if (position == names.length - 1) {
			holder.tvNote.setBackgroundColor(Color.WHITE);
		} else if (position == names.length - 4) {
			holder.tvNote.setBackgroundResource(R.drawable.back2);
		}

		holder.total = (TextView) rowView.findViewById(R.id.totalOrd);
		if (position == names.length - 1) {
			holder.total.setBackgroundColor(Color.WHITE);
		} else if (position == names.length - 4) {
			holder.total.setBackgroundResource(R.drawable.back2);
		}



		float scale = context.getResources().getDisplayMetrics().density;
		holder.tvName.setText(names[position]);
		holder.tvNote.setText(notes[position]);
		// A fixed 200 dp width is converted to pixels with rounding: at density 2.0, 200*2+0.5 =
		// 400.5, which truncates to 400.
		holder.tvNote.setWidth((int) (200 * scale + 0.5f));
		holder.total.setText(total[position]);

		return rowView;

	}

}
