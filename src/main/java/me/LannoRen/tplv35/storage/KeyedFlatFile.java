/*
 * Keeps keyed rows in a YAML file in the system directory, each row a string list stored under its
 * first value. init loads the file into memory; getAll reads from that copy, and each save or
 * remove changes it, rewrites the whole file and then runs the callback given to init.
 */
package me.LannoRen.tplv35.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML file in the system directory holding each row as a string list under its key.
 */
public class KeyedFlatFile implements KeyedStorageInterpreter {

    private File file;
    private YamlConfiguration cfg;
    private Runnable onComplete;

    public KeyedFlatFile(String fileName, TechClass tc) {
        this.file = new File(tc.getSystemDirectory(), fileName);
    }

    @Override
    public void init(Structure structure, Runnable onComplete) {
        // Must be called before any other method, since cfg and onComplete stay null until then.
        this.cfg = YamlConfiguration.loadConfiguration(file);
        this.onComplete = onComplete;
    }

    @Override
    public synchronized ArrayList<String[]> getAll() {
        ArrayList<String[]> output = new ArrayList<>();
        for (String key : cfg.getKeys(false)) {
            List<String> row = cfg.getStringList(key);
            output.add(row.toArray(new String[row.size()]));
        }
        return output;
    }

    @Override
    public void save(String[] row) {
        write(row[0], new ArrayList<>(Arrays.asList(row)));
    }

    @Override
    public void remove(String key) {
        write(key, null);
    }

    private void write(String key, List<String> row) {
        synchronized (this) {
            cfg.set(key, row);
            try {
                cfg.save(file);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Runs outside the lock, and also after a failed save, because the IOException is caught
        // and only printed.
        onComplete.run();
    }
}
