/*
 * Plain value holder for one user row from pre-migration storage. It holds the UUID, player name,
 * superadmin flag, prefix, suffix, primary group id, additional group ids, previous group id and
 * expiration. Every field is set once in the constructor and exposed only through getters.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration.storage;

import java.util.UUID;

public class UnmigratedUser
{

    private UUID uuid;
    private String playerName;
    private boolean superadmin;
    private String prefix;
    private String suffix;
    private int groupId;
    /**
     * Ids of additional groups, stored as a comma-joined string; the constructor stores the array
     * it is given, and the getter returns that same array.
     */
    private int[] subGroups;
    private int previousGroupId;
    /**
     * Stored in a BIGINT column and parsed back with Long.valueOf.
     */
    private long expiration;

    public UnmigratedUser(UUID uuid, String playerName, boolean superadmin, String prefix, String suffix, int groupId, int[] subGroups, int previousGroupId, long expiration) {
        this.uuid = uuid;
        this.playerName = playerName;
        this.superadmin = superadmin;
        this.prefix = prefix;
        this.suffix = suffix;
        this.groupId = groupId;
        this.subGroups = subGroups;
        this.previousGroupId = previousGroupId;
        this.expiration = expiration;
    }

    public UUID getUuid() {
        return this.uuid;
    }

    public String getPlayerName() {
        return this.playerName;
    }

    public boolean isSuperadmin() {
        return this.superadmin;
    }

    public String getPrefix() {
        return this.prefix;
    }

    public String getSuffix() {
        return this.suffix;
    }

    public int getGroupId() {
        return this.groupId;
    }

    public int[] getSubGroups() {
        return this.subGroups;
    }

    public int getPreviousGroupId() {
        return this.previousGroupId;
    }

    public long getExpiration() {
        return this.expiration;
    }
}
