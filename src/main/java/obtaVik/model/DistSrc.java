package obtaVik.model;

/** A row of the server's mnrDistSrc: a bill type (TypeID) open to the unit (parentID). */
public class DistSrc {

	String Id;
	int Number;
	String ParentID;
	String TypeID;

	public DistSrc() {
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		Id = id;
	}

	public int getNumber() {
		return Number;
	}

	public void setNumber(int number) {
		Number = number;
	}

	public String getParentID() {
		return ParentID;
	}

	public void setParentID(String parentID) {
		ParentID = parentID;
	}

	public String getTypeID() {
		return TypeID;
	}

	public void setTypeID(String typeID) {
		TypeID = typeID;
	}
}
