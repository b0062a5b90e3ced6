// Stand-in for org.bukkit.inventory.Inventory (Bukkit API).
package org.bukkit.inventory;

public interface Inventory {

    int getSize();

    String getName();

    String getTitle();

    ItemStack getItem(int index);

    void setItem(int index, ItemStack item);

    ItemStack[] getContents();

    void clear();
}
