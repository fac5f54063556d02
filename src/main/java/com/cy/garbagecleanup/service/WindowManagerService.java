/*
 * Keeps a draggable floating button in a system overlay window and shows it only while a launcher
 * is the top task. The first start builds the button at its saved position and starts a handler
 * loop: each message checks the top task, adds or removes the button as isadded records, and sends
 * the next message at once. Dragging moves the window; release snaps it to a side, saves the
 * position and counts as a click if nothing moved. onDestroy ends the loop and removes the button.
 */
package com.cy.garbagecleanup.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import com.cy.common.St;

import java.util.ArrayList;
import java.util.List;

public class WindowManagerService extends Service {
	private WindowManager wm;
	private Button button;
	private WindowManager.LayoutParams params;
	private int TouchCount;
	private boolean isadded;
	private SharedPreferences sp;
	private ActivityManager am;
	private int ClickCount;
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(msg.what==1){
				if(ishome()){
					if(!isadded){
						wm.addView(button,params);
						isadded=true;
					}
				}else{
					if(isadded){
						wm.removeView(button);
						isadded=false;
					}
				}
			}
			// Resent with no delay, so the check repeats as often as the main thread handles it
			// until onDestroy removes message 1.
			handler.sendEmptyMessage(1);
		}
	};

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A repeated start, the button shown or hidden, builds no second button and no second loop.
		if(button==null)
			initZM();
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		handler.removeMessages(1);
		if(isadded)
			wm.removeView(button);
		isadded=false;
	}

	// 以窗口的形式显示出悬浮按钮
	private void initZM() {
		sp = PreferenceManager.getDefaultSharedPreferences(this);
		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		params = new WindowManager.LayoutParams();
		params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		params.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		params.width = 100;
		params.height = 100;
		int initx = sp.getInt("zmx", wm.getDefaultDisplay().getWidth() / 2);
		int inity = sp.getInt("zmy", 0);
		params.x = initx;
		params.y = inity;
		button = new Button(this);
		button.setText("test");
		button.setOnTouchListener(new View.OnTouchListener() {
			int lastX, lastY;
			int paramsx, paramsy;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				St.writeLog("touchcount" + TouchCount++);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					// Raw screen coordinates keep the offset independent of the moving window; the
					// position at press is kept for the drag and for the click test.
					lastX = (int) event.getRawX();
					lastY = (int) event.getRawY();
					paramsx = params.x;
					paramsy = params.y;

					break;
				case MotionEvent.ACTION_MOVE:
					int dx = (int) (event.getRawX() - lastX);
					int dy = (int) (event.getRawY() - lastY);
					params.x = paramsx + dx;
					params.y = paramsy + dy;
					// 刷新view参数
					wm.updateViewLayout(button, params);

					break;
				case MotionEvent.ACTION_UP:
					int w = wm.getDefaultDisplay().getWidth();
					// 自动移动到边界
					if (params.x > 0) {
						params.x = w / 2;
					} else if (params.x < w / 2) {
						params.x = -(w / 2);
					} else {
						params.x = w / 2;
					}
					// A click is a release whose snapped position equals the one at press: a tap
					// on a button resting at 360 stays at 360 and counts, as does a drag that ends
					// at the same height and snaps back to the same side.
					if (paramsx == params.x && paramsy == params.y)
						myOnClick();
					sp.edit().putInt("zmx", params.x).commit();
					sp.edit().putInt("zmy", params.y).commit();
					wm.updateViewLayout(button, params);
					break;
				}
				return true;
			}
		});

		wm.addView(button, params);
		isadded=true;
		handler.sendEmptyMessage(1);
	}

	private void myOnClick() {
		St.writeLog("点击的次数"+ClickCount++);
	}

	/**
	 * 获取手机所有 的Launcher的名称
	 * 
	 * @return List<String>
	 */
	private List<String> getHomes() {
		List<String> names = new ArrayList<String>();
		PackageManager pm = getPackageManager();
		// 属性
		Intent intent = new Intent(Intent.ACTION_MAIN);
		intent.addCategory(Intent.CATEGORY_HOME);
		// 查询
		List<ResolveInfo> resolveinfos = pm.queryIntentActivities(intent,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo resolveInfo : resolveinfos) {
			names.add(resolveInfo.activityInfo.packageName);
		}
		return names;
	}

	/**
	 * 判断当前界面是否是Launcher
	 * 
	 * @return boolean
	 */
	private boolean ishome() {
		if (am == null) {
			am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		}
		// Only the top task is fetched; its top activity's package is matched against every
		// package that handles the home intent.
		List<ActivityManager.RunningTaskInfo> runningtaskinfo = am.getRunningTasks(1);
		return getHomes().contains(
				runningtaskinfo.get(0).topActivity.getPackageName());
	}
}
