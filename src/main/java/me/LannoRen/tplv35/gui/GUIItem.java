/*
 * Describes one configured GUI entry: an internal name, a CustomItem, an optional animated Title
 * for its name, and a target slot where 0 means the next free slot. Chained setters edit the item
 * in place, and Button renders it. clone copies the item but shares the Title.
 */
package me.LannoRen.tplv35.gui;

import java.util.ArrayList;
import java.util.List;

import me.LannoRen.tplv35.gui.animations.StaticTitle;
import me.LannoRen.tplv35.gui.animations.Title;

public class GUIItem {

	private String internalName;
	private CustomItem customItem;
	private Title title;
	private int slot;

	private GUIItem(String internalName, CustomItem customItem, Title title, int slot) {
		this.internalName = internalName;
		this.customItem = customItem;
		this.title = title;
		this.slot = slot;
	}

	public GUIItem(CustomItem customItem) {
		this.customItem = customItem;
		// Uses the item's current name as a fixed title, so Button keeps rendering that name. The
		// internal name stays null.
		this.title = new StaticTitle(customItem.getName());
		this.slot = 0;
	}

	public GUIItem(String internalName, CustomMaterial material) {
		this.internalName = internalName;
		this.customItem = new CustomItem(material);
		// With no title, Button leaves the item's own name as it is.
		this.title = null;
		this.slot = 0;
	}

	public GUIItem material(CustomMaterial material) {
		customItem.material(material);
		return this;
	}

	public GUIItem amount(int amount) {
		customItem.amount(amount);
		return this;
	}

	public GUIItem loreLine(String loreLine) {
		customItem.loreLine(loreLine);
		return this;
	}

	public GUIItem firstLoreLine(String loreLine) {
		customItem.firstLoreLine(loreLine);
		return this;
	}

	public GUIItem lore(ArrayList<String> lore) {
		customItem.lore(lore);
		return this;
	}

	public GUIItem lore(String... lore) {
		customItem.lore(lore);
		return this;
	}

	public GUIItem loreLines(List<String> loreLines) {
		customItem.loreLines(loreLines);
		return this;
	}

	public GUIItem loreLines(String[] loreLines) {
		customItem.loreLines(loreLines);
		return this;
	}

	public GUIItem title(Title title) {
		this.title = title;
		return this;
	}

	public GUIItem slot(int slot) {
		this.slot = slot;
		return this;
	}

	public Title getTitle() {
		return title;
	}

	public int getSlot() {
		return slot;
	}
	
	public String getInternalName() {
		return internalName;
	}

	public CustomItem getCustomItem() {
		return customItem;
	}
	
	public GUIItem clone() {
		// The private constructor lets clone keep the same internal name, title and slot.
		return new GUIItem(internalName, customItem.clone(), title, slot);
	}
	
	public boolean equals(GUIItem guiItem) {
		// Compares the serialized item and title text rather than object identity.
		return (internalName.equals(guiItem.getInternalName())) &&
				(customItem.serialize().equals(guiItem.getCustomItem().serialize())) &&
				(title.serialize().equals(guiItem.getTitle().serialize())) &&
				(slot == guiItem.getSlot());
	}

}
