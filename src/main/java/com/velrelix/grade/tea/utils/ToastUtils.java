/*
 * Shows short toasts using DzqcStu.getInstance() as the context, so callers need neither a view
 * nor an activity.
 */
package com.velrelix.grade.tea.utils;

import android.widget.Toast;

import com.velrelix.grade.tea.config.DzqcStu;

public class ToastUtils {

	public static void showToast(String msg) {
		Toast.makeText(DzqcStu.getInstance(), msg, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(int resId) {
		Toast.makeText(DzqcStu.getInstance(), resId, Toast.LENGTH_SHORT).show();
	}
}
