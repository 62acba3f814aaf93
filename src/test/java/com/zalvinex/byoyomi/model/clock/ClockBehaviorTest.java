/*
 * Drives both byoyomi clocks directly, one second per tick(1000), and checks the hand-over from
 * main time to periods, the refills on moves and expiry.
 */
package com.zalvinex.byoyomi.model.clock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ClockBehaviorTest {

    private static void tick(IClockBehavior clock, int seconds) {
        for (int i = 0; i < seconds; i++) {
            clock.tick(1000);
        }
    }

    @Test
    public void japanesePeriodsAreUsedOneByOneAndAMoveRefillsTheCurrentOne() {
        Byoyomi byoyomi = new Byoyomi().first(2000).second(9000).periods(2)
                .period(new Period().first(3000).second(5000));
        // true starts from first (2000 ms), false from second (9000 ms).
        IClockBehavior clock = new ClockBehaviorJapanese(byoyomi, true);
        List<Integer> used = new ArrayList<>();
        clock.setOnByoyomiCompletedListener(used::add);

        clock.turn();
        // Two ticks use up the 2000 ms of main time, leaving period 1 full at 3000 ms; two more
        // leave 1000 ms, and the turn refills it to 3000, with both turn() calls counted as moves.
        tick(clock, 2);
        assertEquals(1, clock.currentPeriod());
        assertEquals(3000, clock.milliseconds());
        tick(clock, 2);
        clock.turn();
        assertEquals(3000, clock.milliseconds());
        assertEquals(2, clock.moves());

        // Three ticks use up period 1 and open period 2; three more end it, and by then the
        // listener has been given 1, 2 and 3.
        tick(clock, 3);
        assertEquals(2, clock.currentPeriod());
        assertFalse(clock.isExpired());
        tick(clock, 3);
        assertTrue(clock.isExpired());
        assertEquals(2, clock.totalPeriods());
        assertEquals(Arrays.asList(1, 2, 3), used);

        clock.restart();
        assertEquals(2000, clock.milliseconds());
        assertEquals(0, clock.currentPeriod());
        assertEquals(9000, new ClockBehaviorJapanese(byoyomi, false).milliseconds());
    }

    @Test
    public void aCanadianBlockRefillsWhenItsMovesAreMadeAndRunningOutEndsTheGame() {
        Byoyomi byoyomi = new Byoyomi().first(1000).second(1000).periods(1)
                .period(new Period().moves(2).first(5000).second(5000));
        // For this clock, currentPeriod() counts the moves made inside the block and
        // totalPeriods() reports its 2 moves: the second move refills the block to 5000 ms and
        // resets the count, while a block left to run out expires the clock.
        IClockBehavior clock = new ClockBehaviorCanadian(byoyomi, false);

        clock.turn();
        assertEquals(0, clock.currentPeriod());
        tick(clock, 1);
        assertEquals(5000, clock.milliseconds());
        clock.turn();
        assertEquals(1, clock.currentPeriod());
        tick(clock, 4);
        clock.turn();
        assertEquals(0, clock.currentPeriod());
        assertEquals(5000, clock.milliseconds());

        tick(clock, 4);
        clock.turn();
        tick(clock, 1);
        assertTrue(clock.isExpired());
        assertEquals(2, clock.totalPeriods());
    }

    @Test
    public void adjustAddsTimeAndTakesItNoFurtherThanZero() {
        // 60_000 + 15_000 = 75_000 ms reads 00:01:15; taking 120_000 away stops at zero instead of
        // going negative.
        IClockBehavior clock = new ClockBehaviorJapanese(new Byoyomi().first(60_000), true);
        clock.adjust(15_000);
        assertEquals("00:01:15", clock.time());
        clock.adjust(-120_000);
        assertEquals(0, clock.milliseconds());
        assertTrue(clock.isExpired());
    }
}
