/*
 * Plain holder for one day cell of the week calendar: the date, the day name and time, selection
 * and animation flags, whether stats and expenses were filled, and the server's id for the day.
 * Nothing here checks or derives these values; the calendar code sets and reads them.
 */
package com.alrevel.swstats.bl.bo;

/**
 * One day cell of the week calendar. weekId is the server's stat id for that day, sent back when
 * the day's stats are saved.
 */
public class CalendarItem {

    private int date;
    private String day;
    /**
     * HomeActivityTest relies on this time: a cell whose time lies after now ignores taps.
     */
    private long timeInMillisec;
    private boolean selected;
    private boolean animation;
    /**
     * Kept apart from expenseFilled because a day can have expenses without stats, as the expense
     * test's white stats circle shows.
     */
    private boolean filled;
    private boolean expenseFilled;
    private long weekId;

    public int getDate() { return date; }
    public void setDate(int date) { this.date = date; }

    public String getDay() { return day; }
    public void setDay(String day) { this.day = day; }

    public long getTimeInMillisec() { return timeInMillisec; }
    public void setTimeInMillisec(long timeInMillisec) { this.timeInMillisec = timeInMillisec; }

    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }

    public boolean isAnimation() { return animation; }
    public void setAnimation(boolean animation) { this.animation = animation; }

    public boolean isFilled() { return filled; }
    public void setFilled(boolean filled) { this.filled = filled; }

    public boolean isExpenseFilled() { return expenseFilled; }
    public void setExpenseFilled(boolean expenseFilled) { this.expenseFilled = expenseFilled; }

    public long getWeekId() { return weekId; }
    public void setWeekId(long weekId) { this.weekId = weekId; }
}
