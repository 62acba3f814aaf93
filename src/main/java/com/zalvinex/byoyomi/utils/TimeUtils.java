/*
 * Converts between durations in milliseconds, an hours/minutes/seconds Tuple, and colon-separated
 * text.
 */
package com.zalvinex.byoyomi.utils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Locale;

public final class TimeUtils {

    public static class Tuple {
        public int hours;
        public int minutes;
        public int seconds;
    }

    @NonNull
    public static Tuple fromString(@Nullable String value) {
        Tuple tuple = new Tuple();
        if (value == null || value.equals("")) {
            return tuple;
        }
        final String[] parts = value.split(":");
        // Parts count from the end, so "hh:mm:ss" and "mm:ss" read as toString writes them.
        if (parts.length >= 1) {
            tuple.seconds = Integer.valueOf(parts[parts.length - 1]);
        }
        if (parts.length >= 2) {
            tuple.minutes = Integer.valueOf(parts[parts.length - 2]);
        }
        if (parts.length >= 3) {
            tuple.hours = Integer.valueOf(parts[parts.length - 3]);
        }
        return tuple;
    }


    @NonNull
    public static String toString(@NonNull Tuple tuple, boolean alwaysShowHours) {
        // Without alwaysShowHours the hours are dropped, not folded into minutes, so 1h 2m 3s
        // prints as 02:03.
        if (alwaysShowHours) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02d",
                    tuple.hours, tuple.minutes, tuple.seconds);
        }
        return String.format(Locale.getDefault(), "%02d:%02d",
                tuple.minutes, tuple.seconds);
    }

    @NonNull
    public static Tuple fromMillis(long millis) {
        Tuple tuple = new Tuple();
        long seconds = millis / 1000;
        tuple.hours = (int)(seconds / 3600);
        seconds -= tuple.hours * 3600;
        tuple.minutes = (int)(seconds / 60);
        tuple.seconds = (int)(seconds - tuple.minutes * 60);
        return tuple;
    }

    public static long toMillis(@Nullable Tuple tuple) {
        if (tuple == null) {
            return 0;
        }
        // The sum is computed in int and widened to long only on return. It is exact while the
        // total stays below 2^31 ms, about 596 hours.
        return (tuple.hours * 3600 + tuple.minutes * 60 + tuple.seconds) * 1000;
    }

}
