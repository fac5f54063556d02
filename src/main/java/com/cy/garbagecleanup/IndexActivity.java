/*
 * Home screen that shows memory use on a RoundStatus ring and runs a one-tap cleanup through
 * FilesCleanUp and MemoryCleanUp. A cleanup tap goes to startCleanup, which hands this activity to
 * both cleaners as the ICleanupOperate and slides up the bottom panel. The processDone,
 * memoryDone, cacheClearDone and batteryDone callbacks then fill the panel's four rows. When the
 * ring animation completes, the share layout appears and a five-second countdown starts, ending in
 * userCloseStart, which slides the panel down and resets it. roundStatusLock is the state shared
 * by the click handlers, the showMemory refresh loop and the cleanup, and MobclickAgent events are
 * logged along the way.
 */
package com.cy.garbagecleanup;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cy.common.ShortCat;
import com.cy.common.St;
import com.cy.common.Update;
import com.cy.garbagecleanup.logic.FilesCleanUp;
import com.cy.garbagecleanup.logic.MemoryCleanUp;
import com.cy.garbagecleanup.view.RoundStatus;
import com.cy.garbagecleanup_ce.R;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class IndexActivity extends Activity implements ICleanupOperate,
		OnClickListener {
	/**
	 * Drives the close countdown; userCloseStart clears every pending callback on it.
	 */
	Handler handler = new Handler();
	/**
	 * Paces the cleared-process name ticker at 50 ms per step; being separate from handler, it is
	 * not cleared when the panel closes.
	 */
	Handler processHandler = new Handler();// 进程定时器
	/**
	 * Holds the ring's percentage text from before and after a cleanup, sent with the
	 * IndexActivity_cleanup event once the ring animation completes.
	 */
	private Map<String, String> UMmap = new HashMap<String, String>();
	private RoundStatus round_status;
	private TextView index_txt_percent;
	private ActivityManager am;
	/**
	 * Reused buffer: showMemory refills it, while startCleanup and onCreate read availMem from
	 * whatever it last held.
	 */
	private ActivityManager.MemoryInfo mi;
	private SharedPreferences sp;// 本地存储
	private TextView index_btn_cleanup;
	private FilesCleanUp filesCleanUp;
	private MemoryCleanUp memoryCleanUp;
	private RelativeLayout rl;
	private Animation upAnimation;// 弹出框动画
	private Animation downAnimation;// 弹出框动画
	private ImageView dialog_img1, dialog_img2, dialog_img3, dialog_img4;
	private ImageView dialog_img1_r, dialog_img2_r, dialog_img3_r,
			dialog_img4_r;

	private TextView dialog_status1, dialog_status2, dialog_status3,
			dialog_status4;
	private TextView index_txt_cleanupmessage;
	// 清除信息框层
	private RelativeLayout index_layout_freememory;
	private RelativeLayout index_layout_runprogram;
	private RelativeLayout index_layout_cacheclear;
	private RelativeLayout index_layout_uptime;
	private TextView index_text_freememory;
	private TextView index_text_runprogram;
	private TextView index_text_cacheclear;
	private TextView index_text_uptime;
	private TextView index_btn_close;
	private TextView index_btn_share;
	private TextView index_btn_close_second;

	private TextView index_txt_state;
	private RelativeLayout index_layout_share;
	private TextView index_btn_cleanuping;
	private IndexActivity me;
	/**
	 * Starts at 5; showCountDown shows the value and decrements it each second, and at zero or
	 * below the panel closes.
	 */
	private int countDownSeconds;
	/**
	 * Names from the latest processDone call, read by the ShowClearedProcess ticker together with
	 * processDoneIndex.
	 */
	private String[] processDone;
	private int killedProcessCount;
	private Animation animTextShow;
	private Animation animTextHide;
	/**
	 * Fraction of memory in use, taken once in onCreate and between 0 and 1; it scales the span
	 * set when the ring reaches zero.
	 */
	private float spanPercent;
	/**
	 * Set from startCleanup until the ring's completion runnable; while set, both cleanup clicks
	 * are ignored and showMemory stops re-arming the ring.
	 */
	private boolean roundStatusLock;// 滚动锁
	private Animation animTextScaleBigSmall;
	/**
	 * Next name to show in the ticker; it goes back to 0 once every name is shown, so the next
	 * cleanup starts from the first name.
	 */
	private int processDoneIndex = 0;
	private Resources resources;// 挂载资源缓存
	private TextView tv_hard_info;
	private TextView tv_cache_clear;// 进入进程管理
	private ImageView index_image_setup;// 进入设置界面
	private LanguageControl languageControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchLanguage();
		setContentView(R.layout.activity_index);
		// NotifacationService reminds 7 days after the last opening.
		St.getDefaultSP(this).edit().putString("opentime", St.getSimpleDateFormat().format(new Date())).commit();
		setLanguage();// 设置语言
		sendUMStatistics();// 友盟数据统计
		// Order matters: initView must come before bindEvent, loadData and setUM, which use the
		// views it looks up, and loadData fills mi before spanPercent reads it below.
		initView();// 初始化变量
		bindEvent();// 绑定事件
		loadData();// 绑定数据
		cacheClearEvent();// 绑定进程管理事件和跳转的缓存清理Activity
		hardWareInfoEvent();// 绑定硬件信息
		setUM();// 友盟分享

		// Example: 1 GB available of 4 GB total gives 1 - 0.25 = 0.75.
		spanPercent = (1 - ((float) mi.availMem)
				/ (float) St.getTotalMemory());

		new Update(this, null).checkUpdate(false);
		new ShortCat(this, R.drawable.ic_launcher).addIfNotEexist();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd and onPause in onPause, so the page and its time are counted once
		// per visit.
		MobclickAgent.onPageStart("UM_IndexActivity"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UM_IndexActivity");
		MobclickAgent.onPause(this);
	}

	private void sendUMStatistics() {
		MobclickAgent.updateOnlineConfig(this);// 友盟在线参数
	}

	private void setLanguage() {
		// Only when the launching intent carries setupL equal to "1" is that same intent
		// retargeted to SetupActivity and started, with the pending transition set to none.
		Intent autoGoSetup = getIntent();
		if (autoGoSetup.getStringExtra("setupL") != null
				&& "1".equals(autoGoSetup.getStringExtra("setupL"))) {
			overridePendingTransition(0, 0);
			autoGoSetup.setClass(this, SetupActivity.class);
			startActivity(autoGoSetup);
		}
	}

	public void switchLanguage() {
		languageControl = new LanguageControl(this);
		String code = languageControl.getCurrentLanguageCode();
		languageControl.updataSystemLanguage(code);
	}

	private void setUM() {
		final MyUMShare myUMShare = new MyUMShare(this);// 分享
		// setUM runs after bindEvent in onCreate, so this listener replaces the empty one
		// bindEvent put on the share button and is the one that stays.
		index_btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(IndexActivity.this, "IndexActivity_share");
				myUMShare.clickToShare(v);
			}
		});
	}

	private void initView() {
		me = this;
		resources = getResources();
		round_status = (RoundStatus) findViewById(R.id.round_status);
		index_txt_percent = (TextView) findViewById(R.id.index_txt_percent);
		am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		index_btn_cleanup = (TextView) findViewById(R.id.index_btn_cleanup);
		index_layout_freememory = (RelativeLayout) findViewById(R.id.index_layout_freememory);
		index_text_freememory = (TextView) findViewById(R.id.index_text_freememory);
		index_text_uptime = (TextView) findViewById(R.id.index_text_uptime);
		index_layout_uptime = (RelativeLayout) findViewById(R.id.index_layout_uptime);
		index_text_runprogram = (TextView) findViewById(R.id.index_text_ruprogram);
		index_layout_runprogram = (RelativeLayout) findViewById(R.id.index_layout_runprogram);
		index_layout_cacheclear = (RelativeLayout) findViewById(R.id.index_layout_cacheclear);
		index_text_cacheclear = (TextView) findViewById(R.id.index_text_cacheclear);
		index_txt_state = (TextView) findViewById(R.id.index_txt_state);
		index_layout_share = (RelativeLayout) findViewById(R.id.index_layout_share);
		index_btn_cleanuping = (TextView) findViewById(R.id.index_btn_cleanuping);
		animTextShow = AnimationUtils.loadAnimation(this, R.anim.text_show);
		animTextHide = AnimationUtils.loadAnimation(this, R.anim.text_hide);
		index_btn_share = (TextView) findViewById(R.id.index_btn_share);
		index_btn_close = (TextView) findViewById(R.id.index_btn_close);
		index_btn_close_second = (TextView) findViewById(R.id.index_btn_close_second);
		index_txt_cleanupmessage = (TextView) findViewById(R.id.index_txt_cleanupmessage);
		filesCleanUp = new FilesCleanUp();
		memoryCleanUp = new MemoryCleanUp();
		memoryCleanUp.initData(this);
		rl = (RelativeLayout) findViewById(R.id.bottomNav1);
		animTextScaleBigSmall = AnimationUtils.loadAnimation(this,
				R.anim.text_scale_big_small);
		dialog_img1 = (ImageView) findViewById(R.id.dialog_img1);
		dialog_img2 = (ImageView) findViewById(R.id.dialog_img2);
		dialog_img3 = (ImageView) findViewById(R.id.dialog_img3);
		dialog_img4 = (ImageView) findViewById(R.id.dialog_img4);

		dialog_status1 = (TextView) findViewById(R.id.dialog_status1);
		dialog_status2 = (TextView) findViewById(R.id.dialog_status2);
		dialog_status3 = (TextView) findViewById(R.id.dialog_status3);
		dialog_status4 = (TextView) findViewById(R.id.dialog_status4);

		dialog_img1_r = (ImageView) findViewById(R.id.dialog_img1_r);
		dialog_img2_r = (ImageView) findViewById(R.id.dialog_img2_r);
		dialog_img3_r = (ImageView) findViewById(R.id.dialog_img3_r);
		dialog_img4_r = (ImageView) findViewById(R.id.dialog_img4_r);

		index_image_setup = (ImageView) findViewById(R.id.index_image_setup);
		mi = new ActivityManager.MemoryInfo();

	}

	private void bindEvent() {
		index_btn_cleanup.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The lock keeps a second tap from starting another cleanup while the first one's
				// ring animation is still running.
				if (roundStatusLock) {
					return;
				}
				UMmap.put("befor_clear_RAM", index_txt_percent.getText()
						.toString());
				startCleanup();
			}
		});
		round_status.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 清理按钮隐藏时不响应
				if (index_btn_cleanup.getVisibility() == View.GONE) {
					return;
				}
				if (roundStatusLock) {
					return;
				}
				UMmap.put("befor_clear_RAM", index_txt_percent.getText()
						.toString());
				// Unlike the button path, the ring path also hides the share layout before
				// starting.
				index_layout_share.setVisibility(View.INVISIBLE);
				startCleanup();
			}
		});
		index_btn_close.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(IndexActivity.this, "IndexActivity_close");
				userCloseStart();
			}
		});
		index_btn_share.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
			}
		});
		// 进入设置界面
		index_image_setup.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				MobclickAgent.onEvent(IndexActivity.this,
						"IndexActivity_gotoSetup");
				startActivity(new Intent(me, SetupActivity.class));
			}
		});
		// 底部面板拦截所有触摸事件
		rl.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				return true;
			}
		});
	}

	private void startCleanup() {
		// Swaps the idle button for the in-progress one; with index_btn_cleanup GONE, taps on the
		// ring are ignored too.
		index_btn_cleanuping.setVisibility(View.VISIBLE);
		index_btn_cleanup.setVisibility(View.GONE);
		// Both cleaners receive this activity as their ICleanupOperate, which is how the panel
		// rows get filled through the four result callbacks.
		filesCleanUp.CleanUp(this);// 清理文件
		memoryCleanUp.CleanUp(this);// 清理内存
		// Reads availMem from the mi last filled by showMemory; e.g. 1 GB free of 4 GB gives (1 -
		// 0.25) * 100 = 75 as the ring target.
		float percent = (1 - ((float) mi.availMem)
				/ (float) St.getTotalMemory()) * 100;
		roundStatusLock = true;
		// The first runnable closes out the cleanup: it records the after value, shows the share
		// layout, clears the lock and starts the countdown; the second copies the ring's current
		// percent into the text.
		round_status.runAnimation(percent, new Runnable() {
			@Override
			public void run() {
				index_txt_state.setText(getResources().getString(
						R.string.index_txt_success_state));
				UMmap.put("after_clear_RAM", index_txt_percent.getText()
						.toString());
				MobclickAgent.onEvent(IndexActivity.this,
						"IndexActivity_cleanup", UMmap);
				index_txt_state.startAnimation(animTextScaleBigSmall);
				index_layout_share.setVisibility(View.VISIBLE);
				index_btn_cleanuping.setVisibility(View.GONE);
				index_btn_cleanup.setVisibility(View.GONE);
				// Clearing the lock before showMemory matters: showMemory skips the ring while the
				// lock is set, so the live refresh loop restarts only because this comes first.
				roundStatusLock = false;
				// Must be exactly 5 here, since showCountDown prints its first value and starts
				// decrementing only on that value.
				countDownSeconds = 5;
				showCountDown();
				showMemory();// 解锁以后重置
				showWinner(100);

			}
		}, new Runnable() {
			@Override
			public void run() {
				index_txt_percent.setText(String.valueOf(round_status
						.getPercent()));
				// percent为0时调整span
				if (round_status.getPercent() == 0) {
					// Example: with spanPercent 0.75 the span becomes (int) (-40 * 0.75) = -30.
					round_status.setSpan((int) (-40 * spanPercent));
				}
			}
		});
		// The bottom panel slides up at once, while the cleanup results are still arriving.
		dialogInfoUp();
	}

	private void showViewAlphaAnim(View view) {
		view.setVisibility(View.VISIBLE);
		view.startAnimation(animTextShow);
	}

	private void hideViewAlpahAnim(View view) {
		view.startAnimation(animTextHide);
		view.setVisibility(View.GONE);
	}

	private void loadData() {
		// 避免round_status对象没有初始化时的空指针异常
		if (round_status != null) {
			showMemory();
		}

	}

	private void showMemory() {
		// Refreshes mi before computing; e.g. 2 GB free of 8 GB gives (1 - 0.25) * 100 = 75.
		am.getMemoryInfo(mi);
		float percent = (1 - ((float) mi.availMem)
				/ (float) St.getTotalMemory()) * 100;
		if (!roundStatusLock) {
			// The first runnable calls showMemory again, so the ring keeps tracking memory in a
			// loop that stops while roundStatusLock is set and is restarted by the cleanup's
			// completion runnable.
			round_status.toPercent(percent, true, new Runnable() {
				@Override
				public void run() {
					// 递归
					showMemory();
				}
			}, new Runnable() {
				@Override
				public void run() {
					index_txt_percent.setText(String.valueOf(round_status
							.getPercent()));
				}
			});
		}
	}

	@Override
	public void done() {
	}

	@Override
	public void processDone(int count, String[] _processDone) {
		// Darkens the first row's text as soon as results arrive, then stores the names and count
		// for the ticker.
		dialog_status1.setTextColor(resources.getColor(R.color.linkareablack));
		processDone = _processDone;// 临时传递参数到ShowClearedProcess
		killedProcessCount = count;
		ShowClearedProcess();
	}

	private void ShowClearedProcess() {
		processHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				// 还有未显示的进程时逐个显示
				if (processDone.length > processDoneIndex) {
					dialog_status1.setText(processDone[processDoneIndex]);
					// The next step is posted before the index is incremented, but it runs 50 ms
					// later and so sees the new index; three names take four runs, about 200 ms,
					// before the summary appears.
					ShowClearedProcess();
					processDoneIndex++;
				} else {
					// Once every name is shown: reset the index, turn the row icon green, show the
					// check image and write the killed-process count into the program row.
					processDoneIndex = 0;
					dialog_img1.setImageResource(R.drawable.dialog_img1_green);
					dialog_img1_r.setVisibility(View.VISIBLE);
					String text = String.valueOf(killedProcessCount);
					String replaceText = St.replaceSourceString(
							resources
									.getString(R.string.index_txt_runprogram_value),
							1, text);
					// The spec "c,0,<length>,<color>" colours only the first text.length()
					// characters green, the same c,start,end,color layout that showWinner builds.
					index_text_runprogram.setText(St.getSpannableString(
							replaceText,
							new String[] { "c,0," + text.length() + ","
									+ resources.getColor(R.color.green) }));

					String statusText = St.replaceSourceString(
							resources.getString(R.string.status_jcyh), 1, text);
					// The status row's span range comes from St.getTempRound on the same template
					// and count, coloured red.
					dialog_status1.setText(St.getSpannableString(statusText,
							new String[] {
									"c,"
											+ St.getTempRound(
													resources.getString(R.string.status_jcyh),
													1, text)
											+ ","
											+ resources.getColor(R.color.red) }));

					showViewAlphaAnim(index_layout_runprogram);
				}
			}
		}, 50);
	}

	@Override
	public void memoryDone(float size) {
		// Marks the second row done the same way ShowClearedProcess marks the first, using the
		// freed size formatted by St.getMB.
		dialog_img2.setImageResource(R.drawable.dialog_img2_green);
		dialog_img2_r.setVisibility(View.VISIBLE);
		dialog_status2
				.setTextColor(resources.getColor(R.color.linkareablack));
		String text = St.getMB(size);
		String replaceText = St.replaceSourceString(
				resources.getString(R.string.index_txt_freememory_value), 1,
				text);
		// Here the green span runs from 0 to the full length of replaceText, not just the number's
		// length as in the process and uptime rows.
		index_text_freememory.setText(St.getSpannableString(replaceText,
				new String[] { "c,0," + replaceText.length() + ","
						+ resources.getColor(R.color.green) }));
		String statusText = St.replaceSourceString(resources.getString(R.string.status_ncyh),
				1, text);
		dialog_status2
				.setText(St.getSpannableString(
						statusText,
						new String[] {
								"c,"
										+ St.getTempRound(
												resources.getString(R.string.status_ncyh),
												1, text)
										+ ","
										+ resources.getColor(R.color.red) }));
		showViewAlphaAnim(index_layout_freememory);
	}

	@Override
	public void cacheClearDone(float size) {
		// Same pattern for the third row, using the cleared cache size.
		dialog_img3.setImageResource(R.drawable.dialog_img3_green);
		dialog_img3_r.setVisibility(View.VISIBLE);
		dialog_status3
				.setTextColor(resources.getColor(R.color.linkareablack));
		String text = St.getMB(size);
		String replaceText = St.replaceSourceString(
				resources.getString(R.string.index_txt_cacheclear_value), 1,
				text);
		index_text_cacheclear.setText(St.getSpannableString(replaceText,
				new String[] { "c,0," + replaceText.length() + ","
						+ resources.getColor(R.color.green) }));

		String statusText = St.replaceSourceString(resources.getString(R.string.status_hcyh),
				1, text);
		dialog_status3
				.setText(St.getSpannableString(
						statusText,
						new String[] {
								"c,"
										+ St.getTempRound(
												resources.getString(R.string.status_hcyh),
												1, text)
										+ ","
										+ resources.getColor(R.color.red) }));
		showViewAlphaAnim(index_layout_cacheclear);
	}

	@Override
	public void batteryDone(int time) {
		// Fourth row: the time value is shown as a plain integer string, with the green span
		// covering its length from position 0.
		dialog_img4.setImageResource(R.drawable.dialog_img4_green);
		dialog_img4_r.setVisibility(View.VISIBLE);
		dialog_status4
				.setTextColor(resources.getColor(R.color.linkareablack));
		String text = Integer.toString(time);
		String replaceText = St.replaceSourceString(
				resources.getString(R.string.index_txt_uptime_value), 1, text);
		index_text_uptime.setText(St.getSpannableString(replaceText,
				new String[] { "c,0," + text.length() + ","
						+ resources.getColor(R.color.green) }));

		String statusText = St.replaceSourceString(resources.getString(R.string.status_dcyh),
				1, text);
		dialog_status4
				.setText(St.getSpannableString(
						statusText,
						new String[] {
								"c,"
										+ St.getTempRound(
												resources.getString(R.string.status_dcyh),
												1, text)
										+ ","
										+ resources.getColor(R.color.red) }));
		showViewAlphaAnim(index_layout_uptime);
	}

	private void showCountDown() {
		// Only a call made with the value 5 prints at once and decrements; later calls come from
		// the posted runnable. Trace: 5 shows at once, then 4, 3, 2, 1 a second apart, and the run
		// after 1 finds 0 and closes the panel about five seconds in.
		if (countDownSeconds == 5) {
			String show = St.replaceSourceString(
					resources.getString(R.string.index_btn_close_second), 1,
					String.valueOf(countDownSeconds));
			index_btn_close_second.setText(show);
			countDownSeconds--;
		}
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (countDownSeconds <= 0) {
					userCloseStart();
				} else {
					if (countDownSeconds > 0) {
						String show = St.replaceSourceString(
								resources.getString(R.string.index_btn_close_second),
								1, String.valueOf(countDownSeconds));
						index_btn_close_second.setText(show);
					}
					countDownSeconds--;
					showCountDown();
				}
			}
		}, 1000);
	}

	private void dialogInfoUp() {
		// Starts the panel its own height below its resting place and slides it up over 800 ms; rl
		// is made visible first so the motion can be seen.
		upAnimation = new TranslateAnimation(0, 0, rl.getHeight(), 0);
		upAnimation.setDuration(800);
		rl.setVisibility(View.VISIBLE);
		rl.startAnimation(upAnimation);
		upAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	private void dialogInfoDown() {
		// Slides the panel down by its height over 800 ms; hiding and resetting wait for
		// onAnimationEnd, so the rows don't change while still in view.
		downAnimation = new TranslateAnimation(0, 0, 0, rl.getHeight());
		downAnimation.setDuration(800);
		rl.startAnimation(downAnimation);
		downAnimation.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			// 动画结束以后执行
			@Override
			public void onAnimationEnd(Animation animation) {
				rl = (RelativeLayout) findViewById(R.id.bottomNav1);
				rl.setVisibility(View.INVISIBLE);
				// 恢复默认
				dialog_img1.setImageResource(R.drawable.dialog_img1_gray);
				dialog_img2.setImageResource(R.drawable.dialog_img2_gray);
				dialog_img3.setImageResource(R.drawable.dialog_img3_gray);
				dialog_img4.setImageResource(R.drawable.dialog_img4_gray);

				dialog_status1.setText(R.string.dialog_wait);
				dialog_status2.setText(R.string.dialog_wait);
				dialog_status3.setText(R.string.dialog_wait);
				dialog_status4.setText(R.string.dialog_wait);

				dialog_status1.setTextColor(resources
						.getColor(R.color.linkareagray));
				dialog_status2.setTextColor(resources
						.getColor(R.color.linkareagray));
				dialog_status3.setTextColor(resources
						.getColor(R.color.linkareagray));
				dialog_status4.setTextColor(resources
						.getColor(R.color.linkareagray));

				dialog_img1_r.setVisibility(View.INVISIBLE);
				dialog_img2_r.setVisibility(View.INVISIBLE);
				dialog_img3_r.setVisibility(View.INVISIBLE);
				dialog_img4_r.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void userCloseStart() {
		// The share layout is GONE once closed, so any later call, from the close button or the
		// countdown, does nothing until the next cleanup shows it again.
		if (index_layout_share.getVisibility() != View.GONE) {
			// An early close ends the countdown, so a next cleanup's countdown runs alone.
			handler.removeCallbacksAndMessages(null);
			index_layout_share.setVisibility(View.GONE);
			// Bringing back the cleanup button also makes taps on the ring start a cleanup again.
			index_btn_cleanup.setVisibility(View.VISIBLE);
			index_txt_cleanupmessage.setText(resources
					.getString(R.string.index_txt_clearmessage));
			hideViewAlpahAnim(index_layout_cacheclear);
			hideViewAlpahAnim(index_layout_freememory);
			hideViewAlpahAnim(index_layout_runprogram);
			hideViewAlpahAnim(index_layout_uptime);
			dialogInfoDown();
		}

	}

	/**
	 * 进入硬件信息界面
	 */
	private void hardWareInfoEvent() {
		tv_hard_info = (TextView) findViewById(R.id.tv_hard_info);
		tv_hard_info.setOnClickListener(this);
	}

	/**
	 * 进入进程管理
	 */
	private void cacheClearEvent() {
		tv_cache_clear = (TextView) findViewById(R.id.tv_cache_clear);
		tv_cache_clear.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both entries log an analytics event before opening their screens; any other id does
		// nothing.
		switch (v.getId()) {
		case R.id.tv_hard_info:
			MobclickAgent.onEvent(IndexActivity.this, "IndexActivity_hardinfo");
			Intent hardWareInfoIntent = new Intent(this,
					HardwareInfoActivity.class);
			startActivity(hardWareInfoIntent);
			break;
		case R.id.tv_cache_clear:
			MobclickAgent.onEvent(IndexActivity.this, "IndexActivity_appmanage");
			Intent cacheClearIntent = new Intent(this, appManageActivity.class);
			startActivity(cacheClearIntent);
			break;
		default:
			break;
		}

	}

	/**
	 * 显示winner
	 */
	private void showWinner(int bj) {
		// Example: bj 100 gives "100%"; if it lands at index 7 in the filled template, the spec is
		// "c,7,11,<green>", so only the percentage is coloured.
		String s = bj + "%";
		String ss = St.replaceSourceString(
				resources.getString(R.string.index_txt_winner_value), 1, s);
		int indexOf = ss.indexOf(s);
		int end = indexOf + s.length();
		String format = "c," + indexOf + "," + end + ","
				+ resources.getColor(R.color.green);
		index_txt_cleanupmessage.setText(St.getSpannableString(ss,
				new String[] { format }));
	}
}
