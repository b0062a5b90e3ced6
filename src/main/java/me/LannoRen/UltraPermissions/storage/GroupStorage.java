/*
 * Persists permission groups as ten-column rows through the KeyedStorage base, turning each Group
 * into a string array and back in one fixed column order. The constructor stores the plugin and
 * refresh callback before it calls reloadCache. onOperationComplete runs the callback that was
 * passed in, if there is one.
 */
package me.LannoRen.UltraPermissions.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.KeyedStorage;
import me.LannoRen.tplv35.storage.KeyedStorageInterpreter;
import me.LannoRen.tplv35.storage.Structure;

import org.apache.commons.lang.StringUtils;

public class GroupStorage extends KeyedStorage<Group> {

    private UpermsPlugin upermsPlugin;
    private Runnable refreshCacheCallback;

    public GroupStorage(UpermsPlugin upermsPlugin, KeyedStorageInterpreter interpreter, Runnable refreshCacheCallback) {
        super(interpreter);
        this.upermsPlugin = upermsPlugin;
        this.refreshCacheCallback = refreshCacheCallback;
        // Runs last so that upermsPlugin, which deserialize passes into every Group it builds, is
        // already set when rows are read.
        super.reloadCache();
    }

    @Override
    protected Structure getStructure() {
        // This column order must match the array indexes used by serialize and deserialize;
        // reordering one without the others shifts every field.
        return new Structure(
                new DataColumn(DataType.INT, "id"),
                new DataColumn(DataType.VARCHAR, "name", 64),
                new DataColumn(DataType.VARCHAR, "server", 64),
                new DataColumn(DataType.VARCHAR, "world", 32),
                new DataColumn(DataType.INT, "priority"),
                new DataColumn(DataType.VARCHAR, "inherits", 60),
                new DataColumn(DataType.TINYINT, "isDefault"),
                new DataColumn(DataType.VARCHAR, "prefix", 60),
                new DataColumn(DataType.VARCHAR, "suffix", 60),
                new DataColumn(DataType.VARCHAR, "icon", 132)
        );
    }

    @Override
    protected String[] serialize(Group group) {
        // Inherited group ids are joined with ';', so [2, 5] is stored as "2;5"; the default flag
        // is written as "1" or "0".
        return new String[]{
                group.getId() + "",
                group.getName(),
                group.getServer(),
                group.getWorld(),
                group.getPriority() + "",
                StringUtils.join(group.getInherits(), ";"),
                (group.isDefault() ? "1" : "0"),
                group.getPrefix(),
                group.getSuffix(),
                group.getIcon().serialize()
        };
    }

    @Override
    protected Group deserialize(String[] array) {
        int id = Integer.valueOf(array[0]);
        String name = array[1];
        String server = array[2];
        String world = array[3];
        int priority = Integer.valueOf(array[4]);
        // Reverses the ';' join: "2;5" gives [2, 5], and an empty string splits into no tokens,
        // which gives an empty list.
        List<Integer> inherits = Arrays.stream(StringUtils.split(array[5], ";")).map(inherit -> Integer.valueOf(inherit)).collect(Collectors.toList());
        // Only the exact text "1" reads as default; any other value is false.
        boolean isDefault = array[6].equals("1");
        String prefix = array[7];
        String suffix = array[8];
        CustomMaterial icon = CustomMaterial.deserialize(array[9]);

        // Copies inherits into a new ArrayList, so the Group receives a list that can be modified.
        return new Group(this.upermsPlugin, id, name, server, world, priority, new ArrayList<>(inherits), isDefault, prefix, suffix, icon);
    }

    public Group[] getAll() {
        return super.get().toArray(new Group[get().size()]);
    }

    @Override
    protected void onOperationComplete() {
        if(this.refreshCacheCallback != null) this.refreshCacheCallback.run();
    }

}
