/*
 * Reads the MySQL section of an old config.yml into MySQLSettings, or null when there is no file
 * or no section.
 */
package me.LannoRen.tplv35.migration;

import java.io.File;
import java.util.HashMap;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.mysql.MySQLSettings;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Older installs kept their MySQL settings in config.yml; that file is renamed once read.
 */
public class MySQLConfigMigration {

    public static MySQLSettings getOldSettings(TechClass tc) {
        File file = new File(tc.getPluginDirectory(), "config.yml");
        if (!file.exists()) return null;
        ConfigurationSection section = YamlConfiguration.loadConfiguration(file).getConfigurationSection("MySQL");
        // The file is renamed even without a MySQL section, so any later call returns null at the
        // existence check.
        file.renameTo(new File(tc.getPluginDirectory(), "config.yml.old"));
        if (section == null) return null;
        HashMap<String, String> map = new HashMap<>();
        // Only the section's direct keys are read, each value as a string.
        for (String key : section.getKeys(false)) {
            map.put(key, section.getString(key));
        }
        return MySQLSettings.deserialize(map);
    }
}
