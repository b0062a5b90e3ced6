/*
 * Loads a YAML config file and writes its values into annotated fields of a subclass. The
 * constructor gets the file through Tools.exportFile, and when sync is set it first merges keys
 * that the file is missing from the bundled resource. It then loads the file and fills every
 * SmartValue field. reloadConfig repeats the merge, load and fill in the same order. Each instance
 * is added to the static configs list when it is built.
 */
package me.LannoRen.tplv35.legacy.smartconfig;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Random;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.Tools;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class SmartConfig {

    /**
     * Holds every SmartConfig constructed so far; nothing here removes entries.
     */
    public static ArrayList<SmartConfig> configs = new ArrayList<>();

    private TechClass tc;
    private String resource;
    private boolean sync;
    private File file;
    private FileConfiguration cfg;
    private HashMap<String, Object> cache;

    public SmartConfig(TechClass tc, String resource, boolean sync) {
        this.tc = tc;
        this.resource = resource;
        this.sync = sync;
        this.file = Tools.exportFile(resource, false, tc);

        // The merge runs before loading, so keys just copied from the bundled resource are already
        // in cfg when the fields are filled.
        if(sync) updateConfig();

        this.cfg = YamlConfiguration.loadConfiguration(file);
        loadValues();
        this.cache = new HashMap<>();
        configs.add(this);
    }

    /**
     * A field whose path has vanished from the file and that has no defaultsTo keeps its value
     * from the previous load, because loadValues assigns only when it finds something.
     */
    public void reloadConfig() {
        cache.clear();
        if(sync) updateConfig();
        cfg = YamlConfiguration.loadConfiguration(new File(file.getAbsolutePath()));
        loadValues();
        tc.log("Reloaded " + resource);
    }

    private void loadValues() {
        // getClass gives the runtime subclass, and getDeclaredFields skips inherited fields, so
        // only fields declared directly on that subclass are filled.
        Class<?> cls = getClass();
        for (Field field : cls.getDeclaredFields()) {
            try {
                SmartValue smartValue = field.getAnnotation(SmartValue.class);
                if(smartValue != null) {
                    field.setAccessible(true);
                    // If the path is present, the stored value is used. Otherwise defaultsTo is
                    // assigned only when it is non-empty, and in any other case the field is left
                    // untouched.
                    if(cfg.contains(smartValue.path())) {
                        Object o = cfg.get(smartValue.path());
                        if(o instanceof String) {
                            // '&' codes become section-sign color codes, e.g. "&aHi" becomes
                            // "§aHi".
                            o = ChatColor.translateAlternateColorCodes('&', (String) o);
                        }
                        if(o instanceof List) {
                            List<Object> list = (List<Object>) o;
                            // List elements are rewritten in place through the iterator, and
                            // non-String elements stay as they are.
                            ListIterator<Object> it = list.listIterator();
                            while(it.hasNext()) {
                                Object obj = it.next();
                                if(obj instanceof String) {
                                    it.set(ChatColor.translateAlternateColorCodes('&', (String) obj));
                                }
                            }
                        }
                        field.set(this, o);
                    } else if(!smartValue.defaultsTo().isEmpty()) {
                        // defaultsTo is a String, so on a field of another type this set throws,
                        // and the catch below reports it.
                        field.set(this, smartValue.defaultsTo());
                    }
                }
            } catch (Exception e) {
                // Any reflection failure, such as a YAML value whose type does not fit the field,
                // aborts the constructor or the reload with the field and class named.
                throw new RuntimeException("Failed to set config value for field '" + field.getName() + "' in " + cls, e);
            }
        }
    }

    /**
     * Copies the bundled resource to a temp file so YamlConfiguration can read it, then adds each
     * key the local file lacks. getKeys(true) lists sections as well as their children. If the
     * local file lacks section a, copying a brings a.b along, and a.b then counts as contained and
     * is not set again.
     */
    private void updateConfig() {
        FileConfiguration local = YamlConfiguration.loadConfiguration(file);

        try {
            // The random number only varies the prefix, since createTempFile adds its own unique
            // part to the name.
            File temp = File.createTempFile("temp" + new Random().nextInt(2000), ".tmp");
            temp.deleteOnExit();
            try (InputStream in = tc.getPlugin().getResource(resource)) {
                Files.copy(in, temp.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }

            boolean changes = false;
            FileConfiguration vanillaConfig = YamlConfiguration.loadConfiguration(temp);

            for(String key : vanillaConfig.getKeys(true)) {
                if(!local.contains(key)) {
                    local.set(key, vanillaConfig.get(key));
                    changes = true;
                }
            }

            // The file is saved only when something was added, so an up-to-date file is not
            // rewritten and keeps its comments.
            if(changes) {
                local.options().header("Please remove this file and let it regenerate to add comments to this file.");
                local.save(file);
                tc.log("§cNew Fields are added to " + resource + ", the comments got removed.");
                tc.log("§aIf you wish to get the comments back, simply delete the file and restart.");
            }
        } catch(Exception e) {
            // Any failure here is only printed, and the constructor or reload goes on with the
            // file as it is.
            e.printStackTrace();
        }
    }

    public FileConfiguration getConfig() {
        return cfg;
    }

}
