/*
 * Pairs a GUIItem with an optional click action and a placeholder map, and keeps an animation tick
 * for the item's title. The tick cycles over the summed frame durations, and construct renders a
 * fresh ItemStack from a clone of the item, with placeholders applied and the title frame for that
 * tick as its name.
 */
package me.LannoRen.tplv35.gui;

import java.util.HashMap;

import me.LannoRen.tplv35.gui.animations.TitleFrame;

import org.bukkit.inventory.ItemStack;

public class Button {
	
	private GUIItem guiItem;
	private Action action;
	private HashMap<String, String> placeholders;
	private int tick;
	private int maxTick;
	
	public Button(GUIItem guiItem, Action action) {
		this.guiItem = guiItem;
		this.placeholders = new HashMap<>();
		this.action = action;
		this.tick = 0;
		calculateTicks();
	}
	
	public Button addPlaceholder(String placeholder, String value) {
		placeholders.put(placeholder, value);
		calculateTicks();
		return this;
	}
	
	public Button setPlaceholders(HashMap<String, String> placeholders) {
		this.placeholders = placeholders;
		calculateTicks();
		return this;
	}
	
	/**
	 * Sums every frame's duration as the cycle length. It is re-run whenever placeholders change,
	 * since getParts takes them and can yield different frames. With no title, maxTick stays 0, so
	 * tick always wraps to 1.
	 */
	private void calculateTicks() {
		maxTick = 0;
		if (guiItem.getTitle() == null) {
			return;
		}
		for (TitleFrame titleFrame : guiItem.getTitle().getParts(placeholders)) {
			maxTick += titleFrame.getDuration();
		}
	}
	
	/**
	 * Advances the animation and wraps to 1 once tick passes maxTick. E.g. frames of 5 and 3
	 * ticks cycle tick through 1..8, as Title.getTitle counts them.
	 */
	public void tick() {
		tick = tick + 1;
		if (maxTick < tick) {
			tick = 1;
		}
	}
	
	/**
	 * Compares the stacks rendered at tick 0 and their amounts. GUI.setButton uses this to keep an
	 * equal button already in a slot.
	 */
	public boolean equals(Button button) {
		return this.construct(0).isSimilar(button.construct(0)) && this.construct(0).getAmount() == button.construct(0).getAmount();
	}
	
	public ItemStack construct() {
		return construct(tick);
	}
	
	public ItemStack construct(int tick) {
		// Works on a clone, so placeholder replacement never alters the shared GUIItem's item.
		CustomItem customItem = guiItem.getCustomItem().clone();
    	customItem.setPlaceholders(placeholders);
    	if (guiItem.getTitle() != null) {
    		customItem.name(guiItem.getTitle().getTitle(tick, placeholders));
    	}
    	return customItem.get();
	}
	
	public GUIItem getGuiItem() {
		return guiItem;
	}
	
	public Action getAction() {
		return action;
	}
	
	public HashMap<String, String> getPlaceholders() {
		return placeholders;
	}

}
