// Stand-in for Minecraft's Items: the vanilla items the mod looks for.
package net.minecraft.world.item;

import net.minecraftforge.registries.ForgeRegistries;

public final class Items {
    public static final Item f_42740_ = ForgeRegistries.ITEMS.register("shield", new Item("Shield", 336));
    public static final Item f_42747_ = ForgeRegistries.ITEMS.register("totem_of_undying", new Item("Totem of Undying", 0));

    private Items() {
    }
}
