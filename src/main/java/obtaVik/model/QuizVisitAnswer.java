/*
 * Carries one answer given during a visit: visit, quiz, question and answer IDs, a question type,
 * the answer text and a user ID, with a getter and setter per value. Its only database step,
 * doIDsMaintenance, rewrites the stored table rather than this object.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class QuizVisitAnswer {

    /**
     * Assigned by doIDsMaintenance and null until then.
     */
    DatabaseController db;

    String ID;
    String VisitID;
    String QuizID;
    String QuesID;
    int QuestionType;
    String Answer;
    String AnswerID;
    String UserID;

    /**
     * Upper-cases ID, VisitID, QuizID, QuesID, AnswerID and userID in every row of
     * mnrQuizVisitAnswer, since there is no WHERE clause. The free-text Answer and QuestionType
     * keep their values, and IFNULL leaves NULL columns NULL.
     */
    public  void doIDsMaintenance(Context context){
        db=DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrQuizVisitAnswer SET "+
                "ID=UPPER(ID),"  +
                "VisitID=IFNULL(UPPER(VisitID),VisitID)," +
                "QuizID=IFNULL(UPPER(QuizID),QuizID)," +
                "QuesID=IFNULL(UPPER(QuesID),QuesID)," +
                "AnswerID=IFNULL(UPPER(AnswerID),AnswerID)," +
                "userID=IFNULL(UPPER(userID),userID)");
    }

    public QuizVisitAnswer(){

    }

    /**
     * Arguments follow field order, and seven of the eight are Strings, so swapping answer and
     * answerID compiles silently.
     */
    public QuizVisitAnswer(String ID, String visitID, String quizID, String quesID,
                           int questionType, String answer, String answerID, String userID) {
        this.ID = ID;
        VisitID = visitID;
        QuizID = quizID;
        QuesID = quesID;
        QuestionType = questionType;
        Answer = answer;
        AnswerID = answerID;
        UserID = userID;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getVisitID() {
        return VisitID;
    }

    public void setVisitID(String visitID) {
        VisitID = visitID;
    }

    public String getQuizID() {
        return QuizID;
    }

    public void setQuizID(String quizID) {
        QuizID = quizID;
    }

    public String getQuesID() {
        return QuesID;
    }

    public void setQuesID(String quesID) {
        QuesID = quesID;
    }

    public int getQuestionType() {
        return QuestionType;
    }

    public void setQuestionType(int questionType) {
        QuestionType = questionType;
    }

    public String getAnswer() {
        return Answer;
    }

    public void setAnswer(String answer) {
        Answer = answer;
    }

    public String getAnswerID() {
        return AnswerID;
    }

    public void setAnswerID(String answerID) {
        AnswerID = answerID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }
}
