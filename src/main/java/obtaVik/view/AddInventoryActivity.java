/*
 * Records inventory counts for one account: the user picks a material by typing a search term and
 * pressing Enter, or by long-pressing the field to scan a barcode, then picks a unit, a location
 * and a quantity and saves the line. Both the Enter path and the scan result run the same lookup:
 * no match clears the choice, one match fills it in, and several matches open a filterable picker
 * dialog. Each lookup leaves the material ID and its unit lists in fields that the Add button
 * reads. The first save for an account creates the parent inventory record, and each later save
 * either adds a new item or updates the item already stored for that material. The ID, visit,
 * path, account and begin-date values come in through the launching intent and are passed on to
 * the list screen and back to the visit screen.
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
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.model.Inventory;
import obtaVik.model.InventoryItem;

/**
 * Screen state is kept in fields shared by every listener, and several of them are static, so
 * values such as matID, ParentID and visitID outlive a single instance of the activity within the
 * process.
 */
public class AddInventoryActivity extends Activity{
    /**
     * ID, BeginDate, pathID and accID are only read from the launching intent and handed on
     * unchanged to ShowInvActivity and VisitActivity.
     */
    static String ID;
    static String BeginDate;
    /**
     * "no" marks that no visit is known yet; the Add button replaces it, or a null, with a fresh
     * uppercase UUID on the first save.
     */
    static String visitID="no";
    static String pathID;
    /**
     * ID of this account's inventory header; null means none exists yet, and the first save
     * creates one and stores its ID here.
     */
    static String ParentID;
    static String accID;
    /**
     * Holds the open picker dialog so that its list item click handler can dismiss it.
     */
    private AlertDialog myalertDialog = null;
    /**
     * mName and tmIDs are the full, index-aligned names and IDs of all matches for the current
     * search; the picker's filter always starts again from them.
     */
    String[] mName;String [] tmIDs;
    int textlength = 0;
    /**
     * array_sort and array_id are the filtered names and IDs shown in the picker; they are cleared
     * and filled together, so a list position maps to the same index in both.
     */
    private ArrayList<String> array_sort;
    private ArrayList<String> array_id;
    private String[] result;
    /**
     * matunits holds raw "name<TAB>number" unit rows for the chosen material; matUnitName and
     * matUnitNum split them into aligned lists in spinner order, so the spinner's selected
     * position indexes matUnitNum.
     */
    ArrayList<String> matunits= new ArrayList<>();
    ArrayList<String> matUnitName=new ArrayList<>();
    ArrayList<Integer>matUnitNum=new ArrayList<>();
    /**
     * ID of the chosen material; an empty string means nothing is chosen, and the Add button
     * refuses to save in that case.
     */
    static String matID="";
    DatabaseController db;
    static String language;
    static String unitID;
    /**
     * The locale is applied to the resources before setContentView, so the layout's strings are
     * resolved in the saved language; doing it after inflation would leave the screen in the
     * previous language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences loginPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language="en";
        // Falls back to "en" when no language is saved; unitID falls back to its current static
        // value, which is null until some earlier run sets it.
        language=loginPrefs.getString("language", language);
        unitID=loginPrefs.getString("unitID", unitID);
        Locale newLocale = new Locale(language);
        // The chosen locale becomes the process default, which is why the date formats further
        // down pass Locale.ENGLISH explicitly to keep a fixed digit and calendar format.
        Locale.setDefault(newLocale);
        Configuration config = new Configuration();
        config.locale = newLocale;
        getBaseContext().getResources().updateConfiguration(config,
                getBaseContext().getResources().getDisplayMetrics());
        setContentView(R.layout.activity_add_inventory);

        Intent intent = getIntent();
        // When the activity is started without extras, getExtras() returns null and the resulting
        // exception is caught; only visitID is reset to "no", and the other static fields keep
        // whatever they held before.
        try{
            pathID = intent.getExtras().getString("pathID");
            ID = intent.getExtras().getString("ID");
            BeginDate = intent.getExtras().getString("BeginDate");
            visitID = intent.getExtras().getString("visit");
            accID=intent.getExtras().getString("accID");
        }
        catch(Exception e){
            visitID = "no";
        }
        db = DatabaseController.getInstance(this);
        // Looks up an existing inventory for the account; a null result sends the first save down
        // the branch that creates the header.
        ParentID=db.getAccInventory(accID);
        // The field opens empty, so no material chosen on an earlier opening is kept.
        matID="";
        final EditText mat = (EditText) findViewById(R.id.inv_mat_edit);
        // A long press starts the ZXing scanner, whose result arrives in onActivityResult;
        // returning false leaves the long click unconsumed, so the EditText still gets its own
        // long-click handling.
        mat.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                IntentIntegrator scanIntegrator = new IntentIntegrator(AddInventoryActivity.this);
                scanIntegrator.initiateScan();
                return false;
            }
        });

        mat.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }
            // Runs on every edit, including the setText calls made below, and acts only when the
            // text ends with a newline or carriage return, which is how Enter shows up in this
            // field.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length()!=0){
                    char lastChar = s.charAt(s.length() - 1);

                    // If enter is pressed, perform the search.
                    if (lastChar == '\n' ||lastChar == '\r' ) {
                        if (mat.getText().length()!=0){
                            // Drops the trailing line break by copying every character except the
                            // last, for example "bolt\n" (5 chars) becomes "bolt". The setText
                            // call fires this listener again, but the text no longer ends in a
                            // line break, so the search does not repeat. A lone "\n" becomes "",
                            // which also clears matID through the empty-text branch.
                            char text_rep[]=s.toString().toCharArray();
                            String newtext="";
                            for (int a=0;a<text_rep.length-1;a++){
                                newtext+=String.valueOf(text_rep[a]);
                            }
                            mat.setText(newtext);
                            ArrayList<String> materials= new ArrayList<>();
                            // The term is lowercased before the query, and each returned row is
                            // "id<TAB>name" for the current language, as the splits below read it.
                            materials=db.getAllMaterial(newtext.toLowerCase().toString(), language);
                            // No match: the field, the material ID, the spinner and all three unit
                            // lists are cleared so that no stale unit can be saved.
                            if (materials.isEmpty()){

                                mat.setText("");
                                matID="";
                                Spinner unit=(Spinner) findViewById(R.id.unit_spinner);
                                unit.setAdapter(null);
                                matunits.clear();
                                matUnitName.clear();
                                matUnitNum.clear();
                            }
                            else if(materials.size()==1){
                                matID=materials.get(0).split("\t")[0];
                                String matName= materials.get(0).split("\t")[1];
                                mat.setText(matName);
                                Editable etext = mat.getText();
                                // Moves the cursor to the end of the name that was filled in.
                                Selection.setSelection(etext, etext.length());
                                // Each unit row is "name<TAB>number"; the number is parsed as an
                                // int into matUnitNum at the same index as its name.
                                matunits=db.getMatUnits(matID);
                                matUnitName.clear();
                                matUnitNum.clear();
                                for(int m=0;m<matunits.size();m++){
                                    String unitName=matunits.get(m).split("\t")[0];
                                    int un=Integer.parseInt(matunits.get(m).split("\t")[1]);
                                    matUnitName.add(unitName);
                                    matUnitNum.add(un);
                                }
                                // The names are copied into an array for the ArrayAdapter, in the
                                // same order as matUnitNum, and the first unit is preselected.
                                String[] unitStr = new String[matUnitName.size()];
                                for(int m=0;m<matUnitName.size();m++){
                                    unitStr[m]=matUnitName.get(m);
                                }
                                Spinner unit=(Spinner) findViewById(R.id.unit_spinner);
                                ArrayAdapter adapter = new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitStr);
                                unit.setAdapter(adapter);
                                unit.setSelection(0);

                            }
                            else{
                                mName= new String[materials.size()];
                                tmIDs= new String[materials.size()];
                                for(int i=0;i<materials.size();i++){
                                    String n=materials.get(i).split("\t")[1];
                                    mName[i]=n;
                                    String id=materials.get(i).split("\t")[0];
                                    tmIDs[i]=id;
                                }
                                final AlertDialog.Builder builder = new AlertDialog.Builder( AddInventoryActivity.this);

                                builder.setTitle(R.string.invoice_choose_mat_title);
                                builder.setIcon(R.drawable.invoice_logo);

                                final EditText editText = new EditText(AddInventoryActivity.this);
                                final ListView listview = new ListView(AddInventoryActivity.this);

                                array_sort = new ArrayList<>(Arrays.asList(mName));
                                array_id = new ArrayList<>(Arrays.asList(tmIDs));
                                result = new String[array_sort.size()];
                                for (int n=0;n<array_sort.size();n++){
                                    result[n]=array_sort.get(n);
                                }
                                LinearLayout layout = new LinearLayout( AddInventoryActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                layout.addView(editText);
                                layout.addView(listview);
                                builder.setView(layout);

                                listview.setAdapter(new CustomAlertAdapter( AddInventoryActivity.this,array_sort));

                                // Picking a row dismisses the dialog and loads that material's
                                // units exactly as the single-match branch does;
                                // array_id.get(position) gives the right ID because the filter
                                // keeps array_id aligned with array_sort.
                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    public void onItemClick(AdapterView<?> listview, View view,
                                                            int position, long id) {
                                        myalertDialog.dismiss();
                                        String selectedWord = (String) array_sort.get(position);
                                        matID=array_id.get(position);
                                        mat.setText(selectedWord);
                                        Editable etext = mat.getText();
                                        Selection.setSelection(etext, etext.length());
                                        matunits=db.getMatUnits(matID);
                                        matUnitName.clear();
                                        matUnitNum.clear();
                                        for(int m=0;m<matunits.size();m++){
                                            String unitName=matunits.get(m).split("\t")[0];
                                            int un=Integer.parseInt(matunits.get(m).split("\t")[1]);
                                            matUnitName.add(unitName);
                                            matUnitNum.add(un);
                                        }
                                        String[] unitStr = new String[matUnitName.size()];
                                        for(int m=0;m<matUnitName.size();m++){
                                            unitStr[m]=matUnitName.get(m);
                                        }
                                        Spinner unit=(Spinner) findViewById(R.id.unit_spinner);
                                        ArrayAdapter adapter = new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitStr);
                                        unit.setAdapter(adapter);
                                        unit.setSelection(0);
                                    }
                                });

                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        textlength = editText.getText().length();
                                        array_sort.clear();
                                        array_id.clear();
                                        for (int i = 0; i < mName.length; i++) {
                                            if (textlength <= mName[i].length()) {
                                                if(mName[i].
                                                        toLowerCase().
                                                        contains(editText.
                                                                getText().
                                                                toString().
                                                                toLowerCase().
                                                                trim())){
                                                    array_sort.add(mName[i]);
                                                    array_id.add(tmIDs[i]);
                                                }
                                            }
                                            result = new String[array_sort.size()];
                                            for (int n=0;n<array_sort.size();n++){
                                                result[n]=array_sort.get(n);
                                            }
                                        }
                                        // A new adapter is set after every change, so the list
                                        // always reflects the current contents of array_sort.
                                        listview.setAdapter(new CustomAlertAdapter( AddInventoryActivity.this, array_sort));
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });

                                // Cancel clears the field and the material ID, so nothing from
                                // this search can be saved.
                                builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        dialog.dismiss();
                                        mat.setText("");
                                        matID="";
                                    }
                                });

                                // show() both builds and displays the dialog; the returned dialog
                                // is kept so the item click handler can close it.
                                myalertDialog = builder.show();
                            }
                        }
                    }
                }
                else{
                    // Emptying the field by any means, including the resets after a save, clears
                    // the chosen material.
                    matID="";
                }
            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        Button add =(Button)findViewById(R.id.inv_add_item1);
        // Saves one line. It requires a location, a quantity and a chosen material, and the
        // quantity must parse as a float. The visit ID is created if missing, the parent inventory
        // is created on the first save for this account, and the material's item is inserted or
        // updated.
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText loc=(EditText)findViewById(R.id.inv_loc_edit);
                EditText qty=(EditText)findViewById(R.id.inv_qty_edit);
                EditText notes=(EditText)findViewById(R.id.inv_note_edit);
                Spinner unit=(Spinner)findViewById(R.id.unit_spinner);

                if (!loc.getText().toString().equals("") && !qty.getText().toString().equals("") && !matID.equals("") ) {
                    UUID.fromString("38400000-8cf0-11bd-b23e-10b96ef");
                    if(visitID==null || visitID.equals("no")){
                        visitID = UUID.randomUUID().toString().toUpperCase();
                    }

                    // First save for this account: creates the inventory header with a new
                    // uppercase UUID, stores it in ParentID so later saves take the else branch,
                    // and then adds the first item under it.
                    if (ParentID == null){
                        Inventory inv = new Inventory();
                        ParentID = UUID.randomUUID().toString().toUpperCase();
                        inv.setID(ParentID);
                        // The date and time strings come from the same Date instance, so they
                        // always describe the same moment.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.ENGLISH);
                        Date date = new Date();
                        inv.setDate(sdf.format(date));
                        sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
                        inv.setTime(sdf.format(date));
                        inv.setAccID(accID);
                        inv.setUserID(unitID);
                        if (visitID == null || visitID.equals("no")) {
                            visitID = UUID.randomUUID().toString().toUpperCase();
                        }

                        inv.setVisitID(visitID);
                        db.createInventory(inv);

                        InventoryItem invItem = new InventoryItem();
                        invItem.setID(UUID.randomUUID().toString().toUpperCase());
                        invItem.setParentID(ParentID);
                        invItem.setMatID(matID);
                        // Unit number 1 stores the quantity as typed; any other unit multiplies it
                        // by getUnitRate for that material and unit. For example, a rate of 12 and
                        // a typed quantity of 2 store 24.
                        if(matUnitNum.get(unit.getSelectedItemPosition())==1){
                            invItem.setQty(Float.parseFloat(qty.getText().toString()));
                        }
                        else{
                            invItem.setQty(db.getUnitRate( matID,matUnitNum.get(unit.getSelectedItemPosition()))*Float.parseFloat(qty.getText().toString()));
                        }
                        invItem.setLocation(loc.getText().toString());
                        // The unit number is stored next to the converted quantity, so the chosen
                        // unit is recorded alongside the amount.
                        invItem.setUnit(matUnitNum.get(unit.getSelectedItemPosition()));
                        invItem.setNotes(notes.getText().toString());
                        db.createInventoryItem(invItem);

                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.inv_add), Toast.LENGTH_LONG).show();
                        // Resets the form for the next entry but keeps the location. Clearing the
                        // material text also clears matID through the text watcher, and the
                        // spinner gets an empty adapter.
                        qty.setText("1");
                        notes.setText("");
                        mat.setText("");
                        String unitC[]=new String[0];
                        unit.setAdapter(new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitC));
                        unit.setSelection(0);
                    }
                    else {

                        // Looks up an existing item for this material under the same inventory; a
                        // non-null result is that item's ID, and the save becomes an update
                        // instead of a second row.
                        String matInv = db.getMatInventory(ParentID, matID);
                        if (matInv == null) {
                            InventoryItem invItem = new InventoryItem();
                            invItem.setID(UUID.randomUUID().toString().toUpperCase());
                            invItem.setParentID(ParentID);
                            invItem.setMatID(matID);
                            if (matUnitNum.get(unit.getSelectedItemPosition()) == 1) {
                                invItem.setQty(Float.parseFloat(qty.getText().toString()));
                            } else {
                                invItem.setQty(db.getUnitRate(matID,
                                        matUnitNum.get(unit.getSelectedItemPosition())) * Float.parseFloat(qty.getText().toString()));
                            }
                            invItem.setLocation(loc.getText().toString());
                            invItem.setUnit(matUnitNum.get(unit.getSelectedItemPosition()));
                            invItem.setNotes(notes.getText().toString());
                            db.createInventoryItem(invItem);

                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.inv_add), Toast.LENGTH_LONG).show();
                            qty.setText("1");
                            notes.setText("");
                            mat.setText("");
                            String unitC[] = new String[0];
                            unit.setAdapter(new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitC));
                            unit.setSelection(0);
                        }
                        else {
                            InventoryItem invItem = new InventoryItem();
                            // Reuses the existing item's ID so that updateInventoryItem targets
                            // the stored row.
                            invItem.setID(matInv);
                            invItem.setParentID(ParentID);
                            invItem.setMatID(matID);
                            if (matUnitNum.get(unit.getSelectedItemPosition()) == 1) {
                                invItem.setQty(Float.parseFloat(qty.getText().toString()));
                            } else {
                                invItem.setQty(db.getUnitRate(matID, matUnitNum.get(unit.getSelectedItemPosition())) * Float.parseFloat(qty.getText().toString()));
                            }
                            invItem.setLocation(loc.getText().toString());
                            invItem.setUnit(matUnitNum.get(unit.getSelectedItemPosition()));
                            invItem.setLocation(loc.getText().toString());
                            invItem.setNotes(notes.getText().toString());
                            db.updateInventoryItem(invItem);

                            // The update shows a different message from the insert so the user can
                            // tell which one happened.
                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.inv_update), Toast.LENGTH_LONG).show();
                            qty.setText("1");
                            notes.setText("");
                            mat.setText("");
                            String unitC[] = new String[0];
                            unit.setAdapter(new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitC));
                            unit.setSelection(0);
                        }
                    }
                }
                else{
                    // Any missing field, or no chosen material, stops the save here.
                    Toast.makeText(getApplicationContext(), "Invalid data", Toast.LENGTH_LONG).show();
                }
            }
        });

        Button visit =(Button)findViewById(R.id.inv_show_btn);
        // Opens the inventory list screen with the same identifying extras this screen received,
        // plus the visit ID, which the first save may have created.
        visit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent_take = new Intent(AddInventoryActivity.this, ShowInvActivity.class);
                intent_take.putExtra("BeginDate", BeginDate);
                intent_take.putExtra("visit", visitID);
                intent_take.putExtra("pathID", pathID);
                intent_take.putExtra("accID", accID);
                intent_take.putExtra("ID", ID);
                startActivity(intent_take);
            }
        });
    }

    /**
     * Handles the result of the scanner started by the long press. A scanned code goes through the
     * same lookup as the Enter key, with an extra message when nothing matches.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The result is parsed before the request code is checked; it is used only when the
        // request code is the integrator's own.
        IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);
        if (requestCode == IntentIntegrator.REQUEST_CODE) {
            final EditText mat = (EditText) findViewById(R.id.inv_mat_edit);
            if (resultCode == RESULT_OK) {
                if (scanningResult != null) {
                    // A successful result with no contents is reported as cancelled.
                    if (scanningResult.getContents() == null) {
                        Toast.makeText(this, "Cancelled", Toast.LENGTH_LONG).show();
                    } else {
                        try {
                            // Reads the scanned text from the intent's "SCAN_RESULT" extra and
                            // searches with it lowercased.
                            String text = intent.getStringExtra("SCAN_RESULT");
                            mat.setText(text);

                            ArrayList<String> materials = new ArrayList<>();
                            materials = db.getAllMaterial(text.toLowerCase().toString(), language);
                            if (materials.isEmpty()) {
                                // Unlike the Enter path, a failed scan lookup tells the user that
                                // the material was not found before clearing the form state.
                                Toast.makeText(getApplicationContext(),R.string.invoice_infound,Toast.LENGTH_LONG).show();
                                mat.setText("");
                                matID = "";
                                Spinner unit = (Spinner) findViewById(R.id.unit_spinner);
                                unit.setAdapter(null);
                                matunits.clear();
                                matUnitName.clear();
                                matUnitNum.clear();
                            } else if (materials.size() == 1) {
                                matID = materials.get(0).split("\t")[0];
                                String matName = materials.get(0).split("\t")[1];
                                mat.setText(matName);
                                Editable etext = mat.getText();
                                Selection.setSelection(etext, etext.length());
                                matunits = db.getMatUnits(matID);
                                matUnitName.clear();
                                matUnitNum.clear();
                                for (int m = 0; m < matunits.size(); m++) {
                                    String unitName = matunits.get(m).split("\t")[0];
                                    int un = Integer.parseInt(matunits.get(m).split("\t")[1]);
                                    matUnitName.add(unitName);
                                    matUnitNum.add(un);
                                }
                                String[] unitStr = new String[matUnitName.size()];
                                for (int m = 0; m < matUnitName.size(); m++) {
                                    unitStr[m] = matUnitName.get(m);
                                }
                                Spinner unit = (Spinner) findViewById(R.id.unit_spinner);
                                ArrayAdapter adapter = new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitStr);
                                unit.setAdapter(adapter);
                                unit.setSelection(0);

                            } else {
                                // Several matches open the same filterable picker as the Enter
                                // path, with the same aligned name and ID lists and the same
                                // dismiss and cancel behaviour.
                                mName = new String[materials.size()];
                                tmIDs = new String[materials.size()];
                                for (int i = 0; i < materials.size(); i++) {
                                    String n = materials.get(i).split("\t")[1];
                                    mName[i] = n;
                                    String id = materials.get(i).split("\t")[0];
                                    tmIDs[i] = id;
                                }
                                final AlertDialog.Builder builder = new AlertDialog.Builder(AddInventoryActivity.this);

                                builder.setTitle(R.string.invoice_choose_mat_title);
                                builder.setIcon(R.drawable.invoice_logo);

                                final EditText editText = new EditText(AddInventoryActivity.this);
                                final ListView listview = new ListView(AddInventoryActivity.this);

                                array_sort = new ArrayList<>(Arrays.asList(mName));
                                array_id = new ArrayList<>(Arrays.asList(tmIDs));
                                result = new String[array_sort.size()];
                                for (int n = 0; n < array_sort.size(); n++) {
                                    result[n] = array_sort.get(n);
                                }
                                LinearLayout layout = new LinearLayout(AddInventoryActivity.this);
                                layout.setOrientation(LinearLayout.VERTICAL);
                                layout.addView(editText);
                                layout.addView(listview);
                                builder.setView(layout);

                                listview.setAdapter(new CustomAlertAdapter(AddInventoryActivity.this, array_sort));

                                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                    public void onItemClick(AdapterView<?> listview, View view,
                                                            int position, long id) {
                                        myalertDialog.dismiss();
                                        String selectedWord = (String) array_sort.get(position);
                                        matID = array_id.get(position);
                                        mat.setText(selectedWord);
                                        Editable etext = mat.getText();
                                        Selection.setSelection(etext, etext.length());
                                        matunits = db.getMatUnits(matID);
                                        matUnitName.clear();
                                        matUnitNum.clear();
                                        for (int m = 0; m < matunits.size(); m++) {
                                            String unitName = matunits.get(m).split("\t")[0];
                                            int un = Integer.parseInt(matunits.get(m).split("\t")[1]);
                                            matUnitName.add(unitName);
                                            matUnitNum.add(un);
                                        }
                                        String[] unitStr = new String[matUnitName.size()];
                                        for (int m = 0; m < matUnitName.size(); m++) {
                                            unitStr[m] = matUnitName.get(m);
                                        }
                                        Spinner unit = (Spinner) findViewById(R.id.unit_spinner);
                                        ArrayAdapter adapter = new ArrayAdapter(AddInventoryActivity.this, android.R.layout.simple_spinner_item, unitStr);
                                        unit.setAdapter(adapter);
                                        unit.setSelection(0);
                                    }
                                });

                                editText.addTextChangedListener(new TextWatcher() {

                                    @Override
                                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                                    }

                                    @Override
                                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                                        editText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                                        textlength = editText.getText().length();
                                        array_sort.clear();
                                        array_id.clear();
                                        for (int i = 0; i < mName.length; i++) {
                                            if (textlength <= mName[i].length()) {
                                                if (mName[i].
                                                        toLowerCase().
                                                        contains(editText.
                                                                getText().
                                                                toString().
                                                                toLowerCase().
                                                                trim())) {
                                                    array_sort.add(mName[i]);
                                                    array_id.add(tmIDs[i]);
                                                }
                                            }
                                            result = new String[array_sort.size()];
                                            for (int n = 0; n < array_sort.size(); n++) {
                                                result[n] = array_sort.get(n);
                                            }
                                        }
                                        listview.setAdapter(new CustomAlertAdapter(AddInventoryActivity.this, array_sort));
                                    }

                                    @Override
                                    public void afterTextChanged(Editable s) {
                                    }
                                });

                                builder.setNegativeButton(R.string.app_cancel, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        mat.setText("");
                                        matID = "";
                                    }
                                });

                                myalertDialog = builder.show();
                            }
                        } catch (Exception ex) {

                            Toast toast = Toast.makeText(getApplicationContext(), ex.getMessage(), Toast.LENGTH_LONG);
                            toast.show();

                        }

                    }
                }
            } else if (resultCode == RESULT_CANCELED) {
                // A cancelled scan is shown near the top of the screen, offset by 25 and 400
                // pixels.
                Toast toast = Toast.makeText(this, "Scan was Cancelled!", Toast.LENGTH_LONG);
                toast.setGravity(Gravity.TOP, 25, 400);
                toast.show();
            }
        }
    }

    /**
     * Back navigation starts VisitActivity with the shared extras, including a visit ID created
     * here, instead of calling super, so this activity is not finished by the back press.
     */
    @Override
    public void onBackPressed() {
        Intent intent_take = new Intent(AddInventoryActivity.this, VisitActivity.class);
        intent_take.putExtra("BeginDate", BeginDate);
        intent_take.putExtra("visit", visitID);
        intent_take.putExtra("pathID", pathID);
        intent_take.putExtra("accID",accID);
        intent_take.putExtra("ID", ID);
        startActivity(intent_take);
    }
}
