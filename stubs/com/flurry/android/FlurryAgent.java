/*
 * No state is kept, so call order never matters here.
 */
package com.flurry.android;

import android.content.Context;

import java.util.Map;

/**
 * Plain stand-in for the Flurry analytics agent, an outside analytics service: every call is
 * accepted and nothing is sent anywhere.
 */
public final class FlurryAgent {
	private FlurryAgent() {
	}

	public static void init(Context context, String apiKey) {
	}

	public static void onStartSession(Context context, String apiKey) {
	}

	public static void onEndSession(Context context) {
	}

	public static void onEvent(String eventId) {
	}

	public static void logEvent(String eventId, Map<String, String> parameters) {
	}
}
