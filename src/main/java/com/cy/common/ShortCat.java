/*
 * Asks the launcher, once per install, to add a home-screen icon that starts this app, and
 * remembers in the default preferences that it has asked.
 */
package com.cy.common;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * 桌面快捷方式：只请求一次
 */
public class ShortCat {
	private static final String KEY = "shortcut";
	private Activity act;
	private int iconRes;

	public ShortCat(Activity act, int iconRes) {
		this.act = act;
		this.iconRes = iconRes;
	}

	public void addIfNotEexist() {
		SharedPreferences sp = St.getDefaultSP(act);
		if (sp.getBoolean(KEY, false)) {
			return;
		}
		Intent launch = act.getPackageManager().getLaunchIntentForPackage(act.getPackageName());
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, act.getApplicationInfo().loadLabel(act.getPackageManager()));
		// Setting duplicate to false asks the launcher not to add a second icon when one already
		// exists.
		shortcut.putExtra("duplicate", false);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(act, iconRes));
		act.sendBroadcast(shortcut);
		// The flag is stored right after the broadcast, whatever the launcher does with it, so
		// every later call returns at once.
		sp.edit().putBoolean(KEY, true).commit();
	}
}
