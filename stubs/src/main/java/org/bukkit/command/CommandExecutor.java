// Stand-in for org.bukkit.command.CommandExecutor (Bukkit API).
package org.bukkit.command;

public interface CommandExecutor {

    boolean onCommand(CommandSender sender, Command command, String label, String[] args);
}
