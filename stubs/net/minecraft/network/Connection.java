// Stand-in for Minecraft's Connection: the link to one player's client, with the mod channels that client has.
package net.minecraft.network;

import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Connection {
    private final Set<ResourceLocation> channels;

    /** A vanilla client has no mod channel; a client with a mod has that mod's channels. */
    public Connection(Set<ResourceLocation> channels) {
        this.channels = Set.copyOf(channels);
    }

    public boolean hasChannel(ResourceLocation channel) {
        return channels.contains(channel);
    }
}
