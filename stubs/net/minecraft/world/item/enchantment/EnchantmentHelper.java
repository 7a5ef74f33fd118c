// Stand-in for Minecraft's EnchantmentHelper.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {
    }

    public static Map<Enchantment, Integer> m_44831_(ItemStack stack) {
        return new LinkedHashMap<>(stack.getEnchantments());
    }
}
