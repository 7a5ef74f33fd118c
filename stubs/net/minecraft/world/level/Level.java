// Stand-in for Minecraft's Level: a dimension on the server or client side, with the game time the host sets.
package net.minecraft.world.level;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class Level {
    private final boolean clientSide;
    private final ResourceKey dimension;
    private long gameTime;

    public Level(boolean clientSide, ResourceLocation dimension) {
        this.clientSide = clientSide;
        this.dimension = new ResourceKey(dimension);
    }

    /**
     * Unlike Minecraft, time never advances by ticks here; only setGameTime moves it.
     */
    public void setGameTime(long gameTime) {
        this.gameTime = gameTime;
    }

    public boolean m_5776_() {
        return clientSide;
    }

    public long m_46467_() {
        return gameTime;
    }

    public ResourceKey m_46472_() {
        return dimension;
    }
}
