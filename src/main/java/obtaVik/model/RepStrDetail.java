package obtaVik.model;

/** A row of the server's mnrRepStrDetail for the unit's report structure (DirectCommander download). */
public class RepStrDetail {

	String Id;
	int Number;
	String Str1;
	String Str2;

	public RepStrDetail() {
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

	public String getStr1() {
		return Str1;
	}

	public void setStr1(String str1) {
		Str1 = str1;
	}

	public String getStr2() {
		return Str2;
	}

	public void setStr2(String str2) {
		Str2 = str2;
	}
}
