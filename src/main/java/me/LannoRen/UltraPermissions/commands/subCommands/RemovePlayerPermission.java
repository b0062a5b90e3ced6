/*
 * Deletes every permission entry held directly by a player that exactly matches the given node,
 * and reports the count. The user is resolved by name, the exact matches are collected into a
 * PermissionCollection, and each entry is removed. The length of that collection then chooses
 * among the not-found, single and multiple replies.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Permission;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.UltraPermissions.utility.PermissionCollection;

import org.bukkit.command.CommandSender;

public class RemovePlayerPermission extends UpcSubCommand {

    public RemovePlayerPermission() {
        super("removePlayerPermission", "<Player> <Permission>");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Returns false only for fewer than two arguments; an unknown player is answered with a
        // message and true.
        if (args.length < 2) return false;
        String playerName = args[0];
        String permission = args[1];
        User user = UltraPermissions.i.getUser(playerName);
        if (user == null) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Cannot find the player §e" + playerName);
            return true;
        }
        PermissionCollection collection = user.getPermissions().exact(permission);
        // Every exact match is removed, not just the first, so duplicate copies of the node
        // disappear together.
        collection.getStream().forEach(Permission::remove);

        // The count comes from the collection after removal: 0 means nothing matched, 1 a single
        // entry, and 2 or more are reported as copies.
        if (collection.get().length == 0) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Didn't found permission §e" + permission + " §7for §b" + user.getName());
        else if (collection.get().length == 1) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Removed permission §e" + permission + " §7from §b" + user.getName());
        else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Removed " + collection.get().length + " copies of §e" + permission + " §7from §b" + user.getName());
        return true;
    }

}
