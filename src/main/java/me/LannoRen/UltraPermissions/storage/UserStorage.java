/*
 * Persists users through the KeyedStorage base as six columns: UUID, player name, superadmin flag,
 * group memberships, prefix and suffix. Group memberships, a map from group id to a long value,
 * are stored as JSON text and rebuilt into an integer-keyed map on load. As in the other storages,
 * reloadCache runs only after the fields are set, and onOperationComplete runs the caller's
 * callback when one is present.
 */
package me.LannoRen.UltraPermissions.storage;

import java.util.HashMap;
import java.util.UUID;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.KeyedStorage;
import me.LannoRen.tplv35.storage.KeyedStorageInterpreter;
import me.LannoRen.tplv35.storage.Structure;

import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class UserStorage extends KeyedStorage<User> {

    private UpermsPlugin upermsPlugin;
    private Runnable refreshCacheCallback;

    public UserStorage(UpermsPlugin upermsPlugin, KeyedStorageInterpreter interpreter, Runnable refreshCacheCallback) {
        super(interpreter);
        this.upermsPlugin = upermsPlugin;
        this.refreshCacheCallback = refreshCacheCallback;
        reloadCache();
    }

    @Override
    protected Structure getStructure() {
        return new Structure(
                new DataColumn(DataType.VARCHAR, "uuid", 36),
                new DataColumn(DataType.VARCHAR, "playerName", 32),
                new DataColumn(DataType.TINYINT, "superadmin"),
                new DataColumn(DataType.VARCHAR, "groups", 240),
                new DataColumn(DataType.VARCHAR, "prefix", 60),
                new DataColumn(DataType.VARCHAR, "suffix", 60)
        );
    }

    @Override
    protected String[] serialize(User user) {
        JSONObject json = new JSONObject();
        // The map is wrapped under a "map" key, so the map {3=0} is stored as {"map":{"3":0}},
        // which has to fit the 240-character groups column.
        json.put("map", user.getGroupData());
        // The UUID is written in its standard text form, which deserialize reads back with
        // UUID.fromString.
        return new String[]{
                user.getUuid() + "",
                user.getName(),
                (user.isSuperadmin() ? "1" : "0"),
                json.toString(),
                user.getPrefix(),
                user.getSuffix()
        };
    }

    @Override
    protected User deserialize(String[] array) {
        UUID uuid = UUID.fromString(array[0]);
        String playerName = array[1];
        boolean superadmin = array[2].equals("1");
        // json-simple parses whole numbers as Long, which is why the values can be used as Long;
        // the keys are still strings at this point.
        HashMap<String, Long> groupData = (HashMap<String, Long>) ((JSONObject) JSONValue.parse(array[3])).get("map");
        String prefix = array[4];
        String suffix = array[5];

        // JSON keys are strings; convert them back to group ids
        HashMap<Integer, Long> groupMap = new HashMap<>();
        // For example, the key "3" with value 0 becomes the entry 3=0, with the value kept
        // unchanged.
        groupData.forEach((groupId, expires) -> groupMap.put(Integer.valueOf(groupId), expires));
        return new User(this.upermsPlugin, uuid, playerName, superadmin, groupMap, prefix, suffix);
    }

    public User[] getAll() {
        return get().toArray(new User[get().size()]);
    }

    @Override
    protected void onOperationComplete() {
        if(this.refreshCacheCallback != null) this.refreshCacheCallback.run();
    }

}
