/*
 * The kinds of cached data a reload can target; the Bungee reloader sends these names as text.
 */
package me.LannoRen.UltraPermissions.storage.cache;

public enum StorageType {
    PERMISSION, GROUP, USER
}
