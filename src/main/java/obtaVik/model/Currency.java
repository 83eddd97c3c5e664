/*
 * Holds one currency's identity, names for the whole unit and for its part, and two float values,
 * in package-visible fields set by the nine-argument constructor or the setters. No method
 * combines PartRate and CurrencyVal or checks them, so any conversion is left to callers.
 */
package obtaVik.model;

public class Currency {
    String ID ;
    int Number ;
    String Name ;
    String LatinName ;
    String Code ;
    String PartName ;
    String PartLatinName ;
    /**
     * Both values are float, with about seven significant decimal digits. A value such as 0.1 is
     * stored as the nearest float, so arithmetic on them can show small rounding differences.
     */
    float PartRate ;
    float CurrencyVal ;

    /**
     * Leaves the Strings null and both floats at 0.0f. A caller dividing by PartRate or
     * CurrencyVal before setting them gets Infinity or NaN rather than an exception.
     */
    public Currency( ) {
        super();
    }

    public Currency(
            String iD,
            int number,
            String name,
            String latinName,
            String code,
            String partName,
            String partLatinName,
            float partRate,
            float currencyVal) {
        super();
        ID = iD;
        Number = number;
        Name = name;
        LatinName = latinName;
        Code = code;
        PartName = partName;
        PartLatinName = partLatinName;
        PartRate = partRate;
        CurrencyVal = currencyVal;
    }

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLatinName() {
        return LatinName;
    }

    public void setLatinName(String latinName) {
        LatinName = latinName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getPartName() {
        return PartName;
    }

    public void setPartName(String partName) {
        PartName = partName;
    }

    public String getPartLatinName() {
        return PartLatinName;
    }

    public void setPartLatinName(String partLatinName) {
        PartLatinName = partLatinName;
    }

    public float getPartRate() {
        return PartRate;
    }

    public void setPartRate(float partRate) {
        PartRate = partRate;
    }

    public float getCurrencyVal() {
        return CurrencyVal;
    }

    public void setCurrencyVal(float currencyVal) {
        CurrencyVal = currencyVal;
    }

}
