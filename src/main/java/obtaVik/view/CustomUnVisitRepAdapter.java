/*
 * Backs a three-column list of name, path and phone, built from parallel string arrays with one
 * row per entry of names. getView inflates a fresh unvisit_rep_list row on each call, fills it
 * from the arrays at the given position and paints the final row's cells white. The constructor
 * must run first because it sets the shared inflater.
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

public class CustomUnVisitRepAdapter extends BaseAdapter {
	/**
	 * Parallel arrays: paths and phones need at least names.length entries, because getView
	 * indexes all three with the same position.
	 */
	String[] names; 
	String[] paths;
	String[] phones;
	Context context;
    private static LayoutInflater inflater = null;
     
    public CustomUnVisitRepAdapter(VisitRepActivity mainActivity, String[] names, String[] paths, String[] phones) 
    {
        this.names=names;
        this.paths=paths;
        this.phones=phones;
        context=mainActivity;

       
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

   
    
    public class Holder
    {
        TextView tvName; 
        TextView tvPath   ;
        TextView tvPhone  ;
        
    }

	@Override
	public int getCount() {
		
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the index itself, not the row data.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		// The holder is local and never attached to the row view, so it only groups the three
		// lookups for this call.
		Holder holder= new Holder();
        View rowView;
         
        rowView = inflater.inflate(R.layout.unvisit_rep_list, null);
        // the last row gets a white background
        holder.tvName=(TextView) rowView.findViewById(R.id.textcust);
        if(position==names.length-1){
        	holder.tvName.setBackgroundColor(Color.WHITE);
        }  
        holder.tvPath=(TextView) rowView.findViewById(R.id.textpath);
        if(position==names.length-1){
        	holder.tvPath.setBackgroundColor(Color.WHITE);
        }    
        holder.tvPhone=(TextView) rowView.findViewById(R.id.textphone);
        if(position==names.length-1){
        	holder.tvPhone.setBackgroundColor(Color.WHITE);
        }      
        
        
        holder.tvName.setText(names[position]);
        holder.tvPath.setText(paths[position]);
        holder.tvPhone.setText(phones[position]);
        
	
        
        return rowView;
	}

}
