/*
 * Keeps an in-memory list of recent permission checks. The constructor registers the logger as an
 * event listener, and when a player quits, all of that player's entries are removed. Both methods
 * walk a copy of the list so that removing entries does not break the loop, and they swallow any
 * exception so that a failure never reaches the caller.
 */
package me.LannoRen.UltraPermissions.permissionlogger;

import java.util.ArrayList;

import me.LannoRen.UltraPermissions.UltraPermissions;

import org.bukkit.Bukkit;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PermissionLogger implements Listener {

	private ArrayList<LoggedPermission> list;
	
	public PermissionLogger() {
		list = new ArrayList<>();
		Bukkit.getPluginManager().registerEvents(this, UltraPermissions.i);
	}
	
	// Keeps only the latest check per player and permission, dropping the oldest entry past 500
	public void log(final LoggedPermission permission) {
		try {
			new ArrayList<>(list).forEach(perm -> {
				if(perm.getPermission().equals(permission.getPermission()) && perm.getPlayer().equals(permission.getPlayer())) {
					list.remove(perm);
				}
			});
			// The size check runs before the add, so the list can hold at most 501 entries.
			if(list.size() > 500) {
				list.remove(0);
			}
			list.add(permission);
		} catch(Exception ex) {}
	}
	
	public LoggedPermission[] getLoggedPermissions() {
		return list.toArray(new LoggedPermission[list.size()]);
	}
	
	@EventHandler
	public void clear(PlayerQuitEvent e) {
		try {
			for(LoggedPermission permission : new ArrayList<>(list)) {
				// Entries with a null player are skipped rather than compared.
				if(permission != null && permission.getPlayer() != null) {
					if(permission.getPlayer().equals(e.getPlayer())) {
						list.remove(permission);
					}
				}
			}
		} catch(Exception ex) {}
	}
	
}
