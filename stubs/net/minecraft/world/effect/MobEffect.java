// Stand-in for Minecraft's MobEffect: a status effect type, named by its registry key.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public class MobEffect {
    public String getDescriptionId() {
        return "effect." + ForgeRegistries.MOB_EFFECTS.getKey(this).toString().replace(':', '.');
    }
}
