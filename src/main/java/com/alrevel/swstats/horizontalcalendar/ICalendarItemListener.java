/*
 * Receives the day item of a tapped calendar cell that is not in the future.
 */
package com.alrevel.swstats.horizontalcalendar;

import com.alrevel.swstats.bl.bo.CalendarItem;

public interface ICalendarItemListener {
    public void onCalendarItemClicked(CalendarItem calendarItem);
}
