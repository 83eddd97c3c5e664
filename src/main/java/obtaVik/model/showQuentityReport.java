/*
 * Holds one row of a quantity report for an item. It has Item and LtnItem, a code, a total Qty and
 * five quantities Qty1 to Qty5, five unit names, double rates and QtyRate strings for units 2 to
 * 5, DefQty, price and DefUnit. There is only the implicit empty constructor, so every field
 * starts null or zero and is filled through the setters. No method derives one field from another.
 */
package obtaVik.model;

public class showQuentityReport {

    public String getItem() {
        return Item;
    }

    public void setItem(String item) {
        Item = item;
    }

    public String getLtnItem() {
        return LtnItem;
    }

    public void setLtnItem(String ltnItem) {
        LtnItem = ltnItem;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public double getQty() {
        return Qty;
    }

    public void setQty(double qty) {
        Qty = qty;
    }

    public double getQty1() {
        return Qty1;
    }

    public void setQty1(double qty1) {
        Qty1 = qty1;
    }

    public double getQty2() {
        return Qty2;
    }

    public void setQty2(double qty2) {
        Qty2 = qty2;
    }

    public double getQty3() {
        return Qty3;
    }

    public void setQty3(double qty3) {
        Qty3 = qty3;
    }

    public double getQty4() {
        return Qty4;
    }

    public void setQty4(double qty4) {
        Qty4 = qty4;
    }

    public double getQty5() {
        return Qty5;
    }

    public void setQty5(double qty5) {
        Qty5 = qty5;
    }

    public String getUnit1() {
        return Unit1;
    }

    public void setUnit1(String unit1) {
        Unit1 = unit1;
    }

    public String getUnit2() {
        return Unit2;
    }

    public void setUnit2(String unit2) {
        Unit2 = unit2;
    }

    public String getUnit3() {
        return Unit3;
    }

    public void setUnit3(String unit3) {
        Unit3 = unit3;
    }

    public String getUnit4() {
        return Unit4;
    }

    public void setUnit4(String unit4) {
        Unit4 = unit4;
    }

    public String getUnit5() {
        return Unit5;
    }

    public void setUnit5(String unit5) {
        Unit5 = unit5;
    }

    /**
     * Rates exist only for Unit2 to Unit5; Unit1 has no rate field and no getUnit1Rate, so code
     * that walks all five units has to handle the first one separately.
     */
    public double getUnit2Rate() {
        return Unit2Rate;
    }

    public void setUnit2Rate(double unit2Rate) {
        Unit2Rate = unit2Rate;
    }

    public double getUnit3Rate() {
        return Unit3Rate;
    }

    public void setUnit3Rate(double unit3Rate) {
        Unit3Rate = unit3Rate;
    }

    public double getUnit4Rate() {
        return Unit4Rate;
    }

    public void setUnit4Rate(double unit4Rate) {
        Unit4Rate = unit4Rate;
    }

    public double getUnit5Rate() {
        return Unit5Rate;
    }

    public void setUnit5Rate(double unit5Rate) {
        Unit5Rate = unit5Rate;
    }

    /**
     * QtyRate2 to QtyRate5 are Strings while Unit2Rate to Unit5Rate are doubles, so any arithmetic
     * on a QtyRate value needs a parse by the caller.
     */
    public String getQtyRate2() {
        return QtyRate2;
    }

    /**
     * The parameter has the same name as the field, so the this qualifier is what makes the
     * assignment reach the field rather than the parameter.
     */
    public void setQtyRate2(String QtyRate2) {
        this.QtyRate2 = QtyRate2;
    }

    public String getQtyRate3() {
        return QtyRate3;
    }

    public void setQtyRate3(String QtyRate3) {
        this.QtyRate3 = QtyRate3;
    }

    public String getQtyRate4() {
        return QtyRate4;
    }

    public void setQtyRate4(String QtyRate4) {
        this.QtyRate4 = QtyRate4;
    }

    public String getQtyRate5() {
        return QtyRate5;
    }

    public void setQtyRate5(String QtyRate5) {
        this.QtyRate5 = QtyRate5;
    }

    public double getDefQty() {
        return DefQty;
    }

    public void setDefQty(double DefQty) {
        this.DefQty = DefQty;
    }

    /**
     * getPrice and setPrice use the lowercase field price, the only data field here whose name
     * does not start with a capital.
     */
    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * DefUnit is an int and is stored as given, with no range check against the five unit slots.
     */
    public int getDefUnit() {
        return DefUnit;
    }

    public void setDefUnit(int defUnit) {
        DefUnit = defUnit;
    }

    String Item;
    String LtnItem;
    String Code;
    double Qty;
    double Qty1;
    double Qty2;
    double Qty3;
    double Qty4;
    double Qty5;
    String Unit1;
    String Unit2;
    String Unit3;
    String Unit4;
    String Unit5;
    double Unit2Rate;
    double Unit3Rate;
    double Unit4Rate;
    double Unit5Rate;
    String QtyRate2;
    String QtyRate3;
    String QtyRate4;
    String QtyRate5;
    double DefQty;
    double price;
    int DefUnit;




}
