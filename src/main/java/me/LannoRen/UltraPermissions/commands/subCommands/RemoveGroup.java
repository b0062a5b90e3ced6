/*
 * Removes a player from a group, both given by name. After both lookups, the sender is told about
 * a missing player, a missing group or a non-member, checked in that order; otherwise the group is
 * removed, the user is saved and the removal is confirmed.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;

import org.bukkit.command.CommandSender;

public class RemoveGroup extends UpcSubCommand {


    public RemoveGroup() {
        super("removeGroup", "<Player> <GroupName>");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        if (args.length < 2) return false;
        String playerName = args[0];
        String groupName = args[1];
        // Both lookups run before either null check, so a missing player is the one reported even
        // when the group is missing as well.
        User user = UltraPermissions.i.getUser(playerName);
        Group group = UltraPermissions.i.getGroup(groupName);
        if (user == null) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Cannot find the player §e" + playerName);
            return true;
        }
        if (group == null) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Cannot find the group §e" + groupName);
            return true;
        }

        if (!user.isInGroup(group)) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7The player §e" + playerName + " §7is not in the group §e" + groupName);
            return true;
        }

        // The removal itself happens only when the group is a key of the user's group map; if it
        // isn't, the sender gets the not-in-group message instead.
        if (user.getGroupMap().containsKey(group)) {
            user.removeGroup(group);
            user.save();
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Removed Group §e" + group.getName() + " §7from §b" + user.getName());
        } else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7The player §b" + user.getName() + " §7is not in the group §e" + group.getName());
        return true;
    }

}
