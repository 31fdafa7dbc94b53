package com.ralnevan.sdk.queue;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.ralnevan.sdk.Preferences;

import java.util.Map;

/**
 * Stand-in for the push SDK's registration queue: each request is kept, in order, under
 * PENDING_REGISTRATIONS in the SDK's preferences and handed to its service; success() takes the
 * oldest one off.
 */
public class RegistrationQueueManger {
	public static final String PENDING = "PENDING_REGISTRATIONS";

	private final Context context;

	public RegistrationQueueManger(Context context) {
		this.context = context;
	}

	public void add(IntentService service, Map<String, String> extras) {
		String pending = Preferences.getString(context, PENDING, "");
		String type = extras.get("REGISTRATION_TYPE");
		Preferences.setString(context, PENDING, pending.isEmpty() ? type : pending + "," + type);
		Intent intent = new Intent(context, service.getClass());
		for (Map.Entry<String, String> e : extras.entrySet())
			intent.putExtra(e.getKey(), e.getValue());
		context.startService(intent);
	}

	public void success() {
		String pending = Preferences.getString(context, PENDING, "");
		int comma = pending.indexOf(',');
		Preferences.setString(context, PENDING, comma < 0 ? "" : pending.substring(comma + 1));
	}
}
