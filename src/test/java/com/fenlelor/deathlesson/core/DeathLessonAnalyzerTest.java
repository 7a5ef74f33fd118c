/*
 * Runs DeathLessonAnalyzer.analyze on hand-built snapshots. It checks how the fatal event is
 * picked, how the timeline is ordered, and how damage is totalled by category to find the largest
 * contributor. It also checks the made-it-worse lines and prevention hints that come from the
 * categories and the gear. The static event and gear builders are reused by the other core tests.
 */
package com.fenlelor.deathlesson.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.EnumSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class DeathLessonAnalyzerTest {
    private final DeathLessonAnalyzer analyzer = new DeathLessonAnalyzer();

    /**
     * Every built hit starts at 20.0 health and has no attacker. It sits at 1.0 2.0 3.0 in the
     * overworld and uses the source string as both id and name. At least one category is needed
     * because EnumSet.copyOf throws on an empty list.
     */
    static DamageEventSnapshot event(long tick, double damage, String source, DamageCategory... categories) {
        return new DamageEventSnapshot(tick, damage, source, source, null, null, 20.0, 20.0 - damage,
                new PositionSnapshot(1.0, 2.0, 3.0), "minecraft:overworld", EnumSet.copyOf(List.of(categories)));
    }

    static GearSnapshot gear(TotemStatus totem, List<StatusEffectSnapshot> effects, ArmorPieceSnapshot... armor) {
        return new GearSnapshot(List.of(armor), effects, totem);
    }

    private DeathLessonReport analyze(DamageEventSnapshot fatal, GearSnapshot gear, DamageEventSnapshot... recent) {
        return analyzer.analyze("Alex", 100, fatal, List.of(recent), gear);
    }

    private static List<String> hints(DeathLessonReport report) {
        return report.preventionHints().stream().map(PreventionHint::text).toList();
    }

    @Test
    void withoutAFatalEventTheNewestHitOrAnUnknownOneStandsForIt() {
        // With no fatal event, the newest hit at tick 90 stands in and keeps Observed confidence.
        // Recent hits given out of order come back sorted as 60, 90.
        DamageEventSnapshot newest = event(90, 4.0, "fall", DamageCategory.FALL);
        DeathLessonReport report = analyze(null, null, newest, event(60, 2.0, "cactus", DamageCategory.CONTACT));
        assertEquals(newest, report.fatalEvent());
        assertEquals(List.of(60L, 90L), report.timeline().stream().map(DamageEventSnapshot::gameTick).toList());
        assertEquals(Confidence.OBSERVED, report.confidence());

        // With no events at all, an unknown event stands in, confidence drops to Inferred and only
        // the unknown-source hint is given.
        DeathLessonReport unknown = analyze(null, null);
        assertEquals("unknown damage (unknown)", unknown.whatKilledYou());
        assertEquals(Confidence.INFERRED, unknown.confidence());
        assertEquals(List.of("The source was unknown or modded, so the safest next step is checking the timeline, surroundings, effects, and modpack guide for that damage type."),
                hints(unknown));
    }

    @Test
    void theLargestContributorIsSetApartOnlyWhenItIsNotTheFatalHit() {
        // Two 4.0 lava hits total 8.0 and the fatal hit is lava too, so the note says the fatal
        // source also led. With a 6.0 mob hit as the fatal one, lava's 8.0 against 6.0 is set
        // apart and adds a made-it-worse line.
        DamageEventSnapshot lava = event(80, 4.0, "lava", DamageCategory.LAVA, DamageCategory.FIRE);
        DeathLessonReport lavaOnly = analyze(lava, null, event(70, 4.0, "lava", DamageCategory.LAVA, DamageCategory.FIRE), lava);
        assertFalse(lavaOnly.hasDifferentLargestContributor());
        assertEquals("The fatal source also accounted for the largest share of recent damage: 8.0 lava.", lavaOnly.largestContributorNote());

        DamageEventSnapshot zombie = event(90, 6.0, "mob", DamageCategory.MOB);
        DeathLessonReport mobAfterLava = analyze(zombie, null, event(70, 4.0, "lava", DamageCategory.LAVA, DamageCategory.FIRE), lava, zombie);
        assertTrue(mobAfterLava.hasDifferentLargestContributor());
        assertEquals(DamageCategory.LAVA, mobAfterLava.largestContributorCategory());
        assertEquals("Fatal hit was mob, but most recent damage came from lava: 8.0 versus 6.0.", mobAfterLava.largestContributorNote());
        assertTrue(mobAfterLava.madeItWorse().contains("The fatal hit differed from the largest recent damage contributor."));
    }

    @Test
    void madeItWorseNamesMissingProtection() {
        // The expected list comes out in this order: fire, fall, missing armor, damaged armor,
        // totem placement, differing contributor, then unknown source. The head piece with an
        // empty stack is reported as missing, and the feet piece as badly damaged.
        GearSnapshot gear = gear(TotemStatus.IN_INVENTORY_ONLY, List.of(),
                new ArmorPieceSnapshot("head", ItemSnapshot.emptyStack(), true, false),
                new ArmorPieceSnapshot("feet", new ItemSnapshot("Iron Boots", "minecraft:iron_boots", false, 195, 190, List.of()), false, false));
        DeathLessonReport report = analyze(event(95, 6.0, "modded", DamageCategory.UNKNOWN), gear,
                event(90, 5.0, "fall", DamageCategory.FALL), event(92, 2.0, "inFire", DamageCategory.FIRE));

        assertEquals(List.of(
                "No Fire Resistance effect was active in the death snapshot.",
                "No Feather Falling enchantment was detected on boots.",
                "Missing armor: head.",
                "Badly damaged armor: feet.",
                "A Totem of Undying was in inventory, but only main-hand or off-hand totems trigger.",
                "The fatal hit differed from the largest recent damage contributor.",
                "The fatal damage source was unknown or modded, so the lesson is conservative."), report.madeItWorse());
        assertEquals(Confidence.INFERRED, report.confidence());
    }

    @Test
    void preventionHintsFollowTheDamageAndTheGear() {
        // Feather Falling IV on the boots turns the fall hint into its already-enchanted form. An
        // active fire resistance effect removes the no-fire-resistance line. The hints follow
        // fall, lava and player, then the totem hint for NOT_PRESENT, and the lava hint is
        // Inferred.
        StatusEffectSnapshot fireResistance = new StatusEffectSnapshot("minecraft:fire_resistance", "fire resistance", 0, 600);
        ArmorPieceSnapshot featherBoots = new ArmorPieceSnapshot("feet",
                new ItemSnapshot("Boots", "minecraft:iron_boots", false, 195, 0, List.of("Feather Falling IV")), false, false);
        DamageEventSnapshot fall = event(90, 8.0, "fall", DamageCategory.FALL);
        DeathLessonReport report = analyze(fall, gear(TotemStatus.NOT_PRESENT, List.of(fireResistance), featherBoots),
                event(80, 4.0, "lava", DamageCategory.LAVA, DamageCategory.FIRE), event(85, 2.0, "player", DamageCategory.PLAYER), fall);

        assertEquals(List.of(
                "Your boots already had Feather Falling, so extra fall prevention or avoiding the drop may have mattered more.",
                "Fire Resistance likely would have reduced most lava damage. Carrying a potion, charm, or equivalent modded protection may help.",
                "Against players, stronger armor, shield timing, resistance effects, spacing, or disengaging sooner may have helped.",
                "A Totem of Undying may have saved the run if held in the main hand or off-hand."), hints(report));
        assertEquals(Confidence.INFERRED, report.preventionHints().get(1).confidence());
        assertFalse(report.madeItWorse().contains("No Fire Resistance effect was active in the death snapshot."));

        // A void death with no other hits gives a single hint, so no totem hint is added here even
        // though no totem was found.
        DeathLessonReport voidDeath = analyze(event(90, 20.0, "outOfWorld", DamageCategory.VOID), gear(TotemStatus.NOT_PRESENT, List.of()));
        assertEquals(1, voidDeath.preventionHints().size());
        assertTrue(hints(voidDeath).get(0).startsWith("Elytra, pearls"));
    }
}
