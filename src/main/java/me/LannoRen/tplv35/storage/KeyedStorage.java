package me.LannoRen.tplv35.storage;

import java.util.ArrayList;
import java.util.List;

import me.LannoRen.tplv35.storage.asyncrunner.AsyncRunner;

/**
 * Cached storage keyed by the first serialized value. The cache list is never changed once set:
 * every change replaces it, so it can be swapped from another thread.
 */
public abstract class KeyedStorage<T> {

    private KeyedStorageInterpreter interpreter;
    private volatile List<T> cache = new ArrayList<>();
    // Changes made here and writes reported, and whether a change is not yet written: a reload
    // that raced one of them is not taken; the next reload reads the written rows back.
    private int changes;
    private boolean unwritten;

    public KeyedStorage(KeyedStorageInterpreter interpreter) {
        this.interpreter = interpreter;
        // Runs in the constructor, before subclass fields are set, so getStructure must not depend
        // on them.
        interpreter.init(getStructure(), () -> {
            // A stored write clears unwritten and counts as a change, so a reload that started
            // before it is dropped.
            synchronized (this) {
                unwritten = false;
                changes++;
            }
            // Called outside the lock, as the hook may do anything.
            onOperationComplete();
        });
    }

    protected abstract Structure getStructure();

    protected abstract String[] serialize(T object);

    protected abstract T deserialize(String[] array);

    protected void onOperationComplete() {
    }

    /**
     * Reads all rows without the lock. The result is dropped if the count moved or a change is
     * unwritten; for example seen is 4 and a save makes it 5, so the rows are discarded.
     */
    public void reloadCache() {
        int seen;
        synchronized (this) {
            seen = changes;
        }
        List<T> loaded = new ArrayList<>();
        for (String[] row : interpreter.getAll()) {
            loaded.add(deserialize(row));
        }
        synchronized (this) {
            if (seen == changes && !unwritten) cache = loaded;
        }
    }

    public void reloadCacheAsync(AsyncRunner asyncRunner) {
        asyncRunner.run(this::reloadCache);
    }

    public List<T> get() {
        // This is the live cache list, so callers must not change it.
        return cache;
    }

    public void save(T object) {
        String[] row = serialize(object);
        // Any cached entry with the same key is replaced rather than kept next to the new one.
        List<T> changed = without(row[0]);
        changed.add(object);
        changed(changed);
        // The cache changes before the write, so get() shows the object while the write is still
        // pending.
        interpreter.save(row);
    }

    public void remove(T object) {
        String key = serialize(object)[0];
        changed(without(key));
        interpreter.remove(key);
    }

    private synchronized void changed(List<T> changed) {
        cache = changed;
        changes++;
        unwritten = true;
    }

    /**
     * Serializes every cached entry to compare keys, so the cost grows with the cache size.
     */
    private List<T> without(String key) {
        List<T> output = new ArrayList<>();
        for (T cached : cache) {
            if (!serialize(cached)[0].equals(key)) output.add(cached);
        }
        return output;
    }
}
