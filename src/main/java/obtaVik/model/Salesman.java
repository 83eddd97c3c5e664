/*
 * Carries one salesman record: ID, number, Name, LatinName, code, notes, parent ID, type, and two
 * doubles named ExSMask1 and ExSMask2. The ten-argument constructor copies each argument into the
 * matching field. The empty constructor leaves the strings null and the numbers zero until the
 * setters fill them, and each setter changes one field without validation.
 */
package obtaVik.model;

public class Salesman {
   public Salesman(){}

    /**
     * Arguments are positional, and salesmanName, salesmanLatinName, salesmanCode and
     * salesmanNotes are all Strings, so swapping two of them still compiles and stores each value
     * in the wrong field.
     */
    public Salesman(String salesmanID, int salesmanNumber
            , String salesmanName , String salesmanLatinName
            , String salesmanCode , String salesmanNotes
            , String salesmanParentID , int salesmanType
            , double salesmanExSMask1 , double salesmanExSMask2){

          ID = salesmanID         ;
          Number = salesmanNumber        ;
          Name = salesmanName         ;
          LatinName = salesmanLatinName    ;
          Code = salesmanCode        ;
          Notes = salesmanNotes       ;
          ParentID = salesmanParentID    ;
          Type = salesmanType        ;
          ExSMask1 = salesmanExSMask1   ;
          ExSMask2 = salesmanExSMask2   ;
    }

    public String getID() {return ID;}
    public void setID(String salesmanID) {ID = salesmanID;}

    public int getNumber() {return Number;}
    public void setNumber(int salesmanNumber) {Number = salesmanNumber;}

    public String getName() {return Name;}
    public void setName(String salesmanName) {Name = salesmanName;}

    public String getLatinName() {return LatinName;}
    public void setLatinName(String salesmanLatinName) {LatinName = salesmanLatinName;}

    public String getCode() {return Code;}
    public void setCode(String salesmanCode) {Code = salesmanCode;}

    public String getNotes() {return Notes;}
    public void setNotes(String  salesmanNotes) {Notes = salesmanNotes;}

    /**
     * ParentID is stored exactly as given, and nothing here checks that it matches the ID of any
     * existing record.
     */
    public String getParentID() {return ParentID;}
    public void setParentID(String salesmanParentID) {ParentID = salesmanParentID;}

    public int getType() {return Type;}
    public void setType(int salesmanType) {Type = salesmanType;}

    public double getExSMask1() {return ExSMask1;}
    public void setExSMask1(double salesmanExSMask1) {ExSMask1 = salesmanExSMask1;}

    public double getExSMask2() {return ExSMask2;}
    public void setExSMask2(double salesmanExSMask2) {ExSMask2 = salesmanExSMask2;}




    /**
     * These fields are package-private, so classes in obtaVik.model can write them without
     * going through the setters.
     */
    String ID;
    int Number;
    String Name;
    String LatinName;
    String Code;
    String Notes;
    String ParentID;
    int Type;
    double ExSMask1;
    double ExSMask2;

}
