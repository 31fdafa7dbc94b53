/*
 * Gives typed static get and set access to the SDK's persisted settings through the inherited
 * Preferences helpers. Each setting has one private key string, and each getter supplies the
 * default returned when nothing is stored. It also holds build switches, server URLs, default
 * intervals and the SDK version. DeliveryChannel writes the SDK version, app key, sender id and
 * registration id here and reads the notification flags and registration id back, so these
 * preferences are the state shared across registration and message handling.
 */
package com.ralnevan.sdk;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

public class SdkData extends Preferences {

    // Enables/Disables logging to LogCat
    public static final boolean LOGGING = false;

    // Enables/Disables logging to file
    public static final boolean LOGGING_TO_FILE = false;

    // URL destinations.
    public static class url {
        
        public static final String SERVER_URL = "https://sdk.api.ralnevan.com";

        public static final String QA_SERVER_URL = "http://qasdk.api.ralnevan.com";

        public static final String EU_SERVER_URL = "https://euapi.ralnevan.com";

        /**
         * The three TWO_PLUS base URLs are not final, unlike the other URLs, so they can be
         * reassigned at runtime.
         */
        public static String TWO_PLUS_BASE_URL = "https://api.ibm.ralnevan.com/service/2.5";

        public static String QA_TWO_PLUS_BASE_URL = "http://qaapi.ibm.ralnevan.com/service/2.5";

        public static String EU_TWO_PLUS_BASE_URL = "https://euapi.ralnevan.com/service/2.5";
        
        public static final String REGISTRATION_URL = "/2.0/users/register";

        public static final String UPDATE_URL = "/2.0/users/";

        public static final String TAGGING_URL = "/2.0/tags/";

        public static final String LOCATION_URL = "/2.0/location/";

        public static final String METRICS_URL = "/2.0/metrics/user/";

        public static final String RICH_NOTIFICATION_DETAILS_URL = "/2.0/rn/";
    }


    // Default location timeout
    public static final long DEFAULT_LOC_TIMEOUT = 5 * 60 * 1000L; // 5 mins

    // Default location interval
    public static final long DEFAULT_LOC_INTERVAL = 15 * 60 * 1000L; // 15 mins

    // Default metrics delivery interval
    private static final long DEFAULT_METRICS_INTERVAL = 20 * 60 * 1000L; // 20 mins


    // errors.
    public static final int INTERNAL_ERROR_1001 = 1001;

    public static final int INTERNAL_ERROR_1002 = 1002;

    /**
     * DeliveryChannel stores this as the registered SDK version. It is also the fallback of
     * getLastUpdatedSDKVer, so before any set call the last-updated version equals this build's
     * version.
     */
    public static final String SDK_VERSION_NAME = "2.6.4";

    /**
     * The string value of each key below, not the field name, is what the accessors pass to
     * Preferences. Changing a value makes data already saved under the old string unreachable.
     */
    private static final String APP_KEY = "APP_KEY";

    private static final String REGISTERATION_ID = "REGISTERATION_ID";

    private static final String XID = "xid";

    private static final String ENABLE_NOTIF = "ENABLE_NOTIF";

    private static final String LOCATION_TIMEOUT = "LOCATION_TIMEOUT";

    private static final String LOCATION_INTERVAL = "LOCATION_INTERVAL";

    private static final String NOTIF_ICON = "NOTIF_ICON";

    private static final String APP_OPENED = "APP_OPENED";

    private static final String LOC_REPEATING_UPDATE = "locRepeatingUpdate";
    
    private static final String ENABLE_SDK_DEF_NOTIF = "ENABLE_SDK_DEF_NOTIF";
    
    private static final String REGISTERED_SDK_VER = "registeredSdkVer";

    private static final String LAST_UPDATED_SDK_VER = "lastUpdatedSDKVer";

    private static final String LAST_UPDATED_OS_VER = "lastUpdatedOSVer";

    private static final String SENDER_ID = "SENDER_ID";

    private static final String OLD_APPKEY_FOR_TAGS = "OldAppKeyForTags";

    private static final String OLD_XID_FOR_TAGS = "OldXIDForTags";

    /**
     * Unlike the other keys, this one is not final, so its key string can be reassigned.
     */
    private static String OLD_APP_KEY = "oldAppKey";
    
    private static final String IBEACON_UUID_PREF = "IBEACON_UUID";
    
    private static final String CURRENT_REGIONS =  "currentRegions";
    
    private static final String GEOFENCING_ENABLED = "geofencingEnabled";
    
    private static final String LOCATION_UPDATE_TIMEOUT_IN_SECS = "locationUpdateTimeoutInSecs";
      
    public static String getAppKey(Context context) {
        // A missing value comes back as an empty string, not null. getRegistrationId works the
        // same way, which is why handleOnRegisterationEvent treats length 0 as a first
        // registration.
        return getString(context, APP_KEY, "");
    }

    public static String getRegistrationId(Context context) {
        return getString(context, REGISTERATION_ID, "");
    }
    
    public static String getXid(Context context) {
        // Unlike the app key and registration id, a missing xid yields null.
        return getString(context, XID, null);
    }
        
    public static String getIBeaconUUID(Context context) {
            // When nothing is stored, this returns the literal text "UUID", so callers get a
            // non-null value that is not a real identifier.
            return getString(context, IBEACON_UUID_PREF, "UUID");
    }  

    public static long getLocationTimeOut(Context context) {
        // The defaults are in milliseconds: 5*60*1000 = 300000 for the timeout and 15*60*1000 =
        // 900000 for the interval.
        return getLong(context, LOCATION_TIMEOUT, DEFAULT_LOC_TIMEOUT);
    }

    public static long getLocationInterval(Context context) {
        return getLong(context, LOCATION_INTERVAL, DEFAULT_LOC_INTERVAL);
    }

    public static final long getMetricsInterval() {
        // Reads no preference and needs no context. It always returns the 20-minute default,
        // 20*60*1000 = 1200000 ms.
        return DEFAULT_METRICS_INTERVAL;
    }

    @Deprecated
    public static int getNotifIcon(Context context) {
        return getInt(context, NOTIF_ICON, android.R.drawable.sym_def_app_icon);
    }

    public static boolean isNotificationEnabled(Context context) {
        // On by default. handleReceivedMassages drops messages only after
        // enableNotification(context, false) has stored false.
        return getBoolean(context, ENABLE_NOTIF, true);
    }

    public static boolean isAppOpenFirstTime(Context context) {
        // Returns true until setAppOpenFirstTime stores false, so a fresh install reads as a first
        // open.
        return getBoolean(context, APP_OPENED, true);
    }
    
    public static boolean isGeofencingEnabled(Context context) {
        // Geofencing and repeating location updates are off by default, unlike the two
        // notification flags.
        return getBoolean(context, GEOFENCING_ENABLED, false);
    }
    
    public static boolean isDefaultNotificationEnabled(Context context) {
        return getBoolean(context, ENABLE_SDK_DEF_NOTIF, true);
    }
    
    public static boolean isRepetitiveLocUpdateEnabled(Context context) {
        return getBoolean(context, LOC_REPEATING_UPDATE, false);
    }

    public static String getRegisteredSdkVer(Context context) {
        // Returns null until DeliveryChannel.initialiseComponents stores SDK_VERSION_NAME.
        return getString(context, REGISTERED_SDK_VER, null);
    }

    public static String getLastUpdatedSDKVer(Context context) {
        return getString(context, LAST_UPDATED_SDK_VER, SDK_VERSION_NAME);
    }

    public static int getLastUpdatedOSVer(Context context) {
        // Falls back to the running device's API level, so an unset value always matches the
        // current OS.
        return getInt(context, LAST_UPDATED_OS_VER, Build.VERSION.SDK_INT);
    }

    public static String getSenderId(Context context) {
        return getString(context, SENDER_ID, "");
    }

    public static String getOldAppKeyForTags(Context context) {
        return getString(context, OLD_APPKEY_FOR_TAGS, null);
    }

    public static String getOldXIDForTags(Context context) {
        return getString(context, OLD_XID_FOR_TAGS, null);
    }    
    
    public static String getCurrentRegions(Context context) {
        return getString(context, CURRENT_REGIONS, null);
    }

    public static String getOldAppKey(Context context) {
        return getString(context, OLD_APP_KEY, null);
    }

    public static void enableNotification(Context context, boolean enable) {
        setBoolean(context, ENABLE_NOTIF, enable);
    }
    
    /**
     * This setter takes (enable, context), as do setLocationTimeOut, setLocationInterval and
     * setNotifIcon, while the other setters put the context first.
     */
    public static void enableLocRepetitiveUpdate(boolean enable, Context context) {
        setBoolean(context, LOC_REPEATING_UPDATE, enable);
    }
    
    public static void enableDefaultNotification(Context context, boolean enable) {
        setBoolean(context, ENABLE_SDK_DEF_NOTIF, enable);
    }
    
    public static void setGeofencingEnabled(Context context, boolean isEnabled) {
        setBoolean(context, GEOFENCING_ENABLED, isEnabled);
    }
    
    /**
     * Any value, in milliseconds, is stored unchanged and then returned by getLocationTimeOut in
     * place of the 5-minute default.
     */
    public static void setLocationTimeOut(long timeout, Context context) {
        setLong(context, LOCATION_TIMEOUT, timeout);
    }
      
    public static void setLocationInterval(long interval, Context context) {
        setLong(context, LOCATION_INTERVAL, interval);
    }

    public static void setOldAppKey(Context context, String oldAppKey) {
        setString(context, OLD_APP_KEY, oldAppKey);
    }

    public static void setAppKey(Context context, String appKey) {
        setString(context, APP_KEY, appKey);
    }

    public static void setRegistrationId(Context context, String id) {
        setString(context, REGISTERATION_ID, id);
    }
    
    public static void setXid(Context context, String xid) {
        setString(context, XID, xid);
    }

    public static void setCurrentRegions(Context context, String regions) {
        setString(context, CURRENT_REGIONS, regions);
    }

    public static void setIBeaconUUID(Context context,String iBeaconUUID) {
        setString(context, IBEACON_UUID_PREF, iBeaconUUID);
    }    
    
    @Deprecated
    public static void setNotifIcon(int resId, Context context) {
        setInt(context, NOTIF_ICON, resId);
    }

    public static void setAppOpenFirstTime(Context context, boolean value) {
        setBoolean(context, APP_OPENED, value);
    }

    public static void setRegisteredSdkVer(Context context, String sdkVer) {
        setString(context, REGISTERED_SDK_VER, sdkVer);
    }

    public static void setLastUpdatedSDKVer(Context context, String sdkVer) {
        setString(context, LAST_UPDATED_SDK_VER, sdkVer);
    }

    public static void setLastUpdatedOSVer(Context context, int osVer) {
        setInt(context, LAST_UPDATED_OS_VER, osVer);
    }

    public static void setSenderId(Context context, String senderId) {
        setString(context, SENDER_ID, senderId);
    }

    public static void setOldAppKeyForTags(Context context, String appKey) {
        setString(context, OLD_APPKEY_FOR_TAGS, appKey);
    }

    public static void setOldXIDForTags(Context context, String xid) {
        setString(context, OLD_XID_FOR_TAGS, xid);
    }
    
    public static int getLocationUpdateTimeoutInSecs(Context ctx){
    	// Counted in seconds, unlike the millisecond LOCATION_TIMEOUT, and stored under its own
    	// key, so the two timeouts are independent. The default is 25.
    	return getInt(ctx, LOCATION_UPDATE_TIMEOUT_IN_SECS, Constants.Location.DEFAULT_LOCATION_TIMEOUT_IN_SECS);
    }
    

    public static void setLocationUpdateTimeoutInSecs(Context ctx, int secs){
    	setInt(ctx, LOCATION_UPDATE_TIMEOUT_IN_SECS , secs);
    }
    

    public static String getDeviceId(Context context) {
        // Read from Settings.Secure on every call, not from these preferences; this class never
        // stores it.
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }    
    
}
