/*
 * Checks the two limits DamageTracker reads from its suppliers: a 100-tick window and a cap of 3
 * events.
 */
package com.fenlelor.deathlesson.core;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

class DamageTrackerTest {
    private final UUID player = UUID.randomUUID();

    @Test
    void keepsOnlyTheWindowAndTheNewestEvents() {
        // The hits land at 0, 50, 100, 120 and 130. At tick 130 the cap keeps the newest three. At
        // 210 the window drops 100. At 231 even 130 is out of range, since 231 - 100 = 131.
        DamageTracker tracker = new DamageTracker(() -> 100, () -> 3);
        for (long tick : new long[] {0, 50, 100, 120, 130}) {
            tracker.recordDamage(player, DeathLessonAnalyzerTest.event(tick, 1.0, "fall", DamageCategory.FALL));
        }
        assertEquals(List.of(100L, 120L, 130L), ticks(tracker, 130));
        assertEquals(List.of(120L, 130L), ticks(tracker, 210));
        assertEquals(List.of(), ticks(tracker, 231));
    }

    private List<Long> ticks(DamageTracker tracker, long now) {
        return tracker.recentDamage(player, now).stream().map(DamageEventSnapshot::gameTick).toList();
    }
}
