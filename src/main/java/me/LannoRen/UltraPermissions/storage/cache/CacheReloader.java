/*
 * Base for the reload strategies: it holds the storage controller that does the actual reload, and
 * each subclass decides how a reload request reaches other servers.
 */
package me.LannoRen.UltraPermissions.storage.cache;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.StorageController;

import org.bukkit.Bukkit;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;

public abstract class CacheReloader implements Listener {

    private StorageController storageController;

    public CacheReloader(StorageController storageController) {
        this.storageController = storageController;

        // Registering here lets subclass handler methods, such as the login and update handlers,
        // receive events without registering themselves; unload reverses it.
        Bukkit.getPluginManager().registerEvents(this, UltraPermissions.i);
    }

    public void performLocalCacheReload(StorageType... storageTypes) {
        storageController.reloadCache(storageTypes);
    }

    public abstract void requestGlobalCacheReload(StorageType... storageTypes);

    public void unload() {
        HandlerList.unregisterAll(this);
    }

}
