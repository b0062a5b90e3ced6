/*
 * Creates and holds the storages that the migration reads from: MySQL-backed when settings are
 * supplied, file-backed when the settings are null. User and group storage follow that choice.
 * Local permissions always come from a flat file, and global and bungee permission storages are
 * created only when MySQL settings are present. The getters copy the loaded records into arrays,
 * sorting groups by sort id and merging permissions from every registered source.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.tplv35.legacy.Module;
import me.LannoRen.tplv35.mysql.MySQLSettings;
import me.LannoRen.tplv35.legacy.storage.FlatFile;
import me.LannoRen.tplv35.legacy.storage.MySQL;

public class StorageController extends Module
{

    private UserDataStorage userDataStorage;
    private GroupDataStorage groupDataStorage;
    /**
     * Holds only LOCAL without settings and all three types with them, so getPermissions reads
     * exactly the sources that were configured.
     */
    private HashMap<SaveType, PermissionDataStorage> permissionDataStorages;
    private PermissionDataStorage localPermissionStorage;
    private PermissionDataStorage globalPermissionStorage;
    /**
     * Stays null when no MySQL settings are given; getPermissions reaches these storages only
     * through the map.
     */
    private PermissionDataStorage bungeePermissionStorage;

    public StorageController(MySQLSettings settings) {
        super("Storage Controller", UltraPermissions.tc);

        if(settings != null) {
            this.userDataStorage = new UserDataStorage(new MySQL(settings, "UserDataStorage", UltraPermissions.tc));
            this.groupDataStorage = new GroupDataStorage(new MySQL(settings, "GroupDataStorage", UltraPermissions.tc));
        }
        else {
            this.userDataStorage = new UserDataStorage(new FlatFile("UserDataStorage.dat", UltraPermissions.tc));
            this.groupDataStorage = new GroupDataStorage(new FlatFile("GroupDataStorage.dat", UltraPermissions.tc));
        }

        this.permissionDataStorages = new HashMap<>();
        // Local permissions use a flat file whether or not MySQL settings are given.
        this.localPermissionStorage = new PermissionDataStorage(new FlatFile("PermissionDataStorage.dat", UltraPermissions.tc), SaveType.LOCAL);
        this.permissionDataStorages.put(SaveType.LOCAL, this.localPermissionStorage);

        if(settings != null) {
            this.globalPermissionStorage = new PermissionDataStorage(new MySQL(settings, "PermissionDataStorage", UltraPermissions.tc), SaveType.GLOBAL);
            this.bungeePermissionStorage = new PermissionDataStorage(new MySQL(settings, "BungeePermissionDataStorage", UltraPermissions.tc), SaveType.BUNGEE);
            this.permissionDataStorages.put(SaveType.GLOBAL, this.globalPermissionStorage);
            this.permissionDataStorages.put(SaveType.BUNGEE, this.bungeePermissionStorage);
        }


    }

    public UnmigratedUser[] getUsers() {
        ArrayList<UnmigratedUser> userList = this.userDataStorage.getData();
        return userList.toArray(new UnmigratedUser[userList.size()]);
    }

    public UnmigratedGroup[] getGroups() {
        ArrayList<UnmigratedGroup> groupList = this.groupDataStorage.getData();
        UnmigratedGroup[] result = groupList.toArray(new UnmigratedGroup[groupList.size()]);
        // Sorts ascending by sort id, so the seeded groups with sort ids 1, 2 and 3 come out as
        // User, Moderator, Admin.
        Arrays.sort(result, new Comparator<UnmigratedGroup>() {
            @Override
            public int compare(UnmigratedGroup o1, UnmigratedGroup o2) {
                return o1.getSortid() - o2.getSortid();
            }
        });

        return result;
    }

    public UnmigratedPermission[] getPermissions() {
        ArrayList<UnmigratedPermission> permissionList = new ArrayList<>();

        // HashMap iteration order is unspecified, so the merged result has no guaranteed order by
        // source.
        for(PermissionDataStorage storage : this.permissionDataStorages.values()) {
            permissionList.addAll(storage.getData());
        }

        UnmigratedPermission[] result = permissionList.toArray(new UnmigratedPermission[permissionList.size()]);

        // Removes null entries and any entry whose holder is the text "null" in any letter case,
        // such as "NULL".
        return Arrays.stream(result).filter(p -> p != null && !p.getHolder().equalsIgnoreCase("null")).toArray(UnmigratedPermission[]::new);
    }
}
