package com.metaio.sdk;

import android.util.Log;

/**
 * Stand-in for Metaio's debug log: it writes to the Android log.
 */
public final class MetaioDebug {
	private static final String TAG = "MetaioSDK";

	private MetaioDebug() {
	}

	public static void log(String message) {
		Log.d(TAG, message);
	}

	public static void printStackTrace(int priority, Exception e) {
		Log.println(priority, TAG, Log.getStackTraceString(e));
	}
}
