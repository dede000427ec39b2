/*
 * Pages through weeks of the calendar, one CalendarFragment per inner list of day items. The
 * context passed in must implement ICalendarItemListener, because it is cast to that type for
 * every page. If it does not, the cast throws ClassCastException.
 */
package com.alrevel.swstats.horizontalcalendar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.fragment.CalendarFragment;

import java.util.LinkedList;

public class CalendarFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager manager;
    private LinkedList<LinkedList<CalendarItem>> swArrayLists;
    private Context context;

    public CalendarFragmentAdapter(FragmentManager fm, LinkedList<LinkedList<CalendarItem>> swArrayLists, Context context) {
        super(fm);
        this.manager = fm;
        this.swArrayLists = swArrayLists;
        this.context = context;
    }

    @Override
    public Fragment getItem(int position) {
        // Called only when no fragment exists yet for this position; later attachments go through
        // instantiateItem.
        return CalendarFragment.newInstance(swArrayLists.get(position),(ICalendarItemListener) context);
    }

    @Override
    public int getCount() {
        // One page for each inner list, so an empty outer list shows no pages.
        return swArrayLists.size();
    }

    /**
     * A page's fragment is kept and attached again, also when the screen is recreated, so it is
     * handed the current week list and listener, which its view is drawn from.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CalendarFragment fragment = (CalendarFragment) super.instantiateItem(container, position);
        fragment.setSwCalendars(swArrayLists.get(position));
        fragment.setiCalendarItemListener((ICalendarItemListener) context);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // Marking every page as changed makes the pager rebuild all pages on notifyDataSetChanged,
        // so updated lists get redrawn.
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
