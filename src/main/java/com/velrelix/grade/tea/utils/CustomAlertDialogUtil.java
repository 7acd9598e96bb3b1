/*
 * Builds a dialog with no title that cannot be cancelled, holding a spinner and a message side by
 * side. The caller shows and dismisses it.
 */
package com.velrelix.grade.tea.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框
 */
public class CustomAlertDialogUtil {

	public static Dialog createLoadingDialog(Context context, String msg) {
		LinearLayout layout = new LinearLayout(context);
		// These padding values are raw pixels, not dp.
		layout.setPadding(40, 30, 40, 30);
		layout.addView(new ProgressBar(context));
		TextView text = new TextView(context);
		text.setText(msg);
		text.setPadding(20, 0, 0, 0);
		layout.addView(text);
		Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCancelable(false);
		dialog.setContentView(layout);
		return dialog;
	}
}
