package com.ralnevan.sdk.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.ralnevan.sdk.SdkData;

/**
 * Stand-in for the push SDK's location reporting. The push cloud can't be had, so an update
 * succeeds when the device has a last known location (GPS first, else network) and fails when it
 * has none; the listener is told on the calling thread.
 */
public class RalnevanLocation {
	public interface LocationUpdateListener {
		void onUpdateComplete(boolean bSuccessful, Location location);
	}

	private final Context context;

	public RalnevanLocation(Context context) {
		this.context = context;
	}

	public static void enableRepetitiveLocUpdate(Context context) {
		SdkData.enableLocRepetitiveUpdate(true, context);
	}

	public void updateLocation(long timeoutMs, LocationUpdateListener listener) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location l = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null)
			l = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		listener.onUpdateComplete(l != null, l);
	}
}
