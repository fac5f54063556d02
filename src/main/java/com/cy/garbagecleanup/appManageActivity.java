/*
 * Lists the installed apps that are not system apps and are not this one, showing icon, label and
 * APK file size. A row's button sends an uninstall request. The list is rebuilt on a background
 * thread in every onResume, then swapped in on the main thread, where the adapter reads it.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cy.garbagecleanup_ce.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 软件管理：列出已安装的程序（图标、名称、大小），卸载按钮请系统卸载
 */
public class appManageActivity extends Activity {
	private List<ApplicationInfo> apps = new ArrayList<ApplicationInfo>();
	private PackageManager pm;
	/**
	 * Created while the activity is constructed on the main thread, so its posts run on the main
	 * looper.
	 */
	private Handler handler = new Handler();
	private AppAdapter adapter = new AppAdapter();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_manage);
		setTitle(R.string.app_manage);
		pm = getPackageManager();
		((ListView) findViewById(R.id.listView)).setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 每次回到本页都重新加载，卸载后的程序就不再显示
		findViewById(R.id.ll_app_manage_load).setVisibility(View.VISIBLE);
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<ApplicationInfo> list = new ArrayList<ApplicationInfo>();
				// Flag 0 returns every installed package; the FLAG_SYSTEM test removes the system
				// ones.
				for (ApplicationInfo info : pm.getInstalledApplications(0)) {
					if ((info.flags & ApplicationInfo.FLAG_SYSTEM) == 0
							&& !getPackageName().equals(info.packageName)) {
						list.add(info);
					}
				}
				handler.post(new Runnable() {
					@Override
					public void run() {
						// The list is only replaced, never changed in place, and only on the main
						// thread, so the adapter never sees a half-built list.
						apps = list;
						adapter.notifyDataSetChanged();
						findViewById(R.id.ll_app_manage_load).setVisibility(View.GONE);
					}
				});
			}
		}).start();
	}

	private class AppAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return apps.size();
		}

		@Override
		public Object getItem(int position) {
			return apps.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so every view and the button listener is set again below for the
			// current position.
			View view = convertView != null ? convertView
					: getLayoutInflater().inflate(R.layout.app_manage_item, parent, false);
			final ApplicationInfo info = apps.get(position);
			((ImageView) view.findViewById(R.id.iv_app_icon)).setImageDrawable(info.loadIcon(pm));
			((TextView) view.findViewById(R.id.tv_app_name)).setText(info.loadLabel(pm));
			// Only the APK file's length is counted, not data or cache. A missing file gives 0.
			long size = info.sourceDir == null ? 0 : new File(info.sourceDir).length();
			((TextView) view.findViewById(R.id.tv_app_datasize)).setText(getString(R.string.dataSize)
					+ Formatter.formatFileSize(appManageActivity.this, size));
			view.findViewById(R.id.bt_app_del).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This only opens the system uninstaller. The list drops the removed app when
					// onResume runs again after the uninstaller closes.
					startActivity(new Intent(Intent.ACTION_DELETE, Uri.parse("package:" + info.packageName)));
				}
			});
			return view;
		}
	}
}
