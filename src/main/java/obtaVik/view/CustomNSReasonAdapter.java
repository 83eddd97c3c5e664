/*
 * Shows a list of checkboxes, each labelled with one string from the given list, in the order of
 * that list. Each row's checkbox is kept in a ViewHolder stored as the view tag. When the list
 * hands back a recycled view, getView reuses that checkbox instead of looking it up again.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;

import com.obtavik.R;

import java.util.ArrayList;

public class CustomNSReasonAdapter extends BaseAdapter {
	Context ctx = null;
	ArrayList<String> listarray = null;
	private LayoutInflater mInflater = null;

	public CustomNSReasonAdapter(Activity context, ArrayList<String> objects) 
	{
	    ctx = context;
	    mInflater = context.getLayoutInflater();
	    this.listarray = objects;
	 }

	@Override
	public int getCount() {
		return listarray.size();
	}

	  /**
	   * Neither item lookup returns row data: getItem gives null and getItemId gives 0 for every
	   * position.
	   */
	  @Override
	  public Object getItem(int position) 
	  {
	      return null;
	  }

	  @Override
	   public long getItemId(int position) 
	  {
	      return 0;
	  }

	  @Override
	   public View getView(int position, View convertView, ViewGroup parent) 
	  {
	      ViewHolder holder;
	      // A new row is inflated only when there is no recycled view; otherwise only the label
	      // text changes.
	      if (convertView == null) 
	      {
	          holder = new ViewHolder();
	          convertView = mInflater.inflate(R.layout.ns_reason_list, null);

	          holder.titlename = (CheckBox) convertView.findViewById(R.id.check_reason);
	          convertView.setTag(holder);
	      } 
	      else 
	      {
	          // view already defined, retrieve view holder
	          holder = (ViewHolder) convertView.getTag();
	      }

	      String titleName = listarray.get(position);

	      holder.titlename.setText(titleName);

	      return convertView;
	  }

		private static class ViewHolder 
		{
		 	CheckBox titlename;
		}
		
}
