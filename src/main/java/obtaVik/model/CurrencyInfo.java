/*
 * Bundles a currency name and a part name with one feminine flag for each; both flags start false.
 */
package obtaVik.model;

public class CurrencyInfo {

	String CurrencyName;
	String CurrencyPartName; 
	 /**
	  * Both flags are public fields and also have accessors, so a direct write and a setter call
	  * change the same value. Java keeps fields and methods in separate namespaces, which lets
	  * this field and the isCurrencyNameFeminine method share a name.
	  */
	 public boolean isCurrencyNameFeminine=false;
	 public boolean isCurrencyPartNameFeminine=false;
	public boolean isCurrencyNameFeminine() {
		return isCurrencyNameFeminine;
	}
	public void setCurrencyNameFeminine(boolean isCurrencyNameFeminine) {
		this.isCurrencyNameFeminine = isCurrencyNameFeminine;
	}
	public String getCurrencyName() {
		return CurrencyName;
	}
	public void setCurrencyName(String currencyName) {
		CurrencyName = currencyName;
	}
	public String getCurrencyPartName() {
		return CurrencyPartName;
	}
	public void setCurrencyPartName(String currencyPartName) {
		CurrencyPartName = currencyPartName;
	}
	public boolean isCurrencyPartNameFeminine() {
		return isCurrencyPartNameFeminine;
	}
	public void setCurrencyPartNameFeminine(boolean isCurrencyPartNameFeminine) {
		this.isCurrencyPartNameFeminine = isCurrencyPartNameFeminine;
	}

}
