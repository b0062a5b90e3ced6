// Stand-in for org.bukkit.permissions.Permission (Bukkit API): a named node.
package org.bukkit.permissions;

public class Permission {

    private final String name;

    public Permission(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
