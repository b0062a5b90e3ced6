// Stand-in for org.bukkit.event.HandlerList (Bukkit API): one per event class, handlers kept in
// EventPriority order.
package org.bukkit.event;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.RegisteredListener;

public class HandlerList {

    private static final List<HandlerList> allLists = new CopyOnWriteArrayList<>();

    private final Map<EventPriority, List<RegisteredListener>> handlerslots = new EnumMap<>(EventPriority.class);

    public HandlerList() {
        for (EventPriority p : EventPriority.values()) {
            handlerslots.put(p, new CopyOnWriteArrayList<RegisteredListener>());
        }
        allLists.add(this);
    }

    public void register(RegisteredListener listener) {
        // A repeat is added again here, while Bukkit throws IllegalStateException for a listener
        // already registered at that priority.
        handlerslots.get(listener.getPriority()).add(listener);
    }

    /** A snapshot, so handlers may (un)register while an event is passed on. */
    public RegisteredListener[] getRegisteredListeners() {
        List<RegisteredListener> all = new ArrayList<>();
        for (List<RegisteredListener> slot : handlerslots.values()) {
            all.addAll(slot);
        }
        return all.toArray(new RegisteredListener[0]);
    }

    public void unregister(Listener listener) {
        for (List<RegisteredListener> slot : handlerslots.values()) {
            // Listeners are matched by identity here, where Bukkit compares them with equals.
            slot.removeIf(r -> r.getListener() == listener);
        }
    }

    public void unregister(Plugin plugin) {
        for (List<RegisteredListener> slot : handlerslots.values()) {
            slot.removeIf(r -> r.getPlugin() == plugin);
        }
    }

    public static void unregisterAll() {
        for (HandlerList h : allLists) {
            for (List<RegisteredListener> slot : h.handlerslots.values()) {
                slot.clear();
            }
        }
    }

    public static void unregisterAll(Listener listener) {
        for (HandlerList h : allLists) {
            h.unregister(listener);
        }
    }

    public static void unregisterAll(Plugin plugin) {
        for (HandlerList h : allLists) {
            h.unregister(plugin);
        }
    }
}
