/*
 * Renders alert list rows in one of two modes chosen by the constructor: a title only, or a title
 * with a quantity and up to eight price columns. getView recycles rows through a ViewHolder stored
 * as the row's tag. A reused row keeps its earlier visibility, so each bind sets the visibility of
 * the price columns and their new_view companions again. In price mode the lists passed in are
 * read at the row's position, and the price text comes from an eight-element array for each row.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;

import obtaVik.Utillayer.Utility;

public class CustomAlertAdapter extends BaseAdapter {
	Context ctx = null;
	/**
	 * Titles; their count sets the number of rows in both modes.
	 */
	ArrayList<String> listarray = null;
	ArrayList<String> listArrayQty = null;
	ArrayList<String> listArrayPrice = null;
	/**
	 * Each entry holds eight price strings for one row, at indexes 0 to 7 for the price to price8
	 * columns; "-1" marks a column to hide.
	 */
	ArrayList<String[]> listPrice_new = null;
	/**
	 * Set by the constructor that built this adapter, and selects the mode for this instance only.
	 */
	boolean isWhat;

	private LayoutInflater mInflater = null;

	/**
	 * Title-only mode: the quantity and price lists stay null and are never read, because isWhat
	 * is false.
	 */
	public CustomAlertAdapter(Activity ctx, ArrayList<String> listarray) {

		this.ctx = ctx;
		mInflater = ctx.getLayoutInflater();
		this.listarray = listarray;
		isWhat = false;
	}

	/**
	 * Price mode: listarray2, listArrayQty and listArrayPrice_new are read at each row's position,
	 * so the other two must be at least as long as listarray2.
	 */
	public CustomAlertAdapter(Activity ctx, ArrayList<String> listarray2,
			ArrayList<String> listArrayQty, ArrayList<String> listArrayPrice,ArrayList<String[]> listArrayPrice_new) {

		this.ctx = ctx;
		mInflater = ctx.getLayoutInflater();
		this.listarray = listarray2;
		this.listArrayQty = listArrayQty;
		this.listArrayPrice = listArrayPrice;
		this.listPrice_new = listArrayPrice_new;
		isWhat = true;
	}

	@Override
	public int getCount() {
		return listarray.size();
	}

	@Override
	public Object getItem(int pos) {
		// No item object or id is exposed; callers work from the position.
		return null;
	}

	@Override
	public long getItemId(int pos) {
		return 0L;
	}

	private static class ViewHolder {
		TextView titlename, qty, price, price2, price3, price4, price5, price6,
				price7, price8, checkBoxMat;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View rowView = convertView;
		int index = position;
		String titleNameToSet = listarray.get(position);

		String qtyToSet;
		// In title-only mode the quantity list is null, so it is read only when isWhat is true.
		if (isWhat)
			qtyToSet = listArrayQty.get(position);
		else
			qtyToSet = "";
		// A row is inflated and its views looked up only when there is no view to reuse; otherwise
		// the holder from the tag spares the lookups.
		if (convertView == null) {
			holder = new ViewHolder();
			rowView = mInflater.inflate(R.layout.alertlistrow, null);

			holder.titlename = (TextView) rowView
					.findViewById(R.id.textView_titllename);
			holder.qty = (TextView) rowView.findViewById(R.id.textView_qty);
			holder.price = (TextView) rowView.findViewById(R.id.textView_Price);
			holder.price2 = (TextView) rowView
					.findViewById(R.id.textView_Price2);
			holder.price3 = (TextView) rowView
					.findViewById(R.id.textView_Price3);
			holder.price4 = (TextView) rowView
					.findViewById(R.id.textView_Price4);
			holder.price5 = (TextView) rowView
					.findViewById(R.id.textView_Price5);
			holder.price6 = (TextView) rowView
					.findViewById(R.id.textView_Price6);
			holder.price7 = (TextView) rowView
					.findViewById(R.id.textView_Price7);
			holder.price8 = (TextView) rowView
					.findViewById(R.id.textView_Price8);
			holder.checkBoxMat = (TextView) rowView
					.findViewById(R.id.checkboxMat);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.titlename.setText(titleNameToSet);

		if (isWhat) {

			// Every column is made visible first, so a recycled row whose column was hidden for an
			// earlier position shows it again.
			holder.price.setVisibility(View.VISIBLE);
			holder.price2.setVisibility(View.VISIBLE);
			holder.price3.setVisibility(View.VISIBLE);
			holder.price4.setVisibility(View.VISIBLE);
			holder.price5.setVisibility(View.VISIBLE);
			holder.price6.setVisibility(View.VISIBLE);
			holder.price7.setVisibility(View.VISIBLE);
			holder.price8.setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view2).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view3).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view4).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view5).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view6).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view7).setVisibility(View.VISIBLE);
			rowView.findViewById(R.id.new_view8).setVisibility(View.VISIBLE);
			// a price of "-1" hides that price column
			if (!listPrice_new.get(index)[0].equals("-1"))
				holder.price.setText(listPrice_new.get(index)[0]);
			else {
				holder.price.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view).setVisibility(View.GONE);
			}
			// For example, a row of {"5","-1","7",...} shows 5 and 7 and hides price2 together
			// with new_view2.
			if (!listPrice_new.get(index)[1].equals("-1"))
				holder.price2.setText(listPrice_new.get(index)[1]);
			else {
				holder.price2.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view2).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[2].equals("-1"))
				holder.price3.setText(listPrice_new.get(index)[2]);
			else {
				holder.price3.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view3).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[3].equals("-1"))
				holder.price4.setText(listPrice_new.get(index)[3]);
			else {
				holder.price4.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view4).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[4].equals("-1"))
				holder.price5.setText(listPrice_new.get(index)[4]);
			else {
				holder.price5.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view5).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[5].equals("-1"))
				holder.price6.setText(listPrice_new.get(index)[5]);
			else {
				holder.price6.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view6).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[6].equals("-1"))
				holder.price7.setText(listPrice_new.get(index)[6]);
			else {
				holder.price7.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view7).setVisibility(View.GONE);
			}
			if (!listPrice_new.get(index)[7].equals("-1"))
				holder.price8.setText(listPrice_new.get(index)[7]);
			else {
				holder.price8.setVisibility(View.GONE);
				rowView.findViewById(R.id.new_view8).setVisibility(View.GONE);
			}
			// The quantity string goes through Utility.tryParseDouble and is shown as formatted by
			// Utility.formatPrice.
			holder.qty.setText(Utility.formatPrice(Utility
					.tryParseDouble(qtyToSet)));
		} else {

			// Title-only rows clear the quantity and hide every price column, every separator,
			// new_view_new and checkboxMat.
			holder.qty.setText("");
			rowView.findViewById(R.id.new_view).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view2).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view3).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view4).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view5).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view6).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view7).setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view8).setVisibility(View.GONE);
			holder.price.setVisibility(View.GONE);
			holder.price2.setVisibility(View.GONE);
			holder.price3.setVisibility(View.GONE);
			holder.price4.setVisibility(View.GONE);
			holder.price5.setVisibility(View.GONE);
			holder.price6.setVisibility(View.GONE);
			holder.price7.setVisibility(View.GONE);
			holder.price8.setVisibility(View.GONE);
			rowView.findViewById(R.id.new_view_new).setVisibility(View.GONE);
			rowView.findViewById(R.id.checkboxMat).setVisibility(View.GONE);

		}
		// rowView is convertView when a row is reused, so the returned row is the one just
		// rebound.
		return rowView;
	}
}
