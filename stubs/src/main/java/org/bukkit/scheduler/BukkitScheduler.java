// Stand-in for org.bukkit.scheduler.BukkitScheduler (Bukkit API) with the server's scheduler
// behind it: sync tasks run on the tick loop (mainThreadHeartbeat), async ones on a thread pool.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final AtomicInteger ids = new AtomicInteger();
    private final List<Task> pending = new CopyOnWriteArrayList<>();
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "Scheduler async");
        thread.setDaemon(true);
        return thread;
    });
    private final Logger logger;
    private volatile long currentTick;

    public BukkitScheduler(Logger logger) {
        this.logger = logger;
    }

    public BukkitTask runTask(Plugin plugin, Runnable task) {
        return runTaskLater(plugin, task, 0);
    }

    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        return schedule(plugin, task, delay, 0);
    }

    public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) {
        return schedule(plugin, task, delay, Math.max(period, 1));
    }

    private BukkitTask schedule(Plugin plugin, Runnable task, long delay, long period) {
        Task t = new Task(plugin, task, true, period);
        t.nextRun = currentTick + Math.max(delay, 0);
        pending.add(t);
        return t;
    }

    public BukkitTask runTaskAsynchronously(Plugin plugin, Runnable task) {
        Task t = new Task(plugin, task, false, 0);
        executor.execute(t::run);
        return t;
    }

    /**
     * Async tasks never enter pending, so this cancels only the plugin's sync tasks; CraftBukkit's
     * cancelTasks cancels the plugin's async tasks as well.
     */
    public void cancelTasks(Plugin plugin) {
        for (Task t : pending) {
            if (t.owner == plugin) {
                t.cancel();
            }
        }
    }

    /** One tick: runs the sync tasks that are due, those scheduled during it from the next one. */
    public void mainThreadHeartbeat() {
        long tick = ++currentTick;
        for (Task t : pending) {
            if (t.nextRun > tick || t.cancelled) {
                continue;
            }
            if (t.period > 0) {
                t.nextRun = tick + t.period;
            } else {
                pending.remove(t);
            }
            t.run();
        }
        pending.removeIf(t -> t.cancelled);
    }

    public void shutdown() {
        executor.shutdownNow();
    }

    private final class Task implements BukkitTask {

        private final int id = ids.incrementAndGet();
        private final Plugin owner;
        private final Runnable task;
        private final boolean sync;
        private final long period;
        private long nextRun;
        private volatile boolean cancelled;

        Task(Plugin owner, Runnable task, boolean sync, long period) {
            this.owner = owner;
            this.task = task;
            this.sync = sync;
            this.period = period;
        }

        void run() {
            if (cancelled) {
                return;
            }
            try {
                task.run();
            } catch (Throwable e) {
                logger.log(Level.WARNING, "Task #" + id + " for " + owner.getName() + " generated an exception", e);
            }
        }

        public int getTaskId() {
            return id;
        }

        public Plugin getOwner() {
            return owner;
        }

        public boolean isSync() {
            return sync;
        }

        public void cancel() {
            cancelled = true;
        }
    }
}
