/*
 * Holds one day of sales statistics: an id, the day with start and stop times as strings, call,
 * demo, sitdown and delivery counts, cash collected, mileage and the day's expenses. It is a plain
 * holder whose getters and setters store and return values unchanged. The counts are boxed Long
 * and may be null. Unboxing a null count into a long throws NullPointerException, so callers must
 * check first.
 */
package com.alrevel.swstats.bl.bo;

import java.util.List;

public class Stat {
    /**
     * Primitive long, so an unset id reads 0.
     */
    private long id;
    /**
     * The day and times are kept as raw strings; this class does no parsing or formatting.
     */
    private String day;
    private String started;
    private String stopped;
    /**
     * Flag kept apart from the counts; nothing here derives it from them.
     */
    private boolean hasStats;
    private Long calls;
    private Long demos;
    private Long sitdowns;
    private Long delivered;
    private Long solid;
    private Long weak;
    /**
     * Unlike the counts, this is a primitive double, so it reads 0.0 rather than null when unset.
     */
    private double cashCollected;
    private Long units;
    private Long sitdownsKids;
    private Long sitdownsNoKids;
    private Long customersKids;
    private Long customersNoKids;
    private Long mileage;
    /**
     * The field keeps the "is" prefix while its accessors are isExpenseAvailable and
     * setExpenseAvailable; the flag is independent of whether the expenses list is empty.
     */
    private boolean isExpenseAvailable;
    /**
     * The list reference is stored and returned as given, so edits made through the getter change
     * this Stat's expenses.
     */
    private List<Expense> expenses;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getDay() {
        return day;
    }

    public void setDay(String day) {
        this.day = day;
    }

    public String getStarted() {
        return started;
    }

    public void setStarted(String started) {
        this.started = started;
    }

    public String getStopped() {
        return stopped;
    }

    public void setStopped(String stopped) {
        this.stopped = stopped;
    }

    public boolean isHasStats() {
        return hasStats;
    }

    public void setHasStats(boolean hasStats) {
        this.hasStats = hasStats;
    }

    public Long getCalls() {
        return calls;
    }

    public void setCalls(Long calls) {
        this.calls = calls;
    }

    public Long getDemos() {
        return demos;
    }

    public void setDemos(Long demos) {
        this.demos = demos;
    }

    public Long getSitdowns() {
        return sitdowns;
    }

    public void setSitdowns(Long sitdowns) {
        this.sitdowns = sitdowns;
    }

    public Long getDelivered() {
        return delivered;
    }

    public void setDelivered(Long delivered) {
        this.delivered = delivered;
    }

    public Long getSolid() {
        return solid;
    }

    public void setSolid(Long solid) {
        this.solid = solid;
    }

    public Long getWeak() {
        return weak;
    }

    public void setWeak(Long weak) {
        this.weak = weak;
    }

    public double getCashCollected() {
        return cashCollected;
    }

    public void setCashCollected(double cashCollected) {
        this.cashCollected = cashCollected;
    }

    public Long getUnits() {
        return units;
    }

    public void setUnits(Long units) {
        this.units = units;
    }

    public Long getSitdownsKids() {
        return sitdownsKids;
    }

    public void setSitdownsKids(Long sitdownsKids) {
        this.sitdownsKids = sitdownsKids;
    }

    public Long getSitdownsNoKids() {
        return sitdownsNoKids;
    }

    public void setSitdownsNoKids(Long sitdownsNoKids) {
        this.sitdownsNoKids = sitdownsNoKids;
    }

    public Long getCustomersKids() {
        return customersKids;
    }

    public void setCustomersKids(Long customersKids) {
        this.customersKids = customersKids;
    }

    public Long getCustomersNoKids() {
        return customersNoKids;
    }

    public void setCustomersNoKids(Long customersNoKids) {
        this.customersNoKids = customersNoKids;
    }

    public Long getMileage() {
        return mileage;
    }

    public void setMileage(Long mileage) {
        this.mileage = mileage;
    }

    public boolean isExpenseAvailable() {
        return isExpenseAvailable;
    }

    public void setExpenseAvailable(boolean expenseAvailable) {
        isExpenseAvailable = expenseAvailable;
    }

    public List<Expense> getExpenses() {
        return expenses;
    }

    public void setExpenses(List<Expense> expenses) {
        this.expenses = expenses;
    }
}
