/*
 * Shows a time picker and passes the chosen time, tagged with the caller's which_time value, to a
 * listener. The starting hour and minute and the tag come from the arguments bundle, while the
 * listener is set directly on the instance. Because of that, the listener is null if the system
 * recreates the fragment.
 */
package com.alrevel.swstats.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.widget.TimePicker;

import com.alrevel.swstats.R;
import com.alrevel.swstats.activities.listener.ITimeSelectListener;

public class TimePickerDialogFragment extends DialogFragment {

    private String TAG = TimePickerDialogFragment.class.getSimpleName();

    private int whichTime;
    private int mHour;
    private int mMinute;

    private ITimeSelectListener iTimeSelectListener;
    private TimePickerDialog timePickerDialog;

    public static TimePickerDialogFragment newInstance(ITimeSelectListener iTimeSelectListener) {
        TimePickerDialogFragment timePickerDialogFragment = new TimePickerDialogFragment();
        timePickerDialogFragment.setiTimeSelectListener(iTimeSelectListener);
        return timePickerDialogFragment;
    }

    public void setiTimeSelectListener(ITimeSelectListener iTimeSelectListener) {
        this.iTimeSelectListener = iTimeSelectListener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The caller must set arguments with set_hour, set_minute and which_time; without a bundle
        // the next line throws NullPointerException.
        Bundle b = getArguments();

        mHour = b.getInt("set_hour");
        mMinute = b.getInt("set_minute");
        whichTime = b.getInt("which_time");

        TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
            // Starts true and flips after every onTimeSet call, so only the 1st, 3rd, 5th and
            // later odd calls reach the listener.
            private boolean flag = true;

            @Override
            public void onTimeSet(TimePicker view, int selectedHour, int selectedMinute) {
                if (flag) {
                    Log.d(TAG, "OnTimeSet");
                    iTimeSelectListener.onTimeSelected(view, selectedHour, selectedMinute,whichTime);
                }
                flag = !flag;
            }
        };


        // From API 11 on, the dialog uses the MyHoloTimePicker style; older versions use the
        // default theme. The last argument false selects the 12-hour clock.
        if (Build.VERSION.SDK_INT >= 11) {
            timePickerDialog = new TimePickerDialog(getActivity(), R.style.MyHoloTimePicker, timePickerListener, mHour, mMinute, false);
        } else {
            timePickerDialog = new TimePickerDialog(getActivity(), timePickerListener, mHour, mMinute, false);
        }

        timePickerDialog.setTitle("Set Time");

        return timePickerDialog;
    }
}
