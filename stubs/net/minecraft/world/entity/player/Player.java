// Stand-in for Minecraft's Player: a profile, an inventory and the chat lines shown to it.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    public final List<Component> chat = new ArrayList<>();
    private final GameProfile profile;
    private final Inventory inventory = new Inventory();

    public Player(Level level, GameProfile profile) {
        super(EntityType.PLAYER, level);
        this.profile = profile;
    }

    @Override
    public UUID m_20148_() {
        return profile.getId();
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(profile.getName());
    }

    public GameProfile m_36316_() {
        return profile;
    }

    public Inventory m_150109_() {
        return inventory;
    }

    public void m_5661_(Component message, boolean actionBar) {
        // The action-bar flag is ignored, so such messages land in the same list as chat.
        chat.add(message);
    }
}
