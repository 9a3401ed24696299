/*
 * Routes push broadcasts by their action string: the two chat actions and the receipt action go to
 * the IMProcess singleton, and the notification action goes to a new Notifier. Any other action is
 * ignored. Each branch reads its own extras and passes them on unchanged.
 */
package com.belnevia.seu.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belnevia.seu.activity.main.IMProcess;

/**
 * Hands what the push client receives to the app: chat batches and single messages to IMProcess,
 * send receipts to IMProcess.syncState, system notifications to Notifier.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("org.androidpn.push.NEW_IM".equals(action)) {
			IMProcess.getInstance(context.getApplicationContext()).processNewIM(intent.getStringExtra("ret"));
		} else if ("org.androidpn.push.OLD_IM".equals(action)) {
			IMProcess.getInstance(context.getApplicationContext()).processOldIM(intent.getStringExtra("from"),
					intent.getStringExtra("body"));
		} else if ("org.androidpn.push.RECEIPT".equals(action)) {
			// A missing state extra reads as 0, and missing string extras read as null.
			IMProcess.getInstance(context.getApplicationContext()).syncState(intent.getStringExtra("local_id"),
					intent.getStringExtra("server_id"), intent.getIntExtra("state", 0));
		} else if ("org.androidpn.push.NOTIFICATION".equals(action)) {
			new Notifier(context).notify(intent.getIntExtra("type", 0), intent.getStringExtra("title"),
					intent.getStringExtra("message"), intent.getStringExtra("uri"), intent.getStringExtra("ourl"));
		}
	}
}
