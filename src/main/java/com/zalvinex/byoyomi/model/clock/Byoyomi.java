/*
 * Holds a time-control setting: main time for each of two players, a count of periods and a Period
 * that describes the overtime. Setters return the same instance, so a setting can be built in one
 * chained expression. JSON conversion goes through a shared Moshi instance with a custom adapter.
 * The adapter maps the object to a flat ByoyomiJson record whose period field is itself the JSON
 * text from Period.toJson, so the period is nested as a string rather than as an object.
 */
package com.zalvinex.byoyomi.model.clock;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.moshi.FromJson;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.ToJson;

import java.util.concurrent.TimeUnit;

public class Byoyomi {
    /**
     * Built once per class load; registering the adapter makes Moshi route Byoyomi through
     * ByoyomiJson instead of reflecting over the m-prefixed fields.
     */
    private static Moshi sMoshi = new Moshi
            .Builder()
            .add(new ByoyomiJsonAdapter())
            .build();

    private boolean mUseSame;
    private long mFirstTime;
    private long mSecondTime;
    private int mPeriods;
    private Period mPeriod;

    /**
     * Defaults are 60 minutes (3,600,000 ms) of main time for each player, one period and a
     * default Period.
     */
    public Byoyomi() {
        mUseSame = true;
        mFirstTime = TimeUnit.MINUTES.toMillis(60);
        mSecondTime = TimeUnit.MINUTES.toMillis(60);

        mPeriods = 1;
        mPeriod = new Period();
    }

    /**
     * Setters store the value as given with no range check.
     */
    public Byoyomi useSameTime(boolean use) {
        mUseSame = use;
        return this;
    }

    public boolean useSameTime() {
        return mUseSame;
    }

    public Byoyomi first(long milliseconds) {
        mFirstTime = milliseconds;
        return this;
    }

    public long first() {
        return mFirstTime;
    }

    public Byoyomi second(long milliseconds) {
        mSecondTime = milliseconds;
        return this;
    }

    public long second() {
        return mSecondTime;
    }

    public Byoyomi period(Period period) {
        mPeriod = period;
        return this;
    }

    public Period period() {
        return mPeriod;
    }

    public Byoyomi periods(int periods) {
        mPeriods = periods;
        return this;
    }

    public int periods() {
        return mPeriods;
    }

    /**
     * Returns null instead of throwing when serialization fails, so callers must handle null.
     */
    @Nullable
    public static String toJson(Byoyomi b) {
        JsonAdapter<Byoyomi> jsonAdapter = sMoshi.adapter(Byoyomi.class);
        String result;
        try {
            result = jsonAdapter.toJson(b);
        } catch (Exception e) {
            result = null;
        }
        return result;
    }

    /**
     * Never returns null: a JSON null literal, which Moshi decodes to null, and any parse
     * exception both give a default Byoyomi. A malformed period string inside otherwise valid JSON
     * gives a Byoyomi whose period is null, because Period.fromJson returns null on failure.
     */
    @NonNull
    public static Byoyomi fromJson(String json) {
        JsonAdapter<Byoyomi> jsonAdapter = sMoshi.adapter(Byoyomi.class);
        Byoyomi result;
        try {
            result = jsonAdapter.fromJson(json);
            if (result == null) result = new Byoyomi();
        } catch (Exception e) {
            result = new Byoyomi();
        }
        return result;
    }

    @SuppressWarnings({"unused", "DefaultAnnotationParam"})
    private static class ByoyomiJson {
        private boolean use_same;

        private long first;
        private long second;

        private int periods;
        private String period;
    }

    private static class ByoyomiJsonAdapter {
        @FromJson
        Byoyomi byoyomiFromJson(ByoyomiJson json) {
            Byoyomi byoyomi = new Byoyomi();
            byoyomi
                    .first(json.first)
                    .second(json.second)
                    .useSameTime(json.use_same)
                    .periods(json.periods)
                    .period(Period.fromJson(json.period));
            return byoyomi;
        }

        @ToJson
        ByoyomiJson byoyomiToJson(Byoyomi byoyomi) {
            ByoyomiJson json = new ByoyomiJson();
            json.first = byoyomi.first();
            json.second = byoyomi.second();

            json.use_same = byoyomi.useSameTime();
            json.periods = byoyomi.periods();
            json.period = Period.toJson(byoyomi.period());
            return json;
        }
    }
}
