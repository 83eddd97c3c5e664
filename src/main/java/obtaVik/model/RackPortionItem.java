/*
 * Holds one item under a parent ID: a CompanyID, a ContGrpID and two float percentages, with a
 * getter and setter for each. doIDsMaintenance upper-cases the four ID columns in every row of
 * mnrRackPortionItem and leaves Percent and totalPercent alone.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class RackPortionItem {

    DatabaseController db;
    String ID;
    String  ParentID;
    String CompanyID;
    String ContGrpID;
    /**
     * Percent and totalPercent are stored independently. Nothing here bounds Percent or ties it to
     * totalPercent, so callers own that rule.
     */
    float Percent;
    float totalPercent;


    public  void doIDsMaintenance(Context context){
        db=DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrRackPortionItem SET "+
                "ID=UPPER(ID),"  +
                "ParentID=IFNULL(UPPER(ParentID),ParentID)," +
                "CompanyID=IFNULL(UPPER(CompanyID),CompanyID)," +
                "ContGrpID=IFNULL(UPPER(ContGrpID),ContGrpID)");
    }
    public RackPortionItem(){

    }

    /**
     * percent and totalPercent are adjacent floats, so passing them swapped compiles and stores
     * each in the other's field.
     */
    public RackPortionItem(String ID, String parentID, String companyID, String contGrpID, float percent, float totalPercent) {
        this.ID = ID;
        ParentID = parentID;
        CompanyID = companyID;
        ContGrpID = contGrpID;
        Percent = percent;
        this.totalPercent = totalPercent;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getParentID() {
        return ParentID;
    }

    public void setParentID(String parentID) {
        ParentID = parentID;
    }

    public String getCompanyID() {
        return CompanyID;
    }

    public void setCompanyID(String companyID) {
        CompanyID = companyID;
    }

    public String getContGrpID() {
        return ContGrpID;
    }

    public void setContGrpID(String contGrpID) {
        ContGrpID = contGrpID;
    }

    public float getPercent() {
        return Percent;
    }

    public void setPercent(float percent) {
        Percent = percent;
    }

    public float getTotalPercent() {
        return totalPercent;
    }

    public void setTotalPercent(float totalPercent) {
        this.totalPercent = totalPercent;
    }
}
