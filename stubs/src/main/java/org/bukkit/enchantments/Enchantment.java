// Stand-in for org.bukkit.enchantments.Enchantment (Bukkit API): only the type, which the project
// passes through.
package org.bukkit.enchantments;

public abstract class Enchantment {

    public abstract String getName();
}
