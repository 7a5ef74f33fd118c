/*
 * Turns a player's death into a report: the fatal damage event and recent damage events are merged
 * into one timeline ordered by tick, damage is summed per category, and the fatal hit, the biggest
 * contributor, equipment state and totem placement decide fixed English notes, prevention hints
 * and a confidence level. analyze is the only public entry point. It fills in a missing gear
 * snapshot or fatal event first, so the private helpers it calls always get a non-null fatal
 * event. No per-call state is kept in fields, so one instance can build many reports.
 */
package com.fenlelor.deathlesson.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public final class DeathLessonAnalyzer {
    /**
     * Either category triggers the missing Fire Resistance note in madeItWorse.
     */
    private static final Set<DamageCategory> FIRE_DAMAGE = EnumSet.of(DamageCategory.FIRE, DamageCategory.LAVA);

    /**
     * The timeline and fatal event are settled before anything reads them. The totals are computed
     * once here and shared by the largest-contributor lookup, its description and the technical
     * details, while madeItWorse recomputes its own totals from the same timeline.
     */
    public DeathLessonReport analyze(String playerName, long reportGameTick, DamageEventSnapshot fatalEvent,
                                     List<DamageEventSnapshot> recentEvents, GearSnapshot gearSnapshot) {
        GearSnapshot gear = gearSnapshot == null ? GearSnapshot.empty() : gearSnapshot;
        List<DamageEventSnapshot> timeline = normalizeTimeline(fatalEvent, recentEvents);
        // Without a fatal event, the latest timeline entry is used. With an empty timeline, a
        // placeholder tagged only UNKNOWN is used, which later yields INFERRED confidence and the
        // unknown-source hint.
        DamageEventSnapshot fatal = fatalEvent != null ? fatalEvent : lastOrUnknown(reportGameTick, timeline);
        EnumMap<DamageCategory, Double> totals = totalByCategory(timeline);
        DamageCategory largestCategory = largestContributor(totals);
        // This is 0.0 when totals is empty, because largestContributor then returns UNKNOWN, which
        // has no entry.
        double largestDamage = totals.getOrDefault(largestCategory, 0.0);
        List<String> madeItWorse = madeItWorse(timeline, fatal, gear);
        List<PreventionHint> hints = preventionHints(timeline, fatal, gear);
        Confidence confidence = confidenceFor(fatal, timeline);
        String cause = describeCause(fatal);
        String largestNote = describeLargestContributor(fatal, largestCategory, largestDamage, totals);
        List<String> technicalDetails = technicalDetails(fatal, timeline, totals);
        return new DeathLessonReport(playerName, reportGameTick, fatal, cause, largestCategory, largestDamage,
                largestNote, timeline, totals, madeItWorse, hints, gear, technicalDetails, confidence);
    }

    private List<DamageEventSnapshot> normalizeTimeline(DamageEventSnapshot fatalEvent, List<DamageEventSnapshot> recentEvents) {
        List<DamageEventSnapshot> timeline = new ArrayList<>();
        if (recentEvents != null) {
            timeline.addAll(recentEvents);
        }
        // The fatal event is appended only if no recent event already matches it by sameEvent, so
        // a fatal hit that was also recorded in recentEvents is counted once in the totals.
        if (fatalEvent != null && timeline.stream().noneMatch(event -> sameEvent(event, fatalEvent))) {
            timeline.add(fatalEvent);
        }
        // List.sort is stable, so events that share a tick keep their input order, and the fatal
        // event, appended last, stays after the recent events on its tick.
        timeline.sort(Comparator.comparingLong(DamageEventSnapshot::gameTick));
        // List.copyOf rejects null elements, so recentEvents must not contain nulls.
        return List.copyOf(timeline);
    }

    private boolean sameEvent(DamageEventSnapshot left, DamageEventSnapshot right) {
        // Damage is compared within a 0.001 tolerance rather than by exact equality. The recorded
        // event's sourceId must be non-null because equals is called on it.
        return left.gameTick() == right.gameTick()
                && Math.abs(left.damage() - right.damage()) < 0.001
                && left.sourceId().equals(right.sourceId());
    }

    private DamageEventSnapshot lastOrUnknown(long reportGameTick, List<DamageEventSnapshot> timeline) {
        if (!timeline.isEmpty()) {
            return timeline.get(timeline.size() - 1);
        }
        // The placeholder is never added to the timeline, so the totals and confidenceFor do not
        // see it as a timeline event.
        return new DamageEventSnapshot(reportGameTick, 0.0, "unknown", "unknown", null, null,
                0.0, 0.0, new PositionSnapshot(0.0, 0.0, 0.0), "unknown", EnumSet.of(DamageCategory.UNKNOWN));
    }

    /**
     * An event with several categories adds its full damage to each one, so the category totals
     * can add up to more than the damage actually taken. For example, one 4.0 event tagged LAVA
     * and FIRE gives LAVA=4.0 and FIRE=4.0. Events with no categories are counted under UNKNOWN.
     */
    private EnumMap<DamageCategory, Double> totalByCategory(List<DamageEventSnapshot> timeline) {
        EnumMap<DamageCategory, Double> totals = new EnumMap<>(DamageCategory.class);
        for (DamageEventSnapshot event : timeline) {
            EnumSet<DamageCategory> categories = event.categories().isEmpty()
                    ? EnumSet.of(DamageCategory.UNKNOWN)
                    : event.categories();
            for (DamageCategory category : categories) {
                totals.merge(category, event.damage(), Double::sum);
            }
        }
        return totals;
    }

    /**
     * Notes are appended in a fixed order, one for each condition that holds, so the returned list
     * may be empty.
     */
    private List<String> madeItWorse(List<DamageEventSnapshot> timeline, DamageEventSnapshot fatal, GearSnapshot gear) {
        List<String> notes = new ArrayList<>();
        // Both spellings of the effect id are accepted as Fire Resistance.
        if (containsAny(timeline, FIRE_DAMAGE) && !gear.hasEffect("fire_resistance") && !gear.hasEffect("fire resistance")) {
            notes.add("No Fire Resistance effect was active in the death snapshot.");
        }
        if (contains(timeline, DamageCategory.FALL) && !gear.armorHasEnchantment("feather falling")) {
            notes.add("No Feather Falling enchantment was detected on boots.");
        }
        if (!gear.missingArmorSlots().isEmpty()) {
            notes.add("Missing armor: " + String.join(", ", gear.missingArmorSlots()) + ".");
        }
        if (!gear.badlyDamagedArmorSlots().isEmpty()) {
            notes.add("Badly damaged armor: " + String.join(", ", gear.badlyDamagedArmorSlots()) + ".");
        }
        if (gear.totemStatus() == TotemStatus.IN_INVENTORY_ONLY) {
            notes.add("A Totem of Undying was in inventory, but only main-hand or off-hand totems trigger.");
        }
        // Recomputing from the same timeline gives the same largest category that analyze found.
        // An UNKNOWN result suppresses the mismatch note.
        DamageCategory largestCategory = largestContributor(totalByCategory(timeline));
        if (fatal != null && largestCategory != DamageCategory.UNKNOWN && largestCategory != primaryCategory(fatal)) {
            notes.add("The fatal hit differed from the largest recent damage contributor.");
        }
        if (fatal != null && fatal.has(DamageCategory.UNKNOWN)) {
            notes.add("The fatal damage source was unknown or modded, so the lesson is conservative.");
        }
        return List.copyOf(notes);
    }

    /**
     * Expects a non-null fatal event, which analyze supplies. Each check tests the fatal event as
     * well as the timeline because the placeholder fatal event is never in the timeline. Hints are
     * added in the order of the checks.
     */
    private List<PreventionHint> preventionHints(List<DamageEventSnapshot> timeline, DamageEventSnapshot fatal, GearSnapshot gear) {
        List<PreventionHint> hints = new ArrayList<>();
        if (fatal.has(DamageCategory.FALL) || contains(timeline, DamageCategory.FALL)) {
            String feather = gear.armorHasEnchantment("feather falling")
                    ? "Your boots already had Feather Falling, so extra fall prevention or avoiding the drop may have mattered more."
                    : "Feather Falling, Slow Falling, water placement, elytra recovery, or avoiding vertical drops may have helped.";
            hints.add(new PreventionHint(feather, Confidence.LIKELY));
        }
        // Lava takes precedence: when lava is present the general fire hint is skipped, so at most
        // one fire-related hint appears. An active Fire Resistance effect lowers this hint to
        // INFERRED because that protection was already present.
        if (fatal.has(DamageCategory.LAVA) || contains(timeline, DamageCategory.LAVA)) {
            Confidence confidence = gear.hasEffect("fire_resistance") || gear.hasEffect("fire resistance")
                    ? Confidence.INFERRED
                    : Confidence.LIKELY;
            hints.add(new PreventionHint("Fire Resistance likely would have reduced most lava damage. Carrying a potion, charm, or equivalent modded protection may help.",
                    confidence));
        } else if (fatal.has(DamageCategory.FIRE) || contains(timeline, DamageCategory.FIRE)) {
            hints.add(new PreventionHint("Fire Resistance, water, or quicker extinguishing likely would have reduced this damage.", Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.EXPLOSION) || contains(timeline, DamageCategory.EXPLOSION)) {
            hints.add(new PreventionHint("Blast Protection, cover, distance, or a shield when applicable likely would have reduced explosion damage.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.PROJECTILE) || contains(timeline, DamageCategory.PROJECTILE)) {
            String shield = gear.shieldAvailable() ? "Raising the shield earlier" : "A shield";
            hints.add(new PreventionHint(shield + " or Projectile Protection may have reduced projectile damage if timing and angle allowed it.",
                    Confidence.INFERRED));
        }
        if (fatal.has(DamageCategory.MAGIC) || fatal.has(DamageCategory.WITHER)
                || contains(timeline, DamageCategory.MAGIC) || contains(timeline, DamageCategory.WITHER)) {
            hints.add(new PreventionHint("Milk, regeneration, resistance, or a Totem of Undying may help; armor may not fully protect against magic or wither damage.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.POISON) || contains(timeline, DamageCategory.POISON) || gear.hasEffect("poison")) {
            hints.add(new PreventionHint("Milk, regeneration, honey, or backing out sooner may have helped with poison pressure. Poison usually leaves you vulnerable to a follow-up hit.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.DROWNING) || contains(timeline, DamageCategory.DROWNING)) {
            hints.add(new PreventionHint("Respiration, Water Breathing, a conduit, doors, or a planned air pocket likely would have helped.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.SUFFOCATION) || contains(timeline, DamageCategory.SUFFOCATION)) {
            hints.add(new PreventionHint("Leaving cramped blocks sooner, avoiding entity cramming, or keeping a teleport/pearl escape may have helped.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.STARVATION) || contains(timeline, DamageCategory.STARVATION)) {
            hints.add(new PreventionHint("Keeping emergency food available would likely have prevented starvation pressure.", Confidence.OBSERVED));
        }
        if (fatal.has(DamageCategory.FREEZING) || contains(timeline, DamageCategory.FREEZING)) {
            hints.add(new PreventionHint("Leather armor, Frost Walker paths, heat sources, or leaving powder snow sooner likely would have reduced freezing damage.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.VOID) || contains(timeline, DamageCategory.VOID)) {
            hints.add(new PreventionHint("Elytra, pearls, chorus fruit, or Slow Falling can sometimes recover void mistakes, but avoiding the risk is the reliable prevention.",
                    Confidence.INFERRED));
        }
        if (fatal.has(DamageCategory.CONTACT) || contains(timeline, DamageCategory.CONTACT)) {
            hints.add(new PreventionHint("Spacing around cactus, berry bushes, thorns, or modded contact blocks likely would have avoided this chip damage.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.ANVIL) || fatal.has(DamageCategory.FALLING_BLOCK)
                || contains(timeline, DamageCategory.ANVIL) || contains(timeline, DamageCategory.FALLING_BLOCK)) {
            hints.add(new PreventionHint("Looking up in unstable areas, using a helmet, or avoiding falling-block traps may have helped.",
                    Confidence.LIKELY));
        }
        if (fatal.has(DamageCategory.MOB) || fatal.has(DamageCategory.PLAYER)
                || contains(timeline, DamageCategory.MOB) || contains(timeline, DamageCategory.PLAYER)) {
            // Player damage takes precedence over mob damage, so only one combat hint is added
            // even when both kinds occur.
            if (fatal.has(DamageCategory.PLAYER) || contains(timeline, DamageCategory.PLAYER)) {
                hints.add(new PreventionHint("Against players, stronger armor, shield timing, resistance effects, spacing, or disengaging sooner may have helped.",
                        Confidence.LIKELY));
            } else {
                hints.add(new PreventionHint("Against mobs, better armor, shield use, resistance effects, spacing, light control, or retreating sooner likely would have reduced risk.",
                        Confidence.LIKELY));
            }
        }
        if (fatal.has(DamageCategory.UNKNOWN) || contains(timeline, DamageCategory.UNKNOWN)) {
            hints.add(new PreventionHint("The source was unknown or modded, so the safest next step is checking the timeline, surroundings, effects, and modpack guide for that damage type.",
                    Confidence.INFERRED));
        }
        // A totem held only in inventory gets an OBSERVED hint. A missing totem gets an INFERRED
        // hint, except when the fatal event is tagged VOID.
        if (gear.totemStatus() == TotemStatus.IN_INVENTORY_ONLY) {
            hints.add(new PreventionHint("Move a Totem of Undying to your main hand or off-hand before danger; inventory-only totems do not trigger.", Confidence.OBSERVED));
        } else if (gear.totemStatus() == TotemStatus.NOT_PRESENT && !fatal.has(DamageCategory.VOID)) {
            hints.add(new PreventionHint("A Totem of Undying may have saved the run if held in the main hand or off-hand.", Confidence.INFERRED));
        }
        // This fallback keeps the hint list non-empty when no category, effect or totem rule
        // matched.
        if (hints.isEmpty()) {
            hints.add(new PreventionHint("The exact prevention is unclear. Review the timeline and treat unknown or modded damage cautiously.",
                    Confidence.INFERRED));
        }
        return List.copyOf(hints);
    }

    /**
     * Returns UNKNOWN for an empty map. UNKNOWN is skipped whenever any other category has a
     * total, so it wins only when it is the sole entry. Starting at -1.0 lets even a 0.0 total win
     * the first comparison.
     */
    private DamageCategory largestContributor(EnumMap<DamageCategory, Double> totals) {
        DamageCategory largest = DamageCategory.UNKNOWN;
        double largestDamage = -1.0;
        for (Map.Entry<DamageCategory, Double> entry : totals.entrySet()) {
            if (entry.getKey() == DamageCategory.UNKNOWN && totals.size() > 1) {
                continue;
            }
            // On a tie, the category that names the hit wins (lava over the fire it also counts as)
            if (entry.getValue() > largestDamage || entry.getValue() == largestDamage
                    && DamageCategory.primaryOf(EnumSet.of(largest, entry.getKey())) == entry.getKey()) {
                largest = entry.getKey();
                largestDamage = entry.getValue();
            }
        }
        return largest;
    }

    private String describeLargestContributor(DamageEventSnapshot fatal, DamageCategory category, double damage,
                                              EnumMap<DamageCategory, Double> totals) {
        // The damage <= 0.0 test covers a largest category whose events all did zero damage.
        if (category == DamageCategory.UNKNOWN || damage <= 0.0) {
            return "No clear largest recent damage contributor was observed.";
        }
        DamageCategory fatalCategory = primaryCategory(fatal);
        // Locale.ROOT keeps a dot as the decimal separator whatever the default locale is.
        String amount = String.format(Locale.ROOT, "%.1f", damage);
        // Example: a fatal hit of 3.0 FALL damage after 12.0 MOB damage makes MOB the largest
        // category, so the message below reports 12.0 versus 3.0.
        if (category == fatalCategory) {
            return "The fatal source also accounted for the largest share of recent damage: " + amount + " " + category.displayName() + ".";
        }
        // This falls back to 0.0 when the fatal hit's primary category has no entry in totals.
        double fatalTotal = totals.getOrDefault(fatalCategory, 0.0);
        return String.format(Locale.ROOT,
                "Fatal hit was %s, but most recent damage came from %s: %.1f versus %.1f.",
                fatalCategory.displayName(), category.displayName(), damage, fatalTotal);
    }

    /**
     * Each entry is a key=value string. damageTotals uses EnumMap's toString, which lists entries
     * in enum declaration order.
     */
    private List<String> technicalDetails(DamageEventSnapshot fatal, List<DamageEventSnapshot> timeline,
                                          EnumMap<DamageCategory, Double> totals) {
        List<String> details = new ArrayList<>();
        details.add("fatalSourceId=" + (fatal == null ? "unknown" : fatal.sourceId()));
        details.add("fatalCategories=" + (fatal == null ? DamageCategory.UNKNOWN : fatal.categories()));
        details.add("timelineEvents=" + timeline.size());
        details.add("damageTotals=" + totals);
        // The dimension line is added only when a fatal event exists.
        if (fatal != null) {
            details.add("dimension=" + fatal.dimension());
        }
        return List.copyOf(details);
    }

    /**
     * A fatal event tagged UNKNOWN, including the placeholder, gives INFERRED. A fatal event found
     * in the timeline by equals gives OBSERVED, which is the usual case because normalizeTimeline
     * appends it or the fallback took it from the timeline. LIKELY remains when a different event
     * that sameEvent matched kept the fatal event out of the timeline.
     */
    private Confidence confidenceFor(DamageEventSnapshot fatal, List<DamageEventSnapshot> timeline) {
        if (fatal == null || fatal.has(DamageCategory.UNKNOWN)) {
            return Confidence.INFERRED;
        }
        if (timeline.contains(fatal)) {
            return Confidence.OBSERVED;
        }
        return Confidence.LIKELY;
    }

    /**
     * The result has the form "<category> damage from <attacker> (<source>)" when an attacker name
     * exists, and "<category> damage (<source>)" otherwise.
     */
    private String describeCause(DamageEventSnapshot fatal) {
        DamageCategory primary = primaryCategory(fatal);
        String source = fatal == null ? "unknown" : fatal.readableSource();
        if (fatal != null && fatal.attackerName() != null) {
            return String.format(Locale.ROOT, "%s damage from %s (%s)", primary.displayName(), fatal.attackerName(), source);
        }
        return primary.displayName() + " damage (" + source + ")";
    }

    /**
     * DamageCategory.primaryOf picks the single category that names the event from its set.
     */
    private DamageCategory primaryCategory(DamageEventSnapshot event) {
        if (event == null) {
            return DamageCategory.UNKNOWN;
        }
        return DamageCategory.primaryOf(event.categories());
    }

    /**
     * Stops at the first matching event. An empty timeline gives false.
     */
    private boolean contains(List<DamageEventSnapshot> timeline, DamageCategory category) {
        for (DamageEventSnapshot event : timeline) {
            if (event.has(category)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Works like contains, but matches an event that has any of the given categories.
     */
    private boolean containsAny(List<DamageEventSnapshot> timeline, Set<DamageCategory> categories) {
        for (DamageEventSnapshot event : timeline) {
            if (event.hasAny(categories)) {
                return true;
            }
        }
        return false;
    }
}
