/*
 * Records a single permission check: the player, the permission node, whether it was granted, a
 * timestamp and the source. getInfo looks up extra details for the node in the plugin's permission
 * database and returns null when no database is loaded.
 */
package me.LannoRen.UltraPermissions.permissionlogger;

import me.LannoRen.UltraPermissions.UltraPermissions;
import me.LannoRen.UltraPermissions.permissionDatabase.DetailedPermission;

import org.bukkit.entity.Player;

public class LoggedPermission {

	private Player player;
	private String permission;
	private boolean outcome;
	private long time;
	private String source;
	
	public LoggedPermission(Player player, String permission, boolean outcome, long time, String source) {
		this.player = player;
		this.permission = permission;
		this.outcome = outcome;
		this.time = time;
		this.source = source;
	}
	
	public Player getPlayer() {
		return player;
	}
	
	public String getPermission() {
		return permission;
	}
	
	public boolean getOutcome() {
		return outcome;
	}
	
	public String getSource() {
		return source;
	}
	
	public long getTime() {
		return time;
	}
	
	public DetailedPermission getInfo() {
		if(UltraPermissions.i.getPermissionDatabase() != null) {
			return UltraPermissions.i.getPermissionDatabase().getExact(permission);
		}
		return null;
	}
	
}
