/*
 * Turns package install and removal broadcasts into launches of PackageChangeActivity, reusing the
 * received intent so that its data URI carries the package name. An install starts the activity
 * with who=1 only when the archive path stored under "path" parses and its package name appears in
 * the intent's data string. A removal starts it with who=2.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.cy.common.St;
import com.cy.garbagecleanup.PackageChangeActivity;

public class PackageChangeReciver extends BroadcastReceiver {
	private SharedPreferences sp;

	@Override
	public void onReceive(Context context, Intent intent) {
		sp = St.getDefaultSP(context);
		intent.setClass(context, PackageChangeActivity.class);
		// NEW_TASK is required to start an activity from a receiver's context; the dialog is also
		// kept out of the recents list.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			St.writeLog("接到安装");
			String path = sp.getString("path", "-1");
			if (!"-1".equals(path)) {
				PackageManager pm = context.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					String packagename = info.packageName;
					St.writeLog("packagename" + packagename);
					St.writeLog("intent.getDataString()" + intent.getDataString());
					// Matches by substring, so the archive only has to name a package contained in
					// the broadcast's data string.
					if (intent.getDataString().contains(packagename)) {
						intent.putExtra("who", 1);
						context.startActivity(intent);
					}
				}
			}
		}
		if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			intent.putExtra("who", 2);
			context.startActivity(intent);
		}
	}

}
