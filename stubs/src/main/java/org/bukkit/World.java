// Stand-in for org.bukkit.World (Bukkit API).
package org.bukkit;

public interface World {

    String getName();
}
