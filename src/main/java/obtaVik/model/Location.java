package obtaVik.model;

import android.content.Context;

import java.util.ArrayList;

import obtaVik.Utillayer.DatabaseController;

public class Location {
	DatabaseController  db;
	/**
	 * Static, so one list is shared by every Location and lives as long as the process. ArrayList
	 * is not synchronized, and this class never clears it.
	 */
	public static ArrayList< Location> imageLocation = new ArrayList< Location>();
	/**
	 * Upper-cases ID, userID and ParentID in every mnrLocation row, since there is no WHERE
	 * clause. A NULL userID or ParentID stays NULL.
	 */
	public void doIDsMaintenance(Context context){
		this.db = DatabaseController.getInstance(context);
		this.db.exeQuery(" UPDATE mnrLocation SET ID=UPPER(ID),userID=IFNULL(UPPER(userID),userID),ParentID=IFNULL(UPPER(ParentID),ParentID)");
	}
	String ID;
	double LongiTude;
	double AltiTude;
	double LatiTude;
	String Date;
	String UserID;
	String ParentID;
	int Type;
	int Flag;

	public Location() {

	}

	/**
	 * Coordinates come in the order longitude, altitude, latitude, not the usual latitude first.
	 * All three are doubles, so passing them in another order compiles and silently stores wrong
	 * positions.
	 */
	public Location(String id, double longitude, double altitude, double latitude, String date, String userid, String parentid, int type,
			int flag) {
		this.ID = id;
		this.LongiTude = longitude;
		this.AltiTude = altitude;
		this.LatiTude = latitude;
		this.Date = date;
		this.UserID = userid;
		this.ParentID = parentid;
		this.Type = type;
		this.Flag = flag;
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
	 * @return LongiTude
	 */
	public double getLongiTude() {
		return LongiTude;
	}

	/**
	 * @param longitude
	 *            설정할 LongiTude
	 */
	public void setLongiTude(double longitude) {
		LongiTude = longitude;
	}

	/**
	 * @return AltiTude
	 */
	public double getAltiTude() {
		return AltiTude;
	}

	/**
	 * @param altitude
	 *            설정할 AltiTude
	 */
	public void setAltiTude(double altitude) {
		AltiTude = altitude;
	}

	/**
	 * @return LatiTude
	 */
	public double getLatiTude() {
		return LatiTude;
	}

	/**
	 * @param latitude
	 *            설정할 LatiTude
	 */
	public void setLatiTude(double latitude) {
		LatiTude = latitude;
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
	 * @return UserID
	 */
	public String getUserID() {
		return UserID;
	}

	/**
	 * @param userid
	 *            설정할 UserID
	 */
	public void setUserID(String userid) {
		UserID = userid;
	}

	/**
	 * @return ParentID
	 */
	public String getParentID() {
		return ParentID;
	}

	/**
	 * @param parentid
	 *            설정할 ParentID
	 */
	public void setParentID(String parentid) {
		ParentID = parentid;
	}

	/**
	 * @return Type
	 */
	public int getType() {
		return Type;
	}

	/**
	 * @param type
	 *            설정할 Type
	 */
	public void setType(int type) {
		Type = type;
	}

	/**
	 * @return Flag
	 */
	public int getFlag() {
		return Flag;
	}

	/**
	 * @param flag
	 *            설정할 Flag
	 */
	public void setFlag(int flag) {
		Flag = flag;
	}
}
