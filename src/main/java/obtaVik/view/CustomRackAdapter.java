/*
 * Fills grid cells with text labels, one per string in the given array. When the language code is
 * "ar", each newly inflated cell's label is mirrored around the vertical axis. Cells handed back
 * for reuse keep that rotation and only get new text. The language code must be non-null, since
 * getView compares it with equals.
 */
package obtaVik.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obtavik.R;

public class CustomRackAdapter extends BaseAdapter  
{
      private Context context;
      private final String[] mobileValues;
    private String lang;

    public CustomRackAdapter(Context context, String[] mobileValues, String s) 
	 {
	   this.context = context;
	   this.mobileValues = mobileValues;
      lang=s;
     }


	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	 {
	        LayoutInflater inflater = (LayoutInflater) context
	            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 
	        View gridView;
	 
	        // A new view is inflated when needed. A recycled convertView is reused and its
	        // label is updated to the text for this position.
	        if (convertView == null) 
	        {
	            gridView = new View(context);

	            gridView = inflater.inflate(R.layout.racklayout, null);
          TextView textView=(TextView)gridView.findViewById(R.id.grid_item_label);

            // Rotating 180 degrees about the Y axis mirrors the label horizontally; it is applied
            // only when the cell is created.
            if(lang.equals("ar"))textView.setRotationY(180) ;
          // set value into textview
	            textView.setText(mobileValues[position]);

	            String mobile = mobileValues[position];
	 
	 
	  } else 
	 {
	            gridView = (View) convertView;
	            ((TextView)gridView.findViewById(R.id.grid_item_label)).setText(mobileValues[position]);
	        }
	 
	        return gridView;
	    }


	@Override
	public int getCount() {
  return mobileValues.length;
 }


	@Override
	public Object getItem(int arg0) {
  // Neither lookup returns cell data: getItem gives null and getItemId gives 0 for every position.
  return null;
 }


	@Override
	public long getItemId(int arg0) {
  return 0;
 }
}
