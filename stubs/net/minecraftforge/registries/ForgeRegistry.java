// Stand-in for a Forge registry: the id each thing was registered under.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> {
    private final Map<V, ResourceLocation> keys = new IdentityHashMap<>();

    /** Registers a vanilla thing as minecraft:path. */
    public <T extends V> T register(String path, T value) {
        keys.put(value, new ResourceLocation("minecraft", path));
        return value;
    }

    public ResourceLocation getKey(V value) {
        return keys.get(value);
    }
}
