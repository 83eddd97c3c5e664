/*
 * Holds a record of ID, Number, Name and LatinName with accessors. Unlike the similar classes
 * here, it has no Code field and keeps Number as a float.
 */
package obtaVik.model;

public class DistPath {

    String ID;
    /**
     * A float stores whole numbers exactly only up to 16,777,216 (2^24), so a Number of 16,777,217
     * would be stored as 16,777,216.
     */
    float Number;
    String Name;
    String LatinName;

    /**
     * Leaves the Strings null and Number at 0.0.
     */
    public DistPath() {
    }

    public DistPath(String ID,
                    float Number,
                    String Name,
                    String LatinName) {
        this.ID = ID;
        this.Number = Number;
        this.Name = Name;
        this.LatinName = LatinName;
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

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getLatinName() {
        return LatinName;
    }

    public void setLatinName(String latinName) {
        LatinName = latinName;
    }
}
