// Stand-in for Minecraft's Item: an item type with its name and durability (0: not damageable).
package net.minecraft.world.item;

public class Item {
    private final String name;
    private final int maxDamage;

    public Item(String name, int maxDamage) {
        this.name = name;
        this.maxDamage = maxDamage;
    }

    public String getName() {
        return name;
    }

    public int getMaxDamage() {
        return maxDamage;
    }
}
