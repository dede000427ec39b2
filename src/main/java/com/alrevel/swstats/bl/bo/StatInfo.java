/*
 * Pairs the sales-period-closed flag, which the expense-category adapter checks to ignore taps,
 * with a LinkedList of daily Stat records.
 */
package com.alrevel.swstats.bl.bo;

import java.util.LinkedList;

public class StatInfo {
    private boolean salesPeriodClosed;
    private LinkedList<Stat> stats;

    public boolean isSalesPeriodClosed() {
        return salesPeriodClosed;
    }
    public void setSalesPeriodClosed(boolean salesPeriodClosed) {
        this.salesPeriodClosed = salesPeriodClosed;
    }

    public LinkedList<Stat> getStats() {
        return stats;
    }
    public void setStats(LinkedList<Stat> stats) {
        this.stats = stats;
    }
}
