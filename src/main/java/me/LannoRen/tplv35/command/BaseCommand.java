/*
 * Contract a command fulfils; CommandBase sends players to executePlayer and all other senders to
 * executeConsole.
 */
package me.LannoRen.tplv35.command;

import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

public interface BaseCommand {

    Outcome executePlayer(Player player, String[] args);

    Outcome executeConsole(CommandSender sender, String[] args);

    CommandOptions getOptions();

}
