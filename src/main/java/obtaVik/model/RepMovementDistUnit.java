/*
 * Holds one row of data as a plain mutable record: account name, debit and credit, a date string,
 * a bill-type name and number, and a value, type, pay type, number, code and ID. Every data field
 * is public, so callers can use the fields directly or through the accessors, and nothing here
 * computes or checks a value.
 */
package obtaVik.model;

import obtaVik.Utillayer.DatabaseController;

public class RepMovementDistUnit {

    public String getAccName() {
        return AccName;
    }

    public void setAccName(String accName) {
        AccName = accName;
    }

    public double getDebit() {
        return Debit;
    }

    public void setDebit(double debit) {
        Debit = debit;
    }

    public double getCredit() {
        return Credit;
    }

    public void setCredit(double credit) {
        Credit = credit;
    }

    /**
     * getDate and setDate read and write the field DateV, so searching for a field named Date
     * finds nothing.
     */
    public String getDate() {
        return DateV;
    }

    public void setDate(String date) {
        DateV = date;
    }

    public String getBillTypeName() {
        return BillTypeName;
    }

    public void setBillTypeName(String billTypeName) {
        BillTypeName = billTypeName;
    }

    /**
     * Value is a float, unlike the double Debit and Credit, so a double stored here needs a cast
     * and keeps only about seven significant digits.
     */
    public float getValue() {
        return Value;
    }

    public void setValue(float value) {
        Value = value;
    }

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getpayType() {
        return payType;
    }

    public void setpayType(int payType) {
        this.payType = payType;
    }

    public int getnumber() {
        return number;
    }

    public void setnumber(int number) {
        this.number = number;
    }

    public String getcode() {
        return code;
    }

    public void setcode(String code) {
        this.code = code;
    }

    public int getBillType() {
        return BillType;
    }

    public void settBillType(int bytBillType) {
        BillType = bytBillType;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    DatabaseController db;


    public String ID;
    public float Value;
    public int Type;
    public int payType;
    public int number;
    public int BillType;

    public String code;

    /**
     * BillTypeLatinName has no getter or setter, so it can only be reached as a public field.
     */
    public String BillTypeLatinName;
    public String  BillTypeName   ;
    public String  AccName        ;
    public String  DateV          ;
    public double  Debit          ;
    public double Credit          ;



}
