// Stand-in for Forge's ScreenEvent: Init.Post is posted after a screen is initialised, so mods can add buttons.
package net.minecraftforge.client.event;

import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    private final Screen screen;

    protected ScreenEvent(Screen screen) {
        this.screen = screen;
    }

    public Screen getScreen() {
        return screen;
    }

    public static class Init extends ScreenEvent {
        protected Init(Screen screen) {
            super(screen);
        }

        public static class Post extends Init {
            public Post(Screen screen) {
                super(screen);
            }

            public void addListener(Button button) {
                getScreen().widgets.add(button);
            }
        }
    }
}
