/*
 * Callback that receives the hour and minute picked, plus which time they set.
 */
package com.alrevel.swstats.activities.listener;

import android.widget.TimePicker;

public interface ITimeSelectListener {

	public void onTimeSelected(TimePicker picker, int hour, int minute, int whichTime);
}
