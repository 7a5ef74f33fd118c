/*
 * Carries a death lesson report from server to client as a JSON string plus a flag telling the
 * client whether to open its screen. The second constructor serializes a report through toJson.
 * encode and decode handle the string first and the boolean second, so the two must change
 * together. handle queues the work, runs it only on the client side and passes the data to a
 * client class found by name.
 */
package com.fenlelor.deathlesson;

import com.fenlelor.deathlesson.core.DeathLessonReport;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record DeathLessonReportPacket(String reportJson, boolean openScreen) {
    /**
     * Shared by encode and decode so any string written within this length is also accepted on
     * read.
     */
    private static final int MAX_REPORT_JSON_LENGTH = 262144;

    public DeathLessonReportPacket(DeathLessonReport report, boolean openScreen) {
        this(report.toJson(), openScreen);
    }

    public static void encode(DeathLessonReportPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130072_(packet.reportJson(), MAX_REPORT_JSON_LENGTH);
        buffer.writeBoolean(packet.openScreen());
    }

    public static DeathLessonReportPacket decode(FriendlyByteBuf buffer) {
        return new DeathLessonReportPacket(buffer.m_130136_(MAX_REPORT_JSON_LENGTH), buffer.readBoolean());
    }

    public static void handle(DeathLessonReportPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        // DistExecutor skips the work entirely when not on the client; the nested supplier lambda
        // is the shape unsafeRunWhenOn takes.
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(
            Dist.CLIENT,
            () -> () -> handleClientPacket(packet.reportJson(), packet.openScreen())
        ));
        // Marked handled immediately, before the queued work has run.
        context.setPacketHandled(true);
    }

    // Looked up reflectively so client-only classes are never loaded on a dedicated server
    private static void handleClientPacket(String reportJson, boolean openScreen) {
        try {
            // A missing class or method, or an exception thrown inside the invoked method, arrives
            // as a ReflectiveOperationException; it is logged as a warning and the report is
            // dropped.
            Class<?> client = Class.forName("com.fenlelor.deathlesson.client.DeathLessonClient");
            client.getMethod("handleReportPacket", String.class, boolean.class).invoke(null, reportJson, openScreen);
        } catch (ReflectiveOperationException exception) {
            DeathLessonMod.LOGGER.warn("Could not route Death Lesson report to the client screen", exception);
        }
    }
}
