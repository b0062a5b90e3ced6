/*
 * Raises the periodic update events from one repeating Bukkit task.
 */
package me.LannoRen.tplv35.task;

import me.LannoRen.tplv35.TechClass;

import org.bukkit.Bukkit;
import org.bukkit.scheduler.BukkitRunnable;

public class TaskManager {

    /**
     * From the next tick on, calls TICK every tick, SEC every 20 ticks and QUARTER_HOUR every
     * 18000 ticks (15 minutes).
     */
    public TaskManager(TechClass tc) {
        new BukkitRunnable() {
            // Counts runs of the task; it is incremented before the checks, so the first SEC event
            // comes on the 20th run.
            private long ticks = 0;

            @Override
            public void run() {
                ticks++;
                Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateTime.TICK));
                if (ticks % 20 == 0) {
                    Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateTime.SEC));
                }
                // 18000 is a multiple of 20, so on such a tick listeners get TICK, SEC and
                // QUARTER_HOUR in that order.
                if (ticks % 18000 == 0) {
                    Bukkit.getPluginManager().callEvent(new UpdateEvent(UpdateTime.QUARTER_HOUR));
                }
            }
        }.runTaskTimer(tc.getPlugin(), 1, 1);
    }

}
