/*
 * Stand-in for the Umeng feedback SDK (com.umeng.fb), which cannot be had here. There is no
 * feedback server: startFeedbackActivity hands the feedback to the phone's mail app by intent.
 */
package com.umeng.fb;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class FeedbackAgent {
	private Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	/** No server to fetch replies from: only logged. */
	public void sync() {
		Log.i("FeedbackAgent", "sync");
	}

	public void startFeedbackActivity() {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getApplicationInfo().loadLabel(context.getPackageManager()));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
