// Stand-in for org.bukkit.configuration.file.YamlConfiguration (Bukkit API): YAML through
// snakeyaml, the header kept as leading "# " lines.
package org.bukkit.configuration.file;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.LoaderOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.constructor.SafeConstructor;
import org.yaml.snakeyaml.representer.Representer;

public class YamlConfiguration extends FileConfiguration {

    private static final String COMMENT_PREFIX = "# ";

    private static Yaml yaml() {
        DumperOptions options = new DumperOptions();
        options.setIndent(2);
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Plain snakeyaml classes are used here, unlike Bukkit's own constructor and representer,
        // so a map with a "==" key loads as an ordinary section and not through
        // ConfigurationSerialization, and serializable objects are not written as "==" maps.
        return new Yaml(new SafeConstructor(new LoaderOptions()), new Representer(options), options);
    }

    @Override
    public String saveToString() {
        String dump = yaml().dump(plain(this));
        return buildHeader() + (dump.equals("{}\n") ? "" : dump);
    }

    private static Map<String, Object> plain(ConfigurationSection section) {
        Map<String, Object> result = new LinkedHashMap<>();
        for (Map.Entry<String, Object> e : section.getValues(false).entrySet()) {
            result.put(e.getKey(), e.getValue() instanceof ConfigurationSection ? plain((ConfigurationSection) e.getValue()) : e.getValue());
        }
        return result;
    }

    @Override
    public void loadFromString(String contents) throws InvalidConfigurationException {
        Map<?, ?> input;
        try {
            input = (Map<?, ?>) yaml().load(contents);
        } catch (RuntimeException e) {
            throw new InvalidConfigurationException(e);
        }
        String header = parseHeader(contents);
        if (header.length() > 0) {
            options().header(header);
        }
        if (input != null) {
            convertMapsToSections(input, this);
        }
    }

    private static void convertMapsToSections(Map<?, ?> input, ConfigurationSection section) {
        for (Map.Entry<?, ?> entry : input.entrySet()) {
            String key = entry.getKey().toString();
            if (entry.getValue() instanceof Map) {
                convertMapsToSections((Map<?, ?>) entry.getValue(), section.createSection(key));
            } else {
                section.set(key, entry.getValue());
            }
        }
    }

    private static String parseHeader(String input) {
        String[] lines = input.split("\r?\n", -1);
        StringBuilder result = new StringBuilder();
        boolean foundHeader = false;
        for (int i = 0; i < lines.length; i++) {
            String line = lines[i];
            if (line.startsWith(COMMENT_PREFIX)) {
                if (i > 0) {
                    result.append("\n");
                }
                result.append(line.substring(COMMENT_PREFIX.length()));
                foundHeader = true;
            } else if (foundHeader && line.isEmpty()) {
                result.append("\n");
            } else {
                break;
            }
        }
        return result.toString();
    }

    private String buildHeader() {
        String header = options().header();
        if (options().copyHeader() && getDefaults() != null) {
            String defaultsHeader = ((YamlConfiguration) getDefaults()).buildHeader();
            if (defaultsHeader.length() > 0) {
                return defaultsHeader;
            }
        }
        if (header == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        String[] lines = header.split("\r?\n", -1);
        boolean startedHeader = false;
        for (int i = lines.length - 1; i >= 0; i--) {
            builder.insert(0, "\n");
            if (startedHeader || lines[i].length() != 0) {
                builder.insert(0, COMMENT_PREFIX + lines[i]);
                startedHeader = true;
            }
        }
        return builder.toString();
    }

    /** An empty configuration when the file is missing or unreadable. */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        try {
            config.load(file);
        } catch (Exception ex) {
            // Failures are printed to System.err here, while Bukkit logs them at SEVERE through
            // its logger and is silent only for a missing file.
            if (file.exists()) {
                System.err.println("Cannot load " + file + ": " + ex);
            }
        }
        return config;
    }
}
