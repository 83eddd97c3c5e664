/*
 * Holds one row that links a path to a customer and an account by their string IDs, with a numeric
 * order value. It is populated through the constructor or setters and carries no logic of its own.
 */
package obtaVik.model;

public class PathCust {

    String ID;
    /**
     * Number is a float here, unlike the int Number in the other model classes, so fractional
     * values such as 2.5 are kept as given.
     */
    float Number;
    String PathID;
    String CustID;
    String AccID;

    public PathCust() {
    }

    public PathCust(String ID, float number, String pathID, String custID, String accID) {
        this.ID = ID;
        Number = number;
        PathID = pathID;
        CustID = custID;
        AccID = accID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public float getNumber() {
        return Number;
    }

    public void setNumber(float number) {
        Number = number;
    }

    public String getPathID() {
        return PathID;
    }

    public void setPathID(String pathID) {
        PathID = pathID;
    }

    public String getCustID() {
        return CustID;
    }

    public void setCustID(String custID) {
        CustID = custID;
    }

    public String getAccID() {
        return AccID;
    }

    public void setAccID(String accID) {
        AccID = accID;
    }
}
