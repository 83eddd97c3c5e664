/*
 * Carries one bill type's settings as plain mutable state: identifying text and numbers, a long
 * run of int settings, a few String references and a set of int flags. An instance is filled
 * either by the 57-argument constructor or field by field through the setters after the
 * no-argument constructor. No method reads one field to decide another, so nothing checks ranges,
 * nulls or agreement between fields, and whatever a caller stores is returned unchanged. Since
 * equals and hashCode are not overridden, two instances with identical settings still compare
 * unequal and hash apart in collections.
 */
package obtaVik.model;

/**
 * Holder for one bill type's settings. Every field is package-private, so code in
 * obtaVik.model can read or write it directly and bypass the accessors.
 */
public class BillType {

    /**
     * Field order matches the constructor's parameter order as far as bAutoEntryPost, which helps
     * when lining a positional call up with its fields. ID, Code, Name, LatinName, DefStoreID,
     * DefVATAccID and DefCurID are the seven String fields. After the no-argument constructor each
     * of them is null, so callers comparing or concatenating them must allow for null.
     */
    String ID;
    /**
     * Number is kept apart from ID and Code; nothing here keeps it unique across instances or in
     * step with them.
     */
    int Number;
    String  Code;
    String  Name;
    String  LatinName;
    /**
     * Type and every other int field start at 0 after the no-argument constructor, and each setter
     * accepts any int, negative values included, without a check.
     */
    int Type;
    int bInOut;
    int DefPayType;
    int FldMat;
    int FldBarCode;
    int FldNotes;
    int FldPrice;
    int FldTotalPrice;
    int FldStore;
    int FldCost;
    int FldDiscValue;
    int FldExtraValue;
    int FldDiscRatio;
    int FldExtraRatio;
    /**
     * FldQty through FldQty5, like FldBonus1 through FldBonus5, are five separate numbered fields
     * rather than an array. Adding a sixth slot therefore means a new field, getter, setter,
     * constructor parameter and assignment.
     */
    int FldQty;
    int FldQty2;
    int FldQty3;
    int FldQty4;
    int FldQty5;
    int FldUnit;
    int FldBonus1;
    int FldBonus2;
    int FldBonus3;
    int FldBonus4;
    int FldBonus5;
    int FldProdDate;
    int FldExpireDate;
    int FldSellMan;
    int FldCostItem;
    int FldLength;
    int FldWidth;
    int FldHigh;
    int DefPriceType;
    int DefCostPriceType;
    int DefBonusPriceType;
    String DefStoreID;
    /**
     * bInOut, bVAT, bPayTerm, bCash, bTotalQtyFld, bTTC and the three auto fields are ints, not
     * booleans, so the holder keeps whatever number it is given; this class never reads them as on
     * or off.
     */
    int bVAT;
    String DefVATAccID;
    int FldClass;
    int FldVAT;
    int FldVendor;
    /**
     * bPayTerm, TermType and TermCnt are stored independently: setting bPayTerm to 0 leaves
     * TermType and TermCnt as they were.
     */
    int bPayTerm;
    int TermType;
    int TermCnt;
    int FldCnt;
    String DefCurID;
    int bCash;
    int bTotalQtyFld;
    int bTTC;
    /**
     * The three auto fields are independent of each other; writing bAutoEntryPost does not touch
     * bAutoEntry or bAutoPost.
     */
    int bAutoEntryPost;
    int bAutoEntry;
    int bAutoPost;

    /**
     * Accessors for the three auto fields sit ahead of the constructors; the other accessors come
     * after the constructors, mostly in field order.
     */
    public int getbAutoEntryPost() {
        return bAutoEntryPost;
    }

    public void setbAutoEntryPost(int bAutoEntryPost) {
        this.bAutoEntryPost = bAutoEntryPost;
    }

    public int getbAutoPost() {
        return bAutoPost;
    }

    public void setbAutoPost(int bAutoPost) {
        this.bAutoPost = bAutoPost;
    }

    public int getbAutoEntry() {
        return bAutoEntry;
    }

    public void setbAutoEntry(int bAutoEntry) {
        this.bAutoEntry = bAutoEntry;
    }

    /**
     * Produces an all-default instance, with 0 in every int and null in every String, to be filled
     * through setters or direct package access.
     */
    public BillType( ) {
    }

    /**
     * Assigns each of the 57 arguments to its field in one pass, with no copying or validation.
     * Arguments are positional and most parameters are ints, so a call with two ints swapped
     * compiles and silently stores them crosswise. The last three parameters come as
     * bAutoEntryPost, bAutoPost, bAutoEntry, which differs from field order (bAutoEntryPost,
     * bAutoEntry, bAutoPost). A caller writing arguments in field order would store the intended
     * bAutoEntry value in bAutoPost and the reverse.
     */
    public BillType(String iD, int number, String code, String name, String latinName, int type, int bInOut, int defPayType,
                    int fldMat, int fldBarCode, int fldNotes, int fldPrice, int fldTotalPrice, int fldStore, int fldCost,
                    int fldDiscValue, int fldExtraValue, int fldDiscRatio, int fldExtraRatio, int fldQty, int fldQty2, int fldQty3, int fldQty4, int fldQty5,
                    int fldUnit, int fldBonus1, int fldBonus2, int fldBonus3, int fldBonus4, int fldBonus5, int fldProdDate, int fldExpireDate, int fldSellMan,
                    int fldCostItem, int fldLength, int fldWidth, int fldHigh, int defPriceType, int defCostPriceType, int defBonusPriceType, String defStoreID,
                    int bVAT, String defVATAccID, int fldClass, int fldVAT, int fldVendor, int bPayTerm, int termType, int termCnt, int fldCnt, String defCurID,
                    int bCash, int bTotalQtyFld,int bTTC,int bAutoEntryPost,int bAutoPost,int bAutoEntry) {

        // Most assignments need no this. because each parameter differs from its field only by
        // first-letter case, as with iD and ID. Renaming a parameter to match its field exactly
        // would turn the line into a self-assignment that leaves the field unset.
        ID = iD;
        Number = number;
        Code = code;
        Name = name;
        LatinName = latinName;
        Type = type;
        // Fields starting with a lowercase b share the parameter's exact name, so this. is
        // required here. Without it the parameter would be assigned to itself and the field would
        // stay 0.
        this.bInOut = bInOut;
        DefPayType = defPayType;
        FldMat = fldMat;
        FldBarCode = fldBarCode;
        FldNotes = fldNotes;
        FldPrice = fldPrice;
        FldTotalPrice = fldTotalPrice;
        FldStore = fldStore;
        FldCost = fldCost;
        FldDiscValue = fldDiscValue;
        FldExtraValue = fldExtraValue;
        FldDiscRatio = fldDiscRatio;
        FldExtraRatio = fldExtraRatio;
        FldQty = fldQty;
        FldQty2 = fldQty2;
        FldQty3 = fldQty3;
        FldQty4 = fldQty4;
        FldQty5 = fldQty5;
        FldUnit = fldUnit;
        FldBonus1 = fldBonus1;
        FldBonus2 = fldBonus2;
        FldBonus3 = fldBonus3;
        FldBonus4 = fldBonus4;
        FldBonus5 = fldBonus5;
        FldProdDate = fldProdDate;
        FldExpireDate = fldExpireDate;
        FldSellMan = fldSellMan;
        FldCostItem = fldCostItem;
        FldLength = fldLength;
        FldWidth = fldWidth;
        FldHigh = fldHigh;
        DefPriceType = defPriceType;
        DefCostPriceType = defCostPriceType;
        DefBonusPriceType = defBonusPriceType;
        DefStoreID = defStoreID;
        this.bVAT = bVAT;
        DefVATAccID = defVATAccID;
        FldClass = fldClass;
        FldVAT = fldVAT;
        FldVendor = fldVendor;
        this.bPayTerm = bPayTerm;
        TermType = termType;
        TermCnt = termCnt;
        FldCnt = fldCnt;
        DefCurID = defCurID;
        this.bCash = bCash;
        this.bTotalQtyFld = bTotalQtyFld;
        this.bTTC = bTTC;
        // These three lines assign by name, so each argument lands in its own field even though
        // the parameter list orders bAutoPost before bAutoEntry.
        this.bAutoEntryPost = bAutoEntryPost;
        this.bAutoEntry = bAutoEntry;
        this.bAutoPost = bAutoPost;
    }


    /**
     * Returns the stored reference as is; String is immutable, so a caller holding it cannot
     * change this instance through it.
     */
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

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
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

    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getbInOut() {
        return bInOut;
    }

    public void setbInOut(int bInOut) {
        this.bInOut = bInOut;
    }

    public int getDefPayType() {
        return DefPayType;
    }

    public void setDefPayType(int defPayType) {
        DefPayType = defPayType;
    }

    public int getFldMat() {
        return FldMat;
    }

    public void setFldMat(int fldMat) {
        FldMat = fldMat;
    }

    public int getFldBarCode() {
        return FldBarCode;
    }

    public void setFldBarCode(int fldBarCode) {
        FldBarCode = fldBarCode;
    }

    public int getFldNotes() {
        return FldNotes;
    }

    public void setFldNotes(int fldNotes) {
        FldNotes = fldNotes;
    }

    public int getFldPrice() {
        return FldPrice;
    }

    public void setFldPrice(int fldPrice) {
        FldPrice = fldPrice;
    }

    public int getFldTotalPrice() {
        return FldTotalPrice;
    }

    public void setFldTotalPrice(int fldTotalPrice) {
        FldTotalPrice = fldTotalPrice;
    }

    public int getFldStore() {
        return FldStore;
    }

    public void setFldStore(int fldStore) {
        FldStore = fldStore;
    }

    public int getFldCost() {
        return FldCost;
    }

    public void setFldCost(int fldCost) {
        FldCost = fldCost;
    }

    public int getFldDiscValue() {
        return FldDiscValue;
    }

    public void setFldDiscValue(int fldDiscValue) {
        FldDiscValue = fldDiscValue;
    }

    public int getFldExtraValue() {
        return FldExtraValue;
    }

    public void setFldExtraValue(int fldExtraValue) {
        FldExtraValue = fldExtraValue;
    }

    public int getFldDiscRatio() {
        return FldDiscRatio;
    }

    public void setFldDiscRatio(int fldDiscRatio) {
        FldDiscRatio = fldDiscRatio;
    }

    public int getFldExtraRatio() {
        return FldExtraRatio;
    }

    public void setFldExtraRatio(int fldExtraRatio) {
        FldExtraRatio = fldExtraRatio;
    }

    public int getFldQty() {
        return FldQty;
    }

    public void setFldQty(int fldQty) {
        FldQty = fldQty;
    }

    public int getFldQty2() {
        return FldQty2;
    }

    public void setFldQty2(int fldQty2) {
        FldQty2 = fldQty2;
    }

    public int getFldQty3() {
        return FldQty3;
    }

    public void setFldQty3(int fldQty3) {
        FldQty3 = fldQty3;
    }

    public int getFldQty4() {
        return FldQty4;
    }

    public void setFldQty4(int fldQty4) {
        FldQty4 = fldQty4;
    }

    public int getFldQty5() {
        return FldQty5;
    }

    public void setFldQty5(int fldQty5) {
        FldQty5 = fldQty5;
    }

    public int getFldUnit() {
        return FldUnit;
    }

    public void setFldUnit(int fldUnit) {
        FldUnit = fldUnit;
    }

    public int getFldBonus1() {
        return FldBonus1;
    }

    public void setFldBonus1(int fldBonus1) {
        FldBonus1 = fldBonus1;
    }

    public int getFldBonus2() {
        return FldBonus2;
    }

    public void setFldBonus2(int fldBonus2) {
        FldBonus2 = fldBonus2;
    }

    public int getFldBonus3() {
        return FldBonus3;
    }

    public void setFldBonus3(int fldBonus3) {
        FldBonus3 = fldBonus3;
    }

    public int getFldBonus4() {
        return FldBonus4;
    }

    public void setFldBonus4(int fldBonus4) {
        FldBonus4 = fldBonus4;
    }

    public int getFldBonus5() {
        return FldBonus5;
    }

    public void setFldBonus5(int fldBonus5) {
        FldBonus5 = fldBonus5;
    }

    public int getFldProdDate() {
        return FldProdDate;
    }

    public void setFldProdDate(int fldProdDate) {
        FldProdDate = fldProdDate;
    }

    public int getFldExpireDate() {
        return FldExpireDate;
    }

    public void setFldExpireDate(int fldExpireDate) {
        FldExpireDate = fldExpireDate;
    }

    public int getFldSellMan() {
        return FldSellMan;
    }

    public void setFldSellMan(int fldSellMan) {
        FldSellMan = fldSellMan;
    }

    public int getFldCostItem() {
        return FldCostItem;
    }

    public void setFldCostItem(int fldCostItem) {
        FldCostItem = fldCostItem;
    }

    public int getFldLength() {
        return FldLength;
    }

    public void setFldLength(int fldLength) {
        FldLength = fldLength;
    }

    public int getFldWidth() {
        return FldWidth;
    }

    public void setFldWidth(int fldWidth) {
        FldWidth = fldWidth;
    }

    public int getFldHigh() {
        return FldHigh;
    }

    public void setFldHigh(int fldHigh) {
        FldHigh = fldHigh;
    }

    public int getDefPriceType() {
        return DefPriceType;
    }

    public void setDefPriceType(int defPriceType) {
        DefPriceType = defPriceType;
    }

    public int getDefCostPriceType() {
        return DefCostPriceType;
    }

    public void setDefCostPriceType(int defCostPriceType) {
        DefCostPriceType = defCostPriceType;
    }

    public int getDefBonusPriceType() {
        return DefBonusPriceType;
    }

    public void setDefBonusPriceType(int defBonusPriceType) {
        DefBonusPriceType = defBonusPriceType;
    }

    public String getDefStoreID() {
        return DefStoreID;
    }

    public void setDefStoreID(String defStoreID) {
        DefStoreID = defStoreID;
    }

    /**
     * bVAT, DefVATAccID and FldVAT are three separate fields; setting one leaves the other two
     * unchanged.
     */
    public int getbVAT() {
        return bVAT;
    }

    public void setbVAT(int bVAT) {
        this.bVAT = bVAT;
    }

    public int getbTTC() {
        return bTTC;
    }

    public void setbTTC(int bTTC) {
        this.bTTC = bTTC;
    }

    public String getDefVATAccID() {
        return DefVATAccID;
    }

    public void setDefVATAccID(String defVATAccID) {
        DefVATAccID = defVATAccID;
    }

    public int getFldClass() {
        return FldClass;
    }

    public void setFldClass(int fldClass) {
        FldClass = fldClass;
    }

    public int getFldVAT() {
        return FldVAT;
    }

    public void setFldVAT(int fldVAT) {
        FldVAT = fldVAT;
    }

    public int getFldVendor() {
        return FldVendor;
    }

    public void setFldVendor(int fldVendor) {
        FldVendor = fldVendor;
    }

    public int getbPayTerm() {
        return bPayTerm;
    }

    public void setbPayTerm(int bPayTerm) {
        this.bPayTerm = bPayTerm;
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

    public int getFldCnt() {
        return FldCnt;
    }

    public void setFldCnt(int fldCnt) {
        FldCnt = fldCnt;
    }

    public String getDefCurID() {
        return DefCurID;
    }

    public void setDefCurID(String defCurID) {
        DefCurID = defCurID;
    }

    public int getbCash() {
        return bCash;
    }

    public void setbCash(int bCash) {
        this.bCash = bCash;
    }

    /**
     * Nothing here sums FldQty through FldQty5; bTotalQtyFld is only stored and returned.
     */
    public int getbTotalQtyFld() {
        return bTotalQtyFld;
    }

    public void setbTotalQtyFld(int bTotalQtyFld) {
        this.bTotalQtyFld = bTotalQtyFld;
    }



}
