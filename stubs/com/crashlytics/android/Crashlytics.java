/*
 * Stand-in for Crashlytics, which no registry here serves: a reported exception is written to
 * Logcat.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {
    private static final String TAG = "Crashlytics";

    public static void logException(Throwable throwable) {
        Log.e(TAG, "logged exception", throwable);
    }
}
