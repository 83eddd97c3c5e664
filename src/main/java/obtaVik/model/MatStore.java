package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class MatStore {
	DatabaseController  db;
	
	/**
	 * Upper-cases ID, MatID and StoreID in every mnrMatStore row, and a NULL MatID or StoreID
	 * stays NULL. MatID must end up in the same case as matching IDs in other tables for lookups
	 * to succeed.
	 */
	public void doIDsMaintenance(Context context){
		this.db = DatabaseController.getInstance(context);
		this.db.exeQuery(" UPDATE mnrMatStore SET ID=UPPER(ID),MatID=IFNULL(UPPER(MatID),MatID),StoreID=IFNULL(UPPER(StoreID),StoreID)");
	}
	
	String ID;
	String MatID;
	String StoreID;
	/**
	 * Quantities and the average cost are floats, so values beyond about seven significant digits
	 * round.
	 */
	float Qty1;
	float Qty2;
	float Qty3;
	float Qty4;
	float Qty5;
	float QtyBase;
	float AvgCostPrice;

	public MatStore() {

	}

	/**
	 * Seven floats follow the three IDs in a fixed order: Qty1 to Qty5, then QtyBase, then
	 * AvgCostPrice. A swapped argument still compiles.
	 */
	public MatStore(String id, String matid,String storeid, float qty1, float qty2, float qty3, float qty4, float qty5, float qtybase,
			float avgcostprice) {
		this.ID = id;
		this.MatID = matid;
		this.StoreID = storeid;
		this.Qty1 = qty1;
		this.Qty2 = qty2;
		this.Qty3 = qty3;
		this.Qty4 = qty4;
		this.Qty5 = qty5;
		this.QtyBase = qtybase;
		this.AvgCostPrice = avgcostprice;
	}

	/**
	 * @return AvgCostPrice
	 */
	public float getAvgCostPrice() {
		return AvgCostPrice;
	}

	/**
	 * @param AvgCostPrice
	 *            설정할 AvgCostPrice
	 */
	public void setAvgCostPrice(float AvgCostPrice) {
		// The parameter shares the field's name, so this. is required. Without it, the parameter
		// would be assigned to itself and the field left unchanged.
		this.AvgCostPrice = AvgCostPrice;
	}
	
	/**
	 * @return ID
	 */
	public String getID() {
		return ID;
	}

	/**
	 * @param id
	 *            설정할 ID
	 */
	public void setID(String id) {
		ID = id;
	}

	/**
	 * @return MatID
	 */
	public String getMatID() {
		return MatID;
	}

	/**
	 * @param matid
	 *            설정할 MatID
	 */
	public void setMatID(String matid) {
		MatID = matid;
	}

	/**
	 * @return Qty1
	 */
	public float getQty1() {
		return Qty1;
	}

	/**
	 * @param qty1
	 *            설정할 Qty1
	 */
	public void setQty1(float qty1) {
		Qty1 = qty1;
	}

	/**
	 * @return Qty2
	 */
	public float getQty2() {
		return Qty2;
	}

	/**
	 * @param qty2
	 *            설정할 Qty2
	 */
	public void setQty2(float qty2) {
		Qty2 = qty2;
	}

	/**
	 * @return Qty3
	 */
	public float getQty3() {
		return Qty3;
	}

	/**
	 * @param qty3
	 *            설정할 Qty3
	 */
	public void setQty3(float qty3) {
		Qty3 = qty3;
	}

	/**
	 * @return Qty4
	 */
	public float getQty4() {
		return Qty4;
	}

	/**
	 * @param qty4
	 *            설정할 Qty4
	 */
	public void setQty4(float qty4) {
		Qty4 = qty4;
	}

	/**
	 * @return Qty5
	 */
	public float getQty5() {
		return Qty5;
	}
	
	/**
	 * @return QtyBase
	 */
	public float getQtyBase() {
		return QtyBase;
	}
	
	/**
	 * @param qty5
	 *            설정할 Qty5
	 */
	public void setQty5(float qty5) {
		Qty5 = qty5;
	}
	
	/**
	 * @param qtybase
	 *            설정할 QtyBase
	 */
	public void setQtyBase(float qtybase) {
		QtyBase = qtybase;
	}

	/**
	 * @return StoreID
	 */
	public String getStoreID() {
		return StoreID;
	}

	/**
	 * @param storeid
	 *            설정할 StoreID
	 */
	public void setStoreID(String storeid) {
		StoreID =  storeid;
	}
}
