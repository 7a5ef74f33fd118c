/*
 * Records what a player wore, held and was affected by, and answers gear questions by scanning
 * those lists. The canonical constructor turns null lists into empty unmodifiable copies and null
 * totem or hand values into UNKNOWN and empty stacks; the three-argument constructor and empty()
 * supply empty hands and no shield. Queries delegate to each armor piece or effect and return new
 * mutable lists in armor order.
 */
package com.fenlelor.deathlesson.core;

import java.util.ArrayList;
import java.util.List;

public record GearSnapshot(
        List<ArmorPieceSnapshot> armor,
        List<StatusEffectSnapshot> statusEffects,
        TotemStatus totemStatus,
        ItemSnapshot mainHand,
        ItemSnapshot offHand,
        boolean shieldAvailable,
        boolean shieldRaised
) {
    public GearSnapshot(List<ArmorPieceSnapshot> armor, List<StatusEffectSnapshot> statusEffects, TotemStatus totemStatus) {
        this(armor, statusEffects, totemStatus, ItemSnapshot.emptyStack(), ItemSnapshot.emptyStack(), false, false);
    }

    public GearSnapshot {
        armor = List.copyOf(armor == null ? List.of() : armor);
        statusEffects = List.copyOf(statusEffects == null ? List.of() : statusEffects);
        totemStatus = totemStatus == null ? TotemStatus.UNKNOWN : totemStatus;
        mainHand = mainHand == null ? ItemSnapshot.emptyStack() : mainHand;
        offHand = offHand == null ? ItemSnapshot.emptyStack() : offHand;
    }

    public static GearSnapshot empty() {
        return new GearSnapshot(
                List.of(),
                List.of(),
                TotemStatus.UNKNOWN,
                ItemSnapshot.emptyStack(),
                ItemSnapshot.emptyStack(),
                false,
                false
        );
    }

    /**
     * Matches case-insensitively on a substring of the effect id or display name; a null or blank
     * token matches nothing.
     */
    public boolean hasEffect(String token) {
        for (StatusEffectSnapshot effect : statusEffects) {
            if (effect.matches(token)) {
                return true;
            }
        }
        return false;
    }

    public List<String> missingArmorSlots() {
        List<String> missing = new ArrayList<>();
        for (ArmorPieceSnapshot piece : armor) {
            if (piece.missing()) {
                missing.add(piece.slot());
            }
        }
        return missing;
    }

    public List<String> badlyDamagedArmorSlots() {
        List<String> damaged = new ArrayList<>();
        for (ArmorPieceSnapshot piece : armor) {
            if (piece.badlyDamaged()) {
                damaged.add(piece.slot());
            }
        }
        return damaged;
    }

    public boolean armorHasEnchantment(String token) {
        for (ArmorPieceSnapshot piece : armor) {
            if (piece.hasEnchantment(token)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Collects each enchantment string from all armor pieces once, keeping first-seen order, so
     * two pieces with the same enchantment add it a single time.
     */
    public List<String> relevantEnchantments() {
        List<String> enchantments = new ArrayList<>();
        for (ArmorPieceSnapshot piece : armor) {
            for (String enchantment : piece.item().enchantments()) {
                if (!enchantments.contains(enchantment)) {
                    enchantments.add(enchantment);
                }
            }
        }
        return enchantments;
    }
}
