package com.alrevel.swstats.bl.bo;

/**
 * One expense of a day. Two expenses are equal when they have the same category code, so a list
 * holds at most one entry that indexOf finds for each category.
 */
public class Expense {

    private Long id;
    private String day;
    private String descripton;
    private int categoryCode;
    private double amount;

    public Expense() {
    }

    public Expense(int categoryCode) {
        this.categoryCode = categoryCode;
    }

    public Long getId() { return id; }
    public void setId(Long id) { this.id = id; }

    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }

    public String getDescripton() { return descripton; }
    public void setDescripton(String descripton) { this.descripton = descripton; }

    public int getCategoryCode() { return categoryCode; }
    public void setCategoryCode(int categoryCode) { this.categoryCode = categoryCode; }

    public double getAmount() { return amount; }
    public void setAmount(double amount) { this.amount = amount; }

    @Override
    public boolean equals(Object o) {
        // Only the category code decides equality; id, day, amount and description are ignored. So
        // a new Expense(code) finds that category's entry in a list.
        return o instanceof Expense && ((Expense) o).categoryCode == categoryCode;
    }

    @Override
    public int hashCode() {
        // This must stay in step with equals: equal expenses hash alike, so a HashSet also keeps
        // one expense per category.
        return categoryCode;
    }
}
