package com.fenlelor.deathlesson.core;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * Pure Java presentation formatter for death lesson reports.
 * It keeps the chat summary and card rows deterministic and does
 * not depend on Minecraft/Forge classes.
 */
public final class DeathLessonDisplayFormatter {
    public static final int DEFAULT_TEXT_LIMIT = 96;
    public static final int PRIORITY_TIP_LIMIT = 5;

    private DeathLessonDisplayFormatter() {
    }

    /**
     * Builds the one-line chat message from the primary category label and the first prevention
     * hint, which conciseTip cuts to its first sentence. The whole message is capped at 180
     * characters by sanitize. With no hints, it points the player to the full report instead.
     */
    public static String shortChatSummary(DeathLessonReport report) {
        DamageCategory primary = report.primaryCategory();
        String cause = categoryLabel(primary);
        String prevention = report.preventionHints().isEmpty()
                ? "Open the report for details."
                : conciseTip(report.preventionHints().get(0).text());

        // When the most damaging category differs from the fatal one, both are named, so a small
        // final hit does not hide what did most of the damage.
        if (report.hasDifferentLargestContributor()) {
            return sanitize(String.format(
                    Locale.ROOT,
                    "Death Lesson: %s was fatal. Most recent damage was mostly %s. %s",
                    cause,
                    categoryLabel(report.largestContributorCategory()),
                    prevention
            ), 180);
        }
        return sanitize(String.format(
                Locale.ROOT,
                "Death Lesson: %s was the main cause. %s",
                cause,
                prevention
        ), 180);
    }

    /**
     * Caps the whatKilledYou text at DEFAULT_TEXT_LIMIT and appends the confidence label, giving
     * text such as "X - Observed".
     */
    public static String causeSummary(DeathLessonReport report) {
        String cause = sanitize(report.whatKilledYou(), DEFAULT_TEXT_LIMIT);
        return cause + " - " + confidenceLabel(report.confidence());
    }

    /**
     * Sorts a copy of the timeline by game tick and keeps only the newest maxRows events. A
     * maxRows of zero or below is treated as 1.
     */
    public static List<TimelineRow> timelineRows(DeathLessonReport report, int maxRows, boolean includeDebugCoordinates) {
        List<DamageEventSnapshot> timeline = new ArrayList<>(report.timeline());
        timeline.sort(Comparator.comparingLong(DamageEventSnapshot::gameTick));

        // Example: with 10 events and maxRows 4, start is 6, so indices 6 to 9 are shown; with
        // maxRows 0, only index 9 is shown.
        int start = Math.max(0, timeline.size() - Math.max(1, maxRows));
        List<TimelineRow> rows = new ArrayList<>();
        for (int i = start; i < timeline.size(); i++) {
            DamageEventSnapshot event = timeline.get(i);
            // The fatal event is matched by value through sameEvent, not by reference, so a copied
            // snapshot still counts as fatal.
            boolean fatal = sameEvent(event, report.fatalEvent());
            DamageCategory category = DamageCategory.primaryOf(event.categories());
            // Any non-fatal row whose primary category equals the largest contributor is flagged,
            // but only when that category differs from the fatal one.
            boolean largest = !fatal
                    && category == report.largestContributorCategory()
                    && report.hasDifferentLargestContributor();
            rows.add(new TimelineRow(
                    timelineLabel(report, event, fatal, largest, includeDebugCoordinates),
                    fatal,
                    largest
            ));
        }

        // An empty timeline still yields one placeholder row, so callers always get at least one
        // row.
        if (rows.isEmpty()) {
            rows.add(new TimelineRow("No recent damage events were recorded before death.", false, false));
        }
        return List.copyOf(rows);
    }

    /**
     * Uses the same max(1, maxRows) clamp as timelineRows, so it reports truncation exactly when
     * rows were dropped there.
     */
    public static boolean timelineWasTruncated(DeathLessonReport report, int maxRows) {
        return report.timeline().size() > Math.max(1, maxRows);
    }

    public static String truncatedTimelineLabel(DeathLessonReport report, int maxRows) {
        // Example: 12 events with maxRows 5 gives "Showing recent 5 of 12 damage events."
        int shown = Math.min(report.timeline().size(), Math.max(1, maxRows));
        return "Showing recent " + shown + " of " + report.timeline().size() + " damage events.";
    }

    /**
     * Converts up to PRIORITY_TIP_LIMIT hints, in report order, into rows. Each row gets a
     * keyword-derived title, text capped at 150 characters, and a confidence label.
     */
    public static List<TipRow> priorityTips(DeathLessonReport report) {
        List<TipRow> rows = new ArrayList<>();
        int limit = Math.min(PRIORITY_TIP_LIMIT, report.preventionHints().size());
        for (int i = 0; i < limit; i++) {
            PreventionHint hint = report.preventionHints().get(i);
            rows.add(new TipRow(
                    tipTitle(hint.text()),
                    sanitize(hint.text(), 150),
                    confidenceLabel(hint.confidence())
            ));
        }
        if (rows.isEmpty()) {
            // The fallback uses "Uncertain", the same label confidenceLabel gives INFERRED or
            // null.
            rows.add(new TipRow("No Specific Tip", "No specific prevention tips were identified.", "Uncertain"));
        }
        return List.copyOf(rows);
    }

    public static String totemLabel(TotemStatus status) {
        return switch (status) {
            // The three equipped states share one label that embeds the status's own label text.
            case IN_MAIN_HAND, IN_OFFHAND, IN_BOTH_HANDS -> "Totem equipped (" + status.label() + ")";
            case IN_INVENTORY_ONLY -> "Totem in inventory only";
            case NOT_PRESENT -> "No totem found";
            case UNKNOWN -> "Totem state unknown";
        };
    }

    public static String confidenceLabel(Confidence confidence) {
        // A null confidence is mapped to INFERRED, so it displays as "Uncertain" instead of
        // failing in the switch.
        return switch (confidence == null ? Confidence.INFERRED : confidence) {
            case OBSERVED -> "Observed";
            case LIKELY -> "Likely";
            case INFERRED -> "Uncertain";
        };
    }

    public static String categoryLabel(DamageCategory category) {
        String text = category == null ? DamageCategory.UNKNOWN.displayName() : category.displayName();
        // Title-cases each space-separated word and skips empty pieces from repeated spaces; only
        // the first letter changes, so "lava  burn" becomes "Lava Burn".
        String[] parts = text.split(" ");
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            if (part.isBlank()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(Character.toUpperCase(part.charAt(0))).append(part.substring(1));
        }
        // A display name made only of spaces falls back to "Unknown".
        return builder.length() == 0 ? "Unknown" : builder.toString();
    }

    public static String sanitize(String value, int maxLength) {
        // Null, blank, or the literal word "null" in any case become "Unknown". Line breaks become
        // spaces so the result stays on one line.
        String clean = value == null || value.isBlank() || "null".equalsIgnoreCase(value.trim())
                ? "Unknown"
                : value.replace('\n', ' ').replace('\r', ' ').trim();
        // The limit is never below 12. Longer text is cut to limit minus 3 characters plus "...",
        // so the result is exactly the limit; for example, 200 characters with maxLength 180
        // become 177 characters plus "...".
        int limit = Math.max(12, maxLength);
        if (clean.length() <= limit) {
            return clean;
        }
        return clean.substring(0, limit - 3) + "...";
    }

    private static String timelineLabel(DeathLessonReport report,
                                        DamageEventSnapshot event,
                                        boolean fatal,
                                        boolean largest,
                                        boolean includeDebugCoordinates) {
        // Converts ticks to seconds at 20 ticks per second and clamps at zero. Example: report
        // tick 1000 and event tick 970 give 1.5, shown as "-1.5s".
        double secondsAgo = Math.max(0.0D, (report.reportGameTick() - event.gameTick()) / 20.0D);
        DamageCategory category = DamageCategory.primaryOf(event.categories());
        StringBuilder builder = new StringBuilder();
        builder.append(String.format(Locale.ROOT, "-%.1fs  %s  %.1f damage", secondsAgo, categoryLabel(category), event.damage()));
        // The attacker part is omitted entirely when no attacker name was captured.
        if (event.attackerName() != null) {
            builder.append(" from ").append(sanitize(event.attackerName(), 48));
        }
        if (fatal) {
            builder.append(" - fatal");
        } else if (largest) {
            builder.append(" - major contributor");
        }
        if (includeDebugCoordinates) {
            // Coordinates are appended only on request, as a debug aid.
            builder.append(" @ ").append(event.position().compact());
        }
        // The finished label is capped at 160 characters, so long attacker names or coordinates
        // get cut with "...".
        return sanitize(builder.toString(), 160);
    }

    private static String conciseTip(String text) {
        String clean = sanitize(text, 120);
        int period = clean.indexOf('.');
        // Keeps only the first sentence when the first period comes after index 18; an earlier
        // period keeps the whole text, so very short leading fragments are not used alone.
        if (period > 18) {
            return clean.substring(0, period + 1);
        }
        return clean;
    }

    /**
     * Checks keywords in a fixed order and returns the first match, so a hint mentioning both
     * "totem" and "armor" gets "Totem Placement". A null hint gets the generic title.
     */
    private static String tipTitle(String hint) {
        String value = hint == null ? "" : hint.toLowerCase(Locale.ROOT);
        if (value.contains("fire resistance")) {
            return "Fire Resistance";
        }
        if (value.contains("totem")) {
            return "Totem Placement";
        }
        if (value.contains("feather falling")) {
            return "Feather Falling";
        }
        if (value.contains("blast protection")) {
            return "Blast Protection";
        }
        if (value.contains("shield")) {
            return "Shield Timing";
        }
        if (value.contains("projectile protection")) {
            return "Projectile Protection";
        }
        if (value.contains("water breathing") || value.contains("respiration")) {
            return "Air Management";
        }
        if (value.contains("milk")) {
            return "Cleanse Effects";
        }
        if (value.contains("armor")) {
            return "Armor Check";
        }
        return "Prevention Tip";
    }

    private static boolean sameEvent(DamageEventSnapshot a, DamageEventSnapshot b) {
        if (a == null || b == null) {
            return false;
        }
        // Damage is compared within 0.001 to absorb floating-point rounding; the tick and source
        // id must match exactly.
        return a.gameTick() == b.gameTick()
                && Math.abs(a.damage() - b.damage()) < 0.001D
                && a.sourceId().equals(b.sourceId());
    }

    /**
     * The flags let a renderer highlight the fatal and major-contributor rows apart from their
     * text.
     */
    public record TimelineRow(String text, boolean fatal, boolean largestContributor) {
    }

    /**
     * All three fields are display-ready strings: the keyword title, the capped hint text and the
     * confidence label.
     */
    public record TipRow(String title, String text, String confidence) {
    }
}
