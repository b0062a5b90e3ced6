/*
 * Copies groups, users and permissions from an older permission database into the plugin's current
 * storage, all inside the constructor. Groups go first so that inheritance, user memberships and
 * group permissions can be resolved through the old-to-new maps. Users come next, and permissions
 * last because they need both maps. Existing groups and users with the same name or UUID are
 * reused rather than recreated. When done, the constructor writes a marker to system storage so
 * that isEligible reports false afterwards.
 */
package me.LannoRen.UltraPermissions.migration.uperms2migration;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.SaveType;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.StorageController;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.UnmigratedGroup;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.UnmigratedPermission;
import me.LannoRen.UltraPermissions.migration.uperms2migration.storage.UnmigratedUser;
import me.LannoRen.UltraPermissions.storage.PermissionHolder;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;

public class UltraPermissions2Migration {

    private HashMap<UnmigratedGroup, Group> groupPairs;
    private HashMap<UnmigratedUser, User> userPairs;

    public static void setNonEligible() {
        // Any value under this key blocks a rerun, since isEligible tests only whether the key
        // exists.
        UltraPermissions.tc.getSystemStorage().set("UpermsMigration", "Completed");
    }

    public static boolean isEligible() {
        return !UltraPermissions.tc.getSystemStorage().contains("UpermsMigration");
    }

    public UltraPermissions2Migration() {
        UltraPermissions.tc.log("Starting Migration...");
        long startTime = System.currentTimeMillis();
        StorageController storageController = new StorageController(UltraPermissions.tc.getMySQLSettings());
        groupPairs = new HashMap<>();
        // Priority follows the order in which the old storage returns groups, so the third group
        // gets 3. It still counts up for groups that already exist, though only newly created
        // groups take it.
        int priority = 1;
        //Migrate Groups
        for(UnmigratedGroup ug : storageController.getGroups()) {
            Group group = UltraPermissions.i.getGroup(ug.getGroupName());
            if(group == null) {
                group = UltraPermissions.i.createGroup(ug.getGroupName()).prefix(ug.getPrefix()).suffix(ug.getSuffix()).icon(ug.getIcon()).defaultGroup(ug.isDefault()).priority(priority).create();
            }
            groupPairs.put(ug, group);
            priority++;
        }
        for(Map.Entry<UnmigratedGroup, Group> entry : groupPairs.entrySet()) {
            boolean save = false;
            // Inherit entries are old numeric ids resolved through the map. The group is saved
            // whenever it lists any id, even one that resolves to no group.
            for(int inherit : entry.getKey().getInherits()) {
                UnmigratedGroup unmigratedGroup = getUnmigratedGroup(inherit);
                if(unmigratedGroup != null) {
                    Group newgroup = groupPairs.get(unmigratedGroup);
                    entry.getValue().addInheritedGroup(newgroup);
                }
                save = true;
            }
            if(save) entry.getValue().save();
        }
        userPairs = new HashMap<>();
        for(UnmigratedUser uu : storageController.getUsers()) {
            User user = UltraPermissions.i.getUser(uu.getUuid());
            // An existing user keeps its current data and is only paired, so the old permissions
            // below still merge into it.
            if(user == null) {
                user = UltraPermissions.i.createUser(uu.getUuid(), uu.getPlayerName(), false);
                if(!uu.getPrefix().isEmpty()) user.setPrefix(uu.getPrefix());
                if(!uu.getSuffix().isEmpty()) user.setSuffix(uu.getSuffix());
                for(int groupId : uu.getSubGroups()) {
                    UnmigratedGroup unmigratedGroup = getUnmigratedGroup(groupId);
                    Group newgroup = groupPairs.get(unmigratedGroup);
                    if(newgroup != null) user.addGroup(newgroup);
                }
                UnmigratedGroup unmigratedGroup = getUnmigratedGroup(uu.getGroupId());
                // The primary group is added last and is the only one that carries the old
                // expiration. Subgroups are added without one.
                user.addGroup(groupPairs.get(unmigratedGroup), uu.getExpiration());
                user.setSuperadmin(uu.isSuperadmin());
                user.save();
            }
            userPairs.put(uu, user);
        }
        for(UnmigratedPermission up : storageController.getPermissions()) {
            PermissionHolder permissionHolder;
            // A 36-character holder is taken as a UUID string and looked up among the users.
            // Anything else is parsed as a group id, and a non-numeric value throws
            // NumberFormatException.
            if(up.getHolder().length() == 36) {
                UnmigratedUser unmigratedUser = getUnmigratedUser(UUID.fromString(up.getHolder()));
                permissionHolder = userPairs.get(unmigratedUser);
            } else {
                UnmigratedGroup unmigratedGroup = getUnmigratedGroup(Integer.valueOf(up.getHolder()));
                permissionHolder = groupPairs.get(unmigratedGroup);
            }
            // Holders that match no migrated user or group are skipped.
            if(permissionHolder != null) {
                String permission = up.getPermission();
                boolean state = !up.isNegative();
                String world = up.isWorldSpecific() ? up.getWorld() : "*";
                String server = getServerStringFromSaveType(up.getSaveType());
                long exp = up.getExpiration();
                // Looks for a permission with the same node, polarity, world and server, so a
                // permission the holder already has is not added again.
                if(permissionHolder.getPermissions().exact(permission).polarity(state).worlds(false, world).servers(false, server).get().length == 0) {
                    permissionHolder.createPermission(permission).polarity(state).world(world).server(server).expiration(exp).create();
                }
            }
        }
        long timePassed = System.currentTimeMillis() - startTime;
        UltraPermissions.tc.log("Migration took " + timePassed + " ms");
        setNonEligible();
    }

    /**
     * BUNGEE maps to the BungeeCord server name and LOCAL to this server's name. GLOBAL and any
     * other value, null included, map to the wildcard.
     */
    public String getServerStringFromSaveType(SaveType saveType) {
        if(saveType == SaveType.BUNGEE) {
            return "BungeeCord";
        } else if(saveType == SaveType.GLOBAL) {
            return "*";
        } else if(saveType == SaveType.LOCAL) {
            return UltraPermissions.i.getServerName();
        } else {
            return "*";
        }
    }

    public UnmigratedUser getUnmigratedUser(UUID uuid) {
        // Linear scan over the paired users. It returns null when the UUID was not in the old
        // storage.
        for(UnmigratedUser u : userPairs.keySet()) {
            if(u.getUuid().equals(uuid)) return u;
        }
        return null;
    }

    public UnmigratedGroup getUnmigratedGroup(int id) {
        for(UnmigratedGroup g : groupPairs.keySet()) {
            if(g.getId() == id) return g;
        }
        return null;
    }

}
