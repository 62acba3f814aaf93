/*
 * Operations on one player's running clock: tick subtracts elapsed time, turn records a finished
 * move, and time and milliseconds report what is left. The defaults report 0 periods used out of 1
 * and ignore listeners.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface IClockBehavior {
    void turn();
    void tick(long milliseconds);

    @NonNull
    String time();
    long milliseconds();

    void restart();
    void adjust(long milliseconds);

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    boolean isExpired();

    int moves();

    @SuppressWarnings("unused")
    default int currentPeriod() {
        return 0;
    }

    @SuppressWarnings("unused")
    default int totalPeriods() {
        return 1;
    }

    default void setOnByoyomiCompletedListener(@Nullable OnByoyomiCompletedListener listener) {
        // In case we don't want to actually implement this
    }

    interface OnByoyomiCompletedListener {
        /**
         * total is the implementation's current period count: periods used up under Japanese
         * rules, and moves made in the current period under Canadian rules.
         */
        void onByoyomiCompleted(int total);

        class Empty implements OnByoyomiCompletedListener {
            @Override
            public void onByoyomiCompleted(int total) {
                // Do nothing
            }
        }
    }
}
