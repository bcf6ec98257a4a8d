/*
 * Shows a long, centered toast with the message and a system close icon.
 */
package com.netease.ntunisdk;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

class QrcodeToastUtil {
	static void showErrorToast(Context context, String message) {
		Toast toast = Toast.makeText(context.getApplicationContext(), message,
				Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		LinearLayout toastView = (LinearLayout) toast.getView();
		ImageView imageProject = new ImageView(context.getApplicationContext());
		imageProject.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
		// Index 0 places the icon before the message text in the toast's own layout.
		toastView.addView(imageProject, 0);
		toast.show();
	}
}
