package com.cy.garbagecleanup;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.cy.common.St;
import com.cy.garbagecleanup_ce.R;

public class CleanAppwidget extends AppWidgetProvider {

	private String appwidget_action="android.appwidget.action.APPWIDGET_UPDATE";
	private static int count=0;
	
	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		St.writeLog("onEnabled");
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		// The click PendingIntent rebroadcasts this same action, so a tap arrives as an update.
		// Every receipt installs the layout. Only a tap, which carries the widget's bounds that the
		// launcher fills in, launches the activity; the system's own updates carry none. count is
		// static, restarts at 0 with the process and only feeds the log.
		if (intent.getAction().equals(appwidget_action)) {  
			RemoteViews remoteViews = new RemoteViews(context.getPackageName(),  
					R.layout.appwidget);  
			remoteViews.setTextViewText(R.id.appwidgt_tv, context.getResources().getString(R.string.widget_name));
			intent.setAction(appwidget_action);  
			// Request code 0 and flags 0 reuse any matching existing PendingIntent.
			PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,  
					intent, 0);  
			remoteViews.setOnClickPendingIntent(R.id.appwidget_view, pendingIntent);  
			AppWidgetManager appWidgetManager = AppWidgetManager  
					.getInstance(context);  
			ComponentName componentName = new ComponentName(context,  
					CleanAppwidget.class);  
			appWidgetManager.updateAppWidget(componentName, remoteViews);  
			count++;
			if(intent.getSourceBounds()!=null){
				AppWidgetActivity.isclick=true;
				St.writeLog("ClearAppwidget运行次数"+count);
				intent.setClass(context, AppWidgetActivity.class);
				// NEW_TASK is required when starting an activity from a receiver context.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
				context.startActivity(intent);
			}
		}
		super.onReceive(context, intent);  
	}
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
}
