/*
 * Reads and writes the clock's user preferences in the default shared preferences, under the same
 * keys the preference screen uses. eager() must run once before the getters give meaningful
 * values: it writes all switches as true behind a one-time flag, while every getter falls back to
 * false for a missing key. The last chosen clock id is stored separately and reads -1 when none
 * has been saved.
 */
package com.zalvinex.byoyomi.settings;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;

public class ChessClockSettings {

    /**
     * These public keys must match the preference keys in the settings XML, since SettingsFragment
     * finds its preferences by them.
     */
    public static final String SHOW_MOVES = "moves";
    public static final String USE_TUNE = "tune";
    public static final String USE_VIBRATION = "vibration";
    public static final String USE_ALERT = "alert";
    public static final String USE_TELEMETRY = "telemetry";
    public static final String LAST_CLOCK_ID = "last_timer";

    private static final String HAS_INITIALIZED = ChessClockSettings.class.getSimpleName() + "_init";
    private SharedPreferences mSharedPreferences;

    public ChessClockSettings(@NonNull Context context) {
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static void eager(@NonNull Context context) {
        new ChessClockSettings(context).initDefaultValues();
    }

    private void initDefaultValues() {
        // The flag makes this a one-time write, so later user changes are never reset to true on
        // the next start.
        if (mSharedPreferences.getBoolean(HAS_INITIALIZED, false)) return;
        mSharedPreferences.edit().
                putBoolean(HAS_INITIALIZED, true).
                putBoolean(SHOW_MOVES, true).
                putBoolean(USE_TUNE, true).
                putBoolean(USE_ALERT, true).
                putBoolean(USE_VIBRATION, true).
                putBoolean(USE_TELEMETRY, true).
                apply();
    }

    /**
     * Returns false if eager() has not yet written the defaults.
     */
    public boolean isShowMoves() {
        return mSharedPreferences.getBoolean(SHOW_MOVES, false);
    }

    public boolean isAlertEnabled() {
        return mSharedPreferences.getBoolean(USE_ALERT, false);
    }

    public boolean isTuneEnabled() {
        return mSharedPreferences.getBoolean(USE_TUNE, false);
    }

    public boolean isVibrationEnabled() {
        return mSharedPreferences.getBoolean(USE_VIBRATION, false);
    }

    public boolean isTelemetryEnabled() {
        return mSharedPreferences.getBoolean(USE_TELEMETRY, false);
    }

    public void setLastClockId(int id) {
        mSharedPreferences.edit().putInt(LAST_CLOCK_ID, id).apply();
    }

    /**
     * -1 means no clock has been saved yet.
     */
    public int getLastClockId() {
        return mSharedPreferences.getInt(LAST_CLOCK_ID, -1);
    }
}
