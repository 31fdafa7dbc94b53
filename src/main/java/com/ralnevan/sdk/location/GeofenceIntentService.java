package com.ralnevan.sdk.location;

import android.app.IntentService;
import android.content.Intent;

import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingEvent;
import com.ralnevan.sdk.util.Logger;

import java.util.List;

/**
 * The transition reports are sent on the service's worker thread, so onHandleIntent returns
 * only after they finish.
 */
public class GeofenceIntentService extends IntentService {

    private final static String TAG = "GeofenceIntentService";
    
    public static final String COPYRIGHT = "\n\n" +
        "Licensed Materials - Property of Sample Vendor\n" +
        "5725E28, 5725S01, 5725I03\n" +
        "\u05b2\u00a9\u0020Copyright\u0020Sample\u0020Vendor\u0020Ltd.\u0020" + "2014," +
        "\u0020${YEAR}.\n" +
        "US\u0020Government\u0020Users\u0020Restricted\u0020Rights\u0020" +
        "-\u0020Use,\u0020duplication\u0020or\u0020disclosure\n" +
        "restricted\u0020by\u0020GSA\u0020ADP\u0020Schedule\u0020" +
        "Contract\u0020with\u0020Sample\u0020Vendor\u0020Ltd.\n\n";
    
    public GeofenceIntentService() {
        // The name passed to super names the IntentService worker thread.
        super(TAG);
    }

    //display region ids of given geofences in following form
    //{region_id_1, region_id_2}
    private String createGeofencesRegionIdListString(List<Geofence> geofences) {
        
        // Two geofences with ids "a" and "b" give "{a, b}". A null or empty list gives "{}".
        StringBuilder sb = new StringBuilder().append("{");
        
        if (geofences != null && !geofences.isEmpty()) {
            //append first element
            sb.append(geofences.get(0).getRequestId());
            
            //append other elements
            for (int i = 1; i < geofences.size(); i++) {
                sb.append(", ").append(geofences.get(i).getRequestId());
            }
        }
        
        return sb.append("}").toString();
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {

        Logger.d(TAG, "onHandleIntent: event received.");

        // Extract geofencing event from the incoming intent
        final GeofencingEvent geofencingEvent = GeofencingEvent.fromIntent(intent);

        // Error event
        if (geofencingEvent.hasError()) {
            String errorMessage = "Location Services error: " + Integer.toString(geofencingEvent.getErrorCode());

            // Log the error
            Logger.e(TAG, errorMessage);

        // Got enter/exit event
        } else {
            // Get the transition type
            final int transitionType = geofencingEvent.getGeofenceTransition();

            Logger.d(TAG, "onHandleIntent: receive transition type: " + transitionType);
            
            // Test that the reported transition was of interest
            if (transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ||
                    transitionType == Geofence.GEOFENCE_TRANSITION_EXIT) {

                // Get the geofences that were triggered
                final List <Geofence> triggeredGeofences = geofencingEvent.getTriggeringGeofences();

                // This also logs when the list is null or empty, showing "{}".
                Logger.d(TAG, "onHandleIntent: received geofences: " + createGeofencesRegionIdListString(triggeredGeofences));
                
                // Send geofence transitions on this worker thread
                if (triggeredGeofences != null && !triggeredGeofences.isEmpty()) {
                    
                    // The manager is looked up with the application context, so the sending
                    // never touches the service's own context.
                    final GeofenceManager geofenceManager = GeofenceManager.getInstance(getApplicationContext());
                    for (Geofence geofence : triggeredGeofences) {

                        // Only ENTER or EXIT reach this point, so any transition that is
                        // not ENTER is sent as an exit. A failed send is logged, and the
                        // remaining geofences are still sent.
                        if ((transitionType == Geofence.GEOFENCE_TRANSITION_ENTER ?
                                  geofenceManager.sendGeofenceEnteringReportUpdateToRalnevanCloud(geofence.getRequestId()) :
                                  geofenceManager.sendGeofenceExitingReportUpdateToRalnevanCloud(geofence.getRequestId())) ) {
                            Logger.d(TAG, "onHandleIntent: geofence event sent successfully: " + geofence.getRequestId());
                        } else {
                            Logger.d(TAG, "onHandleIntent: geofence event sending failed: " + geofence.getRequestId());
                        }
                        
                    }
                    
                }
                
            } else {
                // Log the unhandled transition type
                Logger.d(TAG, "onHandleIntent: unhandled transition type: " + transitionType);
            }
        }
    }
}
