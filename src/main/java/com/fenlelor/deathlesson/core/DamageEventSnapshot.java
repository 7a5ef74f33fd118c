/*
 * Captures one damage hit: tick, amount, source, optional attacker, health before and after,
 * position, dimension and categories. The compact constructor normalizes blank or null inputs, and
 * timelineLine renders the hit relative to a later death tick.
 */
package com.fenlelor.deathlesson.core;

import java.util.EnumSet;
import java.util.Locale;
import java.util.Set;

public record DamageEventSnapshot(long gameTick, double damage, String sourceId, String sourceName,
                                  String attackerUuid, String attackerName, String attackerType,
                                  double healthBefore,
                                  double healthAfter, PositionSnapshot position, String dimension,
                                  EnumSet<DamageCategory> categories) {
    public DamageEventSnapshot(long gameTick, double damage, String sourceId, String sourceName, String attackerName,
                               String attackerType, double healthBefore, double healthAfter,
                               PositionSnapshot position, String dimension,
                               EnumSet<DamageCategory> categories) {
        this(gameTick, damage, sourceId, sourceName, null, attackerName, attackerType, healthBefore, healthAfter,
                position, dimension, categories);
    }

    public DamageEventSnapshot {
        sourceId = clean(sourceId, "unknown");
        // Runs after sourceId is cleaned, so a blank name falls back to the ID, or to "unknown"
        // when both are blank.
        sourceName = clean(sourceName, sourceId);
        // Attacker fields stay null rather than getting a placeholder, which lets timelineLine
        // omit the " from ..." part.
        attackerUuid = cleanNullable(attackerUuid);
        attackerName = cleanNullable(attackerName);
        attackerType = cleanNullable(attackerType);
        dimension = clean(dimension, "unknown");
        position = position == null ? new PositionSnapshot(0.0, 0.0, 0.0) : position;
        // The set is copied, so later changes to the caller's set do not reach the record. A
        // missing or empty set becomes {UNKNOWN}, so has(UNKNOWN) is true for such events.
        categories = categories == null || categories.isEmpty()
                ? EnumSet.of(DamageCategory.UNKNOWN)
                : EnumSet.copyOf(categories);
    }

    public boolean has(DamageCategory category) {
        return categories.contains(category);
    }

    public boolean hasAny(Set<DamageCategory> wanted) {
        for (DamageCategory category : wanted) {
            if (categories.contains(category)) {
                return true;
            }
        }
        return false;
    }

    public String readableSource() {
        // Prefers the name, but when the name is literally "unknown" it falls back to the ID.
        if (!"unknown".equals(sourceName)) {
            return sourceName;
        }
        return sourceId;
    }

    public String timelineLine(long deathTick) {
        return timelineLine(deathTick, true);
    }

    public String timelineLine(long deathTick, boolean showCoordinates) {
        // Ticks are converted at 20 per second and clamped at zero for hits after the death tick.
        // For example, deathTick 1000 and gameTick 970 give "1.5s ago".
        double secondsAgo = Math.max(0.0, (deathTick - gameTick) / 20.0);
        String source = readableSource();
        String actor = attackerName == null ? "" : " from " + attackerName;
        String location = showCoordinates ? " at " + position.compact() : "";
        // Locale.ROOT keeps the decimal point a dot whatever the default locale is.
        return String.format(Locale.ROOT, "%.1fs ago: %.1f damage from %s%s%s",
                secondsAgo, damage, source, actor, location);
    }

    private static String clean(String value, String fallback) {
        return value == null || value.isBlank() ? fallback : value;
    }

    private static String cleanNullable(String value) {
        return value == null || value.isBlank() ? null : value;
    }
}
