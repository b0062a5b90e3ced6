/*
 * Persists pre-migration user records through a save method as nine string columns. The columns,
 * serialize and deserialize methods share one column order, and deserialize reads by index. No
 * default users are seeded, so an empty store yields an empty list.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import me.LannoRen.tplv35.storage.DataColumn;
import me.LannoRen.tplv35.storage.DataType;
import me.LannoRen.tplv35.storage.Storage;
import me.LannoRen.tplv35.legacy.storage.SaveMethod;

public class UserDataStorage extends Storage<UnmigratedUser>
{

    public UserDataStorage(SaveMethod storageInterpreter) {
        super(storageInterpreter);
    }

    @Override
    protected DataColumn[] columns() {
        return new DataColumn[] {
                new DataColumn(DataType.VARCHAR, "uuid", 36),
                new DataColumn(DataType.VARCHAR, "playerName", 32),
                new DataColumn(DataType.TINYINT, "isSuperadmin"),
                new DataColumn(DataType.VARCHAR, "prefix", 64),
                new DataColumn(DataType.VARCHAR, "suffix", 64),
                new DataColumn(DataType.INT, "groupId"),
                new DataColumn(DataType.VARCHAR, "subGroups", 64),
                new DataColumn(DataType.INT, "previousGroupId"),
                new DataColumn(DataType.BIGINT, "expiration")
        };
    }

    @Override
    protected String[] serialize(UnmigratedUser unmigratedUser) {
        return new String[] {
                unmigratedUser.getUuid().toString(),
                unmigratedUser.getPlayerName(),
                unmigratedUser.isSuperadmin() ? "1" : "0",
                unmigratedUser.getPrefix(),
                unmigratedUser.getSuffix(),
                unmigratedUser.getGroupId() + "",
                Arrays.stream(unmigratedUser.getSubGroups()).mapToObj(String::valueOf).collect(Collectors.joining(",")),
                unmigratedUser.getPreviousGroupId() + "",
                unmigratedUser.getExpiration() + ""
        };
    }

    @Override
    protected UnmigratedUser deserialize(String[] strings) {
        return new UnmigratedUser(
                UUID.fromString(strings[0]),
                strings[1],
                strings[2].equals("1"),
                strings[3],
                strings[4],
                Integer.valueOf(strings[5]),
                Arrays.stream(strings[6].split(",")).filter(s -> s.matches("[0-9]+")).mapToInt(Integer::parseInt).toArray(),
                Integer.valueOf(strings[7]),
                Long.valueOf(strings[8])
        );
    }

    public ArrayList<UnmigratedUser> getData() {
        return this.getEntries(true);
    }
}
