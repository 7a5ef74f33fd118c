// Stand-in for Minecraft's Button: a label, bounds and what pressing it does.
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/**
 * Unlike Minecraft's Button, this one is not a widget: it has no rendering, active flag, tooltip
 * or narration, and its bounds are only stored.
 */
public class Button {
    public interface OnPress {
        void onPress(Button button);
    }

    public final int x;
    public final int y;
    public final int width;
    public final int height;
    private final Component message;
    private final OnPress onPress;

    private Button(Component message, OnPress onPress, int x, int y, int width, int height) {
        this.message = message;
        this.onPress = onPress;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    public static Builder m_253074_(Component message, OnPress onPress) {
        return new Builder(message, onPress);
    }

    public Component getMessage() {
        return message;
    }

    public void onPress() {
        onPress.onPress(this);
    }

    public static final class Builder {
        private final Component message;
        private final OnPress onPress;
        private int x;
        private int y;
        private int width = 150;
        private int height = 20;

        private Builder(Component message, OnPress onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        public Builder m_252987_(int x, int y, int width, int height) {
            this.x = x;
            this.y = y;
            this.width = width;
            this.height = height;
            return this;
        }

        public Button m_253136_() {
            return new Button(message, onPress, x, y, width, height);
        }
    }
}
