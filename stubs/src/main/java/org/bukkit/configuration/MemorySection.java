// Stand-in for org.bukkit.configuration.MemorySection (Bukkit API, 1.8): values under '.' paths,
// falling back to the root's defaults; with copyDefaults on, keys and values include them.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

public class MemorySection implements ConfigurationSection {

    protected final Map<String, Object> map = new LinkedHashMap<>();
    private final MemorySection root;
    private final String fullPath;

    protected MemorySection() {
        this.root = this;
        this.fullPath = "";
    }

    protected MemorySection(MemorySection parent, String path) {
        this.root = parent.root;
        this.fullPath = parent.fullPath.isEmpty() ? path : parent.fullPath + "." + path;
    }

    private FileConfiguration defaultsRoot() {
        return root instanceof FileConfiguration ? ((FileConfiguration) root).getDefaults() : null;
    }

    private boolean copyDefaults() {
        return root instanceof FileConfiguration && ((FileConfiguration) root).options().copyDefaults();
    }

    private ConfigurationSection getDefaultSection() {
        FileConfiguration defaults = defaultsRoot();
        if (defaults == null) {
            return null;
        }
        return fullPath.isEmpty() ? defaults : defaults.getConfigurationSection(fullPath);
    }

    protected Object getDefault(String path) {
        FileConfiguration defaults = defaultsRoot();
        return defaults == null ? null : defaults.get(fullPath.isEmpty() ? path : fullPath + "." + path);
    }

    public Set<String> getKeys(boolean deep) {
        Set<String> result = new LinkedHashSet<>();
        ConfigurationSection defaults = copyDefaults() ? getDefaultSection() : null;
        if (defaults != null) {
            result.addAll(defaults.getKeys(deep));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.add(e.getKey());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (String key : ((ConfigurationSection) e.getValue()).getKeys(true)) {
                    result.add(e.getKey() + "." + key);
                }
            }
        }
        return result;
    }

    public Map<String, Object> getValues(boolean deep) {
        Map<String, Object> result = new LinkedHashMap<>();
        ConfigurationSection defaults = copyDefaults() ? getDefaultSection() : null;
        if (defaults != null) {
            result.putAll(defaults.getValues(deep));
        }
        for (Map.Entry<String, Object> e : map.entrySet()) {
            result.put(e.getKey(), e.getValue());
            if (deep && e.getValue() instanceof ConfigurationSection) {
                for (Map.Entry<String, Object> sub : ((ConfigurationSection) e.getValue()).getValues(true).entrySet()) {
                    result.put(e.getKey() + "." + sub.getKey(), sub.getValue());
                }
            }
        }
        return result;
    }

    /** As in 1.8: true when a value or a default is there. */
    public boolean contains(String path) {
        return get(path) != null;
    }

    public Object get(String path) {
        return get(path, getDefault(path));
    }

    public Object get(String path, Object def) {
        // A null path throws NullPointerException here, where Bukkit throws
        // IllegalArgumentException.
        if (path.isEmpty()) {
            return this;
        }
        // The separator is always '.' here, while Bukkit reads it from the root's pathSeparator
        // option, which is '.' by default.
        int dot = path.indexOf('.');
        if (dot == -1) {
            Object result = map.get(path);
            return result == null ? def : result;
        }
        ConfigurationSection section = getConfigurationSection(path.substring(0, dot));
        return section == null ? def : section.get(path.substring(dot + 1), def);
    }

    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        // An empty path stores the value under the key "" here, while Bukkit rejects an empty path
        // with IllegalArgumentException.
        if (dot == -1) {
            if (value == null) {
                map.remove(path);
            } else {
                map.put(path, value);
            }
            return;
        }
        String node = path.substring(0, dot);
        ConfigurationSection section = getConfigurationSection(node);
        if (section == null) {
            section = createSection(node);
        }
        section.set(path.substring(dot + 1), value);
    }

    public ConfigurationSection createSection(String path) {
        int dot = path.indexOf('.');
        if (dot == -1) {
            MemorySection result = new MemorySection(this, path);
            map.put(path, result);
            return result;
        }
        String node = path.substring(0, dot);
        ConfigurationSection section = getConfigurationSection(node);
        if (section == null) {
            section = createSection(node);
        }
        return section.createSection(path.substring(dot + 1));
    }

    public String getString(String path) {
        Object val = get(path);
        return val != null ? val.toString() : null;
    }

    public int getInt(String path) {
        Object val = get(path);
        // A stored value that is not a number gives 0 here, while Bukkit falls back to the
        // default's number in that case.
        return val instanceof Number ? ((Number) val).intValue() : 0;
    }

    public long getLong(String path) {
        Object val = get(path);
        return val instanceof Number ? ((Number) val).longValue() : 0;
    }

    public boolean getBoolean(String path) {
        Object val = get(path);
        return val instanceof Boolean && (Boolean) val;
    }

    public List<?> getList(String path) {
        Object val = get(path);
        return val instanceof List ? (List<?>) val : null;
    }

    public List<String> getStringList(String path) {
        List<?> list = getList(path);
        List<String> result = new ArrayList<>();
        if (list != null) {
            for (Object o : list) {
                if (o instanceof String || o instanceof Number || o instanceof Boolean || o instanceof Character) {
                    result.add(String.valueOf(o));
                }
            }
        }
        return result;
    }

    /** As the real one: a section only the defaults hold is created here, empty. */
    public ConfigurationSection getConfigurationSection(String path) {
        Object val = get(path, null);
        if (val != null) {
            return val instanceof ConfigurationSection ? (ConfigurationSection) val : null;
        }
        val = get(path, getDefault(path));
        return val instanceof ConfigurationSection ? createSection(path) : null;
    }

    public boolean isConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection;
    }
}
