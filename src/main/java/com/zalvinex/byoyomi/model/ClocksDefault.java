/*
 * Builds the four preset clocks that ClockRepository.setup stores on first run. Each factory fills
 * a Byoyomi with base and period times, wraps it with a type in ClockMetadata, takes the title
 * from a string resource and the subtitle and summary from TitleUtils, then returns Clock.build of
 * that metadata.
 */
package com.zalvinex.byoyomi.model;

import android.content.Context;

import com.zalvinex.byoyomi.R;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.Clock;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.model.clock.Period;
import com.zalvinex.byoyomi.utils.TitleUtils;

import java.util.concurrent.TimeUnit;

public final class ClocksDefault {

    /**
     * Millisecond values: 60 minutes is 3,600,000, 30 seconds is 30,000 and 10 seconds is 10,000.
     */
    public static final long DEFAULT_BASE      = TimeUnit.MINUTES.toMillis(60);
    public static final long DEFAULT_PERIOD    = TimeUnit.SECONDS.toMillis(30);
    public static final long ALERT_THRESHOLD   = TimeUnit.SECONDS.toMillis(10);

    private final Context mContext;
    private final TitleUtils mTitleUtils;

    /**
     * Package-private, like the factories, so only code in this package, such as setup, can create
     * presets.
     */
    ClocksDefault(Context context) {
        mContext = context;
        mTitleUtils = new TitleUtils(mContext);
    }

    /**
     * 60 minutes is passed to both first and second, then one period of 20 moves with 10 minutes,
     * which is 600,000 ms.
     */
    IClock canadian() {
        Byoyomi byoyomi = new Byoyomi().first(TimeUnit.MINUTES.toMillis(60)).second(TimeUnit.MINUTES.toMillis(60))
                .periods(1).period(new Period().moves(20).first(TimeUnit.MINUTES.toMillis(10)).second(TimeUnit.MINUTES.toMillis(10)).useSameTime(true));
        ByoyomiType type = new ByoyomiType(ByoyomiType.Type.CANADIAN);
        ClockMetadata metadata = new ClockMetadata().setId(0).setDeleted(0).setByoyomi(byoyomi).setType(type);
        // Subtitle and summary are computed after the byoyomi and type are set on the line above,
        // so they describe this preset; every preset uses id 0 and deleted 0.
        metadata.setTitle(mContext.getString(R.string.standard_canadian_clock_title)).setSubTitle(mTitleUtils.subtitle(metadata)).setSummary(mTitleUtils.summary(metadata));
        return Clock.build(metadata);
    }

    /**
     * 20 minutes of base time and one period of 25 moves with 15 minutes, which is 900,000 ms.
     */
    IClock canadianIGS() {
        Byoyomi byoyomi = new Byoyomi().first(TimeUnit.MINUTES.toMillis(20)).second(TimeUnit.MINUTES.toMillis(20))
                .periods(1).period(new Period().moves(25).first(TimeUnit.MINUTES.toMillis(15)).second(TimeUnit.MINUTES.toMillis(15)).useSameTime(true));
        ByoyomiType type = new ByoyomiType(ByoyomiType.Type.CANADIAN);
        ClockMetadata metadata = new ClockMetadata().setId(0).setDeleted(0).setByoyomi(byoyomi).setType(type);
        metadata.setTitle(mContext.getString(R.string.standard_canadian_clock_title_IGS)).setSubTitle(mTitleUtils.subtitle(metadata)).setSummary(mTitleUtils.summary(metadata));
        return Clock.build(metadata);
    }

    /**
     * 60 minutes of base time and one 30-second period, with useSameTime set on both the byoyomi
     * and the period.
     */
    IClock japanese() {
        Byoyomi byoyomi = new Byoyomi().first(TimeUnit.MINUTES.toMillis(60)).second(TimeUnit.MINUTES.toMillis(60)).useSameTime(true)
                .periods(1).period(new Period().first(TimeUnit.SECONDS.toMillis(30)).second(TimeUnit.SECONDS.toMillis(30)).useSameTime(true));
        ByoyomiType type = new ByoyomiType(ByoyomiType.Type.JAPANESE);
        ClockMetadata metadata = new ClockMetadata().setId(0).setDeleted(0).setByoyomi(byoyomi).setType(type);
        metadata.setTitle(mContext.getString(R.string.standard_japanese_clock_title)).setSubTitle(mTitleUtils.subtitle(metadata)).setSummary(mTitleUtils.summary(metadata));
        return Clock.build(metadata);
    }

    /**
     * Both base values are 0 ms, followed by five periods of 60,000 ms each.
     */
    IClock japaneseNoBase() {
        Byoyomi byoyomi = new Byoyomi().first(TimeUnit.MINUTES.toMillis(0)).second(TimeUnit.MINUTES.toMillis(0)).useSameTime(true)
                .periods(5).period(new Period().first(TimeUnit.SECONDS.toMillis(60)).second(TimeUnit.SECONDS.toMillis(60)).useSameTime(true));
        ByoyomiType type = new ByoyomiType(ByoyomiType.Type.JAPANESE);
        ClockMetadata metadata = new ClockMetadata().setId(0).setDeleted(0).setByoyomi(byoyomi).setType(type);
        metadata.setTitle(mContext.getString(R.string.standard_japanese_clock_title_no_base)).setSubTitle(mTitleUtils.subtitle(metadata)).setSummary(mTitleUtils.summary(metadata));
        return Clock.build(metadata);
    }

}
