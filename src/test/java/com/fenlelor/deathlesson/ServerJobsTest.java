/*
 * Drives the server side of the mod through events and commands. Damage events on a server level
 * feed DAMAGE_TRACKER. A death event turns the tracked hits into a report stored in LAST_REPORTS
 * and empties the tracker. The death also sends a chat summary whose link runs "/deathlesson
 * last". The last, summary, debug and clear subcommands read or drop the stored report. Other
 * tests cover the fatal-hit matching window, which lifecycle events clear what, how config
 * settings shape the output, and that constructing DeathLessonMod registers the config and the
 * network channel.
 */
package com.fenlelor.deathlesson;

import static com.fenlelor.deathlesson.TestHost.chat;
import static com.fenlelor.deathlesson.TestHost.hurt;
import static com.fenlelor.deathlesson.TestHost.player;
import static com.fenlelor.deathlesson.TestHost.run;
import static com.fenlelor.deathlesson.TestHost.set;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlelor.deathlesson.client.DeathLessonScreen;
import com.fenlelor.deathlesson.core.DamageEventSnapshot;
import com.fenlelor.deathlesson.core.DeathLessonReport;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.DeathLessonExample;

import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.ClickEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.network.NetworkRegistry;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ServerJobsTest {
    /**
     * The reply every report-reading subcommand sends when LAST_REPORTS has no entry for the
     * player.
     */
    private static final String NONE = "No Death Lesson report is stored for you.";

    @AfterEach
    void reset() throws ReflectiveOperationException {
        TestHost.reset();
    }

    @Test
    void loadingRegistersTheCommonConfigAndTheReportChannel() {
        // Both registries are emptied first, so the assertions can only pass if the constructor
        // registers the config and channel itself.
        ModLoadingContext.get().configs.clear();
        NetworkRegistry.CHANNELS.clear();

        new DeathLessonMod();

        assertSame(DeathLessonConfig.SPEC, ModLoadingContext.get().configs.get(ModConfig.Type.COMMON));
        assertTrue(NetworkRegistry.CHANNELS.containsKey(new ResourceLocation(DeathLessonMod.MOD_ID, "main")));
    }

    @Test
    void serverSideHitsAreTrackedButZeroHitsAndClientLevelsAreNot() {
        ServerPlayer player = player(true);
        player.setPos(1.0, 64.0, -2.0);
        LivingEntity zombie = new LivingEntity(new EntityType("Zombie"), player.m_9236_());
        // The 6.0 hit at tick 100 is kept and the 0.0 hit at tick 101 is dropped. The same event
        // posted for a player in a Level built with true as its first argument records nothing.
        hurt(player, 100, "mob", zombie, zombie, 6.0f);
        hurt(player, 101, "mob", zombie, zombie, 0.0f);
        ServerPlayer onClient = new ServerPlayer(new Level(true, DeathLessonExample.OVERWORLD),
                new GameProfile(UUID.randomUUID(), "Client"), new Connection(Set.of()));
        MinecraftForge.EVENT_BUS.post(new LivingDamageEvent(onClient, new DamageSource("mob", zombie, zombie), 6.0f));

        List<DamageEventSnapshot> kept = DeathLessonMod.DAMAGE_TRACKER.recentDamage(player.m_20148_(), 101);
        assertEquals(1, kept.size());
        DamageEventSnapshot hit = kept.get(0);
        // The kept hit records tick 100, damage 6.0, health going from 20.0 to 14.0, the attacker
        // type's name, the position set above and the overworld id.
        assertEquals(List.of(100L, 6.0, 20.0, 14.0, "Zombie", "1.0 64.0 -2.0", "minecraft:overworld"), List.of(hit.gameTick(),
                hit.damage(), hit.healthBefore(), hit.healthAfter(), hit.attackerName(), hit.position().compact(), hit.dimension()));
        assertTrue(DeathLessonMod.DAMAGE_TRACKER.recentDamage(onClient.m_20148_(), 100).isEmpty());
    }

    @Test
    void deathStoresTheReportSendsTheSummaryWithItsLinkAndHandsTheClientTheReport() {
        ServerPlayer player = player(true);
        // The 20.0 lava hit at tick 200 is fatal, so the death handler stores a report and empties
        // the tracker for this player.
        hurt(player, 200, "lava", null, null, 20.0f);

        DeathLessonReport report = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        assertEquals("lava damage (lava)", report.whatKilledYou());
        assertTrue(DeathLessonMod.DAMAGE_TRACKER.recentDamage(player.m_20148_(), 200).isEmpty());
        // The summary is the last chat line, and its first sibling carries the click event that
        // runs "/deathlesson last".
        Component summary = player.chat.get(player.chat.size() - 1);
        assertEquals("Death Lesson: Lava was the main cause. Fire Resistance likely would have reduced most lava damage. [Open Death Lesson]",
                summary.getString());
        assertEquals(new ClickEvent(ClickEvent.Action.RUN_COMMAND, "/deathlesson last"), summary.getSiblings().get(0).getStyle().clickEvent());
        // Dying does not open a screen; the client only receives the report, which is why the
        // death screen then shows exactly one button.
        assertNull(TestHost.CLIENT.screen);
        TestHost.CLIENT.m_91152_(new DeathScreen());
        assertEquals(1, TestHost.CLIENT.screen.widgets.size());
    }

    @Test
    void theFatalHitIsTheRecordedHitFromTheSameSourceWithinFiveTicks() {
        ServerPlayer player = player(true);
        // The death event uses a separate lava source object. Dying at 705, five ticks after the
        // 4.0 hit at 700, reuses that hit as the fatal one. Dying at 806, six ticks after 800,
        // appends a new 0.0 event and makes it fatal. Because the first death empties the tracker,
        // the second timeline holds only the 800 hit and the new event.
        DamageSource lava = new DamageSource("lava", null, null);
        hurt(player, 700, "lava", null, null, 4.0f);
        player.m_9236_().setGameTime(705);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, lava));
        assertEquals(4.0, DeathLessonMod.LAST_REPORTS.get(player.m_20148_()).fatalEvent().damage());

        hurt(player, 800, "lava", null, null, 4.0f);
        player.m_9236_().setGameTime(806);
        MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(player, lava));
        DeathLessonReport late = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        assertEquals(List.of(4.0, 0.0), late.timeline().stream().map(DamageEventSnapshot::damage).toList());
        assertSame(late.timeline().get(1), late.fatalEvent());
    }

    @Test
    void theLinkShowsTheDetailedReportAndOpensTheReportScreen() throws CommandSyntaxException {
        ServerPlayer player = player(true);
        hurt(player, 300, "lava", null, null, 20.0f);
        int before = player.chat.size();

        // click runs the command behind the summary's link, and the 1 it returns is the command's
        // success result.
        assertEquals(1, DeathLessonExample.click(TestHost.DISPATCHER, player, player.chat.get(before - 1)));

        List<String> lines = chat(player).subList(before, player.chat.size());
        // The detailed report opens with the title, the cause with its confidence, the
        // largest-contributor note and the tips heading. The timeline row reads -0.0s because the
        // hit and the death share tick 300. It shows 0.0 0.0 0.0 because this player's position
        // was never set.
        assertEquals(List.of("Death Lesson", "Cause: lava damage (lava) - Observed",
                "The fatal source also accounted for the largest share of recent damage: 20.0 lava.", "Prevention tips:"), lines.subList(0, 4));
        assertTrue(lines.containsAll(List.of("Gear at death:", "- Main hand: empty", "- Shield available: no", "- No totem found",
                "Recent damage:", "- -0.0s  Lava  20.0 damage - fatal @ 0.0 0.0 0.0")), lines.toString());
        assertTrue(TestHost.CLIENT.screen instanceof DeathLessonScreen);
    }

    @Test
    void summaryDebugAndClearAnswerFromTheStoredReport() throws CommandSyntaxException {
        ServerPlayer player = player(true);
        hurt(player, 400, "fall", null, null, 20.0f);
        int before = player.chat.size();

        // summary repeats the death's chat summary on demand and debug lists the stored report's
        // fields; each returns 1.
        assertEquals(1, run(player, "deathlesson summary"));
        assertEquals(1, run(player, "deathlesson debug"));
        assertEquals(List.of(
                "Death Lesson: Fall was the main cause. Feather Falling, Slow Falling, water placement, elytra recovery, or avoiding vertical drops may have helped.",
                "Death Lesson debug details:", "- fatalSourceId=fall", "- fatalCategories=[FALL]", "- timelineEvents=1",
                "- damageTotals={FALL=20.0}", "- dimension=minecraft:overworld"), chat(player).subList(before, player.chat.size()));

        // clear removes the stored report, replies with a confirmation and returns 1.
        assertEquals(1, run(player, "deathlesson clear"));
        assertEquals("Your Death Lesson report and recent damage were cleared.", chat(player).get(player.chat.size() - 1));
        assertFalse(DeathLessonMod.LAST_REPORTS.containsKey(player.m_20148_()));
    }

    @Test
    void withoutAReportEachCommandSaysSoAndWithoutAPlayerItFails() throws CommandSyntaxException {
        ServerPlayer player = player(true);
        // Each reading subcommand returns 0 and replies with NONE when nothing is stored. With a
        // null player in the source it throws CommandSyntaxException, and clear throws the same
        // way.
        for (String command : List.of("last", "summary", "debug")) {
            assertEquals(0, run(player, "deathlesson " + command));
            assertEquals(NONE, chat(player).get(player.chat.size() - 1));
            assertThrows(CommandSyntaxException.class, () -> run(null, "deathlesson " + command));
        }
        assertThrows(CommandSyntaxException.class, () -> run(null, "deathlesson clear"));
    }

    @Test
    void logoutDimensionChangeAndServerStopClearWhatTheyShould() {
        ServerPlayer player = player(true);
        UUID id = player.m_20148_();
        // analyze with a null fatal event and no recent hits still yields a report to store, so
        // clearing can be checked without a death.
        DeathLessonMod.LAST_REPORTS.put(id, DeathLessonMod.ANALYZER.analyze("Alex", 500, null, List.of(), null));
        hurt(player, 500, "fall", null, null, 2.0f);

        // A dimension change drops only the tracked damage and keeps the report. Logging out drops
        // both for this player. Server stop empties both stores entirely.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        assertTrue(DeathLessonMod.DAMAGE_TRACKER.recentDamage(id, 500).isEmpty());
        assertTrue(DeathLessonMod.LAST_REPORTS.containsKey(id));

        hurt(player, 501, "fall", null, null, 2.0f);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        assertTrue(DeathLessonMod.DAMAGE_TRACKER.recentDamage(id, 501).isEmpty());
        assertFalse(DeathLessonMod.LAST_REPORTS.containsKey(id));

        hurt(player, 503, "lava", null, null, 2.0f);
        DeathLessonMod.LAST_REPORTS.put(id, DeathLessonMod.ANALYZER.analyze("Alex", 503, null, List.of(), null));
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent());
        assertTrue(DeathLessonMod.DAMAGE_TRACKER.recentDamage(id, 503).isEmpty());
        assertTrue(DeathLessonMod.LAST_REPORTS.isEmpty());
    }

    @Test
    void settingsShapeTheSummaryTheDetailedReportAndThePacket() throws CommandSyntaxException {
        ServerPlayer player = player(true);
        set("enableChatSummary", false);
        set("enableDebugDetails", true);
        set("maxTimelineEntriesShown", 2);
        // With the chat summary off, the death at tick 620 (5.0 + 5.0 + 10.0 = 20.0 health) leaves
        // chat empty.
        hurt(player, 600, "fall", null, null, 5.0f);
        hurt(player, 610, "fall", null, null, 5.0f);
        hurt(player, 620, "fall", null, null, 10.0f);
        assertTrue(player.chat.isEmpty());

        run(player, "deathlesson last");
        List<String> lines = chat(player);
        // Debug details add a technical section. The timeline cap of 2 adds "recent 2 of 3" and
        // prints exactly two fall rows.
        assertTrue(lines.containsAll(List.of("Technical details:", "- fatalSourceId=fall", "- Showing recent 2 of 3 damage events.")), lines.toString());
        assertEquals(2, lines.stream().filter(line -> line.contains("Fall  ")).count());

        set("enableDetailedTimeline", false);
        set("enableClientScreen", false);
        // Chat and the screen are cleared first so earlier output cannot satisfy the checks. With
        // the timeline and client screen settings off, the same command omits the timeline heading
        // and opens no screen.
        player.chat.clear();
        TestHost.CLIENT.m_91152_(null);
        run(player, "deathlesson last");
        assertFalse(chat(player).contains("Recent damage:"));
        assertNull(TestHost.CLIENT.screen);
    }
}
