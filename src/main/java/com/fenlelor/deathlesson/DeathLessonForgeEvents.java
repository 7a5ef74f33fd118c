/*
 * Turns the damage a server player takes into a death report. onLivingDamage records each positive
 * hit into DAMAGE_TRACKER. onLivingDeath reads the recent hits, picks the fatal one and passes
 * them to ANALYZER. It stores the result in LAST_REPORTS, clears the tracker, optionally posts a
 * clickable chat summary and always sends the report over the network. Logout, dimension change
 * and server stop clear tracked state. detailedComponents renders a report as chat lines and is
 * shared with the "last" command.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.ArmorPieceSnapshot;
import com.fenlelor.deathlesson.core.DamageEventSnapshot;
import com.fenlelor.deathlesson.core.DeathLessonDisplayFormatter;
import com.fenlelor.deathlesson.core.DeathLessonReport;
import com.fenlelor.deathlesson.core.StatusEffectSnapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.HoverEvent;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deathlesson", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathLessonForgeEvents {
    private DeathLessonForgeEvents() {
    }

    /**
     * Lowest priority makes this listener run after higher-priority ones, so it records the amount
     * left after their changes.
     */
    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDamage(LivingDamageEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }
        // Hits of zero or less are not recorded, so the timeline holds only hits with a positive
        // amount.
        if (event.getAmount() <= 0.0f) {
            return;
        }

        double healthBefore = player.m_21223_();
        // healthBefore minus the amount, floored at zero. For example, 6.0 health and an 8.0 hit
        // give 0.0 rather than -2.0.
        double healthAfter = Math.max(0.0, healthBefore - event.getAmount());
        DamageEventSnapshot snapshot = DeathLessonMinecraftSnapshots.damageEvent(
                player,
                event.getSource(),
                event.getAmount(),
                healthBefore,
                healthAfter);
        DeathLessonMod.DAMAGE_TRACKER.recordDamage(player.m_20148_(), snapshot);
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void onLivingDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player) || player.m_9236_().m_5776_()) {
            return;
        }

        UUID playerId = player.m_20148_();
        // One tick value serves both the tracker lookup and the report, so the timeline and the
        // report agree on the current tick.
        long nowTick = player.m_9236_().m_46467_();
        List<DamageEventSnapshot> timeline = DeathLessonMod.DAMAGE_TRACKER.recentDamage(playerId, nowTick);
        DamageEventSnapshot fatalEvent = fatalEvent(player, event.getSource(), timeline);
        DeathLessonReport report = DeathLessonMod.ANALYZER.analyze(
                player.m_36316_().getName(),
                nowTick,
                fatalEvent,
                timeline,
                DeathLessonMinecraftSnapshots.gearSnapshot(player));

        // The report is stored before the tracker is cleared. Hits from this life therefore never
        // carry into the next death's timeline.
        DeathLessonMod.LAST_REPORTS.put(playerId, report);
        DeathLessonMod.DAMAGE_TRACKER.clear(playerId);

        if (DeathLessonConfig.enableChatSummary()) {
            sendSummary(player, report);
        }
        // Sent on every death with false, even when the chat summary is turned off.
        DeathLessonNetworking.sendReport(player, report, false);
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        // Logout drops the tracked hits and the stored report, so "/deathlesson last" after
        // rejoining finds nothing.
        DeathLessonMod.DAMAGE_TRACKER.clear(event.getEntity().m_20148_());
        DeathLessonMod.LAST_REPORTS.remove(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onPlayerChangedDimension(PlayerEvent.PlayerChangedDimensionEvent event) {
        // A dimension change discards pending hits but keeps the last report.
        DeathLessonMod.DAMAGE_TRACKER.clear(event.getEntity().m_20148_());
    }

    @SubscribeEvent
    public static void onServerStopped(ServerStoppedEvent event) {
        // Clears every player's state at once, so nothing carries over to the next server start in
        // the same process.
        DeathLessonMod.DAMAGE_TRACKER.clearAll();
        DeathLessonMod.LAST_REPORTS.clear();
    }

    private static DamageEventSnapshot fatalEvent(
            ServerPlayer player,
            DamageSource source,
            List<DamageEventSnapshot> timeline) {
        // A null source is matched under the id "unknown".
        String sourceId = source == null ? "unknown" : source.m_19385_();
        // Use the newest recorded hit from the same source if it landed within the last few ticks.
        for (int i = timeline.size() - 1; i >= 0; i--) {
            DamageEventSnapshot event = timeline.get(i);
            // A hit counts only if its source id matches and it landed at most 5 ticks before now.
            // At tick 1000, a hit at 995 matches but one at 994 (6 ticks back) does not.
            if (event.sourceId().equals(sourceId) && player.m_9236_().m_46467_() - event.gameTick() <= 5L) {
                return event;
            }
        }
        // With no match, this builds a fresh event with 0.0 damage, the current health as before
        // and 0.0 after. The report always gets a fatal event, even when the killing hit was never
        // recorded.
        return DeathLessonMinecraftSnapshots.damageEvent(player, source, 0.0, player.m_21223_(), 0.0);
    }

    private static void sendSummary(ServerPlayer player, DeathLessonReport report) {
        // Gold when useColorEmphasis is on, plain white otherwise.
        MutableComponent summary = Component.m_237113_(DeathLessonDisplayFormatter.shortChatSummary(report))
                .m_130940_(DeathLessonConfig.useColorEmphasis() ? ChatFormatting.GOLD : ChatFormatting.WHITE);
        // The leading space separates the link from the summary. Clicking it runs "/deathlesson
        // last", which prints detailedComponents and sends the report again with the flag set to
        // true.
        MutableComponent open = Component.m_237113_(" ")
                .m_7220_(Component.m_237115_("chat.deathlesson.open"))
                .m_130938_(style -> style.m_131140_(ChatFormatting.AQUA)
                        .m_131142_(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/deathlesson last"))
                        .m_131144_(new HoverEvent(
                                HoverEvent.Action.f_130831_,
                                Component.m_237115_("chat.deathlesson.open.hover"))));
        // The link is appended to the summary so both arrive as one chat message.
        player.m_213846_(summary.m_7220_(open));
    }

    /**
     * Builds the report as chat lines in a fixed order: title, cause, prevention tips, what made
     * it worse, gear and effects, timeline, then technical details. The worse, effects, timeline
     * and technical sections appear only when they have content or their config flag is on.
     */
    static List<Component> detailedComponents(DeathLessonReport report) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.m_237115_("screen.deathlesson.title").m_130940_(ChatFormatting.GOLD));
        lines.add(Component.m_237110_("report.deathlesson.cause", DeathLessonDisplayFormatter.causeSummary(report)));
        // A blank contributor note produces no line at all rather than an empty grey line.
        if (!report.largestContributorNote().isBlank()) {
            lines.add(Component.m_237113_(report.largestContributorNote()).m_130940_(ChatFormatting.GRAY));
        }

        lines.add(Component.m_237115_("report.deathlesson.prevention").m_130940_(ChatFormatting.AQUA));
        for (DeathLessonDisplayFormatter.TipRow tip : DeathLessonDisplayFormatter.priorityTips(report)) {
            lines.add(Component.m_237113_("- " + tip.title() + " (" + tip.confidence() + "): " + tip.text()));
        }

        if (!report.madeItWorse().isEmpty()) {
            lines.add(Component.m_237115_("report.deathlesson.worse").m_130940_(ChatFormatting.RED));
            for (String note : report.madeItWorse()) {
                lines.add(Component.m_237113_("- " + note));
            }
        }

        lines.add(Component.m_237115_("report.deathlesson.gear").m_130940_(ChatFormatting.AQUA));
        for (ArmorPieceSnapshot piece : report.gearSnapshot().armor()) {
            lines.add(Component.m_237113_("- " + piece.displayLine()));
        }
        lines.add(Component.m_237110_("report.deathlesson.main_hand", report.gearSnapshot().mainHand().displayLine()));
        lines.add(Component.m_237110_("report.deathlesson.offhand", report.gearSnapshot().offHand().displayLine()));
        // yesNo returns the literal English words "yes" or "no", and they are inserted into the
        // translated line as they are.
        lines.add(Component.m_237110_("report.deathlesson.shield", yesNo(report.gearSnapshot().shieldAvailable())));
        lines.add(Component.m_237113_("- " + DeathLessonDisplayFormatter.totemLabel(report.gearSnapshot().totemStatus())));
        if (!report.gearSnapshot().statusEffects().isEmpty()) {
            lines.add(Component.m_237115_("report.deathlesson.effects").m_130940_(ChatFormatting.AQUA));
            for (StatusEffectSnapshot effect : report.gearSnapshot().statusEffects()) {
                lines.add(Component.m_237113_("- " + effect.displayLine()));
            }
        }

        if (DeathLessonConfig.enableDetailedTimeline()) {
            lines.add(Component.m_237115_("report.deathlesson.timeline").m_130940_(ChatFormatting.AQUA));
            List<DamageEventSnapshot> timeline = displayTimeline(report);
            // displayTimeline is used here only to detect whether the limit cuts any entries. When
            // it does, the truncation label comes before the rows. For example, 20 entries with a
            // limit of 12 get the label followed by rows built with that same limit.
            if (timeline.size() < report.timeline().size()) {
                lines.add(Component.m_237113_("- " + DeathLessonDisplayFormatter.truncatedTimelineLabel(report, DeathLessonConfig.maxTimelineEntriesShown())));
            }
            for (DeathLessonDisplayFormatter.TimelineRow row : DeathLessonDisplayFormatter.timelineRows(
                    report,
                    DeathLessonConfig.maxTimelineEntriesShown(),
                    DeathLessonConfig.showCoordinatesInReport())) {
                // Fatal takes precedence: a row that is both fatal and the largest contributor is
                // red, not gold.
                ChatFormatting color = row.fatal()
                        ? ChatFormatting.RED
                        : row.largestContributor() ? ChatFormatting.GOLD : ChatFormatting.WHITE;
                lines.add(Component.m_237113_("- " + row.text()).m_130940_(color));
            }
        }

        // Unlike the debug command, this section appears only when enableDebugDetails is on.
        if (DeathLessonConfig.enableDebugDetails()) {
            lines.add(Component.m_237115_("report.deathlesson.technical").m_130940_(ChatFormatting.DARK_AQUA));
            for (String detail : report.technicalDetails()) {
                lines.add(Component.m_237113_("- " + detail));
            }
        }
        return lines;
    }

    static List<DamageEventSnapshot> displayTimeline(DeathLessonReport report) {
        // The Math.max call keeps the limit at 1 or more even though the config range already
        // starts at 1.
        int max = Math.max(1, DeathLessonConfig.maxTimelineEntriesShown());
        List<DamageEventSnapshot> timeline = report.timeline();
        if (timeline.size() <= max) {
            return timeline;
        }
        // Returns a subList view of the newest max entries. With 20 entries and max 12, that is
        // indices 8 to 19.
        return timeline.subList(timeline.size() - max, timeline.size());
    }

    private static String yesNo(boolean value) {
        return value ? "yes" : "no";
    }
}
