/*
 * Holds an item type as a numeric id, a data byte and an optional skull owner name, with a compact
 * text form id:data or id:data/owner. CustomItem reads it to set type, durability and skull owner.
 * Equality compares the text forms, ignoring case.
 */
package me.LannoRen.tplv35.gui;

import java.io.Serializable;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.material.MaterialData;

public class CustomMaterial implements Serializable {
	
	private int id;
	private byte data;
	private String owner;
	
	public CustomMaterial(int id, byte data, String owner) {
		this.id = id;
		this.data = data;
		this.owner = owner;
	}
	
	public CustomMaterial(int id) {
		this.id = id;
		this.data = 0;
		this.owner = "";
	}
	
	public CustomMaterial(Material material) {
		this.id = material.getId();
		this.data = 0;
		this.owner = "";
	}
	
	public CustomMaterial(ItemStack itemStack) {
		this.id = itemStack.getTypeId();
		// Data comes from the stack's MaterialData, and any owner is dropped.
		this.data = itemStack.getData().getData();
		this.owner = "";
	}
	
	public CustomMaterial data(byte data) {
		this.data = data;
    	return this;
    }
	
	public CustomMaterial data(int data) {
		// The cast keeps only the low 8 bits, e.g. 300 becomes 44.
		this.data = (byte) data;
    	return this;
    }
	
	public CustomMaterial owner(String owner) {
		this.owner = owner;
		return this;
	}
	
	public MaterialData getMaterialData() {
		return new MaterialData(id, data);
	}
	
	public int getId() {
		return id;
	}
	
	public byte getData() {
		return data;
	}
	
	public Material getMaterial() {
		return Material.getMaterial(id);
	}
	
	public String getOwner() {
		return owner;
	}
	
	public org.bukkit.inventory.ItemStack get() {
    	return new org.bukkit.inventory.ItemStack(id, 1, data);
    }
	
	/**
	 * Accepts id, id:data, or either followed by /owner. E.g. "5:2/Name" gives id 5, data 2, owner
	 * Name. A bad number returns null.
	 */
	public static CustomMaterial deserialize(String s) {
		String idAndData = s;
		String owner = "";
		if (s.contains("/")) {
			// Only the parts before the first slash and between the first and second are used, so
			// "5/a/b" yields owner a.
			idAndData = s.split("/")[0];
			owner = s.split("/")[1];
		}
		try {
			if (!idAndData.contains(":")) {
				return new CustomMaterial(Integer.valueOf(idAndData)).owner(owner);
			}
			int id = Integer.valueOf(idAndData.split(":")[0]);
			byte data = Byte.valueOf(idAndData.split(":")[1]);
			return new CustomMaterial(id).data(data).owner(owner);
		} catch (NumberFormatException ex) {
			return null;
		}
	}
	
	public String serialize() {
		// A null owner and an empty one both give plain id:data, so they serialize and compare
		// alike.
		if (owner == null || owner.isEmpty()) {
			return id + ":" + data;
		}
		return id + ":" + data + "/" + owner;
	}
	
	public CustomMaterial clone() {
		return new CustomMaterial(id, data, owner);
	}
	
	public boolean equals(CustomMaterial customMaterial) {
		// Case-insensitive, so owners differing only in letter case count as equal.
		return customMaterial.serialize().equalsIgnoreCase(this.serialize());
	}
    
}
