/*
 * Stores pre-migration group records through a save method, turning each group into eight string
 * columns and back again. The columns, serialize and deserialize methods must keep the same column
 * order, because deserialize reads by array index. When no groups are stored, the constructor
 * seeds three default groups. Inherited group ids are kept as one comma-joined string.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.stream.Collectors;

import me.LannoRen.tplv35.gui.CustomMaterial;
import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.Storage;
import me.LannoRen.tplv35.legacy.storage.SaveMethod;

import org.bukkit.Material;

public class GroupDataStorage extends Storage<UnmigratedGroup>
{

    public GroupDataStorage(SaveMethod storageInterpreter) {
        super(storageInterpreter);

        // Seeding happens only when the loaded data is empty, so stored groups are not replaced or
        // duplicated; the seeds are User (id 1, default, no parents), Moderator (inherits 1) and
        // Admin (inherits 1 and 2), and each seed's sort id equals its id.
        if(this.getData().size() == 0) {
            this.add(new UnmigratedGroup(1, "User", "§aUser", "", true, new int[0], 1, new CustomMaterial(Material.STAINED_GLASS_PANE).data(4)));
            this.add(new UnmigratedGroup(2, "Moderator", "§5Moderator", "", false, new int[]{1}, 2, new CustomMaterial(Material.STAINED_GLASS_PANE).data(4)));
            this.add(new UnmigratedGroup(3, "Admin", "§cAdmin", "", false, new int[]{1, 2}, 3, new CustomMaterial(Material.STAINED_GLASS_PANE).data(4)));
        }
    }

    @Override
    protected DataColumn[] columns() {
        return new DataColumn[] {
                new DataColumn(DataType.INT, "id"),
                new DataColumn(DataType.VARCHAR, "groupName", 32),
                new DataColumn(DataType.VARCHAR, "prefix", 64),
                new DataColumn(DataType.VARCHAR, "suffix", 64),
                new DataColumn(DataType.TINYINT, "isDefault"),
                new DataColumn(DataType.VARCHAR, "inherits", 64),
                new DataColumn(DataType.INT, "sortid", 3),
                new DataColumn(DataType.VARCHAR, "icon", 32)
        };
    }

    @Override
    protected String[] serialize(UnmigratedGroup unmigratedGroup) {
        return new String[] {
                unmigratedGroup.getId() + "",
                unmigratedGroup.getGroupName(),
                unmigratedGroup.getPrefix(),
                unmigratedGroup.getSuffix(),
                unmigratedGroup.isDefault() ? "1" : "0",
                Arrays.stream(unmigratedGroup.getInherits()).mapToObj(String::valueOf).collect(Collectors.joining(",")),
                unmigratedGroup.getSortid() + "",
                unmigratedGroup.getIcon().serialize()
        };
    }

    @Override
    protected UnmigratedGroup deserialize(String[] strings) {
        return new UnmigratedGroup(
                Integer.valueOf(strings[0]), // id
                strings[1], // groupName
                strings[2], // prefix
                strings[3], // suffix
                strings[4].equals("1"),
                Arrays.stream(strings[5].split(",")).filter(s -> s.matches("[0-9]+")).mapToInt(Integer::parseInt).toArray(),
                strings[6].equals("0") ? 1 : Integer.valueOf(strings[6]),
                CustomMaterial.deserialize(strings[7])
        );
    }

    public ArrayList<UnmigratedGroup> getData() {
        return this.getEntries(true);
    }
}
