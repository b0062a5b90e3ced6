/*
 * Holds one player's permission data in memory: name, superadmin flag, prefix, suffix, and group
 * memberships keyed by group id, each with an expiry value. Permissions and groups are resolved
 * through the plugin instance, which also saves and deletes the user. getTotalPermissions merges
 * the user's own permissions with those of the groups that match a server and world, and
 * getGroupMap orders memberships by group priority. Equality rests on the UUID alone.
 */
package me.LannoRen.UltraPermissions.storage.objects;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.LannoRen.UltraPermissions.UpermsPlugin;
import me.LannoRen.UltraPermissions.gui.UserView;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
import me.LannoRen.UltraPermissions.utility.GroupCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;
import me.LannoRen.tplv35.Callback;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class User implements PermissionHolder {

    private UpermsPlugin upermsPlugin;

    private UUID uuid;

    private String playerName;
    private boolean superadmin;
    /**
     * Maps group id to expiry value; getGroupData returns this same map, so changes made through
     * it change the user.
     */
    private HashMap<Integer, Long> groupData;

    private String prefix;
    private String suffix;

    public User(UpermsPlugin upermsPlugin, UUID uuid, String playerName, boolean superadmin, HashMap<Integer, Long> groupData, String prefix, String suffix) {
        this.upermsPlugin = upermsPlugin;

        this.uuid = uuid;
        this.playerName = playerName;
        this.superadmin = superadmin;
        this.groupData = groupData;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public UUID getUuid() {
        return uuid;
    }

    @Override
    public String getName() {
        return playerName;
    }

    public boolean isSuperadmin() {
        return superadmin;
    }

    @Override
    public PermissionCreator createPermission(String permission) {
        return upermsPlugin.createPermission(this, permission);
    }

    @Override
    public PermissionCollection getPermissions() {
        return upermsPlugin.getPermissions().users(this);
    }

    public PermissionCollection getTotalPermissions(String server, String world) {
        ArrayList<Permission> permissions = new ArrayList<>();
        // The user's own permissions come first, then each matching group's in iteration order.
        // Nothing is removed, so a node reached twice appears twice.
        permissions.addAll(getPermissions().getList());
        getGroups().getStream().forEach(group -> {
            // "*" acts as a wildcard in both fields: a group on server "*" and world "nether" is
            // included for any server, but only when the world equals "nether".
            if((group.getServer().equals("*") || group.getServer().equals(server)) && (group.getWorld().equals("*") || group.getWorld().equals(world))) {
                // The group's getTotalPermissions also adds the permissions of the groups it
                // directly inherits.
                permissions.addAll(group.getTotalPermissions().getList());
            }
        });
        return new PermissionCollection(upermsPlugin, permissions);
    }

    public HashMap<Integer, Long> getGroupData() {
        return groupData;
    }

    public LinkedHashMap<Group, Long> getGroupMap() {
        HashMap<Group, Long> map = new HashMap<>();
        // Each stored id is resolved to its Group, and the expiry values carry over unchanged.
        groupData.forEach((id, expires) -> map.put(upermsPlugin.getGroup(id), expires));

        List<Map.Entry<Group, Long>> list = new ArrayList<>(map.entrySet());
        Collections.sort(list, new Comparator<Map.Entry<Group, Long>>() {
            @Override
            public int compare(Map.Entry<Group, Long> g1, Map.Entry<Group, Long> g2) {
                // Higher priority comes first: for priorities 10 and 4 this gives 4 - 10 = -6,
                // which puts the 10 entry ahead.
                return g2.getKey().getPriority() - g1.getKey().getPriority();
            }
        });

        // A LinkedHashMap keeps the sorted insertion order when iterated, which a HashMap would
        // not.
        LinkedHashMap<Group, Long> sortedHashMap = new LinkedHashMap<>();
        for(Map.Entry<Group, Long> entry : list) {
            sortedHashMap.put(entry.getKey(), entry.getValue());
        }

        return sortedHashMap;
    }

    public GroupCollection getGroups() {
        // Passes the membership ids in the map's key order.
        return upermsPlugin.getGroups().ids(getGroupData().keySet().toArray(new Integer[getGroupData().size()]));
    }

    public void addGroup(Group group, long expires) {
        groupData.put(group.getId(), expires);
    }

    public void addGroup(Group group) {
        // Stores 0 as the expiry value.
        groupData.put(group.getId(), 0L);
    }

    public void removeGroup(Group group) {
        groupData.remove(group.getId());
    }

    public void removeGroup(int group) {
        // The int is boxed to an Integer key, so this removes by group id.
        groupData.remove(group);
    }

    public boolean hasPrefix() {
        return !getPrefix().isEmpty();
    }

    public boolean hasSuffix() {
        return !getSuffix().isEmpty();
    }

    public String getPrefix() {
        return prefix;
    }

    public String getSuffix() {
        return suffix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }

    public void setPlayerName(String name) {
        this.playerName = name;
    }

    public void setSuperadmin(boolean value) {
        this.superadmin = value;
    }

    public void save() {
        upermsPlugin.save(this);
    }

    public void remove() {
        upermsPlugin.remove(this);
    }

    public boolean isInGroup(Group group) {
        // Checks by id only, so any Group instance with the same id matches.
        return getGroupData().containsKey(group.getId());
    }

    @Override
    public boolean equals(Object object) {
        if(!(object instanceof User)) return false;
        return getUuid().equals(((User) object).getUuid());
    }

    @Override
    public Callback<UUID> openGUI() {
        return new Callback<UUID>() {
            @Override
            public void run(UUID uuid) {
                Player player = Bukkit.getPlayer(uuid);
                new UserView(player, User.this);
            }
        };
    }

}
