// Stand-in for the server's item meta (CraftMetaItem, CraftMetaSkull and their item factory):
// display name, lore and flags, plus the owner on skulls. Serialized under the alias "ItemMeta".
package standin;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Material;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class StandInItemMeta implements ItemMeta {

    private String displayName;
    private List<String> lore;
    private Set<ItemFlag> flags = EnumSet.noneOf(ItemFlag.class);

    /** The meta a stack of this type id carries, keeping what the given one holds; none for air. */
    public static ItemMeta forType(ItemMeta meta, int typeId) {
        if (typeId == Material.AIR.getId()) {
            return null;
        }
        StandInItemMeta result = typeId == Material.SKULL_ITEM.getId() ? new Skull() : new StandInItemMeta();
        if (meta != null) {
            StandInItemMeta from = (StandInItemMeta) meta;
            result.displayName = from.displayName;
            result.lore = from.lore == null ? null : new ArrayList<>(from.lore);
            result.flags = EnumSet.copyOf(from.flags);
            if (from instanceof Skull && result instanceof Skull) {
                ((Skull) result).owner = ((Skull) from).owner;
            }
        }
        return result;
    }

    public boolean isEmpty() {
        return displayName == null && lore == null && flags.isEmpty();
    }

    public boolean hasDisplayName() {
        // An empty string counts as a display name here; CraftBukkit's hasDisplayName is false for
        // both null and an empty name.
        return displayName != null;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String name) {
        displayName = name;
    }

    public boolean hasLore() {
        return lore != null;
    }

    public List<String> getLore() {
        return lore == null ? null : new ArrayList<>(lore);
    }

    public void setLore(List<String> lore) {
        this.lore = lore == null || lore.isEmpty() ? null : new ArrayList<>(lore);
    }

    public void addItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag f : itemFlags) {
            flags.add(f);
        }
    }

    public void removeItemFlags(ItemFlag... itemFlags) {
        for (ItemFlag f : itemFlags) {
            flags.remove(f);
        }
    }

    public Set<ItemFlag> getItemFlags() {
        return EnumSet.copyOf(flags);
    }

    @Override
    public StandInItemMeta clone() {
        return (StandInItemMeta) forType(this, this instanceof Skull ? Material.SKULL_ITEM.getId() : Material.STONE.getId());
    }

    /** Flags are written as a list, which JSON and YAML both carry. */
    public Map<String, Object> serialize() {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("meta-type", this instanceof Skull ? "SKULL" : "UNSPECIFIC");
        if (displayName != null) {
            map.put("display-name", displayName);
        }
        if (lore != null) {
            map.put("lore", new ArrayList<>(lore));
        }
        if (!flags.isEmpty()) {
            List<String> names = new ArrayList<>();
            for (ItemFlag f : flags) {
                names.add(f.name());
            }
            map.put("ItemFlags", names);
        }
        if (this instanceof Skull && ((Skull) this).owner != null) {
            map.put("skull-owner", ((Skull) this).owner);
        }
        return map;
    }

    @SuppressWarnings("unchecked")
    public static StandInItemMeta deserialize(Map<String, Object> map) {
        StandInItemMeta meta = "SKULL".equals(map.get("meta-type")) ? new Skull() : new StandInItemMeta();
        meta.displayName = (String) map.get("display-name");
        meta.setLore((List<String>) map.get("lore"));
        if (map.get("ItemFlags") != null) {
            for (Object f : (List<Object>) map.get("ItemFlags")) {
                meta.flags.add(ItemFlag.valueOf((String) f));
            }
        }
        if (meta instanceof Skull) {
            ((Skull) meta).owner = (String) map.get("skull-owner");
        }
        return meta;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StandInItemMeta && o.getClass() == getClass() && serialize().equals(((StandInItemMeta) o).serialize());
    }

    @Override
    public int hashCode() {
        return serialize().hashCode();
    }

    static class Skull extends StandInItemMeta implements SkullMeta {

        private String owner;

        @Override
        public boolean isEmpty() {
            return super.isEmpty() && owner == null;
        }

        public String getOwner() {
            return owner;
        }

        /**
         * Any length is accepted and true is always returned; CraftBukkit's skull meta refuses an
         * owner name over 16 characters and returns false.
         */
        public boolean setOwner(String owner) {
            this.owner = owner == null || owner.isEmpty() ? null : owner;
            return true;
        }

        @Override
        public Skull clone() {
            return (Skull) super.clone();
        }
    }
}
