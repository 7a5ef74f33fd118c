// Stand-in for Forge's FMLEnvironment: the running side; a single-player game is the client.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    public static final Dist dist = Dist.CLIENT;

    private FMLEnvironment() {
    }
}
