package com.alrevel.swstats.common.util;

import android.app.Activity;
import android.content.Intent;

import com.alrevel.swstats.R;

public class ThemesUtil {

	/**
	 * Applies the style that matches the given theme value to the activity
	 * (1 = production, 2 = training; any other value leaves the theme unchanged).
	 */
	public static void onActivityCreateSetTheme(Activity activity, int themeValue) {
		switch (themeValue) {
			case 1:
				activity.setTheme(R.style.Theme_Production);
				break;
			case 2:
				activity.setTheme(R.style.Theme_Training);
				break;
		}
	}

	/**
	 * Stores the theme preference, then recreates the activity with no transition so
	 * onActivityCreateSetTheme can apply the stored style on the new instance.
	 */
	public static void changeToTheme(Activity activity, int theme) {
		// set the theme preference. Then when the user returns to the app, the theme
		// will be used to set the theme for the activity
		ConfigPref.setThemeValue(activity, theme);
		activity.finish();
		activity.overridePendingTransition(0, 0);
		activity.startActivity(new Intent(activity, activity.getClass()));
		onActivityCreateSetTheme(activity, theme);
	}

}
