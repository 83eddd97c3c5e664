/*
 * Holds one customer record as plain fields with getters and setters, plus one routine that
 * changes the mnrNewCust table. The no-argument constructor gives every String field a single
 * space and every number zero. The long constructor copies its 32 arguments and leaves TaxNum null
 * and visitedFlag zero. None of the getters or setters touches the database, so an object can be
 * built and filled without a Context; only doIDsMaintenance needs one.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class Customer {

    /**
     * Assigned only inside doIDsMaintenance, so it stays null until that method has run on this
     * object; the data fields never use it.
     */
    DatabaseController db;

    /**
     * Neither constructor assigns it, so it starts at Java's default 0 and changes only through
     * setVisitedFlag.
     */
    int visitedFlag;

    /**
     * The data fields are package-private, so other classes in obtaVik.model can read and write
     * them directly as well as through the accessors.
     */
    String ID;
    int Number;
    String Name;
    String LatinName;
    int PriceType;
    /**
     * Kept as float, so a rate such as 0.1 is held only approximately and any arithmetic on it
     * carries float rounding.
     */
    float DiscRate;
    String Barcode;
    String Prefix;
    String Suffix;
    String Country;
    String City;
    String Area;
    String Street;
    String Nationality;
    String PoBox;
    String MailBox;
    String Phone1;
    String Phone2;
    String Mobile;
    String Fax;
    String Telex;
    String Email;
    String WebPage;
    String Notes;
    int TermType;
    int TermCnt;
    String SalesmanID;
    int Inactive;
    int Hold;
    String VATAccID;
    /**
     * Near a value such as 31, the gap between adjacent floats is about 0.0000019. A coordinate
     * like 31.123456 can therefore be off in its sixth decimal place.
     */
    float Longitude;
    float Latitude;
    /**
     * Public, unlike the other fields, so outside code can assign it without setTaxNum. Only the
     * no-argument constructor initializes it, to a single space; the long constructor leaves it
     * null.
     */
    public String TaxNum;

    public int getVisitedFlag() {
        return visitedFlag;
    }

    public void setVisitedFlag(int visitedFlag) {
        this.visitedFlag = visitedFlag;
    }

    public String getTaxNum() {
        return TaxNum;
    }

    public void setTaxNum(String taxNum) {
        TaxNum = taxNum;
    }

    /**
     * Upper-cases the ID column of every row in mnrNewCust, because the UPDATE has no WHERE
     * clause; for example an ID stored as 'ab12' becomes 'AB12'. The Context is used only to
     * obtain the DatabaseController. This object's own ID field is not changed, so a Customer
     * already in memory may still hold the lower-case form after the table is updated.
     */
    public void doIDsMaintenance(Context context) {
        db = DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrNewCust SET ID=UPPER(ID)");

    }



    /**
     * Right after this constructor, no String field is null, so callers can use length or trim on
     * any of them without a null check until a setter stores null. DiscRate, Longitude, Latitude
     * and the int fields all start at 0.
     */
    public Customer() {
        this.ID = " ";
        this.Number = 0;
        this.Name = " ";
        this.LatinName = " ";
        this.PriceType = 0;
        this.DiscRate = 0;
        this.Barcode = " ";
        this.Prefix = " ";
        this.Suffix = " ";
        this.Country = " ";
        this.City = " ";
        this.Area = " ";
        this.Street = " ";
        this.Nationality = " ";
        this.PoBox = " ";
        this.MailBox = " ";
        this.Phone1 = " ";
        this.Phone2 = " ";
        this.Mobile = " ";
        this.Fax = " ";
        this.Telex = " ";
        this.Email = " ";
        this.WebPage = " ";
        this.Notes = " ";
        this.TermType = 0;
        this.TermCnt = 0;
        this.SalesmanID = " ";
        this.Inactive = 0;
        this.Hold = 0;
        this.VATAccID = " ";
        this.Longitude = 0;
        this.Latitude = 0;
        this.TaxNum = " ";
    }

    /**
     * Stores each argument exactly as given, with no trimming, case change or null check, so a
     * null argument stays null. TaxNum and visitedFlag are not parameters. TaxNum is therefore
     * null here, not the single space the no-argument constructor gives, and callers must set it
     * afterwards if it is needed.
     */
    public Customer(String ID, int number, String name, String latinName, int priceType,
                    float discRate, String barcode, String prefix, String suffix,
                    String country, String city, String area, String street,
                    String nationality, String poBox, String mailBox, String phone1,
                    String phone2, String mobile, String fax, String telex, String email,
                    String webPage, String notes, int termType, int termCnt,
                    String salesmanID, int inactive, int hold, String VATAccID,
                    float longitude, float latitude) {
        this.ID = ID;
        Number = number;
        Name = name;
        LatinName = latinName;
        PriceType = priceType;
        DiscRate = discRate;
        Barcode = barcode;
        Prefix = prefix;
        Suffix = suffix;
        Country = country;
        City = city;
        Area = area;
        Street = street;
        Nationality = nationality;
        PoBox = poBox;
        MailBox = mailBox;
        Phone1 = phone1;
        Phone2 = phone2;
        Mobile = mobile;
        Fax = fax;
        Telex = telex;
        Email = email;
        WebPage = webPage;
        Notes = notes;
        TermType = termType;
        TermCnt = termCnt;
        SalesmanID = salesmanID;
        Inactive = inactive;
        Hold = hold;
        this.VATAccID = VATAccID;
        Longitude = longitude;
        Latitude = latitude;
    }


    public String getID() {
        return ID;
    }

    /**
     * Stores the value as passed, without upper-casing it. Only doIDsMaintenance normalizes case,
     * and only in the table.
     */
    public void setID(String ID) {
        this.ID = ID;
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

    public int getPriceType() {
        return PriceType;
    }

    public void setPriceType(int priceType) {
        PriceType = priceType;
    }

    public float getDiscRate() {
        return DiscRate;
    }

    public void setDiscRate(float discRate) {
        DiscRate = discRate;
    }

    public String getBarcode() {
        return Barcode;
    }

    public void setBarcode(String barcode) {
        Barcode = barcode;
    }

    public String getPrefix() {
        return Prefix;
    }

    public void setPrefix(String prefix) {
        Prefix = prefix;
    }

    public String getSuffix() {
        return Suffix;
    }

    public void setSuffix(String suffix) {
        Suffix = suffix;
    }

    public String getCountry() {
        return Country;
    }

    public void setCountry(String country) {
        Country = country;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getStreet() {
        return Street;
    }

    public void setStreet(String street) {
        Street = street;
    }

    public String getNationality() {
        return Nationality;
    }

    public void setNationality(String nationality) {
        Nationality = nationality;
    }

    public String getPoBox() {
        return PoBox;
    }

    public void setPoBox(String poBox) {
        PoBox = poBox;
    }

    public String getMailBox() {
        return MailBox;
    }

    public void setMailBox(String mailBox) {
        MailBox = mailBox;
    }

    public String getPhone1() {
        return Phone1;
    }

    public void setPhone1(String phone1) {
        Phone1 = phone1;
    }

    public String getPhone2() {
        return Phone2;
    }

    public void setPhone2(String phone2) {
        Phone2 = phone2;
    }

    public String getMobile() {
        return Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getFax() {
        return Fax;
    }

    public void setFax(String fax) {
        Fax = fax;
    }

    public String getTelex() {
        return Telex;
    }

    public void setTelex(String telex) {
        Telex = telex;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public String getWebPage() {
        return WebPage;
    }

    public void setWebPage(String webPage) {
        WebPage = webPage;
    }

    public String getNotes() {
        return Notes;
    }

    public void setNotes(String notes) {
        Notes = notes;
    }

    public int getTermType() {
        return TermType;
    }

    public void setTermType(int termType) {
        TermType = termType;
    }

    public int getTermCnt() {
        return TermCnt;
    }

    public void setTermCnt(int termCnt) {
        TermCnt = termCnt;
    }

    public String getSalesmanID() {
        return SalesmanID;
    }

    public void setSalesmanID(String salesmanID) {
        SalesmanID = salesmanID;
    }

    public int getInactive() {
        return Inactive;
    }

    public void setInactive(int inactive) {
        Inactive = inactive;
    }

    public int getHold() {
        return Hold;
    }

    public void setHold(int hold) {
        Hold = hold;
    }

    public String getVATAccID() {
        return VATAccID;
    }

    public void setVATAccID(String VATAccID) {
        this.VATAccID = VATAccID;
    }

    public float getLongitude() {
        return Longitude;
    }

    /**
     * Takes a float, so a double coordinate passed in must be narrowed by the caller and loses
     * precision as described at the field.
     */
    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }
}
