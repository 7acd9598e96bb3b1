/*
 * Recursively sets the enabled state on a view and on every descendant, depth first, since
 * setEnabled on a ViewGroup alone does not reach its children.
 */
package com.velrelix.grade.tea.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewUtils {

	/** 设置控件及其所有子控件是否可用 */
	public static void setEnabledWithChild(View view, boolean enabled) {
		view.setEnabled(enabled);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				setEnabledWithChild(group.getChildAt(i), enabled);
			}
		}
	}
}
