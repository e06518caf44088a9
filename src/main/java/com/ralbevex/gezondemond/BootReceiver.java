/*
 * Hands one intent to BootService when the broadcast arrives; the receiver keeps no state and
 * schedules nothing itself.
 */
package com.ralbevex.gezondemond;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Android drops alarms on a restart: after BOOT_COMPLETED this starts BootService with action 5,
 * which sets the stored appointment alarms and the reminders again.
 */
public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent startupIntent = new Intent(context, BootService.class);
		// BootService chooses its work by this int, and BootServiceTest checks that 5 arrives.
		startupIntent.putExtra("myaction", 5);
		context.startService(startupIntent);
	}
}
