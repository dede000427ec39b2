package com.alrevel.swstats.bl.service;

import android.content.Context;
import android.content.Intent;

import com.alrevel.swstats.activities.BaseActivity;
import com.alrevel.swstats.activities.LoginActivity;
import com.alrevel.swstats.bl.bo.DealerInfo;
import com.alrevel.swstats.bl.bo.Expense;
import com.alrevel.swstats.bl.bo.LoginResponse;
import com.alrevel.swstats.bl.bo.Stat;
import com.alrevel.swstats.bl.bo.StatInfo;
import com.alrevel.swstats.common.util.ConfigPref;
import com.alrevel.swstats.common.util.SwDealerHttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

/**
 * The dealer server's calls. themeValue picks the server: 1 production, 2 training.
 */
public class SwDealerService {

	/**
	 * Where both servers live: the system property swstats.server.url, by default the stand-in
	 * dealer server (stubs/) on this machine. Each mode's server is a folder below it.
	 */
	public static final String	SERVER_URL	= System.getProperty("swstats.server.url", "http://localhost:8790/");

	/**
	 * The web site of the mode's server, ending in "/".
	 */
	public static String getServerUrl(int themeValue) {
		// Any value other than 2 selects production; 2 gives SERVER_URL + "training/". SERVER_URL
		// must end in "/" because the folder is appended directly.
		return SERVER_URL + (themeValue == 2 ? "training/" : "production/");
	}

	public static LoginResponse login(String username, String password, int themeValue, String userAgent,
		String versionName) throws Exception {
		ArrayList<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("username", username));
		params.add(new BasicNameValuePair("password", password));
		params.add(new BasicNameValuePair("versionName", versionName));
		ArrayList<BasicNameValuePair> headerParams = new ArrayList<BasicNameValuePair>();
		headerParams.add(new BasicNameValuePair("User-Agent", userAgent));
		// Username, password and version name go as form fields, and the user agent as a header.
		ArrayList<String> response = SwDealerHttpClientHelper.sendHttpPost(getServerUrl(themeValue) + "api/login",
			params, headerParams);
		// Element 1 of the reply holds the body. Element 2, when present, holds the access token
		// from the response header.
		LoginResponse loginResponse = JsonHandler.getLoginResponse(response.get(1));
		if (response.size() > 2) {
			loginResponse.setAccessToken(response.get(2));
		}
		return loginResponse;
	}

	public static DealerInfo retrieveConfiguration(String accessToken, int themeValue, String userAgent)
		throws Exception {
		ArrayList<String> response = SwDealerHttpClientHelper.sendHttpGetRequest(getServerUrl(themeValue)
			+ "api/configuration", accessToken, userAgent, null);
		return JsonHandler.parseConfigResponse(response.get(1));
	}

	/**
	 * The stats of the Monday to Saturday after sundayDate ("yyyy-MM-dd"). When the server no
	 * longer accepts the token, the user is logged out, LoginActivity is opened over the screen and
	 * null is returned.
	 */
	public static StatInfo retrieveStatsDetailList(Context context, String accessToken, int themeValue,
		String userAgent, String sundayDate) throws Exception {
		ArrayList<String> response = SwDealerHttpClientHelper.sendHttpGetRequest(getServerUrl(themeValue)
			+ "api/stats?sundayDate=" + sundayDate, accessToken, userAgent, null);
		if (!JsonHandler.isValidAccessToken(response.get(1))) {
			// The user is marked logged out and the flag is set before LoginActivity starts, so it
			// finds both when it opens. Callers must allow for the null result.
			ConfigPref.setUserLoggedIn(context, false);
			BaseActivity.isSessionChecking = true;
			Intent intent = new Intent(context, LoginActivity.class);
			intent.putExtra("is_session_expired", true);
			context.startActivity(intent);
			return null;
		}
		return JsonHandler.parseStatListResponse(response.get(1));
	}

	public static Stat submitStatsDetailList(String accessToken, int themeValue, String userAgent, Stat stat)
		throws Exception {
		ArrayList<String> response = SwDealerHttpClientHelper.sendHttpPost(getServerUrl(themeValue) + "api/stats",
			JsonHandler.getSubmitJson(stat), accessToken, userAgent);
		return JsonHandler.parseSubmitResponse(response.get(1));
	}

	public static void submitExpenseDetail(String accessToken, int themeValue, String userAgent,
		List<Expense> expenses) throws Exception {
		// The reply is not read, so a failure shows only if sendHttpPost throws.
		SwDealerHttpClientHelper.sendHttpPost(getServerUrl(themeValue) + "api/expenses",
			JsonHandler.submitExpenseJson(expenses), accessToken, userAgent);
	}

	/**
	 * Confirms the stored landlord address; returns the HTTP status.
	 */
	public static int addressIsCorrect(String accessToken, int themeValue, String userAgent) throws Exception {
		return SwDealerHttpClientHelper.sendHttpPut(getServerUrl(themeValue) + "api/address", accessToken, userAgent);
	}
}
