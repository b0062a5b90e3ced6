/*
 * Wraps System.dat, a YAML file in the plugin's system directory, which is loaded once at
 * construction. Calls that change it (addDefault, set, remove) write the whole file back at once.
 * Reads use the in-memory configuration.
 */
package me.LannoRen.tplv35;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SystemStorage {

    private File file;
    private FileConfiguration cfg;

    public SystemStorage(TechClass techclass) {
        // The system directory must already exist; TechClass creates it before building this
        // object.
        this.file = new File(techclass.getSystemDirectory().getAbsolutePath() + "/System.dat");
        this.cfg = YamlConfiguration.loadConfiguration(file);

        // With copyDefaults on, values given to addDefault are written into the saved file.
        cfg.options().copyDefaults(true);
    }

    public void addDefault(String path, Object value) {
        cfg.addDefault(path, value);
        save();
    }

    public void set(String path, Object value) {
        cfg.set(path, value);
        save();
    }

    public boolean contains(String path) {
        return cfg.contains(path);
    }

    public void remove(String path) {
        // Setting a path to null deletes that key in a Bukkit configuration.
        cfg.set(path, null);
        save();
    }

    public int getInt(String path) {
        return cfg.getInt(path);
    }

    public long getLong(String path) { return cfg.getLong(path); }

    public String getString(String path) {
        return cfg.getString(path);
    }

    public boolean getBoolean(String path) {
        return cfg.getBoolean(path);
    }

    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            // A failed save is only printed, so callers get no signal and memory may differ from
            // disk.
            e.printStackTrace();
        }
    }

    public ConfigurationSection getSection(String path){
        return cfg.getConfigurationSection(path);
    }

    public Set<String> getKeys(boolean deep){
        return cfg.getKeys(deep);
    }
}
