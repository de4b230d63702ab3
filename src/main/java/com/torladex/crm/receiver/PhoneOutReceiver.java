/*
 * Broadcast receiver whose onReceive does nothing with any broadcast.
 */
package com.torladex.crm.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class PhoneOutReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context arg0, Intent intent) {
	}
}
