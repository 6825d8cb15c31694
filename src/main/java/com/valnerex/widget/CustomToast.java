/*
 * Builds a Toast around an inflated custom_toast view that holds the text. The caller still calls
 * show, and passes Toast's LENGTH_SHORT or LENGTH_LONG as the duration.
 */
package com.valnerex.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.valnerex.fabaov2.R;

/**
 * A Toast that shows its text in the custom_toast layout, beside the app's info icon.
 */
public class CustomToast {

	public static Toast makeText(Context context, String text, int duration) {
		// Inflated with no parent; the toast takes the view over through setView.
		View view = LayoutInflater.from(context).inflate(R.layout.custom_toast, null);
		((TextView) view.findViewById(R.id.message)).setText(text);
		Toast toast = new Toast(context);
		toast.setView(view);
		toast.setDuration(duration);
		return toast;
	}
}
