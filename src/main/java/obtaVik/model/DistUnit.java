/*
 * Holds the settings of one distribution unit as mutable fields. They are filled either all at
 * once through the long constructor, or one at a time through the no-argument constructor and the
 * setters. Every getter returns its field unchanged, and every setter overwrites its field with no
 * check, conversion or copy, so null strings and any int or float value are accepted. No method
 * reads another field, so no call order is needed. The exception is that a field the long
 * constructor does not take keeps its Java default (0, 0.0f or null) until its setter runs.
 * Nothing here is synchronised, so concurrent writers are not coordinated by this class.
 */
package obtaVik.model;

/**
 * Plain holder for one distribution unit's settings, with no behaviour beyond storing values. The
 * fields are package-private, so any class in obtaVik.model can read or change them without
 * going through the setters.
 */
public class DistUnit {

    /**
     * Kept as a String that the class never parses, trims or compares, so an empty or null
     * identifier passes through the constructor and setID alike.
     */
    String  ID;
    /**
     * Int fields are 0 on an object made with the no-argument constructor. The class sets no
     * range, sign or uniqueness rule on this or any other number, so a negative or duplicate value
     * is stored as given.
     */
    int Number;
    String  Name;
    String  LatinName;
    String  Code;
    String  GrpID;
    /**
     * Both strings are stored and returned exactly as passed in; nothing in this class hashes,
     * compares or hides them.
     */
    String  MainPass;
    String  SetPass;
    /**
     * From here on most settings are ints to which the class gives no meaning. Whatever value a
     * caller stores, including a negative one or one outside any expected set, comes back
     * unchanged from its getter.
     */
    int DateChange;
    int MultiCurrency;
    String  StockCode;
    int PayCode;
    int InvCode;
    int BarCodeMode;
    int AccumulateInv;
    int AccumulateOnSave;
    int DiscountOnInvoice;
    /**
     * Unlike its neighbours, this field is not a parameter of the long constructor. After either
     * constructor it is 0 until setExtraOnInvoice runs or package code assigns it directly.
     */
    int ExtraOnInvoice;
    int PointBln;
    int BarcodeNum;
    int BarcodeDivNum;
    int Cash;
    int NoInVoices;
    int NoPayments;
    int ChangeAccounts;
    int DataVersion;
    int ModifyPayInv;
    int DeletePayInv;
    int MatNegative;
    int ActBudget;
    int DefPrice;
    int MatTax;
    /**
     * The three header and three footer strings are separate fields rather than a list. Each has
     * its own getter and setter, and any of them may be null while the others are set.
     */
    String  Header;
    String  Header2;
    String  Header3;
    String  Footer;
    String  Footer2;
    String  Footer3;
    int HeaderFromFile;
    int FooterFromFile;
    int AutoPrint;
    int EndUserPrice8;
    int EndUserPrice5;
    int HideUnit;
    int HideInvOfferQuantity;
    int HideInvMatDiscount;
    int PrintCopy;
    /**
     * Port is an int while gprsPort below is a String. Nothing converts or syncs one with the
     * other, so each must be set and read on its own.
     */
    int Port;
    int NoActSellect;
    int NoChangePrice;
    int SendGPRSOnEndVisit;
    int NoOrders;
    int NoRemain;
    int InterfaceLang;
    String  gprsIP;
    String  gprsPort;
    /**
     * These ID strings are only stored. No lookup or existence check against other records happens
     * in this class, so an ID naming nothing is kept as readily as a valid one.
     */
    String  DistSalesID;
    String  DistSalesReturnID;
    String  DistCustomBillID;
    String  DistRecVchrID;
    String  DistpayVchrID;
    String  SalesManID;
    String  DistAccID;
    String  DistDiscAccID;
    String  DistStoreID;
    String  DistCostJobID;
    String  DistTaxAccID;
    String  DistGrpMatID;
    String  MainCustAccID;
    String  userID;
    /**
     * Stored as a float, so a decimal value is held as the nearest binary float. For example,
     * 12.5f is exact, but 0.1f is not exactly 0.1, which matters if callers compare it with ==
     * against decimal input.
     */
    float MaxDisc;
    int ChangeSellPrice;
    int InsertNSReason;
    int MinPrice;
    int AvgVisitTime;
    int bChangeCustData;
    int bChangeCustLoc;
    int DailyVisitNum;
    int bExcedActBudget;
    /**
     * These four strings are independent of one another: setting one changes none of the others.
     * All four are null after the no-argument constructor.
     */
    String  innerServerIP;
    String  innerDBName;
    String  innerUserName;
    String  innerPassword;
    int bVisitInArea;
    /**
     * The field, its getter and its setter all use this spelling (getDistanse, setDistanse), so
     * any code that finds the accessor by name must use the same spelling.
     */
    float Distanse;
    int bNotShwCustBal;
    int bNotCreditPay;
    int bEmptySyncData;
    int bAllowTrack;
    /**
     * This field and every field below it are missing from the long constructor's parameter list.
     * They keep 0 or null on any new object until their own setters run.
     */
    String  logoPath;
    int bAllowAddNS;
    int bshowSN;
    int bshowNS;
    int bshowInvent;
    int bshowQuestion;
    int bshowRackPor;
    int bshowActivity;
    String prefix;
    /**
     * The two Exp date values are plain strings with no parsed or enforced format. Nothing here
     * relates them to each other or to ExpLstDays, so an inverted or malformed pair is stored
     * unchanged.
     */
    int ExpLstDays;
    String ExpFromDate;
    String ExpToDate;
    /**
     * These eight int fields are written only by the setters that follow or by direct package
     * access. A freshly built object reports 0 for each of them.
     */
    int bWhole1;
    int bRetail;
    int bExport1;
    int bImport;
    int bDealer1;
    int bGeneral1;
    int bVendor;
    int bEndUser1;


    /**
     * Each of these eight setters replaces only its own field. None touches another member of the
     * group, so any mix of values can be held at once.
     */
    public void setbWhole1(int bWhole1) {
        this.bWhole1 = bWhole1;
    }

    public void setbRetail(int bRetail) {
        this.bRetail = bRetail;
    }

    public void setbExport1(int bExport1) {
        this.bExport1 = bExport1;
    }

    public void setbImport(int bImport) {
        this.bImport = bImport;
    }

    public void setbDealer1(int bDealer1) {
        this.bDealer1 = bDealer1;
    }

    public void setbGeneral1(int bGeneral1) {
        this.bGeneral1 = bGeneral1;
    }

    public void setbVendor(int bVendor) {
        this.bVendor = bVendor;
    }

    public void setbEndUser1(int bEndUser1) {
        this.bEndUser1 = bEndUser1;
    }

    /**
     * These getters return their field as it stands. They do no fallback when the value was never
     * set, so callers see 0 in that case.
     */
    public int getbWhole1() {
        return bWhole1;
    }

    public int getbRetail() {
        return bRetail;
    }

    public int getbExport1() {
        return bExport1;
    }

    public int getbImport() {
        return bImport;
    }

    public int getbDealer1() {
        return bDealer1;
    }

    public int getbGeneral1() {
        return bGeneral1;
    }

    public int getbVendor() {
        return bVendor;
    }

    public int getbEndUser1() {
        return bEndUser1;
    }

    /**
     * Returns the path string as stored. The class never opens or checks it, so a path to nothing
     * is returned as readily as a real one, and null is returned until setLogoPath runs.
     */
    public String getLogoPath() {
        return logoPath;
    }

    public void setLogoPath(String logoPath) {
        this.logoPath = logoPath;
    }

    /**
     * Accessor names in this class follow each field's own capitalisation, giving two forms side
     * by side: getbAllowAddNS for field bAllowAddNS, and getBshowSN for field bshowSN. Callers and
     * any name-based mapping must use the exact form shown.
     */
    public int getbAllowAddNS() {
        return bAllowAddNS;
    }

    public void setbAllowAddNS(int bAllowAddNS) {
        this.bAllowAddNS = bAllowAddNS;
    }

    public int getBshowSN() {
        return bshowSN;
    }

    public void setBshowSN(int bshowSN) {
        this.bshowSN = bshowSN;
    }

    public int getBshowNS() {
        return bshowNS;
    }

    public void setBshowNS(int bshowNS) {
        this.bshowNS = bshowNS;
    }

    public int getBshowInvent() {
        return bshowInvent;
    }

    public void setBshowInvent(int bshowInvent) {
        this.bshowInvent = bshowInvent;
    }

    public int getBshowQuestion() {
        return bshowQuestion;
    }

    public void setBshowQuestion(int bshowQuestion) {
        this.bshowQuestion = bshowQuestion;
    }

    public int getBshowRackPor() {
        return bshowRackPor;
    }

    public void setBshowRackPor(int bshowRackPor) {
        this.bshowRackPor = bshowRackPor;
    }

    public int getBshowActivity() {
        return bshowActivity;
    }

    public void setBshowActivity(int bshowActivity) {
        this.bshowActivity = bshowActivity;
    }

    /**
     * Copies each argument into its field one to one, with no validation. Many adjacent parameters
     * share a type, so swapping two ints such as noInVoices and noPayments, or two ID strings,
     * still compiles but stores each value under the wrong setting. ExtraOnInvoice and every field
     * from logoPath onward are not parameters, so they keep their defaults.
     */
    public DistUnit(String ID, int number, String name, String latinName, String code, String grpID, String mainPass, String setPass, int dateChange, int multiCurrency, String stockCode, int payCode, int invCode, int barCodeMode, int accumulateInv, int accumulateOnSave, int discountOnInvoice, int pointBln, int barcodeNum, int barcodeDivNum, int cash, int noInVoices, int noPayments, int changeAccounts, int dataVersion, int modifyPayInv, int deletePayInv, int matNegative, int actBudget, int defPrice, int matTax, String header, String header2, String header3, String footer, String footer2, String footer3, int headerFromFile, int footerFromFile, int autoPrint, int endUserPrice8, int endUserPrice5, int hideUnit, int hideInvOfferQuantity, int hideInvMatDiscount, int printCopy, int port, int noActSellect, int noChangePrice, int sendGPRSOnEndVisit, int noOrders, int noRemain, int interfaceLang, String gprsIP, String gprsPort, String distSalesID, String distSalesReturnID, String distCustomBillID, String distRecVchrID, String distpayVchrID, String salesManID, String distAccID, String distDiscAccID, String distStoreID, String distCostJobID, String distTaxAccID, String distGrpMatID, String mainCustAccID, String userID, float maxDisc, int changeSellPrice, int insertNSReason, int minPrice, int avgVisitTime, int bChangeCustData, int bChangeCustLoc, int dailyVisitNum, int bExcedActBudget, String innerServerIP, String innerDBName, String innerUserName, String innerPassword, int bVisitInArea, float distanse, int bNotShwCustBal, int bNotCreditPay, int bEmptySyncData, int bAllowTrack) {
        // The this. prefix is written only where the parameter name equals the field name, as with
        // ID, gprsIP, userID and the inner and b-prefixed names. Elsewhere the capitalised field
        // name differs from the lower-case parameter, so a bare assignment already reaches the
        // field.
        this.ID = ID;
        Number = number;
        Name = name;
        LatinName = latinName;
        Code = code;
        GrpID = grpID;
        MainPass = mainPass;
        SetPass = setPass;
        DateChange = dateChange;
        MultiCurrency = multiCurrency;
        StockCode = stockCode;
        PayCode = payCode;
        InvCode = invCode;
        BarCodeMode = barCodeMode;
        AccumulateInv = accumulateInv;
        AccumulateOnSave = accumulateOnSave;
        DiscountOnInvoice = discountOnInvoice;
        PointBln = pointBln;
        BarcodeNum = barcodeNum;
        BarcodeDivNum = barcodeDivNum;
        Cash = cash;
        NoInVoices = noInVoices;
        NoPayments = noPayments;
        ChangeAccounts = changeAccounts;
        DataVersion = dataVersion;
        ModifyPayInv = modifyPayInv;
        DeletePayInv = deletePayInv;
        MatNegative = matNegative;
        ActBudget = actBudget;
        DefPrice = defPrice;
        MatTax = matTax;
        Header = header;
        Header2 = header2;
        Header3 = header3;
        Footer = footer;
        Footer2 = footer2;
        Footer3 = footer3;
        HeaderFromFile = headerFromFile;
        FooterFromFile = footerFromFile;
        AutoPrint = autoPrint;
        EndUserPrice8 = endUserPrice8;
        EndUserPrice5 = endUserPrice5;
        HideUnit = hideUnit;
        HideInvOfferQuantity = hideInvOfferQuantity;
        HideInvMatDiscount = hideInvMatDiscount;
        PrintCopy = printCopy;
        Port = port;
        NoActSellect = noActSellect;
        NoChangePrice = noChangePrice;
        SendGPRSOnEndVisit = sendGPRSOnEndVisit;
        NoOrders = noOrders;
        NoRemain = noRemain;
        InterfaceLang = interfaceLang;
        this.gprsIP = gprsIP;
        this.gprsPort = gprsPort;
        DistSalesID = distSalesID;
        DistSalesReturnID = distSalesReturnID;
        DistCustomBillID = distCustomBillID;
        DistRecVchrID = distRecVchrID;
        DistpayVchrID = distpayVchrID;
        SalesManID = salesManID;
        DistAccID = distAccID;
        DistDiscAccID = distDiscAccID;
        DistStoreID = distStoreID;
        DistCostJobID = distCostJobID;
        DistTaxAccID = distTaxAccID;
        DistGrpMatID = distGrpMatID;
        MainCustAccID = mainCustAccID;
        this.userID = userID;
        // A float parameter goes into a float field, so the value is kept bit for bit with no
        // rounding step here.
        MaxDisc = maxDisc;
        ChangeSellPrice = changeSellPrice;
        InsertNSReason = insertNSReason;
        MinPrice = minPrice;
        AvgVisitTime = avgVisitTime;
        this.bChangeCustData = bChangeCustData;
        this.bChangeCustLoc = bChangeCustLoc;
        DailyVisitNum = dailyVisitNum;
        this.bExcedActBudget = bExcedActBudget;
        this.innerServerIP = innerServerIP;
        this.innerDBName = innerDBName;
        this.innerUserName = innerUserName;
        this.innerPassword = innerPassword;
        this.bVisitInArea = bVisitInArea;
        Distanse = distanse;
        this.bNotShwCustBal = bNotShwCustBal;
        this.bNotCreditPay = bNotCreditPay;
        this.bEmptySyncData = bEmptySyncData;
        // This is the last assignment. No later field is filled, which is why ExtraOnInvoice,
        // logoPath, the bshow flags, prefix, the Exp values and the eight b-group ints start at 0
        // or null.
        this.bAllowTrack = bAllowTrack;
    }

    /**
     * Returns the stored int; 0 on a new object from the no-argument constructor.
     */
    public int getInsertNSReason() {
        return InsertNSReason;
    }

    public void setInsertNSReason(int insertNSReason) {
        InsertNSReason = insertNSReason;
    }

    public int getChangeSellPrice() {
        return ChangeSellPrice;
    }

    public void setChangeSellPrice(int changeSellPrice) {
        ChangeSellPrice = changeSellPrice;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    /**
     * Returns the float exactly as stored. A value of 7.5f comes back as 7.5f, while a value set
     * from 0.1 comes back as the float nearest to it, so callers formatting or comparing it should
     * allow for that.
     */
    public float getMaxDisc() {
        return MaxDisc;
    }

    public void setMaxDisc(float maxDisc) {
        MaxDisc = maxDisc;
    }

    /**
     * Leaves every field at its Java default: ints 0, floats 0.0f and Strings null. Getters called
     * before any setter therefore return those defaults rather than failing.
     */
    public DistUnit(){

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

    public String getGrpID() {
        return GrpID;
    }

    public void setGrpID(String grpID) {
        GrpID = grpID;
    }

    /**
     * Returns the stored string itself, or null if it was never set.
     */
    public String getMainPass() {
        return MainPass;
    }

    public void setMainPass(String mainPass) {
        MainPass = mainPass;
    }

    public String getSetPass() {
        return SetPass;
    }

    public void setSetPass(String setPass) {
        SetPass = setPass;
    }

    public int getDateChange() {
        return DateChange;
    }

    public void setDateChange(int dateChange) {
        DateChange = dateChange;
    }

    public int getMultiCurrency() {
        return MultiCurrency;
    }

    public void setMultiCurrency(int multiCurrency) {
        MultiCurrency = multiCurrency;
    }

    public String getStockCode() {
        return StockCode;
    }

    public void setStockCode(String stockCode) {
        StockCode = stockCode;
    }

    public int getPayCode() {
        return PayCode;
    }

    public void setPayCode(int payCode) {
        PayCode = payCode;
    }

    public int getInvCode() {
        return InvCode;
    }

    public void setInvCode(int invCode) {
        InvCode = invCode;
    }

    public int getBarCodeMode() {
        return BarCodeMode;
    }

    public void setBarCodeMode(int barCodeMode) {
        BarCodeMode = barCodeMode;
    }

    public int getAccumulateInv() {
        return AccumulateInv;
    }

    public void setAccumulateInv(int accumulateInv) {
        AccumulateInv = accumulateInv;
    }

    public int getAccumulateOnSave() {
        return AccumulateOnSave;
    }

    public void setAccumulateOnSave(int accumulateOnSave) {
        AccumulateOnSave = accumulateOnSave;
    }

    public int getDiscountOnInvoice() {
        return DiscountOnInvoice;
    }

    public void setDiscountOnInvoice(int discountOnInvoice) {
        DiscountOnInvoice = discountOnInvoice;
    }

    /**
     * Returns 0 on objects made by either constructor unless setExtraOnInvoice or package code has
     * changed the field, since neither constructor assigns it.
     */
    public int getExtraOnInvoice() {
        return ExtraOnInvoice;
    }

    public void setExtraOnInvoice(int extraOnInvoice) {
        ExtraOnInvoice = extraOnInvoice;
    }

    public int getPointBln() {
        return PointBln;
    }

    public void setPointBln(int pointBln) {
        PointBln = pointBln;
    }

    public int getBarcodeNum() {
        return BarcodeNum;
    }

    public void setBarcodeNum(int barcodeNum) {
        BarcodeNum = barcodeNum;
    }

    public int getBarcodeDivNum() {
        return BarcodeDivNum;
    }

    public void setBarcodeDivNum(int barcodeDivNum) {
        BarcodeDivNum = barcodeDivNum;
    }

    public int getCash() {
        return Cash;
    }

    public void setCash(int cash) {
        Cash = cash;
    }

    public int getNoInVoices() {
        return NoInVoices;
    }

    public void setNoInVoices(int noInVoices) {
        NoInVoices = noInVoices;
    }

    public int getNoPayments() {
        return NoPayments;
    }

    public void setNoPayments(int noPayments) {
        NoPayments = noPayments;
    }

    public int getChangeAccounts() {
        return ChangeAccounts;
    }

    public void setChangeAccounts(int changeAccounts) {
        ChangeAccounts = changeAccounts;
    }

    public int getDataVersion() {
        return DataVersion;
    }

    public void setDataVersion(int dataVersion) {
        DataVersion = dataVersion;
    }

    public int getModifyPayInv() {
        return ModifyPayInv;
    }

    public void setModifyPayInv(int modifyPayInv) {
        ModifyPayInv = modifyPayInv;
    }

    public int getDeletePayInv() {
        return DeletePayInv;
    }

    public void setDeletePayInv(int deletePayInv) {
        DeletePayInv = deletePayInv;
    }

    public int getMatNegative() {
        return MatNegative;
    }

    public void setMatNegative(int matNegative) {
        MatNegative = matNegative;
    }

    public int getActBudget() {
        return ActBudget;
    }

    public void setActBudget(int actBudget) {
        ActBudget = actBudget;
    }

    public int getDefPrice() {
        return DefPrice;
    }

    public void setDefPrice(int defPrice) {
        DefPrice = defPrice;
    }

    public int getMatTax() {
        return MatTax;
    }

    public void setMatTax(int matTax) {
        MatTax = matTax;
    }

    public String getHeader() {
        return Header;
    }

    public void setHeader(String header) {
        Header = header;
    }

    public String getHeader2() {
        return Header2;
    }

    public void setHeader2(String header2) {
        Header2 = header2;
    }

    public String getHeader3() {
        return Header3;
    }

    public void setHeader3(String header3) {
        Header3 = header3;
    }

    public String getFooter() {
        return Footer;
    }

    public void setFooter(String footer) {
        Footer = footer;
    }

    public String getFooter2() {
        return Footer2;
    }

    public void setFooter2(String footer2) {
        Footer2 = footer2;
    }

    public String getFooter3() {
        return Footer3;
    }

    public void setFooter3(String footer3) {
        Footer3 = footer3;
    }

    public int getHeaderFromFile() {
        return HeaderFromFile;
    }

    public void setHeaderFromFile(int headerFromFile) {
        HeaderFromFile = headerFromFile;
    }

    public int getFooterFromFile() {
        return FooterFromFile;
    }

    public void setFooterFromFile(int footerFromFile) {
        FooterFromFile = footerFromFile;
    }

    public int getAutoPrint() {
        return AutoPrint;
    }

    public void setAutoPrint(int autoPrint) {
        AutoPrint = autoPrint;
    }

    public int getEndUserPrice8() {
        return EndUserPrice8;
    }

    public void setEndUserPrice8(int endUserPrice8) {
        EndUserPrice8 = endUserPrice8;
    }

    public int getEndUserPrice5() {
        return EndUserPrice5;
    }

    public void setEndUserPrice5(int endUserPrice5) {
        EndUserPrice5 = endUserPrice5;
    }

    public int getHideUnit() {
        return HideUnit;
    }

    public void setHideUnit(int hideUnit) {
        HideUnit = hideUnit;
    }

    public int getHideInvOfferQuantity() {
        return HideInvOfferQuantity;
    }

    public void setHideInvOfferQuantity(int hideInvOfferQuantity) {
        HideInvOfferQuantity = hideInvOfferQuantity;
    }

    public int getHideInvMatDiscount() {
        return HideInvMatDiscount;
    }

    public void setHideInvMatDiscount(int hideInvMatDiscount) {
        HideInvMatDiscount = hideInvMatDiscount;
    }

    public int getPrintCopy() {
        return PrintCopy;
    }

    public void setPrintCopy(int printCopy) {
        PrintCopy = printCopy;
    }

    /**
     * Returns the int port. It is stored apart from gprsPort, so updating one leaves the other as
     * it was.
     */
    public int getPort() {
        return Port;
    }

    public void setPort(int port) {
        Port = port;
    }

    public int getNoActSellect() {
        return NoActSellect;
    }

    public void setNoActSellect(int noActSellect) {
        NoActSellect = noActSellect;
    }

    public int getNoChangePrice() {
        return NoChangePrice;
    }

    public void setNoChangePrice(int noChangePrice) {
        NoChangePrice = noChangePrice;
    }

    public int getSendGPRSOnEndVisit() {
        return SendGPRSOnEndVisit;
    }

    public void setSendGPRSOnEndVisit(int sendGPRSOnEndVisit) {
        SendGPRSOnEndVisit = sendGPRSOnEndVisit;
    }

    public int getNoOrders() {
        return NoOrders;
    }

    public void setNoOrders(int noOrders) {
        NoOrders = noOrders;
    }

    public int getNoRemain() {
        return NoRemain;
    }

    public void setNoRemain(int noRemain) {
        NoRemain = noRemain;
    }

    public int getInterfaceLang() {
        return InterfaceLang;
    }

    public void setInterfaceLang(int interfaceLang) {
        InterfaceLang = interfaceLang;
    }

    public String getGprsIP() {
        return gprsIP;
    }

    public void setGprsIP(String gprsIP) {
        this.gprsIP = gprsIP;
    }

    public String getGprsPort() {
        return gprsPort;
    }

    public void setGprsPort(String gprsPort) {
        this.gprsPort = gprsPort;
    }

    public String getDistSalesID() {
        return DistSalesID;
    }

    public void setDistSalesID(String distSalesID) {
        DistSalesID = distSalesID;
    }

    public String getDistSalesReturnID() {
        return DistSalesReturnID;
    }

    public void setDistSalesReturnID(String distSalesReturnID) {
        DistSalesReturnID = distSalesReturnID;
    }

    public String getDistCustomBillID() {
        return DistCustomBillID;
    }

    public void setDistCustomBillID(String distCustomBillID) {
        DistCustomBillID = distCustomBillID;
    }

    public String getDistRecVchrID() {
        return DistRecVchrID;
    }

    public void setDistRecVchrID(String distRecVchrID) {
        DistRecVchrID = distRecVchrID;
    }

    public String getDistpayVchrID() {
        return DistpayVchrID;
    }

    public void setDistpayVchrID(String distpayVchrID) {
        DistpayVchrID = distpayVchrID;
    }

    public String getSalesManID() {
        return SalesManID;
    }

    public void setSalesManID(String salesManID) {
        SalesManID = salesManID;
    }

    public String getDistAccID() {
        return DistAccID;
    }

    public void setDistAccID(String distAccID) {
        DistAccID = distAccID;
    }

    public String getDistDiscAccID() {
        return DistDiscAccID;
    }

    public void setDistDiscAccID(String distDiscAccID) {
        DistDiscAccID = distDiscAccID;
    }

    public String getDistStoreID() {
        return DistStoreID;
    }

    public void setDistStoreID(String distStoreID) {
        DistStoreID = distStoreID;
    }

    public String getDistCostJobID() {
        return DistCostJobID;
    }

    public void setDistCostJobID(String distCostJobID) {
        DistCostJobID = distCostJobID;
    }

    public String getDistTaxAccID() {
        return DistTaxAccID;
    }

    public void setDistTaxAccID(String distTaxAccID) {
        DistTaxAccID = distTaxAccID;
    }

    public String getDistGrpMatID() {
        return DistGrpMatID;
    }

    public void setDistGrpMatID(String distGrpMatID) {
        DistGrpMatID = distGrpMatID;
    }

    public String getMainCustAccID() {
        return MainCustAccID;
    }

    public void setMainCustAccID(String mainCustAccID) {
        MainCustAccID = mainCustAccID;
    }

    public int getMinPrice() {
        return MinPrice;
    }

    public void setMinPrice(int minPrice) {
        MinPrice = minPrice;
    }

    public int getAvgVisitTime() {
        return AvgVisitTime;
    }

    public void setAvgVisitTime(int avgVisitTime) {
        AvgVisitTime = avgVisitTime;
    }

    public int getbChangeCustData() {
        return bChangeCustData;
    }

    public void setbChangeCustData(int bChangeCustData) {
        this.bChangeCustData = bChangeCustData;
    }

    public int getbChangeCustLoc() {
        return bChangeCustLoc;
    }

    public void setbChangeCustLoc(int bChangeCustLoc) {
        this.bChangeCustLoc = bChangeCustLoc;
    }

    public int getDailyVisitNum() {
        return DailyVisitNum;
    }

    public void setDailyVisitNum(int dailyVisitNum) {
        DailyVisitNum = dailyVisitNum;
    }

    public int getbExcedActBudget() {
        return bExcedActBudget;
    }

    public void setbExcedActBudget(int bExcedActBudget) {
        this.bExcedActBudget = bExcedActBudget;
    }

    public String getInnerServerIP() {
        return innerServerIP;
    }

    public void setInnerServerIP(String innerServerIP) {
        this.innerServerIP = innerServerIP;
    }

    public String getInnerDBName() {
        return innerDBName;
    }

    public void setInnerDBName(String innerDBName) {
        this.innerDBName = innerDBName;
    }

    public String getInnerUserName() {
        return innerUserName;
    }

    public void setInnerUserName(String innerUserName) {
        this.innerUserName = innerUserName;
    }

    public String getInnerPassword() {
        return innerPassword;
    }

    public void setInnerPassword(String innerPassword) {
        this.innerPassword = innerPassword;
    }

    public int getbVisitInArea() {
        return bVisitInArea;
    }

    public void setbVisitInArea(int bVisitInArea) {
        this.bVisitInArea = bVisitInArea;
    }

    /**
     * Returns the float under the same spelling as its field, 0.0f if never set.
     */
    public float getDistanse() {
        return Distanse;
    }

    public void setDistanse(float distanse) {
        Distanse = distanse;
    }

    public int getbNotShwCustBal() {
        return bNotShwCustBal;
    }

    public void setbNotShwCustBal(int bNotShwCustBal) {
        this.bNotShwCustBal = bNotShwCustBal;
    }

    public int getbNotCreditPay() {
        return bNotCreditPay;
    }

    public void setbNotCreditPay(int bNotCreditPay) {
        this.bNotCreditPay = bNotCreditPay;
    }

    public int getbEmptySyncData() {
        return bEmptySyncData;
    }

    public void setbEmptySyncData(int bEmptySyncData) {
        this.bEmptySyncData = bEmptySyncData;
    }

    public int getbAllowTrack() {
        return bAllowTrack;
    }

    public void setbAllowTrack(int bAllowTrack) {
        this.bAllowTrack = bAllowTrack;
    }

    /**
     * Returns null on an object made by either constructor until setPrefix runs, since no
     * constructor assigns prefix.
     */
    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    /**
     * Returns 0 until setExpLstDays runs. The value is not tied to ExpFromDate or ExpToDate
     * anywhere in this class.
     */
    public int getExpLstDays() {
        return ExpLstDays;
    }

    public void setExpLstDays(int expLstDays) {
        ExpLstDays = expLstDays;
    }

    /**
     * The Exp setters come before their getters here; they pair by name, not by position. Each
     * stores its string with no format or order check.
     */
    public void setExpToDate(String expToDate) {
        ExpToDate = expToDate;
    }

    public void setExpFromDate(String expFromDate) {
        ExpFromDate = expFromDate;
    }

    public String getExpToDate() {
        return ExpToDate;
    }

    public String getExpFromDate() {
        return ExpFromDate;
    }
}
