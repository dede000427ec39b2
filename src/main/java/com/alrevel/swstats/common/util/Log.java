/*
 * Wraps android.util.Log behind one flag. With isReleasedVersion set to true as here, every call
 * does nothing and nothing is printed.
 */
package com.alrevel.swstats.common.util;

public final class Log {
	
	private static boolean isReleasedVersion = true;
	
	public static void d(String TAG,String string) {
		if (!isReleasedVersion)
			android.util.Log.d(TAG, "" + string);
	}

	public static void i(String TAG, String string) {
		if (!isReleasedVersion)
			android.util.Log.i(TAG, "" + string);
	}

	public static void e(String TAG, String string) {
		if (!isReleasedVersion)
			android.util.Log.e(TAG, "" + string);
	}

	public static void stacktrace(Exception exception) {
		if (!isReleasedVersion)
			exception.printStackTrace();
	}

}
