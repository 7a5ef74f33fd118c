// Stand-in for Forge's ForgeRegistries.
package net.minecraftforge.registries;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.enchantment.Enchantment;

/**
 * These start empty, while Forge's hold every vanilla entry.
 */
public final class ForgeRegistries {
    public static final ForgeRegistry<Item> ITEMS = new ForgeRegistry<>();
    public static final ForgeRegistry<MobEffect> MOB_EFFECTS = new ForgeRegistry<>();
    public static final ForgeRegistry<Enchantment> ENCHANTMENTS = new ForgeRegistry<>();
    public static final ForgeRegistry<EntityType> ENTITY_TYPES = new ForgeRegistry<>();

    private ForgeRegistries() {
    }
}
