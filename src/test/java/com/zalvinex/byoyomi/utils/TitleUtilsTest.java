/*
 * Checks the title, summary and subtitle texts that TitleUtils builds for Japanese and Canadian
 * clocks, each once with equal sides and once as a handicap where the two players differ.
 */
package com.zalvinex.byoyomi.utils;

import static org.junit.Assert.assertEquals;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;

import org.junit.Test;

public class TitleUtilsTest extends AppCase {

    @Test
    public void japaneseTextsNameThePeriodsAndHandicapTextsBothSides() {
        TitleUtils titles = new TitleUtils(app);
        ClockMetadata same = clock(ByoyomiType.Type.JAPANESE, null, 3_600_000, 3_600_000, 30_000, 5);
        assertEquals("Japanese 01:00:00h + 5 × 30s", titles.title(same));
        assertEquals("Main time 01:00:00h, then 5 periods of 30s", titles.summary(same));
        assertEquals("Japanese byoyomi", titles.subtitle(same));

        ClockMetadata handicap = clock(ByoyomiType.Type.JAPANESE, null, 600_000, 90_000, 30_000, 3);
        // Gives player two 15 s periods, so the handicap summary has to name each side's periods.
        handicap.getByoyomi().period().second(15_000);
        // The handicap title shows only player one's side.
        assertEquals("Japanese handicap 10:00m + 3 × 30s", titles.title(handicap));
        assertEquals("First: 10:00m, then 3 periods of 30s. Second: 01:30m, then 3 periods of 15s",
                titles.summary(handicap));
    }

    @Test
    public void canadianTextsNameTheMovesOfABlock() {
        TitleUtils titles = new TitleUtils(app);
        ClockMetadata same = clock(ByoyomiType.Type.CANADIAN, null, 3_600_000, 3_600_000, 600_000, 20);
        same.getByoyomi().periods(1);
        // Canadian texts name the moves of a block, 20, and its time, 10:00m, instead of a period
        // count.
        assertEquals("Canadian 01:00:00h + 20 moves in 10:00m", titles.title(same));
        assertEquals("Main time 01:00:00h, then 20 moves in 10:00m", titles.summary(same));

        ClockMetadata handicap = clock(ByoyomiType.Type.CANADIAN, null, 0, 60_000, 300_000, 25);
        // A zero main time prints as 00s.
        assertEquals("Canadian handicap 00s + 25 moves in 05:00m", titles.title(handicap));
        assertEquals("First: 00s, then 25 moves in 05:00m. Second: 01:00m, then 25 moves in 05:00m",
                titles.summary(handicap));
    }
}
