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

    public KeyedStorage(KeyedStorageInterpreter interpreter) {
        this.interpreter = interpreter;
        interpreter.init(getStructure(), this::onOperationComplete);
    }

    protected abstract Structure getStructure();

    protected abstract String[] serialize(T object);

    protected abstract T deserialize(String[] array);

    protected void onOperationComplete() {
    }

    public void reloadCache() {
        List<T> loaded = new ArrayList<>();
        for (String[] row : interpreter.getAll()) {
            loaded.add(deserialize(row));
        }
        cache = loaded;
    }

    public void reloadCacheAsync(AsyncRunner asyncRunner) {
        asyncRunner.run(this::reloadCache);
    }

    public List<T> get() {
        return cache;
    }

    public void save(T object) {
        String[] row = serialize(object);
        List<T> changed = without(row[0]);
        changed.add(object);
        cache = changed;
        interpreter.save(row);
    }

    public void remove(T object) {
        String key = serialize(object)[0];
        cache = without(key);
        interpreter.remove(key);
    }

    private List<T> without(String key) {
        List<T> output = new ArrayList<>();
        for (T cached : cache) {
            if (!serialize(cached)[0].equals(key)) output.add(cached);
        }
        return output;
    }
}
