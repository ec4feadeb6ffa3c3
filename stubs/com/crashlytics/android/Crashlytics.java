package com.crashlytics.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the crash reporting service's client: log lines go to logcat and are kept in
 * memory instead of being sent with crash reports.
 */
public class Crashlytics {

    private static final List<String> LOGGED = new ArrayList<String>();

    public static synchronized void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
        LOGGED.add(tag + ": " + msg);
    }

    public static synchronized List<String> getLogged() {
        return new ArrayList<String>(LOGGED);
    }
}
