/*
 * Holds one answer entry that refers to other records through ParentID and ParentItemID, with
 * getters and setters and no database access.
 */
package obtaVik.model;

public class DistMultiAnswer {

    String ID;
    int Number;
    /**
     * Both links are plain Strings; nothing here checks that they name existing records or that
     * they agree with each other.
     */
    String ParentID;
    String ParentItemID;
    String Answer;


    /**
     * Leaves every String null and Number 0 until the setters run.
     */
    public DistMultiAnswer() {
    }

    /**
     * Stores the arguments unchanged; the answer text and both links are accepted even when null.
     */
    public DistMultiAnswer(String ID,
                           int Number,
                           String ParentID,
                           String ParentItemID,
                           String Answer) {
        this.ID = ID;
        this.Number = Number;
        this.ParentID = ParentID;
        this.ParentItemID = ParentItemID;
        this.Answer = Answer;
    }


    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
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

    public String getParentItemID() {
        return ParentItemID;
    }

    public void setParentItemID(String parentItemID) {
        ParentItemID = parentItemID;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }
}
