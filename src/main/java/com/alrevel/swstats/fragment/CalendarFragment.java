/*
 * Builds one page of the horizontal calendar: a row of day cells made from a list of calendar
 * items. CalendarFragmentAdapter supplies the list and the click listener through newInstance and
 * again through the setters each time the page is attached. onAttach keeps the activity, and
 * onCreateView inflates the layout and fills the row from the list, so the list must be set before
 * the view is created.
 */
package com.alrevel.swstats.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.alrevel.swstats.R;
import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.horizontalcalendar.CalendarItemView;
import com.alrevel.swstats.horizontalcalendar.ICalendarItemListener;

import java.util.LinkedList;

public class CalendarFragment extends Fragment implements View.OnClickListener {

    private static final String TAG = CalendarFragment.class.getSimpleName();

    private LinkedList<CalendarItem> swCalendars;
    private ICalendarItemListener iCalendarItemListener;
    private LinearLayout rootLayout;

    /**
     * Kept from onAttach, which runs before onCreateView, and used as the context of every day
     * cell.
     */
    private Activity mActivity;

    /**
     * The fields are set directly rather than through arguments, so they are null if the system
     * recreates the fragment, until CalendarFragmentAdapter hands them in again.
     */
    public static CalendarFragment newInstance(LinkedList<CalendarItem> swCalendars, ICalendarItemListener iCalendarItemListener){
        CalendarFragment swCalendarFragment = new CalendarFragment();
        swCalendarFragment.setSwCalendars(swCalendars);
        swCalendarFragment.setiCalendarItemListener(iCalendarItemListener);
        return swCalendarFragment;
    }

    public void setSwCalendars(LinkedList<CalendarItem> swCalendars) {
        this.swCalendars = swCalendars;
    }
    public void setiCalendarItemListener(ICalendarItemListener iCalendarItemListener) {
        this.iCalendarItemListener = iCalendarItemListener;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity != null){
            mActivity = activity;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_calendar, container, false);
        initView(view);

        // With no list set, the page shows an empty row instead of failing.
        if (swCalendars != null){
            // i runs 1 to 6, so items 0 to 5 are read, one cell per item; a list with fewer than
            // six items throws IndexOutOfBoundsException here.
            for (int i=1; i<7; i++){
                CalendarItemView calendarItemView = new CalendarItemView(mActivity, swCalendars.get(i-1));
                calendarItemView.setCalendarItemListener(iCalendarItemListener);

                // Width 0 with weight 1 gives each of the six cells an equal sixth of the row's
                // width.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, LinearLayout.LayoutParams.MATCH_PARENT, 1);

                rootLayout.addView(calendarItemView, params);
            }
        }

        return view;
    }

    /**
     * Must run before the loop, which adds cells to rootLayout.
     */
    private void initView(View view){
        rootLayout = (LinearLayout) view.findViewById(R.id.root_layout);
    }

    @Override
    public void onClick(View v) {}
}
