package me.LannoRen.tplv35.command;

/**
 * name is the command's name in plugin.yml.
 */
public class CommandOptions {

    private String name;

    /**
     * Used as given to look up the command in plugin.yml.
     */
    public CommandOptions(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

}
