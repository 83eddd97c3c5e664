/*
 * Feeds a list with one row per entry of five parallel string arrays, shown as name, unit, target,
 * reached and percent columns. The constructor keeps the arrays and sets the layout inflater.
 * getCount takes the row count from MatName_arr. getView inflates a new target_rep_list row on
 * each call, fills its five text views from the arrays at the same index and whitens the final
 * row.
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

public class CustomTargetRepAdapter extends BaseAdapter {
	
	/**
	 * Parallel arrays read at the same index. MatName_arr sets the row count, so each of the
	 * others needs at least that many entries, or getView throws ArrayIndexOutOfBoundsException.
	 */
	String[] MatName_arr  ;      
	String[] MatUnit_arr    ;    
	String[] Target_arr ;                  
	String[] Reached_arr        ;             
	String[] Percent_arr   ;      

	Context context;
    /**
     * Static, so every adapter of this class shares one inflater, and each new construction
     * replaces it.
     */
    private static LayoutInflater inflater = null;
     
    public CustomTargetRepAdapter(Activity mainActivity, String[] MatName_arr, String[] MatUnit_arr, String[] Target_arr,
    								String[] Reached_arr ,String[] Percent_arr) 
    {
    
    	this.MatName_arr=MatName_arr;      
    	this.MatUnit_arr=MatUnit_arr;    
    	this.Target_arr=Target_arr;                  
    	this.Reached_arr=Reached_arr;              
    	this.Percent_arr=Percent_arr;
        context=mainActivity;

       
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

   
    
    public class Holder
    {
        TextView textMat    ;
        TextView textUnit   ;
        TextView textTarget ;
        TextView textAcheivd  ;
        TextView textPercent  ;
        
         
    }

	@Override
	public int getCount() {
		
		return MatName_arr.length;
	}

	@Override
	public Object getItem(int position) {
		
		// Returns the boxed position rather than the row's strings, so callers get back the index
		// they passed in.
		return position;
	}

	@Override
	public long getItemId(int position) {
		
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		Holder holder= new Holder();
        View rowView;
         
        rowView = inflater.inflate(R.layout.target_rep_list, null);
        // the last row (totals) gets a white background
        holder.textMat=(TextView) rowView.findViewById(R.id.textMat);
        // With 6 names only position 5 matches, and with a single entry row 0 is the white one.
        if(position==MatName_arr.length-1){
        	holder.textMat.setBackgroundColor(Color.WHITE);
        }
        holder.textUnit=(TextView) rowView.findViewById(R.id.textUnit);
        if(position==MatName_arr.length-1){
        	holder.textUnit.setBackgroundColor(Color.WHITE);
        }
        holder.textTarget=(TextView) rowView.findViewById(R.id.textTarget);
        if(position==MatName_arr.length-1){
        	holder.textTarget.setBackgroundColor(Color.WHITE);
        }      
        holder.textAcheivd=(TextView) rowView.findViewById(R.id.textAcheivd);
        if(position==MatName_arr.length-1){
        	holder.textAcheivd.setBackgroundColor(Color.WHITE);
        }
        holder.textPercent=(TextView) rowView.findViewById(R.id.textPercent);
        if(position==MatName_arr.length-1){
        	holder.textPercent.setBackgroundColor(Color.WHITE);
        }
        
      

        holder.textMat.setText(MatName_arr[position]);
        holder.textUnit.setText(MatUnit_arr[position]);
        holder.textTarget.setText(Target_arr[position]);
        holder.textAcheivd.setText(Reached_arr[position]);
        holder.textPercent.setText(Percent_arr[position]);
      
	
        
        return rowView;
	}

}
