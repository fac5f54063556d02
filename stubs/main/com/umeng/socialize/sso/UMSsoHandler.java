/*
 * Stand-in for the Umeng share SDK's sign-in handlers (see UMSocialService). Sign-in services are
 * not rebuilt: these handlers keep what they are given and sign nobody in.
 */
package com.umeng.socialize.sso;

import android.content.Intent;

public class UMSsoHandler {
	public void addToSocialSDK() {
	}

	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}
}
