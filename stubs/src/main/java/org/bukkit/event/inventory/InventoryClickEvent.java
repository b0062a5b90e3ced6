// Stand-in for org.bukkit.event.inventory.InventoryClickEvent (Bukkit API): a click on a slot of
// the top inventory of a view.
package org.bukkit.event.inventory;

import org.bukkit.entity.HumanEntity;
import org.bukkit.event.Cancellable;
import org.bukkit.event.HandlerList;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;

public class InventoryClickEvent extends InventoryEvent implements Cancellable {

    private static final HandlerList handlers = new HandlerList();
    private final int whichSlot;
    private final InventoryAction action;
    private boolean cancelled;

    public InventoryClickEvent(InventoryView view, int slot, InventoryAction action) {
        super(view);
        this.whichSlot = slot;
        this.action = action;
    }

    public HumanEntity getWhoClicked() {
        return transaction.getPlayer();
    }

    public Inventory getClickedInventory() {
        Inventory top = transaction.getTopInventory();
        // A slot past the top inventory gives null here, while Bukkit treats it as a raw slot and
        // returns the view's bottom inventory.
        return whichSlot >= 0 && top != null && whichSlot < top.getSize() ? top : null;
    }

    public int getSlot() {
        return whichSlot;
    }

    public InventoryAction getAction() {
        return action;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean toCancel) {
        cancelled = toCancel;
    }

    @Override
    public HandlerList getHandlers() {
        return handlers;
    }

    public static HandlerList getHandlerList() {
        return handlers;
    }
}
