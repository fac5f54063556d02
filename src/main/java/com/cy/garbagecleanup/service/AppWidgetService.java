/*
 * Plays a cleanup animation in an overlay window placed around the on-screen bounds carried by the
 * starting intent, and clears background processes while it runs. Each start inflates the layout,
 * sizes the window from those bounds and begins a chain in which each animation's end listener
 * starts the next: grow-in, men spin, men frames, a 600 ms timer, fan spin, then shrink-and-fade.
 * The views and frame drawable live in fields so the listeners can reach them. The last step
 * removes the window and stops the service, and a start without bounds stops it at once.
 */
package com.cy.garbagecleanup.service;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cy.common.St;
import com.cy.garbagecleanup.ICleanupOperate;
import com.cy.garbagecleanup_ce.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AppWidgetService extends Service implements ICleanupOperate {

	public static boolean isclick = false;
	private ImageView men_img;
	private ImageView feng_img;
	private RelativeLayout rlt;
	private AnimationDrawable men_Drawable;
	private Rect rect;
	private ImageView bg_img;
	private ActivityManager am;
	private Handler handler;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Built here on the main thread so the timer thread in the men animation can hand the swap
		// from men to fan back to the thread that owns the views; the message code is not checked.
		handler=new Handler(){
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				men_img.setVisibility(View.GONE);
				feng_img.startAnimation(getFengAnim());
				feng_img.setVisibility(View.VISIBLE);
			}
		};
		St.writeLog("service oncreat");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		St.writeLog("onstart");
		play(intent);
		return START_STICKY;
	}

	private void play(Intent intent) {
		final WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		View v = LayoutInflater.from(this).inflate(R.layout.activity_app_widget,
				null);
		rlt = (RelativeLayout) v.findViewById(R.id.dialog_appwidget_rlt);
		feng_img = (ImageView) v.findViewById(R.id.dialog_appwidget_feng_img);
		men_img = (ImageView) v.findViewById(R.id.dialog_appwidget_men_img);
		bg_img = (ImageView) v.findViewById(R.id.dialog_appwidget_bg_img);

		// 进入动画第一帧
		men_img.setImageResource(R.drawable.zhuomian1);
		// 根据组建把dialog窗口的宽高粗略求出
		// A sticky restart by the system brings no intent.
		rect = intent == null ? null : intent.getSourceBounds();
		if (rect != null) {
			// The window is 1.5 times the bounds and starts a quarter width left of them, so it
			// overhangs both sides equally: bounds 100 by 80 give a window 150 by 120 with x at
			// left minus 25, and y at centerY minus 80, 4 and 24.
			final int width = (int) (rect.width() + rect.width() * 0.5);
			final int height = (int) (rect.height() + rect.height() * 0.5);
			// dialog的坐标位置
			int x = (int) (rect.left - rect.width() * 0.25);
			int y = (int) (rect.centerY() - rect.height() - rect.height() * 0.05 - rect
					.height() * 0.3);
			WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
			mParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			mParams.height = height;
			mParams.width = width;
			St.writeLog("x" + x);
			St.writeLog("y" + y);
			// Both coordinates are scaled by 360/800 with integer arithmetic, multiplying before
			// dividing: x 200 gives 90; y 400 with height 120 gives 180 minus 120 minus 12, so 48.
			mParams.x = x*360/800;
			mParams.y = (int) (y*360/800 - height - height * 0.1);
			// Set before the view is attached; its end listener starts the men spin, so the whole
			// chain begins here.
			v.startAnimation(getSanim());
			wm.addView(v, mParams);
			setSanimLayoutParms(rlt);
			setSanimLayoutParms(men_img);
			setSanimLayoutParms(feng_img);
			setSanimLayoutParms(bg_img);
			killProcesses();
		} else
			stopService(new Intent(this, AppWidgetService.class));
	}
	
	/**
	 * Processes named "system" or "com.android.phone" are skipped. For every other process with
	 * importance above IMPORTANCE_SERVICE, each of its packages is passed to killBackgroundProcesses.
	 */
	private void killProcesses(){
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();
		for (ActivityManager.RunningAppProcessInfo info : infos) {
			String[] pkgs=info.pkgList;
			// Importance values grow as a process matters less, so only processes ranked below a
			// running service are cleared.
			if (!info.processName.equals("system") && !info.processName.equals("com.android.phone") && info.importance>ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
				for (String s : pkgs) {
					am.killBackgroundProcesses(s);
				}
			}
		}
	}

	private RotateAnimation getFengAnim() {
		// From 3600 degrees down to 0 over five seconds is ten full turns ending at the resting
		// angle, slowing at both ends.
		RotateAnimation ranim = new RotateAnimation(3600, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ranim.setDetachWallpaper(true);
		ranim.setDuration(5000);
		ranim.setInterpolator(new AccelerateDecelerateInterpolator());
		ranim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 扇子结束动画
				AnimationSet set=new AnimationSet(true);
				set.addAnimation(getEndAnima());
				set.addAnimation(getAlphaAnimation());
				// Shrink and fade both last one second and run together on the whole layout;
				// calling getEndAnima here also makes the view swap at this moment.
				rlt.startAnimation(set);
			}
		});
		return ranim;
	}

	private RotateAnimation getMenAnim1() {
		RotateAnimation ranim = new RotateAnimation(1800, 0,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		ranim.setDuration(5000);
		ranim.setInterpolator(new AccelerateDecelerateInterpolator());
		ranim.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {

			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 男人结束动画
				men_img.setImageResource(0);
				men_img.setImageResource(R.drawable.appwidget_men);
				men_Drawable = (AnimationDrawable) men_img.getDrawable();
				men_Drawable.start();
				// After 600 ms of frames the timer thread posts to the handler so the view work
				// runs on the main thread; cancelling inside its own task ends the timer thread.
				final Timer t=new Timer();
				t.schedule(new TimerTask() {
					
					@Override
					public void run() {
						handler.sendEmptyMessage(1);
						t.cancel();
					}
				}, 600);
			}
		});
		return ranim;
	}

	private ScaleAnimation getSanim() {
		ScaleAnimation animation = new ScaleAnimation(
				0.7f,
				1.0f,
				0.7f,
				1.0f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
				0.5f);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {
				
			}

			@Override
			public void onAnimationRepeat(Animation arg0) {
			}

			@Override
			public void onAnimationEnd(Animation arg0) {
				// 第一次渐变动画结束
				men_img.startAnimation(getMenAnim1());
			}
		});
		return animation;
	}

	// 根据dialog窗口宽高，对男人和扇子的宽高进行设置
	private void setSanimLayoutParms(View v) {
		// The compound assignment casts the double sum back to int, so 40 becomes 60 and 41
		// becomes 61.
		v.getLayoutParams().height += v.getLayoutParams().height * 0.5;
		v.getLayoutParams().width += v.getLayoutParams().width * 0.5;
	}

	/**
	 * The fan is swapped back for the men end frames before the shrink starts. When the 1-second
	 * shrink to 0.75 ends, the layout is hidden, its window removed and the service stops.
	 */
	private ScaleAnimation getEndAnima() {
		feng_img.setVisibility(View.GONE);
		men_img.setVisibility(View.VISIBLE);
		men_Drawable = (AnimationDrawable) getResources().getDrawable(
				R.drawable.appwidget_men_end);
		men_img.setImageDrawable(men_Drawable);
		men_Drawable.start();
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.75f, 1.0f, 0.75f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1000);
		animation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// rlt.getRootView() is the view inflated in play and added to the window manager,
				// so the whole overlay goes before the service stops itself.
				rlt.setVisibility(View.GONE);
				((WindowManager) getSystemService(WINDOW_SERVICE)).removeView(rlt.getRootView());
				stopService(new Intent(AppWidgetService.this, AppWidgetService.class));
			}
		});
		return animation;
	}

	private AlphaAnimation getAlphaAnimation() {
		AlphaAnimation animation=new AlphaAnimation(1, 0);
		animation.setDuration(1000);
		return animation;
	}

	@Override
	public void done() {
		
	}

	@Override
	public void processDone(int processCount, String[] processNames) {
		
	}

	@Override
	public void memoryDone(float mb) {
		// Only this callback does anything here, showing a short toast with the freed megabytes;
		// the other four are empty.
		Toast.makeText(this, "已为您的手机清理了"+mb+"MB内存", Toast.LENGTH_SHORT).show();
	}

	@Override
	public void batteryDone(int sleepTime) {

	}

	@Override
	public void cacheClearDone(float mb) {

	}

}
