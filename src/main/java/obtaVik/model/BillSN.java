/*
 * Holds one serial-number row in fields named like the columns of the mnrBillSN table.
 * doIDsMaintenance upper-cases the ID, ParentID, BillID and MatID columns of every row in that
 * table through a DatabaseController.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class BillSN {
	String ID;       
    String ParentID; 
    String BillID;   
    int    Number;   
    String MatID;    
    String SN;       
    int flag;
	DatabaseController db;
	// Normalizes all ID columns of mnrBillSN to upper case
	public void  doIDsMaintenance(Context cx)
	 {
		db = DatabaseController.getInstance(cx);
		 // No WHERE clause, so every row is updated. SN and flag are left unchanged, and NULL
		 // columns stay NULL through IFNULL.
		 String sSQL =" UPDATE mnrBillSN SET ID=UPPER(ID)," +
									"ParentID=IFNULL(UPPER(ParentID),ParentID)," +
									"BillID=IFNULL(UPPER(BillID),BillID)," +
									"MatID=IFNULL(UPPER(MatID),MatID)" ;
		db.exeQuery(sSQL);
	 }
	
	public BillSN()
	{
		
	}

	/**
	 * Parameters follow field order, and db is left null.
	 */
	public BillSN(String id, String parentID, String billID, int number,
			String matID, String sN, int flag) {
		super();
		ID = id;
		ParentID = parentID;
		BillID = billID;
		Number = number;
		MatID = matID;
		SN = sN;
		this.flag = flag;
	}

	public String getID() {
		return ID;
	}

	public void setID(String id) {
		ID = id;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getBillID() {
		return BillID;
	}

	public void setBillID(String billID) {
		BillID = billID;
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

	public String getSN() {
		return SN;
	}

	public void setSN(String sN) {
		SN = sN;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	
}
