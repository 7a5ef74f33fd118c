/*
 * Mod entry point that holds shared singletons: a damage tracker, an analyzer, and a map of the
 * latest report for each player. The tracker gets its window and event cap as method references
 * rather than fixed values. Construction registers the common config and then the network channel.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.DamageTracker;
import com.fenlelor.deathlesson.core.DeathLessonAnalyzer;
import com.fenlelor.deathlesson.core.DeathLessonReport;
import com.mojang.logging.LogUtils;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

import org.slf4j.Logger;

@Mod(DeathLessonMod.MOD_ID)
public final class DeathLessonMod {
    public static final String MOD_ID = "deathlesson";
    public static final Logger LOGGER = LogUtils.getLogger();

    public static final DamageTracker DAMAGE_TRACKER = new DamageTracker(
        DeathLessonConfig::trackingWindowTicks,
        DeathLessonConfig::maxDamageEvents
    );
    public static final DeathLessonAnalyzer ANALYZER = new DeathLessonAnalyzer();
    /**
     * A concurrent map keyed by player UUID, so storing a new report for a player replaces that
     * player's previous one.
     */
    public static final Map<UUID, DeathLessonReport> LAST_REPORTS = new ConcurrentHashMap<>();

    public DeathLessonMod() {
        // The config is registered before networking, since sendReport reads enableClientScreen
        // from it.
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, DeathLessonConfig.SPEC);
        DeathLessonNetworking.register();
    }
}
