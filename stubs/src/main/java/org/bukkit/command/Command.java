// Stand-in for org.bukkit.command.Command (Bukkit API).
package org.bukkit.command;

public abstract class Command {

    private final String name;
    protected String usageMessage;

    protected Command(String name) {
        this.name = name;
        this.usageMessage = "/" + name;
    }

    public abstract boolean execute(CommandSender sender, String commandLabel, String[] args);

    public String getName() {
        return name;
    }

    public Command setUsage(String usage) {
        this.usageMessage = usage;
        return this;
    }
}
