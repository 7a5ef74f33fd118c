/*
 * Sets up one Forge SimpleChannel that carries the Death Lesson report packet, and pushes reports
 * to single players. register must run before sendReport; until then channel is null and every
 * send is dropped without notice. Version checks accept a peer with the same protocol string or
 * one without the channel. Because of that, sendReport also checks each player to see whether the
 * remote side has the channel before sending.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.DeathLessonReport;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

public final class DeathLessonNetworking {
    private static final String PROTOCOL_VERSION = "1";

    /**
     * Incremented for each registered message so that every packet type gets its own
     * discriminator; the report packet gets 0.
     */
    private static int packetId;
    private static SimpleChannel channel;

    private DeathLessonNetworking() {
    }

    public static void register() {
        channel = NetworkRegistry.ChannelBuilder.named(new ResourceLocation(DeathLessonMod.MOD_ID, "main"))
            .networkProtocolVersion(() -> PROTOCOL_VERSION)
            .clientAcceptedVersions(DeathLessonNetworking::acceptsVersion)
            .serverAcceptedVersions(DeathLessonNetworking::acceptsVersion)
            .simpleChannel();

        // consumerMainThread runs handle on the main game thread, so the handler can touch game
        // state directly.
        channel.messageBuilder(DeathLessonReportPacket.class, packetId++)
            .encoder(DeathLessonReportPacket::encode)
            .decoder(DeathLessonReportPacket::decode)
            .consumerMainThread(DeathLessonReportPacket::handle)
            .add();
    }

    public static void sendReport(ServerPlayer player, DeathLessonReport report, boolean openScreen) {
        // Turning off the client screen in config stops every report packet, not only the opening
        // of the screen, whatever openScreen says.
        if (channel == null || player == null || report == null || !DeathLessonConfig.enableClientScreen()) {
            return;
        }
        try {
            // Skip clients that do not have the mod's channel
            if (!channel.isRemotePresent(player.f_8906_.f_9742_)) {
                return;
            }
            channel.send(PacketDistributor.PLAYER.with(() -> player), new DeathLessonReportPacket(report, openScreen));
        } catch (RuntimeException exception) {
            DeathLessonMod.LOGGER.debug("Could not send Death Lesson report packet to {}", player.m_36316_().getName(), exception);
        }
    }

    // Also accepts a missing or vanilla peer, so the mod is optional on the other side
    private static boolean acceptsVersion(String version) {
        return PROTOCOL_VERSION.equals(version)
            || NetworkRegistry.ABSENT.equals(version)
            || NetworkRegistry.ACCEPTVANILLA.equals(version);
    }
}
