/*
 * Shows dialogs for the payment flow. A shared instance is created on first getInstance call. Both
 * show methods post their work to the main looper, so callers on any thread can use them. The
 * progress dialog is built once, with the activity and message of that call, and reused until
 * DismissProgressDialog clears it. DismissProgressDialog runs on the caller's thread without
 * posting.
 */
package com.taldatec.pay.google;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class HintDialog {
	private static HintDialog mInstance = null;
	private AlertDialog dialog_ = null;

	/**
	 * Looks a resource up by name in the activity's package and returns 0 when no such resource
	 * exists.
	 */
	private int getResourceId(Activity act, String name, String type) {
		return act.getResources().getIdentifier(name, type, act.getPackageName());
	}

	public static HintDialog getInstance() {
		if (mInstance == null) {
			mInstance = new HintDialog();
		}
		return mInstance;
	}

	public void ShowAlertDialog(final Activity activity, final String title, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// The button label comes from the string resource "GooglePlayPay_confirm"; if it
				// is absent, getString(0) throws Resources.NotFoundException. Appending "" turns a
				// null message into "null".
				new AlertDialog.Builder(activity).setTitle(title).setMessage(message + "")
						.setPositiveButton(
								activity.getResources().getString(
										getResourceId(activity, "GooglePlayPay_confirm", "string")),
								new OnClickListener() {

									@Override
									public void onClick(DialogInterface arg0, int arg1) {

									}
								}).create().show();
			}
		});
	}

	public void ShowProgressDialog(final Activity activity, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				// A later call passes a different activity or message, but the existing dialog
				// keeps the first ones.
				if (dialog_ == null) {
					LinearLayout linearLayout = new LinearLayout(activity);
					linearLayout.setOrientation(LinearLayout.HORIZONTAL);
					linearLayout.setGravity(Gravity.CENTER_VERTICAL);
					linearLayout.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
									ViewGroup.LayoutParams.WRAP_CONTENT));
					ProgressBar progressBar = new ProgressBar(activity);
					progressBar.setLayoutParams(
							new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, 
									ViewGroup.LayoutParams.WRAP_CONTENT));
					progressBar.setPadding(20, 20, 20, 20);
					linearLayout.addView(progressBar);
					if (message != null) {
						TextView textView = new TextView(activity);
						textView.setText(message);
						linearLayout.addView(textView);
					}

					dialog_ = new AlertDialog.Builder(activity).create();
					dialog_.setView(linearLayout);
					dialog_.setCancelable(true);
				}
				// show is called when the dialog is hidden, or when its window is active.
				if (!dialog_.isShowing() || dialog_.getWindow().isActive()) {
					dialog_.show();
				}
			}
		});
	}

	public void DismissProgressDialog() {
		if ( dialog_ != null) {
			dialog_.dismiss();
			// Clearing the reference makes the next ShowProgressDialog build a fresh dialog for
			// its activity.
			dialog_ = null;
		}
	}

}
