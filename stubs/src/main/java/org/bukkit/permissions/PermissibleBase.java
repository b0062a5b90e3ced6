// Stand-in for org.bukkit.permissions.PermissibleBase (Bukkit API): attachments first (the latest
// one setting a node wins), then the op flag.
package org.bukkit.permissions;

import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.Bukkit;
import org.bukkit.plugin.Plugin;

public class PermissibleBase implements Permissible {

    private final ServerOperator opable;
    private final Permissible parent;
    private final List<PermissionAttachment> attachments = new CopyOnWriteArrayList<>();

    public PermissibleBase(ServerOperator opable) {
        this.opable = opable;
        this.parent = opable instanceof Permissible ? (Permissible) opable : this;
    }

    public boolean isOp() {
        return opable != null && opable.isOp();
    }

    public void setOp(boolean value) {
        if (opable == null) {
            throw new UnsupportedOperationException("Cannot change op value as no ServerOperator is set");
        }
        opable.setOp(value);
    }

    private Map<String, PermissionAttachmentInfo> calculate() {
        Map<String, PermissionAttachmentInfo> result = new LinkedHashMap<>();
        for (PermissionAttachment a : attachments) {
            for (Map.Entry<String, Boolean> e : a.getPermissions().entrySet()) {
                result.put(e.getKey(), new PermissionAttachmentInfo(parent, e.getKey(), a, e.getValue()));
            }
        }
        return result;
    }

    public boolean isPermissionSet(String name) {
        return calculate().containsKey(name.toLowerCase());
    }

    public boolean isPermissionSet(Permission perm) {
        return isPermissionSet(perm.getName());
    }

    /**
     * Unset nodes fall back to the op flag alone, whereas Bukkit first uses the default of a
     * registered Permission and also expands child nodes.
     */
    public boolean hasPermission(String name) {
        PermissionAttachmentInfo info = calculate().get(name.toLowerCase());
        return info != null ? info.getValue() : isOp();
    }

    /**
     * The Permission's own default is ignored here, unlike Bukkit, which uses
     * getDefault().getValue(isOp()) when the node is unset.
     */
    public boolean hasPermission(Permission perm) {
        return hasPermission(perm.getName());
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        PermissionAttachment result = addAttachment(plugin);
        result.setPermission(name, value);
        return result;
    }

    /**
     * Bukkit throws IllegalArgumentException for a disabled plugin; there is no such check here.
     */
    public PermissionAttachment addAttachment(Plugin plugin) {
        PermissionAttachment result = new PermissionAttachment(plugin, parent);
        attachments.add(result);
        return result;
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        PermissionAttachment result = addAttachment(plugin, ticks);
        result.setPermission(name, value);
        return result;
    }

    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        PermissionAttachment result = addAttachment(plugin);
        Bukkit.getScheduler().runTaskLater(plugin, result::remove, ticks);
        return result;
    }

    public void removeAttachment(PermissionAttachment attachment) {
        if (!attachments.remove(attachment)) {
            throw new IllegalArgumentException("Given attachment is not part of Permissible object " + parent);
        }
    }

    /** Nothing is cached: checks read the attachments as they are. */
    public void recalculatePermissions() {
    }

    public void clearPermissions() {
        attachments.clear();
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return new LinkedHashSet<>(calculate().values());
    }
}
