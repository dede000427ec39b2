package com.alrevel.swstats.horizontalcalendar;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.fragment.CalendarFragment;

import java.util.LinkedList;

public class CalendarFragmentAdapter extends FragmentPagerAdapter {

    private FragmentManager manager;
    private LinkedList<LinkedList<CalendarItem>> swArrayLists;
    private Context context;

    /**
     * The context must implement ICalendarItemListener, otherwise getItem throws a
     * ClassCastException.
     */
    public CalendarFragmentAdapter(FragmentManager fm, LinkedList<LinkedList<CalendarItem>> swArrayLists, Context context) {
        super(fm);
        this.manager = fm;
        this.swArrayLists = swArrayLists;
        this.context = context;
    }

    /**
     * Each page is one inner list, handed to a new CalendarFragment that draws its first six
     * items.
     */
    @Override
    public Fragment getItem(int position) {
        return CalendarFragment.newInstance(swArrayLists.get(position),(ICalendarItemListener) context);
    }

    @Override
    public int getCount() {
        return swArrayLists.size();
    }

    /**
     * POSITION_NONE makes the pager rebuild every page on notifyDataSetChanged, so replacing the
     * week lists refreshes what is shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "";
    }
}
