/*
 * Holds one material record as a plain mutable bean. Its fields are identity and naming text, five
 * unit names (units 2 to 5 each paired with a float rate and an int flag), five barcodes,
 * descriptive text, stock limits, dimensions, five quantities plus a base quantity, currency and
 * last-price data, a five-by-eight grid of price values, and further numeric fields. Values go in
 * either through the positional full constructor or through the no-arg constructor followed by
 * setters, and come out through getters. No method computes, validates or converts anything.
 */
package obtaVik.model;

/**
 * Fields carry no access modifier, so any class in obtaVik.model can read or write them directly
 * and skip the setters. Every accessor is a plain get or set with no side effect.
 */
public class Material {

    /**
     * StoreFlag can only be changed through setStoreFlag or direct package access, because the
     * full constructor does not touch it.
     */
    public int getStoreFlag() {
        return StoreFlag;
    }

    public void setStoreFlag(int storeFlag) {
        StoreFlag = storeFlag;
    }

    /**
     * Starts at 0 after either constructor, since neither assigns it.
     */
    int StoreFlag;

    /**
     * Null after the no-arg constructor until setID or the full constructor stores a value;
     * nothing here checks its format or uniqueness.
     */
    String ID;
    /**
     * Number and Code are held independently; nothing keeps them consistent with each other or
     * with ID.
     */
    int Number;
    String Code;
    String Name;
    String LatinName;
    String ParentID;
    /**
     * Unit1 has no rate or flag of its own. Only units 2 to 5 come with a float rate and an int
     * flag beside them.
     */
    String Unit1;
    String Unit2;
    /**
     * Stored exactly as passed. A rate of 0 or a negative rate is accepted, and no method relates
     * it back to Unit1 or to any quantity.
     */
    float Unit2Rate;
    /**
     * Any int is accepted; the class does not limit it to 0 or 1.
     */
    int Rate2Fixed;
    String Unit3;
    float Unit3Rate;
    int Rate3Fixed;
    String Unit4;
    float Unit4Rate;
    int Rate4Fixed;
    String Unit5;
    float Unit5Rate;
    int Rate5Fixed;
    /**
     * A plain int; nothing in this class ties its value to one of the five unit slots or rejects
     * values outside them.
     */
    int DefUnit;
    /**
     * Five independent strings. Duplicates among them, or nulls in any slot, are kept as given.
     */
    String Barcode1;
    String Barcode2;
    String Barcode3;
    String Barcode4;
    String Barcode5;
    /**
     * These text attributes are stored verbatim with no trimming, case folding or null
     * replacement, so an empty string and null stay distinct.
     */
    String Color;
    String Status;
    String Brand;
    String Size;
    String Origin;
    String Company;
    String Shasseh;
    String Location;
    String Producer;
    String Distributor;
    String Provenance;
    String Quality;
    String Model;
    String Vendor;
    String Spec;
    String OldCode;
    String NewCode;
    /**
     * Type, ExpireFlag and SnFlag accept any int value; no constant set or range is enforced here.
     */
    int Type;
    int ExpireFlag;
    int SnFlag;
    /**
     * Nothing orders the three limits, so a MinLimit above MaxLimit is stored without complaint.
     */
    float MaxLimit;
    float MinLimit;
    float OrderLimit;
    /**
     * Dimensions and weight are bare floats; no unit of measure is kept with them.
     */
    float Length;
    float Width;
    float Height;
    float Weight;
    /**
     * Quantities are floats, which hold integers exactly only up to 2^24. For example,
     * setQty1(16777217f) reads back as 16777216.0.
     */
    float Qty1;
    float Qty2;
    float Qty3;
    float Qty4;
    float Qty5;
    float QtyBase;

    /**
     * Leaves every String field null and every numeric field 0, so callers relying on this
     * constructor must fill fields through setters before reading them.
     */
    public Material() {

    }

    /**
     * Arguments are matched by position only, and long runs share a type (for example the 40 price
     * floats). Swapping two of them still compiles and silently stores values in the wrong fields.
     * Every field except StoreFlag is assigned.
     */
    public Material(String ID, int number, String code, String name, String latinName, String parentID,
                    String unit1, String unit2, float unit2Rate, int rate2Fixed,
                    String unit3, float unit3Rate, int rate3Fixed,
                    String unit4, float unit4Rate, int rate4Fixed,
                    String unit5, float unit5Rate, int rate5Fixed,
                    int defUnit, String barcode1, String barcode2, String barcode3, String barcode4, String barcode5,
                    String color, String status, String brand, String size, String origin, String company, String shasseh,
                    String location, String producer, String distributor, String provenance, String quality, String model,
                    String vendor, String spec, String oldCode, String newCode, int type, int expireFlag, int snFlag,
                    float maxLimit, float minLimit, float orderLimit, float length, float width, float height, float weight,
                    float qty1, float qty2, float qty3, float qty4, float qty5, float qtyBase,

                    String currencyID, float currencyVal, float lastSellPrice, String lastSellPriceDate,
                    float lastPurchasePrice, String lastPurchasePriceDate, float avgCostPrice,
                    float Whole1, float Retail1, float Export1, float Import1, float Dealer1, float General1, float Vendor1, float EndUser1,
                    float Whole2, float Retail2, float Export2, float Import2, float Dealer2, float General2, float Vendor2, float EndUser2,
                    float Whole3, float Retail3, float Export3, float Import3, float Dealer3, float General3, float Vendor3, float EndUser3,
                    float Whole4, float Retail4, float Export4, float Import4, float Dealer4, float General4, float Vendor4, float EndUser4,
                    float Whole5, float Retail5, float Export5, float Import5, float Dealer5, float General5, float Vendor5, float EndUser5,

                    int useFlage, float VAT, int SnFlagIn, int SnFlagOut, int DimUnit, int CollectFlag, float TimePrep, float BonusQty, float BonusTo,
                    double ExSMask1, double ExSMask2){

        // The parameter ID shadows the field of the same name, so this. is needed for the value to
        // reach the field.
        this.ID = ID;
        // Lower-case parameters such as number do not shadow any field, so the bare capitalised
        // name here refers to the field.
        Number = number;
        Code = code;
        Name = name;
        LatinName = latinName;
        ParentID = parentID;
        Unit1 = unit1;
        Unit2 = unit2;
        Unit2Rate = unit2Rate;
        Rate2Fixed = rate2Fixed;
        Unit3 = unit3;
        Unit3Rate = unit3Rate;
        Rate3Fixed = rate3Fixed;
        Unit4 = unit4;
        Unit4Rate = unit4Rate;
        Rate4Fixed = rate4Fixed;
        Unit5 = unit5;
        Unit5Rate = unit5Rate;
        Rate5Fixed = rate5Fixed;
        DefUnit = defUnit;
        Barcode1 = barcode1;
        Barcode2 = barcode2;
        Barcode3 = barcode3;
        Barcode4 = barcode4;
        Barcode5 = barcode5;
        Color = color;
        Status = status;
        Brand = brand;
        Size = size;
        Origin = origin;
        Company = company;
        Shasseh = shasseh;
        Location = location;
        Producer = producer;
        Distributor = distributor;
        Provenance = provenance;
        Quality = quality;
        Model = model;
        Vendor = vendor;
        Spec = spec;
        OldCode = oldCode;
        NewCode = newCode;
        Type = type;
        ExpireFlag = expireFlag;
        SnFlag = snFlag;
        MaxLimit = maxLimit;
        MinLimit = minLimit;
        OrderLimit = orderLimit;
        Length = length;
        Width = width;
        Height = height;
        Weight = weight;
        Qty1 = qty1;
        Qty2 = qty2;
        Qty3 = qty3;
        Qty4 = qty4;
        Qty5 = qty5;
        QtyBase = qtyBase;

        // CurrencyID and the fields after it are declared further down the class. Instance fields
        // are in scope across the whole class body, so assigning them here is legal.
        CurrencyID = currencyID;
        CurrencyVal = currencyVal;
        LastSellPrice = lastSellPrice;
        // Dates are kept as strings exactly as passed; no parsing or format check happens here.
        LastSellPriceDate = lastSellPriceDate;
        LastPurchasePrice = lastPurchasePrice;
        LastPurchasePriceDate = lastPurchasePriceDate;
        AvgCostPrice = avgCostPrice;
        // The parameters Whole1 to EndUser5 share their names with the fields. Without this., each
        // line would assign the parameter to itself and leave the field at 0.
        this.Whole1 = Whole1;
        this.Retail1 = Retail1;
        this.Export1 = Export1;
        this.Import1 = Import1;
        this.Dealer1 = Dealer1;
        this.General1 = General1;
        this.Vendor1 = Vendor1;
        this.EndUser1 = EndUser1;
        this.Whole2 = Whole2;
        this.Retail2 = Retail2;
        this.Export2 = Export2;
        this.Import2 = Import2;
        this.Dealer2 = Dealer2;
        this.General2 = General2;
        this.Vendor2 = Vendor2;
        this.EndUser2 = EndUser2;
        this.Whole3 = Whole3;
        this.Retail3 = Retail3;
        this.Export3 = Export3;
        this.Import3 = Import3;
        this.Dealer3 = Dealer3;
        this.General3 = General3;
        this.Vendor3 = Vendor3;
        this.EndUser3 = EndUser3;
        this.Whole4 = Whole4;
        this.Retail4 = Retail4;
        this.Export4 = Export4;
        this.Import4 = Import4;
        this.Dealer4 = Dealer4;
        this.General4 = General4;
        this.Vendor4 = Vendor4;
        this.EndUser4 = EndUser4;
        this.Whole5 = Whole5;
        this.Retail5 = Retail5;
        this.Export5 = Export5;
        this.Import5 = Import5;
        this.Dealer5 = Dealer5;
        this.General5 = General5;
        this.Vendor5 = Vendor5;
        this.EndUser5 = EndUser5;

        // The parameter useFlage is lower case, so this. is optional on this line. It is required
        // on the following lines, where the parameters are capitalised like the fields.
        this.UseFlage = useFlage;
        this.VAT = VAT;
        this.SnFlagIn = SnFlagIn;
        this.SnFlagOut = SnFlagOut;
        this.DimUnit = DimUnit;
        this.CollectFlag = CollectFlag;
        this.TimePrep = TimePrep;
        this.BonusQty = BonusQty;
        this.BonusTo = BonusTo;
        // Only ExSMask1 and ExSMask2 are doubles; all other numeric values in this class are float
        // or int.
        this.ExSMask1 = ExSMask1;
        this.ExSMask2 = ExSMask2;

    }



    /**
     * Returns the stored reference. Java strings are immutable, so a caller cannot alter the held
     * ID through it.
     */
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

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getUnit1() {
        return Unit1;
    }

    public void setUnit1(String unit1) {
        Unit1 = unit1;
    }

    public String getUnit2() {
        return Unit2;
    }

    public void setUnit2(String unit2) {
        Unit2 = unit2;
    }

    /**
     * Returns the float as stored, with no rounding or fallback when the rate is 0.
     */
    public float getUnit2Rate() {
        return Unit2Rate;
    }

    public void setUnit2Rate(float unit2Rate) {
        Unit2Rate = unit2Rate;
    }

    public int getRate2Fixed() {
        return Rate2Fixed;
    }

    public void setRate2Fixed(int rate2Fixed) {
        Rate2Fixed = rate2Fixed;
    }

    public String getUnit3() {
        return Unit3;
    }

    public void setUnit3(String unit3) {
        Unit3 = unit3;
    }

    public float getUnit3Rate() {
        return Unit3Rate;
    }

    public void setUnit3Rate(float unit3Rate) {
        Unit3Rate = unit3Rate;
    }

    public int getRate3Fixed() {
        return Rate3Fixed;
    }

    public void setRate3Fixed(int rate3Fixed) {
        Rate3Fixed = rate3Fixed;
    }

    public String getUnit4() {
        return Unit4;
    }

    public void setUnit4(String unit4) {
        Unit4 = unit4;
    }

    public float getUnit4Rate() {
        return Unit4Rate;
    }

    public void setUnit4Rate(float unit4Rate) {
        Unit4Rate = unit4Rate;
    }

    public int getRate4Fixed() {
        return Rate4Fixed;
    }

    public void setRate4Fixed(int rate4Fixed) {
        Rate4Fixed = rate4Fixed;
    }

    public String getUnit5() {
        return Unit5;
    }

    public void setUnit5(String unit5) {
        Unit5 = unit5;
    }

    public float getUnit5Rate() {
        return Unit5Rate;
    }

    public void setUnit5Rate(float unit5Rate) {
        Unit5Rate = unit5Rate;
    }

    public int getRate5Fixed() {
        return Rate5Fixed;
    }

    public void setRate5Fixed(int rate5Fixed) {
        Rate5Fixed = rate5Fixed;
    }

    /**
     * Returns the raw int, whatever value was stored.
     */
    public int getDefUnit() {
        return DefUnit;
    }

    public void setDefUnit(int defUnit) {
        DefUnit = defUnit;
    }

    public String getBarcode1() {
        return Barcode1;
    }

    public void setBarcode1(String barcode1) {
        Barcode1 = barcode1;
    }

    public String getBarcode2() {
        return Barcode2;
    }

    public void setBarcode2(String barcode2) {
        Barcode2 = barcode2;
    }

    public String getBarcode3() {
        return Barcode3;
    }

    public void setBarcode3(String barcode3) {
        Barcode3 = barcode3;
    }

    public String getBarcode4() {
        return Barcode4;
    }

    public void setBarcode4(String barcode4) {
        Barcode4 = barcode4;
    }

    public String getBarcode5() {
        return Barcode5;
    }

    public void setBarcode5(String barcode5) {
        Barcode5 = barcode5;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getBrand() {
        return Brand;
    }

    public void setBrand(String brand) {
        Brand = brand;
    }

    public String getSize() {
        return Size;
    }

    public void setSize(String size) {
        Size = size;
    }

    public String getOrigin() {
        return Origin;
    }

    public void setOrigin(String origin) {
        Origin = origin;
    }

    public String getCompany() {
        return Company;
    }

    public void setCompany(String company) {
        Company = company;
    }

    public String getShasseh() {
        return Shasseh;
    }

    public void setShasseh(String shasseh) {
        Shasseh = shasseh;
    }

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getProducer() {
        return Producer;
    }

    public void setProducer(String producer) {
        Producer = producer;
    }

    public String getDistributor() {
        return Distributor;
    }

    public void setDistributor(String distributor) {
        Distributor = distributor;
    }

    public String getProvenance() {
        return Provenance;
    }

    public void setProvenance(String provenance) {
        Provenance = provenance;
    }

    public String getQuality() {
        return Quality;
    }

    public void setQuality(String quality) {
        Quality = quality;
    }

    public String getModel() {
        return Model;
    }

    public void setModel(String model) {
        Model = model;
    }

    public String getVendor() {
        return Vendor;
    }

    public void setVendor(String vendor) {
        Vendor = vendor;
    }

    public String getSpec() {
        return Spec;
    }

    public void setSpec(String spec) {
        Spec = spec;
    }

    public String getOldCode() {
        return OldCode;
    }

    public void setOldCode(String oldCode) {
        OldCode = oldCode;
    }

    public String getNewCode() {
        return NewCode;
    }

    public void setNewCode(String newCode) {
        NewCode = newCode;
    }

    /**
     * Returns whatever int was last stored; 0 if nothing was set.
     */
    public int getType() {
        return Type;
    }

    public void setType(int type) {
        Type = type;
    }

    public int getExpireFlag() {
        return ExpireFlag;
    }

    public void setExpireFlag(int expireFlag) {
        ExpireFlag = expireFlag;
    }

    public int getSnFlag() {
        return SnFlag;
    }

    public void setSnFlag(int snFlag) {
        SnFlag = snFlag;
    }

    /**
     * No comparison with MinLimit happens on read or write.
     */
    public float getMaxLimit() {
        return MaxLimit;
    }

    public void setMaxLimit(float maxLimit) {
        MaxLimit = maxLimit;
    }

    public float getMinLimit() {
        return MinLimit;
    }

    public void setMinLimit(float minLimit) {
        MinLimit = minLimit;
    }

    public float getOrderLimit() {
        return OrderLimit;
    }

    public void setOrderLimit(float orderLimit) {
        OrderLimit = orderLimit;
    }

    public float getLength() {
        return Length;
    }

    public void setLength(float length) {
        Length = length;
    }

    public float getWidth() {
        return Width;
    }

    public void setWidth(float width) {
        Width = width;
    }

    public float getHeight() {
        return Height;
    }

    public void setHeight(float height) {
        Height = height;
    }

    public float getWeight() {
        return Weight;
    }

    public void setWeight(float weight) {
        Weight = weight;
    }

    public float getQty1() {
        return Qty1;
    }

    public void setQty1(float qty1) {
        Qty1 = qty1;
    }

    public float getQty2() {
        return Qty2;
    }

    public void setQty2(float qty2) {
        Qty2 = qty2;
    }

    public float getQty3() {
        return Qty3;
    }

    public void setQty3(float qty3) {
        Qty3 = qty3;
    }

    public float getQty4() {
        return Qty4;
    }

    public void setQty4(float qty4) {
        Qty4 = qty4;
    }

    public float getQty5() {
        return Qty5;
    }

    /**
     * getQtyBase sits between the Qty5 getter and setter; method order has no effect on behaviour.
     */
    public float getQtyBase() {
        return QtyBase;
    }

    public void setQty5(float qty5) {
        Qty5 = qty5;
    }

    public void setQtyBase(float qtyBase) {
        QtyBase = qtyBase;
    }

    /**
     * Null until set; nothing links it to CurrencyVal or checks that the two agree.
     */
    public String getCurrencyID() {
        return CurrencyID;
    }

    public void setCurrencyID(String currencyID) {
        CurrencyID = currencyID;
    }

    /**
     * Stored as float, so a value with many significant digits loses precision in the same way as
     * the price fields.
     */
    public float getCurrencyVal() {
        return CurrencyVal;
    }

    public void setCurrencyVal(float currencyVal) {
        CurrencyVal = currencyVal;
    }

    public float getLastSellPrice() {
        return LastSellPrice;
    }

    public void setLastSellPrice(float lastSellPrice) {
        LastSellPrice = lastSellPrice;
    }

    /**
     * Returns the date string exactly as stored, or null if it was never set.
     */
    public String getLastSellPriceDate() {
        return LastSellPriceDate;
    }

    public void setLastSellPriceDate(String lastSellPriceDate) {
        LastSellPriceDate = lastSellPriceDate;
    }

    public float getLastPurchasePrice() {
        return LastPurchasePrice;
    }

    public void setLastPurchasePrice(float lastPurchasePrice) {
        LastPurchasePrice = lastPurchasePrice;
    }

    public String getLastPurchasePriceDate() {
        return LastPurchasePriceDate;
    }

    public void setLastPurchasePriceDate(String lastPurchasePriceDate) {
        LastPurchasePriceDate = lastPurchasePriceDate;
    }

    public float getAvgCostPrice() {
        return AvgCostPrice;
    }

    public void setAvgCostPrice(float avgCostPrice) {
        AvgCostPrice = avgCostPrice;
    }

    /**
     * These fields are declared after the accessors that use them, which Java permits for instance
     * fields referenced inside methods and constructors.
     */
    float CurrencyVal, LastSellPrice, LastPurchasePrice, AvgCostPrice;
    String CurrencyID, LastSellPriceDate, LastPurchasePriceDate;

    /**
     * The price grid is 40 separate fields, one per category name and digit from 1 to 5, not an
     * array. The class offers no method that selects a value by index, so code choosing a level by
     * number has to branch per field.
     */
    float Whole1, Retail1, Export1, Import1, Dealer1, General1, Vendor1, EndUser1;
    float Whole2, Retail2, Export2, Import2, Dealer2, General2, Vendor2, EndUser2;
    float Whole3, Retail3, Export3, Import3, Dealer3, General3, Vendor3, EndUser3;
    float Whole4, Retail4, Export4, Import4, Dealer4, General4, Vendor4, EndUser4;
    float Whole5, Retail5, Export5, Import5, Dealer5, General5, Vendor5, EndUser5;

    /**
     * Prices are floats. For example, setWhole1(1234567.89f) reads back as 1234567.875, because
     * floats near that size step in increments of 0.125.
     */
    public float getWhole1() {
        return Whole1;
    }

    public void setWhole1(float whole1) {
        Whole1 = whole1;
    }

    public float getRetail1() {
        return Retail1;
    }

    public void setRetail1(float retail1) {
        Retail1 = retail1;
    }

    public float getExport1() {
        return Export1;
    }

    public void setExport1(float export1) {
        Export1 = export1;
    }

    public float getImport1() {
        return Import1;
    }

    public void setImport1(float import1) {
        Import1 = import1;
    }

    public float getDealer1() {
        return Dealer1;
    }

    public void setDealer1(float dealer1) {
        Dealer1 = dealer1;
    }

    public float getGeneral1() {
        return General1;
    }

    public void setGeneral1(float general1) {
        General1 = general1;
    }

    public float getVendor1() {
        return Vendor1;
    }

    public void setVendor1(float vendor1) {
        Vendor1 = vendor1;
    }

    public float getEndUser1() {
        return EndUser1;
    }

    public void setEndUser1(float endUser1) {
        EndUser1 = endUser1;
    }

    public float getWhole2() {
        return Whole2;
    }

    public void setWhole2(float whole2) {
        Whole2 = whole2;
    }

    public float getRetail2() {
        return Retail2;
    }

    public void setRetail2(float retail2) {
        Retail2 = retail2;
    }

    public float getExport2() {
        return Export2;
    }

    public void setExport2(float export2) {
        Export2 = export2;
    }

    public float getImport2() {
        return Import2;
    }

    public void setImport2(float import2) {
        Import2 = import2;
    }

    public float getDealer2() {
        return Dealer2;
    }

    public void setDealer2(float dealer2) {
        Dealer2 = dealer2;
    }

    public float getGeneral2() {
        return General2;
    }

    public void setGeneral2(float general2) {
        General2 = general2;
    }

    public float getVendor2() {
        return Vendor2;
    }

    public void setVendor2(float vendor2) {
        Vendor2 = vendor2;
    }

    public float getEndUser2() {
        return EndUser2;
    }

    public void setEndUser2(float endUser2) {
        EndUser2 = endUser2;
    }

    public float getWhole3() {
        return Whole3;
    }

    public void setWhole3(float whole3) {
        Whole3 = whole3;
    }

    public float getRetail3() {
        return Retail3;
    }

    public void setRetail3(float retail3) {
        Retail3 = retail3;
    }

    public float getExport3() {
        return Export3;
    }

    public void setExport3(float export3) {
        Export3 = export3;
    }

    public float getImport3() {
        return Import3;
    }

    public void setImport3(float import3) {
        Import3 = import3;
    }

    public float getDealer3() {
        return Dealer3;
    }

    public void setDealer3(float dealer3) {
        Dealer3 = dealer3;
    }

    public float getGeneral3() {
        return General3;
    }

    public void setGeneral3(float general3) {
        General3 = general3;
    }

    public float getVendor3() {
        return Vendor3;
    }

    public void setVendor3(float vendor3) {
        Vendor3 = vendor3;
    }

    public float getEndUser3() {
        return EndUser3;
    }

    public void setEndUser3(float endUser3) {
        EndUser3 = endUser3;
    }

    public float getWhole4() {
        return Whole4;
    }

    public void setWhole4(float whole4) {
        Whole4 = whole4;
    }

    public float getRetail4() {
        return Retail4;
    }

    public void setRetail4(float retail4) {
        Retail4 = retail4;
    }

    public float getExport4() {
        return Export4;
    }

    public void setExport4(float export4) {
        Export4 = export4;
    }

    public float getImport4() {
        return Import4;
    }

    public void setImport4(float import4) {
        Import4 = import4;
    }

    public float getDealer4() {
        return Dealer4;
    }

    public void setDealer4(float dealer4) {
        Dealer4 = dealer4;
    }

    public float getGeneral4() {
        return General4;
    }

    public void setGeneral4(float general4) {
        General4 = general4;
    }

    public float getVendor4() {
        return Vendor4;
    }

    public void setVendor4(float vendor4) {
        Vendor4 = vendor4;
    }

    public float getEndUser4() {
        return EndUser4;
    }

    public void setEndUser4(float endUser4) {
        EndUser4 = endUser4;
    }

    public float getWhole5() {
        return Whole5;
    }

    public void setWhole5(float whole5) {
        Whole5 = whole5;
    }

    public float getRetail5() {
        return Retail5;
    }

    public void setRetail5(float retail5) {
        Retail5 = retail5;
    }

    public float getExport5() {
        return Export5;
    }

    public void setExport5(float export5) {
        Export5 = export5;
    }

    public float getImport5() {
        return Import5;
    }

    public void setImport5(float import5) {
        Import5 = import5;
    }

    public float getDealer5() {
        return Dealer5;
    }

    public void setDealer5(float dealer5) {
        Dealer5 = dealer5;
    }

    public float getGeneral5() {
        return General5;
    }

    public void setGeneral5(float general5) {
        General5 = general5;
    }

    public float getVendor5() {
        return Vendor5;
    }

    public void setVendor5(float vendor5) {
        Vendor5 = vendor5;
    }

    public float getEndUser5() {
        return EndUser5;
    }

    public void setEndUser5(float endUser5) {
        EndUser5 = endUser5;
    }

    /**
     * Returns the raw int; the class does not restrict it to particular values.
     */
    public int getUseFlage() {
        return UseFlage;
    }

    public void setUseFlage(int useFlage) {
        UseFlage = useFlage;
    }

    /**
     * Returns the stored float with no range check, so 9 and 0.09 are both accepted as given.
     */
    public float getVAT() {
        return VAT;
    }

    /**
     * The parameter VAT shadows the field, which is why this. is needed here.
     */
    public void setVAT(float VAT) {
        this.VAT = VAT;
    }

    public int getSnFlagIn() {
        return SnFlagIn;
    }

    public void setSnFlagIn(int snFlagIn) {
        SnFlagIn = snFlagIn;
    }

    public int getSnFlagOut() {
        return SnFlagOut;
    }

    public void setSnFlagOut(int snFlagOut) {
        SnFlagOut = snFlagOut;
    }

    public int getDimUnit() {
        return DimUnit;
    }

    public void setDimUnit(int dimUnit) {
        DimUnit = dimUnit;
    }

    public int getCollectFlag() {
        return CollectFlag;
    }

    public void setCollectFlag(int collectFlag) {
        CollectFlag = collectFlag;
    }

    public float getTimePrep() {
        return TimePrep;
    }

    public void setTimePrep(float timePrep) {
        TimePrep = timePrep;
    }

    public float getBonusQty() {
        return BonusQty;
    }

    public void setBonusQty(float bonusQty) {
        BonusQty = bonusQty;
    }

    public float getBonusTo() {
        return BonusTo;
    }

    public void setBonusTo(float bonusTo) {
        BonusTo = bonusTo;
    }

    /**
     * Being a double, this value holds integers exactly up to 2^53 (9007199254740992), well beyond
     * the 2^24 limit of the float fields.
     */
    public double getExSMask1() {
        return ExSMask1;
    }

    public void setExSMask1(double exSMask1) {
        ExSMask1 = exSMask1;
    }

    public double getExSMask2() {
        return ExSMask2;
    }

    public void setExSMask2(double exSMask2) {
        ExSMask2 = exSMask2;
    }

    /**
     * These fields are likewise declared after their accessors and after the constructor that
     * assigns them.
     */
    int UseFlage, SnFlagIn, SnFlagOut, DimUnit, CollectFlag;
    float VAT, TimePrep, BonusQty, BonusTo;
    double ExSMask1, ExSMask2;
}
