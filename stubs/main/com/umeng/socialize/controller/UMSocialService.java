/*
 * Stand-in for the Umeng share SDK (com.umeng.socialize), which cannot be had here. SMS and mail
 * hand the share content to the phone's SMS and mail apps by intent. openShare shows the configured
 * platforms in their set order. Facebook, Twitter, WeChat, QQ, Qzone, Sina and Tencent are sign-in
 * services, which are not rebuilt: choosing one only says that it is not available.
 */
package com.umeng.socialize.controller;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;

import java.util.List;

public class UMSocialService {
	private SocializeConfig config = new SocializeConfig();
	private String shareContent = "";

	public SocializeConfig getConfig() {
		return config;
	}

	public void setShareContent(String content) {
		shareContent = content;
	}

	public void shareSms(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		intent.putExtra("sms_body", shareContent);
		start(context, intent);
	}

	public void shareEmail(Context context) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_TEXT, shareContent);
		start(context, intent);
	}

	public void postShare(Context context, SHARE_MEDIA media, SocializeListeners.SnsPostListener listener) {
		if (listener != null) {
			listener.onStart();
		}
		Toast.makeText(context, media + ": sign-in service not available", Toast.LENGTH_SHORT).show();
	}

	public void openShare(final Activity activity, boolean forceLogin) {
		final List<SHARE_MEDIA> medias = config.getPanelPlatforms();
		String[] labels = new String[medias.size()];
		for (int i = 0; i < labels.length; i++) {
			labels[i] = medias.get(i).toString();
		}
		new AlertDialog.Builder(activity).setItems(labels, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				SHARE_MEDIA media = medias.get(which);
				if (media == SHARE_MEDIA.SMS) {
					shareSms(activity);
				} else if (media == SHARE_MEDIA.EMAIL) {
					shareEmail(activity);
				} else {
					postShare(activity, media, null);
				}
			}
		}).show();
	}

	private void start(Context context, Intent intent) {
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}
}
