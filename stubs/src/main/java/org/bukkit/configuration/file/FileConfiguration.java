// Stand-in for org.bukkit.configuration.file.FileConfiguration (Bukkit API): a root section with
// defaults and options, saved to and loaded from a file.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.bukkit.configuration.InvalidConfigurationException;
import org.bukkit.configuration.MemorySection;

import com.google.common.io.Files;

public abstract class FileConfiguration extends MemorySection {

    private final FileConfigurationOptions options = new FileConfigurationOptions();
    private FileConfiguration defaults;

    public FileConfigurationOptions options() {
        return options;
    }

    public FileConfiguration getDefaults() {
        return defaults;
    }

    public void addDefault(String path, Object value) {
        if (defaults == null) {
            // Defaults are kept in a YamlConfiguration here, where Bukkit creates a
            // MemoryConfiguration.
            defaults = new YamlConfiguration();
        }
        defaults.set(path, value);
    }

    public void save(File file) throws IOException {
        Files.createParentDirs(file);
        Files.asCharSink(file, StandardCharsets.UTF_8).write(saveToString());
    }

    public void load(File file) throws IOException, InvalidConfigurationException {
        loadFromString(Files.asCharSource(file, StandardCharsets.UTF_8).read());
    }

    public abstract String saveToString();

    public abstract void loadFromString(String contents) throws InvalidConfigurationException;
}
