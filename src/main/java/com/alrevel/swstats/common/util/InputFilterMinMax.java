package com.alrevel.swstats.common.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit whose resulting number lies outside [min, max]. An empty result is let through,
 * and so is a leading "$", which the screen writes before money amounts.
 */
public class InputFilterMinMax implements InputFilter {

	private final double min;
	private final double max;

	public InputFilterMinMax(double min, double max) {
		this.min = min;
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = resultOf(source, start, end, dest, dstart, dend);
		// An empty result is let through so the field can be cleared.
		if (result.isEmpty()) {
			return null;
		}
		try {
			// Text that is not a number, such as a lone "-", throws here and the edit is refused.
			double value = Double.parseDouble(result);
			if (value >= min && value <= max) {
				return null;
			}
		} catch (NumberFormatException e) {
			Log.d("InputFilterMinMax", e.getMessage());
		}
		return "";
	}

	/**
	 * The text the field would hold after the edit, without a leading "$".
	 */
	static String resultOf(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		// Example: dest "$12" with the cursor at 3 and source "5" gives "$125", which is returned
		// as "125".
		String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
		return result.startsWith("$") ? result.substring(1) : result;
	}
}
