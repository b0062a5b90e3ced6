/*
 * Builds the shared context for one plugin in its constructor and hands its parts out through
 * getters. The order of steps matters. Directories come first, then system storage, then MySQL
 * settings with any migrated values written in, then the demo flag. Style, common, command and
 * task objects are created last and each receives this instance. The class also serves as the
 * MySQL settings provider and as an async runner backed by the Bukkit scheduler.
 */
package me.LannoRen.tplv35;

import java.io.File;

import me.LannoRen.tplv35.command.BaseCommand;
import me.LannoRen.tplv35.command.CommandBase;
import me.LannoRen.tplv35.migration.MySQLConfigMigration;
import me.LannoRen.tplv35.mysql.MySQLConnectionManager;
import me.LannoRen.tplv35.mysql.MySQLSettings;
import me.LannoRen.tplv35.mysql.MySQLSettingsProvider;
import me.LannoRen.tplv35.mysql.MySQLSettingsStorageAdapter;
import me.LannoRen.tplv35.storage.asyncrunner.AsyncRunner;
import me.LannoRen.tplv35.stylefile.Common;
import me.LannoRen.tplv35.stylefile.StyleFile;
import me.LannoRen.tplv35.task.TaskManager;

import org.bukkit.Bukkit;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitRunnable;

public class TechClass implements MySQLSettingsProvider, AsyncRunner {

    private JavaPlugin plugin;
    private String pluginName;
    private boolean paid, firstStart;
    private File pluginDirectory, systemDirectory;
    private SystemStorage systemStorage;
    private StyleFile styleFile;
    private Common common;
    private MySQLSettings mySQLSettings;
    private MySQLConnectionManager mySQLConnectionManager;
    private boolean demo;
    private CommandBase commandBase;

    public TechClass(JavaPlugin plugin, String pluginName, String defaultPrefix, boolean paid) {
        this.plugin = plugin;
        this.pluginName = pluginName;
        this.paid = paid;

        this.pluginDirectory = getPlugin().getDataFolder();
        // firstStart is checked before mkdir, so it is true only when the data folder did not
        // exist at load.
        this.firstStart = !pluginDirectory.exists();
        this.pluginDirectory.mkdir();
        this.systemDirectory = new File(pluginDirectory.getAbsolutePath() + "/System");
        this.systemDirectory.mkdir();
        this.systemStorage = new SystemStorage(this);

        MySQLSettingsStorageAdapter adapter = new MySQLSettingsStorageAdapter(systemStorage);
        MySQLSettings oldSettings = MySQLConfigMigration.getOldSettings(this);
        // Settings returned by the migration overwrite the stored ones before they are read back
        // on the next line.
        if (oldSettings != null) {
            adapter.write(oldSettings);
        }
        this.mySQLSettings = adapter.read();
        if (mySQLSettings != null) {
            this.mySQLConnectionManager = new MySQLConnectionManager(mySQLSettings);
            // A failed test leaves the manager null while mySQLSettings stays set, so callers of
            // getMySQLConnectionManager must check for null.
            if (!mySQLConnectionManager.testConnection()) {
                this.mySQLConnectionManager = null;
            }
        }

        // Demo is on only when the key exists and holds true.
        this.demo = systemStorage.contains("demo") && systemStorage.getBoolean("demo");

        this.styleFile = new StyleFile(this, defaultPrefix);
        this.common = new Common(this);
        this.commandBase = new CommandBase(this);
        new TaskManager(this);

        if (paid) {
            log("Thank you for purchasing " + pluginName + " from PluginWorks");
        }

        if (demo) {
            log("§cThis plugin is currently running in demo mode");
        }
    }

    public void disable() {
        // Only a connection that passed the startup test is closed.
        if (mySQLConnectionManager != null) {
            mySQLConnectionManager.close();
        }
    }

    public MySQLConnectionManager getMySQLConnectionManager() {
        return this.mySQLConnectionManager;
    }

    @Override
    public MySQLSettings getMySQLSettings() {
        return this.mySQLSettings;
    }

    @Override
    public void saveMySQLSettings(MySQLSettings mySQLSettings) {
        // Stores the settings first, then replaces the cached copy; the existing connection
        // manager is not rebuilt.
        new MySQLSettingsStorageAdapter(systemStorage).write(mySQLSettings);
        this.mySQLSettings = mySQLSettings;
    }

    @Override
    public void run(Runnable runnable) {
        // Wraps the runnable in a BukkitRunnable so it runs off the main server thread on the
        // plugin's scheduler.
        new BukkitRunnable() {
            @Override
            public void run() {
                runnable.run();
            }
        }.runTaskAsynchronously(plugin);
    }

    public boolean isFirstStart() {
        return firstStart;
    }

    public void log(String toLog) {
        // Sends the message to the console with the plugin name in brackets; toLog passes through
        // Tools.c first.
        Bukkit.getConsoleSender().sendMessage("§b[§7" + pluginName + "§b] §r" + Tools.c(toLog));
    }

    public SystemStorage getSystemStorage() {
        return systemStorage;
    }

    public JavaPlugin getPlugin() {
        return plugin;
    }

    public String getPrefix() {
        // Trims the configured prefix and adds a space and a reset code, so text after it starts
        // unstyled.
        return styleFile.getPrefix().trim() + " §r";
    }

    public File getPluginDirectory() {
        return pluginDirectory;
    }

    public File getSystemDirectory() {
        return systemDirectory;
    }

    public void registerCommand(BaseCommand command) {
        commandBase.registerCommand(command);
    }

    public StyleFile getStyleFile() {
        return styleFile;
    }

    public String getPluginName() {
        return pluginName;
    }

    public boolean isPaid() {
        return paid;
    }

    public boolean isDemo() {
        return demo;
    }

    public String getVersion() {
        return plugin.getDescription().getVersion();
    }

    public Common getCommon() {
        return common;
    }

}
