/*
 * Builds AlertDialogs, shows them at once, and then restyles the views inside the shown dialog.
 * Both builders pick the Holo Light panel theme on Honeycomb and later. Each optional builder call
 * sits in its own try, so one bad argument does not stop the rest. Both call show() before looking
 * up the title, divider and message views, because those views only exist once the dialog is
 * shown. getDialog has an overload that first turns resource ids into strings. getProgressDialog
 * instead places a caller view in the dialog and logs the builder errors it skips.
 */
package com.alrevel.swstats.common.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

public class DialogUtil {
	private static String TAG = "DIALOGUTIL";

	/**
	 * This overload resolves the title and message ids. An id that fails to resolve leaves its
	 * string null instead of throwing, and the dialog is always built non-cancelable.
	 */
	public static Dialog getDialog(Context context, int icon, int title, int message, 
			int positive, int negative, int neutral, DialogInterface.OnClickListener dialogListener,
			String[] items) {
		String titleString = null;
		try {
			titleString = context.getResources().getString(title);
		} catch(Exception ex) {}

		String messageString = null;
		try {
			messageString = context.getResources().getString(message);
		} catch(Exception ex) {}

		return getDialog(context, icon, titleString, messageString, positive, 
				negative, neutral, dialogListener, items, false);
	}

	/**
	 * Returns a dialog that is already showing, so callers do not call show() again. Passing items
	 * turns the body into a tappable list, and list taps and all three buttons report to the same
	 * dialogListener.
	 */
	@SuppressLint("NewApi") 
	public static Dialog getDialog(Context context, int icon, String title, 
			String message, int positive, int negative, int neutral, 
			DialogInterface.OnClickListener dialogListener, String[] items, boolean isCancelable) {

		AlertDialog.Builder builder;
		boolean dialogThemeIsHolo = false;
		//From HONEYCOMB on always use holo light theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// dialogThemeIsHolo records this choice so that the title restyling further down runs
			// only under the Holo theme.
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Panel);
			dialogThemeIsHolo = true;
		} else {
			builder = new AlertDialog.Builder(context);
		}


		// Each builder call has its own try, so a failure in one part still leaves the other parts
		// applied.
		try { builder.setIcon(icon); } catch(Exception ex) {}
		try { builder.setTitle(title); } catch(Exception ex) {}
		//Selecting the passed items will override the setting of a passed message
		try { 
			if (items != null) {
				builder.setItems(items, dialogListener);
			} else {
				builder.setMessage(message); 
			}
		} catch(Exception ex) {}
		try { builder.setPositiveButton(positive, dialogListener); } catch(Exception ex) {}
		try { builder.setNegativeButton(negative, dialogListener); } catch(Exception ex) {}
		try { builder.setNeutralButton(neutral, dialogListener); } catch(Exception ex) {}
		builder.setCancelable(isCancelable);

		// show() creates the window and inflates its views, so the findViewById lookups below only
		// work after this line.
		Dialog dialog = builder.show();

		float origionalMessageTextSize = 0;
		//Set our message to be centered (if there is one)
		if (items == null) {
			TextView tv = (TextView)dialog.findViewById(android.R.id.message);
			if (tv != null) {
				tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				origionalMessageTextSize = tv.getTextSize();
			}
		} else {
			//The items are a list, so just collect the text size for use later.
			int list_id = context.getResources().getIdentifier("select_dialog_listview", "id", "android");
			ListView view = (ListView)dialog.findViewById(list_id);
			// Asks the adapter for a fresh row-0 view only to read its text size, which the title
			// takes on further down.
			TextView tv = (TextView)view.getAdapter().getView(0,null,view);
			origionalMessageTextSize = tv.getTextSize();
		}
		
		int title_id = context.getResources().getIdentifier("alertTitle", "id", "android");
		int divider_id = context.getResources().getIdentifier("titleDivider", "id", "android");
		View divider = dialog.findViewById(divider_id);
		// The divider background is read as a ColorDrawable to borrow its color. A missing divider
		// leaves defaultDarkColor at 0, and the title step then keeps its own color.
		ColorDrawable colorDrawabe = divider != null ? (ColorDrawable)divider.getBackground() : null;
		int defaultDarkColor = 0;
		if (colorDrawabe != null) {
			defaultDarkColor = colorDrawabe.getColor();
		}
		TextView title_tv = (TextView)dialog.findViewById(title_id);
		if (title_tv != null) {
			//Always have title text left aligned
			title_tv.setGravity(Gravity.LEFT);
			if (dialogThemeIsHolo) {
				//Remove any title shadow.
				title_tv.setShadowLayer(0, 0, 0, 0);
				//Use the title divider's color for the title text.
				if (defaultDarkColor != 0) {
					title_tv.setTextColor(defaultDarkColor);
				}
				//Set text size based on old message size
				title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, origionalMessageTextSize);
			}
		}
		return dialog;
	}
	
	/**
	 * Follows getDialog's message path without items and adds an optional caller view. Builder
	 * failures are logged through Log.d instead of silently dropped, and after show() the message
	 * and title views are restyled as in getDialog.
	 */
	@SuppressLint("NewApi")
	public static Dialog getProgressDialog(Context context, int icon, String title, 
			String message, int positive, int negative, int neutral, 
			DialogInterface.OnClickListener dialogListener, View view, boolean isCancelable) {

		AlertDialog.Builder builder;
		boolean dialogThemeIsHolo = false;
		//From HONEYCOMB on always use holo light theme.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			builder = new AlertDialog.Builder(context, android.R.style.Theme_Holo_Light_Panel);
			dialogThemeIsHolo = true;
		} else {
			builder = new AlertDialog.Builder(context);
		}


		try { builder.setIcon(icon); } catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		try { builder.setTitle(title); } catch(Exception ex) { Log.d(TAG, ex.getMessage()); }
		
		try { 
			builder.setMessage(message); 
		} catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		
		try { builder.setPositiveButton(positive, dialogListener); } catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		try { builder.setNegativeButton(negative, dialogListener); } catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		try { builder.setNeutralButton(neutral, dialogListener); } catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		
		try {
			if (view != null) {
				// The caller view is wrapped in a vertical LinearLayout so its margins can be
				// applied through the layout params.
				LinearLayout layout = new LinearLayout(context);
				layout.setOrientation(LinearLayout.VERTICAL);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// setMargins takes pixels, so this 20 px inset covers a different physical size on
				// screens of different density.
				params.setMargins(20, 20, 20, 20);
				layout.addView(view, params);
				builder.setView(layout);
			}
		} catch(Exception ex) { Log.d(TAG, ex.getMessage());}
		
		builder.setCancelable(isCancelable);

		Dialog dialog = builder.show();

		float origionalMessageTextSize = 0;
		
		//Set our message to be centered
		TextView tv = (TextView)dialog.findViewById(android.R.id.message);
		
		tv.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
		origionalMessageTextSize = tv.getTextSize();

		// Title restyling matches getDialog: the title is left-aligned, and only under Holo is its
		// shadow removed and the divider color and message text size applied.
		int title_id = context.getResources().getIdentifier("alertTitle", "id", "android");
		int divider_id = context.getResources().getIdentifier("titleDivider", "id", "android");
		View divider = dialog.findViewById(divider_id);
		ColorDrawable colorDrawabe = divider != null ? (ColorDrawable)divider.getBackground() : null;
		int defaultDarkColor = 0;
		if (colorDrawabe != null) {
			defaultDarkColor = colorDrawabe.getColor();
		}
		TextView title_tv = (TextView)dialog.findViewById(title_id);
		if (title_tv != null) {
			//Always have title text left aligned
			title_tv.setGravity(Gravity.LEFT);
			if (dialogThemeIsHolo) {
				//Remove any title shadow.
				title_tv.setShadowLayer(0, 0, 0, 0);
				//Use the title divider's color for the title text.
				if (defaultDarkColor != 0) {
					title_tv.setTextColor(defaultDarkColor);
				}
				//Set text size based on old message size
				title_tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, origionalMessageTextSize);
			}
		}
		return dialog;
	
	}
}
