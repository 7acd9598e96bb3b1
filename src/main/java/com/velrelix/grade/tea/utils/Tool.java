/*
 * Reads the installed version name and shows an update prompt. The confirm button opens
 * data.getUrl() through ACTION_VIEW, and the other button just closes the prompt.
 */
package com.velrelix.grade.tea.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.velrelix.grade.tea.R;
import com.velrelix.grade.tea.model.CheckAppUpdate;

public class Tool {

	/** 当前安装的版本名 */
	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// Returns an empty string when the package info cannot be found.
			return "";
		}
	}

	/** 提示新版本，确定后交给系统打开下载地址 */
	public static void showDialog(final Activity activity, final CheckAppUpdate.Data data) {
		new AlertDialog.Builder(activity)
				.setTitle("发现新版本 " + data.getVersion())
				.setMessage(data.getContent())
				.setPositiveButton(R.string.alert_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The system chooses which app opens the URL; startActivity throws
						// ActivityNotFoundException when none can.
						activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(data.getUrl())));
					}
				})
				.setNegativeButton(R.string.alert_no, null)
				.show();
	}
}
