/*
 * Persists single permission entries through the KeyedStorage base. Each entry has an id, a holder
 * string, server and world text, a permission name, a positive or negative flag and an expiration
 * number. serialize and deserialize map a Permission to and from seven strings in column order,
 * and onOperationComplete runs the caller's refresh callback when one was given.
 */
package me.LannoRen.UltraPermissions.storage;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.KeyedStorage;
import me.LannoRen.tplv35.storage.KeyedStorageInterpreter;
import me.LannoRen.tplv35.storage.Structure;

public class PermissionStorage extends KeyedStorage<Permission> {

    private UpermsPlugin upermsPlugin;
    private Runnable refreshCacheCallback;

    public PermissionStorage(UpermsPlugin upermsPlugin, KeyedStorageInterpreter interpreter, Runnable refreshCacheCallback) {
        super(interpreter);
        this.upermsPlugin = upermsPlugin;
        this.refreshCacheCallback = refreshCacheCallback;
        // Called after the fields are set, because deserialize hands upermsPlugin to each
        // Permission it builds.
        reloadCache();
    }

    @Override
    protected Structure getStructure() {
        // The holder column is 36 characters wide, enough for a UUID in text form; expiration is a
        // BIGINT so it can hold the long value.
        return new Structure(
                new DataColumn(DataType.INT, "id"),
                new DataColumn(DataType.VARCHAR, "holder", 36),
                new DataColumn(DataType.VARCHAR, "server", 64),
                new DataColumn(DataType.VARCHAR, "world", 64),
                new DataColumn(DataType.VARCHAR, "permission", 80),
                new DataColumn(DataType.TINYINT, "positive"),
                new DataColumn(DataType.BIGINT, "expiration")
        );
    }

    @Override
    protected String[] serialize(Permission permission) {
        return new String[]{
                permission.getId() + "",
                permission.getHolder(),
                permission.getServer(),
                permission.getWorld(),
                permission.getName(),
                (permission.isPositive() ? "1" : "0"),
                permission.getExpiration() + ""
        };
    }

    @Override
    protected Permission deserialize(String[] array) {
        int id = Integer.valueOf(array[0]);
        String holder = array[1];
        String server = array[2];
        String world = array[3];
        String permission = array[4];
        // Only "1" reads as positive, matching the "1" or "0" that serialize writes.
        boolean positive = array[5].equals("1");
        // Read as a long to match the BIGINT column; serialize writes it with + "", so the stored
        // text is a plain decimal number.
        long expiration = Long.valueOf(array[6]);

        return new Permission(this.upermsPlugin, id, holder, server, world, permission, positive, expiration);
    }

    public Permission[] getAll() {
        return get().toArray(new Permission[get().size()]);
    }

    @Override
    protected void onOperationComplete() {
        // With a null callback this hook does nothing.
        if(this.refreshCacheCallback != null) this.refreshCacheCallback.run();
    }

}
