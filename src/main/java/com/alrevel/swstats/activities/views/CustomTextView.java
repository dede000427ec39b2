/*
 * TextView that applies a Lato typeface from assets according to the integer customFont attribute
 * in the app's resource namespace. The code defaults to 2 when the attribute is missing or empty.
 * Both XML constructors parse that value before init runs. init maps 0 to Bol, 1 to Lig, 2 to Reg
 * and 3 to Bla, and leaves the typeface alone for any other code.
 */
package com.alrevel.swstats.activities.views;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.alrevel.swstats.common.util.Log;

public class CustomTextView extends TextView {
	private String	TAG		= CustomTextView.class.getName();
	/**
	 * Font code; 2 selects the regular face unless customFont gives another integer.
	 */
	private int		font	= 2;

	public CustomTextView(Context context) {
		super(context);
		init();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A non-numeric attribute, a null attrs or an asset error is caught and logged, leaving
		// the text with the platform typeface.
		try {
			if (checkForNull(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.alrevel.swstats", "customFont"))) {
				font = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.alrevel.swstats", "customFont"));
			}
			init();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The style-aware constructor reads and parses the attribute in the same way.
		try {
			if (checkForNull(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.alrevel.swstats", "customFont"))) {
				font = Integer.parseInt(attrs.getAttributeValue("http://schemas.android.com/apk/res/com.alrevel.swstats", "customFont"));
			}
			init();
		} catch (Exception e) {
			Log.d(TAG, e.getMessage());
		}
	}

	private void init() {

		switch (font) {
			case 0:
				setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bol.ttf"));
				break;
			case 1:
				setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Lig.ttf"));
				break;
			case 2:
				setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Reg.ttf"));
				break;
			case 3:
				setTypeface(Typeface.createFromAsset(getContext().getAssets(), "fonts/Lato-Bla.ttf"));
				break;
		}
	}

	/**
	 * True only for text that is non-null and non-empty.
	 */
	private boolean checkForNull(String text) {
		if (text != null && !text.equalsIgnoreCase("")) {
			return true;
		}
		return false;
	}
}
