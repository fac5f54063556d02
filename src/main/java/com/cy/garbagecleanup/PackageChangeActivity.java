/*
 * Shows a confirmation dialog after a package broadcast and deletes leftover files when asked. The
 * receiver starts it with an int extra "who": 1 means an installed archive whose path is stored
 * under "path" in the default preferences, 2 means a removed package whose Android/data directory
 * on external storage is offered for deletion, and 0 closes it at once. onCreate fills in the
 * message with the size in megabytes. The clear button calls clear(), which reads "who" again,
 * deletes the archive at apk_path or the leftover directory, then finishes.
 */
package com.cy.garbagecleanup;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cy.common.Db;
import com.cy.common.St;
import com.cy.garbagecleanup.logic.CacheInfoProvider;
import com.cy.garbagecleanup_ce.R;

import java.io.File;
import java.math.BigDecimal;
import java.text.MessageFormat;

public class PackageChangeActivity extends RootActivity implements
		View.OnClickListener {
	private TextView message;
	private ImageView iconImageView;
	private Button cancel_btn;
	private Button ok_btn;
	private SharedPreferences sp;
	/**
	 * Set in onCreate from the preferences and replaced by any message sent to lHandler; clear()
	 * deletes whatever path it holds.
	 */
	public static String apk_path;
	private Intent intent;
	private File leftover;// 卸载残留：SD卡上的Android/data/包名目录
	/**
	 * Stores the String in a message's obj as apk_path; being static, the value is shared with
	 * every instance of the activity.
	 */
	public static Handler lHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			apk_path = (String) msg.obj;
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_package_change);
		message = (TextView) findViewById(R.id.package_message_tv);
		iconImageView = (ImageView) findViewById(R.id.package_message_icon_img);
		cancel_btn = (Button) findViewById(R.id.package_cancel_btn);
		ok_btn = (Button) findViewById(R.id.package_clear_btn);

		intent = getIntent();
		cancel_btn.setOnClickListener(this);
		ok_btn.setOnClickListener(this);
		Db.init(this);
		sp = St.getDefaultSP(this);
		// "-1" is the default that stands for no stored path.
		String path = sp.getString("path", "-1");
		if ("-1".equals(path)) {
			St.writeLog("sp存储地址错误");
			finish();
		}
		apk_path = path;
		// The extra is absent when 0 is returned, which closes the dialog.
		int who = intent.getIntExtra("who", 0);
		if (who == 0) {
			finish();
		} else if (who == 1) {// 代表apk
			removeApk(path);
		} else if (who == 2) {// 代表残留
			iconImageView.setVisibility(View.GONE);
			// The scheme-specific part of a "package:" URI is the package name, so "package:com.x"
			// gives the directory Android/data/com.x.
			leftover = new File(Environment.getExternalStorageDirectory(), "Android/data/"
					+ intent.getData().getSchemeSpecificPart());
			// Bytes are divided by 1024 twice and rounded half up to two places, e.g. 1572864
			// bytes gives 1.50.
			BigDecimal size = new BigDecimal(CacheInfoProvider.sizeOf(leftover) / 1024d / 1024d)
					.setScale(2, BigDecimal.ROUND_HALF_UP);
			message.setText(MessageFormat.format(getResources().getString(R.string.dialog_uninstall_clear_msg), size+""));
		}
	}

	private void removeApk(String path) {
		if (path != null) {
			PackageManager pm = getPackageManager();
			// A null result means the file could not be parsed as a package, and the dialog is
			// then left without icon or text.
			PackageInfo info = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (info != null) {
				File f = new File(path);
				BigDecimal size = new BigDecimal(f.length() / 1024d / 1024d)
						.setScale(2, BigDecimal.ROUND_HALF_UP);
				St.writeLog("大小"+size);
				ApplicationInfo appInfo = info.applicationInfo;
				// Pointing both source dirs at the archive lets the package manager load the label
				// and icon from a file that is not installed.
				appInfo.sourceDir = path;
				appInfo.publicSourceDir = path;
				String appName = pm.getApplicationLabel(appInfo).toString();
				Drawable icon = pm.getApplicationIcon(appInfo);// 得到图标信息
				iconImageView.setImageDrawable(icon);
				message.setText(appName
						+ getResources().getString(
								R.string.dialog_clear_apk_message) + size + "MB"
						+ getResources().getString(R.string.dialog_space));

			}
		} else {
			St.writeLog("removeApk()的参数path空");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.package_cancel_btn:
			finish();
			break;
		case R.id.package_clear_btn:
			clear();

			break;
		default:
			break;
		}
	}

	private void clear() {
		// Reads the same intent as onCreate, so the branch matches the one used to build the
		// message.
		int who = intent.getIntExtra("who", 0);
		if (who == 0) {
			finish();
		} else if (who == 1) {
			St.onEvent(this, "点击清理apk");
			File f = new File(apk_path);
			if(f.exists()){
				// The toast appears only after a successful delete; the activity finishes either
				// way.
				if (f.delete()) {
					St.showToast(this,
							getResources().getString(R.string.delete_succeed));
				}
			}
			
		} else if (who == 2) {
			St.onEvent(this, "点击清理残留");
			CacheInfoProvider.delete(leftover);
			St.showToast(this, getResources().getString(R.string.clear_succeed));
		}
		finish();
	}
}
