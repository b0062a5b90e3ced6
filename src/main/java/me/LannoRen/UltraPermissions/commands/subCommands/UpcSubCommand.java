/*
 * Base class for the sub-commands: the constructor stores the name and usage text, and each
 * subclass implements execute. The shown subclasses return false only for wrong argument counts.
 */
package me.LannoRen.UltraPermissions.commands.subCommands;

import org.bukkit.command.CommandSender;

public abstract class UpcSubCommand {

    private String subCommand;
    private String usage;

    public abstract boolean execute(CommandSender sender, String[] args);

    public UpcSubCommand(String subCommand, String usage) {
        this.subCommand = subCommand;
        this.usage = usage;
    }

    public String getSubCommand() {
        return subCommand;
    }

    public String getUsage() {
        return usage;
    }
}
