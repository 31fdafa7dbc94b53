package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.DeliveryChannel;
import com.ralnevan.sdk.SdkData;
import com.ralnevan.sdk.util.RalnevanProperties;

/**
 * Stand-in for the push SDK's entry point (a push service's client that can't be had here).
 */
public final class RalnevanSDK {
	private RalnevanSDK() {
	}

	/** Stores the keys through DeliveryChannel and registers with the push service. */
	public static void start(Context context, String appKey, String projectNum) {
		DeliveryChannel.initialiseComponents(context, new RalnevanProperties(appKey, projectNum));
		DeliveryChannel.register(context);
	}

	/** The id the push cloud gave this device; null before it registered. */
	public static String getXidKey(Context context) {
		return SdkData.getXid(context);
	}
}
