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
        for(String n : cfg.getKeys(false)) {
            List<String> item = cfg.getStringList(n);
            output.add(item.toArray(new String[item.size()]));
        }
        return output;
    }

    @Override
    public void add(String[] data) {
        cfg.set(getUniqueId(), new ArrayList<>(Arrays.asList(data)));
        save();
    }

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
            if(conversions.entrySet().stream().allMatch(entry -> set[entry.getKey()].equals(entry.getValue()))) {
                output.add(set);
            }
        }

        return output;
    }



    @Override
    public void deleteAll() {
        for(String n : new ArrayList<>(cfg.getKeys(true))) {
            cfg.set(n, null);
        }

        save();
    }

    @Override
    public void deleteWhere(ArrayList<Equalization> equalizations) {
        ArrayList<String[]> prepared = getWhere(equalizations);

        for(String[] set : prepared) {
            deleteExact(set);
        }
    }

    @Override
    public void deleteExact(String[] data) {
        for(String n : new ArrayList<>(cfg.getKeys(false))) {
            List<String> item = cfg.getStringList(n);
            if(Arrays.equals(item.toArray(new String[item.size()]), data)) {
                cfg.set(n, null);
                save();
            }
        }
    }

    private HashMap<Integer, String> convertEqualization(ArrayList<Equalization> equalizations) {
        HashMap<Integer, String> output = new HashMap<>();

        for(Equalization equalization : equalizations) {
            String oldColumn = equalization.getColumn();
            int col = 0;
            int i = 0;

            for(String newColumn : columns) {
                if(newColumn.equals(oldColumn)) {
                    col = i;
                }
                i++;
            }
            output.put(col, equalization.getValue());
        }

        return output;
    }

    private void save() {
        try {
            cfg.save(file);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }



}
