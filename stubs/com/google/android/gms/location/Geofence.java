/*
 * No dwell transition, unlike the real interface.
 */
package com.google.android.gms.location;

/**
 * Stand-in for the play-services geofence (a device location service that can't be had here):
 * a region known by its request id.
 */
public interface Geofence {
	int GEOFENCE_TRANSITION_ENTER = 1;
	int GEOFENCE_TRANSITION_EXIT = 2;

	String getRequestId();
}
