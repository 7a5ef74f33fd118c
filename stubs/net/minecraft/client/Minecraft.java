// Stand-in for Minecraft's client: the local player, the open screen and the GUI size.
package net.minecraft.client;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public final class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public LocalPlayer f_91074_;
    public Screen screen;
    /**
     * Fixed here; in the game the GUI size follows the window and GUI scale.
     */
    public final int guiWidth = 427;
    public final int guiHeight = 240;

    private Minecraft() {
    }

    public static Minecraft m_91087_() {
        return INSTANCE;
    }

    public void m_91152_(Screen screen) {
        this.screen = screen;
        if (screen != null) {
            screen.init(this, guiWidth, guiHeight);
            MinecraftForge.EVENT_BUS.post(new ScreenEvent.Init.Post(screen));
        }
    }
}
