/*
 * Carries one payment row: identity, date and notes, a currency and rate, a pay type, several
 * account and assignment IDs, a visit ID, debit and credit amounts and an int flag. Values arrive
 * through the full constructor or the setters and leave through the getters, with no checks on the
 * way. Its one database step, doIDsMaintenance, works on the stored table as a whole rather than
 * on this object, so it can be called from any instance at any time.
 */
package obtaVik.model;

import android.content.Context;
import android.util.Log;

import obtaVik.Utillayer.DatabaseController;

public class Pay {

    /**
     * Assigned only inside doIDsMaintenance; it stays null until that method has run.
     */
    DatabaseController db;

    String ID;
    int Number;
    String Date;
    String Notes ;

    String CurrencyID ;
    float CurrencyVal;
    String PayTypeID ;

    String AccID ;
    String BranchID;
    String CostJobID ;
    String SalesmanID;
    String ContraAccID ;

    String VisitID;
    float Debit;
    float Credit;
    int Flag;
    /**
     * Upper-cases ID, AccID, ContraAccID, CurrencyID, VisitID, PayTypeID, BranchID, CostJobID and
     * SalesmanID in every row of mnrPay, because the statement has no WHERE clause. Date, Notes,
     * Number, CurrencyVal, Debit, Credit and Flag are left untouched. Wrapping UPPER in IFNULL
     * keeps a NULL column NULL.
     */
    public  void doIDsMaintenance(Context context){
        db=DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrPay SET "+
                "ID=UPPER(ID),"  +
                "AccID=IFNULL(UPPER(AccID),AccID)," +
                "ContraAccID=IFNULL(UPPER(ContraAccID),ContraAccID)," +
                "CurrencyID=IFNULL(UPPER(CurrencyID),CurrencyID),"+
                "VisitID=IFNULL(UPPER(VisitID),VisitID)," +
                "PayTypeID=IFNULL(UPPER(PayTypeID),PayTypeID)," +
                "BranchID=IFNULL(UPPER(BranchID),BranchID)," +
                "CostJobID=IFNULL(UPPER(CostJobID),CostJobID)," +
                "SalesmanID=IFNULL(UPPER(SalesmanID),SalesmanID)");
    }

    public Pay(){
    }

    /**
     * Takes the sixteen values positionally in field declaration order. Many neighbours share a
     * type (the four Strings from accID to contraAccID, the two floats debit and credit), so
     * swapping them compiles silently.
     */
    public Pay(String ID, int number, String date, String notes,
               String currencyID, float currencyVal, String payTypeID,
               String accID, String branchID,
               String costJobID, String salesmanID, String contraAccID,
               String visitId, float debit, float credit, int flag) {
        this.ID = ID;
        Number = number;
        Date = date;
        Notes = notes;
        CurrencyID = currencyID;
        CurrencyVal = currencyVal;
        // Concatenating with an empty string turns a null pay type ID into the text null before it
        // is logged under the payLog tag.
        Log.i("payLog",payTypeID+"");
        PayTypeID = payTypeID;
        AccID = accID;
        BranchID = branchID;
        CostJobID = costJobID;
        SalesmanID = salesmanID;
        ContraAccID = contraAccID;
        this.VisitID = visitId;
        Debit = debit;
        Credit = credit;
        Flag = flag;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String date) {
        Date = date;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    public float getCurrencyVal() {
        return CurrencyVal;
    }

    public void setCurrencyVal(float currencyVal) {
        CurrencyVal = currencyVal;
    }

    public String getPayTypeID() {
        return PayTypeID;
    }

    public void setPayTypeID(String payTypeID) {
        PayTypeID = payTypeID;
    }

    public String getAccID() {
        return AccID;
    }

    public void setAccID(String accID) {
        AccID = accID;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getCostJobID() {
        return CostJobID;
    }

    public void setCostJobID(String costJobID) {
        CostJobID = costJobID;
    }

    public String getSalesmanID() {
        return SalesmanID;
    }

    public void setSalesmanID(String salesmanID) {
        SalesmanID = salesmanID;
    }

    public String getContraAccID() {
        return ContraAccID;
    }

    public void setContraAccID(String contraAccID) {
        ContraAccID = contraAccID;
    }

    public String getVisitID() {
        return VisitID;
    }

    public void setVisitID(String visitId) {
        this.VisitID = visitId;
    }

    public float getDebit() {
        return Debit;
    }

    public void setDebit(float debit) {
        Debit = debit;
    }

    public float getCredit() {
        return Credit;
    }

    public void setCredit(float credit) {
        Credit = credit;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }
}
