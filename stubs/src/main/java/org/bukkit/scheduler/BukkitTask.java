// Stand-in for org.bukkit.scheduler.BukkitTask (Bukkit API).
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

public interface BukkitTask {

    int getTaskId();

    Plugin getOwner();

    boolean isSync();

    void cancel();
}
