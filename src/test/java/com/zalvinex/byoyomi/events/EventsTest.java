/*
 * Fires one of each tracked event in turn and checks the lines that the analytics library logs at
 * INFO level, each giving the event's name and its parameter bundle.
 */
package com.zalvinex.byoyomi.events;

import static org.junit.Assert.assertEquals;

import com.zalvinex.byoyomi.AppCase;
import com.zalvinex.byoyomi.model.ClockRepository;
import com.zalvinex.byoyomi.model.clock.ByoyomiType;
import com.zalvinex.byoyomi.model.clock.ClockMetadata;

import org.junit.Test;

import java.util.Arrays;

public class EventsTest extends AppCase {

    @Test
    public void eachEventReachesAnalyticsWithItsNameAndParameters() {
        Events events = Events.get(app);
        ClockMetadata clock = clock(ByoyomiType.Type.JAPANESE, "T", 1000, 1000, 1000, 1);
        events.gameStarted();
        events.clockCreated(clock);
        // The deleted clock comes from round-tripping the metadata through an entity, so its
        // logged type is still JAPANESE.
        events.clockDeleted(ClockRepository.convertToClock(ClockRepository.convertFromMetadata(clock)));
        events.clockHelp(ByoyomiType.Type.CANADIAN);
        events.paletteSelected("Wood");
        events.settingVibrate(true);
        // The list order must match the order of the calls above.
        assertEquals(Arrays.asList(
                "game_started Bundle[{}]",
                "clock_created Bundle[{param_clock_type=JAPANESE}]",
                "clock_deleted Bundle[{param_clock_type=JAPANESE}]",
                "clock_help Bundle[{param_clock_type=CANADIAN}]",
                "palette_selected Bundle[{param_theme=Wood}]",
                "settings_vibration Bundle[{on=true}]"), analyticsEvents());
    }
}
