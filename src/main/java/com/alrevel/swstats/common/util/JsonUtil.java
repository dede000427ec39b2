/*
 * Reads typed fields from org.json objects and falls back to default values, so callers can read
 * optional fields without checking each one first. The string and numeric getters return null or
 * -1 when the key is absent, holds JSON null, or holds text that trims to "null" in any case;
 * getBoolean checks only that the key is present. Type mismatches are rethrown, except that
 * getJSONObject logs them and returns null, and the array helpers wrap any failure in
 * ParsingException.
 */
package com.alrevel.swstats.common.util;

import com.alrevel.swstats.common.exception.ParsingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
	private static String TAG = "JSONUTIL";

	public static String getString(JSONObject jo, String name)
			throws JSONException {
		String s = null;
		// Example: {"a":" Null "} gives null after trimming and a case-insensitive compare, while
		// {"a":"x"} gives "x".
		if (jo.has(name) && jo.get(name) != null
				&& !jo.get(name).toString().trim().equalsIgnoreCase("null")) {
			try {
				s = jo.getString(name);
			} catch (JSONException e) {
				throw e;
			}
		}
		return s;
	}

	public static int getInt(JSONObject jo, String name) throws JSONException {
		// -1 is also a valid stored number, so a returned -1 does not prove that the key was
		// missing.
		int i = -1;
		if (jo != null
				&& jo.has(name)
				&& jo.get(name) != null
				&& !jo.get(name).toString().trim().equalsIgnoreCase("null")) {
			try {
				i = jo.getInt(name);
			} catch (JSONException e) {
				throw e;
			}
		}
		return i;
	}

	public static boolean getBoolean(JSONObject jo, String name)
			throws JSONException {
		boolean b = false;
		if (jo.has(name)) {
			try {
				// A missing key gives false, while a present value that cannot be read as a
				// boolean throws.
				b = jo.getBoolean(name);
			} catch (JSONException e) {
				throw e;
			}
		}
		return b;
	}

	public static JSONObject getJSONObject(JSONObject jo, String name)
			throws JSONException {
		JSONObject jsonObject = null;
		if (jo.has(name)) {
			try {
				// A value that is not an object is logged and yields null, the same result as a
				// missing key.
				jsonObject = jo.getJSONObject(name);
			} catch (JSONException e) {
				Log.d(TAG, e.getMessage());
			}
		}
		return jsonObject;
	}

	public static JSONArray getJSONArray(JSONObject jo, String name) throws ParsingException {
		JSONArray jsonArray = new JSONArray();
		if (jo != null) {
			try {
				// A null object, a missing key, an empty-string value or an empty array all return
				// the fresh empty array, never null. A value that is not an array throws here and
				// becomes a ParsingException.
				if (jo.has(name) && jo.get(name) != null
						&& !jo.get(name).equals("") && jo.getJSONArray(name).length() > 0) {
					jsonArray = jo.getJSONArray(name);
				}
			} catch (Exception e) {
				throw new ParsingException();
			}
		}
		return jsonArray;
	}

	public static String[] getStringArray(JSONArray jsonArray) throws ParsingException {
		String[] stringArray = null;
		try {
			if (jsonArray != null) {
				// A null array gives null rather than an empty String[].
				stringArray = new String[jsonArray.length()];
				for (int i = 0; i < jsonArray.length(); i++) {
					stringArray[i] = jsonArray.getString(i);
				}
			}
		} catch (Exception e) {
			throw new ParsingException();
		}
		return stringArray;
	}

	public static long getLong(JSONObject jo, String name) throws JSONException {
		long l = -1;
		if (jo != null
				&& jo.has(name)
				&& jo.get(name) != null
				&& !jo.get(name).toString().trim().equalsIgnoreCase("null")) {
			try {
				l = jo.getLong(name);
			} catch (JSONException e) {
				throw e;
			}
		}
		return l;

	}
	
	public static double getDouble(JSONObject jo, String name)
			throws JSONException {
		double d = -1;
		if (jo != null
				&& jo.has(name)
				&& jo.get(name) != null
				&& !jo.get(name).toString().trim().equalsIgnoreCase("null")) {
			try {
				d = jo.getDouble(name);
			} catch (JSONException e) {
				throw e;
			}
		}
		return d;
	}

}
