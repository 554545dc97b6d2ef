/*
 * Wraps android.util.Log under one fixed tag. A message is written when the tag was loggable at
 * VERBOSE at class load, or when the threshold is at or below the message's priority. With the
 * default ERROR threshold only e calls pass; setLogLevel(Log.WARN) lets w and e through but not d,
 * i or v.
 */
package com.amazonaws.ivs.broadcast;

import android.util.Log;

class Logging {
    static final String TAG = "AmazonIVS";
    /**
     * Lower values log more, because the Log priorities run from VERBOSE (2) up to ERROR (6).
     */
    private static int logLevel = Log.ERROR;
    /**
     * Read once at class initialisation, so changing the tag's loggable property later has no
     * effect until the process restarts.
     */
    private static final boolean VERBOSE = Log.isLoggable(TAG, Log.VERBOSE);

    private Logging() {}

    public static void d(String message) {
        if (VERBOSE || logLevel <= Log.DEBUG) {
            Log.d(TAG, message);
        }
    }

    public static void d(String message, Throwable t) {
        if (VERBOSE || logLevel <= Log.DEBUG) {
            Log.d(TAG, message, t);
        }
    }

    public static void e(String message) {
        if (VERBOSE || logLevel <= Log.ERROR) {
            Log.e(TAG, message);
        }
    }

    public static void e(String message, Throwable t) {
        if (VERBOSE || logLevel <= Log.ERROR) {
            Log.e(TAG, message, t);
        }
    }

    public static void i(String message) {
        if (VERBOSE || logLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
    }

    public static void i(String message, Throwable t) {
        if (VERBOSE || logLevel <= Log.INFO) {
            Log.i(TAG, message, t);
        }
    }

    public static boolean isVerbose() {
        return VERBOSE;
    }

    /**
     * Takes any int without checking it; a value above Log.ERROR, such as Log.ASSERT, silences
     * every method unless VERBOSE is set.
     */
    public static void setLogLevel(int level) {
        logLevel = level;
    }

    public static void v(String message) {
        if (VERBOSE || logLevel <= Log.VERBOSE) {
            Log.v(TAG, message);
        }
    }

    public static void v(String message, Throwable t) {
        if (VERBOSE || logLevel <= Log.VERBOSE) {
            Log.v(TAG, message, t);
        }
    }

    public static void w(String message) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, message);
        }
    }

    public static void w(Throwable t) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, t);
        }
    }

    public static void w(String message, Throwable t) {
        if (VERBOSE || logLevel <= Log.WARN) {
            Log.w(TAG, message, t);
        }
    }
}
