package com.alrevel.swstats;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.alrevel.swstats.activities.HomeActivity;
import com.alrevel.swstats.activities.LoginActivity;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.DealerServer;

/**
 * Runs each test against a fresh stand-in dealer server, on a phone in touch mode.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected DealerServer server;

    @Before
    public void startServer() throws Exception {
        // Port 8790 must match the default of SwDealerService.SERVER_URL. Each test gets a fresh
        // server, so no state carries over.
        server = new DealerServer(8790);
        server.start();
        InstrumentationRegistry.getInstrumentation().setInTouchMode(true);
    }

    @After
    public void stopServer() {
        // The server is stopped after every test so the next test can bind the same port.
        server.stop();
    }

    /** Idles the main looper until the condition holds, while AsyncTasks run on their own threads. */
    protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The wait fails after 15 s. Idling the main looper lets onPostExecute and other posted
        // work run, while the 5 ms sleep leaves time to the background threads.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper();
            Thread.sleep(5);
        }
    }

    protected static LoginActivity startLogin() {
        return Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    /** Types the credentials and taps the login button. */
    protected static void enterLogin(LoginActivity login, String username, String password) {
        ((TextView) login.findViewById(R.id.login_username)).setText(username);
        ((TextView) login.findViewById(R.id.login_password)).setText(password);
        login.findViewById(R.id.login_btn).performClick();
    }

    /** Waits for the next activity that the given one starts. */
    protected static Intent nextStarted(Activity activity) throws InterruptedException {
        // A one-element array is used because the lambda can only capture an effectively final
        // local.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /** Logs in through the login screen in the given mode and opens the home screen it starts, with its week loaded. */
    protected static HomeActivity loginToHome(int mode) throws InterruptedException {
        LoginActivity login = startLogin();
        // Mode 1 uses the production button and the dealer account; any other mode uses the
        // training button and the trainee account.
        login.findViewById(mode == 1 ? R.id.login_prod_mode_btn : R.id.login_train_mode_btn).performClick();
        enterLogin(login, mode == 1 ? "dealer" : "trainee", mode == 1 ? "dealer123" : "train123");
        // The home screen is built from the intent the login started, as the app would open it.
        Intent intent = nextStarted(login);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        waitIdle(home);
        return home;
    }

    /** Waits until the screen shows no progress dialog. */
    protected static void waitIdle(Activity activity) throws InterruptedException {
        waitUntil(() -> {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Any dialog other than a showing progress dialog ends the wait, an error dialog
            // included.
            return dialog == null || !dialog.isShowing() || !(dialog instanceof android.app.ProgressDialog);
        });
    }

    /** The day cell at index (0 Monday to 5 Saturday) of the pager's page, as it is drawn now. */
    protected static View dayView(HomeActivity home, int page, int index) {
        // Pending layout work runs first so the cell is the one drawn now.
        ShadowLooper.idleMainLooper();
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives each
        // page's fragment.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.calendar_pager + ":" + page);
        ViewGroup row = (ViewGroup) fragment.getView().findViewById(R.id.root_layout);
        return row.getChildAt(index);
    }

    /** The background colour of a day cell, which tells whether it is selected and in which mode. */
    protected static int dayColor(HomeActivity home, int page, int index) {
        return ((ColorDrawable) dayView(home, page, index).findViewById(R.id.layoutBackground).getBackground()).getColor();
    }

    /** Taps a day cell and waits for what it starts. */
    protected static void tapDay(HomeActivity home, int page, int index) throws InterruptedException {
        dayView(home, page, index).findViewById(R.id.layoutBackground).performClick();
        waitIdle(home);
    }

    /** Shows the pager's page and waits for its week. */
    protected static void showWeek(HomeActivity home, int page) throws InterruptedException {
        ((ViewPager) home.findViewById(R.id.calendar_pager)).setCurrentItem(page, false);
        waitIdle(home);
    }

    /** Taps a time field and picks the time in the picker that opens. */
    protected static void pickTime(HomeActivity home, int viewId, int hour, int minute) {
        home.findViewById(viewId).performClick();
        ShadowLooper.idleMainLooper();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        // The positive button confirms the picked time. Idling afterwards lets its listener's work
        // reach the field.
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    protected static String text(Activity activity, int viewId) {
        return text(activity.getWindow().getDecorView(), viewId);
    }

    protected static String text(View parent, int viewId) {
        return ((TextView) parent.findViewById(viewId)).getText().toString();
    }

    protected static void type(Activity activity, int viewId, String text) {
        ((TextView) activity.findViewById(viewId)).setText(text);
    }

    /** The message of the latest dialog. */
    protected static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // android.R.id.message is the message view of a platform alert dialog.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
