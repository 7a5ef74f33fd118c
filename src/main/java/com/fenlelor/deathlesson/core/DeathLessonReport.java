/*
 * Holds the finished explanation of one player death: the fatal hit, the timeline of earlier hits,
 * damage totals per category, gear at death, hints and a confidence level. The canonical
 * constructor replaces nulls and blanks with defaults and stores lists as unmodifiable copies, so
 * accessors can be read without null checks. The shorter constructor fills the largest-contributor
 * fields with neutral values and leaves technical details empty. Reports round-trip through
 * pretty-printed JSON via one shared Gson, and the remaining methods derive the primary category
 * and the timeline's span from the stored data.
 */
package com.fenlelor.deathlesson.core;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public record DeathLessonReport(
        String playerName,
        long reportGameTick,
        DamageEventSnapshot fatalEvent,
        String whatKilledYou,
        DamageCategory largestContributorCategory,
        double largestContributorDamage,
        String largestContributorNote,
        List<DamageEventSnapshot> timeline,
        EnumMap<DamageCategory, Double> totalDamageByCategory,
        List<String> madeItWorse,
        List<PreventionHint> preventionHints,
        GearSnapshot gearSnapshot,
        List<String> technicalDetails,
        Confidence confidence
) {
    /**
     * Gson instances are thread-safe, so one indented-output instance serves every report.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    public DeathLessonReport(
            String playerName,
            long reportGameTick,
            DamageEventSnapshot fatalEvent,
            String whatKilledYou,
            List<DamageEventSnapshot> timeline,
            EnumMap<DamageCategory, Double> totalDamageByCategory,
            List<String> madeItWorse,
            List<PreventionHint> preventionHints,
            GearSnapshot gearSnapshot,
            Confidence confidence
    ) {
        // These neutral values make hasDifferentLargestContributor return false for every report
        // built through this constructor.
        this(
                playerName,
                reportGameTick,
                fatalEvent,
                whatKilledYou,
                DamageCategory.UNKNOWN,
                0.0D,
                "",
                timeline,
                totalDamageByCategory,
                madeItWorse,
                preventionHints,
                gearSnapshot,
                List.of(),
                confidence
        );
    }

    /**
     * List.copyOf rejects null elements, so a null entry in any list makes construction throw
     * NullPointerException; the totals map is copied into a new EnumMap rather than kept by
     * reference.
     */
    public DeathLessonReport {
        playerName = playerName == null || playerName.isBlank() ? "player" : playerName;
        whatKilledYou = whatKilledYou == null || whatKilledYou.isBlank() ? "Unknown damage" : whatKilledYou;
        largestContributorCategory = largestContributorCategory == null ? DamageCategory.UNKNOWN : largestContributorCategory;
        largestContributorNote = largestContributorNote == null ? "" : largestContributorNote;
        timeline = List.copyOf(timeline == null ? List.of() : timeline);
        totalDamageByCategory = copyTotals(totalDamageByCategory);
        madeItWorse = List.copyOf(madeItWorse == null ? List.of() : madeItWorse);
        preventionHints = List.copyOf(preventionHints == null ? List.of() : preventionHints);
        gearSnapshot = gearSnapshot == null ? GearSnapshot.empty() : gearSnapshot;
        technicalDetails = List.copyOf(technicalDetails == null ? List.of() : technicalDetails);
        confidence = confidence == null ? Confidence.INFERRED : confidence;
    }

    public String toJson() {
        return GSON.toJson(this);
    }

    public static DeathLessonReport fromJson(String json) {
        return GSON.fromJson(json, DeathLessonReport.class);
    }

    public String conciseSummary() {
        return DeathLessonDisplayFormatter.shortChatSummary(this);
    }

    /**
     * True only when a known category with positive damage differs from the one primaryCategory
     * picks.
     */
    public boolean hasDifferentLargestContributor() {
        return largestContributorCategory != DamageCategory.UNKNOWN
                && largestContributorDamage > 0.0D
                && largestContributorCategory != primaryCategory();
    }

    /**
     * Prefers the fatal hit's own categories; only when there is no fatal event or it has none
     * does it fall back to the highest total, ignoring UNKNOWN, and it returns UNKNOWN if no other
     * category has a total.
     */
    public DamageCategory primaryCategory() {
        if (fatalEvent != null && !fatalEvent.categories().isEmpty()) {
            return DamageCategory.primaryOf(fatalEvent.categories());
        }
        return totalDamageByCategory.entrySet().stream()
                .filter(entry -> entry.getKey() != DamageCategory.UNKNOWN)
                .max(Map.Entry.comparingByValue())
                .map(Map.Entry::getKey)
                .orElse(DamageCategory.UNKNOWN);
    }

    /**
     * Converts the tick gap between the first and last entries at 20 ticks per second, e.g. ticks
     * 100 and 160 give 3.0 seconds; fewer than two entries give 0, and Math.max keeps an
     * out-of-order timeline from going negative.
     */
    public double timelineDurationSeconds() {
        if (timeline.size() < 2) {
            return 0.0D;
        }
        long first = timeline.get(0).gameTick();
        long last = timeline.get(timeline.size() - 1).gameTick();
        return Math.max(0.0D, (last - first) / 20.0D);
    }

    private static EnumMap<DamageCategory, Double> copyTotals(EnumMap<DamageCategory, Double> source) {
        EnumMap<DamageCategory, Double> copy = new EnumMap<>(DamageCategory.class);
        if (source != null) {
            copy.putAll(source);
        }
        return copy;
    }
}
