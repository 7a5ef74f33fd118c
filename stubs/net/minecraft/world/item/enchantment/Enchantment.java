// Stand-in for Minecraft's Enchantment: an enchantment with its English name.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;

public class Enchantment {
    private static final String[] NUMERALS = {"I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X"};

    private final String name;

    public Enchantment(String name) {
        this.name = name;
    }

    public Component m_44700_(int level) {
        // Numeral always shown, even where the game omits it.
        return Component.m_237113_(name + " " + (level >= 1 && level <= NUMERALS.length ? NUMERALS[level - 1] : String.valueOf(level)));
    }
}
