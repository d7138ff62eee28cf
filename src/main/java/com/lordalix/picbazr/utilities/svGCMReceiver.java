package com.lordalix.picbazr.utilities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the push messages that svGCMUtilities.sendGCMMessage sends (data "message" and
 * "topic") and shows each as svMobileServer.checkNewMessages shows a queued message.
 */
public class svGCMReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// A missing topic shows as "Messenger :null". A missing message becomes "" inside sendSMS.
		svUtilities.sendSMS(context, "Messenger :" + intent.getStringExtra("topic"), intent.getStringExtra("message"));
	}
}
