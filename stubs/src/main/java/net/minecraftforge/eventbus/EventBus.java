// Stand-in for Forge: only what uncomplicatedfpv calls; not the real library.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        // The listener's event type is not worked out here, so it is offered every event and post
        // swallows the failed cast; Forge reads the type from the lambda and sends only matching
        // events.
        add(EventPriority.NORMAL, false, null, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(priority, receiveCanceled, type, listener);
    }

    /** Subscribes each static {@link SubscribeEvent} method of {@code target} to its one parameter's event type. */
    public void register(Class<?> target) {
        for (Method method : target.getMethods()) {
            if (Modifier.isStatic(method.getModifiers()) && method.isAnnotationPresent(SubscribeEvent.class)) {
                add(EventPriority.NORMAL, false, method.getParameterTypes()[0], event -> {
                    try {
                        method.invoke(null, event);
                    } catch (InvocationTargetException e) {
                        throw e.getCause() instanceof RuntimeException r ? r : new IllegalStateException(e.getCause());
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void add(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<?> listener) {
        listeners.add(new Listener(priority, receiveCanceled, type, (Consumer<Event>) listener));
    }

    @Override
    public boolean post(Event event) {
        for (EventPriority priority : EventPriority.values()) {
            for (Listener l : listeners) {
                if (l.priority == priority && (l.type == null || l.type.isInstance(event)) && (l.receiveCanceled || !event.isCanceled())) {
                    try {
                        l.consumer.accept(event);
                    } catch (ClassCastException e) {
                        // Only a cast failure at an untyped listener's entry is swallowed, so a
                        // ClassCastException thrown inside a listener body still propagates as it
                        // would under Forge.
                        if (l.type != null || !rejectedAtBoundary(e, event, l.consumer)) {
                            throw e;
                        }
                    }
                }
            }
        }
        return event.isCanceled();
    }

    // An untyped listener's parameter type is unknown; its cast of the event fails before its body runs, in the
    // lambda's generated accept, directly below this bus on the stack.
    private static boolean rejectedAtBoundary(ClassCastException e, Event event, Object listener) {
        StackTraceElement[] trace = e.getStackTrace();
        int i = 0;
        while (i < trace.length && !trace[i].getClassName().equals(EventBus.class.getName())) {
            i++;
        }
        return (i == 0 || i == 1 && trace[0].getClassName().equals(listener.getClass().getName())) && String.valueOf(e.getMessage()).startsWith("class " + event.getClass().getName() + " cannot be cast");
    }

    private record Listener(EventPriority priority, boolean receiveCanceled, Class<?> type, Consumer<Event> consumer) {
    }
}
