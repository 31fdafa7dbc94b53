package com.metaio.sdk;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import com.metaio.sdk.jni.LLACoordinate;

/**
 * Stand-in for Metaio's sensor component (device sensors): the location is the device's last
 * known fix from LocationManager, GPS first, else the network's; null when there is none.
 */
public class SensorsComponentAndroid {
	public interface Callback {
		void onGravitySensorChanged(float[] gravity);

		void onHeadingSensorChanged(float[] orientation);

		void onLocationSensorChanged(LLACoordinate location);
	}

	private final LocationManager locationManager;
	private Callback callback;

	public SensorsComponentAndroid(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public LLACoordinate getLocation() {
		Location l = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (l == null)
			l = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (l == null)
			return null;
		return new LLACoordinate(l.getLatitude(), l.getLongitude(), l.getAltitude(), l.getAccuracy());
	}

	/**
	 * The callback is only stored and nothing here calls it, whereas Metaio's component passes it
	 * gravity, heading and location changes.
	 */
	public void registerCallback(Callback callback) {
		this.callback = callback;
	}
}
