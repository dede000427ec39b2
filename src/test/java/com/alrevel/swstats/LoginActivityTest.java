/*
 * Drives LoginActivity and HomeActivity through Robolectric and checks what a user sees and what
 * ConfigPref holds afterwards. The tests use the account dealer with password dealer123, which
 * production mode must accept and training mode must reject. That difference shows that switching
 * modes changes which server answers. Dialog text, the next started activity and preference values
 * are read after each action, with waitIdle called after actions that reach the server and before
 * their dialogs are read. Failures covered are blank fields, a wrong password, a missing network
 * and a stored login that skips the form.
 */
package com.alrevel.swstats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.widget.TextView;

import com.alrevel.swstats.activities.HomeActivity;
import com.alrevel.swstats.activities.LoginActivity;
import com.alrevel.swstats.common.util.ConfigPref;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyTypeface;

public class LoginActivityTest extends AppTestBase {

    /**
     * Robolectric's application serves as the Context for ConfigPref calls made before any
     * activity exists.
     */
    private static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    @Test
    public void loginOpensHomeWithTheDealerConfigurationAndTheCurrentMonth() throws Exception {
        HomeActivity home = loginToHome(1);

        // The title must show the current month's full English name, a space and the year,
        // computed here from the same clock the activity reads.
        Calendar now = Calendar.getInstance();
        String month = new java.text.DateFormatSymbols(java.util.Locale.ENGLISH).getMonths()[now.get(Calendar.MONTH)];
        assertEquals(month + " " + now.get(Calendar.YEAR), text(home.getSupportActionBar().getCustomView(), R.id.action_bar_title));
        assertTrue(ConfigPref.isUserLogged(home));
        // Login must store the account, division code, province name and expense category
        // descriptions from the configuration answer, plus a non-zero time for the last
        // configuration call.
        assertEquals("100245", ConfigPref.getDealerAccount(home));
        assertEquals(10, ConfigPref.getDivisionCode(home));
        assertEquals("Illinois", ConfigPref.getDealerProvince(home));
        assertTrue(ConfigPref.getExpenseCategories(home).contains("Meals/Lodging"));
        assertTrue(ConfigPref.getLastConfigCallTime(home) > 0);
        // Calendar numbers Sunday 1 and Monday 2, so Monday maps to 0, Wednesday to 4 - 2 = 2 and
        // Saturday to 5. Sunday maps to -1, which skips the color check.
        int today = now.get(Calendar.DAY_OF_WEEK) - Calendar.MONDAY;
        if (today >= 0) {
            assertEquals(0xFF1E6FB8, dayColor(home, 15, today));
        }
    }

    @Test
    public void blankFieldsAndWrongPasswordShowTheirDialogs() throws Exception {
        LoginActivity login = startLogin();
        // An empty username is reported before the password is looked at; below, a password of one
        // space also counts as blank.
        enterLogin(login, "", "x");
        assertEquals(login.getString(R.string.username_blank_error_message), dialogMessage());
        enterLogin(login, "dealer", " ");
        assertEquals(login.getString(R.string.pwd_blank_error_message), dialogMessage());

        // The dialogs shown so far are counted, so the wrong-password attempt can be proved to add
        // exactly two.
        int shown = ShadowDialog.getShownDialogs().size();
        enterLogin(login, "dealer", "wrong");
        waitIdle(login);
        assertEquals(login.getString(R.string.incorrect_credential_error_message), dialogMessage());
        // the progress dialog and this one message, with no blank-field check on top
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // After a failed login both fields are cleared and no login is recorded.
        assertEquals("", text(login, R.id.login_username));
        assertEquals("", text(login, R.id.login_password));
        assertFalse(ConfigPref.isUserLogged(login));
    }

    @Test
    public void modeButtonsSwitchTheLookAndTheServer() throws Exception {
        LoginActivity login = startLogin();
        // The password is typed before switching modes, to check that the switch does not write it
        // into preferences.
        type(login, R.id.login_password, "dealer123");
        login.findViewById(R.id.login_train_mode_btn).performClick();
        // Training mode stores theme value 2, selects its button and repaints the background.
        assertEquals(2, ConfigPref.getThemeValue(login));
        assertFalse(ConfigPref.getPrefs(login).getAll().containsValue("dealer123"));
        assertTrue(login.findViewById(R.id.login_train_mode_btn).isSelected());
        assertEquals(0xFFFDEEDC, ((ColorDrawable) login.findViewById(R.id.login_bckgrnd).getBackground()).getColor());

        // the production user is unknown to the training server
        enterLogin(login, "dealer", "dealer123");
        waitIdle(login);
        assertEquals(login.getString(R.string.incorrect_credential_error_message), dialogMessage());

        // Back in production the theme value is 1, and the same credentials now start HomeActivity
        // instead of showing the credential error.
        login.findViewById(R.id.login_prod_mode_btn).performClick();
        assertEquals(1, ConfigPref.getThemeValue(login));
        assertEquals(0xFFE3F0FB, ((ColorDrawable) login.findViewById(R.id.login_bckgrnd).getBackground()).getColor());
        enterLogin(login, "dealer", "dealer123");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void forgotPasswordOpensTheModesWebSite() throws Exception {
        LoginActivity login = startLogin();
        login.findViewById(R.id.login_forgot_textview).performClick();
        // The link opens as an ACTION_VIEW intent. Its URL path starts with the current mode's
        // name: production first, then training after that mode's button is clicked.
        Intent intent = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://localhost:8790/production/Account/ForgotPassword", intent.getDataString());

        login.findViewById(R.id.login_train_mode_btn).performClick();
        login.findViewById(R.id.login_forgot_textview).performClick();
        assertEquals("http://localhost:8790/training/Account/ForgotPassword", shadowOf(login).getNextStartedActivity().getDataString());
    }

    @Test
    public void showsTheVersionAndTheCustomFonts() {
        LoginActivity login = startLogin();
        // The version text carries a trailing space after the version name.
        assertEquals("V1.0 ", text(login, R.id.version_name_textview));
        assertEquals("fonts/Lato-Bol.ttf", font(login, R.id.login_btn));
        assertEquals("fonts/Lato-Lig.ttf", font(login, R.id.login_forgot_textview));
        assertEquals("fonts/Lato-Reg.ttf", font(login, R.id.login_username));
    }

    /**
     * Reads the family name recorded by Robolectric's legacy Typeface shadow, which the assertions
     * above expect to be the font's asset path. The cast only works when that shadow is the one in
     * use.
     */
    private static String font(LoginActivity login, int viewId) {
        ShadowLegacyTypeface typeface = (ShadowLegacyTypeface) org.robolectric.shadow.api.Shadow.extract(((TextView) login.findViewById(viewId)).getTypeface());
        return typeface.getFontDescription().getFamilyName();
    }

    @Test
    public void aLoggedInUserGoesStraightToHome() {
        // The logged-in flag is set before the activity is created, and create() alone must finish
        // LoginActivity and start HomeActivity.
        ConfigPref.setUserLoggedIn(context(), true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).create().get();
        assertTrue(login.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkEachActionShowsTheInternetError() throws Exception {
        HomeActivity home = loginToHome(1);
        ConnectivityManager manager = (ConnectivityManager) context().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes ConnectivityManager report no connection, so each action
        // below must stop at the network check.
        shadowOf(manager).setActiveNetworkInfo(null);
        String error = home.getString(R.string.internet_error);

        // Refresh, moving to another week and logging in each show the same internet error. No
        // waitIdle is called, so the dialog must already be showing when the click returns.
        home.getSupportActionBar().getCustomView().findViewById(R.id.action_bar_refresh).performClick();
        assertEquals(error, dialogMessage());
        showWeek(home, 14);
        assertEquals(error, dialogMessage());

        LoginActivity login = startLogin();
        enterLogin(login, "dealer", "dealer123");
        assertEquals(error, dialogMessage());
    }
}
