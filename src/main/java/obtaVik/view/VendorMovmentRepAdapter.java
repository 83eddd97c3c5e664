/*
 * Adapter that shows the report's four parallel string columns as rows of vendor_rep_list. The row
 * count comes from the type array, and every getView call reads the same position from all four
 * arrays, so the other three must be at least as long. Backgrounds are chosen by distance from the
 * end: the last row is white and the fourth from last uses back2.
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

public class VendorMovmentRepAdapter extends BaseAdapter
{

	Context			context;
	String	[]		Type;
	String	[]		Date;
	String	[]		Customer;
	String	[]		Value;
	
	
	
	
	/**
	 * This field is static, so each new adapter's constructor replaces it and all instances share
	 * it.
	 */
	private static LayoutInflater inflater = null;

	public VendorMovmentRepAdapter(
			VendorMovmentRepActivity visitationReportsActivity,
			String[] type,
			String[] date,
			String[] customer, String[] cost)

			{
		this.Type = type;
		this.Date = date;
		this.Customer = customer;
		this.Value = cost;
		context = visitationReportsActivity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			}

	public int getCount()
	{
		return Type.length;
	}

	/**
	 * getItem returns the position itself, since rows are drawn from the arrays in getView, not
	 * from this value.
	 */
	public Object getItem(int arg0)
	{
		return arg0;
	}

	public long getItemId(int arg0)
	{
		return arg0;
	}
	 @Override
	    public View getView(int pos, View convertView, ViewGroup parent)
	    {
	        // A fresh row is inflated on every call and convertView is not reused, so background
	        // settings never carry over from a recycled row. Rows that are not styled keep the
	        // layout's own backgrounds.
	        final Holder holder = new Holder();
	        convertView = inflater.inflate(R.layout.vendor_rep_list, null);
	        holder.tvType = (TextView) convertView.findViewById(R.id.typeVen);
	        // With the six summary rows built by VendorMovmentRepActivity, the last position is
	        // the blank row and length minus 4 is the returns row.
	        if (pos == Type.length - 1)
	        {
	            holder.tvType.setBackgroundColor(Color.WHITE);
	        }
	         else if (pos == Type.length - 4)
	        {
	            holder.tvType.setBackgroundResource(R.drawable.back2);
	        }
	        holder.tvDate = (TextView) convertView.findViewById(R.id.dateVen);
	        if (pos == Type.length - 1)
	        {
	            holder.tvDate.setBackgroundColor(Color.WHITE);
	        }
	         else if (pos == Type.length - 4)
	        {
	            holder.tvDate.setBackgroundResource(R.drawable.back2);
	        }
	        holder.tvCustomer = (TextView) convertView.findViewById(R.id.custVen);
	        if (pos == Type.length - 1)
	        {
	            holder.tvCustomer.setBackgroundColor(Color.WHITE);
	        }

	         else if (pos == Type.length - 4)
	        {
	            holder.tvCustomer.setBackgroundResource(R.drawable.back2);
	        }

	        holder.tvValue = (TextView) convertView.findViewById(R.id.valueVen);
	        if (pos == Type.length - 1)
	        {
	            holder.tvValue.setBackgroundColor(Color.WHITE);
	        } else if (pos == Type.length - 4)
	        {
	            holder.tvValue.setBackgroundResource(R.drawable.back2);
	        }
	        final float scale = context.getResources()
	        		.getDisplayMetrics().density;
	        
	        // All four columns read the same position, so a row lines up only if the arrays were
	        // filled index by index together.
	        holder.tvType.setText(Type[pos]);
	        holder.tvDate.setText(Date[pos]);
	        holder.tvCustomer.setText(Customer[pos]);
	        holder.tvValue.setText(Value[pos]);
	       
	        
	      
	        return convertView;
	    }

	    public class Holder
	    {
	        TextView tvType;
	        TextView tvDate;
	        TextView tvCustomer;
	        TextView tvValue;
	        

	    }
	
}
