/*
 * Login screen that validates the typed username and password, sends them with the selected mode
 * to SwDealerService on a background task, and on a 200 response stores the logged-in flag and
 * access token before running the config call. The two mode buttons switch a stored theme value
 * between production and demo, and changeTheme restyles the form from that value. The
 * is_session_expired extra decides whether a finished login only closes this screen or opens
 * HomeActivity, and it also disables the back key.
 */
package com.alrevel.swstats.activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.view.ActionMode;
import android.util.Log;
import android.view.Menu;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.alrevel.swstats.R;
import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.LoginResponse;
import com.alrevel.swstats.bl.service.SwDealerService;
import com.alrevel.swstats.common.util.ConfigPref;

public class LoginActivity extends BaseActivity implements View.OnFocusChangeListener {

	private EditText					userNameEditText;
	private EditText					passwordEditText;
	private Button						loginButton;
	private Button						prodModeButton, demoModeButton;
	private View						loginBckground;
	/**
	 * Created in LoginAsyncTask.onPreExecute and kept here so onPostExecute and onPause can both
	 * dismiss it.
	 */
	private ProgressDialog				dialog;
	private TextView					versionNameTextView;
	/**
	 * Read from the launching intent; when true, back presses do nothing and a successful login
	 * finishes without opening HomeActivity.
	 */
	private boolean						isSessionExpired	= false;
	private static final String	TAG					= "LoginActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		/*
		 * When session expired and user is on page where session check happen then it showing dialog.
		 */
		if (isSessionChecking) {
			// The flag is cleared before the dialog is shown, so a later onCreate does not show
			// the message again unless the flag is set anew.
			isSessionChecking = false;
			showDialog("", getString(R.string.session_expire_error_msg));
		}
		// A user who is already logged in is sent to HomeActivity; finish() only schedules the
		// close, so the layout setup below still runs.
		if (ConfigPref.isUserLogged(LoginActivity.this)) {
			finish();
			startActivity(HomeActivity.class);
		}

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login);
		View actionBar = getActionBarView();
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}

		// initView must come before changeTheme, which uses the buttons, fields and background
		// view that initView looks up.
		initView();
		extractDataFromBundle();
		changeTheme();
		showVersionName();
	}

	@SuppressLint("NewApi")
	private void initView() {

		loginBckground = findViewById(R.id.login_bckgrnd);
		prodModeButton = (Button) findViewById(R.id.login_prod_mode_btn);
		versionNameTextView = (TextView) findViewById(R.id.version_name_textview);

		prodModeButton.setOnClickListener(this);
		prodModeButton.setSelected(false);
		demoModeButton = (Button) findViewById(R.id.login_train_mode_btn);
		demoModeButton.setOnClickListener(this);
		demoModeButton.setSelected(false);

		// Any stored theme value other than 1 selects the demo button here, while changeTheme
		// styles only the values 1 and 2.
		if (ConfigPref.getThemeValue(LoginActivity.this) == 1)
			prodModeButton.setSelected(true);
		else
			demoModeButton.setSelected(true);

		loginButton = (Button) findViewById(R.id.login_btn);
		loginButton.setOnFocusChangeListener(this);
		loginButton.setOnClickListener(this);

		findViewById(R.id.login_forgot_textview).setOnClickListener(this);
		userNameEditText = (EditText) findViewById(R.id.login_username);
		userNameEditText.setOnFocusChangeListener(this);
		passwordEditText = (EditText) findViewById(R.id.login_password);
		passwordEditText.setOnFocusChangeListener(this);

	}

	private void extractDataFromBundle() {
		Bundle bundle = getIntent().getExtras();
		// Without extras the flag stays false, and a missing key also reads as false.
		if (bundle != null)
			isSessionExpired = bundle.getBoolean("is_session_expired", false);

	}

	/**
	 * Shows the username text in the enabled color and the password text in the disabled color;
	 * setFocusOnPasswordtext does the reverse.
	 */
	private void setFocusOnUserEdittext() {

		userNameEditText.setTextColor(getResources().getColor(R.color.text_color_enable));
		passwordEditText.setTextColor(getResources().getColor(R.color.text_color_disable));
	}

	private void setFocusOnPasswordtext() {
		userNameEditText.setTextColor(getResources().getColor(R.color.text_color_disable));
		passwordEditText.setTextColor(getResources().getColor(R.color.text_color_enable));

	}

	private void validateFields() {

		// Input counts as blank when checkForEmptyString returns false for the trimmed text, so
		// spaces alone fail. The username is checked first, so only one message appears at a time.
		if (!checkForEmptyString(userNameEditText.getText().toString().trim())) {
			showDialog(null, getString(R.string.username_blank_error_message));
		} else if (!checkForEmptyString(passwordEditText.getText().toString().trim())) {
			showDialog(null, getString(R.string.pwd_blank_error_message));
		} else {
			// Without a network no task is started; otherwise both values are trimmed again before
			// they go to the task.
			if (isNetworkAvailable())
				new LoginAsyncTask(userNameEditText.getText().toString().trim(), passwordEditText.getText().toString()
					.trim()).execute();
			else
				showDialog(null, getString(R.string.internet_error));
		}

	}

	private void changeTheme() {

		// 1 = production theme, 2 = demo (training) theme
		switch (ConfigPref.getThemeValue(LoginActivity.this)) {

			// In production mode the background is blue and the _prod selectors style the button,
			// the field backgrounds and the icons on the right side of each field.
			case 1:
				prodModeButton.setSelected(true);
				demoModeButton.setSelected(false);
				loginButton.setBackgroundResource(R.drawable.selector_rounded_corner_prod);
				loginBckground.setBackgroundResource(R.color.light_blue_color);
				userNameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_username_prod, 0);
				userNameEditText.setBackgroundResource(R.drawable.selector_edittext_login_prod);
				passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_password_prod, 0);
				passwordEditText.setBackgroundResource(R.drawable.selector_edittext_login_prod);
				break;
			// Demo mode styles the same views with the _demo selectors on an orange background;
			// for any other value the current styling stays as it is.
			case 2:
				prodModeButton.setSelected(false);
				demoModeButton.setSelected(true);
				loginButton.setBackgroundResource(R.drawable.selector_rounded_corner_demo);
				loginBckground.setBackgroundResource(R.color.light_orange_color);
				userNameEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_username_demo, 0);
				userNameEditText.setBackgroundResource(R.drawable.selector_edittext_login_demo);
				passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					R.drawable.selector_password_demo, 0);
				passwordEditText.setBackgroundResource(R.drawable.selector_edittext_login_demo);
				break;
		}
	}

	@Override
	public void onClick(View v) {

		// The keyboard is hidden on every click handled here, before the switch on the view id.
		hideSoftKeyboard();
		switch (v.getId()) {
			case R.id.login_btn:
				handleLogin();
				break;
			case R.id.login_forgot_textview:
				// The forgot-password page is the path appended to getAuthenticationUrl(), opened
				// through handleExternalLink.
				String url = getAuthenticationUrl() + "Account/ForgotPassword";
				Log.d(TAG, "login url = " + url);
				handleExternalLink(url);
				break;
			case R.id.login_prod_mode_btn:
				// A switch happens only from the other mode, so tapping the mode already selected
				// does nothing. The typed credentials are saved to preferences before the theme
				// value changes.
				if (ConfigPref.getThemeValue(LoginActivity.this) == 2) {
					saveData(userNameEditText.getText().toString(), passwordEditText.getText().toString().trim());
					ConfigPref.setThemeValue(LoginActivity.this, 1);
					changeTheme();
				}
				break;
			case R.id.login_train_mode_btn:
				if (ConfigPref.getThemeValue(LoginActivity.this) == 1) {
					saveData(userNameEditText.getText().toString(), passwordEditText.getText().toString().trim());
					ConfigPref.setThemeValue(LoginActivity.this, 2);
					changeTheme();
				}
				break;
		}
	}

	private void handleLogin() {
		loginButton.requestFocus();
		validateFields();
	}

	/**
	 * Runs a single login request: a progress dialog that cannot be cancelled, the service call
	 * off the UI thread, then a branch on the outcome back on the UI thread.
	 */
	private class LoginAsyncTask extends AsyncTask<Void, Void, LoginResponse> {

		String	username, password;

		public LoginAsyncTask(String username, String password) {
			this.username = username;
			this.password = password;
			// The theme is captured when the task is built, so switching mode while the request
			// runs does not change the mode that is sent.
			themeValue = ConfigPref.getThemeValue(LoginActivity.this);
		}

		private int			themeValue;
		/**
		 * Set in doInBackground and checked first in onPostExecute, so a caught exception wins
		 * over any response.
		 */
		Exception			exception			= null;
		private DealerInfo	dealerInfo;

		@Override
		protected void onPreExecute() {
			dialog = new ProgressDialog(LoginActivity.this);
			dialog.setCancelable(false);
			dialog.setMessage(getString(R.string.logingin));
			dialog.show();

		}

		@Override
		protected LoginResponse doInBackground(Void... voids) {

			LoginResponse loginResponse = null;
			try {
				loginResponse = SwDealerService.login(username, password, themeValue, getUserAgent(),
					getPackageInfo(LoginActivity.this).versionName);
				// Only status 200 sets the logged-in flag and stores the access token; a null
				// response or any other code leaves both untouched.
				if (loginResponse != null && loginResponse.getStatusCode() == 200) {
					ConfigPref.setUserLoggedIn(LoginActivity.this, true);
					ConfigPref.setAccessToken(LoginActivity.this, loginResponse.getAccessToken());
				}
			} catch (Exception e) {
				exception = e;
			}

			return loginResponse;
		}

		@Override
		protected void onPostExecute(LoginResponse loginResponse) {
			if (dialog != null) {
				dialog.dismiss();
			}
			if (exception != null) {
				resetEditTexts();
				handleException(exception);
			} else if (loginResponse != null && loginResponse.getStatusCode() == 200) {
				Log.d(TAG, "After Login Configcall ");
				// Success does not leave the screen here; the config call runs next, and
				// onPostExecuteForConfigCall handles navigation.
				new ConfigAsyncTask().execute();

			} else {
				// A null response or a non-200 code clears both fields and the saved username and
				// password before the error is shown.
				resetEditTexts();
				// Making the button focusable in touch mode lets the requestFocus below move focus
				// onto it.
				loginButton.setFocusableInTouchMode(true);
				// Moving the focus to the button is no new login request on the cleared fields.
				loginButton.setOnFocusChangeListener(null);
				loginButton.requestFocus();
				loginButton.setOnFocusChangeListener(LoginActivity.this);
				showDialog(null, getString(R.string.incorrect_credential_error_message));
			}

		}
	}

	@Override
	protected void onPostExecuteForConfigCall(DealerInfo dealerInfo) {
		super.onPostExecuteForConfigCall(dealerInfo);
		Log.d(TAG, " Login Activity onPostExecuteForConfigCalll ");
		// finish() runs on both paths: with an expired session the screen simply closes, otherwise
		// HomeActivity is started.
		finish();
		if (isSessionExpired) {
			finish();
		} else {
			startActivity(HomeActivity.class);
		}

	}

	/**
	 * Clears the saved username and password along with the fields, undoing what saveData stored.
	 */
	private void resetEditTexts() {
		userNameEditText.setText("");
		passwordEditText.setText("");
		ConfigPref.setPwd(LoginActivity.this, "");
		ConfigPref.setUserName(LoginActivity.this, "");
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	private void showVersionName() {
		PackageManager manager = getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getPackageName(), 0);
			// The label is the versionName with a leading V and a trailing space. If the package
			// lookup fails, the label keeps its layout text.
			String version = "V" + info.versionName + " ";

			versionNameTextView.setText(version);
		} catch (PackageManager.NameNotFoundException e) {
		}
	}

	/**
	 * Stores the current credentials in preferences; onClick calls it only when the mode buttons
	 * switch themes.
	 */
	private void saveData(String username, String password) {
		ConfigPref.setUserName(LoginActivity.this, username);
		ConfigPref.setPwd(LoginActivity.this, password);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The progress dialog shared with LoginAsyncTask is dismissed whenever the screen pauses,
		// even while a request is still running.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {

		switch (v.getId()) {
			// Focus reaching the login button starts a login just as a click does, which is why
			// onPostExecute detaches this listener before moving focus there.
			case R.id.login_btn:
				if (hasFocus) {
					hideSoftKeyboard();
					handleLogin();
				}
				break;
			case R.id.login_username:
				Log.d(TAG, "username edittext has focus = " + hasFocus);
				if (hasFocus) {
					setFocusOnUserEdittext();
				}
				break;
			case R.id.login_password:
				Log.d(TAG, "password edittext has focus = " + hasFocus);
				// This branch ignores hasFocus, so the password colors are applied both when the
				// field gains focus and when it loses it.
				setFocusOnPasswordtext();
				break;
		}
	}

	@Override
	public void onBackPressed() {
		// With an expired session the back key is ignored, so back cannot leave this screen.
		if (!isSessionExpired) {
			super.onBackPressed();
		}
	}

	/**
	 * Returns the ActionBar view.
	 */
	public View getActionBarView() {
		Window window = LoginActivity.this.getWindow();
		View v = window.getDecorView();
		// Below API 11 the container id is looked up in the app's own resources, and from API 11
		// on in the framework's android package. An id of 0, or a view missing from the decor
		// view, gives null.
		int resId = Build.VERSION.SDK_INT < 11 ? getResources().getIdentifier("action_bar_container", "id",
			getPackageName()) : Resources.getSystem().getIdentifier("action_bar_container", "id", "android");
		return resId != 0 ? v.findViewById(resId) : null;
	}

	//make sure the action bar is visible when the CAB is shown.
	@Override
	public void onSupportActionModeStarted(ActionMode mode) {
		super.onSupportActionModeStarted(mode);
		View actionBar = getActionBarView();
		if (actionBar != null) {
			actionBar.setVisibility(View.VISIBLE);
		}
	}

	//action bar should be invisible once we've finished.
	@Override
	public void onSupportActionModeFinished(ActionMode mode) {
		super.onSupportActionModeFinished(mode);
		View actionBar = getActionBarView();
		if (actionBar != null) {
			actionBar.setVisibility(View.GONE);
		}
	}

}
