/*
 * Drives the home screen end to end against the local dealer server. Each test logs in through
 * LoginActivity, pages the week calendar and taps days, then saves stats or expenses and checks
 * the views and ConfigPref. Most tests use loginToHome(1) for production or loginToHome(2) for
 * training and work on page LAST_WEEK; page 15 is the current week. Server calls run as AsyncTasks
 * behind a progress dialog, so each step waits in waitIdle before checking.
 */
package com.alrevel.swstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.alrevel.swstats.activities.HomeActivity;
import com.alrevel.swstats.activities.LoginActivity;
import com.alrevel.swstats.bl.bo.CalendarItem;
import com.alrevel.swstats.bl.bo.StatInfo;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.horizontalcalendar.CalendarItemView;
import com.alrevel.swstats.horizontalcalendar.ICalendarItemListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

public class HomeActivityTest extends AppTestBase {

    /** Last week: always past and open. */
    private static final int LAST_WEEK = 14;

    /**
     * Gives the drawable resource the cell's circle was created from, so a test can tell the
     * white, green and orange borders apart.
     */
    private static int circle(HomeActivity home, int page, int index, int circleId) {
        return shadowOf(dayView(home, page, index).findViewById(circleId).getBackground()).getCreatedFromResId();
    }

    private static boolean visible(HomeActivity home, int viewId) {
        return home.findViewById(viewId).getVisibility() == View.VISIBLE;
    }

    /** Fills every field that division 10 asks for on the selected day and saves. */
    private static void saveStats(HomeActivity home, int startHour, int startMinute, String calls) throws Exception {
        // The start time varies per call, while the stop time is fixed at 17:45, which comes back
        // as 05:45 PM.
        pickTime(home, R.id.activity_home_start_time_textview, startHour, startMinute);
        pickTime(home, R.id.activity_home_stop_time_textview, 17, 45);
        type(home, R.id.activity_home_calls_edittext, calls);
        type(home, R.id.activity_home_demos_edittext, "4");
        type(home, R.id.activity_home_sitdowns_edittext, "3");
        type(home, R.id.activity_home_total_demos_edittext, "5");
        type(home, R.id.activity_home_kids_sits_edittext, "2");
        type(home, R.id.activity_home_no_kids_sits_edittext, "1");
        // Typed without "$"; after a reload the field shows $250.50.
        type(home, R.id.activity_home_cash_edittext, "250.5");
        type(home, R.id.activity_home_mileage_edittext, "88");
        home.findViewById(R.id.activity_home_save_button).performClick();
        waitIdle(home);
    }

    @Test
    public void weekCalendarPagesTapsAndReturnsToTheCurrentWeek() throws Exception {
        HomeActivity home = loginToHome(1);
        // Kept to prove that paging loads a new StatInfo object.
        StatInfo currentWeek = home.statInfo;

        showWeek(home, LAST_WEEK);
        assertNotSame(currentWeek, home.statInfo);
        // On a newly shown page Monday (index 0) is selected in the production selected colour
        // 0xFF1E6FB8; 0xFFF2F2F2 is an unselected cell.
        assertEquals(0xFF1E6FB8, dayColor(home, LAST_WEEK, 0));
        tapDay(home, LAST_WEEK, 3);
        assertEquals(0xFFF2F2F2, dayColor(home, LAST_WEEK, 0));
        assertEquals(0xFF1E6FB8, dayColor(home, LAST_WEEK, 3));

        // Tapping the title brings the pager back to page 15, the current week, one after
        // LAST_WEEK.
        home.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_title).performClick();
        waitIdle(home);
        assertEquals(15, ((ViewPager) home.findViewById(R.id.calendar_pager)).getCurrentItem());
    }

    @Test
    public void aFutureDayCanNotBeTapped() {
        // Built but not set up: no login or server call is needed, and the activity only serves as
        // the views' Context.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).get();
        List<CalendarItem> tapped = new ArrayList<>();
        // Tomorrow first, then today; only today's tap should reach the listener.
        for (int days : new int[] {1, 0}) {
            CalendarItem item = new CalendarItem();
            Calendar day = Calendar.getInstance();
            day.add(Calendar.DAY_OF_MONTH, days);
            item.setTimeInMillisec(day.getTimeInMillis());
            CalendarItemView view = new CalendarItemView(home, item);
            view.setCalendarItemListener(new ICalendarItemListener() {
                @Override
                public void onCalendarItemClicked(CalendarItem calendarItem) {
                    tapped.add(calendarItem);
                }
            });
            view.layoutBackground.performClick();
        }
        // Exactly one tap is recorded, and it is today's, so tomorrow's cell ignored the click.
        assertEquals(1, tapped.size());
        assertTrue(tapped.get(0).getTimeInMillisec() <= System.currentTimeMillis());
    }

    @Test
    public void savedStatsComeBackWhenTheDayIsTappedAgain() throws Exception {
        HomeActivity home = loginToHome(1);
        showWeek(home, LAST_WEEK);
        tapDay(home, LAST_WEEK, 2);
        // A white border means the day has no saved stats; after the save it turns green.
        assertEquals(R.drawable.white_rounded_border, circle(home, LAST_WEEK, 2, R.id.circle_imageview));

        saveStats(home, 12, 30, "12");
        assertEquals(R.drawable.green_rounded_border, circle(home, LAST_WEEK, 2, R.id.circle_imageview));

        // Another day shows empty fields, so the values checked below were loaded again for day 2
        // rather than left over.
        tapDay(home, LAST_WEEK, 1);
        assertEquals("", text(home, R.id.activity_home_calls_edittext));
        tapDay(home, LAST_WEEK, 2);
        assertEquals("12", text(home, R.id.activity_home_calls_edittext));
        assertEquals("5", text(home, R.id.activity_home_total_demos_edittext));
        assertEquals("$250.50", text(home, R.id.activity_home_cash_edittext));
        assertEquals("88", text(home, R.id.activity_home_mileage_edittext));
        assertEquals("12:30 PM", text(home, R.id.activity_home_start_time_textview));
        assertEquals("05:45 PM", text(home, R.id.activity_home_stop_time_textview));
    }

    @Test
    public void savedExpensesAreListedWithTheirTotal() throws Exception {
        HomeActivity home = loginToHome(1);
        showWeek(home, LAST_WEEK);
        tapDay(home, LAST_WEEK, 4);
        // Each row holds the position in the category list, the amount and the description; the
        // saves run one after another.
        for (String[] expense : new String[][] {{"0", "12.50", "Gas"}, {"1", "7.25", "Lunch"}}) {
            home.findViewById(R.id.bt_expenses).performClick();
            ShadowLooper.idleMainLooper();
            RecyclerView categories = (RecyclerView) home.findViewById(R.id.rv_category);
            categories.getChildAt(Integer.parseInt(expense[0])).performClick();
            type(home, R.id.ed_expenses, expense[1]);
            type(home, R.id.ed_description, expense[2]);
            home.findViewById(R.id.bt_saveexpense).performClick();
            waitIdle(home);
        }

        ViewGroup list = (ViewGroup) home.findViewById(R.id.ll_expenses);
        // Index 1 holds the second save (category 1, Lunch), index 2 the first (category 0, Fuel)
        // and index 3 the total.
        assertEquals(4, list.getChildCount());
        // the new expense is sent first, then those the server held
        assertEquals("Meals/Lodging", text(list.getChildAt(1), R.id.txt_expense));
        assertEquals("Lunch", text(list.getChildAt(1), R.id.txt_description));
        assertEquals("Fuel", text(list.getChildAt(2), R.id.txt_expense));
        assertEquals("$ 12.5", text(list.getChildAt(2), R.id.txt_amount));
        // 12.50 + 7.25 = 19.75, the two amounts saved here.
        assertEquals("$ 19.75", text(list.getChildAt(3), R.id.txt_total_amount));
        // Expenses alone turn the second circle orange and leave the stats circle white.
        assertEquals(R.drawable.orange_rounded_border, circle(home, LAST_WEEK, 4, R.id.circle_imageview2));
        assertEquals(R.drawable.white_rounded_border, circle(home, LAST_WEEK, 4, R.id.circle_imageview));
    }

    @Test
    public void anExpenseKeptByAFailedSaveIsReplacedByTheNextAmount() throws Exception {
        HomeActivity home = loginToHome(1);
        showWeek(home, LAST_WEEK);
        tapDay(home, LAST_WEEK, 4);
        home.findViewById(R.id.bt_expenses).performClick();
        ShadowLooper.idleMainLooper();
        RecyclerView categories = (RecyclerView) home.findViewById(R.id.rv_category);
        categories.getChildAt(0).performClick();
        type(home, R.id.ed_expenses, "5");
        ConnectivityManager manager = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        // The network is removed only around the first save, so that save is refused while 5 stays
        // entered for category 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        home.findViewById(R.id.bt_saveexpense).performClick();
        shadowOf(manager).setActiveNetworkInfo(network);

        type(home, R.id.ed_expenses, "7");
        // 7 was typed while category 0 was still chosen, so it replaces the 5 kept for that
        // category.
        categories.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        type(home, R.id.ed_expenses, "3");
        home.findViewById(R.id.bt_saveexpense).performClick();
        waitIdle(home);
        ViewGroup list = (ViewGroup) home.findViewById(R.id.ll_expenses);
        // 7 for category 0 plus 3 for category 1 gives 10.0; the refused 5 is not counted.
        assertEquals("$ 10.0", text(list.getChildAt(list.getChildCount() - 1), R.id.txt_total_amount));
    }

    @Test
    public void theWeekIsDrawnAgainWhenTheScreenIsRecreated() throws Exception {
        // Logging in stores the token, so the second home screen built here can load its week
        // without logging in again.
        loginToHome(1);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        waitIdle(controller.get());
        controller.recreate();
        waitIdle(controller.get());
        tapDay(controller.get(), LAST_WEEK, 0);
        // After recreation a tapped cell still takes the selected colour, so the calendar and its
        // listeners were set up again.
        assertEquals(0xFF1E6FB8, dayColor(controller.get(), LAST_WEEK, 0));
    }

    @Test
    public void addressIsCorrectClearsTheAddressPanel() throws Exception {
        // The training configuration asks for an address update, so the address panel is shown in
        // place of the stats panel.
        HomeActivity home = loginToHome(2);
        assertTrue(visible(home, R.id.layout_update_address_root_layout));
        assertEquals("400 King Street, Toronto - Ontario M5V 1K4", text(home, R.id.layout_update_address_value_textview));
        assertFalse(visible(home, R.id.layout_stats));

        home.findViewById(R.id.layout_update_address_button).performClick();
        // The update button opens the profile page under the training server's URL.
        assertEquals("http://localhost:8790/training/Account/Profile", shadowOf(home).getNextStartedActivity().getDataString());

        // Confirming sends the address call; when it returns, the flag is cleared and the panels
        // swap back.
        home.findViewById(R.id.layout_address_correct_button).performClick();
        waitIdle(home);
        assertFalse(ConfigPref.isAddressUpdateRequired(home));
        assertFalse(visible(home, R.id.layout_update_address_root_layout));
        assertTrue(visible(home, R.id.layout_stats));
    }

    @Test
    public void refreshFetchesTheConfigurationAndTheWeekAgain() throws Exception {
        HomeActivity home = loginToHome(1);
        StatInfo before = home.statInfo;
        // Blanked so that the check below proves the refresh stored the account again.
        ConfigPref.setDealerAccount(home, "");

        home.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_refresh).performClick();
        waitIdle(home);
        assertEquals("100245", ConfigPref.getDealerAccount(home));
        assertNotSame(before, home.statInfo);
    }

    @Test
    public void aClosedSalesPeriodDisablesEveryInput() throws Exception {
        HomeActivity home = loginToHome(1);
        // Page 10 is a week whose sales period the server reports as closed.
        showWeek(home, 10);
        assertTrue(home.statInfo.isSalesPeriodClosed());
        assertTrue(visible(home, R.id.layout_expired_root_layout));
        for (int id : new int[] {R.id.activity_home_calls_edittext, R.id.activity_home_start_time_textview,
                R.id.activity_home_mileage_edittext, R.id.activity_home_save_button, R.id.ed_expenses, R.id.bt_saveexpense}) {
            assertFalse(home.findViewById(id).isEnabled());
        }

        // Moving to an open week enables the inputs again.
        showWeek(home, LAST_WEEK);
        assertFalse(visible(home, R.id.layout_expired_root_layout));
        assertTrue(home.findViewById(R.id.activity_home_save_button).isEnabled());
    }

    @Test
    public void anUnknownTokenBringsBackTheLoginAndThenTheHomeScreen() throws Exception {
        HomeActivity home = loginToHome(1);
        // The server does not know this token, so the week call fails its token check.
        ConfigPref.setAccessToken(home, "forgotten");
        showWeek(home, LAST_WEEK);

        // SwDealerService logs the user out and starts LoginActivity itself, marked with
        // is_session_expired.
        Intent intent = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue(intent.getBooleanExtra("is_session_expired", false));
        assertFalse(ConfigPref.isUserLogged(home));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        // The login screen first shows the session-expired message.
        assertEquals(login.getString(R.string.session_expire_error_msg), dialogMessage());
        enterLogin(login, "dealer", "dealer123");
        // After this login the screen just finishes and starts no new home screen.
        waitUntil(login::isFinishing);
        assertTrue(ConfigPref.isUserLogged(login));
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void productionAndTrainingLooksColourTheSelectedDay() throws Exception {
        HomeActivity home = loginToHome(2);
        // The address is confirmed first so that the stats panel and its calendar are shown.
        home.findViewById(R.id.layout_address_correct_button).performClick();
        waitIdle(home);
        showWeek(home, LAST_WEEK);
        // Training draws the selected day in 0xFFE8780C where production uses 0xFF1E6FB8, and the
        // activity runs with Theme_Training.
        assertEquals(0xFFE8780C, dayColor(home, LAST_WEEK, 0));
        assertEquals(R.style.Theme_Training, (int) shadowOf(home).callGetThemeResId());
    }
}
