/*
 * Holds one cost job record in package-visible mutable fields, set either through the ten-argument
 * constructor, which copies each argument straight into its field, or through the setters.
 * ParentID is kept as a String reference to another record, and nothing here checks that it exists
 * or that parents don't form a loop.
 */
package obtaVik.model;

public class CostJob  {

	String ID ;
	 int		Number ;
	 String		Name ;
	 String		LAtinName ;
	 String 	Code ;
	 String		Notes ;
	 String		ParentID ;
	 int			Type ;
	 /**
	  * ExSMask1 and ExSMask2 are 0.0 after the no-argument constructor, and their setters store
	  * any double, NaN included.
	  */
	 double 		ExSMask1 ;
	 double		ExSMask2 ;
	
	/**
	 * The String arguments name, lAtinName, code, notes and parentID sit side by side, so swapping
	 * two of them in a call compiles unnoticed.
	 */
	public CostJob(
			String iD,
			int number,
			String name,
			String lAtinName,
			String code,
			String notes,
			String parentID,
			int type,
			double exSMask1,
			double exSMask2) {
		super();
		ID=iD;
		Number = number;
		Name = name;
		LAtinName = lAtinName;
		Code = code;
		Notes = notes;
		ParentID = parentID;
		Type = type;
		ExSMask1 = exSMask1;
		ExSMask2 = exSMask2;
	}

	public CostJob( ) {
		super();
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

	public String getLAtinName() {
		return LAtinName;
	}

	public void setLAtinName(String lAtinName) {
		LAtinName = lAtinName;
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

	public int getType() {
		return Type;
	}

	public void setType(int type) {
		Type = type;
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
