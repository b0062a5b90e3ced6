// Stand-in for org.bukkit.permissions.ServerOperator (Bukkit API).
package org.bukkit.permissions;

public interface ServerOperator {

    boolean isOp();

    void setOp(boolean value);
}
