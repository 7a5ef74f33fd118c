/*
 * Formats a position as three one-decimal coordinates, with Locale.ROOT forcing a dot as decimal
 * separator.
 */
package com.fenlelor.deathlesson.core;

import java.util.Locale;

public record PositionSnapshot(double x, double y, double z) {
    public String compact() {
        return String.format(Locale.ROOT, "%.1f %.1f %.1f", x, y, z);
    }
}
