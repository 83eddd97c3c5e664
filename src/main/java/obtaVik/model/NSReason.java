/*
 * Holds one reason record (ID, number, code, names, description, two int flags) as a mutable bean.
 * It also offers a maintenance step that upper-cases stored IDs in two database tables through the
 * shared DatabaseController instance.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class NSReason {
    String ID;
    int Number;
    String Code;
    String Name;
    String LatinName;
    String Description;
    /**
     * Plain int fields; any value is accepted, and their meaning is not defined in this class.
     */
    int bNotUse;
    int Flag;

    /**
     * Null until doIDsMaintenance runs; only that method assigns it.
     */
    DatabaseController db;

    /**
     * Runs two UPDATE statements in order: the first upper-cases every ID in mnrNotSellReason, the
     * second upper-cases ReasonID and VisitID in mnrVisitNSReason. For example, 'ab12' becomes
     * 'AB12'. A NULL column stays NULL, because IFNULL falls back to the original value.
     * Afterwards, IDs on both sides of the relation are in upper case.
     */
    public void doIDsMaintenance(Context context) {
        db = DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrNotSellReason SET ID=UPPER(ID)");
        db.exeQuery(" UPDATE mnrVisitNSReason SET ReasonID=IFNULL(UPPER(ReasonID),ReasonID),VisitID=IFNULL(UPPER(VisitID),VisitID)");
    }

    public NSReason() {
    }

    public NSReason(String ID, int number, String code, String name, String latinName, String description,
                    int bNotUse, int flag) {
        this.ID = ID;
        Number = number;
        Code = code;
        Name = name;
        LatinName = latinName;
        Description = description;
        this.bNotUse = bNotUse;
        Flag = flag;
    }

    public int getFlag() {
        return Flag;
    }

    public void setFlag(int flag) {
        Flag = flag;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public String getID() {
        return ID;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public String getLatinName() {
        return LatinName;
    }

    public void setLatinName(String latinName) {
        LatinName = latinName;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNumber() {
        return Number;
    }

    public void setNumber(int number) {
        Number = number;
    }

    public int getbNotUse() {
        return bNotUse;

    }

    public void setbNotUse(int bNotUse) {
        this.bNotUse = bNotUse;
    }
}
