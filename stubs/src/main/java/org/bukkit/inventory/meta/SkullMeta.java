// Stand-in for org.bukkit.inventory.meta.SkullMeta (Bukkit API).
package org.bukkit.inventory.meta;

public interface SkullMeta extends ItemMeta {

    String getOwner();

    boolean setOwner(String owner);

    SkullMeta clone();
}
