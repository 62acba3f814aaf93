/*
 * Overtime settings: a move count, a flag for equal times, and a period length in milliseconds for
 * each player. Japanese rules read only the two lengths, while Canadian rules also use the move
 * count as the number of moves to make in each period. JSON conversion maps to a flat PeriodJson
 * record through a Moshi adapter, and the result is nested inside Byoyomi's JSON as a string. Both
 * directions return null on failure instead of throwing.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.Nullable;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import java.util.concurrent.TimeUnit;

public class Period {
    private static Moshi sMoshi = new Moshi
            .Builder()
            .add(new PeriodJsonAdapter())
            .build();

    private int mMoves;
    private boolean mUseSame;
    private long mFirstTime;
    private long mSecondTime;

    /**
     * Defaults to one move in 60 seconds (60,000 ms) for each player.
     */
    public Period() {
        mMoves = 1;
        mUseSame = true;
        mFirstTime = TimeUnit.SECONDS.toMillis(60);
        mSecondTime = TimeUnit.SECONDS.toMillis(60);
    }

    public Period moves(int moves) {
        mMoves = moves;
        return this;
    }

    public int moves() {
        return mMoves;
    }

    /**
     * The flag is only stored and serialized; first and second keep their own values whatever it
     * says.
     */
    public Period useSameTime(boolean same) {
        mUseSame = same;
        return this;
    }

    public boolean useSameTime() {
        return mUseSame;
    }

    public Period first(long milliseconds) {
        mFirstTime = milliseconds;
        return this;
    }

    public long first() {
        return mFirstTime;
    }

    public Period second(long milliseconds) {
        mSecondTime = milliseconds;
        return this;
    }

    public long second() {
        return mSecondTime;
    }

    /**
     * Null on any exception, and Byoyomi's adapter then writes that null as its period field.
     */
    @Nullable
    public static String toJson(Period p) {
        JsonAdapter<Period> jsonAdapter = sMoshi.adapter(Period.class);
        String result;
        try {
            result = jsonAdapter.toJson(p);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Unlike Byoyomi.fromJson, this returns null rather than a default for malformed input or a
     * JSON null literal, and Byoyomi passes that null straight into its period.
     */
    @Nullable
    public static Period fromJson(String json) {
        JsonAdapter<Period> jsonAdapter = sMoshi.adapter(Period.class);
        Period result;
        try {
            result = jsonAdapter.fromJson(json);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    @SuppressWarnings({"unused", "DefaultAnnotationParam"})
    private static class PeriodJson {
        private int moves;
        private boolean use_same;

        private long first;
        private long second;
    }

    private static class PeriodJsonAdapter {
        @FromJson
        Period periodFromJson(PeriodJson json) {
            Period result = new Period();
            result
                    .moves(json.moves)
                    .first(json.first)
                    .second(json.second)
                    .useSameTime(json.use_same);
            return result;
        }

        @ToJson
        PeriodJson periodToJson(Period period) {
            PeriodJson json = new PeriodJson();
            json.moves = period.moves();
            json.first = period.first();
            json.second = period.second();
            json.use_same = period.useSameTime();
            return json;
        }
    }
}
