/*
 * Holds the app's custom permission names as string constants, one for C2D messaging and one for
 * map receiving.
 */
package com.evdelor.android.dublin;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.evdelor.android.dublin.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.evdelor.android.dublin.permission.MAPS_RECEIVE";
    }
}
