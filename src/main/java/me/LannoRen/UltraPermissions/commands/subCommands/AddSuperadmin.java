/*
 * Grants superadmin status to exactly one named player, saving the user only when the flag
 * actually changes. An unknown player or an existing superadmin just gets a message.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.storage.objects.User;

import org.bukkit.command.CommandSender;

public class AddSuperadmin extends UpcSubCommand {

    public AddSuperadmin() {
        super("addSuperadmin", "<Player>");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Exactly one argument is accepted; zero or several return false, and every other path
        // returns true.
        if (args.length != 1) return false;
        User user = UltraPermissions.i.getUser(args[0]);
        if (user != null) {
            if (user.isSuperadmin()) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§e" + user.getName() + " §7is already a superadmin");
            else {
                user.setSuperadmin(true);
                user.save();
                sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Successfully added §e" + user.getName() + " §7as a superadmin");
            }
        } else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7The player §c" + args[0] + " §7could not be found");
        return true;
    }

}
