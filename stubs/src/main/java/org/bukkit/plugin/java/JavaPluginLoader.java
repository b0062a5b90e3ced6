// Stand-in for org.bukkit.plugin.java.JavaPluginLoader (Bukkit API): makes a plugin from the
// plugin.yml its class loader holds, enables and disables it.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.logging.Level;

import org.bukkit.Server;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public final class JavaPluginLoader {

    static final ThreadLocal<Pending> PENDING = new ThreadLocal<>();

    private final Server server;

    public JavaPluginLoader(Server server) {
        this.server = server;
    }

    public Plugin loadPlugin(ClassLoader classLoader, File pluginsFolder) {
        URL yml = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource("plugin.yml") : classLoader.getResource("plugin.yml");
        if (yml == null) {
            throw new IllegalArgumentException("No plugin.yml in " + classLoader);
        }
        Pending pending = new Pending();
        try (InputStream in = yml.openStream()) {
            pending.description = new PluginDescriptionFile(in);
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
        pending.server = server;
        pending.classLoader = classLoader;
        pending.dataFolder = new File(pluginsFolder, pending.description.getName());
        PENDING.set(pending);
        try {
            // Bukkit requires the main class to extend JavaPlugin; here any Plugin passes, and
            // only enablePlugin and disablePlugin later cast to JavaPlugin.
            return (Plugin) Class.forName(pending.description.getMain(), true, classLoader).newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("Cannot load " + pending.description.getMain(), e);
        } finally {
            PENDING.remove();
        }
    }

    /**
     * Unlike Bukkit, no PluginEnableEvent is called after enabling.
     */
    public void enablePlugin(Plugin plugin) {
        if (!plugin.isEnabled()) {
            plugin.getLogger().info("Enabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(true);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while enabling " + plugin.getDescription().getFullName(), ex);
            }
        }
    }

    /**
     * Unlike Bukkit, no PluginDisableEvent is called before disabling.
     */
    public void disablePlugin(Plugin plugin) {
        if (plugin.isEnabled()) {
            plugin.getLogger().info("Disabling " + plugin.getDescription().getFullName());
            try {
                ((JavaPlugin) plugin).setEnabled(false);
            } catch (Throwable ex) {
                server.getLogger().log(Level.SEVERE, "Error occurred while disabling " + plugin.getDescription().getFullName(), ex);
            }
        }
    }

    static final class Pending {
        Server server;
        PluginDescriptionFile description;
        File dataFolder;
        ClassLoader classLoader;
    }
}
