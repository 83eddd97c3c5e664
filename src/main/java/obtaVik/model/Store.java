/*
 * Carries one store record: ID, number, Name, LatinName, code, notes, parent ID, four float
 * measures (Length, Width, Height, Weight), CostJobID and AccID strings, and the doubles ExSMask1
 * and ExSMask2. The fifteen-argument constructor copies each argument to its field. The empty
 * constructor leaves references null and numbers zero, and each setter changes one field with no
 * validation.
 */
package obtaVik.model;

public class Store {

    public Store(){}

    /**
     * Order matters: Length, Width, Height and Weight are four consecutive floats, and CostJobID
     * and AccID are two consecutive Strings, so a transposed argument compiles and lands in the
     * wrong field.
     */
    public Store(String storeID, int storeNumber
            , String storeName , String storeLatinName
            , String storeCode , String storeNotes
            , String storeParentID , float storeLength
            , float storeWidth , float storeHeight
            , float storeWeight , String storeCostJobID
            , String storeAccID , double storeExSMask1
            , double storeExSMask2){

        ID = storeID;
        Number = storeNumber;
        Name = storeName;
        LatinName = storeLatinName;
        Code = storeCode;
        Notes = storeNotes;
        ParentID = storeParentID;
        // Length through Weight are floats, so callers passing doubles need a cast and keep only
        // about seven significant digits.
        Length = storeLength;
        Width = storeWidth;
        Height = storeHeight;
        Weight = storeWeight;
        CostJobID = storeCostJobID;
        AccID = storeAccID;
        ExSMask1 = storeExSMask1;
        ExSMask2 = storeExSMask2;
    }

    public String getID() {return ID;}
    public void setID(String storeID) {ID = storeID;}

    public int getNumber() {return Number;}
    public void setNumber(int storeNumber) {Number = storeNumber;}

    public String getName() {return Name;}
    public void setName(String storeName) {Name = storeName;}

    public String getLatinName() {return LatinName;}
    public void setLatinName(String storeLatinName) {LatinName = storeLatinName;}

    public String getCode() {return Code;}
    public void setCode(String storeCode) {Code = storeCode;}

    public String getNotes() {return Notes;}
    public void setNotes(String storeNotes) {Notes = storeNotes;}

    public String getParentID() {return ParentID;}
    public void setParentID(String storeParentID) {ParentID = storeParentID;}

    public float getLength() {return Length;}
    public void setLength(float storeLength) {Length = storeLength;}

    public float getWidth() {return Width;}
    public void setWidth(float storeWidth) {Width = storeWidth;}

    public float getHeight() {return Height;}
    public void setHeight(float storeHeight) {Height = storeHeight;}

    public float getWeight() {return Weight;}
    public void setWeight(float storeWeight) {Weight = storeWeight;}

    /**
     * CostJobID and AccID keep ID strings as given, and nothing here confirms that they match any
     * existing record.
     */
    public String getCostJobID() {return CostJobID;}
    public void setCostJobID(String storeCostJobID) {CostJobID = storeCostJobID;}

    public String getAccID() {return AccID;}
    public void setAccID(String storeAccID) {AccID = storeAccID;}

    /**
     * ExSMask1 and ExSMask2 are doubles, unlike the float measures, so they keep full double
     * precision.
     */
    public double getExSMask1() {return ExSMask1;}
    public void setExSMask1(double storeExSMask1) {ExSMask1 = storeExSMask1;}

    public double getExSMask2() {return ExSMask2;}
    public void setExSMask2(double storeExSMask2) {ExSMask2 = storeExSMask2;}


    /**
     * These fields are package-private, so code in obtaVik.model may set them without using
     * the setters.
     */
    String ID;
    int Number;
    String Name;
    String LatinName;
    String Code;
    String Notes;
    String ParentID;
    float Length;
    float Width;
    float Height;
    float Weight;
    String  CostJobID;
    String AccID;
    double ExSMask1;
    double ExSMask2;
}
