package com.alrevel.swstats.common.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Pattern;

/**
 * Refuses an edit that gives more digits before or after the decimal point than allowed, or, when
 * a maximum is given, a value above it. A leading "$" is let through, as InputFilterMinMax does.
 */
public class DecimalDigitInputFilter implements InputFilter {

	private final Pattern pattern;
	private final double max;

	public DecimalDigitInputFilter(int digitsBefore, int digitsAfter) {
		this(digitsBefore, digitsAfter, Double.MAX_VALUE);
	}

	public DecimalDigitInputFilter(int digitsBefore, int digitsAfter, double max) {
		// With 4 and 2, "1234.56" and "12." match, while "12345" and "1.234" do not.
		this.pattern = Pattern.compile("\\d{0," + digitsBefore + "}(\\.\\d{0," + digitsAfter + "})?");
		this.max = max;
	}

	@Override
	public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
		String result = InputFilterMinMax.resultOf(source, start, end, dest, dstart, dend);
		if (!pattern.matcher(result).matches()) {
			return "";
		}
		// An empty field or a lone "." is let through without parsing, since
		// Double.parseDouble(".") throws. Returning null keeps the edit; returning "" drops it.
		if (result.isEmpty() || result.equals(".") || Double.parseDouble(result) <= max) {
			return null;
		}
		return "";
	}
}
