// Stand-in for Minecraft's Entity: a thing in a level, with an id, a type and a position.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final EntityType type;
    private final Level level;
    private Vec3 position = new Vec3(0.0, 0.0, 0.0);

    public Entity(EntityType type, Level level) {
        this.type = type;
        this.level = level;
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public UUID m_20148_() {
        return uuid;
    }

    public Level m_9236_() {
        return level;
    }

    public Vec3 m_20182_() {
        return position;
    }

    public Component m_5446_() {
        // Custom names are not consulted; the game returns an entity's custom name before its type
        // name.
        return Component.m_237113_(type.getName());
    }

    public EntityType m_6095_() {
        return type;
    }
}
