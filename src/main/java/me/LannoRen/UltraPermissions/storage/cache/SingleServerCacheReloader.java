/*
 * Covers a lone server with no network: a "global" reload is just a local one. It runs for all
 * storage types on each player login and on each quarter-hour update tick.
 */
package me.LannoRen.UltraPermissions.storage.cache;

import me.LannoRen.UltraPermissions.storage.StorageController;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.player.PlayerLoginEvent;

public class SingleServerCacheReloader extends CacheReloader {

    public SingleServerCacheReloader(StorageController storageController) {
        super(storageController);
    }

    @Override
    public void requestGlobalCacheReload(StorageType... storageTypes) {
        performLocalCacheReload(storageTypes);
    }

    /**
     * LOWEST priority runs first among handlers, so this reload starts before handlers at higher
     * priorities see the login.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void login(PlayerLoginEvent event) {
        requestGlobalCacheReload(StorageType.values());
    }

    @EventHandler
    public void update(UpdateEvent event) {
        // Update ticks at any other interval are ignored.
        if(event.getUpdateTime() != UpdateTime.QUARTER_HOUR) return;
        requestGlobalCacheReload(StorageType.values());
    }

}
