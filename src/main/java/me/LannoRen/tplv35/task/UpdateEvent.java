package me.LannoRen.tplv35.task;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * Called by TaskManager on the main thread, once per tick, second or quarter hour.
 */
public class UpdateEvent extends Event {

    /**
     * Bukkit needs one static HandlerList per event class, returned by both getHandlers and
     * getHandlerList.
     */
    private static final HandlerList handlers = new HandlerList();

    private UpdateTime updateTime;

    public UpdateEvent(UpdateTime updateTime) {
        this.updateTime = updateTime;
    }

    public UpdateTime getUpdateTime() {
        return updateTime;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }

}
