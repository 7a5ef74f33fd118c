// Stand-in for Minecraft's Style: an immutable colour, click event and hover event.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(ChatFormatting color, ClickEvent clickEvent, HoverEvent hoverEvent) {
    public static final Style EMPTY = new Style(null, null, null);

    public Style m_131140_(ChatFormatting format) {
        return new Style(format, clickEvent, hoverEvent);
    }

    public Style m_131142_(ClickEvent event) {
        return new Style(color, event, hoverEvent);
    }

    public Style m_131144_(HoverEvent event) {
        return new Style(color, clickEvent, event);
    }
}
