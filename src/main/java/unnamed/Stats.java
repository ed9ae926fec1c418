/*
 * Holds ten BinaryReader categories, a month cursor and month labels. reset gives each category a
 * fresh BinaryReader(4) and zeroes the cursor. computeBalance adds three categories and subtracts
 * the other seven, reading each with the same factor.
 */
package unnamed;

public final class Stats {

    public BinaryReader fees;
    public BinaryReader income;
    public BinaryReader salary;
    public BinaryReader bonus;
    public BinaryReader rent;
    public BinaryReader utilities;
    public BinaryReader tax;
    public BinaryReader loans;
    public BinaryReader insurance;
    public BinaryReader savings;

    public int monthIndex;

    // month labels
    public ChildList labels;

    public void reset() {
        fees = new BinaryReader(4);
        income = new BinaryReader(4);
        salary = new BinaryReader(4);
        bonus = new BinaryReader(4);
        rent = new BinaryReader(4);
        utilities = new BinaryReader(4);
        tax = new BinaryReader(4);
        loans = new BinaryReader(4);
        insurance = new BinaryReader(4);
        savings = new BinaryReader(4);
        monthIndex = 0;
    }

    public String getMonthName(int offset) {
        // The label index is positiveMod of monthIndex + offset - 2 by 12; monthIndex 0 with
        // offset 2 passes 0.
        final int index = MathUtil.positiveMod(monthIndex + offset - 2, 12);
        return (String) labels.items.get(index);
    }

    // Balance = income + bonus + salary - fees - rent - utilities - tax - loans - insurance - savings
    public float computeBalance(int factor) {
        float balance = income.readFloat(factor);
        balance += bonus.readFloat(factor);
        balance += salary.readFloat(factor);
        balance -= fees.readFloat(factor);
        balance -= rent.readFloat(factor);
        balance -= utilities.readFloat(factor);
        balance -= tax.readFloat(factor);
        balance -= loans.readFloat(factor);
        balance -= insurance.readFloat(factor);
        balance -= savings.readFloat(factor);

        return balance;
    }
}
