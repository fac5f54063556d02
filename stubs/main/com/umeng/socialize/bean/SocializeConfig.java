/*
 * Stand-in for the Umeng share SDK's configuration (see UMSocialService): it keeps the platforms
 * and their order for the share panel, and the sign-in handlers.
 */
package com.umeng.socialize.bean;

import android.content.Context;

import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.sso.UMWXHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SocializeConfig {
	private List<SHARE_MEDIA> platforms = new ArrayList<SHARE_MEDIA>();
	private List<SHARE_MEDIA> order = new ArrayList<SHARE_MEDIA>();

	public void setPlatforms(SHARE_MEDIA... medias) {
		platforms = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	public void setPlatformOrder(SHARE_MEDIA... medias) {
		order = new ArrayList<SHARE_MEDIA>(Arrays.asList(medias));
	}

	/** The panel's platforms: those in the set order first, then the rest as they were set. */
	public List<SHARE_MEDIA> getPanelPlatforms() {
		List<SHARE_MEDIA> rs = new ArrayList<SHARE_MEDIA>();
		for (SHARE_MEDIA m : order) {
			if (platforms.contains(m)) {
				rs.add(m);
			}
		}
		for (SHARE_MEDIA m : platforms) {
			if (!rs.contains(m)) {
				rs.add(m);
			}
		}
		return rs;
	}

	public void supportAppPlatform(Context context, SHARE_MEDIA media, String content, boolean show) {
		if (!platforms.contains(media)) {
			platforms.add(media);
		}
	}

	public UMWXHandler supportWXPlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public UMWXHandler supportWXCirclePlatform(Context context, String appId, String url) {
		return new UMWXHandler();
	}

	public void supportQQPlatform(Context context, String appId, String appKey, String url) {
	}

	public void setQZoneSsoHandler(QZoneSsoHandler handler) {
	}

	/** No sign-in is ever started, so no request code has a handler. */
	public UMSsoHandler getSsoHandler(int requestCode) {
		return null;
	}
}
