/*
 * Base for plugin features: the constructor registers the instance as a Bukkit event listener for
 * the TechClass plugin and then calls the Enable hook, and log prefixes messages with the module
 * name.
 */
package me.LannoRen.tplv35.legacy;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.Bukkit;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Module implements Listener {

    private String name;
    public TechClass tc;

    public Module(String name, TechClass tc) {
        this.name = name;
        this.tc = tc;

        Bukkit.getPluginManager().registerEvents(this, tc.getPlugin());
        Enable();
    }

    public void Enable() {
    }

    public void log(String msg) {
        tc.log("[" + name + "] " + msg);
    }

    public JavaPlugin getPlugin() {
        return tc.getPlugin();
    }

}
