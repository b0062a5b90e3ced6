/*
 * Adds a player to a group, either permanently or until an expiry time built from the trailing
 * arguments. The user and group are looked up by name. A missing player, a missing group or an
 * existing membership is reported to the sender, and only after those checks is the membership
 * stored, saved and confirmed.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import java.util.Arrays;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.Group;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.Tools;

import org.bukkit.command.CommandSender;

public class AddGroup extends UpcSubCommand {


    public AddGroup() {
        super("addGroup", "<Player> <GroupName> (Time 3h, 10d)");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Fewer than two arguments is the only case that returns false; every other path answers
        // the sender and returns true.
        if (args.length < 2) return false;
        String playerName = args[0];
        String groupName = args[1];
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

        if (user.isInGroup(group)) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7The player §b" + playerName + " §7is already in this group");
            return true;
        }
        // An expireTime of 0 marks a membership without expiry, and the final message branches on
        // that value.
        long expireTime = 0;
        long secs = 0;
        if (args.length > 2) {
            // Every argument after the group name is joined with spaces, so a time given as
            // several words is parsed as one string; if the parse yields 10800 seconds, expireTime
            // becomes the current time plus 10,800,000 ms.
            secs = Tools.getTimeSecondsFromString(String.join(" ", Arrays.copyOfRange(args, 2, args.length)));
            System.out.println(secs + " Secs");
            expireTime = System.currentTimeMillis() + secs * 1000;
        }
        user.addGroup(group, expireTime);
        user.save();
        if (expireTime == 0) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Added Group §e" + group.getName() + " §7to §b" + user.getName());
        else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Added Group §e" + group.getName() + " §7to §b" + user.getName() + " §7for §c" + Tools.getTimeString(secs));
        return true;
    }

}
