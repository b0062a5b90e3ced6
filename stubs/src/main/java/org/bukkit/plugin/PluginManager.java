// Stand-in for org.bukkit.plugin.PluginManager (Bukkit API) with the server's plugin manager
// behind it: loads, enables and disables plugins and passes events to their listeners.
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPluginLoader;

public class PluginManager {

    private final Server server;
    private final JavaPluginLoader loader;
    private final List<Plugin> plugins = new CopyOnWriteArrayList<>();

    public PluginManager(Server server) {
        this.server = server;
        this.loader = new JavaPluginLoader(server);
    }

    /** A plugin jar, its classes in a loader of its own under the server's. */
    public Plugin loadPlugin(File file) {
        try {
            return loadPlugin(new URLClassLoader(new URL[] {file.toURI().toURL()}, getClass().getClassLoader()), file.getParentFile());
        } catch (MalformedURLException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** The plugin whose plugin.yml the class loader holds; its data folder goes in pluginsFolder. */
    public Plugin loadPlugin(ClassLoader classLoader, File pluginsFolder) {
        Plugin plugin = loader.loadPlugin(classLoader, pluginsFolder);
        plugins.add(plugin);
        plugin.getLogger().info("Loading " + plugin.getDescription().getFullName());
        plugin.onLoad();
        return plugin;
    }

    public Plugin getPlugin(String name) {
        for (Plugin plugin : plugins) {
            if (plugin.getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public Plugin[] getPlugins() {
        return plugins.toArray(new Plugin[0]);
    }

    public boolean isPluginEnabled(String name) {
        Plugin plugin = getPlugin(name);
        return plugin != null && plugin.isEnabled();
    }

    public void enablePlugin(Plugin plugin) {
        loader.enablePlugin(plugin);
    }

    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            loader.disablePlugin(plugin);
            server.getScheduler().cancelTasks(plugin);
            HandlerList.unregisterAll(plugin);
            server.getMessenger().unregisterIncomingPluginChannel(plugin);
            server.getMessenger().unregisterOutgoingPluginChannel(plugin);
        }
    }

    /** In the reverse order of loading. */
    public void disablePlugins() {
        Plugin[] all = getPlugins();
        for (int i = all.length - 1; i >= 0; i--) {
            disablePlugin(all[i]);
        }
    }

    /**
     * No thread check is made, whereas Bukkit throws IllegalStateException when an asynchronous
     * event is fired on the main thread or a synchronous one off it.
     */
    public void callEvent(Event event) {
        for (RegisteredListener registration : event.getHandlers().getRegisteredListeners()) {
            if (!registration.getPlugin().isEnabled()) {
                continue;
            }
            try {
                registration.callEvent(event);
            } catch (InvocationTargetException | IllegalAccessException ex) {
                Throwable cause = ex instanceof InvocationTargetException ? ex.getCause() : ex;
                server.getLogger().log(Level.SEVERE, "Could not pass event " + event.getEventName() + " to "
                        + registration.getPlugin().getDescription().getFullName(), cause);
            }
        }
    }

    /** Each @EventHandler method goes to the HandlerList of its event class or the nearest superclass having one. */
    public void registerEvents(Listener listener, Plugin plugin) {
        // Registering while the plugin is disabled is allowed here, whereas Bukkit throws
        // IllegalPluginAccessException.
        Set<Method> methods = new LinkedHashSet<>(Arrays.asList(listener.getClass().getMethods()));
        methods.addAll(Arrays.asList(listener.getClass().getDeclaredMethods()));
        for (Method method : methods) {
            EventHandler eh = method.getAnnotation(EventHandler.class);
            if (eh == null || method.isBridge() || method.isSynthetic()) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length != 1 || !Event.class.isAssignableFrom(params[0])) {
                server.getLogger().severe(plugin.getDescription().getFullName() + " attempted to register an invalid EventHandler method signature \"" + method.toGenericString() + "\" in " + listener.getClass());
                continue;
            }
            getHandlerList(params[0]).register(new RegisteredListener(listener, method, eh.priority(), plugin, eh.ignoreCancelled()));
        }
    }

    private static HandlerList getHandlerList(Class<?> clazz) {
        for (Class<?> c = clazz; c != null && c != Event.class; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod("getHandlerList");
                method.setAccessible(true);
                return (HandlerList) method.invoke(null);
            } catch (NoSuchMethodException e) {
                // declared further up
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        // Bukkit throws IllegalPluginAccessException here; this stub throws IllegalStateException.
        throw new IllegalStateException("Unable to find handler list for event " + clazz.getName());
    }
}
