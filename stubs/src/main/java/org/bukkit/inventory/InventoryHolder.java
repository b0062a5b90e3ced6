// Stand-in for org.bukkit.inventory.InventoryHolder (Bukkit API).
package org.bukkit.inventory;

public interface InventoryHolder {

    Inventory getInventory();
}
