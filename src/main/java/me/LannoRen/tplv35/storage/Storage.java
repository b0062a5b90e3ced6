/*
 * Keeps rows without a key through a legacy interpreter picked by the save method's type, which
 * gets the column names. Entries are read lazily into a list that add keeps in step; getEntries
 * with false reads all rows again.
 */
package me.LannoRen.tplv35.storage;

import java.util.ArrayList;
import java.util.Arrays;

import me.LannoRen.tplv35.legacy.storage.FlatFile;
import me.LannoRen.tplv35.legacy.storage.FlatFileInterpreter;
import me.LannoRen.tplv35.legacy.storage.Interpreter;
import me.LannoRen.tplv35.legacy.storage.MySQL;
import me.LannoRen.tplv35.legacy.storage.MySQLInterpreter;
import me.LannoRen.tplv35.legacy.storage.SaveMethod;

/**
 * Rows without a key, read and written through the legacy interpreters by column name.
 */
public abstract class Storage<T> {

    private Interpreter interpreter;
    private ArrayList<T> entries;

    public Storage(SaveMethod saveMethod) {
        // columns() is called from this constructor, so a subclass's version runs before that
        // subclass's own fields are set.
        String[] names = Arrays.stream(columns()).map(DataColumn::getName).toArray(String[]::new);
        if (saveMethod instanceof MySQL) {
            this.interpreter = new MySQLInterpreter((MySQL) saveMethod, names);
        } else {
            // Any save method that is not MySQL is cast to FlatFile, so another type throws
            // ClassCastException here.
            this.interpreter = new FlatFileInterpreter((FlatFile) saveMethod, names);
        }
    }

    protected abstract DataColumn[] columns();

    protected abstract String[] serialize(T object);

    protected abstract T deserialize(String[] array);

    public void add(T object) {
        interpreter.add(serialize(object));
        // The list is only updated once it has been loaded; before that, the first getEntries
        // reads the new row from storage.
        if (entries != null) entries.add(object);
    }

    /**
     * @param cached true: the entries read before (read now the first time); false: read again
     */
    public ArrayList<T> getEntries(boolean cached) {
        if (!cached || entries == null) {
            entries = new ArrayList<>();
            for (String[] row : interpreter.getAll()) {
                entries.add(deserialize(row));
            }
        }
        return entries;
    }
}
