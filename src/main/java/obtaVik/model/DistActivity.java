/*
 * Holds one activity record with plain accessors, plus doIDsMaintenance, which upper-cases IDs in
 * the mnrDistActivity and mnrVisitActivity tables through DatabaseController. The data fields and
 * the database routine share nothing except the db reference that the routine sets.
 */
package obtaVik.model;

import android.content.Context;

import obtaVik.Utillayer.DatabaseController;

public class DistActivity {

    /**
     * Set only when doIDsMaintenance runs; null before.
     */
    DatabaseController db;

    String ID;
    int Number;
    String Code;
    String Name;
    String LatinName;

    /**
     * Upper-cases IDs in every row of both tables. After both statements, an ID stored as 'x9' in
     * mnrDistActivity and as 'x9' in DistActivityID of mnrVisitActivity reads 'X9' in both. For a
     * NULL DistActivityID, UPPER yields NULL and IFNULL falls back to the column's own value, so
     * the row stays NULL.
     */
    public void doIDsMaintenance(Context context) {
        db = DatabaseController.getInstance(context);
        db.exeQuery(" UPDATE mnrDistActivity SET ID=UPPER(ID)");
        db.exeQuery(" UPDATE mnrVisitActivity SET VisitID=UPPER(VisitID),DistActivityID=IFNULL(UPPER(DistActivityID),DistActivityID)");
    }

    public DistActivity() {
    }

    public DistActivity(String ID,
                        int Number,
                        String Code,
                        String Name,
                        String LatinName) {
        this.ID = ID;
        this.Number = Number;
        this.Code = Code;
        this.Name = Name;
        this.LatinName = LatinName;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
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
}
