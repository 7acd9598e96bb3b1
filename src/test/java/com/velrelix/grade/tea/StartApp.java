/*
 * Runs the local school server on port 8080 while the package's launcher screen is built under
 * Robolectric, then prints the visible texts of its view tree. The server is stopped in finally,
 * so a failed launch does not leave the port bound for the next run.
 */
package com.velrelix.grade.tea;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velrelix.grade.tea.config.DzqcStu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import erp.ErpServer;

/**
 * The start (README): the school server stand-in on 127.0.0.1:8080, where the schools point, and
 * the manifest's launcher screen under Robolectric, the app's host; prints the texts it shows.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		ErpServer server = ErpServer.start(8080);
		try {
			Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(DzqcStu.getInstance().getPackageName());
			// Takes the first launcher match; if the manifest declares none, get(0) on the empty
			// list throws.
			ResolveInfo launcher = DzqcStu.getInstance().getPackageManager().queryIntentActivities(main, 0).get(0);
			@SuppressWarnings("unchecked")
			Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(launcher.activityInfo.name);
			Activity activity = Robolectric.buildActivity(screen, main).setup().get();
			System.out.println("== " + screen.getSimpleName());
			print(activity.getWindow().getDecorView());
		} finally {
			server.stop();
		}
	}

	/**
	 * Depth first: a hidden view skips its whole subtree. A TextView with empty text prints its
	 * hint in brackets, and one with neither text nor hint prints nothing.
	 */
	private static void print(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			if (text.getText().length() > 0) {
				System.out.println(text.getText());
			} else if (text.getHint() != null) {
				System.out.println("[" + text.getHint() + "]");
			}
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
