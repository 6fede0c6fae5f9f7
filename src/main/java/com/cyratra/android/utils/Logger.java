package com.cyratra.android.utils;

import android.util.Log;

/**
 * Logging of the Taboola utilities, through android.util.Log.
 */
public class Logger {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
