// Stand-in for Minecraft's CommandSourceStack: who runs a command, a player or the server console.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final ServerPlayer player;

    /** A player's source, or the server console's when player is null. */
    public CommandSourceStack(ServerPlayer player) {
        this.player = player;
    }

    public ServerPlayer m_81375_() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        send(message.get());
    }

    public void m_81352_(Component message) {
        send(Component.m_237113_("").m_7220_(message).m_130940_(ChatFormatting.RED));
    }

    private void send(Component message) {
        if (player == null) {
            System.out.println(message.getString());
        } else {
            player.m_213846_(message);
        }
    }
}
