package com.ralnevan.sdk.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * All level and event methods are empty. Only logToFile writes anything.
 */
public class Logger {
    
    //
    // Logging TAG
    //
    public final static String TAG = "RalnevanSDK 2.6.4 : ";

    //
    // Saving events files ...
    //
    private static int pendingBufferLines = 0;
    private static BufferedWriter fileLogger = null;
    public static final String LOGGING_FILE = "/ralnevan-android-sdk.log";
    /**
     * A single thread runs every file write in submission order. fileLogger and pendingBufferLines
     * are only touched on that thread, so they need no locking.
     */
    private static ExecutorService secondaryThreadQueue = Executors.newSingleThreadExecutor();
    
    //
    // Generic methods. Logging is disabled in this build, so they do nothing.
    //
    public static void v(String tag, String message) {
    }

    public static void d(String tag, String message) {
    }

    public static void i(String tag, String message) {
    }

    public static void w(String tag, String message) {
    }

    public static void e(String tag, String message) {
    }

    //
    // Generic methods (Throwable object). Also disabled.
    //
    public static void v(String tag, String message, Throwable throwable) {
    }

    public static void d(String tag, String message, Throwable throwable) {
    }

    public static void i(String tag, String message, Throwable throwable) {
    }

    public static void w(String tag, String message, Throwable throwable) {
    }

    public static void e(String tag, String message, Throwable throwable) {
    }

    /**
     * This is used as a priority value in logToFile. It must differ from the android.util.Log
     * level constants in that switch, or the event branch would clash with one of them.
     */
    static final int EVENT_PRIORITY = 222;

	public enum LogEvent {
		RALNEVAN_REG, RALNEVAN_REG_UPDATE, RALNEVAN_LOC_UPDATE, RALNEVAN_SEND_METRICS, RALNEVAN_ADD_METRICS, APP_FIRST_OPEN, DEVICE_BOOT_COMPLETE, C2DM_REG, C2DM_ERROR, C2DM_MSG
	}

	/**
	 * Event logging hook; disabled in this build, does nothing.
	 * 
	 * @param logEvent
	 *            The event to log
	 * @param msg
	 *            The message to show next to the event
	 */
	public static void event(LogEvent logEvent, String msg) {
	}

	/**
	 * Log events.
	 * 
	 * @param event
	 *            The event to log
	 * @param msg
	 *            The message to show next to the event
	 * @param valueName
	 *            A String that will be used in the message log as value name
	 */
	public static void event(LogEvent event, String msg, String valueName) {
		// With msg "registered" and valueName "abc", the message becomes: registered, "abc"
		event(event, msg + ", \"" + valueName + "\"");
	}
	
    /**
     * Saves to file the logging events ...
     * 
     * @param priority
     *            The priority/type of this log message
     * @param tag
     *            Used to identify the source of a log message
     * @param msg
     *            The message you would like logged.
     */
    public static void logToFile(final int priority, final String tag,
            final String msg) {

        // The timestamp is taken when the call is made, so a delay in the queue does not shift it.
        final Date date = new Date();
        final String dateString = DateFormat.getDateTimeInstance().format(date);

        secondaryThreadQueue.submit(new Runnable() {
            public void run() {
                try {
                    // When external storage is not mounted, the message is dropped without any
                    // error.
                    if (Environment.MEDIA_MOUNTED.equals(Environment
                            .getExternalStorageState())) {
                        // The writer is opened once in append mode and then reused. It is never
                        // closed or reopened.
                        if (fileLogger == null) {
                            fileLogger = new BufferedWriter(
                                    new FileWriter(
                                            new File(
                                                    Environment
                                                            .getExternalStorageDirectory()
                                                            + LOGGING_FILE),
                                            true));
                        }
                        // The count also rises for priorities that match no case and write
                        // nothing.
                        pendingBufferLines++;

                        switch (priority) {
                        case android.util.Log.ERROR:
                            fileLogger.write(dateString + " ERROR   / "
                                    + tag + " " + msg);
                            fileLogger.newLine();
                            break;
                        case android.util.Log.INFO:
                            fileLogger.write(dateString + " INFO    / "
                                    + tag + " " + msg);
                            fileLogger.newLine();
                            break;
                        case android.util.Log.WARN:
                            fileLogger.write(dateString + " WARN    / "
                                    + tag + " " + msg);
                            fileLogger.newLine();
                            break;
                        case android.util.Log.DEBUG:
                            fileLogger.write(dateString + " DEBUG   / "
                                    + tag + " " + msg);
                            fileLogger.newLine();
                            break;
                        case android.util.Log.VERBOSE:
                            fileLogger.write(dateString + " VERBOSE / "
                                    + tag + " " + msg);
                            fileLogger.newLine();
                            break;
                        // Event lines use their own timestamp format, taken at write time rather
                        // than at call time.
                        case Logger.EVENT_PRIORITY:
                            fileLogger
                                    .write("event, "
                                            + new SimpleDateFormat(
                                                    "yyyy/MM/dd HH:mm:ss")
                                                    .format(new Date())
                                            + " , " + tag + " , " + msg);
                            fileLogger.newLine();
                            break;
                        }

                        // The counter must exceed 10, so a flush happens on every 11th message. Up
                        // to 10 lines can stay buffered and be lost if the process ends.
                        if (pendingBufferLines > 10) {
                            // flush to disk
                            pendingBufferLines = 0;
                            fileLogger.flush();
                        }
                    }
                } catch (IOException e) {
                    // IO errors are handled per message, so the executor keeps running and later
                    // messages are still tried.
                    e.printStackTrace();
                    android.util.Log.e("Error", "~~~~~ while saving to file !"
                            + e.getMessage());
                }
            }
        });
    }
    
}
