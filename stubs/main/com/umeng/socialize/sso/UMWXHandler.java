/*
 * Stand-in for the Umeng share SDK's WeChat handler (see UMSsoHandler).
 */
package com.umeng.socialize.sso;

public class UMWXHandler extends UMSsoHandler {
	private String title;

	public void setWXTitle(String title) {
		this.title = title;
	}

	public void setCircleTitle(String title) {
		this.title = title;
	}
}
