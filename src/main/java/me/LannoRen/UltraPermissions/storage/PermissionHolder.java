/*
 * Describes anything that owns permissions: it has a name and a permission collection, can start
 * creating a new permission, and can open a GUI.
 */
package me.LannoRen.UltraPermissions.storage;

import java.util.UUID;

import me.LannoRen.UltraPermissions.utility.PermissionCollection;
import me.LannoRen.UltraPermissions.utility.PermissionCreator;
import me.LannoRen.tplv35.Callback;

public interface PermissionHolder {

    public String getName();

    public PermissionCollection getPermissions();

    public PermissionCreator createPermission(String permission);

    public Callback<UUID> openGUI();

}
