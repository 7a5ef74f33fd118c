/*
 * Keeps the last death report the client received and lets the player open it. handleReportPacket
 * parses the JSON into the shared lastReport and can open a DeathLessonScreen right away.
 * onScreenInit adds a button to DeathScreen that reopens the stored report. The button appears
 * only after a report has decoded, and config flags gate both the automatic screen and the button.
 */
package com.fenlelor.deathlesson.client;

import com.fenlelor.deathlesson.DeathLessonConfig;
import com.fenlelor.deathlesson.DeathLessonMod;
import com.fenlelor.deathlesson.core.DeathLessonReport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.network.chat.Component;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "deathlesson", value = Dist.CLIENT, bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class DeathLessonClient {
    /**
     * Set only after a successful decode, so a failed packet leaves the previous report in place.
     */
    private static DeathLessonReport lastReport;

    private DeathLessonClient() {
    }

    public static void handleReportPacket(String reportJson, boolean openScreen) {
        try {
            DeathLessonReport decoded = DeathLessonReport.fromJson(reportJson);
            // A null result goes to the same catch block as parse errors, so the player gets the
            // decode_failed message either way.
            if (decoded == null) {
                throw new IllegalArgumentException("empty report");
            }
            lastReport = decoded;
            if (openScreen && DeathLessonConfig.enableClientScreen()) {
                Minecraft.m_91087_().m_91152_(new DeathLessonScreen(lastReport));
            }
        } catch (RuntimeException exception) {
            DeathLessonMod.LOGGER.warn("Could not decode Death Lesson report", exception);
            Minecraft minecraft = Minecraft.m_91087_();
            // If f_91074_ is null, the failure is only logged.
            if (minecraft.f_91074_ != null) {
                minecraft.f_91074_.m_5661_(Component.m_237115_("chat.deathlesson.decode_failed"), false);
            }
        }
    }

    @SubscribeEvent
    public static void onScreenInit(ScreenEvent.Init.Post event) {
        // If any check fails, the death screen is left unchanged.
        if (!DeathLessonConfig.enableClientScreen()
            || !DeathLessonConfig.enableDeathScreenButton()
            || lastReport == null
            || !(event.getScreen() instanceof DeathScreen)) {
            return;
        }

        // Centres the 200-wide button.
        int x = event.getScreen().f_96543_ / 2 - 100;
        // With height 240, min(188, 180) gives 180; with height 200, min(148, 170) gives 148,
        // keeping the button 32 pixels above the bottom edge.
        int y = Math.min(event.getScreen().f_96544_ - 52, event.getScreen().f_96544_ / 4 + 120);
        Button button = Button.m_253074_(Component.m_237115_("button.deathlesson.open"), ignored -> openLastReport())
            .m_252987_(x, y, 200, 20)
            .m_253136_();
        event.addListener(button);
    }

    private static void openLastReport() {
        Minecraft minecraft = Minecraft.m_91087_();
        // Checks lastReport again at click time instead of relying on its value when the button
        // was built.
        if (lastReport != null) {
            minecraft.m_91152_(new DeathLessonScreen(lastReport));
        } else if (minecraft.f_91074_ != null) {
            minecraft.f_91074_.m_5661_(Component.m_237115_("chat.deathlesson.no_client_report"), false);
        }
    }
}
