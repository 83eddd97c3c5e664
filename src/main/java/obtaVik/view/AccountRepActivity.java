/*
 * Builds an account report that lists each account of the customers matching the search text, with
 * its name, currency, debit, credit and balance, and shows the grand totals above the list.
 * onCreate and the search button run the same steps. They look up the customers, collect their
 * accounts, call getCustBalance three times per account with mode 1, 2 and 0, and hand the column
 * arrays to CustomAccountRepAdapter. getCustBalance merges bills, bill discounts, payments and
 * customer movements between firstPeriod and endPeriod with the opening balance. A long press on a
 * row opens that account's statement in MovementActivity.
 */
package obtaVik.view;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obtavik.R;

import java.util.ArrayList;
import java.util.Arrays;

import obtaVik.Utillayer.DatabaseController;
import obtaVik.Utillayer.Utility;
import obtaVik.model.Customer;

/**
 * Screen state is split between per-instance totals and static settings read from preferences in
 * onCreate; getCustBalance relies on those static values being set first.
 */
public class AccountRepActivity extends Activity{
    DatabaseController db;
    /**
     * Language passed to the customer lookup; it is static, so every instance shares it and each
     * onCreate overwrites it.
     */
    static String lang = "en";
    /**
     * Report period bounds used by every query in getCustBalance; each falls back to its current
     * static value when the preference is missing.
     */
    static String firstPeriod = "", endPeriod = "";
    /**
     * Running totals of the three report columns; the search handler resets them before summing
     * again.
     */
    double sum_Debit = 0, sum_Credit = 0, sum_Balance = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_rep);

        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Both the quantity and the price precision are passed to setpriceFloat, in that order;
        // setFormat then receives them together.
        Utility.setpriceFloat(sp.getInt("qtyFloat", 0));
        Utility.setpriceFloat(sp.getInt("priceFloat", 0));
        Utility.setFormat(sp.getInt("priceFloat", 0), sp.getInt("qtyFloat", 0));

        SharedPreferences SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        firstPeriod = SP.getString("firstPeriod", firstPeriod);
        endPeriod = SP.getString("endPeriod", endPeriod);
        db = DatabaseController.getInstance(this);
        lang = SP.getString("language", "en");
        // The search field's current text is used as the filter on first load too, not only after
        // a search.
        EditText anywhereEditText = (EditText) findViewById(R.id.editSearch);

        ArrayList<Customer> cus_Lst = new ArrayList<>();
        cus_Lst = db.getAllCustomers(anywhereEditText.getText().toString(), lang);
        ArrayList<String> resTemp = new ArrayList<String>();
        for (int i = 0; i < cus_Lst.size(); i++) {
            Customer customer = cus_Lst.get(i);
            // Each returned account string is tab-separated with the account ID in field 0;
            // accounts of all matching customers are gathered into one flat list.
            resTemp.addAll(db.getAccountsForCustomer(customer.getID()));
        }

        // one extra empty row at the end
        String[] id = new String[resTemp.size() + 1];
        // All six arrays share one index per row, so their order must stay aligned for the adapter
        // and for the long-press lookup.
        String[] name = new String[resTemp.size() + 1];
        String[] currency = new String[resTemp.size() + 1];
        String[] debit = new String[resTemp.size() + 1];
        String[] credit = new String[resTemp.size() + 1];
        String[] balance = new String[resTemp.size() + 1];
        for (int i = 0; i < resTemp.size(); i++) {
            String[] rr = resTemp.get(i).split("\t");
           id [i] = rr[0];
            // Each cell costs its own database lookup, and getCustBalance is run three times per
            // account, once per column.
            name[i] = db.getAccName(rr[0]);
            currency[i] = db.getCurName(db.getAccCurrency(rr[0]));
            debit[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 1));
            // Totals add the formatted strings parsed back to numbers, so they add up the rounded
            // values shown in each row rather than the raw balances.
            sum_Debit += Utility.tryParseDouble(debit[i]);
            credit[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 2));
            sum_Credit += Utility.tryParseDouble(credit[i]);
            // Mode 0 returns the net balance, which is opening balance plus debits minus credits.
            balance[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 0));
            sum_Balance += Utility.tryParseDouble(balance[i]);
        }
        TextView credit_TV = (TextView)findViewById(R.id.textViewCredit);
        TextView debit_TV = (TextView)findViewById(R.id.textViewDebit);
        TextView balance_TV = (TextView)findViewById(R.id.textViewBalance);
        credit_TV.setText(Utility.customFormatPrice(sum_Credit));
        debit_TV.setText(Utility.customFormatPrice(sum_Debit));
        balance_TV.setText(Utility.customFormatPrice(sum_Balance));


        // The slot after the last account is filled with empty strings, so the list always has one
        // blank row; with no accounts it holds only that row.
        id [resTemp.size()]="";
        name [resTemp.size()]="";
        currency [resTemp.size()]="";
        debit [resTemp.size()]="";
        credit [resTemp.size()]="";
        balance [resTemp.size()]="";

        // add in listview
        ListView resLV = (ListView) findViewById(R.id.listRes);
        CustomAccountRepAdapter adapter = new CustomAccountRepAdapter(this, name, currency, debit,credit,balance);
        resLV.setAdapter(adapter);
        // The id array is captured by the listener, so positions map to the IDs of this particular
        // list build.
        openStatementOnLongClick(resLV, id);


        Button searchBt=(Button)findViewById(R.id.searchBtn);
        searchBt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText anywhereEditText = (EditText) findViewById(R.id.editSearch);

                ArrayList<Customer> cus_Lst = new ArrayList<>();
                cus_Lst = db.getAllCustomers(anywhereEditText.getText().toString(), lang);
                ArrayList<String> resTemp = new ArrayList<String>();
                // The totals must be cleared here because they are fields and would otherwise keep
                // growing on each search.
                sum_Debit = 0; sum_Credit = 0; sum_Balance = 0;
                for (int i = 0; i < cus_Lst.size(); i++) {
                    Customer customer = cus_Lst.get(i);
                    resTemp.addAll(db.getAccountsForCustomer(customer.getID()));
                }

                // one extra empty row at the end
                String[] id = new String[resTemp.size() + 1];
                String[] name = new String[resTemp.size() + 1];
                String[] currency = new String[resTemp.size() + 1];
                String[] debit = new String[resTemp.size() + 1];
                String[] credit = new String[resTemp.size() + 1];
                String[] balance = new String[resTemp.size() + 1];
                for (int i = 0; i < resTemp.size(); i++) {
                    String[] rr = resTemp.get(i).split("\t");
                    id [i] = rr[0];
                    name[i] = db.getAccName(rr[0]);
                    currency[i] = db.getCurName(db.getAccCurrency(rr[0]));
                    debit[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 1));
                    sum_Debit += Utility.tryParseDouble(debit[i]);
                    credit[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 2));
                    sum_Credit += Utility.tryParseDouble(credit[i]);
                    balance[i] = Utility.formatPrice(getCustBalance(db.getCustomerID(rr[0]), rr[0], 0));
                    sum_Balance += Utility.tryParseDouble(balance[i]);
                }
                TextView credit_TV = (TextView)findViewById(R.id.textViewCredit);
                TextView debit_TV = (TextView)findViewById(R.id.textViewDebit);
                TextView balance_TV = (TextView)findViewById(R.id.textViewBalance);
                credit_TV.setText(Utility.customFormatPrice(sum_Credit));
                debit_TV.setText(Utility.customFormatPrice(sum_Debit));
                balance_TV.setText(Utility.customFormatPrice(sum_Balance));


                id [resTemp.size()]="";
                name [resTemp.size()]="";
                currency [resTemp.size()]="";
                debit [resTemp.size()]="";
                credit [resTemp.size()]="";
                balance [resTemp.size()]="";

                // add in listview
                ListView resLV = (ListView) findViewById(R.id.listRes);
                CustomAccountRepAdapter adapter = new CustomAccountRepAdapter(AccountRepActivity.this, name, currency, debit,credit,balance);
                resLV.setAdapter(adapter);


                // A fresh long-press listener replaces the old one so that positions resolve
                // against the new id array.
                openStatementOnLongClick(resLV, id);
            }

        });
    }

    /** A long press on a row opens that account's statement. */
    private void openStatementOnLongClick(ListView resLV, final String[] id) {
        resLV.setOnItemLongClickListener (new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The list position indexes directly into id; for the trailing blank row accID is
                // the empty string.
                String accID = id[position];
                Intent in = new Intent(AccountRepActivity.this , MovementActivity.class);
                // The customer ID is looked up from the account, while the account itself goes in
                // accID, so the statement screen receives both.
                in.putExtra("ID", db.getCustomerID(accID));
                in.putExtra("type", "payment");
                in.putExtra("visit", "");
                in.putExtra("pathID", "");
                in.putExtra("accID", accID);
                in.putExtra("payTypeID", "");
                in.putExtra("from_accountBalance", true);
                startActivity(in);
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
    }

    /**
     * Returns one figure for an account in base units. Mode 0 gives the balance, 1 the debit side,
     * 2 the credit side, and any other value gives 0. Amounts are divided by the account currency
     * rate, summed, and multiplied back by the same rate at the end.
     */
    public double getCustBalance(String customerID,String accID, int balanceType){

        // The currency record is tab-separated as name then rate; if it is empty or the rate does
        // not parse, the rate stays 1 and amounts are left as they are.
        String currency1 = db.getCurrency(db.getAccCurrency(accID), "en");
        String[] curr = currency1.split("\t");
        String currencyName = "";
        float currency = (float)1;
        // to verify in case there is deleted currancy
        Log.e("oioi", accID);
        Log.e("jhhg", currency1);
        if(!currency1.equals("")){
            currencyName = curr[0];
            try{
                currency = Float.parseFloat(curr[1]);
            }
            catch(Exception e){

            }
        }

        ArrayList<String> result_1 = new ArrayList<String>();
        ArrayList<String> result_2_for_descount_and_add = new ArrayList<String>();
        ArrayList<String> result_3_for_ammount = new ArrayList<String>();
        ArrayList<String> result = new ArrayList<String>();

        // Bills, bill discounts and payments are fetched by account, but movements and the opening
        // balance are fetched by customerID, so every account of one customer includes the same
        // movements and opening balance.
        result_1 =db.getBillsForCustomer(accID, "en", firstPeriod, endPeriod);
        ArrayList<String> resultDisPay =db.getBillPays(accID, firstPeriod, endPeriod);
        ArrayList<String> res =db.getPaymentForCustomer(accID, "en", firstPeriod, endPeriod);
        ArrayList<String> res_trans =db.getCustmerMovement(customerID, "en", firstPeriod, endPeriod);


        for(int i=0; i<res.size(); i++){
            String res_Pay[] = res.get(i).split("\t");
            // The amount is field 1 unless it is zero, in which case field 2 is used; for example
            // "0" and "75" give 75.
            float payCost = (Float.parseFloat(res_Pay[1]) == 0 ? Float.parseFloat(res_Pay[2]):Float.parseFloat(res_Pay[1]));
            // Payment rows are rewritten into the 12-field bill layout. Field 2 holds the amount,
            // fields 3 to 5 are empty, and field 11 takes res_Pay[8] as the debit-or-credit flag.
            res.set(i,"s"+"\t"
                    +res_Pay[0]+"\t"
                    +payCost+"\t"
                    +""+"\t"
                    +""+"\t"
                    +""+"\t"
                    +res_Pay[3]+"\t"
                    +res_Pay[4]+"\t"
                    +res_Pay[5]+"\t"
                    +res_Pay[6]+"\t"
                    +res_Pay[7]+"\t"+
                    ""+res_Pay[8]
            );
        }


        for(int i=0; i<resultDisPay.size(); i++){
            String discountPay[] = resultDisPay.get(i).split("\t");
            float cost = 0;
            String dType = "";
            String dBalance = "";
            // A zero in field 1 marks a paid discount, which takes field 2 as the amount and type
            // -1, making it a debit. Otherwise field 1 is used with type 1, making it a credit.
            if(Float.parseFloat(discountPay[1]) == 0){
                cost = Float.parseFloat(discountPay[2]);
                dType =(getResources().getString(R.string.visit_pay_btn));
                dBalance = "-1";
            }
            else{
                cost = Float.parseFloat(discountPay[1]);
                dType = (getResources().getString(R.string.visit_rec_btn));
                dBalance = "1";
            }
            // Field 10 carries the type chosen above and field 11 is always "1", so these rows
            // fall into the single-sided branches below.
            resultDisPay.set(i,"s"+"\t"
                            +discountPay[0]+"\t"
                            +cost+"\t"
                            +"" +"\t"
                            +"" +"\t"
                            +"" +"\t"
                            +dType+"\t"
                            +discountPay[4]+"\t"
                            +discountPay[5]+"\t"
                            +discountPay[6]+"\t"
                            +dBalance+"\t"
                            +"1"
            );
        }




        // Rows are merged in a fixed order, bills first, then discount payments, then payments,
        // and the row index i below follows this order.
        ArrayList<String> fatAndDis = new ArrayList<String>();
        for (int i=0; i<result_1.size(); i++){
            fatAndDis.add(result_1.get(i));
        }

        for (int i=0; i<resultDisPay.size(); i++){
            fatAndDis.add(resultDisPay.get(i));
        }

        for (int i=0; i<res.size(); i++){
            fatAndDis.add(res.get(i));
        }


        String[] Ammount_dates= new String[fatAndDis.size()];

        for (int c=0; c<fatAndDis.size(); c++){
            String r[] = fatAndDis.get(c).split("\t");
            Ammount_dates[c] = r[1];
        }


        result = new ArrayList<String>(fatAndDis.size());
        for (int i=0; i<fatAndDis.size(); i++){
            result.add(fatAndDis.get(i));
        }

        Arrays.sort(Ammount_dates);

        // new array for the result data of transation desc sendings and payments
        String [] debit=new String[result.size()+res_trans.size()+2];
        // Two extra slots follow the data rows: one for the column sums and one blank row, both
        // marked with type -2.
        String [] crdit=new String[result.size()+res_trans.size()+2];
        String [] debitResult=new String[result.size()+res_trans.size()+2];
        String [] creditResult=new String[result.size()+res_trans.size()+2];
        String [] desc=new String[result.size()+res_trans.size()+2];
        String [] refrnc=new String[result.size()+res_trans.size()+2];
        String [] notee=new String[result.size()+res_trans.size()+2];
        Integer [] type=new Integer[result.size()+res_trans.size()+2];
        Integer [] debit_or_credit =new Integer[result.size()+res_trans.size()+2];


        // for every row in result <fat row, desc row,ammount row>
        for (int i=0; i<result.size(); i++){

            // Every merged row must have numeric fields 2, 9, 10 and 11, or parseFloat and
            // parseInt throw.
            String r[] = result.get(i).split("\t");
            // The amount is converted by the account rate; for example 150 at rate 1.5 gives
            // "100.0".
            String money = String.valueOf(Float.parseFloat(r[2])/currency);
            // The display value uses the row's own rate in field 9 and is shown with that
            // currency's code after a space.
            String moneyWithType = String.valueOf(Float.parseFloat(r[2])/(Float.parseFloat(r[9])));

            desc[i] = r[3];
            refrnc[i] = r[4];
            notee[i] = r[5];
            type[i] = Integer.parseInt(r[10]);
            debit_or_credit [i] = Integer.parseInt(r[11]);
            // Type -1 with a non-zero flag counts as a debit only. With a zero flag the amount
            // goes into both columns, so it raises both sums but leaves the balance unchanged.
            if(type[i]==-1){
                if(debit_or_credit[i]!=0){// discount for debit
                    crdit[i]="0";
                    debit [i]=money;

                    creditResult [i] = "0";
                    debitResult [i] = moneyWithType+" "+db.getCurCode(Float.parseFloat(r[9]));

                    float res_1 = Float.parseFloat(debit [i]);
                }

                else {//discount for credit
                    crdit[i]=money;
                    debit [i]=money;

                    creditResult [i] = "0";
                    debitResult [i] = moneyWithType+" "+db.getCurCode(Float.parseFloat(r[9]));

                    float res_1 = Float.parseFloat(debit [i]);
                    float res_2 = Float.parseFloat(crdit [i]);
                }
            }


            else{
                // A non-zero flag on any other type counts as a credit only.
                if(debit_or_credit[i]!=0){// value for credit//amount +disc for credit
                    crdit[i]=money;
                    debit [i]="0";

                    creditResult [i] = moneyWithType+" "+db.getCurCode(Float.parseFloat(r[9]));
                    debitResult [i] = "0";

                    float res_1 = Float.parseFloat(crdit [i]);
                    float res_2 = Float.parseFloat(crdit [i]);
                }

                else{  // value for debit //amount +disc  debit
                    // With a zero flag the amount again goes into both columns, but the display
                    // string goes to the credit column alone.
                    crdit[i]=money;
                    debit [i]=money;

                    creditResult [i] = moneyWithType+" "+db.getCurCode(Float.parseFloat(r[9]));
                    debitResult [i] = "0";

                    float res_1 = Float.parseFloat(crdit [i]);
                    float res_2 = Float.parseFloat(debit [i]);
                }

            }

        }


        // Movement rows fill the slots straight after the merged rows, offset by result.size().
        for (int i=result.size(); i<result.size()+res_trans.size(); i++){
            String re[] = res_trans.get(i-result.size()).split("\t");

            // Movements give debit in field 1 and credit in field 2, each divided by the account
            // rate; both columns are always set.
            debit [i]=String.valueOf(Float.parseFloat(re[1])/currency);
            Float debitValue = Float.parseFloat(debit [i]);
            crdit [i]=String.valueOf(Float.parseFloat(re[2])/currency);
            Float creditValue = Float.parseFloat(crdit [i]);

            debitResult [i] = String.valueOf(Float.parseFloat(re[1])/(Float.parseFloat(re[5])));
            // The currency code is appended with no space, and only when the converted value is
            // non-zero.
            if(Float.parseFloat(debitResult[i])!=0.0)
                debitResult [i] = debitResult [i]+db.getCurCode(Float.parseFloat(re[5]));
            creditResult [i] = String.valueOf(Float.parseFloat(re[2])/(Float.parseFloat(re[5])));
            if(Float.parseFloat(creditResult[i])!=0.0)
                creditResult [i] = creditResult [i]+db.getCurCode(Float.parseFloat(re[5]));

            // These flags are read here but do not change the sums, which use the debit and credit
            // values set above.
            debit_or_credit [i] = Integer.parseInt(re[6]); // send or pay
            type [i] = Integer.parseInt(re[7]); // transtype -1 or +1


            if(type[i]==-1){
                if(debit_or_credit[i]!=0){// true if send
                    if(!debit[i].isEmpty()){
                        float res_1 = Float.parseFloat (debit [i]);
                    }
                }
            }


            else{
                if(debit_or_credit[i]!=0){// if i send to him
                    if(!crdit[i].isEmpty()){
                        float res_3 = Float.parseFloat (crdit [i]);
                    }
                }

            }
        }

        float sumdebit = 0;
        float sumcrdit = 0;
        // Length minus 2 skips the sum and blank slots, so the loop covers exactly every merged
        // and movement row.
        for(int j=0; j<debit.length-2; j++){
            sumdebit+= Float.parseFloat(debit[j]);
        }
        for(int j=0; j<crdit.length-2; j++){
            sumcrdit+= Float.parseFloat(crdit[j]);
        }

        // The sum row stores the totals in account-rate units, next to the data rows.
        debit [result.size()+res_trans.size()] = sumdebit+"";
        crdit [result.size()+res_trans.size()] = sumcrdit+"";
        type[result.size()+res_trans.size()] = -2;

        debit [result.size()+res_trans.size()+1] = "";
        crdit [result.size()+res_trans.size()+1] = "";
        type[result.size()+res_trans.size()+1] = -2;

        String old=db.getOldBalance(customerID);
        float old_balance=0;
        // An empty or "0" opening balance counts as 0; any other value must parse as a float.
        if(!old.equals("")&&!old.equals("0"))
            old_balance = (Float.parseFloat(old));
        // The opening balance is converted by the same rate, so it can be combined with the sums
        // before the final multiplication.
        old_balance = old_balance/currency;

        float openRes = old_balance;
        float openWithDebit = openRes+sumdebit;

        // Example with rate 1, opening 30, debits 100 and credits 40: the balance is 30 + 100 - 40
        // = 90.
        float result2 = openWithDebit-sumcrdit;

        if(balanceType ==0)
            return result2*currency;

        else if(balanceType ==1){
            // A positive opening balance joins the debit side; with the same numbers mode 1
            // returns 130. With opening -20 it returns only 100, and mode 2 returns 40 + 20 = 60.
            if(openRes >0)
                return openWithDebit*currency;
            else
                return sumdebit*currency;
        }
        else if(balanceType ==2){
            // The size of a negative opening balance is added to the credit sum only.
            if(openRes<0)
                return (sumcrdit-openRes)*currency;
            else
                return (sumcrdit)*currency;
        }
        else
            return 0;



    }

    @Override
    public void onBackPressed() {
        // MainActivity is started and this activity finished.
        Intent intent = new Intent(AccountRepActivity.this, MainActivity.class);
        // Going back always opens a new MainActivity rather than returning to the previous screen
        // in the task.
        startActivity(intent);
        finish();
    }

}
