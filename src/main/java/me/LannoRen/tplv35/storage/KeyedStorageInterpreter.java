package me.LannoRen.tplv35.storage;

import java.util.ArrayList;

/**
 * Rows as string arrays in Structure order, keyed by their first value. init is called once,
 * before anything else; onComplete runs once a write has been stored.
 */
public interface KeyedStorageInterpreter {

    void init(Structure structure, Runnable onComplete);

    ArrayList<String[]> getAll();

    /**
     * row[0] is the key; saving a row whose key exists replaces that row.
     */
    void save(String[] row);

    void remove(String key);

}
