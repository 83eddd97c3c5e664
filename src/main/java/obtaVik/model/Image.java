package obtaVik.model;

import android.content.Context;
import android.graphics.Bitmap;

import obtaVik.Utillayer.DatabaseController;

public class Image {
	DatabaseController db;

	/**
	 * Upper-cases ID and ParentID in every mnrImage row, since the UPDATE has no WHERE clause.
	 * SQLite compares text case-sensitively by default, so 'ab12' and 'AB12' do not match in a
	 * join until both sides are upper-cased. The matching methods on the other models must run
	 * too.
	 */
	public void doIDsMaintenance(Context context) {
		this.db = DatabaseController.getInstance(context);
		// IFNULL keeps a NULL ParentID as NULL, because UPPER(NULL) is NULL and the fallback
		// returns the original value.
		this.db.exeQuery(
				" UPDATE mnrImage SET ID=UPPER(ID),ParentID=IFNULL(UPPER(ParentID),ParentID)");
	}

	String ID;
	String ParentID;
	int ParentType;
	int Number;
	String Notes;
	Bitmap Body;
	int Type;
	String Path;
	int Flag;

	public Image() {

	}

	public Image(String id, String parentid, int parenttype, int number, String notes,
			 Bitmap body, int type, String path, int flag) {
		this.ID = id;
		this.ParentID = parentid;
		this.ParentType = parenttype;
		this.Number = number;
		this.Notes = notes;
		// Body keeps the Bitmap reference it is given, not a copy, so recycling that Bitmap
		// elsewhere affects this object too.
		this.Body =  body;
		this.Type = type;
		this.Path = path;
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
	 * @return ParentType
	 */
	public int getParentType() {
		return ParentType;
	}

	/**
	 * @param parentType
	 *            설정할 ParentType
	 */
	public void setParentType(int parentType) {
		ParentType = parentType;
	}

	/**
	 * @return Number
	 */
	public int getNumber() {
		return Number;
	}

	/**
	 * @param number
	 *            설정할 Number
	 */
	public void setNumber(int number) {
		Number = number;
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

	/**
	 * @return Body
	 */
	public Bitmap getBody() {
		return Body;
	}

	/**
	 * @param body
	 *            설정할 Body
	 */
	public void setBody( Bitmap body) {
		Body = body;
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
	 * @return Path
	 */
	public String getPath() {
		return Path;
	}

	/**
	 * @param path
	 *            설정할 Path
	 */
	public void setPath(String path) {
		Path = path;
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
