package obtaVik.model;

/**
 * Plain data holder with no database handle of its own, unlike the model classes that upper-case
 * their IDs. Fields are package-private, so other classes in obtaVik.model can read and
 * write them without going through the setters.
 */
public class Group {

	String ID;
	int Number;
	String Name;
	String LatinName;
	String Code;
	String Notes;
	String ParentID;
	int Type;
	int ExSMask1;
	int ExSMask2;

	/**
	 * Leaves every String null and every int 0; callers fill the fields through the setters.
	 */
	public Group() {

	}

	/**
	 * Arguments are copied to fields in declaration order. The two trailing ints go to ExSMask1
	 * and ExSMask2, so swapping them still compiles.
	 */
	public Group(String id, int number, String name, String latinname, String code, String notes, String parentid,
			int type, int exsmask1, int exsmask2) {
		this.ID = id;
		this.Number = number;
		this.Name = name;
		this.LatinName = latinname;
		this.Code = code;
		this.Notes = notes;
		this.ParentID = parentid;
		this.Type = type;
		this.ExSMask1 = exsmask1;
		this.ExSMask2 = exsmask2;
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
	 * @return Name
	 */
	public String getName() {
		return Name;
	}

	/**
	 * @param name
	 *            설정할 Name
	 */
	public void setName(String name) {
		Name = name;
	}

	/**
	 * @return LatinName
	 */
	public String getLatinName() {
		return LatinName;
	}

	/**
	 * @param latinName
	 *            설정할 LatinName
	 */
	public void setLatinName(String latinName) {
		LatinName = latinName;
	}

	/**
	 * @return Code
	 */
	public String getCode() {
		return Code;
	}

	/**
	 * @param code
	 *            설정할 Code
	 */
	public void setCode(String code) {
		Code = code;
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
	 * @return ExSMask1
	 */
	public int getExSMask1() {
		return ExSMask1;
	}

	/**
	 * @param exSMask1
	 *            설정할 ExSMask1
	 */
	public void setExSMask1(int exSMask1) {
		ExSMask1 = exSMask1;
	}

	/**
	 * @return ExSMask2
	 */
	public int getExSMask2() {
		return ExSMask2;
	}

	/**
	 * @param exSMask2
	 *            설정할 ExSMask2
	 */
	public void setExSMask2(int exSMask2) {
		ExSMask2 = exSMask2;
	}
}
