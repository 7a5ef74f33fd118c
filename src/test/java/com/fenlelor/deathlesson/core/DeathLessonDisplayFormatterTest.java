/*
 * Checks how DeathLessonDisplayFormatter turns a report into text: the one-line chat summary,
 * timeline rows, tip titles and sanitized strings. The shared report has a 12.0 lava hit at tick
 * 60 and a fatal 6.0 zombie hit at tick 100, which makes lava a different largest contributor than
 * the fatal source.
 */
package com.fenlelor.deathlesson.core;

import static com.fenlelor.deathlesson.core.DeathLessonAnalyzerTest.event;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeathLessonDisplayFormatterTest {
    private final DamageEventSnapshot lava = event(60, 12.0, "lava", DamageCategory.LAVA, DamageCategory.FIRE);
    private final DamageEventSnapshot zombie = new DamageEventSnapshot(100, 6.0, "mob", "mob", "Zombie", "minecraft:zombie",
            6.0, 0.0, new PositionSnapshot(4.0, 5.0, 6.0), "minecraft:overworld", EnumSet.of(DamageCategory.MOB));
    /**
     * Analyzed at tick 100, the lava hit is 40 ticks back and shows as -2.0s, which is 40 / 20.
     * The fatal hit shows as -0.0s.
     */
    private final DeathLessonReport report = new DeathLessonAnalyzer().analyze("Alex", 100, zombie, List.of(lava, zombie), null);

    @Test
    void theSummaryNamesTheFatalCauseAndADifferentLargestContributor() {
        assertEquals("Death Lesson: Mob was fatal. Most recent damage was mostly Lava. Fire Resistance likely would have reduced most lava damage.",
                DeathLessonDisplayFormatter.shortChatSummary(report));
        DeathLessonReport lavaOnly = new DeathLessonAnalyzer().analyze("Alex", 100, lava, List.of(lava), null);
        assertEquals("Death Lesson: Lava was the main cause. Fire Resistance likely would have reduced most lava damage.",
                DeathLessonDisplayFormatter.shortChatSummary(lavaOnly));
    }

    @Test
    void timelineRowsMarkTheFatalHitAndTheMajorContributor() {
        // With a limit of 5 and positions on, both rows appear with their fatal and
        // major-contributor flags. A limit of 1 without positions keeps only the newest, fatal
        // row.
        assertEquals(List.of(
                new DeathLessonDisplayFormatter.TimelineRow("-2.0s  Lava  12.0 damage - major contributor @ 1.0 2.0 3.0", false, true),
                new DeathLessonDisplayFormatter.TimelineRow("-0.0s  Mob  6.0 damage from Zombie - fatal @ 4.0 5.0 6.0", true, false)),
                DeathLessonDisplayFormatter.timelineRows(report, 5, true));
        assertEquals(List.of(new DeathLessonDisplayFormatter.TimelineRow("-0.0s  Mob  6.0 damage from Zombie - fatal", true, false)),
                DeathLessonDisplayFormatter.timelineRows(report, 1, false));
    }

    @Test
    void tipTitlesNameBlastProtectionBeforeTheShieldItMentions() {
        // For an explosion death after arrow and mob hits, Blast Protection is listed before the
        // two Shield Timing titles.
        DamageEventSnapshot creeper = event(100, 9.0, "explosion.player", DamageCategory.EXPLOSION);
        DeathLessonReport blast = new DeathLessonAnalyzer().analyze("Alex", 100, creeper,
                List.of(event(80, 3.0, "arrow", DamageCategory.PROJECTILE), zombie, creeper), null);
        assertEquals(List.of("Blast Protection", "Shield Timing", "Shield Timing"),
                DeathLessonDisplayFormatter.priorityTips(blast).stream().map(DeathLessonDisplayFormatter.TipRow::title).toList());
    }

    @Test
    void sanitizeFillsEmptyTextFlattensLinesAndTruncates() {
        // Text that trims to "null" or to nothing becomes Unknown. A newline becomes a space and
        // the trailing space is trimmed. A limit of 5 on 16 letters gives nine letters followed by
        // "...".
        assertEquals("Unknown", DeathLessonDisplayFormatter.sanitize(" null ", 20));
        assertEquals("Unknown", DeathLessonDisplayFormatter.sanitize("  ", 20));
        assertEquals("two lines", DeathLessonDisplayFormatter.sanitize("two\nlines ", 20));
        assertEquals("abcdefghi...", DeathLessonDisplayFormatter.sanitize("abcdefghijklmnop", 5));
    }
}
