/*
 * Holds one link record that pairs a distribution unit ID with an expense ID, along with its own
 * ID and number. Each accessor reads or overwrites one field with no checks.
 */
package obtaVik.model;

public class DistUnitExpense {

    String ID;
    int Number;
    String  DistUnitID;
    String  ExpenseID;

    public DistUnitExpense(String ID, int number, String distUnitID, String expenseID) {
        this.ID = ID;
        Number = number;
        DistUnitID = distUnitID;
        ExpenseID = expenseID;
    }

    /**
     * Leaves the three ID strings null and Number 0 until the setters run.
     */
    public DistUnitExpense(){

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

    public String getDistUnitID() {
        return DistUnitID;
    }

    public void setDistUnitID(String distUnitID) {
        DistUnitID = distUnitID;
    }

    public String getExpenseID() {
        return ExpenseID;
    }

    public void setExpenseID(String expenseID) {
        ExpenseID = expenseID;
    }
}
