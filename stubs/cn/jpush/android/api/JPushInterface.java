package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

/**
 * STAND-IN for the JPush push service SDK (not to be had here): it records what the app asks of it
 * (init, alias) and pushes nothing.
 */
public class JPushInterface {

	private static boolean initialized;
	private static String alias;

	public static void setDebugMode(boolean debug) {
	}

	/**
	 * Only sets a flag here, whereas the real JPush init starts the push service.
	 */
	public static void init(Context context) {
		initialized = true;
	}

	public static void setAlias(Context context, String newAlias, Set<String> tags) {
		alias = newAlias;
	}

	public static boolean isInitialized() {
		return initialized;
	}

	public static String getAlias() {
		return alias;
	}
}
