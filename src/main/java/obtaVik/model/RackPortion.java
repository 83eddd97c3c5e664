/*
 * Holds one row linking an ID with an account, a user and a visit. doIDsMaintenance upper-cases
 * those four ID columns in every row of mnrRackPortion.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class RackPortion {
    DatabaseController db;
    String ID;
    String  AccID;
    String UserID;
    String VisitID;

    public  void doIDsMaintenance(Context context){
        db=DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrRackPortion SET "+
                "ID=UPPER(ID),"  +
                "AccID=IFNULL(UPPER(AccID),AccID)," +
                "userID=IFNULL(UPPER(userID),userID)," +
                "VisitID=IFNULL(UPPER(VisitID),VisitID)");
    }

    public RackPortion(){

    }

    /**
     * All four arguments are Strings taken in field order, so an out-of-order call still compiles.
     * No value is checked or case-folded here; that happens only through doIDsMaintenance on the
     * stored rows.
     */
    public RackPortion(String ID, String accID, String userID, String visitId) {
        this.ID = ID;
        AccID = accID;
        UserID = userID;
        VisitID = visitId;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getAccID() {
        return AccID;
    }

    public void setAccID(String accID) {
        AccID = accID;
    }

    public String getUserID() {
        return UserID;
    }

    public void setUserID(String userID) {
        UserID = userID;
    }

    public String getVisitID() {
        return VisitID;
    }

    public void setVisitID(String visitId) {
        VisitID = visitId;
    }
}
