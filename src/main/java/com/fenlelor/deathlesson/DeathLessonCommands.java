/*
 * Registers the /deathlesson command tree and reads or resets the per-player state kept in
 * DeathLessonMod: the stored report in LAST_REPORTS and the pending hits in DAMAGE_TRACKER. The
 * Forge event handler hands the dispatcher to the package-visible overload, which attaches four
 * literal subcommands. Each handler keys its lookup on the executing player's UUID. When no report
 * is stored, the handler sends the "commands.deathlesson.none" message and returns 0; otherwise it
 * returns 1. Only "last" also sends the report over the network, and it reuses the chat line
 * builder from DeathLessonForgeEvents.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.DeathLessonDisplayFormatter;
import com.fenlelor.deathlesson.core.DeathLessonReport;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deathlesson", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathLessonCommands {
    private DeathLessonCommands() {
    }

    @SubscribeEvent
    public static void register(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.m_82127_("deathlesson")
                .then(Commands.m_82127_("last").executes(context -> showLast(context.getSource())))
                .then(Commands.m_82127_("summary").executes(context -> showSummary(context.getSource())))
                .then(Commands.m_82127_("clear").executes(context -> clear(context.getSource())))
                .then(Commands.m_82127_("debug").executes(context -> debug(context.getSource()))));
    }

    /**
     * Prints the same component list the death handler builds, one message per line. It then sends
     * the report with the flag set to true, whereas the automatic send at death passes false.
     */
    private static int showLast(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DeathLessonReport report = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        if (report == null) {
            source.m_81352_(Component.m_237115_("commands.deathlesson.none"));
            return 0;
        }
        for (Component line : DeathLessonForgeEvents.detailedComponents(report)) {
            // The enhanced-for variable is effectively final in each iteration, so each supplier
            // returns its own line and not the last one.
            source.m_288197_(() -> line, false);
        }
        DeathLessonNetworking.sendReport(player, report, true);
        return 1;
    }

    private static int showSummary(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DeathLessonReport report = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        if (report == null) {
            source.m_81352_(Component.m_237115_("commands.deathlesson.none"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237113_(DeathLessonDisplayFormatter.shortChatSummary(report)), false);
        return 1;
    }

    /**
     * Drops both the stored report and any hits still being tracked, so a later "last" reports
     * none until the next death. It returns 1 even when nothing was stored.
     */
    private static int clear(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DeathLessonMod.LAST_REPORTS.remove(player.m_20148_());
        DeathLessonMod.DAMAGE_TRACKER.clear(player.m_20148_());
        source.m_288197_(() -> Component.m_237115_("commands.deathlesson.cleared"), false);
        return 1;
    }

    private static int debug(CommandSourceStack source) throws CommandSyntaxException {
        ServerPlayer player = source.m_81375_();
        DeathLessonReport report = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        if (report == null) {
            source.m_81352_(Component.m_237115_("commands.deathlesson.none"));
            return 0;
        }
        source.m_288197_(() -> Component.m_237115_("commands.deathlesson.debug.header"), false);
        // Lists the technical details whatever the enableDebugDetails setting is; that flag only
        // gates them in detailedComponents.
        for (String detail : report.technicalDetails()) {
            source.m_288197_(() -> Component.m_237113_("- " + detail), false);
        }
        return 1;
    }
}
