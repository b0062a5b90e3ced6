/*
 * Shows one player a chest inventory of Buttons keyed by 1-based slot, redrawn every tick from the
 * button map. openGUI registers the listener on first open and builds a fresh inventory. sync
 * diffs against the last drawn map to clear removed slots, then advances and renders each button.
 * Clicks on button slots run the button's action by click kind and are cancelled, and closing or
 * quitting unregisters the listener. Changing the title or size while open reopens a new
 * inventory, since both are fixed when an inventory is created.
 */
package me.LannoRen.tplv35.gui;

import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.Map;

import me.LannoRen.tplv35.TechClass;
import me.LannoRen.tplv35.task.UpdateEvent;
import me.LannoRen.tplv35.task.UpdateTime;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.HandlerList;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryAction;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;

public class GUI implements Listener {

	private Player player;
	private TechClass tc;
	private HashMap<Integer, Button> buttons;
	/**
	 * Snapshot of buttons at the last sync, used to find slots that need clearing.
	 */
	private HashMap<Integer, Button> previousButtons;
	private String title;
	private int slots;
	private Inventory inv;

	public GUI(Player player, TechClass tc) {
		this.player = player;
		this.tc = tc;
		this.buttons = new HashMap<>();
		this.previousButtons = new HashMap<>();
		this.title = "No Title Set.";
		this.slots = 54;
	}

	public void openGUI() {
		// inv is null only before the first open or after a close, so the listener is registered
		// once per open session.
		if (inv == null) {
			Bukkit.getPluginManager().registerEvents(this, tc.getPlugin());
		}
		inv = Bukkit.createInventory(null, slots, title);
		player.openInventory(inv);
	}
	
	public void putButton(Button button) {
		setButton(button, button.getGuiItem().getSlot());
	}

	/**
	 * Slot 0 means auto-place, taking the lowest free slot from 1 up. E.g. with slots 1 and 2
	 * taken it uses 3. No upper bound is checked here; sync skips slots past the inventory size.
	 */
	public void setButton(Button button, int slot) {
		if (slot == 0) {
			slot = 1;
			while (buttons.containsKey(slot)) {
				slot++;
			}
		}
		// An equal button already in the slot is kept, so its animation tick is not reset.
		if (buttons.containsKey(slot) && buttons.get(slot).equals(button)) {
			return;
		}
		if (buttons.containsKey(slot)) {
			if (buttons.get(slot).equals(button)) {
				return;
			}
		}
		buttons.put(slot, button);
	}

	public Button getButton(int slot) {
		if (buttons.containsKey(slot)) {
			return buttons.get(slot);
		}
		return null;
	}

	public void removeButton(int slot) {
		buttons.remove(slot);
	}

	public void removeAllButtons() {
		buttons.clear();
	}
	
	public boolean containsButton(int slot) {
		return buttons.containsKey(slot);
	}

	@EventHandler
	public void sync(UpdateEvent e) {
		if (e.getUpdateTime() != UpdateTime.TICK) {
			return;
		}
		// Clears the slots whose buttons were removed
		MapDifference<Integer, Button> diff = Maps.difference(previousButtons, buttons);
		for (int slot : diff.entriesOnlyOnLeft().keySet()) {
			// Slots are 1-based, so a slot equal to the size still maps to the last index.
			if (inv.getSize() < slot) {
				continue;
			}
			inv.setItem(slot - 1, null);
		}
		// Places the current buttons
		for (Map.Entry<Integer, Button> entry : new HashMap<>(buttons).entrySet()) {
			if (inv.getSize() < entry.getKey()) {
				continue;
			}
			Button button = entry.getValue();
			// Each sync advances the animation once before rendering.
			button.tick();
			inv.setItem(entry.getKey() - 1, button.construct());
		}
		// Copied, so later changes to buttons show up in the next diff.
		previousButtons = new HashMap<>(buttons);
		player.updateInventory();
	}

	@EventHandler
	public void close(InventoryCloseEvent e) {
		// Compared with the current inv, so when openGUI swaps in a new inventory, the close of
		// the old one does not unregister.
		if (e.getInventory().equals(inv)) {
			inv = null;
			HandlerList.unregisterAll(this);
		}
	}

	@EventHandler
	public void click(InventoryClickEvent e) {
		
		// A shift-click or double-click anywhere in the view moves items into or out of this GUI.
		if (e.getInventory().equals(inv) && (e.getAction() == InventoryAction.MOVE_TO_OTHER_INVENTORY || e.getAction() == InventoryAction.COLLECT_TO_CURSOR)) {
			e.setCancelled(true);
		}
		
		// invalid events
		if (e.getClickedInventory() == null) {
			return;
		}
		
		// invalid events
		if (!e.getClickedInventory().equals(inv)) {
			return;
		}
		
		// invalid events
		int slot = e.getSlot() + 1;
		if (!buttons.containsKey(slot)) {
			return;
		}
		
		final Button button = buttons.get(slot);
		
		// valid events
		if (button.getAction() != null) {
			// Only these four actions map to click kinds. Other actions on a button slot run
			// nothing but are still cancelled below.
			if (e.getAction() == InventoryAction.PICKUP_ALL) {
				button.getAction().run(player, ActionType.LEFT_CLICK);
			}
			if (e.getAction() == InventoryAction.PICKUP_HALF) {
				button.getAction().run(player, ActionType.RIGHT_CLICK);
			}
			if (e.getAction() == InventoryAction.CLONE_STACK) {
				button.getAction().run(player, ActionType.MIDDLE_CLICK);
			}
			if (e.getAction() == InventoryAction.DROP_ONE_SLOT) {
				button.getAction().run(player, ActionType.Q);
			}
		}
		
		// Any click on a button slot is cancelled, so its item cannot be taken. Other clicks on empty
		// slots or outside this inventory return earlier and are not cancelled.
		e.setCancelled(true);
		
	}

	@EventHandler
	public void leave(PlayerQuitEvent e) {
		if (e.getPlayer().equals(player)) {
			HandlerList.unregisterAll(this);
		}
	}

	public void setTitle(String title) {
		// The same title does nothing, which avoids a needless reopen.
		if (this.title.equals(title)) {
			return;
		}
		this.title = title;
		if (inv != null) {
			openGUI();
		}
	}

	public void setSlots(int slots) {
		this.slots = slots;
		if (inv != null) {
			openGUI();
		}
	}

	public String getTitle() {
		return title;
	}

	public int getSlots() {
		return slots;
	}

}
