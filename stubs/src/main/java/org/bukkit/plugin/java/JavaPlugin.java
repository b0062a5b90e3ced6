// Stand-in for org.bukkit.plugin.java.JavaPlugin (Bukkit API): a plugin's main class, set up by
// JavaPluginLoader while it is constructed.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginDescriptionFile;

public abstract class JavaPlugin implements Plugin {

    private boolean isEnabled = false;
    private final Server server;
    private final PluginDescriptionFile description;
    private final File dataFolder;
    private final ClassLoader classLoader;
    private final Logger logger;
    private final Map<String, PluginCommand> commands = new LinkedHashMap<>();

    public JavaPlugin() {
        JavaPluginLoader.Pending pending = JavaPluginLoader.PENDING.get();
        if (pending == null) {
            throw new IllegalStateException("JavaPlugin requires the plugin loader");
        }
        server = pending.server;
        description = pending.description;
        dataFolder = pending.dataFolder;
        classLoader = pending.classLoader;
        final String prefix = "[" + description.getName() + "] ";
        logger = new Logger(description.getMain(), null) {
            @Override
            public void log(LogRecord record) {
                record.setMessage(prefix + record.getMessage());
                super.log(record);
            }
        };
        logger.setParent(server.getLogger());
        for (Map.Entry<String, Map<String, Object>> e : description.getCommands().entrySet()) {
            PluginCommand command = new PluginCommand(e.getKey(), this);
            // Only usage is copied, whereas Bukkit also reads description, aliases, permission and
            // permission-message from plugin.yml.
            if (e.getValue().get("usage") != null) {
                command.setUsage(e.getValue().get("usage").toString());
            }
            commands.put(e.getKey().toLowerCase(), command);
        }
    }

    public final File getDataFolder() {
        return dataFolder;
    }

    public final PluginDescriptionFile getDescription() {
        return description;
    }

    public final String getName() {
        return description.getName();
    }

    public final Server getServer() {
        return server;
    }

    public final boolean isEnabled() {
        return isEnabled;
    }

    public Logger getLogger() {
        return logger;
    }

    /** Read from the plugin's own jar (or, off the class path, its class loader). */
    public InputStream getResource(String filename) {
        URL url = classLoader instanceof URLClassLoader ? ((URLClassLoader) classLoader).findResource(filename) : classLoader.getResource(filename);
        if (url == null) {
            return null;
        }
        try {
            URLConnection connection = url.openConnection();
            connection.setUseCaches(false);
            return connection.getInputStream();
        } catch (IOException ex) {
            return null;
        }
    }

    /**
     * Looked up in the plugin's own map, not through the server's command map as in Bukkit, so
     * aliases and the plugin-name prefix do not resolve.
     */
    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    protected final void setEnabled(boolean enabled) {
        if (isEnabled != enabled) {
            isEnabled = enabled;
            if (enabled) {
                onEnable();
            } else {
                onDisable();
            }
        }
    }

    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        return false;
    }

    public void onLoad() {
    }

    public void onEnable() {
    }

    public void onDisable() {
    }
}
