/*
 * Plays a short cleanup animation over the home-screen widget that was tapped, kills background
 * processes, and counts a used-memory figure down to zero. The widget's source bounds place the
 * panel, and onAttachedToWindow starts a chain in which each animation's end listener starts the
 * next step: scale-in, a frame animation, a spinning fan with the countdown, then shrink-and-fade,
 * a toast and finish. The static isclick flag is set elsewhere on a tap and cleared here whenever
 * the activity pauses, takes a key, goes back or is destroyed. The ICleanupOperate callbacks are
 * empty.
 */
package com.cy.garbagecleanup;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.common.St;
import com.cy.garbagecleanup.logic.HardwareInfo;
import com.cy.garbagecleanup_ce.R;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class AppWidgetActivity extends RootActivity implements
		ICleanupOperate {
	private RelativeLayout rlt;
	private ImageView feng_img;
	private ImageView men_img;
	private ImageView bg_img;
	private Rect rect;
	private AnimationDrawable men_Drawable;
	private TextView textView;
	private LinearLayout llt;
	/**
	 * Public and static so the widget receiver can mark a tap; every exit path in this class
	 * resets it to false.
	 */
	public static boolean isclick=false;
	/**
	 * yync holds used memory computed in onCreate; now is the countdown value that the worker
	 * thread lowers and the UI thread prints.
	 */
	int now=0,yync=0;
	private String clear_str;

	private ActivityManager am;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_widget);
		St.onEvent(this, "点击桌面插件");
		St.writeLog("onCreate");
		overridePendingTransition(0,0);
		rlt = (RelativeLayout) findViewById(R.id.dialog_appwidget_rlt);
		feng_img = (ImageView) findViewById(R.id.dialog_appwidget_feng_img);
		men_img = (ImageView) findViewById(R.id.dialog_appwidget_men_img);
		bg_img = (ImageView) findViewById(R.id.dialog_appwidget_bg_img);
		men_img.setImageResource(R.drawable.zhuomian1);
		textView = (TextView) findViewById(R.id.dialog_appwidget_tv);
		llt = (LinearLayout) findViewById(R.id.dialog_appwidget_llt);
		// Bounds are present only when the launch comes from a widget tap. Without them there is
		// nowhere to place the panel, so the activity finishes at once.
		rect = this.getIntent().getSourceBounds();
		if (rect!=null) {
			St.writeLog("rectbottom"+rect.bottom);
			St.writeLog("rectleft"+rect.left);
			St.writeLog("rectright"+rect.right);
			St.writeLog("recttop"+rect.top);
			// The window is stretched to the whole display so the absolute x and y worked out from
			// the widget's screen bounds land on the same spot.
			WindowManager m = getWindowManager();  
	        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高  
	        WindowManager.LayoutParams p=getWindow().getAttributes();  //获取对话框当前的参数值  
	        p.height=d.getHeight();   //高度设置为屏幕  
	        p.width=d.getWidth();    //宽度设置为屏幕 
	        getWindow().setAttributes(p);     //设置生效
	        
			St.writeLog("rect.width" + rect.width());
			St.writeLog("rect.height" + rect.height());

			int width = rlt.getLayoutParams().width;
			int height = rlt.getLayoutParams().height;
			// Offsets the panel from the widget: bounds with left 0, top 700, width 280 and height
			// 140 give x = 0 + 280/14 = 20 and y = 700 - 140/3.5 = 660, slightly above the widget.
			int x = rect.left + rect.width() / 14;
			int y = (int) (rect.top - rect.height() / 3.5);
			AbsoluteLayout.LayoutParams layoutParams = new AbsoluteLayout.LayoutParams(
					width, height, x, y);
			rlt.setLayoutParams(layoutParams);
			
			killProcesses();
			// Total memory is parsed as a plain integer while free memory goes through removeDv;
			// their difference is the number the countdown starts from.
			int znc = Integer.valueOf(HardwareInfo.getTotalMemory(this));
			int free = removeDv(HardwareInfo.getFreeMemory(this));
			yync = znc - free;
			St.writeLog("appwidget_yync----------" + yync);
		} else {
			finish();
		}
	}
	/**
	 * Drops every occurrence of the string's last three characters, parses what is left as a float
	 * and truncates it. A value ending in GB is scaled by 1024 first, so a string leaving 1.5
	 * becomes 1536, while one leaving 512.7 becomes 512.
	 */
	private int removeDv(String str) {
	       St.writeLog("裁剪的str"+str);
          int i;
       if (str.endsWith("GB")) {
			float f=Float.valueOf(str.replaceAll(str.substring(str.length()-3, str.length()), ""));
			i=(int) (f*1024);
		}else {
			float f=Float.valueOf(str.replaceAll(str.substring(str.length()-3, str.length()), ""));
	        i=(int) f;
		}
		return i;
		 
	   }
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Started once the view is attached; the scale-in's end listener then drives the rest of
		// the sequence.
		rlt.startAnimation(getSanim());
	}

	@Override
	protected void onPause() {
		super.onPause();
		isclick=false;
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		isclick=false;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		isclick=false;
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		isclick=false;
		super.onDestroy();
	}
	@Override
	public void done() {

	}

	@Override
	public void processDone(int count, String[] processes) {

	}

	@Override
	public void memoryDone(float size) {

	}

	@Override
	public void batteryDone(int minutes) {

	}

	@Override
	public void cacheClearDone(float size) {

	}

	private void killProcesses() {
		// 获取activitymanager对象
		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);

		// 目前运行的进程
		List<ActivityManager.RunningAppProcessInfo> infos = am.getRunningAppProcesses();

		for (int i = 0; i < infos.size(); i++) {
			String[] pkgs = infos.get(i).pkgList;

			// The system process and the phone process are always skipped.
			if (infos.get(i).processName.equals("system")
					|| infos.get(i).processName.equals("com.android.phone")) {
			} else {
				// Importance values grow as a process matters less, so only processes ranked below
				// a running service have their packages killed.
				if (infos.get(i).importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE) {
					for (String pkg : pkgs) {
						am.killBackgroundProcesses(pkg);
					}
				}
			}
		}
	}

	private RotateAnimation getFengAnim() {
		// 风的动画
		RotateAnimation ranim = new RotateAnimation(3600, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ranim.setDetachWallpaper(true);
		// Five seconds, the same span as the countdown thread's 25 steps of 200 ms, so the figure
		// reaches zero as the fan stops.
		ranim.setDuration(5000);
		ranim.setInterpolator(new AccelerateDecelerateInterpolator());
		ranim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				now=yync;
				// 线程使得textview自减
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Lowers now by a fixed integer step each tick. The remainder of yync/25
						// would be left over, so the last tick forces 0: yync 1010 steps by 40 and
						// would otherwise stop at 10.
						for (int i = 0; i < 25; i++) {
							try {
								Thread.sleep(200);
								now=now-(yync/25);
								if (i==24) {
									now=0;
								}
								// Views may only be changed on the UI thread, so each new value is
								// posted there.
								runOnUiThread(new Runnable() {
									
									@Override
									public void run() {
										textView.setText(now+"");
									}
								});
							} catch (InterruptedException e) {
								e.printStackTrace();
								// An interrupt ends the countdown early and leaves the last value
								// shown.
								break;
							}
						}
					}
				}).start();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shrink and fade run together in one set; building it through getEndAnima also
				// swaps the fan back for the closing frame animation.
				AnimationSet set=new AnimationSet(true);
				set.addAnimation(getEndAnima());
				set.addAnimation(getAlphaAnimation());
				rlt.startAnimation(set);
			}
		});
		return ranim;
	}

	private RotateAnimation getMenAnim1() {
		RotateAnimation ranim1 = new RotateAnimation(1800, 0, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ranim1.setDuration(5000);
		ranim1.setInterpolator(new AccelerateDecelerateInterpolator());
		ranim1.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				men_img.setImageResource(0);
				men_img.setImageResource(R.drawable.appwidget_men);
				men_Drawable = (AnimationDrawable) men_img
						.getDrawable();
				men_Drawable.start();
				final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								men_img.setVisibility(View.GONE);
								feng_img
								.startAnimation(getFengAnim());
						feng_img.setVisibility(View.VISIBLE);
							}
						});
					}
				}, 120*5);
			}
		});

		return ranim1;
	}

	private ScaleAnimation getSanim() {
		ScaleAnimation sanima = new ScaleAnimation(0.7f, 1f, 0.7f, 1f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sanima.setDuration(600);
		sanima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Shows the figure at its full value before the fan starts counting it down.
				llt.setVisibility(View.VISIBLE);
				textView.setText(yync+"");
				// Clearing the image first makes the next setImageResource load the drawable anew,
				// even when the same resource was set before, so the frame animation starts from a
				// fresh drawable.
				men_img.setImageResource(0);
				men_img.setImageResource(R.drawable.appwidget_men);
				men_Drawable = (AnimationDrawable) men_img
						.getDrawable();
				men_Drawable.start();
				// A single-shot timer: after 600 ms it cancels itself so its thread ends, then on
				// the UI thread hides men_img and starts the fan rotation on feng_img.
				final Timer timer=new Timer();
				timer.schedule(new TimerTask() {
					
					@Override
					public void run() {
						timer.cancel();
						runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								men_img.setVisibility(View.GONE);
								feng_img
								.startAnimation(getFengAnim());
						feng_img.setVisibility(View.VISIBLE);
							}
						});
					}
				}, 120*5);
				
			}
		});
		return sanima;
	}

	private void setSanimLayoutParms(View objView) {
		ViewGroup.LayoutParams men_Params = objView.getLayoutParams();
		men_Params.height = (int) (men_Params.height + men_Params.height * 0.5);
		men_Params.width = (int) (men_Params.width + men_Params.width * 0.5);
		objView.setLayoutParams(men_Params);
	}

	private ScaleAnimation getEndAnima() {
		// These view changes and the end frame animation happen while the closing set is being
		// built, before the set itself starts.
		feng_img.setVisibility(View.GONE);
		men_img.setVisibility(View.VISIBLE);
		
		men_Drawable = (AnimationDrawable) AppWidgetActivity.this.getResources()
				.getDrawable(R.drawable.appwidget_men_end);
		men_img.setImageDrawable(men_Drawable);
		men_Drawable.start();

		ScaleAnimation sanima = new ScaleAnimation(1f, 0.7f, 1f, 0.7f, Animation.RELATIVE_TO_SELF,
				0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sanima.setDuration(1000);
		sanima.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The panel is hidden before finishing so it does not flash back at full size once
				// the scale-out ends.
				rlt.setVisibility(View.GONE);
				Random random=new Random();
				String msg=getResources().getString(R.string.appwidget_toast);
				// The number in the toast is random, from 100 to 199, formatted into the string
				// resource.
				msg=String.format(msg, random.nextInt(100)+100+"");
				St.showToast(AppWidgetActivity.this, msg);
				AppWidgetActivity.this.finish();
			}
		});

		return sanima;
	}

	private AlphaAnimation getAlphaAnimation() {
		AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		alphaAnimation.setDuration(1000);
		return alphaAnimation;
	}
}
