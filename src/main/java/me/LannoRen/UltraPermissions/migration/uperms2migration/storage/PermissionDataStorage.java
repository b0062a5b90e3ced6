/*
 * Reads and writes pre-migration permission rows (holder, raw permission string, expiration)
 * through a save method. Every permission this instance loads is tagged with the SaveType given to
 * its constructor. StorageController builds one instance per save type, so this single row layout
 * serves local, global and bungee permissions.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import java.util.ArrayList;

import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.Storage;
import me.LannoRen.tplv35.legacy.storage.SaveMethod;

public class PermissionDataStorage extends Storage<UnmigratedPermission>
{

    /**
     * Not written to the rows; it is attached to each deserialized permission so callers can tell
     * which source the permission came from.
     */
    private SaveType saveType;

    public PermissionDataStorage(SaveMethod storageInterpreter, SaveType saveType) {
        super(storageInterpreter);
        this.saveType = saveType;
    }

    @Override
    protected DataColumn[] columns() {
        return new DataColumn[] {
                new DataColumn(DataType.VARCHAR, "holder", 36),
                new DataColumn(DataType.VARCHAR, "permission", 64),
                new DataColumn(DataType.BIGINT, "expiration")
        };
    }

    @Override
    protected String[] serialize(UnmigratedPermission unmigratedPermission) {
        return new String[] {
                unmigratedPermission.getHolder(),
                unmigratedPermission.getRawPermission(),
                unmigratedPermission.getExpiration() + ""
        };
    }

    @Override
    protected UnmigratedPermission deserialize(String[] strings) {
        return new UnmigratedPermission(
                strings[0],
                strings[1],
                Long.valueOf(strings[2]),
                saveType
        );
    }

    public ArrayList<UnmigratedPermission> getData() {
        return this.getEntries(true);
    }

    public void reloadCache() {
        // Passes false to getEntries, where getData passes true, and discards the returned list.
        this.getEntries(false);
    }
}
