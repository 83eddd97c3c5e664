/*
 * Shows and edits a percentage grid for the current visit: one column per container group, one row
 * per company, a header row and a totals row, all read from DatabaseController through
 * getCompanyPercent. onCreate loads the groups, companies and the visit's rack id, flattens the
 * grid into a string array for CustomRackAdapter, and maps grid clicks to one of two dialogs.
 * AddTotalOfContGrp edits a group's total and AddCompOfContGrp edits one company's share of a
 * group. Each saves through DatabaseController, creating the rack and its visit id on first save,
 * then rebuilds the grid. Back navigation returns to VisitActivity with the same extras.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.DistCompany;
import obtaVik.model.DistContGrp;
import obtaVik.model.RackPortion;
import obtaVik.model.RackPortionItem;

public class RackActivity extends Activity {
    /**
     * These fields are static, so they keep their last values across instances of this activity
     * within the process; onBackPressed sends them on to VisitActivity.
     */
    static String unitID;
    /**
     * "no" marks a visit that has no id yet; the save handlers replace it, or null, with a fresh
     * uppercase UUID.
     */
    static String visitID = "no";
    static String ID;
    static String BeginDate;
    static String pathID ;
    static String accID;
    static String language;
    /**
     * Row order of the grid; a clicked cell's row index minus one is used as an index into this
     * list.
     */
    static ArrayList<DistCompany> companys;
    /**
     * Column order of the grid; a clicked cell's column index minus one is used as an index into
     * this list.
     */
    static ArrayList<DistContGrp> contgrps;
    GridView gridView;
    DatabaseController db ;
    /**
     * Holds the last dialog shown so onDestroy can dismiss it if it is still open.
     */
    private AlertDialog myalertDialog = null;
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language = "en";
        // The stored language defaults to "en"; "ar" switches names to the non-Latin field and
        // mirrors the grid.
        language = SP.getString("language", language);
        unitID = SP.getString("unitID", unitID);

        // The locale is applied before setContentView so layout and string resources resolve in
        // the chosen language.
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_rack);
        Intent intent = getIntent();
        // If the intent carries no extras, getExtras() returns null and the exception path leaves
        // visitID as "no"; the other static fields then keep whatever values they had before.
        try {
            pathID = intent.getExtras().getString("pathID");
            ID = intent.getExtras().getString("ID");
            BeginDate = intent.getExtras().getString("BeginDate");
            visitID = intent.getExtras().getString("visit");
            accID = intent.getExtras().getString("accID");
        }catch (Exception e){
            visitID = "no";
        }
        db = DatabaseController.getInstance(this);
        // An empty rack id is treated by the save handlers as "no rack yet" and triggers creation
        // of a RackPortion.
        String RackID = db.getVisitRackPortion(visitID);
        contgrps = new ArrayList<>();
        contgrps = db.getAllContGrp();
        companys = new ArrayList<>();
        companys = db.getAllCompany();
        gridView = findViewById(R.id.grid_rack);
        // One extra column holds the row label (company name, header blank, or the totals title).
        gridView.setNumColumns(contgrps.size()+1);
        // Arabic mirrors the whole grid so that columns read right to left.
        if (language.equals("ar"))
        gridView.setRotationY(180);
        // Cells are added row by row: header row first (blank corner, then group names), then each
        // company's name followed by its percent in each group, then the totals row.
        ArrayList<String> total_rack = new ArrayList<>();
        total_rack.add("");
        for (int i = 0;i < contgrps.size(); i++ ) {
            String grpname = contgrps.get(i).getLatinName();
            // The Latin name is used unless the language is Arabic or no Latin name is stored.
            if (language.equals("ar") || contgrps.get(i).getLatinName().isEmpty())
                grpname = contgrps.get(i).getName();
            total_rack.add(grpname);
        }
        for (int i = 0;i < companys.size(); i++ ) {
            String compname = companys.get(i).getLatinName();
            if (language.equals("ar") || companys.get(i).getLatinName().isEmpty())
                compname = companys.get(i).getName();
            total_rack.add(  compname);
            for (int j = 0;j < contgrps.size(); j++ ) {
                total_rack.add(   ""+db.getCompanyPercent(RackID,companys.get(i).getID(),contgrps.get(j).getID()));
            }
        }
        // Totals row: a title cell followed by each group's total, which is stored under an empty
        // company id.
        total_rack.add( getString(R.string.ftotal_title) );
        for (int j = 0;j < contgrps.size(); j++ ) {
            total_rack.add(  ""+db.getCompanyPercent(RackID,"",contgrps.get(j).getID()));
        }
        String[] newCompArray = new String[total_rack.size()];
        for (int i = 0; i < total_rack.size(); i++){

            newCompArray[i] = total_rack.get(i);
        }
        // The adapter built here is never attached; the grid uses CustomRackAdapter on the next
        // line.
        ArrayAdapter CompAdapter = new ArrayAdapter<String>(this,  android.R.layout.simple_list_item_1, newCompArray);
        gridView.setAdapter(     new CustomRackAdapter(this, newCompArray,language));
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // With 2 groups and 3 companies, cols is 3 and row is 12, the index of the totals
                // title cell; cells 0 to 2 are the header, 3 to 11 are company rows, 13 and 14 are
                // group totals.
                int cols = contgrps.size() + 1 ;
                int row = (companys.size()+1)*cols;
                int con = -1;
                int comp = -1;
                // Past the totals title, i % cols gives the group column, for example cell 13
                // gives 1, which is group 0. Otherwise, a company-row cell such as 7 gives column
                // 1 and row 2, so group 0 and company 1; column 0 (a name) opens nothing, and
                // header cells open nothing.
                if (i > row) {
                    //group cont_totals
                    con = i % (cols);

                    AddTotalOfContGrp(  contgrps.get( con-1 ).getID() );
                }else  if (i > cols && i<row) {
                    // company row; column 0 holds the company name
                    con = i % (cols);
                    if (con != 0) {
                        comp = i / (cols);
                        AddCompOfContGrp(contgrps.get(  con-1).getID(), companys.get( comp-1 ).getID());
                    }

                }

            }
        });
    }
    @Override
    public void onBackPressed() {
        // Starts VisitActivity with the possibly newly generated visitID so the visit keeps the
        // rack created here.
        Intent intent = new Intent(this, VisitActivity.class);
        intent.putExtra("BeginDate", BeginDate);
        intent.putExtra("visit", visitID);
        intent.putExtra("pathID", pathID);
        intent.putExtra("accID", accID);
        intent.putExtra("ID", ID);
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps an open dialog from outliving the activity's window.
        if (myalertDialog != null && myalertDialog.isShowing()) {
            myalertDialog.dismiss();
        }
        super.onDestroy();
    }


    /**
     * Dialog for entering a group's total; the value is stored as a rack item with an empty
     * company id, in both its percent and total percent fields.
     */
    public void AddTotalOfContGrp(final String ContGrpID) {
        final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(RackActivity.this);
        dialogbuilder.setTitle(getString(R.string.ftotal_title)+ " " + db.getContGrpName(ContGrpID , language));
        dialogbuilder.setIcon(R.drawable.invoice_logo);
        final EditText editText = new EditText(RackActivity.this);
        // Numeric keyboard with a decimal point, so only digits and a decimal separator are typed;
        // parsing still guards against text such as a lone ".".
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        String RackID = db.getVisitRackPortion(visitID);
        // Prefills the current total; the selection step that follows places the cursor after it.
        editText.setText(""+db.getCompanyPercent(RackID,"",ContGrpID));
        editText.selectAll();
        final Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        dialogbuilder.setView(layout);

        dialogbuilder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        dialogbuilder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                // Empty input and unparsable input both stop with a toast and leave the dialog
                // open.
                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "insert value", Toast.LENGTH_LONG).show();
                    return;
                }
                String RackID = db.getVisitRackPortion(visitID);
                float x = db.getTotalGrpPercent(RackID,"",ContGrpID);
                float y;
                try {
                    y = Float.parseFloat( editText.getText().toString() );
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "insert value", Toast.LENGTH_LONG).show();
                    return;
                }
                // The new total is refused when the value from getTotalGrpPercent for this group
                // is larger than it, for example an existing 60 against an entered 50.
                if (x > y) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.exceed_100_err) + " " + db.getContGrpName(ContGrpID, language), Toast.LENGTH_LONG).show();
                    return;
                }

                UUID newId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                // A visit without an id gets a fresh uppercase UUID here, before any rack is
                // written, so the new rack and the back navigation share it.
                if (visitID == null || visitID.equals("no")) {
                    visitID = UUID.randomUUID().toString();
                    visitID = visitID.toUpperCase();
                }
                // With no rack for the visit, the rack header is created first and then the
                // group's item under it, both keyed by uppercase UUIDs.
                if (RackID.isEmpty()) {
                    RackPortion rack = new RackPortion();
                    RackID = UUID.randomUUID().toString();
                    RackID = RackID.toUpperCase();
                    rack.setID(RackID);
                    rack.setAccID(accID);
                    rack.setUserID(unitID);
                    if (visitID == null || visitID.equals("no")) {
                        visitID =  UUID.randomUUID().toString();
                        visitID =visitID.toUpperCase();
                    }
                    rack.setVisitID( visitID  );
                    db.createRackPortion(rack);
                    RackPortionItem i = new RackPortionItem();
                    i.setID(  UUID.randomUUID().toString().toUpperCase()  );
                    i.setParentID(RackID);
                    i.setCompanyID("");
                    i.setContGrpID(ContGrpID);
                    i.setPercent(Float.parseFloat(editText.getText().toString()));
                    i.setTotalPercent(Float.parseFloat( editText.getText().toString()));
                    db.createRackPortionItem(i);
                }else{
                    // An existing item for this rack, empty company and group is updated by its
                    // id; otherwise a new one is inserted, so each group keeps at most one total
                    // item per rack from this path.
                    String recitem = db.getRackPortionItem(RackID,"",ContGrpID);
                    if (recitem.isEmpty()){
                        RackPortionItem i = new RackPortionItem();
                        i.setID(  UUID.randomUUID().toString().toUpperCase()  );
                        i.setParentID(RackID);
                        i.setCompanyID("");
                        i.setContGrpID(ContGrpID);
                        i.setPercent(Float.parseFloat(editText.getText().toString()));
                        i.setTotalPercent(Float.parseFloat( editText.getText().toString()));
                        db.createRackPortionItem(i);
                    }else{
                        RackPortionItem i2 = new RackPortionItem();
                        i2.setID(recitem);
                        i2.setParentID(RackID);
                        i2.setCompanyID("");
                        i2.setContGrpID(ContGrpID);
                        i2.setPercent(Float.parseFloat(editText.getText().toString()));
                        i2.setTotalPercent(Float.parseFloat( editText.getText().toString()));
                        db.updateRackPortionItem(i2);
                    }

                }
                // Rebuilds the grid from the database with the local RackID, which may have just
                // been created, so the new value appears without reloading the activity.
                ArrayList<String> total_rack = new ArrayList<>();
                total_rack.add("");
                for (int i = 0;i < contgrps.size(); i++ ) {
                    String grpname = contgrps.get(i).getLatinName();
                    if (language.equals("ar") || contgrps.get(i).getLatinName().isEmpty())
                        grpname = contgrps.get(i).getName();
                    total_rack.add(grpname);
                }
                for (int i = 0;i < companys.size(); i++ ) {
                    String compname = companys.get(i).getLatinName();
                    if (language.equals("ar") || companys.get(i).getLatinName().isEmpty())
                        compname = companys.get(i).getName();
                    total_rack.add(  compname);
                    for (int j = 0;j < contgrps.size(); j++ ) {
                        total_rack.add(   ""+db.getCompanyPercent(RackID,companys.get(i).getID(),contgrps.get(j).getID()));
                    }
                }
                total_rack.add( getString(R.string.ftotal_title) );
                for (int j = 0;j < contgrps.size(); j++ ) {
                    total_rack.add(  ""+db.getCompanyPercent(RackID,"",contgrps.get(j).getID()));
                }
                String[] newCompArray = new String[total_rack.size()];
                for (int i = 0; i < total_rack.size(); i++){

                    newCompArray[i] = total_rack.get(i);
                }

                gridView.setAdapter(     new CustomRackAdapter(RackActivity.this, newCompArray,language));
                dialog.dismiss();
            }
        });
        myalertDialog = dialogbuilder.show();
    }
    /**
     * Dialog for entering one company's percent within a group; the group's current total is
     * copied into the item's total percent.
     */
    public void AddCompOfContGrp(final String ContGrpID, final String compID) {
        final AlertDialog.Builder dialogbuilder = new AlertDialog.Builder(RackActivity.this);
        dialogbuilder.setTitle(db.getCompanyName(compID,language) + " - " +db.getContGrpName(ContGrpID , language));
        dialogbuilder.setIcon(R.drawable.invoice_logo);
        final EditText editText = new EditText(RackActivity.this);
        editText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

        String RackID = db.getVisitRackPortion(visitID);
        editText.setText(""+db.getCompanyPercent(RackID,compID,ContGrpID));
        editText.selectAll();
        final Editable etext = editText.getText();
        Selection.setSelection(etext, etext.length());

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(editText);
        dialogbuilder.setView(layout);

        dialogbuilder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();

            }
        });
        dialogbuilder.setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {

                if (editText.getText().toString().isEmpty()) {
                    Toast.makeText(getApplicationContext(), "insert value", Toast.LENGTH_LONG).show();
                    return;
                }
                String RackID = db.getVisitRackPortion(visitID);
                // The sum checked is the stored value from getTotalGrpPercent for this company and
                // group plus the entered value.
                float x = db.getTotalGrpPercent(RackID,compID,ContGrpID);
                try {
                    x = x + Float.parseFloat( editText.getText().toString() );
                } catch (NumberFormatException e) {
                    Toast.makeText(getApplicationContext(), "insert value", Toast.LENGTH_LONG).show();
                    return;
                }
                float y = db.getCompanyPercent(RackID,"",ContGrpID) ;
                // Refused when that sum passes the group total: with 30 stored, 50 entered and a
                // total of 70, 80 is greater than 70 and nothing is saved.
                if (x > y) {
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.exceed_100_err) + " " + db.getContGrpName(ContGrpID, language), Toast.LENGTH_LONG).show();
                    return;
                }

                UUID newId = UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                if (visitID == null || visitID.equals("no")) {
                    visitID = UUID.randomUUID().toString();
                    visitID = visitID.toUpperCase();
                }
                // The rack and visit are created exactly as in AddTotalOfContGrp, but the item
                // carries compID.
                if (RackID.isEmpty()) {
                    RackPortion rack = new RackPortion();
                    RackID = UUID.randomUUID().toString();
                    RackID = RackID.toUpperCase();
                    rack.setID(RackID);
                    rack.setAccID(accID);
                    rack.setUserID(unitID);
                    if (visitID == null || visitID.equals("no")) {
                        visitID =  UUID.randomUUID().toString();
                        visitID =visitID.toUpperCase();
                    }
                    rack.setVisitID( visitID  );
                    db.createRackPortion(rack);
                    RackPortionItem i = new RackPortionItem();
                    i.setID(  UUID.randomUUID().toString().toUpperCase()  );
                    i.setParentID(RackID);
                    i.setCompanyID(compID);
                    i.setContGrpID(ContGrpID);
                    i.setPercent(Float.parseFloat(editText.getText().toString()));
                    i.setTotalPercent(db.getCompanyPercent(RackID,"",ContGrpID));
                    db.createRackPortionItem(i);
                    // Clearing the field after the item is written leaves the dialog's text empty
                    // before it is dismissed.
                    editText.setText("");
                }else{
                    // The item is looked up by rack, company and group, so a repeated entry for
                    // the same cell updates the existing item instead of adding one.
                    String recitem = db.getRackPortionItem(RackID,compID,ContGrpID);
                    if (recitem.isEmpty()){
                        RackPortionItem i = new RackPortionItem();
                        i.setID(  UUID.randomUUID().toString().toUpperCase()  );
                        i.setParentID(RackID);
                        i.setCompanyID(compID);
                        i.setContGrpID(ContGrpID);
                        i.setPercent(Float.parseFloat(editText.getText().toString()));
                        i.setTotalPercent(db.getCompanyPercent(RackID,"",ContGrpID));
                        db.createRackPortionItem(i);
                        editText.setText("");
                    }else{
                        RackPortionItem i2 = new RackPortionItem();
                        i2.setID(recitem);
                        i2.setParentID(RackID);
                        i2.setCompanyID(compID);
                        i2.setContGrpID(ContGrpID);
                        i2.setPercent(Float.parseFloat(editText.getText().toString()));
                        i2.setTotalPercent(db.getCompanyPercent(RackID,"",ContGrpID));
                        db.updateRackPortionItem(i2);
                        editText.setText("");
                    }

                }

                // Same grid rebuild as in AddTotalOfContGrp, using the local RackID.
                ArrayList<String> total_rack = new ArrayList<>();
                total_rack.add("");
                for (int i = 0;i < contgrps.size(); i++ ) {
                    String grpname = contgrps.get(i).getLatinName();
                    if (language.equals("ar") || contgrps.get(i).getLatinName().isEmpty())
                        grpname = contgrps.get(i).getName();
                    total_rack.add(grpname);
                }
                for (int i = 0;i < companys.size(); i++ ) {
                    String compname = companys.get(i).getLatinName();
                    if (language.equals("ar") || companys.get(i).getLatinName().isEmpty())
                        compname = companys.get(i).getName();
                    total_rack.add(  compname);
                    for (int j = 0;j < contgrps.size(); j++ ) {
                        total_rack.add(   ""+db.getCompanyPercent(RackID,companys.get(i).getID(),contgrps.get(j).getID()));
                    }
                }
                total_rack.add( getString(R.string.ftotal_title) );
                for (int j = 0;j < contgrps.size(); j++ ) {
                    total_rack.add(  ""+db.getCompanyPercent(RackID,"",contgrps.get(j).getID()));
                }
                String[] newCompArray = new String[total_rack.size()];
                for (int i = 0; i < total_rack.size(); i++){

                    newCompArray[i] = total_rack.get(i);
                }
                ArrayAdapter CompAdapter = new ArrayAdapter<String>(RackActivity.this,  android.R.layout.simple_list_item_1, newCompArray);
                gridView.setAdapter(     new CustomRackAdapter(RackActivity.this, newCompArray,language));
                dialog.dismiss();
            }
        });
        myalertDialog = dialogbuilder.show();
    }


}
