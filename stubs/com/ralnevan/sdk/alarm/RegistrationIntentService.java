package com.ralnevan.sdk.alarm;

import android.app.IntentService;
import android.content.Intent;

import com.ralnevan.sdk.Constants;
import com.ralnevan.sdk.DeliveryChannel;
import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.queue.RegistrationQueueManger;

import java.util.UUID;

/**
 * Stand-in for the push SDK's registration worker. A push service registration needs no work
 * here: the push service answers through PushReceiver. A registration or update with the push
 * cloud, which can't be had, gives the device an xid made from its registration id, reports
 * SDK_REGISTERED and takes the request off the queue.
 */
public class RegistrationIntentService extends IntentService {
	public enum RegistrationType {
		C2DM_REGISTRATION, RALNEVAN_REGISTRATION, RALNEVAN_UPDATE
	}

	public RegistrationIntentService() {
		super("RegistrationIntentService");
	}

	@Override
	public void onHandleIntent(Intent intent) {
		String type = intent.getStringExtra("REGISTRATION_TYPE");
		if (RegistrationType.C2DM_REGISTRATION.name().equals(type))
			return;
		String regId = SdkData.getRegistrationId(this);
		SdkData.setXid(this, UUID.nameUUIDFromBytes(regId.getBytes()).toString());
		new RegistrationQueueManger(this).success();
		DeliveryChannel.broadcastFeedback(this, Constants.Feedback.SDK_REGISTERED, null, null);
	}
}
