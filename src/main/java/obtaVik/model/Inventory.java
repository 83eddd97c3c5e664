package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class Inventory {
	DatabaseController db;

	/**
	 * Rewrites every mnrInventory row so ID, AccID, userID and VisitID are upper case; for example
	 * 'a1b2' becomes 'A1B2', and NULL references stay NULL. Tables that hold these IDs need the
	 * same treatment for joins to keep matching.
	 */
	public void doIDsMaintenance(Context context) {
		this.db = DatabaseController.getInstance(context);
		this.db.exeQuery(
				" UPDATE mnrInventory SET ID=UPPER(ID),AccID=IFNULL(UPPER(AccID),AccID),userID=IFNULL(UPPER(userID),userID),VisitID=IFNULL(UPPER(VisitID),VisitID)");
	}

	String ID;
	/**
	 * Date and Time are kept as free strings, and nothing here checks their format.
	 */
	String Date;
	String Time;
	String AccID;
	String UserID;
	String VisitID;

	public Inventory() {

	}

	public Inventory(String id, String date, String time, String accid, String userid, String visitid) {
		this.ID = id;
		this.Date = date;
		this.Time = time;
		this.AccID = accid;
		this.UserID = userid;
		this.VisitID = visitid;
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
	 * @return Date
	 */
	public String getDate() {
		return Date;
	}

	/**
	 * @param date
	 *            설정할 Date
	 */
	public void setDate(String date) {
		Date = date;
	}

	/**
	 * @return Time
	 */
	public String getTime() {
		return Time;
	}

	/**
	 * @param time
	 *            설정할 Time
	 */
	public void setTime(String time) {
		Time = time;
	}

	/**
	 * @return AccID
	 */
	public String getAccID() {
		return AccID;
	}

	/**
	 * @param accID
	 *            설정할 AccID
	 */
	public void setAccID(String accID) {
		AccID = accID;
	}

	/**
	 * @return UserID
	 */
	public String getUserID() {
		return UserID;
	}

	/**
	 * @param userID
	 *            설정할 UserID
	 */
	public void setUserID(String userID) {
		UserID = userID;
	}

	/**
	 * @return VisitID
	 */
	public String getVisitID() {
		return VisitID;
	}

	/**
	 * @param visitID
	 *            설정할 VisitID
	 */
	public void setVisitID(String visitID) {
		VisitID = visitID;
	}
}
