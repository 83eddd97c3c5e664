/*
 * Holds one record of five values, an ID, a float Number and three further IDs, with a getter and
 * setter for each; it does no validation or database work, so callers fill it through the full
 * constructor or field by field.
 */
package obtaVik.model;

public class PathUnit {

    String ID;
    float Number;
    String DistUnitID;
    String DistPathID;
    String DistClassID;

    /**
     * Leaves every String field null and Number at 0 until the setters are called.
     */
    public PathUnit(){
    }

    public PathUnit(String ID, float number, String distUnitID, String distPathID, String distClassID) {
        this.ID = ID;
        Number = number;
        DistUnitID = distUnitID;
        DistPathID = distPathID;
        DistClassID = distClassID;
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

    public String getDistUnitID() {
        return DistUnitID;
    }

    public void setDistUnitID(String distUnitID) {
        DistUnitID = distUnitID;
    }

    public String getDistPathID() {
        return DistPathID;
    }

    public void setDistPathID(String distPathID) {
        DistPathID = distPathID;
    }

    public String getDistClassID() {
        return DistClassID;
    }

    public void setDistClassID(String distClassID) {
        DistClassID = distClassID;
    }
}
