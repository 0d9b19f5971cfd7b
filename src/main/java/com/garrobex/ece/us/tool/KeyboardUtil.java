package com.garrobex.ece.us.tool;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Shows and hides the soft keyboard.
 */
public class KeyboardUtil {
	/**
	 * Holds only static helpers, so instances are never needed.
	 */
	private KeyboardUtil() {
	}

	/**
	 * Hides the keyboard of the view's window; a null view (no focus) is ignored.
	 */
	public static void hideKeyboard(View view) {
		if (view == null) {
			return;
		}
		// The manager is looked up from the view's own context, so any attached view works, not
		// just the focused one.
		InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// Flags 0 hides the keyboard however it was opened.
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * The field must take focus first, since the keyboard is shown for the focused view;
	 * SHOW_IMPLICIT marks the request as not coming directly from the user.
	 */
	public static void showKeyboard(EditText editText) {
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
		}
	}
}
