package com.alrevel.swstats.bl.bo;

import java.util.LinkedList;

/**
 * Stats for a sales period. When the close flag is set, the expense tiles ignore taps.
 */
public class StatInfo {
    private boolean issalesPeriodClose;
    /**
     * Null until set.
     */
    private LinkedList<Stat> stats;

    public boolean isIssalesPeriodClose() {
        return issalesPeriodClose;
    }
    public void setIssalesPeriodClose(boolean issalesPeriodClose) {
        this.issalesPeriodClose = issalesPeriodClose;
    }

    public LinkedList<Stat> getStats() {
        return stats;
    }
    public void setStats(LinkedList<Stat> stats) {
        this.stats = stats;
    }
}
