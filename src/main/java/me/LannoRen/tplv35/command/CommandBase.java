package me.LannoRen.tplv35.command;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.entity.Player;

public class CommandBase {

    private TechClass tc;

    public CommandBase(TechClass tc) {
        this.tc = tc;
    }

    /**
     * Players go to executePlayer, every other sender to executeConsole. The command always counts
     * as handled, so the usage line of plugin.yml is never sent.
     */
    public void registerCommand(BaseCommand command) {
        // The name must be declared in plugin.yml; Bukkit's getCommand gives null for an unknown
        // name.
        tc.getPlugin().getCommand(command.getOptions().getName()).setExecutor((sender, cmd, label, args) -> {
            if (sender instanceof Player) {
                command.executePlayer((Player) sender, args);
            } else {
                command.executeConsole(sender, args);
            }
            return true;
        });
    }

}
