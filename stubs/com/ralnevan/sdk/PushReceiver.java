package com.ralnevan.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the push SDK's receiver (missing): it hands the push service's registration ids and
 * messages to DeliveryChannel.
 */
public class PushReceiver extends BroadcastReceiver {
	public static final String ADM_REGISTRATION = "com.amazon.device.messaging.intent.REGISTRATION";
	public static final String ADM_RECEIVE = "com.amazon.device.messaging.intent.RECEIVE";
	public static final String C2DM_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String C2DM_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String REGISTRATION_ID = "registration_id";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ADM_REGISTRATION.equals(action) || C2DM_REGISTRATION.equals(action))
			new DeliveryChannel().handleOnRegisterationEvent(context, intent.getStringExtra(REGISTRATION_ID));
		else if (ADM_RECEIVE.equals(action) || C2DM_RECEIVE.equals(action))
			new DeliveryChannel().handleReceivedMassages(context, intent);
	}
}
