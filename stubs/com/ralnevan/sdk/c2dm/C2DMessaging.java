package com.ralnevan.sdk.c2dm;

import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.PushReceiver;

import java.util.UUID;

/**
 * Stand-in for the cloud-to-device push service (a push service that can't be had here): a
 * registration is answered at once with an id made from the package and the sender id, sent to
 * the app's PushReceiver as the service would.
 */
public final class C2DMessaging {
	private C2DMessaging() {
	}

	public static void register(Context context) {
		Intent intent = new Intent(PushReceiver.C2DM_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushReceiver.REGISTRATION_ID, "c2dm-" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes()));
		context.sendBroadcast(intent);
	}
}
