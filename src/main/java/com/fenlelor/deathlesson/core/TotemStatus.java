/*
 * Lists where a totem was found relative to the player's hands and inventory.
 */
package com.fenlelor.deathlesson.core;

import java.util.Locale;

public enum TotemStatus {
    IN_MAIN_HAND("in main hand"),
    IN_OFFHAND("in offhand"),
    IN_BOTH_HANDS("in both hands"),
    IN_INVENTORY_ONLY,
    NOT_PRESENT,
    UNKNOWN;

    private final String label;

    TotemStatus() {
        this(null);
    }

    TotemStatus(String label) {
        // Constants without a label derive one from their name, so IN_INVENTORY_ONLY reads "in
        // inventory only".
        this.label = label == null ? name().toLowerCase(Locale.ROOT).replace('_', ' ') : label;
    }

    public boolean isHeld() {
        return this == IN_MAIN_HAND || this == IN_OFFHAND || this == IN_BOTH_HANDS;
    }

    public String label() {
        return label;
    }
}
