/*
 * Draws one day cell: it inflates calendar_item into itself and colours it from the CalendarItem's
 * flags and the theme preference. Taps are passed to the listener only for days that are not after
 * the present moment. init reads the item, so the item must be set before init runs, as the
 * CalendarItem constructor does. The listener is read at tap time, so setting it after
 * construction works.
 */
package com.alrevel.swstats.horizontalcalendar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alrevel.swstats.R;
import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.common.util.DateUtil;

import java.util.Calendar;

public class CalendarItemView extends LinearLayout {

    private Context context;
    private CalendarItem calendar;

    public TextView txtDayNumber;
    public TextView txtDayName;
    public LinearLayout layoutBackground;

    private ImageView circleImageView, circleImageView2;

    private ICalendarItemListener iCalendarItemListener;

    public CalendarItemView(Context context,AttributeSet attrs){
        super(context, attrs);
        this.context = context;
        init();
    }

    public CalendarItemView(Context context,CalendarItem calendar) {
        super(context);
        this.context = context;
        this.calendar = calendar;
        init();
    }

    public void setCalendarItemListener(ICalendarItemListener iCalendarItemListener) {
        this.iCalendarItemListener = iCalendarItemListener;
    }

    /**
     * Two 300 ms alpha steps: one from 1.0 to 0.2, and one from 0.2 back to 1.0 that is offset by
     * 300 ms.
     */
    private void animateCalendarItem(View view){
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.2f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);

        AlphaAnimation alphaAnimation2 = new AlphaAnimation(0.2f, 1.0f);
        alphaAnimation2.setDuration(300);
        alphaAnimation2.setStartOffset(300);
        view.startAnimation(alphaAnimation2);
    }

    private void init(){
        View view = inflate(context,R.layout.calendar_item, this);
        this.txtDayNumber = (TextView)view.findViewById(R.id.dayNumber);
        this.txtDayName = (TextView)view.findViewById(R.id.dayName);
        this.layoutBackground = (LinearLayout) view.findViewById(R.id.layoutBackground);
        this.circleImageView = (ImageView) view.findViewById(R.id.circle_imageview);
        this.circleImageView2 = (ImageView) view.findViewById(R.id.circle_imageview2);

        if(calendar.isAnimation()){
            animateCalendarItem(view);
        }


        // The first circle is green when the day is filled and white otherwise.
        if(calendar.isFilled()){
            circleImageView.setBackgroundResource(R.drawable.green_rounded_border);
        }else{
            circleImageView.setBackgroundResource(R.drawable.white_rounded_border);
        }

        // A selected cell gets a theme-dependent background and white text: blue for theme value
        // 1, orange for any other value. An unselected cell gets the plain item background and
        // normal text colour.
        if (calendar.isSelected()){
            if (ConfigPref.getThemeValue(context) == 1){
                layoutBackground.setBackgroundResource(R.color.calendar_blue_color);
            }
            else {
                layoutBackground.setBackgroundResource(R.color.calendar_orange_color);
            }
            txtDayName.setTextColor(context.getResources().getColor(R.color.white_color));
            txtDayNumber.setTextColor(context.getResources().getColor(R.color.white_color));
        }else {
            layoutBackground.setBackgroundResource(R.color.calendar_item_bg_color);
            txtDayName.setTextColor(context.getResources().getColor(R.color.text_color));
            txtDayNumber.setTextColor(context.getResources().getColor(R.color.text_color));
        }

        // The second circle marks expenses. It is orange under theme 1 and blue under any other
        // theme when expenses are filled, and white when they are not.
        if (ConfigPref.getThemeValue(context) == 1){
            if (calendar.isExpenseFilled()){
                circleImageView2.setBackgroundResource(R.drawable.orange_rounded_border);
            }else {
                circleImageView2.setBackgroundResource(R.drawable.white_rounded_border);

            }
        } else if (calendar.isExpenseFilled()){
            circleImageView2.setBackgroundResource(R.drawable.blue_rounded_border);
        }else {
            circleImageView2.setBackgroundResource(R.drawable.white_rounded_border);
        }

        // Appending "" turns the date value into its string form before it is shown.
        txtDayNumber.setText(calendar.getDate()+"");
        txtDayName.setText(calendar.getDay());

        layoutBackground.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if (calendar != null){
                    Calendar currentDate = Calendar.getInstance();
                    Calendar calendarDate = Calendar.getInstance();
                    calendarDate.setTimeInMillis(calendar.getTimeInMillisec());
                    // only days up to today can be selected
                    if (iCalendarItemListener!=null){
                        // currentDate is taken at tap time, so a cell drawn yesterday for today's
                        // date stays clickable after midnight.
                        if (!DateUtil.isAfterDate(calendarDate,currentDate)){
                            iCalendarItemListener.onCalendarItemClicked(calendar);
                        }
                    }
                }

            }
        });
    }
}
