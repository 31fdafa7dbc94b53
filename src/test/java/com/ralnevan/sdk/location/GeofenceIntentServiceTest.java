/*
 * Feeds GeofenceIntentService intents shaped the way GeofencingEvent.fromIntent reads them, and
 * checks the reports GeofenceManager kept. Each triggering id gives one line, in order, prefixed
 * ENTER or EXIT. An error event gives no lines.
 */
package com.ralnevan.sdk.location;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GeofenceIntentServiceTest {
	/** The reports sent by the time onHandleIntent returns, after which the service may stop. */
	private List<String> handle(Intent event) {
		List<String> reports = GeofenceManager.getInstance(RuntimeEnvironment.getApplication()).getSentReports();
		// The list is cleared before the event and copied after, so each result holds only this
		// event's reports and a later clear can't empty it.
		reports.clear();
		Robolectric.buildIntentService(GeofenceIntentService.class, event).create().get().onHandleIntent(event);
		return new ArrayList<String>(reports);
	}

	@Test
	public void triggeredGeofencesAreReportedAsEnteringOrExitingAndErrorsOnlyLogged() {
		Intent enter = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_ENTER)
				.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] { "quay", "gallery" });
		assertEquals(List.of("ENTER quay", "ENTER gallery"), handle(enter));
		Intent exit = new Intent().putExtra(GeofencingEvent.EXTRA_TRANSITION, Geofence.GEOFENCE_TRANSITION_EXIT)
				.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] { "quay" });
		assertEquals(List.of("EXIT quay"), handle(exit));
		// This intent still carries an id, so an empty result shows that errors stop before any
		// ids are reported. GeofencingEvent counts any error code other than -1 as an error.
		Intent error = new Intent().putExtra(GeofencingEvent.EXTRA_ERROR_CODE, 1000)
				.putExtra(GeofencingEvent.EXTRA_REQUEST_IDS, new String[] { "quay" });
		assertEquals(List.of(), handle(error));
	}
}
