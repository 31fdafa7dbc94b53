package com.ralnevan.sdk.location;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the push SDK's geofence reporter. The push cloud can't be had, so each report is
 * kept, as "ENTER id" or "EXIT id", where a run can read it.
 */
public class GeofenceManager {
	private static GeofenceManager instance;

	private final List<String> sentReports = Collections.synchronizedList(new ArrayList<String>());

	private GeofenceManager() {
	}

	public static synchronized GeofenceManager getInstance(Context context) {
		if (instance == null)
			instance = new GeofenceManager();
		return instance;
	}

	public boolean sendGeofenceEnteringReportUpdateToRalnevanCloud(String regionId) {
		return sentReports.add("ENTER " + regionId);
	}

	public boolean sendGeofenceExitingReportUpdateToRalnevanCloud(String regionId) {
		return sentReports.add("EXIT " + regionId);
	}

	public List<String> getSentReports() {
		return sentReports;
	}
}
