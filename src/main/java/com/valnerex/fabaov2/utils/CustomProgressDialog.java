/*
 * createDialog builds the themed dialog, sets its layout and centres its window. onStart then
 * starts the rotation animation each time the dialog is shown. Callers should build the dialog
 * through createDialog, because the public constructor sets no content.
 */
package com.valnerex.fabaov2.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.valnerex.fabaov2.R;

/**
 * The loading dialog: a turning image and a line of text, centred on the screen.
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context, R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The animation is started here, not in createDialog, so it runs again every time the
		// dialog is shown.
		ImageView image = (ImageView) findViewById(R.id.loadingImageView);
		image.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.progress_round));
	}
}
