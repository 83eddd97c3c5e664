/*
 * Renders customer rows for one path from parallel arrays, with tap-to-call on the mobile and
 * phone numbers, a visit button, a directions button and a long press that opens customer details.
 * The visit button cancels ViewCustActivity's static timer and then reads the user's area rule and
 * the customer's stored location through DatabaseController. It compares that location with the
 * GPSTracker fix, then either hands off to the activity's barcode lookup or saves visit state in
 * the default shared preferences and starts VisitActivity. The last row acts as a footer with
 * white cells, hidden buttons and an ignored long press.
 */
package obtaVik.view;

import PrinoLio.GPSTracker;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;

public class CustomCustomerAdapter extends BaseAdapter {

	String[] names;
	String[] IDs;
	String[] Accs;
	String[] AccIDs;
	String[] prefixs;
	String[] mobiles;
	String[] emails;
	String[] faxs;
	String[] phones;
	Context context;	
	/**
	 * Per-row value; above zero, the visit button shows the visitimgd drawable on its right.
	 */
	int[] visitedFlag;
	/**
	 * When true, the visit button passes the customer to the activity's barcode lookup instead of
	 * starting the visit here.
	 */
	boolean allowcustbarcode;
	String pathID;
	private static LayoutInflater inflater = null;
	private AlertDialog myalertDialog=null; 
	
	public CustomCustomerAdapter(ViewCustActivity mainActivity,String[] nam, String[] a,String[] aID,String[] ID,String[] p, String[] mob,String[] phn,String[] emil,String[] fa,String path,boolean allow) {
		names=nam;
		IDs=ID;
		Accs=a;
		AccIDs=aID;
		prefixs=p;
		mobiles=mob;
		phones=phn;
		emails=emil;
		faxs=fa;
		pathID=path;		
		context=mainActivity;
		inflater = (LayoutInflater)context.
				getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		allowcustbarcode=allow;
	}

	@Override
	public int getCount() {
		// Only names sets the count, while the footer test below uses IDs.length, so both arrays
		// need the same length.
		return names.length;
	}

	@Override
	public Object getItem(int position) {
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
		rowView= inflater.inflate(R.layout.customer_list, null);

		holder.tv=(TextView) rowView.findViewById(R.id.textcust);
		// The last index in IDs marks the footer row; each of its cells gets a white background.
		if(position==IDs.length-1){
			holder.tv.setBackgroundColor(Color.WHITE);
		}
		
		holder.tvAcc=(TextView) rowView.findViewById(R.id.textAcc);
		if(position==IDs.length-1){
			holder.tvAcc.setBackgroundColor(Color.WHITE);
		}
		holder.tvPrefix= (TextView) rowView.findViewById(R.id.textprefix);
		if(position==IDs.length-1){
			holder.tvPrefix.setBackgroundColor(Color.WHITE);
		}
		holder.tvmobileNum= (TextView) rowView.findViewById(R.id.textnum);
		if(position==IDs.length-1){
			holder.tvmobileNum.setBackgroundColor(Color.WHITE);
		}
		// Blue text marks the mobile number as tappable.
		holder.tvmobileNum.setTextColor(Color.BLUE);
		holder.tvmobileNum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
		// An empty number does nothing; otherwise ACTION_CALL dials straight away, which Android
		// allows only with the CALL_PHONE permission.
		if(!holder.tvmobileNum.getText().toString().equals("")){
		            Intent callIntent = new Intent(Intent.ACTION_CALL);
		            callIntent.setData(Uri.parse("tel:"+holder.tvmobileNum.getText().toString()));
		            context.startActivity(callIntent);
			
		}
			}
		});
		
		holder.tvPhone= (TextView) rowView.findViewById(R.id.textPhone);
		if(position==IDs.length-1){
			holder.tvPhone.setBackgroundColor(Color.WHITE);
		}
		
		holder.tvEmail= (TextView) rowView.findViewById(R.id.textEmail);
		if(position==IDs.length-1){
			holder.tvEmail.setBackgroundColor(Color.WHITE);
		}
		
		holder.tvFax= (TextView) rowView.findViewById(R.id.textFax);
		if(position==IDs.length-1){
			holder.tvFax.setBackgroundColor(Color.WHITE);
		}
		
		// A null phones array collapses the column to empty text at 1 pixel wide with no call
		// listener; emails and faxs below follow the same rule.
		if(phones==null){
			holder.tvPhone.setText("");
			holder.tvPhone.setWidth(1);
		}else{
			holder.tvPhone.setText(phones[position]);
			holder.tvPhone.setTextColor(Color.BLUE);
			holder.tvPhone.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View arg0) {
 					if(!holder.tvPhone.getText().toString().equals("")){
 			            Intent callIntent = new Intent(Intent.ACTION_CALL);
 			            callIntent.setData(Uri.parse("tel:"+holder.tvPhone.getText().toString()));
 			            context.startActivity(callIntent);
 			        	}
 					}
 			});
		}
		
		if(emails==null){
			holder.tvEmail.setText("");
			holder.tvEmail.setWidth(1);
		}else{
			holder.tvEmail.setText(emails[position]);

		}
		
		if(faxs==null){
			holder.tvFax.setText("");
			holder.tvFax.setWidth(1);
		}else{
			holder.tvFax.setText(faxs[position]);

		}
		
		holder.visitBtn=(Button) rowView.findViewById(R.id.bvisitBtn);		
		holder.dirBtn=(Button) rowView.findViewById(R.id.bdirBtn);
		
		holder.tv.setText(names[position]);
		holder.tvAcc.setText(Accs[position]);
		holder.tvPrefix.setText(prefixs[position]);
		holder.tvmobileNum.setText(mobiles[position]);
		// INVISIBLE keeps the footer's buttons taking space so its columns line up, though their
		// click listeners are still attached below.
		if(position==IDs.length-1){
			holder.visitBtn.setVisibility(View.INVISIBLE);
			holder.dirBtn.setVisibility(View.INVISIBLE);
			
		}

			if(visitedFlag[position]>0){
				Drawable img = context.getResources().getDrawable( R.drawable.visitimgd );
				holder.visitBtn.setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
			}
		
			holder.visitBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					// The timer is cancelled and cleared before any check, so it stays stopped
					// even when a later check returns early.
					if(ViewCustActivity.timer!=null){
						ViewCustActivity.timer.cancel();
						ViewCustActivity.timer=null;
					}
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
					String userID = sp.getString("unitID","");
					DatabaseController dbControl = DatabaseController.getInstance(context);
					// A zero from any of these reads means the area rule is off or the customer
					// has no stored location; the distance check runs only when all four values
					// and both GPS coordinates are nonzero.
					int allowInvisit = dbControl.getbVisitInAreaPriv(userID);
					float DistanseArea = dbControl.getDistanse(userID);
					float custlat = dbControl.getCustomerLocLat(IDs[position]);
					float custlng = dbControl.getCustomerLocLon(IDs[position]);
					GPSTracker Gps = new GPSTracker(context);
					if(allowInvisit!=0 &&
							DistanseArea!=0 &&
							custlat!=0 &&
							custlng!=0 &&
							Gps.getLatitude()!=0 &&
							Gps.getLongitude()!=0
							){
						// Only the coordinates of these locations matter; the empty provider name
						// plays no part in distanceTo.
						Location custloc = new Location("");
						custloc.setLatitude(custlng);
						custloc.setLongitude(custlat);
						
						Location curLoc = new Location("");
						curLoc.setLatitude(Gps.getLatitude());
						curLoc.setLongitude(Gps.getLongitude());
						
						float distanceInMeters = custloc.distanceTo(curLoc);
						// For example, with an area of 200 meters and a measured 350 meters, the
						// visit_out_area toast shows and the visit is refused.
						if(distanceInMeters > DistanseArea){
							Toast.makeText(context,R.string.visit_out_area,Toast.LENGTH_LONG).show();
							return;
						}
						
					}
					// Same rule active but no GPS fix (a zero coordinate): the visit is blocked
					// with a turn_gps prompt instead of being let through unchecked.
					if(allowInvisit!=0 &&
							DistanseArea!=0 &&
							custlat!=0 &&
							custlng!=0 &&
							(Gps.getLatitude()==0 ||
							Gps.getLongitude()==0)
							){
						Toast.makeText(context,R.string.turn_gps,Toast.LENGTH_LONG).show();
						return;
					}
					// The cast relies on the constructor taking a ViewCustActivity as the context.
					if(allowcustbarcode){
						((ViewCustActivity) context).FindCustByBarcode(IDs[position],AccIDs[position],pathID);
					}else{
					DatabaseController dCont= DatabaseController.getInstance(context);

					SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);
					int dailynum = dCont.getDailyVisitNum(userID);
					// Going over the limit only warns: with dailynum 3 and 4 recorded visits the
					// toast shows and the visit still starts.
					if(dailynum!=0){//warn when the daily number of visits is exceeded
						if(dCont.getVisitNum(AccIDs[position]).size()>dailynum){
							Toast.makeText(context,context.getString(R.string.vnum_exceed_msg),Toast.LENGTH_LONG).show();
						}
					}
					SharedPreferences.Editor editor = settings.edit();
					// The activity's static stage value is saved along with the account and a
					// cleared invoice flag before VisitActivity starts.
					editor.putInt("stage", ViewCustActivity.stage);
					editor.putBoolean("invoice_flag", false);
					editor.putString("accID",AccIDs[position]);
					editor.apply();
					SimpleDateFormat timeFormatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
					Date now = new Date();
					Intent i = new Intent(context,VisitActivity.class);
			 		i.putExtra("ID", IDs[position]);
			 		i.putExtra("accID", AccIDs[position]);
			 		i.putExtra("pathID", pathID);
			 		i.putExtra("BeginDate", timeFormatter.format(now).toString());
		            context.startActivity(i);
					}
				}

				
			});
			holder.dirBtn.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View arg0) {
					DatabaseController dbControl = DatabaseController.getInstance(context);
					float custlat = dbControl.getCustomerLocLat(IDs[position]);
					float custlng = dbControl.getCustomerLocLon(IDs[position]);
					GPSTracker Gps = new GPSTracker(context);
					// The phone's fix is checked first, so with no fix the turn_gps prompt shows
					// even when the customer has no stored location.
					if(Gps.getLatitude()!=0 && Gps.getLongitude()!=0){
							if(custlat!=0 && custlng!=0){
								//lat and lng = 0 means that the customer location aren't registered
								Intent ii = new Intent(context,DirectionActivity.class);
								ii.putExtra("ID", IDs[position]);
								context.startActivity(ii);
							}else{
								Toast.makeText(context,R.string.customer_gps_err,Toast.LENGTH_LONG).show();
							}
						
					}else{
						Toast.makeText(context,R.string.turn_gps,Toast.LENGTH_LONG).show();
					}
				}
			});

			
			rowView.setOnLongClickListener(new View.OnLongClickListener(){

				@Override
				public boolean onLongClick(View arg0) {
					// The footer row ignores long presses; both paths return false, so the long
					// press is never reported as consumed.
					if(position==IDs.length-1){
						return false;
					}
					Intent ii = new Intent(context,CustDetailActivity.class);
					ii.putExtra("ID", IDs[position]);
					ii.putExtra("pathID", pathID);
					context.startActivity(ii);
					return false;
				}
				
			});
			return rowView;
	}
	
	/**
	 * Holds one row's views for the listeners of a single getView call; it is rebuilt each time
	 * and not kept on the row.
	 */
	public class Holder
	{
		TextView tvAcc;
		TextView tv;
		TextView tvPrefix;
		TextView tvmobileNum;
		TextView tvPhone;
		TextView tvEmail;
		TextView tvFax;
		Button visitBtn;
		Button dirBtn;
		
	}

}
