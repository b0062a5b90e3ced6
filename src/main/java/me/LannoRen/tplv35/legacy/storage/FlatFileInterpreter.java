/*
 * Keeps rows in one YAML file, with each row stored as a string list under a numeric key such as
 * "0" or "1". Reads go through getAll, and getWhere filters those rows in memory. Every write
 * changes cfg and saves the whole file right away. Column names are used only to turn a
 * condition's column into a row index.
 */
package me.LannoRen.tplv35.legacy.storage;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;

public class FlatFileInterpreter implements Interpreter {

    private FlatFile settings;
    private String[] columns;
    private File file;
    private FileConfiguration cfg;

    public FlatFileInterpreter(FlatFile settings, String[] columns) {
        this.settings = settings;
        this.columns = columns;
        this.file = new File(settings.getTc().getSystemDirectory() + "/" + settings.getFileName());
        this.cfg = YamlConfiguration.loadConfiguration(file);
    }

    @Override
    public ArrayList<String[]> getAll() {
        ArrayList<String[]> output = new ArrayList<>();
        // Only top-level keys are rows, and they come back in the file's key order.
        for(String key : cfg.getKeys(false)) {
            List<String> row = cfg.getStringList(key);
            output.add(row.toArray(new String[row.size()]));
        }
        return output;
    }

    @Override
    public void add(String[] data) {
        cfg.set(getUniqueId(), new ArrayList<>(Arrays.asList(data)));
        save();
    }

    /**
     * Picks the lowest unused integer key: with keys 0, 1 and 3 present it returns "2", so freed
     * numbers are reused.
     */
    public String getUniqueId() {
        int i = 0;
        while(cfg.contains(i + "")) {
            i++;
        }
        return i + "";
    }

    @Override
    public ArrayList<String[]> getWhere(ArrayList<Equalization> equalizations) {
        HashMap<Integer, String> conversions = convertEqualization(equalizations);

        ArrayList<String[]> output = new ArrayList<>();

        for(String[] set : getAll() ) {
            // A row is kept when every mapped index holds the wanted value. With no conditions,
            // allMatch is true and every row is returned.
            if(conversions.entrySet().stream().allMatch(entry -> set[entry.getKey()].equals(entry.getValue()))) {
                output.add(set);
            }
        }

        return output;
    }



    @Override
    public void deleteAll() {
        // The keys are copied first, because setting a key to null removes it from the set being
        // walked.
        for(String n : new ArrayList<>(cfg.getKeys(true))) {
            cfg.set(n, null);
        }

        save();
    }

    @Override
    public void deleteWhere(ArrayList<Equalization> equalizations) {
        // deleteExact removes every row equal to the match, so a duplicate row found twice here is
        // gone after the first call.
        for(String[] set : getWhere(equalizations)) {
            deleteExact(set);
        }
    }

    @Override
    public void deleteExact(String[] data) {
        // The file is saved after each removed row rather than once at the end.
        for(String key : new ArrayList<>(cfg.getKeys(false))) {
            List<String> row = cfg.getStringList(key);
            if(Arrays.equals(row.toArray(new String[row.size()]), data)) {
                cfg.set(key, null);
                save();
            }
        }
    }

    /**
     * Maps each condition to the index of its column in columns, e.g. columns {name, rank} with
     * rank=Admin give {1: Admin}. Two conditions on the same column share one key, so the later
     * value wins.
     */
    private HashMap<Integer, String> convertEqualization(ArrayList<Equalization> equalizations) {
        HashMap<Integer, String> output = new HashMap<>();

        for(Equalization equalization : equalizations) {
            String conditionColumn = equalization.getColumn();
            int columnIndex = 0;
            int i = 0;

            for(String column : columns) {
                if(column.equals(conditionColumn)) {
                    columnIndex = i;
                }
                i++;
            }
            output.put(columnIndex, equalization.getValue());
        }

        return output;
    }

    /**
     * A failed save is only printed, and cfg keeps the change in memory.
     */
    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
