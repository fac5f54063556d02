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
	public void onReceive(Context arg0, Intent arg1) {
		sp = St.getDefaultSP(arg0);
		arg1.setClass(arg0, PackageChangeActivity.class);
		arg1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_MULTIPLE_TASK
				| Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		if (arg1.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			St.writeLog("接到安装");
			String path = sp.getString("path", "-1");
			if (!"-1".equals(path)) {
				PackageManager pm = arg0.getPackageManager();
				PackageInfo info = pm.getPackageArchiveInfo(path,
						PackageManager.GET_ACTIVITIES);
				if (info != null) {
					String packagename = info.packageName;
					St.writeLog("packagename" + packagename);
					St.writeLog("arg1.getDataString()" + arg1.getDataString());
					if (arg1.getDataString().contains(packagename)) {
						arg1.putExtra("who", 1);
						arg0.startActivity(arg1);
					}
				}
			}
		}
		if (arg1.getAction().equals("android.intent.action.PACKAGE_REMOVED")) {
			arg1.putExtra("who", 2);
			arg0.startActivity(arg1);
		}
	}

}
