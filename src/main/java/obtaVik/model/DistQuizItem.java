/*
 * Holds one item record that refers to a parent through ParentID and carries Question text and an
 * int QuestionType, with getters and setters and no database access.
 */
package obtaVik.model;

public class DistQuizItem {

    String ID;
    int Number;
    /**
     * Plain String link; nothing here confirms that the referenced record exists.
     */
    String ParentID;
    String Question;
    /**
     * An int code stored as given; this class defines no allowed values and accepts any int.
     */
    int QuestionType;

    /**
     * Leaves the Strings null and both int fields at 0.
     */
    public DistQuizItem() {
    }

    /**
     * Copies each argument directly into its field, without validation.
     */
    public DistQuizItem(String ID,
                        int Number,
                        String ParentID,
                        String Question,
                        int QuestionType) {
        this.ID = ID;
        this.Number = Number;
        this.ParentID = ParentID;
        this.Question = Question;
        this.QuestionType = QuestionType;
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

    public String getQuestion() {
        return Question;
    }

    public void setQuestion(String question) {
        Question = question;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }
}
