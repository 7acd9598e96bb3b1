/*
 * Keeps a process-wide stack of activities. getAppManager lazily creates the single instance and
 * the stack together, so it must be called before addActivity or finishActivity. finishActivity
 * removes the activity from the stack and then finishes it; null is ignored.
 */
package com.velrelix.grade.tea.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用中打开的 Activity 栈
 */
public class AppManager {

	private static Stack<Activity> activityStack;
	private static AppManager instance;

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
			activityStack = new Stack<Activity>();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			activity.finish();
		}
	}
}
