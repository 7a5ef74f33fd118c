/*
 * Defines the mod's Forge config under a single "deathLesson" section and exposes each option
 * through a static getter. The static initializer defines every value on one builder between push
 * and pop and only then builds SPEC, so every handle is assigned once the class is loaded. Three
 * integer options are range-checked: the tracking window, the number of events kept per player and
 * the timeline entries shown. The rest are on/off switches for chat, screen, timeline,
 * coordinates, colour and debug output. Getters call get() on each use and never cache the value
 * in a field of this class.
 */
package com.fenlelor.deathlesson;

import net.minecraftforge.common.ForgeConfigSpec;

public final class DeathLessonConfig {
    /**
     * Built last in the static block, after every define call, so it covers all twelve options
     * below.
     */
    public static final ForgeConfigSpec SPEC;

    private static final ForgeConfigSpec.IntValue TRACKING_WINDOW_TICKS;
    private static final ForgeConfigSpec.IntValue MAX_DAMAGE_EVENTS;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CHAT_SUMMARY;
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEATH_SCREEN_BUTTON;
    private static final ForgeConfigSpec.BooleanValue ENABLE_DETAILED_TIMELINE;
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEBUG_DETAILS;
    private static final ForgeConfigSpec.BooleanValue ENABLE_DEATH_LESSON_SCREEN;
    private static final ForgeConfigSpec.BooleanValue ENABLE_CLIENT_SCREEN;
    private static final ForgeConfigSpec.BooleanValue SHOW_COORDINATES_IN_REPORT;
    private static final ForgeConfigSpec.BooleanValue COMPACT_MODE;
    private static final ForgeConfigSpec.BooleanValue USE_COLOR_EMPHASIS;
    private static final ForgeConfigSpec.IntValue MAX_TIMELINE_ENTRIES_SHOWN;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        // Every key defined until the matching pop at the end of the block lives inside this
        // section, and the two calls must stay paired.
        builder.push("deathLesson");
        // Defaults to 400 ticks, which at 20 ticks per second is 20 seconds. The allowed range of
        // 20 to 12000 spans 1 second to 10 minutes.
        TRACKING_WINDOW_TICKS = builder
                .comment("How many server ticks of recent damage to retain. 20 ticks = 1 second.")
                .defineInRange("trackingWindowTicks", 400, 20, 12000);
        // Limited to 1 to 100. Its default of 12 matches the default of maxTimelineEntriesShown,
        // so by default every kept event can be displayed.
        MAX_DAMAGE_EVENTS = builder
                .comment("Maximum damage events retained per player.")
                .defineInRange("maxDamageEvents", 12, 1, 100);
        ENABLE_CHAT_SUMMARY = builder
                .comment("Send a concise chat summary when a report is created.")
                .define("enableChatSummary", true);
        ENABLE_DEATH_SCREEN_BUTTON = builder
                .comment("Show a Death Lesson button on the client death screen when a report is available.")
                .define("enableDeathScreenButton", true);
        ENABLE_DETAILED_TIMELINE = builder
                .comment("Include the detailed recent damage timeline in chat and GUI reports.")
                .define("enableDetailedTimeline", true);
        ENABLE_DEBUG_DETAILS = builder
                .comment("Show technical details such as raw damage source IDs in detailed reports.")
                .define("enableDebugDetails", false);
        // There is no getter for this flag on its own; it only takes effect through the combined
        // enableClientScreen() check.
        ENABLE_DEATH_LESSON_SCREEN = builder
                .comment("Allow the polished Death Lesson report screen.")
                .define("enableDeathLessonScreen", true);
        ENABLE_CLIENT_SCREEN = builder
                .comment("Allow the client GUI report screen to open when the client has this mod installed.")
                .define("enableClientScreen", true);
        SHOW_COORDINATES_IN_REPORT = builder
                .comment("Show death/timeline coordinates in detailed reports.")
                .define("showCoordinatesInReport", true);
        COMPACT_MODE = builder
                .comment("Use tighter spacing on the client Death Lesson screen.")
                .define("compactMode", false);
        USE_COLOR_EMPHASIS = builder
                .comment("Use restrained color accents in chat and GUI reports.")
                .define("useColorEmphasis", true);
        // Ranged from 1 to 50. displayTimeline still clamps the value to at least 1 before using
        // it.
        MAX_TIMELINE_ENTRIES_SHOWN = builder
                .comment("Maximum number of timeline entries shown in chat and GUI reports.")
                .defineInRange("maxTimelineEntriesShown", 12, 1, 50);
        builder.pop();
        SPEC = builder.build();
    }

    private DeathLessonConfig() {
    }

    public static int trackingWindowTicks() {
        return TRACKING_WINDOW_TICKS.get();
    }

    public static int maxDamageEvents() {
        return MAX_DAMAGE_EVENTS.get();
    }

    public static boolean enableChatSummary() {
        return ENABLE_CHAT_SUMMARY.get();
    }

    public static boolean enableDeathScreenButton() {
        return ENABLE_DEATH_SCREEN_BUTTON.get();
    }

    public static boolean enableDetailedTimeline() {
        return ENABLE_DETAILED_TIMELINE.get();
    }

    public static boolean enableDebugDetails() {
        return ENABLE_DEBUG_DETAILS.get();
    }

    /**
     * Returns true only when both the enableClientScreen and enableDeathLessonScreen options are
     * on; turning either off disables the screen.
     */
    public static boolean enableClientScreen() {
        return ENABLE_CLIENT_SCREEN.get() && ENABLE_DEATH_LESSON_SCREEN.get();
    }

    public static boolean showCoordinatesInReport() {
        return SHOW_COORDINATES_IN_REPORT.get();
    }

    public static int maxTimelineEntriesShown() {
        return MAX_TIMELINE_ENTRIES_SHOWN.get();
    }

    public static boolean compactMode() {
        return COMPACT_MODE.get();
    }

    public static boolean useColorEmphasis() {
        return USE_COLOR_EMPHASIS.get();
    }
}
