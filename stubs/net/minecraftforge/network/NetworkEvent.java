// Stand-in for Forge's NetworkEvent: the context a packet handler runs in, on the single main thread.
package net.minecraftforge.network;

public final class NetworkEvent {
    private NetworkEvent() {
    }

    public static class Context {
        public void enqueueWork(Runnable work) {
            work.run();
        }

        public void setPacketHandled(boolean packetHandled) {
            // handled at once: there is no queue to release
        }
    }
}
