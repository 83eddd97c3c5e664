/*
 * Lists account report rows, one for each index of five parallel string arrays, and gives the last
 * row a white background. The row count comes from Accs, so each other array must be at least that
 * long. getView inflates a fresh acc_rep_list row on every call and fills its five text views from
 * the same index.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

public class CustomAccountRepAdapter extends BaseAdapter {

	/**
	 * Accs, Curs, debits, credits and balances are all read at the same position for each row.
	 */
	String[] Accs;
	String[] Curs;
	String[] debits;
	String[] credits;
	String[] balances;
	Context context;
	/**
	 * Held per adapter, an inflater from its own context.
	 */
	private LayoutInflater inflater = null;

	public CustomAccountRepAdapter(Activity context, String[] Accs,
			String[] Curs, String[] debits, String[] credits,
			String[] balances) {
		this.Accs = Accs;
		this.Curs = Curs;
		this.debits = debits;
		this.credits = credits;
		this.balances  =balances;
		this.context = context;
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// Only Accs sets the count; for example, 4 accounts give 4 rows, which read index 0 to 3
		// of every array.
		return Accs.length;
	}

	@Override
	public Object getItem(int position) {
		// The position itself serves as the item, matching getItemId.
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
		// convertView is not used, so every call builds a new row.
		rowview = inflater.inflate(R.layout.acc_rep_list, null);
		holder.tvAcc = (TextView) rowview.findViewById(R.id.textAcc);
		// the last row gets a white background
		if (position == Accs.length - 1) {
			holder.tvAcc.setBackgroundColor(Color.WHITE);
		}
		holder.tvCur = (TextView) rowview.findViewById(R.id.textCur);
		// This check uses Curs.length while the others use Accs.length; they mark the same row
		// only when both arrays have the same length.
		if (position == Curs.length - 1) {
			holder.tvCur.setBackgroundColor(Color.WHITE);
		}
		holder.tvDebit = (TextView) rowview.findViewById(R.id.textdebit);
		if (position == Accs.length - 1) {
			holder.tvDebit.setBackgroundColor(Color.WHITE);
		}
		holder.tvCredit = (TextView) rowview.findViewById(R.id.textcredit);
		if (position == Accs.length - 1) {
			holder.tvCredit.setBackgroundColor(Color.WHITE);
		}
		holder.tvBalance = (TextView) rowview.findViewById(R.id.textbalance);
		if (position == Accs.length - 1) {
			holder.tvBalance.setBackgroundColor(Color.WHITE);
		}

		holder.tvAcc.setText(Accs[position]);
		holder.tvCur.setText(Curs[position]);
		holder.tvDebit.setText(debits[position]);
		holder.tvCredit.setText(credits[position]);
		holder.tvBalance.setText(balances[position]);

		return rowview;
	}

	/**
	 * Filled on each call and not stored as a tag, so it only groups the row's views inside
	 * getView.
	 */
	public class Holder {
		TextView tvAcc,tvCur,tvDebit,tvCredit,tvBalance;
	}
}
