/*
 * Records one armor slot as a wrapped item snapshot. A blank slot name becomes "unknown slot" and
 * a null item becomes an empty stack. The item's own emptiness and damage state are folded into
 * the missing and badlyDamaged flags, and durability and enchantment queries are delegated to the
 * item.
 */
package com.fenlelor.deathlesson.core;

import java.util.List;

public record ArmorPieceSnapshot(String slot, ItemSnapshot item, boolean missing, boolean badlyDamaged) {
    public ArmorPieceSnapshot(String slot, String itemName, boolean missing, int maxDurability, int damage,
                              boolean badlyDamaged) {
        this(slot, new ItemSnapshot(itemName, "unknown", missing, maxDurability, damage, List.of()), missing,
                badlyDamaged);
    }

    public ArmorPieceSnapshot {
        slot = slot == null || slot.isBlank() ? "unknown slot" : slot;
        item = item == null ? ItemSnapshot.emptyStack() : item;
        // These flags can only widen: passing false still gives true when the item reports empty
        // or badly damaged, so an empty stack displays as "missing".
        missing = missing || item.empty();
        badlyDamaged = badlyDamaged || item.badlyDamaged();
    }

    public int remainingDurability() {
        return item.remainingDurability();
    }

    public boolean hasEnchantment(String token) {
        return item.hasEnchantment(token);
    }

    public String displayLine() {
        if (missing) {
            return slot + ": missing";
        }
        return slot + ": " + item.displayLine();
    }
}
