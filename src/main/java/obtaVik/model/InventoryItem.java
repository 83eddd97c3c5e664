package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class InventoryItem {
	DatabaseController db;

	/**
	 * Upper-cases ID, ParentID and MatID across all mnrInventoryItem rows, leaving a NULL ParentID
	 * or MatID as NULL. Run it alongside Inventory's method so that ParentID still equals the
	 * parent's upper-cased ID.
	 */
	public void doIDsMaintenance(Context context) {
		this.db = DatabaseController.getInstance(context);
		this.db.exeQuery(
				" UPDATE mnrInventoryItem SET ID=UPPER(ID),ParentID=IFNULL(UPPER(ParentID),ParentID),MatID=IFNULL(UPPER(MatID),MatID)");
	}

	String ID;
	String ParentID;
	String MatID;
	/**
	 * A float keeps about seven significant digits, so large quantities round. For example,
	 * 16777217 is stored as 16777216.
	 */
	float Qty;
	String Location;
	int Unit;
	String Notes;

	public InventoryItem() {

	}

	public InventoryItem(String id, String parentid, String matid, float qty, String location, int unit, String notes) {
		this.ID = id;
		this.ParentID = parentid;
		this.MatID = matid;
		this.Qty = qty;
		this.Location = location;
		this.Unit = unit;
		this.Notes = notes;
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
	 * @return ParentID
	 */
	public String getParentID() {
		return ParentID;
	}

	/**
	 * @param parentID
	 *            설정할 ParentID
	 */
	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	/**
	 * @return MatID
	 */
	public String getMatID() {
		return MatID;
	}

	/**
	 * @param matID
	 *            설정할 MatID
	 */
	public void setMatID(String matID) {
		MatID = matID;
	}

	/**
	 * @return Qty
	 */
	public float getQty() {
		return Qty;
	}

	/**
	 * @param qty
	 *            설정할 Qty
	 */
	public void setQty(float qty) {
		Qty = qty;
	}

	/**
	 * @return Location
	 */
	public String getLocation() {
		return Location;
	}

	/**
	 * @param location
	 *            설정할 Location
	 */
	public void setLocation(String location) {
		Location = location;
	}

	/**
	 * @return Unit
	 */
	public int getUnit() {
		return Unit;
	}

	/**
	 * @param unit
	 *            설정할 Unit
	 */
	public void setUnit(int unit) {
		Unit = unit;
	}

	/**
	 * @return Notes
	 */
	public String getNotes() {
		return Notes;
	}

	/**
	 * @param notes
	 *            설정할 Notes
	 */
	public void setNotes(String notes) {
		Notes = notes;
	}
}
