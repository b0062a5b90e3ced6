// Stand-in for org.bukkit.inventory.ItemStack (Bukkit API, 1.8): numeric type id, amount,
// durability and meta; meta is handed out as a copy.
package org.bukkit.inventory;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Material;
import org.bukkit.configuration.serialization.ConfigurationSerializable;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.material.MaterialData;

import standin.StandInItemMeta;

public class ItemStack implements Cloneable, ConfigurationSerializable {

    private int type;
    private int amount;
    private short durability;
    private ItemMeta meta;
    /**
     * Enchantments are kept in this map, not in the meta as in Bukkit, so getItemMeta, isSimilar,
     * equals, hashCode and serialize never see them.
     */
    private Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();

    public ItemStack(Material type) {
        this(type, 1);
    }

    public ItemStack(Material type, int amount) {
        this(type.getId(), amount, (short) 0);
    }

    public ItemStack(int type, int amount, short damage) {
        this.type = type;
        this.amount = amount;
        this.durability = damage;
    }

    public Material getType() {
        return Material.getMaterial(type);
    }

    public void setType(Material type) {
        this.type = type.getId();
        if (meta != null) {
            meta = StandInItemMeta.forType(meta, this.type);
        }
    }

    public int getTypeId() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public short getDurability() {
        return durability;
    }

    public void setDurability(short durability) {
        this.durability = durability;
    }

    public MaterialData getData() {
        return new MaterialData(type, (byte) durability);
    }

    public ItemMeta getItemMeta() {
        return meta == null ? StandInItemMeta.forType(null, type) : meta.clone();
    }

    public boolean hasItemMeta() {
        return meta != null && !((StandInItemMeta) meta).isEmpty();
    }

    /**
     * Always returns true here, whereas Bukkit returns false and leaves the stack unchanged when
     * the meta does not suit the material.
     */
    public boolean setItemMeta(ItemMeta itemMeta) {
        meta = itemMeta == null ? null : StandInItemMeta.forType(itemMeta, type);
        return true;
    }

    public void addUnsafeEnchantment(Enchantment ench, int level) {
        enchantments.put(ench, level);
    }

    public int removeEnchantment(Enchantment ench) {
        Integer level = enchantments.remove(ench);
        return level == null ? 0 : level;
    }

    /** Type, durability and meta; the amount is not compared. */
    public boolean isSimilar(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (stack == this) {
            return true;
        }
        return type == stack.type && durability == stack.durability && hasItemMeta() == stack.hasItemMeta()
                && (!hasItemMeta() || meta.equals(stack.meta));
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof ItemStack && amount == ((ItemStack) obj).amount && isSimilar((ItemStack) obj);
    }

    @Override
    public int hashCode() {
        return ((31 + type) * 31 + durability) * 31 + (hasItemMeta() ? meta.hashCode() : 0);
    }

    @Override
    public ItemStack clone() {
        try {
            ItemStack itemStack = (ItemStack) super.clone();
            if (meta != null) {
                itemStack.meta = meta.clone();
            }
            itemStack.enchantments = new LinkedHashMap<>(enchantments);
            return itemStack;
        } catch (CloneNotSupportedException e) {
            throw new Error(e);
        }
    }

    public Map<String, Object> serialize() {
        Map<String, Object> result = new LinkedHashMap<>();
        result.put("type", getType().name());
        if (durability != 0) {
            result.put("damage", durability);
        }
        if (amount != 1) {
            result.put("amount", amount);
        }
        if (hasItemMeta()) {
            result.put("meta", meta);
        }
        return result;
    }

    public static ItemStack deserialize(Map<String, Object> args) {
        Material type = Material.getMaterial((String) args.get("type"));
        short damage = args.containsKey("damage") ? ((Number) args.get("damage")).shortValue() : 0;
        int amount = args.containsKey("amount") ? ((Number) args.get("amount")).intValue() : 1;
        ItemStack result = new ItemStack(type.getId(), amount, damage);
        Object raw = args.get("meta");
        if (raw instanceof ItemMeta) {
            result.setItemMeta((ItemMeta) raw);
        }
        return result;
    }
}
