/*
 * Unlike real ADM, no server is asked, and one package always gets the same id.
 */
package com.amazon.device.messaging;

import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.PushReceiver;

import java.util.UUID;

/**
 * Stand-in for Amazon Device Messaging (a push service that can't be had here): a registration is
 * answered at once with an id made from the package, sent to the app's PushReceiver as the
 * service would.
 */
public class ADM {
	private final Context context;

	public ADM(Context context) {
		this.context = context;
	}

	public void startRegister() {
		Intent intent = new Intent(PushReceiver.ADM_REGISTRATION);
		intent.setPackage(context.getPackageName());
		intent.putExtra(PushReceiver.REGISTRATION_ID, "adm-" + UUID.nameUUIDFromBytes(context.getPackageName().getBytes()));
		context.sendBroadcast(intent);
	}
}
