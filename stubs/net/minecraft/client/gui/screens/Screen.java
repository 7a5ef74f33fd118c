// Stand-in for Minecraft's Screen: a titled GUI screen with buttons; rendering draws each button's label.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;

public class Screen {
    private static final int KEY_ESCAPE = 256;

    public final List<Button> widgets = new ArrayList<>();
    protected final Component f_96539_;
    public int f_96543_;
    public int f_96544_;
    protected Font f_96547_;

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    /** Called by Minecraft when it opens the screen at the window's GUI size. */
    public void init(Minecraft minecraft, int width, int height) {
        f_96547_ = minecraft.font;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected Button m_142416_(Button button) {
        widgets.add(button);
        return button;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        for (Button button : widgets) {
            // Only each button's label is drawn, at a fixed offset; the game has every renderable
            // widget draw itself.
            graphics.m_280614_(f_96547_, button.getMessage(), button.x + 4, button.y + 6, 0xFFFFFFFF, false);
        }
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(null);
    }

    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        return false;
    }

    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // Escape always closes here; the game first checks shouldCloseOnEsc.
        if (keyCode == KEY_ESCAPE) {
            m_7379_();
            return true;
        }
        return false;
    }

    public Component m_142562_() {
        return f_96539_;
    }
}
