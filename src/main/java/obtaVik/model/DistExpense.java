/*
 * Holds an expense record with the same ID, Number, Code, Name and LatinName fields as DistCompany
 * and DistQuiz. It also carries PayAccID and PayTypeID. All of these are plain values with getters
 * and setters, and the class never looks any of them up.
 */
package obtaVik.model;

public class DistExpense {
    String ID;
    int Number;
    String Code;
    String Name;
    String LatinName;
    /**
     * Both are stored as plain Strings; nothing here checks them against any table or against each
     * other.
     */
    String PayAccID;
    String PayTypeID;


    /**
     * Leaves all seven fields at their defaults, null for Strings and 0 for Number.
     */
    public DistExpense() {
    }

    /**
     * Assigns each of the seven arguments as given; null arguments remain null.
     */
    public DistExpense(String ID,
                       int Number,
                       String Code,
                       String Name,
                       String LatinName,
                       String PayAccID,
                       String PayTypeID) {
        this.ID = ID;
        this.Number = Number;
        this.Code = Code;
        this.Name = Name;
        this.LatinName = LatinName;
        this.PayAccID = PayAccID;
        this.PayTypeID = PayTypeID;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLatinName() {
        return LatinName;
    }

    public void setLatinName(String latinName) {
        LatinName = latinName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public String getPayAccID() {
        return PayAccID;
    }

    public void setPayAccID(String payAccID) {
        PayAccID = payAccID;
    }

    public String getPayTypeID() {
        return PayTypeID;
    }

    public void setPayTypeID(String payTypeID) {
        PayTypeID = payTypeID;
    }
}
