/*
 * Holds a company record of ID, Number, Code, Name and LatinName, with getters and setters and no
 * database access.
 */
package obtaVik.model;

public class DistCompany {
    String ID;
    int Number;
    String Code;
    String Name;
    String LatinName;


    /**
     * Leaves the String fields null and Number 0 until the setters fill them.
     */
    public DistCompany() {
    }

    /**
     * Stores each argument unchanged, with no check for null values or repeated IDs.
     */
    public DistCompany(String ID,
                       int Number,
                       String Code,
                       String Name,
                       String LatinName) {
        this.ID = ID;
        this.Number = Number;
        this.Code = Code;
        this.Name = Name;
        this.LatinName = LatinName;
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
}
