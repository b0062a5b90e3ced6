/*
 * Revokes superadmin status from exactly one named player, saving the user only when the flag was
 * set. An unknown player or a non-superadmin just receives a message.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.User;

import org.bukkit.command.CommandSender;

public class RemoveSuperadmin extends UpcSubCommand {

    public RemoveSuperadmin() {
        super("removeSuperadmin", "<Player>");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Any argument count other than one returns false; every other path answers and returns
        // true.
        if (args.length != 1) return false;
        User user = UltraPermissions.i.getUser(args[0]);
        if (user != null) {
            if (!user.isSuperadmin()) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§e" + user.getName() + " §7is not a superadmin");
            else {
                user.setSuperadmin(false);
                user.save();
                sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Successfully removed §e" + user.getName() + " §7from the superadmins");
            }
        } else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7The player §c" + args[0] + " §7could not be found");
        return true;
    }

}
