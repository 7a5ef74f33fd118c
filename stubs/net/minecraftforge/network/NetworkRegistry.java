// Stand-in for Forge's NetworkRegistry: builds the named mod channels and keeps them by name.
package net.minecraftforge.network;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    public static final String ABSENT = "ABSENT";
    public static final String ACCEPTVANILLA = "ALLOWVANILLA";
    public static final Map<ResourceLocation, SimpleChannel> CHANNELS = new HashMap<>();

    private NetworkRegistry() {
    }

    public static final class ChannelBuilder {
        private final ResourceLocation name;

        private ChannelBuilder(ResourceLocation name) {
            this.name = name;
        }

        public static ChannelBuilder named(ResourceLocation name) {
            return new ChannelBuilder(name);
        }

        /**
         * The version supplier and both predicates are ignored, so no version check happens,
         * unlike Forge.
         */
        public ChannelBuilder networkProtocolVersion(Supplier<String> version) {
            return this;
        }

        public ChannelBuilder clientAcceptedVersions(Predicate<String> accepted) {
            return this;
        }

        public ChannelBuilder serverAcceptedVersions(Predicate<String> accepted) {
            return this;
        }

        public SimpleChannel simpleChannel() {
            SimpleChannel channel = new SimpleChannel(name);
            // A reused name silently replaces the older channel; Forge throws instead.
            CHANNELS.put(name, channel);
            return channel;
        }
    }
}
