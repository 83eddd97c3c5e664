/*
 * Shows per-material targets against reached quantities, grouped by period, in a list. onCreate
 * first applies the saved language to the default locale and the resource configuration. It then
 * reads target records from the DatabaseController singleton and flattens them into five parallel
 * string columns, adding a period header row whenever the period changes. The columns get one
 * trailing blank row and are handed to CustomTargetRepAdapter for the ListView.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.UnitTargetRep;

public class UnitTargetActivity extends Activity
{
    DatabaseController db;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        SharedPreferences sp;
      
        sp = PreferenceManager.getDefaultSharedPreferences(this);
        String s;
        // The language code read here is also used below to pick the language of each material
        // name in getMaterialName.
        s = sp.getString("language", "en");
    
    
    
    
    Locale locale = new Locale(s);

       	
   	  java.util.Locale.setDefault(locale);

       
       android.content.res.Configuration config=new android.content.res.Configuration();
    
       config.locale=locale;

       // The configuration is updated before setContentView so the layout inflates with the chosen
       // language's strings.
       getBaseContext().getResources().updateConfiguration(config, 
    		   getBaseContext().getResources().getDisplayMetrics());
       
        setContentView(R.layout.activity_unit_target);
        
        db = DatabaseController.getInstance(UnitTargetActivity.this);
        db.getUnitTargetRepDate();
         ArrayList<UnitTargetRep> targetReps = new ArrayList<>();
        
        targetReps = db.getUnitTarget();
      ArrayList<String> tempMatName = new ArrayList<>();
        ArrayList<String> tempunit= new ArrayList<>();
        ArrayList<String> targetQty= new ArrayList<>();
        ArrayList<String> reachedQty= new ArrayList<>();
        ArrayList<String> percentage= new ArrayList<>();
        // temp holds the previous record's period name, so records are expected grouped by period:
        // a period that reappears after another gets a second header. For periods P1, P1, P2 the
        // rows are P1 header, material, material, P2 header, material.
        String temp="";
     // a period-name header row is inserted whenever the period changes
     for(int i=0;i<targetReps.size();i++)
     {
    UnitTargetRep x = targetReps.get(i);
      if(temp.equals(x.getPeriodName()))
      {
			tempMatName.add(db.getMaterialName(x.getMatID(),s));
			tempunit.add(x.getMatUnit());
			targetQty.add(String.valueOf(x.getTargetQty()));
			reachedQty.add(String.valueOf(x.getReachedQty()));
			// Percentage is reached times 100 over target in float, so 45 reached of 60 gives
			// 75.0. A zero target gives Infinity or NaN rather than an exception.
			float f = (x.getReachedQty()*100.0F/x.getTargetQty());
                percentage.add(String.valueOf(f));

      }
     else
      {
    // The header row puts the period name in the material column and blanks the other four, so all
    // five lists stay the same length.
    tempMatName.add(x.getPeriodName());
			tempunit.add("");
			targetQty.add("");
			reachedQty.add("");
			percentage.add("");
			tempMatName.add(db.getMaterialName(x.getMatID(),s));
			tempunit.add(x.getMatUnit());
			targetQty.add(String.valueOf(x.getTargetQty()));
			reachedQty.add(String.valueOf(x.getReachedQty()));
			float f = (x.getReachedQty()*100.0F/x.getTargetQty());
                percentage.add(String.valueOf(f));

      }
           
      temp =x.getPeriodName(); 

     }
        // Each array is one longer than its list, and the extra slot becomes a blank last row
        // filled below.
        String[] mat = new String[tempMatName.size()+1];
        String[] uni = new String[tempunit.size()+1];
        String tgqty[] = new String[targetQty.size()+1];
        String reqty[] = new String[reachedQty.size()+1];
        String per[] = new String[percentage.size()+1];
        for(int i=0;i<tempMatName.size();i++)
        {
        	mat[i]=tempMatName.get(i);
        	uni[i]=tempunit.get(i);
        	tgqty[i]=targetQty.get(i);
        	reqty[i]=reachedQty.get(i);
        	per[i]=percentage.get(i);
        }
        mat[tempMatName.size()]="";
        uni[tempMatName.size()]="";
        tgqty[tempMatName.size()]="";
        reqty[tempMatName.size()]="";
        per[tempMatName.size()]="";
      
        CustomTargetRepAdapter custom = new CustomTargetRepAdapter(UnitTargetActivity.this,mat,uni,tgqty,reqty,per);
        ListView lv = (ListView)findViewById(R.id.listRes);
        lv.setAdapter(custom);
        
        
    }

}
