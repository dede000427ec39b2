/*
 * Checks the rules HomeActivity applies while stats are entered. These cover which fields must be
 * filled for each division code, which typed values the input filters refuse, how start and stop
 * times stay ordered, and how server and connection errors reach the user. It also checks
 * DateUtil's day comparisons and formats directly. Each rule is read from what the screen shows
 * afterwards: field text, view visibility, selection and the last dialog's message.
 */
package com.alrevel.swstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.alrevel.swstats.activities.HomeActivity;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.common.util.DateUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ScreenRulesTest extends AppTestBase {

    /**
     * Clicks save and returns the message of the dialog shown last, which lists the missing fields
     * after a fixed prefix.
     */
    private static String errorsOnSave(HomeActivity home) {
        home.findViewById(R.id.activity_home_save_button).performClick();
        return dialogMessage();
    }

    @Test
    public void requiredFieldsFollowTheDivisionCode() throws Exception {
        HomeActivity home = loginToHome(1);
        String prefix = home.getString(R.string.we_found_some_errors) + home.getString(R.string.please_correct_these_fields);
        // With the division code stored by login (10 in the login test's data), all eight fields
        // are required in this order, and the calls field ends up selected.
        assertEquals(prefix + "Start Time, Stop Time, Calls, Demos, Total Demos, Kids Sits, NoKids Sits, Sitdowns", errorsOnSave(home));
        assertTrue(home.findViewById(R.id.activity_home_calls_edittext).isSelected());

        // Each row holds a division code, then the expected visibility of the start-time layout,
        // then that of the calls layout. Division 17 hides the times, so Start Time and Stop Time
        // drop from the errors. Division 5 also hides calls and leaves only three required fields.
        int[][] divisions = {{17, View.GONE, View.VISIBLE}, {5, View.GONE, View.GONE}};
        String[] errors = {"Calls, Demos, Total Demos, Kids Sits, NoKids Sits, Sitdowns", "Total Demos, Kids Sits, NoKids Sits"};
        for (int i = 0; i < divisions.length; i++) {
            ConfigPref.setDivisionCode(home, divisions[i][0]);
            // A new HomeActivity is set up after the code is stored, so the code in effect at
            // setup decides both layout and rules.
            HomeActivity other = Robolectric.buildActivity(HomeActivity.class).setup().get();
            waitIdle(other);
            assertEquals(divisions[i][1], other.findViewById(R.id.activity_home_start_time_layout).getVisibility());
            assertEquals(divisions[i][2], other.findViewById(R.id.activity_home_calls_layout).getVisibility());
            assertEquals(prefix + errors[i], errorsOnSave(other));
        }
    }

    @Test
    public void inputFiltersKeepNumbersInRangeAndLetDollarAmountsThrough() throws Exception {
        HomeActivity home = loginToHome(1);
        // Each row holds a field, the typed text and the text expected afterwards; a refused value
        // leaves the field empty. Calls accept 150 but refuse 151 and 0. Cash refuses 10001 and
        // three decimal places. Payments refuse 5001. Values with a leading dollar sign pass.
        String[][] cases = {
                {"calls", "151", ""}, {"calls", "150", "150"}, {"calls", "0", ""},
                {"cash", "10001", ""}, {"cash", "123.456", ""}, {"cash", "$250.50", "$250.50"},
                {"expenses", "12345", ""}, {"expenses", "$12.5", "$12.5"}, {"expenses", "", ""},
                {"payments", "5001", ""}, {"payments", "$4999.99", "$4999.99"}};
        for (String[] c : cases) {
            // Any name other than calls, cash or expenses selects the total payments field.
            int id = c[0].equals("calls") ? R.id.activity_home_calls_edittext : c[0].equals("cash") ? R.id.activity_home_cash_edittext
                    : c[0].equals("expenses") ? R.id.ed_expenses : R.id.activity_home_total_payments_edittext;
            type(home, id, c[1]);
            assertEquals(c[0] + " " + c[1], c[2], text(home, id));
        }

        TextView cash = (TextView) home.findViewById(R.id.activity_home_cash_edittext);
        cash.setText("7");
        // Calling the focus listener directly with false stands for leaving the field; the cash
        // value 7 must then show as dollars with two decimals.
        cash.getOnFocusChangeListener().onFocusChange(cash, false);
        assertEquals("$7.00", cash.getText().toString());
    }

    @Test
    public void startAndStopTimesKeepTheirOrderOnA12HourClock() throws Exception {
        HomeActivity home = loginToHome(1);
        // Picking a stop time before any start time exists is refused with a dialog.
        home.findViewById(R.id.activity_home_stop_time_textview).performClick();
        assertEquals(home.getString(R.string.empty_start_time), dialogMessage());

        // Hour 0 shows as 12 AM and hour 12 as 12 PM, and hours are zero-padded, so 14:30 shows as
        // 02:30 PM.
        pickTime(home, R.id.activity_home_start_time_textview, 0, 15);
        assertEquals("12:15 AM", text(home, R.id.activity_home_start_time_textview));
        pickTime(home, R.id.activity_home_start_time_textview, 12, 15);
        assertEquals("12:15 PM", text(home, R.id.activity_home_start_time_textview));
        pickTime(home, R.id.activity_home_stop_time_textview, 14, 30);
        assertEquals("02:30 PM", text(home, R.id.activity_home_stop_time_textview));

        // 11:00 lies before the 12:15 PM start, so it is refused and the stop time keeps its 02:30
        // PM value.
        pickTime(home, R.id.activity_home_stop_time_textview, 11, 0);
        assertEquals(home.getString(R.string.invalid_end_time), dialogMessage());
        assertEquals("02:30 PM", text(home, R.id.activity_home_stop_time_textview));

        // a start at or after the stop moves the stop to a minute after it
        pickTime(home, R.id.activity_home_start_time_textview, 15, 0);
        // A start of 15:00 passes the 14:30 stop, so the stop becomes 15:01, shown as 03:01 PM.
        assertEquals("03:01 PM", text(home, R.id.activity_home_stop_time_textview));
    }

    @Test
    public void dateUtilComparesCalendarDaysNotTimes() {
        // The same calendar day at different hours compares equal, and neither counts as after the
        // other. The year-boundary case shows the year is compared too: the new day has
        // day-of-year 1, far below the evening's.
        Calendar morning = new GregorianCalendar(2026, Calendar.DECEMBER, 31, 1, 0);
        Calendar evening = new GregorianCalendar(2026, Calendar.DECEMBER, 31, 23, 0);
        Calendar newYear = new GregorianCalendar(2027, Calendar.JANUARY, 1, 0, 30);
        assertTrue(DateUtil.isEqualDate(morning, evening));
        assertFalse(DateUtil.isAfterDate(evening, morning));
        assertTrue(DateUtil.isAfterDate(newYear, evening));
        assertFalse(DateUtil.isAfterDate(evening, newYear));
        assertFalse(DateUtil.isEqualDate(evening, newYear));
        // getFormattedDate takes epoch milliseconds and returns year, month and day joined by
        // dashes, with zero padding.
        assertEquals("2027-01-01", DateUtil.getFormattedDate(newYear.getTimeInMillis()));
        // Both lookups take Calendar's constants, where months count from zero. The day name comes
        // back as a three-letter abbreviation.
        assertEquals("December", DateUtil.getMonthNameinFull(Calendar.DECEMBER));
        assertEquals("Mon", DateUtil.getShortDayName(Calendar.MONDAY));
    }

    @Test
    public void serverErrorsBecomeDialogs() throws Exception {
        HomeActivity home = loginToHome(1);
        View refresh = home.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_refresh);

        // A token the server never issued is rejected, and the app must show its generic error
        // text.
        ConfigPref.setAccessToken(home, "forgotten");
        refresh.performClick();
        waitIdle(home);
        assertEquals("Some error occured!", dialogMessage());

        // With the server stopped, the dialog must show the connection error's own text, which
        // contains "refused". The message is also passed as the assertion's failure text. The
        // address confirmation instead shows its fixed error message.
        server.stop();
        refresh.performClick();
        waitIdle(home);
        assertTrue(dialogMessage(), dialogMessage().contains("refused"));
        home.findViewById(R.id.layout_address_correct_button).performClick();
        waitIdle(home);
        assertEquals(home.getString(R.string.error_in_confirm_address), dialogMessage());
    }
}
