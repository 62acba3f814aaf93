/*
 * Contract for a stored clock: its id and labels, the metadata behind them and a new timing
 * behaviour for each player. The soft-delete defaults keep the flag in the metadata as 1 or 0.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.NonNull;

public interface IClock {
    @SuppressWarnings("unused")
    int id();

    @SuppressWarnings("unused")
    @NonNull
    ClockMetadata metadata();

    @SuppressWarnings("unused")
    @NonNull
    ByoyomiType type();

    @SuppressWarnings("unused")
    @NonNull
    String title();

    @SuppressWarnings("unused")
    @NonNull
    String subtitle();

    @SuppressWarnings("unused")
    @NonNull
    String summary();

    @NonNull
    IClockBehavior first();

    @NonNull
    IClockBehavior second();

    /**
     * Only changes the flag in memory; nothing here stores it.
     */
    @SuppressWarnings("unused")
    default void markDeleted(boolean state) {
        metadata().setDeleted(state ? 1 : 0);
    }

    @SuppressWarnings("unused")
    default boolean isDeleted() {
        return metadata().isDeleted() != 0;
    }
}
