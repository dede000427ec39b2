/*
 * Persists app settings and session values in one private SharedPreferences file named "swstats",
 * with one setter and getter pair per value. Each key comes from a string resource resolved
 * through the given Context, so a setter and its getter only meet when both use the same resource
 * id. Every setter writes with commit(), which blocks until the write is done. Every getter falls
 * back to a fixed default when the key is absent.
 */
package com.alrevel.swstats.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.alrevel.swstats.R;

public class ConfigPref {

	/**
	 * Every accessor goes through here, so all values share one file; MODE_PRIVATE limits it to
	 * this app's user id.
	 */
	public static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences("swstats", Context.MODE_PRIVATE);
	}
	
	public static void setThemeValue(Context context, int themeValue) {
		// commit() writes synchronously and returns a success flag that is ignored here, so a
		// failed write is not reported to the caller.
		getPrefs(context).edit().putInt(context.getString(R.string.theme_value), themeValue).commit();
	}

	public static int getThemeValue(Context context) {
		// Returns 1 when no theme value has been saved yet.
		return getPrefs(context).getInt(context.getString(R.string.theme_value), 1);
	}
	
	
	//username
	public static void setUserName(Context context, String username) {
		getPrefs(context).edit().putString(context.getString(R.string.username_key), username).commit();
	}

	public static String getUserName(Context context) {
		// Returns the empty string rather than null when nothing is stored, including after
		// setUserName(null), because putString with a null value removes the key.
		return getPrefs(context).getString(context.getString(R.string.username_key), "");
	}
	
	
	//password: never kept on the device, so setting it removes any stored value
	public static void setPwd(Context context, String password) {
		// The password argument is never read, so whatever is passed has no effect on what getPwd
		// returns afterwards.
		getPrefs(context).edit().remove(context.getString(R.string.pwd_key)).commit();
	}

	public static String getPwd(Context context) {
		// Returns "" whenever the key is absent, which is the state setPwd leaves behind.
		return getPrefs(context).getString(context.getString(R.string.pwd_key), "");
	}
	
	
	//is user logged
	public static void setUserLoggedIn(Context context, boolean isUserLogged) {
		getPrefs(context).edit().putBoolean(context.getString(R.string.is_user_logged), isUserLogged).commit();
	}

	public static boolean isUserLogged(Context context) {
		// Returns false until setUserLoggedIn(true) has been committed, so a fresh install reads
		// as logged out.
		return getPrefs(context).getBoolean(context.getString(R.string.is_user_logged), false);
	}
	
	
	//access token
	public static void setAccessToken(Context context, String accessToken) {
		getPrefs(context).edit().putString(context.getString(R.string.access_token_key), accessToken).commit();
	}

	public static String getAccessToken(Context context) {
		// The "" default matters downstream: the HTTP helpers skip the token header when
		// TextUtils.isEmpty reports an empty token, so an unset token means no token header is
		// sent.
		return getPrefs(context).getString(context.getString(R.string.access_token_key), "");
	}
	
	
	//google play version code
	public static void setGooglePlayVersionCode(Context context, int versionCode) {
		getPrefs(context).edit().putInt(context.getString(R.string.version_code), versionCode).commit();
	}

	public static int getGooglePlayVersionCode(Context context) {
		// Returns 0 when no version code has been saved.
		return getPrefs(context).getInt(context.getString(R.string.version_code),0);
	}
	
	
	// DealersFirstName
	public static void setDealerFirstName(Context context, String dealerFirstName) {
		getPrefs(context).edit().putString(context.getString(R.string.dealer_first_name_key), dealerFirstName).commit();
	}

	public static String getDealerFirstName(Context context) {
		return getPrefs(context).getString(context.getString(R.string.dealer_first_name_key), "");
	}
	
	
	// DealersLastName
	public static void setDealerLastName(Context context, String dealerLastName) {
		getPrefs(context).edit().putString(context.getString(R.string.dealer_last_name_key), dealerLastName).commit();
	}

	public static String getDealerLastName(Context context) {
		return getPrefs(context).getString(context.getString(R.string.dealer_last_name_key), "");
	}
	
	// DealerAccountNumber
	public static void setDealerAccount(Context context, String dealerAccount) {
		getPrefs(context).edit().putString(context.getString(R.string.account_number_key), dealerAccount).commit();
	}

	public static String getDealerAccount(Context context) {
		return getPrefs(context).getString(context.getString(R.string.account_number_key), "");
	}
	
	//Division Code
		public static void setDivisionCode(Context context, int divCode) {
			getPrefs(context).edit().putInt(context.getString(R.string.division_code_key), divCode).commit();
		}

		public static int getDivisionCode(Context context) {
			// Returns -1 rather than 0 when unset, so a stored division code of 0 can be told
			// apart from a missing one as long as no real code is -1.
			return getPrefs(context).getInt(context.getString(R.string.division_code_key), -1);
		}
		
	// IsAddressUpdateRequired
	public static void setAddressUpdateRequired(Context context, boolean isAddressUpdateReq) {
		getPrefs(context).edit().putBoolean(context.getString(R.string.is_address_update), isAddressUpdateReq).commit();
	}

	public static boolean isAddressUpdateRequired(Context context) {
		return getPrefs(context).getBoolean(context.getString(R.string.is_address_update), false);
	}
	
	// LastConfigCallTime
	public static void setLastConfigCallTime(Context context, long sinceOfLastConfig) {
		// Stores whatever long the caller passes; the unit and the time base are not checked here.
		getPrefs(context).edit().putLong(context.getString(R.string.config_call_last_time), sinceOfLastConfig).commit();
	}

	public static long getLastConfigCallTime(Context context) {
		// Returns -1 to mark that no config call time has been saved.
		return getPrefs(context).getLong(context.getString(R.string.config_call_last_time), -1);
	}
	
	// Dealers Street Address
	public static void setDealerStreetAddress(Context context, String dealerStreetAddress) {
		// The dealer address values are stored under the field_landlord_* resource keys. Renaming
		// one of those resources would leave values saved under the old key unreachable.
		getPrefs(context).edit().putString(context.getString(R.string.field_landlord_street_address), dealerStreetAddress).commit();
	}

	public static String getDealerStreetAddress(Context context) {
		return getPrefs(context).getString(context.getString(R.string.field_landlord_street_address), "");
	}
	
	// Dealers City
	public static void setDealerCity(Context context, String dealerCity) {
		getPrefs(context).edit().putString(context.getString(R.string.field_landlord_city), dealerCity).commit();
	}

	public static String getDealerCity(Context context) {
		return getPrefs(context).getString(context.getString(R.string.field_landlord_city), "");
	}
	
	// Dealers PostalCode
	public static void setDealerPostalCode(Context context, String dealerPostalCode) {
		getPrefs(context).edit().putString(context.getString(R.string.field_landlord_postal_code), dealerPostalCode).commit();
	}

	public static String getDealerPostalCode(Context context) {
		return getPrefs(context).getString(context.getString(R.string.field_landlord_postal_code), "");
	}
	
	// Dealers ProvinceCode
	public static void setDealerProvinceCode(Context context, String dealersProvinceCode) {
		getPrefs(context).edit().putString(context.getString(R.string.field_landlord_state_provincecode), dealersProvinceCode).commit();
	}

	public static String getDealerProvinceCode(Context context) {
		return getPrefs(context).getString(context.getString(R.string.field_landlord_state_provincecode), "");
	}
	
	// Dealers Province
	public static void setDealerProvince(Context context, String dealersProvince) {
		getPrefs(context).edit().putString(context.getString(R.string.field_landlord_state_province), dealersProvince).commit();
	}

	public static String getDealerProvince(Context context) {
		return getPrefs(context).getString(context.getString(R.string.field_landlord_state_province), "");
	}
	
	//Expence Categories
	public static void setExpenseCategories(Context context, String expenceCategories) {
		getPrefs(context).edit().putString(context.getString(R.string.expense_categories), expenceCategories).commit();
	}

	public static String getExpenseCategories(Context context) {
		// The categories are kept as a single opaque string; any structure inside it is up to the
		// code that builds and parses it.
		return getPrefs(context).getString(context.getString(R.string.expense_categories), "");
	}
	
	
}
