/*
 * Builds the display texts stored on a clock (title, subtitle and summary) from its ClockMetadata,
 * using localized string resources. Each text branches on the timing type and on whether both
 * players share the same times. Japanese texts use the period count, and Canadian texts use the
 * moves per period. timeForTitle turns durations into compact labels. The Context is used only to
 * look up strings.
 */
package com.zalvinex.byoyomi.utils;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.Period;

import java.util.Locale;

public final class TitleUtils {

    @NonNull
    private final Context mContext;

    public TitleUtils(@NonNull Context context) {
        mContext = context;
    }

    @NonNull
    public String title(@NonNull ClockMetadata metadata) {
        final ByoyomiType type = metadata.getType();
        final Byoyomi byoyomi = metadata.getByoyomi();
        final Period period = byoyomi.period();
        // Any type other than JAPANESE is labelled and formatted as Canadian.
        final String byoyomiName = type.type() == ByoyomiType.Type.JAPANESE ?
                mContext.getString(R.string.japanese_title) :
                mContext.getString(R.string.canadian_title);
        if (type.type() == ByoyomiType.Type.JAPANESE) {
            return byoyomi.useSameTime() ?
                    mContext.getString(R.string.create_clock_japanese_title,
                            byoyomiName,
                            timeForTitle(byoyomi.first()),
                            timeForTitle(period.first()),
                            String.valueOf(byoyomi.periods())):
                    mContext.getString(R.string.create_clock_japanese_title_handicap,
                            byoyomiName,
                            timeForTitle(byoyomi.first()),
                            timeForTitle(period.first()),
                            String.valueOf(byoyomi.periods()));
        }
        return byoyomi.useSameTime() ?
                mContext.getString(R.string.create_clock_canadian_title,
                        byoyomiName,
                        timeForTitle(byoyomi.first()),
                        timeForTitle(period.first()),
                        String.valueOf(period.moves())):
                mContext.getString(R.string.create_clock_canadian_title_handicap,
                        byoyomiName,
                        timeForTitle(byoyomi.first()),
                        timeForTitle(period.first()),
                        String.valueOf(period.moves()));
    }

    @NonNull
    public String subtitle(@NonNull ClockMetadata metadata) {
        final ByoyomiType type = metadata.getType();
        return mContext.getString(type.subtitle());
    }

    @NonNull
    public String summary(@NonNull ClockMetadata metadata) {
        final ByoyomiType type = metadata.getType();
        final Byoyomi byoyomi = metadata.getByoyomi();
        final Period period = byoyomi.period();
        if (type.type() == ByoyomiType.Type.JAPANESE) {
            return byoyomi.useSameTime() ?
                    mContext.getString(R.string.create_clock_japanese_summary,
                            timeForTitle(byoyomi.first()),
                            timeForTitle(period.first()),
                            String.valueOf(byoyomi.periods())) :
                    mContext.getString(R.string.create_clock_japanese_summary_handicap,
                            timeForTitle(byoyomi.first()),
                            timeForTitle(period.first()),
                            String.valueOf(byoyomi.periods()),
                            timeForTitle(byoyomi.second()),
                            timeForTitle(period.second()),
                            String.valueOf(byoyomi.periods()));
        }
        return byoyomi.useSameTime() ?
                mContext.getString(R.string.create_clock_canadian_summary,
                        timeForTitle(byoyomi.first()),
                        timeForTitle(period.first()),
                        String.valueOf(period.moves())) :
                mContext.getString(R.string.create_clock_canadian_summary_handicap,
                        timeForTitle(byoyomi.first()),
                        timeForTitle(period.first()),
                        String.valueOf(period.moves()),
                        timeForTitle(byoyomi.second()),
                        timeForTitle(period.second()),
                        String.valueOf(period.moves()));
    }

    /**
     * Treats null and "" alike. Whitespace-only text counts as non-empty, so save keeps such a
     * title.
     */
    public static boolean isEmpty(String s) {
        return s == null || "".equals(s);
    }

    @NonNull
    private static String timeForTitle(long millis) {
        final TimeUtils.Tuple time = TimeUtils.fromMillis(millis);
        if (time.hours != 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02dh",
                    time.hours, time.minutes, time.seconds);
        } else if (time.minutes != 0) {
            return String.format(Locale.getDefault(), "%02d:%02dm",
                    time.minutes, time.seconds);
        }
        return String.format(Locale.getDefault(), "%02ds", time.seconds);
    }

    @NonNull
    private static String timeForSummary(long millis) {
        final TimeUtils.Tuple time = TimeUtils.fromMillis(millis);
        if (time.hours != 0) {
            return String.format(Locale.getDefault(), "%02d:%02d:%02dh",
                    time.hours, time.minutes, time.seconds);
        } else if (time.minutes != 0) {
            return String.format(Locale.getDefault(), "%02d:%02dm",
                    time.minutes, time.seconds);
        }
        return String.format(Locale.getDefault(), "%02ds", time.seconds);
    }
}
