/*
 * Wraps a Bukkit ItemStack with chainable setters for material, name, lore, enchantments and item
 * flags. Each meta setter edits the ItemMeta and writes it back with setItemMeta. Placeholder
 * replacement rewrites name, skull owner and lore in place. The item round-trips to JSON through
 * serialize and deserialize, with a fallback parser for an older %/%-separated text. The ItemStack
 * constructor, clone and get all copy the stack, so an outside stack never shares state with the
 * wrapped one.
 */
package me.LannoRen.tplv35.gui;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.LannoRen.tplv35.Tools;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerialization;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;
import org.json.simple.JSONObject;
import org.json.simple.JSONValue;

public class CustomItem implements Serializable {
	
	private ItemStack is;
	
    public CustomItem(final CustomMaterial material) {
    	// Starts from AIR and lets material set type, durability and skull owner.
    	this.is = new ItemStack(Material.AIR);
        material(material);
    }
    
    public CustomItem(final ItemStack is) {
    	this.is = is.clone();
    }
    
    public CustomItem material(final CustomMaterial material) {
    	is.setType(material.getMaterial());
    	is.setDurability(material.getData());
    	// The owner is applied only when non-empty, and it takes effect only if the new type's
    	// meta is SkullMeta.
    	if (material.getOwner() != null && !material.getOwner().isEmpty()) {
    		setSkullOwner(material.getOwner());
    	}
    	return this;
    }
    
    public CustomItem setSkullOwner(String skullOwner) {
        // getItemMeta hands back a copy, so the edited meta must be stored again with setItemMeta.
        // Stacks whose meta is not SkullMeta are left unchanged.
        if (is.getItemMeta() != null && is.getItemMeta() instanceof SkullMeta) {
        	final SkullMeta im = (SkullMeta) is.getItemMeta();
        	im.setOwner(skullOwner);
        	is.setItemMeta(im);
        }
        return this;
    }
    
    public String getSkullOwner() {
    	if (is.getItemMeta() != null && is.getItemMeta() instanceof SkullMeta) {
        	return ((SkullMeta) is.getItemMeta()).getOwner();
        }
        return null;
    }
    
    public CustomItem name(final String display) {
        if (is.getItemMeta() != null) {
        	final ItemMeta im = is.getItemMeta();
        	im.setDisplayName(Tools.c(display));
        	is.setItemMeta(im);
        }
        return this;
    }
    
    public CustomItem amount(final int amount) {
    	this.is.setAmount(amount);
        return this;
    }
    
    public CustomItem lore(final List<String> list) {
        if (is.getItemMeta() != null) {
        	final ItemMeta im = is.getItemMeta();
            final List<String> lore = new ArrayList<>(list);
            im.setLore(Tools.c(lore));
            is.setItemMeta(im);
        }
        return this;
    }
    
    public CustomItem addEnchantment(final Enchantment enchantment, final int level) {
    	this.is.addUnsafeEnchantment(enchantment, level);
        return this;
    }
    
    public CustomItem removeEnchantment(final Enchantment enchantment) {
    	this.is.removeEnchantment(enchantment);
        return this;
    }
    
    /**
     * Rebuilds the whole lore with the new line first, e.g. lore [a, b] plus x gives [x, a, b].
     */
    public CustomItem firstLoreLine(final String loreLine) {
        final ArrayList<String> lore = new ArrayList<>();
        lore.add(loreLine);
        lore.addAll(getLore());
        lore(lore);
        return this;
    }
    
    /**
     * Appends by rewriting the full lore. loreLines calls this once per line, so each line is a
     * full meta rewrite.
     */
    public CustomItem loreLine(final String loreLine) {
    	final ArrayList<String> lore = new ArrayList<>(getLore());
        lore.add(loreLine);
        lore(lore);
        return this;
    }
    
    public CustomItem loreLines(final List<String> loreLines) {
        for (final String s : loreLines) {
        	loreLine(s);
        }
        return this;
    }
    
    public CustomItem loreLines(final String[] loreLines) {
        for (final String s : loreLines) {
        	loreLine(s);
        }
        return this;
    }
    
    public CustomItem lore(final String[] lore) {
    	lore(new ArrayList<>(Arrays.asList(lore)));
        return this;
    }
    
    public CustomMaterial getMaterial() {
    	// Rebuilds a CustomMaterial from the numeric type id and the durability cast to a byte,
    	// plus the skull owner or null.
    	return new CustomMaterial(is.getTypeId(), (byte) is.getDurability(), getSkullOwner());
    }
    
    public String getName() {
    	return (is.getItemMeta() != null ? is.getItemMeta().getDisplayName() : null);
    }
    
    public int getAmount() {
    	return is.getAmount();
    }
    
    public ArrayList<String> getLore() {
    	// Always returns a new list, empty when there is no meta or no lore, so callers may change
    	// it freely.
    	return (is.getItemMeta() != null && is.getItemMeta().hasLore() ? new ArrayList<>(is.getItemMeta().getLore()) : new ArrayList<String>());
    }
    
    /**
     * Applies each placeholder in turn to the name, the skull owner and every lore line,
     * re-reading the current values each time. E.g. %p% mapped to Steve turns the name "Hi %p%"
     * into "Hi Steve". HashMap order is unspecified, so a value that itself holds another
     * placeholder may or may not be replaced.
     */
    public CustomItem setPlaceholders(HashMap<String, String> placeholders) {
    	for (Map.Entry<String, String> entry : placeholders.entrySet()) {
    		String placeholder = entry.getKey();
    		String value = entry.getValue();
			if (this.getName() != null) {
    			this.name(this.getName().replace(placeholder, value));
    		}
    		if (this.getSkullOwner() != null) {
    			this.setSkullOwner(this.getMaterial().getOwner().replace(placeholder, value));
    		}
			ArrayList<String> lore = new ArrayList<>();
			for (String line : this.getLore()) {
				lore.add(line.replace(placeholder, value));
			}
			this.lore(lore);
    	}
    	return this;
    }
    
    public CustomItem showEnchantments(boolean show) {
    	if (is.getItemMeta() != null) {
        	final ItemMeta im = is.getItemMeta();
        	if (show) {
        		im.removeItemFlags(ItemFlag.HIDE_ENCHANTS);
        	} else {
        		im.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        	}
        	is.setItemMeta(im);
        }
        return this;
    }
    
    public CustomItem showAllAttributes(boolean show) {
    	if (is.getItemMeta() != null) {
        	final ItemMeta im = is.getItemMeta();
        	if (show) {
        		im.removeItemFlags(ItemFlag.values());
        	} else {
        		im.addItemFlags(ItemFlag.values());
        	}
        	is.setItemMeta(im);
        }
        return this;
    }
   
	/**
	 * Equal only when both items serialize to the same JSON string.
	 */
	public boolean equals(CustomItem customItem) {
		return this.serialize().equals(customItem.serialize());
	}
    
    /**
     * Each flag turns on one check. The name check is skipped when either name is null, and lore
     * must match line by line in both count and order.
     */
    public boolean isSimilar(CustomItem customItem, boolean material, boolean name, boolean lore) {
    	if (material && !getMaterial().equals(customItem.getMaterial())) {
    		return false;
    	}
    	if (name && getName() != null && customItem.getName() != null) {
    		if (!getName().equals(customItem.getName())) {
    			return false;
    		}
    	}
    	if (lore) {
    		if (getLore().size() != customItem.getLore().size()) {
        		return false;
        	}
        	int n = 0;
        	for (String line : getLore()) {
        		if (!customItem.getLore().get(n).equals(line)) {
            		return false;
            	}
        		n++;
        	}
    	}
    	return true;
    }
    
    /**
     * The meta is serialized on its own and then stripped from the copy, so itemInfo holds only
     * the base stack fields. Working on a clone leaves this item's meta untouched. meta is null
     * when the stack has none.
     */
    public String serialize() {
		ItemStack is = this.is.clone();
		Map<String, Object> meta = is.hasItemMeta() ? is.getItemMeta().serialize() : null;
		is.setItemMeta(null);
		Map<String, Object> itemInfo = is.serialize();
		JSONObject jsonObject = new JSONObject();
		jsonObject.put("meta", meta);
		jsonObject.put("itemInfo", itemInfo);
		return jsonObject.toJSONString();
	}

	@SuppressWarnings("unchecked")
	public static CustomItem deserialize(String serialized) {
		// Any text containing %/% is read as the older format.
		if (serialized.contains("%/%")) {
			return oldDeserialize(serialized);
		}
		JSONObject jsonObject = (JSONObject) JSONValue.parse(serialized);
		Map<String, Object> meta = (Map<String, Object>) jsonObject.get("meta");
		ItemStack is = ItemStack.deserialize((Map<String, Object>) jsonObject.get("itemInfo"));
		// The meta map is rebuilt through Bukkit's configuration serialization under the ItemMeta
		// alias. A null meta leaves the stack without meta.
		is.setItemMeta(meta == null ? null : (ItemMeta) ConfigurationSerialization.deserializeObject(meta, ConfigurationSerialization.getClassByAlias("ItemMeta")));
		return new CustomItem(is);
	}
    
    /**
     * Reads material%/%name%/%amount, with an optional %/%lore part whose lines are split on %,%.
     * E.g. "1:0%/%Stone%/%3%/%a%,%b" gives material 1:0, name Stone, amount 3 and lore [a, b]. Any
     * parts after the fourth are ignored.
     */
    public static CustomItem oldDeserialize(String s) {
    	String[] parts = s.split("%/%");
    	CustomMaterial material = CustomMaterial.deserialize(parts[0]);
    	String name = parts[1];
    	int amount = Integer.valueOf(parts[2]);
		String[] lore = new String[0];
		if (parts.length == 4) {
			lore = parts[3].split("%,%");
		}
    	return new CustomItem(material).name(name).amount(amount).lore(lore);
    }
    
    public CustomItem clone() {
    	return new CustomItem(is);
    }
    
    public ItemStack get() {
        return is.clone();
    }
    
}
