/*
 * Round-trips 3 725 000 ms, 1 h 2 min 5 s, through toString and fromString; without hours the text
 * keeps only 2 min 5 s, 125 000 ms.
 */
package com.zalvinex.byoyomi.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeUtilsTest {

    @Test
    public void aTimeReadsBackAsToStringWritesIt() {
        TimeUtils.Tuple time = TimeUtils.fromMillis(3_725_000);
        assertEquals(3_725_000, TimeUtils.toMillis(TimeUtils.fromString(TimeUtils.toString(time, true))));
        assertEquals(125_000, TimeUtils.toMillis(TimeUtils.fromString(TimeUtils.toString(time, false))));
    }
}
