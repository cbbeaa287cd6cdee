/*
 * Debug logging under one fixed tag; a message is written only when that tag is loggable at DEBUG.
 */
package com.lorritor.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "lorritor";

    public static void log(String text) {
        if (Log.isLoggable(TAG, Log.DEBUG)) {
            Log.d(TAG, text);
        }
    }
}
