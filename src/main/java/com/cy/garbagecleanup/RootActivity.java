/*
 * Pairs each resume and pause with an analytics call. Subclasses that override either method must
 * call super to keep the pair intact.
 */
package com.cy.garbagecleanup;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 基类Activity：统计页面时长
 */
public class RootActivity extends Activity {
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
