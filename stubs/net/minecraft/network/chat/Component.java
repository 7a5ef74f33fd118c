// Stand-in for Minecraft's Component: chat text, literal or translatable.
package net.minecraft.network.chat;

import java.util.List;

public interface Component extends FormattedText {
    Style getStyle();

    List<Component> getSiblings();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(key, args);
    }
}
