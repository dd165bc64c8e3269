// Stand-in server part: a plain implementation of a Bukkit interface.
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;

public class StandInPluginManager implements PluginManager {

    private final StandInServer server;
    private final Map<String, Plugin> plugins = new LinkedHashMap<>();
    // Kept sorted by priority, then by registration order.
    private final List<Handler> handlers = new ArrayList<>();

    private record Handler(Listener listener, Method method, Plugin plugin, EventHandler annotation) {
    }

    StandInPluginManager(StandInServer server) {
        this.server = server;
    }

    void add(Plugin plugin) {
        plugins.put(plugin.getName(), plugin);
    }

    // Every @EventHandler method of the listener's class and superclasses, private ones included.
    @Override
    public void registerEvents(Listener listener, Plugin plugin) {
        // Neither an enabled plug-in nor a static getHandlerList on the event is required here;
        // Bukkit throws IllegalPluginAccessException when either is missing.
        for (Class<?> type = listener.getClass(); type != null && type != Object.class; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                EventHandler annotation = method.getAnnotation(EventHandler.class);
                if (annotation != null && !method.isBridge() && method.getParameterCount() == 1
                        && Event.class.isAssignableFrom(method.getParameterTypes()[0])) {
                    method.setAccessible(true);
                    handlers.add(new Handler(listener, method, plugin, annotation));
                }
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.annotation().priority()));
    }

    @Override
    public void callEvent(Event event) {
        // The event's async flag is not checked against the calling thread; Bukkit throws
        // IllegalStateException when an async event fires on the primary thread or a sync one
        // fires off it.
        for (Handler handler : new ArrayList<>(handlers)) {
            if (!handler.plugin().isEnabled() || !handler.method().getParameterTypes()[0].isInstance(event)
                    || (handler.annotation().ignoreCancelled() && event instanceof Cancellable
                    && ((Cancellable) event).isCancelled())) {
                continue;
            }
            try {
                handler.method().invoke(handler.listener(), event);
            } catch (InvocationTargetException e) {
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + handler.plugin().getDescription().getFullName(), e.getCause());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    @Override
    public Plugin getPlugin(String name) {
        return plugins.get(name);
    }
}
