/*
 * Holds the fixed strings the SDK uses as broadcast intent actions, feedback event keys and intent
 * extra names, grouped by purpose in nested interfaces. DeliveryChannel builds its feedback
 * broadcast from the Feedback keys and reads incoming push extras through
 * RalnevanNotificationsExtra. SdkData falls back to Location.DEFAULT_LOCATION_TIMEOUT_IN_SECS.
 */
package com.ralnevan.sdk;

public interface Constants {

    interface Feedback {

        /**
         * broadcastFeedback stores the event key, such as SDK_MSG_RCVD, under this extra name, so
         * receivers must read it with the same string.
         */
        String BROADCAST_KEY = "FEEDBACK_KEY";

        /**
         * Action of every feedback broadcast; broadcastFeedback also sets the app's own package on
         * the intent, which limits delivery to that package's receivers.
         */
        String BROADCAST_INTENT = "com.ralnevan.sdk.NOTIFIER";

        String GEO_BROADCAST_INTENT = "com.ralnevan.sdk.GEO_EVENT_INTENT";
        
        String SDK_REGISTERED = "com.ralnevan.sdk.SDK_REGISTERED";
        
        String SDK_UNREGISTERD = "com.ralnevan.sdk.SDK_UNREGISTERD";
        
        String SDK_MSG_RCVD = "com.ralnevan.sdk.MSG_RCVD";
        
        String SDK_ERROR = "com.ralnevan.sdk.SDK_ERROR";
        
        String SDK_GEO_ENTER = "com.ralnevan.sdk.SDK_GEO_ENTER";
        
        String SDK_GEO_CENTER = "com.ralnevan.sdk.SDK_GEO_CENTER";
        
        String SDK_GEO_TRIGGER = "com.ralnevan.sdk.SDK_GEO_TRIGGER";

        String BUNDLE_EXTRAS = "com.ralnevan.sdk.BUNDLE_EXTRAS";

        String ERROR_ID_EXTRA = "com.ralnevan.sdk.ERROR_ID_EXTRA";
    }
    
    interface Extra {

        String NOTIF_ACTION_CLASS = "com.ralnevan.sdk.NOTIF_ACTION_CLASS";
        
        String NOTIF_ACTION_FLAGS = "com.ralnevan.sdk.NOTIF_ACTION_FLAGS";
    }
    
    interface Location {

        /**
         * What SdkData.getLocationUpdateTimeoutInSecs returns when nothing is stored.
         */
        int DEFAULT_LOCATION_TIMEOUT_IN_SECS = 25;
    }
    
    interface RalnevanNotificationsExtra{
    	String RN_ID              = "com.ralnevan.sdk.RN_ID";
    	String NOTIF_ID           = "com.ralnevan.sdk.NOTIF_ID";
    	/**
    	 * handleReceivedMassages reads NOTIF_ID to decide on an SN_ACK metric and
    	 * NOTIF_ACTION_TYPE to decide whether the default notification is shown.
    	 */
    	String NOTIF_ACTION_TYPE  = "com.ralnevan.sdk.NOTIF_ACTION_TYPE";
    	String NOTIF_ACTION_DATA  = "com.ralnevan.sdk.NOTIF_ACTION_DATA";
    
    	String NOTIFICATION_TITLE   = "com.ralnevan.sdk.NOTIFICATION_TITLE";
    	String NOTIFICATION_CONTENT = "com.ralnevan.sdk.NOTIFICATION_CONTENT";
    }
    
    
}
