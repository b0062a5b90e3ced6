/*
 * Stores MySQLSettings in the system storage as a MySQL section with one key per serialized value,
 * and rebuilds settings from that section.
 */
package me.LannoRen.tplv35.mysql;

import java.util.HashMap;

import me.LannoRen.tplv35.SystemStorage;

/**
 * Keeps the settings in System.dat under the section "MySQL".
 */
public class MySQLSettingsStorageAdapter {

    private SystemStorage systemStorage;

    public MySQLSettingsStorageAdapter(SystemStorage systemStorage) {
        this.systemStorage = systemStorage;
    }

    public void write(MySQLSettings settings) {
        if (settings == null) {
            // Null removes the whole section, so a later read returns null.
            systemStorage.remove("MySQL");
        } else {
            settings.serialize().forEach((key, value) -> systemStorage.set("MySQL." + key, value));
        }
    }

    public MySQLSettings read() {
        if (systemStorage.getSection("MySQL") == null) return null;
        HashMap<String, String> map = new HashMap<>();
        // getKeys(false) lists only the section's direct keys, which are the setting names that
        // write puts there.
        for (String key : systemStorage.getSection("MySQL").getKeys(false)) {
            map.put(key, systemStorage.getString("MySQL." + key));
        }
        return MySQLSettings.deserialize(map);
    }
}
