/*
 * Runs the client half of the mod through TestHost and checks what the client does with a report.
 * A report made by a death on the server is encoded and decoded through DeathLessonReportPacket.
 * Malformed JSON becomes a chat error. The "deathlesson last" command opens DeathLessonScreen only
 * for a player who joined with a modded client. The death screen tests check that the report
 * button appears once a report exists, and that it opens a screen whose drawn text, scrolling and
 * Done button are read through DeathLessonExample.render. Reports, tracked damage, the client
 * screen and config are static and shared, so reset runs after every test.
 */
package com.fenlelor.deathlesson;

import static com.fenlelor.deathlesson.TestHost.CLIENT;
import static com.fenlelor.deathlesson.TestHost.hurt;
import static com.fenlelor.deathlesson.TestHost.player;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.fenlelor.deathlesson.client.DeathLessonScreen;
import com.fenlelor.deathlesson.core.DeathLessonReport;

import example.DeathLessonExample;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.network.NetworkEvent;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ClientJobsTest {
    /**
     * Restoring the shared static state after each test keeps one test's death and screen from
     * showing up in the next test's assertions.
     */
    @AfterEach
    void reset() throws ReflectiveOperationException {
        TestHost.reset();
    }

    @Test
    void aReportCrossesTheChannelWhileBadDataAndVanillaClientsGetNoReport() throws Exception {
        ServerPlayer player = player(true);
        // A 20.0 lava hit at tick 100 kills the player, which stores a report in LAST_REPORTS
        // under the key returned by m_20148_.
        hurt(player, 100, "lava", null, null, 20.0f);
        DeathLessonReport report = DeathLessonMod.LAST_REPORTS.get(player.m_20148_());
        FriendlyByteBuf buffer = new FriendlyByteBuf();
        // Round-tripping through one buffer checks that both the report JSON and the open-screen
        // flag come back intact after encode and then decode.
        DeathLessonReportPacket.encode(new DeathLessonReportPacket(report, true), buffer);
        DeathLessonReportPacket received = DeathLessonReportPacket.decode(buffer);
        assertEquals(report, DeathLessonReport.fromJson(received.reportJson()));
        assertTrue(received.openScreen());

        // Malformed JSON reaches the handler, and the client answers with a readable message as
        // its first chat line rather than a thrown exception.
        DeathLessonReportPacket.handle(new DeathLessonReportPacket("{not json", true), NetworkEvent.Context::new);
        assertEquals("The Death Lesson report could not be read.", CLIENT.f_91074_.chat.get(0).getString());

        // The raised event cap and window keep all 100 small cactus hits from tick 200 to 1190
        // plus the fatal one, so the screen is shown to open for a long report.
        TestHost.set("maxDamageEvents", 100);
        TestHost.set("trackingWindowTicks", 12000);
        ServerPlayer longFight = player(true);
        for (int tick = 200; tick < 1200; tick += 10) {
            hurt(longFight, tick, "cactus", null, null, 0.1f);
        }
        hurt(longFight, 1200, "cactus", null, null, 20.0f);
        TestHost.run(longFight, "deathlesson last");
        assertTrue(CLIENT.screen instanceof DeathLessonScreen);

        // Resetting here clears the screen opened above, so the vanilla player's check starts from
        // a null screen.
        TestHost.reset();
        // A player whose client lacks the mod gets no screen from the command, and the death
        // screen has no button because no report reached the client.
        ServerPlayer vanilla = player(false);
        hurt(vanilla, 200, "lava", null, null, 20.0f);
        TestHost.run(vanilla, "deathlesson last");
        assertNull(CLIENT.screen);
        CLIENT.m_91152_(new DeathScreen());
        assertTrue(CLIENT.screen.widgets.isEmpty());
    }

    @Test
    void theDeathScreenButtonAppearsOnlyWithAReportAndOpensIt() {
        // Before any death the client holds no report, so the death screen is built without
        // widgets.
        CLIENT.m_91152_(new DeathScreen());
        assertTrue(CLIENT.screen.widgets.isEmpty());

        hurt(player(true), 300, "lava", null, null, 20.0f);
        CLIENT.m_91152_(new DeathScreen());
        Button button = CLIENT.screen.widgets.get(0);
        assertEquals("Death Lesson", button.getMessage().getString());
        button.onPress();
        assertTrue(CLIENT.screen instanceof DeathLessonScreen);
    }

    @Test
    void theReportScreenDrawsItsSectionsScrollsAndCloses() {
        ServerPlayer player = player(true);
        // Four 5.0 zombie hits at ticks 400, 410, 420 and 430 take health from 20.0 to 0.0, so the
        // last of them is fatal.
        LivingEntity zombie = new LivingEntity(new EntityType("Zombie"), player.m_9236_());
        for (int tick = 0; tick < 4; tick++) {
            hurt(player, 400 + tick * 10, "mob", zombie, zombie, 5.0f);
        }
        CLIENT.m_91152_(new DeathScreen());
        CLIENT.screen.widgets.get(0).onPress();
        DeathLessonScreen screen = (DeathLessonScreen) CLIENT.screen;

        List<String> drawn = texts(screen);
        // The title is drawn first, then the cause line with the attacker's name and the Observed
        // confidence.
        assertEquals(List.of("Death Lesson", "mob damage from Zombie (mob) - Observed"), drawn.subList(0, 2));
        assertTrue(drawn.containsAll(List.of("[!] What killed you", "[ ] Recent damage", "Done")), drawn.toString());
        // Scrolling is measured by the timeline title's y: one wheel step of -1.0 moves it up 22,
        // key 264 moves it another 24 to top - 46, and keys 267, 266 and 265 then leave it at top
        // - 22.
        int top = contentTop(screen);
        assertTrue(screen.m_6050_(0, 0, -1.0));
        assertEquals(top - 22, contentTop(screen));
        assertTrue(screen.m_7933_(264, 0, 0));
        assertEquals(top - 46, contentTop(screen));
        assertTrue(screen.m_7933_(267, 0, 0));
        assertTrue(screen.m_7933_(266, 0, 0));
        assertTrue(screen.m_7933_(265, 0, 0));
        assertEquals(top - 22, contentTop(screen));

        // Pressing Done sets the client screen back to null.
        screen.widgets.stream().filter(button -> button.getMessage().getString().equals("Done")).findFirst().orElseThrow().onPress();
        assertNull(CLIENT.screen);
    }

    /**
     * Collects every string drawn in one render pass, in draw order.
     */
    private static List<String> texts(DeathLessonScreen screen) {
        return DeathLessonExample.render(screen).stream().map(GuiGraphics.DrawnText::text).toList();
    }

    /** Where the timeline section's title is drawn. */
    private static int contentTop(DeathLessonScreen screen) {
        // Uses the first matching text's y; orElseThrow fails the test if the section is not drawn
        // at all.
        return DeathLessonExample.render(screen).stream().filter(text -> text.text().equals("[ ] Recent damage"))
                .mapToInt(GuiGraphics.DrawnText::y).findFirst().orElseThrow();
    }
}
