// Stand-in for Minecraft's GuiGraphics: paints nothing, records each text drawn with its position and colour, in order.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

public class GuiGraphics {
    public record DrawnText(String text, int x, int y, int color) {
    }

    public final List<DrawnText> drawn = new ArrayList<>();

    /**
     * Draws nothing, where the game fills the rectangle with the colour; only text calls are
     * recorded.
     */
    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280056_(Font font, String text, int x, int y, int color, boolean dropShadow) {
        drawn.add(new DrawnText(text, x, y, color));
    }

    public void m_280614_(Font font, Component text, int x, int y, int color, boolean dropShadow) {
        m_280056_(font, text.getString(), x, y, color, dropShadow);
    }

    public void m_280649_(Font font, FormattedCharSequence text, int x, int y, int color, boolean dropShadow) {
        m_280056_(font, text.text(), x, y, color, dropShadow);
    }

    public void m_280588_(int x1, int y1, int x2, int y2) {
    }

    public void m_280618_() {
    }
}
