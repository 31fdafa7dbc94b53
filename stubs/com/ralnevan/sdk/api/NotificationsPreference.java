package com.ralnevan.sdk.api;

import android.content.Context;

import com.ralnevan.sdk.Preferences;

/**
 * Stand-in for the push SDK's notification settings: each is stored in the SDK's preferences and
 * read by NotificationsUtility when a notification is shown.
 */
public final class NotificationsPreference {
	static final String SOUND_ENABLED = "NOTIF_SOUND_ENABLED";
	static final String SOUND = "NOTIF_SOUND";
	static final String VIBRATE_ENABLED = "NOTIF_VIBRATE_ENABLED";
	static final String VIBRATION_PATTERN = "NOTIF_VIBRATION_PATTERN";
	static final String ICON = "NOTIF_ICON";
	static final String LIGHTS_ENABLED = "NOTIF_LIGHTS_ENABLED";
	static final String LIGHTS = "NOTIF_LIGHTS";

	private NotificationsPreference() {
	}

	public static void setSoundEnabled(Context context, boolean enabled) {
		Preferences.setBoolean(context, SOUND_ENABLED, enabled);
	}

	public static void setSound(Context context, int rawResId) {
		Preferences.setInt(context, SOUND, rawResId);
	}

	public static void setVibrateEnabled(Context context, boolean enabled) {
		Preferences.setBoolean(context, VIBRATE_ENABLED, enabled);
	}

	public static void setVibrationPattern(Context context, long[] pattern) {
		StringBuilder sb = new StringBuilder();
		for (long p : pattern)
			sb.append(sb.length() > 0 ? "," : "").append(p);
		Preferences.setString(context, VIBRATION_PATTERN, sb.toString());
	}

	public static void setIcon(Context context, int drawableResId) {
		Preferences.setInt(context, ICON, drawableResId);
	}

	public static void setLightsEnabled(Context context, boolean enabled) {
		Preferences.setBoolean(context, LIGHTS_ENABLED, enabled);
	}

	/** lights holds the ARGB colour, the on time and the off time in milliseconds. */
	public static void setLights(Context context, int[] lights) {
		Preferences.setString(context, LIGHTS, lights[0] + "," + lights[1] + "," + lights[2]);
	}

	public static boolean isSoundEnabled(Context context) {
		return Preferences.getBoolean(context, SOUND_ENABLED, false);
	}

	public static int getSound(Context context) {
		return Preferences.getInt(context, SOUND, 0);
	}

	public static boolean isVibrateEnabled(Context context) {
		return Preferences.getBoolean(context, VIBRATE_ENABLED, false);
	}

	public static long[] getVibrationPattern(Context context) {
		String s = Preferences.getString(context, VIBRATION_PATTERN, "");
		if (s.isEmpty())
			return null;
		String[] parts = s.split(",");
		long[] pattern = new long[parts.length];
		for (int i = 0; i < parts.length; i++)
			pattern[i] = Long.parseLong(parts[i]);
		return pattern;
	}

	public static int getIcon(Context context) {
		return Preferences.getInt(context, ICON, android.R.drawable.sym_def_app_icon);
	}

	public static boolean isLightsEnabled(Context context) {
		return Preferences.getBoolean(context, LIGHTS_ENABLED, false);
	}

	public static int[] getLights(Context context) {
		String[] parts = Preferences.getString(context, LIGHTS, "0,0,0").split(",");
		return new int[] { Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]) };
	}
}
