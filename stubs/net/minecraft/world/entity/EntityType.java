// Stand-in for Minecraft's EntityType: a kind of entity with its display name.
package net.minecraft.world.entity;

import net.minecraftforge.registries.ForgeRegistries;

public class EntityType {
    public static final EntityType PLAYER = ForgeRegistries.ENTITY_TYPES.register("player", new EntityType("Player"));

    private final String name;

    public EntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
