/*
 * Missing error or transition extras read as -1, so an intent without an error code has no error.
 * Each geofence answers only getRequestId.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the play-services geofencing event. The device service that would send it can't be
 * had, so the event is read from the intent's extras: an error code, or a transition with the
 * request ids of the geofences that triggered it.
 */
public class GeofencingEvent {
	public static final String EXTRA_ERROR_CODE = "com.google.android.location.ERROR_CODE";
	public static final String EXTRA_TRANSITION = "com.google.android.location.TRANSITION";
	public static final String EXTRA_REQUEST_IDS = "com.google.android.location.REQUEST_IDS";

	private final int errorCode;
	private final int transition;
	private final List<Geofence> geofences = new ArrayList<Geofence>();

	private GeofencingEvent(Intent intent) {
		errorCode = intent.getIntExtra(EXTRA_ERROR_CODE, -1);
		transition = intent.getIntExtra(EXTRA_TRANSITION, -1);
		String[] ids = intent.getStringArrayExtra(EXTRA_REQUEST_IDS);
		if (ids != null)
			for (final String id : ids)
				geofences.add(new Geofence() {
					public String getRequestId() {
						return id;
					}
				});
	}

	public static GeofencingEvent fromIntent(Intent intent) {
		return new GeofencingEvent(intent);
	}

	public boolean hasError() {
		return errorCode != -1;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getGeofenceTransition() {
		return transition;
	}

	public List<Geofence> getTriggeringGeofences() {
		return geofences;
	}
}
