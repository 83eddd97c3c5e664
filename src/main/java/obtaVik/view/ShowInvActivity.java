/*
 * Lists the stored inventory of one account for a customer visit. It reads visit context from the
 * intent, shows the customer and account names in a footer, converts each inventory line into a
 * material name, unit name and quantity, and passes the three arrays to CustomCustInvAdapter. Back
 * navigation reopens AddInventoryActivity with the same extras.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;

public class ShowInvActivity extends Activity {
    /**
     * Static fields keep their values across instances and are passed back in onBackPressed.
     */
    static String ID = "";
    static String visitID = "no";
    static String accID;
    static String unitID = "";
    static String BeginDate = "";
    static String pathID = "";
    DatabaseController db;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        String language = "en";
        language = SP.getString("language", language);
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_movement);
        // Only this second layout stays on screen; inv_cust_name and inv_list are looked up in it.
        setContentView(R.layout.activity_show_inv);
        db = DatabaseController.getInstance(this);

        Intent intent = getIntent();
        // Missing extras make getExtras() null; the catch resets visitID to "no" and leaves the
        // other fields unchanged.
        try {
            ID = intent.getExtras().getString("ID");
            visitID = intent.getExtras().getString("visit");
            BeginDate = intent.getExtras().getString("BeginDate");
            pathID = intent.getExtras().getString("pathID");
            accID = intent.getExtras().getString("accID");
        }catch (Exception e){
            visitID = "no";
        }
        unitID = SP.getString("unitID", unitID);

        TextView foot = findViewById(R.id.inv_cust_name);

        String _custName = db.getCustomerName(ID,language);
        String _accName = db.getAccName(accID,language);
        // Arabic puts the customer name first, other languages the account name first.
        if (language.equals("ar"))
            foot.setText(_custName +" - "+ _accName );
        else
            foot.setText(_accName+" - "+_custName );
        String[] code = null;
        String[] matUnit = null;
        String[] matQty = null;

        ArrayList<String> custInvList2 = new ArrayList<>();
        custInvList2 = db.getCustInventory(accID);
        // Each array has one extra slot, filled with empty strings after the loop, so the list
        // ends with a blank row.
        code = new String[custInvList2.size()+1];
        matUnit = new String[custInvList2.size()+1];
        matQty = new String[custInvList2.size()+1];
        // each line: material id \t unit index (1-based) \t quantity
        for (int i = 0 ; i < custInvList2.size();i++){
            String[] line = custInvList2.get(i).split("\t");
            code[i] = db.getMaterialName(line[0],language);
            // The stored quantity (in unit 1) is divided by the rate of the recorded unit.
            // Example: quantity 24 with rate 12 shows 2.0.
            float impNum = db.getUnitRate(line[0], Integer.parseInt(line[1]));
            // The unit index is 1-based, so it is shifted by one to index the material's unit
            // list; the unit name is the first tab-separated field of that entry.
            matUnit[i] = ((String) db.getMatUnits(line[0]).get(Integer.parseInt(line[1])-1)).split("\t")[0];
            float qty = Float.parseFloat(line[2]);
            matQty[i] = String.valueOf(qty/impNum);
        }
        code[custInvList2.size()] = "";
        matUnit[custInvList2.size()] = "";
        matQty[custInvList2.size()] = "";
        ListView listView = findViewById(R.id.inv_list);
        CustomCustInvAdapter adapter = new CustomCustInvAdapter(code, matUnit, matQty, ShowInvActivity.this);
        listView.setAdapter(adapter);
    }
    @Override
    public void onBackPressed() {
        // Returns to AddInventoryActivity carrying the same visit, path, account and customer
        // values received.
        Intent intent = new Intent(this, AddInventoryActivity.class);
        intent.putExtra("BeginDate", BeginDate);
        intent.putExtra("visit", visitID);
        intent.putExtra("pathID", pathID);
        intent.putExtra("accID", accID);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

}
