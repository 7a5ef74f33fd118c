// Stand-in for Minecraft's MobEffects: the vanilla effects the mod looks for.
package net.minecraft.world.effect;

import net.minecraftforge.registries.ForgeRegistries;

public final class MobEffects {
    public static final MobEffect f_19614_ = ForgeRegistries.MOB_EFFECTS.register("poison", new MobEffect());
    public static final MobEffect f_19615_ = ForgeRegistries.MOB_EFFECTS.register("wither", new MobEffect());

    private MobEffects() {
    }
}
