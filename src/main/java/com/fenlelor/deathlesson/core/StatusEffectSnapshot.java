/*
 * Describes one active status effect and supports token matching and a readable summary line.
 */
package com.fenlelor.deathlesson.core;

import java.util.Locale;

public record StatusEffectSnapshot(String id, String displayName, int amplifier, int durationTicks) {
    public StatusEffectSnapshot {
        id = id == null || id.isBlank() ? "unknown" : id;
        displayName = displayName == null || displayName.isBlank() ? "unknown effect" : displayName;
    }

    public boolean matches(String token) {
        if (token == null || token.isBlank()) {
            return false;
        }
        String lower = token.toLowerCase(Locale.ROOT);
        return safeLower(id).contains(lower) || safeLower(displayName).contains(lower);
    }

    public String displayLine() {
        // Amplifier 0 shows as level 1; 130 ticks show as 6s because integer division drops the
        // remainder, and negative durations show as 0s.
        int level = amplifier + 1;
        int seconds = Math.max(0, durationTicks / 20);
        return displayName + " " + level + " (" + seconds + "s)";
    }

    private static String safeLower(String value) {
        return value == null ? "" : value.toLowerCase(Locale.ROOT);
    }
}
