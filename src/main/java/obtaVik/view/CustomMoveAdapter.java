/*
 * Shows a list of money movements, one per index across parallel arrays for id, name, date,
 * totals, credits, optional original amounts, currency, status and pay type. The constructor sorts
 * all the arrays together by date, newest first. The last two entries stay in place. getView then
 * builds each row by reading every array at the row position. It colours the row from its status
 * string. changeDatesFormat can later rewrite the dates into day/month/year form.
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

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CustomMoveAdapter extends BaseAdapter {
	/**
	 * Index i in every one of these arrays describes the same movement; SortArrays keeps them
	 * aligned by swapping the same two indices in all of them.
	 */
	String[] IDs;
	String[] names;
	String[] dates;
	String[] totals;
	String[] credits;
	String[] orgtotals;
	String[] orgcredits;
	String[] curs;
	String[] status;
	/**
	 * getView unboxes each element when comparing it with 0 and 1, so a null entry throws a
	 * NullPointerException.
	 */
	Integer[] payTypes;
	Context context;
	/**
	 * Shared across instances; each new adapter replaces it with an inflater from its own context.
	 */
	private static LayoutInflater inflater = null;

	/**
	 * The fields point at the caller's arrays, so the sort performed here reorders the caller's
	 * arrays too. A null morgTotal or morgCredit leaves that field null. morgCur must be non-null
	 * because SortArrays swaps it without a check.
	 */
	public CustomMoveAdapter(MovementActivity movementActivity, String[] mIDs,
			String[] mNames, String[] mDate, String[] mTotal, String[] mCredit, String[] morgTotal, String[] morgCredit, String[] morgCur,
			String[] mStatus, Integer[] mPayType) {
		IDs = mIDs;
		names = mNames;
		dates = mDate;
		totals = mTotal;
		credits = mCredit;

		if(morgTotal!=null)
			orgtotals = morgTotal;
		if(morgCredit!=null)
			orgcredits = morgCredit;
		curs = morgCur;
		status = mStatus;
		payTypes = mPayType;
		SortArrays();
		context = movementActivity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * names must be non-null; unlike the inventory adapter there is no empty fallback.
	 */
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
		TextView tvName;
		TextView tvDate;
		TextView tvTotal;
		TextView tvCredit;
		TextView tvorgTotal;
		TextView tvorgCredit;
		TextView tvCur;
		TextView tvPayType;
		TextView tvStatus;

	}
	/**
	 * Inflates a new move_list row on each call without reusing convertView, then fills every cell
	 * from the arrays at this position.
	 */
	@SuppressWarnings("deprecation")
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.move_list, null);

		holder.tvName = (TextView) rowView.findViewById(R.id.move_name);
		holder.tvName.setText(names[position]);

		holder.tvDate = (TextView) rowView.findViewById(R.id.move_date);
		holder.tvDate.setText(dates[position]);

		holder.tvTotal = (TextView) rowView.findViewById(R.id.move_total);
		holder.tvTotal.setText(totals[position]);

		holder.tvCredit = (TextView) rowView.findViewById(R.id.move_credit);
		holder.tvCredit.setText(credits[position]);

		// Only orgtotals is tested, yet both original columns are read, so orgcredits must be
		// supplied whenever orgtotals is.
		if(orgtotals!=null)
		{
			holder.tvorgTotal = (TextView) rowView.findViewById(R.id.move_orgtotal);
			holder.tvorgTotal.setText(orgtotals[position]);

			holder.tvorgCredit = (TextView) rowView.findViewById(R.id.move_orgcredit);
			holder.tvorgCredit.setText(orgcredits[position]);
		}else
		{
			holder.tvorgTotal = (TextView) rowView.findViewById(R.id.move_orgtotal);
			holder.tvorgTotal.setText("");
			holder.tvorgTotal.setWidth(1);
			holder.tvorgCredit = (TextView) rowView.findViewById(R.id.move_orgcredit);
			holder.tvorgCredit.setText("");
			holder.tvorgCredit.setWidth(1);
		}
		holder.tvCur = (TextView) rowView.findViewById(R.id.move_cur);
		holder.tvCur.setText(curs[position]);

		holder.tvPayType = (TextView) rowView.findViewById(R.id.move_type);
		// Pay type 0 shows the cash label and 1 the credit label; any other value leaves the cell
		// blank.
		if (payTypes[position] == 0) {
			holder.tvPayType.setText(context.getResources().getString(
					R.string.move_type_cash));
		} else if (payTypes[position] == 1) {
			holder.tvPayType.setText(context.getResources().getString(
					R.string.move_type_credit));
		} else {
			holder.tvPayType.setText("");
		}
		holder.tvStatus = (TextView) rowView.findViewById(R.id.move_flag);
		holder.tvStatus.setText(status[position]);

		// Each status entry must be non-null. "Not Sent" gives all nine cells the back1
		// background, while other values except "1" keep the layout's backgrounds.
		if(status[position].equals("Not Sent"))
		{
			holder.tvStatus.setBackgroundResource(R.drawable.back1);
			holder.tvName.setBackgroundResource(R.drawable.back1);
			holder.tvDate.setBackgroundResource(R.drawable.back1);
			holder.tvTotal.setBackgroundResource(R.drawable.back1);
			holder.tvCredit.setBackgroundResource(R.drawable.back1);
			holder.tvorgTotal.setBackgroundResource(R.drawable.back1);
			holder.tvorgCredit.setBackgroundResource(R.drawable.back1);
			holder.tvCur.setBackgroundResource(R.drawable.back1);
			holder.tvPayType.setBackgroundResource(R.drawable.back1);
		}else if(status[position].equals("1"))
		{
			// For status "1" the status text is cleared. The final array entry gets a white
			// background; every other row gets the #ffccaa tint.
			if(position==(status.length-1))
			{
				holder.tvStatus.setText("");
				holder.tvStatus.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvName.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvDate.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvTotal.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvCredit.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvorgTotal.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvorgCredit.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvCur.setBackgroundColor(Color.parseColor("#ffffff"));
				holder.tvPayType.setBackgroundColor(Color.parseColor("#ffffff"));
			}
			else
			{
				context.getResources().getDrawable(R.drawable.back2);
				holder.tvStatus.setText("");
				holder.tvStatus.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvName.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvDate.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvTotal.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvCredit.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvorgTotal.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvorgCredit.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvCur.setBackgroundColor(Color.parseColor("#ffccaa"));
				holder.tvPayType.setBackgroundColor(Color.parseColor("#ffccaa"));
			}
		}

		return rowView;
	}

	/**
	 * Rewrites every date except the last two into dd/MM/yyyy. It tries strict day-first parsing,
	 * then year-first. A value that fails both formats becomes the current date, because date1
	 * starts as new Date().
	 */
	public void changeDatesFormat() {
		for (int x = 0; x < dates.length - 2; x++) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy",
					Locale.ENGLISH);
			SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy/MM/dd",
					Locale.ENGLISH);
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"dd/MM/yyyy", Locale.ENGLISH);
			Date date1 = new Date();
			// Only the day-first parser is strict; the year-first fallback keeps the lenient
			// default, so out-of-range fields roll over instead of failing.
			sdf.setLenient(false);
			try {
				date1 = sdf.parse(dates[x]);
			} catch (Exception e) {
				try {
					date1 = sdf1.parse(dates[x]);
				} catch (Exception e1) {

				}
			}
			dates[x] = simpleDateFormat.format(date1);
		}
	}

	/**
	 * Orders newest first: whenever entry i is earlier than entry j+1, every parallel array swaps
	 * those two indices. j+1 reaches at most length-3, so the last two entries (the totals and the
	 * blank row) are never moved. A date that fails to parse counts as the current time.
	 */
	public void SortArrays() {

		// Exchange sort: for each i, it compares entry i with entries i+1 through length-3, so i
		// ends holding the latest of that range. For example, take five entries with days 1, 3, 2
		// first: i=0 swaps with index 1, giving 3,1,2. i=0 then keeps 3 against 2. i=1 swaps 1 and
		// 2, giving 3,2,1.
		for (int i = 0; i < dates.length - 2; i++) {
			for (int j = i; j < dates.length - 3; j++) {
				// This parser uses the default locale and is lenient, unlike the strict day-first
				// parser in changeDatesFormat.
				SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
				Date date1 = new Date();
				Date date2 = new Date();
				try {
					date1 = sdf.parse(dates[i]);
				} catch (Exception e) {
				}
				try {
					date2 = sdf.parse(dates[j + 1]);
				} catch (Exception e) {
				}
				if (date1.before(date2)) {
					String temp = dates[j + 1];
					dates[j + 1] = dates[i];
					dates[i] = temp;

					String temp1 = IDs[j + 1];
					IDs[j + 1] = IDs[i];
					IDs[i] = temp1;

					String temp2 = names[j + 1];
					names[j + 1] = names[i];
					names[i] = temp2;

					String temp3 = totals[j + 1];
					totals[j + 1] = totals[i];
					totals[i] = temp3;

					String temp4 = credits[j + 1];
					credits[j + 1] = credits[i];
					credits[i] = temp4;

					// Only the two original-amount arrays are null-checked here; every other array
					// must be non-null.
					if(orgtotals!=null)
					{
						String temp5 = orgtotals[j + 1];
						orgtotals[j + 1] = orgtotals[i];
						orgtotals[i] = temp5;
					}

					if(orgcredits!=null)
					{
						String temp6 = orgcredits[j + 1];
						orgcredits[j + 1] = orgcredits[i];
						orgcredits[i] = temp6;
					}

					String temp67 = curs[j + 1];
					curs[j + 1] = curs[i];
					curs[i] = temp67;

					String temp7 = status[j + 1];
					status[j + 1] = status[i];
					status[i] = temp7;

					Integer temp8 = payTypes[j + 1];
					payTypes[j + 1] = payTypes[i];
					payTypes[i] = temp8;
				}
			}
		}
	}
}
