/*
 * Deletes every permission entry on a group that exactly matches the given node, then reports how
 * many matched. The group is resolved first, the matching entries are gathered into a
 * PermissionCollection, each one is removed, and the size of that same collection picks the reply.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;

import org.bukkit.command.CommandSender;

public class RemoveGroupPermission extends UpcSubCommand {

    public RemoveGroupPermission() {
        super("removeGroupPermission", "<Group> <Permission>");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (args.length < 2) return false;
        String groupName = args[0];
        String permission = args[1];
        Group group = UltraPermissions.i.getGroup(groupName);
        if (group == null) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Cannot find the group §e" + groupName);
            return true;
        }
        // exact() gathers only the entries matching the node exactly; each of them is removed, so
        // duplicates all go in one call.
        PermissionCollection collection = group.getPermissions().exact(permission);
        collection.getStream().forEach(Permission::remove);
        // The size is read after the removal loop: 0 gives the not-found message, 1 the single
        // removal, and for example 3 gives "Removed 3 copies".
        if (collection.get().length == 0) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Didn't found permission §e" + permission + " §7for §b" + group.getName());
        else if (collection.get().length == 1) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Removed permission §e" + permission + " §7from §b" + group.getName());
        else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Removed " + collection.get().length + " copies of §e" + permission + " §7from §b" + group.getName());
        return true;
    }

}
