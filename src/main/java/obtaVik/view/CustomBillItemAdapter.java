/*
 * Backs an editable bill-item list with parallel string arrays, building one row per name. Edits
 * typed into a row's name and quantity fields are copied back into the caller's arrays from key
 * events. Rows are inflated fresh on every getView call, so the arrays, not the views, hold the
 * current values. Price and total cells are disabled and get no text here.
 */
package obtaVik.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.obtavik.R;

public class CustomBillItemAdapter extends BaseAdapter {

	String[] names;
	String[] IDs;
	String[] Codes;
	String[] Qtys;
	String[] Prcs;
	String[] Totals;	
	Context context;
	/**
	 * Static, so each construction replaces the inflater for every instance with one from the
	 * latest activity passed in.
	 */
	private static LayoutInflater inflater = null;
	public CustomBillItemAdapter(String[] nam,String[] I,String[] cd,String[] qt,String[] pr,String[] tot,AddInvoiceActivity mainActivity) {
		names=nam;
		IDs=I;
		Codes=cd;
		Qtys=qt;
		Prcs=pr;
		Totals=tot;
		context=mainActivity;
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// The row count comes from names alone, so Qtys must be at least as long or getView fails
		// on a later row.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself is returned as the item, not any row data.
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
		rowView = inflater.inflate(R.layout.material_list, null);
		holder.tvCode=(EditText) rowView.findViewById(R.id.mCode);
		holder.tvName=(EditText) rowView.findViewById(R.id.mName);
		holder.tvName.setText(names[position]);
		holder.tvName.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Enter key-down is consumed so it never reaches the field; every other key event
				// copies the field's current text into the shared array and lets the field handle
				// the key as usual.
				if((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				names[position]= holder.tvName.getText().toString();
				holder.tvName.setText(names[position]);
				return false;
			}});
		holder.tvQty=(EditText) rowView.findViewById(R.id.mQty);
		holder.tvQty.setText(Qtys[position]);
		holder.tvQty.setOnKeyListener(new View.OnKeyListener(){
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if((event.getAction() == KeyEvent.ACTION_DOWN) &&(keyCode == KeyEvent.KEYCODE_ENTER)) {
					return true;
				}
				Qtys[position]= holder.tvQty.getText().toString();
				holder.tvQty.setText(Qtys[position]);
				return false;
			}});
		holder.tvPrice=(EditText) rowView.findViewById(R.id.mPrice);
		// Price and total are display-only: disabled so they cannot be edited, and left without
		// text by this method.
		holder.tvPrice.setEnabled(false);	
		holder.tvTotal=(EditText) rowView.findViewById(R.id.mTotal);
		holder.tvTotal.setEnabled(false);			
		return rowView;
	}
	/**
	 * Groups one row's views for a single getView call; a new holder is made each time and not
	 * stored on the row.
	 */
	public class Holder
	{
		EditText tvCode;
		EditText tvName;
		EditText tvQty;
		EditText tvPrice;
		EditText tvTotal;
	}

}
