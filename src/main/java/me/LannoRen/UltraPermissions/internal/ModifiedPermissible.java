/*
 * Replaces Bukkit's permission checks for one player with lookups against the plugin's stored user
 * and group permissions. Checks run in a fixed order: operators pass at once, then the attachments
 * in this object's own list, then the stored permissions filtered to this server and the player's
 * world. Attachments live only in that list and are added and removed through the methods here.
 * Timed attachments are removed by a scheduled task. Each decision in hasPermission(String) is
 * logged with the source that settled it.
 */
package me.LannoRen.UltraPermissions.internal;

import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;

import org.bukkit.entity.Player;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitRunnable;

public class ModifiedPermissible extends PermissibleBase {

    private Player player;
    /**
     * Attachments in the order they were added. The first one that holds a node decides it, so an
     * earlier attachment wins over a later one for the same name.
     */
    private ArrayList<PermissionAttachment> attachments;

    public ModifiedPermissible(Player player) {
        super(player);
        this.player = player;
        this.attachments = new ArrayList<>();
    }

    public boolean isPermissionSet(String name) {
        // A node counts as set if it grants access or if anything gives it any value. For
        // operators this is therefore true for every name.
        return hasPermission(name) || isSetToAnyValue(name);
    }

    // A node set to false, by an attachment or a negative permission, is set as well.
    private boolean isSetToAnyValue(String name) {
        if (name == null) return false;
        for (PermissionAttachment a : attachments) {
            // Names compare case-insensitively, matching the lookup in hasPermission.
            if (a.getPermissions().keySet().stream().anyMatch(name::equalsIgnoreCase)) return true;
        }
        return storedPermissions(UltraPermissions.i.getUser(player)).matches(name);
    }

    // The user's own and group permissions that apply on this server and in the player's world
    private PermissionCollection storedPermissions(User user) {
        return user.getTotalPermissions(UltraPermissions.getInstance().getServerName(), player.getWorld().getName()).thisServer(true).worlds(true, player.getWorld().getName()).spigot();
    }

    public boolean isPermissionSet(Permission perm) {
        return isPermissionSet(perm.getName());
    }

    public boolean hasPermission(Permission perm) {
        // A node that nothing sets answers with the permission's declared default.
        return hasPermission(perm.getName()) || !isSetToAnyValue(perm.getName()) && perm.getDefault().getValue(player.isOp());
    }

    public boolean hasPermission(String name) {
        if (name == null) return false;
        if (player.isOp()) {
            UltraPermissions.i.logPermissionCheck(player, name, true, "Operator Rights");
            return true;
        }
        for (PermissionAttachment a : attachments) {
            for (Map.Entry<String, Boolean> e : a.getPermissions().entrySet()) {
                // Attachments are searched before stored permissions, so an attachment's value
                // overrides the user's and groups' entries.
                if (e.getKey().equalsIgnoreCase(name)) {
                    UltraPermissions.i.logPermissionCheck(player, name, e.getValue(), "Permission Attachment");
                    return e.getValue();
                }
            }
        }
        User user = UltraPermissions.i.getUser(player);
        boolean hasPerm = storedPermissions(user).has(name);
        // Only labels the log entry: it tells whether the user's own entries, rather than a
        // group's, contain the node.
        boolean playerPerm = user.getPermissions().thisServer(true).worlds(true, player.getWorld().getName()).spigot().has(name);
        UltraPermissions.i.logPermissionCheck(player, name, hasPerm, playerPerm ? "Player Permission" : "Group Permission");
        return hasPerm;
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment a = new PermissionAttachment(plugin, this);
        attachments.add(a);
        return a;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment a = addAttachment(plugin);
        a.setPermission(name, value);
        return a;
    }

    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        PermissionAttachment a = addAttachment(plugin);
        new BukkitRunnable() {
            public void run() {
                a.remove();
            }
        }.runTaskLater(UltraPermissions.i, ticks);
        return a;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        PermissionAttachment a = addAttachment(plugin, ticks);
        a.setPermission(name, value);
        return a;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        attachments.remove(attachment);
    }

    public void recalculatePermissions() {

    }

    public synchronized void clearPermissions() {
        attachments.clear();
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        User user = UltraPermissions.i.getUser(player);
        // Built from stored permissions alone, each reported with its polarity as the value and no
        // attachment.
        return storedPermissions(user).getStream().map(p -> new PermissionAttachmentInfo(this, p.getName(), null, p.isPositive())).collect(Collectors.toSet());
    }

}
