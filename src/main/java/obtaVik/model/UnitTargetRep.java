/*
 * Holds one row of target data: UnitID, MatID and MatUnit, a period name and its LatinName, the
 * target and reached quantities, and a TimeIn string. Values come from the eight-argument
 * constructor or from the setters. Nothing here derives one value from another, so any difference
 * or ratio between TargetQty and ReachedQty has to be computed by the caller.
 */
package obtaVik.model;

public class UnitTargetRep {
    public UnitTargetRep(){}

    /**
     * The six String parameters come before the two floats, so mixing up their order still
     * compiles. TargetQty comes before ReachedQty, and swapping those two is also silent.
     */
    public UnitTargetRep(String unitTargetRepUnitID, String unitTargetRepMatID
            , String unitTargetRepMatUnit , String unitTargetRepPeriodName
            , String unitTargetRepPeriodLatinName , float unitTargetRepTargetQty
            , float unitTargetRepReachedQty , String unitTargetRepTimeIn){

        UnitID = unitTargetRepUnitID   ;
        MatID = unitTargetRepMatID    ;
        MatUnit = unitTargetRepMatUnit  ;
        PeriodName = unitTargetRepPeriodName;
        PeriodLatinName = unitTargetRepPeriodLatinName;
        TargetQty = unitTargetRepTargetQty;
        ReachedQty = unitTargetRepReachedQty;
        TimeIn = unitTargetRepTimeIn    ;
    }

    public String getUnitID() {return UnitID;}
    public void setUnitID(String unitTargetRepUnitID) {UnitID = unitTargetRepUnitID;}

    public String getMatID() {return MatID;}
    public void setMatID(String unitTargetRepMatID) {MatID = unitTargetRepMatID;}

    public String getMatUnit() {return MatUnit;}
    public void setMatUnit(String unitTargetRepMatUnit) {MatUnit = unitTargetRepMatUnit;}

    public String getPeriodName() {return PeriodName;}
    public void setPeriodName(String unitTargetRepPeriodName) {PeriodName = unitTargetRepPeriodName;}

    public String getPeriodLatinName() {return PeriodLatinName;}
    public void setPeriodLatinName(String unitTargetRepPeriodLatinName) {PeriodLatinName = unitTargetRepPeriodLatinName;}

    public float getTargetQty() {return TargetQty;}
    public void setTargetQty(float unitTargetRepTargetQty) {TargetQty = unitTargetRepTargetQty;}

    public float getReachedQty() {return ReachedQty;}
    public void setReachedQty(float unitTargetRepReachedQty) {ReachedQty = unitTargetRepReachedQty;}

    /**
     * TimeIn is kept as text, so any ordering or comparison by time depends on the string format
     * the caller supplies.
     */
    public String getTimeIn() {return TimeIn;}
    public void setTimeIn(String unitTargetRepTimeIn) {TimeIn = unitTargetRepTimeIn;}

    String UnitID;
    String MatID;
    String MatUnit;
    String PeriodName;
    String PeriodLatinName;
    float TargetQty; // رقم يوضح الكمية المستهدفة
    float ReachedQty; // رقم يوضح الكمية التي تم الوصول ؟ليها
    String TimeIn;

}
