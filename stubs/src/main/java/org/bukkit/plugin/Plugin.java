// Stand-in for org.bukkit.plugin.Plugin (Bukkit API).
package org.bukkit.plugin;

import java.io.File;
import java.io.InputStream;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.CommandExecutor;

public interface Plugin extends CommandExecutor {

    File getDataFolder();

    PluginDescriptionFile getDescription();

    InputStream getResource(String filename);

    Server getServer();

    boolean isEnabled();

    void onLoad();

    void onEnable();

    void onDisable();

    Logger getLogger();

    String getName();
}
