// Stand-in for Forge's event bus: calls the static @SubscribeEvent methods of registered classes, highest priority first.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;

public class EventBus {
    private record Listener(EventPriority priority, Class<?> eventType, Method method) {
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** Skips a class whose @Mod.EventBusSubscriber leaves out the running side. */
    public void register(Class<?> subscriber) {
        Mod.EventBusSubscriber info = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
        if (info != null && !Arrays.asList(info.value()).contains(FMLEnvironment.dist)) {
            return;
        }
        for (Method method : subscriber.getDeclaredMethods()) {
            SubscribeEvent subscribe = method.getAnnotation(SubscribeEvent.class);
            if (subscribe != null && Modifier.isStatic(method.getModifiers()) && method.getParameterCount() == 1) {
                listeners.add(new Listener(subscribe.priority(), method.getParameterTypes()[0], method));
            }
        }
        listeners.sort(Comparator.comparing(Listener::priority));
    }

    public void post(Event event) {
        for (Listener listener : List.copyOf(listeners)) {
            // Cancelled events still reach every later listener; Forge's bus skips them for
            // listeners that do not receive cancelled events.
            if (!listener.eventType().isInstance(event)) {
                continue;
            }
            try {
                listener.method().invoke(null, event);
            } catch (InvocationTargetException exception) {
                throw exception.getCause() instanceof RuntimeException cause ? cause : new IllegalStateException(exception.getCause());
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
        }
    }
}
