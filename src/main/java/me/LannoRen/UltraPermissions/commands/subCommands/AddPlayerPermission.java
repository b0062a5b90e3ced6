/*
 * Grants a permission node directly to a named player, optionally scoped by server, world and
 * expiration from the arguments after the node. After the user lookup, the options are parsed by
 * CommandOptions and passed through the user's permission builder, which create() completes. The
 * reply mentions a duration only when an expiration was given.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import java.util.Arrays;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.commands.CommandOptions;
import me.LannoRen.UltraPermissions.storage.objects.User;
import me.LannoRen.tplv35.Tools;

import org.bukkit.command.CommandSender;

public class AddPlayerPermission extends UpcSubCommand {


    public AddPlayerPermission() {
        super("addPlayerPermission", "<Player> <Permission> (Options)");
    }

    @Override
    public boolean execute(CommandSender sender, String[] args) {
        // Only fewer than two arguments returns false; an unknown player still returns true after
        // a message.
        if (args.length < 2) return false;
        String playerName = args[0];
        String permission = args[1];
        User user = UltraPermissions.i.getUser(playerName);
        if (user == null) {
            sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Cannot find the player §e" + playerName);
            return true;
        }
        // Defaults to an empty array so CommandOptions is built the same way whether or not
        // options were typed.
        String[] optionArgs = new String[0];
        if (args.length > 2) {
            optionArgs = Arrays.copyOfRange(args, 2, args.length);
        }

        CommandOptions options = new CommandOptions(optionArgs);
        user.createPermission(permission)
                .server(options.getServer())
                .world(options.getWorld())
                .expiration(options.getExpiration())
                .create();

        // A zero expiration selects the plain confirmation; any other value adds the time text
        // built from getSecs().
        if (options.getExpiration() == 0) sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Added permission §a" + permission + " §7to §b" + user.getName());
        else sender.sendMessage(UltraPermissions.tc.getPrefix() + "§7Added permission §a" + permission + " §7to §b" + user.getName() +
                " §7for §c" + Tools.getTimeString(options.getSecs()));
        return true;
    }

}
