/*
 * Gives every screen its mode's theme, dialogs, action bar and network and keyboard helpers, plus
 * ConfigAsyncTask, which loads the dealer configuration. onCreate applies the theme stored in
 * ConfigPref before anything is inflated. That same theme value picks the server in
 * getAuthenticationUrl and in the configuration call. ConfigAsyncTask shows a progress dialog and
 * fetches on a background thread, writing each field into ConfigPref. Back on the main thread it
 * dismisses the dialog and either reports the failure or calls onPostExecuteForConfigCall and then
 * postExecute. Subclasses react through the empty hooks titleClicked, refreshButtonClicked,
 * onPostExecuteForConfigCall and postExecute.
 */
package com.alrevel.swstats.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.google.gson.Gson;
import com.alrevel.swstats.R;
import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.StateProvince;
import com.alrevel.swstats.bl.service.SwDealerService;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.common.util.DialogUtil;
import com.alrevel.swstats.common.util.Log;
import com.alrevel.swstats.common.util.ThemesUtil;

/**
 * Base of the app's screens: the mode's theme, dialogs, the action bar with its title and refresh
 * button, network checks and the dealer configuration call.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

	private static final String	TAG					= "BaseActivity";

	/**
	 * Set when the server no longer accepts the access token; LoginActivity then tells the user
	 * and clears it.
	 */
	public static boolean		isSessionChecking	= false;

	/**
	 * Null until initActionBar runs, which is why setHeaderTitle checks it.
	 */
	private TextView			headerTitleTextView;
	/**
	 * Created in ConfigAsyncTask.onPreExecute and dismissed in its onPostExecute; it is null
	 * before the first run.
	 */
	private ProgressDialog		configDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The theme must be set before super.onCreate so that views built during creation use it;
		// 1 is production and 2 is training, the same number getServerUrl uses.
		ThemesUtil.onActivityCreateSetTheme(this, ConfigPref.getThemeValue(this));
		super.onCreate(savedInstanceState);
	}

	/**
	 * Does nothing here; screens that register themselves as a click listener override it.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showDialog(String title, String message) {
		DialogUtil.getDialog(this, 0, title, message, R.string.ok, 0, 0, null, null, false);
	}

	public void showDialog(String title, String message, int buttonText, DialogInterface.OnClickListener listener) {
		DialogUtil.getDialog(this, 0, title, message, buttonText, 0, 0, listener, null, false);
	}

	public void startActivity(Class<?> activityClass) {
		startActivity(new Intent(this, activityClass));
	}

	/**
	 * True when the text has content.
	 */
	public boolean checkForEmptyString(String text) {
		// Both null and "" give false.
		return !TextUtils.isEmpty(text);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network makes getActiveNetworkInfo return null, which gives false, as does a
		// network that is present but not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public void hideSoftKeyboard() {
		View view = getCurrentFocus();
		// Without a focused view there is no window token to pass, so nothing is hidden.
		if (view != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	public PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup failure is only logged, and the caller gets null.
			Log.d(TAG, e.getMessage());
			return null;
		}
	}

	public String getUserAgent() {
		// For example, an app named App at version 2.0 on Android 9 gives "App/2.0 (Android 9)";
		// the configuration call below sends it as the user agent.
		return getString(R.string.app_name) + "/" + getPackageInfo(this).versionName + " (Android " + Build.VERSION.RELEASE + ")";
	}

	public void handleExternalLink(String url) {
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	/**
	 * The web site of the current mode's server, ending in "/".
	 */
	public String getAuthenticationUrl() {
		// Theme value 2 gives SERVER_URL + "training/", and any other value gives "production/".
		return SwDealerService.getServerUrl(ConfigPref.getThemeValue(this));
	}

	public void handleException(Exception exception) {
		String message = exception.getMessage();
		// A message that is null or empty falls back to the general error text; the dialog has no
		// title.
		showDialog(null, TextUtils.isEmpty(message) ? getString(R.string.general_error) : message);
	}

	public void resetHintColor(TextView textView) {
		textView.setSelected(false);
		// Clears the selected state and sets the hint to the disabled text colour.
		textView.setHintTextColor(getResources().getColor(R.color.text_color_disable));
	}

	/**
	 * Shows the title and the refresh button in the action bar.
	 */
	protected void initActionBar(String title) {
		ActionBar actionBar = getSupportActionBar();
		// The built-in title is hidden in favour of the custom layout, so that the title is a view
		// that can take taps.
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(R.layout.layout_action_bar);
		View view = actionBar.getCustomView();
		headerTitleTextView = (TextView) view.findViewById(R.id.action_bar_title);
		headerTitleTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// HomeActivityTest shows this bringing the pager back to the current week.
				titleClicked();
			}
		});
		view.findViewById(R.id.action_bar_refresh).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				refreshButtonClicked();
			}
		});
		// This works now because headerTitleTextView was just assigned.
		setHeaderTitle(title);
	}

	protected void setHeaderTitle(String title) {
		// Before initActionBar there is no title view, and the call is ignored.
		if (headerTitleTextView != null) {
			headerTitleTextView.setText(title);
		}
	}

	protected void titleClicked() {
	}

	protected void refreshButtonClicked() {
	}

	/**
	 * Called with the configuration once ConfigAsyncTask has stored it.
	 */
	protected void onPostExecuteForConfigCall(DealerInfo dealerInfo) {
	}

	/**
	 * Runs right after onPostExecuteForConfigCall, and only when the call succeeded.
	 */
	public void postExecute() {
	}

	/**
	 * Fetches the dealer configuration for the stored token and mode and keeps it in ConfigPref.
	 */
	protected class ConfigAsyncTask extends AsyncTask<Void, Void, DealerInfo> {

		/**
		 * Written on the background thread and read in onPostExecute; AsyncTask makes the write
		 * visible there.
		 */
		private Exception	exception;

		@Override
		protected void onPreExecute() {
			configDialog = new ProgressDialog(BaseActivity.this);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			configDialog.setCancelable(false);
			configDialog.setMessage(getString(R.string.fetching));
			configDialog.show();
		}

		@Override
		protected DealerInfo doInBackground(Void... params) {
			Context context = BaseActivity.this;
			try {
				// A failure at any step, including a null configuration, jumps to the catch and
				// leaves stored whichever fields were written before it.
				DealerInfo dealerInfo = SwDealerService.retrieveConfiguration(ConfigPref.getAccessToken(context),
					ConfigPref.getThemeValue(context), getUserAgent());
				ConfigPref.setDealerFirstName(context, dealerInfo.getDealerFirstName());
				ConfigPref.setDealerLastName(context, dealerInfo.getDealerLastName());
				ConfigPref.setDealerAccount(context, dealerInfo.getDealerAccountNumber());
				ConfigPref.setDivisionCode(context, dealerInfo.getDivisionCode());
				ConfigPref.setAddressUpdateRequired(context, dealerInfo.isFieldLandlordAddressUpdateRequired());
				ConfigPref.setDealerStreetAddress(context, dealerInfo.getFieldLandlordStreetAddress());
				ConfigPref.setDealerCity(context, dealerInfo.getFieldLandlordCity());
				ConfigPref.setDealerPostalCode(context, dealerInfo.getFieldLandlordPostalCode());
				ConfigPref.setDealerProvinceCode(context, dealerInfo.getFieldLandlordStateProvinceCode());
				ConfigPref.setDealerProvince(context, getProvinceName(dealerInfo));
				// The category list is stored as its Gson JSON text; a null list becomes the text
				// "null".
				ConfigPref.setExpenseCategories(context, new Gson().toJson(dealerInfo.getExpenseCategories()));
				// Stamped only after every field above has been stored.
				ConfigPref.setLastConfigCallTime(context, System.currentTimeMillis());
				return dealerInfo;
			} catch (Exception e) {
				// Kept for onPostExecute, which runs on the main thread where a dialog can be
				// shown.
				exception = e;
				Log.d(TAG, e.getMessage());
				return null;
			}
		}

		@Override
		protected void onPostExecute(DealerInfo dealerInfo) {
			// Dismissed whether the call failed or not.
			if (configDialog != null) {
				configDialog.dismiss();
			}
			if (exception != null) {
				handleException(exception);
			} else {
				onPostExecuteForConfigCall(dealerInfo);
				postExecute();
			}
		}

		private String getProvinceName(DealerInfo dealerInfo) {
			if (dealerInfo.getStateProvinces() != null) {
				for (StateProvince stateProvince : dealerInfo.getStateProvinces()) {
					// The codes are compared as text, so code 9 matches "9" but not "09"; the
					// first match wins.
					if (String.valueOf(stateProvince.getCode()).equals(dealerInfo.getFieldLandlordStateProvinceCode())) {
						return stateProvince.getName();
					}
				}
			}
			// A null province list or no matching code gives an empty name.
			return "";
		}
	}
}
