/*
 * Builds the group, permission and user storages and gives callers one place to read, save and
 * remove each kind of object. For every storage it chooses MySQL or flat-file backing, and it
 * builds a cache reloader that matches BungeeCord or single-server mode. Each storage gets a
 * callback that asks the current reloader for a global reload of its own type. reloadCache reloads
 * the storages for the types it is given. Saving a group or permission whose id is 0 first assigns
 * it the lowest free id.
 */
package me.LannoRen.UltraPermissions.storage;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.cache.BungeeCacheReloader;
import me.LannoRen.UltraPermissions.storage.cache.CacheReloader;
import me.LannoRen.UltraPermissions.storage.cache.SingleServerCacheReloader;
import me.LannoRen.UltraPermissions.storage.cache.StorageType;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.storage.KeyedFlatFile;
import me.LannoRen.tplv35.storage.KeyedMySQL;
import me.LannoRen.tplv35.storage.KeyedStorageInterpreter;
import me.LannoRen.tplv35.storage.processors.AsyncMySQLProcessor;

import org.apache.commons.lang.ArrayUtils;

public class StorageController {

    private CacheReloader cacheReloader;
    private GroupStorage groupStorage;
    private PermissionStorage permissionStorage;
    private UserStorage userStorage;

    public StorageController() {
        // Must run before the storages are built, because each storage's callback reads
        // cacheReloader when it fires.
        rebuildCacheReloader();

        groupStorage = new GroupStorage(UltraPermissions.i, storage("GroupStorage"), callback(StorageType.GROUP));
        permissionStorage = new PermissionStorage(UltraPermissions.i, storage("PermissionStorage"), callback(StorageType.PERMISSION));
        userStorage = new UserStorage(UltraPermissions.i, storage("UserStorage"), callback(StorageType.USER));
    }

    public void rebuildCacheReloader(){
        if(cacheReloader != null) {
            cacheReloader.unload();
        }
        // The callbacks read this field when they run, so replacing it here sends all later reload
        // requests to the new reloader without rebuilding the storages.
        cacheReloader = UltraPermissions.i.isBungeeCordMode() ? new BungeeCacheReloader(this) : new SingleServerCacheReloader(this);
    }

    private KeyedStorageInterpreter storage(String name){
        // A configured MySQL connection takes priority, with table names prefixed by "UP_", so
        // "GroupStorage" becomes UP_GroupStorage; without one the data goes to GroupStorage.dat.
        if(UltraPermissions.tc.getMySQLConnectionManager() != null){
            return new KeyedMySQL(UltraPermissions.tc.getMySQLConnectionManager(), "UP_" + name, new AsyncMySQLProcessor(UltraPermissions.tc));
        } else {
            return new KeyedFlatFile(name + ".dat", UltraPermissions.tc);
        }
    }

    /**
     * Captures only storageType, so a change to group storage always requests a GROUP reload from
     * whichever reloader is current at that moment.
     */
    private Runnable callback(StorageType storageType){
        return new Runnable() {
            @Override
            public void run() {
                cacheReloader.requestGlobalCacheReload(storageType);
            }
        };
    }

    /**
     * Only the listed types are reloaded, and a call with no types does nothing. Users go through
     * reloadCacheAsync, unlike groups and permissions.
     */
    public void reloadCache(StorageType... storageTypes){
        if(ArrayUtils.contains(storageTypes, StorageType.GROUP)) groupStorage.reloadCache();
        if(ArrayUtils.contains(storageTypes, StorageType.PERMISSION))  permissionStorage.reloadCache();
        if(ArrayUtils.contains(storageTypes, StorageType.USER))  userStorage.reloadCacheAsync(UltraPermissions.tc);
    }

    public Group[] getGroups() {
        return groupStorage.getAll();
    }

    public User[] getUsers() {
        return userStorage.getAll();
    }

    public Permission[] getPermissions() {
        return permissionStorage.getAll();
    }

    public void save(Group group) {
        // Id 0 marks a group that has no id yet. Ids are probed from 1 upward until the group
        // lookup for that id returns an empty array. For example, if 1 and 2 are taken and 3 is
        // free, the group gets 3 even when 4 is taken.
        if (group.getId() == 0) {
            int i = 1;
            while (UltraPermissions.i.getGroups().ids(i).get().length != 0) {
                i++;
            }
            group.setId(i);
        }

        this.groupStorage.save(group);
    }

    /**
     * Users get no id assignment here and are saved as given.
     */
    public void save(User user) {
        this.userStorage.save(user);
    }

    public void save(Permission permission) {
        // Uses the same lowest-free-id search as for groups, run against the permission lookup.
        if (permission.getId() == 0) {
            int i = 1;
            while (UltraPermissions.i.getPermissions().ids(i).get().length != 0) {
                i++;
            }
            permission.setId(i);
        }

        this.permissionStorage.save(permission);
    }

    public void remove(Group group) {
        this.groupStorage.remove(group);
    }

    public void remove(User user) {
        this.userStorage.remove(user);
    }

    public void remove(Permission permission) {
        this.permissionStorage.remove(permission);
    }

}
