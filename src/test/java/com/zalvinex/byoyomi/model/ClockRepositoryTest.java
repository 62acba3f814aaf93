/*
 * Checks the repository's converters between ClockMetadata, ClockEntity and IClock as plain JUnit
 * tests, without AppCase's Android setup: one full round trip, and the fallbacks for a row that
 * cannot be read.
 */
package com.zalvinex.byoyomi.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zalvinex.byoyomi.db.ClockEntity;
import com.zalvinex.byoyomi.model.clock.Byoyomi;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;
import com.zalvinex.byoyomi.model.clock.IClock;
import com.zalvinex.byoyomi.model.clock.Period;

import org.junit.Test;

public class ClockRepositoryTest {

    @Test
    public void anEntityKeepsEveryFieldWithTheByoyomiAsJson() {
        Byoyomi byoyomi = new Byoyomi().useSameTime(false).first(600_000).second(900_000).periods(4)
                .period(new Period().moves(12).useSameTime(false).first(30_000).second(45_000));
        ClockMetadata metadata = new ClockMetadata().setId(7).setDeleted(1)
                .setType(new ByoyomiType(ByoyomiType.Type.CANADIAN))
                .setTitle("T").setSubTitle("S").setSummary("U").setByoyomi(byoyomi);

        // CANADIAN is stored as type 2, and the Byoyomi with its period is serialised into one
        // JSON string, where 600_000 appears as a bare number.
        ClockEntity entity = ClockRepository.convertFromMetadata(metadata);
        assertEquals(2, entity.type);
        assertTrue(entity.byoyomi.contains("\"first\":600000"));
        // Reading back must restore every field, including the deleted flag from the int 1 and the
        // period's own separate first and second times.
        IClock clock = ClockRepository.convertToClock(entity);

        assertEquals(7, clock.id());
        assertTrue(clock.isDeleted());
        assertEquals(ByoyomiType.Type.CANADIAN, clock.type().type());
        assertEquals("T", clock.title());
        assertEquals("S", clock.subtitle());
        assertEquals("U", clock.summary());
        Byoyomi read = clock.metadata().getByoyomi();
        assertFalse(read.useSameTime());
        assertEquals(600_000, read.first());
        assertEquals(900_000, read.second());
        assertEquals(4, read.periods());
        assertEquals(12, read.period().moves());
        assertFalse(read.period().useSameTime());
        assertEquals(30_000, read.period().first());
        assertEquals(45_000, read.period().second());
    }

    @Test
    public void unreadableJsonAndUnknownTypesFallBackToDefaults() {
        // Type 9 matches no known type and the text is not JSON; conversion must not throw but
        // give UNKNOWN and a default Byoyomi of 3_600_000 ms, one hour, with a single period.
        ClockEntity entity = new ClockEntity();
        entity.type = 9;
        entity.byoyomi = "not json";
        ClockMetadata metadata = ClockRepository.convertToMetadata(entity);
        assertEquals(ByoyomiType.Type.UNKNOWN, metadata.getType().type());
        assertEquals(3_600_000, metadata.getByoyomi().first());
        assertEquals(1, metadata.getByoyomi().periods());
    }
}
