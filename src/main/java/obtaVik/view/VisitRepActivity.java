/*
 * Shows a visit report that lists either visit records with their money movements or unvisited
 * customers for a date range. onCreate applies the stored language locale, sets up the header
 * cells, the two mode radio buttons and two read-only date fields with picker dialogs. If the
 * "isp" preference says a report was already viewed, onCreate then rebuilds the list for the
 * stored "sv" mode. The view button repeats the same header and list build from the current mode
 * and dates, and saves "isp" and "sv" so the next creation reopens in that mode. Visited mode
 * reads VisitRepRec rows from DatabaseController, sums bill and payment figures into the counter
 * fields, appends summary rows, and opens BillDetailActivity when a billed row is long-pressed;
 * unvisited mode splits tab-separated strings into id, name and street columns.
 */
package obtaVik.view;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.obtavik.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.VisitRepRec;

public class VisitRepActivity extends Activity {
    /**
     * Counters and sums for the visited report's summary rows: bill_* gather rows with a MoveID,
     * pay_* gather rows without one whose debit or credit is nonzero. They are fields, so they
     * outlive a single build, and the view button zeroes them before each new sum.
     */
    int pay_counter = 0;
    int bill_counter = 0;
    float pay_debit_total = 0;
    float pay_credit_total = 0;
    float bill_debit_total = 0;
    float bill_credit_total = 0;
    /**
     * Static, so the values read from preferences are shared by every instance of this activity;
     * unitID filters the visited query and language is passed to both queries.
     */
    static String unitID = "";
    static String language = "en";
    /**
     * Set in onCreate from DatabaseController.getInstance; both report builds query through it.
     */
    DatabaseController db;
    private EditText fromDateEtxt;
    private EditText toDateEtxt;
    private DatePickerDialog fromDatePickerDialog;
    private DatePickerDialog toDatePickerDialog;
    /**
     * dateFormatter writes yyyy/MM/dd text into the date fields, and that same text is what the
     * queries receive; dateformatter1 is only used to read the dd-MM-yyyy firstPeriod preference.
     */
    private SimpleDateFormat dateFormatter;
    private SimpleDateFormat dateformatter1;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called; back starts MainActivity and finishes this activity.
        Intent Act = new Intent(this, MainActivity.class);
        startActivity(Act);
        finish();

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The saved language code, default "en", becomes the default locale and the resources'
        // configuration before setContentView, so the inflated layout and every getString below
        // resolve in that language.
        SharedPreferences sel_Pref =  PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        language = sel_Pref.getString("language",language);
        Locale locale2 = new Locale(language);
        Locale.setDefault(locale2);
        Configuration configuration = new Configuration();
        configuration.locale = locale2;
        getBaseContext().getResources().updateConfiguration(configuration,
                getBaseContext().getResources().getDisplayMetrics());

        setContentView(R.layout.activity_visit_rep);

         // Read after the locale step; it stays "" when no unitID is stored, and that value is
         // what getVisitRep then receives.
         unitID = sel_Pref.getString("unitID",unitID);
        db = DatabaseController.getInstance(this);
        // Density turns dp widths into pixels with rounding: at density 2.0, 200 dp gives
        // (int)(400 + 0.5) = 400 px; at 1.5, 150 dp gives (int)(225.5) = 225 px.
        final float scale = getBaseContext().getResources().getDisplayMetrics().density;

        // Header cells for the visited layout: notes 200 dp, move name, debit and credit 150 dp
        // each, status 100 dp; the unvisited layout later collapses these same cells to 1 px.
        TextView rep_notes = (TextView) findViewById(R.id.text_rep_notes);
        rep_notes.setText(getApplicationContext().getResources().getString(R.string.pay_notes));
        int wd=(int) (200 * scale + 0.5f);
        rep_notes.setWidth(wd);

        TextView rep_move_name = (TextView) findViewById(R.id.Tv_move_name);
        rep_move_name.setText(getApplicationContext().getResources().getString(R.string.move_name));
        int wd1=(int) (150 * scale + 0.5f);
        rep_move_name.setWidth(wd1);

        TextView rep_org_debit = (TextView) findViewById(R.id.Tv_org_debit);
        rep_org_debit.setText(getApplicationContext().getResources().getString(R.string.move_org_debit));
         wd1=(int) (150 * scale + 0.5f);
        rep_org_debit.setWidth(wd1);

        TextView rep_org_credit= (TextView) findViewById(R.id.Tv_org_credit);
        rep_org_credit.setText(getApplicationContext().getResources().getString(R.string.move_org_credit));
        wd1=(int) (150 * scale + 0.5f);
        rep_org_credit.setWidth(wd1);

        TextView rep_flag = (TextView) findViewById(R.id.textView8);
        rep_flag.setText(getApplicationContext().getResources().getString(R.string.move_status));
        int wd2=(int) (100 * scale + 0.5f);
        rep_flag.setWidth(wd2);

        final RadioButton shw_visited = (RadioButton) findViewById(R.id.shw_visited);
        final RadioButton shw_unvisited = (RadioButton) findViewById(R.id.shw_unvisited);

        // Both listeners read shw_visited instead of the isChecked argument, so whichever button
        // fires, the date fields end up enabled exactly when visited mode is selected. They touch
        // fromDateEtxt and toDateEtxt, which are assigned further down, so no check change may
        // happen before those assignments; the first one, setChecked below, comes after them.
        shw_visited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                fromDateEtxt.setEnabled(shw_visited.isChecked());
                toDateEtxt.setEnabled(shw_visited.isChecked());

            }
        });

        shw_unvisited.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
            {

                fromDateEtxt.setEnabled(shw_visited.isChecked());
                toDateEtxt.setEnabled(shw_visited.isChecked());

            }
        });

        // date formats and the read-only date fields
        dateFormatter = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
        dateformatter1 =new SimpleDateFormat("dd-MM-yyyy" , Locale.ENGLISH);
        fromDateEtxt = (EditText) findViewById(R.id.edit_fromdate);
        // TYPE_NULL keeps the soft keyboard from typing into the field, so the dates change only
        // through the picker dialogs.
        fromDateEtxt.setInputType(InputType.TYPE_NULL);
        fromDateEtxt.requestFocus();
        toDateEtxt = (EditText) findViewById(R.id.edit_todate);
        toDateEtxt.setInputType(InputType.TYPE_NULL);

        Date tdate=new Date();
        try {
            // firstPeriod is stored as dd-MM-yyyy and reformatted to yyyy/MM/dd; when the key is
            // missing or the text does not parse, the exception is caught and printed and the
            // field keeps its text.
            Date fromdate =dateformatter1.parse(sel_Pref.getString("firstPeriod",""));
            fromDateEtxt.setText(dateFormatter.format(fromdate));

        }
        catch (Exception e){e.printStackTrace();}


        tdate=new Date();
        // The from field is set to exactly 24 hours before now (1000*60*60*24 = 86,400,000 ms,
        // which still fits in an int) and the to field to now, so each creation opens on a
        // yesterday-to-today range.
        fromDateEtxt.setText(dateFormatter.format(new Date(tdate.getTime()-(1000*60*60*24))));
        toDateEtxt.setText(dateFormatter.format(tdate));


        // open the date pickers when the date fields are clicked
        fromDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fromDatePickerDialog.show();
            }
        });

        toDateEtxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toDatePickerDialog.show();
            }
        });


        // Both dialogs are seeded with the current day when they are created, not with the text in
        // their fields.
        Calendar newFromdate = Calendar.getInstance();
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Calendar.set keeps the current time of day and takes the zero-based month the
                // picker supplies, so monthOfYear 0 is written as MM 01; only the formatted date
                // reaches the field.
                Calendar newFromdate = Calendar.getInstance();
                newFromdate.set(year, monthOfYear, dayOfMonth);
                fromDateEtxt.setText(dateFormatter.format(newFromdate.getTime()));
            }

        }, newFromdate.get(Calendar.YEAR), newFromdate.get(Calendar.MONTH), newFromdate.get(Calendar.DAY_OF_MONTH));

        Calendar newToDate = Calendar.getInstance();
        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Same conversion as the from picker, writing into the to field.
                Calendar newToDate = Calendar.getInstance();
                newToDate.set(year, monthOfYear, dayOfMonth);
                toDateEtxt.setText(dateFormatter.format(newToDate.getTime()));
            }

        }, newToDate.get(Calendar.YEAR), newToDate.get(Calendar.MONTH), newToDate.get(Calendar.DAY_OF_MONTH));



        // isp is set true only by the view button; while it is false a fresh screen shows just
        // headers and an empty list, and once true every recreation rebuilds the report.
        boolean is_period = sel_Pref.getBoolean("isp",false);



        // sv defaults to true, so visited mode is selected until the view button saves false.
        shw_visited.setChecked(sel_Pref.getBoolean("sv",true));
        shw_unvisited.setChecked((!shw_visited.isChecked()));
        // Set directly because OnCheckedChangeListener fires only when the state changes; if the
        // buttons already held the stored state, no callback would enable or disable the fields.
        fromDateEtxt.setEnabled(shw_visited.isChecked());
        toDateEtxt.setEnabled(shw_visited.isChecked());

        // Replays the view button's work for the saved mode; the range used is the one just
        // written into the fields, not the range of the earlier view.
        if(is_period)
        {

            // Visited mode restores the full header labels and widths, with pay_date as the date
            // header.
            if(shw_visited.isChecked())
            {
                rep_notes = (TextView) findViewById(R.id.text_rep_notes);
                rep_notes.setText(getApplicationContext().getResources().getString(R.string.pay_notes));
                rep_notes.setWidth(wd);
                rep_move_name.setText(getApplicationContext().getResources().getString(R.string.move_name));
                rep_move_name.setWidth(wd1);
                rep_org_debit.setText(getApplicationContext().getResources().getString(R.string.move_org_debit));
                rep_org_debit.setWidth(wd1);

                rep_org_credit.setText(getApplicationContext().getResources().getString(R.string.move_org_credit));
                rep_org_credit.setWidth(wd1);

                rep_flag.setText(getApplicationContext().getResources().getString(R.string.move_status));
                rep_flag.setWidth(wd2);

                TextView rep_date= (TextView) findViewById(R.id.text_rep_date);
                rep_date.setText(getApplicationContext().getResources().getString(R.string.pay_date));
            }
            else if(shw_unvisited.isChecked())
            {

                // Unvisited mode hides the five movement headers by blanking their text and
                // shrinking them to 1 px, and relabels the date header with the view_cust_phone
                // string.
                TextView pname = (TextView) findViewById(R.id.text_rep_notes);
                pname.setText("");
                pname.setWidth(1);



                rep_move_name.setText("");
                rep_move_name.setWidth(1);

                rep_org_debit.setText("");
                rep_org_debit.setWidth(1);

                rep_org_credit.setText("");
                rep_org_credit.setWidth(1);

                rep_flag.setText("");
                rep_flag.setWidth(1);


                TextView rep_date= (TextView) findViewById(R.id.text_rep_date);
                rep_date.setText(getApplicationContext().getResources().getString(R.string.view_cust_phone));

            }



            // A second check on the same radio state picks which query and adapter fill the list.
            if(shw_visited.isChecked())
            {

                // Queried with the unit, the language and the yyyy/MM/dd text of both fields.
                ArrayList<VisitRepRec> visitList = db.getVisitRep(unitID,language,fromDateEtxt.getText().toString(),toDateEtxt.getText().toString());




                ListView listCust = (ListView) findViewById(R.id.rep_list);
                listCust .setAdapter(null);
                // Four slots follow the n records: index n holds the column labels, n+1 the
                // counts, n+2 the net values and n+3 a blank row. vnotes, vid and vcid stay null
                // there, so the long-click check skips those rows.
                String[] vid = new String[visitList.size()+4];
                String[] vname = new String[visitList.size()+4];
                String[] vpath = new String[visitList.size() + 4];
                String[] vdate = new String[visitList.size()+4];
                String[] vnotes = new String[visitList.size()+4];
                String[] vcid = new String[visitList.size()+4];
                String[] mName = new String[visitList.size() + 4];
                String[] mDebit = new String[visitList.size() + 4];
                String[] mCredit = new String[visitList.size() + 4];
                String[] mFlag = new String[visitList.size() + 4];
                // The counter fields are not reset on this path; they start at zero because
                // onCreate runs once on each new instance.
                for (int p = 0; p < visitList.size(); p++) {
                    VisitRepRec vrecord = visitList.get(p);

                    vname[p] = vrecord.CustomerName;
                    vpath[p] = vrecord.PathName;
                    vdate[p] = vrecord.BeginDate;
                    vnotes[p] = vrecord.VisitNotes;
                    vcid[p] = vrecord.CustID;
                    vid[p] = vrecord.MoveID;

                    mName[p] = vrecord.MoveName;
                    mDebit[p] = vrecord.MoveDebit;
                    mCredit[p] = vrecord.MoveCredit;
                    mFlag[p] = vrecord.MoveFlag;
                    // A row with a non-empty MoveID counts as a bill; otherwise it counts as a
                    // payment only if its debit or credit is nonzero, and rows with both zero fall
                    // in neither. Example: a bill row with debit 100, credit 0 and a row without
                    // MoveID with debit 0, credit 30 give bill_counter 1, pay_counter 1, bill net
                    // 100.0 and payment net -30.0.
                    if(!(vrecord.MoveID==null || vrecord.MoveID.isEmpty()))
                    {

                        bill_counter+=1;

                        bill_debit_total+=vrecord.MoveDebitf;
                        bill_credit_total+=vrecord.MoveCreditf;
                    }
                    else if(vrecord.MoveDebitf!=0||vrecord.MoveCreditf!=0)
                    {
                        pay_counter+=1;
                        pay_debit_total+=vrecord.MoveDebitf;
                        pay_credit_total+=vrecord.MoveCreditf;
                    }

                }
                // Summary rows line up under the vname, vpath and vdate columns: the label row
                // names the bill and entry columns, and the rows below put bill figures under
                // vpath and payment figures under vdate.
                vname[visitList.size()] =getApplicationContext().getResources().getString(R.string.invoice_total);
                vpath[visitList.size()] = getApplicationContext().getResources().getString(R.string.bill_num);
                vdate[visitList.size()] = getApplicationContext().getResources().getString(R.string.entry_num);

                mName[visitList.size()] ="";
                mDebit[visitList.size()] = ("") ;
                mCredit[visitList.size()] = ("") ;
                mFlag[visitList.size()] = "";

                vname[visitList.size() + 1] = getApplicationContext().getResources().getString(R.string.num_total);
                vpath[visitList.size() + 1] = Integer.toString(bill_counter);
                vdate[visitList.size() + 1] = Integer.toString(pay_counter);

                mName[visitList.size() + 1] = ("");
                mDebit[visitList.size() + 1] = ("");
                mCredit[visitList.size() + 1] = ("");
                mFlag[visitList.size() + 1] = "";

                vname[visitList.size() + 2] = getApplicationContext().getResources().getString(R.string.value_total);
                // Net value is debit minus credit, printed by Float.toString, e.g. 100.0 or -30.0.
                vpath[visitList.size() + 2] = Float.toString(bill_debit_total-bill_credit_total);
                vdate[visitList.size() + 2] = Float.toString(pay_debit_total-pay_credit_total);

                mName[visitList.size() + 2] = ("");
                mDebit[visitList.size() + 2] = ("");
                mCredit[visitList.size() + 2] = ("");
                mFlag[visitList.size() + 2] = "";


                vname[visitList.size() + 3] = "";
                vpath[visitList.size() + 3] = "";
                vdate[visitList.size() + 3] = ("");
                mName[visitList.size() + 3] = ("");
                mDebit[visitList.size() + 3] = ("");
                mCredit[visitList.size() + 3] = ("");
                mFlag[visitList.size() + 3] = "";
                // The adapter gets nine parallel arrays of equal length; vid and vcid are held
                // back and read by the long-click listener with the list position as the index.
                listCust.setAdapter(new CustomVisitRepAdapter(VisitRepActivity.this, vname, vpath, vdate, vnotes,mName, mDebit,mCredit, mFlag));
                listCust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        // Only rows with a MoveID open BillDetailActivity, passing the customer id
                        // as ID, the MoveID as billID and from_visit true; returning false leaves
                        // the long press unconsumed.
                        if (!(vid[position] == null || vid[position].isEmpty())) {

                            Intent intent1 = new Intent(VisitRepActivity.this, BillDetailActivity.class);
                            intent1.putExtra("ID", vcid[position]);
                            intent1.putExtra("billID", vid[position]);
                            intent1.putExtra("from_visit", true);
                            startActivityForResult(intent1, 0);
                        }
                        return false;
                    }
                });
            }

            else
            {

                // The unvisited query takes only the language and the two dates; unitID is not
                // passed.
                ArrayList<String> unVisit_cust = db.getUnVisitedRep(language,fromDateEtxt.getText().toString(),toDateEtxt.getText().toString());

                ListView listCust = (ListView) findViewById(R.id.rep_list);
                listCust .setAdapter(null);
                // One blank slot follows the customers.
                String[] pid = new String[unVisit_cust.size() + 1];
                String[] pname = new String[unVisit_cust.size()+1];
                String[] street = new String[unVisit_cust.size() + 1];

                for(int i=0;i<unVisit_cust.size();i++)
                {
                    // Each entry is tab-separated into id, name and an optional street: "7\tX\tY"
                    // gives 7, X and Y, while "7\tX" leaves street empty. Every entry must contain
                    // at least one tab, since line[1] is read without a length check.
                    String[] line =unVisit_cust.get(i).split("\t");
                    pid[i] =line[0];
                    pname[i] =line[1];
                    if(line.length>2)
                        street[i] =line[2];
                    else
                        street[i] ="";
                }
                pid[unVisit_cust.size()] ="";
                pname[unVisit_cust.size()] ="";
                street[unVisit_cust.size()] ="";
                listCust.setAdapter(new CustomUnVisitRepAdapter(VisitRepActivity.this, pid,pname,street));
                // Returns false and does nothing, so long presses open nothing in this mode.
                listCust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                        return false;
                    }
                });
            }
        }

        // The view button rebuilds the headers and list from the current mode and dates, and
        // persists the choice for the next creation.
        Button view = (Button) findViewById(R.id.rep_view);



        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SharedPreferences powerPref2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                SharedPreferences.Editor sel_Editor = powerPref2.edit();
                // isp is only staged here; both branches below call apply(), so it is saved
                // together with sv on every click.
                sel_Editor.putBoolean("isp",true);


                if(shw_visited.isChecked())
                {

                    // Restores the header labels and widths that the unvisited layout may have
                    // shrunk to 1 px, with the same dp values as in onCreate.
                    TextView rep_notes = (TextView) findViewById(R.id.text_rep_notes);
                    rep_notes.setText(getApplicationContext().getResources().getString(R.string.pay_notes));
                    int wd=(int) (200 * scale + 0.5f);
                    rep_notes.setWidth(wd);
                    TextView rep_move_name = (TextView) findViewById(R.id.Tv_move_name);
                    rep_move_name.setText(getApplicationContext().getResources().getString(R.string.move_name));
                    int wd1=(int) (150 * scale + 0.5f);
                    rep_move_name.setWidth(wd1);
                    TextView rep_org_debit = (TextView) findViewById(R.id.Tv_org_debit);
                    rep_org_debit.setText(getApplicationContext().getResources().getString(R.string.move_org_debit));
                    wd1=(int) (150 * scale + 0.5f);
                    rep_org_debit.setWidth(wd1);
                    TextView rep_org_credit= (TextView) findViewById(R.id.Tv_org_credit);
                    rep_org_credit.setText(getApplicationContext().getResources().getString(R.string.move_org_credit));
                    wd1=(int) (150 * scale + 0.5f);
                    rep_org_credit.setWidth(wd1);

                    TextView rep_flag = (TextView) findViewById(R.id.textView8);
                    rep_flag.setText(getApplicationContext().getResources().getString(R.string.move_status));
                    int wd2=(int) (100 * scale + 0.5f);
                    rep_flag.setWidth(wd2);
                    TextView rep_date= (TextView) findViewById(R.id.text_rep_date);
                    rep_date.setText(getApplicationContext().getResources().getString(R.string.pay_date));
                }
                else if(shw_unvisited.isChecked())
                {
                    // Mirrors the onCreate collapse, so switching from visited to unvisited also
                    // hides the movement headers at once.
                    TextView pname = (TextView) findViewById(R.id.text_rep_notes);
                    pname.setText("");
                    pname.setWidth(1);


                    TextView rep_move_name = (TextView) findViewById(R.id.Tv_move_name);
                    rep_move_name.setText("");
                    rep_move_name.setWidth(1);

                    TextView rep_org_debit = (TextView) findViewById(R.id.Tv_org_debit);
                    rep_org_debit.setText("");
                    rep_org_debit.setWidth(1);
                    TextView rep_org_credit= (TextView) findViewById(R.id.Tv_org_credit);
                    rep_org_credit.setText("");
                    rep_org_credit.setWidth(1);
                    TextView rep_flag = (TextView) findViewById(R.id.textView8);
                    rep_flag.setText("");
                    rep_flag.setWidth(1);


                    TextView rep_date= (TextView) findViewById(R.id.text_rep_date);
                    rep_date.setText(getApplicationContext().getResources().getString(R.string.view_cust_phone));

                }

                // Same visited or unvisited split as in onCreate, this time also saving sv.
                if(shw_visited.isChecked())
                {
                    sel_Editor.putBoolean("sv",true);
                    sel_Editor.apply();
                    ArrayList<VisitRepRec> visitList = db.getVisitRep(unitID,language,fromDateEtxt.getText().toString(),toDateEtxt.getText().toString());
                    ListView listCust = (ListView) findViewById(R.id.rep_list);
                    // vid and vcid are final so the long-click listener below can capture them.
                    final String[] vid = new String[visitList.size()+4];
                    String[] vname = new String[visitList.size()+4];
                    String[] vpath = new String[visitList.size() + 4];
                    String[] vdate = new String[visitList.size()+4];
                    String[] vnotes = new String[visitList.size()+4];
                    final String[] vcid = new String[visitList.size()+4];
                    String[] mName = new String[visitList.size() + 4];
                    String[] mDebit = new String[visitList.size() + 4];
                    String[] mCredit = new String[visitList.size() + 4];
                    String[] mFlag = new String[visitList.size() + 4];

                    // Reset before summing because the fields outlive each click; without this a
                    // second view would add onto the previous totals.
                    pay_counter=0;
                    pay_debit_total=0;
                    pay_credit_total=0;
                    bill_counter=0;
                    bill_debit_total=0;
                    bill_credit_total=0;

                    for (int p = 0; p < visitList.size(); p++) {
                        VisitRepRec vrecord = visitList.get(p);

                        vname[p] = vrecord.CustomerName;
                        vpath[p] = vrecord.PathName;
                        vdate[p] = vrecord.BeginDate;
                        vnotes[p] = vrecord.VisitNotes;
                        vid[p] = vrecord.MoveID;
                        vcid[p] = vrecord.CustID;
                        mName[p] = vrecord.MoveName;
                        mDebit[p] = vrecord.MoveDebit;
                        mCredit[p] = vrecord.MoveCredit;
                        mFlag[p] = vrecord.MoveFlag;
                        if(!(vrecord.MoveID==null || vrecord.MoveID.isEmpty()))
                        {

                            bill_counter+=1;

                            bill_debit_total+=vrecord.MoveDebitf;
                            bill_credit_total+=vrecord.MoveCreditf;
                        }
                        else if(vrecord.MoveDebitf!=0||vrecord.MoveCreditf!=0)
                        {
                            pay_counter+=1;
                            pay_debit_total+=vrecord.MoveDebitf;
                            pay_credit_total+=vrecord.MoveCreditf;
                        }

                    }
                    // Same summary layout as in onCreate: labels, counts, net values, then a blank
                    // row.
                    vname[visitList.size()] =getApplicationContext().getResources().getString(R.string.invoice_total);
                    vpath[visitList.size()] = getApplicationContext().getResources().getString(R.string.bill_num) ;
                    vdate[visitList.size()] =  getApplicationContext().getResources().getString(R.string.entry_num) ;
                    mName[visitList.size()] ="";
                    mDebit[visitList.size()] = ("") ;
                    mCredit[visitList.size()] = ("") ;
                    mFlag[visitList.size()] = "";

                    vname[visitList.size() + 1] = getApplicationContext().getResources().getString(R.string.num_total) ;
                    vpath[visitList.size() + 1] = Integer.toString(bill_counter);
                    vdate[visitList.size() + 1] = Integer.toString(pay_counter);
                    mName[visitList.size() + 1] = ("");
                    mDebit[visitList.size() + 1] = ("");
                    mCredit[visitList.size() + 1] = ("");
                    mFlag[visitList.size() + 1] = "";

                    vname[visitList.size() + 2] = getApplicationContext().getResources().getString(R.string.value_total) ;
                    vpath[visitList.size() + 2] = Float.toString(bill_debit_total-bill_credit_total);
                    vdate[visitList.size() + 2] = Float.toString(pay_debit_total-pay_credit_total);
                    mName[visitList.size() + 2] = ("");
                    mDebit[visitList.size() + 2] = ("");
                    mCredit[visitList.size() + 2] = ("");
                    mFlag[visitList.size() + 2] = "";


                    vname[visitList.size() + 3] = "";
                    vpath[visitList.size() + 3] = "";
                    vdate[visitList.size() + 3] = ("");
                    mName[visitList.size() + 3] = ("");
                    mDebit[visitList.size() + 3] = ("");
                    mCredit[visitList.size() + 3] = ("");
                    mFlag[visitList.size() + 3] = "";

                    // setAdapter replaces whatever the list showed before, so no separate clearing
                    // step is needed on this path.
                    listCust.setAdapter(new CustomVisitRepAdapter(VisitRepActivity.this, vname, vpath, vdate, vnotes, mName, mDebit,mCredit,mFlag));
                    listCust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            // Same rule as in onCreate: only rows with a MoveID open the bill
                            // details.
                            if (!(vid[position] == null || vid[position].isEmpty())) {
                                Intent intent2 = new Intent(VisitRepActivity.this, BillDetailActivity.class);
                                intent2.putExtra("ID", vcid[position]);
                                intent2.putExtra("billID", vid[position]);
                                intent2.putExtra("from_visit", true);
                                startActivityForResult(intent2, 0);
                            }
                            return false;
                        }
                    });
                }

                else
                {

                    // false makes the next creation reopen in unvisited mode.
                    sel_Editor.putBoolean("sv",false);
                    sel_Editor.apply();

                    // Same query and tab-split parsing as the unvisited branch in onCreate.
                    ArrayList<String> unVisit_cust = db.getUnVisitedRep(language,fromDateEtxt.getText().toString(),toDateEtxt.getText().toString());

                    ListView listCust = (ListView) findViewById(R.id.rep_list);
                    listCust .setAdapter(null);
                    String[] pid = new String[unVisit_cust.size() + 1];
                    String[] pname = new String[unVisit_cust.size()+1];
                    String[] street = new String[unVisit_cust.size() + 1];

                    for(int i=0;i<unVisit_cust.size();i++)
                    {
                        String[] line =unVisit_cust.get(i).split("\t");
                        pid[i] =line[0];
                        pname[i] =line[1];
                        if(line.length>2)
                            street[i] =line[2];
                        else
                            street[i] ="";

                    }
                    pid[unVisit_cust.size()] ="";
                    pname[unVisit_cust.size()] ="";
                    street[unVisit_cust.size()] ="";
                    listCust.setAdapter(new CustomUnVisitRepAdapter(VisitRepActivity.this, pid,pname,street));

                    // Setting this replaces the visited-mode listener an earlier click may have
                    // left on the same ListView, so old bill ids can no longer be opened from it.
                    listCust.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                        @Override
                        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                            return false;
                        }


                    });
                }

            }

            });






    }
}
