/*
 * Holds one link record that pairs a distribution unit ID with a quiz ID, along with its own ID
 * and number. Each accessor reads or overwrites one field with no checks.
 */
package obtaVik.model;

public class DistUnitQuiz {

    String ID;
    int Number;
    String  DistUnitID;
    String QuizID;

    /**
     * this.QuizID is needed because the parameter shares the field's exact name; without it the
     * parameter would be assigned to itself.
     */
    public DistUnitQuiz(String ID, int number, String distUnitID, String QuizID) {
        this.ID = ID;
        Number = number;
        DistUnitID = distUnitID;
        this.QuizID = QuizID;
    }

    public DistUnitQuiz(){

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

    public String getDistUnitID() {
        return DistUnitID;
    }

    public void setDistUnitID(String distUnitID) {
        DistUnitID = distUnitID;
    }

    public String getQuizID() {
        return QuizID;
    }

    public void setQuizID(String quizID) {
        this.QuizID = quizID;
    }
}
