/*
 * Holds one pay type configuration record of forty-six values: identity and names, many int
 * settings, default IDs, and menu and message texts. It has no logic of its own. The full
 * constructor copies each argument into the field at the same position, and each getter and setter
 * reads or writes exactly one field. Unlike Pay it has no database method, so loading and storing
 * happen outside this class.
 */
package obtaVik.model;

public class PayType {

    String ID;
    int Number;
    String Code;
    String Name;
    String LatinName;
    /**
     * bAutoPost through bSalesmanForAll, and later bUseSMS through bBeginEntry and the three bsms
     * fields, are typed int rather than boolean. Any integer can be stored, and nothing here
     * limits them to 0 or 1.
     */
    int bAutoPost;
    int bDetailed;
    int bBranch;
    int bCostJob;
    int bCostJobForAll;
    int bSalesman;
    int bSalesmanForAll;
    /**
     * The Fld-prefixed fields are ints, except FldDName and FldCName further down, which are
     * Strings. Code reading them must not assume one type for the whole Fld group.
     */
    int FldAcc;
    int FldDebit;
    int FldCredit;
    int FldCurrency;
    int FldCurVal;
    int FldCurEqu;
    int FldNotes;
    int FldSalesMan;
    int FldVendor;
    int FldCostJob;
    int FldContraAcc;
    /**
     * Default IDs are plain Strings copied as given; a null or empty default is stored unchanged.
     */
    String DefAccID;
    String DefCostJobID;
    String DefBranchID;
    String DefSalesManID;
    /**
     * FldClass is declared among the default IDs and is still an int. The constructor keeps that
     * position, so fldClass comes right after defSalesManID in the argument list.
     */
    int FldClass;
    String MenuName;
    String MenuLatinName;
    int bUseSMS;
    int bForceCostJob;
    int bForceSalesman;
    int bBeginEntry;
    /**
     * smsMsg and smsLatinMsg are stored exactly as passed; this class does no formatting or length
     * checking on them.
     */
    String smsMsg;
    String smsLatinMsg;
    int bsmsAdd;
    int bsmsUpdate;
    int bsmsDelete;
    /**
     * FldDate, FldDebit2 and FldCredit2 are declared after the sms flags, not next to FldDebit and
     * FldCredit, and the constructor arguments follow that placement.
     */
    int FldDate;
    int FldDebit2;
    int FldCredit2;
    int Type;
    String FldDName;
    String FldCName;
    String DefCurID;


    /**
     * Leaves every String field null and every int at 0, so a record built this way must be filled
     * through the setters before its values mean anything.
     */
    public PayType(){

    }

    /**
     * Takes all forty-six values positionally in field declaration order. Most neighbours share a
     * type, in long runs of ints and then runs of Strings, so swapping two arguments compiles and
     * only shows up as a wrong setting at runtime. Check each argument against its position in the
     * field list.
     */
    public PayType(String ID, int number, String code, String name, String latinName,
                   int bAutoPost, int bDetailed, int bBranch, int bCostJob, int bCostJobForAll,
                   int bSalesman, int bSalesmanForAll, int fldAcc, int fldDebit, int fldCredit,
                   int fldCurrency, int fldCurVal, int fldCurEqu, int fldNotes, int fldSalesMan,
                   int fldVendor, int fldCostJob, int fldContraAcc, String defAccID,
                   String defCostJobID, String defBranchID, String defSalesManID, int fldClass,
                   String menuName, String menuLatinName, int bUseSMS, int bForceCostJob,
                   int bForceSalesman, int bBeginEntry, String smsMsg, String smsLatinMsg,
                   int bsmsAdd, int bsmsUpdate, int bsmsDelete, int fldDate, int fldDebit2,
                   int fldCredit2, int type, String fldDName, String fldCName, String defCurID) {
        this.ID = ID;
        Number = number;
        Code = code;
        Name = name;
        LatinName = latinName;
        this.bAutoPost = bAutoPost;
        this.bDetailed = bDetailed;
        this.bBranch = bBranch;
        this.bCostJob = bCostJob;
        this.bCostJobForAll = bCostJobForAll;
        this.bSalesman = bSalesman;
        this.bSalesmanForAll = bSalesmanForAll;
        FldAcc = fldAcc;
        FldDebit = fldDebit;
        FldCredit = fldCredit;
        FldCurrency = fldCurrency;
        FldCurVal = fldCurVal;
        FldCurEqu = fldCurEqu;
        FldNotes = fldNotes;
        FldSalesMan = fldSalesMan;
        FldVendor = fldVendor;
        FldCostJob = fldCostJob;
        FldContraAcc = fldContraAcc;
        DefAccID = defAccID;
        DefCostJobID = defCostJobID;
        DefBranchID = defBranchID;
        DefSalesManID = defSalesManID;
        FldClass = fldClass;
        MenuName = menuName;
        MenuLatinName = menuLatinName;
        this.bUseSMS = bUseSMS;
        this.bForceCostJob = bForceCostJob;
        this.bForceSalesman = bForceSalesman;
        this.bBeginEntry = bBeginEntry;
        this.smsMsg = smsMsg;
        this.smsLatinMsg = smsLatinMsg;
        this.bsmsAdd = bsmsAdd;
        this.bsmsUpdate = bsmsUpdate;
        this.bsmsDelete = bsmsDelete;
        FldDate = fldDate;
        FldDebit2 = fldDebit2;
        FldCredit2 = fldCredit2;
        Type = type;
        FldDName = fldDName;
        FldCName = fldCName;
        DefCurID = defCurID;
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

    /**
     * Accessor names keep the field's lower-case b prefix, as in getbAutoPost and setbAutoPost,
     * while the sms flags use getBsmsAdd and its siblings. Any code that looks these up by name
     * must use the exact spelling shown.
     */
    public int getbAutoPost() {
        return bAutoPost;
    }

    public void setbAutoPost(int bAutoPost) {
        this.bAutoPost = bAutoPost;
    }

    public int getbDetailed() {
        return bDetailed;
    }

    public void setbDetailed(int bDetailed) {
        this.bDetailed = bDetailed;
    }

    public int getbBranch() {
        return bBranch;
    }

    public void setbBranch(int bBranch) {
        this.bBranch = bBranch;
    }

    public int getbCostJob() {
        return bCostJob;
    }

    public void setbCostJob(int bCostJob) {
        this.bCostJob = bCostJob;
    }

    public int getbCostJobForAll() {
        return bCostJobForAll;
    }

    public void setbCostJobForAll(int bCostJobForAll) {
        this.bCostJobForAll = bCostJobForAll;
    }

    public int getbSalesman() {
        return bSalesman;
    }

    public void setbSalesman(int bSalesman) {
        this.bSalesman = bSalesman;
    }

    public int getbSalesmanForAll() {
        return bSalesmanForAll;
    }

    public void setbSalesmanForAll(int bSalesmanForAll) {
        this.bSalesmanForAll = bSalesmanForAll;
    }

    public int getFldAcc() {
        return FldAcc;
    }

    public void setFldAcc(int fldAcc) {
        FldAcc = fldAcc;
    }

    public int getFldDebit() {
        return FldDebit;
    }

    public void setFldDebit(int fldDebit) {
        FldDebit = fldDebit;
    }

    public int getFldCredit() {
        return FldCredit;
    }

    public void setFldCredit(int fldCredit) {
        FldCredit = fldCredit;
    }

    public int getFldCurrency() {
        return FldCurrency;
    }

    public void setFldCurrency(int fldCurrency) {
        FldCurrency = fldCurrency;
    }

    public int getFldCurVal() {
        return FldCurVal;
    }

    public void setFldCurVal(int fldCurVal) {
        FldCurVal = fldCurVal;
    }

    public int getFldCurEqu() {
        return FldCurEqu;
    }

    public void setFldCurEqu(int fldCurEqu) {
        FldCurEqu = fldCurEqu;
    }

    public int getFldNotes() {
        return FldNotes;
    }

    public void setFldNotes(int fldNotes) {
        FldNotes = fldNotes;
    }

    public int getFldSalesMan() {
        return FldSalesMan;
    }

    public void setFldSalesMan(int fldSalesMan) {
        FldSalesMan = fldSalesMan;
    }

    public int getFldVendor() {
        return FldVendor;
    }

    public void setFldVendor(int fldVendor) {
        FldVendor = fldVendor;
    }

    public int getFldCostJob() {
        return FldCostJob;
    }

    public void setFldCostJob(int fldCostJob) {
        FldCostJob = fldCostJob;
    }

    public int getFldContraAcc() {
        return FldContraAcc;
    }

    public void setFldContraAcc(int fldContraAcc) {
        FldContraAcc = fldContraAcc;
    }

    public String getDefAccID() {
        return DefAccID;
    }

    public void setDefAccID(String defAccID) {
        DefAccID = defAccID;
    }

    public String getDefCostJobID() {
        return DefCostJobID;
    }

    public void setDefCostJobID(String defCostJobID) {
        DefCostJobID = defCostJobID;
    }

    public String getDefBranchID() {
        return DefBranchID;
    }

    public void setDefBranchID(String defBranchID) {
        DefBranchID = defBranchID;
    }

    public String getDefSalesManID() {
        return DefSalesManID;
    }

    public void setDefSalesManID(String defSalesManID) {
        DefSalesManID = defSalesManID;
    }

    public int getFldClass() {
        return FldClass;
    }

    public void setFldClass(int fldClass) {
        FldClass = fldClass;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public String getMenuLatinName() {
        return MenuLatinName;
    }

    public void setMenuLatinName(String menuLatinName) {
        MenuLatinName = menuLatinName;
    }

    public int getbUseSMS() {
        return bUseSMS;
    }

    public void setbUseSMS(int bUseSMS) {
        this.bUseSMS = bUseSMS;
    }

    public int getbForceCostJob() {
        return bForceCostJob;
    }

    public void setbForceCostJob(int bForceCostJob) {
        this.bForceCostJob = bForceCostJob;
    }

    public int getbForceSalesman() {
        return bForceSalesman;
    }

    public void setbForceSalesman(int bForceSalesman) {
        this.bForceSalesman = bForceSalesman;
    }

    public int getbBeginEntry() {
        return bBeginEntry;
    }

    public void setbBeginEntry(int bBeginEntry) {
        this.bBeginEntry = bBeginEntry;
    }

    public String getSmsMsg() {
        return smsMsg;
    }

    public void setSmsMsg(String smsMsg) {
        this.smsMsg = smsMsg;
    }

    public String getSmsLatinMsg() {
        return smsLatinMsg;
    }

    public void setSmsLatinMsg(String smsLatinMsg) {
        this.smsLatinMsg = smsLatinMsg;
    }

    /**
     * Capital B here, unlike getbAutoPost and the other b accessors above.
     */
    public int getBsmsAdd() {
        return bsmsAdd;
    }

    public void setBsmsAdd(int bsmsAdd) {
        this.bsmsAdd = bsmsAdd;
    }

    public int getBsmsUpdate() {
        return bsmsUpdate;
    }

    public void setBsmsUpdate(int bsmsUpdate) {
        this.bsmsUpdate = bsmsUpdate;
    }

    public int getBsmsDelete() {
        return bsmsDelete;
    }

    public void setBsmsDelete(int bsmsDelete) {
        this.bsmsDelete = bsmsDelete;
    }

    public int getFldDate() {
        return FldDate;
    }

    public void setFldDate(int fldDate) {
        FldDate = fldDate;
    }

    public int getFldDebit2() {
        return FldDebit2;
    }

    public void setFldDebit2(int fldDebit2) {
        FldDebit2 = fldDebit2;
    }

    public int getFldCredit2() {
        return FldCredit2;
    }

    public void setFldCredit2(int fldCredit2) {
        FldCredit2 = fldCredit2;
    }

    /**
     * Type is a plain int copied as given; this class enforces no set of allowed values.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    /**
     * Returns a String, unlike most of the Fld getters, which return int.
     */
    public String getFldDName() {
        return FldDName;
    }

    public void setFldDName(String fldDName) {
        FldDName = fldDName;
    }

    public String getFldCName() {
        return FldCName;
    }

    public void setFldCName(String fldCName) {
        FldCName = fldCName;
    }

    /**
     * DefCurID is the last field and the last constructor argument, and like the other defaults it
     * is stored as given.
     */
    public String getDefCurID() {
        return DefCurID;
    }

    public void setDefCurID(String defCurID) {
        DefCurID = defCurID;
    }
}
