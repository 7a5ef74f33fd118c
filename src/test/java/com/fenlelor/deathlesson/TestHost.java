/*
 * Loads the mod once through DeathLessonExample to obtain the command dispatcher and the client.
 * It also offers helpers that join players, deal damage at a chosen game time, run commands and
 * read chat as plain strings. Reports, tracked damage, the client's report and config values all
 * live in static fields, so reset restores every one of them between tests.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.client.DeathLessonClient;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import example.DeathLessonExample;

import java.lang.reflect.Field;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.common.ForgeConfigSpec;

/** The host as the example plays it, shared by the tests, with a way back to a clean state. */
final class TestHost {
    /**
     * Set in the static initializer, so the mod is loaded once, before any helper here runs.
     */
    static final CommandDispatcher<CommandSourceStack> DISPATCHER = DeathLessonExample.loadMod();
    static final Minecraft CLIENT = Minecraft.m_91087_();

    private TestHost() {
    }

    static ServerPlayer player(boolean moddedClient) {
        return DeathLessonExample.joinPlayer("Alex", moddedClient);
    }

    static void hurt(ServerPlayer player, long gameTick, String msgId, Entity direct, Entity attacker, float amount) {
        // The game time is set before the hit because the mod stamps recorded hits and deaths with
        // the level's current time.
        player.m_9236_().setGameTime(gameTick);
        player.hurt(new DamageSource(msgId, direct, attacker), amount);
    }

    static int run(ServerPlayer player, String command) throws CommandSyntaxException {
        // Returns the command's result; a null player is passed into CommandSourceStack as is,
        // which the tests use to make commands fail.
        return DISPATCHER.execute(command, new CommandSourceStack(player));
    }

    static List<String> chat(Player player) {
        return player.chat.stream().map(Component::getString).toList();
    }

    @SuppressWarnings("unchecked")
    static <T> void set(String setting, T value) {
        ((ForgeConfigSpec.ConfigValue<T>) DeathLessonConfig.SPEC.getValues().get("deathLesson." + setting)).set(value);
    }

    /** Clears the reports, the damage, the client's report and screen, and puts every setting back to its default. */
    static void reset() throws ReflectiveOperationException {
        DeathLessonMod.LAST_REPORTS.clear();
        DeathLessonMod.DAMAGE_TRACKER.clearAll();
        CLIENT.m_91152_(null);
        // The client's lastReport field is private static, so reflection clears it. Otherwise a
        // report from one test would keep the death screen button in the next.
        Field lastReport = DeathLessonClient.class.getDeclaredField("lastReport");
        lastReport.setAccessible(true);
        lastReport.set(null, null);
        for (ForgeConfigSpec.ConfigValue<?> value : DeathLessonConfig.SPEC.getValues().values()) {
            resetValue(value);
        }
    }

    /**
     * A separate generic method gives the wildcard value a type, so its own default can be set
     * back into it.
     */
    private static <T> void resetValue(ForgeConfigSpec.ConfigValue<T> value) {
        value.set(value.getDefault());
    }
}
