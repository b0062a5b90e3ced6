/*
 * One permission entry: a node granted or negated for a holder on a server and world, with an
 * expiration value. The holder is a single string holding either a player UUID or a group id, and
 * the holder accessors tell the two apart by length. Saving, removal and lookups go through the
 * plugin instance.
 */
package me.LannoRen.UltraPermissions.storage.objects;

import java.util.UUID;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.permissionDatabase.DetailedPermission;

public class Permission {

    private UpermsPlugin upermsPlugin;

    private int id;

    /**
     * Either the 36-character text form of a UUID or a group id in decimal, as written by the two
     * setHolder overloads.
     */
    private String holder;
    private String server;
    private String world;
    private String permission;
    private boolean positive;
    private long expiration;

    public Permission(UpermsPlugin upermsPlugin, int id, String holder, String server, String world, String permission, boolean positive, long expiration) {
        this.upermsPlugin = upermsPlugin;

        this.id = id;
        this.holder = holder;
        this.server = server;
        this.world = world;
        this.permission = permission;
        this.positive = positive;
        this.expiration = expiration;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getId() {
        return id;
    }

    public boolean isPlayerPermission() {
        // The standard text form of a UUID is always 36 characters, while a group id such as "12"
        // has 2, so length alone separates the two kinds of holder.
        return getHolder().length() == 36;
    }

    public User getPlayerHolder() {
        return isPlayerPermission() ? upermsPlugin.getUser(UUID.fromString(getHolder())) : null;
    }

    public Group getGroupHolder() {
        // Integer.valueOf throws NumberFormatException if the holder is not a decimal number.
        return isPlayerPermission() ? null : upermsPlugin.getGroup(Integer.valueOf(holder));
    }

    public String getHolder() {
        return holder;
    }

    public String getServer() {
        return server;
    }

    public String getWorld() {
        return world;
    }

    public String getName() {
        return permission;
    }

    public boolean isPositive() {
        return positive;
    }

    public void setServer(String server) {
        this.server = server;
    }

    public void setHolder(UUID uuid) {
        this.holder = uuid.toString();
    }

    public void setHolder(Group group) {
        this.holder = group.getId() + "";
    }

    public void setWorld(String world) {
        this.world = world;
    }

    public void setPermission(String name) {
        this.permission = name;
    }

    public void setPositive(boolean positive) {
        this.positive = positive;
    }

    public void save() {
        upermsPlugin.save(this);
    }

    public void remove() {
        upermsPlugin.remove(this);
    }

    public String getColoredString() {
        // Minecraft color codes: a negated node gets a red "-", then the node is aqua on the "*"
        // server, red on BungeeCord and green otherwise. For example, a negated "fly" on "*"
        // becomes "§c-§bfly".
        return (isPositive() ? "" : "§c-") + (server.equals("*") ? "§b" : (isBungeePermission() ? "§c" : "§a")) + permission;
    }

    public DetailedPermission getInfo() {
        // Returns null when no permission database is loaded.
        return upermsPlugin.getPermissionDatabase() != null ? upermsPlugin.getPermissionDatabase().getExact(permission) : null;
    }

    public boolean appliesToCurrentServer() {
        // This is an exact match, so a permission on the "*" server does not count here.
        return server.equals(upermsPlugin.getServerName());
    }

    public boolean isBungeePermission() {
        return server.equals("BungeeCord");
    }

    public long getExpiration() {
        return expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof Permission)) return false;
        return getId() == ((Permission) object).getId();
    }
}
