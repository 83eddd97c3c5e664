/*
 * A plain mutable record of string fields and two float amounts, with a default constructor and a
 * field-by-field copy constructor.
 */
package obtaVik.Utillayer;

public class VisitRepRec {
       public String VisitID, CustomerName, PathName, BeginDate, VisitNotes,
                MoveID, MoveName, MoveDebit, MoveCredit,MoveFlag,CustID;
         public
                float  MoveDebitf,  MoveCreditf;

    public VisitRepRec(){
        // Every string field starts as "" rather than null, while both floats start at 0.
        VisitID = CustID = CustomerName = PathName = BeginDate = VisitNotes = MoveID = MoveName = MoveDebit = MoveCredit =MoveFlag = "" ;
    }
    /**
     * Copies all thirteen fields; the float amounts are copied directly, not parsed from MoveDebit
     * or MoveCredit.
     */
    public VisitRepRec(VisitRepRec Rcsd){
        VisitID = Rcsd.VisitID;
        CustomerName = Rcsd.CustomerName;
        PathName = Rcsd.PathName;
        BeginDate = Rcsd.BeginDate;
        VisitNotes = Rcsd.VisitNotes;
        MoveID = Rcsd.MoveID;
        MoveName = Rcsd.MoveName;
        MoveDebit = Rcsd.MoveDebit;
        MoveCredit = Rcsd.MoveCredit;
        MoveFlag = Rcsd.MoveFlag;
        CustID = Rcsd.CustID;
        MoveDebitf = Rcsd.MoveDebitf;
        MoveCreditf = Rcsd.MoveCreditf;
    }

}
