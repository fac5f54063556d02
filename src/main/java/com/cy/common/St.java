/*
 * Static helpers used across the app; the only state they keep is the cached total memory. The
 * text helpers work as a set: replaceSourceString fills '{n}', getTempRound reports where the
 * inserted text lands as 'start,end', and getSpannableString colours ranges given as
 * 'c,start,end,colour'.
 */
package com.cy.common;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.widget.Toast;

import com.cy.garbagecleanup.IndexActivity;
import com.cy.garbagecleanup_ce.R;
import com.umeng.analytics.MobclickAgent;

import java.io.BufferedReader;
import java.io.FileReader;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Map;

/**
 * 公共的静态方法
 */
public class St {
	private static final String TAG = "garbagecleanup";
	/**
	 * Holds MemTotal in bytes, where 0 means not read yet, so a failed read is tried again on the
	 * next call.
	 */
	private static long totalMemory;

	public static SharedPreferences getDefaultSP(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static void writeLog(String message) {
		Log.i(TAG, message);
	}

	/**
	 * 总内存（字节），取自/proc/meminfo的MemTotal。开机后不变，只读一次：首页的圆环每秒都要用它。
	 */
	public static long getTotalMemory() {
		if (totalMemory == 0) {
			totalMemory = readMemTotal();
		}
		return totalMemory;
	}

	private static long readMemTotal() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader("/proc/meminfo"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					if (line.startsWith("MemTotal:")) {
						// Removes every non-digit and converts kB to bytes. For example,
						// 'MemTotal:  2048000 kB' gives 2048000, then 2097152000.
						return Long.parseLong(line.replaceAll("\\D+", "")) * 1024;
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			writeLog("getTotalMemory " + e);
		}
		// Reached on a read error, or when no MemTotal line exists.
		return 0;
	}

	/**
	 * 把资源字符串中的占位符{n}替换为text
	 */
	public static String replaceSourceString(String source, int n, String text) {
		return source.replace("{" + n + "}", text);
	}

	/**
	 * 替换后text在结果中的位置，格式为"start,end"
	 */
	public static String getTempRound(String source, int n, String text) {
		int start = source.indexOf("{" + n + "}");
		// The offset is taken from source before any replacement, so it matches the result only if
		// no earlier placeholder changes length. For example, 'Freed {0}!' with '3MB' gives '6,9'.
		return start + "," + (start + text.length());
	}

	/**
	 * 每一项"c,start,end,colour"为一段文字着色
	 */
	public static SpannableString getSpannableString(String text, String[] spans) {
		SpannableString ss = new SpannableString(text);
		for (String span : spans) {
			String[] parts = span.split(",");
			// Entries whose first field is not 'c' are skipped. The colour is a decimal int, so
			// opaque colours are negative: Color.RED is -65536.
			if ("c".equals(parts[0])) {
				ss.setSpan(new ForegroundColorSpan(Integer.parseInt(parts[3])),
						Integer.parseInt(parts[1]), Integer.parseInt(parts[2]),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return ss;
	}

	/**
	 * 字节数转为MB，例如1572864得到"1.50MB"
	 */
	public static String getMB(float size) {
		return new DecimalFormat("0.00").format(size / 1024 / 1024) + "MB";
	}

	/**
	 * MB数转为"N MB"或"N.N GB"
	 */
	public static String getRAMSize(int mb) {
		if (mb < 1024) {
			return mb + " MB";
		}
		// For example, 1536 MB gives '1.5 GB' and 1024 MB gives '1.0 GB'.
		return new DecimalFormat("0.0").format(mb / 1024f) + " GB";
	}

	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}

	/**
	 * "opentime"的格式
	 */
	public static SimpleDateFormat getSimpleDateFormat() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发送通知，点击打开首页
	 */
	public static void sendNotification(Context context, String title, String message) {
		PendingIntent intent = PendingIntent.getActivity(context, 0,
				new Intent(context, IndexActivity.class), 0);
		Notification notification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setContentTitle(title)
				.setContentText(message).setContentIntent(intent).setAutoCancel(true)
				.build();
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Because the id is fixed at 1, each call replaces the previous notification instead of
		// adding another.
		manager.notify(1, notification);
	}

	public static void onEvent(Context context, String event) {
		MobclickAgent.onEvent(context, event);
	}

	public static void onEvent(Context context, Map<String, String> map, String event) {
		MobclickAgent.onEvent(context, event, map);
	}
}
