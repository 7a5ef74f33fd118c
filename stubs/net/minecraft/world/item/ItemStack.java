// Stand-in for Minecraft's ItemStack: an item with its damage and enchantments.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;

public class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null);

    private final Item item;
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private int damage;

    public ItemStack(Item item) {
        this.item = item;
    }

    public ItemStack setDamageValue(int damage) {
        this.damage = damage;
        return this;
    }

    public ItemStack enchant(Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
        return this;
    }

    public Map<Enchantment, Integer> getEnchantments() {
        return enchantments;
    }

    public boolean m_41619_() {
        // Only a null item counts as empty; the game also treats air and a count of zero or less
        // as empty.
        return item == null;
    }

    public Item m_41720_() {
        return item;
    }

    public boolean m_41763_() {
        return item != null && item.getMaxDamage() > 0;
    }

    public int m_41773_() {
        return damage;
    }

    public int m_41776_() {
        return item == null ? 0 : item.getMaxDamage();
    }

    public Component m_41786_() {
        return Component.m_237113_(item == null ? "Air" : item.getName());
    }

    public boolean m_150930_(Item other) {
        return item == other;
    }
}
