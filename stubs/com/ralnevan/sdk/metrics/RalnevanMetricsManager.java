package com.ralnevan.sdk.metrics;

import android.content.Context;

import com.ralnevan.sdk.Preferences;

/**
 * Stand-in for the push SDK's metrics queue. The push cloud that would receive them can't be had,
 * so each metric stays queued as "ACTION:value" under PENDING_METRICS in the SDK's preferences.
 */
public final class RalnevanMetricsManager {
	public static final String PENDING = "PENDING_METRICS";

	private RalnevanMetricsManager() {
	}

	public static void addMetric(Context context, MetricAction action, String value) {
		String pending = Preferences.getString(context, PENDING, "");
		String metric = action.name() + ":" + value;
		Preferences.setString(context, PENDING, pending.isEmpty() ? metric : pending + "," + metric);
	}
}
