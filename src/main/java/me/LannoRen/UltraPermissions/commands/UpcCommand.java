/*
 * Implements the /upc command: players must be superadmins, then players and console share one
 * dispatch that picks a subcommand by the first argument and passes it the rest. With no arguments
 * it prints a help list built from the same subcommand table.
 */
package me.LannoRen.UltraPermissions.commands;

import java.util.Arrays;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.commands.subCommands.AddGroup;
import me.LannoRen.UltraPermissions.commands.subCommands.AddGroupPermission;
import me.LannoRen.UltraPermissions.commands.subCommands.AddPlayerPermission;
import me.LannoRen.UltraPermissions.commands.subCommands.AddSuperadmin;
import me.LannoRen.UltraPermissions.commands.subCommands.RemoveGroup;
import me.LannoRen.UltraPermissions.commands.subCommands.RemoveGroupPermission;
import me.LannoRen.UltraPermissions.commands.subCommands.RemovePlayerPermission;
import me.LannoRen.UltraPermissions.commands.subCommands.RemoveSuperadmin;
import me.LannoRen.UltraPermissions.commands.subCommands.UpcSubCommand;
import me.LannoRen.tplv35.command.BaseCommand;
import me.LannoRen.tplv35.command.Outcome;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public class UpcCommand implements BaseCommand {

	/**
	 * Order here sets the help listing order and decides which entry matches first if two share a
	 * name.
	 */
	public static final UpcSubCommand[] subCommands = new UpcSubCommand[] {
			new AddGroup(),
			new AddGroupPermission(),
			new AddPlayerPermission(),
			new AddSuperadmin(),
			new RemoveGroup(),
			new RemoveGroupPermission(),
			new RemovePlayerPermission(),
			new RemoveSuperadmin()
	};

	@Override
	public Outcome executePlayer(Player player, String[] args) {
		if(!UltraPermissions.i.getUser(player).isSuperadmin()) {
			player.sendMessage(UltraPermissions.tc.getPrefix() + "§7You don't have §caccess §7to that command");
			return Outcome.COMPLETED;
		}
		
		// Player access is checked here; the console path itself runs no permission check.
		return executeConsole(player, args);
	}

	@Override
	public Outcome executeConsole(CommandSender sender, String[] args) {
		if(args.length == 0) { //show help
			showHelp(sender);
			return Outcome.COMPLETED;
		}

		// Drops the subcommand name, so args {"x", "a", "b"} become {"a", "b"}.
		String[] subArgs = Arrays.copyOfRange(args, 1, args.length);

		for(UpcSubCommand command : subCommands) {
			if(command.getSubCommand().equalsIgnoreCase(args[0])) {
				// A false result means the subcommand rejected its arguments; usage is printed
				// from that subcommand's own name and usage text.
				if(!command.execute(sender, subArgs)) {
					sender.sendMessage("");
					sender.sendMessage("§c§lInvalid Arguments");
					sender.sendMessage("§9/upc §e" + command.getSubCommand() + " §7" + command.getUsage());
				}
				
				// Every path returns COMPLETED, so failures are reported only through messages.
				return Outcome.COMPLETED;
			}
		}
		
		sender.sendMessage("");
		sender.sendMessage("§c§lCommand not found");
		sender.sendMessage("§7Type in §e/upc §7to get a list of commands");
		return Outcome.COMPLETED;
	}

	private void showHelp(CommandSender sender) {
		sender.sendMessage("");
		sender.sendMessage("§a§lUltra Permissions Commands");

		for(UpcSubCommand command : subCommands) {
			sender.sendMessage("§7- §9/upc §e" + command.getSubCommand() + " §7" + command.getUsage());
		}

		sender.sendMessage("");
		sender.sendMessage("§7Visit §bhttp://plugin-docs.example §7for more info");
	}

	@Override
	public me.LannoRen.tplv35.command.CommandOptions getOptions() {
		// Registers under the name upc; the class is fully qualified because it shares its simple
		// name with this package's CommandOptions.
		return new me.LannoRen.tplv35.command.CommandOptions("upc");
	}
}
