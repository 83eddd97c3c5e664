/*
 * Holds one bill's values in fields, most named like the columns of the mnrBill table, and adds
 * one database step. doIDsMaintenance gets a DatabaseController from a Context and runs a single
 * UPDATE that upper-cases the ID-bearing columns of every row in that table. The two constructors
 * and the accessors only move values in and out of fields. The db field is written only by
 * doIDsMaintenance, so it is null until that method has run on the instance.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class Bill {
	String   ID  ;
	/**
	 * Stored as float here, whereas the Number fields of Account and BillItem are int.
	 */
	float      Number;
	String  Date;
	String   AccCustID;
	String   AccCustName;
	int       PayType;
	String AccAccountID;
	String CurrencyID ;
	float      CurrencyVal;
	String    Notes;
	String    DNotes;
	String    ENotes;
	/**
	 * The four totals and itemDisc are double, but the full constructor takes the totals as float
	 * and widens them. For example, 0.1f is stored as 0.10000000149011612.
	 */
	double     Total;
	double      TotalItem;
	double      TotalExtra;
	double      TotalDisc;
	double       itemDisc ;
	String   StoreID ;
	String   CostJobID;
	String   BillTypeID                     ;
	String   BranchID  ;
	String   SalesmanID    ;
	String    Vendor        ;
	String    UserID     ;
	String    VisitID    ;
	int       IsPosted;
	float      VAT       ;
	String    Class            ;
	int       TermType;
	int        TermCnt;
	String     TimeIn        ;
	float      Debit         ;
	float      Credit        ;
	String     PayNotes         ;
    float      Paid;

	/**
	 * Neither constructor sets these two fields, and the UPDATE never touches them. They change
	 * only through their setters and are null otherwise.
	 */
	String andNote;
	String andNotePrefix;


	/**
	 * Null until doIDsMaintenance assigns it. Nothing else shown reads it.
	 */
	DatabaseController db;

	public String getAndNotePrefix() {
		return andNotePrefix;
	}

	public void setAndNotePrefix(String andNotePrefix) {
		this.andNotePrefix = andNotePrefix;
	}

	public String getAndNote() {
		return andNote;
	}
	public void setAndNote(String andNote) {
		this.andNote = andNote;
	}
	// Normalizes all ID columns of mnrBill to upper case
	public void doIDsMaintenance(Context cx)
	 {
		// A controller is fetched on every call, replacing any earlier value of db.
		db = DatabaseController.getInstance(cx);
		 // The statement has no WHERE clause, so it rewrites every row of mnrBill rather than only
		 // this bill, and it reads none of this object's fields. In IFNULL(UPPER(x),x), UPPER of
		 // NULL is NULL and IFNULL then falls back to x, which is also NULL, so null columns stay
		 // null while 'ab12' becomes 'AB12'. ID is upper-cased without that wrapper. Vendor, Class
		 // and the note columns are left as they are.
		 String sSQL = " UPDATE mnrBill SET ID=UPPER(ID),"+
						"AccCustID=IFNULL(UPPER(AccCustID),AccCustID),"+
						"AccAccountID=IFNULL(UPPER(AccAccountID),AccAccountID),"+
						"CurrencyID=IFNULL(UPPER(CurrencyID),CurrencyID),"+
						"StoreID=IFNULL(UPPER(StoreID),StoreID),"+
						"CostJobID=IFNULL(UPPER(CostJobID),CostJobID),"+
						"BillTypeID=IFNULL(UPPER(BillTypeID),BillTypeID),"+
						"BranchID=IFNULL(UPPER(BranchID),BranchID),"+
						"SalesmanID=IFNULL(UPPER(SalesmanID),SalesmanID),"+
						"userID=IFNULL(UPPER(userID),userID),"+
						"VisitID=IFNULL(UPPER(VisitID),VisitID)";

		// Any result of exeQuery is ignored, and the method returns nothing to show whether rows
		// changed.
		db.exeQuery(sSQL);
	 }



	/**
	 * All fields keep Java defaults, including null for andNote, andNotePrefix and db.
	 */
	public Bill()
	{
		
	}
	
	/**
	 * Takes 35 values in field order and sets every field except andNote, andNotePrefix and db.
	 * Total, TotalItem, TotalExtra and TotalDisc arrive as float and are widened to double,
	 * whereas itemDisc is already a double parameter.
	 */
	public Bill(String id, float Number, String Date, String AccCustID,
			String AccCustName, int PayType, String AccAccountID,
			String CurrencyID, float CurrencyVal, String Notes, String DNotes,
			String ENotes, float Total, float TotalItem, float TotalExtra,
			float TotalDisc, double itemDisc, String StoreID, String CostJobID,
			String BillTypeID, String BranchID, String SalesmanID,
			String Vendor, String UserID, String VisitID, int IsPosted,
			float VAT, String Class, int TermType, int TermCnt, String TimeIn, float Debit,
			float Credit, String PayNotes, float Paid) {
		super();
		ID = id;
		this.Number = Number;
		this.Date = Date;
		this.AccCustID = AccCustID;
		this.AccCustName = AccCustName;
		this.PayType = PayType;
		this.AccAccountID = AccAccountID;
		this.CurrencyID = CurrencyID;
		this.CurrencyVal = CurrencyVal;
		this.Notes = Notes;
		this.DNotes = DNotes;
		this.ENotes = ENotes;
		this.Total = Total;
		this.TotalItem = TotalItem;
		this.TotalExtra = TotalExtra;
		this.TotalDisc = TotalDisc;
		this.itemDisc = itemDisc;
		this.StoreID = StoreID;
		this.CostJobID = CostJobID;
		this.BillTypeID = BillTypeID;
		this.BranchID = BranchID;
		this.SalesmanID = SalesmanID;
		this.Vendor = Vendor;
		this.UserID = UserID;
		this.VisitID = VisitID;
		this.IsPosted = IsPosted;
		this.VAT = VAT;
		this.Class = Class;
		this.TermType = TermType;
		this.TermCnt = TermCnt;
		this.TimeIn = TimeIn;
		this.Debit = Debit;
		this.Credit = Credit;
		this.PayNotes = PayNotes;
		this.Paid = Paid;
	}

	public String getDNotes() {
		return DNotes;
	}

	public void setDNotes(String dNotes) {
		DNotes = dNotes;
	}

	public String getENotes() {
		return ENotes;
	}

	public void setENotes(String eNotes) {
		ENotes = eNotes;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public float getNumber() {
		return Number;
	}

	public void setNumber(float number) {
		Number = number;
	}

	public String getDate() {
		return Date;
	}

	public void setDate(String date) {
		Date = date;
	}

	public String getAccCustID() {
		return AccCustID;
	}

	public void setAccCustID(String accCustID) {
		AccCustID = accCustID;
	}

	public String getAccCustName() {
		return AccCustName;
	}

	public void setAccCustName(String accCustName) {
		AccCustName = accCustName;
	}

	public int getPayType() {
		return PayType;
	}

	public void setPayType(int payType) {
		PayType = payType;
	}

	public String getAccAccountID() {
		return AccAccountID;
	}

	public void setAccAccountID(String accAccountID) {
		AccAccountID = accAccountID;
	}

	public String getCurrencyID() {
		return CurrencyID;
	}

	public void setCurrencyID(String currencyID) {
		CurrencyID = currencyID;
	}

	public float getCurrencyVal() {
		return CurrencyVal;
	}

	public void setCurrencyVal(float currencyVal) {
		CurrencyVal = currencyVal;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public double getTotal() {
		return Total;
	}

	/**
	 * Takes a double directly, so a total set here keeps full double precision, unlike one passed
	 * through the float constructor parameter.
	 */
	public void setTotal(double d) {
		Total = d;
	}

	public double getTotalItem() {
		return TotalItem;
	}

	public void setTotalItem(double d) {
		TotalItem = d;
	}

	public double getTotalExtra() {
		return TotalExtra;
	}

	public void setTotalExtra(double d) {
		TotalExtra = d;
	}

	public double getTotalDisc() {
		return TotalDisc;
	}

	public void setTotalDisc(double d) {
		TotalDisc = d;
	}

	public double getItemDisc() {
		return itemDisc;
	}

	public void setItemDisc(double d) {
		itemDisc = d;
	}

	public String getStoreID() {
		return StoreID;
	}

	public void setStoreID(String storeID) {
		StoreID = storeID;
	}

	public String getCostJobID() {
		return CostJobID;
	}

	public void setCostJobID(String costJobID) {
		CostJobID = costJobID;
	}

	public String getBillTypeID() {
		return BillTypeID;
	}

	public void setBillTypeID(String billTypeID) {
		BillTypeID = billTypeID;
	}

	public String getBranchID() {
		return BranchID;
	}

	public void setBranchID(String branchID) {
		BranchID = branchID;
	}

	public String getSalesmanID() {
		return SalesmanID;
	}

	public void setSalesmanID(String salesmanID) {
		SalesmanID = salesmanID;
	}

	public String getVendor() {
		return Vendor;
	}

	public void setVendor(String vendor) {
		Vendor = vendor;
	}

	public String getUserID() {
		return UserID;
	}

	public void setUserID(String userID) {
		UserID = userID;
	}

	public String getVisitID() {
		return VisitID;
	}

	public void setVisitID(String visitID) {
		VisitID = visitID;
	}

	public int getIsPosted() {
		return IsPosted;
	}

	public void setIsPosted(int isPosted) {
		IsPosted = isPosted;
	}

	public float getVAT() {
		return VAT;
	}

	public void setVAT(float vAT) {
		VAT = vAT;
	}

	/**
	 * Object.getClass() is final, so a getter for the Class field cannot be named getClass.
	 * setClass has no such clash because Object declares no setClass.
	 */
	public String get_Class() {
		return Class;
	}

	public void setClass(String _class) {
		Class = _class;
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

	public String getTimeIn() {
		return TimeIn;
	}

	public void setTimeIn(String timeIn) {
		TimeIn = timeIn;
	}

	public float getDebit() {
		return Debit;
	}

	public void setDebit(float debit) {
		Debit = debit;
	}

	public float getCredit() {
		return Credit;
	}

	public void setCredit(float credit) {
		Credit = credit;
	}

	public String getPayNotes() {
		return PayNotes;
	}

	public void setPayNotes(String payNotes) {
		PayNotes = payNotes;
	}

	public float getPaid() {
		return Paid;
	}

	public void setPaid(float paid) {
		Paid = paid;
	}

	
	
}
