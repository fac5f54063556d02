/*
 * Runs a plain GET on a new thread and parses the body as a JSON object. The outcome is handed to
 * the callbacks through the main looper. Any failure, from connecting through parsing, becomes a
 * null result.
 */
package com.cy.common;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 异步GET请求：在后台线程取回JSON，在主线程回调
 */
public class WebClient {
	/**
	 * 出错时ok收到null
	 */
	public static void ajax(String url, ICallBack ok) {
		ajax(url, ok, null);
	}

	/**
	 * 网络错误、状态码不是200或返回的不是JSON时调用fail（fail为null时ok收到null）
	 */
	public static void ajax(final String url, final ICallBack ok, final ICallBack fail) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				Json json = null;
				try {
					json = new Json(get(url));
				} catch (Exception e) {
					St.writeLog("ajax error " + url + " " + e);
				}
				final Json result = json;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						// With no fail callback, ok itself receives null, so every ok passed
						// through the two-argument form must handle null.
						if (result == null && fail != null) {
							fail.result(null);
						} else {
							ok.result(result);
						}
					}
				});
			}
		}).start();
	}

	private static String get(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(5000);
		conn.setReadTimeout(10000);
		try {
			// Any status other than 200 is thrown, so it takes the same path as a network error.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("HTTP " + conn.getResponseCode());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The body is always decoded as UTF-8, whatever charset the server sends.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
