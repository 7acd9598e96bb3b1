/*
 * Holds one string constant, ACTION_MAIN, for use as an intent action name.
 */
package com.velrelix.grade.tea.config;

public class AppAction {

	public static final String ACTION_MAIN = "com.velrelix.student.ui.MainActivity";

}
