/*
 * Holds one visit record (ID, begin and end dates as strings, VisitCode, notes, VisitSent,
 * VisitGPS, user ID, account ID and Flag) and also offers one database routine. doIDsMaintenance
 * works on the whole mnrVisit table, not on this object's fields, so it can be called on any
 * instance, even one built with the empty constructor.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class Visit {
    /**
     * Gets the controller through getInstance and keeps it in db, then runs one UPDATE with no
     * WHERE clause, so every row is rewritten; an ID of 'ab12' becomes 'AB12'. For AccID and
     * userID, UPPER of NULL is NULL and IFNULL falls back to the original column, so NULLs stay
     * NULL.
     */
    public void doIDsMaintenance(Context context){
        db = DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrVisit SET ID=UPPER(ID)," +
                "AccID=IFNULL(UPPER(AccID),AccID)," +
                "userID=IFNULL(UPPER(userID),userID)");
    }
    /**
     * db is set only by doIDsMaintenance, so it stays null on a new Visit until that method runs.
     */
    DatabaseController db;
    public Visit(){}

    public Visit(String visitID, String visitBeginDate
            , String visitEndDate , int visitVisitCode
            , String visitNotes , int visitVisitSent
            , String visitVisitGPS , String visitUserID
            , String visitAccID , int visitFlag){

        ID = visitID;
        BeginDate = visitBeginDate;
        EndDate = visitEndDate   ;
        VisitCode = visitVisitCode  ;
        Notes = visitNotes      ;
        VisitSent = visitVisitSent  ;
        VisitGPS = visitVisitGPS   ;
        UserID = visitUserID    ;
        AccID = visitAccID     ;
        Flag = visitFlag      ;

    }

    public String getID() {return ID;}
    public void setID(String visitID) {ID = visitID;}

    public String getBeginDate() {return BeginDate;}
    public void setBeginDate(String visitBeginDate) {BeginDate = visitBeginDate;}


    public String getEndDate() {return EndDate;}
    public void setEndDate(String visitEndDate) {EndDate = visitEndDate;}

    public int getVisitCode() {return VisitCode;}
    public void setVisitCode(int visitVisitCode) {VisitCode = visitVisitCode;}

    public String getNotes() {return Notes;}
    public void setNotes(String visitNotes) {Notes = visitNotes;}

    public int getVisitSent() {return VisitSent;}
    public void setVisitSent(int visitVisitSent) {VisitSent = visitVisitSent;}

    public String getVisitGPS() {return VisitGPS;}
    public void setVisitGPS(String visitVisitGPS) {VisitGPS = visitVisitGPS;}

    public String getUserID() {return UserID;}
    public void setUserID(String visitUserID) {UserID = visitUserID;}

    public String getAccID() {return AccID;}
    public void setAccID(String visitAccID) {AccID = visitAccID;}

    public int getFlag() {return Flag;}
    public void setFlag(int visitFlag) {Flag = visitFlag;}



    String ID;
    String BeginDate;
    String EndDate;
    int VisitCode;
    String Notes;
    int VisitSent;
    String VisitGPS;
    String UserID;
    String AccID;
    int Flag;

}
