/*
 * Renders inventory rows from parallel string arrays: one item name per row, plus up to five
 * unit/label column pairs that are each shown or collapsed depending on whether that pair's array
 * was supplied. The host activity supplies the arrays and the context through the constructor.
 * getView reads every array at the row position. For each unit pair, getView fills the pair's own
 * name label and blanks the other four name labels. Unit columns whose array is null are emptied
 * and shrunk to one pixel wide.
 */
package obtaVik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

public class CustomInventoryAdapter extends BaseAdapter {
	/**
	 * Row source: getCount returns its length, so a null array gives an empty list, and every
	 * non-null unit array must be at least as long.
	 */
	String[] names;
	/**
	 * Pairs run unitsK with unitNamesK; when unitsK is non-null, getView also reads unitNamesK at
	 * the same index, so it must be non-null and just as long.
	 */
	String[] units1;
	String[] unitNames1;
	String[] units2;
	String[] unitNames2;
	String[] units3;
	String[] unitNames3;
	String[] units4;
	String[] unitNames4;
	String[] units5;
	String[] unitNames5;
	
	Context context;
	/**
	 * Static, so every instance shares one inflater; each constructor call replaces it with one
	 * obtained from the newest context.
	 */
	private static LayoutInflater inflater = null;

	public CustomInventoryAdapter(String[] names2, String[] u1, String[] un1,String[] u2, String[] un2,String[] u3, String[] un3,String[] u4, String[] un4,String[] u5, String[] un5, ShowQuantityActivity vmpc) {
		names = names2;
		units1=u1;
		unitNames1=un1;
		units2=u2;
		unitNames2=un2;
		units3=u3;
		unitNames3=un3;
		units4=u4;
		unitNames4=un4;
		units5=u5;
		unitNames5=un5;
		context = vmpc;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		if(names!=null)
			return names.length;
		else
			return 0;
	}

	/**
	 * Returns the boxed position itself rather than row data, as getItemId does.
	 */
	public Object getItem(int position) {

		return position;
	}

	public long getItemId(int position) {

		return position;
	}


	public class Holder {
		TextView tvUnit1;
		TextView tvName;
		TextView tvName1;
		TextView tvName2;
		TextView tvName3;
		TextView tvName4;
		TextView tvUnit2;
		TextView tvUnit3;
		TextView tvUnit4;
		TextView tvName5;
		TextView tvUnit5;

	}

	/**
	 * Inflates a new row on every call and ignores convertView, so no label text or width from an
	 * earlier row can carry over.
	 */
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder = new Holder();
		View rowView;

		rowView = inflater.inflate(R.layout.inv_list, null);
		holder.tvName = (TextView) rowView.findViewById(R.id.inv_name);
			// A null name leaves whatever text the layout defines for that label.
			if(names[position] != null){
				holder.tvName.setText(names[position]);
		}
		// With all five pairs present, every name label starts blank and zero-width; the blocks
		// below then refill them one at a time.
		if(units1!=null && units2!=null && units3!=null && units4!=null && units5!=null)	
		{			
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText("");			
			holder.tvName1.setWidth(0);
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText("");
			holder.tvName2.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText("");
			holder.tvName3.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText("");
			holder.tvName4.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText("");
			holder.tvName5.setWidth(0);
			
		}
		// Each pair block follows the same pattern: it collapses the other four name labels, then
		// fills its own name and unit labels. Later blocks therefore win. With units1 and units3
		// non-null, block 1 fills name1 and unit1, then block 3 blanks name1 and fills name3 and
		// unit3. The result shows unit1 and unit3 but only the name3 label.
		if (units1 != null) {
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText("");
			holder.tvName2.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText("");
			holder.tvName3.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText("");
			holder.tvName4.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText("");
			holder.tvName5.setWidth(0);
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText(unitNames1[position]);
			holder.tvUnit1 = (TextView) rowView.findViewById(R.id.inv_unit1);
			holder.tvUnit1.setText(units1[position]);
			}
		else {
			// A missing pair keeps its unit column in the layout but shrinks it to one pixel wide
			// with no text.
			holder.tvUnit1= (TextView) rowView.findViewById(R.id.inv_unit1);
			holder.tvUnit1.setText("");
			holder.tvUnit1.setWidth(1);			
		}
		if (units2 != null) {
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText("");
			holder.tvName1.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText("");
			holder.tvName3.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText("");
			holder.tvName4.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText("");
			holder.tvName5.setWidth(0);
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText(unitNames2[position]);
			holder.tvUnit2 = (TextView) rowView.findViewById(R.id.inv_unit2);
			holder.tvUnit2.setText(units2[position]);
			}
		else {
			holder.tvUnit2= (TextView) rowView.findViewById(R.id.inv_unit2);
			holder.tvUnit2.setText("");
			holder.tvUnit2.setWidth(1);			
		}
		if (units3 != null) {
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText("");
			holder.tvName2.setWidth(0);
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText("");
			holder.tvName1.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText("");
			holder.tvName4.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText("");
			holder.tvName5.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText(unitNames3[position]);
			holder.tvUnit3 = (TextView) rowView.findViewById(R.id.inv_unit3);
			holder.tvUnit3.setText(units3[position]);
			}
		else {
			holder.tvUnit3= (TextView) rowView.findViewById(R.id.inv_unit3);
			holder.tvUnit3.setText("");
			holder.tvUnit3.setWidth(1);			
		}
		if (units4 != null) {
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText("");
			holder.tvName2.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText("");
			holder.tvName3.setWidth(0);
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText("");
			holder.tvName1.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText("");
			holder.tvName5.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText(unitNames4[position]);
			holder.tvUnit4 = (TextView) rowView.findViewById(R.id.inv_unit4);
			holder.tvUnit4.setText(units4[position]);
			}
		else {
			holder.tvUnit4= (TextView) rowView.findViewById(R.id.inv_unit4);
			holder.tvUnit4.setText("");
			holder.tvUnit4.setWidth(1);			
		}
		// As the last block, it decides the name labels whenever units5 is non-null: only name5
		// keeps text.
		if (units5 != null) {
			holder.tvName2 = (TextView) rowView.findViewById(R.id.inv_name2);
			holder.tvName2.setText("");
			holder.tvName2.setWidth(0);
			holder.tvName3 = (TextView) rowView.findViewById(R.id.inv_name3);
			holder.tvName3.setText("");
			holder.tvName3.setWidth(0);
			holder.tvName4 = (TextView) rowView.findViewById(R.id.inv_name4);
			holder.tvName4.setText("");
			holder.tvName4.setWidth(0);
			holder.tvName1 = (TextView) rowView.findViewById(R.id.inv_name1);
			holder.tvName1.setText("");
			holder.tvName1.setWidth(0);
			holder.tvName5 = (TextView) rowView.findViewById(R.id.inv_name5);
			holder.tvName5.setText(unitNames5[position]);
			holder.tvUnit5 = (TextView) rowView.findViewById(R.id.inv_unit5);
			holder.tvUnit5.setText(units5[position]);
			}
		else {
			holder.tvUnit5= (TextView) rowView.findViewById(R.id.inv_unit5);
			holder.tvUnit5.setText("");
			holder.tvUnit5.setWidth(1);			
		}
		
		return rowView;
	}

}
