/*
 * Logs each broadcast it receives and starts NotifacationService.
 */
package com.cy.garbagecleanup.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cy.common.St;
import com.cy.garbagecleanup.service.NotifacationService;

public class PhoneStateReciver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
			St.writeLog("PhoneStateReciver");
			// The intent's action is not checked, so every delivered broadcast starts the service.
			context.startService(new Intent(context,NotifacationService.class));
	}
}
