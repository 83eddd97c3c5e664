/*
 * Carries the 24 values of one account record between callers, with no database access and no
 * checks of its own. Callers fill it either through the full constructor or through the no-arg
 * constructor followed by setters. Each getter returns the field as stored and each setter
 * overwrites it, so the object holds whatever was last written.
 */
package obtaVik.model;

/**
 * Plain holder for one account row with no logic of its own. Its fields are package-private, so
 * any class in obtaVik.model can read and write them without using the accessors.
 */
public class Account
{
	String ID;
	int Number;
	String Name;
	String LatinName; 
	String Code;
    String Notes; 
	String  ParentID;
	String FinalAccID;
	int      Type			                     ; 
    int      BudgetType			             ; 
    float      Budget			                     ; 
    /**
     * Kept as a String and never parsed here, so its format is whatever the caller supplied.
     */
    String   MatchDate	                           ; 
    float      Debit			                     ; 
    float      Credit			                     ; 
    String CurrencyID		                     ; 
    float      CurrencyVal			               ;
    String CustID						                       ; 
    String ActivityID			                   ;
    int       NSons			                   ; 
    int       UseFlage		                   ; 
    int       Balanced	                   ;
    int       DirType			               ; 
    double ExSMask1			                   ; 
    double ExSMask2			                   ;



	/**
	 * Leaves every field at its Java default: null for the Strings, 0 for the ints and 0.0 for the
	 * floats and doubles. Values appear only once setters are called.
	 */
	public Account()
	{
		
	}
	
	/**
	 * Parameters follow the field order exactly. Several neighbouring parameters share a type,
	 * such as Debit and Credit (both float) or ExSMask1 and ExSMask2 (both double), so passing two
	 * of them in the wrong order still compiles and silently stores swapped values.
	 */
	public Account(String id, int Number, String Name, String LatinName,
			String Code, String Notes, String ParentID, String FinalAccID,
			int Type, int BudgetType, float Budget, String MatchDate,
			float Debit, float Credit, String CurrencyID, float CurrencyVal,
			String CustID, String ActivityID, int NSons, int UseFlage,
			int Balanced, int DirType, double ExSMask1, double ExSMask2) {
		super();
		// No this. is needed here because the parameter is named id, not ID. The remaining lines
		// need this. because each parameter has the same name as its field and would otherwise
		// assign to itself.
		ID = id;
		this.Number = Number;
		this.Name = Name;
		this.LatinName = LatinName;
		this.Code = Code;
		this.Notes = Notes;
		this.ParentID = ParentID;
		this.FinalAccID = FinalAccID;
		this.Type = Type;
		this.BudgetType = BudgetType;
		this.Budget = Budget;
		this.MatchDate = MatchDate;
		this.Debit = Debit;
		this.Credit = Credit;
		this.CurrencyID = CurrencyID;
		this.CurrencyVal = CurrencyVal;
		this.CustID = CustID;
		this.ActivityID = ActivityID;
		this.NSons = NSons;
		this.UseFlage = UseFlage;
		this.Balanced = Balanced;
		this.DirType = DirType;
		this.ExSMask1 = ExSMask1;
		this.ExSMask2 = ExSMask2;
	}

	/**
	 * The accessors below do no validation, so a String setter accepts null and a numeric setter
	 * accepts any value, including negative ones.
	 */
	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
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

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getFinalAccID() {
		return FinalAccID;
	}

	public void setFinalAccID(String finalAccID) {
		FinalAccID = finalAccID;
	}

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
	}

	public int getBudgetType() {
		return BudgetType;
	}

	public void setBudgetType(int budgetType) {
		BudgetType = budgetType;
	}

	public float getBudget() {
		return Budget;
	}

	public void setBudget(float budget) {
		Budget = budget;
	}

	public String getMatchDate() {
		return MatchDate;
	}

	public void setMatchDate(String matchDate) {
		MatchDate = matchDate;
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

	public String getCustID() {
		return CustID;
	}

	public void setCustID(String custID) {
		CustID = custID;
	}

	public String getActivityID() {
		return ActivityID;
	}

	public void setActivityID(String activityID) {
		ActivityID = activityID;
	}

	public int getNSons() {
		return NSons;
	}

	public void setNSons(int nSons) {
		NSons = nSons;
	}

	public int getUseFlage() {
		return UseFlage;
	}

	public void setUseFlage(int useFlage) {
		UseFlage = useFlage;
	}

	public int getBalanced() {
		return Balanced;
	}

	public void setBalanced(int balanced) {
		Balanced = balanced;
	}

	public int getDirType() {
		return DirType;
	}

	public void setDirType(int dirType) {
		DirType = dirType;
	}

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



	
	
}
