/*
 * Captures one item stack's name, id, durability and enchantment names, and turns them into
 * durability checks and a one-line display string. The canonical constructor substitutes fallback
 * text for a missing name or id, choosing the name fallback from the empty flag.
 */
package com.fenlelor.deathlesson.core;

import java.util.List;
import java.util.Locale;

public record ItemSnapshot(
        String itemName,
        String itemId,
        boolean empty,
        int maxDurability,
        int damage,
        List<String> enchantments
) {
    private static final int MAX_DISPLAY_NAME = 80;

    public ItemSnapshot {
        itemName = clean(itemName, empty ? "empty" : "unknown item");
        itemId = clean(itemId, "unknown");
        enchantments = List.copyOf(enchantments == null ? List.of() : enchantments);
    }

    public static ItemSnapshot emptyStack() {
        return new ItemSnapshot("empty", "minecraft:air", true, 0, 0, List.of());
    }

    public int remainingDurability() {
        if (maxDurability <= 0) {
            return 0;
        }
        return Math.max(0, maxDurability - damage);
    }

    /**
     * The threshold is the larger of 10 and a tenth of max durability: max 250 flags at 25 or less
     * remaining, max 64 at 10 or less; items without durability never qualify.
     */
    public boolean badlyDamaged() {
        return maxDurability > 0 && remainingDurability() <= Math.max(10, maxDurability / 10);
    }

    /**
     * A null token becomes empty text, which every enchantment contains, so it returns true
     * whenever the item has any enchantment.
     */
    public boolean hasEnchantment(String token) {
        String lower = token == null ? "" : token.toLowerCase(Locale.ROOT);
        for (String enchantment : enchantments) {
            if (enchantment.toLowerCase(Locale.ROOT).contains(lower)) {
                return true;
            }
        }
        return false;
    }

    public String displayLine() {
        if (empty) {
            return "empty";
        }
        StringBuilder builder = new StringBuilder(truncate(itemName));
        if (maxDurability > 0) {
            builder.append(" (").append(remainingDurability()).append('/').append(maxDurability).append(')');
        }
        if (!enchantments.isEmpty()) {
            builder.append(" - ").append(String.join(", ", enchantments));
        }
        return builder.toString();
    }

    /**
     * The literal text null, in any case and with surrounding spaces, counts as missing too.
     */
    private static String clean(String value, String fallback) {
        if (value == null || value.isBlank() || "null".equalsIgnoreCase(value.trim())) {
            return fallback;
        }
        return value;
    }

    /**
     * Keeps the result at 80 characters: the first 77 of the name plus three dots.
     */
    private static String truncate(String value) {
        if (value.length() <= MAX_DISPLAY_NAME) {
            return value;
        }
        return value.substring(0, MAX_DISPLAY_NAME - 3) + "...";
    }
}
