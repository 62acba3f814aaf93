package com.zalvinex.byoyomi;

import android.app.Application;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.settings.ChessClockSettings;

/**
 * The app's start: settings defaults, the preset clocks and analytics collection are set up here,
 * before any screen reads them.
 */
public class ByoyomiClock extends Application {
    private static Application sInstance;

    public static Application get() {
        return sInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        ChessClockSettings.eager(this);
        ClockRepository.setup(this);
        FirebaseAnalytics.getInstance(this)
                .setAnalyticsCollectionEnabled(new ChessClockSettings(this).isTelemetryEnabled());
    }
}
