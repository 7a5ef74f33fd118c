// Stand-in for Minecraft's ServerPlayer: a player on the server, whose system messages are recorded as its chat.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.level.Level;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl f_8906_;

    public ServerPlayer(Level level, GameProfile profile, Connection connection) {
        super(level, profile);
        this.f_8906_ = new ServerGamePacketListenerImpl(connection);
    }

    public void m_213846_(Component message) {
        chat.add(message);
    }
}
