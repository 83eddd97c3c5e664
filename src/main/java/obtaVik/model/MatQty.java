package obtaVik.model;

/**
 * Bare pairing of a material ID with a float quantity; it does no database access.
 */
public class MatQty {

	String MatID;
	float Qty;

	public MatQty() {

	}

	public MatQty(String matid, float qty) {
		this.MatID = matid;
		this.Qty = qty;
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
}
