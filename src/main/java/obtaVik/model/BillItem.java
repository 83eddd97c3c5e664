/*
 * Holds one line of a bill in fields named like the columns of the mnrBillItem table.
 * doIDsMaintenance gets a DatabaseController from a Context and upper-cases the ID-bearing columns
 * across the whole table. The two constructors and the accessors only copy values into and out of
 * the fields. The db field stays null until doIDsMaintenance runs on the instance.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class BillItem {
	String	  ID ;                  
	/**
	 * mnrBillID is upper-cased by this class's UPDATE, and ID is upper-cased by Bill's. Once both
	 * statements have run, an mnrBillID and a bill ID that differed only in letter case hold the
	 * same text.
	 */
	String	  mnrBillID;            
	/**
	 * An int here, while Bill keeps its Number as float.
	 */
	int		      Number;               
	String	  MatID;                
	String	  StoreID;              
	String	  CostJobID;            
	/**
	 * The five quantities are separate fields rather than an array, so each needs its own accessor
	 * and constructor parameter.
	 */
	float		      Qty1;                
	float		      Qty2;                
	float		      Qty3;                 
	float		      Qty4;                
	float		      Qty5;                
	int		      Unit;                
	float		      Price;                
	float		      Disc;                 
	float		      Extra;               
	float		      Bonus1;                
	float		      Bonus2;                
	float		      Bonus3;                 
	float		      Bonus4;                 
	float		      Bonus5;                 
	float		      CostItem;             
	String	  Notes;                 
	float		      Length;                
	float		      Width;                 
	float		      Height;                
	String  ExpireDate;             
	String  ProductDate;            
	String	  SalesmanID;           
	String	  Vendor;               
	float		      VAT;                   
	float		      VATRatio;              
	String	  Class;                
	float		      Cnt;                   
	int		      RelNum;   
	/**
	 * Assigned only in doIDsMaintenance, and null before that call.
	 */
	DatabaseController db;

	// Normalizes all ID columns of mnrBillItem to upper case
	public void doIDsMaintenance(Context cx)
	 {
		db = DatabaseController.getInstance(cx);
		 // With no WHERE clause, every row of mnrBillItem is rewritten, and this object's fields
		 // are not read. NULL columns stay NULL because IFNULL falls back to the original value
		 // when UPPER yields NULL. Vendor, Class and Notes are not part of the update.
		 String sSQL = " UPDATE mnrBillItem SET ID=UPPER(ID),"+   
									"mnrBillID=IFNULL(UPPER(mnrBillID),mnrBillID)," +
									"MatID=IFNULL(UPPER(MatID),MatID)," +
									"StoreID=IFNULL(UPPER(StoreID),StoreID)," +
									"CostJobID=IFNULL(UPPER(CostJobID),CostJobID)," +
									"SalesmanID=IFNULL(UPPER(SalesmanID),SalesmanID)";
		// Any result of exeQuery is discarded.
		db.exeQuery(sSQL);
	 }
	
	/**
	 * Leaves every field at its Java default: null Strings, and zero for the numbers.
	 */
	public BillItem ()
	{
		
	}

	/**
	 * Takes 34 values in field order and sets every field except db. Long runs of float parameters
	 * sit side by side, for example qty1 to qty5 followed by price through costItem, so a
	 * misplaced argument compiles and lands in the wrong field.
	 */
	public BillItem(String id, String mnrBillID, int number, String matID,
			String storeID, String costJobID, float qty1, float qty2,
			float qty3, float qty4, float qty5, int unit, float price,
			float disc, float extra, float bonus1, float bonus2, float bonus3,
			float bonus4, float bonus5, float costItem, String notes,
			float length, float width, float height, String expireDate,
			String productDate, String salesmanID, String vendor, float vAT,
			float vATRatio, String _class, float cnt, int relNum) {
		super();
		ID = id;
		// this. is required here because the parameter has the same name as the field. The other
		// parameters start with a lower-case letter and so do not shadow their fields.
		this.mnrBillID = mnrBillID;
		Number = number;
		MatID = matID;
		StoreID = storeID;
		CostJobID = costJobID;
		Qty1 = qty1;
		Qty2 = qty2;
		Qty3 = qty3;
		Qty4 = qty4;
		Qty5 = qty5;
		Unit = unit;
		Price = price;
		Disc = disc;
		Extra = extra;
		Bonus1 = bonus1;
		Bonus2 = bonus2;
		Bonus3 = bonus3;
		Bonus4 = bonus4;
		Bonus5 = bonus5;
		CostItem = costItem;
		Notes = notes;
		Length = length;
		Width = width;
		Height = height;
		ExpireDate = expireDate;
		ProductDate = productDate;
		SalesmanID = salesmanID;
		Vendor = vendor;
		VAT = vAT;
		VATRatio = vATRatio;
		Class = _class;
		Cnt = cnt;
		RelNum = relNum;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getMnrBillID() {
		return mnrBillID;
	}

	public void setMnrBillID(String mnrBillID) {
		this.mnrBillID = mnrBillID;
	}

	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}

	public String getMatID() {
		return MatID;
	}

	public void setMatID(String matID) {
		MatID = matID;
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

	public void setQty5(float qty5) {
		Qty5 = qty5;
	}

	public int getUnit() {
		return Unit;
	}

	public void setUnit(int unit) {
		Unit = unit;
	}

	public float getPrice() {
		return Price;
	}

	public void setPrice(float price) {
		Price = price;
	}

	public float getDisc() {
		return Disc;
	}

	public void setDisc(float disc) {
		Disc = disc;
	}

	public float getExtra() {
		return Extra;
	}

	public void setExtra(float extra) {
		Extra = extra;
	}

	public float getBonus1() {
		return Bonus1;
	}

	public void setBonus1(float bonus1) {
		Bonus1 = bonus1;
	}

	public float getBonus2() {
		return Bonus2;
	}

	public void setBonus2(float bonus2) {
		Bonus2 = bonus2;
	}

	public float getBonus3() {
		return Bonus3;
	}

	public void setBonus3(float bonus3) {
		Bonus3 = bonus3;
	}

	public float getBonus4() {
		return Bonus4;
	}

	public void setBonus4(float bonus4) {
		Bonus4 = bonus4;
	}

	public float getBonus5() {
		return Bonus5;
	}

	public void setBonus5(float bonus5) {
		Bonus5 = bonus5;
	}

	public float getCostItem() {
		return CostItem;
	}

	public void setCostItem(float costItem) {
		CostItem = costItem;
	}

	public String getNotes() {
		return Notes;
	}

	public void setNotes(String notes) {
		Notes = notes;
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

	public String getExpireDate() {
		return ExpireDate;
	}

	public void setExpireDate(String expireDate) {
		ExpireDate = expireDate;
	}

	public String getProductDate() {
		return ProductDate;
	}

	public void setProductDate(String productDate) {
		ProductDate = productDate;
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

	public float getVAT() {
		return VAT;
	}

	public void setVAT(float vAT) {
		VAT = vAT;
	}

	public float getVATRatio() {
		return VATRatio;
	}

	public void setVATRatio(float vATRatio) {
		VATRatio = vATRatio;
	}

	/**
	 * Named get_Class because Object.getClass() is final and cannot be redeclared as a getter for
	 * the Class field.
	 */
	public String get_Class() {
		return Class;
	}

	public void setClass(String _class) {
		Class = _class;
	}

	public float getCnt() {
		return Cnt;
	}

	public void setCnt(float cnt) {
		Cnt = cnt;
	}

	public int getRelNum() {
		return RelNum;
	}

	public void setRelNum(int relNum) {
		RelNum = relNum;
	}

	
	
}
