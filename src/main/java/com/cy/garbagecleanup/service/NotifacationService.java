/*
 * Runs a background thread that every 15 minutes checks whether at least seven days have passed
 * since the stored "opentime" and, if the hour is 16 to 18, posts a notification and resets that
 * time. An SD card listener also watches from create to destroy. The destroyed flag and an
 * interrupt together end the thread.
 */
package com.cy.garbagecleanup.service;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;

import com.cy.common.SDCardListener;
import com.cy.common.St;
import com.cy.garbagecleanup_ce.R;

import java.text.MessageFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

public class NotifacationService extends Service {

	private Thread thread;
	private int timeDuration;
	private Random random;
	private SDCardListener cardListener;
	/** Set at destroy: the worker ends at the interrupt that follows. */
	private volatile boolean destroyed;

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		timeDuration=1000*60*15;
		random=new Random();
		initThread();
		thread.start();
		cardListener=new SDCardListener(St.getSDPath(), this);
		cardListener.startWatching();
	}
	
	private void initThread(){
		thread=new Thread(new Runnable() {
			@Override
			public void run() {
				while(true){
					try {
						Thread.sleep(timeDuration);
					} catch (InterruptedException e) {
						// The thread ends only once onDestroy has set destroyed; any other
						// interrupt just cuts the sleep short and the loop goes on to its check.
						if(destroyed)
							return;
						e.printStackTrace();
					}
					// With no stored time, or one that failed to parse, the bundle has no "day"
					// and getLong gives 0, so nothing is sent.
					if(getDifftime().getLong("day") < 7)
						continue;
					int hour=Integer.valueOf(getHour());
					// HH is the 24-hour hour, so this covers 16:00 through 18:59.
					if(16<=hour && hour<=18){
						String message=NotifacationService.this.getResources().getString(R.string.notifacation_message);
						// garbageMb is 100..199 and standbyMinutes is half of it by integer division:
						// 151 gives 75.
						String garbageMb=String.valueOf(random.nextInt(100)+100);
						String standbyMinutes=String.valueOf(Integer.valueOf(garbageMb)/2);
						message=MessageFormat.format(message, garbageMb, standbyMinutes);
						String title=NotifacationService.this.getResources().getString(R.string.notifacation_title);
						St.sendNotification(NotifacationService.this, title, message);
						SharedPreferences sp=St.getDefaultSP(NotifacationService.this);
						// Storing now restarts the seven-day wait before the next notification.
						sp.edit().putString("opentime", St.getSimpleDateFormat().format(new Date())).commit();
					}
				}
			}
		});
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if(thread==null)
			initThread();
		if(!thread.isAlive())
			thread.start();
		if(cardListener==null){
			cardListener=new SDCardListener(St.getSDPath(), this);
			cardListener.startWatching();
		}
		return super.onStartCommand(intent, START_STICKY, startId);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Set before the interrupt so the worker sees it when its sleep is broken.
		destroyed=true;
		thread.interrupt();
		cardListener.stopWatching();
		sendBroadcast(new Intent("com.cy.reciver.notifacation"));
	}
	
	/**
	 * 
	 * @return 返回一个Bundle，Bundle里面有day,hour,min,s4个属性<br>
	 *         | err==0时，说明day,hour,min,s都为空，没有记录过上次打开时间
	 */
	private Bundle getDifftime() {
		SimpleDateFormat df = St.getSimpleDateFormat();
		String opentime = St.getDefaultSP(this).getString("opentime", "-1");
		Bundle bundle=new Bundle();
		if ("-1".equals(opentime)) {
			bundle.putString("err", "0");
		} else {
			try {
				// Now is formatted and parsed back so it has the same precision as the stored
				// string.
				Date startDate = df.parse(df.format(new Date()));
				Date endDate = df.parse(opentime);
				long l = (startDate.getTime() - endDate.getTime());
				// Each field removes the larger units: 703,205,000 ms gives day 8, hour 3, min 20,
				// s 5.
				long day = l / (24 * 60 * 60 * 1000);
				long hour = l / (60 * 60 * 1000) - day * 24;
				long min = l / (60 * 1000) - day * 24 * 60 - hour * 60;
				long s = l / 1000 - day * 24 * 60 * 60 - hour * 60 * 60 - min
						* 60;
				bundle.putLong("day", day);
				bundle.putLong("hour", hour);
				bundle.putLong("min", min);
				bundle.putLong("s", s);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return bundle;
	}
	
	private String getHour(){
		SimpleDateFormat sdf=new SimpleDateFormat("HH");
		return sdf.format(new Date());
	}

}
