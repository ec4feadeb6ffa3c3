package com.crashlytics.android;

import android.util.Log;

/**
 * Stand-in for the crash reporting service's client: log lines go to logcat instead of being
 * sent with crash reports.
 */
public class Crashlytics {

    public static void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
