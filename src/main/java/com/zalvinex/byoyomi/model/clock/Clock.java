/*
 * Presents a ClockMetadata record as an IClock, reading the id and labels straight from it and
 * creating timing behaviour for each player on demand. The stored type picks the rules: JAPANESE
 * gets ClockBehaviorJapanese, and every other type, UNKNOWN included, gets ClockBehaviorCanadian.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.NonNull;

public class Clock implements IClock {
    private final ClockMetadata mClockMetadata;

    private Clock(@NonNull ClockMetadata metadata) {
        mClockMetadata = metadata;
    }

    @Override
    @NonNull
    public ClockMetadata metadata() {
        return mClockMetadata;
    }

    @Override
    public int id() {
        return mClockMetadata.getId();
    }

    @Override
    @NonNull
    public ByoyomiType type() {
        return mClockMetadata.getType();
    }

    @Override
    @NonNull
    public String title() {
        return mClockMetadata.getTitle();
    }

    @Override
    @NonNull
    public String subtitle() {
        return mClockMetadata.getSubTitle();
    }

    @Override
    @NonNull
    public String summary() {
        return mClockMetadata.getSummary();
    }

    /**
     * Each call builds a new behaviour with fresh time and counters from the current Byoyomi, so a
     * running game must keep the returned object rather than call first() again.
     */
    @Override
    @NonNull
    public IClockBehavior first() {
        return buildBehavior(mClockMetadata, true);
    }

    @Override
    @NonNull
    public IClockBehavior second() {
        return buildBehavior(mClockMetadata, false);
    }

    /**
     * The only way to create a Clock, because the constructor is private.
     */
    public static IClock build(@NonNull ClockMetadata metadata) {
        return new Clock(metadata);
    }

    /**
     * getType() must be non-null here, since ClockMetadata leaves its type null until setType is
     * called.
     */
    private static IClockBehavior buildBehavior(@NonNull ClockMetadata metadata, boolean isFirst) {
        if (metadata.getType().type() == ByoyomiType.Type.JAPANESE) {
            return new ClockBehaviorJapanese(metadata.getByoyomi(), isFirst);
        } else {
            return new ClockBehaviorCanadian(metadata.getByoyomi(), isFirst);
        }
    }
}
