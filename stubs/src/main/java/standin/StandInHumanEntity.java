// Stand-in for the server's human entity (CraftHumanEntity): holds the permissible in the field
// `perm`, where a plugin may put its own, and the open inventory.
package standin;

import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.permissions.PermissibleBase;
import org.bukkit.permissions.Permission;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.permissions.PermissionAttachmentInfo;
import org.bukkit.plugin.Plugin;

public abstract class StandInHumanEntity implements HumanEntity {

    protected final StandInServer server;
    protected final String name;
    protected PermissibleBase perm = new PermissibleBase(this);
    private InventoryView view;

    StandInHumanEntity(StandInServer server, String name) {
        this.server = server;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return StandInServer.offlineUUID(name);
    }

    public boolean isOp() {
        return server.isOp(name);
    }

    public void setOp(boolean value) {
        server.setOp(name, value);
        perm.recalculatePermissions();
    }

    public boolean isPermissionSet(String name) {
        return perm.isPermissionSet(name);
    }

    public boolean isPermissionSet(Permission perm) {
        return this.perm.isPermissionSet(perm);
    }

    public boolean hasPermission(String name) {
        return perm.hasPermission(name);
    }

    public boolean hasPermission(Permission perm) {
        return this.perm.hasPermission(perm);
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value) {
        return perm.addAttachment(plugin, name, value);
    }

    public PermissionAttachment addAttachment(Plugin plugin) {
        return perm.addAttachment(plugin);
    }

    public PermissionAttachment addAttachment(Plugin plugin, String name, boolean value, int ticks) {
        return perm.addAttachment(plugin, name, value, ticks);
    }

    public PermissionAttachment addAttachment(Plugin plugin, int ticks) {
        return perm.addAttachment(plugin, ticks);
    }

    public void removeAttachment(PermissionAttachment attachment) {
        perm.removeAttachment(attachment);
    }

    public void recalculatePermissions() {
        perm.recalculatePermissions();
    }

    public Set<PermissionAttachmentInfo> getEffectivePermissions() {
        return perm.getEffectivePermissions();
    }

    /** Null while no inventory is open. */
    public InventoryView getOpenInventory() {
        // CraftBukkit never returns null here: with nothing else open, it gives the view of the
        // player's own inventory.
        return view;
    }

    /** The inventory open before is closed first, with its InventoryCloseEvent. */
    public InventoryView openInventory(final Inventory inventory) {
        closeInventory();
        view = new InventoryView() {
            public Inventory getTopInventory() {
                return inventory;
            }

            public HumanEntity getPlayer() {
                return StandInHumanEntity.this;
            }
        };
        return view;
    }

    public void closeInventory() {
        if (view != null) {
            server.getPluginManager().callEvent(new InventoryCloseEvent(view));
            view = null;
        }
    }
}
