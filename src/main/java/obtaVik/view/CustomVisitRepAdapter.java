/*
 * Shows a report table whose rows come from eight parallel string arrays: name, path, date and
 * notes columns, followed by four columns from the move_ arrays. The names array sets the row
 * count, and every other array is read at the same position, so each must be at least that long.
 * getView inflates a new visit_rep_list row per call and picks a background for two marked rows
 * counted from the end. It then sets the notes width from screen density and fills all eight text
 * views.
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

public class CustomVisitRepAdapter extends BaseAdapter {
	String[] names; 
	String[] paths;
	String[] dates;
	String[] notes;

	/**
	 * Second set of parallel arrays, indexed like names and shown in the move_ text views.
	 */
	String[] move_names;
	String[] move_orgtotals;
	String[] move_orgcredits;
	String[] move_flags;
	
	Context context;
    /**
     * Static and shared by all instances, and each constructor overwrites it, so getView depends
     * on a constructor having run.
     */
    private static LayoutInflater inflater = null;
     
    public CustomVisitRepAdapter(VisitRepActivity mainActivity, String[] names, String[] paths, String[] dates,String[] notes,
    		String[] move_names,String[] move_orgtotals,String[] move_orgcredits, String[] move_flags) 
    {
        this.names=names;
        this.paths=paths;
        this.dates=dates;
        this.notes=notes;
        this.move_names=move_names;
        this.move_orgtotals=move_orgtotals;
        this.move_orgcredits=move_orgcredits;
        this.move_flags=move_flags;
        context=mainActivity;

       
        inflater = ( LayoutInflater )context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

   
    
    /**
     * Groups the eight looked-up text views for one getView call; a new one is made each time.
     */
    public class Holder
    {
        TextView tvName; 
        TextView tvPath   ;
        TextView tvDate  ;
        TextView tvNote  ;
        
        TextView tvmove_name;
    	TextView tvmove_orgtotal;
    	TextView tvmove_orgcredit;
    	TextView tvmove_flag;
        
    }

	@Override
	public int getCount() {
		
		return names.length;
	}

	@Override
	public Object getItem(int position) {
		
		// The boxed position is returned in place of row data, matching getItemId.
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
         
        rowView = inflater.inflate(R.layout.visit_rep_list, null);
        // the last row is white, the fourth from last uses the back2 drawable
        holder.tvName=(TextView) rowView.findViewById(R.id.textcust);
        // Rows are counted from the end: with 10 names, position 9 gets white and position 6 gets
        // the back2 drawable. With fewer than 4 names, length-4 is negative and no row takes
        // back2, and with exactly 1 name, row 0 is white.
        if(position==names.length-1){
        	holder.tvName.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvName.setBackgroundResource(R.drawable.back2);
        } 
        
        holder.tvPath=(TextView) rowView.findViewById(R.id.textpath);
        if(position==names.length-1){
        	holder.tvPath.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvPath.setBackgroundResource(R.drawable.back2);
        }
        
        
          
        holder.tvDate=(TextView) rowView.findViewById(R.id.textdate);
        if(position==names.length-1){
        	holder.tvDate.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvDate.setBackgroundResource(R.drawable.back2);
        }      
        
        holder.tvNote=(TextView) rowView.findViewById(R.id.textnotes);
        if(position==names.length-1){
        	holder.tvNote.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvNote.setBackgroundResource(R.drawable.back2);
        }   
              
        
        
        holder.tvmove_name=(TextView) rowView.findViewById(R.id.move_name);
        if(position==names.length-1){
        	holder.tvmove_name.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvmove_name.setBackgroundResource(R.drawable.back2);
        }   
        
        holder.tvmove_orgtotal=(TextView) rowView.findViewById(R.id.move_orgtotal);
        if(position==names.length-1){
        	holder.tvmove_orgtotal.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvmove_orgtotal.setBackgroundResource(R.drawable.back2);
        }   
        
        holder.tvmove_orgcredit=(TextView) rowView.findViewById(R.id.move_orgcredit);
        if(position==names.length-1){
        	holder.tvmove_orgcredit.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvmove_orgcredit.setBackgroundResource(R.drawable.back2);
        }   
        
        holder.tvmove_flag=(TextView) rowView.findViewById(R.id.move_flag);
        if(position==names.length-1){
        	holder.tvmove_flag.setBackgroundColor(Color.WHITE);
        }else if(position==names.length-4){
        	holder.tvmove_flag.setBackgroundResource(R.drawable.back2);
        }   
        
        
        
        
        
        
        // Density converts dp to pixels for the notes width set below. Adding 0.5 before the int
        // cast rounds to the nearest pixel, so at density 1.5 the width is 200*1.5+0.5 = 300.5,
        // truncated to 300, and at 2.0 it is 400.
        float dp =context.getResources().getDisplayMetrics().density;
        
        
        holder.tvName.setText(names[position]);
        holder.tvPath.setText(paths[position]);
        holder.tvDate.setText(dates[position]);
        holder.tvNote.setText(notes[position]);
        // notes column is 200dp wide
        holder.tvNote.setWidth((int)(200*dp+0.5f));
        
        // The move_ arrays are read at the same position, so a shorter one throws
        // ArrayIndexOutOfBoundsException for the later rows.
        holder.tvmove_name.setText(move_names[position]);
        holder.tvmove_orgtotal.setText(move_orgtotals[position]);
        holder.tvmove_orgcredit.setText(move_orgcredits[position]);
        holder.tvmove_flag.setText(move_flags[position]);
        
	
        
        return rowView;
	}

}
