/*
 * Stand-in for the Umeng share SDK's platform list (see UMSocialService).
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	WEIXIN("WeChat"), WEIXIN_CIRCLE("WeChat Moments"), QQ("QQ"), QZONE("Qzone"), SINA("Sina Weibo"),
	TENCENT("Tencent Weibo"), FACEBOOK("Facebook"), TWITTER("Twitter"), SMS("SMS"), EMAIL("Email");

	private final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}

	@Override
	public String toString() {
		return label;
	}
}
