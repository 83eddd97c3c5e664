/*
 * Carries one account-statement row for a customer, keyed by CustID and BID, with its money
 * amounts as floats. It also has one routine that removes brace characters from BID values in the
 * mnrAccStatement table. The no-argument constructor leaves every String null and every number 0,
 * unlike Customer's single-space defaults. The full constructor copies its arguments without
 * checks, and nothing in the class computes one amount from another.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class DistAccStatement {

    /**
     * Assigned only in doIDsMaintenance; null before that call.
     */
    DatabaseController db;

    String CustID;
    /**
     * Stored as floats, so any sum or difference a caller forms from these amounts carries float
     * rounding; for example 0.1f + 0.2f is not exactly 0.3f.
     */
    float DefDebit;
    float DefCredit;
    float CurrencyVal;
    String BID;
    String BDate;
    String BNName;
    String BNLatinName;
    float BillTotal;
    float payment;
    String Notes;
    float PreviousBalance;
    int payType;

    /**
     * Removes every '{' and then every '}' from BID in all rows, because neither UPDATE has a
     * WHERE clause. A BID stored as '{A1}' becomes 'A1}' after the first statement and 'A1' after
     * the second. The two statements are independent, so their order does not change the result,
     * but both are needed to strip both braces. This object's own BID field is left as it was.
     */
    public void doIDsMaintenance(Context context) {
        db = DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrAccStatement set BID=replace(BID,'{','')");
        db.exeQuery(" UPDATE mnrAccStatement set BID=replace(BID,'}','')");
    }

    /**
     * Leaves every field at its Java default (null or 0), so callers must fill the fields through
     * the setters before reading them.
     */
    public DistAccStatement() {
    }

    /**
     * Copies each argument as given; PreviousBalance, payment and payType are stored
     * independently, with no balance derived from BillTotal or payment.
     */
    public DistAccStatement(String CustID,
                            float DefDebit,
                            float DefCredit,
                            float CurrencyVal,
                            String BID,
                            String BDate,
                            String BNName,
                            String BNLatinName,
                            float BillTotal,
                            float payment,
                            String Notes,
                            float PreviousBalance,
                            int payType) {
        this.CustID = CustID;
        this.DefDebit = DefDebit;
        this.DefCredit = DefCredit;
        this.CurrencyVal = CurrencyVal;
        this.BID = BID;
        this.BDate = BDate;
        this.BNName = BNName;
        this.BNLatinName = BNLatinName;
        this.BillTotal = BillTotal;
        this.payment = payment;
        this.Notes = Notes;
        this.PreviousBalance = PreviousBalance;
        this.payType = payType;
    }

    public String getBID() {
        return BID;
    }

    public void setBID(String BID) {
        this.BID = BID;
    }

    public float getCurrencyVal() {
        return CurrencyVal;
    }

    public void setCurrencyVal(float currencyVal) {
        CurrencyVal = currencyVal;
    }

    public String getBDate() {
        return BDate;
    }

    public void setBDate(String BDate) {
        this.BDate = BDate;
    }

    public String getBNLatinName() {
        return BNLatinName;
    }

    public void setBNLatinName(String BNLatinName) {
        this.BNLatinName = BNLatinName;
    }

    public String getBNName() {
        return BNName;
    }

    public void setBNName(String BNName) {
        this.BNName = BNName;
    }

    public float getBillTotal() {
        return BillTotal;
    }

    public void setBillTotal(float billTotal) {
        BillTotal = billTotal;
    }

    public String getCustID() {
        return CustID;
    }

    public void setCustID(String custID) {
        CustID = custID;
    }

    public float getDefCredit() {
        return DefCredit;
    }

    public void setDefCredit(float defCredit) {
        DefCredit = defCredit;
    }

    public float getDefDebit() {
        return DefDebit;
    }

    public void setDefDebit(float defDebit) {
        DefDebit = defDebit;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public float getPreviousBalance() {
        return PreviousBalance;
    }

    public void setPreviousBalance(float previousBalance) {
        PreviousBalance = previousBalance;
    }

    public float getPayment() {
        return payment;
    }

    public void setPayment(float payment) {
        this.payment = payment;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }
}
