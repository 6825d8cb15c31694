/*
 * Two-button dialog made by a builder. The setters only store text and listeners. create inflates
 * the layout, fills in the title, message and button labels, and wires each button to its listener
 * with BUTTON_POSITIVE or BUTTON_NEGATIVE. create reads only the values set so far, and showing
 * the dialog is left to the caller.
 */
package com.valnerex.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valnerex.fabaov2.R;

/**
 * A yes/no dialog in the cymevan_confirm_dialog layout. Each button calls its listener with the
 * dialog, and the listener decides whether to dismiss it.
 */
public class ConfirmDialog extends Dialog {

	public ConfirmDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveButtonText;
		private String negativeButtonText;
		private DialogInterface.OnClickListener positiveButtonClickListener;
		private DialogInterface.OnClickListener negativeButtonClickListener;

		public Builder(Context context) {
			this.context = context;
		}

		/**
		 * Each setter returns the builder, so the calls can be chained before create.
		 */
		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveButtonText = text;
			this.positiveButtonClickListener = listener;
			return this;
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeButtonText = text;
			this.negativeButtonClickListener = listener;
			return this;
		}

		public ConfirmDialog create() {
			// Final so that the button callbacks can hand this same dialog to the listeners.
			final ConfirmDialog dialog = new ConfirmDialog(context, R.style.CustomDialog);
			// Inflated with no parent; setContentView below places the layout in the dialog's
			// window.
			View layout = LayoutInflater.from(context).inflate(R.layout.cymevan_confirm_dialog, null);
			((TextView) layout.findViewById(R.id.tv_msg_title)).setText(title);
			((TextView) layout.findViewById(R.id.tv_msg_message)).setText(message);
			Button yes = (Button) layout.findViewById(R.id.msg_btn_yes);
			yes.setText(positiveButtonText);
			// Each click calls its listener directly, so both setPositiveButton and
			// setNegativeButton must be called before the dialog is used.
			yes.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
			});
			Button no = (Button) layout.findViewById(R.id.msg_btn_no);
			no.setText(negativeButtonText);
			no.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
			});
			dialog.setContentView(layout);
			return dialog;
		}
	}
}
