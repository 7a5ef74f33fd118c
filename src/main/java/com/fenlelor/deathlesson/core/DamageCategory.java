/*
 * Enumerates damage kinds with display labels and picks a single primary kind from a set by
 * scanning a fixed priority list rather than using declaration order.
 */
package com.fenlelor.deathlesson.core;

import java.util.Set;

public enum DamageCategory {
    FIRE("fire"),
    LAVA("lava"),
    FALL("fall"),
    PROJECTILE("projectile"),
    EXPLOSION("explosion"),
    MAGIC("magic"),
    WITHER("wither"),
    POISON("poison"),
    DROWNING("drowning"),
    STARVATION("starvation"),
    SUFFOCATION("suffocation"),
    FREEZING("freezing"),
    VOID("void"),
    CONTACT("contact"),
    FALLING_BLOCK("falling block"),
    ANVIL("anvil"),
    MOB("mob"),
    PLAYER("player"),
    UNKNOWN("unknown");

    /**
     * Priority for primaryOf: the first listed category present in the set wins. For example,
     * {FIRE, LAVA} resolves to LAVA and {MOB, PLAYER} resolves to PLAYER.
     */
    private static final DamageCategory[] PRIMARY_ORDER = {
            LAVA, FALL, VOID, DROWNING, STARVATION, WITHER, POISON, MAGIC, EXPLOSION, PROJECTILE,
            ANVIL, FALLING_BLOCK, PLAYER, MOB, FIRE, FREEZING, CONTACT, SUFFOCATION, UNKNOWN
    };

    private final String displayName;

    DamageCategory(String displayName) {
        this.displayName = displayName;
    }

    public String displayName() {
        return displayName;
    }

    /**
     * Null or empty input yields UNKNOWN. Every constant must stay in PRIMARY_ORDER, since a
     * constant left out could never be returned.
     */
    public static DamageCategory primaryOf(Set<DamageCategory> categories) {
        if (categories == null || categories.isEmpty()) {
            return UNKNOWN;
        }
        for (DamageCategory category : PRIMARY_ORDER) {
            if (categories.contains(category)) {
                return category;
            }
        }
        return UNKNOWN;
    }
}
